/*
 * Runs AES encryption and decryption by handing buffers, an expanded key schedule and the IV to
 * native routines on the JNI class, one routine per mode and feedback width. Each internalEncrypt
 * or internalDecrypt method names one JNI routine in a TSBAESOperation, passes the caller's output
 * array through a one-element holder, and calls internalCallAES. internalCallAES reads the
 * inherited FKeySize, FKey128, FKey192, FKey256, FVector and FBlockSize, makes the native call,
 * and copies the result back into the output array. The static class methods forward to
 * TElBuiltInAESSymmetricCrypto. The create methods build instances either directly or through
 * small proc-var wrappers that invoke a named factory method on a given class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 *
 * AES symmetric encryption/decryption module whose block operations are carried out
 * by native AES-NI routines reached through JNI.
 *
 */
class TElBuiltInAESNISymmetricCrypto extends TElBuiltInAESSymmetricCrypto 
{

    /**
     * Shared path for every mode: wraps input, output, key and IV as JNI pointers, invokes the
     * given native operation once over length bytes, then copies the produced bytes into
     * output[0]. The output pointer is built from a converted copy of output[0], so the result has
     * to be read back from that pointer afterwards.
     */
    protected final void internalCallAES(TSBAESOperation operation, byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        byte[] aesKey = new byte[0];

        // The input pointer carries inputOffset, so the native routine reads starting at that
        // position rather than at index 0.
        JNI.Pointer pInput = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(input), inputOffset);
        // The output pointer is built the same way, positioned at outputOffset in a converted copy
        // of output[0].
        JNI.Pointer pOutput = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(output[0]), outputOffset);

        // copy the expanded key schedule matching the key size; other sizes leave the key empty
        switch (FKeySize) {
            case 16: {
                // Sizes the buffer to the number of schedule bytes kept for this key length and
                // copies them. For example, FKeySize 16 gives a 176-byte array filled from
                // FKey128, and FKeySize 24 gives 216 bytes from FKey192.
                aesKey = (byte[])system.fpc_setlength_dynarr_generic(aesKey, new byte[176], false, true);
                SBUtils.sbMove(FKey128, 0, aesKey, 0, 176);
                break;
            }
            case 24: {
                aesKey = (byte[])system.fpc_setlength_dynarr_generic(aesKey, new byte[216], false, true);
                SBUtils.sbMove(FKey192, 0, aesKey, 0, 216);
                break;
            }
            case 32: {
                aesKey = (byte[])system.fpc_setlength_dynarr_generic(aesKey, new byte[256], false, true);
                SBUtils.sbMove(FKey256, 0, aesKey, 0, 256);
                break;
            }
        }
        // The key pointer always starts at index 0 of aesKey. Its length follows the switch above,
        // which is zero when FKeySize matched none of the cases.
        JNI.Pointer pKey = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(aesKey));
        // FVector is wrapped as it stands. The separate size below is what tells the native side
        // how many IV bytes there are.
        JNI.Pointer pIV = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(FVector));

        // A null IV is reported as size 0 instead of failing on .length, so modes with no IV still
        // reach the native call.
        int ivSize = FVector != null ? FVector.length : 0;
        // Argument order (IV, IV size, block size, key, key size, input, output, length) must
        // match the eight parameter types declared in each TSBAESOperation below: Pointer, long,
        // long, Pointer, long, Pointer, Pointer, long.
        operation.invoke(pIV, ivSize, FBlockSize, pKey, FKeySize, pInput, pOutput, length);

        // Copies length bytes from the start of the output pointer's content into output[0] at
        // outputOffset. output[0] therefore needs room for outputOffset + length bytes.
        SBUtils.sbMove(SBUtils.jByteArrayToByteArray(pOutput.getContent()), 0, output[0], outputOffset, length);
    }

    /**
     * Encrypts length bytes with the native encryptECB8 routine. Like every wrapper below, it
     * builds the operation fresh on each call, so the routine is looked up by name and the eight
     * parameter types every time.
     */
    protected void internalEncryptECB8(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fEncryptECB8 = new TSBAESOperation(JNI.class, "encryptECB8", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        // The holder stands in for output so internalCallAES writes through it. Its element is
        // copied back afterwards, so a replaced array would still reach the caller.
        byte[][] outputHolder = new byte[1][]; 
        // Initialises the holder's single slot before output[0] is placed in it.
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fEncryptECB8, input, inputOffset, outputHolder, outputOffset, length);
        // Publishes whatever array the holder ends up with back to the caller's output slot.
        output[0] = outputHolder[0];
    }

    /**
     * Same flow as internalEncryptECB8, bound to the native encryptECB16 routine.
     */
    protected void internalEncryptECB16(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fEncryptECB16 = new TSBAESOperation(JNI.class, "encryptECB16", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fEncryptECB16, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same holder-and-call flow, bound to encryptCBC8. The IV pointer from FVector goes to the
     * native side with its length.
     */
    protected void internalEncryptCBC8(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fEncryptCBC8 = new TSBAESOperation(JNI.class, "encryptCBC8", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fEncryptCBC8, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native encryptCBC16 routine.
     */
    protected void internalEncryptCBC16(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fEncryptCBC16 = new TSBAESOperation(JNI.class, "encryptCBC16", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fEncryptCBC16, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native encryptCTR8 routine.
     */
    protected void internalEncryptCTR8(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fEncryptCTR8 = new TSBAESOperation(JNI.class, "encryptCTR8", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fEncryptCTR8, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native encryptCTR16 routine.
     */
    protected void internalEncryptCTR16(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fEncryptCTR16 = new TSBAESOperation(JNI.class, "encryptCTR16", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fEncryptCTR16, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native encryptCFB88 routine.
     */
    protected void internalEncryptCFB88(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fEncryptCFB88 = new TSBAESOperation(JNI.class, "encryptCFB88", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fEncryptCFB88, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native encryptCFB816 routine.
     */
    protected void internalEncryptCFB816(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fEncryptCFB816 = new TSBAESOperation(JNI.class, "encryptCFB816", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fEncryptCFB816, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to encryptGCM. Only the IV, key, input, output and length are passed; no
     * other values go to the native routine.
     */
    protected void internalEncryptGCM(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fEncryptGCM = new TSBAESOperation(JNI.class, "encryptGCM", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fEncryptGCM, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to encryptCCM, with the same eight-argument call as every other mode here.
     */
    protected void internalEncryptCCM(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fEncryptCCM = new TSBAESOperation(JNI.class, "encryptCCM", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fEncryptCCM, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Decryption counterpart of internalEncryptECB8, bound to the native decryptECB8 routine. The
     * key schedule is chosen by FKeySize exactly as for encryption.
     */
    protected void internalDecryptECB8(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fDecryptECB8 = new TSBAESOperation(JNI.class, "decryptECB8", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fDecryptECB8, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native decryptECB16 routine.
     */
    protected void internalDecryptECB16(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fDecryptECB16 = new TSBAESOperation(JNI.class, "decryptECB16", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fDecryptECB16, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native decryptCBC8 routine.
     */
    protected void internalDecryptCBC8(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fDecryptCBC8 = new TSBAESOperation(JNI.class, "decryptCBC8", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fDecryptCBC8, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native decryptCBC16 routine.
     */
    protected void internalDecryptCBC16(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fDecryptCBC16 = new TSBAESOperation(JNI.class, "decryptCBC16", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fDecryptCBC16, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native decryptCFB88 routine.
     */
    protected void internalDecryptCFB88(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fDecryptCFB88 = new TSBAESOperation(JNI.class, "decryptCFB88", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fDecryptCFB88, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native decryptCFB816 routine.
     */
    protected void internalDecryptCFB816(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fDecryptCFB816 = new TSBAESOperation(JNI.class, "decryptCFB816", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fDecryptCFB816, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native decryptGCM routine.
     */
    protected void internalDecryptGCM(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fDecryptGCM = new TSBAESOperation(JNI.class, "decryptGCM", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fDecryptGCM, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Same flow, bound to the native decryptCCM routine.
     */
    protected void internalDecryptCCM(byte[] input, int inputOffset, byte[][] output, int outputOffset, int length) {
        TSBAESOperation fDecryptCCM = new TSBAESOperation(JNI.class, "decryptCCM", new Class[]{ JNI.Pointer.class, Long.TYPE, Long.TYPE, JNI.Pointer.class, Long.TYPE, JNI.Pointer.class, JNI.Pointer.class, Long.TYPE });

        byte[][] outputHolder = new byte[1][]; 
        system.fpc_initialize_array_dynarr(outputHolder, 0);
        
        outputHolder[0] = output[0];
        internalCallAES(fDecryptCCM, input, inputOffset, outputHolder, outputOffset, length);
        output[0] = outputHolder[0];
    }

    /**
     * Returns the parent AES class's answer unchanged for this key and block size, passing cls
     * through.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
        Class cls,
        int keySize,
        int blockSize) {
        return TElBuiltInAESSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, keySize, blockSize);
    }

    /**
     * Forwards the key-size-only check to the parent class.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
        Class cls,
        int keySize) {
        return TElBuiltInAESSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, keySize);
    }

    /**
     * Forwards the check for a concrete key array to the parent class, which decides from the
     * bytes given.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
        Class cls,
        byte[] key) {
        return TElBuiltInAESSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, key);
    }

    /**
     * Copies the caller's current values into fresh one-element holders, lets the parent fill
     * them, then writes both results back. The caller's arrays end up holding the parent's values.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
        Class cls,
        int keySize,
        int[] keyLength,
        int[] blockLength) {
        int[] keyLengthHolder = new int[1]; 
        keyLengthHolder[0] = keyLength[0];
        int[] blockLengthHolder = new int[1]; 
        blockLengthHolder[0] = blockLength[0];
        TElBuiltInAESSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, keySize, keyLengthHolder, blockLengthHolder);
        keyLength[0] = keyLengthHolder[0];
        blockLength[0] = blockLengthHolder[0];
    }

    /**
     * Same copy-in, copy-out pattern as the key-size variant, but the parent works from the key
     * bytes instead of a size.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
        Class cls,
        byte[] key,
        int[] keyLength,
        int[] blockLength) {
        int[] keyLengthHolder = new int[1]; 
        keyLengthHolder[0] = keyLength[0];
        int[] blockLengthHolder = new int[1]; 
        blockLengthHolder[0] = blockLength[0];
        TElBuiltInAESSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, key, keyLengthHolder, blockLengthHolder);
        keyLength[0] = keyLengthHolder[0];
        blockLength[0] = blockLengthHolder[0];
    }

	/**
	 * Creates an instance of
	 * <code>TElBuiltInAESNISymmetricCrypto</code> for the given key size and mode.
	 *
	 * @param algorithmKeySize The key size passed to the base class.
	 * @param algorithmMode encryption/decryption algorithm (see <i>TSBBuiltInSymmetricCryptoMode</i>).
	 */
    public TElBuiltInAESNISymmetricCrypto(int algorithmKeySize,
        TSBBuiltInSymmetricCryptoMode algorithmMode) {
        // All setup, including key size and mode, is done by the AES parent constructor.
        super(algorithmKeySize, algorithmMode);
    }

	/**
	 * Creates an instance of
	 * <code>TElBuiltInAESNISymmetricCrypto</code> with the given <code>KeyValue</code> as an encryption key.
	 *
	 * @param keyValue Key value to be used to contruct the class.
	 * @param algorithmMode encryption/decryption algorithm (see <i>TSBBuiltInSymmetricCryptoMode</i>).
	 */
    public TElBuiltInAESNISymmetricCrypto(byte[] keyValue,
        TSBBuiltInSymmetricCryptoMode algorithmMode) {
        // The key bytes go straight to the parent constructor, which sets the key state that
        // internalCallAES later reads.
        super(keyValue, algorithmMode);
    }

    public TElBuiltInAESNISymmetricCrypto(
        TSBBuiltInSymmetricCryptoMode algorithmMode) {
        // Mode-only construction; no key is supplied here.
        super(algorithmMode);
    }

    /**
     * Forwards to the parent's stream-cipher answer for cls.
     */
    protected static boolean streamCipher__fpcvirtualclassmethod__(Class cls) {
        return TElBuiltInAESSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(cls);
    }

    public TElBuiltInAESNISymmetricCrypto() {
        // No-argument construction, left wholly to the parent.
        super();
    }

    /**
     * Plain-named form of the support check, delegating to the parent's plain-named method.
     */
    protected static boolean isAlgorithmSupported(
        Class cls,
        int keySize,
        int blockSize) {
        return TElBuiltInAESSymmetricCrypto.isAlgorithmSupported(cls, keySize, blockSize);
    }

    /**
     * Plain-named key-size check, delegated to the parent.
     */
    protected static boolean isAlgorithmSupported(
        Class cls,
        int keySize) {
        return TElBuiltInAESSymmetricCrypto.isAlgorithmSupported(cls, keySize);
    }

    /**
     * Plain-named key-bytes check, delegated to the parent.
     */
    protected static boolean isAlgorithmSupported(
        Class cls,
        byte[] key) {
        return TElBuiltInAESSymmetricCrypto.isAlgorithmSupported(cls, key);
    }

    /**
     * Plain-named default-length lookup using the same holder copy-in and copy-out as above.
     */
    protected static void getDefaultKeyAndBlockLengths(
        Class cls,
        int keySize,
        int[] keyLength,
        int[] blockLength) {
        int[] keyLengthHolder = new int[1]; 
        keyLengthHolder[0] = keyLength[0];
        int[] blockLengthHolder = new int[1]; 
        blockLengthHolder[0] = blockLength[0];
        TElBuiltInAESSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, keySize, keyLengthHolder, blockLengthHolder);
        keyLength[0] = keyLengthHolder[0];
        blockLength[0] = blockLengthHolder[0];
    }

    /**
     * Key-bytes form of the lookup. It declares ClassNotFoundException because the parent method
     * it calls declares it.
     */
    protected static void getDefaultKeyAndBlockLengths(
        Class cls,
        byte[] key,
        int[] keyLength,
        int[] blockLength) throws ClassNotFoundException {
        int[] keyLengthHolder = new int[1]; 
        keyLengthHolder[0] = keyLength[0];
        int[] blockLengthHolder = new int[1]; 
        blockLengthHolder[0] = blockLength[0];
        TElBuiltInAESSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, key, keyLengthHolder, blockLengthHolder);
        keyLength[0] = keyLengthHolder[0];
        blockLength[0] = blockLengthHolder[0];
    }

	/**
	 * Creates an instance of
	 * <code>TElBuiltInAESNISymmetricCrypto</code> for the given key size and mode.
	 *
	 * @param algorithmKeySize The key size passed to the constructor.
	 * @param algorithmMode The mode in which algorithm must work.
	 */
    public static TElBuiltInAESNISymmetricCrypto create__fpcvirtualclassmethod__(
        Class cls,
        int algorithmKeySize,
        TSBBuiltInSymmetricCryptoMode algorithmMode) {
        // Always builds this class, whatever cls is.
        return new TElBuiltInAESNISymmetricCrypto(algorithmKeySize, algorithmMode);
    }

	/**
	 * Creates an instance of the class given by <code>cls</code>
	 * for the given key size and mode.
	 *
	 * @param algorithmKeySize The key size passed to the constructor.
	 * @param algorithmMode The mode in which algorithm must work.
	 */
    public static TElBuiltInAESNISymmetricCrypto create(
        Class cls,
        int algorithmKeySize,
        TSBBuiltInSymmetricCryptoMode algorithmMode) {
        // Wraps cls and the name create__fpcvirtualclassmethod__ with the (Class, int, mode)
        // parameter types, so the factory used is the one reached through cls rather than a fixed
        // constructor. The result is cast to TElBuiltInAESNISymmetricCrypto inside invoke, so a
        // factory returning another type fails with ClassCastException.
        CreateKeySizeProcVar tmp = new CreateKeySizeProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{ Class.class, int.class, TSBBuiltInSymmetricCryptoMode.class });
        return tmp.invoke(algorithmKeySize, algorithmMode);
    }

	/**
	 * Creates an instance of
	 * <code>TElBuiltInAESNISymmetricCrypto</code> with the given <code>KeyValue</code> as an encryption key.
	 *
	 * @param keyValue The key value to be used.
	 * @param algorithmMode encryption/decryption algorithm (see <i>TSBBuiltInSymmetricCryptoMode</i>).
	 */
    public static TElBuiltInAESNISymmetricCrypto create__fpcvirtualclassmethod__(
        Class cls,
        byte[] keyValue,
        TSBBuiltInSymmetricCryptoMode algorithmMode) {
        // Direct construction from key bytes, ignoring cls.
        return new TElBuiltInAESNISymmetricCrypto(keyValue, algorithmMode);
    }

	/**
	 * Creates an instance of the class given by <code>cls</code>
	 * with the given <code>KeyValue</code> as an encryption key.
	 *
	 * @param keyValue The key value to be used.
	 * @param algorithmMode encryption/decryption algorithm (see <i>TSBBuiltInSymmetricCryptoMode</i>).
	 */
    public static TElBuiltInAESNISymmetricCrypto create(
        Class cls,
        byte[] keyValue,
        TSBBuiltInSymmetricCryptoMode algorithmMode) throws ClassNotFoundException {
        // Class.forName("[B") yields byte[].class and is what makes this method declare
        // ClassNotFoundException. The wrapper then dispatches to the byte-array factory reached
        // through cls.
        CreateKeyBytesProcVar tmp = new CreateKeyBytesProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{ Class.class, Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class });
        return tmp.invoke(keyValue, algorithmMode);
    }

	/**
	 * Creates an instance of
	 * <code>TElBuiltInAESNISymmetricCrypto</code> in the given mode.
	 *
	 * @param algorithmMode encryption/decryption algorithm (see <i>TSBBuiltInSymmetricCryptoMode</i>).
	 */
    public static TElBuiltInAESNISymmetricCrypto create__fpcvirtualclassmethod__(
        Class cls,
        TSBBuiltInSymmetricCryptoMode algorithmMode) {
        // Direct mode-only construction, ignoring cls.
        return new TElBuiltInAESNISymmetricCrypto(algorithmMode);
    }

	/**
	 * Creates an instance of the class given by <code>cls</code> in the given mode.
	 *
	 * @param algorithmMode encryption/decryption algorithm (see <i>TSBBuiltInSymmetricCryptoMode</i>).
	 */
    public static TElBuiltInAESNISymmetricCrypto create(
        Class cls,
        TSBBuiltInSymmetricCryptoMode algorithmMode) {
        // Dispatches to the mode-only factory reached through cls, using the two declared
        // parameter types.
        CreateModeProcVar tmp = new CreateModeProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{ Class.class, TSBBuiltInSymmetricCryptoMode.class });
        return tmp.invoke(algorithmMode);
    }

    protected static boolean streamCipher(
        Class cls) {
        // Plain-named stream-cipher query, delegated to the parent.
        return TElBuiltInAESSymmetricCrypto.streamCipher(cls);
    }

    static {
        // Runs the helper once when the class is loaded. The helper below has an empty body, so
        // loading sets no constants.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Typed proc-var for the (key size, mode) factory. It exists so invoke returns the cast
     * instance instead of a raw Object.
     */
    private static final class CreateKeySizeProcVar extends FpcBaseProcVarType {

        /**
         * Binds the wrapper to a method name and parameter types on the given owner.
         */
        public CreateKeySizeProcVar(Object owner, String methodName, Class[] paramTypes) {
            super(owner, methodName, paramTypes);
        }

        /**
         * Builds the wrapper from an existing TMethod instead of a name lookup.
         */
        public CreateKeySizeProcVar(TMethod method) {
            super(method);
        }

        public CreateKeySizeProcVar() {
        }

        /**
         * Boxes the key size and mode in declaration order and passes them to invokeObjectFunc,
         * then casts the returned object.
         */
        public final TElBuiltInAESNISymmetricCrypto invoke(int algorithmKeySize, TSBBuiltInSymmetricCryptoMode algorithmMode) {
            Object[] params = null;
            params = new Object[]{ algorithmKeySize, algorithmMode };
            return (TElBuiltInAESNISymmetricCrypto)this.invokeObjectFunc(params);
        }
    }

    /**
     * Typed proc-var for the (key bytes, mode) factory.
     */
    private static final class CreateKeyBytesProcVar extends FpcBaseProcVarType {

        public CreateKeyBytesProcVar(Object owner, String methodName, Class[] paramTypes) {
            super(owner, methodName, paramTypes);
        }

        public CreateKeyBytesProcVar(TMethod method) {
            super(method);
        }

        public CreateKeyBytesProcVar() {
        }

        /**
         * Puts the key array and mode into the parameter array in that order. The array reference
         * itself is passed; no copy is made here.
         */
        public final TElBuiltInAESNISymmetricCrypto invoke(byte[] keyValue, TSBBuiltInSymmetricCryptoMode algorithmMode) {
            Object[] params = null;
            params = new Object[]{ keyValue, algorithmMode };
            return (TElBuiltInAESNISymmetricCrypto)this.invokeObjectFunc(params);
        }
    }

    /**
     * Typed proc-var for the mode-only factory.
     */
    private static final class CreateModeProcVar extends FpcBaseProcVarType {

        public CreateModeProcVar(Object owner, String methodName, Class[] paramTypes) {
            super(owner, methodName, paramTypes);
        }

        public CreateModeProcVar(TMethod method) {
            super(method);
        }

        public CreateModeProcVar() {
        }

        /**
         * Passes the single mode argument and casts the result to this class.
         */
        public final TElBuiltInAESNISymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode algorithmMode) {
            Object[] params = null;
            params = new Object[]{ algorithmMode };
            return (TElBuiltInAESNISymmetricCrypto)this.invokeObjectFunc(params);
        }
    }
}
