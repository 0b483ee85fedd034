package obnorix.Base;

/** DSA key format. */
public enum TSBDSAKeyFormat
{
	dsaFIPS;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
