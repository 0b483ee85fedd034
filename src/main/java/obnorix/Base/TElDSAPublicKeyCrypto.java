/*
 * Adapts DSA signing and verification to the provider-based public-key framework inherited from
 * TElPublicKeyCrypto. An init method checks that the key material is TElDSAKeyMaterial holding the
 * needed half of the key, builds context properties that carry the hash algorithm, and opens a
 * provider context in FContext. Update and final calls pass data through that context and append
 * whatever output the provider returns to FSpool; the final call writes FSpool out and releases
 * the context, so each run must go init, any number of updates, then final, on one instance.
 * Construction picks an OID and a hash algorithm from an OID or an algorithm number, the static
 * create overloads build instances through name-bound delegates, and two helpers pack r and s into
 * a signature and unpack them.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Per-instance state is shared by all operations: FContext and FKeyMaterial come from the base
 * class, while FOID and FSpool are declared here. Each init overwrites FSpool and FContext, so one
 * instance carries only one sign or verify run at a time.
 */
public class TElDSAPublicKeyCrypto extends TElPublicKeyCrypto
{
	/**
	 * Algorithm OID chosen by initialize: the OID passed in, or, for an algorithm number, the
	 * public-key OID and failing that the signature OID; it is an empty array while the int-based
	 * initialize finds none.
	 */
	protected byte[] FOID;
	/**
	 * Provider output collected during one sign or verify run; each init resets it to an empty
	 * array, each update and final appends to it, and the final call writes all of it out in one
	 * writeToOutput call.
	 */
	protected byte[] FSpool;
	
	static
	{
		// Runs when the class loads; the helper it calls at the end of the file has an empty body.
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Starts a signing run. It needs DSA key material that holds the secret key, else it throws
	 * "Bad key material"; on success FSpool is empty and FContext holds the provider's signing
	 * context, which signUpdate and signFinal both read.
	 */
	@Override
	protected void signInit(boolean detached)
	{
		TSBPublicKeyOperation pkop = TSBPublicKeyOperation.pkoEncrypt;
		
		// pkop is passed to getSuitableCryptoProvider, so the detached flag decides which of the
		// two signing operations a provider must support.
		pkop = detached ? TSBPublicKeyOperation.pkoSignDetached : TSBPublicKeyOperation.pkoSign;
		
		if (FKeyMaterial instanceof TElDSAKeyMaterial)
		{
			if (FKeyMaterial.getSecretKey())
			{
				// Emptied before the context is opened so output left from an earlier run is not
				// carried into this one.
				FSpool = new byte[0];

				TElCPParameters Props = new TElCPParameters();
				try
				{
					// Adds the hash algorithm to Props before provider selection, so both the
					// lookup and the new context see the current hash choice.
					adjustContextProps(Props);
					// 29698 is the provider-side DSA algorithm identifier
					FContext = getSuitableCryptoProvider(pkop, 29698, Props).signInit(29698, FKeyMaterial.FCryptoKey, detached, Props, new TSBProgressFunc(), null);
				}
				finally
				{
					// Props is released through a one-element array, the form freeAndNil takes;
					// being in finally, it is freed even when provider lookup or signInit throws.
					Object[] tempObjectArray1 = new Object[1];
					tempObjectArray1[0] = Props;
					SBUtils.freeAndNil(tempObjectArray1);
					Props = (TElCPParameters)tempObjectArray1[0];
				}
			}
			else
				throw new EElPublicKeyCryptoError("Bad key material");
		}
		else
			throw new EElPublicKeyCryptoError("Bad key material");
	}

	/**
	 * Feeds Size bytes of Buffer from Offset into the open signing context and appends any output
	 * to FSpool. It needs a prior signInit: with FContext null the first line throws
	 * NullPointerException.
	 */
	@Override
	protected void signUpdate(byte[] Buffer, int Offset, int Size)
	{
		TElCustomCryptoProvider prov = FContext.getCryptoProvider();
		
		// first call only queries the output size
		byte[][] OutBuffer = new byte[][] {new byte[0]};
		// OutSize is a one-element array used as an out parameter; each provider call reports its
		// output length in OutSize[0].
		int[] OutSize = new int[] {0};
		prov.signUpdate(FContext, Buffer, Offset, Size, OutBuffer, 0, OutSize, null, new TSBProgressFunc(), null);

		// New output goes after what is already spooled: with 10 bytes in FSpool and OutSize 4,
		// FSpool grows to 14 and the second call writes at offset 10.
		int SpoolOffset = (FSpool != null ? FSpool.length : 0);
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[SpoolOffset + OutSize[0]], false, true);

		byte[][] SpoolRef = new byte[][] {FSpool};
		prov.signUpdate(FContext, Buffer, Offset, Size, SpoolRef, SpoolOffset, OutSize, null, new TSBProgressFunc(), null);
		FSpool = SpoolRef[0];
		// Trimmed to SpoolOffset plus the length the second call reported, which can be below the
		// first figure; with 10 spooled, 4 reserved and 0 written, FSpool goes back to 10 bytes.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[SpoolOffset + OutSize[0]], false, true);
	}

