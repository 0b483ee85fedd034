package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBArgon2NestedVars15 extends FpcBaseRecordType
{

	/**
	 * Starts as null until assigned, since the constructor sets nothing.
	 */
	public String Str;


	public SBArgon2NestedVars15()
	{

	}

}
