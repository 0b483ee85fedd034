package obnorix.Base;

/** Threading helpers of the Pascal unit. */
public final class SBThreading
{
	/** Pascal Sleep cannot be cut short: an interrupt ends the wait but stays flagged. */
	public static void sleep(int Milliseconds)
	{
		try
		{
			java.lang.Thread.sleep(Math.max(0, Milliseconds));
		}
		catch (InterruptedException e)
		{
			java.lang.Thread.currentThread().interrupt();
		}
	}
}
