/*
 * Pool of reusable byte arrays keyed by length. doGet hands out a pooled array of the requested
 * length after zeroing it, or a new one when none is pooled. doPut files an array under its
 * length, and doCleanup trims the lists when puts outnumber gets or the pool has been idle past
 * its TTL. FMap has one slot for each length from FMin to the max given to the constructor, and
 * FSize tracks the total bytes held.
 */
package obnorix.Base;

import java.util.Arrays;

import org.freepascal.rtl.system;

public class TElArr1JBytePool extends TElArrayPool
{
    
    /**
     * Slot i holds arrays of length i + FMin; a slot stays null until the first put of that
     * length.
     */
    java.util.ArrayList[] FMap;
    
    Class FClass;
    
    static {
        fpc_init_typed_consts_helper();
    }
    
    protected Object doGet()
    {
        try
        {
            // Getting without a length is not supported and always throws.
            throw new Exception("not supported");
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }
    
    protected Object doGet(int length)
    {

        Object tmpObj = null;

        TElArr1JBytePool pol = null;
        java.util.ArrayList lst = null;

        Object temp = null;
        java.util.ArrayList temp_1 = null;
        byte[] tmp_length = new byte[]{};

        
        pol = this;
        // The slot is length - FMin; for example, with FMin 16 a request for 20 reads slot 4.
        lst = pol.FMap[length - pol.FMin];
        if ((lst == null) || (lst.size() == 0))
            tmpObj = system.fpc_setlength_dynarr_generic(tmp_length, new byte[length], false, true);
        else 
        {
            // reuse the last pooled array of this length, zeroed
            temp = lst.get((lst.size() - 1));
            tmpObj = temp;
            temp_1 = lst;
            temp_1.remove(lst.size() - 1);
            // Pooled arrays may still hold old contents, so they are zeroed before reuse.
            Arrays.fill((byte[])tmpObj, (byte)(0));
            // FSize counts the bytes held in the pool, so it drops by the length of the array
            // handed out.
            FSize -= length;
        }
        return tmpObj;
    }
    
    protected void doPut(Object data)
    {

        TElArr1JBytePool pol = null;
        java.util.ArrayList lst = null;

        int len = 0;

        
        // A null array counts as length 0.
        len = (((byte[])data != null) ? ((byte[])data).length : 0);
        pol = this;
        lst = pol.FMap[len - pol.FMin];
        if (lst != null)
        {
            // The same array object is not added twice, so FSize is not counted twice.
            if ( !lst.contains(data))
            {
                lst.add(data);
                FSize += len;
            }
        }
        else 
        {
            // The first array of a given length creates that slot's list with initial capacity 5.
            lst = new java.util.ArrayList(5);
            lst.add(data);
            pol = this;
            pol.FMap[len - pol.FMin] = lst;
            FSize += len;
        }
    }
    
    protected void doCleanup()
    {

        long b = 0;
        int i = 0;
        java.util.ArrayList lst = null;

        int j = 0;
        int l = 0;

        double sets = 0;
        double obtains = 0;
        long elapsed = 0;

        // With no gets or puts since the last cleanup there is nothing to judge.
        if ((FGets == 0) && (FPuts == 0))
            return;
        b = FPuts;
        obtains = FGets;
        sets = b;
        // Milliseconds since the last get.
        elapsed = System.currentTimeMillis() - FLastGet;
        // shrink when arrays are put back more often than taken, or when idle past the TTL
        if (( ( 1 > (obtains / sets) ) || (FTTL <= elapsed)))
        {
            for (i = 0; i < ((FMap != null) ? FMap.length : 0); i++)
            {
                lst = FMap[i];
                if (lst == null)
                    continue;
                l = lst.size();
                if (l <= 0)
                    continue;
                // When gets keep up with puts, the pool only shrinks once idle past the TTL, and
                // then by one array per length.
                if (1 <= (obtains / sets))
                {
                    if (FTTL <= elapsed)
                    {
                        lst.remove((l - 1));
                        FSize -= (i + FMin);
                    }
                }
                else 
                {
                    // Otherwise each list keeps about l times the get/put ratio; for example 10
                    // arrays with 3 gets and 6 puts give a ratio of 0.5, so 5 are kept, 5 removed,
                    // and FSize drops by 5 times that slot's length.
                    j = (int) Math.round(((l) * (obtains / sets)));
                    lst.subList(j, j + (l - j)).clear();
                    FSize -= ((l - j) * (i + FMin));
                }
            }
            // The counters restart so the next cleanup judges only new traffic.
            FPuts = 0;
            FGets = 0;
        }
    }
    
    protected void doRelease()
    {

        int i = 0;

        
        // Drops every list and resets the counters and FSize to zero.
        for (i = 0; i < ((FMap != null) ? FMap.length : 0); i++)
        {
            if (FMap[i] != null)
                FMap[i].clear();
            FMap[i] = null;
        }
        FGets = 0;
        FPuts = 0;
        FSize = 0;
    }
    
    public Class getNodeClass()
    {

        Class tmpObj = null;

        tmpObj = FClass;
        return tmpObj;
    }
    
    public TElArr1JBytePool(TElLock synchronizer, int min, int max)
    {
        super(synchronizer, min, max);
        
        FClass = SBMemoryManager.Arr1JByteClass;
        // One slot for each length from min to max inclusive; for example min 16 and max 31 give
        // 16 slots.
        FMap = (java.util.ArrayList[]) system.fpc_setlength_dynarr_generic(FMap, new java.util.ArrayList[max - min + 1], false, true);
    }
    
    public void Destroy()
    {
        super.Destroy();	
    }

    public TElArr1JBytePool(TElLock synchronizer) {
        super(synchronizer);

    }

    public TElArr1JBytePool() {

    }

    public static void fpc_init_typed_consts_helper() {
    };

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
