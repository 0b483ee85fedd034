package obnorix.Base;

import org.freepascal.rtl.TObject;

/** Keeps its own copies of the certificates added to it, in memory. */
public class TElMemoryCertStorage extends TElCustomCertStorage
{
	protected ArrayList FCertificateList = new ArrayList();

	public TElMemoryCertStorage(TObject Owner)
	{
		super(Owner);
	}

	public TElMemoryCertStorage()
	{
		this(null);
	}

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	@Override
	public int getCount()
	{
		return FCertificateList.getCount();
	}

	@Override
	public TElX509Certificate getCertificate(int Index)
	{
		if (Index < 0 || Index >= FCertificateList.getCount())
			throw new EElCertStorageError("Index out of bounds");
		return (TElX509Certificate) FCertificateList.getItem(Index);
	}

	/** Stores a copy; the private key is copied only when CopyPrivateKey is set. */
	@Override
	public void add(TElX509Certificate Certificate, boolean CopyPrivateKey)
	{
		TElX509Certificate copy = new TElX509Certificate(null);
		Certificate.clone(copy, CopyPrivateKey);
		if (FCryptoProviderManager != null)
			copy.setCryptoProviderManager(FCryptoProviderManager);
		copy.setCertStorage(this);
		FSharedResource.waitToWrite();
		try
		{
			FCertificateList.add_2(copy);
			FRebuildChains = true;
		}
		finally
		{
			FSharedResource.done();
		}
	}

	@Override
	public void remove(int Index)
	{
		TElX509Certificate c = getCertificate(Index);
		FSharedResource.waitToWrite();
		try
		{
			FCertificateList.removeAt(Index);
			FRebuildChains = true;
		}
		finally
		{
			FSharedResource.done();
		}
		c.Free();
	}

	public final ArrayList getCertificateList()
	{
		return FCertificateList;
	}

	/** Drops repeated copies of the same certificate, keeping the first of each. */
	public final void purify()
	{
		for (int i = getCount() - 1; i > 0; i--)
			for (int j = 0; j < i; j++)
				if (getCertificate(j).equals(getCertificate(i)))
				{
					remove(i);
					break;
				}
	}
}
