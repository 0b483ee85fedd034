package obnorix.Base;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Base64;

import org.junit.Test;

/** Job 9 (all but the Windows storage): memory, PKCS#7, PFX, file and Java key store storages. */
public class CertStorageTest
{
	static TElMemoryCertStorage storage(String... pems)
	{
		TElMemoryCertStorage s = new TElMemoryCertStorage(null);
		for (String p : pems)
			s.add(X509TestData.cert(p), false);
		return s;
	}

	@Test
	public void memoryStorageFindsIssuersAndChains()
	{
		TElMemoryCertStorage s = storage(X509TestData.CA, X509TestData.LEAF, X509TestData.GOOD);
		TElX509Certificate leaf = X509TestData.cert(X509TestData.LEAF);
		assertEquals(3, s.getCount());
		assertEquals(1, s.indexOf(leaf));
		assertEquals(0, s.getIssuerCertificate(leaf));
		assertEquals(-1, s.getIssuerCertificate(s.getCertificate(0)));
		assertEquals(2, s.getChainCount());
		assertEquals(TSBCertificateValidity.cvOk, s.validate(leaf, true, null).Validity);
		s.add(leaf, false);
		s.purify();
		assertEquals(3, s.getCount());
		s.remove(0);
		TElCertificateValidityInfo v = s.validate(leaf, false, null);
		assertEquals(TSBCertificateValidity.cvInvalid, v.Validity);
		assertEquals(0x20, v.Reason);
		TElCertificateLookup lookup = new TElCertificateLookup(null);
		lookup.setCriteria(SBCustomCertStorage.lcSubject);
		lookup.getSubjectRDN().assign(X509TestData.cert(X509TestData.GOOD).getSubjectRDN());
		assertEquals(1, s.findFirst(lookup));
	}

	@Test
	public void pkcs7RoundTrip()
	{
		TElMemoryCertStorage s = storage(X509TestData.CA, X509TestData.GOOD);
		TSBInteger size = new TSBInteger();
		assertFalse(s.saveToBufferPKCS7(new byte[0], size));
		byte[] p7 = new byte[size.value];
		assertTrue(s.saveToBufferPKCS7(p7, size));
		TElMemoryCertStorage t = new TElMemoryCertStorage(null);
		assertEquals(0, t.loadFromBufferPKCS7(p7));
		assertEquals(2, t.getCount());
		assertTrue(t.getCertificate(1).equals(s.getCertificate(1)));
		assertEquals(SBX509.SB_X509_ERROR_INVALID_DATA, t.loadFromBufferPKCS7(new byte[] { 0x30, 0 }));
	}

	@Test
	public void pfxKeepsPrivateKeys()
	{
		byte[] pfx = Base64.getMimeDecoder().decode(X509TestData.PFX);
		TElMemoryCertStorage s = new TElMemoryCertStorage(null);
		assertEquals(SBX509.SB_X509_ERROR_INVALID_PASSWORD, s.loadFromBufferPFX(pfx, "wrong"));
		assertEquals(0, s.loadFromBufferPFX(pfx, "secret"));
		assertEquals(2, s.getCount());
		assertTrue(s.getCertificate(0).getPrivateKeyExists());
		assertEquals("good.example.com", s.getCertificate(0).getSubjectName().CommonName);
		TSBInteger size = new TSBInteger();
		assertEquals(SBX509.SB_X509_ERROR_BUFFER_TOO_SMALL, s.saveToBufferPFX(null, 0, size, "other"));
		byte[] out = new byte[size.value];
		assertEquals(0, s.saveToBufferPFX(out, 0, size, "other"));
		TElMemoryCertStorage t = new TElMemoryCertStorage(null);
		assertEquals(0, t.loadFromBufferPFX(out, "other"));
		assertTrue(t.getCertificate(t.indexOf(s.getCertificate(0))).getPrivateKeyExists());
	}

