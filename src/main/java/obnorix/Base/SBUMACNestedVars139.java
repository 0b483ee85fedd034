/*
 * Record of byte arrays Buf and NH_Key, ints Dx, D, Kx and K, and a matching $hidden int for each
 * int.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBUMACNestedVars139 extends FpcBaseRecordType
{
  public byte[] Buf;
  public int Dx;
  public int D;
  public byte[] NH_Key;
  public int Kx;
  public int K;

  public int $hiddenK;
  public int $hiddenD;
  public int $hiddenKx;
  public int $hiddenDx;

  public SBUMACNestedVars139()
  {
  }

}
