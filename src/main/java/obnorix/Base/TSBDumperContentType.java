package obnorix.Base;

/** Kind of a dumped event's content: UTF-8 text or raw bytes. */
public enum TSBDumperContentType
{
	dctString,
	dctBinary;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
