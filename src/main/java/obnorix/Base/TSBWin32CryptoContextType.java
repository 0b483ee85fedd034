package obnorix.Base;

/** What a Win32 crypto context works on; the order gives the ordinals the contexts test. */
public enum TSBWin32CryptoContextType
{
	cctUndefined,
	cctSymCrypto,
	cctPKICrypto,
	cctHash;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
