/*
 * Wraps a four-argument handler (sender, CMS signature, timestamp type, TSP client) as an event
 * object that can be bound from a Callback, a TMethod, or a target with a method name and
 * parameter classes. invoke packs the arguments, hands them to the inherited invokeObjectFunc and
 * returns nothing.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElCustomTSPClient;

public final class TSBCAdESBeforeAddValidationTimestampEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbcAdESBeforeAddValidationTimestampEventCallback(TObject sender, TElCMSSignature signature, TSBCMSTimestampType timestampType, TElCustomTSPClient client);
    }

    public TSBCAdESBeforeAddValidationTimestampEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCAdESBeforeAddValidationTimestampEvent(TMethod method) {
        super(method);
    }

    public TSBCAdESBeforeAddValidationTimestampEvent() {
        super();
    }

    /**
     * Positions 0 to 3 must stay in step with both the Callback parameter list and the Class array
     * in the callback constructor, since all three describe the same signature.
     */
    public final void invoke(TObject sender, TElCMSSignature signature, TSBCMSTimestampType timestampType, TElCustomTSPClient client) {
        Object[] args = new Object[4];
        args[0] = sender;
        args[1] = signature;
        args[2] = timestampType;
        args[3] = client;
        invokeObjectFunc(args);
    }

    public TSBCAdESBeforeAddValidationTimestampEvent(TSBCAdESBeforeAddValidationTimestampEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcAdESBeforeAddValidationTimestampEventCallback", new Class[]{TObject.class, TElCMSSignature.class, TSBCMSTimestampType.class, TElCustomTSPClient.class}).method.fpcDeepCopy(this.method);
    }
}
