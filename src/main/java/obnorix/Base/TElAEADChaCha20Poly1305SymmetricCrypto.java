/*
 * Holds the extra state of a ChaCha20-Poly1305 AEAD cipher object on top of TElSymmetricCrypto:
 * the additional authenticated data, a 16-byte tag and a Poly1305 mode. Each value is kept in a
 * local field, and is also written to the provider context FContext as a keyed context property
 * whenever that context exists. Getters read from the context when there is one and fall back to
 * the field otherwise. The static create overloads bind a CreateProcVar helper by reflection to
 * create__fpcvirtualclassmethod__ on a chosen class, which runs a constructor. The static support
 * and length queries forward to TElSymmetricCrypto, and Destroy releases the AAD before base
 * teardown.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElAEADChaCha20Poly1305SymmetricCrypto extends TElSymmetricCrypto
{
    /**
     * AAD kept locally. It is written by every setAAD call, but getAAD reads it only while
     * FContext is null. After the default constructor it stays null until init or setAAD assigns
     * it.
     */
    byte[] FAAD;

    /**
     * Local 16-byte tag, zero-filled at construction. setTag writes its first 16 bytes and
     * getTag_2 copies them out when there is no context.
     */
    byte FTag[] = new byte[16];

    /**
     * Local Poly1305 mode. The six key and mode constructors set it to pmDefault, while the
     * providerContext constructors and the no-argument constructor leave it at the Java default.
     */
    TSBPoly1305Mode FPoly1305Mode;

    /**
     * Runs the class's typed-constant helper once, when the class is loaded; that helper has an
     * empty body.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Returns the AAD from the context property when a context exists, and from FAAD otherwise. On
     * the no-context path the stored field itself is returned, so the caller gets the same array
     * reference that setAAD or init placed there.
     */
    public final byte[] getAAD()
    {
        byte[] empty = new byte[0];
        byte[] result;
        // The early return skips the context read entirely; with a context present, FAAD is
        // ignored even if setAAD stored a different value.
        if (FContext == null)
            return FAAD;
        else
            result = FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_AAD), null);
        return result;
    }

    /**
     * Stores the AAD in the field and, if a context exists, also in the context property, so both
     * paths of getAAD see the new value.
     */
    public final void setAAD(byte[] value)
    {
        // The field gets the result of SBUtils.cloneArray, while the context call below receives
        // the caller's array as passed.
        FAAD = SBUtils.cloneArray(value);
        if (FContext != null)
            FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_AAD), value);
    }

    /**
     * Builds and returns a new 16-byte array with the tag, copied from FTag or from the context
     * property. Editing the returned array never changes FTag, because it is a separate array
     * filled byte by byte.
     */
    public final byte[] getTag_2()
    {
        byte tag[] = new byte[16];
        byte[] contextProp;
        contextProp = new byte[0];
        int cnt;
        cnt = 0;
        if (FContext == null)
        {
            // Copies exactly indices 0 to 15, matching the fixed 16-byte size of FTag.
            for (int i = 0; i <= 15; i++)
            {
                cnt = i;
                tag[cnt] = FTag[cnt];
            }
        }
        else
        {
            // The context value must have at least 16 bytes; a shorter array makes the loop below
            // throw ArrayIndexOutOfBoundsException at the first missing index, for example at
            // index 8 for an 8-byte value.
            contextProp = FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_TAG), null);
            for (int i = 0; i <= 15; i++)
            {
                cnt = i;
                tag[cnt] = contextProp[cnt];
            }
            // SBUtils.releaseArray takes a one-element byte[][] so that it can replace the
            // reference; the result is copied back into contextProp. This only touches the local
            // copy, since the tag has already been copied into tag.
            byte[][] holder;
            holder = new byte[1][];
            system.fpc_initialize_array_dynarr(holder, 0);
            holder[0] = contextProp;
            SBUtils.releaseArray(holder);
            contextProp = holder[0];
        }
        return tag;
    }

    /**
     * Sets the tag from the first 16 bytes of value, first in FTag and then, when a context
     * exists, in the context property. value must have at least 16 bytes or the first loop throws
     * before anything reaches the context; extra bytes beyond index 15 are dropped.
     */
    public final void setTag(byte[] value)
    {
        byte[] dummy;
        dummy = new byte[0];
        int cnt;
        for (int i = 0; i <= 15; i++)
        {
            cnt = i;
            FTag[cnt] = value[cnt];
        }
        // With no context, only FTag changes, and getTag_2 will later read it back from there.
        if (FContext != null)
        {
            byte[] contextProp;
            // Allocates a fresh 16-byte buffer through the runtime's dynamic-array resize helper,
            // starting from the empty dummy array, so the context gets exactly 16 bytes even when
            // value is longer.
            contextProp = (byte[]) system.fpc_setlength_dynarr_generic(dummy, new byte[16], false, true);
            for (int i = 0; i <= 15; i++)
            {
                cnt = i;
                contextProp[cnt] = value[cnt];
            }
            // Publishes the 16-byte buffer under the tag property key, which is the same key
            // getTag_2 reads.
            FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_TAG), contextProp);
            // Releases the local buffer reference through the same one-element holder pattern used
            // in getTag_2, after the context call has returned.
            byte[][] holder;
            holder = new byte[1][];
            system.fpc_initialize_array_dynarr(holder, 0);
            holder[0] = contextProp;
            SBUtils.releaseArray(holder);
            contextProp = holder[0];
        }
    }

    /**
     * Returns FPoly1305Mode when there is no context. Otherwise it decodes the integer context
     * property: 1 gives pmOpenSSH, 2 gives pmSSL, and anything else gives pmDefault.
     */
    public final TSBPoly1305Mode getPoly1305Mode()
    {
        TSBPoly1305Mode result;
        long polyMode;
        // pmDefault is the fallback for every stored value other than 1 and 2.
        result = TSBPoly1305Mode.pmDefault;
        if (FContext == null)
            return FPoly1305Mode;
        else
        {
            // Reads the mode property buffer and parses an integer from it at offset 0, widened to
            // long before the range test.
            polyMode = SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_POLY1305MODE), null), 0);
            // Zero and negative values skip the switch and give pmDefault. For example, a stored 0
            // or -1 returns pmDefault, and a stored 3 reaches the default branch and also returns
            // pmDefault.
            if (polyMode >= (long)(1))
            {
                switch ((int)(polyMode))
                {
                    case 1 :
                        return TSBPoly1305Mode.pmOpenSSH;
                    case 2 :
                        return TSBPoly1305Mode.pmSSL;
                    default :
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Stores the mode in FPoly1305Mode and, with a context, writes an integer code to the mode
     * property, so getPoly1305Mode can decode it back.
     */
    public final void setPoly1305Mode(TSBPoly1305Mode value)
    {
        int polyMode;
        polyMode = 0;
        FPoly1305Mode = value;
        if (FContext != null)
        {
            // Maps the enum by its ordinal: ordinal 1 stores 1, ordinal 2 stores 2, and every
            // other ordinal stores 0. getPoly1305Mode turns 1 and 2 into pmOpenSSH and pmSSL and 0
            // into pmDefault.
            switch (value.fpcOrdinal())
            {
                case 1 :
                    polyMode = 1;
                    break;
                case 2 :
                    polyMode = 2;
                    break;
                default :
                    polyMode = 0;
                    break;
            }
            // The integer is serialized by SBCryptoProvUtils.getBufferFromInteger, which pairs
            // with the getIntegerPropFromBuffer read in the getter.
            FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_POLY1305MODE), SBCryptoProvUtils.getBufferFromInteger(polyMode));
        }
    }

    /**
     * Runs base initialization first, then resets the AAD to an empty array, so getAAD without a
     * context returns an empty array instead of null after init.
     */
    @Override
    protected void init()
    {
        super.init();
        FAAD = SBUtils.emptyArray();
    }

    /**
     * Each of the six constructors that take a key size or key, a mode and a provider calls the
     * base constructor with the same two fixed integers, then records the mode and sets the
     * Poly1305 mode to pmDefault.
     */
    public TElAEADChaCha20Poly1305SymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        super(28708, 29462, mode, provider);
        FMode = mode;
        // Only the field is set here; no context property is written, so with a context
        // getPoly1305Mode reports whatever the context already holds.
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    public TElAEADChaCha20Poly1305SymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        super(28708, 29462, mode, provider);
        FMode = mode;
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    public TElAEADChaCha20Poly1305SymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        super(28708, 29462, mode, provider);
        FMode = mode;
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    public TElAEADChaCha20Poly1305SymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    {
        super(28708, 29462, mode, providerManager, provider);
        FMode = mode;
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    public TElAEADChaCha20Poly1305SymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    {
        super(28708, 29462, mode, providerManager, provider);
        FMode = mode;
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    public TElAEADChaCha20Poly1305SymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    {
        super(28708, 29462, mode, providerManager, provider);
        FMode = mode;
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }

    /**
     * Releases the AAD through SBUtils.releaseArray before calling the base Destroy, writing the
     * released reference back into FAAD.
     */
    @Override
    public void Destroy()
    {
        byte[][] holder;
        holder = new byte[1][];
        system.fpc_initialize_array_dynarr(holder, 0);
        holder[0] = FAAD;
        SBUtils.releaseArray(holder);
        FAAD = holder[0];
        super.Destroy();
    }

    /**
     * Each of these static support and length queries forwards its arguments unchanged, including
     * the class argument, to the TElSymmetricCrypto overload of the same name and shape, so the
     * answers come from the base class.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvirtualclassm, int mode, TElCustomCryptoProvider provider)
    {
        int i = 0;
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__fpcvirtualclassm, mode,
                provider);
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvirtualclassm,
            byte[] key, TElCustomCryptoProvider provider)
    {
        int i = 0;
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__fpcvirtualclassm, key,
                provider);
    }

    /**
     * Fills lengths through the base implementation; nothing specific to this cipher is set here.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcvirtualclassm, int mode, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__fpcvirtualclassm, mode,
                lengths, provider);
    }

    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcvirtualclassm,
            byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__fpcvirtualclassm, key,
                lengths, provider);
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvirtualclassm, int mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    {
        int i = 0;
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__fpcvirtualclassm, mode,
                providerManager, provider);
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvirtualclassm,
            byte[] key, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    {
        int i = 0;
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__fpcvirtualclassm, key,
                providerManager, provider);
    }

    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcvirtualclassm,
            int mode, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager providerManager,
            TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__fpcvirtualclassm, mode,
                lengths, providerManager, provider);
    }

    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcvirtualclassm,
            byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager providerManager,
            TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__fpcvirtualclassm, key,
                lengths, providerManager, provider);
    }

    /**
     * This family mirrors the __fpcvirtualclassmethod__ family above, forwarding to
     * TElSymmetricCrypto's plainly named statics.
     */
    protected static boolean isAlgorithmSupported(Class __fpcvirtualclassm, int mode, TElCustomCryptoProvider provider)
    {
        int i = 0;
        return TElSymmetricCrypto.isAlgorithmSupported(__fpcvirtualclassm, mode,
                provider);
    }

    /**
     * The byte[] key overloads declare ClassNotFoundException because the base overloads they call
     * declare it.
     */
    protected static boolean isAlgorithmSupported(Class __fpcvirtualclassm,
            byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        int i = 0;
        return TElSymmetricCrypto.isAlgorithmSupported(__fpcvirtualclassm, key,
                provider);
    }

    protected static void getDefaultKeyAndBlockLengths(Class __fpcvirtualclassm, int mode, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcvirtualclassm, mode,
                lengths, provider);
    }

    protected static void getDefaultKeyAndBlockLengths(Class __fpcvirtualclassm,
            byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
            throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcvirtualclassm, key,
                lengths, provider);
    }

    protected static boolean isAlgorithmSupported(Class __fpcvirtualclassm, int mode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    {
        int i = 0;
        return TElSymmetricCrypto.isAlgorithmSupported(__fpcvirtualclassm, mode,
                providerManager, provider);
    }

    protected static boolean isAlgorithmSupported(Class __fpcvirtualclassm,
            byte[] key, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
            throws ClassNotFoundException
    {
        int i = 0;
        return TElSymmetricCrypto.isAlgorithmSupported(__fpcvirtualclassm, key,
                providerManager, provider);
    }

    protected static void getDefaultKeyAndBlockLengths(Class __fpcvirtualclassm,
            int mode, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager providerManager,
            TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcvirtualclassm, mode,
                lengths, providerManager, provider);
    }

    protected static void getDefaultKeyAndBlockLengths(Class __fpcvirtualclassm,
            byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager providerManager,
            TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcvirtualclassm, key,
                lengths, providerManager, provider);
    }

    /**
     * Passes the caller's two integers straight to the base constructor, instead of the fixed pair
     * used above. FMode is not assigned here, and FPoly1305Mode stays unset.
     */
    public TElAEADChaCha20Poly1305SymmetricCrypto(int providerContext, int capabilities,
                                                  TSBSymmetricCryptoMode mode,
                                                  TElCustomCryptoProvider cryptoProvider)
    {
        super(providerContext,capabilities,mode,cryptoProvider);
    }

    public TElAEADChaCha20Poly1305SymmetricCrypto(int providerContext, int capabilities,
                                                  TSBSymmetricCryptoMode mode,
                                                  TElCustomCryptoProviderManager providerManager,
                                                  TElCustomCryptoProvider cryptoProvider)
    {
        super(providerContext,capabilities,mode,providerManager,cryptoProvider);
    }

    /**
     * Leaves all fields at their initializers: FAAD null, FTag sixteen zero bytes and
     * FPoly1305Mode null.
     */
    public TElAEADChaCha20Poly1305SymmetricCrypto()
    {
    }

    // The create overloads dispatch reflectively to create__fpcvirtualclassmethod__ of the given class,
    // so that subclasses can override the virtual class constructor.
    public static TElAEADChaCha20Poly1305SymmetricCrypto create(Class __fpcvirtualclassm,
              int mode, TSBSymmetricCryptoMode csmode, TElCustomCryptoProvider provider)
    {
        // An empty CreateProcVar1 is created first; a second one bound to the target method then
        // copies itself into it through fpcDeepCopy before the call.
        CreateProcVar1 procVar = new CreateProcVar1();
        // The argument types list Class first, because every create__fpcvirtualclassmethod__
        // overload takes the class as its first parameter; a mismatch here would fail to bind the
        // method.
        Class[] argTypes = new Class[]{
                Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class};
        new CreateProcVar1(__fpcvirtualclassm, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
        // invoke passes only mode, csmode and provider; the int is boxed into an Integer when it
        // goes into the Object array.
        return procVar.invoke(mode, csmode, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create(Class __fpcvirtualclassm,
              byte[] key, TSBSymmetricCryptoMode csmode, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        // Same binding steps as the int overload, using CreateProcVar2 for the byte[] key
        // signature.
        CreateProcVar2 procVar = new CreateProcVar2();
        // Class.forName("[B") is the JVM name of byte[].class, so this overload declares
        // ClassNotFoundException.
        Class[] argTypes = new Class[]{
                Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class};
        new CreateProcVar2(__fpcvirtualclassm, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
        return procVar.invoke(key, csmode, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create(Class __fpcvirtualclassm,
              TSBSymmetricCryptoMode csmode, TElCustomCryptoProvider provider)
    {
        // Same pattern for the overload that takes only the mode and provider.
        CreateProcVar3 procVar = new CreateProcVar3();
        Class[] argTypes = new Class[]{
                Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class};
        new CreateProcVar3(__fpcvirtualclassm, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
        return procVar.invoke(csmode, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create(Class __fpcvirtualclassm,
              int mode, TSBSymmetricCryptoMode csmode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    {
        // Same pattern with the provider manager added after the mode, matching the four-argument
        // invoke of CreateProcVar4.
        CreateProcVar4 procVar = new CreateProcVar4();
        Class[] argTypes = new Class[]{
                Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class,
                TElCustomCryptoProvider.class};
        new CreateProcVar4(__fpcvirtualclassm, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
        return procVar.invoke(mode, csmode, providerManager, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create(Class __fpcvirtualclassm,
              byte[] key, TSBSymmetricCryptoMode csmode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
              throws ClassNotFoundException
    {
        // Byte-key variant with a provider manager; it again resolves byte[] through
        // Class.forName("[B").
        CreateProcVar5 procVar = new CreateProcVar5();
        Class[] argTypes = new Class[]{
                Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class,
                TElCustomCryptoProvider.class};
        new CreateProcVar5(__fpcvirtualclassm, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
        return procVar.invoke(key, csmode, providerManager, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create(Class __fpcvirtualclassm,
              TSBSymmetricCryptoMode csmode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    {
        // Mode-only variant with a provider manager, bound through CreateProcVar6.
        CreateProcVar6 procVar = new CreateProcVar6();
        Class[] argTypes = new Class[]{
                Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class,
                TElCustomCryptoProvider.class};
        new CreateProcVar6(__fpcvirtualclassm, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
        return procVar.invoke(csmode, providerManager, provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create(Class __fpcvirtualclassm,
              int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
    {
        // Binds the overload that takes two ints plus a mode and a provider; the target passes
        // those ints on as the providerContext and capabilities constructor arguments.
        CreateProcVar7 procVar = new CreateProcVar7();
        Class[] argTypes = new Class[]{
                Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class};
        new CreateProcVar7(__fpcvirtualclassm, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
        return procVar.invoke(keySize, blockSize, mode, cryptoProvider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create(Class __fpcvirtualclassm,
              int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager,
              TElCustomCryptoProvider cryptoProvider)
    {
        // As above, with a provider manager placed before the provider.
        CreateProcVar8 procVar = new CreateProcVar8();
        Class[] argTypes = new Class[]{
                Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class,
                TElCustomCryptoProvider.class};
        new CreateProcVar8(__fpcvirtualclassm, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
        return procVar.invoke(keySize, blockSize, mode, providerManager, cryptoProvider);
    }

    /**
     * Each of these targets constructs TElAEADChaCha20Poly1305SymmetricCrypto directly, whatever
     * class is passed, with the remaining arguments passed unchanged to the matching constructor.
     */
    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcvirtualclassm, int mode, TSBSymmetricCryptoMode csmode, TElCustomCryptoProvider provider)
    {
        // The int mode argument lands in the constructor's keySize parameter, and csmode becomes
        // the cipher mode.
        return new TElAEADChaCha20Poly1305SymmetricCrypto(mode,csmode,provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcvirtualclassm, byte[] key, TSBSymmetricCryptoMode csmode, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(key,csmode,provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcvirtualclassm, TSBSymmetricCryptoMode csmode, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(csmode,provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(
            Class __fpcvirtualclassm,
            int mode, TSBSymmetricCryptoMode csmode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(mode,csmode,
                providerManager,provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(
            Class __fpcvirtualclassm,
            byte[] key, TSBSymmetricCryptoMode csmode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(key,csmode,
                providerManager,provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(
            Class __fpcvirtualclassm,
            TSBSymmetricCryptoMode csmode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider)
    {
        return new TElAEADChaCha20Poly1305SymmetricCrypto(csmode,
                providerManager,provider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(
            Class __fpcvirtualclassm,
            int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
    {
        // keySize and blockSize reach the constructor as providerContext and capabilities, so this
        // path uses the base constructor that takes caller-supplied integers.
        return new TElAEADChaCha20Poly1305SymmetricCrypto(keySize,blockSize,
                mode,cryptoProvider);
    }

    public static TElAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(
            Class __fpcvirtualclassm,
            int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager providerManager,
            TElCustomCryptoProvider cryptoProvider)
    {
        // Same as above, with the provider manager forwarded to the five-argument base
        // constructor.
        return new TElAEADChaCha20Poly1305SymmetricCrypto(keySize,blockSize,
                mode,providerManager,cryptoProvider);
    }

    /**
     * Has an empty body; the static initializer calls it when the class loads.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Typed wrapper over FpcBaseProcVarType for the int, mode and provider create signature; its
     * invoke casts the untyped reflective result to this class.
     */
    private final static class CreateProcVar1 extends FpcBaseProcVarType
    {
        /**
         * Binds to the named method on target T, with the given parameter types.
         */
        public CreateProcVar1(Object T, String proc, Class[] args)
        {
            super(T, proc, args);
        }

        /**
         * Wraps an existing TMethod pair.
         */
        public CreateProcVar1(TMethod m)
        {
            super(m);
        }

        /**
         * Creates an unbound instance; the create methods fill it through fpcDeepCopy.
         */
        public CreateProcVar1()
        {
            super();
        }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(int mode,
                                                                   TSBSymmetricCryptoMode csmode,
                                                                   TElCustomCryptoProvider provider)
        {
            // The arguments are packed in declaration order into an Object array; a result of
            // another type would fail this cast with ClassCastException.
            return (TElAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(new Object[]{
                    mode, csmode, provider});
        }

    }

    /**
     * Same wrapper shape for the byte[] key, mode and provider signature.
     */
    private final static class CreateProcVar2 extends FpcBaseProcVarType
    {
        public CreateProcVar2(Object T, String proc, Class[] args)
        {
            super(T, proc, args);
        }

        public CreateProcVar2(TMethod m)
        {
            super(m);
        }

        public CreateProcVar2()
        {
            super();
        }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(byte[] key,
                                                                   TSBSymmetricCryptoMode csmode,
                                                                   TElCustomCryptoProvider provider)
        {
            // The key array is passed as one element of the Object array, not spread out.
            return (TElAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(new Object[]{
                    key, csmode, provider});
        }

    }

    /**
     * Wrapper for the two-argument mode and provider signature.
     */
    private final static class CreateProcVar3 extends FpcBaseProcVarType
    {
        public CreateProcVar3(Object T, String proc, Class[] args)
        {
            super(T, proc, args);
        }

        public CreateProcVar3(TMethod m)
        {
            super(m);
        }

        public CreateProcVar3()
        {
            super();
        }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(
                TSBSymmetricCryptoMode csmode,
                TElCustomCryptoProvider provider)
        {
            return (TElAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(new Object[]{
                    csmode, provider});
        }

    }

    /**
     * Wrapper for the int, mode, manager and provider signature.
     */
    private final static class CreateProcVar4 extends FpcBaseProcVarType
    {
        public CreateProcVar4(Object T, String proc, Class[] args)
        {
            super(T, proc, args);
        }

        public CreateProcVar4(TMethod m)
        {
            super(m);
        }

        public CreateProcVar4()
        {
            super();
        }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(int mode,
                                                                   TSBSymmetricCryptoMode csmode,
                                                                   TElCustomCryptoProviderManager providerManager,
                                                                   TElCustomCryptoProvider provider)
        {
            // The argument order must match argTypes in the create overload that builds this
            // wrapper.
            return (TElAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(new Object[]{
                    mode, csmode, providerManager, provider});
        }

    }

    /**
     * Wrapper for the byte[] key signature with a provider manager.
     */
    private final static class CreateProcVar5 extends FpcBaseProcVarType
    {
        public CreateProcVar5(Object T, String proc, Class[] args)
        {
            super(T, proc, args);
        }

        public CreateProcVar5(TMethod m)
        {
            super(m);
        }

        public CreateProcVar5()
        {
            super();
        }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(byte[] key,
                                                                   TSBSymmetricCryptoMode csmode,
                                                                   TElCustomCryptoProviderManager providerManager,
                                                                   TElCustomCryptoProvider provider)
        {
            return (TElAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(new Object[]{
                    key, csmode, providerManager, provider});
        }

    }

    /**
     * Wrapper for the mode, manager and provider signature.
     */
    private final static class CreateProcVar6 extends FpcBaseProcVarType
    {
        public CreateProcVar6(Object T, String proc, Class[] args)
        {
            super(T, proc, args);
        }

        public CreateProcVar6(TMethod m)
        {
            super(m);
        }

        public CreateProcVar6()
        {
            super();
        }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(
                TSBSymmetricCryptoMode csmode,
                TElCustomCryptoProviderManager providerManager,
                TElCustomCryptoProvider provider)
        {
            return (TElAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(new Object[]{
                    csmode, providerManager, provider});
        }

    }

    /**
     * Wrapper for the two-int signature that ends up at the providerContext constructor.
     */
    private final static class CreateProcVar7 extends FpcBaseProcVarType
    {
        public CreateProcVar7(Object T, String proc, Class[] args)
        {
            super(T, proc, args);
        }

        public CreateProcVar7(TMethod m)
        {
            super(m);
        }

        public CreateProcVar7()
        {
            super();
        }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(int keySize,
                                                                   int blockSize,
                                                                   TSBSymmetricCryptoMode mode,
                                                                   TElCustomCryptoProvider cryptoProvider)
        {
            // Both ints are boxed before reflection passes them on.
            return (TElAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(new Object[]{
                    keySize, blockSize, mode, cryptoProvider});
        }

    }

    /**
     * Wrapper for the two-int signature with a provider manager.
     */
    private final static class CreateProcVar8 extends FpcBaseProcVarType
    {
        public CreateProcVar8(Object T, String proc, Class[] args)
        {
            super(T, proc, args);
        }

        public CreateProcVar8(TMethod m)
        {
            super(m);
        }

        public CreateProcVar8()
        {
            super();
        }

        public final TElAEADChaCha20Poly1305SymmetricCrypto invoke(int keySize,
                                                                   int blockSize,
                                                                   TSBSymmetricCryptoMode mode,
                                                                   TElCustomCryptoProviderManager providerManager,
                                                                   TElCustomCryptoProvider cryptoProvider)
        {
            // Five arguments go in the order keySize, blockSize, mode, providerManager,
            // cryptoProvider.
            return (TElAEADChaCha20Poly1305SymmetricCrypto) invokeObjectFunc(new Object[]{
                    keySize, blockSize, mode, providerManager, cryptoProvider});
        }

    }

}
