package obnorix.Base;

import java.util.concurrent.locks.ReentrantLock;

import org.freepascal.rtl.TObject;

/**
 * The <c>TCriticalSection</c> class implements a very simple critical section or mutex.
 */
public class TCriticalSection extends TObject
{
	/**
	 * Reentrant, so a thread already holding the lock can enter again, but it must call leave once
	 * for each enter.
	 */
	ReentrantLock FLock = new ReentrantLock();

	/**
	 * The <c>enter</c> method locks the critical section. If the section is already locked by another thread, the method blocks until that thread calls leave on the same object.
	 */
	final public void enter()
	{
		FLock.lock();
	}

	/**
	 * The <c>leave</c> method unlocks the critical section and allows another party that is waiting on enter to lock it.
	 */
	final public void leave()
	{
		// Only the thread that holds the lock may call this; ReentrantLock throws
		// IllegalMonitorStateException otherwise.
		FLock.unlock();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
