package obnorix.Base;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import com.sun.net.httpserver.HttpServer;
import obnorix.HTTPClient.TElHTTPCRLRetriever;
import obnorix.HTTPClient.TElHTTPCRLRetrieverFactory;
import obnorix.HTTPClient.TElHTTPCertificateRetriever;
import obnorix.HTTPClient.TElHTTPOCSPClient;
import obnorix.HTTPClient.TElHTTPOCSPClientFactory;
import obnorix.HTTPClient.TElHTTPSClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 50 and 12 over HTTP: a certificate and a CRL from a loopback server, an OCSP answer from "openssl ocsp -port". */
public class HTTPRetrieversTest
{
	static OpenSSLFixture f;
	static HttpServer server;
	static Process responder;
	static String base;
	static int ocspPort;

	@BeforeClass
	public static void start() throws Exception
	{
		f = new OpenSSLFixture();
		f.issue("good", 2, "leaf.ext");
		f.write("index.txt", "V\t351231235959Z\t\t02\tunknown\t/CN=good\nR\t351231235959Z\t240102030405Z\t03\tunknown\t/CN=bad\n".getBytes());
		f.write("crlnumber", "01\n".getBytes());
		f.write("ca.cnf", "[ca]\ndefault_ca=d\n[d]\ndatabase=index.txt\ncrlnumber=crlnumber\ndefault_md=sha256\ndefault_crl_days=30\n".getBytes());
		f.run("ca", "-config", "ca.cnf", "-gencrl", "-keyfile", "ca.key", "-cert", "ca.pem", "-out", "crl.pem");
		f.run("crl", "-in", "crl.pem", "-outform", "DER", "-out", "crl.der");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] b;
			try
			{
				b = f.read(x.getRequestURI().getPath().substring(1));
			}
			catch (Exception e)
			{
				b = null;
			}
			x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
			if (b != null)
				x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try (ServerSocket s = new ServerSocket(0))
		{
			ocspPort = s.getLocalPort();
		}
		responder = f.start("ocsp", "-index", "index.txt", "-port", "" + ocspPort, "-rsigner", "ca.pem", "-rkey", "ca.key", "-CA", "ca.pem");
		// a probing connection would stall the responder, so its "waiting" line is awaited instead
		java.io.BufferedReader log = new java.io.BufferedReader(new java.io.InputStreamReader(responder.getInputStream()));
		for (String l = log.readLine(); l != null && !l.contains("waiting"); l = log.readLine())
		{
		}
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
		responder.destroy();
	}

	@Test
	public void certificateFetchedAsPemAndDer()
	{
		TElHTTPCertificateRetriever r = new TElHTTPCertificateRetriever();
		r.setHTTPClient(new TElHTTPSClient());
		for (String n : new String[] { "ca.pem", "ca.der" })
		{
			TElX509Certificate c = r.retrieveCertificate(null, TSBGeneralName.gnUniformResourceIdentifier, base + n);
			assertEquals("Test CA", c.getSubjectRDN().getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME)));
		}
		assertNull(r.retrieveCertificate(null, TSBGeneralName.gnUniformResourceIdentifier, base + "missing.der"));
	}

	@Test
	public void crlFetchedThroughTheFactory()
	{
		TElHTTPCRLRetrieverFactory fa = new TElHTTPCRLRetrieverFactory();
		assertTrue(fa.supports(TSBGeneralName.gnUniformResourceIdentifier, base + "crl.der"));
		assertFalse(fa.supports(TSBGeneralName.gnUniformResourceIdentifier, "ldap://x/y"));
		TElHTTPCRLRetriever r = (TElHTTPCRLRetriever) fa.getRetrieverInstance(new TElX509CertificateValidator());
		TElCertificateRevocationList crl = (TElCertificateRevocationList) r.getCRL(null, null, TSBGeneralName.gnUniformResourceIdentifier, base + "crl.der");
		assertEquals(1, crl.getCount());
		assertArrayEquals(new byte[] { 3 }, crl.getSerialNumber(0));
		assertNull(r.getCRL(null, null, TSBGeneralName.gnUniformResourceIdentifier, base + "none.der"));
	}

	@Test
	public void ocspAnswerOverHTTP() throws Exception
	{
		TElHTTPOCSPClient c = (TElHTTPOCSPClient) new TElHTTPOCSPClientFactory().getClientInstance(new TElX509CertificateValidator());
		c.setURL("http://127.0.0.1:" + ocspPort + "/");
		c.setCertStorage(f.storage("good", false));
		c.setIssuerCertStorage(f.storage("ca", false));
		TElOCSPServerResultWithReply res = new TElOCSPServerResultWithReply();
		assertEquals(0, c.performRequest(res));
		assertEquals(SBOCSPCommon.oseSuccessful, res.Result);
		assertEquals(SBOCSPCommon.csGood, c.getCertStatus(0));
		c.setURL("http://127.0.0.1:" + server.getAddress().getPort() + "/none");
		assertEquals(79882, c.performRequest(res));
	}

	/** validateForSSL: the server must be named by its certificate (here by the common name). */
	@Test
	public void sslValidationChecksTheName() throws Exception
	{
		TElX509CertificateValidator v = new TElX509CertificateValidator();
		v.addTrustedCertificates(f.storage("ca", false));
		v.setCheckCRL(false);
		v.setMandatoryRevocationCheck(false);
		TElX509CertificateValidateResult res = new TElX509CertificateValidateResult();
		v.validateForSSL(f.cert("good", false), "good", "", TSBHostRole.hrServer, null, true, SBUtils.utcNow(), true, res);
		assertEquals(TSBCertificateValidity.cvOk, res.Validity);
		v.validateForSSL(f.cert("good", false), "evil", "", TSBHostRole.hrServer, null, true, SBUtils.utcNow(), true, res);
		assertEquals(TSBCertificateValidity.cvInvalid, res.Validity);
		assertEquals(0x200, res.Reason);
	}
}
