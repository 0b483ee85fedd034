/*
 * Event object for a handler that takes a sender and a byte array and returns a byte array; it is
 * bound through its constructors and fired by invoke.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCAdESRemoteSignEvent extends FpcBaseProcVarType {
    public interface Callback {
        byte[] tsbcAdESRemoteSignEventCallback(TObject sender, byte[] data);
    }

    public TSBCAdESRemoteSignEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCAdESRemoteSignEvent(TMethod method) {
        super(method);
    }

    public TSBCAdESRemoteSignEvent() {
        super();
    }

    /**
     * The empty initial array is overwritten before the return, so callers get exactly the cast
     * result of invokeObjectFunc, null included.
     */
    public final byte[] invoke(TObject sender, byte[] data) {
        byte[] __result = {};
        Object[] args = new Object[2];
        args[0] = sender;
        args[1] = data;
        __result = (byte[]) invokeObjectFunc(args);
        return __result;
    }

    /**
     * Class.forName("[B") is the class of byte[]. Its checked ClassNotFoundException is why this
     * constructor declares a throws clause.
     */
    public TSBCAdESRemoteSignEvent(TSBCAdESRemoteSignEvent.Callback callback) throws ClassNotFoundException {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcAdESRemoteSignEventCallback", new Class[]{TObject.class, Class.forName("[B")}).method.fpcDeepCopy(this.method);
    }
}
