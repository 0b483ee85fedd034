package obnorix.Base;

/** Global logger severities; an entry is written when its level is not above the logger's, gllNone never. */
public enum TSBGlobalLoggerLevel
{
	gllNone,
	gllError,
	gllWarning,
	gllInfo,
	gllDebug;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
