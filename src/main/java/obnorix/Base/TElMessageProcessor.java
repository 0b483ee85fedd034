/*
 * Performs the public-key and hashing steps used when building and reading PKCS#7-style messages.
 * It encrypts a content key for a recipient certificate with RSA PKCS#1, RSA-OAEP or GOST 2001 and
 * recovers it again. It also produces RSA signatures over a hash, verifies DSA, ECDSA, GOST and
 * RSA-PSS signatures, and computes digests or an HMAC over a buffer, a data source or the content
 * parts of a signed or authenticated data object. Encryption runs fillRecipient → encryptKey → one
 * encrypt method → alignEncrypted; decryption runs decryptKey → one decrypt method or the
 * remote-decryption event; hashing runs calculateDigest → calculateDigests → updateHashFunctions.
 * The provider manager, OAEP settings, key alignment flag and stored GOST parameter set are
 * instance state these paths read, and long hashing loops report progress and stop by exception
 * when the handler cancels.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Methods that wrap their work in try/catch share one pattern: local crypto objects are freed in
 * finally blocks first, then an exception yields false unless
 * SBBaseClasses.defaultExceptionHandler returns true, in which case it is rethrown. Byte-array
 * results come back through one-element byte[][] holders whose slot 0 the method replaces.
 */
public class TElMessageProcessor extends TSBBaseObject
{
    /**
     * When true, decryptKey does no local decryption and asks the FOnRemoteDecrypt handler for the
     * key instead; both constructors start it false.
     */
    protected boolean FRemoteDecryption;

    /**
     * Handler for remote key decryption; decryptKey invokes it only when its method code is set,
     * and the constructors create an empty holder so that test never meets a null field.
     */
    protected TSBMessageDecryptorRemoteDecryptEvent FOnRemoteDecrypt;

    /**
     * Progress handler read by doProgress; setOnProgress copies into this object rather than
     * replacing it, so the reference stays the one the constructor created.
     */
    protected TSBProgressEvent FOnProgress;

    /**
     * Message of the last failure caught by calculateDigest, whatever the exception type; exposed
     * through getErrorInfo.
     */
    protected String FErrorInfo;

    /**
     * Error code taken from an EObnoRixError caught in calculateDigest; other exception types
     * leave it unchanged.
     */
    protected int FErrorInfoCode;

    /**
     * Supplementary code from the same EObnoRixError, set together with FErrorInfoCode.
     */
    protected int FErrorInfoSupplCode;

    /**
     * Passed to most crypto objects built here; the GOST key material and crypto objects in
     * encryptGOST2001 and decryptGOST2001 and the HMAC key material in calculateMAC are created
     * without it.
     */
    protected TElCustomCryptoProviderManager FCryptoProviderManager;

    /**
     * When true, alignEncrypted left-pads RSA ciphertexts shorter than the modulus; fillRecipient
     * applies it on both RSA paths but not on the GOST path.
     */
    protected boolean FAlignEncryptedKey;

    /**
     * Hash for OAEP; the constructor value 32767 makes fillRecipient pick the hash itself (from
     * the key's MGF for algorithm 12, otherwise 28932) and decryptRSAOAEP read it from the
     * recipient entry.
     */
    protected int FOAEPHashAlgorithm;

    /**
     * Set through setGOSTParamSet or, when still empty, filled by fillRecipient from the first
     * GOST certificate it handles.
     */
    protected byte[] FGOSTParamSet;

    /**
     * When true, certificates with public key algorithm 0 are encrypted with OAEP and announced
     * with the OAEP OID; encryptKey and fillRecipient test it with the same condition, so the
     * announced algorithm and the ciphertext agree.
     */
    protected boolean FUseOAEP;

    protected void setGOSTParamSet(byte[] Value)
    {
        // Because fillRecipient replaces the stored param set only when it is empty, a value set
        // here is kept for every later GOST recipient.
        FGOSTParamSet = SBUtils.cloneArray(Value);
    }

    /**
     * Returns true to continue and false to stop; calculateMAC and calculateDigests call it with
     * (total, 0) before reading and (total, current) after each chunk. Note the argument order:
     * Total then Current here, but Current then Total when passed on to the handler.
     */
    protected final boolean doProgress(long Total, long Current)
    {
        TSBBoolean Result = new TSBBoolean();
        TSBBoolean.assign(false).fpcDeepCopy(Result);
        // Result starts false, so with no handler assigned (method code null) the method returns
        // true and work goes on; a handler sets Result true to ask for cancellation.
        if (FOnProgress.method.code != null)
        {
            FOnProgress.invoke(this, Current, Total, Result);
        }

        // the handler reports cancellation, so the result is inverted
        return TSBBoolean.not(Result);

    }

    protected final void raiseCancelledByUserError()
    {
        // Always throws; calculateMAC and calculateDigests call it whenever doProgress returns
        // false, so cancellation leaves them by exception while their finally blocks still free
        // hash objects and buffers.
        throw new EElMessageUserCancelledError(8213, "Cancelled by user");
    }

    /**
     * Returns a new array on every path: a zero-padded copy when alignment is on and the
     * ciphertext is shorter than the modulus, otherwise a clone. When alignment is on, the
     * certificate's key material is cast to TElRSAKeyMaterial without a check, so it must be RSA;
     * fillRecipient calls this only on its RSA paths.
     */
    protected final byte[] alignEncrypted(byte[] Encrypted, TElX509Certificate Certificate)
    {
        byte[] Result = new byte[0];
        int ModuloLen = 0;
        int OutLen = 0;
        if (FAlignEncryptedKey)
        {
            // Modulus length in bytes, or 0 when the key material has no modulus; with 0, OutLen <
            // ModuloLen cannot hold and the input is cloned unchanged.
            ModuloLen = (((TElRSAKeyMaterial)Certificate.getKeyMaterial()).getPublicModulus() != null) ? (((TElRSAKeyMaterial)Certificate.getKeyMaterial()).getPublicModulus().length) : (0);
            OutLen = (Encrypted != null) ? (Encrypted.length) : (0);
            if (OutLen < ModuloLen)
            {
                // left-pad the encrypted value with zeros up to the modulus length
                OutLen = ModuloLen - ((Encrypted != null) ? (Encrypted.length) : (0));
                // OutLen now holds the count of leading zero bytes rather than an output length,
                // and the buffer is sized to the full modulus length.
                Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[((((TElRSAKeyMaterial)Certificate.getKeyMaterial()).getPublicModulus() != null) ? (((TElRSAKeyMaterial)Certificate.getKeyMaterial()).getPublicModulus().length) : (0))], false, true);
                system.fillchar(Result, (Result != null) ? (Result.length) : (0), (byte)(0));
                // Example: a 256-byte modulus and a 255-byte ciphertext give OutLen = 1, so the
                // result is 256 bytes with one leading zero and the ciphertext from offset 1; a
                // 256-byte ciphertext goes to the clone branch instead.
                SBUtils.sbMove(Encrypted, 0, Result, OutLen, (Encrypted != null) ? (Encrypted.length) : (0));
            }
            else
                Result = SBUtils.cloneArray(Encrypted);

        }
        else
            Result = SBUtils.cloneArray(Encrypted);

