/*
 * Record type with no fields; only a no-argument constructor is declared.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBRabbitNestedVars17 extends FpcBaseRecordType
{
  public SBRabbitNestedVars17()
  {
  }

}
