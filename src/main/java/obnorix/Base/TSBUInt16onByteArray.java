/*
 * Reads and writes 16-bit values stored little-endian as byte pairs inside a TSBByteArray,
 * starting Offset bytes in. Element Ind uses byte Offset+2*Ind for the low half and Offset+2*Ind+1
 * for the high half.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TSBUInt16onByteArray extends TObject {

  public TSBByteArray Base_Array;

  public long Offset;

  static {
    fpc_init_typed_consts_helper();
  }

  public TSBUInt16onByteArray(TSBByteArray baseArray, String ownerType) {
    super();

    // Offset keeps its Java default of 0 unless a caller sets it.
    Base_Array = baseArray;

    return;
  }

  @Override
  public void Destroy() {
    super.Destroy();

    return;
  }

  public final short getData(int Ind) {
    int result, highByte, highPart;
    result = 0;

    if (Base_Array == null) {
      new Exception("Child byte array not defined!");

    }

    highByte = ((int) Base_Array.getData((int) (Offset + ((Ind << 1) + 1)))) & 255;
    highPart = highByte << 8;
    return (short) ((((((int) Base_Array.getData((int) ((Ind << 1) + Offset)))) & 255) + highPart) & 65535);
  }

  public final void setData(short newValue, int Ind) {
    int value;
    value = ((int) newValue) & 65535;
    if (!(Base_Array == null)) {
      // Example: 0x1234 at Ind 3 with Offset 10 writes 0x34 to byte 16 and 0x12 to byte 17. With
      // no Base_Array, nothing is written.
      Base_Array.setData((byte) (value % 0x100 & 255), (int) ((Ind << 1) + Offset));
      Base_Array.setData((byte) (value >>> 8 & 255), (int) (Offset + ((Ind << 1) + 1)));
    }

    return;
  }

  public TSBUInt16onByteArray() {
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
