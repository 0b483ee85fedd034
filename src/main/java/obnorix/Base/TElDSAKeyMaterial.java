/*
 * Wraps a provider-backed DSA crypto key (FCryptoKey) and moves its values P, Q, G, public Y and
 * private X in and out as raw, PEM, PKCS#8, ASN.1 and XML data. Every getter and setter of P, Q,
 * G, X and Y reads or writes a named key property of FCryptoKey, so that key object is the one
 * store shared by the load, save, import, export and comparison paths. savePublic, saveSecret and
 * exportPublicKey follow a size protocol: a zero count or length returns the required size, a
 * large enough one receives the data, and a smaller one raises an error. Generation runs either
 * synchronously or on a worker thread; while FBusy is set, generate, beginGenerate and the
 * passphrase, PEM and strict-validation setters do nothing. The static create methods build
 * instances through procedure variables resolved by method name on a given class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElDSAKeyMaterial extends TElPublicKeyMaterial 
{
    /**
     * Format tag reported by getKeyFormat; in this class it is only ever set to dsaFIPS or copied
     * from another instance by assign.
     */
    protected TSBDSAKeyFormat FKeyFormat ;
    /**
     * Passphrase handed to the PEM decoder in loadSecret and to the PKCS#8 and PEM writers in
     * saveSecret; when it is empty, saveSecret writes its PEM output unencrypted.
     */
    protected String FPassphrase ;
    /**
     * When true, saveSecret wraps the key bytes in a PEM block labelled DSA PRIVATE KEY instead of
     * returning them as they are.
     */
    protected boolean FPEMEncode ;

    /**
     * Restores the default flags before a load; it leaves FPassphrase and FCryptoKey untouched, so
     * a passphrase set beforehand still applies to the loadSecret that calls this.
     */
    protected final void reset()
    {
        FPEMEncode = false;
        FKeyFormat = TSBDSAKeyFormat.dsaFIPS;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    }

    /**
     * Single-argument form used for inherited generation; it passes 0 as the Q size, so the
     * request sent to the provider carries a Q-bits property of 0.
     */
    @Override
    protected void internalGenerate(int bits)
    {
        internalGenerate(bits, 0);
    }

    /**
     * Generates a new key in FCryptoKey with the given P size and Q size, synchronously or from
     * the worker thread.
     */
    protected void internalGenerate(int bits, int qBits)
    {
    	TSBProgressFunc progressFunc = null ;
    	// While a worker thread exists (see beginGenerate), progress goes to that thread's
    	// progressHandler method, found by name with the (long, long, TObject, TSBBoolean)
    	// signature; otherwise an unbound progress function is passed.
    	if (FWorkingThread == null)
            progressFunc = new TSBProgressFunc();
    	else
            progressFunc = new TSBProgressFunc((TElPublicKeyMaterialWorkingThread) FWorkingThread, "progressHandler", 
                new Class[] {long .class, long .class, TObject .class, TSBBoolean .class});
    	TElCPParameters od = new TElCPParameters();
    	try {
            // The Q size reaches the provider as an encoded integer under the DSA Q-bits property;
            // the parameter list is freed in finally even when generate throws.
            od.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_QBITS), SBCryptoProvUtils.getBufferFromInteger(qBits), (byte) 0);
            FCryptoKey.generate(bits, od, progressFunc, null);
    	} finally {
			SBUtils.freeAndNil(new Object[] { od });
    	}
    }

    @Override
    public boolean getValid()
    {
        return FCryptoKey.getIsValid();
    }

    @Override
    public int getBits()
    {
        return FCryptoKey.getBits();
    }

    /**
     * Reads the Q-bits property back as an integer, passing 0 as the fallback value for the
     * conversion.
     */
    public final int getQBits()
    {
        return SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_QBITS), null), 0);
    }

    /**
     * The key keeps its hash algorithm as an OID; this maps it to the library's numeric algorithm
     * id, and setHashAlgorithm maps the other way before storing.
     */
    public final int getHashAlgorithm()
    {
        return SBConstants.getAlgorithmByOID(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), null), false);
    }

    public final void setHashAlgorithm(int value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(value));
    }

    public final void setPassphrase(String value)
    {
        // Silently ignored while FBusy is set; no error is raised.
        if (!FBusy)
            FPassphrase = value;
    }

    public final void setPEMEncode(boolean value)
    {
        if (!FBusy)
            FPEMEncode = value;
    }

    /**
     * Stored on the key as a boolean property; every constructor forces it to false, and like the
     * other guarded setters it is skipped while FBusy is set.
     */
    public final void setStrictKeyValidation(boolean value)
    {
        if (!FBusy)
            FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), SBCryptoProvUtils.getBufferFromBool(value));
    }

    public final boolean getStrictKeyValidation()
    {
        return SBCryptoProvUtils.getBoolFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), null), false);
    }

    /**
     * P, Q, G, X and Y exist only as key properties of FCryptoKey; each getter returns the byte
     * array the key hands back, with null passed as the property default.
     */
    public final byte[] getP()
    {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
    }

    public final byte[] getQ()
    {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
    }

    public final byte[] getG()
    {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
    }

    public final byte[] getX()
    {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), null);
    }

    public final byte[] getY()
    {
        return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), null);
    }

    /**
     * The value setters write straight to the key with no FBusy check and no validation;
     * importPublicKey sets P, Q, G and Y together and also empties X.
     */
    public final void setP(byte[] value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), value);
    }

    public final void setQ(byte[] value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), value);
    }

    public final void setG(byte[] value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), value);
    }

    public final void setY(byte[] value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), value);
    }

    public final void setX(byte[] value)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), value);
    }




    /**
     * Creates an empty key through the provider's createKey call, then turns strict validation off
     * and clears the passphrase; reset() is not called, so FPEMEncode keeps Java's default of
     * false.
     */
    public TElDSAKeyMaterial(TElCustomCryptoProvider CryptoProvider)
    {
        super(CryptoProvider);
        FCryptoKey = FProvider.createKey(29698, 0, null);
        this.FKeyFormat = TSBDSAKeyFormat.dsaFIPS;

        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), SBCryptoProvUtils.getBufferFromBool(false));
        FPassphrase = "";
    }

    /**
     * Same steps as the provider-only constructor, with the provider manager also handed to the
     * superclass.
     */
    public TElDSAKeyMaterial(TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider CryptoProvider)
    {
        super(ProviderManager, CryptoProvider);
        FCryptoKey = FProvider.createKey(29698, 0, null);
        this.FKeyFormat = TSBDSAKeyFormat.dsaFIPS;

        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), SBCryptoProvUtils.getBufferFromBool(false));
        FPassphrase = "";
    }

    /**
     * Wraps an existing key instead of creating one; a null CryptoProvider is replaced by the
     * key's own provider. Strict validation is forced off on the supplied key itself, overwriting
     * its earlier setting.
     */
    public TElDSAKeyMaterial(TElCustomCryptoKey Key, TElCustomCryptoProvider CryptoProvider)
    {
        super();
        reset();
        if (CryptoProvider == null)
            CryptoProvider = Key.getCryptoProvider();
        FCryptoKey = Key;
        FProvider = CryptoProvider;

        this.FKeyFormat = TSBDSAKeyFormat.dsaFIPS;

        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), SBCryptoProvUtils.getBufferFromBool(false));
        FPassphrase = "";
    }

    /**
     * The superclass receives a null provider, and the createKey call that follows needs FProvider
     * to be non-null once that constructor has run.
     */
    public TElDSAKeyMaterial()
    {
        super((TElCustomCryptoProvider) null);
        FCryptoKey = FProvider.createKey(29698, 0, null);
        this.FKeyFormat = TSBDSAKeyFormat.dsaFIPS;

        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_STRICT_VALIDATION), SBCryptoProvUtils.getBufferFromBool(false));
        FPassphrase = "";
    }

    @Override
    public void Destroy()
    {
        // Adds no DSA-specific cleanup of its own.
        super.Destroy();
    }

    /**
     * Makes this object a copy of another DSA key material; any other type raises an error before
     * any field changes.
     */
    @Override
    public void assign(TElKeyMaterial Source)
    {
        if (!(Source instanceof TElDSAKeyMaterial))
            throw new EElPublicKeyCryptoError("Invalid key material type");

        FKeyFormat = ((TElDSAKeyMaterial) Source).FKeyFormat;
        FPassphrase = ((TElDSAKeyMaterial) Source).FPassphrase;
        FPEMEncode = ((TElDSAKeyMaterial) Source).FPEMEncode;
        // The current key is released through the current provider first; the one-element array
        // lets releaseKey replace the reference, which is read back and then overwritten by the
        // clone.
        TElCustomCryptoKey[] releasedKey = new TElCustomCryptoKey[] { FCryptoKey };
        FProvider.releaseKey(releasedKey);
        FCryptoKey = releasedKey[0];
        // The copy is made by the source key's own provider, and only then are the source's
        // provider and manager adopted, so FProvider matches the key now held.
        FCryptoKey = ((TElDSAKeyMaterial) Source).FCryptoKey.getCryptoProvider().cloneKey(((TElDSAKeyMaterial) Source).FCryptoKey);
        FProvider = ((TElDSAKeyMaterial) Source).FProvider;
        FProviderManager = ((TElDSAKeyMaterial) Source).FProviderManager;
    }

    /**
     * Copies P, Q and G from a DSA algorithm identifier; a non-DSA identifier raises an error,
     * while a DSA identifier whose algorithm value is not 4 is accepted and leaves the key
     * unchanged.
     */
    @Override
    public void loadParameters(TElAlgorithmIdentifier Alg)
    {
        if (!(Alg instanceof TElDSAAlgorithmIdentifier))
            throw new EElPublicKeyCryptoError("Invalid key parameters");
        if (Alg.getAlgorithm() == 4)
        {
            setP(((TElDSAAlgorithmIdentifier) Alg).getP());
            setQ(((TElDSAAlgorithmIdentifier) Alg).getQ());
            setG(((TElDSAAlgorithmIdentifier) Alg).getG());
        }
    }

    /**
     * Mirror of loadParameters: writes P, Q and G into the identifier under the same type and
     * algorithm checks.
     */
    @Override
    public void saveParameters(TElAlgorithmIdentifier Alg)
    {
        if (!(Alg instanceof TElDSAAlgorithmIdentifier))
            throw new EElPublicKeyCryptoError("Invalid key parameters");
        if (Alg.getAlgorithm() == 4)
        {
            ((TElDSAAlgorithmIdentifier) Alg).setP(getP());
            ((TElDSAAlgorithmIdentifier) Alg).setQ(getQ());
            ((TElDSAAlgorithmIdentifier) Alg).setG(getG());
        }
    }

    /**
     * Synchronous generation; a call made while FBusy is set returns without generating or raising
     * an error.
     */
    @Override
    public void generate(int bits)
    {
        if (!FBusy)
            internalGenerate(bits);
    }

    public void generate(int bits, int QBits)
    {
        if (!FBusy)
            internalGenerate(bits, QBits);
    }

    /**
     * Starts generation on a worker thread and returns at once; a second call while busy is a
     * no-op.
     */
    public void beginGenerate(int bits, int QBits)
    {
        if (FBusy)
            return;
        // Both completion flags are cleared before FBusy is raised, so their values describe only
        // this run.
        FAsyncOperationFinished = false;
        FAsyncOperationSucceeded = false;
        FBusy = true;
        FWorkingThread = new TElPublicKeyMaterialWorkingThread(this);
        ((TElPublicKeyMaterialWorkingThread) FWorkingThread).setBits(bits);
        ((TElPublicKeyMaterialWorkingThread) FWorkingThread).setQBits(QBits);
        // The thread frees itself when it ends, and resume() starts it only after bits and Q bits
        // have been set on it.
        FWorkingThread.setFreeOnTerminate(true);
        FWorkingThread.resume();
    }

    /**
     * Imports a private key from Buffer[offset, offset+count); PEM input is decoded with
     * FPassphrase first, anything else goes to the provider unchanged.
     */
    @Override
    public void loadSecret(/* array of byte */ byte[] Buffer, int offset, int count)
    {
        byte[] buf1 = new byte[0];
        byte[] buf2 = new byte[0];
        String s = "";
        int pos = 0;
        int len = 0;

        // reset() clears FPEMEncode, so a load never carries over the previous PEM output setting.
        reset();

        FKeyFormat = TSBDSAKeyFormat.dsaFIPS;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;

        /* array of byte */ byte[] ki = null;
        int lk = 0;
        boolean isPEM = isPEM(Buffer, offset, count);
        if (!isPEM)
        {
            buf1 = /* array of byte */ new byte[count];
            // The slice is copied so that the provider always reads from index 0 of an array of
            // exactly count bytes.
            SBUtils.sbMove(Buffer, offset, buf1, 0, count);
            ki = buf1;
            lk = count;
        }
        else
        {
            buf2 = /* array of byte */ new byte[count];
            SBUtils.sbMove(Buffer, offset, buf2, 0, count);
            
            // first pass only reports the size of the decoded data
            byte[][] outBuf = new byte[][] { buf1 };
            int[] outLen = new int[] { 0 };
            String[] outHeader = new String[] { s };
            SBPEM.decode(buf2, outBuf, FPassphrase, outLen, outHeader);
	    buf1 = outBuf[0];
	    len = outLen[0];
	    s = outHeader[0];
            // The decode target is resized to the reported length before the second pass writes
            // into it.
            buf1 = (byte[]) system.fpc_setlength_dynarr_generic(buf1, new byte[len], false, true);
            
            /* array of byte */ byte[][] decBuf = new byte[][] { buf1 };
            int[] decLen = new int[] { len };
            String[] decHeader = new String[] { s };
            // pos is the decoder's result code; 0 means the decoded key bytes are in buf1[0, len).
            pos = SBPEM.decode(buf2, decBuf, FPassphrase, decLen, decHeader);
            buf1 = decBuf[0];
            len = decLen[0];
            s = decHeader[0];
            ki = buf1;
            lk = len;
            outBuf[0] = buf2;
            
            // The copy of the PEM text is released before the result code is checked, so it is
            // dropped on the error paths too.
            SBUtils.releaseArray(outBuf);
            buf2 = outBuf[0];
            // A nonzero code of exactly 7426 is reported as a wrong passphrase; every other
            // nonzero code, above or below it, becomes an invalid PEM error, and nothing is
            // imported.
            if (pos != 0)
            {
                if (pos >= 7426)
                    if (pos == 7426)
                        throw new EElPublicKeyCryptoError("Invalid passphrase");
                throw new EElPublicKeyCryptoError("Invalid PEM data");
            }
        }
        
        // Raw input reaches the provider exactly as given, PEM input only after decoding.
        FCryptoKey.importSecret(ki, 0, lk, null);
    }

    /**
     * Non-PEM input sets Y alone and leaves P, Q, G and X as they were; PEM input replaces P, Q, G
     * and Y and empties X through importPublicKey.
     */
    @Override
    public void loadPublic(/* ref array of byte */ byte[] Buffer, int offset, int count)
    {
        byte[] tmp1 = new byte[0];
        byte[] tmp2 = new byte[0];
        byte[] p = new byte[0];
        byte[] q = new byte[0];
        byte[] g = new byte[0];
        byte[] y = new byte[0];
        String s = "";
        TElASN1ConstrainedTag root = null;
        TElASN1ConstrainedTag tag1 = null;
        TElASN1ConstrainedTag tag2 = null;
        TElASN1ConstrainedTag paramTag = null;
        int ret = 0;
	int len = 0;

        FKeyFormat = TSBDSAKeyFormat.dsaFIPS;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;
        if (!isPEM(Buffer, offset, count))
        {
            // bare INTEGER holding the public value Y

            try {
                root = TElASN1ConstrainedTag.createInstance();
                tmp1 = /* array of byte */ new byte[count];
                SBUtils.sbMove(Buffer, offset, tmp1, 0, count);

                // The whole slice must parse as ASN.1 and the top level must hold exactly one item
                // with tag 0x02 (INTEGER); a second top-level item is rejected too.
                if (!root.loadFromBuffer(tmp1))
                	throw new EElPublicKeyCryptoError("Invalid public key");
                
                if (!(root.getCount() == 1 && root.getField(0).checkType((byte) 0x02, false)))
                	throw new EElPublicKeyCryptoError("Invalid public key");

                // Y is stored as the INTEGER's content bytes; the finally block frees the tree and
                // the copy on success and failure alike.
                FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), ((TElASN1SimpleTag) root.getField(0)).getContent());
            } finally {
                SBUtils.freeAndNil(new Object[] { root });
                SBUtils.releaseArray(new byte[][] { tmp1 });
            }
        }
        else
        {

        // SubjectPublicKeyInfo structure with PEM encoding
            try {
                len = count;
                /* array of byte */ tmp1 = /* array of byte */ new byte[count];
                tmp2 = SBStrUtils.sbCopy(Buffer, offset, count);
                byte[][] decBuf = new byte[][] { tmp1 };
                int[] decLen = new int[] { len };
                String[] decHeader = new String[] { s };
                // The decoder gets an empty passphrase, since FPassphrase is not used for public
                // keys; a nonzero result code is carried inside the exception.
                ret = SBPEM.decode(tmp2, decBuf, "", decLen, decHeader);
                tmp1 = decBuf[0];
                len = decLen[0];
                s = decHeader[0];
                if (ret != 0)
                	throw new EElPublicKeyCryptoError(ret, "Invalid public key");
                /* array of byte */ tmp1 = (byte[]) system.fpc_setlength_dynarr_generic(tmp1, new byte[len], false, true);
                // tmp1 has just been trimmed to len, so the parser below sees only the decoded
                // bytes and no leftover space.
                root = TElASN1ConstrainedTag.createInstance();
                if (!root.loadFromBuffer(tmp1))
                	throw new EElPublicKeyCryptoError("Invalid public key");
                // Expected shape is SEQUENCE { SEQUENCE algorithm, BIT STRING key }; 0x30 is
                // SEQUENCE, 0x03 BIT STRING, 0x06 OBJECT IDENTIFIER and 0x02 INTEGER, and each
                // check throws the same error at the first mismatch.
                if (!(root.getCount() == 1 && root.getField(0).checkType((byte) 0x30, true)))
                        throw new EElPublicKeyCryptoError("Invalid public key");

                tag1 = (TElASN1ConstrainedTag) root.getField(0);
                if (!(tag1.getCount() == 2)) 
                	throw new EElPublicKeyCryptoError("Invalid public key");

                if (!(tag1.getField(0).checkType((byte) 0x30, true)))
                	throw new EElPublicKeyCryptoError("Invalid public key");

                if (!(tag1.getField(1).checkType((byte) 0x03, false))) 
                	throw new EElPublicKeyCryptoError("Invalid public key");

                paramTag = (TElASN1ConstrainedTag) tag1.getField(0);
                tag2 = paramTag;
                if (!(tag2.getCount() == 2)) 
                	throw new EElPublicKeyCryptoError("Invalid public key");

                if (!(tag2.getField(0).checkType((byte) 0x06, false))) 
                	throw new EElPublicKeyCryptoError("Invalid public key");

                if (!(tag2.getField(1).checkType((byte) 0x30, true))) 
                	throw new EElPublicKeyCryptoError("Invalid public key");

                // Only the DSA algorithm OID is accepted; its parameters must then be a SEQUENCE
                // of exactly three INTEGERs, read in the order P, Q, G.
                if (!(SBUtils.compareContent(((TElASN1SimpleTag) tag2.getField(0)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_DSA)))) 
                	throw new EElPublicKeyCryptoError("Invalid public key");

                paramTag = (TElASN1ConstrainedTag) tag2.getField(1);
                tag2 = paramTag;
                if (!(tag2.getCount() == 3)) 
                	throw new EElPublicKeyCryptoError("Invalid public key");

                if (!(tag2.getField(0).checkType((byte) 0x02, false))) 
                	throw new EElPublicKeyCryptoError("Invalid public key");

                if (!(tag2.getField(1).checkType((byte) 0x02, false))) 
                	throw new EElPublicKeyCryptoError("Invalid public key");

                if (!(tag2.getField(2).checkType((byte) 0x02, false))) 
                	throw new EElPublicKeyCryptoError("Invalid public key");

                p = ((TElASN1SimpleTag) tag2.getField(0)).getContent();
                q = ((TElASN1SimpleTag) tag2.getField(1)).getContent();
                g = ((TElASN1SimpleTag) tag2.getField(2)).getContent();

                // Y comes from the BIT STRING, the second child of the outer SEQUENCE; an empty
                // BIT STRING is rejected.
                y = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) root.getField(0)).getField(1)).getContent();
                if ((y != null ? y.length : 0) > 0)
                {
                    // skip the unused-bits byte of the BIT STRING and read the INTEGER inside
                    y = SBUtils.cloneArray(y, 1,(y != null ? y.length : 0) - 1);
                    
                    int[] bInd = new int[] { 0 };
                    y = SBASN1Tree.asn1ReadSimpleValue(y, bInd);
                }
                else
                    throw new EElPublicKeyCryptoError("Invalid public key");

                importPublicKey(p, 0, p != null ? p.length : 0, q, 0, q != null ? q.length : 0, g, 0, g != null ? g.length : 0, y, 0, y != null ? y.length : 0);
            } finally {
                // All temporaries and the tree are released on both the success and the error
                // paths.
                SBUtils.releaseArrays(new byte[][] { tmp1 }, new byte[][] { p }, new byte[][] { q }, new byte[][] { g }, new byte[][] { y });
                SBUtils.releaseArray(new byte[][] { tmp2 });
                SBUtils.releaseString(new String[] { s });
                SBUtils.freeAndNil(new Object[] { root });
            }
        }
    }

    /**
     * Writes only Y as a DER INTEGER, the same form the non-PEM branch of loadPublic reads back;
     * P, Q and G are not included.
     */
    @Override
    public void savePublic(/* ref array of byte */ byte[] Buffer, int offset, TSBInteger count)
    {
        byte[] tmp = new byte[0];
        byte[] tmpBuffer = new byte[0];
        TElASN1SimpleTag tagY = null;
	int tmpSize = 0;

        tagY = TElASN1SimpleTag.createInstance();
        try {
            tagY.setTagId((byte) 0x02);
            // Y is unsigned: a 00 goes before a high top byte so the INTEGER stays positive
            SBAlgorithmIdentifier.writeASN1TagData(tagY, FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), null));
	    tmpSize = 0;
            
            // first pass only reports the encoded size
	    byte[][] tmpBufferRef = new byte[][] { tmpBuffer };
            int[] sizeRef = new int[] { tmpSize };
            tagY.saveToBuffer(tmpBufferRef, sizeRef);
	    tmpBuffer = tmpBufferRef[0];
	    tmpSize = sizeRef[0];
            
            // A zero count or an empty Buffer is a size query: count receives the encoded size and
            // nothing is written. Example: a 128-byte Y whose top bit is set gets a 00 prefix,
            // giving 129 content bytes, tag 02 and length bytes 81 81, so count becomes 132.
            if (TSBInteger.equal(count, 0) || (Buffer != null ? Buffer.length : 0) == 0)
                TSBInteger.assign(tmpSize).fpcDeepCopy(count);
            else
            {
                if (!(TSBInteger.lower_or_equal(TSBInteger.assign(tmpSize), count))) 
                	throw new EElPublicKeyCryptoError("Output buffer is too small");

                // At offset 0 the tag is written straight into Buffer; otherwise it is encoded
                // into a temporary array, copied to Buffer at offset, and count is set to the
                // encoded size.
                if (offset == 0)
                    tagY.saveToBuffer(Buffer, 0, count);
                else
                {
                    tmpBufferRef = new byte[][] { (byte[]) system.fpc_setlength_dynarr_generic(tmpBuffer, new byte[tmpSize], false, true) };
                    sizeRef = new int[] { tmpSize };
                    tagY.saveToBuffer(tmpBufferRef, sizeRef);
		    tmpSize = sizeRef[0];
                    tmp = tmpBufferRef[0];
                    if (TSBInteger.lower_or_equal(TSBInteger.assign(tmpSize), count))
                        SBUtils.sbMove(tmp, 0, Buffer, offset, tmpSize);
                    tmpBufferRef[0] = tmp;
                    
                    SBUtils.releaseArray(tmpBufferRef);
                    tmp = tmpBufferRef[0];
                    TSBInteger.assign(tmpSize).fpcDeepCopy(count);
                }
            }

        } finally {
            SBUtils.freeAndNil(new Object[] { tagY });
        }
    }

    /**
     * Builds the private key bytes according to FStoreFormat, then returns them raw or PEM-wrapped
     * depending on getPEMEncode, using the zero-count size query.
     */
    @Override
    public void saveSecret(byte[] Buffer, int offset, TSBInteger count)
    {
        byte[] tmp = new byte[0];
        /* array of */ byte[][] parts = new byte[0][];
        byte[] pki = new byte[0];
        int len = 0;

        /* array of byte */ byte[] ko = null;
        int lk = 0;

        // Store format ordinal 1 with a secret key present builds PKCS#8 data. If neither this
        // branch nor the ordinal 0 branch applies, pki stays the empty array from above and the
        // result is zero bytes.
        if (FStoreFormat.fpcOrdinal() == 1 && getSecretKey())
        {
            TElPKCS8PrivateKey pki8 = new TElPKCS8PrivateKey();
            pki8.setUseNewFeatures(true);
            pki8.setSymmetricAlgorithm(28675);
            
            /* array of byte */ byte[][] partsInit = new byte[3][];
            parts = (byte[][]) system.fpc_setlength_dynarr_generic(parts, partsInit, false, true);
            parts[0] = SBASN1.writeInteger(getP(), (byte) 0x02);
            parts[1] = SBASN1.writeInteger(getQ(), (byte) 0x02);
            parts[2] = SBASN1.writeInteger(getG(), (byte) 0x02);
            byte[] val1 = SBASN1.writeArraySequence(parts);
            // The algorithm is the DSA OID, its parameters the SEQUENCE of INTEGER P, Q and G
            // built above, and the key material the INTEGER X.
            pki8.setKeyAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_DSA));
            pki8.setKeyAlgorithmParams(val1);
            pki8.setKeyMaterial(SBASN1.writeInteger(getX(), (byte) 0x02));
            
            // first pass only reports the required size
            int[] bInd = new int[] { 0 };

            pki8.saveToBuffer(pki, 0, bInd, FPassphrase, false);
            int size = bInd[0];
            
            // The buffer is sized to the reported size and filled by the second pass, then trimmed
            // to the length actually written; FPassphrase goes to both passes.
            byte[] outBuf = (byte[]) system.fpc_setlength_dynarr_generic(pki, new byte[size], false, true);
            int[] val2 = new int[] { size };
            pki8.saveToBuffer(outBuf, 0, val2, FPassphrase, false);
            len = val2[0];
            pki = (byte[]) system.fpc_setlength_dynarr_generic(outBuf, new byte[len],  false, true);
        }

        // Ordinal 0 takes the provider's own export of the secret key, in two passes: the first
        // fills len with the needed size, the second writes into an array of that size, which is
        // then trimmed to the written length.
        if (FStoreFormat.fpcOrdinal() == 0)
        {
            // first pass only reports the required size
            /* array of byte */ byte[][] sizeBuf = new byte[][] { tmp };
            int[] bInd1 = new int[] { len };
	    FCryptoKey.exportSecret(sizeBuf, 0, bInd1, null);
	    len = bInd1[0];
	    tmp = sizeBuf[0];
            
	    byte[][] keyBuf = new byte[][] { (byte[]) system.fpc_setlength_dynarr_generic(pki, new byte[len], false, true) };
            int[] bInd2 = new int[] { len };
            FCryptoKey.exportSecret(keyBuf, 0, bInd2, null);
	    len = bInd2[0];
	    pki = (byte[]) system.fpc_setlength_dynarr_generic(keyBuf[0], new byte[len],  false, true);
        }

        // Without PEM, a nonzero count must be at least the key length; count is then set to the
        // exact length and that many bytes go to Buffer at offset. Example: 300 key bytes with
        // count 512 gives count 300, while count 200 raises an error.
        if (!getPEMEncode())
        {
            if (!TSBInteger.equal(count, 0))
            {
                if (TSBInteger.lower(count, (pki != null ? pki.length : 0)))
                    throw new EElPublicKeyCryptoError("Output buffer is too small");

                TSBInteger.assign((pki != null ? pki.length : 0)).fpcDeepCopy(count);
                SBUtils.sbMove(pki, 0, Buffer, offset, TSBInteger.assign(count));
            }
            else
                TSBInteger.assign((pki != null ? pki.length : 0)).fpcDeepCopy(count);
        }
        else
        {
            // PEM output is encrypted only when a non-empty passphrase is set.
            boolean encrypt = (FPassphrase == null ? 0 : FPassphrase.length()) > 0;

            // first pass only reports the encoded size
            /* array of byte */ byte[][] bi0 = new byte[][] { tmp };
            int[] bi1 = new int[] { lk };
            SBPEM.encode(pki, bi0, bi1, "DSA PRIVATE KEY", encrypt, FPassphrase);
            ko = bi0[0];
            lk = bi1[0];

            // If the encoded size exceeds count, a zero count receives the size and any other
            // count raises an error; otherwise the block is encoded into a count-sized array and
            // count becomes the written length before the copy to Buffer.
            if (!TSBInteger.lower_or_equal(TSBInteger.assign(lk), count))
            {
                if (!TSBInteger.equal(count, 0))
                    throw new EElPublicKeyCryptoError("Output buffer is too small");
                TSBInteger.assign(lk).fpcDeepCopy(count);
            }
            else
            {
                ko = (byte[]) system.fpc_setlength_dynarr_generic(ko, new byte[TSBInteger.assign(count)], false, true);
                bi0 = new byte[][] { ko };
                bi1 = new int[] { count.value };
                boolean encoded = SBPEM.encode(pki, bi0, bi1, "DSA PRIVATE KEY", encrypt, FPassphrase);
                ko = bi0[0];
                count.value = bi1[0];
                if (!encoded)
                    throw new EElPublicKeyCryptoError("PEM write error");
                SBUtils.sbMove(ko, 0, Buffer, offset, TSBInteger.assign(count));
                bi0[0] = ko;
                SBUtils.releaseArray(bi0);
                ko = bi0[0];
            }
        }

        SBUtils.releaseArray(new byte[][] { pki });
    }

    /**
     * Sets P, Q, G and Y from copies of the given slices and clears X to an empty array, so
     * afterwards the key holds public values only.
     */
    public final void importPublicKey(byte[] p, int pOffset, int pLen, byte[] q, int qOffset, int qLen, byte[] g, int gOffset, int gLen, byte[] y, int yOffset, int yLen)
    {
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), SBUtils.cloneArray(p, pOffset, pLen));
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), SBUtils.cloneArray(q, qOffset, qLen));
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), SBUtils.cloneArray(g, gOffset, gLen));
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), SBUtils.cloneArray(y, yOffset, yLen));
        FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), SBUtils.emptyArray());
    }

    /**
     * Copies P, Q, G and Y into the caller's arrays at the given offsets, using the one-element
     * int arrays as in/out lengths.
     */
    public final void exportPublicKey(/* ref array of byte */ byte[][] p, int pOffset, /* ref */ int[] pLen, /* ref array of byte */ byte[][] q, int qOffset, /* ref */ int[] qLen, /* ref array of byte */ byte[][] g, int gOffset, /* ref */ int[] gLen, /* ref array of byte */ byte[][] y, int yOffset, /* ref */ int[] yLen)
    {
        byte[] pTmp = new byte[0];
        byte[] qTmp = new byte[0];
        byte[] gTmp = new byte[0];
        byte[] yTmp = new byte[0];

        pTmp = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
        qTmp = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
        gTmp = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
        yTmp = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), null);

        // a zero length only asks for the required sizes
        if (pLen[0] == 0)
        {
            pLen[0] = (pTmp != null ? pTmp.length : 0);
            qLen[0] = (qTmp != null ? qTmp.length : 0);
            gLen[0] = (gTmp != null ? gTmp.length : 0);
            yLen[0] = (yTmp != null ? yTmp.length : 0);
            return;
        }

        // Only pLen decides the size query; once it is nonzero every length must be at least its
        // value's size, or nothing is copied. Each length then becomes the actual size: a 128-byte
        // P written into a 256-byte slot leaves pLen at 128.
        if (pLen[0] < (pTmp != null ? pTmp.length : 0) || qLen[0] < (qTmp != null ? qTmp.length : 0) || gLen[0] < (gTmp != null ? gTmp.length : 0) || yLen[0] < (yTmp != null ? yTmp.length : 0))
            throw new EElPublicKeyCryptoError("Output buffer is too small");

        pLen[0] = (pTmp != null ? pTmp.length : 0);
        qLen[0] = (qTmp != null ? qTmp.length : 0);
        gLen[0] = (gTmp != null ? gTmp.length : 0);
        yLen[0] = (yTmp != null ? yTmp.length : 0);

        SBUtils.sbMove(pTmp, 0, p[0], pOffset, pLen[0]);
        SBUtils.sbMove(qTmp, 0, q[0], qOffset, qLen[0]);
        SBUtils.sbMove(gTmp, 0, g[0], gOffset, gLen[0]);
        SBUtils.sbMove(yTmp, 0, y[0], yOffset, yLen[0]);
        SBUtils.releaseArrays(new byte[][] { pTmp }, new byte[][] { qTmp }, new byte[][] { gTmp }, new byte[][] { yTmp });
    }

    /**
     * Encodes the five values with SBDSA.encodePrivateKey into a scratch array of count[0] bytes
     * and, on success, copies count[0] bytes into Buffer[0] at offset. count[0] is updated from
     * the encoder whether or not it succeeds, and on failure false is returned with Buffer
     * untouched.
     */
    public final boolean encodePrivateKey(byte[] p, int pOffset, int pLen, byte[] q, int qOffset, int qLen, byte[] g, int gOffset, int gLen, byte[] y, int yOffset, int yLen, byte[] x, int xOffset, int xLen, /* ref array of byte */ byte[][] Buffer, int offset, /* ref */ int[] count)
    {
        byte[] p1 = new byte[0];
        byte[] q1 = new byte[0];
        byte[] g1 = new byte[0];
        byte[] y1 = new byte[0];
        byte[] x1 = new byte[0];
        byte[] tmpBuf = new byte[0];
        int retPos = 0;

        p1 = SBStrUtils.copy(p, pOffset, pLen);
        q1 = SBStrUtils.copy(q, qOffset, qLen);
        g1 = SBStrUtils.copy(g, gOffset, gLen);
        y1 = SBStrUtils.copy(y, yOffset, yLen);
        x1 = SBStrUtils.copy(x, xOffset, xLen);
        
	tmpBuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpBuf, new byte[count[0]], false, true);
        
	/* array of byte */ byte[][] bi0 = new byte[][] { tmpBuf };
        int[] bi1 = new int[] { count[0] };
        boolean res = SBDSA.encodePrivateKey(p1, q1, g1, y1, x1, bi0, bi1);
	tmpBuf = bi0[0];
	count[0] = bi1[0];
	
        if (!res)
            retPos = 0;
        else
        {
            SBUtils.sbMove(tmpBuf, 0, Buffer[0], offset, count[0]);
            retPos = 1;
        }
        
        // The copies of the five inputs are released on both outcomes.
        SBUtils.releaseArrays(new byte[][] { p1 }, new byte[][] { q1 }, new byte[][] { g1 }, new byte[][] { y1 }, new byte[][] { x1 }, true);

        return retPos != 0;
    }

    /**
     * Decodes a private key blob into P, Q, G, Y and X. Each scratch array starts with the
     * caller's capacity for that value, every length is replaced by the decoder's result even on
     * failure, and the caller's arrays are written only when decoding succeeds.
     */
    public final boolean decodePrivateKey(byte[] Buffer, int offset, int count, /* ref array of byte */ byte[][] p, int pOffset, /* ref */ int[] pLen, /* ref array of byte */ byte[][] q, int qOffset, /* ref */ int[] qLen, /* ref array of byte */ byte[][] g, int gOffset, /* ref */ int[] gLen, /* ref array of byte */ byte[][] y, int yOffset, /* ref */ int[] yLen, /* ref array of byte */ byte[][] x, int xOffset, /* ref */ int[] xLen)
    {
        byte[] p1 = new byte[0];
        byte[] q1 = new byte[0];
        byte[] g1 = new byte[0];
        byte[] y1 = new byte[0];
        byte[] x1 = new byte[0];
        byte[] tmpBuf = new byte[0];
        int retPos = 0;

        tmpBuf = SBStrUtils.copy(Buffer, offset, count);
        p1 = /* array of byte */ new byte[pLen[0]];
        q1 = /* array of byte */ new byte[qLen[0]];
        g1 = /* array of byte */ new byte[gLen[0]];
        y1 = /* array of byte */ new byte[yLen[0]];
        x1 = /* array of byte */ new byte[xLen[0]];

        /* array of byte */ byte[][] pBuf = new byte[][] { p1 };
        int[] pSize = new int[] { pLen[0] };
        
	byte[][] qBuf = new byte[][] { q1 };
        int[] qSize = new int[] { qLen[0] };
        
	byte[][] gBuf = new byte[][] { g1 };
        int[] gSize = new int[] { gLen[0] };
        
	byte[][] yBuf = new byte[][] { y1 };
        int[] ySize = new int[] { yLen[0] };
        
	byte[][] xBuf = new byte[][] { x1 };
        int[] xSize = new int[] { xLen[0] };
        
	boolean res = SBDSA.decodePrivateKey(tmpBuf, 
                    /*var*/ pBuf, pSize,
                    /*var*/ qBuf, qSize,
                    /*var*/ gBuf, gSize,
                    /*var*/ yBuf, ySize,
                    /*var*/ xBuf, xSize);
        p1 = pBuf[0];
        pLen[0] = pSize[0];
        q1 = qBuf[0];
        qLen[0] = qSize[0];
        g1 = gBuf[0];
        gLen[0] = gSize[0];
        y1 = yBuf[0];
        yLen[0] = ySize[0];
        x1 = xBuf[0];
        xLen[0] = xSize[0];
        
        if (!res)
            retPos = 0;
        else
        {
            // Each value lands in the caller's array at its own offset, with exactly the length
            // the decoder reported.
            SBUtils.sbMove(p1, 0, p[0], pOffset, pLen[0]);
            SBUtils.sbMove(q1, 0, q[0], qOffset, qLen[0]);
            SBUtils.sbMove(g1, 0, g[0], gOffset, gLen[0]);
            SBUtils.sbMove(y1, 0, y[0], yOffset, yLen[0]);
            SBUtils.sbMove(x1, 0, x[0], xOffset, xLen[0]);
            retPos = 1;
        }
        
        SBUtils.releaseArrays(new byte[][] { p1 }, new byte[][] { q1 }, new byte[][] { g1 }, new byte[][] { y1 }, new byte[][] { x1 }, true);

        return retPos != 0;
    }

    /**
     * Clears the key, then reads P, Q, G, Y and X from a DSAKeyValue element.
     */
    @Override
    public void loadFromXML(String Value)
    {
        byte[][] values = new byte[0][];
        int len = 0;

        clear();

        values = SBPublicKeyCrypto.parseXmlString(Value, "DSAKeyValue", new String[] {
            "P", "Q", "G", "Y", "X" });
        
	// Exactly five values must come back with P, Q, G and Y non-empty; X may be empty and decides
	// between a private and a public import.
	if ((values != null ? values.length : 0) != 5 || (values[0] != null ? values[0].length : 0) == 0 || (values[1] != null ? values[1].length : 0) == 0 || (values[2] != null ? values[2].length : 0) == 0 || (values[3] != null ? values[3].length : 0) == 0)
            throw new EElPublicKeyCryptoError("Invalid XML string");

        // With X present, the values are packed by SBDSA.encodePrivateKey in two passes and
        // imported as a secret key; a failure on the second pass becomes an invalid secret key
        // error.
        if ((values[4] != null ? values[4].length : 0) > 0)
        {
            // first pass only reports the encoded size
            /* array of byte */ byte[][] keyBuf = new byte[][] { new byte[0] };
	    int[] bInd = new int[] { len };
            SBDSA.encodePrivateKey(values[0], values[1], values[2], values[3], values[4], keyBuf, bInd);
	    len = bInd[0];
            keyBuf[0] = (byte[]) system.fpc_setlength_dynarr_generic(keyBuf[0], new byte[len], false, true);
            bInd = new int[] { len };
            boolean encoded = SBDSA.encodePrivateKey(values[0], values[1], values[2], values[3], values[4], keyBuf, bInd);
            len = bInd[0];
            if (!encoded)
                throw new EElPublicKeyCryptoError("Invalid secret key");
            
            FCryptoKey.importSecret(keyBuf[0], 0, len, null);
            
            SBUtils.releaseArray(keyBuf);
        }
        else
            importPublicKey(values[0], 0, (values[0] != null ? values[0].length : 0), values[1], 0, (values[1] != null ? values[1].length : 0), values[2], 0, (values[2] != null ? values[2].length : 0), values[3], 0, (values[3] != null ? values[3].length : 0));
    }

    /**
     * Writes Base64 values inside a DSAKeyValue element: X is included only when secret is true
     * and a secret key is present; otherwise the public form is written if a public key exists,
     * and an empty string is returned when neither holds.
     */
    @Override
    public String saveToXML(boolean secret)
    {
        String result = "";

        if (secret && getSecretKey())
        {
            result = SBStrUtils.format("<DSAKeyValue><P>%s</P><Q>%s</Q><G>%s</G><Y>%s</Y><X>%s</X></DSAKeyValue>", new Object[] {
                SBPublicKeyCrypto.convertToBase64String(getP()),
                SBPublicKeyCrypto.convertToBase64String(getQ()),
                SBPublicKeyCrypto.convertToBase64String(getG()),
                SBPublicKeyCrypto.convertToBase64String(getY()),
                SBPublicKeyCrypto.convertToBase64String(getX()) });
        }
        else
        {
            if (getPublicKey())
                result = SBStrUtils.format("<DSAKeyValue><P>%s</P><Q>%s</Q><G>%s</G><Y>%s</Y></DSAKeyValue>", new Object[] {
                    SBPublicKeyCrypto.convertToBase64String(getP()),
                    SBPublicKeyCrypto.convertToBase64String(getQ()),
                    SBPublicKeyCrypto.convertToBase64String(getG()),
                    SBPublicKeyCrypto.convertToBase64String(getY()) });
        }

        return result;
    }

    /**
     * Builds a fresh instance on the same provider and lets assign replace its new key with a
     * clone of this one, so the copy also takes over FProviderManager.
     */
    @Override
    public Object clone()
    {
        TElDSAKeyMaterial result = null;
        TElKeyMaterial keyMaterial = null;
        keyMaterial = new TElDSAKeyMaterial(FProvider);
        keyMaterial.assign(this);
        result = (TElDSAKeyMaterial) (keyMaterial);
        return result;
    }

    /**
     * Both sides must be DSA material with the same public flag. When both hold secrets and
     * keysOnly is false, the provider's key comparison decides; otherwise P, Q, G and Y are
     * compared byte by byte.
     */
    @Override
    public boolean equals(TElKeyMaterial KeyMaterial, boolean keysOnly)
    {
        byte[] p1 = new byte[0];
        byte[] p2 = new byte[0];
        boolean result = false;
        int len = 0;

        result = false;
        
	if (!((KeyMaterial instanceof TElDSAKeyMaterial) && (KeyMaterial.getCryptoKey().getIsPublic() == getCryptoKey().getIsPublic())))
            return result;

        if (getCryptoKey().getIsSecret() && KeyMaterial.getCryptoKey().getIsSecret() && !keysOnly)
            result = getCryptoKey().equals(KeyMaterial.getCryptoKey(), false, null);
        else
        {

            result = true;
            p1 = ((TElDSAKeyMaterial) KeyMaterial).getP();
            p2 = getP();
            // Once a value differs, result stays false and the later comparisons are skipped,
            // though each getter is still called. Example: equal P but a 20-byte and a 32-byte Q
            // gives false at Q, and G and Y are never compared.
            if (result)
            {
                len = (p2 != null ? p2.length : 0);
                result = (p1 != null ? p1.length : 0) == len && SBUtils.compareMem(p2, 0, p1, 0, p2 != null ? p2.length : 0);
            }

            p1 = ((TElDSAKeyMaterial) KeyMaterial).getQ();
            p2 = getQ();
            if (result)
            {
                len = (p2 != null ? p2.length : 0);
                result = (p1 != null ? p1.length : 0) == len && SBUtils.compareMem(p2, 0, p1, 0, p2 != null ? p2.length : 0);
            }

            p1 = ((TElDSAKeyMaterial) KeyMaterial).getG();
            p2 = getG();
            if (result)
            {
                len = (p2 != null ? p2.length : 0);
                result = (p1 != null ? p1.length : 0) == len && SBUtils.compareMem(p2, 0, p1, 0, p2 != null ? p2.length : 0);
            }

            p1 = ((TElDSAKeyMaterial) KeyMaterial).getY();
            p2 = getY();
            if (result)
            {
                len = (p2 != null ? p2.length : 0);
                result = (p1 != null ? p1.length : 0) == len && SBUtils.compareMem(p2, 0, p1, 0, p2 != null ? p2.length : 0);
            }
        }

        return result;
    }

    /**
     * Material of any other type never matches; for DSA material the crypto keys decide, with null
     * as the extra argument.
     */
    @Override
    public boolean matches(TElKeyMaterial KeyMaterial)
    {
        boolean result = false;

        
	if (!(KeyMaterial instanceof TElDSAKeyMaterial))
            result = false;
        else
            result = getCryptoKey().matches(KeyMaterial.getCryptoKey(), null);

        return result;
    }

    /**
     * Delegates to the key; the passphrase and the format flags are kept.
     */
    @Override
    public void clearSecret()
    {
        FCryptoKey.clearSecret();
    }

    @Override
    public void clearPublic()
    {
        FCryptoKey.clearPublic();
    }

	public TSBDSAKeyFormat getKeyFormat() { TSBDSAKeyFormat r = TSBDSAKeyFormat.dsaFIPS; r = FKeyFormat; return  r; }

	public String getPassphrase() { String r = ""; r = FPassphrase; return  r; }

	public boolean getPEMEncode() { boolean r = false; r = FPEMEncode; return  r; }

	/**
	 * Target of the procedure variable built in create below; it ignores cls and constructs a
	 * TElDSAKeyMaterial with the given provider.
	 */
	public static TElDSAKeyMaterial create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider CryptoProvider) { return new TElDSAKeyMaterial(CryptoProvider); }

