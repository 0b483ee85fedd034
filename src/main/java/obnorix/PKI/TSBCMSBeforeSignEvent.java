/*
 * Event object for a handler given a sender and a public-key crypto object; invoke forwards both
 * in Callback order to invokeObjectFunc and returns nothing.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElPublicKeyCrypto;

public final class TSBCMSBeforeSignEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbcmsBeforeSignEventCallback(TObject sender, TElPublicKeyCrypto keyCrypto);
    }

    public TSBCMSBeforeSignEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCMSBeforeSignEvent(TMethod method) {
        super(method);
    }

    public TSBCMSBeforeSignEvent() {
        super();
    }

    /**
     * Position 0 holds the sender and position 1 the key crypto object, the same order as the
     * Class array in the callback constructor.
     */
    public final void invoke(TObject sender, TElPublicKeyCrypto keyCrypto) {
        Object[] args = new Object[2];
        args[0] = sender;
        args[1] = keyCrypto;
        invokeObjectFunc(args);
    }

    public TSBCMSBeforeSignEvent(TSBCMSBeforeSignEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcmsBeforeSignEventCallback", new Class[]{TObject.class, TElPublicKeyCrypto.class}).method.fpcDeepCopy(this.method);
    }
}
