/*
 * Wraps ChaCha20 with Poly1305 authenticated encryption as a built-in stream cipher for the
 * symmetric crypto framework. Each encrypt or decrypt call copies the requested slice into a
 * scratch array and passes it to SBChaCha20 together with the 32-byte key, the nonce, the
 * additional data, the Poly1305 mode and the 16-byte tag field; the result is then written into
 * the caller's output array. The AAD, the tag and the Poly1305 mode are instance state that both
 * directions read at call time, so they must be set before the block calls that depend on them.
 * Static class methods report the supported algorithm, mode, OID and sizes. The create methods
 * build instances by reflection through small procedure-variable wrappers.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

// Encrypt / decrypt using AEAD ChaCha20 + Poly1305.
public class TElBuiltInAEADChaCha20Poly1305SymmetricCrypto extends TElBuiltInSymmetricCrypto 
{
    /**
     * Additional authenticated data handed to every encrypt and decrypt call; the three mode
     * constructors start it as an empty array.
     */
    protected byte[] FAAD;
    /**
     * Tag buffer passed to SBChaCha20 on each call; this class only copies bytes into and out of
     * it and never replaces the array.
     */
    protected byte[] FTag = new byte[16];
    
    // Current Poly1305 mode.
    protected TSBPoly1305Mode FPoly1305Mode;
    
    // Nothing to expand; the AEAD routines use the key material directly.
    @Override
    protected void expandKeyForEncryption() 
    {
    }
    
    /**
     * Decryption needs no schedule either, because each block call reads the key from FKeyMaterial
     * again.
     */
    @Override
    protected void expandKeyForDecryption() 
    {
    }
    
    /**
     * Encrypts len bytes of buffer starting at index and writes them to bufferphase[0] starting at
     * aoffset, using the AAD, Poly1305 mode and FTag as they are at call time.
     */
    @Override
    protected void encryptStreamBlock(byte[] buffer, int index, byte[][] bufferphase, int aoffset, int len) 
    {
        // Both scratch arrays start out empty, so the finally block always has non-null arrays to
        // release, even when allocating len bytes throws, as it does for a negative len.
        byte[]  tempInput = new byte[0];
        byte[]  tempOutput = new byte[0];
        
        try
        {
            tempInput = new byte[len];
            tempOutput = new byte[len];
            // Only the slice is copied: with index 4 and len 10, bytes 4 through 13 of buffer
            // become tempInput.
            SBUtils.sbMove(buffer, index, tempInput, 0, len);
            // The array returned by aeadEncrypt replaces the one allocated above, and the finally
            // block releases the returned array.
            tempOutput = SBChaCha20.aeadEncrypt(FKeyMaterial.getValue(), FNonce, tempInput, len, FAAD, FPoly1305Mode, FTag);
            // bufferphase[0] must have room for aoffset + len bytes, or sbMove fails after
            // encryption has already run.
            SBUtils.sbMove(tempOutput, 0, bufferphase[0], aoffset, len);
        }
        finally 
        {
            {
                // The scratch arrays go through one-element holder arrays because releaseArrays
                // takes its arguments in that by-reference form.
                byte[][] inputRef = new byte[1][];
                inputRef[0] = tempInput;
                byte[][] outputRef = new byte[1][];
                outputRef[0] = tempOutput;
                SBUtils.releaseArrays(inputRef, outputRef);
            }
        }
    }
    
    /**
     * Mirrors encryptStreamBlock, but aeadDecrypt also reports whether it succeeded, and that
     * result decides whether any output is written.
     */
    @Override
    protected void decryptStreamBlock(byte[] buffer, int index, byte[][] bufferphase, int aoffset, int len) 
    {
        byte[]  tempInput = new byte[0];
        byte[]  tempOutput = new byte[0];
        
        try
        {
            tempInput = new byte[len];
            tempOutput = new byte[len];
            SBUtils.sbMove(buffer, index, tempInput, 0, len);
            // aeadDecrypt returns its plaintext through this holder, so tempOutput is reloaded
            // from it before the copy and before the release.
            byte[][] decryptedRef = new byte[1][];
            decryptedRef[0] = tempOutput;
            boolean decrypted = SBChaCha20.aeadDecrypt(FKeyMaterial.getValue(), FNonce, tempInput, len, FAAD, FTag, FPoly1305Mode, decryptedRef);
            tempOutput = decryptedRef[0];
            // On failure, error 88074 is raised before anything is copied, so the caller's output
            // array is left unchanged; the finally block still releases both scratch arrays.
            if(!decrypted)
            {
                throw new EElSymmetricCryptoError(88074, "Decryption failed");
            }
            
            SBUtils.sbMove(tempOutput, 0, bufferphase[0], aoffset, len);
        }
        finally 
        {
            {
                byte[][] inputRef = new byte[1][];
                inputRef[0] = tempInput;
                byte[][] outputRef = new byte[1][];
                outputRef[0] = tempOutput;
                SBUtils.releaseArrays(inputRef, outputRef);
            }
        }
    }
    
    // Authenticated Additional Data.
    public final byte[] getAAD()
    {
        byte[] iAAD = new byte[0];
        
        iAAD = FAAD;
        return iAAD;
    }
    
    /**
     * The new AAD takes effect on the next block call, because both directions read FAAD at the
     * moment they run.
     */
    public final void setAAD(byte[] iAAD)
    {
        FAAD = SBUtils.cloneArray(iAAD);
    }
    
    // Authentication tag (16 bytes).
    public final byte[] getTag()
    {
        // Builds a fresh 16-byte array on each call; masking with 0xFF and then casting back keeps
        // every byte value, so the loop is a plain copy of FTag.
        byte[] iTag = new byte[16];
        
        ;
        {
            int vtmp0 = 15;
            int vtmp1 = 0;
            for (int i = vtmp1; i <= vtmp0; i++)
            {
                iTag[i] = (byte)(FTag[i] & 0xFF);
            }
        }
        return iTag;
    }
    
    /**
     * iTag needs at least 16 bytes. A shorter array throws ArrayIndexOutOfBoundsException after
     * the earlier bytes have already been written, and bytes past index 15 are ignored.
     */
    public final void setTag(byte[] iTag)
    {
        ;
        {
            int vtmp2 = 15;
            int vtmp3 = 0;
            for (int i = vtmp3; i <= vtmp2; i++)
            {
                FTag[i] = (byte)(iTag[i] & 0xFF);
            }
        }
    }
    
    /**
     * Accepts only 32-byte keys, and a null key value counts as length 0. A 16-byte key raises
     * error 88070 before super.setKeyMaterial runs, so the previous key material stays in place.
     */
    @Override
    public void setKeyMaterial(TElCustomCryptoKey value) 
    {
        byte[] akey = value.getValue();
        if((akey != null ? akey.length : 0) != 32)
        {
            throw new EElSymmetricCryptoError(88070, "Invalid key material");
        }
        
        super.setKeyMaterial(value);
    }
    
    /**
     * Class-specific answer to the stream-cipher query; it is always true.
     */
    protected static boolean streamCipher__fpcvirtualclassmethod__(Class classref)
    {
        boolean Result = false;
        Result = true;
        return Result;
    }
    
    /**
     * True only for algorithm code 28708.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classref, int Algorithm)
    {
        boolean Result = false;
        Result = Algorithm == 28708;
        return Result;
    }
    
    /**
     * Both values must match: algorithm 28708 with any mode other than 29462 gives false.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classref, int Algorithm, int Mode)
    {
        boolean Result = false;
        Result = (Algorithm == 28708) && (Mode == 29462);
        return Result;
    }
    
    /**
     * Matches only when SBUtils.compareContent finds the OID equal to the SB_OID_CHACHA20_ELDOS
     * constant.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classref, byte[] OID)
    {
        boolean Result = false;
        Result = SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_CHACHA20_ELDOS));
        return Result;
    }
    
    /**
     * Results are returned in element 0 of the caller's arrays, which must each have at least one
     * element. The values are 32 and 16 whatever Algorithm is.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classref, int Algorithm, int[] DefaultKeyLength, int[] DefaultBlockSize)
    {
        DefaultKeyLength[0] = 32;
        DefaultBlockSize[0] = 16;
    }
    
    /**
     * The OID is not inspected; the same 32 and 16 are written for any input.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classref, byte[] OID, int[] DefaultKeyLength, int[] DefaultBlockSize)
    {
        DefaultKeyLength[0] = 32;
        DefaultBlockSize[0] = 16;
    }
    
    /**
     * The fields are assigned after super(Mode), so these values replace whatever the base
     * constructor left. Key size 32 and block size 16 match the defaults the class methods report.
     */
    public  TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(int KeySize, TSBBuiltInSymmetricCryptoMode Mode)
    {
        super(Mode);
        
        FMode = Mode;
        FKeySize = 32;
        FBlockSize = 16;
        FAAD = SBUtils.emptyArray();
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }
    
    public TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(byte[] Key, TSBBuiltInSymmetricCryptoMode Mode)
    {
        super(Mode);
        
        FMode = Mode;
        FKeySize = 32;
        FBlockSize = 16;
        FAAD = SBUtils.emptyArray();
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }
    
    public TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(TSBBuiltInSymmetricCryptoMode Mode)
    {
        super(Mode);
        
        FMode = Mode;
        FKeySize = 32;
        FBlockSize = 16;
        FAAD = SBUtils.emptyArray();
        FPoly1305Mode = TSBPoly1305Mode.pmDefault;
    }
    
    /**
     * Releases the AAD through a holder and stores back whatever releaseArray leaves in it before
     * the base teardown runs; FTag is not released here.
     */
    @Override
    public void Destroy()
    {
        byte[][] aadRef = new byte[1][];
        aadRef[0] = FAAD;
        SBUtils.releaseArray(aadRef);
        FAAD = aadRef[0];
        super.Destroy();
    }
    
    // Poly1305 mode of operation. Defaults to pmDefault.
    public TSBPoly1305Mode getPoly1305Mode()
    {
        TSBPoly1305Mode result = TSBPoly1305Mode.pmDefault;
        result = FPoly1305Mode;
        return result;
    }
    
    /**
     * The block methods read this mode at each call, so a change applies from the next encrypt or
     * decrypt onward.
     */
    public void setPoly1305Mode(TSBPoly1305Mode value)
    {
        FPoly1305Mode = value;
    }
    
    public TElBuiltInAEADChaCha20Poly1305SymmetricCrypto()
    {
        super();
    }
    
    /**
     * This and the following plain static methods pass classref unchanged to the base-class static
     * method of the same name.
     */
    protected static boolean streamCipher(Class classref)
    {
        return TElBuiltInSymmetricCrypto.streamCipher(classref);
    }
    
    protected static boolean isAlgorithmSupported(Class classref, int Algorithm)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(classref, Algorithm);
    }
    
    protected static boolean isAlgorithmSupported(Class classref, int Algorithm, int Mode)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(classref, Algorithm, Mode);
    }
    
    protected static boolean isAlgorithmSupported(Class classref, byte[] oid)
    {
        return TElBuiltInSymmetricCrypto.isAlgorithmSupported(classref, oid);
    }
    
    protected static void getDefaultKeyAndBlockLengths(Class classref, int Algorithm, int[] DefaultKeyLength, int[] DefaultBlockSize)
    {
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(classref, Algorithm, DefaultKeyLength, DefaultBlockSize);
    }
    
    protected static void getDefaultKeyAndBlockLengths(Class classref, byte[] oid, int[] DefaultKeyLength, int[] DefaultBlockSize) throws ClassNotFoundException
    {
        TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(classref, oid, DefaultKeyLength, DefaultBlockSize);
    }
    
    /**
     * Class-specific factory that create locates by name and parameter types.
     */
    public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class classref, int KeySize, TSBBuiltInSymmetricCryptoMode Mode)
    {
        TElBuiltInAEADChaCha20Poly1305SymmetricCrypto Result = null;
        Result = new TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(KeySize, Mode);
        return Result;
    }
    
    // Dispatches to the class-specific create__fpcvirtualclassmethod__ by reflection.
    public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create(Class classref, int KeySize, TSBBuiltInSymmetricCryptoMode Mode)
    {
        CreateIntModeProcVar proc = new CreateIntModeProcVar();
        Class[] parameterTypes = new Class[3];
        parameterTypes[0] = Class.class;
        parameterTypes[1] = int.class;
        parameterTypes[2] = TSBBuiltInSymmetricCryptoMode.class;
        // A wrapper bound to classref's create__fpcvirtualclassmethod__ with parameter types
        // (Class, int, mode) is deep-copied into proc, which then runs it with the caller's
        // arguments.
        new CreateIntModeProcVar(classref, "create__fpcvirtualclassmethod__", parameterTypes).fpcDeepCopy(proc);
        return proc.invoke(KeySize, Mode);
    }
    
    public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class classref, byte[] Key, TSBBuiltInSymmetricCryptoMode Mode)
    {
        TElBuiltInAEADChaCha20Poly1305SymmetricCrypto Result = null;
        Result = new TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(Key, Mode);
        return Result;
    }
    
    public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create(Class classref, byte[] Key, TSBBuiltInSymmetricCryptoMode Mode) throws ClassNotFoundException
    {
        CreateBytesModeProcVar proc = new CreateBytesModeProcVar();
        Class[] parameterTypes = new Class[3];
        parameterTypes[0] = Class.class;
        // "[B" is the JVM name of byte[]; this lookup is why the method declares
        // ClassNotFoundException.
        parameterTypes[1] = Class.forName("[B");
        parameterTypes[2] = TSBBuiltInSymmetricCryptoMode.class;
        new CreateBytesModeProcVar(classref, "create__fpcvirtualclassmethod__", parameterTypes).fpcDeepCopy(proc);
        return proc.invoke(Key, Mode);
    }
    
    public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create__fpcvirtualclassmethod__(Class classref, TSBBuiltInSymmetricCryptoMode Mode)
    {
        TElBuiltInAEADChaCha20Poly1305SymmetricCrypto Result = null;
        Result = new TElBuiltInAEADChaCha20Poly1305SymmetricCrypto(Mode);
        return Result;
    }
    
    public static TElBuiltInAEADChaCha20Poly1305SymmetricCrypto create(Class classref, TSBBuiltInSymmetricCryptoMode Mode)
    {
        CreateModeProcVar proc = new CreateModeProcVar();
        Class[] parameterTypes = new Class[2];
        parameterTypes[0] = Class.class;
        parameterTypes[1] = TSBBuiltInSymmetricCryptoMode.class;
        // Same lookup as the other create overloads, using the two-parameter (Class, mode) factory
        // signature.
        new CreateModeProcVar(classref, "create__fpcvirtualclassmethod__", parameterTypes).fpcDeepCopy(proc);
        return proc.invoke(Mode);
    }
    
    static 
    {
        // Runs the typed-constant initialiser when the class loads; the helper has an empty body.
        fpc_init_typed_consts_helper();
    }
    /**
     * Procedure-variable wrapper for the (KeySize, Mode) factory. invoke packs both values into an
     * Object array and casts whatever invokeObjectFunc returns to this class.
     */
    private static final class CreateIntModeProcVar extends FpcBaseProcVarType
    {
        public CreateIntModeProcVar(Object aself, String amethod, Class[] parameterTypes)
        {
            super(aself, amethod, parameterTypes);
        }
        
        public CreateIntModeProcVar(TMethod aproc)
        {
            super(aproc);
        }
        
        public CreateIntModeProcVar()
        { }
        
        public final TElBuiltInAEADChaCha20Poly1305SymmetricCrypto invoke(int KeySize, TSBBuiltInSymmetricCryptoMode Mode)
        {
            TElBuiltInAEADChaCha20Poly1305SymmetricCrypto result = null;
            Object[] args = new Object[2];
            args[0] = KeySize;
            args[1] = Mode;
            result = (TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)(invokeObjectFunc(args));
            return result;
        }
    }
    
    /**
     * Wrapper for the (Key, Mode) factory. It works like CreateIntModeProcVar, except that the
     * byte array is passed through unchanged as the first argument.
     */
    private static final class CreateBytesModeProcVar extends FpcBaseProcVarType
    {
        public CreateBytesModeProcVar(Object aself, String amethod, Class[] parameterTypes)
        {
            super(aself, amethod, parameterTypes);
        }
        
        public CreateBytesModeProcVar(TMethod aproc)
        {
            super(aproc);
        }
        
        public CreateBytesModeProcVar()
        { }
        
        public final TElBuiltInAEADChaCha20Poly1305SymmetricCrypto invoke(byte[] Key, TSBBuiltInSymmetricCryptoMode Mode)
        {
            TElBuiltInAEADChaCha20Poly1305SymmetricCrypto result = null;
            Object[] args = new Object[2];
            args[0] = Key;
            args[1] = Mode;
            result = (TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)(invokeObjectFunc(args));
            return result;
        }
    }
    
    /**
     * Wrapper for the Mode-only factory; invoke passes a one-element argument array.
     */
    private static final class CreateModeProcVar extends FpcBaseProcVarType
    {
        public CreateModeProcVar(Object aself, String amethod, Class[] parameterTypes)
        {
            super(aself, amethod, parameterTypes);
        }
        
        public CreateModeProcVar(TMethod aproc)
        {
            super(aproc);
        }
        
        public CreateModeProcVar()
        { }
        
        public final TElBuiltInAEADChaCha20Poly1305SymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode Mode)
        {
            TElBuiltInAEADChaCha20Poly1305SymmetricCrypto result = null;
            Object[] args = new Object[1];
            args[0] = Mode;
            result = (TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)(invokeObjectFunc(args));
            return result;
        }
    }
    
    /**
     * Called from the static initialiser; it does nothing in this class.
     */
    public static void fpc_init_typed_consts_helper()
    { }
    
}
