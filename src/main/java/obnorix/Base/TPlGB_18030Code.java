/*
 * Converts between Unicode and GB 18030 four-byte sequences. Code points from U+10000 to U+10FFFF
 * map arithmetically. BMP code points go through two parallel tables of 16-bit range bounds, one
 * in Unicode and one in linear four-byte index, which are loaded once under a lock into shared
 * static fields. getRegion finds the range holding a value, convertFromUCS splits a linear index
 * into four bytes, and the two decoders join them back. finalizeCharset empties the tables so that
 * the next load reads them again.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlGB_18030Code extends TPlCharset
{
    // Binary search over (low, high) bound pairs; returns the index of the low bound or -1
    final int getRegion(int code, short[] ranges)
    {
        int result;
        int imin;
        int imax;
        int imid;
        int bndIdx;
        result = -1;
        imin = 0;
        // imax is the index of the last (low, high) pair, so a four-entry table has pairs 0 and 1.
        imax = ((ranges != null ? ranges.length : 0) - 1) >>> 1;
        // Values below the first low bound or above the last high bound are rejected without a
        // search; all bounds compare as unsigned 16-bit through & 0xFFFF.
        if((ranges[0] & 0xFFFF) <= code && (ranges[(ranges != null ? ranges.length : 0) - 1] & 0xFFFF) >= code)
        {
            do
            {
                if(imin > imax)
                    break;
                imid = (imin + imax) >>> 1;
                bndIdx = (imid << 1) + 1;
                // Move left whenever this pair's high bound is at or above code, and stop if code
                // also clears the low bound. With {10,20,30,40}, code 35 fails at pair 0 (20 < 35)
                // and is found in pair 1, giving 2; code 25 falls in the gap and the loop ends
                // with -1.
                if((ranges[bndIdx] & 0xFFFF) >= code)
                {
                    imax = imid - 1;
                    if (code >= (ranges[bndIdx - 1] & 0xFFFF) && code <= (ranges[bndIdx] & 0xFFFF))
                    {
                        result = bndIdx - 1;
                        break;
                    }
                }
                else
                    imin = imid + 1;
            } while (true);
        }
        return result;
    }

    protected static boolean
    allowSerializationData__fpcvirtualclassmethod__(Class Self)
    {
        boolean result;
        result = true;
        return result;
    }

    /**
     * When fromResources is false and the Unicode table is still empty, reads both range tables
     * from Charsets/<resID> through the context class loader.
     */
    protected final void loadResources(boolean fromResources)
    {
        byte[] buf = new byte[0];
        TElMemoryStream stream;
        String resID;
        int currentRangeCount;
        int I;
        int rangeCount;
        short[] uniRanges;
        if (!fromResources)
        {
            if ((SBChSCJK.GB_18030_Uni_Ranges != null ? SBChSCJK.GB_18030_Uni_Ranges.length : 0) <= 0)
            {
                resID = getResID();
                SBChSConvBase.BackGeneratorLock.enter();
                try
                {
                    // Checked again under the lock so that threads racing on first use load the
                    // tables only once.
                    if ((SBChSCJK.GB_18030_Uni_Ranges != null ? SBChSCJK.GB_18030_Uni_Ranges.length : 0) <= 0)
                    {
                        try
                        {
                            stream =
                                new TElMemoryStream(java.lang.Thread.currentThread().getContextClassLoader().getResourceAsStream(new StringBuilder().append("Charsets/").append(resID).toString()));
                        }
                        catch(Exception e)
                        {
                            // An exception the default handler claims is rethrown as is; any other
                            // is wrapped in EObnoRixError with code 145410.
                            if(SBBaseClasses.defaultExceptionHandler(e))
                                throw e;
                            throw new EObnoRixError(145410,
                                "Charset ID: \"" + resID + "\" not defined in resource",
                                e);
                        }
                        if (stream == null || stream.getLength() == 0L)
                        {
                            throw new EObnoRixError(145410,
                                "Charset ID: \"" + resID + "\" not defined in resource");
                        }
                        stream.setPosition(0);
                        // The resource layout is a 4-byte count followed by that many 16-bit
                        // values, once for the raw table and once for the Unicode table; a count
                        // of 0 is refused.
                        buf = (byte[])system.fpc_setlength_dynarr_generic(buf,new byte[4],false,true);
                        stream.read(buf,0,4);
                        rangeCount = TPlCharset.integerFromBytes(buf,0);
                        if (rangeCount == 0)
                            throw new EObnoRixError(
                                "Charset ID: \"" + resID + "\" not defined in resource");
                        buf = (byte[])system.fpc_setlength_dynarr_generic(buf,new byte[(rangeCount << 1)],false,true);
                        stream.read(buf,0,(buf != null ? buf.length : 0));
                        // The raw table can be filled in place because the check made before the
                        // lock looks only at the Unicode table, which is set last.
                        SBChSCJK.GB_18030_Raw_Ranges =
                            (short[])system.fpc_setlength_dynarr_generic(SBChSCJK.GB_18030_Raw_Ranges,new short[rangeCount],false,true);
                        I = 0;
                        for(int tmpI = rangeCount - 1; I <= tmpI; I++)
                            {
                            // Values are little-endian: byte 2I is the low half and byte 2I+1 the
                            // high half, so bytes 0x34, 0x12 give 0x1234.
                            SBChSCJK.GB_18030_Raw_Ranges[I] =
                                (short)((buf[((I << 1) + 1)] & 0xFF) << 8 | buf[(I << 1)] & 0xFF & 65535);
                        }
                        buf = (byte[])system.fpc_setlength_dynarr_generic(buf,new byte[4],false,true);
                        stream.read(buf,0,4);
                        currentRangeCount = TPlCharset.integerFromBytes(buf,0);
                        if (currentRangeCount == 0)
                            throw new EObnoRixError(
                                "Charset ID: \"" + resID + "\" not defined in resource");
                        buf = (byte[])system.fpc_setlength_dynarr_generic(buf,new byte[(currentRangeCount << 1)],false,true);
                        stream.read(buf,0,(buf != null ? buf.length : 0));
                        // published only when filled: the check before the lock takes a non-empty table as ready
                        uniRanges =
                            (short[])system.fpc_setlength_dynarr_generic(SBChSCJK.GB_18030_Uni_Ranges,new short[currentRangeCount],false,true);
                        I = 0;
                        for(int tmpI = currentRangeCount - 1; I <= tmpI; I++)
                            {
                            uniRanges[I] =
                                (short)((buf[((I << 1) + 1)] & 0xFF) << 8 | buf[(I << 1)] & 0xFF & 65535);
                        }
                        SBChSCJK.GB_18030_Uni_Ranges = uniRanges;
                    }
                }
                finally
                {
                    // Released in finally, so a failed load frees the lock and leaves the Unicode
                    // table empty for a later attempt.
                    SBChSConvBase.BackGeneratorLock.leave();
                }
            }
        }
    }

    @Override
    public void finalizeCharset()
    {
        // Both tables are reset to empty arrays, so the next loadResources reads the resource
        // again because it tests the Unicode table.
        if((SBChSCJK.GB_18030_Raw_Ranges != null ? SBChSCJK.GB_18030_Raw_Ranges.length : 0) != 0)
        {
            SBChSCJK.GB_18030_Raw_Ranges =
                new short[0];
            SBChSCJK.GB_18030_Uni_Ranges =
                new short[0];
        }
    }

    @Override
    public void initOnCreate(int sourceType)
    {
        super.initOnCreate(sourceType);
        // Source type 2 skips loading, 3 passes true, and any other value loads the tables from
        // the resource.
        switch(sourceType)
        {
            case 2 :
            {
                break;
            }
            case 3 :
            {
                loadResources(true);
                break;
            }
            default :
            {
                loadResources(false);
                break;
            }
        }
    }

    @Override
    public boolean canConvert(int UCS)
    {
        boolean result;
        // U+10000 to U+10FFFF is accepted without a lookup, values at or above 0x110000 are
        // refused, and below U+10000 only a code point that getRegion places in a Unicode range is
        // accepted.
        result =
            UCS >= 1114112 || (UCS ^ 0x80000000) < -2147418112 && getRegion(UCS,SBChSCJK.GB_18030_Uni_Ranges) < 0 ? false : true;
        return result;
    }

    @Override
    public int convertFromUCS(int UCS)
    {
        int result;
        byte[] bs = new byte[0];
        int value;
        int base;
        int k;
        int r;
        // Bytes are assembled here and copied out only on success; an unmapped code point returns
        // -1 and writes nothing.
        bs = (byte[])system.fpc_setlength_dynarr_generic(bs,new byte[4],false,true);
        if(UCS >= 1114112)
            result = -1;
        else
        {
            // unsigned comparison: UCS >= 0x10000
            if((UCS ^ 0x80000000) >= -2147418112)
            {
                // Supplementary code points are numbered from 0 at U+10000, with first-byte base
                // 144, which is 15 above the BMP base 129, the same 15 that the decoders subtract
                // from the first digit.
                value = UCS - 65536;
                base = 144;
            }
            else
            {
                r = getRegion(UCS,SBChSCJK.GB_18030_Uni_Ranges);
                if(r < 0)
                    return -1;
                // The offset inside the matched Unicode range, moved to the start of the paired
                // raw range, gives the linear index.
                value = (UCS - (SBChSCJK.GB_18030_Uni_Ranges[r] & 0xFFFF)) + (SBChSCJK.GB_18030_Raw_Ranges[r] & 0xFFFF);
                base = 129;
            }
            // Digits are taken from the last byte backwards, each with its radix and byte base
            // from the shared tables, and the quotient left after three divisions becomes the
            // first byte. For U+10000 the value is 0, so each trailing byte equals its base and
            // the first byte is 144.
            k = 3;
            do
            {
                bs[k] = (byte)(value % SBChSCJK.GB_18030_Ranges[k] + SBChSCJK.GB_18030_Bases[k] & 0xFF);
                value /= SBChSCJK.GB_18030_Ranges[k];
                --k;
            } while (k > 0);
            bs[0] = (byte)(value + base & 0xFF);
            result = 4;
            getBuffer().put(bs,0,4);
        }
        return result;
    }

    @Override
    public int convertToUCS(TElStream src, int[] UCS)
    {
        int result;
        TSBBoolean good = new TSBBoolean();
        byte c;
        int digits[] = new int[4];
        int k;
        boolean twoByte;
        UCS[0] = 0;
        result = 0;
        // Reads up to four bytes; if a read fails, result keeps the count of bytes actually taken.
        for(TSBBoolean.assign(false).fpcDeepCopy(good);;)
        {
            if(result >= 4)
                break;
            c = getBuffer().getByte(src,good);
            digits[result] = c & 0xFF;
            if(TSBBoolean.not(good))
                break;
            ++result;
        }
        if(TSBBoolean.assign(good))
        {
            // Checks each byte against its base and radix; the inner loop only sets good and exits
            // at once.
            for(k = 0,TSBBoolean.assign(true).fpcDeepCopy(good);
                    TSBBoolean.and(k < 4, good); ++k)
            {
                digits[k] -= SBChSCJK.GB_18030_Bases[k];
                for(TSBBoolean.assign(digits[k] >= 0 && digits[k] < SBChSCJK.GB_18030_Ranges[k]).fpcDeepCopy(good);;)
                    break;
            }
            if(TSBBoolean.assign(good))
            {
                // A first digit of 0 to 4 is the table-mapped BMP area, 5 to 14 is invalid, and 15
                // or more is the supplementary area after subtracting 15.
                if(digits[0] < 15)
                {
                    if(digits[0] <= 4)
                        twoByte = true;
                    else
                    {
                        TSBBoolean.assign(false).fpcDeepCopy(good);
                        twoByte = false;
                    }
                }
                else
                {
                    digits[0] -= 15;
                    twoByte = false;
                }
                if(TSBBoolean.assign(good))
                {
                    // Joins the digits as a mixed-radix number with place values 12600, 1260, 10
                    // and 1, so digits 0,0,1,2 give 12.
                    UCS[0] = (digits[0] * 10 + digits[1]) * 126 * 10 + digits[2] * 10 + digits[3];
                    if(twoByte)
                    {
                        // Reverses the encoder's lookup; an index in no raw range becomes U+FFFD
                        // but still counts as four bytes consumed.
                        k = getRegion(UCS[0],SBChSCJK.GB_18030_Raw_Ranges);
                        if(k < 0)
                            UCS[0] = 65533;
                        else
                            UCS[0] = UCS[0] - (SBChSCJK.GB_18030_Raw_Ranges[k] & 0xFFFF) + (SBChSCJK.GB_18030_Uni_Ranges[k] & 0xFFFF);
                    }
                    else
                    {
                        // Unsigned test against 0x100000: an offset past U+10FFFF becomes U+FFFD,
                        // and any other is rebased onto U+10000.
                        if((UCS[0] ^ 0x80000000) >= -2146435072)
                            UCS[0] = 65533;
                        else
                            UCS[0] += 65536;
                    }
                }
            }
        }
        // On any failure the result falls to 0, so the caller gets U+FFFD with no bytes consumed.
        if(TSBBoolean.not(good))
        {
            // hands back exactly the bytes read, no more
            for(;;)
            {
                if(result <= 0)
                    break;
                getBuffer().returnByte();
                --result;
            }
            UCS[0] = 65533;
        }
        return result;
    }

    /**
     * Array counterpart of convertToUCS with the same validation and arithmetic, taking four bytes
     * at ofs and returning 4 or 0.
     */
    @Override
    public int convertBufferToUCS(byte[] buffer, int ofs, int len, boolean lastBuffer, int[] UCS)
    {
        int result;
        int digits[] = new int[4];
        int k;
        boolean good;
        boolean twoByte;
        UCS[0] = 0;
        result = 0;
        // Fewer than four bytes give 0 and U+FFFD, so a truncated tail is never decoded.
        if(len > 3)
        {
            result = 4;
            digits[0] = buffer[ofs] & 0xFF;
            digits[1] = buffer[ofs + 1] & 0xFF;
            digits[2] = buffer[ofs + 2] & 0xFF;
            digits[3] = buffer[ofs + 3] & 0xFF;
            good = true;
            for(k = 0; k < 4 && good; ++k)
            {
                digits[k] -= SBChSCJK.GB_18030_Bases[k];
                good = digits[k] >= 0 && digits[k] < SBChSCJK.GB_18030_Ranges[k];
            }
            if(good)
            {
                twoByte = false;
                if(digits[0] < 15)
                {
                    if(digits[0] <= 4)
                        twoByte = true;
                    else
                        good = false;
                }
                else
                {
                    digits[0] -= 15;
                }
                if(good)
                {
                    UCS[0] = (digits[0] * 10 + digits[1]) * 126 * 10 + digits[2] * 10 + digits[3];
                    if(twoByte)
                    {
                        k = getRegion(UCS[0],SBChSCJK.GB_18030_Raw_Ranges);
                        if(k < 0)
                            UCS[0] = 65533;
                        else
                            UCS[0] = UCS[0] - (SBChSCJK.GB_18030_Raw_Ranges[k] & 0xFFFF) + (SBChSCJK.GB_18030_Uni_Ranges[k] & 0xFFFF);
                    }
                    else
                    {
                        if((UCS[0] ^ 0x80000000) >= -2146435072)
                            UCS[0] = 65533;
                        else
                            UCS[0] += 65536;
                    }
                }
            }
            // Invalid bytes report 0 consumed, unlike a BMP table miss, which yields U+FFFD with
            // 4.
            if(!good)
            {
                result = 0;
                UCS[0] = 65533;
            }
        }
        else
        {
            result = 0;
            UCS[0] = 65533;
        }
        return result;
    }

    protected static boolean
    allowSerializationData(Class Self)
    {
        boolean result;
        result = TPlCharset.allowSerializationData(Self);
        return result;
    }

    public static TPlGB_18030Code
    create__fpcvirtualclassmethod__(Class Self)
    {
        TPlGB_18030Code result;
        result = null;
        result = new TPlGB_18030Code();
        return result;
    }

    public static TPlGB_18030Code
    create(Class Self)
    {
        FpcBaseProcVarType[] procs =
        new FpcBaseProcVarType[1] ;
        Class<?>[] paramTypes = new Class<?>[]{Class.class} ;
        CreateProc proc;
        proc = new CreateProc();
        TPlGB_18030Code result; 
        result = null;
        procs =
            new FpcBaseProcVarType[]
        {
            new CreateProc(Self,"create__fpcvirtualclassmethod__",paramTypes)
        };
        procs[0].fpcDeepCopy(proc);
        result = proc.invoke();
        return result;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    private static final class CreateProc
    extends FpcBaseProcVarType
    {
        public CreateProc(Object pcontext,String pmethodname,Class<?>[] ptypes)
        {
            super(pcontext,pmethodname,ptypes);
        }

        public CreateProc(TMethod t)
        {
            super(t);
        }

        public CreateProc()
        {
        }

        public final TPlGB_18030Code invoke()
        {
            TPlGB_18030Code result;
            Object[] args;
            result = null;
            args =
                new Object[]{};
            result = (TPlGB_18030Code)invokeObjectFunc(args);
            return result;
        }
    }
    static
    {
        fpc_init_typed_consts_helper();
    }

}
