/*
 * Holds an XML Signature SignatureValue element as an optional Id string and the raw signature
 * bytes. loadFromXML clears the object, checks the element's name and its namespace or prefix,
 * then reads the Id attribute and base64-decodes the text. saveToXML builds the element in the
 * xmldsig namespace and writes the Id and the base64 text only when they are non-empty.
 */
package obnorix.XMLSecurity;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLSignatureValue extends obnorix.XML.TElXMLCustomElement 
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	protected /*String*/ String FID = SBXMLDefs.EmptyXMLString;
	protected byte FValue[] = new byte[0];
	public final void setValue(byte[] value)
	{
		// Stores a copy, so later changes to the caller's array do not alter this value.
		this.FValue = SBUtils.cloneArray(value);
	}
	
	public /*override*/ void Destroy()
	{
		String[] __tmpvar = new String[1];
		__tmpvar[0] = FID;
		SBUtils.releaseString(__tmpvar);
		FID = __tmpvar[0];
		byte[][] __dynarrvar_ = new byte[1][];
		__dynarrvar_[0] = FValue;
		SBUtils.releaseArray(__dynarrvar_);
		FValue = __dynarrvar_[0];
		super.Destroy();
	}
	
	public /*override*/ void clear()
	{
		super.clear();
		FID = SBXMLDefs.EmptyXMLString;
		FValue = new byte[0];
	}
	
	public final boolean isEmpty()
	{
		boolean Result = false;
		// True only when the Id is null or empty and the byte array is null or empty.
		Result = (((FID == null) ? 0 : FID.length()) == 0) && ((((FValue == null)) ? 0 : FValue.length) == 0);
		return Result;
	}
	
	public /*override*/ void loadFromXML(TElXMLDOMElement AElement)
	{
		// Clearing first means that a rejected element leaves the object empty rather than
		// half-loaded.
		clear();
		if (AElement != null)
		{
			// Rejects a wrong local name, or a namespace other than xmldsig together with a prefix
			// other than ds; so an element prefixed ds in another namespace is still accepted.
			if ((org.freepascal.rtl.system.fpc_unicodestr_compare_equal(AElement.getLocalName(), "SignatureValue") != 0) || ((org.freepascal.rtl.system.fpc_unicodestr_compare_equal(AElement.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") != 0) && (org.freepascal.rtl.system.fpc_unicodestr_compare_equal(AElement.getPrefix(), "ds") != 0)))
			{
				throw new EElXMLSecurityError(725009, "Invalid XML element: expected %s:%s element", "ds", "SignatureValue");
			}
		}
		else
			throw new EElXMLSecurityError(725006, "No XML element available.");
		FXMLElement = AElement;
		FID = AElement.getAttribStrings("Id");
		FValue = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement(AElement));
	}
	
	public /*override*/ TElXMLDOMElement saveToXML(TElXMLDOMDocument ADoc, TElXMLCustomFormatter AFormatter)
	{
		TElXMLDOMElement Result = null;
		/*String*/ String S = "";
		Result = null;
		if (ADoc != null)
		{
			Result = ADoc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "SignatureValue");
			FXMLElement = Result;
			if (((FID == null) ? 0 : FID.length()) > 0)
			{
				Result.setAttribStrings("Id", FID);
			}
			S = "";
			try
			{
				// No text is written for an empty value, so the element then has no content.
				if ((((FValue == null)) ? 0 : FValue.length) > 0)
				{
					S = SBXMLUtils.convertToBase64String(FValue);
					TElXMLCustomFormatter.appendText(TElXMLCustomFormatter.class, AFormatter, Result, S, (short)1);
				}
			}
			finally
			{
				String[] __tmpvar = new String[1];
				__tmpvar[0] = S;
				SBUtils.releaseString(__tmpvar);
				S = __tmpvar[0];
			}
		}
		else
			throw new EElXMLSecurityError(725002, "No XML document available.");
		return Result;
	}
	
	public /*String*/ String getID()
	{
		/*String*/ String Result = "";
		Result = this.FID;
		return Result;
	}
	
	public void setID(/*String*/ String value)
	{
		this.FID = value;
	}
	
	public byte[] getValue()
	{
		// Returns the stored array itself, not a copy like the one setValue makes.
		byte[] Result = new byte[0];
		Result = this.FValue;
		return Result;
	}
	
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
