/*
 * A record of two ints, X and outerX, both starting at zero.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBGOSTCommonNestedVars53 extends FpcBaseRecordType
{

	public int X;
	public int outerX;


	public SBGOSTCommonNestedVars53()
	{

	}

}
