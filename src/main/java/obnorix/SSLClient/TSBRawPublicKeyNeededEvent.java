/*
 * Wraps a handler that takes only the sender and returns TElPublicKeyMaterial. It binds like the
 * other event wrappers, by name, from a TMethod, or from a Callback. invoke forwards the sender
 * through invokeObjectFunc and casts the result.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElPublicKeyMaterial;

/**
 Method pointer for the event that asks for raw public key material.
 */
public final class TSBRawPublicKeyNeededEvent extends FpcBaseProcVarType
{
    public TSBRawPublicKeyNeededEvent(Object target, String methodName, Class[] paramTypes)
    {
        super(target, methodName, paramTypes);
    }

    public TSBRawPublicKeyNeededEvent(TMethod method)
    {
        super(method);
    }

    public TSBRawPublicKeyNeededEvent()
    {
    }

    public final TElPublicKeyMaterial invoke(TObject sender)
    {
        Object[] args = new Object[1];
        args[0] = sender;
        // A null result is returned as null, and any result that is not TElPublicKeyMaterial
        // raises ClassCastException.
        return (TElPublicKeyMaterial) invokeObjectFunc(args);
    }

    /**
     * No Class.forName lookup is needed for these types, so this constructor declares no checked
     * exception.
     */
    public TSBRawPublicKeyNeededEvent(Callback callback)
    {
        Class[] paramTypes = new Class[1];
        paramTypes[0] = TObject.class;
        new FpcBaseProcVarType(callback, "tsbRawPublicKeyNeededEventCallback", paramTypes).method.fpcDeepCopy(method);
    }

    public interface Callback
    {
        TElPublicKeyMaterial tsbRawPublicKeyNeededEventCallback(TObject sender);
    }
}
