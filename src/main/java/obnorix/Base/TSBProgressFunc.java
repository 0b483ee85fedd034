/*
 * A progress-handler wrapper like the event form, but with a different argument order: the two
 * counts come first and the sender third. Handlers must follow this order.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBProgressFunc extends FpcBaseProcVarType {

    public TSBProgressFunc(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBProgressFunc(TMethod value) {
        super(value);
    }

    public TSBProgressFunc() {
    }

    /**
     * Passes cancel by reference, so a handler can set it and the caller reads it after invoke
     * returns.
     */
    public void invoke(long current, long total, TObject sender, TSBBoolean cancel) {
        invokeObjectFunc(
                new Object[] {
            current, total, sender, cancel
        });
    }

    public static interface Callback {

        void tsbProgressFuncCallback(long count, long total, TObject sender, /*var*/TSBBoolean cancel);
    }

    /**
     * The Class array lists the interface method's parameter types in order. Binding uses the
     * method name together with these types.
     */
    public TSBProgressFunc(Callback callback) {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbProgressFuncCallback",
                new Class[] {
            long.class, long.class, TObject.class, TSBBoolean.class
        }).method.fpcDeepCopy(method);
    }
}
