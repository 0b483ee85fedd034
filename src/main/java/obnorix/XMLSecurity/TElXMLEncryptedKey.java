/*
 * Models an XML Encryption EncryptedKey element: the shared encrypted-type fields plus an optional
 * Recipient attribute and CarriedKeyName child text. The base loader clears the object, checks
 * that the element's local name is "EncryptedKey", and reads the common parts; this class then
 * reads its two extras. On save the extras follow the base output. An empty string stands for an
 * absent value, which is why save skips empty values and isEmpty treats them as unset.
 */
package obnorix.XMLSecurity;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLEncryptedKey extends TElXMLEncryptedType
{
  public TElXMLEncryptedKey()
  {
    // FName is the local name that the base loader requires and the base saver writes.
    this.FName = "EncryptedKey";
    this.FRecipient = SBXMLDefs.EmptyXMLString ;
    this.FCarriedKeyName = SBXMLDefs.EmptyXMLString ;
  }

  public void Destroy()
  {
    String[] ss = new String[]{this.FRecipient};
    SBUtils.releaseString(ss);
    FRecipient = ss[0];
    String[] ss1 = new String[]{this.FCarriedKeyName};
    SBUtils.releaseString(ss1);
    FCarriedKeyName = ss1[0];
    super.Destroy();
  }

  public void clear()
  {
    super.clear();
    // The overridden clear also runs from the base loader, so a CarriedKeyName missing from the
    // new element leaves the field empty and not the previous value.
    FRecipient = SBXMLDefs.EmptyXMLString ;
    FCarriedKeyName = SBXMLDefs.EmptyXMLString ;
  }

  public boolean isEmpty()
  {
    final boolean Result;
    // A null string and a zero-length string both count as unset.
    Result = super.isEmpty() && ((FRecipient == null) ? 0 : (FRecipient.length())) == 0 && ((FCarriedKeyName == null) ? 0 : (FCarriedKeyName.length())) == 0;
    return Result;
  }

  public void loadFromXML(TElXMLDOMElement Element)
  {
    final TElXMLDOMElement CKN;
    super.loadFromXML(Element);
    FRecipient = Element.getAttribStrings("Recipient");
    CKN = SBXMLSec.findChildElementEnc(Element, "CarriedKeyName");
    if (CKN != null){
      // Only the first CarriedKeyName child found is read.
      FCarriedKeyName = SBXMLUtils.getStrictTextFromXMLElement(CKN);
    }


  }

  public TElXMLDOMElement saveToXML(TElXMLDOMDocument Doc, TElXMLCustomFormatter Formatter)
  {
    final TElXMLDOMElement CKN;
    TElXMLDOMElement Result;
    Result = super.saveToXML(Doc, Formatter);
    // The Recipient attribute is written only when non-empty, matching how isEmpty treats an empty
    // string as unset.
    if (((FRecipient == null) ? 0 : (FRecipient.length())) > 0){
      Result.setAttribStrings("Recipient", FRecipient);
    }


    if (((FCarriedKeyName == null) ? 0 : (FCarriedKeyName.length())) > 0){
      // CarriedKeyName is appended after every child the base wrote, so it follows CipherData and
      // EncryptionProperties.
      CKN = Doc.createElementNS("http://www.w3.org/2001/04/xmlenc#", "CarriedKeyName");
      Result.appendChild(CKN);
      SBXMLUtils.addTextToXMLElement(FCarriedKeyName, CKN);
    }


    return Result;
  }

  public String getCarriedKeyName()
  {
    final String Result;
    Result = FCarriedKeyName;
    return Result;
  }

  public void setCarriedKeyName(String Value)
  {
    FCarriedKeyName = Value;
  }

  public String getRecipient()
  {
    final String Result;
    Result = FRecipient;
    return Result;
  }

  public void setRecipient(String Value)
  {
    FRecipient = Value;
  }

  protected String FRecipient;
  protected String FCarriedKeyName;
  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    fpc_init_typed_consts_helper();
  }


}
