package obnorix.Base;

/** Shared state of the extended built-in provider. */
public final class SBCryptoProvBuiltInEx
{
	/** Made on first use by TElBuiltInExtendedCryptoProvider.getDefaultInstance. */
	public static TElCustomCryptoProvider BuiltInCryptoProvEx = null;
}
