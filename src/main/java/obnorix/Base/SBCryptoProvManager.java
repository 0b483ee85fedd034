package obnorix.Base;

/** The provider manager the library uses when a caller names none. */
public final class SBCryptoProvManager
{
	private static TElCustomCryptoProviderManager DefaultManager;

	/** Made on first use, with the default provider (SBCryptoProvDefault) registered and set as default. */
	public static synchronized TElCustomCryptoProviderManager defaultCryptoProviderManager()
	{
		if (DefaultManager == null)
		{
			TElCustomCryptoProviderManager m = new TElCustomCryptoProviderManager();
			m.setDefaultCryptoProviderType(SBCryptoProvDefault.DefaultCryptoProviderType);
			SBUtils.registerGlobalObject(m);
			DefaultManager = m;
		}
		return DefaultManager;
	}
}
