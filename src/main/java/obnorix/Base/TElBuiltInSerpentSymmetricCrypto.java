/*
 * Adapts the SBSerpent block routines to the TElBuiltInSymmetricCrypto framework, always with a
 * 16-byte block. The algorithm-code and OID constructors check their input in a static helper
 * whose result is passed to super, then set FKeySize and FBlockSize. setKeyMaterial checks key and
 * IV lengths before the base class stores them, and the expandKey methods turn the stored key into
 * the FKey table that the block methods read. Class-level queries report the supported codes and
 * OIDs with their default lengths, and the create methods build instances reflectively through
 * create__fpcvirtualclassmethod__ of a given class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInSerpentSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
    /**
     * Expanded key schedule of 33 rows of four ints, one 128-bit subkey per row, as Serpent uses
     * 33 round keys; every constructor allocates it and SBSerpent.expandKey fills it.
     */
    protected int[][] FKey;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElBuiltInSerpentSymmetricCrypto()
    {
        FKey = new int[33][4];
    }

    @Override public void setKeyMaterial(TElCustomCryptoKey Value)
    {
        // A null IV counts as length 0, so it is accepted the same as an empty one; any other IV
        // length except 16 fails with 88070.
        byte[] iv = Value.getIV();
        int ivLen = (iv != null) ? iv.length : 0;
        if (!(ivLen == 0 || ivLen == 16))
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        byte[] keyValue = Value.getValue();
        int keyLen = (keyValue != null) ? keyValue.length : 0;
        // Only 16-, 24- or 32-byte keys pass; a 20-byte or null key throws before
        // super.setKeyMaterial runs, so a rejected call never reaches the base class.
        if (!(keyLen == 16 || keyLen == 24 || keyLen == 32))
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        super.setKeyMaterial(Value);
    }

    @Override
    protected void encryptBlock16(int[] I0, int[] I1, int[] I2, int[] I3)
    {
        // Reads FKey, so it depends on an expandKey method having run on the current key material
        // first.
        SBSerpent.encryptBlock(I0, I1, I2, I3, FKey);
    }

    @Override
    protected void decryptBlock16(int[] I0, int[] I1, int[] I2, int[] I3)
    {
        SBSerpent.decryptBlock(I0, I1, I2, I3, FKey);
    }

    @Override
    protected void expandKeyForEncryption()
    {
        // Both directions expand into the same FKey table from the same key, so the table ends up
        // identical whichever of the two methods ran last.
        SBSerpent.expandKey(FKeyMaterial.getValue(), FKey);
    }

    @Override
    protected void expandKeyForDecryption()
    {
        SBSerpent.expandKey(FKeyMaterial.getValue(), FKey);
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int Algorithm)
    {
        boolean result = false;
        int alg = Algorithm;
        // The four accepted codes are exactly those that checkAlgorithm lets through in the int
        // constructor.
        if (alg == 28693 || alg == 28700 || alg == 28701 || alg == 28702)
            result = true;
        return result;
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int Algorithm, int BlockLen)
    {
        boolean result = false;
        int alg = Algorithm;
        // BlockLen is not consulted; the answer depends on the algorithm code alone.
        if (alg == 28693 || alg == 28700 || alg == 28701 || alg == 28702)
            result = true;
        return result;
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] Configuration)
    {
        boolean result = false;
        // Matching is by byte content against the three CBC OIDs, so a different array holding the
        // same bytes also matches.
        if (SBUtils.compareContent(Configuration, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT128_CBC)) || SBUtils.compareContent(Configuration, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT192_CBC)) || SBUtils.compareContent(Configuration, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT256_CBC)))
            result = true;
        return result;
    }

    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int Algorithm, int[] KeyLength, int[] BlockLength)
    {
        boolean done = false;
        // Codes from 28700 upward are offset into the switch, and results come back through index
        // 0 of the arrays; for example 28701 gives offset 1, so KeyLength[0] = 24 and
        // BlockLength[0] = 16.
        if (Algorithm >= 28700)
        {
            switch (Algorithm - 28700)
            {
                case 0:
                    KeyLength[0] = 16;
                    BlockLength[0] = 16;
                    done = true;
                    break;
                case 1:
                    KeyLength[0] = 24;
                    BlockLength[0] = 16;
                    done = true;
                    break;
                case 2:
                    KeyLength[0] = 32;
                    BlockLength[0] = 16;
                    done = true;
                    break;
            }
        }
        // Reached for codes below 28700 or with an offset past 2; 28693 gives key 0 and block 16,
        // while an unknown code such as 28705 gives 0 and 0.
        if (!done)
        {
            KeyLength[0] = 0;
            switch (Algorithm)
            {
                case 28693:
                    BlockLength[0] = 16;
                    break;
                default:
                    BlockLength[0] = 0;
            }
        }
    }

    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] Configuration, int[] KeyLength, int[] BlockLength)
    {
        if (SBUtils.compareContent(Configuration, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT128_CBC)))
        {
            KeyLength[0] = 16;
            BlockLength[0] = 16;
        }
        else
        if (SBUtils.compareContent(Configuration, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT192_CBC)))
        {
            KeyLength[0] = 24;
            BlockLength[0] = 16;
        }
        else
        if (SBUtils.compareContent(Configuration, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT256_CBC)))
        {
            KeyLength[0] = 32;
            BlockLength[0] = 16;
        }
        else
        {
            // An unrecognised OID yields zero for both lengths rather than an error.
            KeyLength[0] = 0;
            BlockLength[0] = 0;
        }
    }

    protected static boolean streamCipher__fpcvirtualclassmethod__(Class cls)
    {
        return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(cls);
    }

    public TElBuiltInSerpentSymmetricCrypto(byte[] CryptoOID, TSBBuiltInSymmetricCryptoMode Mode)
    {
        // Java requires super to come first, so validation happens inside validateCbcMode while
        // the super argument is evaluated.
        super(validateCbcMode(CryptoOID, Mode));
        FKey = new int[33][4];
        // The final else only ever sees the 256-bit OID, because validateCbcMode has already
        // thrown for any other unknown OID.
        if (SBUtils.compareContent(CryptoOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT128_CBC)))
            FKeySize = 16;
        else
        if (SBUtils.compareContent(CryptoOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT192_CBC)))
            FKeySize = 24;
        else
            FKeySize = 32;

        FBlockSize = 16;
    }
    private static TSBBuiltInSymmetricCryptoMode validateCbcMode(byte[] CryptoOID, TSBBuiltInSymmetricCryptoMode Mode)
    {
        {boolean __tempSet__0; __tempSet__0 = SBUtils.compareContent(CryptoOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT128_CBC)) || SBUtils.compareContent(CryptoOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT192_CBC)) || SBUtils.compareContent(CryptoOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SERPENT256_CBC));
            // The 88081 error message carries the OID rendered as text by oidToStr.
            if(!__tempSet__0)throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(CryptoOID));
            };
        TSBBuiltInSymmetricCryptoMode __selectorTmp__0 = Mode;
        // only the modes with ordinals 0 and 2 are accepted; the cipher always runs in CBC
        if ((__selectorTmp__0.fpcOrdinal() == 0) || (__selectorTmp__0.fpcOrdinal() == 2))
            return TSBBuiltInSymmetricCryptoMode.cmCBC;
        else
            throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
    }

    public TElBuiltInSerpentSymmetricCrypto(int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
    {
        // checkAlgorithm throws for unknown codes but returns Mode unchanged, so this constructor,
        // unlike the OID one, does not force CBC.
        super(checkAlgorithm(Algorithm, Mode));
        FKey = new int[33][4];
        // 28693 leaves FKeySize at 0, matching the zero key length that
        // getDefaultKeyAndBlockLengths reports for that code; the final else is reached only for
        // 28702.
        if (Algorithm == 28693)
            FKeySize = 0;
        else
        if (Algorithm == 28700)
            FKeySize = 16;
        else
        if (Algorithm == 28701)
            FKeySize = 24;
        else
            FKeySize = 32;

        FBlockSize = 16;
    }
    private static TSBBuiltInSymmetricCryptoMode checkAlgorithm(int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
    {
        {boolean __tempSet__0; __tempSet__0 = Algorithm == 28693 || Algorithm == 28700 || Algorithm == 28701 || Algorithm == 28702;
            if(!__tempSet__0)throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", Algorithm);
            };
        return Mode;
    }

    public TElBuiltInSerpentSymmetricCrypto(TSBBuiltInSymmetricCryptoMode Mode)
    {
        // No algorithm check here; the key size defaults to 16 bytes.
        super(Mode);
        FKey = new int[33][4];
        FKeySize = 16;
        FBlockSize = 16;
    }

    /**
     * These plain-named forms forward cls unchanged to the base class; only the Configuration
     * variant declares ClassNotFoundException.
     */
    protected static boolean isAlgorithmSupported(Class cls, int Algorithm) { return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, Algorithm); }
    protected static boolean isAlgorithmSupported(Class cls, int Algorithm, int BlockLen) { return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, Algorithm, BlockLen); }
    protected static boolean isAlgorithmSupported(Class cls, byte[] Configuration) { return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, Configuration); }
    protected static void getDefaultKeyAndBlockLengths(Class cls, int Algorithm, int[] KeyLength, int[] BlockLength) { TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, Algorithm, KeyLength, BlockLength); }
    protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] Configuration, int[] KeyLength, int[] BlockLength) throws ClassNotFoundException { TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, Configuration, KeyLength, BlockLength); }

    public static TElBuiltInSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
    {
        return new TElBuiltInSerpentSymmetricCrypto(Algorithm, Mode);
    }

    // dispatches to create__fpcvirtualclassmethod__ of the given class through reflection
    public static TElBuiltInSerpentSymmetricCrypto create(Class cls, int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
    {
        // The lookup signature lists Class first, mirroring the create__fpcvirtualclassmethod__
        // parameter list, while invoke supplies only Algorithm and Mode; the bound procedure is
        // deep-copied into the fresh holder before use.
        CreateIntProcVar createProc = new CreateIntProcVar();
        new CreateIntProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
        return createProc.invoke(Algorithm, Mode);
    }

    public static TElBuiltInSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] Configuration, TSBBuiltInSymmetricCryptoMode Mode)
    {
        return new TElBuiltInSerpentSymmetricCrypto(Configuration, Mode);
    }

    public static TElBuiltInSerpentSymmetricCrypto create(Class cls, byte[] Configuration, TSBBuiltInSymmetricCryptoMode Mode) throws ClassNotFoundException
    {
        CreateBytesProcVar createProc = new CreateBytesProcVar();
        // Class.forName("[B") resolves to byte[].class, which is why this overload declares
        // ClassNotFoundException.
        new CreateBytesProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
        return createProc.invoke(Configuration, Mode);
    }

    public static TElBuiltInSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBBuiltInSymmetricCryptoMode Mode)
    {
        return new TElBuiltInSerpentSymmetricCrypto(Mode);
    }

    public static TElBuiltInSerpentSymmetricCrypto create(Class cls, TSBBuiltInSymmetricCryptoMode Mode)
    {
        CreateModeProcVar createProc = new CreateModeProcVar();
        // Same reflective pattern as the other create overloads, with a signature of just Class
        // and mode.
        new CreateModeProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(createProc);
        return createProc.invoke(Mode);
    }

    protected static boolean streamCipher(Class cls) {  return TElBuiltInSymmetricCrypto.streamCipher(cls); }
    public static void fpc_init_typed_consts_helper() {}

    private static final class CreateIntProcVar extends FpcBaseProcVarType
    {
        public CreateIntProcVar(Object target, String methodName, Class[] paramTypes) { super(target, methodName, paramTypes); }
        public CreateIntProcVar(TMethod method) { super(method); }
        public CreateIntProcVar() {}
        public final TElBuiltInSerpentSymmetricCrypto invoke(int Algorithm, TSBBuiltInSymmetricCryptoMode Mode)
        {
            // Boxes the arguments into an Object array for the reflective call and casts the
            // untyped result back to this class.
            return (TElBuiltInSerpentSymmetricCrypto) invokeObjectFunc(new Object[]{Algorithm, Mode});
        }
    }

    private static final class CreateBytesProcVar extends FpcBaseProcVarType
    {
        public CreateBytesProcVar(Object target, String methodName, Class[] paramTypes) { super(target, methodName, paramTypes); }
        public CreateBytesProcVar(TMethod method) { super(method); }
        public CreateBytesProcVar() {}
        public final TElBuiltInSerpentSymmetricCrypto invoke(byte[] Configuration, TSBBuiltInSymmetricCryptoMode Mode)
        {
            // The byte array is placed into the argument array as a single element, so the
            // Configuration bytes reach the target intact.
            return (TElBuiltInSerpentSymmetricCrypto) invokeObjectFunc(new Object[]{Configuration, Mode});
        }
    }

    private static final class CreateModeProcVar extends FpcBaseProcVarType
    {
        public CreateModeProcVar(Object target, String methodName, Class[] paramTypes) { super(target, methodName, paramTypes); }
        public CreateModeProcVar(TMethod method) { super(method); }
        public CreateModeProcVar() {}
        public final TElBuiltInSerpentSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode Mode)
        {
            // Only Mode is passed to the reflective call, matching the one-argument constructor
            // reached through create__fpcvirtualclassmethod__.
            return (TElBuiltInSerpentSymmetricCrypto) invokeObjectFunc(new Object[]{Mode});
        }
    }
}
