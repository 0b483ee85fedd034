/*
 * Event object for a handler that receives a sender, a CMS signature, an X.509 certificate and a
 * certificate storage; it is bound through its constructors and fired by invoke with no return
 * value.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElX509Certificate;

public final class TSBCAdESBeforeSignEvent extends FpcBaseProcVarType {
    /**
     * The method's name is the exact string the callback constructor binds by, so renaming it
     * means changing that string too.
     */
    public interface Callback {
        void tsbcAdESBeforeSignEventCallback(TObject sender, TElCMSSignature sig, TElX509Certificate cert, TElCustomCertStorage certStorage);
    }

    public TSBCAdESBeforeSignEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCAdESBeforeSignEvent(TMethod method) {
        super(method);
    }

    public TSBCAdESBeforeSignEvent() {
        super();
    }

    public final void invoke(TObject sender, TElCMSSignature sig, TElX509Certificate cert, TElCustomCertStorage certStorage) {
        Object[] args = new Object[4];
        args[0] = sender;
        args[1] = sig;
        args[2] = cert;
        args[3] = certStorage;
        invokeObjectFunc(args);
    }

    /**
     * The Class array lists the four parameter types in declaration order.
     */
    public TSBCAdESBeforeSignEvent(TSBCAdESBeforeSignEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcAdESBeforeSignEventCallback", new Class[]{TObject.class, TElCMSSignature.class, TElX509Certificate.class, TElCustomCertStorage.class}).method.fpcDeepCopy(this.method);
    }
}
