package obnorix.Base;

/** Errors of the background public key calculator. */
public class EElPublicKeyAsyncCalculatorError extends EObnoRixError
{
	public EElPublicKeyAsyncCalculatorError(String Message) { super(Message); }
}
