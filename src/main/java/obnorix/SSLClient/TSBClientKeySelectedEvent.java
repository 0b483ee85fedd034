/*
 * Wraps a handler that receives a sender and one byte-array identifier and returns nothing. It can
 * be bound by target and method name, from a TMethod, or from a Callback whose method name is
 * fixed here. invoke forwards both arguments through invokeObjectFunc.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 Method pointer for the event fired when a client key identifier has been selected.
 */
public final class TSBClientKeySelectedEvent extends FpcBaseProcVarType
{
    public TSBClientKeySelectedEvent(Object target, String methodName, Class[] paramTypes)
    {
        super(target, methodName, paramTypes);
    }

    public TSBClientKeySelectedEvent(TMethod method)
    {
        super(method);
    }

    public TSBClientKeySelectedEvent()
    {
    }

    public final void invoke(TObject sender, byte[] identifier)
    {
        Object[] args = new Object[2];
        args[0] = sender;
        // The array is passed without a copy, so the handler sees the caller's bytes and can
        // change them.
        args[1] = identifier;
        invokeObjectFunc(args);
    }

    public TSBClientKeySelectedEvent(Callback callback) throws ClassNotFoundException
    {
        Class[] paramTypes = new Class[2];
        paramTypes[0] = TObject.class;
        // "[B" is the JVM name of byte[], and a failed lookup gives ClassNotFoundException.
        paramTypes[1] = Class.forName("[B");
        new FpcBaseProcVarType(callback, "tsbClientKeySelectedEventCallback", paramTypes).method.fpcDeepCopy(method);
    }

    public interface Callback
    {
        void tsbClientKeySelectedEventCallback(TObject sender, byte[] identifier);
    }
}
