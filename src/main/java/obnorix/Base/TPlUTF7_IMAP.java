/*
 * Fills in the IMAP form of UTF-7 on TPlCustomUTF7: its own direct set, a base64 alphabet in which
 * ',' rather than '/' gives 63, and shift codes 38 and 45 set at creation.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF7_IMAP extends TPlCustomUTF7
{
	protected boolean isInDirectSet(int CharCode)
    {
        boolean Result = false;
        // Only the low 8 bits are tested, so 0x126 is looked up as 0x26.
        Result = SBChSConv.IMAPDirectSet.contains(CharCode & 0xff /*correct overflows*/);
        return Result;
    }

    protected int getBase64(byte b)
    {
        int Result = 0;
        // Bytes above 127 become 128-255 after the mask and so give -1.
        int B = b & 0xff /*correct overflows*/;
        Result = -1;
        if (B == (int)'+')
        {
            Result = 62;
            return Result;
        }
        // ',' takes the place of '/', which here falls through to -1 like any byte outside the
        // alphabet.
        if (B == (int)',')
        {
            Result = 63;
            return Result;
        }
        if (B >= (int)'0' && B <= (int)'9')
        {
            Result = B - 48 + 52;
            return Result;
        }
        if (B >= (int)'A' && B <= (int)'Z')
        {
            // Upper case gives 0-25, for example 'Z' (90) gives 90 - 65 = 25; lower case follows
            // at 26-51 and digits at 52-61.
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

    protected byte getBase64Char(int CharCode)
    {
        byte Result = 0;
        // CharCode is an unchecked index, so a value outside IMAPBase64Chars throws
        // ArrayIndexOutOfBoundsException.
        Result = (byte)(SBChSConv.IMAPBase64Chars[CharCode] & 0xff /*correct overflows*/);
        return Result;
    }

    public String getAliases()
    {
        String Result = "";
        Result = "imap4-utf-7,x-imap4-modified-utf7,elmo-imap4-use-modified-utf7";
        return Result;
    }

    public void initOnCreate(int options)
    {
        // Assigned after the inherited setup so these are the codes in effect; fShiftIn differs
        // from the plain UTF-7 variant's 43, while fShiftOut does not.
        super.initOnCreate(options);
        fShiftIn = 38;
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

        public final TPlUTF7_IMAP invoke()
        {
            Object[] args = null;
            args = new Object[0];
            return (TPlUTF7_IMAP)invokeObjectFunc(args);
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

    public static TPlUTF7_IMAP create__fpcvirtualclassmethod__(Class cls)
    {
        return new TPlUTF7_IMAP();
    }

    /**
     * Creates through ClassMethodCall and create__fpcvirtualclassmethod__, which returns a new
     * TPlUTF7_IMAP for any class passed.
     */
    public static TPlUTF7_IMAP create(Class cls)
    {
        ClassMethodCall mthdCall = new ClassMethodCall();
        mthdCall = new ClassMethodCall(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class} );
        return mthdCall.invoke();
    }

    static
    {
        TPlUTF7_IMAP.fpc_init_typed_consts_helper();
    }
}
