/*
 * Procedural-value wrapper for the handler that must supply a password to unprotect a key
 * container file element, which is also identified by an item name string. The handler is bound by
 * a Callback implementation, a TMethod, or an object with a method name and parameter classes.
 * invoke hands it six arguments in a fixed order via invokeObjectFunc.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCKSFUnprotectionPasswordNeededEvent extends FpcBaseProcVarType {

    public TSBCKSFUnprotectionPasswordNeededEvent(Object methodClass, String methodName, Class params[]) {
        super(methodClass, methodName, params);
    }
    public TSBCKSFUnprotectionPasswordNeededEvent(TMethod method) {
        super(method);
    }
    /**
     * Calls only the implicit no-argument superclass constructor, so no handler is attached here.
     */
    public TSBCKSFUnprotectionPasswordNeededEvent() { }

    public final void invoke(
        TObject Sender,
        obnorix.Base.TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,
        obnorix.Base.TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo,
        String ItemName,
        obnorix.Base.TSBString Password,
        obnorix.Base.TSBBoolean Abort
    )
    {
        // ItemName is a plain String while Password is a TSBString. The callback constructor's
        // Class array uses String.class and TSBString.class in these same positions.
        Object args[] = new Object[]{Sender, Element, ProtectionInfo, ItemName, Password, Abort}; invokeObjectFunc(args);
    }

    public static interface Callback {
        void tsbcksfUnprotectionPasswordNeededEventCallback(
            TObject Sender,
            obnorix.Base.TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element,
            obnorix.Base.TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo,
            String ItemName,
            obnorix.Base.TSBString Password,
            obnorix.Base.TSBBoolean Abort
        );
    }

    public TSBCKSFUnprotectionPasswordNeededEvent(Callback callback) {
        // Bind the callback through a temporary procvar and copy its method reference into this one
        new FpcBaseProcVarType(callback, "tsbcksfUnprotectionPasswordNeededEventCallback", new Class[]{TObject.class, obnorix.Base.TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, obnorix.Base.TElBuiltInCryptoKeyContainerFileProtectionInfo.class, String.class, obnorix.Base.TSBString.class, obnorix.Base.TSBBoolean.class}).method.fpcDeepCopy(method);
    }
}
