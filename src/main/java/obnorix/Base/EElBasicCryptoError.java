package obnorix.Base;

/** Bad parameters passed to a low-level signature routine. */
public class EElBasicCryptoError extends EObnoRixError
{
	public EElBasicCryptoError(String Message) { super(Message); }
}
