/*
 * Enumeration callback for physical stores: it casts pvArg to TElStringList and, when that list is
 * non-null, appends pwszStoreName, then returns true.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

class CBFPhysical extends TObject implements JNI.PFN_CERT_ENUM_PHYSICAL_STORE
{
  static
  {
    fpc_init_typed_consts_helper();
  }

  public final boolean callback(JNI.Pointer pvSystemStore, int dwFlags, String pwszStoreName, JNI.CERT_SYSTEM_STORE_INFO pStoreInfo, Object pvReserved, Object pvArg)
  {
    boolean result = false;
    TElStringList list = null;
    list = (TElStringList)pvArg;
    if (list != null)
      list.add(pwszStoreName);
    result = true;
    return result;

  }
  public CBFPhysical()
  {
  }

  public static void fpc_init_typed_consts_helper(){}
}
