/*
 * Maps string or byte-array keys to object values using separate chaining over two parallel
 * arrays. FBuckets holds the head slot index of each chain, and FEntries holds the slots, linked
 * through each entry's Next index. insert, findEntry and remove all hash the key, reduce the hash
 * to a bucket as an unsigned value, and walk that chain. Removed slots are pushed onto a free list
 * and reused before the slot array grows. When it is full, resize rehashes everything into a
 * larger prime-sized table chosen by expandPrime and getPrime.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Key -&gt; value dictionary.
 *
 * <p>TElDictionary is a dictionary implementation. The keys (which are either string or binary) are unique, but values may
 * repeat. The dictionary also allows the client to enumerate keys and values.
 *
 * <p>Internally, Dictionary is implemented using chained hash tables that grow as entries are added.
 */
public class TElDictionary extends TObject {
    /**
     * Per bucket, the slot index of the first entry in its chain, or -1 when the chain is empty.
     */
    int[] FBuckets;
    /**
     * Entry slots; only indexes below FCount have ever been used, and a slot above that may be
     * null.
     */
    TElDictionaryEntry[] FEntries;
    /**
     * Head slot of the chain of freed entries, linked through Next; -1 when there are none.
     */
    int FFreeList;
    int FVersion;
    /**
     * Number of slots handed out so far, including those later freed, so the live count is FCount
     * - FFreeCount.
     */
    int FCount;
    int FFreeCount;
    /**
     * Called with each value as it leaves the dictionary; it counts as set only when its
     * method.code is non-null.
     */
    TSBDictionaryDeleteValueEvent FOnDeleteValue = new TSBDictionaryDeleteValueEvent();

