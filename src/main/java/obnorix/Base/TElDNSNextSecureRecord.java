/*
 * Holds the fields of an NSEC DNSSEC resource record, a next domain name and a type bit map, and
 * converts them to and from the record's raw data. read lets the base class fill FData, then
 * decodes the name with SBDNSSECUtils.readDomainName and the bit map blocks after it. calcRData
 * sizes the output and saveRData writes it through the same 32-byte grouping, so the two must
 * change together. The bit map keeps type code c in byte c>>>3 at bit c&7, which the get/set
 * resource methods address directly.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Represents an NSEC record.
 */
public class TElDNSNextSecureRecord extends TElDNSResourceRecord
{
// 
// Calculates the size of the resource data. 
// 
    @Override
    protected int calcRData()
    {
        int calcRData = 0;
        int first = 0;
        int last = 0;
        int count = 0;
        int i = 0;
        // Counts two bytes plus the name's character count for the name; an empty bit map adds
        // nothing more.
        calcRData =  2 + (FNextDomainName == null ? 0  : (FNextDomainName.length()));
        if (((FResources != null) ? FResources.length  : 0) == 0)
            return calcRData;
        // FResources is split into groups of 32 bytes; first is the group's start and last its
        // highest nonzero byte, and a group costs 2 header bytes plus first..last. last starts
        // below first, so a group of only zero bytes is skipped. Example: 40 bytes with bytes 2
        // and 35 nonzero add 2+3 for the first group and 2+4 for the second.
        first = 0;
        last = -1;
        count = 0;
        for (i = 0; i <= (((FResources != null) ? FResources.length : 0) - 1); i++)
        {
            if ((FResources[i] & 0xFF) != 0)
                last = i;
            count++;
            if (count != 32)
                continue;
            if (first <= last)
            {
                // Block number, length and data
                calcRData = calcRData + 2 + (last - first + 1);
            }
            // Setting last to i, one below the new first, marks the next group as empty until a
            // nonzero byte is seen.
            first = i + 1;
            last = i;
            count = 0;
        }
        // Counts the trailing partial group. It adds nothing if the array ended on a group
        // boundary that was already counted.
        if (first <= last)
            calcRData = calcRData + 2 + (last - first + 1);
        return calcRData;
    }

// 
// Saves subclass-specific resource data to a buffer. 
// 
    @Override
    protected void saveRData(byte[][] buffer, int[] index)
    {
        NextSecureSaveRDataVars nested = new NextSecureSaveRDataVars();
        nested.outerI = 0;
        nested.outerFirst = 0;
        nested.outerLast = 0;
        nested.owner = this;
        nested.Index = index;
        nested.Buffer = buffer;
        int count = 0;
        int lastIndex = 0;
        // Save next domain name
        String nextDomainName = nested.owner.FNextDomainName;
        // The name is written first by SBDNSSECUtils.writeDomainName, and index advances past it.
        SBDNSSECUtils.writeDomainName(nextDomainName, buffer, index);
        // Save bitmap data
        if (((nested.owner.FResources != null) ? nested.owner.FResources.length : 0) == 0)
            return;
        nested.First = 0;
        nested.Last = -1;
        count = 0;
        lastIndex = ((nested.owner.FResources != null) ? nested.owner.FResources.length : 0) - 1;
        // Walks the same 32-byte groups as calcRData, keeping I, first and last in the holder so
        // saveBlockData can read them.
        for (nested.I = 0; nested.I <= lastIndex; nested.I++)
        {
            if ((nested.owner.FResources[nested.I] & 0xFF) != 0)
                nested.Last = nested.I;
            count++;
            if (count == 32)
            {
                if (nested.First <= nested.Last)
                    $saveRData$1591$saveBlockData(nested);
                // After a full group the holder is reset as in calcRData; if that group ended at
                // lastIndex, the final check finds first > last and writes nothing more.
                nested.First = nested.I + 1;
                nested.Last = nested.I;
                count = 0;
            }
            // The last block is numbered by the last byte index
            if (nested.I == lastIndex)
                break;
        }
        if (nested.First <= nested.Last)
            $saveRData$1591$saveBlockData(nested);
    }

    /**
     * Writes one block at index[0]: number I/32, length last-first+1 and the bytes from first to
     * last. Inside the loop it runs at I = 31, 63 and so on, giving blocks 0, 1 and so on. The
     * caller's buffer must have room for all of it.
     */
    public static final void $saveRData$1591$saveBlockData( NextSecureSaveRDataVars nested)
    {
        int value = 0;

        value = nested.I / 32;
        // Block number
        nested.Buffer[0][nested.Index[0]] = (byte)(value & 0xFF);
        nested.Index[0]++;
        value = nested.Last - nested.First + 1;
        // Length
        nested.Buffer[0][nested.Index[0]] = (byte)(value & 0xFF);
        nested.Index[0]++;
        SBUtils.sbMove(nested.owner.FResources, nested.First, nested.Buffer[0],
             nested.Index[0], value);
        nested.Index[0] += value;
    }

// 
// Tests whether the resource type code is present in the type bit map. 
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

