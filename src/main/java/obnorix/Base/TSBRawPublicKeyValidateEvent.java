/*
 * Wraps a handler that judges raw public key material. invoke hands it the sender, the key and a
 * validity holder, which the handler can update for the caller. A handler can be supplied as a
 * target and name, a TMethod, or a Callback.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBRawPublicKeyValidateEvent extends FpcBaseProcVarType {

    public TSBRawPublicKeyValidateEvent(Object targ, String funcName, Class[] funcParam) {
        super(targ, funcName, funcParam);
    }

    public TSBRawPublicKeyValidateEvent(TMethod value) {
        super(value);
    }

    public TSBRawPublicKeyValidateEvent() {
    }

    public void invoke(TObject sender, TElPublicKeyMaterial pk, TSBBoolean valid) {
        invokeObjectFunc(
                new Object[] {
            sender, pk, valid
        });
    }

    public static interface Callback {

        void tsbRawPublicKeyValidateEventCallback(TObject sender, TElPublicKeyMaterial publicKey, /*var*/TSBBoolean valid);
    }

    /**
     * Because binding is by name plus the listed parameter types, this array has to match the
     * Callback method's signature in the same order.
     */
    public TSBRawPublicKeyValidateEvent(Callback callback) {
        // Bind the callback and copy the resulting method reference into this instance
        new FpcBaseProcVarType(callback, "tsbRawPublicKeyValidateEventCallback",
                new Class[] {
            TObject.class, TElPublicKeyMaterial.class, TSBBoolean.class
        }).method.fpcDeepCopy(method);
    }
}
