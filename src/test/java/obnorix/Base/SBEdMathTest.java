package obnorix.Base;

import static org.junit.Assert.*;

import java.security.MessageDigest;

import org.junit.Test;

public class SBEdMathTest
{
	static byte[] hex(String s)
	{
		return SBASN1TreeTest.hex(s);
	}

	/** RFC 8032 Ed25519 key and signature, with the digests taken from the JDK. */
	@Test
	public void ed25519KnownAnswer() throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("SHA-512");
		byte[] h = md.digest(hex("9d61b19deffd5a60ba844af492ec2cc44449c5697b326919703bac031cae7f60")), pk = new byte[32], sig = new byte[64];
		h[0] &= (byte) 248;
		h[31] = (byte) ((h[31] & 63) | 64);
		TSBGroupElement25519_P3 a = new TSBGroupElement25519_P3(), r = new TSBGroupElement25519_P3();
		SBEdMath.ge25519_ScalarMultFixedBase(a, h);
		SBEdMath.ge25519_P3_ToBytes(pk, a);
		assertArrayEquals(hex("d75a980182b10ab7d54bfed3c964073a0ee172f3daa62325af021a68f707511a"), pk);
		md.update(h, 32, 32);
		byte[] n = md.digest("abc".getBytes());
		SBEdMath.sc25519_Reduce(n);
		SBEdMath.ge25519_ScalarMultFixedBase(r, n);
		SBEdMath.ge25519_P3_ToBytes(sig, r);
		md.update(sig, 0, 32);
		md.update(pk);
		byte[] k = md.digest("abc".getBytes());
		SBEdMath.sc25519_Reduce(k);
		SBEdMath.sc25519_MulAdd(sig, 32, k, h, n);
		assertArrayEquals(hex("80d724b01e7ca260f4cc7f8de7c95f73cfac615bab1f762b6435b6ec26c8cf6d2c758dae2f87399a8eeda1cbcd2835ac5ba66d6ecaa3aba5e567a751053dc207"), sig);
		// verification: k (-A) + S B gives R back
		TSBGroupElement25519_P2 check = new TSBGroupElement25519_P2();
		byte[] back = new byte[32];
		assertTrue(SBEdMath.ge25519_FromBytes_Negative_Vartime(a, pk));
		SBEdMath.ge25519_Double_ScalarMult_Vartime(check, k, a, SBUtils.cloneArray(sig, 32, 32));
		SBEdMath.ge25519_ToBytes(back, check);
		assertArrayEquals(SBUtils.cloneArray(sig, 0, 32), back);
		// y = 2^255 - 1 is not below the prime
		byte[] bad = new byte[32];
		java.util.Arrays.fill(bad, (byte) 0xFF);
		bad[31] = 0x7F;
		assertFalse(SBEdMath.ge25519_FromBytes_Negative_Vartime(a, bad));
	}

	@Test
	public void ed448PublicKeyAndCombTable()
	{
		TSHA3Context c = new TSHA3Context();
		SBSHA3.initializeSHA3(c, 32);
		byte[] sk = hex("6c82a562cb808d10d632be89c8513ebf6c929f34ddfa8c9f63c9960ef6e348a3528c8a3fcc2f044e39a3fc5b94492f8f032e7549a20098f95b");
		SBSHA3.hashSHA3(c, sk, 0, 57);
		byte[] t = SBSHA3.finalizeSHAKE(c, 114), pk = new byte[57];
		t[0] &= (byte) 252;
		t[55] |= (byte) 128;
		int[][] s = { new int[14] };
		SBEdMath.sc448_BarrettDeserialize(s, t);
		TSBGroupElement448_Extensible a = new TSBGroupElement448_Extensible();
		SBEdMath.ge448_ScalarMultFixedBase(a, s[0], TElFixedBaseTable448.getInstance());
		SBEdMath.ge448_Extensible_ToBytes(pk, a);
		assertArrayEquals(hex("5fd7449b59b461fd2ce787ec616ad46a1da1342485a70e1f8a0ea75d80e96778edf124769b46c7061bd6783df1e50f6cd1fa1abeafe8256180"), pk);
		TSBGroupElement448_TwistedExtensible comb = new TSBGroupElement448_TwistedExtensible(), plain = new TSBGroupElement448_TwistedExtensible();
		SBEdMath.ge448_ScalarMultTwistedFixedBase(comb, s[0], 448, TElFixedBaseTable448.getInstance());
		SBEdMath.ge448_TwistEven(plain, a);
		assertTrue(SBEdMath.ge448_EqualTwistedExtensible(comb, plain));
		assertTrue(SBEdMath.ge448_Extensible_FromBytes(a, pk));
		byte[] bad = new byte[57];
		bad[56] = 1;
		assertFalse(SBEdMath.ge448_Extensible_FromBytes(a, bad));
	}

	@Test
	public void x25519AndX448PublicKeys()
	{
		byte[] u = new byte[32], out = new byte[32];
		u[0] = 9;
		SBEdMath.cryptoScalarMult25519(hex("a546e36bf0527c9d3b16154b82465edd62144c0ac1fc5a18506a2244ba449ac4"), u, out);
		assertArrayEquals(hex("1c9fd88f45606d932a80c71824ae151d15d73e77de38e8e000852e614fae7019"), out);
		byte[] u4 = new byte[56], out4 = new byte[56];
		u4[0] = 5;
		SBEdMath.cryptoScalarMult448(hex("9a8f4925d1519f5775cf46b04b5800d4ee9ee8bae8bc5565d498c28dd9c9baf574a9419744897391006382a6f127ab1d9ac2d8c0a598726b"), u4, out4);
		assertArrayEquals(hex("9b08f7cc31b7e3e67d22d5aea121074a273bd2b83de09c63faa73d2c22c5d9bbc836647241d953d40c5b12da88120d53177f80e532c41fa0"), out4);
	}
}
