/*
 * Character set on the TPlASCII base whose only additions are three literal identity strings and a
 * factory. create looks up create__fpcvirtualclassmethod__ by name on the class given, deep-copies
 * the binding into a fresh proc-var and invokes it, standing in for a virtual constructor.
 * allowSerializationData forwards to TPlASCII, and static initialisation calls an empty helper.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP1250 extends TPlASCII
{
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $class) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__($class);
    }

    protected static boolean allowSerializationData(final Class $class) {
        return TPlASCII.allowSerializationData($class);
    }

    public static TPlCP1250 create(final Class $class) {
        // looks up the virtual constructor on the given class by name and calls it
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        // the binding names a static method with one Class parameter; procVar receives a deep copy
        // and is the one called.
        new VirtualClassMethodProcVar($class, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
        return procVar.invoke();
    }
    /**
     * target of the name lookup in create; it ignores the class argument and returns a new
     * TPlCP1250.
     */
    public static TPlCP1250 create__fpcvirtualclassmethod__(final Class $class) { return new TPlCP1250(); }

    static {
        fpc_init_typed_consts_helper();
    }
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {
        public VirtualClassMethodProcVar(final Object methodContainer, final String methodName, final Class[] params) { super(methodContainer, methodName, params); }
        public VirtualClassMethodProcVar(final TMethod fpcInitialProcVar) { super(fpcInitialProcVar); }
        public VirtualClassMethodProcVar() { super(); }
        /**
         * the cast from Object throws ClassCastException for any non-null result of another type.
         */
        public final TPlCP1250 invoke() { return (TPlCP1250) invokeObjectFunc(new Object[0]); }
    }
    public static void fpc_init_typed_consts_helper() {
    }

    @Override
    public String getAliases() {
        String Result = "";
        // four names separated by bare commas; "x-cp1250" and "cp1250" differ only by prefix, so
        // both spellings resolve here.
        Result = "windows-1250,x-cp1250,cp1250,1250";
        return Result;
    }

    @Override
    public String getCategory() {
        String Result = "";
        // category is a grouping label that other character sets may share, not a unique key.
        Result = "Central European";
        return Result;
    }

    @Override
    public String getDescription() {
        String Result = "";
        // text meant for display; name lookups rely on the aliases instead.
        Result = "Central European (Windows-1250)";
        return Result;
    }
}
