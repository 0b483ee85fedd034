/*
 * Adapts TSBArrayPointer to 32-bit values, zero-extending on writes and narrowing to int on reads,
 * both by index and at the current pointer.
 */
package obnorix.Base;

public class TSBUInt32ArrayPointer extends TSBArrayPointer {

  static {
    fpc_init_typed_consts_helper();
  }

  public final void setData(int newValue, int Ind) {
    super.setData(newValue & 0xffffffffL, Ind);
  }

  public final int getData_2(int Ind) {
    int result = 0;

    // The int cast keeps the low 32 bits, undoing the widening done by setData and setAtPtr.
    return ((int) super.getData(Ind));
  }

  public final int getAtPtr_2() {
    int result = 0;

    return ((int) super.getAtPtr());
  }

  public final void setAtPtr(int newValue) {
    super.setAtPtr(newValue & 0xffffffffL);
  }

  public TSBUInt32ArrayPointer(TSBDataArray arr, String ownerType) {
    super(arr, ownerType);

  }

  public TSBUInt32ArrayPointer() {
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
