/*
 * Mutable data record with only public fields and no behaviour: fixed-size arrays are allocated
 * when an instance is created, while strm, tt, ll16, ll4, the save_g arrays and every slot of len,
 * limit, base and perm stay null until other code assigns them.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class DState extends TObject
{

    public bz_stream strm;
    public int state;
    public byte state_out_ch;
    public int state_out_len;
    public TSBBoolean blockRandomised;
    public int rNToGo;
    public int rTPos;
    public int bsBuff;
    public int bsLive;
    public int blockSize100k;
    public boolean smallDecompress;
    public int currBlockNo;
    public int verbosity;
    public int origPtr;
    public int tPos;
    public int k0;
    public int[] unzftab = new int[257];
    public int nblock_used;
    public int[] cftab = new int[258];
    public int[] cftabCopy = new int[258];
    public TSBUInt32Array tt;
    public TSBUInt16Array ll16;
    public TSBByteArray ll4;
    public int storedBlockCRC, storedCombinedCRC;
    public int calculatedBlockCRC, calculatedCombinedCRC;
    public int nInUse;
    public boolean[] inUse = new boolean[257];
    public boolean[] inUse16 = new boolean[17];
    public byte[] seqToUnseq = new byte[257];
    public byte[] mtfa = new byte[4097];
    public int[] mtfbase = new int[17];
    public byte[] selector = new byte[18003];
    public byte[] selectorMtf = new byte[18003];
    /**
     * These four tables and minLens share the size 6 + 1, so valid indexes run from 0 to 6, and
     * indexing 7 throws ArrayIndexOutOfBoundsException.
     */
    public TSBByteArray[] len = new TSBByteArray[6 + 1];
    public TSBInt32Array[] limit = new TSBInt32Array[6 + 1];
    public TSBInt32Array[] base = new TSBInt32Array[6 + 1];
    public TSBInt32Array[] perm = new TSBInt32Array[6 + 1];
    public int[] minLens = new int[6 + 1];
    public int save_i;
    public int save_j;
    public int save_t;
    public int save_alphaSize;
    public int save_nGroups;
    public int save_nSelectors;
    public int save_EOB;
    public int save_groupNo;
    public int save_groupPos;
    public int save_nextSym;
    public int save_nblockMAX;
    public int save_nblock;
    public int save_es;
    public int save_N;
    public int save_curr;
    public int save_zt;
    public int save_zn;
    public int save_zvec;
    public int save_zj;
    public int save_gSel;
    public int save_gMinlen;
    public TSBInt32Array save_gLimit;
    public TSBInt32Array save_gBase;
    public TSBInt32Array save_gPerm;

    public DState()
    {
        // This is the only reference field the constructor fills, so blockRandomised is never null
        // on a new instance, unlike strm.
        blockRandomised = new TSBBoolean();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Runs once at class initialisation; the helper it calls has an empty body, so only the field
     * initialisers do any work.
     */
    static 
    {
        fpc_init_typed_consts_helper();
    }
}
