/*
 * Asks a handler for a named value through a one-slot String array used as an out parameter.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBSASLGetValueEvent extends FpcBaseProcVarType {

    public TSBSASLGetValueEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBSASLGetValueEvent(TMethod value) {
        super(value);
    }

    public TSBSASLGetValueEvent() {
    }

    public void invoke(String valueName, /*var*/String[] result) {
        // Clearing the slot first means that if the handler assigns nothing, the caller reads null
        // rather than a stale value. result must be non-null and have at least one element, or
        // this line throws.
        result[0] = null;
        invokeObjectFunc(
                new Object[] {
            valueName, result
        });
    }

    public static interface Callback {

        void tsbsaslGetValueEventCallback(String valueName, /*var*/String[] result);
    }

    /**
     * "[Ljava.lang.String;" is the JVM name of String[].class, matching the out-parameter type of
     * the Callback method.
     */
    public TSBSASLGetValueEvent(Callback callback) throws ClassNotFoundException {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbsaslGetValueEventCallback",
                new Class[] {
            String.class, Class.forName("[Ljava.lang.String;")
        }).method.fpcDeepCopy(method);
    }
}
