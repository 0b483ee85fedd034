package obnorix.Base;

/** The secret key of a HMAC, held by a crypto provider as a MAC key. */
public class TElHMACKeyMaterial extends TElKeyMaterial
{
	/** The provider key that hashInit receives; the same object as FCryptoKey. */
	protected TElCustomCryptoKey FKey;

	public TElHMACKeyMaterial(TElCustomCryptoProvider Provider)
	{
		this(null, Provider);
	}

	/** Without a provider, the manager (or the default one) picks one that does HMAC-SHA1 (29441). */
	public TElHMACKeyMaterial(TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
	{
		if (Provider == null)
			Provider = (Manager != null ? Manager : SBCryptoProvManager.defaultCryptoProviderManager()).getSuitableProvider3(29441, 0);
		FProviderManager = Manager;
		FProvider = Provider;
		FKey = Provider.createKey(29441, 0, null);
		FCryptoKey = FKey;
	}

	public byte[] getKey()
	{
		return FKey.getValue();
	}

	public void setKey(byte[] Value)
	{
		FKey.setValue(SBUtils.cloneArray(Value));
	}

	@Override
	public void assign(TElKeyMaterial Source)
	{
		super.assign(Source);
		FKey = FCryptoKey;
	}
}
