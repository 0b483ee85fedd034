package obnorix.Base;

/** JWK "use" value. */
public enum TSBJWKeyUse
{
	jwuseUnknown,
	jwuseSignature,
	jwuseEncryption;

	public int fpcOrdinal()
	{
		return ordinal();
	}

	public static TSBJWKeyUse fpcValueOf(int Ordinal)
	{
		return values()[Ordinal];
	}
}
