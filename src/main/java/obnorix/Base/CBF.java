/*
 * Enumeration callback that gathers system store names: it casts pvArg to TElStringList, appends
 * the string read from pvSystemStore when that list is non-null, and then returns true.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

class CBF extends TObject implements JNI.PFN_CERT_ENUM_SYSTEM_STORE
{
  static
  {
    fpc_init_typed_consts_helper();
  }

  public final boolean callback(JNI.Pointer pvSystemStore, int dwFlags, JNI.CERT_SYSTEM_STORE_INFO pStoreInfo, Object pvReserved, Object pvArg)
  {
    boolean result = false;
    TElStringList list = null;
    list = (TElStringList)pvArg;
    if (list != null)
    {
      final String st = pvSystemStore.getContentAsString(true);
      list.add(st);
    }
    result = true;
    return result;

  }
  public CBF()
  {
  }

  public static void fpc_init_typed_consts_helper(){}
}
