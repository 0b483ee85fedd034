package obnorix.Base;

import org.freepascal.rtl.system;

public class TElJWEncryption extends TElJWCryptoBase {
    /**
     * Content algorithm used when encrypting; its ordinal indexes the SBJWCrypto tables
     * EncAlgBits, EncAlgID, EncHashAlgID and EncIVSize, and ordinals 0–2 take the CBC path while
     * 3–5 take GCM.
     */
    protected TSBJWEncAlgorithm FEncAlgorithm;
    /**
     * Key algorithm requested for encryption; while it is jwkalUnknown, encryptGetAlgorithm takes
     * the algorithm from each key instead.
     */
    protected TSBJWKeyAlgorithm FKeyAlgorithm;
    protected TSBJWCompression FCompression;
    /**
     * Additional authenticated data: the JSON encryption passes it into encryptData, where it is
     * joined to the encoded header and authenticated, and also emits it as the aad member.
     */
    protected byte[] FAddAuthData;
    /**
     * Owned array of per-recipient header objects: on encryption entry i seeds recipient i's
     * header, and decryptJSON replaces the whole content with the recipient headers it read, one
     * entry per recipient.
     */
    protected TElJsonArray FPerRecipientHeaders;
    /**
     * PartyU bytes for ECDH derivation; they go into the other-info block and, when non-empty,
     * into the apu header.
     */
    protected byte[] FECDH_PartyUInfo;
    /**
     * PartyV bytes, used like the PartyU bytes but written as the apv header.
     */
    protected byte[] FECDH_PartyVInfo;
    /**
     * PBES2 iteration count written as p2c; the setter keeps it at 1000 or more.
     */
    protected int FPBES2_IterationCount;
    /**
     * Length in bytes of the random PBES2 salt; the setter keeps it at 8 or more.
     */
    protected int FPBES2_SaltSize;
    /**
     * True makes decryption steps throw on failure; false makes them return a result code. The
     * constructor sets it and tryDecrypt restores it to true.
     */
    protected boolean FDecryptExceptions;
    /**
     * Per-recipient results of the last tryDecrypt call.
     */
    protected TSBJWDecryptionResult[] FResults;
    /**
     * Set from the enc header while decrypting, and read by decryptCEK, decryptData and the
     * content-step helpers to pick sizes and the cipher.
     */
    protected TSBJWEncAlgorithm FActualEncAlgorithm;
    /**
     * Key algorithm of the recipient being processed: parsed from alg while decrypting, chosen by
     * encryptGetAlgorithm or keyAlgs while encrypting; every key-step switch reads its ordinal.
     */
    protected TSBJWKeyAlgorithm FActualKeyAlgorithm;
    /**
     * Compression read from the zip header while decrypting; decryptData hands it to
     * decryptDecompress.
     */
    protected TSBJWCompression FActualCompression;
    /**
     * Base64url parts of the object being built or read; they are filled by encryption or by input
     * parsing and released at the end of each public operation.
     */
    protected String FEncodedAuthTag;
    protected String FEncodedCipherText;
    protected String FEncodedEncryptedKey;
    protected String FEncodedHeader;
    protected String FEncodedIV;
    /**
     * Raw content encryption key handed from the key step to the content step; its length must
     * equal EncAlgBits/8 for the content algorithm.
     */
    protected byte[] FCEK;

    static {
        // Runs the empty typed-constants hook declared at the end of the class once, when the
        // class is loaded.
        fpc_init_typed_consts_helper();
    }

    /**
     * Decrypts AES-GCM data whose tag travels separately, returning true only when the cipher
     * reports a positive plaintext length; output[0] then holds the plaintext cut to that length.
     * blockCipher is passed straight to the AES constructor, so the caller's id selects the AES
     * variant. A zero length from either pass leaves the result false.
     */
    protected final boolean decryptAES_GCM(int blockCipher, byte[] input, byte[] key, byte[] iv, byte[] authData, byte[] authTag, byte[][] output) {
        boolean result = false;
        // Tag length is fixed at 16 bytes; exactly 16 bytes are copied from authTag below,
        // whatever its own length.
        int tagLen = 16;
        int actualLen = input != null ? input.length : 0;
        // the authentication tag is appended to the ciphertext before the AEAD decryption
        byte[] inputWithTag = (byte[])system.fpc_setlength_dynarr_generic(input, new byte[actualLen + tagLen], false, true);
        // Places the tag directly after the ciphertext: for 40 ciphertext bytes the buffer is 56
        // long with the tag at offsets 40–55.
        SBUtils.sbMove(authTag, 0, inputWithTag, actualLen, tagLen);
        // GCM mode with padding off, since GCM needs no block padding; the cipher must know the
        // 16-byte tag size to split the combined input.
        TElSymmetricCrypto aes = new TElAESSymmetricCrypto(blockCipher, TSBSymmetricCryptoMode.cmGCM, getCPM(), null);
        try {
            aes.setPadding(TSBSymmetricCipherPadding.cpNone);
            aes.setTagSize(tagLen);
            TElSymmetricKeyMaterial keyMaterial = new TElSymmetricKeyMaterial(getCPM(), null);
            try {
                keyMaterial.setKey(key);
                aes.setKeyMaterial(keyMaterial);
                // The IV is handed over as the GCM nonce, not through the key material as in the
                // CBC path.
                aes.setNonce(iv);
                int res = 0;
                // First pass with an empty buffer and a zero size; its return value is used as the
                // length to allocate for the real pass.
                output[0] = new byte[0];
                {
                    byte[][] aes_decryptAEAD_lvalue_0 = new byte[1][];
                    system.fpc_initialize_array_dynarr(aes_decryptAEAD_lvalue_0, 0);
                    aes_decryptAEAD_lvalue_0[0] = output[0];
                    res = aes.decryptAEAD(authData, 0, authData != null ? authData.length : 0, inputWithTag
                        , 0, inputWithTag != null ? inputWithTag.length : 0, aes_decryptAEAD_lvalue_0, 0, res);
                    output[0] = aes_decryptAEAD_lvalue_0[0];
                }
                // The buffer is sized and the call repeated only when the first pass reported a
                // length; otherwise res stays non-positive and false is returned.
                if (res > 0) {
                    output[0] = (byte[])system.fpc_setlength_dynarr_generic(output[0], new byte[res], false, true);
                    {
                        byte[][] aes_decryptAEAD_lvalue_1 = new byte[1][];
                        system.fpc_initialize_array_dynarr(aes_decryptAEAD_lvalue_1, 0);
                        aes_decryptAEAD_lvalue_1[0] = output[0];
                        res = aes.decryptAEAD(authData, 0, authData != null ? authData.length : 0, inputWithTag
                            , 0, inputWithTag != null ? inputWithTag.length : 0, aes_decryptAEAD_lvalue_1, 0, res);
                        output[0] = aes_decryptAEAD_lvalue_1[0];
                    }
                }
                // Trims the buffer to the count the second pass actually returned.
                if (res > 0) {
                    result = true;
                    output[0] = (byte[])system.fpc_setlength_dynarr_generic(output[0], new byte[res], false, true);
                }
            } finally {
                // Key material and then the cipher are freed in finally blocks, so both are
                // released even when a pass throws.
                Object[] keyMaterial_finalizer_lvalue_0 = new Object[1];
                keyMaterial_finalizer_lvalue_0[0] = keyMaterial;
                SBUtils.freeAndNil(keyMaterial_finalizer_lvalue_0);
                keyMaterial = (TElSymmetricKeyMaterial)keyMaterial_finalizer_lvalue_0[0];
            }
        } finally {
            Object[] aes_finalizer_lvalue_0 = new Object[1];
            aes_finalizer_lvalue_0[0] = aes;
            SBUtils.freeAndNil(aes_finalizer_lvalue_0);
            aes = (TElAESSymmetricCrypto)aes_finalizer_lvalue_0[0];
        }
        return result;
    }

