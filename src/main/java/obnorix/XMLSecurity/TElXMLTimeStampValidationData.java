package obnorix.XMLSecurity;

import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * XAdES v1.4.1 TimeStampValidationData: the certificate and revocation values that validate a
 * timestamp; its children are v1.3.2 elements.
 */
public class TElXMLTimeStampValidationData extends TElXMLAdESElement
{
	protected String FID = "";
	protected String FURI = "";
	protected TElXMLCertificateValues FCertificateValues = new TElXMLCertificateValues((short)3);
	protected TElXMLRevocationValues FRevocationValues = new TElXMLRevocationValues((short)3);

	public TElXMLTimeStampValidationData(short version)
	{
		super(version, "TimeStampValidationData", true);
	}

	@Override
	public void Destroy()
	{
		FCertificateValues.Free();
		FRevocationValues.Free();
		super.Destroy();
	}

	@Override
	public void clear()
	{
		super.clear();
		FID = FURI = "";
		FCertificateValues.clear();
		FRevocationValues.clear();
	}

	@Override
	public boolean isEmpty()
	{
		return (FID + FURI).length() == 0 && FCertificateValues.isEmpty() && FRevocationValues.isEmpty();
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		super.loadFromXML(element);
		FID = element.getAttribStrings("Id");
		FURI = element.getAttribStrings("URI");
		String ns = SBXMLAdES.getXAdESNamespaceURI((short)3, false);
		TElXMLDOMElement el = SBXMLSec.findChildElementXAdES(element, "CertificateValues", ns);
		if (el != null)
			FCertificateValues.loadFromXML(el);
		el = SBXMLSec.findChildElementXAdES(element, "RevocationValues", ns);
		if (el != null)
			FRevocationValues.loadFromXML(el);
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = super.saveToXML(document, formatter);
		if (FID.length() > 0)
			result.setAttribStrings("Id", FID);
		if (FURI.length() > 0)
			result.setAttribStrings("URI", FURI);
		if (!FCertificateValues.isEmpty())
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FCertificateValues, document);
		if (!FRevocationValues.isEmpty())
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FRevocationValues, document);
		return result;
	}

	public TElXMLCertificateValues getCertificateValues()
	{
		return FCertificateValues;
	}
}
