package obnorix.PKIPDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Event type for remote signing: receives a byte array and returns a byte array.
 * \sa TSBPDFBeforeSignEvent
 * \sa TSBPDFAfterSignEvent
 */
public final class TSBPDFRemoteSignEvent extends FpcBaseProcVarType
{
    public TSBPDFRemoteSignEvent(Object target, String methodName, Class[] argTypes) {
        super(target, methodName, argTypes);
    }

    public TSBPDFRemoteSignEvent(TMethod method) {
        super(method);
    }

    public TSBPDFRemoteSignEvent() {}

    /**
     * The returned array is whatever the callback gives back; the empty array assigned to result
     * is never returned.
     */
    public final byte[] invoke(TObject Sender, byte[] b) {
        byte[] result = new byte[0];
        Object[] args = new Object[2];
        args[0] = Sender;
        args[1] = b;
        return (byte[]) invokeObjectFunc(args);
    }

    /**
     * "[B" is the JVM name for byte[]; resolving it through Class.forName is why this constructor
     * declares ClassNotFoundException.
     */
    public TSBPDFRemoteSignEvent(Callback callback) throws ClassNotFoundException {
        Class[] argTypes = new Class[2];
        argTypes[0] = TObject.class;
        // Must equal the byte[] parameter type of the callback for the lookup by name to match.
        argTypes[1] = Class.forName("[B");
        // bind the callback method by name and copy it into this event
        new FpcBaseProcVarType(callback, "tsbpdfRemoteSignEventCallback", argTypes).method.fpcDeepCopy(method);
    }

    public interface Callback
    {
        byte[] tsbpdfRemoteSignEventCallback(TObject Sender, byte[] b);
    }
}
