/*
 * Record type whose only content is a public TElSSLClass reference in the $self field.
 */
package obnorix.SSLCommon;

import org.freepascal.rtl.FpcBaseRecordType;

final class ConfigureVars extends FpcBaseRecordType
{
  public TElSSLClass $self;

  public ConfigureVars()
  {
  }
}
