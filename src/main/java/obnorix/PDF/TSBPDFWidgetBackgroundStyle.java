package obnorix.PDF;

/** Signature widget background: the default frame, none, or the custom image. */
public enum TSBPDFWidgetBackgroundStyle
{
	pbsDefault,
	pbsNoBackground,
	pbsCustom;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
