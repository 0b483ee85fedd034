/*
 * Wraps a Diffie-Hellman key held by a crypto provider and exposes its group values P and G, the
 * own values X and Y, a peer value and a group-parameter flag as byte arrays. Every value is read
 * and written as a key property on FCryptoKey, so this class keeps little state of its own beyond
 * FKeyFormat. Constructors obtain or accept that key and then call reset(). The load/save methods
 * move values between the key and algorithm identifiers, a DER INTEGER, XML text or the provider's
 * secret export. The static create overloads reach the constructors through procedural-variable
 * wrappers bound by method name.
 */
package obnorix.Base;

public class TElDHKeyMaterial extends obnorix.Base.TElPublicKeyMaterial
{
    /**
     * Reported by getKeyFormat; set to dhRaw by reset() and copied from the source in assign().
     */
    protected obnorix.Base.TSBDHKeyFormat FKeyFormat;
    /**
     * Puts both format fields back to their raw values; constructors call it after the key exists,
     * and internalGenerate calls it before generating.
     */
    protected final void reset()
    {
        
        
        this.FKeyFormat = obnorix.Base.TSBDHKeyFormat.dhRaw;
        this.FStoreFormat = obnorix.Base.TSBKeyStoreFormat.ksfRaw;
    }
    
    /**
     * Generates a new key pair of the given size on the current FCryptoKey, passing null and a
     * fresh TSBProgressFunc to generate().
     */
    protected void internalGenerate(int bits)
    {
        
        
        obnorix.Base.TSBProgressFunc pfunc = new obnorix.Base.TSBProgressFunc();
        // With no working thread the progress function stays empty; otherwise it is bound to the
        // thread's progressHandler, whose parameter types (long, long, TObject, TSBBoolean) must
        // match that method for the lookup by name.
        if (this.FWorkingThread == null)
        {
            (new TSBProgressFunc()).fpcDeepCopy(pfunc);
        }
        else
        {
            obnorix.Base.TElPublicKeyMaterialWorkingThread threadVal = (obnorix.Base.TElPublicKeyMaterialWorkingThread)this.FWorkingThread;
            Class _arg0[] = new Class[4];
            _arg0[0] = long.class;
            _arg0[1] = long.class;
            _arg0[2] = org.freepascal.rtl.TObject.class;
            _arg0[3] = obnorix.Base.TSBBoolean.class;
            (new TSBProgressFunc(threadVal, "progressHandler", _arg0)).fpcDeepCopy(pfunc);
        }
        // Resets the formats before generation so a freshly generated key always reports raw
        // formats.
        reset();
        this.FCryptoKey.generate(bits, null, new TSBProgressFunc()
        ,null);
    }
    
    /**
     * Returns true unconditionally; it does not inspect the key.
     */
    public boolean getValid()
    {
        boolean result;
        
        result = true;
        return result;
    }
    
    public int getBits()
    {
        int result;
        
        result = this.FCryptoKey.getBits();
        return result;
    }
    
