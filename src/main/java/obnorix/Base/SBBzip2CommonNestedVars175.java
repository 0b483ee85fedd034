/*
 * A record holding one TSBUInt32Array reference, which is null until assigned.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBBzip2CommonNestedVars175 extends FpcBaseRecordType
{

	public TSBUInt32Array ftab;


	public SBBzip2CommonNestedVars175()
	{

	}

}
