/*
 * Stores arbitrary XML content as the children of a private holder element that lives in the
 * node's own DOM document. Loading, assigning and saving all deep-clone child nodes. Reading
 * clones into that document and writing clones into the target element's owner document, so stored
 * content and output never share nodes. isEmpty and clear look only at the holder's children, and
 * getXMLValue exposes the holder for direct editing.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElTSLAnyType extends  TElTSLNode {

  protected TElXMLDOMElement FXMLValue;

  protected TElXMLDOMDocument FXMLDocument = new  TElXMLDOMDocument();

  protected final void  clearXMLValue(){
    // The loop always removes the current first child, so it never follows sibling links from a
    // node it has just detached. It ends when the holder has no children.
    while(FXMLValue.getFirstChild() != null) {
      FXMLValue.removeChild(FXMLValue.getFirstChild());
    }
  }

  public  TElTSLAnyType(){
    super();
    // The holder's name is never written, because saveToXML copies only its children.
    FXMLValue = FXMLDocument.createElement("dummy");
  }

  public   TElTSLAnyType(String  AName){
    super(AName);
    FXMLValue = FXMLDocument.createElement("dummy");
  }

  public   void  Destroy(){
    // The holder element is freed before the document that created it.
    Object[] temp0 = new Object[] { FXMLValue};
    SBUtils.freeAndNil(temp0);
    FXMLValue = (TElXMLDOMElement) temp0[0];
    Object[] temp1 = new Object[] { FXMLDocument};
    SBUtils.freeAndNil(temp1);
    FXMLDocument = (TElXMLDOMDocument) temp1[0];
    super.Destroy();
  }

  public   void  assign(TElTSLNode ANode){
    TElXMLDOMNode VNode = null;

    if (!((ANode instanceof TElTSLAnyType))) throw new EElTSLError(741381,"Invalid type cast");
    super.assign((ANode));
    // Clearing first makes assign replace the content instead of appending to it.
    clearXMLValue();
    VNode = ((TElTSLAnyType)ANode).FXMLValue.getFirstChild();
    while(VNode != null) {
      FXMLValue.appendChild(VNode.cloneNode(true,FXMLDocument));
      VNode = VNode.getNextSibling();
    }
  }

  public   void  clear(){
    super.clear();
    clearXMLValue();
  }

  public   boolean  isEmpty(){
    boolean  Result = false;
    Result = FXMLValue.getFirstChild() == null;
    return Result;
  }

  public   void  loadFromXML(TElXMLDOMElement AElement,short AVersion){
    TElXMLDOMNode VNode = null;

    super.loadFromXML(AElement,AVersion);
    // Existing children are kept. Every child node of AElement, not only elements, is cloned into
    // FXMLDocument and added after them.
    VNode = AElement.getFirstChild();
    while(VNode != null) {
      FXMLValue.appendChild(VNode.cloneNode(true,FXMLDocument));
      VNode = VNode.getNextSibling();
    }
  }

  public   TElXMLDOMElement  saveToXML(TElXMLDOMDocument AContext,TElXMLCustomFormatter AFormatter){
     TElXMLDOMElement  Result = null;
    TElXMLDOMNode VNode = null;

    Result = super.saveToXML(AContext,AFormatter);
    VNode = FXMLValue.getFirstChild();
    while(VNode != null) {
      // Cloning into the result's owner document leaves the stored nodes in place, so the node can
      // be saved again or into several documents.
      Result.appendChild(VNode.cloneNode(true,Result.getOwnerDocument()));
      VNode = VNode.getNextSibling();
    }
    return Result;
  }

  /**
   * Returns the live holder. Its children are the value, and its own name is ignored.
   */
  public  TElXMLDOMElement  getXMLValue(){
     TElXMLDOMElement  Result = null;
    Result = FXMLValue ;
    return Result;
  }

  // Dispatches to the virtual class constructor of the given class
  public static TElTSLAnyType create(Class _class, String  AName)
  {
    CreateProcVar prv = new CreateProcVar();
    new CreateProcVar(_class, "create__fpcvirtualclassmethod__",  new Class[]{Class.class,String.class }).fpcDeepCopy(prv);
    return prv.invoke (AName);
  }

  public static TElTSLAnyType create__fpcvirtualclassmethod__(Class _class, String  AName)
  {
    return new TElTSLAnyType(AName);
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

    public final TElTSLAnyType invoke (String  AName) {
      return (TElTSLAnyType) this.invokeObjectFunc (new Object[] {AName});
    }
  }

  public static void fpc_init_typed_consts_helper(){}

  static {
    fpc_init_typed_consts_helper();
  }
}
