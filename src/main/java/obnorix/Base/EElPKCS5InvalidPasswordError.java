package obnorix.Base;

/** The password does not decrypt the PKCS#5 data. */
public class EElPKCS5InvalidPasswordError extends EObnoRixError
{
	public EElPKCS5InvalidPasswordError(String Message) { super(Message); }
}
