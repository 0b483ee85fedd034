/*
 * Event object for a handler given a sender, a CMS timestamp and a validity flag; it is bound
 * through its constructors and fired by invoke without a result.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCAdESTimestampValidationResultEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbcAdESTimestampValidationResultEventCallback(TObject sender, TElCMSTimestamp timestampInfo, boolean valid);
    }

    public TSBCAdESTimestampValidationResultEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCAdESTimestampValidationResultEvent(TMethod method) {
        super(method);
    }

    public TSBCAdESTimestampValidationResultEvent() {
        super();
    }

    /**
     * valid is autoboxed to a Boolean at position 2, since the argument array holds objects.
     */
    public final void invoke(TObject sender, TElCMSTimestamp timestampInfo, boolean valid) {
        Object[] args = new Object[3];
        args[0] = sender;
        args[1] = timestampInfo;
        args[2] = valid;
        invokeObjectFunc(args);
    }

    /**
     * Boolean.TYPE is boolean.class, which matches the Callback's primitive parameter rather than
     * the Boolean wrapper.
     */
    public TSBCAdESTimestampValidationResultEvent(TSBCAdESTimestampValidationResultEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcAdESTimestampValidationResultEventCallback", new Class[]{TObject.class, TElCMSTimestamp.class, Boolean.TYPE}).method.fpcDeepCopy(this.method);
    }
}
