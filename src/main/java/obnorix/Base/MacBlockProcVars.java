/*
 * A record of four public ints and a TElGOST reference, all left at their defaults by the
 * constructor.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class MacBlockProcVars extends FpcBaseRecordType
{

	public int N1;
	public TElGOST owner;
	public int N2;
	public int outerN1;
	public int outerN2;


	public MacBlockProcVars()
	{

	}

}
