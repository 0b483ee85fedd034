/*
 * Exposes fixed alias, category and description strings for one code page, with the rest of its
 * behaviour taken from TPlASCII. create obtains objects by running create__fpcvirtualclassmethod__
 * through a proc-var wrapper tied to the supplied class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP866 extends TPlASCII {

    /**
     * Delegates with the same aSelf to TPlASCII, as allowSerializationData does, so serialization
     * rules come from the base class.
     */
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class aSelf) {
        return TPlASCII.allowSerializationData__fpcvirtualclassmethod__(aSelf);
    }

    protected static boolean allowSerializationData(Class aSelf) {
        return TPlASCII.allowSerializationData(aSelf);
    }

    /**
     * aSelf is ignored, and the method always returns a new TPlCP866.
     */
    public static TPlCP866 create__fpcvirtualclassmethod__(Class aSelf) {
        final Object unused = null;
        return new TPlCP866();
    }

    // Dispatches to create__fpcvirtualclassmethod__ of the given class
    public static TPlCP866 create(final Class aSelf) {
        // The empty wrapper receives the aSelf-bound target via fpcDeepCopy. The cast in invoke
        // raises ClassCastException if the result is not a TPlCP866.
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        new VirtualClassMethodProcVar(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(procVar);
        return procVar.invoke();
    }

    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType {

        public VirtualClassMethodProcVar(Object aObject, String aMethodName, Class<?>[] aParameterTypes) {
            super(aObject, aMethodName, aParameterTypes);
        }

        public VirtualClassMethodProcVar(TMethod aMethod) {
            super(aMethod);
        }

        public VirtualClassMethodProcVar() {
            super();
        }

        public final TPlCP866 invoke() {
            Object[] args = new Object[]{};
            final Object[] _args = args;
            return (TPlCP866) invokeObjectFunc(args);
        }
    }

    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Commas with no spaces separate five names, from dos-866 to 866.
     */
    @Override
    public String getAliases() {
        final String _result = "";
        return "dos-866,ibm866,csIBM866,cp866,866";
    }

    @Override
    public String getCategory() {
        final String _result = "";
        return "Cyrillic";
    }

    @Override
    public String getDescription() {
        final String _result = "";
        return "Cyrillic/Russian (IBM-866)";
    }

    static {
        fpc_init_typed_consts_helper();
    }

}
