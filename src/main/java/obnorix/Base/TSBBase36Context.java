/*
 * Streaming state for Base36 coding: leftover Tail bytes, the encode and decode results, and a
 * liberal-mode flag.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBBase36Context extends FpcBaseRecordType
{
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public byte[] Tail;
    public String EncodeRes;
    public TLInt DecodeRes;
    public boolean LiberalMode;
    
    @Override
    public final void fpcDeepCopy(FpcBaseRecordType source)
    {
        // Fills the passed record. Tail and DecodeRes are shared by reference.
        TSBBase36Context target = null;
        (target = (TSBBase36Context)source).Tail = Tail;
        target.EncodeRes = EncodeRes;
        target.DecodeRes = DecodeRes;
        target.LiberalMode = LiberalMode;
    }

    public final void fpcInitializeRec()
    {
        this.Tail = new byte[Integer.valueOf(0)];
        // EncodeRes starts as an empty string; DecodeRes stays null.
        this.EncodeRes = "";
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
