package obnorix.Base;

/** A built-in key container file is malformed or cannot be unprotected. */
public class EElBuiltInCryptoKeyContainerFileError extends EElBuiltInCryptoProviderError
{
	public EElBuiltInCryptoKeyContainerFileError(String Message) { super(Message); }
	public EElBuiltInCryptoKeyContainerFileError(int Code, String Message) { super(Code, Message); }
	public EElBuiltInCryptoKeyContainerFileError(int Code, String Message, String A1) { super(Code, Message, A1); }
}
