/*
 * Wraps a handler that is notified of text that was sent, given as raw bytes. invoke forwards the
 * sender and the caller's array as-is.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSentTextDataEvent extends FpcBaseProcVarType {

    public TSBSentTextDataEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBSentTextDataEvent(TMethod value) {
        super(value);
    }

    public TSBSentTextDataEvent() {
    }

    public void invoke(TObject sender, byte[] text) {
        invokeObjectFunc(
                new Object[] {
            sender, text
        });
    }

    public static interface Callback {

        void tsbSentTextDataEventCallback(TObject sender, byte[] text);
    }

    /**
     * The two types, TObject and byte[] (named "[B"), must match the parameters of
     * tsbSentTextDataEventCallback in order for binding to succeed.
     */
    public TSBSentTextDataEvent(Callback callback) throws ClassNotFoundException {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbSentTextDataEventCallback",
                new Class[] {
            TObject.class, Class.forName("[B")
        }).method.fpcDeepCopy(method);
    }
}
