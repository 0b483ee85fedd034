package obnorix.Base;

import java.util.ArrayDeque;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.freepascal.rtl.TObject;

/**
 * Shared/exclusive lock. readLock and writeLock nest; done releases the lock this thread took
 * last, so callers need not say which kind they release.
 */
public class TElLock extends TObject
{
	protected final ReentrantReadWriteLock FLock = new ReentrantReadWriteLock();
	protected final ThreadLocal<ArrayDeque<Lock>> FHeld = ThreadLocal.withInitial(ArrayDeque::new);

	public TElLock()
	{
		super();
	}

	public void readLock()
	{
		take(FLock.readLock());
	}

	public void writeLock()
	{
		int reads = FLock.isWriteLockedByCurrentThread() ? 0 : FLock.getReadHoldCount();
		for (int i = 0; i < reads; i++)
			FLock.readLock().unlock();
		take(FLock.writeLock());
		for (int i = 0; i < reads; i++)
			FLock.readLock().lock();
	}

	private void take(Lock l)
	{
		l.lock();
		FHeld.get().push(l);
	}

	public void done()
	{
		ArrayDeque<Lock> held = FHeld.get();
		if (held.isEmpty())
			throw new EObnoRixError("Lock released without being taken");
		held.pop().unlock();
	}
}
