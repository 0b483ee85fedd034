package obnorix.XMLSecurity;

import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * XAdES SignatureProductionPlace: where the signature was made.
 */
public class TElXMLSignatureProductionPlace extends TElXMLAdESElement
{
	private static final String[] NAMES = { "City", "StateOrProvince", "PostalCode", "CountryName" };
	// City, StateOrProvince, PostalCode, CountryName
	protected String[] FValues = { "", "", "", "" };

	public TElXMLSignatureProductionPlace(short version)
	{
		super(version, "SignatureProductionPlace", false);
	}

	@Override
	public void clear()
	{
		super.clear();
		FValues = new String[] { "", "", "", "" };
	}

	@Override
	public boolean isEmpty()
	{
		return String.join("", FValues).length() == 0;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		super.loadFromXML(element);
		for (int i = 0; i < NAMES.length; i++)
			FValues[i] = SBXMLUtils.xmlStringToString(SBXMLAdES.childText(element, NAMES[i], FNamespaceURI));
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = super.saveToXML(document, formatter);
		for (int i = 0; i < NAMES.length; i++)
			SBXMLAdES.appendText(formatter, result, NAMES[i], FNamespaceURI, SBXMLUtils.stringToXMLString(FValues[i]), document);
		return result;
	}

}
