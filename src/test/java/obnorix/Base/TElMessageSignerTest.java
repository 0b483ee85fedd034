package obnorix.Base;

import static org.junit.Assert.*;

import org.freepascal.rtl.TObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Signed PKCS#7 messages against openssl cms; each test starts right after the licence check. */
public class TElMessageSignerTest
{
	static OpenSSLFixture f;
	static final byte[] DATA = "Signed content for openssl cms -verify.\n".getBytes();

	@BeforeClass
	public static void makeCertificates() throws Exception
	{
		f = new OpenSSLFixture();
		f.issue("signer", 7, "leaf.ext");
		f.write("data.txt", DATA);
	}

	/** sign() after its licence check: signPublicKey, asked for the size first. */
	static byte[] sign(TElMessageSigner s, boolean detached)
	{
		TSBInteger size = new TSBInteger();
		assertEquals(8196, s.signPublicKey(DATA, 0, DATA.length, null, 0, size, null, null, 0, detached));
		byte[] out = new byte[size.value];
		assertEquals(0, s.signPublicKey(DATA, 0, DATA.length, out, 0, size, null, null, 0, detached));
		return SBUtils.cloneArray(out, 0, size.value);
	}

	/** internalVerify after its licence check: the signatures, then the message-digest attributes. */
	static int verify(byte[] sig, byte[] detached)
	{
		TElMessageVerifier v = new TElMessageVerifier();
		TElPKCS7Message m = new TElPKCS7Message();
		assertEquals(0, m.loadFromBuffer(sig));
		TElPKCS7SignedData sd = m.getSignedData();
		sd.getCertificates().exportTo(v.FCertificates);
		byte[] content = detached != null ? detached : sd.getContent();
		TElByteArrayList digests = new TElByteArrayList();
		for (int i = 0; i < sd.getSignerCount(); i++)
			digests.add(v.calculateDigest(content, 0, content.length, SBConstants.getHashAlgorithmByOID(sd.getSigner(i).getDigestAlgorithm()), null, null, false));
		int r = v.verifyAllSignatures(sd, digests);
		if (r != 0)
			return r;
		TElMemoryStream s = new TElMemoryStream();
		s.write(content, 0, content.length);
		return v.verifyMessageDigests(m, s, 0, 0);
	}

	@Test
	public void freshMessageSavesAsData()
	{
		TElPKCS7Message m = new TElPKCS7Message();
		m.setData(DATA);
		byte[][] b = { new byte[0] };
		int[] n = { 0 };
		m.saveToBuffer(b, n);
		b[0] = new byte[n[0]];
		assertTrue(m.saveToBuffer(b, n));
		TElPKCS7Message back = new TElPKCS7Message();
		assertEquals(0, back.loadFromBuffer(SBUtils.cloneArray(b[0], 0, n[0])));
		assertArrayEquals(DATA, back.getData());
	}

	@Test
	public void openSSLVerifiesWhatThisSigns() throws Exception
	{
		TElMessageSigner s = new TElMessageSigner();
		s.setCertStorage(f.storage("signer", true));
		s.setHashAlgorithm(SBConstants.getHashAlgorithmByOID(SBConstants.SB_OID_SHA256.Data));
		f.write("ours.der", sign(s, false));
		f.run("cms", "-verify", "-binary", "-inform", "DER", "-in", "ours.der", "-CAfile", "ca.pem", "-out", "back.txt");
		assertArrayEquals(DATA, f.read("back.txt"));
		f.write("ours.der", sign(s, true));
		f.run("cms", "-verify", "-binary", "-inform", "DER", "-in", "ours.der", "-content", "data.txt", "-CAfile", "ca.pem", "-out", "back.txt");
		assertEquals(0, verify(f.read("ours.der"), DATA));
	}

	@Test
	public void macSignatureNamesItsOwnContentType() throws Exception
	{
		TElMessageSigner s = new TElMessageSigner();
		s.setSignatureType(TSBMessageSignatureType.mstMAC);
		s.setRecipientCerts(f.storage("signer", false));
		s.setContentType(SBConstants.SB_OID_TSTINFO.Data);
		s.setSigningOptions((short) 0x11);
		TSBInteger size = new TSBInteger();
		assertEquals(8196, s.signMAC(DATA, 0, DATA.length, null, 0, size, null, null, 0, false));
		byte[] out = new byte[size.value];
		assertEquals(0, s.signMAC(DATA, 0, DATA.length, out, 0, size, null, null, 0, false));
		TElPKCS7Message m = new TElPKCS7Message();
		assertEquals(0, m.loadFromBuffer(SBUtils.cloneArray(out, 0, size.value)));
		TElPKCS7Attributes a = m.getAuthenticatedData().getAuthenticatedAttributes();
		assertArrayEquals(SBConstants.SB_OID_TSTINFO.Data, m.getAuthenticatedData().getContentType());
		assertArrayEquals(SBASN1.writeOID(SBConstants.SB_OID_TSTINFO.Data), a.getValue(a.findAttribute(SBSMIMESignatures.OID_CONTENT_TYPE.Data)).getItem(0));
	}

