/*
 * Holds the fields of an NSEC3 DNSSEC resource record and converts them to and from the record's
 * raw data; the fields are hash algorithm, flags, iteration count, salt, next owner name and a
 * type bit map. read lets the base class fill FData, then parses FData into the fields. calcRData
 * sizes the output and saveRData writes it, and both walk the bit map the same way so the size
 * matches the bytes written. The bit map is a byte array that keeps resource type code c in byte
 * c>>>3 at bit position c&7, and the get/set resource methods address it directly. create resolves
 * a static factory on a given class at run time.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Represents an NSEC3 record for DNSSEC.
 */
public class TElDNSNextSecure3Record extends TElDNSResourceRecord
{
// 
// Calculates the size of the resource data. 
// 
    @Override
    protected int calcRData()
    {
        int calcRData = 0;
        int i = 0;
        int blockSize = 0;
        // The fixed part is 5 bytes (algorithm, flags, two iteration bytes and the salt length
        // byte), then the salt, one length byte for the next owner name, and the name. Example: a
        // 4-byte salt and a 20-byte name give 5+4+1+20 = 30 before the bit map.
        calcRData =  5 + ((FSalt != null) ? FSalt.length  : 0) + 1 + ((FNextOwnerName != null) ? FNextOwnerName.length  : 0);
        // FResources is cut into groups of 8 bytes; a group with at least one nonzero byte costs a
        // block number byte, a length byte and one byte per nonzero byte in it. Example: 10 bytes
        // with bytes 0, 1 and 9 nonzero add 2+2 at i = 8 and 2+1 after the loop, so 30 grows to
        // 37. This walk must stay in step with the one in saveRData.
        for (i = 0; i <= (((FResources != null) ? FResources.length : 0) - 1); i++)
        {
            // A new group of 8 bytes starts 
            if ((blockSize > 0) && (i %8 == 0))
            {
                // Space for block information 
                calcRData += 2 + blockSize;
                blockSize = 0;
            }
            if ((FResources[i] & 0xFF) != 0)
                blockSize++;
        }
        // Counts the last group, since the loop closes a group only on reaching the next multiple
        // of 8.
        if (blockSize > 0)
            calcRData += 2 + blockSize;
        return calcRData;
    }

    @Override
    protected void saveRData(byte[][] buffer, int[] index)
    {
        // The holder is shared with storeBlockInfo and carries this record, the caller's buffer
        // and index holders, and the loop counter. Through it the helper writes at the current
        // position and advances the same index the caller sees.
        NextSecure3SaveRDataVars nested = new NextSecure3SaveRDataVars();
        nested.outerI = 0;
        nested.outerBN = 0;
        nested.outerBlockSize = 0;
        nested.owner = this;
        nested.Index = index;
        nested.Buffer = buffer;
        // Params 
        nested.Buffer[0][nested.Index[0]] = (byte)(nested.owner.FAlgorithm & 0xFF);
        nested.Index[0]++;
        nested.Buffer[0][nested.Index[0]] = (byte)(nested.owner.FFlags & 0xFF);
        nested.Index[0]++;
        // swapUInt16 takes its own holder arrays, so the buffer reference and the advanced index
        // are copied back afterwards; the following writes then continue after the iteration
        // bytes.
        byte[][] tempBuffer = new byte[1][];
        tempBuffer[0] = nested.Buffer[0];
        int[] tempIndex = new int[1];
        tempIndex[0] = nested.Index[0];
        SBUtils.swapUInt16((short)(nested.owner.FIterations & 0xFFFF), tempBuffer, tempIndex);
        nested.Buffer[0] = tempBuffer[0];
        nested.Index[0] = tempIndex[0];
        // The salt length is written as a single byte, so only its low 8 bits are kept.
        nested.BlockSize = (nested.owner.FSalt != null) ? nested.owner.FSalt.length  : 0;
        nested.Buffer[0][nested.Index[0]] = (byte)(nested.BlockSize & 0xFF);
        nested.Index[0]++;
        if (nested.BlockSize > 0)
        {
            SBUtils.sbMove(nested.owner.FSalt, 0, nested.Buffer[0],
                nested.Index[0], nested.BlockSize);
            nested.Index[0] += nested.BlockSize;
        }
        nested.BlockSize = (nested.owner.FNextOwnerName != null) ? nested.owner.FNextOwnerName.length  : 0;
        nested.Buffer[0][nested.Index[0]] = (byte)(nested.BlockSize & 0xFF);
        nested.Index[0]++;
        if (nested.BlockSize > 0)
        {
            SBUtils.sbMove(nested.owner.FNextOwnerName, 0, nested.Buffer[0],
                nested.Index[0], nested.BlockSize);
            nested.Index[0] += nested.BlockSize;
        }
        // Type bit map 
        nested.BlockSize = 0;
        // Uses the same 8-byte grouping as calcRData. BlockSize counts the nonzero bytes in the
        // current group and becomes the block length that is written.
        for (nested.I = 0; nested.I <= (((nested.owner.FResources != null) ? nested.owner.FResources.length : 0) - 1); nested.I++)
        {
            // A new group of 8 bytes starts 
            if ((nested.BlockSize > 0) && (nested.I %8 == 0))
            {
                // Write block information 
                $saveRData$1769$storeBlockInfo(nested);
                nested.BlockSize = 0;
            }
            if ((nested.owner.FResources[nested.I] & 0xFF) != 0)
                nested.BlockSize++;
        }
        if (nested.BlockSize > 0)
            $saveRData$1769$storeBlockInfo(nested);
    }

