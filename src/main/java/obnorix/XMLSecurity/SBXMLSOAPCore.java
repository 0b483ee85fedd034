package obnorix.XMLSecurity;

import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLDOMElement;

/**
 * SOAP helpers: envelope namespaces (version 1 is SOAP 1.1, others SOAP 1.2) and the SOAP-SEC id.
 */
public final class SBXMLSOAPCore
{
	private SBXMLSOAPCore()
	{
	}

	public static String getSOAPNamespaceURI(short version)
	{
		return version == 1 ? SBXMLDefs.xmlSOAPEnvelopeNamespace_v1_1 : SBXMLDefs.xmlSOAPEnvelopeNamespace_v1_2.getDefaultVersion();
	}

	public static String soapSecGetElementId(TElXMLDOMElement element)
	{
		return element.getAttributeNS(SBXMLDefs.xmlSOAPSecurityNamespace, "id");
	}

	public static void soapSecSetElementId(TElXMLDOMElement element, String id)
	{
		setNSAttribute(element, SBXMLDefs.xmlSOAPSecurityNamespace, SBXMLDefs.xmlSOAPSecurityPrefix, "id", id);
	}

	static void setNSAttribute(TElXMLDOMElement element, String namespaceURI, String prefix, String name, String value)
	{
		if (!namespaceURI.equals(element.getCurrentNSURI(prefix)))
			element.setAttributeNS("", "xmlns:" + prefix, namespaceURI);
		element.setAttributeNS(namespaceURI, prefix + ":" + name, value);
	}
}
