package obnorix.Base;

/** Which engine a built-in (or JCE) context holds; only the JCE provider uses cctMAC. */
public enum TSBBuiltInCryptoContextType
{
	cctUndefined,
	cctSymCrypto,
	cctPKICrypto,
	cctHash,
	cctMAC;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
