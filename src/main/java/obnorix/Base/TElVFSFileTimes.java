package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

/** The three time stamps of a file-system entry, as fileGetTimes fills them. */
public class TElVFSFileTimes extends TObject
{
	public Date CreationTime;
	public Date ModificationTime;
	public Date LastAccessTime;
}
