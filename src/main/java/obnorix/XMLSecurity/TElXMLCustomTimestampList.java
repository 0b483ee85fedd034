/*
 * Owning list of timestamp elements. add rejects null with -1, and getTimestamp and delete check
 * the index range. delete, clear and Destroy free the entries they remove.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;

public class TElXMLCustomTimestampList extends TObject
{
	/**
	 * The list owns its entries; any timestamp removed through delete or clear is freed.
	 */
	protected ArrayList FTimestamps = new ArrayList();

	public final int getCount()
	{
		return FTimestamps.getCount();
	}

	public TElXMLCustomTimestamp getTimestamp(int index)
	{
		if (index < 0 || index >= getCount())
		{
		  throw new EElXMLAdESError(724995, "Index out of bounds (%d).", index);
		}
		return (TElXMLCustomTimestamp) FTimestamps.getItem(index);
	}

	@Override
	public void Destroy()
	{
		// Entries are freed through clear before the list itself is released.
		clear();
		Object[] tmpObj = new Object[] {FTimestamps};
		SBUtils.freeAndNil(tmpObj);
		FTimestamps = (ArrayList) tmpObj[0];
		super.Destroy();
	}

	public int add(TElXMLCustomTimestamp timestamp)
	{
		// A null timestamp is not stored and gives -1; otherwise the result is the new index.
		return (timestamp == null) ? -1 : FTimestamps.add_2(timestamp);
	}

	public void insert(int index, TElXMLCustomTimestamp timestamp)
	{
		FTimestamps.insert(index, timestamp);
	}

	public final void delete(int index)
	{
		if (index < 0 || index >= getCount())
		{
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", index);
		}
		((TElXMLCustomTimestamp) FTimestamps.getItem(index)).Free();
		FTimestamps.removeAt(index);
	}

	public final void clear()
	{
		int i, tmpFor1;
		for (i = 0, tmpFor1 = FTimestamps.getCount() - 1; i <= tmpFor1; i++)
		{
			((TElXMLCustomTimestamp) FTimestamps.getItem(i)).Free();
			// Nulling each slot after freeing keeps freed objects out of the list until it is
			// emptied.
			FTimestamps.setItem(i, null);
		}
		FTimestamps.clear();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static 
	{
		fpc_init_typed_consts_helper();
	}

}
