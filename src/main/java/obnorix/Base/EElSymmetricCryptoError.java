package obnorix.Base;

/** Errors of the symmetric cipher classes. */
public class EElSymmetricCryptoError extends EObnoRixError
{
	public EElSymmetricCryptoError(String Message) { super(Message); }
	public EElSymmetricCryptoError(int Code, String Message) { super(Code, Message); }
	public EElSymmetricCryptoError(int Code, String Message, int A1) { super(Code, Message, A1); }
	public EElSymmetricCryptoError(int Code, String Message, String A1) { super(Code, Message, A1); }
}
