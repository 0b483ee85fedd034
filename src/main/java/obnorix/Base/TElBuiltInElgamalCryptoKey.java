/*
 * Holds an Elgamal key as four byte arrays (the domain values P and G, the public value Y and the
 * secret X) and two flags that record whether the public part (P, G, Y) and the secret part (P, G,
 * X) are present. Generation, import and property setting fill the arrays and then set the flags,
 * while export, comparison and property reading only read them. Export passes the arrays to
 * SBElgamal's encoders, calling each one twice: first to learn the needed size, then to fill the
 * buffer. The prepare methods turn the arrays into big integers and start a computation on the
 * global async calculator, whose token stays in FToken until cancelPreparation frees it. Only one
 * preparation may be pending at a time.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Elgamal Cryptokey.
 */
public class TElBuiltInElgamalCryptoKey extends TElBuiltInCryptoKey
{
    /**
     * Key values as byte arrays. An absent value is an empty array after reset, or null after the
     * no-argument constructor. Every presence check in this class tests for a length greater than
     * zero, so it treats null and empty the same way.
     */
    byte[] FP;
    byte[] FG;
    byte[] FY;
    byte[] FX;

    /**
     * True when P, G and Y are all non-empty, as recomputed by the imports and setKeyProp.
     * generate sets it true without checking lengths.
     */
    boolean FPublicKey;
    /**
     * True when P, G and X are all non-empty. This follows the same rules as the public flag, but
     * tests X in place of Y.
     */
    boolean FSecretKey;
    /**
     * Pending asynchronous computation started by prepareForEncryption or prepareForSigning. While
     * it is non-null, a further prepare call throws. cancelPreparation cancels it, frees it and
     * sets it back to null.
     */
    TElPublicKeyComputationToken FToken;
    /**
     * Holds the inverse of the keepPrepared argument of the last prepare call.
     */
    boolean FReleaseToken;

    static
    {
        // Runs the typed-constant initialiser, whose body is empty in this class.
        fpc_init_typed_consts_helper();
    }

    /**
     * Passes P, G and Y to trimParam, and X only when the secret flag is set. The results are not
     * reassigned, so any change trimParam makes must happen on the arrays it is given.
     */
    final void trimParams()
    {

        obnorix.Base.SBCryptoProvBuiltInPKI.trimParam(FP);
        obnorix.Base.SBCryptoProvBuiltInPKI.trimParam(FG);
        obnorix.Base.SBCryptoProvBuiltInPKI.trimParam(FY);
        if (FSecretKey)
        {

            obnorix.Base.SBCryptoProvBuiltInPKI.trimParam(FX);
        }
    }

    /**
     * These getters report the stored flags. Exportable and valid are always true and persistent
     * is always false, whatever the arrays hold, so an empty key still reports itself as valid.
     */
    @Override
    public boolean getIsPublic()
    {
        boolean result;

        result = FPublicKey;
        return result;
    }

    @Override
    public boolean getIsSecret()
    {
        boolean result;

        result = FSecretKey;
        return result;
    }

    @Override
    public boolean getIsExportable()
    {
        boolean result;

        result = true;
        return result;
    }

    @Override
    public boolean getIsPersistent()
    {
        boolean result;

        result = false;
        return result;
    }

    @Override
    public boolean getIsValid()
    {
        boolean result;

        result = true;
        return result;
    }

    @Override
    public int getBits()
    {        int result;        result = 0;

        result = FP != null ? FP.length : 0;
        // The bit size is the byte length of P multiplied by 8 through the shift. For example, a
        // 256-byte P gives 2048 bits and an empty P gives 0. The prepare methods use this value in
        // their size-limit check.
        result = result << 3;
        return result;
    }

    @Override
    public int getAlgorithm()
    {        int result;        result = 0;

        // A fixed algorithm identifier. equals and matches compare it against the other key before
        // they look at any key values.
        result = 29699;
        return result;
    }

    @Override
    public TElCustomCryptoKeyContainer getKeyContainer()
    {        TElCustomCryptoKeyContainer result;        result = null;

        // Keys of this class never belong to a container, so this always returns null.
        result = null;
        return result;
    }

    /**
     * Creates the object.
     * This constructor automatically assigns the given crypto provider to the object.
     * @param acryptoProvider a cryptographic provider to be associated with this key object.
     */
    public TElBuiltInElgamalCryptoKey(TElCustomCryptoProvider acryptoProvider)
    {
        super(acryptoProvider);
        // After reset, all four arrays are empty rather than null and both flags are false.
        reset();
    }

