package obnorix.Base;

import org.freepascal.rtl.TObject;

/** A list of OCSP responses, as carried next to the CRLs of a signed message; it owns copies. */
public class TElOCSPResponseStorage extends TObject
{
	ArrayList FList = new ArrayList();

	@Override
	public void Destroy()
	{
		clear();
		Object[] ref = new Object[] { FList };
		SBUtils.freeAndNil(ref);
		FList = (ArrayList) ref[0];
		super.Destroy();
	}

	/** Stores a copy of Response; the caller keeps its own. */
	public int add(TElOCSPResponse Response)
	{
		TElOCSPResponse r = new TElOCSPResponse();
		r.assign(Response);
		return FList.add_2(r);
	}

	/** Index of a stored response equal to Response, or -1. */
	public int indexOf(TElOCSPResponse Response)
	{
		for (int i = 0; i < FList.getCount(); i++)
			if (getResponse(i).equalsTo(Response))
				return i;
		return -1;
	}

	public void clear()
	{
		for (int i = 0; i < FList.getCount(); i++)
			getResponse(i).Free();
		FList.clear();
	}

	public int getCount()
	{
		return FList.getCount();
	}

	public TElOCSPResponse getResponse(int Index)
	{
		return (TElOCSPResponse) FList.getItem(Index);
	}
}
