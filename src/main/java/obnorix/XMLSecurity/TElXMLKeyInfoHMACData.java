/*
 * Holds HMAC key material for an XML key-info entry. Each argument-taking constructor passes its
 * arguments to the parent and creates a TElHMACKeyMaterial, handing the provider manager and
 * provider through when they are given. Destroy releases that key with SBUtils.freeAndNil before
 * the parent's teardown runs. The static create overloads build an instance by reflectively
 * invoking a class's create__fpcvirtualclassmethod__. They do this through private proc-variable
 * types whose invoke packs the arguments into an Object array.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElHMACKeyMaterial;

public class TElXMLKeyInfoHMACData extends TElXMLKeyInfoData
{
    /**
     * Created by the two argument-taking constructors, while the no-argument constructor leaves it
     * null; setKey stores the given reference as it is.
     */
    protected TElHMACKeyMaterial FKey;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElXMLKeyInfoHMACData(boolean AOwnsParser)
    {
        super(AOwnsParser);
        // A null manager is passed to TElHMACKeyMaterial here, whereas the three-argument
        // constructor passes its manager and provider instead.
        FKey = new TElHMACKeyMaterial(null);
    }

    public TElXMLKeyInfoHMACData(boolean AOwnsParser, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
    {
        super(AOwnsParser, AProviderManager, AProvider);
        FKey = new TElHMACKeyMaterial(AProviderManager, AProvider);
    }

    public void Destroy() {
        // The one-element array lets freeAndNil write back to the slot, and whatever it leaves
        // there is copied into FKey before the parent's Destroy runs.
        Object[] localFKey = new Object[1];
        localFKey[0] = FKey;
        SBUtils.freeAndNil(localFKey);
        FKey = (TElHMACKeyMaterial)localFKey[0];
        super.Destroy();
    }

    public TElHMACKeyMaterial getKey() {
        return FKey;
    }

    public void setKey(TElHMACKeyMaterial value) {
        FKey = value;
    }

    /**
     * Leaves FKey null.
     */
    public TElXMLKeyInfoHMACData() {}

    public static TElXMLKeyInfoHMACData create__fpcvirtualclassmethod__(Class AClass,
            boolean AOwnsParser) {
        return new TElXMLKeyInfoHMACData(AOwnsParser);
    }

    // Dispatches to create__fpcvirtualclassmethod__ of the given class
    public static TElXMLKeyInfoHMACData create(Class AClass, boolean AOwnsParser) {
        __fpc_virtualclassmethod_pv_t195 proc = new __fpc_virtualclassmethod_pv_t195();
        Class[] argTypes = new Class[2];
        argTypes[0] = Class.class;
        argTypes[1] = boolean.class;
        // The target method is named together with this parameter-type list, and the built proc
        // variable is deep-copied into proc before the call; invoke itself supplies only the flag.
        new __fpc_virtualclassmethod_pv_t195(AClass, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(proc);
        return proc.invoke(AOwnsParser);
    }

    public static TElXMLKeyInfoHMACData create__fpcvirtualclassmethod__(Class AClass,
            boolean AOwnsParser, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider) {
        return new TElXMLKeyInfoHMACData(AOwnsParser, AProviderManager, AProvider);
    }

    // Dispatches to create__fpcvirtualclassmethod__ of the given class
    public static TElXMLKeyInfoHMACData create(Class AClass, boolean AOwnsParser,
            TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider) {
        // Works the same way as the two-argument create, with a four-entry type list that matches
        // the provider-aware create__fpcvirtualclassmethod__.
        __fpc_virtualclassmethod_pv_t205 proc = new __fpc_virtualclassmethod_pv_t205();
        Class[] argTypes = new Class[4];
        argTypes[0] = Class.class;
        argTypes[1] = boolean.class;
        argTypes[2] = TElCustomCryptoProviderManager.class;
        argTypes[3] = TElCustomCryptoProvider.class;
        new __fpc_virtualclassmethod_pv_t205(AClass, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(proc);
        return proc.invoke(AOwnsParser, AProviderManager, AProvider);
    }

    public static void fpc_init_typed_consts_helper() {}

    private static final class __fpc_virtualclassmethod_pv_t195 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t195(Object target, String methodName, Class[] argTypes) {
            super(target, methodName, argTypes);
        }

        public __fpc_virtualclassmethod_pv_t195(TMethod method) {
            super(method);
        }

        public __fpc_virtualclassmethod_pv_t195() {}

        /**
         * Boxes the flag into a one-element array and casts the reflective result; a target whose
         * method returns some other type would fail this cast.
         */
        public final TElXMLKeyInfoHMACData invoke(boolean AOwnsParser) {
            Object[] args = new Object[1];
            args[0] = AOwnsParser;
            return (TElXMLKeyInfoHMACData) invokeObjectFunc(args);
        }
    }

    private static final class __fpc_virtualclassmethod_pv_t205 extends FpcBaseProcVarType {
        public __fpc_virtualclassmethod_pv_t205(Object target, String methodName, Class[] argTypes) {
            super(target, methodName, argTypes);
        }

        public __fpc_virtualclassmethod_pv_t205(TMethod method) {
            super(method);
        }

        public __fpc_virtualclassmethod_pv_t205() {}

        public final TElXMLKeyInfoHMACData invoke(boolean AOwnsParser, TElCustomCryptoProviderManager AProviderManager,
                TElCustomCryptoProvider AProvider) {
            Object[] args = new Object[3];
            args[0] = AOwnsParser;
            args[1] = AProviderManager;
            args[2] = AProvider;
            return (TElXMLKeyInfoHMACData) invokeObjectFunc(args);
        }
    }
}
