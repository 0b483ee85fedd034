package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBGOST2814789NestedVars9 extends FpcBaseRecordType
{

	/**
	 * N1 and N2 have outer copies, but owner does not.
	 */
	public int N1;
	public TElGOST owner;
	public int N2;
	public int outerN1;
	public int outerN2;


	public SBGOST2814789NestedVars9()
	{

	}

}
