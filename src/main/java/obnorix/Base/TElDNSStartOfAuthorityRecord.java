/*
 * Holds the fields of a DNS start-of-authority record: the server and person names plus five
 * 32-bit values (serial, refresh, retry, expire, minimum TTL). calcRData gives the encoded size,
 * saveRData writes the names and then the five values at a caller-supplied position, and read
 * decodes them in the same order from a message buffer after the base class has read the record
 * header. Buffer and position travel through one-element arrays, so each helper's advance of the
 * position reaches the next step and the caller.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSStartOfAuthorityRecord extends TElDNSResourceRecord {
    protected int FExpire = 0;
    protected int FMinimumTTL = 0;
    /**
     * Both names start as SBStrUtils.EmptyString, so a fresh record can be sized and saved without
     * null names.
     */
    protected String FPerson = SBStrUtils.EmptyString;
    protected int FRefresh = 0;
    protected int FRefreshRetry = 0;
    protected int FSerial = 0;
    protected String FServer = SBStrUtils.EmptyString;
    
    static {
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Counts each name's length plus 2 bytes of encoding, then 20 bytes for the five 4-byte
     * values; a null name counts as 2. Server "ns1.example.com" (15) and person
     * "admin.example.com" (17) give 17 + 19 + 20 = 56 bytes.
     */
    protected int calcRData() {
        int result = 0;
        int i = 0;
        result = 0;
        i = 0;
        if (FPerson != null) {
            i = FPerson.length();
        }
        result = result + i + 2;
        i = 0;
        if (FServer != null) {
            i = FServer.length();
        }
        result = result + i + 2;
        result = result + 20;
        return result;
    }
    
    /**
     * Writes the server before the person and then the five values; this order must match read and
     * the size must match calcRData. buf[0] and pos[0] are updated in place for the caller.
     */
    protected void saveRData(byte buf[][], int pos[]) {
        String tmp_arg_0 = null;
        byte[][] tmp_arg_1 = null;
        int[] tmp_arg_2 = null;
        String tmp_arg_3 = null;
        byte[][] tmp_arg_4 = null;
        int[] tmp_arg_5 = null;
        int u32 = 0;
        byte[][] tmp_arg_6 = null;
        int[] tmp_arg_7 = null;
        int u32__1 = 0;
        byte[][] tmp_arg_8 = null;
        int[] tmp_arg_9 = null;
        int u32__2 = 0;
        byte[][] tmp_arg_10 = null;
        int[] tmp_arg_11 = null;
        int u32__3 = 0;
        byte[][] tmp_arg_12 = null;
        int[] tmp_arg_13 = null;
        int u32__4 = 0;
        byte[][] tmp_arg_14 = null;
        int[] tmp_arg_15 = null;
        tmp_arg_0 = FServer;
        tmp_arg_1 = buf;
        tmp_arg_2 = pos;
        // The helper gets fresh one-element copies of buf[0] and pos[0], and the results are
        // copied back into the caller's arrays so the next write starts where this one ended.
        tmp_arg_4 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_4, 0);
            tmp_arg_4[0] = buf[0];
            tmp_arg_5 = new int[1];
            tmp_arg_5[0] = pos[0];
            SBDNSSECUtils.writeDomainName(tmp_arg_0, tmp_arg_4, tmp_arg_5);
            tmp_arg_1[0] = tmp_arg_4[0];
            tmp_arg_2[0] = tmp_arg_5[0];
        }
        tmp_arg_3 = FPerson;
        tmp_arg_4 = buf;
        tmp_arg_5 = pos;
        tmp_arg_6 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_6, 0);
            tmp_arg_6[0] = buf[0];
            tmp_arg_7 = new int[1];
            tmp_arg_7[0] = pos[0];
            SBDNSSECUtils.writeDomainName(tmp_arg_3, tmp_arg_6, tmp_arg_7);
            tmp_arg_4[0] = tmp_arg_6[0];
            tmp_arg_5[0] = tmp_arg_7[0];
        }
        // Each of the five values goes through swapUInt32 in turn, in the order serial, refresh,
        // retry, expire, minimum TTL, with the updated position carried from one write to the
        // next.
        u32 = FSerial;
        tmp_arg_6 = buf;
        tmp_arg_7 = pos;
        tmp_arg_8 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_8, 0);
            tmp_arg_8[0] = buf[0];
            tmp_arg_9 = new int[1];
            tmp_arg_9[0] = pos[0];
            SBUtils.swapUInt32(u32, tmp_arg_8, tmp_arg_9);
            tmp_arg_6[0] = tmp_arg_8[0];
            tmp_arg_7[0] = tmp_arg_9[0];
        }
        u32__1 = FRefresh;
        tmp_arg_8 = buf;
        tmp_arg_9 = pos;
        tmp_arg_10 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_10, 0);
            tmp_arg_10[0] = buf[0];
            tmp_arg_11 = new int[1];
            tmp_arg_11[0] = pos[0];
            SBUtils.swapUInt32(u32__1, tmp_arg_10, tmp_arg_11);
            tmp_arg_8[0] = tmp_arg_10[0];
            tmp_arg_9[0] = tmp_arg_11[0];
        }
        u32__2 = FRefreshRetry;
        tmp_arg_10 = buf;
        tmp_arg_11 = pos;
        tmp_arg_12 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_12, 0);
            tmp_arg_12[0] = buf[0];
            tmp_arg_13 = new int[1];
            tmp_arg_13[0] = pos[0];
            SBUtils.swapUInt32(u32__2, tmp_arg_12, tmp_arg_13);
            tmp_arg_10[0] = tmp_arg_12[0];
            tmp_arg_11[0] = tmp_arg_13[0];
        }
        u32__3 = FExpire;
        tmp_arg_12 = buf;
        tmp_arg_13 = pos;
        tmp_arg_14 = new byte[1][];
        {
            system.fpc_initialize_array_dynarr(tmp_arg_14, 0);
            tmp_arg_14[0] = buf[0];
            tmp_arg_15 = new int[1];
            tmp_arg_15[0] = pos[0];
            SBUtils.swapUInt32(u32__3, tmp_arg_14, tmp_arg_15);
            tmp_arg_12[0] = tmp_arg_14[0];
            tmp_arg_13[0] = tmp_arg_15[0];
        }
        u32__4 = FMinimumTTL;
        tmp_arg_14 = buf;
        tmp_arg_15 = pos;
        // The last write passes the caller's arrays directly, so its position update lands in pos
        // without a copy step.
        SBUtils.swapUInt32(u32__4, tmp_arg_14, tmp_arg_15);
    }
    
    /**
     * Sets the resource type at construction, so a new record reports itself as start-of-authority
     * before any read or assign.
     */
    public TElDNSStartOfAuthorityRecord() {
        setResourceType(TSBDNSResourceType.dnsStartOfAuthority);
    }
    
    /**
     * Copies all seven SOA fields only when the source is also an SOA record; the name strings are
     * shared references.
     */
    public void assign(TElDNSResourceRecord source) {
        super.assign(source);
        if (source instanceof TElDNSStartOfAuthorityRecord) {
            FExpire = (((TElDNSStartOfAuthorityRecord) source).FExpire);
            FMinimumTTL = (((TElDNSStartOfAuthorityRecord) source).FMinimumTTL);
            FRefresh = (((TElDNSStartOfAuthorityRecord) source).FRefresh);
            FRefreshRetry = (((TElDNSStartOfAuthorityRecord) source).FRefreshRetry);
            FPerson = (((TElDNSStartOfAuthorityRecord) source).FPerson);
            FSerial = (((TElDNSStartOfAuthorityRecord) source).FSerial);
            FServer = (((TElDNSStartOfAuthorityRecord) source).FServer);
        }
    }
    
    /**
     * The local cursor sp starts from the position the caller passed in, taken before the base
     * read, and is moved 2 bytes on; the fields are decoded from there, and sp is never written
     * back to pos.
     */
    public void read(byte buf[], short pos[]) {
        int sp = 0;
        short[] tmp_arg_16 = null;
        String tmp_arg_17 = null;
        short[] tmp_arg_18 = null;
        sp = pos[0] & 0xFFFF;
        tmp_arg_16 = new short[1];
        tmp_arg_16[0] = ((short) (pos[0] & 0xFFFF));
        super.read(buf, tmp_arg_16);
        pos[0] = ((short) (tmp_arg_16[0] & 0xFFFF));
        // In Java + binds tighter than &, so this is (sp + 2) & 0xFFFF, keeping sp in the unsigned
        // 16-bit range of pos; a start of 65535 wraps to 1.
        sp = sp + 2 & 0xFFFF;
        // checkBufferBounds is called at the current cursor before each name and each value is
        // read from buf.
        SBDNSSECUtils.checkBufferBounds(buf, ((short) sp));
        tmp_arg_18 = new short[1];
        tmp_arg_18[0] = ((short) sp);
        tmp_arg_17 = SBDNSSECUtils.readDomainName(buf, tmp_arg_18);
        sp = (tmp_arg_18[0] & 0xFFFF);
        FServer = tmp_arg_17;
        SBDNSSECUtils.checkBufferBounds(buf, ((short) sp));
        tmp_arg_18 = new short[1];
        tmp_arg_18[0] = ((short) sp);
        tmp_arg_17 = SBDNSSECUtils.readDomainName(buf, tmp_arg_18);
        sp = (tmp_arg_18[0] & 0xFFFF);
        FPerson = tmp_arg_17;
        SBDNSSECUtils.checkBufferBounds(buf, ((short) sp));
        // The five values follow in the same order saveRData writes them, each 4 bytes, with the
        // cursor moved by 4 after each read.
        FSerial = SBUtils.swapUInt32(buf, sp);
        sp = sp + 4 & 0xFFFF;
        SBDNSSECUtils.checkBufferBounds(buf, ((short) sp));
        FRefresh = SBUtils.swapUInt32(buf, sp);
        sp = sp + 4 & 0xFFFF;
        SBDNSSECUtils.checkBufferBounds(buf, ((short) sp));
        FRefreshRetry = SBUtils.swapUInt32(buf, sp);
        sp = sp + 4 & 0xFFFF;
        SBDNSSECUtils.checkBufferBounds(buf, ((short) sp));
        FExpire = SBUtils.swapUInt32(buf, sp);
        sp = sp + 4 & 0xFFFF;
        SBDNSSECUtils.checkBufferBounds(buf, ((short) sp));
        FMinimumTTL = SBUtils.swapUInt32(buf, sp);
        sp = sp + 4 & 0xFFFF;
    }
    
    public int getExpire() {
        return FExpire;
    }
    
    public void setExpire(int value) {
        FExpire = value;
    }
    
    public int getMinimumTTL() {
        return FMinimumTTL;
    }
    
    public void setMinimumTTL(int value) {
        FMinimumTTL = value;
    }
    
    public String getPerson() {
        return FPerson;
    }
    
    public void setPerson(String value) {
        FPerson = value;
    }
    
    public int getRefresh() {
        return FRefresh;
    }
    
    public void setRefresh(int value) {
        FRefresh = value;
    }
    
    public int getRefreshRetry() {
        return FRefreshRetry;
    }
    
    public void setRefreshRetry(int value) {
        FRefreshRetry = value;
    }
    
    public int getSerial() {
        return FSerial;
    }
    
    public void setSerial(int value) {
        FSerial = value;
    }
    
    public String getServer() {
        return FServer;
    }
    
    public void setServer(String value) {
        FServer = value;
    }
    
    /**
     * Returns a record built by the no-argument constructor; create reaches it by name.
     */
    public static TElDNSStartOfAuthorityRecord create__fpcvirtualclassmethod__(Class AClass) {
        Object result = null;
        result = null;
        result = new TElDNSStartOfAuthorityRecord();
        return ((TElDNSStartOfAuthorityRecord) result);
    }
    
    /**
     * Binds a procedure-variable wrapper to the static method create__fpcvirtualclassmethod__ on
     * AClass, copies that binding into tmp and invokes it with no arguments, returning the new
     * record.
     */
    public static TElDNSStartOfAuthorityRecord create(Class AClass) {
        final class CreateProcVarType extends FpcBaseProcVarType {
            
            public CreateProcVarType(Object t, String m, Class[] a) {
                super(t, m, a);
            }
            
            public CreateProcVarType(TMethod pm) {
                super(pm);
            }
            
            public CreateProcVarType() {
            }
            
            public TElDNSStartOfAuthorityRecord invoke() {
                Object[] _tmpargs = new Object[0];
                return (TElDNSStartOfAuthorityRecord) invokeObjectFunc(_tmpargs);
            }
        };
        Class[] args = {Class.class };
        CreateProcVarType tmp = null;
        tmp = new CreateProcVarType();
        (new CreateProcVarType(AClass, "create__fpcvirtualclassmethod__", args)).fpcDeepCopy(tmp);
        TElDNSStartOfAuthorityRecord result = null;
        result = tmp.invoke();
        return result;
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
}
