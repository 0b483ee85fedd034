/*
 * Runs GOST R 34.10-2001 signing, verification, encryption and decryption under algorithm ID 29706
 * by driving a crypto provider's context through init, update and final calls. Each init method
 * checks the key material, builds a TElCPParameters through adjustContextProps, and stores the
 * provider context in FContext. The update and final methods share FSpool, which they grow with
 * each provider output. The sign, encrypt and decrypt final methods write FSpool out, and every
 * final method releases FContext, so a new init must precede the next operation. UKM, ephemeral
 * key and CEK MAC reach the provider through adjustContextProps, and encryptFinal reads them back
 * through saveContextProps. The static create overloads build instances reflectively through small
 * procedure-variable classes.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/*
 * 
 * GOST R 34.10-2001 signing, verification, encryption and decryption.
 * 
 */
public class TElGOST2001PublicKeyCrypto extends TElPublicKeyCrypto {
    /**
     * Collects the output bytes of every update and final call in the current operation. Each init
     * method resets it to an empty array, so output from an earlier run is never prepended. The
     * sign, encrypt and decrypt final methods write all of it out. verifyFinal leaves it filled
     * and does not write it.
     */
    protected byte[] FSpool;

    /**
     * Sent to the provider as the UKM context property only when non-empty. encryptFinal
     * overwrites it with the value the provider context holds.
     */
    protected byte[] FUKM;
    /**
     * Handled like FUKM: sent to the provider only when non-empty, and overwritten from the
     * context after encryption.
     */
    protected byte[] FEphemeralKey;
    /**
     * Handled like FUKM: sent to the provider only when non-empty, and overwritten from the
     * context after encryption.
     */
    protected byte[] FCEKMAC;

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Builds the parameter set that every init method hands to both getSuitableCryptoProvider and
     * the provider's init call. The hash algorithm is added on every call. Each of the three byte
     * properties is added only when its field is non-null and longer than zero, so an empty or
     * null field is simply not sent.
     */
    protected void adjustContextProps(TElCPParameters AParams) {
        super.adjustContextProps(AParams);
        // FHashAlg is set to 28940 by reset and by every initialize overload, unless a caller
        // changes it, and is passed as its OID here.
        AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(FHashAlg), (byte) 0);
        // A null array and a zero-length array are treated alike here. Both skip the property.
        if ((FUKM != null ? FUKM.length : 0) > 0)
            AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_UKM), FUKM, (byte) 0);
        if ((FEphemeralKey != null ? FEphemeralKey.length : 0) > 0)
            AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_EPHEMERAL_KEY), FEphemeralKey, (byte) 0);
        if ((FCEKMAC != null ? FCEKMAC.length : 0) > 0)
            AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_CEK_MAC), FCEKMAC, (byte) 0);
    }

    /**
     * Copies the three GOST properties out of the live FContext, passing null as the default for a
     * property the context lacks. It reads FContext, so it has to run before the context is
     * released. encryptFinal calls it in that order.
     */
    protected void saveContextProps() {
        super.saveContextProps();
        FUKM = SBUtils.cloneArray(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_UKM), null));
        FEphemeralKey = SBUtils.cloneArray(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_EPHEMERAL_KEY), null));
        FCEKMAC = SBUtils.cloneArray(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOST3410_CEK_MAC), null));
    }

    /**
     * Starts a signature and needs key material whose getSecretKey is true. A null FKeyMaterial
     * and one without a secret key both throw "Bad key material" before any state changes.
     */
    protected void signInit(boolean detached) {
        TElCPParameters cp;
        TSBPublicKeyOperation op;
        op = TSBPublicKeyOperation.pkoEncrypt;
        if (FKeyMaterial != null) {
            if (!(FKeyMaterial.getSecretKey()))
                throw new EElPublicKeyCryptoError("Bad key material");
        } else throw new EElPublicKeyCryptoError("Bad key material");

        FSpool = new byte[0];
        cp = new TElCPParameters();
        // The try/finally frees cp whether provider selection or signInit returns or throws.
        try {
            adjustContextProps(cp);
            // The detached flag chooses which operation the provider must support when it is
            // selected. It is also passed on to signInit itself.
            if (!detached)
                op = TSBPublicKeyOperation.pkoSign;
            else
                op = TSBPublicKeyOperation.pkoSignDetached;
            // The same algorithm ID is used to pick the provider and to open the context, and the
            // resulting context is kept for signUpdate and signFinal.
            FContext = getSuitableCryptoProvider(op, 29706, cp).signInit(29706,
                    FKeyMaterial.FCryptoKey, detached, cp, new TSBProgressFunc(), null);
        } finally {
            Object[] o = new Object[]{cp};
            SBUtils.freeAndNil(o);
            cp = (TElCPParameters) o[0];
        }
    }

    /**
     * Appends the provider's signing output for one input chunk to FSpool in two passes. The first
     * pass learns the size, and the second pass writes into the grown array. It needs FContext
     * from signInit and throws if FContext is null.
     */
    protected void signUpdate(byte[] ABuffer, int AOffset, int ACount) {
        int rsl, sz;
        byte[][] b = new byte[][]{new byte[0]};
        int[] i = new int[1];
        TElCustomCryptoProvider Prov;
        Prov = FContext.getCryptoProvider();
        i[0] = 0;
        // first call only queries the output size
        Prov.signUpdate(FContext, ABuffer, AOffset, ACount, b, 0, i, null, new TSBProgressFunc(), null);
        // rsl now holds the byte count the provider reported for an empty output buffer.
        rsl = i[0];

        sz = (FSpool != null) ? FSpool.length : 0;
        // Grows FSpool to sz + rsl while keeping its first sz bytes, so earlier output survives.
        // For example, a spool of 10 bytes and a reported size of 32 becomes 42 bytes.
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
        i[0] = rsl;
        // The array is wrapped in a one-element holder so the provider can replace the reference.
        // The code reads it back into FSpool right after the call.
        byte[][] spool = new byte[][]{FSpool};
        // Output is written starting at offset sz, behind the bytes already spooled. i carries the
        // capacity in and the count actually written out.
        Prov.signUpdate(FContext, ABuffer, AOffset, ACount, spool, sz, i, null, new TSBProgressFunc(), null);
        FSpool = spool[0];
        rsl = i[0];
        // Trims FSpool to what was really written. In the example above, if the provider wrote 0
        // of the 32 bytes, the spool shrinks back to 10.
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
    }

    /**
     * Ends signing with the same two-pass growth as signUpdate. It then writes the whole spool and
     * frees the context. The signature bytes come out only here, and any bytes gathered during
     * updates are written first.
     */
    protected void signFinal() {
        int rsl, sz;
        byte[][] b = new byte[][]{new byte[0]};
        int[] i = new int[1];
        TElCustomCryptoProvider Prov;
        Prov = FContext.getCryptoProvider();
        i[0] = 0;
        Prov.signFinal(FContext, b, 0, i, null, new TSBProgressFunc(), null);
        rsl = i[0];

        sz = (FSpool != null) ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
        i[0] = rsl;
        byte[][] spool = new byte[][]{FSpool};
        Prov.signFinal(FContext, spool, sz, i, null, new TSBProgressFunc(), null);
        FSpool = spool[0];
        rsl = i[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);

        // The entire spool is written, from offset 0 to its trimmed length.
        writeToOutput(FSpool, 0, (FSpool != null) ? FSpool.length : 0);

        Prov = FContext.getCryptoProvider();
        // The holder lets releaseCryptoContext replace the reference. FContext takes whatever
        // value it leaves, so signUpdate or signFinal cannot be called again until signInit runs.
        TElCustomCryptoContext[] ctxs = new TElCustomCryptoContext[]{FContext};
        Prov.releaseCryptoContext(ctxs);
        FContext = ctxs[0];
    }

    /**
     * Starts verification and needs key material whose getPublicKey is true. The signature goes to
     * the provider at init, so later updates carry only the signed data.
     */
    protected void verifyInit(boolean detached, byte[] ASignature, int ASignatureOffset, int ASignatureCount) {
        TSBPublicKeyOperation op;
        TElCPParameters cp;
        op = TSBPublicKeyOperation.pkoEncrypt;
        if (FKeyMaterial != null) {
            if (!(FKeyMaterial.getPublicKey()))
                throw new EElPublicKeyCryptoError("Bad key material");
        } else throw new EElPublicKeyCryptoError("Bad key material");
        FSpool = new byte[0];
        cp = new TElCPParameters();
        try {
            // Uses the same properties as signing, including the hash algorithm OID and any
            // non-empty GOST fields.
            adjustContextProps(cp);
            if (!detached)
                op = TSBPublicKeyOperation.pkoVerify;
            else
                op = TSBPublicKeyOperation.pkoVerifyDetached;
            // The detached choice made above selects the provider. Unlike signInit, the detached
            // flag itself is not passed to verifyInit.
            FContext = getSuitableCryptoProvider(op, 29706, cp).verifyInit(29706,
                    FKeyMaterial.FCryptoKey, ASignature, ASignatureOffset, ASignatureCount, cp, new TSBProgressFunc(),
                    null);
        } finally {
            Object[] o = new Object[]{cp};
            SBUtils.freeAndNil(o);
            cp = (TElCPParameters) o[0];
        }
    }

    /**
     * Feeds data to verification with the same size-query, grow, write and trim steps as
     * signUpdate. Any output gathers in FSpool.
     */
    protected void verifyUpdate(byte[] ABuffer, int AOffset, int ACount) {
        int rsl, sz;
        byte[][] b = new byte[][]{new byte[0]};
        int[] i = new int[1];
        TElCustomCryptoProvider Prov;
        Prov = FContext.getCryptoProvider();
        i[0] = 0;
        Prov.verifyUpdate(FContext, ABuffer, AOffset, ACount, b, 0, i, null, new TSBProgressFunc(), null);
        rsl = i[0];
        sz = (FSpool != null) ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
        i[0] = rsl;
        byte[][] spool = new byte[][]{FSpool};
        Prov.verifyUpdate(FContext, ABuffer, AOffset, ACount, spool, sz, i, null, new TSBProgressFunc(), null);
        FSpool = spool[0];
        rsl = i[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
    }

    /**
     * Ends verification and turns the provider's integer code into a result. Only the return value
     * of the second verifyFinal call is used.
     */
    protected TSBPublicKeyVerificationResult verifyFinal() {
        TSBPublicKeyVerificationResult Result;
        int rsl, sz;
        byte[][] b = new byte[][]{new byte[0]};
        int[] i = new int[1];
        int cr;
        TElCustomCryptoProvider Prov;
        Result = (TSBPublicKeyVerificationResult.pkvrSuccess);
        rsl = 0;
        Prov = FContext.getCryptoProvider();
        i[0] = 0;
        // This sizing call's return value is discarded. It only fills i with the needed length.
        Prov.verifyFinal(FContext, b, 0, i, null, new TSBProgressFunc(), null);
        rsl = i[0];
        sz = (FSpool != null) ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
        i[0] = rsl;
        byte[][] spool = new byte[][]{FSpool};
        cr = Prov.verifyFinal(FContext, spool, sz, i, null, new TSBProgressFunc(), null);
        FSpool = spool[0];
        rsl = i[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
        // Codes map as follows: 0 is success, 1 is an invalid signature, and 2 is key not found.
        // Any other code is a failure, so 3 and -1 both give pkvrFailure.
        if (cr >= 0) {
            switch (cr) {
                case 0:
                    Result = (TSBPublicKeyVerificationResult.pkvrSuccess);
                    break;
                case 1:
                    Result = (TSBPublicKeyVerificationResult.pkvrInvalidSignature);
                    break;
                case 2:
                    Result = (TSBPublicKeyVerificationResult.pkvrKeyNotFound);
                    break;
                default:
                    Result = (TSBPublicKeyVerificationResult.pkvrFailure);
            }
        } else
            Result = (TSBPublicKeyVerificationResult.pkvrFailure);

        // The context is released after the result is fixed and before it is returned, so a
        // failing code still frees it.
        Prov = FContext.getCryptoProvider();
        TElCustomCryptoContext[] ctxs = new TElCustomCryptoContext[]{FContext};
        Prov.releaseCryptoContext(ctxs);
        FContext = ctxs[0];
        return Result;
    }

    /**
     * Starts encryption. The key material must be a TElGOST2001KeyMaterial and have a secret key.
     * A null FKeyMaterial fails the instanceof test, so it throws before getSecretKey is called.
     */
    protected void encryptInit() {
        TElCPParameters cp;

        if (!((FKeyMaterial instanceof TElGOST2001KeyMaterial))) {
            throw new EElPublicKeyCryptoError("Bad key material");
        }

        if (!(FKeyMaterial.getSecretKey()))
            throw new EElPublicKeyCryptoError("Bad key material");

        FSpool = new byte[0];

        cp = new TElCPParameters();

        try {
            adjustContextProps(cp);
            // Any UKM, ephemeral key or CEK MAC set before this call is passed in cp.
            FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoEncrypt, 29706, cp).encryptInit(29706,
                    0, FKeyMaterial.FCryptoKey, cp, new TSBProgressFunc(), null);
        } finally {
            Object[] o = new Object[]{cp};
            SBUtils.freeAndNil(o);
            cp = (TElCPParameters) o[0];
        }
    }

    /**
     * Appends the encryption output for one chunk to FSpool with the two-pass size-query and write
     * used throughout this class.
     */
    protected void encryptUpdate(byte[] ABuffer, int AOffset, int ACount) {
        int rsl, sz;
        byte[][] b = new byte[][]{new byte[0]};
        int[] i = new int[1];
        TElCustomCryptoProvider Prov;

        Prov = FContext.getCryptoProvider();
        i[0] = 0;
        Prov.encryptUpdate(FContext, ABuffer, AOffset, ACount, b, 0, i, null, new TSBProgressFunc(), null);
        rsl = i[0];
        sz = (FSpool != null) ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
        i[0] = rsl;
        byte[][] spool = new byte[][]{FSpool};
        Prov.encryptUpdate(FContext, ABuffer, AOffset, ACount, spool, sz, i, null, new TSBProgressFunc(), null);
        FSpool = spool[0];
        rsl = i[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
    }

    /**
     * Ends encryption and writes everything spooled. It then saves the provider's GOST properties
     * and releases the context.
     */
    protected void encryptFinal() {
        TSBProgressFunc pf;
        int rsl, sz;
        byte[][] b = new byte[][]{new byte[0]};
        int[] i = new int[1];
        TElCustomCryptoProvider Prov;
        pf = new TSBProgressFunc();

        if (FWorkingThread == null) {
            new TSBProgressFunc().fpcDeepCopy(pf);
        } else {
            new TSBProgressFunc((TElPublicKeyCryptoWorkingThread) FWorkingThread, "progressHandler",
                    new Class[]{long.class, long.class, TObject.class,
                            TSBBoolean.class
                    }).fpcDeepCopy(pf);
        }

        Prov = FContext.getCryptoProvider();
        i[0] = 0;
        // Size query only: an empty buffer and a count of 0 go in, and the needed length comes
        // back in i.
        Prov.encryptFinal(FContext, b, 0, i, null, new TSBProgressFunc(), null);
        rsl = i[0];
        sz = (FSpool != null) ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
        i[0] = rsl;
        byte[][] spool = new byte[][]{FSpool};
        Prov.encryptFinal(FContext, spool, sz, i, null, new TSBProgressFunc(), null);
        FSpool = spool[0];
        rsl = i[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
        // After the trim, sz + rsl equals FSpool's length, so exactly the spooled bytes are
        // written.
        writeToOutput(FSpool, 0, sz + rsl);
        // Runs before the release below because it reads FContext. Afterwards getUKM,
        // getEphemeralKey and getCEKMAC return what the provider context held.
        saveContextProps();

        Prov = FContext.getCryptoProvider();
        TElCustomCryptoContext[] ctxs = new TElCustomCryptoContext[]{FContext};
        Prov.releaseCryptoContext(ctxs);
        FContext = ctxs[0];
    }

    /**
     * Starts decryption under the same key checks as encryptInit, but selects a provider for
     * pkoDecrypt. The GOST properties set through the setters before this call are what the
     * provider receives.
     */
    protected void decryptInit() {
        TElCPParameters cp;

        if (!((FKeyMaterial instanceof TElGOST2001KeyMaterial))) {
            throw new EElPublicKeyCryptoError("Bad key material");
        }

        if (!(FKeyMaterial.getSecretKey()))
            throw new EElPublicKeyCryptoError("Bad key material");
        FSpool = new byte[0];
        cp = new TElCPParameters();
        try {
            adjustContextProps(cp);
            FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 29706, cp).decryptInit(29706,
                    0, FKeyMaterial.FCryptoKey, cp, new TSBProgressFunc(), null);
        } finally {
            Object[] o = new Object[]{cp};
            SBUtils.freeAndNil(o);
            cp = (TElCPParameters) o[0];
        }
    }

    /**
     * Appends decrypted output for one chunk to FSpool using the same two-pass growth as the other
     * update methods.
     */
    protected void decryptUpdate(byte[] ABuffer, int AOffset, int ACount) {
        int rsl, sz;
        byte[][] b = new byte[][]{new byte[0]};
        int[] i = new int[1];
        TElCustomCryptoProvider Prov;
        Prov = FContext.getCryptoProvider();
        i[0] = 0;
        Prov.decryptUpdate(FContext, ABuffer, AOffset, ACount, b, 0, i, null, new TSBProgressFunc(), null);
        rsl = i[0];

        sz = (FSpool != null) ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
        i[0] = rsl;
        byte[][] spool = new byte[][]{FSpool};
        Prov.decryptUpdate(FContext, ABuffer, AOffset, ACount, spool, sz, i, null, new TSBProgressFunc(), null);
        FSpool = spool[0];
        rsl = i[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
    }

    /**
     * Ends decryption and writes the whole spool. Unlike encryptFinal, it does not call
     * saveContextProps, so the three GOST fields keep the values they had before.
     */
    protected void decryptFinal() {
        TSBProgressFunc pf;
        int rsl, sz;
        byte[][] b = new byte[][]{new byte[0]};
        int[] i = new int[1];
        TElCustomCryptoProvider Prov;
        pf = new TSBProgressFunc();
        if (FWorkingThread == null) {
            new TSBProgressFunc().fpcDeepCopy(pf);
        } else {
            new TSBProgressFunc((TElPublicKeyCryptoWorkingThread) FWorkingThread, "progressHandler",
                    new Class[]{long.class, long.class, TObject.class,
                            TSBBoolean.class
                    }).fpcDeepCopy(pf);
        }
        Prov = FContext.getCryptoProvider();
        i[0] = 0;
        Prov.decryptFinal(FContext, b, 0, i, null, new TSBProgressFunc(), null);
        rsl = i[0];
        sz = (FSpool != null) ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
        i[0] = rsl;
        byte[][] spool = new byte[][]{FSpool};
        // Second pass: the output lands at offset sz, after the update output.
        Prov.decryptFinal(FContext, spool, sz, i, null, new TSBProgressFunc(), null);
        FSpool = spool[0];
        rsl = i[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[sz + rsl], false, true);
        writeToOutput(FSpool, 0, sz + rsl);

        Prov = FContext.getCryptoProvider();
        TElCustomCryptoContext[] ctxs = new TElCustomCryptoContext[]{FContext};
        // Releasing through the holder lets the provider clear the reference that FContext takes
        // back.
        Prov.releaseCryptoContext(ctxs);
        FContext = ctxs[0];
    }

    /**
     * Returns a fixed size that depends only on the operation's ordinal. The buffer and its count
     * are never read. It first throws if the current key material is not a TElGOST2001KeyMaterial,
     * even for a supported operation.
     */
    protected int estimateOutputSize(byte[] ABuffer, int AOffset, int ACount, TSBPublicKeyOperation AOperation) {
        int Result;
        Result = 0;
        if (!((getKeyMaterial() instanceof TElGOST2001KeyMaterial))) {
            throw new EElPublicKeyCryptoError("Bad key material");
        }

        // Ordinals 0 and 1 give 32, ordinal 3 gives 64 and ordinal 4 gives 0. Any other ordinal, 2
        // included, throws "Unsupported operation".
        switch (AOperation.fpcOrdinal()) {
            case 0:
                Result = 32;
                break;
            case 1:
                Result = 32;
                break;
            case 3:
                Result = 64;
                break;
            case 4:
                Result = 0;
                break;
            default:
                throw new EElPublicKeyCryptoError("Unsupported operation");
        }
        return Result;
    }


    //---------------------------------------------------------------------------
    public TElGOST2001PublicKeyCrypto(byte[] OID, TElCustomCryptoProvider FCryptoProvider) {
        super();
        // Throws if the OID does not pass isAlgorithmSupported for this runtime class.
        initialize(OID, FCryptoProvider);
    }

    //---------------------------------------------------------------------------
    public TElGOST2001PublicKeyCrypto(int AAlgID, TElCustomCryptoProvider FCryptoProvider) {
        super();
        initialize(AAlgID, FCryptoProvider);
    }

    //---------------------------------------------------------------------------
    public TElGOST2001PublicKeyCrypto(TElCustomCryptoProvider FCryptoProvider) {
        super();
        // The algorithm ID defaults to 29706, which isAlgorithmSupported__fpcvirtualclassmethod__
        // accepts.
        initialize(29706, FCryptoProvider);
    }

    //---------------------------------------------------------------------------
    public TElGOST2001PublicKeyCrypto(byte[] OID, TElCustomCryptoProviderManager FCryptoProviderManager,
                                      TElCustomCryptoProvider FCryptoProvider) {
        super();
        initialize(OID, FCryptoProviderManager, FCryptoProvider);
    }

    //---------------------------------------------------------------------------
    public TElGOST2001PublicKeyCrypto(int AAlgID, TElCustomCryptoProviderManager FCryptoProviderManager,
                                      TElCustomCryptoProvider FCryptoProvider) {
        super();
        initialize(AAlgID, FCryptoProviderManager, FCryptoProvider);
    }

    //---------------------------------------------------------------------------
    public TElGOST2001PublicKeyCrypto(TElCustomCryptoProviderManager FCryptoProviderManager,
                                      TElCustomCryptoProvider FCryptoProvider) {
        super();
        initialize(29706, FCryptoProviderManager, FCryptoProvider);
    }

    //---------------------------------------------------------------------------
    public TElGOST2001PublicKeyCrypto() {
        super();
        // Passes a null provider. The one-argument initialize shown below forwards to ID 29706.
        initialize(null);
    }

    //---------------------------------------------------------------------------
    public void Destroy() {
        super.Destroy();
    }

    //---------------------------------------------------------------------------
    // GOST R 34.10-2001 PARAMETERS
    //---------------------------------------------------------------------------
    public byte[] getUKM() {
        byte[] Result = new byte[0];
        // Returns the stored array itself, not a copy, so a caller who changes it also changes
        // what adjustContextProps sends.
        Result = FUKM;
        return Result;
    }

    //---------------------------------------------------------------------------
    public final void setUKM(byte[] Value) {
        // Stores a copy, so later edits to the caller's array do not reach the provider.
        FUKM = SBUtils.cloneArray(Value);
    }

    //---------------------------------------------------------------------------
    public byte[] getCEKMAC() {
        byte[] Result = new byte[0];
        // Returns the stored reference, like getUKM.
        Result = FCEKMAC;
        return Result;
    }

    //---------------------------------------------------------------------------
    public final void setCEKMAC(byte[] Value) {
        FCEKMAC = SBUtils.cloneArray(Value);
    }

    //---------------------------------------------------------------------------
    public byte[] getEphemeralKey() {
        byte[] Result = new byte[0];
        // Returns the stored reference, like getUKM.
        Result = FEphemeralKey;
        return Result;
    }

    //---------------------------------------------------------------------------
    public final void setEphemeralKey(byte[] Value) {
        // Stores a copy, like setUKM.
        FEphemeralKey = SBUtils.cloneArray(Value);
    }

    //---------------------------------------------------------------------------
    // INITIALIZATION ROUTINES
    //---------------------------------------------------------------------------
    protected void reset() {
        // Restores the defaults. Input is treated as a hash, both encodings are binary, and the
        // hash algorithm is 28940. The three GOST fields are set to empty arrays, so
        // adjustContextProps sends none of them until a setter is called.
        FInputIsHash = true;
        FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FHashAlg = 28940;
        FUKM = new byte[0];
        FEphemeralKey = new byte[0];
        FCEKMAC = new byte[0];
    }

    //---------------------------------------------------------------------------
    protected void initialize(byte[] OID, TElCustomCryptoProvider FCryptoProvider) {
        super.initialize(FCryptoProvider);
        // The runtime class is passed rather than this class literal, and the check happens only
        // after the base initialize has run.
        if (!(isAlgorithmSupported((Class<? extends TElGOST2001PublicKeyCrypto>) this.getClass(), OID)))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        // The hash algorithm is set only once the algorithm check has passed.
        FHashAlg = 28940;
    }

    //---------------------------------------------------------------------------
    protected void initialize(int AAlgID, TElCustomCryptoProvider FCryptoProvider) {
        super.initialize(FCryptoProvider);
        // Same check as the OID overload, but on a numeric ID.
        if (!(isAlgorithmSupported((Class<? extends TElGOST2001PublicKeyCrypto>) this.getClass(), AAlgID)))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        FHashAlg = 28940;
    }

    //---------------------------------------------------------------------------
    protected void initialize(TElCustomCryptoProvider FCryptoProvider) {
        // Picks the default ID 29706 and then follows the checked path above.
        initialize(29706, FCryptoProvider);
    }

    //---------------------------------------------------------------------------
    protected void initialize(byte[] OID, TElCustomCryptoProviderManager FCryptoProviderManager,
                              TElCustomCryptoProvider FCryptoProvider) {
        // Hands the provider manager and the provider to the base initialize before checking the
        // OID.
        super.initialize(FCryptoProviderManager, FCryptoProvider);
        if (!(isAlgorithmSupported((Class<? extends TElGOST2001PublicKeyCrypto>) this.getClass(), OID)))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        FHashAlg = 28940;
    }

    //---------------------------------------------------------------------------
    protected void initialize(int AAlgID, TElCustomCryptoProviderManager FCryptoProviderManager,
                              TElCustomCryptoProvider FCryptoProvider) {
        super.initialize(FCryptoProviderManager, FCryptoProvider);
        if (!(isAlgorithmSupported((Class<? extends TElGOST2001PublicKeyCrypto>) this.getClass(), AAlgID)))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        FHashAlg = 28940;
    }

    //---------------------------------------------------------------------------
    protected void initialize(TElCustomCryptoProviderManager FCryptoProviderManager,
                              TElCustomCryptoProvider FCryptoProvider) {
        // Defaults to ID 29706 and then runs the manager-aware check above.
        initialize(29706, FCryptoProviderManager, FCryptoProvider);
    }

    //---------------------------------------------------------------------------
    // PROPERTIES
    //---------------------------------------------------------------------------
    public boolean getSupportsEncryption() {
        boolean Result = false;
        // Always true here, matching the encrypt and decrypt paths this class implements.
        Result = true;
        return Result;
    }

    //---------------------------------------------------------------------------
    public boolean getSupportsSigning() {
        boolean Result = false;
        // Always true here, matching the sign and verify paths this class implements.
        Result = true;
        return Result;
    }

    //---------------------------------------------------------------------------
    public void setKeyMaterial(TElPublicKeyMaterial value) {
        // While FBusy is true the call does nothing, and no error is raised. Otherwise it accepts
        // only a TElGOST2001KeyMaterial. A null value fails the instanceof test and throws
        // "Invalid key material type".
        if (!(FBusy)) {
            if (!((value instanceof TElGOST2001KeyMaterial)))
                throw new EElPublicKeyCryptoError("Invalid key material type");
            else
                FKeyMaterial = value;
        }
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __cls__, int AAlgID) {
        boolean Result;
        Result = false;
        // Only IDs 26, 24 and 29706 return true. The three cases share one assignment, and any
        // other ID leaves false.
        switch (AAlgID) {
            case 26:
            case 24:
            case 29706:
                Result = true;
        }
        return Result;
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __cls__, byte[] OID) {
        boolean Result;
        Result = false;
        // Turns the OID into an ID with getAlgorithmByOID and sends that ID through the
        // class-based isAlgorithmSupported below, not straight to the numeric method above.
        Result = isAlgorithmSupported(__cls__, SBConstants.getAlgorithmByOID(OID, false));
        return Result;
    }

    protected static boolean isAlgorithmSupported(Class __cls__, int AAlgID) {
        // Delegates to the base class's static method, passing the same class argument on.
        return (TElPublicKeyCrypto.isAlgorithmSupported(__cls__, AAlgID));
    }

    protected static boolean isAlgorithmSupported(Class __cls__, byte[] OID) {
        return (TElPublicKeyCrypto.isAlgorithmSupported(__cls__, OID));
    }

    protected static String getName__fpcvirtualclassmethod__(Class __cls__) {
        String Result = "";
        // Fixed name, returned for any class argument.
        Result = "GOST R 34.10-2001";
        return Result;
    }

    protected static String getDescription__fpcvirtualclassmethod__(Class __cls__) {
        String Result = "";
        // Fixed text, returned for any class argument.
        Result = "Implements GOST 34.10-2001 digital signature and key derivation operations.";
        return Result;
    }

    protected static String getName(Class __cls__) {
        return (TElPublicKeyCrypto.getName(__cls__));
    }

    protected static String getDescription(Class __cls__) {
        return (TElPublicKeyCrypto.getDescription(__cls__));
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class __cls__, byte[] OID, TElCustomCryptoProvider FCryptoProvider) {
        TElGOST2001PublicKeyCrypto Result;
        // The class argument is ignored. The instance comes from the matching OID constructor, so
        // unsupported OIDs throw there.
        Result = new TElGOST2001PublicKeyCrypto(OID, FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create(Class cls, byte[] OID, TElCustomCryptoProvider FCryptoProvider) throws ClassNotFoundException {
        TElGOST2001PublicKeyCrypto Result;
        CreateBytesProcVar __fpc_virtvar = new CreateBytesProcVar();
        // Binds a procedure variable to a method named create__fpcvirtualclassmethod__ on cls,
        // looked up by name and parameter types. Class.forName("[B") names the byte[] class, which
        // is why ClassNotFoundException is declared.
        new CreateBytesProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtvar);
        // The result is cast to this class inside invoke, so a target that returns another type
        // fails with ClassCastException.
        Result = __fpc_virtvar.invoke(OID, FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class __cls__, int AAlgID, TElCustomCryptoProvider FCryptoProvider) {
        TElGOST2001PublicKeyCrypto Result;
        // Builds the instance through the numeric-ID constructor. The class argument is ignored.
        Result = new TElGOST2001PublicKeyCrypto(AAlgID, FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create(Class cls, int AAlgID, TElCustomCryptoProvider FCryptoProvider) {
        TElGOST2001PublicKeyCrypto Result;
        CreateIntProcVar __fpc_virtvar = new CreateIntProcVar();
        // Integer.TYPE matches the int parameter of the target method.
        new CreateIntProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE, TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtvar);
        Result = __fpc_virtvar.invoke(AAlgID, FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class __cls__, TElCustomCryptoProvider FCryptoProvider) {
        TElGOST2001PublicKeyCrypto Result;
        // Builds an instance that defaults to ID 29706.
        Result = new TElGOST2001PublicKeyCrypto(FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create(Class cls, TElCustomCryptoProvider FCryptoProvider) {
        TElGOST2001PublicKeyCrypto Result;
        CreateProviderProcVar __fpc_virtvar = new CreateProviderProcVar();
        // Looks up the target method by the same name and a two-type signature.
        new CreateProviderProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtvar);
        Result = __fpc_virtvar.invoke(FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class __cls__, byte[] OID, TElCustomCryptoProviderManager FCryptoProviderManager, TElCustomCryptoProvider FCryptoProvider) {
        TElGOST2001PublicKeyCrypto Result;
        Result = new TElGOST2001PublicKeyCrypto(OID, FCryptoProviderManager, FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create(Class cls, byte[] OID, TElCustomCryptoProviderManager FCryptoProviderManager, TElCustomCryptoProvider FCryptoProvider) {
        TElGOST2001PublicKeyCrypto Result;
        CreateBytesManagerProcVar __fpc_virtvar = new CreateBytesManagerProcVar();
        // Here the byte array type is given as byte[].class rather than through Class.forName, so
        // no checked exception is declared.
        new CreateBytesManagerProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtvar);
        Result = __fpc_virtvar.invoke(OID, FCryptoProviderManager, FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class __cls__, int AAlgID, TElCustomCryptoProviderManager FCryptoProviderManager, TElCustomCryptoProvider FCryptoProvider) {
        TElGOST2001PublicKeyCrypto Result;
        Result = new TElGOST2001PublicKeyCrypto(AAlgID, FCryptoProviderManager, FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create(Class cls, int AAlgID, TElCustomCryptoProviderManager FCryptoProviderManager, TElCustomCryptoProvider FCryptoProvider) {
        TElGOST2001PublicKeyCrypto Result;
        CreateIntManagerProcVar __fpc_virtvar = new CreateIntManagerProcVar();
        // Resolves the numeric-ID, manager and provider overload on cls.
        new CreateIntManagerProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Integer.TYPE, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtvar);
        Result = __fpc_virtvar.invoke(AAlgID, FCryptoProviderManager, FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class __cls__, TElCustomCryptoProviderManager FCryptoProviderManager, TElCustomCryptoProvider FCryptoProvider) {
        TElGOST2001PublicKeyCrypto Result;
        // Builds an instance that defaults to ID 29706 and uses the given provider manager.
        Result = new TElGOST2001PublicKeyCrypto(FCryptoProviderManager, FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create(Class cls, TElCustomCryptoProviderManager FCryptoProviderManager, TElCustomCryptoProvider FCryptoProvider) {
        TElGOST2001PublicKeyCrypto Result;
        CreateManagerProcVar __fpc_virtvar = new CreateManagerProcVar();
        // Resolves the manager and provider overload on cls.
        new CreateManagerProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(__fpc_virtvar);
        Result = __fpc_virtvar.invoke(FCryptoProviderManager, FCryptoProvider);
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create__fpcvirtualclassmethod__(Class __cls__) {
        TElGOST2001PublicKeyCrypto Result;
        // Builds an instance through the no-argument constructor, so the provider is null.
        Result = new TElGOST2001PublicKeyCrypto();
        return Result;
    }

    public static TElGOST2001PublicKeyCrypto create(Class cls) {
        TElGOST2001PublicKeyCrypto Result;
        CreateNoArgProcVar __fpc_virtvar = new CreateNoArgProcVar();
        // The lookup signature holds only Class.class, and invoke passes no arguments.
        new CreateNoArgProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(__fpc_virtvar);
        Result = __fpc_virtvar.invoke();
        return Result;
    }

    /**
     * Typed wrapper around a reflective call to an OID and provider factory method. Its invoke
     * boxes the arguments and casts the result.
     */
    private static final class CreateBytesProcVar extends FpcBaseProcVarType {
        public CreateBytesProcVar(Object target, String subtype, Class[] methodArgs) {
            super(target, subtype, methodArgs);
        }

        public CreateBytesProcVar(final TMethod tmeth) {
            super(tmeth);
        }

        public CreateBytesProcVar() {
        }

        public final TElGOST2001PublicKeyCrypto invoke(byte[] OID, TElCustomCryptoProvider FCryptoProvider) {
            TElGOST2001PublicKeyCrypto Result;
            // The arguments go to invokeObjectFunc as an Object array in declaration order.
            Result = (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{OID, FCryptoProvider});
            return Result;
        }
    }

    /**
     * Typed wrapper around a reflective call to a numeric-ID and provider factory method.
     */
    private static final class CreateIntProcVar extends FpcBaseProcVarType {
        public CreateIntProcVar(Object target, String subtype, Class[] methodArgs) {
            super(target, subtype, methodArgs);
        }

        public CreateIntProcVar(final TMethod tmeth) {
            super(tmeth);
        }

        public CreateIntProcVar() {
        }

        public final TElGOST2001PublicKeyCrypto invoke(int AAlgID, TElCustomCryptoProvider FCryptoProvider) {
            TElGOST2001PublicKeyCrypto Result;
            // The int is autoboxed to Integer when the argument array is built.
            Result = (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{AAlgID, FCryptoProvider});
            return Result;
        }
    }

    /**
     * Typed wrapper around a reflective call to a provider-only factory method.
     */
    private static final class CreateProviderProcVar extends FpcBaseProcVarType {
        public CreateProviderProcVar(Object target, String subtype, Class[] methodArgs) {
            super(target, subtype, methodArgs);
        }

        public CreateProviderProcVar(final TMethod tmeth) {
            super(tmeth);
        }

        public CreateProviderProcVar() {
        }

        public final TElGOST2001PublicKeyCrypto invoke(TElCustomCryptoProvider FCryptoProvider) {
            TElGOST2001PublicKeyCrypto Result;
            Result = (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{FCryptoProvider});
            return Result;
        }
    }

    /**
     * Typed wrapper around a reflective call to an OID, manager and provider factory method.
     */
    private static final class CreateBytesManagerProcVar extends FpcBaseProcVarType {
        public CreateBytesManagerProcVar(Object target, String subtype, Class[] methodArgs) {
            super(target, subtype, methodArgs);
        }

        public CreateBytesManagerProcVar(final TMethod tmeth) {
            super(tmeth);
        }

        public CreateBytesManagerProcVar() {
        }

        public final TElGOST2001PublicKeyCrypto invoke(byte[] OID, TElCustomCryptoProviderManager FCryptoProviderManager, TElCustomCryptoProvider FCryptoProvider) {
            TElGOST2001PublicKeyCrypto Result;
            Result = (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{OID, FCryptoProviderManager, FCryptoProvider});
            return Result;
        }
    }

    /**
     * Typed wrapper around a reflective call to a numeric-ID, manager and provider factory method.
     */
    private static final class CreateIntManagerProcVar extends FpcBaseProcVarType {
        public CreateIntManagerProcVar(Object target, String subtype, Class[] methodArgs) {
            super(target, subtype, methodArgs);
        }

        public CreateIntManagerProcVar(final TMethod tmeth) {
            super(tmeth);
        }

        public CreateIntManagerProcVar() {
        }

        public final TElGOST2001PublicKeyCrypto invoke(int AAlgID, TElCustomCryptoProviderManager FCryptoProviderManager, TElCustomCryptoProvider FCryptoProvider) {
            TElGOST2001PublicKeyCrypto Result;
            Result = (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{AAlgID, FCryptoProviderManager, FCryptoProvider});
            return Result;
        }
    }

    /**
     * Typed wrapper around a reflective call to a manager and provider factory method.
     */
    private static final class CreateManagerProcVar extends FpcBaseProcVarType {
        public CreateManagerProcVar(Object target, String subtype, Class[] methodArgs) {
            super(target, subtype, methodArgs);
        }

        public CreateManagerProcVar(final TMethod tmeth) {
            super(tmeth);
        }

        public CreateManagerProcVar() {
        }

        public final TElGOST2001PublicKeyCrypto invoke(TElCustomCryptoProviderManager FCryptoProviderManager, TElCustomCryptoProvider FCryptoProvider) {
            TElGOST2001PublicKeyCrypto Result;
            Result = (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{FCryptoProviderManager, FCryptoProvider});
            return Result;
        }
    }

    /**
     * Typed wrapper around a reflective call to a factory method with no arguments beyond the
     * class.
     */
    private static final class CreateNoArgProcVar extends FpcBaseProcVarType {
        public CreateNoArgProcVar(Object target, String subtype, Class[] methodArgs) {
            super(target, subtype, methodArgs);
        }

        public CreateNoArgProcVar(final TMethod tmeth) {
            super(tmeth);
        }

        public CreateNoArgProcVar() {
        }

        public final TElGOST2001PublicKeyCrypto invoke() {
            TElGOST2001PublicKeyCrypto Result;
            // An empty argument array is passed, and the result is cast as in the other wrappers.
            Result = (TElGOST2001PublicKeyCrypto) invokeObjectFunc(new Object[]{});
            return Result;
        }
    }
}
