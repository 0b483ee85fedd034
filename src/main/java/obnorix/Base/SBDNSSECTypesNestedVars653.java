package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBDNSSECTypesNestedVars653 extends FpcBaseRecordType
{

	public int BN;
	public int I;
	public byte[][] Buffer;
	public int[] Index;
	public int BlockSize;
	public TElDNSNextSecure3Record owner;
	public int outerI;
	public int outerBN;
	public int outerBlockSize;


	public SBDNSSECTypesNestedVars653()
	{

	}

}
