/*
 * Wraps a method called with a sender and a TElPDFCreateTemporaryStreamEventParams object. The
 * call returns nothing, so any outcome must come back through the params object.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBPDFCreateTemporaryStreamEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbpdfCreateTemporaryStreamEventCallback(TObject sender, TElPDFCreateTemporaryStreamEventParams params);
    }

    public TSBPDFCreateTemporaryStreamEvent(Object target, String methodName, Class[] parameterTypes) {
        super(target, methodName, parameterTypes);
    }

    public TSBPDFCreateTemporaryStreamEvent(TMethod method) {
        super(method);
    }

    public TSBPDFCreateTemporaryStreamEvent() {
    }

    public final void invoke(TObject sender, TElPDFCreateTemporaryStreamEventParams params) {
        // Named params_ because the method parameter is already called params; the array order
        // matches the Callback signature.
        Object[] params_ = new Object[2];
        params_[0] = sender;
        params_[1] = params;
        invokeObjectFunc(params_);
    }

    public TSBPDFCreateTemporaryStreamEvent(Callback callback) {
        // A temporary wrapper binds the callback's method by name and both parameter types, and
        // that binding is then deep-copied into this instance's method.
        new FpcBaseProcVarType(callback, "tsbpdfCreateTemporaryStreamEventCallback", new Class[] { TObject.class, TElPDFCreateTemporaryStreamEventParams.class }).method.fpcDeepCopy(this.method);
    }

}
