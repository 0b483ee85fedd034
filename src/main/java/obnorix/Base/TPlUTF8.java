/*
 * Encodes code points as variable-length byte sequences through the inherited buffer, and decodes
 * them from a stream or from a caller's byte array. The sequence length comes from SBChSConv
 * tables, each searched from index 6 down: UTF8Ranges when encoding, and UT8LeadBytes with
 * UT8LeadMasks when decoding. The decoders return 65533 with a length of 0 for a sequence they
 * cannot finish.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlUTF8 extends TPlCharset
{
	/**
	 * Puts three fixed bytes into the buffer ahead of any characters and reports 3 written.
	 */
	public int writeFileHeader()
    {
        int Result = 0;
        byte[] Buffer = new byte[0];
        Result = 0;
        Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[3], false, true);
        Buffer[0] = -17;
        Buffer[1] = -69;
        Buffer[2] = -65;
        getBuffer().put(Buffer, 0, 3);
        Result = 3;
        return Result;
    }

    public TPlUTF8()
    {
        super();
    }

    public String getAliases()
    {
        String Result = "";
        Result = "utf-8,iso-10646-utf-8,utf8,unicode-1-1-utf-8,unicode-2-0-utf-8,x-unicode-2-0-utf-8,65001";
        return Result;
    }

    public int convertFromUCS(int CharCode)
    {
        int Result = 0;
        byte[] Buffer = new byte[0];
        int ptr = 0;
        int High = 0;
        Result = 0;
        Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[7], false, true);
        // unsigned compare: only code points below 0x80000000 are encoded
        if ((CharCode ^ 0x80000000) <= -1)
        {
            High = 6;
            // High ends at the first index from 6 down whose UTF8Ranges entry, compared unsigned,
            // is not above the code; that index is the byte count returned and written from the
            // 7-byte buffer.
            while ((SBChSConv.UTF8Ranges[High] ^ 0x80000000) > (CharCode ^ 0x80000000))
                High--;
            Result = High;
            ptr = High - 1;
            // fill from the last byte back to the lead byte
            while (true)
            {
                // Each byte after the lead keeps the code's low 6 bits under 0x80, then the code
                // shifts right 6. With High 2 and code 233 (0xE9), byte 1 is (0xE9 & 0x3F) | 0x80
                // = 0xA9, the code becomes 3, and byte 0 is 3 ORed with UT8LeadBytes[2].
                if (ptr != 0)
                    Buffer[ptr] = (byte)(((CharCode & 0xff) & 0x3f /*correct overflows*/ | 0x80 /*correct overflows*/) & 0xff /*correct overflows*/);
                else
                    Buffer[ptr] = (byte)(((CharCode & 0xff) | (SBChSConv.UT8LeadBytes[High] & 0xff) /*correct overflows*/) & 0xff /*correct overflows*/);
                CharCode >>>= 6;
                if (ptr == 0)
                {
                    getBuffer().put(Buffer, 0, Result);
                    return Result;
                }
                ptr--;
            }
        }
        // Codes that are negative as an int end here: -1 is returned and nothing is written.
        Result = -1;
        return Result;
    }

    public int convertToUCS(TElStream Source, int[] CharCode)
    {
        int Result = 0;
        int Next = 0;
        int Size = 0;
        TSBBoolean Err = new TSBBoolean();
        CharCode[0] = 0;
        int i_ = 0;
        int High = 0;
        Result = 0;
        TSBBoolean.assign(false).fpcDeepCopy(Err);
        Size = 0;
        // Err starts false and each getByte call sets it; true means the byte was read.
        Next = getBuffer().getByte(Source, Err) & 0xff /*correct overflows*/;
        if (TSBBoolean.assign(Err))
        {
            // Only bytes from 192 up start a multi-byte sequence; any lower byte, 128-191
            // included, is returned as it is with length 1.
            if (Next >= 192)
            {
                High = 6;
                // The index found gives the sequence length, and UT8LeadMasks at that index keeps
                // the lead byte's payload bits.
                while ((SBChSConv.UT8LeadBytes[High] & 0xff) > Next)
                    High--;
                Size = 1;
                Result = High;
                CharCode[0] = Next & (SBChSConv.UT8LeadMasks[High] & 0xff /*correct overflows*/);
                i_ = High;
                // Size counts the bytes taken from the buffer so far
                while (Size < i_)
                {
                    Next = getBuffer().getByte(Source, Err) & 0xff /*correct overflows*/;
                    if (TSBBoolean.not(Err))
                    {
                        break;
                    }
                    CharCode[0] = CharCode[0] << 6 | (Next & 0x3f);
                    Size++;
                }
            }
            else
            {
                Result = 1;
                CharCode[0] = Next & 0xff /*correct overflows*/;
                Size = 0;
            }
        }
        if (!TSBBoolean.not(Err))
        {
            // 65534 and 65279 become 65535 for sequences of any length, unlike convertBufferToUCS,
            // which checks only three-byte ones.
            if (CharCode[0] == 65534 || CharCode[0] == 65279)
                CharCode[0] = 65535;
        }
        else
        {
            // Bytes taken for an unfinished sequence go back to the buffer: failing after the lead
            // and one following byte returns Size 2, while a failed first read leaves Size 0 and
            // returns none.
            if (Size > 0)
                getBuffer().returnBytes(Size);
            CharCode[0] = 65533;
            Result = 0;
        }
        return Result;
    }

    public int convertBufferToUCS(byte[] Buffer, int BuffPos, int BuffSize, boolean MultiChar, int[] CharCode)
    {
        int Result = 0;
        int Next = 0;
        CharCode[0] = 0;
        int i_ = 0;
        int High = 0;
        int p = 0;
        Result = 0;
        // BuffSize counts the bytes available from BuffPos.
        if (BuffSize <= 0)
        {
            CharCode[0] = 65533;
            Result = 0;
        }
        else
        {
            Next = Buffer[BuffPos] & 0xff;
            if (Next >= 192)
            {
                High = 6;
                while ((SBChSConv.UT8LeadBytes[High] & 0xff) > Next)
                    High--;
                // With fewer than High bytes available the sequence is cut short, so 65533 and 0
                // are returned and nothing is consumed.
                if (BuffSize >= High)
                {
                    Result = High;
                    CharCode[0] = Next & (SBChSConv.UT8LeadMasks[High] & 0xff /*correct overflows*/);
                    p = BuffPos + 1;
                    i_ = High - 1;
                    while (i_ > 0)
                    {
                        // With a masked lead of 0xF and following bytes whose low 6 bits are 0x3B
                        // and 0x3F, the code becomes ((0xF << 6 | 0x3B) << 6) | 0x3F = 0xFEFF,
                        // which is 65279.
                        Next = (Buffer[p] & 0xff) & 0x3f /*correct overflows*/;
                        CharCode[0] = CharCode[0] << 6 | (Next & 0x3f);
                        p++;
                        i_--;
                    }
                    // Only three-byte results are checked for 65534 and 65279 here, so the value
                    // in the example above comes back as 65535.
                    if (Result == 3)
                    {
                        if (CharCode[0] == 65534 || CharCode[0] == 65279)
                            CharCode[0] = 65535;

                    }
                }
                else
                {
                    CharCode[0] = 65533;
                    Result = 0;
                }
            }
            else
            {
                CharCode[0] = Next & 0xff /*correct overflows*/;
                Result = 1;
            }
        }
        return Result;
    }

    public String getCategory()
    {
        String Result = "";
        Result = "Unicode";
        return Result;
    }

    public String getDescription()
    {
        String Result = "";
        Result = "Unicode (UTF-8)";
        return Result;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    private static final class ClassMethodCall extends FpcBaseProcVarType
    {
        public ClassMethodCall(Object aobject, String mthd, Class[] params)
        {
            super(aobject, mthd, params);
        }

        public ClassMethodCall(TMethod methodCopy)
        {
            super(methodCopy);
        }

        public ClassMethodCall()
        {
            super();
        }

        public final TPlUTF8 invoke()
        {
            Object[] args = null;
            args = new Object[0];
            return (TPlUTF8)invokeObjectFunc(args);
        }
    }

    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
    {
        return TPlCharset.allowSerializationData__fpcvirtualclassmethod__(cls);
    }

    protected static boolean allowSerializationData(Class cls)
    {
        return TPlCharset.allowSerializationData(cls);
    }

    public static TPlUTF8 create__fpcvirtualclassmethod__(Class cls)
    {
        return new TPlUTF8();
    }

    public static TPlUTF8 create(Class cls)
    {
        ClassMethodCall mthdCall = new ClassMethodCall();
        mthdCall = new ClassMethodCall(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class} );
        return mthdCall.invoke();
    }

    static
    {
        TPlUTF8.fpc_init_typed_consts_helper();
    }
}
