package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;

/**
 * List of TElXMLInclude items that owns them.
 */
public class TElXMLIncludeList extends TObject
{
	protected ArrayList FItems = new ArrayList();

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	public final int add(TElXMLInclude item)
	{
		return FItems.add_2(item);
	}

	public final void clear()
	{
		for (int i = 0; i < FItems.getCount(); i++)
			((TElXMLInclude)FItems.getItem(i)).Free();
		FItems.clear();
	}

	public final int getCount()
	{
		return FItems.getCount();
	}

	public final TElXMLInclude getInclude(int index)
	{
		return (TElXMLInclude)FItems.getItem(index);
	}
}
