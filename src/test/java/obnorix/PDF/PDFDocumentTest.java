package obnorix.PDF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import obnorix.Base.EElLicenseError;
import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryStream;

public class PDFDocumentTest
{
	static TElPDFDocument open(TElMemoryStream s, String password)
	{
		TElPDFDocument doc = new TElPDFDocument();
		if (password != null)
		{
			TElPDFPasswordSecurityHandler h = new TElPDFPasswordSecurityHandler();
			h.setUserPassword(password);
			h.setOwnerPassword(password);
			doc.setEncryptionHandler(h);
		}
		doc.open(s);
		return doc;
	}

	@Test
	public void qpdfFilesOpenReadAndSave() throws Exception
	{
		for (String name : new String[] { "plain.pdf", "objstm.pdf" })
		{
			TElMemoryStream s = PDFFiles.load(name);
			TElPDFDocument doc = open(s, null);
			assertEquals(2, doc.getPageInfoCount());
			TElPDFPageInfo p = doc.getPageInfo(1);
			assertEquals(300, p.getWidth());
			assertEquals(90, p.getRotate());
			assertEquals(612, doc.getPageInfo(0).getWidth());
			assertEquals("Hello (test)", TElPDFDocument.text((TElPDFDictionary)SBPDFCore.entry(doc.getTrailer(), "Info"), "Title"));
			TElPDFDictionary cat = doc.getDocumentCatalog();
			SBPDFCore.addNameObjectToDictionary(cat, "PageLayout", "TwoColumnLeft");
			TElPDFDocument.touch(cat);
			doc.close(true);
			PDFFiles.store(s, "out.pdf");
			assertEquals(PDFFiles.out, 0, PDFFiles.sh("qpdf --check out.pdf"));
			PDFFiles.sh("qpdf --qdf out.pdf - | grep -a -c TwoColumnLeft");
			assertEquals("1", PDFFiles.out.trim());
		}
	}

	@Test
	public void savedFileSavesAgain() throws Exception
	{
		// the library ends its own updates with CR LF, which the second open reads back
		TElMemoryStream s = PDFFiles.load("plain.pdf");
		for (String layout : new String[] { "TwoColumnLeft", "SinglePage" })
		{
			TElPDFDocument doc = open(s, null);
			SBPDFCore.addNameObjectToDictionary(doc.getDocumentCatalog(), "PageLayout", layout);
			TElPDFDocument.touch(doc.getDocumentCatalog());
			doc.close(true);
		}
		PDFFiles.store(s, "twice.pdf");
		assertEquals(PDFFiles.out, 0, PDFFiles.sh("qpdf --check twice.pdf"));
		PDFFiles.sh("pdfsig twice.pdf; qpdf --qdf twice.pdf - | grep -a PageLayout");
		assertEquals("File 'twice.pdf' does not contain any signatures\n  /PageLayout /SinglePage", PDFFiles.out.trim());
	}

	@Test
	public void parserReadsEscapesNamesAndBadInput() throws Exception
	{
		TElPDFFile f = new TElPDFFile(new TElMemoryStream());
		TElPDFString s = new TElPDFString(f);
		s.setData(SBUtils.bytesOfString("(a\\(b\\)\\101\\n\\\r\nc)"));
		assertEquals("a(b)A\nc", s.getStr());
		s.setData(SBUtils.bytesOfString("<41424>"));
		assertEquals("AB@", s.getStr());
		TElPDFName n = new TElPDFName(f);
		n.setName("A B#");
		assertEquals("/A#20B#23", SBUtils.stringOfBytes(n.getData()));
		assertEquals("A B#", n.getName());
		assertEquals("\u2122x\u00e9", SBPDFCore.decodeTextString(SBPDFCore.encodeTextString("\u2122x\u00e9")));
		assertEquals(0xfe, SBPDFCore.encodeTextString("\u4e2d")[0] & 0xff);
		try
		{
			open(PDFFiles.stream("this is no PDF at all"), null);
			fail();
		}
		catch (EElPDFError e)
		{
		}
	}

