/*
 * Implements Ed25519 in plain, context and prehash forms, Ed448 in plain and prehash forms, and a
 * Goldilocks-curve signature scheme over raw byte arrays, together with key generation and
 * public-key derivation. Each public method first checks buffer lengths and throws
 * EElBasicCryptoError with one of the message strings below. It then hashes key, prefix and
 * message material with a TElHashFunction or a SHA3/SHAKE context and passes the resulting scalars
 * and points to SBEdMath for the curve arithmetic. Verify methods return false for malformed
 * points or scalars and for mismatches, but still throw on wrong lengths. Domain-separation
 * prefixes are filled once by the static initializer, and every call creates its own hash object
 * or context.
 */
package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBEdDSA
{
    /**
     * Ed25519 keys are 32 raw bytes, and a signature is 64 bytes: the 32-byte encoded point R
     * followed by the 32-byte scalar S, in the order ed25519_Sign writes them.
     */
    public static final byte SB_ED25519_RAW_KEY_LENGTH = 32;
    public static final byte SB_ED25519_SIGNATURE_LENGTH = 64;
    /**
     * Ed448 keys are 57 bytes and signatures are 114: a 57-byte point, a 56-byte scalar and one
     * trailing byte that the sign methods set to zero (57 + 56 + 1 = 114).
     */
    public static final byte SB_ED448_RAW_KEY_LENGTH = 57;
    public static final byte SB_ED448_SIGNATURE_LENGTH = 114;
    /**
     * Goldilocks values are 56 bytes. The 144-byte private key holds scalar, public key and
     * 32-byte seed end to end (56 + 56 + 32 = 144), and a 112-byte signature is a 56-byte point
     * encoding followed by a 56-byte scalar.
     */
    public static final byte SB_GOLDILOCKS_RAW_KEY_LENGTH = 56;
    public static final byte SB_GOLDILOCKS_PUBLIC_KEY_LENGTH = 56;
    public static final byte SB_GOLDILOCKS_PRIVATE_KEY_LENGTH = (byte)144;
    public static final byte SB_GOLDILOCKS_SIGNATURE_LENGTH = 112;


    /**
     * Domain-separation prefixes hashed ahead of the other inputs. They start empty and are filled
     * by the static initializer at the end of the class, which completes before any method here
     * can read them.
     */
    static TByteArrayConst SB_ED25519_CTX_SEED = new TByteArrayConst();
    static TByteArrayConst SB_ED25519_PH_SEED = new TByteArrayConst();
    static TByteArrayConst SB_ED448_SEED = new TByteArrayConst();
    static TByteArrayConst SB_ED448_PH_SEED = new TByteArrayConst();
    static TByteArrayConst SB_GOLDILOCKS_DERIVEPK_SEED = new TByteArrayConst();
    static TByteArrayConst SB_GOLDILOCKS_SIGNONCE_SEED = new TByteArrayConst();

    /**
     * Messages for the EElBasicCryptoError raised when a key, signature, hash or context length
     * fails its check, or when a stored Goldilocks scalar fails to deserialize.
     */
    final static String SEDDSABadKeyParamLength = "Bad key parameter length";
    final static String SEDDSABadPublicKeyParamLength = "Bad public key parameter length";
    final static String SEDDSABadSecretKeyParamLength = "Bad secret key parameter length";
    final static String SEDDSABadSignatureParamLength = "Bad signature parameter length";
    final static String SEDDSABadMessageHashLength = "Bad message hash length";
    final static String SEDDSABadContextParamLength = "Bad context parameter length";
    final static String SEDDSAInvalidSecretKey = "Invalid secret key";



    /**
     * Writes a deterministic Ed25519 signature into the first 64 bytes of signature. The private
     * key is hashed once. The clamped first 32 bytes of that digest are the secret scalar a, and
     * the last 32 bytes seed the nonce, so the same key and message always give the same
     * signature. publicKey is hashed into the challenge as given, so the caller supplies the key
     * that ed25519_DerivePublicFromPrivateKey produces for privateKey.
     */
    public static final void ed25519_Sign(byte[] msg, int msgOffset, int msgLen, byte[] publicKey, byte[] privateKey, byte[] signature)
    {
        byte[] h = new byte[0];
        TSBGroupElement25519_P3 R = new TSBGroupElement25519_P3();
        byte[] S = new byte[0];
        byte[] r = new byte[0];

        // A null array counts as length 0, so a null key fails this test with EElBasicCryptoError
        // rather than a NullPointerException.
        if ((((privateKey) != null ? privateKey.length : 0) != SB_ED25519_RAW_KEY_LENGTH) || (((publicKey) != null ? publicKey.length : 0) != SB_ED25519_RAW_KEY_LENGTH))
            throw new EElBasicCryptoError(SEDDSABadKeyParamLength);

        // A larger signature buffer is accepted; only bytes 0..63 are written.
        if (((signature) != null ? signature.length : 0) >= SB_ED25519_SIGNATURE_LENGTH)
        {
            // The algorithm identifier is passed through unchanged. The code reads digest bytes
            // 0..63, so the chosen function must yield at least 64 bytes.
            TElHashFunction def = new TElHashFunction(28934, (TElCustomCryptoProvider)null);
            try
            {
                def.update(privateKey);
                h = def.finish();
                // clamp the secret scalar
                h[0] = (byte)((h[0] & 0xff) & 248);
                // Worked clamp: with h[0] = 0xFF, the mask 248 gives 0xF8, clearing the low three
                // bits so the scalar is a multiple of 8. With h[31] = 0xFF, (0xFF & 63) | 64 gives
                // 0x7F, clearing the top bit and setting bit 254 (31 × 8 + 6).
                h[31] = (byte)((((h[31] & 0xff) & 63) | 64) & 0xff);
                // reset drops the key bytes already absorbed, so the nonce hash starts from an
                // empty state.
                def.reset();
                // The nonce input is the upper half of the key digest (bytes 32..63) followed by
                // the message slice.
                def.update(h, 32, 32);
                def.update(msg, msgOffset, msgLen);
                r = def.finish();
                // Reduces the 64-byte nonce digest in place to a scalar before it multiplies the
                // base point.
                SBEdMath.sc25519_Reduce(r);
                SBEdMath.ge25519_ScalarMultFixedBase(R, r);
                // Writes the 32-byte encoding of R = r·B into signature[0..31]. The challenge hash
                // reads those bytes back, so this step must come before it.
                SBEdMath.ge25519_P3_ToBytes(signature, R);
                def.reset();
                // The challenge input is R, then the public key, then the message; the verify
                // methods hash the same three pieces in this order.
                def.update(signature, 0, 32);
                def.update(publicKey, 0, 32);
                def.update(msg, msgOffset, msgLen);
                S = def.finish();
                SBEdMath.sc25519_Reduce(S);
                // Writes (challenge · a + r) into signature[32..63], with a taken from the clamped
                // h and r the reduced nonce.
                SBEdMath.sc25519_MulAdd(signature, 32, S, h, r);
            }
            finally
            {
                // freeAndNil receives def through a one-element array so it can replace the
                // reference. Running it in finally releases the hash object even when a step above
                // throws.
                Object[] defRef = new Object[]{def};
                SBUtils.freeAndNil(defRef);
                def = (TElHashFunction)defRef[0];
            }
        }
        else
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);
    }

    /**
     * Follows the same flow as ed25519_Sign, except that both the nonce hash and the challenge
     * hash are prefixed with the context prefix string, one length byte and the context bytes. The
     * context must be 1 to 255 bytes. A null or empty context is rejected here, unlike in
     * ed25519ph_Sign.
     */
    public static final void ed25519ctx_Sign(byte[] msg, int msgOffset, int msgLen, byte[] context, byte[] publicKey, byte[] privateKey, byte[] signature)
    {
        byte[] h = new byte[0];
        byte[] contextLen = new byte[0];
        byte[] r = new byte[0];
        byte[] S = new byte[0];
        TSBGroupElement25519_P3 R = new TSBGroupElement25519_P3();

        if ((((privateKey) != null ? privateKey.length : 0) != SB_ED25519_RAW_KEY_LENGTH) || (((publicKey) != null ? publicKey.length : 0) != SB_ED25519_RAW_KEY_LENGTH))
            throw new EElBasicCryptoError(SEDDSABadKeyParamLength);

        if (((context) != null ? context.length : 0) == 0 || ((context) != null ? context.length : 0) > 255)
            throw new EElBasicCryptoError(SEDDSABadContextParamLength);

        if (((signature) != null ? signature.length : 0) >= SB_ED25519_SIGNATURE_LENGTH)
        {
            TElHashFunction def = new TElHashFunction(28934, (TElCustomCryptoProvider)null);
            try
            {
                def.update(privateKey);
                h = def.finish();
                // clamp the secret scalar
                h[0] = (byte)((h[0] & 0xff) & 248);
                h[31] = (byte)((((h[31] & 0xff) & 63) | 64) & 0xff);
                def.reset();
                // Prefix order is fixed string, then length byte, then context. ed25519ctx_Verify
                // feeds the same order, so changing it would stop existing signatures from
                // verifying.
                def.update(TByteArrayConst.assign(SB_ED25519_CTX_SEED));
                // The context length was checked to be at most 255, so it fits in one byte: a
                // 10-byte context is hashed as 0x0A. contextLen is kept for the second hash.
                contextLen = SBUtils.getByteArrayFromByte((byte)(((context) != null ? context.length : 0) & 0xff));
                def.update(contextLen);
                def.update(context);
                def.update(h, 32, 32);
                def.update(msg, msgOffset, msgLen);
                r = def.finish();
                SBEdMath.sc25519_Reduce(r);
                SBEdMath.ge25519_ScalarMultFixedBase(R, r);
                SBEdMath.ge25519_P3_ToBytes(signature, R);
                def.reset();
                // The challenge hash repeats the same prefix before R, the public key and the
                // message.
                def.update(TByteArrayConst.assign(SB_ED25519_CTX_SEED));
                def.update(contextLen);
                def.update(context);
                def.update(signature, 0, 32);
                def.update(publicKey, 0, 32);
                def.update(msg, msgOffset, msgLen);
                S = def.finish();
                SBEdMath.sc25519_Reduce(S);
                SBEdMath.sc25519_MulAdd(signature, 32, S, h, r);
            }
            finally
            {
                Object[] defRef = new Object[]{def};
                SBUtils.freeAndNil(defRef);
                def = (TElHashFunction)defRef[0];
            }
        }
        else
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);
    }

    /**
     * Signs a digest of the message instead of the message itself. With preHashed false, the slice
     * is hashed first with the same function. With preHashed true, the slice must already be a
     * 64-byte digest. The context may be 0 to 255 bytes, and the prefix string ends in 1 instead
     * of 0, so these hashes begin differently from the context variant even for the same context.
     */
    public static final void ed25519ph_Sign(byte[] msg, int msgOffset, int msgLen, boolean preHashed, byte[] context, byte[] publicKey, byte[] privateKey, byte[] signature)
    {
        byte[] contextLen = new byte[0];
        byte[] h = new byte[0];
        byte[] r = new byte[0];
        byte[] S = new byte[0];
        byte[] hash = new byte[0];
        TSBGroupElement25519_P3 R = new TSBGroupElement25519_P3();

        if ((((privateKey) != null ? privateKey.length : 0) != SB_ED25519_RAW_KEY_LENGTH) || (((publicKey) != null ? publicKey.length : 0) != SB_ED25519_RAW_KEY_LENGTH))
            throw new EElBasicCryptoError(SEDDSABadKeyParamLength);

        // Only the upper bound is checked; a null or empty context yields a zero length byte.
        if (((context) != null ? context.length : 0) > 255)
            throw new EElBasicCryptoError(SEDDSABadContextParamLength);

        if (((signature) != null ? signature.length : 0) >= SB_ED25519_SIGNATURE_LENGTH)
        {
            TElHashFunction def = new TElHashFunction(28934, (TElCustomCryptoProvider)null);
            try
            {
                if (!preHashed)
                {
                    def.update(msg, msgOffset, msgLen);
                    hash = def.finish();
                    // reset is required because def is reused for the key hash right after.
                    def.reset();
                }
                else
                {
                    // A caller-supplied digest must be exactly 64 bytes; any other msgLen throws
                    // before the private key is hashed.
                    if (msgLen != 64)
                        throw new EElBasicCryptoError(SEDDSABadMessageHashLength);

                    // Copies the digest into its own array, so both branches leave hash holding
                    // the full digest that is passed whole to update below.
                    hash = (byte[])system.fpc_setlength_dynarr_generic(hash, new byte[msgLen], false, true);
                    SBUtils.sbMove(msg, msgOffset, hash, 0, msgLen);
                }

                def.update(privateKey);
                h = def.finish();
                // clamp the secret scalar
                h[0] = (byte)((h[0] & 0xff) & 248);
                h[31] = (byte)((((h[31] & 0xff) & 63) | 64) & 0xff);
                def.reset();
                def.update(TByteArrayConst.assign(SB_ED25519_PH_SEED));
                contextLen = SBUtils.getByteArrayFromByte((byte)(((context) != null ? context.length : 0) & 0xff));
                def.update(contextLen);
                def.update(context);
                def.update(h, 32, 32);
                // The digest takes the message's place in the nonce hash, and again in the
                // challenge hash below.
                def.update(hash);
                r = def.finish();
                SBEdMath.sc25519_Reduce(r);
                SBEdMath.ge25519_ScalarMultFixedBase(R, r);
                SBEdMath.ge25519_P3_ToBytes(signature, R);
                def.reset();
                def.update(TByteArrayConst.assign(SB_ED25519_PH_SEED));
                def.update(contextLen);
                def.update(context);
                def.update(signature, 0, 32);
                def.update(publicKey, 0, 32);
                def.update(hash);
                S = def.finish();
                SBEdMath.sc25519_Reduce(S);
                SBEdMath.sc25519_MulAdd(signature, 32, S, h, r);
            }
            finally
            {
                Object[] defRef = new Object[]{def};
                SBUtils.freeAndNil(defRef);
                def = (TElHashFunction)defRef[0];
            }
        }
        else
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);
    }

    /**
     * Checks a 64-byte Ed25519 signature over the message slice. It returns false for an invalid
     * signature and throws only when the public key or signature length is wrong. The length test
     * requires exactly 64 bytes, while ed25519_Sign accepts a larger buffer.
     */
    public static final boolean ed25519_Verify(byte[] msg, int msgOffset, int msgLen, byte[] publicKey, byte[] signature)
    {
        boolean result = false;
        byte[] h = new byte[0];
        byte[] checkR = new byte[0];
        byte[] S = new byte[0];
        TSBGroupElement25519_P3 A = new TSBGroupElement25519_P3();
        TSBGroupElement25519_P2 R = new TSBGroupElement25519_P2();


        if (((publicKey) != null ? publicKey.length : 0) != SB_ED25519_RAW_KEY_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadPublicKeyParamLength);

        if (((signature) != null ? signature.length : 0) != SB_ED25519_SIGNATURE_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);

        TElHashFunction def = new TElHashFunction(28934, (TElCustomCryptoProvider)null);
        try
        {
            // The mask 224 (0xE0) rejects any S whose last byte has one of its top three bits set,
            // so byte 63 must be at most 0x1F. A public key that fails to decode is also rejected.
            // Both cases return false before any hashing.
            if ((signature[63] & 0xff & 224) != 0 || !SBEdMath.ge25519_FromBytes_Negative_Vartime(A, publicKey))
                return result;

            // Despite its name, h receives the scalar half of the signature (bytes 32..63), while
            // S below holds the reduced challenge hash.
            h = (byte[])system.fpc_setlength_dynarr_generic(h, new byte[32], false, true);
            SBUtils.sbMove(signature, 32, h, 0, 32);
            // Rebuilds the challenge from R, the public key and the message in the order
            // ed25519_Sign used.
            def.update(signature, 0, 32);
            def.update(publicKey, 0, 32);
            def.update(msg, msgOffset, msgLen);
            S = def.finish();
            SBEdMath.sc25519_Reduce(S);

            // Combines the challenge scalar S with the decoded key A and the signature scalar h
            // with the base point, writing the resulting point into R.
            SBEdMath.ge25519_Double_ScalarMult_Vartime(R, S, A, h);

            // The recomputed point is encoded to 32 bytes, and the result is true only if it
            // equals signature[0..31] byte for byte.
            checkR = (byte[])system.fpc_setlength_dynarr_generic(checkR, new byte[32], false, true);
            SBEdMath.ge25519_ToBytes(checkR, R);
            result = SBUtils.compareMem(checkR, 0, signature, 0, 32);
        }
        finally
        {
            Object[] defRef = new Object[]{def};
            SBUtils.freeAndNil(defRef);
            def = (TElHashFunction)defRef[0];
        }
        return result;
    }

    /**
     * Verification counterpart of ed25519ctx_Sign. It runs the same checks as ed25519_Verify plus
     * the 1..255 context length check. The challenge hash starts with the context prefix, the
     * length byte and the context.
     */
    public static final boolean ed25519ctx_Verify(byte[] msg, int msgOffset, int msgLen, byte[] context, byte[] publicKey, byte[] signature)
    {
        boolean result = false;
        byte[] h = new byte[0];
        byte[] checkR = new byte[0];
        byte[] S = new byte[0];
        TSBGroupElement25519_P3 A = new TSBGroupElement25519_P3();
        TSBGroupElement25519_P2 R = new TSBGroupElement25519_P2();

        if (((publicKey) != null ? publicKey.length : 0) != SB_ED25519_RAW_KEY_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadPublicKeyParamLength);

        if (((signature) != null ? signature.length : 0) != SB_ED25519_SIGNATURE_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);

        if (((context) != null ? context.length : 0) == 0 || ((context) != null ? context.length : 0) > 255)
            throw new EElBasicCryptoError(SEDDSABadContextParamLength);

        TElHashFunction def = new TElHashFunction(28934, (TElCustomCryptoProvider)null);
        try
        {
            if ((signature[63] & 0xff & 224) != 0 || !SBEdMath.ge25519_FromBytes_Negative_Vartime(A, publicKey))
                return result;

            h = (byte[])system.fpc_setlength_dynarr_generic(h, new byte[32], false, true);
            SBUtils.sbMove(signature, 32, h, 0, 32);
            // The prefix must match what the signer hashed exactly. A different context gives a
            // different challenge and a false result.
            def.update(TByteArrayConst.assign(SB_ED25519_CTX_SEED));
            def.update((SBUtils.getByteArrayFromByte((byte)(((context) != null ? context.length : 0) & 0xff))));
            def.update(context);
            def.update(signature, 0, 32);
            def.update(publicKey, 0, 32);
            def.update(msg, msgOffset, msgLen);
            S = def.finish();
            SBEdMath.sc25519_Reduce(S);

            SBEdMath.ge25519_Double_ScalarMult_Vartime(R, S, A, h);

            checkR = (byte[])system.fpc_setlength_dynarr_generic(checkR, new byte[32], false, true);
            SBEdMath.ge25519_ToBytes(checkR, R);
            result = SBUtils.compareMem(checkR, 0, signature, 0, 32);
        }
        finally
        {
            Object[] defRef = new Object[]{def};
            SBUtils.freeAndNil(defRef);
            def = (TElHashFunction)defRef[0];
        }
        return result;
    }

    /**
     * Verification counterpart of ed25519ph_Sign. The scalar-range and key-decoding checks run
     * before the message is touched, so a malformed signature returns false early. A prehashed
     * input whose length is not 64 still throws.
     */
    public static final boolean ed25519ph_Verify(byte[] msg, int msgOffset, int msgLen, boolean prehashed, byte[] context, byte[] publicKey, byte[] signature)
    {
        boolean result = false;
        byte[] h = new byte[0];
        byte[] hash = new byte[0];
        byte[] checkR = new byte[0];
        byte[] S = new byte[0];
        TSBGroupElement25519_P3 A = new TSBGroupElement25519_P3();
        TSBGroupElement25519_P2 R = new TSBGroupElement25519_P2();

        if (((publicKey) != null ? publicKey.length : 0) != SB_ED25519_RAW_KEY_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadPublicKeyParamLength);

        if (((signature) != null ? signature.length : 0) != SB_ED25519_SIGNATURE_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);

        if (((context) != null ? context.length : 0) > 255)
            throw new EElBasicCryptoError(SEDDSABadContextParamLength);

        TElHashFunction def = new TElHashFunction(28934, (TElCustomCryptoProvider)null);
        try
        {
            if ((signature[63] & 0xff & 224) != 0 || !SBEdMath.ge25519_FromBytes_Negative_Vartime(A, publicKey))
                return result;

            if (!prehashed)
            {
                def.update(msg, msgOffset, msgLen);
                hash = def.finish();
                def.reset();
            }
            else
            {
                if (msgLen != 64)
                    throw new EElBasicCryptoError(SEDDSABadMessageHashLength);

                hash = (byte[])system.fpc_setlength_dynarr_generic(hash, new byte[msgLen], false, true);
                SBUtils.sbMove(msg, msgOffset, hash, 0, msgLen);
            }

            h = (byte[])system.fpc_setlength_dynarr_generic(h, new byte[32], false, true);
            SBUtils.sbMove(signature, 32, h, 0, 32);
            // The prefix ends in 1, matching ed25519ph_Sign, and the digest stands in for the
            // message in the challenge.
            def.update(TByteArrayConst.assign(SB_ED25519_PH_SEED));
            def.update((SBUtils.getByteArrayFromByte((byte)(((context) != null ? context.length : 0) & 0xff))));
            def.update(context);
            def.update(signature, 0, 32);
            def.update(publicKey, 0, 32);
            def.update(hash);
            S = def.finish();
            SBEdMath.sc25519_Reduce(S);

            SBEdMath.ge25519_Double_ScalarMult_Vartime(R, S, A, h);

            checkR = (byte[])system.fpc_setlength_dynarr_generic(checkR, new byte[32], false, true);
            SBEdMath.ge25519_ToBytes(checkR, R);
            result = SBUtils.compareMem(checkR, 0, signature, 0, 32);
        }
        finally
        {
            Object[] defRef = new Object[]{def};
            SBUtils.freeAndNil(defRef);
            def = (TElHashFunction)defRef[0];
        }
        return result;
    }

    /**
     * Fills publicRaw with the 32-byte encoding of a·B. Here a is the clamped first half of the
     * private key's digest, the same scalar ed25519_Sign derives, so keys made here fit signatures
     * made there. Both buffers must be exactly 32 bytes.
     */
    public static final void ed25519_DerivePublicFromPrivateKey(byte[] privateRaw, byte[] publicRaw)
    {
        byte[] t = new byte[0];
        TSBGroupElement25519_P3 A = new TSBGroupElement25519_P3();


        if ((((privateRaw) != null ? privateRaw.length : 0) != SB_ED25519_RAW_KEY_LENGTH) || (((publicRaw) != null ? publicRaw.length : 0) != SB_ED25519_RAW_KEY_LENGTH))
            throw new EElBasicCryptoError(SEDDSABadKeyParamLength);

        TElHashFunction def = new TElHashFunction(28934, (TElCustomCryptoProvider)null);
        try
        {
            def.update(privateRaw);
            t = def.finish();
            // clamp the secret scalar
            t[0] = (byte)((t[0] & 0xff) & 248);
            // Same clamp as in the sign methods: byte 0 loses its low three bits, and byte 31 has
            // its top bit cleared and bit 6 set.
            t[31] = (byte)((((t[31] & 0xff) & 63) | 64) & 0xff);


            SBEdMath.ge25519_ScalarMultFixedBase(A, t);
            SBEdMath.ge25519_P3_ToBytes(publicRaw, A);
        }
        finally
        {
            Object[] defRef = new Object[]{def};
            SBUtils.freeAndNil(defRef);
            def = (TElHashFunction)defRef[0];
        }
    }

    /**
     * Fills privateRaw with 32 bytes from SBRandom and then derives publicRaw from them. Both
     * lengths are checked before anything is written, so a bad publicRaw leaves privateRaw
     * untouched.
     */
    public static final void ed25519_GenerateKeys(byte[] publicRaw, byte[] privateRaw)
    {
        if ((((privateRaw) != null ? privateRaw.length : 0) != SB_ED25519_RAW_KEY_LENGTH) || (((publicRaw) != null ? publicRaw.length : 0) != SB_ED25519_RAW_KEY_LENGTH))
            throw new EElBasicCryptoError(SEDDSABadKeyParamLength);

        SBRandom.sbRndGenerate(privateRaw, 0, 32);
        ed25519_DerivePublicFromPrivateKey(privateRaw, publicRaw);
    }

    /**
     * Writes a deterministic Ed448 signature using SHAKE output into a buffer of exactly 114
     * bytes. The private key is expanded to 114 bytes. The clamped leading part becomes the secret
     * scalar, and bytes 57..113 seed the nonce. The context may be 0 to 255 bytes.
     */
    public static final void ed448_Sign(byte[] msg, int msgOffset, int msgLen, byte[] context, byte[] publicKey, byte[] privateKey, byte[] signature)
    {
        TSHA3Context hash = new TSHA3Context();

        byte[] contextLen = new byte[0];
        byte[] hashResult = new byte[0];
        byte[] r = new byte[0];

        int[] rScalar_Space = new int[0];
        int[] rScalar = new int[0];
        TSBGroupElement448_Extensible R = new TSBGroupElement448_Extensible();
        int[] kScalar_Space = new int[0];
        int[] kScalar = new int[0];
        int[] sScalar_Space = new int[0];
        int[] sScalar = new int[0];
        byte[] sBytes = new byte[0];
        byte[] s = new byte[0];

        if ((((privateKey) != null ? privateKey.length : 0) != SB_ED448_RAW_KEY_LENGTH) || (((publicKey) != null ? publicKey.length : 0) != SB_ED448_RAW_KEY_LENGTH))
            throw new EElBasicCryptoError(SEDDSABadKeyParamLength);

        if (((context) != null ? context.length : 0) > 255)
            throw new EElBasicCryptoError(SEDDSABadContextParamLength);

        if (((signature) != null ? signature.length : 0) != SB_ED448_SIGNATURE_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);

        // The same context object serves the key expansion, the nonce hash and the challenge hash
        // in turn, each restarted by initializeSHA3.
        SBSHA3.initializeSHA3(hash, 32);
        SBSHA3.hashSHA3(hash, privateKey, 0, 57);
        // Squeezes 114 bytes: the first 57 for the scalar part and the 57 read from offset 57 as
        // the nonce seed.
        r = SBSHA3.finalizeSHAKE(hash, 114);

        // clamp the secret scalar
        r[0] = (byte)((r[0] & 0xff) & 252);
        // Worked clamp: r[0] = 0xFF masked with 252 gives 0xFC, clearing the low two bits so the
        // scalar is a multiple of 4. OR with 128 sets the top bit of byte 55, which is bit 447 (55
        // × 8 + 7).
        r[55] = (byte)((r[55] & 0xff) | 128);

        // Scalars are held in 14 ints (14 × 32 = 448 bits). The one-element array wrapper lets the
        // callee hand back the array it filled, which is read back into the local.
        kScalar_Space = (int[])system.fpc_setlength_dynarr_generic(kScalar_Space, new int[14], false, true);

        kScalar = kScalar_Space;
        int[][] kScalarRef = new int[][]{kScalar};
        // Loads the clamped key scalar from r without reduction, unlike the hash outputs below,
        // which go through the reducing variant.
        SBEdMath.sc448_BarrettDeserialize(kScalarRef, r);
        kScalar = kScalarRef[0];

        SBSHA3.initializeSHA3(hash, 32);

        // The nonce input is the prefix string, the context length byte, the context, the seed
        // r[57..113] and then the message slice.
        SBSHA3.hashSHA3(hash, TByteArrayConst.assign(SB_ED448_SEED), 0, (SB_ED448_SEED).length());
        contextLen = SBUtils.getByteArrayFromByte((byte)(((context) != null ? context.length : 0) & 0xff));
        SBSHA3.hashSHA3(hash, contextLen, 0, (contextLen) != null ? contextLen.length : 0);
        SBSHA3.hashSHA3(hash, context, 0, (context) != null ? context.length : 0);
        SBSHA3.hashSHA3(hash, r, 57, 57);
        SBSHA3.hashSHA3(hash, msg, msgOffset, msgLen);
        hashResult = SBSHA3.finalizeSHAKE(hash, 114);

        rScalar_Space = (int[])system.fpc_setlength_dynarr_generic(rScalar_Space, new int[14], false, true);
        rScalar = rScalar_Space;
        int[][] rScalarRef = new int[][]{rScalar};
        // Reduces the full 114-byte SHAKE output into the nonce scalar before it multiplies the
        // base point.
        SBEdMath.sc448_BarrettDeserializeAndReduce(rScalarRef, hashResult, (hashResult) != null ? hashResult.length : 0);
        rScalar = rScalarRef[0];


        SBEdMath.ge448_ScalarMultFixedBase(R, rScalar, TElFixedBaseTable448.getInstance());
        // Writes the 57-byte encoding of R into signature[0..56]. The challenge hash reads it
        // back, so this step must come first.
        SBEdMath.ge448_Extensible_ToBytes(signature, R);

        SBSHA3.initializeSHA3(hash, 32);
        SBSHA3.hashSHA3(hash, TByteArrayConst.assign(SB_ED448_SEED), 0, (SB_ED448_SEED).length());
        SBSHA3.hashSHA3(hash, contextLen, 0, (contextLen) != null ? contextLen.length : 0);
        SBSHA3.hashSHA3(hash, context, 0, (context) != null ? context.length : 0);
        // The challenge input is the same prefix, then R, the public key and the message.
        SBSHA3.hashSHA3(hash, signature, 0, 57);
        SBSHA3.hashSHA3(hash, publicKey, 0, 57);
        SBSHA3.hashSHA3(hash, msg, msgOffset, msgLen);
        hashResult = SBSHA3.finalizeSHAKE(hash, 114);

        sScalar_Space = (int[])system.fpc_setlength_dynarr_generic(sScalar_Space, new int[14], false, true);
        sScalar = sScalar_Space;
        int[][] sScalarRef = new int[][]{sScalar};
        SBEdMath.sc448_BarrettDeserializeAndReduce(sScalarRef, hashResult, (hashResult) != null ? hashResult.length : 0);
        sScalar = sScalarRef[0];

        // accumulate sScalar * kScalar onto rScalar
        int[][] resultRef = new int[][]{rScalar};
        SBEdMath.sc448_BarrettMulOrMac(resultRef, 14, sScalar, 14, kScalar, 14, -1);
        rScalar = resultRef[0];



        sBytes = (byte[])system.fpc_setlength_dynarr_generic(sBytes, new byte[56], false, true);

        byte[][] sRef = new byte[][]{sBytes};
        SBEdMath.sc448_BarrettSerialize(sRef, rScalar, 56);
        s = sRef[0];
        // The 56-byte serialized scalar fills signature[57..112], and byte 113 is set to zero,
        // which is the value both Ed448 verify methods require.
        SBUtils.sbMove(s, 0, signature, 57, 56);
        signature[113] = 0;
    }

    /**
     * Ed448 over a 64-byte SHAKE digest of the message instead of the message, using the prefix
     * that ends in 1. With preHashed false, the slice is digested here. With preHashed true, msg
     * must already hold that 64-byte digest. Key expansion, clamping and output layout are the
     * same as in ed448_Sign.
     */
    public static final void ed448ph_Sign(byte[] msg, int msgOffset, int msgLen, boolean preHashed, byte[] context, byte[] publicKey,
            byte[] privateKey, byte[] signature)
    {
        TSHA3Context hash = new TSHA3Context();

        byte[] contextLen = new byte[0];
        byte[] prehash = new byte[0];

        byte[] hashResult = new byte[0];
        byte[] r = new byte[0];
        int[] rScalar_Space = new int[0];
        int[] rScalar = new int[0];
        TSBGroupElement448_Extensible R = new TSBGroupElement448_Extensible();
        int[] kScalar_Space = new int[0];
        int[] kScalar = new int[0];
        int[] sScalar_Space = new int[0];
        int[] sScalar = new int[0];
        byte[] sBytes = new byte[0];

        if ((((privateKey) != null ? privateKey.length : 0) != SB_ED448_RAW_KEY_LENGTH) || (((publicKey) != null ? publicKey.length : 0) != SB_ED448_RAW_KEY_LENGTH))
            throw new EElBasicCryptoError(SEDDSABadKeyParamLength);

        if (((context) != null ? context.length : 0) > 255)
            throw new EElBasicCryptoError(SEDDSABadContextParamLength);

        if (((signature) != null ? signature.length : 0) != SB_ED448_SIGNATURE_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);

        if (!preHashed)
        {
            SBSHA3.initializeSHA3(hash, 32);
            SBSHA3.hashSHA3(hash, msg, msgOffset, msgLen);
            // Squeezes a 64-byte digest, the same length the preHashed branch demands.
            prehash = SBSHA3.finalizeSHAKE(hash, 64);
        }
        else
        {
            if (msgLen != 64)
                throw new EElBasicCryptoError(SEDDSABadMessageHashLength);

            prehash = (byte[])system.fpc_setlength_dynarr_generic(prehash, new byte[msgLen], false, true);
            SBUtils.sbMove(msg, msgOffset, prehash, 0, msgLen);
        }

        // The context is restarted before the key is expanded, so nothing from the message digest
        // carries into it.
        SBSHA3.initializeSHA3(hash, 32);
        SBSHA3.hashSHA3(hash, privateKey, 0, 57);
        r = SBSHA3.finalizeSHAKE(hash, 114);

        // clamp the secret scalar
        r[0] = (byte)((r[0] & 0xff) & 252);
        r[55] = (byte)((r[55] & 0xff) | 128);
        kScalar_Space = (int[])system.fpc_setlength_dynarr_generic(kScalar_Space, new int[14], false, true);
        kScalar = kScalar_Space;
        int[][] kScalarRef = new int[][]{kScalar};
        SBEdMath.sc448_BarrettDeserialize(kScalarRef, r);
        kScalar = kScalarRef[0];

        SBSHA3.initializeSHA3(hash, 32);

        SBSHA3.hashSHA3(hash, TByteArrayConst.assign(SB_ED448_PH_SEED), 0, (SB_ED448_PH_SEED).length());
        contextLen = SBUtils.getByteArrayFromByte((byte)(((context) != null ? context.length : 0) & 0xff));
        SBSHA3.hashSHA3(hash, contextLen, 0, (contextLen) != null ? contextLen.length : 0);
        SBSHA3.hashSHA3(hash, context, 0, (context) != null ? context.length : 0);
        SBSHA3.hashSHA3(hash, r, 57, 57);

        // The digest takes the message's place in the nonce hash and in the challenge hash.
        SBSHA3.hashSHA3(hash, prehash, 0, (prehash) != null ? prehash.length : 0);
        hashResult = SBSHA3.finalizeSHAKE(hash, 114);

        rScalar_Space = (int[])system.fpc_setlength_dynarr_generic(rScalar_Space, new int[14], false, true);
        rScalar = rScalar_Space;
        int[][] rScalarRef = new int[][]{rScalar};
        SBEdMath.sc448_BarrettDeserializeAndReduce(rScalarRef, hashResult, (hashResult) != null ? hashResult.length : 0);
        rScalar = rScalarRef[0];


        SBEdMath.ge448_ScalarMultFixedBase(R, rScalar, TElFixedBaseTable448.getInstance());
        SBEdMath.ge448_Extensible_ToBytes(signature, R);

        SBSHA3.initializeSHA3(hash, 32);

        SBSHA3.hashSHA3(hash, TByteArrayConst.assign(SB_ED448_PH_SEED), 0, (SB_ED448_PH_SEED).length());
        SBSHA3.hashSHA3(hash, contextLen, 0, (contextLen) != null ? contextLen.length : 0);
        SBSHA3.hashSHA3(hash, context, 0, (context) != null ? context.length : 0);
        SBSHA3.hashSHA3(hash, signature, 0, 57);
        SBSHA3.hashSHA3(hash, publicKey, 0, 57);
        SBSHA3.hashSHA3(hash, prehash, 0, (prehash) != null ? prehash.length : 0);
        hashResult = SBSHA3.finalizeSHAKE(hash, 114);

        sScalar_Space = (int[])system.fpc_setlength_dynarr_generic(sScalar_Space, new int[14], false, true);
        sScalar = sScalar_Space;
        int[][] sScalarRef = new int[][]{sScalar};
        SBEdMath.sc448_BarrettDeserializeAndReduce(sScalarRef, hashResult, (hashResult) != null ? hashResult.length : 0);
        sScalar = sScalarRef[0];

        // accumulate sScalar * kScalar onto rScalar
        int[][] resultRef = new int[][]{rScalar};
        SBEdMath.sc448_BarrettMulOrMac(resultRef, 14, sScalar, 14, kScalar, 14, -1);
        rScalar = resultRef[0];

        sBytes = (byte[])system.fpc_setlength_dynarr_generic(sBytes, new byte[56], false, true);

        byte[][] sRef = new byte[][]{sBytes};
        SBEdMath.sc448_BarrettSerialize(sRef, rScalar, 56);
        sBytes = sRef[0];
        SBUtils.sbMove(sBytes, 0, signature, 57, 56);
        signature[113] = 0;
    }

    /**
     * Checks an Ed448 signature. It throws on a wrong key, signature or context length. It returns
     * false when byte 113 is not zero, when the key or R fails to decode, or when the scalar half
     * fails to deserialize. Otherwise it rebuilds the challenge and compares the two sides of the
     * signature equation.
     */
    public static final boolean ed448_Verify(byte[] msg, int msgOffset, int msgLen, byte[] context, byte[] publicKey, byte[] signature)
    {
        boolean result = false;
        byte[] contextLen = new byte[0];
        TSHA3Context hash = new TSHA3Context();
        byte[] hashResult = new byte[0];

        int[] hScalar_Space = new int[0];
        int[] hScalar = new int[0];
        int[] sScalar_Space = new int[0];
        int[] sScalar = new int[0];
        int[] rScalar_Space = new int[0];
        int[] rScalar = new int[0];
        byte[] rBytes = new byte[0];
        TSBGroupElement448_TwistedExtensible tA = new TSBGroupElement448_TwistedExtensible();
        TSBGroupElement448_TwistedExtensible tR = new TSBGroupElement448_TwistedExtensible();
        TSBGroupElement448_TwistedExtensible tSB = new TSBGroupElement448_TwistedExtensible();
        TSBGroupElement448_TwistedProjectiveNiels tRN = new TSBGroupElement448_TwistedProjectiveNiels();
        TSBGroupElement448_Extensible nA = new TSBGroupElement448_Extensible();
        TSBGroupElement448_Extensible nR = new TSBGroupElement448_Extensible();

        if (((publicKey) != null ? publicKey.length : 0) != SB_ED448_RAW_KEY_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadPublicKeyParamLength);

        if (((signature) != null ? signature.length : 0) != SB_ED448_SIGNATURE_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);

        if (((context) != null ? context.length : 0) > 255)
            throw new EElBasicCryptoError(SEDDSABadContextParamLength);

        // Decodes the public key into nA and the signature's leading point into nR. Any failure,
        // or a nonzero last byte, returns false before hashing.
        if ((signature[113] & 0xff) != 0 || !SBEdMath.ge448_Extensible_FromBytes(nA, publicKey) || !SBEdMath.ge448_Extensible_FromBytes(nR, signature))
            return result;

        // Despite its name, rBytes holds the scalar half: signature bytes 57..113, 57 bytes in
        // all, including the zero byte 113.
        rBytes = (byte[])system.fpc_setlength_dynarr_generic(rBytes, new byte[57], false, true);
        SBUtils.sbMove(signature, 57, rBytes, 0, 57);

        sScalar_Space = (int[])system.fpc_setlength_dynarr_generic(sScalar_Space, new int[14], false, true);
        sScalar = sScalar_Space;
        int[][] sScalarRef = new int[][]{sScalar};
        int deserialized = SBEdMath.sc448_BarrettDeserialize(sScalarRef, rBytes);
        sScalar = sScalarRef[0];
        // A zero return from the deserializer rejects the signature without further work.
        if (deserialized == 0)
            return result;

        // Rebuilds the challenge exactly as ed448_Sign did: prefix, length byte, context, R,
        // public key and message.
        SBSHA3.initializeSHA3(hash, 32);
        SBSHA3.hashSHA3(hash, TByteArrayConst.assign(SB_ED448_SEED), 0, (SB_ED448_SEED).length());
        contextLen = SBUtils.getByteArrayFromByte((byte)(((context) != null ? context.length : 0) & 0xff));
        SBSHA3.hashSHA3(hash, contextLen, 0, (contextLen) != null ? contextLen.length : 0);
        SBSHA3.hashSHA3(hash, context, 0, (context) != null ? context.length : 0);
        SBSHA3.hashSHA3(hash, signature, 0, 57);
        SBSHA3.hashSHA3(hash, publicKey, 0, 57);
        SBSHA3.hashSHA3(hash, msg, msgOffset, msgLen);
        hashResult = SBSHA3.finalizeSHAKE(hash, 114);

        hScalar_Space = (int[])system.fpc_setlength_dynarr_generic(hScalar_Space, new int[14], false, true);
        hScalar = hScalar_Space;
        int[][] hScalarRef = new int[][]{hScalar};
        SBEdMath.sc448_BarrettDeserializeAndReduce(hScalarRef, hashResult, (hashResult) != null ? hashResult.length : 0);
        hScalar = hScalarRef[0];

        rScalar_Space = (int[])system.fpc_setlength_dynarr_generic(rScalar_Space, new int[14], false, true);
        rScalar = rScalar_Space;
        int[][] rScalarRef = new int[][]{rScalar};
        SBEdMath.sc448_BarrettDeserialize(rScalarRef, signature);
        rScalar = rScalarRef[0];


        // Computes s·B in twisted form from the shared fixed-base table, using all 448 scalar
        // bits.
        SBEdMath.ge448_ScalarMultTwistedFixedBase(tSB, sScalar, 448, TElFixedBaseTable448.getInstance());


        // Twists the decoded key and multiplies it by the challenge. R, converted to projective
        // Niels form, is then added to give h·A + R.
        SBEdMath.ge448_TwistEven(tA, nA);
        SBEdMath.ge448_ScalarMultTwisted(tA, hScalar);


        SBEdMath.ge448_TwistEven(tR, nR);
        SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(tRN, tR);
        SBEdMath.ge448_AddTwistedPNielsToTwistedExtensible(tA, tRN);


        // Both sides are doubled before the equality test, and the result is true only when the
        // doubled points match.
        SBEdMath.ge448_DoubleTwistedExtensible(tSB);
        SBEdMath.ge448_DoubleTwistedExtensible(tA);
        result = SBEdMath.ge448_EqualTwistedExtensible(tA, tSB);
        return result;
    }

    /**
     * Prehash counterpart of ed448_Verify. The signature checks run first. The message is then
     * either digested to 64 bytes with SHAKE, or taken as that digest when preHashed is true, in
     * which case it must be 64 bytes. That digest replaces the message in the challenge, under the
     * prefix ending in 1.
     */
    public static final boolean ed448ph_Verify(byte[] msg, int msgOffset, int msgLen, boolean preHashed, byte[] context, byte[] publicKey,  byte[] signature)
    {
        boolean result = false;

        byte[] contextLen = new byte[0];
        TSHA3Context hash = new TSHA3Context();
        byte[] hashResult = new byte[0];

        byte[] hash_Scalar = new byte[0];
        int[] hScalar_Space = new int[0];
        int[] hScalar = new int[0];
        int[] sScalar_Space = new int[0];
        int[] sScalar = new int[0];
        int[] rScalar_Space = new int[0];
        int[] rScalar = new int[0];
        byte[] rBytes = new byte[0];
        TSBGroupElement448_TwistedExtensible tA = new TSBGroupElement448_TwistedExtensible();
        TSBGroupElement448_TwistedExtensible tR = new TSBGroupElement448_TwistedExtensible();
        TSBGroupElement448_TwistedExtensible tSB = new TSBGroupElement448_TwistedExtensible();
        TSBGroupElement448_TwistedProjectiveNiels tRN = new TSBGroupElement448_TwistedProjectiveNiels();
        TSBGroupElement448_Extensible nA = new TSBGroupElement448_Extensible();
        TSBGroupElement448_Extensible nR = new TSBGroupElement448_Extensible();

        if (((publicKey) != null ? publicKey.length : 0) != SB_ED448_RAW_KEY_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadPublicKeyParamLength);
        if (((signature) != null ? signature.length : 0) != SB_ED448_SIGNATURE_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);
        if (((context) != null ? context.length : 0) > 255)
            throw new EElBasicCryptoError(SEDDSABadContextParamLength);

        if ((signature[113] & 0xff) != 0 || !SBEdMath.ge448_Extensible_FromBytes(nA, publicKey) || !SBEdMath.ge448_Extensible_FromBytes(nR, signature))
            return result;

        rBytes = (byte[])system.fpc_setlength_dynarr_generic(rBytes, new byte[57], false, true);
        SBUtils.sbMove(signature, 57, rBytes, 0, 57);

        sScalar_Space = (int[])system.fpc_setlength_dynarr_generic(sScalar_Space, new int[14], false, true);
        sScalar = sScalar_Space;
        int[][] sScalarRef = new int[][]{sScalar};
        int deserialized = SBEdMath.sc448_BarrettDeserialize(sScalarRef, rBytes);
        sScalar = sScalarRef[0];
        if (deserialized == 0)
            return result;

        if (!preHashed)
        {
            // The context is restarted here for the digest and restarted again below for the
            // challenge, so the two hashes stay separate.
            SBSHA3.initializeSHA3(hash, 32);
            SBSHA3.hashSHA3(hash, msg, msgOffset, msgLen);
            hash_Scalar = SBSHA3.finalizeSHAKE(hash, 64);
        }
        else
        {
            if (msgLen != 64)
                throw new EElBasicCryptoError(SEDDSABadMessageHashLength);
            hash_Scalar = (byte[])system.fpc_setlength_dynarr_generic(hash_Scalar, new byte[msgLen], false, true);
            SBUtils.sbMove(msg, msgOffset, hash_Scalar, 0, msgLen);
        }

        SBSHA3.initializeSHA3(hash, 32);

        SBSHA3.hashSHA3(hash, TByteArrayConst.assign(SB_ED448_PH_SEED), 0, (SB_ED448_PH_SEED).length());
        contextLen = SBUtils.getByteArrayFromByte((byte)(((context) != null ? context.length : 0) & 0xff));
        SBSHA3.hashSHA3(hash, contextLen, 0, (contextLen) != null ? contextLen.length : 0);
        SBSHA3.hashSHA3(hash, context, 0, (context) != null ? context.length : 0);
        SBSHA3.hashSHA3(hash, signature, 0, 57);
        SBSHA3.hashSHA3(hash, publicKey, 0, 57);

        SBSHA3.hashSHA3(hash, hash_Scalar, 0, (hash_Scalar) != null ? hash_Scalar.length : 0);
        hashResult = SBSHA3.finalizeSHAKE(hash, 114);

        hScalar_Space = (int[])system.fpc_setlength_dynarr_generic(hScalar_Space, new int[14], false, true);
        hScalar = hScalar_Space;
        int[][] hScalarRef = new int[][]{hScalar};
        SBEdMath.sc448_BarrettDeserializeAndReduce(hScalarRef, hashResult, (hashResult) != null ? hashResult.length : 0);
        hScalar = hScalarRef[0];

        rScalar_Space = (int[])system.fpc_setlength_dynarr_generic(rScalar_Space, new int[14], false, true);
        rScalar = rScalar_Space;
        int[][] rScalarRef = new int[][]{rScalar};
        SBEdMath.sc448_BarrettDeserialize(rScalarRef, signature);
        rScalar = rScalarRef[0];

        SBEdMath.ge448_ScalarMultTwistedFixedBase(tSB, sScalar, 448, TElFixedBaseTable448.getInstance());

        SBEdMath.ge448_TwistEven(tA, nA);
        SBEdMath.ge448_ScalarMultTwisted(tA, hScalar);

        SBEdMath.ge448_TwistEven(tR, nR);
        SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(tRN, tR);
        SBEdMath.ge448_AddTwistedPNielsToTwistedExtensible(tA, tRN);

        SBEdMath.ge448_DoubleTwistedExtensible(tSB);
        SBEdMath.ge448_DoubleTwistedExtensible(tA);
        result = SBEdMath.ge448_EqualTwistedExtensible(tA, tSB);
        return result;
    }

    /**
     * Fills publicRaw with the 57-byte encoding of the secret scalar times the base point. The
     * scalar comes from the same SHAKE expansion and clamp that ed448_Sign uses, so the result is
     * the public key that method expects. Both buffers must be exactly 57 bytes.
     */
    public static final void ed448_DerivePublicFromPrivateKey(byte[] privateRaw, byte[] publicRaw)
    {
        TSHA3Context hash = new TSHA3Context();
        byte[] t = new byte[0];

        int[] sScalar_Space = new int[0];
        int[] sScalar = new int[0];
        TSBGroupElement448_Extensible A = new TSBGroupElement448_Extensible();


        if ((((privateRaw) != null ? privateRaw.length : 0) != SB_ED448_RAW_KEY_LENGTH) || (((publicRaw) != null ? publicRaw.length : 0) != SB_ED448_RAW_KEY_LENGTH))
            throw new EElBasicCryptoError(SEDDSABadKeyParamLength);

        SBSHA3.initializeSHA3(hash, 32);
        SBSHA3.hashSHA3(hash, privateRaw, 0, 57);
        t = SBSHA3.finalizeSHAKE(hash, 114);


        // clamp the secret scalar
        t[0] = (byte)((t[0] & 0xff) & 252);
        // Same clamp as in the Ed448 sign methods: the low two bits of byte 0 are cleared and the
        // top bit of byte 55 is set.
        t[55] = (byte)((t[55] & 0xff) | 128);

        sScalar_Space = (int[])system.fpc_setlength_dynarr_generic(sScalar_Space, new int[14], false, true);
        sScalar = sScalar_Space;

        int[][] sScalarRef = new int[][]{sScalar};
        SBEdMath.sc448_BarrettDeserialize(sScalarRef, t);
        sScalar = sScalarRef[0];


        SBEdMath.ge448_ScalarMultFixedBase(A, sScalar, TElFixedBaseTable448.getInstance());
        SBEdMath.ge448_Extensible_ToBytes(publicRaw, A);
    }

    /**
     * Fills privateRaw with 57 random bytes and derives publicRaw from them. Both lengths are
     * checked before anything is written.
     */
    public static final void ed448_GenerateKeys(byte[] publicRaw, byte[] privateRaw)
    {
        if ((((privateRaw) != null ? privateRaw.length : 0) != SB_ED448_RAW_KEY_LENGTH) || (((publicRaw) != null ? publicRaw.length : 0) != SB_ED448_RAW_KEY_LENGTH))
            throw new EElBasicCryptoError(SEDDSABadKeyParamLength);

        SBRandom.sbRndGenerate(privateRaw, 0, 57);
        ed448_DerivePublicFromPrivateKey(privateRaw, publicRaw);
    }

    /**
     * Builds the 144-byte Goldilocks private key from a 32-byte seed. The seed goes to bytes
     * 112..143. The scalar reduced from the hash of the derivepk prefix and the seed goes to bytes
     * 0..55. The public key encoding goes to bytes 56..111. goldilocks_Sign reads the stored seed
     * for nonces, and goldilocks_GetPublicKeyFromPrivateKey copies the stored public key without
     * any arithmetic.
     */
    public static final void goldilocks_DerivePrivateKey(byte[] keySeed, byte[] privateKey)
    {
        byte[] t = new byte[0];
        int[] scalar_Space = new int[0];
        int[] scalar = new int[0];

        TSBGroupElement448_TwistedExtensible s = new TSBGroupElement448_TwistedExtensible();
        int[] s_encoded = new int[16];
        byte[] s_encodedBytes = new byte[0];



        // These sizes are literals matching the layout: a 32-byte seed and a 144-byte key.
        if ((((keySeed) != null ? keySeed.length : 0) != 32) || (((privateKey) != null ? privateKey.length : 0) != 144))
            throw new EElBasicCryptoError(SEDDSABadKeyParamLength);

        // private key layout: scalar (56) | public key (56) | seed (32)
        SBUtils.sbMove(keySeed, 0, privateKey, SB_GOLDILOCKS_RAW_KEY_LENGTH * 2, 32);

        TElHashFunction def = new TElHashFunction(28934, (TElCustomCryptoProvider)null);
        try
        {
            // The derivepk prefix keeps this hash apart from the nonce hash in goldilocks_Sign,
            // which starts with the signonce prefix instead.
            def.update(TByteArrayConst.assign(SB_GOLDILOCKS_DERIVEPK_SEED));
            def.update(keySeed);
            t = def.finish();



            scalar_Space = (int[])system.fpc_setlength_dynarr_generic(scalar_Space, new int[14], false, true);
            scalar = scalar_Space;
            int[][] scalarRef = new int[][]{scalar};
            // Reduces the whole digest into a 14-int scalar, which is then both stored and used
            // for the public key.
            SBEdMath.sc448_BarrettDeserializeAndReduce(scalarRef, t, (t) != null ? t.length : 0);
            scalar = scalarRef[0];


            // The serializer receives privateKey itself through the one-element array, so the
            // scalar is written to bytes 0..55. t then takes whatever array the wrapper holds
            // afterwards, and the public key copy below targets that array.
            byte[][] tRef = new byte[][]{privateKey};
            SBEdMath.sc448_BarrettSerialize(tRef, scalar, 56);
            t = tRef[0];


            // Multiplies the Goldilocks base table by the scalar over 448 bits, then untwists,
            // doubles and serializes the point into a field element.
            SBEdMath.ge448_ScalarMultTwistedFixedBase(s, scalar, 448, TElFixedBaseTable448.getGoldilocksInstance());
            SBEdMath.ge448_UntwistAndDoubleAndSerialize(s_encoded, s);

            // Converts the field element to 56 bytes and copies them to offset 56, between the
            // scalar and the seed.
            s_encodedBytes = (byte[])system.fpc_setlength_dynarr_generic(s_encodedBytes, new byte[56], false, true);
            SBEdMath.fe448_ToBytes(s_encodedBytes, s_encoded);
            SBUtils.sbMove(s_encodedBytes, 0, t, SB_GOLDILOCKS_RAW_KEY_LENGTH, SB_GOLDILOCKS_PUBLIC_KEY_LENGTH);

        }
        finally
        {
            Object[] defRef = new Object[]{def};
            SBUtils.freeAndNil(defRef);
            def = (TElHashFunction)defRef[0];
        }
    }

    /**
     * Copies bytes 56..111 of a 144-byte private key, where goldilocks_DerivePrivateKey stored the
     * public key, into a 56-byte buffer. No arithmetic is done.
     */
    public static final void goldilocks_GetPublicKeyFromPrivateKey(byte[] privateKey, byte[] publicKey)
    {
        if (((privateKey) != null ? privateKey.length : 0) != 144)
            throw new EElBasicCryptoError(SEDDSABadSecretKeyParamLength);

        if (((publicKey) != null ? publicKey.length : 0) != 56)
            throw new EElBasicCryptoError(SEDDSABadPublicKeyParamLength);

        SBUtils.sbMove(privateKey, SB_GOLDILOCKS_RAW_KEY_LENGTH, publicKey, 0, SB_GOLDILOCKS_PUBLIC_KEY_LENGTH);
    }

    /**
     * Writes a 112-byte Goldilocks signature, a 56-byte point encoding followed by a 56-byte
     * scalar, from a 144-byte private key in the layout goldilocks_DerivePrivateKey writes. The
     * nonce is derived from the stored seed and the message, so signing is deterministic. A larger
     * signature buffer is accepted, and only its first 112 bytes are written.
     */
    public static final void goldilocks_Sign(byte[] msg, int msgOffset, int msgLen, byte[] privateKey, byte[] signature)
    {
        byte[] nonce = new byte[0];
        byte[] t = new byte[0];
        int[] nonce_scalar_Space = new int[0];
        int[] nonce_scalar = new int[0];

        TSBGroupElement448_TwistedExtensible R = new TSBGroupElement448_TwistedExtensible();
        int[] r_encoded = new int[16];
        byte[] r_encodedBytes = new byte[0];
        int[] priv_scalar_Space = new int[0];
        int[] priv_scalar = new int[0];
        int[] challenge_scalar_Space = new int[0];
        int[] challenge_scalar = new int[0];

        // Only the total length is checked; the contents are read as scalar, public key and seed
        // at offsets 0, 56 and 112.
        if ((((privateKey) != null ? privateKey.length : 0) != 144))
            throw new EElBasicCryptoError(SEDDSABadSecretKeyParamLength);

        if ((((signature) != null ? signature.length : 0) < SB_GOLDILOCKS_SIGNATURE_LENGTH))
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);

        TElHashFunction def = new TElHashFunction(28934, (TElCustomCryptoProvider)null);
        try
        {
            // Three 14-int scalars are prepared up front: private, nonce and challenge.
            priv_scalar_Space = (int[])system.fpc_setlength_dynarr_generic(priv_scalar_Space, new int[14], false, true);
            priv_scalar = priv_scalar_Space;
            nonce_scalar_Space = (int[])system.fpc_setlength_dynarr_generic(nonce_scalar_Space, new int[14], false, true);
            nonce_scalar = nonce_scalar_Space;
            challenge_scalar_Space = (int[])system.fpc_setlength_dynarr_generic(challenge_scalar_Space, new int[14], false, true);
            challenge_scalar = challenge_scalar_Space;

            int[][] privRef = new int[][]{priv_scalar};
            // Deserializes the stored scalar from privateKey. A zero return throws before any
            // signing work.
            int deserialized = SBEdMath.sc448_BarrettDeserialize(privRef, privateKey);
            priv_scalar = privRef[0];
            if (deserialized == 0)
                throw new EElBasicCryptoError(SEDDSAInvalidSecretKey);


            // The nonce input is the signonce prefix, the 32-byte seed at offset 112, the message,
            // and then the seed again.
            def.update(TByteArrayConst.assign(SB_GOLDILOCKS_SIGNONCE_SEED));
            def.update(privateKey, SB_GOLDILOCKS_RAW_KEY_LENGTH * 2, 32);
            def.update(msg, msgOffset, msgLen);
            def.update(privateKey, SB_GOLDILOCKS_RAW_KEY_LENGTH * 2, 32);
            nonce = def.finish();



            int[][] nonceRef = new int[][]{nonce_scalar};
            SBEdMath.sc448_BarrettDeserializeAndReduce(nonceRef, nonce, (nonce) != null ? nonce.length : 0);
            nonce_scalar = nonceRef[0];


            // Computes R = nonce·B on the twisted curve and doubles it once here; it is then
            // untwisted, doubled again and serialized.
            SBEdMath.ge448_ScalarMultTwistedFixedBase(R, nonce_scalar, 448, TElFixedBaseTable448.getGoldilocksInstance());
            SBEdMath.ge448_DoubleTwistedExtensible(R);
            SBEdMath.ge448_UntwistAndDoubleAndSerialize(r_encoded, R);

            r_encodedBytes = (byte[])system.fpc_setlength_dynarr_generic(r_encodedBytes, new byte[56], false, true);
            SBEdMath.fe448_ToBytes(r_encodedBytes, r_encoded);

            // reset clears the nonce hash before def is reused for the challenge.
            def.reset();
            // The challenge input is the public key (privateKey bytes 56..111), the encoded R and
            // the message; goldilocks_Verify hashes the same order.
            def.update(privateKey, SB_GOLDILOCKS_RAW_KEY_LENGTH, SB_GOLDILOCKS_PUBLIC_KEY_LENGTH);
            def.update(r_encodedBytes);
            def.update(msg, msgOffset, msgLen);
            t = def.finish();



            int[][] challengeRef = new int[][]{challenge_scalar};
            SBEdMath.sc448_BarrettDeserializeAndReduce(challengeRef, t, (t) != null ? t.length : 0);
            challenge_scalar = challengeRef[0];


            challengeRef = new int[][]{challenge_scalar};
            // The challenge is negated before the multiply-accumulate, so the stored scalar is
            // built from minus the challenge; goldilocks_Verify uses the challenge unnegated.
            SBEdMath.sc448_BarrettNegate(challengeRef, 14);
            challenge_scalar = challengeRef[0];

            // accumulate challenge * private scalar onto the nonce scalar
            nonceRef = new int[][]{nonce_scalar};
            SBEdMath.sc448_BarrettMulOrMac(nonceRef, 14, challenge_scalar, 14, priv_scalar, 14, -1);
            nonce_scalar = nonceRef[0];

            nonceRef = new int[][]{nonce_scalar};
            // Combines nonce_scalar with itself through the packed add, and the returned carry is
            // passed to the Barrett reduction in the next step.
            int carry = SBEdMath.sc448_AddNrExtPacked(nonceRef, nonce_scalar, 14, nonce_scalar, 0, 14, -1);
            nonce_scalar = nonceRef[0];

            nonceRef = new int[][]{nonce_scalar};
            SBEdMath.sc448_BarrettReduce(nonceRef, 14, carry);
            nonce_scalar = nonceRef[0];


            // R's bytes are copied into signature[0..55] first because t is the same array as
            // r_encodedBytes, and serializing the scalar into it overwrites R.
            t = r_encodedBytes;
            SBUtils.sbMove(t, 0, signature, 0, 56);
            byte[][] tRef = new byte[][]{t};
            SBEdMath.sc448_BarrettSerialize(tRef, nonce_scalar, 56);
            t = tRef[0];
            // The serialized scalar fills signature[56..111].
            SBUtils.sbMove(t, 0, signature, 56, 56);
        }
        finally
        {
            Object[] defRef = new Object[]{def};
            SBUtils.freeAndNil(defRef);
            def = (TElHashFunction)defRef[0];
        }
    }

    /**
     * Checks a Goldilocks signature against a 56-byte public key. Wrong lengths throw. The result
     * is false if the key or R is not a valid field element, if the scalar half fails to
     * deserialize, or if the key fails the twisted decode. Otherwise the point is recomputed from
     * the challenge, the key and the signature scalar, and its encoding is compared with the
     * signature's first 56 bytes.
     */
    public static final boolean goldilocks_Verify(byte[] msg, int msgOffset, int msgLen, byte[] publicKey, byte[] signature)
    {
        int[] publicKey_fe = new int[16];

        int[] r_fe = new int[16];

        int[] signature_scalar_Space = new int[0];
        int[] signature_scalar = new int[0];
        byte[] t = new byte[0];
        int[] t_scalar_Space = new int[0];
        int[] t_scalar = new int[0];
        TSBGroupElement448_TwistedExtensible R = new TSBGroupElement448_TwistedExtensible();

        if (((publicKey) != null ? publicKey.length : 0) != 56)
            throw new EElBasicCryptoError(SEDDSABadPublicKeyParamLength);

        // Longer signature buffers are accepted, as in goldilocks_Sign; only bytes 0..111 are
        // read.
        if (((signature) != null ? signature.length : 0) < SB_GOLDILOCKS_SIGNATURE_LENGTH)
            throw new EElBasicCryptoError(SEDDSABadSignatureParamLength);

        boolean result = false;
        TElHashFunction def = new TElHashFunction(28934, (TElCustomCryptoProvider)null);
        try
        {
            if (!SBEdMath.fe448_FromBytes(publicKey_fe, publicKey))
                return result;

            t_scalar_Space = (int[])system.fpc_setlength_dynarr_generic(t_scalar_Space, new int[14], false, true);
            t_scalar = t_scalar_Space;
            signature_scalar_Space = (int[])system.fpc_setlength_dynarr_generic(signature_scalar_Space, new int[14], false, true);
            signature_scalar = signature_scalar_Space;
            // t receives signature bytes 56..111 (112 / 2 = 56 bytes), which deserialize to the
            // signature scalar.
            t = (byte[])system.fpc_setlength_dynarr_generic(t, new byte[SB_GOLDILOCKS_SIGNATURE_LENGTH / 2], false, true);
            SBUtils.sbMove(signature, 56, t, 0, SB_GOLDILOCKS_SIGNATURE_LENGTH / 2);
            int[][] signatureScalarRef = new int[][]{signature_scalar};
            int deserialized = SBEdMath.sc448_BarrettDeserialize(signatureScalarRef, t);
            signature_scalar = signatureScalarRef[0];
            if (deserialized == 0)
                return result;

            // The challenge is hashed over the public key, R and the message, matching
            // goldilocks_Sign.
            def.update(publicKey);
            def.update(signature, 0, SB_GOLDILOCKS_SIGNATURE_LENGTH / 2);
            def.update(msg, msgOffset, msgLen);
            t = def.finish();


            int[][] tScalarRef = new int[][]{t_scalar};
            SBEdMath.sc448_BarrettDeserializeAndReduce(tScalarRef, t, (t) != null ? t.length : 0);
            t_scalar = tScalarRef[0];

            // r_fe takes the first 56 bytes of signature as a field element, and the key is then
            // decoded into R in twisted form. A zero return from that decode means the point is
            // not usable, and the result is false.
            if (!SBEdMath.fe448_FromBytes(r_fe, signature) || SBEdMath.ge448_DeserializeAndTwistApprox(R, publicKey_fe) == 0)
                return result;

            // Computes the challenge times the decoded key plus the signature scalar times the
            // base point, with each scalar taken over 446 bits.
            SBEdMath.ge448_LinearComboVarFixedVartime(R, t_scalar, 446, signature_scalar, 446, TElFixedBaseTable448.getGoldilocksInstance());
            // publicKey_fe is reused as the output buffer because its key value is no longer
            // needed after the decode above.
            SBEdMath.ge448_UntwistAndDoubleAndSerialize(publicKey_fe, R);

            // True only when the recomputed encoding equals the R field element taken from the
            // signature.
            result = (SBEdMath.fe448_Equal(r_fe, publicKey_fe) != 0);
        }
        finally
        {
            Object[] defRef = new Object[]{def};
            SBUtils.freeAndNil(defRef);
            def = (TElHashFunction)defRef[0];
        }
        return result;
    }

    /**
     * The two Ed25519 strings differ only in their last character, NUL for the context form and
     * character 1 for the prehash form, and the Ed448 pair follows the same pattern, so the
     * context and prehash hashes start with different bytes.
     */
    final static String SB_ED25519_CTX_SEED_STR = "SigEd25519 no Ed25519 collisions\0";
    final static String SB_ED25519_PH_SEED_STR = "SigEd25519 no Ed25519 collisions\1";
    final static String SB_ED448_SEED_STR = "SigEd448\0";
    final static String SB_ED448_PH_SEED_STR = "SigEd448\1";
    final static String SB_GOLDILOCKS_DERIVEPK_SEED_STR = "derivepk";
    final static String SB_GOLDILOCKS_SIGNONCE_SEED_STR = "signonce";

    /**
     * Converts each string to bytes and deep-copies the result into the matching static field.
     * Class initialization completes before any static method of the class runs, so every method
     * sees filled prefixes.
     */
    static
    {
        TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_ED25519_CTX_SEED_STR,
                    (short)0))).fpcDeepCopy(SB_ED25519_CTX_SEED);
        TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_ED25519_PH_SEED_STR,
                    (short)0))).fpcDeepCopy(SB_ED25519_PH_SEED);
        TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_ED448_SEED_STR,
                    (short)0))).fpcDeepCopy(SB_ED448_SEED);
        TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_ED448_PH_SEED_STR,
                    (short)0))).fpcDeepCopy(SB_ED448_PH_SEED);
        TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_GOLDILOCKS_DERIVEPK_SEED_STR,
                    (short)0))).fpcDeepCopy(SB_GOLDILOCKS_DERIVEPK_SEED);
        TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_GOLDILOCKS_SIGNONCE_SEED_STR,
                    (short)0))).fpcDeepCopy(SB_GOLDILOCKS_SIGNONCE_SEED);
    }
}
