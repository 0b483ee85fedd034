/*
 * Adapts the library's built-in engines to the generic crypto context, with one engine per
 * instance: a symmetric cipher, a public key engine, or a hash function that also serves MAC
 * algorithms. Both constructors store the provider and then call init. init classifies the
 * algorithm code, builds the engine, sets FContextType, and then replays every supplied parameter
 * through setContextProp. Later calls dispatch on FContextType and on the engine's runtime class.
 * The OID-keyed getContextProp and setContextProp throw provider errors when a property does not
 * fit the engine, and Destroy frees the engine that FContextType's ordinal selects before the base
 * class cleanup.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

/**
 * The state is the engine chosen in init plus the FContextType tag that says which engine field is
 * in use. init assigns only one engine field, so methods check the tag or the engine's class
 * before touching an engine.
 */
class TElBuiltInCryptoContext extends TElCustomCryptoContext
{
    /**
     * Tag for the live engine; the getters, both property methods, Destroy and estimateOutputSize
     * all branch on it. init sets it to cctUndefined first and raises it only once an engine
     * object exists.
     */
    protected TSBBuiltInCryptoContextType FContextType;
    /**
     * Engine for both plain hash and MAC contexts; the MAC branch of init gives it the key and the
     * parameters, while the hash branch passes neither.
     */
    protected TElBuiltInHashFunction FHashFunction;
    /**
     * Cipher engine created by the symmetric factory in init; it receives the key material and
     * holds the mode, padding, AEAD, CCM, RC4, ChaCha20 and GOST settings that the context
     * properties read and write.
     */
    protected TElBuiltInSymmetricCrypto FSymCrypto;
    /**
     * Public key engine; its concrete class decides which properties are accepted, for example the
     * RSA-only scheme, salt and trailer settings.
     */
    protected TElBuiltInPublicKeyCrypto FPKICrypto;
    protected byte[] FSpool;
    /**
     * Algorithm code given to init. It is stored only after the engine was built, and
     * getAlgorithmClass and clone reuse it.
     */
    protected int FAlgorithm;
    protected int FMacAlgorithm;
    /**
     * Operation tag. init sets it to ccoHash for hash and MAC contexts and leaves it ccoUndefined
     * otherwise. estimateOutputSize reads it to pick the public key operation and to decide
     * whether an encrypting cipher adds a padding block.
     */
    protected TSBBuiltInCryptoContextOperation FOperation;
    
