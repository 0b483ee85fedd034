package obnorix.Base;

/** Outcome of a signature check; only pkvrSuccess means the signature holds. */
public enum TSBPublicKeyVerificationResult
{
	pkvrSuccess,
	pkvrInvalidSignature,
	pkvrKeyNotFound,
	pkvrFailure;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
