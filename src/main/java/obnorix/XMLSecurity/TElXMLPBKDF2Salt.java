/*
 * Reads and writes an xenc11 Salt element that holds a base64-encoded Specified child. loadFromXML
 * checks that the element matches, then decodes the text of Specified into the byte array.
 * saveToXML does the reverse and refuses to write a Salt with no bytes. The byte array is the only
 * state, and it is exposed directly through its getter and setter.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBEncoding;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLPBKDF2Salt extends TElXMLCustomElement {
  /**
   * Raw salt bytes; starts as the array from SBUtils.emptyArray().
   */
  protected byte[] FSpecified;

  public TElXMLPBKDF2Salt()
  {
    super();
    FSpecified = SBUtils.emptyArray();
  }

  public void Destroy() {
    byte[][] specifiedHolder = new byte[][] { FSpecified };
    SBUtils.releaseArray(specifiedHolder);
    FSpecified = specifiedHolder[0];
    super.Destroy();
  }

  /**
   * Throws 725003 for a null element. The local name must be exactly "Salt", and then either the
   * namespace or the prefix must match. For example, a Salt element with prefix xenc11 is accepted
   * even when its namespace URI differs.
   */
  public void loadFromXML(TElXMLDOMElement ASource) {
    String tmp = null;
    TElXMLDOMElement el = null;
    if (ASource != null) {
      if ((!(system.fpc_unicodestr_compare_equal(ASource.getLocalName(), "Salt") == 0)) || (!(system.fpc_unicodestr_compare_equal(ASource.getNamespaceURI(),  "http://www.w3.org/2009/xmlenc11#") == 0) && !(system.fpc_unicodestr_compare_equal(ASource.getPrefix(), "xenc11") == 0)))
        throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", "xenc11", "Salt");

      // Throws if Specified is missing. Its text content is base64-decoded and replaces the
      // current bytes.
      el = SBXMLUtils.findElementByName( ASource,  "Specified", "http://www.w3.org/2009/xmlenc11#");
      if (el == null)
        throw new EElXMLError(725009, "Invalid XML element.");

      tmp = el.getTextContent();
      FSpecified = SBEncoding.base64DecodeArray(tmp);
    }
    else
    throw new EElXMLError(725003, "No XML element available.");
  }

  /**
   * Throws 725002 when there is no document, and 725003 when the salt array is null or empty.
   */
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument ATarget, TElXMLCustomFormatter AFormatter) {
    TElXMLDOMElement result = null;
    TElXMLDOMElement el = null;
    result = null;
    if (ATarget != null) {
      result = ATarget.createElementNS( "http://www.w3.org/2009/xmlenc11#",  "Salt");
      if ((FSpecified != null ? FSpecified.length : 0) > 0) {
        el = ATarget.createElementNS( "http://www.w3.org/2009/xmlenc11#",  "Specified");
        el.setTextContent(SBEncoding.base64EncodeArray(FSpecified, false));
        // Only the Specified child is added to the new Salt element; the caller is responsible for
        // placing the returned element in the document.
        result.appendChild( el);
      }
      else
      throw new EElXMLError(725003, "No XML element available.");
    }
    else
    throw new EElXMLError(725002, "No XML document available.");
    return result;
  }

  /**
   * Returns the same array the object holds, so changing it changes the salt.
   */
  public byte[] getSpecified() {
    return FSpecified;
  }

  public void setSpecified(byte[] Value) {
    FSpecified = Value;
  }

  static  {
    TElXMLPBKDF2Salt.fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
