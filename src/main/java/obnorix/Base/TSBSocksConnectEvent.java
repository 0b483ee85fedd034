/*
 * Wraps a handler that is told of a connection target. It receives the sender, an address string,
 * an int port and a cancel holder, which it may set for the caller to read after invoke returns.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSocksConnectEvent extends FpcBaseProcVarType {

    public TSBSocksConnectEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBSocksConnectEvent(TMethod value) {
        super(value);
    }

    public TSBSocksConnectEvent() {
    }

    /**
     * port is boxed to Integer in the argument array, matching the int.class entry that the
     * Callback constructor registers.
     */
    public void invoke(TObject sender, String address, int port, TSBBoolean cancel) {
        invokeObjectFunc(
                new Object[] {
            sender, address, port, cancel
        });
    }

    public static interface Callback {

        void tsbSocksConnectEventCallback(TObject sender, String address, int port, /*var*/TSBBoolean cancel);
    }

    public TSBSocksConnectEvent(Callback callback) {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbSocksConnectEventCallback",
                new Class[] {
            TObject.class, String.class, int.class, TSBBoolean.class
        }).method.fpcDeepCopy(method);
    }
}
