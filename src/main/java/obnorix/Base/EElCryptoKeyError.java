package obnorix.Base;

/** A crypto key was used with the wrong material or operation. */
public class EElCryptoKeyError extends EElCryptoProviderError
{
	public EElCryptoKeyError(String Message) { super(Message); }
	public EElCryptoKeyError(int Code, String Message) { super(Code, Message); }
}
