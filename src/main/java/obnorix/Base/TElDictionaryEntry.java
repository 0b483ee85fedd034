/*
 * Holds one dictionary slot: the key in string and byte form, its value, its cached hash, and the
 * index of the next slot in its bucket chain or free list.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Represents a Key-&gt;Value dictionary entry.
 */
public class TElDictionaryEntry extends TObject {
    /**
     * Full key hash, kept so chain walks and rehashing skip recomputing it; 0 together with a null
     * value marks a freed slot.
     */
    int FHashCode;
    /**
     * Slot index of the next entry in the chain; -1 ends it.
     */
    int FNext;
    TObject FValue;
    /**
     * Empty for byte-keyed entries.
     */
    String FStrKey;
    byte[] FByteKey;

    static {
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Passes each key through the SBUtils release helpers using one-element holders. Whatever they
     * leave in the holder is written back to the field before the base destructor runs.
     */
    @Override
    public void Destroy() {
        byte[][] byteKeyHolder = { null };
        system.fpc_initialize_array_dynarr(byteKeyHolder, 0);
        byteKeyHolder[0] = FByteKey;
        SBUtils.releaseArray(byteKeyHolder);
        FByteKey = byteKeyHolder[0];
        String[] strKeyHolder = { "" };
        system.fpc_initialize_array_unicodestring(strKeyHolder, 0);
        strKeyHolder[0] = FStrKey;
        SBUtils.releaseString(strKeyHolder);
        FStrKey = strKeyHolder[0];
        super.Destroy();
    }
    
    public int getHashCode() {
        int result = 0;
        result = FHashCode;
        return result;
    }
    
    public void setHashCode(int value) {
        FHashCode = value;
    }
    
    public int getNext() {
        int result = 0;
        result = FNext;
        return result;
    }
    
    public void setNext(int value) {
        FNext = value;
    }
    
    public TObject getValue() {
        TObject result = null;
        result = FValue;
        return result;
    }
    
    public void setValue(TObject value) {
        FValue = value;
    }
    
    public String getStrKey() {
        String result = "";
        result = FStrKey;
        return result;
    }
    
    public void setStrKey(String value) {
        FStrKey = value;
    }
    
    public byte[] getByteKey() {
        byte[] result = new byte[0];
        result = FByteKey;
        return result;
    }
    
    public void setByteKey(byte[] value) {
        FByteKey = value;
    }
    
    public static void fpc_init_typed_consts_helper() {}
    
}
