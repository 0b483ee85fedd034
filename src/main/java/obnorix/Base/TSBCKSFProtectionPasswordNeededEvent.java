/*
 * Lets a caller supply a handler that is asked for passwords protecting an element of a built-in
 * crypto key container file. Handlers are attached through a Callback implementation, a TMethod,
 * or an object with a method name and parameter classes. invoke passes the sender, element,
 * protection info, two TSBString values and a TSBBoolean to the bound handler via invokeObjectFunc
 * and discards any result.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCKSFProtectionPasswordNeededEvent extends FpcBaseProcVarType {

    public TSBCKSFProtectionPasswordNeededEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCKSFProtectionPasswordNeededEvent(TMethod method) {
        super(method);
    }
    public TSBCKSFProtectionPasswordNeededEvent() { }

    public final void invoke(
        TObject Sender,
        obnorix.Base.TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,
        obnorix.Base.TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo,
        obnorix.Base.TSBString DecryptionPassword,
        obnorix.Base.TSBString EncryptionPassword,
        obnorix.Base.TSBBoolean Abort
    )
    {
        // All six arguments are object references, so nothing needs boxing before they go into the
        // Object array. Their order matches the Callback signature.
        Object args[] = new Object[]{Sender, Element, ProtectionInfo, DecryptionPassword, EncryptionPassword, Abort}; invokeObjectFunc(args);
    }

    public static interface Callback {
        void tsbcksfProtectionPasswordNeededEventCallback(
            TObject Sender,
            obnorix.Base.TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,
            obnorix.Base.TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo,
            obnorix.Base.TSBString DecryptionPassword,
            obnorix.Base.TSBString EncryptionPassword,
            obnorix.Base.TSBBoolean Abort
        );
    }

    /**
     * The Class array lists TSBString twice, first for DecryptionPassword and then for
     * EncryptionPassword. Only their position tells the two apart, so their order must match the
     * parameter order.
     */
    public TSBCKSFProtectionPasswordNeededEvent(Callback callback) {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbcksfProtectionPasswordNeededEventCallback", new Class[]{TObject.class, obnorix.Base.TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, obnorix.Base.TElBuiltInCryptoKeyContainerFileProtectionInfo.class, obnorix.Base.TSBString.class, obnorix.Base.TSBString.class, obnorix.Base.TSBBoolean.class}).method.fpcDeepCopy(method);
    }
}
