package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;

/**
 * Ordered list of references that owns them: they are freed with the list.
 */
public class TElXMLReferenceList extends TObject
{
	protected ArrayList FList = new ArrayList();

	@Override
	public void Destroy()
	{
		for (int i = 0; i < FList.getCount(); i++)
			((TElXMLReference)FList.getItem(i)).Free();
		FList.clear();
		super.Destroy();
	}

	public final int add(TElXMLReference reference)
	{
		return FList.add_2(reference);
	}

	public final int getCount()
	{
		return FList.getCount();
	}

	public final TElXMLReference getReference(int index)
	{
		return (TElXMLReference)FList.getItem(index);
	}
}
