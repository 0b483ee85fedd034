package obnorix.Base;

/** File sharing mode of a file-system adapter, least to most restrictive. */
public enum TSBFileShareMode
{
	ssmNone,
	ssmDenyRead,
	ssmDenyWrite,
	ssmExclusive;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
