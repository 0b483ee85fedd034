/*
 * Models a WS-Security Reference element that carries a URI and a ValueType string. loadFromXML
 * checks the element's local name and namespace, keeps that element and reads both attributes from
 * it. saveToXML builds a fresh element in the given document and writes only the attributes that
 * are non-empty. clear resets both strings to the empty XML string.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLWSSEReference extends TElXMLCustomElement
{
	//protected:
	protected String FURI;
	protected String FValueType;
	
	@Override
	public void Destroy()
	{
		
		{
			// releaseString takes a one-element array so it can replace the value, and the result
			// is copied back into FURI afterwards.
			String[] glbLAdaptedTempvar = new String[1];
			glbLAdaptedTempvar[0] = FURI;
			SBUtils.releaseString(glbLAdaptedTempvar);
			FURI = glbLAdaptedTempvar[0];
		}
		
		{
			String[] glbLAdaptedTempvar = new String[1];
			glbLAdaptedTempvar[0] = FValueType;
			SBUtils.releaseString(glbLAdaptedTempvar);
			FValueType = glbLAdaptedTempvar[0];
		}
		
		super.Destroy();
	}
	
	//public:
	@Override
	public void clear()
	{
		super.clear();
		// Both fields are reset after the base state is cleared, so a later load starts from empty
		// values.
		FURI = SBXMLDefs.EmptyXMLString;
		FValueType = SBXMLDefs.EmptyXMLString;
	}
	
	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		// clear runs first, so the fields are already reset even when one of the checks below
		// throws.
		clear();
		
		if (element != null)
		{
			// The comparer returns 0 on a match, so a mismatch in either the local name or the
			// namespace rejects the element before any state is taken from it.
			if ((system.fpc_unicodestr_compare_equal(element.getLocalName(), ("Reference")) != 0) || (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd") != 0))
				throw new EElXMLWSSError(725009, "Invalid XML element.");
			
			FXMLElement = element;
			FURI = FXMLElement.getAttribStrings("URI");
			FValueType = FXMLElement.getAttribStrings("ValueType");
		}
		else
			throw new EElXMLWSSError(725003, "No XML element available.");
	}
	
	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = null;
		
		if (document != null)
		{
			result = document.createElementNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Reference");
			// FXMLElement now points to the new element, so later calls work on the saved copy
			// rather than on any loaded one.
			FXMLElement = result;
			
			// A null or empty value leaves the attribute out entirely; for example, FURI set to ""
			// writes no URI attribute.
			if ((FURI == null ? 0 : FURI.length()) > 0)
				FXMLElement.setAttribStrings("URI", FURI);
			
			if ((FValueType == null ? 0 : FValueType.length()) > 0)
				FXMLElement.setAttribStrings("ValueType", FValueType);
			
		}
		else
			throw new EElXMLWSSError(725002, "No XML document available.");
		return result;
	}
	
	public String getURI()
	{
		String result = "";
		result = FURI;
		return result;
	}
	
	public void setURI(String value)
	{
		FURI = value;
	}
	
	public String getValueType()
	{
		String result = "";
		result = FValueType;
		return result;
	}
	
	public void setValueType(String value)
	{
		FValueType = value;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		// Runs once when the class loads and calls the empty helper above.
		fpc_init_typed_consts_helper();
	}
}
