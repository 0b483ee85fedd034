/*
 * Represents a signature-policy qualifier, named "SigPolicyQualifier" by default, whose content
 * FQualifierType selects: 1 for an SPURI child, 2 for an SPUserNotice child, and any other value
 * for the generic content handled by TElXMLAnyType. The parameterized constructors create both
 * typed children, and the code keeps both whichever type is active. isEmpty and saveToXML consult
 * only the selected child. loadFromXML sets the type from the recognized child it finds, then
 * falls back to 0 unless that child is the parent's only element child. setQualifierType switches
 * which child is used without touching either child.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLSigPolicyQualifier extends TElXMLAnyType
{
  /**
   * Codes other than 1 and 2 act like 0 in isEmpty and saveToXML and go to the base class.
   */
  protected int FQualifierType;
  protected TElXMLSPURI FSigPolicyURI;
  protected TElXMLSPUserNotice FSigPolicyUserNotice;

  @Override
  public void Destroy()
  {
    {
      // Both typed children are freed through one-element arrays and the fields take the slot
      // values, before the base class is destroyed.
      Object[] refTmpObjVar2 = new Object[1];
      refTmpObjVar2[0] = FSigPolicyURI;
      SBUtils.freeAndNil(refTmpObjVar2);
      FSigPolicyURI = (TElXMLSPURI)refTmpObjVar2[0];
    }
    {
      Object[] refTmpObjVar3 = new Object[1];
      refTmpObjVar3[0] = FSigPolicyUserNotice;
      SBUtils.freeAndNil(refTmpObjVar3);
      FSigPolicyUserNotice = (TElXMLSPUserNotice)refTmpObjVar3[0];
    }
    super.Destroy();
  }

  @Override
  protected TElXMLAdESElement createInstance()
  {
    return new TElXMLSigPolicyQualifier(FVersion);
  }

  public TElXMLSigPolicyQualifier(short version)
  {
    super(version, "SigPolicyQualifier", false);
    FQualifierType = 0;
    // Unlike the nested reference in TElXMLSPUserNotice, the children are built from the version
    // parameter.
    FSigPolicyURI = new TElXMLSPURI(version);
    FSigPolicyUserNotice = new TElXMLSPUserNotice(version);
  }

  public TElXMLSigPolicyQualifier(short version, String name)
  {
    super(version, name, false);
    FQualifierType = 0;
    FSigPolicyURI = new TElXMLSPURI(version);
    FSigPolicyUserNotice = new TElXMLSPUserNotice(version);
  }

  public TElXMLSigPolicyQualifier(short version, String name, boolean needCreateChildObjects)
  {
    super(version, name, needCreateChildObjects);
    FQualifierType = 0;
    FSigPolicyURI = new TElXMLSPURI(version);
    FSigPolicyUserNotice = new TElXMLSPUserNotice(version);
  }

  @Override
  public void assign(TElXMLAdESElement source)
  {
    if (source instanceof TElXMLSigPolicyQualifier)
    {
      super.assign(source);
      // The type code and both children are copied, including the child the type does not select.
      FQualifierType = ((TElXMLSigPolicyQualifier)source).FQualifierType;
      FSigPolicyURI.assign(((TElXMLSigPolicyQualifier)source).FSigPolicyURI);
      FSigPolicyUserNotice.assign(((TElXMLSigPolicyQualifier)source).FSigPolicyUserNotice);
    }
    else
      throw new EElXMLAdESError(726275, "Invalid type cast");
  }

  @Override
  public void clear()
  {
    super.clear();
    // After clear the type is 0, so isEmpty and saveToXML go through the base class until a type
    // is set or loaded.
    FQualifierType = 0;
    FSigPolicyURI.clear();
    FSigPolicyUserNotice.clear();
  }

  @Override
  public boolean isEmpty()
  {
    // Only the selected child counts. For example, with type 1, an empty URI reports empty even if
    // the user notice holds text.
    if (FQualifierType == 1)
      return FSigPolicyURI.isEmpty();
    else if (FQualifierType == 2)
      return FSigPolicyUserNotice.isEmpty();
    else
      return super.isEmpty();
  }

  @Override
  public void loadFromXML(TElXMLDOMElement parent)
  {
    TElXMLDOMElement el = null;
    TElXMLDOMNode cur = null;
    int elCount = 0;
    // The base class loads its generic content first, whether or not a typed child is found later.
    super.loadFromXML(parent);
    // Resetting here stops a type from an earlier load from surviving when neither child is
    // present.
    FQualifierType = 0;
    el = SBXMLSec.findChildElementXAdES(parent, "SPURI", FNamespaceURI);
    if (el != null)
    {
      FSigPolicyURI.loadFromXML(el);
      FQualifierType = 1;
    }
    // If both children are present, this check runs second and the type becomes 2, but the count
    // below then finds two elements and sets it back to 0.
    el = SBXMLSec.findChildElementXAdES(parent, "SPUserNotice", FNamespaceURI);
    if (el != null)
    {
      FSigPolicyUserNotice.loadFromXML(el);
      FQualifierType = 2;
    }
    if (FQualifierType != 0)
    {
      // A typed qualifier must be the only child element.
      cur = parent.getFirstChild();
      // Only element nodes are counted, so whitespace text plus one SPURI counts 1 and keeps type
      // 1, while SPURI plus any other element counts 2.
      elCount = 0;
      while (cur != null)
      {
        if (cur.getNodeType() == 1) // element node
          elCount++;
        cur = cur.getNextSibling();
      }
      if (elCount != 1)
        FQualifierType = 0;
    }
  }

  @Override
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter)
  {
    TElXMLDOMElement result = null;
    TElXMLDOMElement parent = null;
    if (FQualifierType == 1)
    {
      // Typed qualifiers take their element from parentSaveToXML, not super.saveToXML, and append
      // only the selected child to it.
      parent = parentSaveToXML(doc, formatter);
      TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, parent, FSigPolicyURI, doc);
    }
    else if (FQualifierType == 2)
    {
      parent = parentSaveToXML(doc, formatter);
      TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, parent, FSigPolicyUserNotice, doc);
    }
    else
      parent = super.saveToXML(doc, formatter);
    result = parent;
    return result;
  }

  public int getQualifierType()
  {
    return FQualifierType;
  }

  public void setQualifierType(int newValue)
  {
    // The value is not checked, so anything other than 1 or 2 behaves as 0.
    FQualifierType = newValue;
  }

  public TElXMLSPURI getSigPolicyURI()
  {
    // Returns the owned child, so changes to it apply here, but it is saved only when the type is
    // 1.
    return FSigPolicyURI;
  }

  public TElXMLSPUserNotice getSigPolicyUserNotice()
  {
    return FSigPolicyUserNotice;
  }

  /**
   * Only the base constructor runs here, so both children stay null and the type is 0 by Java
   * default.
   */
  public TElXMLSigPolicyQualifier()
  {
    super();
  }

  public static TElXMLSigPolicyQualifier create__fpcvirtualclassmethod__(Class class__, short version, String name, boolean needCreateChildObjects)
  {
    return new TElXMLSigPolicyQualifier(version, name, needCreateChildObjects);
  }

  // Dispatches to the given class's create__fpcvirtualclassmethod__ by reflection.
  public static TElXMLSigPolicyQualifier create(Class class__, short version, String name, boolean needCreateChildObjects)
  {
    // The method is found by name and signature on class__, and its result is cast to
    // TElXMLSigPolicyQualifier.
    CreateHolder methodHolder = new CreateHolder();
    new CreateHolder(class__, "create__fpcvirtualclassmethod__", new Class[]{Class.class,short.class,String.class,boolean.class}).fpcDeepCopy(methodHolder);
    return methodHolder.invoke(version, name, needCreateChildObjects);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  private static final class CreateHolder extends FpcBaseProcVarType
  {
    public CreateHolder(Object class__, String name, Class[] args)
    {
      super(class__, name, args);
    }

    public CreateHolder(TMethod m)
    {
      super(m);
    }

    public CreateHolder() {}

    public final TElXMLSigPolicyQualifier invoke(short version, String name, boolean needCreateChildObjects)
    {
      return ((TElXMLSigPolicyQualifier)invokeObjectFunc(new Object[] {version, name, needCreateChildObjects}));
    }
  }

  static {
    fpc_init_typed_consts_helper();
  }

}
