package obnorix.Base;

/** Errors of the public key classes. */
public class EElPublicKeyCryptoError extends EObnoRixError
{
	public EElPublicKeyCryptoError(String Message) { super(Message); }
	public EElPublicKeyCryptoError(int Code, String Message) { super(Code, Message); }
}
