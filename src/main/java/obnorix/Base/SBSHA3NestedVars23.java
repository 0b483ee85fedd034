/*
 * Empty record type with only a no-argument constructor and no fields.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBSHA3NestedVars23 extends FpcBaseRecordType
{
  public SBSHA3NestedVars23()
  {
  }

}
