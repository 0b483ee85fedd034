/*
 * Mutable record of three 25519 field elements X, Y and Z. The constructor allocates each one, so
 * no field starts null. Both clone and fpcDeepCopy fill a destination's existing elements field by
 * field.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBGroupElement25519_P2 extends FpcBaseRecordType {
    public TSBFieldElement25519 X;

    public TSBFieldElement25519 Y;

    public TSBFieldElement25519 Z;

    public TSBGroupElement25519_P2()
    {
        X = new TSBFieldElement25519();
        Y = new TSBFieldElement25519();
        Z = new TSBFieldElement25519();
    }

    @Override
    public final Object clone() {
        TSBGroupElement25519_P2 result = new TSBGroupElement25519_P2();
        X.fpcDeepCopy(result.X);
        Y.fpcDeepCopy(result.Y);
        Z.fpcDeepCopy(result.Z);
        return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst) {
        TSBGroupElement25519_P2 target = (TSBGroupElement25519_P2)dst;
        X.fpcDeepCopy(target.X);
        Y.fpcDeepCopy(target.Y);
        Z.fpcDeepCopy(target.Z);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

}
