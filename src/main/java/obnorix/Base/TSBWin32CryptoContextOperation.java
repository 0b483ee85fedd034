package obnorix.Base;

/** The operation a Win32 context was started for; the detached sign and verify (5, 6) hash their input. */
public enum TSBWin32CryptoContextOperation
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
