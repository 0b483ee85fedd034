/*
 * Runs RSA encryption, decryption, detached signing and verification through a pluggable crypto
 * provider. Each constructor calls an initialize overload that maps an OID or an algorithm code to
 * a scheme (PKCS1, OAEP or PSS), to the operations allowed and to a hash algorithm;
 * adjustContextProps turns those settings into provider parameters. Every operation runs as init,
 * then any number of updates, then final: init checks the key material and opens FContext through
 * the provider that getSuitableCryptoProvider picks, each update appends provider output to
 * FSpool, and final appends the last output and releases the context. Sign and the two cipher
 * finals write FSpool out; verifyFinal returns a verdict instead. Setters act only while the
 * object is not busy, and they also push their value into an open context.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Keeps settings that outlive one operation (scheme, hash OID, PSS and OAEP values) together with
 * the per-operation FSpool buffer and the inherited FContext. Each Init empties FSpool and
 * replaces FContext, so two operations interleaved on one object would mix their output.
 */
public class TElRSAPublicKeyCrypto extends TElPublicKeyCrypto
{
    /**
     * OID chosen by initialize; the algorithm-code overload fills it from lookup tables and
     * refuses the code if nothing is found.
     */
    protected byte[] FOID;
    /**
     * Set together with FSupportsSigning by initialize and setCryptoType; encryptInit and
     * decryptInit throw when it is false.
     */
    protected boolean FSupportsEncryption;
    /**
     * Checked by signInit and verifyInit; it is false after initialize with the OAEP OID or code
     * 12.
     */
    protected boolean FSupportsSigning;
    /**
     * Its ordinal picks what adjustContextProps and setCryptoType send: 0 the PKCS1 scheme, 1
     * OAEP, 2 PSS, and 3 the SSL3 OID as hash algorithm with no scheme entry.
     */
    protected TSBRSAPublicKeyCryptoType FCryptoType;
    /**
     * Sent to the provider as a boolean buffer on every Init; reset sets it to true.
     */
    protected boolean FUseAlgorithmPrefix;
    /**
     * Output collected over the update and final calls of the current operation. Its length before
     * each append is the offset where the next provider output goes.
     */
    protected byte[] FSpool;
    /**
     * Always added to the provider parameters, even when empty; reset and every initialize
     * overload leave it empty.
     */
    protected byte[] FHashFuncOID;
    /**
     * PSS salt size, passed as an integer buffer; zero keeps it out of the Init parameters.
     */
    protected int FSaltSize;
    /**
     * PSS trailer field; as with the salt size, zero means adjustContextProps does not send it.
     */
    protected int FTrailerField;
    /**
     * Algorithm code that getOIDByAlgorithm turns into an OID for SB_CTXPROP_MGF_ALGORITHM, in
     * both the OAEP and PSS branches.
     */
    protected int FMGFAlgorithm;
    /**
     * OAEP label, converted with SBUtils.bytesOfString when sent.
     */
    protected String FStrLabel;

    static {
        // Runs once when the class loads; the helper it calls, at the end of the class, has an
        // empty body.
        fpc_init_typed_consts_helper();
    }

