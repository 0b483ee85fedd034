/*
 * Event object for a handler that receives a sender, a CMS CRL identifier and a certificate and
 * returns a CRL, which invoke passes back to its caller.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElAbstractCRL;
import obnorix.Base.TElX509Certificate;

public final class TSBCMSCRLNeededEvent extends FpcBaseProcVarType {
    public interface Callback {
        TElAbstractCRL tsbcmscrlNeededEventCallback(TObject sender, TElCMSCRLValidatedID crlValidatedID, TElX509Certificate certificate);
    }

    public TSBCMSCRLNeededEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCMSCRLNeededEvent(TMethod method) {
        super(method);
    }

    public TSBCMSCRLNeededEvent() {
        super();
    }

    /**
     * __result starts as null and takes the cast result of invokeObjectFunc. A null from the
     * handler reaches the caller unchanged, while a non-CRL object throws ClassCastException.
     */
    public final TElAbstractCRL invoke(TObject sender, TElCMSCRLValidatedID crlValidatedID, TElX509Certificate certificate) {
        TElAbstractCRL __result = null;
        Object[] args = new Object[3];
        args[0] = sender;
        args[1] = crlValidatedID;
        args[2] = certificate;
        __result = (TElAbstractCRL) invokeObjectFunc(args);
        return __result;
    }

    /**
     * The Class array gives the three parameter types in Callback order.
     */
    public TSBCMSCRLNeededEvent(TSBCMSCRLNeededEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcmscrlNeededEventCallback", new Class[]{TObject.class, TElCMSCRLValidatedID.class, TElX509Certificate.class}).method.fpcDeepCopy(this.method);
    }
}
