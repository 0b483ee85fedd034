package obnorix.PDF;

/** A cross-reference entry points to a file offset (0) or into an object stream (1). */
public enum TPDFXrefEntryType
{
	etGeneric,
	etObjStream;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
