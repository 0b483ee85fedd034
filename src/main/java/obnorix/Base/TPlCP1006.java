/*
 * Character set built on TPlASCII rather than the table-based parent, adding three fixed identity
 * strings. It returns an alias list, a category and a description, each a literal. Construction
 * goes through create, which binds the named static factory on the class given and runs it through
 * a proc-var. The serialization check forwards to TPlASCII, and the static block calls an empty
 * helper.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP1006 extends TPlASCII
{
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $class) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__($class);
    }

    protected static boolean allowSerializationData(final Class $class) {
        return TPlASCII.allowSerializationData($class);
    }

    public static TPlCP1006 create(final Class $class) {
        // looks up the virtual constructor on the given class by name and calls it
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        // binding is done on a temporary proc-var and deep-copied into procVar before the call.
        new VirtualClassMethodProcVar($class, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
        return procVar.invoke();
    }
    /**
     * reached by name from create; it ignores its argument and returns a new TPlCP1006.
     */
    public static TPlCP1006 create__fpcvirtualclassmethod__(final Class $class) { return new TPlCP1006(); }

    static {
        fpc_init_typed_consts_helper();
    }
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {
        public VirtualClassMethodProcVar(final Object methodContainer, final String methodName, final Class[] params) { super(methodContainer, methodName, params); }
        public VirtualClassMethodProcVar(final TMethod fpcInitialProcVar) { super(fpcInitialProcVar); }
        public VirtualClassMethodProcVar() { super(); }
        /**
         * a non-null result that is not a TPlCP1006 makes this cast fail with ClassCastException.
         */
        public final TPlCP1006 invoke() { return (TPlCP1006) invokeObjectFunc(new Object[0]); }
    }
    public static void fpc_init_typed_consts_helper() {
    }

    @Override
    public String getAliases() {
        String Result = "";
        // comma-separated with no spaces; the five names include the bare number "1006", so a
        // lookup by number alone also matches.
        Result = "x-ibm-1006,cp1006,ibm-1006,ibm1006,1006";
        return Result;
    }

    @Override
    public String getCategory() {
        String Result = "";
        // category string shared by name only; no other class in this package uses "South-West
        // Asian".
        Result = "South-West Asian";
        return Result;
    }

    @Override
    public String getDescription() {
        String Result = "";
        // descriptive text for display, separate from the alias list used for name matching.
        Result = "IBM AIX Pakistan (Urdu)";
        return Result;
    }
}
