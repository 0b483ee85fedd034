/*
 * Signs and verifies DSA signatures on top of TElBuiltInPublicKeyCrypto, and rejects encryption.
 * Each operation runs init, then any number of update calls, then final. Init checks the key kind
 * and either creates a hash function or, when FInputIsHash is set, empties FSpool so it can
 * collect a ready digest; update feeds one of the two. Final turns the digest into r and s,
 * through SBDSA or an asynchronous token held by the key, and encodes or decodes them. Signing
 * writes the encoded signature to the base class output, and verification returns 0 for a valid
 * signature and 1 otherwise.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Relies on base class state (FKeyMaterial, FInputIsHash, FFinished, FOutput, FOutputIsStream,
 * FHardwareCryptoUsePolicy) that setKeyMaterial, reset and the final methods read and change.
 */
public class TElBuiltInDSAPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
/**
 * Set by each constructor; the int constructor throws if it stays empty.
 */
protected byte[] FOID;

/**
 * Collects the input bytes when FInputIsHash is set, so that the caller's data is used as the
 * digest itself; signInit and verifyInit reset it to an empty array.
 */
protected byte[] FSpool;

/**
 * Exists only between an init call with FInputIsHash unset and the matching final call, which
 * frees it and sets it back to null; Destroy frees it if a final call never happened.
 */
protected TElBuiltInHashFunction FHashFunction;

/**
 * A private copy of the signature given to verifyInit, decoded later by verifyFinal; an empty copy
 * makes verification fail.
 */
protected byte[] FSignature;

static
{
    fpc_init_typed_consts_helper();
}

/**
 * Picks the hash algorithm code from the key's hash property. With no key material the result is
 * 32767. Otherwise the property is mapped through getHashAlgorithmByOID, and a result of 32767 is
 * replaced by 28929, so a key that has no usable hash property still gets a hash function.
 */
protected final int getUsedHashFunction()
{
    int hashFunction = 0;
    
    if (FKeyMaterial == null)
    {
        hashFunction = 32767;
    }
    else {
        hashFunction = SBConstants.getHashAlgorithmByOID(FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBUtils.emptyArray()));
        if (hashFunction == 32767)
            hashFunction = 28929;
    }
    
    return hashFunction;
}

@Override
public boolean getSupportsEncryption()
{
    // Encryption is never offered by this class; only signing and verification are implemented.
    return false;
}


@Override
public boolean getSupportsSigning()
{
    boolean result = false;

    // Always true, so signing is reported as supported whatever key is set.
    result = true;
    
    return result;
}


@Override
public void setKeyMaterial(TElCustomCryptoKey value)
{
    // Only key material whose algorithm code is 29698 is accepted; any other key throws error
    // 88070 and leaves the current key in place. A null value throws NullPointerException on this
    // call.
    if (value.getAlgorithm() == 29698)
    {
        FKeyMaterial = value;
    }
    else throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
}

protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm)
{
    boolean result = false;

    // Accepts only the codes 4 and 5; for example 3 and 6 both fall outside the range and give
    // false.
    if (algorithm > 5 || algorithm < 4)
    {
        result = false;
    }
    else { 
        result = true;
    }
    
    return result;
}

protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid)
{
    boolean result = false;

    // Compares byte content, not references, against the plain DSA OID and the DSA-with-SHA1 OID;
    // any other OID, including an empty one, gives false.
    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA)) || SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1)))
    {
        result = true;
    }
    else { 
        result = false;
    }
    
    return result;
}

protected static String getName__fpcvirtualclassmethod__(Class cls)
{
    String result = "";

    result = "DSA";
    
    return result;
}

protected static String getDescription__fpcvirtualclassmethod__(Class cls)
{
    String result = "";

    result = "Implements DSA signing functionality";
    
    return result;
}

@Override
protected void writeToOutput(byte[] data, int dataOffset, int dataLength)
{
    // Only delegates to the base class; it is the sink that signFinal uses to deliver the encoded
    // signature.
    super.writeToOutput(data, dataOffset, dataLength);
}

@Override
protected void reset()
{
    super.reset();
    // Cleared after the base reset, so after a reset the next operation hashes its input unless
    // FInputIsHash is set again.
    FInputIsHash = false;
}

public TElBuiltInDSAPublicKeyCrypto(byte[] oid)
{
    
    // Stored before the check, so the OID is kept even in the instance whose constructor then
    // throws error 88081 with the OID in text form.
    FOID = oid;
    if (!isAlgorithmSupported(this.getClass(), oid))
        throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
}

