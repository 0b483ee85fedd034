/*
 * Models a user-notice element, named "SPUserNotice" by default, made of an optional NoticeRef
 * child held as a nested TElXMLNoticeReference and an optional ExplicitText string. loadFromXML
 * looks up each child by local name in this element's namespace and fills only the ones it finds.
 * saveToXML writes only the non-empty parts after the base class creates the element. isEmpty is
 * true only when both parts are empty. assign and clear work on the nested reference in place, so
 * it stays the same object.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLSPUserNotice extends TElXMLAdESElement
{
  /**
   * The parameterized constructors create this object and nothing but Destroy replaces it, so
   * assign, clear and loading all change it in place. The no-arg constructor leaves it null, and
   * isEmpty treats null as empty.
   */
  protected TElXMLNoticeReference FNoticeRef;
  protected String FExplicitText;

  @Override
  public void Destroy()
  {
    {
      // The nested reference is freed first and then the string, each through a one-element array
      // whose slot is written back to the field, before the base class is destroyed.
      Object[] refTmpObjVar0 = new Object[1];
      refTmpObjVar0[0] = FNoticeRef;
      SBUtils.freeAndNil(refTmpObjVar0);
      FNoticeRef = (TElXMLNoticeReference)refTmpObjVar0[0];
    }
    {
      String[] refTmpStrVar1 = new String[1];
      system.fpc_initialize_array_unicodestring(refTmpStrVar1, 0);
      String[] strRef1 = refTmpStrVar1;
      strRef1[0] = FExplicitText;
      SBUtils.releaseString(strRef1);
      FExplicitText = strRef1[0];
    }
    super.Destroy();
  }

  @Override
  protected TElXMLAdESElement createInstance()
  {
    return new TElXMLSPUserNotice(FVersion);
  }

  public TElXMLSPUserNotice(short version)
  {
    super(version, "SPUserNotice", false);
    FExplicitText = SBXMLDefs.EmptyXMLString;
    // Built from FVersion rather than from the version parameter.
    FNoticeRef = new TElXMLNoticeReference(FVersion);
  }

  public TElXMLSPUserNotice(short version, String name)
  {
    super(version, name, false);
    FExplicitText = SBXMLDefs.EmptyXMLString;
    FNoticeRef = new TElXMLNoticeReference(FVersion);
  }

  public TElXMLSPUserNotice(short version, String name, boolean needCreateChildObjects)
  {
    super(version, name, needCreateChildObjects);
    FExplicitText = SBXMLDefs.EmptyXMLString;
    FNoticeRef = new TElXMLNoticeReference(FVersion);
  }

  @Override
  public void assign(TElXMLAdESElement source)
  {
    // Any source of another type, including null, raises EElXMLAdESError and copies nothing.
    if (source instanceof TElXMLSPUserNotice)
    {
      super.assign(source);
      FExplicitText = ((TElXMLSPUserNotice)source).FExplicitText;
      // Copies into this instance's own nested object instead of taking the source's reference.
      FNoticeRef.assign(((TElXMLSPUserNotice)source).FNoticeRef);
    }
    else
      throw new EElXMLAdESError(726275, "Invalid type cast");
  }

  @Override
  public void clear()
  {
    super.clear();
    FExplicitText = SBXMLDefs.EmptyXMLString;
    // Resets the nested object in place rather than replacing it, so references from getNoticeRef
    // stay valid.
    FNoticeRef.clear();
  }

  @Override
  public boolean isEmpty()
  {
    int len = 0;
    len = (FExplicitText == null) ? 0 : FExplicitText.length();
    // For example, empty text with an empty or null NoticeRef gives true, while text "x" gives
    // false whatever NoticeRef holds.
    return (len == 0) && ((FNoticeRef == null) || FNoticeRef.isEmpty());
  }

  @Override
  public void loadFromXML(TElXMLDOMElement parent)
  {
    TElXMLDOMElement el = null;
    super.loadFromXML(parent);
    // Lookup is by local name in FNamespaceURI. If a child is missing, the matching value is not
    // touched here, so loading into an instance that was not cleared can keep an earlier
    // ExplicitText.
    el = SBXMLSec.findChildElementXAdES(parent, "NoticeRef", FNamespaceURI);
    if (el != null)
      getNoticeRef().loadFromXML(el);
    el = SBXMLSec.findChildElementXAdES(parent, "ExplicitText", FNamespaceURI);
    if (el != null)
      FExplicitText = SBXMLUtils.getStrictTextFromXMLElement(el);
  }

  @Override
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter)
  {
    TElXMLDOMElement result = null;
    TElXMLDOMElement parentEl = null;
    TElXMLDOMElement el = null;
    parentEl = super.saveToXML(doc, formatter);
    // NoticeRef is written before ExplicitText and is skipped when empty, so no empty NoticeRef
    // child is emitted.
    if (!FNoticeRef.isEmpty())
      TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, parentEl, FNoticeRef, doc);
    // Null and empty text are both skipped, so no empty ExplicitText element is written.
    if (((FExplicitText == null) ? 0 : FExplicitText.length()) > 0)
    {
      // The ExplicitText element is created in this element's namespace, the same one loadFromXML
      // searches.
      el = doc.createElementNS(FNamespaceURI, "ExplicitText");
      TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, parentEl, el, FExplicitText, (short)0);
    }
    result = parentEl;
    return result;
  }

  public TElXMLNoticeReference getNoticeRef()
  {
    return FNoticeRef;
  }

  public String getExplicitText()
  {
    return FExplicitText;
  }

  public void setExplicitText(String newValue)
  {
    FExplicitText = newValue;
  }

  /**
   * Only the base constructor runs here, so FNoticeRef and FExplicitText stay null.
   */
  public TElXMLSPUserNotice()
  {
    super();
  }

  public static TElXMLSPUserNotice create__fpcvirtualclassmethod__(Class class__, short version, String name, boolean needCreateChildObjects)
  {
    return new TElXMLSPUserNotice(version, name, needCreateChildObjects);
  }

  // Dispatches to the given class's create__fpcvirtualclassmethod__ by reflection.
  public static TElXMLSPUserNotice create(Class class__, short version, String name, boolean needCreateChildObjects)
  {
    // The method is found by name and signature on class__, and its result is cast to
    // TElXMLSPUserNotice.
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

    public final TElXMLSPUserNotice invoke(short version, String name, boolean needCreateChildObjects)
    {
      return ((TElXMLSPUserNotice)invokeObjectFunc(new Object[] {version, name, needCreateChildObjects}));
    }
  }

  static {
    fpc_init_typed_consts_helper();
  }

}
