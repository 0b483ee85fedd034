package obnorix.XMLSecurity;

import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLDOMElement;

/**
 * WS-Security helpers: the wsu:Id of an element.
 */
public final class SBXMLWSSCore
{
	private SBXMLWSSCore()
	{
	}

	public static String wsuGetElementId(TElXMLDOMElement element)
	{
		return element.getAttributeNS(SBXMLDefs.xmlWSUNamespace, "Id");
	}

	/**
	 * Sets wsu:Id, declaring the wsu prefix on the element when it is not in scope.
	 */
	public static void wsuSetElementId(TElXMLDOMElement element, String id)
	{
		SBXMLSOAPCore.setNSAttribute(element, SBXMLDefs.xmlWSUNamespace, SBXMLDefs.xmlWSUPrefix, "Id", id);
	}
}
