package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;

/**
 * List of TElXMLTimeStampValidationData items that owns them.
 */
public class TElXMLTimeStampValidationDataList extends TObject
{
	protected ArrayList FItems = new ArrayList();

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	public final int add(TElXMLTimeStampValidationData item)
	{
		return FItems.add_2(item);
	}

	public final void clear()
	{
		for (int i = 0; i < FItems.getCount(); i++)
			((TElXMLTimeStampValidationData)FItems.getItem(i)).Free();
		FItems.clear();
	}

	public final int getCount()
	{
		return FItems.getCount();
	}

	public final TElXMLTimeStampValidationData getItem(int index)
	{
		return (TElXMLTimeStampValidationData)FItems.getItem(index);
	}
}
