package obnorix.SSLClient;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBGeneralName;
import obnorix.HTTPClient.TElHTTPCertificateRetriever;
import obnorix.HTTPClient.TElHTTPCertificateRetrieverFactory;
import obnorix.HTTPClient.TElHTTPSClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 48 over TLS: TElHTTPSClient against openssl s_server -WWW, which serves the test's files. */
public class HTTPSOverTLSTest
{
	static Process server;
	static String base;

	@BeforeClass
	public static void start() throws Exception
	{
		int port = TLSHosts.freePort();
		server = TLSHosts.server(port, true, "-cert", "srv.pem", "-key", "srv.key", "-WWW");
		base = "https://127.0.0.1:" + port + "/";
	}

	@AfterClass
	public static void stop()
	{
		server.destroy();
	}

	@Test
	public void getOverTLS() throws Exception
	{
		TElHTTPSClient c = new TElHTTPSClient();
		c.setOnCertificateValidate(TLSHosts.validation(TLSHosts.validator()));
		TElMemoryStream s = new TElMemoryStream();
		c.setOutputStream(s);
		assertEquals(200, c.get(base + "ca.pem"));
		byte[] b = new byte[(int) s.getLength()];
		s.setPosition(0);
		s.read(b, 0, b.length);
		assertArrayEquals(Files.readAllBytes(new File(TLSHosts.pki(), "ca.pem").toPath()), b);
	}

	/** The factory's retriever checks the server for its address with validateForSSL. */
	@Test
	public void retrieverChecksTheServerName() throws Exception
	{
		TElHTTPCertificateRetriever r = (TElHTTPCertificateRetriever) new TElHTTPCertificateRetrieverFactory().getClientInstance(TLSHosts.validator());
		TElX509Certificate ca = r.retrieveCertificate(null, TSBGeneralName.gnUniformResourceIdentifier, base + "ca.pem");
		assertTrue(ca.getSelfSigned());
		r = (TElHTTPCertificateRetriever) new TElHTTPCertificateRetrieverFactory().getClientInstance(new TElX509CertificateValidator());
		TElHTTPCertificateRetriever untrusting = r;
		assertThrows(RuntimeException.class, () -> untrusting.retrieveCertificate(null, TSBGeneralName.gnUniformResourceIdentifier, base + "ca.pem"));
	}
}
