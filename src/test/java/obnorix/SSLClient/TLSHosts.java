package obnorix.SSLClient;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assume;

import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBCertificateValidateEvent;
import obnorix.Base.TSBCertificateValidity;

/**
 * Certificates made by openssl for the TLS tests (a CA, RSA and EC server certificates for
 * localhost, a client certificate and a self-signed stranger) and openssl s_server on loopback.
 */
final class TLSHosts
{
	static File dir;

	static synchronized File pki() throws Exception
	{
		Assume.assumeTrue(new File("/usr/bin/openssl").canExecute());
		if (dir != null)
			return dir;
		dir = Files.createTempDirectory("tls").toFile();
		Files.write(new File(dir, "srv.ext").toPath(), "subjectAltName=DNS:localhost,IP:127.0.0.1\nbasicConstraints=CA:FALSE\n".getBytes());
		openssl("req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "ca.key", "-out", "ca.pem", "-days", "30", "-subj", "/CN=TLS CA",
			"-addext", "basicConstraints=critical,CA:TRUE", "-addext", "keyUsage=critical,keyCertSign,cRLSign");
		openssl("req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "other.key", "-out", "other.pem", "-days", "30", "-subj", "/CN=localhost");
		for (String[] c : new String[][] { { "srv", "rsa:2048" }, { "ec", "ec" }, { "cli", "rsa:2048" } })
		{
			List<String> req = new ArrayList<String>(Arrays.asList("req", "-newkey", c[1], "-nodes", "-keyout", c[0] + ".key", "-out", c[0] + ".csr",
				"-subj", "/CN=" + (c[0].equals("cli") ? "client" : "localhost")));
			if (c[1].equals("ec"))
				req.addAll(Arrays.asList("-pkeyopt", "ec_paramgen_curve:P-256"));
			openssl(req.toArray(new String[0]));
			openssl("x509", "-req", "-in", c[0] + ".csr", "-CA", "ca.pem", "-CAkey", "ca.key", "-CAcreateserial", "-days", "30", "-extfile", "srv.ext",
				"-out", c[0] + ".pem");
		}
		openssl("rsa", "-in", "cli.key", "-traditional", "-outform", "DER", "-out", "cli.key.der");
		return dir;
	}

	static String openssl(String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>(Arrays.asList("openssl"));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0)
			throw new AssertionError(cmd + ": " + out);
		return out;
	}

	static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/** openssl s_server on port with the given options; the caller destroys it. TCP ones are waited for. */
	static Process server(int port, boolean tcp, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>(Arrays.asList("openssl", "s_server", "-accept", "" + port));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(pki()).redirectErrorStream(true).start();
		for (int i = 0; i < 50; i++)
		{
			if (!tcp)
			{
				Thread.sleep(500);
				break;
			}
			try (Socket s = new Socket("127.0.0.1", port))
			{
				break;
			}
			catch (java.io.IOException e)
			{
				Thread.sleep(100);
			}
		}
		return p;
	}

	static TElX509Certificate cert(String name) throws Exception
	{
		byte[] pem = Files.readAllBytes(new File(pki(), name + ".pem").toPath());
		TElX509Certificate c = new TElX509Certificate(null);
		c.loadFromBufferAuto(pem, 0, pem.length, "");
		return c;
	}

	/** A validator trusting the test CA, without revocation checks. */
	static TElX509CertificateValidator validator() throws Exception
	{
		TElX509CertificateValidator v = new TElX509CertificateValidator(null);
		TElMemoryCertStorage trusted = new TElMemoryCertStorage(null);
		trusted.add(cert("ca"), false);
		v.addTrustedCertificates(trusted);
		v.setCheckCRL(false);
		v.setMandatoryRevocationCheck(false);
		return v;
	}

	/** Accepts the chain when the validator accepts the server's own certificate. */
	static TSBCertificateValidateEvent validation(TElX509CertificateValidator v)
	{
		return new TSBCertificateValidateEvent((TSBCertificateValidateEvent.Callback) (sender, cert, res) ->
		{
			if (cert.getChain().getCertificate(0) == cert)
				v.validate(cert, null, true, SBUtils.dateTimeUtcNow(), res);
			else
				res.Validity = TSBCertificateValidity.cvOk;
		});
	}

	static TElMemoryCertStorage clientCertificate() throws Exception
	{
		TElX509Certificate c = cert("cli");
		c.loadKeyFromBuffer(Files.readAllBytes(new File(pki(), "cli.key.der").toPath()));
		TElMemoryCertStorage s = new TElMemoryCertStorage(null);
		s.add(c, true);
		return s;
	}
}