	@Test
	public void damagedXrefIsRebuilt() throws Exception
	{
		TElMemoryStream s = PDFFiles.load("plain.pdf");
		// point startxref past the table
		byte[] d = new byte[(int)s.getLength()];
		s.setPosition(0);
		s.read(d, 0, d.length);
		String t = SBUtils.stringOfBytes(d);
		int i = t.lastIndexOf("startxref") + 10;
		t = t.substring(0, i) + "99" + t.substring(i);
		TElPDFDocument doc = open(PDFFiles.stream(t), null);
		assertEquals(2, doc.getPageInfoCount());
		assertTrue(doc.getPDFFile().getPromptReassemble());
		doc.close(false);
	}

	/** Streams left in clear and strings enciphered with AES: the dictionary must say so. */
	@Test
	public void clearStreamsWithEncipheredStringsOpenInQpdf() throws Exception
	{
		TElMemoryStream s = PDFFiles.load("objstm.pdf");
		TElPDFDocument doc = open(s, null);
		TElPDFPasswordSecurityHandler h = new TElPDFPasswordSecurityHandler();
		h.setUserPassword("user");
		h.setStreamEncryptionAlgorithm(0);
		h.setStringEncryptionAlgorithm(28677);
		h.setEncryptionKeyLength(128);
		doc.setEncryptionHandler(h);
		doc.encrypt();
		doc.close(true);
		PDFFiles.store(s, "mixed.pdf");
		assertEquals(PDFFiles.out, 0, PDFFiles.sh("qpdf --check --password=user mixed.pdf"));
		PDFFiles.sh("qpdf --password=user --qdf mixed.pdf - | grep -a -c 'Hello World'");
		assertEquals("1", PDFFiles.out.trim());
	}

	@Test
	public void passwordEncryptionWorksBothWaysWithQpdf() throws Exception
	{
		int[][] algs = { { 28673, 40 }, { 28673, 128 }, { 28677, 128 }, { 28679, 256 } };
		for (int[] alg : algs)
		{
			TElMemoryStream s = PDFFiles.load("objstm.pdf");
			TElPDFDocument doc = open(s, null);
			TElPDFPasswordSecurityHandler h = new TElPDFPasswordSecurityHandler();
			h.setUserPassword("user");
			h.setOwnerPassword("owner");
			h.setStreamEncryptionAlgorithm(alg[0]);
			h.setStringEncryptionAlgorithm(alg[0]);
			h.setEncryptionKeyLength(alg[1]);
			h.getPermissions().setModify(false);
			h.getPermissions().setAssemble(false);
			doc.setEncryptionHandler(h);
			doc.encrypt();
			doc.close(true);
			PDFFiles.store(s, "enc.pdf");
			assertEquals(PDFFiles.out, 0, PDFFiles.sh("qpdf --check --password=user enc.pdf"));
			assertTrue(PDFFiles.out.contains("modify other: not allowed"));
			PDFFiles.sh("qpdf --password=owner --qdf enc.pdf - | grep -a -c 'Hello World'");
			assertEquals("1", PDFFiles.out.trim());
			assertTrue(PDFFiles.sh("qpdf --check --password=nope enc.pdf") != 0);
		}
		PDFFiles.sh("qpdf --allow-weak-crypto --encrypt u o 128 --use-aes=n -- plain.pdf rc4.pdf"
			+ " && qpdf --encrypt u o 256 -- objstm.pdf aes.pdf");
		for (String name : new String[] { "rc4.pdf", "aes.pdf" })
			for (String pw : new String[] { "u", "o" })
			{
				TElMemoryStream s = PDFFiles.load(name);
				TElPDFDocument doc = open(s, pw);
				assertTrue(doc.getEncrypted());
				doc.decrypt();
				assertEquals(pw.equals("o"), ((TElPDFPasswordSecurityHandler)doc.getEncryptionHandler()).getOwnerAuthenticated());
				doc.close(true);
				PDFFiles.store(s, "dec.pdf");
				assertEquals(PDFFiles.out, 0, PDFFiles.sh("qpdf --check dec.pdf"));
				assertTrue(PDFFiles.out.contains("File is not encrypted"));
				PDFFiles.sh("qpdf --qdf dec.pdf - | grep -a -c -e 'Hello World' -e 'Hello \\\\(test'");
				assertEquals("2", PDFFiles.out.trim());
			}
		// a change to an encrypted document is appended enciphered
		TElMemoryStream s = PDFFiles.load("aes.pdf");
		TElPDFDocument doc = open(s, "u");
		SBPDFCore.addStringObjectToDictionary(doc.getDocumentCatalog(), "Lang", SBUtils.bytesOfString("de-DE"), TPDFStringEncoding.seBinary);
		TElPDFDocument.touch(doc.getDocumentCatalog());
		doc.close(true);
		PDFFiles.store(s, "upd.pdf");
		assertEquals(PDFFiles.out, 0, PDFFiles.sh("qpdf --check --password=u upd.pdf"));
		assertEquals(1, PDFFiles.sh("grep -a -c de-DE upd.pdf"));
		PDFFiles.sh("qpdf --password=u --qdf upd.pdf - | grep -a -c -e de-DE -e 'Hello World'");
		assertEquals("2", PDFFiles.out.trim());
		doc = open(PDFFiles.load("rc4.pdf"), "wrong");
		try
		{
			doc.decrypt();
			fail();
		}
		catch (EElPDFPasswordSecurityHandlerError e)
		{
			assertEquals("Invalid password", e.getMessage());
		}
	}

