package obnorix.Base;

/** Shared state of the JCE provider. */
public final class SBCryptoProvJCE
{
	/** Made on first use by TElJCECryptoProvider.getDefaultInstance. */
	public static TElCustomCryptoProvider JCECryptoProv = null;
}
