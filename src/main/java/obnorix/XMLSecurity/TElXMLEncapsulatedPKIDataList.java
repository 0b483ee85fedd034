package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;

/**
 * List of encapsulated PKI data that owns its items.
 */
public class TElXMLEncapsulatedPKIDataList extends TObject
{
	protected ArrayList FItems = new ArrayList();

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	public int add(TElXMLEncapsulatedPKIData data)
	{
		return FItems.add_2(data);
	}

	public void clear()
	{
		for (int i = 0; i < FItems.getCount(); i++)
			((TElXMLEncapsulatedPKIData)FItems.getItem(i)).Free();
		FItems.clear();
	}

	public final int getCount()
	{
		return FItems.getCount();
	}

	public final TElXMLEncapsulatedPKIData getPKIData(int index)
	{
		return (TElXMLEncapsulatedPKIData)FItems.getItem(index);
	}
}
