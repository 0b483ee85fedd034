/*
 * Empty record type with only a no-argument constructor and no fields.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBX509NestedVars218 extends FpcBaseRecordType
{
  public SBX509NestedVars218()
  {
  }

}
