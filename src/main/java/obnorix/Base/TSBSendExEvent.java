/*
 * Wraps a send handler that receives a byte array together with an offset and a length, so a
 * caller can point at part of a buffer. invoke passes the array itself, not a copy.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBSendExEvent extends FpcBaseProcVarType {

    public TSBSendExEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBSendExEvent(TMethod value) {
        super(value);
    }

    public TSBSendExEvent() {
    }

    /**
     * offset and len are boxed and forwarded without any check here. Keeping them inside the
     * array's bounds rests with the caller and the handler.
     */
    public void invoke(TObject sender, byte[] buffer, int offset, int len) {
        invokeObjectFunc(
                new Object[] {
            sender, buffer, offset, len
        });
    }

    public static interface Callback {

        void tsbSendExEventCallback(TObject sender, byte[] buffer, int offset, int len);
    }

    public TSBSendExEvent(Callback callback) throws ClassNotFoundException {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbSendExEventCallback",
                new Class[] {
            TObject.class, Class.forName("[B"), int.class, int.class
        }).method.fpcDeepCopy(method);
    }
}
