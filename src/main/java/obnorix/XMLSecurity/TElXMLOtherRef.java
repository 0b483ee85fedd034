/*
 * Defines the XAdES OtherRef element as a TElXMLAnyType under the local name OtherRef, adding no
 * fields of its own. Content is loaded and saved by the base class. createInstance and create
 * ensure that copies and factory-built objects have this class rather than the base type.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElXMLOtherRef extends TElXMLAnyType {
  /**
   * Gives the base class a fresh instance of this type with the same version and the default local
   * name OtherRef.
   */
  protected TElXMLAdESElement createInstance()
  {
    TElXMLAdESElement result = null;
    result = new TElXMLOtherRef(FVersion);
    return result;
  }

  public TElXMLOtherRef(short AVersion) {
    super (AVersion,  "OtherRef", false);
  }

  /**
   * Same as the one-argument constructor, but takes a different local name, for example when the
   * element is reused under another tag.
   */
  public TElXMLOtherRef(short AVersion, String ALocalName) {
    super (AVersion,  ALocalName, false);
  }

  /**
   * The second argument is passed straight to the base constructor's second parameter.
   */
  public TElXMLOtherRef(short AVersion, String ANamespaceURI, boolean ACreateChildElements) {
    super (AVersion,  ANamespaceURI, ACreateChildElements);
  }

  /**
   * Static factory that create finds by name. It passes ALocalName into the three-argument
   * constructor.
   */
  public static TElXMLOtherRef create__fpcvirtualclassmethod__(Class Self, short AVersion, String ALocalName, boolean ACreateChildElements)
  {
    return new TElXMLOtherRef(AVersion, ALocalName, ACreateChildElements);
  }

  /**
   * The lookup uses four parameter types, including Class, on Self. invoke passes only the three
   * values after Self, and the result is cast to TElXMLOtherRef.
   */
  public static TElXMLOtherRef create(Class Self, short AVersion, String ALocalName, boolean ACreateChildElements)
  {
    // looks up create__fpcvirtualclassmethod__ on the given class and calls it
    __fpc_virtualclassmethod_pv_t1540 createProc = new __fpc_virtualclassmethod_pv_t1540();
    new __fpc_virtualclassmethod_pv_t1540(Self, "create__fpcvirtualclassmethod__",
        new Class[] { Class.class, short.class, String.class, boolean.class }).fpcDeepCopy(createProc);
    return createProc.invoke(AVersion, ALocalName, ACreateChildElements);
  }

  /**
   * Typed wrapper around a procedure variable, so invoke returns TElXMLOtherRef instead of Object.
   */
  private static final class __fpc_virtualclassmethod_pv_t1540 extends FpcBaseProcVarType {
    public final obnorix.XMLSecurity.TElXMLOtherRef invoke(short AVersion, String ALocalName, boolean ACreateChildElements) {
      java.lang.Object result = null;
      result = invokeObjectFunc(new java.lang.Object []{ AVersion, ALocalName, ACreateChildElements });
      return (TElXMLOtherRef)result;
    }

    public __fpc_virtualclassmethod_pv_t1540(java.lang.Object AObject, java.lang.String AMethodName, java.lang.Class[] AMethodArgs)  {
      super(AObject,  AMethodName,  AMethodArgs);
    }

    public __fpc_virtualclassmethod_pv_t1540(TMethod AMethod) {
      super(AMethod);
    }

    public __fpc_virtualclassmethod_pv_t1540()  {
    }
  }

  /**
   * Leaves the base class to set up the object on its own, with no version or local name given.
   */
  public TElXMLOtherRef(){}
  static  {
    TElXMLOtherRef.fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
