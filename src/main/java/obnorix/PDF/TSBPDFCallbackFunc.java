/*
 * Wraps a method that takes one TElPDFObject and returns a boolean; invoke passes the object
 * through invokeObjectFunc and unboxes the result.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBPDFCallbackFunc extends FpcBaseProcVarType {
    public interface Callback {
        boolean tsbpdfCallbackFuncCallback(TElPDFObject obj);
    }

    public TSBPDFCallbackFunc(Object target, String methodName, Class[] parameterTypes) {
        super(target, methodName, parameterTypes);
    }

    public TSBPDFCallbackFunc(TMethod method) {
        super(method);
    }

    public TSBPDFCallbackFunc() {
    }

    public final boolean invoke(TElPDFObject obj) {
        boolean result = false;
        Object[] params = new Object[1];
        params[0] = obj;
        // The returned value is cast to Boolean and unboxed, so the target must return a non-null
        // Boolean.
        result = (Boolean)(invokeObjectFunc(params));
        return result;
    }

    public TSBPDFCallbackFunc(Callback callback) {
        // Binds tsbpdfCallbackFuncCallback by name, with its single TElPDFObject parameter type.
        new FpcBaseProcVarType(callback, "tsbpdfCallbackFuncCallback", new Class[] { TElPDFObject.class }).method.fpcDeepCopy(this.method);
    }

}
