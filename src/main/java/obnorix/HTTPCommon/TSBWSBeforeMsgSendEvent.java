/*
 * Wraps a method reference taking (sender, msg) and fires it through invoke. The Callback
 * constructor looks the method up by the name and parameter types given there, so they must match
 * Callback exactly. The empty constructor leaves no handler bound. The message is passed by
 * reference, so a handler can change it.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBWSBeforeMsgSendEvent extends FpcBaseProcVarType {

    public interface Callback {
        void tsbwsBeforeMsgSendEventCallback(TObject sender, TElWebSocketMessage msg);
    }

    public TSBWSBeforeMsgSendEvent(Object obj, String methodName, Class[] sig) {
        super(obj, methodName, sig);
    }

    public TSBWSBeforeMsgSendEvent(TMethod method) {
        super(method);
    }

    public TSBWSBeforeMsgSendEvent() {
    }

    public final void invoke(TObject sender, TElWebSocketMessage msg) {
        invokeObjectFunc(new Object[] {sender, msg});
    }

    public TSBWSBeforeMsgSendEvent(final TSBWSBeforeMsgSendEvent.Callback callback) {
        super(callback, "tsbwsBeforeMsgSendEventCallback",
        new Class[] {TObject.class, TElWebSocketMessage.class});
    }

}
