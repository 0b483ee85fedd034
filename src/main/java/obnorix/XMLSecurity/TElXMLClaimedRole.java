package obnorix.XMLSecurity;

/**
 * XAdES ClaimedRole: any content naming a role the signer claims.
 */
public class TElXMLClaimedRole extends TElXMLAnyType
{
	public TElXMLClaimedRole(short version)
	{
		super(version, "ClaimedRole");
	}

	@Override
	protected TElXMLAdESElement createInstance()
	{
		return new TElXMLClaimedRole(FVersion);
	}
}
