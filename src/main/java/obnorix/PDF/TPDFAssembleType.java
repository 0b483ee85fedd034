package obnorix.PDF;

/** Saving appends an incremental update (0) or rewrites the whole file (1). */
public enum TPDFAssembleType
{
	atAppendChanges,
	atOptimizeStorage;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