	@Test
	public void wrongPasswordWithObjectStreamsFailsInDecrypt() throws Exception
	{
		PDFFiles.sh("qpdf --encrypt u o 256 -- objstm.pdf aesobj.pdf");
		TElPDFDocument doc = open(PDFFiles.load("aesobj.pdf"), "wrong");
		try
		{
			doc.decrypt();
			fail();
		}
		catch (EElPDFPasswordSecurityHandlerError e)
		{
			assertEquals("Invalid password", e.getMessage());
		}
		// the page tree, inside an enciphered object stream, is read once the key is known
		((TElPDFPasswordSecurityHandler)doc.getEncryptionHandler()).setUserPassword("u");
		doc.decrypt();
		assertEquals(2, doc.getPageInfoCount());
		doc.close(false);
	}

	@Test
	public void certificateEncryptionStopsAtTheLicenceCheck() throws Exception
	{
		TElPDFDocument doc = open(PDFFiles.load("plain.pdf"), null);
		TElPDFPublicKeySecurityHandler h = new TElPDFPublicKeySecurityHandler();
		h.getRecipientGroup(h.addRecipientGroup()).addRecipient(PDFFiles.signer().getCertificate(0));
		doc.setEncryptionHandler(h);
		try
		{
			doc.encrypt();
			fail();
		}
		catch (EElLicenseError e)
		{
		}
	}

