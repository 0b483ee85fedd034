/*
 * Holds the protection settings of one element in a built-in key container file and turns
 * passwords into the keys that guard it. Three protection types are handled: 0 (none), 1 (every
 * operation delegated to an inherited protection object) and 2 (password based). For type 2 a
 * random master key is wrapped: the password and the primary S2K parameters feed the iterated
 * keyed-hash derivation in deriveKeyKDF2, whose output keys the CBC encryption and keyed digest of
 * encryptContent and decryptContent. getKey then derives per-item keys from the unwrapped master
 * key with the secondary parameters. The object counts as unlocked while FDecryptedMasterKey is
 * non-empty; callers unlock before getKey or getMasterKey, and lock (or let saveToTag auto-lock)
 * before saving.
 */
package obnorix.Base;

public class TElBuiltInCryptoKeyContainerFileProtectionInfo extends TSBBaseObject {

    /**
     * Protection type: 0 means none, 1 means operations are delegated to FInheritedProtection, 2
     * means password based; other values make many methods throw Unsupported protection.
     */
    protected int FProtType;
    /**
     * S2K parameters (salt, iteration count, keyed-hash algorithm) that turn the password into the
     * key, IV and MAC key wrapping the master key.
     */
    protected TElBuiltInCryptoKeyContainerFileProtectionS2KParams FPrimaryS2KParams;
    /**
     * S2K parameters used by getKey to derive per-item keys from the plain master key instead of
     * from a password; initPassword gives them the reduced iteration count.
     */
    protected TElBuiltInCryptoKeyContainerFileProtectionS2KParams FSecondaryS2KParams;
    /**
     * OID of the block cipher, run in CBC mode with PKCS5 padding; its default key and block
     * lengths decide how much key material is derived.
     */
    protected byte[] FEncryptionAlgorithm;
    /**
     * Algorithm parameters that are stored, copied and written to the tag; the encryption paths
     * here take their IV from derived key material instead.
     */
    protected byte[] FEncryptionAlgorithmParams;
    /**
     * OID of the hash whose digest size in bytes (bits >>> 3) sets the MAC key length and the
     * length of the digest appended to encrypted content.
     */
    protected byte[] FHashAlgorithm;
    /**
     * Salt and ciphertext of the wrapped master key; an empty ciphertext is what saveToTag treats
     * as not yet locked.
     */
    protected TElBuiltInCryptoKeyContainerFileProtectedData FEncryptedMasterKey;
    protected String FPasswordHint;
    /**
     * Plain master key; for type 2 a non-empty value is what isUnlocked reports as unlocked, and
     * forget empties it.
     */
    protected byte[] FDecryptedMasterKey;
    /**
     * Delegation target for type 1; set by the second constructor, loadFromTag or initImplicit,
     * and cleared by reset.
     */
    protected TElBuiltInCryptoKeyContainerFileProtectionInfo FInheritedProtection;
    protected TElCustomCryptoProvider FCryptoProvider;
    /**
     * Container that supplies passwords through callbacks and the auto-lock flag; when null, every
     * password request answers false.
     */
    protected TElBuiltInCryptoKeyContainerFile FOwner;
    /**
     * Passed to the container callbacks along with this object; both argument constructors set it
     * to null.
     */
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement FOwnerElement;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Forwards to deriveKeyKDF2 with the arguments reordered. Label keeps derivations apart: with
     * the same password and salt, "masterkey" and "mastermdc" feed different input into every
     * keyed-hash round, so the cipher key and the MAC key come out unrelated.
     */
    protected final byte[] deriveKeyMaterial(TElBuiltInCryptoKeyContainerFileProtectionS2KParams PrimaryParams, 
            byte[] Password, int Length, String Label, byte[] Salt/*open array*/) {
        byte[] result = null;
        byte[] keyKDF2 = null;
        keyKDF2 = new byte[0];
        keyKDF2 = deriveKeyKDF2(PrimaryParams, Password, Label, Salt, Length);
        result = keyKDF2;
        return result;
    }

