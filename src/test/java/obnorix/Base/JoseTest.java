package obnorix.Base;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.*;
import java.security.interfaces.*;
import java.security.spec.*;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.*;

import org.junit.Test;

/** Job 15, the JOSE side: JWS, JWE, JWK and JWT on the RFC 7515-7520 examples and against the JDK. */
public class JoseTest
{
	static final String FRODO = "It\u2019s a dangerous business, Frodo, going out your door. You step onto the road, and if you "
		+ "don't keep your feet, there\u2019s no knowing where you might be swept off to.";

	static byte[] d(String s)
	{
		return Base64.getUrlDecoder().decode(s);
	}

	static String e(byte[] b)
	{
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	/** The number in size octets, or in as few as it needs when size is 0. */
	static String e(BigInteger i, int size)
	{
		byte[] b = i.toByteArray(), r = new byte[size == 0 ? (i.bitLength() + 7) / 8 : size];
		int c = Math.min(r.length, b.length);
		System.arraycopy(b, b.length - c, r, r.length - c, c);
		return e(r);
	}

	static String rsaJwk(KeyPair kp)
	{
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) kp.getPrivate();
		BigInteger[] v = {k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrimeP(), k.getPrimeQ(), k.getPrimeExponentP(),
			k.getPrimeExponentQ(), k.getCrtCoefficient()};
		String[] n = {"n", "e", "d", "p", "q", "dp", "dq", "qi"};
		StringBuilder r = new StringBuilder("{\"kty\":\"RSA\"");
		for (int i = 0; i < 8; i++)
			r.append(",\"").append(n[i]).append("\":\"").append(e(v[i], 0)).append('"');
		return r.append('}').toString();
	}

	@Test
	public void jwsHmacRfc7520()
	{
		TElJWSignature s = new TElJWSignature();
		TElJWKey k = s.createKey("{\"kty\":\"oct\",\"kid\":\"018c0ae5-4d9b-471b-bfd6-eef314bc7037\",\"use\":\"sig\",\"alg\":\"HS256\","
			+ "\"k\":\"hJtXIZ2uSN5kbQfbtTNWbpdmhkV8FJG-Onbc6mxCcYg\"}");
		s.setPayloadAsString(FRODO);
		String[] jws = s.signToCompact(k).split("\\.");
		assertEquals("eyJhbGciOiJIUzI1NiIsImtpZCI6IjAxOGMwYWU1LTRkOWItNDcxYi1iZmQ2LWVlZjMxNGJjNzAzNyJ9", jws[0]);
		assertEquals("s0h6KThzkfBBBkLspW1h84VsJZFTsPPqMDA7g1Md7p0", jws[2]);
		TElJWSignature v = new TElJWSignature();
		assertTrue(v.verify(String.join(".", jws), k));
		assertEquals(FRODO, v.getPayloadAsString());
		assertFalse(v.verify(jws[0] + "." + e("It's".getBytes()) + "." + jws[2], k));
		// an unsecured "none" JWS is never accepted
		try
		{
			v.verify("eyJhbGciOiJub25lIn0." + jws[1] + ".", k);
			fail();
		}
		catch (EElJWCryptoError x)
		{
		}
	}

	@Test
	public void jwsEcdsaRfc7515() throws Exception
	{
		TElJWSignature s = new TElJWSignature();
		String input = "eyJhbGciOiJFUzI1NiJ9.eyJpc3MiOiJqb2UiLA0KICJleHAiOjEzMDA4MTkzODAsDQogImh0dHA6Ly9leGFtcGxlLmNvbS9pc19yb290Ijp0cnVlfQ";
		assertTrue(s.verify(input + ".DtEhU3ljbEg8L38VWAfUAqOyKAM6-Xx-F4GawxaepmXFCgfTjDxw5djxLa8ISlSApmWQxfKTUJqPP3-Kg6NU1Q",
			s.createKey("{\"kty\":\"EC\",\"crv\":\"P-256\",\"x\":\"f83OJ3D2xF1Bg8vub9tLe1gHMzV76e8Tus9uPHvRVEU\",\"y\":\"x_FEzRu9m36HLN_tue659LNpXW6pCyStikYjKIWI5a0\"}")));
		assertTrue(s.getPayloadAsString().startsWith("{\"iss\":\"joe\""));
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
		g.initialize(new ECGenParameterSpec("secp384r1"));
		KeyPair kp = g.generateKeyPair();
		ECPoint w = ((ECPublicKey) kp.getPublic()).getW();
		String[] jws = s.signToCompact(s.createKey("{\"kty\":\"EC\",\"crv\":\"P-384\",\"x\":\"" + e(w.getAffineX(), 48) + "\",\"y\":\""
			+ e(w.getAffineY(), 48) + "\",\"d\":\"" + e(((ECPrivateKey) kp.getPrivate()).getS(), 48) + "\"}")).split("\\.");
		Signature jdk = Signature.getInstance("SHA384withECDSAinP1363Format");
		jdk.initVerify(kp.getPublic());
		jdk.update((jws[0] + "." + jws[1]).getBytes());
		assertTrue(jdk.verify(d(jws[2])));
	}

