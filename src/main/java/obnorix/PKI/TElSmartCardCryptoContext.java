package obnorix.PKI;

import obnorix.Base.SBConstants;
import obnorix.Base.SBCryptoProv;
import obnorix.Base.SBCryptoProvUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCryptoContext;
import obnorix.Base.TElCustomCryptoKey;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TSBProgressFunc;

/**
 * An operation of a smart-card provider: what the provider's update and final calls work with.
 * Input to a detached signature or verification goes through a software hash (FHashContext)
 * unless it is a hash already; other input is spooled. Card-specific providers use it as it is or
 * extend it.
 */
public class TElSmartCardCryptoContext extends TElCustomCryptoContext
{
	protected int FAlgorithm;
	protected int FMode;
	protected int FHashAlgorithm = 32767;
	protected TElCustomCryptoKey FKey;
	protected TSBSmartCardCryptoContextOperation FOperation;
	protected TSBPKCS11CryptoContextType FContextType;
	protected TElCustomCryptoContext FHashContext;
	protected boolean FInputIsHash;
	protected boolean FReleaseKeyObject;
	protected boolean FUseAlgorithmPrefix = true;
	protected byte[] FSpool = new byte[0];
	protected byte[] FSignSource = new byte[0];
	protected byte[] FSignature = new byte[0];
	protected byte[] FHashFuncOID = new byte[0];
	/** A card mechanism that hashes itself; -1 while the hash is made in software. */
	protected int FSpecSignMechanism = -1;

	public TElSmartCardCryptoContext(int algorithm, int mode, TElCustomCryptoKey key, TSBSmartCardCryptoContextOperation operation,
		TElCustomCryptoProvider provider, TElCPParameters parameters)
	{
		FAlgorithm = algorithm;
		FMode = mode;
		FKey = key;
		FOperation = operation;
		FProvider = provider;
		FContextType = SBConstants.isPublicKeyAlgorithm(algorithm) ? TSBPKCS11CryptoContextType.cctPKICrypto
			: SBConstants.isSymmetricKeyAlgorithm(algorithm) ? TSBPKCS11CryptoContextType.cctSymCrypto
			: SBConstants.isHashAlgorithm(algorithm) ? TSBPKCS11CryptoContextType.cctHash
			: SBConstants.isMACAlgorithm(algorithm) ? TSBPKCS11CryptoContextType.cctHMAC : TSBPKCS11CryptoContextType.cctUndefined;
		for (int i = 0; parameters != null && i < parameters.getCount(); i++)
			setContextProp(parameters.getOID(i), parameters.getValue(i));
		if ((operation == TSBSmartCardCryptoContextOperation.sccoSignDetached || operation == TSBSmartCardCryptoContextOperation.sccoVerifyDetached)
			&& !FInputIsHash)
			FHashContext = ((TElSmartCardCryptoProvider)provider).returnCryptoProviderManager().getSuitableProvider(7, FHashAlgorithm, 0, null, null)
				.hashInit(FHashAlgorithm, null, null, new TSBProgressFunc(), null);
	}

	public TElSmartCardCryptoContext(byte[] algorithm, byte[] algorithmParams, int mode, TElCustomCryptoKey key,
		TSBSmartCardCryptoContextOperation operation, TElCustomCryptoProvider provider, TElCPParameters parameters)
	{
		this(SBConstants.getAlgorithmByOID(algorithm, true), mode, key, operation, provider, parameters);
	}

	@Override
	public void Destroy()
	{
		if (FReleaseKeyObject && FKey != null)
			FKey.getCryptoProvider().releaseKey(new TElCustomCryptoKey[] {FKey});
		if (FHashContext != null)
			FHashContext.getCryptoProvider().releaseCryptoContext(new TElCustomCryptoContext[] {FHashContext});
		super.Destroy();
	}

	/** The OID of the hash a DigestInfo names: the one given, or that of the hash algorithm. */
	public byte[] getUsedHashFunctionOID()
	{
		return FHashFuncOID.length > 0 ? FHashFuncOID : SBConstants.getOIDByHashAlgorithm(FHashAlgorithm);
	}

	/** The key the card-specific provider works with. */
	public TElCustomCryptoKey getKey()
	{
		return FKey;
	}

	public int getAlgorithm()
	{
		return FAlgorithm;
	}

	public int getAlgorithmClass()
	{
		return FProvider.getAlgorithmClass(FAlgorithm);
	}

	public int getKeySize()
	{
		return FKey == null ? 0 : FKey.getBits();
	}

	public void setKeySize(int Value)
	{
		throw new EElSmartCardCryptoProviderError(88091, "Cannot modify read-only property");
	}

	public int getBlockSize()
	{
		return SBCryptoProvUtils.getIntegerPropFromBuffer(FProvider.getAlgorithmProperty(FAlgorithm, FMode,
			TByteArrayConst.assign(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE)), 0);
	}

	public void setBlockSize(int Value)
	{
		throw new EElSmartCardCryptoProviderError(88091, "Cannot modify read-only property");
	}

	public int getDigestSize()
	{
		return SBUtils.getDigestSizeBits(FContextType == TSBPKCS11CryptoContextType.cctPKICrypto ? FHashAlgorithm : FAlgorithm) >> 3;
	}

	public void setDigestSize(int Value)
	{
		throw new EElSmartCardCryptoProviderError(88091, "Cannot modify read-only property");
	}

	public int getMode()
	{
		return FMode;
	}

	public void setMode(int Value)
	{
		FMode = Value;
	}

	public int getPadding()
	{
		return 0;
	}

	public void setPadding(int Value)
	{
	}

	public byte[] getContextProp(byte[] PropID, byte[] Config)
	{
		if (SBUtils.compareContent(PropID, TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM)))
			return SBConstants.getOIDByHashAlgorithm(FHashAlgorithm);
		if (SBUtils.compareContent(PropID, TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH)))
			return SBCryptoProvUtils.getBufferFromBool(FInputIsHash);
		if (SBUtils.compareContent(PropID, TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID)))
			return getUsedHashFunctionOID();
		if (SBUtils.compareContent(PropID, TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX)))
			return SBCryptoProvUtils.getBufferFromBool(FUseAlgorithmPrefix);
		return Config;
	}

	public void setContextProp(byte[] PropID, byte[] Value)
	{
		if (SBUtils.compareContent(PropID, TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM)))
			FHashAlgorithm = SBConstants.getAlgorithmByOID(Value, false);
		else if (SBUtils.compareContent(PropID, TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH)))
			FInputIsHash = SBCryptoProvUtils.getBoolFromBuffer(Value, false);
		else if (SBUtils.compareContent(PropID, TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID)))
			FHashFuncOID = SBUtils.cloneArray(Value);
		else if (SBUtils.compareContent(PropID, TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX)))
			FUseAlgorithmPrefix = SBCryptoProvUtils.getBoolFromBuffer(Value, true);
	}

	public TElCustomCryptoContext clone(TElCPParameters CPParameters)
	{
		throw new EElSmartCardCryptoProviderError(88093, "Cannot clone a context");
	}

	/** A signature or key-size block for public-key operations, else input plus a block. */
	public long estimateOutputSize(long InputSize)
	{
		if (FContextType == TSBPKCS11CryptoContextType.cctPKICrypto)
			return Math.max((getKeySize() + 7) / 8 * 2 + 16, InputSize);
		return FContextType == TSBPKCS11CryptoContextType.cctSymCrypto ? InputSize + Math.max(getBlockSize(), 1) : getDigestSize();
	}
}
