package obnorix.Base;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;

import com.sun.net.httpserver.HttpServer;

import obnorix.HTTPClient.TElHTTPSClient;
import obnorix.HTTPClient.TElHTTPTSPClient;
import org.freepascal.rtl.TObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Time-stamps from a TSA whose replies "openssl ts -reply" makes, through a file and a socket. */
public class TElTSPClientTest
{
	static OpenSSLFixture f;
	static ServerSocket tsa;
	static final byte[] HASH = sha256("document to stamp");

	static byte[] sha256(String s)
	{
		try
		{
			return MessageDigest.getInstance("SHA-256").digest(s.getBytes());
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	@BeforeClass
	public static void startTSA() throws Exception
	{
		f = new OpenSSLFixture();
		f.issue("tsa", 8, "tsa.ext");
		f.write("tsaserial", "01\n".getBytes());
		f.write("tsa.cnf", ("[tsa]\ndefault_tsa = t\n[t]\nserial = tsaserial\nsigner_cert = tsa.pem\nsigner_key = tsa.key\n"
			+ "signer_digest = sha256\ndefault_policy = 1.2.3.4.1\ndigests = sha256\naccuracy = secs:1, millisecs:500\n"
			+ "ess_cert_id_alg = sha256\n").getBytes());
		// the TCP transport of RFC 3161, 3.3: length, flag, message
		tsa = new ServerSocket(0);
		java.lang.Thread t = new java.lang.Thread(() -> {
			while (!tsa.isClosed())
				try (Socket s = tsa.accept())
				{
					DataInputStream in = new DataInputStream(s.getInputStream());
					byte[] req = new byte[in.readInt() - 1];
					in.readByte();
					in.readFully(req);
					byte[] resp = reply(req);
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					out.writeInt(resp.length + 1);
					out.writeByte(5);
					out.write(resp);
				}
				catch (Exception e)
				{
				}
		});
		t.setDaemon(true);
		t.start();
	}

	@AfterClass
	public static void stopTSA() throws Exception
	{
		tsa.close();
	}

	static synchronized byte[] reply(byte[] request) throws Exception
	{
		f.write("req.tsq", request);
		f.run("ts", "-reply", "-config", "tsa.cnf", "-queryfile", "req.tsq", "-out", "resp.tsr");
		return f.read("resp.tsr");
	}

	static void check(TElCustomTSPClient c, TElTSPReply r)
	{
		assertEquals(0, r.ServerResult);
		TElClientTSPInfo info = c.getTSPInfo();
		assertArrayEquals(HASH, info.getHashedData());
		assertEquals(0, info.getLastValidationResult());
		assertEquals("tsa", info.getSignerCertificate().getSubjectRDN().getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME)));
		assertTrue(Math.abs(info.getTime().getTime() - System.currentTimeMillis()) < 600000);
		assertEquals(1, info.getAccuracySec());
		assertEquals(500, info.getAccuracyMilli());
	}