    public static final void $saveRData$1769$storeBlockInfo( NextSecure3SaveRDataVars nested)
    {
        // Block number 
        nested.BN = (nested.I - 1) >>> 3;
        nested.Buffer[0][nested.Index[0]] = (byte)(nested.BN & 0xFF);
        nested.Index[0]++;
        // Block length 
        nested.Buffer[0][nested.Index[0]] = (byte)(nested.BlockSize & 0xFF);
        nested.Index[0]++;
        // Block data 
        SBUtils.sbMove(nested.owner.FResources, nested.BN << 3,
            nested.Buffer[0], nested.Index[0], nested.BlockSize);
        nested.Index[0] += nested.BlockSize;
    }

// 
// Allows one to test the values of the flags field. 
// 
    public final boolean getOptOut()
    {
        // The opt-out flag is the bit with value 1 in FFlags; the other flag bits do not affect
        // the result.
        boolean getOptOut = false;
        int B = 0;
        B = 1;
        if ((FFlags & 0xFF & B) == 0)
            getOptOut = false;
        else
            getOptOut = true;
        return getOptOut;
    }

// 
// Allows one to test which resources are present in the Type Bit Map field. 
// 
    public final boolean getResourceByCode(short code)
    {
        boolean getResourceByCode = false;
        int BN = 0;
        int B = 0;
        // Resource type code 
        getResourceByCode = false;
        // Find the block 
        BN = (code & 0xFFFF) >>> 3;
        if (((FResources != null) ? FResources.length  : 0) > BN)
        {
            // Find bit 
            B = (code & 0xFFFF) & 0x7;
            // Test 
            if ((FResources[BN] & 0xFF & SBDNSSECTypes.Bits[B] & 0xFF) != 0)
                getResourceByCode = true;
        }
        return getResourceByCode;
    }

// 
// Allows one to test which resources are present in the Type Bit Map field. 
// 
    public final boolean getResourceByType(TSBDNSResourceType type)
    {
        boolean getResourceByType = false;
        short code = 0;
        // Maps the enum to its numeric type code and reuses the code lookup, so both accessors see
        // the same bit map.
        code = (short)(SBDNSSECUtils.resourceTypeToCode(type) & 0xFFFF);
        getResourceByType = getResourceByCode(code);
        return getResourceByType;
    }

// 
// Allows one to set the values of the flags field. 
// 
    public final void setOptOut(boolean value)
    {
        int B = 0;
        B = 1;
        // Clearing ANDs with 0xFE and setting ORs in 1, leaving the other flag bits unchanged.
        if (!value)
            FFlags &= 0xFF &  ( 0xFF ^ (byte)B);
        else
            FFlags = (byte)((FFlags & 0xFF | B) & 0xFF);
    }

// 
// Allows one to set which resources are present in the Type Bit Map field. 
// 
    public final void setResourceByCode(short code, boolean value)
    {
        int BN = 0;
        int B = 0;
        BN = (code & 0xFFFF) >>> 3;
        // The array grows only when a bit is being set; clearing a type beyond the end returns
        // early because such a type already reads as absent. Growth makes byte BN the last byte:
        // code 46 on an empty array gives 6 bytes.
        if (((FResources != null) ? FResources.length  : 0) <= BN)
        {
            // Create new block 
            if (!value)
                return;
            FResources = (byte[])system.fpc_setlength_dynarr_generic(FResources, new byte[(BN + 1)],
                false, true);
        }
        // Set the bit 
        B = (code & 0xFFFF) & 0x7;
        // Clearing ANDs with SBDNSSECTypes.NotBits[B] and setting ORs in Bits[B], keeping the
        // byte's other bits.
        if (!value)
            FResources[BN] &= 0xFF & SBDNSSECTypes.NotBits[B] & 0xFF;
        else
            FResources[BN] = (byte)((FResources[BN] & 0xFF | SBDNSSECTypes.Bits[B]) & 0xFF);
    }

// 
// Allows one to set which resources are present in the Type Bit Map field. 
// 
    public final void setResourceByType(TSBDNSResourceType type, boolean value)
    {
        short code = 0;
        code = (short)(SBDNSSECUtils.resourceTypeToCode(type) & 0xFFFF);
        setResourceByCode(code, value);
    }

