package obnorix.Base;

/** Root of the crypto provider errors; the JCE and smart card provider errors build on it. */
public class EElCryptoProviderError extends EObnoRixError
{
	public EElCryptoProviderError() { super(); }
	public EElCryptoProviderError(String Message) { super(Message); }
	public EElCryptoProviderError(String Message, Object[] Args) { super(Message, Args); }
	public EElCryptoProviderError(String Message, Throwable cause) { super(Message, cause); }
	public EElCryptoProviderError(Throwable cause) { super(cause); }
	public EElCryptoProviderError(int Code, String Message) { super(Code, Message); }
	public EElCryptoProviderError(int Code, int Suppl, String Message) { super(Code, Suppl, Message); }
	public EElCryptoProviderError(int Code, String Message, Exception Inner) { super(Code, Message, Inner); }
	public EElCryptoProviderError(int Code, String Message, boolean CreateInner) { super(Code, Message, CreateInner); }
	public EElCryptoProviderError(int Code, String Message, String A1) { super(Code, Message, A1); }
	public EElCryptoProviderError(int Code, String Message, int A1) { super(Code, Message, A1); }
	public EElCryptoProviderError(int Code, String Message, String A1, int A2) { super(Code, Message, A1, A2); }
	public EElCryptoProviderError(int Code, String Message, int A1, String A2) { super(Code, Message, A1, A2); }
	public EElCryptoProviderError(int Code, String Message, int A1, int A2) { super(Code, Message, A1, A2); }
	public EElCryptoProviderError(int Code, String Message, String A1, String A2) { super(Code, Message, A1, A2); }
	// the base has no three-string form, so the message is formatted here
	public EElCryptoProviderError(int Code, String Message, String A1, String A2, String A3) { super(Code, SBStrUtils.format(Message, new Object[] { A1, A2, A3 })); }
	public EElCryptoProviderError(int Code, String Message, String A1, int A2, int A3) { super(Code, Message, A1, A2, A3); }
	public EElCryptoProviderError(int Code, String Message, int A1, int A2, int A3) { super(Code, Message, A1, A2, A3); }
	public EElCryptoProviderError(int Code, String Message, int A1, int A2, int A3, int A4) { super(Code, Message, A1, A2, A3, A4); }
	public EElCryptoProviderError(int Code, int Suppl, String Message, String A1) { super(Code, Suppl, Message, A1); }
	public EElCryptoProviderError(int Code, int Suppl, String Message, int A1) { super(Code, Suppl, Message, A1); }
	public EElCryptoProviderError(int Code, int Suppl, String Message, int A1, int A2) { super(Code, Suppl, Message, A1, A2); }
	public EElCryptoProviderError(int Code, int Suppl, String Message, int A1, String A2) { super(Code, Suppl, Message, A1, A2); }
	public EElCryptoProviderError(int Code, int Suppl, String Message, String A1, String A2) { super(Code, Suppl, Message, A1, A2); }
}
