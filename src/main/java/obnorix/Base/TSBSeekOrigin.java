package obnorix.Base;

/** Origin of a stream seek; ordinals follow the Pascal soFrom* values 0..2. */
public enum TSBSeekOrigin
{
	soFromBeginning,
	soFromCurrent,
	soFromEnd;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
