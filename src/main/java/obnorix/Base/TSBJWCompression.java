package obnorix.Base;

/** JWE "zip" value. */
public enum TSBJWCompression
{
	jwcNone,
	jwcDeflate;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
