package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 18: SASL clients against the worked examples of their RFCs. */
public class TElSASLDigestMD5ClientTest
{
	static byte[] b(String s)
	{
		return SBUtils.bytesOfString(s);
	}

	@Test
	public void digestMD5MatchesRfc2831Example()
	{
		TElSASLDigestMD5Client c = new TElSASLDigestMD5Client();
		c.setHTTPAuth(false);
		c.setUserName("chris");
		c.setPassword("secret");
		c.setRequestURI("imap/elwood.innosoft.com");
		// the example's client nonce, as if drawn for this server nonce before
		c.FSNonce = "OA6MG9tEQGm2hh";
		c.FCNonce = "OA6MHXh6VqTrRk";
		byte[][] r = new byte[1][];
		c.processChallenge(b("realm=\"elwood.innosoft.com\",nonce=\"OA6MG9tEQGm2hh\",qop=\"auth\",algorithm=md5-sess,charset=utf-8"), r);
		String s = SBUtils.stringOfBytes(r[0]);
		assertTrue(s, s.contains("nc=00000001") && s.contains("digest-uri=\"imap/elwood.innosoft.com\""));
		assertTrue(s, s.endsWith("response=d388dad90d4bbd760a152321f2143af7"));
		assertTrue(c.getComplete());
	}

	@Test
	public void httpDigestMatchesRfc2617Example()
	{
		TElSASLDigestMD5Client c = new TElSASLDigestMD5Client();
		c.setUserName("Mufasa");
		c.setPassword("Circle Of Life");
		c.setRequestURI("/dir/index.html");
		c.FSNonce = "dcd98b7102dd2f0e8b11d0f600bfb0c093";
		c.FCNonce = "0a4f113b";
		byte[][] r = new byte[1][];
		c.processChallenge(b("realm=\"testrealm@host.com\", qop=\"auth,auth-int\", nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", opaque=\"5ccc069c403ebaf9f0171e9517f40e41\""), r);
		String s = SBUtils.stringOfBytes(r[0]);
		assertTrue(s, s.contains("uri=\"/dir/index.html\"") && s.contains("opaque=\"5ccc069c403ebaf9f0171e9517f40e41\""));
		assertTrue(s, s.endsWith("response=\"6629fae49393a05397450978507c4ef1\""));
	}

	@Test
	public void digestMD5NeedsRealmAndNonce()
	{
		TElSASLDigestMD5Client c = new TElSASLDigestMD5Client();
		byte[][] r = new byte[1][];
		c.processChallenge(b("nonce=\"abc\",qop=\"auth\""), r);
		assertNull(r[0]);
		assertFalse(c.getComplete());
	}

	@Test
	public void cramMD5MatchesRfc2195Example()
	{
		TElSASLCRAMMD5Client c = new TElSASLCRAMMD5Client();
		c.setValue("UserName", "tim");
		c.setValue("Password", "tanstaaftanstaaf");
		byte[][] r = new byte[1][];
		c.processChallenge(new byte[0], r);
		try
		{
			c.processChallenge(new byte[0], r);
			fail("an empty challenge must be refused");
		}
		catch (EElSASLError e)
		{
			assertEquals(47697, e.getErrorCode());
		}
		c.processChallenge(b("<1896.697170952@postoffice.reston.mci.net>"), r);
		assertEquals("tim b913a602c7eda7a495b4e6e7334d3890", SBUtils.stringOfBytes(r[0]));
	}
}
