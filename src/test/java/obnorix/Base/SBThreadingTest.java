package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

public class SBThreadingTest
{
	@Test
	public void destroyStopsAndWaitsForRunningThread()
	{
		final boolean[] done = new boolean[1];
		TElThread t = new TElThread(true)
		{
			@Override
			protected void execute()
			{
				while (!getTerminated())
					SBThreading.sleep(1);
				done[0] = true;
			}
		};
		t.resume();
		t.Free();
		assertTrue(done[0]);
	}

	@Test
	public void lockDoneReleasesLastTaken() throws Exception
	{
		final TElLock l = new TElLock();
		l.writeLock();
		l.readLock();
		l.done();
		l.done();
		java.lang.Thread w = new java.lang.Thread(() -> { l.writeLock(); l.done(); });
		w.start();
		w.join(2000);
		assertFalse(w.isAlive());
	}

	@Test
	public void errorFormatsArgumentsAndKeepsCodes()
	{
		EObnoRixError e = new EObnoRixError(8200, 7, "Unsupported algorithm: %d (%s)", 7, "x");
		assertEquals("Unsupported algorithm: 7 (x)", e.getMessage());
		assertEquals(8200, e.getErrorCode());
		assertEquals(7, e.getSupplErrorCode());
		assertEquals("bad %d", new EObnoRixError(1, "bad %d", "text").getMessage());
	}
}
