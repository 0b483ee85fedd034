package obnorix.SSLClient;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 45: TElSimpleSSLClient and TElCommandSSLClient against openssl s_server -rev (echoes lines reversed). */
public class TLSClientTest
{
	static TElSimpleSSLClient connect(TElSimpleSSLClient c, int port, short versions) throws Exception
	{
		c.setAddress("127.0.0.1");
		c.setPort(port);
		c.setSocketTimeout(10000);
		c.setVersions(versions);
		c.setOnCertificateValidate(TLSHosts.validation(TLSHosts.validator()));
		c.open();
		return c;
	}

	/** Opens, sends a line, returns the echo; the session's suite name is appended after '|'. */
	static String echo(short versions, boolean clientCert, String... serverArgs) throws Exception
	{
		int port = TLSHosts.freePort();
		Process server = TLSHosts.server(port, true, serverArgs);
		TElSimpleSSLClient c = new TElSimpleSSLClient();
		try
		{
			if (clientCert)
				c.setClientCertStorage(TLSHosts.clientCertificate());
			connect(c, port, versions);
			c.sendText("ping " + port + "\n");
			byte[] buf = new byte[64];
			int n = c.receiveData(buf, 0, buf.length, false);
			String r = new String(buf, 0, n).trim() + "|" + c.getConnectionInfo().getCipherSuiteName();
			assertEquals(clientCert, c.getConnectionInfo().getClientAuthenticated());
			c.close(false);
			return r;
		}
		finally
		{
			server.destroy();
		}
	}

	@Test
	public void echoesOverTLS12AndTLS13() throws Exception
	{
		String reversed = "gnip";
		assertTrue(echo((short) 16, false, "-cert", "srv.pem", "-key", "srv.key", "-rev", "-cipher", "ECDHE-RSA-AES128-GCM-SHA256")
			.matches("\\d+ " + reversed + "\\|TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"));
		assertTrue(echo((short) 16, false, "-cert", "srv.pem", "-key", "srv.key", "-rev", "-cipher", "AES256-GCM-SHA384")
			.endsWith("|TLS_RSA_WITH_AES_256_GCM_SHA384"));
		assertTrue(echo((short) 16, false, "-cert", "ec.pem", "-key", "ec.key", "-rev", "-cipher", "ECDHE-ECDSA-AES128-SHA")
			.endsWith("|TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA"));
		assertTrue(echo((short) 48, false, "-cert", "ec.pem", "-key", "ec.key", "-rev", "-tls1_3")
			.endsWith("|TLS_AES_128_GCM_SHA256"));
	}

	@Test
	public void sendsClientCertificate() throws Exception
	{
		String[] args = { "-cert", "srv.pem", "-key", "srv.key", "-rev", "-Verify", "1", "-CAfile", "ca.pem" };
		assertTrue(echo((short) 48, true, args).contains("gnip|TLS_AES_"));
		assertTrue(echo((short) 16, true, args).contains("gnip|TLS_"));
	}

	@Test
	public void aServerChainAuthenticatesTheServerOverTLS12() throws Exception
	{
		obnorix.Base.TElMemoryCertStorage chain = new obnorix.Base.TElMemoryCertStorage(null);
		chain.add(TLSHosts.cert("srv"), false);
		TElClientSSLConnectionInfo info = new TElClientSSLConnectionInfo(null);
		int suite = java.util.Arrays.asList(obnorix.SSLCommon.SBSSLConstants.SSLCipherSuiteNames).indexOf("TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256");
		info.initialize((short) 16, (short) suite, chain, null, new byte[0], false);
		assertTrue(info.getServerAuthenticated());
	}

	@Test
	public void retriesWithTheGroupTheServerWants() throws Exception
	{
		// x25519 is offered first; the server asks again for P-384 (HelloRetryRequest)
		assertTrue(echo((short) 48, false, "-cert", "srv.pem", "-key", "srv.key", "-rev", "-groups", "P-384",
			"-ciphersuites", "TLS_AES_256_GCM_SHA384").endsWith("gnip|TLS_AES_256_GCM_SHA384"));
	}

	@Test
	public void refusesUntrustedCertificate() throws Exception
	{
		int port = TLSHosts.freePort();
		Process server = TLSHosts.server(port, true, "-cert", "other.pem", "-key", "other.key", "-rev");
		TElSimpleSSLClient c = new TElSimpleSSLClient();
		try
		{
			connect(c, port, (short) 48);
			fail("the self-signed server certificate was accepted");
		}
		catch (EElSimpleSSLClientError e)
		{
			assertEquals(TElSSLClient.SSL_ERROR_BASE + 42, e.getErrorCode());
		}
		finally
		{
			server.destroy();
		}
	}

	@Test
	public void resumesTheSession() throws Exception
	{
		int port = TLSHosts.freePort();
		Process server = TLSHosts.server(port, true, "-cert", "srv.pem", "-key", "srv.key", "-rev");
		TElSimpleSSLClient c = new TElSimpleSSLClient();
		try
		{
			c.setUseSSLSessionResumption(true);
			connect(c, port, (short) 16);
			assertFalse(c.getConnectionInfo().getResumedSession());
			c.close(false);
			connect(c, port, (short) 16);
			assertTrue(c.getConnectionInfo().getResumedSession());
			c.sendText("again\n");
			byte[] buf = new byte[16];
			assertEquals("niaga", new String(buf, 0, c.receiveData(buf, 0, buf.length, false)).trim());
		}
		finally
		{
			server.destroy();
		}
	}

	@Test
	public void commandClientChecksReplyCodes() throws Exception
	{
		int port = TLSHosts.freePort();
		Process server = TLSHosts.server(port, true, "-cert", "srv.pem", "-key", "srv.key", "-rev");
		TElCommandSSLClient c = new TElCommandSSLClient();
		try
		{
			connect(c, port, (short) 48);
			// the reversed command comes back as the reply "250 OK"
			assertEquals(250, c.sendCmd("KO 052", new short[] { 250 }));
			assertEquals("250 OK\n", c.getLastReply());
			try
			{
				c.sendCmd("rorre 005", new short[] { 250 });
				fail("a 500 reply was accepted");
			}
			catch (EElSSLCmdClientError e)
			{
				assertTrue(e.getMessage().contains("rorre 005"));
			}
		}
		finally
		{
			server.destroy();
		}
	}

	@Test
	public void commandClientRejectsAnEndlessLine()
	{
		// a reply that grows past 8192 bytes with no line end is refused, not read on without end
		TElCommandSSLClient c = new TElCommandSSLClient();
		c.FInBuffer = new byte[9000];
		java.util.Arrays.fill(c.FInBuffer, (byte) 'a');
		try
		{
			c.readReply(new String[1]);
			fail("an unterminated reply of 9000 bytes was read on");
		}
		catch (EElSSLCmdClientError e)
		{
			assertEquals(165889, e.getErrorCode());
		}
	}
}
