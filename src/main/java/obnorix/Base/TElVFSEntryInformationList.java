package obnorix.Base;

import org.freepascal.rtl.TObject;

/** The entries enumDirectoryEntries found; the list owns and frees them. */
public class TElVFSEntryInformationList extends TObject
{
	protected ArrayList FList = new ArrayList();

	public int getCount()
	{
		return FList.getCount();
	}

	public TElVFSEntryInformation getItem(int index)
	{
		return (TElVFSEntryInformation) FList.getItem(index);
	}

	public void remove(int index)
	{
		getItem(index).Free();
		FList.removeAt(index);
	}

	@Override
	public void Destroy()
	{
		while (FList.getCount() > 0)
			remove(FList.getCount() - 1);
		super.Destroy();
	}
}
