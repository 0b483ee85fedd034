package obnorix.Base;

import static org.junit.Assert.*;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** Job 5, the Windows provider, on the CryptoAPI and CNG of the JNI stand-in. */
public class Win32CryptoProviderTest
{
	static final byte[] DATA = "signed on Windows".getBytes();

	static TElCPParameters params(TByteArrayConst prop, byte[] value)
	{
		TElCPParameters p = new TElCPParameters();
		p.add(TByteArrayConst.assign(prop), value, (byte)0);
		return p;
	}

	static TElCustomCryptoKey rsaKey(TElCustomCryptoProvider prov)
	{
		TElCustomCryptoKey key = prov.createKey(29697, 0, null);
		key.generate(1024, null, new TSBProgressFunc(), null);
		return key;
	}

	@Test
	public void createKeySignVerify() throws Exception
	{
		TElWin32CryptoProvider prov = new TElWin32CryptoProvider();
		TElCustomCryptoKey key = rsaKey(prov);
		TElCPParameters sha256 = params(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM, SBConstants.getOIDByAlgorithm(28932));
		byte[][] sig = { new byte[128] };
		int[] len = { 128 };
		prov.sign(29697, key, true, DATA, 0, DATA.length, sig, 0, len, sha256, new TSBProgressFunc(), null);
		assertEquals(128, len[0]);
		assertEquals(0, prov.verifyDetached(29697, key, DATA, 0, DATA.length, sig[0], 0, len[0], sha256, new TSBProgressFunc(), null));
		// a standard PKCS #1 v1.5 signature over SHA-256
		byte[][] pub = { null };
		int[] size = { 0 };
		key.exportPublic(pub, 0, size, null);
		pub[0] = new byte[size[0]];
		key.exportPublic(pub, 0, size, null);
		Signature jdk = Signature.getInstance("SHA256withRSA");
		jdk.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pub[0])));
		jdk.update(DATA);
		assertTrue(jdk.verify(sig[0]));
		sig[0][7] ^= 1;
		assertEquals(1, prov.verifyDetached(29697, key, DATA, 0, DATA.length, sig[0], 0, len[0], sha256, new TSBProgressFunc(), null));
		// a public-only copy verifies but cannot sign
		TElCustomCryptoKey pubKey = key.clonePublic(null);
		assertFalse(pubKey.getIsSecret());
		try
		{
			prov.sign(29697, pubKey, true, DATA, 0, DATA.length, sig, 0, len, null, new TSBProgressFunc(), null);
			fail();
		}
		catch (EElWin32CryptoProviderError e)
		{
		}
	}

	@Test
	public void encryptWithPKCS1AndOAEP()
	{
		TElWin32CryptoProvider prov = new TElWin32CryptoProvider();
		TElCustomCryptoKey key = rsaKey(prov);
		TElCPParameters oaep = params(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME, "oaep".getBytes());
		oaep.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByAlgorithm(28932), (byte)0);
		for (TElCPParameters p : new TElCPParameters[] { null, oaep })
		{
			byte[][] ct = { new byte[128] }, pt = { new byte[128] };
			int[] cl = { 128 }, pl = { 128 };
			prov.encrypt(29697, 0, key, DATA, 0, DATA.length, ct, 0, cl, p, new TSBProgressFunc(), null);
			assertEquals(128, cl[0]);
			prov.decrypt(29697, 0, key, ct[0], 0, cl[0], pt, 0, pl, p, new TSBProgressFunc(), null);
			assertArrayEquals(DATA, Arrays.copyOf(pt[0], pl[0]));
		}
	}

	@Test
	public void cipherAndHashMatchTheJDK() throws Exception
	{
		TElWin32CryptoProvider prov = new TElWin32CryptoProvider();
		TElCustomCryptoKey aes = prov.createKey(28677, 0, null);
		aes.setValue(new byte[16]);
		byte[][] out = { new byte[64] };
		int[] len = { 64 };
		prov.encrypt(28677, 0, aes, DATA, 0, DATA.length, out, 0, len, null, new TSBProgressFunc(), null);
		Cipher jdk = Cipher.getInstance("AES/CBC/PKCS5Padding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16]));
		assertArrayEquals(jdk.doFinal(DATA), Arrays.copyOf(out[0], len[0]));
		assertArrayEquals(java.security.MessageDigest.getInstance("SHA-1").digest(DATA),
			prov.hash(28929, null, DATA, 0, DATA.length, null, new TSBProgressFunc(), null));
	}

	@Test
	public void optionsDecideWhatTheManagerMayGive()
	{
		TElWin32CryptoProvider prov = new TElWin32CryptoProvider();
		TElCustomCryptoKey key = rsaKey(prov);
		// by default only private key work: signing yes, verifying and hashing no
		assertTrue(prov.isOperationSupported(4, 29697, 0, key, null));
		assertFalse(prov.isOperationSupported(6, 29697, 0, key, null));
		assertFalse(prov.isAlgorithmSupported(28932, 0));
		TElFIPSCompliantCryptoProviderManager fips = new TElFIPSCompliantCryptoProviderManager();
		TElWin32CryptoProviderOptions o = new TElWin32CryptoProviderOptions();
		o.setFIPSMode(true);
		TElWin32CryptoProvider strict = new TElWin32CryptoProvider(o);
		assertTrue(fips.isProviderAllowed(strict));
		assertFalse(fips.isProviderAllowed(prov));
		try
		{
			strict.createKey(28674, 0, null);
			fail();
		}
		catch (EElWin32CryptoProviderError e)
		{
			assertEquals(88081, e.getErrorCode());
		}
		try
		{
			prov.signInit(29697, key, false, null, new TSBProgressFunc(), null);
			fail();
		}
		catch (EElWin32CryptoProviderError e)
		{
		}
	}
}
