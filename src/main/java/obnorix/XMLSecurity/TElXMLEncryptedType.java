/*
 * Shared base for XML Encryption element types. It holds the Id, Type, MimeType and Encoding
 * attributes and four optional children, and each child object is created lazily by its getter.
 * loadFromXML clears the object, checks the element's name and namespace, reads the attributes,
 * and hands each child element it finds to that child's own loader. saveToXML builds an element in
 * the xenc namespace with the non-empty attributes, then the non-empty children in a fixed order.
 * Subclasses set FName in their constructors and extend clear, isEmpty, loadFromXML and saveToXML
 * by calling the base version first.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.XML.EElXMLEncryptedDataStructureError;
import obnorix.XML.EElXMLEncryptionError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLEncryptedType extends TElXMLCustomElement
{
  /**
   * The loader creates child objects only through these getters, so only children present in the
   * XML get objects. isEmpty and saveToXML treat a null child as empty.
   */
  final public TElXMLCipherData getCipherData()
  {
    if (FCipherData == null)
    {
      FCipherData = new TElXMLCipherData();
    }

    return FCipherData;
  }

  final public TElXMLEncryptionMethodType getEncryptionMethod()
  {
    if (FEncryptionMethod == null)
    {
      FEncryptionMethod = new TElXMLEncryptionMethodType();
    }

    return FEncryptionMethod;
  }

  final public TElXMLEncryptionProperties getEncryptionProperties()
  {
    if (FEncryptionProperties == null)
    {
      FEncryptionProperties = new TElXMLEncryptionProperties();
    }

    return FEncryptionProperties;
  }

  /**
   * KeyInfo is the only child here that receives the provider manager, and only when it is
   * created.
   */
  final public TElXMLKeyInfo getKeyInfo()
  {
    if (FKeyInfo == null)
    {
      FKeyInfo = new TElXMLKeyInfo();
      FKeyInfo.setCryptoProviderManager(FCryptoProviderManager);
    }

    return FKeyInfo;
  }

  public TElXMLEncryptedType()
  {
    // Subclass constructors overwrite FName afterwards. loadFromXML checks the element's local
    // name against it, and saveToXML uses it as the element name.
    this.FName = SBXMLDefs.EmptyXMLString ;
    this.FEncryptionMethod = (TElXMLEncryptionMethodType)null;
    this.FCipherData = (TElXMLCipherData)null;
    this.FKeyInfo = (TElXMLKeyInfo)null;
    this.FEncryptionProperties = (TElXMLEncryptionProperties)null;
    this.FID = SBXMLDefs.EmptyXMLString ;
    this.FMimeType = SBXMLDefs.EmptyXMLString ;
    this.FType = SBXMLDefs.EmptyXMLString ;
    this.FEncoding = SBXMLDefs.EmptyXMLString ;
    this.FCryptoProviderManager = (TElCustomCryptoProviderManager)null;
  }

  public void Destroy()
  {
    Object[] os = new Object[]{this.FEncryptionMethod};
    SBUtils.freeAndNil(os);
    FEncryptionMethod = (TElXMLEncryptionMethodType) os[0];
    Object[] os1 = new Object[]{this.FCipherData};
    SBUtils.freeAndNil(os1);
    FCipherData = (TElXMLCipherData) os1[0];
    Object[] os2 = new Object[]{this.FKeyInfo};
    SBUtils.freeAndNil(os2);
    FKeyInfo = (TElXMLKeyInfo) os2[0];
    Object[] os3 = new Object[]{this.FEncryptionProperties};
    SBUtils.freeAndNil(os3);
    FEncryptionProperties = (TElXMLEncryptionProperties) os3[0];
    String[] ss = new String[]{this.FName};
    SBUtils.releaseString(ss);
    FName = ss[0];
    String[] ss1 = new String[]{this.FID};
    SBUtils.releaseString(ss1);
    FID = ss1[0];
    String[] ss2 = new String[]{this.FMimeType};
    SBUtils.releaseString(ss2);
    FMimeType = ss2[0];
    String[] ss3 = new String[]{this.FType};
    SBUtils.releaseString(ss3);
    FType = ss3[0];
    String[] ss4 = new String[]{this.FEncoding};
    SBUtils.releaseString(ss4);
    FEncoding = ss4[0];
    super.Destroy();
  }

  public void clear()
  {
    // FName and FCryptoProviderManager survive clear, so the same object can be reloaded with the
    // same name and provider.
    super.clear();
    FID = SBXMLDefs.EmptyXMLString ;
    FMimeType = SBXMLDefs.EmptyXMLString ;
    FType = SBXMLDefs.EmptyXMLString ;
    FEncoding = SBXMLDefs.EmptyXMLString ;
    Object[] os = new Object[]{this.FEncryptionMethod};
    SBUtils.freeAndNil(os);
    FEncryptionMethod = (TElXMLEncryptionMethodType) os[0];
    Object[] os1 = new Object[]{this.FCipherData};
    SBUtils.freeAndNil(os1);
    FCipherData = (TElXMLCipherData) os1[0];
    Object[] os2 = new Object[]{this.FKeyInfo};
    SBUtils.freeAndNil(os2);
    FKeyInfo = (TElXMLKeyInfo) os2[0];
    Object[] os3 = new Object[]{this.FEncryptionProperties};
    SBUtils.freeAndNil(os3);
    FEncryptionProperties = (TElXMLEncryptionProperties) os3[0];
  }

  public boolean isEmpty()
  {
    final boolean Result;
    // Empty only when all four strings are null or zero-length and each child is absent or reports
    // itself empty.
    Result = ((((FID == null) ? 0 : (FID.length())) == 0) && ((FType == null) ? 0 : (FType.length())) == 0 && ((FMimeType == null) ? 0 : (FMimeType.length())) == 0 && ((FEncoding == null) ? 0 : (FEncoding.length())) == 0 && (FEncryptionMethod == null || FEncryptionMethod.isEmpty()) && (FCipherData == null 
      || FCipherData.isEmpty()) && (FKeyInfo == null || FKeyInfo.isEmpty()) && (FEncryptionProperties == null || FEncryptionProperties.isEmpty()))
      ;
    return Result;
  }

  public void loadFromXML(TElXMLDOMElement Element)
  {
    final TElXMLDOMElement EMNode;
    final TElXMLDOMElement KIElem;
    final TElXMLDOMElement CDElem;
    final TElXMLDOMElement EPNode;
    // clear runs before the null and name checks, so even a call that throws discards the previous
    // content.
    clear();
    if (Element != null){
      // An element is accepted when its local name equals FName and either its namespace is the
      // xenc URI or its prefix is "xenc". For example, <xenc:EncryptedKey> passes for FName
      // "EncryptedKey" whatever namespace the prefix is bound to.
      if (system.fpc_unicodestr_compare_equal(Element.getLocalName(), FName) == 0 && (system.fpc_unicodestr_compare_equal(Element.getNamespaceURI(), "http://www.w3.org/2001/04/xmlenc#") == 0 ||
        system.fpc_unicodestr_compare_equal(Element.getPrefix(), "xenc") == 0)){
        FXMLElement = Element;
        FID = Element.getAttribStrings("Id");
        FType = Element.getAttribStrings("Type");
        FMimeType = Element.getAttribStrings("MimeType");
        FEncoding = Element.getAttribStrings("Encoding");
        EMNode = SBXMLSec.findChildElementEnc(Element, "EncryptionMethod");
        if (EMNode != null){
          getEncryptionMethod().loadFromXML(EMNode);
        }


        // KeyInfo belongs to the XML Signature namespace under the XML Encryption standard, so it
        // is looked up with the signature finder, while the other three children use the
        // encryption finder.
        KIElem = SBXMLSec.findChildElementSig(Element, "KeyInfo");
        if (KIElem != null){
          getKeyInfo().loadFromXML(KIElem);
        }


        CDElem = SBXMLSec.findChildElementEnc(Element, "CipherData");
        if (CDElem != null){
          getCipherData().loadFromXML(CDElem);
        }


        EPNode = SBXMLSec.findChildElementEnc(Element, "EncryptionProperties");
        if (EPNode != null){
          getEncryptionProperties().loadFromXML(EPNode);
        }


      } else throw new EElXMLEncryptedDataStructureError(725009, "Invalid XML element.")
      ;
    } else throw new EElXMLEncryptedDataStructureError(725003, "No XML element available.")
    ;
  }

  public TElXMLDOMElement saveToXML(TElXMLDOMDocument Doc, TElXMLCustomFormatter Formatter)
  {
    TElXMLDOMElement Result;
    if (Doc != null){
      Result = Doc.createElementNS("http://www.w3.org/2001/04/xmlenc#", FName);
      // FXMLElement points at the element last loaded or built by this object.
      FXMLElement = Result;
      if (((FID == null) ? 0 : (FID.length())) > 0){
        Result.setAttribStrings("Id", FID);
      }


      if (((FType == null) ? 0 : (FType.length())) > 0){
        Result.setAttribStrings("Type", FType);
      }


      if (((FMimeType == null) ? 0 : (FMimeType.length())) > 0){
        Result.setAttribStrings("MimeType", FMimeType);
      }


      if (((FEncoding == null) ? 0 : (FEncoding.length())) > 0){
        Result.setAttribStrings("Encoding", FEncoding);
      }


      try
      {
        // Children are written in the order EncryptionMethod, KeyInfo, CipherData,
        // EncryptionProperties, skipping empty ones. EncryptedData relies on this order when it
        // inserts KeyInfo before CipherData.
        if (FEncryptionMethod != null && !FEncryptionMethod.isEmpty()){
          TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, Result, FEncryptionMethod, Doc);
        }


        if (FKeyInfo != null && !FKeyInfo.isEmpty()){
          TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, Result, FKeyInfo, Doc);
        }


        if (FCipherData != null && !FCipherData.isEmpty()){
          TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, Result, FCipherData, Doc);
        }


        if (FEncryptionProperties != null && !FEncryptionProperties.isEmpty()){
          TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, Result, FEncryptionProperties, Doc);
        }


      }
       catch (final Throwable __Exception)
      {
        // On failure the half-built element is freed and the exception is rethrown, so the caller
        // never receives it.
        Object[] os = new Object[]{Result};
        SBUtils.freeAndNil(os);
        Result = (TElXMLDOMElement) os[0];
        throw __Exception;
      }

    } else throw new EElXMLEncryptionError(725002, "No XML document available.")
    ;
    return Result;
  }

  /**
   * The passed object replaces the current one without freeing it, and clear and Destroy later
   * free the new one.
   */
  public void setEncryptionMethod(TElXMLEncryptionMethodType Value)
  {
    FEncryptionMethod = Value;
  }

  public void setCipherData(TElXMLCipherData Value)
  {
    FCipherData = Value;
  }

  public void setKeyInfo(TElXMLKeyInfo Value)
  {
    FKeyInfo = Value;
  }

  public void setEncryptionProperties(TElXMLEncryptionProperties Value)
  {
    FEncryptionProperties = Value;
  }

  public String getID()
  {
    final String Result;
    Result = FID;
    return Result;
  }

  public void setID(String Value)
  {
    FID = Value;
  }

  public String getDataType()
  {
    final String Result;
    Result = FType;
    return Result;
  }

  public void setDataType(String Value)
  {
    FType = Value;
  }

  public String getMimeType()
  {
    final String Result;
    Result = FMimeType;
    return Result;
  }

  public void setMimeType(String Value)
  {
    FMimeType = Value;
  }

  public String getEncoding()
  {
    final String Result;
    Result = FEncoding;
    return Result;
  }

  public void setEncoding(String Value)
  {
    FEncoding = Value;
  }

  public TElCustomCryptoProviderManager getCryptoProviderManager()
  {
    final TElCustomCryptoProviderManager Result;
    Result = FCryptoProviderManager;
    return Result;
  }

  /**
   * Only updates the field; a KeyInfo created earlier keeps the manager it was given.
   */
  public void setCryptoProviderManager(TElCustomCryptoProviderManager Value)
  {
    FCryptoProviderManager = Value;
  }

  /**
   * Local name expected on load and written on save; each subclass sets it.
   */
  protected String FName;
  protected TElXMLEncryptionMethodType FEncryptionMethod;
  protected TElXMLCipherData FCipherData;
  protected TElXMLKeyInfo FKeyInfo;
  protected TElXMLEncryptionProperties FEncryptionProperties;
  protected String FID;
  protected String FMimeType;
  protected String FType;
  protected String FEncoding;
  protected TElCustomCryptoProviderManager FCryptoProviderManager;
  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    fpc_init_typed_consts_helper();
  }


}
