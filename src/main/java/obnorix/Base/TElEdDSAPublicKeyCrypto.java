/*
 * Signs and verifies data with EdDSA by handing each step to a crypto provider and gathering the
 * provider's output into a growing byte spool. Initialization fixes an OID and looks up a hash
 * algorithm from it. The OID is Ed25519 by default or is mapped from an algorithm number. signInit
 * or verifyInit then checks the key material, builds a parameter set through adjustContextProps
 * and opens a provider context. The update calls feed input to that context and append whatever it
 * emits to FSpool. The final call appends the last bytes, writes the whole spool to output and
 * releases the context, so init, updates and final must run in that order.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElEdDSAPublicKeyCrypto extends TElPublicKeyCrypto 
{
	/**
	 * OID set by initialize once isAlgorithmSupported accepts it; adjustContextProps compares it
	 * against the plain and pre-hash Ed25519 and Ed448 OIDs.
	 */
	protected byte[] FOID;
    /**
     * Output gathered from the provider across update and final calls; emptied by signInit and
     * verifyInit and written out whole by the final step.
     */
    protected byte[] FSpool;
	/**
	 * Context bytes passed to the provider as the EdDSA context property; null until
	 * setContextData is called, since no constructor sets it.
	 */
	protected byte[] FContextData;
	/**
	 * Set by reset, setVariant or loadParameters; adjustContextProps reads it only when FOID is
	 * none of the four Ed25519 and Ed448 OIDs.
	 */
	protected TSBEdDSAAlgorithmVariant FVariant;

	static {
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Opens a signing context. The key must be EdDSA material holding a secret part; otherwise
	 * EElPublicKeyCryptoError is thrown before FSpool or FContext change.
	 */
	@Override
	protected void signInit(boolean inputIsHash) {
		if (!(FKeyMaterial instanceof TElEdDSAKeyMaterial))
		    throw new EElPublicKeyCryptoError("Bad key material");

		if (!FKeyMaterial.getSecretKey())
		    throw new EElPublicKeyCryptoError("Bad key material");
		
		FSpool = new byte[0];

		TElCPParameters parms = new TElCPParameters();
		try 
		{
			// Adds the hashed-mode flag and the context data to parms so the provider sees them
			// when the context is created.
			adjustContextProps(parms);
		
		  // The provider is chosen for detached signing and asked for a context over the key's
		  // FCryptoKey; the returned context stays in FContext for the update and final calls.
		  FContext = getSuitableCryptoProvider(                
		          TSBPublicKeyOperation.pkoSignDetached,
				  29707,
				  parms).signInit(29707, FKeyMaterial.FCryptoKey, inputIsHash, parms, new TSBProgressFunc(), null);
		}
		finally {
			// freeAndNil takes the reference through an array so it can update it; this runs even
			// when provider lookup or signInit throws.
			Object[] parmsRef = new Object[] { parms };
			SBUtils.freeAndNil(parmsRef);
		}
	}
	
	/**
	 * Appends the provider's output for one input chunk to FSpool in two calls: a sizing call with
	 * an empty buffer, then a real call writing at the old end. FContext from signInit must be
	 * present.
	 */
	@Override
	protected void signUpdate(byte[] buffer, int offset, int len) {
		byte[][] spoolBuffer = new byte[][] { new byte[0] };
		
		TElCustomCryptoProvider cp = FContext.getCryptoProvider();
		
		// Holder array through which the provider returns a length.
		int[] spoolLen = new int[] { 0 };
		
		// first call only reports the required output size
		cp.signUpdate(FContext, buffer, offset, len, 
			spoolBuffer, 0, spoolLen, 
			null, new TSBProgressFunc(), null);
		
		// Example: a spool of 10 bytes and a reported size of 64 grows FSpool to 74 bytes, and the
		// second call writes from offset 10.
		int oldLen = (FSpool != null) ? FSpool.length : 0;
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + spoolLen[0]], false, true);

		// Wrapped so the provider can hand back a different array; the array is read back right
		// after the call.
		byte[][] spool = new byte[][] { FSpool };
		cp.signUpdate(FContext, buffer, offset, len, 
			spool, oldLen, spoolLen, 
			null, new TSBProgressFunc(), null);
		FSpool = spool[0];
			
		// Trims to the length the second call reported, dropping any unused tail of the space
		// reserved above; a report of 0 leaves the spool at its old length.
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + spoolLen[0]], false, true);
	}
	
	/**
	 * Collects the provider's last signing bytes with the same size-then-write pattern, sends the
	 * full spool to output and releases the context.
	 */
	@Override
	protected void signFinal() {
		byte[][] spoolBuffer = new byte[][] { new byte[0] };
		
		TElCustomCryptoProvider cp = FContext.getCryptoProvider();
		
		int[] spoolLen = new int[] { 0 };
		
		cp.signFinal(FContext, 
			spoolBuffer, 0, spoolLen, 
			null, new TSBProgressFunc(), null);
		
		int oldLen = (FSpool != null) ? FSpool.length : 0;
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + spoolLen[0]], false, true);

		byte[][] spool = new byte[][] { FSpool };
		cp.signFinal(FContext, 
			spool, oldLen, spoolLen, 
			null, new TSBProgressFunc(), null);
		FSpool = spool[0];
			
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + spoolLen[0]], false, true);
		
		// The whole spool goes out here at once, including bytes gathered by earlier updates;
		// signUpdate itself writes nothing to output.
		writeToOutput(FSpool, 0, (FSpool != null) ? FSpool.length : 0);
		
		// The context is released through an array, and FContext takes back whatever value the
		// provider leaves there, so another update or final needs a fresh signInit.
		TElCustomCryptoContext[] ctx = new TElCustomCryptoContext[1];
		ctx[0] = FContext;
		
		FContext.getCryptoProvider().releaseCryptoContext(ctx);
		FContext = ctx[0];
	}
	
	/**
	 * Opens a verification context. The key must be EdDSA material with a public part, and the
	 * spool is emptied. The given bytes go to the provider's verifyInit together with the key and
	 * the parameters.
	 */
	@Override
	protected void verifyInit(boolean inputIsHash, byte[] buffer, int offset, int len) {
		if (!(FKeyMaterial instanceof TElEdDSAKeyMaterial))
		    throw new EElPublicKeyCryptoError("Bad key material");

		if (!FKeyMaterial.getPublicKey())
		    throw new EElPublicKeyCryptoError("Bad key material");
		
		FSpool = new byte[0];

		TElCPParameters parms = new TElCPParameters();
		try 
		{
			adjustContextProps(parms);
		
		  // The provider is chosen for detached verification; the context it returns is kept in
		  // FContext for verifyUpdate and verifyFinal.
		  FContext = getSuitableCryptoProvider(                
		          TSBPublicKeyOperation.pkoVerifyDetached,
				  29707,
				  parms).verifyInit(29707, FKeyMaterial.FCryptoKey, buffer, offset, len, parms, new TSBProgressFunc(), null);
		}
		finally {
			// Freed in finally as in signInit, whether or not the context was created.
			Object[] parmsRef = new Object[] { parms };
			SBUtils.freeAndNil(parmsRef);
		}		
	}

	
	/**
	 * Feeds one chunk to the verification context and appends any output to FSpool, with a sizing
	 * call followed by a write at the old end as in signUpdate.
	 */
	@Override
	protected void verifyUpdate(byte[] buffer, int offset, int len) {
		byte[][] spoolBuffer = new byte[][] { new byte[0] };
		
		TElCustomCryptoProvider cp = FContext.getCryptoProvider();
		
		int[] spoolLen = new int[] { 0 };
		
		// first call only reports the required output size
		cp.verifyUpdate(FContext, buffer, offset, len, 
			spoolBuffer, 0, spoolLen, 
			null, new TSBProgressFunc(), null);
		
		int oldLen = (FSpool != null) ? FSpool.length : 0;
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + spoolLen[0]], false, true);

		byte[][] spool = new byte[][] { FSpool };
		cp.verifyUpdate(FContext, buffer, offset, len, 
			spool, oldLen, spoolLen, 
			null, new TSBProgressFunc(), null);
		FSpool = spool[0];
			
		// Trims the spool to the length the second call reported.
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + spoolLen[0]], false, true);		
	}
	
	/**
	 * Finishes verification, maps the provider's integer result to a verification result, writes
	 * any spooled output and releases the context.
	 */
	@Override
	protected TSBPublicKeyVerificationResult verifyFinal() {
		byte[][] spoolBuffer = new byte[][] { new byte[0] };
		
		TElCustomCryptoProvider cp = FContext.getCryptoProvider();
		
		int[] spoolLen = new int[] { 0 };
		
		cp.verifyFinal(FContext, 
			spoolBuffer, 0, spoolLen, 
			null, new TSBProgressFunc(), null);
		
		int oldLen = (FSpool != null) ? FSpool.length : 0;
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + spoolLen[0]], false, true);

		byte[][] spool = new byte[][] { FSpool };
		// Only the second call's return value is used; the sizing call's return value is not kept.
		int res = cp.verifyFinal(FContext, 
			spool, oldLen, spoolLen, 
			null, new TSBProgressFunc(), null);
		FSpool = spool[0];
				
		TSBPublicKeyVerificationResult vr;
		
		// Example: a result of 1 gives pkvrInvalidSignature and 2 gives pkvrKeyNotFound, while -3
		// and 7 both fall through to pkvrFailure.
		if (res < 0)
			vr = TSBPublicKeyVerificationResult.pkvrFailure;                
		else if (res == 0)
			vr = TSBPublicKeyVerificationResult.pkvrSuccess;
		else if (res == 1)
			vr = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
		else if (res == 2)
			vr = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
		else
            vr = TSBPublicKeyVerificationResult.pkvrFailure;
		
		// Trims to the written length before output, as in the update methods.
		FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[oldLen + spoolLen[0]], false, true);
		
		writeToOutput(FSpool, 0, (FSpool != null) ? FSpool.length : 0);
		
		// The context is released after the result is fixed, and FContext takes back the value
		// left in the array.
		TElCustomCryptoContext[] ctx = new TElCustomCryptoContext[1];
		ctx[0] = FContext;
		
		FContext.getCryptoProvider().releaseCryptoContext(ctx);
		FContext = ctx[0];
		
		return vr;
	}
	
	
	/**
	 * Reports the expected output size without calling the provider. Operations with ordinals
	 * below 3 or equal to 4 are rejected. Ordinal 3 needs a secret key and yields a signature
	 * size, and any higher ordinal returns 0.
	 */
	@Override
	protected int estimateOutputSize(byte[] input, int inpOffset, int inpSize, TSBPublicKeyOperation operation) {
		if (operation.fpcOrdinal() < 3 || operation.fpcOrdinal() == 4)
			throw new EElPublicKeyCryptoError("Unsupported operation");
		
		if (!(getKeyMaterial() instanceof TElEdDSAKeyMaterial))
            throw new EElPublicKeyCryptoError("Invalid key material type");

        if (operation.fpcOrdinal() == 3 && !FKeyMaterial.getSecretKey())
            throw new EElPublicKeyCryptoError("Bad key material");

        int l = 0;
        
        if (operation.fpcOrdinal() == 3)
        {
            // The public share's length picks the curve. An Ed25519 raw key gives 64 and an Ed448
            // raw key gives 114, the EdDSA signature sizes for those curves. A null share or any
            // other length throws.
            byte[] share = ((TElEdDSAKeyMaterial)(FKeyMaterial)).getPublicShare();
            
            switch ((share != null) ? share.length : 0)
            {
                case SBEdDSA.SB_ED25519_RAW_KEY_LENGTH: l = 64; break;
                case SBEdDSA.SB_ED448_RAW_KEY_LENGTH: l = 114; break;
                default:
                  throw new EElPublicKeyCryptoError("Bad key material");
            }
        }

        return l;
	}

	
	/**
	 * Accepts exactly the seven listed algorithm numbers and rejects all others.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int /*TSBPublicKeyAlgorithm*/ algorithm) {
    	switch (algorithm) {
	         case 88:
	         case 89:
	         case 90:
	         case 91:
	         case 93:
	         case 92:
	         case 29707:
	             return true;
	
	         default:
	             return false;
        }
    }
	
	
	/**
	 * Matches the OID byte for byte against six EdDSA OIDs: plain and pre-hash Ed25519 and Ed448,
	 * the public-key OID and the signature OID.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid) {
        return SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519)) ||
                      SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH)) ||
                      SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448)) ||
                      SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH)) ||
                      SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_PUBLIC_KEY)) ||
                      SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_SIGNATURE));
    }
	
	
	/**
	 * Fixed name and description strings returned for the class-level lookups.
	 */
	protected static String getName__fpcvirtualclassmethod__(Class cls) {
        return "EdDSA";
	}
	
	
	protected static String getDescription__fpcvirtualclassmethod__(Class cls) {
        return "Implements EdDSA signing functionality";
	}
	
	
    /**
     * Restores defaults: non-hashed input, binary input and output encodings and the Ed25519
     * variant; FOID, FContextData and the key material are left unchanged.
     */
    @Override
	protected void reset() {
        FInputIsHash = false;
        FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
        FVariant = TSBEdDSAAlgorithmVariant.edvEd25519;
    }
    
    
    /**
     * Adds the EdDSA properties after the base ones: a boolean hashed-mode flag and the context
     * data. Example: the public-key OID with variant ordinal 2 sets the flag, while the plain
     * Ed25519 OID with ordinal 3 clears it.
     */
    @Override
	protected void adjustContextProps(TElCPParameters parms) {
    	super.adjustContextProps(parms);
    	
    	// an explicit OID decides; otherwise the variant (ordinals 2 and 3) does
    	boolean hashedEdDSA = SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519_PH)) || 
                SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448_PH)) || 
                (!(SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED25519)) ||
                   SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_EDDSA_ED448))) &&
                 (FVariant.fpcOrdinal() == 2 || FVariant.fpcOrdinal() == 3));
        
        parms.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EDDSA_HASHED_EDDSA), SBCryptoProvUtils.getBufferFromBool(hashedEdDSA), (byte) 0);
        // FContextData is read when the context is created; later changes reach an open context
        // only through setContextProp in setContextData.
        parms.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EDDSA_CONTEXT), FContextData, (byte) 0);

    }


    /**
     * Provider-only overloads pass a null manager on to the full initialize.
     */
    @Override
    protected void initialize(byte[] /*TSBOID*/ oid, TElCustomCryptoProvider provider) {
    	TElCustomCryptoProviderManager man = null;
    	
    	initialize(oid, man, provider);
    }
    
    
    @Override
    protected void initialize(int /*TSBPublicKeyAlgorithm*/  algorithm, TElCustomCryptoProvider provider) {
    	TElCustomCryptoProviderManager man = null;
    	
    	initialize(algorithm, man, provider);
    }


    /**
     * Without an OID, the Ed25519 OID is used.
     */
    @Override
	protected void initialize(TElCustomCryptoProvider provider) {
    	initialize(TByteArrayConst.assign(SBConstants.SB_OID_EDDSA_ED25519), provider);
    }
    
    
    /**
     * Base initialization runs first, then the OID is checked. An unsupported OID throws with its
     * text form in the message and leaves FOID unchanged.
     */
    @Override
    protected void initialize(byte[] /*TSBOID*/ oid, TElCustomCryptoProviderManager man, TElCustomCryptoProvider provider) {
        super.initialize(man, provider);

        if (!isAlgorithmSupported(getClass(), oid))
            throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %s", new Object [] { SBStrUtils.oidToStr(oid) }));
        
        FOID = oid;
        // The hash algorithm is found through the signature algorithm mapped from the OID.
        FHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(SBConstants.getSigAlgorithmByOID(oid));
    }
    
    
    /**
     * Maps an algorithm number to an OID, first as a public-key algorithm and then, when that
     * gives null or empty, as a signature algorithm; the OID overload then validates the result.
     */
    @Override
    protected void initialize(int /*TSBPublicKeyAlgorithm*/ algorithm, TElCustomCryptoProviderManager man,
			TElCustomCryptoProvider provider) {
    	byte[] OID = {};
    	
    	OID = SBConstants.getOIDByPKAlgorithm(algorithm);
    	
    	if (((OID != null) ? OID.length : 0) == 0)
    		OID = SBConstants.getOIDBySigAlgorithm(algorithm);
    	
    	initialize(OID, man, provider);
    }
    
    
    @Override
    protected void initialize(TElCustomCryptoProviderManager man, TElCustomCryptoProvider provider) {
    	initialize(TByteArrayConst.assign(SBConstants.SB_OID_EDDSA_ED25519), man, provider);
    }


    /**
     * Fixed capability flags: this class signs and verifies but does not encrypt.
     */
    @Override
	public boolean getSupportsEncryption() {
        return false;
    }

	
    @Override
	public boolean getSupportsSigning() {
        return true;
    }
    
    
    /**
     * Ignored without error while FBusy is set; otherwise only EdDSA key material is accepted.
     */
    @Override
	public void setKeyMaterial(TElPublicKeyMaterial value) {
        if (!FBusy) {
            if (!(value instanceof TElEdDSAKeyMaterial))
                throw new EElPublicKeyCryptoError("Bad key material");
            FKeyMaterial = value;
        }
    }
    
    
    /**
     * Ignored while FBusy is set. Stores the result of cloneArray and, when a context is open,
     * also sets the property on it so the running operation uses the new value.
     */
    public final void setContextData(byte[] value) {
        if (!FBusy) {
            FContextData = SBUtils.cloneArray(value);
            if (FContext != null)
                FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EDDSA_CONTEXT), value);
        }
    }


    /**
     * Each constructor runs the base constructor and then one initialize overload; those given no
     * OID or algorithm use the Ed25519 OID.
     */
    public TElEdDSAPublicKeyCrypto(byte[] /*TSBOID*/ oid, TElCustomCryptoProvider provider) {
        super();
        initialize(oid, null, provider);
    }
    
    
    public TElEdDSAPublicKeyCrypto(int /*TSBPublicKeyAlgorithm*/ algorithm, TElCustomCryptoProvider provider) {
        super();
        initialize(algorithm, null, provider);
    }
    
    
    public TElEdDSAPublicKeyCrypto(TElCustomCryptoProvider provider) {
        super();
        initialize(TByteArrayConst.assign(SBConstants.SB_OID_EDDSA_ED25519), provider);
    }
    
    
    public TElEdDSAPublicKeyCrypto(byte[] /*TSBOID*/ oid, TElCustomCryptoProviderManager man, TElCustomCryptoProvider provider) {
        super();
        initialize(oid, man, provider);
    }
    
    
    public TElEdDSAPublicKeyCrypto(int /*TSBPublicKeyAlgorithm*/  algorithm, TElCustomCryptoProviderManager man,
			TElCustomCryptoProvider provider) {
		super();
		initialize(algorithm, man, provider);
	}
    
    
	public TElEdDSAPublicKeyCrypto(TElCustomCryptoProviderManager man, 
            TElCustomCryptoProvider provider) {
        super();
        initialize(TByteArrayConst.assign(SBConstants.SB_OID_EDDSA_ED25519), man, provider);
    }
    
	
    /**
     * A null provider is passed on, and the single-argument initialize supplies the Ed25519 OID.
     */
    public TElEdDSAPublicKeyCrypto() {
        super();
        initialize(null);
    }
    
      
    @Override
	public void Destroy() {
		super.Destroy();
    }
    
    
    /**
     * Takes only the variant from an EdDSA algorithm identifier; any other identifier type throws.
     */
    @Override
    public void loadParameters(TElAlgorithmIdentifier ai) {
    	if (!(ai instanceof TElEdDSAAlgorithmIdentifier))
            throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
		FVariant = ((TElEdDSAAlgorithmIdentifier)(ai)).getVariant();
    }


    /**
     * Writing parameters back is not supported and always throws.
     */
    @Override
    public void saveParameters(TElAlgorithmIdentifier ai)  {
    	throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
    }

    
	/**
	 * Returns the stored array itself, which is null until setContextData is called.
	 */
	public byte[] getContextData() {
        byte[] ret = {};
        return FContextData;
    }
    
    
    public TSBEdDSAAlgorithmVariant getVariant() {
    	TSBEdDSAAlgorithmVariant defaultValue = TSBEdDSAAlgorithmVariant.edvEd25519;
    	
    	return FVariant;
    }
    
    
    public void setVariant(TSBEdDSAAlgorithmVariant value) {
    	FVariant = value;
    }
    
    
	/**
	 * These static overloads forward to the base class methods, passing cls through.
	 */
	protected static boolean isAlgorithmSupported(Class cls, int /*TSBPublicKeyAlgorithm*/ algorithm) {
    	return TElPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
    }
    
    
    protected static boolean isAlgorithmSupported(Class cls, byte[] oid) {
    	return TElPublicKeyCrypto.isAlgorithmSupported(cls, oid);
    }
    
    
    protected static String getName(Class cls) {
        return TElPublicKeyCrypto.getName(cls);
	}
	
	
	protected static String getDescription(Class cls) {
        return TElPublicKeyCrypto.getDescription(cls);
	}


	/**
	 * Each create__fpcvirtualclassmethod__ overload calls the constructor with the same trailing
	 * arguments.
	 */
	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid, TElCustomCryptoProvider provider) {
		return new TElEdDSAPublicKeyCrypto(oid, provider);
    }
	
    
    /**
     * Binds a callable to the method named create__fpcvirtualclassmethod__ on cls with parameter
     * types Class, byte[] and TElCustomCryptoProvider, copies it into pv and invokes it.
     * Class.forName of the byte-array type name is what declares ClassNotFoundException.
     */
    public static TElEdDSAPublicKeyCrypto create(Class cls, byte[] oid, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    	__fpc_virtualclassmethod_pv_t1531 pv = new __fpc_virtualclassmethod_pv_t1531();
    	new __fpc_virtualclassmethod_pv_t1531(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B"), TElCustomCryptoProvider.class }).fpcDeepCopy(pv);
    	return pv.invoke(oid, provider);
    }

    public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int /*TSBPublicKeyAlgorithm*/ algorithm, TElCustomCryptoProvider provider) {
		return new TElEdDSAPublicKeyCrypto(algorithm, provider);
    }
    
    
    /**
     * Same bind, copy and invoke pattern for the algorithm-number factory, with int.class as the
     * parameter type.
     */
    public static TElEdDSAPublicKeyCrypto create(Class cls, int /*TSBPublicKeyAlgorithm*/ algorithm, TElCustomCryptoProvider provider) {
    	__fpc_virtualclassmethod_pv_t1541 pv = new __fpc_virtualclassmethod_pv_t1541();
    	new __fpc_virtualclassmethod_pv_t1541(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class, TElCustomCryptoProvider.class }).fpcDeepCopy(pv);
    	return pv.invoke(algorithm, provider);
    }

	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider provider) {
        return new TElEdDSAPublicKeyCrypto(provider);
	}


	/**
	 * The remaining create overloads repeat the pattern, each with the Class array matching its
	 * factory's signature.
	 */
	public static TElEdDSAPublicKeyCrypto create(Class cls, TElCustomCryptoProvider provider) {
		__fpc_virtualclassmethod_pv_t1551 pv = new __fpc_virtualclassmethod_pv_t1551();
		new __fpc_virtualclassmethod_pv_t1551(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProvider.class }).fpcDeepCopy(pv);
		return pv.invoke(provider);
	}	

	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid, TElCustomCryptoProviderManager man, TElCustomCryptoProvider provider) {
		return new TElEdDSAPublicKeyCrypto(oid, man, provider);
	}

	public static TElEdDSAPublicKeyCrypto create(Class cls, byte[] oid, TElCustomCryptoProviderManager man, TElCustomCryptoProvider provider) {
		__fpc_virtualclassmethod_pv_t1561 pv = new __fpc_virtualclassmethod_pv_t1561();
		new __fpc_virtualclassmethod_pv_t1561(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(pv);
		return pv.invoke(oid, man, provider);
	}


	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int /*TSBPublicKeyAlgorithm*/ algorithm, TElCustomCryptoProviderManager man, TElCustomCryptoProvider provider) {
		return new TElEdDSAPublicKeyCrypto(algorithm, man, provider);
	}

	public static TElEdDSAPublicKeyCrypto create(Class cls, int /*TSBPublicKeyAlgorithm*/ algorithm, TElCustomCryptoProviderManager man, TElCustomCryptoProvider provider) {
		__fpc_virtualclassmethod_pv_t1571 pv = new __fpc_virtualclassmethod_pv_t1571();
		new __fpc_virtualclassmethod_pv_t1571(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(pv);
		return pv.invoke(algorithm, man, provider);
	}


	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager man, TElCustomCryptoProvider provider) {
		return new TElEdDSAPublicKeyCrypto(man, provider);
	}


	public static TElEdDSAPublicKeyCrypto create(Class cls, TElCustomCryptoProviderManager man, TElCustomCryptoProvider provider) {
		__fpc_virtualclassmethod_pv_t1581 pv = new __fpc_virtualclassmethod_pv_t1581();
		new __fpc_virtualclassmethod_pv_t1581(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(pv);
		return pv.invoke(man, provider);
	}


	public static TElEdDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls) {
    	return new TElEdDSAPublicKeyCrypto();
	}
    
    
	public static TElEdDSAPublicKeyCrypto create(Class cls) {
		__fpc_virtualclassmethod_pv_t1591 pv = new __fpc_virtualclassmethod_pv_t1591();
		new __fpc_virtualclassmethod_pv_t1591(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(pv);
		return pv.invoke();
	}

	public static void fpc_init_typed_consts_helper() {
	}
	
	/**
	 * Callable wrappers, one per create signature: each packs its arguments into an Object array
	 * in declared order and casts the result of invokeObjectFunc to this class.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1531 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1531(Object aobject, String methodname, Class[] args) {
			super(aobject, methodname, args);
		}

		public __fpc_virtualclassmethod_pv_t1531(TMethod tmethod) {
			super(tmethod);
		}

		public __fpc_virtualclassmethod_pv_t1531() {
			super();
		}

		public final TElEdDSAPublicKeyCrypto invoke(byte[] oid, TElCustomCryptoProvider provider) {
			Object[] args = new Object[] { oid, provider };
			return (TElEdDSAPublicKeyCrypto) invokeObjectFunc(args);
		}
	}
	private static final class __fpc_virtualclassmethod_pv_t1541 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1541(Object aobject, String methodname, Class[] args) {
			super(aobject, methodname, args);
		}

		public __fpc_virtualclassmethod_pv_t1541(TMethod tmethod) {
			super(tmethod);
		}

		public __fpc_virtualclassmethod_pv_t1541() {
			super();
		}

		public final TElEdDSAPublicKeyCrypto invoke(int /*TSBPublicKeyAlgorithm*/ algorithm, TElCustomCryptoProvider provider) {
			Object[] args = new Object[] { algorithm, provider };
			return (TElEdDSAPublicKeyCrypto) invokeObjectFunc(args);
		}
	}
	private static final class __fpc_virtualclassmethod_pv_t1551 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1551(Object aobject, String methodname, Class[] args) {
			super(aobject, methodname, args);
		}

		public __fpc_virtualclassmethod_pv_t1551(TMethod tmethod) {
			super(tmethod);
		}

		public __fpc_virtualclassmethod_pv_t1551() {
			super();
		}

		public final TElEdDSAPublicKeyCrypto invoke(TElCustomCryptoProvider provider) {
			Object[] args = new Object[] { provider };
			return (TElEdDSAPublicKeyCrypto) invokeObjectFunc(args);
		}
	}
	private static final class __fpc_virtualclassmethod_pv_t1561 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1561(Object aobject, String methodname, Class[] args) {
			super(aobject, methodname, args);
		}

		public __fpc_virtualclassmethod_pv_t1561(TMethod tmethod) {
			super(tmethod);
		}

		public __fpc_virtualclassmethod_pv_t1561() {
			super();
		}

		public final TElEdDSAPublicKeyCrypto invoke(byte[] oid, TElCustomCryptoProviderManager man,
				TElCustomCryptoProvider provider) {
			Object[] args = new Object[] { oid, man, provider };
			return (TElEdDSAPublicKeyCrypto) invokeObjectFunc(args);
		}
	}
	private static final class __fpc_virtualclassmethod_pv_t1571 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1571(Object aobject, String methodname, Class[] args) {
			super(aobject, methodname, args);
		}

		public __fpc_virtualclassmethod_pv_t1571(TMethod tmethod) {
			super(tmethod);
		}

		public __fpc_virtualclassmethod_pv_t1571() {
			super();
		}

		public final TElEdDSAPublicKeyCrypto invoke(int /*TSBPublicKeyAlgorithm*/ algorithm,
				TElCustomCryptoProviderManager man, TElCustomCryptoProvider provider) {
			Object[] args = new Object[] { algorithm, man, provider };
			return (TElEdDSAPublicKeyCrypto) invokeObjectFunc(args);
		}
	}
	private static final class __fpc_virtualclassmethod_pv_t1581 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1581(Object aobject, String methodname, Class[] args) {
			super(aobject, methodname, args);
		}

		public __fpc_virtualclassmethod_pv_t1581(TMethod tmethod) {
			super(tmethod);
		}

		public __fpc_virtualclassmethod_pv_t1581() {
			super();
		}

		public final TElEdDSAPublicKeyCrypto invoke(TElCustomCryptoProviderManager man, TElCustomCryptoProvider provider) {
			Object[] args = new Object[] { man, provider };
			return (TElEdDSAPublicKeyCrypto) invokeObjectFunc(args);
		}
	}
	private static final class __fpc_virtualclassmethod_pv_t1591 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1591(Object aobject, String methodname, Class[] args) {
			super(aobject, methodname, args);
		}

		public __fpc_virtualclassmethod_pv_t1591(TMethod tmethod) {
			super(tmethod);
		}

		public __fpc_virtualclassmethod_pv_t1591() {
			super();
		}

		public final TElEdDSAPublicKeyCrypto invoke() {
			Object[] args = new Object[0];
			return (TElEdDSAPublicKeyCrypto) invokeObjectFunc(args);
		}
	}

}