	@Test
	public void progressGoesFromZeroToTheContentSize() throws Exception
	{
		TElMessageSigner s = new TElMessageSigner();
		s.setCertStorage(f.storage("signer", true));
		StringBuilder seen = new StringBuilder();
		s.setOnProgress(new TSBProgressEvent((TObject sender, long current, long total, TSBBoolean cancel) -> seen.append(current + "/" + total + " ")));
		sign(s, false);
		int n = DATA.length;
		assertEquals("0/" + n + " " + n + "/" + n + " ", seen.toString());
	}

	@Test
	public void smimeSignatureCarriesItsAttributes() throws Exception
	{
		TElSMIMEMessageSigner sm = new TElSMIMEMessageSigner();
		sm.setCertStorage(f.storage("signer", true));
		// TElSMIMEMessageSigner.sign() sets up a signer this way and then signs with it
		TElMessageSigner s = new TElMessageSigner();
		sm.updateSigner(s);
		f.write("smime.der", sign(s, true));
		f.run("smime", "-verify", "-binary", "-inform", "DER", "-in", "smime.der", "-content", "data.txt", "-CAfile", "ca.pem", "-out", "back.txt");
		TElPKCS7Message m = new TElPKCS7Message();
		assertEquals(0, m.loadFromBuffer(f.read("smime.der")));
		TElPKCS7Attributes a = m.getSignedData().getSigner(0).getAuthenticatedAttributes();
		assertTrue(a.findAttribute(SBSMIMESignatures.OID_SMIME_CAPABILITIES.Data) >= 0);
		assertTrue(a.findAttribute(SBSMIMESignatures.OID_SIGNING_TIME.Data) >= 0);
		assertArrayEquals(SBASN1.writeOID(SBConstants.SB_OID_PKCS7_DATA.Data), a.getValue(a.findAttribute(SBSMIMESignatures.OID_CONTENT_TYPE.Data)).getItem(0));
	}

	@Test
	public void verifiesWhatOpenSSLSigns() throws Exception
	{
		f.run("cms", "-sign", "-binary", "-nodetach", "-md", "sha384", "-in", "data.txt", "-signer", "signer.pem", "-inkey", "signer.key", "-outform", "DER", "-out", "sig.der");
		assertEquals(0, verify(f.read("sig.der"), null));
		f.run("smime", "-sign", "-binary", "-in", "data.txt", "-signer", "signer.pem", "-inkey", "signer.key", "-outform", "DER", "-out", "det.der");
		assertEquals(0, verify(f.read("det.der"), DATA));
		// a signer named by its subject key identifier
		f.run("cms", "-sign", "-binary", "-keyid", "-in", "data.txt", "-signer", "signer.pem", "-inkey", "signer.key", "-outform", "DER", "-out", "kid.der");
		assertEquals(0, verify(f.read("kid.der"), DATA));
	}

	@Test
	public void changedContentOrSignatureFails() throws Exception
	{
		f.run("cms", "-sign", "-binary", "-in", "data.txt", "-signer", "signer.pem", "-inkey", "signer.key", "-outform", "DER", "-out", "det.der");
		byte[] sig = f.read("det.der");
		byte[] other = DATA.clone();
		other[0] ^= 1;
		assertEquals(8205, verify(sig, other));
		// the signature value is the last field of the signer info
		sig[sig.length - 1] ^= 1;
		assertNotEquals(0, verify(sig, DATA));
	}

	@Test
	public void signerWhoseDigestFailsIsNotPassedByTheNext() throws Exception
	{
		f.run("cms", "-sign", "-binary", "-in", "data.txt", "-signer", "signer.pem", "-inkey", "signer.key", "-signer", "ca.pem", "-inkey", "ca.key", "-outform", "DER", "-out", "two.der");
		TElMessageVerifier v = new TElMessageVerifier();
		TElPKCS7Message m = new TElPKCS7Message();
		assertEquals(0, m.loadFromBuffer(f.read("two.der")));
		// the first signer's digest cannot be computed: OID 1.2.3.4 names no hash
		m.getSignedData().getSigner(0).setDigestAlgorithm(new byte[] { 0x2a, 3, 4 });
		TElMemoryStream s = new TElMemoryStream();
		s.write(DATA, 0, DATA.length);
		assertEquals(8200, v.verifyMessageDigests(m, s, 0, 0));
	}
}