public TElBuiltInDSAPublicKeyCrypto(int algorithm)
{
    
    // Starts empty so that an unsupported code, which skips the lookup below, leads to the throw
    // at the end.
    FOID = SBUtils.emptyArray();
    byte[] pKOID;
    if (isAlgorithmSupported(this.getClass(), algorithm))
    {
        // The public key algorithm table is tried first; only when it gives nothing is the
        // signature algorithm table used as a fallback.
        FOID = SBConstants.getOIDByPKAlgorithm(algorithm);
        pKOID = FOID;
        if ((pKOID!= null ? pKOID.length : 0) == 0)
            FOID = SBConstants.getOIDBySigAlgorithm(algorithm);
            
    }
    
    // Reached with an empty FOID when the code is unsupported or when both tables lack an entry
    // for it; either case throws error 88081 with the numeric code.
    if (SBUtils.compareContent(FOID, SBUtils.emptyArray()))
        throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
        
}

public TElBuiltInDSAPublicKeyCrypto()
{
    
    // The parameterless constructor does no support check and always uses the plain DSA OID.
    FOID = TByteArrayConst.assign(SBConstants.SB_OID_DSA);
}

@Override
public void Destroy()
{
    
    // The hash function is non-null only when an init call was not followed by its final call;
    // freeAndNil takes a one-element holder and the field is read back so it ends as null.
    if (FHashFunction != null)
    {
        Object[] tempObj11 = new Object[1];
        tempObj11[0] = FHashFunction;
        SBUtils.freeAndNil(tempObj11);
        FHashFunction = (TElBuiltInHashFunction) tempObj11[0];
    }
    
    // The hash function is freed before the base class is destroyed.
    super.Destroy();
}

/**
 * Encodes r and s into one signature blob. The length array is in and out: on entry it holds the
 * capacity of encodedSignature[0], and on return it always holds the encoded size. Passing a
 * capacity of 0 therefore only asks for the size, and a second call with that size gets the bytes.
 */
public final void encodeSignature(byte[] r, int rOffset, int rLength, byte[] s, int sOffset, int sLength, byte[][] encodedSignature, int encodedSignatureOffset, int[] encodedSignatureLength)
{
    byte[] r_ = new byte[0];
    byte[] s_ = new byte[0];
    byte[] encSig = new byte[0];

    int encSigLen = 0;
    
    try
    {
        
        // Only the given slices of r and s are encoded; the copies are released in the finally
        // block.
        r_ = SBStrUtils.copy(r, rOffset, rLength);
        s_ = SBStrUtils.copy(s, sOffset, sLength);
        
        // The scratch buffer gets the caller's capacity, so SBDSA.encodeSignature sees the same
        // limit the caller gave.
        encSig = (byte[]) system.fpc_setlength_dynarr_generic( encSig, new byte[ encodedSignatureLength[0]], false, true);
        encSigLen = encodedSignatureLength[0];
        byte[][] tempObj13 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj13,0);
        tempObj13[0]= encSig;
        int[] tempArr13 = new int[1];
        tempArr13[0]= encSigLen;
        SBDSA.encodeSignature(r_, s_, tempObj13, tempArr13);
        encSig = tempObj13[0];
        encSigLen = tempArr13[0];
        // the result is copied only when the caller's buffer is large enough
        if (encodedSignatureLength[0] >= encSigLen)
            SBUtils.sbMove(encSig, 0, encodedSignature[0], encodedSignatureOffset, encSigLen);
        // Set even when nothing was copied, so a too-small buffer shows up as a length larger than
        // the capacity passed in.
        encodedSignatureLength[0] = encSigLen;
        
        
    }
    finally
    {
        // The temporary arrays are released here whether encoding succeeded or threw.
        byte[][] tempObj14 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj14,0);
        tempObj14[0]= r_;
        SBUtils.releaseArray(tempObj14);
        r_ = tempObj14[0];
        byte[][] tempObj15 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj15,0);
        tempObj15[0]= s_;
        SBUtils.releaseArray(tempObj15);
        s_ = tempObj15[0];
        byte[][] tempObj16 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj16,0);
        tempObj16[0]= encSig;
        SBUtils.releaseArray(tempObj16);
        encSig = tempObj16[0];
    }
}

/**
 * Splits an encoded signature into r and s. rLength and sLength are in and out: on entry they give
 * the capacities of r[0] and s[0], and on return they hold the decoded sizes. The copy happens
 * only when both fit, so a caller can first pass zeros to learn the sizes.
 */
