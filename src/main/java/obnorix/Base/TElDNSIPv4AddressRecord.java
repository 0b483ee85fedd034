package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 /// Represent an IPv4 address record.
 */
public class TElDNSIPv4AddressRecord extends TElDNSResourceRecord {
    // an IPv4 address string
    protected String FAddress = SBStrUtils.EmptyString;

    /**
     /// Calculates rdata size for this DNS rr.
     ///
     /// Returns:
     /// Calculated rdata size
     */
    @Override
    protected int calcRData() {
        // An A record's rdata is always four bytes, whatever FAddress holds.
        return 4;
    }

    /**
     /// Aux routine which writes the rdata to the buffer.
     ///
     /// Parameters:
     /// Buffer : byte[]
     /// The storage to write the rdata to
     /// Offset : int
     /// The offset within buffer to start writing to. Updated to contain the next writing position after this method completes.
     */
    @Override
    protected void saveRData(byte[][] Buffer, int[] Offset) {
        // The buffer and offset pass through single-element holders so writeIPv4Address can
        // replace the buffer and advance the offset. Parsing the dotted string is left to that
        // call.
        String s_ = this.FAddress;
        byte[][] o_ = new byte[1][];
        system.fpc_initialize_array_dynarr(o_, 0);
        o_[0] = Buffer[0];
        int[] i_ = new int[1];
        i_[0] = (Offset[0]);
        SBDNSSECUtils.writeIPv4Address(s_, o_, i_);
        Buffer[0] = o_[0];
        Offset[0] = i_[0];
    }

    /**
     /// Creates new instance of this DNS RR object.
     */
    public TElDNSIPv4AddressRecord() {
        super();

        this.setResourceType(TSBDNSResourceType.dnsIPv4Address);
    }

    @Override
    public void assign(TElDNSResourceRecord Source) {
        super.assign(Source);

        if (Source instanceof TElDNSIPv4AddressRecord) {
            this.FAddress = ((TElDNSIPv4AddressRecord) Source).FAddress;
        }
    }

    /**
     /// Reads the buffer'ed record into this RR object.
     */
    @Override
    public void read(byte[] Buffer, short[] Offset) {
        short[] ns_ = new short[1];

        // The offset is a 16-bit unsigned value; the mask keeps offsets above 32767 from going
        // negative.
        ns_[0] = (short) (Offset[0] & 0xffff);
        super.read(Buffer, ns_);
        Offset[0] = (short) (ns_[0] & 0xffff);

        // Any rdata length other than 4 throws, so FAddress is only ever set from a complete
        // address. Bytes are masked to 0..255, so byte 0xC0 prints as 192 and not -64.
        if ((FData != null ? FData.length : 0) == 4) {
            this.FAddress = SBStrUtils.format("%d.%d.%d.%d", new Object[]{FData[0] & 0xff, FData[1] & 0xff, FData[2] & 0xff, FData[3] & 0xff});
        } else {
            throw new EElDNSSECError(42806, "Invalid IPv4 (A) record data size: %d (expected 4 bytes)", (FData != null ? FData.length : 0));
        }
    }

    /**
     /// The IPv4 address.
     */
    public String getAddress() {
        return this.FAddress;
    }

    public void setAddress(String value) {
        this.FAddress = value;
    }

    public static TElDNSIPv4AddressRecord create__fpcvirtualclassmethod__(Class cls) {
        return new TElDNSIPv4AddressRecord();
    }

    // dispatches to the virtual class constructor of the given class
    public static TElDNSIPv4AddressRecord create(Class cls) {
        CreateProcVar procVar = new CreateProcVar();
        Class[] paramTypes = new Class[1];
        paramTypes[0] = Class.class;
        new CreateProcVar(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
        return procVar.invoke();
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    private static final class CreateProcVar extends FpcBaseProcVarType {
        public CreateProcVar(Object target, String methodName, Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        public CreateProcVar(TMethod method) {
            super(method);
        }

        public CreateProcVar() {
        }

        public final TElDNSIPv4AddressRecord invoke() {
            return (TElDNSIPv4AddressRecord) invokeObjectFunc(new Object[0]);
        }
    }

}