	@Test
	public void jwsRsaAgainstJdk() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		TElJWSignature s = new TElJWSignature();
		TElJWKey k = s.createKey(rsaJwk(kp));
		s.setPayload("payload".getBytes());
		String[] jws = s.signToCompact(k).split("\\.");
		Signature jdk = Signature.getInstance("SHA256withRSA");
		jdk.initVerify(kp.getPublic());
		jdk.update((jws[0] + "." + jws[1]).getBytes());
		assertTrue(jdk.verify(d(jws[2])));
		// PS384 the other way round: the JDK signs, the library checks a flattened JSON serialization
		String head = e("{\"alg\":\"PS384\"}".getBytes());
		jdk = Signature.getInstance("RSASSA-PSS");
		jdk.setParameter(new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA384, 48, 1));
		jdk.initSign(kp.getPrivate());
		jdk.update((head + "." + jws[1]).getBytes());
		String json = "{\"payload\":\"" + jws[1] + "\",\"protected\":\"" + head + "\",\"signature\":\"" + e(jdk.sign()) + "\"}";
		assertTrue(new TElJWSignature().verify(json, k));
	}

	@Test
	public void jwkFromAnEncryptedPemKey() throws Exception
	{
		// the second createKey argument opens an encrypted PEM key
		OpenSSLFixture f = new OpenSSLFixture();
		f.run("rsa", "-in", "ca.key", "-aes128", "-passout", "pass:secret", "-traditional", "-out", "ca.enc.pem");
		TElJWSignature s = new TElJWSignature();
		TElJWKey k = s.createKey(new String(f.read("ca.enc.pem")), "secret", false);
		s.setPayload("payload".getBytes());
		String[] jws = s.signToCompact(k).split("\\.");
		Signature jdk = Signature.getInstance("SHA256withRSA");
		jdk.initVerify(java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(
			new java.io.ByteArrayInputStream(f.read("ca.pem"))).getPublicKey());
		jdk.update((jws[0] + "." + jws[1]).getBytes());
		assertTrue(jdk.verify(d(jws[2])));
	}

	@Test
	public void jweRfc7516() throws Exception
	{
		TElJWEncryption j = new TElJWEncryption();
		j.decrypt("eyJhbGciOiJBMTI4S1ciLCJlbmMiOiJBMTI4Q0JDLUhTMjU2In0.6KB707dM9YTIgHtLvtgWQ8mKwboJW3of9locizkDTHzBC2IlrT1oOQ."
			+ "AxY8DCtDaGlsbGljb3RoZQ.KDlTtXchhZTGufMYmOYGS4HffxPSUrfmqCHXaI9wOGY.U0m_YmjN04DJvceFICbCVQ",
			j.createKey("{\"kty\":\"oct\",\"k\":\"GawgguFyGrWKav7AX4VKUg\"}"));
		assertEquals("Live long and prosper.", j.getPlaintextAsString());
		assertEquals(TSBJWKeyAlgorithm.jwkalA128KW, j.getActualKeyAlgorithm());
	}

	@Test
	public void jweAgainstJdk() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		TElJWEncryption j = new TElJWEncryption();
		j.setKeyAlgorithm(TSBJWKeyAlgorithm.jwkalRSA_OAEP);
		j.setEncAlgorithm(TSBJWEncAlgorithm.jwealA256GCM);
		j.setPlaintextAsString(FRODO);
		String[] jwe = j.encryptToCompact(j.createKey(rsaJwk(kp))).split("\\.");
		Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		rsa.init(Cipher.DECRYPT_MODE, kp.getPrivate());
		Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
		gcm.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsa.doFinal(d(jwe[1])), "AES"), new GCMParameterSpec(128, d(jwe[2])));
		gcm.updateAAD(jwe[0].getBytes());
		gcm.update(d(jwe[3]));
		assertEquals(FRODO, new String(gcm.doFinal(d(jwe[4])), "UTF-8"));
		// a changed tag is caught, a wrong key is a failure
		TElJWEncryption t = new TElJWEncryption();
		TElJWKey k = t.createKey(rsaJwk(kp));
		assertFalse(t.tryDecrypt(String.join(".", Arrays.copyOf(jwe, 4)) + ".AAAAAAAAAAAAAAAAAAAAAA", k));
		assertEquals(TSBJWDecryptionResult.jwdrInvalidAuthTag, t.getResults()[0]);
		assertFalse(t.tryDecrypt(String.join(".", jwe), t.createKey(rsaJwk(g.generateKeyPair()))));
		assertTrue(t.tryDecrypt(String.join(".", jwe), k));
		assertEquals(FRODO, t.getPlaintextAsString());
	}

	@Test
	public void jweEcdhRfc7518() throws Exception
	{
		// RFC 7518 appendix C: Bob's key and Alice's ephemeral key agree on this A128GCM key
		String head = e(("{\"alg\":\"ECDH-ES\",\"enc\":\"A128GCM\",\"apu\":\"QWxpY2U\",\"apv\":\"Qm9i\",\"epk\":{\"kty\":\"EC\",\"crv\":\"P-256\","
			+ "\"x\":\"gI0GAILBdu7T53akrFmMyGcsF3n5dO7MmwNBHKW5SV0\",\"y\":\"SLW_xSffzlPWrHEVI30DHM_4egVwt3NQqeUD7nMFpps\"}}").getBytes());
		Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
		gcm.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(d("VqqN6vgjbSBcIijNcacQGg"), "AES"), new GCMParameterSpec(128, new byte[12]));
		gcm.updateAAD(head.getBytes());
		byte[] c = gcm.doFinal(FRODO.getBytes("UTF-8"));
		TElJWEncryption j = new TElJWEncryption();
		j.decrypt(head + "..AAAAAAAAAAAAAAAA." + e(Arrays.copyOf(c, c.length - 16)) + "." + e(Arrays.copyOfRange(c, c.length - 16, c.length)),
			j.createKey("{\"kty\":\"EC\",\"crv\":\"P-256\",\"x\":\"weNJy2HscCSM6AEDTDg04biOvhFhyyWvOHQfeF_PxMQ\","
				+ "\"y\":\"e8lnCO-AlStT-NJVX-crhB7QRYhiix03illJOVAOyck\",\"d\":\"VEmDZpDXXK8p8N0Cndsxs924q6nS1RXFASRl6BfUqdw\"}"));
		assertEquals(FRODO, j.getPlaintextAsString());
	}

	@Test
	public void jweEcdhAndPasswordRoundTrips()
	{
		TElJWEncryption j = new TElJWEncryption();
		TElJWKey ec = j.createKey();
		ec.generate(TSBJWKeyType.jwkEllipticCurve, 256);
		ec.setKeyUse(TSBJWKeyUse.jwuseEncryption);
		j.setCompression(TSBJWCompression.jwcDeflate);
		j.setPlaintextAsString(FRODO);
		String jwe = j.encryptToJSON(ec).getText();
		j.setPlaintextAsString("");
		j.decrypt(jwe, ec);
		assertEquals(FRODO, j.getPlaintextAsString());
		assertEquals(TSBJWKeyAlgorithm.jwkalECDH_ES_A256KW, j.getActualKeyAlgorithm());
		// a password-protected JWK (RFC 7517 section 7)
		String sealed = ec.saveToString("Thus from my lips, by yours, my sin is purged.", false, false);
		TElJWKey back = new TElJWKey(j);
		back.loadFromString(sealed, "Thus from my lips, by yours, my sin is purged.", TSBJWKeyUse.jwuseUnknown, TSBJWKeyType.jwkUnknown);
		assertArrayEquals(ec.getECD(), back.getECD());
	}

	@Test
	public void jwtSignedAndRead()
	{
		TElJWToken t = new TElJWToken();
		t.setIssuer("joe");
		t.setSubject("mike");
		TElJWSignature s = new TElJWSignature();
		TElJWKey k = s.createPasswordKey("a 32-byte secret for HS256 here!");
		s.setToken(t, true);
		String jwt = s.signToCompact(k);
		assertTrue(jwt.startsWith(e("{\"typ\":\"JWT\",\"alg\":\"HS256\"}".getBytes()) + "."));
		TElJWSignature v = new TElJWSignature();
		assertTrue(v.verify(jwt, k));
		TElJWToken r = new TElJWToken();
		v.getToken(r);
		assertEquals("joe", r.getIssuer());
		assertEquals("mike", r.getSubject());
		assertTrue(r.isValid());
	}
}
