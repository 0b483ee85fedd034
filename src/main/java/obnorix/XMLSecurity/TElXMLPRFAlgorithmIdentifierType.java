/*
 * Reads and writes the xenc11 PRF element, whose only content is an Algorithm attribute holding an
 * algorithm URI. The URI starts as HMAC-SHA256. loadFromXML replaces it after checking the
 * element's name and namespace, and saveToXML writes it back on a new PRF element.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLError;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLPRFAlgorithmIdentifierType extends TElXMLCustomElement {
  protected String FAlgorithm;

  public TElXMLPRFAlgorithmIdentifierType()
  {
    super();
    // Default used when nothing is loaded or set.
    FAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#hmac-sha256";
  }

  public void Destroy() {
    String[] algorithmHolder = new String[] { FAlgorithm };
    SBUtils.releaseString(algorithmHolder);
    FAlgorithm = algorithmHolder[0];
    super.Destroy();
  }

  public void loadFromXML(TElXMLDOMElement ASource) {
    if (ASource != null) {
      // The local name must be exactly "PRF", and then either the namespace URI or the prefix
      // "xenc11" must match. For example, prefix xenc11 with a different namespace still passes.
      if ((!(system.fpc_unicodestr_compare_equal(ASource.getLocalName(), "PRF") == 0)) || (!(system.fpc_unicodestr_compare_equal(ASource.getNamespaceURI(),  "http://www.w3.org/2009/xmlenc11#") == 0) && !(system.fpc_unicodestr_compare_equal(ASource.getPrefix(), "xenc11") == 0)))
        throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", "xenc11", "PRF");

      // Replaces the default with whatever is read from the attribute, with no check of the value.
      FAlgorithm = ASource.getAttribStrings("Algorithm");
    }
    else
    throw new EElXMLError(725003, "No XML element available.");
  }

  /**
   * Throws 725002 when there is no document. The returned element has not yet been appended
   * anywhere.
   */
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument ATarget, TElXMLCustomFormatter AFormatter) {
    TElXMLDOMElement result = null;
    result = null;
    if (ATarget != null) {
      result = ATarget.createElementNS( "http://www.w3.org/2009/xmlenc11#",  "PRF");
      result.setAttribute("Algorithm", FAlgorithm);
    }
    else
    throw new EElXMLError(725002, "No XML document available.");
    return result;
  }

  public String getAlgorithm() {
    return FAlgorithm;
  }

  public void setAlgorithm(String Value) {
    FAlgorithm = Value;
  }

  static  {
    TElXMLPRFAlgorithmIdentifierType.fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
