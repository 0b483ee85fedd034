/*
 * Holds the shared state and XML handling for one signature transform step: the algorithm URI, the
 * bytes or DOM nodes from the last run, the nodes it was applied to, and a loaded document.
 * Subclasses supply the three transformData overloads. The static entry points build an
 * FpcBaseProcVarType wrapper from a class, a method name and parameter types, then invoke it, so
 * their answers depend on the class passed in. loadFromXML resets the object, reads the Algorithm
 * attribute and rejects URIs the runtime class does not support. saveToXML writes a Transform
 * element in the xmldsig namespace. clearData releases the owned results, while the loaded
 * document is freed only in Destroy.
 */
package obnorix.XMLSecurity;

import java.util.EnumSet;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLTransformError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;

public abstract class TElXMLTransform extends TElXMLCustomElement {

  /**
   * Set from the class default at construction and from the Algorithm attribute on load. Both
   * clear and clearData empty it.
   */
  protected String FTransformAlgorithmURI;
  /**
   * Both the constructor and clearData copy an empty set into this field, so a transform starts
   * and restarts with no flags.
   */
  protected EnumSet<$SBXMLTransform$$InternEnum$1> FTransformProperties = EnumSet.noneOf($SBXMLTransform$$InternEnum$1.class);
  /**
   * Result of the byte overload of transformData. It is an empty array, not null, after
   * construction or clearData, unless a setter stores null.
   */
  protected byte[] FTransformedData;
  /**
   * This field and FTransformedNodes are released by clearData through freeAndNil, so this object
   * treats them as owned.
   */
  protected TElXMLDOMNode FTransformedNode;
  protected TElXMLDOMNodeList FTransformedNodes;
  /**
   * The input nodes are only dropped by clearData, not released, so they are not owned here.
   */
  protected TElXMLDOMNode FReferenceNode;
  protected TElXMLDOMNode[] FReferenceNodes;
  /**
   * Released only in Destroy; clear and clearData leave it in place.
   */
  protected TElXMLDOMDocument FLoadedDocument;

  /**
   * Clears the loaded/computed transformation data.
   */

  protected void clearData()
  {
    // Each owned reference goes through a one-element array because freeAndNil and releaseString
    // take their target by slot. Reading slot 0 back stores whatever the helper left there into
    // the field.
    FTransformedData = new byte[0];
    Object[] localObject = new Object[1];
    localObject[0] = FTransformedNode;
    SBUtils.freeAndNil(localObject);
    FTransformedNode = (TElXMLDOMNode)localObject[0];
    localObject = new Object[1];
    localObject[0] = FTransformedNodes;
    SBUtils.freeAndNil(localObject);
    FTransformedNodes = (TElXMLDOMNodeList)localObject[0];
    // The reference node is unlinked without freeing, unlike the two transformed-node fields
    // above.
    FReferenceNode = null;
    FReferenceNodes = new TElXMLDOMNode[0];
    String[] s = new String[1];
    s[0] = FTransformAlgorithmURI;
    SBUtils.releaseString(s);
    FTransformAlgorithmURI = s[0];
    // Resets FTransformProperties to no flags without assigning a new set to the field.
    system.fpc_enumset_copy(EnumSet.noneOf($SBXMLTransform$$InternEnum$1.class), FTransformProperties);
  }

  protected TElXMLTransform clone_2()
  {
    Object localObject = null;
    return (TElXMLTransform)localObject;
  }

  protected boolean concatTransforms(TElXMLTransform transform0, boolean applyLast)
  {
    // Do nothing in ancestor.
    return false;
  }

  public TElXMLTransform()
  {
    // getClass gives the runtime class, so a subclass instance starts with the URI that the
    // default lookup yields for that subclass.
    FTransformAlgorithmURI = getDefaultTransformAlgorithmURI(this.getClass());
    system.fpc_enumset_copy(EnumSet.noneOf($SBXMLTransform$$InternEnum$1.class), FTransformProperties);
    FTransformedData = new byte[0];
    FReferenceNodes = new TElXMLDOMNode[0];
    FTransformedNode = null;
    FTransformedNodes = null;
    FReferenceNode = null;
    FLoadedDocument = null;
  }

