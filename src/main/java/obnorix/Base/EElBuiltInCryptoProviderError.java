package obnorix.Base;

/** Errors of the built-in crypto provider and its engines. */
public class EElBuiltInCryptoProviderError extends EElCryptoProviderError
{
	public EElBuiltInCryptoProviderError(String Message) { super(Message); }
	public EElBuiltInCryptoProviderError(int Code, String Message) { super(Code, Message); }
	public EElBuiltInCryptoProviderError(int Code, String Message, int A1) { super(Code, Message, A1); }
	public EElBuiltInCryptoProviderError(int Code, String Message, String A1) { super(Code, Message, A1); }
}
