package obnorix.Base;

/** JWS algorithm (RFC 7518 section 3); names in SBJWCrypto.SSignAlgorithmValues. */
public enum TSBJWSignAlgorithm
{
	jwsalUnknown,
	jwsalHS256,
	jwsalHS384,
	jwsalHS512,
	jwsalRS256,
	jwsalRS384,
	jwsalRS512,
	jwsalES256,
	jwsalES384,
	jwsalES512,
	jwsalPS256,
	jwsalPS384,
	jwsalPS512;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
