/*
 * Holds an RSA key as a provider key object (FCryptoKey) plus a few format settings, and moves the
 * key between that object and byte forms: plain key encodings, PEM text, PKCS#8 containers and an
 * RSAKeyValue XML string. Each load path first resets the format settings. If the data is PEM it
 * is decoded with the passphrase, and the bytes then go to importPublic or importSecret. Each save
 * path exports from the key object, may wrap the bytes in PKCS#8 with PSS or OAEP parameters, and
 * may then PEM-encode them. Most conversions run twice: the first call reports the needed size, a
 * buffer of that size is allocated, and the second call fills it. Hash, MGF, salt, trailer and
 * label live as properties of the key object. Key format, store format, passphrase and PEM flag
 * are fields, and the property setters do nothing while FBusy is set.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * RSA key material over a provider key. Every constructor ends with a key object in FCryptoKey and
 * with format settings of PKCS#1, raw storage, no PEM and an empty passphrase.
 */
public class TElRSAKeyMaterial extends TElPublicKeyMaterial
{
    /**
     * Runs the constants helper once, when the class is loaded. The helper has an empty body.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Restores the default format settings: PKCS#1 key format, raw store format and no PEM output.
     * The passphrase and the key object are left alone. Both loadPublic and loadSecret call this
     * first, so a PEM flag set before a load is cleared by the load.
     */
    protected final void reset()
    {
        FPEMEncode = false;
        FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    }

    /**
     * Creates a new key of the given size inside the provider key object. Progress is reported
     * only when a working thread exists, and then the callback goes to that thread's handler.
     */
    @Override
    protected void internalGenerate(int bits)
    {
        TSBProgressFunc ProgressFunc = new TSBProgressFunc();

        // With no working thread the progress function stays unbound. Otherwise it is bound by
        // name to the thread's "progressHandler", and the four parameter types listed must match
        // that method's signature exactly for the binding to resolve.
        if (FWorkingThread == null)
            (new TSBProgressFunc()).fpcDeepCopy(ProgressFunc);
        else
            (new TSBProgressFunc(((TElPublicKeyMaterialWorkingThread)(FWorkingThread)), "progressHandler", (new Class[] {long.class, long.class, TObject.class, TSBBoolean.class}))).fpcDeepCopy(ProgressFunc);

        // The third argument carries the progress function; the two null arguments pass nothing
        // for the other slots.
        FCryptoKey.generate(bits, null, ProgressFunc, null);
    }