	/**
	 * Completes signing: the provider's final output is appended to FSpool with the same two calls
	 * as in signUpdate, all of FSpool is written through writeToOutput, and the context is
	 * released.
	 */
	@Override
	protected void signFinal()
	{
		TSBProgressFunc pf = new TSBProgressFunc();
		if (FWorkingThread == null)
		{
			new TSBProgressFunc().fpcDeepCopy(pf);
		}
		else
		{
			new TSBProgressFunc(((TElPublicKeyCryptoWorkingThread)FWorkingThread), "progressHandler", new Class[] {long.class, long.class, TObject.class, TSBBoolean.class}).fpcDeepCopy(pf);
		}
		
		TElCustomCryptoProvider prov = FContext.getCryptoProvider();
		byte[][] OutBuffer = new byte[][] {new byte[0]}; int[] OutSize = new int[] {0};
		// Called with an empty buffer at offset 0; only the length left in OutSize[0] is used from
		// this call.
		prov.signFinal(FContext, OutBuffer, 0, OutSize, null, new TSBProgressFunc(), null);
		
		// Offset marks the end of the output spooled by earlier signUpdate calls, so the final
		// bytes follow it.
		int Offset = (FSpool != null ? FSpool.length : 0);
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[Offset + OutSize[0]], false, true);
		
		byte[][] SpoolRef = new byte[][] {FSpool};
		prov.signFinal(FContext, SpoolRef, Offset, OutSize, null, new TSBProgressFunc(), null);
		FSpool = SpoolRef[0];
		// Shrinks the spool to the length actually produced, so writeToOutput gets no unused
		// trailing bytes.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[Offset + OutSize[0]], false, true);
		
		// Writes the whole spool, including output from earlier updates, as one block.
		writeToOutput(FSpool, 0, (FSpool != null ? FSpool.length : 0));
		
