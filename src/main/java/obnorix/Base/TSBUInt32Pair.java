/*
 * Record of two ints, A and B; fpcDeepCopy copies both into a target that must itself be a
 * TSBUInt32Pair.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBUInt32Pair extends FpcBaseRecordType {

  public int A;

  public int B;

  static {
    fpc_init_typed_consts_helper();
  }

  @Override
  public final void fpcDeepCopy(FpcBaseRecordType target) {
    TSBUInt32Pair pair = ((TSBUInt32Pair) target);

    pair.A = A;
    pair.B = B;

    return;
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
