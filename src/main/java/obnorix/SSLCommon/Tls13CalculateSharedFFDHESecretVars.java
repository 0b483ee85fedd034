/*
 * Record type with no fields; only an empty public constructor is declared.
 */
package obnorix.SSLCommon;

import org.freepascal.rtl.FpcBaseRecordType;

final class Tls13CalculateSharedFFDHESecretVars extends FpcBaseRecordType
{
  public Tls13CalculateSharedFFDHESecretVars()
  {
  }
}
