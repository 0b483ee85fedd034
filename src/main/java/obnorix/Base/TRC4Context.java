/*
 * Record of two bytes and a 256-byte table. clone builds a fresh record and fills it through
 * fpcDeepCopy, so the clone gets its own table array instead of sharing this one.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TRC4Context extends org.freepascal.rtl.FpcBaseRecordType
{
public static void fpc_init_typed_consts_helper()
{
}
static {
 fpc_init_typed_consts_helper();
}

    /**
     * The table is allocated here so that fpcDeepCopy always has a destination array to copy into.
     */
    public TRC4Context() {
        TK = new byte[256];
    }
  final public Object clone()
  {
    TRC4Context res = new TRC4Context();
    fpcDeepCopy(res);
    return res;
  }

  public final void fpcDeepCopy(
                       FpcBaseRecordType dst
                      )
{
   TRC4Context dst$cast = (TRC4Context) dst;

   // Masking with 0xFF and narrowing back to byte leaves the value as it was; for example -1 stays
   // -1.
   dst$cast.L = (byte) (L & 0xFF);
   dst$cast.K = (byte) (K & 0xFF);
   // Copies into the destination's existing array rather than assigning the reference.
   system.fpc_copy_shallow_array(TK, dst$cast.TK, -1, -1);
}

    public byte L;
    public byte K;
    /**
 256 bytes
 */
    public byte[] TK;
}
