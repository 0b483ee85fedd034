package obnorix.Base;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import obnorix.HTTPClient.SBHTTPOCSPClient;
import org.junit.After;
import org.junit.Test;

/** Job 11, OCSP side: the validator asks the responder named in the certificate ("openssl ocsp -port"). */
public class ValidatorOCSPTest
{
	OpenSSLFixture f;
	Process responder;
	int events;
	int port;

	void start(String signer) throws Exception
	{
		if (responder != null)
			responder.destroyForcibly().waitFor();
		responder = f.start("ocsp", "-index", "index.txt", "-port", "" + port,
			"-rsigner", signer + ".pem", "-rkey", signer + ".key", "-CA", "ca.pem");
		// a probing connection would hold the responder, so its "waiting" line is awaited
		for (int i = 0; !new String(f.read("server.log")).contains("waiting"); i++)
		{
			assertTrue(i < 100);
			Thread.sleep(100);
		}
	}

	@After
	public void stop()
	{
		if (responder != null)
			responder.destroy();
	}

	void afterUse(org.freepascal.rtl.TObject sender, TElX509Certificate cert, TElX509Certificate ca, TElOCSPResponse r)
	{
		events++;
	}

	int check(TElX509CertificateValidator v, String name) throws Exception
	{
		TElX509CertificateValidateResult r = new TElX509CertificateValidateResult();
		v.validate(f.cert(name, false), null, false, null, r);
		assertEquals(r.Reason == 0, r.Validity == TSBCertificateValidity.cvOk);
		return r.Reason;
	}

	@Test
	public void goodAndRevokedFromTheResponder() throws Exception
	{
		f = new OpenSSLFixture();
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		f.write("aia.ext", ("keyUsage=digitalSignature\nauthorityInfoAccess=OCSP;URI:http://127.0.0.1:" + port + "/\n").getBytes());
		f.issue("good", 2, "aia.ext");
		f.issue("bad", 3, "aia.ext");
		f.write("index.txt", ("V\t351231235959Z\t\t02\tunknown\t/CN=good\nR\t351231235959Z\t240102030405Z\t03\tunknown\t/CN=bad\n").getBytes());
		start("ca");
		SBHTTPOCSPClient.registerHTTPOCSPClientFactory();
		TElX509CertificateValidator v = new TElX509CertificateValidator();
		v.addTrustedCertificates(f.storage("ca", false));
		v.setCheckOCSP(true);
		v.setOnAfterOCSPResponseUse(new TSBAfterOCSPResponseUseEvent(this, "afterUse", new Class[] { org.freepascal.rtl.TObject.class,
			TElX509Certificate.class, TElX509Certificate.class, TElOCSPResponse.class }));
		assertEquals(0, check(v, "good"));
		assertEquals(0x2, check(v, "bad"));
		assertEquals(2, v.getUsedOCSPResponses().getCount());
		assertEquals(2, events);

		// a leaf without the OCSP signing usage may not answer for its CA
		start("good");
		v.setMandatoryOCSPCheck(true);
		assertEquals(0x180, check(v, "bad"));
		v.setCheckOCSP(false);
		assertEquals(0x80, check(v, "bad"));
	}

	@Test
	public void knownResponseCountsOnlyFromAnAuthorizedResponder() throws Exception
	{
		f = new OpenSSLFixture();
		f.issue("good", 2, "leaf.ext");
		f.issue("bad", 3, "leaf.ext");
		f.write("index.txt", "V\t351231235959Z\t\t02\tunknown\t/CN=good\nV\t351231235959Z\t\t03\tunknown\t/CN=bad\n".getBytes());
		TElX509CertificateValidator v = new TElX509CertificateValidator();
		v.addTrustedCertificates(f.storage("ca", false));
		// the answer for "good" is signed by the CA, the one for "bad" by a plain leaf
		for (String[] p : new String[][] { { "good", "ca" }, { "bad", "good" } })
		{
			f.run("ocsp", "-issuer", "ca.pem", "-cert", p[0] + ".pem", "-no_nonce", "-reqout", "req.der");
			f.run("ocsp", "-index", "index.txt", "-rsigner", p[1] + ".pem", "-rkey", p[1] + ".key", "-CA", "ca.pem",
				"-reqin", "req.der", "-respout", "resp.der", "-ndays", "1");
			TElOCSPResponse r = new TElOCSPResponse();
			byte[] b = f.read("resp.der");
			r.load(b, 0, b.length);
			v.addKnownOCSPResponses(r);
		}
		assertEquals(0, check(v, "good"));
		// the leaf's answer is not taken, so no revocation source is left
		assertEquals(0x80, check(v, "bad"));
	}
}
