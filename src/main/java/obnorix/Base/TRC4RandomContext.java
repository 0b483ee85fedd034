/*
 * Random-generator state with a 256-byte array, two ints and an initialisation flag. clone builds
 * a new record with its own array and copies every field into it through fpcDeepCopy.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

/**
Pseudo-random number generator state
 */
public final class TRC4RandomContext extends org.freepascal.rtl.FpcBaseRecordType
{
public static void fpc_init_typed_consts_helper()
{
}
static {
 fpc_init_typed_consts_helper();
}

    /**
     * Each record owns a 256-entry array from construction onward, so copies never alias it.
     */
    public TRC4RandomContext() {
        S = new byte[256];
    }
  final public Object clone()
  {
    TRC4RandomContext res = new TRC4RandomContext();
    fpcDeepCopy(res);
    return res;
  }

  public final void fpcDeepCopy(
                       FpcBaseRecordType dst
                      )
{
   TRC4RandomContext dst$cast = (TRC4RandomContext) dst;

   // Writes into the destination's array rather than assigning this array to it.
   system.fpc_copy_shallow_array(S, dst$cast.S, -1, -1);
   dst$cast.I = I;
   dst$cast.J = J;
   // The flag is copied too, so a clone reports the same initialisation state as its source.
   dst$cast.RandomInit = RandomInit;
}

    /**
 256 bytes
 */
    public byte[] S;
    public int I;
    public int J;
    public boolean RandomInit;
}
