/*
 * Runs ElGamal signing, encryption, decryption and verification through a crypto provider,
 * collecting the provider's output in FSpool until the final call of each operation. Each
 * operation goes through three steps. An init method checks the key material, builds context
 * parameters with adjustContextProps, picks a provider with getSuitableCryptoProvider and stores
 * the context it opens in FContext. Update methods feed data chunks to that context and append
 * what comes back to the spool. The final method appends the last block, writes the spool out (for
 * every operation except verify) and releases the context, so init must run before update and
 * final, and again before the next operation.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElElGamalPublicKeyCrypto extends TElPublicKeyCrypto {
    /**
     * Buffer of provider output for the operation in progress; every init method replaces it with
     * an empty array, so bytes from an earlier operation on this object are not carried into the
     * next one.
     */
    protected byte[] FSpool;

    @Override
    protected void adjustContextProps(TElCPParameters _AParameters) {
        // Parent properties are added first, then the OID for FHashAlg under the hash-algorithm
        // property key, so the provider chosen in each init method sees which hash is configured.
        super.adjustContextProps(_AParameters);
        _AParameters.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(FHashAlg), (byte)0);
    }

    @Override
    protected void signInit(boolean _ADetached) {
        // Starting value only; it is always replaced by pkoSign or pkoSignDetached before
        // getSuitableCryptoProvider sees it.
        TSBPublicKeyOperation LOperation = TSBPublicKeyOperation.pkoEncrypt;
        // Only null key material is rejected here; encryptInit and verifyInit additionally require
        // getPublicKey and decryptInit requires getSecretKey.
        if (FKeyMaterial != null) {
            // Clears output left from any previous operation before a new context is opened.
            FSpool = new byte[0];
            TElCPParameters LParameters;
            LParameters = new TElCPParameters();
            try {
                // Properties must be in place before provider lookup, because the same parameters
                // object is passed both to getSuitableCryptoProvider and to the chosen provider's
                // signInit.
                adjustContextProps(LParameters);
                if (!_ADetached)
                    LOperation = TSBPublicKeyOperation.pkoSign;
                else
                    LOperation = TSBPublicKeyOperation.pkoSignDetached;
                // The provider is chosen for the signing operation, algorithm 29699 and these
                // parameters, and the same algorithm number goes to its signInit; the context
                // returned is what signUpdate and signFinal later use through FContext.
                FContext = getSuitableCryptoProvider(LOperation, 
                    29699
                    , LParameters).signInit(
                    29699
                    , FKeyMaterial.FCryptoKey, _ADetached, LParameters
                    , new TSBProgressFunc()
                    , null);
            }
            finally {
                // Runs whether or not lookup or context creation throws, so the parameters object
                // is always passed to freeAndNil; the one-element array lets that call replace the
                // reference, which is then read back into LParameters.
                Object[] __tmp_ref_param_0 = new Object[1];
                __tmp_ref_param_0[0] = LParameters;
                SBUtils.freeAndNil(__tmp_ref_param_0);
                LParameters = (TElCPParameters)__tmp_ref_param_0[0];
            }
            
        }
        else {
            // Signing with no key material fails here, before any provider is consulted.
            throw new EElPublicKeyCryptoError("Bad key material");
        }
    }

    @Override
    protected void signUpdate(byte[] _AData, int _ADataOffset, int _ADataSize) {
        // Empty buffer for the size query; its contents are never used after the call.
        byte[] LDummy = new byte[0];
        int LOutSize = 0;
        int LOldSize = 0;
        TSBProgressFunc LProgressFunc = null;
        LOutSize = 0;
        LProgressFunc = new TSBProgressFunc();
        // One-element arrays carry values into and out of the provider call: index 0 holds the
        // size passed in and, after the call, the size the provider reports.
        int[] __tmp_ref_param_1 = new int[1];
        __tmp_ref_param_1[0] = LOutSize;
        byte[][] __tmp_ref_param_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_0, 0);
        __tmp_ref_param_0[0] = LDummy;
        // first call only reports the required output size
        FContext.getCryptoProvider().signUpdate(FContext, _AData, _ADataOffset, _ADataSize, __tmp_ref_param_0, 0, __tmp_ref_param_1, null, LProgressFunc, null);
        LDummy = __tmp_ref_param_0[0];
        LOutSize = __tmp_ref_param_1[0];
        // Existing spool length; this chunk's output is appended after it, and a null spool counts
        // as length 0.
        LOldSize = FSpool != null ? FSpool.length : 0;
        // Grows the spool by the reported size so the next call has room at offset LOldSize; a
        // 10-byte spool with 64 bytes reported becomes 74 bytes long.
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_4 = new int[1];
        __tmp_ref_param_4[0] = LOutSize;
        byte[][] __tmp_ref_param_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_3, 0);
        __tmp_ref_param_3[0] = FSpool;
        // Second call does the real work: the provider writes into the spool starting at LOldSize
        // and puts the number of bytes it actually wrote into __tmp_ref_param_4.
        FContext.getCryptoProvider().signUpdate(FContext, _AData, _ADataOffset, _ADataSize, __tmp_ref_param_3, LOldSize, __tmp_ref_param_4, null, LProgressFunc, null);
        FSpool = __tmp_ref_param_3[0];
        LOutSize = __tmp_ref_param_4[0];
        // Trims the spool to the bytes really written: if 60 of 64 reserved bytes were used, 74
        // bytes shrink to 70, so no unused tail reaches signFinal's output.
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
    }

    @Override
    protected void signFinal() {
        // Unlike signUpdate, no input data is passed; the provider is asked only for whatever
        // signing output remains.
        byte[] LDummy = new byte[0];
        int LOutSize = 0;
        int LOldSize = 0;
        TSBProgressFunc LProgressFunc = null;
        LOutSize = 0;
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_1 = new int[1];
        __tmp_ref_param_1[0] = LOutSize;
        byte[][] __tmp_ref_param_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_0, 0);
        __tmp_ref_param_0[0] = LDummy;
        // first call only reports the required output size
        FContext.getCryptoProvider().signFinal(FContext, __tmp_ref_param_0, 0, __tmp_ref_param_1, null, LProgressFunc, null);
        LDummy = __tmp_ref_param_0[0];
        LOutSize = __tmp_ref_param_1[0];
        // The final block is appended after everything collected by signUpdate, using the same
        // grow, write, trim sequence.
        LOldSize = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_4 = new int[1];
        __tmp_ref_param_4[0] = LOutSize;
        byte[][] __tmp_ref_param_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_3, 0);
        __tmp_ref_param_3[0] = FSpool;
        // Writes the final block at offset LOldSize; the size it reports replaces the probed
        // value.
        FContext.getCryptoProvider().signFinal(FContext, __tmp_ref_param_3, LOldSize, __tmp_ref_param_4, null, LProgressFunc, null);
        FSpool = __tmp_ref_param_3[0];
        LOutSize = __tmp_ref_param_4[0];
        // Shrinks the spool to earlier output plus the bytes the final call wrote.
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        // The whole spool, update output plus the final block, goes to writeToOutput in one call.
        writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
        TElCustomCryptoContext[] __tmp_ref_param_5 = new TElCustomCryptoContext[1];
        __tmp_ref_param_5[0] = FContext;
        // The context is released through a one-element array so the provider can replace the
        // reference, which is stored back into FContext; the next operation must open a new
        // context with an init call.
        FContext.getCryptoProvider().releaseCryptoContext(__tmp_ref_param_5);
        FContext = __tmp_ref_param_5[0];
    }

    @Override
    protected void encryptInit() {
        if (FKeyMaterial != null) {
            // Encryption needs a public key; key material without one fails with the same message
            // as missing key material.
            if (FKeyMaterial.getPublicKey()) {
                // A fresh spool so this encryption collects only its own output.
                FSpool = new byte[0];
                TElCPParameters LParameters;
                LParameters = new TElCPParameters();
                try {
                    adjustContextProps(LParameters);
                    // The provider is chosen for pkoEncrypt with algorithm 29699; the context
                    // returned by its encryptInit feeds encryptUpdate and encryptFinal.
                    FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoEncrypt, 
                        29699
                        , LParameters).encryptInit(
                        29699
                        , 0
                        , FKeyMaterial.FCryptoKey, LParameters
                        , new TSBProgressFunc()
                        , null);
                }
                finally {
                    // Always frees the parameters object, even when provider lookup or encryptInit
                    // throws.
                    Object[] __tmp_ref_param_0 = new Object[1];
                    __tmp_ref_param_0[0] = LParameters;
                    SBUtils.freeAndNil(__tmp_ref_param_0);
                    LParameters = (TElCPParameters)__tmp_ref_param_0[0];
                }
                
            }
            else
                throw new EElPublicKeyCryptoError("Bad key material");
        }
        else {
            throw new EElPublicKeyCryptoError("Bad key material");
        }
    }

    @Override
    protected void encryptUpdate(byte[] _AData, int _ADataOffset, int _ADataSize) {
        // Follows the same size query, grow, write and trim steps as signUpdate, but through the
        // provider's encryptUpdate.
        byte[] LDummy = new byte[0];
        int LOutSize = 0;
        int LOldSize = 0;
        TSBProgressFunc LProgressFunc = null;
        LOutSize = 0;
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_1 = new int[1];
        __tmp_ref_param_1[0] = LOutSize;
        byte[][] __tmp_ref_param_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_0, 0);
        __tmp_ref_param_0[0] = LDummy;
        // first call only reports the required output size
        FContext.getCryptoProvider().encryptUpdate(FContext, _AData, _ADataOffset, _ADataSize, __tmp_ref_param_0, 0, __tmp_ref_param_1, null, LProgressFunc, null);
        LDummy = __tmp_ref_param_0[0];
        LOutSize = __tmp_ref_param_1[0];
        // Appends after the ciphertext already collected; a null spool counts as 0 bytes.
        LOldSize = FSpool != null ? FSpool.length : 0;
        // Reserves exactly the reported size past the current end, e.g. 0 + 256 gives a 256-byte
        // spool on the first chunk.
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_4 = new int[1];
        __tmp_ref_param_4[0] = LOutSize;
        byte[][] __tmp_ref_param_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_3, 0);
        __tmp_ref_param_3[0] = FSpool;
        // Writes this chunk's ciphertext at LOldSize and reports how many bytes were produced.
        FContext.getCryptoProvider().encryptUpdate(FContext, _AData, _ADataOffset, _ADataSize, __tmp_ref_param_3, LOldSize, __tmp_ref_param_4, null, LProgressFunc, null);
        FSpool = __tmp_ref_param_3[0];
        LOutSize = __tmp_ref_param_4[0];
        // Cuts the spool back to the bytes actually produced, keeping the earlier ciphertext in
        // front.
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
    }

    @Override
    protected void encryptFinal() {
        // Flushes the remaining ciphertext with the same two-call scheme and then emits the spool.
        byte[] LDummy = new byte[0];
        int LOutSize = 0;
        int LOldSize = 0;
        TSBProgressFunc LProgressFunc = null;
        LOutSize = 0;
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_1 = new int[1];
        __tmp_ref_param_1[0] = LOutSize;
        byte[][] __tmp_ref_param_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_0, 0);
        __tmp_ref_param_0[0] = LDummy;
        // first call only reports the required output size
        FContext.getCryptoProvider().encryptFinal(FContext, __tmp_ref_param_0, 0, __tmp_ref_param_1, null, LProgressFunc, null);
        LDummy = __tmp_ref_param_0[0];
        LOutSize = __tmp_ref_param_1[0];
        LOldSize = FSpool != null ? FSpool.length : 0;
        // Room for the final block is added behind the output of all encryptUpdate calls.
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_4 = new int[1];
        __tmp_ref_param_4[0] = LOutSize;
        byte[][] __tmp_ref_param_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_3, 0);
        __tmp_ref_param_3[0] = FSpool;
        // The provider fills the reserved tail at LOldSize and reports its real length.
        FContext.getCryptoProvider().encryptFinal(FContext, __tmp_ref_param_3, LOldSize, __tmp_ref_param_4, null, LProgressFunc, null);
        FSpool = __tmp_ref_param_3[0];
        LOutSize = __tmp_ref_param_4[0];
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        // Encrypted output reaches the caller only here, in one writeToOutput call; encryptUpdate
        // produces no output on its own.
        writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
        TElCustomCryptoContext[] __tmp_ref_param_5 = new TElCustomCryptoContext[1];
        __tmp_ref_param_5[0] = FContext;
        // Releases the encryption context; FContext gets whatever reference the provider leaves in
        // the array.
        FContext.getCryptoProvider().releaseCryptoContext(__tmp_ref_param_5);
        FContext = __tmp_ref_param_5[0];
    }

    @Override
    protected void decryptInit() {
        if (FKeyMaterial != null) {
            // Decryption needs a secret key; otherwise the same error as for missing key material
            // is thrown.
            if (FKeyMaterial.getSecretKey()) {
                // Drops output from a previous operation before decrypting.
                FSpool = new byte[0];
                TElCPParameters LParameters;
                LParameters = new TElCPParameters();
                try {
                    adjustContextProps(LParameters);
                    // The provider is chosen for pkoDecrypt with algorithm 29699 and the prepared
                    // parameters; its decryptInit result becomes FContext.
                    FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 
                        29699
                        , LParameters).decryptInit(
                        29699
                        , 0
                        , FKeyMaterial.FCryptoKey, LParameters
                        , new TSBProgressFunc()
                        , null);
                }
                finally {
                    // The parameters object is freed on both the normal and the exception path.
                    Object[] __tmp_ref_param_0 = new Object[1];
                    __tmp_ref_param_0[0] = LParameters;
                    SBUtils.freeAndNil(__tmp_ref_param_0);
                    LParameters = (TElCPParameters)__tmp_ref_param_0[0];
                }
                
            }
            else
                throw new EElPublicKeyCryptoError("Bad key material");
        }
        else {
            throw new EElPublicKeyCryptoError("Bad key material");
        }
    }

    @Override
    protected void decryptUpdate(byte[] _AData, int _ADataOffset, int _ADataSize) {
        // Same two-call pattern as encryptUpdate, routed to the provider's decryptUpdate.
        byte[] LDummy = new byte[0];
        int LOutSize = 0;
        int LOldSize = 0;
        TSBProgressFunc LProgressFunc = null;
        LOutSize = 0;
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_1 = new int[1];
        __tmp_ref_param_1[0] = LOutSize;
        byte[][] __tmp_ref_param_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_0, 0);
        __tmp_ref_param_0[0] = LDummy;
        // first call only reports the required output size
        FContext.getCryptoProvider().decryptUpdate(FContext, _AData, _ADataOffset, _ADataSize, __tmp_ref_param_0, 0, __tmp_ref_param_1, null, LProgressFunc, null);
        LDummy = __tmp_ref_param_0[0];
        LOutSize = __tmp_ref_param_1[0];
        // Plaintext from earlier chunks stays in front; new output goes after LOldSize.
        LOldSize = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_4 = new int[1];
        __tmp_ref_param_4[0] = LOutSize;
        byte[][] __tmp_ref_param_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_3, 0);
        __tmp_ref_param_3[0] = FSpool;
        // Real decryption call; it writes at LOldSize and reports the bytes produced.
        FContext.getCryptoProvider().decryptUpdate(FContext, _AData, _ADataOffset, _ADataSize, __tmp_ref_param_3, LOldSize, __tmp_ref_param_4, null, LProgressFunc, null);
        FSpool = __tmp_ref_param_3[0];
        LOutSize = __tmp_ref_param_4[0];
        // Trims the reserved space to the bytes decryption actually produced.
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
    }

    @Override
    protected void decryptFinal() {
        // Collects the last plaintext block, emits the whole spool and releases the context.
        byte[] LDummy = new byte[0];
        int LOutSize = 0;
        int LOldSize = 0;
        TSBProgressFunc LProgressFunc = null;
        LOutSize = 0;
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_1 = new int[1];
        __tmp_ref_param_1[0] = LOutSize;
        byte[][] __tmp_ref_param_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_0, 0);
        __tmp_ref_param_0[0] = LDummy;
        // first call only reports the required output size
        FContext.getCryptoProvider().decryptFinal(FContext, __tmp_ref_param_0, 0, __tmp_ref_param_1, null, LProgressFunc, null);
        LDummy = __tmp_ref_param_0[0];
        LOutSize = __tmp_ref_param_1[0];
        LOldSize = FSpool != null ? FSpool.length : 0;
        // Space for the final block is reserved after all earlier plaintext.
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_4 = new int[1];
        __tmp_ref_param_4[0] = LOutSize;
        byte[][] __tmp_ref_param_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_3, 0);
        __tmp_ref_param_3[0] = FSpool;
        // Fills the reserved tail and reports its true length.
        FContext.getCryptoProvider().decryptFinal(FContext, __tmp_ref_param_3, LOldSize, __tmp_ref_param_4, null, LProgressFunc, null);
        FSpool = __tmp_ref_param_3[0];
        LOutSize = __tmp_ref_param_4[0];
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        // All plaintext is handed to writeToOutput here in a single call.
        writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
        TElCustomCryptoContext[] __tmp_ref_param_5 = new TElCustomCryptoContext[1];
        __tmp_ref_param_5[0] = FContext;
        // Releasing ends this decryption; another decryptInit is needed before further
        // decryptUpdate calls.
        FContext.getCryptoProvider().releaseCryptoContext(__tmp_ref_param_5);
        FContext = __tmp_ref_param_5[0];
    }

    @Override
    protected void verifyInit(boolean _ADetached, byte[] _ASignature, int _ASignatureOffset, int _ASignatureSize) {
        // Starting value only; replaced by pkoVerify or pkoVerifyDetached before use.
        TSBPublicKeyOperation LOperation = TSBPublicKeyOperation.pkoEncrypt;
        if (FKeyMaterial != null) {
            // Verification needs a public key; without one, this fails like missing key material.
            if (FKeyMaterial.getPublicKey()) {
                FSpool = new byte[0];
                TElCPParameters LParameters;
                LParameters = new TElCPParameters();
                try {
                    adjustContextProps(LParameters);
                    // The detached flag picks the operation used to choose the provider.
                    if (!_ADetached)
                        LOperation = TSBPublicKeyOperation.pkoVerify;
                    else
                        LOperation = TSBPublicKeyOperation.pkoVerifyDetached;
                    // The signature bytes are handed to the provider when the context is opened,
                    // so verifyUpdate passes only message data.
                    FContext = getSuitableCryptoProvider(LOperation, 
                        29699
                        , LParameters).verifyInit(
                        29699
                        , FKeyMaterial.FCryptoKey, _ASignature, _ASignatureOffset , _ASignatureSize
                        , LParameters
                        , new TSBProgressFunc()
                        , null);
                }
                finally {
                    // Frees the parameters object whether or not verifyInit succeeds.
                    Object[] __tmp_ref_param_0 = new Object[1];
                    __tmp_ref_param_0[0] = LParameters;
                    SBUtils.freeAndNil(__tmp_ref_param_0);
                    LParameters = (TElCPParameters)__tmp_ref_param_0[0];
                }
                
            }
            else
                throw new EElPublicKeyCryptoError("Bad key material");
        }
        else {
            throw new EElPublicKeyCryptoError("Bad key material");
        }
    }

    @Override
    protected void verifyUpdate(byte[] _AData, int _ADataOffset, int _ADataSize) {
        // Uses the same size query, grow, write and trim steps as the other update methods,
        // through verifyUpdate.
        byte[] LDummy = new byte[0];
        int LOutSize = 0;
        int LOldSize = 0;
        TSBProgressFunc LProgressFunc = null;
        LOutSize = 0;
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_1 = new int[1];
        __tmp_ref_param_1[0] = LOutSize;
        byte[][] __tmp_ref_param_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_0, 0);
        __tmp_ref_param_0[0] = LDummy;
        // first call only reports the required output size
        FContext.getCryptoProvider().verifyUpdate(FContext, _AData, _ADataOffset, _ADataSize, __tmp_ref_param_0, 0, __tmp_ref_param_1, null, LProgressFunc, null);
        LDummy = __tmp_ref_param_0[0];
        LOutSize = __tmp_ref_param_1[0];
        // Any output from earlier chunks is kept ahead of LOldSize.
        LOldSize = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_4 = new int[1];
        __tmp_ref_param_4[0] = LOutSize;
        byte[][] __tmp_ref_param_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_3, 0);
        __tmp_ref_param_3[0] = FSpool;
        // Writes this chunk's output at LOldSize and reports its actual length.
        FContext.getCryptoProvider().verifyUpdate(FContext, _AData, _ADataOffset, _ADataSize, __tmp_ref_param_3, LOldSize, __tmp_ref_param_4, null, LProgressFunc, null);
        FSpool = __tmp_ref_param_3[0];
        LOutSize = __tmp_ref_param_4[0];
        // Shrinks the spool to the bytes actually returned.
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
    }

    @Override
    protected TSBPublicKeyVerificationResult verifyFinal() {
        byte[] LDummy = new byte[0];
        // Initial value only; the switch below always assigns Result.
        TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
        int LRes = 0;
        int LOutSize = 0;
        int LOldSize = 0;
        TSBProgressFunc LProgressFunc = null;
        LRes = 0;
        LOutSize = 0;
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_1 = new int[1];
        __tmp_ref_param_1[0] = LOutSize;
        byte[][] __tmp_ref_param_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_0, 0);
        __tmp_ref_param_0[0] = LDummy;
        // first call only reports the required output size
        FContext.getCryptoProvider().verifyFinal(FContext, __tmp_ref_param_0, 0, __tmp_ref_param_1, null, LProgressFunc, null);
        LDummy = __tmp_ref_param_0[0];
        LOutSize = __tmp_ref_param_1[0];
        // Reserves room for any output of the final verification step.
        LOldSize = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        LProgressFunc = new TSBProgressFunc();
        int[] __tmp_ref_param_4 = new int[1];
        __tmp_ref_param_4[0] = LOutSize;
        byte[][] __tmp_ref_param_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_3, 0);
        __tmp_ref_param_3[0] = FSpool;
        // Only the second call's return code counts; the first call's return value is discarded.
        LRes = FContext.getCryptoProvider().verifyFinal(FContext, __tmp_ref_param_3, LOldSize, __tmp_ref_param_4, null, LProgressFunc, null);
        FSpool = __tmp_ref_param_3[0];
        LOutSize = __tmp_ref_param_4[0];
        FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[LOldSize + LOutSize] , false, true);
        // Maps provider codes: 0 becomes pkvrSuccess, 1 pkvrInvalidSignature, 2 pkvrKeyNotFound,
        // and any other value, such as 3 or -1, pkvrFailure.
        switch (LRes) {
            case 0:
            {
                Result = TSBPublicKeyVerificationResult.pkvrSuccess;
				break;
			}
			
            case 1:
            {
                Result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
				break;
			}
			
            case 2:
            {
                Result = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
				break;
			}
			
            default:
            {
                Result = TSBPublicKeyVerificationResult.pkvrFailure;
				break;
			}
        }
        // No writeToOutput call happens here: the spool is not emitted, the context is released
        // and only the mapped result is returned.
        TElCustomCryptoContext[] __tmp_ref_param_11 = new TElCustomCryptoContext[1];
        __tmp_ref_param_11[0] = FContext;
        FContext.getCryptoProvider().releaseCryptoContext(__tmp_ref_param_11);
        FContext = __tmp_ref_param_11[0];
        return Result;
    }

    @Override
    protected int estimateOutputSize(byte[] _AData, int _ADataOffset, int _ADataSize, TSBPublicKeyOperation _AOperation) {
        // Operations not listed in the second switch keep this 0.
        int Result = 0;
        Result = 0;
        // Requires ElGamal key material; the size of P drives every estimate below.
        if (!(getKeyMaterial() instanceof TElElGamalKeyMaterial))
            throw new EElPublicKeyCryptoError("Bad key material");
        // Operation ordinal 0 additionally checks input length: with a 128-byte P, 128 input bytes
        // pass and 129 throw.
        switch (_AOperation.fpcOrdinal()) {
            case 0:
            {
                byte[] LP = ((TElElGamalKeyMaterial)getKeyMaterial()).getP();
                if ((LP != null ? LP.length : 0) < _ADataSize)
                    throw new EElPublicKeyCryptoError("Input is too long");
				break;
			}
		}
        // Ordinals 0 and 3 get twice the length of P plus 16, e.g. 128 << 1 + 16 = 272 for a
        // 128-byte P; ordinal 1 gets the length of P; ordinal 4 and any other ordinal get 0.
        switch (_AOperation.fpcOrdinal()) {
            case 0:
            case 3:
            {
                byte[] LP2 = ((TElElGamalKeyMaterial)getKeyMaterial()).getP();
                // The shift doubles the length of P before 16 is added; a null P gives 16.
                Result = ((LP2 != null ? LP2.length : 0) << 1) + 16;
				break;
			}
			
            case 1:
            {
                byte[] LP3 = ((TElElGamalKeyMaterial)getKeyMaterial()).getP();
                // A null P yields 0 here.
                Result = LP3 != null ? LP3.length : 0;
				break;
			}
			
            case 4:
            {
                Result = 0;
				break;
			}
        }
        // A size estimate computed from P and the operation only; the data bytes are never read.
        return Result;
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvmt, int _AAlgorithm) {
        boolean Result = false;
        // Only algorithm numbers 29699 and 14 are accepted; 29699 is the number every init method
        // passes to the provider, and 14 is what the provider-only initialize overloads supply.
        Result = _AAlgorithm == 29699 || _AAlgorithm == 14;
        return Result;
    }

    /**
     * Returns false for every OID, whatever bytes are passed.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcvmt, byte[] _AOId) {
        boolean Result = false;
        Result = false;
        return Result;
    }

    protected static String getName__fpcvirtualclassmethod__(Class __fpcvmt) {
        String Result = "";
        // Fixed display name returned for this class.
        Result = "Elgamal";
        return Result;
    }

    protected static String getDescription__fpcvirtualclassmethod__(Class __fpcvmt) {
        String Result = "";
        // Fixed description text returned for this class.
        Result = "Implements Elgamal signing and encryption operations.";
        return Result;
    }

    @Override
    protected void reset() {
        // Restores defaults: input is treated as an already computed hash, input and output use
        // binary encoding, and FHashAlg goes back to 28929.
        FInputIsHash = true;
        FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FHashAlg = 28929;
    }

    @Override
    protected void initialize(byte[] _AAlgorithm, TElCustomCryptoProvider _AProvider) {
        // The parent initialize runs before the algorithm check, so it has already run when an
        // unsupported algorithm throws.
        super.initialize(_AProvider);
        // The OID form of the algorithm goes through the byte[] isAlgorithmSupported overload.
        if (!isAlgorithmSupported((Class) getClass(), _AAlgorithm))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        // Every initialize overload ends by setting FHashAlg to 28929, the value
        // adjustContextProps later turns into an OID.
        FHashAlg = 28929;
    }

    @Override
    protected void initialize(int _AAlgorithm, TElCustomCryptoProvider _AProvider) {
        // Same sequence as the byte[] form, but checks the numeric algorithm.
        super.initialize(_AProvider);
        // With this class, 29699 and 14 pass the __fpcvirtualclassmethod__ check; anything else
        // would throw there.
        if (!isAlgorithmSupported((Class) getClass(), _AAlgorithm))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        FHashAlg = 28929;
    }

    @Override
    protected void initialize(TElCustomCryptoProvider _AProvider) {
        // Supplies 14 as the algorithm number when only a provider is given.
        initialize(14, _AProvider);
    }

    @Override
    protected void initialize(byte[] _AAlgorithm, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        // Manager and provider go to the parent before the algorithm check.
        super.initialize(_AManager, _AProvider);
        if (!isAlgorithmSupported((Class) getClass(), _AAlgorithm))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        FHashAlg = 28929;
    }

    @Override
    protected void initialize(int _AAlgorithm, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        // Numeric variant of the manager-aware path; FHashAlg is set only after the check passes.
        super.initialize(_AManager, _AProvider);
        if (!isAlgorithmSupported((Class) getClass(), _AAlgorithm))
            throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        FHashAlg = 28929;
    }

    @Override
    protected void initialize(TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        // Supplies 14 as the algorithm number when only manager and provider are given.
        initialize(14, _AManager, _AProvider);
    }

    @Override
    public boolean getSupportsEncryption() {
        boolean result;
        result = true;
        return result;
    }

    @Override
    public boolean getSupportsSigning() {
        boolean result;
        result = true;
        return result;
    }

    @Override
    public void setKeyMaterial(TElPublicKeyMaterial value) {
        // While FBusy is set the call changes nothing and throws nothing; the previous key
        // material stays.
        if (!FBusy) {
            // Only ElGamal key material is stored; any other type, including null, throws.
            if (value instanceof TElElGamalKeyMaterial) {
                FKeyMaterial = value;
            }
            else
                throw new EElPublicKeyCryptoError("Invalid key material type");
        }
    }

    /**
     * Each constructor delegates to the matching initialize overload, so the algorithm check and
     * hash default apply to every construction path.
     */
    public TElElGamalPublicKeyCrypto(byte[] _AAlgorithm, TElCustomCryptoProvider _AProvider) {
        initialize(_AAlgorithm, _AProvider);
    }

    public TElElGamalPublicKeyCrypto(int _AAlgorithm, TElCustomCryptoProvider _AProvider) {
        initialize(_AAlgorithm, _AProvider);
    }

    public TElElGamalPublicKeyCrypto(TElCustomCryptoProvider _AProvider) {
        // The provider-only constructor passes 14 as the algorithm number directly.
        initialize(14, _AProvider);
    }

    public TElElGamalPublicKeyCrypto(byte[] _AAlgorithm, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        initialize(_AAlgorithm, _AManager, _AProvider);
    }

    public TElElGamalPublicKeyCrypto(int _AAlgorithm, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        initialize(_AAlgorithm, _AManager, _AProvider);
    }

    public TElElGamalPublicKeyCrypto(TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        // The manager-and-provider constructor also passes 14 directly.
        initialize(14, _AManager, _AProvider);
    }

    public TElElGamalPublicKeyCrypto() {
        super();
        // Calls the one-argument initialize with null instead of passing an algorithm number.
        initialize(null);
    }

    @Override
    public void Destroy() {
        // Adds nothing to the parent's teardown.
        super.Destroy();
    }

    /**
     * Encodes an R and S pair from two byte ranges into the caller's buffer, using _AOutputSize[0]
     * both for the capacity passed in and for the needed size passed back, so a caller can query
     * with size 0 and call again with a large enough buffer.
     */
    public final void encodeResult(byte[] APR, int APROffset, int _ALen1, byte[] APS, int APSOffset, int _ALen2, byte[][] _AOutput, int _AOutputOffset, int[] _AOutputSize) {
        byte[] LDecodedR = new byte[0];
        byte[] LDecodedS = new byte[0];
        byte[] LOutBuf = new byte[0];
        int LOutSize = 0;
        // R and S are copied out of the caller's arrays at their offsets before encoding.
        LDecodedR = SBStrUtils.copy(APR, APROffset, _ALen1);
        LDecodedS = SBStrUtils.copy(APS, APSOffset, _ALen2);
        // The working buffer gets the caller's stated capacity; with capacity 0 it is empty.
        LOutBuf = (byte[])system.fpc_setlength_dynarr_generic(LOutBuf, new byte[ _AOutputSize[0] ] , false, true);
        LOutSize = _AOutputSize[0];
        int[] __tmp_ref_param_1 = new int[1];
        __tmp_ref_param_1[0] = LOutSize;
        byte[][] __tmp_ref_param_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_0, 0);
        __tmp_ref_param_0[0] = LOutBuf;
        // The encoder receives the buffer and size by reference and may replace either; the size
        // read back is what the output needs.
        SBElgamal.encodeResult(LDecodedR, LDecodedS, __tmp_ref_param_0, __tmp_ref_param_1);
        LOutBuf = __tmp_ref_param_0[0];
        LOutSize = __tmp_ref_param_1[0];
        // output is copied only when the caller's buffer is large enough; the size is reported either way
        if (_AOutputSize[0] >= LOutSize)
            SBUtils.sbMove(LOutBuf, 0, _AOutput[0], _AOutputOffset, LOutSize);
        // The caller always learns the needed size: asking with 0 when 70 bytes are needed copies
        // nothing and sets _AOutputSize[0] to 70.
        _AOutputSize[0] = LOutSize;
        byte[][] __tmp_ref_param_2 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_2, 0);
        __tmp_ref_param_2[0] = LDecodedR;
        byte[][] __tmp_ref_param_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_3, 0);
        __tmp_ref_param_3[0] = LDecodedS;
        byte[][] __tmp_ref_param_4 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_4, 0);
        __tmp_ref_param_4[0] = LOutBuf;
        // The temporary copies and the working buffer are all passed to releaseArrays, whether or
        // not anything was copied out.
        SBUtils.releaseArrays(__tmp_ref_param_2, __tmp_ref_param_3, __tmp_ref_param_4);
        LDecodedR = __tmp_ref_param_2[0];
        LDecodedS = __tmp_ref_param_3[0];
        LOutBuf = __tmp_ref_param_4[0];
    }

    /**
     * Splits an encoded pair into R and S, using _AR_Size[0] and _AS_Size[0] as capacities on
     * entry and as the needed sizes on exit.
     */
    public final void decodeResult(byte[] _APair, int _APairOffset, int _APairSize, byte[][] _AR, int _AROffset, int[] _AR_Size, byte[][] _AS, int _ASOffset, int[] _AS_Size) {
        byte[] LERSPair = new byte[0];
        byte[] LER = new byte[0];
        byte[] LES = new byte[0];
        int LRSize = 0;
        int LSSize = 0;
        LERSPair = SBStrUtils.copy(_APair, _APairOffset, _APairSize);
        // Working buffers take the caller's stated capacities, so a query with sizes 0 starts from
        // empty buffers.
        LER = (byte[])system.fpc_setlength_dynarr_generic(LER, new byte[ _AR_Size[0] ] , false, true);
        LES = (byte[])system.fpc_setlength_dynarr_generic(LES, new byte[ _AS_Size[0] ] , false, true);
        LRSize = _AR_Size[0];
        LSSize = _AS_Size[0];
        int[] __tmp_ref_param_1 = new int[1];
        __tmp_ref_param_1[0] = LRSize;
        byte[][] __tmp_ref_param_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_0, 0);
        __tmp_ref_param_0[0] = LER;
        int[] __tmp_ref_param_2 = new int[1];
        __tmp_ref_param_2[0] = LSSize;
        byte[][] __tmp_ref_param_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_3, 0);
        __tmp_ref_param_3[0] = LES;
        // Argument order matters: __tmp_ref_param_0 and __tmp_ref_param_1 hold R's buffer and
        // size, while __tmp_ref_param_3 holds S's buffer and __tmp_ref_param_2 its size.
        SBElgamal.decodeResult(LERSPair, __tmp_ref_param_0, __tmp_ref_param_1, __tmp_ref_param_3, __tmp_ref_param_2);
        LER = __tmp_ref_param_0[0];
        LRSize = __tmp_ref_param_1[0];
        LES = __tmp_ref_param_3[0];
        LSSize = __tmp_ref_param_2[0];
        // parts are copied only when both caller buffers are large enough; sizes are reported either way
        if (_AR_Size[0] >= LRSize && _AS_Size[0] >= LSSize) {
            SBUtils.sbMove(LER, 0, _AR[0], _AROffset, LRSize);
            SBUtils.sbMove(LES, 0, _AS[0], _ASOffset, LSSize);
        }
        // Needed sizes are always returned; if R fits but S does not, neither part is copied and
        // both sizes still come back.
        _AR_Size[0] = LRSize;
        _AS_Size[0] = LSSize;
        byte[][] __tmp_ref_param_4 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_4, 0);
        __tmp_ref_param_4[0] = LER;
        byte[][] __tmp_ref_param_5 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_5, 0);
        __tmp_ref_param_5[0] = LES;
        byte[][] __tmp_ref_param_6 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_ref_param_6, 0);
        __tmp_ref_param_6[0] = LERSPair;
        // Releases both part buffers and the copy of the input pair.
        SBUtils.releaseArrays(__tmp_ref_param_4, __tmp_ref_param_5, __tmp_ref_param_6);
        LER = __tmp_ref_param_4[0];
        LES = __tmp_ref_param_5[0];
        LERSPair = __tmp_ref_param_6[0];
    }

    /**
     * Passes the class on to TElPublicKeyCrypto's static check for a numeric algorithm.
     */
    protected static boolean isAlgorithmSupported(Class __fpcvmt, int _AAlgorithm) {
        return TElPublicKeyCrypto.isAlgorithmSupported(( (java.lang.Class<? extends TElPublicKeyCrypto>
        ) __fpcvmt), _AAlgorithm);
    }

    /**
     * Same forwarding for an OID given as bytes.
     */
    protected static boolean isAlgorithmSupported(Class __fpcvmt, byte[] _AAlgorithm) {
        return TElPublicKeyCrypto.isAlgorithmSupported(( (java.lang.Class<? extends TElPublicKeyCrypto>
        ) __fpcvmt), _AAlgorithm);
    }

    /**
     * Forwards the name lookup to TElPublicKeyCrypto with this class.
     */
    protected static String getName(Class __fpcvmt) {
        return TElPublicKeyCrypto.getName(( (java.lang.Class<? extends TElPublicKeyCrypto>
        ) __fpcvmt));
    }

    /**
     * Forwards the description lookup to TElPublicKeyCrypto with this class.
     */
    protected static String getDescription(Class __fpcvmt) {
        return TElPublicKeyCrypto.getDescription(( (java.lang.Class<? extends TElPublicKeyCrypto>
        ) __fpcvmt));
    }

    /**
     * Builds the instance through the constructor taking an algorithm OID and a provider.
     */
    public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class __fpcvmt, byte[] _AAlgorithm, TElCustomCryptoProvider _AProvider) {
        TElElGamalPublicKeyCrypto Result = null;
        Result = new TElElGamalPublicKeyCrypto(_AAlgorithm, _AProvider);
        return Result;
    }

    /**
     * Callable wrapper whose invoke packs its arguments into an Object array in parameter order
     * and casts the invokeObjectFunc result.
     */
    private static final class CreateFromBytes extends FpcBaseProcVarType {
        public CreateFromBytes(Object owner, String methodName, Class[] args) {
            super(owner, methodName, args);
        }

        public CreateFromBytes(TMethod mtd) {
            super(mtd);
        }

        public CreateFromBytes() {
            super();
        }

        /**
         * Argument order must match the byte[] and provider parameters named in create's type
         * list.
         */
        public TElElGamalPublicKeyCrypto invoke(byte[] _AAlgorithm, TElCustomCryptoProvider _AProvider) {
            Object[] args = null;
            args = new Object[2];
            args[0] = _AAlgorithm;
            args[1] = _AProvider;
            return (TElElGamalPublicKeyCrypto)this.invokeObjectFunc(args);
        }
    }

    // dispatches to create__fpcvirtualclassmethod__ of the given class
    public static TElElGamalPublicKeyCrypto create(Class __fpcvmt, byte[] _AAlgorithm, TElCustomCryptoProvider _AProvider) throws ClassNotFoundException {
        CreateFromBytes fpct = null;
        // Class.forName("[B") is the JVM name for byte[]; that lookup is why this create declares
        // ClassNotFoundException.
        fpct = new CreateFromBytes((Object)__fpcvmt, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class, Class.forName("[B"), TElCustomCryptoProvider.class});
        return ( fpct ).invoke(_AAlgorithm, _AProvider);
    }

    /**
     * Builds the instance through the numeric algorithm constructor.
     */
    public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class __fpcvmt, int _AAlgorithm, TElCustomCryptoProvider _AProvider) {
        TElElGamalPublicKeyCrypto Result = null;
        Result = new TElElGamalPublicKeyCrypto(_AAlgorithm, _AProvider);
        return Result;
    }

    /**
     * Wrapper for the numeric algorithm and provider form; invoke boxes the int into the argument
     * array.
     */
    private static final class CreateFromAlgorithm extends FpcBaseProcVarType {
        public CreateFromAlgorithm(Object owner, String methodName, Class[] args) {
            super(owner, methodName, args);
        }

        public CreateFromAlgorithm(TMethod mtd) {
            super(mtd);
        }

        public CreateFromAlgorithm() {
            super();
        }

        public TElElGamalPublicKeyCrypto invoke(int _AAlgorithm, TElCustomCryptoProvider _AProvider) {
            Object[] args = null;
            args = new Object[2];
            args[0] = _AAlgorithm;
            args[1] = _AProvider;
            return (TElElGamalPublicKeyCrypto)this.invokeObjectFunc(args);
        }
    }

    public static TElElGamalPublicKeyCrypto create(Class __fpcvmt, int _AAlgorithm, TElCustomCryptoProvider _AProvider) {
        CreateFromAlgorithm fpct = null;
        // The type list uses int.class so the numeric create__fpcvirtualclassmethod__ overload is
        // named rather than the byte[] one.
        fpct = new CreateFromAlgorithm((Object)__fpcvmt, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class, int.class, TElCustomCryptoProvider.class});
        return ( fpct ).invoke(_AAlgorithm, _AProvider);
    }

    /**
     * Builds the instance through the provider-only constructor, so algorithm 14 is used.
     */
    public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class __fpcvmt, TElCustomCryptoProvider _AProvider) {
        TElElGamalPublicKeyCrypto Result = null;
        Result = new TElElGamalPublicKeyCrypto(_AProvider);
        return Result;
    }

    /**
     * Wrapper for the provider-only form; its argument array has one element.
     */
    private static final class CreateFromProvider extends FpcBaseProcVarType {
        public CreateFromProvider(Object owner, String methodName, Class[] args) {
            super(owner, methodName, args);
        }

        public CreateFromProvider(TMethod mtd) {
            super(mtd);
        }

        public CreateFromProvider() {
            super();
        }

        public TElElGamalPublicKeyCrypto invoke(TElCustomCryptoProvider _AProvider) {
            Object[] args = null;
            args = new Object[1];
            args[0] = _AProvider;
            return (TElElGamalPublicKeyCrypto)this.invokeObjectFunc(args);
        }
    }

    public static TElElGamalPublicKeyCrypto create(Class __fpcvmt, TElCustomCryptoProvider _AProvider) {
        CreateFromProvider fpct = null;
        // The type list names only the Class and provider parameters.
        fpct = new CreateFromProvider((Object)__fpcvmt, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class, TElCustomCryptoProvider.class});
        return ( fpct ).invoke(_AProvider);
    }

    /**
     * Builds the instance through the constructor taking an OID, a manager and a provider.
     */
    public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class __fpcvmt, byte[] _AAlgorithm, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        TElElGamalPublicKeyCrypto Result = null;
        Result = new TElElGamalPublicKeyCrypto(_AAlgorithm, _AManager, _AProvider);
        return Result;
    }

    /**
     * Wrapper for the OID, manager and provider form; invoke passes three arguments in that order.
     */
    private static final class CreateFromBytesAndManager extends FpcBaseProcVarType {
        public CreateFromBytesAndManager(Object owner, String methodName, Class[] args) {
            super(owner, methodName, args);
        }

        public CreateFromBytesAndManager(TMethod mtd) {
            super(mtd);
        }

        public CreateFromBytesAndManager() {
            super();
        }

        public TElElGamalPublicKeyCrypto invoke(byte[] _AAlgorithm, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
            Object[] args = null;
            args = new Object[3];
            args[0] = _AAlgorithm;
            args[1] = _AManager;
            args[2] = _AProvider;
            return (TElElGamalPublicKeyCrypto)this.invokeObjectFunc(args);
        }
    }

    public static TElElGamalPublicKeyCrypto create(Class __fpcvmt, byte[] _AAlgorithm, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        CreateFromBytesAndManager fpct = null;
        // Uses byte[].class, the same type the other byte[] form finds with Class.forName("[B"),
        // so no checked exception is declared.
        fpct = new CreateFromBytesAndManager((Object)__fpcvmt, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
        return ( fpct ).invoke(_AAlgorithm, _AManager, _AProvider);
    }

    /**
     * Builds the instance through the numeric algorithm, manager and provider constructor.
     */
    public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class __fpcvmt, int _AAlgorithm, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        TElElGamalPublicKeyCrypto Result = null;
        Result = new TElElGamalPublicKeyCrypto(_AAlgorithm, _AManager, _AProvider);
        return Result;
    }

    /**
     * Wrapper for the numeric algorithm, manager and provider form.
     */
    private static final class CreateFromAlgorithmAndManager extends FpcBaseProcVarType {
        public CreateFromAlgorithmAndManager(Object owner, String methodName, Class[] args) {
            super(owner, methodName, args);
        }

        public CreateFromAlgorithmAndManager(TMethod mtd) {
            super(mtd);
        }

        public CreateFromAlgorithmAndManager() {
            super();
        }

        public TElElGamalPublicKeyCrypto invoke(int _AAlgorithm, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
            Object[] args = null;
            args = new Object[3];
            args[0] = _AAlgorithm;
            args[1] = _AManager;
            args[2] = _AProvider;
            return (TElElGamalPublicKeyCrypto)this.invokeObjectFunc(args);
        }
    }

    public static TElElGamalPublicKeyCrypto create(Class __fpcvmt, int _AAlgorithm, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        CreateFromAlgorithmAndManager fpct = null;
        // int.class in the type list selects the numeric manager-aware overload.
        fpct = new CreateFromAlgorithmAndManager((Object)__fpcvmt, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
        return ( fpct ).invoke(_AAlgorithm, _AManager, _AProvider);
    }

    /**
     * Builds the instance through the manager-and-provider constructor, so algorithm 14 is used.
     */
    public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class __fpcvmt, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        TElElGamalPublicKeyCrypto Result = null;
        Result = new TElElGamalPublicKeyCrypto(_AManager, _AProvider);
        return Result;
    }

    /**
     * Wrapper for the manager-and-provider form; invoke passes two arguments.
     */
    private static final class CreateFromManager extends FpcBaseProcVarType {
        public CreateFromManager(Object owner, String methodName, Class[] args) {
            super(owner, methodName, args);
        }

        public CreateFromManager(TMethod mtd) {
            super(mtd);
        }

        public CreateFromManager() {
            super();
        }

        public TElElGamalPublicKeyCrypto invoke(TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
            Object[] args = null;
            args = new Object[2];
            args[0] = _AManager;
            args[1] = _AProvider;
            return (TElElGamalPublicKeyCrypto)this.invokeObjectFunc(args);
        }
    }

    public static TElElGamalPublicKeyCrypto create(Class __fpcvmt, TElCustomCryptoProviderManager _AManager, TElCustomCryptoProvider _AProvider) {
        CreateFromManager fpct = null;
        // The type list names the Class, manager and provider parameters.
        fpct = new CreateFromManager((Object)__fpcvmt, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
        return ( fpct ).invoke(_AManager, _AProvider);
    }

    /**
     * Builds the instance through the no-argument constructor.
     */
    public static TElElGamalPublicKeyCrypto create__fpcvirtualclassmethod__(Class __fpcvmt) {
        TElElGamalPublicKeyCrypto Result = null;
        Result = new TElElGamalPublicKeyCrypto();
        return Result;
    }

    /**
     * Wrapper for the no-argument form; invoke passes an empty argument array.
     */
    private static final class CreateDefault extends FpcBaseProcVarType {
        public CreateDefault(Object owner, String methodName, Class[] args) {
            super(owner, methodName, args);
        }

        public CreateDefault(TMethod mtd) {
            super(mtd);
        }

        public CreateDefault() {
            super();
        }

        public TElElGamalPublicKeyCrypto invoke() {
            Object[] args = null;
            args = new Object[0];
            return (TElElGamalPublicKeyCrypto)this.invokeObjectFunc(args);
        }
    }

    /**
     * The type list holds only the Class parameter, matching the no-argument
     * create__fpcvirtualclassmethod__.
     */
    public static TElElGamalPublicKeyCrypto create(Class __fpcvmt) {
        CreateDefault fpct = null;
        fpct = new CreateDefault((Object)__fpcvmt, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class});
        return ( fpct ).invoke();
    }

    /**
     * Has an empty body, so the static initializer below does no work when it calls it.
     */
    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }

}
