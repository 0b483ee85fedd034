/*
 * Table-based character set that identifies itself through three fixed strings: an alias list, a
 * category and a description. Each getter returns a literal, so the values never change at run
 * time. create binds the static create__fpcvirtualclassmethod__ on the class passed in and invokes
 * it through a proc-var as a virtual constructor. allowSerializationData defers to
 * TPlTableCharset.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP037 extends TPlTableCharset
{
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $class) {
        return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__($class);
    }

    protected static boolean allowSerializationData(final Class $class) {
        return TPlTableCharset.allowSerializationData($class);
    }

    public static TPlCP037 create(final Class $class) {
        // looks up the virtual constructor on the given class by name and calls it
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        // the proc-var bound by name is deep-copied into procVar, which is the one invoked.
        new VirtualClassMethodProcVar($class, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
        return procVar.invoke();
    }
    /**
     * the method create reaches by name; its argument is unused and each call yields a new
     * TPlCP037.
     */
    public static TPlCP037 create__fpcvirtualclassmethod__(final Class $class) { return new TPlCP037(); }

    static {
        fpc_init_typed_consts_helper();
    }
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {
        public VirtualClassMethodProcVar(final Object methodContainer, final String methodName, final Class[] params) { super(methodContainer, methodName, params); }
        public VirtualClassMethodProcVar(final TMethod fpcInitialProcVar) { super(fpcInitialProcVar); }
        public VirtualClassMethodProcVar() { super(); }
        /**
         * the Object from invokeObjectFunc is narrowed here, so a non-null result of another type
         * throws ClassCastException.
         */
        public final TPlCP037 invoke() { return (TPlCP037) invokeObjectFunc(new Object[0]); }
    }
    public static void fpc_init_typed_consts_helper() {
    }

    @Override
    public String getAliases() {
        String Result = "";
        // names are separated by commas with no spaces, so splitting on ',' yields each alias
        // exactly, 13 in all, from "ibm037" to "037".
        Result = "ibm037,ebcdic-cp-us,ebcdic-cp-ca,ebcdic-cp-wt,ebcdic-cp-nl,cp37,cp037,cpibm37,csIBM037,ccsid-37,ebdic-037,codepage037,037";
        return Result;
    }

    @Override
    public String getCategory() {
        String Result = "";
        // a grouping label rather than a unique key; no other class in this package shares "United
        // States".
        Result = "United States";
        return Result;
    }

    @Override
    public String getDescription() {
        String Result = "";
        // the human-readable name, distinct from the machine-oriented aliases above.
        Result = "IBM US/Canada (IBM-037)";
        return Result;
    }
}
