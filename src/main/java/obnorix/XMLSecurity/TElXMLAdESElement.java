/*
 * Base class for XAdES elements. Each instance holds a local name, the XAdES version, and a
 * namespace URI looked up from that version and a signed flag. loadFromXML checks that a DOM
 * element matches this name and namespace before keeping it, and saveToXML creates an empty
 * element with them; subclasses add their content around these two calls. clone_2 needs
 * createInstance to be overridden and then applies assign. create uses reflection to reach the
 * static create__fpcvirtualclassmethod__ of a given class, so the concrete type can be chosen at
 * run time.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public abstract class TElXMLAdESElement extends TElXMLCustomElement {
  static {
    fpc_init_typed_consts_helper();
  }

  protected String FName;
  protected String FNamespaceURI;

  protected short FVersion;

  /**
   * The base raises EElXMLAdESError, so clone_2 only works in subclasses that override this to
   * return a fresh instance of their own type.
   */
  protected TElXMLAdESElement createInstance()
  {
    Object result = null;
    throw new EElXMLAdESError("Not implemented");
  }

  public TElXMLAdESElement(short version) {
    FVersion = version;
    FName = SBXMLDefs.EmptyXMLString;
    // With no name given, the element name is EmptyXMLString and the namespace is looked up as for
    // an unsigned element.
    FNamespaceURI = SBXMLAdES.getXAdESNamespaceURI(FVersion, false);
  }

  public TElXMLAdESElement(short version, String name) {
    FVersion = version;
    FName = name;
    FNamespaceURI = SBXMLAdES.getXAdESNamespaceURI(FVersion, false);
  }

  public TElXMLAdESElement(short version, String name, boolean signed) {
    FVersion = version;
    FName = name;
    // The signed flag is passed to the namespace lookup, so two elements of the same version can
    // resolve to different namespaces.
    FNamespaceURI = SBXMLAdES.getXAdESNamespaceURI(FVersion, signed);
  }

  @Override
  public void Destroy()
  {
    // releaseString takes its argument through a one-element array so it can write back the
    // released value, which is then stored back in the field.
    String[] nameRef = new String[] {FName};
    SBUtils.releaseString(nameRef);
    FName = nameRef[0];
    String[] namespaceRef = new String[] {FNamespaceURI};
    SBUtils.releaseString(namespaceRef);
    FNamespaceURI = namespaceRef[0];
    super.Destroy();
  }

  /**
   * Only the name is copied; version and namespace stay as this instance's constructor set them.
   * Subclasses extend this to copy their content.
   */
  public void assign(TElXMLAdESElement source)
  {
    FName = source.FName;
  }

  public final TElXMLAdESElement clone_2()
  {
    Object result = null;
    // The result is a new object of the concrete subclass type with this object's state applied
    // through assign.
    result = createInstance();
    ((TElXMLAdESElement)result).assign(this);
    return (TElXMLAdESElement) result;
  }

  public abstract boolean isEmpty();

  @Override
  public void loadFromXML(TElXMLDOMElement element)
  {
    // clear runs before validation, so an element that is then rejected still leaves this object
    // cleared.
    clear();
    if (element != null)
    {
      // Both local names are lower-cased before comparing, but the namespace must match exactly.
      // For example, a name of SigningTime accepts a local name of signingtime, but not in another
      // namespace.
      if (!((element instanceof TElXMLDOMElement) && (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(element.getLocalName()), SBStrUtils.stringToLowerInvariant(FName)) == 0) && (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), FNamespaceURI) == 0)))
      {
        throw new EElXMLAdESError(725009, "Invalid XML element: expected %s:%s element", SBXMLAdES.getXAdESVersionedPrefix(FNamespaceURI), FName);
      }

      FXMLElement = element;
    }
    else
    {
      throw new EElXMLAdESError(725003, "No XML element available.");
    }
  }

  @Override
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter state)
  {
    Object result = null;
    if (document != null)
    {
      // Only the empty named element is created and remembered in FXMLElement; subclasses append
      // their children to the returned element.
      FXMLElement = document.createElementNS(FNamespaceURI, FName);
      result = FXMLElement;
    }
    else
    {
      throw new EElXMLAdESError(725002, "No XML document available.");
    }

    return (TElXMLDOMElement) result;
  }

  public TElXMLAdESElement()
  {
  }

  /**
   * The base version returns null; create reaches a subclass's own static version through the
   * class passed in.
   */
  public static TElXMLAdESElement create__fpcvirtualclassmethod__(Class VMT, short version, String name, boolean signed)
  {
    return null;
  }

  // Calls the create__fpcvirtualclassmethod__ of the given class
  public static TElXMLAdESElement create(Class VMT, short version, String name, boolean signed)
  {
    // The proc var is bound by reflection to the static method of this name on VMT, deep-copied
    // into method, and then invoked with the remaining arguments.
    __fpc_virtualclassmethod_pv_t18 method = new __fpc_virtualclassmethod_pv_t18();
    Class[] paramTypes = new Class[] {Class.class, short.class, String.class, boolean.class};
    new __fpc_virtualclassmethod_pv_t18(VMT, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(method);
    return method.invoke(version, name, signed);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  public short getXAdESVersion()
  {
    return FVersion;
  }

  private static final class __fpc_virtualclassmethod_pv_t18 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t18(Object target, String methodName, Class[] paramTypes)
    {
      super(target, methodName, paramTypes);
    }

    public __fpc_virtualclassmethod_pv_t18(TMethod method)
    {
      super(method);
    }

    public __fpc_virtualclassmethod_pv_t18()
    {
    }

    public final TElXMLAdESElement invoke(short version, String name, boolean signed)
    {
      return (TElXMLAdESElement) invokeObjectFunc(new Object[] {version, name, signed});
    }
  }

}
