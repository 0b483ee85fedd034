/*
 * Base for provider keys, with abstract members covering generation, import, export, properties,
 * preparation and persistence. It also includes a shared framing codec used by subclasses.
 * internalExportPublic writes the type, the key data and the parameters, each length as two
 * big-endian bytes, then appends a SHA-256 digest of everything before it. internalImportPublic
 * checks that same frame against type-specific length limits and the digest before handing back
 * its parts. The provider-taking constructor ties the key to its provider and keeps a copy of the
 * provider's unique ID. Object properties, equals and matches reject every request unless a
 * subclass overrides them.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public abstract class TElCustomCryptoKey extends TSBBaseObject
{
    protected byte[]  FOwnerUniqueID;
    protected TElCustomCryptoProvider  FCryptoProvider;

    // layout: key type (2) | key data size (2) | key data | params size (2) | params | SHA-256 digest (32)
    protected final void internalImportPublic(byte[] AInput, int AOffset, int ASize, int[] AKeyType, byte[][] AKeyData, byte[][] AParams)
    {
        // Results come back through the first element of each one-element output array.
        byte[] Digest = null;
        byte[] InKeyData = null;

        // 38 is the smallest frame: 6 header bytes plus the 32-byte digest, with empty key data
        // and parameters.
        if (ASize < 38)
        {
            throw new EElCryptoProviderError(88070, "Invalid key material");
        }

        int KeyType = ((AInput[AOffset + 0] & 0xFF) << 8) + (AInput[AOffset + 1] & 0xFF) & 0xFFFF;
        int KeyDataSize = ((AInput[AOffset + 2] & 0xFF) << 8) + (AInput[AOffset + 3] & 0xFF);
        // Ensures the two parameter-length bytes at KeyDataSize + 4 and KeyDataSize + 5 lie inside
        // ASize before they are read. Example: ASize 50 with KeyDataSize 16 gives 54 > 50, so the
        // input is rejected.
        if (KeyDataSize + 36 + 2 > ASize)
        {
            throw new EElCryptoProviderError(88070, "Invalid key material");
        }
        

        int KeyDataSizeMin, KeyDataSizeMax, FormatParamsSize;
        // Each listed type fixes the allowed key-data length range and the expected parameter
        // length. Any other type allows 1 to 56 key bytes and no parameters. Every minimum is at
        // least 1, so empty key data is always rejected.
        switch (KeyType)
        {
            case 28673:
                KeyDataSizeMin = 1;
                KeyDataSizeMax = 32;
                FormatParamsSize = 0;
                break;
            case 28674:
                KeyDataSizeMin = 8;
                KeyDataSizeMax = 8;
                FormatParamsSize = 8;
                break;
            case 28675:
                KeyDataSizeMin = 24;
                KeyDataSizeMax = 24;
                FormatParamsSize = 8;
                break;
            case 28676:
                KeyDataSizeMin = 1;
                KeyDataSizeMax = 16;
                FormatParamsSize = 8;
                break;
            case 28677:
                KeyDataSizeMin = 16;
                KeyDataSizeMax = 16;
                FormatParamsSize = 16;
                break;
            case 28678:
                KeyDataSizeMin = 24;
                KeyDataSizeMax = 24;
                FormatParamsSize = 16;
                break;
            case 28679:
                KeyDataSizeMin = 32;
                KeyDataSizeMax = 32;
                FormatParamsSize = 16;
                break;
            case 28689:
                KeyDataSizeMin = 4;
                KeyDataSizeMax = 56;
                FormatParamsSize = 8;
                break;
            case 28690:
                KeyDataSizeMin = 16;
                KeyDataSizeMax = 32;
                FormatParamsSize = 16;
                break;
            case 28691:
                KeyDataSizeMin = 16;
                KeyDataSizeMax = 32;
                FormatParamsSize = 16;
                break;
            case 28692:
                KeyDataSizeMin = 16;
                KeyDataSizeMax = 16;
                FormatParamsSize = 8;
                break;
            case 28693:
                KeyDataSizeMin = 16;
                KeyDataSizeMax = 16;
                FormatParamsSize = 8;
                break;
            case 28694:
                KeyDataSizeMin = 16;
                KeyDataSizeMax = 32;
                FormatParamsSize = 16;
                break;
            default:
                KeyDataSizeMin = 1;
                KeyDataSizeMax = 56;
                FormatParamsSize = 0;
                break;
        }

        if (KeyDataSize < KeyDataSizeMin || KeyDataSize > KeyDataSizeMax)
        {
            throw new EElCryptoProviderError(88070, "Invalid key material");
        }

        int FormatParamsSizeCur = ((AInput[AOffset + KeyDataSize + 4] & 0xFF) << 8) + (AInput[AOffset + KeyDataSize + 5] & 0xFF);

        // The parameter length must equal the type's expected value or be zero. Example: a type
        // expecting 16 accepts 0 or 16 but rejects 8.
        if (FormatParamsSizeCur != FormatParamsSize && FormatParamsSizeCur != 0)
        {
            throw new EElCryptoProviderError(88070, "Invalid key material");
        }

        // The full frame, 6 + KeyDataSize + parameters + 32, must fit in ASize; any trailing bytes
        // beyond it are ignored.
        if (FormatParamsSizeCur + 38 + KeyDataSize > ASize)
        {
            throw new EElCryptoProviderError(88070, "Invalid key material");
        }

        Digest = new byte[2 * 16];
        // The stored digest sits right after the parameters. It must equal SHA-256 over the bytes
        // from AOffset through the end of the parameters.
        SBUtils.sbMove(AInput, FormatParamsSizeCur + 6 + KeyDataSize + AOffset, Digest, 0, 32);
        byte[] TempHash = SBUtils.digestToByteArray256(SBSHA2.hashSHA256( AInput, AOffset, 6 + KeyDataSize + FormatParamsSizeCur));
        if (!SBUtils.compareMem(Digest, 0, TempHash, 0, 32))
        {
            throw new EElCryptoProviderError(88070, "Invalid key material");
        }

        // The outputs are written only after every check has passed, so a rejected input leaves
        // the caller's arrays untouched.
        AKeyType[0] = KeyType;

        InKeyData = new byte[KeyDataSize];
        AKeyData[0] = new byte[KeyDataSize];
        // Fresh arrays are allocated for the key data and parameters; parameters come back as an
        // empty array when their length is zero.
        AParams[0] = new byte[FormatParamsSizeCur];

        SBUtils.sbMove(AInput, AOffset + 4, InKeyData, 0, KeyDataSize);
        SBUtils.sbMove(InKeyData, 0, AKeyData[0], 0, KeyDataSize);
        SBUtils.sbMove(AInput, 6 + KeyDataSize + AOffset,  AParams[0], 0, FormatParamsSizeCur);
    }

    /**
     * AOutput[0] must already be allocated with room from AOffset on, since this method only
     * writes into it. The size check compares against ASize[0], not against the array's length.
     */
    protected final void internalExportPublic(int AKeyType, byte[] AKeyData, byte[] AParams, byte[][] AOutput, int AOffset, int[] ASize)
    {
        byte[] Digest = null;

        // Required size is the key-data length plus the parameter length plus 38, with a null
        // array counting as zero length.
        if ((((((AKeyData == null) ? 0 : AKeyData.length) + ((AParams == null) ? 0 : AParams.length)) + 2 * 16) + 6) > ASize[0])
        {
            // An ASize[0] of 0 acts as a size query: the required size is stored and nothing is
            // written. Any other value that is too small is an error.
            if (ASize[0] == 0)
            {
                ASize[0] = ((((((AKeyData == null) ? 0 : AKeyData.length) + ((AParams == null) ? 0 : AParams.length)) + 2 * 16) + 6));
                return;
            }
            else
            {
                throw new EElCryptoProviderError(88080, "Buffer too small");
            }
        }

        int KeyDataSize = ((AKeyData == null) ? 0 : AKeyData.length);
        int FormatParamsSize = ((AParams == null) ? 0 : AParams.length);
        // On return ASize[0] holds the bytes actually written, even when the caller offered more.
        ASize[0] = 6 + KeyDataSize + FormatParamsSize + 2 * 16;

        // The type and the key-data length are stored as two big-endian bytes each, so only the
        // low 16 bits of each are kept.
        AOutput[0][AOffset] = (byte)((AKeyType >> 8) & 0xFF);
        AOutput[0][AOffset + 1] = (byte)(AKeyType & 0xFF);
        AOutput[0][AOffset + 2] =(byte) ((KeyDataSize >> 8) & 0xFF);
        AOutput[0][AOffset + 3] = (byte)(KeyDataSize & 0xFF);

        SBUtils.sbMove(AKeyData, 0, AOutput[0], AOffset + 4, KeyDataSize);

        AOutput[0][AOffset + 4 + KeyDataSize] = (byte)((FormatParamsSize >> 8) & 0xFF);
        AOutput[0][AOffset + 5 + KeyDataSize] = (byte)(FormatParamsSize & 0xFF);

        SBUtils.sbMove(AParams, 0, AOutput[0], AOffset + 6 + KeyDataSize, FormatParamsSize);

        // Hashes from AOffset up to the digest slot, covering the header, key data and parameters,
        // which is the same span internalImportPublic checks. Example: 16 key bytes and 16
        // parameter bytes give 70 bytes in all, with the parameters at offset 22 and the digest at
        // 38 through 69.
        Digest = SBUtils.digestToByteArray256(SBSHA2.hashSHA256( AOutput[0], AOffset, ASize[0] - 2 * 16));

        SBUtils.sbMove(Digest, 0, AOutput[0], AOffset + 6 + KeyDataSize + FormatParamsSize, 2 * 16);
    }

    public abstract boolean getIsPublic();

    public abstract boolean getIsSecret();

    public abstract boolean getIsExportable();

    public abstract boolean getIsPersistent();

    public abstract boolean getIsValid();

    public abstract int getBits();

    public abstract int getAlgorithm();

    public abstract TElCustomCryptoKeyContainer getKeyContainer();

    public abstract int getMode();
    public abstract void setMode(int Value);

    public abstract byte[] getIV();
    public abstract void setIV(byte[] Value);

    public abstract byte[] getValue();
    public abstract void setValue(byte[] Value);

    public abstract String getKeyHandle();

    /**
     * CryptoProvider must be non-null, because its FUniqueID is read here.
     */
    public TElCustomCryptoKey(TElCustomCryptoProvider CryptoProvider)
    {
        super();
        FCryptoProvider = CryptoProvider;
        FOwnerUniqueID = SBUtils.cloneArray(CryptoProvider.FUniqueID);
    }

    public abstract void reset();

    public abstract void generate(int Bits, TElCPParameters CPParameters, TSBProgressFunc CB, TObject Data);

    public abstract void importPublic(byte[] Buffer, int Offset, int Size, TElCPParameters CPParameters);

    public abstract void importSecret(byte[] Buffer, int Offset, int Size, TElCPParameters CPParameters);

    public abstract void exportPublic(byte[][] Buffer, int Offset, int[] Size, TElCPParameters CPParameters);

    public abstract void exportSecret(byte[][] Buffer, int Offset, int[] Size, TElCPParameters CPParameters);

    public abstract TElCustomCryptoKey clone(TElCPParameters CPParameters);

    public abstract TElCustomCryptoKey clonePublic(TElCPParameters CPParameters);

    public abstract void clearPublic();

    public abstract void clearSecret();

    public abstract byte[] getKeyProp(byte[] PropID, byte[] Config);
    public abstract void setKeyProp(byte[] PropID, byte[] Value);

    /**
     * The default object-property accessors reject every property ID with error 88069; a subclass
     * overrides them to support any.
     */
    public TObject getKeyObjectProp(byte[] PropID, TObject Config)
    {
        throw new EElCryptoProviderError(88069, "Invalid key property");
    }

    public void setKeyObjectProp(byte[] PropID, TObject Config)
    {
        throw new EElCryptoProviderError(88069, "Invalid key property");
    }

    public abstract byte[] getKeyAttribute(byte[] PropID, TSBBoolean AHasAttr, byte[] PropSpecific);
    public abstract void setKeyAttribute(byte[] PropID, byte[] AData, boolean ADataValid);

    public abstract void changeAlgorithm(int Algorithm);

    public abstract void prepareForEncryption(boolean Encrypt);

    public abstract void prepareForSigning(boolean Sign);

    public abstract void cancelPreparation();

    public abstract boolean asyncOperationFinished();

    /**
     * This is an overload with extra parameters, not Object.equals. By default it and matches
     * throw error 88067.
     */
    public boolean equals(TElCustomCryptoKey AKey, boolean ACompareTypeOnly, TElCPParameters CPParameters)
    {
        throw new EElCryptoProviderError(88067, "Unsupported operation");
    }

    public boolean matches(TElCustomCryptoKey AKey, TElCPParameters CPParameters)
    {
        throw new EElCryptoProviderError(88067, "Unsupported operation");
    }

    public abstract void persistentiate(TElCPParameters CPParameters);

    public abstract void update(TElCPParameters CPParameters);

    public abstract void commit(TElCPParameters CPParameters);

    public TElCustomCryptoProvider getCryptoProvider()
    {
        TElCustomCryptoProvider result;

        result = FCryptoProvider;

        return result;
    }

    /**
     * Wraps a reflective reference to a key factory and passes the provider as the single call
     * argument.
     */
    private static final class VirtualClassMethodProcVar83 extends FpcBaseProcVarType
    {
        public VirtualClassMethodProcVar83(Object object, String methodName, Class<?>[] args) { super(object, methodName, args); }

        public VirtualClassMethodProcVar83(TMethod m) { super(m); }

        public VirtualClassMethodProcVar83() { super(); }

        public final TElCustomCryptoKey invoke(TElCustomCryptoProvider AProvider)
        {
            TElCustomCryptoKey result;
            TElCustomCryptoKey TElCustomCryptoKeyTemp;
            Object[] args = null;
            args = new Object[] { AProvider };
            TElCustomCryptoKeyTemp = (TElCustomCryptoKey)invokeObjectFunc(args);
            result = TElCustomCryptoKeyTemp;
            return result;
        }
    }

    /**
     * Leaves FCryptoProvider and FOwnerUniqueID null, so getCryptoProvider returns null for keys
     * built this way.
     */
    public TElCustomCryptoKey() { super(); }

    /**
     * This base version returns null, so create yields null whenever the dispatch lands here.
     */
    public static TElCustomCryptoKey create__fpcvirtualclassmethod__(Class ClassType, TElCustomCryptoProvider AProvider)
    {
        TElCustomCryptoKey result;
        result = null;

        return result;
    }

    public static TElCustomCryptoKey create(Class cls, TElCustomCryptoProvider AProvider)
    {
        TElCustomCryptoKey result;
        Class<?>[] argsTypes = null;
        TElCustomCryptoKey.VirtualClassMethodProcVar83 procVar;

        // procVar gets its target only through fpcDeepCopy from tmpProcVar, so the copy must come
        // before invoke.
        procVar = new TElCustomCryptoKey.VirtualClassMethodProcVar83();

        // dispatch to the create__fpcvirtualclassmethod__ of the given class
        argsTypes = new Class<?>[] { Class.class, TElCustomCryptoProvider.class };
        TElCustomCryptoKey.VirtualClassMethodProcVar83 tmpProcVar = new TElCustomCryptoKey.VirtualClassMethodProcVar83(cls, "create__fpcvirtualclassmethod__", argsTypes);
        tmpProcVar.fpcDeepCopy(procVar);
        result = procVar.invoke(AProvider);

        return result;
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
