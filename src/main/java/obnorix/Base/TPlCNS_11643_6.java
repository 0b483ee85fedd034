/*
 * Character set that keeps all the behaviour of TPlTableCharset and adds only a factory. create
 * looks up the static create__fpcvirtualclassmethod__ by name on the class passed in, copies that
 * binding into a fresh proc-var and invokes it. The serialization check delegates upward, and
 * static initialisation calls a helper that does nothing.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCNS_11643_6 extends TPlTableCharset
{
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(final Class $class) {
        return TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__($class);
    }

    protected static boolean allowSerializationData(final Class $class) {
        return TPlTableCharset.allowSerializationData($class);
    }

    public static TPlCNS_11643_6 create(final Class $class) {
        // looks up the virtual constructor on the given class by name and calls it
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        // the lookup names the method and its single Class parameter, so a class without a
        // matching static method cannot be bound here.
        new VirtualClassMethodProcVar($class, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
        return procVar.invoke();
    }
    /**
     * ignores the passed class and returns a new TPlCNS_11643_6 each time it is called.
     */
    public static TPlCNS_11643_6 create__fpcvirtualclassmethod__(final Class $class) { return new TPlCNS_11643_6(); }

    static {
        fpc_init_typed_consts_helper();
    }
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {
        public VirtualClassMethodProcVar(final Object methodContainer, final String methodName, final Class[] params) { super(methodContainer, methodName, params); }
        public VirtualClassMethodProcVar(final TMethod fpcInitialProcVar) { super(fpcInitialProcVar); }
        public VirtualClassMethodProcVar() { super(); }
        /**
         * invokeObjectFunc returns Object, so the cast fails with ClassCastException for a
         * non-null result of any other type.
         */
        public final TPlCNS_11643_6 invoke() { return (TPlCNS_11643_6) invokeObjectFunc(new Object[0]); }
    }
    public static void fpc_init_typed_consts_helper() {
    }
}
