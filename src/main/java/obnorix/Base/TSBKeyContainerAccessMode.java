package obnorix.Base;

/** How a key container applies changes; the built-in one supports the first two. */
public enum TSBKeyContainerAccessMode
{
	kcamDefault,
	kcamInstant,
	kcamTransactional;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
