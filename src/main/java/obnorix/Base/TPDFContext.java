/*
 * Holds a record with two 16-byte buffers and a 44-int array, all allocated in the constructor.
 * clone builds a new record and fills it through fpcDeepCopy, which passes each array to
 * fpc_copy_shallow_array.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

// Defines the `TPDFContext` record type.
//
public final class TPDFContext extends FpcBaseRecordType {

  static {
    fpc_init_typed_consts_helper();
  }

  public TPDFContext() {
    Cache = new byte[16];
    Nonce = new byte[16];
    PRF_Key = new int[44];
  }

  @Override
  public final Object clone() {
    final TPDFContext result = new TPDFContext();
    fpcDeepCopy(result);
    return result;
  }

  @Override
  public final void fpcDeepCopy(FpcBaseRecordType source) {
    final TPDFContext sourceCasted = (TPDFContext) source;
    // Each array is handled by the same call, with -1 for both trailing arguments.
    system.fpc_copy_shallow_array(Cache, sourceCasted.Cache, -1, -1);
    system.fpc_copy_shallow_array(Nonce, sourceCasted.Nonce, -1, -1);
    system.fpc_copy_shallow_array(PRF_Key, sourceCasted.PRF_Key, -1, -1);
  }

  public static void fpc_init_typed_consts_helper() {
  }

  public byte Cache[];
  public byte Nonce[];
  public int PRF_Key[];

}
