/*
 * Wraps a handler that is told a validation has finished. It receives the sender, the validator,
 * the certificate, the validity result and an int tag, and returns nothing. Handlers bind by
 * target and name, from a TMethod, or from a Callback. invoke packs the five arguments in order
 * and forwards them through invokeObjectFunc.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBCertificateValidity;

/**
 Method pointer for the event fired when certificate validation has finished.
 */
public final class TSBSSLCertValidatorFinishedEvent extends FpcBaseProcVarType
{
    public TSBSSLCertValidatorFinishedEvent(Object target, String methodName, Class[] paramTypes)
    {
        super(target, methodName, paramTypes);
    }

    public TSBSSLCertValidatorFinishedEvent(TMethod method)
    {
        super(method);
    }

    public TSBSSLCertValidatorFinishedEvent()
    {
    }

    public final void invoke(TObject sender, TElX509CertificateValidator validator, TElX509Certificate certificate,
            TSBCertificateValidity validationResult, int tag)
    {
        Object[] args = new Object[5];
        args[0] = sender;
        args[1] = validator;
        args[2] = certificate;
        args[3] = validationResult;
        // tag is autoboxed to Integer to fit the Object array. The registered parameter type stays
        // int.class, so the bound method takes a primitive int.
        args[4] = tag;
        invokeObjectFunc(args);
    }

    public TSBSSLCertValidatorFinishedEvent(Callback callback)
    {
        Class[] paramTypes = new Class[5];
        paramTypes[0] = TObject.class;
        paramTypes[1] = TElX509CertificateValidator.class;
        paramTypes[2] = TElX509Certificate.class;
        paramTypes[3] = TSBCertificateValidity.class;
        // The order and types here match the Callback signature because the method is looked up by
        // this name and these exact types.
        paramTypes[4] = int.class;
        // The temporary wrapper serves only to resolve the method, which is deep-copied into this
        // instance's field.
        new FpcBaseProcVarType(callback, "tsbsslCertValidatorFinishedEventCallback", paramTypes).method.fpcDeepCopy(method);
    }

    public interface Callback
    {
        void tsbsslCertValidatorFinishedEventCallback(TObject sender, TElX509CertificateValidator validator, TElX509Certificate certificate,
                TSBCertificateValidity validationResult, int tag);
    }
}
