/*
 * Describes GB 18030 as a mixed charset built from five component charsets: ASCII, the GB 18030
 * data table, the GBK table, GB 2312 and the four-byte arithmetic TPlGB_18030Code. The static
 * initializer fills two parallel five-slot arrays, one with the component classes and one with a
 * shift per component. The overrides hand out entries of those arrays by index. Creation goes
 * through a procedure variable bound by name to create__fpcvirtualclassmethod__.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlGB_18030 extends TPlMixedCharset
{
    /**
     * Shared by every instance and filled once in the static block; slot i here pairs with
     * charsetShifts[i].
     */
    static Class<? extends TPlCharset> charsetClasses[] = new Class[5];
    static int charsetShifts[] = new int[5];

    /**
     * No bounds check of its own, so an index outside 0..4 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected Class
    getCharsetClass(int index)
    {
        Class result = null;
        result =
                TPlGB_18030.charsetClasses[index];
        return result;
    }

    /**
     * Fixed at the length of the two static arrays; changing the number of components means
     * changing all three together.
     */
    @Override
    protected int getCharsetsCount()
    {
        int result;
        result = 5;
        return result;
    }

    @Override
    protected int getCharsetShift(int index)
    {
        int result;
        result = TPlGB_18030.charsetShifts[index];
        return result;
    }

    @Override
    public String getAliases()
    {
        String result;
        result = "";
        return result;
    }

    @Override
    public String getCategory()
    {
        String result;
        result = "Chinese";
        return result;
    }

    @Override
    public String getDescription()
    {
        String result;
        result = "Chinese Simplified (GB-18030)";
        return result;
    }

    protected static boolean
    allowSerializationData__fpcvirtualclassmethod__(Class Self)
    {
        boolean result;
        result = TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(Self);
        return result;
    }

    protected static boolean
    allowSerializationData(Class Self)
    {
        boolean result;
        result = TPlMixedCharset.allowSerializationData(Self);
        return result;
    }

    public static TPlGB_18030
    create__fpcvirtualclassmethod__(Class Self)
    {
        TPlGB_18030 result;
        result = null;
        result = new TPlGB_18030();
        return result;
    }

    /**
     * Same bound-by-name construction as TPlGBKData.create, returning the new TPlGB_18030.
     */
    public static TPlGB_18030
    create(Class Self)
    {
        FpcBaseProcVarType[] procs =
        new FpcBaseProcVarType[1] ;
        Class<?>[] paramTypes = new Class<?>[]{Class.class} ;
        CreateProc proc;
        proc = new CreateProc();
        TPlGB_18030 result; 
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

        public final TPlGB_18030 invoke()
        {
            TPlGB_18030 result;
            Object[] args;
            result = null;
            args =
                new Object[]{};
            result = (TPlGB_18030)invokeObjectFunc(args);
            return result;
        }
    }
    static
    {
        // The order of these assignments fixes which class each component index stands for, and it
        // must stay aligned with the shift values filled below.
        TPlGB_18030.charsetClasses[0] =
            TPlASCII.class;
        TPlGB_18030.charsetClasses[1] =
            TPlGB_18030Data.class;
        TPlGB_18030.charsetClasses[2] =
            TPlGBKData.class;
        TPlGB_18030.charsetClasses[3] =
            TPlGB_2312.class;
        TPlGB_18030.charsetClasses[4] =
            TPlGB_18030Code.class;
        // the 7-bit GB 2312 table is read in its EUC form, with the high bit set
        system.fpc_tcon_longint_array_from_string("\000\000\000\000\000\000\000\200\000\000",TPlGB_18030.charsetShifts,0,5);
        fpc_init_typed_consts_helper();
    }

}
