package obnorix.XMLSecurity;

import static obnorix.XMLSecurity.XMLSecFixture.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Base64;

import org.junit.Test;

import obnorix.Base.TElRSAKeyMaterial;
import obnorix.PGP.TElPGPSecretKey;
import obnorix.XML.TElXMLDOMDocument;

public class PGPDataTest
{
	// n, e, d, p, q of the PKCS#1 test key
	static BigInteger[] rsaKey()
	{
		byte[] k = Base64.getDecoder().decode(RSA_KEY);
		BigInteger[] r = new BigInteger[6];
		int pos = 4;
		for (int i = 0; i < 6; i++)
		{
			int len = k[pos + 1] & 0xff, hdr = 2;
			if (len > 0x80)
			{
				int n = len & 0x7f;
				len = 0;
				for (int j = 0; j < n; j++)
					len = len << 8 | k[pos + 2 + j] & 0xff;
				hdr += n;
			}
			r[i] = new BigInteger(1, java.util.Arrays.copyOfRange(k, pos + hdr, pos + hdr + len));
			pos += hdr + len;
		}
		return java.util.Arrays.copyOfRange(r, 1, 6);
	}

	static void mpi(ByteArrayOutputStream out, BigInteger v)
	{
		byte[] b = v.toByteArray();
		int off = b[0] == 0 ? 1 : 0;
		out.write(v.bitLength() >> 8);
		out.write(v.bitLength());
		out.write(b, off, b.length - off);
	}

	/** An OpenPGP v4 RSA key packet (tag 6 public, tag 5 unprotected secret). */
	static byte[] packet(boolean secret)
	{
		BigInteger[] k = rsaKey();
		ByteArrayOutputStream body = new ByteArrayOutputStream(), sec = new ByteArrayOutputStream();
		body.write(4);
		body.write(new byte[] { 0x60, 0, 0, 0, 1 }, 0, 5);
		mpi(body, k[0]);
		mpi(body, k[1]);
		if (secret)
		{
			body.write(0);
			mpi(sec, k[2]);
			mpi(sec, k[3]);
			mpi(sec, k[4]);
			mpi(sec, k[3].modInverse(k[4]));
			int sum = 0;
			for (byte b : sec.toByteArray())
				sum += b & 0xff;
			body.write(sec.toByteArray(), 0, sec.size());
			body.write(sum >> 8 & 0xff);
			body.write(sum & 0xff);
		}
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		p.write(0x80 | (secret ? 5 : 6) << 2 | 1);
		p.write(body.size() >> 8);
		p.write(body.size());
		p.write(body.toByteArray(), 0, body.size());
		return p.toByteArray();
	}

	static TElXMLKeyInfoPGPData pgpData(boolean secret)
	{
		TElXMLKeyInfo ki = new TElXMLKeyInfo();
		ki.loadFromXML(load("<KeyInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><PGPData><PGPKeyPacket>"
			+ Base64.getEncoder().encodeToString(packet(secret)) + "</PGPKeyPacket></PGPData></KeyInfo>").getDocumentElement());
		return (TElXMLKeyInfoPGPData)ki.getItem(0);
	}

	@Test
	public void pgpKeyPacketsSignAndVerify()
	{
		TElXMLKeyInfoPGPData sec = pgpData(true), pub = pgpData(false);
		assertTrue(sec.getSecretKey() instanceof TElPGPSecretKey);
		assertSame(sec.getSecretKey(), sec.getSecretKey().getPublicKey().getSecretKey());
		assertArrayEquals(pub.getPublicKey().getKeyID(), sec.getSecretKey().getPublicKey().getKeyID());
		TElRSAKeyMaterial km = (TElRSAKeyMaterial)pub.getPublicKey().exportKeyMaterial();
		assertEquals(rsaKey()[0], new BigInteger(1, km.getPublicModulus()));
		TElXMLDOMDocument doc = load("<root><a>pgp</a></root>");
		TElXMLSigner s = new TElXMLSigner(null);
		s.setKeyData(sec);
		s.setSignatureMethod((short)3);
		TElXMLReference r = XMLSignatureTest.reference("");
		r.getTransformChain().addEnvelopedSignatureTransform();
		s.getReferences().add(r);
		s.generateSignature();
		s.saveEnveloped(doc.getDocumentElement());
		TElXMLVerifier v = verifier(load(save(doc)));
		v.setKeyData(pub);
		assertTrue(v.validateSignature() && v.validateReferences());
		// a public key packet saved and loaded again keeps its key ID
		pub.update();
		TElXMLKeyInfo ki = new TElXMLKeyInfo();
		ki.setKeyData(pub);
		TElXMLDOMDocument d = new TElXMLDOMDocument();
		d.appendChild(ki.saveToXML(d, null));
		TElXMLKeyInfo back = new TElXMLKeyInfo();
		back.loadFromXML(load(save(d)).getDocumentElement());
		assertArrayEquals(pub.getPublicKey().getKeyID(), ((TElXMLKeyInfoPGPData)back.getItem(0)).getPublicKey().getKeyID());
	}

	@Test
	public void includedSecretKeyIsWrittenAsItsPublicKeyPacket()
	{
		TElXMLDOMDocument doc = load("<root/>");
		TElXMLSigner s = new TElXMLSigner(null);
		s.setKeyData(pgpData(true));
		s.setIncludeKey(true);
		s.setSignatureMethod((short)3);
		s.getReferences().add(XMLSignatureTest.reference(""));
		s.getReferences().getReference(0).getTransformChain().addEnvelopedSignatureTransform();
		s.generateSignature();
		s.saveEnveloped(doc.getDocumentElement());
		byte[] p = Base64.getDecoder().decode(new String(save(doc)).replaceAll("(?s).*PGPKeyPacket>([^<]+)<.*", "$1"));
		assertEquals(0xC6, p[0] & 0xff);
		assertArrayEquals(pgpData(false).getPublicKey().saveToBuffer(), java.util.Arrays.copyOfRange(p, 3, p.length));
	}

	@Test(expected = obnorix.Base.EElPublicKeyCryptoError.class)
	public void badSecretKeyChecksumIsRefused()
	{
		byte[] p = packet(true);
		p[p.length - 1] ^= 1;
		new TElPGPSecretKey().loadFromBuffer(java.util.Arrays.copyOfRange(p, 3, p.length));
	}
}
