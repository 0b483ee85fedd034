package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Collects log lines from any thread; a background thread picks them up every FUpdateTime ms and
 * writes those within FLogLevel to FDestination (FFilename for tdFile).
 */
public class TElStandardGlobalLogger extends TObject
{
	protected int FUpdateTime;
	protected TSBTraceDestination FDestination;
	protected String FFilename;
	protected TSBGlobalLoggerLevel FLogLevel;
	protected ArrayList FEntries;
	protected TElStandardGlobalLoggerThread FThread;

	public TElStandardGlobalLogger(TSBTraceDestination destination, String filename, TSBGlobalLoggerLevel logLevel, int updateTime)
	{
		super();
		FDestination = destination;
		FFilename = filename;
		FLogLevel = logLevel;
		FUpdateTime = updateTime;
		FEntries = new ArrayList();
		FThread = new TElStandardGlobalLoggerThread(this);
		FThread.resume();
	}

	public void log(TSBGlobalLoggerLevel level, String source, String line)
	{
		TElStandardGlobalLoggerEntry entry = new TElStandardGlobalLoggerEntry(level, source, line);
		synchronized (FEntries)
		{
			FEntries.add_2(entry);
		}
	}

	// Moves the queued entries to the caller's list, leaving the queue empty.
	protected final void safelyPickLastEntries(ArrayList target)
	{
		synchronized (FEntries)
		{
			target.addAll(FEntries);
			FEntries.clear();
		}
	}

	// The thread writes out what is still queued before it ends.
	@Override
	public void Destroy()
	{
		FThread.stopAndTerminate();
		FThread.waitFor();
		FThread.Free();
		super.Destroy();
	}
}
