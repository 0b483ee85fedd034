package obnorix.PKIPDF;

/** Which catalog extension identifiers a signature writes: none, ESIC, ADBE, ADBE if missing, ESIC plus ADBE if missing. */
public enum TSBPAdESExtensionIdentifierMode
{
	peimNoExtensionIdentifier,
	peimESIC,
	peimADBE,
	peimADBEIfMissing,
	peimESICAndADBE;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
