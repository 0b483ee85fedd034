/*
 * Wraps a handler that is called once a validator has been prepared for a certificate. It gets the
 * sender, the validator and the certificate, and returns a validator. invoke forwards the three
 * arguments through invokeObjectFunc and casts the result, so the handler can return the same
 * validator or a different one.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidator;

/**
 Method pointer for the event fired when a certificate validator has been prepared.
 */
public final class TSBSSLCertValidatorPreparedEvent extends FpcBaseProcVarType
{
    public TSBSSLCertValidatorPreparedEvent(Object target, String methodName, Class[] paramTypes)
    {
        super(target, methodName, paramTypes);
    }

    public TSBSSLCertValidatorPreparedEvent(TMethod method)
    {
        super(method);
    }

    public TSBSSLCertValidatorPreparedEvent()
    {
    }

    public final TElX509CertificateValidator invoke(TObject sender, TElX509CertificateValidator validator,
            TElX509Certificate certificate)
    {
        Object[] args = new Object[3];
        args[0] = sender;
        args[1] = validator;
        args[2] = certificate;
        // A null result passes the cast unchanged, and an object of another type raises
        // ClassCastException.
        return (TElX509CertificateValidator) invokeObjectFunc(args);
    }

    public TSBSSLCertValidatorPreparedEvent(Callback callback)
    {
        Class[] paramTypes = new Class[3];
        paramTypes[0] = TObject.class;
        paramTypes[1] = TElX509CertificateValidator.class;
        paramTypes[2] = TElX509Certificate.class;
        // The temporary wrapper resolves the Callback method from this name and the three types.
        // Its method is deep-copied into this instance because the wrapper itself is discarded.
        new FpcBaseProcVarType(callback, "tsbsslCertValidatorPreparedEventCallback", paramTypes).method.fpcDeepCopy(method);
    }

    public interface Callback
    {
        TElX509CertificateValidator tsbsslCertValidatorPreparedEventCallback(TObject sender, TElX509CertificateValidator validator,
                TElX509Certificate certificate);
    }
}
