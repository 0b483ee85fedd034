/*
 * Event object for a handler that receives a sender and a CMS timestamp and answers with a
 * boolean, which invoke returns to its caller.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCAdESTimestampValidationStartEvent extends FpcBaseProcVarType {
    public interface Callback {
        boolean tsbcAdESTimestampValidationStartEventCallback(TObject sender, TElCMSTimestamp timestampInfo);
    }

    public TSBCAdESTimestampValidationStartEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCAdESTimestampValidationStartEvent(TMethod method) {
        super(method);
    }

    public TSBCAdESTimestampValidationStartEvent() {
        super();
    }

    /**
     * The result of invokeObjectFunc is cast to Boolean and unboxed into __result. If that result
     * is null, the unboxing throws NullPointerException; if it is any non-Boolean value, the cast
     * throws ClassCastException.
     */
    public final boolean invoke(TObject sender, TElCMSTimestamp timestampInfo) {
        boolean __result = false;
        Object[] args = new Object[2];
        args[0] = sender;
        args[1] = timestampInfo;
        __result = (Boolean) invokeObjectFunc(args);
        return __result;
    }

    public TSBCAdESTimestampValidationStartEvent(TSBCAdESTimestampValidationStartEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcAdESTimestampValidationStartEventCallback", new Class[]{TObject.class, TElCMSTimestamp.class}).method.fpcDeepCopy(this.method);
    }
}
