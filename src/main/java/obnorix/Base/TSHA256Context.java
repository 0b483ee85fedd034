/*
 * Record holding running hash state: eight 32-bit words A to H, the byte count Size, a Buffer and
 * its fill level BufSize. fpcInitializeRec starts Buffer empty, initialize then resizes it to 64
 * bytes, and fpcDeepCopy assigns every field to another context.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSHA256Context extends FpcBaseRecordType {

  public long /* Int64 */ Size;

  public byte[] /* Byte */ Buffer;

  public int BufSize;

  public int A;

  public int B;

  public int C;

  public int D;

  public int E;

  public int F;

  public int G;

  public int H;

  static {
    fpc_init_typed_consts_helper();
  }

  public final void initialize() {
    // 64 bytes is the SHA-256 block size; the runtime's SetLength helper does the resize.
    Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[64], false, true);

    return;
  }

  @Override
  public final void fpcDeepCopy(FpcBaseRecordType target) {
    TSHA256Context context = ((TSHA256Context) target);

    context.Size = Size;
    context.Buffer = Buffer;
    context.BufSize = BufSize;
    context.A = A;
    context.B = B;
    context.C = C;
    context.D = D;
    context.E = E;
    context.F = F;
    context.G = G;
    context.H = H;

    return;
  }

  public final void fpcInitializeRec() {
    Buffer = new byte[0];

    return;
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
