package obnorix.XMLSecurity;

import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * XAdES CRLRef: the digest of a CRL and its identifier (issuer, issue time, number, URI).
 */
public class TElXMLCRLRef extends TElXMLAdESElement
{
	protected TElXMLDigestAlgAndValue FDigestAlgAndValue;
	protected String FURI = "";
	protected String FIssuer = "";
	protected String FIssueTime = "";
	protected String FNumber = "";

	public TElXMLCRLRef(short version)
	{
		super(version, "CRLRef", false);
		FDigestAlgAndValue = new TElXMLDigestAlgAndValue(version, "DigestAlgAndValue");
	}

	@Override
	public void Destroy()
	{
		FDigestAlgAndValue.Free();
		super.Destroy();
	}

	@Override
	public void clear()
	{
		super.clear();
		FDigestAlgAndValue.clear();
		FURI = FIssuer = FIssueTime = FNumber = "";
	}

	@Override
	public boolean isEmpty()
	{
		return FDigestAlgAndValue.isEmpty() && (FURI + FIssuer + FIssueTime + FNumber).length() == 0;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		super.loadFromXML(element);
		TElXMLDOMElement el = SBXMLSec.findChildElementXAdES(element, "DigestAlgAndValue", FNamespaceURI);
		if (el != null)
			FDigestAlgAndValue.loadFromXML(el);
		el = SBXMLSec.findChildElementXAdES(element, "CRLIdentifier", FNamespaceURI);
		if (el != null)
		{
			FURI = el.getAttribStrings("URI");
			FIssuer = SBXMLUtils.xmlStringToString(SBXMLAdES.childText(el, "Issuer", FNamespaceURI));
			FIssueTime = SBXMLAdES.childText(el, "IssueTime", FNamespaceURI);
			FNumber = SBXMLAdES.childText(el, "Number", FNamespaceURI);
		}
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = super.saveToXML(document, formatter);
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FDigestAlgAndValue, document);
		TElXMLDOMElement id = document.createElementNS(FNamespaceURI, "CRLIdentifier");
		if (FURI.length() > 0)
			id.setAttribStrings("URI", FURI);
		TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, result);
		SBXMLAdES.appendText(formatter, id, "Issuer", FNamespaceURI, SBXMLUtils.stringToXMLString(FIssuer), document);
		SBXMLAdES.appendText(formatter, id, "IssueTime", FNamespaceURI, FIssueTime, document);
		SBXMLAdES.appendText(formatter, id, "Number", FNamespaceURI, FNumber, document);
		TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, id);
		return result;
	}
}
