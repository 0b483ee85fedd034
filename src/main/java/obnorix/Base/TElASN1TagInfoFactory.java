/*
 * Keeps a pool of TElASN1TagInfo objects, with every list access guarded by a shared-resource
 * write lock. getTagInfo hands out the first entry not marked busy, or creates a new entry when
 * all are busy. releaseTagInfo resets an entry, marks it free and sets the caller's reference to
 * null. clear frees the pooled objects and empties the list.
 */
package obnorix.Base;

public class TElASN1TagInfoFactory extends TSBBaseObject
{
    protected ArrayList FList;
    protected TElSharedResource FCS = new TElSharedResource();

    public TElASN1TagInfoFactory()
    {
        super();
        FList = new ArrayList();
    }

    /**
     * Clears the pool while the lock still exists, then frees the lock and the list.
     */
    public void Destroy()
    {
        clear(false);
        Object[] csHolder = new Object[] { FCS };
        SBUtils.freeAndNil(csHolder);
        FCS = (TElSharedResource)csHolder[0];
        Object[] listHolder = new Object[] { FList };
        SBUtils.freeAndNil(listHolder);
        FList = (ArrayList)listHolder[0];
        super.Destroy();
    }

    /**
     * Linear scan under the lock; the busy flag marks an entry as owned by a caller until it is
     * released.
     */
    public final TElASN1TagInfo getTagInfo()
    {
        TElASN1TagInfo result = null;
        int I = 0;

        result = null;
        FCS.waitToWrite();

        try
        {
            for (I = 0; I <= FList.getCount() - 1; I++)
            {
                if (!((TElASN1TagInfo)FList.getItem(I)).FBusy)
                {
                    result = (TElASN1TagInfo)FList.getItem(I);
                    result.FBusy = true;
                    break;
                }
            }

            if (result == null)
            {
                result = new TElASN1TagInfo();
                result.FBusy = true;
                FList.add_2(result);
            }
        }
        finally
        {
            FCS.done();
        }

        return result;
    }

    /**
     * Takes a one-element array so it can set the caller's reference to null once the entry is
     * back in the pool.
     */
    public final void releaseTagInfo(TElASN1TagInfo[] newTagInfo)
    {
        boolean found = false;
        int I = 0;
        found = false;

        // A null or already-free entry returns without taking the lock, so releasing twice does
        // nothing.
        if ((newTagInfo[0] == null) || !newTagInfo[0].FBusy)
        {
            return;
        }

        FCS.waitToWrite();

        try
        {
            for (I = 0; I <= FList.getCount() - 1; I++)
            {
                if (FList.getItem(I) == newTagInfo[0])
                {
                    newTagInfo[0].reset();
                    newTagInfo[0].FBusy = false;
                    found = true;
                    break;
                }
            }
        }
        finally
        {
            FCS.done();
        }

        if (!found)
        {
            // A busy object that is not in this pool raises error 520, and the caller's reference
            // is left unchanged.
            throw new EElASN1Error(520, "Object not found in the pool");
        }

        newTagInfo[0] = null;
    }

    /**
     * Frees the free entries, or every entry when IncludeBusy is set, and then empties the list in
     * both cases. Busy entries that are kept alive are no longer listed, so releasing one later
     * raises error 520.
     */
    public final void clear(boolean IncludeBusy)
    {
        int I = 0;
        FCS.waitToWrite();

        try
        {
            try
            {
                for (I = 0; I <= FList.getCount() - 1; I++)
                {
                    if (!((TElASN1TagInfo)FList.getItem(I)).FBusy || IncludeBusy)
                    {
                        ((TElASN1TagInfo)FList.getItem(I)).Free();
                    }
                }
            }
            finally
            {
                FList.clear();
            }
        }
        finally
        {
            FCS.done();
        }
    }

    static
    {
	fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
