/*
 * Record holding a TElUMAC in $self, plus the In_Buf array and StartIndex.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBUMACNestedVars31 extends FpcBaseRecordType
{
  public TElUMAC $self;

  public byte[] In_Buf;
  public int StartIndex;

  public SBUMACNestedVars31()
  {
  }

}
