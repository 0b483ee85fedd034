/*
 * Streaming state for Base32 coding: leftover Tail bytes with their count, and a flag that selects
 * the extended alphabet.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBBase32Context extends FpcBaseRecordType
{
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public byte[] Tail;
    public int TailSize;
    public boolean UseExtAlphabet;
    
    @Override
    public final void fpcDeepCopy(FpcBaseRecordType source)
    {
        // Copies into the passed record. Tail is shared by reference, not duplicated.
        TSBBase32Context target = null;
        (target = (TSBBase32Context)source).Tail = Tail;
        target.TailSize = TailSize;
        target.UseExtAlphabet = UseExtAlphabet;
    }

    public final void fpcInitializeRec()
    {
        // Empty array rather than null for a fresh context.
        this.Tail = new byte[Integer.valueOf(0)];
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
