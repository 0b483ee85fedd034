/*
 * Keeps an ordered list of CRL retriever factories and a CRL cache storage that the manager
 * creates and frees. findCRLRetriever asks the factories in registration order and returns a
 * retriever from the first one that supports the distribution point and tag, or null if none does.
 * setUseCache sets the flag and the cache's enabled state together.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

/**
 * Keeps the CRL cache and the registered CRL retriever factories.
 */
public class TElCRLManager extends TObject
{
	ArrayList FFactoryList;
	TElCRLCacheStorage FCache = new TElCRLCacheStorage();
	boolean FUseCache;


	public final void setUseCache(boolean value)
	{
		FUseCache = value;
		FCache.setEnabled(value);
	}

	public TElCRLManager()
	{
		super();
		FFactoryList = new ArrayList();
		FUseCache = true;
	}

	@Override
	public void Destroy()
	{
		{
			Object[] _1 = new Object[1];
			_1[0] = FCache;
			SBUtils.freeAndNil(_1);
			FCache = (TElCRLCacheStorage)_1[0];
		}
		{
			Object[] _1 = new Object[1];
			_1[0] = FFactoryList;
			SBUtils.freeAndNil(_1);
			FFactoryList = (ArrayList)_1[0];
		}
		super.Destroy();
	}

	public final void purgeExpiredCRLs()
	{
		int I = 0;
		FCache.beginWrite();
		try 
		{
			I = 0;
			// The index only advances when the CRL at it is kept, because removing one shifts the
			// next CRL into the same slot. A CRL is dropped when its next update lies before the
			// current time.
			while (FCache.getCount() > I)
			{
				if (FCache.getCRL(I).getNextUpdate().compareTo(new Date()) < 0)
					FCache.remove(I);
				else
					I++;
			}
		}
		finally
		{
			FCache.endWrite();
		}

	}

	public final void registerCRLRetrieverFactory(TElCustomCRLRetrieverFactory factory)
	{
		// A factory already in the list is not added twice.
		if (FFactoryList.indexOf(factory) < 0)
			FFactoryList.add_2(factory);
	}

	public final void unregisterCRLRetrieverFactory(TElCustomCRLRetrieverFactory factory)
	{
		FFactoryList.remove(factory);
	}

	public final TElCustomCRLRetriever findCRLRetriever(TSBGeneralName distributionPoint, String tag, TObject context)
	{
		TElCustomCRLRetriever Result = null;
		int i = 0;
		TElCustomCRLRetrieverFactory Factory = null;
		Result = null;
		for (i = 0; i <= FFactoryList.getCount() - 1; i++)
		{
			Factory = (TElCustomCRLRetrieverFactory)(FFactoryList.getItem(i));
			if (Factory.supports(distributionPoint, tag))
			{
				Result = Factory.getRetrieverInstance(context);
				break;
			}

		}

		return Result;
	}

	public TElCRLCacheStorage getCRLCache()
	{
		TElCRLCacheStorage Result = null;
		Result = FCache;
		return Result;
	}

	public boolean getUseCache()
	{
		return FUseCache;
	}

}