    /**
     * Reads the modulus property straight from the key object. The initial empty array is replaced
     * by whatever getKeyProp returns. getE and getD below work the same way for the public and
     * private exponents.
     */
    protected final byte[] getM()
    {
        byte [] m = (new byte[0]);
        m = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M), null);
        return m;
    }

    protected final byte[] getE()
    {
        byte [] e = (new byte[0]);
        e = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E), null);
        return e;
    }

    protected final byte[] getD()
    {
        byte [] d = (new byte[0]);
        d = FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_D), null);
        return d;
    }
    /**
     * Validity and bit size both come from the key object, so they change as soon as a load, a
     * generate or a clear changes that object.
     */
    @Override
    public boolean getValid()
    {
        boolean result = false;
        result = FCryptoKey.getIsValid();
        return result;
    }

    @Override
    public int getBits()
    {
        int result = 0;
        result = FCryptoKey.getBits();
        return result;
    }

    /**
     * Ignored while FBusy is set. The passphrase is used later by PEM decoding, by PKCS#8 loading
     * and saving, and by encrypted PEM output.
     */
    public final void setPassphrase(String value)
    {
        if (!FBusy)
            FPassphrase = value;
    }

    /**
     * Ignored while FBusy is set. savePublic and saveSecret check this flag to choose between raw
     * bytes and PEM text.
     */
    public final void setPEMEncode(boolean value)
    {
        if (!FBusy)
            FPEMEncode = value;
    }

    /**
     * The label is stored on the key object as the bytes of the string. getStrLabel turns those
     * bytes back into a string, so a round trip depends on the two byte conversions matching.
     */
    public final void setStrLabel(String value)
    {
        if (!FBusy)
            FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STRLABEL), SBUtils.bytesOfString(value));
    }

    /**
     * The integer is packed into a buffer before it is stored as a key property. getSaltSize
     * unpacks it with a default of 0 when the property is absent.
     */
    public final void setSaltSize(int value)
    {
        if (!FBusy)
            FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SALT_SIZE), SBCryptoProvUtils.getBufferFromInteger(value));
    }

    /**
     * Stores the MGF algorithm as an OID, not as a number. getMGFAlgorithm maps the OID back, so a
     * value with no OID mapping may not survive the round trip.
     */
    public final void setMGFAlgorithm(int value)
    {
        if (!FBusy)
            FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), SBConstants.getOIDByAlgorithm(value));
    }

    public final void setTrailerField(int value)
    {
        if (!FBusy)
            FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_TRAILER_FIELD), SBCryptoProvUtils.getBufferFromInteger(value));
    }

    /**
     * Stores the hash algorithm as its OID. loadParameters, loadSecret and the PSS and OAEP
     * readers all feed this setter.
     */
    public final void setHashAlgorithm(int value)
    {
        if (!FBusy)
            FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(value));
    }

    /**
     * Stores the flag as a boolean buffer property of the key object. Like the other property
     * setters, it is skipped while FBusy is set.
     */
    public final void setRawPublicKey(boolean value)
    {
        if (!FBusy)
            FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY), SBCryptoProvUtils.getBufferFromBool(value));
    }

    /**
     * The getters from here to getRawPublicKey read key properties back and convert them. Integers
     * default to 0, the boolean to false, and algorithms are looked up from their stored OIDs.
     */
    public final String getStrLabel()
    {
        String result = "";
        result = SBUtils.stringOfBytes(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STRLABEL), null));
        return result;
    }

    public final int getSaltSize()
    {
        int result = 0;
        result = SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SALT_SIZE), null), 0);
        return result;
    }

    /**
     * The false argument is passed through to the OID lookup unchanged. The result is the MGF
     * algorithm id that setMGFAlgorithm stored as an OID.
     */
    public final int getMGFAlgorithm()
    {
        int result = 0;
        result = SBConstants.getAlgorithmByOID(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), null), false);
        return result;
    }

    public final int getTrailerField()
    {
        int result = 0;
        result = SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_TRAILER_FIELD), null), 0);
        return result;
    }

    public final int getHashAlgorithm()
    {
        int result = 0;
        result = SBConstants.getHashAlgorithmByOID(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), null));
        return result;
    }

    public final boolean getRawPublicKey()
    {
        boolean result = false;
        result = SBCryptoProvUtils.getBoolFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY), null), false);
        return result;
    }

    /**
     * Builds the material for one provider. super() must leave FProvider non-null, or the
     * createKey call below fails.
     */
    public TElRSAKeyMaterial(TElCustomCryptoProvider FromProvider)
    {
        super(FromProvider);
        reset();
        // Asks the provider for a fresh key object, using algorithm id 29697. The two constructors
        // after this one make the same request.
        FCryptoKey = FProvider.createKey(29697, 0, null);
        FPassphrase = "";
        FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    }

    /**
     * Same as the provider-only constructor, but a provider manager also goes to the base class.
     */
    public TElRSAKeyMaterial(TElCustomCryptoProviderManager FromProviderManager, TElCustomCryptoProvider FromProvider)
    {
        super(FromProviderManager, FromProvider);
        reset();
        FCryptoKey = FProvider.createKey(29697, 0, null);
        FPassphrase = "";
        FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    }

    /**
     * Wraps an existing key object instead of creating one. The provider defaults to the key's own
     * provider, so AKey must not be null when AProvider is null.
     */
    public TElRSAKeyMaterial(TElCustomCryptoKey AKey, TElCustomCryptoProvider AProvider)
    {
        super();
        reset();
        if (AProvider == null)
            AProvider = AKey.getCryptoProvider();

        FCryptoKey = AKey;
        FProvider = AProvider;
        FPassphrase = "";
        FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    }

    /**
     * Passes a null provider to the base class and then calls FProvider.createKey. FProvider must
     * therefore hold a provider after the base constructor returns.
     */
    public TElRSAKeyMaterial()
    {
        super(null);
        reset();
        FCryptoKey = FProvider.createKey(29697, 0, null);
        FPassphrase = "";
        FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    }

    /**
     * Only delegates to the base class; the key object is not released here.
     */
    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    /**
     * Makes this material a copy of another RSA material and throws for any other kind. The
     * passphrase and flags are copied, this object's old key goes back to its own provider, and
     * the key is cloned through the source key's provider. The provider and manager of the source
     * are then taken over.
     */
    @Override
    public void assign(TElKeyMaterial Source)
    {
        if (!(Source instanceof TElRSAKeyMaterial))
            throw new EElPublicKeyCryptoError("Invalid key material type");

        FPassphrase = ((TElRSAKeyMaterial)(Source)).FPassphrase;
        FPEMEncode = ((TElRSAKeyMaterial)(Source)).FPEMEncode;
        FKeyFormat = ((TElRSAKeyMaterial)(Source)).FKeyFormat;
        FStoreFormat = ((TElRSAKeyMaterial)(Source)).FStoreFormat;

        {TElCustomCryptoKey[] TempForm = new TElCustomCryptoKey[1];
        // The old key is released before the clone replaces it, so the previous key object is no
        // longer used after this point.
        TempForm[0] = FCryptoKey;FProvider.releaseKey(TempForm);
        FCryptoKey = TempForm[0];}

        // The clone is made through the source key's own provider, not through FProvider, so a
        // source from another provider copies correctly.
        FCryptoKey = ((TElRSAKeyMaterial)(Source)).FCryptoKey.getCryptoProvider().cloneKey(((TElRSAKeyMaterial)(Source)).FCryptoKey);
        FProvider  = ((TElRSAKeyMaterial)(Source)).FProvider;
        FProviderManager = ((TElRSAKeyMaterial)(Source)).FProviderManager;
    }

    /**
     * Sets the key format from an algorithm identifier, checking the plain RSA, PSS and OAEP
     * identifier types in that order. Any other type throws. Only setKeyFormat ignores FBusy, so
     * while busy only the format changes.
     */
    @Override
    public void loadParameters(TElAlgorithmIdentifier Algorithm)
    {
        if (!(Algorithm instanceof TElRSAAlgorithmIdentifier))
        {
            if (!(Algorithm instanceof TElRSAPSSAlgorithmIdentifier))
            {
                if (!(Algorithm instanceof TElRSAOAEPAlgorithmIdentifier))
                    throw new EElPublicKeyCryptoError("Invalid key parameters");

                // OAEP: the hash, the MGF and the label are applied; salt and trailer are not part
                // of OAEP.
                setKeyFormat(TSBRSAKeyFormat.rsaOAEP);
                setHashAlgorithm(((TElRSAOAEPAlgorithmIdentifier)(Algorithm)).getHashAlgorithm());
                setMGFAlgorithm(((TElRSAOAEPAlgorithmIdentifier)(Algorithm)).getMGF());
                setStrLabel(((TElRSAOAEPAlgorithmIdentifier)(Algorithm)).getStrLabel());
            }
            else
            {
                // PSS: the hash, MGF, salt size and trailer field are applied, each through a
                // setter that checks FBusy.
                setKeyFormat(TSBRSAKeyFormat.rsaPSS);
                setHashAlgorithm(((TElRSAPSSAlgorithmIdentifier)(Algorithm)).getHashAlgorithm());
                setMGFAlgorithm(((TElRSAPSSAlgorithmIdentifier)(Algorithm)).getMGF());
                setSaltSize(((TElRSAPSSAlgorithmIdentifier)(Algorithm)).getSaltSize());
                setTrailerField(((TElRSAPSSAlgorithmIdentifier)(Algorithm)).getTrailerField());
            }
        }
        else
        {
            // A plain RSA identifier only selects PKCS#1; the other key properties are left
            // unchanged.
            setKeyFormat(TSBRSAKeyFormat.rsaPKCS1);
            return;
        }
    }

    /**
     * Copies this material's settings into an algorithm identifier, with the same type checks and
     * the same exception as loadParameters. A plain RSA identifier receives nothing.
     */
    @Override
    public void saveParameters(TElAlgorithmIdentifier Algorithm)
    {
        if (!(Algorithm instanceof TElRSAAlgorithmIdentifier))
        {
            if (!(Algorithm instanceof TElRSAPSSAlgorithmIdentifier))
            {
                // For both OAEP and PSS, the MGF hash is filled from the main hash algorithm,
                // because no separate MGF hash is stored on this material.
                if (!(Algorithm instanceof TElRSAOAEPAlgorithmIdentifier))
                    throw new EElPublicKeyCryptoError("Invalid key parameters");

                ((TElRSAOAEPAlgorithmIdentifier)(Algorithm)).setHashAlgorithm(getHashAlgorithm());
                ((TElRSAOAEPAlgorithmIdentifier)(Algorithm)).setMGF(getMGFAlgorithm());
                ((TElRSAOAEPAlgorithmIdentifier)(Algorithm)).setMGFHashAlgorithm(getHashAlgorithm());
                ((TElRSAOAEPAlgorithmIdentifier)(Algorithm)).setStrLabel(getStrLabel());
            }
            else
            {
                ((TElRSAPSSAlgorithmIdentifier)(Algorithm)).setHashAlgorithm(getHashAlgorithm());
                ((TElRSAPSSAlgorithmIdentifier)(Algorithm)).setMGF(getMGFAlgorithm());
                ((TElRSAPSSAlgorithmIdentifier)(Algorithm)).setMGFHashAlgorithm(getHashAlgorithm());
                ((TElRSAPSSAlgorithmIdentifier)(Algorithm)).setSaltSize(getSaltSize());
                ((TElRSAPSSAlgorithmIdentifier)(Algorithm)).setTrailerField(getTrailerField());
            }
        }
        else
            return;
    }

    /**
     * Imports a public key from bytes that are either PEM text or a plain encoding. The settings
     * are reset first, and the decoded bytes go to importPublic.
     */
    @Override
    public void loadPublic(byte[] buffer, int offset, int size)
    {
        byte[] decoded = (new byte[0]);
        byte[] PBuffer = (new byte[0]);
        String header = "";
        int decodedSize = 0;
        reset();

        // isPEM decides the path. Non-PEM input is copied exactly as given, size bytes starting at
        // offset.
        if (!isPEM(buffer, offset, size))
        {
            decodedSize = size;
            decoded = (byte [])system.fpc_setlength_dynarr_generic(decoded, new byte[decodedSize], false, true);
            SBUtils.sbMove(buffer, offset, decoded, 0, decodedSize);
        }
        else
        {
            // PEM decoding works on a private copy of just the given range.
            PBuffer = (byte [])system.fpc_setlength_dynarr_generic(PBuffer, new byte[size], false, true);
            SBUtils.sbMove(buffer, offset, PBuffer, 0, size);
            // the first pass only reports the size of the decoded data
            {byte[][] TempForm = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm,0);
            TempForm[0] = decoded;
            int[] TempSize = new int[]{decodedSize};
            String[] TempHeader = new String[]{header};
            SBPEM.decode(PBuffer, TempForm, FPassphrase, TempSize, TempHeader);
            decoded = TempForm[0];
            decodedSize = TempSize[0];
            header = TempHeader[0];}
            // Sizes the output buffer to the length the first decode pass reported.
            decoded = (byte [])system.fpc_setlength_dynarr_generic(decoded, new byte[decodedSize], false, true);
            int r;
            {byte[][] TempForm1 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm1,0);
            TempForm1[0] = decoded;
            int[] TempSize1 = new int[]{decodedSize};
            // The second pass gets the header that the first pass returned. Its return code
            // decides success, and any nonzero code becomes "Invalid PEM data".
            r = SBPEM.decode(PBuffer, TempForm1, FPassphrase, TempSize1, new String[]{header});
            decoded = TempForm1[0];
            decodedSize = TempSize1[0];}
            {byte[][] TempForm2 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm2,0);
            // The PEM copy is released before the error check, so it is released whether or not
            // the decode failed.
            TempForm2[0] = PBuffer;SBUtils.releaseArray(TempForm2);
            PBuffer = TempForm2[0];}
            if (r != 0)
                throw new EElPublicKeyCryptoError("Invalid PEM data");
        }

        // Both paths meet here. decoded holds decodedSize bytes to import.
        FCryptoKey.importPublic(decoded, 0, decodedSize, null);
    }

    /**
     * Builds a public key from a separate modulus and exponent. It encodes them as an
     * rsaEncryption public key and loads the result through the three-argument loadPublic, which
     * also resets the format settings.
     */
    public final void loadPublic(byte[] buffer, int offset, int size, byte[] e, int eOffset, int eSize)
    {
        byte[] encoded = (new byte[0]);
        int encodedSize = 0;
        byte[] oid = (new byte[0]);

        // Each range is cloned so the encoder works on arrays that start at index 0.
        byte[] nb = SBUtils.cloneArray(buffer, offset, size);
        byte[] eb = SBUtils.cloneArray(e, eOffset, eSize);
        oid = TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION);
        {byte[][] TempForm = new byte[1][];
        system.fpc_initialize_array_dynarr(TempForm,0);
        TempForm[0] = encoded;
        int[] TempSize = new int[]{encodedSize};
        // First encoding pass: the output is still empty, so only encodedSize is filled in.
        SBRSA.encodePublicKey(nb, eb, oid, TempForm, TempSize, false);
        encoded = TempForm[0];
        encodedSize = TempSize[0];}
        encoded = (byte [])system.fpc_setlength_dynarr_generic(encoded, new byte[encodedSize], false, true);
        // The second pass repeats the cloning and OID setup and encodes into the buffer now sized
        // to encodedSize.
        nb = SBUtils.cloneArray(buffer, offset, size);
        eb = SBUtils.cloneArray(e, eOffset, eSize);
        oid = TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION);
        {byte[][] TempForm1 = new byte[1][];
        system.fpc_initialize_array_dynarr(TempForm1,0);
        TempForm1[0] = encoded;
        int[] TempSize1 = new int[]{encodedSize};
        SBRSA.encodePublicKey(nb, eb, oid, TempForm1, TempSize1, false);
        encoded = TempForm1[0];
        encodedSize = TempSize1[0];}
        // The encoded bytes are neither PEM nor offset, so the three-argument loadPublic copies
        // them and imports them as they are.
        loadPublic(encoded, 0, encodedSize);
        {byte[][] TempForm2 = new byte[1][];
        system.fpc_initialize_array_dynarr(TempForm2,0);
        TempForm2[0] = encoded;SBUtils.releaseArray(TempForm2);
        encoded = TempForm2[0];}
    }

    /**
     * Imports a private key from PEM or plain bytes. It first tries to read the bytes as a PKCS#8
     * container. If that fails without a passphrase error, the same bytes are imported as a raw
     * key. A PKCS#8 load also sets the key format from the container's algorithm and sets the
     * store format to PKCS#8.
     */
    @Override
    public void loadSecret(byte[] buffer, int offset, int size)
    {
        TSBInteger hashAlgorithm = new TSBInteger();
        TSBInteger maskAlgorithm = new TSBInteger();
        TSBInteger maskHashAlgorithm = new TSBInteger();
        TSBInteger saltSize = new TSBInteger();
        TSBInteger trailerField = new TSBInteger();
        TSBString strLabel = new TSBString();
        byte[] decoded = (new byte[0]);
        byte[] PBuffer = (new byte[0]);
        String header = "";
        int decodedSize = 0;
        boolean loaded = false;
        TElPKCS8PrivateKey keyData = null;
        reset();
        TSBInteger.assign(0).fpcDeepCopy(hashAlgorithm);
        TSBInteger.assign(0).fpcDeepCopy(maskAlgorithm);
        TSBInteger.assign(0).fpcDeepCopy(maskHashAlgorithm);
        TSBInteger.assign(0).fpcDeepCopy(saltSize);
        TSBInteger.assign(0).fpcDeepCopy(trailerField);
        FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
        FStoreFormat = TSBKeyStoreFormat.ksfRaw;

        // Same split as in loadPublic: non-PEM input is copied exactly as given.
        if (!isPEM(buffer, offset, size))
        {
            decodedSize = size;
            decoded = (byte [])system.fpc_setlength_dynarr_generic(decoded, new byte[decodedSize], false, true);
            SBUtils.sbMove(buffer, offset, decoded, 0, decodedSize);
        }
        else
        {
            PBuffer = (byte [])system.fpc_setlength_dynarr_generic(PBuffer, new byte[size], false, true);
            SBUtils.sbMove(buffer, offset, PBuffer, 0, size);
            // the first pass only reports the size of the decoded data
            {byte[][] TempForm = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm,0);
            TempForm[0] = decoded;
            int[] TempSize = new int[]{decodedSize};
            String[] TempHeader = new String[]{header};
            SBPEM.decode(PBuffer, TempForm, FPassphrase, TempSize, TempHeader);
            decoded = TempForm[0];
            decodedSize = TempSize[0];
            header = TempHeader[0];}
            decoded = (byte [])system.fpc_setlength_dynarr_generic(decoded, new byte[decodedSize], false, true);
            int r;
            {byte[][] TempForm1 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm1,0);
            TempForm1[0] = decoded;
            int[] TempSize1 = new int[]{decodedSize};
            // Decoding uses FPassphrase, so an encrypted PEM key needs setPassphrase to be called
            // before the load.
            r = SBPEM.decode(PBuffer, TempForm1, FPassphrase, TempSize1, new String[]{header});
            decoded = TempForm1[0];
            decodedSize = TempSize1[0];}
            {byte[][] TempForm2 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm2,0);
            // The extra true argument to releaseArray is used here and in none of the other
            // releases in this class. It applies to the copy of the secret PEM text.
            TempForm2[0] = PBuffer;SBUtils.releaseArray(TempForm2, true);
            PBuffer = TempForm2[0];}
            if (r != 0)
            {
                // Return code 7426 is reported as a wrong passphrase; every other nonzero code is
                // reported as bad PEM data.
                switch (r)
                {
                    case 7426:
                        throw new EElPublicKeyCryptoError("Invalid passphrase");

                    default:
                        throw new EElPublicKeyCryptoError("Invalid PEM data");

                }
            }
        }

        // The container object is freed in the finally block below, on success and on exceptions
        // alike.
        keyData = new TElPKCS8PrivateKey();
        try
        {
            // The passphrase is passed again so that an encrypted PKCS#8 container can be opened.
            int loadResult = keyData.loadFromBuffer(decoded, 0, decodedSize, FPassphrase);
            if (loadResult == 0)
            {
                // Algorithm ids 0, 11 and 12 are accepted. Any other id inside a valid container
                // throws, and then no raw import is tried.
                int algorithm = SBConstants.getPKAlgorithmByOID(keyData.getKeyAlgorithm());
                switch (algorithm)
                {
                    case 0:
                    case 11:
                    case 12:

                        break;
                    default:
                        throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");

                }

                // decoded is replaced by the inner key bytes of the container. A container with no
                // key material gives 0 bytes.
                decodedSize = keyData.getKeyMaterial() == null ? 0 : (keyData.getKeyMaterial()).length;
                decoded = (byte [])system.fpc_setlength_dynarr_generic(decoded, new byte[decodedSize], false, true);
                SBUtils.sbMove(keyData.getKeyMaterial(), 0, decoded, 0, decodedSize);
                // The key is imported before its parameters are applied. The setters below store
                // properties on the key object that now holds it.
                FCryptoKey.importSecret(decoded, 0, decodedSize, null);
                switch (algorithm)
                {
                    // Id 11 reads PSS parameters. Only the salt size and the hash are applied. The
                    // boolean result of readPSSParams is not checked, so parameters that fail to
                    // parse leave the default values it wrote.
                    case 11:
                        readPSSParams(this.getClass(), keyData.getKeyAlgorithmParams(), 0, keyData.getKeyAlgorithmParams()  == null ? 0 : (keyData.getKeyAlgorithmParams()).length, hashAlgorithm, saltSize, maskAlgorithm, maskHashAlgorithm, trailerField);
                        setSaltSize(TSBInteger.assign(saltSize));
                        setHashAlgorithm(TSBInteger.assign(hashAlgorithm));
                        FKeyFormat = TSBRSAKeyFormat.rsaPSS;
                        break;
                    // Id 12 reads OAEP parameters and applies the label and the hash. As with PSS,
                    // a failed parse still applies the defaults.
                    case 12:
                        readOAEPParams(this.getClass(), keyData.getKeyAlgorithmParams(), 0, keyData.getKeyAlgorithmParams()  == null ? 0 : (keyData.getKeyAlgorithmParams()).length, hashAlgorithm, maskHashAlgorithm, strLabel);
                        setStrLabel(TSBString.assign(strLabel));
                        setHashAlgorithm(TSBInteger.assign(hashAlgorithm));
                        FKeyFormat = TSBRSAKeyFormat.rsaOAEP;
                        break;
                    default:

                        break;
                }

                // Reached only after a successful container load, so loaded means the key was
                // already imported from the container.
                FStoreFormat = TSBKeyStoreFormat.ksfPKCS8;
                loaded = true;
            }
            else
                if (loadResult == 8964)
                    throw new EElPublicKeyCryptoError("Invalid passphrase");
        }
        finally
        {
            {Object[] TempForm3 = new Object[1];
            // freeAndNil clears the reference through the one-element array. keyData is null again
            // after this.
            TempForm3[0] = keyData;SBUtils.freeAndNil(TempForm3);
            keyData = (TElPKCS8PrivateKey) TempForm3[0];}

        }

        // not a PKCS#8 container: import the data as a raw key
        if (!loaded)
            FCryptoKey.importSecret(decoded, 0, decodedSize, null);
    }

    /**
     * Writes the public key into buffer at offset, either as plain bytes or as PEM with the
     * "PUBLIC KEY" label. size is both input and output: 0 asks for the needed length, and a
     * nonzero value is the space available. For example, with a 270-byte export and size 0, size
     * becomes 270 and nothing is copied.
     */
    @Override
    public void savePublic(byte[] buffer, int offset, TSBInteger size)
    {
        byte[] raw = (new byte[0]);
        byte[] PBuffer = (new byte[0]);
        TSBInteger bufSize = new TSBInteger();
        boolean res = false;

        // bufSize starts at 0, so the first export only reports the needed length.
        TSBInteger.assign(0).fpcDeepCopy(bufSize);

        // the first pass only reports the required size
        {byte[][] TempForm = new byte[1][];
        system.fpc_initialize_array_dynarr(TempForm,0);
        TempForm[0] = PBuffer;
        int[] TempSize = new int[]{bufSize.value};
        FCryptoKey.exportPublic(TempForm, 0, TempSize, null);
        PBuffer = TempForm[0];
        bufSize.value = TempSize[0];}
        // raw is sized to the reported length and the export is repeated to fill it.
        raw = (byte [])system.fpc_setlength_dynarr_generic(raw, new byte[TSBInteger.assign(bufSize)], false, true);
        {byte[][] TempForm1 = new byte[1][];
        system.fpc_initialize_array_dynarr(TempForm1,0);
        TempForm1[0] = raw;
        int[] TempSize1 = new int[]{bufSize.value};
        FCryptoKey.exportPublic(TempForm1, 0, TempSize1, null);
        raw = TempForm1[0];
        bufSize.value = TempSize1[0];}
        // Trims raw to the length the second export reported, so raw.length is the true key size
        // in the checks below.
        raw = (byte [])system.fpc_setlength_dynarr_generic(raw, new byte[TSBInteger.assign(bufSize)], false, true);
        if (!getPEMEncode())
        {
            // A nonzero size means the caller supplied space. A size smaller than the key throws,
            // and otherwise size is set to the exact length copied.
            if (!TSBInteger.equal(size, 0))
            {
                if (TSBInteger.lower(size, (raw  == null ? 0 : raw.length)))
                    throw new EElPublicKeyCryptoError("Output buffer is too small");

                TSBInteger.assign((raw  == null ? 0 : raw.length)).fpcDeepCopy(size);
                SBUtils.sbMove(raw, 0, buffer, offset, TSBInteger.assign(size));
            }
            else
            {
                // Size query only: the needed length is returned in size and buffer is left
                // untouched.
                TSBInteger.assign((raw  == null ? 0 : raw.length)).fpcDeepCopy(size);
                return;
            }
        }
        else
        {
            // The PEM path works on bufSize, which is first reset to 0, so the first encode only
            // measures the text.
            TSBInteger.assign(0).fpcDeepCopy(bufSize);
            {byte[][] TempForm2 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm2,0);
            TempForm2[0] = PBuffer;
            int[] TempSize2 = new int[]{bufSize.value};
            SBPEM.encode(raw, TempForm2, TempSize2, "PUBLIC KEY", false, "");
            PBuffer = TempForm2[0];
            bufSize.value = TempSize2[0];}
            // If the PEM text fits, PBuffer is sized to the full capacity the caller gave, and the
            // second encode reports the length it actually wrote.
            if (TSBInteger.lower_or_equal(bufSize, size))
                PBuffer = (byte [])system.fpc_setlength_dynarr_generic(PBuffer, new byte[TSBInteger.assign(size)], false, true);
            else
            {
                // Too small but nonzero throws. Zero is a size query: the needed PEM length is
                // returned in size. For example, size 0 with 420 bytes needed gives size 420.
                if (!TSBInteger.equal(size, 0))
                    throw new EElPublicKeyCryptoError("Output buffer is too small");

                bufSize.fpcDeepCopy(size);
                return;
            }

            {byte[][] TempForm3 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm3,0);
            TempForm3[0] = PBuffer;
            int[] TempSize3 = new int[]{size.value};
            // This pass writes the text, and size is overwritten with the encoded length, which is
            // the number of bytes copied out below.
            res = SBPEM.encode(raw, TempForm3, TempSize3, "PUBLIC KEY", false, "");
            PBuffer = TempForm3[0];
            size.value = TempSize3[0];}
            // A false result from the second encode throws "PEM write error" and nothing is copied
            // to buffer.
            if (res)
            {
                SBUtils.sbMove(PBuffer, 0, buffer, offset, TSBInteger.assign(size));
                {byte[][] TempForm4 = new byte[1][];
                system.fpc_initialize_array_dynarr(TempForm4,0);
                TempForm4[0] = PBuffer;SBUtils.releaseArray(TempForm4);
                PBuffer = TempForm4[0];}
            }
            else
                throw new EElPublicKeyCryptoError("PEM write error");

        }
    }

    /**
     * Writes the private key with the same size protocol as savePublic. When the store format's
     * ordinal is 1, the exported key is first wrapped in a PKCS#8 container whose algorithm
     * follows the key format. PEM output uses the "RSA PRIVATE KEY" label and is encrypted when a
     * passphrase is set.
     */
    @Override
    public void saveSecret(byte[] buffer, int offset, TSBInteger size)
    {
        byte[] raw = (new byte[0]);
        byte[] PBuffer = (new byte[0]);
        TSBInteger bufSize = new TSBInteger();
        boolean res = false;

        TSBInteger.assign(0).fpcDeepCopy(bufSize);

        // the first pass only reports the required size
        {byte[][] TempForm = new byte[1][];
        system.fpc_initialize_array_dynarr(TempForm,0);
        TempForm[0] = PBuffer;
        int[] TempSize = new int[]{bufSize.value};
        FCryptoKey.exportSecret(TempForm, 0, TempSize, null);
        PBuffer = TempForm[0];
        bufSize.value = TempSize[0];}
        raw = (byte [])system.fpc_setlength_dynarr_generic(raw, new byte[TSBInteger.assign(bufSize)], false, true);
        {byte[][] TempForm1 = new byte[1][];
        system.fpc_initialize_array_dynarr(TempForm1,0);
        TempForm1[0] = raw;
        int[] TempSize1 = new int[]{bufSize.value};
        FCryptoKey.exportSecret(TempForm1, 0, TempSize1, null);
        raw = TempForm1[0];
        bufSize.value = TempSize1[0];}
        raw = (byte [])system.fpc_setlength_dynarr_generic(raw, new byte[TSBInteger.assign(bufSize)], false, true);
        // The container is built around the raw export, and raw is then replaced by the
        // container's encoding.
        if (FStoreFormat.fpcOrdinal() == 1)
        {
            TElPKCS8PrivateKey pk = new TElPKCS8PrivateKey();
            // The container gets symmetric algorithm id 28675 and new-features mode. Both matter
            // only when a passphrase makes saveToBuffer encrypt.
            pk.setUseNewFeatures(true);
            pk.setSymmetricAlgorithm(28675);
            pk.setKeyMaterial(raw);
            // Key format ordinal 1 writes the OAEP OID with OAEP parameters. The same hash is
            // passed for both the main and the MGF hash slots, together with the stored label.
            if (FKeyFormat.fpcOrdinal() == 1)
            {
                pk.setKeyAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP));
                pk.setKeyAlgorithmParams(writeOAEPParams(this.getClass(), getHashAlgorithm(), getHashAlgorithm(), getStrLabel()));
            }
            else
                if (FKeyFormat.fpcOrdinal() == 2)
                {
                    // Ordinal 2 writes the PSS OID with PSS parameters, using MGF id 513 and
                    // trailer field 1. Those are the values writePSSParams needs in order to emit
                    // parameters, and the trailer value it leaves out.
                    pk.setKeyAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS));
                    pk.setKeyAlgorithmParams(writePSSParams(this.getClass(), getHashAlgorithm(), getSaltSize(), 513, 1));
                }
                else
                {
                    // Any other format writes the rsaEncryption OID with NULL parameters.
                    pk.setKeyAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION));
                    pk.setKeyAlgorithmParams(SBASN1.writeNULL());
                }

            // The container's size is measured with bufSize 0, raw is resized, and the container
            // is saved again into raw.
            TSBInteger.assign(0).fpcDeepCopy(bufSize);
            {int[] TempSize2 = new int[]{bufSize.value};
            pk.saveToBuffer(raw, 0, TempSize2, FPassphrase, false);
            bufSize.value = TempSize2[0];}
            raw = (byte [])system.fpc_setlength_dynarr_generic(raw, new byte[TSBInteger.assign(bufSize)], false, true);
            {int[] TempSize3 = new int[]{bufSize.value};
            pk.saveToBuffer(raw, 0, TempSize3, FPassphrase, false);
            bufSize.value = TempSize3[0];}
            raw = (byte [])system.fpc_setlength_dynarr_generic(raw, new byte[TSBInteger.assign(bufSize)], false, true);
        }

        // From here the flow matches savePublic, with raw holding either the raw export or the
        // PKCS#8 container.
        if (!getPEMEncode())
        {
            if (!TSBInteger.equal(size, 0))
            {
                if (TSBInteger.lower(size, (raw  == null ? 0 : raw.length)))
                    throw new EElPublicKeyCryptoError("Output buffer is too small");

                TSBInteger.assign((raw  == null ? 0 : raw.length)).fpcDeepCopy(size);
                SBUtils.sbMove(raw, 0, buffer, offset, TSBInteger.assign(size));
            }
            else
            {
                TSBInteger.assign((raw  == null ? 0 : raw.length)).fpcDeepCopy(size);
                return;
            }
        }
        else
        {
            TSBInteger.assign(0).fpcDeepCopy(bufSize);
            // A non-empty passphrase turns on PEM encryption; an empty or null one writes plain
            // PEM.
            boolean secEnc = (FPassphrase == null ? 0 : FPassphrase.length()) > 0;
            {byte[][] TempForm2 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm2,0);
            TempForm2[0] = PBuffer;
            int[] TempSize4 = new int[]{bufSize.value};
            SBPEM.encode(raw, TempForm2, TempSize4, "RSA PRIVATE KEY", secEnc, FPassphrase);
            PBuffer = TempForm2[0];
            bufSize.value = TempSize4[0];}
            // The same rule as in savePublic: a PEM text that fits is written, a nonzero size that
            // is too small throws, and size 0 only reports the needed length.
            if (TSBInteger.lower_or_equal(bufSize, size))
                PBuffer = (byte [])system.fpc_setlength_dynarr_generic(PBuffer, new byte[TSBInteger.assign(size)], false, true);
            else
            {
                if (!TSBInteger.equal(size, 0))
                    throw new EElPublicKeyCryptoError("Output buffer is too small");

                bufSize.fpcDeepCopy(size);
                return;
            }

            {byte[][] TempForm3 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm3,0);
            TempForm3[0] = PBuffer;
            int[] TempSize5 = new int[]{size.value};
            // The passphrase and the encryption flag must match the measuring call, or the
            // measured length could differ from the real one.
            res = SBPEM.encode(raw, TempForm3, TempSize5, "RSA PRIVATE KEY", secEnc, FPassphrase);
            PBuffer = TempForm3[0];
            size.value = TempSize5[0];}
            if (res)
            {
                SBUtils.sbMove(PBuffer, 0, buffer, offset, TSBInteger.assign(size));
                {byte[][] TempForm4 = new byte[1][];
                system.fpc_initialize_array_dynarr(TempForm4,0);
                TempForm4[0] = PBuffer;SBUtils.releaseArray(TempForm4);
                PBuffer = TempForm4[0];}
            }
            else
                throw new EElPublicKeyCryptoError("PEM write error");

        }
    }

    /**
     * Loads a key from an RSAKeyValue XML string. clear() first discards the current key. Which
     * parts are present decides whether a full CRT private key, a private key with derived parts,
     * a three-part private key or a public key is imported.
     */
    @Override
    public void loadFromXML(String xmlString)
    {
        TSBInteger asize = new TSBInteger();
        byte[][] values = (new byte[0][]);
        byte[] secre = (new byte[0]);
        int secSize = 0;
        boolean res = false;
        clear();
        String[] keyNamesArray = new String[]{"Modulus", "Exponent", "D", "P", "Q", "DP", "DQ", "InverseQ"};
        // The values come back in the order of keyNamesArray, so values[0] is Modulus, values[2]
        // is D, values[5] to values[7] are DP, DQ and InverseQ, and so on.
        values = SBPublicKeyCrypto.parseXmlString(xmlString, "RSAKeyValue", keyNamesArray);
        // Modulus and Exponent are required. Anything other than eight values, or an empty modulus
        // or exponent, throws.
        if ((values  == null ? 0 : values.length) != 8 || (values[0]  == null ? 0 : values[0].length) == 0 || (values[1]  == null ? 0 : values[1].length) == 0)
            throw new EElPublicKeyCryptoError("Invalid XML string");

        TSBInteger.assign(0).fpcDeepCopy(asize);
        // If any of DP, DQ or InverseQ is present, all eight parts go to the full encoder. Missing
        // parts are passed as they are, and the encoder's result decides whether an error is
        // thrown.
        if ((values[5]  == null ? 0 : values[5].length) > 0 || (values[6]  == null ? 0 : values[6].length) > 0 || (values[7]  == null ? 0 : values[7].length) > 0)
        {
            // full CRT form; the first pass only reports the required size
            {byte[][] TempForm3 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm3,0);
            TempForm3[0] = secre;
            int[] TempSize3 = new int[]{secSize};
            SBRSA.encodePrivateKey(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], TempForm3, TempSize3);
            secre = TempForm3[0];
            secSize = TempSize3[0];}
            secre = (byte [])system.fpc_setlength_dynarr_generic(secre, new byte[secSize], false, true);
            {byte[][] TempForm4 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm4,0);
            TempForm4[0] = secre;
            int[] TempSize4 = new int[]{secSize};
            res = SBRSA.encodePrivateKey(values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], TempForm4, TempSize4);
            secre = TempForm4[0];
            secSize = TempSize4[0];}
            if (!res)
                throw new EElPublicKeyCryptoError("Invalid secret key");

            // secSize is the length the second encode reported, so only the encoded bytes are
            // imported.
            FCryptoKey.importSecret(secre, 0, secSize, null);
        }
        else
        {
            // Neither P nor Q given: the key is public-only when D is also empty, otherwise a
            // three-part private key.
            if (!((values[3]  == null ? 0 : values[3].length) > 0) && !((values[4]  == null ? 0 : values[4].length) > 0))
            {
                if (!((values[2]  == null ? 0 : values[2].length) > 0))
                {
                    {byte[][] TempForm5 = new byte[1][];
                    system.fpc_initialize_array_dynarr(TempForm5,0);
                    TempForm5[0] = secre;
                    int[] TempSize5 = new int[]{secSize};
                    // Public-only XML is imported through importPublic, with rsaEncryption as the
                    // algorithm OID.
                    SBRSA.encodePublicKey(values[0], values[1], TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), TempForm5, TempSize5, false);
                    secre = TempForm5[0];
                    secSize = TempSize5[0];}
                    secre = (byte [])system.fpc_setlength_dynarr_generic(secre, new byte[secSize], false, true);
                    {byte[][] TempForm6 = new byte[1][];
                    system.fpc_initialize_array_dynarr(TempForm6,0);
                    TempForm6[0] = secre;
                    int[] TempSize6 = new int[]{secSize};
                    res = SBRSA.encodePublicKey(values[0], values[1], TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), TempForm6, TempSize6, false);
                    secre = TempForm6[0];
                    secSize = TempSize6[0];}
                    if (res)
                        FCryptoKey.importPublic(secre, 0, secSize, null);
                    else
                        throw new EElPublicKeyCryptoError("Invalid public key");

                }
                else
                {
                    {byte[][] TempForm7 = new byte[1][];
                    system.fpc_initialize_array_dynarr(TempForm7,0);
                    TempForm7[0] = secre;
                    int[] TempSize7 = new int[]{secSize};
                    // Three-part form: modulus, exponent and D are encoded as a private key
                    // without primes.
                    SBRSA.encodePrivateKey(values[0], values[1], values[2], TempForm7, TempSize7);
                    secre = TempForm7[0];
                    secSize = TempSize7[0];}
                    secre = (byte [])system.fpc_setlength_dynarr_generic(secre, new byte[secSize], false, true);
                    {byte[][] TempForm8 = new byte[1][];
                    system.fpc_initialize_array_dynarr(TempForm8,0);
                    TempForm8[0] = secre;
                    int[] TempSize8 = new int[]{secSize};
                    res = SBRSA.encodePrivateKey(values[0], values[1], values[2], TempForm8, TempSize8);
                    secre = TempForm8[0];
                    secSize = TempSize8[0];}
                    if (res)
                        FCryptoKey.importSecret(secre, 0, secSize, null);
                    else
                        throw new EElPublicKeyCryptoError("Invalid secret key");

                }
            }
            else
            {
                // P or Q present without CRT parts: the offset overload derives DP, DQ and
                // InverseQ, and D as well when D is empty. This first call has an empty target and
                // asize 0, so it only fills in the needed size.
                encodePrivateKey(values[0], 0, values[0]  == null ? 0 : values[0].length, values[1], 0, values[1]  == null ? 0 : values[1].length, values[2], 0, values[2]  == null ? 0 : values[2].length, values[3], 0, values[3]  == null ? 0 : values[3].length, values[4], 0, values[4]  == null ? 0 : values[4].length, secre, 0, asize);
                secre = (byte [])system.fpc_setlength_dynarr_generic(secre, new byte[TSBInteger.assign(asize)], false, true);
                // The second call writes into secre, which now has asize bytes, and imports the
                // key only if encoding succeeded.
                if (encodePrivateKey(values[0], 0, values[0]  == null ? 0 : values[0].length, values[1], 0, values[1]  == null ? 0 : values[1].length, values[2], 0, values[2]  == null ? 0 : values[2].length, values[3], 0, values[3]  == null ? 0 : values[3].length, values[4], 0, values[4]  == null ? 0 : values[4].length, secre, 0, asize))
                    FCryptoKey.importSecret(secre, 0, TSBInteger.assign(asize), null);
                else
                    throw new EElPublicKeyCryptoError("Invalid secret key");

            }

        }

        {byte[][] TempForm9 = new byte[1][];
        system.fpc_initialize_array_dynarr(TempForm9,0);
        // Reached only when no exception was thrown: the temporary key encoding is released.
        TempForm9[0] = secre;SBUtils.releaseArray(TempForm9);
        secre = TempForm9[0];}
    }

    /**
     * Builds an RSAKeyValue XML string. It gives the public form when private parts are not wanted
     * or the key has no secret part. With a secret key it gives the full eight-part form when the
     * secret export decodes into its CRT parts, and otherwise a form with Modulus, Exponent and D.
     */
    @Override
    public String saveToXML(boolean includePrivateKey)
    {
        String result = "";
        String modulus = "";
        String exponent = "";
        String d = "";
        byte[] secre = (new byte[0]);
        int secSize = 0;

        // When the full branch is skipped and the key has no public part either, the result stays
        // the empty string.
        if (!(includePrivateKey && getSecretKey()))
        {
            if (getPublicKey())
            {
                // The modulus and exponent are Base64-encoded property bytes, placed in a fixed
                // template.
                modulus = SBPublicKeyCrypto.convertToBase64String(getPublicModulus());
                exponent = SBPublicKeyCrypto.convertToBase64String(getPublicExponent());
                result = SBStrUtils.format("<RSAKeyValue><Modulus>%s</Modulus><Exponent>%s</Exponent></RSAKeyValue>", new Object[]{modulus, exponent});
            }
        }
        else
        {
            // the first pass only reports the required size
            {byte[][] TempForm = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm,0);
            TempForm[0] = secre;
            int[] TempSize = new int[]{secSize};
            // The secret key is exported in two passes, with the same measuring and filling as in
            // saveSecret.
            FCryptoKey.exportSecret(TempForm, 0, TempSize, null);
            secre = TempForm[0];
            secSize = TempSize[0];}
            secre = (byte [])system.fpc_setlength_dynarr_generic(secre, new byte[secSize], false, true);
            {byte[][] TempForm1 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm1,0);
            TempForm1[0] = secre;
            int[] TempSize1 = new int[]{secSize};
            FCryptoKey.exportSecret(TempForm1, 0, TempSize1, null);
            secre = TempForm1[0];
            secSize = TempSize1[0];}
            secre = (byte [])system.fpc_setlength_dynarr_generic(secre, new byte[secSize], false, true);
            // An export of 0 bytes means there is no secret to write, and the method throws rather
            // than writing an empty element.
            if (secSize <= 0)
                throw new EElPublicKeyCryptoError("Invalid secret key");

            byte[][] nb2 = new byte[][]{(new byte[0])};
            byte[][] eb2 = new byte[][]{(new byte[0])};
            byte[][] db2 = new byte[][]{(new byte[0])};
            byte[][] pb2 = new byte[][]{(new byte[0])};
            byte[][] qb2 = new byte[][]{(new byte[0])};
            byte[][] dpb2 = new byte[][]{(new byte[0])};
            byte[][] dqb2 = new byte[][]{(new byte[0])};
            byte[][] qInvb2 = new byte[][]{(new byte[0])};
            int[] nSize = new int[]{0};
            int[] eSize = new int[]{0};
            int[] dSize = new int[]{0};
            int[] pSize = new int[]{0};
            int[] qSize = new int[]{0};
            int[] dpSize = new int[]{0};
            int[] dqSize = new int[]{0};
            int[] qInvSize = new int[]{0};
            // The first decode starts with all sizes 0, so it only reports each part's length.
            // Each part's buffer is then sized from those lengths.
            SBRSA.decodePrivateKey(secre, nb2, nSize, eb2, eSize, db2, dSize, pb2, pSize, qb2, qSize, dpb2, dpSize, dqb2, dqSize, qInvb2, qInvSize);
            nb2[0] = (byte [])system.fpc_setlength_dynarr_generic(nb2[0], new byte[nSize[0]], false, true);
            eb2[0] = (byte [])system.fpc_setlength_dynarr_generic(eb2[0], new byte[eSize[0]], false, true);
            db2[0] = (byte [])system.fpc_setlength_dynarr_generic(db2[0], new byte[dSize[0]], false, true);
            pb2[0] = (byte [])system.fpc_setlength_dynarr_generic(pb2[0], new byte[pSize[0]], false, true);
            qb2[0] = (byte [])system.fpc_setlength_dynarr_generic(qb2[0], new byte[qSize[0]], false, true);
            dpb2[0] = (byte [])system.fpc_setlength_dynarr_generic(dpb2[0], new byte[dpSize[0]], false, true);
            dqb2[0] = (byte [])system.fpc_setlength_dynarr_generic(dqb2[0], new byte[dqSize[0]], false, true);
            qInvb2[0] = (byte [])system.fpc_setlength_dynarr_generic(qInvb2[0], new byte[qInvSize[0]], false, true);
            // The second decode fills the sized buffers. If it fails, the XML falls back to the
            // parts read from key properties and has no primes or CRT values.
            if (!SBRSA.decodePrivateKey(secre, nb2, nSize, eb2, eSize, db2, dSize, pb2, pSize, qb2, qSize, dpb2, dpSize, dqb2, dqSize, qInvb2, qInvSize))
            {
                modulus = SBPublicKeyCrypto.convertToBase64String(getPublicModulus());
                exponent = SBPublicKeyCrypto.convertToBase64String(getPublicExponent());
                d = SBPublicKeyCrypto.convertToBase64String(getPrivateExponent());
                result = SBStrUtils.format("<RSAKeyValue><Modulus>%s</Modulus><Exponent>%s</Exponent><D>%s</D></RSAKeyValue>", new Object[]{modulus, exponent, d});
            }
            else
            {
                // Trims each part to the length the second decode reported before Base64-encoding
                // it.
                nb2[0] = (byte [])system.fpc_setlength_dynarr_generic(nb2[0], new byte[nSize[0]], false, true);
                eb2[0] = (byte [])system.fpc_setlength_dynarr_generic(eb2[0], new byte[eSize[0]], false, true);
                db2[0] = (byte [])system.fpc_setlength_dynarr_generic(db2[0], new byte[dSize[0]], false, true);
                pb2[0] = (byte [])system.fpc_setlength_dynarr_generic(pb2[0], new byte[pSize[0]], false, true);
                qb2[0] = (byte [])system.fpc_setlength_dynarr_generic(qb2[0], new byte[qSize[0]], false, true);
                dpb2[0] = (byte [])system.fpc_setlength_dynarr_generic(dpb2[0], new byte[dpSize[0]], false, true);
                dqb2[0] = (byte [])system.fpc_setlength_dynarr_generic(dqb2[0], new byte[dqSize[0]], false, true);
                qInvb2[0] = (byte [])system.fpc_setlength_dynarr_generic(qInvb2[0], new byte[qInvSize[0]], false, true);
                // The element order here matches the name order that loadFromXML parses, so the
                // output of this method can be loaded back.
                result = SBStrUtils.format("<RSAKeyValue><Modulus>%s</Modulus><Exponent>%s</Exponent><D>%s</D><P>%s</P><Q>%s</Q><DP>%s</DP><DQ>%s</DQ><InverseQ>%s</InverseQ></RSAKeyValue>", new Object[]{
                        SBPublicKeyCrypto.convertToBase64String(nb2[0]),
                        SBPublicKeyCrypto.convertToBase64String(eb2[0]),
                        SBPublicKeyCrypto.convertToBase64String(db2[0]),
                        SBPublicKeyCrypto.convertToBase64String(pb2[0]),
                        SBPublicKeyCrypto.convertToBase64String(qb2[0]),
                        SBPublicKeyCrypto.convertToBase64String(dpb2[0]),
                        SBPublicKeyCrypto.convertToBase64String(dqb2[0]),
                        SBPublicKeyCrypto.convertToBase64String(qInvb2[0])});
            }
        }
        return result;
    }

    /**
     * Passes straight through to SBRSA.encodePublicKey. targetSize is in and out: it holds the
     * space available on entry and the encoder's reported length on return.
     */
    public final boolean encodePublicKey(byte[] modulus, byte[] publicExponent, byte[] algoOID, byte[] target, TSBInteger targetSize, boolean mustCopy)
    {
        boolean result = false;
        {byte[][] TempForm = new byte[1][];
        system.fpc_initialize_array_dynarr(TempForm,0);
        TempForm[0] = target;
        int[] TempSize = new int[]{targetSize.value};
        result = SBRSA.encodePublicKey(modulus, publicExponent, algoOID, TempForm, TempSize, mustCopy);
        targetSize.value = TempSize[0];}
        return result;
    }

    /**
     * Passes the three-part private encoding through to SBRSA, with the same in/out handling of
     * targetSize as encodePublicKey.
     */
    public final boolean encodePrivateKey(byte[] modulus, byte[] publicExponent, byte[] privateExponent, byte[] target, TSBInteger targetSize)
    {
        boolean result = false;
        {byte[][] TempForm = new byte[1][];
        system.fpc_initialize_array_dynarr(TempForm,0);
        TempForm[0] = target;
        int[] TempSize = new int[]{targetSize.value};
        result = SBRSA.encodePrivateKey(modulus, publicExponent, privateExponent, TempForm, TempSize);
        targetSize.value = TempSize[0];}
        return result;
    }

    /**
     * Encodes a full eight-part private key from slices of the caller's arrays and copies the
     * result into target at tOffset. On entry targetSize is the space available; on return it
     * holds the length the encoder reported, even when encoding fails. Called with targetSize 0,
     * it returns false and only reports the needed length.
     */
    public final boolean encodePrivateKey(byte[] modulus, int offset1, int size1, byte[] publicExponent, int offset2, int size2, byte[] privateExponent, int offset3, int size3, byte[] prime1, int offset4, int size4, byte[] prime2, int offset5, int size5, byte[] exponent1, int offset6, int size6, byte[] exponent2, int offset7, int size7, byte[] coefficient, int offset8, int size8, byte[] target, int tOffset, TSBInteger targetSize)
    {
        boolean result = false;
        byte[] tmpNb = (new byte[0]);
        byte[] tmpEb = (new byte[0]);
        byte[] tmpDB = (new byte[0]);
        byte[] tmpP = (new byte[0]);
        byte[] tmpQ = (new byte[0]);
        byte[] tmpDP = (new byte[0]);
        byte[] tmpDQ = (new byte[0]);
        byte[] tmpQInv = (new byte[0]);
        byte[] tmpSec = (new byte[0]);

        try
        {
            tmpNb = SBStrUtils.copy(modulus, offset1, size1);
            tmpEb = SBStrUtils.copy(publicExponent, offset2, size2);
            tmpDB = SBStrUtils.copy(privateExponent, offset3, size3);
            tmpP = SBStrUtils.copy(prime1, offset4, size4);
            tmpQ = SBStrUtils.copy(prime2, offset5, size5);
            tmpDP = SBStrUtils.copy(exponent1, offset6, size6);
            tmpDQ = SBStrUtils.copy(exponent2, offset7, size7);
            tmpQInv = SBStrUtils.copy(coefficient, offset8, size8);
            // The scratch output has exactly the caller's capacity, so the encoder cannot write
            // past what target can take.
            tmpSec = (byte [])system.fpc_setlength_dynarr_generic(tmpSec, new byte[TSBInteger.assign(targetSize)], false, true);
            boolean r;
            {byte[][] TempForm = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm,0);
            TempForm[0] = tmpSec;
            int[] TempSize = new int[]{targetSize.value};
            // The reported length goes straight back into the caller's targetSize.
            r = SBRSA.encodePrivateKey(tmpNb, tmpEb, tmpDB, tmpP, tmpQ, tmpDP, tmpDQ, tmpQInv, TempForm, TempSize);
            tmpSec = TempForm[0];
            targetSize.value = TempSize[0];}
            // On failure target is left untouched and the method returns false.
            if (!r)
                result = false;
            else
            {
                // Copies exactly the encoded length, which is at most the space the caller gave.
                SBUtils.sbMove(tmpSec, 0, target, tOffset, TSBInteger.assign(targetSize));
                result = true;
            }
        }
        finally
        {
            {byte[][] TempForm1 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm1,0);
            TempForm1[0] = tmpNb;byte[][] TempForm2 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm2,0);
            TempForm2[0] = tmpEb;byte[][] TempForm3 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm3,0);
            TempForm3[0] = tmpDB;byte[][] TempForm4 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm4,0);
            TempForm4[0] = tmpP;byte[][] TempForm5 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm5,0);
            TempForm5[0] = tmpQ;byte[][] TempForm6 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm6,0);
            TempForm6[0] = tmpDP;byte[][] TempForm7 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm7,0);
            TempForm7[0] = tmpDQ;byte[][] TempForm8 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm8,0);
            TempForm8[0] = tmpQInv;byte[][] TempForm9 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm9,0);
            // Every temporary, including the copies of the private parts, is released here whether
            // encoding succeeded or threw.
            TempForm9[0] = tmpSec;SBUtils.releaseArrays(TempForm1,
            TempForm2,
            TempForm3,
            TempForm4,
            TempForm5,
            TempForm6,
            TempForm7,
            TempForm8,
            TempForm9);
            tmpNb = TempForm1[0];
            tmpEb = TempForm2[0];
            tmpDB = TempForm3[0];
            tmpP = TempForm4[0];
            tmpQ = TempForm5[0];
            tmpDP = TempForm6[0];
            tmpDQ = TempForm7[0];
            tmpQInv = TempForm8[0];
            tmpSec = TempForm9[0];}
        }
        return result;
    }

    /**
     * Encodes a private key from n, e, an optional d and the primes p and q, computing DP, DQ and
     * InverseQ with big-integer arithmetic before calling the eight-part overload. targetSize
     * works as in the eight-part overload.
     */
    public final boolean encodePrivateKey(byte[] modulus, int offset1, int size1, byte[] publicExponent, int offset2, int size2, byte[] privateExponent, int offset3, int size3, byte[] prime1, int offset4, int size4, byte[] prime2, int offset5, int size5, byte[] target, int tOffset, TSBInteger targetSize)
    {
        boolean result = false;
        byte[] PrvB = (new byte[0]);
        byte[] dpB = (new byte[0]);
        byte[] dqB = (new byte[0]);
        byte[] qInvB = (new byte[0]);
        TLInt[] PrvTL = new TLInt[1];
        TLInt[] Q1TL = new TLInt[1];
        TLInt[] Q2TL = new TLInt[1];
        TLInt[] dpTL = new TLInt[1];
        TLInt[] dqTL = new TLInt[1];
        TLInt[] qInvTL = new TLInt[1];
        TLInt[] hlpTL = new TLInt[1];
        SBMath.lCreate(PrvTL);
        SBMath.lCreate(Q1TL);
        SBMath.lCreate(Q2TL);
        SBMath.lCreate(dpTL);
        SBMath.lCreate(dqTL);
        SBMath.lCreate(qInvTL);
        SBMath.lCreate(hlpTL);

        try
        {
            // The primes are loaded first; both the d derivation and the CRT values need them.
            SBUtils.pointerToLInt(Q1TL, prime1, offset4, size4);
            SBUtils.pointerToLInt(Q2TL, prime2, offset5, size5);
            // When size3 is 0, d is not read from privateExponent and is computed from e and the
            // primes instead.
            if (size3 != 0)
                SBUtils.pointerToLInt(PrvTL, privateExponent, offset3, size3);
            else
            {
                // no private exponent given: derive it from e and (p-1)(q-1)
                SBMath.lCopy(dpTL, Q1TL[0]);
                SBMath.lCopy(dqTL, Q2TL[0]);
                SBMath.lDec(dpTL);
                SBMath.lDec(dqTL);
                // hlpTL becomes (p-1)(q-1), built from decremented copies of p and q. For example,
                // with p=11 and q=13 it is 10*12=120.
                SBMath.lMult(dpTL[0], dqTL[0], hlpTL);
                // dpTL is reused here to hold e, since its value as p-1 is no longer needed.
                SBUtils.pointerToLInt(dpTL, publicExponent, offset2, size2);
                // lgcd is given e and (p-1)(q-1), and PrvTL receives the private exponent from it.
                // With e=7 and the 120 above, the value satisfying 7*d ≡ 1 mod 120 is 103.
                SBMath.lgcd(dpTL[0], hlpTL[0], dqTL, PrvTL);
            }

            // InverseQ comes from lgcd applied to q and p, and it lands in qInvTL. hlpTL is reused
            // as scratch, so the (p-1)(q-1) value is overwritten.
            SBMath.lgcd(Q2TL[0], Q1TL[0], hlpTL, qInvTL);
            // p and q are decremented in place only after InverseQ is computed, because that step
            // needs the original primes.
            SBMath.lDec(Q1TL);
            SBMath.lDec(Q2TL);
            // dp and dq are obtained from d with p-1 and q-1. With d=103 they are 103 mod 10 = 3
            // and 103 mod 12 = 7.
            SBMath.lModEx(PrvTL[0], Q1TL[0], dpTL);
            SBMath.lModEx(PrvTL[0], Q2TL[0], dqTL);

            // four bytes per TLInt word
            int dpSize = dpTL[0].Length << 2;
            int dqSize = dqTL[0].Length << 2;
            int qInvSize = qInvTL[0].Length << 2;
            int prvSize = PrvTL[0].Length << 2;
            // These buffers are upper bounds of four bytes per word. lIntToPointer then reports
            // the actual byte counts, which are passed on as the sizes.
            dpB = (byte [])system.fpc_setlength_dynarr_generic(dpB, new byte[dpSize], false, true);
            dqB = (byte [])system.fpc_setlength_dynarr_generic(dqB, new byte[dqSize], false, true);
            qInvB = (byte [])system.fpc_setlength_dynarr_generic(qInvB, new byte[qInvSize], false, true);
            PrvB = (byte [])system.fpc_setlength_dynarr_generic(PrvB, new byte[prvSize], false, true);
            {byte[][] TempForm = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm,0);
            TempForm[0] = dpB;
            int[] TempForm1 = new int[]{dpSize};
            SBUtils.lIntToPointer(dpTL[0], TempForm, TempForm1);
            dpB = TempForm[0];
            dpSize = TempForm1[0];}
            {byte[][] TempForm2 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm2,0);
            TempForm2[0] = dqB;
            int[] TempForm3 = new int[]{dqSize};
            SBUtils.lIntToPointer(dqTL[0], TempForm2, TempForm3);
            dqB = TempForm2[0];
            dqSize = TempForm3[0];}
            {byte[][] TempForm4 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm4,0);
            TempForm4[0] = qInvB;
            int[] TempForm5 = new int[]{qInvSize};
            SBUtils.lIntToPointer(qInvTL[0], TempForm4, TempForm5);
            qInvB = TempForm4[0];
            qInvSize = TempForm5[0];}
            {byte[][] TempForm6 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm6,0);
            TempForm6[0] = PrvB;
            int[] TempForm7 = new int[]{prvSize};
            SBUtils.lIntToPointer(PrvTL[0], TempForm6, TempForm7);
            PrvB = TempForm6[0];
            prvSize = TempForm7[0];}
            // The original, undecremented primes are passed from the caller's arrays, together
            // with the derived values taken from offset 0.
            result = encodePrivateKey(modulus, offset1, size1, publicExponent, offset2, size2, PrvB, 0, prvSize, prime1, offset4, size4, prime2, offset5, size5, dpB, 0, dpSize, dqB, 0, dqSize, qInvB, 0, qInvSize, target, tOffset, targetSize);
        }
        finally
        {
            // The big integers are destroyed in finally, so they are freed even when encoding
            // throws.
            SBMath.lDestroy(PrvTL);
            SBMath.lDestroy(Q1TL);
            SBMath.lDestroy(Q2TL);
            SBMath.lDestroy(dpTL);
            SBMath.lDestroy(dqTL);
            SBMath.lDestroy(qInvTL);
            SBMath.lDestroy(hlpTL);
        }
        return result;
    }

    /**
     * Decodes a private key into modulus, public exponent and private exponent. Each size array is
     * in/out: on entry it is the space the caller gave at the matching offset, and on return it is
     * the decoder's reported length. Nothing is copied unless decoding succeeds.
     */
    public final boolean decodePrivateKey(byte[] key, int keyOffset, int keySize, byte[][] modulus, int offset1, int[] size1, byte[][] publicExponent, int offset2, int[] size2, byte[][] privateExponent, int offset3, int[] size3)
    {
        boolean result = false;

        byte[] tmpNb = (new byte[0]);
        byte[] tmpEb = (new byte[0]);
        byte[] tmpDB = (new byte[0]);
        byte[] pKey = (new byte[0]);
        try
        {
            pKey = SBStrUtils.copy(key, keyOffset, keySize);
            // The temporary outputs are sized to the caller's stated capacities; with sizes of 0
            // the call only measures.
            tmpNb = (byte [])system.fpc_setlength_dynarr_generic(tmpNb, new byte[size1[0]], false, true);
            tmpEb = (byte [])system.fpc_setlength_dynarr_generic(tmpEb, new byte[size2[0]], false, true);
            tmpDB = (byte [])system.fpc_setlength_dynarr_generic(tmpDB, new byte[size3[0]], false, true);
            byte[][] TempForm = new byte[][]{tmpNb};
            byte[][] TempForm2 = new byte[][]{tmpEb};
            byte[][] TempForm4 = new byte[][]{tmpDB};
            // The caller's size arrays go straight to the decoder, so the reported lengths reach
            // the caller even on failure.
            boolean r = SBRSA.decodePrivateKey(pKey, TempForm, size1, TempForm2, size2, TempForm4, size3);
            tmpNb = TempForm[0];
            tmpEb = TempForm2[0];
            tmpDB = TempForm4[0];
            if (!r)
                result = false;
            else
            {
                // Each part is copied to the caller's array at its offset, using the length the
                // decoder reported.
                SBUtils.sbMove(tmpNb, 0, modulus[0], offset1, size1[0]);
                SBUtils.sbMove(tmpEb, 0, publicExponent[0], offset2, size2[0]);
                SBUtils.sbMove(tmpDB, 0, privateExponent[0], offset3, size3[0]);
                result = true;
            }
        }
        finally
        {
            {byte[][] TempForm6 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm6,0);
            TempForm6[0] = tmpNb;byte[][] TempForm7 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm7,0);
            TempForm7[0] = tmpEb;byte[][] TempForm8 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm8,0);
            TempForm8[0] = tmpDB;byte[][] TempForm9 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm9,0);
            TempForm9[0] = pKey;SBUtils.releaseArrays(TempForm6,
             TempForm7,
             TempForm8,
             TempForm9);
            tmpNb = TempForm6[0];
            tmpEb = TempForm7[0];
            tmpDB = TempForm8[0];
            pKey = TempForm9[0];}
        }
        return result;
    }

    /**
     * The eight-part version of the decoder above, with the same capacity and size rules, adding
     * the primes and CRT values. The decodePrivateKey that returns an object calls it twice, first
     * to measure and then to fill.
     */
    public final boolean decodePrivateKey(byte[] key, int keyOffset, int keySize, byte[][] modulus, int offset1, int[] size1, byte[][] publicExponent, int offset2, int[] size2, byte[][] privateExponent, int offset3, int[] size3, byte[][] prime1, int offset4, int[] size4, byte[][] prime2, int offset5, int[] size5, byte[][] dP1, int offset6, int[] size6, byte[][] dP2, int offset7, int[] size7, byte[][] qInv, int offset8, int[] size8)
    {
        boolean result = false;

        byte [] tmpNb = (new byte [0]);
        byte [] tmpEb = (new byte [0]);
        byte [] tmpDB = (new byte [0]);
        byte [] tmpP = (new byte [0]);
        byte [] tmpQ = (new byte [0]);
        byte [] tmpDP = (new byte [0]);
        byte [] tmpDQ = (new byte [0]);
        byte [] tmpQInv = (new byte [0]);
        byte [] pKey = (new byte [0]);
        try
        {
            pKey = SBStrUtils.copy(key, keyOffset, keySize);
            // Every temporary is sized from the caller's capacity for that part, so an undersized
            // part makes the decoder report its needed length.
            tmpNb = (byte [])system.fpc_setlength_dynarr_generic(tmpNb, new byte[size1[0]], false, true);
            tmpEb = (byte [])system.fpc_setlength_dynarr_generic(tmpEb, new byte[size2[0]], false, true);
            tmpDB = (byte [])system.fpc_setlength_dynarr_generic(tmpDB, new byte[size3[0]], false, true);
            tmpP = (byte [])system.fpc_setlength_dynarr_generic(tmpP, new byte[size4[0]], false, true);
            tmpQ = (byte [])system.fpc_setlength_dynarr_generic(tmpQ, new byte[size5[0]], false, true);
            tmpDP = (byte [])system.fpc_setlength_dynarr_generic(tmpDP, new byte[size6[0]], false, true);
            tmpDQ = (byte [])system.fpc_setlength_dynarr_generic(tmpDQ, new byte[size7[0]], false, true);
            tmpQInv = (byte [])system.fpc_setlength_dynarr_generic(tmpQInv, new byte[size8[0]], false, true);
            byte[][] TempForm = new byte[][]{tmpNb};
            byte[][] TempForm2 = new byte[][]{tmpEb};
            byte[][] TempForm4 = new byte[][]{tmpDB};
            byte[][] TempForm6 = new byte[][]{tmpP};
            byte[][] TempForm8 = new byte[][]{tmpQ};
            byte[][] TempForm10 = new byte[][]{tmpDP};
            byte[][] TempForm12 = new byte[][]{tmpDQ};
            byte[][] TempForm14 = new byte[][]{tmpQInv};
            // The reported lengths reach the caller's size arrays directly, whatever the result.
            boolean r = SBRSA.decodePrivateKey(pKey, TempForm, size1, TempForm2, size2, TempForm4, size3, TempForm6, size4, TempForm8, size5, TempForm10, size6, TempForm12, size7, TempForm14, size8);
            tmpNb = TempForm[0];
            tmpEb = TempForm2[0];
            tmpDB = TempForm4[0];
            tmpP = TempForm6[0];
            tmpQ = TempForm8[0];
            tmpDP = TempForm10[0];
            tmpDQ = TempForm12[0];
            tmpQInv = TempForm14[0];
            if (!r)
                result = false;
            else
            {
                // Only a successful decode writes into the caller's arrays.
                SBUtils.sbMove(tmpNb, 0, modulus[0], offset1, size1[0]);
                SBUtils.sbMove(tmpEb, 0, publicExponent[0], offset2, size2[0]);
                SBUtils.sbMove(tmpDB, 0, privateExponent[0], offset3, size3[0]);
                SBUtils.sbMove(tmpP, 0, prime1[0], offset4, size4[0]);
                SBUtils.sbMove(tmpQ, 0, prime2[0], offset5, size5[0]);
                SBUtils.sbMove(tmpDP, 0, dP1[0], offset6, size6[0]);
                SBUtils.sbMove(tmpDQ, 0, dP2[0], offset7, size7[0]);
                SBUtils.sbMove(tmpQInv, 0, qInv[0], offset8, size8[0]);
                result = true;
            }
        }
        finally
        {
            {byte[][] TempForm16 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm16,0);
            TempForm16[0] = tmpNb;byte[][] TempForm17 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm17,0);
            TempForm17[0] = tmpEb;byte[][] TempForm18 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm18,0);
            TempForm18[0] = tmpDB;byte[][] TempForm19 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm19,0);
            TempForm19[0] = tmpP;byte[][] TempForm20 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm20,0);
            TempForm20[0] = tmpQ;byte[][] TempForm21 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm21,0);
            TempForm21[0] = tmpDP;byte[][] TempForm22 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm22,0);
            TempForm22[0] = tmpDQ;byte[][] TempForm23 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm23,0);
            TempForm23[0] = tmpQInv;byte[][] TempForm24 = new byte[1][];
            system.fpc_initialize_array_dynarr(TempForm24,0);
            TempForm24[0] = pKey;SBUtils.releaseArrays(TempForm16,
             TempForm17,
             TempForm18,
             TempForm19,
             TempForm20,
             TempForm21,
             TempForm22,
             TempForm23,
             TempForm24);
            tmpNb = TempForm16[0];
            tmpEb = TempForm17[0];
            tmpDB = TempForm18[0];
            tmpP = TempForm19[0];
            tmpQ = TempForm20[0];
            tmpDP = TempForm21[0];
            tmpDQ = TempForm22[0];
            tmpQInv = TempForm23[0];
            pKey = TempForm24[0];}
        }
        return result;
    }

    /**
     * Decodes a private key into a new object holding all eight parts. It makes two calls: the
     * first measures each part, and the second fills buffers of those sizes. The boolean results
     * are not checked, so if the data cannot be decoded the object may come back with empty parts.
     */
    public final TElRSADecodedPrivateKey decodePrivateKey(byte[] pKey, int offset, int size)
    {
        TElRSADecodedPrivateKey result = null;
        int[] mSize = new int[]{0};
        int[] eSize = new int[]{0};
        int[] dSize = new int[]{0};
        int[] pSize = new int[]{0};
        int[] qSize = new int[]{0};
        int[] dpSize = new int[]{0};
        int[] dqSize = new int[]{0};
        int[] qInvSize = new int[]{0};

        // Every part starts as an empty array, so the first call has zero capacity everywhere and
        // only learns the lengths.
        result = new TElRSADecodedPrivateKey();
        result.N = SBUtils.emptyArray();
        result.E = SBUtils.emptyArray();
        result.D = SBUtils.emptyArray();
        result.P = SBUtils.emptyArray();
        result.Q = SBUtils.emptyArray();
        result.DP = SBUtils.emptyArray();
        result.DQ = SBUtils.emptyArray();
        result.QInv = SBUtils.emptyArray();

        // the first pass only reports the component sizes
        byte[][] nb = new byte[][]{result.N};
        byte[][] eb = new byte[][]{result.E};
        byte[][] db = new byte[][]{result.D};
        byte[][] pb = new byte[][]{result.P};
        byte[][] qb = new byte[][]{result.Q};
        byte[][] dpb = new byte[][]{result.DP};
        byte[][] dqb = new byte[][]{result.DQ};
        byte[][] qInvb = new byte[][]{result.QInv};
        decodePrivateKey(pKey, offset, size, nb, 0, mSize, eb, 0, eSize, db, 0, dSize, pb, 0, pSize, qb, 0, qSize, dpb, 0, dpSize, dqb, 0, dqSize, qInvb, 0, qInvSize);
        result.N = nb[0];
        result.E = eb[0];
        result.D = db[0];
        result.P = pb[0];
        result.Q = qb[0];
        result.DP = dpb[0];
        result.DQ = dqb[0];
        result.QInv = qInvb[0];
        // Each part is grown to its reported length before the filling call.
        result.N = (byte [])system.fpc_setlength_dynarr_generic(result.N, new byte[mSize[0]], false, true);
        result.E = (byte [])system.fpc_setlength_dynarr_generic(result.E, new byte[eSize[0]], false, true);
        result.D = (byte [])system.fpc_setlength_dynarr_generic(result.D, new byte[dSize[0]], false, true);
        result.P = (byte [])system.fpc_setlength_dynarr_generic(result.P, new byte[pSize[0]], false, true);
        result.Q = (byte [])system.fpc_setlength_dynarr_generic(result.Q, new byte[qSize[0]], false, true);
        result.DP = (byte [])system.fpc_setlength_dynarr_generic(result.DP, new byte[dpSize[0]], false, true);
        result.DQ = (byte [])system.fpc_setlength_dynarr_generic(result.DQ, new byte[dqSize[0]], false, true);
        result.QInv = (byte [])system.fpc_setlength_dynarr_generic(result.QInv, new byte[qInvSize[0]], false, true);

        // The reference holders are pointed at the resized arrays so the second call writes into
        // them.
        nb[0] = result.N;
        eb[0] = result.E;
        db[0] = result.D;
        pb[0] = result.P;
        qb[0] = result.Q;
        dpb[0] = result.DP;
        dqb[0] = result.DQ;
        qInvb[0] = result.QInv;
        decodePrivateKey(pKey, offset, size, nb, 0, mSize, eb, 0, eSize, db, 0, dSize, pb, 0, pSize, qb, 0, qSize, dpb, 0, dpSize, dqb, 0, dqSize, qInvb, 0, qInvSize);
        result.N = nb[0];
        result.E = eb[0];
        result.D = db[0];
        result.P = pb[0];
        result.Q = qb[0];
        result.DP = dpb[0];
        result.DQ = dqb[0];
        result.QInv = qInvb[0];
        // A final trim to the lengths reported by the second call leaves each part exactly as long
        // as its decoded value.
        result.N = (byte [])system.fpc_setlength_dynarr_generic(result.N, new byte[mSize[0]], false, true);
        result.E = (byte [])system.fpc_setlength_dynarr_generic(result.E, new byte[eSize[0]], false, true);
        result.D = (byte [])system.fpc_setlength_dynarr_generic(result.D, new byte[dSize[0]], false, true);
        result.P = (byte [])system.fpc_setlength_dynarr_generic(result.P, new byte[pSize[0]], false, true);
        result.Q = (byte [])system.fpc_setlength_dynarr_generic(result.Q, new byte[qSize[0]], false, true);
        result.DP = (byte [])system.fpc_setlength_dynarr_generic(result.DP, new byte[dpSize[0]], false, true);
        result.DQ = (byte [])system.fpc_setlength_dynarr_generic(result.DQ, new byte[dqSize[0]], false, true);
        result.QInv = (byte [])system.fpc_setlength_dynarr_generic(result.QInv, new byte[qInvSize[0]], false, true);
        return result;
    }

    /**
     * Builds the DER encoding of PSS parameters as a SEQUENCE of optional context-tagged fields.
     * Only MGF id 513 produces output; any other mgf gives an empty array. The salt size is always
     * written. The hash and MGF fields are left out when the hash is 28929, and the trailer is
     * left out when it is 1, matching the defaults that readPSSParams assumes.
     */
    public static byte[] writePSSParams(Class cls, int hashAlgorithm, int saltSize, int mgf, int trailerField)
    {
        byte[] result = SBUtils.emptyArray();

        // only MGF1 parameters can be written
        if (mgf == 513)
        {
            TElASN1ConstrainedTag rp = TElASN1ConstrainedTag.createInstance();
            try
            {
                // Tag 48 is the ASN.1 SEQUENCE tag that wraps all the fields.
                rp.setTagId((byte)48);
                // the default hash algorithm is left implicit
                if (hashAlgorithm != 28929)
                {
                    // Field [0] (tag 160) holds a hash AlgorithmIdentifier: a SEQUENCE of the hash
                    // OID (tag 6) and a NULL (tag 5).
                    TElASN1ConstrainedTag tt = (TElASN1ConstrainedTag)(rp.getField(rp.addField(true)));
                    tt.setTagId((byte)160);
                    tt = (TElASN1ConstrainedTag)(tt.getField(tt.addField(true)));
                    tt.setTagId((byte)48);
                    TElASN1SimpleTag st = (TElASN1SimpleTag)(tt.getField(tt.addField(false)));
                    st.setTagId((byte)6);
                    st.setContent(SBConstants.getOIDByHashAlgorithm(hashAlgorithm));
                    st = (TElASN1SimpleTag)(tt.getField(tt.addField(false)));
                    st.setTagId((byte)5);
                }

                if (hashAlgorithm != 28929)
                {
                    // Field [1] (tag 161) holds the MGF1 OID with the same hash as field [0]. No
                    // separate MGF hash is taken, so the MGF always uses the main hash here.
                    TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag)(rp.getField(rp.addField(true)));
                    ct.setTagId((byte)161);
                    ct = (TElASN1ConstrainedTag)(ct.getField(ct.addField(true)));
                    ct.setTagId((byte)48);
                    TElASN1SimpleTag la = (TElASN1SimpleTag)(ct.getField(ct.addField(false)));
                    la.setTagId((byte)6);
                    la.setContent(TByteArrayConst.assign(SBConstants.SB_OID_MGF1));
                    ct = (TElASN1ConstrainedTag)(ct.getField(ct.addField(true)));
                    ct.setTagId((byte)48);
                    TElASN1SimpleTag la2 = (TElASN1SimpleTag)(ct.getField(ct.addField(false)));
                    la2.setTagId((byte)6);
                    la2.setContent(SBConstants.getOIDByHashAlgorithm(hashAlgorithm));
                    la2 = (TElASN1SimpleTag)(ct.getField(ct.addField(false)));
                    la2.setTagId((byte)5);
                }
                // Field [2] (tag 162) carries the salt size as an INTEGER (tag 2), and it is
                // written even when the salt size is the default.
                TElASN1ConstrainedTag ast = (TElASN1ConstrainedTag)(rp.getField(rp.addField(true)));
                ast.setTagId((byte)162);
                TElASN1SimpleTag ist = (TElASN1SimpleTag)(ast.getField(ast.addField(false)));
                ist.setTagId((byte)2);
                SBASN1Tree.asn1WriteInteger(ist, saltSize);
                // Field [3] (tag 163) is written only for a trailer value other than 1.
                if (trailerField != 1)
                {
                    TElASN1ConstrainedTag ast2 = (TElASN1ConstrainedTag)(rp.getField(rp.addField(true)));
                    ast2.setTagId((byte)163);
                    TElASN1SimpleTag ist2 = (TElASN1SimpleTag)(ast2.getField(ast2.addField(false)));
                    ist2.setTagId((byte)2);
                    SBASN1Tree.asn1WriteInteger(ist2, trailerField);
                }

                int encodedSize = 0;
                boolean saved;
                {byte[][] TempForm = new byte[1][];
                system.fpc_initialize_array_dynarr(TempForm,0);
                TempForm[0] = result;
                int[] TempForm1 = new int[]{encodedSize};
                // The first save has an empty buffer and only reports encodedSize. The second save
                // writes into a buffer of that size.
                rp.saveToBuffer(TempForm, TempForm1);
                result = TempForm[0];
                encodedSize = TempForm1[0];}
                result = (byte [])system.fpc_setlength_dynarr_generic(result, new byte[encodedSize], false, true);
                {byte[][] TempForm2 = new byte[1][];
                system.fpc_initialize_array_dynarr(TempForm2,0);
                TempForm2[0] = result;
                int[] TempForm3 = new int[]{encodedSize};
                saved = rp.saveToBuffer(TempForm2, TempForm3);
                result = TempForm2[0];
                encodedSize = TempForm3[0];}
                // A failed save returns an empty array; otherwise the result is trimmed to the
                // written length.
                if (!saved)
                    result = SBUtils.emptyArray();
                else
                    result = (byte [])system.fpc_setlength_dynarr_generic(result, new byte[encodedSize], false, true);
            }
            finally
            {
                {Object[] TempForm4 = new Object[1];
                TempForm4[0] = rp;SBUtils.freeAndNil(TempForm4);
                rp = (TElASN1ConstrainedTag) TempForm4[0];}
            }
        }
        return result;
    }

    /**
     * Parses PSS parameters, first setting the defaults: hash 28929, salt 20, MGF 513, MGF hash
     * 28929 and trailer 1. A lone NULL, or an empty SEQUENCE, returns true with those defaults.
     * Otherwise each field must be one of [0] to [3] in ascending order, and the first field that
     * breaks a rule makes the result false. Outputs set before that point keep their parsed
     * values.
     */
    public static boolean readPSSParams(Class cls, byte[] params, int offset, int size, TSBInteger hashAlgorithm, TSBInteger saltSize, TSBInteger mgf, TSBInteger mgfHashAlgorithm, TSBInteger trailerField)
    {
        boolean result = false;
        TElASN1ConstrainedTag rp = null;
        TSBInteger.assign(28929).fpcDeepCopy(hashAlgorithm);
        TSBInteger.assign(20).fpcDeepCopy(saltSize);
        TSBInteger.assign(513).fpcDeepCopy(mgf);
        TSBInteger.assign(28929).fpcDeepCopy(mgfHashAlgorithm);
        TSBInteger.assign(1).fpcDeepCopy(trailerField);
        rp = TElASN1ConstrainedTag.createInstance();
        try
        {
            // The load result is not checked; the field count and type checks below decide the
            // outcome.
            rp.loadFromBuffer(params, offset, size);
            if (rp.getCount() == 1)
            {
                // A NULL (tag 5) as the only element means all defaults.
                if (rp.getField(0).checkType((byte)5, false))
                    result = true;
                else
                    if (rp.getField(0).checkType((byte)48, true))
                    {
                        TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag)(rp.getField(0));
                        // A SEQUENCE with more than four fields is rejected without parsing any of
                        // them.
                        if (seq.getCount() <= 4)
                        {
                            int step = 0;
                            int i = 0;
                            // stays true only if every field is accepted
                            boolean handled = true;
                            // step records the highest field number seen so far. Each branch
                            // accepts a field only if step shows that no later field came before
                            // it. For example, a [2] followed by [0] fails at [0] because step is
                            // already 3.
                            while (step < 4 && seq.getCount() > i)
                            {
                                handled = false;
                                TElASN1ConstrainedTag tt = (TElASN1ConstrainedTag)(seq.getField(i));
                                i++;
                                // Every field must be a constructed tag with exactly one child, or
                                // parsing stops and the result is false.
                                if (!(tt.getIsConstrained() && tt.getCount() == 1))
                                    break;

                                if ((tt.getTagId() & 0xFF) == 0xA0)
                                {
                                    // [0] must come first and must hold a SEQUENCE of a hash OID,
                                    // optionally followed by a NULL.
                                    if (step > 0 || !tt.getField(0).getIsConstrained())
                                        break;

                                    TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag)(tt.getField(0));
                                    if (ct.getCount() > 2 || ct.getCount() < 1 || !ct.getField(0).checkType((byte)6, false) || (ct.getCount() > 1 && !ct.getField(1).checkType((byte)5, false)))
                                        break;

                                    TSBInteger.assign(SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)(ct.getField(0))).getContent())).fpcDeepCopy(hashAlgorithm);
                                    step = 1;
                                    handled = true;
                                }
                                else if ((tt.getTagId() & 0xFF) == 0xA1)
                                {
                                    // [1] must hold a SEQUENCE of the MGF1 OID and a nested hash
                                    // AlgorithmIdentifier. Only that inner hash is kept, in
                                    // mgfHashAlgorithm; the mgf output keeps its default.
                                    if (!(step <= 1 && tt.getField(0).getIsConstrained()))
                                        break;

                                    TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag)(tt.getField(0));
                                    if (!(ct.getCount() == 2 && ct.getField(0).checkType((byte)6, false) && ct.getField(1).checkType((byte)48, true)
                                            && SBUtils.compareContent(((TElASN1SimpleTag)(ct.getField(0))).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_MGF1))))
                                        break;

                                    ct = (TElASN1ConstrainedTag)(ct.getField(1));
                                    if (!(ct.getCount() <= 2 && ct.getCount() >= 1 && ct.getField(0).checkType((byte)6, false) && (ct.getCount() <= 1 || ct.getField(1).checkType((byte)5, false))))
                                        break;

                                    TSBInteger.assign(SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)(ct.getField(0))).getContent())).fpcDeepCopy(mgfHashAlgorithm);
                                    step = 2;
                                    handled = true;
                                }
                                else if ((tt.getTagId() & 0xFF) == 0xA2)
                                {
                                    // [2] must hold an INTEGER, which becomes the salt size.
                                    if (!(step <= 2 && tt.getField(0).checkType((byte)2, false)))
                                        break;

                                    TSBInteger.assign(SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)(tt.getField(0))))).fpcDeepCopy(saltSize);
                                    step = 3;
                                    handled = true;
                                }
                                else if ((tt.getTagId() & 0xFF) == 0xA3)
                                {
                                    // [3] must hold an INTEGER. The value has already been written
                                    // to trailerField before the check below rejects anything
                                    // other than 1.
                                    if (step > 3 || !tt.getField(0).checkType((byte)2, false))
                                        break;

                                    TSBInteger.assign(SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)(tt.getField(0))))).fpcDeepCopy(trailerField);
                                    // A trailer of 1 is accepted. Any other value leaves handled
                                    // false, so the method returns false with that value in
                                    // trailerField.
                                    if (TSBInteger.not_equal(trailerField, 1))
                                        break;

                                    step = 4;
                                    handled = true;
                                }

                                if (!handled)
                                    break;
                            }
                            // handled is true when the loop ends normally after accepting every
                            // field, or when the SEQUENCE was empty and the loop never ran.
                            result = handled;
                        }
                    }
            }
        }
        finally
        {
            {Object[] TempForm = new Object[1];
            TempForm[0] = rp;SBUtils.freeAndNil(TempForm);
            rp = (TElASN1ConstrainedTag) TempForm[0];}
        }
        return result;
    }

    /**
     * Builds the DER encoding of OAEP parameters: a SEQUENCE with optional [0] hash, [1] MGF1 and
     * [2] label fields. The mgfHashAlgorithm argument is not read, so field [1] uses the main
     * hash. When nothing is added the result is an ASN.1 NULL.
     */
    public static byte[] writeOAEPParams(Class cls, int hashAlgorithm, int mgfHashAlgorithm, String strLabel)
    {
        byte[] result = SBUtils.emptyArray();

        TElASN1ConstrainedTag rp = TElASN1ConstrainedTag.createInstance();
        try
        {
            rp.setTagId((byte)48);
            // the default hash algorithm is left implicit
            if (hashAlgorithm != 28929)
            {
                TElASN1ConstrainedTag tt = (TElASN1ConstrainedTag)(rp.getField(rp.addField(true)));
                tt.setTagId((byte)160);
                tt = (TElASN1ConstrainedTag)(tt.getField(tt.addField(true)));
                tt.setTagId((byte)48);
                TElASN1SimpleTag st = (TElASN1SimpleTag)(tt.getField(tt.addField(false)));
                st.setTagId((byte)6);
                st.setContent(SBConstants.getOIDByHashAlgorithm(hashAlgorithm));
                st = (TElASN1SimpleTag)(tt.getField(tt.addField(false)));
                st.setTagId((byte)5);
            }

            if (hashAlgorithm != 28929)
            {
                TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag)(rp.getField(rp.addField(true)));
                ct.setTagId((byte)161);
                ct = (TElASN1ConstrainedTag)(ct.getField(ct.addField(true)));
                ct.setTagId((byte)48);
                TElASN1SimpleTag la = (TElASN1SimpleTag)(ct.getField(ct.addField(false)));
                la.setTagId((byte)6);
                la.setContent(TByteArrayConst.assign(SBConstants.SB_OID_MGF1));
                ct = (TElASN1ConstrainedTag)(ct.getField(ct.addField(true)));
                ct.setTagId((byte)48);
                TElASN1SimpleTag la2 = (TElASN1SimpleTag)(ct.getField(ct.addField(false)));
                la2.setTagId((byte)6);
                la2.setContent(SBConstants.getOIDByHashAlgorithm(hashAlgorithm));
                la2 = (TElASN1SimpleTag)(ct.getField(ct.addField(false)));
                la2.setTagId((byte)5);
            }

            // Field [2] (tag 162) is written only for a non-empty label. It is a SEQUENCE of the
            // specified-source OID and an OCTET STRING (tag 4) holding the label's bytes.
            if (!SBStrUtils.stringIsEmpty(strLabel))
            {
                TElASN1ConstrainedTag ast = (TElASN1ConstrainedTag)(rp.getField(rp.addField(true)));
                ast.setTagId((byte)162);
                ast = (TElASN1ConstrainedTag)(ast.getField(ast.addField(true)));
                ast.setTagId((byte)48);
                TElASN1SimpleTag pst = (TElASN1SimpleTag)(ast.getField(ast.addField(false)));
                pst.setTagId((byte)6);
                pst.setContent(TByteArrayConst.assign(SBConstants.SB_OID_OAEP_SRC_SPECIFIED));
                pst = (TElASN1SimpleTag)(ast.getField(ast.addField(false)));
                pst.setTagId((byte)4);
                pst.setContent(SBUtils.bytesOfString(strLabel));
            }

            int encodedSize = 0;
            // With the default hash and no label the SEQUENCE has no fields, and writeNULL is
            // returned instead. For example, hash 28929 with an empty label gives the NULL
            // encoding.
            if (rp.getCount() != 0)
            {
                boolean saved;
                {byte[][] TempForm = new byte[1][];
                system.fpc_initialize_array_dynarr(TempForm,0);
                TempForm[0] = result;
                int[] TempForm1 = new int[]{encodedSize};
                rp.saveToBuffer(TempForm, TempForm1);
                result = TempForm[0];
                encodedSize = TempForm1[0];}
                result = (byte [])system.fpc_setlength_dynarr_generic(result, new byte[encodedSize], false, true);
                {byte[][] TempForm2 = new byte[1][];
                system.fpc_initialize_array_dynarr(TempForm2,0);
                TempForm2[0] = result;
                int[] TempForm3 = new int[]{encodedSize};
                saved = rp.saveToBuffer(TempForm2, TempForm3);
                result = TempForm2[0];
                encodedSize = TempForm3[0];}
                if (!saved)
                    result = SBUtils.emptyArray();
                else
                    result = (byte [])system.fpc_setlength_dynarr_generic(result, new byte[encodedSize], false, true);
            }
            else
                result = SBASN1.writeNULL();
        }
        finally
        {
            {Object[] TempForm4 = new Object[1];
            TempForm4[0] = rp;SBUtils.freeAndNil(TempForm4);
            rp = (TElASN1ConstrainedTag) TempForm4[0];}
        }
        return result;
    }

    /**
     * Parses OAEP parameters, first setting the defaults: hash 28929, MGF hash 28929 and an empty
     * label. It accepts a lone NULL, or a SEQUENCE of up to three ascending fields [0] to [2],
     * with the same one-child and ordering rules as readPSSParams.
     */
    public static boolean readOAEPParams(Class cls, byte[] params, int offset, int size, TSBInteger hashAlgorithm, TSBInteger mgfHashAlgorithm, TSBString strLabel)
    {
        boolean result = false;
        TElASN1ConstrainedTag rp = null;
        TSBInteger.assign(28929).fpcDeepCopy(hashAlgorithm);
        TSBInteger.assign(28929).fpcDeepCopy(mgfHashAlgorithm);
        TSBString.assign("").fpcDeepCopy(strLabel);
        rp = TElASN1ConstrainedTag.createInstance();
        try
        {
            // Unlike the PSS reader, a failed load here returns false at once.
            if (rp.loadFromBuffer(params, offset, size) && rp.getCount() == 1)
            {
                if (rp.getField(0).checkType((byte)5, false))
                    result = true;
                else
                    if (rp.getField(0).checkType((byte)48, true))
                    {
                        TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag)(rp.getField(0));
                        // More than three fields is rejected, since OAEP has only fields [0] to
                        // [2].
                        if (seq.getCount() <= 3)
                        {
                            int step = 0;
                            int i = 0;
                            // stays true only if every field is accepted
                            boolean handled = true;
                            while (step < 3 && seq.getCount() > i)
                            {
                                handled = false;
                                TElASN1ConstrainedTag tt = (TElASN1ConstrainedTag)(seq.getField(i));
                                i++;
                                if (!(tt.getIsConstrained() && tt.getCount() == 1))
                                    break;

                                if ((tt.getTagId() & 0xFF) == 0xA0)
                                {
                                    if (step > 0 || !tt.getField(0).getIsConstrained())
                                        break;

                                    TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag)(tt.getField(0));
                                    if (ct.getCount() > 2 || ct.getCount() < 1 || !ct.getField(0).checkType((byte)6, false) || (ct.getCount() > 1 && !ct.getField(1).checkType((byte)5, false)))
                                        break;

                                    TSBInteger.assign(SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)(ct.getField(0))).getContent())).fpcDeepCopy(hashAlgorithm);
                                    step = 1;
                                    handled = true;
                                }
                                else if ((tt.getTagId() & 0xFF) == 0xA1)
                                {
                                    if (!(step <= 1 && tt.getField(0).getIsConstrained()))
                                        break;

                                    TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag)(tt.getField(0));
                                    if (!(ct.getCount() == 2 && ct.getField(0).checkType((byte)6, false) && ct.getField(1).checkType((byte)48, true)
                                            && SBUtils.compareContent(((TElASN1SimpleTag)(ct.getField(0))).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_MGF1))))
                                        break;

                                    ct = (TElASN1ConstrainedTag)(ct.getField(1));
                                    if (!(ct.getCount() <= 2 && ct.getCount() >= 1 && ct.getField(0).checkType((byte)6, false) && (ct.getCount() <= 1 || ct.getField(1).checkType((byte)5, false))))
                                        break;

                                    TSBInteger.assign(SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag)(ct.getField(0))).getContent())).fpcDeepCopy(mgfHashAlgorithm);
                                    step = 2;
                                    handled = true;
                                }
                                else if ((tt.getTagId() & 0xFF) == 0xA2)
                                {
                                    // [2] may follow [0] or [1] or come alone, and its child must
                                    // be a SEQUENCE.
                                    if (step > 2 || !tt.getField(0).checkType((byte)48, true))
                                        break;

                                    TElASN1ConstrainedTag ct = (TElASN1ConstrainedTag)(tt.getField(0));
                                    // The label source must name the specified-source OID and hold
                                    // an OCTET STRING; any other source fails the parse.
                                    if (!(ct.getCount() == 2 && ct.getField(0).checkType((byte)6, false)
                                            && SBUtils.compareContent(((TElASN1SimpleTag)(ct.getField(0))).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_OAEP_SRC_SPECIFIED))
                                            && ct.getField(1).checkType((byte)4, false)))
                                        break;

                                    // The OCTET STRING bytes are turned back into the label
                                    // string, the reverse of the bytes-of-string step in
                                    // writeOAEPParams.
                                    TSBString.assign(SBUtils.stringOfBytes(((TElASN1SimpleTag)(ct.getField(1))).getContent())).fpcDeepCopy(strLabel);
                                    step = 3;
                                    handled = true;
                                }

                                if (!handled)
                                    break;
                            }
                            // As in the PSS reader, true means every field present was accepted.
                            result = handled;
                        }
                    }
            }
        }
        finally
        {
            {Object[] TempForm = new Object[1];
            TempForm[0] = rp;SBUtils.freeAndNil(TempForm);
            rp = (TElASN1ConstrainedTag) TempForm[0];}
        }
        return result;
    }

    /**
     * Returns a new material on the same provider, filled by assign. assign clones the key object,
     * so the copy does not share this material's key.
     */
    @Override
    public Object clone()
    {
        Object result = null;
        TElKeyMaterial km = null;

        km = new TElRSAKeyMaterial(FProvider);
        km.assign((TElKeyMaterial)(this));
        result = km;
        return result;
    }

    /**
     * Compares with another RSA material. The two must be RSA material and agree on whether they
     * hold a public part. When either side lacks a secret, or secrets are ignored, the MGF
     * algorithm, key format, modulus and exponent are compared. When both sides hold secrets and
     * they are not ignored, the comparison goes to the key objects.
     */
    @Override
    public boolean equals(TElKeyMaterial keyMaterial, boolean IgnoreSecrets)
    {
        boolean result = false;
        if ((keyMaterial instanceof TElRSAKeyMaterial) && (keyMaterial.getCryptoKey().getIsPublic() == getCryptoKey().getIsPublic()))
        {
            // Hash algorithm, salt size, label and trailer are not part of this public comparison.
            if (!getCryptoKey().getIsSecret() || !keyMaterial.getCryptoKey().getIsSecret() || IgnoreSecrets)
            {
                boolean equalPublicParams = (((TElRSAKeyMaterial)(keyMaterial)).getMGFAlgorithm() == this.getMGFAlgorithm())
                        && (((TElRSAKeyMaterial)(keyMaterial)).getKeyFormat().fpcOrdinal() == this.getKeyFormat().fpcOrdinal());

                byte [] nb = ((TElRSAKeyMaterial)(keyMaterial)).getM();
                byte [] nb2 = getM();
                // Bytes are compared only after equal lengths are checked, so a shorter modulus
                // never matches a longer one.
                equalPublicParams = equalPublicParams && (nb  == null ? 0 : nb.length) == (nb2  == null ? 0 : nb2.length)
                        && SBUtils.compareMem(nb2, 0, nb, 0, nb2  == null ? 0 : nb2.length);

                byte [] eb = ((TElRSAKeyMaterial)(keyMaterial)).getE();
                byte [] eb2 = getE();
                result = equalPublicParams && (eb  == null ? 0 : eb.length) == (eb2  == null ? 0 : eb2.length)
                        && SBUtils.compareMem(eb2, 0, eb, 0, eb2  == null ? 0 : eb2.length);

                {byte[][] TempForm = new byte[1][];
                system.fpc_initialize_array_dynarr(TempForm,0);
                TempForm[0] = eb;byte[][] TempForm1 = new byte[1][];
                system.fpc_initialize_array_dynarr(TempForm1,0);
                // Only the two exponent arrays are released after the comparison.
                TempForm1[0] = eb2;SBUtils.releaseArrays(TempForm, TempForm1);}
            }
            else
                result = getCryptoKey().equals(keyMaterial.getCryptoKey(), false, null);
        }
        return result;
    }

    /**
     * Any non-RSA material gives false. Otherwise the key objects decide whether the two keys form
     * a pair.
     */
    @Override
    public boolean matches(TElKeyMaterial keyMaterial)
    {
        boolean result = false;
        if (!(keyMaterial instanceof TElRSAKeyMaterial))
            {result = false;return result;}
        result = getCryptoKey().matches(keyMaterial.getCryptoKey(), null);
        return result;
    }

    /**
     * Both clear operations go straight to the key object, and this material's format settings
     * stay as they are.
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

    /**
     * The key format is a field and not a key property, so assign copies it explicitly and equals
     * compares it.
     */
    public TSBRSAKeyFormat getKeyFormat()
    {
        TSBRSAKeyFormat result = TSBRSAKeyFormat.rsaPKCS1;
        result = FKeyFormat;
        return result;
    }

    /**
     * Unlike the property setters, this one ignores FBusy.
     */
    public void setKeyFormat(TSBRSAKeyFormat value)
    {
        FKeyFormat = value;
    }

    public String getPassphrase()
    {
        String result = "";
        result = FPassphrase;
        return result;
    }

    public boolean getPEMEncode()
    {
        boolean result = false;
        result = FPEMEncode;
        return result;
    }

