/*
 * Views a TSBDataArray as 32-bit entries, stored zero-extended and read back as Java ints.
 */
package obnorix.Base;

public class TSBUInt32Array extends TSBDataArray {

  static {
    fpc_init_typed_consts_helper();
  }

  public final int getData(int Ind) {
    int result = 0;

    return ((int) getArrayData(Ind));
  }

  public final void setData(int newValue, int Ind) {
    // Masking widens the value to an unsigned long: -1 is stored as 4294967295, and getData casts
    // it back to -1.
    this.setArrayData(newValue & 0xffffffffL, Ind);
  }

  public TSBUInt32Array(int SizeInitializer) {
    super(SizeInitializer);

  }

  public TSBUInt32Array() {
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
