package obnorix.Base;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.junit.Test;

public class PublicKeyMathTest
{
	static TLInt of(BigInteger v)
	{
		return SBMathTest.of(v);
	}

	@Test
	public void elgamalEncryptDecryptSignVerify()
	{
		SecureRandom rnd = new SecureRandom();
		BigInteger q, p;
		do
		{
			q = BigInteger.probablePrime(255, rnd);
			p = q.shiftLeft(1).add(BigInteger.ONE);
		}
		while (!p.isProbablePrime(40));
		BigInteger g = BigInteger.valueOf(4), x = new BigInteger(200, rnd), y = g.modPow(x, p), m = new BigInteger(200, rnd);
		TLInt r1 = new TLInt(), r2 = new TLInt(), back = new TLInt();
		assertTrue(SBElgamal.encrypt(of(m), of(p), of(g), of(y), r1, r2));
		assertTrue(SBElgamal.decrypt(of(p), of(g), of(x), r1, r2, back));
		assertEquals(m, SBMathTest.big(back));
		TLInt r = new TLInt(), s = new TLInt();
		assertTrue(SBElgamal.sign(of(m), of(p), of(g), of(x), r, s));
		assertTrue(SBElgamal.verify(of(m), of(p), of(g), of(y), r, s));
		assertFalse(SBElgamal.verify(of(m.add(BigInteger.ONE)), of(p), of(g), of(y), r, s));
	}

	@Test
	public void elgamalSignatureOfOnePrimitiveIsNotAPair()
	{
		byte[][] r = { new byte[8] }, s = { new byte[8] };
		assertFalse(SBElgamal.decodeResult(new byte[] { 2, 1, 5 }, r, new int[] { 8 }, s, new int[] { 8 }));
	}

	static byte[] h(String s)
	{
		return SBMath.javaIntToSBBInt(new BigInteger(s, 16).toByteArray());
	}

	@Test
	public void gost2001SignVerify()
	{
		// the test curve of RFC 5832, 7.1
		byte[] a = h("7"), b = h("5FBFF498AA938CE739B8E022FBAFEF40563F6E6A3472FC2A514C0CE9DAE23B7E"), gx = h("2"),
			gy = h("08E2A8A0E65147D4BD6316030E16D19C85C97F0A9CA267122B96ABBCEA7E8FC8"),
			q = h("8000000000000000000000000000000150FE8A1892976154C59CFC193ACCF5B3"),
			p = h("8000000000000000000000000000000000000000000000000000000000000431");
		byte[][] d = { new byte[32] }, qx = { new byte[32] }, qy = { new byte[32] }, r = { new byte[32] }, s = { new byte[32] };
		int[] dl = { 32 }, xl = { 32 }, yl = { 32 }, rl = { 32 }, sl = { 32 };
		assertTrue(SBGOST341001.generate(a, b, gx, gy, q, p, 0, d, dl, qx, xl, qy, yl));
		byte[] hash = h("2DFBC1B372D89A1188C09C52E0EEC61FCE52032AB1022E8E67ECE6672B043EE5");
		assertTrue(SBGOST341001.sign(hash, SBUtils.cloneArray(d[0], 0, dl[0]), a, b, gx, gy, q, p, 0, r, rl, s, sl));
		byte[] X = SBUtils.cloneArray(qx[0], 0, xl[0]), Y = SBUtils.cloneArray(qy[0], 0, yl[0]);
		byte[] R = SBUtils.cloneArray(r[0], 0, rl[0]), S = SBUtils.cloneArray(s[0], 0, sl[0]);
		assertTrue(SBGOST341001.verify(hash, X, Y, R, S, a, b, gx, gy, q, p, 0));
		assertFalse(SBGOST341001.verify(hash, X, Y, S, R, a, b, gx, gy, q, p, 0));
	}

	@Test
	public void elgamalCryptoGivesTheMessageBackByteForByte()
	{
		SecureRandom rnd = new SecureRandom();
		BigInteger q, p;
		do
		{
			q = BigInteger.probablePrime(255, rnd);
			p = q.shiftLeft(1).add(BigInteger.ONE);
		}
		while (!p.isProbablePrime(40));
		BigInteger x = new BigInteger(200, rnd);
		byte[] P = SBMath.javaIntToSBBInt(p.toByteArray()), G = { 4 }, Y = SBMath.javaIntToSBBInt(BigInteger.valueOf(4).modPow(x, p).toByteArray()),
			X = SBMath.javaIntToSBBInt(x.toByteArray());
		TElElGamalKeyMaterial km = new TElElGamalKeyMaterial((TElCustomCryptoProvider)null);
		km.loadSecret(P, 0, P.length, G, 0, 1, Y, 0, Y.length, X, 0, X.length);
		TElElGamalPublicKeyCrypto c = new TElElGamalPublicKeyCrypto((TElCustomCryptoProvider)null);
		c.setKeyMaterial(km);
		// 15 bytes take four words: no zero byte may come back in front
		byte[] msg = "fifteen bytes!!".getBytes(), ct = new byte[512], pt = new byte[512];
		int n = c.encrypt(msg, 0, msg.length, ct, 0, ct.length);
		assertArrayEquals(msg, SBUtils.cloneArray(pt, 0, c.decrypt(ct, 0, n, pt, 0, pt.length)));
	}

	@Test
	public void dsaKeyEqualsItsCopy()
	{
		TElDSAKeyMaterial km = new TElDSAKeyMaterial((TElCustomCryptoProvider)null);
		km.generate(1024);
		assertTrue(km.equals((TElDSAKeyMaterial)km.clone(), false));
	}

	@Test(timeout = 10000)
	public void srpClientAndServerAgreeOnTheKey()
	{
		byte[] N = SBSRP.TSRPPrimes_1024, G = { 2 }, salt = new byte[20];
		TElSRPKeyMaterial skm = new TElSRPKeyMaterial(), ckm = new TElSRPKeyMaterial();
		skm.loadPublic(N, G, salt, SBSRP.srpGenerateVerifier("alice", "pw", N, G, salt));
		TElSRPPublicKeyCrypto server = new TElSRPPublicKeyCrypto(), client = new TElSRPPublicKeyCrypto();
		server.setKeyMaterial(skm);
		client.setKeyMaterial(ckm);
		byte[][] b = new byte[1][], a = new byte[1][], s = new byte[1][];
		server.getServerKeyParam(b);
		ckm.loadPublicValues(N, G, salt, b[0]);
		client.getClientKeyParam("alice", "pw", a);
		skm.loadClientPublicValue(a[0]);
		server.getServerKey(s);
		assertArrayEquals(s[0], ckm.getS());
	}

	@Test(timeout = 10000)
	public void srpClientRefusesServerValueDivisibleByN()
	{
		byte[] N = SBSRP.TSRPPrimes_1024;
		TElSRPKeyMaterial km = new TElSRPKeyMaterial();
		km.loadPublicValues(N, new byte[] { 2 }, new byte[20], N);
		TElSRPPublicKeyCrypto client = new TElSRPPublicKeyCrypto();
		client.setKeyMaterial(km);
		assertThrows(IllegalArgumentException.class, () -> client.getClientKeyParam("alice", "pw", new byte[1][]));
		assertThrows(IllegalArgumentException.class, () -> SBSRP.srpGetClientKey(km.FSRPContext));
	}
}
