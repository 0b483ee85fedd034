/*
 * Wraps a handler that receives the sender, a user name, a password and a cancel holder. invoke
 * forwards all four in that order, and the handler can set cancel for the caller to check.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSocksAuthPasswordEvent extends FpcBaseProcVarType {

    public TSBSocksAuthPasswordEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBSocksAuthPasswordEvent(TMethod value) {
        super(value);
    }

    public TSBSocksAuthPasswordEvent() {
    }

    public void invoke(TObject sender, String name, String password, TSBBoolean cancel) {
        invokeObjectFunc(
                new Object[] {
            sender, name, password, cancel
        });
    }

    public static interface Callback {

        void tsbSocksAuthPasswordEventCallback(TObject sender, String name, String password, /*var*/TSBBoolean cancel);
    }

    /**
     * Name and password are both String.class, so only their position tells them apart. An
     * implementation that swaps them would still bind.
     */
    public TSBSocksAuthPasswordEvent(Callback callback) {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbSocksAuthPasswordEventCallback",
                new Class[] {
            TObject.class, String.class, String.class, TSBBoolean.class
        }).method.fpcDeepCopy(method);
    }
}
