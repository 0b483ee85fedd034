/*
 * Record of four short limits and a compress_func callable. fpcDeepCopy copies this record into
 * its argument: the shorts by value, while func is assigned by reference, so both records then
 * share one callable.
 */
package obnorix.Base;

public final class config_s extends org.freepascal.rtl.FpcBaseRecordType {
  public short good_length;
  public short max_lazy;
  public short nice_length;
  public short max_chain;
  public obnorix.Base.compress_func func;
  // ---------------------------------------------------------------------------
  @Override
  public final void fpcDeepCopy(org.freepascal.rtl.FpcBaseRecordType aFrom) {
    ((config_s)aFrom).good_length = this.good_length;
    ((config_s)aFrom).max_lazy = this.max_lazy;
    ((config_s)aFrom).nice_length = this.nice_length;
    ((config_s)aFrom).max_chain = this.max_chain;
    ((config_s)aFrom).func = this.func;
  }
  // ---------------------------------------------------------------------------
  static {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper() {
  }
  // ---------------------------------------------------------------------------
}
