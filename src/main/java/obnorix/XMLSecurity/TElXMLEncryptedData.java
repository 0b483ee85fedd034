/*
 * Models an XML Encryption EncryptedData element by extending the shared encrypted-type logic with
 * an optional nested EncryptedKey. Loading runs the base loader and then searches the parsed
 * KeyInfo entries for an EncryptedKey element. A match is moved out of KeyInfo into the key
 * object; if there is none, the loader looks for an EncryptedKey directly under the element.
 * Saving reverses this: the base writes the element, the two namespace prefixes are declared on
 * it, and the key is written inside a KeyInfo element, which is created if the base wrote none.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLEncryptedData extends TElXMLEncryptedType
{
  /**
   * Creates the key on first access and hands it the provider manager current at that moment; a
   * manager set later does not reach a key that already exists.
   */
  final public TElXMLEncryptedKey getEncryptedKey()
  {
    if (FEncryptedKey == null)
    {
      FEncryptedKey = new TElXMLEncryptedKey();
      FEncryptedKey.setCryptoProviderManager(FCryptoProviderManager);
    }

    return FEncryptedKey;
  }

  public TElXMLEncryptedData()
  {
    this.FName = "EncryptedData";
    this.FEncryptionPrefix = "#default xenc";
    this.FSignaturePrefix = "ds";
    this.FEncryptedKey = (TElXMLEncryptedKey)null;
  }

  public void Destroy()
  {
    // freeAndNil takes a one-element array so it can clear the reference, and os[0] is read back
    // into the field afterwards.
    Object[] os = new Object[]{this.FEncryptedKey};
    SBUtils.freeAndNil(os);
    FEncryptedKey = (TElXMLEncryptedKey) os[0];
    String[] ss = new String[]{this.FEncryptionPrefix};
    SBUtils.releaseString(ss);
    FEncryptionPrefix = ss[0];
    String[] ss1 = new String[]{this.FSignaturePrefix};
    SBUtils.releaseString(ss1);
    FSignaturePrefix = ss1[0];
    super.Destroy();
  }

  public void clear()
  {
    super.clear();
    // Dropping the key lets getEncryptedKey build a fresh one. The prefixes are left unchanged so
    // a reload writes with the same prefixes.
    Object[] os = new Object[]{this.FEncryptedKey};
    SBUtils.freeAndNil(os);
    FEncryptedKey = (TElXMLEncryptedKey) os[0];
  }

  public boolean isEmpty()
  {
    final boolean Result;
    // A key object that exists but holds nothing still counts as empty.
    Result = (super.isEmpty() && (FEncryptedKey == null || FEncryptedKey.isEmpty()))
      ;
    return Result;
  }

  public void loadFromXML(TElXMLDOMElement Element)
  {
    final TElXMLDOMElement KeyInfo;
    TElXMLDOMNode Child;
    int i;
    // The base loader calls the overridden clear first, so FEncryptedKey is null from here on and
    // any key comes only from this element.
    super.loadFromXML(Element);
    if (FKeyInfo != null){
      // Only the first match is taken. The break after delete(i) keeps the loop from reading the
      // shifted list.
      for (i = 0; i <= FKeyInfo.getCount() - 1; i++)
      {
        if (FKeyInfo.getItem(i) instanceof TElXMLKeyInfoNode)
        {
          Child = ((TElXMLKeyInfoNode)(FKeyInfo.getItem(i))).getValue();
          // Node type 1 is the DOM element node type, which the cast below needs. A match needs
          // the xenc namespace or just the xenc prefix.
          if (Child.getNodeType() == 1 && system.fpc_unicodestr_compare_equal(Child.getLocalName(), "EncryptedKey") == 0 &&
            (system.fpc_unicodestr_compare_equal(Child.getNamespaceURI(), "http://www.w3.org/2001/04/xmlenc#") == 0 ||
            system.fpc_unicodestr_compare_equal(Child.getPrefix(), "xenc") == 0))
          {
            getEncryptedKey().loadFromXML((TElXMLDOMElement)Child);
            // Removing the entry from KeyInfo stops the key from being written twice on save, once
            // as KeyInfo content and again as FEncryptedKey.
            FKeyInfo.delete(i);
            break;
          }

        }

      }

    }


    // Fall back to an EncryptedKey element placed directly under this element
    if (FEncryptedKey == null)
    {
      // Reached only when no key was found inside KeyInfo.
      KeyInfo = SBXMLSec.findChildElementEnc(Element, "EncryptedKey");
      if (KeyInfo != null)
      {
        getEncryptedKey().loadFromXML(KeyInfo);
      }

    }

  }

  public TElXMLDOMElement saveToXML(TElXMLDOMDocument Doc, TElXMLCustomFormatter Formatter)
  {
    TElXMLDOMElement KeyInfo;
    TElXMLDOMElement CipherData;
    TElXMLDOMElement Result;
    Result = super.saveToXML(Doc, Formatter);
    SBXMLUtils.addPrefixes(Result, this.FEncryptionPrefix, "http://www.w3.org/2001/04/xmlenc#");
    SBXMLUtils.addPrefixes(Result, this.FSignaturePrefix, "http://www.w3.org/2000/09/xmldsig#");
    try
    {
      if (FEncryptedKey != null)
      {
        // Reuses the KeyInfo element the base wrote, which happens only when FKeyInfo is
        // non-empty. Otherwise it creates one before CipherData, keeping the base child order, or
        // appends it when there is no CipherData.
        KeyInfo = SBXMLSec.findChildElementSig(Result, "KeyInfo");
        if (KeyInfo == null)
        {
          CipherData = SBXMLSec.findChildElementEnc(Result, "CipherData");
          if (CipherData == null)
          {
            KeyInfo = TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, Result, getKeyInfo(), Doc);
          }
           else
          {
            KeyInfo = TElXMLCustomFormatter.insertBefore(TElXMLCustomFormatter.class, Formatter, Result, CipherData, getKeyInfo(), Doc);
          }

        }

        TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, Formatter, Result);
        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, KeyInfo, FEncryptedKey, Doc);
        TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, Formatter);
      }

    }
     catch (final Throwable __Exception)
    {
      // If writing the key fails, the partly built element is freed before the exception is
      // rethrown, so the caller receives no element.
      Object[] os = new Object[]{Result};
      SBUtils.freeAndNil(os);
      Result = (TElXMLDOMElement) os[0];
      throw __Exception;
    }

    return Result;
  }

  public String getEncryptionPrefix()
  {
    final String Result;
    Result = FEncryptionPrefix;
    return Result;
  }

  public void setEncryptionPrefix(String Value)
  {
    FEncryptionPrefix = Value;
  }

  public String getSignaturePrefix()
  {
    final String Result;
    Result = FSignaturePrefix;
    return Result;
  }

  public void setSignaturePrefix(String Value)
  {
    FSignaturePrefix = Value;
  }

  /**
   * Stores the given object as is; clear and Destroy later free it like one created by
   * getEncryptedKey.
   */
  public void setEncryptedKey(TElXMLEncryptedKey Value)
  {
    FEncryptedKey = Value;
  }

  /**
   * Null until a key is loaded or requested, and it is skipped on save while null.
   */
  protected TElXMLEncryptedKey FEncryptedKey;
  protected String FEncryptionPrefix;
  protected String FSignaturePrefix;
  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    fpc_init_typed_consts_helper();
  }


}
