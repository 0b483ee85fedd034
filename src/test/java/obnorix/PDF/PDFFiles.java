package obnorix.PDF;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;

import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElMessageSigner;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBInteger;

/** Inputs made with Debian's qpdf and openssl: a two-page PDF (plain and with object streams) and a signer. */
final class PDFFiles
{
	static File dir;

	/** Runs a shell command in the scratch folder; returns its exit code and keeps its output in out. */
	static String out;

	static int sh(String cmd) throws Exception
	{
		Process p = new ProcessBuilder("sh", "-c", cmd).directory(dir()).redirectErrorStream(true).start();
		out = new String(p.getInputStream().readAllBytes(), "ISO-8859-1");
		return p.waitFor();
	}

	static synchronized File dir() throws Exception
	{
		if (dir == null)
		{
			dir = Files.createTempDirectory("pdf").toFile();
			assumeTrue("qpdf, pdfsig and openssl are needed", sh("qpdf --version && pdfsig -v && openssl version") == 0);
			String c = "BT /F1 24 Tf 72 700 Td (Hello World) Tj ET";
			Files.write(new File(dir, "src.pdf").toPath(), ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
				+ "2 0 obj << /Type /Pages /Kids [3 0 R 5 0 R] /Count 2 /MediaBox [0 0 612 792] >> endobj\n"
				+ "3 0 obj << /Type /Page /Parent 2 0 R /Contents 4 0 R /Resources << /Font << /F1 6 0 R >> >> >> endobj\n"
				+ "4 0 obj << /Length " + c.length() + " >> stream\n" + c + "\nendstream endobj\n"
				+ "5 0 obj << /Type /Page /Parent 2 0 R /Rotate 90 /MediaBox [0 0 300 400] /Contents 4 0 R >> endobj\n"
				+ "6 0 obj << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> endobj\n"
				+ "7 0 obj << /Title (Hello \\(test\\)) >> endobj\ntrailer << /Size 8 /Root 1 0 R /Info 7 0 R >>\n%%EOF\n").getBytes("ISO-8859-1"));
			// qpdf rebuilds the missing cross-reference table
			sh("qpdf src.pdf plain.pdf; qpdf --object-streams=generate plain.pdf objstm.pdf"
				+ " && openssl req -x509 -newkey rsa:2048 -nodes -keyout k.pem -out c.pem -days 9 -subj /CN=Signer"
				+ " && openssl req -x509 -newkey rsa:2048 -nodes -keyout tk.pem -out tc.pem -days 9 -subj /CN=TSA -addext extendedKeyUsage=critical,timeStamping"
				+ " && for n in c tc; do openssl x509 -in $n.pem -outform DER -out $n.der; done"
				+ " && openssl rsa -in k.pem -outform DER -traditional -out k.der && openssl rsa -in tk.pem -outform DER -traditional -out tk.der");
		}
		return dir;
	}

	static TElMemoryStream load(String name) throws Exception
	{
		byte[] d = Files.readAllBytes(new File(dir(), name).toPath());
		TElMemoryStream s = new TElMemoryStream();
		s.write(d, 0, d.length);
		s.setPosition(0);
		return s;
	}

	static TElMemoryStream stream(String text)
	{
		TElMemoryStream s = new TElMemoryStream();
		s.write(SBUtils.bytesOfString(text), 0, text.length());
		s.setPosition(0);
		return s;
	}

	static void store(TElMemoryStream s, String name) throws Exception
	{
		byte[] d = new byte[(int)s.getLength()];
		s.setPosition(0);
		s.read(d, 0, d.length);
		Files.write(new File(dir(), name).toPath(), d);
	}

	static TElMemoryCertStorage signer() throws Exception
	{
		return storage("c", "k");
	}

	/** The certificate name.der with the key key.der. */
	static TElMemoryCertStorage storage(String name, String key) throws Exception
	{
		TElX509Certificate c = new TElX509Certificate(null);
		c.loadFromBuffer(Files.readAllBytes(new File(dir(), name + ".der").toPath()));
		c.loadKeyFromBuffer(Files.readAllBytes(new File(dir(), key + ".der").toPath()));
		TElMemoryCertStorage s = new TElMemoryCertStorage(null);
		s.add(c, true);
		return s;
	}

	/** The public-key handler with its PKCS#7 signer entered just behind the licence check. */
	static final class Handler extends TElPDFPublicKeySecurityHandler
	{
		@Override
		TElMessageSigner createMessageSigner()
		{
			return new TElMessageSigner(null)
			{
				@Override
				public int sign(byte[] in, byte[] o, TSBInteger size, boolean detached)
				{
					return signPublicKey(in, 0, in.length, o, 0, size, null, null, 0L, detached);
				}
			};
		}
	}
}
