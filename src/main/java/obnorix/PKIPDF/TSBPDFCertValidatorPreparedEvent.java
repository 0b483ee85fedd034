package obnorix.PKIPDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidator;

/**
 * Event type fired when chain validation was prepared; returns the validator to use.
 * \param Params validator prepared for the certificate.
 * \param Cert certificate to validate.
 * \sa TSBPDFCertValidatorFinishedEvent
 */
public final class TSBPDFCertValidatorPreparedEvent extends FpcBaseProcVarType
{
    public TSBPDFCertValidatorPreparedEvent(Object target, String methodName, Class[] argTypes) {
        super(target, methodName, argTypes);
    }

    public TSBPDFCertValidatorPreparedEvent(TMethod method) {
        super(method);
    }

    public TSBPDFCertValidatorPreparedEvent() {}

    /**
     * Returns the validator that the callback gives back, cast from the generic result; a callback
     * result of another type makes the cast throw ClassCastException.
     */
    public final TElX509CertificateValidator invoke(TObject Sender, TElX509CertificateValidator Params,
            TElX509Certificate Cert) {
        // result is never read; the return value comes straight from invokeObjectFunc.
        Object result = null;
        Object[] args = new Object[3];
        args[0] = Sender;
        args[1] = Params;
        args[2] = Cert;
        return (TElX509CertificateValidator) invokeObjectFunc(args);
    }

    /**
     * Binds tsbpdfCertValidatorPreparedEventCallback by name with three parameter types, which
     * must match the interface method exactly.
     */
    public TSBPDFCertValidatorPreparedEvent(Callback callback) {
        Class[] argTypes = new Class[3];
        argTypes[0] = TObject.class;
        argTypes[1] = TElX509CertificateValidator.class;
        argTypes[2] = TElX509Certificate.class;
        // bind the callback method by name and copy it into this event
        new FpcBaseProcVarType(callback, "tsbpdfCertValidatorPreparedEventCallback", argTypes).method.fpcDeepCopy(method);
    }

    public interface Callback
    {
        TElX509CertificateValidator tsbpdfCertValidatorPreparedEventCallback(TObject Sender, TElX509CertificateValidator Params,
                TElX509Certificate Cert);
    }
}
