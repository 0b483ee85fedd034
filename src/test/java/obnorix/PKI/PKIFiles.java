package obnorix.PKI;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;

import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMessageSigner;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBInteger;

/** A small RSA PKI made once with Debian's openssl: a CA and leaf, signer and TSA certificates. */
final class PKIFiles
{
	static File dir;

	/** Runs a shell command in the PKI folder; returns its exit code. */
	static int sh(String cmd) throws Exception
	{
		Process p = new ProcessBuilder("sh", "-c", cmd).directory(dir).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		return p.waitFor();
	}

	static synchronized File dir() throws Exception
	{
		if (dir == null)
		{
			dir = Files.createTempDirectory("pki").toFile();
			assumeTrue("openssl is needed", sh("openssl version") == 0);
			sh("printf '[req]\\ndistinguished_name=dn\\n[dn]\\n[ca]\\nbasicConstraints=critical,CA:TRUE\\nkeyUsage=keyCertSign,cRLSign\\n"
				+ "[leaf]\\nkeyUsage=digitalSignature,nonRepudiation\\n[tsa]\\nkeyUsage=digitalSignature\\nextendedKeyUsage=critical,timeStamping\\n' > x.cnf"
				+ " && openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.pem -subj /CN=CA -days 99 -config x.cnf -extensions ca"
				+ " && for n in good revoked signer tsa; do e=leaf; [ $n = tsa ] && e=tsa;"
				+ " openssl req -newkey rsa:2048 -nodes -keyout $n.key -out $n.csr -subj /CN=$n"
				+ " && openssl x509 -req -in $n.csr -CA ca.pem -CAkey ca.key -set_serial 0x$(printf %x $((${#n}*4097))) -days 99 -extfile x.cnf -extensions $e -out $n.pem; done"
				+ " && for n in ca good revoked signer tsa; do openssl x509 -in $n.pem -outform DER -out $n.der"
				+ " && openssl rsa -in $n.key -outform DER -traditional -out $n.kd; done");
		}
		return dir;
	}

	static byte[] read(String name) throws Exception
	{
		return Files.readAllBytes(new File(dir(), name).toPath());
	}

	static TElX509Certificate cert(String name) throws Exception
	{
		TElX509Certificate c = new TElX509Certificate();
		c.loadFromBuffer(read(name + ".der"));
		c.loadKeyFromBuffer(read(name + ".kd"));
		return c;
	}

	static TElMemoryCertStorage storage(String name) throws Exception
	{
		TElMemoryCertStorage s = new TElMemoryCertStorage();
		s.add(cert(name), true);
		return s;
	}

	/** The message signer with the call just behind its licence check. */
	static final class Signer extends TElMessageSigner
	{
		@Override
		public int sign(byte[] in, byte[] out, TSBInteger size, boolean detached)
		{
			return signPublicKey(in, 0, in.length, out, 0, size, null, null, 0L, detached);
		}
	}

	/** A TSA answering from this PKI's TSA certificate. */
	static TElFileTSPServer tsa() throws Exception
	{
		TElFileTSPServer s = new TElFileTSPServer();
		s.FSigner.Free();
		s.FSigner = new Signer();
		s.setCertificates(storage("tsa"));
		s.setDefaultPolicy(new byte[] { 0x2a, 3, 4, 1 });
		return s;
	}
}
