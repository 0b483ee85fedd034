package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

/**
 RIPEMD-160 hash function context
 */
public final class TRMD160Context extends org.freepascal.rtl.FpcBaseRecordType
{
public static void fpc_init_typed_consts_helper()
{
}
static {
 fpc_init_typed_consts_helper();
}

  public final void fpcDeepCopy(
                       FpcBaseRecordType dst
                      )
{
   TRMD160Context dst$cast = (TRMD160Context) dst;

   // Buffer is shared by reference, not duplicated, so source and destination write to the same
   // array.
   dst$cast.Buffer = Buffer;
   dst$cast.BufSize = BufSize;
   dst$cast.h1 = h1;
   dst$cast.h2 = h2;
   dst$cast.h3 = h3;
   dst$cast.h4 = h4;
   dst$cast.h5 = h5;
   dst$cast.MessageSizeLo = MessageSizeLo;
   dst$cast.MessageSizeHi = MessageSizeHi;
}

public final void initialize() {
   // Sizes Buffer to 16 ints (one 64-byte block), keeping what it already holds.
   this.Buffer = (int[]) system.fpc_setlength_dynarr_generic(this.Buffer, new int[16], false, true);
}
/**
 * Leaves an empty buffer; initialize must be called before data is buffered.
 */
public final void fpcInitializeRec() {
   this.Buffer = new int[0];
}

    /**
 RIPEMD uses 512-bit (64-byte, 16 double-words) buffers
 */
    public int[] Buffer;
    /**
 Number of bytes in the current buffer; not more than 64
 */
    public int BufSize;
    /**
 Hash accumulators
 */
    public int h1;
    public int h2;
    public int h3;
    public int h4;
    public int h5;
    /**
 Message size, in bits. This is a 64-bit number here.
 */
    public int MessageSizeLo;
    /**
     * High 32 bits of the 64-bit bit count; MessageSizeLo holds the low 32.
     */
    public int MessageSizeHi;
}
