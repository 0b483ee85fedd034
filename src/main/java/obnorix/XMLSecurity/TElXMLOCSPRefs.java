package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;

/**
 * List of TElXMLOCSPRef items that owns them.
 */
public class TElXMLOCSPRefs extends TObject
{
	protected ArrayList FItems = new ArrayList();

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	public final int add(TElXMLOCSPRef item)
	{
		return FItems.add_2(item);
	}

	public final void clear()
	{
		for (int i = 0; i < FItems.getCount(); i++)
			((TElXMLOCSPRef)FItems.getItem(i)).Free();
		FItems.clear();
	}

	public final int getCount()
	{
		return FItems.getCount();
	}

	public final TElXMLOCSPRef getOCSPRef(int index)
	{
		return (TElXMLOCSPRef)FItems.getItem(index);
	}
}