/**
 * Builds a procedure variable for the method of that name with the (Class,
 * TElCustomCryptoProvider) signature on cls, copies it into m and calls it; the result is cast, so
 * the target has to return a TElDSAKeyMaterial.
 */
public static TElDSAKeyMaterial create(Class cls, TElCustomCryptoProvider CryptoProvider) {
CreateWithProviderProc m;
m = new CreateWithProviderProc();
new CreateWithProviderProc(cls, "create__fpcvirtualclassmethod__",
  new Class[] { Class.class, TElCustomCryptoProvider.class }).fpcDeepCopy(m);
TElDSAKeyMaterial r = null;
r = m.invoke(CryptoProvider);
return r;
}

	public static TElDSAKeyMaterial create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider CryptoProvider) { return new TElDSAKeyMaterial(ProviderManager, CryptoProvider); }

/**
 * Same scheme as the provider-only create, with the (Class, provider manager, provider) signature.
 */
public static TElDSAKeyMaterial create(Class cls, TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider CryptoProvider) {
CreateWithManagerProc m;
m = new CreateWithManagerProc();
new CreateWithManagerProc(cls, "create__fpcvirtualclassmethod__",
  new Class[] { Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(m);
TElDSAKeyMaterial r = null;
r = m.invoke(ProviderManager, CryptoProvider);
return r;
}

	public static TElDSAKeyMaterial create__fpcvirtualclassmethod__(Class cls) { return new TElDSAKeyMaterial(); }

/**
 * Same scheme again for the parameterless constructor, resolved with a signature holding only
 * Class.
 */
public static TElDSAKeyMaterial create(Class cls) {
CreateDefaultProc m;
m = new CreateDefaultProc();
new CreateDefaultProc(cls, "create__fpcvirtualclassmethod__",
  new Class[] { Class.class }).fpcDeepCopy(m);
TElDSAKeyMaterial r = null;
r = m.invoke();
return r;
}

static {
    // Runs the typed-constant initialiser once when the class loads; the helper below has an empty
    // body.
    fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper() {}

    /**
     * Typed wrapper around a procedure variable: invoke packs the provider into an Object array
     * and casts the untyped result.
     */
    private final static class CreateWithProviderProc extends org.freepascal.rtl.FpcBaseProcVarType {
public CreateWithProviderProc(Object aClass, String aMethodName, Class<?>[] aParams) {
super(aClass, aMethodName, aParams);
}

public CreateWithProviderProc(TMethod aMethod) {
super(aMethod);
}

public CreateWithProviderProc() {
super();
}

public final TElDSAKeyMaterial invoke(TElCustomCryptoProvider CryptoProvider) {
TElDSAKeyMaterial result = null;
result = (TElDSAKeyMaterial) invokeObjectFunc(new Object[] { CryptoProvider});
return result;
}
}

/**
 * Same wrapper shape for the two-argument creation path with a provider manager.
 */
private final static class CreateWithManagerProc extends org.freepascal.rtl.FpcBaseProcVarType {
public CreateWithManagerProc(Object aClass, String aMethodName, Class<?>[] aParams) {
super(aClass, aMethodName, aParams);
}

public CreateWithManagerProc(TMethod aMethod) {
super(aMethod);
}

public CreateWithManagerProc() {
super();
}

public final TElDSAKeyMaterial invoke(TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider CryptoProvider) {
TElDSAKeyMaterial result = null;
result = (TElDSAKeyMaterial) invokeObjectFunc(new Object[] { ProviderManager, CryptoProvider});
return result;
}
}

/**
 * Same wrapper shape for the creation path that takes no arguments.
 */
private final static class CreateDefaultProc extends org.freepascal.rtl.FpcBaseProcVarType {
public CreateDefaultProc(Object aClass, String aMethodName, Class<?>[] aParams) {
super(aClass, aMethodName, aParams);
}

public CreateDefaultProc(TMethod aMethod) {
super(aMethod);
}

public CreateDefaultProc() {
super();
}

public final TElDSAKeyMaterial invoke() {
TElDSAKeyMaterial result = null;
result = (TElDSAKeyMaterial) invokeObjectFunc(new Object[] {});
return result;
}
}

}
