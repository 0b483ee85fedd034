/*
 * Wraps a symmetric cipher that runs through a pluggable crypto provider. Constructors check the
 * algorithm, given as a numeric ID or an OID, against the chosen provider and store the mode and
 * settings. initializeEncryption or initializeDecryption then builds a provider context from the
 * key material and those settings, and the update and finalize methods push data through that
 * context. The whole-buffer, stream and AEAD helpers each call initialize, feed chunks through
 * update, then finalize, and report progress to an optional handler that can cancel. Optional
 * Base64 input and output encoding wraps the binary cipher with two stateful Base64 contexts,
 * which are reset on each initialization.
 */
package obnorix.Base;

import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * One instance holds one algorithm and mode but only one provider context at a time. Each
 * initialize call releases the previous context and makes a new one, so an encryption and a
 * decryption on the same instance must run one after the other.
 */
public class TElSymmetricCrypto extends TElCustomCrypto
{
	/**
	 * Supplies FCryptoKey to the provider on initialization and, through its FProvider, can decide
	 * which provider is used. Both initialize methods throw when it is null.
	 */
	TElSymmetricKeyMaterial FKeyMaterial;
	/**
	 * Created by every constructor, so it is never null. A handler is present only when its
	 * method.code is set.
	 */
	TSBProgressEvent FOnProgress;
	/**
	 * When set, getSuitableCryptoProvider returns it before looking at the manager or the key
	 * material.
	 */
	TElCustomCryptoProvider FCryptoProvider;
	TElCustomCryptoProviderManager FCryptoProviderManager;
	/**
	 * Used for provider lookups only while FAlgOID is empty. The OID and mode-only constructors
	 * store 32767 here.
	 */
	int FAlgID;
	/**
	 * A non-empty OID makes every lookup in this class (class, block size, key size, init) go by
	 * OID instead of FAlgID.
	 */
	byte[] FAlgOID;
	/**
	 * 32767 means no SB_CTXPROP_MACALGORITHM parameter is passed when the context is initialized.
	 */
	int FMACAlgorithm;
	TSBSymmetricCryptoMode FMode;
	/**
	 * Null until initializeEncryption or initializeDecryption runs. Once it is set, the mode,
	 * padding, CTR, nonce, tag and CCM-size accessors read and write the context instead of the
	 * fields below.
	 */
	TElCustomCryptoContext FContext;
	TSBSymmetricCipherPadding FPadding;
	boolean FCTRLittleEndian;
	/**
	 * Passed as the AEAD nonce parameter for mode ordinals 5, 6 and 7; setNonce stores a clone.
	 */
	byte[] FNonce;
	/**
	 * AEAD tag length in bytes; init sets 16. encryptAEAD and decryptAEAD add or subtract this
	 * field, not the context value, when sizing buffers.
	 */
	int FTagSize;
	/**
	 * For mode ordinal 6 only, this and FPayloadSize are passed as the CCM size parameters at
	 * initialization, so they must be set before initialize is called.
	 */
	int FAssociatedDataSize;
	int FPayloadSize;
	/**
	 * Ordinal 1 selects Base64 handling through FInB64Ctx and FOutB64Ctx. Both encodings default
	 * to skeBinary in init.
	 */
	TSBSymmetricCryptoEncoding FInputEncoding;
	TSBSymmetricCryptoEncoding FOutputEncoding;
	/**
	 * Carry Base64 state across update calls, such as partial quads or triples. Each initialize
	 * resets them when the matching encoding has ordinal 1.
	 */
	TSBBase64Context FInB64Ctx;
	TSBBase64Context FOutB64Ctx;
	
	/**
	 * Returns true to continue and false when the handler asked to cancel. Every caller turns
	 * false into an "Operation interrupted by user" error.
	 */
	protected final boolean doProgress(long Max, long Position)
	{
		// The cancel flag starts false, so with no handler attached the method always returns
		// true.
		TSBBoolean cancel = new TSBBoolean();
		TSBBoolean.assign(false).fpcDeepCopy(cancel);
		if (FOnProgress.method.code != null)
			FOnProgress.invoke(this, Max, Position, cancel);
		return TSBBoolean.not(cancel);
	}
	
	public void setKeyMaterial(TElSymmetricKeyMaterial value)
	{
		FKeyMaterial = value;
	}
	
	/**
	 * Reports whether the algorithm class equals 2. Callers use this to skip block-size rounding
	 * and to force cmDefault mode. Before initialization it asks the provider about FAlgOID or
	 * FAlgID; afterwards it asks the live context.
	 */
	protected boolean getNetIsStreamCipher()
	{
		boolean result;
		if (FContext == null)
		{
			if ((FAlgOID != null ? FAlgOID.length : 0) <= 0)
				result = (getSuitableCryptoProvider().getAlgorithmClass(FAlgID) == 2);
			else
				result = (getSuitableCryptoProvider().getAlgorithmClass(FAlgOID, SBUtils.emptyArray()) == 2);
		}
		else
		{
			result = (FContext.getAlgorithmClass() == 2);
		}
		return result;
	}
	