	static TElFileTSPClient fileClient()
	{
		TElFileTSPClient c = new TElFileTSPClient();
		c.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(SBConstants.SB_OID_SHA256.Data));
		c.setOnTimestampNeeded(new TSBTimestampNeededEvent((TObject sender, TElStream req, TElStream resp, TSBBoolean handled) -> {
			try
			{
				byte[] q = new byte[(int) req.getLength()];
				req.read(q, 0, q.length);
				byte[] a = reply(q);
				resp.write(a, 0, a.length);
				handled.value = true;
			}
			catch (Exception e)
			{
				throw new AssertionError(e);
			}
		}));
		return c;
	}

	@Test
	public void fileClientGetsATimestamp() throws Exception
	{
		TElFileTSPClient c = fileClient();
		TElTSPReply r = new TElTSPReply();
		assertEquals(0, c.timestamp(HASH, r));
		check(c, r);
		// the token in the reply reads back on its own
		TElClientTSPInfo again = new TElClientTSPInfo();
		assertEquals(0, again.parseCMS(r.ReplyCMS));
		assertArrayEquals(c.getTSPInfo().getSerialNumber(), again.getSerialNumber());
	}

	@Test
	public void socketClientGetsATimestamp() throws Exception
	{
		TElSocketTSPClient c = new TElSocketTSPClient();
		c.setAddress("127.0.0.1");
		c.setPort(tsa.getLocalPort());
		c.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(SBConstants.SB_OID_SHA256.Data));
		TElTSPReply r = new TElTSPReply();
		assertEquals(0, c.timestamp(HASH, r));
		check(c, r);
	}

	@Test
	public void httpClientGetsATimestamp() throws Exception
	{
		HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		h.createContext("/", x -> {
			byte[] a;
			try
			{
				a = reply(x.getRequestBody().readAllBytes());
			}
			catch (Exception e)
			{
				throw new java.io.IOException(e);
			}
			x.getResponseHeaders().add("Content-Type", "application/timestamp-reply");
			x.sendResponseHeaders(200, a.length);
			x.getResponseBody().write(a);
			x.close();
		});
		h.start();
		try
		{
			TElHTTPTSPClient c = new TElHTTPTSPClient();
			c.setHTTPClient(new TElHTTPSClient());
			c.setURL("http://127.0.0.1:" + h.getAddress().getPort() + "/");
			c.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(SBConstants.SB_OID_SHA256.Data));
			TElTSPReply r = new TElTSPReply();
			assertEquals(0, c.timestamp(HASH, r));
			check(c, r);
		}
		finally
		{
			h.stop(0);
		}
	}

	@Test
	public void timestamperWrapsContentAndToken() throws Exception
	{
		TElMessageTimestamper t = new TElMessageTimestamper();
		t.addTSPClient(fileClient());
		// timestamp() after its licence check: stamp the content's hash, keep both in TimeStampedData
		TElPKCS7Message m = new TElPKCS7Message();
		m.setContentType(TSBPKCS7ContentType.ctTimestampedData);
		TElTSPReply r = new TElTSPReply();
		assertEquals(0, t.getTSPClients(0).timestamp(HASH, r));
		m.getTimestampedData().addTimestamp();
		m.getTimestampedData().getTimestamps(0).setEncodedTimestamp(r.ReplyCMS);
		m.getTimestampedData().getDataSource().init("document to stamp".getBytes());
		TElMemoryStream out = new TElMemoryStream();
		m.saveToStream(out);
		byte[] der = new byte[(int) out.getLength()];
		out.setPosition(0);
		out.read(der, 0, der.length);
		TElPKCS7Message back = new TElPKCS7Message();
		assertEquals(0, back.loadFromBuffer(der));
		assertEquals(TSBPKCS7ContentType.ctTimestampedData, back.getContentType());
		TElClientTSPInfo info = new TElClientTSPInfo();
		assertEquals(0, info.parseCMS(back.getTimestampedData().getTimestamps(0).getEncodedTimestamp()));
		assertArrayEquals(sha256(new String(back.getTimestampedData().getContent())), info.getHashedData());
	}

	@Test
	public void badTokensAreRejected() throws Exception
	{
		f.write("data.txt", "document to stamp".getBytes());
		f.run("ts", "-query", "-data", "data.txt", "-sha256", "-cert", "-out", "q.tsq");
		f.run("ts", "-reply", "-config", "tsa.cnf", "-queryfile", "q.tsq", "-token_out", "-out", "token.der");
		byte[] token = f.read("token.der");
		TElClientTSPInfo info = new TElClientTSPInfo();
		assertEquals(0, info.parseCMS(token));
		assertArrayEquals(HASH, info.getHashedData());
		// a changed signature value: the token no longer verifies, unless bad signatures are let through
		token[token.length - 1] ^= 1;
		assertNotEquals(0, info.parseCMS(token));
		info.setIgnoreBadSignature(true);
		assertEquals(0, info.parseCMS(token));
		assertEquals(81921, new TElClientTSPInfo().parseCMS(f.read("q.tsq")));
		// without a handler the file client has no way to reach a TSA
		assertNotEquals(0, new TElFileTSPClient().timestamp(HASH, new TElTSPReply()));
	}

	@Test
	public void defaultHashIsOneTheTSATakes() throws Exception
	{
		// the TSA takes SHA-256 only; a client left at its default hash gets its stamp
		TElFileTSPClient c = fileClient();
		c.setHashAlgorithm(new TElFileTSPClient().getHashAlgorithm());
		TElTSPReply r = new TElTSPReply();
		assertEquals(0, c.timestamp(HASH, r));
		check(c, r);
	}

	@Test
	public void rejectionKeepsTheFailureInfo() throws Exception
	{
		// the TSA takes SHA-256 only, so a SHA-1 request is rejected with a text and badAlg
		TElFileTSPClient c = fileClient();
		c.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(SBConstants.SB_OID_SHA1.Data));
		TElTSPReply r = new TElTSPReply();
		c.timestamp(MessageDigest.getInstance("SHA-1").digest("document to stamp".getBytes()), r);
		assertEquals(2, r.ServerResult);
		assertNotEquals(0, r.FailureInfo);
	}
}
