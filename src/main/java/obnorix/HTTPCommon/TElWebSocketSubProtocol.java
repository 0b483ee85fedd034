/*
 * A sub-protocol option that knows its TElWebSocketBase owner and carries a message-received
 * callback. TElWebSocketSubProtocols.add sets the owner. doMsgReceived fires the callback only
 * when a handler has been assigned.
 */
package obnorix.HTTPCommon;

public class TElWebSocketSubProtocol extends TElWebSocketOption {
    protected TElWebSocketBase FOwner;
    protected TSBWSMsgReceivedEvent FOnMsgReceived = new TSBWSMsgReceivedEvent();

    static {
        fpc_init_typed_consts_helper();
    }

    protected final void doMsgReceived(TElWebSocketMessage msg) {
        // A null code pointer means no handler, so the message is dropped without a call.
        if (FOnMsgReceived.method.code != null) {
            FOnMsgReceived.invoke(this, msg);
        }
    }


    /**
     * Copies the option fields and the owner but not the callback, so the clone starts with no
     * handler.
     */
    public TElWebSocketSubProtocol clone_3() {
        TElWebSocketSubProtocol result;

        result = null;
        result = new TElWebSocketSubProtocol();
        result.assign(this);
        result.FOwner = FOwner;
        return result;
    }

    public TElWebSocketBase getOwner() {
        TElWebSocketBase result;

        result = null;
        result = FOwner;
        return result;
    }

    /**
     * The getter returns a deep copy, and the setter deep-copies the value into the field.
     * Changing either object later does not affect the stored handler.
     */
    public TSBWSMsgReceivedEvent getOnMessageReceived() {
        TSBWSMsgReceivedEvent result = new TSBWSMsgReceivedEvent();
        FOnMsgReceived.fpcDeepCopy(result);
        return result;
    }

    public void setOnMessageReceived(TSBWSMsgReceivedEvent value) {
        value.fpcDeepCopy(FOnMsgReceived);
    }

    public TElWebSocketSubProtocol() {

    }

    public TElWebSocketSubProtocol(int priority) {
        super(priority);
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
