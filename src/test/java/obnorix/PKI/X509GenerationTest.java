package obnorix.PKI;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import obnorix.Base.*;

/** Jobs 8, 9 and 10 on the PKI side: generated certificates and CRLs, checked with openssl too. */
public class X509GenerationTest
{
	static TElX509CertificateEx ca;

	static TElX509CertificateEx newCert(String cn)
	{
		TElX509CertificateEx c = new TElX509CertificateEx(null);
		c.getSubjectRDN().add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), SBStrUtils.strToUTF8(cn), (byte) 12);
		c.setSerialNumber(SBStrUtils.strToUTF8(cn));
		c.setValidFrom(SBUtils.utcNow());
		c.setValidTo(SBUtils.dateTimeAddYears(c.getValidFrom(), 1));
		return c;
	}

	@BeforeClass
	public static void makeCA()
	{
		ca = newCert("Gen CA");
		ca.getIssuerRDN().assign(ca.getSubjectRDN());
		TElCertificateExtensions e = ca.getExtensions();
		e.getBasicConstraints().setCA(true);
		e.getBasicConstraints().setPathLenConstraint(-1);
		e.getKeyUsage().setKeyCertSign(true);
		e.getKeyUsage().setCRLSign(true);
		e.setIncluded(SBX509Ext.ceBasicConstraints | SBX509Ext.ceKeyUsage | SBX509Ext.ceSubjectKeyIdentifier);
		ca.generate(8, 32);
	}

	static File pem(TElX509Certificate c) throws Exception
	{
		byte[][] b = { new byte[0] };
		int[] n = { 0 };
		c.saveToBufferPEM(b, n, "");
		c.saveToBufferPEM(b, n, "");
		File f = File.createTempFile("cert", ".pem");
		Files.write(f.toPath(), java.util.Arrays.copyOf(b[0], n[0]));
		return f;
	}

	/** Runs openssl; the test is skipped where it is not installed. */
	static String openssl(String... args) throws Exception
	{
		String[] cmd = new String[args.length + 1];
		cmd[0] = "openssl";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p;
		try
		{
			p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		}
		catch (java.io.IOException e)
		{
			Assume.assumeNoException(e);
			return null;
		}
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	@Test
	public void generatesCertificatesOpenSSLAccepts() throws Exception
	{
		assertTrue(ca.getPrivateKeyExists() && ca.getSelfSigned() && ca.validate());
		TElX509CertificateEx leaf = newCert("leaf.example.com");
		leaf.getExtensions().getKeyUsage().setDigitalSignature(true);
		leaf.getExtensions().setIncluded(SBX509Ext.ceKeyUsage | SBX509Ext.ceAuthorityKeyIdentifier);
		leaf.generate(ca, 8, 32);
		assertTrue(leaf.validateWithCA(ca));
		assertEquals("Gen CA", leaf.getIssuerName().CommonName);
		assertArrayEquals(ca.getExtensions().getSubjectKeyIdentifier().getKeyIdentifier(), leaf.getExtensions().getAuthorityKeyIdentifier().getKeyIdentifier());

		TElMemoryCertStorage trusted = new TElMemoryCertStorage(null);
		trusted.add(ca, false);
		TElX509CertificateValidator v = new TElX509CertificateValidator(null);
		v.addTrustedCertificates(trusted);
		v.setMandatoryRevocationCheck(false);
		TElX509CertificateValidateResult r = new TElX509CertificateValidateResult();
		v.validate(leaf, null, false, null, r);
		assertEquals(TSBCertificateValidity.cvOk, r.Validity);

		File caFile = pem(ca), leafFile = pem(leaf);
		String out = openssl("verify", "-CAfile", caFile.getPath(), leafFile.getPath());
		assertTrue(out, out.contains(": OK"));
		assertTrue(openssl("x509", "-in", caFile.getPath(), "-noout", "-text").contains("CA:TRUE"));
		caFile.delete();
		leafFile.delete();
	}

	@Test
	public void keepsTheOIDOfAnExtensionSetBeforeItsValue()
	{
		TElX509CertificateEx c = newCert("other extension");
		c.getExtensions().setOtherCount(1);
		c.getExtensions().getOtherExtension(0).setOID(SBStrUtils.strToOID("1.2.3.4.5"));
		c.getExtensions().getOtherExtension(0).setValue(SBASN1.writeUTF8String("hi"));
		c.generate(ca, 8, 32);
		TElX509Certificate back = new TElX509Certificate(null);
		back.loadFromBuffer(c.getCertificateBinary());
		assertEquals("1.2.3.4.5", SBStrUtils.oidToStr(back.getExtensions().getOtherExtension(0).getOID()));
	}

	@Test
	public void generatesCRLs() throws Exception
	{
		TElX509CertificateEx leaf = newCert("revoked");
		leaf.generate(ca, 8, 32);
		TElCertificateRevocationListEx crl = new TElCertificateRevocationListEx(null);
		crl.setThisUpdate(SBUtils.utcNow());
		crl.setNextUpdate(SBUtils.addDays(SBUtils.utcNow(), 7));
		crl.add(leaf);
		byte[][] none = { null };
		assertEquals(0, crl.saveToBuffer(none, ca));
		byte[] der = new byte[crl.getCRLSize()];
		assertTrue(crl.saveToBuffer(der, new int[] { der.length }));
		TElCertificateRevocationList back = new TElCertificateRevocationList(null);
		assertEquals(0, back.loadFromBuffer(der));
		assertTrue(back.isPresent(leaf));
		assertEquals(0, back.validate(ca));

		File crlFile = File.createTempFile("list", ".crl"), caFile = pem(ca);
		Files.write(crlFile.toPath(), der);
		String out = openssl("crl", "-inform", "DER", "-in", crlFile.getPath(), "-CAfile", caFile.getPath(), "-noout");
		assertTrue(out, out.contains("verify OK"));
		crlFile.delete();
		caFile.delete();
	}

	@Test
	public void universalStorageCreatesCertificates() throws Exception
	{
		TElUniversalCertStorageEx u = new TElUniversalCertStorageEx();
		u.createNew(true, "");
		TElX509CertificateEx c = newCert("in container");
		c.getIssuerRDN().assign(c.getSubjectRDN());
		int i = u.createCertificate(c, 1024);
		assertEquals(1, u.getCount());
		assertTrue(u.getCertificate(i).getPrivateKeyExists());
		assertTrue(u.getCertificate(i).validate());
		u.refresh();
		assertEquals("in container", u.getCertificate(0).getSubjectName().CommonName);
		u.remove(0);
		assertEquals(0, u.getCount());
	}
}