    static {
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Returns the first SmallPrimes entry not below min, or else searches odd candidates from min
     * upward for a prime p with (p - 1) divisible by 101.
     */
    final int getPrime(int min) {
        int result = 0;
        int j = 0;
        int k = 0;
        int l = 0;
        int m = 0;
        // last index of the SmallPrimes table that is searched
        int iMax = 71;
        // Starts at -1 because the loop increments before reading, so index 0 is checked first.
        int i__1 = 0 - 1;
        do {
            ++i__1;
            if (SBDictionary.SmallPrimes[i__1] >= min) {
                result = SBDictionary.SmallPrimes[i__1];
                return result;
            }
        } while(!(i__1 >= iMax));
        // Forces the first candidate to be odd, e.g. min 1000 starts at 1001; candidates then step
        // by 2.
        i__1 = min | 1;
        while (i__1 < 2147483647) {
            // Rounded square root is the largest divisor tried; a candidate with a root below 3
            // skips division and counts as prime.
            l = (int)system.fpc_round_real(system.fpc_sqrt_real((double)(i__1)));
            j = 1;
            k = 3;
            if (l >= k) {
                // trial division starts at 3
                k = k - 1;
                do {
                    ++k;
                    if (i__1 % k == 0) {
                        j = 0;
                        break;
                    }
                } while(!(l <= k));
            }
            if (j != 0) {
                // A prime is accepted only if it is one more than a multiple of 101, e.g. 607 (606
                // = 6 * 101).
                m = (i__1 - 1) % 101;
                if (m == 0) {
                    result = i__1;
                    return result;
                }
            }
            i__1 += 2;
        }
        // Reached only when the candidate search runs up to the int limit without a match.
        result = min;
        return result;
    }
    
    /**
     * Growth policy for a full table: roughly doubles via getPrime(oldSize << 1), with a fixed
     * result for oldSize in the guarded range.
     */
    final int expandPrime(int oldSize) {
        int result = 0;
        int i__1 = 0;
        i__1 = oldSize;
        if (i__1 >= 1073217535 && i__1 < 2146435069) {
            result = 2146435069;
        } else {
            result = getPrime(oldSize << 1);
        }
        return result;
    }
    
    /**
     * Allocates both arrays at the prime size getPrime chooses for capacity; with capacity 0 that
     * is the first table prime not below 0.
     */
    final void initialize(int capacity) {
        int i__1 = 0;
        int i__2 = 0;
        int i = 0;
        i = getPrime(capacity);
        FBuckets = (int[])system.fpc_setlength_dynarr_generic(FBuckets, new int[i], false, true);
        i__2 = i - 1;
        i__1 = 0;
        if (i__2 >= i__1) do {
            ++i__1;
            // -1 marks an empty bucket, which the chain walks treat as end of chain.
            FBuckets[i__1 - 1] = -1;
        } while(!(i__2 < i__1));
        FEntries = (TElDictionaryEntry[])system.fpc_setlength_dynarr_generic(FEntries, new TElDictionaryEntry[i], false, true);
        i__2 = i - 1;
        i__1 = 0;
        if (i__2 >= i__1) do {
            ++i__1;
            FEntries[i__1 - 1] = null;
        } while(!(i__2 < i__1));
        // No freed slots exist in a fresh table.
        FFreeList = -1;
    }
    
    /**
     * Hashes each char as two bytes, low byte then high byte, each XORed into the running value
     * and multiplied by k. A null or empty key returns the starting value.
     */
    final int getHash(String key) {
        int result = 0;
        int i__1 = 0;
        int i__2 = 0;
        char c = 0;
        int i = -2128831035;
        int k = 16777619;
        if (key == null) {
            i__2 = 0;
        } else {
            i__2 = key.length();
        }
        i__2 = i__2 - 1;
        i__1 = 0;
        if (i__2 >= i__1) do {
            ++i__1;
            c = key.charAt(i__1 - 1);
            // For "A" this runs two multiply steps, whereas the byte version runs one step for the
            // single byte 0x41. So a string key and its byte form hash differently.
            i = k * (k * (i ^ (c & 255)) ^ (c >>> 8));
        } while(!(i__2 < i__1));
        result = i;
        return result;
    }
    
    /**
     * Same XOR-and-multiply hash as the string version, one step per byte; a byte is masked to
     * 0..255 first so negative Java bytes are hashed unsigned.
     */
    final int getHash(byte[] key) {
        int result = 0;
        int i__1 = 0;
        int j = 0;
        int i = -2128831035;
        int k = 16777619;
        if (key == null) {
            j = 0;
        } else {
            j = key.length;
        }
        j = j - 1;
        i__1 = 0;
        if (j >= i__1) do {
            ++i__1;
            i = k * (i ^ (((int)key[i__1 - 1]) & 255));
        } while(!(j < i__1));
        result = i;
        return result;
    }
    
    /**
     * Grows both arrays to newSize and relinks every used slot into its new bucket. insert calls
     * this only when the free list is empty, so every slot below FCount is live.
     */
    final void resize(int newSize) {
        int i__1 = 0;
        int i__2 = 0;
        int i = 0;
        int j = 0;
        int l = 0;
        // Old length, so only the newly added tail of FEntries is nulled below.
        l = FBuckets != null ? FBuckets.length : 0;
        FBuckets = (int[])system.fpc_setlength_dynarr_generic(FBuckets, new int[newSize], false, true);
        FEntries = (TElDictionaryEntry[])system.fpc_setlength_dynarr_generic(FEntries, new TElDictionaryEntry[newSize], false, true);
        i__2 = newSize - 1;
        i__1 = 0;
        if (i__2 >= i__1) do {
            ++i__1;
            FBuckets[i__1 - 1] = -1;
        } while(!(i__2 < i__1));
        i__2 = newSize - 1;
        i__1 = l;
        if (i__2 >= i__1) do {
            ++i__1;
            FEntries[i__1 - 1] = null;
        } while(!(i__2 < i__1));
        // The rehash reads FEntries[0..FCount-1] after the length change, so it relies on existing
        // entries being kept.
        i__2 = FCount - 1;
        i__1 = 0;
        if (i__2 >= i__1) do {
            ++i__1;
            i = i__1 - 1;
            if (FEntries[i] != null) {
                // Masking to long makes the modulo unsigned: a hash of -1 becomes 4294967295,
                // which with 7 buckets gives bucket 3 instead of the negative index -1 % 7 would
                // give.
                j = (int)((FEntries[i].getHashCode() & 4294967295L) % (newSize & 4294967295L));
                FEntries[i].setNext(FBuckets[j]);
                // Each entry is pushed onto the head of its chain, so chains come out in reverse
                // slot order.
                FBuckets[j] = i;
            }
        } while(!(i__2 < i__1));
    }
    
    public int getCount() {
        int result = 0;
        TElDictionary v = null;
        v = this;
        result = v.FCount - v.FFreeCount;
        return result;
    }
    
    /**
     * Returns the slot index holding key, or -1. The stored hash is compared first, so the array
     * comparison runs only on a hash match.
     */
    final int findEntry(byte[] key) {
        int result = 0;
        int i = 0;
        int j = 0;
        int k = 0;
        result = -1;
        // An empty bucket array, as left by the zero-capacity constructor, means nothing has been
        // inserted.
        if ((FBuckets != null ? FBuckets.length : 0) > 0) {
            i = getHash(key);
            k = FBuckets != null ? FBuckets.length : 0;
            j = FBuckets[(int)((i & 4294967295L) % (k & 4294967295L))];
            while (j >= 0 && FEntries[j] != null) {
                if (FEntries[j].getHashCode() == i && SBUtils.compareArrays(FEntries[j].getByteKey(), key) == 0) {
                    result = j;
                    return result;
                }
                j = FEntries[j].getNext();
            }
        }
        return result;
    }
    
    /**
     * String counterpart of the byte lookup; it matches on the string key and string hash only,
     * never on the UTF-8 bytes insert also stores.
     */
    final int findEntry(String key) {
        int result = 0;
        int i = 0;
        int j = 0;
        int k = 0;
        result = -1;
        if ((FBuckets != null ? FBuckets.length : 0) > 0) {
            i = getHash(key);
            k = FBuckets != null ? FBuckets.length : 0;
            j = FBuckets[(int)((i & 4294967295L) % (k & 4294967295L))];
            while (j >= 0 && FEntries[j] != null) {
                if (FEntries[j].getHashCode() == i && SBUtils.compareStr(FEntries[j].getStrKey(), key) == 0) {
                    result = j;
                    return result;
                }
                j = FEntries[j].getNext();
            }
        }
        return result;
    }
    
    /**
     * Adds or replaces a byte-keyed entry. If key is found and add is true, nothing changes and
     * the result is false; if add is false, the value is replaced and the result is true. A new
     * key always yields true.
     */
    final boolean insert(byte[] key, TObject value, boolean add) {
        boolean result = false;
        int i = 0;
        int j = 0;
        int k = 0;
        int l = 0;
        l = FBuckets != null ? FBuckets.length : 0;
        if (l == 0) {
            // Lazy allocation for dictionaries built with capacity 0.
            initialize(0);
        }
        k = getHash(key);
        l = FBuckets != null ? FBuckets.length : 0;
        j = (int)((k & 4294967295L) % (l & 4294967295L));
        i = FBuckets[j];
        while (true) {
            if (i < 0 || FEntries[i] == null) {
                // Freed slots are reused before the array is grown.
                if (FFreeCount > 0) {
                    i = FFreeList;
                    FFreeList = FEntries[i].getNext();
                    FFreeCount = FFreeCount - 1;
                } else {
                    if ((FEntries != null ? FEntries.length : 0) == FCount) {
                        // The table is full; after growing, the bucket index must be recomputed
                        // because the bucket count changed.
                        resize(expandPrime(FCount));
                        j = (int)((k & 4294967295L) % ((FEntries != null ? FEntries.length : 0) & 4294967295L));
                    }
                    i = FCount;
                    FCount = FCount + 1;
                }
                // Slots nulled by clear or never used get a fresh entry object; freed slots keep
                // theirs.
                if (FEntries[i] == null) FEntries[i] = new TElDictionaryEntry();
                FEntries[i].setHashCode(k);
                // New entries go to the head of the bucket chain.
                FEntries[i].setNext(FBuckets[j]);
                // An empty string key marks the entry as byte-keyed, which remove(TObject) relies
                // on to choose the byte path.
                FEntries[i].setStrKey("");
                FEntries[i].setByteKey(SBUtils.cloneArray(key));
                FEntries[i].setValue(value);
                FBuckets[j] = i;
                FVersion = FVersion + 1;
                result = true;
                return result;
            }
            if (FEntries[i].getHashCode() == k && SBUtils.compareArrays(FEntries[i].getByteKey(), key) == 0) break;
            i = FEntries[i].getNext();
        }
        if (!add) {
            FEntries[i].setValue(value);
            FVersion = FVersion + 1;
        }
        result = !add;
        return result;
    }
    
    /**
     * String-keyed twin of the byte insert, with the same add/replace rules and result.
     */
    final boolean insert(String key, TObject value, boolean add) {
        boolean result = false;
        int i = 0;
        int j = 0;
        int k = 0;
        int l = 0;
        l = FBuckets != null ? FBuckets.length : 0;
        if (l == 0) {
            initialize(0);
        }
        k = getHash(key);
        l = FBuckets != null ? FBuckets.length : 0;
        j = (int)((k & 4294967295L) % (l & 4294967295L));
        i = FBuckets[j];
        while (true) {
            if (i < 0 || FEntries[i] == null) {
                if (FFreeCount > 0) {
                    i = FFreeList;
                    FFreeList = FEntries[i].getNext();
                    FFreeCount = FFreeCount - 1;
                } else {
                    if ((FEntries != null ? FEntries.length : 0) == FCount) {
                        resize(expandPrime(FCount));
                        j = (int)((k & 4294967295L) % ((FEntries != null ? FEntries.length : 0) & 4294967295L));
                    }
                    i = FCount;
                    FCount = FCount + 1;
                }
                if (FEntries[i] == null) FEntries[i] = new TElDictionaryEntry();
                FEntries[i].setHashCode(k);
                FEntries[i].setNext(FBuckets[j]);
                FEntries[i].setStrKey(key);
                // The UTF-8 form is stored so getByteKeys can report string-keyed entries as bytes
                // too.
                FEntries[i].setByteKey(SBStrUtils.strToUTF8(key));
                FEntries[i].setValue(value);
                FBuckets[j] = i;
                FVersion = FVersion + 1;
                result = true;
                return result;
            }
            if (FEntries[i].getHashCode() == k && SBUtils.compareStr(FEntries[i].getStrKey(), key) == 0) break;
            i = FEntries[i].getNext();
        }
        if (!add) {
            FEntries[i].setValue(value);
            FVersion = FVersion + 1;
        }
        result = !add;
        return result;
    }
    
    /**
     * Maps a position among live entries to a slot by scanning slots from 0. The target slot moves
     * one further for each freed slot passed. E.g. with slot 0 live, 1 freed and 2 live, index 1
     * moves to slot 2 and returns it.
     */
    final TElDictionaryEntry getEntries(int index) {
        TElDictionaryEntry result = null;
        int i = 0;
        int i__1 = 0;
        TElDictionaryEntry e = null;
        if (index < 0 || getCount() < index) {
            result = null;
            return result;
        }
        i = index;
        i__1 = 0;
        while (i__1 < FCount && i__1 <= i) {
            e = FEntries[i__1];
            // A hash of 0 with a null value is the freed state that remove leaves behind.
            if (e.getHashCode() == 0 && e.getValue() == null) {
                ++i;
            }
            ++i__1;
        }
        // Stays null when FCount is 0.
        result = e;
        return result;
    }
    
    /**
     * Positional value access via getEntries; out-of-range positions give null.
     */
    public final TObject getValues(int index) {
        TObject result = null;
        TElDictionaryEntry e = null;
        e = getEntries(index);
        if (e == null) {
            result = null;
        } else {
            result = e.getValue();
        }
        return result;
    }
    
    /**
     * Byte-keyed entries report "" here, as do out-of-range positions.
     */
    public final String getStringKeys(int index) {
        String result = "";
        TElDictionaryEntry e = null;
        e = getEntries(index);
        if (e == null) {
            result = "";
        } else {
            result = e.getStrKey();
        }
        return result;
    }
    
    /**
     * String-keyed entries report the UTF-8 bytes that insert stored.
     */
    public final byte[] getByteKeys(int index) {
        byte[] result = new byte[0];
        TElDictionaryEntry e = null;
        e = getEntries(index);
        if (e == null) {
            result = SBUtils.emptyArray();
        } else {
            result = e.getByteKey();
        }
        return result;
    }
    
    public TElDictionary() {
        this(0);
    }
    
    /**
     * Capacity 0 leaves empty arrays so the first insert allocates; a positive capacity is rounded
     * up to a prime by initialize; a negative one throws.
     */
    public TElDictionary(int initialCapacity) {
        if (initialCapacity >= 0) {
            FVersion = 0;
            FCount = 0;
            FFreeCount = 0;
            if (initialCapacity <= 0) {
                FBuckets = new int[0];
                FEntries = new TElDictionaryEntry[0];
            } else {
                initialize(initialCapacity);
            }
        } else {
            throw new EElDictionaryError("Invalid parameter");
        }
    }
    
    /**
     * Fires the delete handler for every used slot before freeing it. Freed slots pass a null
     * value, since remove cleared it.
     */
    @Override
    public void Destroy() {
        int i = 0;
        int i__1 = 0;
        i__1 = FCount - 1;
        i = 0;
        if (i__1 >= i) do {
            ++i;
            if (FEntries[i - 1] != null) {
                if (FOnDeleteValue.method.code != null) FOnDeleteValue.invoke(this, FEntries[i - 1].getValue());
                FEntries[i - 1].Free();
            }
        } while(!(i__1 < i));
        FBuckets = new int[0];
        FEntries = new TElDictionaryEntry[0];
        FCount = 0;
        super.Destroy();
    }
    
    /**
     * Does nothing when no slot has been used. Otherwise the handler sees each value and the
     * entries are freed, but both arrays keep their length.
     */
    public final void clear() {
        int m = 0;
        int i__1 = 0;
        if (FCount > 0) {
            m = (FBuckets != null ? FBuckets.length : 0) - 1;
            i__1 = 0;
            if (m >= i__1) do {
                ++i__1;
                FBuckets[i__1 - 1] = -1;
            } while(!(m < i__1));
            m = FCount - 1;
            i__1 = 0;
            if (m >= i__1) do {
                ++i__1;
                if (FEntries[i__1 - 1] != null) {
                    if (FOnDeleteValue.method.code != null) FOnDeleteValue.invoke(this, FEntries[i__1 - 1].getValue());
                    FEntries[i__1 - 1].Free();
                    // Nulling the slot makes a later insert allocate a new entry instead of
                    // reusing a freed object.
                    FEntries[i__1 - 1] = null;
                }
            } while(!(m < i__1));
            FFreeList = -1;
            FCount = 0;
            FFreeCount = 0;
            FVersion = FVersion + 1;
        }
    }
    
    /**
     * Returns false and leaves the stored value unchanged if the key is already present.
     */
    public final boolean add(String key, TObject value) {
        return insert(key, value, true);
    }
    
    public final boolean add(byte[] key, TObject value) {
        return insert(key, value, true);
    }
    
    public final boolean containsKey(String key) {
        return findEntry(key) >= 0;
    }
    
    public final boolean containsKey(byte[] key) {
        return findEntry(key) >= 0;
    }
    
    /**
     * Linear scan comparing by reference, not by equals; freed slots are included and hold null.
     */
    public final boolean containsValue(TObject value) {
        boolean result = false;
        int i = 0;
        int i__1 = 0;
        i__1 = FCount - 1;
        i = 0;
        if (i__1 >= i) do {
            ++i;
            if (FEntries[i - 1] != null && FEntries[i - 1].getValue() == value) {
                result = true;
                return result;
            }
        } while(!(i__1 < i));
        result = false;
        return result;
    }
    
    /**
     * Unlinks the matching entry from its chain, tracking the previous slot in i__1 so the link
     * can be bypassed. The entry then goes to the head of the free list.
     */
    public final boolean remove(String key) {
        boolean result = false;
        int i__1 = 0;
        int i = 0;
        int k = 0;
        int l = 0;
        int m = 0;
        m = FBuckets != null ? FBuckets.length : 0;
        if (m > 0) {
            l = getHash(key);
            m = FBuckets != null ? FBuckets.length : 0;
            k = (int)((l & 4294967295L) % (m & 4294967295L));
            i__1 = -1;
            i = FBuckets[k];
            while (i >= 0 && FEntries[i] != null) {
                if (FEntries[i].getHashCode() == l && SBUtils.compareStr(key, FEntries[i].getStrKey()) == 0) {
                    // A previous slot exists, so it is linked past the removed one; otherwise the
                    // bucket head is moved.
                    if (i__1 >= 0) {
                        FEntries[i__1].setNext(FEntries[i].getNext());
                    } else {
                        FBuckets[k] = FEntries[i].getNext();
                    }
                    // Hash 0 together with the null value below forms the freed marker getEntries
                    // skips.
                    FEntries[i].setHashCode(0);
                    FEntries[i].setNext(FFreeList);
                    FEntries[i].setStrKey("");
                    FEntries[i].setByteKey(SBUtils.emptyArray());
                    // The handler runs before the value is cleared so it still receives the
                    // removed value.
                    if (FOnDeleteValue.method.code != null) FOnDeleteValue.invoke(this, FEntries[i].getValue());
                    FEntries[i].setValue(null);
                    FFreeList = i;
                    FFreeCount = FFreeCount + 1;
                    FVersion = FVersion + 1;
                    result = true;
                    return result;
                }
                i__1 = i;
                i = FEntries[i].getNext();
            }
        }
        result = false;
        return result;
    }
    
    /**
     * Byte-key twin of remove(String), with the same unlinking and free-list steps.
     */
    public final boolean remove(byte[] key) {
        boolean result = false;
        int i__1 = 0;
        int i = 0;
        int k = 0;
        int l = 0;
        int m = 0;
        m = FBuckets != null ? FBuckets.length : 0;
        if (m > 0) {
            l = getHash(key);
            m = FBuckets != null ? FBuckets.length : 0;
            k = (int)((l & 4294967295L) % (m & 4294967295L));
            i__1 = -1;
            i = FBuckets[k];
            while (i >= 0 && FEntries[i] != null) {
                if (FEntries[i].getHashCode() == l && SBUtils.compareArrays(key, FEntries[i].getByteKey()) == 0) {
                    if (i__1 >= 0) {
                        FEntries[i__1].setNext(FEntries[i].getNext());
                    } else {
                        FBuckets[k] = FEntries[i].getNext();
                    }
                    FEntries[i].setHashCode(0);
                    FEntries[i].setNext(FFreeList);
                    FEntries[i].setStrKey("");
                    FEntries[i].setByteKey(SBUtils.emptyArray());
                    if (FOnDeleteValue.method.code != null) FOnDeleteValue.invoke(this, FEntries[i].getValue());
                    FEntries[i].setValue(null);
                    FFreeList = i;
                    FFreeCount = FFreeCount + 1;
                    FVersion = FVersion + 1;
                    result = true;
                    return result;
                }
                i__1 = i;
                i = FEntries[i].getNext();
            }
        }
        result = false;
        return result;
    }
    
    /**
     * Removes only the first slot holding exactly this object reference. The key path is chosen by
     * whether the stored string key is empty.
     */
    public final boolean remove(TObject value) {
        boolean result = false;
        int i__1 = 0;
        int i = 0;
        result = false;
        i__1 = FCount - 1;
        i = 0;
        if (i__1 >= i) do {
            ++i;
            if (FEntries[i - 1] != null && FEntries[i - 1].getValue() == value) {
                if ((FEntries[i - 1].getStrKey() == null ? 0 : FEntries[i - 1].getStrKey().length()) <= 0) {
                    result = remove(FEntries[i - 1].getByteKey());
                } else {
                    result = remove(FEntries[i - 1].getStrKey());
                }
                return result;
            }
        } while(!(i__1 < i));
        return result;
    }
    
    /**
     * value is a one-element holder; value[0] is written only on success and left as it was on a
     * miss.
     */
    public final boolean tryGetValue(String key, TObject[] value) {
        boolean result = false;
        int i = 0;
        i = findEntry(key);
        if (i < 0) {
            result = false;
        } else {
            value[0] = FEntries[i].getValue();
            result = true;
        }
        return result;
    }
    
    public final boolean tryGetValue(byte[] key, TObject[] value) {
        boolean result = false;
        int i = 0;
        i = findEntry(key);
        if (i < 0) {
            result = false;
        } else {
            value[0] = FEntries[i].getValue();
            result = true;
        }
        return result;
    }
    
    /**
     * A miss and a stored null both return null; tryGetValue or containsKey tell them apart.
     */
    public final TObject getItem(byte[] key) {
        TObject result = null;
        int i = 0;
        i = findEntry(key);
        if (i < 0) {
            result = null;
        } else {
            result = FEntries[i].getValue();
        }
        return result;
    }
    
    public final TObject getItem(String key) {
        TObject result = null;
        int i = 0;
        i = findEntry(key);
        if (i < 0) {
            result = null;
        } else {
            result = FEntries[i].getValue();
        }
        return result;
    }
    
    /**
     * Adds the key if absent, otherwise replaces its value.
     */
    public final void setItem(byte[] key, TObject value) {
        insert(key, value, false);
    }
    
    public final void setItem(String key, TObject value) {
        insert(key, value, false);
    }
    
    /**
     * Returns the number of entry slots in the dictionary which are currently free.
     */
    public int getFreeCount() {
        int result = 0;
        result = FFreeCount;
        return result;
    }
    
    public TSBDictionaryDeleteValueEvent getOnDeleteValue() {
        // Returns a separate event object filled from the stored handler through fpcDeepCopy.
        TSBDictionaryDeleteValueEvent result = new TSBDictionaryDeleteValueEvent();
        FOnDeleteValue.fpcDeepCopy(result);
        return result;
    }
    
    public void setOnDeleteValue(TSBDictionaryDeleteValueEvent value) {
        // Fills the stored handler from value through fpcDeepCopy, so the field object itself is
        // never replaced.
        value.fpcDeepCopy(FOnDeleteValue);
    }
    
    public static void fpc_init_typed_consts_helper() {}
    
}
