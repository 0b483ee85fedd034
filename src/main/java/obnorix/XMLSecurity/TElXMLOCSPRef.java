package obnorix.XMLSecurity;

import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * XAdES OCSPRef: an OCSP response identifier (responder, production time, URI) and its digest.
 * v1.3.2 names the responder ByName or ByKey, older versions by text.
 */
public class TElXMLOCSPRef extends TElXMLAdESElement
{
	protected TElXMLDigestAlgAndValue FDigestAlgAndValue;
	protected String FURI = "";
	protected String FResponderName = "";
	protected byte[] FResponderKey = new byte[0];
	protected String FProducedAt = "";

	public TElXMLOCSPRef(short version)
	{
		super(version, "OCSPRef", false);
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
		FURI = FResponderName = FProducedAt = "";
		FResponderKey = new byte[0];
	}

	@Override
	public boolean isEmpty()
	{
		return FDigestAlgAndValue.isEmpty() && (FURI + FResponderName + FProducedAt).length() == 0 && FResponderKey.length == 0;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		super.loadFromXML(element);
		TElXMLDOMElement el = SBXMLSec.findChildElementXAdES(element, "DigestAlgAndValue", FNamespaceURI);
		if (el != null)
			FDigestAlgAndValue.loadFromXML(el);
		el = SBXMLSec.findChildElementXAdES(element, "OCSPIdentifier", FNamespaceURI);
		if (el == null)
			return;
		FURI = el.getAttribStrings("URI");
		FProducedAt = SBXMLAdES.childText(el, "ProducedAt", FNamespaceURI);
		TElXMLDOMElement r = SBXMLSec.findChildElementXAdES(el, "ResponderID", FNamespaceURI);
		if (r != null && FVersion < 3)
			FResponderName = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(r));
		else if (r != null)
		{
			FResponderName = SBXMLUtils.xmlStringToString(SBXMLAdES.childText(r, "ByName", FNamespaceURI));
			FResponderKey = SBXMLUtils.convertFromBase64String(SBXMLAdES.childText(r, "ByKey", FNamespaceURI));
		}
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = super.saveToXML(document, formatter);
		TElXMLDOMElement id = document.createElementNS(FNamespaceURI, "OCSPIdentifier");
		if (FURI.length() > 0)
			id.setAttribStrings("URI", FURI);
		TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, result);
		if (FVersion < 3)
			SBXMLAdES.appendText(formatter, id, "ResponderID", FNamespaceURI, SBXMLUtils.stringToXMLString(FResponderName), document);
		else
		{
			TElXMLDOMElement r = document.createElementNS(FNamespaceURI, "ResponderID");
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, id);
			if (FResponderKey.length > 0)
				SBXMLAdES.appendText(formatter, r, "ByKey", FNamespaceURI, SBXMLUtils.convertToBase64String(FResponderKey), document);
			else
				SBXMLAdES.appendText(formatter, r, "ByName", FNamespaceURI, SBXMLUtils.stringToXMLString(FResponderName), document);
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, id, r);
		}
		SBXMLAdES.appendText(formatter, id, "ProducedAt", FNamespaceURI, FProducedAt, document);
		TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, id);
		if (!FDigestAlgAndValue.isEmpty())
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FDigestAlgAndValue, document);
		return result;
	}
}
