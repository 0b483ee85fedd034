package obnorix.Base;

/** A PKCS#5 algorithm or parameter is not supported. */
public class EElPKCS5UnsupportedError extends EObnoRixError
{
	public EElPKCS5UnsupportedError(String Message) { super(Message); }
	public EElPKCS5UnsupportedError(int Code, String Message) { super(Code, Message); }
	public EElPKCS5UnsupportedError(int Code, String Message, Object A1) { super(Code, Message, String.valueOf(A1)); }
}
