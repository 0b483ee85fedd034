package obnorix.Base;

/** Line break written by the base64 encoder between lines. */
public enum TSBEOLMarker
{
	emCRLF,
	emCR,
	emLF,
	emNone;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
