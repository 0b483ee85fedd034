/*
 * Provides EdDSA signing and verification over Ed25519 and Ed448, choosing the curve from the raw
 * public key length and, in prehash mode, hashing the message incrementally. A sign run is
 * signInit, any number of signUpdate calls, then signFinal; a verify run is verifyInit with the
 * signature, verifyUpdate calls, then verifyFinal. Both runs share FSpool, which gathers message
 * bytes (or a ready hash when the input is already a hash), and FHashFunction, which exists only
 * between init and final when prehashing a raw message. validateKeyAndSettings checks identifier,
 * key length, mode flags and context size at each init, and the static create methods build
 * instances through a reflective call on a given class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElBuiltInEdDSAPublicKeyCrypto extends TElBuiltInPublicKeyCrypto 
{
    /**
     * Curve identifier given to the byte-array constructor; it stays empty after reset and in the
     * other constructors, and then validation and hash choice fall back to the public key length.
     */
    protected byte[] FOID;
    /**
     * Message bytes gathered by the update methods, or the caller's digest when FInputIsHash is
     * set; emptied at the start of each sign or verify run.
     */
    protected byte[] FSpool;
    /**
     * Copy of the signature passed to verifyInit; verifyFinal compares its length with 64 bytes
     * for Ed25519 or 114 for Ed448 before verifying.
     */
    protected byte[] FSignature;
    /**
     * Optional context bytes handed to the ctx, Ed448 and prehash routines; validateKeyAndSettings
     * refuses more than 255 bytes.
     */
    protected byte[] FContextData;
    /**
     * Incremental hash, created at init only in prehash mode with raw input, and freed as soon as
     * the matching final method takes its digest.
     */
    protected TElBuiltInHashFunction FHashFunction;
    /**
     * Selects the prehash signing and verification routines; the byte-array constructor sets it
     * for the two prehash identifiers, and setHashEdDSA can set it directly.
     */
    protected boolean FHashEdDSA;
    
    /**
     * Runs the empty constant-initialization helper once when the class loads.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    
    /**
     * Returns the hash algorithm constant used in prehash mode. The prehash identifiers decide
     * first, then the public key length, so an instance with an empty FOID and an Ed448-length key
     * gets 28956. When nothing matches, for example when no public key property is set, the 32767
     * default comes back unchanged.
     */
    protected final int getUsedHashFunction()
    {
        byte[] o = null;
        int result = 0;

        // The prehash algorithm is chosen by the curve (OID or public key size).
        result = 32767;
        if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH)))
        {
            result = 28934;
            return result;
        }

        if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH)))
        {
            result = 28956;
            return result;
        }

        // Reached for the pure curve identifiers and for an empty FOID alike, so in those cases
        // the key alone decides.
        o = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);

        // A missing key property counts as length 0 and matches no case.
        switch((o != null ? o.length : 0))
        {
            case SBEdDSA.SB_ED25519_RAW_KEY_LENGTH: result = 28934; break;
            case SBEdDSA.SB_ED448_RAW_KEY_LENGTH: result = 28956; break;
        }

        return result;
    }
    /**
     * Throws before any signing or verification work if the settings cannot form a valid
     * operation. With no identifier, the key must have one of the two raw lengths, and input
     * marked as a hash is refused unless prehash mode is on. With an identifier, the key length
     * must suit that curve and the prehash flag must agree with it: pure variants refuse both
     * flags, while prehash variants require FHashEdDSA.
     */
    protected final void validateKeyAndSettings()
    {
        byte[] o = null;
        int len = 0;

        o = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);

        // A missing public key property gives length 0, which fails every length check below.
        len = o != null ? o.length : 0;
        if ((FOID != null ? FOID.length : 0) <= 0)
        {
            if (len != SBEdDSA.SB_ED25519_RAW_KEY_LENGTH && len != SBEdDSA.SB_ED448_RAW_KEY_LENGTH)
                throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
            if (!FHashEdDSA && FInputIsHash) 
                throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
        }
        else
            if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519)))
            {
                if (len != SBEdDSA.SB_ED25519_RAW_KEY_LENGTH)
                    throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
                if (FInputIsHash || FHashEdDSA)
                    throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
            }
            else
                if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH)))
                {
                    if (len != SBEdDSA.SB_ED25519_RAW_KEY_LENGTH)
                        throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
                    if (!FHashEdDSA)
                        throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
                }
                else
                    if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448)))
                    {
                        if (len != SBEdDSA.SB_ED448_RAW_KEY_LENGTH)
                            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
                        if (FInputIsHash || FHashEdDSA)
                            throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
                    }
                    else
                        if (SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH)))
                        {
                            if (len != SBEdDSA.SB_ED448_RAW_KEY_LENGTH)
                                throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
                            if (!FHashEdDSA)
                                throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
                        }

        // The 255-byte context limit applies for every curve and mode, after the identifier
        // checks.
        if ((FContextData != null ? FContextData.length : 0) > 255)
            throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
    }
    
    
    /**
     * Always false; the only operations here are signing and verification.
     */
    public boolean getSupportsEncryption()
    {
        boolean result = false;
        result = false;
        return result;
    }
    
    public boolean getSupportsSigning()
    {
        boolean result = false;
        result = true;
        return result;
    }
    
    
    /**
     * Accepts only key objects whose algorithm equals 29707, the same constant the int form of the
     * support check accepts, and throws the bad key material error for anything else; the
     * reference is stored as given.
     */
    public void setKeyMaterial(TElCustomCryptoKey value)
    {
        if (value.getAlgorithm() == 29707)
            FKeyMaterial = value;
        else
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
    }
    
    
    /**
     * Class-level support check by algorithm constant: only 29707 passes.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class clazz, int algorithm)
    {
        boolean result = false;

        result = algorithm == 29707;
        return result;
    }
    
    /**
     * Class-level support check by identifier: true for the two pure and the two prehash EdDSA
     * identifiers, compared by content.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class clazz, byte[] oid)
    {
        boolean result = false;

        result = (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519)) 
                || SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH)) 
                || SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448)) 
                || SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH))
                );
        return result;
    }

 
    protected static String getName__fpcvirtualclassmethod__(Class clazz)
    {
        String result = "";
        result = "EdDSA";
        return result;
    }
    
    
    protected static String getDescription__fpcvirtualclassmethod__(Class clazz)
    {
        String result = "";
        result = "Implements EdDSA signing functionality";
        return result;
    }
    
    
    /**
     * Delegates unchanged to the base implementation; signFinal calls it once per run with the
     * finished signature.
     */
    protected void writeToOutput(byte[] data, int offset, int size)
    {
        super.writeToOutput(data, offset, size);
    }
    
    ///<summary> Resets the object to immediately after construction state.</summary>
    protected void reset()
    {
        // Clearing the spool, identifier and both mode flags means each constructor must set FOID
        // and FHashEdDSA after calling reset; FContextData and FSignature keep their values.
        super.reset();
        FSpool = new byte[0];
        FOID = SBUtils.emptyArray();
        FInputIsHash = false;
        FHashEdDSA = false;

        // Frees a hash left from an unfinished run; the one-element holder lets freeAndNil replace
        // the reference, which is then read back into the field.
        if (FHashFunction != null)
        {
            Object[] tmp_fhashfunction;
            tmp_fhashfunction = new Object[1];
            tmp_fhashfunction[0] = (FHashFunction);
            SBUtils.freeAndNil(tmp_fhashfunction);
            FHashFunction = ((TElBuiltInHashFunction)tmp_fhashfunction[0]);
        }

    }

    
    /**
     * Builds an instance for one of the four EdDSA identifiers. reset runs first so that the
     * identifier and prehash flag set here survive; an unsupported identifier throws with its
     * oidToStr text in the message, and the two prehash identifiers switch FHashEdDSA on.
     */
    public TElBuiltInEdDSAPublicKeyCrypto(byte[] oid)
    {
        super();
        
        reset();

        FOID = SBUtils.cloneArray(oid);
        if (!isAlgorithmSupported((java.lang.Class<? extends obnorix.Base.TElBuiltInEdDSAPublicKeyCrypto>)getClass(), oid))
            throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));

        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH)) || SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH)))
            FHashEdDSA = true;
    }
    
    
    /**
     * Builds an instance from an algorithm constant; FOID stays empty, so the curve comes from the
     * key length and prehash mode must be turned on with setHashEdDSA.
     */
    public TElBuiltInEdDSAPublicKeyCrypto(int algorithm)
    {
        super();
        
        reset();

        if (!isAlgorithmSupported((Class)(getClass()), algorithm))
            throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
    }
    
    
    /**
     * Builds an instance without any algorithm check; FOID is empty and prehash mode is off until
     * set.
     */
    public TElBuiltInEdDSAPublicKeyCrypto()
    {
        super();
        reset();
    }
    
    
    /**
     * Releases the identifier, spool and signature arrays and any live hash before the base class
     * runs its own cleanup; each array passes through a one-element holder so releaseArray can
     * replace the reference, which is read back into the field.
     */
    @Override
    public void Destroy()
    {
        byte[][] tmp_OID;
        tmp_OID = new byte[1][];
        system.fpc_initialize_array_dynarr(tmp_OID,0);
        tmp_OID[0] = (FOID);
        SBUtils.releaseArray(tmp_OID);
        FOID = tmp_OID[0];
        byte[][] tmp_FSpool;
        tmp_FSpool = new byte[1][];
        system.fpc_initialize_array_dynarr(tmp_FSpool,0);
        tmp_FSpool[0] = (FSpool);
        SBUtils.releaseArray(tmp_FSpool);
        FSpool = tmp_FSpool[0];
        byte[][] tmp_FSignature;
        tmp_FSignature = new byte[1][];
        system.fpc_initialize_array_dynarr(tmp_FSignature,0);
        tmp_FSignature[0] = (FSignature);
        SBUtils.releaseArray(tmp_FSignature);
        FSignature = tmp_FSignature[0];

        if (FHashFunction != null)
        {
            Object[] tmp_fhashfunction;
            tmp_fhashfunction = new Object[1];
            tmp_fhashfunction[0] = (FHashFunction);
            SBUtils.freeAndNil(tmp_fhashfunction);
            FHashFunction = ((TElBuiltInHashFunction)tmp_fhashfunction[0]);
        }

        super.Destroy();
    }
    
    /**
     * Starts a signing run. The key must report both a public and a secret part; the spool is
     * emptied before validation, and in prehash mode with raw input a fresh hash function for the
     * curve is created. The hash argument is not read.
     */
    public void signInit(boolean hash)
    {
        if (FKeyMaterial == null || !FKeyMaterial.getIsPublic() || !FKeyMaterial.getIsSecret())
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");


        FSpool = new byte[0];

        validateKeyAndSettings();

        // Perform the hash function init.
        if (getHashEdDSA() && !FInputIsHash)
            FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), FHardwareCryptoUsePolicy, null, null);
    }
    
    /**
     * Adds a chunk of the message. In prehash mode with raw input the bytes go to the hash only;
     * otherwise FSpool grows by size and the chunk lands at the old end, so 10 spooled bytes plus
     * a 5-byte chunk give 15 with the chunk at index 10. In prehash mode signInit must come first,
     * since it creates FHashFunction.
     */
    public void signUpdate(byte[] data, int offset, int size)
    {
        // Collect the message to spool if we don't use the HashEdDSA; otherwise feed hash function.
        if (FHashEdDSA && !FInputIsHash)
        {
            FHashFunction.update(data, offset, size);
        }
        else
        {
            int oldLen = FSpool != null ? FSpool.length : 0;
            FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + size], false, true);
            SBUtils.sbMove(data, offset, FSpool, oldLen, size);
        }
    }
    
    
    /**
     * Computes the signature once and hands it to the caller. On the first call it signs, writes
     * the result through writeToOutput and sets FFinished; later calls go straight to the copy
     * step. For array output, an empty output[0] only reports the needed length in size[0];
     * otherwise the bytes are copied at offset if size[0] is large enough, so a 64-byte result
     * with size[0] of 100 copies 64 bytes and sets size[0] to 64.
     */
    public void signFinal(byte[][] output, int offset, int[] size)
    {   
        // Holds the working arrays so the finally block can release them whether signing succeeds
        // or throws.
        class Local
        {
            ///<summary> The result of sign operation.</summary>
            byte[] sign = new byte[0];
            byte[] pub_key = new byte[0];
            byte[] priv_key = new byte[0];
            byte[] m = new byte[0];
            
            // Finalize the hashing operation, acquire the public and private keys in suitable format, and call
            //   the actual signing routine from the SBEdDSA unit.
        }

        final Local Local = new Local();
        try
        {
            if (!FFinished)
            {
                Local.pub_key = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);
                Local.priv_key = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY), null);
                // A secret key whose length differs from the public key's is refused, so the
                // switches below can pick the curve from the public key length alone.
                if ((Local.priv_key != null ? Local.priv_key.length : 0) != (Local.pub_key != null ? Local.pub_key.length : 0))
                    throw new EElBuiltInCryptoProviderError(88070, "Bad key material");


                // Pure mode signs the whole spooled message; the public key length picks the curve
                // and the signature size, 64 bytes for Ed25519 and 114 for Ed448.
                if (!FHashEdDSA)
                {
                    switch((Local.pub_key != null ? Local.pub_key.length : 0))
                    {
                        case SBEdDSA.SB_ED25519_RAW_KEY_LENGTH:
                        {
                            Local.sign = (byte[])system.fpc_setlength_dynarr_generic(Local.sign, new byte[64], false, true);
                            // Ed25519 uses the ctx variant only when a non-empty context is set;
                            // Ed448 always receives FContextData, whether empty or not.
                            if ((FContextData != null ? FContextData.length : 0) != 0)
                                SBEdDSA.ed25519ctx_Sign(FSpool, 0, FSpool != null ? FSpool.length : 0, FContextData, Local.pub_key, Local.priv_key, Local.sign);
                            else
                                SBEdDSA.ed25519_Sign(FSpool, 0, FSpool != null ? FSpool.length : 0, Local.pub_key, Local.priv_key, Local.sign);
                            break;
                        }

                        case SBEdDSA.SB_ED448_RAW_KEY_LENGTH:
                        {
                            Local.sign = (byte[])system.fpc_setlength_dynarr_generic(Local.sign, new byte[114], false, true);
                            SBEdDSA.ed448_Sign(FSpool, 0, FSpool != null ? FSpool.length : 0, FContextData, Local.pub_key, Local.priv_key, Local.sign);
                            break;
                        }

                        default:
                            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
                    }
                }
                else
                {
                    // Prehash mode: the signed input is either the digest just finished by
                    // FHashFunction, which is then freed so the next run creates a new one, or a
                    // copy of FSpool when the caller already supplied a hash.
                    if (!FInputIsHash)
                    {
                        Local.m = FHashFunction.finish();
                        Object[] tmp_fhashfunction;
                        tmp_fhashfunction = new Object[1];
                        tmp_fhashfunction[0] = (FHashFunction);
                        SBUtils.freeAndNil(tmp_fhashfunction);
                        FHashFunction = ((TElBuiltInHashFunction)tmp_fhashfunction[0]);
                    }
                    else
                    {
                        Local.m = (byte[])system.fpc_setlength_dynarr_generic(Local.m, new byte[(FSpool != null ? FSpool.length : 0)], false, true);
                        SBUtils.sbMove(FSpool, 0, Local.m, 0, Local.m != null ? Local.m.length : 0);
                    }

                    // Same curve choice as in pure mode, now with the prehash routines, which also
                    // receive FContextData.
                    switch((Local.pub_key != null ? Local.pub_key.length : 0))
                    {
                        case SBEdDSA.SB_ED25519_RAW_KEY_LENGTH:
                        {
                            Local.sign = (byte[])system.fpc_setlength_dynarr_generic(Local.sign, new byte[64], false, true);
                            SBEdDSA.ed25519ph_Sign(Local.m, 0, Local.m != null ? Local.m.length : 0, true, FContextData, Local.pub_key, Local.priv_key, Local.sign);
                            break;
                        }

                        case SBEdDSA.SB_ED448_RAW_KEY_LENGTH:
                        {
                            Local.sign = (byte[])system.fpc_setlength_dynarr_generic(Local.sign, new byte[114], false, true);
                            SBEdDSA.ed448ph_Sign(Local.m, 0, Local.m != null ? Local.m.length : 0, true, FContextData, Local.pub_key, Local.priv_key, Local.sign);
                            break;
                        }

                        default:
                            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
                    }
                }

                // An empty signature after the routine returns is treated as a failed signing.
                if ((Local.sign != null ? Local.sign.length : 0) == 0)
                    throw new EElBuiltInCryptoProviderError("Signing failed");


                writeToOutput(Local.sign, 0, Local.sign != null ? Local.sign.length : 0);
                // Set after writing so a repeated call neither signs again nor writes a second
                // copy.
                FFinished = true;
            }

            // Stream output needs no copy here; for array output this is the length query, size
            // check and copy.
            if (!FOutputIsStream)
                if ((output[0] != null ? output[0].length : 0) == 0)
                    size[0] = FOutput != null ? FOutput.length : 0;
                else if ((FOutput != null ? FOutput.length : 0) <= size[0])
                {
                    size[0] = FOutput != null ? FOutput.length : 0;
                    SBUtils.sbMove(FOutput, 0, output[0], offset, size[0]);
                }
                else
                    throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
        }
        finally
        {
            // Releases every working array, including the fetched secret key, on both normal exit
            // and exceptions.
            byte[][] tmp_pub_key;
            tmp_pub_key = new byte[1][];
            system.fpc_initialize_array_dynarr(tmp_pub_key,0);
            tmp_pub_key[0] = (Local.pub_key);
            SBUtils.releaseArray(tmp_pub_key);
            Local.pub_key = tmp_pub_key[0];
            byte[][] tmp_priv_key;
            tmp_priv_key = new byte[1][];
            system.fpc_initialize_array_dynarr(tmp_priv_key,0);
            tmp_priv_key[0] = (Local.priv_key);
            SBUtils.releaseArray(tmp_priv_key);
            Local.priv_key = tmp_priv_key[0];
            byte[][] tmp_sign;
            tmp_sign = new byte[1][];
            system.fpc_initialize_array_dynarr(tmp_sign,0);
            tmp_sign[0] = (Local.sign);
            SBUtils.releaseArray(tmp_sign);
            Local.sign = tmp_sign[0];
            byte[][] tmp_m;
            tmp_m = new byte[1][];
            system.fpc_initialize_array_dynarr(tmp_m,0);
            tmp_m[0] = (Local.m);
            SBUtils.releaseArray(tmp_m);
            Local.m = tmp_m[0];
        }
    }
    
    /**
     * Starts a verification run: requires a public key, empties the spool, copies size bytes of
     * the signature from offset into FSignature through a temporary buffer, validates settings
     * and, in prehash mode with raw input, creates the hash function. The hash argument is not
     * read.
     */
    public void verifyInit(boolean hash, byte[] signature, int offset, int size)
    {
        byte[] tmp = new byte[0];

        if (FKeyMaterial == null || !FKeyMaterial.getIsPublic())
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");


        try
        {
            // reset the spool
            FSpool = new byte[0];

            // Collect the signature.
            tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[size], false, true);
            SBUtils.sbMove(signature, offset, tmp, 0, size);

            FSignature = (byte[])system.fpc_setlength_dynarr_generic(FSignature, new byte[size], false, true);
            SBUtils.sbMove(tmp, 0, FSignature, 0, size);
            // Validation runs after the signature is stored, so a failed check still leaves the
            // new signature in FSignature.
            validateKeyAndSettings();
            // Perform the hash function init.
            if (getHashEdDSA() && !FInputIsHash)
                FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), FHardwareCryptoUsePolicy, null, null);

        }
        finally
        {
            // The temporary signature copy is released on every exit.
            byte[][] tmp_tmp;
            tmp_tmp = new byte[1][];
            system.fpc_initialize_array_dynarr(tmp_tmp,0);
            tmp_tmp[0] = (tmp);
            SBUtils.releaseArray(tmp_tmp);
            tmp = tmp_tmp[0];

        }
    }
    
    
    /**
     * Same routing as signUpdate: bytes go to the hash in prehash mode with raw input, otherwise
     * they are appended to FSpool at its old end.
     */
    public void verifyUpdate(byte[] data, int offset, int size)
    {
        if (FHashEdDSA && !FInputIsHash)
        {
            FHashFunction.update(data, offset, size);
        }
        else
        {
            int oldLen = FSpool != null ? FSpool.length : 0;
            FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + size], false, true);
            SBUtils.sbMove(data, offset, FSpool, oldLen, size);
        }
    }
    
    
    /**
     * Returns 0 when the signature checks out and 1 otherwise. A signature of the wrong size for
     * the curve, anything but 64 bytes for Ed25519 or 114 for Ed448, returns 1 without calling the
     * verifier, while an unrecognised public key length throws instead of returning.
     */
    public int verifyFinal()
    {
        // Holds the working arrays so the finally block releases them on every return path.
        class Local
        {
            ///<summary> The message passed to the prehashed verification.
            byte[] m = new byte[0];
            byte[] pub_key = new byte[0];
        }

        final Local Local = new Local();
        // The key must still report a public part at this step; verifyInit has already required a
        // key to be set.
        if (!FKeyMaterial.getIsPublic())
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

        try
        {
            Local.pub_key = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_PUBLIC_KEY), null);

            // Select between pure and prehashed signatures
            if ((!FHashEdDSA))
            {
                // Pass directly into standard signature verification function
                switch((Local.pub_key != null ? Local.pub_key.length : 0))
                {
                    case SBEdDSA.SB_ED25519_RAW_KEY_LENGTH:
                    {
                        if ((FSignature != null ? FSignature.length : 0) != 64)
                            return 1;


                        // As in signing, the ctx verifier is used only for a non-empty context,
                        // and Ed448 always receives FContextData.
                        if ((FContextData != null ? FContextData.length : 0) != 0)
                        {
                            if (SBEdDSA.ed25519ctx_Verify(FSpool, 0, FSpool != null ? FSpool.length : 0, FContextData, Local.pub_key, FSignature))
                                return 0;
                        }
                        else if (SBEdDSA.ed25519_Verify(FSpool, 0, FSpool != null ? FSpool.length : 0, Local.pub_key, FSignature))
                            return 0;

                        break;
                    }

                    case SBEdDSA.SB_ED448_RAW_KEY_LENGTH:
                    {
                        if ((FSignature != null ? FSignature.length : 0) != 114)
                            return 1;


                        if (SBEdDSA.ed448_Verify(FSpool, 0, FSpool != null ? FSpool.length : 0, FContextData, Local.pub_key, FSignature))
                            return 0;

                        break;
                    }

                    default:
                        throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
                }
            }
            else
            {
                // pass into Ed25519ph or Ed448ph verification functions
                // fill M
                if (!FInputIsHash)
                {
                    Local.m = FHashFunction.finish();
                    Object[] tmp_fhashfunction;
                    tmp_fhashfunction = new Object[1];
                    tmp_fhashfunction[0] = (FHashFunction);
                    SBUtils.freeAndNil(tmp_fhashfunction);
                    FHashFunction = ((TElBuiltInHashFunction)tmp_fhashfunction[0]);
                }
                else
                {
                    Local.m = (byte[])system.fpc_setlength_dynarr_generic(Local.m, new byte[(FSpool != null ? FSpool.length : 0)], false, true);
                    SBUtils.sbMove(FSpool, 0, Local.m, 0, Local.m != null ? Local.m.length : 0);
                }

                // Pass into appropriate verification function
                switch((Local.pub_key != null ? Local.pub_key.length : 0))
                {
                    case SBEdDSA.SB_ED25519_RAW_KEY_LENGTH:
                    {
                        if ((FSignature != null ? FSignature.length : 0) != 64)
                            return 1;

                        if (SBEdDSA.ed25519ph_Verify(Local.m, 0, Local.m != null ? Local.m.length : 0, true, FContextData, Local.pub_key, FSignature))
                            return 0;

                        break;
                    }

                    case SBEdDSA.SB_ED448_RAW_KEY_LENGTH:
                    {
                        if ((FSignature != null ? FSignature.length : 0) != 114)
                            return 1;

                        if (SBEdDSA.ed448ph_Verify(Local.m, 0, Local.m != null ? Local.m.length : 0, true, FContextData, Local.pub_key, FSignature))
                            return 0;

                        break;
                    }

                    default:
                        throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
                }
            }

            // Reached only when the chosen verifier returned false.
            return 1;
        }
        finally
        {
            // Releases the public key and prehash input on every return and on exceptions.
            byte[][] tmp_pub_key;
            tmp_pub_key = new byte[1][];
            system.fpc_initialize_array_dynarr(tmp_pub_key,0);
            tmp_pub_key[0] = (Local.pub_key);
            SBUtils.releaseArray(tmp_pub_key);
            Local.pub_key = tmp_pub_key[0];
            byte[][] tmp_m;
            tmp_m = new byte[1][];
            system.fpc_initialize_array_dynarr(tmp_m,0);
            tmp_m[0] = (Local.m);
            SBUtils.releaseArray(tmp_m);
            Local.m = tmp_m[0];

        }
    }
    
    /**
     * Predicts the output length from the operation's ordinal: below 2 throws, 4 gives 0, and any
     * other value gives the signature size for the secret key length, 64 for Ed25519 and 114 for
     * Ed448. Ordinal 2 also requires the key to report a secret part; the input arguments are not
     * read.
     */
    @Override
    public long estimateOutputSize(byte[] input, long inputsize, long op, TSBBuiltInPublicKeyOperation operation)
    {
        long result = 0;
        byte[] priv_key = null;

        // Operations with ordinals below 2 are not supported.
        if (operation.fpcOrdinal() < 2)
            throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");

        if (operation.fpcOrdinal() == 4)
        {
            result = 0;
        }
        else
        {
            if (operation.fpcOrdinal() == 2 && !FKeyMaterial.getIsSecret())
                throw new EElBuiltInCryptoProviderError(88070, "Bad key material");

            // Evaluate the length of the key.
            priv_key = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EDDSA_SECRET_KEY), null);

            switch((priv_key != null ? priv_key.length : 0))
            {
                case SBEdDSA.SB_ED25519_RAW_KEY_LENGTH:
                    result = 64L;
                    break;

                case SBEdDSA.SB_ED448_RAW_KEY_LENGTH:
                    result = 114L;
                    break;

                default:
                    throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
            }
        }

        return result;
    }
    
    /**
     * Read by signInit and verifyInit to decide whether to create a hash function.
     */
    public boolean getHashEdDSA()
    {
        boolean result = false;
        result = FHashEdDSA;
        return result;
    }
    /**
     * Set before signInit or verifyInit; update and final read the field directly, and
     * FHashFunction exists only if init saw the flag set.
     */
    public void setHashEdDSA(boolean value){
        FHashEdDSA = value;
    }
    
    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getContextData()
    {
        byte[] result = new byte[0];
        result = FContextData;
        return result;
    }
    /**
     * Stores the reference as given; the 255-byte limit is checked at the next init, not here.
     */
    public void setContextData(byte[] value){
        FContextData = value;
    }
    
    /**
     * Delegates to the base class check, passing the given factory class through.
     */
    protected static boolean isAlgorithmSupported(Class factoryClass, int algorithm)
    {
        boolean result = false;
        result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(factoryClass, algorithm);
        return result;
    }
    
    /**
     * Delegates to the base class identifier check with the given factory class.
     */
    protected static boolean isAlgorithmSupported(Class factoryClass, byte[] oid)
    {
        boolean result = false;
        result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(factoryClass, oid);
        return result;
    }
    
    /**
     * Delegates to the base class for the name of the given factory class.
     */
    protected static String getName(Class factoryClass)
    {
        String result = "";
        result = TElBuiltInPublicKeyCrypto.getName(factoryClass);
        return result;
    }
    
    /**
     * Delegates to the base class for the description of the given factory class.
     */
    protected static String getDescription(Class factoryClass)
    {
        String result = "";
        result = TElBuiltInPublicKeyCrypto.getDescription(factoryClass);
        return result;
    }
 
    
    /**
     * Static factory target for the identifier form; create reaches it by name through a
     * reflective call.
     */
    public static TElBuiltInEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class clazz, byte[] oid)
    {
        TElBuiltInEdDSAPublicKeyCrypto result = null;
        result = new TElBuiltInEdDSAPublicKeyCrypto(oid);
        return result;
    }
    /**
     * Looks up a static create__fpcvirtualclassmethod__ taking a Class and a byte array on clazz
     * and invokes it with oid; Class.forName on the byte-array type name is what can throw
     * ClassNotFoundException.
     */
    public static TElBuiltInEdDSAPublicKeyCrypto create(Class clazz, byte[] oid) throws ClassNotFoundException
    {
        TElBuiltInEdDSAPublicKeyCrypto result = null;
        VirtualCreateByteArrayProc proc = new VirtualCreateByteArrayProc(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B")});
        result = proc.invoke(oid);        
        return result;
    }

    /**
     * Static factory target for the algorithm-constant form.
     */
    public static TElBuiltInEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class clazz, int algorithm)
    {

        TElBuiltInEdDSAPublicKeyCrypto result = null;
        result = new TElBuiltInEdDSAPublicKeyCrypto(algorithm);
        return result;
    }
    /**
     * Same lookup for the int form, passing the algorithm constant.
     */
    public static TElBuiltInEdDSAPublicKeyCrypto create(Class clazz, int algorithm)
    {
        TElBuiltInEdDSAPublicKeyCrypto result = null;
        VirtualCreateIntProc proc = new VirtualCreateIntProc(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class});
        result = proc.invoke(algorithm);        
        return result;
    }

    
   
    /**
     * Static factory target for the no-argument form.
     */
    public static TElBuiltInEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class clazz)
    {
        TElBuiltInEdDSAPublicKeyCrypto result = null;
        result = new TElBuiltInEdDSAPublicKeyCrypto();
        return result;
    }
    /**
     * Same lookup for the no-argument form.
     */
    public static TElBuiltInEdDSAPublicKeyCrypto create(Class clazz)
    {
        TElBuiltInEdDSAPublicKeyCrypto result = null;
        VirtualCreateNoArgProc proc = new VirtualCreateNoArgProc(clazz, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
        result = proc.invoke();        
        return result;
    }
    
    
    /**
     * Empty; called once from the static initializer.
     */
    public static void fpc_init_typed_consts_helper()
    {
                
    }
    
    /**
     * Invoker for the byte-array factory: invoke wraps oid in an argument array and casts the
     * result to this class.
     */
    private static final class VirtualCreateByteArrayProc extends FpcBaseProcVarType
    {
    	
        public VirtualCreateByteArrayProc(Object instance, String methodName, Class[] parameters)
        {
            super(instance, methodName, parameters);
        }
        
        public VirtualCreateByteArrayProc(TMethod method)
        {
        	super(method);
        }
        
    	public VirtualCreateByteArrayProc(){}
    	 

        public final TElBuiltInEdDSAPublicKeyCrypto invoke(byte[] oid)
        {
            TElBuiltInEdDSAPublicKeyCrypto result = null; 
            Object[] args = null;
            args = new Object[]{oid};            
            result = (TElBuiltInEdDSAPublicKeyCrypto)this.invokeObjectFunc(args);
            return result;
        }
    }
    
    /**
     * Invoker for the int factory: the algorithm constant is boxed into the argument array before
     * the call.
     */
    private static final class VirtualCreateIntProc extends FpcBaseProcVarType
    {
    	
        public VirtualCreateIntProc(Object instance, String methodName, Class[] parameters)
        {
            super(instance, methodName, parameters);
        }
        
        public VirtualCreateIntProc(TMethod method)
        {
        	super(method);
        }
        
    	public VirtualCreateIntProc(){}

    	

        public final TElBuiltInEdDSAPublicKeyCrypto invoke(int algorithm)
        {
            TElBuiltInEdDSAPublicKeyCrypto result = null; 
            Object[] args = null;
            args = new Object[]{algorithm};            
            result = (TElBuiltInEdDSAPublicKeyCrypto)this.invokeObjectFunc(args);
            return result;
        }
    }
    
    /**
     * Invoker for the no-argument factory, called with an empty argument array.
     */
    private static final class VirtualCreateNoArgProc extends FpcBaseProcVarType
    {
    	
        public VirtualCreateNoArgProc(Object instance, String methodName, Class[] parameters)
        {
            super(instance, methodName, parameters);
        }
        
        public VirtualCreateNoArgProc(TMethod method)
        {
        	super(method);
        }
        
    	public VirtualCreateNoArgProc(){}
    	
        public final TElBuiltInEdDSAPublicKeyCrypto invoke()
        {
            TElBuiltInEdDSAPublicKeyCrypto result = null; 
            Object[] args = new Object[0];            
            result = (TElBuiltInEdDSAPublicKeyCrypto)this.invokeObjectFunc(args);
            return result;
        }
    }
}
