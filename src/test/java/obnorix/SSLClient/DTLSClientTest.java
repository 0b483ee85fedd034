package obnorix.SSLClient;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

import org.junit.Test;

import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TSBDataEvent;
import obnorix.Base.TSBReceiveEvent;
import obnorix.Base.TSBSendEvent;

/** Job 46: TElDTLSClient over a UDP socket against openssl s_server -dtls, data both ways. */
public class DTLSClientTest
{
	static void exchange(short versions, boolean autoValidate, String... serverArgs) throws Exception
	{
		int port = TLSHosts.freePort();
		Process server = TLSHosts.server(port, false, serverArgs);
		TElDTLSClient c = new TElDTLSClient(null);
		try (DatagramSocket sock = new DatagramSocket())
		{
			sock.connect(new InetSocketAddress("127.0.0.1", port));
			sock.setSoTimeout(2000);
			StringBuilder got = new StringBuilder();
			c.setVersions(versions);
			c.setOnSend(new TSBSendEvent((TSBSendEvent.Callback) (s, buf) ->
			{
				try
				{
					sock.send(new DatagramPacket(buf, buf.length));
				}
				catch (java.io.IOException e)
				{
					throw new RuntimeException(e);
				}
			}));
			// one datagram per call; the third argument is where it goes in buf, count brings the room
			c.setOnReceive(new TSBReceiveEvent((TSBReceiveEvent.Callback) (s, buf, offset, count) ->
			{
				try
				{
					DatagramPacket p = new DatagramPacket(buf, offset, count.value);
					sock.receive(p);
					count.value = p.getLength();
				}
				catch (SocketTimeoutException e)
				{
					count.value = 0;
				}
				catch (java.io.IOException e)
				{
					throw new RuntimeException(e);
				}
			}));
			c.setOnData(new TSBDataEvent((TSBDataEvent.Callback) (s, d) -> got.append(new String(d))));
			if (autoValidate)
			{
				// the client's own validator trusts CertStorage; revocation is not checked here
				TElMemoryCertStorage trusted = new TElMemoryCertStorage(null);
				trusted.add(TLSHosts.cert("ca"), false);
				c.setCertStorage(trusted);
				c.setAutoValidateCertificates(true);
				c.setOnCertValidatorPrepared(new TSBSSLCertValidatorPreparedEvent((TSBSSLCertValidatorPreparedEvent.Callback) (s, v, cert) ->
				{
					v.setCheckCRL(false);
					v.setMandatoryRevocationCheck(false);
					return v;
				}));
			}
			else
				c.setOnCertificateValidate(TLSHosts.validation(TLSHosts.validator()));
			c.open();
			for (int i = 0; i < 20 && !c.getActive(); i++)
				c.dataAvailable();
			assertTrue(c.getActive());
			byte[] hello = "hello over dtls\n".getBytes();
			c.sendData(hello, 0, hello.length);
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
			for (String line = ""; !line.equals("hello over dtls"); )
				line = out.readLine();
			server.getOutputStream().write("answer\n".getBytes());
			server.getOutputStream().flush();
			for (int i = 0; i < 5 && got.length() == 0; i++)
				c.dataAvailable();
			assertEquals("answer\n", got.toString());
			c.close(false);
		}
		finally
		{
			server.destroy();
		}
	}

	@Test
	public void exchangesDataOverDTLS12WithCookie() throws Exception
	{
		exchange((short) 28, false, "-dtls", "-listen", "-cert", "srv.pem", "-key", "srv.key", "-cipher", "ECDHE-RSA-AES256-GCM-SHA384");
	}

	@Test
	public void exchangesDataOverDTLS10() throws Exception
	{
		exchange((short) 8, true, "-dtls1", "-cert", "ec.pem", "-key", "ec.key", "-cipher", "ECDHE-ECDSA-AES128-SHA@SECLEVEL=0");
	}
}