/**
 * Selects which PKCS#8 algorithm OID and parameters saveSecret writes. loadParameters and
 * loadSecret set it, and reset restores PKCS#1.
 */
protected TSBRSAKeyFormat  FKeyFormat;

/**
 * Used for PEM decoding, PKCS#8 loading and saving, and PEM encryption on output. Every
 * constructor sets it to the empty string, and reset leaves it alone.
 */
protected String FPassphrase;

/**
 * Chooses PEM text over raw bytes in savePublic and saveSecret. Every load clears it through
 * reset.
 */
protected boolean FPEMEncode;

/**
 * The public modulus, public exponent and private exponent getters each return the matching key
 * property through getM, getE or getD.
 */
public final byte[] getPublicModulus()
{
    byte[] result = (new byte[0]);
    result = getM();
    return result;
}

public final byte[] getPublicExponent()
{
    byte[] result = (new byte[0]);
    result = getE();
    return result;
}

public final byte[] getPrivateExponent()
{
    byte[] result = (new byte[0]);
    result = getD();
    return result;
}

/**
 * Target of the reflective call in create; it builds the instance with the single-provider
 * constructor.
 */
public static TElRSAKeyMaterial create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider FromProvider)
{
    return new TElRSAKeyMaterial(FromProvider);
}

