/*
 * Views a TSBDataArray as unsigned 16-bit entries, keeping only the low 16 bits on each read and
 * write.
 */
package obnorix.Base;

public class TSBUInt16Array extends TSBDataArray {

  static {
    fpc_init_typed_consts_helper();
  }

  public final short getData(int Ind) {
    int result = 0;

    // Example: a stored 0x1FFFF reads back as 0xFFFF, which the short cast shows as -1.
    return (short) (((int) getArrayData(Ind)) & 65535);
  }

  public final void setData(short newValue, int Ind) {
    this.setArrayData(newValue & 65535, Ind);
  }

  public TSBUInt16Array(int SizeInitializer) {
    super(SizeInitializer);

  }

  public TSBUInt16Array() {
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
