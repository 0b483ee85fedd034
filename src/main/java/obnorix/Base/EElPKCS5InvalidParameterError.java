package obnorix.Base;

/** PKCS#5 parameters are malformed. */
public class EElPKCS5InvalidParameterError extends EObnoRixError
{
	public EElPKCS5InvalidParameterError(String Message) { super(Message); }
}
