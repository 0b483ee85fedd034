/*
 * Base WebSocket extension whose encode and decode pass a message through unchanged, each
 * returning a clone so that the caller receives a new object it can free apart from the input.
 */
package obnorix.HTTPCommon;

public class TElWebSocketExtension extends TElWebSocketOption {

    static {
        fpc_init_typed_consts_helper();
    }

    public TElWebSocketExtension() {
        super();
    }

    public TElWebSocketExtension(int pPriority) {
        super(pPriority);
    }

    public TElWebSocketExtension clone_3() {
        TElWebSocketExtension result = null;
        TElWebSocketExtension Result = null;
        // The copy takes this object's settings through the inherited assign.
        Result = new TElWebSocketExtension();
        Result.assign(this);
        result = Result;
        return result;
    }

    public TElWebSocketMessage encode(TElWebSocketMessage Message) {
        TElWebSocketMessage result = null;
        TElWebSocketMessage Result = null;
        // A clone rather than Message itself is returned because TElWebSocketExtensions frees each
        // intermediate message once the next stage has produced its output.
        Result = Message.clone_2();
        result = Result;
        return result;
    }

    public TElWebSocketMessage decode(TElWebSocketMessage Message) {
        TElWebSocketMessage result = null;
        TElWebSocketMessage Result = null;
        Result = Message.clone_2();
        result = Result;
        return result;
    }

    public static void fpc_init_typed_consts_helper() {}
}
