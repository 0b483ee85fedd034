/*
 * Holds a Diffie-Hellman key as raw byte arrays for the prime P, generator G, private X, public Y
 * and a peer's Y. It can fill them by generating keys, by parsing ASN.1 key blobs, or through
 * named key properties. generate either runs a built-in big-integer path (a new prime with g = 2,
 * or a kept group, then y = g^X mod P) or asks the platform's KeyPairGenerator, depending on
 * provider options. Import, setKeyProp and the clear methods keep the public and secret flags in
 * step with which arrays are filled. equals compares P, G and Y against another key's properties,
 * and matches compares only P and G.
 */
package obnorix.Base;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInDHCryptoKey extends TElBuiltInCryptoKey
{
    /**
     * Prime modulus bytes; its length drives getBits, and generate reuses it when group params are
     * preserved.
     */
    byte[] FP;
    /**
     * Generator bytes, set to 2 by built-in generation unless an existing group is kept.
     */
    byte[] FG;
    /**
     * Private exponent bytes; the secret half that clearSecret and clonePublic drop.
     */
    byte[] FX;
    /**
     * Public value bytes, computed in generate as g^X mod P.
     */
    byte[] FY;
    /**
     * Value stored under the DH_PEER_Y property; setKeyProp counts it toward both the public and
     * the secret flag.
     */
    byte[] FPeerY;
    boolean FSecretKey;
    boolean FPublicKey;
    /**
     * When true, generate keeps FP and FG through resetPartial and, if both are non-empty, reuses
     * them instead of making a new prime.
     */
    boolean FPreserveGroupParams;

    @Override
    public boolean getIsPublic() 
    {
        boolean Result = false;
        Result = FPublicKey;
        return Result;
    }
    
    @Override
    public boolean getIsSecret() 
    {
        boolean Result = false;
        Result = FSecretKey;
        return Result;
    }
    
    @Override
    public boolean getIsExportable() 
    {
        boolean Result = false;
        Result = true;
        return Result;
    }
    
    @Override
    public boolean getIsPersistent() 
    {
        boolean Result = false;
        Result = false;
        return Result;
    }
    
    @Override
    public boolean getIsValid() 
    {
        boolean Result = false;
        Result = true;
        return Result;
    }
    
    @Override
    public int getBits() 
    {
        int Result = 0;
        // Byte length times eight, so a 256-byte P reports 2048 bits; an empty or null P gives 0.
        Result = (((((FP) != null) ? ((FP).length) : (0))) << (3));
        return Result;
    }
    
    @Override
    public int getAlgorithm() 
    {
        int Result = 0;
        Result = 29703;
        return Result;
    }
    
    @Override
    public TElCustomCryptoKeyContainer getKeyContainer() 
    {
        TElCustomCryptoKeyContainer Result = null;
        Result = null;
        return Result;
    }
    
    /**
     * Generates a DH pair through the standard JCA KeyPairGenerator and returns P, g, Y and X
     * through one-element holder arrays, in that parameter order, which differs from
     * externalGenerate's X-then-Y order. All four holders are nulled first, so a failure leaves
     * them null rather than stale.
     */
    protected final void intExternalGenerateJava(int bitLength, byte[][] P, byte[][] g, byte[][] Y, byte[][] X)
    {
        P[0] = null;
        g[0] = null;
        Y[0] = null;
        X[0] = null;
        byte[] X_jb;
        byte[] Y_jb;
        byte[] P_jb;
        byte[] g_jb;
        try 
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
            // initialize(bitLength) lets the platform pick its own group of that size, so any
            // FP/FG already on the key are not used on this path.
            generator.initialize(bitLength);
            KeyPair keyPair = generator.genKeyPair();
            DHPublicKey dhPublic = (DHPublicKey) keyPair.getPublic();
            DHPrivateKey dhPrivate = (DHPrivateKey) keyPair.getPrivate();
            DHParameterSpec params = dhPublic.getParams();
            // BigInteger.toByteArray is big-endian two's complement and may carry a leading zero
            // byte; the two conversion calls turn it into the byte form used by the rest of the
            // key.
            P_jb = params.getP().toByteArray();
            P[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(P_jb));
            g_jb = params.getG().toByteArray();
            g[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(g_jb));
            Y_jb = dhPublic.getY().toByteArray();
            Y[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(Y_jb));
            X_jb = dhPrivate.getX().toByteArray();
            X[0] = SBMath.javaIntToSBBInt(SBUtils.jByteArrayToByteArray(X_jb));
        }
        catch (Throwable e)
        {
            // Any checked exception from the JCA, such as an unknown algorithm or an unsupported
            // size, is rethrown unchanged without being declared.
            throw sneakyThrow(e);
        }
    }
    
    /**
     * Adapter that reorders the outputs: it collects results in fresh holders and then copies them
     * out as P, g, X, Y, so callers do not depend on intExternalGenerateJava's Y-before-X order.
     */
    protected final void externalGenerate(int bitLength, byte[][] P, byte[][] g, byte[][] X, byte[][] Y)
    {
        byte[][] pP = new byte[1][];
        byte[][] gp = new byte[1][];
        byte[][] xp = new byte[1][];
        byte[][] yp = new byte[1][];

        intExternalGenerateJava(bitLength, pP, gp, yp, xp);

        P[0] = pP[0];
        g[0] = gp[0];
        X[0] = xp[0];
        Y[0] = yp[0];
    }
    
    protected final boolean externalGenerationSupported()
    {
        // It is final and always true, so in generate the rollback option never decides the
        // platform path; only UsePlatformKeyGeneration does.
        boolean Result = false;
        Result = true;
        return Result;
    }
    
    public TElBuiltInDHCryptoKey(TElCustomCryptoProvider provider)
    {
        super(provider);
        // reset gives every array an empty value and clears the flags, so getters on a new key see
        // zero-length data rather than null.
        reset();
    }
    
    @Override
    public void Destroy()
    {
        super.Destroy();
    }
    
    @Override
    public void generate(int bitLength, TElCPParameters parameters, TSBProgressFunc progressFunc, TObject progressObject)
    {
        byte[][] PBuf = new byte[1][];
        byte[][] GBuf = new byte[1][];
        byte[][] XBuf = new byte[1][];
        byte[][] YBuf = new byte[1][];
        int QBits = 0;
        int[] PLen = new int[1];
        int[] GLen = new int[1];
        int[] XLen = new int[1];
        int[] YLen = new int[1];
        boolean UsePlatformKeyGeneration = false;
        TLInt[] P = new TLInt[1];
        TLInt[] g = new TLInt[1];
        TLInt[] X = new TLInt[1];
        TLInt[] y = new TLInt[1];
        progressFunc.fpcDeepCopy(new TSBProgressFunc());
        // A MaxPublicKeySize of 0 or less means no limit; for example, a limit of 2048 rejects a
        // 3072-bit request before any work is done.
        if ((FCryptoProvider != null) && (FCryptoProvider.getOptions().getMaxPublicKeySize() > 0) && (FCryptoProvider.getOptions().getMaxPublicKeySize() < bitLength))
            throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
        
        // reset also clears FPreserveGroupParams, so only the resetPartial branch keeps P, G and
        // the flag for the reuse check below.
        if (!(FPreserveGroupParams))
            reset();
        else 
            resetPartial();
        
        UsePlatformKeyGeneration = false;
        if (FCryptoProvider instanceof TElBuiltInCryptoProvider)
        {
            // Platform generation is chosen only for the built-in provider with
            // UsePlatformKeyGeneration set; any other provider, or null, always takes the built-in
            // path.
            if (((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)(FCryptoProvider)).getOptions())).getUsePlatformKeyGeneration() && ((externalGenerationSupported()) || (!((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)(FCryptoProvider)).getOptions())).getRollbackToBuiltInKeyGeneration())))
                UsePlatformKeyGeneration = true;
            
        }
        
        if (!(UsePlatformKeyGeneration))
        {
            // The four big integers are created here and destroyed in the finally block, so they
            // are released even if prime generation or exponentiation throws.
            SBMath.lCreate(P);
            SBMath.lCreate(g);
            SBMath.lCreate(X);
            SBMath.lCreate(y);
            try 
            {
                // Reuse requires both P and G to be non-empty; a preserved key with only P falls
                // through to generating a fresh prime.
                if (FPreserveGroupParams && ((((FP) != null) ? ((FP).length) : (0)) != 0) && ((((FG) != null) ? ((FG).length) : (0)) != 0))
                {
                    SBUtils.pointerToLInt(P, FP, (((FP) != null) ? ((FP).length) : (0)));
                    SBUtils.pointerToLInt(g, FG, (((FG) != null) ? ((FG).length) : (0)));
                }
                else 
                {
                    // bitLength >>> 5 is the prime size in 32-bit digits, so 2048 asks for 64
                    // digits; bitLength values below 32 give 0 digits.
                    SBMath.lGenPrime(P[0], ((bitLength) >>> 5), false, (new TSBMathProgressFunc()), null, false);
                    SBMath.lInit(g, "2");
                }
                
                // number of 32-bit digits to generate for X
                if ((FCryptoProvider == null) || (!(FCryptoProvider instanceof TElBuiltInCryptoProvider)) || (((TElBuiltInCryptoProviderOptions)(((TElBuiltInCryptoProvider)(FCryptoProvider)).getOptions())).getUseShortenedDHKeys()))
                    QBits = ((bitLength) >>> 5);
                else 
                    QBits = ((bitLength) >>> 4);
                
                // For a 2048-bit request the shortened setting gives 64 digits (2048 bits of X),
                // and otherwise 128 digits (4096 bits).
                SBRandom.sbRndGenerateLInt(X[0], QBits);
                // clear the low byte of the first digit of X
                X[0].Digits[0] = (X[0].Digits[0] & (0xFFFFFF00));
                // Computes the public value y = g^X mod P into y, which is then serialised into FY
                // below.
                SBMath.lmModPower(g[0], X[0], P[0], y, (new TSBMathProgressFunc()), null, false);
                // Each length is the digit count times four bytes; for example, 64 digits give a
                // 256-byte buffer before serialisation.
                GLen[0] = (((g[0].Length)) << (2));
                FG = (byte[])system.fpc_setlength_dynarr_generic(FG, new byte[GLen[0]], false, true);
                XLen[0] = (((X[0].Length)) << (2));
                FX = (byte[])system.fpc_setlength_dynarr_generic(FX, new byte[XLen[0]], false, true);
                PLen[0] = (((P[0].Length)) << (2));
                FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[PLen[0]], false, true);
                YLen[0] = (((y[0].Length)) << (2));
                FY = (byte[])system.fpc_setlength_dynarr_generic(FY, new byte[YLen[0]], false, true);
                // Each array goes through a one-element holder because lIntToPointer takes it by
                // reference and may replace it, and the field is read back from the holder
                // afterwards.
                PBuf[0] = FP;
                SBUtils.lIntToPointer(P[0], PBuf, PLen);
                FP = PBuf[0];
                GBuf[0] = FG;
                SBUtils.lIntToPointer(g[0], GBuf, GLen);
                FG = GBuf[0];
                XBuf[0] = FX;
                SBUtils.lIntToPointer(X[0], XBuf, XLen);
                FX = XBuf[0];
                YBuf[0] = FY;
                SBUtils.lIntToPointer(y[0], YBuf, YLen);
                FY = YBuf[0];
                // Resizes each array again to the byte count lIntToPointer left in its length
                // holder, so the stored lengths follow what was actually written.
                FP = (byte[])system.fpc_setlength_dynarr_generic(FP, new byte[PLen[0]], false, true);
                FG = (byte[])system.fpc_setlength_dynarr_generic(FG, new byte[GLen[0]], false, true);
                FX = (byte[])system.fpc_setlength_dynarr_generic(FX, new byte[XLen[0]], false, true);
                FY = (byte[])system.fpc_setlength_dynarr_generic(FY, new byte[YLen[0]], false, true);
            }
            finally 
            {
                SBMath.lDestroy(P);
                SBMath.lDestroy(g);
                SBMath.lDestroy(X);
                SBMath.lDestroy(y);
            }
            
        }
        else 
        {
            // The current arrays are passed in, but externalGenerate overwrites every holder, so
            // the platform results fully replace them, including any preserved group.
            PBuf[0] = FP;
            GBuf[0] = FG;
            XBuf[0] = FX;
            YBuf[0] = FY;
            externalGenerate(bitLength, PBuf, GBuf, XBuf, YBuf);
            FP = PBuf[0];
            FG = GBuf[0];
            FX = XBuf[0];
            FY = YBuf[0];
            
        }
        
        // Both flags are set only once one of the paths has finished without throwing.
        FPublicKey = true;
        FSecretKey = true;
    }
    
    @Override
    public void reset()
    {
        super.reset();
        FP = new byte[0];
        FG = new byte[0];
        FY = new byte[0];
        FPeerY = new byte[0];
        FX = new byte[0];
        FPublicKey = false;
        FSecretKey = false;
        FPreserveGroupParams = false;
    }
    
    /**
     * Clears only the per-key values (X, Y, peer Y) and both flags; P, G and FPreserveGroupParams
     * stay, which is what lets generate reuse the group.
     */
    public final void resetPartial()
    {
        FY = new byte[0];
        FPeerY = new byte[0];
        FX = new byte[0];
        FPublicKey = false;
        FSecretKey = false;
    }
    
    /**
     * Accepts only SEQUENCE { INTEGER 0, SEQUENCE { INTEGER P, INTEGER G }, INTEGER Y }; any other
     * shape, a non-zero version, or unparseable bytes throws the invalid key material error.
     */
    @Override
    public void importPublic(byte[] buffer, int offset, int size, TElCPParameters parameters)
    {
        TElASN1ConstrainedTag tag = null;
        TElASN1ConstrainedTag tgd = null;
        try 
        {
            tag = new TElASN1ConstrainedTag();
            if (!tag.loadFromBuffer(buffer, offset, size))
                throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
            
            // Tag 48 is an ASN.1 SEQUENCE and tag 2 an INTEGER; the outer buffer must hold exactly
            // one top-level element.
            if ((tag.getCount() != 1) || (!((tag.getField(0)).checkType((byte)(48), true))) || (!(((TElASN1ConstrainedTag)(tag.getField(0))).getField(0)).checkType((byte)(2), false)) || (!(((TElASN1ConstrainedTag)(tag.getField(0))).getField(1)).checkType((byte)(48), true)) || (!(((TElASN1ConstrainedTag)(tag.getField(0))).getField(2)).checkType((byte)(2), false)))
                throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
            
            if (SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag.getField(0))).getField(0)))) != 0)
                throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
            
            tgd = ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag.getField(0))).getField(1)));
            if ((tgd.getCount() != 2) || (!(tgd.getField(0)).checkType((byte)(2), false)) || (!(tgd.getField(1)).checkType((byte)(2), false)))
                throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
            
            // The INTEGER content bytes are stored as they are, so a leading sign byte in the
            // encoding stays part of FP, FG or FY.
            FP = ((TElASN1SimpleTag)(tgd.getField(0))).getContent();
            FG = ((TElASN1SimpleTag)(tgd.getField(1))).getContent();
            FY = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag.getField(0))).getField(2))).getContent();
            // Only the public flag is set; FX and FSecretKey are left as they were before the
            // import.
            FPublicKey = true;
        }
        finally 
        {
            // The parsed tree is freed on every exit, including the throws above.
            Object[] tagRef = new Object[] {tag};
            SBUtils.freeAndNil(tagRef);
        }
    }
    
    @Override
    public void importSecret(byte[] buffer, int offset, int size, TElCPParameters parameters)
    {
        TElASN1ConstrainedTag tag = null;
        TElASN1ConstrainedTag tgd = null;
        // Without the STD_FORMAT parameter (default false) the input is taken as the raw X bytes
        // only, and P and G are left untouched.
        if (!SBCryptoProvUtils.getBoolParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false))
        {
            // Copies exactly size bytes starting at offset; the public flag is not changed on this
            // path.
            FX = (byte[])system.fpc_setlength_dynarr_generic(FX, new byte[size], false, true);
            SBUtils.sbMove(buffer, offset, FX, 0, (((FX) != null) ? ((FX).length) : (0)));
            FSecretKey = true;
        }
        else 
        {
            try 
            {
                tag = new TElASN1ConstrainedTag();
                if (!tag.loadFromBuffer(buffer, offset, size))
                    throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
                
                // Standard format uses the same layout as importPublic, with X in the third slot
                // instead of Y.
                if ((tag.getCount() != 1) || (!((tag.getField(0)).checkType((byte)(48), true))) || (!(((TElASN1ConstrainedTag)(tag.getField(0))).getField(0)).checkType((byte)(2), false)) || (!(((TElASN1ConstrainedTag)(tag.getField(0))).getField(1)).checkType((byte)(48), true)) || (!(((TElASN1ConstrainedTag)(tag.getField(0))).getField(2)).checkType((byte)(2), false)))
                    throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
                
                if (SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag.getField(0))).getField(0)))) != 0)
                    throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
                
                tgd = ((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(tag.getField(0))).getField(1)));
                if ((tgd.getCount() != 2) || (!(tgd.getField(0)).checkType((byte)(2), false)) || (!(tgd.getField(1)).checkType((byte)(2), false)))
                    throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
                
                FP = ((TElASN1SimpleTag)(tgd.getField(0))).getContent();
                FG = ((TElASN1SimpleTag)(tgd.getField(1))).getContent();
                FX = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(tag.getField(0))).getField(2))).getContent();
                // Only the secret flag is set here; FY and FPublicKey keep their previous values.
                FSecretKey = true;
            }
            finally 
            {
                Object[] tagRef = new Object[] {tag};
                SBUtils.freeAndNil(tagRef);
            }
            
        }
        
    }
    
    /**
     * Two-step call: size[0] == 0 asks for a buffer size estimate, and any other value builds the
     * ASN.1 blob and lets saveToBuffer fill buffer and update size.
     */
    @Override
    public void exportPublic(byte[][] buffer, int offset, int[] size, TElCPParameters parameters)
    {
        TElASN1ConstrainedTag tag = null;
        TElASN1ConstrainedTag tgd = null;
        TElASN1SimpleTag stg = null;
        if (size[0] != 0)
        {
            try 
            {
                tag = new TElASN1ConstrainedTag();
                // Produces the same SEQUENCE { 0, SEQUENCE { P, G }, Y } layout that importPublic
                // reads, so an export can be imported back.
                tag.setTagId((byte)(48));
                stg = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
                stg.setContent(SBUtils.getByteArrayFromByte((byte)(0)));
                stg.setTagId((byte)(2));
                tgd = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
                tgd.setTagId((byte)(48));
                stg = ((TElASN1SimpleTag)(tgd.getField(tgd.addField(false))));
                stg.setContent(FP);
                stg.setTagId((byte)(2));
                stg = ((TElASN1SimpleTag)(tgd.getField(tgd.addField(false))));
                stg.setContent(FG);
                stg.setTagId((byte)(2));
                stg = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
                stg.setContent(FY);
                stg.setTagId((byte)(2));
                tag.saveToBuffer(buffer, size);
            }
            finally 
            {
                Object[] tagRef = new Object[] {tag};
                SBUtils.freeAndNil(tagRef);
            }
            
        }
        else 
        {
            // The estimate is the three values' lengths plus 48 bytes for tags and lengths; for
            // example, 256-byte P, 1-byte G and 256-byte Y give 561.
            size[0] = ((((FG) != null) ? ((FG).length) : (0)) + (((FP) != null) ? ((FP).length) : (0)) + (((FY) != null) ? ((FY).length) : (0))) + (48);
        }
        
    }
    
    /**
     * Mirrors importSecret's two formats: raw X bytes by default, or the ASN.1 SEQUENCE { 0,
     * SEQUENCE { P, G }, X } when STD_FORMAT is set. In both, size[0] == 0 is a size query.
     */
    @Override
    public void exportSecret(byte[][] buffer, int offset, int[] size, TElCPParameters parameters)
    {
        TElASN1ConstrainedTag tag = null;
        TElASN1ConstrainedTag tgd = null;
        TElASN1SimpleTag stg = null;
        if (!SBCryptoProvUtils.getBoolParameter(parameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false))
        {
            if (size[0] != 0)
            {
                // The raw path checks capacity itself and throws if the caller's size is smaller
                // than X; otherwise size[0] is set to the number of bytes copied.
                if ((((FX) != null) ? ((FX).length) : (0)) > size[0])
                    throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
                
                size[0] = (((FX) != null) ? ((FX).length) : (0));
                SBUtils.sbMove(FX, 0, buffer[0], offset, size[0]);
                return ;
            }
            else 
            {
                // A size query in raw mode reports exactly the X length, with no ASN.1 overhead
                // added.
                size[0] = (((FX) != null) ? ((FX).length) : (0));
                return ;
            }
            
        }
        else 
        {
            if (size[0] != 0)
            {
                try 
                {
                    tag = new TElASN1ConstrainedTag();
                    tag.setTagId((byte)(48));
                    stg = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
                    stg.setContent(SBUtils.getByteArrayFromByte((byte)(0)));
                    stg.setTagId((byte)(2));
                    tgd = ((TElASN1ConstrainedTag)(tag.getField(tag.addField(true))));
                    tgd.setTagId((byte)(48));
                    stg = ((TElASN1SimpleTag)(tgd.getField(tgd.addField(false))));
                    stg.setContent(FP);
                    stg.setTagId((byte)(2));
                    stg = ((TElASN1SimpleTag)(tgd.getField(tgd.addField(false))));
                    stg.setContent(FG);
                    stg.setTagId((byte)(2));
                    stg = ((TElASN1SimpleTag)(tag.getField(tag.addField(false))));
                    stg.setContent(FX);
                    stg.setTagId((byte)(2));
                    tag.saveToBuffer(buffer, size);
                }
                finally 
                {
                    Object[] tagRef = new Object[] {tag};
                    SBUtils.freeAndNil(tagRef);
                }
                
            }
            else 
            {
                // Same overhead estimate as exportPublic, with X in place of Y.
                size[0] = ((((FG) != null) ? ((FG).length) : (0)) + (((FP) != null) ? ((FP).length) : (0)) + (((FX) != null) ? ((FX).length) : (0))) + (48);
            }
            
        }
        
    }
    
    @Override
    public TElCustomCryptoKey clone(TElCPParameters parameters)
    {
        TElCustomCryptoKey Result = null;
        TElBuiltInDHCryptoKey k = null;
        Result = null;
        // The new key is built through the provider constructor, whose reset runs first; every
        // field is then overwritten with copies, so the two keys share no arrays.
        k = new TElBuiltInDHCryptoKey(FCryptoProvider);
        k.FP = SBUtils.cloneArray(FP);
        k.FG = SBUtils.cloneArray(FG);
        k.FX = SBUtils.cloneArray(FX);
        k.FY = SBUtils.cloneArray(FY);
        k.FPeerY = SBUtils.cloneArray(FPeerY);
        k.FPublicKey = FPublicKey;
        k.FSecretKey = FSecretKey;
        k.FPreserveGroupParams = FPreserveGroupParams;
        Result = k;
        return Result;
    }
    
    @Override
    public TElCustomCryptoKey clonePublic(TElCPParameters parameters)
    {
        TElCustomCryptoKey Result = null;
        TElBuiltInDHCryptoKey k = null;
        Result = null;
        // Starts from a full copy and drops only X and the secret flag, so P, G, Y and peer Y
        // carry over.
        k = ((TElBuiltInDHCryptoKey)(clone(parameters)));
        k.FX = SBUtils.emptyArray();
        k.FSecretKey = false;
        Result = k;
        return Result;
    }
    
    @Override
    public void clearPublic()
    {
        // Drops the whole key, X included, and also clears FPreserveGroupParams, because reset
        // covers every field.
        reset();
    }
    
    @Override
    public void clearSecret()
    {
        // Removes only the private exponent; P, G and Y stay usable, and the public flag is
        // unchanged.
        FX = SBUtils.emptyArray();
        FSecretKey = false;
    }
    
    @Override
    public byte[] getKeyProp(byte[] aName, byte[] buffer)
    {
        byte[] Result = null;
        // Each known name returns a copy of the array, so callers cannot change the key through
        // the result; unknown names go to the base class.
        if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_P)))
            Result = SBUtils.cloneArray(FP);
        else if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_G)))
            Result = SBUtils.cloneArray(FG);
        else if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_X)))
            Result = SBUtils.cloneArray(FX);
        else if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_Y)))
            Result = SBUtils.cloneArray(FY);
        else if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_PEER_Y)))
            Result = SBUtils.cloneArray(FPeerY);
        else if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_PRESERVE_GROUP_PARAMS)))
            Result = SBCryptoProvUtils.getBufferFromBool(FPreserveGroupParams);
        else 
            Result = super.getKeyProp(aName, buffer);
        return Result;
    }
    
    @Override
    public void setKeyProp(byte[] aName, byte[] value)
    {
        // Stores a copy of the value, then recomputes both flags from which arrays are non-empty,
        // even when the name was handled by the base class.
        if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_P)))
            FP = SBUtils.cloneArray(value);
        else if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_G)))
            FG = SBUtils.cloneArray(value);
        else if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_X)))
            FX = SBUtils.cloneArray(value);
        else if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_Y)))
            FY = SBUtils.cloneArray(value);
        else if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_PEER_Y)))
            FPeerY = SBUtils.cloneArray(value);
        else if (SBUtils.compareContent(aName, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_DH_PRESERVE_GROUP_PARAMS)))
            FPreserveGroupParams = SBCryptoProvUtils.getBoolFromBuffer(value, false);
        else 
            super.setKeyProp(aName, value);
        // Public needs non-empty P and G plus either Y or peer Y; for example, setting only P, G
        // and peer Y makes the key public.
        if ((((((FP) != null) ? ((FP).length) : (0))) > 0) && (((((FG) != null) ? ((FG).length) : (0))) > 0) && (((((FY) != null) ? ((FY).length) : (0))) > 0))
            FPublicKey = true;
        else if ((((((FP) != null) ? ((FP).length) : (0))) > 0) && (((((FG) != null) ? ((FG).length) : (0))) > 0) && (((((FPeerY) != null) ? ((FPeerY).length) : (0))) > 0))
            FPublicKey = true;
        else 
            FPublicKey = false;
        
        // Secret needs the public flag plus X or peer Y, so the P, G and peer Y case above is
        // marked secret as well, with no X.
        if ((FPublicKey) && ((((((FX) != null) ? ((FX).length) : (0))) > 0) || (((((FPeerY) != null) ? ((FPeerY).length) : (0))) > 0)))
            FSecretKey = true;
        else 
            FSecretKey = false;
        
    }
    
    /**
     * Fetches P, G and Y from the other key through getKeyProp and compares each one byte for byte
     * with this key's arrays; a different algorithm id returns false at once.
     */
    @Override
    public boolean equals(TElCustomCryptoKey key, boolean exact, TElCPParameters parameters)
    {
        boolean Result = false;
        byte[] buffer = null;
        boolean p_g_Matched = false;
        try 
        {
            if (key.getAlgorithm() != getAlgorithm())
                return  (false);
            buffer = new byte[0];
            p_g_Matched = false;
            buffer = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), null);
            // The length test runs first, so compareMem only runs on arrays of equal length; two
            // empty arrays count as equal.
            p_g_Matched = (true && (((((FP) != null) ? ((FP).length) : (0))) == ((((buffer) != null) ? ((buffer).length) : (0)))) && (SBUtils.compareMem(FP, 0, buffer, 0, (((FP) != null) ? ((FP).length) : (0)))));
            buffer = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), null);
            p_g_Matched = (p_g_Matched && (((((FG) != null) ? ((FG).length) : (0))) == ((((buffer) != null) ? ((buffer).length) : (0)))) && (SBUtils.compareMem(FG, 0, buffer, 0, (((FG) != null) ? ((FG).length) : (0)))));
            buffer = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_Y), null);
            Result = (p_g_Matched && (((((FY) != null) ? ((FY).length) : (0))) == ((((buffer) != null) ? ((buffer).length) : (0)))) && (SBUtils.compareMem(FY, 0, buffer, 0, (((FY) != null) ? ((FY).length) : (0)))));
        }
        finally 
        {
            // The fetched buffer is released in finally, which also runs on the early return for a
            // mismatched algorithm.
            byte[][] bufferRef = new byte[][] {buffer};
            SBUtils.releaseArray(bufferRef);
        }
        
        return Result;
    }
    
    /**
     * Like equals but stops after P and G, so two keys in the same group match even when their
     * public values differ.
     */
    @Override
    public boolean matches(TElCustomCryptoKey key, TElCPParameters parameters)
    {
        boolean Result = false;
        byte[] buffer = null;
        boolean p_g_Matched = false;
        try 
        {
            if (key.getAlgorithm() != getAlgorithm())
                return  (false);
            buffer = new byte[0];
            p_g_Matched = false;
            buffer = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), null);
            p_g_Matched = (true && (((((FP) != null) ? ((FP).length) : (0))) == ((((buffer) != null) ? ((buffer).length) : (0)))) && (SBUtils.compareMem(FP, 0, buffer, 0, (((FP) != null) ? ((FP).length) : (0)))));
            buffer = key.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), null);
            Result = (p_g_Matched && (((((FG) != null) ? ((FG).length) : (0))) == ((((buffer) != null) ? ((buffer).length) : (0)))) && (SBUtils.compareMem(FG, 0, buffer, 0, (((FG) != null) ? ((FG).length) : (0)))));
        }
        finally 
        {
            byte[][] bufferRef = new byte[][] {buffer};
            SBUtils.releaseArray(bufferRef);
        }
        
        return Result;
    }


    /**
     * Leaves every array null, because reset is not called here; the length checks written as a
     * null test followed by length use 0 for such fields.
     */
    public TElBuiltInDHCryptoKey()
    {

    }
    
    // dispatches to create__fpcvirtualclassmethod__ of the given class
    public static TElBuiltInDHCryptoKey create(Class c, TElCustomCryptoProvider provider)
    {
        // Builds a procedure variable bound to create__fpcvirtualclassmethod__ on the given class,
        // copies it into procVar, and then calls it with the provider.
        CreateProcVar procVar = new CreateProcVar();
        Class[] argTypes = new Class[2];
        argTypes[0] = Class.class;
        argTypes[1] = TElCustomCryptoProvider.class;
        new CreateProcVar(c, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
        return procVar.invoke(provider);
    }

    /**
     * Target of the dispatch in create; this class's version builds a key through the provider
     * constructor, so the new key starts out reset.
     */
    public static TElBuiltInDHCryptoKey create__fpcvirtualclassmethod__(Class c, TElCustomCryptoProvider provider)
    {
       return new TElBuiltInDHCryptoKey(provider);
    }

    static
    {
        // Runs the typed-constant initialiser once when the class is loaded.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is unchecked because of erasure, so the original throwable propagates as it is;
        // the RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Typed wrapper over the generic procedure-variable base that casts the untyped call result
     * back to this key class.
     */
    private static final class CreateProcVar extends FpcBaseProcVarType
    {
        public CreateProcVar(Object target, String methodName, Class[] argTypes)
        {
            super(target, methodName, argTypes);
        }

        public CreateProcVar(TMethod method)
        {
            super(method);
        }

        public CreateProcVar()
        {
        }

        public final TElBuiltInDHCryptoKey invoke(TElCustomCryptoProvider provider)
        {
            // The provider is packed into a one-element argument array for the generic invoke, and
            // the returned object is cast to the key type.
            Object[] args = new Object[1];
            args[0] = provider;
            return (TElBuiltInDHCryptoKey) invokeObjectFunc(args);
        }
    }
}
