package obnorix.PKI;

/** Store format of a CMC full PKI message. */
public enum TSBFullPKIFormat
{
	fpfBinary,
	fpfBase64;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
