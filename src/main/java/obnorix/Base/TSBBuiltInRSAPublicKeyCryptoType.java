package obnorix.Base;

/** RSA scheme of the built-in RSA engine; SSL3 signs the raw MD5+SHA1 hash. */
public enum TSBBuiltInRSAPublicKeyCryptoType
{
	rsapktPKCS1,
	rsapktOAEP,
	rsapktPSS,
	rsapktSSL3;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
