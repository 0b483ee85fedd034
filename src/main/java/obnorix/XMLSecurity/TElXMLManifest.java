package obnorix.XMLSecurity;

import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * A ds:Manifest: an Id and a list of references that a signature covers indirectly.
 */
public class TElXMLManifest extends TElXMLCustomElement
{
	protected String FID = "";
	protected TElXMLReferenceList FReferences = new TElXMLReferenceList();

	@Override
	public void Destroy()
	{
		FReferences.Free();
		super.Destroy();
	}

	@Override
	public void clear()
	{
		super.clear();
		FID = "";
		FReferences.Free();
		FReferences = new TElXMLReferenceList();
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		clear();
		if (element == null)
			throw new EElXMLSecurityError(725003, "No XML element available.");
		FXMLElement = element;
		FID = element.getAttribStrings("Id");
		for (TElXMLDOMNode n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == 1 && n.getLocalName().equals("Reference"))
			{
				TElXMLReference ref = new TElXMLReference();
				FReferences.add(ref);
				ref.loadFromXML((TElXMLDOMElement)n);
			}
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		if (document == null)
			throw new EElXMLSecurityError(725002, "No XML document available.");
		TElXMLDOMElement result = document.createElementNS(SBXMLDefs.xmlSignatureNamespace, "Manifest");
		FXMLElement = result;
		if (FID.length() > 0)
			result.setAttribStrings("Id", FID);
		for (int i = 0; i < FReferences.getCount(); i++)
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FReferences.getReference(i), document);
		return result;
	}
}
