package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCAST128NestedVars6 extends FpcBaseRecordType
{

	public int[] Buf;


	public SBCAST128NestedVars6()
	{
		// Always allocated with eight ints, so indexes 0 to 7 are valid.
		this.Buf = new int[8];
	}

}
