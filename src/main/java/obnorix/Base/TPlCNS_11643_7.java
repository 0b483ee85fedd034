/*
 * Table-based character set with no data or overrides of its own beyond a virtual-constructor
 * path. create binds the named static factory on the given class and calls it through a proc-var.
 * Serialization permission comes straight from TPlTableCharset, and the static block calls a
 * helper with an empty body.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCNS_11643_7 extends TPlTableCharset
{
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $class) {
        return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__($class);
    }

    protected static boolean allowSerializationData(final Class $class) {
        return TPlTableCharset.allowSerializationData($class);
    }

    public static TPlCNS_11643_7 create(final Class $class) {
        // looks up the virtual constructor on the given class by name and calls it
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        // binding happens on a temporary proc-var that is then deep-copied into procVar, and the
        // call goes through that copy.
        new VirtualClassMethodProcVar($class, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
        return procVar.invoke();
    }
    /**
     * called by name from create; the argument is unused and each call builds a new
     * TPlCNS_11643_7.
     */
    public static TPlCNS_11643_7 create__fpcvirtualclassmethod__(final Class $class) { return new TPlCNS_11643_7(); }

    static {
        fpc_init_typed_consts_helper();
    }
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {
        public VirtualClassMethodProcVar(final Object methodContainer, final String methodName, final Class[] params) { super(methodContainer, methodName, params); }
        public VirtualClassMethodProcVar(final TMethod fpcInitialProcVar) { super(fpcInitialProcVar); }
        public VirtualClassMethodProcVar() { super(); }
        /**
         * the cast narrows the Object from invokeObjectFunc, so a non-null value of another type
         * raises ClassCastException.
         */
        public final TPlCNS_11643_7 invoke() { return (TPlCNS_11643_7) invokeObjectFunc(new Object[0]); }
    }
    public static void fpc_init_typed_consts_helper() {
    }
}
