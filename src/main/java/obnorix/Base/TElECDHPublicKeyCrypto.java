/*
 * Runs an operation named ECDH through a crypto provider as a streaming sequence of init, update
 * and final calls. Each init method checks the key material, fills a parameter object and asks a
 * suitable provider to open a context for algorithm identifier 29705. Each update appends provider
 * output to FSpool, and final appends the last output, writes the whole spool through
 * writeToOutput and releases the context. Calls must run in the order init, any number of updates,
 * then final, because updates and final read the FContext and FSpool that init sets. The static
 * create methods build instances either directly or reflectively by method name.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElECDHPublicKeyCrypto extends TElPublicKeyCrypto
{
    /**
     * Collects all output produced between an init and its final. Init resets it to empty, each
     * update and final grows it, and only final writes it out, as a whole, from offset 0.
     */
    protected byte[] FSpool;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Needs FKeyMaterial to be non-null and to report a public key, and throws
     * EElPublicKeyCryptoError otherwise. Must run before encryptUpdate and encryptFinal, which
     * both read FContext.
     */
    protected void encryptInit()
    {
        if (FKeyMaterial != null)
        {
            if (!FKeyMaterial.getPublicKey())
                try
                {
                    throw new EElPublicKeyCryptoError("Bad key material");
                }
                finally
                {
                }
            // Drops the output of any earlier run, so that final writes only this run's bytes.
            FSpool = new byte[0];
            {
                TElCPParameters LParams_ElCPPA_s = new TElCPParameters();
                try
                {
                    // The filled parameters go both to provider selection and to the provider's
                    // encryptInit, so both calls see the same properties.
                    adjustContextProps(LParams_ElCPPA_s);
                    // The returned context becomes FContext, which every later update and final
                    // call reads. The same algorithm identifier is passed to provider selection
                    // and to context creation.
                    FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoEncrypt, 29705, LParams_ElCPPA_s).encryptInit(29705, 0, FKeyMaterial.FCryptoKey, LParams_ElCPPA_s, new TSBProgressFunc(), null);
                }
                finally
                {
                    // freeAndNil takes a one-slot array so that it can clear the reference, and
                    // the slot is copied back into the local. This sits in finally, so the
                    // parameter object is released even when provider lookup or context creation
                    // throws.
                    Object[] tempvar_tmpobj_x = new Object[1];
                    tempvar_tmpobj_x[0] = LParams_ElCPPA_s;
                    SBUtils.freeAndNil(tempvar_tmpobj_x);
                    LParams_ElCPPA_s = (TElCPParameters) tempvar_tmpobj_x[0];
                }
            }
        }
        else
            throw new EElPublicKeyCryptoError("Bad key material");
    }

    /**
     * Calls the provider twice. The first call passes an empty buffer to learn how many bytes are
     * needed. The second call writes after the existing spool contents. Example: with a 10-byte
     * spool and 16 bytes reported, FSpool grows to 26, the second call writes at offset 10 and
     * reports 12, and FSpool is trimmed to 22.
     */
    protected void encryptUpdate(byte[] input, int startpos, int dataLen)
    {
        byte[] intermediate = new byte[0];
        int outLen = 0;
        int interLen1 = 0;

        // FContext must have been set by encryptInit, otherwise this line throws
        // NullPointerException.
        TElCustomCryptoProvider provider = FContext.getCryptoProvider();
        // first pass only queries the required output length
        byte[][] intermediateRef = new byte[][] {intermediate};
        // Single-slot arrays act as by-reference arguments: the provider writes the output length
        // back into slot 0.
        int[] outLenRef = new int[] {outLen};
        provider.encryptUpdate(FContext, input, startpos, dataLen, intermediateRef, 0, outLenRef, null, new TSBProgressFunc(), null);
        outLen = outLenRef[0];
        // A null spool counts as length zero.
        interLen1 = FSpool != null ? FSpool.length : 0;
        // Resizes the spool to its old length plus the reported length, leaving room after the
        // bytes already collected.
        FSpool = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FSpool, new byte[ (interLen1 + outLen) ], false, true);
        byte[][] spoolRef = new byte[][] {FSpool};
        // Starting the length at outLen tells the provider how much room is free after offset
        // interLen1.
        int[] spoolLenRef = new int[] {outLen};
        provider.encryptUpdate(FContext, input, startpos, dataLen, spoolRef, interLen1, spoolLenRef, null, new TSBProgressFunc(), null);
        // Both the buffer and the written length are read back from their slots, because the
        // provider receives them by reference.
        FSpool = spoolRef[0];
        outLen = spoolLenRef[0];
        // Trims the spool to the bytes actually written, so the next update or final appends
        // directly after real output.
        FSpool = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FSpool, new byte[ (interLen1 + outLen) ], false, true);
    }

    /**
     * Uses the same two-pass append as encryptUpdate, then emits everything collected since
     * encryptInit in one writeToOutput call and releases FContext. No output reaches writeToOutput
     * before this method runs.
     */
    protected void encryptFinal()
    {
        byte[] intermediate = new byte[0];
        int outLen;
        int interLen1 = 0;

        outLen = 0;
        TElCustomCryptoProvider provider = FContext.getCryptoProvider();
        // first pass only queries the required output length
        byte[][] intermediateRef = new byte[][] {intermediate};
        int[] outLenRef = new int[] {outLen};
        provider.encryptFinal(FContext, intermediateRef, 0, outLenRef, null, new TSBProgressFunc(), null);
        outLen = outLenRef[0];
        interLen1 = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FSpool, new byte[ (interLen1 + outLen) ], false, true);
        byte[][] spoolRef = new byte[][] {FSpool};
        int[] spoolLenRef = new int[] {outLen};
        provider.encryptFinal(FContext, spoolRef, interLen1, spoolLenRef, null, new TSBProgressFunc(), null);
        FSpool = spoolRef[0];
        outLen = spoolLenRef[0];
        FSpool = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FSpool, new byte[ (outLen + interLen1) ], false, true);
        // Passes the whole spool from offset 0, so update output and final output leave together.
        // A null spool is written with length zero.
        writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
        {
            // The release call receives the context through a slot it can change, and the slot is
            // copied back into FContext so the field holds whatever value the provider left.
            TElCustomCryptoContext[] tempvar_class_copy = new TElCustomCryptoContext[1];
            tempvar_class_copy[0] = FContext;
            FContext.getCryptoProvider().releaseCryptoContext(tempvar_class_copy);
            FContext = tempvar_class_copy[0];
        }
    }

    /**
     * Mirrors encryptInit for decryption, but requires only that FKeyMaterial is non-null before
     * it resets FSpool and opens a context.
     */
    protected void decryptInit()
    {
        if (FKeyMaterial != null)
        {
            FSpool = new byte[0];
            {
                TElCPParameters LParams_ElCPPA_s = new TElCPParameters();
                try
                {
                    adjustContextProps(LParams_ElCPPA_s);
                    // The provider is selected for pkoDecrypt, and its decryptInit produces the
                    // FContext used by decryptUpdate and decryptFinal.
                    FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 29705, LParams_ElCPPA_s).decryptInit(29705, 0, FKeyMaterial.FCryptoKey, LParams_ElCPPA_s, new TSBProgressFunc(), null);
                }
                finally
                {
                    // As in encryptInit, the parameter object is freed through a slot in finally,
                    // whether or not context creation succeeds.
                    Object[] tempvar_tmpobj_x1 = new Object[1];
                    tempvar_tmpobj_x1[0] = LParams_ElCPPA_s;
                    SBUtils.freeAndNil(tempvar_tmpobj_x1);
                    LParams_ElCPPA_s = (TElCPParameters) tempvar_tmpobj_x1[0];
                }
            }
        }
        else
            throw new EElPublicKeyCryptoError("Bad key material");
    }

    /**
     * Same size-query, grow, write and trim steps as encryptUpdate, but using the provider's
     * decryptUpdate; output is only appended to FSpool here, never written out.
     */
    protected void decryptUpdate(byte[] input, int startpos, int dataLen)
    {
        byte[] intermediate = new byte[0];
        int outLen = 0;
        int interLen1 = 0;

        TElCustomCryptoProvider provider = FContext.getCryptoProvider();
        // first pass only queries the required output length
        byte[][] intermediateRef = new byte[][] {intermediate};
        int[] outLenRef = new int[] {outLen};
        provider.decryptUpdate(FContext, input, startpos, dataLen, intermediateRef, 0, outLenRef, null, new TSBProgressFunc(), null);
        outLen = outLenRef[0];
        interLen1 = FSpool != null ? FSpool.length : 0;
        // Reserves the reported number of bytes after the existing spool contents.
        FSpool = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FSpool, new byte[ (interLen1 + outLen) ], false, true);
        byte[][] spoolRef = new byte[][] {FSpool};
        int[] spoolLenRef = new int[] {outLen};
        provider.decryptUpdate(FContext, input, startpos, dataLen, spoolRef, interLen1, spoolLenRef, null, new TSBProgressFunc(), null);
        FSpool = spoolRef[0];
        outLen = spoolLenRef[0];
        // Trims to the old length plus the count the provider actually wrote.
        FSpool = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FSpool, new byte[ (interLen1 + outLen) ], false, true);
    }

    /**
     * Appends the provider's final decrypt output to FSpool, writes the whole spool once, then
     * releases FContext, so a new decryptInit is needed before another run.
     */
    protected void decryptFinal()
    {
        byte[] intermediate = new byte[0];
        int outLen;
        int interLen1 = 0;

        outLen = 0;
        TElCustomCryptoProvider provider = FContext.getCryptoProvider();
        // first pass only queries the required output length
        byte[][] intermediateRef = new byte[][] {intermediate};
        int[] outLenRef = new int[] {outLen};
        provider.decryptFinal(FContext, intermediateRef, 0, outLenRef, null, new TSBProgressFunc(), null);
        outLen = outLenRef[0];
        interLen1 = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FSpool, new byte[ (outLen + interLen1) ], false, true);
        byte[][] spoolRef = new byte[][] {FSpool};
        int[] spoolLenRef = new int[] {outLen};
        provider.decryptFinal(FContext, spoolRef, interLen1, spoolLenRef, null, new TSBProgressFunc(), null);
        FSpool = spoolRef[0];
        outLen = spoolLenRef[0];
        FSpool = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FSpool, new byte[ (outLen + interLen1) ], false, true);
        // Everything gathered since decryptInit leaves in this single call.
        writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
        {
            // Copies the released context slot back so that FContext reflects the provider's
            // change.
            TElCustomCryptoContext[] tempvar_class_copy1 = new TElCustomCryptoContext[1];
            tempvar_class_copy1[0] = FContext;
            FContext.getCryptoProvider().releaseCryptoContext(tempvar_class_copy1);
            FContext = tempvar_class_copy1[0];
        }
    }

    /**
     * The estimate depends only on the key's field size, not on input or dataLen. Operation
     * ordinals 2 and 4 throw, ordinal 0 gets twice the key length plus one, and every other
     * ordinal gets the key length. Example: 256 field bits gives keyLen 32, so ordinal 0 returns
     * 65; 521 bits gives keyLen 66, so it returns 133.
     */
    protected int estimateOutputSize(byte[] input, int startpos, int dataLen, TSBPublicKeyOperation operation)
    {
        int result = 0;
        int keyLen = 0;
        switch (operation.fpcOrdinal())
        {
            case 0:
                break;
            // Has no break, so ordinal 2 falls through to the throw under case 4.
            case 2:
                
            case 4:
                throw new EElPublicKeyCryptoError("Algorithm does not support signing");
            default:
                break;
        }
        // Rejects key material that is not elliptic-curve before the cast below can fail.
        if (!(getKeyMaterial() instanceof TElECKeyMaterial))
            throw new EElPublicKeyCryptoError("Bad key material");
        // Addition binds tighter than the shift, so this is (bits + 7) >>> 3, the field size
        // rounded up to whole bytes.
        keyLen = ((TElECKeyMaterial)FKeyMaterial).getFieldBits() + 7 >>> 3;
        if (operation.fpcOrdinal() == 0)
            result = (keyLen << 1) + 1;
        else
            result = keyLen;
        return result;
    }

    /**
     * Accepts only the integer identifier 29705, the same value the init methods pass to the
     * provider.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, int OID)
    {
        boolean result = false;
        result = OID == 29705;
        return result;
    }

    /**
     * The byte-array form reports false for every identifier.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, byte[] OID)
    {
        boolean result = false;
        result = false;
        return result;
    }

    protected static String getName__fpcvirtualclassmethod__(Class Self)
    {
        String result = "";
        result = "ECDH";
        return result;
    }

    protected static String getDescription__fpcvirtualclassmethod__(Class Self)
    {
        String result = "";
        result = "Implements base ECDH key exchange functionality";
        return result;
    }

    /**
     * The OID is not used: the call forwards with a null provider manager.
     */
    protected void initialize(byte[] OID, TElCustomCryptoProvider fromSession)
    {
        initialize((TElCustomCryptoProviderManager) null, fromSession);
    }

    /**
     * Ignores the OID and forwards with a null manager, exactly as the byte-array form does.
     */
    protected void initialize(int OID, TElCustomCryptoProvider fromSession)
    {
        initialize((TElCustomCryptoProviderManager) null, fromSession);
    }

    protected void initialize(TElCustomCryptoProvider fromSession)
    {
        super.initialize(fromSession);
    }

    protected void initialize(byte[] OID, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
        initialize(cryptoProviderManager, fromSession);
    }

    protected void initialize(int OID, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
        initialize(cryptoProviderManager, fromSession);
    }

    /**
     * The body is empty, so the OID and manager initialize overloads do no setup beyond the
     * superclass constructor.
     */
    protected void initialize(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
    }

    /**
     * Always reports true, matching the encrypt path implemented above.
     */
    public boolean getSupportsEncryption()
    {
        boolean result = false;
        result = true;
        return result;
    }

    /**
     * Always reports false, consistent with estimateOutputSize throwing for the signing ordinals.
     */
    public boolean getSupportsSigning()
    {
        boolean result = false;
        result = false;
        return result;
    }

    /**
     * While FBusy is set, the call returns without changing anything. Otherwise the value must be
     * TElECKeyMaterial: the throw comes before the assignment, so a rejected value leaves
     * FKeyMaterial unchanged.
     */
    public void setKeyMaterial(TElPublicKeyMaterial Value)
    {
        if (!FBusy)
        {
            if (!(Value instanceof TElECKeyMaterial))
                try
                {
                    throw new EElPublicKeyCryptoError("Bad key material");
                }
                finally
                {
                }
            FKeyMaterial = Value;
        }
    }

    public TElECDHPublicKeyCrypto(TElCustomCryptoProvider osslProvider)
    {
        super(osslProvider);
    }

    /**
     * Routes through initialize(OID, fromSession), which discards the OID.
     */
    public TElECDHPublicKeyCrypto(byte[] OID, TElCustomCryptoProvider fromSession)
    {
        super();
        initialize(OID, fromSession);
    }

    public TElECDHPublicKeyCrypto(int OID, TElCustomCryptoProvider fromSession)
    {
        super();
        initialize(OID, fromSession);
    }

    /**
     * Skips the OID entirely and calls the manager overload, whose body is empty.
     */
    public TElECDHPublicKeyCrypto(byte[] OID, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
        super();
        initialize(cryptoProviderManager, fromSession);
    }

    public TElECDHPublicKeyCrypto(int OID, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
        super();
        initialize(cryptoProviderManager, fromSession);
    }

    /**
     * Passes both arguments straight to the superclass constructor, with no initialize call here.
     */
    public TElECDHPublicKeyCrypto(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
        super(cryptoProviderManager, fromSession);
    }

    /**
     * The one-argument initialize resolves to the provider overload, so this reaches
     * super.initialize with null.
     */
    public TElECDHPublicKeyCrypto()
    {
        super();
        initialize(null);
    }

    public void Destroy()
    {
        super.Destroy();
    }

    /**
     * Only checks the identifier's type and throws for anything that is not elliptic-curve. An
     * accepted identifier is not read.
     */
    public void loadParameters(TElAlgorithmIdentifier alg)
    {
        if (!(alg instanceof TElECAlgorithmIdentifier))
            try
            {
                throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
            }
            finally
            {
            }
    }

    /**
     * Only validates the type; nothing is written into an accepted identifier.
     */
    public void saveParameters(TElAlgorithmIdentifier alg)
    {
        if (!(alg instanceof TElECAlgorithmIdentifier))
            try
            {
                throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
            }
            finally
            {
            }
    }

    /**
     * Forwards the class object to the TElPublicKeyCrypto static method and returns its answer
     * unchanged.
     */
    protected static boolean isAlgorithmSupported(Class Self, int OID)
    {
        boolean result = false;
        result = TElPublicKeyCrypto.isAlgorithmSupported(Self, OID);
        return result;
    }

    protected static boolean isAlgorithmSupported(Class Self, byte[] OID)
    {
        boolean result = false;
        result = TElPublicKeyCrypto.isAlgorithmSupported(Self, OID);
        return result;
    }

    /**
     * Delegates to the base static getName with the given class object.
     */
    protected static String getName(Class Self)
    {
        String result = "";
        result = TElPublicKeyCrypto.getName(Self);
        return result;
    }

    protected static String getDescription(Class Self)
    {
        String result = "";
        result = TElPublicKeyCrypto.getDescription(Self);
        return result;
    }

    /**
     * Builds the instance directly, without reflection.
     */
    public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class Self, TElCustomCryptoProvider osslProvider)
    {
        TElECDHPublicKeyCrypto result = null;
        result = new TElECDHPublicKeyCrypto(osslProvider);
        return result;
    }

    /**
     * Looks up a method named create__fpcvirtualclassmethod__ with the listed parameter types on
     * clazz, then invokes it through the proc wrapper, so the factory that is run depends on the
     * class passed in.
     */
    public static TElECDHPublicKeyCrypto create(Class clazz, TElCustomCryptoProvider osslProvider)
    {
        return new CreateWithProviderProc(clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProvider.class}).invoke(osslProvider);
    }

    public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class Self, byte[] OID, TElCustomCryptoProvider fromSession)
    {
        TElECDHPublicKeyCrypto result = null;
        result = new TElECDHPublicKeyCrypto(OID, fromSession);
        return result;
    }

    public static TElECDHPublicKeyCrypto create(Class clazz, byte[] OID, TElCustomCryptoProvider fromSession) throws ClassNotFoundException
    {
        // Class.forName("[B") yields the byte-array class, which is why this overload declares
        // ClassNotFoundException.
        return new CreateWithBytesProc(clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).invoke(OID, fromSession);
    }

    public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class Self, int OID, TElCustomCryptoProvider fromSession)
    {
        TElECDHPublicKeyCrypto result = null;
        result = new TElECDHPublicKeyCrypto(OID, fromSession);
        return result;
    }

    public static TElECDHPublicKeyCrypto create(Class clazz, int OID, TElCustomCryptoProvider fromSession)
    {
        return new CreateWithIntProc(clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TElCustomCryptoProvider.class}).invoke(OID, fromSession);
    }

    public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class Self, byte[] OID, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
        TElECDHPublicKeyCrypto result = null;
        result = new TElECDHPublicKeyCrypto(OID, cryptoProviderManager, fromSession);
        return result;
    }

    public static TElECDHPublicKeyCrypto create(Class clazz, byte[] OID, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
        // byte[].class names the same class that the forName lookup above yields, so no checked
        // exception is needed here.
        return new CreateWithBytesAndManagerProc(clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).invoke(OID, cryptoProviderManager, fromSession);
    }

    public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class Self, int OID, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
        TElECDHPublicKeyCrypto result = null;
        result = new TElECDHPublicKeyCrypto(OID, cryptoProviderManager, fromSession);
        return result;
    }

    public static TElECDHPublicKeyCrypto create(Class clazz, int OID, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
        return new CreateWithIntAndManagerProc(clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).invoke(OID, cryptoProviderManager, fromSession);
    }

    public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class Self, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
        TElECDHPublicKeyCrypto result = null;
        result = new TElECDHPublicKeyCrypto(cryptoProviderManager, fromSession);
        return result;
    }

    public static TElECDHPublicKeyCrypto create(Class clazz, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
    {
        return new CreateWithManagerProc(clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).invoke(cryptoProviderManager, fromSession);
    }

    public static TElECDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class Self)
    {
        TElECDHPublicKeyCrypto result = null;
        result = new TElECDHPublicKeyCrypto();
        return result;
    }

    public static TElECDHPublicKeyCrypto create(Class clazz)
    {
        // Only the class object appears in the parameter types, and invoke receives no further
        // arguments.
        return new CreateNoArgProc(clazz, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).invoke();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Each nested proc class wraps a reflective call target. Its invoke packs the arguments into
     * an Object array and casts the result, so a target returning another type fails with
     * ClassCastException.
     */
    private static final class CreateWithProviderProc extends FpcBaseProcVarType
    {
        public CreateWithProviderProc(Object target, String methodName, Class[] parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }
        public CreateWithProviderProc(TMethod aProcAddr)
        {
            super(aProcAddr);
        }
        public CreateWithProviderProc()
        {
        }

        public final TElECDHPublicKeyCrypto invoke(TElCustomCryptoProvider osslProvider)
        {
            return (TElECDHPublicKeyCrypto)invokeObjectFunc(new Object[] {osslProvider});
        }
    }

    private static final class CreateWithBytesProc extends FpcBaseProcVarType
    {
        public CreateWithBytesProc(Object target, String methodName, Class[] parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }
        public CreateWithBytesProc(TMethod aProcAddr)
        {
            super(aProcAddr);
        }
        public CreateWithBytesProc()
        {
        }

        public final TElECDHPublicKeyCrypto invoke(byte[] OID, TElCustomCryptoProvider fromSession)
        {
            return (TElECDHPublicKeyCrypto)invokeObjectFunc(new Object[] {OID, fromSession});
        }
    }

    private static final class CreateWithIntProc extends FpcBaseProcVarType
    {
        public CreateWithIntProc(Object target, String methodName, Class[] parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }
        public CreateWithIntProc(TMethod aProcAddr)
        {
            super(aProcAddr);
        }
        public CreateWithIntProc()
        {
        }

        public final TElECDHPublicKeyCrypto invoke(int OID, TElCustomCryptoProvider fromSession)
        {
            // The int OID is autoboxed to Integer when it is placed in the argument array.
            return (TElECDHPublicKeyCrypto)invokeObjectFunc(new Object[] {OID, fromSession});
        }
    }

    private static final class CreateWithBytesAndManagerProc extends FpcBaseProcVarType
    {
        public CreateWithBytesAndManagerProc(Object target, String methodName, Class[] parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }
        public CreateWithBytesAndManagerProc(TMethod aProcAddr)
        {
            super(aProcAddr);
        }
        public CreateWithBytesAndManagerProc()
        {
        }

        public final TElECDHPublicKeyCrypto invoke(byte[] OID, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
        {
            return (TElECDHPublicKeyCrypto)invokeObjectFunc(new Object[] {OID, cryptoProviderManager, fromSession});
        }
    }

    private static final class CreateWithIntAndManagerProc extends FpcBaseProcVarType
    {
        public CreateWithIntAndManagerProc(Object target, String methodName, Class[] parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }
        public CreateWithIntAndManagerProc(TMethod aProcAddr)
        {
            super(aProcAddr);
        }
        public CreateWithIntAndManagerProc()
        {
        }

        public final TElECDHPublicKeyCrypto invoke(int OID, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
        {
            return (TElECDHPublicKeyCrypto)invokeObjectFunc(new Object[] {OID, cryptoProviderManager, fromSession});
        }
    }

    private static final class CreateWithManagerProc extends FpcBaseProcVarType
    {
        public CreateWithManagerProc(Object target, String methodName, Class[] parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }
        public CreateWithManagerProc(TMethod aProcAddr)
        {
            super(aProcAddr);
        }
        public CreateWithManagerProc()
        {
        }

        public final TElECDHPublicKeyCrypto invoke(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider fromSession)
        {
            return (TElECDHPublicKeyCrypto)invokeObjectFunc(new Object[] {cryptoProviderManager, fromSession});
        }
    }

    private static final class CreateNoArgProc extends FpcBaseProcVarType
    {
        public CreateNoArgProc(Object target, String methodName, Class[] parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }
        public CreateNoArgProc(TMethod aProcAddr)
        {
            super(aProcAddr);
        }
        public CreateNoArgProc()
        {
        }

        public final TElECDHPublicKeyCrypto invoke()
        {
            // Passes an empty argument array, matching the factory that takes only the class.
            return (TElECDHPublicKeyCrypto)invokeObjectFunc(new Object[] {});
        }
    }
}
