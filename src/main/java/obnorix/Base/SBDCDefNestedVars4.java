/*
 * A record holding one TElRelativeDistinguishedName reference, which is null until assigned.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBDCDefNestedVars4 extends FpcBaseRecordType
{

	public TElRelativeDistinguishedName Rdn;


	public SBDCDefNestedVars4()
	{

	}

}
