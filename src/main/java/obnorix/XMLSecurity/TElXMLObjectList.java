/*
 * Holds a list of TElXMLObject items and owns them: clear, delete and Destroy call Free on the
 * items they remove. The list rejects null items and checks bounds on getObject and delete.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLSecurityError;

public class TElXMLObjectList extends TObject {
  protected ArrayList FObjects
  	= new ArrayList();

  public final int getCount() {
    return FObjects.getCount();
  }

  public final TElXMLObject getObject(int Index) {
    // Valid indexes run from 0 to getCount()-1; for example, index 3 in a list of 3 throws 724995.
    if ((Index < 0) || (getCount() <= Index))
    	throw new EElXMLSecurityError(724995, "Index out of bounds (%d).", Index);

    return (TElXMLObject) FObjects.getItem(Index);
  }

  public void Destroy() {
    clear();
    Object[] objectsHolder = new Object[] { FObjects };
    SBUtils.freeAndNil(objectsHolder);
    FObjects = (ArrayList) objectsHolder[0];
    super.Destroy();
  }

  /**
   * Returns -1 for null without adding it; otherwise returns the result of add_2.
   */
  public final int add(TElXMLObject AObject) {
    int result = 0;

    if (AObject == null)
    	result = -1;
    else
    	result = FObjects.add_2(AObject);

    return result;
  }

  /**
   * Frees each item and clears its slot before the list itself is emptied.
   */
  public final void clear() {
    {
    	for (int index = 0; index <= (FObjects.getCount() - 1); index++ ) {
        ((TElXMLObject) FObjects.getItem(index)).Free();
        FObjects.setItem(index, null);
      }
    }
    FObjects.clear();
  }

  /**
   * The item is freed before it is removed, so callers must not keep references to it.
   */
  public final void delete(int Index) {
    if ((Index < 0) || (getCount() <= Index))
    	throw new EElXMLSecurityError(724995, "Index out of bounds (%d).", Index);

    ((TElXMLObject) FObjects.getItem(Index)).Free();
    FObjects.removeAt(Index);
  }

  /**
   * Silently ignores null. Index is not range-checked here; it goes straight to the list's insert.
   */
  public final void insert(int Index, TElXMLObject AObject) {
    if (AObject != null)
    	FObjects.insert(Index, AObject);
  }

  static  {
    TElXMLObjectList.fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
