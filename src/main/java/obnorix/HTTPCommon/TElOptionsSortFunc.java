/*
 * Comparator that sorts WebSocket options by their priority.
 */
package obnorix.HTTPCommon;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

class TElOptionsSortFunc extends TObject implements Comparator {
    static {
        fpc_init_typed_consts_helper();
    }

    // Orders options by ascending priority.
    public final int compare(Object X, Object Y) {

        int result = 0;
        TElWebSocketOption A = null;
        TElWebSocketOption B = null;


        A = (TElWebSocketOption)X;
        B = (TElWebSocketOption)Y;

        // If A has priority 1 and B has priority 5, the result is -1 and A sorts first. Equal
        // priorities give 0, and Collections.sort keeps such items in their existing order.
        if (B.getPriority() != A.getPriority()) {
            result = B.getPriority() > A.getPriority() ? -1 : 1;
        }
        else {
            result = 0;
        }
        return result;
    }

    public TElOptionsSortFunc() {}

    public static void fpc_init_typed_consts_helper() {}
}
