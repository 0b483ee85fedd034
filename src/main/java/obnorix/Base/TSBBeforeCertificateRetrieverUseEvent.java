/*
 * Typed wrapper around an FpcBaseProcVarType method reference for a handler that runs before a
 * certificate retriever is used. It receives the sender, a certificate, a general name, a URL and
 * the current retriever, and returns a retriever. invoke packs the five arguments for
 * invokeObjectFunc. The Callback constructor binds an implementation of the nested interface.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBeforeCertificateRetrieverUseEvent extends FpcBaseProcVarType
{

    public TSBBeforeCertificateRetrieverUseEvent(Object _instance, String _methodName, Class[] _methodArgs)
    {
        super(_instance, _methodName, _methodArgs);
    }
    
    public TSBBeforeCertificateRetrieverUseEvent(TMethod method)
    {
        super(method);
    }
    
    public TSBBeforeCertificateRetrieverUseEvent()
    {
    }

    public final TElCustomCertificateRetriever invoke(TObject Sender, TElX509Certificate Certificate, TSBGeneralName Name, String URL, TElCustomCertificateRetriever CertificateRetriever)
    {
        TElCustomCertificateRetriever Result = null;
        Object rawResult = null;
        Object[] args = null;
        Object[] argsArray = new Object[5];
        args = argsArray;
        args[0] = Sender;
        args[1] = Certificate;
        args[2] = Name;
        args[3] = URL;
        args[4] = CertificateRetriever;
        // The Object result is cast to the retriever type. Null passes through, and any other type
        // throws ClassCastException.
        Result = (TElCustomCertificateRetriever)(rawResult = this.invokeObjectFunc(args));
        return Result;
    }
    
    public interface Callback
    {
        TElCustomCertificateRetriever tsbBeforeCertificateRetrieverUseEventCallback(TObject Sender, TElX509Certificate Certificate, TSBGeneralName Name, String URL, TElCustomCertificateRetriever CertificateRetriever);
    }
    
    public TSBBeforeCertificateRetrieverUseEvent(Callback callback)
    {
        // Types in the same order as the Callback parameters, since they select which method is
        // bound.
        Class[] argTypes = null;
        Class[] argTypesArray = new Class[5];
        argTypes = argTypesArray;
        argTypes[0] = TObject.class;
        argTypes[1] = TElX509Certificate.class;
        argTypes[2] = TSBGeneralName.class;
        argTypes[3] = String.class;
        argTypes[4] = TElCustomCertificateRetriever.class;
        // bind the callback's method to this event
        (new FpcBaseProcVarType(callback, "tsbBeforeCertificateRetrieverUseEventCallback", argTypes)).method.fpcDeepCopy(this.method);
    }
}
