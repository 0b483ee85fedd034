/*
 * A record of a DState reference, an int position and a TSBUInt32ArrayPointer. The position and
 * the pointer have outer-prefixed twins. All fields start null or zero.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class UnRLEObufToOutputFASTVars extends FpcBaseRecordType
{

	public DState s;
	public int c_tPos;
	public TSBUInt32ArrayPointer c_tt;
	public TSBUInt32ArrayPointer outerC_tt;
	public int outerC_tPos;


	public UnRLEObufToOutputFASTVars()
	{

	}

}
