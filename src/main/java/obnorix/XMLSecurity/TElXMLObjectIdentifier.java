/*
 * Models an XAdES object identifier: an identifier string with a qualifier code, an optional
 * description and a list of documentation reference strings. loadFromXML reads these from the
 * Identifier, Description and DocumentationReferences children of an element, and saveToXML writes
 * them back under the root element the base class builds. The qualifier code is 1, 2 or 3 and maps
 * both ways to no Qualifier attribute, OIDAsURN or OIDAsURI. Construction goes through the public
 * constructors or through create, which resolves a static factory on the class it is given.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStringList;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLObjectIdentifier extends TElXMLAdESElement {
  protected String FDescription;
  protected TElStringList FDocumentationReferences;
  protected String FIdentifier;
  /**
   * Qualifier code: 1 means no Qualifier attribute, 2 means OIDAsURN and 3 means OIDAsURI;
   * saveToXML throws 726276 for any other value.
   */
  protected short FIdentifierQualifier;

  /**
   * Returns a new default instance with the same version and the local name ObjectIdentifier; none
   * of this object's field values are copied.
   */
  protected TElXMLAdESElement createInstance()
  {
    TElXMLAdESElement result = null;
    result = new TElXMLObjectIdentifier(FVersion);
    return result;
  }

  public TElXMLObjectIdentifier(short AVersion) {
    super(AVersion,  "ObjectIdentifier", false);
    FIdentifier = SBXMLDefs.EmptyXMLString;
    FIdentifierQualifier = (short)1;
    FDescription = SBXMLDefs.EmptyXMLString;
    FDocumentationReferences = new TElStringList();
  }

  public TElXMLObjectIdentifier(short AVersion, String ALocalName) {
    super(AVersion,  ALocalName, false);
    FIdentifier = SBXMLDefs.EmptyXMLString;
    FIdentifierQualifier = (short)1;
    FDescription = SBXMLDefs.EmptyXMLString;
    FDocumentationReferences = new TElStringList();
  }

  public TElXMLObjectIdentifier(short AVersion, String ANamespaceURI, boolean ACreateChildElements) {
    super(AVersion,  ANamespaceURI, ACreateChildElements);
    FIdentifier = SBXMLDefs.EmptyXMLString;
    FIdentifierQualifier = (short)1;
    FDescription = SBXMLDefs.EmptyXMLString;
    FDocumentationReferences = new TElStringList();
  }

  /**
   * Each field is wrapped in a one-element array so the helper can replace it, and the field is
   * then read back from that array.
   */
  public void Destroy() {
    Object[] refsHolder = new Object[] { FDocumentationReferences };
    SBUtils.freeAndNil(refsHolder);
    FDocumentationReferences = (TElStringList) refsHolder[0];
    String[] identifierHolder = new String[] { FIdentifier };
    SBUtils.releaseString(identifierHolder);
    FIdentifier = identifierHolder[0];
    String[] descriptionHolder = new String[] { FDescription };
    SBUtils.releaseString(descriptionHolder);
    FDescription = descriptionHolder[0];
    super.Destroy();
  }

  /**
   * Accepts this class or any subclass and throws 726275 for any other type. The strings are
   * shared, but the reference list is copied through its text, so the two objects keep separate
   * lists.
   */
  public void assign(TElXMLAdESElement Source) 
  {
    if (!(Source instanceof TElXMLObjectIdentifier))
      throw new EElXMLAdESError(726275, "Invalid type cast");

    super.assign(Source);
    FIdentifier = ((TElXMLObjectIdentifier)Source).FIdentifier;
    FIdentifierQualifier = ((TElXMLObjectIdentifier)Source).FIdentifierQualifier;
    FDescription = ((TElXMLObjectIdentifier)Source).FDescription;
    FDocumentationReferences.setText(((TElXMLObjectIdentifier)Source).FDocumentationReferences.getText());
  }

  public void clear() {
    super.clear();
    FIdentifier = SBXMLDefs.EmptyXMLString;
    FIdentifierQualifier = (short)1;
    FDescription = SBXMLDefs.EmptyXMLString;
    FDocumentationReferences.clear();
  }

  /**
   * The qualifier is not checked, so an object whose only change is a non-default qualifier still
   * counts as empty.
   */
  public boolean isEmpty() {
    return ((FIdentifier == null ? 0 : FIdentifier.length()) == 0) && ((FDescription == null ? 0 : FDescription.length()) == 0) && (FDocumentationReferences.getCount() == 0);
  }

  /**
   * A missing child element leaves the matching field as it was. References are appended to the
   * list's current entries.
   */
  public void loadFromXML(TElXMLDOMElement AElement) {
    TElXMLDOMElement se = null;
    TElXMLDOMNode sn = null;
    String tmpStr = null;
    super.loadFromXML(AElement);
    try {
      se = SBXMLSec.findChildElementXAdES( AElement,  "Identifier", FNamespaceURI);
      if (se != null) {
        tmpStr = SBXMLUtils.getStrictTextFromXMLElement(se);
        FIdentifier = tmpStr;

        // The attribute is trimmed and lower-cased before it is compared, so " OIDAsURN " becomes
        // "oidasurn" and sets code 2. An absent or blank attribute resets the code to 1.
        tmpStr = SBStrUtils.stringToLowerInvariant(SBStrUtils.stringTrim(se.getAttribStrings("Qualifier")));
        if ((tmpStr == null ? 0 : tmpStr.length()) != 0)
          if (system.fpc_unicodestr_compare_equal(tmpStr, "oidasurn") == 0)
            FIdentifierQualifier = (short)2;
          else
            if (system.fpc_unicodestr_compare_equal(tmpStr, "oidasuri") == 0)
              FIdentifierQualifier = (short)3;
            else
              throw new EElXMLAdESError(726276, "Qualifier type not supported.");
        else
          FIdentifierQualifier = (short)1;
      }

      se = SBXMLSec.findChildElementXAdES( AElement,  "Description", FNamespaceURI);
      if (se != null) {
        tmpStr = SBXMLUtils.getStrictTextFromXMLElement(se);
        FDescription = tmpStr;
      }

      se = SBXMLSec.findChildElementXAdES( AElement,  "DocumentationReferences", FNamespaceURI);
      if (se != null) {
        sn = se.getFirstChild();
        while (sn != null) {
          // Only element nodes (type 1) whose local name is "documentationreference", ignoring
          // case, are collected; text and comment nodes between them are skipped.
          if (sn.getNodeType() == 1 && system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(sn.getLocalName()), "documentationreference") == 0) {
            tmpStr = SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)sn);
            FDocumentationReferences.add(tmpStr);
          }

          sn = sn.getNextSibling();
        }
      }
    }
    finally
    {
      SBUtils.releaseString(new String[] { tmpStr });

    }
  }

  /**
   * Identifier is always written, even when empty. Description is written only when it is
   * non-empty, and DocumentationReferences only when the list has entries.
   */
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument ADocument, TElXMLCustomFormatter AFormatter) {
    TElXMLDOMElement se = null;
    TElXMLDOMElement se2 = null;
    TElXMLDOMElement rootNode = null;
    rootNode = super.saveToXML( ADocument,  AFormatter);
    se = ADocument.createElementNS( FNamespaceURI,  "Identifier");

    // The qualifier is checked before anything is appended, so an unsupported code throws before
    // rootNode gains an Identifier child.
    switch (FIdentifierQualifier) {
      case 1 :
        ; break;
      case 2 :
      {
        se.setAttribStrings("Qualifier", "OIDAsURN");
      }
      break;
      case 3 :
      {
        se.setAttribStrings("Qualifier", "OIDAsURI");
      }
      break;
      default : 
        throw new EElXMLAdESError(726276, "Qualifier type not supported.");
    }
    TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, rootNode, se, FIdentifier, (short) 0);

    if ((FDescription == null ? 0 : FDescription.length()) > 0) {
      se = ADocument.createElementNS( FNamespaceURI,  "Description");
      TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, rootNode, se, FDescription, (short) 0);
    }

    if (FDocumentationReferences.getCount() > 0) {
      se = ADocument.createElementNS( FNamespaceURI,  "DocumentationReferences");
      // The DocumentationReference children are appended to se while the formatter has rootNode
      // pushed. se is attached to rootNode only after the matching pop.
      TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, AFormatter, rootNode);
      for ( int i = 0; i <= FDocumentationReferences.getCount() - 1; i ++ )
      {
        se2 = ADocument.createElementNS( FNamespaceURI,  "DocumentationReference");
        TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, se, se2, FDocumentationReferences.getString(i), (short) 0);

      }
      TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, AFormatter);
      TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, rootNode, se);
    }

    return rootNode;
  }

  public String getDescription() {
    return FDescription;
  }

  public void setDescription(String value) {
    FDescription = value;
  }

  public TElStringList getDocumentationReferences() {
    return FDocumentationReferences;
  }

  public String getIdentifier() {
    return FIdentifier;
  }

  public void setIdentifier(String value) {
    FIdentifier = value;
  }

  public short getIdentifierQualifier() {
    return FIdentifierQualifier;
  }

  public void  setIdentifierQualifier(short value) {
    FIdentifierQualifier = value;
  }

  /**
   * Static factory found by name through create. It passes ALocalName as the constructor's second
   * argument.
   */
  public static TElXMLObjectIdentifier create__fpcvirtualclassmethod__(Class Self, short AVersion, String ALocalName, boolean ACreateChildElements)
  {
    return new TElXMLObjectIdentifier(AVersion, ALocalName, ACreateChildElements);
  }

  /**
   * The lookup uses the name and four parameter types, including Class, on Self. invoke passes
   * only the three values after Self.
   */
  public static TElXMLObjectIdentifier create(Class Self, short AVersion, String ALocalName, boolean ACreateChildElements)
  {
    // looks up create__fpcvirtualclassmethod__ on the given class and calls it
    __fpc_virtualclassmethod_pv_t102 createProc = new __fpc_virtualclassmethod_pv_t102();
    new __fpc_virtualclassmethod_pv_t102(Self, "create__fpcvirtualclassmethod__",
        new Class[] { Class.class, short.class, String.class, boolean.class }).fpcDeepCopy(createProc);
    return createProc.invoke(AVersion, ALocalName, ACreateChildElements);
  }

  /**
   * Typed wrapper around a procedure variable, which casts the object returned by invokeObjectFunc
   * to TElXMLObjectIdentifier.
   */
  private static final class __fpc_virtualclassmethod_pv_t102 extends FpcBaseProcVarType {
    public final obnorix.XMLSecurity.TElXMLObjectIdentifier invoke(short AVersion, String ALocalName, boolean ACreateChildElements) {
      java.lang.Object result = null;
      result = invokeObjectFunc(new java.lang.Object []{ AVersion, ALocalName, ACreateChildElements });
      return (TElXMLObjectIdentifier)result;
    }

    public __fpc_virtualclassmethod_pv_t102(java.lang.Object AObject, java.lang.String AMethodName, java.lang.Class[] AMethodArgs)  {
      super(AObject,  AMethodName,  AMethodArgs);
    }

    public __fpc_virtualclassmethod_pv_t102(TMethod AMethod) {
      super(AMethod);
    }

    public __fpc_virtualclassmethod_pv_t102()  {
    }
  }

  /**
   * Skips all field setup, so the three strings are null and the reference list is null until they
   * are assigned.
   */
  public TElXMLObjectIdentifier(){}
  static  {
    TElXMLObjectIdentifier.fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
