package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Pool of arrays of lengths FMin..FMax. get/put count the traffic that doCleanup uses to decide
 * how much to drop; every call runs under the pool's lock, which the pool owns.
 */
public abstract class TElArrayPool extends TObject
{
	protected TElLock FSynchronizer;
	protected int FMin;
	protected int FMax;
	protected long FSize;
	protected long FGets;
	protected long FPuts;
	protected long FLastGet = System.currentTimeMillis();
	/** Milliseconds without a get after which cleanup drops pooled arrays. */
	protected long FTTL = 60000;

	public TElArrayPool()
	{
		super();
	}

	public TElArrayPool(TElLock Synchronizer)
	{
		super();
		FSynchronizer = Synchronizer == null ? new TElLock() : Synchronizer;
	}

	public TElArrayPool(TElLock Synchronizer, int Min, int Max)
	{
		this(Synchronizer);
		FMin = Min;
		FMax = Max;
	}

	protected abstract Object doGet(int Length);

	protected abstract void doPut(Object Data);

	protected abstract void doCleanup();

	protected abstract void doRelease();

	public Object get(int Length)
	{
		FSynchronizer.writeLock();
		try
		{
			FGets++;
			FLastGet = System.currentTimeMillis();
			return doGet(Length);
		}
		finally
		{
			FSynchronizer.done();
		}
	}

	public void put(Object Data)
	{
		FSynchronizer.writeLock();
		try
		{
			FPuts++;
			doPut(Data);
		}
		finally
		{
			FSynchronizer.done();
		}
	}

	public void cleanup()
	{
		FSynchronizer.writeLock();
		try
		{
			doCleanup();
		}
		finally
		{
			FSynchronizer.done();
		}
	}

	@Override
	public void Destroy()
	{
		if (FSynchronizer != null)
		{
			FSynchronizer.writeLock();
			try
			{
				doRelease();
			}
			finally
			{
				FSynchronizer.done();
			}
			FSynchronizer.Free();
		}
		super.Destroy();
	}
}
