/*
 * Signs and verifies with GOST 34.10-2001 elliptic-curve keys, and wraps or unwraps a 32-byte
 * content key under a key-encryption key derived from the local private key, an ephemeral public
 * point and an 8-byte UKM. Each operation runs as init, any number of update calls, then final.
 * The init methods check the key and reset FSpool. The update methods either append to FSpool or
 * feed FHashFunction, depending on FInputIsHash. The final methods read curve parameters from the
 * key material, call SBGOST341001 or SBGOST2814789, and pass results to writeToOutput. UKM and
 * ephemeral key must be set before the key-wrapping finals, and the MAC before decryptFinal.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Per-operation state lives in instance fields, and encrypt, decrypt, sign and verify all reuse
 * FSpool, so one instance serves one operation at a time.
 */
public class TElBuiltInGOST2001PublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
    /**
     * Accumulates the bytes given to the update methods: the content key for encryption, the
     * wrapped key for decryption, or a precomputed digest when FInputIsHash is set.
     */
    byte[] FSpool;

    /**
     * Running digest used only while FInputIsHash is false; created by signInit or verifyInit and
     * freed by the matching final call or by Destroy.
     */
    TElBuiltInHashFunction FHashFunction;

    /**
     * Copy of the signature taken by verifyInit; verifyFinal requires exactly 64 bytes here.
     */
    byte[] FSignature;

    /**
     * Hash algorithm code passed to the hash function built in signInit and verifyInit.
     */
    int FHashAlgorithm;

    /**
     * User keying material; deriveKEK accepts only 8 bytes.
     */
    byte[] FUKM;

    /**
     * Sender's public point as 64 bytes, x in the first 32 and y in the last 32.
     */
    byte[] FEphemeralKey;

    /**
     * 4-byte MAC over the wrapped key: produced by encryptFinal, required by decryptFinal.
     */
    byte[] FCEKMAC;

    /**
     * Encryption here means wrapping or unwrapping a 32-byte key, not arbitrary data.
     */
    public boolean getSupportsEncryption()
    {
        return true;
    }

    public boolean getSupportsSigning()
    {
        return true;
    }

    /**
     * Accepts a key whose algorithm code is 29706 or any TElBuiltInGOST34102001CryptoKey; anything
     * else throws 88070 and leaves the current key in place.
     */
    public void setKeyMaterial(TElCustomCryptoKey value)
    {
        if (value.getAlgorithm() == 29706 || (value instanceof TElBuiltInGOST34102001CryptoKey))
        {
            FKeyMaterial = value;
        }
        else
        {
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        }
    }

    /**
     * Only algorithm code 29706 is reported as supported.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class__, int algorithm)
    {
        boolean result = false;
        switch (algorithm)
        {
            case 29706 :
                result = true;
                break;
            default :
                result = false;
                break;
        }
        return result;
    }

    /**
     * Returns false for every OID.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, byte[] oid)
    {
        boolean result = false;
        result = false;
        return result;
    }

    protected static String getName__fpcvirtualclassmethod__(Class Self)
    {
        return "GOST3410_2001";
    }

    protected static String getDescription__fpcvirtualclassmethod__(Class Self)
    {
        return "Implements GOST 34.10-2001 signing and key derivation functions";
    }

    protected void writeToOutput(byte[] buffer, int offset, int len)
    {
        super.writeToOutput(buffer, offset, len);
    }

    /**
     * After a reset, sign and verify expect the caller to supply a digest rather than raw data,
     * and the hash algorithm returns to 28940.
     */
    protected void reset()
    {
        super.reset();
        FInputIsHash = true;
        FHashAlgorithm = 28940;
    }

    /**
     * Derives the KEK from FUKM, FEphemeralKey and the private scalar d of FKeyMaterial, and
     * returns the hash digest as the KEK. Both the key-wrapping finals depend on it.
     */
    protected final byte[] deriveKEK()
    {
        byte[] result = new byte[0];
        byte[] a = {};
        byte[] b = {};
        byte[] p = {};
        byte[] n = {};
        byte[] x = {};
        byte[] y = {};
        byte[] userKey = {};
        byte[] digest = {};
        byte[] ukm = {};
        byte[] qx = {};
        byte[] qy = {};
        byte[] tmp1 = {};
        byte[] tmp2 = {};
        int fieldType = 0;
        int tmp1Len = 0;
        int tmp2Len = 0;
        // A null UKM counts as length 0 and is rejected with the same error as a wrong length.
        if ((FUKM != null ? FUKM.length : 0) != 8)
        {
            throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
        }

        // Any ephemeral key other than 64 bytes, including an unset one, throws before the try
        // block, so no cleanup is needed for this path.
        if ((FEphemeralKey != null ? FEphemeralKey.length : 0) != 64)
        {
            throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
        }

        try
        {
            // convert from big-endian to little-endian
            qx = new byte[32];
            qy = new byte[32];
            // Bytes 0..31 become qx and bytes 32..63 become qy, and each half is then reversed on
            // its own.
            SBUtils.sbMove(FEphemeralKey, 0, qx, 0, 32);
            SBUtils.sbMove(FEphemeralKey, 32, qy, 0, 32);
            qx = SBUtils.changeByteOrder(qx);
            qy = SBUtils.changeByteOrder(qy);
            // convert from big-endian to little-endian
            ukm = SBUtils.changeByteOrder(FUKM);

            // Curve parameters and the private scalar come from the key; fieldType is read as an
            // integer from offset 0 of its property buffer.
            n = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
            p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
            userKey = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
            a = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
            b = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
            x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
            y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
            fieldType = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);

            // Both output buffers start at the length of the group order n, for example 32 bytes
            // for a 32-byte n; deriveKey reports the lengths it actually used through the
            // one-element length arrays.
            tmp1Len = (n != null ? n.length : 0);
            tmp2Len = (n != null ? n.length : 0);
            tmp1 = new byte[tmp1Len];
            tmp2 = new byte[tmp2Len];

            // One-element arrays serve as by-reference parameters so deriveKey can replace buffers
            // and lengths; the values are read back right after the call.
            byte[][] tmp1Ref = new byte[][] {tmp1};
            int[] tmp1LenRef = new int[] {tmp1Len};
            byte[][] tmp2Ref = new byte[][] {tmp2};
            int[] tmp2LenRef = new int[] {tmp2Len};
            boolean derived = SBGOST341001.deriveKey(ukm, userKey, qx, qy, a, b, x, y, n, p, fieldType, tmp1Ref, tmp1LenRef, tmp2Ref, tmp2LenRef);
            tmp1 = tmp1Ref[0];
            tmp1Len = tmp1LenRef[0];
            tmp2 = tmp2Ref[0];
            tmp2Len = tmp2LenRef[0];
            if (derived)
            {
                // Trimming to the reported lengths keeps only the bytes deriveKey filled in the
                // hash input.
                tmp1 = (byte[]) system.fpc_setlength_dynarr_generic(tmp1, new byte[tmp1Len], false, true);
                tmp2 = (byte[]) system.fpc_setlength_dynarr_generic(tmp2, new byte[tmp2Len], false, true);
                // hash input is the second derived part followed by the first one, reversed as a whole
                tmp2 = (byte[]) system.fpc_setlength_dynarr_generic(tmp2, new byte[tmp1Len + tmp2Len], false, true);
                // With tmp1Len = tmp2Len = 32, tmp2 grows to 64 bytes, tmp1 is copied to offsets
                // 32..63, and then all 64 bytes are reversed.
                SBUtils.sbMove(tmp1, 0, tmp2, tmp2Len, tmp1Len);
                tmp2 = SBUtils.changeByteOrder(tmp2);
                // The hash uses algorithm 28940 with the digest parameter set stored in the key,
                // so two parties get the same KEK only when their keys carry the same parameter
                // set.
                TElBuiltInHashFunction hashFunc = new TElBuiltInHashFunction(28940, FHardwareCryptoUsePolicy, null, null);
                try
                {
                    hashFunc.setHashFunctionProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET), FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), null));
                    hashFunc.update(tmp2, 0, (tmp2 != null ? tmp2.length : 0));
                    digest = hashFunc.finish();

                    result = digest;
                }
                finally
                {
                    {
                        // freeAndNil works on a holder array so it can clear the reference;
                        // copying holder[0] back leaves hashFunc as freeAndNil left it.
                        Object[] holder = new Object[] {hashFunc};
                        SBUtils.freeAndNil(holder);
                        hashFunc = (TElBuiltInHashFunction)holder[0];
                    }
                }
            }
            else
            {
                // A false from deriveKey becomes an error without a numeric code.
                throw new EElBuiltInCryptoProviderError("KEK derivation failed");
            }

            return result;
        }
        finally
        {
            // Runs on every exit from the try block, success or exception, handing each local
            // buffer to releaseArray.
            SBUtils.releaseArray(new byte[][] {a});
            SBUtils.releaseArray(new byte[][] {b});
            SBUtils.releaseArray(new byte[][] {p});
            SBUtils.releaseArray(new byte[][] {n});
            SBUtils.releaseArray(new byte[][] {x});
            SBUtils.releaseArray(new byte[][] {y});
            SBUtils.releaseArray(new byte[][] {userKey});
            SBUtils.releaseArray(new byte[][] {digest});
            SBUtils.releaseArray(new byte[][] {ukm});
            SBUtils.releaseArray(new byte[][] {qx});
            SBUtils.releaseArray(new byte[][] {qy});
            SBUtils.releaseArray(new byte[][] {tmp1});
            SBUtils.releaseArray(new byte[][] {tmp2});
        }
    }

    /**
     * Stores the result of SBUtils.cloneArray; deriveKEK later insists on 8 bytes, and
     * encryptFinal fills the UKM itself only when it is empty.
     */
    public final void setUKM(byte[] value)
    {
        FUKM = SBUtils.cloneArray(value);
    }

    /**
     * decryptFinal needs the sender's 4-byte MAC here; encryptFinal overwrites it with the MAC it
     * computes.
     */
    public final void setCEKMAC(byte[] value)
    {
        FCEKMAC = SBUtils.cloneArray(value);
    }

    /**
     * Must hold 64 bytes by the time deriveKEK runs.
     */
    public final void setEphemeralKey(byte[] value)
    {
        FEphemeralKey = SBUtils.cloneArray(value);
    }

    /**
     * Rejects an OID the class check refuses with error 88081, naming the OID as text, then sets
     * the default hash algorithm.
     */
    public TElBuiltInGOST2001PublicKeyCrypto(byte[] algorithm)
    {
        super();
        if (!isAlgorithmSupported(getClass(), algorithm))
        {
            throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algorithm));
        }

        FHashAlgorithm = 28940;
    }

    /**
     * Same check as the OID constructor, with the numeric code in the message.
     */
    public TElBuiltInGOST2001PublicKeyCrypto(int algorithm)
    {
        super();
        if (!isAlgorithmSupported(getClass(), algorithm))
        {
            throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
        }

        FHashAlgorithm = 28940;
    }

    /**
     * Performs no algorithm check.
     */
    public TElBuiltInGOST2001PublicKeyCrypto()
    {
        super();
        FHashAlgorithm = 28940;
    }

    /**
     * Frees a hash function left behind by a sign or verify that was initialised but never
     * finished, then lets the base class clean up.
     */
    public void Destroy()
    {
        if (FHashFunction != null)
        {
            {
                Object[] holder = new Object[] {FHashFunction};
                SBUtils.freeAndNil(holder);
                FHashFunction = (TElBuiltInHashFunction)holder[0];
            }
        }

        super.Destroy();
    }

    /**
     * Wrapping needs the secret part of the key; a null key and a public-only key raise the same
     * 88070 error. Starting discards any spool left from an earlier operation.
     */
    public void encryptInit()
    {
        if (FKeyMaterial != null)
        {
            if (FKeyMaterial.getIsSecret())
            {
                FSpool = new byte[0];
            }
            else
            {
                throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
            }
        }
        else
        {
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        }
    }

    /**
     * Grows FSpool and copies len bytes from buffer at offset into the new tail; for example, 20
     * bytes and then 12 bytes leave a 32-byte spool. The total is checked only in encryptFinal.
     */
    public void encryptUpdate(byte[] buffer, int offset, int len)
    {
        int start = 0;
        start = (FSpool != null ? FSpool.length : 0);
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[start + len], false, true);
        SBUtils.sbMove(buffer, offset, FSpool, start, len);
    }

    public void encryptFinal()
    {
        byte[] kek = new byte[0];
        byte[] wrappedKey = new byte[0];
        byte[] mac = new byte[0];
        int wrappedKeyLength = 0;
        int macLength = 0;
        // The spool must be exactly the 32-byte content key being wrapped.
        if ((FSpool != null ? FSpool.length : 0) != 32)
        {
            throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
        }

        // With no UKM set, 8 random bytes are generated and kept in FUKM, so getUKM afterwards
        // returns the value the recipient needs. A UKM of any other nonzero length is left for
        // deriveKEK to reject.
        if ((FUKM != null ? FUKM.length : 0) == 0)
        {
            FUKM = (byte[]) system.fpc_setlength_dynarr_generic(FUKM, new byte[8], false, true);
            SBRandom.sbRndGenerate(FUKM, 8);
        }

        // deriveKEK reads FUKM, so it must run after the UKM step above.
        kek = deriveKEK();
        wrappedKeyLength = 32;
        macLength = 4;

        wrappedKey = new byte[wrappedKeyLength];
        mac = new byte[macLength];

        byte[][] wrappedKeyRef = new byte[][] {wrappedKey};
        int[] wrappedKeyLengthRef = new int[] {wrappedKeyLength};
        byte[][] macRef = new byte[][] {mac};
        int[] macLengthRef = new int[] {macLength};
        // keyWrapCryptoPro takes the UKM, the content key and the KEK, and fills both the wrapped
        // key and the MAC. Only the wrapped key goes to the output; the MAC is available through
        // getCEKMAC.
        boolean wrapped = SBGOST2814789.keyWrapCryptoPro(FUKM, FSpool, kek, wrappedKeyRef, wrappedKeyLengthRef, macRef, macLengthRef);
        wrappedKey = wrappedKeyRef[0];
        wrappedKeyLength = wrappedKeyLengthRef[0];
        mac = macRef[0];
        macLength = macLengthRef[0];
        if (wrapped)
        {
            FCEKMAC = mac;
        }
        else
        {
            throw new EElBuiltInCryptoProviderError("Encryption failed");
        }

        // Writes as many bytes as the wrap call reported, not the preset 32.
        writeToOutput(wrappedKey, 0, wrappedKeyLength);
    }

    /**
     * Unwrapping also uses the private key, so a secret key is required, as in encryptInit.
     */
    public void decryptInit()
    {
        if (FKeyMaterial != null)
        {
            if (FKeyMaterial.getIsSecret())
            {
                FSpool = new byte[0];
            }
            else
            {
                throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
            }
        }
        else
        {
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        }
    }

    /**
     * Appends the wrapped key bytes to FSpool in the same way as encryptUpdate.
     */
    public void decryptUpdate(byte[] buffer, int offset, int len)
    {
        int start = 0;
        start = (FSpool != null ? FSpool.length : 0);
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[start + len], false, true);
        SBUtils.sbMove(buffer, offset, FSpool, start, len);
    }

    /**
     * Unlike encryptFinal, no UKM is generated here, so deriveKEK throws unless setUKM supplied 8
     * bytes.
     */
    public void decryptFinal()
    {
        byte[] kek = new byte[0];
        byte[] wrappedKey = new byte[0];
        int wrappedKeyLength = 0;
        // The MAC must be checked before the spool; both checks come before the cost of key
        // derivation.
        if ((FCEKMAC != null ? FCEKMAC.length : 0) != 4)
        {
            throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
        }

        if ((FSpool != null ? FSpool.length : 0) != 32)
        {
            throw new EElBuiltInCryptoProviderError(88077, "Invalid property value");
        }

        kek = deriveKEK();
        wrappedKeyLength = 32;
        wrappedKey = new byte[wrappedKeyLength];
        byte[][] wrappedKeyRef = new byte[][] {wrappedKey};
        int[] wrappedKeyLengthRef = new int[] {wrappedKeyLength};
        // keyUnwrapCryptoPro is given the MAC; a false result raises a generic decryption error
        // and nothing is written.
        boolean unwrapped = SBGOST2814789.keyUnwrapCryptoPro(FUKM, FSpool, kek, FCEKMAC, wrappedKeyRef, wrappedKeyLengthRef);
        wrappedKey = wrappedKeyRef[0];
        wrappedKeyLength = wrappedKeyLengthRef[0];
        if (unwrapped)
        {
            writeToOutput(wrappedKey, 0, wrappedKeyLength);
        }
        else
        {
            throw new EElBuiltInCryptoProviderError("Decryption failed");
        }
    }

    /**
     * Signing needs a secret key. The hash argument is not read; the mode follows FInputIsHash.
     * For raw input, the key must be a TElBuiltInGOST34102001CryptoKey, because its digest
     * parameter set is read through a cast. The parameter list is freed once the hash function has
     * been built.
     */
    public void signInit(boolean hash)
    {
        TElCPParameters cpParams = null;
        if (FKeyMaterial != null)
        {
            if (FKeyMaterial.getIsSecret())
            {
                FSpool = new byte[0];
                if (!FInputIsHash)
                {
                    cpParams = new TElCPParameters();
                    try
                    {
                        cpParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET), ((TElBuiltInGOST34102001CryptoKey)FKeyMaterial).FDigestParamSet, (byte)(0));
                        FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, FHardwareCryptoUsePolicy, cpParams, null);
                    }
                    finally
                    {
                        {
                            Object[] holder = new Object[] {cpParams};
                            SBUtils.freeAndNil(holder);
                            cpParams = (TElCPParameters)holder[0];
                        }
                    }
                }
            }
            else
            {
                throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
            }
        }
        else
        {
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        }
    }

    /**
     * In raw mode, FHashFunction must already exist from signInit; in hash mode, the data is
     * appended to FSpool like encryptUpdate.
     */
    public void signUpdate(byte[] buffer, int offset, int len)
    {
        int start = 0;
        if (!FInputIsHash)
        {
            FHashFunction.update(buffer, offset, len);
        }
        else
        {
            start = (FSpool != null ? FSpool.length : 0);
            FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[start + len], false, true);
            SBUtils.sbMove(buffer, offset, FSpool, start, len);
        }
    }

    /**
     * buffer and len are one-element in/out holders. The signature is computed once, guarded by
     * FFinished. Later calls only report or copy the stored output, so a caller can first pass an
     * empty buffer to learn the size and then call again with a buffer.
     */
    public void signFinal(byte[][] buffer, int offset, int[] len)
    {
        byte[] digest1 = new byte[0];
        byte[] sig = new byte[0];
        byte[] a = {};
        byte[] b = {};
        byte[] p = {};
        byte[] n = {};
        byte[] x = {};
        byte[] y = {};
        byte[] d = {};
        byte[] r = {};
        byte[] s = {};
        int fieldType = 0;
        int rslen = 0;
        int sslen = 0;
        try
        {
            if (!FFinished)
            {
                if (!FInputIsHash)
                {
                    // Finishing frees the hash function, so another signature needs a fresh
                    // signInit.
                    digest1 = FHashFunction.finish();
                    {
                        Object[] holder = new Object[] {FHashFunction};
                        SBUtils.freeAndNil(holder);
                        FHashFunction = (TElBuiltInHashFunction)holder[0];
                    }
                }
                else
                {
                    // In hash mode, the spool is taken as the digest as it stands, with no length
                    // check.
                    digest1 = new byte[(FSpool != null ? FSpool.length : 0)];
                    SBUtils.sbMove(FSpool, 0, digest1, 0, (digest1 != null ? digest1.length : 0));
                }


                // The digest is reversed before signing, the same byte-order change deriveKEK
                // applies to its inputs.
                digest1 = SBUtils.changeByteOrder(digest1);
                n = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
                p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
                d = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);

                a = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
                b = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
                x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
                y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
                fieldType = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);

                // Any empty curve parameter or private scalar aborts with 88070 before signing.
                if ((n != null ? n.length : 0) == 0 || (d != null ? d.length : 0) == 0 || (a != null ? a.length : 0) == 0 || (b != null ? b.length : 0) == 0 || (x != null ? x.length : 0) == 0 || (y != null ? y.length : 0) == 0 || (p != null ? p.length : 0) == 0)
                {
                    throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
                }

                rslen = 0;
                sslen = 0;
                // the first call only reports the required sizes of r and s
                byte[][] rRef = new byte[][] {r};
                int[] rslenRef = new int[] {rslen};
                byte[][] sRef = new byte[][] {s};
                int[] sslenRef = new int[] {sslen};
                SBGOST341001.sign(digest1, d, a, b, x, y, n, p, fieldType, rRef, rslenRef, sRef, sslenRef);
                r = rRef[0];
                rslen = rslenRef[0];
                s = sRef[0];
                sslen = sslenRef[0];
                // A zero size from the sizing call means the second call cannot be prepared.
                if (rslen == 0 || sslen == 0)
                {
                    throw new EElBuiltInCryptoProviderError("Signing failed");
                }

                // Buffers are sized to the reported lengths, and the second call fills them.
                r = (byte[]) system.fpc_setlength_dynarr_generic(r, new byte[rslen], false, true);
                s = (byte[]) system.fpc_setlength_dynarr_generic(s, new byte[sslen], false, true);
                rRef = new byte[][] {r};
                rslenRef = new int[] {rslen};
                sRef = new byte[][] {s};
                sslenRef = new int[] {sslen};
                boolean signed = SBGOST341001.sign(digest1, d, a, b, x, y, n, p, fieldType, rRef, rslenRef, sRef, sslenRef);
                r = rRef[0];
                rslen = rslenRef[0];
                s = sRef[0];
                sslen = sslenRef[0];
                if (signed)
                {
                    if (rslen == 0 || sslen == 0)
                    {
                        throw new EElBuiltInCryptoProviderError("Signing failed");
                    }

                    // The 64-byte signature holds s in bytes 0..31 and r in bytes 32..63, each
                    // right-aligned over zero padding. For example, a 31-byte s lands at offsets
                    // 1..31 and byte 0 stays zero.
                    sig = new byte[32 + 32];
                    SBUtils.fillChar(sig, 0, (byte)(64), 0);
                    SBUtils.sbMove(s, 0, sig, 32 - sslen, sslen);
                    SBUtils.sbMove(r, 0, sig, 32 + 32 - rslen, rslen);
                }
                else
                {
                    throw new EElBuiltInCryptoProviderError("Signing failed");
                }

                writeToOutput(sig, 0, 32 + 32);
                // Set only after a signature has been written, so a call that throws does not mark
                // the operation finished.
                FFinished = true;
            }

            // Stream output needs nothing more here. Otherwise, with 64 bytes in FOutput: an empty
            // buffer[0] only sets len[0] to 64; a non-empty buffer with len[0] of 50 throws 88080;
            // with len[0] of 64 or more, the bytes are copied at offset and len[0] becomes 64.
            if (!FOutputIsStream)
            {
                if ((buffer[0] != null ? buffer[0].length : 0) != 0)
                {
                    if ((FOutput != null ? FOutput.length : 0) > len[0])
                    {
                        throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
                    }

                    len[0] = (FOutput != null ? FOutput.length : 0);
                    SBUtils.sbMove(FOutput, 0, buffer[0], offset, len[0]);
                }
                else
                {
                    len[0] = (FOutput != null ? FOutput.length : 0);
                }
            }

        }
        finally
        {
            // Releases every local buffer on both success and failure.
            SBUtils.releaseArray(new byte[][] {digest1});
            SBUtils.releaseArray(new byte[][] {sig});
            SBUtils.releaseArray(new byte[][] {a});
            SBUtils.releaseArray(new byte[][] {b});
            SBUtils.releaseArray(new byte[][] {p});
            SBUtils.releaseArray(new byte[][] {n});
            SBUtils.releaseArray(new byte[][] {x});
            SBUtils.releaseArray(new byte[][] {y});
            SBUtils.releaseArray(new byte[][] {d});
            SBUtils.releaseArray(new byte[][] {r});
            SBUtils.releaseArray(new byte[][] {s});
        }
    }

    /**
     * Verification needs the public part of the key; the hash argument is not read. The signature
     * is copied into FSignature now, so the caller's array may change afterwards; its length is
     * checked only in verifyFinal.
     */
    public void verifyInit(boolean hash, byte[] signature, int offset, int signatureLen)
    {
        TElCPParameters cpParams = null;
        if (FKeyMaterial != null)
        {
            if (FKeyMaterial.getIsPublic())
            {
                FSpool = new byte[0];
                FSignature = (byte[]) system.fpc_setlength_dynarr_generic(FSignature, new byte[signatureLen], false, true);
                SBUtils.sbMove(signature, offset, FSignature, 0, signatureLen);
                if (!FInputIsHash)
                {
                    cpParams = new TElCPParameters();
                    try
                    {
                        cpParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET), ((TElBuiltInGOST34102001CryptoKey)FKeyMaterial).FDigestParamSet, (byte)(0));
                        FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, FHardwareCryptoUsePolicy, cpParams, null);
                    }
                    finally
                    {
                        {
                            Object[] holder = new Object[] {cpParams};
                            SBUtils.freeAndNil(holder);
                            cpParams = (TElCPParameters)holder[0];
                        }
                    }
                }
            }
            else
            {
                throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
            }
        }
        else
        {
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        }
    }

    /**
     * Mirrors signUpdate: raw data goes to FHashFunction, and a precomputed digest is appended to
     * FSpool.
     */
    public void verifyUpdate(byte[] buffer, int offset, int len)
    {
        int start = 0;
        if (!FInputIsHash)
        {
            FHashFunction.update(buffer, offset, len);
        }
        else
        {
            start = (FSpool != null ? FSpool.length : 0);
            FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[start + len], false, true);
            SBUtils.sbMove(buffer, offset, FSpool, start, len);
        }
    }

    /**
     * Returns 0 for a valid signature and 1 when the signature is not 64 bytes or fails
     * verification. Missing key parts throw instead of returning 1.
     */
    public int verifyFinal()
    {
        int result = 0;
        byte[] r = {};
        byte[] s = {};
        byte[] digest1 = {};
        byte[] a = {};
        byte[] b = {};
        byte[] p = {};
        byte[] n = {};
        byte[] x = {};
        byte[] y = {};
        byte[] q_x = {};
        byte[] q_y = {};
        int fieldType = 0;
        try
        {
            // The hash function is finished and freed before the length check, so an early return
            // of 1 leaves none behind.
            if (!FInputIsHash)
            {
                digest1 = FHashFunction.finish();
                {
                    Object[] holder = new Object[] {FHashFunction};
                    SBUtils.freeAndNil(holder);
                    FHashFunction = (TElBuiltInHashFunction)holder[0];
                }
            }
            else
            {
                digest1 = new byte[(FSpool != null ? FSpool.length : 0)];
                SBUtils.sbMove(FSpool, 0, digest1, 0, (FSpool != null ? FSpool.length : 0));
            }


            if ((FSignature != null ? FSignature.length : 0) != (32 + 32))
            {
                return 1;
            }

            // Splits the signature the way signFinal builds it: s from bytes 0..31 and r from
            // bytes 32..63.
            digest1 = SBUtils.changeByteOrder(digest1);
            r = new byte[32];
            s = new byte[32];
            SBUtils.sbMove(FSignature, 0, s, 0, 32);
            SBUtils.sbMove(FSignature, 32, r, 0, 32);
            n = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
            p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
            a = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
            b = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
            x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
            y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
            // Verification also needs the public point Q, read as separate x and y properties; it
            // is checked for emptiness below with the curve parameters.
            q_x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
            q_y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
            fieldType = SBCryptoProvUtils.getIntegerPropFromBuffer(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT), null), 0);

            if ((q_x != null ? q_x.length : 0) == 0 || (q_y != null ? q_y.length : 0) == 0 || (n != null ? n.length : 0) == 0 || (a != null ? a.length : 0) == 0 || (b != null ? b.length : 0) == 0 || (x != null ? x.length : 0) == 0 || (y != null ? y.length : 0) == 0 || (p != null ? p.length : 0) == 0)
            {
                throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
            }

            // Only a false result from verify changes result from its initial 0.
            if (!SBGOST341001.verify(digest1, q_x, q_y, r, s, a, b, x, y, n, p, fieldType))
            {
                result = 1;
            }
        }
        finally
        {
            SBUtils.releaseArray(new byte[][] {r});
            SBUtils.releaseArray(new byte[][] {s});
            SBUtils.releaseArray(new byte[][] {digest1});
            SBUtils.releaseArray(new byte[][] {a});
            SBUtils.releaseArray(new byte[][] {b});
            SBUtils.releaseArray(new byte[][] {p});
            SBUtils.releaseArray(new byte[][] {n});
            SBUtils.releaseArray(new byte[][] {x});
            SBUtils.releaseArray(new byte[][] {y});
            SBUtils.releaseArray(new byte[][] {q_x});
            SBUtils.releaseArray(new byte[][] {q_y});
        }

        return result;
    }

    /**
     * Requires a TElBuiltInGOST34102001CryptoKey whatever the operation, and never reads the input
     * arguments. Ordinals 0 and 1 give 32 bytes, the size of the key that encryptFinal and
     * decryptFinal write. Ordinal 3 gives 64, the signature length from signFinal. Ordinal 4 gives
     * 0, and any other ordinal throws 88067.
     */
    public long estimateOutputSize(byte[] inputBuffer, long inputOffset, long inputLen, TSBBuiltInPublicKeyOperation Operation)
    {
        long result = 0;
        if (!(getKeyMaterial() instanceof TElBuiltInGOST34102001CryptoKey))
        {
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        }

        switch (Operation.fpcOrdinal())
        {
            case 0 :
                result = 32;
                break;
            case 4 :
                result = 0;
                break;
            case 1 :
                result = 32;
                break;
            case 3 :
                result = 32 + 32;
                break;
            default :
                throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
        }

        return result;
    }

    /**
     * Read only when signInit or verifyInit builds a hash function; reset and every constructor
     * set it back to 28940.
     */
    public int getHashAlgorithm()
    {
        int result = 0;
        result = FHashAlgorithm;
        return result;
    }

    public void setHashAlgorithm(int value)
    {
        FHashAlgorithm = value;
    }

    /**
     * Returns the stored array itself, not a copy, so changes by the caller reach the next
     * deriveKEK.
     */
    public byte[] getUKM()
    {
        byte[] result = new byte[0];
        result = FUKM;
        return result;
    }

    /**
     * Returns the stored MAC array itself; after encryptFinal, this is the MAC produced by the
     * wrap.
     */
    public byte[] getCEKMAC()
    {
        byte[] result = new byte[0];
        result = FCEKMAC;
        return result;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getEphemeralKey()
    {
        byte[] result = new byte[0];
        result = FEphemeralKey;
        return result;
    }

    /**
     * Each of these four static methods forwards to the base class's static method of the same
     * name, passing cls unchanged.
     */
    protected static boolean isAlgorithmSupported(Class cls, int algorithm)
    {
        boolean result = false;
        result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
        return result;
    }

    protected static boolean isAlgorithmSupported(Class cls, byte[] oid)
    {
        boolean result = false;
        result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, oid);
        return result;
    }

    protected static String getName(Class cls)
    {
        String result = "";
        result = TElBuiltInPublicKeyCrypto.getName(cls);
        return result;
    }

    protected static String getDescription(Class cls)
    {
        String result = "";
        result = TElBuiltInPublicKeyCrypto.getDescription(cls);
        return result;
    }

    /**
     * Goes through the OID constructor, so an unsupported OID throws 88081; cls is not read.
     */
    public static TElBuiltInGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] algorithm)
    {
        TElBuiltInGOST2001PublicKeyCrypto result = null;
        result = new TElBuiltInGOST2001PublicKeyCrypto(algorithm);
        return result;
    }

    /**
     * Binds a ByteArrayFactory to the method named create__fpcvirtualclassmethod__ on cls with
     * parameters (Class, byte[]), copies it into func with fpcDeepCopy and invokes it with the
     * algorithm. Class.forName("[B") names the byte[] class, which is the only source of the
     * declared ClassNotFoundException.
     */
    public static TElBuiltInGOST2001PublicKeyCrypto create(Class cls, byte[] algorithm) throws ClassNotFoundException
    {
        TElBuiltInGOST2001PublicKeyCrypto result = null;
        ByteArrayFactory func = new ByteArrayFactory();
        result = null;
        new ByteArrayFactory(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B")}).fpcDeepCopy(func);
        result = func.invoke(algorithm);
        return result;
    }

    /**
     * Goes through the numeric constructor, so any code other than 29706 fails its check.
     */
    public static TElBuiltInGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm)
    {
        TElBuiltInGOST2001PublicKeyCrypto result = null;
        result = new TElBuiltInGOST2001PublicKeyCrypto(algorithm);
        return result;
    }

    /**
     * Same lookup as the OID variant, with an int parameter and IntFactory.
     */
    public static TElBuiltInGOST2001PublicKeyCrypto create(Class cls, int algorithm)
    {
        TElBuiltInGOST2001PublicKeyCrypto result = null;
        IntFactory func = new IntFactory();
        result = null;
        new IntFactory(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Integer.TYPE}).fpcDeepCopy(func);
        result = func.invoke(algorithm);
        return result;
    }

    /**
     * Uses the constructor that performs no algorithm check.
     */
    public static TElBuiltInGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls)
    {
        TElBuiltInGOST2001PublicKeyCrypto result = null;
        result = new TElBuiltInGOST2001PublicKeyCrypto();
        return result;
    }

    /**
     * Same lookup as the other create methods, with a parameter list holding only Class.
     */
    public static TElBuiltInGOST2001PublicKeyCrypto create(Class cls)
    {
        TElBuiltInGOST2001PublicKeyCrypto result = null;
        NoArgFactory func = new NoArgFactory();
        result = null;
        new NoArgFactory(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(func);
        result = func.invoke();
        return result;
    }

    /**
     * Class initialisation runs the typed-constants helper, which has an empty body here.
     */
    static 
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Callable wrapper over FpcBaseProcVarType that invokes the bound method with no arguments and
     * casts the returned object to this class.
     */
    private static final class NoArgFactory extends FpcBaseProcVarType
    {
        public NoArgFactory(Object instance, String methodName, Class<?> [] argTypes)
        {
            super(instance, methodName, argTypes);
        }

        public NoArgFactory(TMethod method)
        {
            super(method);
        }

        public NoArgFactory()
        {
            super();
        }

        public final TElBuiltInGOST2001PublicKeyCrypto invoke()
        {
            Object result = invokeObjectFunc(new Object[0]);
            return (TElBuiltInGOST2001PublicKeyCrypto)result;
        }
    }

    /**
     * Like NoArgFactory, but passes a single boxed int argument.
     */
    private static final class IntFactory extends FpcBaseProcVarType
    {
        public IntFactory(Object instance, String methodName, Class<?> [] argTypes)
        {
            super(instance, methodName, argTypes);
        }

        public IntFactory(TMethod method)
        {
            super(method);
        }

        public IntFactory()
        {
            super();
        }

        public final TElBuiltInGOST2001PublicKeyCrypto invoke(int algorithm)
        {
            Object result = invokeObjectFunc(new Object[] {algorithm});
            return (TElBuiltInGOST2001PublicKeyCrypto)result;
        }
    }

    /**
     * Like NoArgFactory, but passes the byte[] algorithm as the single argument.
     */
    private static final class ByteArrayFactory extends FpcBaseProcVarType
    {
        public ByteArrayFactory(Object instance, String methodName, Class<?> [] argTypes)
        {
            super(instance, methodName, argTypes);
        }

        public ByteArrayFactory(TMethod method)
        {
            super(method);
        }

        public ByteArrayFactory()
        {
            super();
        }

        public final TElBuiltInGOST2001PublicKeyCrypto invoke(byte[] algorithm)
        {
            Object result = invokeObjectFunc(new Object[] {algorithm});
            return (TElBuiltInGOST2001PublicKeyCrypto)result;
        }
    }

}
