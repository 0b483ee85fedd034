/*
 * Keeps an ordered list of TElCustomTSPClient objects in an ArrayList, with index-checked access
 * and deletion. When the list is built with ownItems true, delete, clear and Destroy free each
 * client they drop; otherwise they only drop the reference. Destroy calls clear before freeing the
 * backing list, so owned clients are freed while the list still holds them.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomTSPClient;
import obnorix.XML.EElXMLAdESError;

public class TElCustomTSPClientList extends TObject
{
    protected ArrayList FTSPClients;
    /**
     * When true, this list frees each client as it removes it.
     */
    protected boolean FOwnItems;

    public final int getCount(  )
    {
        int result = 0;
        result = FTSPClients.getCount();
        return result;
    }

    public final TElCustomTSPClient getTSPClient( int index )
    {
        TElCustomTSPClient result = null;
        // Valid indexes run from 0 to getCount() - 1; with 3 clients, index 3 is rejected just
        // like -1.
        if ((index < 0) ||  (getCount() <= index))
            throw new EElXMLAdESError(724995, "Index out of bounds (%d).", index);
        result = (TElCustomTSPClient )FTSPClients.getItem(index);
        return result;
    }

    public TElCustomTSPClientList(boolean ownItems)
    {
        super();
        FTSPClients = new ArrayList();
        FOwnItems = ownItems;
    }

    public void Destroy()
    {
        this.clear();
        Object[] clients = new Object[] { FTSPClients };
        SBUtils.freeAndNil(clients);
        FTSPClients = (ArrayList) clients[0];
        super.Destroy();
    }

    public final int add( TElCustomTSPClient tspClient )
    {
        int result = 0;
        // A null client is not stored, and -1 is returned in place of an index.
        if (tspClient == null)
            result = -1;
        else
            result = FTSPClients.add_2(tspClient);
        return result;
    }

    public final void insert( int index, TElCustomTSPClient tspClient )
    {
        FTSPClients.insert(index, tspClient);
    }

    public final void delete( int index )
    {
        if ((index < 0) ||  (getCount() <= index))
            throw new EElXMLAdESError(724995, "Index out of bounds (%d).", index);
        if (FOwnItems)
            ((TElCustomTSPClient)FTSPClients.getItem(index)).Free();
        FTSPClients.removeAt(index);
    }

    public final void clear(  )
    {
        int i = 0;
        if (FOwnItems)
        {
            for (i = 0; i <= FTSPClients.getCount() - 1; i++)
            {
                ((TElCustomTSPClient)FTSPClients.getItem(i)).Free();
                // The slot is set to null right after freeing, so no freed object is left in the
                // list before the final clear.
                FTSPClients.setItem(i, null);
            };
        };
        FTSPClients.clear();
    }

    public boolean getOwnItems(  )
    {
        boolean result = false;
        result = FOwnItems;
        return result;
    }

    public TElCustomTSPClientList(  )
    {
        super();
    }

    public static void fpc_init_typed_consts_helper(  )
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }
}
