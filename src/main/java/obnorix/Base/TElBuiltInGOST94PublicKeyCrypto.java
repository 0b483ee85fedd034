/*
 * Signs and verifies with GOST 34.10-94 on top of TElBuiltInPublicKeyCrypto. A caller sets key
 * material, then calls signInit or verifyInit, then any number of update calls, then the matching
 * final call. Input reaches the final step in one of two ways. When FInputIsHash is false, it
 * streams through a hash function built at init. Otherwise the bytes are collected in FSpool and
 * used as the hash as they stand. Each final call reads p, q and a from the key, adds x to sign or
 * y to verify, and hands them with the hash to TElGOSTSigner. The static create methods reach the
 * constructors through reflective method wrappers.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Only key material whose algorithm code is 29700 is accepted, both by setKeyMaterial and by
 * estimateOutputSize.
 */
public class TElBuiltInGOST94PublicKeyCrypto extends TElBuiltInPublicKeyCrypto {
    /**
     * Algorithm code used to build FHashFunction when input is raw data; the constructors and
     * reset set it to 28940, and setHashAlgorithm can change it before init.
     */
    int FHashAlgorithm;
    /**
     * Holds caller bytes when FInputIsHash is true; each init sets it to empty and each update
     * call appends to it, so it always holds exactly the bytes fed since the last init.
     */
    byte[] FSpool;
    /**
     * Copy of the signature given to verifyInit, kept until verifyFinal compares it against the
     * hash.
     */
    byte[] FSignature;
    /**
     * Created in signInit or verifyInit only when input is raw data, then freed and set to null by
     * the final call or by Destroy.
     */
    TElBuiltInHashFunction FHashFunction;
    
