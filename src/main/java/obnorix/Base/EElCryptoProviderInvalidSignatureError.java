package obnorix.Base;

/** A provider found that a signature does not hold. */
public class EElCryptoProviderInvalidSignatureError extends EElCryptoProviderError
{
	public EElCryptoProviderInvalidSignatureError(String Message) { super(Message); }
}
