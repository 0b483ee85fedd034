/*
 * Holds a DSA key (domain parameters P, Q and G, public value Y, private value X, and an encoded
 * private-key blob) for a built-in crypto provider, and moves it between generation, byte buffers
 * and named properties. Keys enter through generate, importPublic, importSecret or setKeyProp,
 * which fill the byte-array fields and, except for importPublic, the FPublicKey/FSecretKey flags
 * that getIsPublic, getIsSecret and getIsValid report. Both export methods use a two-call size
 * protocol in which a zero size only asks for the needed length. prepareForSigning starts a
 * signing precomputation token from P, Q and G on a global async calculator, and
 * cancelPreparation, reset or Destroy release it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInDSACryptoKey extends TElBuiltInCryptoKey
{
    /**
     * Set to true by generate and importSecret, and recomputed by setKeyProp from whether P, Q, G
     * and Y all hold bytes.
     */
    boolean FPublicKey;
    /**
     * Set to true by generate and importSecret, recomputed by setKeyProp from whether P, Q, G and
     * X all hold bytes, and cleared by clearSecret and clonePublic.
     */
    boolean FSecretKey;
    /**
     * Encoded private key, produced by SBDSA.encodePrivateKey in generate or copied from the input
     * of importSecret; exportSecret writes these bytes out unchanged.
     */
    byte[] FKeyBlob;
    byte[] FP;
    byte[] FQ;
    byte[] FG;
    byte[] FY;
    byte[] FX;
    /**
     * Passed to SBDSA.isValidKey by getIsValid; changed only through the strict-validation key
     * property and cleared by reset.
     */
    boolean FStrictKeyValidation;
    /**
     * Hash algorithm id, where 0 means not chosen; generate uses it to pick the Q size and
     * getKeyProp fills it from the Q length when it is still 0.
     */
    int FHashAlgorithm;
    /**
     * Non-null from prepareForSigning until cancelPreparation, reset or Destroy frees it; while it
     * exists, another prepareForSigning call throws.
     */
    TElPublicKeyComputationToken FToken;
    /**
     * Records whether the current preparation was requested synchronously (true) or asynchronously
     * (false).
     */
    boolean FReleaseToken;

    /**
     * Each domain value goes through trimParam; X is passed only when it holds bytes, so an empty
     * X of a public-only key stays as it is. importSecret calls this after it has copied the blob.
     */
    final void trimParams() {
        FP = SBCryptoProvBuiltInPKI.trimParam(FP);
        FQ = SBCryptoProvBuiltInPKI.trimParam(FQ);
        FG = SBCryptoProvBuiltInPKI.trimParam(FG);
        FY = SBCryptoProvBuiltInPKI.trimParam(FY);
        if ((((FX != null) && (FX.length > 0)))) {
            FX = SBCryptoProvBuiltInPKI.trimParam(FX);
        }
    }

    /**
     * Runs the generator twice: the first call gets the current arrays and zero lengths and
     * reports the lengths it needs, the arrays are resized to those lengths, and the second call
     * fills them. The private-key blob is built the same way with two SBDSA.encodePrivateKey
     * calls. Both key flags are set only after the second generator call succeeds.
     */
    final void generate(int ABits, int AQBits) {
        int p_len = 0;
        int q_len = 0;
        int g_len = 0;
        int y_len = 0;
        int x_len = 0;
        int k_len = 0;
        // A configured maximum of 0 means no limit; otherwise a request above it is rejected, so a
        // maximum of 2048 with ABits 3072 throws before any work is done.
        if ((((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0))) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < ABits)) {
            throw (new EElBuiltInCryptoProviderError(88071, "Public key is too long"));
        }
        boolean res = false;
        boolean usePlatform;
        // Platform generation is possible only when the provider is the built-in one. It is used
        // when enabled and either the platform supports it or rollback to built-in generation is
        // turned off, so an unsupported platform with rollback on falls back to SBDSA.generateEx.
        if ((!(FCryptoProvider instanceof TElBuiltInCryptoProvider))) {
            usePlatform = false;
        }
        else {
            usePlatform = ((TElBuiltInCryptoProviderOptions) ((TElBuiltInCryptoProvider) (FCryptoProvider)).getOptions()).getUsePlatformKeyGeneration()
                    && (SBDSA.externalGenerationSupported() || !((TElBuiltInCryptoProviderOptions) ((TElBuiltInCryptoProvider) (FCryptoProvider)).getOptions()).getRollbackToBuiltInKeyGeneration());
        }
        // First pass only reports the required buffer sizes
        if ((!usePlatform)) {
            {
                // Each output is wrapped in a one-element array so the callee can replace both the
                // buffer and its length, which are then copied back into the fields and locals.
                byte[][] p_array = new byte[1][];
                system.fpc_initialize_array_dynarr(p_array, 0);
                p_array[0] = FP;
                int[] p_len_array = new int[1];
                p_len_array[0] = p_len;
                byte[][] q_array = new byte[1][];
                system.fpc_initialize_array_dynarr(q_array, 0);
                q_array[0] = FQ;
                int[] q_len_array = new int[1];
                q_len_array[0] = q_len;
                byte[][] g_array = new byte[1][];
                system.fpc_initialize_array_dynarr(g_array, 0);
                g_array[0] = FG;
                int[] g_len_array = new int[1];
                g_len_array[0] = g_len;
                byte[][] y_array = new byte[1][];
                system.fpc_initialize_array_dynarr(y_array, 0);
                y_array[0] = FY;
                int[] y_len_array = new int[1];
                y_len_array[0] = y_len;
                byte[][] x_array = new byte[1][];
                system.fpc_initialize_array_dynarr(x_array, 0);
                x_array[0] = FX;
                int[] x_len_array = new int[1];
                x_len_array[0] = x_len;
                // The boolean from this sizing pass is overwritten by the second pass, so only the
                // filling call decides whether generation failed.
                boolean DSA_generateEx_local = SBDSA.generateEx(ABits, AQBits, p_array, p_len_array, q_array, q_len_array, g_array, g_len_array, y_array, y_len_array, x_array, x_len_array, new TSBMathProgressFunc(), null);
                FP = p_array[0];
                p_len = p_len_array[0];
                FQ = q_array[0];
                q_len = q_len_array[0];
                FG = g_array[0];
                g_len = g_len_array[0];
                FY = y_array[0];
                y_len = y_len_array[0];
                FX = x_array[0];
                x_len = x_len_array[0];
                res = DSA_generateEx_local;
            }
        }
        else {
            byte[][] p_array = new byte[1][];
            system.fpc_initialize_array_dynarr(p_array, 0);
            p_array[0] = FP;
            int[] p_len_array = new int[1];
            p_len_array[0] = p_len;
            byte[][] q_array = new byte[1][];
            system.fpc_initialize_array_dynarr(q_array, 0);
            q_array[0] = FQ;
            int[] q_len_array = new int[1];
            q_len_array[0] = q_len;
            byte[][] g_array = new byte[1][];
            system.fpc_initialize_array_dynarr(g_array, 0);
            g_array[0] = FG;
            int[] g_len_array = new int[1];
            g_len_array[0] = g_len;
            byte[][] y_array = new byte[1][];
            system.fpc_initialize_array_dynarr(y_array, 0);
            y_array[0] = FY;
            int[] y_len_array = new int[1];
            y_len_array[0] = y_len;
            byte[][] x_array = new byte[1][];
            system.fpc_initialize_array_dynarr(x_array, 0);
            x_array[0] = FX;
            int[] x_len_array = new int[1];
            x_len_array[0] = x_len;
            boolean DSA_externalGenerateEx_local = SBDSA.externalGenerateEx(ABits, AQBits, p_array, p_len_array, q_array, q_len_array, g_array, g_len_array, y_array, y_len_array, x_array, x_len_array, new TSBMathProgressFunc(), null);
            FP = p_array[0];
            p_len = p_len_array[0];
            FQ = q_array[0];
            q_len = q_len_array[0];
            FG = g_array[0];
            g_len = g_len_array[0];
            FY = y_array[0];
            y_len = y_len_array[0];
            FX = x_array[0];
            x_len = x_len_array[0];
            res = DSA_externalGenerateEx_local;
        }
        // Sizes every buffer to the length reported by the first pass, so the second pass writes
        // into arrays of exactly the requested size.
        FP = ((byte[]) system.fpc_setlength_dynarr_generic(FP, new byte[p_len], false, true));
        FQ = ((byte[]) system.fpc_setlength_dynarr_generic(FQ, new byte[q_len], false, true));
        FG = ((byte[]) system.fpc_setlength_dynarr_generic(FG, new byte[g_len], false, true));
        FY = ((byte[]) system.fpc_setlength_dynarr_generic(FY, new byte[y_len], false, true));
        FX = ((byte[]) system.fpc_setlength_dynarr_generic(FX, new byte[x_len], false, true));
        // The filling pass takes the same branch as the sizing pass, because usePlatform is
        // computed once above.
        if ((!usePlatform)) {
            {
                byte[][] p_array = new byte[1][];
                system.fpc_initialize_array_dynarr(p_array, 0);
                p_array[0] = FP;
                int[] p_len_array = new int[1];
                p_len_array[0] = p_len;
                byte[][] q_array = new byte[1][];
                system.fpc_initialize_array_dynarr(q_array, 0);
                q_array[0] = FQ;
                int[] q_len_array = new int[1];
                q_len_array[0] = q_len;
                byte[][] g_array = new byte[1][];
                system.fpc_initialize_array_dynarr(g_array, 0);
                g_array[0] = FG;
                int[] g_len_array = new int[1];
                g_len_array[0] = g_len;
                byte[][] y_array = new byte[1][];
                system.fpc_initialize_array_dynarr(y_array, 0);
                y_array[0] = FY;
                int[] y_len_array = new int[1];
                y_len_array[0] = y_len;
                byte[][] x_array = new byte[1][];
                system.fpc_initialize_array_dynarr(x_array, 0);
                x_array[0] = FX;
                int[] x_len_array = new int[1];
                x_len_array[0] = x_len;
                boolean DSA_generateEx_local = SBDSA.generateEx(ABits, AQBits, p_array, p_len_array, q_array, q_len_array, g_array, g_len_array, y_array, y_len_array, x_array, x_len_array, new TSBMathProgressFunc(), null);
                FP = p_array[0];
                p_len = p_len_array[0];
                FQ = q_array[0];
                q_len = q_len_array[0];
                FG = g_array[0];
                g_len = g_len_array[0];
                FY = y_array[0];
                y_len = y_len_array[0];
                FX = x_array[0];
                x_len = x_len_array[0];
                res = DSA_generateEx_local;
            }
        }
        else {
            byte[][] p_array = new byte[1][];
            system.fpc_initialize_array_dynarr(p_array, 0);
            p_array[0] = FP;
            int[] p_len_array = new int[1];
            p_len_array[0] = p_len;
            byte[][] q_array = new byte[1][];
            system.fpc_initialize_array_dynarr(q_array, 0);
            q_array[0] = FQ;
            int[] q_len_array = new int[1];
            q_len_array[0] = q_len;
            byte[][] g_array = new byte[1][];
            system.fpc_initialize_array_dynarr(g_array, 0);
            g_array[0] = FG;
            int[] g_len_array = new int[1];
            g_len_array[0] = g_len;
            byte[][] y_array = new byte[1][];
            system.fpc_initialize_array_dynarr(y_array, 0);
            y_array[0] = FY;
            int[] y_len_array = new int[1];
            y_len_array[0] = y_len;
            byte[][] x_array = new byte[1][];
            system.fpc_initialize_array_dynarr(x_array, 0);
            x_array[0] = FX;
            int[] x_len_array = new int[1];
            x_len_array[0] = x_len;
            boolean DSA_externalGenerateEx_local = SBDSA.externalGenerateEx(ABits, AQBits, p_array, p_len_array, q_array, q_len_array, g_array, g_len_array, y_array, y_len_array, x_array, x_len_array, new TSBMathProgressFunc(), null);
            FP = p_array[0];
            p_len = p_len_array[0];
            FQ = q_array[0];
            q_len = q_len_array[0];
            FG = g_array[0];
            g_len = g_len_array[0];
            FY = y_array[0];
            y_len = y_len_array[0];
            FX = x_array[0];
            x_len = x_len_array[0];
            res = DSA_externalGenerateEx_local;
        }
        // Checked only after the filling pass; on failure the fields may already hold partial
        // output and the key flags stay unchanged.
        if ((!res)) {
            throw (new EElBuiltInCryptoProviderError(88095, "Key generation failed"));
        }
        byte[] p = FP;
        byte[] q = FQ;
        byte[] g = FG;
        byte[] y = FY;
        byte[] x = FX;
        byte[][] k_array = new byte[1][];
        system.fpc_initialize_array_dynarr(k_array, 0);
        k_array[0] = FKeyBlob;
        int[] k_len_array = new int[1];
        k_len_array[0] = k_len;
        // Sizing call: k_len starts at 0 and comes back as the length the encoded private key
        // needs.
        SBDSA.encodePrivateKey(p, q, g, y, x, k_array, k_len_array);
        FKeyBlob = k_array[0];
        k_len = k_len_array[0];
        // Sizes the blob to the reported length so the next encodePrivateKey call can write into
        // it.
        FKeyBlob = ((byte[]) system.fpc_setlength_dynarr_generic(FKeyBlob, new byte[k_len], false, true));
        p = FP;
        q = FQ;
        g = FG;
        y = FY;
        x = FX;
        k_array = new byte[1][];
        system.fpc_initialize_array_dynarr(k_array, 0);
        k_array[0] = FKeyBlob;
        k_len_array = new int[1];
        k_len_array[0] = k_len;
        // Filling call with the same five values, which writes the encoded key into FKeyBlob and
        // may update k_len.
        SBDSA.encodePrivateKey(p, q, g, y, x, k_array, k_len_array);
        FKeyBlob = k_array[0];
        k_len = k_len_array[0];
        // Final trim of every array to the lengths from the last calls, so any slack left when a
        // callee writes fewer bytes than it first reported is dropped.
        FP = ((byte[]) system.fpc_setlength_dynarr_generic(FP, new byte[p_len], false, true));
        FQ = ((byte[]) system.fpc_setlength_dynarr_generic(FQ, new byte[q_len], false, true));
        FG = ((byte[]) system.fpc_setlength_dynarr_generic(FG, new byte[g_len], false, true));
        FY = ((byte[]) system.fpc_setlength_dynarr_generic(FY, new byte[y_len], false, true));
        FX = ((byte[]) system.fpc_setlength_dynarr_generic(FX, new byte[x_len], false, true));
        FKeyBlob = ((byte[]) system.fpc_setlength_dynarr_generic(FKeyBlob, new byte[k_len], false, true));
        FSecretKey = true;
        FPublicKey = true;
    }

    /**
     * Reports the flag as it stands; importPublic and clearSecret do not set it, so its value
     * depends on how the key was filled.
     */
    public boolean getIsPublic() {
        boolean result = false;
        result = FPublicKey;
        return result;
    }

    public boolean getIsSecret() {
        boolean result = false;
        result = FSecretKey;
        return result;
    }

    /**
     * Key material always sits in plain byte arrays in this object, so export is never refused.
     */
    public boolean getIsExportable() {
        boolean result = false;
        result = true;
        return result;
    }

    /**
     * The key lives only in this object's fields and getKeyContainer returns null, so it is never
     * reported as stored.
     */
    public boolean getIsPersistent() {
        boolean result = false;
        result = false;
        return result;
    }

    /**
     * The secret flag chooses whether X is checked together with P, Q, G and Y; the strict flag is
     * passed through unchanged.
     */
    public boolean getIsValid() {
        boolean result = false;
        if ((!FSecretKey)) {
            result = SBDSA.isValidKey(FP, FQ, FG, FY, FX, false, FStrictKeyValidation);
        }
        else {
            result = SBDSA.isValidKey(FP, FQ, FG, FY, FX, true, FStrictKeyValidation);
        }
        return result;
    }

    /**
     * Byte length of P times 8 with no trimming, so a 128-byte P gives 1024 and a 129-byte P gives
     * 1032; an empty P gives 0.
     */
    public int getBits() {
        int result = 0;
        result = ((FP != null) ? FP.length : 0) << 3;
        return result;
    }

    public int getAlgorithm() {
        int result = 0;
        // DSA algorithm id
        result = 29698;
        return result;
    }

    /**
     * No container holds this key.
     */
    public TElCustomCryptoKeyContainer getKeyContainer() {
        TElCustomCryptoKeyContainer result = null;
        result = null;
        return result;
    }

    /**
     * reset gives every array field an empty non-null array and clears both flags before any other
     * call.
     */
    public TElBuiltInDSACryptoKey(TElCustomCryptoProvider
                                          AProvider) {
        super(AProvider);
        reset();
    }

    /**
     * The precomputation token is freed before the base class is destroyed; freeAndNil also sets
     * the field to null through the one-element array.
     */
    public void Destroy() {
        if (FToken != null) {
            Object[] token_array = new Object[1];
            token_array[0] = FToken;
            SBUtils.freeAndNil(token_array);
            FToken = ((TElPublicKeyComputationToken) token_array[0]);
        }
        super.Destroy();
    }

    /**
     * Clears all key material, the strict-validation and hash settings, and any pending signing
     * token, leaving an empty key that is neither public nor secret.
     */
    public void reset() {
        super.reset();
        FPublicKey = false;
        FSecretKey = false;
        FKeyBlob = new byte[0];
        FP = new byte[0];
        FQ = new byte[0];
        FG = new byte[0];
        FY = new byte[0];
        FX = new byte[0];
        FStrictKeyValidation = false;
        FHashAlgorithm = 0;
        if (FToken != null) {
            Object[] token_array = new Object[1];
            token_array[0] = FToken;
            SBUtils.freeAndNil(token_array);
            FToken = ((TElPublicKeyComputationToken) token_array[0]);
        }
    }

    /**
     * Picks the Q size and delegates to generate(ABits, q_bits). An explicit DSA_QBITS parameter
     * wins, then the size of the chosen hash, then a table by P size. For example, ABits 1024
     * gives 160, 2048 or 3072 give 256, 4096 gives 384 and 16384 gives 512.
     */
    public void generate(int ABits, TElCPParameters AParameters, TSBProgressFunc
            AProgressFunc, TObject AProgressData) {
        // The given progress callback and data are not passed on; the inner generator gets a fresh
        // progress function and null data.
        AProgressFunc.fpcDeepCopy(new TSBProgressFunc());
        int i = 0;
        int q_bits = 0;
        int hash_algorithm_bits = 0;
        // The size limit is checked here as well as in generate(int, int), so the error is raised
        // before any parameter lookup.
        if ((((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0))) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < ABits)) {
            throw (new EElBuiltInCryptoProviderError(88071, "Public key is too long"));
        }
        // Parameters are scanned in order and the first DSA_QBITS entry ends the scan, so later
        // duplicates are ignored.
        if ((AParameters != null)) {
            i = AParameters.getCount() - 1;
            for (int param_index = 0; param_index <= i; ++param_index) {
                if (SBUtils.compareContent(AParameters.getOID((param_index)), TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_QBITS))) {
                    q_bits = SBCryptoProvUtils.getIntegerPropFromBuffer(AParameters.getValue((param_index)), 0);
                    break;
                }
            }
        }
        // Hash algorithm ids: SHA1, SHA224, SHA256, SHA384, SHA512
        if (FHashAlgorithm == 28929) {
            hash_algorithm_bits = 160;
        }
        else if (FHashAlgorithm == 28935) {
            hash_algorithm_bits = 224;
        }
        else if (FHashAlgorithm == 28932) {
            hash_algorithm_bits = 256;
        }
        else if (FHashAlgorithm == 28933) {
            hash_algorithm_bits = 384;
        }
        else if (FHashAlgorithm == 28934) {
            hash_algorithm_bits = 512;
        }
        // The hash size is used only when no explicit Q size was given; a hash id not listed above
        // leaves hash_algorithm_bits at 0, which falls through to the table.
        if ((q_bits == 0)) {
            q_bits = hash_algorithm_bits;
        }
        // The thresholds are strict, so exactly 1024 bits gives 160, exactly 2048 or 3072 gives
        // 256 and exactly 8192 gives 384.
        if ((q_bits == 0)) {
            if (ABits > 1024) {
                if (ABits > 2048) {
                    if (ABits > 3072) {
                        if (ABits > 8192) {
                            q_bits = 512;
                        }
                        else {
                            q_bits = 384;
                        }
                    }
                    else {
                        q_bits = 256;
                    }
                }
                else {
                    q_bits = 256;
                }
            }
            else {
                q_bits = 160;
            }
        }
        // The explicit value is passed on without range checks; any limits are left to the
        // generator.
        generate(ABits, q_bits);
    }

    /**
     * The format is chosen by the standard-format boolean parameter, which defaults to false. The
     * default form is a single DER INTEGER holding Y only. The standard form is a SEQUENCE of the
     * algorithm identifier (DSA OID with a P, Q, G parameter SEQUENCE) and a BIT STRING holding Y.
     * Any structural mismatch throws the same invalid-public-key error.
     */
    public void importPublic(byte[] ABuffer, int AOffset, int ASize, TElCPParameters AParameters) {
        byte[] p = new byte[0];
        byte[] q = new byte[0];
        byte[] g = new byte[0];
        byte[] y = new byte[0];
        TElASN1ConstrainedTag tag = null;
        TElASN1ConstrainedTag alg_id_ctag = null;
        TElASN1ConstrainedTag dss_params_ctag = null;
        TElASN1SimpleTag dss_ptag = null;
        int fsize = 0;
        if ((!SBCryptoProvUtils.getBoolParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false))) {
            tag = TElASN1ConstrainedTag.createInstance();
            try {
                // Needs the buffer to parse, to hold exactly one top-level element, and that
                // element to be an INTEGER; the && chain stops early, so getField(0) is not
                // reached when the count check fails.
                boolean parsed = ((tag.loadFromBuffer(ABuffer, AOffset, ASize)) && (tag.getCount() == 1)) && (tag.getField(0).checkType((byte) 2, false));
                if ((parsed)) {
                    // Only Y is replaced; P, Q, G and both flags keep their earlier values, so the
                    // domain parameters have to come from elsewhere, for example setKeyProp.
                    FY = ((TElASN1SimpleTag) (tag.getField(0))).getContent();
                }
                else {
                    throw (new EElBuiltInCryptoProviderError(88070, "Invalid public key"));
                }
            }
            finally {
                // The parsed tree is freed both after success and after the error is thrown.
                Object[] tag_array = new Object[1];
                tag_array[0] = tag;
                SBUtils.freeAndNil(tag_array);
                tag = (TElASN1ConstrainedTag) tag_array[0];
            }
        }
        else {
            tag = TElASN1ConstrainedTag.createInstance();
            try {
                boolean parsed = tag.loadFromBuffer(ABuffer, AOffset, ASize);
                if ((!parsed)) {
                    throw (new EElBuiltInCryptoProviderError(88070, "Invalid public key"));
                }
                // SEQUENCE { SEQUENCE (algorithm id), BIT STRING (public value) }
                boolean field_required_types_match = (tag.getCount() == 1) && tag.getField(0).checkType((byte) 48, true)
                        && (((TElASN1ConstrainedTag) (tag.getField(0))).getCount() == 2)
                        && ((TElASN1ConstrainedTag) (tag.getField(0))).getField(0).checkType((byte) 48, true)
                        && ((TElASN1ConstrainedTag) (tag.getField(0))).getField(1).checkType((byte) 3, false);
                // parsed is reset here and set to true only at the innermost point, so every
                // failed check along the way ends in the single throw below.
                parsed = false;
                if (field_required_types_match) {
                    alg_id_ctag = ((TElASN1ConstrainedTag) (((TElASN1ConstrainedTag) (tag.getField(0))).getField(0)));
                    // The algorithm identifier must hold exactly an OID equal to the DSA OID
                    // followed by a parameter SEQUENCE; an identifier without parameters is
                    // rejected.
                    if (((alg_id_ctag.getCount() == 2) && alg_id_ctag.getField(0).checkType((byte) 6, false) && (alg_id_ctag.getField(1).checkType((byte) 48, true))) && SBUtils.compareContent(((TElASN1SimpleTag) (alg_id_ctag.getField(0))).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_DSA))) {
                        dss_params_ctag = ((TElASN1ConstrainedTag) (alg_id_ctag.getField(1)));
                        // The parameters must be exactly three INTEGERs, read in the order P, Q,
                        // G.
                        if ((dss_params_ctag.getCount() == 3) && dss_params_ctag.getField(0).checkType((byte) 2, false)
                                && dss_params_ctag.getField(1).checkType((byte) 2, false)
                                && dss_params_ctag.getField(2).checkType((byte) 2, false)) {
                            dss_ptag = ((TElASN1SimpleTag) (dss_params_ctag.getField(0)));
                            p = dss_ptag.getContent();
                            dss_ptag = ((TElASN1SimpleTag) (dss_params_ctag.getField(1)));
                            q = dss_ptag.getContent();
                            dss_ptag = ((TElASN1SimpleTag) (dss_params_ctag.getField(2)));
                            g = dss_ptag.getContent();
                            dss_ptag = ((TElASN1SimpleTag) (((TElASN1ConstrainedTag) (tag.getField(0))).getField(1)));
                            y = dss_ptag.getContent();
                            // BIT STRING content starts with its unused-bits byte; the copy from
                            // offset 1 for length-1 bytes drops it and leaves a DER INTEGER, which
                            // asn1ReadSimpleValue decodes into Y. An empty BIT STRING leaves
                            // parsed false.
                            if (((y != null) ? y.length : 0) > 0) {
                                y = SBASN1Tree.asn1ReadSimpleValue(SBUtils.cloneArray(y, 1, ((y != null) ? y.length : 0) - 1), new int[]{fsize});
                                parsed = true;
                            }
                        }
                    }
                }
                if ((!parsed)) {
                    throw (new EElBuiltInCryptoProviderError(88070, "Invalid public key"));
                }
                // Fields are assigned only after the whole structure has been checked, so a
                // rejected buffer leaves the previous key values in place.
                FP = p;
                FQ = q;
                FG = g;
                FY = y;
            }
            finally {
                Object[] tag_array = new Object[1];
                tag_array[0] = tag;
                SBUtils.freeAndNil(tag_array);
                tag = (TElASN1ConstrainedTag) tag_array[0];
            }
        }
    }

    /**
     * Decodes an encoded private key with two SBDSA.decodePrivateKey calls, the first to learn the
     * component lengths and the second to fill arrays of those lengths. It rejects blobs where any
     * of P, Q, G, Y or X is missing, sets both flags, keeps a copy of the input as the key blob
     * and trims the components.
     */
    public void importSecret(byte[] ABuffer, int AOffset, int ASize, TElCPParameters AParameters) {
        byte[] k = new byte[0];
        int p_len = 0;
        int q_len = 0;
        int g_len = 0;
        int y_len = 0;
        int x_len = 0;
        try {
            // Works on a copy of the caller's slice; that copy is released in the finally block on
            // every path.
            k = SBUtils.cloneArray(ABuffer, AOffset, ASize);
            // First pass only reports the required buffer sizes
            byte[][] p_array = new byte[1][];
            system.fpc_initialize_array_dynarr(p_array, 0);
            p_array[0] = FP;
            int[] p_len_array = new int[1];
            p_len_array[0] = p_len;
            byte[][] q_array = new byte[1][];
            system.fpc_initialize_array_dynarr(q_array, 0);
            q_array[0] = FQ;
            int[] q_len_array = new int[1];
            q_len_array[0] = q_len;
            byte[][] g_array = new byte[1][];
            system.fpc_initialize_array_dynarr(g_array, 0);
            g_array[0] = FG;
            int[] g_len_array = new int[1];
            g_len_array[0] = g_len;
            byte[][] y_array = new byte[1][];
            system.fpc_initialize_array_dynarr(y_array, 0);
            y_array[0] = FY;
            int[] y_len_array = new int[1];
            y_len_array[0] = y_len;
            byte[][] x_array = new byte[1][];
            system.fpc_initialize_array_dynarr(x_array, 0);
            x_array[0] = FX;
            int[] x_len_array = new int[1];
            x_len_array[0] = x_len;
            // The return value of this sizing call is ignored; only the reported lengths are
            // checked below.
            SBDSA.decodePrivateKey(k, p_array, p_len_array, q_array, q_len_array, g_array, g_len_array, y_array, y_len_array, x_array, x_len_array);
            FP = p_array[0];
            p_len = p_len_array[0];
            FQ = q_array[0];
            q_len = q_len_array[0];
            FG = g_array[0];
            g_len = g_len_array[0];
            FY = y_array[0];
            y_len = y_len_array[0];
            FX = x_array[0];
            x_len = x_len_array[0];
            // A zero or negative length for any of the five components rejects the blob, so input
            // without X cannot be imported here.
            if ((((p_len <= 0) || (q_len <= 0)) || (g_len <= 0)) || (y_len <= 0) || (x_len <= 0)) {
                throw (new EElCryptoKeyError(88070, "Invalid secret key"));
            }
            // Resizes each component to its reported length before the filling call.
            FP = ((byte[]) system.fpc_setlength_dynarr_generic(FP, new byte[p_len], false, true));
            FQ = ((byte[]) system.fpc_setlength_dynarr_generic(FQ, new byte[q_len], false, true));
            FG = ((byte[]) system.fpc_setlength_dynarr_generic(FG, new byte[g_len], false, true));
            FY = ((byte[]) system.fpc_setlength_dynarr_generic(FY, new byte[y_len], false, true));
            FX = ((byte[]) system.fpc_setlength_dynarr_generic(FX, new byte[x_len], false, true));
            p_array = new byte[1][];
            system.fpc_initialize_array_dynarr(p_array, 0);
            p_array[0] = FP;
            p_len_array = new int[1];
            p_len_array[0] = p_len;
            q_array = new byte[1][];
            system.fpc_initialize_array_dynarr(q_array, 0);
            q_array[0] = FQ;
            q_len_array = new int[1];
            q_len_array[0] = q_len;
            g_array = new byte[1][];
            system.fpc_initialize_array_dynarr(g_array, 0);
            g_array[0] = FG;
            g_len_array = new int[1];
            g_len_array[0] = g_len;
            y_array = new byte[1][];
            system.fpc_initialize_array_dynarr(y_array, 0);
            y_array[0] = FY;
            y_len_array = new int[1];
            y_len_array[0] = y_len;
            x_array = new byte[1][];
            system.fpc_initialize_array_dynarr(x_array, 0);
            x_array[0] = FX;
            x_len_array = new int[1];
            x_len_array[0] = x_len;
            boolean DSA_decodePrivateKey_local = SBDSA.decodePrivateKey(k, p_array, p_len_array, q_array, q_len_array, g_array, g_len_array, y_array, y_len_array, x_array, x_len_array);
            FP = p_array[0];
            p_len = p_len_array[0];
            FQ = q_array[0];
            q_len = q_len_array[0];
            FG = g_array[0];
            g_len = g_len_array[0];
            FY = y_array[0];
            y_len = y_len_array[0];
            FX = x_array[0];
            x_len = x_len_array[0];
            // Only the filling call's result decides success; on failure the fields may already
            // hold decoded data, but the flags and blob are left as they were.
            if ((!DSA_decodePrivateKey_local)) {
                throw (new EElCryptoKeyError(88070, "Invalid secret key"));
            }
            FPublicKey = true;
            FSecretKey = true;
            // The blob is ASize bytes of the input copy, so it keeps the original encoding
            // exactly, whatever the decoder reported.
            FKeyBlob = ((byte[]) system.fpc_setlength_dynarr_generic(FKeyBlob, new byte[ASize], false, true));
            SBUtils.sbMove(k, 0, FKeyBlob, 0, ((FKeyBlob != null) ? FKeyBlob.length : 0));
            // Trimming runs after the blob is captured, so FKeyBlob keeps the caller's bytes while
            // the component fields are trimmed.
            trimParams();
        }
        finally {
            byte[][] k_array = new byte[1][];
            system.fpc_initialize_array_dynarr(k_array, 0);
            k_array[0] = k;
            SBUtils.releaseArray((k_array));
            k = k_array[0];
        }
    }

    /**
     * Writes the public key in one of the two forms importPublic reads, chosen by the same
     * standard-format parameter. If ASize[0] is 0, only the needed length is stored and nothing is
     * written; a nonzero size that is too small throws; otherwise the encoding is copied to
     * ABuffer[0] at AOffset and ASize[0] becomes the number of bytes written.
     */
    public void exportPublic(byte[][] ABuffer, int AOffset, int[] ASize, TElCPParameters AParameters) {
        byte[] k = new byte[0];
        byte[][] k_array = null;
        int[] fsize_array = null;
        TElASN1ConstrainedTag tag = null;
        TElASN1SimpleTag dss_ptag = null;
        int required_size = 0;
        int fsize = 0;
        if ((!SBCryptoProvUtils.getBoolParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false))) {
            k = SBUtils.emptyArray();
            TElASN1SimpleTag tag_1 = TElASN1SimpleTag.createInstance();
            try {
                tag_1.setTagId((byte) 2);
                tag_1.setContent(FY);
                // The INTEGER tag is first saved with a size of zero; the size it reports becomes
                // the required length, and nothing is copied to the caller yet.
                fsize = 0;
                k_array = new byte[1][];
                system.fpc_initialize_array_dynarr(k_array, 0);
                k_array[0] = k;
                fsize_array = new int[1];
                fsize_array[0] = fsize;
                tag_1.saveToBuffer(k_array, fsize_array);
                k = k_array[0];
                required_size = fsize_array[0];
                if ((ASize[0] < required_size)) {
                    if (ASize[0] != 0) {
                        throw (new EElBuiltInCryptoProviderError(88080, "Buffer too small"));
                    }

                    ASize[0] = required_size;
                    return;
                }
                // Second save into a buffer of the required length, with the caller's capacity as
                // the size limit; the size it reports is what gets copied out.
                k = ((byte[]) system.fpc_setlength_dynarr_generic(k, new byte[required_size], false, true));
                k_array = new byte[1][];
                system.fpc_initialize_array_dynarr(k_array, 0);
                k_array[0] = k;
                fsize_array = new int[1];
                fsize_array[0] = ASize[0];
                tag_1.saveToBuffer(k_array, fsize_array);
                k = k_array[0];
                ASize[0] = fsize_array[0];
                SBUtils.sbMove(k, 0, ABuffer[0], AOffset, ASize[0]);

            }
            finally {
                // Frees the tag and releases the scratch buffer on every path, including the early
                // size-only return.
                Object[] tag_array = new Object[1];
                tag_array[0] = tag_1;
                SBUtils.freeAndNil(tag_array);
                tag_1 = (TElASN1SimpleTag) tag_array[0];
                k_array = new byte[1][];
                system.fpc_initialize_array_dynarr(k_array, 0);
                k_array[0] = k;
                SBUtils.releaseArray((k_array));
                k = k_array[0];
            }
        }
        else {
            // The standard form's size is an estimate: the four value lengths plus 80 bytes for
            // tags and headers. For P 128, Q 20, G 128 and Y 128 bytes, a size query returns 484,
            // and the final ASize[0] may be smaller.
            required_size = (((((FQ != null) ? FQ.length : 0) + ((FP != null) ? FP.length : 0)) + ((FG != null) ? FG.length : 0)) + ((FY != null) ? FY.length : 0)) + 80;
            if ((ASize[0] < required_size)) {
                if (ASize[0] != 0) {
                    throw (new EElBuiltInCryptoProviderError(88080, "Buffer too small"));
                }

                ASize[0] = required_size;
                return;
            }
            tag = TElASN1ConstrainedTag.createInstance();
            try {
                tag.setTagId((byte) 48);
                // addField(true) appends a constructed child and returns its index, which getField
                // turns into the child; this one is the algorithm identifier SEQUENCE.
                TElASN1ConstrainedTag c_tag = ((TElASN1ConstrainedTag) (tag.getField(tag.addField(true))));
                c_tag.setTagId((byte) 48);
                dss_ptag = ((TElASN1SimpleTag) (c_tag.getField(c_tag.addField(false))));
                dss_ptag.setTagId((byte) 6);
                dss_ptag.setContent(TByteArrayConst.assign(SBConstants.SB_OID_DSA));
                // c_tag now points to the parameter SEQUENCE nested inside the algorithm
                // identifier, which receives P, Q and G in that order.
                c_tag = ((TElASN1ConstrainedTag) (c_tag.getField(c_tag.addField(true))));
                c_tag.setTagId((byte) 48);
                dss_ptag = ((TElASN1SimpleTag) (c_tag.getField(c_tag.addField(false))));
                dss_ptag.setTagId((byte) 2);
                dss_ptag.setContent(SBUtils.cloneArray(FP));
                dss_ptag = ((TElASN1SimpleTag) (c_tag.getField(c_tag.addField(false))));
                dss_ptag.setTagId((byte) 2);
                dss_ptag.setContent(SBUtils.cloneArray(FQ));
                dss_ptag = ((TElASN1SimpleTag) (c_tag.getField(c_tag.addField(false))));
                dss_ptag.setTagId((byte) 2);
                dss_ptag.setContent(SBUtils.cloneArray(FG));
                // The BIT STRING is appended to the outer SEQUENCE, after the algorithm
                // identifier, matching the order importPublic expects.
                dss_ptag = ((TElASN1SimpleTag) (tag.getField(tag.addField(false))));
                dss_ptag.setTagId((byte) 3);
                // A leading zero byte states zero unused bits, followed by Y encoded as an
                // INTEGER; importPublic drops exactly this first byte when reading.
                dss_ptag.setContent(SBUtils.sbConcatArrays(SBUtils.getByteArrayFromByte((byte) 0), SBUtils.cloneArray(SBASN1Tree.formatAttributeValue(2, FY))));
                // The scratch buffer gets the caller's full capacity, and saveToBuffer reports the
                // bytes it actually used.
                k = ((byte[]) system.fpc_setlength_dynarr_generic(k, new byte[ASize[0]], false, true));
                k_array = new byte[1][];
                system.fpc_initialize_array_dynarr(k_array, 0);
                k_array[0] = k;
                fsize_array = new int[1];
                fsize_array[0] = ASize[0];
                tag.saveToBuffer(k_array, fsize_array);
                k = k_array[0];
                ASize[0] = fsize_array[0];
                SBUtils.sbMove(k, 0, ABuffer[0], AOffset, ASize[0]);

            }
            finally {
                Object[] tag_array = new Object[1];
                tag_array[0] = tag;
                SBUtils.freeAndNil(tag_array);
                tag = (TElASN1ConstrainedTag) tag_array[0];
            }
        }
    }

    /**
     * Copies the stored blob out unchanged. A size of 0 only reports the blob length; a nonzero
     * size smaller than the blob throws; otherwise ASize[0] becomes the blob length. A key without
     * a blob reports and writes 0 bytes.
     */
    public void exportSecret(byte[][] ABuffer, int AOffset, int[] ASize, TElCPParameters AParameters) {
        if (ASize[0] != 0) {
            if ((((FKeyBlob != null) ? FKeyBlob.length : 0)) > ASize[0]) {
                throw (new EElCryptoKeyError(88080, "Buffer too small"));
            }

            ASize[0] = ((FKeyBlob != null) ? FKeyBlob.length : 0);
            SBUtils.sbMove(FKeyBlob, 0, ABuffer[0], AOffset, ASize[0]);
        }
        else {
            ASize[0] = ((FKeyBlob != null) ? FKeyBlob.length : 0);
        }
    }

    /**
     * Copies every key array and the flag and setting fields into a new key on the same provider;
     * the signing token is not copied, so the clone must be prepared on its own. AParameters is
     * not consulted.
     */
    public TElCustomCryptoKey clone(TElCPParameters AParameters) {
        TElBuiltInDSACryptoKey self_key = null;
        self_key = new TElBuiltInDSACryptoKey(FCryptoProvider);
        self_key.FKeyBlob = SBUtils.cloneArray(FKeyBlob);
        self_key.FP = SBUtils.cloneArray(FP);
        self_key.FQ = SBUtils.cloneArray(FQ);
        self_key.FG = SBUtils.cloneArray(FG);
        self_key.FY = SBUtils.cloneArray(FY);
        self_key.FX = SBUtils.cloneArray(FX);
        self_key.FPublicKey = FPublicKey;
        self_key.FSecretKey = FSecretKey;
        self_key.FHashAlgorithm = FHashAlgorithm;
        self_key.FStrictKeyValidation = FStrictKeyValidation;
        return self_key;
    }

    /**
     * Starts from a full clone and then empties X and clears the secret flag on the copy only;
     * this key is left unchanged.
     */
    public TElCustomCryptoKey clonePublic(TElCPParameters AParameters) {
        TElCustomCryptoKey tmp_key = null;
        TElBuiltInDSACryptoKey self_key = null;
        tmp_key = clone(AParameters);
        self_key = (TElBuiltInDSACryptoKey) tmp_key;
        self_key.FX = SBUtils.emptyArray();
        self_key.FSecretKey = false;
        return tmp_key;
    }

    /**
     * A full reset, so the private part, the settings and any pending token are cleared as well.
     */
    public void clearPublic() {
        reset();
    }

    /**
     * Only X and the secret flag are cleared; the public flag and the stored blob keep their
     * values.
     */
    public void clearSecret() {
        FX = SBUtils.emptyArray();
        FSecretKey = false;
    }

    /**
     * Array properties are returned as copies, so callers cannot change the key through them.
     * Asking for the hash algorithm while it is still 0 picks one from the Q size and stores it in
     * FHashAlgorithm, so later calls return the same id. Unknown ids go to the base class.
     */
    public byte[] getKeyProp(byte[] APropId, byte[] APropValue) {
        byte[] result = new byte[0];
        int q_bits = 0;
        if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION))) {
            result = SBCryptoProvUtils.getBufferFromBool(FStrictKeyValidation);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM))) {
            if (FHashAlgorithm == 0) {
                // Uses the trimmed Q, so a 21-byte Q with a leading byte that trimParam removes
                // counts as 160 bits; 20 bytes give the SHA1 id, 28 give SHA224 and 32 give
                // SHA256.
                byte[] trimmed_q = SBCryptoProvBuiltInPKI.trimParam(FQ);
                q_bits = ((trimmed_q != null) ? trimmed_q.length : 0) << 3;
                // Pick the hash id matching the Q size: SHA1, SHA224, SHA256, SHA384, SHA512
                if (q_bits > 160) {
                    if (q_bits > 224) {
                        if (q_bits > 256) {
                            if (q_bits > 384) {
                                FHashAlgorithm = 28934;
                            }
                            else {
                                FHashAlgorithm = 28933;
                            }
                        }
                        else {
                            FHashAlgorithm = 28932;
                        }
                    }
                    else {
                        FHashAlgorithm = 28935;
                    }
                }
                else {
                    FHashAlgorithm = 28929;
                }
            }

            // Converts the stored id, whether given earlier or just derived, into its OID bytes.
            result = SBConstants.getOIDByHashAlgorithm(FHashAlgorithm);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_P))) {
            result = SBUtils.cloneArray(FP);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Q))) {
            result = SBUtils.cloneArray(FQ);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_G))) {
            result = SBUtils.cloneArray(FG);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_X))) {
            result = SBUtils.cloneArray(FX);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Y))) {
            result = SBUtils.cloneArray(FY);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_QBITS))) {
            // Unlike the hash choice above, this uses the untrimmed Q length times 8.
            result = SBCryptoProvUtils.getBufferFromInteger(((FQ != null) ? FQ.length : 0) << 3);
        }
        else {
            result = super.getKeyProp(APropId, APropValue);
        }
        return result;
    }

    /**
     * Stores copies of given values, so later changes to the caller's array do not reach the key.
     * Q size is read-only and throws, and unknown ids go to the base class. After any accepted
     * change, both flags are recomputed from which components now hold bytes.
     */
    public void setKeyProp(byte[] APropId, byte[] APropValue) {
        if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION))) {
            FStrictKeyValidation = SBCryptoProvUtils.getBoolFromBuffer(APropValue, false);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM))) {
            // The OID is mapped to an id by the library; the value stored is whatever
            // getHashAlgorithmByOID returns for it.
            FHashAlgorithm = SBConstants.getHashAlgorithmByOID(APropValue);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_P))) {
            FP = SBUtils.cloneArray(APropValue);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Q))) {
            FQ = SBUtils.cloneArray(APropValue);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_G))) {
            FG = SBUtils.cloneArray(APropValue);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_X))) {
            FX = SBUtils.cloneArray(APropValue);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_Y))) {
            FY = SBUtils.cloneArray(APropValue);
        }
        else if (SBUtils.compareContent(APropId, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DSA_QBITS))) {
            throw (new EElBuiltInCryptoProviderError(88091, "Cannot modify read-only property"));
        }
        else {
            super.setKeyProp(APropId, APropValue);
        }
        // Public needs P, Q, G and Y all non-empty; secret needs P, Q, G and X. For example,
        // setting only X on an empty key leaves both flags false until P, Q and G are set too.
        if (((((FP != null) ? FP.length : 0)) > 0) && (((((FQ != null) ? FQ.length : 0)) > 0)) && (((((FG != null) ? FG.length : 0)) > 0))) {
            if (((((FY != null) ? FY.length : 0)) > 0)) {
                FPublicKey = true;
            }
            else {
                FPublicKey = false;
            }
        }
        else {
            FPublicKey = false;
        }
        if (((((FP != null) ? FP.length : 0)) > 0) && (((((FQ != null) ? FQ.length : 0)) > 0)) && (((((FG != null) ? FG.length : 0)) > 0))) {
            if (((((FX != null) ? FX.length : 0)) > 0)) {
                FSecretKey = true;
            }
            else {
                FSecretKey = false;
            }
        }
        else {
            FSecretKey = false;
        }
    }

    /**
     * Loads P, Q and G into big-integer temporaries and asks the global async calculator to start
     * a DSA signing precomputation, keeping the returned token. The size limit is checked against
     * getBits, the untrimmed P length. The temporaries are destroyed in the finally block whether
     * or not beginDSASigning succeeds.
     */
    public void prepareForSigning(boolean RunAsync)
    {
        TLInt p_int = null, q_int = null, g_int = null;
        if ((FToken == null))
        {

            // Refuse keys larger than the provider allows
            if
                ((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < getBits()))
                throw (new EElBuiltInCryptoProviderError(88071, "Public key is too long"));

            // lCreate allocates into the one-element array, and the value is read back from it.
            TLInt[] p_array = new TLInt[1];
            SBMath.lCreate(p_array);
            p_int = p_array[0];
            TLInt[] q_array = new TLInt[1];
            SBMath.lCreate(q_array);
            q_int = q_array[0];
            TLInt[] g_array = new TLInt[1];
            SBMath.lCreate(g_array);
            g_int = g_array[0];
            try
            {
                p_array[0] = p_int;
                // Reads the full byte length of each array, so an empty P, Q or G is passed on as
                // whatever pointerToLInt makes of zero bytes.
                SBUtils.pointerToLInt(p_array, FP, 0, ((FP != null) ? FP.length : 0));
                p_int = p_array[0];
                q_array[0] = q_int;
                SBUtils.pointerToLInt(q_array, FQ, 0, ((FQ != null) ? FQ.length : 0));
                q_int = q_array[0];
                g_array[0] = g_int;
                SBUtils.pointerToLInt(g_array, FG, 0, ((FG != null) ? FG.length : 0));
                g_int = g_array[0];
                // If this call throws, FToken stays null, so a later prepareForSigning is still
                // allowed.
                FToken = SBPKIAsync.getGlobalAsyncCalculator().beginDSASigning(p_int, q_int, g_int);
                if ((!RunAsync))
                    FReleaseToken = true;
                else
                    FReleaseToken = false;
            }
            finally
            {
                // The temporaries are passed to lDestroy through fresh one-element arrays, and the
                // values read back replace the locals.
                p_array = new TLInt[1];
                p_array[0] = p_int;
                SBMath.lDestroy(p_array);
                p_int = p_array[0];
                q_array = new TLInt[1];
                q_array[0] = q_int;
                SBMath.lDestroy(q_array);
                q_int = q_array[0];
                g_array = new TLInt[1];
                g_array[0] = g_int;
                SBMath.lDestroy(g_array);
                g_int = g_array[0];
            }
        }
        else
            // Already prepared
            throw (new EElBuiltInCryptoProviderError(88096, "Key is already prepared"));
    }

    /**
     * cancel runs first, and the token is freed and set to null even if cancel throws; without a
     * token nothing happens.
     */
    public void cancelPreparation() {
        if ((FToken != null)) {
            try {
                FToken.cancel();
            }
            finally {
                Object[] token_array = new Object[1];
                token_array[0] = FToken;
                SBUtils.freeAndNil(token_array);
                FToken = ((TElPublicKeyComputationToken) token_array[0]);
            }
        }

    }

    /**
     * An unprepared key reports false, the same as a preparation that is still running.
     */
    public boolean asyncOperationFinished() {
        boolean result = false;
        if ((FToken == null))
            result = false;
        else
            result = FToken.getFinished();
        return result;
    }

    /**
     * Returns false when the other key's algorithm id differs. Otherwise P, Q, G, X and Y are
     * fetched from the other key through getKeyProp and each must match in length and bytes.
     * Values equal as numbers but stored with different lengths compare unequal. ComparePublic and
     * AParameters are not consulted.
     */
    public boolean equals(TElCustomCryptoKey AKey, boolean ComparePublic, TElCPParameters
            AParameters) {
        boolean result = false;
        byte[] prop_value = new byte[0];
        try {
            result = false;
            if ((AKey.getAlgorithm() != getAlgorithm()))
            {
                return result;
            }

            result = true;
            prop_value = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), (byte[]) null);
            // The length test comes before compareMem in the && chain, so the byte comparison runs
            // only over equal-length arrays and is skipped once result is false.
            result = (result) && ((((FP != null) ? FP.length : 0)) == (((prop_value != null) ? prop_value.length : 0))) && SBUtils.compareMem(FP, 0, prop_value, 0, ((FP != null) ? FP.length : 0));
            prop_value = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), (byte[]) null);
            result = (result) && ((((FQ != null) ? FQ.length : 0)) == (((prop_value != null) ? prop_value.length : 0))) && SBUtils.compareMem(FQ, 0, prop_value, 0, ((FQ != null) ? FQ.length : 0));
            prop_value = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), (byte[]) null);
            result = (result) && ((((FG != null) ? FG.length : 0)) == (((prop_value != null) ? prop_value.length : 0))) && SBUtils.compareMem(FG, 0, prop_value, 0, ((FG != null) ? FG.length : 0));
            prop_value = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), (byte[]) null);
            result = (result) && ((((FX != null) ? FX.length : 0)) == (((prop_value != null) ? prop_value.length : 0))) && SBUtils.compareMem(FX, 0, prop_value, 0, ((FX != null) ? FX.length : 0));
            prop_value = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), (byte[]) null);
            result = (result) && ((((FY != null) ? FY.length : 0)) == (((prop_value != null) ? prop_value.length : 0))) && SBUtils.compareMem(FY, 0, prop_value, 0, ((FY != null) ? FY.length : 0));

        }
        finally {
            // Releases the last fetched value on every path, including the early return when the
            // algorithms differ.
            byte[][] prop_array = new byte[1][];
            system.fpc_initialize_array_dynarr(prop_array, 0);
            prop_array[0] = prop_value;
            SBUtils.releaseArray(prop_array);
            prop_value = prop_array[0];
        }
        return result;
    }

    /**
     * Compares only the domain parameters P, Q and G, so two keys with different X and Y but
     * shared parameters match.
     */
    public boolean matches(TElCustomCryptoKey AKey, TElCPParameters
            AParameters) {
        boolean result = false;
        byte[] prop_value = new byte[0];
        try {
            result = false;
            if ((AKey.getAlgorithm() != getAlgorithm()))
            {
                return result;
            }

            result = true;
            prop_value = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), (byte[]) null);
            result = (result) && ((((FP != null) ? FP.length : 0)) == (((prop_value != null) ? prop_value.length : 0))) && SBUtils.compareMem(FP, 0, prop_value, 0, ((FP != null) ? FP.length : 0));
            prop_value = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), (byte[]) null);
            result = (result) && ((((FQ != null) ? FQ.length : 0)) == (((prop_value != null) ? prop_value.length : 0))) && SBUtils.compareMem(FQ, 0, prop_value, 0, ((FQ != null) ? FQ.length : 0));
            prop_value = AKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), (byte[]) null);
            result = (result) && ((((FG != null) ? FG.length : 0)) == (((prop_value != null) ? prop_value.length : 0))) && SBUtils.compareMem(FG, 0, prop_value, 0, ((FG != null) ? FG.length : 0));

        }
        finally {
            byte[][] prop_array = new byte[1][];
            system.fpc_initialize_array_dynarr(prop_array, 0);
            prop_array[0] = prop_value;
            SBUtils.releaseArray(prop_array);
            prop_value = prop_array[0];
        }
        return result;
    }

    /**
     * Static factory that create finds by name and calls through reflection.
     */
    public static TElBuiltInDSACryptoKey create__fpcvirtualclassmethod__(Class _self_cls, TElCustomCryptoProvider AProvider) {
        return new TElBuiltInDSACryptoKey(AProvider);
    }

    /**
     * Looks up the factory by name and parameter types on the given class and calls it with the
     * provider, so a class passed in that declares its own factory of that name is built by it.
     */
    public static TElBuiltInDSACryptoKey create(Class _self_cls, TElCustomCryptoProvider AProvider) {
        VirtualClassMethodProc proc = null;
        proc = new VirtualClassMethodProc(_self_cls, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class, TElCustomCryptoProvider.class});
        return proc.invoke(AProvider);
    }

    /**
     * Skips reset and the provider, so fields keep Java defaults such as null arrays and false
     * flags; most length checks in this class treat a null array as length 0.
     */
    public TElBuiltInDSACryptoKey() {

    }

    /**
     * Binds a receiver, method name and parameter types so that invoke can call the method and
     * cast the result to this key type.
     */
    private final static class VirtualClassMethodProc extends FpcBaseProcVarType {
        public VirtualClassMethodProc(Object _self_ptr, String method_name, Class[] param_classes) {
            super(_self_ptr, method_name, param_classes);
        }

        public VirtualClassMethodProc(TMethod pm) {
            super(pm);
        }

        public VirtualClassMethodProc() {
        }

        public final TElBuiltInDSACryptoKey invoke(TElCustomCryptoProvider AProvider) {
            return (TElBuiltInDSACryptoKey) this.invokeObjectFunc(new Object[]{AProvider});

        }

    }

    /**
     * Empty hook, run once from the static initializer below.
     */
    public static void fpc_init_typed_consts_helper() {

    }

    static {
        fpc_init_typed_consts_helper();
    }


}
