package obnorix.Base;

import java.util.concurrent.locks.ReentrantLock;

import org.freepascal.rtl.TObject;

/** Re-entrant mutex: each acquire by a thread must be matched by one release. */
public class TElCriticalSection extends TObject
{
	protected final ReentrantLock FLock = new ReentrantLock();

	public TElCriticalSection()
	{
		super();
	}

	public void acquire()
	{
		FLock.lock();
	}

	public void release()
	{
		FLock.unlock();
	}
}
