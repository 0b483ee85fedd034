package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 /// Represents a HINFO resource record.
 */
public class TElDNSHostInfoRecord extends TElDNSResourceRecord {
    // the CPU string
    protected String FCPU = SBStrUtils.EmptyString;
    // the OS string
    protected String FOS = SBStrUtils.EmptyString;

    /**
     /// Calculates rdata size for this DNS rr.
     ///
     /// Returns:
     /// Calculated rdata size
     */
    @Override
    protected int calcRData() {
        int osLen = 0;
        int cpuLen = 0;

        osLen = FOS != null ? FOS.length() : 0;
        cpuLen = FCPU != null ? FCPU.length() : 0;

        // Each string is written with a one-byte length prefix, so the size is both string lengths
        // plus two prefix bytes; "x86" and "Linux" give 3 + 1 + 1 + 5 = 10. A null string counts
        // as empty.
        return cpuLen + 1 + 1 + osLen;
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
        // cpu
        {
            // The CPU string must be written before the OS string, because read parses them in
            // that order.
            String s_ = FCPU;
            byte[][] o_ = new byte[1][];
            system.fpc_initialize_array_dynarr(o_, 0);
            // The buffer and offset are copied into single-element holders so writeString can
            // replace the buffer and advance the offset; both are copied back afterwards so the OS
            // string follows the CPU string.
            o_[0] = Buffer[0];
            int[] i_ = new int[1];
            i_[0] = (Offset[0]);
            SBDNSSECUtils.writeString(s_, o_, i_);
            Buffer[0] = o_[0];
            Offset[0] = i_[0];
        }

        // os
        {
            String s_ = FOS;
            byte[][] o_ = new byte[1][];
            system.fpc_initialize_array_dynarr(o_, 0);
            o_[0] = Buffer[0];
            int[] i_ = new int[1];
            i_[0] = (Offset[0]);
            SBDNSSECUtils.writeString(s_, o_, i_);
            Buffer[0] = o_[0];
            Offset[0] = i_[0];
        }
    }

    /**
     /// Creates new instance of this DNS RR object.
     */
    public TElDNSHostInfoRecord() {
        super();

        this.setResourceType(TSBDNSResourceType.dnsHostInfo);
    }

    @Override
    public void assign(TElDNSResourceRecord Source) {
        super.assign(Source);

        if (Source instanceof TElDNSHostInfoRecord) {
            this.FCPU = ((TElDNSHostInfoRecord) Source).FCPU;
            this.FOS = ((TElDNSHostInfoRecord) Source).FOS;
        }
    }

    /**
     /// Reads the buffer'ed record into this RR object.
     */
    @Override
    public void read(byte[] Buffer, short[] Offset) {
        short[] ns_ = new short[1];

        // The offset is a 16-bit value treated as unsigned; the mask keeps offsets above 32767
        // from turning negative on the way through the base reader.
        ns_[0] = (short) (Offset[0] & 0xffff);
        super.read(Buffer, ns_);
        Offset[0] = (short) (ns_[0] & 0xffff);

        // position within the record data
        int pos = 0;

        // FData holds only the RDATA, as the base read has consumed its 16-bit length, so the CPU
        // string starts at its first byte; nothing is parsed when it is empty.
        if ((FData != null ? FData.length : 0) > 0) {
            // The bounds check runs before each length byte is read, so truncated data fails here
            // instead of indexing past the end.
            SBDNSSECUtils.checkBufferBounds(FData, (short) pos);

            // A zero length byte leaves the field at its previous value instead of setting it to
            // empty; the position still moves past that byte to the OS string.
            if ((FData[pos] & 0xff) > 0) {
                FCPU = SBUtils.stringOfBytes(FData, pos + 1, FData[pos] & 0xff);
            }
            // Skips the length byte plus the string; a CPU length of 3 at position 0 moves the
            // position to 4.
            pos = pos + ((FData[pos] & 0xff) + 1 & 0xffff) & 0xffff;

            SBDNSSECUtils.checkBufferBounds(FData, (short) pos);

            if ((FData[pos] & 0xff) > 0) {
                FOS = SBUtils.stringOfBytes(FData, pos + 1, FData[pos] & 0xff);
            }
        }
    }

    /**
     /// The CPU type for this RR.
     */
    public String getCPU() {
        return this.FCPU;
    }

    public void setCPU(String value) {
        this.FCPU = value;
    }

    /**
     /// The OS type for this RR.
     */
    public String getOS() {
        return this.FOS;
    }

    public void setOS(String value) {
        this.FOS = value;
    }

    public static TElDNSHostInfoRecord create__fpcvirtualclassmethod__(Class cls) {
        return new TElDNSHostInfoRecord();
    }

    // dispatches to the virtual class constructor of the given class
    public static TElDNSHostInfoRecord create(Class cls) {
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

        public final TElDNSHostInfoRecord invoke() {
            return (TElDNSHostInfoRecord) invokeObjectFunc(new Object[0]);
        }
    }

}