    /**
     * Recovers the content key into FCEK by switching on the FActualKeyAlgorithm ordinal, then
     * checks its length. Ordinal 1 takes the key bytes as they are, 2–4 decrypt with RSA, 5–7
     * unwrap with AES key wrap, 8 derives the key itself by ECDH, 9–11 derive a wrapping key by
     * ECDH first, 12–14 decrypt with AES-GCM and 15–17 unwrap with a password-derived key. Any
     * other ordinal leaves FCEK as it was and the result at success, so only the length check
     * decides.
     */
    protected final TSBJWDecryptionResult decryptCEK(TElJWKey key, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        byte[] encKeyBin = new byte[0];
        result = TSBJWDecryptionResult.jwdrSuccess;
        // The encrypted key is decoded before the switch; ordinals 1 and 8 do not read it.
        encKeyBin = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(FEncodedEncryptedKey));
        try {
            // Expected CEK length in bytes, e.g. an EncAlgBits entry of 256 gives 32; the ECDH
            // direct case also uses it as the derivation length.
            int keyBitsExpected = SBJWCrypto.EncAlgBits[FActualEncAlgorithm.fpcOrdinal()] / 8;
            switch (FActualKeyAlgorithm.fpcOrdinal()) {
                case 1 : 
                    FCEK = key.getKeyValue();
            break;
                case 2 : case 3 : case 4 : 
                    result = decryptCEK_RSA(key, encKeyBin);
            break;
                case 5 : case 6 : case 7 : 
                    result = decryptCEK_AES(key.getKeyValue(), encKeyBin);
            break;
                case 8 : 
                {
                    // FCEK goes through a one-slot array so the derivation can replace it; the new
                    // reference is copied back into the field afterwards.
                    byte[][] cek_lvalue_0 = new byte[1][];
                    system.fpc_initialize_array_dynarr(cek_lvalue_0, 0);
                    cek_lvalue_0[0] = FCEK;
                    result = decryptDeriveECDHKey(key, keyBitsExpected, header, protectedHeader, unprotectedHeader, cek_lvalue_0);
                    FCEK = cek_lvalue_0[0];
                }
            break;
                case 9 : case 10 : case 11 : 
                    result = decryptCEK_ECDH(key, encKeyBin, header, protectedHeader, unprotectedHeader);
            break;
                case 12 : case 13 : case 14 : 
                    result = decryptCEK_AES_GCM(key.getKeyValue(), encKeyBin, header, protectedHeader, unprotectedHeader);
            break;
                case 15 : case 16 : case 17 : 
                    result = decryptCEK_PBES2(key.getKeyValue(), encKeyBin, header, protectedHeader, unprotectedHeader);
            break;
                default:
            break;
            }
            // A key of the wrong length is a failure even when unwrapping worked, e.g. a 16-byte
            // FCEK where the content algorithm needs 32 bytes.
            if (isDecryptionSuccess(result)) {
                if ((FCEK != null ? FCEK.length : 0) != keyBitsExpected) {
                    result = TSBJWDecryptionResult.jwdrFailure;
                }
            }
        } finally {
            // encKeyBin is released in finally, so it is wiped even when a helper throws.
            byte[][] encKeyBin_releaser_0 = new byte[1][];
            system.fpc_initialize_array_dynarr(encKeyBin_releaser_0, 0);
            encKeyBin_releaser_0[0] = encKeyBin;
            SBUtils.releaseArray(encKeyBin_releaser_0);
            encKeyBin = encKeyBin_releaser_0[0];
        }
        return result;
    }

    /**
     * Unwraps encCEK into FCEK with AES key wrap under key. The wrap method follows the ordinal: 5
     * and 9 give 28677, 6 and 10 give 28678, everything else keeps 28679, so ordinals 9–11,
     * reached through decryptCEK_ECDH, share the sizes of 5–7. Any exception is logged at debug
     * level and, with exceptions off, becomes jwdrFailure with FCEK unchanged.
     */
    protected final TSBJWDecryptionResult decryptCEK_AES(byte[] key, byte[] encCEK) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        result = TSBJWDecryptionResult.jwdrSuccess;
        int wrapMethod = 28679;
        switch (FActualKeyAlgorithm.fpcOrdinal()) {
            case 5 : case 9 : 
                wrapMethod = 28677;
        break;
            case 6 : case 10 : 
                wrapMethod = 28678;
        break;
            default:
        break;
        }
        try {
            FCEK = TElAESSymmetricCrypto.keyWrapDecrypt(TElAESSymmetricCrypto.class, wrapMethod, encCEK, key, TElAESSymmetricCrypto.getDefaultKeyWrapIV(TElAESSymmetricCrypto.class), null);
        } catch (Exception e) {
            // Logging happens only when a dumper exists and its level ordinal is non-zero; the
            // same guard appears in every handler below.
            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptCEK_AES", e);
            }
            // With exceptions on, the original exception is rethrown unchanged rather than
            // wrapped.
            if (FDecryptExceptions) {
                throw e;
            }
            result = TSBJWDecryptionResult.jwdrFailure;
        }
        return result;
    }

    /**
     * Reads the base64url tag and iv from the headers, then AES-GCM decrypts encCEK under key with
     * empty additional data into FCEK. Ordinal 12 selects 28677, 13 selects 28678 and anything
     * else keeps 28679; that id is passed to decryptAES_GCM as its block cipher. A header error
     * gives jwdrInvalidInput and skips decryption; a false return or an exception from decryption
     * gives jwdrFailure.
     */
    protected final TSBJWDecryptionResult decryptCEK_AES_GCM(byte[] key, byte[] encCEK, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        byte[] iv = new byte[0];
        byte[] tag = new byte[0];
        result = TSBJWDecryptionResult.jwdrSuccess;
        int wrapMethod = 28679;
        switch (FActualKeyAlgorithm.fpcOrdinal()) {
            case 12 : 
                wrapMethod = 28677;
        break;
            case 13 : 
                wrapMethod = 28678;
        break;
            default:
        break;
        }
        try {
            // The tag and iv can sit in any of the three header objects; FDecryptExceptions is
            // forwarded to the lookup and the empty string is its default.
            tag = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(getStringValueFromHeaders(header, protectedHeader, unprotectedHeader, FDecryptExceptions, "tag", SBStrUtils.EmptyString)));
            iv = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(getStringValueFromHeaders(header, protectedHeader, unprotectedHeader, FDecryptExceptions, "iv", SBStrUtils.EmptyString)));
        } catch (Exception e) {
            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptCEK_AES_GCM", e);
            }
            if (FDecryptExceptions) {
                throw e;
            }
            result = TSBJWDecryptionResult.jwdrInvalidInput;
        }
        // Decryption runs only when both header values were decoded.
        if (isDecryptionSuccess(result)) {
            try {
                byte[][] cek_lvalue_0 = new byte[1][];
                system.fpc_initialize_array_dynarr(cek_lvalue_0, 0);
                cek_lvalue_0[0] = FCEK;
                // No additional data is used for the key wrap; only the tag and iv from the header
                // bind the wrapped key.
                boolean decryptionSuccessful = decryptAES_GCM(wrapMethod, encCEK, key, iv, SBUtils.emptyArray(), tag, cek_lvalue_0);
                FCEK = cek_lvalue_0[0];
                if (!decryptionSuccessful) {
                    result = TSBJWDecryptionResult.jwdrFailure;
                }
            } catch (Exception e) {
                if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                    SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptCEK_AES_GCM", e);
                }
                if (FDecryptExceptions) {
                    throw e;
                }
                result = TSBJWDecryptionResult.jwdrFailure;
            }
        }
        // Releases the decoded tag and iv before returning the code.
        byte[][] tag_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(tag_releaser_0, 0);
        tag_releaser_0[0] = tag;
        SBUtils.releaseArray(tag_releaser_0);
        tag = tag_releaser_0[0];
        byte[][] iv_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(iv_releaser_0, 0);
        iv_releaser_0[0] = iv;
        SBUtils.releaseArray(iv_releaser_0);
        iv = iv_releaser_0[0];
        return result;
    }

    /**
     * Derives a key-wrapping key by ECDH between the recipient key and the sender's ephemeral key
     * from the headers, then unwraps encCEK with it through decryptCEK_AES. keyBits holds a byte
     * count: ordinal 9 gives 16, 10 gives 24, 11 and anything else 32, matching the key wrap size
     * decryptCEK_AES picks for the same ordinal.
     */
    protected final TSBJWDecryptionResult decryptCEK_ECDH(TElJWKey key, byte[] encCEK, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        byte[] derivedKey = new byte[0];
        int keyBits = 32;
        switch (FActualKeyAlgorithm.fpcOrdinal()) {
            case 9 : 
                keyBits = 16;
        break;
            case 10 : 
                keyBits = 24;
        break;
            case 11 : 
                keyBits = 32;
        break;
            default:
        break;
        }
        byte[][] derivedKey_lvalue_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(derivedKey_lvalue_0, 0);
        derivedKey_lvalue_0[0] = derivedKey;
        // A failed derivation returns its own code, and unwrapping is skipped.
        result = decryptDeriveECDHKey(key, keyBits, header, protectedHeader, unprotectedHeader, derivedKey_lvalue_0);
        derivedKey = derivedKey_lvalue_0[0];
        if (isDecryptionSuccess(result)) {
            result = decryptCEK_AES(derivedKey, encCEK);
        }
        // The derived wrapping key is released whether or not unwrapping worked.
        byte[][] derivedKey_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(derivedKey_releaser_0, 0);
        derivedKey_releaser_0[0] = derivedKey;
        SBUtils.releaseArray(derivedKey_releaser_0);
        derivedKey = derivedKey_releaser_0[0];
        return result;
    }

    /**
     * Derives a wrapping key from the password bytes using the p2s salt and p2c count read from
     * the headers, then unwraps encCEK into FCEK. derivePBES2Key also chooses the key wrap method
     * and returns it through the one-slot array; every branch there sets it, so the starting 0 is
     * always replaced before keyWrapDecrypt runs.
     */
    protected final TSBJWDecryptionResult decryptCEK_PBES2(byte[] key, byte[] encCEK, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        byte[] derivedKey = new byte[0];
        byte[] salt = new byte[0];
        result = TSBJWDecryptionResult.jwdrSuccess;
        int wrapMethod = 0;
        salt = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(getStringValueFromHeaders(header, protectedHeader, unprotectedHeader, FDecryptExceptions, "p2s", SBStrUtils.EmptyString)));
        int iterationCount = getIntValueFromHeaders(header, protectedHeader, unprotectedHeader, FDecryptExceptions, "p2c", -1);
        // An empty salt or a negative count, which includes the -1 default, gives jwdrInvalidInput
        // without deriving anything; a count of 0 passes this check.
        if (((salt != null ? salt.length : 0) == 0) || (iterationCount < 0)) {
            result = TSBJWDecryptionResult.jwdrInvalidInput;
        } else {
            try {
                int[] wrapMethod_lvalue_0 = new int[1];
                wrapMethod_lvalue_0[0] = wrapMethod;
                // Derivation and unwrapping share one handler, so an error in either becomes
                // jwdrFailure when exceptions are off.
                derivedKey = derivePBES2Key(key, salt, iterationCount, wrapMethod_lvalue_0);
                wrapMethod = wrapMethod_lvalue_0[0];
                FCEK = TElAESSymmetricCrypto.keyWrapDecrypt(TElAESSymmetricCrypto.class, wrapMethod, encCEK, derivedKey, TElAESSymmetricCrypto.getDefaultKeyWrapIV(TElAESSymmetricCrypto.class), null);
            } catch (Exception e) {
                if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                    SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptCEK_PBES2", e);
                }
                if (FDecryptExceptions) {
                    throw e;
                }
                result = TSBJWDecryptionResult.jwdrFailure;
            }
        }
        // Derived key and salt are released on both outcomes before returning.
        byte[][] derivedKey_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(derivedKey_releaser_0, 0);
        derivedKey_releaser_0[0] = derivedKey;
        SBUtils.releaseArray(derivedKey_releaser_0);
        derivedKey = derivedKey_releaser_0[0];
        byte[][] salt_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(salt_releaser_0, 0);
        salt_releaser_0[0] = salt;
        SBUtils.releaseArray(salt_releaser_0);
        salt = salt_releaser_0[0];
        return result;
    }

    /**
     * Decrypts encCEK with RSA into FCEK, configured by setupRSA for the key algorithm exactly as
     * encryptCEK_RSA configures it. The MGF algorithm and salt size that setupRSA set on the
     * cipher are copied into the key material before it is attached, so both objects agree.
     */
    protected final TSBJWDecryptionResult decryptCEK_RSA(TElJWKey key, byte[] encCEK) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        result = TSBJWDecryptionResult.jwdrSuccess;
        TElRSAKeyMaterial keyMaterial = new TElRSAKeyMaterial(getCPM(), null);
        try {
            // The key is saved with false as the second argument, where encryptCEK_RSA passes
            // true.
            key.saveToKeyMaterial(keyMaterial, false);
            TElRSAPublicKeyCrypto rsa = new TElRSAPublicKeyCrypto(getCPM(), null);
            try {
                setupRSA(this.getClass(), rsa, FActualKeyAlgorithm);
                keyMaterial.setMGFAlgorithm(rsa.getMGFAlgorithm());
                keyMaterial.setSaltSize(rsa.getSaltSize());
                rsa.setKeyMaterial(keyMaterial);
                // First pass with an empty buffer and a zero size, used to learn how many bytes to
                // allocate.
                int bytesWritten = 0;
                FCEK = new byte[0];
                bytesWritten = rsa.decrypt(encCEK, 0, encCEK != null ? encCEK.length : 0, FCEK, 0, bytesWritten);
                // The second pass runs only when the first reported a length; a zero or negative
                // count from either pass ends as jwdrFailure.
                if (bytesWritten > 0) {
                    FCEK = (byte[])system.fpc_setlength_dynarr_generic(FCEK, new byte[bytesWritten], false, true);
                    bytesWritten = rsa.decrypt(encCEK, 0, encCEK != null ? encCEK.length : 0, FCEK, 0, bytesWritten);
                }
                if (bytesWritten <= 0) {
                    result = TSBJWDecryptionResult.jwdrFailure;
                } else {
                    // Trims FCEK to the count the second pass returned.
                    FCEK = (byte[])system.fpc_setlength_dynarr_generic(FCEK, new byte[bytesWritten], false, true);
                    result = TSBJWDecryptionResult.jwdrSuccess;
                }
            } catch (EObnoRixError e) {
                // the provider raises on a bad key or padding, which here is a failed decryption
                if (FDecryptExceptions) {
                    // Only EObnoRixError is converted into a result here; other exception types
                    // leave the method regardless of FDecryptExceptions, after the finally blocks
                    // free the cipher and key material.
                    throw e;
                }
                result = TSBJWDecryptionResult.jwdrFailure;
            } finally {
                Object[] rsa_finalizer_lvalue_0 = new Object[1];
                rsa_finalizer_lvalue_0[0] = rsa;
                SBUtils.freeAndNil(rsa_finalizer_lvalue_0);
                rsa = (TElRSAPublicKeyCrypto)rsa_finalizer_lvalue_0[0];
            }
        } finally {
            Object[] keyMaterial_finalizer_lvalue_0 = new Object[1];
            keyMaterial_finalizer_lvalue_0[0] = keyMaterial;
            SBUtils.freeAndNil(keyMaterial_finalizer_lvalue_0);
            keyMaterial = (TElRSAKeyMaterial)keyMaterial_finalizer_lvalue_0[0];
        }
        return result;
    }

    /**
     * Decrypts the compact form and always returns a one-element result array. The tokenizer fills
     * FEncodedHeader, FEncodedEncryptedKey, FEncodedIV, FEncodedCipherText and FEncodedAuthTag in
     * that order; a missing part or an empty ciphertext makes the input invalid, and any parts
     * after the fifth are not read. The decoded protected header then supplies enc and zip, and
     * decryptParsed tries the key or keyset.
     */
    protected final TSBJWDecryptionResult[] decryptCompact(String value, TElJWKey key, TElJWKeySet keyset) {
        TSBJWDecryptionResult[] result = new TSBJWDecryptionResult[0];
        system.fpc_initialize_array_object(result, 0, TSBJWDecryptionResult.jwdrSuccess);
        result = (TSBJWDecryptionResult[])system.fpc_setlength_dynarr_generic(result, new TSBJWDecryptionResult[1], false, true);
        TElJsonObject head = null;
        result[0] = TSBJWDecryptionResult.jwdrSuccess;
        TElStringTokenizer tokenizer = new TElStringTokenizer();
        try {
            // Empty tokens are kept so an empty encrypted-key part, which the encryption side
            // produces for ordinals 1 and 8, still counts as a part; spaces around parts are
            // trimmed.
            tokenizer.setDelimiters(".");
            tokenizer.setTrimSpaces(true);
            tokenizer.setReturnEmptyTokens(true);
            tokenizer.setSourceString(value);
            // header.encrypted_key.iv.ciphertext.tag
            String[] token_lvalue_0 = new String[1];
            // Each part is read through a one-slot array and copied back into its field; getNext's
            // return decides whether parsing goes on to the next part.
            system.fpc_initialize_array_unicodestring(token_lvalue_0, 0);
            token_lvalue_0[0] = FEncodedHeader;
            boolean valid = tokenizer.getNext(token_lvalue_0);
            FEncodedHeader = token_lvalue_0[0];
            if (valid) {
                token_lvalue_0[0] = FEncodedEncryptedKey;
                valid = tokenizer.getNext(token_lvalue_0);
                FEncodedEncryptedKey = token_lvalue_0[0];
            }
            if (valid) {
                token_lvalue_0[0] = FEncodedIV;
                valid = tokenizer.getNext(token_lvalue_0);
                FEncodedIV = token_lvalue_0[0];
            }
            if (valid) {
                token_lvalue_0[0] = FEncodedCipherText;
                valid = tokenizer.getNext(token_lvalue_0);
                FEncodedCipherText = token_lvalue_0[0];
                // The ciphertext is the only part that must not be empty: "a.b.c..e" is rejected,
                // while "a..c.d.e" is accepted.
                valid = valid && !SBStrUtils.stringIsEmpty(FEncodedCipherText);
            }
            if (valid) {
                token_lvalue_0[0] = FEncodedAuthTag;
                valid = tokenizer.getNext(token_lvalue_0);
                FEncodedAuthTag = token_lvalue_0[0];
            }
            // With exceptions on a malformed string throws; otherwise the single result becomes
            // jwdrInvalidInput and no header parsing happens.
            if (!valid) {
                if (FDecryptExceptions) {
                    throw new EElJWCryptoError("Invalid compact encoded encrypted JSON");
                }
                result[0] = TSBJWDecryptionResult.jwdrInvalidInput;
            }
            if (isDecryptionSuccess(result[0])) {
                TElJsonObject protectedHead[] = new TElJsonObject[1];
                protectedHead[0] = null;
                // Parses FEncodedHeader into a new object owned here; an empty header string gives
                // an empty object rather than an error.
                result[0] = decryptGetProtectedHeader(protectedHead);
                head = protectedHead[0];
                try {
                    if (isDecryptionSuccess(result[0])) {
                        // Only the protected header exists in compact form, so it is the sole
                        // source of enc and zip and is passed with null for the unprotected
                        // header.
                        result[0] = decryptGetHeadersValues(head, null);
                    }
                    if (isDecryptionSuccess(result[0])) {
                        // Empty additional data, so decryptData authenticates the encoded header
                        // alone; head is the first header object and the other two are null.
                        result[0] = decryptParsed(key, keyset, SBUtils.emptyArray(), head, null, null);
                    }
                } finally {
                    Object[] head_finalizer_lvalue_0 = new Object[1];
                    head_finalizer_lvalue_0[0] = head;
                    SBUtils.freeAndNil(head_finalizer_lvalue_0);
                    head = (TElJsonObject)head_finalizer_lvalue_0[0];
                }
            }
            // The five encoded parts are released before returning, so nothing of this input stays
            // in the instance for the next call.
            String[] FEncodedHeader_releaser_0 = new String[1];
            system.fpc_initialize_array_unicodestring(FEncodedHeader_releaser_0, 0);
            FEncodedHeader_releaser_0[0] = FEncodedHeader;
            SBUtils.releaseString(FEncodedHeader_releaser_0);
            FEncodedHeader = FEncodedHeader_releaser_0[0];
            String[] FEncodedEncryptedKey_releaser_0 = new String[1];
            system.fpc_initialize_array_unicodestring(FEncodedEncryptedKey_releaser_0, 0);
            FEncodedEncryptedKey_releaser_0[0] = FEncodedEncryptedKey;
            SBUtils.releaseString(FEncodedEncryptedKey_releaser_0);
            FEncodedEncryptedKey = FEncodedEncryptedKey_releaser_0[0];
            String[] FEncodedIV_releaser_0 = new String[1];
            system.fpc_initialize_array_unicodestring(FEncodedIV_releaser_0, 0);
            FEncodedIV_releaser_0[0] = FEncodedIV;
            SBUtils.releaseString(FEncodedIV_releaser_0);
            FEncodedIV = FEncodedIV_releaser_0[0];
            String[] FEncodedCipherText_releaser_0 = new String[1];
            system.fpc_initialize_array_unicodestring(FEncodedCipherText_releaser_0, 0);
            FEncodedCipherText_releaser_0[0] = FEncodedCipherText;
            SBUtils.releaseString(FEncodedCipherText_releaser_0);
            FEncodedCipherText = FEncodedCipherText_releaser_0[0];
            String[] FEncodedAuthTag_releaser_0 = new String[1];
            system.fpc_initialize_array_unicodestring(FEncodedAuthTag_releaser_0, 0);
            FEncodedAuthTag_releaser_0[0] = FEncodedAuthTag;
            SBUtils.releaseString(FEncodedAuthTag_releaser_0);
            FEncodedAuthTag = FEncodedAuthTag_releaser_0[0];
        } finally {
            Object[] tokenizer_finalizer_lvalue_0 = new Object[1];
            tokenizer_finalizer_lvalue_0[0] = tokenizer;
            SBUtils.freeAndNil(tokenizer_finalizer_lvalue_0);
            tokenizer = (TElStringTokenizer)tokenizer_finalizer_lvalue_0[0];
        }
        return result;
    }

    /**
     * Authenticates and decrypts the content from FEncodedIV, FEncodedCipherText and
     * FEncodedAuthTag with FCEK, then decompresses into FData. The authenticated bytes are built
     * from the encoded header string exactly as encryptData builds them, so both sides cover the
     * same bytes. Content ordinals 0–2 go to the CBC path and every other ordinal to GCM.
     */
    protected final TSBJWDecryptionResult decryptData(byte[] authData) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        byte[] iv = new byte[0];
        byte[] authDataEnc = new byte[0];
        byte[] plain = new byte[0];
        byte[] encData = new byte[0];
        byte[] authTag = new byte[0];
        result = TSBJWDecryptionResult.jwdrSuccess;
        iv = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(FEncodedIV));
        // Example: header "eyJ" with aad bytes "xyz" authenticates the bytes of "eyJ.xyz"; with no
        // aad only "eyJ" is authenticated.
        if ((authData != null ? authData.length : 0) <= 0) {
            authDataEnc = SBUtils.bytesOfString(FEncodedHeader);
        } else {
            {
                String lvalue = "";
                String[] concat_multi_dst_0 = new String[1];
                system.fpc_initialize_array_unicodestring(concat_multi_dst_0, 0);
                concat_multi_dst_0[0] = lvalue;
                String[] concat_multi_src_0 = new String[3];
                system.fpc_initialize_array_unicodestring(concat_multi_src_0, 0);
                concat_multi_src_0[0] = FEncodedHeader;
                concat_multi_src_0[1] = ".";
                // The aad bytes are turned into a string and back, the same conversion encryptData
                // applies.
                concat_multi_src_0[2] = SBUtils.stringOfBytes(authData);
                system.fpc_unicodestr_concat_multi(concat_multi_dst_0, concat_multi_src_0);
                lvalue = concat_multi_dst_0[0];
                authDataEnc = SBUtils.bytesOfString(lvalue);
            }
        }
        encData = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(FEncodedCipherText));
        authTag = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(FEncodedAuthTag));

        byte[][] plain_lvalue_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(plain_lvalue_0, 0);
        plain_lvalue_0[0] = plain;
        // Any ordinal outside 0–2 takes the GCM path, not only 3–5.
        switch (FActualEncAlgorithm.fpcOrdinal()) {
            case 0 : case 1 : case 2 : 
                result = decryptData_CBC(encData, iv, authDataEnc, authTag, plain_lvalue_0);
            break;
            default:
                result = decryptData_GCM(encData, iv, authDataEnc, authTag, plain_lvalue_0);
        break;
        }
        plain = plain_lvalue_0[0];
        // Decompression runs only after authentication and decryption succeeded, so
        // unauthenticated bytes are never inflated on this path.
        if (isDecryptionSuccess(result)) {
            result = decryptDecompress(plain, FActualCompression);
        }
        // Every intermediate buffer, including the plaintext before decompression, is released
        // before returning.
        byte[][] encData_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(encData_releaser_0, 0);
        encData_releaser_0[0] = encData;
        SBUtils.releaseArray(encData_releaser_0);
        encData = encData_releaser_0[0];
        byte[][] iv_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(iv_releaser_0, 0);
        iv_releaser_0[0] = iv;
        SBUtils.releaseArray(iv_releaser_0);
        iv = iv_releaser_0[0];
        byte[][] authDataEnc_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(authDataEnc_releaser_0, 0);
        authDataEnc_releaser_0[0] = authDataEnc;
        SBUtils.releaseArray(authDataEnc_releaser_0);
        authDataEnc = authDataEnc_releaser_0[0];
        byte[][] authTag_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(authTag_releaser_0, 0);
        authTag_releaser_0[0] = authTag;
        SBUtils.releaseArray(authTag_releaser_0);
        authTag = authTag_releaser_0[0];
        byte[][] plain_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(plain_releaser_0, 0);
        plain_releaser_0[0] = plain;
        SBUtils.releaseArray(plain_releaser_0);
        plain = plain_releaser_0[0];
        return result;
    }

    /**
     * Checks the HMAC tag first and AES-CBC decrypts only on a match, writing the plaintext into
     * output[0]. The MAC input is aad, iv, ciphertext and the aad length in bits, and the expected
     * tag is the HMAC cut to half the CEK length. For a 32-byte CEK, cek2 is bytes 0–15, cek1
     * bytes 16–31 and the tag 16 bytes long.
     */
    protected final TSBJWDecryptionResult decryptData_CBC(byte[] encData, byte[] iv, byte[] authData, byte[] authTag, byte[][] output) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        byte[] cek1 = new byte[0];
        byte[] cek2 = new byte[0];
        byte[] macInput = new byte[0];
        byte[] authTag2 = new byte[0];
        
        result = TSBJWDecryptionResult.jwdrSuccess;
        
        // cekSize is in bytes; aesKeySize holds the cipher id from EncAlgID and goes straight to
        // the AES constructor, while hmacID selects the HMAC hash.
        int cekSize = SBJWCrypto.EncAlgBits[FActualEncAlgorithm.fpcOrdinal()] / 8;
        int aesKeySize = SBJWCrypto.EncAlgID[FActualEncAlgorithm.fpcOrdinal()];
        int hmacID = SBJWCrypto.EncHashAlgID[FActualEncAlgorithm.fpcOrdinal()];

        // the first half of the CEK is the MAC key, the second half is the AES key
        cek2 = (byte[])system.fpc_setlength_dynarr_generic(cek2, new byte[cekSize / 2], false, true);
        // FCEK is not length-checked here; decryptCEK already turned a key whose length differs
        // from cekSize into a failure.
        SBUtils.sbMove(FCEK, 0, cek2, 0, cekSize / 2);
        {
            byte[][] macInput_parts_0 = new byte[4][];
            system.fpc_initialize_array_dynarr(macInput_parts_0, 0);
            macInput_parts_0[0] = authData;
            macInput_parts_0[1] = iv;
            macInput_parts_0[2] = encData;
            // The last block is the aad length in bits as a big-endian 64-bit value: 20 bytes of
            // aad give 160, encoded 00 00 00 00 00 00 00 A0; the long cast keeps the
            // multiplication from overflowing int.
            macInput_parts_0[3] = SBUtils.getByteArrayFromInt64BE((long) (authData != null ? authData.length : 0) * 8);
            macInput = SBUtils.sbConcatMultipleArrays(macInput_parts_0);
        }
        // The HMAC output is resized to cekSize/2 bytes, e.g. the first 16 bytes for a 32-byte
        // CEK, the same length encryptData_CBC produces.
        authTag2 = (byte[])system.fpc_setlength_dynarr_generic(calcHMACSHA(hmacID, cek2, macInput), new byte[cekSize / 2], false, true);
        // tagsEqual also rejects a received tag of a different length, so a truncated tag fails
        // here.
        if (!tagsEqual(authTag, authTag2)) {
            result = TSBJWDecryptionResult.jwdrInvalidAuthTag;
        } else {
            cek1 = (byte[])system.fpc_setlength_dynarr_generic(cek1, new byte[cekSize / 2], false, true);
            SBUtils.sbMove(FCEK, cekSize / 2, cek1, 0, cekSize / 2);
            TElSymmetricCrypto aes = new TElAESSymmetricCrypto(aesKeySize, TSBSymmetricCryptoMode.cmCBC, getCPM(), null);
            try {
                // PKCS#5 padding is stripped by the cipher, so the plaintext is 1 to 16 bytes
                // shorter than the ciphertext.
                aes.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
                TElSymmetricKeyMaterial keyMaterial = new TElSymmetricKeyMaterial(getCPM(), null);
                try {
                    keyMaterial.setKey(cek1);
                    keyMaterial.setIV(iv);
                    aes.setKeyMaterial(keyMaterial);
                    int bytesWritten = 0;
                    // First pass with an empty buffer and zero size to learn the output length.
                    output[0] = new byte[0];
                    {
                        byte[][] aes_decrypt_lvalue_0 = new byte[1][];
                        system.fpc_initialize_array_dynarr(aes_decrypt_lvalue_0, 0);
                        aes_decrypt_lvalue_0[0] = output[0];
                        bytesWritten = aes.decrypt(encData, 0, encData != null ? encData.length : 0, aes_decrypt_lvalue_0, 0, bytesWritten);
                        output[0] = aes_decrypt_lvalue_0[0];
                    }
                    // Sizes the buffer to the first pass's count before the pass that writes the
                    // plaintext.
                    output[0] = (byte[])system.fpc_setlength_dynarr_generic(output[0], new byte[bytesWritten], false, true);
                    {
                        byte[][] aes_decrypt_lvalue_1 = new byte[1][];
                        system.fpc_initialize_array_dynarr(aes_decrypt_lvalue_1, 0);
                        aes_decrypt_lvalue_1[0] = output[0];
                        bytesWritten = aes.decrypt(encData, 0, encData != null ? encData.length : 0, aes_decrypt_lvalue_1, 0, bytesWritten);
                        output[0] = aes_decrypt_lvalue_1[0];
                    }
                    // Trims to the count the second pass returned, which excludes the padding.
                    output[0] = (byte[])system.fpc_setlength_dynarr_generic(output[0], new byte[bytesWritten], false, true);
                } finally {
                    Object[] keyMaterial_finalizer_lvalue_0 = new Object[1];
                    keyMaterial_finalizer_lvalue_0[0] = keyMaterial;
                    SBUtils.freeAndNil(keyMaterial_finalizer_lvalue_0);
                    keyMaterial = (TElSymmetricKeyMaterial)keyMaterial_finalizer_lvalue_0[0];
                }
            } finally {
                Object[] aes_finalizer_lvalue_0 = new Object[1];
                aes_finalizer_lvalue_0[0] = aes;
                SBUtils.freeAndNil(aes_finalizer_lvalue_0);
                aes = (TElAESSymmetricCrypto)aes_finalizer_lvalue_0[0];
            }
            result = TSBJWDecryptionResult.jwdrSuccess;
        }

        // The two key halves, MAC input and computed tag are released on both outcomes.
        byte[][] cek1_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(cek1_releaser_0, 0);
        cek1_releaser_0[0] = cek1;
        SBUtils.releaseArray(cek1_releaser_0);
        cek1 = cek1_releaser_0[0];
        byte[][] cek2_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(cek2_releaser_0, 0);
        cek2_releaser_0[0] = cek2;
        SBUtils.releaseArray(cek2_releaser_0);
        cek2 = cek2_releaser_0[0];
        byte[][] macInput_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(macInput_releaser_0, 0);
        macInput_releaser_0[0] = macInput;
        SBUtils.releaseArray(macInput_releaser_0);
        macInput = macInput_releaser_0[0];
        byte[][] authTag2_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(authTag2_releaser_0, 0);
        authTag2_releaser_0[0] = authTag2;
        SBUtils.releaseArray(authTag2_releaser_0);
        authTag2 = authTag2_releaser_0[0];
        return result;
    }

    /**
     * Compares two tags by XORing every byte pair into diff with no early exit once lengths match,
     * so the loop always runs over the full length. A null tag on either side or a length mismatch
     * returns false at once, and two empty arrays compare equal.
     */
    private static boolean tagsEqual(byte[] received, byte[] expected) {
        if ((received == null) || (expected == null) || (received.length != expected.length)) {
            return false;
        }
        int diff = 0;
        for (int i = 0; i < expected.length; i++) {
            diff |= received[i] ^ expected[i];
        }
        return diff == 0;
    }

    /**
     * AES-GCM decrypts the content with FCEK and the header-based additional data; the EncAlgID
     * entry selects the AES variant. A false return from decryptAES_GCM and a caught
     * EElSymmetricCryptoError both end as jwdrInvalidAuthTag; other exception types are not caught
     * here.
     */
    protected final TSBJWDecryptionResult decryptData_GCM(byte[] encData, byte[] iv, byte[] authData, byte[] authTag, byte[][] output) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        result = TSBJWDecryptionResult.jwdrSuccess;
        int cekSize = SBJWCrypto.EncAlgBits[FActualEncAlgorithm.fpcOrdinal()] / 8;
        int keySize = SBJWCrypto.EncAlgID[FActualEncAlgorithm.fpcOrdinal()];
        boolean decryptionResult;
        // the cipher raises on a tag mismatch, which here is a result, not an error
        try {
            // output receives the plaintext trimmed to its real length when decryption succeeds.
            decryptionResult = decryptAES_GCM(keySize, encData, FCEK, iv, authData, authTag, output);
        } catch (EElSymmetricCryptoError e) {
            if (FDecryptExceptions) {
                throw e;
            }
            decryptionResult = false;
        }
        // Every GCM failure is reported as an authentication-tag failure, whatever its cause.
        if (!decryptionResult) {
            result = TSBJWDecryptionResult.jwdrInvalidAuthTag;
        } else {
            result = TSBJWDecryptionResult.jwdrSuccess;
        }
        return result;
    }

    /**
     * Puts the plaintext into FData: ordinal 0 stores plain as it is, ordinal 1 inflates it, and
     * any other ordinal leaves FData unchanged while still returning success.
     */
    protected final TSBJWDecryptionResult decryptDecompress(byte[] plain, TSBJWCompression compression) {
        TZlibContext zc = new TZlibContext();
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        result = TSBJWDecryptionResult.jwdrSuccess;
        switch (compression.fpcOrdinal()) {
            case 0 : 
                FData = plain;
            break;
            case 1 : 
            {
            	// The output buffer is a guess of fifty times the input, e.g. 200 compressed bytes
            	// get a 10,000-byte buffer.
            	int res = (plain != null ? plain.length : 0) * 50;
                FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte[res], false, true);
                SBZlib.initializeDecompressionEx(zc, false);
                try {
                    try {
                        byte[][] lvalue = new byte[1][];
                        system.fpc_initialize_array_dynarr(lvalue, 0);
                        lvalue[0] = FData;
                        int[] res_lvalue_0 = new int[1];
                        res_lvalue_0[0] = res;
                        // res goes in as the buffer size and the value read back afterwards
                        // becomes the final FData length.
                        SBZlib.decompress(zc, plain, (plain != null ? plain.length : 0), lvalue, res_lvalue_0);
                        FData = lvalue[0];
                        res = res_lvalue_0[0];
                    } catch (Exception e) {
                        if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                            SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptDecompress", e);
                        }
                        // On a decompression error res is zeroed, so the finally below empties
                        // FData instead of keeping the oversized buffer.
                        res = 0;
                        if (FDecryptExceptions) {
                            throw e;
                        }
                        result = TSBJWDecryptionResult.jwdrInvalidCompression;
                    }
                } finally {
                    // Runs on success and on a rethrown error alike: FData is cut to res bytes and
                    // the zlib context is finalized.
                    FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte[res], false, true);
                    SBZlib.finalizeDecompressionEx(zc);
                }
            }
            break;
            default:
        	break;
        }
        return result;
    }

    /**
     * Loads the sender's ephemeral key from epk, reads the optional apu and apv values, and
     * derives keyBits bytes into output[0] through deriveECDHKey. A missing or unreadable epk
     * gives jwdrInvalidInput, a bad apu or apv gives jwdrInvalidInput, and an exception during
     * derivation gives jwdrFailure.
     */
    protected final TSBJWDecryptionResult decryptDeriveECDHKey(TElJWKey key, int keyBits, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, byte[][] output) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        byte[] apu = new byte[0];
        byte[] apv = new byte[0];
        result = TSBJWDecryptionResult.jwdrSuccess;
        TElJWKey keyEph = new TElJWKey(this);
        try {
            result = decryptGetECDHEphemeralKey(header, protectedHeader, unprotectedHeader, keyEph);
            if (isDecryptionSuccess(result)) {
                try {
                    // apu and apv are optional, so false is passed instead of FDecryptExceptions
                    // and an absent value falls back to the empty default.
                    apu = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(getStringValueFromHeaders(header, protectedHeader, unprotectedHeader, false, "apu", SBStrUtils.EmptyString)));
                    apv = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(getStringValueFromHeaders(header, protectedHeader, unprotectedHeader, false, "apv", SBStrUtils.EmptyString)));
                } catch (Exception e) {
                    if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                        SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptDeriveECDHKey", e);
                    }
                    if (FDecryptExceptions) {
                        throw e;
                    }
                    result = TSBJWDecryptionResult.jwdrInvalidInput;
                }
            }
            if (isDecryptionSuccess(result)) {
                try {
                    // Argument order matters: keyEph comes first and the recipient key second, the
                    // reverse of encryptDeriveECDHKey.
                    output[0] = deriveECDHKey(keyEph, key, apu, apv, keyBits);
                } catch (Exception e) {
                    if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                        SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptDeriveECDHKey", e);
                    }
                    if (FDecryptExceptions) {
                        throw e;
                    }
                    result = TSBJWDecryptionResult.jwdrFailure;
                }
            }
        } finally {
            // keyEph, apu and apv are released in finally, even when an error is rethrown.
            Object[] keyEph_finalizer_lvalue_0 = new Object[1];
            keyEph_finalizer_lvalue_0[0] = keyEph;
            SBUtils.freeAndNil(keyEph_finalizer_lvalue_0);
            keyEph = (TElJWKey)keyEph_finalizer_lvalue_0[0];
            byte[][] apu_releaser_0 = new byte[1][];
            system.fpc_initialize_array_dynarr(apu_releaser_0, 0);
            apu_releaser_0[0] = apu;
            SBUtils.releaseArray(apu_releaser_0);
            apu = apu_releaser_0[0];
            byte[][] apv_releaser_0 = new byte[1][];
            system.fpc_initialize_array_dynarr(apv_releaser_0, 0);
            apv_releaser_0[0] = apv;
            SBUtils.releaseArray(apv_releaser_0);
            apv = apv_releaser_0[0];
        }
        return result;
    }

    /**
     * Loads the epk header object into keyEph as an elliptic-curve key of unknown use. The result
     * starts as jwdrInvalidInput and turns to success only after loadFromJSON returns, so an
     * absent epk or a load error leaves it invalid when exceptions are off.
     */
    protected final TSBJWDecryptionResult decryptGetECDHEphemeralKey(TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJWKey keyEph) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        TElJsonObject epkJSON = null;
        result = TSBJWDecryptionResult.jwdrInvalidInput;
        try {
            // The epk object is only read here and is not freed by this method.
            epkJSON = getObjectValueFromHeaders(header, protectedHeader, unprotectedHeader, FDecryptExceptions, "epk");
            if (epkJSON != null) {
                try {
                    keyEph.loadFromJSON(epkJSON, TSBJWKeyUse.jwuseUnknown, TSBJWKeyType.jwkEllipticCurve);
                    result = TSBJWDecryptionResult.jwdrSuccess;
                } catch (Exception e) {
                    if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                        SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptGetECDHEphemeralKey", e);
                    }
                    if (FDecryptExceptions) {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            // Handles errors from the header lookup; a load error rethrown by the inner handler
            // also reaches this handler and is logged once more before it is rethrown.
            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptGetECDHEphemeralKey", e);
            }
            if (FDecryptExceptions) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Sets FActualEncAlgorithm from enc and FActualCompression from zip, looking in header and
     * then unprotectedHeader. If the enc lookup or parse throws, neither field changes; if only
     * zip fails, enc is already set. A failure gives jwdrInvalidInput when exceptions are off.
     */
    protected final TSBJWDecryptionResult decryptGetHeadersValues(TElJsonObject header, TElJsonObject unprotectedHeader) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        result = TSBJWDecryptionResult.jwdrSuccess;
        try {
            // enc is looked up with true as the flag argument and zip with false, the argument
            // position that receives FDecryptExceptions in other lookups.
            FActualEncAlgorithm = SBJWCrypto.parseEncAlgorithm(getStringValueFromHeaders(header, unprotectedHeader, null, true, "enc", SBStrUtils.EmptyString));
            FActualCompression = SBJWCrypto.parseCompression(getStringValueFromHeaders(header, unprotectedHeader, null, false, "zip", SBStrUtils.EmptyString));
        } catch (Exception e) {
            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptGetHeadersValues", e);
            }
            if (FDecryptExceptions) {
                throw e;
            }
            result = TSBJWDecryptionResult.jwdrInvalidInput;
        }
        return result;
    }

    /**
     * Returns the key size in bits that getKey should match. KeyAlgBits for the key algorithm
     * comes first; when that entry is 0, ordinal 1 uses the content algorithm's size and ordinals
     * 8–11 use the size of the ephemeral epk key. It returns -1 when epk cannot be loaded, and 0
     * stays for any other zero entry.
     */
    protected final int decryptGetKeyBits(TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        int result = 0;
        TElJWKey keyEph = null;
        result = SBJWCrypto.KeyAlgBits[FActualKeyAlgorithm.fpcOrdinal()];
        if (result == 0) {
            switch (FActualKeyAlgorithm.fpcOrdinal()) {
                case 1 : 
                    // Direct key use needs a key as long as the CEK, e.g. 256 bits when EncAlgBits
                    // gives 256.
                    result = SBJWCrypto.EncAlgBits[FActualEncAlgorithm.fpcOrdinal()];
            break;
                case 8 : 
                case 9 : 
                case 10 : 
                case 11 : 
                {
                    keyEph = new TElJWKey(this);
                    try {
                        // For the ECDH ordinals the recipient key must match the size of the
                        // sender's ephemeral key, so the epk is loaded into a temporary key just
                        // to read its size.
                        if (!isDecryptionSuccess(decryptGetECDHEphemeralKey(header, protectedHeader, unprotectedHeader, keyEph))) {
                            result = -1;
                        } else {
                            result = keyEph.getBits();
                        }
                    } finally {
                        Object[] keyEph_finalizer_lvalue_0 = new Object[1];
                        keyEph_finalizer_lvalue_0[0] = keyEph;
                        SBUtils.freeAndNil(keyEph_finalizer_lvalue_0);
                        keyEph = (TElJWKey)keyEph_finalizer_lvalue_0[0];
                    }
            break;
                }
                default:
            break;
            }
        }
        return result;
    }

    /**
     * Parses FEncodedHeader from base64url JSON into a new object in protectedHeader[0], which the
     * caller owns and must free. An empty header string yields a fresh empty object instead of an
     * error.
     */
    protected final TSBJWDecryptionResult decryptGetProtectedHeader(TElJsonObject[] protectedHeader) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        result = TSBJWDecryptionResult.jwdrSuccess;
        if (!SBStrUtils.stringIsEmpty(FEncodedHeader)) {
            try {
                // On bad input the original error is replaced by a generic EElJWCryptoError, or
                // jwdrInvalidInput is returned with protectedHeader[0] left untouched.
                protectedHeader[0] = SBJWCrypto.getJSONObject(TElJsonEntity.read(SBJWCrypto.base64UrlDecode(FEncodedHeader)), true);
            } catch (Exception e) {
                if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                    SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptGetProtectedHeader", e);
                }
                if (FDecryptExceptions) {
                    throw new EElJWCryptoError("Invalid encoded JSON signing/encryption header");
                }
                result = TSBJWDecryptionResult.jwdrInvalidInput;
            }
        } else {
            protectedHeader[0] = new TElJsonObject();
        }
        return result;
    }

    /**
     * Decrypts the JSON form: protected, unprotected, aad, iv, ciphertext and tag are read into
     * locals and fields, then either the flat form is decrypted or each entry of recipients in
     * turn. The result has one entry for the flat form and one per recipient otherwise, in
     * recipient order. After the loop FPerRecipientHeaders holds a copy of every recipient's
     * header, with an empty object where a recipient had none.
     */
    protected final TSBJWDecryptionResult[] decryptJSON(TElJsonObject value, TElJWKey key, TElJWKeySet keyset) {
        TSBJWDecryptionResult[] result = new TSBJWDecryptionResult[0];
        system.fpc_initialize_array_object(result, 0, TSBJWDecryptionResult.jwdrSuccess);
        byte[] authData = new byte[0];
        TSBJWKeyAlgorithm[] keyAlgs = new TSBJWKeyAlgorithm[0];
        system.fpc_initialize_array_object(keyAlgs, 0, TSBJWKeyAlgorithm.jwkalUnknown);
        result = (TSBJWDecryptionResult[])system.fpc_setlength_dynarr_generic(result, new TSBJWDecryptionResult[1], false, true);
        TElJsonObject unprotectedHeader = null;
        TElJsonObject protectedHeader = null;
        result[0] = TSBJWDecryptionResult.jwdrSuccess;
        TElJsonArray recipients = null;
        try {
            // Only ciphertext is read without a default; the other members fall back to empty
            // values when absent.
            FEncodedHeader = SBJWCrypto.getJSONValueIfExists(value, "protected", SBStrUtils.EmptyString);
            // unprotectedHeader is taken from value and is not freed here, unlike protectedHeader,
            // which this method owns.
            unprotectedHeader = value.getObjectIfExists("unprotected");
            authData = SBJWCrypto.getJSONByteArrayUrl(value, "aad", false);
            FEncodedIV = SBJWCrypto.getJSONValueIfExists(value, "iv", SBStrUtils.EmptyString);
            FEncodedCipherText = SBJWCrypto.getJSONValue(value, "ciphertext");
            FEncodedAuthTag = SBJWCrypto.getJSONValueIfExists(value, "tag", SBStrUtils.EmptyString);
            TElJsonObject[] protectedHeader_decryptGetProtectedHeader_lvalue_0 = new TElJsonObject[1];
            protectedHeader_decryptGetProtectedHeader_lvalue_0[0] = protectedHeader;
            TSBJWDecryptionResult result_decryptGetProtectedHeader_lvalue_0 = decryptGetProtectedHeader(protectedHeader_decryptGetProtectedHeader_lvalue_0);
            protectedHeader = protectedHeader_decryptGetProtectedHeader_lvalue_0[0];
            result[0] = result_decryptGetProtectedHeader_lvalue_0;
        } catch (Exception e) {
            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptJSON", e);
            }
            // protectedHeader is set to null so the finally below has nothing to free on this
            // path.
            protectedHeader = null;
            if (FDecryptExceptions) {
                throw e;
            }
            result[0] = TSBJWDecryptionResult.jwdrInvalidInput;
        }
        try {
            if (isDecryptionSuccess(result[0])) {
                decryptGetHeadersValues(protectedHeader, unprotectedHeader);
                recipients = value.getArrayIfExists("recipients");
                if (recipients == null) {
                    // The flat form must not carry a header member; that member is only read
                    // inside recipients entries.
                    if (!value.valueExists("header")) {
                        result[0] = decryptParsedJSON(value, key, keyset, authData, protectedHeader, unprotectedHeader, null);
                    } else {
                        if (FDecryptExceptions) {
                            Object[] lvalue = new Object[1];
                            lvalue[0] = (Object)"header";
                            throw new EElJWCryptoError(SBStrUtils.format("Header \"%s\" must not exists", lvalue));
                        }
                        result[0] = TSBJWDecryptionResult.jwdrInvalidInput;
                    }
                } else {
                    // Collects one header per recipient, appended by decryptParsedJSON, and is
                    // copied into FPerRecipientHeaders after the loop.
                    TElJsonArray header = new TElJsonArray();
                    try {
                        TSBJWKeyAlgorithm[] prevKeyAlgos = new TSBJWKeyAlgorithm[0];
                        {
                            {
                                TSBJWDecryptionResult[] result_stor_lvalue_0 = new TSBJWDecryptionResult[recipients.getLength()];
                                system.fpc_initialize_array_object(result_stor_lvalue_0, 0, TSBJWDecryptionResult.jwdrSuccess);
                                // The result grows to one entry per recipient; an empty recipients
                                // array leaves it empty, and isDecryptionSuccess on an empty array
                                // returns false.
                                result = (TSBJWDecryptionResult[])system.fpc_setlength_dynarr_generic(result, result_stor_lvalue_0, false, true);
                                TSBJWKeyAlgorithm[] prevKeyAlgos_stor_lvalue_0 = new TSBJWKeyAlgorithm[recipients.getLength()];
                                system.fpc_initialize_array_object(prevKeyAlgos_stor_lvalue_0, 0, TSBJWKeyAlgorithm.jwkalUnknown);
                                // prevKeyAlgos records the key algorithm each recipient used,
                                // because every decryptParsed call overwrites FActualKeyAlgorithm.
                                prevKeyAlgos = (TSBJWKeyAlgorithm[])system.fpc_setlength_dynarr_generic(keyAlgs, prevKeyAlgos_stor_lvalue_0, false, true);
                                int i = 0;
                                int stop = recipients.getLength() - 1;
                                if (stop >= i) {
                                    do {
                                        // Each recipient is tried in turn, even after an earlier
                                        // one succeeded, and each call updates the shared
                                        // FEncodedEncryptedKey, FCEK and FActual* fields.
                                        result[i] = decryptParsedJSON(recipients.getObject(i), key, keyset, authData, protectedHeader, unprotectedHeader, header);
                                        prevKeyAlgos[i] = FActualKeyAlgorithm;
                                    } while (stop > i++);
                                }
                            }
                        }
                        // Cleared first so only this object's recipient headers remain after the
                        // copy.
                        FPerRecipientHeaders.clear();
                        FPerRecipientHeaders.assign(header);
                        // the actual key algorithm is reported only when all recipients use the same one
                        for (int i = 0; i < (recipients.getLength()); i++) {
                            // Every recorded algorithm is compared with the last recipient's:
                            // ordinals 5, 5, 2 leave jwkalUnknown, while 5, 5, 5 keep ordinal 5.
                            if (FActualKeyAlgorithm.fpcOrdinal() != prevKeyAlgos[i].fpcOrdinal()) {
                                FActualKeyAlgorithm = TSBJWKeyAlgorithm.jwkalUnknown;
                                break;
                            }
                        }
                    } finally {
                        Object[] header_finalizer_lvalue_0 = new Object[1];
                        header_finalizer_lvalue_0[0] = header;
                        SBUtils.freeAndNil(header_finalizer_lvalue_0);
                        header = (TElJsonArray)header_finalizer_lvalue_0[0];
                    }
                }
            }
        } finally {
            // protectedHeader was created by decryptGetProtectedHeader and is freed here on every
            // path.
            Object[] protectedHeader_finalizer_lvalue_0 = new Object[1];
            protectedHeader_finalizer_lvalue_0[0] = protectedHeader;
            SBUtils.freeAndNil(protectedHeader_finalizer_lvalue_0);
            protectedHeader = (TElJsonObject)protectedHeader_finalizer_lvalue_0[0];
        }
        // The aad buffer and shared encoded parts are cleared so nothing of this object lingers
        // for the next call.
        byte[][] authData_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(authData_releaser_0, 0);
        authData_releaser_0[0] = authData;
        SBUtils.releaseArray(authData_releaser_0);
        authData = authData_releaser_0[0];
        String[] FEncodedHeader_releaser_0 = new String[1];
        system.fpc_initialize_array_unicodestring(FEncodedHeader_releaser_0, 0);
        FEncodedHeader_releaser_0[0] = FEncodedHeader;
        SBUtils.releaseString(FEncodedHeader_releaser_0);
        FEncodedHeader = FEncodedHeader_releaser_0[0];
        String[] FEncodedIV_releaser_0 = new String[1];
        system.fpc_initialize_array_unicodestring(FEncodedIV_releaser_0, 0);
        FEncodedIV_releaser_0[0] = FEncodedIV;
        SBUtils.releaseString(FEncodedIV_releaser_0);
        FEncodedIV = FEncodedIV_releaser_0[0];
        String[] FEncodedCipherText_releaser_0 = new String[1];
        system.fpc_initialize_array_unicodestring(FEncodedCipherText_releaser_0, 0);
        FEncodedCipherText_releaser_0[0] = FEncodedCipherText;
        SBUtils.releaseString(FEncodedCipherText_releaser_0);
        FEncodedCipherText = FEncodedCipherText_releaser_0[0];
        String[] FEncodedAuthTag_releaser_0 = new String[1];
        system.fpc_initialize_array_unicodestring(FEncodedAuthTag_releaser_0, 0);
        FEncodedAuthTag_releaser_0[0] = FEncodedAuthTag;
        SBUtils.releaseString(FEncodedAuthTag_releaser_0);
        FEncodedAuthTag = FEncodedAuthTag_releaser_0[0];
        return result;
    }

    /**
     * Reads alg and kid, then walks candidate keys: getKey returns the index-th key matching the
     * kid, the key type from KeyAlgKeys and the size from decryptGetKeyBits, taken from the single
     * key or the keyset. For each candidate it recovers the CEK and decrypts the content, stopping
     * at the first success. No candidate at index 0 gives jwdrKeyNotFound; running out after at
     * least one attempt keeps that attempt's failure code.
     */
    protected final TSBJWDecryptionResult decryptParsed(TElJWKey key, TElJWKeySet keyset, byte[] authData, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        String keyID = "";
        result = TSBJWDecryptionResult.jwdrSuccess;
        TElJWKey keyToUse;
        // An alg value that parses to jwkalUnknown throws with exceptions on, or gives
        // jwdrInvalidInput and skips the key search.
        FActualKeyAlgorithm = SBJWCrypto.parseKeyAlgorithm(getStringValueFromHeaders(header, protectedHeader, unprotectedHeader, true, "alg", SBStrUtils.EmptyString));
        if (FActualKeyAlgorithm.fpcOrdinal() == TSBJWKeyAlgorithm.jwkalUnknown.fpcOrdinal()) {
            if (FDecryptExceptions) {
                throw new EElJWCryptoError("Unknown key encrypt/agreement algorithm");
            }
            result = TSBJWDecryptionResult.jwdrInvalidInput;
        }
        if (isDecryptionSuccess(result)) {
            // kid is optional, so false is passed and an absent kid is the empty default.
            keyID = getStringValueFromHeaders(header, protectedHeader, unprotectedHeader, false, "kid", SBStrUtils.EmptyString);
            int index = 0;
            do {
                // The key size is recomputed on every pass, so for ECDH algorithms the epk is
                // loaded again each time.
                keyToUse = getKey(keyID, SBJWCrypto.KeyAlgKeys[FActualKeyAlgorithm.fpcOrdinal()], decryptGetKeyBits(header, protectedHeader, unprotectedHeader), index, key, keyset);
                if (keyToUse == null) {
                    if (index != 0) {
                        break;
                    }
                    result = TSBJWDecryptionResult.jwdrKeyNotFound;
                    break;
                }
                result = decryptCEK(keyToUse, header, protectedHeader, unprotectedHeader);
                if (isDecryptionSuccess(result)) {
                    result = decryptData(authData);
                }
                if (isDecryptionSuccess(result)) {
                    break;
                }
                // The loop continues only with a keyset and while index stays below its count;
                // with a single key one attempt is made. Example: a keyset of 3 with no success
                // tries indexes 0, 1 and 2 unless getKey returns null earlier.
                index++;
            } while ((keyset != null) && (keyset.getCount() > index));
        }
        return result;
    }

    /**
     * Reads one recipient's encrypted_key into FEncodedEncryptedKey and its optional header
     * object, then runs decryptParsed with the shared protected and unprotected headers plus this
     * recipient header, in that order. When recipientsHeaders is given, the recipient header is
     * cloned into it, or an empty object appended in its place, so indexes line up with the
     * recipients.
     */
    protected final TSBJWDecryptionResult decryptParsedJSON(TElJsonObject value, TElJWKey key, TElJWKeySet keyset, byte[] authData, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader, TElJsonArray recipientsHeaders) {
        TSBJWDecryptionResult result = TSBJWDecryptionResult.jwdrSuccess;
        TElJsonObject recipientHeader = null;
        result = TSBJWDecryptionResult.jwdrSuccess;
        try {
            // A missing encrypted_key becomes the empty default, which the ordinals that use no
            // wrapped key need.
            FEncodedEncryptedKey = SBJWCrypto.getJSONValueIfExists(value, "encrypted_key", SBStrUtils.EmptyString);
            recipientHeader = value.getObjectIfExists("header");
        } catch (Exception e) {
            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBJWCrypto", "TElJWEncryption", "DecryptParsedJSON", e);
            }
            if (FDecryptExceptions) {
                throw e;
            }
            result = TSBJWDecryptionResult.jwdrInvalidInput;
        }
        if (isDecryptionSuccess(result)) {
            result = decryptParsed(key, keyset, authData, protectedHeader, unprotectedHeader, recipientHeader);
        }
        // Appending happens even when decryption failed, so the list always has one entry per
        // recipient processed.
        if (recipientsHeaders != null) {
            if (recipientHeader == null) {
                recipientsHeaders.append(new TElJsonObject());
            } else {
                recipientsHeaders.append(recipientHeader.clone_2());
            }
        }
        // encrypted_key belongs to one recipient, so it is released before the next recipient
        // reads its own.
        String[] FEncodedEncryptedKey_releaser_0 = new String[1];
        system.fpc_initialize_array_unicodestring(FEncodedEncryptedKey_releaser_0, 0);
        FEncodedEncryptedKey_releaser_0[0] = FEncodedEncryptedKey;
        SBUtils.releaseString(FEncodedEncryptedKey_releaser_0);
        FEncodedEncryptedKey = FEncodedEncryptedKey_releaser_0[0];
        return result;
    }

    /**
     * Chooses between compact and JSON input by searching for the '{' character.
     */
    protected final TSBJWDecryptionResult[] decryptString(String value, TElJWKey key, TElJWKeySet keyset) {
        TSBJWDecryptionResult[] result = new TSBJWDecryptionResult[0];
        system.fpc_initialize_array_object(result, 0, TSBJWDecryptionResult.jwdrSuccess);
        // A stringIndexOf result below 1 sends the value to decryptCompact; any other position
        // parses it as a JSON object.
        if (SBStrUtils.stringIndexOf(value, '{') < 1) {
            result = decryptCompact(value, key, keyset);
        } else {
            // The parsed object is owned here and freed after decryptJSON returns or throws;
            // errors from this parse are not turned into result codes, even inside tryDecrypt.
            TElJsonObject head = SBJWCrypto.getJSONObject(TElJsonEntity.read(value), true);
            try {
                result = decryptJSON(head, key, keyset);
            } finally {
                Object[] head_finalizer_lvalue_0 = new Object[1];
                head_finalizer_lvalue_0[0] = head;
                SBUtils.freeAndNil(head_finalizer_lvalue_0);
                head = (TElJsonObject)head_finalizer_lvalue_0[0];
            }
        }
        return result;
    }

    /**
     * Runs ECDH between key1's public point and key2's private part, then stretches the shared
     * secret with a hash-based counter derivation into keyBits bytes. keyBits is a byte count
     * here, as the multiplication by 8 in the other-info block shows. The other-info block is the
     * algorithm name, apu and apv, each preceded by its length as a big-endian 32-bit value,
     * followed by the output length in bits as a big-endian 32-bit value.
     */
    protected final byte[] deriveECDHKey(TElJWKey key1, TElJWKey key2, byte[] apu, byte[] apv, int keyBits) {
        byte[] result = new byte[0];
        String algo = "";
        byte[] zBin = new byte[0];
        int i1 = 0;
        byte[] other = new byte[0];

        TElPublicKeyCrypto ecdh = new TElECDHPublicKeyCrypto(getCPM(), null);
        try {
            // Binary encoding on both sides, so the point goes in and the shared secret comes out
            // as raw bytes.
            ecdh.setOutputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
            ecdh.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
            TElECKeyMaterial keyMaterial = new TElECKeyMaterial(getCPM(), null);
            try {
                // the public point comes from the first key, the private part from the second one
                key1.saveToKeyMaterial(keyMaterial, true);
                // The point is copied out before the same key material object is loaded again from
                // key2.
                byte[] publicPoint = SBStrUtils.sbCopy(keyMaterial.getQ());
        
                key2.saveToKeyMaterial(keyMaterial, false);
                ecdh.setKeyMaterial(keyMaterial);
                i1 = 0;
                zBin = new byte[0];
                // Two passes: the first sizes zBin, the second writes the shared secret, which is
                // then trimmed to the reported length.
                i1 = ecdh.decrypt(publicPoint, 0, publicPoint != null ? publicPoint.length : 0, zBin, 0, i1);
                zBin = (byte[])system.fpc_setlength_dynarr_generic(zBin, new byte[i1], false, true);
                i1 = ecdh.decrypt(publicPoint, 0, publicPoint != null ? publicPoint.length : 0, zBin, 0, i1);
                zBin = (byte[])system.fpc_setlength_dynarr_generic(zBin, new byte[i1], false, true);
                {
                    // The copied public point is released as soon as the shared secret exists.
                    byte[][] publicPoint_releaser_0 = new byte[1][];
                    system.fpc_initialize_array_dynarr(publicPoint_releaser_0, 0);
                    publicPoint_releaser_0[0] = publicPoint;
                    SBUtils.releaseArray(publicPoint_releaser_0);
                    publicPoint = publicPoint_releaser_0[0];
                }
                // for direct key agreement the content encryption algorithm is used as AlgorithmID
                algo = (FActualKeyAlgorithm.fpcOrdinal() != 8) ? SBJWCrypto.SKeyAlgorithmValues[FActualKeyAlgorithm.fpcOrdinal()] : SBJWCrypto.SEncAlgorithmValues[FActualEncAlgorithm.fpcOrdinal()];
                {
                    byte[][] other_parts_0 = new byte[7][];
                    system.fpc_initialize_array_dynarr(other_parts_0, 0);
                    // Example with a 7-character algorithm name, empty apu and apv and keyBits 16:
                    // 00 00 00 07, the 7 name bytes, 00 00 00 00, 00 00 00 00, then 00 00 00 80
                    // for 128 bits.
                    other_parts_0[0] = SBUtils.getByteArrayFromDWordBE((algo != null ? algo.length() : 0));
                    other_parts_0[1] = SBUtils.bytesOfString(algo);
                    other_parts_0[2] = SBUtils.getByteArrayFromDWordBE(apu != null ? apu.length : 0);
                    other_parts_0[3] = apu;
                    other_parts_0[4] = SBUtils.getByteArrayFromDWordBE(apv != null ? apv.length : 0);
                    other_parts_0[5] = apv;
                    other_parts_0[6] = SBUtils.getByteArrayFromDWordBE(keyBits * 8);
                    other = SBUtils.sbConcatMultipleArrays(other_parts_0);
                }
                // Rounds of 32 bytes each: keyBits 16, 24 and 32 give one round, since integer
                // division yields 0 for the first two and the minimum raises it to 1; keyBits 64
                // gives two rounds.
                int rndcnt = keyBits / 32;
                if (rndcnt < 1) {
                    rndcnt = 1;
                }
                result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[rndcnt * 32], false, true);
                int i = 1;
                if (rndcnt >= i) {
                    do {
                        // A new hash object per round, fed the big-endian round counter starting
                        // at 1, the shared secret and the other info; 32 bytes of each digest land
                        // at offset (i-1)*32.
                        TElHashFunction hash = new TElHashFunction(28932, (TElCPParameters)null, getCPM(), (TElCustomCryptoProvider)null);
                        try {
                            hash.update(SBUtils.getByteArrayFromDWordBE(i));
                            hash.update(zBin);
                            hash.update(other);
                            SBUtils.sbMove(hash.finish(), 0, result, (i - 1) * 32, 32);
                        } finally {
                            Object[] lvalue = new Object[1];
                            lvalue[0] = hash;
                            SBUtils.freeAndNil(lvalue);
                            hash = (TElHashFunction)lvalue[0];
                        }
                    } while (rndcnt > i++);
                }
                // Cuts the concatenated blocks to keyBits bytes, e.g. one 32-byte block down to
                // 24.
                result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[keyBits], false, true);
            } finally {
                Object[] keyMaterial_finalizer_lvalue_0 = new Object[1];
                keyMaterial_finalizer_lvalue_0[0] = keyMaterial;
                SBUtils.freeAndNil(keyMaterial_finalizer_lvalue_0);
                keyMaterial = (TElECKeyMaterial)keyMaterial_finalizer_lvalue_0[0];
            }
        } finally {
            Object[] ecdh_finalizer_lvalue_0 = new Object[1];
            ecdh_finalizer_lvalue_0[0] = ecdh;
            SBUtils.freeAndNil(ecdh_finalizer_lvalue_0);
            ecdh = (TElECDHPublicKeyCrypto)ecdh_finalizer_lvalue_0[0];
        }
        return result;
    }

    /**
     * Derives the PBES2 wrapping key from the password bytes and returns it, with algo[0]
     * receiving the matching key wrap method. Ordinal 15 gives 128 bits with 28677 and hash id
     * 29443, 16 gives 192 bits with 28678 and 29444, and every other ordinal 256 bits with 28679
     * and 29445. Unlike deriveECDHKey, keyBits here is a bit count passed to deriveKey.
     */
    protected final byte[] derivePBES2Key(byte[] keyMaterial, byte[] salt, int iterationCount, int[] algo) {
        byte[] result = new byte[0];
        int keyBits;
        int hashMethod;

        switch (FActualKeyAlgorithm.fpcOrdinal()) {
            case 15 : 
                keyBits = 128;
                algo[0] = 28677;
                hashMethod = 29443;
            break;
            case 16 : 
                keyBits = 192;
                algo[0] = 28678;
                hashMethod = 29444;
            break;
            default:
                keyBits = 256;
                algo[0] = 28679;
                hashMethod = 29445;
        break;
        }
        // The hash id chosen above is given to the constructor and set again as the pseudo-random
        // function, followed by the iteration count, before the salt and the derivation.
        TElPKCS5PBE pbe = new TElPKCS5PBE(28677, hashMethod, true);
        try {
            pbe.setPseudoRandomFunction(hashMethod);
            pbe.setIterationCount(iterationCount);
            {
                // salt input is the algorithm name, a zero byte and the salt value
                String lvalue = "";
                String[] concat_multi_dst_0 = new String[1];
                system.fpc_initialize_array_unicodestring(concat_multi_dst_0, 0);
                concat_multi_dst_0[0] = lvalue;
                String[] concat_multi_src_0 = new String[3];
                system.fpc_initialize_array_unicodestring(concat_multi_src_0, 0);
                concat_multi_src_0[0] = SBJWCrypto.SKeyAlgorithmValues[FActualKeyAlgorithm.fpcOrdinal()];
                concat_multi_src_0[1] = "\0";
                concat_multi_src_0[2] = SBUtils.stringOfBytes(salt);
                system.fpc_unicodestr_concat_multi(concat_multi_dst_0, concat_multi_src_0);
                lvalue = concat_multi_dst_0[0];
                pbe.setSalt(SBUtils.bytesOfString(lvalue));
            }
            // The password bytes are read as UTF-8 into a string because deriveKey takes a string;
            // that string is released right after use.
            String lvalue = SBStrUtils.utf8ToStr(keyMaterial);
            result = pbe.deriveKey(lvalue, keyBits);
            String[] key_releaser_0 = new String[1];
            system.fpc_initialize_array_unicodestring(key_releaser_0, 0);
            key_releaser_0[0] = lvalue;
            SBUtils.releaseString(key_releaser_0);
            lvalue = key_releaser_0[0];
        } finally {
            Object[] pbe_finalizer_lvalue_0 = new Object[1];
            pbe_finalizer_lvalue_0[0] = pbe;
            SBUtils.freeAndNil(pbe_finalizer_lvalue_0);
            pbe = (TElPKCS5PBE)pbe_finalizer_lvalue_0[0];
        }
        return result;
    }

    /**
     * AES-GCM encrypts input under key with iv as nonce and authData as additional data, then
     * splits the cipher's output into the ciphertext in output[0] and a 16-byte tag in authTag[0].
     * blockCipher is passed to the AES constructor and selects the variant.
     */
    protected final void encryptAES_GCM(int blockCipher, byte[] input, byte[] key, byte[] iv, byte[] authData, byte[][] output, byte[][] authTag) {
        int tagLen = 16;
        TElSymmetricCrypto aes = new TElAESSymmetricCrypto(blockCipher, TSBSymmetricCryptoMode.cmGCM, getCPM(), null);
        try {
            aes.setPadding(TSBSymmetricCipherPadding.cpNone);
            aes.setTagSize(tagLen);
            TElSymmetricKeyMaterial keyMaterial = new TElSymmetricKeyMaterial(getCPM(), null);
            try {
                keyMaterial.setKey(key);
                aes.setKeyMaterial(keyMaterial);
                aes.setNonce(iv);
                int res = 0;
                // Two passes: the first, with an empty buffer and zero size, returns the length
                // the second pass needs for ciphertext and tag together.
                output[0] = new byte[0];
                {
                    byte[][] aes_encryptAEAD_lvalue_0 = new byte[1][];
                    system.fpc_initialize_array_dynarr(aes_encryptAEAD_lvalue_0, 0);
                    aes_encryptAEAD_lvalue_0[0] = output[0];
                    res = aes.encryptAEAD(authData, 0, authData != null ? authData.length : 0, input, 0, input != null ? input.length : 0, aes_encryptAEAD_lvalue_0, 0, res);
                    output[0] = aes_encryptAEAD_lvalue_0[0];
                }
                output[0] = (byte[])system.fpc_setlength_dynarr_generic(output[0], new byte[res], false, true);
                {
                    byte[][] aes_encryptAEAD_lvalue_1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(aes_encryptAEAD_lvalue_1, 0);
                    aes_encryptAEAD_lvalue_1[0] = output[0];
                    res = aes.encryptAEAD(authData, 0, authData != null ? authData.length : 0, input, 0, input != null ? input.length : 0, aes_encryptAEAD_lvalue_1, 0, res);
                    output[0] = aes_encryptAEAD_lvalue_1[0];
                }
                output[0] = (byte[])system.fpc_setlength_dynarr_generic(output[0], new byte[res], false, true);
                // the tag is split off the end of the AEAD output
                res = (res - tagLen);
                // Example: 40 plaintext bytes give 56 bytes of output, res becomes 40, bytes 40–55
                // go to the tag and output[0] is cut to 40.
                authTag[0] = (byte[])system.fpc_setlength_dynarr_generic(authTag[0], new byte[tagLen], false, true);
                SBUtils.sbMove(output[0], res, authTag[0], 0, tagLen);
                output[0] = (byte[])system.fpc_setlength_dynarr_generic(output[0], new byte[res], false, true);
            } finally {
                Object[] keyMaterial_finalizer_lvalue_0 = new Object[1];
                keyMaterial_finalizer_lvalue_0[0] = keyMaterial;
                SBUtils.freeAndNil(keyMaterial_finalizer_lvalue_0);
                keyMaterial = (TElSymmetricKeyMaterial)keyMaterial_finalizer_lvalue_0[0];
            }
        } finally {
            Object[] aes_finalizer_lvalue_0 = new Object[1];
            aes_finalizer_lvalue_0[0] = aes;
            SBUtils.freeAndNil(aes_finalizer_lvalue_0);
            aes = (TElAESSymmetricCrypto)aes_finalizer_lvalue_0[0];
        }
    }

    /**
     * Wraps FCEK for one recipient according to FActualKeyAlgorithm and stores the base64url
     * result in FEncodedEncryptedKey. Ordinals 1 and 8 and any unlisted value produce no wrapped
     * key, so FEncodedEncryptedKey becomes empty: the compact form then has an empty second part
     * and the JSON forms omit encrypted_key.
     */
    protected final void encryptCEK(TElJWKey key, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        byte[] encCEK = new byte[0];
        encCEK = SBUtils.emptyArray();
        switch (FActualKeyAlgorithm.fpcOrdinal()) {
            case 2 : case 3 : case 4 : 
                encCEK = encryptCEK_RSA(key);
            break;
            case 5 : case 6 : case 7 : 
                encCEK = encryptCEK_AES(key.getKeyValue());
            break;
            case 9 : case 10 : case 11 : 
                encCEK = encryptCEK_ECDH(key, header, protectedHeader, unprotectedHeader);
            break;
            case 12 : case 13 : case 14 : 
                encCEK = encryptCEK_AES_GCM(key.getKeyValue(), header, protectedHeader, unprotectedHeader);
            break;
            case 15 : case 16 : case 17 : 
                encCEK = encryptCEK_PBES2(key.getKeyValue(), header, protectedHeader, unprotectedHeader);
            break;
            default:
        break;
        }
        // An empty result stores the empty string; a non-empty one is encoded and then released,
        // since only its encoded form is kept.
        if ((encCEK != null ? encCEK.length : 0) <= 0) {
            FEncodedEncryptedKey = SBStrUtils.EmptyString;
        } else {
            FEncodedEncryptedKey = SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(encCEK, false));
            byte[][] __encCEK_releaser_0 = new byte[1][];
            system.fpc_initialize_array_dynarr(__encCEK_releaser_0, 0);
            __encCEK_releaser_0[0] = encCEK;
            SBUtils.releaseArray(__encCEK_releaser_0);
            encCEK = __encCEK_releaser_0[0];
        }
    }

    /**
     * Wraps FCEK with AES key wrap under key. The method ids mirror decryptCEK_AES: ordinals 5 and
     * 9 give 28677, 6 and 10 give 28678, everything else 28679, so the ECDH-derived keys of
     * ordinals 9–11 are wrapped at the same sizes.
     */
    protected final byte[] encryptCEK_AES(byte[] key) {
        byte[] result = new byte[0];
        int wrapMethod = 28679;
        switch (FActualKeyAlgorithm.fpcOrdinal()) {
            case 5 : case 9 : 
                wrapMethod = 28677;
        break;
            case 6 : case 10 : 
                wrapMethod = 28678;
        break;
            default:
        break;
        }
        result = TElAESSymmetricCrypto.keyWrapEncrypt(TElAESSymmetricCrypto.class, wrapMethod, FCEK, key, TElAESSymmetricCrypto.getDefaultKeyWrapIV(TElAESSymmetricCrypto.class), null);
        return result;
    }

    /**
     * Encrypts FCEK under key with AES-GCM, a fresh random IV and empty additional data, then
     * writes the tag and IV to the headers as base64url so decryptCEK_AES_GCM can read them back.
     * Only ordinals 12–14 map to a method; any other ordinal throws before anything is encrypted.
     */
    protected final byte[] encryptCEK_AES_GCM(byte[] key, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        byte[] result = new byte[0];
        byte[] iv = new byte[0];
        byte[] tag = new byte[0];
        int wrapMethod = 0;
        switch (FActualKeyAlgorithm.fpcOrdinal()) {
            case 12 : 
                wrapMethod = 28677;
        break;
            case 13 : 
                wrapMethod = 28678;
        break;
            case 14 : 
                wrapMethod = 28679;
        break;
            default:
        break;
        }
        if (wrapMethod == 0) {
            throw new EElJWCryptoError("Unknown encryption algorithm");
        }
        // A new 12-byte random IV for every wrap, so each recipient gets its own iv value.
        iv = getRandom(12);
        {
            byte[][] result_lvalue_0 = new byte[1][];
            system.fpc_initialize_array_dynarr(result_lvalue_0, 0);
            result_lvalue_0[0] = result;
            byte[][] tag_lvalue_0 = new byte[1][];
            system.fpc_initialize_array_dynarr(tag_lvalue_0, 0);
            tag_lvalue_0[0] = tag;
            encryptAES_GCM(wrapMethod, FCEK, key, iv, SBUtils.emptyArray(), result_lvalue_0, tag_lvalue_0);
            result = result_lvalue_0[0];
            tag = tag_lvalue_0[0];
        }
        // tag and iv go through the same three header arguments the caller passed; in the keyset
        // loop, recipients after the first pass only their own recipient header.
        setStringValueInHeaders(header, protectedHeader, unprotectedHeader, "tag", SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(tag, true)));
        setStringValueInHeaders(header, protectedHeader, unprotectedHeader, "iv", SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(iv, true)));
        {
            byte[][] tag_releaser_0 = new byte[1][];
            system.fpc_initialize_array_dynarr(tag_releaser_0, 0);
            tag_releaser_0[0] = tag;
            SBUtils.releaseArray(tag_releaser_0);
            tag = tag_releaser_0[0];
            byte[][] iv_releaser_0 = new byte[1][];
            system.fpc_initialize_array_dynarr(iv_releaser_0, 0);
            iv_releaser_0[0] = iv;
            SBUtils.releaseArray(iv_releaser_0);
            iv = iv_releaser_0[0];
        }
        return result;
    }

    /**
     * Derives a wrapping key from a fresh ephemeral key pair and wraps FCEK with it through
     * encryptCEK_AES. The byte counts mirror decryptCEK_ECDH: 16 for ordinal 9, 24 for 10, 32
     * otherwise. The derived key is released once the wrap is done.
     */
    protected final byte[] encryptCEK_ECDH(TElJWKey key, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        byte[] result = new byte[0];
        byte[] derivedKey = new byte[0];
        int keyBits = 32;
        switch (FActualKeyAlgorithm.fpcOrdinal()) {
            case 9 : 
                keyBits = 16;
        break;
            case 10 : 
                keyBits = 24;
        break;
            case 11 : 
                keyBits = 32;
        break;
            default:
        break;
        }
        // Also writes epk and, when set, apu and apv into the headers for the recipient to
        // reproduce the derivation.
        derivedKey = encryptDeriveECDHKey(key, keyBits, header, protectedHeader, unprotectedHeader);
        result = encryptCEK_AES(derivedKey);
        byte[][] derivedKey_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(derivedKey_releaser_0, 0);
        derivedKey_releaser_0[0] = derivedKey;
        SBUtils.releaseArray(derivedKey_releaser_0);
        derivedKey = derivedKey_releaser_0[0];
        return result;
    }

    /**
     * Draws a random salt of FPBES2_SaltSize bytes, derives a wrapping key with
     * FPBES2_IterationCount rounds, wraps FCEK and records p2s and p2c in the headers. With the
     * defaults that is a 16-byte salt and 4096 rounds. derivePBES2Key always sets the wrap method,
     * so the starting 0 is never passed on.
     */
    protected final byte[] encryptCEK_PBES2(byte[] key, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        byte[] result = new byte[0];
        byte[] derivedKey = new byte[0];
        byte[] salt = new byte[0];
        int wrapMethod = 0;
        salt = getRandom(FPBES2_SaltSize);
        int[] wrapMethod_lvalue_0 = new int[1];
        wrapMethod_lvalue_0[0] = wrapMethod;
        derivedKey = derivePBES2Key(key, salt, FPBES2_IterationCount, wrapMethod_lvalue_0);
        wrapMethod = wrapMethod_lvalue_0[0];
        result = TElAESSymmetricCrypto.keyWrapEncrypt(TElAESSymmetricCrypto.class, wrapMethod, FCEK, derivedKey, TElAESSymmetricCrypto.getDefaultKeyWrapIV(TElAESSymmetricCrypto.class), null);
        // The raw salt is what goes into p2s; the algorithm-name prefix is added again by
        // derivePBES2Key on decryption.
        setStringValueInHeaders(header, protectedHeader, unprotectedHeader, "p2s", SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(salt, true)));
        setIntValueInHeaders(header, protectedHeader, unprotectedHeader, "p2c", FPBES2_IterationCount);
        byte[][] derivedKey_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(derivedKey_releaser_0, 0);
        derivedKey_releaser_0[0] = derivedKey;
        SBUtils.releaseArray(derivedKey_releaser_0);
        derivedKey = derivedKey_releaser_0[0];
        byte[][] salt_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(salt_releaser_0, 0);
        salt_releaser_0[0] = salt;
        SBUtils.releaseArray(salt_releaser_0);
        salt = salt_releaser_0[0];
        return result;
    }

    /**
     * Encrypts FCEK with RSA under the recipient key, configured by setupRSA exactly as
     * decryptCEK_RSA is, so both sides agree on scheme, hash, MGF and salt size. No exception is
     * caught here, so an RSA error leaves the method after the finally blocks free the cipher and
     * key material.
     */
    protected final byte[] encryptCEK_RSA(TElJWKey key) {
        byte[] result = new byte[0];
        TElRSAKeyMaterial keyMaterial = new TElRSAKeyMaterial(getCPM(), null);
        try {
            // The key is saved with true as the second argument, where decryptCEK_RSA passes
            // false.
            key.saveToKeyMaterial(keyMaterial, true);
            TElRSAPublicKeyCrypto rsa = new TElRSAPublicKeyCrypto(getCPM(), null);
            try {
                setupRSA(this.getClass(), rsa, FActualKeyAlgorithm);
                keyMaterial.setMGFAlgorithm(rsa.getMGFAlgorithm());
                keyMaterial.setSaltSize(rsa.getSaltSize());
                rsa.setKeyMaterial(keyMaterial);
                int bytesWritten = 0;
                result = new byte[0];
                // Two passes: the first sizes the output, the second fills it, and the result is
                // trimmed to the count written.
                bytesWritten = rsa.encrypt(FCEK, 0, FCEK != null ? FCEK.length : 0, result, 0, bytesWritten);
                result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[bytesWritten], false, true);
                bytesWritten = rsa.encrypt(FCEK, 0, FCEK != null ? FCEK.length : 0, result, 0, bytesWritten);
                result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[bytesWritten], false, true);
            } finally {
                Object[] rsa_finalizer_lvalue_0 = new Object[1];
                rsa_finalizer_lvalue_0[0] = rsa;
                SBUtils.freeAndNil(rsa_finalizer_lvalue_0);
                rsa = (TElRSAPublicKeyCrypto)rsa_finalizer_lvalue_0[0];
            }
        } finally {
            Object[] keyMaterial_finalizer_lvalue_0 = new Object[1];
            keyMaterial_finalizer_lvalue_0[0] = keyMaterial;
            SBUtils.freeAndNil(keyMaterial_finalizer_lvalue_0);
            keyMaterial = (TElRSAKeyMaterial)keyMaterial_finalizer_lvalue_0[0];
        }
        return result;
    }

    /**
     * Returns plain unchanged for compression ordinal 0 and deflates it for ordinal 1; for any
     * other ordinal the result stays the empty array created above.
     */
    protected final byte[] encryptCompress(byte[] plain, TSBJWCompression compression) {
        TZlibContext zc = new TZlibContext();
        byte[] result = new byte[0];
        byte[] compressed = new byte[0];
        byte[] fin = new byte[0];
        int cBytes = 0;
        int fBytes = 0;
        int res = 0;

        switch (compression.fpcOrdinal()) {
            case 0 : 
                result = plain;
            break;
            case 1 : 
            {
                res = plain != null ? plain.length : 0;
                // Output bound of input plus a tenth plus 20 bytes, e.g. 1000 input bytes get a
                // 1120-byte buffer; the mask treats res as unsigned before dividing.
                cBytes = res + (int)((res & 0xFFFFFFFFL) / 10) + 20;
                fBytes = cBytes;
                compressed = (byte[])system.fpc_setlength_dynarr_generic(compressed, new byte[cBytes], false, true);
                fin = (byte[])system.fpc_setlength_dynarr_generic(fin, new byte[fBytes], false, true);
                // Level 9 is the highest zlib compression level.
                SBZlib.initializeCompressionEx(zc, 9);
                {
                    byte[][] aout = new byte[1][];
                    system.fpc_initialize_array_dynarr(aout, 0);
                    aout[0] = compressed;
                    int[] cBytes_lvalue_0 = new int[1];
                    cBytes_lvalue_0[0] = cBytes;
                    // cBytes goes in as the buffer size and comes back as the number of compressed
                    // bytes written.
                    SBZlib.compressEx(zc, plain, res, aout, cBytes_lvalue_0, true);
                    compressed = aout[0];
                    cBytes = cBytes_lvalue_0[0];
                }
                {
                    byte[][] fout = new byte[1][];
                    system.fpc_initialize_array_dynarr(fout, 0);
                    fout[0] = fin;
                    int[] fBytes_lvalue_0 = new int[1];
                    fBytes_lvalue_0[0] = fBytes;
                    // Finalizing flushes what the compressor still holds into fin, with fBytes
                    // updated the same way.
                    SBZlib.finalizeCompressionEx(zc, fout, fBytes_lvalue_0);
                    fin = fout[0];
                    fBytes = fBytes_lvalue_0[0];
                }
                // The result is the compressed buffer resized to both counts with the flushed tail
                // appended, e.g. 300 plus 12 bytes give 312.
                result = (byte[])system.fpc_setlength_dynarr_generic(compressed, new byte[cBytes + fBytes], false, true);
                if (fBytes != 0) {
                    SBUtils.sbMove(fin, 0, result, cBytes, fBytes);
                }
            }
            break;
            default:
        break;
        }
        return result;
    }

    /**
     * Completes the content step: writes enc and zip, base64url-encodes the header, draws the IV,
     * builds the authenticated bytes the same way decryptData does, compresses FData and encrypts
     * it with FCEK. FCEK must already be prepared and every shared header value written
     * beforehand, because the header is encoded here and later changes would not be part of the
     * authenticated bytes. FCEK is released at the end.
     */
    protected final void encryptData(byte[] authData, TElJsonObject header, TElJsonObject protectedHeader) {
        String s = "";
        byte[] authDataEnc = new byte[0];
        byte[] compr = new byte[0];
        // enc and zip go only into header and protectedHeader, with null for the recipient header,
        // because they describe the shared content.
        setStringValueInHeaders(header, protectedHeader, null, "enc", SBJWCrypto.SEncAlgorithmValues[FEncAlgorithm.fpcOrdinal()]);
        if (FCompression.fpcOrdinal() != TSBJWCompression.jwcNone.fpcOrdinal()) {
            setStringValueInHeaders(header, protectedHeader, null, "zip", SBJWCrypto.SCompressionValues[FCompression.fpcOrdinal()]);
        }
        s = header.write();
        // Only header is serialized into FEncodedHeader; values held in protectedHeader are
        // emitted as the unprotected member and are not part of the authenticated bytes.
        FEncodedHeader = SBJWCrypto.base64UrlEncode(header.write());
        byte[] iv;
        iv = encryptPrepareIV();
        // Same rule as decryptData: the header alone, or the header, '.' and the aad bytes when
        // authData is non-empty.
        if ((authData != null ? authData.length : 0) <= 0) {
            authDataEnc = SBUtils.bytesOfString(FEncodedHeader);
        } else {
            {
                String lvalue = "";
                String[] concat_multi_dst_0 = new String[1];
                system.fpc_initialize_array_unicodestring(concat_multi_dst_0, 0);
                concat_multi_dst_0[0] = lvalue;
                String[] concat_multi_src_0 = new String[3];
                system.fpc_initialize_array_unicodestring(concat_multi_src_0, 0);
                concat_multi_src_0[0] = FEncodedHeader;
                concat_multi_src_0[1] = ".";
                concat_multi_src_0[2] = SBUtils.stringOfBytes(authData);
                system.fpc_unicodestr_concat_multi(concat_multi_dst_0, concat_multi_src_0);
                lvalue = concat_multi_dst_0[0];
                authDataEnc = SBUtils.bytesOfString(lvalue);
            }
        }
        // FData is the plaintext; authData is only authenticated. encryptToCompact passes an empty
        // array, so compact output authenticates the header alone.
        compr = encryptCompress(FData, FCompression);

        switch (FEncAlgorithm.fpcOrdinal()) {
            case 0 : case 1 : case 2 : 
                encryptData_CBC(compr, iv, authDataEnc);
            break;
            case 3 : case 4 : case 5 : 
                encryptData_GCM(compr, iv, authDataEnc);
            break;
            default:
                // Content ordinals outside 0–5 throw here, after the header and IV fields were
                // already set.
                throw new EElJWCryptoError("Unknown encryption algorithm");
        }

        byte[][] iv_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(iv_releaser_0, 0);
        iv_releaser_0[0] = iv;
        SBUtils.releaseArray(iv_releaser_0);
        iv = iv_releaser_0[0];
        byte[][] authDataEnc_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(authDataEnc_releaser_0, 0);
        authDataEnc_releaser_0[0] = authDataEnc;
        SBUtils.releaseArray(authDataEnc_releaser_0);
        authDataEnc = authDataEnc_releaser_0[0];
        // The CEK is released once the content is encrypted, so it does not outlive this call.
        byte[][] FCEK_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(FCEK_releaser_0, 0);
        FCEK_releaser_0[0] = FCEK;
        SBUtils.releaseArray(FCEK_releaser_0);
        FCEK = FCEK_releaser_0[0];
        byte[][] compr_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(compr_releaser_0, 0);
        compr_releaser_0[0] = compr;
        SBUtils.releaseArray(compr_releaser_0);
        compr = compr_releaser_0[0];
    }

    /**
     * Encrypts the compressed content with AES-CBC and PKCS#5 padding under the second CEK half,
     * then computes the tag with the first half over aad, iv, ciphertext and the aad bit length,
     * mirroring decryptData_CBC, and stores both through encryptSetCiphertext.
     */
    protected final void encryptData_CBC(byte[] compr, byte[] iv, byte[] authDataEnc) {
        byte[] cek1 = new byte[0];
        byte[] cek2 = new byte[0];
        byte[] cipherTxt = new byte[0];
        byte[] macInput = new byte[0];
        byte[] authTag = new byte[0];
        int cekSize = 0;
        int aesKeySize = 0;
        int hmacID = 0;

        cekSize = SBJWCrypto.EncAlgBits[FEncAlgorithm.fpcOrdinal()] / 8;
        aesKeySize = SBJWCrypto.EncAlgID[FEncAlgorithm.fpcOrdinal()];
        hmacID = SBJWCrypto.EncHashAlgID[FEncAlgorithm.fpcOrdinal()];
        // The CEK length is checked here: a 16-byte FCEK where cekSize is 32 throws before any
        // encryption.
        if ((FCEK != null ? FCEK.length : 0) != cekSize) {
            throw new EElJWCryptoError("Invalid key information");
        }
        // the first half of the CEK is the MAC key, the second half is the AES key
        cek2 = (byte[])system.fpc_setlength_dynarr_generic(cek2, new byte[cekSize / 2], false, true);
        SBUtils.sbMove(FCEK, 0, cek2, 0, cekSize / 2);
        cek1 = (byte[])system.fpc_setlength_dynarr_generic(cek1, new byte[cekSize / 2], false, true);
        SBUtils.sbMove(FCEK, cekSize / 2, cek1, 0, cekSize / 2);
        TElSymmetricCrypto aes = new TElAESSymmetricCrypto(aesKeySize, TSBSymmetricCryptoMode.cmCBC, getCPM(), null);
        try {
            aes.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
            TElSymmetricKeyMaterial keyMaterial = new TElSymmetricKeyMaterial(getCPM(), null);
            try {
                keyMaterial.setKey(cek1);
                keyMaterial.setIV(iv);
                aes.setKeyMaterial(keyMaterial);
                int bytesWritten = 0;
                cipherTxt = new byte[0];
                {
                    byte[][] aes_encrypt_lvalue_0 = new byte[1][];
                    system.fpc_initialize_array_dynarr(aes_encrypt_lvalue_0, 0);
                    aes_encrypt_lvalue_0[0] = cipherTxt;
                    // Two passes: the first sizes the ciphertext, the second writes it, including
                    // the padding block.
                    bytesWritten = aes.encrypt(compr, 0, compr != null ? compr.length : 0, aes_encrypt_lvalue_0, 0, bytesWritten);
                    cipherTxt = aes_encrypt_lvalue_0[0];
                }
                cipherTxt = (byte[])system.fpc_setlength_dynarr_generic(cipherTxt, new byte[bytesWritten], false, true);
                {
                    byte[][] aes_encrypt_lvalue_1 = new byte[1][];
                    system.fpc_initialize_array_dynarr(aes_encrypt_lvalue_1, 0);
                    aes_encrypt_lvalue_1[0] = cipherTxt;
                    bytesWritten = aes.encrypt(compr, 0, compr != null ? compr.length : 0, aes_encrypt_lvalue_1, 0, bytesWritten);
                    cipherTxt = aes_encrypt_lvalue_1[0];
                }
                cipherTxt = (byte[])system.fpc_setlength_dynarr_generic(cipherTxt, new byte[bytesWritten], false, true);
            } finally {
                Object[] keyMaterial_finalizer_lvalue_0 = new Object[1];
                keyMaterial_finalizer_lvalue_0[0] = keyMaterial;
                SBUtils.freeAndNil(keyMaterial_finalizer_lvalue_0);
                keyMaterial = (TElSymmetricKeyMaterial)keyMaterial_finalizer_lvalue_0[0];
            }
        } finally {
            Object[] aes_finalizer_lvalue_0 = new Object[1];
            aes_finalizer_lvalue_0[0] = aes;
            SBUtils.freeAndNil(aes_finalizer_lvalue_0);
            aes = (TElAESSymmetricCrypto)aes_finalizer_lvalue_0[0];
        }
        {
            // The tag is computed after encryption, over the ciphertext, with the aad length in
            // bits as a big-endian 64-bit value at the end.
            byte[][] macInput_parts_0 = new byte[4][];
            system.fpc_initialize_array_dynarr(macInput_parts_0, 0);
            macInput_parts_0[0] = authDataEnc;
            macInput_parts_0[1] = iv;
            macInput_parts_0[2] = cipherTxt;
            macInput_parts_0[3] = SBUtils.getByteArrayFromInt64BE((long) (authDataEnc != null ? authDataEnc.length : 0) * 8);
            macInput = SBUtils.sbConcatMultipleArrays(macInput_parts_0);
        }
        // The HMAC output is cut to cekSize/2 bytes, e.g. 16 for a 32-byte CEK, the length
        // decryptData_CBC compares against.
        authTag = (byte[])system.fpc_setlength_dynarr_generic(calcHMACSHA(hmacID, cek2, macInput), new byte[cekSize / 2], false, true);
        encryptSetCiphertext(cipherTxt, authTag);
        byte[][] cek1_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(cek1_releaser_0, 0);
        cek1_releaser_0[0] = cek1;
        SBUtils.releaseArray(cek1_releaser_0);
        cek1 = cek1_releaser_0[0];
        byte[][] cek2_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(cek2_releaser_0, 0);
        cek2_releaser_0[0] = cek2;
        SBUtils.releaseArray(cek2_releaser_0);
        cek2 = cek2_releaser_0[0];
        byte[][] cipherTxt_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(cipherTxt_releaser_0, 0);
        cipherTxt_releaser_0[0] = cipherTxt;
        SBUtils.releaseArray(cipherTxt_releaser_0);
        cipherTxt = cipherTxt_releaser_0[0];
        byte[][] macInput_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(macInput_releaser_0, 0);
        macInput_releaser_0[0] = macInput;
        SBUtils.releaseArray(macInput_releaser_0);
        macInput = macInput_releaser_0[0];
        byte[][] authTag_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(authTag_releaser_0, 0);
        authTag_releaser_0[0] = authTag;
        SBUtils.releaseArray(authTag_releaser_0);
        authTag = authTag_releaser_0[0];
    }

    /**
     * Checks FCEK against the content algorithm's size, encrypts with AES-GCM using the given IV
     * and authenticated bytes, and stores the ciphertext and tag through encryptSetCiphertext.
     */
    protected final void encryptData_GCM(byte[] compr, byte[] iv, byte[] authDataEnc) {
        byte[] encData = new byte[0];
        byte[] authTag = new byte[0];
        int cekSize = 0;
        int keySize = 0;

        cekSize = SBJWCrypto.EncAlgBits[FEncAlgorithm.fpcOrdinal()] / 8;
        keySize = SBJWCrypto.EncAlgID[FEncAlgorithm.fpcOrdinal()];
        // Example: a content algorithm whose EncAlgBits entry is 128 needs exactly 16 key bytes.
        if ((FCEK != null ? FCEK.length : 0) != cekSize) {
            throw new EElJWCryptoError("Invalid key information");
        }
        byte[][] encData_lvalue_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(encData_lvalue_0, 0);
        encData_lvalue_0[0] = encData;
        byte[][] authTag_lvalue_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(authTag_lvalue_0, 0);
        authTag_lvalue_0[0] = authTag;
        // The EncAlgID entry selects the AES variant; the tag comes back separately from the
        // ciphertext.
        encryptAES_GCM(keySize, compr, FCEK, iv, authDataEnc, encData_lvalue_0, authTag_lvalue_0);
        encryptSetCiphertext(encData_lvalue_0[0], authTag_lvalue_0[0]);
    }

    /**
     * Generates an ephemeral key of the recipient key's type and size, derives keyBits bytes with
     * the recipient key supplying the public point and the ephemeral key the private part, and
     * publishes the ephemeral key as epk. apu and apv are written only when their byte arrays are
     * non-empty, while the derivation always includes both. The ephemeral key is freed in finally.
     */
    protected final byte[] encryptDeriveECDHKey(TElJWKey key, int keyBits, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        byte[] result = new byte[0];
        TElJWKey keyEph = new TElJWKey(this);
        try {
            // A new key pair on every call, so each encryption and each recipient gets a different
            // epk.
            keyEph.generate(key.getKeyType(), key.getBits());
            // Argument order is the reverse of decryptDeriveECDHKey, which lets the recipient's
            // private part and this ephemeral public point produce the same shared secret.
            result = deriveECDHKey(key, keyEph, FECDH_PartyUInfo, FECDH_PartyVInfo, keyBits);
            if ((FECDH_PartyUInfo != null ? FECDH_PartyUInfo.length : 0) > 0) {
                setStringValueInHeaders(header, protectedHeader, unprotectedHeader, "apu", SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(FECDH_PartyUInfo, true)));
            }
            if ((FECDH_PartyVInfo != null ? FECDH_PartyVInfo.length : 0) > 0) {
                setStringValueInHeaders(header, protectedHeader, unprotectedHeader, "apv", SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(FECDH_PartyVInfo, true)));
            }
            // The ephemeral key is saved to JSON with both flags true; decryption loads it back as
            // an elliptic-curve key.
            setObjectValueInHeaders(header, protectedHeader, unprotectedHeader, "epk", keyEph.saveToJSON(true, true));
        } finally {
            Object[] keyEph_finalizer_lvalue_0 = new Object[1];
            keyEph_finalizer_lvalue_0[0] = keyEph;
            SBUtils.freeAndNil(keyEph_finalizer_lvalue_0);
            keyEph = (TElJWKey)keyEph_finalizer_lvalue_0[0];
        }
        return result;
    }

    /**
     * Returns FKeyAlgorithm, or the key's own algorithm while FKeyAlgorithm is jwkalUnknown; when
     * both are unknown it throws.
     */
    protected final TSBJWKeyAlgorithm encryptGetAlgorithm(TElJWKey key) {
        TSBJWKeyAlgorithm result = TSBJWKeyAlgorithm.jwkalUnknown;
        result = FKeyAlgorithm;
        if (FKeyAlgorithm.fpcOrdinal() == TSBJWKeyAlgorithm.jwkalUnknown.fpcOrdinal()) {
            result = key.getKeyAlgorithm();
        }
        if (result.fpcOrdinal() == TSBJWKeyAlgorithm.jwkalUnknown.fpcOrdinal()) {
            throw new EElJWCryptoError("Invalid key type");
        }
        return result;
    }

    /**
     * Rejects empty plaintext, then seeds the two shared header objects from the inherited
     * FProtectedHeader and FUnprotectedHeader fields.
     */
    protected final void encryptInitHeaders(TElJsonObject header, TElJsonObject protectedHeader) {
        if ((FData != null ? FData.length : 0) == 0) {
            throw new EElJWCryptoError("Cannot perform the operation on empty plaintext");
        } else {
            // header is later encoded into the protected member, and protectedHeader is emitted as
            // the unprotected member by the JSON builders.
            header.assign(FProtectedHeader);
            protectedHeader.assign(FUnprotectedHeader);
        }
    }

    /**
     * Fills FCEK for the content step. Ordinal 1 uses the key bytes directly after a length check,
     * ordinal 8 derives the key by ECDH and publishes epk, and any other ordinal draws cekSize
     * random bytes for the key step to wrap. Example: a 256-bit content algorithm gives cekSize
     * 32, so a direct key must be exactly 32 bytes.
     */
    protected final void encryptPrepareCEK(TElJWKey key, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        int cekSize = 0;
        cekSize = SBJWCrypto.EncAlgBits[FEncAlgorithm.fpcOrdinal()] / 8;
        switch (FActualKeyAlgorithm.fpcOrdinal()) {
            case 1 : 
            {
                byte[] pb = key.getKeyValue();
                if ((pb != null ? pb.length : 0) != cekSize) {
                    throw new EElJWCryptoError("Invalid key information");
                }
                FCEK = key.getKeyValue();
                return;
            }
            case 8 : 
            {
                // The ECDH result is the CEK itself, sized by the content algorithm rather than by
                // the key algorithm.
                FCEK = encryptDeriveECDHKey(key, cekSize, header, protectedHeader, unprotectedHeader);
                return;
            }
            default:
        break;
        }
        // Random CEK, drawn once per encryption; the keyset loop calls this only for its first
        // recipient.
        FCEK = getRandom(cekSize);
    }

    /**
     * Draws an IV of the length EncIVSize gives for the content algorithm, stores its base64url
     * form in FEncodedIV and returns the raw bytes for the cipher.
     */
    protected final byte[] encryptPrepareIV() {
        byte[] result = new byte[0];
        result = getRandom(SBJWCrypto.EncIVSize[FEncAlgorithm.fpcOrdinal()]);
        FEncodedIV = SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(result, false));
        return result;
    }

    /**
     * Runs the key step for one recipient: header values from the key, then the alg name, then the
     * wrapped CEK. FCEK must already be prepared, since encryptCEK wraps whatever it holds.
     */
    protected final void encryptRecipient(TElJWKey key, TElJsonObject header, TElJsonObject protectedHeader, TElJsonObject unprotectedHeader) {
        updateHeadersFromKey(header, protectedHeader, unprotectedHeader, key);
        setStringValueInHeaders(header, protectedHeader, unprotectedHeader, "alg", SBJWCrypto.SKeyAlgorithmValues[FActualKeyAlgorithm.fpcOrdinal()]);
        encryptCEK(key, header, protectedHeader, unprotectedHeader);
    }

    /**
     * Stores ciphertext and tag as base64url strings for the serializers to pick up.
     */
    protected final void encryptSetCiphertext(byte[] encData, byte[] authTag) {
        FEncodedCipherText = SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(encData, false));
        FEncodedAuthTag = SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(authTag, false));
    }

    /**
     * Steps run in a fixed order because each reads what the previous one set: headers seeded,
     * algorithm fixed, CEK prepared, CEK wrapped for the key, then content encrypted. plainData
     * reaches encryptData as additional authenticated data, not as plaintext; the plaintext is
     * FData. A null key throws before anything is touched.
     */
    protected final void encryptSingleRecipient(TElJsonObject header, TElJsonObject protectedHeader, byte[] plainData, TElJWKey key) {
        if (key == null) {
            throw new EElJWCryptoError("Key must be provided");
        }
        encryptInitHeaders(header, protectedHeader);
        FActualKeyAlgorithm = encryptGetAlgorithm(key);
        encryptPrepareCEK(key, header, protectedHeader, null);
        encryptRecipient(key, header, protectedHeader, null);
        encryptData(plainData, header, protectedHeader);
    }

    /**
     * Parses the stored additional data as JSON text and returns the resulting object.
     */
    public final TElJsonObject getAddAuthDataAsJSON() {
        return SBJWCrypto.getJSONObject(TElJsonEntity.read(FAddAuthData), true);
    }

    /**
     * Decodes the stored additional data as UTF-8 text.
     */
    public final String getAddAuthDataAsString() {
        return SBStrUtils.utf8ToStr(FAddAuthData);
    }

    /**
     * Decodes the PartyU bytes as UTF-8 text.
     */
    public final String getECDH_PartyUInfoAsString() {
        return SBStrUtils.utf8ToStr(FECDH_PartyUInfo);
    }

    /**
     * Decodes the PartyV bytes as UTF-8 text.
     */
    public final String getECDH_PartyVInfoAsString() {
        return SBStrUtils.utf8ToStr(FECDH_PartyVInfo);
    }

    /**
     * True only for jwdrSuccess; every other code, including jwdrKeyNotFound, counts as failure.
     */
    protected final boolean isDecryptionSuccess(TSBJWDecryptionResult result) {
        boolean res = false;
        res = true;
        if (result.fpcOrdinal() != TSBJWDecryptionResult.jwdrSuccess.fpcOrdinal()) {
            res = false;
        }
        return res;
    }

    /**
     * True when the array is non-empty and at least one entry is jwdrSuccess, so one decrypted
     * recipient out of several is enough; null or empty gives false.
     */
    protected final boolean isDecryptionSuccess(TSBJWDecryptionResult[] result) {
        boolean res = false;
        res = (result != null ? result.length : 0) > 0;
        if (res) {
            res = false;
            {
                int i = 0;
                int stop = (result != null ? result.length : 0) - 1;
                if (stop >= i) {
                    do {
                        if (isDecryptionSuccess(result[i])) {
                            res = true;
                            break;
                        }
                    } while (stop > i++);
                }
            }
        }
        return res;
    }

    /**
     * Stores the JSON text's bytes through bytesOfString, while the string setter below uses
     * UTF-8.
     */
    public final void setAddAuthDataAsJSON(TElJsonObject value) {
        FAddAuthData = SBUtils.bytesOfString(value.write());
    }

    /**
     * Stores the text as UTF-8 bytes, the encoding getAddAuthDataAsString reads back.
     */
    public final void setAddAuthDataAsString(String value) {
        FAddAuthData = SBStrUtils.strToUTF8(value);
    }

    public final void setECDH_PartyUInfoAsString(String value) {
        FECDH_PartyUInfo = SBStrUtils.strToUTF8(value);
    }

    public final void setECDH_PartyVInfoAsString(String value) {
        FECDH_PartyVInfo = SBStrUtils.strToUTF8(value);
    }

    /**
     * Values below 1000 are raised to 1000: 500 is stored as 1000, 5000 as it is.
     */
    public final void setPBES2_IterationCount(int value) {
        if (value >= 1000) {
            FPBES2_IterationCount = value;
        } else {
            FPBES2_IterationCount = 1000;
        }
    }

    /**
     * Values below 8 are raised to 8: 4 is stored as 8, 32 as it is.
     */
    public final void setPBES2_SaltSize(int value) {
        if (value >= 8) {
            FPBES2_SaltSize = value;
        } else {
            FPBES2_SaltSize = 8;
        }
    }

    /**
     * FPerRecipientHeaders keeps its own array object and takes value's content through assign.
     */
    public final void setPerRecipientHeaders(TElJsonArray value) {
        FPerRecipientHeaders.assign(value);
    }

    /**
     * Validates the comma-separated list, then stores both the text and its parsed list.
     */
    public final void setPerRecipientHeaderParams(String value) {
        checkHeaderParams(this.getClass(), value);
        FPerRecipientHeaderParams = value;
        setParamsList(this.getClass(), FPerRecipientHeaderParamsList, value);
    }

    /**
     * Configures rsa for key algorithm ordinals 2–4: 2 uses PKCS#1 with MGF id 0; 3 uses OAEP with
     * MGF id 0; 4 uses OAEP with MGF id 516, salt size 32 and hash id 28932. Any other ordinal
     * leaves rsa as constructed. The RSA key-step methods copy the MGF and salt settings from here
     * into their key material.
     */
    protected static void setupRSA(Class currentClass, TElRSAPublicKeyCrypto rsa, TSBJWKeyAlgorithm keyAlgorithm) {
        switch (keyAlgorithm.fpcOrdinal()) {
            case 2 : 
            {
                rsa.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
                rsa.setMGFAlgorithm(0);
            }
            break;
            case 3 : 
            {
                rsa.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
                rsa.setMGFAlgorithm(0);
                // RSA-OAEP hashes with SHA-1, RSA-OAEP-256 with SHA-256 (RFC 7518 4.3)
                rsa.setHashAlgorithm(28929);
            }
            break;
            case 4 : 
            {
                rsa.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
                rsa.setMGFAlgorithm(516);
                rsa.setSaltSize(32);
                rsa.setHashAlgorithm(28932);
            }
            break;
            default:
        break;
        }
    }

    /**
     * Defaults: the A128CBC_HS256 content algorithm, key algorithm taken from the key, no
     * compression, 4096 PBES2 rounds, 16-byte salts and exceptions on.
     */
    public TElJWEncryption() {
        super();
        FEncAlgorithm = TSBJWEncAlgorithm.jwealA128CBC_HS256;
        FKeyAlgorithm = TSBJWKeyAlgorithm.jwkalUnknown;
        FCompression = TSBJWCompression.jwcNone;
        FActualEncAlgorithm = TSBJWEncAlgorithm.jwealA128CBC_HS256;
        FActualKeyAlgorithm = TSBJWKeyAlgorithm.jwkalUnknown;
        FActualCompression = TSBJWCompression.jwcNone;
        FAddAuthData = SBUtils.emptyArray();
        FPerRecipientHeaders = new TElJsonArray();
        // The list includes every member the key-step methods here write: alg, epk, apu, apv, tag,
        // iv, p2s and p2c.
        setPerRecipientHeaderParams("alg,kid,epk,apu,apv,tag,iv,p2s,p2c");
        FECDH_PartyUInfo = SBUtils.emptyArray();
        FECDH_PartyVInfo = SBUtils.emptyArray();
        FPBES2_IterationCount = 4096;
        FPBES2_SaltSize = 16;
        FDecryptExceptions = true;
    }

    /**
     * Releases the owned buffers and frees FPerRecipientHeaders before the base-class cleanup; the
     * instance must not be used afterwards.
     */
    @Override
    public void Destroy() {
        byte[][] FAddAuthData_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(FAddAuthData_releaser_0, 0);
        FAddAuthData_releaser_0[0] = FAddAuthData;
        SBUtils.releaseArray(FAddAuthData_releaser_0);
        FAddAuthData = FAddAuthData_releaser_0[0];
        Object[] FPerRecipientHeaders_finalizer_lvalue_0 = new Object[1];
        FPerRecipientHeaders_finalizer_lvalue_0[0] = FPerRecipientHeaders;
        SBUtils.freeAndNil(FPerRecipientHeaders_finalizer_lvalue_0);
        FPerRecipientHeaders = (TElJsonArray)FPerRecipientHeaders_finalizer_lvalue_0[0];
        String[] FPerRecipientHeaderParams_releaser_0 = new String[1];
        system.fpc_initialize_array_unicodestring(FPerRecipientHeaderParams_releaser_0, 0);
        FPerRecipientHeaderParams_releaser_0[0] = FPerRecipientHeaderParams;
        SBUtils.releaseString(FPerRecipientHeaderParams_releaser_0);
        FPerRecipientHeaderParams = FPerRecipientHeaderParams_releaser_0[0];
        byte[][] FECDH_PartyUInfo_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(FECDH_PartyUInfo_releaser_0, 0);
        FECDH_PartyUInfo_releaser_0[0] = FECDH_PartyUInfo;
        SBUtils.releaseArray(FECDH_PartyUInfo_releaser_0);
        FECDH_PartyUInfo = FECDH_PartyUInfo_releaser_0[0];
        byte[][] FECDH_PartyVInfo_releaser_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(FECDH_PartyVInfo_releaser_0, 0);
        FECDH_PartyVInfo_releaser_0[0] = FECDH_PartyVInfo;
        SBUtils.releaseArray(FECDH_PartyVInfo_releaser_0);
        FECDH_PartyVInfo = FECDH_PartyVInfo_releaser_0[0];
        // Base-class cleanup runs last, after this class released its own members.
        super.Destroy();
    }

    /**
     * Decrypts a compact or JSON string with one key; the result codes are not kept, and only the
     * tryDecrypt methods store them in FResults.
     */
    public final void decrypt(String value, TElJWKey key) {
        decryptString(value, key, null);
    }

    /**
     * Same as the single-key variant, with getKey searching the keyset for candidates.
     */
    public final void decrypt(String value, TElJWKeySet keyset) {
        decryptString(value, null, keyset);
    }

    /**
     * Decrypts an already parsed JSON object with one key, without storing result codes.
     */
    public final void decrypt(TElJsonObject value, TElJWKey key) {
        decryptJSON(value, key, null);
    }

    /**
     * Decrypts an already parsed JSON object, searching the keyset for candidates.
     */
    public final void decrypt(TElJsonObject value, TElJWKeySet keyset) {
        decryptJSON(value, null, keyset);
    }

    /**
     * Encrypts FData for one key and joins the five base64url parts with dots: header, encrypted
     * key, IV, ciphertext and tag. Direct key use gives an empty second part, as in
     * "hdr..iv.ct.tag". The encoded parts and FCEK are cleared afterwards, so nothing of this
     * encryption stays in the instance.
     */
    public final String encryptToCompact(TElJWKey key) {
        String result = "";
        TElJsonObject header = null;
        header = new TElJsonObject();
        try {
            TElJsonObject protectedHeader = null;
            protectedHeader = new TElJsonObject();
            try {
                // An empty array as additional data, since the compact form has no place for aad.
                encryptSingleRecipient(header, protectedHeader, SBUtils.emptyArray(), key);
                {
                    {
                        String lvalue = "";
                        String[] concat_multi_dst_0 = new String[1];
                        system.fpc_initialize_array_unicodestring(concat_multi_dst_0, 0);
                        concat_multi_dst_0[0] = lvalue;
                        String[] concat_multi_src_0 = new String[9];
                        system.fpc_initialize_array_unicodestring(concat_multi_src_0, 0);
                        concat_multi_src_0[0] = FEncodedHeader;
                        concat_multi_src_0[1] = ".";
                        concat_multi_src_0[2] = FEncodedEncryptedKey;
                        concat_multi_src_0[3] = ".";
                        concat_multi_src_0[4] = FEncodedIV;
                        concat_multi_src_0[5] = ".";
                        concat_multi_src_0[6] = FEncodedCipherText;
                        concat_multi_src_0[7] = ".";
                        concat_multi_src_0[8] = FEncodedAuthTag;
                        system.fpc_unicodestr_concat_multi(concat_multi_dst_0, concat_multi_src_0);
                        lvalue = concat_multi_dst_0[0];
                        result = lvalue;
                    }
                }
                // The parts are cleared only after they were concatenated into the result.
                String[] FEncodedAuthTag_releaser_0 = new String[1];
                system.fpc_initialize_array_unicodestring(FEncodedAuthTag_releaser_0, 0);
                FEncodedAuthTag_releaser_0[0] = FEncodedAuthTag;
                SBUtils.releaseString(FEncodedAuthTag_releaser_0);
                FEncodedAuthTag = FEncodedAuthTag_releaser_0[0];
                String[] FEncodedCipherText_releaser_0 = new String[1];
                system.fpc_initialize_array_unicodestring(FEncodedCipherText_releaser_0, 0);
                FEncodedCipherText_releaser_0[0] = FEncodedCipherText;
                SBUtils.releaseString(FEncodedCipherText_releaser_0);
                FEncodedCipherText = FEncodedCipherText_releaser_0[0];
                String[] FEncodedEncryptedKey_releaser_0 = new String[1];
                system.fpc_initialize_array_unicodestring(FEncodedEncryptedKey_releaser_0, 0);
                FEncodedEncryptedKey_releaser_0[0] = FEncodedEncryptedKey;
                SBUtils.releaseString(FEncodedEncryptedKey_releaser_0);
                FEncodedEncryptedKey = FEncodedEncryptedKey_releaser_0[0];
                String[] FEncodedHeader_releaser_0 = new String[1];
                system.fpc_initialize_array_unicodestring(FEncodedHeader_releaser_0, 0);
                FEncodedHeader_releaser_0[0] = FEncodedHeader;
                SBUtils.releaseString(FEncodedHeader_releaser_0);
                FEncodedHeader = FEncodedHeader_releaser_0[0];
                String[] FEncodedIV_releaser_0 = new String[1];
                system.fpc_initialize_array_unicodestring(FEncodedIV_releaser_0, 0);
                FEncodedIV_releaser_0[0] = FEncodedIV;
                SBUtils.releaseString(FEncodedIV_releaser_0);
                FEncodedIV = FEncodedIV_releaser_0[0];
                byte[][] FCEK_releaser_0 = new byte[1][];
                system.fpc_initialize_array_dynarr(FCEK_releaser_0, 0);
                FCEK_releaser_0[0] = FCEK;
                SBUtils.releaseArray(FCEK_releaser_0);
                FCEK = FCEK_releaser_0[0];
            } finally {
                // The two header objects are freed in finally blocks, even when encryption throws.
                Object[] protectedHeader_finalizer_lvalue_0 = new Object[1];
                protectedHeader_finalizer_lvalue_0[0] = protectedHeader;
                SBUtils.freeAndNil(protectedHeader_finalizer_lvalue_0);
                protectedHeader = (TElJsonObject)protectedHeader_finalizer_lvalue_0[0];
            }
        } finally {
            Object[] header_finalizer_lvalue_0 = new Object[1];
            header_finalizer_lvalue_0[0] = header;
            SBUtils.freeAndNil(header_finalizer_lvalue_0);
            header = (TElJsonObject)header_finalizer_lvalue_0[0];
        }
        return result;
    }

    /**
     * Builds a temporary key from the password through createPasswordKey, encrypts with it and
     * frees that key even on error; the key algorithm then comes from FKeyAlgorithm or from the
     * password key.
     */
    public final String encryptToCompact(String password) {
        String result = "";
        TElJWKey passwordKey = null;
        passwordKey = createPasswordKey(password);
        try {
            result = encryptToCompact(passwordKey);
        } finally {
            Object[] passwordKey_finalizer_lvalue_0 = new Object[1];
            passwordKey_finalizer_lvalue_0[0] = passwordKey;
            SBUtils.freeAndNil(passwordKey_finalizer_lvalue_0);
            passwordKey = (TElJWKey)passwordKey_finalizer_lvalue_0[0];
        }
        return result;
    }

    /**
     * Builds the flat JSON form for one key, writing protected, unprotected, encrypted_key, aad
     * and iv only when non-empty, plus ciphertext. The returned object belongs to the caller; if
     * anything throws, it is freed before the exception propagates.
     */
    public final TElJsonObject encryptToJSON(TElJWKey key) {
        TElJsonObject result = null;
        result = new TElJsonObject();
        try {
            TElJsonObject header = null;
            header = new TElJsonObject();
            try {
                TElJsonObject protectedHeader = null;
                protectedHeader = new TElJsonObject();
                try {
                    // FAddAuthData is passed as the additional data, so it is authenticated and
                    // also emitted as the aad member below.
                    encryptSingleRecipient(header, protectedHeader, FAddAuthData, key);
                    if (!SBStrUtils.stringIsEmpty(FEncodedHeader)) {
                        result.setStringValue("protected", FEncodedHeader);
                    }
                    // The second header object becomes the unprotected member, since only the
                    // first was encoded into protected.
                    if (protectedHeader.getCount() > 0) {
                        result.setObject("unprotected", protectedHeader);
                    }
                    // Direct key use leaves the encrypted key empty, so the member is left out.
                    if (!SBStrUtils.stringIsEmpty(FEncodedEncryptedKey)) {
                        result.setStringValue("encrypted_key", FEncodedEncryptedKey);
                    }
                    // aad is emitted as base64url of the raw bytes, while the authenticated bytes
                    // were built from the encoded header and these raw bytes.
                    if ((FAddAuthData != null ? FAddAuthData.length : 0) > 0) {
                        result.setStringValue("aad", SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(FAddAuthData, true)));
                    }
                    if (!SBStrUtils.stringIsEmpty(FEncodedIV)) {
                        result.setStringValue("iv", FEncodedIV);
                    }
                    result.setStringValue("ciphertext", FEncodedCipherText);
                    if (!SBStrUtils.stringIsEmpty(FEncodedIV)) {
                        result.setStringValue("tag", FEncodedAuthTag);
                    }
                    String[] FEncodedAuthTag_releaser_0 = new String[1];
                    system.fpc_initialize_array_unicodestring(FEncodedAuthTag_releaser_0, 0);
                    FEncodedAuthTag_releaser_0[0] = FEncodedAuthTag;
                    SBUtils.releaseString(FEncodedAuthTag_releaser_0);
                    FEncodedAuthTag = FEncodedAuthTag_releaser_0[0];
                    String[] FEncodedCipherText_releaser_0 = new String[1];
                    system.fpc_initialize_array_unicodestring(FEncodedCipherText_releaser_0, 0);
                    FEncodedCipherText_releaser_0[0] = FEncodedCipherText;
                    SBUtils.releaseString(FEncodedCipherText_releaser_0);
                    FEncodedCipherText = FEncodedCipherText_releaser_0[0];
                    String[] FEncodedEncryptedKey_releaser_0 = new String[1];
                    system.fpc_initialize_array_unicodestring(FEncodedEncryptedKey_releaser_0, 0);
                    FEncodedEncryptedKey_releaser_0[0] = FEncodedEncryptedKey;
                    SBUtils.releaseString(FEncodedEncryptedKey_releaser_0);
                    FEncodedEncryptedKey = FEncodedEncryptedKey_releaser_0[0];
                    String[] FEncodedHeader_releaser_0 = new String[1];
                    system.fpc_initialize_array_unicodestring(FEncodedHeader_releaser_0, 0);
                    FEncodedHeader_releaser_0[0] = FEncodedHeader;
                    SBUtils.releaseString(FEncodedHeader_releaser_0);
                    FEncodedHeader = FEncodedHeader_releaser_0[0];
                    String[] FEncodedIV_releaser_0 = new String[1];
                    system.fpc_initialize_array_unicodestring(FEncodedIV_releaser_0, 0);
                    FEncodedIV_releaser_0[0] = FEncodedIV;
                    SBUtils.releaseString(FEncodedIV_releaser_0);
                    FEncodedIV = FEncodedIV_releaser_0[0];
                    byte[][] FCEK_releaser_0 = new byte[1][];
                    system.fpc_initialize_array_dynarr(FCEK_releaser_0, 0);
                    FCEK_releaser_0[0] = FCEK;
                    SBUtils.releaseArray(FCEK_releaser_0);
                    FCEK = FCEK_releaser_0[0];
                } finally {
                    Object[] protectedHeader_finalizer_lvalue_0 = new Object[1];
                    protectedHeader_finalizer_lvalue_0[0] = protectedHeader;
                    SBUtils.freeAndNil(protectedHeader_finalizer_lvalue_0);
                    protectedHeader = (TElJsonObject)protectedHeader_finalizer_lvalue_0[0];
                }
            } finally {
                Object[] header_finalizer_lvalue_0 = new Object[1];
                header_finalizer_lvalue_0[0] = header;
                SBUtils.freeAndNil(header_finalizer_lvalue_0);
                header = (TElJsonObject)header_finalizer_lvalue_0[0];
            }
            return result;
        } catch (Throwable e) {
            // Frees the partly built result before rethrowing, so the caller gets either a
            // complete object or an exception.
            Object[] result_finalizer_lvalue_0 = new Object[1];
            result_finalizer_lvalue_0[0] = result;
            SBUtils.freeAndNil(result_finalizer_lvalue_0);
            result = (TElJsonObject)result_finalizer_lvalue_0[0];
            throw e;
        }
    }

    /**
     * Delegates with an empty algorithm list, so every recipient's algorithm comes from
     * FKeyAlgorithm or from its key.
     */
    public final TElJsonObject encryptToJSON(TElJWKeySet keyset) {
        TSBJWKeyAlgorithm[] algosDummy = new TSBJWKeyAlgorithm[0];
        system.fpc_initialize_array_object(algosDummy, 0, TSBJWKeyAlgorithm.jwkalUnknown);
        TElJsonObject result = null;
        result = encryptToJSON(keyset, algosDummy);
        return result;
    }

    /**
     * Builds the general JSON form with a recipients array: one shared CEK is prepared at the
     * first recipient, wrapped for every key, and the content encrypted once after the loop.
     * keyAlgs[i] fixes the algorithm for recipient i, and recipients beyond its length fall back
     * to encryptGetAlgorithm. Recipient i starts from entry i of FPerRecipientHeaders when it
     * exists.
     */
    public final TElJsonObject encryptToJSON(TElJWKeySet keyset, TSBJWKeyAlgorithm[] keyAlgs) {
        TElJsonObject result = null;
        TElJsonArray recipients = null;
        TElJsonObject header = null;
        TElJsonObject protectedHeader = null;
        result = new TElJsonObject();
        try {
            recipients = new TElJsonArray();
            try {
                header = new TElJsonObject();
                try {
                    protectedHeader = new TElJsonObject();
                    try {
                        // Seeds the shared headers and rejects empty plaintext before any key
                        // work.
                        encryptInitHeaders(header, protectedHeader);
                        // Recipients are handled and appended in keyset order, the order
                        // decryptJSON uses when it lines up recipient headers.
                        for (int i = 0; i < (keyset.getCount()); i++) {
                            TElJsonObject recipient = new TElJsonObject();
                            TElJsonObject recipientHeader = null;
                            recipientHeader = new TElJsonObject();
                            try {
                                // A shorter FPerRecipientHeaders array or a non-object entry
                                // leaves the recipient header empty to start with.
                                if (FPerRecipientHeaders.getLength() > i) {
                                    TElJsonObject ph = FPerRecipientHeaders.getObjectIfExists(i);
                                    if (ph != null) {
                                        recipientHeader.assign(ph);
                                    }
                                }
                                TElJWKey key = keyset.getKey(i);
                                // Example: with two algorithms given and three keys, recipients 0
                                // and 1 use keyAlgs and recipient 2 uses encryptGetAlgorithm.
                                if ((keyAlgs != null ? keyAlgs.length : 0) <= i) {
                                    FActualKeyAlgorithm = encryptGetAlgorithm(key);
                                } else {
                                    FActualKeyAlgorithm = keyAlgs[i];
                                }
                                setStringValueInHeaders(header, protectedHeader, recipientHeader, "alg", SBJWCrypto.SKeyAlgorithmValues[FActualKeyAlgorithm.fpcOrdinal()]);
                                // the CEK is prepared once, for the first recipient
                                if (i != 0) {
                                    // Later recipients see only their own header, so anything
                                    // their key step writes stays in that recipient's header.
                                    encryptRecipient(key, null, null, recipientHeader);
                                } else {
                                    encryptPrepareCEK(key, header, protectedHeader, recipientHeader);
                                    encryptRecipient(key, header, protectedHeader, recipientHeader);
                                }
                                // An empty encrypted key, as with direct key use, omits
                                // encrypted_key for this recipient.
                                if (!SBStrUtils.stringIsEmpty(FEncodedEncryptedKey)) {
                                    recipient.setStringValue("encrypted_key", FEncodedEncryptedKey);
                                }
                                if (recipientHeader.getCount() > 0) {
                                    recipient.setObject("header", recipientHeader);
                                }
                                // Cleared per recipient so the next iteration cannot pick up this
                                // one's wrapped key.
                                String[] FEncodedEncryptedKey_releaser_0 = new String[1];
                                system.fpc_initialize_array_unicodestring(FEncodedEncryptedKey_releaser_0, 0);
                                FEncodedEncryptedKey_releaser_0[0] = FEncodedEncryptedKey;
                                SBUtils.releaseString(FEncodedEncryptedKey_releaser_0);
                                FEncodedEncryptedKey = FEncodedEncryptedKey_releaser_0[0];
                            } finally {
                                Object[] recipientHeader_finalizer_lvalue_0 = new Object[1];
                                recipientHeader_finalizer_lvalue_0[0] = recipientHeader;
                                SBUtils.freeAndNil(recipientHeader_finalizer_lvalue_0);
                                recipientHeader = (TElJsonObject)recipientHeader_finalizer_lvalue_0[0];
                            }
                            // The recipient object is appended even when it carries neither
                            // encrypted_key nor header.
                            recipients.append(recipient);
                        }
                        result.setArray("recipients", recipients);
                        // Content is encrypted only after every recipient wrote its header values,
                        // so the shared header is complete when encryptData encodes it.
                        encryptData(FAddAuthData, header, protectedHeader);
                        if (!SBStrUtils.stringIsEmpty(FEncodedHeader)) {
                            result.setStringValue("protected", FEncodedHeader);
                        }
                        if (protectedHeader.getCount() > 0) {
                            result.setObject("unprotected", protectedHeader);
                        }
                        if ((FAddAuthData != null ? FAddAuthData.length : 0) > 0) {
                            result.setStringValue("aad", SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(FAddAuthData, true)));
                        }
                        if (!SBStrUtils.stringIsEmpty(FEncodedIV)) {
                            result.setStringValue("iv", FEncodedIV);
                        }
                        result.setStringValue("ciphertext", FEncodedCipherText);
                        if (!SBStrUtils.stringIsEmpty(FEncodedAuthTag)) {
                            result.setStringValue("tag", FEncodedAuthTag);
                        }
                        // Encoded parts and FCEK are cleared once copied into the result object.
                        String[] FEncodedAuthTag_releaser_0 = new String[1];
                        system.fpc_initialize_array_unicodestring(FEncodedAuthTag_releaser_0, 0);
                        FEncodedAuthTag_releaser_0[0] = FEncodedAuthTag;
                        SBUtils.releaseString(FEncodedAuthTag_releaser_0);
                        FEncodedAuthTag = FEncodedAuthTag_releaser_0[0];
                        String[] FEncodedCipherText_releaser_0 = new String[1];
                        system.fpc_initialize_array_unicodestring(FEncodedCipherText_releaser_0, 0);
                        FEncodedCipherText_releaser_0[0] = FEncodedCipherText;
                        SBUtils.releaseString(FEncodedCipherText_releaser_0);
                        FEncodedCipherText = FEncodedCipherText_releaser_0[0];
                        String[] FEncodedHeader_releaser_0 = new String[1];
                        system.fpc_initialize_array_unicodestring(FEncodedHeader_releaser_0, 0);
                        FEncodedHeader_releaser_0[0] = FEncodedHeader;
                        SBUtils.releaseString(FEncodedHeader_releaser_0);
                        FEncodedHeader = FEncodedHeader_releaser_0[0];
                        String[] FEncodedIV_releaser_0 = new String[1];
                        system.fpc_initialize_array_unicodestring(FEncodedIV_releaser_0, 0);
                        FEncodedIV_releaser_0[0] = FEncodedIV;
                        SBUtils.releaseString(FEncodedIV_releaser_0);
                        FEncodedIV = FEncodedIV_releaser_0[0];
                        byte[][] FCEK_releaser_0 = new byte[1][];
                        system.fpc_initialize_array_dynarr(FCEK_releaser_0, 0);
                        FCEK_releaser_0[0] = FCEK;
                        SBUtils.releaseArray(FCEK_releaser_0);
                        FCEK = FCEK_releaser_0[0];
                    } finally {
                        Object[] protectedHeader_finalizer_lvalue_0 = new Object[1];
                        protectedHeader_finalizer_lvalue_0[0] = protectedHeader;
                        SBUtils.freeAndNil(protectedHeader_finalizer_lvalue_0);
                        protectedHeader = (TElJsonObject)protectedHeader_finalizer_lvalue_0[0];
                    }
                } finally {
                    Object[] header_finalizer_lvalue_0 = new Object[1];
                    header_finalizer_lvalue_0[0] = header;
                    SBUtils.freeAndNil(header_finalizer_lvalue_0);
                    header = (TElJsonObject)header_finalizer_lvalue_0[0];
                }
            } finally {
                Object[] recipients_finalizer_lvalue_0 = new Object[1];
                recipients_finalizer_lvalue_0[0] = recipients;
                SBUtils.freeAndNil(recipients_finalizer_lvalue_0);
                recipients = (TElJsonArray)recipients_finalizer_lvalue_0[0];
            }
            return result;
        } catch (Throwable e) {
            // Frees the partly built result before rethrowing, so the caller gets either a
            // complete object or an exception.
            Object[] result_finalizer_lvalue_0 = new Object[1];
            result_finalizer_lvalue_0[0] = result;
            SBUtils.freeAndNil(result_finalizer_lvalue_0);
            result = (TElJsonObject)result_finalizer_lvalue_0[0];
            throw e;
        }
    }

    /**
     * Non-throwing decryption: failures inside the decrypt steps become codes stored in FResults,
     * and true means at least one entry is jwdrSuccess. The finally sets FDecryptExceptions back
     * to true, not to whatever it held before.
     */
    public final boolean tryDecrypt(String value, TElJWKey key) {
        boolean result = false;
        // Cleared before decrypting so every step reports failures as codes.
        FDecryptExceptions = false;
        try {
            FResults = decryptString(value, key, null);
            result = isDecryptionSuccess(FResults);
        } finally {
            // Restored even when an error the steps do not convert escapes.
            FDecryptExceptions = true;
        }
        return result;
    }

    /**
     * Same as the single-key variant, with the keyset searched for candidate keys.
     */
    public final boolean tryDecrypt(String value, TElJWKeySet keyset) {
        boolean result = false;
        FDecryptExceptions = false;
        try {
            FResults = decryptString(value, null, keyset);
            result = isDecryptionSuccess(FResults);
        } finally {
            FDecryptExceptions = true;
        }
        return result;
    }

    /**
     * JSON-object variant with one key; the finally restores exceptions as above.
     */
    public final boolean tryDecrypt(TElJsonObject value, TElJWKey key) {
        boolean result = false;
        FDecryptExceptions = false;
        try {
            FResults = decryptJSON(value, key, null);
            result = isDecryptionSuccess(FResults);
        } finally {
            FDecryptExceptions = true;
        }
        return result;
    }

    /**
     * JSON-object variant with a keyset; the finally restores exceptions as above.
     */
    public final boolean tryDecrypt(TElJsonObject value, TElJWKeySet keyset) {
        boolean result = false;
        FDecryptExceptions = false;
        try {
            FResults = decryptJSON(value, null, keyset);
            result = isDecryptionSuccess(FResults);
        } finally {
            FDecryptExceptions = true;
        }
        return result;
    }

    public TSBJWCompression getActualCompression() {
        return FActualCompression;
    }

    public TSBJWEncAlgorithm getActualEncAlgorithm() {
        return FActualEncAlgorithm;
    }

    /**
     * After decrypting several recipients this is jwkalUnknown unless all of them used the same
     * algorithm.
     */
    public TSBJWKeyAlgorithm getActualKeyAlgorithm() {
        return FActualKeyAlgorithm;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getAddAuthData() {
        return FAddAuthData;
    }

    public void setAddAuthData(byte[] value) {
        FAddAuthData = value;
    }

    public byte[] getECDH_PartyUInfo() {
        return FECDH_PartyUInfo;
    }

    public void setECDH_PartyUInfo(byte[] value) {
        FECDH_PartyUInfo = value;
    }

    public byte[] getECDH_PartyVInfo() {
        return FECDH_PartyVInfo;
    }

    public void setECDH_PartyVInfo(byte[] value) {
        FECDH_PartyVInfo = value;
    }

    public int getPBES2_IterationCount() {
        return FPBES2_IterationCount;
    }

    public int getPBES2_SaltSize() {
        return FPBES2_SaltSize;
    }

    public TElJsonArray getPerRecipientHeaders() {
        return FPerRecipientHeaders;
    }

    public String getPerRecipientHeaderParams() {
        return FPerRecipientHeaderParams;
    }

    /**
     * The plaintext is the inherited data buffer; decryption writes it through FData.
     */
    public final byte[] getPlaintext() {
        return getData();
    }

    /**
     * Encryption reads this buffer and throws when it is empty.
     */
    public final void setPlaintext(byte[] value) {
        setData(value);
    }

    public final TElJsonObject getPlaintextAsJSON() {
        return getDataAsJSON();
    }

    public final void setPlaintextAsJSON(TElJsonObject value) {
        setDataAsJSON(value);
    }

    public final String getPlaintextAsString() {
        return getDataAsString();
    }

    public final void setPlaintextAsString(String value) {
        setDataAsString(value);
    }

    /**
     * Filled only by the tryDecrypt methods; the decrypt methods leave it as it was.
     */
    public TSBJWDecryptionResult[] getResults() {
        return FResults;
    }

    public TSBJWCompression getCompression() {
        return FCompression;
    }

    public void setCompression(TSBJWCompression value) {
        FCompression = value;
    }

    public TSBJWEncAlgorithm getEncAlgorithm() {
        return FEncAlgorithm;
    }

    public void setEncAlgorithm(TSBJWEncAlgorithm value) {
        FEncAlgorithm = value;
    }

    public TSBJWKeyAlgorithm getKeyAlgorithm() {
        return FKeyAlgorithm;
    }

    public void setKeyAlgorithm(TSBJWKeyAlgorithm value) {
        FKeyAlgorithm = value;
    }

    /**
     * Empty hook run by the static initializer when the class loads.
     */
    public static void fpc_init_typed_consts_helper() {
    }
}
