/*
 * Record holding sponge hash state: a Buffer with fill level BufSize, a byte count Size,
 * HashLength, BlockLen and four long arrays. fpcInitializeRec makes every array empty, initialize
 * resizes them to their working sizes, and fpcDeepCopy assigns every field to another context.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSHA3Context extends FpcBaseRecordType {

  public long /* Int64 */ Size;

  public int HashLength;

  public int BlockLen;

  public byte[] /* Byte */ Buffer;

  public int BufSize;

  public long[] /* Int64 */ A;

  public long[] /* Int64 */ B;

  public long[] /* Int64 */ C;

  public long[] /* Int64 */ D;

  static {
    fpc_init_typed_consts_helper();
  }

  public final void initialize() {
    // 144 bytes is the largest SHA-3 block rate (SHA3-224). A and B get 25 longs, the lane count
    // of the 5x5 Keccak state, and C and D get 5.
    Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[144], false, true);
    A = (long[]) system.fpc_setlength_dynarr_generic(A, new long[25], false, true);
    B = (long[]) system.fpc_setlength_dynarr_generic(B, new long[25], false, true);
    C = (long[]) system.fpc_setlength_dynarr_generic(C, new long[5], false, true);
    D = (long[]) system.fpc_setlength_dynarr_generic(D, new long[5], false, true);

    return;
  }

  @Override
  public final void fpcDeepCopy(FpcBaseRecordType target) {
    TSHA3Context context = ((TSHA3Context) target);

    context.Size = Size;
    context.HashLength = HashLength;
    context.BlockLen = BlockLen;
    context.Buffer = Buffer;
    context.BufSize = BufSize;
    context.A = A;
    context.B = B;
    context.C = C;
    context.D = D;

    return;
  }

  public final void fpcInitializeRec() {
    Buffer = new byte[0];
    A = new long[0];
    B = new long[0];
    C = new long[0];
    D = new long[0];

    return;
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
