package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;

/**
 * List of TElXMLCRLRef items that owns them.
 */
public class TElXMLCRLRefs extends TObject
{
	protected ArrayList FItems = new ArrayList();

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	public final int add(TElXMLCRLRef item)
	{
		return FItems.add_2(item);
	}

	public final void clear()
	{
		for (int i = 0; i < FItems.getCount(); i++)
			((TElXMLCRLRef)FItems.getItem(i)).Free();
		FItems.clear();
	}

	public final int getCount()
	{
		return FItems.getCount();
	}

	public final TElXMLCRLRef getCRLRef(int index)
	{
		return (TElXMLCRLRef)FItems.getItem(index);
	}
}
