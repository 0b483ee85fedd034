/*
 * Procedural-value wrapper for a handler called when a password for unprotecting a key container
 * file element is rejected. It has the same shape as the other event wrappers here: constructors
 * hand binding data to FpcBaseProcVarType, and a Callback constructor binds an interface method by
 * name. invoke forwards four arguments through invokeObjectFunc without returning anything.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCKSFUnprotectionPasswordInvalidEvent extends FpcBaseProcVarType {

    public TSBCKSFUnprotectionPasswordInvalidEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCKSFUnprotectionPasswordInvalidEvent(TMethod method) {
        super(method);
    }
    public TSBCKSFUnprotectionPasswordInvalidEvent() { }

    public final void invoke(
        TObject Sender,
        obnorix.Base.TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,
        obnorix.Base.TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo,
        obnorix.Base.TSBBoolean Abort
    )
    {
        // Only the sender, element, protection info and the TSBBoolean are passed. Unlike the
        // password-needed event, there is no item name or password argument.
        Object args[] = new Object[]{Sender, Element, ProtectionInfo, Abort}; invokeObjectFunc(args);
    }

    public static interface Callback {
        void tsbcksfUnprotectionPasswordInvalidEventCallback(
            TObject Sender,
            obnorix.Base.TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,
            obnorix.Base.TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo,
            obnorix.Base.TSBBoolean Abort
        );
    }

    public TSBCKSFUnprotectionPasswordInvalidEvent(Callback callback) {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbcksfUnprotectionPasswordInvalidEventCallback", new Class[]{TObject.class, obnorix.Base.TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, obnorix.Base.TElBuiltInCryptoKeyContainerFileProtectionInfo.class, obnorix.Base.TSBBoolean.class}).method.fpcDeepCopy(method);
    }
}
