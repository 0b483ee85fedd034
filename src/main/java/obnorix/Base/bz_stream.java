/*
 * Holds input and output buffer pointers as public mutable fields, along with their available
 * counts, paired lo32/hi32 total counters and two state references. The static initializer calls a
 * helper whose body is empty, so loading the class changes nothing.
 */
package obnorix.Base;

public class bz_stream extends org.freepascal.rtl.TObject {
  public obnorix.Base.TSBByteArrayPointer next_in;
  public int avail_in;
  public int total_in_lo32;
  public int total_in_hi32;
  public obnorix.Base.TSBByteArrayPointer next_out;
  public int avail_out;
  public int total_out_lo32;
  public int total_out_hi32;
  public obnorix.Base.EState state_e;
  public obnorix.Base.DState state_d;
  // ---------------------------------------------------------------------------
  static {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper() {
  }
  // ---------------------------------------------------------------------------
}
