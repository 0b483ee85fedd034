package obnorix.Base;

/** DH key format. */
public enum TSBDHKeyFormat
{
	dhRaw;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
