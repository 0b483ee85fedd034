/*
 * Wraps a handler that is notified of received text as raw bytes. invoke forwards the sender and
 * the byte array, and nothing is returned.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBReceivedTextDataEvent extends FpcBaseProcVarType {

    public TSBReceivedTextDataEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBReceivedTextDataEvent(TMethod value) {
        super(value);
    }

    public TSBReceivedTextDataEvent() {
    }

    /**
     * The array is passed as-is, not copied, so the handler works on the caller's bytes.
     */
    public void invoke(TObject sender, byte[] text) {
        invokeObjectFunc(
                new Object[] {
            sender, text
        });
    }

    public static interface Callback {

        void tsbReceivedTextDataEventCallback(TObject sender, byte[] text);
    }

    /**
     * "[B" resolves to byte[].class. Binding needs the exact parameter types of
     * tsbReceivedTextDataEventCallback in order.
     */
    public TSBReceivedTextDataEvent(Callback callback) throws ClassNotFoundException {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbReceivedTextDataEventCallback",
                new Class[] {
            TObject.class, Class.forName("[B")
        }).method.fpcDeepCopy(method);
    }
}
