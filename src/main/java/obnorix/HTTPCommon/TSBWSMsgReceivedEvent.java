package obnorix.HTTPCommon;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

/**
 * Callback wrapper raised with each WebSocket message received; the handler gets the message
 * object itself, which stays owned by the sender.
 */
public final class TSBWSMsgReceivedEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbwsMsgReceivedEventCallback(TObject sender, TElWebSocketMessage msg);
    }

    public TSBWSMsgReceivedEvent(Object obj, String methodName, Class[] sig) {
        super(obj, methodName, sig);
    }

    public TSBWSMsgReceivedEvent(TMethod method) {
        super(method);
    }

    public TSBWSMsgReceivedEvent() {
    }

    public final void invoke(TObject sender, TElWebSocketMessage msg) {
        invokeObjectFunc(new Object[] {sender, msg});
    }

    public TSBWSMsgReceivedEvent(final TSBWSMsgReceivedEvent.Callback callback) {
        super(callback, "tsbwsMsgReceivedEventCallback",
        new Class[] {TObject.class, TElWebSocketMessage.class});
    }
}