public final void decodeSignature(byte[] encodedSignature, int encodedSignatureOffset, int encodedSignatureLength, byte[][] r, int rOffset, int[] rLength, byte[][] s, int sOffset, int[] sLength)
{
    byte[] r_ = new byte[0];
    byte[] s_ = new byte[0];
    byte[] encSig = new byte[0];

    int rLen = 0;
    int sLen = 0;
    
    try
    {
        
        // Only the given slice of the input is decoded.
        encSig = SBStrUtils.copy(encodedSignature, encodedSignatureOffset, encodedSignatureLength);
        // The scratch buffers take the caller's capacities, so the decoder works under the same
        // limits.
        r_ = (byte[]) system.fpc_setlength_dynarr_generic( r_, new byte[ rLength[0]], false, true);
        s_ = (byte[]) system.fpc_setlength_dynarr_generic( s_, new byte[ sLength[0]], false, true);
        rLen = rLength[0];
        sLen = sLength[0];
        byte[][] tempObj17 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj17,0);
        tempObj17[0]= r_;
        int[] tempArr17 = new int[1];
        tempArr17[0]= rLen;
        byte[][] tempObj18 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj18,0);
        tempObj18[0]= s_;
        int[] tempArr18 = new int[1];
        tempArr18[0]= sLen;
        SBDSA.decodeSignature(encSig, tempObj17, tempArr17, tempObj18, tempArr18);
        r_ = tempObj17[0];
        rLen = tempArr17[0];
        s_ = tempObj18[0];
        sLen = tempArr18[0];
        // the results are copied only when both caller buffers are large enough
        if (rLength[0] >= rLen && sLength[0] >= sLen)
        {
            SBUtils.sbMove(r_, 0, r[0], rOffset, rLen);
            SBUtils.sbMove(s_, 0, s[0], sOffset, sLen);
        }
        // Reported even when the buffers were too small, so the caller can resize and call again.
        rLength[0] = rLen;
        sLength[0] = sLen;
        
        
    }
    finally
    {
        byte[][] tempObj19 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj19,0);
        tempObj19[0]= r_;
        SBUtils.releaseArray(tempObj19);
        r_ = tempObj19[0];
        byte[][] tempObj20 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj20,0);
        tempObj20[0]= s_;
        SBUtils.releaseArray(tempObj20);
        s_ = tempObj20[0];
        byte[][] tempObj21 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj21,0);
        tempObj21[0]= encSig;
        SBUtils.releaseArray(tempObj21);
        encSig = tempObj21[0];
    }
}

@Override
public void signInit(boolean forAsyncProcessing)
{
    
    // Key material must be set before this call, since a null key throws here; a key without a
    // secret part throws error 88070.
    if (!FKeyMaterial.getIsSecret())
        throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        
    // FSpool is emptied on every init, so bytes from an earlier operation never leak into this
    // one.
    FSpool = new byte[0];
    // With FInputIsHash set no hash function is created, and signUpdate appends to FSpool instead.
    if (!FInputIsHash)
        FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), FHardwareCryptoUsePolicy, null, null);
}

@Override
public void signUpdate(byte[] data, int dataOffset, int dataLength)
{
    
    int fSpoolLen = 0;
    
    // Uses the same branch as signInit; calling update without init throws NullPointerException in
    // the hash branch.
    if (!FInputIsHash)
    {
        FHashFunction.update(data, dataOffset, dataLength);
    }
    else { 
        // Each call grows the spool by dataLength and appends at the old end; for example 10 bytes
        // and then 5 bytes give a 15-byte spool in call order.
        fSpoolLen = (FSpool!= null ? FSpool.length : 0);
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic( FSpool, new byte[  fSpoolLen + dataLength], false, true);
        SBUtils.sbMove(data, dataOffset, FSpool, fSpoolLen, dataLength);
        
    }
    
}

/**
 * Produces the signature once, guarded by FFinished, and then serves it from FOutput. With a
 * non-empty outBuffer[0] it copies the signature after checking that outSize[0] is large enough;
 * with an empty buffer it only reports the size. A caller can therefore ask for the size first and
 * call again with a buffer, and the second call does not sign again.
 */
