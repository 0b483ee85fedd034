package obnorix.Base;

import static org.junit.Assert.*;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 3 for RSA through the built-in provider: keys, signatures and encryption checked with the JDK. */
public class RSAKeyCryptoTest
{
	static KeyPair jdk;
	static TElRSAKeyMaterial secret, pub;
	static final byte[] MSG = "hello rsa world".getBytes();

	@BeforeClass
	public static void keys() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		jdk = g.generateKeyPair();
		byte[] p8 = jdk.getPrivate().getEncoded(), spki = jdk.getPublic().getEncoded();
		secret = new TElRSAKeyMaterial((TElCustomCryptoProvider)null);
		secret.loadSecret(p8, 0, p8.length);
		pub = new TElRSAKeyMaterial((TElCustomCryptoProvider)null);
		pub.loadPublic(spki, 0, spki.length);
	}

	static TElRSAPublicKeyCrypto crypto(TElRSAKeyMaterial km, TSBRSAPublicKeyCryptoType type, int hash)
	{
		TElRSAPublicKeyCrypto c = new TElRSAPublicKeyCrypto((TElCustomCryptoProvider)null);
		c.setKeyMaterial(km);
		c.setCryptoType(type);
		c.setHashAlgorithm(hash);
		return c;
	}

	static byte[] sign(TElRSAPublicKeyCrypto c)
	{
		byte[] s = new byte[512];
		return SBUtils.cloneArray(s, 0, c.signDetached(MSG, 0, MSG.length, s, 0, s.length));
	}

	@Test
	public void pkcs1SignaturesBothWays() throws Exception
	{
		assertTrue(secret.getValid() && secret.getSecretKey());
		Signature v = Signature.getInstance("SHA256withRSA");
		v.initVerify(jdk.getPublic());
		v.update(MSG);
		assertTrue(v.verify(sign(crypto(secret, TSBRSAPublicKeyCryptoType.rsapktPKCS1, 28932))));
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(jdk.getPrivate());
		s.update(MSG);
		byte[] sig = s.sign();
		TElRSAPublicKeyCrypto c = crypto(pub, TSBRSAPublicKeyCryptoType.rsapktPKCS1, 28932);
		assertEquals(TSBPublicKeyVerificationResult.pkvrSuccess, c.verifyDetached(MSG, 0, MSG.length, sig, 0, sig.length));
		sig[7] ^= 1;
		assertEquals(TSBPublicKeyVerificationResult.pkvrInvalidSignature, c.verifyDetached(MSG, 0, MSG.length, sig, 0, sig.length));
	}

	@Test
	public void pssSignaturesBothWays() throws Exception
	{
		PSSParameterSpec spec = new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1);
		TElRSAPublicKeyCrypto c = crypto(secret, TSBRSAPublicKeyCryptoType.rsapktPSS, 28932);
		c.setSaltSize(32);
		Signature v = Signature.getInstance("RSASSA-PSS");
		v.setParameter(spec);
		v.initVerify(jdk.getPublic());
		v.update(MSG);
		assertTrue(v.verify(sign(c)));
		Signature s = Signature.getInstance("RSASSA-PSS");
		s.setParameter(spec);
		s.initSign(jdk.getPrivate());
		s.update(MSG);
		byte[] sig = s.sign();
		assertEquals(TSBPublicKeyVerificationResult.pkvrSuccess, crypto(pub, TSBRSAPublicKeyCryptoType.rsapktPSS, 28932).verifyDetached(MSG, 0, MSG.length, sig, 0, sig.length));
	}

	@Test
	public void builtInCryptoMadeFromASignatureOid() throws Exception
	{
		TElBuiltInRSAPublicKeyCrypto c = TElBuiltInRSAPublicKeyCrypto.create(TElBuiltInRSAPublicKeyCrypto.class, SBConstants.SB_OID_SHA256_RSAENCRYPTION.Data);
		c.setKeyMaterial(secret.getCryptoKey());
		c.signInit(false);
		c.signUpdate(MSG, 0, MSG.length);
		byte[][] sig = { new byte[0] };
		int[] len = { 0 };
		c.signFinal(sig, 0, len);
		sig[0] = new byte[len[0]];
		c.signFinal(sig, 0, len);
		Signature v = Signature.getInstance("SHA256withRSA");
		v.initVerify(jdk.getPublic());
		v.update(MSG);
		assertTrue(v.verify(sig[0]));
	}

	@Test
	public void encryptionBothWays() throws Exception
	{
		Cipher j = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		j.init(Cipher.ENCRYPT_MODE, jdk.getPublic());
		byte[] ct = j.doFinal(MSG), pt = new byte[256];
		int n = crypto(secret, TSBRSAPublicKeyCryptoType.rsapktOAEP, 28929).decrypt(ct, 0, ct.length, pt, 0, pt.length);
		assertArrayEquals(MSG, SBUtils.cloneArray(pt, 0, n));
		n = crypto(pub, TSBRSAPublicKeyCryptoType.rsapktPKCS1, 28929).encrypt(MSG, 0, MSG.length, ct = new byte[256], 0, 256);
		Cipher d = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		d.init(Cipher.DECRYPT_MODE, jdk.getPrivate());
		assertArrayEquals(MSG, d.doFinal(ct, 0, n));
	}

	@Test
	public void oaepDefaultsToSha1() throws Exception
	{
		// RFC 8017: OAEP with no parameters set means SHA-1 and MGF1 with SHA-1
		assertEquals(28929, pub.getHashAlgorithm());
		TElRSAPublicKeyCrypto c = new TElRSAPublicKeyCrypto((TElCustomCryptoProvider)null);
		c.setKeyMaterial(pub);
		c.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktOAEP);
		byte[] ct = new byte[256];
		int n = c.encrypt(MSG, 0, MSG.length, ct, 0, 256);
		Cipher d = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		d.init(Cipher.DECRYPT_MODE, jdk.getPrivate());
		assertArrayEquals(MSG, d.doFinal(ct, 0, n));
	}

	@Test
	public void generatedKeyIsUsableByTheJdk() throws Exception
	{
		TElRSAKeyMaterial g = new TElRSAKeyMaterial((TElCustomCryptoProvider)null);
		g.generate(1024);
		assertEquals(1024, g.getBits());
		TSBInteger size = new TSBInteger();
		g.savePublic(null, 0, size);
		byte[] spki = new byte[size.value];
		g.savePublic(spki, 0, size);
		PublicKey k = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki));
		Signature v = Signature.getInstance("SHA1withRSA");
		v.initVerify(k);
		v.update(MSG);
		assertTrue(v.verify(sign(crypto(g, TSBRSAPublicKeyCryptoType.rsapktPKCS1, 28929))));
	}

	@Test
	public void streamAsyncEncryptionLeavesTheObjectReusable() throws Exception
	{
		TElRSAPublicKeyCrypto c = crypto(pub, TSBRSAPublicKeyCryptoType.rsapktPKCS1, 28929);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		c.beginEncrypt(new java.io.ByteArrayInputStream(MSG), out, MSG.length);
		c.endEncrypt();
		Cipher d = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		d.init(Cipher.DECRYPT_MODE, jdk.getPrivate());
		assertArrayEquals(MSG, d.doFinal(out.toByteArray()));
		// a finished async operation must not block the next one
		byte[] ct = new byte[256];
		int n = c.encrypt(MSG, 0, MSG.length, ct, 0, 256);
		assertArrayEquals(MSG, d.doFinal(ct, 0, n));
	}

	@Test
	public void rawPrimitiveRules()
	{
		byte[][] m = { new byte[200] }, e = { new byte[8] }, d = { new byte[200] }, key = { new byte[1200] };
		int[] sm = { 200 }, se = { 8 }, sd = { 200 }, sk = { 1200 };
		assertTrue(SBRSA.generate(512, m, sm, e, se, d, sd, key, sk, null, null));
		byte[] blob = SBUtils.cloneArray(key[0], 0, sk[0]);
		// an empty output only reports the size
		byte[][] sig = { new byte[0] };
		int[] len = { 0 };
		assertFalse(SBRSA.sign(MSG, blob, sig, len, null));
		assertEquals(64, len[0]);
		sig[0] = new byte[64];
		assertTrue(SBRSA.sign(MSG, blob, sig, len, null));
		assertTrue(SBRSA.validateSignature(MSG, blob, sig[0]));
		assertArrayEquals(MSG, SBRSA.extractSignedData(SBUtils.cloneArray(m[0], 0, sm[0]), SBUtils.cloneArray(e[0], 0, se[0]), sig[0]));
		sig[0][10] ^= 1;
		assertFalse(SBRSA.validateSignature(MSG, blob, sig[0]));
		// a key given by n, e and d alone gets its primes back
		byte[][] full = { new byte[1200] };
		int[] fs = { 1200 };
		assertTrue(SBRSA.encodePrivateKey(SBUtils.cloneArray(m[0], 0, sm[0]), SBUtils.cloneArray(e[0], 0, se[0]), SBUtils.cloneArray(d[0], 0, sd[0]), full, fs));
		assertArrayEquals(blob, SBUtils.cloneArray(full[0], 0, fs[0]));
	}
}
