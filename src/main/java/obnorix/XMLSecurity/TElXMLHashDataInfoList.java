/*
 * Owns a list of HashDataInfo objects. add skips null and returns the new index or -1. delete and
 * clear call Free on each removed item before dropping it. Destroy clears first and then frees the
 * storage. Items handed to add or insert therefore belong to the list and must not be freed
 * elsewhere.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;

public class TElXMLHashDataInfoList extends TObject
{
  protected ArrayList FHashes = new ArrayList();
  
  static {
    fpc_init_typed_consts_helper();
  }
  
  public void Destroy() {
    
    // Clearing first frees every item; freeing only the storage would not free the items it holds.
    clear();
    Object[] hashesRef = new Object[] { FHashes };
    SBUtils.freeAndNil(hashesRef);
    FHashes = (ArrayList) hashesRef[0];
    super.Destroy();
  }
  
  public final int add(TElXMLHashDataInfo info) {
    int result = 0;
    
    result = -1;
    if (info == null)
      return result;

    result = FHashes.add_2(info);
    return result;
  }
  
  public final void insert(int I, TElXMLHashDataInfo info) {
    FHashes.insert(I, info);
  }
  
  public final void delete(int I) {
    if ((I < 0) || (getCount() <= I))
      throw new EElXMLAdESError(724995, "Index out of bounds (%d).", I);

    ((TElXMLHashDataInfo) FHashes.getItem(I)).Free();
    FHashes.removeAt(I);
  }
  
  public final void clear() {
    int i, i_end;
    
    for (i = 0, i_end = FHashes.getCount() - 1; i <= i_end; i++) {
      ((TElXMLHashDataInfo) FHashes.getItem(i)).Free();
      // Each slot is nulled after Free, so the list holds no reference to a freed item before the
      // final clear.
      FHashes.setItem(i, null);
    }
    
    FHashes.clear();
  }
  
  public final TElXMLHashDataInfo getHashDataInfo(int I) {
    TElXMLHashDataInfo result = null;
    
    if ((I < 0) || (getCount() <= I))
      throw new EElXMLAdESError(724995, "Index out of bounds (%d).", I);

    result = (TElXMLHashDataInfo) FHashes.getItem(I);
    return result;
  }
  
  public final int getCount() { return FHashes.getCount(); }

  public static void fpc_init_typed_consts_helper() {}

}