@Override
public void signFinal(byte[][] outBuffer, int outOffset, int[] outSize)
{
    byte[] rawResult = new byte[0];
    byte[] r = new byte[0];
    byte[] s = new byte[0];
    byte[] encSignature = new byte[0];
    byte[] p = new byte[0];
    byte[] q = new byte[0];
    byte[] g = new byte[0];
    byte[] x = new byte[0];
    int rLen = 0;
    int sLen = 0;
    int signatureSize = 0;

    TLInt ri = null;
    TLInt si = null;
    TLInt xi = null;
    

    
    try
    {
        
        // Skipped on a repeat call, so the digest, the key and the token are used only once per
        // operation.
        if (!FFinished)
        {
            if (!FInputIsHash)
            {
                // The hash function is freed right after finish, so a later Destroy finds nothing
                // to free.
                rawResult = FHashFunction.finish();
                Object[] tempObj22 = new Object[1];
                tempObj22[0] = FHashFunction;
                SBUtils.freeAndNil(tempObj22);
                FHashFunction = (TElBuiltInHashFunction) tempObj22[0];
                
            }
            else { 
                // The spool is copied whole into rawResult; with no update calls the digest is
                // empty.
                rawResult = (byte[]) system.fpc_setlength_dynarr_generic( rawResult, new byte[ (FSpool!= null ? FSpool.length : 0)], false, true);
                SBUtils.sbMove(FSpool, 0, rawResult, 0, (rawResult!= null ? rawResult.length : 0));
            }
            // The software path runs unless the key is a TElBuiltInDSACryptoKey holding a token;
            // the casts in the else branch depend on this check.
            if (!(FKeyMaterial instanceof TElBuiltInDSACryptoKey) || (((TElBuiltInDSACryptoKey)FKeyMaterial).FToken == null))
            {
                // The domain parameters and private value are read as raw byte strings from the
                // key; a missing property is passed on as null with length 0.
                p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
                q = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
                g = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
                x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), null);
                // the first call only reports the required sizes of r and s
                byte[][] tempObj24 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempObj24,0);
                tempObj24[0]= r;
                int[] tempArr24 = new int[1];
                tempArr24[0]= rLen;
                byte[][] tempObj25 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempObj25,0);
                tempObj25[0]= s;
                int[] tempArr25 = new int[1];
                tempArr25[0]= sLen;
                SBDSA.signEx(rawResult, (rawResult!= null ? rawResult.length : 0), p, (p!= null ? p.length : 0), q, (q!= null ? q.length : 0), g, (g!= null ? g.length : 0), x, (x!= null ? x.length : 0), tempObj24, tempArr24, tempObj25, tempArr25);
                r = tempObj24[0];
                rLen = tempArr24[0];
                s = tempObj25[0];
                sLen = tempArr25[0];
                // The buffers are resized to the sizes that the size-only call reported, so the
                // second call has room to write r and s.
                r = (byte[]) system.fpc_setlength_dynarr_generic( r, new byte[ rLen], false, true);
                s = (byte[]) system.fpc_setlength_dynarr_generic( s, new byte[ sLen], false, true);
                byte[][] tempObj26 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempObj26,0);
                tempObj26[0]= r;
                int[] tempArr26 = new int[1];
                tempArr26[0]= rLen;
                byte[][] tempObj27 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempObj27,0);
                tempObj27[0]= s;
                int[] tempArr27 = new int[1];
                tempArr27[0]= sLen;
                boolean signed = SBDSA.signEx(rawResult, (rawResult!= null ? rawResult.length : 0), p, (p!= null ? p.length : 0), q, (q!= null ? q.length : 0), g, (g!= null ? g.length : 0), x, (x!= null ? x.length : 0), tempObj26, tempArr26, tempObj27, tempArr27);
                r = tempObj26[0];
                rLen = tempArr26[0];
                s = tempObj27[0];
                sLen = tempArr27[0];
                // Only the second call's result is checked, because the first is expected to
                // report sizes rather than succeed.
                if (!signed)
                    throw new EElBuiltInCryptoProviderError("Signing failed");
                
            }
            else { 
                try 
                {
                    // Three big integers are created for r, s and the private value; the inner
                    // finally destroys them whether the asynchronous step succeeds or not.
                    TLInt[] tempObj28 = new TLInt[1];
                    SBMath.lCreate(tempObj28);
                    ri = tempObj28[0];
                    TLInt[] tempObj29 = new TLInt[1];
                    SBMath.lCreate(tempObj29);
                    si = tempObj29[0];
                    TLInt[] tempObj30 = new TLInt[1];
                    SBMath.lCreate(tempObj30);
                    xi = tempObj30[0];
                    try 
                    {
                        
                        x = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_X), null);
                        TLInt[] tempObj31 = new TLInt[1];
                        tempObj31[0] = xi;
                        // The private value is loaded from the key into xi so that the token can
                        // finish the signature with it.
                        SBUtils.pointerToLInt(tempObj31, x, 0, (x!= null ? x.length : 0));
                        xi = tempObj31[0];
                        // The token, made earlier by asynchronous processing, supplies the
                        // precomputed part; this call fills ri and si from it and the digest.
                        SBPKIAsync.getGlobalAsyncCalculator().endDSASigning(((TElBuiltInDSACryptoKey)FKeyMaterial).FToken, xi, rawResult, 0, (rawResult!= null ? rawResult.length : 0), ri, si);
                        // Sizes the buffers at four bytes per unit of Length; for example a Length
                        // of 5 gives 20 bytes. lIntToPointer then writes the value and replaces
                        // rLen and sLen with the byte count it used.
                        rLen = (ri.Length)<<(2);
                        sLen = (si.Length)<<(2);
                        r = (byte[]) system.fpc_setlength_dynarr_generic( r, new byte[ rLen], false, true);
                        s = (byte[]) system.fpc_setlength_dynarr_generic( s, new byte[ sLen], false, true);
                        byte[][] tempObj32 = new byte[1][];
                        system.fpc_initialize_array_dynarr(tempObj32,0);
                        tempObj32[0]= r;
                        int[] tempArr33 = new int[1];
                        tempArr33[0]= rLen;
                        SBUtils.lIntToPointer(ri, tempObj32, 0, tempArr33);
                        r = tempObj32[0];
                        rLen = tempArr33[0];
                        byte[][] tempObj34 = new byte[1][];
                        system.fpc_initialize_array_dynarr(tempObj34,0);
                        tempObj34[0]= s;
                        int[] tempArr35 = new int[1];
                        tempArr35[0]= sLen;
                        SBUtils.lIntToPointer(si, tempObj34, 0, tempArr35);
                        s = tempObj34[0];
                        sLen = tempArr35[0];
                        
                        
                    }
                    finally
                    {
                        TLInt[] tempObj36 = new TLInt[1];
                        tempObj36[0] = ri;
                        SBMath.lDestroy(tempObj36);
                        ri = tempObj36[0];
                        TLInt[] tempObj37 = new TLInt[1];
                        tempObj37[0] = si;
                        SBMath.lDestroy(tempObj37);
                        si = tempObj37[0];
                        TLInt[] tempObj38 = new TLInt[1];
                        tempObj38[0] = xi;
                        SBMath.lDestroy(tempObj38);
                        xi = tempObj38[0];
                    }
                    
                    
                }
                finally
                {
                    // The outer finally frees the token only when the key asks for it, and it runs
                    // even if signing threw; otherwise the token stays on the key.
                    if (((TElBuiltInDSACryptoKey)FKeyMaterial).FReleaseToken)
                    {
                        Object[] tempObj39 = new Object[1];
                        tempObj39[0] = ((TElBuiltInDSACryptoKey)FKeyMaterial).FToken;
                        SBUtils.freeAndNil(tempObj39);
                        ((TElBuiltInDSACryptoKey)FKeyMaterial).FToken = (TElPublicKeyComputationToken) tempObj39[0];
                        
                    }
                }
                
            }
            
            // the first call only reports the required size of the encoded signature
            byte[][] tempObj40 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempObj40,0);
            tempObj40[0]= encSignature;
            int[] tempArr40 = new int[1];
            tempArr40[0]= signatureSize;
            // Encodes the r and s from either path; which path ran makes no difference to the
            // encoding.
            SBDSA.encodeSignature(r, s, tempObj40, tempArr40);
            encSignature = tempObj40[0];
            signatureSize = tempArr40[0];
            encSignature = (byte[]) system.fpc_setlength_dynarr_generic( encSignature, new byte[ signatureSize], false, true);
            byte[][] tempObj41 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempObj41,0);
            tempObj41[0]= encSignature;
            int[] tempArr41 = new int[1];
            tempArr41[0]= signatureSize;
            boolean encoded = SBDSA.encodeSignature(r, s, tempObj41, tempArr41);
            encSignature = tempObj41[0];
            signatureSize = tempArr41[0];
            // A failed encoding throws before anything is written, so FFinished stays false.
            if (!encoded)
                throw new EElBuiltInCryptoProviderError("Signing failed");
            // The signature goes to the base class output; FFinished is set only after the write.
            writeToOutput(encSignature, 0, signatureSize);
            FFinished = true;
        }
        // In stream mode the signature has already been written and the buffer arguments are
        // ignored.
        if (!FOutputIsStream)
        {
            if ((outBuffer[0]!= null ? outBuffer[0].length : 0) != 0)
            {
                // Throws error 88080 when the caller's capacity is below the signature size; for
                // example a 56-byte signature with outSize[0] of 40 throws.
                if ((FOutput!= null ? FOutput.length : 0) > outSize[0])
                    throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
                // outSize[0] is set to the exact signature size before the copy, so a larger
                // buffer is only partly filled.
                outSize[0] = (FOutput!= null ? FOutput.length : 0);
                SBUtils.sbMove(FOutput, 0, outBuffer[0], outOffset, outSize[0]);
            }
            else 
                outSize[0] = (FOutput!= null ? FOutput.length : 0);
        }
        
        
    }
    finally
    {
        // Every temporary, including the key values p, q, g and x, is released whether signing
        // succeeded or threw.
        byte[][] tempObj42 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj42,0);
        tempObj42[0]= rawResult;
        SBUtils.releaseArray(tempObj42);
        rawResult = tempObj42[0];
        byte[][] tempObj43 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj43,0);
        tempObj43[0]= r;
        SBUtils.releaseArray(tempObj43);
        r = tempObj43[0];
        byte[][] tempObj44 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj44,0);
        tempObj44[0]= s;
        SBUtils.releaseArray(tempObj44);
        s = tempObj44[0];
        byte[][] tempObj45 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj45,0);
        tempObj45[0]= encSignature;
        SBUtils.releaseArray(tempObj45);
        encSignature = tempObj45[0];
        byte[][] tempObj46 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj46,0);
        tempObj46[0]= p;
        SBUtils.releaseArray(tempObj46);
        p = tempObj46[0];
        byte[][] tempObj47 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj47,0);
        tempObj47[0]= q;
        SBUtils.releaseArray(tempObj47);
        q = tempObj47[0];
        byte[][] tempObj48 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj48,0);
        tempObj48[0]= g;
        SBUtils.releaseArray(tempObj48);
        g = tempObj48[0];
        byte[][] tempObj49 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj49,0);
        tempObj49[0]= x;
        SBUtils.releaseArray(tempObj49);
        x = tempObj49[0];
        
    }
}

