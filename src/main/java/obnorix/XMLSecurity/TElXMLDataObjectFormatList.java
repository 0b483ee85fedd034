/*
 * Keeps an ordered list of data object format elements and owns them: delete, clear and Destroy
 * free the elements they remove. Indexes are checked against getCount before access, and add skips
 * null values.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;

public class TElXMLDataObjectFormatList extends TObject {
	
	 static {
		 fpc_init_typed_consts_helper();
	 }
	protected ArrayList FDataObjectFormats;
	public final int getCount()
	{
		 int result;
		 result = FDataObjectFormats.getCount();
		 return result;
	}

	public final TElXMLDataObjectFormat getDataObjectFormat(int index)
	{
		 TElXMLDataObjectFormat result;
		 // Valid indexes run from 0 to getCount() - 1. With three items, index 3 or -1 raises the
		 // error.
		 if ((index < 0) || (this.getCount() <= index)) throw new EElXMLAdESError(724995, "Index out of bounds (%d).", index);
		 result = (TElXMLDataObjectFormat)FDataObjectFormats.getItem(index);
		 return result;
	}


	public TElXMLDataObjectFormatList() {
		super();
		FDataObjectFormats = new ArrayList();
	}
	
	@Override
	public void Destroy()
	{
		// Elements are freed through clear before the list itself is released.
		clear();
		Object[] listHolder = new Object[] { FDataObjectFormats };
		SBUtils.freeAndNil(listHolder);
		FDataObjectFormats = (ArrayList) listHolder[0];
		super.Destroy();
	}
	public final int add(TElXMLDataObjectFormat Value)
	{
		 int result;
		if (Value == null)
		{
			// A null value is not stored, and -1 is returned instead of an index.
			result = -1;
		}
		else
		{
			result = FDataObjectFormats.add_2(Value);
		}
		return result;
	}

	public final void insert(int index, TElXMLDataObjectFormat Value) {
		FDataObjectFormats.insert(index,Value);
	}
	
	
	public final void delete(int index)
	{
		// The element is freed before its slot is removed, so a caller must not keep using a
		// reference obtained from getDataObjectFormat.
		if ((index < 0) || (this.getCount() <= index)) throw new EElXMLAdESError(724995, "Index out of bounds (%d).", index);
		((TElXMLDataObjectFormat)FDataObjectFormats.getItem(index)).Free();
		FDataObjectFormats.removeAt(index);
	}
	
	public final void clear()
	{
		int i = 0;
		for (i = 0; i <= FDataObjectFormats.getCount() - 1; i++ )
		{
			((TElXMLDataObjectFormat)FDataObjectFormats.getItem(i)).Free();
			// Each slot is nulled after its element is freed, and the list is emptied only after
			// the loop, so indexes stay stable during iteration.
			FDataObjectFormats.setItem(i, null);
		}
		FDataObjectFormats.clear();
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
