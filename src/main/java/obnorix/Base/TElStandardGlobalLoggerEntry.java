package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

/** One queued log line with when, where and from which thread it came. */
public class TElStandardGlobalLoggerEntry extends TObject
{
	public TSBGlobalLoggerLevel FLevel;
	public String FSource;
	public String FLine;
	public Date FTime;
	public long FTick;
	public long FThreadID;

	public TElStandardGlobalLoggerEntry(TSBGlobalLoggerLevel level, String source, String line)
	{
		super();
		FLevel = level;
		FSource = source;
		FLine = line;
		FTime = new Date();
		FTick = SBUtils.getTickCount();
		FThreadID = SBUtils.getCurrentThreadID() & 0xFFFFFFFFL;
	}
}