@Override
public void verifyInit(boolean forAsyncProcessing, byte[] signature, int signatureOffset, int signatureLength)
{
    byte[] temp = new byte[0];

    
    // Verification needs key material with a public part; a null key throws NullPointerException
    // and a key without a public part throws error 88070.
    if (!FKeyMaterial.getIsPublic())
        throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        
    try
    {
        
        FSpool = new byte[0];
        // The signature passes through temp into FSignature, so later changes to the caller's
        // array do not affect verification.
        temp = (byte[]) system.fpc_setlength_dynarr_generic( temp, new byte[ signatureLength], false, true);
        SBUtils.sbMove(signature, signatureOffset, temp, 0, signatureLength);
        FSignature = (byte[]) system.fpc_setlength_dynarr_generic( FSignature, new byte[ signatureLength], false, true);
        SBUtils.sbMove(temp, 0, FSignature, 0, signatureLength);
        // As in signInit, a hash function exists only when the input is not already a digest.
        if (!FInputIsHash)
        {
            FHashFunction = new TElBuiltInHashFunction(getUsedHashFunction(), FHardwareCryptoUsePolicy, null, null);
        }
        
    }
    finally
    {
        byte[][] tempObj50 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj50,0);
        tempObj50[0]= temp;
        SBUtils.releaseArray(tempObj50);
        temp = tempObj50[0];
    }
}

