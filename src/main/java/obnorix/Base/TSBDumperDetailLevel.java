package obnorix.Base;

/** Dumper detail levels; a dumper keeps events whose level is not above its own, ddlNone keeps none. */
public enum TSBDumperDetailLevel
{
	ddlNone,
	ddlFatal,
	ddlError,
	ddlWarning,
	ddlInfo,
	ddlDebug,
	ddlTrace;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