        return Result;

    }

    /**
     * Encrypts Buffer for the recipient's key with PKCS#1 padding, leaving the ciphertext in
     * Encrypted[0] and returning true. The recipient's key material is assigned into a new
     * TElRSAKeyMaterial so the settings made here apply to that local object, and both objects are
     * freed innermost first before the catch runs.
     */
    protected final boolean encryptRSA(byte[] Buffer, TElX509Certificate Recipient, byte[][] Encrypted)
    {
        boolean Result = false;
        TElRSAPublicKeyCrypto pkc = null;
        TElRSAKeyMaterial km = null;
        int OutLen = 0;
        try
        {
            pkc = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
            try
            {
                km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
                try
                {
                    km.assign(Recipient.getKeyMaterial());
                    pkc.setKeyMaterial(km);
                    pkc.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
                    // first call only reports the required output size
                    OutLen = pkc.encrypt(Buffer, 0, (Buffer != null) ? (Buffer.length) : (0), Encrypted[0], 0, 0);
                    // Sizes the holder to the reported size so the second call has room to write.
                    Encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Encrypted[0], new byte[OutLen], false, true);
                    OutLen = pkc.encrypt(Buffer, 0, (Buffer != null) ? (Buffer.length) : (0), Encrypted[0], 0, OutLen);
                    // Trims the holder to the length the second call actually wrote, which can be
                    // below the first estimate.
                    Encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Encrypted[0], new byte[OutLen], false, true);
                    Result = true;

                }
                finally
                {
                    SBUtils.freeAndNil(new Object[]{km});
                }

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{pkc});
            }

        }
        catch (Exception e)
        {
            Result = false;
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;

            
        }

        return Result;

    }

    /**
     * Same two-pass pattern as encryptRSA but with OAEP padding. HashAlgorithm 32767 leaves the
     * hash settings of both objects untouched; any other value is set on the key material and the
     * crypto object alike. fillRecipient passes the hash it wrote into the OAEP parameters, so the
     * ciphertext matches what the recipient entry announces.
     */
    protected final boolean encryptRSAOAEP(byte[] Buffer, TElX509Certificate Recipient, int HashAlgorithm, byte[][] Encrypted)
    {
        boolean Result = false;
        TElRSAPublicKeyCrypto pkc = null;
        TElRSAKeyMaterial km = null;
        int OutLen = 0;
        try
        {
            pkc = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
            try
            {
                km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
                try
                {
                    km.assign(Recipient.getKeyMaterial());
                    pkc.setKeyMaterial(km);
                    pkc.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
                    if (HashAlgorithm != 32767)
                    {
                        km.setHashAlgorithm(HashAlgorithm);
                        pkc.setHashAlgorithm(HashAlgorithm);
                    }

                    // Size query with zero output length, then the real encryption into the sized
                    // holder, as in encryptRSA.
                    OutLen = pkc.encrypt(Buffer, 0, (Buffer != null) ? (Buffer.length) : (0), Encrypted[0], 0, 0);
                    Encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Encrypted[0], new byte[OutLen], false, true);
                    OutLen = pkc.encrypt(Buffer, 0, (Buffer != null) ? (Buffer.length) : (0), Encrypted[0], 0, OutLen);
                    Encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Encrypted[0], new byte[OutLen], false, true);
                    Result = true;

                }
                finally
                {
                    SBUtils.freeAndNil(new Object[]{km});
                }

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{pkc});
            }

        }
        catch (Exception e)
        {
            Result = false;
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;

            
        }

        return Result;

    }

    /**
     * Wraps a content key for a GOST 2001 recipient and returns the DER of a transport structure
     * in Encrypted[0]. A key pair is generated with the recipient's parameter sets, Buffer is
     * encrypted, and the encrypted key, CEK MAC, UKM and generated public key are packed into the
     * layout that decryptGOST2001 parses. There is no catch clause: exceptions reach the caller
     * after the finally blocks free objects and release the working arrays. Returns false when
     * encryption yields no bytes or the public key is not 64 bytes.
     */
    protected final boolean encryptGOST2001(byte[] Buffer, TElX509Certificate Recipient, byte[][] Encrypted)
    {
        boolean Result = false;
        TElGOST2001KeyMaterial km = null;
        TElGOST2001PublicKeyCrypto pkc = null;
        byte[] ENCData = new byte[0];
        byte[] ENCData1 = new byte[0];
        TSBInteger OutLen = new TSBInteger();
        byte[] Cekmac = new byte[0];
        byte[] ukm = SBUtils.emptyArray();
        byte[] tmpb = new byte[0];
        TElASN1ConstrainedTag eci = null;
        TElASN1ConstrainedTag tmpt = null;
        TElASN1ConstrainedTag tmpt1 = null;
        TElASN1SimpleTag tmpt2 = null;
        int errcode = 0;
        Result = false;
        try
        {
            km = new TElGOST2001KeyMaterial();
            pkc = new TElGOST2001PublicKeyCrypto();
            try
            {
                // The recipient's key material is cast without a check, so it must be a
                // TElGOST2001KeyMaterial; encryptKey calls this method only for public key
                // algorithm 24.
                km.setParamSet(((TElGOST2001KeyMaterial)Recipient.getKeyMaterial()).getParamSet());
                km.setDigestParamSet(((TElGOST2001KeyMaterial)Recipient.getKeyMaterial()).getDigestParamSet());
                km.setEncryptionParamSet(((TElGOST2001KeyMaterial)Recipient.getKeyMaterial()).getEncryptionParamSet());
                // Generation happens only after all three parameter sets are copied, so the new
                // key pair uses the recipient's settings.
                km.generate();
                pkc.setKeyMaterial(km);
                // OutLen is a mutable integer that savePublic reads as the room available and
                // updates; here it receives the recipient's public key in a 64-byte buffer, which
                // then becomes the crypto object's ephemeral key.
                TSBInteger.assign(64).fpcDeepCopy(OutLen);
                tmpb = (byte[])system.fpc_setlength_dynarr_generic(tmpb, new byte[TSBInteger.assign(OutLen)], false, true);
                ((TElGOST2001KeyMaterial)Recipient.getKeyMaterial()).savePublic(tmpb, 0, OutLen);
                pkc.setEphemeralKey(tmpb);
                // Size query with OutLen 0, then a second call with the reported size, as in the
                // RSA methods.
                TSBInteger.assign(0).fpcDeepCopy(OutLen);
                TSBInteger.assign(pkc.encrypt(Buffer, 0, (Buffer != null) ? (Buffer.length) : (0), ENCData, 0, TSBInteger.assign(OutLen))).fpcDeepCopy(OutLen);
                ENCData = (byte[])system.fpc_setlength_dynarr_generic(ENCData, new byte[TSBInteger.assign(OutLen)], false, true);
                TSBInteger.assign(pkc.encrypt(Buffer, 0, (Buffer != null) ? (Buffer.length) : (0), ENCData, 0, TSBInteger.assign(OutLen))).fpcDeepCopy(OutLen);
                ENCData = (byte[])system.fpc_setlength_dynarr_generic(ENCData, new byte[TSBInteger.assign(OutLen)], false, true);
                // A zero length from the second pass marks failure through errcode 2 rather than
                // an exception.
                if (TSBInteger.equal(OutLen, 0))
                    errcode = 2;
                else
                {
                    // CEK MAC and UKM are fetched now because pkc is freed in the finally block
                    // before the ASN.1 is built.
                    Cekmac = pkc.getCEKMAC();
                    ukm = pkc.getUKM();

                    // tmpb is reused for the generated key's public key; a length other than 64
                    // marks failure, which also keeps the single length byte written later
                    // correct.
                    TSBInteger.assign(64).fpcDeepCopy(OutLen);
                    tmpb = (byte[])system.fpc_setlength_dynarr_generic(tmpb, new byte[TSBInteger.assign(OutLen)], false, true);
                    km.savePublic(tmpb, 0, OutLen);
                    if (TSBInteger.not_equal(OutLen, 64))
                        errcode = 2;

                }

            }
            finally
            {
                // Both objects are freed before the ASN.1 step; everything it needs is already
                // held in local variables.
                SBUtils.freeAndNil(new Object[]{km});
                SBUtils.freeAndNil(new Object[]{pkc});
            }

            if (errcode == 0)
            {
                // Builds SEQUENCE { SEQUENCE { OCTET STRING encrypted key, OCTET STRING CEK MAC },
                // [0] { OBJECT IDENTIFIER encryption param set, [0] { algorithm identifier, BIT
                // STRING public key }, OCTET STRING UKM } }; the tag bytes 48, 4, 6, 3 and -96
                // (0xA0) are the DER SEQUENCE, OCTET STRING, OBJECT IDENTIFIER, BIT STRING and
                // constructed context [0] tags.
                eci = TElASN1ConstrainedTag.createInstance();
                try
                {
                    eci.setTagId((byte)(48));
                    tmpt1 = (TElASN1ConstrainedTag)eci.getField(eci.addField(true));
                    tmpt1.setTagId((byte)(48));
                    tmpt2 = (TElASN1SimpleTag)tmpt1.getField(tmpt1.addField(false));
                    tmpt2.setTagId((byte)(4));
                    tmpt2.setContent(ENCData);
                    tmpt2 = (TElASN1SimpleTag)tmpt1.getField(tmpt1.addField(false));
                    tmpt2.setTagId((byte)(4));
                    tmpt2.setContent(Cekmac);
                    tmpt1 = (TElASN1ConstrainedTag)eci.getField(eci.addField(true));
                    tmpt1.setTagId((byte)(-96));
                    tmpt2 = (TElASN1SimpleTag)tmpt1.getField(tmpt1.addField(false));
                    tmpt2.setTagId((byte)(6));
                    tmpt2.setContent(((TElGOST2001KeyMaterial)Recipient.getKeyMaterial()).getEncryptionParamSet());
                    tmpt = (TElASN1ConstrainedTag)tmpt1.getField(tmpt1.addField(true));
                    tmpt.setTagId((byte)(-96));
                    // Adds an empty constructed child at index 0, which saveToTag then fills with
                    // the certificate's public key algorithm identifier.
                    tmpt.addField(true);
                    Recipient.getPublicKeyAlgorithmIdentifier().saveToTag((TElASN1ConstrainedTag)tmpt.getField(0));
                    tmpt2 = (TElASN1SimpleTag)tmpt.getField(tmpt.addField(false));
                    tmpt2.setTagId((byte)(3));
                    // BIT STRING wrapping an OCTET STRING with the ephemeral public key
                    ENCData1 = (byte[])system.fpc_setlength_dynarr_generic(ENCData1, new byte[((tmpb != null) ? (tmpb.length) : (0)) + 3], false, true);
                    SBUtils.sbMove(tmpb, 0, ENCData1, 3, (tmpb != null) ? (tmpb.length) : (0));
                    ENCData1[0] = (byte)(0);
                    ENCData1[1] = (byte)(4);
                    // Example: a 64-byte key gives 67 content bytes 00 04 40 followed by the key,
                    // meaning no unused bits, the OCTET STRING tag and the short-form length 64.
                    ENCData1[2] = (byte)(((tmpb != null) ? (tmpb.length) : (0)) & 0xff);
                    tmpt2.setContent(ENCData1);
                    tmpt2 = (TElASN1SimpleTag)tmpt1.getField(tmpt1.addField(false));
                    tmpt2.setTagId((byte)(4));
                    tmpt2.setContent(SBUtils.cloneArray(ukm));
                    TSBInteger.assign(0).fpcDeepCopy(OutLen);
                    // saveToBuffer with OutLen 0 reports the needed size in OutLen; the holder is
                    // sized, the second call writes the DER, and the final OutLen trims the
                    // holder.
                    eci.saveToBuffer(Encrypted[0], 0, OutLen);
                    Encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Encrypted[0], new byte[TSBInteger.assign(OutLen)], false, true);
                    eci.saveToBuffer(Encrypted[0], 0, OutLen);
                    Encrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Encrypted[0], new byte[TSBInteger.assign(OutLen)], false, true);
                    Result = true;

                }
                finally
                {
                    SBUtils.freeAndNil(new Object[]{eci});
                }

            }
            else
                Result = false;

        }
        finally
        {
            // Each working array is wrapped in a holder so SBUtils.releaseArrays can replace it,
            // then read back; this runs on success, on failure and when an exception leaves the
            // method.
            byte[][] __caretemp_10 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_10, 0);
            byte[][] __caretemp_11 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_11, 0);
            byte[][] __caretemp_12 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_12, 0);
            byte[][] __caretemp_13 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_13, 0);
            byte[][] __caretemp_14 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_14, 0);
            __caretemp_10[0] = ENCData;
            __caretemp_11[0] = ukm;
            __caretemp_12[0] = Cekmac;
            __caretemp_13[0] = tmpb;
            __caretemp_14[0] = ENCData1;
            SBUtils.releaseArrays(__caretemp_10, __caretemp_11, __caretemp_12, __caretemp_13, __caretemp_14);
            ENCData = __caretemp_10[0];
            ukm = __caretemp_11[0];
            Cekmac = __caretemp_12[0];
            tmpb = __caretemp_13[0];
            ENCData1 = __caretemp_14[0];
        }

        return Result;

    }

    /**
     * Signs an already computed hash with the signer's RSA key using PKCS#1 padding, returning the
     * signature in Signature[0]. Result is set true before the work and only an exception turns it
     * false.
     */
    protected final boolean signRSA(TElX509Certificate Signer, byte[] Hash, byte[] DigestOID, byte[][] Signature)
    {
        boolean Result = false;
        TElRSAPublicKeyCrypto pkc = null;
        TElRSAKeyMaterial km = null;
        int SigLen = 0;
        Result = true;
        try
        {
            pkc = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
            try
            {
                km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
                try
                {
                    km.assign(Signer.getKeyMaterial());
                    pkc.setKeyMaterial(km);
                    // Hash is treated as an already computed digest, the prefix comes from
                    // DigestOID, and the hash algorithm is derived from the same OID so the two
                    // settings agree.
                    pkc.setUseAlgorithmPrefix(true);
                    pkc.setHashFuncOID(DigestOID);
                    pkc.setHashAlgorithm(SBConstants.getAlgorithmByOID(DigestOID, false));
                    pkc.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
                    pkc.setInputIsHash(true);
                    // Size query with zero length, then signing into the sized holder and trimming
                    // to the written length.
                    SigLen = pkc.signDetached(Hash, 0, (Hash != null) ? (Hash.length) : (0), Signature[0], 0, 0);
                    Signature[0] = (byte[])system.fpc_setlength_dynarr_generic(Signature[0], new byte[SigLen], false, true);
                    SigLen = pkc.signDetached(Hash, 0, (Hash != null) ? (Hash.length) : (0), Signature[0], 0, SigLen);
                    Signature[0] = (byte[])system.fpc_setlength_dynarr_generic(Signature[0], new byte[SigLen], false, true);

                }
                finally
                {
                    SBUtils.freeAndNil(new Object[]{km});
                }

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{pkc});
            }

        }
        catch (Exception e)
        {
            Result = false;
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;

            
        }

        return Result;

    }

    /**
     * Recovers a content key from a recipient entry with the certificate's RSA key, using the same
     * size-then-decrypt pattern and the same false-on-exception rule as encryptRSA.
     */
    protected final boolean decryptRSA(TElX509Certificate Recipient, TElPKCS7Recipient Key, byte[][] Decrypted)
    {
        boolean Result = false;
        TElPublicKeyCrypto pkc = null;
        TElRSAKeyMaterial km = null;
        int DecLen = 0;
        try
        {
            pkc = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
            try
            {
                km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
                try
                {
                    km.assign(Recipient.getKeyMaterial());
                    pkc.setKeyMaterial(km);
                    // The encrypted key is cloned once and that copy feeds both passes, so both
                    // see the same input.
                    byte[] __caretemp_15 = SBUtils.cloneArray(Key.getEncryptedKey());
                    DecLen = pkc.decrypt(__caretemp_15, 0, (__caretemp_15 != null) ? (__caretemp_15.length) : (0), Decrypted[0], 0, 0);
                    Decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Decrypted[0], new byte[DecLen], false, true);
                    DecLen = pkc.decrypt(__caretemp_15, 0, (__caretemp_15 != null) ? (__caretemp_15.length) : (0), Decrypted[0], 0, DecLen);
                    Decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Decrypted[0], new byte[DecLen], false, true);
                    Result = true;

                }
                finally
                {
                    SBUtils.freeAndNil(new Object[]{km});
                }

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{pkc});
            }

        }
        catch (Exception e)
        {
            Result = false;
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;

            
        }

        return Result;

    }

    /**
     * Decrypts an OAEP-wrapped key. Hash precedence: FOAEPHashAlgorithm when not 32767, else the
     * entry's OAEP identifier, else 28929. Example: both at 32767 end with 28929 on key material
     * and crypto object; FOAEPHashAlgorithm set to another value overrides whatever the entry
     * declares.
     */
    protected final boolean decryptRSAOAEP(TElX509Certificate Recipient, TElPKCS7Recipient Key, byte[][] Decrypted)
    {
        boolean Result = false;
        TElRSAPublicKeyCrypto pkc = null;
        TElRSAKeyMaterial km = null;
        TElRSAOAEPAlgorithmIdentifier keyAlg = null;
        int DecLen = 0;
        try
        {
            pkc = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
            try
            {
                km = new TElRSAKeyMaterial(FCryptoProviderManager, null);
                try
                {
                    km.assign(Recipient.getKeyMaterial());
                    // MGF, hash and label are copied only when the entry carries an OAEP
                    // identifier; otherwise pkc keeps its own settings for them.
                    if (Key.getKeyEncryptionAlgorithmIdentifier() instanceof TElRSAOAEPAlgorithmIdentifier)
                    {
                        keyAlg = (TElRSAOAEPAlgorithmIdentifier)Key.getKeyEncryptionAlgorithmIdentifier();
                        km.setMGFAlgorithm(SBConstants.mgf1AlgorithmByHash(keyAlg.getMGFHashAlgorithm()));
                        if (getOAEPHashAlgorithm() != 32767)
                            km.setHashAlgorithm(getOAEPHashAlgorithm());
                        else
                            km.setHashAlgorithm(keyAlg.getHashAlgorithm());

                        if (km.getHashAlgorithm() == 32767)
                            km.setHashAlgorithm(28929);

                        // Copied from km after the fallback, so key material and crypto object use
                        // the same MGF and hash.
                        pkc.setMGFAlgorithm(km.getMGFAlgorithm());
                        pkc.setHashAlgorithm(km.getHashAlgorithm());
                        pkc.setStrLabel(((TElRSAOAEPAlgorithmIdentifier)Key.getKeyEncryptionAlgorithmIdentifier()).getStrLabel());
                    }

                    // The key material is attached only after it has been configured above.
                    pkc.setKeyMaterial(km);
                    pkc.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
                    byte[] __caretemp_16 = SBUtils.cloneArray(Key.getEncryptedKey());
                    DecLen = pkc.decrypt(__caretemp_16, 0, (__caretemp_16 != null) ? (__caretemp_16.length) : (0), Decrypted[0], 0, 0);
                    Decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Decrypted[0], new byte[DecLen], false, true);
                    DecLen = pkc.decrypt(__caretemp_16, 0, (__caretemp_16 != null) ? (__caretemp_16.length) : (0), Decrypted[0], 0, DecLen);
                    Decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Decrypted[0], new byte[DecLen], false, true);
                    Result = true;

                }
                finally
                {
                    SBUtils.freeAndNil(new Object[]{km});
                }

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{pkc});
            }

        }
        catch (Exception e)
        {
            Result = false;
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;

            
        }

        return Result;

    }

    /**
     * Applies the signer's RSA public key to a signer entry's encrypted digest to recover the
     * digest in Decrypted[0]. The modulus and exponent are read from the certificate in two calls
     * (size, then fill), SBRSA.decrypt writes into a modulus-sized buffer, and the result is
     * either the OCTET STRING of a two-part SEQUENCE or, when it does not parse as ASN.1, the
     * whole value. No catch clause: exceptions propagate after the key buffers are released.
     */
    protected final boolean decryptRSAForSigner(TElX509Certificate Signer, TElPKCS7Signer SignerInfo, byte[][] Decrypted)
    {
        boolean Result = false;
        byte[] ModuloBuffer = new byte[0];
        byte[] PubExpBuffer = new byte[0];
        byte[] DecBuffer = new byte[0];
        byte[] DecryptedAI = new byte[0];
        int ModuloLen = 0;
        int PubExpLen = 0;
        int DecBufLen = 0;
        TElASN1ConstrainedTag ai = null;
        TElASN1ConstrainedTag sq = null;
        int errcode = 0;
        try
        {
            Result = false;
            // Both buffers start empty with lengths 0 for the size query.
            PubExpBuffer = (byte[])system.fpc_setlength_dynarr_generic(PubExpBuffer, new byte[PubExpLen], false, true);
            ModuloBuffer = (byte[])system.fpc_setlength_dynarr_generic(ModuloBuffer, new byte[ModuloLen], false, true);
            // first call only reports the sizes of the key parameters
            byte[][] __caretemp_17 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_17, 0);
            byte[][] __caretemp_18 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_18, 0);
            __caretemp_17[0] = ModuloBuffer;
            int[] __caretemp_19 = new int[1];
            __caretemp_19[0] = ModuloLen;
            __caretemp_18[0] = PubExpBuffer;
            int[] __caretemp_20 = new int[1];
            __caretemp_20[0] = PubExpLen;
            Signer.getRSAParams(__caretemp_17, __caretemp_19, __caretemp_18, __caretemp_20);
            ModuloBuffer = __caretemp_17[0];
            ModuloLen = __caretemp_19[0];
            PubExpBuffer = __caretemp_18[0];
            PubExpLen = __caretemp_20[0];
            // Both lengths must be positive after the size query; a certificate without RSA
            // parameters ends with false.
            if ((PubExpLen > 0) && (ModuloLen > 0))
            {
                PubExpBuffer = (byte[])system.fpc_setlength_dynarr_generic(PubExpBuffer, new byte[PubExpLen], false, true);
                ModuloBuffer = (byte[])system.fpc_setlength_dynarr_generic(ModuloBuffer, new byte[ModuloLen], false, true);

                byte[][] __caretemp_21 = new byte[1][];
                system.fpc_initialize_array_dynarr(__caretemp_21, 0);
                byte[][] __caretemp_22 = new byte[1][];
                system.fpc_initialize_array_dynarr(__caretemp_22, 0);
                __caretemp_21[0] = ModuloBuffer;
                int[] __caretemp_23 = new int[1];
                __caretemp_23[0] = ModuloLen;
                __caretemp_22[0] = PubExpBuffer;
                int[] __caretemp_24 = new int[1];
                __caretemp_24[0] = PubExpLen;
                // The second call fills the now sized buffers; its return value decides whether
                // decryption is tried.
                boolean paramsRead = Signer.getRSAParams(__caretemp_21, __caretemp_23, __caretemp_22, __caretemp_24);
                ModuloBuffer = __caretemp_21[0];
                ModuloLen = __caretemp_23[0];
                PubExpBuffer = __caretemp_22[0];
                PubExpLen = __caretemp_24[0];
                if (paramsRead)
                {
                    // The output buffer gets the modulus length, the largest result the public-key
                    // operation can produce; SBRSA.decrypt updates DecBufLen to the bytes written.
                    DecBufLen = ModuloLen;
                    DecBuffer = (byte[])system.fpc_setlength_dynarr_generic(DecBuffer, new byte[DecBufLen], false, true);

                    byte[][] __caretemp_25 = new byte[1][];
                    system.fpc_initialize_array_dynarr(__caretemp_25, 0);
                    __caretemp_25[0] = DecBuffer;
                    int[] __caretemp_26 = new int[1];
                    __caretemp_26[0] = DecBufLen;
                    boolean decrypted = SBRSA.decrypt(SignerInfo.getEncryptedDigest(), ModuloBuffer, PubExpBuffer, __caretemp_25, __caretemp_26, null);
                    DecBuffer = __caretemp_25[0];
                    DecBufLen = __caretemp_26[0];
                    if (decrypted)
                    {
                        // Trimmed to DecBufLen; DecryptedAI is what gets parsed and possibly
                        // returned.
                        DecryptedAI = (byte[])system.fpc_setlength_dynarr_generic(DecBuffer, new byte[DecBufLen], false, true);
                        ai = TElASN1ConstrainedTag.createInstance();
                        try
                        {
                            if (ai.loadFromBuffer(DecryptedAI))
                            {
                                if ((ai.getCount() > 0) && ai.getField(0).getIsConstrained())
                                {
                                    sq = (TElASN1ConstrainedTag)ai.getField(0);
                                    // Field 0 must be a SEQUENCE (48) with exactly two children
                                    // whose second is a primitive OCTET STRING (4). Example: a
                                    // SEQUENCE holding an algorithm SEQUENCE and a 32-byte OCTET
                                    // STRING yields those 32 bytes; three children give errcode 2.
                                    if (((sq.getTagId() & 0xff) != 48) || (sq.getCount() != 2) || (sq.getField(1).getIsConstrained() || ((sq.getField(1).getTagId() & 0xff) != 4)))
                                        errcode = 2;
                                    else
                                    {
                                        Decrypted[0] = ((TElASN1SimpleTag)sq.getField(1)).getContent();
                                        errcode = 0;
                                    }

                                }
                                else
                                    errcode = 2;

                            }
                            else
                            {
                                // not a DigestInfo structure, the raw value is the digest
                                Decrypted[0] = DecryptedAI;
                                errcode = 0;
                            }

                        }
                        finally
                        {
                            SBUtils.freeAndNil(new Object[]{ai});
                        }

                        // Any structural mismatch sets errcode 2 and gives false; only the two
                        // accepting branches set 0.
                        if (errcode == 0)
                            Result = true;
                        else
                            Result = false;

                    }
                    else
                        Result = false;

                }
                else
                    Result = false;

            }
            else
                Result = false;

        }
        finally
        {
            // The key parameter buffers are released on every exit path, including exceptions.
            byte[][] __caretemp_31 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_31, 0);
            byte[][] __caretemp_32 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_32, 0);
            __caretemp_31[0] = PubExpBuffer;
            __caretemp_32[0] = ModuloBuffer;
            SBUtils.releaseArrays(__caretemp_31, __caretemp_32);

            PubExpBuffer = __caretemp_31[0];
            ModuloBuffer = __caretemp_32[0];
        }

        return Result;

    }

    /**
     * Reverses encryptGOST2001: parses the transport structure from the entry's encrypted key,
     * checks each tag and child count, compares the embedded algorithm identifier's three
     * parameter sets with the entry's key-encryption identifier, then decrypts with the
     * recipient's key, the sender's ephemeral key, the UKM and the CEK MAC. Any mismatch sets
     * errcode 2 and ends with false, not an exception.
     */
    protected final boolean decryptGOST2001(TElX509Certificate Recipient, TElPKCS7Recipient Key, byte[][] Decrypted)
    {
        boolean Result = false;
        TElGOST2001PublicKeyCrypto pkc = null;
        byte[] Cekmac = new byte[0];
        byte[] tmpb = new byte[0];
        byte[] ENCData = new byte[0];
        byte[] EphemeralKey = new byte[0];
        byte[] ukm = SBUtils.emptyArray();
        int[] ReadPos = new int[1];
        int OutLen = 0;
        TElASN1ConstrainedTag eci = null;
        TElASN1ConstrainedTag tmpt = null;
        TElASN1ConstrainedTag tmpt1 = null;
        TElGOST3410AlgorithmIdentifier algid1 = null;
        TElGOST3410AlgorithmIdentifier algid2 = null;
        TElAlgorithmIdentifier algid3 = null;
        int errcode = 0;
        Result = false;
        byte[] __caretemp_33 = SBUtils.cloneArray(Key.getEncryptedKey());
        eci = TElASN1ConstrainedTag.createInstance();
        try
        {
            // A negative result from loadFromBufferSingle means the bytes do not form one
            // well-formed tag.
            if (eci.loadFromBufferSingle(__caretemp_33, 0, (__caretemp_33 != null) ? (__caretemp_33.length) : (0)) < 0)
                errcode = 2;
            else
            {
                // The expected layout mirrors encryptGOST2001: outer SEQUENCE, inside it a
                // SEQUENCE of encrypted key and CEK MAC followed by a [0] with the transport
                // parameters.
                if ((eci.getCount() == 1) && eci.getField(0).checkType((byte)(48), true))
                {
                    tmpt = (TElASN1ConstrainedTag)eci.getField(0);
                    if ((tmpt.getCount() == 2) && tmpt.getField(0).checkType((byte)(48), true) && tmpt.getField(1).checkType((byte)(-96), true))
                    {
                        tmpt1 = (TElASN1ConstrainedTag)tmpt.getField(0);
                        // Accepts two or three children but reads only the first two, encrypted
                        // key then CEK MAC.
                        if ((tmpt1.getCount() >= 2) && (tmpt1.getCount() <= 3) && tmpt1.getField(0).checkType((byte)(4), false))
                        {
                            ENCData = ((TElASN1SimpleTag)tmpt1.getField(0)).getContent();
                            if (tmpt1.getField(1).checkType((byte)(4), false))
                            {
                                Cekmac = ((TElASN1SimpleTag)tmpt1.getField(1)).getContent();
                                tmpt = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)eci.getField(0)).getField(1);
                                // Transport parameters need exactly three children, an OBJECT
                                // IDENTIFIER first and an OCTET STRING UKM last; the middle one is
                                // checked next.
                                if ((tmpt.getCount() == 3) && tmpt.getField(0).checkType((byte)(6), false) && tmpt.getField(2).checkType((byte)(4), false))
                                {
                                    ukm = ((TElASN1SimpleTag)tmpt.getField(2)).getContent();
                                    if (tmpt.getField(1).checkType((byte)(-96), true))
                                    {
                                        // tmpt is left pointing at this inner [0] holding the
                                        // algorithm identifier and BIT STRING; the key extraction
                                        // after the checks reads the BIT STRING through it and
                                        // runs only when errcode is 0, which requires this
                                        // assignment to have happened.
                                        tmpt = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)eci.getField(0)).getField(1)).getField(1);
                                        if ((tmpt.getCount() == 2) && tmpt.getField(0).checkType((byte)(48), true) && tmpt.getField(1).checkType((byte)(3), false))
                                        {
                                            // createFromTag can return null, which counts as a
                                            // mismatch.
                                            algid3 = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)tmpt.getField(0));
                                            if (algid3 == null)
                                                errcode = 2;
                                            else
                                            {
                                                try
                                                {
                                                    if (!(algid3 instanceof TElGOST3410AlgorithmIdentifier))
                                                        errcode = 2;
                                                    else
                                                    {
                                                        algid1 = (TElGOST3410AlgorithmIdentifier)algid3;
                                                        // The entry's key-encryption identifier is cast
                                                        // without a check, so it must be a
                                                        // TElGOST3410AlgorithmIdentifier.
                                                        algid2 = (TElGOST3410AlgorithmIdentifier)Key.getKeyEncryptionAlgorithmIdentifier();
                                                        // All three parameter sets must compare equal
                                                        // through SBUtils.compareContent; a single differing
                                                        // set rejects the entry.
                                                        if (!SBUtils.compareContent(algid1.getPublicKeyParamSet(), algid2.getPublicKeyParamSet()) || !SBUtils.compareContent(algid1.getEncryptionParamSet(), algid2.getEncryptionParamSet()) || !SBUtils.compareContent(algid1.getDigestParamSet(), algid2.getDigestParamSet()))
                                                            errcode = 2;
                                                        else
                                                            errcode = 0;

                                                    }

                                                }
                                                finally
                                                {
                                                    // algid3 is freed whether or not it matched; only
                                                    // its parameter sets were needed.
                                                    SBUtils.freeAndNil(new Object[]{algid3});
                                                }

                                            }

                                        }
                                        else
                                            errcode = 2;

                                    }
                                    else
                                        errcode = 2;

                                }
                                else
                                    errcode = 2;

                            }
                            else
                                errcode = 2;

                        }
                        else
                            errcode = 2;

                    }
                    else
                        errcode = 2;

                }
                else
                    errcode = 2;

                if (errcode == 0)
                {
                    // the BIT STRING holds the sender's ephemeral public key as an OCTET STRING
                    tmpb = SBUtils.trimZeros(((TElASN1SimpleTag)tmpt.getField(1)).getContent());
                    EphemeralKey = SBASN1Tree.asn1ReadSimpleValue(tmpb, ReadPos);
                    // Any other key size skips decryption and leaves Result false.
                    if (((EphemeralKey != null) ? (EphemeralKey.length) : (0)) == 64)
                    {
                        pkc = new TElGOST2001PublicKeyCrypto();
                        try
                        {
                            // The recipient's key material is attached directly rather than
                            // assigned into a separate object as the RSA methods do.
                            pkc.setKeyMaterial(Recipient.getKeyMaterial());
                            pkc.setEphemeralKey(EphemeralKey);
                            pkc.setUKM(ukm);
                            pkc.setCEKMAC(Cekmac);
                            // Size query, then decryption into the sized holder and a trim to the
                            // written length.
                            OutLen = pkc.decrypt(ENCData, 0, (ENCData != null) ? (ENCData.length) : (0), Decrypted[0], 0, 0);
                            Decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Decrypted[0], new byte[OutLen], false, true);
                            OutLen = pkc.decrypt(ENCData, 0, (ENCData != null) ? (ENCData.length) : (0), Decrypted[0], 0, OutLen);
                            Decrypted[0] = (byte[])system.fpc_setlength_dynarr_generic(Decrypted[0], new byte[OutLen], false, true);
                            // A non-positive length after the second pass counts as failure.
                            if (OutLen <= 0)
                                Result = false;
                            else
                                Result = true;

                        }
                        finally
                        {
                            SBUtils.freeAndNil(new Object[]{pkc});
                        }

                    }

                }

            }

        }
        finally
        {
            // The parsed tree is freed on every path; the values taken from it are already held in
            // local variables.
            SBUtils.freeAndNil(new Object[]{eci});
        }

        return Result;

    }

    /**
     * Checks the signer entry's signature against an already computed hash with the certificate's
     * DSA key; true only when verifyDetached returns the result with ordinal 0, false for any
     * other result or a swallowed exception.
     */
    protected final boolean verifyDSA(TElX509Certificate Signer, TElPKCS7Signer Info, byte[] Hash)
    {
        boolean Result = false;
        TElDSAPublicKeyCrypto pkc = null;
        TElDSAKeyMaterial km = null;
        try
        {
            pkc = new TElDSAPublicKeyCrypto(FCryptoProviderManager, null);
            try
            {
                km = new TElDSAKeyMaterial(FCryptoProviderManager, null);
                try
                {
                    km.assign(Signer.getKeyMaterial());
                    pkc.setInputIsHash(true);
                    pkc.setKeyMaterial(km);
                    if (pkc.verifyDetached(Hash, 0, (Hash != null) ? (Hash.length) : (0), Info.getEncryptedDigest(), 0, (Info.getEncryptedDigest() != null) ? (Info.getEncryptedDigest().length) : (0)).fpcOrdinal() != 0)
                        Result = false;
                    else
                        Result = true;


                }
                finally
                {
                    SBUtils.freeAndNil(new Object[]{km});
                }

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{pkc});
            }

        }
        catch (Exception e)
        {
            Result = false;
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;

            
        }

        return Result;

    }

    /**
     * Same as verifyDSA, except the crypto object is built for the entry's signature algorithm and
     * its hash algorithm is set from the entry's digest OID.
     */
    protected final boolean verifyECDSA(TElX509Certificate Signer, TElPKCS7Signer Info, byte[] Hash)
    {
        boolean Result = false;
        TElECDSAPublicKeyCrypto pkc = null;
        TElECKeyMaterial km = null;
        try
        {
            pkc = new TElECDSAPublicKeyCrypto(Info.getDigestEncryptionAlgorithm(), FCryptoProviderManager, null);
            try
            {
                km = new TElECKeyMaterial(FCryptoProviderManager, null);
                try
                {
                    km.assign(Signer.getKeyMaterial());
                    pkc.setInputIsHash(true);
                    pkc.setKeyMaterial(km);
                    pkc.setHashAlgorithm(SBConstants.getAlgorithmByOID(Info.getDigestAlgorithm(), false));
                    if (pkc.verifyDetached(Hash, 0, (Hash != null) ? (Hash.length) : (0), Info.getEncryptedDigest(), 0, (Info.getEncryptedDigest() != null) ? (Info.getEncryptedDigest().length) : (0)).fpcOrdinal() != 0)
                        Result = false;
                    else
                        Result = true;


                }
                finally
                {
                    SBUtils.freeAndNil(new Object[]{km});
                }

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{pkc});
            }

        }
        catch (Exception e)
        {
            Result = false;
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;

            
        }

        return Result;

    }

    /**
     * Same pattern for GOST 2001 signatures: crypto object built for the entry's signature
     * algorithm, key material assigned into a local object, hash algorithm from the entry's digest
     * OID, true only for ordinal 0.
     */
    protected final boolean verifyGOST2001(TElX509Certificate Signer, TElPKCS7Signer Info, byte[] Hash)
    {
        boolean Result = false;
        TElGOST2001PublicKeyCrypto pkc = null;
        TElGOST2001KeyMaterial km = null;
        try
        {
            pkc = new TElGOST2001PublicKeyCrypto(Info.getDigestEncryptionAlgorithm(), FCryptoProviderManager, null);
            try
            {
                km = new TElGOST2001KeyMaterial(FCryptoProviderManager, null);
                try
                {
                    km.assign(Signer.getKeyMaterial());
                    pkc.setInputIsHash(true);
                    pkc.setKeyMaterial(km);
                    pkc.setHashAlgorithm(SBConstants.getAlgorithmByOID(Info.getDigestAlgorithm(), false));
                    if (pkc.verifyDetached(Hash, 0, (Hash != null) ? (Hash.length) : (0), Info.getEncryptedDigest(), 0, (Info.getEncryptedDigest() != null) ? (Info.getEncryptedDigest().length) : (0)).fpcOrdinal() != 0)
                        Result = false;
                    else
                        Result = true;


                }
                finally
                {
                    SBUtils.freeAndNil(new Object[]{km});
                }

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{pkc});
            }

        }
        catch (Exception e)
        {
            Result = false;
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;

            
        }

        return Result;

    }

    /**
     * Verifies an RSA-PSS signature over Hash with the caller's hash algorithm and salt length.
     * Unlike the other verifiers it attaches the certificate's key material directly, so only pkc
     * needs freeing.
     */
    protected final boolean verifyRSAPSS(TElX509Certificate Signer, TElPKCS7Signer Info, byte[] Hash, int HashAlgorithm, int SaltLen)
    {
        boolean Result = false;
        TElRSAPublicKeyCrypto pkc = null;
        try
        {
            pkc = new TElRSAPublicKeyCrypto(FCryptoProviderManager, null);
            try
            {
                pkc.setKeyMaterial(Signer.getKeyMaterial());
                pkc.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPSS);
                pkc.setHashAlgorithm(HashAlgorithm);
                pkc.setSaltSize(SaltLen);
                pkc.setInputIsHash(true);
                if (pkc.verifyDetached(Hash, 0, (Hash != null) ? (Hash.length) : (0), Info.getEncryptedDigest(), 0, (Info.getEncryptedDigest() != null) ? (Info.getEncryptedDigest().length) : (0)).fpcOrdinal() != 0)
                    Result = false;
                else
                    Result = true;

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{pkc});
            }

        }
        catch (Exception e)
        {
            Result = false;
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;

            
        }

        return Result;

    }

    /**
     * Chooses the path by the certificate's public key algorithm: 12, or 0 while FUseOAEP is set,
     * goes to encryptRSAOAEP; 0 otherwise to encryptRSA; 24 to encryptGOST2001; anything else
     * returns false without touching Encrypted. The OAEP test comes first so FUseOAEP takes over
     * algorithm 0 before the plain branch can match.
     */
    protected final boolean encryptKey(byte[] Key, TElX509Certificate Recipient, int OAEPHashAlgorithm, byte[][] Encrypted)
    {
        boolean Result = false;
        if ((Recipient.getPublicKeyAlgorithm() == 12) || ((Recipient.getPublicKeyAlgorithm() == 0) && FUseOAEP))
        {
            byte[][] __caretemp_47 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_47, 0);
            // Encrypted[0] travels through a fresh holder and is copied back, so the callee's
            // replacement array reaches the caller; the other branches do the same.
            __caretemp_47[0] = Encrypted[0];
            Result = encryptRSAOAEP(Key, Recipient, OAEPHashAlgorithm, __caretemp_47);
            Encrypted[0] = __caretemp_47[0];
        }
        else if (Recipient.getPublicKeyAlgorithm() == 0)
        {
            byte[][] __caretemp_43 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_43, 0);
            __caretemp_43[0] = Encrypted[0];
            Result = encryptRSA(Key, Recipient, __caretemp_43);
            Encrypted[0] = __caretemp_43[0];
        }
        else if (Recipient.getPublicKeyAlgorithm() == 24)
        {
            byte[][] __caretemp_45 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_45, 0);
            __caretemp_45[0] = Encrypted[0];
            Result = encryptGOST2001(Key, Recipient, __caretemp_45);
            Encrypted[0] = __caretemp_45[0];
        }
        else
            Result = false;

        return Result;

    }

    protected final boolean decryptKey(TElX509Certificate Recipient, TElPKCS7Recipient Encrypted, byte[][] Key)
    {
        boolean Result = false;
        int j = 0;
        if (!FRemoteDecryption)
        {
            // The local path chooses by the entry's key-encryption algorithm OID, not the
            // certificate: 0 goes to decryptRSA, 24 to decryptGOST2001, 12 to decryptRSAOAEP,
            // anything else gives false.
            j = SBConstants.getPKAlgorithmByOID(Encrypted.getKeyEncryptionAlgorithm());
            switch (j)
            {
                case 0:
                {
                    byte[][] __caretemp_49 = new byte[1][];
                    system.fpc_initialize_array_dynarr(__caretemp_49, 0);
                    __caretemp_49[0] = Key[0];
                    Result = decryptRSA(Recipient, Encrypted, __caretemp_49);
                    Key[0] = __caretemp_49[0];
                    break;
                }

                case 24:
                {
                    byte[][] __caretemp_51 = new byte[1][];
                    system.fpc_initialize_array_dynarr(__caretemp_51, 0);
                    __caretemp_51[0] = Key[0];
                    Result = decryptGOST2001(Recipient, Encrypted, __caretemp_51);
                    Key[0] = __caretemp_51[0];
                    break;
                }

                case 12:
                {
                    byte[][] __caretemp_53 = new byte[1][];
                    system.fpc_initialize_array_dynarr(__caretemp_53, 0);
                    __caretemp_53[0] = Key[0];
                    Result = decryptRSAOAEP(Recipient, Encrypted, __caretemp_53);
                    Key[0] = __caretemp_53[0];
                    break;
                }

                default:
                    Result = false;
            }

        }
        else
        {
            // With no handler assigned nothing is invoked; either way success is judged only by
            // whether Key[0] holds at least one byte afterwards.
            Result = false;
            if (FOnRemoteDecrypt.method.code != null)
            {
                byte[][] __caretemp_55 = new byte[1][];
                system.fpc_initialize_array_dynarr(__caretemp_55, 0);
                __caretemp_55[0] = Key[0];
                FOnRemoteDecrypt.invoke(this, Encrypted, Recipient, __caretemp_55);
                Key[0] = __caretemp_55[0];

            }

            Result = ((Key[0] != null) ? (Key[0].length) : (0)) > 0;

        }

        return Result;

    }

    /**
     * Decrypts the entry's encrypted key straight into key material for the content's encryption
     * algorithm and parameters, using a crypto object the factory builds from the entry's
     * key-encryption OID. Returns true with Key[0] set, or false with Key[0] = null when an
     * exception is swallowed.
     */
    protected final boolean importEncryptedSymmetricKey(TElX509Certificate Recipient, TElPKCS7Recipient Entry, TElPKCS7EncryptedContent Content, TElSymmetricKeyMaterial[] Key)
    {
        boolean Result = false;
        TElKeyMaterial km = null;
        TElPublicKeyCrypto pkc = null;
        TElPublicKeyCryptoFactory pkcc = null;
        byte[] __caretemp_57;
        try
        {
            pkcc = new TElPublicKeyCryptoFactory(FCryptoProviderManager, null);
            try
            {
                pkc = pkcc.createInstance(Entry.getKeyEncryptionAlgorithm());
            }
            finally
            {
                // The factory is freed right after creating pkc; pkc itself is freed by the later
                // finally.
                SBUtils.freeAndNil(new Object[]{pkcc});
            }

            try
            {
                pkc.setKeyMaterial(Recipient.getKeyMaterial());
                __caretemp_57 = SBUtils.cloneArray(Entry.getEncryptedKey());
                km = pkc.decryptKey(__caretemp_57, 0, (__caretemp_57 != null) ? (__caretemp_57.length) : (0), Content.getContentEncryptionAlgorithm(), Content.getContentEncryptionAlgorithmParams());
                // A result that is not TElSymmetricKeyMaterial becomes an exception, so it takes
                // the same catch path and ends with Key[0] = null.
                if (!(km instanceof TElSymmetricKeyMaterial))
                    throw new EObnoRixError("");

                Key[0] = (TElSymmetricKeyMaterial)km;
                Result = true;

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{pkc});
            }

        }
        catch (Exception e)
        {
            // The rethrow decision comes first; Key[0] is cleared only when the exception is
            // swallowed.
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;

            Result = false;
            Key[0] = null;
        }

        return Result;

    }

    /**
     * Fills a recipient entry: version 0, issuer and serial from the certificate, key-encryption
     * OID and parameters, and Key encrypted for the certificate's public key. Returns false
     * without an encrypted key when encryption fails or the algorithm is not 0, 12 or 24; the
     * issuer fields are written before that, so the entry is partly filled in those cases.
     */
    protected final boolean fillRecipient(TElPKCS7Recipient Recipient, TElX509Certificate Certificate, byte[] Key)
    {
        boolean Result = false;
        byte[] enckey = new byte[0];
        int cnt = 0, level = 0, level1 = 0;
        Recipient.setVersion(0);
        Recipient.getIssuer().setSerialNumber(SBX509.getOriginalSerialNumber(Certificate));
        Recipient.getIssuer().getIssuer().setCount(Certificate.getIssuerRDN().getCount());
        level1 = 0;
        // Copies each issuer RDN entry (OID, value, tag, group) by index. With 3 entries level is
        // 2 and cnt runs 0, 1, 2; with none level is -1, the loop is skipped and the count stays
        // 0.
        level = Certificate.getIssuerRDN().getCount() - 1;
        if (level >= level1)
        {
            cnt = level1 - 1;
            do
            {
                cnt++;
                Recipient.getIssuer().getIssuer().setOID(cnt, SBUtils.cloneArray(Certificate.getIssuerRDN().getOID(cnt)));
                Recipient.getIssuer().getIssuer().setValue(cnt, SBUtils.cloneArray(Certificate.getIssuerRDN().getValue(cnt)));
                Recipient.getIssuer().getIssuer().setTag(cnt, (byte)(Certificate.getIssuerRDN().getTag(cnt) & 0xff));
                Recipient.getIssuer().getIssuer().setGroup(cnt, Certificate.getIssuerRDN().getGroup(cnt));
            }
            while (!(!(cnt < level)));
        }

        // Same condition as the OAEP branch of encryptKey, so the OID written here matches the
        // padding actually used.
        if ((Certificate.getPublicKeyAlgorithm() == 12) || (FUseOAEP && (Certificate.getPublicKeyAlgorithm() == 0)))
        {
            TElRSAOAEPAlgorithmIdentifier oaep_alg = new TElRSAOAEPAlgorithmIdentifier();
            // Declared outside the try so the chosen hash is still available for encryptKey after
            // oaep_alg is freed.
            int oaep_hash_alg = 0;
            try
            {
                // Example: algorithm 12 with FOAEPHashAlgorithm 32767 takes the hash matching the
                // key's MGF; FOAEPHashAlgorithm 28929 gives 28929 for either algorithm; algorithm
                // 0 with 32767 gives 28932.
                if ((Certificate.getPublicKeyAlgorithm() == 12) && (getOAEPHashAlgorithm() == 32767))
                    oaep_hash_alg = SBConstants.hashAlgorithmByMGF1(((TElRSAKeyMaterial)(Certificate.getKeyMaterial())).getMGFAlgorithm());
                else if (getOAEPHashAlgorithm() != 32767)
                    oaep_hash_alg = getOAEPHashAlgorithm();
                else
                    oaep_hash_alg = 28932;

                // Starts from the certificate's public key identifier, then sets MGF 513 and uses
                // the chosen hash for both the MGF and the message hash before writing the
                // parameters.
                oaep_alg.assign(Certificate.getPublicKeyAlgorithmIdentifier());
                oaep_alg.setMGF(513);
                oaep_alg.setMGFHashAlgorithm(oaep_hash_alg);
                oaep_alg.setHashAlgorithm(oaep_hash_alg);
                oaep_alg.setWriteDefaults(true);
                Recipient.setKeyEncryptionAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP));
                Recipient.setKeyEncryptionAlgorithmParams(oaep_alg.writeParameters());

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{oaep_alg});
            }

            byte[][] __caretemp_58 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_58, 0);
            __caretemp_58[0] = enckey;
            // The same hash written into the parameters goes to encryptKey, so the entry and the
            // ciphertext agree.
            Result = encryptKey(Key, Certificate, oaep_hash_alg, __caretemp_58);
            enckey = __caretemp_58[0];
            if (!Result)
                return Result;

            // The RSA ciphertext passes through alignEncrypted, which pads it only when
            // FAlignEncryptedKey is set.
            Recipient.setEncryptedKey(alignEncrypted(enckey, Certificate));

        }
        else if (Certificate.getPublicKeyAlgorithm() == 0)
        {
            // Reached only when FUseOAEP is false, so encryptKey with 32767 takes the encryptRSA
            // branch.
            Recipient.setKeyEncryptionAlgorithm(SBConstants.getOIDByPKAlgorithm(0));
            Recipient.setKeyEncryptionAlgorithmParams(SBUtils.emptyArray());
            byte[][] __caretemp_60 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_60, 0);
            __caretemp_60[0] = enckey;
            Result = encryptKey(Key, Certificate, 32767, __caretemp_60);
            enckey = __caretemp_60[0];
            if (!Result)
                return Result;

            Recipient.setEncryptedKey(alignEncrypted(enckey, Certificate));

        }
        else if (Certificate.getPublicKeyAlgorithm() == 24)
        {
            // The entry gets its own GOST identifier filled from the certificate's, and its OID
            // and parameters come from that identifier, which decryptGOST2001 later compares
            // against.
            Recipient.setKeyEncryptionAlgorithmIdentifier(new TElGOST3410AlgorithmIdentifier());
            Recipient.getKeyEncryptionAlgorithmIdentifier().assign(Certificate.getPublicKeyAlgorithmIdentifier());
            Recipient.setKeyEncryptionAlgorithm(Recipient.getKeyEncryptionAlgorithmIdentifier().getAlgorithmOID());
            Recipient.setKeyEncryptionAlgorithmParams(Recipient.getKeyEncryptionAlgorithmIdentifier().writeParameters());
            // Taken from the certificate only when nothing is stored yet, so the first GOST
            // recipient's value, or one set through setGOSTParamSet, stays for later calls.
            if (((FGOSTParamSet != null) ? (FGOSTParamSet.length) : (0)) == 0)
                FGOSTParamSet = ((TElGOST3410AlgorithmIdentifier)Certificate.getPublicKeyAlgorithmIdentifier()).getEncryptionParamSet();

            byte[][] __caretemp_62 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_62, 0);
            __caretemp_62[0] = enckey;
            Result = encryptKey(Key, Certificate, 32767, __caretemp_62);
            enckey = __caretemp_62[0];
            if (!Result)
                return Result;

            // The GOST output is the DER structure from encryptGOST2001 and is stored without
            // alignment.
            Recipient.setEncryptedKey(enckey);

        }
        else
            Result = false;

        return Result;

    }

    /**
     * Computes an HMAC with Key, returned in MAC[0], over the Data range when Data is non-empty,
     * else over InStream when given, else over the content parts of an AEnvelopedData that is a
     * TElPKCS7AuthenticatedData. With no usable source it returns false without setting MAC.
     * Cancellation throws EElMessageUserCancelledError out after hf and km are freed.
     */
    protected final boolean calculateMAC(byte[] Data, int Offset, int Length, byte[] Key, byte[][] MAC, int Algorithm, TObject AEnvelopedData, TElASN1DataSource InStream, boolean DoProgress)
    {
        boolean Result = false;
        byte[] buf = new byte[0];
        TElHMACKeyMaterial km = null;
        long Cur = 0;
        int Cur1 = 0;
        long Tot = 0;
        int PartNum = 0;
        TElHashFunction hf = null;
        TElPKCS7AuthenticatedData pData = null;
        long totalcur = 0;
        // km is created before the try so the creation failure below can free it; on success it
        // lives until the final finally.
        km = new TElHMACKeyMaterial(null);
        km.setKey(Key);
        try
        {
            hf = new TElHashFunction(Algorithm, km, FCryptoProviderManager, null);
        }
        catch (Exception e)
        {
            // If the hash function cannot be created, km is freed and false returned, unless the
            // default handler asks for a rethrow.
            if (!SBBaseClasses.defaultExceptionHandler(e))
            {
                SBUtils.freeAndNil(new Object[]{km});
                return false;
            }

            throw e;
        }

        try
        {
            Result = false;
            // The source is chosen by Data's length, not by Length; a non-empty Data with Length 0
            // still takes the in-memory branch.
            if (((Data != null) ? (Data.length) : (0)) == 0)
            {
                if (InStream != null)
                {
                    if (DoProgress && (doProgress(InStream.getSize(), 0) == false))
                        raiseCancelledByUserError();

                    // 64 KiB chunks; each read gets Cur, the bytes consumed so far. Example: a
                    // 150000-byte stream read in full chunks gives updates of 65536, 65536 and
                    // 18928 bytes with progress 65536, 131072 and 150000.
                    buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[65536], false, true);
                    Cur = (long)0;
                    while (InStream.getSize() > Cur)
                    {
                        Cur1 = TSBInteger.assign(InStream.read(buf, 0, (buf != null) ? (buf.length) : (0), Cur));
                        Cur += Cur1;
                        hf.update(buf, 0, Cur1);
                        if (DoProgress && (doProgress(InStream.getSize(), Cur) == false))
                            raiseCancelledByUserError();

                    }

                    byte[][] __caretemp_90 = new byte[1][];
                    system.fpc_initialize_array_dynarr(__caretemp_90, 0);
                    __caretemp_90[0] = buf;
                    // The chunk buffer is released before the HMAC is finished.
                    SBUtils.releaseArray(__caretemp_90);
                    buf = __caretemp_90[0];

                    MAC[0] = SBUtils.cloneArray(hf.finish());
                    Result = true;

                }
                else if (AEnvelopedData instanceof TElPKCS7AuthenticatedData)
                {
                    pData = (TElPKCS7AuthenticatedData)AEnvelopedData;
                    Tot = 0;
                    totalcur = 0;
                    PartNum = 0;
                    // Part sizes are summed first so progress reports one combined total.
                    if (0 <= (pData.getContentPartCount() - 1))
                        for (PartNum = 0; PartNum <= (pData.getContentPartCount() - 1); PartNum++)
                            Tot += pData.getContentPart(PartNum).getSize();

                    if (DoProgress && (doProgress(Tot, 0) == false))
                        raiseCancelledByUserError();

                    buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[65536], false, true);
                    for (PartNum = 0; PartNum <= (pData.getContentPartCount() - 1); PartNum++)
                    {
                        Cur = (long)0;
                        // Cur restarts at 0 for each part while totalcur keeps growing across
                        // parts, so progress is measured against the summed size.
                        while (pData.getContentPart(PartNum).getSize() > Cur)
                        {
                            Cur1 = TSBInteger.assign(pData.getContentPart(PartNum).read(buf, 0, (buf != null) ? (buf.length) : (0), Cur));
                            Cur += Cur1;
                            totalcur += Cur1;
                            hf.update(buf, 0, Cur1);
                            if (DoProgress && (doProgress(Tot, totalcur) == false))
                                raiseCancelledByUserError();

                        }

                    }

                    byte[][] __caretemp_94 = new byte[1][];
                    system.fpc_initialize_array_dynarr(__caretemp_94, 0);
                    __caretemp_94[0] = buf;
                    SBUtils.releaseArray(__caretemp_94);
                    buf = __caretemp_94[0];

                    MAC[0] = SBUtils.cloneArray(hf.finish());
                    Result = true;

                }

            }
            else
            {
                // The in-memory case reports only the start and the end, with Length as both total
                // and final position.
                if (DoProgress && (doProgress(Length, 0) == false))
                    raiseCancelledByUserError();

                hf.update(Data, Offset, Length);
                MAC[0] = SBUtils.cloneArray(hf.finish());
                if (DoProgress && (doProgress(Length, Length) == false))
                    raiseCancelledByUserError();

                Result = true;

            }

        }
        finally
        {
            SBUtils.freeAndNil(new Object[]{hf});
            SBUtils.freeAndNil(new Object[]{km});
        }

        return Result;

    }

    /**
     * Feeds the same bytes to each TElHashFunction in Algorithms, then refills Digests with every
     * function's finish() result in list order, so Digests item i belongs to Algorithms item i.
     * The source is the Data range when Length is positive, else InStream, else the content parts
     * of signed or authenticated data; when none applies, finish() is still called with nothing
     * fed in. The caller owns the hash functions and frees them.
     */
    protected final void calculateDigests(byte[] Data, int Offset, int Length, ArrayList Algorithms, TElByteArrayList Digests, TObject AEnvelopedData, TElASN1DataSource InStream, boolean DoProgress)
    {
        byte [] b = new byte[0];
        int cnt = 0;
        long Cur = 0;
        long Cur1 = 0;
        long Tot = 0;
        int PartNum = 0;
        TElPKCS7SignedData sData = null;
        TElPKCS7AuthenticatedData pData = null;
        long totalcur = 0;
        // 32 KiB chunk buffer, allocated before the try so the finally can always release it.
        b = (byte[])system.fpc_setlength_dynarr_generic(b, new byte[32768], false, true);
        try
        {
            // Unlike calculateMAC, the branch is chosen by Length, so Data is not inspected when
            // Length is 0 or less.
            if (Length <= 0)
            {
                if (InStream != null)
                {
                    if (DoProgress && (doProgress(InStream.getSize(), 0) == false))
                        raiseCancelledByUserError();

                    Cur = (long)0;
                    while (InStream.getSize() > Cur)
                    {
                        Cur1 = TSBInteger.assign_2(InStream.read(b, 0, (b != null) ? (b.length) : (0), Cur));
                        Cur += Cur1;
                        // Cur1 never exceeds the 32768-byte buffer, so the int cast keeps its
                        // value.
                        updateHashFunctions(Algorithms, b, 0, (int)(Cur1));
                        if (DoProgress && (doProgress(InStream.getSize(), Cur) == false))
                            raiseCancelledByUserError();

                    }

                }
                else if (AEnvelopedData instanceof TElPKCS7SignedData)
                {
                    sData = (TElPKCS7SignedData)AEnvelopedData;
                    Tot = 0;
                    totalcur = 0;
                    PartNum = 0;
                    if (0 <= (sData.getContentPartCount() - 1))
                        for (PartNum = 0; PartNum <= (sData.getContentPartCount() - 1); PartNum++)
                            Tot += sData.getContentPart(PartNum).getSize();

                    if (DoProgress && (doProgress(Tot, 0) == false))
                        raiseCancelledByUserError();

                    // Parts are read one after another; Cur counts within a part and totalcur
                    // across all parts for progress.
                    for (PartNum = 0; PartNum <= (sData.getContentPartCount() - 1); PartNum++)
                    {
                        Cur = (long)0;
                        while (sData.getContentPart(PartNum).getSize() > Cur)
                        {
                            Cur1 = TSBInteger.assign_2(sData.getContentPart(PartNum).read(b, 0, (b != null) ? (b.length) : (0), Cur));
                            Cur += Cur1;
                            totalcur += Cur1;
                            updateHashFunctions(Algorithms, b, 0, (int)(Cur1));
                            if (DoProgress && (doProgress(Tot, totalcur) == false))
                                raiseCancelledByUserError();

                        }

                    }

                }
                else if (AEnvelopedData instanceof TElPKCS7AuthenticatedData)
                {
                    pData = (TElPKCS7AuthenticatedData)AEnvelopedData;
                    Tot = 0;
                    totalcur = 0;
                    PartNum = 0;
                    if (0 <= (pData.getContentPartCount() - 1))
                        for (PartNum = 0; PartNum <= (pData.getContentPartCount() - 1); PartNum++)
                            Tot += pData.getContentPart(PartNum).getSize();

                    if (DoProgress && (doProgress(Tot, 0) == false))
                        raiseCancelledByUserError();

                    // Same per-part loop as for signed data, with Cur per part and totalcur
                    // overall.
                    for (PartNum = 0; PartNum <= (pData.getContentPartCount() - 1); PartNum++)
                    {
                        Cur = (long)0;
                        while (pData.getContentPart(PartNum).getSize() > Cur)
                        {
                            Cur1 = TSBInteger.assign_2(pData.getContentPart(PartNum).read(b, 0, (b != null) ? (b.length) : (0), Cur));
                            Cur += Cur1;
                            totalcur += Cur1;
                            updateHashFunctions(Algorithms, b, 0, (int)(Cur1));
                            if (DoProgress && (doProgress(Tot, totalcur) == false))
                                raiseCancelledByUserError();

                        }

                    }

                }

            }
            else
            {
                if (DoProgress && (doProgress(Length, 0) == false))
                    raiseCancelledByUserError();

                updateHashFunctions(Algorithms, Data, Offset, Length);
                if (DoProgress && (doProgress(Length, Length) == false))
                    raiseCancelledByUserError();

            }

            // Cleared first so digests from an earlier call cannot shift the index mapping to
            // Algorithms.
            Digests.clear();
            for (cnt = 0; cnt <= (Algorithms.getCount() - 1); cnt++)
            {
                Digests.add(((TElHashFunction)Algorithms.getItem(cnt)).finish());
            }

        }
        finally
        {
            byte [][]__caretemp_98 = new byte[1][];
            system.fpc_initialize_array_dynarr(__caretemp_98, 0);
            __caretemp_98[0] = b;
            SBUtils.releaseArray(__caretemp_98);

            b = __caretemp_98[0];
        }

    }

    // feeds the same chunk to every hash function of the list
    public static final void updateHashFunctions(ArrayList HashFunctions, byte[] c, int off, int c_len)
    {
        // Each list item is cast to TElHashFunction; an empty list leaves the chunk unused.
        int cnt = 0;
        for (cnt = 0; cnt <= (HashFunctions.getCount() - 1); cnt++)
            ((TElHashFunction)HashFunctions.getItem(cnt)).update(c, off, c_len);

    }

    /**
     * Hashes one source with one algorithm by building a one-item list and delegating to
     * calculateDigests, returning a clone of the first digest. An EObnoRixError fills the error
     * message and codes and yields an empty array; other exceptions are rethrown or, when the
     * default handler declines, recorded as a message with an empty result. Cancellation is
     * rethrown as is, so it never becomes an empty digest.
     */
    protected final byte[] calculateDigest(byte[] Data, int Offset, int Length, int Algorithm, TObject AEnvelopedData, TElASN1DataSource InStream, boolean DoProgress)
    {
        byte[] Result = new byte[0];
        TElByteArrayList digests = null;
        ArrayList algList = null;
        TElHashFunction hf = null;
        try
        {
            algList = new ArrayList();
            digests = new TElByteArrayList();
            try
            {
                // Built with the provider manager and no parameters; hf is freed in the inner
                // finally, before algList and digests.
                hf = new TElHashFunction(Algorithm, (TElCPParameters)null, FCryptoProviderManager, (TElCustomCryptoProvider)null);
                try
                {
                    algList.add_2(hf);
                    calculateDigests(Data, Offset, Length, algList, digests, AEnvelopedData, InStream, DoProgress);
                    if (digests.getCount() > 0)
                        Result = SBUtils.cloneArray(digests.getItem(0));

                }
                finally
                {
                    SBUtils.freeAndNil(new Object[]{hf});
                }

            }
            finally
            {
                SBUtils.freeAndNil(new Object[]{algList});
                SBUtils.freeAndNil(new Object[]{digests});
            }

        }
        catch (EElMessageUserCancelledError e)
        {
            throw e;
        }
        catch (EObnoRixError e)
        {
            // The dumper writes the exception at debug level only when it exists and its level
            // ordinal is not 0.
            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
                SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBMessages", "TElMessageProcessor", "CalculateDigest", e);
            FErrorInfo = e.getMessage();
            FErrorInfoCode = e.getErrorCode();
            FErrorInfoSupplCode = e.getSupplErrorCode();
            Result = SBUtils.emptyArray();
        }
        catch (Exception e)
        {
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;

            
            FErrorInfo = e.getMessage();
            Result = SBUtils.emptyArray();
        }

        return Result;

    }

    /**
     * Bridges doProgress to handlers that expect a cancel flag: Cancel becomes true exactly when
     * doProgress returns false, for example when this object's own progress handler has asked to
     * stop.
     */
    protected final void handleProgress(TObject Sender, long Total, long Current, TSBBoolean Cancel)
    {
        TSBBoolean.assign(!doProgress(Total, Current)).fpcDeepCopy(Cancel);
    }

    /**
     * Crypto objects are created per call, so a new manager takes effect from the next operation
     * on.
     */
    public final void setCryptoProviderManager(TElCustomCryptoProviderManager value)
    {
        FCryptoProviderManager = value;
    }

    public String getErrorInfo()
    {
        return FErrorInfo;
    }

    /**
     * Creates empty event holders so doProgress and decryptKey can test their method code
     * directly, and sets the OAEP hash to 32767 so the OAEP paths choose the hash themselves.
     */
    public TElMessageProcessor(TObject Owner)
    {
        FOnRemoteDecrypt = new TSBMessageDecryptorRemoteDecryptEvent();
        FOnProgress = new TSBProgressEvent();
        FOAEPHashAlgorithm = 32767;
        FRemoteDecryption = false;
    }

    /**
     * Same starting state as the constructor taking an owner.
     */
    public TElMessageProcessor()
    {
        FOnRemoteDecrypt = new TSBMessageDecryptorRemoteDecryptEvent();
        FOnProgress = new TSBProgressEvent();
        FOAEPHashAlgorithm = 32767;
        FRemoteDecryption = false;
    }

    public TElCustomCryptoProviderManager getCryptoProviderManager()
    {
        return FCryptoProviderManager;
    }

    public boolean getAlignEncryptedKey()
    {
        return FAlignEncryptedKey;
    }

    /**
     * Read at each alignEncrypted call, so it affects recipients filled after it changes.
     */
    public void setAlignEncryptedKey(boolean value)
    {
        FAlignEncryptedKey = value;
    }

    public int getOAEPHashAlgorithm()
    {
        return FOAEPHashAlgorithm;
    }

    /**
     * A value other than 32767 overrides the hash from recipient entries in decryptRSAOAEP and the
     * hash fillRecipient would choose; 32767 restores the automatic choice.
     */
    public void setOAEPHashAlgorithm(int value)
    {
        FOAEPHashAlgorithm = value;
    }

    /**
     * Returns a separate TSBProgressEvent filled from the stored one with fpcDeepCopy, not the
     * field itself.
     */
    public TSBProgressEvent getOnProgress()
    {
        TSBProgressEvent Result = new TSBProgressEvent();
        FOnProgress.fpcDeepCopy(Result);
        return Result;
    }

    /**
     * Copies value into the existing FOnProgress rather than replacing the reference, so value
     * must not be null.
     */
    public void setOnProgress(TSBProgressEvent value)
    {
        value.fpcDeepCopy(FOnProgress);
    }

    /**
     * Has an empty body; the static initializer below calls it once when the class is loaded.
     */
    public static void fpc_init_typed_consts_helper()
    {
        
    }

    static
    {
        fpc_init_typed_consts_helper();
    }
}
