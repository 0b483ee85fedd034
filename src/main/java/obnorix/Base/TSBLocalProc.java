package obnorix.Base;

/** Selects the nested step the LZMA bit decoder runs after a bit (noproc = none). */
public enum TSBLocalProc
{
	noproc,
	proc10,
	proc11,
	proc12,
	proc13;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