	@Test
	public void certificateEncryptedFileOpensOnlyWithTheRecipientKey() throws Exception
	{
		// an AES-256 (adbe.pkcs7.s5) file made here: openssl wraps a 20-byte seed for the
		// certificate; the file key is SHA-256 over seed and blob
		byte[] seed = new byte[20];
		new java.security.SecureRandom().nextBytes(seed);
		Files.write(new File(PDFFiles.dir(), "seed.bin").toPath(), seed);
		assertEquals(0, PDFFiles.sh("openssl cms -encrypt -binary -aes256 -in seed.bin -outform DER -out blob.der c.pem"));
		byte[] blob = Files.readAllBytes(new File(PDFFiles.dir(), "blob.der").toPath());
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(seed);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md.digest(blob), "AES"));
		String text = new String(c.getIV(), "ISO-8859-1") + new String(c.doFinal("BT /F1 24 Tf 72 700 Td (Hello World) Tj ET".getBytes()), "ISO-8859-1");
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 /MediaBox [0 0 612 792] >>",
			"<< /Type /Page /Parent 2 0 R /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
			"<< /Length " + text.length() + " >> stream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
			"<< /Filter /Adobe.PubSec /SubFilter /adbe.pkcs7.s5 /V 5 /Length 256 /StmF /DefaultCryptFilter /StrF /DefaultCryptFilter"
				+ " /CF << /DefaultCryptFilter << /CFM /AESV3 /Recipients [<" + java.util.HexFormat.of().formatHex(blob) + ">] >> >> >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.7\n"), xref = new StringBuilder();
		for (int i = 0; i < objs.length; i++)
		{
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj ").append(objs[i]).append(" endobj\n");
		}
		pdf.append("xref\n0 7\n0000000000 65535 f \n").append(xref).append("trailer << /Size 7 /Root 1 0 R /Encrypt 6 0 R >>\nstartxref\n")
			.append(pdf.length()).append("\n%%EOF\n");
		for (boolean withKey : new boolean[] { false, true })
		{
			TElMemoryStream s = PDFFiles.stream(pdf.toString());
			TElPDFDocument doc = open(s, null);
			// the document picks the handler for Adobe.PubSec itself; the caller gives it the certificates
			TElPDFPublicKeySecurityHandler h = (TElPDFPublicKeySecurityHandler)doc.getEncryptionHandler();
			h.setCertStorage(withKey ? PDFFiles.signer() : PDFFiles.storage("tc", "k"));
			try
			{
				doc.decrypt();
				assertTrue(withKey);
			}
			catch (EElPDFPublicKeySecurityHandlerError e)
			{
				assertFalse(withKey);
				assertEquals("No decryption key found", e.getMessage());
				continue;
			}
			doc.close(true);
			PDFFiles.store(s, "dec.pdf");
			assertEquals(PDFFiles.out, 0, PDFFiles.sh("qpdf --check dec.pdf"));
			PDFFiles.sh("qpdf --qdf dec.pdf - | grep -a -c 'Hello World'");
			assertEquals("1", PDFFiles.out.trim());
		}
	}

	@Test
	public void signatureIsValidInPdfsigAndReadsBack() throws Exception
	{
		TElMemoryStream s = PDFFiles.load("objstm.pdf");
		TElPDFDocument doc = open(s, null);
		TElPDFSignature sig = doc.getSignatureEntry(doc.addSignature());
		PDFFiles.Handler h = new PDFFiles.Handler();
		h.setCertStorage(PDFFiles.signer());
		h.setSignatureType(TSBPDFPublicKeySignatureType.pstPKCS7SHA1);
		h.setHashAlgorithm(28932);
		sig.setHandler(h);
		sig.setReason("Approved");
		sig.getWidgetProps().setHeader("Signed");
		doc.close(true);
		PDFFiles.store(s, "signed.pdf");
		assertEquals(PDFFiles.out, 0, PDFFiles.sh("pdfsig signed.pdf"));
		assertTrue(PDFFiles.out, PDFFiles.out.contains("Signature is Valid"));
		assertTrue(PDFFiles.out.contains("Total document signed"));
		assertEquals(0, PDFFiles.sh("qpdf --check signed.pdf"));

		doc = open(s, null);
		assertEquals(1, doc.getSignatureCount());
		sig = doc.getSignatureEntry(0);
		assertEquals("Approved", sig.getReason());
		assertTrue(sig.isDocumentSigned());
		assertTrue(sig.getHandler() instanceof TElPDFPublicKeySecurityHandler);
		assertFalse(sig.getInvisible());
		doc.close(false);

		// a byte changed inside the signed range breaks the signature
		String t = SBUtils.stringOfBytes(readAll(s));
		PDFFiles.store(PDFFiles.stream(t.replaceFirst("/Approved|\\(Approved\\)", "(Approvex)")), "changed.pdf");
		PDFFiles.sh("pdfsig changed.pdf");
		assertFalse(PDFFiles.out.contains("Signature is Valid"));
	}

	static byte[] readAll(TElMemoryStream s)
	{
		byte[] d = new byte[(int)s.getLength()];
		s.setPosition(0);
		s.read(d, 0, d.length);
		return d;
	}
}