        // Byte BN = code>>>3 and bit B = code&7 locate the type; a code whose byte lies beyond
        // FResources reads as absent.
        if (((FResources != null) ? FResources.length : 0) > BN)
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
// Tests whether the resource type is present in the type bit map. 
// 
    public final boolean getResourceByType(TSBDNSResourceType type)
    {
        boolean getResourceByType = false;
        short code = 0;
        code = (short)(SBDNSSECUtils.resourceTypeToCode(type) & 0xFFFF);
        getResourceByType = getResourceByCode(code);
        return getResourceByType;
    }

// 
// Sets or clears the resource type code in the type bit map. 
// 
    public final void setResourceByCode(short index, boolean value)
    {
        int BN = 0;
        int B = 0;
        // Resource type index
        BN = (index & 0xFFFF) >>> 3;
        // The bit map grows only when setting; clearing a type past the end returns early because
        // it already reads as absent. Example: index 15 on an empty array creates 2 bytes and sets
        // bit 7 of byte 1 using SBDNSSECTypes.Bits.
        if (((FResources != null) ? FResources.length  : 0) <= BN)
        {
            // Create new block
            if (!value)
                return;
            FResources = (byte[])system.fpc_setlength_dynarr_generic(FResources, new byte[BN + 1],
                false, true);
        }
        // Set the bit
        B = (index & 0xFFFF) & 0x7;
        if (!value)
            FResources[BN] &= 0xFF & SBDNSSECTypes.NotBits[B] & 0xFF;
        else
            FResources[BN] = (byte)((FResources[BN] & 0xFF | SBDNSSECTypes.Bits[B]) & 0xFF);
    }

// 
// Sets or clears the resource type in the type bit map. 
// 
    public final void setResourceByType(TSBDNSResourceType type, boolean value)
    {
        short code = 0;
        code = (short)(SBDNSSECUtils.resourceTypeToCode(type) & 0xFFFF);
        setResourceByCode(code, value);
    }

    public String getNextDomainName()
    {
        String getNextDomainName = "";
        getNextDomainName = FNextDomainName;
        return getNextDomainName;
    }

    public void setNextDomainName(String value)
    {
        FNextDomainName = value;
    }

    public TElDNSNextSecureRecord()
    {
        setResourceType(TSBDNSResourceType.dnsNextSecure);
    }

    @Override
    public void assign(TElDNSResourceRecord value)
    {
        super.assign(value);
        // The name and bit map are taken only from another NSEC record; for other types only
        // base-class fields are copied.
        if (value instanceof TElDNSNextSecureRecord)
        {
            FNextDomainName = ((TElDNSNextSecureRecord)value).FNextDomainName;
            FResources = SBUtils.cloneArray(((TElDNSNextSecureRecord)value).FResources);
        }
    }

    public static TElDNSNextSecureRecord create__fpcvirtualclassmethod__(Class aClass)
    {
        TElDNSNextSecureRecord result;
        result = new TElDNSNextSecureRecord();
        return result;
    }

    /**
     * Resolves the static factory create__fpcvirtualclassmethod__ with one Class parameter on
     * aClassType and calls it through the holder.
     */
    public static TElDNSNextSecureRecord create(Class aClassType)
    {
        VirtualCreateHolder fn = new VirtualCreateHolder();
        Class[] params = new Class[1];
        params[0] = Class.class;
        new VirtualCreateHolder(aClassType, "create__fpcvirtualclassmethod__",
            params).fpcDeepCopy(fn);
        return fn.invoke();
    }

// 
// The next domain name. 
// 
    protected String FNextDomainName = SBStrUtils.EmptyString;

// 
// The resource data for this RR type. 
// 
    protected byte[] FResources = new byte[0];

    @Override
    public void read(byte[] data, short[] index)
    {
        int blockNumber = 0;
        int blockLength = 0;
        int offset = 0;
        int lastIndex = 0;
        index[0] = (short)(index[0] & 0xFFFF);
        // The base read fills FData; the name and bit map below are parsed from FData starting at
        // its offset 0.
        super.read(data, index);
        index[0] = (short)(index[0] & 0xFFFF);
        // Read/parse NSEC-specific section
        // Next domain name
        short[] nameOffset = new short[1];
        nameOffset[0] = 0;
        // readDomainName advances nameOffset, so the bit map begins right after the encoded name.
        String nextDomainName = SBDNSSECUtils.readDomainName(FData, nameOffset);
        offset = nameOffset[0] & 0xFFFF;
        FNextDomainName = nextDomainName;
        // Parse type bit map field
        lastIndex = ((FData != null) ? FData.length : 0) - 1;
        // Each block is a number byte, a length byte and its data; a header cut off by the end of
        // the data stops parsing.
        while (offset <= lastIndex)
        {
            // Block number
            blockNumber = FData[offset] & 0xFF;
            // Length
            offset = offset + 1 & 0xFFFF;
            if (offset > lastIndex)
                break;
            blockLength = FData[offset] & 0xFF;
            // Block
            offset = offset + 1 & 0xFFFF;
            if (offset > lastIndex)
                break;
            // A zero length skips to the next header, which starts at the current offset.
            if (blockLength <= 0)
                continue;
            // Copy block data, limited to the bytes left; each block covers 32 bytes of the bitmap
            blockLength = (int)SBUtils.min((long)blockLength, (long)(lastIndex - offset + 1)) & 0xFF;
            FResources = (byte[])system.fpc_setlength_dynarr_generic(FResources, new byte[blockLength + (blockNumber << 5)],
                false, true);
            SBUtils.sbMove(FData, offset, FResources, blockNumber << 5, blockLength);
            offset = offset + blockLength & 0xFFFF;
        }
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
    static
    {
        TElDNSNextSecureRecord.fpc_init_typed_consts_helper();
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
        public final TElDNSNextSecureRecord invoke()
        {
            return (TElDNSNextSecureRecord)invokeObjectFunc(new Object[0]);
        }
    }
}
