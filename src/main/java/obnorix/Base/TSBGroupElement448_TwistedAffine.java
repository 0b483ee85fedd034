/*
 * Mutable pair of 16-int arrays X and Y, created by the constructor. clone builds a new pair and
 * fpcDeepCopy fills an existing one, both through the RTL array copy helper.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBGroupElement448_TwistedAffine extends FpcBaseRecordType {
    public int[] X;

    public int[] Y;

    public TSBGroupElement448_TwistedAffine()
    {
        X = new int[16];
        Y = new int[16];
    }

    @Override
    public final Object clone() {
        TSBGroupElement448_TwistedAffine result = new TSBGroupElement448_TwistedAffine();
        system.fpc_copy_shallow_array(X, result.X, -1, -1);
        system.fpc_copy_shallow_array(Y, result.Y, -1, -1);
        return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst) {
        // Target's X and Y references stay the same and only their contents are written. A null
        // dst passes the cast and fails with NullPointerException at the first copy.
        TSBGroupElement448_TwistedAffine target = (TSBGroupElement448_TwistedAffine)dst;
        system.fpc_copy_shallow_array(X, target.X, -1, -1);
        system.fpc_copy_shallow_array(Y, target.Y, -1, -1);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

}