    public final void setSalt(byte[] value)
    {
        // Stored through SBUtils.cloneArray, while getSalt hands back the field itself.
        FSalt = SBUtils.cloneArray(value);
    }

    public final void setNextOwnerName(byte[] value)
    {
        FNextOwnerName = SBUtils.cloneArray(value);
    }

// 
// Creates an NSEC3 record. 
// 
    public TElDNSNextSecure3Record()
    {
        // Marks the record with the NSEC3 resource type before any field is set.
        setResourceType(TSBDNSResourceType.dnsNextSecure3);
    }

    @Override
    public void assign(TElDNSResourceRecord value)
    {
        super.assign(value);
        // NSEC3 fields are taken only from another NSEC3 record. For other record types only the
        // base-class fields are copied, and this record's NSEC3 fields keep their values.
        if (value instanceof TElDNSNextSecure3Record)
        {
            FAlgorithm = (byte)(((TElDNSNextSecure3Record)value).FAlgorithm & 0xFF);
            FFlags = (byte)(((TElDNSNextSecure3Record)value).FFlags & 0xFF);
            FIterations = (short)(((TElDNSNextSecure3Record)value).FIterations & 0xFFFF);
            FNextOwnerName = SBUtils.cloneArray(((TElDNSNextSecure3Record)value).FNextOwnerName);
            FResources = SBUtils.cloneArray(((TElDNSNextSecure3Record)value).FResources);
            FSalt = SBUtils.cloneArray(((TElDNSNextSecure3Record)value).FSalt);
        }
    }

    @Override
    public void read(byte[] data, short[] index)
    {
        int blockOffset = 0;
        int blockNumber = 0;
        int blockSize = 0;
        int dataLength = 0;
        index[0] = (short)(index[0] & 0xFFFF);
        // The base read fills FData with this record's raw data; all parsing below works on FData,
        // not on data.
        super.read(data, index);
        index[0] = (short)(index[0] & 0xFFFF);
        dataLength = (FData != null) ? FData.length : 0;
        // With fewer than 5 bytes the fixed fields cannot be read, so every NSEC3 field keeps its
        // previous value.
        if (dataLength < 5)
            return;
        // Read/parse NSEC3-specific section 
        FAlgorithm = (byte)(FData[0] & 0xFF);
        FFlags = (byte)(FData[1] & 0xFF);
        FIterations = (short)(SBUtils.swapUInt16(FData, 2) & 0xFFFF);
        // The salt length byte is clamped to the bytes left after the 5 fixed bytes. Example:
        // length 8 with only 3 bytes left gives a 3-byte salt.
        blockSize = Math.min(FData[4] & 0xFF, dataLength - 5);
        FSalt = (byte[])system.fpc_setlength_dynarr_generic(FSalt, new byte[blockSize],
            false, true);
        SBUtils.sbMove(FData, 5, FSalt, 0, blockSize);
        blockOffset = blockSize + 5 & 0xFFFF;
        // If the salt ends the data, the next owner name is empty; otherwise its length byte is
        // read and clamped to what remains.
        if (blockOffset < dataLength)
        {
            blockSize = FData[blockOffset] & 0xFF;
            blockOffset = blockOffset + 1 & 0xFFFF;
            blockSize = Math.min(blockSize, dataLength - blockOffset);
        }
        else
            blockSize = 0;
        FNextOwnerName = (byte[])system.fpc_setlength_dynarr_generic(FNextOwnerName, new byte[blockSize],
            false, true);
        SBUtils.sbMove(FData, blockOffset, FNextOwnerName,
            0, blockSize);
        blockOffset = blockOffset + blockSize & 0xFFFF;
        // Each bit map block is a number byte, a length byte and that many data bytes. The loop
        // stops as soon as a header would start at or past the end, and a block's data is clamped
        // to the bytes left.
        while (true)
        {
            // Parse type bit map field 
            if (blockOffset >= ((FData != null) ? FData.length : 0))
                break;
            // Block number 
            blockNumber = FData[blockOffset] & 0xFF;
            blockOffset = blockOffset + 1 & 0xFFFF;
            if (blockOffset >= ((FData != null) ? FData.length : 0))
                break;
            // Block length 
            blockSize = FData[blockOffset] & 0xFF;
            blockOffset = blockOffset + 1 & 0xFFFF;
            if (blockOffset >= dataLength)
                break;
            blockSize = Math.min(blockSize, dataLength - blockOffset);
            // A zero length byte skips to the next header, since blockOffset is already past this
            // one.
            if (blockSize <= 0)
                continue;
            // FResources is resized to end at this block's last byte. Example: block 2 with 3
            // bytes gives 2*8+3 = 19 bytes, with the data copied to offset 16.
            FResources = (byte[])system.fpc_setlength_dynarr_generic(FResources, new byte[blockSize + (blockNumber << 3)],
                false, true);
            SBUtils.sbMove(FData, blockOffset, FResources, blockNumber << 3, blockSize);
            blockOffset = blockOffset + blockSize & 0xFFFF;
        }
    }

// 
// Represents the hash algorithm of the NSEC3 record. 
// 
    public byte getAlgorithm()
    {
        int getAlgorithm = 0;
        getAlgorithm = (byte)(FAlgorithm & 0xFF);
        return (byte)getAlgorithm;
    }

