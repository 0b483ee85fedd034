package obnorix.Base;

/** A provider manager was asked for something it cannot do. */
public class EElCryptoProviderManagerError extends EElCryptoProviderError
{
	public EElCryptoProviderManagerError(String Message) { super(Message); }
	public EElCryptoProviderManagerError(int Code, String Message) { super(Code, Message); }
}
