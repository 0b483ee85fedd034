/*
 * Declares the GBK table charset as a TPlTableCharset subclass with no table logic of its own. Its
 * serialization checks defer to the parent, and create builds instances through a procedure
 * variable bound by name to create__fpcvirtualclassmethod__.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlGBKData extends TPlTableCharset
{
    protected static boolean
    allowSerializationData__fpcvirtualclassmethod__(Class Self)
    {
        boolean result;
        result = TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(Self);
        return result;
    }

    protected static boolean
    allowSerializationData(Class Self)
    {
        boolean result;
        result = TPlTableCharset.allowSerializationData(Self);
        return result;
    }

    /**
     * Always builds a TPlGBKData and ignores Self; create reaches it by method name instead of
     * calling it directly.
     */
    public static TPlGBKData
    create__fpcvirtualclassmethod__(Class Self)
    {
        TPlGBKData result;
        result = null;
        result = new TPlGBKData();
        return result;
    }

    /**
     * Binds a procedure variable to create__fpcvirtualclassmethod__ on Self, copies it into proc,
     * invokes it and casts the returned object to TPlGBKData; the procs array only holds that
     * bound variable until the copy.
     */
    public static TPlGBKData
    create(Class Self)
    {
        FpcBaseProcVarType[] procs =
        new FpcBaseProcVarType[1] ;
        Class<?>[] paramTypes = new Class<?>[]{Class.class} ;
        CreateProc proc;
        proc = new CreateProc();
        TPlGBKData result; 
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

    /**
     * Typed procedure variable whose invoke casts the bound function's result to TPlGBKData.
     */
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

        public final TPlGBKData invoke()
        {
            TPlGBKData result;
            Object[] args;
            result = null;
            args =
                new Object[]{};
            result = (TPlGBKData)invokeObjectFunc(args);
            return result;
        }
    }
    static
    {
        fpc_init_typed_consts_helper();
    }

}