	/**
	 * Checks support on the given provider, or on the default manager when the provider is null,
	 * passing 0 as the mode value.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algid, TElCustomCryptoProvider provider)
	{
		boolean result;
		if (provider != null)
			result = provider.isAlgorithmSupported(algid, 0);
		else
			result = SBCryptoProvManager.defaultCryptoProviderManager().isAlgorithmSupported(algid, 0);
		return result;
	}
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid, TElCustomCryptoProvider provider)
	{
		boolean result;
		if (provider != null)
			result = provider.isAlgorithmSupported(oid, SBUtils.emptyArray(), 0);
		else
			result = SBCryptoProvManager.defaultCryptoProviderManager().isAlgorithmSupported(oid, SBUtils.emptyArray(), 0);
		return result;
	}
	
	/**
	 * Fills KeyLen and BlockLen from the provider's default-key-size and block-size properties,
	 * read as integers from offset 0. When no provider is given, the default manager picks one for
	 * the algorithm.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int algid, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProvider provider)
	{
		if (provider == null)
			provider = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider3(algid, 0);
		AKeyAndBlockLengths.KeyLen = SBCryptoProvUtils.getIntegerPropFromBuffer(provider.getAlgorithmProperty(algid, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)), 0);
		AKeyAndBlockLengths.BlockLen = SBCryptoProvUtils.getIntegerPropFromBuffer(provider.getAlgorithmProperty(algid, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
	}
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] oid, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProvider provider)
	{
		if (provider == null)
			provider = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider4(oid, SBUtils.emptyArray(), 0);
		AKeyAndBlockLengths.KeyLen = SBCryptoProvUtils.getIntegerPropFromBuffer(provider.getAlgorithmProperty(oid, SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)), 0);
		AKeyAndBlockLengths.BlockLen = SBCryptoProvUtils.getIntegerPropFromBuffer(provider.getAlgorithmProperty(oid, SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
	}
	
	/**
	 * Precedence is: an explicit provider, then the given manager, then the default manager.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algid, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider)
	{
		boolean result;
		if (provider != null)
			result = provider.isAlgorithmSupported(algid, 0);
		else if (AManager == null)
			result = SBCryptoProvManager.defaultCryptoProviderManager().isAlgorithmSupported(algid, 0);
		else
			result = AManager.isAlgorithmSupported(algid, 0);
		return result;
	}
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider)
	{
		boolean result;
		if (provider != null)
			result = provider.isAlgorithmSupported(oid, SBUtils.emptyArray(), 0);
		else if (AManager == null)
			result = SBCryptoProvManager.defaultCryptoProviderManager().isAlgorithmSupported(oid, SBUtils.emptyArray(), 0);
		else
			result = AManager.isAlgorithmSupported(oid, SBUtils.emptyArray(), 0);
		return result;
	}
	
	/**
	 * A given provider is used as is. Otherwise the given manager, or the default manager when
	 * that is null, picks a provider suited to the algorithm before both lengths are read.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int algid, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider)
	{
		if (provider == null)
		{
			if (AManager == null)
				AManager = SBCryptoProvManager.defaultCryptoProviderManager();
			provider = AManager.getSuitableProvider3(algid, 0);
		}
		AKeyAndBlockLengths.KeyLen = SBCryptoProvUtils.getIntegerPropFromBuffer(provider.getAlgorithmProperty(algid, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)), 0);
		AKeyAndBlockLengths.BlockLen = SBCryptoProvUtils.getIntegerPropFromBuffer(provider.getAlgorithmProperty(algid, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
	}
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] oid, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider)
	{
		if (provider == null)
		{
			if (AManager == null)
				AManager = SBCryptoProvManager.defaultCryptoProviderManager();
			provider = AManager.getSuitableProvider4(oid, SBUtils.emptyArray(), 0);
		}
		AKeyAndBlockLengths.KeyLen = SBCryptoProvUtils.getIntegerPropFromBuffer(provider.getAlgorithmProperty(oid, SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE)), 0);
		AKeyAndBlockLengths.BlockLen = SBCryptoProvUtils.getIntegerPropFromBuffer(provider.getAlgorithmProperty(oid, SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
	}
	
	/**
	 * Binds a procedure-variable object to the method named
	 * "isAlgorithmSupported__fpcvirtualclassmethod__" on cls with the listed parameter types,
	 * deep-copies it into a temporary, and invokes it. The remaining class-level wrappers below
	 * follow the same pattern for their own signatures.
	 */
	protected static boolean isAlgorithmSupported(Class cls, int algid, TElCustomCryptoProvider provider/* = null*/)
	{
		AlgorithmIdProc fpctmpvar_0 = new AlgorithmIdProc();
		(new AlgorithmIdProc(cls, "isAlgorithmSupported__fpcvirtualclassmethod__", Class.class, Integer.TYPE, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_0);
		return (fpctmpvar_0.invoke(algid, provider));
	}
	
	protected static boolean isAlgorithmSupported(Class cls, byte[] oid, TElCustomCryptoProvider provider/* = null*/) throws ClassNotFoundException
	{
		AlgorithmOidProc fpctmpvar_1 = new AlgorithmOidProc();
		(new AlgorithmOidProc(cls, "isAlgorithmSupported__fpcvirtualclassmethod__", Class.class, byte[].class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_1);
		return (fpctmpvar_1.invoke(oid, provider));
	}
	
	/**
	 * Runs the matching getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__ overload through a
	 * bound procedure variable. Results arrive only through AKeyAndBlockLengths.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class cls, int algid, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProvider provider/* = null*/)
	{
		DefaultLengthsIdProc fpctmpvar_2 = new DefaultLengthsIdProc();
		(new DefaultLengthsIdProc(cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__", Class.class, Integer.TYPE, TElSymmetricKeyAndBlockLengths.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_2);
		fpctmpvar_2.invoke(algid, AKeyAndBlockLengths, provider);
	}
	
	protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] oid, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProvider provider/* = null*/) throws ClassNotFoundException
	{
		DefaultLengthsOidProc fpctmpvar_3 = new DefaultLengthsOidProc();
		(new DefaultLengthsOidProc(cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__", Class.class, byte[].class, TElSymmetricKeyAndBlockLengths.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_3);
		fpctmpvar_3.invoke(oid, AKeyAndBlockLengths, provider);
	}
	
	protected static boolean isAlgorithmSupported(Class cls, int algid, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider/* = null*/)
	{
		AlgorithmIdManagerProc fpctmpvar_4 = new AlgorithmIdManagerProc();
		(new AlgorithmIdManagerProc(cls, "isAlgorithmSupported__fpcvirtualclassmethod__", Class.class, Integer.TYPE, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_4);
		return (fpctmpvar_4.invoke(algid, AManager, provider));
	}
	
	protected static boolean isAlgorithmSupported(Class cls, byte[] oid, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider/* = null*/) throws ClassNotFoundException
	{
		AlgorithmOidManagerProc fpctmpvar_5 = new AlgorithmOidManagerProc();
		(new AlgorithmOidManagerProc(cls, "isAlgorithmSupported__fpcvirtualclassmethod__", Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_5);
		return (fpctmpvar_5.invoke(oid, AManager, provider));
	}
	
	protected static void getDefaultKeyAndBlockLengths(Class cls, int algid, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider/* = null*/)
	{
		DefaultLengthsIdManagerProc fpctmpvar_6 = new DefaultLengthsIdManagerProc();
		(new DefaultLengthsIdManagerProc(cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__", Class.class, Integer.TYPE, TElSymmetricKeyAndBlockLengths.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_6);
		fpctmpvar_6.invoke(algid, AKeyAndBlockLengths, AManager, provider);
	}
	
	protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] oid, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider/* = null*/) throws ClassNotFoundException
	{
		DefaultLengthsOidManagerProc fpctmpvar_7 = new DefaultLengthsOidManagerProc();
		(new DefaultLengthsOidManagerProc(cls, "getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__", Class.class, byte[].class, TElSymmetricKeyAndBlockLengths.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_7);
		fpctmpvar_7.invoke(oid, AKeyAndBlockLengths, AManager, provider);
	}
	
	/**
	 * Estimates the size of the output produced for the given amount of input.
	 */
	protected final int estimatedOutputSize(int dataSize, boolean encrypting)
	{
		// The estimate is built in three steps. Step one decodes the input size when it is Base64.
		// Step two, for block ciphers when encrypting with padding ordinal 1 or 2, rounds up and
		// adds a block. Step three grows the result for Base64 output.
		int result = 0;
		int est, blockSize;

		// Any input encoding other than ordinal 0 is treated as Base64 text of three bytes per
		// four characters, rounded up. For example, 44 characters give (44+3)*3/4 = 35, which is
		// never below the decoded size.
		if (FInputEncoding.fpcOrdinal() != 0)
			est = (dataSize + 3)*3/4;
		else
			est = dataSize;

		// Stream ciphers and mode ordinals 3 and 4 produce exactly as many bytes as they receive,
		// so no block rounding is applied.
		if ((getIsStreamCipher()) || (FMode.fpcOrdinal() == 4) || (FMode.fpcOrdinal() == 3))
		{
			result = est;
		}
		else
		{
			// With no context, the block size comes from the provider's block-size property. Mode
			// 0 is used for the query here, while getBlockSize passes the converted FMode.
			if (FContext == null)
			{
				if ((FAlgOID != null ? FAlgOID.length : 0) <= 0)
					blockSize = SBCryptoProvUtils.getIntegerPropFromBuffer(getSuitableCryptoProvider().getAlgorithmProperty(FAlgID, 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
				else
					blockSize = SBCryptoProvUtils.getIntegerPropFromBuffer(getSuitableCryptoProvider().getAlgorithmProperty(FAlgOID, SBUtils.emptyArray(), 0, TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
			}
			else
			{
				blockSize = FContext.getBlockSize();
			}
			if (encrypting)
			{
				switch (getPadding().fpcOrdinal())
				{
					case 0:
						/* no changes */
						break;
					case 1:
					case 2:
						/* round up to the blocksize, adding an extra whole block */
						est = est + blockSize;
						// This rounds down to a block boundary after adding one block, so the
						// result is the next multiple above the input. With blockSize 16, 20 bytes
						// become 36 and then 32. Exactly 32 bytes become 48 and stay 48, an extra
						// whole block. A block size of 0 makes the modulo throw
						// ArithmeticException.
						est = est - (est%blockSize);
						break;
					// Padding ordinals above 2 are rejected as an internal error, both here and in
					// the decrypting branch.
					default:
						throw new EElSymmetricCryptoError("Internal exception");
				}
			}
			else
			{
				// When decrypting, padding can only shrink the output, so the input size already
				// serves as the estimate.
				switch (getPadding().fpcOrdinal())
				{
					case 0:
					case 1:
					case 2:
						/* no changes */
						break;
					default:
						throw new EElSymmetricCryptoError("Internal exception");
				}
			}
			result = est;
		}
		// Base64 output needs four characters per started group of three bytes. For example, 32
		// bytes give ((32+2)/3)<<2 = 11*4 = 44.
		if (FOutputEncoding.fpcOrdinal() == 1)
			result = ((result + 2)/3)<<2;
		return result;
	}
	
	/**
	 * Runs last in each constructor that takes arguments, so these values override earlier
	 * assignments such as FTagSize. Padding, CTR byte order and both encodings are set only here
	 * or through their setters.
	 */
	protected void init()
	{
		FTagSize = 16;
		FPadding = TSBSymmetricCipherPadding.cpPKCS5;
		FCTRLittleEndian = false;
		FInputEncoding = TSBSymmetricCryptoEncoding.skeBinary;
		FOutputEncoding = TSBSymmetricCryptoEncoding.skeBinary;
	}
	
	/**
	 * Chooses the provider in this order: the explicit FCryptoProvider; then the key material's
	 * provider, if there is no manager or the manager allows it; then the default provider of
	 * FCryptoProviderManager or, without one, of the default manager. The choice is recomputed on
	 * every call, so changing the key material or provider fields affects later calls.
	 */
	protected TElCustomCryptoProvider getSuitableCryptoProvider()
	{
		TElCustomCryptoProvider result = null;
		if (FCryptoProvider == null)
		{
			if (FCryptoProviderManager == null)
			{
				if ((FKeyMaterial != null) && (FKeyMaterial.FProvider != null))
					result = FKeyMaterial.FProvider;
				else
					result = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
			}
			else
			{
				// With a manager set, the key material's provider is used only when
				// isProviderAllowed accepts it. Otherwise the manager's default provider is used.
				if ((FKeyMaterial != null) && (FKeyMaterial.FProvider != null) && FCryptoProviderManager.isProviderAllowed(FKeyMaterial.FProvider))
					result = FKeyMaterial.FProvider;
				else
					result = FCryptoProviderManager.getDefaultCryptoProvider();
			}
		}
		else
		{
			result = FCryptoProvider;
		}
		return result;
	}
	
	public TElSymmetricCrypto(int algid, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider/* = null*/) /*overload;*/
	{
		this.FOnProgress = new TSBProgressEvent();
		this.FInB64Ctx = new TSBBase64Context();
		this.FOutB64Ctx = new TSBBase64Context();
		// This is assigned before the support check because getSuitableCryptoProvider reads it.
		// FKeyMaterial is still null at this point, so the check runs against this provider or a
		// default one.
		FCryptoProvider = provider;
		// The check uses the converted mode, so an algorithm the provider supports in other modes
		// still fails here. The constructor throws before any other field is stored.
		if (getSuitableCryptoProvider().isAlgorithmSupported(algid, SBSymmetricCrypto.convertSymmetricCryptoMode(mode)) == false)
			throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm %d", (new Object[]{ algid })));
		FContext = null;
		FAlgID = algid;
		// The 32767 marker keeps initialize from sending a MAC algorithm parameter.
		FMACAlgorithm = 32767;
		FMode = mode;
		FAlgOID = SBUtils.emptyArray();
		FNonce = SBUtils.emptyArray();
		FTagSize = 16;
		FPayloadSize = 0;
		FAssociatedDataSize = 0;
		init();
	}
	
	/**
	 * The OID constructors store FAlgID as 32767 and let the non-empty FAlgOID drive all later
	 * lookups. The error message shows the OID through oidToStr.
	 */
	public TElSymmetricCrypto(byte[] oid, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider/* = null*/) /*overload;*/
	{
		this.FOnProgress = new TSBProgressEvent();
		this.FInB64Ctx = new TSBBase64Context();
		this.FOutB64Ctx = new TSBBase64Context();
		FCryptoProvider = provider;
		if (getSuitableCryptoProvider().isAlgorithmSupported(oid, SBUtils.emptyArray(), SBSymmetricCrypto.convertSymmetricCryptoMode(mode)) == false)
			throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm (%s)", (new Object[]{ SBStrUtils.oidToStr(oid) })));
		FContext = null;
		FAlgID = 32767;
		FMACAlgorithm = 32767;
		FMode = mode;
		FAlgOID = oid;
		init();
	}
	
	public TElSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider/* = null*/) /*overload;*/
	{
		this.FOnProgress = new TSBProgressEvent();
		this.FInB64Ctx = new TSBBase64Context();
		this.FOutB64Ctx = new TSBBase64Context();
		FCryptoProvider = provider;
		// A stream cipher is given cmDefault whatever mode was requested. A block cipher given
		// mode ordinal 0 is given cmCBC, and any other mode is kept.
		if (getIsStreamCipher())
			FMode = TSBSymmetricCryptoMode.cmDefault;
		else
			FMode = ((mode.fpcOrdinal() == 0) ? TSBSymmetricCryptoMode.cmCBC : mode);
		FContext = null;
		FKeyMaterial = null;
		FAlgOID = SBUtils.emptyArray();
		FMACAlgorithm = 32767;
		FAlgID = 32767;
		init();
	}
	
	public TElSymmetricCrypto(int algid, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider/* = null*/) /*overload;*/
	{
		this.FOnProgress = new TSBProgressEvent();
		this.FInB64Ctx = new TSBBase64Context();
		this.FOutB64Ctx = new TSBBase64Context();
		// The manager is stored before the support check, so getSuitableCryptoProvider can consult
		// it when no provider is given.
		FCryptoProvider = provider;
		FCryptoProviderManager = AManager;
		if (getSuitableCryptoProvider().isAlgorithmSupported(algid, SBSymmetricCrypto.convertSymmetricCryptoMode(mode)) == false)
			throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm %d", (new Object[]{ algid })));
		FContext = null;
		FAlgID = algid;
		FMACAlgorithm = 32767;
		FMode = mode;
		FAlgOID = SBUtils.emptyArray();
		init();
	}
	
	public TElSymmetricCrypto(byte[] oid, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider/* = null*/) /*overload;*/
	{
		this.FOnProgress = new TSBProgressEvent();
		this.FInB64Ctx = new TSBBase64Context();
		this.FOutB64Ctx = new TSBBase64Context();
		FCryptoProvider = provider;
		FCryptoProviderManager = AManager;
		if (getSuitableCryptoProvider().isAlgorithmSupported(oid, SBUtils.emptyArray(), SBSymmetricCrypto.convertSymmetricCryptoMode(mode)) == false)
			throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm (%s)", (new Object[]{ SBStrUtils.oidToStr(oid) })));
		FContext = null;
		FAlgID = 32767;
		FMACAlgorithm = 32767;
		FMode = mode;
		FAlgOID = oid;
		init();
	}
	
	public TElSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider/* = null*/) /*overload;*/
	{
		this.FOnProgress = new TSBProgressEvent();
		this.FInB64Ctx = new TSBBase64Context();
		this.FOutB64Ctx = new TSBBase64Context();
		FCryptoProvider = provider;
		FCryptoProviderManager = AManager;
		if (getIsStreamCipher())
			FMode = TSBSymmetricCryptoMode.cmDefault;
		else
			FMode = ((mode.fpcOrdinal() == 0) ? TSBSymmetricCryptoMode.cmCBC : mode);
		FContext = null;
		FKeyMaterial = null;
		FAlgOID = SBUtils.emptyArray();
		FMACAlgorithm = 32767;
		FAlgID = 32767;
		init();
	}
	
	/**
	 * The MAC algorithm given here is passed as SB_CTXPROP_MACALGORITHM on every initialization
	 * unless it equals 32767.
	 */
	public TElSymmetricCrypto(int algid, int macalgorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider/* = null*/) /*overload;*/
	{
		this.FOnProgress = new TSBProgressEvent();
		this.FInB64Ctx = new TSBBase64Context();
		this.FOutB64Ctx = new TSBBase64Context();
		FCryptoProvider = provider;
		if (getSuitableCryptoProvider().isAlgorithmSupported(algid, SBSymmetricCrypto.convertSymmetricCryptoMode(mode)) == false)
			throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm %d", (new Object[]{ algid })));
		FContext = null;
		FAlgID = algid;
		FMACAlgorithm = macalgorithm;
		FMode = mode;
		FAlgOID = SBUtils.emptyArray();
		FNonce = SBUtils.emptyArray();
		FTagSize = 16;
		FPayloadSize = 0;
		FAssociatedDataSize = 0;
		init();
	}
	
	public TElSymmetricCrypto(int algid, int macalgorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider/* = null*/) /*overload;*/
	{
		this.FOnProgress = new TSBProgressEvent();
		this.FInB64Ctx = new TSBBase64Context();
		this.FOutB64Ctx = new TSBBase64Context();
		FCryptoProvider = provider;
		FCryptoProviderManager = AManager;
		if (getSuitableCryptoProvider().isAlgorithmSupported(algid, SBSymmetricCrypto.convertSymmetricCryptoMode(mode)) == false)
			throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm %d", (new Object[]{ algid })));
		FContext = null;
		FAlgID = algid;
		FMACAlgorithm = macalgorithm;
		FMode = mode;
		FAlgOID = SBUtils.emptyArray();
		init();
	}

	@Override
	public void Destroy()
	{
		// The context is released through the provider that created it, and only when that
		// provider is known.
		if ((FContext != null) && (FContext.getCryptoProvider() != null))
		{
			// releaseCryptoContext takes a one-element array so it can replace the reference. The
			// element is copied back so FContext holds whatever the provider left there.
			TElCustomCryptoContext[] Contexts = new TElCustomCryptoContext[]{ FContext };
			FContext.getCryptoProvider().releaseCryptoContext(Contexts);
			FContext = Contexts[0];
		}

		// The OID and nonce arrays are handed to releaseArrays the same way, and the results are
		// written back before the inherited Destroy runs.
		byte[][] AlgOIDRef = new byte[][]{ FAlgOID };
		byte[][] NonceRef = new byte[][]{ FNonce };
		SBUtils.releaseArrays(AlgOIDRef, NonceRef);
		FAlgOID = AlgOIDRef[0];
		FNonce = NonceRef[0];
		super.Destroy();
	}
	
	/**
	 * Order matters here. First the old context is released. Then key material is required, the
	 * parameter list is built, and the provider creates a new context. Finally padding, CTR byte
	 * order and the Base64 contexts are applied, because they need the new context to exist.
	 */
	public void initializeEncryption()
	{
		TElCPParameters Params = null;
		// Releasing first lets repeated initialization, for example once per whole-buffer encrypt
		// call, replace the context without leaving the old one open.
		if (FContext != null && FContext.getCryptoProvider() != null)
		{
			TElCustomCryptoContext[] Contexts = new TElCustomCryptoContext[]{ FContext };
			FContext.getCryptoProvider().releaseCryptoContext(Contexts);
			FContext = Contexts[0];
		}
		// This check comes after the release, so a missing key still leaves the instance with no
		// usable context.
		if (FKeyMaterial == null)
			throw new EElSymmetricCryptoError("Key material is not set");
		Params = new TElCPParameters();
		try
		{
			// Mode ordinals 5, 6 and 7 receive the nonce and tag size. Ordinal 6 also receives the
			// associated-data and payload sizes, which encryptAEAD and decryptAEAD store just
			// before calling here.
			if ((FMode.fpcOrdinal() == 6) || (FMode.fpcOrdinal() == 5) || (FMode.fpcOrdinal() == 7))
			{
				Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_NONCE), FNonce, (byte)0);
				Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE), SBCryptoProvUtils.getBufferFromInteger(FTagSize), (byte)0);
				if (FMode.fpcOrdinal() == 6)
				{
					Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE), SBCryptoProvUtils.getBufferFromInteger(FAssociatedDataSize), (byte)0);
					Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE), SBCryptoProvUtils.getBufferFromInteger(FPayloadSize), (byte)0);
				}
			}
			// An RC4 subclass with a positive skip count asks the provider to discard that many
			// keystream bytes.
			if ((this instanceof TElRC4SymmetricCrypto) && (((TElRC4SymmetricCrypto) this).getSkipKeystreamBytes() > 0))
				Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SKIP_KEYSTREAM_BYTES), SBCryptoProvUtils.getBufferFromInteger(((TElRC4SymmetricCrypto) this).getSkipKeystreamBytes()), (byte)0);
			if (FMACAlgorithm != 32767)
				Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MACALGORITHM), SBCryptoProvUtils.getBufferFromInteger(FMACAlgorithm), (byte)0);
			// An empty or null FAlgOID selects initialization by FAlgID; otherwise the OID is
			// used.
			if ((FAlgOID != null ? FAlgOID.length : 0) == 0)
				FContext = getSuitableCryptoProvider().encryptInit(FAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, Params, new TSBProgressFunc(), null);
			else
				FContext = getSuitableCryptoProvider().encryptInit(FAlgOID, SBUtils.emptyArray(), SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, Params, new TSBProgressFunc(), null);
		}
		finally
		{
			// The parameter list is freed even when encryptInit throws, in which case FContext is
			// left as the released value.
			SBUtils.freeAndNil(new Object[]{ Params });
		}
		// Padding and CTR byte order are pushed into the new context from the stored fields, so
		// values set before initialization take effect here.
		FContext.setPadding(SBSymmetricCrypto.convertSymmetricCipherPadding(FPadding));
		FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN), SBCryptoProvUtils.getBufferFromBool(FCTRLittleEndian));
		// Resetting the Base64 decoder and encoder drops any partial groups left from a previous
		// run. The encoder gets no line breaks.
		if (FInputEncoding.fpcOrdinal() == 1)
			SBEncoding.b64InitializeDecoding(FInB64Ctx);
		if (FOutputEncoding.fpcOrdinal() == 1)
			SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
	}
	
	/**
	 * Same steps as initializeEncryption, but the provider's decryptInit creates the context.
	 */
	public void initializeDecryption()
	{
		TElCPParameters Params = null;
		if (FContext != null && FContext.getCryptoProvider() != null)
		{
			TElCustomCryptoContext[] Contexts = new TElCustomCryptoContext[]{ FContext };
			FContext.getCryptoProvider().releaseCryptoContext(Contexts);
			FContext = Contexts[0];
		}
		if (FKeyMaterial == null)
			throw new EElSymmetricCryptoError("Key material is not set");
		Params = new TElCPParameters();
		try
		{
			if ((FMode.fpcOrdinal() == 6) || (FMode.fpcOrdinal() == 5) || (FMode.fpcOrdinal() == 7))
			{
				Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_NONCE), FNonce, (byte)0);
				Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE), SBCryptoProvUtils.getBufferFromInteger(FTagSize), (byte)0);
				if (FMode.fpcOrdinal() == 6)
				{
					Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE), SBCryptoProvUtils.getBufferFromInteger(FAssociatedDataSize), (byte)0);
					Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE), SBCryptoProvUtils.getBufferFromInteger(FPayloadSize), (byte)0);
				}
			}
			if ((this instanceof TElRC4SymmetricCrypto) && (((TElRC4SymmetricCrypto) this).getSkipKeystreamBytes() > 0))
				Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_SKIP_KEYSTREAM_BYTES), SBCryptoProvUtils.getBufferFromInteger(((TElRC4SymmetricCrypto) this).getSkipKeystreamBytes()), (byte)0);
			if (FMACAlgorithm != 32767)
				Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_MACALGORITHM), SBCryptoProvUtils.getBufferFromInteger(FMACAlgorithm), (byte)0);
			if ((FAlgOID != null ? FAlgOID.length : 0) == 0)
				FContext = getSuitableCryptoProvider().decryptInit(FAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, Params, new TSBProgressFunc(), null);
			else
				FContext = getSuitableCryptoProvider().decryptInit(FAlgOID, SBUtils.emptyArray(), SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), FKeyMaterial.FCryptoKey, Params, new TSBProgressFunc(), null);
		}
		finally
		{
			SBUtils.freeAndNil(new Object[]{ Params });
		}
		FContext.setPadding(SBSymmetricCrypto.convertSymmetricCipherPadding(FPadding));
		FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN), SBCryptoProvUtils.getBufferFromBool(FCTRLittleEndian));
		if (FInputEncoding.fpcOrdinal() == 1)
			SBEncoding.b64InitializeDecoding(FInB64Ctx);
		if (FOutputEncoding.fpcOrdinal() == 1)
			SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
	}
	
	/**
	 * These are shared by all instances and are not final. They set how many input bytes each
	 * update call receives in the whole-buffer and AEAD paths.
	 */
	static int ENCRYPT_CHUNK_SIZE = 65536;
	static int ENCRYPT_AEAD_CHUNK_SIZE = 65536;
	static int DECRYPT_AEAD_CHUNK_SIZE = 65536;
	/**
	 * Encrypts a java.io stream until read returns no more data. The output is written chunk by
	 * chunk as produced, then the finalization bytes are written.
	 */
	public final void encrypt(InputStream Input, OutputStream Output)
	{
		try
		{
			byte[] Buffer = SBUtils.emptyArray();
			byte[] EncBuffer = SBUtils.emptyArray();
			byte[] LastBuffer = SBUtils.emptyArray();
			byte[][] EncRef;
			int BufLength, LastBufLength;
			long BytesRemaining, CurBytes;
			try
			{
				// The length of the input is unknown, so 2147483647 serves as the limit. Progress
				// reports that value as the maximum until the final call, which reports (CurBytes,
				// CurBytes).
				BytesRemaining = 2147483647L;
				CurBytes = 0;
				Buffer = new byte[16384];
				EncBuffer = new byte[16384];
				LastBuffer = new byte[16384];
				initializeEncryption();
				if (!doProgress(BytesRemaining + CurBytes, CurBytes))
					throw new EElSymmetricCryptoError("Operation interrupted by user");
				while (BytesRemaining > 0)
				{
					// Reads up to 16384 bytes. The cast to int holds because the minimum never
					// exceeds 16384.
					BufLength = Input.read(LastBuffer, 0, (int)(SBUtils.min(16384L, BytesRemaining)));
					if (BufLength <= 0)
						break;
					SBUtils.sbMove(LastBuffer, 0, Buffer, 0, BufLength, false);
					BytesRemaining -= BufLength;
					EncRef = new byte[][]{ EncBuffer };
					// EncBuffer's 16384 bytes are passed as the output capacity, and only the
					// count returned is written out.
					LastBufLength = encryptUpdate(Buffer, 0, BufLength, EncRef, 0, 16384);
					EncBuffer = EncRef[0];
					Output.write(SBUtils.byteArrayToJByteArray(EncBuffer), 0, LastBufLength);
					CurBytes += BufLength;
					if (!doProgress(BytesRemaining + CurBytes, CurBytes))
						throw new EElSymmetricCryptoError("Operation interrupted by user");
				}
				EncRef = new byte[][]{ EncBuffer };
				// Finalization emits whatever the cipher held back, such as padding, into the same
				// 16384-byte buffer.
				LastBufLength = finalizeEncryption(EncRef, 0, 16384);
				EncBuffer = EncRef[0];
				if (LastBufLength > 0)
					Output.write(SBUtils.byteArrayToJByteArray(EncBuffer), 0, LastBufLength);
				if (!doProgress(CurBytes, CurBytes))
					throw new EElSymmetricCryptoError("Operation interrupted by user");
			}
			finally
			{
				// The buffers are replaced with empty arrays whether the operation finished or
				// failed.
				Buffer = new byte[0];
				EncBuffer = new byte[0];
				LastBuffer = new byte[0];
			}
		}
		catch (Throwable e)
		{
			// Checked IOExceptions from read and write leave this method undeclared, through
			// sneakyThrow.
			throw sneakyThrow(e);
		}
	}
	
	public final void decrypt(InputStream Input, OutputStream Output, int Count)
	{
		try
		{
			byte[] Buffer = SBUtils.emptyArray();
			byte[] DecBuffer = SBUtils.emptyArray();
			byte[] LastBuffer = SBUtils.emptyArray();
			byte[][] DecRef;
			int BufLength, LastBufLength;
			long BytesRemaining, CurBytes;
			try
			{
				// A Count of 0 means read to the end of the stream, up to 2147483647 bytes. Any
				// other value stops after Count bytes.
				BytesRemaining = Count != 0 ? (long)Count : 2147483647L;
				Buffer = new byte[16384];
				DecBuffer = new byte[16384];
				LastBuffer = new byte[16384];
				CurBytes = 0;
				initializeDecryption();
				if (!doProgress(BytesRemaining + CurBytes, CurBytes))
					throw new EElSymmetricCryptoError("Operation interrupted by user");
				while (BytesRemaining > 0)
				{
					BufLength = Input.read(LastBuffer, 0, (int)(SBUtils.min(16384L, BytesRemaining)));
					if (BufLength <= 0)
						break;
					SBUtils.sbMove(LastBuffer, 0, Buffer, 0, BufLength, false);
					BytesRemaining -= BufLength;
					DecRef = new byte[][]{ DecBuffer };
					LastBufLength = decryptUpdate(Buffer, 0, BufLength, DecRef, 0, 16384);
					DecBuffer = DecRef[0];
					Output.write(SBUtils.byteArrayToJByteArray(DecBuffer), 0, LastBufLength);
					CurBytes += BufLength;
					if (!doProgress(BytesRemaining + CurBytes, CurBytes))
						throw new EElSymmetricCryptoError("Operation interrupted by user");
				}
				DecRef = new byte[][]{ DecBuffer };
				LastBufLength = finalizeDecryption(DecRef, 0, 16384);
				DecBuffer = DecRef[0];
				if (LastBufLength > 0)
					Output.write(SBUtils.byteArrayToJByteArray(DecBuffer), 0, LastBufLength);
				if (!doProgress(CurBytes, CurBytes))
					throw new EElSymmetricCryptoError("Operation interrupted by user");
			}
			finally
			{
				Buffer = new byte[0];
				DecBuffer = new byte[0];
				LastBuffer = new byte[0];
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Encrypts from the input's current position to its end. The remaining byte count is known in
	 * advance, so progress reports a real total.
	 */
	public final void encrypt(TElStream Input, TElStream Output)
	{
		byte[] Buffer = SBUtils.emptyArray();
		byte[] EncBuffer = SBUtils.emptyArray();
		byte[][] EncRef;
		int BufLength, LastBufLength;
		long BytesRemaining, CurBytes, MaxBytes;
		try
		{
			MaxBytes = Input.getPosition();
			// For example, with length 1000 and position 200, 800 bytes are processed in chunks of
			// 16384 or less.
			BytesRemaining = Input.getLength() - MaxBytes;
			CurBytes = 0;
			Buffer = new byte[16384];
			EncBuffer = new byte[16384];
			initializeEncryption();
			if (!doProgress(BytesRemaining + CurBytes, CurBytes))
				throw new EElSymmetricCryptoError("Operation interrupted by user");
			do
			{
				// The loop stops only when the counted remainder reaches 0, not when a read comes
				// back short.
				if (BytesRemaining <= 0)
					break;
				BufLength = Input.read(Buffer, 0, (int)(SBUtils.min(16384L, BytesRemaining)));
				BytesRemaining -= BufLength;
				EncRef = new byte[][]{ EncBuffer };
				LastBufLength = encryptUpdate(Buffer, 0, BufLength, EncRef, 0, 16384);
				EncBuffer = EncRef[0];
				Output.write(EncBuffer, 0, LastBufLength);
				CurBytes += BufLength;
				if (!doProgress(BytesRemaining + CurBytes, CurBytes))
					throw new EElSymmetricCryptoError("Operation interrupted by user");
			}
			while (true);
			EncRef = new byte[][]{ EncBuffer };
			LastBufLength = finalizeEncryption(EncRef, 0, 16384);
			EncBuffer = EncRef[0];
			if (LastBufLength > 0)
				Output.write(EncBuffer, 0, LastBufLength);
			if (!doProgress(CurBytes, CurBytes))
				throw new EElSymmetricCryptoError("Operation interrupted by user");
		}
		finally
		{
			Buffer = new byte[0];
			EncBuffer = new byte[0];
		}
	}
	
	public final void decrypt(TElStream Input, TElStream Output, int Count)
	{
		byte[] Buffer = SBUtils.emptyArray();
		byte[] DecBuffer = SBUtils.emptyArray();
		byte[][] DecRef;
		int BufLength, LastBufLength;
		long BytesRemaining, CurBytes;
		try
		{
			// Count is capped by what is left in the stream. For example, with length 1000,
			// position 200 and Count 500, 500 bytes are read; Count 0 reads all 800.
			BytesRemaining = (Count != 0) ? SBUtils.min(Count, Input.getLength() - Input.getPosition()) : (Input.getLength() - Input.getPosition());
			Buffer = new byte[16384];
			DecBuffer = new byte[16384];
			CurBytes = 0;
			initializeDecryption();
			if (!doProgress(BytesRemaining + CurBytes, CurBytes))
				throw new EElSymmetricCryptoError("Operation interrupted by user");
			do
			{
				if (BytesRemaining <= 0)
					break;
				BufLength = Input.read(Buffer, 0, (int)(SBUtils.min(16384L, BytesRemaining)));
				BytesRemaining = BytesRemaining - BufLength;
				DecRef = new byte[][]{ DecBuffer };
				LastBufLength = decryptUpdate(Buffer, 0, BufLength, DecRef, 0, 16384);
				DecBuffer = DecRef[0];
				Output.write(DecBuffer, 0, LastBufLength);
				CurBytes += BufLength;
				if (!doProgress(BytesRemaining + CurBytes, CurBytes))
					throw new EElSymmetricCryptoError("Operation interrupted by user");
			}
			while (true);
			DecRef = new byte[][]{ DecBuffer };
			LastBufLength = finalizeDecryption(DecRef, 0, 16384);
			DecBuffer = DecRef[0];
			if (LastBufLength > 0)
				Output.write(DecBuffer, 0, LastBufLength);
			if (!doProgress(CurBytes, CurBytes))
				throw new EElSymmetricCryptoError("Operation interrupted by user");
		}
		finally
		{
			Buffer = new byte[0];
			DecBuffer = new byte[0];
		}
	}
	
	/**
	 * With OutCount 0 this only returns the estimate and does no cipher work. Otherwise it
	 * initializes, encrypts in chunks of ENCRYPT_CHUNK_SIZE, finalizes, and returns the total
	 * number of bytes written from OutOffset.
	 */
	public final int encrypt(byte[] InBuffer, int InOffset, int InCount, byte[][] OutBuffer, int OutOffset, int OutCount)
	{
		int result = 0;
		int CurInc, CurInOffset, CurOutOffset, CurOutLen, TotLen, CurCount, DataCount;
		DataCount = estimatedOutputSize(InCount, true);
		if (OutCount == 0)
		{
			result = DataCount;
			return result;
		}
		// The padded estimate must fit, so a buffer sized exactly to the unpadded input is
		// rejected for padded block modes.
		if (DataCount > OutCount)
			throw new EElSymmetricCryptoError("Output buffer too small");
		initializeEncryption();
		CurInOffset = InOffset;
		CurOutOffset = OutOffset;
		TotLen = InCount;
		do
		{
			if (InCount <= 0)
				break;
			// For example, 150000 input bytes are fed as 65536, 65536 and 18928.
			CurInc = (int)(SBUtils.min((long) ENCRYPT_CHUNK_SIZE, (long) InCount));
			CurOutLen = encryptUpdate(InBuffer, CurInOffset, CurInc, OutBuffer, CurOutOffset, OutCount);
			CurInOffset = CurInOffset + CurInc;
			CurOutOffset = CurOutOffset + CurOutLen;
			InCount -= CurInc;
			// Remaining capacity shrinks by what each chunk produced, so update and finalize never
			// receive more room than is left after CurOutOffset.
			OutCount -= CurOutLen;
			if (!doProgress(TotLen, TotLen - InCount))
				throw new EElSymmetricCryptoError("Operation interrupted by user");
		}
		while (true);
		CurCount = finalizeEncryption(OutBuffer, CurOutOffset, OutCount);
		// The total counts bytes from every chunk plus the finalization output, measured from
		// OutOffset.
		result = CurOutOffset + CurCount - OutOffset;
		return result;
	}
	
	/**
	 * Returns the number of output bytes produced. On the Base64 path an empty OutBuffer[0] or an
	 * OutCount of 0 makes it return only the estimate, with no cipher call. On the binary path the
	 * provider writes straight into OutBuffer and reports the count through Size.
	 */
	public final int encryptUpdate(byte[] InBuffer, int InOffset, int InCount, byte[][] OutBuffer, int OutOffset, int OutCount)
	{
		int result = 0;
		byte[] T = SBUtils.emptyArray();
		byte[] Q = SBUtils.emptyArray();
		byte[][] Ref;
		int[] Size;
		int QLen, ALen, DataLength;
		if ((FInputEncoding.fpcOrdinal() == 1) || (FOutputEncoding.fpcOrdinal() == 1))
		{
			DataLength = estimatedOutputSize(InCount, true);
			// Size-query mode. The estimate assumes the whole input was decoded and padded, so it
			// can exceed what is actually produced.
			if (((OutBuffer[0] != null ? OutBuffer[0].length : 0) == 0) || (OutCount == 0))
			{
				result = DataLength;
				return result;
			}
			if (DataLength > OutCount)
				throw new EElSymmetricCryptoError("Output buffer too small");
			// The cipher output goes to the temporary T first, so it can be Base64-encoded or
			// copied to OutBuffer at OutOffset afterwards.
			T = new byte[OutCount];
			if (FInputEncoding.fpcOrdinal() != 1)
			{
				Ref = new byte[][]{ T };
				Size = new int[]{ OutCount };
				getSuitableCryptoProvider().encryptUpdate(FContext, InBuffer, InOffset, InCount, Ref, 0, Size, null, new TSBProgressFunc(), null);
				T = Ref[0];
				QLen = Size[0];
			}
			else
			{
				/* the first call only reports the decoded size */
				Ref = new byte[][]{ Q };
				Size = new int[]{ 0 };
				SBEncoding.b64Decode(FInB64Ctx, InBuffer, InOffset, InCount, Ref, 0, Size);
				ALen = Size[0];
				// Q is resized to the decoded length reported by the first call. An input that
				// decodes to nothing skips the second decode and encrypts 0 bytes.
				Q = (byte[]) system.fpc_setlength_dynarr_generic(Ref[0], new byte[ALen], false, true);
				if (ALen > 0)
				{
					Ref = new byte[][]{ Q };
					Size = new int[]{ ALen };
					// The second pass decodes for real and throws on malformed Base64. ALen is
					// updated to the bytes actually decoded.
					if (SBEncoding.b64Decode(FInB64Ctx, InBuffer, InOffset, InCount, Ref, 0, Size) == false)
						throw new EElSymmetricCryptoError("Invalid Base-64 encoding");
					Q = Ref[0];
					ALen = Size[0];
				}
				Ref = new byte[][]{ T };
				Size = new int[]{ OutCount };
				getSuitableCryptoProvider().encryptUpdate(FContext, Q, 0, ALen, Ref, 0, Size, null, new TSBProgressFunc(), null);
				T = Ref[0];
				QLen = Size[0];
			}
			// With Base64 output, T is encoded into OutBuffer and the character count is returned.
			// Otherwise the raw QLen bytes are copied.
			if (FOutputEncoding.fpcOrdinal() == 1)
			{
				Size = new int[]{ OutCount };
				SBEncoding.b64Encode(FOutB64Ctx, T, 0, QLen, OutBuffer, OutOffset, Size);
				result = Size[0];
			}
			else
			{
				result = QLen;
				SBUtils.sbMove(T, 0, OutBuffer[0], OutOffset, result);
			}
		}
		else
		{
			// Binary in and out. Size carries the capacity in and the produced count back.
			Size = new int[]{ OutCount };
			getSuitableCryptoProvider().encryptUpdate(FContext, InBuffer, InOffset, InCount, OutBuffer, OutOffset, Size, null, new TSBProgressFunc(), null);
			result = Size[0];
		}
		return result;
	}
	
	/**
	 * Allocates OutCount bytes, runs the update, and trims the result to the count actually
	 * produced.
	 */
	public final byte[] encryptUpdate(byte[] InBuffer, int InOffset, int InCount, int OutCount)
	{
		byte[] result = SBUtils.emptyArray();
		byte[][] T;
		int QCount;
		T = new byte[][]{ new byte[OutCount] };
		QCount = encryptUpdate(InBuffer, InOffset, InCount, T, 0, OutCount);
		result = (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true);
		return result;
	}
	
	/**
	 * Completes encryption and returns the bytes written. On the Base64 path it first flushes the
	 * decoder and encrypts any leftover decoded bytes. Then it finalizes the cipher, and for
	 * Base64 output it encodes the result and flushes the encoder.
	 */
	public int finalizeEncryption(byte[][] OutBuffer, int OutOffset, int OutCount)
	{
		int result = 0;
		byte[] T = SBUtils.emptyArray();
		byte[] Q = SBUtils.emptyArray();
		byte[] RQ = SBUtils.emptyArray();
		byte[][] Ref;
		int[] Size;
		int Significant, RQLen, QLen;
		// Both encodings route through this branch; plain binary goes to the else branch.
		if ((FInputEncoding.fpcOrdinal() == 1) || (FOutputEncoding.fpcOrdinal() == 1))
		{
			RQLen = 0;
			// A zero-sized finalize of the decoder reports how many decoded bytes are still
			// pending.
			if (FInputEncoding.fpcOrdinal() == 1)
			{
				Ref = new byte[][]{ Q };
				Size = new int[]{ 0 };
				SBEncoding.b64FinalizeDecoding(FInB64Ctx, Ref, 0, Size);
				Q = Ref[0];
				RQLen = Size[0];
			}
			// Size-query mode. The count is the leftover ciphertext plus the final block, grown to
			// Base64 length when output is encoded. For example, 16 bytes become 24.
			if (((OutBuffer[0] != null ? OutBuffer[0].length : 0) == 0) || (OutCount == 0))
			{
				QLen = 0;
				if (RQLen > 0)
				{
					Ref = new byte[][]{ RQ };
					Size = new int[]{ 0 };
					getSuitableCryptoProvider().encryptUpdate(FContext, Q, 0, RQLen, Ref, 0, Size, null, new TSBProgressFunc(), null);
					RQ = Ref[0];
					QLen = Size[0];
				}
				Ref = new byte[][]{ RQ };
				Size = new int[]{ 0 };
				getSuitableCryptoProvider().encryptFinal(FContext, Ref, 0, Size, null, new TSBProgressFunc(), null);
				result = Size[0] + QLen;
				if (FOutputEncoding.fpcOrdinal() == 1)
					result = ((result + 2)/3)<<2;
				return result;
			}
			QLen = 0;
			if (FInputEncoding.fpcOrdinal() == 1)
			{
				// The decoder is finalized again into a buffer of the reported size, and malformed
				// trailing input throws.
				Ref = new byte[][]{ (byte[]) system.fpc_setlength_dynarr_generic(Q, new byte[RQLen], false, true) };
				Size = new int[]{ RQLen };
				if (SBEncoding.b64FinalizeDecoding(FInB64Ctx, Ref, 0, Size) == false)
					throw new EElSymmetricCryptoError("Invalid Base-64 encoding");
				Q = Ref[0];
				Significant = Size[0];
				if (Significant > 0)
				{
					Ref = new byte[][]{ new byte[OutCount] };
					Size = new int[]{ OutCount };
					getSuitableCryptoProvider().encryptUpdate(FContext, Q, 0, Significant, Ref, 0, Size, null, new TSBProgressFunc(), null);
					RQ = Ref[0];
					QLen = Size[0];
				}
			}
			// RQ is grown to OutCount, and encryptFinal writes its output starting after the QLen
			// bytes of leftover ciphertext.
			Ref = new byte[][]{ (byte[]) system.fpc_setlength_dynarr_generic(RQ, new byte[OutCount], false, true) };
			Size = new int[]{ OutCount };
			getSuitableCryptoProvider().encryptFinal(FContext, Ref, QLen, Size, null, new TSBProgressFunc(), null);
			T = Ref[0];
			Significant = Size[0];
			if (FOutputEncoding.fpcOrdinal() != 1)
			{
				result = Significant;
				SBUtils.sbMove(T, 0, OutBuffer[0], OutOffset, result);
			}
			else
			{
				Size = new int[]{ OutCount };
				// The encoded body goes first. The encoder's final characters are then written
				// right after it, into the space that is left.
				SBEncoding.b64Encode(FOutB64Ctx, T, 0, Significant, OutBuffer, OutOffset, Size);
				RQLen = Size[0];
				Size = new int[]{ OutCount - RQLen };
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, OutBuffer, OutOffset + RQLen, Size);
				result = Size[0] + RQLen;
			}
		}
		else
		{
			// The final block goes into a temporary of OutCount bytes. It is copied out only when
			// OutBuffer[0] is non-empty, so an empty buffer yields just the count, which
			// finalizeEncryption() uses to size its result.
			Ref = new byte[][]{ new byte[OutCount] };
			Size = new int[]{ OutCount };
			getSuitableCryptoProvider().encryptFinal(FContext, Ref, 0, Size, null, new TSBProgressFunc(), null);
			T = Ref[0];
			result = Size[0];
			if ((OutBuffer[0] != null ? OutBuffer[0].length : 0) > 0)
				SBUtils.sbMove(T, 0, OutBuffer[0], OutOffset, result);
		}
		return result;
	}
	
	/**
	 * Allocates OutCount bytes, finalizes into them, and trims to the count produced.
	 */
	public byte[] finalizeEncryption(int OutCount)
	{
		byte[] result = SBUtils.emptyArray();
		byte[][] T;
		int QCount;
		T = new byte[][]{ new byte[OutCount] };
		QCount = finalizeEncryption(T, 0, OutCount);
		result = (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true);
		return result;
	}
	
	/**
	 * Encrypts the payload and authenticates the associated data.
	 * If AEncryptedDataSize is 0, only the required output size is returned.
	 */
	public int encryptAEAD(byte[] AAD, int AAADOffset, int AAADSize, byte[] APayload, int APayloadOffset, int APayloadSize, byte[][] AEncryptedData, int AEncryptedDataOffset, int AEncryptedDataSize)
	{
		// Output length is the payload length plus FTagSize. For example, a 100-byte payload with
		// a 16-byte tag needs 116 bytes, which is the value returned when AEncryptedDataSize is 0.
		int result = 0;
		byte[] Temp = SBUtils.emptyArray();
		byte[][] TempRef;
		int Overhead, TempLen, TotLen, CurInc, CurOutLen, CurOutOffset;
		// Only mode ordinals 5, 6 and 7 are accepted, the same set for which initialization passes
		// a nonce and tag size.
		if ((FMode.fpcOrdinal() != 6) && (FMode.fpcOrdinal() != 5) && (FMode.fpcOrdinal() != 7))
			throw new EElSymmetricCryptoError("Invalid cipher mode of operation");
		Overhead = FTagSize;
		if (AEncryptedDataSize == 0)
		{
			result = APayloadSize + Overhead;
			return result;
		}
		if (AEncryptedDataSize < APayloadSize + Overhead)
			throw new EElSymmetricCryptoError("Output buffer too small");
		// Mode ordinal 6 needs both sizes before initializeEncryption, because they go into the
		// context's parameters there.
		if (FMode.fpcOrdinal() == 6)
		{
			setAssociatedDataSize(AAADSize);
			setPayloadSize(APayloadSize);
		}
		initializeEncryption();
		TotLen = AAADSize + APayloadSize;
		if (AAADSize > 0)
		{
			// Associated data is fed through encryptUpdate into a one-byte scratch buffer whose
			// content is discarded. The count from each call becomes the capacity for the next
			// one.
			Temp = new byte[1];
			TempLen = 1;
			while (AAADSize > 0)
			{
				CurInc = (int)(SBUtils.min((long) ENCRYPT_AEAD_CHUNK_SIZE, (long) AAADSize));
				TempRef = new byte[][]{ Temp };
				TempLen = encryptUpdate(AAD, AAADOffset, CurInc, TempRef, 0, TempLen);
				Temp = TempRef[0];
				AAADOffset = AAADOffset + CurInc;
				AAADSize -= CurInc;
				if (!doProgress(TotLen, TotLen - AAADSize))
					throw new EElSymmetricCryptoError("Operation interrupted by user");
			}
		}
		// The associated-data flag is cleared so that the following updates are treated as
		// payload.
		setAssociatedData(false);
		CurOutOffset = AEncryptedDataOffset;
		while (APayloadSize > 0)
		{
			CurInc = (int)(SBUtils.min((long) ENCRYPT_AEAD_CHUNK_SIZE, (long) APayloadSize));
			CurOutLen = encryptUpdate(APayload, APayloadOffset, CurInc, AEncryptedData, CurOutOffset, AEncryptedDataSize);
			APayloadOffset = APayloadOffset + CurInc;
			CurOutOffset = CurOutOffset + CurOutLen;
			APayloadSize -= CurInc;
			AEncryptedDataSize -= CurOutLen;
			if (!doProgress(TotLen, TotLen - APayloadSize))
				throw new EElSymmetricCryptoError("Operation interrupted by user");
		}
		// Finalization writes the tag after the payload, and the result is measured from
		// AEncryptedDataOffset.
		result = finalizeEncryption(AEncryptedData, CurOutOffset, AEncryptedDataSize);
		result = CurOutOffset + result - AEncryptedDataOffset;
		return result;
	}
	
	/**
	 * If OutCount is 0, only the estimated output size is returned.
	 */
	public final int decrypt(byte[] InBuffer, int InOffset, int InCount, byte[][] OutBuffer, int OutOffset, int OutCount)
	{
		// With OutCount 0 this returns the estimate only, which is InCount adjusted for encodings.
		// Otherwise it decrypts the whole input in a single decryptUpdate call and finalizes into
		// the remaining space.
		int result = 0;
		int DataCount, UpdateCount;
		DataCount = estimatedOutputSize(InCount, false);
		if (OutCount == 0)
		{
			result = DataCount;
			return result;
		}
		if (DataCount > OutCount)
			throw new EElSymmetricCryptoError("Output buffer too small");
		initializeDecryption();
		UpdateCount = decryptUpdate(InBuffer, InOffset, InCount, OutBuffer, OutOffset, OutCount);
		// Finalization receives only the capacity left after the update output.
		DataCount = OutCount - UpdateCount;
		result = finalizeDecryption(OutBuffer, OutOffset + UpdateCount, DataCount);
		result = result + UpdateCount;
		return result;
	}
	
	/**
	 * Decrypts the encrypted data and checks the associated data.
	 * If APayloadSize is 0, only the required output size is returned.
	 */
	public int decryptAEAD(byte[] AAD, int AAADOffset, int AAADSize, byte[] AEncryptedData, int AEncryptedDataOffset, int AEncryptedDataSize, byte[][] APayload, int APayloadOffset, int APayloadSize)
	{
		// Expects AEncryptedData to end with an FTagSize tag. For example, 116 bytes with a
		// 16-byte tag yield 100 bytes of payload, the value returned when APayloadSize is 0.
		int result = 0;
		byte[] Temp = SBUtils.emptyArray();
		byte[][] TempRef;
		int Overhead, TempLen, TotLen, CurInc, CurOutLen, CurOutOffset;
		if ((FMode.fpcOrdinal() != 6) && (FMode.fpcOrdinal() != 5) && (FMode.fpcOrdinal() != 7))
			throw new EElSymmetricCryptoError("Invalid cipher mode of operation");
		Overhead = FTagSize;
		if (APayloadSize == 0)
		{
			result = AEncryptedDataSize - Overhead;
			return result;
		}
		if (APayloadSize < AEncryptedDataSize - Overhead)
			throw new EElSymmetricCryptoError("Output buffer too small");
		// For mode ordinal 6, the payload size stored for the CCM parameters is the encrypted size
		// minus getTagSize().
		if (FMode.fpcOrdinal() == 6)
		{
			setAssociatedDataSize(AAADSize);
			setPayloadSize(AEncryptedDataSize - getTagSize());
		}
		initializeDecryption();
		TotLen = AAADSize + AEncryptedDataSize;
		if (AAADSize > 0)
		{
			Temp = new byte[1];
			TempLen = 1;
			while (AAADSize > 0)
			{
				CurInc = (int)(SBUtils.min((long) DECRYPT_AEAD_CHUNK_SIZE, (long) AAADSize));
				TempRef = new byte[][]{ Temp };
				TempLen = decryptUpdate(AAD, AAADOffset, CurInc, TempRef, 0, TempLen);
				Temp = TempRef[0];
				AAADOffset = AAADOffset + CurInc;
				AAADSize -= CurInc;
				if (!doProgress(TotLen, TotLen - AAADSize))
					throw new EElSymmetricCryptoError("Operation interrupted by user");
			}
		}
		// The associated-data flag is cleared before the ciphertext, as in encryptAEAD.
		setAssociatedData(false);
		CurOutOffset = APayloadOffset;
		while (AEncryptedDataSize > 0)
		{
			CurInc = (int)(SBUtils.min((long) DECRYPT_AEAD_CHUNK_SIZE, (long) AEncryptedDataSize));
			CurOutLen = decryptUpdate(AEncryptedData, AEncryptedDataOffset, CurInc, APayload, CurOutOffset, APayloadSize);
			AEncryptedDataOffset = AEncryptedDataOffset + CurInc;
			CurOutOffset = CurOutOffset + CurOutLen;
			AEncryptedDataSize -= CurInc;
			APayloadSize -= CurOutLen;
			if (!doProgress(TotLen, TotLen - AEncryptedDataSize))
				throw new EElSymmetricCryptoError("Operation interrupted by user");
		}
		// Finalization also receives the capacity left after the update output.
		result = finalizeDecryption(APayload, CurOutOffset, APayloadSize);
		result = CurOutOffset + result - APayloadOffset;
		return result;
	}
	
	/**
	 * Mirrors encryptUpdate for decryption. On the Base64 path the provider, not a fixed estimate,
	 * reports how much output ALen input bytes would yield, and an empty OutBuffer[0] or an
	 * OutCount of 0 returns that figure.
	 */
	public final int decryptUpdate(byte[] InBuffer, int InOffset, int InCount, byte[][] OutBuffer, int OutOffset, int OutCount)
	{
		int result = 0;
		byte[] T = SBUtils.emptyArray();
		byte[] Q = SBUtils.emptyArray();
		byte[][] Ref;
		int[] Size;
		int QLen, ALen, DataLength;
		if ((FInputEncoding.fpcOrdinal() == 1) || (FOutputEncoding.fpcOrdinal() == 1))
		{
			// ALen is the input length, or its decoded estimate for Base64 input. For example, 44
			// characters give (44+3)*3/4 = 35.
			if (FInputEncoding.fpcOrdinal() != 1)
				ALen = InCount;
			else
				ALen = (InCount + 3)*3/4;
			/* query the size of the decrypted output */
			Ref = new byte[][]{ T };
			Size = new int[]{ 0 };
			getSuitableCryptoProvider().decryptUpdate(FContext, Q, 0, ALen, Ref, 0, Size, null, new TSBProgressFunc(), null);
			T = Ref[0];
			DataLength = Size[0];
			// For Base64 output the reported size is grown to encoded length. For example, 32
			// bytes become 44 characters.
			if (FOutputEncoding.fpcOrdinal() == 1)
				DataLength = ((DataLength + 2)/3)<<2;
			if (((OutBuffer[0] != null ? OutBuffer[0].length : 0) == 0) || (OutCount == 0))
			{
				result = DataLength;
				return result;
			}
			if (DataLength > OutCount)
				throw new EElSymmetricCryptoError("Output buffer too small");
			// T is sized to the full capacity before the real decryption writes into it.
			T = (byte[]) system.fpc_setlength_dynarr_generic(T, new byte[OutCount], false, true);
			if (FInputEncoding.fpcOrdinal() != 1)
			{
				Ref = new byte[][]{ T };
				Size = new int[]{ OutCount };
				getSuitableCryptoProvider().decryptUpdate(FContext, InBuffer, InOffset, InCount, Ref, 0, Size, null, new TSBProgressFunc(), null);
				T = Ref[0];
				QLen = Size[0];
			}
			else
			{
				// Q is sized to the estimate, then cut to the bytes the decoder actually produced
				// before they are decrypted.
				Q = (byte[]) system.fpc_setlength_dynarr_generic(Q, new byte[ALen], false, true);
				if (ALen > 0)
				{
					Ref = new byte[][]{ Q };
					Size = new int[]{ ALen };
					if (SBEncoding.b64Decode(FInB64Ctx, InBuffer, InOffset, InCount, Ref, 0, Size) == false)
						throw new EElSymmetricCryptoError("Invalid Base-64 encoding");
					Q = Ref[0];
					ALen = Size[0];
				}
				Ref = new byte[][]{ T };
				Size = new int[]{ OutCount };
				getSuitableCryptoProvider().decryptUpdate(FContext, Q, 0, ALen, Ref, 0, Size, null, new TSBProgressFunc(), null);
				T = Ref[0];
				QLen = Size[0];
			}
			if (FOutputEncoding.fpcOrdinal() == 1)
			{
				Size = new int[]{ OutCount };
				SBEncoding.b64Encode(FOutB64Ctx, T, 0, QLen, OutBuffer, OutOffset, Size);
				result = Size[0];
			}
			else
			{
				result = QLen;
				SBUtils.sbMove(T, 0, OutBuffer[0], OutOffset, result);
			}
		}
		else
		{
			// Binary in and out, handled directly by the provider.
			Size = new int[]{ OutCount };
			getSuitableCryptoProvider().decryptUpdate(FContext, InBuffer, InOffset, InCount, OutBuffer, OutOffset, Size, null, new TSBProgressFunc(), null);
			result = Size[0];
		}
		return result;
	}
	
	/**
	 * Allocates OutCount bytes, runs the update, and trims to the count produced.
	 */
	public final byte[] decryptUpdate(byte[] InBuffer, int InOffset, int InCount, int OutCount)
	{
		byte[] result = SBUtils.emptyArray();
		byte[][] T;
		int QCount;
		T = new byte[][]{ new byte[OutCount] };
		QCount = decryptUpdate(InBuffer, InOffset, InCount, T, 0, OutCount);
		result = (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true);
		return result;
	}
	
	/**
	 * Decrypts through SBWinCrypt.cryptDecrypt using the key material's FWin32Handle instead of
	 * the provider context. The in/out count Significant starts at InCount and returns the
	 * plaintext length.
	 */
	public final int decryptUpdateWin32(byte[] InBuffer, int InOffset, int InCount, byte[][] OutBuffer, int OutOffset, int OutCount)
	{
		int result = 0;
		boolean CallRes;
		int[] Significant;
		// The native pointer refers to the input at InOffset and is freed in the finally block,
		// even when the call fails.
		JNI.Pointer HSrc = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(InBuffer), InOffset);
		try
		{
			Significant = new int[]{ InCount };
			CallRes = SBWinCrypt.cryptDecrypt(FKeyMaterial.FWin32Handle, 0L, false, 0, HSrc, Significant);
			// On failure the error reports SBWinCrypt.getLastError().
			if (!CallRes)
				throw new EElSymmetricCryptoError(SBStrUtils.format("Crypto provider error %d", (new Object[]{ SBWinCrypt.getLastError() })));
			SBUtils.sbMove(InBuffer, InOffset, OutBuffer[0], OutOffset, Significant[0]);
			result = Significant[0];
		}
		finally
		{
			HSrc.free();
		}
		return result;
	}
	
	/**
	 * Mirrors finalizeEncryption, using decryptUpdate and decryptFinal. An empty OutBuffer[0] or
	 * an OutCount of 0 on the Base64 path returns only the size, grown to Base64 length when
	 * output is encoded.
	 */
	public int finalizeDecryption(byte[][] OutBuffer, int OutOffset, int OutCount)
	{
		int result = 0;
		byte[] T = SBUtils.emptyArray();
		byte[] Q = SBUtils.emptyArray();
		byte[] RQ = SBUtils.emptyArray();
		byte[][] Ref;
		int[] Size;
		int Significant, RQLen, QLen;
		if ((FInputEncoding.fpcOrdinal() == 1) || (FOutputEncoding.fpcOrdinal() == 1))
		{
			RQLen = 0;
			if (FInputEncoding.fpcOrdinal() == 1)
			{
				Ref = new byte[][]{ Q };
				Size = new int[]{ 0 };
				SBEncoding.b64FinalizeDecoding(FInB64Ctx, Ref, 0, Size);
				Q = Ref[0];
				RQLen = Size[0];
			}
			if (((OutBuffer[0] != null ? OutBuffer[0].length : 0) == 0) || (OutCount == 0))
			{
				QLen = 0;
				if (RQLen > 0)
				{
					Ref = new byte[][]{ RQ };
					Size = new int[]{ 0 };
					getSuitableCryptoProvider().decryptUpdate(FContext, Q, 0, RQLen, Ref, 0, Size, null, new TSBProgressFunc(), null);
					RQ = Ref[0];
					QLen = Size[0];
				}
				Ref = new byte[][]{ RQ };
				Size = new int[]{ 0 };
				getSuitableCryptoProvider().decryptFinal(FContext, Ref, 0, Size, null, new TSBProgressFunc(), null);
				result = Size[0] + QLen;
				if (FOutputEncoding.fpcOrdinal() == 1)
					result = ((result + 2)/3)<<2;
				return result;
			}
			QLen = 0;
			if (FInputEncoding.fpcOrdinal() == 1)
			{
				Ref = new byte[][]{ (byte[]) system.fpc_setlength_dynarr_generic(Q, new byte[RQLen], false, true) };
				Size = new int[]{ RQLen };
				if (SBEncoding.b64FinalizeDecoding(FInB64Ctx, Ref, 0, Size) == false)
					throw new EElSymmetricCryptoError("Invalid Base-64 encoding");
				Q = Ref[0];
				Significant = Size[0];
				if (Significant > 0)
				{
					Ref = new byte[][]{ new byte[OutCount] };
					Size = new int[]{ OutCount };
					getSuitableCryptoProvider().decryptUpdate(FContext, Q, 0, Significant, Ref, 0, Size, null, new TSBProgressFunc(), null);
					RQ = Ref[0];
					QLen = Size[0];
				}
			}
			// RQ is grown to OutCount, and decryptFinal writes after the QLen bytes already
			// decrypted from leftover decoded input.
			Ref = new byte[][]{ (byte[]) system.fpc_setlength_dynarr_generic(RQ, new byte[OutCount], false, true) };
			Size = new int[]{ OutCount };
			getSuitableCryptoProvider().decryptFinal(FContext, Ref, QLen, Size, null, new TSBProgressFunc(), null);
			T = Ref[0];
			Significant = Size[0];
			if (FOutputEncoding.fpcOrdinal() != 1)
			{
				result = Significant;
				SBUtils.sbMove(T, 0, OutBuffer[0], OutOffset, result);
			}
			else
			{
				Size = new int[]{ OutCount };
				SBEncoding.b64Encode(FOutB64Ctx, T, 0, Significant, OutBuffer, OutOffset, Size);
				RQLen = Size[0];
				Size = new int[]{ OutCount - RQLen };
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, OutBuffer, OutOffset + RQLen, Size);
				result = Size[0] + RQLen;
			}
		}
		else
		{
			// Binary path. As with encryption, the result is copied only into a non-empty
			// OutBuffer[0].
			Ref = new byte[][]{ new byte[OutCount] };
			Size = new int[]{ OutCount };
			getSuitableCryptoProvider().decryptFinal(FContext, Ref, 0, Size, null, new TSBProgressFunc(), null);
			T = Ref[0];
			result = Size[0];
			if ((OutBuffer[0] != null ? OutBuffer[0].length : 0) > 0)
				SBUtils.sbMove(T, 0, OutBuffer[0], OutOffset, result);
		}
		return result;
	}
	
	public byte[] finalizeDecryption(int OutCount)
	{
		byte[] result = SBUtils.emptyArray();
		byte[][] T;
		int QCount;
		T = new byte[][]{ new byte[OutCount] };
		QCount = finalizeDecryption(T, 0, OutCount);
		result = (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true);
		return result;
	}
	
	/**
	 * Works in two passes with the same input. The count from the first call, made with an empty
	 * buffer and zero capacity, sizes the buffer for the second call, and the result is trimmed to
	 * what that second call produced.
	 */
	public final byte[] encryptUpdate(byte[] InBuffer, int InOffset, int InCount)
	{
		byte[][] T;
		int QCount;
		T = new byte[][]{ new byte[0] };
		QCount = encryptUpdate(InBuffer, InOffset, InCount, T, 0, 0);
		T = new byte[][]{ (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true) };
		QCount = encryptUpdate(InBuffer, InOffset, InCount, T, 0, QCount);
		return (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true);
	}
	
	/**
	 * The same two-pass sizing, applied to decryptUpdate.
	 */
	public final byte[] decryptUpdate(byte[] InBuffer, int InOffset, int InCount)
	{
		byte[][] T;
		int QCount;
		T = new byte[][]{ new byte[0] };
		QCount = decryptUpdate(InBuffer, InOffset, InCount, T, 0, 0);
		T = new byte[][]{ (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true) };
		QCount = decryptUpdate(InBuffer, InOffset, InCount, T, 0, QCount);
		return (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true);
	}
	
	/**
	 * Calls finalizeEncryption twice, first for the size with an empty buffer and then into a
	 * buffer of that size. A negative count from either call raises an error.
	 */
	public final byte[] finalizeEncryption()
	{
		byte[][] T;
		int QCount;
		T = new byte[][]{ new byte[0] };
		QCount = finalizeEncryption(T, 0, 0);
		if (QCount < 0)
			throw new EElSymmetricCryptoError("Encryption/Decryption failed");
		T = new byte[][]{ (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true) };
		QCount = finalizeEncryption(T, 0, QCount);
		if (QCount < 0)
			throw new EElSymmetricCryptoError("Encryption/Decryption failed");
		return (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true);
	}
	
	/**
	 * The same two-pass sizing as finalizeEncryption(), applied to decryption.
	 */
	public final byte[] finalizeDecryption()
	{
		byte[][] T;
		int QCount;
		T = new byte[][]{ new byte[0] };
		QCount = finalizeDecryption(T, 0, 0);
		if (QCount < 0)
			throw new EElSymmetricCryptoError("Encryption/Decryption failed");
		T = new byte[][]{ (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true) };
		QCount = finalizeDecryption(T, 0, QCount);
		if (QCount < 0)
			throw new EElSymmetricCryptoError("Encryption/Decryption failed");
		return (byte[]) system.fpc_setlength_dynarr_generic(T[0], new byte[QCount], false, true);
	}
	
	/**
	 * Decrypts all of Data by forwarding to the ranged overload, treating a null Data as length 0.
	 */
	public static byte[] decrypt(Class cls, int algid, byte[] Key, byte[] IV, TSBSymmetricCryptoMode Mode, byte[] Data)
	{
		byte[] result = SBUtils.emptyArray();
		result = decrypt(TElSymmetricCrypto.class, algid, Key, IV, Mode, Data, 0, Data != null ? Data.length : 0);
		return result;
	}
	
	/**
	 * Creates a factory, key material and cipher, and frees them in reverse order through nested
	 * finally blocks. Decryption runs twice: first with capacity 0 to get the estimate, then into
	 * a buffer of that size, and the result is trimmed to the real length.
	 */
	public static byte[] decrypt(Class cls, int algid, byte[] Key, byte[] IV, TSBSymmetricCryptoMode Mode, byte[] Data, int Offset, int Count)
	{
		byte[] result = SBUtils.emptyArray();
		TElSymmetricCryptoFactory Factory = null;
		TElSymmetricKeyMaterial KeyMaterial = null;
		TElSymmetricCrypto Crypto = null;
		byte[][] ResultRef;
		int DecLength;
		Factory = new TElSymmetricCryptoFactory();
		try
		{
			// The key material is created with a null argument and receives only Key and IV.
			KeyMaterial = new TElSymmetricKeyMaterial(null);
			try
			{
				Crypto = Factory.createInstance(algid, Mode);
				try
				{
					KeyMaterial.setKey(Key);
					KeyMaterial.setIV(IV);
					Crypto.setKeyMaterial(KeyMaterial);
					DecLength = 0;
					ResultRef = new byte[][]{ result };
					// Decrypting with OutCount 0 returns the estimate without initializing. For
					// example, 32 bytes of input give 32, and padding removal can make the final
					// result shorter.
					DecLength = Crypto.decrypt(Data, Offset, Count, ResultRef, 0, DecLength);
					ResultRef = new byte[][]{ (byte[]) system.fpc_setlength_dynarr_generic(ResultRef[0], new byte[DecLength], false, true) };
					DecLength = Crypto.decrypt(Data, Offset, Count, ResultRef, 0, DecLength);
					result = (byte[]) system.fpc_setlength_dynarr_generic(ResultRef[0], new byte[DecLength], false, true);
				}
				finally
				{
					SBUtils.freeAndNil(new Object[]{ Crypto });
				}
			}
			finally
			{
				SBUtils.freeAndNil(new Object[]{ KeyMaterial });
			}
		}
		finally
		{
			SBUtils.freeAndNil(new Object[]{ Factory });
		}
		return result;
	}
	
	public static byte[] encrypt(Class cls, int algid, byte[] Key, byte[] IV, TSBSymmetricCryptoMode Mode, byte[] Data)
	{
		byte[] result = SBUtils.emptyArray();
		result = encrypt(TElSymmetricCrypto.class, algid, Key, IV, Mode, Data, 0, Data != null ? Data.length : 0);
		return result;
	}
	
	/**
	 * Same construction and cleanup as the static decrypt. The first encrypt call returns the
	 * padded estimate, for example 32 bytes for 20 input bytes with padding ordinal 1 or 2 and
	 * 16-byte blocks, and the final array is trimmed to the bytes actually produced.
	 */
	public static byte[] encrypt(Class cls, int algid, byte[] Key, byte[] IV, TSBSymmetricCryptoMode Mode, byte[] Data, int Offset, int Count)
	{
		byte[] result = SBUtils.emptyArray();
		TElSymmetricCryptoFactory Factory = null;
		TElSymmetricKeyMaterial KeyMaterial = null;
		TElSymmetricCrypto Crypto = null;
		byte[][] ResultRef;
		int EncLength;
		Factory = new TElSymmetricCryptoFactory();
		try
		{
			KeyMaterial = new TElSymmetricKeyMaterial(null);
			try
			{
				Crypto = Factory.createInstance(algid, Mode);
				try
				{
					KeyMaterial.setKey(Key);
					KeyMaterial.setIV(IV);
					Crypto.setKeyMaterial(KeyMaterial);
					EncLength = 0;
					ResultRef = new byte[][]{ result };
					EncLength = Crypto.encrypt(Data, Offset, Count, ResultRef, 0, EncLength);
					ResultRef = new byte[][]{ (byte[]) system.fpc_setlength_dynarr_generic(ResultRef[0], new byte[EncLength], false, true) };
					EncLength = Crypto.encrypt(Data, Offset, Count, ResultRef, 0, EncLength);
					result = (byte[]) system.fpc_setlength_dynarr_generic(ResultRef[0], new byte[EncLength], false, true);
				}
				finally
				{
					SBUtils.freeAndNil(new Object[]{ Crypto });
				}
			}
			finally
			{
				SBUtils.freeAndNil(new Object[]{ KeyMaterial });
			}
		}
		finally
		{
			SBUtils.freeAndNil(new Object[]{ Factory });
		}
		return result;
	}
	
	public int getAlgID()
	{
		return FAlgID;
	}
	
	public int getMACAlgorithm()
	{
		return FMACAlgorithm;
	}
	
	/**
	 * Before initialization this returns the stored mode. Afterwards it returns the mode the
	 * context reports, converted back.
	 */
	public final TSBSymmetricCryptoMode getMode()
	{
		TSBSymmetricCryptoMode result = TSBSymmetricCryptoMode.cmDefault;
		if (FContext == null)
			result = FMode;
		else
			result = SBSymmetricCrypto.convertSymmetricCryptoMode(FContext.getMode());
		return result;
	}
	
	public TElSymmetricKeyMaterial getKeyMaterial()
	{
		return FKeyMaterial;
	}
	
	public boolean getIsStreamCipher()
	{
		return getNetIsStreamCipher();
	}
	
	/**
	 * Without a context, the block size is read from the provider for the algorithm and the
	 * converted FMode. Otherwise the live context supplies it.
	 */
	public final int getBlockSize()
	{
		int result = 0;
		byte[] Bytes = SBUtils.emptyArray();
		if (FContext == null)
		{
			if ((FAlgOID != null ? FAlgOID.length : 0) <= 0)
				Bytes = getSuitableCryptoProvider().getAlgorithmProperty(FAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE));
			else
				Bytes = getSuitableCryptoProvider().getAlgorithmProperty(FAlgOID, SBUtils.emptyArray(), SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE));
			result = SBCryptoProvUtils.getIntegerPropFromBuffer(Bytes, 0);
		}
		else
		{
			result = FContext.getBlockSize();
		}
		return result;
	}
	
	/**
	 * Reads the provider's default key size, not the length of any key in FKeyMaterial, until a
	 * context exists.
	 */
	public final int getKeySize()
	{
		int result = 0;
		byte[] Bytes = SBUtils.emptyArray();
		if (FContext == null)
		{
			if ((FAlgOID != null ? FAlgOID.length : 0) <= 0)
				Bytes = getSuitableCryptoProvider().getAlgorithmProperty(FAlgID, SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE));
			else
				Bytes = getSuitableCryptoProvider().getAlgorithmProperty(FAlgOID, SBUtils.emptyArray(), SBSymmetricCrypto.convertSymmetricCryptoMode(FMode), TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE));
			result = SBCryptoProvUtils.getIntegerPropFromBuffer(Bytes, 0);
		}
		else
		{
			result = FContext.getKeySize();
		}
		return result;
	}
	
	public TElCustomCryptoProvider getCryptoProvider()
	{
		return FCryptoProvider;
	}
	
	/**
	 * Affects the next getSuitableCryptoProvider call; a context that already exists keeps its own
	 * provider.
	 */
	public void setCryptoProvider(TElCustomCryptoProvider value)
	{
		FCryptoProvider = value;
	}
	
	public TElCustomCryptoProviderManager getCryptoProviderManager()
	{
		return FCryptoProviderManager;
	}
	
	public void setCryptoProviderManager(TElCustomCryptoProviderManager value)
	{
		FCryptoProviderManager = value;
	}
	
	/**
	 * Update and finalize read the encodings on every call, but the Base64 contexts are reset only
	 * by initialize, so set them before initializing.
	 */
	public TSBSymmetricCryptoEncoding getInputEncoding()
	{
		TSBSymmetricCryptoEncoding result = TSBSymmetricCryptoEncoding.skeBinary;
		result = FInputEncoding;
		return result;
	}
	
	public void setInputEncoding(TSBSymmetricCryptoEncoding value)
	{
		FInputEncoding = value;
	}
	
	public TSBSymmetricCryptoEncoding getOutputEncoding()
	{
		TSBSymmetricCryptoEncoding result = TSBSymmetricCryptoEncoding.skeBinary;
		result = FOutputEncoding;
		return result;
	}
	
	public void setOutputEncoding(TSBSymmetricCryptoEncoding value)
	{
		FOutputEncoding = value;
	}
	
	public final TSBSymmetricCipherPadding getPadding()
	{
		TSBSymmetricCipherPadding result = TSBSymmetricCipherPadding.cpNone;
		if (FContext == null)
			result = FPadding;
		else
			result = SBSymmetricCrypto.convertSymmetricCipherPadding(FContext.getPadding());
		return result;
	}
	
	/**
	 * With a context, only the context changes and FPadding keeps its old value, so the next
	 * initialize applies FPadding again.
	 */
	public final void setPadding(TSBSymmetricCipherPadding value)
	{
		if (FContext == null)
			FPadding = value;
		else
			FContext.setPadding(SBSymmetricCrypto.convertSymmetricCipherPadding(value));
	}
	
	public final boolean getCTRLittleEndian()
	{
		boolean result = false;
		if (FContext == null)
			result = FCTRLittleEndian;
		else
			result = SBCryptoProvUtils.getBoolFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN), null), false);
		return result;
	}
	
	/**
	 * The same split applies: with a context, FCTRLittleEndian is left unchanged and is reapplied
	 * on the next initialize.
	 */
	public final void setCTRLittleEndian(boolean value)
	{
		if (FContext == null)
			FCTRLittleEndian = value;
		else
			FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CTR_LITTLE_ENDIAN), SBCryptoProvUtils.getBufferFromBool(value));
	}
	
	/**
	 * Before initialization this returns the stored clone itself; afterwards it returns the
	 * context's nonce property.
	 */
	public final byte[] getNonce()
	{
		byte[] result = SBUtils.emptyArray();
		if (FContext == null)
			result = FNonce;
		else
			result = FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_NONCE), null);
		return result;
	}
	
	/**
	 * The field keeps a clone for later initializations, while a live context receives the given
	 * array directly.
	 */
	public final void setNonce(byte[] value)
	{
		FNonce = SBUtils.cloneArray(value);
		if (FContext != null)
			FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_NONCE), value);
	}
	
	public final int getTagSize()
	{
		int result = 0;
		if (FContext == null)
			result = FTagSize;
		else
			result = SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE), null), 0);
		return result;
	}
	
	/**
	 * The field is always updated, so the AEAD size arithmetic and later initializations use the
	 * new value even when a context exists.
	 */
	public final void setTagSize(int value)
	{
		FTagSize = value;
		if (FContext != null)
			FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_TAG_SIZE), SBCryptoProvUtils.getBufferFromInteger(value));
	}
	
	public final int getAssociatedDataSize()
	{
		int result = 0;
		if (FContext == null)
			result = FAssociatedDataSize;
		else
			result = SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE), null), 0);
		return result;
	}
	
	/**
	 * Mode ordinal 6 reads this at initialization. encryptAEAD and decryptAEAD set it themselves
	 * from the sizes they receive.
	 */
	public final void setAssociatedDataSize(int value)
	{
		FAssociatedDataSize = value;
		if (FContext != null)
			FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_ASSOCIATED_DATA_SIZE), SBCryptoProvUtils.getBufferFromInteger(value));
	}
	
	public final int getPayloadSize()
	{
		int result = 0;
		if (FContext == null)
			result = FPayloadSize;
		else
			result = SBCryptoProvUtils.getIntegerPropFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE), null), 0);
		return result;
	}
	
	public final void setPayloadSize(int value)
	{
		FPayloadSize = value;
		if (FContext != null)
			FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_CCM_PAYLOAD_SIZE), SBCryptoProvUtils.getBufferFromInteger(value));
	}
	
	/**
	 * False whenever no context exists; otherwise the value comes from the context's
	 * associated-data flag.
	 */
	public final boolean getAssociatedData()
	{
		boolean result = false;
		if (FContext == null)
			result = false;
		else
			result = SBCryptoProvUtils.getBoolFromBuffer(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_ASSOCIATED_DATA), null), false);
		return result;
	}
	
	/**
	 * Has no effect before initialization, because only a live context holds this flag.
	 */
	public final void setAssociatedData(boolean value)
	{
		if (FContext != null)
			FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_AEAD_ASSOCIATED_DATA), SBCryptoProvUtils.getBufferFromBool(value));
	}
	
	/**
	 * Returns a deep copy, so changing the result does not change the installed handler.
	 */
	public TSBProgressEvent getOnProgress()
	{
		TSBProgressEvent result;
		result = new TSBProgressEvent();
		FOnProgress.fpcDeepCopy(result);
		return result;
	}
	
	/**
	 * Copies into the existing holder instead of replacing it, so FOnProgress never becomes null.
	 */
	public void setOnProgress(TSBProgressEvent value)
	{
		value.fpcDeepCopy(FOnProgress);
	}
	
	/**
	 * Builds an instance with the matching constructor, which throws when the provider does not
	 * support the algorithm in that mode.
	 */
	public static TElSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algid, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElSymmetricCrypto(algid, mode, provider);
	}
	
	/**
	 * Reaches the creator above by binding a procedure variable to
	 * "create__fpcvirtualclassmethod__" on cls with these parameter types, the same pattern used
	 * by each create overload below.
	 */
	public static TElSymmetricCrypto create(Class cls, int algid, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		CreateIdProc fpctmpvar_8 = new CreateIdProc();
		(new CreateIdProc(cls, "create__fpcvirtualclassmethod__", Class.class, Integer.TYPE, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_8);
		return (fpctmpvar_8.invoke(algid, mode, provider));
	}
	
	public static TElSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElSymmetricCrypto(oid, mode, provider);
	}
	
	public static TElSymmetricCrypto create(Class cls, byte[] oid, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		CreateOidProc fpctmpvar_9 = new CreateOidProc();
		(new CreateOidProc(cls, "create__fpcvirtualclassmethod__", Class.class, byte[].class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_9);
		return (fpctmpvar_9.invoke(oid, mode, provider));
	}
	
	public static TElSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElSymmetricCrypto(mode, provider);
	}
	
	public static TElSymmetricCrypto create(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		CreateModeProc fpctmpvar_10 = new CreateModeProc();
		(new CreateModeProc(cls, "create__fpcvirtualclassmethod__", Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_10);
		return (fpctmpvar_10.invoke(mode, provider));
	}
	
	public static TElSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algid, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider)
	{
		return new TElSymmetricCrypto(algid, mode, AManager, provider);
	}
	
	public static TElSymmetricCrypto create(Class cls, int algid, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider)
	{
		CreateIdManagerProc fpctmpvar_11 = new CreateIdManagerProc();
		(new CreateIdManagerProc(cls, "create__fpcvirtualclassmethod__", Class.class, Integer.TYPE, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_11);
		return (fpctmpvar_11.invoke(algid, mode, AManager, provider));
	}
	
	public static TElSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] oid, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider)
	{
		return new TElSymmetricCrypto(oid, mode, AManager, provider);
	}
	
	public static TElSymmetricCrypto create(Class cls, byte[] oid, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		CreateOidManagerProc fpctmpvar_12 = new CreateOidManagerProc();
		(new CreateOidManagerProc(cls, "create__fpcvirtualclassmethod__", Class.class, byte[].class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_12);
		return (fpctmpvar_12.invoke(oid, mode, AManager, provider));
	}
	
	public static TElSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider)
	{
		return new TElSymmetricCrypto(mode, AManager, provider);
	}
	
	public static TElSymmetricCrypto create(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider)
	{
		CreateModeManagerProc fpctmpvar_13 = new CreateModeManagerProc();
		(new CreateModeManagerProc(cls, "create__fpcvirtualclassmethod__", Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_13);
		return (fpctmpvar_13.invoke(mode, AManager, provider));
	}
	
	public static TElSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algid, int macalgorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElSymmetricCrypto(algid, macalgorithm, mode, provider);
	}
	
	public static TElSymmetricCrypto create(Class cls, int algid, int macalgorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		CreateIdIdProc fpctmpvar_14 = new CreateIdIdProc();
		(new CreateIdIdProc(cls, "create__fpcvirtualclassmethod__", Class.class, Integer.TYPE, Integer.TYPE, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_14);
		return (fpctmpvar_14.invoke(algid, macalgorithm, mode, provider));
	}
	
	public static TElSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int algid, int macalgorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider)
	{
		return new TElSymmetricCrypto(algid, macalgorithm, mode, AManager, provider);
	}
	
	public static TElSymmetricCrypto create(Class cls, int algid, int macalgorithm, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider provider)
	{
		CreateIdIdManagerProc fpctmpvar_15 = new CreateIdIdManagerProc();
		(new CreateIdIdManagerProc(cls, "create__fpcvirtualclassmethod__", Class.class, Integer.TYPE, Integer.TYPE, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class)).fpcDeepCopy(fpctmpvar_15);
		return (fpctmpvar_15.invoke(algid, macalgorithm, mode, AManager, provider));
	}
	
	/**
	 * Each nested procedure-variable class below only adapts invokeObjectFunc to typed parameters
	 * and return values for one signature used by the class-level wrappers above.
	 */
	private static final class AlgorithmIdProc extends FpcBaseProcVarType
	{
		/**
		 * The arguments are packed into an Object[] in declaration order. A null result would fail
		 * when unboxed to boolean.
		 */
		public final boolean invoke(int algId, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (Boolean) this.invokeObjectFunc(new Object[] {algId, ACryptoProvider});
		}
		
		public AlgorithmIdProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public AlgorithmIdProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public AlgorithmIdProc() {
			super();
		}
	}
	
	private static final class AlgorithmOidProc extends FpcBaseProcVarType
	{
		public final boolean invoke(byte[] oid, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (Boolean) this.invokeObjectFunc(new Object[] {oid, ACryptoProvider});
		}
		
		public AlgorithmOidProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public AlgorithmOidProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public AlgorithmOidProc() {
			super();
		}
	}
	
	private static final class DefaultLengthsIdProc extends FpcBaseProcVarType
	{
		/**
		 * Returns nothing; the called method reports back through AKeyAndBlockLengths.
		 */
		public final void invoke(int algId, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			this.invokeObjectFunc(new Object[] {algId, AKeyAndBlockLengths, ACryptoProvider});
		}
		
		public DefaultLengthsIdProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public DefaultLengthsIdProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public DefaultLengthsIdProc() {
			super();
		}
	}
	
	private static final class DefaultLengthsOidProc extends FpcBaseProcVarType
	{
		public final void invoke(byte[] oid, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			this.invokeObjectFunc(new Object[] {oid, AKeyAndBlockLengths, ACryptoProvider});
		}
		
		public DefaultLengthsOidProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public DefaultLengthsOidProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public DefaultLengthsOidProc() {
			super();
		}
	}
	
	private static final class AlgorithmIdManagerProc extends FpcBaseProcVarType
	{
		public final boolean invoke(int algId, TElCustomCryptoProviderManager AManager /*optional*/, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (Boolean) this.invokeObjectFunc(new Object[] {algId, AManager, ACryptoProvider});
		}
		
		public AlgorithmIdManagerProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public AlgorithmIdManagerProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public AlgorithmIdManagerProc() {
			super();
		}
	}
	
	private static final class AlgorithmOidManagerProc extends FpcBaseProcVarType
	{
		public final boolean invoke(byte[] oid, TElCustomCryptoProviderManager AManager /*optional*/, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (Boolean) this.invokeObjectFunc(new Object[] {oid, AManager, ACryptoProvider});
		}
		
		public AlgorithmOidManagerProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public AlgorithmOidManagerProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public AlgorithmOidManagerProc() {
			super();
		}
	}
	
	private static final class DefaultLengthsIdManagerProc extends FpcBaseProcVarType
	{
		public final void invoke(int algId, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProviderManager AManager /*optional*/, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			this.invokeObjectFunc(new Object[] {algId, AKeyAndBlockLengths, AManager, ACryptoProvider});
		}
		
		public DefaultLengthsIdManagerProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public DefaultLengthsIdManagerProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public DefaultLengthsIdManagerProc() {
			super();
		}
	}
	
	private static final class DefaultLengthsOidManagerProc extends FpcBaseProcVarType
	{
		public final void invoke(byte[] oid, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProviderManager AManager /*optional*/, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			this.invokeObjectFunc(new Object[] {oid, AKeyAndBlockLengths, AManager, ACryptoProvider});
		}
		
		public DefaultLengthsOidManagerProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public DefaultLengthsOidManagerProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public DefaultLengthsOidManagerProc() {
			super();
		}
	}
	
	private static final class CreateIdProc extends FpcBaseProcVarType
	{
		/**
		 * Casts the object returned by the bound creator to TElSymmetricCrypto.
		 */
		public final TElSymmetricCrypto invoke(int algId, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (TElSymmetricCrypto) this.invokeObjectFunc(new Object[] {algId, AMode, ACryptoProvider});
		}
		
		public CreateIdProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public CreateIdProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public CreateIdProc() {
			super();
		}
	}
	
	private static final class CreateOidProc extends FpcBaseProcVarType
	{
		public final TElSymmetricCrypto invoke(byte[] oid, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (TElSymmetricCrypto) this.invokeObjectFunc(new Object[] {oid, AMode, ACryptoProvider});
		}
		
		public CreateOidProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public CreateOidProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public CreateOidProc() {
			super();
		}
	}
	
	private static final class CreateModeProc extends FpcBaseProcVarType
	{
		public final TElSymmetricCrypto invoke(TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (TElSymmetricCrypto) this.invokeObjectFunc(new Object[] {AMode, ACryptoProvider});
		}
		
		public CreateModeProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public CreateModeProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public CreateModeProc() {
			super();
		}
	}
	
	private static final class CreateIdManagerProc extends FpcBaseProcVarType
	{
		public final TElSymmetricCrypto invoke(int algId, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager /*optional*/, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (TElSymmetricCrypto) this.invokeObjectFunc(new Object[] {algId, AMode, AManager, ACryptoProvider});
		}
		
		public CreateIdManagerProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public CreateIdManagerProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public CreateIdManagerProc() {
			super();
		}
	}
	
	private static final class CreateOidManagerProc extends FpcBaseProcVarType
	{
		public final TElSymmetricCrypto invoke(byte[] oid, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager /*optional*/, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (TElSymmetricCrypto) this.invokeObjectFunc(new Object[] {oid, AMode, AManager, ACryptoProvider});
		}
		
		public CreateOidManagerProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public CreateOidManagerProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public CreateOidManagerProc() {
			super();
		}
	}
	
	private static final class CreateModeManagerProc extends FpcBaseProcVarType
	{
		public final TElSymmetricCrypto invoke(TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager /*optional*/, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (TElSymmetricCrypto) this.invokeObjectFunc(new Object[] {AMode, AManager, ACryptoProvider});
		}
		
		public CreateModeManagerProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public CreateModeManagerProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public CreateModeManagerProc() {
			super();
		}
	}
	
	private static final class CreateIdIdProc extends FpcBaseProcVarType
	{
		public final TElSymmetricCrypto invoke(int algId, int AMACAlgorithm, TSBSymmetricCryptoMode AMode, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (TElSymmetricCrypto) this.invokeObjectFunc(new Object[] {algId, AMACAlgorithm, AMode, ACryptoProvider});
		}
		
		public CreateIdIdProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public CreateIdIdProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public CreateIdIdProc() {
			super();
		}
	}
	
	private static final class CreateIdIdManagerProc extends FpcBaseProcVarType
	{
		public final TElSymmetricCrypto invoke(int algId, int AMACAlgorithm, TSBSymmetricCryptoMode AMode, TElCustomCryptoProviderManager AManager /*optional*/, TElCustomCryptoProvider ACryptoProvider /*optional*/)
		{
			return (TElSymmetricCrypto) this.invokeObjectFunc(new Object[] {algId, AMACAlgorithm, AMode, AManager, ACryptoProvider});
		}
		
		public CreateIdIdManagerProc(Object target, String methodName, Class... types)
		{
			super(target, methodName, types);
		}
		
		public CreateIdIdManagerProc(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public CreateIdIdManagerProc() {
			super();
		}
	}
	
	/**
	 * Creates only the progress holder and Base64 contexts. Unlike the other constructors, it does
	 * not call init() or set the algorithm, mode or provider fields.
	 */
	public TElSymmetricCrypto() {
		super();
		this.FOnProgress = new TSBProgressEvent();
		this.FInB64Ctx = new TSBBase64Context();
		this.FOutB64Ctx = new TSBBase64Context();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/* rethrows checked stream exceptions without declaring them */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is unchecked and erased, so the original throwable is rethrown unchanged.
		// Callers infer a runtime exception type for T and need not declare the checked exception.
		throw (T) thrown;
	}
	
	static {
		// Runs the empty helper once when the class loads.
		fpc_init_typed_consts_helper();
	}
}
