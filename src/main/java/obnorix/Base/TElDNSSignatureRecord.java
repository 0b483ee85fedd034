/*
 * Holds the fields of a DNS signature (RRSIG) record and converts them to and from the raw record
 * data kept in FData. read lets the base class fill FData, then unpacks the fixed fields at
 * offsets 0 to 17, the signer name from offset 18, and takes whatever follows as the signature.
 * prepare rebuilds FData from the fields in the same order and at the same offsets. validate
 * checks the algorithm, how the owner name relates to the signer, and the inception/expiration
 * window against the current UTC time. The covered type and its numeric code are kept in step by
 * their two setters.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.FpcBitSet;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSSignatureRecord extends TElDNSResourceRecord {
    protected byte FAlgorithm;
    protected short FCoveredCode;
    protected TSBDNSResourceType FCoveredType;
    protected java.util.Date FExpiration;
    protected java.util.Date FInception;
    protected short FKeyTag;
    protected byte FLabels;
    protected int FOriginalTTL;
    protected byte FSignature[];
    protected String FSigner;
    /**
     * Set of algorithm numbers that validate accepts; it is filled once in the static block below
     * and is shared by all instances.
     */
    static FpcBitSet supportedAlgorithms = new FpcBitSet();
    
    static {
        // Runs once when the class loads, before any validate call can consult the set.
        system.fpc_bitset_copy(system.fpc_bitset_from_string("\u57a4"), supportedAlgorithms);
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Masks the value to an unsigned 16-bit code and acts only when it differs from the stored
     * code, so the enum from resourceCodeToType and the raw code always change together; repeating
     * the same code leaves both fields untouched.
     */
    public final void setCoveredCode(short value) {
        int raw_value = 0;
        raw_value = value & 0xFFFF;
        if ((FCoveredCode & 0xFFFF) != raw_value) {
            FCoveredType = SBDNSSECUtils.resourceCodeToType(((short) raw_value));
            FCoveredCode = ((short) raw_value);
        }
    }
    
    /**
     * Mirror of setCoveredCode: it compares enum ordinals and derives the 16-bit code from the new
     * type, so reading either property afterwards gives a matching pair.
     */
    public final void setCoveredType(TSBDNSResourceType value) {
        if (value.fpcOrdinal() != FCoveredType.fpcOrdinal()) {
            FCoveredCode = ((short) ((SBDNSSECUtils.resourceTypeToCode(value)) & 0xFFFF));
            FCoveredType = value;
        }
    }
    
    /**
     * Stores what SBUtils.cloneArray returns rather than the caller's array reference.
     */
    public final void setSignature(byte value[]) {
        FSignature = SBUtils.cloneArray(value);
    }
    
    /**
     * Defaults are a zero covered code paired with the unknown type, dates at Unix time 0, an
     * empty signature and an empty signer, so prepare and validate never meet null fields on a new
     * record.
     */
    public TElDNSSignatureRecord() {
        TElDNSSignatureRecord self = this;
        FAlgorithm = ((byte) 0);
        FCoveredCode = ((short) 0);
        FCoveredType = TSBDNSResourceType.dnsUnknownResource;
        FExpiration = new java.util.Date(0);
        FInception = new java.util.Date(0);
        FKeyTag = ((short) 0);
        FLabels = ((byte) 0);
        FOriginalTTL = 0;
        FSignature = new byte[0];
        FSigner = "";
    }
    
    /**
     * The base fields are always copied; the RRSIG fields are copied only when the source is also
     * a signature record. The dates and signer are shared references, and the signature goes
     * through cloneArray.
     */
    public void assign(TElDNSResourceRecord source) {
        super.assign(source);
        if (source instanceof TElDNSSignatureRecord) {
            FAlgorithm = ((byte) ((((TElDNSSignatureRecord) source).FAlgorithm) & 0xFF));
            FCoveredCode = ((short) ((((TElDNSSignatureRecord) source).FCoveredCode) & 0xFFFF));
            FCoveredType = (((TElDNSSignatureRecord) source).FCoveredType);
            FExpiration = (((TElDNSSignatureRecord) source).FExpiration);
            FInception = (((TElDNSSignatureRecord) source).FInception);
            FKeyTag = ((short) ((((TElDNSSignatureRecord) source).FKeyTag) & 0xFFFF));
            FLabels = ((byte) ((((TElDNSSignatureRecord) source).FLabels) & 0xFF));
            FOriginalTTL = (((TElDNSSignatureRecord) source).FOriginalTTL);
            FSignature = SBUtils.cloneArray(((TElDNSSignatureRecord) source).FSignature);
            FSigner = (((TElDNSSignatureRecord) source).FSigner);
        }
    }
    
    /**
     * Lays out FData as covered code (2 bytes), algorithm, labels, original TTL (4), expiration
     * (4), inception (4) and key tag (2), for 18 fixed bytes, then the encoded signer name at
     * offset 18.
     */
    public void prepare(String _FName, int _FTTL) {
        int pos = 0;
        int u16 = 0;
        int u32 = 0;
        int i2 = 0;
        int i4 = 0;
        i4 = 0;
        if (FSigner != null) {
            i4 = FSigner.length();
        }
        // Sizes the buffer to signer length + 20: 18 fixed bytes plus 2 for the name encoding; for
        // a signer "example.com" (11 characters) that is 31 bytes.
        FData = (byte[]) system.fpc_setlength_dynarr_generic(FData, (new byte[((i4 + 18 + 2))]), false, true);
        pos = 0;
        u16 = FCoveredCode & 0xFFFF;
        // One-element arrays carry FData and pos into the helper and back, because the helper
        // advances the position and the code copies the array back in case it was replaced.
        byte[][] tmp_arg_0 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_0, 0);
            tmp_arg_0[0] = FData;
            int[] tmp_arg_1 = new int[1];
            tmp_arg_1[0] = pos;
            SBUtils.swapUInt16(((short) u16), tmp_arg_0, tmp_arg_1);
            FData = tmp_arg_0[0];
            pos = tmp_arg_1[0];
        }
        // Algorithm and labels are single bytes at offsets 2 and 3, with pos advanced by hand.
        FData[pos] = (byte) ((this.FAlgorithm) & 0xFF);
        pos++;
        FData[pos] = (byte) ((this.FLabels) & 0xFF);
        pos++;
        u32 = FOriginalTTL;
        byte[][] tmp_arg_2 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_2, 0);
            tmp_arg_2[0] = FData;
            int[] tmp_arg_3 = new int[1];
            tmp_arg_3[0] = pos;
            SBUtils.swapUInt32(u32, tmp_arg_2, tmp_arg_3);
            FData = tmp_arg_2[0];
            pos = tmp_arg_3[0];
        }
        // Dates go out as Unix seconds narrowed to int, expiration at offset 8 before inception at
        // 12, the same offsets read uses.
        i2 = ((int) SBUtils.dateTimeToUnixTime(FExpiration));
        byte[][] tmp_arg_4 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_4, 0);
            tmp_arg_4[0] = FData;
            int[] tmp_arg_5 = new int[1];
            tmp_arg_5[0] = pos;
            SBUtils.swapUInt32(i2, tmp_arg_4, tmp_arg_5);
            FData = tmp_arg_4[0];
            pos = tmp_arg_5[0];
        }
        i2 = ((int) SBUtils.dateTimeToUnixTime(FInception));
        byte[][] tmp_arg_6 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_6, 0);
            tmp_arg_6[0] = FData;
            int[] tmp_arg_7 = new int[1];
            tmp_arg_7[0] = pos;
            SBUtils.swapUInt32(i2, tmp_arg_6, tmp_arg_7);
            FData = tmp_arg_6[0];
            pos = tmp_arg_7[0];
        }
        u16 = FKeyTag;
        byte[][] tmp_arg_8 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_8, 0);
            tmp_arg_8[0] = FData;
            int[] tmp_arg_9 = new int[1];
            tmp_arg_9[0] = pos;
            SBUtils.swapUInt16(((short) u16), tmp_arg_8, tmp_arg_9);
            FData = tmp_arg_8[0];
            pos = tmp_arg_9[0];
        }
        // The signer is written last, so its encoded length decides where the data ends.
        String tmp_arg_10 = FSigner;
        byte[][] tmp_arg_11 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_11, 0);
            tmp_arg_11[0] = FData;
            int[] tmp_arg_12 = new int[1];
            tmp_arg_12[0] = pos;
            SBDNSSECUtils.writeDomainName(tmp_arg_10, tmp_arg_11, tmp_arg_12);
            FData = tmp_arg_11[0];
            pos = tmp_arg_12[0];
        }
    }
    
    /**
     * The base class reads the record header and fills FData and pos; everything after that is
     * decoded from FData, not from buf.
     */
    public void read(byte buf[], short pos[]) {
        int sigpos = 0;
        short[] tmp_arg_13 = new short[1];
        tmp_arg_13[0] = ((short) (pos[0] & 0xFFFF));
        super.read(buf, tmp_arg_13);
        pos[0] = ((short) (tmp_arg_13[0] & 0xFFFF));
        // Needs the 18 fixed bytes plus at least one byte of signer name; shorter data raises an
        // EElDNSSECError carrying the actual length.
        if ((((FData != null) ? FData.length : 0)) >= 19) {
            // Goes through the setter, not the field, so FCoveredType is updated from the code as
            // well.
            setCoveredCode(((short) ((SBUtils.swapUInt16(FData, 0)) & 0xFFFF)));
            FAlgorithm = ((byte) ((FData[2]) & 0xFF));
            FLabels = ((byte) ((FData[3]) & 0xFF));
            FOriginalTTL = SBUtils.swapUInt32(FData, 4);
            // Masking to an unsigned long keeps timestamps at or above 2^31 seconds from turning
            // into negative, pre-1970 times.
            FExpiration = SBUtils.unixTimeToDateTime((SBUtils.swapUInt32(FData, 8)) & 0xFFFFFFFFL);
            FInception = SBUtils.unixTimeToDateTime((SBUtils.swapUInt32(FData, 12)) & 0xFFFFFFFFL);
            FKeyTag = ((short) ((SBUtils.swapUInt16(FData, 16)) & 0xFFFF));
            sigpos = 18;
            short[] tmp_arg_19 = new short[1];
            tmp_arg_19[0] = ((short) sigpos);
            String tmp_arg_14 = SBDNSSECUtils.readDomainName(FData, tmp_arg_19);
            sigpos = (tmp_arg_19[0] & 0xFFFF);
            FSigner = tmp_arg_14;
            // The signature is all bytes after the signer name: with 60 bytes of data and a name
            // ending at offset 31, a 29-byte array is allocated and filled by sbMove.
            FSignature = (byte[]) system.fpc_setlength_dynarr_generic(FSignature, (new byte[((((FData != null) ? FData.length : 0) - sigpos))]), false, true);
            byte[] tmp_arg_15 = FData;
            byte[] tmp_arg_16 = FSignature;
            byte[] tmp_arg_17 = FSignature;
            SBUtils.sbMove(tmp_arg_15, sigpos, tmp_arg_16, 0, ((tmp_arg_17 != null) ? tmp_arg_17.length : 0));
        } else {
            byte[] tmp_arg_18 = FData;
            throw new EElDNSSECError(42811, "Invalid Signature (RRSIG) record data size: %d (expected at least 19 bytes)", (((tmp_arg_18 != null) ? tmp_arg_18.length : 0)));
        }
    }
    
    /**
     * Runs the checks in a fixed order and returns the code of the first one that fails, or 0 when
     * all pass: 42773 for an algorithm not in supportedAlgorithms, 42770 when the name is not
     * under the signer or labels exceeds the name's label count, 42771 when expiration is before
     * now, and 42772 when inception is after now.
     */
    public final int validate() {
        int result = 0;
        java.util.Date _now = null;
        result = 0;
        _now = null;
        if (!(supportedAlgorithms.contains((FAlgorithm & 0xFF)))) {
            result = 42773;
        } else if (!(SBDNSSECUtils.isSubdomain(getName(), getSigner()))) {
            result = 42770;
        } else if ((getLabels() & 0xFF) > SBDNSSECUtils.labelCount(getName())) {
            result = 42770;
        } else {
            // The clock is read only once the algorithm and name checks have passed; both date
            // limits are inclusive and are compared as OLE date doubles.
            _now = SBUtils.utcNow();
            if (!(SBUtils.dateTimeToOADate(getExpiration()) >= SBUtils.dateTimeToOADate(_now))) {
                result = 42771;
            } else if (!(SBUtils.dateTimeToOADate(getInception()) <= SBUtils.dateTimeToOADate(_now))) {
                result = 42772;
            } else {
                result = 0;
            }
        }
        return result;
    }
    
    public byte getAlgorithm() {
        int __prop_value = 0;
        __prop_value = 0;
        __prop_value = (FAlgorithm & 0xFF);
        return ((byte) __prop_value);
    }
    
    public void setAlgorithm(byte value) {
        int value1 = 0;
        value1 = value & 0xFF;
        FAlgorithm = ((byte) value1);
    }
    
    public short getCoveredCode() {
        int __prop_value = 0;
        __prop_value = 0;
        __prop_value = (FCoveredCode & 0xFFFF);
        return ((short) __prop_value);
    }
    
    public TSBDNSResourceType getCoveredType() {
        return FCoveredType;
    }
    
    public java.util.Date getExpiration() {
        return FExpiration;
    }
    
    public void setExpiration(java.util.Date value) {
        FExpiration = value;
    }
    
    public java.util.Date getInception() {
        return FInception;
    }
    
    public void setInception(java.util.Date value) {
        FInception = value;
    }
    
    public short getKeyTag() {
        int __prop_value = 0;
        __prop_value = 0;
        __prop_value = (FKeyTag & 0xFFFF);
        return ((short) __prop_value);
    }
    
    public void setKeyTag(short value) {
        int value2 = 0;
        value2 = value & 0xFFFF;
        FKeyTag = ((short) value2);
    }
    
    public byte getLabels() {
        int __prop_value = 0;
        __prop_value = 0;
        __prop_value = (FLabels & 0xFF);
        return ((byte) __prop_value);
    }
    
    public void setLabels(byte value) {
        int value3 = 0;
        value3 = value & 0xFF;
        FLabels = ((byte) value3);
    }
    
    public int getOriginalTTL() {
        return FOriginalTTL;
    }
    
    public void setOriginalTTL(int value) {
        FOriginalTTL = value;
    }
    
    public byte[] getSignature() {
        return FSignature;
    }
    
    public String getSigner() {
        return FSigner;
    }
    
    public void setSigner(String value) {
        FSigner = value;
    }
    
    /**
     * Returns a record built by the no-argument constructor; create reaches it by name.
     */
    public static TElDNSSignatureRecord create__fpcvirtualclassmethod__(Class AClass) {
        Object result = null;
        result = null;
        result = new TElDNSSignatureRecord();
        return ((TElDNSSignatureRecord) result);
    }
    
    /**
     * Binds a procedure-variable wrapper to the static method create__fpcvirtualclassmethod__ on
     * AClass, copies that binding into tmp and invokes it with no arguments, returning the new
     * record.
     */
    public static TElDNSSignatureRecord create(Class AClass) {
        final class CreateProcVarType extends FpcBaseProcVarType {
            
            public CreateProcVarType(Object t, String m, Class[] a) {
                super(t, m, a);
            }
            
            public CreateProcVarType(TMethod pm) {
                super(pm);
            }
            
            public CreateProcVarType() {
            }
            
            public TElDNSSignatureRecord invoke() {
                Object[] _tmpargs = new Object[0];
                return (TElDNSSignatureRecord) invokeObjectFunc(_tmpargs);
            }
        };
        Class[] args = {Class.class };
        CreateProcVarType tmp = null;
        tmp = new CreateProcVarType();
        (new CreateProcVarType(AClass, "create__fpcvirtualclassmethod__", args)).fpcDeepCopy(tmp);
        TElDNSSignatureRecord result = null;
        result = tmp.invoke();
        return result;
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
}
