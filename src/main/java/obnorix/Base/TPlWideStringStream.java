package obnorix.Base;

import org.freepascal.rtl.system;

/**
 A read-write stream that stores its data in a string.
 */
public class TPlWideStringStream extends TPlCustomStringStream
{
public static void fpc_init_typed_consts_helper()
{
}
static {
 fpc_init_typed_consts_helper();
}

    public final String getData() {
        return SBUtils.wideStringOf(this.fData);
    }
    /**
     * Replaces the content and rewinds to the start; a null result from wideBytesOf gives size 0.
     */
    public final void setData(String Data) {
        this.fData = SBUtils.wideBytesOf(Data);
        this.fPosition = 0;
        this.fSize = this.fData != null ? this.fData.length : 0;
    }

    @Override
    protected void internalSetSize(long NewSize)
    {
        // A negative size is clamped to an empty stream.
        if (NewSize < 0)
        {
            NewSize = 0;
        }
        // round up to a whole number of two-byte characters
        {long alignedSize = (NewSize + 1) >>> 1 << 1;
        // Example: NewSize 5 gives alignedSize 6, so no character is left split in half.
        this.fData = (byte[]) system.fpc_setlength_dynarr_generic(this.fData, new byte[(int) alignedSize], false, true);
        super.internalSetSize(alignedSize);}
    }

}