	@Test
	public void fileAndJavaStorages() throws Exception
	{
		TElMemoryCertStorage pfx = new TElMemoryCertStorage(null);
		pfx.loadFromBufferPFX(Base64.getMimeDecoder().decode(X509TestData.PFX), "secret");
		File f = File.createTempFile("certs", ".p7b");
		f.delete();
		TElFileCertStorage fs = new TElFileCertStorage(null);
		fs.setFileName(f.getPath());
		fs.add(X509TestData.cert(X509TestData.CA), false);
		fs.add(X509TestData.cert(X509TestData.GOOD), false);
		fs.save();
		TElFileCertStorage fs2 = new TElFileCertStorage(null);
		fs2.setFileName(f.getPath());
		assertEquals(2, fs2.getCount());

		// with a password the file holds PFX, private keys included
		fs = new TElFileCertStorage(null);
		fs.setPassword("pw");
		fs.setFileName(f.getPath() + ".pfx");
		fs.add(pfx.getCertificate(0), true);
		fs.save();
		fs2 = new TElFileCertStorage(null);
		fs2.setPassword("pw");
		fs2.setFileName(f.getPath() + ".pfx");
		assertTrue(fs2.getCertificate(0).getPrivateKeyExists());
		new File(f.getPath() + ".pfx").delete();

		TElJavaCertStorage js = new TElJavaCertStorage(null);
		js.add(pfx.getCertificate(0), true);
		js.add(pfx.getCertificate(1), false);
		File k = File.createTempFile("certs", ".p12");
		js.saveToFile(k.getPath());
		TElJavaCertStorage js2 = new TElJavaCertStorage(null);
		js2.loadFromFile(k.getPath(), "PKCS12", "");
		assertEquals(2, js2.getCount());
		int i = js2.indexOf(pfx.getCertificate(0));
		assertTrue(js2.getCertificate(i).getPrivateKeyExists());
		assertFalse(js2.getCertificate(1 - i).getPrivateKeyExists());
		js2.remove(i);
		assertEquals(1, js2.getCount());
		f.delete();
		k.delete();
	}

	@Test
	public void ecKeysGoThroughPFXAndJavaKeyStores() throws Exception
	{
		OpenSSLFixture f = new OpenSSLFixture();
		f.run("req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:P-256", "-nodes", "-keyout", "ec.key", "-out", "ec.pem",
			"-subj", "/CN=EC", "-days", "30");
		f.run("pkcs12", "-export", "-inkey", "ec.key", "-in", "ec.pem", "-passout", "pass:pw", "-out", "ec.p12");
		TElMemoryCertStorage s = new TElMemoryCertStorage(null);
		assertEquals(0, s.loadFromBufferPFX(f.read("ec.p12"), "pw"));
		TSBInteger size = new TSBInteger();
		s.saveToBufferPFX(null, 0, size, "pw");
		byte[] out = new byte[size.value];
		assertEquals(0, s.saveToBufferPFX(out, 0, size, "pw"));
		f.write("out.p12", out);
		f.run("pkcs12", "-in", "out.p12", "-passin", "pass:pw", "-nocerts", "-nodes", "-out", "out.key");
		assertEquals(f.run("pkey", "-in", "ec.key", "-pubout"), f.run("pkey", "-in", "out.key", "-pubout"));

		java.security.KeyStore jks = java.security.KeyStore.getInstance("JKS");
		jks.load(null, null);
		TElJavaCertStorage js = new TElJavaCertStorage(null);
		js.setKeyStore(jks, "pw");
		js.add(s.getCertificate(0), true);
		File k = new File(f.dir, "ec.jks");
		js.saveToFile(k.getPath());
		js = new TElJavaCertStorage(null);
		js.loadFromFile(k.getPath(), "JKS", "pw");
		assertArrayEquals(((TElECKeyMaterial) s.getCertificate(0).getKeyMaterial()).getD(), ((TElECKeyMaterial) js.getCertificate(0).getKeyMaterial()).getD());
	}
}
