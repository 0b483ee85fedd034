/*
 * Table-based character set identified by three literal strings: aliases, a category and a
 * description. create resolves create__fpcvirtualclassmethod__ by name on the supplied class and
 * invokes it through a proc-var, acting as a virtual constructor. allowSerializationData delegates
 * to TPlTableCharset, and class initialisation runs an empty helper.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP1131 extends TPlTableCharset
{
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $class) {
        return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__($class);
    }

    protected static boolean allowSerializationData(final Class $class) {
        return TPlTableCharset.allowSerializationData($class);
    }

    public static TPlCP1131 create(final Class $class) {
        // looks up the virtual constructor on the given class by name and calls it
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        // the name lookup targets a static method taking one Class parameter; the bound result is
        // deep-copied into procVar and called from there.
        new VirtualClassMethodProcVar($class, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
        return procVar.invoke();
    }
    /**
     * lookup target for create; the argument is unused and a new TPlCP1131 is returned on each
     * call.
     */
    public static TPlCP1131 create__fpcvirtualclassmethod__(final Class $class) { return new TPlCP1131(); }

    static {
        fpc_init_typed_consts_helper();
    }
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {
        public VirtualClassMethodProcVar(final Object methodContainer, final String methodName, final Class[] params) { super(methodContainer, methodName, params); }
        public VirtualClassMethodProcVar(final TMethod fpcInitialProcVar) { super(fpcInitialProcVar); }
        public VirtualClassMethodProcVar() { super(); }
        /**
         * narrows the Object from invokeObjectFunc, so a non-null value of another type throws
         * ClassCastException.
         */
        public final TPlCP1131 invoke() { return (TPlCP1131) invokeObjectFunc(new Object[0]); }
    }
    public static void fpc_init_typed_consts_helper() {
    }

    @Override
    public String getAliases() {
        String Result = "";
        // four aliases separated by bare commas; "1131" lets a purely numeric name resolve to this
        // class.
        Result = "ibm-1131,cp1131,ibm1131,1131";
        return Result;
    }

    @Override
    public String getCategory() {
        String Result = "";
        // "Cyrillic" is also returned by TPlCP1251, so this value groups several character sets
        // and cannot identify one.
        Result = "Cyrillic";
        return Result;
    }

    @Override
    public String getDescription() {
        String Result = "";
        // display text only; matching by name uses the aliases.
        Result = "Belarusian (IBM)";
        return Result;
    }
}
