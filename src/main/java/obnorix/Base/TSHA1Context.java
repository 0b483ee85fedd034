/*
 * Record holding running hash state: a 64-byte Buffer, an 80-entry LChunk, five 32-bit words A to
 * E, the byte count Size and the fill level BufSize, matching SHA-1's block, schedule and state
 * sizes. clone and fpcDeepCopy both copy every field, while the target keeps its own array
 * objects.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSHA1Context extends FpcBaseRecordType {

  public long /* Int64 */ Size;

  public byte[] /* Byte */ Buffer;

  public int[] LChunk;

  public int BufSize;

  public int A;

  public int B;

  public int C;

  public int D;

  public int E;

  static {
    fpc_init_typed_consts_helper();
  }

  public TSHA1Context() {
    Buffer = new byte[64];
    LChunk = new int[80];

    return;
  }

  @Override
  public final Object clone() {
    TSHA1Context copy = new TSHA1Context();
    copy.Size = Size;
    // The copy's arrays come from its own constructor and hold only primitives, so later updates
    // to one context leave the other's arrays untouched.
    system.fpc_copy_shallow_array(Buffer, copy.Buffer, -1, -1);
    system.fpc_copy_shallow_array(LChunk, copy.LChunk, -1, -1);
    copy.BufSize = BufSize;
    copy.A = A;
    copy.B = B;
    copy.C = C;
    copy.D = D;
    copy.E = E;
    return copy;
  }

  @Override
  public final void fpcDeepCopy(FpcBaseRecordType target) {
    TSHA1Context context = ((TSHA1Context) target);

    context.Size = Size;
    system.fpc_copy_shallow_array(Buffer, context.Buffer, -1, -1);
    system.fpc_copy_shallow_array(LChunk, context.LChunk, -1, -1);
    context.BufSize = BufSize;
    context.A = A;
    context.B = B;
    context.C = C;
    context.D = D;
    context.E = E;

    return;
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
