package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

/** One directory entry as an adapter reports it. FullName is relative to the listed directory. */
public class TElVFSEntryInformation extends TObject
{
	protected String FName = "";
	protected String FFullName = "";
	protected long FSize;
	protected TSBFileType FFileType = TSBFileType.sftFile;
	protected Date FDateCreated;
	protected Date FDateModified;
	protected Date FDateAccessed;
	protected int FAccessMode;
	protected String FOwnerName = "";

	public String getName()
	{
		return FName;
	}

	public void setName(String value)
	{
		FName = value;
	}

	public String getFullName()
	{
		return FFullName;
	}

	public void setFullName(String value)
	{
		FFullName = value;
	}

	public long getSize()
	{
		return FSize;
	}

	public void setSize(long value)
	{
		FSize = value;
	}

	public TSBFileType getFileType()
	{
		return FFileType;
	}

	public void setFileType(TSBFileType value)
	{
		FFileType = value;
	}

	public Date getDateCreated()
	{
		return FDateCreated;
	}

	public void setDateCreated(Date value)
	{
		FDateCreated = value;
	}

	public Date getDateModified()
	{
		return FDateModified;
	}

	public void setDateModified(Date value)
	{
		FDateModified = value;
	}

	public Date getDateAccessed()
	{
		return FDateAccessed;
	}

	public void setDateAccessed(Date value)
	{
		FDateAccessed = value;
	}

	public void setAccessMode(int value)
	{
		FAccessMode = value;
	}

	public void setOwnerName(String value)
	{
		FOwnerName = value;
	}
}