		// Release goes through a one-element array, and FContext takes whatever value
		// releaseCryptoContext leaves in it.
		TElCustomCryptoContext[] ContextRef = new TElCustomCryptoContext[] {FContext};
		prov.releaseCryptoContext(ContextRef);
		FContext = ContextRef[0];
	}

	/**
	 * Starts a verification run with the signature given up front. It needs DSA key material that
	 * holds the public key, else it throws "Bad key material"; Signature, SigOffset and SigSize go
	 * to the provider's verifyInit unchanged.
	 */
	@Override
	protected void verifyInit(boolean detached, byte[] Signature, int SigOffset, int SigSize)
	{
		TSBPublicKeyOperation pkop = TSBPublicKeyOperation.pkoEncrypt;
		
		// As in signInit, the detached flag picks the operation the chosen provider must support.
		pkop = detached ? TSBPublicKeyOperation.pkoVerifyDetached : TSBPublicKeyOperation.pkoVerify;
		
		if (FKeyMaterial instanceof TElDSAKeyMaterial)
		{
			if (FKeyMaterial.getPublicKey())
			{
				// Emptied so verifyUpdate and verifyFinal start appending from zero.
				FSpool = new byte[0];

				TElCPParameters Props = new TElCPParameters();
				try
				{
					adjustContextProps(Props);
					FContext = getSuitableCryptoProvider(pkop, 29698, Props).verifyInit(29698, FKeyMaterial.FCryptoKey, Signature, SigOffset, SigSize, Props, new TSBProgressFunc(), null);
				}
				finally
				{
					Object[] tempObjectArray1 = new Object[1];
					tempObjectArray1[0] = Props;
					SBUtils.freeAndNil(tempObjectArray1);
					Props = (TElCPParameters)tempObjectArray1[0];
				}
			}
			else
				throw new EElPublicKeyCryptoError("Bad key material");
		}
		else
			throw new EElPublicKeyCryptoError("Bad key material");
	}

	/**
	 * Same two-call append as signUpdate, against the verifying context; output is only collected
	 * here and written by verifyFinal.
	 */
	@Override
	protected void verifyUpdate(byte[] Buffer, int Offset, int Size)
	{
		TElCustomCryptoProvider prov = FContext.getCryptoProvider();
		byte[][] OutBuffer = new byte[][] {new byte[0]};
		int[] OutSize = new int[] {0};
		prov.verifyUpdate(FContext, Buffer, Offset, Size, OutBuffer, 0, OutSize, null, new TSBProgressFunc(), null);
		int SpoolOffset = (FSpool != null ? FSpool.length : 0);
		
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[SpoolOffset + OutSize[0]], false, true);
		
		byte[][] SpoolRef = new byte[][] {FSpool};
		prov.verifyUpdate(FContext, Buffer, Offset, Size, SpoolRef, SpoolOffset, OutSize, null, new TSBProgressFunc(), null);
		FSpool = SpoolRef[0];
		// Trimmed to what the second call produced, so unused reserved bytes are dropped.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[SpoolOffset + OutSize[0]], false, true);
	}

	/**
	 * Finishes verification: appends the provider's final output, writes the spool, releases the
	 * context and returns the provider's code mapped to a verification result.
	 */
	@Override
	protected TSBPublicKeyVerificationResult verifyFinal()
	{
		TSBProgressFunc pf = new TSBProgressFunc();
		if (FWorkingThread == null)
		{
			new TSBProgressFunc().fpcDeepCopy(pf);
		}
		else
		{
			new TSBProgressFunc(((TElPublicKeyCryptoWorkingThread)FWorkingThread), "progressHandler", new Class[] {long.class, long.class, TObject.class, TSBBoolean.class}).fpcDeepCopy(pf);
		}
		
		int res = 0;
		TElCustomCryptoProvider prov = FContext.getCryptoProvider();
		byte[][] OutBuffer = new byte[][] {new byte[0]}; int[] OutSize = new int[] {0};
		// Length-only call; its return value is not looked at.
		prov.verifyFinal(FContext, OutBuffer, 0, OutSize, null, new TSBProgressFunc(), null);
		
		int Offset = (FSpool != null ? FSpool.length : 0);
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[Offset + OutSize[0]], false, true);
		byte[][] SpoolRef = new byte[][] {FSpool};
		// Only the return value of this second call decides the verdict.
		res = prov.verifyFinal(FContext, SpoolRef, Offset, OutSize, null, new TSBProgressFunc(), null);
		FSpool = SpoolRef[0];

		TSBPublicKeyVerificationResult result;
		// Codes map as 0 success, 1 invalid signature, 2 key not found; any other code, for
		// example 3 or -1, gives pkvrFailure.
		switch(res) {
			case 0 : result = TSBPublicKeyVerificationResult.pkvrSuccess; break;
			case 1 : result = TSBPublicKeyVerificationResult.pkvrInvalidSignature; break;
			case 2 : result = TSBPublicKeyVerificationResult.pkvrKeyNotFound; break;
			default : result = TSBPublicKeyVerificationResult.pkvrFailure;
		}
		
		// Trimming and writing happen whatever the verdict, so spooled output is written even when
		// the signature fails.
		FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[Offset + OutSize[0]], false, true);
		
		writeToOutput(FSpool, 0, (FSpool != null ? FSpool.length : 0));
		
		// The context is released before the verdict is returned.
		TElCustomCryptoContext[] ContextRef = new TElCustomCryptoContext[] {FContext};
		prov.releaseCryptoContext(ContextRef);
		FContext = ContextRef[0];
		
		return result;
	}

	/**
	 * Returns a size estimate in bytes: the larger of a bound from the key's q size, used only for
	 * ordinal 3, and the figure reported by a temporary provider signing context. Buffer and
	 * Offset are not read; only Size reaches that context.
	 */
	@Override
	protected int estimateOutputSize(byte[] Buffer, int Offset, int Size, TSBPublicKeyOperation Operation)
	{
		int result = 0;
		
		TElDSAKeyMaterial dstKeyMaterial;
		int ctxSize = 0;
		TElCPParameters Props;

		int maxval = 0;
		
		// operations with ordinals below 3 and ordinal 4 are not supported
		int opOrdinal = Operation.fpcOrdinal();
		if (opOrdinal < 3 || opOrdinal == 4)
			throw new EElPublicKeyCryptoError("Unsupported operation");
		
		if (getKeyMaterial() instanceof TElDSAKeyMaterial)
		{
			// Ordinal 3 also needs the secret key; the other accepted ordinals take any DSA key
			// material.
			if (Operation.fpcOrdinal() != 3 || FKeyMaterial.getSecretKey())
			{
				if (Operation.fpcOrdinal() == 3)
				{
					dstKeyMaterial = (TElDSAKeyMaterial)FKeyMaterial;
					// Bound from q in bits, QBits/8 doubled plus 16: for QBits 160, 160>>>3 = 20,
					// 20<<1 = 40, plus 16 gives 56; for QBits 256 it gives 80.
					maxval = ((dstKeyMaterial.getQBits() >>> 3) << 1) + 16;
				}
				else
					maxval = 0;

				Props = new TElCPParameters();
				try 
				{
					adjustContextProps(Props);

					try 
					{
						// A throwaway detached signing context is opened only to ask for its
						// output size, whatever Operation is.
						TElCustomCryptoContext ctx = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoSignDetached, 29698, Props).signInit(29698, FKeyMaterial.FCryptoKey, true, Props, new TSBProgressFunc(), null);
						try 
						{
							// Narrowed to int; ctxSize stays 0 if this call or the context setup
							// throws and the handler drops the exception.
							ctxSize = (int)ctx.estimateOutputSize(Size);
						} 
						finally 
						{
							// Being in finally, the sizing context is released even if
							// estimateOutputSize throws.
							TElCustomCryptoProvider prov = ctx.getCryptoProvider();
							TElCustomCryptoContext[] ContextRef = new TElCustomCryptoContext[] {ctx};
							prov.releaseCryptoContext(ContextRef);
							ctx = ContextRef[0];
						}
					} 
					catch (Exception OE)
					{
						// The exception is rethrown only when defaultExceptionHandler returns
						// true; otherwise it is dropped and the estimate falls back to maxval.
						if (SBBaseClasses.defaultExceptionHandler(OE))
							throw OE;
					}

					// Takes the larger value: maxval 56 and ctxSize 48 give 56; for ordinals other
					// than 3 maxval is 0, so the context figure alone decides.
					result = (maxval < ctxSize) ? ctxSize : maxval;
				} 
				finally 
				{
					// Props is freed here whether or not the estimate succeeded.
					Object[] tempObjectArray1 = new Object[1];
					tempObjectArray1[0] = Props;
					SBUtils.freeAndNil(tempObjectArray1);
					Props = (TElCPParameters)tempObjectArray1[0];
				}
			}
			else
			{
				throw new EElPublicKeyCryptoError("Bad key material");
			}
		}
		else
		{
			// Also raised when no key material is set, since instanceof is false for null.
			throw new EElPublicKeyCryptoError("Invalid key material type");
		}
		
		return result;
	}

	/**
	 * Accepted algorithm numbers are the eight listed tags plus 29698; any other value, such as 6,
	 * returns false.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, int tag)
	{
		switch(tag) 
		{
			case 4:
			case 5:
			case 34:
			case 35:
			case 60:
			case 61:
			case 86:
			case 87:
				return true;
			default:
				return tag == 29698;
		}
	}

	/**
	 * Accepted OIDs are plain DSA and seven DSA signature OIDs with a hash, matched by byte
	 * content through compareContent; the chain stops at the first match.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, byte[] tag)
	{
		boolean result = false;

		result = SBUtils.compareContent(tag, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA)) ||
			SBUtils.compareContent(tag, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA1)) ||
			SBUtils.compareContent(tag, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA224)) ||
			SBUtils.compareContent(tag, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA256)) ||
			SBUtils.compareContent(tag, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_224_INT)) ||
			SBUtils.compareContent(tag, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_SHA3_256_INT)) ||
			SBUtils.compareContent(tag, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_224_INT)) ||
			SBUtils.compareContent(tag, TByteArrayConst.assign_2(SBConstants.SB_OID_DSA_BLAKE2S_256_INT));

		return result;
	}

	/**
	 * Returns the constant "DSA" whatever class is passed as self.
	 */
	protected static String getName__fpcvirtualclassmethod__(Class self)
	{
		String result = "";
		
		result = "DSA";
		
		return result;
	}

	/**
	 * Returns a fixed description whatever class is passed as self.
	 */
	protected static String getDescription__fpcvirtualclassmethod__(Class self)
	{
		String result = "";
		
		result = "Implements DSA signing functionality";
		
		return result;
	}
	
	/**
	 * Restores non-hash input and binary input and output encodings; FSpool, FContext, FOID and
	 * the hash algorithm keep their values.
	 */
	@Override
	protected void reset()
	{
		FInputIsHash = false;
		FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
	}
	
	/**
	 * Keeps the base class's properties and then adds the OID of getHashAlgorithm() under the
	 * hash-algorithm property key; signInit, verifyInit and estimateOutputSize call this before
	 * choosing a provider.
	 */
	@Override
	protected void adjustContextProps(TElCPParameters props)
	{
		super.adjustContextProps(props);

		props.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByAlgorithm(getHashAlgorithm()), (byte) 0);
	}

	/**
	 * These shortcut overloads pass a null provider manager to the three-argument forms.
	 */
	@Override
	protected void initialize(byte[] OID, TElCustomCryptoProvider CryptoProvider)
	{
		initialize(OID, (TElCustomCryptoProviderManager) null, CryptoProvider);
	}

	@Override
	protected void initialize(int KeyAlgorithm, TElCustomCryptoProvider CryptoProvider)
	{
		initialize(KeyAlgorithm, (TElCustomCryptoProviderManager) null, CryptoProvider);
	}

	/**
	 * Starts from the plain DSA OID, then sets FHashAlg to 28929 after initialize returns so that
	 * value replaces whatever the OID mapping set.
	 */
	@Override
	protected void initialize(TElCustomCryptoProvider CryptoProvider)
	{
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), CryptoProvider);
		// default hash algorithm
		FHashAlg = 28929;
	}

	/**
	 * Sets up manager and provider in the base class, stores OID, then derives the hash algorithm
	 * by mapping OID to a signature algorithm and that to a hash algorithm. FOID is assigned
	 * before the support check, so it keeps the rejected OID when this throws; an OID with no
	 * bound hash leaves FHashAlg unchanged.
	 */
	@Override
	protected void initialize(byte[] OID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		int al = 0;

		super.initialize(CryptoProviderManager, CryptoProvider);
		FOID = OID;

		if (isAlgorithmSupported(this.getClass(), OID))
		{
			al = SBConstants.getAlgorithmByOID(OID, false);
			al = SBConstants.getHashAlgorithmBySigAlgorithm(al);

			// 32767 means no hash algorithm is bound to the signature algorithm
			if (al != 32767)
				FHashAlg = al;
		}
		else
			throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %s", new Object[] {SBStrUtils.oidToStr(OID)}));

	}

	/**
	 * Maps an algorithm number to an OID, first as a public-key algorithm and, when that gives a
	 * null or empty array, as a signature algorithm. FHashAlg is updated from KeyAlgorithm even
	 * for unsupported numbers, because that step runs before the empty-OID check throws.
	 */
	@Override
	protected void initialize(int KeyAlgorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		int alg = 0;
		super.initialize(CryptoProviderManager, CryptoProvider);

		// Starts empty so an unsupported KeyAlgorithm, which skips both lookups, ends in the
		// exception below.
		FOID = SBUtils.emptyArray();

		if (isAlgorithmSupported(this.getClass(), KeyAlgorithm))
		{
			FOID = SBConstants.getOIDByPKAlgorithm(KeyAlgorithm);

			// A null result counts as empty here, so the signature-algorithm lookup is tried.
			if ((FOID != null ? FOID.length : 0) == 0)
				FOID = SBConstants.getOIDBySigAlgorithm(KeyAlgorithm);
		}

		alg = SBConstants.getHashAlgorithmBySigAlgorithm(KeyAlgorithm);
		if (alg != 32767)
			FHashAlg = alg;

		// Also throws when a supported number maps to no OID in either lookup.
		if ((SBUtils.compareContent(FOID, SBUtils.emptyArray())))
			throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %d", new Object[] {KeyAlgorithm}));
	}

	/**
	 * Like initialize(provider) but with a manager: the DSA OID first, then the 28929 default set
	 * last so it wins.
	 */
	@Override
	protected void initialize(TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), CryptoProviderManager, CryptoProvider);
		FHashAlg = 28929;
	}

	/**
	 * This class signs and verifies but never encrypts.
	 */
	@Override
	public boolean getSupportsEncryption()
	{
		return false;
	}

	@Override
	public boolean getSupportsSigning()
	{
		return true;
	}
	
	/**
	 * Accepts only TElDSAKeyMaterial and throws "Bad key material" otherwise; while FBusy is true
	 * the call returns without checking or storing value.
	 */
	@Override
	public void setKeyMaterial(TElPublicKeyMaterial value)
	{
		if (!FBusy)
		{
			if (value instanceof TElDSAKeyMaterial)
			{
				FKeyMaterial = value;
			}
			else
				throw new EElPublicKeyCryptoError("Bad key material");
		}
	}
	
	/**
	 * Each constructor calls the base constructor and then the initialize overload with matching
	 * arguments, passing null where no manager is given.
	 */
	public TElDSAPublicKeyCrypto(byte[] OID, TElCustomCryptoProvider CryptoProvider)
	{
		super();

		initialize(OID, (TElCustomCryptoProviderManager) null, CryptoProvider);
	}

	public TElDSAPublicKeyCrypto(int KeyAlgorithm, TElCustomCryptoProvider CryptoProvider)
	{
		super();

		initialize(KeyAlgorithm, (TElCustomCryptoProviderManager) null, CryptoProvider);
	}

	/**
	 * Repeats initialize(provider) inline: the DSA OID first, then the 28929 hash default set
	 * last.
	 */
	public TElDSAPublicKeyCrypto(TElCustomCryptoProvider CryptoProvider)
	{
		super();

		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), CryptoProvider);
		FHashAlg = 28929;
	}

	public TElDSAPublicKeyCrypto(byte[] OID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		super();

		initialize(OID, CryptoProviderManager, CryptoProvider);
	}

	public TElDSAPublicKeyCrypto(int KeyAlgorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		super();

		initialize(KeyAlgorithm, CryptoProviderManager, CryptoProvider);
	}

	public TElDSAPublicKeyCrypto(TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		super();

		initialize(TByteArrayConst.assign(SBConstants.SB_OID_DSA), CryptoProviderManager, CryptoProvider);
		FHashAlg = 28929;
	}
	
	/**
	 * Passes a null provider; initialize(provider) still sets the DSA OID and the default hash.
	 */
	public TElDSAPublicKeyCrypto()
	{
		super();
		
		initialize((TElCustomCryptoProvider) null);
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	/**
	 * Accepts only a TElDSAAlgorithmIdentifier; its signature hash algorithm becomes this object's
	 * hash algorithm, which adjustContextProps later hands to the provider.
	 */
	@Override
	public void loadParameters(TElAlgorithmIdentifier Value)
	{
		if (!(Value instanceof TElDSAAlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");

		this.setHashAlgorithm(Value.getSignatureHashAlgorithm());
	}

	/**
	 * Throws for any identifier that is not a TElDSAAlgorithmIdentifier.
	 */
	@Override
	public void saveParameters(TElAlgorithmIdentifier Value)
	{
		if (!(Value instanceof TElDSAAlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
	}

	/**
	 * Packs r and s into a DSA signature via SBDSA.encodeSignature. SignatureSize[0] is in-out: on
	 * entry the room in Signature[0] from SignatureOffset, on exit the length SBDSA reports. Bytes
	 * are copied only when the room covers that length, so a caller passing 0 gets the length
	 * without a copy and can call again with a buffer that size.
	 */
	public final void encodeSignature(byte[] R, int ROffset, int RSize, byte[] S, int SOffset, int SSize, byte[][] Signature, int SignatureOffset, int[] SignatureSize)
	{
		// R and S are copied out of the caller's arrays before encoding.
		byte[] LibR = SBStrUtils.copy(R, ROffset, RSize);
		byte[] LibS = SBStrUtils.copy(S, SOffset, SSize);
		
		byte[] LibSig = new byte[0];
		
		// The work buffer and LibSigSize both start at the caller's stated room, and that size is
		// what SBDSA.encodeSignature receives.
		LibSig = (byte[])system.fpc_setlength_dynarr_generic(LibSig, new byte[SignatureSize[0]], false, true);
		int LibSigSize = SignatureSize[0];
		
		byte[][] LibSigRef = new byte[][] {LibSig};
		int[] LibSigSizeRef = new int[] {LibSigSize};
		SBDSA.encodeSignature(LibR, LibS, LibSigRef, LibSigSizeRef);
		LibSig = LibSigRef[0];
		LibSigSize = LibSigSizeRef[0];
		
		// For example, room 40 and an encoded length of 46 leave Signature[0] untouched but set
		// SignatureSize[0] to 46.
		if (SignatureSize[0] >= LibSigSize)
			SBUtils.sbMove(LibSig, 0, Signature[0], SignatureOffset, LibSigSize);
		SignatureSize[0] = LibSigSize;

		byte[][] tempByteArrayArray1 = new byte[1][];
		tempByteArrayArray1[0] = LibR;
		byte[][] tempByteArrayArray2 = new byte[1][];
		tempByteArrayArray2[0] = LibS;
		byte[][] tempByteArrayArray3 = new byte[1][];
		tempByteArrayArray3[0] = LibSig;
		// releaseArrays takes each temporary through a one-element array, and the locals are read
		// back from those arrays afterwards.
		SBUtils.releaseArrays(tempByteArrayArray1, tempByteArrayArray2, tempByteArrayArray3);
		LibR = tempByteArrayArray1[0];
		LibS = tempByteArrayArray2[0];
		LibSig = tempByteArrayArray3[0];
	}

	/**
	 * Reverse of encodeSignature: SBDSA.decodeSignature splits the signature into r and s.
	 * RSize[0] and SSize[0] are in-out, capacities on entry and decoded lengths on exit.
	 */
	public final void decodeSignature(byte[] Signature, int SignatureOffset, int SignatureSize, byte[][] R, int ROffset, int[] RSize, byte[][] S, int SOffset, int[] SSize)
	{
		byte[] LibSig = SBStrUtils.copy(Signature, SignatureOffset, SignatureSize);

		byte[] LibR = new byte[0];
		byte[] LibS = new byte[0];
		
		// Work buffers take the caller's capacities, which are also passed as the starting sizes.
		LibR = (byte[])system.fpc_setlength_dynarr_generic(LibR, new byte[RSize[0]], false, true);
		LibS = (byte[])system.fpc_setlength_dynarr_generic(LibS, new byte[SSize[0]], false, true);
		
		int LibRSize = RSize[0];
		int LibSSize = SSize[0];
		
		byte[][] LibRRef = new byte[][] {LibR};
		int[] LibRSizeRef = new int[] {LibRSize};
		byte[][] LibSRef = new byte[][] {LibS};
		int[] LibSSizeRef = new int[] {LibSSize};
		SBDSA.decodeSignature(LibSig, LibRRef, LibRSizeRef, LibSRef, LibSSizeRef);
		LibR = LibRRef[0];
		LibRSize = LibRSizeRef[0];
		LibS = LibSRef[0];
		LibSSize = LibSSizeRef[0];

		// Both parts are copied only if both fit; if either is too long, neither R[0] nor S[0] is
		// written, but both sizes are still updated so the caller can resize and retry.
		if (RSize[0] >= LibRSize && SSize[0] >= LibSSize)
		{
			SBUtils.sbMove(LibR, 0, R[0], ROffset, LibRSize);
			SBUtils.sbMove(LibS, 0, S[0], SOffset, LibSSize);
		}

		RSize[0] = LibRSize;
		SSize[0] = LibSSize;

		byte[][] tempByteArrayArray1 = new byte[1][];
		tempByteArrayArray1[0] = LibR;
		byte[][] tempByteArrayArray2 = new byte[1][];
		tempByteArrayArray2[0] = LibS;
		byte[][] tempByteArrayArray3 = new byte[1][];
		tempByteArrayArray3[0] = LibSig;
		SBUtils.releaseArrays(tempByteArrayArray1, tempByteArrayArray2, tempByteArrayArray3);
		LibR = tempByteArrayArray1[0];
		LibS = tempByteArrayArray2[0];
		LibSig = tempByteArrayArray3[0];
	}

	/**
	 * Forwards to the TElPublicKeyCrypto static method of the same name with self unchanged; the
	 * three methods below do the same.
	 */
	protected static boolean isAlgorithmSupported(Class self, int tag)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported( self, tag );
	}

	protected static boolean isAlgorithmSupported(Class self, byte[] tag)
	{
		return TElPublicKeyCrypto.isAlgorithmSupported( self, tag );
	}

	protected static String getName(Class self)
	{
		return TElPublicKeyCrypto.getName( self );
	}

	protected static String getDescription(Class self)
	{
		return TElPublicKeyCrypto.getDescription( self );
	}

	/**
	 * Each create__fpcvirtualclassmethod__ overload ignores self and builds this class with the
	 * constructor of the same parameters.
	 */
	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class self, byte[] OID, TElCustomCryptoProvider CryptoProvider)
	{
		TObject obj = null;

		obj = new TElDSAPublicKeyCrypto(OID, CryptoProvider);
		return (TElDSAPublicKeyCrypto) obj;
	}

	/**
	 * Typed delegate for the (OID, provider) create method: invoke packs its arguments into an
	 * Object array for invokeObjectFunc and casts the returned object.
	 */
	private static final class ByteArrayProviderCreator extends FpcBaseProcVarType
	{
		public ByteArrayProviderCreator(Object owner, String methodName, Class[] parameterTypes)
		{
			super(owner, methodName, parameterTypes);
		}

		public ByteArrayProviderCreator(TMethod tMethod)
		{
			super(tMethod);
		}

		public ByteArrayProviderCreator()
		{
			super();
		}

		public final TElDSAPublicKeyCrypto invoke(byte[] OID, TElCustomCryptoProvider CryptoProvider)
		{
			Object[] params;
			TObject obj = null;
			params = new Object[]{OID, CryptoProvider};
			obj = (TObject)invokeObjectFunc(params);
			return (TElDSAPublicKeyCrypto) obj;
		}

	}

	/**
	 * Binds a delegate to the method named create__fpcvirtualclassmethod__ with parameters (Class,
	 * byte[], provider) on the class given as self, copies it into dlg and invokes it.
	 * Class.forName("[B") yields the class of byte[], which is why ClassNotFoundException is
	 * declared.
	 */
	public static TElDSAPublicKeyCrypto create(Class self, byte[] OID, TElCustomCryptoProvider CryptoProvider) throws ClassNotFoundException
	{
		ByteArrayProviderCreator dlg = new ByteArrayProviderCreator();

		new ByteArrayProviderCreator(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(dlg);
		return dlg.invoke(OID, CryptoProvider);
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class self, int KeyAlgorithm, TElCustomCryptoProvider CryptoProvider)
	{
		TObject obj = null;

		obj = new TElDSAPublicKeyCrypto(KeyAlgorithm, CryptoProvider);
		return (TElDSAPublicKeyCrypto) obj;
	}

	/**
	 * Typed delegate for the (algorithm number, provider) create method; the int is boxed into the
	 * parameter array.
	 */
	private static final class IntProviderCreator extends FpcBaseProcVarType
	{
		public IntProviderCreator(Object owner, String methodName, Class[] parameterTypes)
		{
			super(owner, methodName, parameterTypes);
		}

		public IntProviderCreator(TMethod tMethod)
		{
			super(tMethod);
		}

		public IntProviderCreator()
		{
			super();
		}

		public final TElDSAPublicKeyCrypto invoke(int KeyAlgorithm, TElCustomCryptoProvider CryptoProvider)
		{
			Object[] params;
			TObject obj = null;
			params = new Object[]{KeyAlgorithm, CryptoProvider};
			obj = (TObject)invokeObjectFunc(params);
			return (TElDSAPublicKeyCrypto) obj;
		}

	}

	/**
	 * Same pattern as the OID overload, matching the (Class, int, provider) signature.
	 */
	public static TElDSAPublicKeyCrypto create(Class self, int KeyAlgorithm, TElCustomCryptoProvider CryptoProvider)
	{
		IntProviderCreator dlg = new IntProviderCreator();

		new IntProviderCreator(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TElCustomCryptoProvider.class}).fpcDeepCopy(dlg);
		return dlg.invoke(KeyAlgorithm, CryptoProvider);
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class self, TElCustomCryptoProvider CryptoProvider)
	{
		TObject obj = null;

		obj = new TElDSAPublicKeyCrypto(CryptoProvider);
		return (TElDSAPublicKeyCrypto) obj;
	}

	/**
	 * Typed delegate for the provider-only create method.
	 */
	private static final class ProviderCreator extends FpcBaseProcVarType
	{
		public ProviderCreator(Object owner, String methodName, Class[] parameterTypes)
		{
			super(owner, methodName, parameterTypes);
		}

		public ProviderCreator(TMethod tMethod)
		{
			super(tMethod);
		}

		public ProviderCreator()
		{
			super();
		}

		public final TElDSAPublicKeyCrypto invoke(TElCustomCryptoProvider CryptoProvider)
		{
			Object[] params;
			TObject obj = null;
			params = new Object[]{CryptoProvider};
			obj = (TObject)invokeObjectFunc(params);
			return (TElDSAPublicKeyCrypto) obj;
		}

	}

	/**
	 * Binds and invokes the (Class, provider) create method on self.
	 */
	public static TElDSAPublicKeyCrypto create(Class self, TElCustomCryptoProvider CryptoProvider)
	{
		ProviderCreator dlg = new ProviderCreator();

		new ProviderCreator(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(dlg);
		return dlg.invoke(CryptoProvider);
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class self, byte[] OID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		TObject obj = null;

		obj = new TElDSAPublicKeyCrypto(OID, CryptoProviderManager, CryptoProvider);
		return (TElDSAPublicKeyCrypto) obj;
	}

	/**
	 * Typed delegate for the (OID, manager, provider) create method.
	 */
	private static final class ByteArrayManagerCreator extends FpcBaseProcVarType
	{
		public ByteArrayManagerCreator(Object owner, String methodName, Class[] parameterTypes)
		{
			super(owner, methodName, parameterTypes);
		}

		public ByteArrayManagerCreator(TMethod tMethod)
		{
			super(tMethod);
		}

		public ByteArrayManagerCreator()
		{
			super();
		}

		public final TElDSAPublicKeyCrypto invoke(byte[] OID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
		{
			Object[] params;
			TObject obj = null;
			params = new Object[]{OID, CryptoProviderManager, CryptoProvider};
			obj = (TObject)invokeObjectFunc(params);
			return (TElDSAPublicKeyCrypto) obj;
		}

	}

	/**
	 * Binds and invokes the (Class, byte[], manager, provider) create method on self.
	 */
	public static TElDSAPublicKeyCrypto create(Class self, byte[] OID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		ByteArrayManagerCreator dlg = new ByteArrayManagerCreator();

		new ByteArrayManagerCreator(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(dlg);
		return dlg.invoke(OID, CryptoProviderManager, CryptoProvider);
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class self, int KeyAlgorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		TObject obj = null;

		obj = new TElDSAPublicKeyCrypto(KeyAlgorithm, CryptoProviderManager, CryptoProvider);
		return (TElDSAPublicKeyCrypto) obj;
	}

	/**
	 * Typed delegate for the (algorithm number, manager, provider) create method.
	 */
	private static final class IntManagerCreator extends FpcBaseProcVarType
	{
		public IntManagerCreator(Object owner, String methodName, Class[] parameterTypes)
		{
			super(owner, methodName, parameterTypes);
		}

		public IntManagerCreator(TMethod tMethod)
		{
			super(tMethod);
		}

		public IntManagerCreator()
		{
			super();
		}

		public final TElDSAPublicKeyCrypto invoke(int KeyAlgorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
		{
			Object[] params;
			TObject obj = null;
			params = new Object[]{KeyAlgorithm, CryptoProviderManager, CryptoProvider};
			obj = (TObject)invokeObjectFunc(params);
			return (TElDSAPublicKeyCrypto) obj;
		}

	}

	/**
	 * Binds and invokes the (Class, int, manager, provider) create method on self.
	 */
	public static TElDSAPublicKeyCrypto create(Class self, int KeyAlgorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		IntManagerCreator dlg = new IntManagerCreator();

		new IntManagerCreator(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(dlg);
		return dlg.invoke(KeyAlgorithm, CryptoProviderManager, CryptoProvider);
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class self, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		TObject obj = null;

		obj = new TElDSAPublicKeyCrypto(CryptoProviderManager, CryptoProvider);
		return (TElDSAPublicKeyCrypto) obj;
	}

	/**
	 * Typed delegate for the (manager, provider) create method.
	 */
	private static final class ManagerProviderCreator extends FpcBaseProcVarType
	{
		public ManagerProviderCreator(Object owner, String methodName, Class[] parameterTypes)
		{
			super(owner, methodName, parameterTypes);
		}

		public ManagerProviderCreator(TMethod tMethod)
		{
			super(tMethod);
		}

		public ManagerProviderCreator()
		{
			super();
		}

		public final TElDSAPublicKeyCrypto invoke(TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
		{
			Object[] params;
			TObject obj = null;
			params = new Object[]{CryptoProviderManager, CryptoProvider};
			obj = (TObject)invokeObjectFunc(params);
			return (TElDSAPublicKeyCrypto) obj;
		}

	}

	/**
	 * Binds and invokes the (Class, manager, provider) create method on self.
	 */
	public static TElDSAPublicKeyCrypto create(Class self, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		ManagerProviderCreator dlg = new ManagerProviderCreator();

		new ManagerProviderCreator(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(dlg);
		return dlg.invoke(CryptoProviderManager, CryptoProvider);
	}

	public static TElDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class self)
	{
		TObject obj = null;

		obj = new TElDSAPublicKeyCrypto();
		return (TElDSAPublicKeyCrypto) obj;
	}

	/**
	 * Typed delegate for the no-argument create method; invoke passes an empty parameter array.
	 */
	private static final class NoArgCreator extends FpcBaseProcVarType
	{
		public NoArgCreator(Object owner, String methodName, Class[] parameterTypes)
		{
			super(owner, methodName, parameterTypes);
		}

		public NoArgCreator(TMethod tMethod)
		{
			super(tMethod);
		}

		public NoArgCreator()
		{
			super();
		}

		public final TElDSAPublicKeyCrypto invoke()
		{
			Object[] params;
			TObject obj = null;
			params = new Object[]{};
			obj = (TObject)invokeObjectFunc(params);
			return (TElDSAPublicKeyCrypto) obj;
		}

	}

	/**
	 * Binds and invokes the create method that takes only the Class parameter, on self.
	 */
	public static TElDSAPublicKeyCrypto create(Class self)
	{
		NoArgCreator dlg = new NoArgCreator();

		new NoArgCreator(self, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(dlg);
		return dlg.invoke();
	}

	/**
	 * Empty body; the static initializer calls it once when the class loads.
	 */
	public static void fpc_init_typed_consts_helper() {
	}
}
