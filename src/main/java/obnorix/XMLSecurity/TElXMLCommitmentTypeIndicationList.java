/*
 * Keeps an ordered list of commitment-type indications that it owns: delete, clear and Destroy
 * free each entry they remove. Reads and deletes are bounds-checked against the current count and
 * raise an error for any index outside it.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;

public class TElXMLCommitmentTypeIndicationList extends TObject
{
	protected ArrayList FCommitmentTypeIndications;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElXMLCommitmentTypeIndicationList()
	{
		super();
		FCommitmentTypeIndications = new ArrayList();
	}

	public final int getCount()
	{
		int Result = 0;
		Result = FCommitmentTypeIndications.getCount();
		return Result;
	}

	public final TElXMLCommitmentTypeIndication getCommitmentTypeIndication(int I)
	{
		TElXMLCommitmentTypeIndication Result = null;
		// With three entries, indexes 0 to 2 pass, while 3 or -1 raises the error.
		if (I < 0 || getCount() <= I)
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", I);

		Result = (TElXMLCommitmentTypeIndication)FCommitmentTypeIndications.getItem(I);
		return Result;
	}

	public void Destroy() 
	{
		// clear runs first so the entries are freed while the list still exists.
		clear();
		Object[] Ref = new Object[]{FCommitmentTypeIndications};
		SBUtils.freeAndNil(Ref);
		FCommitmentTypeIndications = (ArrayList)Ref[0];
		super.Destroy();
	}

	public final int add(TElXMLCommitmentTypeIndication AEntry)
	{
		int Result = 0;
		// A null entry is not stored and yields -1; otherwise the result of add_2 is returned.
		Result = (AEntry == null) ? -1 : FCommitmentTypeIndications.add_2(AEntry);
		return Result;
	}

	public final void insert(int I, TElXMLCommitmentTypeIndication AEntry)
	{
		FCommitmentTypeIndications.insert(I, AEntry);
	}

	/**
	 * The entry is freed before its slot is removed, so callers must not keep using a deleted
	 * entry.
	 */
	public final void delete(int I)
	{
		if (I < 0 || getCount() <= I)
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", I);

		((TElXMLCommitmentTypeIndication)FCommitmentTypeIndications.getItem(I)).Free();
		FCommitmentTypeIndications.removeAt(I);
	}

	public final void clear()
	{
		int I = 0;
		// Each entry is freed and its slot set to null before the list itself is emptied; an empty
		// list skips the loop.
		for (I = 0; I <= FCommitmentTypeIndications.getCount() - 1; I++) 
		{
			((TElXMLCommitmentTypeIndication)FCommitmentTypeIndications.getItem(I)).Free();
			FCommitmentTypeIndications.setItem(I, null);
		}

		FCommitmentTypeIndications.clear();
	}

	static public void fpc_init_typed_consts_helper()
	{
	}

}
