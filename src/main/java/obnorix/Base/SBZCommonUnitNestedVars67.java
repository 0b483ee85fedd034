/*
 * Record of ints s1, s2 and bufIndex and a byte array buf, plus a $hidden int matching each int.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBZCommonUnitNestedVars67 extends FpcBaseRecordType
{
  public int s1;
  public byte[] buf;
  public int bufIndex;
  public int s2;

  public int $hiddens1;
  public int $hiddens2;
  public int $hiddenbufIndex;

  public SBZCommonUnitNestedVars67()
  {
  }

}
