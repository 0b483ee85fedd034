package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Decoded summary of one tar entry: name, size, modification time, type flag and link target.
 */
public final class TElFileTarHeaderLow extends FpcBaseRecordType
{
	public String Name = "";
	public long Size;
	public Date MTime;
	public byte Link;
	public String LinkName = "";
}
