package obnorix.Base;

/** Kind of Windows certificate store. */
public enum TSBStorageType
{
	stSystem,
	stRegistry,
	stLDAP,
	stMemory;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
