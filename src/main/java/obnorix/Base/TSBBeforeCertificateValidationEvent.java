/*
 * Typed wrapper around an FpcBaseProcVarType method reference for a handler that runs before a
 * certificate is validated. It receives the sender, the certificate and its issuer, and returns
 * nothing. invoke packs the three arguments for invokeObjectFunc. The Callback constructor binds
 * an implementation of the nested interface.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBeforeCertificateValidationEvent extends FpcBaseProcVarType
{

    public TSBBeforeCertificateValidationEvent(Object _instance, String _methodName, Class[] _methodArgs)
    {
        super(_instance, _methodName, _methodArgs);
    }
    
    public TSBBeforeCertificateValidationEvent(TMethod method)
    {
        super(method);
    }
    
    public TSBBeforeCertificateValidationEvent()
    {
    }

    public final void invoke(TObject Sender, TElX509Certificate Certificate, TElX509Certificate Issuer)
    {
        Object[] args = null;
        Object[] argsArray = new Object[3];
        args = argsArray;
        args[0] = Sender;
        args[1] = Certificate;
        args[2] = Issuer;
        // Any value returned by the call is discarded.
        this.invokeObjectFunc(args);
    }
    
    public interface Callback
    {
        void tsbBeforeCertificateValidationEventCallback(TObject Sender, TElX509Certificate Certificate, TElX509Certificate Issuer);
    }
    
    public TSBBeforeCertificateValidationEvent(Callback callback)
    {
        // Both certificate slots use TElX509Certificate.class, in the order of the Callback
        // parameters.
        Class[] argTypes = null;
        Class[] argTypesArray = new Class[3];
        argTypes = argTypesArray;
        argTypes[0] = TObject.class;
        argTypes[1] = TElX509Certificate.class;
        argTypes[2] = TElX509Certificate.class;
        // bind the callback's method to this event
        (new FpcBaseProcVarType(callback, "tsbBeforeCertificateValidationEventCallback", argTypes)).method.fpcDeepCopy(this.method);
    }
}
