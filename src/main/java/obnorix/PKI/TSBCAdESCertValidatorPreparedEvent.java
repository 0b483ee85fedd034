/*
 * Event object for a handler that receives a sender, a certificate validator and a certificate,
 * and returns a validator. invoke forwards the three arguments through invokeObjectFunc and hands
 * the handler's result back to the caller.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidator;

public final class TSBCAdESCertValidatorPreparedEvent extends FpcBaseProcVarType {
    /**
     * The validator this method returns is what invoke yields to its own caller.
     */
    public interface Callback {
        TElX509CertificateValidator tsbcAdESCertValidatorPreparedEventCallback(TObject sender, TElX509CertificateValidator validator, TElX509Certificate certificate);
    }

    public TSBCAdESCertValidatorPreparedEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCAdESCertValidatorPreparedEvent(TMethod method) {
        super(method);
    }

    public TSBCAdESCertValidatorPreparedEvent() {
        super();
    }

    /**
     * __result starts as null and is replaced by the cast result. A null from invokeObjectFunc
     * passes through, while an object of another type makes the cast throw ClassCastException.
     */
    public final TElX509CertificateValidator invoke(TObject sender, TElX509CertificateValidator validator, TElX509Certificate certificate) {
        TElX509CertificateValidator __result = null;
        Object[] args = new Object[3];
        args[0] = sender;
        args[1] = validator;
        args[2] = certificate;
        __result = (TElX509CertificateValidator) invokeObjectFunc(args);
        return __result;
    }

    public TSBCAdESCertValidatorPreparedEvent(TSBCAdESCertValidatorPreparedEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcAdESCertValidatorPreparedEventCallback", new Class[]{TObject.class, TElX509CertificateValidator.class, TElX509Certificate.class}).method.fpcDeepCopy(this.method);
    }
}
