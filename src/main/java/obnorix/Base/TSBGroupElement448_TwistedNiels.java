/*
 * Mutable record of three 16-int arrays named A, B and C, allocated by the constructor. It is also
 * embedded as the N field of the projective Niels record in this package, whose copy methods
 * delegate here.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBGroupElement448_TwistedNiels extends FpcBaseRecordType {
    public int[] A;

    public int[] B;

    public int[] C;

    public TSBGroupElement448_TwistedNiels()
    {
        A = new int[16];
        B = new int[16];
        C = new int[16];
    }

    @Override
    public final Object clone() {
        TSBGroupElement448_TwistedNiels result = new TSBGroupElement448_TwistedNiels();
        system.fpc_copy_shallow_array(A, result.A, -1, -1);
        system.fpc_copy_shallow_array(B, result.B, -1, -1);
        system.fpc_copy_shallow_array(C, result.C, -1, -1);
        return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst) {
        // Copies A, B and C into target's existing arrays through the RTL helper, leaving target's
        // array references unchanged.
        TSBGroupElement448_TwistedNiels target = (TSBGroupElement448_TwistedNiels)dst;
        system.fpc_copy_shallow_array(A, target.A, -1, -1);
        system.fpc_copy_shallow_array(B, target.B, -1, -1);
        system.fpc_copy_shallow_array(C, target.C, -1, -1);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

}
