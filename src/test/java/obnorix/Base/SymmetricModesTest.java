package obnorix.Base;

import static obnorix.Base.DigestPrimitivesTest.hex;
import static obnorix.Base.DigestPrimitivesTest.unhex;
import static org.junit.Assert.*;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** Job 2 through the default provider: the modes and paddings, against the JDK and NIST. */
public class SymmetricModesTest
{
	static final byte[] KEY = unhex("000102030405060708090a0b0c0d0e0f"), IV = unhex("a0a1a2a3a4a5a6a7a8a9aaabacadaeaf");
	static final byte[] DATA = "The quick brown fox jumps over the lazy dog!!".getBytes();

	static TElSymmetricCrypto crypto(int alg, TSBSymmetricCryptoMode mode, byte[] key, byte[] iv)
	{
		TElSymmetricCrypto c = new TElSymmetricCryptoFactory().createInstance(alg, mode);
		TElSymmetricKeyMaterial km = new TElSymmetricKeyMaterial((TElCustomCryptoProvider)null);
		km.setKey(key);
		if (iv != null)
			km.setIV(iv);
		c.setKeyMaterial(km);
		return c;
	}

	static byte[] run(TElSymmetricCrypto c, boolean enc, byte[] in)
	{
		byte[][] out = { new byte[in.length + 32] };
		int n = enc ? c.encrypt(in, 0, in.length, out, 0, in.length + 32) : c.decrypt(in, 0, in.length, out, 0, in.length + 32);
		return SBUtils.cloneArray(out[0], 0, n);
	}

	@Test
	public void aesModesMatchJdk() throws Exception
	{
		Object[][] cases = { { TSBSymmetricCryptoMode.cmCBC, "AES/CBC/PKCS5Padding" }, { TSBSymmetricCryptoMode.cmECB, "AES/ECB/PKCS5Padding" },
			{ TSBSymmetricCryptoMode.cmCTR, "AES/CTR/NoPadding" }, { TSBSymmetricCryptoMode.cmCFB8, "AES/CFB/NoPadding" } };
		for (Object[] t : cases)
		{
			Cipher j = Cipher.getInstance((String)t[1]);
			if (t[0] == TSBSymmetricCryptoMode.cmECB)
				j.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			else
				j.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			byte[] ct = run(crypto(28677, (TSBSymmetricCryptoMode)t[0], KEY, IV), true, DATA);
			assertArrayEquals(t[1].toString(), j.doFinal(DATA), ct);
			assertArrayEquals(DATA, run(crypto(28677, (TSBSymmetricCryptoMode)t[0], KEY, IV), false, ct));
		}
	}

