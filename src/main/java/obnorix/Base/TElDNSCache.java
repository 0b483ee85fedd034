/*
 * Caches DNS response messages in memory, keyed by the first question's name (compared ignoring
 * case) and its resource code. Each entry lives in two structures at once. FEntries is kept sorted
 * so findEntry can binary-search it. A doubly linked queue runs from FQueueHead (least recently
 * stored or read) to FQueueTail (most recent), and eviction walks it from the head. FLock, the
 * list and the queue exist only while the cache is enabled: enable builds them, and disable or
 * Destroy release them. add stores or replaces a response, find returns it if still fresh, and
 * purge and setCapacity trim entries from the oldest end.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

// 
//  Implements a response/query cache.
// 
public class TElDNSCache extends TSBBaseObject {
    /**
     * Guards the sorted list and the queue; it is null while the cache is disabled, so each public
     * method that takes it checks FEnabled first.
     */
    protected TElCriticalSection FLock;
    /**
     * Entries sorted by name ignoring case, then by resource code ascending; findEntry relies on
     * this order both to search and to compute insertion points.
     */
    protected ArrayList FEntries;
    protected boolean FEnabled;
    /**
     * Oldest end of the queue, removed first by deleteOldest and purge; typed TObject, so each use
     * casts it to TElDNSCacheEntry.
     */
    protected TObject FQueueHead;
    /**
     * Newest end of the queue; add appends new entries here and touch moves read or refreshed
     * entries here.
     */
    protected TObject FQueueTail;
    /**
     * Upper bound on the entry count that add enforces; disable, and setCapacity(0) on a disabled
     * cache, reset it to 100.
     */
    protected int FCapacity = 100;
    protected boolean FRespectTTL = true;
    /**
     * Age limit used by purge; the field starts at 0, but each run of enable sets it to 120,
     * overwriting any earlier setValidSeconds.
     */
    protected int FValidSeconds;

    static {
        fpc_init_typed_consts_helper();
    }

    static public void fpc_init_typed_consts_helper() {
    }

    // 
    //  Enables the cache, and activates the critical section. \sa Disable \s
    final protected void enable() {
        // Only a disabled cache builds a fresh lock and list; an enabled one is left as it is.
        if (!FEnabled) {
            FLock = new TElCriticalSection();
            FEntries = new ArrayList(FCapacity);
            FValidSeconds = 120;
            FEnabled = true;

        }
    }

    /**
     * Evicts the queue head. It removes the head from the sorted list via remove, makes its
     * successor the new head, clears the tail if it was the only entry, then frees it. It returns
     * false only on an empty queue. Callers hold FLock.
     */
    final protected boolean deleteOldest() {
        boolean result = false;
        TElDNSCacheEntry Entry = null;
        result = false;
        if (FQueueHead == null) {
            return false;
        }
        result = true;

        Entry = (TElDNSCacheEntry) FQueueHead;

        // Must run before the entry is freed, because remove searches by the entry's name and
        // code.
        remove(Entry);

        if (Entry.getNext() != null) {
            (Entry.getNext()).setPrev(null);
        }

        FQueueHead = Entry.getNext();
        Entry.setNext(null);

        if (FQueueTail == Entry) {
            FQueueTail = null;
        }

        {
            Object[] tempVar = new Object[1];
            tempVar[0] = Entry;
            SBUtils.freeAndNil(tempVar);
            Entry = (TElDNSCacheEntry) tempVar[0];
        }
        return result;

    }

    // 
    //  Disables the cache, clears it, and deactivates the critical section. \s
    final protected void disable() {
        if (FEnabled) {
            FLock.acquire();
            try {
                clear();
                {
                    Object[] tempVar = new Object[1];
                    tempVar[0] = FEntries;
                    SBUtils.freeAndNil(tempVar);
                    FEntries = (ArrayList) tempVar[0];
                }
                FCapacity = 100;
                FEnabled = false;
            } finally {
                FLock.release();
                {
                    Object[] tempVar = new Object[1];
                    tempVar[0] = FLock;
                    SBUtils.freeAndNil(tempVar);
                    FLock = (TElCriticalSection) tempVar[0];
                }
            }

        }
    }

    /**
     * Binary search over FEntries for the key (name, resourceCode). On a hit it stores the match's
     * index in position[0] and returns true. On a miss, position[0] is where the key must be
     * inserted to keep the order. Example: with entries [("a",1),("b",1)] and key ("b",5), mid 0
     * compares lower, so low becomes 1. Mid 1 has the same name but code 1<5, so low becomes 2.
     * The loop ends with position[0]=2, the end of the list.
     */
    final protected boolean findEntry(String name, short resourceCode, int[] position) {

        //binary search
        int iLow = 0;
        int iHigh = 0;
        int iMid = 0;
        int iRes = 0;
        int iCode = 0;
        boolean blFound = false;

        // Masks to an unsigned 16-bit value so codes above 32767 held in a short compare as
        // positive numbers.
        iCode = resourceCode & 0xffff;

        blFound = false;
        position[0] = 0;

        iLow = 0;
        iHigh = FEntries.getCount() - 1;
        while (iHigh >= iLow) {
            iMid = (iLow + iHigh) >>> 1;
            iRes = ((TElDNSCacheEntry) FEntries.getItem(iMid)).compare(name, (short) iCode);

            if (iRes < 0) {
                iLow = iMid + 1;
            } else {
                iHigh = iMid - 1;

                // A match sets low to mid while high is already mid-1, so the loop exits at once
                // with position[0] on the match.
                if (iRes == 0) {
                    blFound = true;
                    iLow = iMid;
                }
            }
        }

        position[0] = iLow;
        return blFound;

    }

    /**
     * Drops the entry from the sorted list only and leaves queue links to the caller; nothing
     * happens if no entry with that name and code is found.
     */
    final protected void remove(TObject Entry) {
        boolean s = false;
        int[] iPos = new int[]{0};


        s = findEntry(((TElDNSCacheEntry) Entry).getName(), (short) (((TElDNSCacheEntry) Entry).getResourceCode() & 0xffff),
                iPos);

        if (s) {
            FEntries.removeAt(iPos[0]);
        }

    }

    /**
     * Removes an entry from both the sorted list and the middle of the queue. It joins the entry's
     * neighbours, moves the head or tail if the entry sat at either end, then hands the entry to
     * SBUtils.freeAndNil.
     */
    private void deleteEntry(TElDNSCacheEntry Entry) {
        remove(Entry);
        if (Entry.getPrev() != null) {
            (Entry.getPrev()).setNext(Entry.getNext());
        }
        if (Entry.getNext() != null) {
            (Entry.getNext()).setPrev(Entry.getPrev());
        }
        if (FQueueHead == Entry) {
            FQueueHead = Entry.getNext();
        }
        if (FQueueTail == Entry) {
            FQueueTail = Entry.getPrev();
        }
        Object[] tempVar = new Object[1];
        tempVar[0] = Entry;
        SBUtils.freeAndNil(tempVar);
    }

    // 
    //  Specifies the maximum number of entries the cache will be able to contain. \s
    public final void setCapacity(int iValue) {
        // While disabled there is no list or lock, so only the stored value changes, with 0 mapped
        // to the default 100.
        if (!FEnabled) {
            if (iValue != 0) {
                FCapacity = iValue;
            } else {
                FCapacity = 100;
            }
        } else {
            FLock.acquire();
            try {
                if (FCapacity != iValue) {


                    // Growing, or shrinking to a size the current entries still fit, only reserves
                    // room; e.g. 80 entries and a new capacity of 90 keep all of them.
                    if ((FCapacity < iValue) || (FEntries.getCount() <= iValue)) {
                        FEntries.ensureCapacity(iValue);
                        FCapacity = iValue;
                        return;
                    }

                    // shrinking: drop the oldest entries until the new capacity fits
                    while (FEntries.getCount() > iValue) {
                        // Each call frees the current oldest entry; e.g. 80 entries and a new
                        // capacity of 50 evict the 30 oldest, and a capacity of 0 empties the
                        // cache.
                        deleteOldest();
                    }

                    FEntries.ensureCapacity(iValue);
                    FCapacity = iValue;
                }
            } finally {
                FLock.release();
            }
        }
    }

    // 
    //  Specifies whether the DNS cache is enabled and functioning. \sa Enable \sa Disable \s
    public final void setEnabled(boolean blValue) {


        if (FEnabled == blValue) {
            return;
        }

        if (!blValue) {
            // blValue = false -> disable
            disable();
        } else if (blValue) {
            // blValue = true
            enable();
        }
    }

    /**
     * Moves an entry to the queue tail, marking it most recently used so that deleteOldest and
     * purge reach it last. It unlinks the entry from its neighbours, advances the head if needed,
     * then links the entry after the old tail. An entry already at the tail is left alone. Callers
     * hold FLock.
     */
    final protected void touch(TObject entry) {
        if (FQueueTail == entry) {
            return;
        }

        if (((TElDNSCacheEntry) entry).getNext() != null) {
            (((TElDNSCacheEntry) entry).getNext()).setPrev(((TElDNSCacheEntry) entry).getPrev());
        }

        if (((TElDNSCacheEntry) entry).getPrev() != null) {
            (((TElDNSCacheEntry) entry).getPrev()).setNext(((TElDNSCacheEntry) entry).getNext());
        }

        if (FQueueHead == entry) {
            FQueueHead = ((TElDNSCacheEntry) entry).getNext();
        }

        // FQueueTail is another entry here, because the early return handled the case where this
        // entry was the tail.
        if (FQueueTail != null) {
            ((TElDNSCacheEntry) FQueueTail).setNext((TElDNSCacheEntry) entry);
        }

        ((TElDNSCacheEntry) entry).setPrev((TElDNSCacheEntry) FQueueTail);
        ((TElDNSCacheEntry) entry).setNext(null);

        FQueueTail = entry;
    }

    public TElDNSCache() {
        super();
        // A new cache starts enabled, with capacity 100 and a 120-second validity window.
        enable();
    }

    @Override
    public void Destroy() {
        // After disable FLock is gone, so a disabled cache has nothing to release here.
        if (!FEnabled) {
            super.Destroy();
            return;
        }
        FLock.acquire();
        try

        {
            clear();
            {
                Object[] tempVar = new Object[1];
                tempVar[0] = FEntries;
                SBUtils.freeAndNil(tempVar);
                FEntries = (ArrayList) tempVar[0];
            }
        } finally {
            FLock.release();
            {
                Object[] tempVar = new Object[1];
                tempVar[0] = FLock;
                SBUtils.freeAndNil(tempVar);
                FLock = (TElCriticalSection) tempVar[0];
            }
        }

        super.Destroy();
    }

    // 
    //  Empties the cache, removing all the entries. \s
    public final void clear() {
        int i = 0;

        if (!FEnabled) {
            return;
        }

        FLock.acquire();
        try {
            // Only the queue pointers are dropped here; the entries are freed below through the
            // sorted list, which holds every queued entry.
            FQueueHead = null;
            FQueueTail = null;

            i = FEntries.getCount() - 1;
            while (i >= 0) {
                TObject item = (TObject) FEntries.getItem(i);
                if (item != null) {
                    // The slot is cleared before the entry is freed, so the list does not point at
                    // a freed entry.
                    FEntries.setItem(i, null);
                    {
                        Object[] tempVar = new Object[1];
                        tempVar[0] = item;
                        SBUtils.freeAndNil(tempVar);
                        item = (TObject) tempVar[0];
                    }
                }
                i--;
            }

            FEntries.clear();
        } finally {
            FLock.release();
        }
    }

    // 
    //  Removes the entries that are too old to fit in cache. \s
    public final void purge() {
        if (!FEnabled) {
            return;
        }

        FLock.acquire();
        try {
            // A window of 0 or less turns off age-based removal, and isOlder would return false
            // for it anyway.
            if (FValidSeconds > 0) {

                // Stops at the first head that is still young. find moves read entries to the tail
                // without resetting their Added time, so the queue is not strictly ordered by age.
                // An expired entry behind a young head therefore stays until it reaches the head.
                while ((FQueueHead != null) && ((TElDNSCacheEntry) FQueueHead).isOlder(FValidSeconds)) {
                    deleteOldest();
                }
            }
        } finally {
            FLock.release();
        }
    }

    // 
    //  Returns the maximum number of entries the cache will be able to contain. \s
    public int getCapacity() {
        return FCapacity;
    }

    // 
    //  Returns whether the DNS cache is enabled and functioning. \sa Enable \sa Disable \s
    public boolean getEnabled() {
        return FEnabled;
    }

    // 
    //  Specifies whether the cache should break off entries that are past their TTL when cacheing the responses. \s
    public boolean getRespectTTL() {
        return FRespectTTL;
    }

    // 
    //  Specifies whether the cache should break off entries that are past their TTL when cacheing the responses. \s
    public void setRespectTTL(boolean value) {
        FRespectTTL = value;
    }

    // 
    //  Specifies the time interval in seconds during which the entries may be stored in the cache. \s
    public int getValidSeconds() {
        return FValidSeconds;
    }

    // 
    //  Specifies the time interval in seconds during which the entries may be stored in the cache. \s
    public void setValidSeconds(int value) {
        FValidSeconds = value;
    }

    // 
    //  Adds an entry (a response message to a query in Message) to the cache. \s
    public final boolean add(TElDNSMessage message) {
        boolean result = false;
        int[] iPosition = new int[1];
        String sHost = SBStrUtils.EmptyString;

        TElDNSCacheEntry Entry = null;

        result = false;
        if (!FEnabled) {
            return false;
        }

        // With TTL respect on, a response with any record whose TTL is 0 is refused before the
        // lock is taken, and add returns false. Response code ordinal 1 selects the answer
        // records; any other code selects the authority records.
        if (FRespectTTL) {
            if (message.getResponseCode().fpcOrdinal() != 1) {
                for (int I = 0, _stop_ = message.getAuthorities().getCount() - 1; I <= _stop_; I++) {
                    if (message.getAuthorities().getItem(I).getTimeToLive() == 0) {
                        return false;
                    }
                }
            } else {
                for (int I = 0, _stop_ = message.getAnswers().getCount() - 1; I <= _stop_; I++) {
                    if (message.getAnswers().getItem(I).getTimeToLive() == 0) {
                        return false;
                    }
                }
            }
        }


        FLock.acquire();

        result = true;
        try {
            {
                // The cache key comes from the first question only.
                sHost = message.getQuestions().getItem(0).getName();

                iPosition[0] = 0;
                if (findEntry(sHost, (short) (message.getQuestions().getItem(0).getResourceCode() & 0xffff), iPosition)) {
                    TElDNSMessage MessageValue = null;
                    Entry = (TElDNSCacheEntry) FEntries.getItem(iPosition[0]);

                    // Adding the same message object again changes nothing. A different message
                    // replaces the stored one, restarts the entry's age and moves the entry to the
                    // tail before the old message is freed.
                    if (message != Entry.getValue()) {
                        // release the old message
                        MessageValue = Entry.getValue();
                        Entry.setValue(message);
                        Entry.setAdded(SBUtils.dateTimeUtcNow());

                        touch(Entry);


                        {
                            Object[] tempVar = new Object[1];
                            tempVar[0] = MessageValue;
                            SBUtils.freeAndNil(tempVar);
                            MessageValue = (TElDNSMessage) tempVar[0];
                        }
                    }
                } else {
                    result = true;

                    // The new entry goes into the sorted list at the position findEntry returned
                    // and is appended at the queue tail.
                    Entry = new TElDNSCacheEntry(message);
                    FEntries.insert(iPosition[0], Entry);


                    Entry.setPrev((TElDNSCacheEntry) FQueueTail);

                    if (FQueueHead == null) {
                        FQueueHead = Entry;
                    }


                    if (FQueueTail != null) {
                        ((TElDNSCacheEntry) FQueueTail).setNext(Entry);
                    }


                    FQueueTail = Entry;
                    result = true;

                    // purge runs first so expired entries leave before the capacity check. At most
                    // one more entry is evicted, which suffices because each add grows the list by
                    // one.
                    purge();

                    if (FEntries.getCount() > FCapacity) {
                        deleteOldest();
                    }

                }
            }
        } finally {
            FLock.release();
        }

        return result;
    }

    // 
    //  Returns the response message corresponding to the specified Query. If the message was not found, Null is returned. \s
    public final TElDNSMessage find(String host, TSBDNSResourceType resourceType) {
        TElDNSMessage MessageValue = null;
        int[] iPosition = new int[1];
        int iCode = 0;


        MessageValue = null;
        if (!FEnabled) {
            return null;
        }

        // Converts the type to its numeric code and masks it to 16 bits to match the stored key.
        iCode = SBDNSSECUtils.resourceTypeToCode(resourceType) & 0xffff;

        FLock.acquire();
        try {
            {
                // Ages out stale entries at the queue head before the lookup.
                purge();

                iPosition[0] = 0;
                if (findEntry(host, (short) iCode, iPosition)) {
                    TElDNSCacheEntry Entry = null;

                    Entry = (TElDNSCacheEntry) FEntries.getItem(iPosition[0]);


                    // Each record's expiry is Added plus its TTL in seconds; e.g. an entry added
                    // at time t with TTL 300 is deleted by any read later than t+300 seconds. The
                    // first expired record ends the lookup.
                    if (FRespectTTL) {
                        if (Entry.getValue().getResponseCode().fpcOrdinal() != 1) {
                            for (int I = 0, _stop_ = Entry.getValue().getAuthorities().getCount() - 1; I <= _stop_; I++) {
                                if (SBUtils.dateTimeBefore(SBUtils.dateTimeAddSeconds(Entry.getAdded(),
                                        Entry.getValue().getAuthorities().getItem(I).getTimeToLive()),
                                        SBUtils.dateTimeUtcNow())) {
                                    // The entry leaves the sorted list and the queue and is freed
                                    // here.
                                    deleteEntry(Entry);
                                    return null;
                                }
                            }
                        } else {
                            for (int I = 0, _stop_ = Entry.getValue().getAnswers().getCount() - 1; I <= _stop_; I++) {
                                if (SBUtils.dateTimeBefore(SBUtils.dateTimeAddSeconds(Entry.getAdded(),
                                        Entry.getValue().getAnswers().getItem(I).getTimeToLive()),
                                        SBUtils.dateTimeUtcNow())) {
                                    deleteEntry(Entry);
                                    return null;
                                }
                            }
                        }
                    }


                    // A hit moves the entry to the tail, so recently read entries survive eviction
                    // longest. The returned message stays held by the entry, whose Destroy frees
                    // it.
                    touch(Entry);
                    MessageValue = Entry.getValue();
                }
            }
        } finally {
            FLock.release();
        }

        return MessageValue;
    }
}
