/*
 * Record that nests a Niels record N beside a 16-int array Z. Copying hands N to its own
 * fpcDeepCopy and copies Z with the RTL array helper.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBGroupElement448_TwistedProjectiveNiels extends FpcBaseRecordType {
    public TSBGroupElement448_TwistedNiels N;

    public int[] Z;

    public TSBGroupElement448_TwistedProjectiveNiels()
    {
        N = new TSBGroupElement448_TwistedNiels();
        Z = new int[16];
    }

    @Override
    public final Object clone() {
        TSBGroupElement448_TwistedProjectiveNiels result = new TSBGroupElement448_TwistedProjectiveNiels();
        // Copying N into result.N fills the nested record's own A, B and C arrays instead of
        // sharing this object's arrays.
        N.fpcDeepCopy(result.N);
        system.fpc_copy_shallow_array(Z, result.Z, -1, -1);
        return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst) {
        TSBGroupElement448_TwistedProjectiveNiels target = (TSBGroupElement448_TwistedProjectiveNiels)dst;
        N.fpcDeepCopy(target.N);
        system.fpc_copy_shallow_array(Z, target.Z, -1, -1);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

}