	@Test
	public void tripleDesCbcMatchesJdk() throws Exception
	{
		byte[] k = unhex("0123456789abcdef23456789abcdef01456789abcdef0123"), iv = unhex("0102030405060708");
		Cipher j = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		j.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(iv));
		assertArrayEquals(j.doFinal(DATA), run(crypto(28675, TSBSymmetricCryptoMode.cmCBC, k, iv), true, DATA));
	}

	@Test
	public void gcmMatchesJdkAndChecksTheTag() throws Exception
	{
		byte[] nonce = unhex("cafebabefacedbaddecaf888"), aad = "header".getBytes();
		TElSymmetricCrypto c = crypto(28677, TSBSymmetricCryptoMode.cmGCM, KEY, null);
		c.setNonce(nonce);
		byte[][] out = { new byte[DATA.length + 16] };
		int n = c.encryptAEAD(aad, 0, aad.length, DATA, 0, DATA.length, out, 0, DATA.length + 16);
		Cipher j = Cipher.getInstance("AES/GCM/NoPadding");
		j.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, nonce));
		j.updateAAD(aad);
		byte[] ct = j.doFinal(DATA);
		assertArrayEquals(ct, SBUtils.cloneArray(out[0], 0, n));
		TElSymmetricCrypto d = crypto(28677, TSBSymmetricCryptoMode.cmGCM, KEY, null);
		d.setNonce(nonce);
		byte[][] pt = { new byte[DATA.length] };
		assertEquals(DATA.length, d.decryptAEAD(aad, 0, aad.length, ct, 0, ct.length, pt, 0, DATA.length));
		assertArrayEquals(DATA, pt[0]);
		ct[0] ^= 1;
		try
		{
			d.decryptAEAD(aad, 0, aad.length, ct, 0, ct.length, pt, 0, DATA.length);
			fail("a changed ciphertext was accepted");
		}
		catch (EElSymmetricCryptoError e)
		{
		}
	}

	@Test
	public void ccmNistExample()
	{
		// NIST SP 800-38C, example 1
		TElSymmetricCrypto c = crypto(28677, TSBSymmetricCryptoMode.cmCCM, unhex("404142434445464748494a4b4c4d4e4f"), null);
		c.setNonce(unhex("10111213141516"));
		c.setTagSize(4);
		byte[][] out = { new byte[8] };
		c.encryptAEAD(unhex("0001020304050607"), 0, 8, unhex("20212223"), 0, 4, out, 0, 8);
		assertEquals("7162015b4dac255d", hex(out[0]));
	}

	@Test
	public void paddingRules()
	{
		// ANSI X9.23 pads with zeros and a final count
		TElSymmetricCrypto c = crypto(28677, TSBSymmetricCryptoMode.cmECB, KEY, null);
		c.setPadding(TSBSymmetricCipherPadding.cpANSIX923);
		byte[] ct = run(c, true, unhex("01"));
		TElSymmetricCrypto raw = crypto(28677, TSBSymmetricCryptoMode.cmECB, KEY, null);
		raw.setPadding(TSBSymmetricCipherPadding.cpNone);
		assertEquals("010000000000000000000000000000" + "0f", hex(run(raw, false, ct)));
		// PKCS#5 unpadding rejects it
		try
		{
			run(crypto(28677, TSBSymmetricCryptoMode.cmECB, KEY, null), false, ct);
			fail("bad PKCS#5 padding was accepted");
		}
		catch (EElSymmetricCryptoError e)
		{
		}
		// without padding only whole blocks go
		try
		{
			run(raw, true, unhex("01"));
			fail("a partial block was accepted");
		}
		catch (EElSymmetricCryptoError e)
		{
		}
	}

	@Test
	public void builtInEngineSizeQuery()
	{
		TElBuiltInSymmetricCrypto c = new TElBuiltInSymmetricCryptoFactory().createInstance(28677, TSBBuiltInSymmetricCryptoMode.cmCBC);
		TElBuiltInSymmetricCryptoKey k = new TElBuiltInSymmetricCryptoKey(SBCryptoProvBuiltIn.builtInCryptoProvider());
		k.setValue(KEY);
		k.setIV(IV);
		c.setKeyMaterial(k);
		c.setPadding(TSBBuiltInSymmetricCipherPadding.cpPKCS5);
		byte[][] out = { new byte[0] };
		int[] size = { 0 };
		c.encrypt(DATA, 0, DATA.length, out, 0, size);
		assertEquals(48, size[0]);
		out[0] = new byte[size[0]];
		c.encrypt(DATA, 0, DATA.length, out, 0, size);
		assertEquals(48, size[0]);
	}

	@Test
	public void piecewiseByteArrayFormsMatchJdk() throws Exception
	{
		byte[] data = new byte[3001];
		new java.util.Random(7).nextBytes(data);
		Cipher j = Cipher.getInstance("AES/CBC/PKCS5Padding");
		j.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		byte[] jct = j.doFinal(data);
		TElSymmetricCrypto c = crypto(28677, TSBSymmetricCryptoMode.cmCBC, KEY, IV), d = crypto(28677, TSBSymmetricCryptoMode.cmCBC, KEY, IV);
		c.initializeEncryption();
		d.initializeDecryption();
		java.io.ByteArrayOutputStream ct = new java.io.ByteArrayOutputStream(), pt = new java.io.ByteArrayOutputStream();
		int off = 0;
		// the 7-byte piece gives no output yet and must still be kept
		for (int n : new int[]{ 7, 93, 1400, 1501 })
		{
			ct.write(c.encryptUpdate(data, off, n));
			pt.write(d.decryptUpdate(jct, off, n));
			off += n;
		}
		ct.write(c.finalizeEncryption());
		pt.write(d.decryptUpdate(jct, off, jct.length - off));
		pt.write(d.finalizeDecryption());
		assertArrayEquals(jct, ct.toByteArray());
		assertArrayEquals(data, pt.toByteArray());
	}
}
