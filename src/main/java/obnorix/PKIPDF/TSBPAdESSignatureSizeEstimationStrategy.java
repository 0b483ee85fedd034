package obnorix.PKIPDF;

/** How the signature window is sized: basic, smart, smart with a probe timestamp for its size, or the predefined size. */
public enum TSBPAdESSignatureSizeEstimationStrategy
{
	psesBasic,
	psesSmart,
	psesSmartProbeTimestamp,
	psesPredefined;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
