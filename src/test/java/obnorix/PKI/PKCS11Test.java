package obnorix.PKI;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import obnorix.Base.*;

/**
 * Job 42 on a SoftHSM token: the tests make it with softhsm2-util where SOFTHSM2_CONF points (the
 * build sets it) and are skipped where SoftHSM is not installed.
 */
public class PKCS11Test
{
	static final String LIB = "/usr/lib/softhsm/libsofthsm2.so";
	static TElX509CertificateEx cert;

	static void run(String... cmd) throws Exception
	{
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
	}

	/** A token "obnorix" (user PIN 1234) holding the RSA key of a certificate made here, ID 0102. */
	@BeforeClass
	public static void makeToken() throws Exception
	{
		String conf = System.getenv("SOFTHSM2_CONF");
		Assume.assumeTrue(conf != null && new File(LIB).isFile());
		File dir = new File(conf).getParentFile(), tokens = new File(dir, "tokens");
		if (tokens.exists())
			Files.walk(tokens.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		tokens.mkdirs();
		Files.writeString(new File(conf).toPath(), "directories.tokendir = " + tokens + "\nobjectstore.backend = file\n");
		cert = new TElX509CertificateEx(null);
		cert.getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), SBStrUtils.strToUTF8("Token User"), (byte)12);
		cert.getIssuerRDN().assign(cert.getSubjectRDN());
		cert.setSerialNumber(new byte[] {7});
		cert.setValidFrom(SBUtils.utcNow());
		cert.setValidTo(SBUtils.dateTimeAddYears(cert.getValidFrom(), 1));
		cert.generate(8, 64);
		cert.getKeyMaterial().setStoreFormat(TSBKeyStoreFormat.ksfPKCS8);
		byte[][] key = {null};
		int[] n = {0};
		cert.saveKeyToBuffer(key, n);
		key[0] = new byte[n[0]];
		cert.saveKeyToBuffer(key, n);
		File pem = new File(dir, "key.pem");
		Files.writeString(pem.toPath(), "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(key[0]) + "\n-----END PRIVATE KEY-----\n");
		run("softhsm2-util", "--init-token", "--free", "--label", "obnorix", "--pin", "1234", "--so-pin", "5678");
		run("softhsm2-util", "--import", pem.getPath(), "--token", "obnorix", "--label", "signer", "--id", "0102", "--pin", "1234");
	}

	static TElPKCS11CertStorage open()
	{
		TElPKCS11CertStorage s = new TElPKCS11CertStorage(null);
		s.setDLLName(LIB);
		s.open();
		return s;
	}

	static int tokenSlot(TElPKCS11Module m)
	{
		for (int i = 0; i < m.getSlotCount(); i++)
			if (m.getSlot(i).getTokenPresent() && m.getSlot(i).getTokenLabel().equals("obnorix"))
				return i;
		return -1;
	}

	@Test
	public void tokenSignsAndStoresCertificates() throws Exception
	{
		TElPKCS11CertStorage s = open();
		int slot = tokenSlot(s.getModule());
		assertTrue(slot >= 0);
		assertEquals("Implementation of PKCS11", s.getModule().getProviderDescription());
		TElPKCS11SessionInfo session = s.openSession(slot, false);
		try
		{
			session.login(1, "0000");
			fail();
		}
		catch (EElPKCS11Error e)
		{
			assertEquals(0xA0, e.getErrorCode());
		}
		session.login(1, "1234");
		assertEquals(2, s.getKeyCount());
		s.add(0, cert, false, false, new byte[] {1, 2}, SBStrUtils.strToUTF8("signer"));
		byte[] der = s.getCertificate(0).getCertificateBinary();
		s.close();

		s = open();
		session = s.openSession(tokenSlot(s.getModule()), false);
		session.login(1, "1234");
		assertEquals(1, s.getCount());
		TElX509Certificate c = s.getCertificate(0);
		assertArrayEquals(der, c.getCertificateBinary());
		assertTrue(c.getPrivateKeyExists());
		TElRSAPublicKeyCrypto rsa = new TElRSAPublicKeyCrypto((TElCustomCryptoProvider)null);
		rsa.setKeyMaterial(c.getKeyMaterial());
		rsa.setHashAlgorithm(28932);
		byte[] msg = "signed on the token".getBytes(), sig = new byte[512];
		sig = Arrays.copyOf(sig, rsa.signDetached(msg, 0, msg.length, sig, 0, sig.length));
		X509Certificate jdk = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(der));
		Signature v = Signature.getInstance("SHA256withRSA");
		v.initVerify(jdk.getPublicKey());
		v.update(msg);
		assertTrue(v.verify(sig));
		s.remove(0);
		assertEquals(0, s.getCount());
		s.close();
	}

	/** In extended access mode a certificate object gives its CKA_URL, read live and cached. */
	@Test
	public void certificateObjectGivesItsURL()
	{
		TElPKCS11CertStorage s = new TElPKCS11CertStorage(null);
		s.setDLLName(LIB);
		s.setTokenAccessMode(TSBPKCS11TokenAccessMode.tamExtended);
		s.open();
		TElPKCS11SessionInfo session = s.openSession(tokenSlot(s.getModule()), false);
		TElPKCS11Module m = s.getModule();
		TElPKCS11AttributeList a = new TElPKCS11AttributeList(m.getPlatformAlignment(), m.getPlatformPointerSize(), m.getPlatformLongIntSize());
		a.add(0x101L, new byte[] {0x30, 0});
		a.add(0x11L, cert.getCertificateBinary());
		a.add(0x89L, "http://ca.example/token.crt".getBytes());
		TElPKCS11X509CertificateObject o = (TElPKCS11X509CertificateObject)session.getObject(session.addObject(TSBPKCS11ObjectType.otX509Certificate, false, a));
		a.Free();
		assertEquals("http://ca.example/token.crt", o.getURL());
		o.readProperties();
		assertEquals("http://ca.example/token.crt", o.getURL());
		s.close();
	}

	/** A certificate object read through the manager gives its DER value and its serial number apart. */
	@Test
	public void managerCertificateObjectGivesValueAndSerial()
	{
		TElPKCS11CertStorage s = open();
		TElPKCS11SessionInfo session = s.openSession(tokenSlot(s.getModule()), false);
		TElPKCS11Module m = s.getModule();
		TElPKCS11AttributeList a = new TElPKCS11AttributeList(m.getPlatformAlignment(), m.getPlatformPointerSize(), m.getPlatformLongIntSize());
		a.add(0x101L, cert.writeSubject());
		a.add(0x82L, new byte[] {2, 1, 7});
		a.add(0x11L, cert.getCertificateBinary());
		long h = session.getObject(session.addObject(TSBPKCS11ObjectType.otX509Certificate, false, a)).getHandle();
		a.Free();
		TElPKCS11ManagerCertificateObject o = new TElPKCS11ManagerCertificateObject(new TElPKCS11Manager(m, session));
		o.FHandle = h;
		o.loadProperties();
		assertArrayEquals(cert.getCertificateBinary(), o.getValue());
		assertArrayEquals(new byte[] {2, 1, 7}, o.getSerialNumber());
		s.close();
	}
}
