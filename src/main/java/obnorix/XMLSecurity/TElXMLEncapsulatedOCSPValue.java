package obnorix.XMLSecurity;

/**
 * XAdES EncapsulatedOCSPValue: a base64 DER OCSP response.
 */
public class TElXMLEncapsulatedOCSPValue extends TElXMLEncapsulatedPKIData
{
	public TElXMLEncapsulatedOCSPValue(short version)
	{
		super(version, "EncapsulatedOCSPValue", false);
	}

	@Override
	protected TElXMLAdESElement createInstance()
	{
		return new TElXMLEncapsulatedOCSPValue(FVersion);
	}
}
