/*
 * Runs public key encryption, decryption, signing and verification over byte arrays or streams,
 * and leaves the actual cryptography to overridable Init/Update/Final steps. Each public wrapper
 * first checks a capability getter and the kind of key in FKeyMaterial, then clears the output
 * state with prepareForOperation and asks estimateOutputSize. It then calls the matching Init,
 * feeds the input to Update, and calls Final from a finally block. Output written through
 * writeToOutput collects in FOutput for the array variants or goes straight to FOutputStream for
 * the stream variants. Class-level name, description, algorithm and factory queries are dispatched
 * by method name to the static __fpcvirtualclassmethod__ forms of a given Class. In this class the
 * capability getters, every Init/Update/Final step and estimateOutputSize throw error 88067, so
 * the wrappers complete only where these are overridden.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * The output fields belong to the instance, so two operations run at once on one instance would
 * share FOutput and the stream fields.
 */
public class TElBuiltInPublicKeyCrypto extends TObject
{
    static {
        // Runs the empty typed-constant helper once, when the class loads.
        fpc_init_typed_consts_helper();
    }

    /**
     * Key checked by every public wrapper: getIsPublic for encrypt and both verify forms,
     * getIsSecret for decrypt and both sign forms. A null key fails with error 88098.
     */
    protected TElCustomCryptoKey FKeyMaterial;
    /**
     * Collects the bytes written by writeToOutput while FOutputIsStream is false; the array
     * wrappers measure it after Final, and encrypt, decrypt and verify also copy it out.
     */
    protected byte[] FOutput;
    /**
     * Destination for writeToOutput when FOutputIsStream is true. The stream wrappers set it only
     * after prepareForOperation, which clears it.
     */
    protected TElStream FOutputStream;
    /**
     * Chooses between FOutput and FOutputStream in writeToOutput. It is true only from a stream
     * wrapper's setup until the next prepareForOperation or reset.
     */
    protected boolean FOutputIsStream;
    protected boolean FFinished;
    protected boolean FInputIsHash;
    /**
     * Provider reference, dropped in Destroy.
     */
    protected TElCustomCryptoProvider FCryptoProvider;
    /**
     * Starts as hcupAuto in every constructor and can be changed through
     * setHardwareCryptoUsePolicy.
     */
    protected TSBHardwareCryptoUsePolicy FHardwareCryptoUsePolicy;

    public void setKeyMaterial(TElCustomCryptoKey value)
    {
        FKeyMaterial = value;
    }
    
