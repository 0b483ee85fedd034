package obnorix.Base;

/**
 * DES (FIPS 46-3) and its EDE form. Block words come in little-endian; a key schedule is 16
 * rounds of two 24-bit halves of the 48-bit subkey.
 */
public final class SBDES
{
	static final byte[] IP = {58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4, 62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8, 57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3, 61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7};
	static final byte[] E = {32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17, 16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1};
	static final byte[] P = {16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10, 2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25};
	static final byte[] PC1 = {57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18, 10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36, 63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22, 14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4};
	static final byte[] PC2 = {14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2, 41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32};
	static final String SBOX =
		"e4d12fb83a6c5907" + "0f74e2d1a6cb9538" + "41e8d62bfc973a50" + "fc8249175b3ea06d" +
		"f18e6b34972dc05a" + "3d47f28ec01a69b5" + "0e7ba4d158c6932f" + "d8a13f42b67c05e9" +
		"a09e63f51dc7b428" + "d709346a285ecbf1" + "d6498f30b12c5ae7" + "1ad069874fe3b52c" +
		"7de3069a1285bc4f" + "d8b56f03472c1ae9" + "a690cb7df13e5284" + "3f06a1d8945bc72e" +
		"2c417ab6853fd0e9" + "eb2c47d150fa3986" + "421bad78f9c5630e" + "b8c71e2d6f09a453" +
		"c1af92680d34e75b" + "af427c9561de0b38" + "9ef528c3704a1db6" + "432c95fabe17608d" +
		"4b2ef08d3c975a61" + "d0b7491ae35c2f86" + "14bdc37eaf680592" + "6bd814a7950fe23c" +
		"d2846fb1a93e50c7" + "1fd8a374c56b0e92" + "7b419ce206adf358" + "21e74a8dfc90356b";
	static final int[][] SP = new int[8][64];
	static final byte[] FP = new byte[64];

	static
	{
		for (int i = 0; i < 64; i++)
			FP[IP[i] - 1] = (byte) (i + 1);
		for (int s = 0; s < 8; s++)
			for (int v = 0; v < 64; v++)
			{
				int row = (v >> 4 & 2) | (v & 1), col = v >> 1 & 15;
				int out = Character.digit(SBOX.charAt(64 * s + 16 * row + col), 16) << (28 - 4 * s);
				// P applied to the S-box output bits
				int p = 0;
				for (int i = 0; i < 32; i++)
					if ((out >>> (32 - P[i]) & 1) != 0)
						p |= 1 << (31 - i);
				SP[s][v] = p;
			}
	}

	static final long perm(long in, byte[] table, int inBits)
	{
		long out = 0;
		for (byte t : table)
			out = out << 1 | (in >>> (inBits - t) & 1);
		return out;
	}

	static final void expand(byte[] key, int[] ks, boolean decrypt)
	{
		long k = 0;
		for (int i = 0; i < 8; i++)
			k = k << 8 | (key[i] & 255);
		long cd = perm(k, PC1, 64);
		int c = (int) (cd >>> 28), d = (int) cd & 0xFFFFFFF;
		for (int r = 0; r < 16; r++)
		{
			int sh = (r < 2 || r == 8 || r == 15) ? 1 : 2;
			c = (c << sh | c >>> (28 - sh)) & 0xFFFFFFF;
			d = (d << sh | d >>> (28 - sh)) & 0xFFFFFFF;
			long sub = perm((long) c << 28 | d, PC2, 56);
			int j = decrypt ? 15 - r : r;
			ks[2 * j] = (int) (sub >>> 24);
			ks[2 * j + 1] = (int) sub & 0xFFFFFF;
		}
	}

	public static final void expandKeyForEncryption(byte[] key, int[] ks)
	{
		expand(key, ks, false);
	}

	public static final void expandKeyForDecryption(byte[] key, int[] ks)
	{
		expand(key, ks, true);
	}

	public static final void encrypt(int[] b0, int[] b1, int[] ks)
	{
		long x = perm((long) Integer.reverseBytes(b0[0]) << 32 | (Integer.reverseBytes(b1[0]) & 0xFFFFFFFFL), IP, 64);
		int l = (int) (x >>> 32), r = (int) x;
		for (int i = 0; i < 16; i++)
		{
			long e = perm(r & 0xFFFFFFFFL, E, 32) ^ ((long) ks[2 * i] << 24 | ks[2 * i + 1]);
			int f = 0;
			for (int s = 0; s < 8; s++)
				f |= SP[s][(int) (e >>> (42 - 6 * s)) & 63];
			int t = l ^ f;
			l = r;
			r = t;
		}
		x = perm((long) r << 32 | (l & 0xFFFFFFFFL), FP, 64);
		b0[0] = Integer.reverseBytes((int) (x >>> 32));
		b1[0] = Integer.reverseBytes((int) x);
	}

	/**
	 * Three DES passes; the middle schedule is normally a decryption one.
	 */
	public static final void encryptEDE(int[] b0, int[] b1, int[] ks1, int[] ks2, int[] ks3)
	{
		encrypt(b0, b1, ks1);
		encrypt(b0, b1, ks2);
		encrypt(b0, b1, ks3);
	}
}
