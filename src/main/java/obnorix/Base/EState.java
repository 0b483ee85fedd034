package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Holds all state of one bzip2 compression stream between calls: the run-length stage, the block
 * being filled, and the bit writer whose unfinished byte carries over from one block to the next.
 */
public class EState extends TObject
{

    public bz_stream strm;
    /**
     * One of BZ_M_IDLE .. BZ_M_FINISHING.
     */
    public int mode;
    /**
     * BZ_S_OUTPUT or BZ_S_INPUT.
     */
    public int state;
    public int avail_in_expect;
    /**
     * Backing words: arr2 carries the block bytes and the compressed bits, arr1 the MTF values and
     * sort pointers.
     */
    public TSBUInt32Array arr1;
    public TSBUInt32Array arr2;
    public TSBUInt32Array ftab;
    public TSBUInt32ArrayPointer ptr;
    public TSBByteonUInt32Array block;
    public TSBUInt16onUInt32Array mtfv;
    public TSBByteonUInt32Array zbits;
    public int workFactor;
    /**
     * Pending run: a byte below 256 and its length, or 256 when no run is pending.
     */
    public int state_in_ch;
    public int state_in_len;
    public int nblock;
    public int nblockMAX;
    public int numZ;
    public int state_out_pos;
    public boolean[] inUse = new boolean[256];
    public int bsBuff;
    public int bsLive;
    public int blockCRC;
    public int combinedCRC;
    public int verbosity;
    public int blockNo;
    public int blockSize100k;
    public TSBByteArray[] len = new TSBByteArray[6 + 1];
    public TSBInt32Array[] code = new TSBInt32Array[6 + 1];
    public TSBInt32Array[] rfreq = new TSBInt32Array[6 + 1];

    public EState()
    {
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }
}