    /**
     * Tries passwords until the master key decrypts and its digest checks out. When AskPassword is
     * true the given Password is used for the first try only and later tries ask the owner; when
     * false every try asks the owner. The loop ends either with an exception or with
     * FDecryptedMasterKey set.
     */
    protected final void unlockPassword(String Password, boolean AskPassword) {
        TSBString passwordRef = new TSBString();
        byte[] password = null;
        byte[] keyMaterial = null;
        password = new byte[0];
        keyMaterial = new byte[0];
        boolean knownCipher = false;
        int encKeySize = 0;
        int encBlockSize = 0;
        boolean passwordIsCorrect = false;
        int hashLen = 0;
        TElBuiltInSymmetricCryptoFactory cryptoFactory = null;
        // The factory is needed only to look up the cipher's default key and block sizes, and is
        // freed right after.
        cryptoFactory = new TElBuiltInSymmetricCryptoFactory(TSBHardwareCryptoUsePolicy.hcupAuto);
        try {
            int[] encKeySizeRef = new int[]{encKeySize};
            int[] encBlockSizeRef = new int[]{encBlockSize};
            knownCipher = cryptoFactory.getDefaultKeyAndBlockLengths(SBConstants.getAlgorithmByOID(FEncryptionAlgorithm, false), encKeySizeRef, encBlockSizeRef);
            encKeySize = encKeySizeRef[0];
            encBlockSize = encBlockSizeRef[0];
            if (!knownCipher) {
                throw new EElBuiltInCryptoKeyContainerFileError(88081, SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{SBStrUtils.oidToStr(FEncryptionAlgorithm)}));
            }
        }
        finally {
            SBUtils.freeAndNil(new Object[]{cryptoFactory});
        }
        // Digest size in bytes; a 256-bit hash gives 32, which is the length of the MAC key
        // derived with label mastermdc.
        hashLen = TElBuiltInHashFunction.getDigestSizeBits(TElBuiltInHashFunction.class, FHashAlgorithm) >>> 3;
        passwordIsCorrect = false;
        do {
            if (!AskPassword) {
                // If the owner supplies no password the loop is left with passwordIsCorrect false,
                // so the check after the loop throws Invalid password.
                if (!requestUnprotectionPassword(passwordRef)) {
                    break;
                }
            }
            else {
                TSBString.assign(Password).fpcDeepCopy(passwordRef);
                // Clearing the flag makes any retry go through the owner instead of reusing the
                // rejected password.
                AskPassword = false;
            }
            try {
                try {
                    password = SBStrUtils.strToUTF8(TSBString.assign(passwordRef));
                    // Key and IV come from one derivation of key size plus block size bytes: with
                    // 32-byte keys and 16-byte blocks, 48 bytes are split at 32 into key and IV.
                    // The salt stored with the wrapped key must be used, because lockPassword
                    // derived its keys from that same salt.
                    keyMaterial = deriveKeyMaterial(FPrimaryS2KParams, password, encKeySize + encBlockSize, "masterkey", FEncryptedMasterKey.FSalt);
                    FDecryptedMasterKey = decryptMasterKey(SBUtils.cloneArray(keyMaterial, 0, encKeySize), SBUtils.cloneArray(keyMaterial, encKeySize, encBlockSize), deriveKeyMaterial(FPrimaryS2KParams, password, hashLen, "mastermdc", FEncryptedMasterKey.FSalt));
                    // Reached only when decryptContent returned, meaning the keyed digest matched;
                    // FDecryptedMasterKey is assigned on the line before, so a failed try leaves
                    // it unchanged.
                    passwordIsCorrect = true;
                }
                finally {
                    // Password bytes and key material are released after every try, whether it
                    // succeeded or not.
                    byte[][] passwordHolder = new byte[][]{password};
                    SBUtils.releaseArray(passwordHolder, true);
                    password = passwordHolder[0];
                    byte[][] keyMaterialHolder = new byte[][]{keyMaterial};
                    SBUtils.releaseArray(keyMaterialHolder, true);
                    keyMaterial = keyMaterialHolder[0];
                }
            }
            catch(Exception e) {
                if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                    SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBCryptoProvBuiltIn", "TElBuiltInCryptoKeyContainerFileProtectionInfo", "UnlockPassword", e);
                }
                // Any failure, a digest mismatch included, counts as a wrong password; the owner
                // decides whether to retry, and with no owner the answer is no.
                if (!requestAnotherUnprotectionAttempt()) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88139, "Invalid password");
            }
        }
        while(!passwordIsCorrect);
        if (!passwordIsCorrect) 
            throw new EElBuiltInCryptoKeyContainerFileError(88139, "Invalid password");
        
    }

    /**
     * Wraps the current plain master key under Password. A fresh random salt is drawn on each
     * call, so locking twice with one password gives different ciphertext; key, IV and MAC key are
     * derived exactly as unlockPassword derives them, so the same password later reverses this.
     * Salt and ciphertext are stored only after encryption succeeds.
     */
    protected final void lockPassword(String Password, String Hint) {
        byte[] password = null;
        byte[] keyMaterial = null;
        byte[] vEncKey = null;
        byte[] vEncIV = null;
        byte[] vMacKey = null;
        byte[] sk = null;
        password = new byte[0];
        keyMaterial = new byte[0];
        vEncKey = new byte[0];
        vEncIV = new byte[0];
        vMacKey = new byte[0];
        sk = new byte[0];
        boolean knownCipher = false;
        int encKeySize = 0;
        int encBlockSize = 0;
        int hashLen = 0;
        TElBuiltInSymmetricCryptoFactory cryptoFactory = null;
        try {
            password = SBStrUtils.strToUTF8(Password);
            cryptoFactory = new TElBuiltInSymmetricCryptoFactory(TSBHardwareCryptoUsePolicy.hcupAuto);
            try {
                int[] encKeySizeRef = new int[]{encKeySize};
                int[] encBlockSizeRef = new int[]{encBlockSize};
                knownCipher = cryptoFactory.getDefaultKeyAndBlockLengths(SBConstants.getAlgorithmByOID(FEncryptionAlgorithm, false), encKeySizeRef, encBlockSizeRef);
                encKeySize = encKeySizeRef[0];
                encBlockSize = encBlockSizeRef[0];
                if (!knownCipher) {
                    throw new EElBuiltInCryptoKeyContainerFileError(88081, SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{SBStrUtils.oidToStr(FEncryptionAlgorithm)}));
                }
            }
            finally {
                SBUtils.freeAndNil(new Object[]{cryptoFactory});
            }
            hashLen = TElBuiltInHashFunction.getDigestSizeBits(TElBuiltInHashFunction.class, FHashAlgorithm) >>> 3;
            sk = new byte[SBCryptoProvBuiltIn.SB_DEF_SALT_SIZE];
            SBRandom.sbRndGenerate(sk, 0, sk.length);
            keyMaterial = deriveKeyMaterial(FPrimaryS2KParams, password, encKeySize + encBlockSize, "masterkey", sk);
            vEncKey = SBUtils.cloneArray(keyMaterial, 0, encKeySize);
            vEncIV = SBUtils.cloneArray(keyMaterial, encKeySize, encBlockSize);
            vMacKey = deriveKeyMaterial(FPrimaryS2KParams, password, hashLen, "mastermdc", sk);
            // encryptMasterKey reads FDecryptedMasterKey, so the protection must be unlocked; both
            // lock overloads check that before calling here.
            FEncryptedMasterKey.FEncryptedData = encryptMasterKey(vEncKey, vEncIV, vMacKey);
            FEncryptedMasterKey.FSalt = sk;
            FPasswordHint = Hint;
        }
        finally {
            // Password and key material are released even when derivation or encryption throws.
            SBUtils.releaseArray(new byte[][]{password}, true);
            SBUtils.releaseArray(new byte[][]{keyMaterial}, true);
        }
    }

    /**
     * Asks the container for a new password and hint; false without an owner, which makes lock()
     * throw No password.
     */
    protected final boolean requestProtectionPassword(TSBString Password, TSBString Hint) {
        boolean result = false;
        if (FOwner == null) 
            result = false;
        else
            result = FOwner.requestProtectionPassword(FOwnerElement, this, Password, Hint);
        return result;
    }

    /**
     * Asks the container for a password to unlock with; a false result ends the unlockPassword
     * loop.
     */
    protected final boolean requestUnprotectionPassword(TSBString Password) {
        boolean result = false;
        if (FOwner == null) 
            result = false;
        else
            result = FOwner.requestUnprotectionPassword(FOwnerElement, this, Password);
        return result;
    }

    /**
     * Asks the container whether to retry after a failed unlock; false without an owner.
     */
    protected final boolean requestAnotherUnprotectionAttempt() {
        boolean result = false;
        if (FOwner == null) 
            result = false;
        else
            result = FOwner.requestAnotherUnprotectionAttempt(FOwnerElement, this);
        return result;
    }

    /**
     * Decrypts the stored wrapped master key with the given key, IV and MAC key; all checks and
     * parsing happen in decryptContent.
     */
    protected final byte[] decryptMasterKey(byte[] EncryptionKey/*open array*/, byte[] RandomIV/*open array*/, 
            byte[] MDCKey/*open array*/) {
        byte[] result = null;
        byte[] decryptContent = null;
        decryptContent = new byte[0];
        decryptContent = decryptContent(FEncryptedMasterKey.FEncryptedData, EncryptionKey, RandomIV, MDCKey);
        result = decryptContent;
        return result;
    }

    /**
     * Wraps FDecryptedMasterKey with encryptContent; lockPassword stores the result as the new
     * ciphertext.
     */
    protected final byte[] encryptMasterKey(byte[] EncryptionKey/*open array*/, byte[] RandomIV/*open array*/, 
             byte[] MDCKey/*open array*/) {
        byte[] result = null;
        byte[] encryptContent = null;
        encryptContent = new byte[0];
        encryptContent = encryptContent(FDecryptedMasterKey, EncryptionKey, RandomIV, MDCKey);
        result = encryptContent;
        return result;
    }

    /**
     * Reverses encryptContent: CBC-decrypts with PKCS5 padding, splits off and checks the trailing
     * keyed digest, skips the random padding up to its zero byte, reads the 8-byte big-endian
     * length and returns that many bytes, ignoring the trailing salt. Every failure surfaces as
     * error 88130, so a wrong key and a corrupted blob look alike to the caller.
     */
    protected final byte[] decryptContent(byte[] Content/*open array*/, byte[] EncryptionKey/*open array*/, 
             byte[] RandomIV/*open array*/, byte[] MDCKey/*open array*/) {
        byte[] result = null;
        byte[] decContent = null;
        byte[] vDecrypted = null;
        byte[] vOriginalDigest = null;
        byte[] vComputedDigest = null;
        decContent = new byte[0];
        vDecrypted = new byte[0];
        vOriginalDigest = new byte[0];
        vComputedDigest = new byte[0];
        TElBuiltInSymmetricCryptoFactory cryptoFactory = null;
        TElBuiltInSymmetricCrypto crypto = null;
        TElCustomCryptoKey vEncryptionKey = null;
        TElCustomCryptoKey vMDCKey = null;
        TElBuiltInHashFunction f = null;
        int length = 0;
        int hashLen = 0;
        int padLen = 0;
        long msgLen = 0l;
        try {
            // Any decryption error is reported as a generic unprotection failure.
            cryptoFactory = new TElBuiltInSymmetricCryptoFactory(TSBHardwareCryptoUsePolicy.hcupAuto);
            try {
                // A null instance throws Unsupported algorithm, but the catch below turns that
                // into Element unprotection failed as well.
                crypto = cryptoFactory.createInstance(FEncryptionAlgorithm, TSBBuiltInSymmetricCryptoMode.cmCBC);
                if (crypto != null) 
                    ;
                else
                    throw new EElBuiltInCryptoKeyContainerFileError(88081, SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{SBStrUtils.oidToStr(FEncryptionAlgorithm)}));
            }
            finally {
                SBUtils.freeAndNil(new Object[]{cryptoFactory});
            }
            try {
                vEncryptionKey = new TElBuiltInSymmetricCryptoKey(FCryptoProvider);
                try {
                    vEncryptionKey.setValue(EncryptionKey);
                    vEncryptionKey.setIV(RandomIV);
                    crypto.setKeyMaterial(vEncryptionKey);
                    crypto.setPadding(TSBBuiltInSymmetricCipherPadding.cpPKCS5);
                    length = 0;
                    byte[][] decContentRef = new byte[][]{decContent};
                    int[] lengthRef = new int[]{length};
                    // The first call runs with an empty buffer and a zero length; the length it
                    // writes back sizes the buffer for the second call, and the output is trimmed
                    // to the length the second call reports.
                    crypto.decrypt(Content, 0, (Content != null) ? Content.length : 0, decContentRef, 0, lengthRef);
                    length = lengthRef[0];
                    decContent = new byte[length];
                    decContentRef = new byte[][]{decContent};
                    lengthRef = new int[]{length};
                    crypto.decrypt(Content, 0, (Content != null) ? Content.length : 0, decContentRef, 0, lengthRef);
                    length = lengthRef[0];
                    decContent = SBUtils.cloneArray(decContentRef[0], 0, length);
                }
                finally {
                    SBUtils.freeAndNil(new Object[]{vEncryptionKey});
                }
            }
            finally {
                SBUtils.freeAndNil(new Object[]{crypto});
            }
        }
        catch(Exception e) {
            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBCryptoProvBuiltIn", "TElBuiltInCryptoKeyContainerFileProtectionInfo", "DecryptContent", e);
            }
            throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
        }
        // Now parsing content.
        hashLen = TElBuiltInHashFunction.getDigestSizeBits(TElBuiltInHashFunction.class, FHashAlgorithm) >>> 3;
        // The plaintext must hold at least the digest, otherwise the split below would get a
        // negative length.
        if ((decContent != null ? decContent.length : 0) >= hashLen) 
            ;
        else
            throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
        // Worked example: a 134-byte plaintext with a 32-byte digest gives a 102-byte body in
        // vDecrypted and the last 32 bytes as the stored digest.
        vDecrypted = SBUtils.cloneArray(decContent, 0, (decContent != null ? decContent.length : 0) - hashLen);
        vOriginalDigest = SBUtils.cloneArray(decContent, (decContent != null ? decContent.length : 0) - hashLen, hashLen);
        vMDCKey = new TElBuiltInMACKey(FCryptoProvider);
        try {
            vMDCKey.setValue(MDCKey);
            // The digest is keyed with MDCKey through the MAC key object and covers the whole
            // body: padding, length field, content and salt.
            f = new TElBuiltInHashFunction(FHashAlgorithm, ((TElBuiltInCryptoProviderOptions) ((TElBuiltInCryptoProvider) FCryptoProvider).getOptions()).getHardwareCryptoUsePolicy(), null, vMDCKey);
            try {
                f.update(vDecrypted, 0, (vDecrypted != null) ? vDecrypted.length : 0);
                vComputedDigest = f.finish();
            }
            finally {
                SBUtils.freeAndNil(new Object[]{f});
            }
        }
        finally {
            SBUtils.freeAndNil(new Object[]{vMDCKey});
        }
        // The digest is checked before any field of the body is used.
        if (SBUtils.compareContent(vComputedDigest, vOriginalDigest)) 
            ;
        else
            throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
        // Digest verified, skipping the non-zero padding up to its zero terminator.
        padLen = 0;
        // encryptContent makes every padding byte non-zero except the last, so the first zero ends
        // the padding. With 10 padding bytes the zero sits at index 9; after the increment below
        // padLen is 10 and the length field starts there.
        while ((length = vDecrypted != null ? vDecrypted.length : 0) > padLen && (vDecrypted[padLen] & 0xFF) != 0) {
            padLen++;
        }
        // No zero byte in the body means it is malformed.
        if (length > padLen) 
            ;
        else
            throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
        // Padding skipped.
        padLen++;
        // Now reading the length.
        if (((vDecrypted != null ? vDecrypted.length : 0) - 8 > padLen)) 
            ;
        else
            throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
        // In the example the 8 bytes at 10..17 hold 64, the content occupies 18..81 and the 20
        // salt bytes at 82..101 are ignored.
        msgLen = SBUtils.getInt64BEFromByteArray(vDecrypted, padLen);
        // The stated length is bounded by the body size minus the 8-byte length field.
        if (((vDecrypted != null ? vDecrypted.length : 0) - 8 >= msgLen)) 
            ;
        else
            throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
        // Reject implausibly large lengths.
        if (msgLen <= (long) 8388608) 
            ;
        else
            throw new EElBuiltInCryptoKeyContainerFileError(88130, "Element unprotection failed");
        // After the checks msgLen is at most 8388608, so the cast to int keeps its value.
        decContent = new byte[(int) msgLen];
        // Copying starts after the padding and the 8-byte length field.
        SBUtils.sbMove(vDecrypted, padLen + 8, decContent, 0, (int) msgLen);
        result = decContent;
        return result;
    }

    /**
     * Builds padding, an 8-byte big-endian content length, the content and a salt, appends a keyed
     * digest of all of it, then encrypts the whole in CBC mode with PKCS5 padding. Random padding
     * and salt lengths make the ciphertext size vary between calls for the same content.
     */
    protected final byte[] encryptContent(byte[] Content/*open array*/, byte[] EncryptionKey/*open array*/, 
             byte[] RandomIV/*open array*/, byte[] MDCKey/*open array*/) {
        byte[] result = null;
        byte[] vEncrypted = null;
        byte[] vDigest = null;
        byte[] vSalt = null;
        byte[] vPadding = null;
        byte[] vContent = null;
        vEncrypted = new byte[0];
        vDigest = new byte[0];
        vSalt = new byte[0];
        vPadding = new byte[0];
        vContent = new byte[0];
        TElBuiltInSymmetricCryptoFactory cryptoFactory = null;
        TElBuiltInSymmetricCrypto crypto = null;
        TElCustomCryptoKey vEncryptionKey = null;
        TElBuiltInMACKey vMacKey = null;
        TElBuiltInHashFunction f = null;
        int paddingLen = 0;
        int saltLen = 0;
        int hashLen = 0;
        TElBuiltInSymmetricCryptoKey key = null;
        int vEncryptedLen = 0;
        // Each length is 8 plus the value sbRndGenerate(32) returns, so both are at least 8 bytes
        // and vary from call to call.
        paddingLen = 8 + SBRandom.sbRndGenerate(32);
        saltLen = 8 + SBRandom.sbRndGenerate(32);
        // Generate unencrypted content to encrypt.
        // Padding.
        vPadding = new byte[paddingLen];
        SBRandom.sbRndGenerate(vPadding, 0, (vPadding != null ? vPadding.length : 0));
        // Zero bytes are replaced by 1 so the only zero is the terminator set next, which
        // decryptContent scans for.
        for (int i = 0, ub = (vPadding != null ? vPadding.length : 0) - 1; i <= ub; i++) {
            if ((vPadding[i] & 0xFF) == 0) 
                vPadding[i] = 1;
        }
        vPadding[(vPadding != null ? vPadding.length : 0) - 1] = (byte) 0;
        // Salt.
        vSalt = new byte[saltLen];
        SBRandom.sbRndGenerate(vSalt, 0, (vSalt != null ? vSalt.length : 0));
        // Worked example: 10 padding bytes, 64 content bytes and 20 salt bytes give 10 + 8 + 64 +
        // 20 = 102 bytes before the digest.
        vContent = SBUtils.sbConcatArrays(SBUtils.sbConcatArrays(vPadding, SBUtils.getByteArrayFromInt64BE((Content != null) ? Content.length : 0), Content), vSalt);
        // Compute digest and add.
        hashLen = TElBuiltInHashFunction.getDigestSizeBits(TElBuiltInHashFunction.class, FHashAlgorithm) >>> 3;
        vMacKey = new TElBuiltInMACKey(FCryptoProvider);
        try {
            vMacKey.setValue(MDCKey);
            f = new TElBuiltInHashFunction(FHashAlgorithm, ((TElBuiltInCryptoProviderOptions) ((TElBuiltInCryptoProvider) FCryptoProvider).getOptions()).getHardwareCryptoUsePolicy(), null, vMacKey);
            try {
                f.update(vContent, 0, (vContent != null) ? vContent.length : 0);
                vDigest = f.finish();
            }
            finally {
                SBUtils.freeAndNil(new Object[]{f});
            }
        }
        finally {
            SBUtils.freeAndNil(new Object[]{vMacKey});
        }
        // With a 32-byte digest the plaintext reaches 134 bytes; PKCS5 padding to a 16-byte block
        // makes the ciphertext 144 bytes.
        vContent = SBUtils.sbConcatArrays(vContent, vDigest);
        // As content assembled, encrypting it.
        cryptoFactory = new TElBuiltInSymmetricCryptoFactory(TSBHardwareCryptoUsePolicy.hcupAuto);
        try {
            crypto = cryptoFactory.createInstance(FEncryptionAlgorithm, TSBBuiltInSymmetricCryptoMode.cmCBC);
            if (crypto != null) 
                ;
            else
                throw new EElBuiltInCryptoKeyContainerFileError(88081, SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{SBStrUtils.oidToStr(FEncryptionAlgorithm)}));
        }
        finally {
            SBUtils.freeAndNil(new Object[]{cryptoFactory});
        }
        try {
            key = new TElBuiltInSymmetricCryptoKey(FCryptoProvider);
            vEncryptionKey = key;
            try {
                key.setValue(EncryptionKey);
                key.setIV(RandomIV);
                crypto.setKeyMaterial(vEncryptionKey);
                crypto.setPadding(TSBBuiltInSymmetricCipherPadding.cpPKCS5);
                vEncryptedLen = 0;
                byte[][] vEncryptedRef = new byte[][]{vEncrypted};
                int[] vEncryptedLenRef = new int[]{vEncryptedLen};
                // Same two-call pattern as in decryptContent: the length from the first call sizes
                // the output buffer.
                crypto.encrypt(vContent, 0, (vContent != null) ? vContent.length : 0, vEncryptedRef, 0, vEncryptedLenRef);
                vEncryptedLen = vEncryptedLenRef[0];
                vEncrypted = new byte[vEncryptedLen];
                vEncryptedRef = new byte[][]{vEncrypted};
                vEncryptedLenRef = new int[]{vEncryptedLen};
                crypto.encrypt(vContent, 0, (vContent != null) ? vContent.length : 0, vEncryptedRef, 0, vEncryptedLenRef);
                vEncryptedLen = vEncryptedLenRef[0];
                vEncrypted = SBUtils.cloneArray(vEncryptedRef[0], 0, vEncryptedLen);
            }
            finally {
                // vEncryptionKey and key refer to the same object, so this frees the key created
                // above.
                SBUtils.freeAndNil(new Object[]{vEncryptionKey});
            }
        }
        finally {
            SBUtils.freeAndNil(new Object[]{crypto});
        }
        result = vEncrypted;
        return result;
    }

    /**
     * Derives Length bytes from Password: block n starts from the S2K salt, the UTF-8 label, the
     * caller's Salt and a 32-bit encoding of n; each of FS2KIterationCount rounds replaces u by
     * its keyed hash under Password and XORs it into the block. Blocks are concatenated and cut to
     * Length. With an iteration count of 0 every block stays all zero.
     */
    protected final byte[] deriveKeyKDF2(TElBuiltInCryptoKeyContainerFileProtectionS2KParams PrimaryParams, 
             byte[] Password/*open array*/, String Label, byte[] Salt/*open array*/, int Length) {
        byte[] result = null;
        byte[] block = null;
        byte[] t = null;
        byte[] u = null;
        block = new byte[0];
        t = new byte[0];
        u = new byte[0];
        try {
            int hLen = TElBuiltInHashFunction.getDigestSizeBits(TElBuiltInHashFunction.class, PrimaryParams.FS2KPRF) >>> 3;
            // Digest-sized blocks, rounded up: Length 48 with a 32-byte hash gives 47 / 32 + 1 = 2
            // blocks, 64 bytes, cut to 48 at the end. Length 0 still gives one block, since -1 /
            // hLen truncates to 0, and the result is cut to zero bytes.
            int blocks = (Length - 1) / hLen + 1;
            byte [] tn = SBUtils.sbConcatArrays(PrimaryParams.FS2KSalt, SBStrUtils.strToUTF8(Label), Salt);
            t = new byte[0];
            for (int n = 1; n <= blocks; n++) {
                block = new byte[hLen];
                SBUtils.fillChar(block, hLen, (byte) 0, 0);
                // The first round hashes the shared prefix plus the block index; later rounds feed
                // the previous output back in.
                u = SBUtils.sbConcatArrays(tn, SBUtils.getBytes32(n));
                int iterationLimit = PrimaryParams.FS2KIterationCount - 1;
                for (int i1 = 0; i1 <= iterationLimit; i1++) {
                    u = kdf2PRF(PrimaryParams, Password, u);
                    for (int i2 = 0, ub = (u != null ? u.length : 0) - 1; i2 <= ub; i2++) {
                        block[i2] = (byte)((u[i2] & 0xFF) ^ (block[i2] & 0xFF));
                    }
                }
                t = SBUtils.sbConcatArrays(t, block);
            }
            result = SBUtils.cloneArray(t, 0, Length);
        }
        finally {
            // The intermediate u and block buffers are released even when a hash call throws.
            SBUtils.releaseArrays(new byte[][]{u}, new byte[][]{block});
        }
        return result;
    }

    /**
     * One keyed-hash step: InKey becomes the MAC key of the FS2KPRF algorithm and the digest of
     * Salt is returned. deriveKeyKDF2 passes the password as key and the running value as Salt.
     */
    protected final byte[] kdf2PRF(TElBuiltInCryptoKeyContainerFileProtectionS2KParams PrimaryParams, 
             byte[] InKey/*open array*/, byte[] Salt/*open array*/) {
        byte[] result = null;
        TElBuiltInHashFunction f = null;
        TElBuiltInMACKey macKey = null;
        f = null;
        macKey = new TElBuiltInMACKey(FCryptoProvider);
        try {
            macKey.setValue(InKey);
            // The casts require FCryptoProvider to be a TElBuiltInCryptoProvider, whose options
            // supply the hardware policy.
            f = new TElBuiltInHashFunction(PrimaryParams.FS2KPRF, 
             ((TElBuiltInCryptoProviderOptions) ((TElBuiltInCryptoProvider) FCryptoProvider).getOptions()).getHardwareCryptoUsePolicy(), 
             null, macKey);
            try {
                f.update(Salt, 0, (Salt != null) ? Salt.length : 0);
                result = f.finish();
            }
            finally {
                SBUtils.freeAndNil(new Object[]{f});
            }
        }
        finally {
            SBUtils.freeAndNil(new Object[]{macKey});
        }
        return result;
    }

    /**
     * Creates the owned sub-objects before reset, since reset calls reset on each of them; the
     * result is a null protection (type 0).
     */
    public TElBuiltInCryptoKeyContainerFileProtectionInfo(TElCustomCryptoProvider AOwner, 
            TElBuiltInCryptoKeyContainerFile Container) {
        
        FCryptoProvider = AOwner;
        FOwner = Container;
        FOwnerElement = null;
        FEncryptedMasterKey = new TElBuiltInCryptoKeyContainerFileProtectedData();
        FPrimaryS2KParams = new TElBuiltInCryptoKeyContainerFileProtectionS2KParams();
        FSecondaryS2KParams = new TElBuiltInCryptoKeyContainerFileProtectionS2KParams();
        reset();
    }

    public TElBuiltInCryptoKeyContainerFileProtectionInfo(TElCustomCryptoProvider AOwner, 
             TElBuiltInCryptoKeyContainerFile Container, TElBuiltInCryptoKeyContainerFileProtectionInfo Inherit
            ) {
        
        FCryptoProvider = AOwner;
        FOwner = Container;
        FOwnerElement = null;
        FEncryptedMasterKey = new TElBuiltInCryptoKeyContainerFileProtectedData();
        FPrimaryS2KParams = new TElBuiltInCryptoKeyContainerFileProtectionS2KParams();
        FSecondaryS2KParams = new TElBuiltInCryptoKeyContainerFileProtectionS2KParams();
        reset();
        // Assigned after reset because reset clears FInheritedProtection; the protection type
        // stays 0 until an init or load call.
        FInheritedProtection = Inherit;
    }

    /**
     * reset clears the key material before the owned sub-objects are freed; the provider and the
     * container are not freed here.
     */
    @Override
    public void Destroy() {
        reset();
        Object[] encryptedMasterKeyRef = new Object[]{FEncryptedMasterKey};
        SBUtils.freeAndNil(encryptedMasterKeyRef);
        FEncryptedMasterKey = (TElBuiltInCryptoKeyContainerFileProtectedData) encryptedMasterKeyRef[0];
        Object[] primaryS2KParamsRef = new Object[]{FPrimaryS2KParams};
        SBUtils.freeAndNil(primaryS2KParamsRef);
        FPrimaryS2KParams = (TElBuiltInCryptoKeyContainerFileProtectionS2KParams) primaryS2KParamsRef[0];
        Object[] secondaryS2KParamsRef = new Object[]{FSecondaryS2KParams};
        SBUtils.freeAndNil(secondaryS2KParamsRef);
        FSecondaryS2KParams = (TElBuiltInCryptoKeyContainerFileProtectionS2KParams) secondaryS2KParamsRef[0];
        super.Destroy();
    }

    /**
     * Resets, then takes every setting from Source including the plain master key, so the result
     * is unlocked whenever Source is; FInheritedProtection is shared by reference.
     */
    public final void assign(TElBuiltInCryptoKeyContainerFileProtectionInfo Source) {
        reset();
        FProtType = Source.FProtType;
        FPrimaryS2KParams.assign(Source.FPrimaryS2KParams);
        FSecondaryS2KParams.assign(Source.FSecondaryS2KParams);
        FEncryptionAlgorithm = SBUtils.cloneArray(Source.FEncryptionAlgorithm);
        FEncryptionAlgorithmParams = SBUtils.cloneArray(Source.FEncryptionAlgorithmParams);
        FHashAlgorithm = SBUtils.cloneArray(Source.FHashAlgorithm);
        FPasswordHint = Source.FPasswordHint;
        FEncryptedMasterKey.assign(Source.FEncryptedMasterKey);
        FDecryptedMasterKey = SBUtils.cloneArray(Source.FDecryptedMasterKey);
        FInheritedProtection = Source.FInheritedProtection;
    }

    /**
     * Returns to a null protection with empty algorithms, hint and keys; the sub-objects are reset
     * in place, not replaced.
     */
    public final void reset() {
        FProtType = 0;
        FPrimaryS2KParams.reset();
        FSecondaryS2KParams.reset();
        FEncryptionAlgorithm = SBUtils.emptyArray();
        FEncryptionAlgorithmParams = SBUtils.emptyArray();
        FHashAlgorithm = SBUtils.emptyArray();
        FEncryptedMasterKey.reset();
        FPasswordHint = "";
        FDecryptedMasterKey = SBUtils.emptyArray();
        FInheritedProtection = null;
    }

    /**
     * Reads a two-field sequence: an ASN.1 INTEGER protection type, then a field whose form
     * depends on it. Type 0 needs a NULL; type 1 takes nothing from the tag and links to the
     * InheritedProtection argument; type 2 needs a sequence of five sequences (primary S2K,
     * secondary S2K, cipher identifier, hash identifier, wrapped master key) plus an optional
     * UTF8String hint. A loaded type 2 protection is locked, since reset emptied the plain key.
     */
    public final void loadFromTag(TElASN1ConstrainedTag Tag, TElBuiltInCryptoKeyContainerFileProtectionInfo InheritedProtection
            ) {
        byte[] algorithm = null;
        byte[] algParams = null;
        TElASN1CustomTag algObj = null;
        algorithm = new byte[0];
        algParams = new byte[0];
        algObj = null;
        reset();
        // Tag id 2 is the ASN.1 INTEGER; any other first field or a field count other than 2 is
        // rejected.
        if ((Tag.getCount() != 2) || !(Tag.getField(0).checkType((byte) 2, false))) 
            throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
        FProtType = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) Tag.getField(0));
        switch (FProtType) {
            case 0: 
                if (!(Tag.getField(1).checkType((byte) 5, false))) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
                break;
            case 1: 
                // The link is not stored in the tag, so the caller must supply the inherited
                // protection.
                if (InheritedProtection == null) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
                FInheritedProtection = InheritedProtection;
                break;
            case 2: 
                algObj = null;
                if (!(Tag.getField(1).checkType((byte) 48, true))) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
                TElASN1ConstrainedTag passwordBasedTag = (TElASN1ConstrainedTag) Tag.getField(1);
                if ((passwordBasedTag.getCount() < 5) || !(passwordBasedTag.getField(0).checkType((byte) 48, true)) || !(passwordBasedTag.getField(1).checkType((byte) 48, true)) || !(passwordBasedTag.getField(2).checkType((byte) 48, true)) || !(passwordBasedTag.getField(3).checkType((byte) 48, true)) || !(passwordBasedTag.getField(4).checkType((byte) 48, true))) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
                FPrimaryS2KParams.loadS2KParams((TElASN1ConstrainedTag) passwordBasedTag.getField(0));
                FSecondaryS2KParams.loadS2KParams((TElASN1ConstrainedTag) passwordBasedTag.getField(1));
                algObj = passwordBasedTag.getField(2);
                byte[][] algorithmRef = new byte[][]{algorithm};
                byte[][] algParamsRef = new byte[][]{algParams};
                // A non-zero result from processAlgorithmIdentifier counts as a format error.
                int processResult = SBPKCS7Utils.processAlgorithmIdentifier(algObj, algorithmRef, algParamsRef, false);
                algorithm = algorithmRef[0];
                algParams = algParamsRef[0];
                if (processResult != 0) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
                FEncryptionAlgorithm = algorithm;
                FEncryptionAlgorithmParams = algParams;
                algObj = passwordBasedTag.getField(3);
                algorithmRef = new byte[][]{algorithm};
                algParamsRef = new byte[][]{algParams};
                processResult = SBPKCS7Utils.processAlgorithmIdentifier(algObj, algorithmRef, algParamsRef, false);
                algorithm = algorithmRef[0];
                algParams = algParamsRef[0];
                if (processResult != 0) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
                FHashAlgorithm = algorithm;
                FEncryptedMasterKey.loadFromTag((TElASN1ConstrainedTag) passwordBasedTag.getField(4));
                // The hint is read only from a sixth field that is a UTF8String (tag 12); other
                // extra fields are ignored.
                if ((passwordBasedTag.getCount() >= 6) && passwordBasedTag.getField(5).checkType((byte) 12, false)) 
                    FPasswordHint = SBStrUtils.utf8ToStr(((TElASN1SimpleTag) passwordBasedTag.getField(5)).getContent());
                break;
            default: throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");        
        }
    }

    /**
     * Writes the layout loadFromTag reads. Types 0 and 1 both write a NULL second field, so an
     * implicit protection saves no link to its parent. Type 2 needs a wrapped master key; if none
     * exists yet it is locked through the owner's password callback when the container allows
     * auto-locking, otherwise saving throws Protection not locked. Other types write only the
     * integer.
     */
    public final void saveToTag(TElASN1ConstrainedTag Tag) {
        TElASN1ConstrainedTag p55aSeq = null;
        TElASN1ConstrainedTag s2kSeq = null;
        TElASN1ConstrainedTag algObj = null;
        Tag.clear();
        Tag.setTagId((byte) 48);
        SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag) Tag.getField(Tag.addField(false)), FProtType);
        switch (FProtType) {
            case 0: 
            case 1: 
                ((TElASN1SimpleTag) Tag.getField(Tag.addField(false))).setTagId((byte) 5);
                break;
            case 2: 
                if ((FEncryptedMasterKey.FEncryptedData != null ? FEncryptedMasterKey.FEncryptedData.length : 0) == 0) {
                    if (!FOwner.getAutoLockProtections()) 
                        throw new EElBuiltInCryptoKeyContainerFileError(88135, "Protection not locked");
                    // lock() asks the container for a password and fills FEncryptedMasterKey
                    // before the fields below are written.
                    lock();
                }
                p55aSeq = (TElASN1ConstrainedTag) Tag.getField(Tag.addField(true));
                p55aSeq.setTagId((byte) 48);
                s2kSeq = (TElASN1ConstrainedTag) p55aSeq.getField(p55aSeq.addField(true));
                s2kSeq.setTagId((byte) 48);
                FPrimaryS2KParams.saveS2KParams(s2kSeq);
                s2kSeq = (TElASN1ConstrainedTag) p55aSeq.getField(p55aSeq.addField(true));
                s2kSeq.setTagId((byte) 48);
                FSecondaryS2KParams.saveS2KParams(s2kSeq);
                algObj = (TElASN1ConstrainedTag) p55aSeq.getField(p55aSeq.addField(true));
                algObj.setTagId((byte) 48);
                SBPKCS7Utils.saveAlgorithmIdentifier(algObj, FEncryptionAlgorithm, FEncryptionAlgorithmParams, (byte) 0, true);
                algObj = (TElASN1ConstrainedTag) p55aSeq.getField(p55aSeq.addField(true));
                algObj.setTagId((byte) 48);
                // The hash identifier is written with empty parameters.
                SBPKCS7Utils.saveAlgorithmIdentifier(algObj, FHashAlgorithm, SBUtils.emptyArray(), (byte) 0, true);
                algObj = (TElASN1ConstrainedTag) p55aSeq.getField(p55aSeq.addField(true));
                algObj.setTagId((byte) 48);
                FEncryptedMasterKey.saveToTag(algObj);
                // The hint field is omitted when empty, matching its optional reading in
                // loadFromTag.
                if (((FPasswordHint != null) ? FPasswordHint.length() : 0) > 0) {
                    TElASN1SimpleTag hintTag = (TElASN1SimpleTag) p55aSeq.getField(p55aSeq.addField(false));
                    hintTag.setTagId((byte) 12);
                    hintTag.setContent(SBStrUtils.strToUTF8(FPasswordHint));
                }
                break;
        }
    }

    /**
     * Returns per-item keys through single-element arrays: encryption key, IV and MAC key, all
     * empty for type 0. Type 1 delegates; type 2 needs the unlocked master key and derives from it
     * with the secondary S2K parameters, the caller's Salt and the labels "encryption" and "mdc",
     * so each salt gives its own key set.
     */
    public final void getKey(byte[] Salt/*open array*/, byte[][] vEncKey, byte[][] vEncIV, 
            byte[][] vMacKey) {
        byte[] keyMaterial = null;
        keyMaterial = new byte[0];
        TElBuiltInSymmetricCryptoFactory cryptoFactory = null;
        boolean knownCipher = false;
        int encKeySize = 0;
        int encBlockSize = 0;
        int MDCKeyLen = 0;
        vEncKey[0] = SBUtils.emptyArray();
        vEncIV[0] = SBUtils.emptyArray();
        vMacKey[0] = SBUtils.emptyArray();
        switch (FProtType) {
            case 0: 
                break;
            case 1: 
                if (FInheritedProtection == null) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
                FInheritedProtection.getKey(Salt, vEncKey, vEncIV, vMacKey);
                break;
            case 2: 
                if (!isUnlocked()) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88129, "Protection locked");
                cryptoFactory = new TElBuiltInSymmetricCryptoFactory(TSBHardwareCryptoUsePolicy.hcupAuto);
                try {
                    int[] encKeySizeRef = new int[]{encKeySize};
                    int[] encBlockSizeRef = new int[]{encBlockSize};
                    knownCipher = cryptoFactory.getDefaultKeyAndBlockLengths(SBConstants.getAlgorithmByOID(FEncryptionAlgorithm, false), encKeySizeRef, encBlockSizeRef);
                    encKeySize = encKeySizeRef[0];
                    encBlockSize = encBlockSizeRef[0];
                    if (!knownCipher) {
                        throw new EElBuiltInCryptoKeyContainerFileError(88081, SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{SBStrUtils.oidToStr(FEncryptionAlgorithm)}));
                    }
                }
                finally {
                    SBUtils.freeAndNil(new Object[]{cryptoFactory});
                }
                MDCKeyLen = TElBuiltInHashFunction.getDigestSizeBits(TElBuiltInHashFunction.class, FHashAlgorithm) >>> 3;
                // Computing encryption/decryption keys for the raw buffer.
                keyMaterial = deriveKeyMaterial(FSecondaryS2KParams, FDecryptedMasterKey, encKeySize + encBlockSize, "encryption", Salt);
                vEncKey[0] = SBUtils.cloneArray(keyMaterial, 0, encKeySize);
                vEncIV[0] = SBUtils.cloneArray(keyMaterial, encKeySize, encBlockSize);
                vMacKey[0] = deriveKeyMaterial(FSecondaryS2KParams, FDecryptedMasterKey, MDCKeyLen, "mdc", Salt);
                break;
            default: throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");        
        }
    }

    /**
     * Returns the plain master key: empty for type 0, the parent's for type 1, a cloneArray of
     * FDecryptedMasterKey for type 2. isUnlocked throws first for unknown types or a type 1
     * without parent, so one of the three branches always runs.
     */
    public final byte[] getMasterKey() {
        byte[] result = null;
        if (!isUnlocked()) 
            throw new EElBuiltInCryptoKeyContainerFileError(88129, "Protection locked");
        
        switch (FProtType) {
            case 0: 
                result = SBUtils.emptyArray();
                break;
            case 1: 
                result = FInheritedProtection.getMasterKey();
                break;
            case 2: 
                result = SBUtils.cloneArray(FDecryptedMasterKey);
                break;
        }
        return result;
    }

    /**
     * Null protection; reset already sets type 0.
     */
    public final void initNull() {
        reset();
        FProtType = 0;
    }

    /**
     * Sets up a fresh, unlocked password protection: checks the three algorithm ids, stores cipher
     * and hash OIDs, gives the primary S2K parameters the default iteration count and the
     * secondary ones the reduced count, both with the HMAC matching the hash, and draws a random
     * master key. Nothing is wrapped yet, so saveToTag will lock it or throw.
     */
    public final void initPassword(int S2KAlgType, int EncryptionAlgType, int HashAlgType
            ) {
        byte[] iv = null;
        boolean knownCipher = false;
        int encKeySize = 0;
        int encBlockSize = 0;
        TElBuiltInSymmetricCryptoFactory cryptoFactory = null;
        iv = new byte[0];
        reset();
        if (S2KAlgType != 29266) 
            throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
        if (!SBConstants.isSymmetricKeyAlgorithm(EncryptionAlgType)) 
            throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
        if (!SBConstants.isHashAlgorithm(HashAlgType)) 
            throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
        FProtType = 2;
        FEncryptionAlgorithm = SBConstants.getOIDByAlgorithm(EncryptionAlgType);
        FHashAlgorithm = SBConstants.getOIDByAlgorithm(HashAlgType);
        FPrimaryS2KParams.init(S2KAlgType, SBCryptoProvBuiltIn.SB_DEF_SALT_SIZE, SBCryptoProvBuiltIn.SB_DEF_ITERATION_COUNT, SBConstants.getHMACAlgorithmByHashAlgorithm(HashAlgType));
        FSecondaryS2KParams.init(S2KAlgType, SBCryptoProvBuiltIn.SB_DEF_SALT_SIZE, SBCryptoProvBuiltIn.SB_DEF_REDUCED_ITERATION_COUNT, SBConstants.getHMACAlgorithmByHashAlgorithm(HashAlgType));
        cryptoFactory = new TElBuiltInSymmetricCryptoFactory(TSBHardwareCryptoUsePolicy.hcupAuto);
        try {
            int[] encKeySizeRef = new int[]{encKeySize};
            int[] encBlockSizeRef = new int[]{encBlockSize};
            knownCipher = cryptoFactory.getDefaultKeyAndBlockLengths(EncryptionAlgType, encKeySizeRef, encBlockSizeRef);
            encKeySize = encKeySizeRef[0];
            encBlockSize = encBlockSizeRef[0];
            if (!knownCipher) {
                throw new EElBuiltInCryptoKeyContainerFileError(88081, SBStrUtils.format("Unsupported algorithm (%s)", new Object[]{SBStrUtils.intToStr(EncryptionAlgType)}));
            }
        }
        finally {
            SBUtils.freeAndNil(new Object[]{cryptoFactory});
        }
        iv = new byte[encBlockSize];
        // Zero count: the IV stays all zero bytes.
        SBUtils.fillChar(iv, 0, (byte)((iv != null ? iv.length : 0) & 0xFF), 0);
        // The parameters are an ASN.1 octet string header (tag 4) with length encBlockSize,
        // followed by the zero IV.
        FEncryptionAlgorithmParams = SBUtils.sbConcatArrays(SBASN1Tree.asn1WriteTagAndLength(4, encBlockSize), iv);
        // A non-empty random master key is what makes the new protection count as unlocked.
        FDecryptedMasterKey = new byte[initPasswordMasterKeyLength];
        SBRandom.sbRndGenerate(FDecryptedMasterKey, 0, (FDecryptedMasterKey != null ? FDecryptedMasterKey.length : 0));
    }

    /**
     * Length in bytes of the master key created by the first initPassword overload.
     */
    static int initPasswordMasterKeyLength = 64;

    /**
     * Copies Source's settings, then gives this object new S2K salts and a new random master key
     * and drops the wrapped copy, so getKey here yields keys different from Source's. Works in
     * place when Source is this object.
     */
    public final void initPassword(TElBuiltInCryptoKeyContainerFileProtectionInfo Source) {
        if (Source.getProtType() != 2) 
            throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
        if (this != Source) {
            assign(Source);
        }
        FPrimaryS2KParams.regenerateSalt();
        FSecondaryS2KParams.regenerateSalt();
        FDecryptedMasterKey = new byte[initPasswordMasterKeyLengthReinit];
        SBRandom.sbRndGenerate(FDecryptedMasterKey, 0, (FDecryptedMasterKey != null ? FDecryptedMasterKey.length : 0));
        FEncryptedMasterKey.reset();
    }

    /**
     * Length in bytes of the master key created by the copying initPassword overload.
     */
    static int initPasswordMasterKeyLengthReinit = 64;

    /**
     * Makes this an implicit protection that delegates to AInheritedProtection; a null parent
     * throws and leaves this object reset to type 0.
     */
    public final void initImplicit(TElBuiltInCryptoKeyContainerFileProtectionInfo AInheritedProtection
            ) {
        reset();
        if (AInheritedProtection != null) 
            FInheritedProtection = AInheritedProtection;
        else
            throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
        FProtType = 1;
    }

    /**
     * With DropData false, builds a new protection of Source's type (for type 2 with new salts and
     * master key); with DropData true, copies Source as it is, plain master key included, and
     * drops only the wrapped copy, so it is wrapped again on the next lock or save.
     */
    public final void init(TElBuiltInCryptoKeyContainerFileProtectionInfo Source, boolean DropData) {
        if (!DropData) {
            switch (Source.FProtType) {
                case 0: 
                    initNull();
                    break;
                case 1: 
                    initImplicit(Source.FInheritedProtection);
                    break;
                case 2: 
                    initPassword(Source);
                    break;
                default: throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");            
            }
        }
        else {            
            if (this != Source) {
                assign(Source);
            }
            FEncryptedMasterKey.reset();
        }
    }

    /**
     * Wraps the master key under a password obtained from the container. The plain key is needed
     * for that, so a locked protection throws; type 0 does nothing and type 1 locks the parent.
     * The plain key stays set afterwards, so the object remains unlocked.
     */
    public final void lock() {
        TSBString password = new TSBString();
        TSBString hint = new TSBString();
        if (!isUnlocked()) 
            throw new EElBuiltInCryptoKeyContainerFileError(88129, "Protection locked");
        
        switch (FProtType) {
            case 0: 
                break;
            case 1: 
                if (FInheritedProtection == null) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
                FInheritedProtection.lock();
                break;
            case 2: 
                if (!requestProtectionPassword(password, hint)) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88131, "No password");
                lockPassword(TSBString.assign(password), TSBString.assign(hint));
                break;
            default: throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");        
        }
    }

    /**
     * Same as lock() with password and hint given directly; here type 0 reaches the default branch
     * and throws Unsupported protection.
     */
    public final void lock(String Password, String Hint) {
        if (!isUnlocked()) 
            throw new EElBuiltInCryptoKeyContainerFileError(88129, "Protection locked");
        
        switch (FProtType) {
            case 1: 
                if (FInheritedProtection == null) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
                FInheritedProtection.lock(Password, Hint);
                break;
            case 2: 
                lockPassword(Password, Hint);
                break;
            default: throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");        
        }
    }

    /**
     * Does nothing when already unlocked, which includes every type 0 protection. Type 2 gets
     * every password from the container, which also decides on retries.
     */
    public final void unlock() {
        if (!isUnlocked()) {
            switch (FProtType) {
                case 1: 
                    if (FInheritedProtection == null) 
                        throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
                    FInheritedProtection.unlock();
                    break;
                case 2: 
                    unlockPassword("", false);
                    break;
                default: throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");            
            }
        }
    }

    /**
     * Type 2 tries AdminPassword first and falls back to the container's callbacks if it is wrong
     * and a retry is granted.
     */
    public final void unlock(String AdminPassword) {
        if (!isUnlocked()) {
            switch (FProtType) {
                case 1: 
                    if (FInheritedProtection == null) 
                        throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
                    FInheritedProtection.unlock(AdminPassword);
                    break;
                case 2: 
                    unlockPassword(AdminPassword, true);
                    break;
                default: throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");            
            }
        }
    }

    /**
     * Discards the plain master key and keeps the wrapped one. Null protections and already locked
     * ones return early; type 1 forgets the parent's key, and type 2 empties FDecryptedMasterKey,
     * which isUnlocked then reports as locked, so unlock must run again before getKey.
     */
    public final void forget() {
        if (!isLocked()) 
            return;
        if (!isUnlocked()) 
            return;
        switch (FProtType) {
            case 1: 
                if (FInheritedProtection == null) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
                FInheritedProtection.forget();
                break;
            default: FDecryptedMasterKey = new byte[0];
        }
    }

    /**
     * Tells whether any protection applies, not whether the key is currently available: false for
     * type 0 and for type 1 over a type 0 parent, true otherwise.
     */
    public final boolean isLocked() {
        return (FProtType == 0) || ((FProtType == 1) && (FInheritedProtection.getProtType() == 0)) ? false : true;
    }

    /**
     * Whether the plain key is available: always for type 0, the parent's state for type 1, a
     * non-empty FDecryptedMasterKey for type 2.
     */
    public final boolean isUnlocked() {
        boolean result = false;
        switch (FProtType) {
            case 0: 
                result = true;
                break;
            case 1: 
                if (FInheritedProtection == null) 
                    throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
                result = FInheritedProtection.isUnlocked();
                break;
            case 2: 
                result = (FDecryptedMasterKey != null ? FDecryptedMasterKey.length : 0) > 0;
                break;
            default: throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");            
        }
        return result;
    }

    /**
     * Returns the opposite of isLocked for the same state, reading the parent's type field
     * directly.
     */
    public final boolean isNull() {
        return (this.FProtType == 0) || ((this.FProtType == 1) && (this.FInheritedProtection.FProtType == 0)) ? true : false;
    }

    public int getProtType() {
        return FProtType;
    }

    public TElBuiltInCryptoKeyContainerFileProtectionS2KParams getPrimaryS2KParams() {
        return FPrimaryS2KParams;
    }

    public TElBuiltInCryptoKeyContainerFileProtectionS2KParams getSecondaryS2KParams() {
        return FSecondaryS2KParams;
    }

    public byte[] getEncryptionAlgorithm() {
        return FEncryptionAlgorithm;
    }

    public byte[] getHashAlgorithm() {
        return FHashAlgorithm;
    }

    public TElBuiltInCryptoKeyContainerFileProtectionInfo getInheritedProtection() {
        return FInheritedProtection;
    }

    /**
     * Creates no sub-objects, unlike the other constructors.
     */
    public TElBuiltInCryptoKeyContainerFileProtectionInfo() {}

    public static void fpc_init_typed_consts_helper() {}

}
