/*
 * Base for authenticators. startAuthentication passes the request, or an empty array, to
 * createFirstState. continueAuthentication runs processState and stores its outcome for
 * getLastAuthResult. Subclasses override the two protected steps; the defaults here yield a null
 * state and arFailure.
 */
package obnorix.DC;

import obnorix.Base.SBUtils;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TSBBaseObject;

public class TElCustomAuthenticator extends TSBBaseObject
{
    /**
     * Null until continueAuthentication first runs; overwritten on every later call.
     */
    protected TSBAuthResult FLastAuthResult;
    protected TElDCAsyncState createFirstState(byte[] request)
    {
        TElDCAsyncState Result = null;
        Result = null;
        return Result;
    }
    protected TSBAuthResult processState(TElDCAsyncState state, TElDCAuthenticatorProcessResult result)
    {
        TSBAuthResult Result = TSBAuthResult.arSuccess;
        Result = TSBAuthResult.arFailure;
        // Clearing nextState tells the caller there is no further round.
        result.nextState = null;
        return Result;
    }
    public TElCustomAuthenticator()
    {
        super();
    }
    public void Destroy()
    {
        super.Destroy();
    }
    public final TElDCAsyncState startAuthentication()
    {
        TElDCAsyncState Result = null;
        Result = createFirstState(SBUtils.emptyArray());
        return Result;
    }
    public final TElDCAsyncState startAuthentication(byte[] request)
    {
        TElDCAsyncState Result = null;
        Result = createFirstState(request);
        return Result;
    }
    public final TSBAuthResult continueAuthentication(TElDCAsyncState state, TElDCAuthenticatorProcessResult result)
    {
        TSBAuthResult Result = TSBAuthResult.arSuccess;
        Result = processState(state, result);
        FLastAuthResult = Result;
        return Result;
    }
    public TSBAuthResult getLastAuthResult()
    {
        TSBAuthResult Result = TSBAuthResult.arSuccess;
        Result = FLastAuthResult;
        return Result;
    }
    static
    {
        fpc_init_typed_consts_helper();
    }
    public static void fpc_init_typed_consts_helper()
    {
    }
}
