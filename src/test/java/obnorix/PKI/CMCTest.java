package obnorix.PKI;

import static org.junit.Assert.*;

import org.junit.Test;

import obnorix.Base.TSBInteger;

public class CMCTest
{
	/** Encodes a control as a tagged attribute and reads it back through the OID registry. */
	static TElControlAttribute roundTrip(TElControlAttribute a)
	{
		SBCMC.initialize();
		TSBInteger n = TSBInteger.assign(0);
		a.saveToBuffer(new byte[0], 0, n);
		byte[] b = new byte[n.value];
		assertTrue(a.saveToBuffer(b, 0, n));
		TElTaggedAttribute t = new TElTaggedAttribute();
		t.setAttrType(a.getOID());
		t.getAttrValues().add_2(new TElAttributeValue(b));
		TElControlAttribute r = TElControlAttribute.createInstance(TElControlAttribute.class, t);
		r.loadFromTagged(t);
		assertEquals(a.getClass(), r.getClass());
		return r;
	}

	@Test
	public void statusInfoRoundTrips()
	{
		TElCMCStatusInfoAttribute s = new TElCMCStatusInfoAttribute();
		s.setStatus(2);
		s.setBodyList(new int[] { 1, 7 });
		s.setStatusString("refused");
		s.setFailInfo(3);
		TElCMCStatusInfoAttribute r = (TElCMCStatusInfoAttribute)roundTrip(s);
		assertEquals(2, r.getStatus());
		assertArrayEquals(new int[] { 1, 7 }, r.getBodyList());
		assertEquals("refused", r.getStatusString());
		assertEquals(3, r.getFailInfo());

		TElCMCStatusInfoV2Attribute v2 = new TElCMCStatusInfoV2Attribute();
		v2.addBodyReference(new TElBodyPartID(5));
		v2.addBodyReference(new TElBodyPartPath(new int[] { 1, 2 }));
		TElPendInfo p = new TElPendInfo();
		p.setPendToken(new byte[] { 9 });
		p.setPendTime(new java.util.Date(1700000000000L));
		v2.setPendInfo(p);
		TElCMCStatusInfoV2Attribute r2 = (TElCMCStatusInfoV2Attribute)roundTrip(v2);
		assertEquals(5, ((TElBodyPartID)r2.getBodyReference(0)).getBodyPartID());
		assertArrayEquals(new int[] { 1, 2 }, ((TElBodyPartPath)r2.getBodyReference(1)).getBodyPartPath());
		assertEquals(1700000000000L, r2.getPendInfo().getPendTime().getTime());
	}

	@Test
	public void otherControlsRoundTripAndBadValuesAreRefused()
	{
		TElBatchRequestsAttribute b = new TElBatchRequestsAttribute();
		b.setBodyPartList(new int[] { 3, 4 });
		assertArrayEquals(new int[] { 3, 4 }, ((TElBatchRequestsAttribute)roundTrip(b)).getBodyPartList());
		TElDataReturnAttribute d = new TElDataReturnAttribute();
		d.setData(new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, ((TElDataReturnAttribute)roundTrip(d)).getData());
		TElModCertificationRequestAttribute m = new TElModCertificationRequestAttribute();
		m.setPKIDataReference(new int[] { 1 });
		m.setCertReferences(new int[] { 2 });
		m.setReplace(false);
		TElModCertificationRequestAttribute rm = (TElModCertificationRequestAttribute)roundTrip(m);
		assertFalse(rm.getReplace());
		assertArrayEquals(new int[] { 2 }, rm.getCertReferences());
		try
		{
			new TElAuthenticatedDataAttribute().loadFromBuffer(new byte[] { 4, 1, 0 }, 0, 3);
			fail();
		}
		catch (EElCertificateRequestError e)
		{
			assertEquals("Control attribute values is corrupted", e.getMessage());
		}
	}

	@Test
	public void getCRLReasonsRoundTrip()
	{
		TElGetCRLAttribute g = new TElGetCRLAttribute();
		obnorix.Base.TElRelativeDistinguishedName n = new obnorix.Base.TElRelativeDistinguishedName();
		n.add(obnorix.Base.TByteArrayConst.assign(obnorix.Base.SBConstants.SB_CERT_OID_COMMON_NAME), "CA".getBytes(), (byte)12);
		g.setIssuerName(n);
		// flags above 0xFF take the two-octet form
		g.setReasons(0x400 | 0x2 | 0x1);
		assertEquals(0x400 | 0x2 | 0x1, ((TElGetCRLAttribute)roundTrip(g)).getReasons());
	}

