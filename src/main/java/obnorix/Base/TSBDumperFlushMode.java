package obnorix.Base;

/** When a dumper writes its buffer out: after every event, once the event limit is reached, or only on flush(). */
public enum TSBDumperFlushMode
{
	dfmImmediateFlush,
	dfmFlushWhenFull,
	dfmManual;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