@Override
public void verifyUpdate(byte[] data, int dataOffset, int dataLength)
{
    
    int fSpoolLen = 0;
    
    // Works like signUpdate: the data is hashed, or it is appended to FSpool when FInputIsHash is
    // set.
    if (!FInputIsHash)
    {
        FHashFunction.update(data, dataOffset, dataLength);
    }
    else { 
        fSpoolLen = (FSpool!= null ? FSpool.length : 0);
        FSpool = (byte[]) system.fpc_setlength_dynarr_generic( FSpool, new byte[  fSpoolLen + dataLength], false, true);
        SBUtils.sbMove(data, dataOffset, FSpool, fSpoolLen, dataLength);
        
    }
    
}

/**
 * Returns 0 only when the signature decodes to non-empty r and s and SBDSA.validateSignature
 * accepts them against the digest and the public key; every other case returns 1 without throwing.
 * There is no FFinished guard, so a second call finds the hash function already freed.
 */
@Override
public int verifyFinal()
{
    int result = 0;
    byte[] r = new byte[0];
    byte[] s = new byte[0];
    byte[] rawResult = new byte[0];
    byte[] p = new byte[0];
    byte[] q = new byte[0];
    byte[] g = new byte[0];
    byte[] y = new byte[0];
    int rLen = 0;
    int sLen = 0;

    
    // Checked again here because the key may have changed since verifyInit.
    if (!FKeyMaterial.getIsPublic())
        throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        
    try
    {
        if (!FInputIsHash)
        {
            rawResult = FHashFunction.finish();
            Object[] tempObj51 = new Object[1];
            tempObj51[0] = FHashFunction;
            SBUtils.freeAndNil(tempObj51);
            FHashFunction = (TElBuiltInHashFunction) tempObj51[0];
        }
        else { 
            rawResult = (byte[]) system.fpc_setlength_dynarr_generic( rawResult, new byte[ (FSpool!= null ? FSpool.length : 0)], false, true);
            SBUtils.sbMove(FSpool, 0, rawResult, 0, (FSpool!= null ? FSpool.length : 0));
            // The spool is emptied once it has been used; the hash branch leaves it as verifyInit
            // set it.
            FSpool = new byte[0];
        }
        // An empty or never-set signature fails at once, before any decoding.
        if ((FSignature!= null ? FSignature.length : 0) <= 0)
        {
            result = 1;
        }
        else { 
            // the first call only reports the required sizes of r and s
            byte[][] tempObj52 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempObj52,0);
            tempObj52[0]= r;
            int[] tempArr52 = new int[1];
            tempArr52[0]= rLen;
            byte[][] tempObj53 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempObj53,0);
            tempObj53[0]= s;
            int[] tempArr53 = new int[1];
            tempArr53[0]= sLen;
            SBDSA.decodeSignature(FSignature, tempObj52, tempArr52, tempObj53, tempArr53);
            r = tempObj52[0];
            rLen = tempArr52[0];
            s = tempObj53[0];
            sLen = tempArr53[0];
            // A decoder that reports an empty r or s means the blob held no usable integers, so
            // verification fails without a second decode.
            if (rLen <= 0 || sLen <= 0)
            {
                result = 1;
            }
            else { 
                r = (byte[]) system.fpc_setlength_dynarr_generic( r, new byte[ rLen], false, true);
                s = (byte[]) system.fpc_setlength_dynarr_generic( s, new byte[ sLen], false, true);
                byte[][] tempObj54 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempObj54,0);
                tempObj54[0]= r;
                int[] tempArr54 = new int[1];
                tempArr54[0]= rLen;
                byte[][] tempObj55 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempObj55,0);
                tempObj55[0]= s;
                int[] tempArr55 = new int[1];
                tempArr55[0]= sLen;
                boolean decoded = SBDSA.decodeSignature(FSignature, tempObj54, tempArr54, tempObj55, tempArr55);
                r = tempObj54[0];
                rLen = tempArr54[0];
                s = tempObj55[0];
                sLen = tempArr55[0];
                if (!decoded)
                {
                    result = 1;
                }
                else { 
                    // The buffers are cut to the decoded sizes so that validation sees r and s
                    // without trailing bytes.
                    r = (byte[]) system.fpc_setlength_dynarr_generic( r, new byte[ rLen], false, true);
                    s = (byte[]) system.fpc_setlength_dynarr_generic( s, new byte[ sLen], false, true);
                    p = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), null);
                    q = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), null);
                    g = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), null);
                    // Verification uses the public value y, where signing used the private value
                    // x.
                    y = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Y), null);
                    if (!SBDSA.validateSignature(rawResult, p, q, g, y, r, s))
                        result = 1;
                    else 
                        result = 0;
                }
            }
        }
        
        
    }
    finally
    {
        
        // Releases the temporaries whatever the outcome, including a throw from validation.
        byte[][] tempObj56 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj56,0);
        tempObj56[0]= r;
        SBUtils.releaseArray(tempObj56);
        r = tempObj56[0];
        byte[][] tempObj57 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj57,0);
        tempObj57[0]= s;
        SBUtils.releaseArray(tempObj57);
        s = tempObj57[0];
        byte[][] tempObj58 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj58,0);
        tempObj58[0]= rawResult;
        SBUtils.releaseArray(tempObj58);
        rawResult = tempObj58[0];
        byte[][] tempObj59 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj59,0);
        tempObj59[0]= p;
        SBUtils.releaseArray(tempObj59);
        p = tempObj59[0];
        byte[][] tempObj60 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj60,0);
        tempObj60[0]= q;
        SBUtils.releaseArray(tempObj60);
        q = tempObj60[0];
        byte[][] tempObj61 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj61,0);
        tempObj61[0]= g;
        SBUtils.releaseArray(tempObj61);
        g = tempObj61[0];
        byte[][] tempObj62 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempObj62,0);
        tempObj62[0]= y;
        SBUtils.releaseArray(tempObj62);
        y = tempObj62[0];
        
    }
    
    return result;
}