	@Test
	public void fullPKIRequestSignsAndLoads() throws Exception
	{
		TElFullPKIRequest q = new TElFullPKIRequest();
		q.setSigningCertificates(PKIFiles.storage("signer"));
		TElTransactionIdentifierAttribute t = new TElTransactionIdentifierAttribute();
		t.setTransactionId(77);
		q.addControlAttribute(t);
		q.getRequest(q.addCertificateRequest()).getTaggedCertificationRequest().getCertificationRequest().loadFromBufferPEM(PKIFiles.read("good.csr"));
		q.setStoreFormat(TSBFullPKIFormat.fpfBase64);
		TSBInteger n = TSBInteger.assign(0);
		q.saveToBuffer(null, 0, n);
		byte[] b = new byte[n.value];
		assertTrue(q.saveToBuffer(b, 0, n));
		TElFullPKIRequest r = new TElFullPKIRequest();
		r.loadFromBuffer(b, 0, b.length);
		assertEquals(77, ((TElTransactionIdentifierAttribute)r.getControlAttribute(0)).getTransactionId());
		assertTrue(r.getRequest(0).getTaggedCertificationRequest().getCertificationRequest().validateSignature());
		assertEquals(1, r.getSigningCertificates().getCount());

		TElFullPKIResponse p = new TElFullPKIResponse();
		p.setSigningCertificates(PKIFiles.storage("ca"));
		TElCMCStatusInfoAttribute st = new TElCMCStatusInfoAttribute();
		st.setBodyList(new int[] { 2 });
		p.addControlAttribute(st);
		n = TSBInteger.assign(0);
		p.saveToBuffer(new byte[0], 0, n);
		b = new byte[n.value];
		assertTrue(p.saveToBuffer(b, 0, n));
		java.nio.file.Files.write(new java.io.File(PKIFiles.dir(), "resp.cmc").toPath(), b);
		assertEquals(0, PKIFiles.sh("openssl cms -verify -purpose any -inform DER -in resp.cmc -CAfile ca.pem -out /dev/null"));
		// the decryptor tells a plain response from an enveloped one without a licence
		p = new TElFullPKIResponse();
		p.loadFromBuffer(b, 0, b.length);
		assertArrayEquals(new int[] { 2 }, ((TElCMCStatusInfoAttribute)p.getControlAttribute(0)).getBodyList());
	}

	@Test
	public void fullPKIRequestWithAlteredContentIsRefused() throws Exception
	{
		TElFullPKIRequest q = new TElFullPKIRequest();
		q.setSigningCertificates(PKIFiles.storage("signer"));
		q.getRequest(q.addCertificateRequest()).getTaggedCertificationRequest().getCertificationRequest().loadFromBufferPEM(PKIFiles.read("good.csr"));
		TSBInteger n = TSBInteger.assign(0);
		q.saveToBuffer(null, 0, n);
		byte[] b = new byte[n.value];
		assertTrue(q.saveToBuffer(b, 0, n));
		// the request's subject CN=good becomes CN=gooe after signing
		int i = new String(b, "ISO-8859-1").indexOf("good");
		b[i + 3]++;
		try
		{
			new TElFullPKIRequest().loadFromBuffer(b, 0, b.length);
			fail();
		}
		catch (EElCertificateRequestError e)
		{
		}
	}

	@Test
	public void fullPKIResponseGivesBackIssuedCertificates() throws Exception
	{
		SBCMC.initialize();
		TElFullPKIResponse p = new TElFullPKIResponse();
		p.setSigningCertificates(PKIFiles.storage("ca"));
		p.getIssuedCertificates().add(PKIFiles.cert("good"), false);
		TSBInteger n = TSBInteger.assign(0);
		p.saveToBuffer(new byte[0], 0, n);
		byte[] b = new byte[n.value];
		assertTrue(p.saveToBuffer(b, 0, n));
		p = new TElFullPKIResponse();
		p.loadFromBuffer(b, 0, b.length);
		assertTrue(p.getIssuedCertificates().contains(PKIFiles.cert("good")));
	}

	@Test
	public void pkiDataLoadsExternallyDefinedRequest()
	{
		TElExternallyDefinedCertificationRequest e = new TElExternallyDefinedCertificationRequest();
		e.setMessageType(new byte[] { 0x2b, 6, 2 });
		e.setMessageValue(new byte[] { 4, 1, 9 });
		TElTaggedRequest q = new TElTaggedRequest();
		q.setExternallyDefinedCertificationRequest(e);
		TElPKIData d = new TElPKIData();
		d.getReqSequence().add_2(q);
		byte[][] b = { new byte[0] };
		int[] n = { 0 };
		d.saveToBuffer(b, 0, n);
		b[0] = new byte[n[0]];
		assertTrue(d.saveToBuffer(b, 0, n));
		TElPKIData r = new TElPKIData();
		r.loadFromBuffer(b[0], 0, n[0]);
		assertArrayEquals(new byte[] { 4, 1, 9 }, ((TElTaggedRequest)r.getReqSequence().getItem(0)).getExternallyDefinedCertificationRequest().getMessageValue());
	}
}
