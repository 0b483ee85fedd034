/*
 * Wraps a method reference taking (sender, data, isFin) and fires it through invoke. invoke boxes
 * isFin, and the Callback constructor looks up the interface method by name and parameter types.
 * The empty constructor leaves no handler bound.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBWSBinaryDataEvent extends FpcBaseProcVarType {

    public interface Callback {
        void tsbwsBinaryDataEventCallback(TObject sender, byte[] msg, boolean isFin);
    }

    public TSBWSBinaryDataEvent(Object obj, String methodName, Class[] sig) {
        super(obj, methodName, sig);
    }

    public TSBWSBinaryDataEvent(TMethod method) {
        super(method);
    }

    public TSBWSBinaryDataEvent() {
    }

    public final void invoke(TObject sender, byte[] msg, boolean isFin) {
        invokeObjectFunc(new Object[] {sender, msg, isFin});
    }

    /**
     * "[B" is the JVM name of byte[], so the lookup always resolves even though the checked
     * exception must be declared.
     */
    public TSBWSBinaryDataEvent(final TSBWSBinaryDataEvent.Callback callback) throws ClassNotFoundException {
        super(callback, "tsbwsBinaryDataEventCallback",
        new Class[] {TObject.class, Class.forName("[B"), boolean.class});
    }

}
