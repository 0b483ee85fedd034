package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Context record holding a bzip2 stream.
 */
public final class TBzip2Context extends FpcBaseRecordType
{
    public bz_stream strm;

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst)
    {
        TBzip2Context Dst = (TBzip2Context) dst;
        // The destination shares the same stream object, so the two contexts must not drive it
        // independently.
        Dst.strm = strm; //NOT A CLONE ASSIGN
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }
}
