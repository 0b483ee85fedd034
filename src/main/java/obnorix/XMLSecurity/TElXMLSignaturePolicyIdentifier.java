package obnorix.XMLSecurity;

import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * XAdES SignaturePolicyIdentifier: an explicit SignaturePolicyId or SignaturePolicyImplied.
 */
public class TElXMLSignaturePolicyIdentifier extends TElXMLAdESElement
{
	protected TElXMLSignaturePolicyId FSignaturePolicyId;
	protected boolean FSignaturePolicyImplied;

	public TElXMLSignaturePolicyIdentifier(short version)
	{
		super(version, "SignaturePolicyIdentifier", false);
		FSignaturePolicyId = new TElXMLSignaturePolicyId(version);
	}

	@Override
	public void Destroy()
	{
		FSignaturePolicyId.Free();
		super.Destroy();
	}

	@Override
	public void clear()
	{
		super.clear();
		FSignaturePolicyId.clear();
		FSignaturePolicyImplied = false;
	}

	@Override
	public boolean isEmpty()
	{
		return !FSignaturePolicyImplied && FSignaturePolicyId.isEmpty();
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		super.loadFromXML(element);
		FSignaturePolicyImplied = SBXMLSec.findChildElementXAdES(element, "SignaturePolicyImplied", FNamespaceURI) != null;
		TElXMLDOMElement el = SBXMLSec.findChildElementXAdES(element, "SignaturePolicyId", FNamespaceURI);
		if (el != null)
			FSignaturePolicyId.loadFromXML(el);
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = super.saveToXML(document, formatter);
		if (FSignaturePolicyImplied || FSignaturePolicyId.isEmpty())
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, document.createElementNS(FNamespaceURI, "SignaturePolicyImplied"));
		else
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FSignaturePolicyId, document);
		return result;
	}

	public TElXMLSignaturePolicyId getSignaturePolicyId()
	{
		return FSignaturePolicyId;
	}

	public boolean getSignaturePolicyImplied()
	{
		return FSignaturePolicyImplied;
	}

	public void setSignaturePolicyImplied(boolean value)
	{
		FSignaturePolicyImplied = value;
	}
}
