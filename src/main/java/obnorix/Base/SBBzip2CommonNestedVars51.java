/*
 * A record holding one TSBUInt32Array reference, which starts null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBBzip2CommonNestedVars51 extends FpcBaseRecordType
{

	public TSBUInt32Array bhtab;


	public SBBzip2CommonNestedVars51()
	{

	}

}
