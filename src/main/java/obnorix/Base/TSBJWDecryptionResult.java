package obnorix.Base;

/** Outcome of decrypting one JWE recipient. */
public enum TSBJWDecryptionResult
{
	jwdrSuccess,
	jwdrFailure,
	jwdrInvalidInput,
	jwdrKeyNotFound,
	jwdrInvalidAuthTag,
	jwdrInvalidCompression;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
