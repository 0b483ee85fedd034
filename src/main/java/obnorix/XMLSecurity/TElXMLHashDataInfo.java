/*
 * Models a HashDataInfo AdES element: a uri attribute plus a Transforms chain, together with
 * in-memory input (raw bytes or a DOM node) that the chain processes. loadFromXML and saveToXML
 * map the uri attribute and Transforms child to and from XML on top of the base element handling.
 * getHashData runs the chain over URIData when it has bytes, else over URINode. Neither input is
 * read from or written to XML here, so a caller must set one before hashing.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLHashDataInfo extends TElXMLAdESElement
{
  protected TElXMLTransformChain FTransformChain;
  protected String FURI;
  protected byte[] FURIData;
  protected TElXMLDOMNode FURINode;
  
  static {
    fpc_init_typed_consts_helper();
  }
  
  /**
   * Builds a new, empty instance with this object's version but the default element name, whatever
   * name this object was created with.
   */
  protected TElXMLAdESElement createInstance() {
    TElXMLAdESElement result = null;
    
    result = new TElXMLHashDataInfo(FVersion);
    return result;
  }
  
  public  TElXMLHashDataInfo(short version) {
  	super(version, "HashDataInfo", false);
    
    // The chain receives the namespace URI that the base constructor left in FNamespaceURI.
    FTransformChain = new TElXMLTransformChain(FNamespaceURI);
    FURI = SBXMLDefs.EmptyXMLString;
  }
  
  public  TElXMLHashDataInfo(short version, String name) {
  	super(version, name, false);
    
    FTransformChain = new TElXMLTransformChain(FNamespaceURI);
    FURI = SBXMLDefs.EmptyXMLString;
  }
  
  public  TElXMLHashDataInfo(short version, String name, boolean useFinalNS) {
  	super(version, name, useFinalNS);
    
    FTransformChain = new TElXMLTransformChain(FNamespaceURI);
    FURI = SBXMLDefs.EmptyXMLString;
  }
  
  /**
   * The chain and the uri data are released, but for URINode only the reference is dropped; the
   * node itself is not freed here.
   */
  public void Destroy() {
    Object[] chainRef = new Object[] { FTransformChain };
    SBUtils.freeAndNil(chainRef);
    FTransformChain = (TElXMLTransformChain) chainRef[0];
    String[] uriRef = new String[1];
    system.fpc_initialize_array_unicodestring(uriRef, 0);
    uriRef[0] = FURI;
    SBUtils.releaseString(uriRef);
    FURI = uriRef[0];
    byte[][] uriDataRef = new byte[1][];
    system.fpc_initialize_array_dynarr(uriDataRef, 0);
    uriDataRef[0] = FURIData;
    SBUtils.releaseArray(uriDataRef);
    FURIData = uriDataRef[0];
    FURINode = null;
    super.Destroy();
  }
  
  public void assign(TElXMLAdESElement source) {
    throw new EElXMLAdESError("Not implemented");
  }
  
  /**
   * URIData and URINode are left in place, so a later getHashData still sees them.
   */
  public void clear() {
    super.clear();
    
    FURI = SBXMLDefs.EmptyXMLString;
    FTransformChain.clear();
  }
  
  public boolean isEmpty() {
    boolean result = false;
    
    // Only the uri and the transform count decide emptiness; URIData and URINode are not
    // considered.
    result = ((FURI == null ? 0 : FURI.length()) == 0) && (FTransformChain.getCount() == 0);
    return result;
  }
  
  public void loadFromXML(TElXMLDOMElement element) {
    TElXMLDOMElement child;
    
    super.loadFromXML(element);
    
    FURI = element.getAttribStrings("uri");
    
    // Transforms is optional; when it is absent the chain is not loaded from XML.
    child = SBXMLSec.findChildElementXAdES(element, "Transforms", FNamespaceURI);
    if (child != null)
      FTransformChain.loadFromXML(child);
  }
  
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument xmldoc, TElXMLCustomFormatter formatter) {
    TElXMLDOMElement result = null;
    
    result = super.saveToXML(xmldoc, formatter);
    // The uri attribute and Transforms child are added to the element the base method built.
    result.setAttribStrings("uri", FURI);
    
    TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, FTransformChain, xmldoc);
    return result;
  }
  
  public final byte[] getHashData() {
    byte[] result = new byte[0];
    int len;
    
    byte[] uriData = getURIData();
    len = (uriData != null ? uriData.length : 0);
    // Byte input wins over the node: 10 bytes in URIData are transformed even when URINode is set,
    // while a null or zero-length URIData falls back to URINode, and with neither set an error is
    // raised.
    if (len <= 0)
      if (getURINode() != null)
        result = getTransformChain().transformData(getURINode(), (short) (1));
      else
        throw new EElXMLAdESError(725505, "Reference requires a context");
    else
      result = getTransformChain().transformData(getURIData(), (short) (1));
    
    return result;
  }
  
  public TElXMLTransformChain getTransformChain() { return FTransformChain; }
  public void setTransformChain(TElXMLTransformChain value) { FTransformChain = value; }
  
  public String getURI() { return FURI; }
  public void setURI(String value) { FURI = value; }
  
  public byte[] getURIData() { return FURIData; }
  public void setURIData(byte[] value) { FURIData = value; }
  
  public TElXMLDOMNode getURINode() { return FURINode; }
  public void setURINode(TElXMLDOMNode value) { FURINode = value; }

  public TElXMLHashDataInfo() {}

  public static TElXMLHashDataInfo create__fpcvirtualclassmethod__(Class c, short version,
      String name, boolean useFinalNS) {
    return new TElXMLHashDataInfo(version, name, useFinalNS);
  }

  // Dispatches to the class-specific virtual constructor through reflection
  public static TElXMLHashDataInfo create(Class c, short version, String name, boolean useFinalNS) {
    // The helper binds to the static method create__fpcvirtualclassmethod__ on class c, whose
    // parameter list starts with a Class, and is copied into procVar before being invoked.
    __fpc_virtualclassmethod_pv_t195 procVar = new __fpc_virtualclassmethod_pv_t195();
    Class[] paramTypes = new Class[4];
    paramTypes[0] = Class.class;
    paramTypes[1] = short.class;
    paramTypes[2] = String.class;
    paramTypes[3] = boolean.class;
    new __fpc_virtualclassmethod_pv_t195(c, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
    return procVar.invoke(version, name, useFinalNS);
  }

  public static void fpc_init_typed_consts_helper() {}

  private static final class __fpc_virtualclassmethod_pv_t195 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t195(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
    }

    public __fpc_virtualclassmethod_pv_t195(TMethod method) {
      super(method);
    }

    public __fpc_virtualclassmethod_pv_t195() {}

    /**
     * Boxes the three arguments and casts the returned object back to TElXMLHashDataInfo.
     */
    public final TElXMLHashDataInfo invoke(short version, String name, boolean useFinalNS) {
      Object[] args = new Object[3];
      args[0] = version;
      args[1] = name;
      args[2] = useFinalNS;
      return (TElXMLHashDataInfo) invokeObjectFunc(args);
    }
  }

}
