package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 8, Base side: openssl certificates load with every field and extension right. */
public class X509CertificateTest
{
	@Test
	public void readsFieldsAndExtensions()
	{
		TElX509Certificate c = X509TestData.cert(X509TestData.LEAF);
		assertEquals(3, c.getVersion());
		assertEquals("0123456789ABCDEF01", SBUtils.binaryToString(c.getSerialNumber()));
		assertEquals("www.example.com", c.getSubjectName().CommonName);
		assertEquals("SF", c.getSubjectName().Locality);
		assertEquals("a@example.com", c.getSubjectName().EMailAddress);
		assertEquals("Test Root CA", c.getIssuerName().CommonName);
		assertEquals(3650L * 86400000L, c.getValidTo().getTime() - c.getValidFrom().getTime());
		assertEquals(0, c.getPublicKeyAlgorithm());
		assertEquals(1024, c.getPublicKeySize());
		assertTrue(c.getCanEncrypt());

		TElCertificateExtensions e = c.getExtensions();
		assertFalse(e.getBasicConstraints().getCA());
		assertTrue(e.getKeyUsage().getDigitalSignature() && e.getKeyUsage().getKeyEncipherment());
		assertFalse(e.getKeyUsage().getKeyCertSign());
		assertTrue(e.getExtendedKeyUsage().getServerAuthentication() && e.getExtendedKeyUsage().getClientAuthentication());
		TElGeneralNames san = e.getSubjectAlternativeName().getContent();
		assertEquals(3, san.getCount());
		assertEquals("www.example.com", san.getName(san.findNameByType(TSBGeneralName.gnDNSName, 0)).getDNSName());
		assertEquals("a@example.com", san.getName(san.findNameByType(TSBGeneralName.gnRFC822Name, 0)).getRFC822Name());
		assertEquals("10.0.0.1", san.getName(san.findNameByType(TSBGeneralName.gnIPAddress, 0)).getIpAddress());
		assertEquals("http://crl.example.com/ca.crl", e.getCRLDistributionPoints().getDistributionPoint(0).getName().getName(0).getUniformResourceIdentifier());
		assertEquals("http://cps.example.com", e.getCertificatePolicies().getPolicyInformation(0).getPolicyQualifier(0).getCPSURI());
		assertEquals(SBX509Ext.nsSSLServer, e.getNetscapeCertType().getCertType());
		assertEquals("hello ns", e.getNetscapeComment().getContent());
		TElX509Certificate ca = X509TestData.cert(X509TestData.CA);
		assertArrayEquals(ca.getExtensions().getSubjectKeyIdentifier().getKeyIdentifier(), e.getAuthorityKeyIdentifier().getKeyIdentifier());
		assertEquals(1, ca.getExtensions().getBasicConstraints().getPathLenConstraint());
		assertTrue(ca.getExtensions().getKeyUsage().getKeyCertSign() && ca.getExtensions().getKeyUsage().getCRLSign());
		assertEquals("example.com", ca.getExtensions().getNameConstraints().getPermittedSubtree(0).getBase().getDNSName());
	}

