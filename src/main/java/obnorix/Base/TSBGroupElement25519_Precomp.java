/*
 * Mutable record of three 25519 field elements named YplusX, YminusX and xy2d, all allocated by
 * the constructor. Both clone and fpcDeepCopy copy each element into the destination's own element
 * objects.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBGroupElement25519_Precomp extends FpcBaseRecordType {
    public TSBFieldElement25519 YplusX;

    public TSBFieldElement25519 YminusX;

    public TSBFieldElement25519 xy2d;

    public TSBGroupElement25519_Precomp()
    {
        YplusX = new TSBFieldElement25519();
        YminusX = new TSBFieldElement25519();
        xy2d = new TSBFieldElement25519();
    }

    @Override
    public final Object clone() {
        TSBGroupElement25519_Precomp result = new TSBGroupElement25519_Precomp();
        YplusX.fpcDeepCopy(result.YplusX);
        YminusX.fpcDeepCopy(result.YminusX);
        xy2d.fpcDeepCopy(result.xy2d);
        return result;
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dst) {
        // Writes into target's existing elements rather than swapping references, so anyone
        // holding target.YplusX sees the new value. A null dst passes the cast and then fails with
        // NullPointerException on the first field access.
        TSBGroupElement25519_Precomp target = (TSBGroupElement25519_Precomp)dst;
        YplusX.fpcDeepCopy(target.YplusX);
        YminusX.fpcDeepCopy(target.YminusX);
        xy2d.fpcDeepCopy(target.xy2d);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

}
