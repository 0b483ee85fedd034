package obnorix.Base;

/** How a certificate lookup compares public key sizes. */
public enum TSBKeySizeLookupOption
{
	ksloSmaller,
	ksloGreater,
	ksloBetween;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
