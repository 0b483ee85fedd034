package obnorix.Base;

/** One key of a TElUniversalKeyStorage: its ID in the container and, once used, the key material over it. */
class TElUniversalKeyStorageContext extends TSBBaseObject
{
	protected TElCustomCryptoKeyContainer FContainer;
	protected String FKeyID;
	protected TElKeyMaterial FKeyMaterial;

	public TElUniversalKeyStorageContext(TElCustomCryptoKeyContainer Container, String KeyID)
	{
		FContainer = Container;
		FKeyID = KeyID;
	}

	public String getKeyID()
	{
		return FKeyID;
	}

	/** Acquires the key from the container on first use and wraps it in the material of its algorithm. */
	public TElKeyMaterial getKeyMaterial()
	{
		if (FKeyMaterial == null)
		{
			TElCustomCryptoKey key = FContainer.acquireKey(FKeyID, null);
			if (key == null)
				throw new EElUniversalKeyStorageError(151553, "Key not found");
			if (SBConstants.isSymmetricKeyAlgorithm(key.getAlgorithm()))
				FKeyMaterial = new TElSymmetricKeyMaterial(key, key.getCryptoProvider());
			else
			{
				TElPublicKeyCryptoFactory f = new TElPublicKeyCryptoFactory(key.getCryptoProvider());
				try
				{
					FKeyMaterial = f.createKeyInstance(key);
				}
				finally
				{
					f.Free();
				}
				if (FKeyMaterial == null)
				{
					FContainer.releaseKey(new TElCustomCryptoKey[] { key });
					throw new EElUniversalKeyStorageError(151554, "Unsupported key type");
				}
			}
		}
		return FKeyMaterial;
	}

	/** The key's own SB_KEYPROP_ID value (FKeyID is the container's handle for it). */
	public byte[] getKeyKeyID()
	{
		return getKeyMaterial().getCryptoKey().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), SBUtils.emptyArray());
	}

	public byte[] getAttribute(byte[] Name, TSBBoolean Found, byte[] Default)
	{
		return getKeyMaterial().getCryptoKey().getKeyAttribute(Name, Found, Default);
	}

	public void setAttribute(byte[] Name, byte[] Value, boolean Critical)
	{
		getKeyMaterial().getCryptoKey().setKeyAttribute(Name, Value, Critical);
	}

	/** Gives the key back to the container; the next use acquires it again. */
	protected void invalidate()
	{
		if (FKeyMaterial != null)
		{
			TElCustomCryptoKey key = FKeyMaterial.FCryptoKey;
			FKeyMaterial.FCryptoKey = null;
			FKeyMaterial.Free();
			FKeyMaterial = null;
			if (key != null && key.getKeyContainer() == FContainer)
				FContainer.releaseKey(new TElCustomCryptoKey[] { key });
		}
	}

	@Override
	public void Destroy()
	{
		invalidate();
		super.Destroy();
	}
}
