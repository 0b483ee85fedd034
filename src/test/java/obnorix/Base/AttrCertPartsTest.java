package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 24, Base side: holder and target parts and IETF syntax attributes of attribute certificates. */
public class AttrCertPartsTest
{
	static TElASN1ConstrainedTag parse(byte[] der)
	{
		TElASN1ConstrainedTag t = TElASN1ConstrainedTag.createInstance();
		assertTrue(t.loadFromBuffer(der));
		return (TElASN1ConstrainedTag) t.getField(0);
	}

	static byte[] save(TElASN1ConstrainedTag t)
	{
		byte[][] b = { new byte[0] };
		int[] n = { 0 };
		t.saveToBuffer(b, n);
		b[0] = new byte[n[0]];
		t.saveToBuffer(b, n);
		return b[0];
	}

	@Test
	public void holderRoundTrip()
	{
		TElX509Certificate ca = X509TestData.cert(X509TestData.CA);
		byte[] name = SBASN1.writePrimitive((byte) 0xA4, ca.writeSubject());
		byte[] issuerSerial = SBASN1.writePrimitive((byte) 0xA0,
			SBUtils.sbConcatArrays(SBASN1.writeArraySequence(new byte[][] { name }), SBASN1.writeInteger(new byte[] { 5 }, (byte) 2)));
		byte[] digest = SBASN1.writePrimitive((byte) 0xA2, SBUtils.sbConcatArrays(SBASN1.writePrimitive((byte) 10, new byte[] { 1 }),
			SBASN1.writeArraySequence(new byte[][] { SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_SHA256)), SBASN1.writeNULL() }),
			SBASN1.writeBitString(new byte[32])));
		byte[] der = SBASN1.writeArraySequence(new byte[][] { issuerSerial, digest });
		TElACHolder h = new TElACHolder();
		h.loadFromTag(parse(der));
		assertEquals("Test Root CA", h.getBaseCertID().getIssuer().getName(0).getDirectoryName().getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME)));
		assertArrayEquals(new byte[] { 5 }, h.getBaseCertID().getSerial());
		assertEquals(1, h.getObjectDigestInfo().getDigestedObjectType());
		assertEquals(32, h.getObjectDigestInfo().getObjectDigest().length);
		assertEquals(SBConstants.getHashAlgorithmByOID(TByteArrayConst.assign(SBConstants.SB_OID_SHA256)), h.getObjectDigestInfo().getDigestAlgorithm());
		TElASN1ConstrainedTag out = TElASN1ConstrainedTag.createInstance();
		h.saveToTag(out);
		assertArrayEquals(der, save(out));
	}

	@Test
	public void groupAttributeValues()
	{
		byte[] syntax = SBASN1.writeArraySequence(new byte[][] { SBASN1.writeArraySequence(new byte[][] {
			SBASN1.writeUTF8String("admins"), SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_SHA1)) }) });
		byte[] der = SBASN1.writeArraySequence(new byte[][] { SBASN1.writeOID(TByteArrayConst.assign(SBAttrCert.SB_OID_AC_GROUP)),
			SBASN1.writeSet(new byte[][] { syntax }) });
		TElACAttribute a = TElACAttribute.createInstance(TElACAttribute.extractOID(parse(der)));
		assertTrue(a instanceof TElACGroupAttribute);
		a.loadFromTag(parse(der));
		TElACGroupAttribute g = (TElACGroupAttribute) a;
		assertEquals(2, g.getValueCount());
		assertArrayEquals(SBASN1.writeUTF8String("admins"), g.getValue(0));
		assertEquals(0, g.getPolicyAuthority().getCount());
		try
		{
			new TElACIssuerSerial().loadFromTag(parse(SBASN1.writeArraySequence(new byte[][] { SBASN1.writeNULL() })));
			fail();
		}
		catch (EElAttrCertificateError e)
		{
			assertEquals(SBAttrCert.SB_ATTRCER_ERROR_WRONG_FORMAT, e.getErrorCode());
		}
	}

	@Test
	public void clearAttrsWithoutAttributesLoadBack()
	{
		byte[] der = SBASN1.writeArraySequence(new byte[][] { SBASN1.writePrimitive((byte) 0x82, SBStrUtils.strToUTF8("aa.example.com")),
			SBASN1.writeInteger(new byte[] { 7 }, (byte) 2), SBASN1.writeArraySequence(new byte[0][]) });
		TElACClearAttrs c = new TElACClearAttrs();
		c.loadFromTag(parse(der));
		TElASN1ConstrainedTag out = TElASN1ConstrainedTag.createInstance();
		c.saveToTag(out);
		assertArrayEquals(der, save(out));
	}

	@Test
	public void aaControlsReadTheirTaggedAttributeLists()
	{
		// RFC 5755: permittedAttrs [0] and excludedAttrs [1], IMPLICIT SEQUENCE OF OID
		byte[] cn = TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME);
		byte[] der = SBASN1.writeArraySequence(new byte[][] { SBASN1.writePrimitive((byte) 0xA0, SBASN1.writeOID(cn)),
			SBASN1.writePrimitive((byte) 0xA1, SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION))) });
		TElACAAControls c = new TElACAAControls();
		c.loadFromTag(parse(der));
		assertArrayEquals(cn, c.getPermittedAttrs().getOIDs().getItem(0));
		assertEquals(1, c.getExcludedAttrs().getOIDs().getCount());
	}

	@Test
	public void clearanceReadsAndWritesItsClassList()
	{
		// RFC 5755 ClassList {unclassified(1), secret(4)} is 0x48, here with 3 unused bits
		byte[] der = SBASN1.writeArraySequence(new byte[][] { SBASN1.writePrimitive((byte) 0x80, TByteArrayConst.assign(SBConstants.SB_OID_SHA1)),
			SBASN1.writePrimitive((byte) 0x81, new byte[] { 3, 0x48 }) });
		TElACClearance c = new TElACClearance();
		c.loadFromTag(parse(der));
		assertTrue(c.getClassList().getUnclassified() && c.getClassList().getSecret());
		assertFalse(c.getClassList().getConfidential() || c.getClassList().getTopSecret());
		c.getClassList().setSecret(false);
		c.getClassList().setTopSecret(true);
		TElASN1ConstrainedTag out = TElASN1ConstrainedTag.createInstance();
		c.saveToTag(out);
		byte[] saved = save(out);
		assertEquals(0x44, saved[saved.length - 1]);
	}

	@Test
	public void targetCertKeepsItsNameBesideADigest()
	{
		TElX509Certificate ca = X509TestData.cert(X509TestData.CA);
		byte[] name = SBASN1.writePrimitive((byte) 0xA4, ca.writeSubject());
		byte[] issuerSerial = SBASN1.writeArraySequence(new byte[][] { SBASN1.writeArraySequence(new byte[][] { name }),
			SBASN1.writeInteger(new byte[] { 5 }, (byte) 2) });
		byte[] digest = SBASN1.writeArraySequence(new byte[][] { SBASN1.writePrimitive((byte) 10, new byte[] { 1 }),
			SBASN1.writeArraySequence(new byte[][] { SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_SHA256)), SBASN1.writeNULL() }),
			SBASN1.writeBitString(new byte[32]) });
		TElACTargetCert t = new TElACTargetCert();
		t.loadFromTag(parse(SBASN1.writeArraySequence(new byte[][] { issuerSerial, name, digest })));
		assertNotNull(t.getTargetName());
		assertEquals("Test Root CA", t.getTargetName().getDirectoryName().getFirstStringValueByOID(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME)));
		assertEquals(32, t.getCertDigestInfo().getObjectDigest().length);
	}

	@Test
	public void targetCertReadsBackASimpleName()
	{
		TElX509Certificate ca = X509TestData.cert(X509TestData.CA);
		byte[] issuerSerial = SBASN1.writeArraySequence(new byte[][] {
			SBASN1.writeArraySequence(new byte[][] { SBASN1.writePrimitive((byte) 0xA4, ca.writeSubject()) }), SBASN1.writeInteger(new byte[] { 5 }, (byte) 2) });
		byte[] der = SBASN1.writeArraySequence(new byte[][] { issuerSerial, SBASN1.writePrimitive((byte) 0x82, SBStrUtils.strToUTF8("ac.example.com")) });
		TElACTargetCert t = new TElACTargetCert();
		t.loadFromTag(parse(der));
		assertEquals("ac.example.com", t.getTargetName().getDNSName());
		TElASN1ConstrainedTag out = TElASN1ConstrainedTag.createInstance();
		t.saveToTag(out);
		assertArrayEquals(der, save(out));
	}
}
