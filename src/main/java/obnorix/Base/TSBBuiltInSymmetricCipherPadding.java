package obnorix.Base;

/** Block padding of the built-in engines. */
public enum TSBBuiltInSymmetricCipherPadding
{
	cpNone,
	cpPKCS5,
	cpANSIX923;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
