package obnorix.Base;

/** How a key container applies changes; the built-in one supports the first two. */
public enum TSBKeyContainerAccessMode
{
	kcamDefault,
	kcamTransactional,
	kcamReadOnly,
	kcamBatch,
	// a PKCS#11 token applies each change at once
	kcamInstant;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