  @Override
  public void Destroy()
  {
    // Owned results go first, then the loaded document; the ancestor's Destroy runs last.
    clearData();
    Object[] localObject = new Object[1];
    localObject[0] = FLoadedDocument;
    SBUtils.freeAndNil(localObject);
    FLoadedDocument = (TElXMLDOMDocument)localObject[0];
    super.Destroy();
  }

  public String getTransformAlgorithmURI()
  {
    String result = "";
    return FTransformAlgorithmURI;
  }

  public void setTransformAlgorithmURI(String value)
  {
    FTransformAlgorithmURI = value;
  }

  @SuppressWarnings("unused")
  public static String getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__(Class Self)
  {
    String result = "";
    return SBXMLDefs.EmptyXMLString;
  }

  /**
   * Returns the default transform algorithm URI of the given transform class.
   */

  public static String getDefaultTransformAlgorithmURI(Class Self)
  {
    // A wrapper naming Self and the method is deep-copied into fpcVarT and invoked with no
    // arguments. The base method it names returns an empty XML string.
    DefaultUriProcVarType fpcVarT = new DefaultUriProcVarType();
    String result = "";
    (new DefaultUriProcVarType(Self, "getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__", new Class[] { Class.class })).fpcDeepCopy(fpcVarT);
    result = fpcVarT.invoke();
    return result;
  }

  @SuppressWarnings("unused")
  public static boolean isTransformAlgorithmSupported__fpcvirtualclassmethod__(Class Self, String algorithmURI)
  {
    boolean result = false;
    return false;
  }

  /**
   * Returns true if the specified algorithm URI is supported by the given transform class.
   */

  public static boolean isTransformAlgorithmSupported(Class Self, String algorithmURI)
  {
    // Same pattern as the default-URI lookup, with algorithmURI passed as the single argument. The
    // base method it names always answers false.
    IsSupportedProcVarType fpcVarT = new IsSupportedProcVarType();
    int result = 0;
    result = 0;
    (new IsSupportedProcVarType(Self, "isTransformAlgorithmSupported__fpcvirtualclassmethod__", new Class[] { Class.class, String.class })).fpcDeepCopy(fpcVarT);
    // The boolean passes through an int and back, so the result is simply the invoked method's
    // answer.
    result = fpcVarT.invoke(algorithmURI) ? 1 : 0;
    return result != 0;
  }

  @Override
  public void clear()
  {
    // Unlike clearData, this keeps the transformed data, the nodes and the loaded document. Only
    // the URI is emptied after the ancestor's reset.
    super.clear();
    FTransformAlgorithmURI = SBXMLDefs.EmptyXMLString;
  }

  @Override
  public void loadFromXML(TElXMLDOMElement xmlElement)
  {
    // clear runs first. A rejected element still leaves FXMLElement and the URI set from it,
    // because both are assigned before the support check throws error 725508.
    clear();
    if (xmlElement != null)
    {
      FXMLElement = xmlElement;
      FTransformAlgorithmURI = xmlElement.getAttribStrings("Algorithm");
      // Support is checked against the runtime class, so a URI accepted by one subclass can fail
      // on another.
      if (!isTransformAlgorithmSupported(this.getClass(), FTransformAlgorithmURI))
        throw new EElXMLTransformError(725508, "Bad transform algorithm.");
    }
    else
      throw new EElXMLTransformError(725003, "No XML element available.");
  }

