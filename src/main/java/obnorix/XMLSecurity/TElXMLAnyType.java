/*
 * XAdES element that carries arbitrary XML, kept as a DOM node in FValue that this instance owns
 * and frees whenever it is replaced, cleared or destroyed. Loading checks the element's name and
 * namespace through the base class and then stores a deep copy of the whole element. Saving works
 * in one of two ways: with FName set, it wraps copies of the stored node's children in a new
 * element; with no name, it copies the stored node itself into the target document. assign and
 * clone_2 copy the node deeply, so instances never share it.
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

public class TElXMLAnyType extends TElXMLAdESElement {
  static {
    fpc_init_typed_consts_helper();
  }

  /**
   * Owned by this instance; every path that replaces it frees the old node first.
   */
  protected TElXMLDOMNode FValue;

  @Override
  protected TElXMLAdESElement createInstance()
  {
    Object result = null;
    // The new instance gets only the version; assign, called from clone_2, then supplies the name
    // and value.
    result = new TElXMLAnyType(FVersion);
    return (TElXMLAdESElement) result;
  }

  /**
   * The old node is freed and the given node is stored without copying, so this object takes
   * ownership of it.
   */
  public final void setValue(TElXMLDOMNode value)
  {
    Object[] valueRef = new Object[] {FValue};
    SBUtils.freeAndNil(valueRef);
    FValue = (TElXMLDOMNode) valueRef[0];
    FValue = value;
  }

  /**
   * Calls the inherited saveToXML, which only creates the empty named element, skipping this
   * class's copying of content. It is for subclasses that build their own content.
   */
  protected final TElXMLDOMElement parentSaveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter state)
  {
    Object result = null;
    result = super.saveToXML(document, state);
    return (TElXMLDOMElement) result;
  }

  @Override
  public void Destroy()
  {
    Object[] valueRef = new Object[] {FValue};
    SBUtils.freeAndNil(valueRef);
    FValue = (TElXMLDOMNode) valueRef[0];
    super.Destroy();
  }

  @Override
  public void assign(TElXMLAdESElement source)
  {
    // Any other element type is rejected before anything is changed.
    if (!(source instanceof TElXMLAnyType))
    {
      throw new EElXMLAdESError(726275, "Invalid type cast");
    }

    super.assign(source);
    Object[] valueRef = new Object[] {FValue};
    SBUtils.freeAndNil(valueRef);
    FValue = (TElXMLDOMNode) valueRef[0];
    // A null source value leaves this instance empty; otherwise a deep clone is taken so the two
    // objects never share a node.
    if (((TElXMLAnyType)source).FValue != null) {
      FValue = ((TElXMLAnyType)source).FValue.cloneNode(true);
    }

  }

  @Override
  public void clear()
  {
    super.clear();
    Object[] valueRef = new Object[] {FValue};
    SBUtils.freeAndNil(valueRef);
    FValue = (TElXMLDOMNode) valueRef[0];
  }

  @Override
  public boolean isEmpty()
  {
    return !(FValue != null);
  }

  @Override
  public void loadFromXML(TElXMLDOMElement element)
  {
    super.loadFromXML(element);
    // The base call has already cleared, and so freed, any previous value and checked the name and
    // namespace, so a mismatch throws before any copy is taken.
    FValue = element.cloneNode(true);
  }

  @Override
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter state)
  {
    Object result = null;
    TElXMLDOMNode child = null;
    if (document != null)
    {
      // A null name is treated the same as an empty one.
      if (((FName == null) ? 0 : FName.length()) > 0)
      {
        result = super.saveToXML(document, state);
        if (FValue != null)
        {
          // Only the stored node's children are deep-cloned into the target document, not the node
          // itself. For example, a stored element a with child b and some text, saved with FName
          // X, yields X holding b and the text.
          child = FValue.getFirstChild();
          while (child != null)
          {
            ((TElXMLDOMElement)result).appendChild(child.cloneNode(true, document));
            child = child.getNextSibling();
          }

        }

      }
      else
      {
        // Without a name, the stored node itself is cloned into the document, returned, and
        // remembered as FXMLElement; an empty value gives null.
        result = (FValue == null) ? (null) : ((TElXMLDOMElement)FValue.cloneNode(true, document));
        FXMLElement = (TElXMLDOMElement)result;
      }

    }
    else
    {
      throw new EElXMLAdESError(725002, "No XML document available.");
    }

    return (TElXMLDOMElement) result;
  }

  public TElXMLDOMNode getValue()
  {
    Object result = null;
    result = FValue;
    return (TElXMLDOMNode) result;
  }

  public TElXMLAnyType()
  {
  }

  /**
   * Static creator that create reaches through reflection; the VMT argument is not used here.
   */
  public static TElXMLAnyType create__fpcvirtualclassmethod__(Class VMT, short version, String name, boolean signed)
  {
    Object result = null;
    result = new TElXMLAnyType(version, name, signed);
    return (TElXMLAnyType) result;
  }

  // Calls the create__fpcvirtualclassmethod__ of the given class
  public static TElXMLAnyType create(Class VMT, short version, String name, boolean signed)
  {
    __fpc_virtualclassmethod_pv_t47 method = new __fpc_virtualclassmethod_pv_t47();
    Class[] paramTypes = new Class[] {Class.class, short.class, String.class, boolean.class};
    new __fpc_virtualclassmethod_pv_t47(VMT, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(method);
    return method.invoke(version, name, signed);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  public TElXMLAnyType(short version)
  {
    super(version);
  }

  public TElXMLAnyType(short version, String name)
  {
    super(version, name);
  }

  public TElXMLAnyType(short version, String name, boolean signed)
  {
    super(version, name, signed);
  }

  private static final class __fpc_virtualclassmethod_pv_t47 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t47(Object target, String methodName, Class[] paramTypes)
    {
      super(target, methodName, paramTypes);
    }

    public __fpc_virtualclassmethod_pv_t47(TMethod method)
    {
      super(method);
    }

    public __fpc_virtualclassmethod_pv_t47()
    {
    }

    public final TElXMLAnyType invoke(short version, String name, boolean signed)
    {
      return (TElXMLAnyType) invokeObjectFunc(new Object[] {version, name, signed});
    }
  }

}
