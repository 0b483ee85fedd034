/*
 * Models one DNS resource record: its name, numeric type code with a matching type enum, class,
 * time to live and a byte buffer FData. prepare encodes a record into FData in this order: name,
 * type, class, TTL, data length, then the type-specific data. It gets the data size from calcRData
 * and the data bytes from saveRData, which the base class leaves to subclasses by throwing. read
 * instead fills FData with only the data bytes, taken from a larger message at a given position.
 * setCode and setType keep the type code and the enum in step.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSResourceRecord extends TSBBaseObject 
{
    /**
     * Type code stored in a short but handled as an unsigned 16-bit value through 0xFFFF masks;
     * setCode and setType keep it consistent with FType.
     */
    protected short FTypeCode;
    protected TSBDNSResourceType FType;
    /**
     * After prepare it holds the whole encoded record; after read it holds only the record's data
     * bytes.
     */
    protected byte[] FData;
    protected short FClass;
    protected int FTimeToLive;
    protected String FName;
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Subclasses return the byte length of their type-specific data; prepare sizes the buffer and
     * the length field from it.
     */
    protected int calcRData()
    {
        throw new EElNotImplementedError("\"CalcRData\" is not implemented in class " + this.getClass().getName());
    }
    
    /**
     * Subclasses write their data into data[0] at pos[0] and advance pos[0]; prepare reads both
     * one-element holders back afterwards.
     */
    protected void saveRData(byte[][] data, int[] pos)
    {
        throw new EElNotImplementedError("Not implemented");
    }
    
    protected final void setCode(short value)
    {
        // Compared as unsigned values: an unchanged code does nothing, otherwise the enum is
        // derived from the new code.
        if ((0xFFFF & FTypeCode) != (0xFFFF & value))
        {
            FTypeCode = value;
            FType = SBDNSSECUtils.resourceCodeToType(value);
        }
    }
    
    protected final void setType(TSBDNSResourceType value)
    {
        if (value.fpcOrdinal() != FType.fpcOrdinal())
        {
            FType = value;
            // The enum value with ordinal 0 gets code 0 without a lookup; any other value is
            // converted by resourceTypeToCode.
            if ((value).fpcOrdinal() != 0)
            {
                FTypeCode = (short)(0xFFFF & SBDNSSECUtils.resourceTypeToCode(value));
            }
            else
            {
                FTypeCode = (short)(0xFFFF & 0);
            }
        }
    }
    
    public TElDNSResourceRecord()
    {
        super();
        FClass = (short)(0xFFFF & 0);
        FData = new byte[0];
        FName = SBStrUtils.EmptyString;
        FTimeToLive = 0;
        FType = TSBDNSResourceType.dnsUnknownResource;
        FTypeCode = (short)(0xFFFF & 0);
    }
    
    /**
     * Copies name, TTL, type enum, type code and class; the data is left unchanged.
     */
    public void assign(TElDNSResourceRecord src)
    {
        FName = src.FName;
        FTimeToLive = src.FTimeToLive;
        FType = src.FType;
        FTypeCode = src.FTypeCode;
        FClass = src.FClass;
    }
    
    public void prepare(String domainName, int ttl)
    {
        int p = 0;
        int rdl = 0;
        p = 0;
        rdl = calcRData();
        // The buffer is rdl, plus 10 bytes for the type, class, TTL and length fields, plus 2
        // more, plus the name length; e.g. rdl 20 and an 11-character name give 20 + 12 + 11 = 43
        // bytes.
        FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte[rdl + 2 + 4 + 2 + 2 + 2 + ((domainName == null) ? 0 : domainName.length())], false, true);
        byte[][] dataRef1 = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef1, 0);
        dataRef1[0] = FData;
        int[] posRef1 = new int[1];
        posRef1[0] = p;
        // The name and TTL written come from the parameters, not from FName or FTimeToLive. After
        // every helper call, the array and position are read back from their holders so each field
        // starts where the last one ended.
        SBDNSSECUtils.writeDomainName(domainName, dataRef1, posRef1);
        FData = dataRef1[0];
        p = posRef1[0];
        short typeCode = (short)(0xFFFF & FTypeCode);
        byte[][] dataRef2 = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef2, 0);
        dataRef2[0] = FData;
        int[] posRef2 = new int[1];
        posRef2[0] = p;
        SBUtils.swapUInt16(typeCode, dataRef2, posRef2);
        FData = dataRef2[0];
        p = posRef2[0];
        short resClass = (short)(0xFFFF & FClass);
        byte[][] dataRef3 = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef3, 0);
        dataRef3[0] = FData;
        int[] posRef3 = new int[1];
        posRef3[0] = p;
        SBUtils.swapUInt16(resClass, dataRef3, posRef3);
        FData = dataRef3[0];
        p = posRef3[0];
        byte[][] dataRef4 = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef4, 0);
        dataRef4[0] = FData;
        int[] posRef4 = new int[1];
        posRef4[0] = p;
        SBUtils.swapUInt32(ttl, dataRef4, posRef4);
        FData = dataRef4[0];
        p = posRef4[0];
        // Only the low 16 bits of rdl are written as the data length.
        short rdLength = (short)(0xFFFF & rdl);
        byte[][] dataRef5 = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef5, 0);
        dataRef5[0] = FData;
        int[] posRef5 = new int[1];
        posRef5[0] = p;
        SBUtils.swapUInt16(rdLength, dataRef5, posRef5);
        FData = dataRef5[0];
        p = posRef5[0];
        byte[][] dataRef6 = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef6, 0);
        dataRef6[0] = FData;
        int[] posRef6 = new int[1];
        posRef6[0] = p;
        // The subclass data goes directly after the length field, at the position the last helper
        // left.
        saveRData(dataRef6, posRef6);
        FData = dataRef6[0];
        p = posRef6[0];
    }
    
    public void read(byte[] inputData, short[] pos)
    {
        int rdLength = 0;
        FData = new byte[0];
        // Reads only the 2-byte data length and the data itself; pos[0] is treated as an unsigned
        // 16-bit offset and is advanced past what was read.
        SBDNSSECUtils.checkBufferBounds(inputData, (short)(0xFFFF & pos[0]));
        rdLength = 0xFFFF & SBUtils.swapUInt16(inputData, 0xFFFF & pos[0]);
        pos[0] = (short)(0xFFFF & (0xFFFF & (pos[0] + 2)));
        // A zero length leaves FData empty and pos just past the length field.
        if (rdLength > 0)
        {
            SBDNSSECUtils.checkBufferBounds(inputData, (short)(0xFFFF & pos[0]));
            // For example, with pos 12 after the length field and a length of 4, the input must
            // hold at least 16 bytes. Bytes 12 to 15 are then copied and pos becomes 16.
            if ((0xFFFF & pos[0]) + rdLength > ((inputData != null) ? inputData.length : 0))
                throw new EElDNSSECError(42813, "Invalid resource record data length: %d", new Object[] {
                    Integer.valueOf(rdLength)
                });
            FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte[rdLength], false, true);
            SBUtils.sbMove(inputData, 0xFFFF & pos[0], FData, 0, rdLength);
            pos[0] = (short) (pos[0] + rdLength);
        }
    }
    
    public void write(TElStream output)
    {
        // Nothing is written while FData is empty.
        if (((FData != null) ? FData.length : 0) > 0)
            output.write(FData, 0, (FData != null) ? FData.length : 0);
    }
    
    public byte[] getData()
    {
        byte[] result = null;
        // Returns the field's own array, so changes made by the caller show up in this record.
        result = FData;
        return result;
    }
    
    public String getName()
    {
        String result = "";
        result = FName;
        return result;
    }
    
    public void setName(String value)
    {
        FName = value;
    }
    
    public short getResourceClass()
    {
        short result = 0;
        result = (short)(0xFFFF & FClass);
        return result;
    }
    
    public void setResourceClass(short value)
    {
        FClass = (short)(0xFFFF & value);
    }
    
    public short getResourceCode()
    {
        short result = 0;
        result = (short)(0xFFFF & FTypeCode);
        return result;
    }
    
    public final void setResourceCode(short value)
    {
        // Goes through setCode, so the type enum follows the new code.
        setCode((short)(0xFFFF & value));
    }
    
    public TSBDNSResourceType getResourceType()
    {
        TSBDNSResourceType result = TSBDNSResourceType.dnsUnknownResource;
        result = FType;
        return result;
    }
    
    public final void setResourceType(TSBDNSResourceType value)
    {
        setType(value);
    }
    
    public int getTimeToLive()
    {
        int result = 0;
        result = FTimeToLive;
        return result;
    }
    
    public void setTimeToLive(int value)
    {
        FTimeToLive = value;
    }
    
    public static TElDNSResourceRecord create__fpcvirtualclassmethod__(Class self)
    {
        return new TElDNSResourceRecord();
    }
    
    // virtual class constructor: resolved by name on the given class
    public static TElDNSResourceRecord create(Class self)
    {
        // Same pattern as the other create methods: a proc-var bound to self and
        // create__fpcvirtualclassmethod__ is deep-copied into method and invoked with no
        // arguments.
        __fpc_virtualclassmethod_pv_t92 method = new __fpc_virtualclassmethod_pv_t92();
        new __fpc_virtualclassmethod_pv_t92(self, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(method);
        return method.invoke();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    private static final class __fpc_virtualclassmethod_pv_t92 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t92(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }
        
        public __fpc_virtualclassmethod_pv_t92(TMethod method)
        {
            super(method);
        }
        
        public __fpc_virtualclassmethod_pv_t92()
        {
        }
        
        public final TElDNSResourceRecord invoke()
        {
            return (TElDNSResourceRecord)invokeObjectFunc(new Object[0]);
        }
    }
    
}