    public void setAlgorithm(byte value)
    {
        FAlgorithm = (byte)(value & 0xFF);
    }

// 
// Represents flags of the NSEC3 record. 
// 
    public byte getFlags()
    {
        int getFlags = 0;
        getFlags = (byte)(FFlags & 0xFF);
        return (byte)getFlags;
    }

    public void setFlags(byte value)
    {
        FFlags = (byte)(value & 0xFF);
    }

// 
// Represents the number of additional hashes performed on the NSEC3 record. 
// 
    public short getIterations()
    {
        int getIterations = 0;
        getIterations = (short)(FIterations & 0xFFFF);
        return (short)getIterations;
    }

    public void setIterations(short value)
    {
        FIterations = (short)(value & 0xFFFF);
    }

// 
// Represents the next owner name of the NSEC3 record. 
// 
    public byte[] getNextOwnerName()
    {
        byte[] getNextOwnerName = null;
        // Returns the stored array itself, so a caller that changes its bytes changes this record.
        getNextOwnerName = FNextOwnerName;
        return getNextOwnerName;
    }

// 
// Represents salt of the NSEC3 record. 
// 
    public byte[] getSalt()
    {
        byte[] getSalt = null;
        getSalt = FSalt;
        return getSalt;
    }

    public static TElDNSNextSecure3Record create__fpcvirtualclassmethod__(Class aClass)
    {
        TElDNSNextSecure3Record result;
        result = new TElDNSNextSecure3Record();
        return result;
    }

    /**
     * Looks up the static method create__fpcvirtualclassmethod__ with one Class parameter on
     * aClassType through FpcBaseProcVarType and calls it, so which method runs depends on the
     * class passed in.
     */
    public static TElDNSNextSecure3Record create(Class aClassType)
    {
        VirtualCreateHolder fn = new VirtualCreateHolder();
        Class[] params = new Class[1];
        params[0] = Class.class;
        new VirtualCreateHolder(aClassType, "create__fpcvirtualclassmethod__",
            params).fpcDeepCopy(fn);
        return fn.invoke();
    }

    protected byte[] FNextOwnerName = new byte[0];

// 
// The resource data for this RR type. 
// 
    protected byte[] FResources = new byte[0];

// 
// The salt used for this record. 
// 
    protected byte[] FSalt = new byte[0];

// 
// The algorithm of the NSEC3 record. 
// 
    protected byte FAlgorithm = 0;

// 
// The flags of the NSEC3 record. 
// 
    protected byte FFlags = 0;

// 
// The number of additional hashes performed on the NSEC3 record. 
// 
    protected short FIterations = 0;

    public static void fpc_init_typed_consts_helper()
    {
    }
    static
    {
        TElDNSNextSecure3Record.fpc_init_typed_consts_helper();
    }

    private static final class VirtualCreateHolder extends FpcBaseProcVarType
    {
        public VirtualCreateHolder(Object target, String methodClassName, Class[] parameters)
        {
            super(target, methodClassName, parameters);
        }
        public VirtualCreateHolder(TMethod method)
        {
            super(method);
        }
        public VirtualCreateHolder(){}
        /**
         * Calls the resolved factory with no arguments and casts its result to this record type.
         */
        public final TElDNSNextSecure3Record invoke()
        {
            return (TElDNSNextSecure3Record)invokeObjectFunc(new Object[0]);
        }
    }
}
