package obnorix.XMLSecurity;

import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

/**
 * xenc:CipherData: the encrypted octets as a base64 CipherValue, or a CipherReference to them.
 */
public class TElXMLCipherData extends TElXMLCustomElement
{
	protected byte[] FCipherValue = new byte[0];
	protected TElXMLCipherReference FCipherReference;

	@Override
	public void Destroy()
	{
		if (FCipherReference != null)
			FCipherReference.Free();
		super.Destroy();
	}

	@Override
	public void clear()
	{
		super.clear();
		FCipherValue = new byte[0];
		if (FCipherReference != null)
			FCipherReference.Free();
		FCipherReference = null;
	}

	public final boolean isEmpty()
	{
		return FCipherValue.length == 0 && FCipherReference == null;
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		clear();
		FXMLElement = element;
		TElXMLDOMElement el = SBXMLSec.findChildElementEnc(element, "CipherValue");
		if (el != null)
			FCipherValue = SBXMLUtils.convertFromBase64String(SBXMLUtils.getTextFromXMLElement(el));
		el = SBXMLSec.findChildElementEnc(element, "CipherReference");
		if (el != null)
		{
			FCipherReference = new TElXMLCipherReference();
			FCipherReference.loadFromXML(el);
		}
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = document.createElementNS(SBXMLDefs.xmlEncryptionNamespace, "CipherData");
		FXMLElement = result;
		if (FCipherReference != null)
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FCipherReference, document);
		else
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result,
				document.createElementNS(SBXMLDefs.xmlEncryptionNamespace, "CipherValue"), SBXMLUtils.convertToBase64String(FCipherValue), (short)1);
		return result;
	}

	public byte[] getCipherValue()
	{
		return FCipherValue;
	}

	public void setCipherValue(byte[] value)
	{
		FCipherValue = value == null ? new byte[0] : value;
	}

	public TElXMLCipherReference getCipherReference()
	{
		return FCipherReference;
	}
}
