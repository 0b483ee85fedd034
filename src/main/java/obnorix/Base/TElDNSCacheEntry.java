/*
 * Holds one cached DNS response together with its key: the first question's name and resource
 * code. It also records the time the response was stored and carries prev/next links that the
 * cache threads into its eviction queue. The two compare methods order entries by name ignoring
 * case, then by code ascending, matching the sorted list the cache searches.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.system;

class TElDNSCacheEntry extends TSBBaseObject {
    protected String FName;
    protected short FResourceCode;
    protected Date FAdded;
    protected TElDNSCacheEntry FEntryNext;
    protected TElDNSCacheEntry FEntryPrev;
    protected TElDNSMessage FValue;

    static {
        fpc_init_typed_consts_helper();
    }

    static public void fpc_init_typed_consts_helper() {
    }

    /**
     * Static ordering of two entries; it gives the same sign as a.compare(b's name, b's code).
     */
    protected static int compare(Class itemClass, TElDNSCacheEntry a, TElDNSCacheEntry b) {
        if ((SBStrUtils.stringCompareIgnoreCase(a.getName(), b.getName()) == 0) && ((b.getResourceCode() & 0xffff) != (a.getResourceCode() & 0xffff))) {
            if ((b.getResourceCode() & 0xffff) > (a.getResourceCode() & 0xffff)) {
                return -1;
            } else {
                return 1;
            }

        } else {
            return SBStrUtils.stringCompareIgnoreCase(a.getName(), b.getName());
        }
    }

    /**
     * Orders this entry against a key. Codes decide only when the names match ignoring case;
     * otherwise the name comparison decides, and 0 means both parts match. E.g. this entry
     * ("a",28) against ("A",1) gives 1.
     */
    final protected int compare(String name, short resourceCode) {
        int result = 0;

        int iCode = 0;

        iCode = resourceCode & 0xffff;


        result = 0;

        if ((SBStrUtils.stringCompareIgnoreCase(FName, name) == 0) && ((FResourceCode & 0xffff) != iCode)) {
            if ((FResourceCode & 0xffff) < iCode) {
                result = -1;
            } else {
                result = 1;
            }
        } else {
            result = SBStrUtils.stringCompareIgnoreCase(FName, name);
        }


        return result;
    }


    final protected boolean isOlder(int seconds) {
        boolean result = false;


        result = false;

        // A window of zero or less never counts as expired.
        if (seconds <= 0) {
            return false;
        }
        // True only when the current time is strictly later than FAdded plus the given seconds.
        result = SBUtils.dateTimeCompare(SBUtils.dateTimeUtcNow(), SBUtils.dateTimeAddSeconds(FAdded, seconds)) > 0;
        return result;
    }

    public TElDNSCacheEntry(TElDNSMessage message) {
        super();
        // The key fields come from the first question of the message, which the entry then holds
        // as its value.
        FResourceCode = (short) (message.getQuestions().getItem(0).getResourceCode() & 0xffff);
        FName = message.getQuestions().getItem(0).getName();
        FAdded = SBUtils.dateTimeUtcNow();
        FValue = message;
    }

    @Override
    public void Destroy() {
        {
            String[] nameHack = new String[1];
            system.fpc_initialize_array_unicodestring(nameHack, 0);
            nameHack[0] = FName;
            SBUtils.releaseString(nameHack);
            FName = nameHack[0];
        }

        {
            Object[] tempVar = new Object[1];
            tempVar[0] = FValue;
            SBUtils.freeAndNil(tempVar);
            FValue = (TElDNSMessage) tempVar[0];
        }


        FEntryNext = null;
        setPrev(null);
        super.Destroy();
    }

    public Date getAdded() {
        return FAdded;
    }

    public void setAdded(Date value) {
        FAdded = value;
    }

    public TElDNSCacheEntry getNext() {
        return FEntryNext;
    }

    public void setNext(TElDNSCacheEntry value) {
        FEntryNext = value;
    }

    public TElDNSCacheEntry getPrev() {
        return FEntryPrev;
    }

    public void setPrev(TElDNSCacheEntry value) {
        FEntryPrev = value;
    }

    public String getName() {
        return FName;
    }

    public short getResourceCode() {
        return (short) (FResourceCode & 0xffff);
    }

    public TElDNSMessage getValue() {
        return FValue;
    }

    public void setValue(TElDNSMessage value) {
        FValue = value;
    }

    public TElDNSCacheEntry() {
    }
}
