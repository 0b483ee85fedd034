/*
 * Empty record type with only a no-argument constructor and no fields.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBRabbitNestedVars25 extends FpcBaseRecordType
{
  public SBRabbitNestedVars25()
  {
  }

}
