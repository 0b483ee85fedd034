/*
 * Keeps sub-protocols in a list that add re-sorts with TElOptionsSortFunc every time. add also
 * stamps the collection's owner onto each item. The collection owns its items: Destroy frees each
 * one and then the list, while remove only takes an item out of the list. copyTo fills another
 * collection with clones.
 */
package obnorix.HTTPCommon;

import java.util.Collections;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElWebSocketSubProtocols extends TObject {
    protected TElWebSocketBase FOwner;
    ArrayList FList = new ArrayList();

    static {
        fpc_init_typed_consts_helper();
    }

    public final int getCount() {
        int result;

        result = FList.getCount();
        return result;
    }

    public final TElWebSocketSubProtocol getItem(int index) {
        TElWebSocketSubProtocol result;

        result = null;
        result = ((TElWebSocketSubProtocol)FList.getItem(index));
        return result;
    }

    @Override
    public void Destroy() {
        {
            int idx2;
            int idx3;
            int idx4;
            // Frees every item before freeing the list, so items must not still be in use
            // elsewhere.
            for (idx4 = 0, idx3 = FList.getCount() - 1; idx3 >= idx4; ) {
                {
                    idx2 = idx4++;
                    ((TElWebSocketSubProtocol)FList.getItem(idx2)).Free();
                }
                ;
            }
            Object [] gcref = new Object[1];
            gcref[0] = FList;
            SBUtils.freeAndNil(gcref);
            FList = (ArrayList)gcref[0];
        }

        super.Destroy();

    }

    /**
     * Clones keep the source owner until dest.add overwrites it with dest's owner. dest is
     * re-sorted after each item.
     */
    public final void copyTo(TElWebSocketSubProtocols dest) {
        int idx2;
        int idx3;
        int idx4;
        for (idx4 = 0, idx3 = FList.getCount() - 1; idx3 >= idx4; ) {
            {
                idx2 = idx4++;
                dest.add(((TElWebSocketSubProtocol)FList.getItem(idx2)).clone_3());
            }
            ;
        }
    }

    /**
     * Returns the item's position after sorting, not where it was appended. Adding the same object
     * twice stores it twice, and indexOf reports the first match.
     */
    public final int add(TElWebSocketSubProtocol subProtocol) {
        int result;

        result = 0;
        subProtocol.FOwner = FOwner;
        FList.add_2(subProtocol);
        sort();
        result = FList.indexOf(subProtocol);
        return result;
    }

    public final void remove(int index) {
        // The removed item is not freed, so the caller now owns it.
        FList.removeAt(index);
    }

    public final void sort() {
        Collections.sort(FList, new TElOptionsSortFunc());
    }

    public TElWebSocketBase getOwner() {
        TElWebSocketBase result;

        result = null;
        result = FOwner;
        return result;
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
