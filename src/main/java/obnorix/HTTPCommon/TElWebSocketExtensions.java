/*
 * Groups several WebSocket extensions and acts as one extension itself. Items are re-sorted by
 * ascending priority on every add. encode and decode pass a message through each active item in
 * that order, with each stage taking the previous stage's output. The group owns its items:
 * Destroy frees each one, and copyTo gives another group clones rather than shared items.
 */
package obnorix.HTTPCommon;

import java.util.Collections;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElWebSocketExtensions extends TElWebSocketExtension {
    ArrayList FList;

    static {
        fpc_init_typed_consts_helper();
    }

    public final int getCount() { int result = 0; result = FList.getCount(); return result; }
    public final TElWebSocketExtension getItem(int Index) { TElWebSocketExtension result = null; result = (TElWebSocketExtension)FList.getItem(Index); return result; }

    // Builds the combined header value of all active extensions.
    @Override
    public String getName() { String result = "";
        // With active a whose parameters are "x=1", inactive b and active c with no parameters,
        // the result is "a; x=1, c"; with no active items it is empty. This object's own name is
        // not part of the result.
        int I = 0;
        String S = "";
        int stop = FList.getCount() - 1;
        for (I = 0; I <= stop; I++) {
            if (((TElWebSocketExtension)FList.getItem(I)).getActive()) {
                // The separator goes before each active item after the first one.
                if (S.length() > 0) {
                    S = S + ", ";
                }
                S = S + ((TElWebSocketExtension)FList.getItem(I)).getName();
                String S1;
                S1 = ((TElWebSocketExtension)FList.getItem(I)).getParamStr();
                if ( (S1 == null ? 0 : S1.length()) > 0) {
                    S = S + "; " + ((TElWebSocketExtension)FList.getItem(I)).getParamStr();
                }
            }
        }
        result = S;
        return result;
    }

    public TElWebSocketExtensions() {
        super();
        FList = new ArrayList();
    }

    @Override
    public void Destroy() {
        int I = 0;
        int stop = FList.getCount() - 1;
        for (I = 0; I <= stop; I++) {
            ((TElWebSocketExtension)FList.getItem(I)).Free();
        }
        Object[] ObjArr;
        ObjArr = new Object[]{ FList };
        SBUtils.freeAndNil(ObjArr);
        FList = (ArrayList)ObjArr[0];
        super.Destroy();
    }

    final public void copyTo(TElWebSocketExtensions WS) {
        // Each item is cloned with clone_3 so the two groups never share an extension; every add
        // also re-sorts WS.
        for (int i = 0, stop = FList.getCount() - 1; i <= stop; i++) {
            WS.add(((TElWebSocketExtension)FList.getItem(i)).clone_3());
        }
    }

    @Override
    public TElWebSocketMessage encode(TElWebSocketMessage Message) {
        TElWebSocketMessage result = null;
        TElWebSocketMessage Result = null;
        TElWebSocketMessage Msg = null;

        // The input is cloned first so that the freeAndNil calls below only ever release copies
        // and never the caller's Message; if no item is active, this clone is the result.
        Msg = Message.clone_2();
        int I = 0;
        int stop = FList.getCount() - 1;
        for (I = 0; I <= stop; I++) {
            if (((TElWebSocketExtension)FList.getItem(I)).getActive()) {
                Result = ((TElWebSocketExtension)FList.getItem(I)).encode(Msg);
                // The previous stage's message is released once the next stage has made its own,
                // so only the final result is left alive.
                Object[] ObjArr = new Object[]{ Msg };
                SBUtils.freeAndNil(ObjArr);
                Msg = Result;
            }

        }
        result = Msg;
        return result;
    }

    @Override
    public TElWebSocketMessage decode(TElWebSocketMessage Message) {
        TElWebSocketMessage result = null;
        TElWebSocketMessage Result = null;
        TElWebSocketMessage Msg = null;

        // Same chain as encode, applying decode with the same cloning and release order.
        Msg = Message.clone_2();
        int I = 0;
        int stop = FList.getCount() - 1;
        for (I = 0; I <= stop; I++) {
            if (((TElWebSocketExtension)FList.getItem(I)).getActive()) {
                Result = ((TElWebSocketExtension)FList.getItem(I)).decode(Msg);
                Object[] ObjArr = new Object[]{ Msg };
                SBUtils.freeAndNil(ObjArr);
                Msg = Result;
            }

        }
        result = Msg;
        return result;
    }

    /**
     * Sorting after the append can move E, so its index is looked up afterwards: with priorities 1
     * and 3 already present, adding priority 2 returns 1.
     */
    final public int add(TElWebSocketExtension E) {
        int result = 0;
        FList.add_2(E);
        sort();
        result = FList.indexOf(E);
        return result;
    }

    final public void remove(int Index) {
        // Only the list entry is removed; the extension itself is not freed here.
        FList.removeAt(Index);
    }

    final public void sort() {
        // Uses TElOptionsSortFunc, so items with lower priority values come first.
        Collections.sort(FList, new TElOptionsSortFunc());
    }

    public TElWebSocketExtensions(int pPriority) {
        super(pPriority);
        FList = new ArrayList();
    }

    public static void fpc_init_typed_consts_helper() {}
}
