/*
 * Wraps a receive handler. invoke passes the sender, a byte buffer, a size and a result holder,
 * and the handler reports back to the caller through that holder.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBReceiveEvent extends FpcBaseProcVarType {

    public TSBReceiveEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBReceiveEvent(TMethod value) {
        super(value);
    }

    public TSBReceiveEvent() {
    }

    public void invoke(TObject sender, byte[] buffer, int bufferSize, TSBInteger result) {
        invokeObjectFunc(
                new Object[] {
            sender, buffer, bufferSize, result
        });
    }

    public static interface Callback {

        void tsbReceiveEventCallback(TObject sender, byte[] buffer, int maxSize, /*var*/TSBInteger result);
    }

    /**
     * ClassNotFoundException is declared only because Class.forName is declared to throw it. "[B"
     * is the JVM name of byte[], a class that always exists.
     */
    public TSBReceiveEvent(Callback callback) throws ClassNotFoundException {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbReceiveEventCallback",
                new Class[] {
            TObject.class, Class.forName("[B"), int.class, TSBInteger.class
        }).method.fpcDeepCopy(method);
    }
}
