/*
 * Holds one text value, the digest parameter of a cpxmlsec ParametersR3411 element, and moves it
 * between XML, copies and crypto-provider parameters. loadFromXML resets the object, checks the
 * element's local name and namespace, records the element and reads its text. saveToXML does the
 * reverse, but only when the value is non-empty. getCryptoProviderParameters converts the same
 * value with urnStrToOID and stores the bytes under the GOST R 34.10 digest param-set key.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBCryptoProv;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCPParameters;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLGOSTR3411Parameters extends TElXMLAlgorithmParameters
{
  protected String FDigestParameter = SBXMLDefs.EmptyXMLString;
  
  static {
    fpc_init_typed_consts_helper();
  }
  
  public void Destroy() {
    String[] digestRef = new String[] { FDigestParameter };
    SBUtils.releaseString(digestRef);
    FDigestParameter = digestRef[0];
    super.Destroy();
  }
  
  public void clear() {
    super.clear();
    
    FDigestParameter = SBXMLDefs.EmptyXMLString;
  }
  
  /**
   * Only the digest parameter is carried over; nothing else held by the base class is copied into
   * the new instance.
   */
  public TElXMLAlgorithmParameters clone_2() {
    TElXMLAlgorithmParameters result = null;
    
    result = new TElXMLGOSTR3411Parameters();
    ((TElXMLGOSTR3411Parameters) result).setDigestParameter(FDigestParameter);
    return result;
  }
  
  public void loadFromXML(TElXMLDOMElement element) {
    // Clearing first means a failed check below leaves the object empty rather than still holding
    // the previous value.
    clear();
    
    if (element == null)
      throw new EElXMLError(725003, "No XML element available.");
    
    if (!(system.fpc_unicodestr_compare_equal(element.getLocalName(), "ParametersR3411") == 0 && system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "urn:ietf:params:xml:ns:cpxmlsec") == 0))
      throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", "cpxmlsec", "ParametersR3411");

    FXMLElement = element;
    
    FDigestParameter = SBXMLUtils.getStrictTextFromXMLElement(element);
  }
  
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument xmldoc, TElXMLCustomFormatter formatter) {
    TElXMLDOMElement result = null;
    
    // A null or empty value produces no element, so callers get null back and must handle it.
    if ((FDigestParameter == null ? 0 : FDigestParameter.length()) != 0) {
      if (xmldoc == null)
        throw new EElXMLError(725002, "No XML document available.");

      result = xmldoc.createElementNS("urn:ietf:params:xml:ns:cpxmlsec", "cpxmlsec:ParametersR3411");
      FXMLElement = result;
      TElXMLCustomFormatter.appendText(TElXMLCustomFormatter.class, formatter, result, FDigestParameter, (short) (0));
    }
    return result;
  }
  
  public TElCPParameters getCryptoProviderParameters() {
    TElCPParameters result = null;
    
    byte[] parameters;
    
    // With no value set this returns null; otherwise it returns a set holding exactly one entry.
    if ((FDigestParameter == null ? 0 : FDigestParameter.length()) != 0) {
      parameters = SBXMLSec.urnStrToOID(FDigestParameter);
      result = new TElCPParameters();
      result.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), parameters, (byte) 0);
      byte[][] parametersRef = new byte[][] { parameters };
      SBUtils.releaseArray(parametersRef);
    }
    
    return result;
  }
  
  public String getDigestParameter() { return FDigestParameter; }
  public void setDigestParameter(String value) { FDigestParameter = value; }

  public static void fpc_init_typed_consts_helper() {}

}
