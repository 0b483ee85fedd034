/*
 * Blowfish key state held as a record: eighteen P-array subkeys as separate ints P0 to P17 and
 * four 256-entry S-boxes. clone builds a new context and fpcDeepCopy overwrites an existing one.
 * Both assign the eighteen ints directly and pass each S-box together with the destination's own
 * array to fpc_copy_shallow_array, so copies keep separate S-box instances.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBBlowfishContext extends FpcBaseRecordType
{
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public int P0;
    public int P1;
    public int P2;
    public int P3;
    public int P4;
    public int P5;
    public int P6;
    public int P7;
    public int P8;
    public int P9;
    public int P10;
    public int P11;
    public int P12;
    public int P13;
    public int P14;
    public int P15;
    public int P16;
    public int P17;
    /**
     * Each instance allocates its own four 256-int S-boxes, and the copy methods fill them in
     * place.
     */
    public int[] S0 = new int[256];
    public int[] S1 = new int[256];
    public int[] S2 = new int[256];
    public int[] S3 = new int[256];

    @Override
    public final Object clone()
    {
        // The fresh instance already holds its own zeroed S-boxes for the element copies below.
        TSBBlowfishContext Result = new TSBBlowfishContext();
        Object copy = null;
        copy = Result;

        Result.P0 = P0;
        Result.P1 = P1;
        Result.P2 = P2;
        Result.P3 = P3;
        Result.P4 = P4;
        Result.P5 = P5;
        Result.P6 = P6;
        Result.P7 = P7;
        Result.P8 = P8;
        Result.P9 = P9;
        Result.P10 = P10;
        Result.P11 = P11;
        Result.P12 = P12;
        Result.P13 = P13;
        Result.P14 = P14;
        Result.P15 = P15;
        Result.P16 = P16;
        Result.P17 = P17;
        system.fpc_copy_shallow_array(S0, Result.S0, -1, -1);
        system.fpc_copy_shallow_array(S1, Result.S1, -1, -1);
        system.fpc_copy_shallow_array(S2, Result.S2, -1, -1);
        system.fpc_copy_shallow_array(S3, Result.S3, -1, -1);
        return copy;
    }
    
    @Override
    public final void fpcDeepCopy(FpcBaseRecordType source)
    {
        TSBBlowfishContext target = null;
        // The parameter is the destination. Its S-box arrays remain the same objects and receive
        // this context's entries.
        target = (TSBBlowfishContext)source;
        target.P0 = P0;
        target.P1 = P1;
        target.P2 = P2;
        target.P3 = P3;
        target.P4 = P4;
        target.P5 = P5;
        target.P6 = P6;
        target.P7 = P7;
        target.P8 = P8;
        target.P9 = P9;
        target.P10 = P10;
        target.P11 = P11;
        target.P12 = P12;
        target.P13 = P13;
        target.P14 = P14;
        target.P15 = P15;
        target.P16 = P16;
        target.P17 = P17;
        system.fpc_copy_shallow_array(S0, target.S0, -1, -1);
        system.fpc_copy_shallow_array(S1, target.S1, -1, -1);
        system.fpc_copy_shallow_array(S2, target.S2, -1, -1);
        system.fpc_copy_shallow_array(S3, target.S3, -1, -1);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
