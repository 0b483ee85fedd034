/*
 * Wraps a one-argument handler that receives a challenge as a TElStringList, with no sender
 * argument. invoke passes the list object itself, so the handler works on the caller's instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBSASLChallengeEvent extends FpcBaseProcVarType {

    public TSBSASLChallengeEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBSASLChallengeEvent(TMethod value) {
        super(value);
    }

    public TSBSASLChallengeEvent() {
    }

    public void invoke(TElStringList challenge) {
        invokeObjectFunc(
                new Object[] {
            challenge
        });
    }

    public static interface Callback {

        void tsbsaslChallengeEventCallback(TElStringList challenge);
    }

    /**
     * The single-entry Class array must match the Callback method's only parameter, since binding
     * uses the name together with these types.
     */
    public TSBSASLChallengeEvent(Callback callback) {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbsaslChallengeEventCallback",
                new Class[] {
            TElStringList.class
        }).method.fpcDeepCopy(method);
    }
}
