package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Locals shared by the nested helpers of TElDCPKCS7SignParameters.saveToRDN: the RDN being filled.
 */
final class SaveToRDNVars extends FpcBaseRecordType
{
	public TElRelativeDistinguishedName Rdn;

	public SaveToRDNVars()
	{
	}
}
