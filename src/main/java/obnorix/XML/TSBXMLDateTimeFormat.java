package obnorix.XML;

/**
 * Output forms of SBXMLUtils.dateTimeToXMLString: xdfDefault adds milliseconds when there are
 * any, xdfDateTimeWithSeconds always stops at the seconds.
 */
public enum TSBXMLDateTimeFormat
{
	xdfDefault,
	xdfDateTimeWithSeconds;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
