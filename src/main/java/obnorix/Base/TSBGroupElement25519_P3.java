/*
 * Mutable record of four 25519 field elements X, Y, Z and T. The constructor creates each one, so
 * none starts null. Copying goes element by element into objects the destination already owns.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBGroupElement25519_P3 extends FpcBaseRecordType {
    public TSBFieldElement25519 X;

    public TSBFieldElement25519 Y;

    public TSBFieldElement25519 Z;

    public TSBFieldElement25519 T;

    public TSBGroupElement25519_P3()
    {
        X = new TSBFieldElement25519();
        Y = new TSBFieldElement25519();
        Z = new TSBFieldElement25519();
        T = new TSBFieldElement25519();
    }

    @Override
    public final Object clone() {
        TSBGroupElement25519_P3 result = new TSBGroupElement25519_P3();
        X.fpcDeepCopy(result.X);
        Y.fpcDeepCopy(result.Y);
        Z.fpcDeepCopy(result.Z);
        T.fpcDeepCopy(result.T);
        return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst) {
        // The cast throws ClassCastException for any other record type. T is copied along with X,
        // Y and Z, and target's element references are never replaced.
        TSBGroupElement25519_P3 target = (TSBGroupElement25519_P3)dst;
        X.fpcDeepCopy(target.X);
        Y.fpcDeepCopy(target.Y);
        Z.fpcDeepCopy(target.Z);
        T.fpcDeepCopy(target.T);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

}
