/*
 * Keeps an ordered list of TElTSLAnyType items that it owns. The list frees an item when it is
 * deleted, and frees all items when the list is cleared, reassigned or destroyed. Indexed reads go
 * through a bounds check that throws EElTSLError carrying the bad index. assign builds a fresh
 * deep copy of every source item, and isEmpty is true only when the list has no items.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElTSLAnyTypeList extends  TElTSLNode {

  protected ArrayList FItems = new  ArrayList();

  protected final void  clearItems(){
    int i = 0;
    {
      i = 0 ;
      int stop = FItems.getCount() - 1;
      if (i <= stop) do {
        ((TElTSLAnyType)FItems.getItem(i)).Free();
        FItems.setItem(i,null);
        i++;
      } while (!(i > stop));
    }
    FItems.clear();
  }

  public final  int  getCount(){
     int  Result = 0;
    Result = FItems.getCount() ;
    return Result;
  }

  protected final  TElTSLAnyType  getItem(int AIndex){
     TElTSLAnyType  Result = null;
    // Valid indexes are 0 to getCount() - 1. With 2 items, index 2 fails because getCount() <= 2.
    if  ((AIndex < 0) ||  (TElTSLAnyTypeList.this.getCount() <= AIndex)) throw new EElTSLError(741379,"Index out of bounds (%d).",AIndex);
    Result = (TElTSLAnyType)FItems.getItem(AIndex) ;
    return Result;
  }

  public  TElTSLAnyTypeList(){
    super();
  }

  public   TElTSLAnyTypeList(String  AName){
    super(AName);
  }

  public   void  Destroy(){
    clearItems();
    Object[] temp0 = new Object[] { FItems};
    SBUtils.freeAndNil(temp0);
    FItems = (ArrayList) temp0[0];
    super.Destroy();
  }

  public   void  assign(TElTSLNode ANode){
    TElTSLAnyType VItem = null;
    int i = 0;

    if (!((ANode instanceof TElTSLAnyTypeList))) throw new EElTSLError(741381,"Invalid type cast");
    super.assign((ANode));
    // Existing items are freed before copying, so assign replaces rather than merges.
    clearItems();
    {
      i = 0 ;
      int stop = ((TElTSLAnyTypeList)ANode).getCount() - 1;
      if (i <= stop) do {
        // Each copy is a new plain TElTSLAnyType whose assign deep-clones the source item's XML,
        // so the two lists share no items or nodes.
        VItem = new TElTSLAnyType();
        VItem.assign((TElTSLNode)((TElTSLAnyTypeList)ANode).getItems(i));
        FItems.add_2(VItem);
        i++;
      } while (!(i > stop));
    }
  }

  public   void  clear(){
    super.clear();
    clearItems();
  }

  public   boolean  isEmpty(){
    boolean  Result = false;
    Result = FItems.getCount() == 0;
    return Result;
  }

  public final  int  add(){
     int  Result = 0;
    // Appends a new empty item owned by the list and returns the result of FItems.add_2.
    Result = FItems.add_2(new TElTSLAnyType());
    return Result;
  }

  public final  int  add(TElTSLAnyType AValue){
     int  Result = 0;
    // A null value is not stored; the method returns -1 and the list is unchanged. A non-null
    // value becomes owned by the list.
    if (AValue != null) {
      Result = FItems.add_2(AValue);
    }
    else {
      Result = -1;
    }
    return Result;
  }

  public final void  insert(int AIndex,TElTSLAnyType AValue){
    // Passes AIndex and AValue straight to FItems. The inserted item becomes owned by the list
    // just like an added one.
    FItems.insert(AIndex,AValue);
  }

  public final void  delete(int AIndex){
    // The check runs before freeing, so an invalid index throws without touching any item.
    if  ((AIndex < 0) ||  (TElTSLAnyTypeList.this.getCount() <= AIndex)) throw new EElTSLError(741379,"Index out of bounds (%d).",AIndex);
    ((TElTSLAnyType)FItems.getItem(AIndex)).Free();
    FItems.removeAt(AIndex);
  }

  public   void  loadFromXML(TElXMLDOMElement AElement,short AVersion){
    throw new EElTSLError(741378,"Not implemented");
  }

  public   TElXMLDOMElement  saveToXML(TElXMLDOMDocument AContext,TElXMLCustomFormatter AFormatter){
    throw new EElTSLError(741378,"Not implemented");
  }

  /**
   * Gives public access to the bounds-checked getItem.
   */
  public final  TElTSLAnyType  getItems(int AIndex){
     TElTSLAnyType  Result = null;
    Result = TElTSLAnyTypeList.this.getItem(AIndex) ;
    return Result;
  }

  // Dispatches to the virtual class constructor of the given class
  public static TElTSLAnyTypeList create(Class _class, String  AName)
  {
    CreateProcVar prv = new CreateProcVar();
    new CreateProcVar(_class, "create__fpcvirtualclassmethod__",  new Class[]{Class.class,String.class }).fpcDeepCopy(prv);
    return prv.invoke (AName);
  }

  public static TElTSLAnyTypeList create__fpcvirtualclassmethod__(Class _class, String  AName)
  {
    return new TElTSLAnyTypeList(AName);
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

    public final TElTSLAnyTypeList invoke (String  AName) {
      return (TElTSLAnyTypeList) this.invokeObjectFunc (new Object[] {AName});
    }
  }

  public static void fpc_init_typed_consts_helper(){}

  static {
    fpc_init_typed_consts_helper();
  }
}
