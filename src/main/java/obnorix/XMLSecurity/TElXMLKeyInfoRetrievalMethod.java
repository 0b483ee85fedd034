/*
 * Reads and writes an xmldsig RetrievalMethod element, keeping only its Type and URI attributes as
 * strings. loadFromXML checks the element and copies both attributes. saveToXML creates a new
 * element and writes each attribute only when its string is non-empty. Destroy releases both
 * strings before calling the base Destroy.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfoRetrievalMethod extends TElXMLKeyInfoItem
{

	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	protected void loadFromXML(obnorix.XML.TElXMLDOMNode node) 
	{
		// process
		if (node == null)
			throw new EElXMLError(725003, "No XML element available.");

		// The element is accepted when its namespace is xmldsig or its prefix is ds. Child nodes
		// are never read.
		if ((!(node instanceof TElXMLDOMElement))
			|| ((system.fpc_unicodestr_compare_equal(node.getLocalName(), "RetrievalMethod") != 0)
				|| ((system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#")
						!= 0)
					&& (system.fpc_unicodestr_compare_equal(node.getPrefix(), "ds") != 0))))
			throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", "ds",
				"RetrievalMethod");

		FDataType = ((TElXMLDOMElement)node).getAttribStrings("Type");
		FURI = ((TElXMLDOMElement)node).getAttribStrings("URI");
	}

	protected TElXMLDOMNode saveToXML(obnorix.XML.TElXMLDOMDocument doc, obnorix.XML.TElXMLCustomFormatter formatter) 
	{
		TElXMLDOMNode result = null;
		
		// doc is not checked for null here, unlike the null check in the RSA data's saveToXML.
		result = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "RetrievalMethod");

		// A null or empty value leaves the attribute out entirely.
		if ((FDataType == null ? 0 : FDataType.length()) > 0)
			((TElXMLDOMElement)result).setAttribStrings("Type", FDataType);

		if ((FURI == null ? 0 : FURI.length()) > 0)
			((TElXMLDOMElement)result).setAttribStrings("URI", FURI);
		
		return result;
	}

	/* Methods and properties */
	public void Destroy() 
	{	
		String[] tmp1 = new String[1];
		system.fpc_initialize_array_unicodestring(tmp1, 0);
		tmp1[0] = FDataType;
		SBUtils.releaseString(tmp1);
		FDataType = tmp1[0];

		String[] tmp2 = new String[1];
		system.fpc_initialize_array_unicodestring(tmp2, 0);
		tmp2[0] = FURI;
		SBUtils.releaseString(tmp2);
		FURI = tmp2[0];

		super.Destroy();
	}
	
	public String getDataType()  { String Result = ""; return FDataType; }
	
	public void setDataType(String newDataType)  { FDataType = newDataType; }
	
	public String getURI()  { String Result = ""; return FURI; }
	
	public void setURI(String newURI)  { FURI = newURI; }
	
	/**
	 * Both start as SBXMLDefs.EmptyXMLString and change only through the setters or loadFromXML.
	 */
	String FDataType = SBXMLDefs.EmptyXMLString;
	String FURI = SBXMLDefs.EmptyXMLString;

	public static void fpc_init_typed_consts_helper()
	{		
	}
}
