package obnorix.PDF;

/** The 14 standard Type 1 fonts; ordinal 0 is unknown. */
public enum TSBPDFStandardType1Font
{
	psfUnknown,
	psfHelvetica,
	psfTimesRoman,
	psfCourier,
	psfHelveticaBold,
	psfTimesBold,
	psfCourierBold,
	psfHelveticaOblique,
	psfTimesItalic,
	psfCourierOblique,
	psfHelveticaBoldOblique,
	psfTimesBoldItalic,
	psfCourierBoldOblique,
	psfSymbol,
	psfZapfDingbats;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
