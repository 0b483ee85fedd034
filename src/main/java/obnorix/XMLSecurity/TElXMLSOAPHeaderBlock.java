package obnorix.XMLSecurity;

import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * One child element of a SOAP Header (for example a wsse:Security block).
 */
public class TElXMLSOAPHeaderBlock extends TElXMLCustomElement
{
	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		if (element == null)
			throw new EElXMLSOAPError(725003, "No XML element available.");
		FXMLElement = element;
	}

	/**
	 * A header block lives in its envelope's tree; it cannot be rebuilt elsewhere.
	 */
	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		throw new EElXMLSOAPError(729093, "This operation is not supported");
	}
}
