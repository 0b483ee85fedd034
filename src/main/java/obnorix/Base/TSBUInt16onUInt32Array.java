/*
 * Treats a TSBUInt32Array as a sequence of 16-bit values indexed from Offset. Position Ind+Offset
 * lives in element (Ind+Offset)/2, in the low half when the position is even and in the high half
 * when it is odd.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TSBUInt16onUInt32Array extends TObject {

  public TSBUInt32Array Base_Array;

  public long Offset;

  static {
    fpc_init_typed_consts_helper();
  }

  public TSBUInt16onUInt32Array(TSBUInt32Array baseArray, String ownerType) {
    super();

    Base_Array = baseArray;
    Offset = 0;

    return;
  }

  @Override
  public void Destroy() {
    super.Destroy();

    return;
  }

  public final short getData(int Ind) {
    int result, shift, mask;
    result = 0;

    shift = 0;
    mask = 0;
    if (Base_Array == null) {
      new Exception("Child byte array not defined!");

    }

    // two 16-bit values are packed into each 32-bit element
    shift = ((int) ((Ind + Offset) & 1)) << 4;
    // Example: Ind 5 with Offset 0 gives element 2, shift 16 and mask 0xFFFF0000, so the high half
    // is extracted and shifted down.
    mask = ((65535) << shift) & (-1);
    return (short) (((Base_Array.getData((int) ((Ind + Offset) >>> 1))) & mask) >>> shift & 65535);
  }

  public final void setData(short newValue, int Ind) {
    int value, shift, mask;
    value = ((int) newValue) & 65535;
    shift = 0;
    mask = 0;
    if (!(Base_Array == null)) {
      shift = ((int) ((Ind + Offset) & 1)) << 4;
      // Read-modify-write: the inverted mask keeps the other half. For example, element 0x11112222
      // given 0xABCD at an odd position becomes 0xABCD2222.
      mask = ((~((65535) << shift)) & (-1));
      Base_Array.setData((Base_Array.getData((int) ((Ind + Offset) >>> 1)) & mask) | (value << shift),
        (int) (Ind + Offset >>> 1));
    }

    return;
  }

  public TSBUInt16onUInt32Array() {
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