/**
 * Estimates the size of an encoded signature from the key's q bit length. Operation ordinals 0, 1
 * and 4 throw error 88067, ordinal 2 also needs a secret key, and every other ordinal is answered.
 * The input is never read.
 */
@Override
public long estimateOutputSize(byte[] input, long inputOffset, long inputLength, TSBBuiltInPublicKeyOperation action)
{
    long result = 0;
    byte[] qbitsS = new byte[0];

    int actionOrdinal = action.fpcOrdinal();
    
    if (actionOrdinal < 2 || actionOrdinal == 4)
        throw new EElBuiltInCryptoProviderError(88067, "Unsupported operation");
    
    // operation 2 requires a secret key
    if (actionOrdinal == 2 && !FKeyMaterial.getIsSecret())
        throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
    
    // The q bit length comes from the key; when the property is missing the helper returns the
    // default of 160.
    qbitsS = FKeyMaterial.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_QBITS), null);
    // Converts bits to bytes, doubles for r and s, and adds 16 bytes; for example 160 bits gives
    // 160 >>> 3 = 20, doubled to 40, plus 16, which is 56.
    result = (SBCryptoProvUtils.getIntegerPropFromBuffer( qbitsS, 160)>>>(3)<<(1))+16;
    
    return result;
}

// the following class methods dispatch to the virtual class methods of the given class
protected static boolean isAlgorithmSupported(Class cls, int algorithm)
{
    return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
}

protected static boolean isAlgorithmSupported(Class cls, byte[] oid)
{
    return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, oid);
}

protected static String getName(Class cls)
{
    return TElBuiltInPublicKeyCrypto.getName(cls);
}

protected static String getDescription(Class cls)
{
    return TElBuiltInPublicKeyCrypto.getDescription(cls);
}

