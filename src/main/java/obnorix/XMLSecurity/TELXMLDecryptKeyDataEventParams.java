package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

/**
 * Out parameters of the decrypt key data event: a handler sets Result and the key data to retry
 * with.
 */
public class TELXMLDecryptKeyDataEventParams extends TObject
{
	public TElXMLKeyInfoData KeyData;
	public boolean Result;
}
