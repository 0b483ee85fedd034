package obnorix.Base;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import obnorix.HTTPClient.TElHTTPOCSPClient;
import obnorix.HTTPClient.TElHTTPSClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** OCSP requests answered by "openssl ocsp -port" over a CA the test makes. */
public class TElOCSPClientTest
{
	static OpenSSLFixture f;
	static Process responder;
	static int port;

	@BeforeClass
	public static void startResponder() throws Exception
	{
		f = new OpenSSLFixture();
		f.issue("good", 2, "leaf.ext");
		f.issue("bad", 3, "leaf.ext");
		f.write("index.txt", ("V\t351231235959Z\t\t02\tunknown\t/CN=good\n"
			+ "R\t351231235959Z\t240102030405Z,keyCompromise\t03\tunknown\t/CN=bad\n").getBytes());
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		responder = f.start("ocsp", "-index", "index.txt", "-port", "" + port, "-rsigner", "ca.pem", "-rkey", "ca.key", "-CA", "ca.pem");
		// a bare connect would hold the responder, so wait for it to say it listens
		for (int i = 0; !new String(f.read("server.log")).contains("waiting"); i++)
		{
			assertTrue(i < 100);
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stopResponder()
	{
		responder.destroy();
	}

	static TElOCSPClient client(String name) throws Exception
	{
		TElOCSPClient c = new TElOCSPClient();
		c.setCertStorage(f.storage(name, false));
		c.setIssuerCertStorage(f.storage("ca", false));
		return c;
	}

	static byte[] post(byte[] request) throws Exception
	{
		HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		h.setDoOutput(true);
		h.setRequestProperty("Content-Type", "application/ocsp-request");
		// the responder serves one connection at a time
		h.setRequestProperty("Connection", "close");
		h.getOutputStream().write(request);
		return h.getInputStream().readAllBytes();
	}

	static byte[] ask(TElOCSPClient c) throws Exception
	{
		TElOCSPClientRequest r = new TElOCSPClientRequest();
		assertEquals(0, c.createRequest(r));
		return post(r.Value);
	}

	@Test
	public void goodAndRevokedCertificates() throws Exception
	{
		TElOCSPServerErrorParam st = new TElOCSPServerErrorParam();
		TElOCSPClient c = client("good");
		assertEquals(0, c.processReply(ask(c), st));
		assertEquals(SBOCSPCommon.oseSuccessful, st.Value);
		assertEquals(SBOCSPCommon.csGood, c.getCertStatus(0));
		assertEquals("Test CA", c.getServerName().getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME)));

		c = client("bad");
		assertEquals(0, c.processReply(ask(c), st));
		assertEquals(SBOCSPCommon.csRevoked, c.getCertStatus(0));
		assertEquals(SBOCSPCommon.enumToReasonFlag(1), c.getRevocationReason(0));
		assertEquals(1704164645000L, c.getRevocationTime(0).getTime());
	}

	@Test
	public void httpClientAsksTheResponder() throws Exception
	{
		TElHTTPOCSPClient c = new TElHTTPOCSPClient();
		c.setCertStorage(f.storage("bad", false));
		c.setIssuerCertStorage(f.storage("ca", false));
		c.setHTTPClient(new TElHTTPSClient());
		c.setURL("http://127.0.0.1:" + port + "/");
		TElOCSPServerResultWithReply r = new TElOCSPServerResultWithReply();
		assertEquals(0, c.performRequest(r));
		assertEquals(SBOCSPCommon.oseSuccessful, r.Result);
		assertEquals(SBOCSPCommon.csRevoked, c.getCertStatus(0));
	}

	@Test
	public void nonceComesBackAndResponseReloads() throws Exception
	{
		TElOCSPClient c = client("good");
		c.setNonce(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		assertEquals(0, c.processReply(ask(c), new TElOCSPServerErrorParam()));
		assertArrayEquals(c.getNonce(), c.getReplyNonce());

		// the response kept by the client saves to the same BasicOCSPResponse it was read from
		TElOCSPResponse copy = new TElOCSPResponse();
		TSBInteger len = new TSBInteger();
		c.getResponse().saveFull(null, 0, len);
		byte[] full = new byte[len.value];
		assertTrue(c.getResponse().saveFull(full, 0, len));
		copy.load(full, 0, full.length);
		assertTrue(copy.equalsTo(c.getResponse()));
		assertEquals(c.getReplyProducedAt(), copy.getProducedAt());
	}

	@Test
	public void tamperedResponseFailsSignatureCheck() throws Exception
	{
		TElOCSPClient c = client("good");
		byte[] reply = ask(c);
		// change a digit of producedAt (the first GeneralizedTime): still well-formed, no longer signed
		int i = 0;
		while (reply[i] != 0x18 || reply[i + 1] != 15)
			i++;
		reply[i + 15] = (byte) (reply[i + 15] == '0' ? '1' : '0');
		assertEquals(79879, c.processReply(reply, new TElOCSPServerErrorParam()));
	}

	@Test
	public void requestNeedsTheIssuer() throws Exception
	{
		TElOCSPClient c = client("good");
		c.setIssuerCertStorage(f.storage("bad", false));
		assertEquals(79874, c.createRequest(new TElOCSPClientRequest()));
	}
}
