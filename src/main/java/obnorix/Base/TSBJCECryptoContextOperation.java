package obnorix.Base;

/** The operation a JCE context was started for. */
public enum TSBJCECryptoContextOperation
{
	ccoUndefined,
	ccoEncrypt,
	ccoDecrypt,
	ccoSignDetached,
	ccoVerifyDetached;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
