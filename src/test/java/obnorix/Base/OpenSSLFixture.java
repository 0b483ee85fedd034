package obnorix.Base;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A scratch directory with a test CA made by openssl, for the PKCS#7, OCSP and TSP tests. */
final class OpenSSLFixture
{
	final File dir;

	OpenSSLFixture() throws Exception
	{
		dir = Files.createTempDirectory("p7").toFile();
		write("leaf.ext", "keyUsage=digitalSignature,keyEncipherment\nsubjectKeyIdentifier=hash\n".getBytes());
		write("tsa.ext", "keyUsage=critical,digitalSignature\nextendedKeyUsage=critical,timeStamping\n".getBytes());
		run("req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "ca.key", "-out", "ca.pem", "-days", "30", "-subj", "/CN=Test CA",
			"-addext", "basicConstraints=critical,CA:TRUE", "-addext", "keyUsage=keyCertSign,cRLSign,digitalSignature");
		export("ca");
	}

	/** A certificate of the test CA with the given serial; ext names an extension file. */
	void issue(String name, int serial, String ext) throws Exception
	{
		run("req", "-new", "-newkey", "rsa:2048", "-nodes", "-keyout", name + ".key", "-out", name + ".csr", "-subj", "/CN=" + name);
		run("x509", "-req", "-in", name + ".csr", "-CA", "ca.pem", "-CAkey", "ca.key", "-set_serial", "" + serial, "-days", "30",
			"-extfile", ext, "-out", name + ".pem");
		export(name);
	}

	private void export(String name) throws Exception
	{
		run("x509", "-in", name + ".pem", "-outform", "DER", "-out", name + ".der");
		run("rsa", "-in", name + ".key", "-traditional", "-outform", "DER", "-out", name + ".key.der");
	}

	TElX509Certificate cert(String name, boolean withKey) throws Exception
	{
		TElX509Certificate c = new TElX509Certificate(null);
		c.loadFromBuffer(read(name + ".der"));
		if (withKey)
			c.loadKeyFromBuffer(read(name + ".key.der"));
		return c;
	}

	TElMemoryCertStorage storage(String name, boolean withKey) throws Exception
	{
		TElMemoryCertStorage s = new TElMemoryCertStorage(null);
		s.add(cert(name, withKey), true);
		return s;
	}

	byte[] read(String name) throws Exception
	{
		return Files.readAllBytes(new File(dir, name).toPath());
	}

	void write(String name, byte[] data) throws Exception
	{
		Files.write(new File(dir, name).toPath(), data);
	}

	private ProcessBuilder builder(String... args)
	{
		List<String> cmd = new ArrayList<String>();
		cmd.add("openssl");
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
	}

	String run(String... args) throws Exception
	{
		Process p = builder(args).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0)
			throw new AssertionError("openssl " + String.join(" ", args) + ": " + out);
		return out;
	}

	/** A long-running openssl (a responder); its output goes to a log file. */
	Process start(String... args) throws Exception
	{
		return builder(args).redirectOutput(new File(dir, "server.log")).start();
	}
}
