/*
 * Holds the algorithm URI, key size, OAEP parameter bytes and digest algorithm of an XML
 * Encryption EncryptionMethod element. loadFromXML reads these from a DOM element, and saveToXML
 * writes them back out. loadFromXML calls clear before anything else, so no value from an earlier
 * load survives. saveToXML writes only the parts that are set: non-empty strings, a key size above
 * zero, and non-empty OAEP bytes. Both methods store the element they read or built in the
 * inherited FXMLElement, and Destroy releases the fields through SBUtils before the base teardown.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLEncryptedDataStructureError;
import obnorix.XML.EElXMLEncryptionError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLEncryptionMethodType extends TElXMLCustomElement
{
  /*
   * Protected declarations
   */
  protected String FAlgorithm;
  protected int FKeySize;
  protected byte[]  FOAEPparams;
  protected String FDigestMethod;

  static
  { fpc_init_typed_consts_helper();
  }

  /**
   * Stores the array returned by SBUtils.cloneArray(Value), whereas getOAEPparams hands back the
   * field itself.
   */
  public final void setOAEPparams( byte[] Value)
  {
    FOAEPparams = SBUtils.cloneArray(Value);
  }

  /*
   * Public declarations
   */
  public TElXMLEncryptionMethodType() {
	// Every field starts empty or zero, so isEmpty returns true for a new instance.
	this.FAlgorithm = SBXMLDefs.EmptyXMLString;
	this.FOAEPparams = new byte[0];
	this.FDigestMethod = SBXMLDefs.EmptyXMLString;
    this.FKeySize = 0;
  }

  @Override
  public void Destroy()
  {
    // Each field is wrapped in a one-element array so that releaseArray and releaseString can
    // replace it, and the replaced value is written back to the field.
    byte[][] tmpOAEPparams = new byte[1][];
    tmpOAEPparams[0] = FOAEPparams;
    SBUtils.releaseArray(tmpOAEPparams);
	FOAEPparams = tmpOAEPparams[0];
    String[] tmpAlgorithm = new String[1];
    tmpAlgorithm[0] = FAlgorithm;
    SBUtils.releaseString(tmpAlgorithm);
    FAlgorithm = tmpAlgorithm[0];

    String[] tmpDigestMethod = new String[1];
    tmpDigestMethod[0] = FDigestMethod;
    SBUtils.releaseString(tmpDigestMethod);
    FDigestMethod = tmpDigestMethod[0];

    super.Destroy();
  } /* Destroy() */

  @Override
  public void clear()
  {
    // Base state is reset first; afterwards the fields match the constructor's values, so isEmpty
    // is true again.
    super.clear();

    FAlgorithm = SBXMLDefs.EmptyXMLString;
    FKeySize = 0;
	FOAEPparams = new byte[0];

    FDigestMethod = SBXMLDefs.EmptyXMLString;
  } /* clear() */

  public final boolean isEmpty()
  {
		// A null array or string counts as length zero, so setting a field to null still leaves
		// the object empty.
		int FOAEPparams_Length = (FOAEPparams == null) ? 0 :FOAEPparams.length;
    int FAlgorithm_Length = (FAlgorithm == null) ? 0 : FAlgorithm.length();
    int FDigestMethod_Length = (FDigestMethod == null) ? 0 : FDigestMethod.length();
    // True only when both strings are empty, there are no OAEP bytes and the key size is zero or
    // below. For example, FKeySize = -1 with everything else empty gives true.
    return !(FAlgorithm_Length != 0 || FKeySize > 0 ) &&
           !(FOAEPparams_Length != 0 || FDigestMethod_Length != 0 );
  } /* isEmpty() */

  @Override
  public void loadFromXML( TElXMLDOMElement xml)
  {
    TElXMLDOMElement elm = null;

    // clear runs before the null and name checks, so a load that throws still leaves the object
    // emptied.
    clear();

    if (xml == null)
    {
      throw new EElXMLEncryptedDataStructureError(725003, "No XML element available.");
    }

    // The local name must be EncryptionMethod. Because && binds tighter than ||, the element is
    // rejected only when the namespace differs from xmlenc and the prefix is also not "xenc". An
    // element with prefix xenc in another namespace is therefore accepted.
    if (system.fpc_unicodestr_compare_equal(xml.getLocalName(),"EncryptionMethod") != 0 || system.fpc_unicodestr_compare_equal(xml.getNamespaceURI(),"http://www.w3.org/2001/04/xmlenc#") != 0 && system.fpc_unicodestr_compare_equal(xml.getPrefix(),"xenc") != 0)
    {
      throw new EElXMLEncryptedDataStructureError(725009, "Invalid XML element.");
    }

    // FXMLElement is set before the children are parsed, so it still refers to this element if a
    // later step throws.
    FXMLElement = xml;
    FAlgorithm = xml.getAttribStrings("Algorithm");
    elm = SBXMLSec.findChildElementEnc(xml, "KeySize");
    if (elm != null)
    {
      // The KeySize text is trimmed before conversion; when the child is absent, the zero set by
      // clear remains.
      FKeySize = SBStrUtils.strToInt(SBStrUtils.stringTrim(SBXMLUtils.getStrictTextFromXMLElement(elm)));
    }

    elm = SBXMLSec.findChildElementEnc(xml, "OAEPparams");
    if (elm != null)
    {
      FOAEPparams = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement(elm));
    }

    // DigestMethod is looked up with findChildElementSig rather than the Enc variant, and only its
    // Algorithm attribute is kept.
    elm = SBXMLSec.findChildElementSig(xml, "DigestMethod");
    if (elm != null)
    {
      FDigestMethod = elm.getAttribStrings("Algorithm");
    }
  } /* loadFromXML() */

  @Override
  public TElXMLDOMElement saveToXML( TElXMLDOMDocument doc, TElXMLCustomFormatter formatter)
  {
    TElXMLDOMElement result = null;

	long FOAEPparams_Length = FOAEPparams == null ? 0 : FOAEPparams.length;

    if (doc == null)
    {
      throw new EElXMLEncryptionError(725002, "No XML document available.");
    }

    // The new element replaces FXMLElement even if the object was loaded from another element.
    // Children are added in the order KeySize, OAEPparams, DigestMethod.
    result = doc.createElementNS("http://www.w3.org/2001/04/xmlenc#", "EncryptionMethod") ;
    FXMLElement = result;
    if (FAlgorithm != null && FAlgorithm.length() > 0)
    {
      result.setAttribStrings("Algorithm", FAlgorithm);
    }

    // A zero or negative key size writes no KeySize child.
    if (getKeySize() > 0 )
    {
      TElXMLDOMElement elemKeySize = doc.createElementNS("http://www.w3.org/2001/04/xmlenc#", "KeySize");
      String strKeySize = SBStrUtils.intToStr(FKeySize);

      TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter,result, elemKeySize, strKeySize, (short) 0);
    }

    if (FOAEPparams_Length > 0)
    {
      TElXMLDOMElement elemOAEPparams = doc.createElementNS("http://www.w3.org/2001/04/xmlenc#", "OAEPparams");
      String OAEPparams = SBXMLUtils.convertToBase64String(FOAEPparams);

      TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter,result, elemOAEPparams, OAEPparams, (short) 1);
    }

    if (FDigestMethod != null && FDigestMethod.length() > 0)
    {
      // DigestMethod is written in the xmldsig namespace, matching the lookup used in loadFromXML.
      TElXMLDOMElement elem = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "DigestMethod");
      elem.setAttribStrings("Algorithm", FDigestMethod);

      TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter,result, elem);
    }

    return result;
  } /* saveToXML() */

  /*
   * Public declarations
   */
  public String getAlgorithm(){ return  FAlgorithm;}

  /**
   * Setters store values as given, without checks; empty strings are simply omitted on save.
   */
  public void setAlgorithm( String Value){
    FAlgorithm = Value;
  }

  public int getKeySize(){ return  FKeySize;}

  public void setKeySize( int Value){
    FKeySize = Value;
  }

  public byte[] getOAEPparams(){return  FOAEPparams;}

  public String getDigestMethod(){ return  FDigestMethod;} 

  public void setDigestMethod( String Value){
    FDigestMethod = Value;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
