/*
 * Wraps a method that takes only a sender and returns nothing; invoke passes the sender to
 * invokeObjectFunc in a one-element array.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBPDFDecryptionInfoNeededEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbpdfDecryptionInfoNeededEventCallback(TObject sender);
    }

    public TSBPDFDecryptionInfoNeededEvent(Object target, String methodName, Class[] parameterTypes) {
        super(target, methodName, parameterTypes);
    }

    public TSBPDFDecryptionInfoNeededEvent(TMethod method) {
        super(method);
    }

    public TSBPDFDecryptionInfoNeededEvent() {
    }

    public final void invoke(TObject sender) {
        Object[] params = new Object[1];
        params[0] = sender;
        invokeObjectFunc(params);
    }

    public TSBPDFDecryptionInfoNeededEvent(Callback callback) {
        // Binds tsbpdfDecryptionInfoNeededEventCallback with a single TObject parameter type, then
        // deep-copies the bound method into this wrapper.
        new FpcBaseProcVarType(callback, "tsbpdfDecryptionInfoNeededEventCallback", new Class[] { TObject.class }).method.fpcDeepCopy(this.method);
    }

}
