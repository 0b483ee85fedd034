/*
 * Event object for a handler given a sender and a public-key crypto object. It has the same shape
 * as TSBCMSBeforeSignEvent but its own Callback method name, and invoke forwards both arguments
 * and returns nothing.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElPublicKeyCrypto;

public final class TSBCMSBeforeVerifyEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbcmsBeforeVerifyEventCallback(TObject sender, TElPublicKeyCrypto keyCrypto);
    }

    public TSBCMSBeforeVerifyEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCMSBeforeVerifyEvent(TMethod method) {
        super(method);
    }

    public TSBCMSBeforeVerifyEvent() {
        super();
    }

    public final void invoke(TObject sender, TElPublicKeyCrypto keyCrypto) {
        Object[] args = new Object[2];
        args[0] = sender;
        args[1] = keyCrypto;
        invokeObjectFunc(args);
    }

    /**
     * The bound name must equal the Callback method, tsbcmsBeforeVerifyEventCallback. Because it
     * differs from the before-sign event's method name, one class can implement both Callback
     * interfaces.
     */
    public TSBCMSBeforeVerifyEvent(TSBCMSBeforeVerifyEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcmsBeforeVerifyEventCallback", new Class[]{TObject.class, TElPublicKeyCrypto.class}).method.fpcDeepCopy(this.method);
    }
}
