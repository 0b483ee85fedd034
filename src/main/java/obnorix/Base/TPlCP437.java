/*
 * Describes one character set through fixed alias, category and description strings, and inherits
 * all other behaviour from TPlASCII. create looks up create__fpcvirtualclassmethod__ on a given
 * class by name, copies that binding into a holder and invokes it, while allowSerializationData
 * defers to TPlASCII.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCP437 extends TPlASCII
{
    @Override
    public String getAliases() {
        String result = "";
        result = "ibm437,ibm-437,cp437,cspc8,codepage437,csPC8CodePage437,437";
        return result;
    }

    @Override
    public String getCategory() {
        String result = "";
        result = "United States";
        return result;
    }

    @Override
    public String getDescription() {
        String result = "";
        result = "United States (IBM-437)";
        return result;
    }

    static {
        // Runs once when the class loads; the helper body is empty, so loading changes no state.
        fpc_init_typed_consts_helper();
    }

    private static final class VirtualClassMethodHolder extends FpcBaseProcVarType {
        public VirtualClassMethodHolder(Object _self, String methodName, Class[] paramsTypes) {
            super(_self, methodName, paramsTypes);
        }

        public VirtualClassMethodHolder(TMethod method) {
            super(method);
        }

        public VirtualClassMethodHolder() {
        }

        public final TPlCP437 invoke() {
            java.lang.Object[] args;
            java.lang.Object[] _fpc_virtual_method_parameter_copies10 = null;
            _fpc_virtual_method_parameter_copies10 = args = new java.lang.Object[0];
            // Passes an empty argument array, and the cast throws ClassCastException if the bound
            // method returns any other type.
            return ((TPlCP437) this.invokeObjectFunc(args));
        }
    }

    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class __self) {
        boolean _result;
        _result = false;
        // The generic cast is unchecked, so any Class reaches TPlASCII, and its answer is returned
        // unchanged.
        _result = TPlASCII.allowSerializationData__fpcvirtualclassmethod__((Class<? extends TPlASCII>) __self);
        return _result;
    }

    protected static boolean allowSerializationData(Class __self) {
        boolean _result;
        _result = false;
        _result = TPlASCII.allowSerializationData((Class<? extends TPlASCII>) __self);
        return _result;
    }

    /**
     * Ignores __self and returns a new instance of this exact class on every call.
     */
    public static TPlCP437 create__fpcvirtualclassmethod__(Class __self) {
        TPlCP437 _result;
        _result = null;
        _result = new TPlCP437();
        return _result;
    }

    public static TPlCP437 create(Class __self) {
        TPlCP437 _result;
        VirtualClassMethodHolder holder = new VirtualClassMethodHolder();
        _result = null;
        // dispatch to the virtual class constructor of the given class
        (new VirtualClassMethodHolder(__self, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(holder);
        _result = holder.invoke();
        return _result;
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
