/*
 * Holds one URI string as the text content of an element named "SPURI" by default. loadFromXML
 * reads the whole text of the element it is given, and saveToXML lets the base class build the
 * element before appending the string as its text. Emptiness depends on the string alone. assign
 * copies only from the same type, and create picks the factory method of a given class by
 * reflection.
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

public class TElXMLSPURI extends TElXMLAdESElement
{
  /**
   * Starts as SBXMLDefs.EmptyXMLString in the parameterized constructors, but setURI can store
   * null, which isEmpty counts as empty.
   */
  protected String FURI;

  @Override
  public void Destroy()
  {
    {
      // The string goes through a one-element array so the release helper can replace it by
      // reference; the field then takes whatever the helper left in the slot, before the base
      // class is destroyed.
      String[] refTmpStrVar0 = new String[1];
      system.fpc_initialize_array_unicodestring(refTmpStrVar0, 0);
      String[] strRef0 = refTmpStrVar0;
      strRef0[0] = FURI;
      SBUtils.releaseString(strRef0);
      FURI = strRef0[0];
    }
    super.Destroy();
  }

  @Override
  protected TElXMLAdESElement createInstance()
  {
    // The blank copy keeps the version but gets the default "SPURI" name, whatever name this
    // instance has.
    return new TElXMLSPURI(FVersion);
  }

  public TElXMLSPURI(short version)
  {
    super(version, "SPURI", false);
    FURI = SBXMLDefs.EmptyXMLString;
  }

  public TElXMLSPURI(short version, String name)
  {
    super(version, name, false);
    FURI = SBXMLDefs.EmptyXMLString;
  }

  public TElXMLSPURI(short version, String name, boolean needCreateChildObjects)
  {
    super(version, name, needCreateChildObjects);
    FURI = SBXMLDefs.EmptyXMLString;
  }

  @Override
  public void assign(TElXMLAdESElement source)
  {
    // Any other type, including null, raises EElXMLAdESError before anything is copied, so the
    // target is left unchanged.
    if (source instanceof TElXMLSPURI)
    {
      super.assign(source);
      FURI = ((TElXMLSPURI)source).FURI;
    }
    else
      throw new EElXMLAdESError(726275, "Invalid type cast");
  }

  @Override
  public void clear()
  {
    super.clear();
    FURI = SBXMLDefs.EmptyXMLString;
  }

  @Override
  public boolean isEmpty()
  {
    int len = 0;
    // Base-class state is ignored here, so only the URI length decides emptiness.
    len = (FURI == null) ? 0 : FURI.length();
    return len == 0;
  }

  @Override
  public void loadFromXML(TElXMLDOMElement parent)
  {
    super.loadFromXML(parent);
    // The text is read from the given element itself, not from a child, so the caller passes the
    // SPURI element.
    FURI = SBXMLUtils.getStrictTextFromXMLElement(parent);
  }

  @Override
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter)
  {
    TElXMLDOMElement result = null;
    TElXMLDOMElement parent;
    parent = super.saveToXML(doc, formatter);
    // The text is appended even when it is empty, so an empty URI still yields an element.
    TElXMLCustomFormatter.appendText(TElXMLCustomFormatter.class, formatter, parent, FURI, (short)0);
    result = parent;
    return result;
  }

  public String getURI()
  {
    return FURI;
  }

  public void setURI(String newValue)
  {
    FURI = newValue;
  }

  /**
   * Only the base constructor runs here, so FURI stays null until it is set or loaded.
   */
  public TElXMLSPURI()
  {
    super();
  }

  /**
   * Always builds this exact class, whatever class__ is.
   */
  public static TElXMLSPURI create__fpcvirtualclassmethod__(Class class__, short version, String name, boolean needCreateChildObjects)
  {
    return new TElXMLSPURI(version, name, needCreateChildObjects);
  }

  // Dispatches to the given class's create__fpcvirtualclassmethod__ by reflection.
  public static TElXMLSPURI create(Class class__, short version, String name, boolean needCreateChildObjects)
  {
    // The holder is bound to the named static method with this exact parameter signature, and its
    // result is cast to TElXMLSPURI.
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

    public final TElXMLSPURI invoke(short version, String name, boolean needCreateChildObjects)
    {
      return ((TElXMLSPURI)invokeObjectFunc(new Object[] {version, name, needCreateChildObjects}));
    }
  }

  static {
    fpc_init_typed_consts_helper();
  }

}
