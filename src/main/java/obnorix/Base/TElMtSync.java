/*
 * Holds shared public state with no behaviour: a block counter, a thread reference, three signal
 * objects, two semaphores, a critical section and boolean flags, all set and read directly by
 * callers.
 */
package obnorix.Base;

import java.util.concurrent.Semaphore;

import org.freepascal.rtl.TObject;

public class TElMtSync extends TObject
{

	public int numProcessedBlocks;
	public TElLZFindThread thread;
	public Object canStart;
	public Object wasStarted;
	public Object wasStopped;
	public Semaphore freeSemaphore;
	public Semaphore filledSemaphore;
	public boolean csWasInitialized;
	public boolean csWasEntered;
	public boolean wasCreated;
	public boolean needStart;
	public boolean stopWriting;
	public boolean exitt;
	public TElCriticalSection cs;
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
}
