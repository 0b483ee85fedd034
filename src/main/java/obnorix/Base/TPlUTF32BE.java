/*
 * Selects big-endian for the 32-bit codec: fByteOrderBE is set at creation and on every reset, so
 * the inherited decoders start in that order. Each written character goes through
 * SBChSConv.swapLong before the inherited low-byte-first write.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF32BE extends TPlUTF32
{
	public void reset()
    {
        // The flag is set after super.reset, so it replaces whatever the inherited reset leaves,
        // including an order taken from an earlier mark.
        super.reset();
        fByteOrderBE = true;
    }

    public void writeChar(int Ch)
    {
        // writeFileHeader and convertFromUCS call this override too, so the header and every
        // character take the swapped path.
        super.writeChar(SBChSConv.swapLong(Ch));
    }

    public TPlUTF32BE()
    {
        super();
    }

    public String getAliases()
    {
        String Result = "";
        Result = "utf-32BE,utf32BE";
        return Result;
    }

    public void initOnCreate(int options)
    {
        // As in reset, the flag is set once the inherited setup has run, so it is the value in
        // effect when creation finishes.
        super.initOnCreate(options);
        fByteOrderBE = true;
    }

    public String getDescription()
    {
        String Result = "";
        Result = "Unicode (UTF-32 Big Endian)";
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

        public final TPlUTF32BE invoke()
        {
            Object[] args = null;
            args = new Object[0];
            return (TPlUTF32BE)invokeObjectFunc(args);
        }
    }

    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
    {
        return TPlUTF32.allowSerializationData__fpcvirtualclassmethod__(cls);
    }

    protected static boolean allowSerializationData(Class cls)
    {
        return TPlUTF32.allowSerializationData(cls);
    }

    public static TPlUTF32BE create__fpcvirtualclassmethod__(Class cls)
    {
        return new TPlUTF32BE();
    }

    public static TPlUTF32BE create(Class cls)
    {
        ClassMethodCall mthdCall = new ClassMethodCall();
        mthdCall = new ClassMethodCall(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class} );
        return mthdCall.invoke();
    }

    static
    {
        TPlUTF32BE.fpc_init_typed_consts_helper();
    }
}
