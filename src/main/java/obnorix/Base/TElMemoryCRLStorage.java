package obnorix.Base;

/** Keeps its own copies of the CRLs added to it, in memory. */
public class TElMemoryCRLStorage extends TElCustomCRLStorage
{
	protected ArrayList FList = new ArrayList();
	protected TElSharedResource FSharedResource = new TElSharedResource();

	@Override
	public void Destroy()
	{
		clear();
		FSharedResource.Free();
		super.Destroy();
	}

	@Override
	public int getCount()
	{
		return FList.getCount();
	}

	@Override
	public TElAbstractCRL getCRL(int Index)
	{
		return (TElAbstractCRL) FList.getItem(Index);
	}

	@Override
	public void beginRead()
	{
		FSharedResource.waitToRead();
	}

	@Override
	public void endRead()
	{
		FSharedResource.done();
	}

	@Override
	public void beginWrite()
	{
		FSharedResource.waitToWrite();
	}

	@Override
	public void endWrite()
	{
		FSharedResource.done();
	}

	/** Stores a copy of the CRL and returns its index. */
	@Override
	public int add(TElAbstractCRL ACRL)
	{
		TElAbstractCRL copy = ACRL.clone_2();
		beginWrite();
		try
		{
			return FList.add_2(copy);
		}
		finally
		{
			endWrite();
		}
	}

	@Override
	public void remove(int Index)
	{
		TElAbstractCRL crl;
		beginWrite();
		try
		{
			crl = getCRL(Index);
			FList.removeAt(Index);
		}
		finally
		{
			endWrite();
		}
		crl.Free();
	}

	@Override
	public void clear()
	{
		while (getCount() > 0)
			remove(getCount() - 1);
	}

	/** Index of a stored CRL that is the same list (same issuer, number and thisUpdate), or -1. */
	@Override
	public int indexOf(TElAbstractCRL CRL)
	{
		for (int i = 0; i < getCount(); i++)
			if (getCRL(i) == CRL || getCRL(i).sameCRL(CRL, true))
				return i;
		return -1;
	}
}
