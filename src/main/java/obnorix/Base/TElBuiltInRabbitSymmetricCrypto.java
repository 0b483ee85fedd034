/*
 * Adapts the Rabbit cipher routines in SBRabbit to the block-oriented TElBuiltInSymmetricCrypto
 * interface, working in 16-byte units. Construction checks the algorithm code or OID and fixes key
 * and block size at 16 bytes. setKeyMaterial must run before any block call, since it validates
 * the key and IV and loads them into FContext. encryptBlock16 and decryptBlock16 pack four ints
 * into 16 bytes, pass them through the same rabbit_Cipher call on FContext, and unpack the result.
 * The static methods taking a class parameter answer capability questions and build instances by
 * looking up factory methods by name on a given class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

class TElBuiltInRabbitSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
    /**
     * Holds the state built by rabbit_Init and rabbit_IVInit and is passed to every rabbit_Cipher
     * call; rekeying works on this same object rather than replacing it.
     */
    protected Rabbit_Context FContext = new Rabbit_Context();

    @Override
    public void setKeyMaterial(TElCustomCryptoKey key)
    {
        // Key must be exactly 16 bytes, and a null value counts as length 0 and fails too. IV may
        // be absent (null or empty) or exactly 16 bytes, so an 8-byte IV, for example, is rejected
        // with 88070. Both checks run before FContext is touched, so a rejected key leaves the
        // previous state as it was.
        byte[] t = key.getValue();
        if ((t != null ? t.length : 0) != 16)
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        t = key.getIV();
        if (!(((t != null ? t.length : 0) == 0) || ((t != null ? t.length : 0) == 16)))
            throw new EElSymmetricCryptoError(88070, "Invalid key material");

        // Key setup runs first, and IV setup, when an IV was given, then runs on that state;
        // without an IV the context stays as key setup left it.
        SBRabbit.rabbit_Init(FContext, key.getValue());
        if ((key.getIV() != null ? key.getIV().length : 0) != 0)
            SBRabbit.rabbit_IVInit(FContext, key.getIV());

        // The base class receives the key only after FContext is ready.
        super.setKeyMaterial(key);
    }

    /**
     * Empty because all key setup already happens in setKeyMaterial; the same holds for the
     * decryption variant below.
     */
    @Override
    protected void expandKeyForEncryption()
    {

    }

    @Override
    protected void expandKeyForDecryption()
    {

    }

    /**
     * Each int array is a one-element in/out slot: the four words are read, run through
     * rabbit_Cipher as one 16-byte block, and written back in place.
     */
    @Override
    protected void encryptBlock16(int[] b0, int[] b1, int[] b2, int[] b3)
    {
        byte[] t = new byte[0];
        // Two fresh 16-byte buffers: in receives the packed words, and out receives the cipher
        // result.
        byte[] in = (byte[]) system.fpc_setlength_dynarr_generic(t, new byte[16], false, true);
        t = new byte[0];
        byte[] out = (byte[]) system.fpc_setlength_dynarr_generic(t, new byte[16], false, true);

        uIntsToBlock16(b0[0], b1[0], b2[0], b3[0], in);
        // rabbit_Cipher takes the output through a one-element holder and may replace the array,
        // so out is read back from the holder before unpacking.
        byte[][] out_ref = new byte[1][];
        out_ref[0] = out;
        SBRabbit.rabbit_Cipher(FContext, in, out_ref);
        out = out_ref[0];
        int[] b0_ref = new int[1];
        int[] b1_ref = new int[1];
        int[] b2_ref = new int[1];
        int[] b3_ref = new int[1];
        // Results go to local holders first and are copied into the caller's slots only after
        // unpacking finishes.
        blockToUints16(out, b0_ref, b1_ref, b2_ref, b3_ref);
        b0[0] = b0_ref[0];
        b1[0] = b1_ref[0];
        b2[0] = b2_ref[0];
        b3[0] = b3_ref[0];
        // Both temporary buffers are handed to releaseArray once the words have been copied out.
        byte[][] ByteOut_ref = new byte[1][];
        ByteOut_ref[0] = out;
        SBUtils.releaseArray(ByteOut_ref);
        out = ByteOut_ref[0];
        byte[][] ByteTemp_ref = new byte[1][];
        ByteTemp_ref[0] = in;
        SBUtils.releaseArray(ByteTemp_ref);
        in = ByteTemp_ref[0];
    }

    /**
     * Identical to encryptBlock16: the same rabbit_Cipher call serves both directions, as with any
     * keystream cipher such as Rabbit. Decryption therefore only restores plaintext when FContext
     * was keyed with the same key and IV and the blocks arrive in the same order.
     */
    @Override
    protected void decryptBlock16(int[] b0, int[] b1, int[] b2, int[] b3)
    {
        byte[] t = new byte[0];
        byte[] in = (byte[]) system.fpc_setlength_dynarr_generic(t, new byte[16], false, true);
        t = new byte[0];
        byte[] out = (byte[]) system.fpc_setlength_dynarr_generic(t, new byte[16], false, true);

        uIntsToBlock16(b0[0], b1[0], b2[0], b3[0], in);
        byte[][] out_ref = new byte[1][];
        out_ref[0] = out;
        SBRabbit.rabbit_Cipher(FContext, in, out_ref);
        out = out_ref[0];
        int[] b0_ref = new int[1];
        int[] b1_ref = new int[1];
        int[] b2_ref = new int[1];
        int[] b3_ref = new int[1];
        blockToUints16(out, b0_ref, b1_ref, b2_ref, b3_ref);
        b0[0] = b0_ref[0];
        b1[0] = b1_ref[0];
        b2[0] = b2_ref[0];
        b3[0] = b3_ref[0];
        byte[][] ByteOut_ref = new byte[1][];
        ByteOut_ref[0] = out;
        SBUtils.releaseArray(ByteOut_ref);
        out = ByteOut_ref[0];
        byte[][] ByteTemp_ref = new byte[1][];
        ByteTemp_ref[0] = in;
        SBUtils.releaseArray(ByteTemp_ref);
        in = ByteTemp_ref[0];
    }

    /**
     * Result starts true because Result1 is always 0; only algorithm code 28705 keeps it true, and
     * any other code returns false.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> pClass, int algorithm)
    {
        int Result1 = 0;
        boolean Result = Result1 == 0;
        switch (algorithm) {
            case 28705:
                break;
            default:
                Result = false;
                break;
        }
        return Result;
    }

    /**
     * Same test as the two-argument form; mode is not consulted, so any mode passes for code
     * 28705.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> pClass, int algorithm, int mode)
    {
        int Result1 = 0;
        boolean Result = Result1 == 0;
        switch (algorithm) {
            case 28705:
                break;
            default:
                Result = false;
                break;
        }
        return Result;
    }

    /**
     * Supported only when oid matches SB_OID_RABBIT byte for byte, as judged by compareContent.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> pClass, byte[] oid)
    {
        int Result1 = 0;
        boolean Result = Result1 == 0;
        Result = SBUtils.compareContent((oid), TByteArrayConst.assign_2(SBConstants.SB_OID_RABBIT));
        return Result;
    }

    /**
     * Both lengths are 16 whatever algorithm or oid is given; the oid overload below does the
     * same.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> pClass, int algorithm, int[] keySize, int[] blockSize)
    {
        keySize[0] = 16;
        blockSize[0] = 16;
    }

    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> pClass, byte[] oid, int[] keySize, int[] blockSize)
    {
        keySize[0] = 16;
        blockSize[0] = 16;
    }

    /**
     * The base constructor runs before validation. An unsupported code first builds the base with
     * cmDefault and then throws 88081 with the code in the message; for 28705 the caller's mode
     * goes through unchecked.
     */
    public TElBuiltInRabbitSymmetricCrypto(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        super(((!(algorithm == 28705)) ? (TSBBuiltInSymmetricCryptoMode.cmDefault) : (mode)));
        switch (algorithm) {
            case 28705:
                break;
            default:
                FContext = new Rabbit_Context();
                throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
        }
        FBlockSize = 16;
        FKeySize = 16;
    }

    /**
     * When oid matches, the base is built with cmCBC regardless of the mode argument. Mode is
     * checked afterwards, and only ordinals 0 and 2 pass; anything else throws 88076. A mismatched
     * oid throws 88081 with the oid in text form.
     */
    public TElBuiltInRabbitSymmetricCrypto(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
    {
        super((SBUtils.compareContent((oid), TByteArrayConst.assign_2(SBConstants.SB_OID_RABBIT)) ? (TSBBuiltInSymmetricCryptoMode.cmCBC) : (TSBBuiltInSymmetricCryptoMode.cmDefault)));
        if (!SBUtils.compareContent((oid), TByteArrayConst.assign_2(SBConstants.SB_OID_RABBIT)))
        {
            FContext = new Rabbit_Context();
            throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
        }
        switch (mode.fpcOrdinal()) {
            case 0:
            case 2:
                break;
            default:
                throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
        }
        // oid is stored only after every check has passed.
        FOID = oid;
        FBlockSize = 16;
        FKeySize = 16;
    }

    /**
     * Defers entirely to the base class's answer for this class.
     */
    protected static boolean streamCipher__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> pClass)
    {
        int Result1 = 0;
        return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(pClass);
    }

    /**
     * Callable wrapper that invokes a stored method with an algorithm code and mode and casts the
     * result; the two sibling classes below do the same for the oid and mode-only signatures.
     */
    private static final class __fpc_virtualclassmethod_pv_t1501 extends FpcBaseProcVarType
    {

        public __fpc_virtualclassmethod_pv_t1501(Object data, String mname, java.lang.Class<?>[] cargs)
        {
          super(data, mname, cargs);
        }
        public __fpc_virtualclassmethod_pv_t1501(TMethod method)
        {
          super(method);
        }
        public __fpc_virtualclassmethod_pv_t1501() { }
        public final TElBuiltInRabbitSymmetricCrypto invoke(int algorithm, TSBBuiltInSymmetricCryptoMode mode)
        {
        return (TElBuiltInRabbitSymmetricCrypto)invokeObjectFunc(new Object[]{ algorithm, mode });
        }
    }

    /**
     * Target that create looks up by name; it simply calls the matching constructor.
     */
    public static TElBuiltInRabbitSymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> pClass, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        TElBuiltInRabbitSymmetricCrypto Result = null;
        Result = new TElBuiltInRabbitSymmetricCrypto(algorithm, mode);
        return Result;
    }

    /**
     * Binds a wrapper to the method named create__fpcvirtualclassmethod__ with these parameter
     * types on class p, copies it into t with fpcDeepCopy, and invokes it. The returned instance
     * comes from whatever that lookup on p resolves to.
     */
    public static TElBuiltInRabbitSymmetricCrypto create(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> p, int algorithm, TSBBuiltInSymmetricCryptoMode mode)
    {
        __fpc_virtualclassmethod_pv_t1501 t = new __fpc_virtualclassmethod_pv_t1501();
        new __fpc_virtualclassmethod_pv_t1501(p, "create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(t);
        return t.invoke(algorithm, mode);
    }

    private static final class __fpc_virtualclassmethod_pv_t1511 extends FpcBaseProcVarType
    {

        public __fpc_virtualclassmethod_pv_t1511(Object data, String mname, java.lang.Class<?>[] cargs)
        {
          super(data, mname, cargs);
        }
        public __fpc_virtualclassmethod_pv_t1511(TMethod method)
        {
          super(method);
        }
        public __fpc_virtualclassmethod_pv_t1511() { }
        public final TElBuiltInRabbitSymmetricCrypto invoke(byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
        {
        return (TElBuiltInRabbitSymmetricCrypto)invokeObjectFunc(new Object[]{ oid, mode });
        }
    }

    public static TElBuiltInRabbitSymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> pClass, byte[] oid, TSBBuiltInSymmetricCryptoMode mode)
    {
        TElBuiltInRabbitSymmetricCrypto Result = null;
        Result = new TElBuiltInRabbitSymmetricCrypto(oid, mode);
        return Result;
    }

    public static TElBuiltInRabbitSymmetricCrypto create(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> p, byte[] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException
    {
        __fpc_virtualclassmethod_pv_t1511 t = new __fpc_virtualclassmethod_pv_t1511();
        // Class.forName("[B") names byte[], which is why this factory declares
        // ClassNotFoundException.
        new __fpc_virtualclassmethod_pv_t1511(p, "create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class, java.lang.Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(t);
        return t.invoke(oid, mode);
    }

    /**
     * No algorithm or mode checks run here; only the sizes are fixed.
     */
    public TElBuiltInRabbitSymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
    {
        super((mode));
        FBlockSize = 16;
        FKeySize = 16;
    }

    private static final class __fpc_virtualclassmethod_pv_t1521 extends FpcBaseProcVarType
    {

        public __fpc_virtualclassmethod_pv_t1521(Object data, String mname, java.lang.Class<?>[] cargs)
        {
          super(data, mname, cargs);
        }
        public __fpc_virtualclassmethod_pv_t1521(TMethod method)
        {
          super(method);
        }
        public __fpc_virtualclassmethod_pv_t1521() { }
        public final TElBuiltInRabbitSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode)
        {
        return (TElBuiltInRabbitSymmetricCrypto)invokeObjectFunc(new Object[]{ mode });
        }
    }

    public static TElBuiltInRabbitSymmetricCrypto create__fpcvirtualclassmethod__(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> pClass, TSBBuiltInSymmetricCryptoMode mode)
    {
        TElBuiltInRabbitSymmetricCrypto Result = null;
        Result = new TElBuiltInRabbitSymmetricCrypto(mode);
        return Result;
    }

    public static TElBuiltInRabbitSymmetricCrypto create(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> p, TSBBuiltInSymmetricCryptoMode mode)
    {
        __fpc_virtualclassmethod_pv_t1521 t = new __fpc_virtualclassmethod_pv_t1521();
        new __fpc_virtualclassmethod_pv_t1521(p, "create__fpcvirtualclassmethod__", new java.lang.Class[]{java.lang.Class.class, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(t);
        return t.invoke(mode);
    }

    /**
     * Sets no sizes; FContext comes from its field initializer.
     */
    public TElBuiltInRabbitSymmetricCrypto() {
    }

    /**
     * Forwards to the base class's method of the same name, passing type unchanged; the overloads
     * below do likewise.
     */
    protected static boolean isAlgorithmSupported(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> type, int algorithm) {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(type, algorithm);
    }

    protected static boolean isAlgorithmSupported(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> type, int algorithm, int mode) {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(type, algorithm, mode);
    }

    protected static boolean isAlgorithmSupported(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> type, byte[] oid) {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(type, oid);
    }

    /**
     * Copies the caller's values into fresh holders, lets the base method fill them, then copies
     * the results back into keySize and blockSize.
     */
    protected static void getDefaultKeyAndBlockLengths(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> type, int algorithm, int[] keySize, int[] blockSize) {
        int[] keySize_ref = new int[1];
        keySize_ref[0] = keySize[0];
        int[] blockSize_ref = new int[1];
        blockSize_ref[0] = blockSize[0];
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(type, algorithm, keySize_ref, blockSize_ref);
        keySize[0] = keySize_ref[0];
        blockSize[0] = blockSize_ref[0];
    }

    /**
     * Same copy-in, copy-out pattern for the oid form; ClassNotFoundException is passed on from
     * the base call.
     */
    protected static void getDefaultKeyAndBlockLengths(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> type, byte[] oid, int[] keySize, int[] blockSize) throws ClassNotFoundException {
        int[] keySize_ref = new int[1];
        keySize_ref[0] = keySize[0];
        int[] blockSize_ref = new int[1];
        blockSize_ref[0] = blockSize[0];
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(type, oid, keySize_ref, blockSize_ref);
        keySize[0] = keySize_ref[0];
        blockSize[0] = blockSize_ref[0];
    }

    protected static boolean streamCipher(java.lang.Class<? extends TElBuiltInRabbitSymmetricCrypto> type) {
        return TElBuiltInSymmetricCrypto.streamCipher(type);
    }


    /**
     * Has an empty body; the static block below calls it once when the class loads.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
