package obnorix.PKI;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

import obnorix.Base.SBCRL;
import obnorix.Base.SBUtils;
import obnorix.Base.TElX509Certificate;

public class CRLExTest
{
	@Test
	public void signedListPassesOpenssl() throws Exception
	{
		TElX509Certificate ca = PKIFiles.cert("ca");
		TElCertificateRevocationListEx c = new TElCertificateRevocationListEx();
		c.getIssuer().assign(ca.getSubjectRDN());
		c.setThisUpdate(SBUtils.utcNow());
		c.setNextUpdate(SBUtils.dateTimeAddMinutes(SBUtils.utcNow(), 60));
		c.add(PKIFiles.cert("revoked"));
		c.setPreferredHashAlgorithm(28932);
		byte[][] b = new byte[1][];
		assertEquals(0, c.saveToBuffer(b, ca));
		Files.write(new File(PKIFiles.dir(), "l.crl").toPath(), b[0]);
		assertEquals(0, PKIFiles.sh("openssl crl -inform DER -in l.crl -CAfile ca.pem -noout -text > l.txt 2>&1"));
		String t = new String(PKIFiles.read("l.txt"));
		assertTrue(t, t.contains("verify OK") && t.contains("Serial Number: 7007") && t.contains("sha256WithRSAEncryption"));
		// no private key, no list
		TElX509Certificate pub = new TElX509Certificate();
		pub.loadFromBuffer(PKIFiles.read("ca.der"));
		assertEquals(8714, c.saveToBuffer(b, pub));
	}

	@Test
	public void pemIntoNewBufferPassesOpenssl() throws Exception
	{
		TElX509Certificate ca = PKIFiles.cert("ca");
		TElCertificateRevocationListEx c = new TElCertificateRevocationListEx();
		c.getIssuer().assign(ca.getSubjectRDN());
		c.setThisUpdate(SBUtils.utcNow());
		c.setNextUpdate(SBUtils.dateTimeAddMinutes(SBUtils.utcNow(), 60));
		c.add(PKIFiles.cert("revoked"));
		byte[][] b = new byte[1][];
		assertEquals(0, c.saveToBufferPEM(b, ca, ""));
		Files.write(new File(PKIFiles.dir(), "p.crl").toPath(), b[0]);
		assertEquals(0, PKIFiles.sh("openssl crl -in p.crl -CAfile ca.pem -noout -text > p.txt 2>&1"));
		String t = new String(PKIFiles.read("p.txt"));
		assertTrue(t, t.contains("verify OK") && t.contains("Serial Number: 7007"));
	}

	@Test
	public void crlNumberWithTheTopBitSetStaysPositive() throws Exception
	{
		TElX509Certificate ca = PKIFiles.cert("ca");
		TElCertificateRevocationListEx c = new TElCertificateRevocationListEx();
		c.getIssuer().assign(ca.getSubjectRDN());
		c.setThisUpdate(SBUtils.utcNow());
		c.setNextUpdate(SBUtils.dateTimeAddMinutes(SBUtils.utcNow(), 60));
		c.getExtensions().setIncluded(c.getExtensions().getIncluded() | SBCRL.crlCRLNumber);
		c.getExtensions().getCRLNumber().setNumber(200);
		byte[][] b = new byte[1][];
		assertEquals(0, c.saveToBuffer(b, ca));
		Files.write(new File(PKIFiles.dir(), "n.crl").toPath(), b[0]);
		assertEquals(0, PKIFiles.sh("openssl crl -inform DER -in n.crl -noout -crlnumber > n.txt 2>&1"));
		String t = new String(PKIFiles.read("n.txt")).trim();
		assertTrue(t, t.equalsIgnoreCase("crlNumber=0xC8"));
	}

	@Test
	public void listWithoutNextUpdateSavesWithoutIt() throws Exception
	{
		TElX509Certificate ca = PKIFiles.cert("ca");
		TElCertificateRevocationListEx c = new TElCertificateRevocationListEx();
		c.getIssuer().assign(ca.getSubjectRDN());
		c.setThisUpdate(SBUtils.utcNow());
		c.add(PKIFiles.cert("revoked"));
		byte[][] b = new byte[1][];
		assertEquals(0, c.saveToBuffer(b, ca));
		TElCertificateRevocationListEx l = new TElCertificateRevocationListEx();
		assertEquals(0, l.loadFromBuffer(b[0]));
		assertEquals(0, l.saveToBuffer(b, ca));
		assertEquals(0, l.loadFromBuffer(b[0]));
		assertTrue(SBUtils.isEmptyDateTime(l.getNextUpdate()));
	}
}
