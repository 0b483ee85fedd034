/*
 * Wraps a handler that takes a sender, a connection id, a list of byte-array identifiers and a
 * TSBInteger, and returns a byte array. Handlers are bound by name, from a TMethod, or from a
 * Callback, and invoke forwards the four arguments unchanged and in order through
 * invokeObjectFunc.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBInteger;

/**
 Method pointer for the event that asks for a client key identifier.
 */
public final class TSBClientKeyNeededEvent extends FpcBaseProcVarType
{
    public TSBClientKeyNeededEvent(Object target, String methodName, Class[] paramTypes)
    {
        super(target, methodName, paramTypes);
    }

    public TSBClientKeyNeededEvent(TMethod method)
    {
        super(method);
    }

    public TSBClientKeyNeededEvent()
    {
    }

    public final byte[] invoke(TObject sender, String connectionID, byte[][] identifiers, TSBInteger requiredIdentifier)
    {
        Object[] args = new Object[4];
        args[0] = sender;
        args[1] = connectionID;
        args[2] = identifiers;
        args[3] = requiredIdentifier;
        // A null result passes the cast as null, while a handler result of any other type raises
        // ClassCastException.
        return (byte[]) invokeObjectFunc(args);
    }

    public TSBClientKeyNeededEvent(Callback callback) throws ClassNotFoundException
    {
        Class[] paramTypes = new Class[4];
        paramTypes[0] = TObject.class;
        paramTypes[1] = String.class;
        // "[[B" is the JVM name of byte[][], matching the identifiers parameter.
        paramTypes[2] = Class.forName("[[B");
        paramTypes[3] = TSBInteger.class;
        // The resolved method is copied into this instance because the temporary wrapper is not
        // kept.
        new FpcBaseProcVarType(callback, "tsbClientKeyNeededEventCallback", paramTypes).method.fpcDeepCopy(method);
    }

    public interface Callback
    {
        byte[] tsbClientKeyNeededEventCallback(TObject sender, String connectionID, byte[][] identifiers, TSBInteger requiredIdentifier);
    }
}
