package obnorix.Base;

/**
 * scrypt (RFC 7914): PBKDF2-HMAC-SHA256 around the ROMix of Salsa20/8 blocks.
 */
public final class SBScrypt
{
	static final byte[] pbkdf2(byte[] pass, byte[] salt, int dkLen)
	{
		byte[] out = new byte[dkLen];
		for (int i = 1; (i - 1) * 32 < dkLen; i++)
		{
			TMACSHA256Context ctx = new TMACSHA256Context();
			SBHMAC.initializeMACSHA256(ctx, pass);
			SBHMAC.hashMACSHA256(ctx, salt, 0, salt.length);
			SBHMAC.hashMACSHA256(ctx, new byte[] {(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i}, 0, 4);
			byte[] t = SBUtils.digestToByteArray256(SBHMAC.finalizeMACSHA256(ctx));
			System.arraycopy(t, 0, out, (i - 1) * 32, Math.min(32, dkLen - (i - 1) * 32));
		}
		return out;
	}

	static final void salsa8(int[] b, int off)
	{
		int[] x = java.util.Arrays.copyOfRange(b, off, off + 16);
		for (int i = 0; i < 4; i++)
		{
			// column round, then row round
			for (int[] q : new int[][] {{0, 4, 8, 12}, {5, 9, 13, 1}, {10, 14, 2, 6}, {15, 3, 7, 11}, {0, 1, 2, 3}, {5, 6, 7, 4}, {10, 11, 8, 9}, {15, 12, 13, 14}})
			{
				x[q[1]] ^= Integer.rotateLeft(x[q[0]] + x[q[3]], 7);
				x[q[2]] ^= Integer.rotateLeft(x[q[1]] + x[q[0]], 9);
				x[q[3]] ^= Integer.rotateLeft(x[q[2]] + x[q[1]], 13);
				x[q[0]] ^= Integer.rotateLeft(x[q[3]] + x[q[2]], 18);
			}
		}
		for (int i = 0; i < 16; i++)
			b[off + i] += x[i];
	}

	/** BlockMix over 2r 64-byte blocks of words. */
	static final int[] blockMix(int[] b, int r)
	{
		int[] x = java.util.Arrays.copyOfRange(b, (2 * r - 1) * 16, 2 * r * 16), y = new int[b.length];
		for (int i = 0; i < 2 * r; i++)
		{
			for (int j = 0; j < 16; j++)
				x[j] ^= b[16 * i + j];
			salsa8(x, 0);
			// even blocks go to the first half, odd ones to the second
			System.arraycopy(x, 0, y, 16 * (i / 2 + (i & 1) * r), 16);
		}
		return y;
	}

	public static final byte[] scrypt(String password, byte[] salt, int n, long r, long p, int dkLen)
	{
		if (n < 2 || (n & (n - 1)) != 0 || r < 1 || p < 1 || r * p >= 1 << 30)
			throw new EObnoRixError("Invalid scrypt parameters");
		byte[] pass = SBStrUtils.strToUTF8(password);
		int ri = (int) r, words = 32 * ri;
		byte[] b = pbkdf2(pass, salt != null ? salt : new byte[0], (int) p * 128 * ri);
		for (int k = 0; k < p; k++)
		{
			int[] x = new int[words];
			for (int i = 0; i < words; i++)
				x[i] = SBChaCha20.le32(b, k * 128 * ri + 4 * i);
			int[][] v = new int[n][];
			for (int i = 0; i < n; i++)
			{
				v[i] = x;
				x = blockMix(x, ri);
			}
			for (int i = 0; i < n; i++)
			{
				int j = x[words - 16] & (n - 1);
				for (int w = 0; w < words; w++)
					x[w] ^= v[j][w];
				x = blockMix(x, ri);
			}
			for (int i = 0; i < words; i++)
				for (int s = 0; s < 4; s++)
					b[k * 128 * ri + 4 * i + s] = (byte) (x[i] >>> 8 * s);
		}
		return pbkdf2(pass, b, dkLen);
	}
}
