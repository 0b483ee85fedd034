/*
 * Wraps a progress handler as a bindable method reference. The handler can come from a target and
 * method name, an existing TMethod, or a Callback implementation. invoke forwards the sender, the
 * current and total counts and a cancel holder to it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBProgressEvent extends FpcBaseProcVarType {

    public TSBProgressEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBProgressEvent(TMethod value) {
        super(value);
    }

    public TSBProgressEvent() {
    }

    /**
     * The longs are boxed into the argument array. The cancel object itself is passed, so any
     * change the handler makes to it is seen by the caller.
     */
    public void invoke(TObject sender, long current, long total, TSBBoolean cancel) {
        invokeObjectFunc(
                new Object[] {
            sender, current, total, cancel
        });
    }

    public static interface Callback {

        void tsbProgressEventCallback(TObject sender, long currentValue, long maxValue, /*var*/TSBBoolean cancel);
    }

    public TSBProgressEvent(Callback callback) {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbProgressEventCallback",
                new Class[] {
            TObject.class, long.class, long.class, TSBBoolean.class
        }).method.fpcDeepCopy(method);
    }
}
