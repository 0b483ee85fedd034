package obnorix.Base;

/** Kind of a file-system entry. */
public enum TSBFileType
{
	sftFile,
	sftDirectory;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
