/*
 * Wraps a handler that takes a sender, a CMS signature and a TSP client as a bindable event
 * object. A handler is attached through a constructor, as a Callback implementation, a TMethod, or
 * a target object with a method name and parameter classes. invoke then forwards its three
 * arguments to that binding.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElCustomTSPClient;

public final class TSBCAdESBeforeAddTimestampEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbcAdESBeforeAddTimestampEventCallback(TObject sender, TElCMSSignature signature, TElCustomTSPClient client);
    }

    public TSBCAdESBeforeAddTimestampEvent(Object data, String method, Class[] params) {
        super(data, method, params);
    }

    public TSBCAdESBeforeAddTimestampEvent(TMethod method) {
        super(method);
    }

    public TSBCAdESBeforeAddTimestampEvent() {
        super();
    }

    /**
     * Arguments go into the array in Callback parameter order, and the value from invokeObjectFunc
     * is discarded.
     */
    public final void invoke(TObject sender, TElCMSSignature signature, TElCustomTSPClient client) {
        Object[] args = new Object[3];
        args[0] = sender;
        args[1] = signature;
        args[2] = client;
        invokeObjectFunc(args);
    }

    public TSBCAdESBeforeAddTimestampEvent(TSBCAdESBeforeAddTimestampEvent.Callback callback) {
        super();
        // bind the callback method by name, then copy the bound method into this event
        new FpcBaseProcVarType(callback, "tsbcAdESBeforeAddTimestampEventCallback", new Class[]{TObject.class, TElCMSSignature.class, TElCustomTSPClient.class}).method.fpcDeepCopy(this.method);
    }
}
