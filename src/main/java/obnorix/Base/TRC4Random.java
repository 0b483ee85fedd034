/*
 * Random-generator state made of a 256-byte array and two ints. clone creates a new record, whose
 * constructor allocates its own array, and then copies this record's values into it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

/**
RC4-based pseudorandom number generator state
 */
public final class TRC4Random extends org.freepascal.rtl.FpcBaseRecordType
{
public static void fpc_init_typed_consts_helper()
{
}
static {
 fpc_init_typed_consts_helper();
}

    /**
     * Allocating S here gives fpcDeepCopy a separate target array for every new record.
     */
    public TRC4Random() {
        S = new byte[256];
    }
  final public Object clone()
  {
    TRC4Random res = new TRC4Random();
    fpcDeepCopy(res);
    return res;
  }

  public final void fpcDeepCopy(
                       FpcBaseRecordType dst
                      )
{
   TRC4Random dst$cast = (TRC4Random) dst;

   system.fpc_copy_shallow_array(S, dst$cast.S, -1, -1);
   dst$cast.I = I;
   dst$cast.J = J;
}

    /**
 256 bytes
 */
    public byte[] S;
    public int I;
    public int J;
}
