package obnorix.Base;

/** What a full dumper buffer does with a new event: bounce it, or drop the oldest or the newest buffered one. */
public enum TSBDumperRotationMode
{
	drmNoRotation,
	drmRemoveOldest,
	drmRemoveNewest;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