    /**
     * Each getter asks the key for one named property and returns whatever it yields; the empty
     * array assigned first is replaced by that result.
     */
    public final byte[] getP()
    {
        byte[] result;
        result = new byte[0];
        result = this.FCryptoKey.getKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_P), null);
        return result;
    }
    
    public final byte[] getG()
    {
        byte[] result;
        result = new byte[0];
        result = this.FCryptoKey.getKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_G), null);
        return result;
    }
    
    /**
     * X is the private value, so it is available only when the key holds secret material.
     */
    public final byte[] getX()
    {
        byte[] result;
        result = new byte[0];
        result = this.FCryptoKey.getKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_X), null);
        return result;
    }
    
    public final byte[] getY()
    {
        byte[] result;
        result = new byte[0];
        result = this.FCryptoKey.getKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_Y), null);
        return result;
    }
    
    /**
     * The peer value is stored separately from Y; loadPublic and loadPeerY write it, while
     * savePublic and the XML output use Y instead.
     */
    public final byte[] getPeerY()
    {
        byte[] result;
        result = new byte[0];
        result = this.FCryptoKey.getKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_PEER_Y), null);
        return result;
    }
    
    
    /**
     * The setters hand the caller's array straight to setKeyProp without copying it here.
     */
    public final void setP(byte[] value)
    {
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_P), value);
    }
    
    public final void setG(byte[] value)
    {
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_G), value);
    }
    
    public final void setX(byte[] value)
    {
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_X), value);
    }
    
    public final void setY(byte[] value)
    {
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_Y), value);
    }
    
    public final void setPeerY(byte[] value)
    {
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_PEER_Y), value);
    }
    
    /**
     * The flag is kept on the key as a byte buffer and converted with getBoolFromBuffer, with
     * false as its second argument.
     */
    public final boolean getPreserveGroupParameters()
    {
        boolean result;
        
        result = obnorix.Base.SBCryptoProvUtils.getBoolFromBuffer(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_PRESERVE_GROUP_PARAMS), null), 
        false);
        return result;
    }
    
    public final void setPreserveGroupParameters(boolean value)
    {
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_PRESERVE_GROUP_PARAMS), obnorix.Base.SBCryptoProvUtils.getBufferFromBool(value));
    }
    
    
    /**
     * Creates a fresh provider key of type 29703 and then resets the formats; FProvider must
     * already be set by the base constructor.
     */
    public TElDHKeyMaterial(obnorix.Base.TElCustomCryptoProvider provider_)
    {
        super(provider_);
        this.FCryptoKey = this.FProvider.createKey(29703, 0, null);
        reset();
    }
    
    public TElDHKeyMaterial(obnorix.Base.TElCustomCryptoProviderManager providerManager_, obnorix.Base.TElCustomCryptoProvider provider_)
    {
        super(providerManager_, provider_);
        this.FCryptoKey = this.FProvider.createKey(29703, 0, null);
        reset();
    }
    
    /**
     * Adopts an existing key instead of creating one; a null provider falls back to the key's own
     * provider. reset() runs first, and it touches only the format fields, not the key.
     */
    public TElDHKeyMaterial(obnorix.Base.TElCustomCryptoKey cryptoKey, obnorix.Base.TElCustomCryptoProvider provider)
    {
        
        
        reset();
        if (provider == null)
        provider = cryptoKey.getCryptoProvider();
        this.FCryptoKey = cryptoKey;
        this.FProvider = provider;
    }
    
    /**
     * FProvider must be non-null after super(null) returns, or createKey below throws a
     * NullPointerException.
     */
    public TElDHKeyMaterial()
    {
        super(null);
        this.FCryptoKey = this.FProvider.createKey(29703, 0, null);
        reset();
    }
    
    public void Destroy()
    {
        super.Destroy();
    }
    
    /**
     * Accepts only a DH algorithm identifier and copies its P and G into the key; X, Y and the
     * peer value are left as they were.
     */
    public void loadParameters(obnorix.Base.TElAlgorithmIdentifier parameters)
    {
        if (!(parameters instanceof obnorix.Base.TElDHAlgorithmIdentifier))
        throw new obnorix.Base.EElPublicKeyCryptoError("Invalid key parameters");
        setP(((obnorix.Base.TElDHAlgorithmIdentifier)parameters).getP());
        setG(((obnorix.Base.TElDHAlgorithmIdentifier)parameters).getG());
    }
    
    /**
     * Writes P and G into a DH algorithm identifier and also sets its Q field; any other
     * identifier type raises EElPublicKeyCryptoError.
     */
    public void saveParameters(obnorix.Base.TElAlgorithmIdentifier parameters)
    {
        
        
        byte tmp[];
        tmp = new byte[0];
        if (!(parameters instanceof obnorix.Base.TElDHAlgorithmIdentifier))
        throw new obnorix.Base.EElPublicKeyCryptoError("Invalid key parameters");
        ((obnorix.Base.TElDHAlgorithmIdentifier)parameters).setP(getP());
        ((obnorix.Base.TElDHAlgorithmIdentifier)parameters).setG(getG());
        // Grows tmp to one byte so that Q is written as the single byte 2.
        tmp = (byte[])(org.freepascal.rtl.system.fpc_setlength_dynarr_generic(tmp, new byte[1], false, true));
        tmp[0] = 2;
        ((obnorix.Base.TElDHAlgorithmIdentifier)parameters).setQ(tmp);
    }
    
    /**
     * Copies each slice with cloneArray, so the key keeps its own copies of P, G and the peer
     * value. For example, offset 4 and length 128 store bytes 4 through 131 of that array.
     */
    public final void loadPublic(byte p[], int pOffset, int pLength, byte g[], int gOffset, int gLength, byte peerY[],
        int peerYOffset, int peerYLength)
    {
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_P), obnorix.Base.SBUtils.cloneArray(p, 
        pOffset, pLength));
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_G), obnorix.Base.SBUtils.cloneArray(g, 
        gOffset, gLength));
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_PEER_Y), obnorix.Base.SBUtils.cloneArray(
        peerY, peerYOffset, peerYLength));
    }
    
    public final void loadPeerY(byte peerY[], int peerYOffset, int peerYLength)
    {
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_PEER_Y), obnorix.Base.SBUtils.cloneArray(peerY, 
        peerYOffset, peerYLength));
    }
    
    /**
     * Writes Y as a DER INTEGER (tag 2) into output at OutputOffset, using count for the available
     * space on input and the encoded length on output. The tag is encoded once just to measure its
     * size x.
     */
    public void savePublic(byte[] output, int OutputOffset, TSBInteger count)
    {
        
        
        byte tmp[];
        int x;
        obnorix.Base.TElASN1SimpleTag tag;
        int pos;
        tmp = new byte[0];
        pos = 0;
        tag = obnorix.Base.TElASN1SimpleTag.createInstance();
        try
        {
            tag.setTagId((byte)2);
            tag.setContent(this.FCryptoKey.getKeyProp(TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_KEYPROP_DH_Y), null));
            x = 0;
            // First pass only measures the encoded size
            byte[][] tmpRef = new byte[1][];
            org.freepascal.rtl.system.fpc_initialize_array_dynarr(tmpRef, 0);
            tmpRef[0] = tmp;
            int[] sizeRef = new int[1];
            sizeRef[0] = x;
            tag.saveToBuffer(tmpRef, sizeRef);
            tmp = tmpRef[0]; 
            x = sizeRef[0];
            // A count of 0 or an empty output buffer is a size query: count receives x and nothing
            // is written.
            if (TSBInteger.equal(count, 0) || (output != null ? output.length : 0) == 0)
            (TSBInteger.assign(x)).fpcDeepCopy(count);
            else
            {
                // If x exceeds count, this throws EElPublicKeyCryptoError without writing
                // anything.
                if (!TSBInteger.lower_or_equal(TSBInteger.assign(x), count))
                throw new obnorix.Base.EElPublicKeyCryptoError("Output buffer is too small");
                // At offset 0 the tag encodes straight into output using the caller's count.
                if (OutputOffset == 0)
                tag.saveToBuffer(output, 0, count);
                else
                {
                    // For a nonzero offset the tag is encoded into a temporary x-byte buffer and
                    // moved to output[OutputOffset..]; count is then set to x.
                    tmp = (byte[])(org.freepascal.rtl.system.fpc_setlength_dynarr_generic(tmp, new byte[x], false, true));
                    byte[][] encodedRef = new byte[1][];
                    org.freepascal.rtl.system.fpc_initialize_array_dynarr(encodedRef, 0);
                    encodedRef[0] = tmp;
                    int[] encodedSizeRef = new int[1];
                    encodedSizeRef[0] = x;
                    tag.saveToBuffer(encodedRef, encodedSizeRef);
                    tmp = encodedRef[0]; 
                    x = encodedSizeRef[0];
                    if (TSBInteger.lower_or_equal(TSBInteger.assign(x), count))
                    obnorix.Base.SBUtils.sbMove(tmp, pos, output, OutputOffset, x);
                    (TSBInteger.assign(x)).fpcDeepCopy(count);
                    // The temporary copy is handed to releaseArray once the bytes are in output.
                    byte[][] releaseRef = new byte[1][];
                    org.freepascal.rtl.system.fpc_initialize_array_dynarr(releaseRef, 0);
                    releaseRef[0] = tmp;
                    obnorix.Base.SBUtils.releaseArray(releaseRef);
                    tmp = releaseRef[0];
                }
            }
        }
        finally
        {
            // freeAndNil runs even when an exception is thrown, so the ASN.1 tag is freed on every
            // path.
            java.lang.Object[] tagRef = new java.lang.Object[1];
            tagRef[0] = tag;
            obnorix.Base.SBUtils.freeAndNil(tagRef);
            tag = (obnorix.Base.TElASN1SimpleTag)tagRef[0];
        }
    }
    
    /**
     * Lets the provider export the secret into output at offset; size goes in as the capacity and
     * comes back through sizeRef holding what exportSecret reports.
     */
    public void saveSecret(byte[] output, int offset, TSBInteger size)
    {
        
        
        byte[][] outputRef = new byte[1][];
        org.freepascal.rtl.system.fpc_initialize_array_dynarr(outputRef, 0);
        outputRef[0] = output;
        int[] sizeRef = new int[1];
        sizeRef[0] = size.value;
        this.FCryptoKey.exportSecret(outputRef, offset, sizeRef, null);
        output = outputRef[0]; 
        size.value = sizeRef[0];
    }
    
    public void loadSecret(byte[] data, int offset, int size)
    {
        this.FCryptoKey.importSecret(data, offset, size, null);
    }
    
    /**
     * Parses a DHKeyValue XML element and loads P, G and a public value through loadPublic, which
     * stores that value as the peer value rather than as Y. clear() runs first, so the earlier key
     * contents are gone even when parsing then fails.
     */
    public void loadFromXML(String xmlBuffer)
    {
        byte parts[][];
        
        
        parts = new byte[0][];
        
        org.freepascal.rtl.system.fpc_initialize_array_dynarr(parts, 0);clear();
        // The order fixes the indices of parts: 0 P, 1 G, 2 Y, 3 X, 4 Generator, 5 Public.
        String avnTagNames[] = new String[6];
        
        org.freepascal.rtl.system.fpc_initialize_array_unicodestring(avnTagNames, 0);avnTagNames[0] = "P";
        avnTagNames[1] = "G";
        avnTagNames[2] = "Y";
        avnTagNames[3] = "X";
        avnTagNames[4] = "Generator";
        avnTagNames[5] = "Public";
        parts = obnorix.Base.SBPublicKeyCrypto.parseXmlString(xmlBuffer, "DHKeyValue", avnTagNames);
        if ((parts != null ? parts.length : 0) != 6)
        throw new obnorix.Base.EElPublicKeyCryptoError("Invalid XML string");
        // An empty G falls back to Generator and an empty Y falls back to Public; after that P, G
        // and Y must all be non-empty.
        if ((parts[1] != null ? parts[1].length : 0) == 0)
        parts[1] = parts[4];
        if ((parts[2] != null ? parts[2].length : 0) == 0)
        parts[2] = parts[5];
        if ((parts[0] != null ? parts[0].length : 0) == 0 || (parts[1] != null ? parts[1].length : 0) == 0 || (parts[2] != null ? parts[2].length : 0) == 0)
        throw new obnorix.Base.EElPublicKeyCryptoError("Invalid XML string");
        // This compares references. After the fallback parts[1] is parts[4], so only a document
        // that supplies both G and a non-empty Generator reaches the throw.
        if ((parts[4] != null ? parts[4].length : 0) > 0 && parts[1] != parts[4])
        throw new obnorix.Base.EElPublicKeyCryptoError("Unsupported operation");
        // Only P, G and the Y value are loaded here; parts[3] (X) is not used.
        loadPublic(parts[0], 0, (parts[0] != null ? parts[0].length : 0), parts[1], 0, (parts[1] != null ? parts[1].length : 0), parts[2], 0, (parts[2] != null ? parts[2].length : 0));
    }
    
    /**
     * Returns the private form with P, G, Y and X when savePrivateKey is set and getSecretKey() is
     * true. Otherwise it returns the public form with P, G and Y if getPublicKey() is true, and an
     * empty string if neither holds; every value is Base64-encoded.
     */
    public String saveToXML(boolean savePrivateKey)
    {
        String result;
        
        result = "";
        if (savePrivateKey && getSecretKey())
        result = obnorix.Base.SBStrUtils.format("<DHKeyValue><P>%s</P><G>%s</G><Y>%s</Y><X>%s</X></DHKeyValue>", new java.lang.Object[] { obnorix.Base.SBPublicKeyCrypto.convertToBase64String(getP()), obnorix.Base.SBPublicKeyCrypto.convertToBase64String(getG()), obnorix.Base.SBPublicKeyCrypto.convertToBase64String(getY()), obnorix.Base.SBPublicKeyCrypto.convertToBase64String(getX()) });
        else if (getPublicKey())
        result = obnorix.Base.SBStrUtils.format("<DHKeyValue><P>%s</P><G>%s</G><Y>%s</Y></DHKeyValue>", new java.lang.Object[] { obnorix.Base.SBPublicKeyCrypto.convertToBase64String(getP()), obnorix.Base.SBPublicKeyCrypto.convertToBase64String(getG()), obnorix.Base.SBPublicKeyCrypto.convertToBase64String(getY()) });
        return result;
    }
    
    /**
     * Replaces this object's key with a clone of the source's key and takes over its format,
     * provider and provider manager. A source that is not DH key material raises an error before
     * anything changes.
     */
    public void assign(obnorix.Base.TElKeyMaterial source)
    {
        
        
        obnorix.Base.TElCustomCryptoKey v[];
        v = new TElCustomCryptoKey[1];
        obnorix.Base.TElDHKeyMaterial dhKeyMat;
        if (!(source instanceof obnorix.Base.TElDHKeyMaterial))
        throw new obnorix.Base.EElPublicKeyCryptoError("Invalid key material type");
        dhKeyMat = (obnorix.Base.TElDHKeyMaterial)source;
        // The current key is released through this object's own provider before FProvider is
        // overwritten by the source's provider below.
        v[0] = this.FCryptoKey;
        this.FProvider.releaseKey(v);
        this.FCryptoKey = v[0];
        // The clone is made by the provider that owns the source key, not by FProvider.
        this.FCryptoKey = dhKeyMat.FCryptoKey.getCryptoProvider().cloneKey(dhKeyMat.FCryptoKey);
        this.FKeyFormat = (dhKeyMat.FKeyFormat);
        this.FProvider = (((obnorix.Base.TElPublicKeyMaterial)source).FProvider);
        this.FProviderManager = (((obnorix.Base.TElPublicKeyMaterial)source).FProviderManager);
    }
    
    /**
     * Builds a new instance on the same provider and copies this one into it through assign, so
     * the copy gets its own cloned key.
     */
    public java.lang.Object clone()
    {
        java.lang.Object result;
        
        
        
        obnorix.Base.TElKeyMaterial newMat;
        newMat = new TElDHKeyMaterial(this.FProvider);
        newMat.assign(this);
        result = newMat;
        return result;
    }
    
    /**
     * Returns false for other material types or when one key is public and the other is not.
     */
    public boolean equals(obnorix.Base.TElKeyMaterial otherKeyMaterial, boolean comparePrivate)
    {
        boolean result;
        
        
        
        byte x[];
        x = new byte[0];
        byte y[];
        y = new byte[0];
        int len;
        byte otherX[];
        otherX = new byte[0];
        byte otherY[];
        otherY = new byte[0];
        result = false;
        if (!(otherKeyMaterial instanceof obnorix.Base.TElDHKeyMaterial))
        return result;
        if (((obnorix.Base.TElDHKeyMaterial)otherKeyMaterial).getCryptoKey().getIsPublic() != getCryptoKey().getIsPublic())
        return result;
        // This branch runs when either key lacks secret material or when comparePrivate is true.
        // Otherwise the comparison goes to the crypto key's equals with false.
        if (!getCryptoKey().getIsSecret() || !otherKeyMaterial.getCryptoKey().getIsSecret() || comparePrivate)
        {
            // Compare the group parameters and the public value only
            otherX = ((obnorix.Base.TElDHKeyMaterial)otherKeyMaterial).getG();
            x = getG();
            len = (x != null ? x.length : 0);
            // Arrays of different lengths are unequal before compareMem runs; two empty arrays
            // count as equal.
            result = (otherX != null ? otherX.length : 0) == len && obnorix.Base.SBUtils.compareMem(x, 0, otherX, 0, len);
            otherX = ((obnorix.Base.TElDHKeyMaterial)otherKeyMaterial).getP();
            x = getP();
            len = (x != null ? x.length : 0);
            result = result && (otherX != null ? otherX.length : 0) == len && obnorix.Base.SBUtils.compareMem(x, 0, otherX, 0, len);
            otherY = ((obnorix.Base.TElDHKeyMaterial)otherKeyMaterial).getY();
            y = getY();
            len = (y != null ? y.length : 0);
            result = result && (otherY != null ? otherY.length : 0) == len && obnorix.Base.SBUtils.compareMem(y, 0, otherY, 0, len);
            return result;
        }
        return getCryptoKey().equals(otherKeyMaterial.getCryptoKey(), false, null);
    }
    
    /**
     * Only other DH key material is passed on to the crypto key's matches; any other type yields
     * false.
     */
    public boolean matches(obnorix.Base.TElKeyMaterial otherKeyMaterial)
    {
        boolean result;
        
        result = false;
        if (otherKeyMaterial instanceof obnorix.Base.TElDHKeyMaterial)
        result = getCryptoKey().matches(otherKeyMaterial.getCryptoKey(), null);
        return result;
    }
    
    public void clearSecret()
    {
        this.FCryptoKey.clearSecret();
    }
    
    public void clearPublic()
    {
        this.FCryptoKey.clearPublic();
    }
    
    public obnorix.Base.TSBDHKeyFormat getKeyFormat()
    {
        obnorix.Base.TSBDHKeyFormat result;
        
        result = this.FKeyFormat;
        return result;
    }
    
    // Invoked by name through the procedural variable built in create()
    public static obnorix.Base.TElDHKeyMaterial create__fpcvirtualclassmethod__(Class CurrentClass,
        obnorix.Base.TElCustomCryptoProvider provider_)
    {
        return new TElDHKeyMaterial(provider_);
    }
    
    /**
     * Builds a procedural variable bound to CurrentClass and the method name, then invokes it. The
     * name and the parameter-type array must stay in step with the matching
     * create__fpcvirtualclassmethod__ overload.
     */
    public static obnorix.Base.TElDHKeyMaterial create(Class CurrentClass,
        obnorix.Base.TElCustomCryptoProvider provider_)
    {
        obnorix.Base.TElDHKeyMaterial result;
        ProcVar0 procVar = new ProcVar0();
        (new ProcVar0(CurrentClass, "create__fpcvirtualclassmethod__", new Class[] { java.lang.Class.class, obnorix.Base.TElCustomCryptoProvider.class })
        ).fpcDeepCopy(procVar);
        // The invoke result is cast to TElDHKeyMaterial inside ProcVar0.
        result = procVar.invoke(provider_);
        return result;
    }
    
    // Invoked by name through the procedural variable built in create()
    public static obnorix.Base.TElDHKeyMaterial create__fpcvirtualclassmethod__(Class CurrentClass,
        obnorix.Base.TElCustomCryptoProviderManager providerManager_, obnorix.Base.TElCustomCryptoProvider provider_)
    {
        return new TElDHKeyMaterial(providerManager_, provider_);
    }
    
    /**
     * Same dispatch as the one-provider form, with the provider manager added to both the
     * parameter types and the call.
     */
    public static obnorix.Base.TElDHKeyMaterial create(Class CurrentClass,
        obnorix.Base.TElCustomCryptoProviderManager providerManager_, obnorix.Base.TElCustomCryptoProvider provider_)
    {
        obnorix.Base.TElDHKeyMaterial result;
        ProcVar1 procVar = new ProcVar1();
        (new ProcVar1(CurrentClass, "create__fpcvirtualclassmethod__", new Class[] { java.lang.Class.class, obnorix.Base.TElCustomCryptoProviderManager.class, obnorix.Base.TElCustomCryptoProvider.class })
        ).fpcDeepCopy(procVar);
        result = procVar.invoke(providerManager_, provider_);
        return result;
    }
    
    // Invoked by name through the procedural variable built in create()
    public static obnorix.Base.TElDHKeyMaterial create__fpcvirtualclassmethod__(Class CurrentClass)
    {
        return new TElDHKeyMaterial();
    }
    
    /**
     * Same dispatch for the parameterless constructor.
     */
    public static obnorix.Base.TElDHKeyMaterial create(Class CurrentClass)
    {
        obnorix.Base.TElDHKeyMaterial result;
        ProcVar2 procVar = new ProcVar2();
        (new ProcVar2(CurrentClass, "create__fpcvirtualclassmethod__", new Class[] { java.lang.Class.class })
        ).fpcDeepCopy(procVar);
        result = procVar.invoke();
        return result;
    }
    
    /**
     * Typed wrapper over FpcBaseProcVarType whose invoke passes the provider and casts the result;
     * ProcVar1 and ProcVar2 follow the same pattern for their own argument lists.
     */
    private static final class ProcVar0 extends org.freepascal.rtl.FpcBaseProcVarType
    {
        public ProcVar0(java.lang.Object __self, java.lang.String __methodName, Class[] args)
        {
            super(__self, __methodName, args);
        }
    
        public ProcVar0(org.freepascal.rtl.TMethod tmt)
        {
            super(tmt);
        }
    
        public ProcVar0()
        {
        }
        
        public final obnorix.Base.TElDHKeyMaterial invoke(obnorix.Base.TElCustomCryptoProvider provider_)
        {
            obnorix.Base.TElDHKeyMaterial _result;
            _result = (obnorix.Base.TElDHKeyMaterial)this.invokeObjectFunc(new java.lang.Object[] { provider_ });
            return _result;
        }
    }
    
    private static final class ProcVar1 extends org.freepascal.rtl.FpcBaseProcVarType
    {
        public ProcVar1(java.lang.Object __self, java.lang.String __methodName, Class[] args)
        {
            super(__self, __methodName, args);
        }
    
        public ProcVar1(org.freepascal.rtl.TMethod tmt)
        {
            super(tmt);
        }
    
        public ProcVar1()
        {
        }
        
        public final obnorix.Base.TElDHKeyMaterial invoke(obnorix.Base.TElCustomCryptoProviderManager providerManager_,
            obnorix.Base.TElCustomCryptoProvider provider_)
        {
            obnorix.Base.TElDHKeyMaterial _result;
            _result = (obnorix.Base.TElDHKeyMaterial)this.invokeObjectFunc(new java.lang.Object[] { providerManager_, provider_ });
            return _result;
        }
    }
    
    private static final class ProcVar2 extends org.freepascal.rtl.FpcBaseProcVarType
    {
        public ProcVar2(java.lang.Object __self, java.lang.String __methodName, Class[] args)
        {
            super(__self, __methodName, args);
        }
    
        public ProcVar2(org.freepascal.rtl.TMethod tmt)
        {
            super(tmt);
        }
    
        public ProcVar2()
        {
        }
        
        public final obnorix.Base.TElDHKeyMaterial invoke()
        {
            obnorix.Base.TElDHKeyMaterial _result;
            _result = (obnorix.Base.TElDHKeyMaterial)this.invokeObjectFunc(new java.lang.Object[] {  });
            return _result;
        }
    }
    
/**
 * Has an empty body, so the static block below does nothing further.
 */
public static void fpc_init_typed_consts_helper(){
}
    static{
        fpc_init_typed_consts_helper();
    }
}
