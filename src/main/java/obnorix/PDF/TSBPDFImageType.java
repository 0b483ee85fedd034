package obnorix.PDF;

/** Image kinds: JPEG 2000, JPEG, stencil mask, inverted stencil mask, raw samples. */
public enum TSBPDFImageType
{
	pitJPEG2000,
	pitJPEG,
	pitStencilMask,
	pitInvertedStencilMask,
	pitRaw;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
