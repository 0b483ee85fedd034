/*
 * Wraps a method to be called with a sender and a TElPDFSignature. invoke packs both into an
 * argument array for invokeObjectFunc. The Callback constructor binds a Callback implementation's
 * interface method by name and parameter types.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBPDFBeforeSignEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbpdfBeforeSignEventCallback(TObject sender, TElPDFSignature signature);
    }

    public TSBPDFBeforeSignEvent(Object target, String methodName, Class[] parameterTypes) {
        super(target, methodName, parameterTypes);
    }

    public TSBPDFBeforeSignEvent(TMethod method) {
        super(method);
    }

    public TSBPDFBeforeSignEvent() {
    }

    public final void invoke(TObject sender, TElPDFSignature signature) {
        Object[] params = new Object[2];
        params[0] = sender;
        params[1] = signature;
        invokeObjectFunc(params);
    }

    public TSBPDFBeforeSignEvent(Callback callback) {
        // A temporary wrapper does the binding, and fpcDeepCopy carries its method record over to
        // this instance's method.
        new FpcBaseProcVarType(callback, "tsbpdfBeforeSignEventCallback", new Class[] { TObject.class, TElPDFSignature.class }).method.fpcDeepCopy(this.method);
    }

}
