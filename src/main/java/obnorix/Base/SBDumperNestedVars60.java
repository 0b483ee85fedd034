package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * No fields are declared, so instances differ only by identity.
 */
final class SBDumperNestedVars60 extends FpcBaseRecordType
{



	public SBDumperNestedVars60()
	{

	}

}
