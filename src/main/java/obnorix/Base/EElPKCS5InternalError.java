package obnorix.Base;

/** PKCS#5 processing failed internally. */
public class EElPKCS5InternalError extends EObnoRixError
{
	public EElPKCS5InternalError(String Message) { super(Message); }
}