    static {
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Rejects keys larger than the provider option allows. The check is skipped when there is no
     * provider or when the option is zero or negative, and only then is key.getBits() evaluated.
     * Example: with a limit of 4096, an 8192-bit key throws and a 2048-bit key passes; a limit of
     * 0 lets any size through.
     */
    protected final void checkKeyLength(TElCustomCryptoKey key) {
        if ((FProvider != null) && (FProvider.getOptions().getMaxPublicKeySize() > 0) && (FProvider.getOptions().getMaxPublicKeySize() < key.getBits()))
            throw new EElBuiltInCryptoProviderError(88071, "Public key is too long");
    }
    
    @Override
    public int getAlgorithm() {
        int result;
        // Returns the code saved at the end of init, so it is the resolved code even when the OID
        // constructor was used.
        result = FAlgorithm;
        return result;
    }
    
    @Override
    public int getAlgorithmClass() {
        int result;
        // The class lookup is delegated to the provider, so FProvider must be set.
        result = FProvider.getAlgorithmClass(FAlgorithm);
        return result;
    }
    
    /**
     * Builds the engine for the algorithm and then applies the parameters. Algorithm classes are
     * tested in the order symmetric, public key, hash, MAC, and the first match wins. A code in
     * none of them throws an unsupported-algorithm error. FProvider must already be set, because
     * the provider check, the key length limit and the engine options all read it. parameters may
     * be null, and then no properties are applied.
     */
    protected final void init(int algorithm, int mode, TElCustomCryptoKey key, TElCPParameters parameters) {
        int i1 = 0;
        // Both tags start undefined. Each branch sets FContextType only once its engine exists,
        // and only the hash and MAC branches set the operation.
        FContextType = TSBBuiltInCryptoContextType.cctUndefined;
        FOperation = TSBBuiltInCryptoContextOperation.ccoUndefined;
        if (SBConstants.isSymmetricKeyAlgorithm(algorithm)) {
            // The symmetric path needs the built-in provider to create its factory, so any other
            // provider class is refused before anything is allocated.
            if (!(FProvider instanceof TElBuiltInCryptoProvider))
                throw new EElBuiltInCryptoProviderError(88075, "Invalid cryptographic provider");
            TElBuiltInSymmetricCryptoFactory fact;
            // The factory is needed only to create one cipher instance, and the finally block
            // below frees it.
            fact = (TElBuiltInSymmetricCryptoFactory)((TElBuiltInCryptoProvider)FProvider).createSymmetricCryptoFactory();
            try
            {
                {
                    int macAlg;
                    // -1 means no MAC algorithm parameter was found, which selects the factory
                    // overload that takes no MAC code.
                    macAlg = -1;
                    if (parameters != null)
                    {
                        // Scans the parameter list for the MAC algorithm OID. The first matching
                        // entry is used and later duplicates are ignored here, although every
                        // entry is still replayed through setContextProp at the end of init; that
                        // setter has no branch naming SB_CTXPROP_MACALGORITHM.
                        for (i1 = 0; i1 <= (parameters.getCount() - 1); i1++)
                        {
                            if (SBUtils.compareContent(parameters.getOID(i1), TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_MACALGORITHM)))
                            {
                                // The value buffer is decoded as an integer, with 0 passed as the
                                // decoder's fallback.
                                macAlg = SBCryptoProvUtils.getIntegerPropFromBuffer(parameters.getValue(i1), 0);
                                break;
                            }
                        }
                    }
                    // The three-argument overload also receives the MAC code. Both calls translate
                    // the public mode code to the engine's mode type first.
                    if (macAlg != -1)
                        FSymCrypto = fact.createInstance(algorithm, macAlg, SBCryptoProvBuiltIn.convertSymmetricCipherMode(mode));
                    else
                        FSymCrypto = fact.createInstance(algorithm, SBCryptoProvBuiltIn.convertSymmetricCipherMode(mode));
                    // The type is recorded before the key is loaded, so a key rejected by
                    // setKeyMaterial still leaves FContextType naming the cipher that was created.
                    FContextType = TSBBuiltInCryptoContextType.cctSymCrypto;
                    FSymCrypto.setKeyMaterial(key);
                }
                
            }
            finally
            {
                // Freeing in finally releases the factory whether or not creating the cipher or
                // loading its key threw.
                Object[] holder = new Object[] { fact };
                SBUtils.freeAndNil(holder);
            }
            
        }
        else
            if (SBConstants.isPublicKeyAlgorithm(algorithm))
            {
                // The key size is checked before any engine is created, so an oversized key fails
                // without allocating an engine.
                checkKeyLength(key);
                // Each listed algorithm code selects one engine class; -1 and codes that are not
                // listed leave FPKICrypto null.
                switch (algorithm)
                {
                    case -1: 
                        {
                            break;
                        }
                    
                    case 29697: 
                        {
                            FPKICrypto = new TElBuiltInRSAPublicKeyCrypto();
                            break;
                        }
                    
                    case 29698: 
                        {
                            FPKICrypto = new TElBuiltInDSAPublicKeyCrypto();
                            break;
                        }
                    
                    case 29702: 
                        {
                            FPKICrypto = new TElBuiltInECDSAPublicKeyCrypto();
                            break;
                        }
                    
                    case 29705: 
                        {
                            FPKICrypto = new TElBuiltInECDHPublicKeyCrypto();
                            break;
                        }
                    
                    case 29700: 
                        {
                            FPKICrypto = new TElBuiltInGOST94PublicKeyCrypto();
                            break;
                        }
                    
                    case 29706: 
                        {
                            FPKICrypto = new TElBuiltInGOST2001PublicKeyCrypto();
                            break;
                        }
                    
                    case 29707: 
                        {
                            FPKICrypto = new TElBuiltInEdDSAPublicKeyCrypto();
                            break;
                        }
                    
                    case 29703: 
                        {
                            FPKICrypto = new TElBuiltInDHPublicKeyCrypto();
                            break;
                        }
                    
                    case 29699:
                    {
                            FPKICrypto = new TElBuiltInElgamalPublicKeyCrypto();
                            break;
                        }
                    
                    default: 
                        {
                            FPKICrypto = null;
                            break;
                        }
                    
                }
                // As in the symmetric branch, the type is set before the key, so the engine is
                // already tagged when setKeyMaterial runs.
                FContextType = TSBBuiltInCryptoContextType.cctPKICrypto;
                FPKICrypto.setKeyMaterial(key);
                // Only the RSA engine takes provider options here. The auto-verify flag for
                // created signatures and the hardware use policy are read from the provider's
                // options when the context is created.
                if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                {
                    ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setAutoVerifyCreatedSignatures(((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider)FProvider).getOptions()).getAutoVerifyCreatedSignatures());
                    ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setHardwareCryptoUsePolicy(((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider)FProvider).getOptions()).getHardwareCryptoUsePolicy());
                }
            }
            else
                if (SBConstants.isHashAlgorithm(algorithm))
                {
                    // Plain hash: no parameters and no key go to the constructor. The parameters
                    // still reach the hash function afterwards, because setContextProp forwards
                    // every property of a hash context to setHashFunctionProp.
                    FHashFunction = new TElBuiltInHashFunction(algorithm, ((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider)FProvider).getOptions()).getHardwareCryptoUsePolicy(), null, null);
                    FContextType = TSBBuiltInCryptoContextType.cctHash;
                    FOperation = TSBBuiltInCryptoContextOperation.ccoHash;
                }
                else
                    if (SBConstants.isMACAlgorithm(algorithm))
                    {
                        // MAC algorithms require the built-in MAC key class. Any other key is
                        // refused before a hash function is built, and so is null, because
                        // instanceof is false for null.
                        if (!(key instanceof TElBuiltInMACKey))
                            throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
                        // MAC contexts share the hash type and operation, so clone, getDigestSize
                        // and the property methods treat them like hashes. Here the parameters and
                        // key go to the constructor, and the loop at the end of init applies the
                        // parameters a second time.
                        FHashFunction = new TElBuiltInHashFunction(algorithm, ((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider)FProvider).getOptions()).getHardwareCryptoUsePolicy(), parameters, key);
                        FContextType = TSBBuiltInCryptoContextType.cctHash;
                        FOperation = TSBBuiltInCryptoContextOperation.ccoHash;
                    }
                    else
                        throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
        
        // Stored only after an engine was built, so an unsupported code never becomes the
        // context's algorithm.
        FAlgorithm = algorithm;
        // Parameters are replayed after the engine exists because setContextProp dispatches on
        // FContextType and the engine class. Entries apply in list order, so a later entry can
        // override an earlier one. For RSA, a hash algorithm entry placed after an algorithm
        // scheme entry resets the crypto type to PKCS#1. Entries with unknown OIDs have no effect
        // on non-hash contexts.
        if (parameters != null)
            for (i1 = 0; i1 <= (parameters.getCount() - 1); i1++)
                setContextProp(parameters.getOID(i1), parameters.getValue(i1));
    }
    
    @Override
    public int getKeySize() {
        int result;
        result = 0;
        // Ordinal 1 is the branch that reads the cipher engine and ordinal 2 the branch that reads
        // the public key engine; any other type yields 0.
        switch (FContextType.fpcOrdinal())
        {
            case 1: 
                {
                    result = FSymCrypto.getKeySize();
                    break;
                }
            
            case 2: 
                {
                    // The public key size is the bit length of the loaded key material, or 0 while
                    // no key material is set.
                    result = FPKICrypto.getKeyMaterial() != null ? FPKICrypto.getKeyMaterial().getBits() : 0;
                    break;
                }
            
        }
        return result;
    }
    
    /**
     * Key size, block size, digest size and mode are fixed when init creates the engine, and each
     * of their setters throws the read-only error. Of these properties, only padding has a working
     * setter.
     */
    @Override
    public void setKeySize(int value) {
        throw new EElBuiltInCryptoProviderError(88091, "Cannot change read-only property");
    }
    
    @Override
    public int getBlockSize() {
        int result;
        result = 0;
        // Only cipher contexts have a block size. Other types throw instead of returning the
        // initial 0.
        if (FContextType == TSBBuiltInCryptoContextType.cctSymCrypto)
            result = FSymCrypto.getBlockSize();
        else
            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        return result;
    }
    
    @Override
    public void setBlockSize(int value) {
        throw new EElBuiltInCryptoProviderError(88091, "Cannot change read-only property");
    }
    
    @Override
    public int getDigestSize() {
        int result;
        result = 0;
        // The value is in bits and comes from the hash function's class and algorithm.
        // estimateOutputSize shifts the same value right by 3 to get bytes.
        if (FContextType == TSBBuiltInCryptoContextType.cctHash)
            result = TElBuiltInHashFunction.getDigestSizeBits((Class)FHashFunction.getClass(), FHashFunction.getAlgorithm());
        else
            throw new EElBuiltInCryptoProviderError(88092, "Not a hash context");
        return result;
    }
    
    @Override
    public void setDigestSize(int value) {
        throw new EElBuiltInCryptoProviderError(88091, "Cannot change read-only property");
    }
    
    @Override
    public int getMode() {
        int result;
        result = 0;
        // The engine's mode is translated back to the public mode code, the reverse of the
        // translation init applied.
        if (FContextType == TSBBuiltInCryptoContextType.cctSymCrypto)
            result = SBCryptoProvBuiltIn.convertSymmetricCipherMode(FSymCrypto.getMode());
        else
            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        return result;
    }
    
    @Override
    public void setMode(int value) {
        throw new EElBuiltInCryptoProviderError(88091, "Cannot change read-only property");
    }
    
    @Override
    public int getPadding() {
        int result;
        result = 0;
        // The engine's padding is translated to this context's integer code. getContextProp
        // reports code 1 as SB_ALGSCHEME_PKCS5 and code 2 as SB_ALGSCHEME_ANSIX923, and
        // setContextProp produces 1 and 2 from the strings pkcs#5 and ansix923.
        if (FContextType == TSBBuiltInCryptoContextType.cctSymCrypto)
            result = SBCryptoProvBuiltIn.convertSymmetricCipherPadding(FSymCrypto.getPadding());
        else
            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
        return result;
    }
    
    @Override
    public void setPadding(int value) {
        // Padding may change after creation, but only on cipher contexts; the integer code is
        // converted to the engine's padding type. Example: an empty PADDING_TYPE property value
        // arrives here as setPadding(0).
        if (FContextType == TSBBuiltInCryptoContextType.cctSymCrypto)
            FSymCrypto.setPadding(SBCryptoProvBuiltIn.convertSymmetricCipherPadding(value));
        else
            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
    }
    
    /**
     * Creates a context directly from an algorithm code.
     */
    public TElBuiltInCryptoContext(int algorithm, int mode, TElCustomCryptoKey key, TElCustomCryptoProvider provider, TElCPParameters parameters)  {
        // The provider must be stored before init, which reads it for the provider class check,
        // the key length limit and the engine options.
        FProvider = provider;
        init(algorithm, mode, key, parameters);
    }
    
    /**
     * Creates a context from an algorithm OID. The OID is resolved to a code, and the rest runs as
     * in the code-based constructor.
     */
    public TElBuiltInCryptoContext(byte[] oid, byte[] iv, int mode, TElCustomCryptoKey key, TElCustomCryptoProvider provider, TElCPParameters parameters)  {
        int algorithm = 0;
        FProvider = provider;
        algorithm = SBConstants.getAlgorithmByOID(oid, true);
        // A lookup result of 32767 is treated as an unknown algorithm, and the error message shows
        // the OID in text form.
        if (algorithm == 32767)
            throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(oid));
        if (SBConstants.isSymmetricKeyAlgorithm(algorithm));
        init(algorithm, mode, key, parameters);
    }
    
    @Override
    public void Destroy() {
        // Frees only the engine that FContextType's ordinal selects; for any other ordinal no
        // engine is freed here.
        switch (FContextType.fpcOrdinal())
        {
            case 1: 
                {
                    // The engine is wrapped in a one-element array so SBUtils.freeAndNil can
                    // replace the slot. The field is then reassigned from that slot.
                    Object[] holder = new Object[] { FSymCrypto };
                    SBUtils.freeAndNil(holder);
                    FSymCrypto = (TElBuiltInSymmetricCrypto)holder[0];
                    break;
                }
            
            case 2: 
                {
                    Object[] holder = new Object[] { FPKICrypto };
                    SBUtils.freeAndNil(holder);
                    FPKICrypto = (TElBuiltInPublicKeyCrypto)holder[0];
                    break;
                }
            
            case 3: 
                {
                    Object[] holder = new Object[] { FHashFunction };
                    SBUtils.freeAndNil(holder);
                    FHashFunction = (TElBuiltInHashFunction)holder[0];
                    break;
                }
            
        }
        // The base cleanup runs last, after the engine has been released.
        super.Destroy();
    }
    
    /**
     * Estimates the output bytes for inputSize input bytes. It works from the context type and,
     * for cipher and public key engines, the current operation; an unrecognized context type
     * throws.
     */
    @Override
    public long estimateOutputSize(long inputSize) {
        long result;
        long a = 0;
        TSBBuiltInPublicKeyOperation pko;
        // Starting value only: the inner switch either overwrites it or throws before it is used.
        pko = TSBBuiltInPublicKeyOperation.pkoEncrypt;
        switch (FContextType.fpcOrdinal())
        {
            case 1: 
                {
                    // Rounds the input up to whole blocks. Example with 16-byte blocks: 20 bytes
                    // give (19 / 16 + 1) * 16 = 32, and 32 bytes give (31 / 16 + 1) * 16 = 32. 0
                    // bytes give 16, because Java integer division truncates -1 / 16 to 0.
                    a = FSymCrypto.getBlockSize() * ((inputSize - 1) / FSymCrypto.getBlockSize() + 1);
                    // When encrypting with padding code 1 or 2, a whole extra block is reserved,
                    // so both 32-byte results above become 48. Other operations and padding codes
                    // keep the rounded size.
                    if ((FOperation == TSBBuiltInCryptoContextOperation.ccoEncrypt) && ((getPadding() == 1) || (getPadding() == 2)))
                        a += FSymCrypto.getBlockSize();
                    result = a;
                    break;
                }
            
            case 2: 
                {
                    // FOperation ordinals 1 to 6 pick, in order, encrypt, decrypt, sign, verify,
                    // detached sign and detached verify; any other ordinal throws.
                    switch (FOperation.fpcOrdinal())
                    {
                        case 1: 
                            {
                                pko = TSBBuiltInPublicKeyOperation.pkoEncrypt;
                                break;
                            }
                        
                        case 2: 
                            {
                                pko = TSBBuiltInPublicKeyOperation.pkoDecrypt;
                                break;
                            }
                        
                        case 3: 
                            {
                                pko = TSBBuiltInPublicKeyOperation.pkoSign;
                                break;
                            }
                        
                        case 4: 
                            {
                                pko = TSBBuiltInPublicKeyOperation.pkoVerify;
                                break;
                            }
                        
                        case 5: 
                            {
                                pko = TSBBuiltInPublicKeyOperation.pkoSignDetached;
                                break;
                            }
                        
                        case 6: 
                            {
                                pko = TSBBuiltInPublicKeyOperation.pkoVerifyDetached;
                                break;
                            }
                        
                        default: 
                            {
                                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                
                            }
                        
                    }
                    // The public key engine computes the size itself from the input size and the
                    // chosen operation.
                    result = FPKICrypto.estimateOutputSize(inputSize, pko);
                    break;
                }
            
            case 3: 
                {
                    // Digest bits are shifted right by 3 to give bytes, and the input size plays
                    // no part. Example: a 256-bit digest gives 32.
                    result = TElBuiltInHashFunction.getDigestSizeBits((Class)FHashFunction.getClass(), FHashFunction.getAlgorithm()) >>> 3;
                    break;
                }
            
            default: 
                {
                    // Any other context type has no size to estimate.
                    throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                    
                }
            
        }
        return result;
    }
    
    @Override
    public TElCustomCryptoContext clone(TElCPParameters parameters) {
        TElCustomCryptoContext result = null;
        // Only hash and MAC contexts can be cloned; cipher and public key contexts throw.
        if (FContextType != TSBBuiltInCryptoContextType.cctHash)
            throw new EElBuiltInCryptoProviderError(88093, "Cannot clone a context");
        // The provider creates a new context with the same algorithm and the hash function's key
        // material, so a MAC clone starts from the same key.
        result = FProvider.hashInit(FAlgorithm, FHashFunction.getKeyMaterial(), null, new TSBProgressFunc(), null);
        // The field swap below only works on this built-in class, so any other returned type is
        // refused.
        if (!(result instanceof TElBuiltInCryptoContext))
            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
        // The hash function built by hashInit is freed and then replaced with
        // FHashFunction.clone(), so the returned context carries a copy of this context's hash
        // function instead of a fresh one.
        Object[] holder = new Object[] { ((TElBuiltInCryptoContext)result).FHashFunction };
        SBUtils.freeAndNil(holder);
        ((TElBuiltInCryptoContext)result).FHashFunction = (TElBuiltInHashFunction)holder[0];
        ((TElBuiltInCryptoContext)result).FHashFunction = (TElBuiltInHashFunction)FHashFunction.clone();
        return result;
    }
    
    /**
     * Reads a property by OID. Hash and MAC contexts forward every OID to the hash function. Other
     * contexts compare the OID against each known property in turn, check that the context type
     * and engine class fit, and throw a provider error when they do not. An OID that matches no
     * branch returns defval.
     */
    @Override
    public byte[] getContextProp(byte[] oid, byte[] defval) {
        byte[] result = new byte[0];
        short i = 0;
        // Scratch buffer for the 16-byte ChaCha20-Poly1305 tag branch.
        byte[] tag = new byte[16];
        // Empty result for branches that assign nothing, such as the hash algorithm query on a
        // non-public-key context. Those branches return an empty array, not defval.
        result = SBUtils.emptyArray();
        // A hash context never reaches the OID chain below, so every query on it is answered by
        // getHashFunctionProp.
        if (FContextType == TSBBuiltInCryptoContextType.cctHash)
            result = FHashFunction.getHashFunctionProp(oid, defval);
        else
            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SKIP_KEYSTREAM_BYTES)))
            {
                // Only the RC4 engine keeps the skip count, so any other context throws; the count
                // is returned as an integer buffer.
                if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInRC4SymmetricCrypto))
                    throw new EElBuiltInCryptoProviderError(88092, "Not a RC4 context");
                result = SBCryptoProvUtils.getBufferFromInteger(((TElBuiltInRC4SymmetricCrypto)FSymCrypto).getSkipKeystreamBytes());
            }
            else
                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN)))
                {
                    if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                        throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                    // Counter byte order is read from whichever cipher engine is present and
                    // returned as a boolean buffer.
                    result = SBCryptoProvUtils.getBufferFromBool(FSymCrypto.getCTRLittleEndian());
                }
                else
                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_PADDING_TYPE)))
                    {
                        if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                        // Padding codes are reported as scheme identifiers: 1 as a copy of
                        // SB_ALGSCHEME_PKCS5, 2 as a copy of SB_ALGSCHEME_ANSIX923, and any other
                        // code as an empty array.
                        switch (getPadding())
                        {
                            case 1: 
                                {
                                    result = SBUtils.cloneArray(SBCryptoProvBuiltIn.SB_ALGSCHEME_PKCS5);
                                    break;
                                }
                            
                            case 2: 
                                {
                                    result = SBUtils.cloneArray(SBCryptoProvBuiltIn.SB_ALGSCHEME_ANSIX923);
                                    break;
                                }
                            
                            default: 
                                {
                                    result = SBUtils.emptyArray();
                                    break;
                                }
                            
                        }
                    }
                    else
                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_NONCE)))
                        {
                            if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                            // A nonce is accepted in mode ordinal 5 or 6, for any ChaCha20 engine,
                            // and for the ChaCha20-Poly1305 engine in mode ordinal 7. Every other
                            // combination is rejected as the wrong mode.
                            if ((FSymCrypto.getMode().fpcOrdinal() != 5) && (FSymCrypto.getMode().fpcOrdinal() != 6) && !(FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto) && !((FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) && (FSymCrypto.getMode().fpcOrdinal() == 7)))
                                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                            result = SBUtils.cloneArray(FSymCrypto.getNonce());
                        }
                        else
                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE)))
                            {
                                if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                                    throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                // The tag size follows the same mode rule as the nonce and is
                                // returned as an integer buffer.
                                if ((FSymCrypto.getMode().fpcOrdinal() != 5) && (FSymCrypto.getMode().fpcOrdinal() != 6) && !(FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto) && !((FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) && (FSymCrypto.getMode().fpcOrdinal() == 7)))
                                    throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                result = SBCryptoProvUtils.getBufferFromInteger(FSymCrypto.getTagSize());
                            }
                            else
                                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_ASSOCIATED_DATA)))
                                {
                                    if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                                        throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                    // The rule here is narrower than the nonce rule: only mode
                                    // ordinals 5 and 6 qualify, so the ChaCha engines are
                                    // rejected. The value is a flag returned as a boolean buffer,
                                    // not the data bytes.
                                    if ((FSymCrypto.getMode().fpcOrdinal() != 5) && (FSymCrypto.getMode().fpcOrdinal() != 6))
                                        throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                    result = SBCryptoProvUtils.getBufferFromBool(FSymCrypto.getAssociatedData());
                                }
                                else
                                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE)))
                                    {
                                        if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                                            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                        // Both CCM sizes, associated data and payload, are
                                        // available only in mode ordinal 5 and are returned as
                                        // integer buffers.
                                        if (FSymCrypto.getMode().fpcOrdinal() != 5)
                                            throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                        result = SBCryptoProvUtils.getBufferFromInteger(FSymCrypto.getAssociatedDataSize());
                                    }
                                    else
                                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE)))
                                        {
                                            if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                                                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                            if (FSymCrypto.getMode().fpcOrdinal() != 5)
                                                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                            result = SBCryptoProvUtils.getBufferFromInteger(FSymCrypto.getPayloadSize());
                                        }
                                        else
                                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CHACHA20_COUNTER)))
                                            {
                                                // The block counter exists only on the ChaCha20
                                                // engine class; any other cipher throws.
                                                if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto))
                                                    throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                result = SBCryptoProvUtils.getBufferFromInteger(((TElBuiltInChaCha20SymmetricCrypto)FSymCrypto).getCounter());
                                            }
                                            else
                                                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_AAD)))
                                                {
                                                    // The ChaCha20-Poly1305 properties need both that
                                                    // engine class and mode ordinal 7. The AAD bytes are
                                                    // returned through SBUtils.cloneArray.
                                                    if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
                                                        throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                    if (FSymCrypto.getMode().fpcOrdinal() != 7)
                                                        throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                                    result = SBUtils.cloneArray(((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).getAAD());
                                                }
                                                else
                                                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_TAG)))
                                                    {
                                                        if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
                                                            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                        if (FSymCrypto.getMode().fpcOrdinal() != 7)
                                                            throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                                        // The result always has 16 bytes. The engine's tag
                                                        // is copied into the local buffer, and the loop then
                                                        // copies tag[0] through tag[15] into the result.
                                                        result = new byte[16];
                                                        system.fpc_copy_shallow_array(((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).getTag(), tag, -1, -1);
                                                        {
                                                            i = (short)(0);
                                                            do
                                                            {
                                                                result[i] = tag[i];
                                                                i++;
                                                            }
                                                            while (!(i == 16));
                                                        }
                                                    }
                                                    else
                                                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_POLY1305MODE)))
                                                        {
                                                            if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
                                                                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                            if (FSymCrypto.getMode().fpcOrdinal() != 7)
                                                                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                                            // The Poly1305 mode is reported as an integer:
                                                            // ordinal 1 gives 1, ordinal 2 gives 2, and anything
                                                            // else gives 0. setContextProp maps 1 to pmOpenSSH,
                                                            // 2 to pmSSL and other values to pmDefault.
                                                            switch (((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).getPoly1305Mode().fpcOrdinal())
                                                            {
                                                                case 1: 
                                                                    {
                                                                        result = SBCryptoProvUtils.getBufferFromInteger(1);
                                                                        break;
                                                                    }
                                                                
                                                                case 2: 
                                                                    {
                                                                        result = SBCryptoProvUtils.getBufferFromInteger(2);
                                                                        break;
                                                                    }
                                                                
                                                                default: 
                                                                    {
                                                                        result = SBCryptoProvUtils.getBufferFromInteger(0);
                                                                        break;
                                                                    }
                                                                
                                                            }
                                                        }
                                                        else
                                                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX)))
                                                            {
                                                                // Whether the algorithm prefix is used is an
                                                                // RSA-only flag, returned as a boolean buffer.
                                                                if ((FContextType != TSBBuiltInCryptoContextType.cctPKICrypto) || !(FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                                                                    throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
                                                                result = SBCryptoProvUtils.getBufferFromBool(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getUseAlgorithmPrefix());
                                                            }
                                                            else
                                                                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH)))
                                                                {
                                                                    // Any public key engine answers this flag; the
                                                                    // engine class is not checked.
                                                                    if ((FContextType != TSBBuiltInCryptoContextType.cctPKICrypto))
                                                                        throw new EElBuiltInCryptoProviderError(88092, "Not a public key operation context");
                                                                    result = SBCryptoProvUtils.getBufferFromBool(FPKICrypto.getInputIsHash());
                                                                }
                                                                else
                                                                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM)))
                                                                    {
                                                                        // Only the RSA, Elgamal and ECDSA engines report a
                                                                        // hash algorithm, and they report it as an OID.
                                                                        // Other public key engines and all non-public-key
                                                                        // contexts keep the empty array from above, and no
                                                                        // error is thrown.
                                                                        if (FContextType == TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                        {
                                                                            if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                                                                            {
                                                                                // RSA in the SSL3 crypto type reports the fixed
                                                                                // SB_OID_SSL3 instead of its hash algorithm's OID.
                                                                                // This mirrors setContextProp, which switches to
                                                                                // that type when it is given this OID.
                                                                                if (((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getCryptoType() != TSBBuiltInRSAPublicKeyCryptoType.rsapktSSL3)
                                                                                    result = SBConstants.getOIDByHashAlgorithm(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getHashAlgorithm());
                                                                                else
                                                                                    result = TByteArrayConst.assign(SBConstants.SB_OID_SSL3);
                                                                            }
                                                                            else
                                                                                if (FPKICrypto instanceof TElBuiltInElgamalPublicKeyCrypto)
                                                                                    result = SBConstants.getOIDByHashAlgorithm(((TElBuiltInElgamalPublicKeyCrypto)FPKICrypto).getHashAlgorithm());
                                                                                else
                                                                                    if (FPKICrypto instanceof TElBuiltInECDSAPublicKeyCrypto)
                                                                                        result = SBConstants.getOIDByHashAlgorithm(((TElBuiltInECDSAPublicKeyCrypto)FPKICrypto).getHashAlgorithm());
                                                                    
                                                                        }
                                                                    }
                                                                    else
                                                                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID)))
                                                                        {
                                                                            // Non-public-key contexts get the empty array, and
                                                                            // public key engines other than RSA throw.
                                                                            if (FContextType == TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                            {
                                                                                if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                                                                                    result = SBUtils.cloneArray(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getHashFuncOID());
                                                                                else
                                                                                    throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
                                                                            }
                                                                        }
                                                                        else
                                                                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME)))
                                                                            {
                                                                                if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                    throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                if (!(FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                                                                                    throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
                                                                                // RSA crypto type ordinal 1 is reported as
                                                                                // SB_ALGSCHEME_OAEP and ordinal 2 as
                                                                                // SB_ALGSCHEME_PSS; every other type is reported as
                                                                                // SB_ALGSCHEME_PKCS1.
                                                                                switch ((((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getCryptoType()).fpcOrdinal())
                                                                                {
                                                                                    case 1: 
                                                                                        {
                                                                                            result = TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_ALGSCHEME_OAEP);
                                                                                            break;
                                                                                        }
                                                                                    
                                                                                    case 2: 
                                                                                        {
                                                                                            result = TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_ALGSCHEME_PSS);
                                                                                            break;
                                                                                        }
                                                                                    
                                                                                    default: 
                                                                                        {
                                                                                            result = TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_ALGSCHEME_PKCS1);
                                                                                            break;
                                                                                        }
                                                                                    
                                                                                }
                                                                            }
                                                                            else
                                                                                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SALT_SIZE)))
                                                                                {
                                                                                    // Salt size, trailer field and MGF algorithm each
                                                                                    // check first for a public key context and then for
                                                                                    // an RSA engine, with a separate error for each
                                                                                    // check.
                                                                                    if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                        throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                    if (!(FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                                                                                        throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
                                                                                    result = SBCryptoProvUtils.getBufferFromInteger(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getSaltSize());
                                                                                }
                                                                                else
                                                                                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD)))
                                                                                    {
                                                                                        if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                        if (!(FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                                                                                            throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
                                                                                        result = SBCryptoProvUtils.getBufferFromInteger(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getTrailerField());
                                                                                    }
                                                                                    else
                                                                                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM)))
                                                                                        {
                                                                                            // The MGF algorithm code is converted to its OID
                                                                                            // before it is returned.
                                                                                            if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                            if (!(FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                                                                                                throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
                                                                                            result = SBConstants.getOIDByAlgorithm(((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).getMGFAlgorithm());
                                                                                        }
                                                                                        else
                                                                                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA)))
                                                                                            {
                                                                                                // The plain ECDSA flag requires an ECDSA engine and
                                                                                                // is returned as a boolean buffer.
                                                                                                if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                                    throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                                if (!(FPKICrypto instanceof TElBuiltInECDSAPublicKeyCrypto))
                                                                                                    throw new EElBuiltInCryptoProviderError(88092, "Not a ECDSA context");
                                                                                                result = SBCryptoProvUtils.getBufferFromBool(((TElBuiltInECDSAPublicKeyCrypto)FPKICrypto).getPlainECDSA());
                                                                                            }
                                                                                            else
                                                                                                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_UKM)))
                                                                                                {
                                                                                                    // The GOST 34.10 properties UKM, ephemeral key and
                                                                                                    // CEK MAC exist only on the GOST2001 engine and are
                                                                                                    // returned through SBUtils.cloneArray.
                                                                                                    if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                                        throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                                    if (!(FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto))
                                                                                                        throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
                                                                                                    result = SBUtils.cloneArray(((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).getUKM());
                                                                                                }
                                                                                                else
                                                                                                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_EPHEMERAL_KEY)))
                                                                                                    {
                                                                                                        if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                                            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                                        if (!(FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto))
                                                                                                            throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
                                                                                                        result = SBUtils.cloneArray(((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).getEphemeralKey());
                                                                                                    }
                                                                                                    else
                                                                                                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_CEK_MAC)))
                                                                                                        {
                                                                                                            if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                                                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                                            if (!(FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto))
                                                                                                                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
                                                                                                            result = SBUtils.cloneArray(((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).getCEKMAC());
                                                                                                        }
                                                                                                        else
                                                                                                            result = defval;
        // Unmatched OIDs set the result to defval. Known OIDs whose branch assigned nothing return
        // the empty array.
        return result;
    }
    
    /**
     * Writes a property by OID with the same dispatch as getContextProp. Hash contexts forward
     * everything to the hash function, and other contexts walk the OID chain, checking the type
     * and engine class first. Unlike the getter, an OID that matches no branch is ignored without
     * error. init calls this method for every supplied parameter, so these rules also apply during
     * construction.
     */
    @Override
    public void setContextProp(byte[] oid, byte[] value) {
        int i = 0;
        // Holds the 16 bytes copied from value before they are handed to the ChaCha20-Poly1305
        // engine.
        byte[] tag = new byte[16];
        // Every property of a hash or MAC context, whether its OID is known or not, goes to
        // setHashFunctionProp.
        if (FContextType == TSBBuiltInCryptoContextType.cctHash)
            FHashFunction.setHashFunctionProp(oid, value);
        else
            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SKIP_KEYSTREAM_BYTES)))
            {
                if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInRC4SymmetricCrypto))
                    throw new EElBuiltInCryptoProviderError(88092, "Not a RC4 context");
                // The value is decoded as an integer, with 0 as the decoder fallback, before the
                // RC4 skip count is set.
                i = SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0);
                ((TElBuiltInRC4SymmetricCrypto)FSymCrypto).setSkipKeystreamBytes(i);
            }
            else
                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN)))
                {
                    if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                        throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                    boolean bv;
                    // Boolean properties in this method are decoded with false as the fallback.
                    bv = SBCryptoProvUtils.getBoolFromBuffer(value, false);
                    FSymCrypto.setCTRLittleEndian(bv);
                }
                else
                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMSET)))
                    {
                        // The GOST 28147-89 parameter set, S-boxes and key meshing flag need that
                        // cipher engine. getContextProp has no branch for them, so reading them
                        // returns defval.
                        if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInGOST28147SymmetricCrypto))
                            throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 28147-89 context");
                        ((TElBuiltInGOST28147SymmetricCrypto)FSymCrypto).setParamSet(value);
                    }
                    else
                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST28147_1989_PARAMETERS)))
                        {
                            if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInGOST28147SymmetricCrypto))
                                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 28147-89 context");
                            ((TElBuiltInGOST28147SymmetricCrypto)FSymCrypto).setSBoxes(value);
                        }
                        else
                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST28147_1989_USE_KEY_MESHING)))
                            {
                                if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInGOST28147SymmetricCrypto))
                                    throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 28147-89 context");
                                ((TElBuiltInGOST28147SymmetricCrypto)FSymCrypto).setUseKeyMeshing(SBCryptoProvUtils.getBoolFromBuffer(value, false));
                            }
                            else
                                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_UKM)))
                                {
                                    // The GOST 34.10 UKM, ephemeral key and CEK MAC can be set as
                                    // well as read. Here the value array is passed directly, not
                                    // through cloneArray as it is for the nonce.
                                    if ((FContextType != TSBBuiltInCryptoContextType.cctPKICrypto) || !(FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto))
                                        throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
                                    ((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).setUKM(value);
                                }
                                else
                                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_EPHEMERAL_KEY)))
                                    {
                                        if ((FContextType != TSBBuiltInCryptoContextType.cctPKICrypto) || !(FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto))
                                            throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
                                        ((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).setEphemeralKey(value);
                                    }
                                    else
                                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOST3410_CEK_MAC)))
                                        {
                                            if ((FContextType != TSBBuiltInCryptoContextType.cctPKICrypto) || !(FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto))
                                                throw new EElBuiltInCryptoProviderError(88092, "Not a GOST 34.10-2001 context");
                                            ((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).setCEKMAC(value);
                                        }
                                        else
                                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_NONCE)))
                                            {
                                                if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                                                    throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                // Same mode rule as the getter: mode ordinal 5 or 6,
                                                // any ChaCha20 engine, or the ChaCha20-Poly1305
                                                // engine in mode ordinal 7.
                                                if ((FSymCrypto.getMode().fpcOrdinal() != 5) && (FSymCrypto.getMode().fpcOrdinal() != 6) && !(FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto) && !((FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) && (FSymCrypto.getMode().fpcOrdinal() == 7)))
                                                    throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                                FSymCrypto.setNonce(SBUtils.cloneArray(value));
                                            }
                                            else
                                                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE)))
                                                {
                                                    if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                                                        throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                    if ((FSymCrypto.getMode().fpcOrdinal() != 5) && (FSymCrypto.getMode().fpcOrdinal() != 6) && !(FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto) && !((FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto) && (FSymCrypto.getMode().fpcOrdinal() == 7)))
                                                        throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                                    // The tag size is decoded as an integer with
                                                    // fallback 0.
                                                    FSymCrypto.setTagSize(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
                                                }
                                                else
                                                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEAD_ASSOCIATED_DATA)))
                                                    {
                                                        if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                                                            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                        // The associated-data flag is decoded as a boolean,
                                                        // and only mode ordinals 5 and 6 accept it.
                                                        if ((FSymCrypto.getMode().fpcOrdinal() != 5) && (FSymCrypto.getMode().fpcOrdinal() != 6))
                                                            throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                                        FSymCrypto.setAssociatedData(SBCryptoProvUtils.getBoolFromBuffer(value, false));
                                                    }
                                                    else
                                                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE)))
                                                        {
                                                            if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                                                                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                            // The CCM associated-data and payload sizes can be
                                                            // set only in mode ordinal 5, and each is decoded as
                                                            // an integer.
                                                            if (FSymCrypto.getMode().fpcOrdinal() != 5)
                                                                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                                            FSymCrypto.setAssociatedDataSize(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
                                                        }
                                                        else
                                                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE)))
                                                            {
                                                                if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                                                                    throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                                if (FSymCrypto.getMode().fpcOrdinal() != 5)
                                                                    throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                                                FSymCrypto.setPayloadSize(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
                                                            }
                                                            else
                                                                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_PADDING_TYPE)))
                                                                {
                                                                    if (FContextType != TSBBuiltInCryptoContextType.cctSymCrypto)
                                                                        throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                                    // The value is compared against fixed scheme
                                                                    // strings. pkcs#5 selects code 1, ansix923 selects
                                                                    // code 2, and a null or empty value selects code 0.
                                                                    // Any other value throws, with the value shown in
                                                                    // the message.
                                                                    if (SBUtils.compareContent(value, SBUtils.bytesOfString("pkcs#5")))
                                                                        setPadding(1);
                                                                    else
                                                                        if (SBUtils.compareContent(value, SBUtils.bytesOfString("ansix923")))
                                                                            setPadding(2);
                                                                        else
                                                                            if ((value != null ? value.length : 0) == 0)
                                                                                setPadding(0);
                                                                            else
                                                                                throw new EElBuiltInCryptoProviderError(88082, "Unsupported property value (%s)", SBUtils.binaryToString(value));
                                                                }
                                                                else
                                                                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_AAD)))
                                                                    {
                                                                        // The AAD is stored through SBUtils.cloneArray, and
                                                                        // it needs the ChaCha20-Poly1305 engine in mode
                                                                        // ordinal 7.
                                                                        if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
                                                                            throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                                        if (FSymCrypto.getMode().fpcOrdinal() != 7)
                                                                            throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                                                        ((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).setAAD(SBUtils.cloneArray(value));
                                                                    }
                                                                    else
                                                                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_TAG)))
                                                                        {
                                                                            if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
                                                                                throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                                            if (FSymCrypto.getMode().fpcOrdinal() != 7)
                                                                                throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                                                            {
                                                                                // Copies exactly the first 16 bytes of value and
                                                                                // ignores any extra bytes. A value shorter than 16
                                                                                // bytes, or null, makes the array access throw
                                                                                // before the engine is touched.
                                                                                i = 0;
                                                                                do
                                                                                {
                                                                                    tag[i] = value[i];
                                                                                    i++;
                                                                                }
                                                                                while (!(i == 16));
                                                                            }
                                                                            ((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).setTag(tag);
                                                                        }
                                                                        else
                                                                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_AEADCHACHA20POLY1305_POLY1305MODE)))
                                                                            {
                                                                                if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInAEADChaCha20Poly1305SymmetricCrypto))
                                                                                    throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                                                if (FSymCrypto.getMode().fpcOrdinal() != 7)
                                                                                    throw new EElBuiltInCryptoProviderError(88076, "Invalid cipher mode of operation");
                                                                                // The integer value picks the Poly1305 variant: 1
                                                                                // selects pmOpenSSH, 2 selects pmSSL, and any other
                                                                                // number selects pmDefault.
                                                                                switch (SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0))
                                                                                {
                                                                                    case 1: 
                                                                                        {
                                                                                            ((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).setPoly1305Mode(TSBPoly1305Mode.pmOpenSSH);
                                                                                            break;
                                                                                        }
                                                                                    
                                                                                    case 2: 
                                                                                        {
                                                                                            ((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).setPoly1305Mode(TSBPoly1305Mode.pmSSL);
                                                                                            break;
                                                                                        }
                                                                                    
                                                                                    default: 
                                                                                        {
                                                                                            ((TElBuiltInAEADChaCha20Poly1305SymmetricCrypto)FSymCrypto).setPoly1305Mode(TSBPoly1305Mode.pmDefault);
                                                                                            break;
                                                                                        }
                                                                                    
                                                                                }
                                                                            }
                                                                            else
                                                                                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_CHACHA20_COUNTER)))
                                                                                {
                                                                                    // The ChaCha20 block counter is decoded as an
                                                                                    // integer with fallback 0 and applies only to that
                                                                                    // engine class.
                                                                                    if ((FContextType != TSBBuiltInCryptoContextType.cctSymCrypto) || !(FSymCrypto instanceof TElBuiltInChaCha20SymmetricCrypto))
                                                                                        throw new EElBuiltInCryptoProviderError(88092, "Not a symmetric cipher context");
                                                                                    ((TElBuiltInChaCha20SymmetricCrypto)FSymCrypto).setCounter(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
                                                                                }
                                                                                else
                                                                                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX)))
                                                                                    {
                                                                                        // The algorithm prefix flag is RSA-only and is
                                                                                        // decoded with fallback false.
                                                                                        if ((FContextType != TSBBuiltInCryptoContextType.cctPKICrypto) || !(FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                                                                                            throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
                                                                                        boolean bv;
                                                                                        bv = SBCryptoProvUtils.getBoolFromBuffer(value, false);
                                                                                        ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setUseAlgorithmPrefix(bv);
                                                                                    }
                                                                                    else
                                                                                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH)))
                                                                                        {
                                                                                            // Any public key engine accepts the input-is-hash
                                                                                            // flag.
                                                                                            if ((FContextType != TSBBuiltInCryptoContextType.cctPKICrypto))
                                                                                                throw new EElBuiltInCryptoProviderError(88092, "Not a public key operation context");
                                                                                            boolean bv;
                                                                                            bv = SBCryptoProvUtils.getBoolFromBuffer(value, false);
                                                                                            FPKICrypto.setInputIsHash(bv);
                                                                                        }
                                                                                        else
                                                                                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM)))
                                                                                            {
                                                                                                // Non-public-key contexts ignore this property. For
                                                                                                // RSA, the value SB_OID_SSL3 switches the crypto
                                                                                                // type to SSL3 and leaves the hash algorithm
                                                                                                // unchanged. Any other OID switches the type to
                                                                                                // PKCS#1 and sets the hash, which overrides an OAEP
                                                                                                // or PSS scheme set earlier. The Elgamal, ECDSA,
                                                                                                // GOST94 and GOST2001 engines take only the hash
                                                                                                // algorithm, and other engines ignore it.
                                                                                                if (FContextType == TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                                {
                                                                                                    if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                                                                                                    {
                                                                                                        if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_SSL3)))
                                                                                                        {
                                                                                                            ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setCryptoType(TSBBuiltInRSAPublicKeyCryptoType.rsapktSSL3);
                                                                                                        }
                                                                                                        else
                                                                                                        {
                                                                                                            ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setCryptoType(TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1);
                                                                                                            ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setHashAlgorithm(SBConstants.getHashAlgorithmByOID(value));
                                                                                                        }
                                                                                                    }
                                                                                                    else
                                                                                                        if (FPKICrypto instanceof TElBuiltInElgamalPublicKeyCrypto)
                                                                                                            ((TElBuiltInElgamalPublicKeyCrypto)FPKICrypto).setHashAlgorithm(SBConstants.getHashAlgorithmByOID(value));
                                                                                                        else
                                                                                                            if (FPKICrypto instanceof TElBuiltInECDSAPublicKeyCrypto)
                                                                                                                ((TElBuiltInECDSAPublicKeyCrypto)FPKICrypto).setHashAlgorithm(SBConstants.getHashAlgorithmByOID(value));
                                                                                                            else
                                                                                                                if (FPKICrypto instanceof TElBuiltInGOST94PublicKeyCrypto)
                                                                                                                    ((TElBuiltInGOST94PublicKeyCrypto)FPKICrypto).setHashAlgorithm(SBConstants.getHashAlgorithmByOID(value));
                                                                                                                else
                                                                                                                    if (FPKICrypto instanceof TElBuiltInGOST2001PublicKeyCrypto)
                                                                                                                        ((TElBuiltInGOST2001PublicKeyCrypto)FPKICrypto).setHashAlgorithm(SBConstants.getHashAlgorithmByOID(value));
                                                                                                
                                                                                                }
                                                                                            }
                                                                                            else
                                                                                                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID)))
                                                                                                {
                                                                                                    // Non-public-key contexts ignore this property, and
                                                                                                    // a public key engine other than RSA throws.
                                                                                                    if (FContextType == TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                                    {
                                                                                                        if (FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto)
                                                                                                            ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setHashFuncOID(value);
                                                                                                        else
                                                                                                            throw new EElBuiltInCryptoProviderError(88092, "Not a RSA context");
                                                                                                    }
                                                                                                }
                                                                                                else
                                                                                                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME)))
                                                                                                    {
                                                                                                        if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                                            throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                                        if (!(FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                                                                                                            throw new EElBuiltInCryptoProviderError(88074, "Not a RSA context");
                                                                                                        // The accepted values are SB_ALGSCHEME_PKCS1,
                                                                                                        // SB_ALGSCHEME_OAEP and SB_ALGSCHEME_PSS, and
                                                                                                        // anything else throws. The hash algorithm is left
                                                                                                        // untouched, so a hash set before the scheme stays
                                                                                                        // in place.
                                                                                                        if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_ALGSCHEME_PKCS1)))
                                                                                                            ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setCryptoType(TSBBuiltInRSAPublicKeyCryptoType.rsapktPKCS1);
                                                                                                        else
                                                                                                            if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_ALGSCHEME_OAEP)))
                                                                                                                ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setCryptoType(TSBBuiltInRSAPublicKeyCryptoType.rsapktOAEP);
                                                                                                            else
                                                                                                                if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBCryptoProvBuiltIn.SB_ALGSCHEME_PSS)))
                                                                                                                    ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setCryptoType(TSBBuiltInRSAPublicKeyCryptoType.rsapktPSS);
                                                                                                                else
                                                                                                                    throw new EElBuiltInCryptoProviderError(88082, "Unsupported property value (%s)", SBUtils.binaryToString(value));
                                                                                                    }
                                                                                                    else
                                                                                                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SALT_SIZE)))
                                                                                                        {
                                                                                                            // The RSA salt size, and the trailer field below it,
                                                                                                            // are decoded as integers with fallback 0.
                                                                                                            if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                                                throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                                            if (!(FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                                                                                                                throw new EElBuiltInCryptoProviderError(88074, "Not a RSA context");
                                                                                                            ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setSaltSize(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
                                                                                                        }
                                                                                                        else
                                                                                                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD)))
                                                                                                            {
                                                                                                                if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                                                    throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                                                if (!(FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                                                                                                                    throw new EElBuiltInCryptoProviderError(88074, "Not a RSA context");
                                                                                                                ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setTrailerField(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
                                                                                                            }
                                                                                                            else
                                                                                                                if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM)))
                                                                                                                {
                                                                                                                    // The value is an OID converted to an algorithm code
                                                                                                                    // with getAlgorithmByOID(value, false), whereas the
                                                                                                                    // OID constructor passes true.
                                                                                                                    if (FContextType != TSBBuiltInCryptoContextType.cctPKICrypto)
                                                                                                                        throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
                                                                                                                    if (!(FPKICrypto instanceof TElBuiltInRSAPublicKeyCrypto))
                                                                                                                        throw new EElBuiltInCryptoProviderError(88074, "Not a RSA context");
                                                                                                                    ((TElBuiltInRSAPublicKeyCrypto)FPKICrypto).setMGFAlgorithm(SBConstants.getAlgorithmByOID(value, false));
                                                                                                                }
                                                                                                                else
                                                                                                                    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA)))
                                                                                                                    {
                                                                                                                        // Only the engine class is checked. instanceof is
                                                                                                                        // false when FPKICrypto is null, so cipher contexts
                                                                                                                        // are refused as well.
                                                                                                                        if (!(FPKICrypto instanceof TElBuiltInECDSAPublicKeyCrypto))
                                                                                                                            throw new EElBuiltInCryptoProviderError(88074, "Not a ECDSA context");
                                                                                                                        ((TElBuiltInECDSAPublicKeyCrypto)FPKICrypto).setPlainECDSA(SBCryptoProvUtils.getBoolFromBuffer(value, false));
                                                                                                                    }
                                                                                                                    else
                                                                                                                        if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_EDDSA_HASHED_EDDSA)))
                                                                                                                        {
                                                                                                                            // The EdDSA hashing flag and the context data both
                                                                                                                            // need the EdDSA engine. The context data receives
                                                                                                                            // the value array directly.
                                                                                                                            if (!(FPKICrypto instanceof TElBuiltInEdDSAPublicKeyCrypto))
                                                                                                                                throw new EElBuiltInCryptoProviderError(88074, "Not a EdDSA context");
                                                                                                                            ((TElBuiltInEdDSAPublicKeyCrypto)FPKICrypto).setHashEdDSA(SBCryptoProvUtils.getBoolFromBuffer(value, false));
                                                                                                                        }
                                                                                                                        else
                                                                                                                            if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_EDDSA_CONTEXT)))
                                                                                                                            {
                                                                                                                                if (!(FPKICrypto instanceof TElBuiltInEdDSAPublicKeyCrypto))
                                                                                                                                    throw new EElBuiltInCryptoProviderError(88074, "Not a EdDSA context");
                                                                                                                                ((TElBuiltInEdDSAPublicKeyCrypto)FPKICrypto).setContextData(value);
                                                                                                                            }
    }
    
    /**
     * Creates a context with no provider and no engine; init does not run, so FContextType stays
     * null.
     */
    public TElBuiltInCryptoContext()  {
    }
    
    /**
     * Empty helper that the static initializer calls when the class loads.
     */
    public static void fpc_init_typed_consts_helper() {
    }
    
}
