package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBBzlibNestedVars152 extends FpcBaseRecordType
{

	/**
	 * Starts as null until a caller assigns it.
	 */
	public DState s;


	public SBBzlibNestedVars152()
	{

	}

}