/**
 * Creates an instance by binding a method value to the static method named
 * create__fpcvirtualclassmethod__ on cls, with the listed parameter types, and invoking it. The
 * name and types must match a declared method for the binding to work.
 */
public static TElRSAKeyMaterial create(Class cls, TElCustomCryptoProvider AProvider)
{
    TElRSAKeyMaterial result = null;
    VirtualClassMethodProcVar1 tempVar = new VirtualClassMethodProcVar1();
    (new VirtualClassMethodProcVar1(((Class<?>)cls), "create__fpcvirtualclassmethod__", (new Class[] {Class.class, TElCustomCryptoProvider.class}))).fpcDeepCopy(tempVar);
    // Only the provider is passed to invoke; the class argument in the signature list is part of
    // the binding and not one of the call arguments.
    result = tempVar.invoke(AProvider);
    return result;
}

public static TElRSAKeyMaterial create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager FromProviderManager, TElCustomCryptoProvider FromProvider)
{
    return new TElRSAKeyMaterial(FromProviderManager, FromProvider);
}

/**
 * Same reflective construction as above, for the constructor that takes a provider manager and a
 * provider.
 */
public static TElRSAKeyMaterial create(Class cls, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
{
    TElRSAKeyMaterial result = null;
    VirtualClassMethodProcVar2 tempVar = new VirtualClassMethodProcVar2();
    (new VirtualClassMethodProcVar2(((Class<?>)cls), "create__fpcvirtualclassmethod__", (new Class[] {Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}))).fpcDeepCopy(tempVar);
    result = tempVar.invoke(AProviderManager, AProvider);
    return result;
}

public static TElRSAKeyMaterial create__fpcvirtualclassmethod__(Class cls)
{
    return new TElRSAKeyMaterial();
}

/**
 * Same reflective construction, for the constructor with no arguments.
 */
public static TElRSAKeyMaterial create(Class cls)
{
    TElRSAKeyMaterial result = null;
    VirtualClassMethodProcVar3 tempVar = new VirtualClassMethodProcVar3();
    (new VirtualClassMethodProcVar3(((Class<?>)cls), "create__fpcvirtualclassmethod__", (new Class[] {Class.class}))).fpcDeepCopy(tempVar);
    result = tempVar.invoke();
    return result;
}

/**
 * Has an empty body; the static initializer calls it once when the class loads.
 */
public static void fpc_init_typed_consts_helper()
{
}

    /**
     * Typed wrapper around the base method-value class for the one-provider factory. invoke packs
     * the argument into an array and casts the returned object.
     */
    private static final class VirtualClassMethodProcVar1 extends FpcBaseProcVarType
    {
        public VirtualClassMethodProcVar1(Object aSelf, String callback, Class[] args)
        {
            super(aSelf, callback, args);
        }
    
        public VirtualClassMethodProcVar1(TMethod initialCallback)
        {
            super(initialCallback);
        }
    
        public VirtualClassMethodProcVar1(){}
    
        public final TElRSAKeyMaterial invoke(TElCustomCryptoProvider FromProvider)
        {
            Object[] params = new Object[]{FromProvider};
            return (TElRSAKeyMaterial) invokeObjectFunc(params);
        }
    
    }
    /**
     * Typed wrapper for the factory that takes a manager and a provider. Arguments are packed in
     * that order.
     */
    private static final class VirtualClassMethodProcVar2 extends FpcBaseProcVarType
    {
        public VirtualClassMethodProcVar2(Object aSelf, String callback, Class[] args)
        {
            super(aSelf, callback, args);
        }
    
        public VirtualClassMethodProcVar2(TMethod initialCallback)
        {
            super(initialCallback);
        }
    
        public VirtualClassMethodProcVar2(){}
    
        public final TElRSAKeyMaterial invoke(TElCustomCryptoProviderManager FromProviderManager, TElCustomCryptoProvider FromProvider)
        {
            Object[] params = new Object[]{FromProviderManager, FromProvider};
            return (TElRSAKeyMaterial) invokeObjectFunc(params);
        }
    
    }
    /**
     * Typed wrapper for the factory with no arguments. invoke sends an empty argument array.
     */
    private static final class VirtualClassMethodProcVar3 extends FpcBaseProcVarType
    {
        public VirtualClassMethodProcVar3(Object aSelf, String callback, Class[] args)
        {
            super(aSelf, callback, args);
        }
    
        public VirtualClassMethodProcVar3(TMethod initialCallback)
        {
            super(initialCallback);
        }
    
        public VirtualClassMethodProcVar3(){}
    
        public final TElRSAKeyMaterial invoke()
        {
            Object[] params = new Object[]{};
            return (TElRSAKeyMaterial) invokeObjectFunc(params);
        }
    
    }
}