    @Override
    public  void Destroy()
    {
        super.Destroy();

    }

    /**
     * Generates a new ELGamal key.
     * @param bitsCount the key length in bits.
     * @param parameters not used.
     * @param onProgress not used.
     * @param onProgressArg not used.
     */
    @Override
    public  void generate(int bitsCount, TElCPParameters parameters, TSBProgressFunc onProgress, TObject onProgressArg)
    {
        TLInt P = null;
        TLInt G = null;
        TLInt X = null;
        TLInt Y = null;
        TLInt[] lintRef;
        byte[][] bufferRef;
        TSBMathProgressFunc lprogress;
        boolean builtInRequired;

        // A limit of zero or less disables the check. For example, with a limit of 2048 a request
        // for 3072 bits throws here, before any big integer is allocated.
        if ((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0)
            && (FCryptoProvider.getOptions().getMaxPublicKeySize() < bitsCount))
        {
            throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
        }

        // Chooses the built-in generator. By Java precedence the last two terms group with &&, so
        // this is true when the provider is not built-in, or platform generation is off, or
        // external generation is unsupported and rollback is enabled. When the provider is null or
        // not built-in, the first term short-circuits, so the casts are never reached.
        builtInRequired = (!(FCryptoProvider instanceof TElBuiltInCryptoProvider)) ||
            (!((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)FCryptoProvider).getOptions())).getUsePlatformKeyGeneration()) ||
            (!(obnorix.Base.SBElgamal.externalGenerationSupported())) &&
            ((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)FCryptoProvider).getOptions())).getRollbackToBuiltInKeyGeneration();

        // Each big integer comes back through a fresh one-element array used as an out parameter.
        // The array is replaced before every call, so each slot holds its own integer.
        lintRef = new TLInt[1];
        obnorix.Base.SBMath.lCreate(lintRef);
        P = lintRef[0];
        lintRef = new TLInt[1];
        obnorix.Base.SBMath.lCreate(lintRef);
        G = lintRef[0];
        lintRef = new TLInt[1];
        obnorix.Base.SBMath.lCreate(lintRef);
        Y = lintRef[0];
        lintRef = new TLInt[1];
        obnorix.Base.SBMath.lCreate(lintRef);
        X = lintRef[0];

        try
        {
            // the caller's progress function is not forwarded to the generator
            lprogress = new TSBMathProgressFunc();

            // Both branches fill the same four integers and throw the same error when they fail.
            // If one throws, the fields keep their earlier contents and the finally block still
            // frees the integers.
            if (builtInRequired)
            {
                if (!(obnorix.Base.SBElgamal.generate(bitsCount, P, G, X, Y, lprogress, null)))
                {
                    throw new EElBuiltInCryptoProviderError(88095, 
                        "Key generation failed");
                }
            }

            else
            {
                if (!(obnorix.Base.SBElgamal.externalGenerate(bitsCount, P, G, X, Y, lprogress, null)))
                {
                    throw new EElBuiltInCryptoProviderError(88095, 
                        "Key generation failed");
                }
            }

            // Each array is sized at four bytes per unit of the integer's Length. For example, a
            // Length of 64 gives 256 bytes. This gives lIntToPointer a buffer before it writes the
            // value.
            FP = (byte[])(system.fpc_setlength_dynarr_generic(FP, new byte[(P.Length) << 2], false, true));
            FG = (byte[])(system.fpc_setlength_dynarr_generic(FG, new byte[(G.Length) << 2], false, true));
            FX = (byte[])(system.fpc_setlength_dynarr_generic(FX, new byte[(X.Length) << 2], false, true));
            FY = (byte[])(system.fpc_setlength_dynarr_generic(FY, new byte[(Y.Length) << 2], false, true));
            // lIntToPointer receives the array through a one-element holder, and the field is read
            // back afterwards in case the call replaced the array.
            bufferRef = new byte[][] { FP };
            obnorix.Base.SBUtils.lIntToPointer(P, bufferRef);
            FP = bufferRef[0];
            bufferRef = new byte[][] { FG };
            obnorix.Base.SBUtils.lIntToPointer(G, bufferRef);
            FG = bufferRef[0];
            bufferRef = new byte[][] { FY };
            obnorix.Base.SBUtils.lIntToPointer(Y, bufferRef);
            FY = bufferRef[0];
            bufferRef = new byte[][] { FX };
            obnorix.Base.SBUtils.lIntToPointer(X, bufferRef);
            FX = bufferRef[0];

            // Both flags are set before trimParams runs, so X is trimmed together with P, G and Y.
            FSecretKey = true;
            FPublicKey = true;

            trimParams();
            return;

        }

        finally
        {
            // Frees the four integers on both success and failure. From here on, the key exists
            // only in the byte arrays.
            obnorix.Base.SBMath.lDestroy(new TLInt[] { P });
            obnorix.Base.SBMath.lDestroy(new TLInt[] { G });
            obnorix.Base.SBMath.lDestroy(new TLInt[] { Y });
            obnorix.Base.SBMath.lDestroy(new TLInt[] { X });
        }
    }

    /**
     * Clears the key material and the key flags.
     */
    @Override
    public  void reset()
    {
        // Empty arrays, rather than null, are installed so that later length checks and encoders
        // see zero-length values.
        super.reset();
        FP = new byte[0];
        FG = new byte[0];
        FY = new byte[0];
        FX = new byte[0];
        FPublicKey = false;
        FSecretKey = false;
    }

    /**
     * Imports the public ELGamal key.
     * @param Buffer the buffer containing the public key material.
     * @param Offset offset to use in the input buffer.
     * @param Size the size of the key material in the input buffer.
     * @param parameters not used.
     */
    @Override
    public  void importPublic(byte[] Buffer, int Offset, int Size, TElCPParameters parameters)
    {
        byte[][] PData = new byte[][] { new byte[0] };
        int[] PDataSize = new int[] { 0 };
        byte[][] GData = new byte[][] { new byte[0] };
        int[] GDataSize = new int[] { 0 };
        byte[][] YData = new byte[][] { new byte[0] };
        int[] YDataSize = new int[] { 0 };
        boolean res;

        // the first call only determines the required buffer sizes
        obnorix.Base.SBElgamal.decodePublicKey(obnorix.Base.SBUtils.cloneArray(Buffer, Offset, Size), PData, PDataSize, GData, GDataSize, YData, YDataSize);

        // Each output array is sized to the length reported by the first call. The second call
        // then fills the arrays. Only the second call's result is checked.
        PData[0] = (byte[])(system.fpc_setlength_dynarr_generic(PData[0], new byte[PDataSize[0]], false, true));
        GData[0] = (byte[])(system.fpc_setlength_dynarr_generic(GData[0], new byte[GDataSize[0]], false, true));
        YData[0] = (byte[])(system.fpc_setlength_dynarr_generic(YData[0], new byte[YDataSize[0]], false, true));
        res = obnorix.Base.SBElgamal.decodePublicKey(obnorix.Base.SBUtils.cloneArray(Buffer, Offset, Size), PData, PDataSize, GData, GDataSize, YData, YDataSize);

        if (!res)
        {
            throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
        }

        // Copies only the reported number of bytes from each decoded array.
        FP = obnorix.Base.SBUtils.cloneArray(PData[0], 0, PDataSize[0]);
        FG = obnorix.Base.SBUtils.cloneArray(GData[0], 0, GDataSize[0]);
        FY = obnorix.Base.SBUtils.cloneArray(YData[0], 0, YDataSize[0]);

        // This import does not touch FX. A secret X kept from before therefore still sets the
        // secret flag below whenever the newly imported P and G are non-empty.
        if (((FP != null ? FP.length : 0) > 0) && ((FG != null ? FG.length : 0) > 0) && 
            ((FY != null ? FY.length : 0) > 0))
        {
            FPublicKey = true;
        }

        else
        {
            FPublicKey = false;
        }

        // The secret flag here depends on FX, which this method did not write.
        if (((FP != null ? FP.length : 0) > 0) && ((FG != null ? FG.length : 0) > 0) && 
            ((FX != null ? FX.length : 0) > 0))
        {
            FSecretKey = true;
        }

        else
        {
            FSecretKey = false;
        }

    }

    /**
     * Imports the private ELGamal key.
     * @param Buffer the buffer containing the secret key material.
     * @param Offset offset to use in the input buffer.
     * @param Size the size of the key material in the input buffer.
     * @param parameters not used.
     */
    @Override
    public  void importSecret(byte[] Buffer, int Offset, int Size, TElCPParameters parameters)
    {
        byte[][] PData = new byte[][] { new byte[0] };
        int[] PDataSize = new int[] { 0 };
        byte[][] GData = new byte[][] { new byte[0] };
        int[] GDataSize = new int[] { 0 };
        byte[][] XData = new byte[][] { new byte[0] };
        int[] XDataSize = new int[] { 0 };
        boolean res;

        // the first call only determines the required buffer sizes
        obnorix.Base.SBElgamal.decodePrivateKey(obnorix.Base.SBUtils.cloneArray(Buffer, Offset, Size), PData, PDataSize, GData, GDataSize, XData, XDataSize);

        // The same two-pass scheme as importPublic: learn the sizes, allocate, then decode. Only
        // the second result decides whether the method throws.
        PData[0] = (byte[])(system.fpc_setlength_dynarr_generic(PData[0], new byte[PDataSize[0]], false, true));
        GData[0] = (byte[])(system.fpc_setlength_dynarr_generic(GData[0], new byte[GDataSize[0]], false, true));
        XData[0] = (byte[])(system.fpc_setlength_dynarr_generic(XData[0], new byte[XDataSize[0]], false, true));
        res = obnorix.Base.SBElgamal.decodePrivateKey(obnorix.Base.SBUtils.cloneArray(Buffer, Offset, Size), PData, PDataSize, GData, GDataSize, XData, XDataSize);

        if (!res)
        {
            throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
        }

        // Copies only the reported number of bytes of P, G and X.
        FP = obnorix.Base.SBUtils.cloneArray(PData[0], 0, PDataSize[0]);
        FG = obnorix.Base.SBUtils.cloneArray(GData[0], 0, GDataSize[0]);
        FX = obnorix.Base.SBUtils.cloneArray(XData[0], 0, XDataSize[0]);

        // This import does not write FY, so the public flag reflects whatever Y the key held
        // before. Right after reset that Y is empty, which makes the flag false.
        if (((FP != null ? FP.length : 0) > 0) && ((FG != null ? FG.length : 0) > 0) && 
            ((FY != null ? FY.length : 0) > 0))
        {
            FPublicKey = true;
        }

        else
        {
            FPublicKey = false;
        }

        // After a successful decode that yields non-empty P, G and X, this sets the secret flag.
        if (((FP != null ? FP.length : 0) > 0) && ((FG != null ? FG.length : 0) > 0) && 
            ((FX != null ? FX.length : 0) > 0))
        {
            FSecretKey = true;
        }

        else
        {
            FSecretKey = false;
        }

    }

    /**
     * Exports the public ELGamal key.
     * @param Buffer a variable which points to the receiver buffer.
     * @param Offset offset to use in the receiver buffer.
     * @param Size a variable which holds the size of the receiver buffer and receives the size of the key data.
     * @param parameters not used.
     */
    @Override
    public  void exportPublic(byte[][] Buffer, int Offset, int[] Size, TElCPParameters parameters)
    {
        byte[] PData = new byte[0];
        byte[][] PDataRef = new byte[][] { obnorix.Base.SBUtils.emptyArray() };
        int[] PDataSizeRef = new int[] { 0 };

        // The first call only reports the encoded size through PDataSizeRef.
        obnorix.Base.SBElgamal.encodePublicKey(FP, FG, FY, PDataRef, PDataSizeRef);

        // The buffer is allocated at the reported size. The second call then writes the encoding
        // into it.
        PDataRef[0] = (byte[])(system.fpc_setlength_dynarr_generic(PDataRef[0], new byte[PDataSizeRef[0]], false, true));
        obnorix.Base.SBElgamal.encodePublicKey(FP, FG, FY, PDataRef, PDataSizeRef);

        // Cuts the encoding to the size reported by the second call.
        PData = (byte[])(system.fpc_setlength_dynarr_generic(PDataRef[0], new byte[PDataSizeRef[0]], false, true));
        // A Size of zero asks only for the length. A non-zero Size is the capacity of Buffer[0]
        // from Offset onward. For example, with a capacity of 200 and a 150-byte encoding, 150
        // bytes are copied and Size becomes 150. With a capacity of 100 the method throws.
        if (Size[0] != 0)
        {
            if ((PData != null ? PData.length : 0) > Size[0])
            {
                throw new EElCryptoKeyError(88080, "Buffer too small");
            }

            Size[0] = PData != null ? PData.length : 0;
            obnorix.Base.SBUtils.sbMove(PData, 0, Buffer[0], Offset, Size[0]);

        }

        else
        {
            Size[0] = PData != null ? PData.length : 0;
        }

        // Releases the temporary encoding once it has been copied or measured.
        obnorix.Base.SBUtils.releaseArray(new byte[][] { PData });
    }

    /**
     * Exports the private ELGamal key.
     * @param Buffer a variable which points to the receiver buffer.
     * @param Offset offset to use in the receiver buffer.
     * @param Size a variable which holds the size of the receiver buffer and receives the size of the key data.
     * @param parameters not used.
     */
    @Override
    public  void exportSecret(byte[][] Buffer, int Offset, int[] Size, TElCPParameters parameters)
    {
        byte[] PData = new byte[0];
        byte[][] PDataRef = new byte[][] { obnorix.Base.SBUtils.emptyArray() };
        int[] PDataSizeRef = new int[] { 0 };

        // Uses the same two-pass size query as exportPublic, but encodes P, G and X.
        obnorix.Base.SBElgamal.encodePrivateKey(FP, FG, FX, PDataRef, PDataSizeRef);

        PDataRef[0] = (byte[])(system.fpc_setlength_dynarr_generic(PDataRef[0], new byte[PDataSizeRef[0]], false, true));
        obnorix.Base.SBElgamal.encodePrivateKey(FP, FG, FX, PDataRef, PDataSizeRef);

        PData = (byte[])(system.fpc_setlength_dynarr_generic(PDataRef[0], new byte[PDataSizeRef[0]], false, true));
        // As in exportPublic, a Size of zero only reports the length, and a capacity smaller than
        // the encoding throws.
        if (Size[0] != 0)
        {
            if ((PData != null ? PData.length : 0) > Size[0])
            {
                throw new EElCryptoKeyError(88080, "Buffer too small");
            }

            Size[0] = PData != null ? PData.length : 0;
            obnorix.Base.SBUtils.sbMove(PData, 0, Buffer[0], Offset, Size[0]);

        }

        else
        {
            Size[0] = PData != null ? PData.length : 0;
        }

        obnorix.Base.SBUtils.releaseArray(new byte[][] { PData });
    }

    /**
     * Clones the key.
     * @param parameters not used.
     * @return The function returns the cloned crypto key object.
     */
    @Override
    public  TElCustomCryptoKey clone(TElCPParameters parameters)
    {
        TElCustomCryptoKey result;
        TElBuiltInElgamalCryptoKey res;

        result = null;
        res = null;
        // The new key is built through the constructor, so it starts reset and has no FToken. A
        // clone therefore never inherits a pending preparation, even when the source key has one.
        // It shares the same provider.
        res = new TElBuiltInElgamalCryptoKey(FCryptoProvider);
        res.FP = obnorix.Base.SBUtils.cloneArray(FP);
        res.FG = obnorix.Base.SBUtils.cloneArray(FG);
        res.FY = obnorix.Base.SBUtils.cloneArray(FY);
        res.FX = obnorix.Base.SBUtils.cloneArray(FX);
        // The flags are copied as they are, not recomputed from the copied arrays.
        res.FSecretKey = FSecretKey;
        res.FPublicKey = FPublicKey;
        result = res;
        return result;
    }

    /**
     * Clones the key and removes the secret material.
     * @param parameters passed on to clone.
     * @return The function returns the cloned crypto key object.
     */
    @Override
    public  TElCustomCryptoKey clonePublic(TElCPParameters parameters)
    {
        TElCustomCryptoKey result;
        TElCustomCryptoKey res;

        result = null;
        res = null;
        // Copies everything first, then drops X and the secret flag, so P, G, Y and the public
        // flag stay as they were in the source.
        res = clone(parameters);
        ((TElBuiltInElgamalCryptoKey)res).FX = obnorix.Base.SBUtils.emptyArray();
        ((TElBuiltInElgamalCryptoKey)res).FSecretKey = false;
        result = res;
        return result;
    }

    /**
     * Removes the public material from the key.
     */
    @Override
    public  void clearPublic()
    {
        // P and G are part of the secret material as well, so clearing the public part resets the
        // whole key, X included.
        reset();
    }

    /**
     * Removes the private material from the key.
     */
    @Override
    public  void clearSecret()
    {
        // Only X goes. The public flag stays as it was, because it does not depend on X.
        FX = obnorix.Base.SBUtils.emptyArray();
        FSecretKey = false;
    }

    /**
     * Retrieves the specific property of the current key.
     * @param key the identifier of the property being retrieved.
     * @param defaultValue passed to the inherited implementation for properties not handled here.
     * @return A byte array containing the property value.
     */
    @Override
    public  byte[] getKeyProp(byte[] key, byte[] defaultValue)
    {
        byte[] result;

        result = new byte[0];
        // Compares the requested identifier by content against each Elgamal property identifier.
        // It returns a cloneArray of the matching field. Unknown identifiers go to the inherited
        // implementation together with defaultValue.
        if (obnorix.Base.SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_P)))
        {
            result = obnorix.Base.SBUtils.cloneArray(FP);
        }

        else if (obnorix.Base.SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_G)))
        {
            result = obnorix.Base.SBUtils.cloneArray(FG);
        }

        else if (obnorix.Base.SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_X)))
        {
            result = obnorix.Base.SBUtils.cloneArray(FX);
        }

        else if (obnorix.Base.SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y)))
        {
            result = obnorix.Base.SBUtils.cloneArray(FY);
        }

        else
        {
            result = super.getKeyProp(key, defaultValue);
        }

        return result;
    }

    /**
     * Recomputes both flags from the current array lengths, using the same rules as the imports.
     * It is static and reaches the key through the holder that setKeyProp fills.
     */
    public static final void reAdjustKeyFlags(SetKeyPropVars nestedVars)
    {

        if (((nestedVars.owner.FP != null ? nestedVars.owner.FP.length : 0) > 0) && ((nestedVars.owner.FG != null ? nestedVars.owner.FG.length : 0) > 0) && 
            ((nestedVars.owner.FY != null ? nestedVars.owner.FY.length : 0) > 0))
        {
            nestedVars.owner.FPublicKey = true;
        }

        else
        {
            nestedVars.owner.FPublicKey = false;
        }

        if (((nestedVars.owner.FP != null ? nestedVars.owner.FP.length : 0) > 0) && ((nestedVars.owner.FG != null ? nestedVars.owner.FG.length : 0) > 0) && 
            ((nestedVars.owner.FX != null ? nestedVars.owner.FX.length : 0) > 0))
        {
            nestedVars.owner.FSecretKey = true;
        }

        else
        {
            nestedVars.owner.FSecretKey = false;
        }

    }

    /**
     * Modifies the specific property of the current key.
     * @param key the identifier of the property being modified.
     * @param value A byte array that holds the new value of the property being modified.
     */
    @Override
    public  void setKeyProp(byte[] key, byte[] value)
    {
        // The holder lets the static reAdjustKeyFlags reach this key's fields.
        final SetKeyPropVars nestedVars;
        nestedVars =  new SetKeyPropVars();
        nestedVars.owner =  this;

        // Each recognised identifier replaces one value and then recomputes both flags. For
        // example, setting P, then G, then Y leaves the public flag false until Y is set. Setting
        // X to an empty array clears the secret flag.
        if (obnorix.Base.SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_P)))
        {
            nestedVars.owner.FP = obnorix.Base.SBUtils.cloneArray(value);
            reAdjustKeyFlags(nestedVars);
        }

        else if (obnorix.Base.SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_G)))
        {
            nestedVars.owner.FG = obnorix.Base.SBUtils.cloneArray(value);
            reAdjustKeyFlags(nestedVars);
        }

        else if (obnorix.Base.SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_X)))
        {
            nestedVars.owner.FX = obnorix.Base.SBUtils.cloneArray(value);
            reAdjustKeyFlags(nestedVars);
        }

        else if (obnorix.Base.SBUtils.compareContent(key, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y)))
        {
            nestedVars.owner.FY = obnorix.Base.SBUtils.cloneArray(value);
            reAdjustKeyFlags(nestedVars);
        }

        else
        {
            // Identifiers this class does not recognise go to the inherited implementation without
            // any flag recomputation.
            super.setKeyProp(key, value);
        }

    }

    /**
     * Starts ElGamal encryption asynchronously.
     * @param keepPrepared if false, the prepared computation token is marked for release.
     */
    @Override
    public  void prepareForEncryption(boolean keepPrepared)
    {
        TLInt P = null;
        TLInt G = null;
        TLInt Y = null;
        TLInt[] lintRef;

        // Only one preparation may be pending. A second call throws until cancelPreparation clears
        // FToken.
        if (FToken != null)
        {
            throw new EElBuiltInCryptoProviderError(88096, "Key is already prepared");
        }

        // Uses the same size limit as generate, measured against the current P through getBits.
        if ((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0)
            && (FCryptoProvider.getOptions().getMaxPublicKeySize() < getBits()))
        {
            throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
        }

        lintRef = new TLInt[1];
        obnorix.Base.SBMath.lCreate(lintRef);
        P = lintRef[0];
        lintRef = new TLInt[1];
        obnorix.Base.SBMath.lCreate(lintRef);
        G = lintRef[0];
        lintRef = new TLInt[1];
        obnorix.Base.SBMath.lCreate(lintRef);
        Y = lintRef[0];

        try
        {
            // Turns each stored byte array into a big integer. An empty array is passed with
            // length 0.
            lintRef = new TLInt[] { P };
            obnorix.Base.SBUtils.pointerToLInt(lintRef, FP, 0, (FP != null ? FP.length : 0));
            P = lintRef[0];
            lintRef = new TLInt[] { G };
            obnorix.Base.SBUtils.pointerToLInt(lintRef, FG, 0, (FG != null ? FG.length : 0));
            G = lintRef[0];
            lintRef = new TLInt[] { Y };
            obnorix.Base.SBUtils.pointerToLInt(lintRef, FY, 0, (FY != null ? FY.length : 0));
            Y = lintRef[0];

            // Starts encryption with P, G and Y and keeps the returned token in FToken for
            // asyncOperationFinished and cancelPreparation.
            FToken = obnorix.Base.SBPKIAsync.getGlobalAsyncCalculator().beginElgamalEncryption(P, G, Y);
            if (!(keepPrepared))
            {
                FReleaseToken = true;
            }

            else
            {
                FReleaseToken = false;
            }

        }

        finally
        {
            // The integers are freed once the begin call returns or throws. If it throws, FToken
            // keeps its earlier null value.
            obnorix.Base.SBMath.lDestroy(new TLInt[] { P });
            obnorix.Base.SBMath.lDestroy(new TLInt[] { G });
            obnorix.Base.SBMath.lDestroy(new TLInt[] { Y });
        }
    }

    /**
     * Starts ElGamal signing asynchronously.
     * @param keepPrepared if false, the prepared computation token is marked for release.
     */
    @Override
    public  void prepareForSigning(boolean keepPrepared)
    {
        TLInt P = null;
        TLInt G = null;
        TLInt[] lintRef;

        if (FToken != null)
        {
            throw new EElBuiltInCryptoProviderError(88096, "Key is already prepared");
        }

        if ((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0)
            && (FCryptoProvider.getOptions().getMaxPublicKeySize() < getBits()))
        {
            throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
        }

        lintRef = new TLInt[1];
        obnorix.Base.SBMath.lCreate(lintRef);
        P = lintRef[0];
        lintRef = new TLInt[1];
        obnorix.Base.SBMath.lCreate(lintRef);
        G = lintRef[0];

        try
        {
            lintRef = new TLInt[] { P };
            obnorix.Base.SBUtils.pointerToLInt(lintRef, FP, 0, (FP != null ? FP.length : 0));
            P = lintRef[0];
            lintRef = new TLInt[] { G };
            obnorix.Base.SBUtils.pointerToLInt(lintRef, FG, 0, (FG != null ? FG.length : 0));
            G = lintRef[0];

            // Signing is started with P and G alone. Neither Y nor X is passed to the calculator
            // here.
            FToken = obnorix.Base.SBPKIAsync.getGlobalAsyncCalculator().beginElgamalSigning(P, G);
            if (!(keepPrepared))
            {
                FReleaseToken = true;
            }

            else
            {
                FReleaseToken = false;
            }

        }

        finally
        {
            // Frees the two integers whether or not the begin call succeeded.
            obnorix.Base.SBMath.lDestroy(new TLInt[] { P });
            obnorix.Base.SBMath.lDestroy(new TLInt[] { G });
        }
    }

    /**
     * Cancels a pending asynchronous preparation and frees its token.
     */
    @Override
    public  void cancelPreparation()
    {
        // Does nothing when no preparation is pending.
        if (FToken != null)
        {
            try
            {
                // The token is freed in the finally block, so FToken is cleared even when cancel
                // throws. freeAndNil receives the token through a holder, and FToken is read back
                // from that holder.
                FToken.cancel();

            }

            finally
            {
                Object[] tokenRef = new Object[] { FToken };
                obnorix.Base.SBUtils.freeAndNil(tokenRef);
                FToken = (TElPublicKeyComputationToken)tokenRef[0];
            }
        }

    }

    /**
     * Indicates if an asynchronous operation has been concluded.
     */
    @Override
    public  boolean asyncOperationFinished()
    {        boolean result;        result = false;

        // With nothing prepared this reports false, not true, so a caller cannot tell "never
        // started" from "still running" through this method alone.
        result = (FToken == null) ? false : FToken.getFinished();
        return result;
    }

    /**
     * Compares two keys to check whether they are equal.
     * The P, G, X and Y values are all compared.
     * @param key another key.
     * @param checkPrivate not used.
     * @param parameters not used.
     * @return The function returns true if the two keys are equal and false otherwise.
     */
    @Override
    public  boolean equals(TElCustomCryptoKey key, boolean checkPrivate, TElCPParameters parameters)
    {
        boolean result;
        byte[] S = new byte[0];
        boolean match;

        result = false;
        try
        {
            // Keys of a different algorithm compare as unequal without any key value being read.
            if (key.getAlgorithm() == getAlgorithm())
            {
                match = true;
                S = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), null);
                // Each later comparison runs only while match is still true. S is reused for each
                // property, and the finally block releases the last one fetched.
                match = match && obnorix.Base.SBUtils.compareMem(FP, 0, S, 0, (FP != null ? FP.length : 0));

                S = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), null);
                match = match && ((S != null ? S.length : 0) == (FG != null ? FG.length : 0)) && 
                    obnorix.Base.SBUtils.compareMem(FG, 0, S, 0, (FG != null ? FG.length : 0));

                S = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), null);
                // X is compared whatever the value of checkPrivate. Two keys that both lack X
                // count as equal on this value.
                match = match && ((S != null ? S.length : 0) == (FX != null ? FX.length : 0)) && 
                    obnorix.Base.SBUtils.compareMem(FX, 0, S, 0, (FX != null ? FX.length : 0));

                S = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), null);
                match = match && ((S != null ? S.length : 0) == (FY != null ? FY.length : 0)) && 
                    obnorix.Base.SBUtils.compareMem(FY, 0, S, 0, (FY != null ? FY.length : 0));

                result = match;
            }
        }

        finally
        {
            obnorix.Base.SBUtils.releaseArray(new byte[][] { S });
        }

        return result;
    }

    /**
     * Matches a key against another key to check whether they share the same domain parameters.
     * @param key another key.
     * @param parameters not used.
     * @return The function returns true if P and G of the two keys are equal and false otherwise.
     */
    @Override
    public  boolean matches(TElCustomCryptoKey key, TElCPParameters parameters)
    {
        boolean result;
        byte[] S = new byte[0];
        boolean match;

        result = false;
        try
        {
            // Only the domain values P and G are compared. Keys with different X and Y still match
            // when those two agree.
            if (key.getAlgorithm() == getAlgorithm())
            {
                match = true;
                S = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), null);
                match = match && obnorix.Base.SBUtils.compareMem(FP, 0, S, 0, (FP != null ? FP.length : 0));

                S = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), null);
                match = match && ((S != null ? S.length : 0) == (FG != null ? FG.length : 0)) && 
                    obnorix.Base.SBUtils.compareMem(FG, 0, S, 0, (FG != null ? FG.length : 0));

                result = match;
            }
        }

        finally
        {
            obnorix.Base.SBUtils.releaseArray(new byte[][] { S });
        }

        return result;
    }

    /**
     * Leaves the arrays null and the flags false without calling reset. The length checks treat
     * those nulls as empty.
     */
    public TElBuiltInElgamalCryptoKey() {}

    public static TElBuiltInElgamalCryptoKey create__fpcvirtualclassmethod__(Class Self, TElCustomCryptoProvider acryptoProvider)
    {
        // Builds the key through the provider constructor, so the new key starts reset.
        return new TElBuiltInElgamalCryptoKey(acryptoProvider);
    }

    public static TElBuiltInElgamalCryptoKey create(Class Self, TElCustomCryptoProvider acryptoProvider)
    {
        final __fpc_virtualclassmethod_pv_t132 method;
        final __fpc_virtualclassmethod_pv_t132 lookup;

        // dispatches to create__fpcvirtualclassmethod__ of the given class
        method = new __fpc_virtualclassmethod_pv_t132();
        // Looks up create__fpcvirtualclassmethod__ by name and parameter types on the class given
        // as Self. The lookup is copied into method, whose invoke then calls that factory with the
        // provider.
        lookup = new __fpc_virtualclassmethod_pv_t132(Self, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class, TElCustomCryptoProvider.class});
        lookup.fpcDeepCopy(method);
        return method.invoke(acryptoProvider);

    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * A procedure-variable wrapper whose invoke passes the provider to the looked-up method and
     * casts the result to this key class.
     */
    private static final class __fpc_virtualclassmethod_pv_t132 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t132(Object aself, String amethod, Class<?>[] methodparas)
        {
            super(aself, amethod, methodparas);
        }

        public __fpc_virtualclassmethod_pv_t132(TMethod method)
        {
            super(method);
        }

        public __fpc_virtualclassmethod_pv_t132()
        {
            super();
        }

        public final TElBuiltInElgamalCryptoKey invoke(TElCustomCryptoProvider acryptoProvider)
        {
            return (TElBuiltInElgamalCryptoKey)invokeObjectFunc(new Object[] { acryptoProvider });
        }
    }
}
