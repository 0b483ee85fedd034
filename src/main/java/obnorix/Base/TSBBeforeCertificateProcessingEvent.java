/*
 * Typed wrapper around an FpcBaseProcVarType method reference for a handler that runs before a
 * certificate is processed. It receives the sender, the certificate, a validity value and the
 * certificate's index, and returns nothing. invoke packs the arguments for invokeObjectFunc and
 * discards the call's return value. The Callback constructor binds an implementation of the nested
 * interface.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBeforeCertificateProcessingEvent extends FpcBaseProcVarType
{

    public TSBBeforeCertificateProcessingEvent(Object _instance, String _methodName, Class[] _methodArgs)
    {
        super(_instance, _methodName, _methodArgs);
    }
    
    public TSBBeforeCertificateProcessingEvent(TMethod method)
    {
        super(method);
    }
    
    public TSBBeforeCertificateProcessingEvent()
    {
    }

    public final void invoke(TObject Sender, TElX509Certificate Certificate, TSBCertificateValidity Validity, int CertificateIndex)
    {
        Object[] args = null;
        Object[] argsArray = new Object[4];
        args = argsArray;
        args[0] = Sender;
        args[1] = Certificate;
        args[2] = Validity;
        // The int is boxed to Integer for the Object array.
        args[3] = CertificateIndex;
        this.invokeObjectFunc(args);
    }
    
    public interface Callback
    {
        void tsbBeforeCertificateProcessingEventCallback(TObject Sender, TElX509Certificate Certificate, TSBCertificateValidity Validity, int CertificateIndex);
    }
    
    public TSBBeforeCertificateProcessingEvent(Callback callback)
    {
        Class[] argTypes = null;
        Class[] argTypesArray = new Class[4];
        argTypes = argTypesArray;
        argTypes[0] = TObject.class;
        argTypes[1] = TElX509Certificate.class;
        argTypes[2] = TSBCertificateValidity.class;
        // Integer.TYPE is int.class, matching the primitive int parameter instead of Integer.
        argTypes[3] = Integer.TYPE;
        // bind the callback's method to this event
        (new FpcBaseProcVarType(callback, "tsbBeforeCertificateProcessingEventCallback", argTypes)).method.fpcDeepCopy(this.method);
    }
}
