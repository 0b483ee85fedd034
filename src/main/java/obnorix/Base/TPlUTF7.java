/*
 * Fills in the character-set details of a UTF-7 codec built on TPlCustomUTF7. It decides which
 * codes may be written directly and maps both ways between bytes and 6-bit base64 values, with '+'
 * and '/' for 62 and 63. The shift-in and shift-out codes are set at creation.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF7 extends TPlCustomUTF7
{
	protected boolean isInDirectSet(int CharCode)
    {
        boolean Result = false;
        // Only the low 8 bits are tested, so 0x141 is looked up as 0x41.
        Result = SBChSConv.UTF7DirectSet.contains(CharCode & 0xff /*correct overflows*/);
        return Result;
    }

    protected int getBase64(byte b)
    {
        int Result = 0;
        // The mask turns negative bytes into 128-255, which match no range below and give -1.
        int B = b & 0xff /*correct overflows*/;
        Result = -1;
        if (B == (int)'+')
        {
            Result = 62;
            return Result;
        }
        if (B == (int)'/')
        {
            Result = 63;
            return Result;
        }
        // Digits follow the 52 letters: '7' (55) gives 55 - 48 + 52 = 59, and likewise 'c' (99)
        // gives 99 - 97 + 26 = 28.
        if (B >= (int)'0' && B <= (int)'9')
        {
            Result = B - 48 + 52;
            return Result;
        }
        if (B >= (int)'A' && B <= (int)'Z')
        {
            Result = B - 65;
            return Result;
        }
        if (B >= (int)'a' && B <= (int)'z')
        {
            Result = B - 97 + 26;
            return Result;
        }
        return Result;
    }

    protected byte getBase64Char(int B)
    {
        byte Result = 0;
        // B is an unchecked index, so a value outside UTF7Base64Chars throws
        // ArrayIndexOutOfBoundsException.
        Result = (byte)(SBChSConv.UTF7Base64Chars[B] & 0xff /*correct overflows*/);
        return Result;
    }

    public String getAliases()
    {
        String Result = "";
        Result = "utf-7,unicode-1-1-utf-7,csUnicode11,csUnicode11UTF7,UTF7,x-unicode-2-0-utf-7,65000";
        return Result;
    }

    public void initOnCreate(int options)
    {
        // Assigned after the inherited setup so these codes are the ones in effect; the IMAP
        // variant uses 38 for fShiftIn and the same 45 for fShiftOut.
        super.initOnCreate(options);
        fShiftIn = 43;
        fShiftOut = 45;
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
        Result = "Unicode (UTF-7)";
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

        public final TPlUTF7 invoke()
        {
            Object[] args = null;
            args = new Object[0];
            return (TPlUTF7)invokeObjectFunc(args);
        }
    }

    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
    {
        return TPlCustomUTF7.allowSerializationData__fpcvirtualclassmethod__(cls);
    }

    protected static boolean allowSerializationData(Class cls)
    {
        return TPlCustomUTF7.allowSerializationData(cls);
    }

    public static TPlUTF7 create__fpcvirtualclassmethod__(Class cls)
    {
        return new TPlUTF7();
    }

    /**
     * Creates through ClassMethodCall and create__fpcvirtualclassmethod__, which returns a new
     * TPlUTF7 for any class passed.
     */
    public static TPlUTF7 create(Class cls)
    {
        ClassMethodCall mthdCall = new ClassMethodCall();
        mthdCall = new ClassMethodCall(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class} );
        return mthdCall.invoke();
    }

    static
    {
        TPlUTF7.fpc_init_typed_consts_helper();
    }
}
