/*
 * Represents an address node that pairs a list of postal addresses with one electronic address,
 * both created with the node and owned by it. assign, clear and isEmpty first act on the base node
 * and then on both children. loadFromXML and saveToXML read and write the two children as
 * sub-elements in the namespace of the node's TSL version. The static create looks up a
 * class-specific factory by name at run time and returns its result.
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

public class TElTSLAddress extends  TElTSLNode {

  protected TElTSLPostalAddressList FPostalAddresses = new  TElTSLPostalAddressList();

  protected TElTSLElectronicAddress FElectronicAddress = new  TElTSLElectronicAddress();

  public  TElTSLAddress(){
    super();
  }

  public   TElTSLAddress(String  AName){
    super(AName);
  }

  /**
   * Each field goes into a one-element array so freeAndNil can replace the reference, and is then
   * read back into the field. Both children are released before the base destructor runs.
   */
  public   void  Destroy(){
    Object[] temp0 = new Object[] { FPostalAddresses};
    SBUtils.freeAndNil(temp0);
    FPostalAddresses = (TElTSLPostalAddressList) temp0[0];
    Object[] temp3 = new Object[] { FElectronicAddress};
    SBUtils.freeAndNil(temp3);
    FElectronicAddress = (TElTSLElectronicAddress) temp3[0];
    super.Destroy();
  }

  public   void  assign(TElTSLNode ANode){
    // The type check comes before any copying, so a node of another class throws EElTSLError and
    // leaves this one unchanged.
    if (!((ANode instanceof TElTSLAddress))) throw new EElTSLError(741381,"Invalid type cast");
    super.assign((ANode));
    FPostalAddresses.assign(((TElTSLAddress)ANode).FPostalAddresses);
    FElectronicAddress.assign(((TElTSLAddress)ANode).FElectronicAddress);
  }

  public   void  clear(){
    super.clear();
    FPostalAddresses.clear();
    FElectronicAddress.clear();
  }

  public   boolean  isEmpty(){
    boolean  Result = false;
    // Only the two children count: the result is true when both are empty, whatever the base node
    // holds.
    Result =  ((FPostalAddresses.isEmpty()) &&  (FElectronicAddress.isEmpty()));
    return Result;
  }

  public   void  loadFromXML(TElXMLDOMElement AElement,short AVersion){
    TElXMLDOMElement VElement = null;
    String VNamespace = SBStrUtils.EmptyString;

    super.loadFromXML(AElement,AVersion);

    // The namespace depends on AVersion, so a child in another version's namespace is not found. A
    // missing child leaves its member as it was rather than clearing it.
    VNamespace = SBTrustedListCore.getTSLNamespaceURI(AVersion);
    VElement = SBXMLUtils.findChildElement(AElement,"PostalAddresses",VNamespace);
    if (VElement != null) {
      FPostalAddresses.loadFromXML(VElement,AVersion);
    }
    VElement = SBXMLUtils.findChildElement(AElement,"ElectronicAddress",VNamespace);
    if (VElement != null) {
      FElectronicAddress.loadFromXML(VElement,AVersion);
    }
  }

  public   TElXMLDOMElement  saveToXML(TElXMLDOMDocument AContext,TElXMLCustomFormatter AFormatter){
     TElXMLDOMElement  Result = null;
    String VNamespace = SBStrUtils.EmptyString;

    Result = super.saveToXML(AContext,AFormatter);
    VNamespace = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
    // Each child gets this node's FTSLVersion before it is appended, so both children are written
    // for the same version as their parent.
    FPostalAddresses.FTSLVersion = FTSLVersion;
    TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class,AFormatter,Result,FPostalAddresses,AContext);
    FElectronicAddress.FTSLVersion = FTSLVersion;
    TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class,AFormatter,Result,FElectronicAddress,AContext);
    return Result;
  }

  /**
   * Returns the owned list itself, not a copy, so changes made through it change this node.
   */
  public  TElTSLPostalAddressList  getPostalAddresses(){
     TElTSLPostalAddressList  Result = null;
    Result = FPostalAddresses ;
    return Result;
  }

  public  TElTSLElectronicAddress  getElectronicAddress(){
     TElTSLElectronicAddress  Result = null;
    Result = FElectronicAddress ;
    return Result;
  }

  // Dispatches to the virtual class constructor of the given class
  public static TElTSLAddress create(Class _class, String  AName)
  {
    CreateProcVar prv = new CreateProcVar();
    // Binds a proc var to the static method named create__fpcvirtualclassmethod__ with (Class,
    // String) parameters on _class, copies that binding into prv and calls it with AName. invoke
    // casts the result to TElTSLAddress.
    new CreateProcVar(_class, "create__fpcvirtualclassmethod__",  new Class[]{Class.class,String.class }).fpcDeepCopy(prv);
    return prv.invoke (AName);
  }

  public static TElTSLAddress create__fpcvirtualclassmethod__(Class _class, String  AName)
  {
    return new TElTSLAddress(AName);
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

    public final TElTSLAddress invoke (String  AName) {
      return (TElTSLAddress) this.invokeObjectFunc (new Object[] {AName});
    }
  }

  /**
   * Empty hook, run once from the static initializer when the class loads.
   */
  public static void fpc_init_typed_consts_helper(){}

  static {
    fpc_init_typed_consts_helper();
  }
}
