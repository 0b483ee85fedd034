/*
 * Owning list of TElHIDDeviceInfo objects backed by an ArrayList. delete, clear and Destroy free
 * the entries they drop, so an entry must not be freed elsewhere while it is listed. Indexed reads
 * and delete check bounds and throw error 149509 with the index.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElHIDDeviceInfoList extends TObject
{
	protected ArrayList FInfos = new ArrayList();

	static
	{
		fpc_init_typed_consts_helper();
	}

	public final int getCount()
	{
		int result = 0;
		return FInfos.getCount();
	}

	protected final TElHIDDeviceInfo getDeviceInfo(int index)
	{
		TElHIDDeviceInfo result = null;
		if (index < 0 || getCount() <= index)
			throw new EElHIDError(149509, "Index out of bounds (%d).", index);

		result = (TElHIDDeviceInfo)FInfos.getItem(index);
		return result;
	}

	@Override
	public void Destroy()
	{
		clear();
		Object[] infos = new Object[1];
		infos[0] = FInfos;
		SBUtils.freeAndNil(infos);
		FInfos = (ArrayList)infos[0];
		super.Destroy();
	}

	public final int add(TElHIDDeviceInfo info)
	{
		int result = 0;
		// A null entry is refused with -1 instead of an index.
		if (info == null)
		{
			result = -1;
		}
		else
		{
			result = FInfos.add_2(info);
		}

		return result;
	}

	public final void insert(int index, TElHIDDeviceInfo info)
	{
		// No null or bounds check here; any check is left to ArrayList.insert.
		FInfos.insert(index, info);
	}

	public final void delete(int index)
	{
		if (index < 0 || getCount() <= index)
			throw new EElHIDError(149509, "Index out of bounds (%d).", index);

		((TElHIDDeviceInfo)FInfos.getItem(index)).Free();
		FInfos.removeAt(index);
	}

	public final void clear()
	{
		int i = 0;
		for (i = 0; i <= FInfos.getCount() - 1; i++)
		{
			((TElHIDDeviceInfo)FInfos.getItem(i)).Free();
			// Each slot is nulled before FInfos.clear, so no freed object stays reachable through
			// the list.
			FInfos.setItem(i, null);
		}

		FInfos.clear();
	}

	public final TElHIDDeviceInfo tElHIDDeviceInfoList$DeviceInfos$public$getter$85(int index)
	{
		return getDeviceInfo(index);
	}

	public final TElHIDDeviceInfo getDeviceInfoItem(int index)
	{
		TElHIDDeviceInfo result = null;
		return getDeviceInfo(index);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
