package obnorix.Base;

/** JWK "crv" value. */
public enum TSBJWECCurve
{
	jwecUnknown,
	jwecP256,
	jwecP384,
	jwecP521;

	public int fpcOrdinal()
	{
		return ordinal();
	}

	public static TSBJWECCurve fpcValueOf(int Ordinal)
	{
		return values()[Ordinal];
	}
}
