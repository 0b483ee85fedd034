package obnorix.Base;

import static obnorix.Base.DigestPrimitivesTest.hex;
import static obnorix.Base.DigestPrimitivesTest.unhex;
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 2, the cipher side: each primitive on its published vectors. Block words are the
 * little-endian words of the block bytes, as the built-in cipher classes pass them.
 */
public class CipherPrimitivesTest
{
	static int[][] words(String h)
	{
		byte[] b = unhex(h);
		int[][] w = new int[b.length / 4][1];
		for (int i = 0; i < b.length; i++)
			w[i / 4][0] |= (b[i] & 255) << 8 * (i & 3);
		return w;
	}

	static String bytes(int[][] w)
	{
		byte[] b = new byte[4 * w.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (w[i / 4][0] >>> 8 * (i & 3));
		return hex(b);
	}

	@Test
	public void aesFips197()
	{
		int[] rk = new int[64];
		int[][] x = words("00112233445566778899aabbccddeeff");
		SBAES.expandKeyForEncryption256(unhex("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f"), rk);
		SBAES.encrypt256(x[0], x[1], x[2], x[3], rk);
		assertEquals("8ea2b7ca516745bfeafc49904b496089", bytes(x));
		SBAES.expandKeyForDecryption256(rk);
		SBAES.decrypt256(x[0], x[1], x[2], x[3], rk);
		assertEquals("00112233445566778899aabbccddeeff", bytes(x));
		SBAES.expandKeyForEncryption128(unhex("000102030405060708090a0b0c0d0e0f"), rk);
		SBAES.encrypt128(x[0], x[1], x[2], x[3], rk);
		assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", bytes(x));
	}

	@Test
	public void desAndTripleDes()
	{
		int[] k1 = new int[32], k2 = new int[32];
		int[][] x = words("0123456789abcdef");
		SBDES.expandKeyForEncryption(unhex("133457799bbcdff1"), k1);
		SBDES.encrypt(x[0], x[1], k1);
		assertEquals("85e813540f0ab405", bytes(x));
		// EDE with K1 = K2 = K3 is single DES
		SBDES.expandKeyForDecryption(unhex("133457799bbcdff1"), k2);
		SBDES.encryptEDE(x[0], x[1], k2, k1, k2);
		assertEquals("0123456789abcdef", bytes(x));
		// three different keys (compared with OpenSSL)
		int[] k3 = new int[32];
		SBDES.expandKeyForEncryption(unhex("254310544dd19a96"), k1);
		SBDES.expandKeyForDecryption(unhex("0098adb556104f5a"), k2);
		SBDES.expandKeyForEncryption(unhex("d14e7bb2502f7b78"), k3);
		x = words("b42d0e41f9f005f3");
		SBDES.encryptEDE(x[0], x[1], k1, k2, k3);
		assertEquals("3d4548446df625bd", bytes(x));
	}

	@Test
	public void blowfishTwofishSerpentSeed()
	{
		TSBBlowfishContext bf = new TSBBlowfishContext();
		SBBlowfish.initialize(bf, unhex("fedcba9876543210"));
		int[] l = {0x01234567}, r = {0x89abcdef};
		SBBlowfish.encryptBlock(bf, l, r);
		assertEquals("0aceab0fc6a0a28d", String.format("%08x%08x", l[0], r[0]));
		SBBlowfish.decryptBlock(bf, l, r);
		assertEquals(0x01234567, l[0]);

		TTwofishExpandedKey tk = new TTwofishExpandedKey();
		SBTwofish.expandKey(unhex("0123456789abcdeffedcba987654321000112233445566778899aabbccddeeff"), tk);
		int[][] x = words("00000000000000000000000000000000");
		SBTwofish.encryptBlock(tk, x[0], x[1], x[2], x[3]);
		assertEquals("37527be0052334b89f0cfccae87cfa20", bytes(x));

		int[][] sk = new int[33][4];
		SBSerpent.expandKey(unhex("80000000000000000000000000000000"), sk);
		x = words("00000000000000000000000000000000");
		SBSerpent.encryptBlock(x[0], x[1], x[2], x[3], sk);
		assertEquals("264e5481eff42a4606abda06c0bfda3d", bytes(x));
		SBSerpent.decryptBlock(x[0], x[1], x[2], x[3], sk);
		assertEquals("00000000000000000000000000000000", bytes(x));
		// 256-bit key (compared with libgcrypt)
		SBSerpent.expandKey(unhex("1d656bfd360045ddf8f9cd974dffe205352f64feda9aa493190afd2536714202"), sk);
		x = words("c59c54d44b621213173595a23e03995e");
		SBSerpent.encryptBlock(x[0], x[1], x[2], x[3], sk);
		assertEquals("2236df4ced2af2f17a216c09c610553d", bytes(x));

		x = words("000102030405060708090a0b0c0d0e0f");
		SBSeed.seedCoding(x[0], x[1], x[2], x[3], new byte[16], (byte) 0);
		assertEquals("5ebac6e0054e166819aff1cc6d346cdb", bytes(x));
	}

	@Test
	public void rc2CamelliaCastIdea()
	{
		short[] k = new short[64];
		SBRC2.expandKey(unhex("88bca90e90875a7f0f79c384627bafb2"), k);
		int[][] x = words("0000000000000000");
		SBRC2.encrypt(x[0], x[1], k);
		assertEquals("2269552ab0f85ca6", bytes(x));
		SBRC2.decrypt(x[0], x[1], k);
		assertEquals("0000000000000000", bytes(x));

		TSBCamelliaExpandedKey ck = new TSBCamelliaExpandedKey();
		SBCamellia.expandKeyForEncryption(unhex("0123456789abcdeffedcba9876543210"), ck);
		x = words("0123456789abcdeffedcba9876543210");
		SBCamellia.encryptBlock(x[0], x[1], x[2], x[3], ck, false);
		assertEquals("67673138549669730857065648eabe43", bytes(x));

		int[] sub = new int[32];
		SBCAST128.expandKey(unhex("0123456712345678234567893456789a"), sub);
		x = words("0123456789abcdef");
		SBCAST128.encrypt16(x[0], x[1], sub);
		assertEquals("238b4fe5847e44b2", bytes(x));

		short[] ik = new short[52];
		SBIDEA.expandKeyForEncryption(unhex("00010002000300040005000600070008"), ik);
		x = words("0000000100020003");
		SBIDEA.encrypt(x[0], x[1], ik);
		assertEquals("11fbed2b01986de5", bytes(x));
	}

	@Test
	public void rc2ParameterBlock()
	{
		byte[][] der = new byte[1][];
		SBRC2.writeASN1Params(unhex("0102030405060708"), 128, der);
		assertEquals("300d02013a04080102030405060708", hex(der[0]));
		byte[][] iv = new byte[1][];
		int[] bits = new int[1];
		assertTrue(SBRC2.parseASN1Params(der[0], iv, bits));
		assertEquals(128, bits[0]);
		assertFalse(SBRC2.parseASN1Params(unhex("0400"), iv, bits));
	}

	@Test
	public void chacha20Poly1305Rfc8439()
	{
		byte[] key = unhex("808182838485868788898a8b8c8d8e8f909192939495969798999a9b9c9d9e9f");
		byte[] nonce = unhex("070000004041424344454647"), aad = unhex("50515253c0c1c2c3c4c5c6c7");
		byte[] msg = "Ladies and Gentlemen of the class of '99: If I could offer you only one tip for the future, sunscreen would be it.".getBytes();
		byte[] tag = new byte[16];
		byte[] ct = SBChaCha20.aeadEncrypt(key, nonce, msg, msg.length, aad, TSBPoly1305Mode.pmDefault, tag);
		assertEquals("d31a8d34648e60db7b86afbc53ef7ec2", hex(ct).substring(0, 32));
		assertEquals("1ae10b594f09e26a7e902ecbd0600691", hex(tag));
		byte[][] pt = new byte[1][];
		assertTrue(SBChaCha20.aeadDecrypt(key, nonce, ct, ct.length, aad, tag, TSBPoly1305Mode.pmDefault, pt));
		assertArrayEquals(msg, pt[0]);
		// a changed tag, or the tag of another mode, is refused
		assertFalse(SBChaCha20.aeadDecrypt(key, nonce, ct, ct.length, aad, tag, TSBPoly1305Mode.pmSSL, pt));
		tag[0] ^= 1;
		assertFalse(SBChaCha20.aeadDecrypt(key, nonce, ct, ct.length, aad, tag, TSBPoly1305Mode.pmDefault, pt));
	}

	@Test
	public void rabbitRfc4503()
	{
		// the RFC lists each 16-byte block most significant byte first; the stream runs low byte first
		Rabbit_Context ctx = new Rabbit_Context();
		SBRabbit.rabbit_Init(ctx, new byte[16]);
		byte[][] out = new byte[1][];
		SBRabbit.rabbit_Cipher(ctx, new byte[16], out);
		assertEquals("02f74a1c26456bf5ecd6a536f05457b1", hex(out[0]));
		SBRabbit.rabbit_IVInit(ctx, new byte[8]);
		SBRabbit.rabbit_Cipher(ctx, new byte[16], out);
		assertEquals("edb70567375dcd7cd89554f85e27a7c6", hex(out[0]));
	}

	@Test
	public void gost28147ParamSets()
	{
		// one block under each RFC 4357 S-box (compared with libgcrypt)
		String[] sets = {SBGOSTCommon.SB_GOST28147_89_TestParamSet, SBGOSTCommon.SB_GOST28147_89_CryptoPro_A_ParamSet, SBGOSTCommon.SB_GOST28147_89_CryptoPro_B_ParamSet,
			SBGOSTCommon.SB_GOST28147_89_CryptoPro_C_ParamSet, SBGOSTCommon.SB_GOST28147_89_CryptoPro_D_ParamSet};
		String[] expected = {"b973eea9df7ee349", "dbf4a57a2daa7460", "1782f635e8474524", "5cf25f9afe859ba7", "b421121519f013f4"};
		for (int i = 0; i < sets.length; i++)
		{
			TElGOST g = new TElGOST(TElGOSTBase.makeSubstBlock(TElGOST.class, sets[i]));
			g.setKey(unhex("bda1f08d32aff363e17b9a146b0c1a1b0983f6413dbdb464416bd2e7987d4b85"));
			int[][] x = words("2cedb8fa11203a7a");
			g.encryptBlock(x[0], x[1]);
			assertEquals(expected[i], bytes(x));
			g.decryptBlock(x[0], x[1]);
			assertEquals("2cedb8fa11203a7a", bytes(x));
		}
	}

	@Test
	public void gostKeyWrapChecksMac()
	{
		byte[] kek = unhex("8182838485868788898a8b8c8d8e8f80d1d2d3d4d5d6d7d8d9dadbdcdddedfd0"), cek = new byte[32], ukm = unhex("0102030405060708");
		for (int i = 0; i < 32; i++)
			cek[i] = (byte) i;
		byte[][] wrapped = new byte[1][], mac = new byte[1][], back = new byte[1][];
		int[] n = new int[1], m = new int[1];
		assertTrue(SBGOST2814789.keyWrapCryptoPro(ukm, cek, kek, wrapped, n, mac, m));
		assertEquals(4, m[0]);
		assertTrue(SBGOST2814789.keyUnwrapCryptoPro(ukm, wrapped[0], kek, mac[0], back, n));
		assertArrayEquals(cek, back[0]);
		mac[0][0] ^= 1;
		assertFalse(SBGOST2814789.keyUnwrapCryptoPro(ukm, wrapped[0], kek, mac[0], back, n));
	}

	static TLInt lint(java.math.BigInteger v)
	{
		TLInt[] r = {new TLInt()};
		byte[] b = v.toByteArray();
		SBUtils.pointerToLInt(r, b, b.length);
		return r[0];
	}

	@Test
	public void gost94SignVerify()
	{
		java.util.Random rnd = new java.util.Random(7);
		java.math.BigInteger q = java.math.BigInteger.probablePrime(256, rnd), p, k = java.math.BigInteger.ONE.shiftLeft(255);
		while (!(p = q.multiply(k).add(java.math.BigInteger.ONE)).isProbablePrime(40))
			k = k.add(java.math.BigInteger.ONE);
		java.math.BigInteger a = java.math.BigInteger.TWO.modPow(k, p), x = new java.math.BigInteger(200, rnd), y = a.modPow(x, p);
		byte[] hash = unhex("b285056dbf18d7392d7677369524dd14747459ed8143997e163b2986f92fd42c");
		byte[] sig = TElGOSTSigner.sign(TElGOSTSigner.class, hash, lint(p), lint(q), lint(a), lint(x));
		assertEquals(64, sig.length);
		assertTrue(TElGOSTSigner.verify(TElGOSTSigner.class, hash, sig, lint(p), lint(q), lint(a), lint(y)));
		hash[0] ^= 1;
		assertFalse(TElGOSTSigner.verify(TElGOSTSigner.class, hash, sig, lint(p), lint(q), lint(a), lint(y)));
	}
}
