/*
 * Wraps a handler that processes data with a key. invoke passes the key array and its offset, a
 * buffer holder and its offset, and a size, in that order.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class TSBSymmetricCryptoProcessingFunction extends FpcBaseProcVarType {

    public TSBSymmetricCryptoProcessingFunction(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBSymmetricCryptoProcessingFunction(TMethod value) {
        super(value);
    }

    public TSBSymmetricCryptoProcessingFunction() {
    }

    /**
     * buffer is an array of byte arrays, so a handler can replace an inner array and the caller
     * sees the replacement afterwards. The offsets and the size are forwarded exactly as given.
     */
    public void invoke(byte[] key, int keyOff, /*var*/byte[][] buffer, int bufferOff, int bufferSize) {
        invokeObjectFunc(
                new Object[] {
            key, keyOff, buffer, bufferOff, bufferSize
        });
    }

    public static interface Callback {

        void tsbSymmetricCryptoProcessingFunctionCallback(byte[] key, int keyOff, /*var*/byte[][] buffer, int bufferOff, int bufferSize);
    }

    /**
     * "[B" and "[[B" name byte[] and byte[][]. Together with the int types, they must follow the
     * Callback method's parameter order.
     */
    public TSBSymmetricCryptoProcessingFunction(Callback callback) throws ClassNotFoundException {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbSymmetricCryptoProcessingFunctionCallback",
                new Class[] {
            Class.forName("[B"), int.class, Class.forName("[[B"), int.class, int.class
        }).method.fpcDeepCopy(method);
    }
}
