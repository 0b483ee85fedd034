/*
 * Holds a URI string and an optional type string, read from and written to an XML element whose
 * text is the URI and whose "type" attribute is the type. The setters store both values directly
 * as plain strings. loadFromXML and saveToXML convert between these strings and the XML string
 * form with SBXMLUtils. isEmpty treats null and the empty string alike, so an unset node counts as
 * empty either way.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElTSLAttributedURI extends  TElTSLNode {

  protected String FURI = SBStrUtils.EmptyString;

  protected String FURIType = SBStrUtils.EmptyString;

  public  TElTSLAttributedURI(){
    super();
  }

  public   TElTSLAttributedURI(String  AName){
    super(AName);
  }

  public   void  Destroy(){
    // Each string is put into a one-element array, initialized by the runtime helper and loaded
    // with the field, so releaseString can replace it. The result is then copied back into the
    // field.
    String[] temp0 = new String[1];
    org.freepascal.rtl.system.fpc_initialize_array_unicodestring(temp0,0);
    temp0[0]  = FURI;
    SBUtils.releaseString(temp0);
    FURI = temp0[0];
    String[] temp1 = new String[1];
    org.freepascal.rtl.system.fpc_initialize_array_unicodestring(temp1,0);
    temp1[0]  = FURIType;
    SBUtils.releaseString(temp1);
    FURIType = temp1[0];
    super.Destroy();
  }

  public   void  assign(TElTSLNode ANode){
    if (!((ANode instanceof TElTSLAttributedURI))) throw new EElTSLError(741381,"Invalid type cast");
    super.assign((ANode));
    // Strings are immutable in Java, so sharing the source's references gives an independent copy.
    FURI = ((TElTSLAttributedURI)ANode).FURI;
    FURIType = ((TElTSLAttributedURI)ANode).FURIType;
  }

  public   void  clear(){
    // Uses the same release steps as Destroy, but the node stays usable afterwards.
    super.clear();
    String[] temp0 = new String[1];
    org.freepascal.rtl.system.fpc_initialize_array_unicodestring(temp0,0);
    temp0[0]  = FURI;
    SBUtils.releaseString(temp0);
    FURI = temp0[0];
    String[] temp1 = new String[1];
    org.freepascal.rtl.system.fpc_initialize_array_unicodestring(temp1,0);
    temp1[0]  = FURIType;
    SBUtils.releaseString(temp1);
    FURIType = temp1[0];
  }

  public   boolean  isEmpty(){
    boolean  Result = false;
    // Example: FURI "x" and FURIType null gives false, while both null or empty gives true.
    Result = (((FURI == null)?0:FURI.length()) == 0 &&  (((FURIType == null)?0:FURIType.length()) == 0));
    return Result;
  }

  public   void  loadFromXML(TElXMLDOMElement AElement,short AVersion){
    super.loadFromXML(AElement,AVersion);
    // The URI comes from the element's text through getStrictTextFromXMLElement, and the type from
    // the "type" attribute. Both replace the current values.
    FURI = SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(AElement));
    FURIType = SBXMLUtils.xmlStringToString(AElement.getAttribStrings("type"));
  }

  public   TElXMLDOMElement  saveToXML(TElXMLDOMDocument AContext,TElXMLCustomFormatter AFormatter){
     TElXMLDOMElement  Result = null;
    Result = super.saveToXML(AContext,AFormatter);
    // The attribute is written only when the type is non-empty. With FURIType empty only the text
    // is written; with "x" the element also gets type="x".
    if (((FURIType == null)?0:FURIType.length()) > 0) Result.setAttribStrings("type",SBXMLUtils.stringToXMLString(FURIType));
    // The URI text is always passed to the formatter, even when it is empty.
    TElXMLCustomFormatter.appendText(TElXMLCustomFormatter.class,AFormatter,Result,SBXMLUtils.stringToXMLString(FURI),(short)0);
    return Result;
  }

  public  String  getURI(){
     String  Result = SBStrUtils.EmptyString;
    Result = FURI ;
    return Result;
  }

  /**
   * Any value, including null, is stored as given. isEmpty and the length check in saveToXML treat
   * null as empty.
   */
  public   void  setURI(String  AValue){
    FURI = AValue;
  }

  public  String  getURIType(){
     String  Result = SBStrUtils.EmptyString;
    Result = FURIType ;
    return Result;
  }

  public   void  setURIType(String  AValue){
    FURIType = AValue;
  }

  // Dispatches to the virtual class constructor of the given class
  public static TElTSLAttributedURI create(Class _class, String  AName)
  {
    CreateProcVar prv = new CreateProcVar();
    new CreateProcVar(_class, "create__fpcvirtualclassmethod__",  new Class[]{Class.class,String.class }).fpcDeepCopy(prv);
    return prv.invoke (AName);
  }

  public static TElTSLAttributedURI create__fpcvirtualclassmethod__(Class _class, String  AName)
  {
    return new TElTSLAttributedURI(AName);
  }

  private final static class CreateProcVar extends FpcBaseProcVarType
  {
    public CreateProcVar(Object data, java.lang.String methodName, java.lang.Class[] args)
    {
      super(data, methodName, args);
    }

    public CreateProcVar(TMethod m)
    {
      super(m);
    }

    public CreateProcVar()
    {
      super();
    }

    public final TElTSLAttributedURI invoke (String  AName) {
      return (TElTSLAttributedURI) this.invokeObjectFunc (new Object[] {AName});
    }
  }

  public static void fpc_init_typed_consts_helper(){}

  static {
    fpc_init_typed_consts_helper();
  }
}
