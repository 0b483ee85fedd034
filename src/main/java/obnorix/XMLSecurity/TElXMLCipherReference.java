package obnorix.XMLSecurity;

import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * xenc:CipherReference: the cipher value is the output of the transforms applied to the
 * same-document element the URI names.
 */
public class TElXMLCipherReference extends TElXMLCustomElement
{
	protected String FURI = "";
	protected TElXMLTransformChain FTransforms = new TElXMLTransformChain(SBXMLDefs.xmlEncryptionNamespace);

	@Override
	public void Destroy()
	{
		FTransforms.Free();
		super.Destroy();
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		FXMLElement = element;
		FURI = element.getAttribStrings("URI");
		FTransforms.clear();
		TElXMLDOMElement t = SBXMLSec.findChildElementEnc(element, "Transforms");
		if (t != null)
			FTransforms.loadFromXML(t);
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = document.createElementNS(SBXMLDefs.xmlEncryptionNamespace, "CipherReference");
		FXMLElement = result;
		result.setAttribStrings("URI", FURI);
		if (FTransforms.getCount() > 0)
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FTransforms, document);
		return result;
	}

	public final byte[] getCipherValue()
	{
		String[] id = { "" };
		TElXMLDOMElement target = null;
		if (FXMLElement != null && SBXMLUtils.extractIdFromLocalURI(FURI, id))
			target = SBXMLUtils.findElementById(FXMLElement.getOwnerDocument().getDocumentElement(), id[0]);
		if (target == null)
			throw new EElXMLSecurityError(725505, "Reference requires a context");
		return FTransforms.transformData(target, (short)1);
	}
}
