/*
 * Wraps a send handler that gets the sender and the bytes to send. invoke passes both straight
 * through with no offset or length, so the handler receives the whole array.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSendEvent extends FpcBaseProcVarType {

    public TSBSendEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBSendEvent(TMethod value) {
        super(value);
    }

    public TSBSendEvent() {
    }

    public void invoke(TObject sender, byte[] buffer) {
        invokeObjectFunc(
                new Object[] {
            sender, buffer
        });
    }

    public static interface Callback {

        void tsbSendEventCallback(TObject sender, byte[] buffer);
    }

    /**
     * Class.forName("[B") resolves byte[]. The array order matches the Callback method, which
     * binding by name and types requires.
     */
    public TSBSendEvent(Callback callback) throws ClassNotFoundException {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbSendEventCallback",
                new Class[] {
            TObject.class, Class.forName("[B")
        }).method.fpcDeepCopy(method);
    }
}
