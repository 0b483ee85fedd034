/*
 * Models the XML-DSig SignatureMethod element: an algorithm URI, an optional HMAC output length
 * and an optional algorithm-parameters object. loadFromXML first clears the object, then checks
 * the element and fills the three fields from its Algorithm attribute and its child elements.
 * saveToXML builds a new element from the fields and emits only the parts that are set. Both
 * methods record the element they handled in FXMLElement. The object owns FParameters and frees it
 * in clear and Destroy.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLError;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLSignatureMethodType extends TElXMLCustomElement
{
  protected String FAlgorithm = SBXMLDefs.EmptyXMLString;
  /**
   * Zero or negative means there is no HMACOutputLength child: saveToXML skips it and isEmpty
   * treats it as unset.
   */
  protected int FHMACOutputLength;
  protected TElXMLAlgorithmParameters FParameters;
  
  public void Destroy()
  {
	  Object[] params = new Object[] { FParameters };
	  // freeAndNil takes a one-element array so it can null the slot, and reading the slot back is
	  // what clears the field.
	  SBUtils.freeAndNil(params);
	  FParameters = (TElXMLAlgorithmParameters) params[0];
	  String[] algorithm = new String[] { FAlgorithm };
	  SBUtils.releaseString(algorithm);
	  FAlgorithm = algorithm[0];
	  super.Destroy();
  }
  
  public TElXMLSignatureMethodType()
  {
    super();
    FParameters = null;
    FHMACOutputLength = 0;
  }

  public void clear()
   {
    super.clear();
	   FAlgorithm = SBXMLDefs.EmptyXMLString;
    FHMACOutputLength = 0;
	   Object[] params = new Object[] { FParameters };
	   SBUtils.freeAndNil(params);
	   FParameters = (TElXMLAlgorithmParameters) params[0];
  }

  public final boolean isEmpty()
  {
    // A null algorithm counts as length 0, and FParameters plays no part in the result.
    return (((FAlgorithm == null) ?0 :(FAlgorithm.length())) == 0) && (FHMACOutputLength <= 0);
  }

  public void loadFromXML(TElXMLDOMElement el)
  {
    TElXMLDOMElement dummy1 = null;
    clear();
    if (el != null)
	{
		// The element is rejected unless its local name is SignatureMethod and either its
		// namespace is the XML-DSig one or its prefix is ds, so a ds-prefixed element in another
		// namespace still passes.
		if ((system.fpc_unicodestr_compare_equal(el.getLocalName(), "SignatureMethod") != 0) || 
			((system.fpc_unicodestr_compare_equal(el.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") != 0) &&
			(system.fpc_unicodestr_compare_equal(el.getPrefix(), "ds") != 0)))
			throw new EElXMLSecurityError(725009, "Invalid XML element: expected %s:%s element", "ds", "SignatureMethod");
      FXMLElement = el;
      FAlgorithm = el.getAttribStrings("Algorithm");
      dummy1 = SBXMLSec.findChildElementSig(el, "HMACOutputLength");
      if (dummy1 != null)
	  {
		// Whitespace is trimmed before parsing, so the text " 160 " gives 160.
		FHMACOutputLength = SBStrUtils.strToInt(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement(dummy1)));
	  }
	  dummy1 = SBXMLUtils.findChildElement(el, "ParametersR3411", "urn:ietf:params:xml:ns:cpxmlsec", "cpxmlsec");
      if (dummy1 != null)
	  {
		if (FParameters != null)
        {
          if (!(FParameters instanceof TElXMLGOSTR3411Parameters))
            throw new EElXMLError(725009, "Invalid XML element.");
        }
        else
          FParameters = new obnorix.XMLSecurity.TElXMLGOSTR3411Parameters();
        FParameters.loadFromXML(dummy1);
      }
      dummy1 = SBXMLUtils.findChildElement(el, "RSAPSSParams", "http://www.w3.org/2007/05/xmldsig-more#", "pss");
      if (dummy1 != null)
	  {
		// clear has already freed FParameters, so the first parameter element found creates a new
		// instance; if both ParametersR3411 and RSAPSSParams are present, this check sees a GOST
		// instance and throws.
		if (FParameters != null)
        {
          if (!(FParameters instanceof TElXMLRSAPSSParameters))
            throw new EElXMLError(725009, "Invalid XML element.");
        }
        else
          FParameters = new obnorix.XMLSecurity.TElXMLRSAPSSParameters();
        FParameters.loadFromXML(dummy1);
      }
    }
    else
      throw new EElXMLSecurityError(725006, "No XML element available.");
  }

  public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter)
  {
    TElXMLDOMElement dummy1 = null;
    TElXMLDOMElement dummy3 = null;
    String dummy2 = "";
    if (doc != null)
    {
      dummy1 = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "SignatureMethod");
      FXMLElement = dummy1;
      // The Algorithm attribute is left off when the value is null or empty.
      if (((FAlgorithm == null) ?0 :(FAlgorithm.length())) > 0)
        dummy1.setAttribStrings("Algorithm", FAlgorithm);
      try
      {
        // A length of 160 becomes an HMACOutputLength child with the text "160", and 0 emits
        // nothing.
        if (FHMACOutputLength > 0)
		{
          dummy3 = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "HMACOutputLength");
          dummy2 = SBStrUtils.intToStr(FHMACOutputLength);
          TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, dummy1, dummy3, dummy2, (short) 0);
        }
      }
      finally
      {
		  // The temporary text is released in finally, so it is released even if the append
		  // throws.
		  String[] released = new String[] { dummy2 };
		  SBUtils.releaseString(released);
		  dummy2 = released[0];
      }
      if (FParameters != null)
        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, dummy1, FParameters, doc);
    }
    else
      throw new EElXMLSecurityError(725002, "No XML document available.");
    return dummy1;
  }

  public String getAlgorithm()
  {
	  return FAlgorithm;
  }
  
  
  public void setAlgorithm(String value)
  {
    FAlgorithm = value;
  }

  public int getHMACOutputLength()
  {
	  return FHMACOutputLength;
  }
  
  
  public void setHMACOutputLength(int value)
  {
    FHMACOutputLength = value;
  }

  public TElXMLAlgorithmParameters getParameters()
  {
	  return FParameters;
  }
  
  
  public void setParameters(obnorix.XMLSecurity.TElXMLAlgorithmParameters value)
  {
    FParameters = value;
  }


}
