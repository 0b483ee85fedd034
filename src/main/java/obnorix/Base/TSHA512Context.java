/*
 * Record of eight 64-bit words, a long count, a byte buffer and its fill count. initialize gives
 * the buffer 128 bytes, fpcInitializeRec leaves it empty, and fpcDeepCopy copies each field to
 * another instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSHA512Context extends FpcBaseRecordType
{

  public long Size;
  public byte  []Buffer;
  public int BufSize;
  public long A;
  public long B;
  public long C;
  public long D;
  public long E;
  public long F;
  public long G;
  public long H;


  public final void initialize() {
    Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[128], false, true);
  }

  public final void fpcInitializeRec()
  {
    Buffer = new byte[0];
  }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dest) {
        final TSHA512Context r = (TSHA512Context) dest;

        r.Size = Size;
        // Buffer is copied by reference, so both records then share and modify one array.
        r.Buffer = Buffer;
        r.BufSize = BufSize;
        r.A = A;
        r.B = B;
        r.C = C;
        r.D = D;
        r.E = E;
        r.F = F;
        r.G = G;
        r.H = H;
    }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }

}
