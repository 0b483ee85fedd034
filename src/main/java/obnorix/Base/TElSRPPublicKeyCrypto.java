/*
 * Implements SRP key exchange on top of the generic public-key crypto class; it never encrypts or
 * signs, and it accepts only TElSRPKeyMaterial as its key. Each get*Key method casts FKeyMaterial,
 * runs one SBSRP preparation step on that key's shared FSRPContext, then encodes one big integer
 * from the context with srpLIntToBytesImplicit into slot 0 of the caller's array. setKeyMaterial
 * must therefore have installed SRP key material before any of them is called. Each static create
 * overload binds the create__fpcvirtualclassmethod__ method that has matching parameter types on
 * the given class, calls it, and casts what it returns.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElSRPPublicKeyCrypto extends TElPublicKeyCrypto {

    static {
        // fpc_init_typed_consts_helper is empty, so this static block has no effect.
        fpc_init_typed_consts_helper();
    }

    /**
     * Returns false in every case, so callers cannot route encryption through this class.
     */
    @Override
    public boolean getSupportsEncryption() {
        boolean result = false;
        result = false;
        return result;
    }

    /**
     * Returns false in every case; this class offers no signing.
     */
    @Override
    public boolean getSupportsSigning() {
        boolean result = false;
        result = false;
        return result;
    }

    /**
     * Setting the key.
     *
     * @param keyMaterial Key material to be set.
     */
    @Override
    public void setKeyMaterial(TElPublicKeyMaterial keyMaterial) {
        // While FBusy is set the call is silently ignored: the current key stays in place and no
        // error is raised, even for material of the wrong type.
        if (!FBusy) {
            // The type check guards the casts in the get*Key methods, which read FSRPContext from
            // TElSRPKeyMaterial.
            if (keyMaterial instanceof TElSRPKeyMaterial) {
                FKeyMaterial = keyMaterial;
            } else {
                throw new EElPublicKeyCryptoError("Bad key material");
            }
        }
    }

    /**
     * Creates the class.
     *
     * @param aProvider Outside crypto provider to be used for algorithm
     * implementation.
     */
    public TElSRPPublicKeyCrypto(TElCustomCryptoProvider aProvider) {
        super(aProvider);
    }

    /**
     * aInitKey is not used. Java first runs the implicit no-argument super constructor, then only
     * the provider is passed to initialize, which is empty in this class.
     */
    public TElSRPPublicKeyCrypto(byte[] aInitKey, TElCustomCryptoProvider aProvider) {
        initialize(aProvider);
    }

    /**
     * aModulusBits is not used. This behaves like the aInitKey constructor: implicit super() runs,
     * then the empty initialize(aProvider).
     */
    public TElSRPPublicKeyCrypto(int aModulusBits, TElCustomCryptoProvider aProvider) {
        initialize(aProvider);
    }

    /**
     * aInput is not used. Only the manager and provider reach initialize(aManager, aProvider),
     * which does nothing here.
     */
    public TElSRPPublicKeyCrypto(byte[] aInput, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
        initialize(aManager, aProvider);
    }

    public TElSRPPublicKeyCrypto(int aInput, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
        initialize(aManager, aProvider);
    }

    public TElSRPPublicKeyCrypto(TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
        super(aManager, aProvider);
    }

    /**
     * initialize(null) is empty in this class, so this constructor does nothing beyond super().
     */
    public TElSRPPublicKeyCrypto() {
        super();
        initialize(null);
    }

    /**
     * Preparation runs before S is read, so the returned bytes reflect the state left by
     * srpPrepareServerKeyTLS. serverKey must have at least one element, and slot 0 is overwritten.
     */
    public final void getServerKey(byte[][] serverKey) {
        TElSRPKeyMaterial km = (TElSRPKeyMaterial) FKeyMaterial;
        SBSRP.srpPrepareServerKeyTLS(km.FSRPContext);
        byte[] arr = SBSRP.srpLIntToBytesImplicit(km.FSRPContext.S);
        serverKey[0] = arr;

    }

    /**
     * X is derived from the user name, password and the context's Salt before
     * srpPrepareClientKeyTLS runs, so that step sees the new X. A, read afterwards, is returned in
     * params[0].
     */
    public final void getClientKeyParam(String userName, String password, byte[][] params) {
        TElSRPKeyMaterial km = (TElSRPKeyMaterial) FKeyMaterial;
        byte[] salt = km.FSRPContext.Salt;
        {
            // srpPrepareClientX receives X through a one-element array so it can replace the TLInt
            // object itself. The possibly new object is written back into the context on the next
            // line; without that step the context would keep the old X.
            TLInt[] b = new TLInt[1];
            b[0] = km.FSRPContext.X;
            SBSRP.srpPrepareClientX(userName, password, salt, b);
            km.FSRPContext.X = b[0];

        }
        SBSRP.srpPrepareClientKeyTLS(km.FSRPContext);
        byte[] arr = SBSRP.srpLIntToBytesImplicit(km.FSRPContext.A);
        params[0] = arr;

    }

    /**
     * Preparation is delegated to the key material's own prepareServerKeyParam. B is read from the
     * shared context only afterwards.
     */
    public final void getServerKeyParam(byte[][] params) {
        TElSRPKeyMaterial km = (TElSRPKeyMaterial) FKeyMaterial;
        km.prepareServerKeyParam();
        byte[] arr = SBSRP.srpLIntToBytesImplicit(km.FSRPContext.B);
        params[0] = arr;

    }

    /**
     * Checks if the given prime number is trusted.
     *
     * @param prime Prime number to be checked.
     * @return True if trusted, false otherwise.
     */
    public static boolean isTrustedPrime(Class cls, byte[] prime) {
        boolean result = false;
        // A prime passes only if its byte length selects one of seven built-in tables and
        // compareMem matches it against that table. For example, a 256-byte prime (2048 bits) is
        // compared only with TSRPPrimes_2048, and a 200-byte prime matches no length and returns
        // false. A null prime counts as length 0 and also returns false; cls is not consulted.
        result
                = (((prime != null ? prime.length : 0) == 128) && SBUtils.compareMem(SBSRP.TSRPPrimes_1024, prime))
                || (((prime != null ? prime.length : 0) == 192) && SBUtils.compareMem(SBSRP.TSRPPrimes_1536, prime))
                || (((prime != null ? prime.length : 0) == 256) && SBUtils.compareMem(SBSRP.TSRPPrimes_2048, prime))
                || (((prime != null ? prime.length : 0) == 384) && SBUtils.compareMem(SBSRP.TSRPPrimes_3072, prime))
                || (((prime != null ? prime.length : 0) == 512) && SBUtils.compareMem(SBSRP.TSRPPrimes_4096, prime))
                || (((prime != null ? prime.length : 0) == 768) && SBUtils.compareMem(SBSRP.TSRPPrimes_6144, prime))
                || (((prime != null ? prime.length : 0) == 1024) && SBUtils.compareMem(SBSRP.TSRPPrimes_8192, prime));
        return result;
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm) {
        boolean result = false;
        // Only the numeric algorithm identifier 29704 is reported as supported.
        result = algorithm == 29704;
        return result;
    }

    /**
     * Algorithms named by a byte-array identifier are never supported here.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] algorithm) {
        boolean result = false;
        result = false;
        return result;
    }

    protected static String getName__fpcvirtualclassmethod__(Class cls) {
        String result = "";
        result = "SRP";
        return result;
    }

    protected static String getDescription__fpcvirtualclassmethod__(Class cls) {
        String result = "";
        result = "Implements base SRP key exchange functionality";
        return result;
    }

    /**
     * These plain overloads forward cls to TElPublicKeyCrypto's static methods, so the answer
     * comes from the base class's handling of cls rather than directly from the variants above.
     */
    protected static boolean isAlgorithmSupported(Class cls, int algorithm) {
        return TElPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
    }

    protected static boolean isAlgorithmSupported(Class cls, byte[] algorithm) {
        return TElPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
    }

    protected static String getName(Class cls) {
        return TElPublicKeyCrypto.getName(cls);
    }

    protected static String getDescription(Class cls) {
        return TElPublicKeyCrypto.getDescription(cls);
    }

    // Dispatches to the create__fpcvirtualclassmethod__ overload of the given class
    public static TElSRPPublicKeyCrypto create(Class cls, TElCustomCryptoProvider aProvider) {
        // The binding is built on a temporary proc-var and deep-copied into this final instance,
        // which is then invoked. The result is cast to TElSRPPublicKeyCrypto, so the bound factory
        // must return this class or a subclass, or a ClassCastException follows.
        final CreateProcVar1 create = new CreateProcVar1();
        {

            final Class[] types = new Class[]{Class.class, TElCustomCryptoProvider.class};
            new CreateProcVar1(cls, "create__fpcvirtualclassmethod__", types).fpcDeepCopy(create);
        }
        return create.invoke(aProvider);
    }

    /**
     * A typed wrapper: invoke packs its arguments into an Object array for invokeObjectFunc in the
     * declared order and casts the returned object.
     */
    private static final class CreateProcVar1 extends FpcBaseProcVarType {

        public CreateProcVar1(Object aObject, String aMethodName, Class[] aTypes) {
            super(aObject, aMethodName, aTypes);
        }

        public CreateProcVar1(TMethod pCallBack) {
            super(pCallBack);
        }

        public CreateProcVar1() {
            super();
        }

        public final TElSRPPublicKeyCrypto invoke(TElCustomCryptoProvider aProvider) {
            Object result = invokeObjectFunc(new Object[]{ aProvider});
            return (TElSRPPublicKeyCrypto) result;
        }
    }

    /**
     * cls is ignored; this factory always builds exactly TElSRPPublicKeyCrypto.
     */
    public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider aProvider) {
        return new TElSRPPublicKeyCrypto(aProvider);
    }

    public static TElSRPPublicKeyCrypto create(Class cls, byte[] aInitKey, TElCustomCryptoProvider aProvider) throws ClassNotFoundException {
        final CreateProcVar2 create = new CreateProcVar2();
        {

            // Class.forName("[B") is the JVM name of byte[], and it is the reason this overload
            // declares ClassNotFoundException; the aInput overload obtains the same type with
            // byte[].class.
            final Class[] types = new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProvider.class};
            new CreateProcVar2(cls, "create__fpcvirtualclassmethod__", types).fpcDeepCopy(create);
        }
        return create.invoke(aInitKey, aProvider);
    }

    private static final class CreateProcVar2 extends FpcBaseProcVarType {

        public CreateProcVar2(Object aObject, String aMethodName, Class[] aTypes) {
            super(aObject, aMethodName, aTypes);
        }

        public CreateProcVar2(TMethod pCallBack) {
            super(pCallBack);
        }

        public CreateProcVar2() {
            super();
        }

        public final TElSRPPublicKeyCrypto invoke(byte[] aInitKey, TElCustomCryptoProvider aProvider) {
            Object result = invokeObjectFunc(new Object[]{aInitKey, aProvider});
            return (TElSRPPublicKeyCrypto) result;
        }
    }

    /**
     * aInitKey reaches the constructor, but that constructor drops it.
     */
    public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] aInitKey, TElCustomCryptoProvider aProvider) {
        return new TElSRPPublicKeyCrypto(aInitKey, aProvider);
    }

    public static TElSRPPublicKeyCrypto create(Class cls, int aModulusBits, TElCustomCryptoProvider aProvider) {
        final CreateProcVar3 create = new CreateProcVar3();
        {

            // Integer.TYPE means primitive int, so the bound method must take int, not Integer.
            // invoke autoboxes aModulusBits when it places it in the Object array.
            final Class[] types = new Class[]{Class.class, Integer.TYPE, TElCustomCryptoProvider.class};
            new CreateProcVar3(cls, "create__fpcvirtualclassmethod__", types).fpcDeepCopy(create);
        }
        return create.invoke(aModulusBits, aProvider);
    }

    private static final class CreateProcVar3 extends FpcBaseProcVarType {

        public CreateProcVar3(Object aObject, String aMethodName, Class[] aTypes) {
            super(aObject, aMethodName, aTypes);
        }

        public CreateProcVar3(TMethod pCallBack) {
            super(pCallBack);
        }

        public CreateProcVar3() {
            super();
        }

        public final TElSRPPublicKeyCrypto invoke(int aModulusBits, TElCustomCryptoProvider aProvider) {
            Object result = invokeObjectFunc(new Object[]{aModulusBits, aProvider});
            return (TElSRPPublicKeyCrypto) result;
        }
    }

    public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int aModulusBits, TElCustomCryptoProvider aProvider) {
        return new TElSRPPublicKeyCrypto(aModulusBits, aProvider);
    }

    public static TElSRPPublicKeyCrypto create(Class cls, byte[] aInput, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
        final CreateProcVar4 create = new CreateProcVar4();
        {

            // The parameter order here, byte array then manager then provider, must match both
            // this list and the Object array built in CreateProcVar4.invoke.
            final Class[] types = new Class[]{Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class};
            new CreateProcVar4(cls, "create__fpcvirtualclassmethod__", types).fpcDeepCopy(create);
        }
        return create.invoke(aInput, aManager, aProvider);
    }

    private static final class CreateProcVar4 extends FpcBaseProcVarType {

        public CreateProcVar4(Object aObject, String aMethodName, Class[] aTypes) {
            super(aObject, aMethodName, aTypes);
        }

        public CreateProcVar4(TMethod pCallBack) {
            super(pCallBack);
        }

        public CreateProcVar4() {
            super();
        }

        public final TElSRPPublicKeyCrypto invoke(byte[] aInput, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
            Object result = invokeObjectFunc(new Object[]{aInput, aManager, aProvider});
            return (TElSRPPublicKeyCrypto) result;
        }
    }

    public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] aInput, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
        return new TElSRPPublicKeyCrypto(aInput, aManager, aProvider);
    }

    public static TElSRPPublicKeyCrypto create(Class cls, int aInput, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
        final CreateProcVar5 create = new CreateProcVar5();
        {

            // This differs from the previous overload only in taking a primitive int as the first
            // value after cls.
            final Class[] types = new Class[]{Class.class, Integer.TYPE, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class};
            new CreateProcVar5(cls, "create__fpcvirtualclassmethod__", types).fpcDeepCopy(create);
        }
        return create.invoke(aInput, aManager, aProvider);
    }

    private static final class CreateProcVar5 extends FpcBaseProcVarType {

        public CreateProcVar5(Object aObject, String aMethodName, Class[] aTypes) {
            super(aObject, aMethodName, aTypes);
        }

        public CreateProcVar5(TMethod pCallBack) {
            super(pCallBack);
        }

        public CreateProcVar5() {
            super();
        }

        public final TElSRPPublicKeyCrypto invoke(int aInput, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
            Object result = invokeObjectFunc(new Object[]{aInput, aManager, aProvider});
            return (TElSRPPublicKeyCrypto) result;
        }
    }

    public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int aInput, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
        return new TElSRPPublicKeyCrypto(aInput, aManager, aProvider);
    }

    public static TElSRPPublicKeyCrypto create(Class cls, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
        final CreateProcVar6 create = new CreateProcVar6();
        {

            // No input value is passed; only the manager and provider reach the bound method.
            final Class[] types = new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class};
            new CreateProcVar6(cls, "create__fpcvirtualclassmethod__", types).fpcDeepCopy(create);
        }
        return create.invoke(aManager, aProvider);
    }

    private static final class CreateProcVar6 extends FpcBaseProcVarType {

        public CreateProcVar6(Object aObject, String aMethodName, Class[] aTypes) {
            super(aObject, aMethodName, aTypes);
        }

        public CreateProcVar6(TMethod pCallBack) {
            super(pCallBack);
        }

        public CreateProcVar6() {
            super();
        }

        public final TElSRPPublicKeyCrypto invoke(TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
            Object result = invokeObjectFunc(new Object[]{aManager, aProvider});
            return (TElSRPPublicKeyCrypto) result;
        }
    }

    public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
        return new TElSRPPublicKeyCrypto(aManager, aProvider);
    }

    /**
     * The parameterless factory; create(Class) binds to it using a type list that holds only
     * Class.
     */
    public static TElSRPPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls) {
        return new TElSRPPublicKeyCrypto();
    }

    public static TElSRPPublicKeyCrypto create(Class cls) {
        final CreateProcVar7 create = new CreateProcVar7();
        {

            final Class[] types = new Class[]{Class.class};
            new CreateProcVar7(cls, "create__fpcvirtualclassmethod__", types).fpcDeepCopy(create);
        }
        // The Object array is empty because cls is the only declared parameter, and the binding
        // supplies it.
        return create.invoke();
    }

    private static final class CreateProcVar7 extends FpcBaseProcVarType {

        public CreateProcVar7(Object aObject, String aMethodName, Class[] aTypes) {
            super(aObject, aMethodName, aTypes);
        }

        public CreateProcVar7(TMethod pCallBack) {
            super(pCallBack);
        }

        public CreateProcVar7() {
            super();
        }

        public final TElSRPPublicKeyCrypto invoke() {
            Object result = invokeObjectFunc(new Object[]{});
            return (TElSRPPublicKeyCrypto) result;
        }
    }

    /**
     * Empty, so the constructors routed here leave all setup to the base constructor, and key
     * material must be set afterwards through setKeyMaterial.
     */
    @Override
    protected void initialize(TElCustomCryptoProvider aProvider) {
    }

    /**
     * The key is dropped; only the provider is passed on to the empty overload.
     */
    @Override
    protected void initialize(byte[] aInitKey, TElCustomCryptoProvider aProvider) {
        this.initialize(aProvider);
    }

    /**
     * The modulus size is dropped in the same way.
     */
    @Override
    protected void initialize(int aModulusBits, TElCustomCryptoProvider aProvider) {
        this.initialize(aProvider);
    }

    @Override
    protected void initialize(TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
    }

    /**
     * aInput is dropped; only the manager and provider are forwarded, and that overload is also
     * empty.
     */
    @Override
    protected void initialize(byte[] aInput, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
        this.initialize(aManager, aProvider);
    }

    @Override
    protected void initialize(int aInput, TElCustomCryptoProviderManager aManager, TElCustomCryptoProvider aProvider) {
        this.initialize(aManager, aProvider);
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
