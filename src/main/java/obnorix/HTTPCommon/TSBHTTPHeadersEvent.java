/*
 * Wraps a method reference with the signature (sender, headers) so it can be stored and fired like
 * an event. invoke packs the arguments into an array for invokeObjectFunc. The Callback
 * constructor binds by method name and parameter types, so that string and Class array must match
 * Callback exactly. The empty constructor leaves the event unassigned.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElStringList;

public final class TSBHTTPHeadersEvent extends FpcBaseProcVarType {

    public interface Callback {
        void tsbhttpHeadersEventCallback(TObject sender, TElStringList headers);
    }

    public TSBHTTPHeadersEvent(Object obj, String methodName, Class[] sig) {
        super(obj, methodName, sig);
    }

    public TSBHTTPHeadersEvent(TMethod method) {
        super(method);
    }

    public TSBHTTPHeadersEvent() {
    }

    /**
     * The argument order must match the bound method's parameter order.
     */
    public final void invoke(TObject sender, TElStringList headers) {
        invokeObjectFunc(new Object[] {sender, headers});
    }

    public TSBHTTPHeadersEvent(final TSBHTTPHeadersEvent.Callback callback) {
        super(callback, "tsbhttpHeadersEventCallback",
        new Class[] {TObject.class, TElStringList.class});
    }

}
