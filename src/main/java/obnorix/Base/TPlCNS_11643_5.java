/*
 * Character set that adds nothing to its TPlTableCharset parent except construction plumbing.
 * create binds a proc-var to the static create__fpcvirtualclassmethod__ method on whatever class
 * it is given and runs it, which acts as a virtual constructor. allowSerializationData only
 * forwards to the parent, and the static block runs an empty helper.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCNS_11643_5 extends TPlTableCharset
{
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $class) {
        return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__($class);
    }

    protected static boolean allowSerializationData(final Class $class) {
        return TPlTableCharset.allowSerializationData($class);
    }

    public static TPlCNS_11643_5 create(final Class $class) {
        // looks up the virtual constructor on the given class by name and calls it
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        // the proc-var bound by name is deep-copied into the empty procVar, and only that copy is
        // invoked.
        new VirtualClassMethodProcVar($class, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
        return procVar.invoke();
    }
    /**
     * this is the target of the name lookup in create; it ignores its argument and always returns
     * a fresh instance of this exact class.
     */
    public static TPlCNS_11643_5 create__fpcvirtualclassmethod__(final Class $class) { return new TPlCNS_11643_5(); }

    static {
        fpc_init_typed_consts_helper();
    }
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {
        public VirtualClassMethodProcVar(final Object methodContainer, final String methodName, final Class[] params) { super(methodContainer, methodName, params); }
        public VirtualClassMethodProcVar(final TMethod fpcInitialProcVar) { super(fpcInitialProcVar); }
        public VirtualClassMethodProcVar() { super(); }
        /**
         * the untyped result is cast to this class, so a non-null result of another type fails
         * here with ClassCastException.
         */
        public final TPlCNS_11643_5 invoke() { return (TPlCNS_11643_5) invokeObjectFunc(new Object[0]); }
    }
    public static void fpc_init_typed_consts_helper() {
    }
}
