package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * GOST R 34.10-2001 key material: an EC key (algorithm 29706) with the public key parameter set
 * and the digest and encryption parameter sets of RFC 4357. The work is done by the crypto key.
 */
public class TElGOST2001KeyMaterial extends TElPublicKeyMaterial
{
	public TElGOST2001KeyMaterial(TElCustomCryptoProvider cryptoProvider)
	{
		super(cryptoProvider);
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
		FCryptoKey = FProvider.createKey(29706, 0, null);
	}

	public TElGOST2001KeyMaterial(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super(manager, provider);
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
		FCryptoKey = FProvider.createKey(29706, 0, null);
	}

	/** Adopts key; a null provider means the key's own. */
	public TElGOST2001KeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProvider provider)
	{
		FStoreFormat = TSBKeyStoreFormat.ksfRaw;
		FCryptoKey = key;
		FProvider = provider != null ? provider : key.getCryptoProvider();
	}

	public TElGOST2001KeyMaterial()
	{
		this((TElCustomCryptoProvider) null);
	}

	@Override
	protected void internalGenerate(int bits)
	{
		TSBProgressFunc progress = new TSBProgressFunc();
		if (FWorkingThread != null)
			new TSBProgressFunc(FWorkingThread, "progressHandler", new Class[] {long.class, long.class, TObject.class, TSBBoolean.class}).fpcDeepCopy(progress);
		FCryptoKey.generate(bits, null, progress, null);
	}

	@Override
	public boolean getValid()
	{
		return FCryptoKey.getIsValid();
	}

	@Override
	public int getBits()
	{
		return FCryptoKey.getBits();
	}

	final byte[] prop(TByteArrayConst id)
	{
		return FCryptoKey.getKeyProp(TByteArrayConst.assign(id), null);
	}

	/** The public key point. */
	public final byte[] getQ()
	{
		return prop(SBCryptoProv.SB_KEYPROP_EC_Q);
	}

	public final byte[] getParamSet()
	{
		return prop(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET);
	}

	public final void setParamSet(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET), value);
	}

	public final byte[] getDigestParamSet()
	{
		return prop(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET);
	}

	public final void setDigestParamSet(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), value);
	}

	public final byte[] getEncryptionParamSet()
	{
		return prop(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET);
	}

	public final void setEncryptionParamSet(byte[] value)
	{
		FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET), value);
	}

	@Override
	public void loadSecret(byte[] src, int offset, int len)
	{
		FCryptoKey.importSecret(src, offset, len, null);
	}

	@Override
	public void loadPublic(byte[] src, int offset, int len)
	{
		FCryptoKey.importPublic(src, offset, len, null);
	}

	@Override
	public void savePublic(byte[] dest, int offset, TSBInteger len)
	{
		int[] size = {len.value};
		FCryptoKey.exportPublic(new byte[][] {dest}, offset, size, null);
		len.value = size[0];
	}

	@Override
	public void saveSecret(byte[] dest, int offset, TSBInteger len)
	{
		int[] size = {len.value};
		FCryptoKey.exportSecret(new byte[][] {dest}, offset, size, null);
		len.value = size[0];
	}

	@Override
	public void assign(TElKeyMaterial src)
	{
		if (!(src instanceof TElGOST2001KeyMaterial))
			throw new EElPublicKeyCryptoError("Invalid key material type");
		TElCustomCryptoKey[] keyRef = {FCryptoKey};
		FProvider.releaseKey(keyRef);
		TElGOST2001KeyMaterial s = (TElGOST2001KeyMaterial) src;
		FCryptoKey = s.FCryptoKey.getCryptoProvider().cloneKey(s.FCryptoKey);
		FProvider = s.FProvider;
		FProviderManager = s.FProviderManager;
	}

	@Override
	public Object clone()
	{
		TElGOST2001KeyMaterial result = new TElGOST2001KeyMaterial(FProvider);
		result.assign(this);
		return result;
	}

	@Override
	public boolean equals(TElKeyMaterial src, boolean privateKey)
	{
		return FCryptoKey.equals(src.getCryptoKey(), privateKey, null);
	}

	@Override
	public boolean matches(TElKeyMaterial key)
	{
		return key instanceof TElGOST2001KeyMaterial && FCryptoKey.matches(key.getCryptoKey(), null);
	}

	@Override
	public void clearSecret()
	{
		FCryptoKey.clearSecret();
	}

	@Override
	public void clearPublic()
	{
		FCryptoKey.clearPublic();
	}

	/** A combined GOST 34.11/34.10 identifier carries no key parameters and changes nothing. */
	@Override
	public void loadParameters(TElAlgorithmIdentifier algorithm)
	{
		if (algorithm instanceof TElGOST3411WithGOST3410AlgorithmIdentifier)
			return;
		if (!(algorithm instanceof TElGOST3410AlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid key parameters");
		TElGOST3410AlgorithmIdentifier a = (TElGOST3410AlgorithmIdentifier) algorithm;
		setParamSet(a.getPublicKeyParamSet());
		setDigestParamSet(a.getDigestParamSet());
		setEncryptionParamSet(a.getEncryptionParamSet());
	}

	@Override
	public void saveParameters(TElAlgorithmIdentifier algorithm)
	{
		if (!(algorithm instanceof TElGOST3410AlgorithmIdentifier))
			throw new EElPublicKeyCryptoError("Invalid key parameters");
		TElGOST3410AlgorithmIdentifier a = (TElGOST3410AlgorithmIdentifier) algorithm;
		a.setPublicKeyParamSet(getParamSet());
		a.setDigestParamSet(getDigestParamSet());
		a.setEncryptionParamSet(getEncryptionParamSet());
	}
}
