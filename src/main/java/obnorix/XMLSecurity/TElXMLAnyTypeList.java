/*
 * Owning list of TElXMLAnyType items built on the base ArrayList: items added or inserted belong
 * to the list and are freed by delete, clear and Destroy. getItem and delete check the index and
 * raise EElXMLAdESError when it is out of range.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;

public class TElXMLAnyTypeList extends TObject {
  static {
    fpc_init_typed_consts_helper();
  }

  protected ArrayList FItems;

  public final int getCount()
  {
    Object result = null;
    result = FItems.getCount();
    return (int) result;
  }

  public final TElXMLAnyType getItem(int index)
  {
    Object result = null;
    // Valid indexes run from 0 to getCount()-1; for example, with 3 items, index 3 throws.
    if ((index < 0) || (getCount() <= index)) {
      throw new EElXMLAdESError(724995, "Index out of bounds (%d).", index);
    }

    result = (TElXMLAnyType)FItems.getItem(index);
    return (TElXMLAnyType) result;
  }

  @Override
  public void Destroy()
  {
    // Items are freed first, then the backing list itself.
    clear();
    Object[] itemsRef = new Object[] {FItems};
    SBUtils.freeAndNil(itemsRef);
    FItems = (ArrayList) itemsRef[0];
    super.Destroy();
  }

  public final void assign(TElXMLAnyTypeList source, short version)
  {
    int i = 0;
    TElXMLAnyType anyType = null;
    clear();
    for (i = 0; i <= source.FItems.getCount() - 1; i++) {
      // Each item is deep-copied through clone_2, so the two lists share no items; the version
      // argument takes no part.
      FItems.add_2(((TElXMLAnyType)source.FItems.getItem(i)).clone_2());
    }

  }

  public final int add(TElXMLAnyType anyType)
  {
    Object result = null;
    // A null item is not stored, and -1 is returned instead.
    if (anyType == null) {
      result = -1;
    }
    else {
      result = FItems.add_2(anyType);
    }

    return (int) result;
  }

  public final void insert(int index, TElXMLAnyType anyType)
  {
    FItems.insert(index, anyType);
  }

  public final void delete(int index)
  {
    if ((index < 0) || (getCount() <= index)) {
      throw new EElXMLAdESError(724995, "Index out of bounds (%d).", index);
    }

    ((TElXMLAnyType)FItems.getItem(index)).Free();
    FItems.removeAt(index);
  }

  public final void clear()
  {
    int i = 0;
    for (i = 0; i <= FItems.getCount() - 1; i++) {
      ((TElXMLAnyType)FItems.getItem(i)).Free();
      // Each slot is nulled as its item is freed, and then the list itself is emptied.
      FItems.setItem(i, null);
    }

    FItems.clear();
  }

  public TElXMLAnyTypeList()
  {
    super();
    FItems = new ArrayList();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