public static TElBuiltInDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid)
{
    // Always builds this exact class from an OID; it is the target that the OID create finds by
    // name.
    return new TElBuiltInDSAPublicKeyCrypto(oid);
}

/**
 * Looks up create__fpcvirtualclassmethod__ with parameter types (Class, byte[]) on cls and calls
 * it, so the instance comes from whatever creator that lookup finds.
 */
public static TElBuiltInDSAPublicKeyCrypto create(Class cls, byte[] oid) throws ClassNotFoundException
{
    __fpc_virtualclassmethod_pv_t647 createProc = new __fpc_virtualclassmethod_pv_t647();
    Class[] paramTypes = new Class[2];
    paramTypes[0] = Class.class;
    // "[B" is the JVM name of byte[], and Class.forName is why this method declares
    // ClassNotFoundException.
    paramTypes[1] = Class.forName("[B");
    // The lookup result is copied into createProc, which is then invoked with the OID.
    new __fpc_virtualclassmethod_pv_t647(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createProc);
    return createProc.invoke(oid);
}

public static TElBuiltInDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm)
{
    return new TElBuiltInDSAPublicKeyCrypto(algorithm);
}

public static TElBuiltInDSAPublicKeyCrypto create(Class cls, int algorithm)
{
    // Same lookup as the OID overload, but with (Class, int) parameter types, so the int
    // constructor and its throws apply.
    __fpc_virtualclassmethod_pv_t657 createProc = new __fpc_virtualclassmethod_pv_t657();
    Class[] paramTypes = new Class[2];
    paramTypes[0] = Class.class;
    paramTypes[1] = int.class;
    new __fpc_virtualclassmethod_pv_t657(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createProc);
    return createProc.invoke(algorithm);
}

public static TElBuiltInDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls)
{
    return new TElBuiltInDSAPublicKeyCrypto();
}

public static TElBuiltInDSAPublicKeyCrypto create(Class cls)
{
    // Looks up the creator with only a Class parameter; the default constructor it reaches does no
    // support check.
    __fpc_virtualclassmethod_pv_t667 createProc = new __fpc_virtualclassmethod_pv_t667();
    Class[] paramTypes = new Class[1];
    paramTypes[0] = Class.class;
    new __fpc_virtualclassmethod_pv_t667(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createProc);
    return createProc.invoke();
}

/**
 * Has an empty body, so the static initializer that calls it has no effect.
 */
public static void fpc_init_typed_consts_helper()
{
}

/**
 * Holds a method found by name and parameter types, and calls it with one byte-array argument.
 */
private static final class __fpc_virtualclassmethod_pv_t647 extends FpcBaseProcVarType
{
    public __fpc_virtualclassmethod_pv_t647(Object target, String methodName, Class[] paramTypes)
    {
        super(target, methodName, paramTypes);
    }

    public __fpc_virtualclassmethod_pv_t647(TMethod method)
    {
        super(method);
    }

    public __fpc_virtualclassmethod_pv_t647()
    {
    }

    public final TElBuiltInDSAPublicKeyCrypto invoke(byte[] oid)
    {
        Object[] args = new Object[1];
        args[0] = oid;
        // The argument is packed into an array for the base class call, and the result is cast
        // back to this class.
        return (TElBuiltInDSAPublicKeyCrypto) invokeObjectFunc(args);
    }
}

private static final class __fpc_virtualclassmethod_pv_t657 extends FpcBaseProcVarType
{
    public __fpc_virtualclassmethod_pv_t657(Object target, String methodName, Class[] paramTypes)
    {
        super(target, methodName, paramTypes);
    }

    public __fpc_virtualclassmethod_pv_t657(TMethod method)
    {
        super(method);
    }

    public __fpc_virtualclassmethod_pv_t657()
    {
    }

    public final TElBuiltInDSAPublicKeyCrypto invoke(int algorithm)
    {
        Object[] args = new Object[1];
        // The int is boxed into the argument array before the call.
        args[0] = algorithm;
        return (TElBuiltInDSAPublicKeyCrypto) invokeObjectFunc(args);
    }
}

private static final class __fpc_virtualclassmethod_pv_t667 extends FpcBaseProcVarType
{
    public __fpc_virtualclassmethod_pv_t667(Object target, String methodName, Class[] paramTypes)
    {
        super(target, methodName, paramTypes);
    }

    public __fpc_virtualclassmethod_pv_t667(TMethod method)
    {
        super(method);
    }

    public __fpc_virtualclassmethod_pv_t667()
    {
    }

    public final TElBuiltInDSAPublicKeyCrypto invoke()
    {
        // An empty argument array matches the creator that takes only the class.
        Object[] args = new Object[0];
        return (TElBuiltInDSAPublicKeyCrypto) invokeObjectFunc(args);
    }
}

    
}
