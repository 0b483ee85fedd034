package obnorix.Base;

/**
 * Twofish (Schneier et al., 1998). Block words are little-endian, as the cipher itself uses them.
 * The expanded key holds the 40 round subkeys and the four key-dependent S-boxes of g.
 */
public final class SBTwofish
{
	static final int[][] Q = new int[2][256];
	// MDS column products: MDSC[j][y] is column j of the MDS matrix times y
	static final int[][] MDSC = new int[4][256];
	static final String T = "817d6f320b59eca4" + "ecb81235f4a6709d" + "ba5e6d90c8f32471" + "d7f4126e9b3085ca"
		+ "28bdf76e31940ac5" + "1e2b4c376da5f908" + "4c75169a0ed82b3f" + "b951c3de647f208a";
	static final int[] MDS = {0x01, 0xEF, 0x5B, 0x5B, 0x5B, 0xEF, 0xEF, 0x01, 0xEF, 0x5B, 0x01, 0xEF, 0xEF, 0x01, 0xEF, 0x5B};
	static final int[] RS = {0x01, 0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E, 0xA4, 0x56, 0x82, 0xF3, 0x1E, 0xC6, 0x68, 0xE5,
		0x02, 0xA1, 0xFC, 0xC1, 0x47, 0xAE, 0x3D, 0x19, 0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E, 0x03};

	static
	{
		for (int q = 0; q < 2; q++)
			for (int x = 0; x < 256; x++)
			{
				int a = x >> 4, b = x & 15;
				for (int r = 0; r < 2; r++)
				{
					int a1 = a ^ b, b1 = (a ^ ((b >> 1) | (b << 3)) ^ (8 * a)) & 15;
					a = t(q, 2 * r, a1);
					b = t(q, 2 * r + 1, b1);
				}
				Q[q][x] = b << 4 | a;
			}
		for (int j = 0; j < 4; j++)
			for (int y = 0; y < 256; y++)
				for (int i = 0; i < 4; i++)
					MDSC[j][y] |= mul(MDS[4 * i + j], y, 0x169) << 8 * i;
	}

	static final int t(int q, int n, int v)
	{
		return Character.digit(T.charAt(64 * q + 16 * n + v), 16);
	}

	static final int mul(int a, int b, int poly)
	{
		int p = 0;
		for (; b != 0; b >>= 1)
		{
			if ((b & 1) != 0)
				p ^= a;
			a = (a << 1) ^ ((a & 0x80) != 0 ? poly : 0);
		}
		return p;
	}

	/** The q-chain of h for byte position j, keyed by the bytes j of the words L. */
	static final int chain(int j, int y, int[] L)
	{
		// q choices per stage, for byte positions 0..3, from the last key word inward
		final int[][] sel = {{1, 0, 0, 1}, {1, 1, 0, 0}, {0, 1, 0, 1}, {0, 0, 1, 1}, {1, 0, 1, 0}};
		int k = L.length;
		for (int s = 4 - k; s < 4; s++)
			y = Q[sel[s][j]][y] ^ (L[3 - s] >>> 8 * j & 255);
		return Q[sel[4][j]][y];
	}

	static final int h(int x, int[] L)
	{
		int z = 0;
		for (int j = 0; j < 4; j++)
			z ^= MDSC[j][chain(j, x >>> 8 * j & 255, L)];
		return z;
	}

	static final int g(TTwofishExpandedKey k, int x)
	{
		return MDSC[0][k.SBox0[x & 255] & 255] ^ MDSC[1][k.SBox1[x >>> 8 & 255] & 255] ^ MDSC[2][k.SBox2[x >>> 16 & 255] & 255] ^ MDSC[3][k.SBox3[x >>> 24] & 255];
	}

	public static final void expandKey(byte[] key, TTwofishExpandedKey k)
	{
		int n = key.length <= 16 ? 16 : key.length <= 24 ? 24 : 32, kw = n / 8;
		byte[] m = java.util.Arrays.copyOf(key, n);
		int[] me = new int[kw], mo = new int[kw], s = new int[kw];
		for (int i = 0; i < kw; i++)
		{
			me[i] = SBChaCha20.le32(m, 8 * i);
			mo[i] = SBChaCha20.le32(m, 8 * i + 4);
			int v = 0;
			for (int r = 0; r < 4; r++)
			{
				int b = 0;
				for (int c = 0; c < 8; c++)
					b ^= mul(RS[8 * r + c], m[8 * i + c] & 255, 0x14D);
				v |= b << 8 * r;
			}
			// S is listed last word first: L0 = S(k-1)
			s[kw - 1 - i] = v;
		}
		for (int i = 0; i < 20; i++)
		{
			int a = h(2 * i * 0x01010101, me), b = Integer.rotateLeft(h((2 * i + 1) * 0x01010101, mo), 8);
			k.ExpandedKey[2 * i] = a + b;
			k.ExpandedKey[2 * i + 1] = Integer.rotateLeft(a + 2 * b, 9);
		}
		byte[][] boxes = {k.SBox0, k.SBox1, k.SBox2, k.SBox3};
		for (int j = 0; j < 4; j++)
			for (int x = 0; x < 256; x++)
				boxes[j][x] = (byte) chain(j, x, s);
		System.arraycopy(s, 0, k.SBoxKey, 0, kw);
		k.KeyLen = key.length;
	}

	public static final void encryptBlock(TTwofishExpandedKey k, int[] b0, int[] b1, int[] b2, int[] b3)
	{
		int[] K = k.ExpandedKey;
		int r0 = b0[0] ^ K[0], r1 = b1[0] ^ K[1], r2 = b2[0] ^ K[2], r3 = b3[0] ^ K[3];
		for (int r = 0; r < 16; r++)
		{
			int t0 = g(k, r0), t1 = g(k, Integer.rotateLeft(r1, 8));
			r2 = Integer.rotateRight(r2 ^ (t0 + t1 + K[2 * r + 8]), 1);
			r3 = Integer.rotateLeft(r3, 1) ^ (t0 + 2 * t1 + K[2 * r + 9]);
			int x = r0, y = r1;
			r0 = r2; r1 = r3; r2 = x; r3 = y;
		}
		b0[0] = r2 ^ K[4];
		b1[0] = r3 ^ K[5];
		b2[0] = r0 ^ K[6];
		b3[0] = r1 ^ K[7];
	}

	public static final void decryptBlock(TTwofishExpandedKey k, int[] b0, int[] b1, int[] b2, int[] b3)
	{
		int[] K = k.ExpandedKey;
		int r2 = b0[0] ^ K[4], r3 = b1[0] ^ K[5], r0 = b2[0] ^ K[6], r1 = b3[0] ^ K[7];
		for (int r = 15; r >= 0; r--)
		{
			int x = r0, y = r1;
			r0 = r2; r1 = r3; r2 = x; r3 = y;
			int t0 = g(k, r0), t1 = g(k, Integer.rotateLeft(r1, 8));
			r2 = Integer.rotateLeft(r2, 1) ^ (t0 + t1 + K[2 * r + 8]);
			r3 = Integer.rotateRight(r3 ^ (t0 + 2 * t1 + K[2 * r + 9]), 1);
		}
		b0[0] = r0 ^ K[0];
		b1[0] = r1 ^ K[1];
		b2[0] = r2 ^ K[2];
		b3[0] = r3 ^ K[3];
	}
}
