package obnorix.Base;

/** Block padding of the public symmetric classes. */
public enum TSBSymmetricCipherPadding
{
	cpNone,
	cpPKCS5,
	cpANSIX923;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