  @Override
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument xmlDocument, TElXMLCustomFormatter formatter)
  {
    TElXMLDOMElement result = null;
    if (xmlDocument != null)
    {
      // The element is created and kept as FXMLElement but is not appended here. Placing it in the
      // tree is left to the caller.
      TElXMLDOMElement element = xmlDocument.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Transform");
      FXMLElement = element;
      element.setAttribStrings("Algorithm", FTransformAlgorithmURI);
      result = element;
    }
    else
      throw new EElXMLTransformError(725002, "No XML document available.");
    return result;
  }

  /**
   * Applies implemented transformation to the specified data.
   * @param data Input data.
   */

  public abstract short transformData(byte[] data);

  /**
   * Applies implemented transformation to the specified XML-element.
   * @param node Input XML-element.
   */

  public abstract short transformData(TElXMLDOMNode node, TElXMLDOMNode parentNode);

  /**
   * Applies implemented transformation to the specified XML-elements.
   * @param nodes Input XML-elements.
   */

  public abstract short transformData(TElXMLDOMNodeList nodes, TElXMLDOMNode[] parentNodes);

  /**
   * Contains the last transformed data.
   */

  public byte[] getTransformedData()
  {
    byte[] result = new byte[] {};
    return FTransformedData;
  }

  /**
   * Setters replace the reference without releasing the previous value. A node or node list set
   * through them is released later by clearData.
   */
  public void setTransformedData(byte[] value)
  {
    FTransformedData = value;
  }

  /**
   * Contains the last transformed XML-element.
   */

  public TElXMLDOMNode getTransformedNode()
  {
    TElXMLDOMNode result = null;
    return FTransformedNode;
  }

  public void setTransformedNode(TElXMLDOMNode value)
  {
    FTransformedNode = value;
  }

  /**
   * Contains the last transformed XML-elements.
   */

  public TElXMLDOMNodeList getTransformedNodes()
  {
    TElXMLDOMNodeList result = null;
    return FTransformedNodes;
  }

  public void setTransformedNodes(TElXMLDOMNodeList value)
  {
    FTransformedNodes = value;
  }

  /**
   * Contains the last XML-element used in transformation.
   */

  public TElXMLDOMNode getReferenceNode()
  {
    TElXMLDOMNode result = null;
    return FReferenceNode;
  }

  public void setReferenceNode(TElXMLDOMNode value)
  {
    FReferenceNode = value;
  }

  /**
   * Contains all XML-elements used in transformation.
   */

  public TElXMLDOMNode[] getReferenceNodes()
  {
    TElXMLDOMNode[] result = new TElXMLDOMNode[] {};
    return FReferenceNodes;
  }

  public void setReferenceNodes(TElXMLDOMNode[] value)
  {
    FReferenceNodes = value;
  }

  @SuppressWarnings("unused")
  public static TElXMLTransform create__fpcvirtualclassmethod__(Class Self)
  {
    TElXMLTransform result = null;
    return result;
  }

  /**
   * Instantiates the given transform class.
   */
  public static TElXMLTransform create(Class Self)
  {
    // Follows the same wrapper pattern as the lookups above. The base create method it names
    // returns null.
    CreateProcVarType fpcVarT = new CreateProcVarType();
    TElXMLTransform result = null;
    (new CreateProcVarType(Self, "create__fpcvirtualclassmethod__", new Class[] { Class.class })).fpcDeepCopy(fpcVarT);
    result = fpcVarT.invoke();
    return result;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    fpc_init_typed_consts_helper();
  }



  private static final class CreateProcVarType extends FpcBaseProcVarType
  { 
    public CreateProcVarType(Object AObject, String AClassMethName, Class[] AParamTypes)
    { 
       super(AObject, AClassMethName, AParamTypes);
    }

    public CreateProcVarType(TMethod value)
    {
       super(value);
    }

    public CreateProcVarType()
    {
       super();
    }

    public final TElXMLTransform invoke()
    {
      TElXMLTransform result = null;
      Object[] args = new Object[] {  }; 
      // invokeObjectFunc returns an Object that is cast to the declared result type. In the
      // boolean variant below, the cast unboxes the value, so a null return there would raise a
      // NullPointerException.
      return (TElXMLTransform)(invokeObjectFunc(args));
    }

};

  private static final class DefaultUriProcVarType extends FpcBaseProcVarType
  { 
    public DefaultUriProcVarType(Object AObject, String AClassMethName, Class[] AParamTypes)
    { 
       super(AObject, AClassMethName, AParamTypes);
    }

    public DefaultUriProcVarType(TMethod value)
    {
       super(value);
    }

    public DefaultUriProcVarType()
    {
       super();
    }

    public final String invoke()
    {
      String result = "";
      Object[] args = new Object[] {  }; 
      return (String)(invokeObjectFunc(args));
    }

};

  private static final class IsSupportedProcVarType extends FpcBaseProcVarType
  { 
    public IsSupportedProcVarType(Object AObject, String AClassMethName, Class[] AParamTypes)
    { 
       super(AObject, AClassMethName, AParamTypes);
    }

    public IsSupportedProcVarType(TMethod value)
    {
       super(value);
    }

    public IsSupportedProcVarType()
    {
       super();
    }

    public final boolean invoke(String algorithmURI)
    {
      boolean result = false;
      Object[] args = new Object[] { algorithmURI }; 
      return (Boolean)(invokeObjectFunc(args));
    }

};

}
