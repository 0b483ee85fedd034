package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 10, Base side: an openssl CRL loads, checks certificates and its signature; CRL storage. */
public class CRLTest
{
	static final byte[] CRL = X509TestData.bytes(X509TestData.CRL);

	@Test
	public void checksCertificatesAgainstTheList()
	{
		TElX509Certificate ca = X509TestData.cert(X509TestData.CA);
		TElX509Certificate leaf = X509TestData.cert(X509TestData.LEAF);
		TElCertificateRevocationList crl = new TElCertificateRevocationList(null);
		assertEquals(0, crl.loadFromBufferPEM(CRL, ""));
		assertEquals(1, crl.getCount());
		assertEquals("Test Root CA", crl.getIssuer().getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME)));
		assertEquals(3650L * 86400000L, crl.getNextUpdate().getTime() - crl.getThisUpdate().getTime());
		assertEquals(4096, crl.getExtensions().getCRLNumber().getNumber());
		assertTrue(crl.isPresent(leaf));
		assertFalse(crl.isPresent(X509TestData.cert(X509TestData.GOOD)));
		assertEquals(1, crl.getCertItem(leaf).getExtensions().getReasonCode().getReason());
		assertEquals(0, crl.validate(ca));
		assertEquals(SBCRL.SB_CRL_ERROR_INVALID_SIGNATURE, crl.validate(leaf));
	}

	@Test
	public void rawCRLReadsEntriesOnDemand()
	{
		TElRawCRL raw = new TElRawCRL(null);
		assertEquals(0, raw.loadFromBuffer(CRL));
		TElX509Certificate leaf = X509TestData.cert(X509TestData.LEAF);
		assertTrue(raw.isPresent(leaf));
		assertFalse(raw.isPresent(X509TestData.cert(X509TestData.GOOD)));
		TElRevocationItem item = raw.getCertItem(leaf);
		assertEquals("0123456789ABCDEF01", SBUtils.binaryToString(item.getSerialNumber()));
		assertEquals(0, raw.validate(X509TestData.cert(X509TestData.CA)));
		assertEquals(SBCRL.SB_CRL_ERROR_INVALID_FORMAT, new TElRawCRL(null).loadFromBuffer(new byte[] { 0x30, 1, 0 }));
	}

	@Test
	public void memoryStorageKeepsCopies()
	{
		TElCertificateRevocationList crl = new TElCertificateRevocationList(null);
		crl.loadFromBufferPEM(CRL, "");
		TElMemoryCRLStorage s = new TElMemoryCRLStorage();
		assertEquals(0, s.add(crl));
		assertNotSame(crl, s.getCRL(0));
		assertTrue(s.getCRL(0).sameCRL(crl, true));
		TElRawCRL raw = new TElRawCRL(null);
		raw.loadFromBuffer(CRL);
		assertEquals(0, s.indexOf(raw));
		s.remove(0);
		assertEquals(-1, s.indexOf(crl));
	}

	@Test
	public void storageLookupFindsByIssuerAndNumber() throws Exception
	{
		OpenSSLFixture f = new OpenSSLFixture();
		f.write("c.cnf", "[ca]\ndefault_ca=d\n[d]\ndatabase=i.txt\ncrlnumber=n\ndefault_md=sha256\ndefault_crl_days=1\n".getBytes());
		f.write("i.txt", new byte[0]);
		f.write("n", "1000\n".getBytes());
		TElMemoryCRLStorage s = new TElMemoryCRLStorage();
		TElCertificateRevocationList crl = new TElCertificateRevocationList(null);
		crl.loadFromBufferPEM(CRL, "");
		s.add(crl);
		for (int i = 0; i < 2; i++)
		{
			f.run("ca", "-gencrl", "-config", "c.cnf", "-keyfile", "ca.key", "-cert", "ca.pem", "-out", "c.crl");
			crl.loadFromBufferPEM(f.read("c.crl"), "");
			s.add(crl);
		}
		// the openssl CA's lists are numbered 1000 and 1001, the list of Test Root CA 1000
		TElCRLLookup l = new TElCRLLookup();
		l.getIssuerRDN().assign(f.cert("ca", false).getSubjectRDN());
		l.setCriteria(SBCRLStorage.clcIssuer);
		assertEquals(1, s.findFirst(l));
		assertEquals(2, s.findNext(l));
		assertEquals(-1, s.findNext(l));
		l.setCriteria(SBCRLStorage.clcNumber);
		l.setNumber(new byte[] { 0x10, 0x00 });
		assertEquals(0, s.findFirst(l));
		assertEquals(1, s.findNext(l));
		l.setNumber(new byte[] { 0x10, 0x01 });
		assertEquals(2, s.findFirst(l));
	}
}
