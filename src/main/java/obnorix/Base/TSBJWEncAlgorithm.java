package obnorix.Base;

/** JWE content encryption algorithm (RFC 7518 section 5). */
public enum TSBJWEncAlgorithm
{
	jwealA128CBC_HS256,
	jwealA192CBC_HS384,
	jwealA256CBC_HS512,
	jwealA128GCM,
	jwealA192GCM,
	jwealA256GCM;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
