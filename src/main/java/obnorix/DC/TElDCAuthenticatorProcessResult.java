/*
 * Record pairing a TElDCAsyncState with a TElDCAuthToken. fpcDeepCopy copies both references, so
 * the copy and the source share the same state and token objects.
 */
package obnorix.DC;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElDCAsyncState;

public final class TElDCAuthenticatorProcessResult extends FpcBaseRecordType {
    public TElDCAsyncState nextState;
    public TElDCAuthToken authToken;

    @Override
    public final void fpcDeepCopy(FpcBaseRecordType __dst) {
        TElDCAuthenticatorProcessResult dst = (TElDCAuthenticatorProcessResult) __dst;
        TElDCAuthenticatorProcessResult src = this;
        dst.nextState = src.nextState;
        dst.authToken = src.authToken;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
