/*
 * Character set derived from TPlASCII that adds an alias list, a category and a description, each
 * returned as a fixed literal. create binds the static create__fpcvirtualclassmethod__ on the
 * class passed in and invokes it through a proc-var as a virtual constructor. The serialization
 * check delegates to TPlASCII, and the static initializer calls a helper whose body is empty.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP1133 extends TPlASCII
{
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $class) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__($class);
    }

    protected static boolean allowSerializationData(final Class $class) {
        return TPlASCII.allowSerializationData($class);
    }

    public static TPlCP1133 create(final Class $class) {
        // looks up the virtual constructor on the given class by name and calls it
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        // the temporary proc-var that performs the lookup is deep-copied into procVar, and only
        // the copy is invoked.
        new VirtualClassMethodProcVar($class, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
        return procVar.invoke();
    }
    /**
     * called by name from create; it disregards its argument and returns a new TPlCP1133.
     */
    public static TPlCP1133 create__fpcvirtualclassmethod__(final Class $class) { return new TPlCP1133(); }

    static {
        fpc_init_typed_consts_helper();
    }
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {
        public VirtualClassMethodProcVar(final Object methodContainer, final String methodName, final Class[] params) { super(methodContainer, methodName, params); }
        public VirtualClassMethodProcVar(final TMethod fpcInitialProcVar) { super(fpcInitialProcVar); }
        public VirtualClassMethodProcVar() { super(); }
        /**
         * a non-null result that is not a TPlCP1133 fails this cast with ClassCastException.
         */
        public final TPlCP1133 invoke() { return (TPlCP1133) invokeObjectFunc(new Object[0]); }
    }
    public static void fpc_init_typed_consts_helper() {
    }

    @Override
    public String getAliases() {
        String Result = "";
        // five comma-separated names without spaces, including both "cp1133" and the hyphenated
        // "cp-1133", so either spelling matches.
        Result = "ibm-1133,cp1133,cp-1133,ibm1133,1133";
        return Result;
    }

    @Override
    public String getCategory() {
        String Result = "";
        // a shared grouping label rather than an identifier; it is distinct from "South-West
        // Asian" used by TPlCP1006.
        Result = "Southeast Asian";
        return Result;
    }

    @Override
    public String getDescription() {
        String Result = "";
        // human-readable name only; the aliases carry the matchable forms.
        Result = "ISO-8 Lao (IBM)";
        return Result;
    }
}
