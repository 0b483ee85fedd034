package obnorix.Base;

/** JWK "kty" value. */
public enum TSBJWKeyType
{
	jwkUnknown,
	jwkEllipticCurve,
	jwkOctetSequence,
	jwkRSA;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
