package obnorix.SSLClient;

import static org.junit.Assert.*;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Test;

import obnorix.Base.EElDNSClientError;
import obnorix.Base.EElDNSTimeoutError;
import obnorix.Base.TElDNSIPv4AddressRecord;
import obnorix.Base.TElDNSMessage;
import obnorix.Base.TElDNSOverTLSParameters;
import obnorix.Base.TSBDNSClientSendingEvent;
import obnorix.Base.TSBDNSResourceType;

/** Job 47: TElDNSOverTLSClient asks named, which serves a test zone over TLS with the test certificates. */
public class DNSOverTLSTest
{
	static Process named(int port, String cert) throws Exception
	{
		Assume.assumeTrue(new File("/usr/sbin/named").canExecute());
		File pki = TLSHosts.pki();
		File dir = Files.createTempDirectory("dot").toFile();
		Files.write(new File(dir, "db").toPath(), ("$TTL 300\n@ SOA ns admin 1 3600 600 86400 300\n@ NS ns\nns A 127.0.0.1\n"
			+ "www A 192.0.2.7\n").getBytes());
		Files.write(new File(dir, "named.conf").toPath(), ("options { directory \"" + dir + "\"; pid-file none; listen-on port "
			+ TLSHosts.freePort() + " { 127.0.0.1; }; listen-on port " + port + " tls t { 127.0.0.1; }; listen-on-v6 { none; };"
			+ " recursion no; };\ntls t { key-file \"" + pki + "/" + cert + ".key\"; cert-file \"" + pki + "/" + cert + ".pem\"; };\n"
			+ "zone \"example.test\" { type primary; file \"" + dir + "/db\"; };\n").getBytes());
		Process p = new ProcessBuilder("/usr/sbin/named", "-g", "-c", dir + "/named.conf").redirectErrorStream(true)
			.redirectOutput(new File(dir, "log")).start();
		for (int i = 0; i < 100; i++)
			try (Socket s = new Socket("127.0.0.1", port))
			{
				break;
			}
			catch (java.io.IOException e)
			{
				Thread.sleep(100);
			}
		return p;
	}

	static TElDNSMessage lookup(int port) throws Exception
	{
		TElDNSOverTLSClient client = new TElDNSOverTLSClient();
		client.setAddress("127.0.0.1");
		client.setPort((short) port);
		client.setTimeout(10000);
		try
		{
			return client.lookup("www.example.test", TSBDNSResourceType.dnsIPv4Address,
				new TElDNSOverTLSParameters(TLSHosts.validator(), new String[] { "localhost" }));
		}
		finally
		{
			client.Free();
		}
	}

	@Test
	public void resolvesOverTLS() throws Exception
	{
		int port = TLSHosts.freePort();
		Process named = named(port, "srv");
		try
		{
			TElDNSMessage answer = lookup(port);
			assertEquals(1, answer.getAnswers().getCount());
			assertEquals("192.0.2.7", ((TElDNSIPv4AddressRecord) answer.getAnswers().getItem(0)).getAddress());
		}
		finally
		{
			named.destroy();
		}
	}

	@Test
	public void refusesAnUntrustedServer() throws Exception
	{
		int port = TLSHosts.freePort();
		Process named = named(port, "other");
		try
		{
			lookup(port);
			fail("a server with an untrusted certificate answered");
		}
		catch (EElDNSClientError e)
		{
			assertEquals(42837, e.getErrorCode());
		}
		finally
		{
			named.destroy();
		}
	}

	@Test
	public void refusesAReplyShorterThanAnnounced() throws Exception
	{
		// openssl s_server passes its input on: a length of 64, then only 20 bytes
		int port = TLSHosts.freePort();
		Process server = TLSHosts.server(port, true, "-cert", "srv.pem", "-key", "srv.key", "-quiet");
		TElDNSOverTLSClient client = new TElDNSOverTLSClient();
		try
		{
			client.setAddress("127.0.0.1");
			client.setPort((short) port);
			client.setTimeout(3000);
			client.setOnSending(new TSBDNSClientSendingEvent((TSBDNSClientSendingEvent.Callback) (sender, request) ->
			{
				try
				{
					server.getOutputStream().write(java.util.Arrays.copyOf(new byte[] { 0, 64 }, 22));
					server.getOutputStream().flush();
				}
				catch (java.io.IOException e)
				{
					throw new AssertionError(e);
				}
			}));
			client.lookup("www.example.test", TSBDNSResourceType.dnsIPv4Address,
				new TElDNSOverTLSParameters(TLSHosts.validator(), new String[] { "localhost" }));
			fail("a partial reply was returned");
		}
		catch (EElDNSTimeoutError e)
		{
		}
		finally
		{
			client.Free();
			server.destroy();
		}
	}
}
