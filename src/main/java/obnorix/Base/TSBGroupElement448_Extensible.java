/*
 * Mutable record of five 16-int arrays X, Y, Z, T and U, all allocated to length 16 in the
 * constructor. Both clone and fpcDeepCopy move each array's contents through the RTL copy helper
 * into arrays the destination already owns.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBGroupElement448_Extensible extends FpcBaseRecordType {
    public int[] X;

    public int[] Y;

    public int[] Z;

    public int[] T;

    public int[] U;

    public TSBGroupElement448_Extensible()
    {
        X = new int[16];
        Y = new int[16];
        Z = new int[16];
        T = new int[16];
        U = new int[16];
    }

    @Override
    public final Object clone() {
        // The constructor supplies five new destination arrays, so the clone never holds
        // references to this object's arrays.
        TSBGroupElement448_Extensible result = new TSBGroupElement448_Extensible();
        system.fpc_copy_shallow_array(X, result.X, -1, -1);
        system.fpc_copy_shallow_array(Y, result.Y, -1, -1);
        system.fpc_copy_shallow_array(Z, result.Z, -1, -1);
        system.fpc_copy_shallow_array(T, result.T, -1, -1);
        system.fpc_copy_shallow_array(U, result.U, -1, -1);
        return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst) {
        // All five arrays are copied, in X, Y, Z, T, U order. A dst of another record type fails
        // at this cast.
        TSBGroupElement448_Extensible target = (TSBGroupElement448_Extensible)dst;
        system.fpc_copy_shallow_array(X, target.X, -1, -1);
        system.fpc_copy_shallow_array(Y, target.Y, -1, -1);
        system.fpc_copy_shallow_array(Z, target.Z, -1, -1);
        system.fpc_copy_shallow_array(T, target.T, -1, -1);
        system.fpc_copy_shallow_array(U, target.U, -1, -1);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

}
