package obnorix.Base;

/** Origin of a file-adapter seek; the adapter maps ordinals 0..2 to beginning, current, end. */
public enum TSBFileSeekOrigin
{
	sfsoBeginning,
	sfsoCurrent,
	sfsoEnd;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
