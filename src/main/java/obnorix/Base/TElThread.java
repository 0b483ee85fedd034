package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Pascal-style thread over a Java thread: created suspended or running, subclasses override
 * execute() and poll getTerminated(). resume() starts a thread that has not run yet.
 */
public class TElThread extends TObject
{
	protected final java.lang.Thread FThread;
	protected volatile boolean FTerminated;
	protected volatile boolean FFreeOnTerminate;
	protected volatile boolean FStarted;

	/** Created suspended: the subclass must finish its construction before execute() may run. */
	public TElThread()
	{
		this(true);
	}

	/**
	 * A thread not created suspended starts at once, before subclass constructors have run,
	 * so the code here always creates its threads suspended and resumes them.
	 */
	public TElThread(boolean CreateSuspended)
	{
		super();
		FThread = new java.lang.Thread(this::threadProc);
		FThread.setDaemon(true);
		if (!CreateSuspended)
			resume();
	}

	private void threadProc()
	{
		try
		{
			execute();
		}
		finally
		{
			if (FFreeOnTerminate)
				Free();
		}
	}

	protected void execute()
	{
	}

	public synchronized void resume()
	{
		if (!FStarted)
		{
			FStarted = true;
			FThread.start();
		}
	}

	public void terminate()
	{
		FTerminated = true;
	}

	public boolean getTerminated()
	{
		return FTerminated;
	}

	public void setFreeOnTerminate(boolean Value)
	{
		FFreeOnTerminate = Value;
	}

	/** Java priority (1..10, 5 normal); values outside are clamped. */
	public void setPriority(int Value)
	{
		FThread.setPriority(Math.max(java.lang.Thread.MIN_PRIORITY, Math.min(java.lang.Thread.MAX_PRIORITY, Value)));
	}

	/** Returns at once for a thread that never started or when called from the thread itself. */
	public void waitFor()
	{
		if (!FStarted || java.lang.Thread.currentThread() == FThread)
			return;
		boolean interrupted = false;
		while (FThread.isAlive())
		{
			try
			{
				FThread.join();
			}
			catch (InterruptedException e)
			{
				interrupted = true;
			}
		}
		if (interrupted)
			java.lang.Thread.currentThread().interrupt();
	}

	/** Asks a running thread to stop and waits for it, as the Pascal destructor does. */
	@Override
	public void Destroy()
	{
		if (FStarted && java.lang.Thread.currentThread() != FThread)
		{
			terminate();
			waitFor();
		}
		super.Destroy();
	}
}
