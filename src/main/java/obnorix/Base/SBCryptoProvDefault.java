package obnorix.Base;

/** Which provider class the library uses by default: the built-in one unless a provider's setAsDefault says otherwise. */
public final class SBCryptoProvDefault
{
	static Class<? extends TElCustomCryptoProvider> DefaultCryptoProviderType = TElBuiltInCryptoProvider.class;

	/** Also makes the default manager use (and if need be register) that provider. */
	public static void setDefaultCryptoProviderType(Class Value)
	{
		DefaultCryptoProviderType = Value;
		SBCryptoProvManager.defaultCryptoProviderManager().setDefaultCryptoProviderType(Value);
	}
}
