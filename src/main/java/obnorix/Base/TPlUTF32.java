/*
 * Encodes and decodes characters as four-byte units, writing through the inherited buffer and
 * reading from either a stream or a caller's byte array. All writing goes through writeChar, which
 * puts the low byte first here; writeFileHeader and convertFromUCS both call it, so a subclass can
 * change the byte order in one place. The fByteOrderBE field carries the byte order chosen by an
 * earlier read into later reads. Both decoders return a byte-order mark as 65535, and return a
 * failed or incomplete read as 65533 with a length of 0.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlUTF32 extends TPlCustomUTF
{
	/**
	 * Goes through the overridable writeChar, so a subclass's byte order also applies to this
	 * 65279 header.
	 */
	public int writeFileHeader()
    {
        int Result = 0;
        writeChar(65279);
        Result = 4;
        return Result;
    }

    public void writeChar(int Ch)
    {
        byte[] Buffer = new byte[0];
        Buffer = (byte[])system.fpc_setlength_dynarr_generic(Buffer, new byte[4], false, true);
        // Lowest byte first: 0x12345678 is written as 78 56 34 12.
        Buffer[0] = (byte)(Ch & 0xff);
        Buffer[1] = (byte)(Ch >>> 8 & 0xff);
        Buffer[2] = (byte)(Ch >>> 16 & 0xff);
        Buffer[3] = (byte)(Ch >>> 24 & 0xff);
        getBuffer().put(Buffer, 0, 4);
    }

    public TPlUTF32()
    {
        super();
    }

    public String getAliases()
    {
        String Result = "";
        Result = "utf-32,utf-32LE,utf32";
        return Result;
    }

    public int convertFromUCS(int CharCode)
    {
        int Result = 0;
        writeChar(CharCode);
        Result = 4;
        return Result;
    }

    public int convertToUCS(TElStream Source, int[] CharCode)
    {
        int Result = 0;
        TSBBoolean Err = new TSBBoolean();
        CharCode[0] = 0;
        Result = 0;
        // Err starts false and getLong sets it; if it is still false afterwards, the branch below
        // handles the read as failed.
        TSBBoolean.assign(false).fpcDeepCopy(Err);
        CharCode[0] = getBuffer().getLong(Source, Err);
        if (!TSBBoolean.assign(Err))
        {
            CharCode[0] = 65533;
            Result = 0;
        }
        else
        {
            Result = 4;
            // 65279 means the data matches the read and selects little-endian; -131072
            // (0xFFFE0000) is that mark reversed and selects big-endian. Either way the mark comes
            // back as 65535, and the order holds for later calls, where big-endian values go
            // through swapLong.
            switch (CharCode[0])
            {
                case 65279:
                    fByteOrderBE = false;
                    CharCode[0] = 65535;
                    break;
                case -131072:
                    fByteOrderBE = true;
                    CharCode[0] = 65535;
                    break;
                default:
                    if (fByteOrderBE)
                        CharCode[0] = SBChSConv.swapLong(CharCode[0]);
                    break;
            }
        }
        return Result;
    }

    public int convertBufferToUCS(byte[] Buffer, int BuffPos, int BuffSize, boolean MultiChar, int[] CharCode)
    {
        int Result = 0;
        CharCode[0] = 0;
        Result = 0;
        // Fewer than four bytes from BuffPos cannot hold a character.
        if (BuffSize <= 3)
        {
            CharCode[0] = 65533;
            Result = 0;
        }
        else
        {
            if (!fByteOrderBE)
                CharCode[0] = (Buffer[BuffPos] & 0xff) | (Buffer[BuffPos + 1] & 0xff) << 8 | (Buffer[BuffPos + 2] & 0xff) << 16 | (Buffer[BuffPos + 3] & 0xff) << 24;
            else
                CharCode[0] = (Buffer[BuffPos] & 0xff) << 24 | (Buffer[BuffPos + 1] & 0xff) << 16 | (Buffer[BuffPos + 2] & 0xff) << 8 | Buffer[BuffPos + 3] & 0xff;
            Result = 4;
            // Here a mark never forces an order: 65279 keeps the current one, and the reversed
            // mark flips it so the next call reads with the other order.
            switch (CharCode[0])
            {
                case 65279:
                    CharCode[0] = 65535;
                    break;
                case -131072:
                    // byte order mark read in the other byte order: switch it
                    fByteOrderBE = !fByteOrderBE;
                    CharCode[0] = 65535;
                    break;
            }
        }
        return Result;
    }

    public String getDescription()
    {
        String Result = "";
        Result = "Unicode (UTF-32)";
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

        public final TPlUTF32 invoke()
        {
            Object[] args = null;
            args = new Object[0];
            return (TPlUTF32)invokeObjectFunc(args);
        }
    }

    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
    {
        return TPlCustomUTF.allowSerializationData__fpcvirtualclassmethod__(cls);
    }

    protected static boolean allowSerializationData(Class cls)
    {
        return TPlCustomUTF.allowSerializationData(cls);
    }

    public static TPlUTF32 create__fpcvirtualclassmethod__(Class cls)
    {
        return new TPlUTF32();
    }

    /**
     * Builds a ClassMethodCall naming create__fpcvirtualclassmethod__ on cls and returns what
     * invoke yields; that method returns a new TPlUTF32 whatever class it is given.
     */
    public static TPlUTF32 create(Class cls)
    {
        ClassMethodCall mthdCall = new ClassMethodCall();
        mthdCall = new ClassMethodCall(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class} );
        return mthdCall.invoke();
    }

    static
    {
        TPlUTF32.fpc_init_typed_consts_helper();
    }
}
