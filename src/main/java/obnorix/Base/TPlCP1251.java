/*
 * Character set extending TPlASCII that adds fixed aliases, a category and a description, each
 * returned as a literal. create binds the static create__fpcvirtualclassmethod__ on the supplied
 * class by name and invokes it through a proc-var as a virtual constructor. The serialization
 * check is passed to TPlASCII unchanged, and the static block runs an empty helper.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP1251 extends TPlASCII
{
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $class) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__($class);
    }

    protected static boolean allowSerializationData(final Class $class) {
        return TPlASCII.allowSerializationData($class);
    }

    public static TPlCP1251 create(final Class $class) {
        // looks up the virtual constructor on the given class by name and calls it
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        // the lookup is done on a temporary proc-var and deep-copied into procVar, which performs
        // the call.
        new VirtualClassMethodProcVar($class, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
        return procVar.invoke();
    }
    /**
     * reached by name from create; the argument is unused and each call returns a new TPlCP1251.
     */
    public static TPlCP1251 create__fpcvirtualclassmethod__(final Class $class) { return new TPlCP1251(); }

    static {
        fpc_init_typed_consts_helper();
    }
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {
        public VirtualClassMethodProcVar(final Object methodContainer, final String methodName, final Class[] params) { super(methodContainer, methodName, params); }
        public VirtualClassMethodProcVar(final TMethod fpcInitialProcVar) { super(fpcInitialProcVar); }
        public VirtualClassMethodProcVar() { super(); }
        /**
         * narrows invokeObjectFunc's Object result, so a non-null value of another type throws
         * ClassCastException.
         */
        public final TPlCP1251 invoke() { return (TPlCP1251) invokeObjectFunc(new Object[0]); }
    }
    public static void fpc_init_typed_consts_helper() {
    }

    @Override
    public String getAliases() {
        String Result = "";
        // four comma-separated aliases with no spaces, ending in the bare number "1251".
        Result = "windows-1251,x-cp1251,cp1251,1251";
        return Result;
    }

    @Override
    public String getCategory() {
        String Result = "";
        // same category as TPlCP1131, so filtering by "Cyrillic" returns both classes.
        Result = "Cyrillic";
        return Result;
    }

    @Override
    public String getDescription() {
        String Result = "";
        // display name only; it is not part of the alias list.
        Result = "Cyrillic (Windows-1251)";
        return Result;
    }
}
