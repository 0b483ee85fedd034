package obnorix.Base;

/** Origin of a seek on an LZMA input stream: start, current position or end. */
public enum TSBSzSeek
{
	SZ_SEEK_SET,
	SZ_SEEK_CUR,
	SZ_SEEK_END;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
