package obnorix.PKI;

import static org.junit.Assert.*;

import java.util.Date;
import org.junit.Test;

public class OTPTest
{
	static final byte[] KEY = "12345678901234567890".getBytes();

	@Test
	public void hotpGivesRfc4226Values()
	{
		TElHOTPClient c = new TElHOTPClient(KEY, 6);
		String[] want = { "755224", "287082", "359152", "969429", "338314", "254676", "287922", "162583", "399871", "520489" };
		for (int i = 0; i < want.length; i++)
			assertEquals(want[i], c.getPassword(i));
	}

	@Test
	public void totpGivesRfc6238Values()
	{
		TElTOTPClient c = new TElTOTPClient(KEY, 8);
		assertEquals("94287082", c.getPassword(new Date(59000L)));
		assertEquals("07081804", c.getPassword(new Date(1111111109000L)));
		assertEquals("69279037", c.getPassword(new Date(2000000000000L)));
		c.setHashAlgorithm(29443);
		c.setKeySecret("12345678901234567890123456789012".getBytes());
		assertEquals("46119246", c.getPassword(new Date(59000L)));
	}

	@Test
	public void hotpServerAcceptsWithinDeltaOnly()
	{
		TElHOTPServer s = new TElHOTPServer(null);
		assertTrue(s.isPasswordValid(KEY, 6, 3, "969429"));
		assertFalse(s.isPasswordValid(KEY, 6, 3, "338314"));
		s.setDelta(1);
		assertTrue(s.isPasswordValid(KEY, 6, 3, "338314"));
		assertFalse(s.isPasswordValid(KEY, 6, 3, "254676"));
	}

	@Test
	public void totpServerChecksStoredUsers()
	{
		TElOTPUserStorage st = new TElOTPUserStorage();
		TElTOTPUser u = new TElTOTPUser();
		u.setUserID("bob");
		u.setKeySecret(KEY);
		u.setPasswordLen(8);
		st.add(u);
		TElTOTPServer s = new TElTOTPServer(st);
		assertTrue(s.isPasswordValid("bob", "94287082", new Date(59000L)));
		assertFalse(s.isPasswordValid("bob", "94287081", new Date(59000L)));
		try
		{
			s.isPasswordValid("alice", "94287082", new Date(59000L));
			fail();
		}
		catch (EElOTPError e)
		{
			assertEquals("User is not found in storage", e.getMessage());
		}
		try
		{
			new TElTOTPServer(null).isPasswordValid("bob", "1");
			fail();
		}
		catch (EElOTPError e)
		{
			assertEquals("User storage is not set", e.getMessage());
		}
	}
}
