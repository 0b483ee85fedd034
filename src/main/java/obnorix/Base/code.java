/*
 * Record of a byte op, a byte bits and an int val. Its fpcDeepCopy writes this record's three
 * fields into the argument, so the argument is the destination even though it is named aFrom.
 */
package obnorix.Base;

public final class code extends org.freepascal.rtl.FpcBaseRecordType {
  public byte op;
  public byte bits;
  public int val;
  // ---------------------------------------------------------------------------
  @Override
  public final void fpcDeepCopy(org.freepascal.rtl.FpcBaseRecordType aFrom) {
    ((code)aFrom).op = this.op;
    ((code)aFrom).bits = this.bits;
    ((code)aFrom).val = this.val;
  }
  // ---------------------------------------------------------------------------
  static {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper() {
  }
  // ---------------------------------------------------------------------------
}
