/*
 * Typed wrapper around an FpcBaseProcVarType method reference for a handler that runs before a CRL
 * retriever is used. It receives the sender, a certificate, its issuer, a general name, a URL and
 * the current retriever, and returns a retriever. invoke packs the six arguments for
 * invokeObjectFunc. The Callback constructor binds an implementation of the nested interface.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBeforeCRLRetrieverUseEvent extends FpcBaseProcVarType
{

    public TSBBeforeCRLRetrieverUseEvent(Object _instance, String _methodName, Class[] _methodArgs)
    {
        super(_instance, _methodName, _methodArgs);
    }
    
    public TSBBeforeCRLRetrieverUseEvent(TMethod method)
    {
        super(method);
    }
    
    public TSBBeforeCRLRetrieverUseEvent()
    {
    }

    public final TElCustomCRLRetriever invoke(TObject Sender, TElX509Certificate Certificate, TElX509Certificate Issuer, TSBGeneralName Name, String URL, TElCustomCRLRetriever CRLRetriever)
    {
        TElCustomCRLRetriever Result = null;
        Object rawResult = null;
        Object[] args = null;
        Object[] argsArray = new Object[6];
        args = argsArray;
        args[0] = Sender;
        args[1] = Certificate;
        args[2] = Issuer;
        args[3] = Name;
        args[4] = URL;
        args[5] = CRLRetriever;
        // The handler's Object return is cast back. A null return stays null, and a value of
        // another type throws ClassCastException.
        Result = (TElCustomCRLRetriever)(rawResult = this.invokeObjectFunc(args));
        return Result;
    }
    
    public interface Callback
    {
        TElCustomCRLRetriever tsbBeforeCRLRetrieverUseEventCallback(TObject Sender, TElX509Certificate Certificate, TElX509Certificate Issuer, TSBGeneralName Name, String URL, TElCustomCRLRetriever CRLRetriever);
    }
    
    public TSBBeforeCRLRetrieverUseEvent(Callback callback)
    {
        // Parameter types in Callback order. Together with the method name, they select the method
        // to bind.
        Class[] argTypes = null;
        Class[] argTypesArray = new Class[6];
        argTypes = argTypesArray;
        argTypes[0] = TObject.class;
        argTypes[1] = TElX509Certificate.class;
        argTypes[2] = TElX509Certificate.class;
        argTypes[3] = TSBGeneralName.class;
        argTypes[4] = String.class;
        argTypes[5] = TElCustomCRLRetriever.class;
        // bind the callback's method to this event
        (new FpcBaseProcVarType(callback, "tsbBeforeCRLRetrieverUseEventCallback", argTypes)).method.fpcDeepCopy(this.method);
    }
}
