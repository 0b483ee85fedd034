package obnorix.Base;

import static obnorix.Base.DigestPrimitivesTest.unhex;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 5: the provider manager, the built-in and JCE providers, and key storage over a built-in key container. */
public class CryptoProvidersTest
{
	static final byte[] DATA = "provider data".getBytes();

	static byte[] aes(TElCustomCryptoProvider p, boolean enc, byte[] in)
	{
		TElSymmetricCrypto c = new TElAESSymmetricCrypto(28677, TSBSymmetricCryptoMode.cmCBC, p);
		TElSymmetricKeyMaterial km = new TElSymmetricKeyMaterial(p);
		km.setKey(unhex("000102030405060708090a0b0c0d0e0f"));
		km.setIV(unhex("0f0e0d0c0b0a09080706050403020100"));
		c.setKeyMaterial(km);
		byte[][] out = { new byte[64] };
		return SBUtils.cloneArray(out[0], 0, enc ? c.encrypt(in, 0, in.length, out, 0, 64) : c.decrypt(in, 0, in.length, out, 0, 64));
	}

	@Test
	public void defaultManagerUsesTheBuiltInProvider()
	{
		TElCustomCryptoProvider p = SBCryptoProvManager.defaultCryptoProviderManager().getDefaultCryptoProvider();
		assertTrue(p instanceof TElBuiltInCryptoProvider);
		assertSame(p, SBCryptoProvBuiltIn.builtInCryptoProvider());
		assertTrue(p.isAlgorithmSupported(28677, 2));
	}

	@Test
	public void jceProviderAgreesWithTheBuiltInOne()
	{
		TElCustomCryptoProvider jce = new TElJCECryptoProvider().getDefaultInstance();
		byte[] ct = aes(jce, true, DATA);
		assertArrayEquals(aes(SBCryptoProvBuiltIn.builtInCryptoProvider(), true, DATA), ct);
		assertArrayEquals(DATA, aes(jce, false, ct));
		TElHashFunction h = new TElHashFunction(28932, jce);
		h.update(DATA, 0, DATA.length);
		TElHashFunction b = new TElHashFunction(28932, SBCryptoProvBuiltIn.builtInCryptoProvider());
		b.update(DATA, 0, DATA.length);
		assertArrayEquals(b.finish(), h.finish());
	}

	@Test
	public void builtInOneShotVerifyAndRandomOffset()
	{
		TElCustomCryptoProvider p = SBCryptoProvBuiltIn.builtInCryptoProvider();
		TElCustomCryptoKey key = p.createKey(29697, 0, null);
		key.generate(1024, null, new TSBProgressFunc(), null);
		TElCPParameters sha256 = new TElCPParameters();
		sha256.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByAlgorithm(28932), (byte)0);
		byte[][] sig = { new byte[128] };
		int[] len = { 128 };
		p.sign(29697, key, true, DATA, 0, DATA.length, sig, 0, len, sha256, new TSBProgressFunc(), null);
		assertEquals(0, p.verifyDetached(29697, key, DATA, 0, DATA.length, sig[0], 0, len[0], sha256, new TSBProgressFunc(), null));
		// random bytes land from the offset on, the bytes before it stay
		byte[][] buf = { new byte[64] };
		p.randomGenerate(buf, 32, 32);
		assertArrayEquals(new byte[32], SBUtils.cloneArray(buf[0], 0, 32));
		assertFalse(java.util.Arrays.equals(new byte[32], SBUtils.cloneArray(buf[0], 32, 32)));
	}

	@Test
	public void universalKeyStorage() throws Exception
	{
		TElUniversalKeyStorage st = new TElUniversalKeyStorage();
		st.setCryptoProvider(SBCryptoProvBuiltIn.builtInCryptoProvider());
		st.createNew(true);
		st.createKey(28677, 128, "aes".getBytes());
		TElRSAKeyMaterial km = new TElRSAKeyMaterial((TElCustomCryptoProvider)null);
		km.generate(1024);
		st.addKey(km, true, "rsa".getBytes());
		// a key pair is kept as its public and its private half
		assertEquals(3, st.getKeyCount());
		int i = st.findKey("rsa".getBytes());
		if (!((TElPublicKeyMaterial)st.getKeys(i)).getSecretKey())
			i = st.findKey("rsa".getBytes(), i + 1);
		TElRSAPublicKeyCrypto c = new TElRSAPublicKeyCrypto((TElCustomCryptoProvider)null);
		c.setKeyMaterial((TElPublicKeyMaterial)st.getKeys(i));
		byte[] sig = new byte[128];
		int n = c.signDetached(DATA, 0, DATA.length, sig, 0, 128);
		TElRSAPublicKeyCrypto v = new TElRSAPublicKeyCrypto((TElCustomCryptoProvider)null);
		v.setKeyMaterial(km);
		assertEquals(TSBPublicKeyVerificationResult.pkvrSuccess, v.verifyDetached(DATA, 0, DATA.length, sig, 0, n));
		assertEquals(16, st.getKeys(st.findKey("aes".getBytes())).getBits() / 8);
		int o = st.addObject("payload".getBytes(), "obj".getBytes());
		assertArrayEquals("payload".getBytes(), st.getObjects(st.findObject("obj".getBytes())));
		st.removeObject(o);
		assertEquals(-1, st.findObject("obj".getBytes()));
		st.close();
	}

	@Test
	public void closedStorageKeepsNoObjects() throws Exception
	{
		TElUniversalKeyStorage st = new TElUniversalKeyStorage();
		st.setCryptoProvider(SBCryptoProvBuiltIn.builtInCryptoProvider());
		st.createNew(true);
		st.addObject("payload".getBytes(), "obj".getBytes());
		st.close();
		st.createNew(true);
		assertEquals(0, st.getObjectCount());
		st.close();
	}

	@Test
	public void builtInContainerIsTransactional() throws Exception
	{
		TElUniversalKeyStorage st = new TElUniversalKeyStorage();
		st.setCryptoProvider(SBCryptoProvBuiltIn.builtInCryptoProvider());
		st.createNew(true);
		assertTrue(st.isTransactional());
		st.close();
	}

	@Test(expected = EElBuiltInCryptoProviderError.class)
	public void builtInContainerRefusesReadOnlyAccess()
	{
		SBCryptoProvBuiltIn.builtInCryptoProvider().createKeyContainer(false, "", TSBKeyContainerAccessMode.kcamReadOnly, null);
	}
}
