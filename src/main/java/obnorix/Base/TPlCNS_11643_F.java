/*
 * Character set inheriting everything from TPlTableCharset apart from its factory. create resolves
 * create__fpcvirtualclassmethod__ on the supplied class by name and invokes it through a proc-var,
 * giving a virtual constructor. The serialization check passes straight through to the parent, and
 * class initialisation calls an empty helper.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCNS_11643_F extends TPlTableCharset
{
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $class) {
        return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__($class);
    }

    protected static boolean allowSerializationData(final Class $class) {
        return TPlTableCharset.allowSerializationData($class);
    }

    public static TPlCNS_11643_F create(final Class $class) {
        // looks up the virtual constructor on the given class by name and calls it
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        // only the deep copy in procVar is invoked; the temporary that did the name lookup is
        // discarded.
        new VirtualClassMethodProcVar($class, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
        return procVar.invoke();
    }
    /**
     * lookup target for create; it disregards its argument and returns a new TPlCNS_11643_F on
     * every call.
     */
    public static TPlCNS_11643_F create__fpcvirtualclassmethod__(final Class $class) { return new TPlCNS_11643_F(); }

    static {
        fpc_init_typed_consts_helper();
    }
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {
        public VirtualClassMethodProcVar(final Object methodContainer, final String methodName, final Class[] params) { super(methodContainer, methodName, params); }
        public VirtualClassMethodProcVar(final TMethod fpcInitialProcVar) { super(fpcInitialProcVar); }
        public VirtualClassMethodProcVar() { super(); }
        /**
         * a non-null result that is not a TPlCNS_11643_F makes this cast throw ClassCastException.
         */
        public final TPlCNS_11643_F invoke() { return (TPlCNS_11643_F) invokeObjectFunc(new Object[0]); }
    }
    public static void fpc_init_typed_consts_helper() {
    }
}
