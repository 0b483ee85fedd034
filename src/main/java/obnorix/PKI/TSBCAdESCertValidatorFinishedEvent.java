/*
 * Event object for a handler told about a certificate validator result: a sender, a validator, a
 * certificate, a validity and an int result count. invoke boxes the arguments into an Object array
 * for invokeObjectFunc and returns nothing.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBCertificateValidity;

public final class TSBCAdESCertValidatorFinishedEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbcAdESCertValidatorFinishedEventCallback(TObject sender, TElX509CertificateValidator validator, TElX509Certificate certificate, TSBCertificateValidity validity, int validationResultCount);
    }

    public TSBCAdESCertValidatorFinishedEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCAdESCertValidatorFinishedEvent(TMethod method) {
        super(method);
    }

    public TSBCAdESCertValidatorFinishedEvent() {
        super();
    }

    /**
     * validationResultCount is autoboxed to an Integer at position 4, because the array holds only
     * objects.
     */
    public final void invoke(TObject sender, TElX509CertificateValidator validator, TElX509Certificate certificate, TSBCertificateValidity validity, int validationResultCount) {
        Object[] args = new Object[5];
        args[0] = sender;
        args[1] = validator;
        args[2] = certificate;
        args[3] = validity;
        args[4] = validationResultCount;
        invokeObjectFunc(args);
    }

    /**
     * Integer.TYPE is int.class, which matches the Callback's primitive int parameter;
     * Integer.class would describe a different parameter type.
     */
    public TSBCAdESCertValidatorFinishedEvent(TSBCAdESCertValidatorFinishedEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcAdESCertValidatorFinishedEventCallback", new Class[]{TObject.class, TElX509CertificateValidator.class, TElX509Certificate.class, TSBCertificateValidity.class, Integer.TYPE}).method.fpcDeepCopy(this.method);
    }
}
