/*
 * Event object for a handler that reports a signature validation outcome: a sender, a CMS
 * signature, a signature type, a validity flag, a certificate validity and an int result count. It
 * is bound from a Callback, a TMethod, or a target with a method name and classes. invoke forwards
 * the six arguments and returns nothing.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBCertificateValidity;

public final class TSBCAdESSignatureValidationResultEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbcAdESSignatureValidationResultEventCallback(TObject sender, TElCMSSignature signature, TSBCAdESSignatureType signatureType, boolean valid, TSBCertificateValidity certificateValidity, int certificateValidationResultCount);
    }

    public TSBCAdESSignatureValidationResultEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCAdESSignatureValidationResultEvent(TMethod method) {
        super(method);
    }

    public TSBCAdESSignatureValidationResultEvent() {
        super();
    }

    /**
     * valid and certificateValidationResultCount are autoboxed to Boolean and Integer at positions
     * 3 and 5.
     */
    public final void invoke(TObject sender, TElCMSSignature signature, TSBCAdESSignatureType signatureType, boolean valid, TSBCertificateValidity certificateValidity, int certificateValidationResultCount) {
        Object[] args = new Object[6];
        args[0] = sender;
        args[1] = signature;
        args[2] = signatureType;
        args[3] = valid;
        args[4] = certificateValidity;
        args[5] = certificateValidationResultCount;
        invokeObjectFunc(args);
    }

    /**
     * Boolean.TYPE and Integer.TYPE are the primitive boolean and int classes, which match the
     * Callback's primitive parameters.
     */
    public TSBCAdESSignatureValidationResultEvent(TSBCAdESSignatureValidationResultEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcAdESSignatureValidationResultEventCallback", new Class[]{TObject.class, TElCMSSignature.class, TSBCAdESSignatureType.class, Boolean.TYPE, TSBCertificateValidity.class, Integer.TYPE}).method.fpcDeepCopy(this.method);
    }
}