    /**
     * Appends count bytes from b, starting at offset, to the current result. In array mode FOutput
     * grows by count and the new bytes are copied in at the old end, so repeated calls keep their
     * order. For example, with 10 bytes already held and count 4, FOutput becomes 14 bytes long
     * and the new bytes land at indices 10 to 13. In stream mode the bytes go to FOutputStream and
     * FOutput is left alone.
     */
    protected void writeToOutput(byte[] b, int offset, int count)
    {
        int lng;
        
        if (!FOutputIsStream)
        {
            // A null FOutput counts as empty, so the first append starts at index 0.
            lng = FOutput != null ? FOutput.length : 0;
            FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[lng + count], false, true);
            SBUtils.sbMove(b, offset, FOutput, lng, count);
        }
        else
        {
            // FOutputStream must be non-null whenever FOutputIsStream is set; the stream wrappers
            // set both together.
            FOutputStream.write(b, offset, count); 
        }
    }

    /**
     * Returns the instance to array output mode with an empty result and no stream.
     */
    protected void reset()
    {
        FOutput = new byte[0];
        FOutputStream = null;
        FOutputIsStream = false;
        FFinished = false;
    }

    /**
     * The wrappers call this before any Init step, so bytes left from an earlier operation do not
     * count toward the new result's length check or copy. It also clears FOutputStream and
     * FOutputIsStream, so the stream wrappers must set those afterwards.
     */
    protected void prepareForOperation()
    {
        FOutput = new byte[0];
        FOutputStream = null;
        FOutputIsStream = false;
        FFinished = false;
    }

    /**
     * Base answer for the bits-based class query: no key size is supported. It is reached through
     * isAlgorithmSupported(Class, int), which looks this method up by name on the class it is
     * given.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int bits)
    {
        return false;
    }

    /**
     * Base answer for the OID-based class query: no OID is supported. It is reached through
     * isAlgorithmSupported(Class, byte[]).
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid)
    {
        return false;
    }

    /**
     * Base name, returned through getName(Class) when the class given there does not supply its
     * own.
     */
    protected static String getName__fpcvirtualclassmethod__(Class cls)
    {
        return "Empty";
    }

    protected static String getDescription__fpcvirtualclassmethod__(Class cls)
    {
        return "Base class for public key encryption. Do not instantiate.";
    }

    /**
     * Throws instead of returning false. As a result encrypt and decrypt, in both array and stream
     * forms, fail at their first check with error 88067 unless this getter is overridden.
     */
    public boolean getSupportsEncryption()
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    /**
     * The signing wrappers sign, signDetached, verify and verifyDetached all check this getter
     * first, so they fail with 88067 at this level.
     */
    public boolean getSupportsSigning()
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    /**
     * The factories create__fpcvirtualclassmethod__ call the key, bits and no-argument
     * constructors respectively; each of them sets only the hardware policy.
     */
    public TElBuiltInPublicKeyCrypto(byte[] key)
    {
        FHardwareCryptoUsePolicy = TSBHardwareCryptoUsePolicy.hcupAuto;
    }

    public TElBuiltInPublicKeyCrypto(int bits)
    {
        FHardwareCryptoUsePolicy = TSBHardwareCryptoUsePolicy.hcupAuto;
    }

    public TElBuiltInPublicKeyCrypto()
    {
        FHardwareCryptoUsePolicy = TSBHardwareCryptoUsePolicy.hcupAuto;

    }

    /**
     * Releases the output array and drops the key, stream and provider references before calling
     * the inherited Destroy.
     */
    @Override
    public void Destroy()
    {
        // The one-element array lets releaseArray replace the reference it receives; the possibly
        // replaced value is then read back into FOutput.
        byte[][] output = new byte[][] { FOutput };
        SBUtils.releaseArray(output);
        FOutput = output[0];
        FKeyMaterial = null;
        FOutputStream = null;
        FCryptoProvider = null;
        super.Destroy(); 
    }

    /**
     * Starts a signature. detached is false when called from sign and true when called from
     * signDetached.
     */
    public void signInit(boolean detached)
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    public void signUpdate(byte[] b, int offset, int count)
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    /**
     * Receives the caller's output buffer and size slot directly, so it is responsible for the
     * signature bytes and their length. sign and signDetached do not copy FOutput afterwards.
     */
    public void signFinal(byte[][] sig, int offset, int[] size)
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    public void encryptInit()
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    public void encryptUpdate(byte[] b, int offset, int count)
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    public void encryptFinal()
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    public void decryptInit()
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    public void decryptUpdate(byte[] b, int offset, int count)
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    public void decryptFinal()
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    /**
     * For detached verification the signature arrives here, before any data reaches verifyUpdate.
     * The attached forms pass null, 0, 0.
     */
    public void verifyInit(boolean detached, byte[] b, int offset, int count)
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    public void verifyUpdate(byte[] b, int offset, int count)
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    /**
     * Every verify wrapper returns this result unchanged.
     */
    public int verifyFinal()
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }


    /**
     * Encrypts with the public key into ciphertext[0] at ciphertext_offset. ciphertext_size[0]
     * holds the caller's capacity on entry and the written length on return. A capacity of 0 is a
     * size query: for an estimate of 256 the call stores 256 and returns without encrypting, while
     * a nonzero capacity below 256 fails with 88080. A capacity of at least the estimate runs the
     * operation and replaces the size with the real FOutput length.
     */
    public final void encrypt(byte[] plaintext, int plaintext_offset, /*const*/ int plaintext_size,
        byte[][] ciphertext, int ciphertext_offset, int[] ciphertext_size)
    {
        if (!getSupportsEncryption())
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getIsPublic())
            throw new EElBuiltInCryptoProviderError(88098, "Public key not found");
        
        prepareForOperation();

        // The long estimate is narrowed to int so it can be compared with the caller's capacity.
        int estimated_output_size = (int) estimateOutputSize(plaintext, plaintext_offset, plaintext_size, TSBBuiltInPublicKeyOperation.pkoEncrypt);
        if (ciphertext_size[0] < estimated_output_size)
        {
            if (ciphertext_size[0] != 0)
                throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
            ciphertext_size[0] = estimated_output_size;
            return;
        }
        
        // Final sits in finally so it runs even when Update throws. If Final itself throws, its
        // exception replaces the one from Update.
        encryptInit();
        try
        {
            encryptUpdate(plaintext, plaintext_offset, plaintext_size);
        }
        finally
        {
            encryptFinal();
        }
        
        // The estimate only gated entry. This second check stops a result longer than the capacity
        // before sbMove copies it into the caller's buffer.
        int lng = FOutput != null ? FOutput.length : 0;
        if (lng > ciphertext_size[0])
            throw new EElBuiltInCryptoProviderError(88080, "Primitive operation failed");
        // Only the real length is copied, so a result shorter than the estimate leaves the rest of
        // the caller's buffer as it was.
        ciphertext_size[0] = FOutput != null ? FOutput.length : 0;
        SBUtils.sbMove(FOutput, 0, ciphertext[0], ciphertext_offset, ciphertext_size[0]);
    }

    /**
     * Mirrors encrypt but uses the secret key and the pkoDecrypt estimate. The capability check is
     * still getSupportsEncryption, and plaintext_size[0] follows the same rules: capacity in,
     * length out, zero means size query.
     */
    public final void decrypt(byte[] ciphertext, int ciphertext_offset, /*const*/ int ciphertext_size,
        byte[][] plaintext, int plaintext_offset, int[] plaintext_size)
    {
        if (!getSupportsEncryption())
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getIsSecret())
            throw new EElBuiltInCryptoProviderError(88098, "Secret key not found");

        prepareForOperation();

        int estimated_output_size = (int) estimateOutputSize(ciphertext, ciphertext_offset, ciphertext_size, TSBBuiltInPublicKeyOperation.pkoDecrypt);
        if (plaintext_size[0] < estimated_output_size)
        {
            if (plaintext_size[0] != 0)
                throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
            plaintext_size[0] = estimated_output_size;
            return;
        }
        
        decryptInit();
        try
        {
            decryptUpdate(ciphertext, ciphertext_offset, ciphertext_size);
        }
        finally
        {
            decryptFinal();
        }
        
        int lng = FOutput != null ? FOutput.length : 0;
        if (lng > plaintext_size[0])
            throw new EElBuiltInCryptoProviderError(88080, "Primitive operation failed");
        plaintext_size[0] = FOutput != null ? FOutput.length : 0;
        SBUtils.sbMove(FOutput, 0, plaintext[0], plaintext_offset, plaintext_size[0]);
    }

    /**
     * Signs the given bytes with the secret key in the attached form, using the same size query
     * rule as encrypt. Unlike encrypt, signFinal writes the signature bytes and signature_size
     * itself, and FOutput is afterwards only compared against the capacity, never copied.
     */
    public final void sign(byte[] hash, int hash_offset, /*const*/ int hash_size, byte[][] signature, int signature_offset,
        int[] signature_size)
    {
        if (!getSupportsSigning())
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getIsSecret())
            throw new EElBuiltInCryptoProviderError(88098, "Secret key not found");
        
        prepareForOperation();
        
        int estimated_output_size = (int) estimateOutputSize(hash, hash_offset, hash_size, TSBBuiltInPublicKeyOperation.pkoSign);
        if (signature_size[0] < estimated_output_size)
        {
            if (signature_size[0] != 0)
                throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
            signature_size[0] = estimated_output_size;
            return;
        }
        
        // false selects the attached form; signDetached passes true.
        signInit(false);
        try
        {
            signUpdate(hash, hash_offset, hash_size);
        }
        finally
        {
            signFinal(signature, signature_offset, signature_size);
        }
        
        // signFinal may already have changed signature_size[0], so this check uses whatever value
        // it left there.
        int lng = FOutput != null ? FOutput.length : 0;
        if (lng > signature_size[0])
            throw new EElBuiltInCryptoProviderError(88080, "Primitive operation failed");
    }

    /**
     * Same flow as sign, but with the pkoSignDetached estimate and signInit(true).
     */
    public final void signDetached(byte[] hash, int hash_offset, /*const*/ int hash_size, byte[][] signature, int signature_offset,
        int[] signature_size)
    {
        if (!getSupportsSigning())
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getIsSecret())
            throw new EElBuiltInCryptoProviderError(88098, "Secret key not found");

        prepareForOperation();

        int estimated_output_size = (int) estimateOutputSize(hash, hash_offset, hash_size, TSBBuiltInPublicKeyOperation.pkoSignDetached);
        if (signature_size[0] < estimated_output_size)
        {
            if (signature_size[0] != 0)
                throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
            signature_size[0] = estimated_output_size;
            return;
        }
        
        signInit(true);
        try
        {
            signUpdate(hash, hash_offset, hash_size);
        }
        finally
        {
            signFinal(signature, signature_offset, signature_size);
        }

        int lng = FOutput != null ? FOutput.length : 0;
        if (lng > signature_size[0])
            throw new EElBuiltInCryptoProviderError(88080, "Primitive operation failed");
    }

    /**
     * Checks an attached signature with the public key and copies whatever the verify steps put in
     * FOutput into hash[0]. hash_size[0] follows the capacity-in, length-out rule. When the
     * capacity is 0 and below the estimate, the call stores the estimate and returns 3 without
     * running any verify step; otherwise it returns the verifyFinal result.
     */
    public final int verify(byte[] signature, int signature_offset, /*const*/ int signature_size, byte[][] hash, int hash_offset,
            int[] hash_size)
    {
        int result = 0;
        if (!getSupportsSigning())
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getIsPublic())
            throw new EElBuiltInCryptoProviderError(88098, "Public key not found");

        prepareForOperation();

        int estimated_output_size = (int) estimateOutputSize(signature, signature_offset, signature_size, TSBBuiltInPublicKeyOperation.pkoVerify);
        if (hash_size[0] < estimated_output_size)
        {
            if (hash_size[0] != 0)
                throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
            hash_size[0] = estimated_output_size;
            return 3;
        }

        // Attached verification passes no signature to Init; the signature bytes arrive through
        // verifyUpdate instead.
        verifyInit(false, null, 0, 0);
        try
        {
            verifyUpdate(signature, signature_offset, signature_size);
        }
        finally
        {
            // If verifyUpdate threw, that exception still propagates once verifyFinal returns, and
            // this result is not used.
            result = verifyFinal();
        }

        int lng = FOutput != null ? FOutput.length : 0;
        if (lng > hash_size[0])
            throw new EElBuiltInCryptoProviderError(88080, "Primitive operation failed");

        hash_size[0] = FOutput != null ? FOutput.length : 0;
        SBUtils.sbMove(FOutput, 0, hash[0], hash_offset, hash_size[0]);

        return result;
    }

    /**
     * Checks a detached signature against hash. The signature goes to verifyInit first, and the
     * hash is then fed to verifyUpdate. No size estimate and no output copy take place; only the
     * verifyFinal result is returned.
     */
    public final int verifyDetached(byte[] hash, int hash_offset, /*const*/ int hash_size, byte[] signature, int signature_offset,
        int signature_size)
    {
        int result = 0;
        if (!getSupportsSigning())
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getIsPublic())
            throw new EElBuiltInCryptoProviderError(88098, "Public key not found");

        verifyInit(true, signature, signature_offset, signature_size);
        try
        {
            verifyUpdate(hash, hash_offset, hash_size);
        }
        finally
        {
            result = verifyFinal();
        }

        return result;
    }

    /**
     * Encrypts bytes_to_encrypt bytes from src into dest, reading at most 4096 bytes at a time. A
     * count of 0 means everything from src's current position to its end. No capacity rules apply,
     * because output goes to dest as it is produced.
     */
    public final void encrypt(TElStream src, TElStream dest, int bytes_to_encrypt)
    {
        int readed;
        byte[] buffer = new byte[0];
        
        if (!getSupportsEncryption())
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getIsPublic())
            throw new EElBuiltInCryptoProviderError(88098, "Public key not found");

        // The 4096-byte work buffer is reused for every read.
        buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4 * 1024], false, true);
        
        prepareForOperation();
        
        // For example, a 10000-byte stream at position 1000 gives 9000 bytes, read as 4096, 4096
        // and 808.
        if (bytes_to_encrypt == 0)
            bytes_to_encrypt = (int) (src.getLength() - src.getPosition());
        // The estimate is computed without data and its value is discarded; only an exception
        // thrown from it can stop the call here.
        estimateOutputSize((byte[])null, 0, bytes_to_encrypt, TSBBuiltInPublicKeyOperation.pkoEncrypt);
        // These are set after prepareForOperation, which would otherwise clear them, and before
        // encryptInit, so every output byte goes to dest.
        FOutputStream = dest;
        FOutputIsStream = true;

        encryptInit();
        try
        {
            while (bytes_to_encrypt > 0)
            {
                readed = src.read(buffer, 0, (int) SBUtils.min((long) (buffer != null ? buffer.length : 0), (long) bytes_to_encrypt));
                // A read of zero or fewer bytes ends the loop early without error, so a short
                // source is processed only as far as it goes.
                if (readed <= 0)
                    break;
                encryptUpdate(buffer, 0, readed);
                bytes_to_encrypt -= readed;
            }
        }
        finally
        {
            // Runs even when a read or an Update throws.
            encryptFinal();
        }
    }

    /**
     * Stream decryption with the secret key. Setup, chunking and end-of-stream handling are the
     * same as in the stream encrypt.
     */
    public final void decrypt(TElStream src, TElStream dest, int bytes_to_decrypt)
    {
        int readed;
        byte[] buffer = new byte[0];
        
        if (!getSupportsEncryption())
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getIsSecret())
            throw new EElBuiltInCryptoProviderError(88098, "Secret key not found");

        buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4 * 1024], false, true);
        
        prepareForOperation();
        
        if (bytes_to_decrypt == 0)
            bytes_to_decrypt = (int) (src.getLength() - src.getPosition());
        estimateOutputSize((byte[])null, 0, bytes_to_decrypt, TSBBuiltInPublicKeyOperation.pkoDecrypt);
        FOutputStream = dest;
        FOutputIsStream = true;

        decryptInit();
        try
        {
            while (bytes_to_decrypt > 0)
            {
                readed = src.read(buffer, 0, (int) SBUtils.min((long) (buffer != null ? buffer.length : 0), (long) bytes_to_decrypt));
                if (readed <= 0)
                    break;
                decryptUpdate(buffer, 0, readed);
                bytes_to_decrypt -= readed;
            }
        }
        finally
        {
            decryptFinal();
        }
    }

     /**
      * Stream signing with the secret key. Input is read and fed as in the stream encrypt, and
      * dest receives whatever the sign steps write through writeToOutput.
      */
     public final void sign(TElStream src, TElStream dest, int bytes_to_sign)
    {
        int readed;
        byte[] buffer = new byte[0];
        byte[] output;
        int size;
        
        if (!getSupportsSigning())
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getIsSecret())
            throw new EElBuiltInCryptoProviderError(88098, "Secret key not found");

        buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4 * 1024], false, true);
        
        prepareForOperation();
        
        if (bytes_to_sign == 0)
            bytes_to_sign = (int) (src.getLength() - src.getPosition());
        estimateOutputSize((byte[])null, 0, bytes_to_sign, TSBBuiltInPublicKeyOperation.pkoSign);
        FOutputStream = dest;
        FOutputIsStream = true;

        // Attached form; the detached stream variant below differs only here and in its estimate
        // operation.
        signInit(false);
        try
        {
            while (bytes_to_sign > 0)
            {
                readed = src.read(buffer, 0, (int) SBUtils.min((long) (buffer != null ? buffer.length : 0), (long) bytes_to_sign));
                if (readed <= 0)
                    break;
                signUpdate(buffer, 0, readed);
                bytes_to_sign -= readed;
            }
        }
        finally
        {
            // the signature goes to the output stream, so the buffer result is discarded
            output = SBUtils.emptyArray();
            size = 0;
            signFinal(new byte[][] { output }, 0, new int[] { size });
        }
    }

        /**
         * Detached form of the stream sign: identical except for the pkoSignDetached estimate and
         * signInit(true).
         */
        public final void signDetached(TElStream src, TElStream dest, int bytes_to_sign)
        {
            int readed;
            byte[] buffer = new byte[0];
            byte[] output;
            int size;
          
            if (!getSupportsSigning())
                throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
            if ((FKeyMaterial == null) || !FKeyMaterial.getIsSecret())
                throw new EElBuiltInCryptoProviderError(88098, "Secret key not found");

            buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4 * 1024], false, true);

            prepareForOperation();

            if (bytes_to_sign == 0)
                bytes_to_sign = (int) (src.getLength() - src.getPosition());
            estimateOutputSize((byte[])null, 0, bytes_to_sign, TSBBuiltInPublicKeyOperation.pkoSignDetached);
            FOutputStream = dest;
            FOutputIsStream = true;

            signInit(true);
            try
            {
                while (bytes_to_sign > 0)
                {
                    readed = src.read(buffer, 0, (int) SBUtils.min((long) (buffer != null ? buffer.length : 0), (long) bytes_to_sign));
                    if (readed <= 0)
                        break;
                    signUpdate(buffer, 0, readed);
                    bytes_to_sign -= readed;
                }
            }
            finally
            {
                // the signature goes to the output stream, so the buffer result is discarded
                output = SBUtils.emptyArray();
                size = 0;
                signFinal(new byte[][] { output }, 0, new int[] { size });
            }
        }

     /**
      * Verifies an attached signature read from src. Anything the verify steps write goes to dest,
      * and the verifyFinal result is returned.
      */
     public final int verify(TElStream src, TElStream dest, int bytes_to_verify)
    {
         int result;
        int readed;
        byte[] buffer = new byte[0];
        
        if (!getSupportsSigning())
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getIsPublic())
            throw new EElBuiltInCryptoProviderError(88098, "Public key not found");

        buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4 * 1024], false, true);
        
        prepareForOperation();
        
        if (bytes_to_verify == 0)
            bytes_to_verify = (int) (src.getLength() - src.getPosition());
        estimateOutputSize((byte[])null, 0, bytes_to_verify, TSBBuiltInPublicKeyOperation.pkoVerify);
        FOutputStream = dest;
        FOutputIsStream = true;

        verifyInit(false, null, 0, 0);
        try
        {
            while (bytes_to_verify > 0)
            {
                readed = src.read(buffer, 0, (int) SBUtils.min((long) (buffer != null ? buffer.length : 0), (long) bytes_to_verify));
                if (readed <= 0)
                    break;
                verifyUpdate(buffer, 0, readed);
                bytes_to_verify -= readed;
            }
        }
        finally
        {
            result = verifyFinal();
        }
        return result;
    }

    /**
     * Verifies a detached signature held in sigStream against data read from dataStream. The whole
     * signature is loaded first, with signatureSize 0 meaning the rest of sigStream from its
     * current position, and is handed to verifyInit. The data then follows in 4096-byte chunks, as
     * in the other stream wrappers, and no estimate is made.
     */
    public final int verifyDetached(TElStream dataStream, TElStream sigStream, int bytes_to_verify, int signatureSize)
    {
        int result;

        int readed;
        byte[] buffer = new byte[0];
        
        byte[] signature;

        if (!getSupportsSigning())
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        if ((FKeyMaterial == null) || !FKeyMaterial.getIsPublic())
            throw new EElBuiltInCryptoProviderError(88098, "Public key not found");

        buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[4 * 1024], false, true);
        
        prepareForOperation();
        
        if (bytes_to_verify == 0)
            bytes_to_verify = (int) (dataStream.getLength() - dataStream.getPosition());

        if (signatureSize == 0)
            signatureSize = (int) (sigStream.getLength() - sigStream.getPosition());

        signature = new byte[0];
        signature = (byte[])system.fpc_setlength_dynarr_generic(signature, new byte[signatureSize], false, true);
        sigStream.read(signature, 0, signatureSize);

        // The signature has to be in place before any data is fed, so Init comes after the
        // signature read and before the data loop.
        verifyInit(true, signature, 0, signatureSize);
        try
        {
            while (bytes_to_verify > 0)
            {
                readed = dataStream.read(buffer, 0, (int) SBUtils.min((long) (buffer != null ? buffer.length : 0), (long) bytes_to_verify));
                if (readed <= 0)
                    break;
                verifyUpdate(buffer, 0, readed);
                bytes_to_verify -= readed;
            }
        }
        finally
        {
            // Runs even if a read or verifyUpdate throws; its result is what the method returns.
            result = verifyFinal();
        }

        return result;
    }

    /**
     * Gives the output length needed for the given input and operation. The array wrappers compare
     * it with the caller's capacity, and the stream wrappers call it before Init without using the
     * result.
     */
    public long estimateOutputSize(byte[] data, /*const*/ long data_offset, /*const*/ long data_size,
       TSBBuiltInPublicKeyOperation operation)
    {
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    }

    /**
     * For callers that know only the input length: passes an empty array at offset 0 together with
     * the given size.
     */
    public long estimateOutputSize(long data_size, TSBBuiltInPublicKeyOperation operation)
    {
        byte[] dummy = new byte[0];
        return estimateOutputSize(dummy, 0, data_size, operation);
    }

    public TElCustomCryptoKey getKeyMaterial()
    {
        return FKeyMaterial;
    }

    public boolean getInputIsHash()
    {
        return FInputIsHash;
    }

    public void setInputIsHash(boolean value)
    {
        FInputIsHash = value;
    }

    public TSBHardwareCryptoUsePolicy getHardwareCryptoUsePolicy()
    {
        return FHardwareCryptoUsePolicy;
    }

    public void setHardwareCryptoUsePolicy(TSBHardwareCryptoUsePolicy value)
    {
        FHardwareCryptoUsePolicy = value;
    }

    // Class-level virtual dispatch: the implementation of the given class is looked up by name and invoked.
    protected static boolean isAlgorithmSupported(Class cls, int bits)
    {
        // A proc-var bound to cls and the method name is built and deep-copied into func, which is
        // then invoked. argTypes lists Class first to match the static __fpcvirtualclassmethod__
        // signature, while invoke passes only bits.
        IsAlgorithmSupportedByBitsFunc func = new IsAlgorithmSupportedByBitsFunc();
        Class[] argTypes = new Class[] { Class.class, int.class };
        new IsAlgorithmSupportedByBitsFunc(cls, "isAlgorithmSupported__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(func);
        return func.invoke(bits);
    }

    protected static boolean isAlgorithmSupported(Class cls, byte[] oid)
    {
        // Same dispatch as the bits form, with a byte[] OID as the argument.
        IsAlgorithmSupportedByOidFunc func = new IsAlgorithmSupportedByOidFunc();
        Class[] argTypes = new Class[] { Class.class, byte[].class };
        new IsAlgorithmSupportedByOidFunc(cls, "isAlgorithmSupported__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(func);
        return func.invoke(oid);
    }

    protected static String getName(Class cls)
    {
        // Dispatches to the named static getName form of cls; with no further arguments invoke
        // passes an empty array.
        GetNameFunc func = new GetNameFunc();
        Class[] argTypes = new Class[] { Class.class };
        new GetNameFunc(cls, "getName__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(func);
        return func.invoke();
    }

    protected static String getDescription(Class cls)
    {
        // Same pattern as getName, looking up getDescription__fpcvirtualclassmethod__ instead.
        GetDescriptionFunc func = new GetDescriptionFunc();
        Class[] argTypes = new Class[] { Class.class };
        new GetDescriptionFunc(cls, "getDescription__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(func);
        return func.invoke();
    }

    /**
     * Factory found by create(Class, byte[]); at this level it builds a base instance.
     */
    public static TElBuiltInPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls,
        byte[] key)
    {
        return new TElBuiltInPublicKeyCrypto(key);
    }

    public static TElBuiltInPublicKeyCrypto create(Class cls, byte[] key)
        throws ClassNotFoundException
    {
        CreateByKeyFunc func = new CreateByKeyFunc();
        // Class.forName("[B") names the byte[] class; this lookup is why the method declares
        // ClassNotFoundException.
        Class[] argTypes = new Class[] { Class.class, Class.forName("[B") };
        new CreateByKeyFunc(cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(func);
        return func.invoke(key);
    }

    /**
     * Factory found by create(Class, int); at this level it builds a base instance.
     */
    public static TElBuiltInPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls,
        int bits)
    {
        return new TElBuiltInPublicKeyCrypto(bits);
    }

    public static TElBuiltInPublicKeyCrypto create(Class cls, int bits)
    {
        // Same dispatch as the key form, with an int argument type that needs no class lookup.
        CreateByBitsFunc func = new CreateByBitsFunc();
        Class[] argTypes = new Class[] { Class.class, int.class };
        new CreateByBitsFunc(cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(func);
        return func.invoke(bits);
    }

    /**
     * Factory found by create(Class); at this level it builds a base instance.
     */
    public static TElBuiltInPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls)
    {
        return new TElBuiltInPublicKeyCrypto();
    }

    public static TElBuiltInPublicKeyCrypto create(Class cls)
    {
        CreateFunc func = new CreateFunc();
        Class[] argTypes = new Class[] { Class.class };
        new CreateFunc(cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(func);
        return func.invoke();
    }

    /**
     * Empty; the static initializer calls it when the class loads.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Typed wrapper over FpcBaseProcVarType for the bits query. Like the other nested wrappers, it
     * packs its arguments into an Object array and casts the result of invokeObjectFunc to its
     * signature's type.
     */
    private static final class IsAlgorithmSupportedByBitsFunc extends FpcBaseProcVarType
    {
        public IsAlgorithmSupportedByBitsFunc(Object target, String methodName, Class[] argTypes)
        {
            super(target, methodName, argTypes);
        }

        public IsAlgorithmSupportedByBitsFunc(TMethod method)
        {
            super(method);
        }

        public IsAlgorithmSupportedByBitsFunc()
        {
        }

        public final boolean invoke(int bits)
        {
            Object[] args = new Object[] { bits };
            // The result is unboxed from Boolean, so a null result would throw
            // NullPointerException.
            return (Boolean) invokeObjectFunc(args);
        }
    }

    /**
     * Typed wrapper for the OID query, built the same way as the bits wrapper.
     */
    private static final class IsAlgorithmSupportedByOidFunc extends FpcBaseProcVarType
    {
        public IsAlgorithmSupportedByOidFunc(Object target, String methodName, Class[] argTypes)
        {
            super(target, methodName, argTypes);
        }

        public IsAlgorithmSupportedByOidFunc(TMethod method)
        {
            super(method);
        }

        public IsAlgorithmSupportedByOidFunc()
        {
        }

        public final boolean invoke(byte[] oid)
        {
            Object[] args = new Object[] { oid };
            // Same Boolean unboxing as the bits form; a null result would throw
            // NullPointerException.
            return (Boolean) invokeObjectFunc(args);
        }
    }

    /**
     * Typed wrapper for the name query, whose invoke takes no arguments.
     */
    private static final class GetNameFunc extends FpcBaseProcVarType
    {
        public GetNameFunc(Object target, String methodName, Class[] argTypes)
        {
            super(target, methodName, argTypes);
        }

        public GetNameFunc(TMethod method)
        {
            super(method);
        }

        public GetNameFunc()
        {
        }

        public final String invoke()
        {
            Object[] args = new Object[0];
            return (String) invokeObjectFunc(args);
        }
    }

    /**
     * Typed wrapper for the description query, matching GetNameFunc.
     */
    private static final class GetDescriptionFunc extends FpcBaseProcVarType
    {
        public GetDescriptionFunc(Object target, String methodName, Class[] argTypes)
        {
            super(target, methodName, argTypes);
        }

        public GetDescriptionFunc(TMethod method)
        {
            super(method);
        }

        public GetDescriptionFunc()
        {
        }

        public final String invoke()
        {
            Object[] args = new Object[0];
            return (String) invokeObjectFunc(args);
        }
    }

    /**
     * Typed wrapper for the key-based factory.
     */
    private static final class CreateByKeyFunc extends FpcBaseProcVarType
    {
        public CreateByKeyFunc(Object target, String methodName, Class[] argTypes)
        {
            super(target, methodName, argTypes);
        }

        public CreateByKeyFunc(TMethod method)
        {
            super(method);
        }

        public CreateByKeyFunc()
        {
        }

        public final TElBuiltInPublicKeyCrypto invoke(byte[] key)
        {
            Object[] args = new Object[] { key };
            // The key array is passed as one element, not spread as separate arguments.
            return (TElBuiltInPublicKeyCrypto) invokeObjectFunc(args);
        }
    }

    /**
     * Typed wrapper for the bits-based factory.
     */
    private static final class CreateByBitsFunc extends FpcBaseProcVarType
    {
        public CreateByBitsFunc(Object target, String methodName, Class[] argTypes)
        {
            super(target, methodName, argTypes);
        }

        public CreateByBitsFunc(TMethod method)
        {
            super(method);
        }

        public CreateByBitsFunc()
        {
        }

        public final TElBuiltInPublicKeyCrypto invoke(int bits)
        {
            Object[] args = new Object[] { bits };
            // bits is boxed to Integer for the Object array.
            return (TElBuiltInPublicKeyCrypto) invokeObjectFunc(args);
        }
    }

    /**
     * Typed wrapper for the no-argument factory.
     */
    private static final class CreateFunc extends FpcBaseProcVarType
    {
        public CreateFunc(Object target, String methodName, Class[] argTypes)
        {
            super(target, methodName, argTypes);
        }

        public CreateFunc(TMethod method)
        {
            super(method);
        }

        public CreateFunc()
        {
        }

        public final TElBuiltInPublicKeyCrypto invoke()
        {
            Object[] args = new Object[0];
            // Result of the no-argument factory, cast back to the base type.
            return (TElBuiltInPublicKeyCrypto) invokeObjectFunc(args);
        }
    }
}
