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
}
