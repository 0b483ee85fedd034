/*
 * Keeps an ordered list of register requests that it owns, built on an ArrayList. add and insert
 * put requests in, and the indexed getter reads them back. delete, clear and Destroy call Free on
 * every request they remove, so a caller must not free a request that is still held here.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElU2FJSRegisterRequests extends TObject
{
  protected ArrayList FRequests = new ArrayList();

  static
  {
    fpc_init_typed_consts_helper();
  }
  
  public final int getCount()
  {
    int Result;

    Result = FRequests.getCount();
    return Result;
  }

  
  protected final TElU2FJSRegisterRequest getRegisterRequest(int i)
  {
    TElU2FJSRegisterRequest Result;

    Result = null;
    // Valid indices run from 0 to getCount()-1. With 3 items, i = 3 or i = -1 raises EElU2FError
    // 141313 before the list is touched.
    if ((i < 0) || (getCount() <= i))
      throw new EElU2FError(141313, "Index out of bounds (%d).", i);

    Result = (TElU2FJSRegisterRequest)(FRequests.getItem(i));
    return Result;
  }

  
  @Override
  public void Destroy()
  {
    // The requests are freed first, while the list that holds them still exists.
    clear();
    // freeAndNil receives the list through a one-element array so it can reset the reference, and
    // the result is copied back into FRequests.
    Object[] requests = new Object[] {FRequests};
    SBUtils.freeAndNil(requests);
    FRequests = (ArrayList)requests[0];
    super.Destroy();

  }

  
  public final int add(TElU2FJSRegisterRequest aRequest)
  {
    int Result;

    Result = -1;
    // A null request is not stored, and -1 tells the caller that nothing was added.
    if (aRequest == null)
      return Result;
    Result = FRequests.add_2(aRequest);
    return Result;
  }

  
  public final void insert(int i, TElU2FJSRegisterRequest aRequest)
  {
    FRequests.insert(i, aRequest);
  }

  
  public final void delete(int i)
  {
    if ((i < 0) || (getCount() <= i))
      throw new EElU2FError(141313, "Index out of bounds (%d).", i);

    ((TElU2FJSRegisterRequest)(FRequests.getItem(i))).Free();
    FRequests.removeAt(i);
  }

  
  public final void clear()
  {
    int i;

    // Each request is freed and its slot nulled before the list is emptied in one call.
    for (i = 0; i <= FRequests.getCount() - 1; i++)
    {
      ((TElU2FJSRegisterRequest)(FRequests.getItem(i))).Free();
      FRequests.setItem(i, null);
    }
    FRequests.clear();
  }

  // Property getter for RegisterRequests[i]
  public final TElU2FJSRegisterRequest tElU2FJSRegisterRequests$RegisterRequests$public$getter$196(int i)
  {
    return getRegisterRequest(i);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