    /**
     * Fills AParams with the settings an Init hands to the provider, after the base class has
     * added its own. The prefix flag and the hash function OID go in for every crypto type.
     * Ordinal 3 then adds only the SSL3 OID as hash algorithm. Every other ordinal adds the OID of
     * FHashAlg and a scheme entry, plus that scheme's optional values. Example: a PSS instance
     * with salt size 20, trailer field 0 and MGF 0 gets five entries here: prefix, hash function
     * OID, hash algorithm, PSS scheme and salt size.
     */
    @Override
    protected void adjustContextProps(TElCPParameters AParams)
    {
        super.adjustContextProps(AParams);
        AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX), SBCryptoProvUtils.getBufferFromBool(FUseAlgorithmPrefix), (byte)0);
        AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID), FHashFuncOID, (byte)0);
        // The outer switch handles ordinal 3; the inner switch handles 0 to 2, so ordinal 3 never
        // gets an ALGORITHM_SCHEME entry.
        switch(FCryptoType.fpcOrdinal())
        {
            case 3:
                AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), TByteArrayConst.assign(SBConstants.SB_OID_SSL3), (byte)0);
                break;
            default:
                // getOIDByHashAlgorithm converts FHashAlg, which initialize set from the OID or
                // the code.
                AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(FHashAlg), (byte)0);
                switch(FCryptoType.fpcOrdinal())
                {
                    case 0:
                        AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PKCS1), (byte)0);
                        break;
                    case 1:
                        AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_OAEP), (byte)0);
                        // OAEP parameters are sent only when set, so an empty label or zero mask
                        // function leaves the provider's own default in place.
                        if (FStrLabel != null && FStrLabel.length() > 0)
                            AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_STR_LABEL), SBUtils.bytesOfString(FStrLabel), (byte)0);
                        if (FMGFAlgorithm != 0)
                            AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM), SBConstants.getOIDByAlgorithm(FMGFAlgorithm), (byte)0);
                        break;
                    case 2:
                        AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PSS), (byte)0);
                        // Salt size and trailer field follow the same rule as the OAEP values:
                        // they are sent only when nonzero, so an explicit zero cannot be requested
                        // through these fields at Init time.
                        if (FSaltSize != 0)
                            AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SALT_SIZE), SBCryptoProvUtils.getBufferFromInteger(FSaltSize), (byte)0);
                        if (FTrailerField != 0)
                            AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD), SBCryptoProvUtils.getBufferFromInteger(FTrailerField), (byte)0);
                        if (FMGFAlgorithm != 0)
                            AParams.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM), SBConstants.getOIDByAlgorithm(FMGFAlgorithm), (byte)0);
                        break;
                }
                break;
        }
    }

    /**
     * Starts a detached signature. It requires, in this order, signing support, RSA key material,
     * a secret key and ADetached true. Each failed check throws EElPublicKeyCryptoError. It then
     * empties FSpool and opens FContext through the provider chosen for pkoSignDetached, using the
     * parameters from adjustContextProps.
     */
    @Override
    protected void signInit(boolean ADetached)
    {
        TElCPParameters cryptoAlg = null;

        if (!FSupportsSigning)
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
            throw new EElPublicKeyCryptoError("Bad key material");
        if (!FKeyMaterial.getSecretKey())
            throw new EElPublicKeyCryptoError("Bad key material");
        // Attached signatures are refused, so callers must pass true.
        if (!ADetached)
            throw new EElPublicKeyCryptoError("Only detached signatures are supported");

        // Cleared before the provider call so that output left over from an earlier operation is
        // not prepended to this signature.
        FSpool = SBUtils.emptyArray();
        {
            // cryptoAlg is needed only during the provider's signInit call; the finally block
            // frees it even when provider selection or signInit throws.
            cryptoAlg = new TElCPParameters();
            try
            {
                adjustContextProps(cryptoAlg);
                // 29697 is the RSA algorithm code
                FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoSignDetached, 29697, cryptoAlg).signInit(29697, FKeyMaterial.FCryptoKey, ADetached, cryptoAlg, new TSBProgressFunc(), null);
            }
            finally
            {
                // freeAndNil takes the reference through a one-element array so that it can reset
                // it; cryptoAlg is then set from what freeAndNil left in the array.
                TElCPParameters[] temp_0 = new TElCPParameters[1];
                temp_0[0] = cryptoAlg;
                SBUtils.freeAndNil(temp_0);
                cryptoAlg = temp_0[0];
            }
        }
    }

    /**
     * Feeds one chunk to the signing context and appends the provider's output to FSpool in two
     * passes. The first pass gives an empty output array at offset 0, and the count it writes into
     * temp_2 decides how much room to add. FSpool then grows by that count, the second pass writes
     * at offset wasCount, and FSpool is trimmed to wasCount plus the count the second pass
     * reports. Example: 10 bytes already spooled and a first-pass count of 0 leave FSpool at 10
     * bytes.
     */
    @Override
    protected void signUpdate(byte[] ABuffer, int AOffset, int ASize)
    {
        byte[] spool;
        int spoolSz;
        int wasCount;
        TElCustomCryptoProvider provider = null;
        // The provider comes from FContext, so signInit must run first; a null FContext throws a
        // NullPointerException here.
        provider = FContext.getCryptoProvider();
        spoolSz = 0;
        spool = SBUtils.emptyArray();
        wasCount = 0;
        // Output parameters are modelled as one-element arrays: the provider's replacement array
        // is read back from temp_1[0] and its count from temp_2[0].
        byte[][] temp_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_0, 0);
        byte[][] temp_1 = temp_0;
        temp_1[0] = spool;
        int[] temp_2 = new int[1];
        temp_2[0] = spoolSz;
        provider.signUpdate(FContext, ABuffer, AOffset, ASize, temp_1, 0, temp_2, null, new TSBProgressFunc(), null);
        spool = temp_1[0];
        spoolSz = temp_2[0];
        // wasCount is FSpool's length before this chunk, which is where this chunk's output
        // begins.
        wasCount = FSpool != null ? FSpool.length : 0;
        // Grows FSpool by the first-pass count so the second pass has room from offset wasCount
        // onward.
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
        byte[][] temp_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_3, 0);
        byte[][] temp_4 = temp_3;
        temp_4[0] = FSpool;
        int[] temp_5 = new int[1];
        temp_5[0] = spoolSz;
        // Second pass: the output array is FSpool itself, the offset is wasCount, and temp_5
        // starts as the number of bytes free there.
        provider.signUpdate(FContext, ABuffer, AOffset, ASize, temp_4, wasCount, temp_5, null, new TSBProgressFunc(), null);
        FSpool = temp_4[0];
        spoolSz = temp_5[0];
        // Trims FSpool to the bytes actually written, in case the second pass reports fewer than
        // the first.
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
    }

    /**
     * Finishes the signature. It collects the provider's final output with the same two-pass
     * append as signUpdate, writes all of FSpool from offset 0 through writeToOutput, and releases
     * FContext. The written signature therefore includes anything spooled by earlier signUpdate
     * calls.
     */
    @Override
    protected void signFinal()
    {
        byte[] spool;
        int spoolSz;
        int wasCount;
        TElCustomCryptoProvider provider = null;
        TSBProgressFunc prf = new TSBProgressFunc();
        TElPublicKeyCryptoWorkingThread cb;

        // prf is bound to the working thread's progressHandler when FWorkingThread is set;
        // otherwise it is an empty progress function.
        if (FWorkingThread == null)
            new TSBProgressFunc().fpcDeepCopy(prf);
        else
        {
            cb = (TElPublicKeyCryptoWorkingThread)FWorkingThread;
            // The Class array gives progressHandler's parameter types: two longs, a TObject and a
            // TSBBoolean.
            new TSBProgressFunc(cb, "progressHandler", new Class[] {long.class, long.class, TObject.class, TSBBoolean.class}).fpcDeepCopy(prf);
        }

        provider = FContext.getCryptoProvider();
        spoolSz = 0;
        spool = SBUtils.emptyArray();
        wasCount = 0;
        byte[][] temp_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_0, 0);
        byte[][] temp_1 = temp_0;
        temp_1[0] = spool;
        int[] temp_2 = new int[1];
        temp_2[0] = spoolSz;
        provider.signFinal(FContext, temp_1, 0, temp_2, null, new TSBProgressFunc(), null);
        spool = temp_1[0];
        spoolSz = temp_2[0];
        // Same offset bookkeeping as in signUpdate: wasCount covers all output from the update
        // calls.
        wasCount = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
        byte[][] temp_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_3, 0);
        byte[][] temp_4 = temp_3;
        temp_4[0] = FSpool;
        int[] temp_5 = new int[1];
        temp_5[0] = spoolSz;
        provider.signFinal(FContext, temp_4, wasCount, temp_5, null, new TSBProgressFunc(), null);
        FSpool = temp_4[0];
        spoolSz = temp_5[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
        // The length is wasCount plus the final count, which equals FSpool's trimmed length, so
        // the whole spool is written.
        writeToOutput(FSpool, 0, (spoolSz) + (wasCount));

        // The context is released only after writeToOutput returns. FContext takes whatever
        // releaseCryptoContext leaves in temp_6[0].
        TElCustomCryptoProvider contextProvider = FContext.getCryptoProvider();
        TElCustomCryptoContext[] temp_6 = new TElCustomCryptoContext[1];
        temp_6[0] = FContext;
        contextProvider.releaseCryptoContext(temp_6);
        FContext = temp_6[0];
    }

    /**
     * Opens an encryption context. It checks RSA key material and then encryption support. Unlike
     * signInit and decryptInit, it does not call getSecretKey. The provider is chosen for
     * pkoEncrypt and receives the Init parameters from adjustContextProps.
     */
    @Override
    protected void encryptInit()
    {
        TElCPParameters cryptoAlg = null;

        if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
            throw new EElPublicKeyCryptoError("Bad key material");
        if (!FSupportsEncryption)
            throw new EElPublicKeyCryptoError("Unsupported operation");

        // Emptied before each new encryption so that the final write covers only this operation's
        // output.
        FSpool = SBUtils.emptyArray();
        {
            cryptoAlg = new TElCPParameters();
            try
            {
                adjustContextProps(cryptoAlg);
                // The extra 0 argument and the empty progress function are passed unchanged to the
                // provider.
                FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoEncrypt, 29697, cryptoAlg).encryptInit(29697, 0, FKeyMaterial.FCryptoKey, cryptoAlg, new TSBProgressFunc(), null);
            }
            finally
            {
                // Same freeing step as in signInit; it runs whether or not encryptInit succeeded.
                TElCPParameters[] temp_0 = new TElCPParameters[1];
                temp_0[0] = cryptoAlg;
                SBUtils.freeAndNil(temp_0);
                cryptoAlg = temp_0[0];
            }
        }
    }

    /**
     * Same two-pass append as signUpdate, through the provider's encryptUpdate. Output builds up
     * in FSpool until encryptFinal writes it out.
     */
    @Override
    protected void encryptUpdate(byte[] ABuffer, int AOffset, int ASize)
    {
        byte[] spool;
        int spoolSz;
        int wasCount;
        TElCustomCryptoProvider provider = null;
        // Needs an FContext opened by encryptInit.
        provider = FContext.getCryptoProvider();
        spoolSz = 0;
        spool = SBUtils.emptyArray();
        wasCount = 0;
        byte[][] temp_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_0, 0);
        byte[][] temp_1 = temp_0;
        temp_1[0] = spool;
        int[] temp_2 = new int[1];
        temp_2[0] = spoolSz;
        provider.encryptUpdate(FContext, ABuffer, AOffset, ASize, temp_1, 0, temp_2, null, new TSBProgressFunc(), null);
        spool = temp_1[0];
        spoolSz = temp_2[0];
        // The offset for this chunk's output is the spool length left by earlier encryptUpdate
        // calls.
        wasCount = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
        byte[][] temp_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_3, 0);
        byte[][] temp_4 = temp_3;
        temp_4[0] = FSpool;
        int[] temp_5 = new int[1];
        temp_5[0] = spoolSz;
        // Writes into the room reserved above; the count reported here then sets FSpool's final
        // length.
        provider.encryptUpdate(FContext, ABuffer, AOffset, ASize, temp_4, wasCount, temp_5, null, new TSBProgressFunc(), null);
        FSpool = temp_4[0];
        spoolSz = temp_5[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
    }

    /**
     * Completes encryption. It appends the provider's last output to FSpool, writes the whole
     * spool, and then releases the context. A second encryptFinal without a new encryptInit would
     * work on whatever FContext the release left.
     */
    @Override
    protected void encryptFinal()
    {
        byte[] spool;
        int spoolSz;
        int wasCount;
        TElCustomCryptoProvider provider = null;
        TSBProgressFunc prf = new TSBProgressFunc();
        TElPublicKeyCryptoWorkingThread cb;

        // Progress callback set-up, the same as in signFinal.
        if (FWorkingThread == null)
            new TSBProgressFunc().fpcDeepCopy(prf);
        else
        {
            cb = (TElPublicKeyCryptoWorkingThread)FWorkingThread;
            new TSBProgressFunc(cb, "progressHandler", new Class[] {long.class, long.class, TObject.class, TSBBoolean.class}).fpcDeepCopy(prf);
        }

        provider = FContext.getCryptoProvider();
        spoolSz = 0;
        spool = SBUtils.emptyArray();
        wasCount = 0;
        byte[][] temp_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_0, 0);
        byte[][] temp_1 = temp_0;
        temp_1[0] = spool;
        int[] temp_2 = new int[1];
        temp_2[0] = spoolSz;
        // First pass of the final step, used only to learn the size of the output still pending.
        provider.encryptFinal(FContext, temp_1, 0, temp_2, null, new TSBProgressFunc(), null);
        spool = temp_1[0];
        spoolSz = temp_2[0];
        wasCount = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
        byte[][] temp_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_3, 0);
        byte[][] temp_4 = temp_3;
        temp_4[0] = FSpool;
        int[] temp_5 = new int[1];
        temp_5[0] = spoolSz;
        provider.encryptFinal(FContext, temp_4, wasCount, temp_5, null, new TSBProgressFunc(), null);
        FSpool = temp_4[0];
        spoolSz = temp_5[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
        // Writes every byte gathered since encryptInit, not only the final block.
        writeToOutput(FSpool, 0, (spoolSz) + (wasCount));

        // After release, FContext holds whatever releaseCryptoContext left in temp_6[0].
        TElCustomCryptoProvider contextProvider = FContext.getCryptoProvider();
        TElCustomCryptoContext[] temp_6 = new TElCustomCryptoContext[1];
        temp_6[0] = FContext;
        contextProvider.releaseCryptoContext(temp_6);
        FContext = temp_6[0];
    }

    /**
     * Opens a decryption context. It checks encryption support first, then RSA key material, then
     * a secret key; the first failing check decides the error. FSpool is emptied and the provider
     * chosen for pkoDecrypt opens FContext with the adjustContextProps parameters.
     */
    @Override
    protected void decryptInit()
    {
        TElCPParameters cryptoAlg = null;
        if (!FSupportsEncryption)
            throw new EElPublicKeyCryptoError("Unsupported operation");
        if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
            throw new EElPublicKeyCryptoError("Bad key material");
        if (!FKeyMaterial.getSecretKey())
            throw new EElPublicKeyCryptoError("Bad key material");

        // Emptied before the provider call so that the decrypted output of this operation starts
        // at offset 0.
        FSpool = SBUtils.emptyArray();
        {
            cryptoAlg = new TElCPParameters();
            try
            {
                adjustContextProps(cryptoAlg);
                // Same argument pattern as encryptInit, through decryptInit.
                FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecrypt, 29697, cryptoAlg).decryptInit(29697, 0, FKeyMaterial.FCryptoKey, cryptoAlg, new TSBProgressFunc(), null);
            }
            finally
            {
                // Frees the parameter object on both the success and the exception path.
                TElCPParameters[] temp_0 = new TElCPParameters[1];
                temp_0[0] = cryptoAlg;
                SBUtils.freeAndNil(temp_0);
                cryptoAlg = temp_0[0];
            }
        }
    }

    /**
     * Same two-pass append as signUpdate, through decryptUpdate. Decrypted bytes stay in FSpool
     * until decryptFinal writes them.
     */
    @Override
    protected void decryptUpdate(byte[] ABuffer, int AOffset, int ASize)
    {
        byte[] spool;
        int spoolSz;
        int wasCount;
        TElCustomCryptoProvider provider = null;
        provider = FContext.getCryptoProvider();
        spoolSz = 0;
        spool = SBUtils.emptyArray();
        wasCount = 0;
        byte[][] temp_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_0, 0);
        byte[][] temp_1 = temp_0;
        temp_1[0] = spool;
        int[] temp_2 = new int[1];
        temp_2[0] = spoolSz;
        provider.decryptUpdate(FContext, ABuffer, AOffset, ASize, temp_1, 0, temp_2, null, new TSBProgressFunc(), null);
        spool = temp_1[0];
        spoolSz = temp_2[0];
        // Length before growth, the offset for this chunk's output.
        wasCount = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
        byte[][] temp_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_3, 0);
        byte[][] temp_4 = temp_3;
        temp_4[0] = FSpool;
        int[] temp_5 = new int[1];
        temp_5[0] = spoolSz;
        // Second pass writes at wasCount; the count it returns trims FSpool below.
        provider.decryptUpdate(FContext, ABuffer, AOffset, ASize, temp_4, wasCount, temp_5, null, new TSBProgressFunc(), null);
        FSpool = temp_4[0];
        spoolSz = temp_5[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
    }

    /**
     * Completes decryption. It appends the provider's last output, writes all of FSpool through
     * writeToOutput, and then releases FContext.
     */
    @Override
    protected void decryptFinal()
    {
        byte[] spool;
        int spoolSz;
        int wasCount;
        TElCustomCryptoProvider provider = null;
        TSBProgressFunc prf = new TSBProgressFunc();
        TElPublicKeyCryptoWorkingThread cb;

        // Progress callback set-up, the same as in signFinal.
        if (FWorkingThread == null)
            new TSBProgressFunc().fpcDeepCopy(prf);
        else
        {
            cb = (TElPublicKeyCryptoWorkingThread)FWorkingThread;
            new TSBProgressFunc(cb, "progressHandler", new Class[] {long.class, long.class, TObject.class, TSBBoolean.class}).fpcDeepCopy(prf);
        }

        provider = FContext.getCryptoProvider();
        spoolSz = 0;
        spool = SBUtils.emptyArray();
        wasCount = 0;
        byte[][] temp_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_0, 0);
        byte[][] temp_1 = temp_0;
        temp_1[0] = spool;
        int[] temp_2 = new int[1];
        temp_2[0] = spoolSz;
        provider.decryptFinal(FContext, temp_1, 0, temp_2, null, new TSBProgressFunc(), null);
        spool = temp_1[0];
        spoolSz = temp_2[0];
        // All bytes from earlier decryptUpdate calls sit before this offset.
        wasCount = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
        byte[][] temp_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_3, 0);
        byte[][] temp_4 = temp_3;
        temp_4[0] = FSpool;
        int[] temp_5 = new int[1];
        temp_5[0] = spoolSz;
        provider.decryptFinal(FContext, temp_4, wasCount, temp_5, null, new TSBProgressFunc(), null);
        FSpool = temp_4[0];
        spoolSz = temp_5[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
        // The written length equals FSpool's length after the trim above.
        writeToOutput(FSpool, 0, (spoolSz) + (wasCount));

        // Release comes last, after the output has been written.
        TElCustomCryptoProvider contextProvider = FContext.getCryptoProvider();
        TElCustomCryptoContext[] temp_6 = new TElCustomCryptoContext[1];
        temp_6[0] = FContext;
        contextProvider.releaseCryptoContext(temp_6);
        FContext = temp_6[0];
    }

    /**
     * Starts verification. It requires RSA key material, a public key and signing support, in that
     * order. The AData range goes to the provider's verifyInit together with the key and the
     * adjustContextProps parameters. The provider is chosen for pkoVerifyDetached.
     */
    @Override
    protected void verifyInit(boolean ADetached, byte[] AData, int AOffset, int ASize)
    {
        TElCPParameters cryptoAlg = null;
        if (!(FKeyMaterial instanceof TElRSAKeyMaterial))
            throw new EElPublicKeyCryptoError("Bad key material");
        if (!FKeyMaterial.getPublicKey())
            throw new EElPublicKeyCryptoError("Bad key material");
        if (!FSupportsSigning)
            throw new EElPublicKeyCryptoError("Unsupported operation");

        // Emptied so that any provider output during verification starts from offset 0.
        FSpool = SBUtils.emptyArray();
        {
            cryptoAlg = new TElCPParameters();
            try
            {
                adjustContextProps(cryptoAlg);
                FContext = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoVerifyDetached, 29697, cryptoAlg).verifyInit(29697, FKeyMaterial.FCryptoKey, AData, AOffset, ASize, cryptoAlg, new TSBProgressFunc(), null);
            }
            finally
            {
                // Frees cryptoAlg whether or not the provider's verifyInit succeeded.
                TElCPParameters[] temp_0 = new TElCPParameters[1];
                temp_0[0] = cryptoAlg;
                SBUtils.freeAndNil(temp_0);
                cryptoAlg = temp_0[0];
            }
        }
    }

    /**
     * Same two-pass append as signUpdate, through verifyUpdate; it needs an FContext opened by
     * verifyInit.
     */
    @Override
    protected void verifyUpdate(byte[] ABuffer, int AOffset, int ASize)
    {
        byte[] spool;
        int spoolSz;
        int wasCount;
        TElCustomCryptoProvider provider = null;
        provider = FContext.getCryptoProvider();
        spoolSz = 0;
        spool = SBUtils.emptyArray();
        wasCount = 0;
        byte[][] temp_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_0, 0);
        byte[][] temp_1 = temp_0;
        temp_1[0] = spool;
        int[] temp_2 = new int[1];
        temp_2[0] = spoolSz;
        provider.verifyUpdate(FContext, ABuffer, AOffset, ASize, temp_1, 0, temp_2, null, new TSBProgressFunc(), null);
        spool = temp_1[0];
        spoolSz = temp_2[0];
        // Offset where this chunk's provider output starts.
        wasCount = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
        byte[][] temp_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_3, 0);
        byte[][] temp_4 = temp_3;
        temp_4[0] = FSpool;
        int[] temp_5 = new int[1];
        temp_5[0] = spoolSz;
        // Second pass with room reserved at wasCount.
        provider.verifyUpdate(FContext, ABuffer, AOffset, ASize, temp_4, wasCount, temp_5, null, new TSBProgressFunc(), null);
        FSpool = temp_4[0];
        spoolSz = temp_5[0];
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
    }

    /**
     * Gets the provider's verdict as an integer and maps it to a result, releasing the context
     * before returning. Both provider passes return a code; only the second pass's code is mapped.
     */
    @Override
    protected TSBPublicKeyVerificationResult verifyFinal()
    {
        TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;
        byte[] spool;
        int spoolSz;
        int wasCount;
        TElCustomCryptoProvider provider = null;
        int r;
        TSBProgressFunc prf = new TSBProgressFunc();
        TElPublicKeyCryptoWorkingThread cb;

        // Progress callback set-up, the same as in signFinal.
        if (FWorkingThread == null)
            new TSBProgressFunc().fpcDeepCopy(prf);
        else
        {
            cb = (TElPublicKeyCryptoWorkingThread)FWorkingThread;
            new TSBProgressFunc(cb, "progressHandler", new Class[] {long.class, long.class, TObject.class, TSBBoolean.class}).fpcDeepCopy(prf);
        }

        provider = FContext.getCryptoProvider();
        spoolSz = 0;
        spool = SBUtils.emptyArray();
        wasCount = 0;
        // r starts at 0, which would map to pkvrSuccess, and both provider calls below overwrite
        // it.
        r = 0;
        byte[][] temp_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_0, 0);
        byte[][] temp_1 = temp_0;
        temp_1[0] = spool;
        int[] temp_2 = new int[1];
        temp_2[0] = spoolSz;
        // First pass returns a code as well as the size; that code is replaced by the second pass.
        r = provider.verifyFinal(FContext, temp_1, 0, temp_2, null, new TSBProgressFunc(), null);
        spool = temp_1[0];
        spoolSz = temp_2[0];
        wasCount = FSpool != null ? FSpool.length : 0;
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[(spoolSz) + (wasCount)], false, true);
        byte[][] temp_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(temp_3, 0);
        byte[][] temp_4 = temp_3;
        temp_4[0] = FSpool;
        int[] temp_5 = new int[1];
        temp_5[0] = spoolSz;
        // This call's return value decides the result.
        r = provider.verifyFinal(FContext, temp_4, wasCount, temp_5, null, new TSBProgressFunc(), null);
        FSpool = temp_4[0];
        spoolSz = temp_5[0];
        // The mapping is 0 success, 1 invalid signature, 2 key not found. Any other code, for
        // example 5 or -1, falls to default and gives pkvrFailure.
        switch(r)
        {
            case 0:
                result = TSBPublicKeyVerificationResult.pkvrSuccess;
                break;
            case 1:
                result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
                break;
            case 2:
                result = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
                break;
            default:
                result = TSBPublicKeyVerificationResult.pkvrFailure;
                break;
        }

        // Released after the verdict is mapped, so the returned value does not depend on the
        // context afterwards.
        TElCustomCryptoProvider contextProvider = FContext.getCryptoProvider();
        TElCustomCryptoContext[] temp_6 = new TElCustomCryptoContext[1];
        temp_6[0] = FContext;
        contextProvider.releaseCryptoContext(temp_6);
        FContext = temp_6[0];

        return result;
    }

    /**
     * Returns the output size for one RSA operation as the key length in whole bytes, after
     * rejecting requests it cannot serve. Operation ordinals 2 and 4 are refused for crypto types
     * 0 and 2. The key material must then be RSA. Operation ordinals below 2, and ordinal 2 with
     * InputIsHash set, also have their input length checked against the key size. The result
     * depends only on the key size.
     */
    @Override
    protected int estimateOutputSize(byte[] ABuffer, int AOffset, int ASize, TSBPublicKeyOperation AOperation)
    {
        int result = 0;
        switch(AOperation.fpcOrdinal())
        {
            // Operation ordinals 2 and 4 combined with crypto type ordinals 0 or 2 throw at once;
            // types 1 and 3 pass on.
            case 2:
            case 4:
                switch(getCryptoType().fpcOrdinal())
                {
                    case 0:
                    case 2:
                        throw new EElPublicKeyCryptoError("Only detached signatures are supported");
                }
                break;
        }

        if (!(getKeyMaterial() instanceof TElRSAKeyMaterial))
            throw new EElPublicKeyCryptoError("Bad key material");
        // Operation ordinals 0 and 1 accept input up to the key size in bytes. For a 2048-bit key,
        // 2048 >>> 3 = 256, so 256 bytes pass and 257 throw.
        if (AOperation.fpcOrdinal() < 2 && !((getKeyMaterial().getBits() >>> 3) >= ASize))
            throw new EElPublicKeyCryptoError("Input is too long");
        else if (AOperation.fpcOrdinal() == 2 && getInputIsHash() && !((getKeyMaterial().getBits() >>> 3) - 11 >= ASize))
            throw new EElPublicKeyCryptoError("Input is too long");

        // Rounds the bit count up to whole bytes: 2048 gives (2048 + 7) >>> 3 = 256, and 2047 also
        // gives 256.
        result = (getKeyMaterial().getBits() + 7) >>> 3;
        return result;
    }

    /**
     * Support test by integer code against the listed values, which include 29697; any other code
     * returns false without using a lookup table.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int AAlgorithm)
    {
        boolean result = false;
        switch(AAlgorithm)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 48:
            case 49:
            case 50:
            case 51:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 29697:
                result = true;
                break;
        }

        return result;
    }

    /**
     * Support test by OID: AOID is compared against the listed RSA OIDs (plain RSA encryption, the
     * hashed signature OIDs, PSS, OAEP and the two RIPEMD160 signature OIDs). The first match
     * short-circuits the chain.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] AOID)
    {
        boolean result = false;
        result = SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_224_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_256_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_384_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_512_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_128_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_160_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_224_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_256_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_160_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_256_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_384_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_512_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160_ISO9796)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160));
        return result;
    }

    /**
     * Fixed name, the same for every subclass that does not provide its own.
     */
    protected static String getName__fpcvirtualclassmethod__(Class cls)
    {
        String result = "";
        result = "RSA";
        return result;
    }

    /**
     * Fixed description string, independent of cls.
     */
    protected static String getDescription__fpcvirtualclassmethod__(Class cls)
    {
        String result = "";
        result = "Implements base RSA encrypting and signing functionality";
        return result;
    }

    /**
     * Restores the defaults: no operation allowed, input not a hash, prefix on, PKCS1 scheme,
     * binary input and output encodings, and empty or zero PSS and OAEP values. initialize calls
     * it and then turns the support flags on from the OID or code. After reset alone both flags
     * are false, so each of the four Init methods throws.
     */
    @Override
    protected void reset()
    {
        FSupportsEncryption = false;
        FSupportsSigning = false;
        FInputIsHash = false;
        // The only setting whose default is on; adjustContextProps sends it on every Init.
        FUseAlgorithmPrefix = true;
        FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPKCS1;
        FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FHashFuncOID = SBUtils.emptyArray();
        FSaltSize = 0;
        FMGFAlgorithm = 0;
        FTrailerField = 0;
        FStrLabel = "";
    }

    /**
     * Delegates to the three-argument form with a null manager.
     */
    @Override
    protected void initialize(byte[] AOID, TElCustomCryptoProvider AProvider)
    {
        initialize(AOID, null, AProvider);
    }

    /**
     * Delegates to the code-based three-argument form with a null manager.
     */
    @Override
    protected void initialize(int AAlgorithm, TElCustomCryptoProvider AProvider)
    {
        initialize(AAlgorithm, null, AProvider);
    }

    /**
     * Defaults to the plain RSA encryption OID, which gives the PKCS1 scheme with both operations
     * allowed.
     */
    @Override
    protected void initialize(TElCustomCryptoProvider AProvider)
    {
        initialize(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), AProvider);
        // The chained initialize has already emptied FHashFuncOID; this clears it again after that
        // call.
        FHashFuncOID = SBUtils.emptyArray();
    }

    /**
     * Chooses the settings from AOID. The long list of PKCS1 OIDs allows both operations, the PSS
     * OID allows only signing, the OAEP OID allows only encryption, and any other OID throws with
     * its text form. FHashAlg is then found by mapping the OID to an algorithm code and that code
     * to its hash.
     */
    @Override
    protected void initialize(byte[] AOID, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        // reset runs after super.initialize, so its defaults replace any value the base set for
        // the same fields.
        super.initialize(AManager, AProvider);
        reset();
        FHashFuncOID = SBUtils.emptyArray();
        // Stores the caller's array reference itself; later writes to that array change FOID.
        FOID = AOID;
        FSaltSize = 0;
        FMGFAlgorithm = 0;
        FTrailerField = 0;

        // This list also contains SB_OID_SHA1_RSA; any OID on it leads to PKCS1 with both
        // operations enabled.
        if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSAENCRYPTION2)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD2_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_MD5_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA1_RSA)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA224_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA256_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA384_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA512_RSAENCRYPTION)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_224_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_256_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_384_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_SHA3_512_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_128_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_160_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_224_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2S_256_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_160_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_256_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_384_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLAKE2B_512_RSAENCRYPTION_INT)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160_ISO9796)) || SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSASIGNATURE_RIPEMD160)))
        {
            FSupportsEncryption = true;
            FSupportsSigning = true;
            FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPKCS1;
        }
        else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAPSS)))
        {
            FSupportsEncryption = false;
            FSupportsSigning = true;
            FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPSS;
        }
        else if (SBUtils.compareContent(AOID, TByteArrayConst.assign_2(SBConstants.SB_OID_RSAOAEP)))
        {
            FSupportsEncryption = true;
            FSupportsSigning = false;
            FCryptoType = TSBRSAPublicKeyCryptoType.rsapktOAEP;
        }
        else
            throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %s", new Object[] {SBStrUtils.oidToStr(AOID)}));

        // Runs only when one of the three branches matched, because the else branch throws before
        // reaching it.
        FHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(SBConstants.getAlgorithmByOID(AOID, false));
    }

    /**
     * Maps an algorithm code to settings. Codes in the bitset get PKCS1 with both operations and
     * an OID looked up first as a public-key algorithm, then as a signature algorithm. Code 11
     * gives PSS signing only, code 12 gives OAEP encryption only, and any other code throws. A
     * last check also throws when FOID is still empty.
     */
    @Override
    protected void initialize(int AAlgorithm, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        super.initialize(AManager, AProvider);
        reset();
        FHashFuncOID = SBUtils.emptyArray();
        FOID = SBUtils.emptyArray();

        // fpc_bitset_from_string builds a set from the packed string, and contains tests the code
        // against it.
        if (system.fpc_bitset_from_string("\uf1e4\0\u4000\uf003\ufc00").contains(AAlgorithm))
        {
            FSupportsEncryption = true;
            FSupportsSigning = true;
            FOID = SBConstants.getOIDByPKAlgorithm(AAlgorithm);
            // Falls back to the signature table when the public-key table returns no OID for the
            // code.
            if ((FOID != null ? FOID.length : 0) == 0)
                FOID = SBConstants.getOIDBySigAlgorithm(AAlgorithm);
            FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPKCS1;
        }
        else
        {
            switch(AAlgorithm)
            {
                case 11:
                    FSupportsEncryption = false;
                    FSupportsSigning = true;
                    FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS);
                    FCryptoType = TSBRSAPublicKeyCryptoType.rsapktPSS;
                    break;
                case 12:
                    FSupportsEncryption = true;
                    FSupportsSigning = false;
                    FOID = TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP);
                    FCryptoType = TSBRSAPublicKeyCryptoType.rsapktOAEP;
                    break;
                default:
                    throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %d", new Object[] {AAlgorithm}));
            }
        }

        // An empty FOID means no table gave an OID for the code, and the code is refused with the
        // same message as an unknown code.
        if (!SBUtils.compareContent(FOID, SBUtils.emptyArray()))
            FHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(AAlgorithm);
        else
            throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %d", new Object[] {AAlgorithm}));
    }

    /**
     * Same default as the provider-only overload, the plain RSA encryption OID, with the manager
     * passed through.
     */
    @Override
    protected void initialize(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        initialize(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), AManager, AProvider);
        FHashFuncOID = SBUtils.emptyArray();
    }

    /**
     * Reflects the flag set by initialize or setCryptoType, not what the current provider
     * supports.
     */
    @Override
    public boolean getSupportsEncryption()
    {
        boolean result = false;
        result = FSupportsEncryption;
        return result;
    }

    /**
     * Reflects the signing flag set by initialize or setCryptoType.
     */
    @Override
    public boolean getSupportsSigning()
    {
        boolean result = false;
        result = FSupportsSigning;
        return result;
    }

    /**
     * Accepts only RSA key material. While FBusy is set the call is ignored without error and the
     * type check is skipped, so a wrong type passed during an operation neither throws nor takes
     * effect.
     */
    @Override
    public void setKeyMaterial(TElPublicKeyMaterial value)
    {
        if (!(FBusy))
        {
            if (!(value instanceof TElRSAKeyMaterial))
                throw new EElPublicKeyCryptoError("Bad key material");
            FKeyMaterial = value;
        }
    }

    /**
     * Changes the scheme while idle. Both support flags are first turned on; ordinal 1 then drops
     * signing and ordinal 2 drops encryption, which fits the OAEP and PSS schemes
     * adjustContextProps sends for them. Ordinals 0 and 3 keep both flags. With an open context,
     * the change is pushed at once so that it takes effect without a new Init.
     */
    public final void setCryptoType(TSBRSAPublicKeyCryptoType value)
    {
        if (!(FBusy))
        {
            FCryptoType = value;
            FSupportsEncryption = true;
            FSupportsSigning = true;

            switch(value.fpcOrdinal())
            {
                case 1:
                    FSupportsSigning = false;
                    break;
                case 2:
                    FSupportsEncryption = false;
                    break;
                case 3:
                    // For ordinal 3 an open context gets the SSL3 OID as hash algorithm, the same
                    // value adjustContextProps sends at Init.
                    if (FContext != null)
                        FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), TByteArrayConst.assign(SBConstants.SB_OID_SSL3));
                    break;
            }

            // Only ordinals 0 to 2 have a case here, so for ordinal 3 the scheme property of an
            // open context stays as it was.
            if (FContext != null)
                switch(FCryptoType.fpcOrdinal())
                {
                    case 0:
                        FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PKCS1));
                        break;
                    case 1:
                        FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_OAEP));
                        break;
                    case 2:
                        FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME), TByteArrayConst.assign(SBPublicKeyCrypto.SB_ALGSCHEME_PSS));
                        break;
                }

        }
    }

    /**
     * Stored for the next Init and, when a context is open, pushed to it as a boolean buffer;
     * ignored while busy.
     */
    public final void setUseAlgorithmPrefix(boolean value)
    {
        if (!(FBusy))
        {
            FUseAlgorithmPrefix = value;
            if (FContext != null)
                FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX), SBCryptoProvUtils.getBufferFromBool(value));

        }
    }

    /**
     * Stores SBUtils.cloneArray(value), but passes value itself to an open context.
     */
    public final void setHashFuncOID(byte[] value)
    {
        if (!(FBusy))
        {
            FHashFuncOID = SBUtils.cloneArray(value);
            if (FContext != null)
                FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID), value);

        }
    }

    /**
     * Returns the stored salt size. When idle with an open context, it first reads
     * SB_CTXPROP_SALT_SIZE back from the context and overwrites FSaltSize, so calling this getter
     * can change the stored value.
     */
    public final int getSaltSize()
    {
        int result = 0;
        result = FSaltSize;
        if (!(FBusy))
            if (FContext != null)
            {
                FSaltSize = SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SALT_SIZE), null), 0);
                result = FSaltSize;
            }

        return result;
    }

    /**
     * Unlike adjustContextProps, it sends zero to an open context as well, since there is no
     * nonzero check here.
     */
    public final void setSaltSize(int value)
    {
        if (!(FBusy))
        {
            FSaltSize = value;
            if (FContext != null)
                FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SALT_SIZE), SBCryptoProvUtils.getBufferFromInteger(FSaltSize));

        }
    }

    /**
     * Returns the stored label. When idle with an open context, it replaces FStrLabel with the
     * context's SB_CTXPROP_STR_LABEL bytes, converted by stringOfBytes.
     */
    public final String getStrLabel()
    {
        String result = "";
        result = FStrLabel;
        if (!(FBusy))
            if (FContext != null)
            {
                FStrLabel = SBUtils.stringOfBytes(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_STR_LABEL), null));
                result = FStrLabel;
            }

        return result;
    }

    /**
     * Pushes the label to an open context even when it is empty, unlike the Init path, which
     * leaves empty labels out.
     */
    public final void setStrLabel(String value)
    {
        if (!(FBusy))
        {
            FStrLabel = value;
            if (FContext != null)
                FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_STR_LABEL), SBUtils.bytesOfString(FStrLabel));

        }
    }

    /**
     * Same refresh-from-context rule as getSaltSize, using the SB_CTXPROP_TRAILER_FIELD property.
     */
    public final int getTrailerField()
    {
        int result = 0;
        result = FTrailerField;
        if (!(FBusy))
            if (FContext != null)
            {
                FTrailerField = SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD), null), 0);
                result = FTrailerField;
            }

        return result;
    }

    /**
     * Stores the value and, with an open context, sends it as an integer buffer, zero included.
     */
    public final void setTrailerField(int value)
    {
        if (!(FBusy))
        {
            FTrailerField = value;
            if (FContext != null)
                FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD), SBCryptoProvUtils.getBufferFromInteger(FTrailerField));

        }
    }

    /**
     * When idle with an open context, it reads the OID from SB_CTXPROP_MGF_ALGORITHM and maps it
     * back to a code with getAlgorithmByOID, replacing FMGFAlgorithm.
     */
    public final int getMGFAlgorithm()
    {
        int result = 0;
        result = FMGFAlgorithm;
        if (!(FBusy))
            if (FContext != null)
            {
                FMGFAlgorithm = SBConstants.getAlgorithmByOID(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM), null), false);
                result = FMGFAlgorithm;
            }

        return result;
    }

    /**
     * Sends the OID of the code to an open context even for zero, whereas adjustContextProps skips
     * zero.
     */
    public final void setMGFAlgorithm(int value)
    {
        if (!(FBusy))
        {
            FMGFAlgorithm = value;
            if (FContext != null)
                FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM), SBConstants.getOIDByAlgorithm(FMGFAlgorithm));

        }
    }

    /**
     * Builds the instance from an OID with no manager; an unsupported OID makes the constructor
     * throw.
     */
    public TElRSAPublicKeyCrypto(byte[] AOID, TElCustomCryptoProvider AProvider)
    {
        super();
        initialize(AOID, null, AProvider);
    }

    /**
     * Builds the instance from an algorithm code; codes other than those accepted by the
     * code-based initialize throw.
     */
    public TElRSAPublicKeyCrypto(int AAlgorithm, TElCustomCryptoProvider AProvider)
    {
        super();
        initialize(AAlgorithm, null, AProvider);
    }

    /**
     * Provider-only form, defaulting to the plain RSA encryption OID.
     */
    public TElRSAPublicKeyCrypto(TElCustomCryptoProvider AProvider)
    {
        super();
        initialize(AProvider);
    }

    /**
     * OID form with an explicit manager.
     */
    public TElRSAPublicKeyCrypto(byte[] AOID, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        super();
        initialize(AOID, AManager, AProvider);
    }

    /**
     * Code form with an explicit manager.
     */
    public TElRSAPublicKeyCrypto(int AAlgorithm, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        super();
        initialize(AAlgorithm, AManager, AProvider);
    }

    /**
     * Manager form, defaulting to the plain RSA encryption OID.
     */
    public TElRSAPublicKeyCrypto(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        super();
        initialize(AManager, AProvider);
    }

    /**
     * No provider and the default OID; the cast fixes which initialize overload the null argument
     * selects.
     */
    public TElRSAPublicKeyCrypto()
    {
        super();
        initialize((TElCustomCryptoProvider)null);
    }

    /**
     * Adds nothing to the base class teardown.
     */
    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    /**
     * Copies settings from an algorithm identifier according to its type. A plain RSA identifier
     * supplies only the hash algorithm, OAEP adds label and MGF, and PSS adds salt size, trailer
     * field and MGF; any other type throws. The instanceof checks run in order, so a type that
     * passes an earlier test never reaches a later branch. This class's setters ignore values
     * while busy and push them into an open context otherwise.
     */
    @Override
    public void loadParameters(TElAlgorithmIdentifier AParams) {
        if (AParams instanceof TElRSAAlgorithmIdentifier)
            setHashAlgorithm(((TElRSAAlgorithmIdentifier)AParams).getHashAlgorithm());
        else if (AParams instanceof TElRSAOAEPAlgorithmIdentifier)
        {
            setHashAlgorithm(((TElRSAOAEPAlgorithmIdentifier)AParams).getHashAlgorithm());
            setStrLabel(((TElRSAOAEPAlgorithmIdentifier)AParams).getStrLabel());
            setMGFAlgorithm(((TElRSAOAEPAlgorithmIdentifier)AParams).getMGF());
        }
        else if (AParams instanceof TElRSAPSSAlgorithmIdentifier)
        {
            setHashAlgorithm(((TElRSAPSSAlgorithmIdentifier)AParams).getHashAlgorithm());
            setSaltSize(((TElRSAPSSAlgorithmIdentifier)AParams).getSaltSize());
            setTrailerField(((TElRSAPSSAlgorithmIdentifier)AParams).getTrailerField());
            setMGFAlgorithm(((TElRSAPSSAlgorithmIdentifier)AParams).getMGF());
        }
        else
            throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
    }

    /**
     * The reverse of loadParameters, with the same type order. It reads through the getters, which
     * refresh stored values from an open context when idle, so the identifier receives what the
     * context reports.
     */
    @Override
    public void saveParameters(TElAlgorithmIdentifier AParams) {
        if (AParams instanceof TElRSAAlgorithmIdentifier)
            ((TElRSAAlgorithmIdentifier)AParams).setHashAlgorithm(getHashAlgorithm());
        else if (AParams instanceof TElRSAOAEPAlgorithmIdentifier)
        {
            ((TElRSAOAEPAlgorithmIdentifier)AParams).setHashAlgorithm(getHashAlgorithm());
            ((TElRSAOAEPAlgorithmIdentifier)AParams).setStrLabel(getStrLabel());
            ((TElRSAOAEPAlgorithmIdentifier)AParams).setMGF(getMGFAlgorithm());
        }
        else if (AParams instanceof TElRSAPSSAlgorithmIdentifier)
        {
            ((TElRSAPSSAlgorithmIdentifier)AParams).setHashAlgorithm(getHashAlgorithm());
            ((TElRSAPSSAlgorithmIdentifier)AParams).setSaltSize(getSaltSize());
            ((TElRSAPSSAlgorithmIdentifier)AParams).setTrailerField(getTrailerField());
            ((TElRSAPSSAlgorithmIdentifier)AParams).setMGF(getMGFAlgorithm());
        }
        else
            throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
    }

    /**
     * Decrypts a wrapped key with the RSA key material. The provider chosen for pkoDecryptKey gets
     * the AEncryptedKey range, ALabel, AParams, the key material's crypto key, that key's
     * algorithm OID and an empty array. An accepted key is returned wrapped in
     * TElSymmetricKeyMaterial.
     */
    @Override
    public TElKeyMaterial decryptKey(byte[] AEncryptedKey, int AOffset, int ASize, byte[] ALabel, byte[] AParams)
    {
        TElKeyMaterial result = null;
        TElCustomCryptoKey key = null;
        key = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoDecryptKey, 29697, null).decryptKey(AEncryptedKey, AOffset, ASize, ALabel, AParams, getKeyMaterial().FCryptoKey, SBConstants.getOIDByAlgorithm(getKeyMaterial().FCryptoKey.getAlgorithm()), SBUtils.emptyArray(), null, new TSBProgressFunc(), null);
        // The algorithm class is asked of the provider that produced the key, not of the provider
        // that was selected.
        int algClass = key.getCryptoProvider().getAlgorithmClass(key.getAlgorithm());
        // only algorithm classes 1 and 2 are accepted; any other key is released
        if (algClass != 1 && algClass != 2)
        {
            // The rejected key goes to releaseKey through a one-element array before the exception
            // leaves the method.
            TElCustomCryptoProvider[] temp_0 = new TElCustomCryptoProvider[1];
            temp_0[0] = key.getCryptoProvider();
            TElCustomCryptoKey[] temp_1 = new TElCustomCryptoKey[1];
            temp_1[0] = key;
            temp_0[0].releaseKey(temp_1);
            key = temp_1[0];
            throw new EElPublicKeyCryptoError("Unsupported key material");
        }
        // Wraps the accepted key, with null as the second argument.
        result = new TElSymmetricKeyMaterial(key, null);
        return result;
    }

    /**
     * Returns the stored type without consulting an open context.
     */
    public TSBRSAPublicKeyCryptoType getCryptoType()
    {
        TSBRSAPublicKeyCryptoType result = TSBRSAPublicKeyCryptoType.rsapktPKCS1;
        result = FCryptoType;
        return result;
    }

    /**
     * Returns the stored flag without consulting an open context.
     */
    public boolean getUseAlgorithmPrefix()
    {
        boolean result = false;
        result = FUseAlgorithmPrefix;
        return result;
    }

    /**
     * Returns the stored array itself, so writing into it changes what the next Init sends.
     */
    public byte[] getHashFuncOID()
    {
        byte[] result = SBUtils.emptyArray();
        result = FHashFuncOID;
        return result;
    }

    /**
     * Answers through TElPublicKeyCrypto.isAlgorithmSupported with cls unchanged, not through the
     * variant in this class.
     */
    protected static boolean isAlgorithmSupported(Class cls, int AAlgorithm)
    {
        boolean result = false;
        result = TElPublicKeyCrypto.isAlgorithmSupported(cls, AAlgorithm);
        return result;
    }

    /**
     * OID form; it also delegates to TElPublicKeyCrypto with cls unchanged.
     */
    protected static boolean isAlgorithmSupported(Class cls, byte[] AOID)
    {
        boolean result = false;
        result = TElPublicKeyCrypto.isAlgorithmSupported(cls, AOID);
        return result;
    }

    /**
     * Delegates to TElPublicKeyCrypto.getName with the given class.
     */
    protected static String getName(Class cls)
    {
        String result = "";
        result = TElPublicKeyCrypto.getName(cls);
        return result;
    }

    /**
     * Delegates to TElPublicKeyCrypto.getDescription with the given class.
     */
    protected static String getDescription(Class cls)
    {
        String result = "";
        result = TElPublicKeyCrypto.getDescription(cls);
        return result;
    }

    /**
     * Callable wrapper for the create variant that takes an OID and a provider. invoke packs the
     * arguments into an Object array and casts the result.
     */
    private static final class CreateByOidProcVar extends FpcBaseProcVarType {
        public CreateByOidProcVar() {
        }

        public CreateByOidProcVar(Object obj, String methodName, Class<?>[] types) {
            super(obj, methodName, types);
        }

        public CreateByOidProcVar(TMethod tmethod) {
            super(tmethod);
        }

        /**
         * The cast expects the invoked method to return a TElRSAPublicKeyCrypto or a subclass of
         * it.
         */
        public final TElRSAPublicKeyCrypto invoke(byte[] AOID, TElCustomCryptoProvider AProvider) {
            return (TElRSAPublicKeyCrypto) invokeObjectFunc(new Object[] {AOID, AProvider});
        }
    }
    /**
     * Always builds a plain TElRSAPublicKeyCrypto, whatever class cls names.
     */
    public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] AOID, TElCustomCryptoProvider AProvider)
    {
        TElRSAPublicKeyCrypto result = null;
        result = new TElRSAPublicKeyCrypto(AOID, AProvider);
        return result;
    }

    /**
     * Binds cls, the method name and the exact parameter types into the wrapper, then invokes it.
     * Class.forName("[B") is the byte[] class; that call can throw ClassNotFoundException, which
     * is why this overload declares it.
     */
    public static TElRSAPublicKeyCrypto create(Class cls, byte[] AOID, TElCustomCryptoProvider AProvider) throws ClassNotFoundException
    {
        return (new CreateByOidProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TElCustomCryptoProvider.class})).invoke(AOID, AProvider);
    }

    /**
     * Wrapper for the create variant that takes an algorithm code and a provider; the int is boxed
     * into the argument array.
     */
    private static final class CreateByCodeProcVar extends FpcBaseProcVarType {
        public CreateByCodeProcVar() {
        }

        public CreateByCodeProcVar(Object obj, String methodName, Class<?>[] types) {
            super(obj, methodName, types);
        }

        public CreateByCodeProcVar(TMethod tmethod) {
            super(tmethod);
        }

        /**
         * The code travels as an Integer inside the Object array.
         */
        public final TElRSAPublicKeyCrypto invoke(int AAlgorithm, TElCustomCryptoProvider AProvider) {
            return (TElRSAPublicKeyCrypto) invokeObjectFunc(new Object[] {AAlgorithm, AProvider});
        }
    }
    /**
     * Builds a plain instance from the code; unsupported codes throw from the constructor.
     */
    public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int AAlgorithm, TElCustomCryptoProvider AProvider)
    {
        TElRSAPublicKeyCrypto result = null;
        result = new TElRSAPublicKeyCrypto(AAlgorithm, AProvider);
        return result;
    }

    /**
     * int.class in the type list matches the primitive parameter of the variant above.
     */
    public static TElRSAPublicKeyCrypto create(Class cls, int AAlgorithm, TElCustomCryptoProvider AProvider) {
        return (new CreateByCodeProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TElCustomCryptoProvider.class})).invoke(AAlgorithm, AProvider);
    }

    /**
     * Wrapper for the create variant that takes only a provider.
     */
    private static final class CreateByProviderProcVar extends FpcBaseProcVarType {
        public CreateByProviderProcVar() {
        }

        public CreateByProviderProcVar(Object obj, String methodName, Class<?>[] types) {
            super(obj, methodName, types);
        }

        public CreateByProviderProcVar(TMethod tmethod) {
            super(tmethod);
        }

        public final TElRSAPublicKeyCrypto invoke(TElCustomCryptoProvider AProvider) {
            return (TElRSAPublicKeyCrypto) invokeObjectFunc(new Object[] {AProvider});
        }
    }
    /**
     * Builds an instance with the default OID and the given provider.
     */
    public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider AProvider)
    {
        TElRSAPublicKeyCrypto result = null;
        result = new TElRSAPublicKeyCrypto(AProvider);
        return result;
    }

    /**
     * Binds the provider-only create variant on cls and invokes it.
     */
    public static TElRSAPublicKeyCrypto create(Class cls, TElCustomCryptoProvider AProvider) {
        return (new CreateByProviderProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProvider.class})).invoke(AProvider);
    }

    /**
     * Wrapper for the create variant that takes an OID, a manager and a provider.
     */
    private static final class CreateByOidManagerProcVar extends FpcBaseProcVarType {
        public CreateByOidManagerProcVar() {
        }

        public CreateByOidManagerProcVar(Object obj, String methodName, Class<?>[] types) {
            super(obj, methodName, types);
        }

        public CreateByOidManagerProcVar(TMethod tmethod) {
            super(tmethod);
        }

        public final TElRSAPublicKeyCrypto invoke(byte[] AOID, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
            return (TElRSAPublicKeyCrypto) invokeObjectFunc(new Object[] {AOID, AManager, AProvider});
        }
    }
    /**
     * Builds a plain instance from the OID, manager and provider.
     */
    public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] AOID, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        TElRSAPublicKeyCrypto result = null;
        result = new TElRSAPublicKeyCrypto(AOID, AManager, AProvider);
        return result;
    }

    /**
     * Unlike the OID-and-provider form, this names byte[].class directly and so declares no
     * checked exception.
     */
    public static TElRSAPublicKeyCrypto create(Class cls, byte[] AOID, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
        return (new CreateByOidManagerProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).invoke(AOID, AManager, AProvider);
    }

    /**
     * Wrapper for the create variant that takes a code, a manager and a provider.
     */
    private static final class CreateByCodeManagerProcVar extends FpcBaseProcVarType {
        public CreateByCodeManagerProcVar() {
        }

        public CreateByCodeManagerProcVar(Object obj, String methodName, Class<?>[] types) {
            super(obj, methodName, types);
        }

        public CreateByCodeManagerProcVar(TMethod tmethod) {
            super(tmethod);
        }

        public final TElRSAPublicKeyCrypto invoke(int AAlgorithm, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
            return (TElRSAPublicKeyCrypto) invokeObjectFunc(new Object[] {AAlgorithm, AManager, AProvider});
        }
    }
    /**
     * Builds a plain instance from the code, manager and provider.
     */
    public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int AAlgorithm, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        TElRSAPublicKeyCrypto result = null;
        result = new TElRSAPublicKeyCrypto(AAlgorithm, AManager, AProvider);
        return result;
    }

    /**
     * Binds the code-and-manager variant on cls and invokes it with the three arguments.
     */
    public static TElRSAPublicKeyCrypto create(Class cls, int AAlgorithm, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
        return (new CreateByCodeManagerProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).invoke(AAlgorithm, AManager, AProvider);
    }

    /**
     * Wrapper for the create variant that takes a manager and a provider.
     */
    private static final class CreateByManagerProcVar extends FpcBaseProcVarType {
        public CreateByManagerProcVar() {
        }

        public CreateByManagerProcVar(Object obj, String methodName, Class<?>[] types) {
            super(obj, methodName, types);
        }

        public CreateByManagerProcVar(TMethod tmethod) {
            super(tmethod);
        }

        public final TElRSAPublicKeyCrypto invoke(TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
            return (TElRSAPublicKeyCrypto) invokeObjectFunc(new Object[] {AManager, AProvider});
        }
    }
    /**
     * Builds an instance with the default OID, the manager and the provider.
     */
    public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
    {
        TElRSAPublicKeyCrypto result = null;
        result = new TElRSAPublicKeyCrypto(AManager, AProvider);
        return result;
    }

    /**
     * Binds the manager variant on cls and invokes it.
     */
    public static TElRSAPublicKeyCrypto create(Class cls, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
        return (new CreateByManagerProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).invoke(AManager, AProvider);
    }

    /**
     * Wrapper for the create variant with no arguments besides the class.
     */
    private static final class CreateDefaultProcVar extends FpcBaseProcVarType {
        public CreateDefaultProcVar() {
        }

        public CreateDefaultProcVar(Object obj, String methodName, Class<?>[] types) {
            super(obj, methodName, types);
        }

        public CreateDefaultProcVar(TMethod tmethod) {
            super(tmethod);
        }

        public final TElRSAPublicKeyCrypto invoke() {
            return (TElRSAPublicKeyCrypto) invokeObjectFunc(new Object[] {});
        }
    }
    /**
     * Builds an instance through the no-argument constructor.
     */
    public static TElRSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls)
    {
        TElRSAPublicKeyCrypto result = null;
        result = new TElRSAPublicKeyCrypto();
        return result;
    }

    /**
     * invoke passes an empty argument array, matching the single Class parameter bound to cls.
     */
    public static TElRSAPublicKeyCrypto create(Class cls) {
        return (new CreateDefaultProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class})).invoke();
    }

    /**
     * Called from the static block when the class loads.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
}
