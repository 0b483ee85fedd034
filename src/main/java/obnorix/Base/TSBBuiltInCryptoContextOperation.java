package obnorix.Base;

/** The operation a built-in context was started for. */
public enum TSBBuiltInCryptoContextOperation
{
	ccoUndefined,
	ccoEncrypt,
	ccoDecrypt,
	ccoSign,
	ccoVerify,
	ccoSignDetached,
	ccoVerifyDetached,
	ccoHash;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