    /**
     * Reads one key property by its name and loads its bytes into AKey[0] as a long integer; the
     * caller must already have created AKey[0] with SBMath.lCreate.
     */
    protected final void param_to_PLInt(byte[] AParam, TLInt[] AKey) {
        byte[] b = new byte[0];
        // If the key has no such property, an empty array is passed as the default value.
        b = getKeyMaterial().getKeyProp(AParam, SBUtils.emptyArray());
        SBUtils.pointerToLInt(AKey, b);
        byte[][] tempVar = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar, 0);
        tempVar[0] = b;
        // The temporary byte copy is released once its value has been moved into the long integer.
        SBUtils.releaseArray(tempVar);
        b = tempVar[0];
    }
    
    /**
     * Encryption is not offered; only signing and verifying are.
     */
    @Override  public boolean getSupportsEncryption() {
        int unused = 0;
        return false;
    }
    
    @Override  public boolean getSupportsSigning() {
        int unused = 0;
        return true;
    }
    
    /**
     * Rejects any key whose algorithm is not 29700 before storing it, so the casts to
     * TElBuiltInGOST341094CryptoKey in the init methods rely on this check.
     */
    @Override  public void setKeyMaterial(TElCustomCryptoKey value) {
        if (value.getAlgorithm() != 29700) {
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        }
        FKeyMaterial = value;
    }
    
    /**
     * Returns true only for the code 29700.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int AAlgorithm) {
        int unused = 0;
        boolean r = true;
        if (AAlgorithm != 29700) {
            r = false;
        }
        return r;
    }
    
    /**
     * Returns false for every OID, whatever bytes it is given.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] AAlgorithmOID) {
        int unused = 0;
        return false;
        
    }
    
    protected static String getName__fpcvirtualclassmethod__(Class cls) {
        String result = "";
        result = "GOST3410_94";
        return result;
    }
    
    protected static String getDescription__fpcvirtualclassmethod__(Class cls) {
        String result = "";
        result = "Implements GOST 34.10-94 signing functions";
        return result;
    }
    
    @Override  protected void writeToOutput(byte[] Buffer, int Offset, int Count) {
        super.writeToOutput(Buffer, Offset, Count);
    }
    
    /**
     * After the base reset, input is taken as a ready hash by default and the hash algorithm
     * returns to 28940, so any value set earlier through setHashAlgorithm is lost.
     */
    @Override  protected void reset() {
        super.reset();
        FInputIsHash = true;
        FHashAlgorithm = 28940;
    }
    
    /**
     * Checks the OID through the class-level test before any state is set, and throws error 88081
     * with the OID as text if the test fails.
     */
    public TElBuiltInGOST94PublicKeyCrypto(byte[] AAlgorithmOID) {
        if (!isAlgorithmSupported((Class)getClass(), AAlgorithmOID)) {
            throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(AAlgorithmOID));
        }
        FHashAlgorithm = 28940;
    }
    
    /**
     * Same check as the OID constructor, using the numeric code; for example, 29700 passes and any
     * other code throws 88081.
     */
    public TElBuiltInGOST94PublicKeyCrypto(int AAlgorithm) {
        if (!isAlgorithmSupported((Class)getClass(), AAlgorithm)) {
            throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", AAlgorithm);
        }
        FHashAlgorithm = 28940;
    }
    
    /**
     * Does no algorithm check at all; it only sets the default hash algorithm.
     */
    public TElBuiltInGOST94PublicKeyCrypto() {
        FHashAlgorithm = 28940;
    }
    
    /**
     * Frees a hash function left over from an init that was never finished, then runs the base
     * cleanup.
     */
    @Override  public void Destroy() {
        if (FHashFunction != null) {
            Object[] tempVar = new Object[1];
            tempVar[0] = FHashFunction;
            SBUtils.freeAndNil(tempVar);
            FHashFunction = (TElBuiltInHashFunction)tempVar[0];
        }
        super.Destroy();
    }
    
    /**
     * Fails with 88070 if no key is set. The flag AOutputIsStream is not read here.
     */
    @Override  public void signInit(boolean AOutputIsStream) {
        TElCPParameters params = null;
        if (FKeyMaterial != null) {
            // Clears any bytes left from an earlier operation so the spool starts empty.
            FSpool = new byte[0];
            // A hash function is built only for raw input. It gets the digest parameter set of the
            // key under the GOST R 34.11-94 parameter-set name. The parameter list is freed in the
            // finally block whether or not the hash function is created.
            if (!FInputIsHash) {
                try {
                    params = new TElCPParameters();
                    params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET), ((TElBuiltInGOST341094CryptoKey)FKeyMaterial).FDigestParamSet, (byte)0);
                    FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, FHardwareCryptoUsePolicy, params, null);    
                } finally {
                    Object[] tempVar2 = new Object[1];
                    tempVar2[0] = params;
                    SBUtils.freeAndNil(tempVar2);
                    params = (TElCPParameters)tempVar2[0];
                }
            }
        }
        else {
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        }
    }
    
    /**
     * Routes bytes either into the running hash or onto the end of FSpool. For example, a spool of
     * 20 bytes plus Count 12 grows to 32, with the new bytes at offsets 20 to 31. With raw input,
     * signInit must have run first, because FHashFunction is used directly.
     */
    @Override  public void signUpdate(byte[] Buffer, int Offset, int Count) {
        int pos = 0;
        int unused = 0;
        if (!FInputIsHash) {
            FHashFunction.update(Buffer, Offset, Count);
        }
        else {
            // A null spool is treated as length 0.
            pos = FSpool != null ? FSpool.length : 0;
            FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[pos + Count], false, true);
            SBUtils.sbMove(Buffer, Offset, FSpool, pos, Count);
        }
    }
    
    /**
     * Builds the signature once, then copies out the output buffer unless output is a stream.
     * Passing an empty Buffer[0] only reports the needed size in BufferSize[0], so a caller can
     * ask for the size first and then call again with a buffer.
     */
    @Override  public void signFinal(byte[][] Buffer, int Offset, int[] BufferSize) {
        byte[] hash = new byte[0];
        byte[] sign = new byte[0];
        try {
            sign = new byte[0];
            // FFinished makes a repeat call skip signing and only repeat the copy-out below.
            if (!FFinished) {
                if (!FInputIsHash) {
                    hash = FHashFunction.finish();
                    Object[] tempVar5 = new Object[1];
                    tempVar5[0] = FHashFunction;
                    SBUtils.freeAndNil(tempVar5);
                    FHashFunction = (TElBuiltInHashFunction)tempVar5[0];
                }
                else {
                    // With a hash input, the whole spool is copied and used as the hash.
                    hash = (byte[])system.fpc_setlength_dynarr_generic(hash, new byte[FSpool != null ? FSpool.length : 0], false, true);
                    SBUtils.sbMove(FSpool, 0, hash, 0, hash != null ? hash.length : 0);
                }
    
                // The hash bytes go through changeByteOrder before signing; verifyFinal does the
                // same, so both sides work on the hash in the same byte order.
                hash = SBUtils.changeByteOrder(hash);
    
                TLInt[] tempVar = new TLInt[1];
                SBMath.lCreate(tempVar);
                TLInt p = tempVar[0];
                TLInt[] tempVar2 = new TLInt[1];
                SBMath.lCreate(tempVar2);
                TLInt q = tempVar2[0];
                TLInt[] tempVar3 = new TLInt[1];
                SBMath.lCreate(tempVar3);
                TLInt a = tempVar3[0];
                TLInt[] tempVar4 = new TLInt[1];
                SBMath.lCreate(tempVar4);
                TLInt x = tempVar4[0];
                // Each of the four long integers is destroyed in the finally block, even if
                // reading a key property or signing throws.
                try {
                    TLInt[] pRef = new TLInt[1];
                    pRef[0] = p;
                    param_to_PLInt(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P), pRef);
                    p = pRef[0];
    
                    TLInt[] qRef = new TLInt[1];
                    qRef[0] = q;
                    param_to_PLInt(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q), qRef);
                    q = qRef[0];
    
                    TLInt[] aRef = new TLInt[1];
                    aRef[0] = a;
                    param_to_PLInt(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A), aRef);
                    a = aRef[0];
    
                    TLInt[] xRef = new TLInt[1];
                    xRef[0] = x;
                    param_to_PLInt(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X), xRef);
                    x = xRef[0];
    
                    // Signing uses the private value x together with the domain values p, q and a.
                    sign = TElGOSTSigner.sign(TElGOSTSigner.class, hash, p, q, a, x);
                    writeToOutput(sign, 0, sign != null ? sign.length : 0);
                    int unused = 0;
                } finally {
                    TLInt[] pRef = new TLInt[1];
                    pRef[0] = p;
                    SBMath.lDestroy(pRef);
                    p = pRef[0];
    
                    TLInt[] qRef = new TLInt[1];
                    qRef[0] = q;
                    SBMath.lDestroy(qRef);
                    q = qRef[0];
    
                    TLInt[] aRef = new TLInt[1];
                    aRef[0] = a;
                    SBMath.lDestroy(aRef);
                    a = aRef[0];
    
                    TLInt[] xRef = new TLInt[1];
                    xRef[0] = x;
                    SBMath.lDestroy(xRef);
                    x = xRef[0];
                }
                // Set only after a signature was produced; if signing throws, this is never
                // reached, so FFinished stays false.
                FFinished = true;
            }
    
            // With stream output, nothing is copied into the caller's buffer.
            if (!FOutputIsStream) {
                if ((Buffer[0] != null ? Buffer[0].length : 0) != 0) {
                    // Throws 88080 if the output does not fit. For example, 64 output bytes with
                    // BufferSize[0] of 32 throw. With BufferSize[0] of 100, it becomes 64 and 64
                    // bytes are copied starting at Offset.
                    if ((FOutput != null ? FOutput.length : 0) > BufferSize[0]) {
                        throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
                    }
                    BufferSize[0] = FOutput != null ? FOutput.length : 0;
                    SBUtils.sbMove(FOutput, 0, Buffer[0], Offset, BufferSize[0]);
                }
                else {
                    BufferSize[0] = FOutput != null ? FOutput.length : 0;
                }
            }
            int unused2 = 0;
        } finally {
            byte[][] tempVar12 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempVar12, 0);
            byte[][] tempVar13 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempVar13, 0);
            byte[][] tempVar6 = tempVar12;
            byte[][] tempVar7 = tempVar13;
            tempVar6[0] = hash;
            tempVar7[0] = sign;
            SBUtils.releaseArrays(tempVar6, tempVar7);
            hash = tempVar6[0];
            sign = tempVar7[0];
        }
    }
    
    /**
     * Needs public key material and throws 88070 otherwise. AInputIsHash is not read; the current
     * FInputIsHash decides whether a hash function is built.
     */
    @Override  public void verifyInit(boolean AInputIsHash, byte[] Signature, int SignatureOffset, int SignatureSize) {
        TElCPParameters params = null;
        if (FKeyMaterial != null) {
            if (FKeyMaterial.getIsPublic()) {
                FSpool = new byte[0];
                // The signature is copied, so the caller may reuse its own array after this call.
                FSignature = (byte[])system.fpc_setlength_dynarr_generic(FSignature, new byte[SignatureSize], false, true);
                SBUtils.sbMove(Signature, SignatureOffset, FSignature, 0, SignatureSize);
                if (!FInputIsHash) {
                    try {
                        params = new TElCPParameters();
                        params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET), ((TElBuiltInGOST341094CryptoKey)FKeyMaterial).FDigestParamSet, (byte)0);
                        FHashFunction = new TElBuiltInHashFunction(FHashAlgorithm, FHardwareCryptoUsePolicy, params, null);
                    } finally {
                        Object[] tempVar12 = new Object[1];
                        tempVar12[0] = params;
                        SBUtils.freeAndNil(tempVar12);
                        params = (TElCPParameters)tempVar12[0];
                    }
                }
            }
            else {
                throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
            }
        }
        else {
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        }
    }
    
    /**
     * Works like signUpdate: raw data goes to FHashFunction, and hash bytes are appended to
     * FSpool.
     */
    @Override  public void verifyUpdate(byte[] Buffer, int Offset, int Count) {
        int pos = 0;
        int unused = 0;
        if (!FInputIsHash) {
            FHashFunction.update(Buffer, Offset, Count);
        }
        else {
            pos = FSpool != null ? FSpool.length : 0;
            FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[pos + Count], false, true);
            SBUtils.sbMove(Buffer, Offset, FSpool, pos, Count);
        }
    }
    
    /**
     * Returns 0 when the signature matches and 1 when it does not. Unlike signFinal, there is no
     * FFinished guard, and FHashFunction is freed here, so for raw input each verifyFinal call
     * needs its own verifyInit.
     */
    @Override  public int verifyFinal() {
        int Result = 0;
        byte[] hash = new byte[0];
        try {
            if (!FInputIsHash) {
                hash = FHashFunction.finish();
                Object[] tempVar5 = new Object[1];
                tempVar5[0] = FHashFunction;
                SBUtils.freeAndNil(tempVar5);
                FHashFunction = (TElBuiltInHashFunction)tempVar5[0];
            }
            else {
                hash = (byte[])system.fpc_setlength_dynarr_generic(hash, new byte[FSpool != null ? FSpool.length : 0], false, true);
                SBUtils.sbMove(FSpool, 0, hash, 0, FSpool != null ? FSpool.length : 0);
            }

            // The byte order is changed exactly as in signFinal; if only one side did this, valid
            // signatures would be rejected.
            hash = SBUtils.changeByteOrder(hash);

            TLInt[] tempVar = new TLInt[1];
            SBMath.lCreate(tempVar);
            TLInt p = tempVar[0];
            TLInt[] tempVar2 = new TLInt[1];
            SBMath.lCreate(tempVar2);
            TLInt q = tempVar2[0];
            TLInt[] tempVar3 = new TLInt[1];
            SBMath.lCreate(tempVar3);
            TLInt a = tempVar3[0];
            TLInt[] tempVar4 = new TLInt[1];
            SBMath.lCreate(tempVar4);
            TLInt y = tempVar4[0];
            try {
                TLInt[] pRef = new TLInt[1];
                pRef[0] = p;
                param_to_PLInt(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P), pRef);
                p = pRef[0];

                TLInt[] qRef = new TLInt[1];
                qRef[0] = q;
                param_to_PLInt(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q), qRef);
                q = qRef[0];

                TLInt[] aRef = new TLInt[1];
                aRef[0] = a;
                param_to_PLInt(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A), aRef);
                a = aRef[0];

                TLInt[] yRef = new TLInt[1];
                yRef[0] = y;
                param_to_PLInt(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y), yRef);
                y = yRef[0];

                // Verifying uses the public value y in place of x, along with the same p, q and a.
                if (!TElGOSTSigner.verify(TElGOSTSigner.class, hash, FSignature, p, q, a, y)) {
                    Result = 1;
                }
                else {
                    Result = 0;
                }
                int unused = 0;
            } finally {
                TLInt[] pRef = new TLInt[1];
                pRef[0] = p;
                SBMath.lDestroy(pRef);
                p = pRef[0];

                TLInt[] qRef = new TLInt[1];
                qRef[0] = q;
                SBMath.lDestroy(qRef);
                q = qRef[0];

                TLInt[] aRef = new TLInt[1];
                aRef[0] = a;
                SBMath.lDestroy(aRef);
                a = aRef[0];

                TLInt[] yRef = new TLInt[1];
                yRef[0] = y;
                SBMath.lDestroy(yRef);
                y = yRef[0];
            }
            int unused2 = 0;
        } finally {
            byte[][] tempVar7 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempVar7, 0);
            byte[][] tempVar6 = tempVar7;
            tempVar6[0] = hash;
            SBUtils.releaseArray(tempVar6);
            hash = tempVar6[0];
        }
        return Result;
    }
    
    /**
     * Uses the key size rounded down to whole bytes. For example, 1024 bits give 1024 >>> 3 = 128,
     * which is returned for operation ordinals 2 and 3. Ordinals 0, 1 and 4 return 0, and any
     * other ordinal also leaves the result at 0.
     */
    @Override  public long estimateOutputSize(byte[] Input, long InputOffset, long InputSize, TSBBuiltInPublicKeyOperation Operation) {
        long Result = 0;
        int i = 0;
        int i1 = 0;
        if (getKeyMaterial().getAlgorithm() != 29700) {
            throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        }
        i = getKeyMaterial().getBits();
        i1 = i >>> 3;
        switch (Operation.fpcOrdinal()) {
        case 0:
            Result = 0;
            break;
        case 1:
            Result = 0;
            break;
        case 2:
            Result = i1;
            break;
        case 3:
            Result = i1;
            break;
        case 4:
            Result = 0;
            break;
        }
        return Result;
    }
    
    /**
     * Returns the code used the next time signInit or verifyInit builds a hash function.
     */
    public int getHashAlgorithm() {
        int unused = 0;
        return FHashAlgorithm;
    }
    
    public void setHashAlgorithm(int Value) {
        FHashAlgorithm = Value;
    }
    
    /**
     * Passes the check to the base class's class-level test. The constructors call this method,
     * not the __fpcvirtualclassmethod__ variant above.
     */
    protected static boolean isAlgorithmSupported(Class cls, int AAlgorithm) {
        return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, AAlgorithm);
    }
    
    protected static boolean isAlgorithmSupported(Class cls, byte[] AAlgorithmOID) {
        return TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, AAlgorithmOID);
    }
    
    protected static String getName(Class cls) {
        return TElBuiltInPublicKeyCrypto.getName(cls);
    }
    
    protected static String getDescription(Class cls) {
        return TElBuiltInPublicKeyCrypto.getDescription(cls);
    }
    
    /**
     * Builds an instance from an OID; the OID constructor runs its support check and may throw.
     */
    public static TElBuiltInGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] AAlgorithmOID) {
        TElBuiltInGOST94PublicKeyCrypto result = null;
        result = new TElBuiltInGOST94PublicKeyCrypto(AAlgorithmOID);
        return result;
    }
    
    /**
     * Typed wrapper that calls the OID-taking create__fpcvirtualclassmethod__ by name and casts
     * its result.
     */
    private static final class CreateByOidProc extends FpcBaseProcVarType {
        public CreateByOidProc(Object pobject, String pname, Class<?>[] pparameters) {
            super(pobject, pname, pparameters);
        }
        
        public CreateByOidProc(TMethod pmethod) {
            super(pmethod);
        }
        
        public CreateByOidProc() {
            super();
        }
        
        public final TElBuiltInGOST94PublicKeyCrypto invoke(byte[] AAlgorithmOID) {
            TElBuiltInGOST94PublicKeyCrypto result = null;
            result = (TElBuiltInGOST94PublicKeyCrypto)invokeObjectFunc(new Object[]{AAlgorithmOID});
            return result;
        }
    }
    
    public static TElBuiltInGOST94PublicKeyCrypto create(Class cls, byte[] AAlgorithmOID) throws ClassNotFoundException {
        CreateByOidProc result = null;
        // Builds a wrapper bound to cls and the method with the signature (Class, byte[]), copies
        // it into result, then invokes it. Class.forName may throw ClassNotFoundException, which
        // is why this overload declares it.
        result = new CreateByOidProc();
        (new CreateByOidProc(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Class.forName("[B")})).fpcDeepCopy(result);
        return result.invoke(AAlgorithmOID);
    }
    
    public static TElBuiltInGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int AAlgorithm) {
        TElBuiltInGOST94PublicKeyCrypto result = null;
        result = new TElBuiltInGOST94PublicKeyCrypto(AAlgorithm);
        return result;
    }
    
    private static final class CreateByAlgorithmProc extends FpcBaseProcVarType {
        public CreateByAlgorithmProc(Object pobject, String pname, Class<?>[] pparameters) {
            super(pobject, pname, pparameters);
        }
        
        public CreateByAlgorithmProc(TMethod pmethod) {
            super(pmethod);
        }
        
        public CreateByAlgorithmProc() {
            super();
        }
        
        public final TElBuiltInGOST94PublicKeyCrypto invoke(int AAlgorithm) {
            TElBuiltInGOST94PublicKeyCrypto result = null;
            result = (TElBuiltInGOST94PublicKeyCrypto)invokeObjectFunc(new Object[]{AAlgorithm});
            return result;
        }
    }
    
    /**
     * Same dispatch as the OID overload, but it looks up the overload that takes an int code, so
     * the numeric constructor and its check run.
     */
    public static TElBuiltInGOST94PublicKeyCrypto create(Class cls, int AAlgorithm) {
        CreateByAlgorithmProc result = null;
        result = new CreateByAlgorithmProc();
        (new CreateByAlgorithmProc(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class})).fpcDeepCopy(result);
        return result.invoke(AAlgorithm);
    }
    
    /**
     * Builds an instance with the no-argument constructor, which skips the algorithm check.
     */
    public static TElBuiltInGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(Class cls) {
        TElBuiltInGOST94PublicKeyCrypto result = null;
        result = new TElBuiltInGOST94PublicKeyCrypto();
        return result;
    }
    
    private static final class CreateDefaultProc extends FpcBaseProcVarType {
        public CreateDefaultProc(Object pobject, String pname, Class<?>[] pparameters) {
            super(pobject, pname, pparameters);
        }
        
        public CreateDefaultProc(TMethod pmethod) {
            super(pmethod);
        }
        
        public CreateDefaultProc() {
            super();
        }
        
        public final TElBuiltInGOST94PublicKeyCrypto invoke() {
            TElBuiltInGOST94PublicKeyCrypto result = null;
            result = (TElBuiltInGOST94PublicKeyCrypto)invokeObjectFunc(new Object[0]);
            return result;
        }
    }
    
    /**
     * Dispatches by name to the create__fpcvirtualclassmethod__ overload that takes only the
     * class, and returns its unchecked instance.
     */
    public static TElBuiltInGOST94PublicKeyCrypto create(Class cls) {
        CreateDefaultProc result = null;
        result = new CreateDefaultProc();
        (new CreateDefaultProc(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(result);
        return result.invoke();
    }
    
    /**
     * Does nothing and is called once, from the static initializer, when the class loads.
     */
    public static void fpc_init_typed_consts_helper() {
    }
    
    static 
    {
        fpc_init_typed_consts_helper();
    }
}
