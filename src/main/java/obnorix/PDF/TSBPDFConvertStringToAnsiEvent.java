/*
 * Wraps a method that turns a sender and a string into a byte array; invoke passes both to
 * invokeObjectFunc and returns its result cast to byte[].
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBPDFConvertStringToAnsiEvent extends FpcBaseProcVarType {
    public interface Callback {
        byte[] tsbpdfConvertStringToAnsiEventCallback(TObject sender, String s);
    }

    public TSBPDFConvertStringToAnsiEvent(Object target, String methodName, Class[] parameterTypes) {
        super(target, methodName, parameterTypes);
    }

    public TSBPDFConvertStringToAnsiEvent(TMethod method) {
        super(method);
    }

    public TSBPDFConvertStringToAnsiEvent() {
    }

    public final byte[] invoke(TObject sender, String s) {
        // The empty array is only an initial value. The cast result replaces it, so a null from
        // the target comes back as null.
        byte[] result = new byte[0];
        Object[] params = new Object[2];
        params[0] = sender;
        params[1] = s;
        result = (byte[])(invokeObjectFunc(params));
        return result;
    }

    public TSBPDFConvertStringToAnsiEvent(Callback callback) {
        new FpcBaseProcVarType(callback, "tsbpdfConvertStringToAnsiEventCallback", new Class[] { TObject.class, String.class }).method.fpcDeepCopy(this.method);
    }

}
