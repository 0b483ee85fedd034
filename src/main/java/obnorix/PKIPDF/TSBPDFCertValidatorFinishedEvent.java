package obnorix.PKIPDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBCertificateValidity;

/**
 * Event type fired when chain validation is finished.
 * \param Params validator used for the certificate.
 * \param Cert validated certificate.
 * \param State validity of the certificate.
 * \param ValidationResult validation result code.
 * \sa TSBPDFCertValidatorPreparedEvent
 */
public final class TSBPDFCertValidatorFinishedEvent extends FpcBaseProcVarType
{
    public TSBPDFCertValidatorFinishedEvent(Object target, String methodName, Class[] argTypes) {
        super(target, methodName, argTypes);
    }

    public TSBPDFCertValidatorFinishedEvent(TMethod method) {
        super(method);
    }

    public TSBPDFCertValidatorFinishedEvent() {}

    /**
     * Five arguments are passed in the order Sender, Params, Cert, State, ValidationResult; the
     * int is boxed into the Object array.
     */
    public final void invoke(TObject Sender, TElX509CertificateValidator Params, TElX509Certificate Cert,
            TSBCertificateValidity State, int ValidationResult) {
        Object[] args = new Object[5];
        args[0] = Sender;
        args[1] = Params;
        args[2] = Cert;
        args[3] = State;
        args[4] = ValidationResult;
        invokeObjectFunc(args);
    }

    /**
     * argTypes lists the primitive int.class, which must match the int parameter of the callback
     * for the method lookup by name to succeed.
     */
    public TSBPDFCertValidatorFinishedEvent(Callback callback) {
        Class[] argTypes = new Class[5];
        argTypes[0] = TObject.class;
        argTypes[1] = TElX509CertificateValidator.class;
        argTypes[2] = TElX509Certificate.class;
        argTypes[3] = TSBCertificateValidity.class;
        // Keep this order in step with the args array in invoke and with the callback signature.
        argTypes[4] = int.class;
        // bind the callback method by name and copy it into this event
        new FpcBaseProcVarType(callback, "tsbpdfCertValidatorFinishedEventCallback", argTypes).method.fpcDeepCopy(method);
    }

    public interface Callback
    {
        void tsbpdfCertValidatorFinishedEventCallback(TObject Sender, TElX509CertificateValidator Params, TElX509Certificate Cert,
                TSBCertificateValidity State, int ValidationResult);
    }
}
