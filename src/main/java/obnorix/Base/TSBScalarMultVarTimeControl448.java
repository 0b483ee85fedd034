/*
 * Holds two int fields that are always copied as a pair. fpcDeepCopy writes both into an existing
 * instance, and the static initializer runs an empty typed-constant helper.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class TSBScalarMultVarTimeControl448 extends FpcBaseRecordType {

    public int Power;
    public int AddEnd;

    static {
        fpc_init_typed_consts_helper();
    }

    public TSBScalarMultVarTimeControl448() {
        super();
    }

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType __dest) {
        TSBScalarMultVarTimeControl448 dest = (TSBScalarMultVarTimeControl448) __dest;
        dest.Power = Power;
        dest.AddEnd = AddEnd;
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
