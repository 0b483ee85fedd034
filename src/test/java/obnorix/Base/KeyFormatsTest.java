package obnorix.Base;

import static org.junit.Assert.*;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;

import org.junit.Test;

/** Job 7: unencrypted PKCS#8 keys and Microsoft key blobs, with JDK-made keys. */
public class KeyFormatsTest
{
	@Test
	public void pkcs8AndMsKeyBlobRoundTrip() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		RSAPrivateCrtKey k = (RSAPrivateCrtKey)g.generateKeyPair().getPrivate();
		byte[] p8 = k.getEncoded();
		TElPKCS8PrivateKey pk = new TElPKCS8PrivateKey();
		assertEquals(0, pk.loadFromBuffer(p8, 0, p8.length, ""));
		byte[] der = pk.getKeyMaterial();
		byte[][] v = SBRSA.privateParts(der);
		assertEquals(k.getModulus(), SBRSA.num(v[0]));
		assertEquals(k.getPrivateExponent(), SBRSA.num(v[2]));
		assertEquals(k.getCrtCoefficient(), SBRSA.num(v[7]));
		// the PRIVATEKEYBLOB of the key gives the same RSAPrivateKey back
		byte[][] blob = { new byte[0] };
		int[] size = { 0 };
		SBMSKeyBlob.writeMSKeyBlob(der, blob, size, (byte)1);
		blob[0] = new byte[size[0]];
		assertTrue(SBMSKeyBlob.writeMSKeyBlob(der, blob, size, (byte)1));
		assertEquals(0x07, blob[0][0]);
		byte[][] back = { new byte[0] };
		int[] len = { 0 }, type = { 0 };
		SBMSKeyBlob.parseMSKeyBlob(blob[0], back, len, type);
		back[0] = new byte[len[0]];
		assertEquals(0, SBMSKeyBlob.parseMSKeyBlob(blob[0], back, len, type));
		assertEquals(7, type[0]);
		assertArrayEquals(der, SBUtils.cloneArray(back[0], 0, len[0]));
	}

	@Test
	public void msKeyBlobOfAnotherAlgorithmIsRejected()
	{
		// a PUBLICKEYBLOB header for Diffie-Hellman (CALG_DH_SF), then 12 bytes
		byte[] blob = { 6, 2, 0, 0, 1, (byte)0xAA, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		byte[][] out = { new byte[64] };
		int[] len = { 64 }, type = { 0 };
		assertEquals(SBMSKeyBlob.SB_MSKEYBLOB_ERROR_UNSUPPORTED_ALGORITHM, SBMSKeyBlob.parseMSKeyBlob(blob, out, len, type));
	}

	@Test
	public void dssPublicKeyBlobIsNotTakenForAPrivateKey()
	{
		// a DSS1 PUBLICKEYBLOB of a 512-bit P: P, Q, G, Y, then the seed
		byte[] p = new byte[64], q = new byte[20], g = new byte[64], y = new byte[64];
		java.util.Arrays.fill(p, (byte)0x55);
		java.util.Arrays.fill(y, (byte)0x77);
		byte[][] blob = { new byte[1024] };
		int[] size = { 1024 };
		assertTrue(SBMSKeyBlob.writeMSDSSPublicKeyBlob(p, q, g, y, blob, 0, size));
		byte[][] out = { new byte[4096] };
		int[] len = { 4096 }, type = { 0 };
		assertEquals(SBMSKeyBlob.SB_MSKEYBLOB_ERROR_NO_PRIVATE_KEY, SBMSKeyBlob.parseMSKeyBlob(SBUtils.cloneArray(blob[0], 0, size[0]), out, len, type));
	}

	@Test
	public void plaintextKeyBlobGivesItsDataAfterTheHeader()
	{
		// PLAINTEXTKEYBLOB of a 16-byte AES key: header, key size, key
		byte[] blob = new byte[28];
		System.arraycopy(new byte[] { 8, 2, 0, 0, 0x0E, 0x66, 0, 0, 16 }, 0, blob, 0, 9);
		for (int i = 12; i < 28; i++)
			blob[i] = (byte)i;
		byte[][] out = { new byte[64] };
		int[] len = { 64 }, type = { 0 };
		assertEquals(0, SBMSKeyBlob.parseMSKeyBlob(blob, out, len, type));
		assertArrayEquals(SBUtils.cloneArray(blob, 8, 20), SBUtils.cloneArray(out[0], 0, len[0]));
	}

	@Test
	public void badKeyDataIsRejected()
	{
		TElRSAKeyMaterial km = new TElRSAKeyMaterial((TElCustomCryptoProvider)null);
		try
		{
			km.loadSecret(new byte[] { 0x30, 0x03, 0x02, 0x01, 0x00 }, 0, 5);
			fail("a truncated key was loaded");
		}
		catch (EObnoRixError e)
		{
		}
		byte[][] out = { new byte[16] };
		int[] len = { 16 };
		assertFalse(SBRSA.decodePublicKey(new byte[] { 0x04, 0x00 }, out, len, out, len, out, true));
	}

	@Test
	public void encryptedPemDecodeFillsTheCallersArray()
	{
		byte[] data = "key bytes".getBytes();
		byte[][] pem = { new byte[0] };
		int[] n = { -1 };
		assertTrue(SBPEM.encode(data, pem, n, "DATA", true, "secret"));
		byte[] out = new byte[64];
		TSBInteger len = TSBInteger.assign(out.length);
		TSBString label = new TSBString();
		label.value = "";
		assertEquals(0, SBPEM.decode(SBUtils.cloneArray(pem[0], 0, n[0]), out, "secret", len, label));
		assertArrayEquals(data, SBUtils.cloneArray(out, 0, len.value));
	}

	@Test
	public void pemProcessorHandsBackWhatItEncodesAndDecodes()
	{
		TElPEMProcessor p = new TElPEMProcessor(null);
		p.setHeader("DATA");
		byte[][] pem = { new byte[0] }, out = { new byte[0] };
		assertTrue(p.pemEncode("key bytes".getBytes(), pem, false));
		assertTrue(new String(pem[0]).startsWith("-----BEGIN DATA-----"));
		assertEquals(0, p.pemDecode(pem[0], out));
		assertArrayEquals("key bytes".getBytes(), out[0]);
	}

	@Test
	public void dsaPrivateKeyDecodesFromAnOffset()
	{
		TElDSAKeyMaterial km = new TElDSAKeyMaterial();
		byte[] p = { 0x17 }, q = { 0x0B }, g = { 0x04 }, y = { 0x08 }, x = { 0x03 };
		byte[][] enc = { new byte[64] };
		int[] len = { 64 };
		assertTrue(km.encodePrivateKey(p, 0, 1, q, 0, 1, g, 0, 1, y, 0, 1, x, 0, 1, enc, 3, len));
		byte[][] po = { new byte[4] }, qo = { new byte[4] }, go = { new byte[4] }, yo = { new byte[4] }, xo = { new byte[4] };
		int[] pn = { 4 }, qn = { 4 }, gn = { 4 }, yn = { 4 }, xn = { 4 };
		// the key is read from offset 3 of the buffer it was written to
		assertTrue(km.decodePrivateKey(enc[0], 3, len[0], po, 0, pn, qo, 0, qn, go, 0, gn, yo, 0, yn, xo, 0, xn));
		assertArrayEquals(x, SBUtils.cloneArray(xo[0], 0, xn[0]));
	}
}
