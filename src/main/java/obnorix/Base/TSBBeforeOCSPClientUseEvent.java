/*
 * Typed wrapper around an FpcBaseProcVarType method reference for a handler that runs before an
 * OCSP client is used. It receives the sender, a certificate, its issuer, a URL and the current
 * client, and returns a client. invoke packs the five arguments for invokeObjectFunc. The Callback
 * constructor binds an implementation of the nested interface.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBBeforeOCSPClientUseEvent extends FpcBaseProcVarType
{

    public TSBBeforeOCSPClientUseEvent(Object _instance, String _methodName, Class[] _methodArgs)
    {
        super(_instance, _methodName, _methodArgs);
    }
    
    public TSBBeforeOCSPClientUseEvent(TMethod method)
    {
        super(method);
    }
    
    public TSBBeforeOCSPClientUseEvent()
    {
    }

    public final TElOCSPClient invoke(TObject Sender, TElX509Certificate Certificate, TElX509Certificate Issuer, String URL, TElOCSPClient OCSPClient)
    {
        TElOCSPClient Result = null;
        Object rawResult = null;
        Object[] args = null;
        Object[] argsArray = new Object[5];
        args = argsArray;
        args[0] = Sender;
        args[1] = Certificate;
        args[2] = Issuer;
        args[3] = URL;
        args[4] = OCSPClient;
        // The handler's Object return is cast to TElOCSPClient. Null passes through, and any other
        // type throws ClassCastException.
        Result = (TElOCSPClient)(rawResult = this.invokeObjectFunc(args));
        return Result;
    }
    
    public interface Callback
    {
        TElOCSPClient tsbBeforeOCSPClientUseEventCallback(TObject Sender, TElX509Certificate Certificate, TElX509Certificate Issuer, String URL, TElOCSPClient OCSPClient);
    }
    
    public TSBBeforeOCSPClientUseEvent(Callback callback)
    {
        // The order must match the Callback parameters, because the types and the method name
        // select the method that is bound.
        Class[] argTypes = null;
        Class[] argTypesArray = new Class[5];
        argTypes = argTypesArray;
        argTypes[0] = TObject.class;
        argTypes[1] = TElX509Certificate.class;
        argTypes[2] = TElX509Certificate.class;
        argTypes[3] = String.class;
        argTypes[4] = TElOCSPClient.class;
        // bind the callback's method to this event
        (new FpcBaseProcVarType(callback, "tsbBeforeOCSPClientUseEventCallback", argTypes)).method.fpcDeepCopy(this.method);
    }
}
