/*
 * Mutable record of five 16-int arrays X, Y, Z, T and U, each allocated in the constructor so none
 * is null. Both copy paths write into the destination's arrays field by field with the RTL copy
 * helper and never reassign them.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.system;

public final class TSBGroupElement448_TwistedExtensible extends FpcBaseRecordType {
    public int[] X;

    public int[] Y;

    public int[] Z;

    public int[] T;

    public int[] U;

    public TSBGroupElement448_TwistedExtensible()
    {
        X = new int[16];
        Y = new int[16];
        Z = new int[16];
        T = new int[16];
        U = new int[16];
    }

    @Override
    public final Object clone() {
        // The new instance brings five fresh arrays, which then receive this object's contents in
        // the same order fpcDeepCopy uses.
        TSBGroupElement448_TwistedExtensible result = new TSBGroupElement448_TwistedExtensible();
        system.fpc_copy_shallow_array(X, result.X, -1, -1);
        system.fpc_copy_shallow_array(Y, result.Y, -1, -1);
        system.fpc_copy_shallow_array(Z, result.Z, -1, -1);
        system.fpc_copy_shallow_array(T, result.T, -1, -1);
        system.fpc_copy_shallow_array(U, result.U, -1, -1);
        return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst) {
        // dst must be this exact record type or the cast throws. Any code holding a reference to
        // one of target's arrays sees the copied values.
        TSBGroupElement448_TwistedExtensible target = (TSBGroupElement448_TwistedExtensible)dst;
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
