/*
 * Mutable pair of coordinates X and Y, each a 16-int array allocated by the constructor. Copying
 * is done array by array through the Free Pascal RTL copy helper.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBGroupElement448_Affine extends FpcBaseRecordType {
    public int[] X;

    public int[] Y;

    public TSBGroupElement448_Affine()
    {
        X = new int[16];
        Y = new int[16];
    }

    @Override
    public final Object clone() {
        TSBGroupElement448_Affine result = new TSBGroupElement448_Affine();
        // The -1, -1 arguments are passed unchanged to the helper for both arrays. The destination
        // arrays already exist, having been made by the constructor.
        system.fpc_copy_shallow_array(X, result.X, -1, -1);
        system.fpc_copy_shallow_array(Y, result.Y, -1, -1);
        return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst) {
        TSBGroupElement448_Affine target = (TSBGroupElement448_Affine)dst;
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
