/*
 * Event object for a handler called with a sender, a CMS signature, a signature type and an
 * event-parameters object. invoke packs these four arguments in Callback order, passes them to
 * invokeObjectFunc and ignores any result.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCAdESSignatureValidationStartEvent extends FpcBaseProcVarType {
    public interface Callback {
        /**
         * The method name must stay identical to the string in the callback constructor, which
         * binds by that name.
         */
        void tsbcAdESSignatureValidationStartEventCallback(TObject sender, TElCMSSignature signature, TSBCAdESSignatureType signatureType, TElCAdESSignatureValidationStartEventParams eventParams);
    }

    public TSBCAdESSignatureValidationStartEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCAdESSignatureValidationStartEvent(TMethod method) {
        super(method);
    }

    public TSBCAdESSignatureValidationStartEvent() {
        super();
    }

    public final void invoke(TObject sender, TElCMSSignature signature, TSBCAdESSignatureType signatureType, TElCAdESSignatureValidationStartEventParams eventParams) {
        Object[] args = new Object[4];
        args[0] = sender;
        args[1] = signature;
        args[2] = signatureType;
        args[3] = eventParams;
        invokeObjectFunc(args);
    }

    /**
     * The Class array lists the four parameter types in the same order as the Callback
     * declaration.
     */
    public TSBCAdESSignatureValidationStartEvent(TSBCAdESSignatureValidationStartEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcAdESSignatureValidationStartEventCallback", new Class[]{TObject.class, TElCMSSignature.class, TSBCAdESSignatureType.class, TElCAdESSignatureValidationStartEventParams.class}).method.fpcDeepCopy(this.method);
    }
}