	@Test
	public void dnStringKeepsASlashInAValue()
	{
		// "/" is the DN string separator, so a value holding one must still read back whole
		TElRelativeDistinguishedName rdn = new TElRelativeDistinguishedName();
		byte[] o = TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION);
		byte[] cn = TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME);
		rdn.add(o, "R&D/Labs".getBytes(), (byte)12);
		rdn.add(cn, "www.example.com".getBytes(), (byte)12);
		TElRelativeDistinguishedName back = new TElRelativeDistinguishedName();
		assertTrue(back.loadFromDNString(rdn.saveToDNString(), false));
		assertEquals(2, back.getCount());
		assertEquals("R&D/Labs", back.getFirstStringValueByOID(o));
		assertEquals("www.example.com", back.getFirstStringValueByOID(cn));
	}

	@Test
	public void comparesAllSpaceValuesAsStrings()
	{
		// insignificant space handling must stop at a value made of spaces alone
		byte[] cn = TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME);
		TElRelativeDistinguishedName a = new TElRelativeDistinguishedName(), b = new TElRelativeDistinguishedName();
		a.add(cn, "   ".getBytes(), (byte)12);
		b.add(cn, " ".getBytes(), (byte)12);
		assertTrue(SBRDN.compareRDNAsStrings(a, b));
	}

	@Test
	public void crlDistributionPointReasonsFollowRFC5280()
	{
		// openssl: reasons=keyCompromise,privilegeWithdrawn,AACompromise gives the bits 41 80
		TElCRLDistributionPointsExtension x = new TElCRLDistributionPointsExtension();
		x.setValue(DigestPrimitivesTest.unhex("301b3019a012a010860e687474703a2f2f612f632e63726c8103074180"));
		assertEquals(SBX509Ext.rfKeyCompromise | SBX509Ext.rfPrivilegeWithdrawn | SBX509Ext.rfAACompromise, x.getDistributionPoint(0).getReasonFlags());
		TElDistributionPoint p = x.getDistributionPoint(0);
		p.setReasonFlags(SBX509Ext.rfPrivilegeWithdrawn);
		p.setIncluded((short) 4);
		assertEquals("300481020001", SBUtils.binaryToString(new TElExtensionWriter(new TElCertificateExtensions(), false).writeDistributionPoint(p)));
	}

	@Test
	public void checksSignatures()
	{
		TElX509Certificate ca = X509TestData.cert(X509TestData.CA);
		TElX509Certificate leaf = X509TestData.cert(X509TestData.LEAF);
		assertTrue(ca.getSelfSigned() && ca.validate());
		assertFalse(leaf.getSelfSigned());
		assertTrue(leaf.validateWithCA(ca));
		assertFalse(leaf.validate());
		assertFalse(leaf.validateWithCA(X509TestData.cert(X509TestData.GOOD)));
	}

	@Test
	public void savesDERAndPEM()
	{
		TElX509Certificate c = X509TestData.cert(X509TestData.GOOD);
		byte[][] der = { new byte[0] };
		int[] size = { 0 };
		assertFalse(c.saveToBuffer(der, size));
		assertTrue(c.saveToBuffer(der, size));
		TElX509Certificate d = new TElX509Certificate(null);
		d.loadFromBuffer(der[0], 0, size[0]);
		assertTrue(d.equals(c));
		byte[][] pem = { new byte[0] };
		c.saveToBufferPEM(pem, size, "");
		assertTrue(c.saveToBufferPEM(pem, size, ""));
		assertEquals(0, d.loadFromBufferAuto(pem[0], 0, size[0], ""));
		assertTrue(d.equals(c));
		assertArrayEquals(SBUtils.digestToBinary160(c.getHashSHA1()), TElHashFunction.hash(TElHashFunction.class, 28929, c.getCertificateBinary()));
	}

	@Test
	public void rejectsBadData()
	{
		TElX509Certificate c = new TElX509Certificate(null);
		byte[] der = X509TestData.cert(X509TestData.GOOD).getCertificateBinary();
		try
		{
			c.loadFromBuffer(der, 0, der.length - 10);
			fail();
		}
		catch (EElCertificateError e)
		{
			assertEquals(SBX509.SB_X509_ERROR_INVALID_DATA, e.getErrorCode());
		}
		assertEquals(0, c.getCertificateSize());
		assertEquals(SBX509.SB_X509_ERROR_INVALID_DATA, c.loadFromBufferAuto(new byte[] { 0x30, 3, 2, 1, 0 }, 0, 5, ""));
		assertNotEquals(0, c.loadFromBufferPEM(SBUtils.bytesOfString("no pem here"), 0, 11, ""));
		assertTrue(SBX509.serialNumberCorresponds(X509TestData.cert(X509TestData.GOOD), new byte[] { 0, 0, 2 }));
	}

	@Test
	public void ed25519CertificateWithKey()
	{
		// openssl req -x509 -newkey ed25519: RFC 8410 OIDs, no parameters
		byte[] der = java.util.Base64.getDecoder().decode("MIIBLjCB4aADAgECAhRb6wV+AITNTqP4/hgMqYUKkXv9kDAFBgMrZXAwDTELMAkGA1UEAwwCZWQwHhcNMjYxMjEy"
			+ "MTM0ODE0WhcNMjcwMTExMTM0ODE0WjANMQswCQYDVQQDDAJlZDAqMAUGAytlcAMhAEHxHzQ7NvmhWwilLNbCSxZoACL4ZFDDr519yyGgyhnUo1MwUTAdBgNVHQ4E"
			+ "FgQUx7YEshO4KnKSo7KwXZp4qFXybI0wHwYDVR0jBBgwFoAUx7YEshO4KnKSo7KwXZp4qFXybI0wDwYDVR0TAQH/BAUwAwEB/zAFBgMrZXADQQCIDm/KDGHdOzp4"
			+ "uV6/D864KAykmEfQao4/YiCbDkZLsT+UhxvgoOrzIDwywGpXAXznLDsnii1EKa1iTTPxtPME");
		TElX509Certificate c = new TElX509Certificate(null);
		c.loadFromBuffer(der);
		assertEquals(88, c.getSignatureAlgorithm());
		assertTrue(c.validate());
		c.loadKeyFromBuffer(DigestPrimitivesTest.unhex("e18b667957afaef063440baeeb701e61527576683ae0c72039d663a30ea0edd1"));
		assertTrue(c.getPrivateKeyExists());
		TElEdDSAPublicKeyCrypto s = new TElEdDSAPublicKeyCrypto(88, (TElCustomCryptoProvider)null);
		s.setKeyMaterial(c.getKeyMaterial());
		byte[] sig = new byte[64];
		assertEquals(64, s.signDetached("hello".getBytes(), 0, 5, sig, 0, 64));
		// Ed25519 is deterministic: the bytes of openssl pkeyutl -sign -rawin
		assertEquals("8761814375AE6ACA230AA51AB66168C332D9E22BEEE18F37F254C38A5284ED7B357A403EF1E2D2EAC016B8D6890D01FECD9EA7D4E080EFC6F2133BCF7A4F5D08",
			SBUtils.binaryToString(sig));
		der[der.length - 1] ^= 1;
		c.loadFromBuffer(der);
		assertFalse(c.validate());
		assertTrue(TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, 89) instanceof TElEdDSAAlgorithmIdentifier);
	}
}
