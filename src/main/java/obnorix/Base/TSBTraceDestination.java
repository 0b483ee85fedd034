package obnorix.Base;

/** Where trace output goes: the first four go to standard error, then standard output, a file, or nowhere. */
public enum TSBTraceDestination
{
	tdDefault,
	tdDebugger,
	tdSystemLog,
	tdStdErr,
	tdStdOut,
	tdFile,
	tdNone;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
