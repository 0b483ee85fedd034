package obnorix.Base;

/**
 * Serpent (Anderson, Biham, Knudsen), little-endian words as in the NESSIE vectors. The S-boxes
 * are applied bit-slice by bit-slice from their tables.
 */
public final class SBSerpent
{
	static final String SBOX = "38f1a65bed42709c" + "fc27905a1be86d34" + "86793cafd1e40b52" + "0fb8c963d124a75e"
		+ "1f83c0b6254a9e7d" + "f52b4a9c03e8d671" + "72c5846be91fd3a0" + "1df0e82b74ca9356";
	static final int[][] S = new int[8][16], SI = new int[8][16];

	static
	{
		for (int b = 0; b < 8; b++)
			for (int i = 0; i < 16; i++)
			{
				S[b][i] = Character.digit(SBOX.charAt(16 * b + i), 16);
				SI[b][S[b][i]] = i;
			}
	}

	static final void sbox(int[] box, int[] x)
	{
		int[] y = new int[4];
		for (int j = 0; j < 32; j++)
		{
			int v = box[(x[0] >>> j & 1) | (x[1] >>> j & 1) << 1 | (x[2] >>> j & 1) << 2 | (x[3] >>> j & 1) << 3];
			for (int i = 0; i < 4; i++)
				y[i] |= (v >> i & 1) << j;
		}
		System.arraycopy(y, 0, x, 0, 4);
	}

	public static final void expandKey(byte[] key, int[][] K)
	{
		byte[] k = new byte[32];
		System.arraycopy(key, 0, k, 0, Math.min(32, key.length));
		if (key.length < 32)
			k[key.length] = 1;
		int[] w = new int[140];
		for (int i = 0; i < 8; i++)
			w[i] = SBChaCha20.le32(k, 4 * i);
		for (int i = 8; i < 140; i++)
			w[i] = Integer.rotateLeft(w[i - 8] ^ w[i - 5] ^ w[i - 3] ^ w[i - 1] ^ 0x9E3779B9 ^ (i - 8), 11);
		for (int i = 0; i < 33; i++)
		{
			int[] x = {w[8 + 4 * i], w[9 + 4 * i], w[10 + 4 * i], w[11 + 4 * i]};
			sbox(S[(35 - i) & 7], x);
			System.arraycopy(x, 0, K[i], 0, 4);
		}
	}

	public static final void encryptBlock(int[] i0, int[] i1, int[] i2, int[] i3, int[][] K)
	{
		int[] x = {i0[0], i1[0], i2[0], i3[0]};
		for (int r = 0; r < 32; r++)
		{
			for (int i = 0; i < 4; i++)
				x[i] ^= K[r][i];
			sbox(S[r & 7], x);
			if (r == 31)
				for (int i = 0; i < 4; i++)
					x[i] ^= K[32][i];
			else
			{
				x[0] = Integer.rotateLeft(x[0], 13);
				x[2] = Integer.rotateLeft(x[2], 3);
				x[1] ^= x[0] ^ x[2];
				x[3] ^= x[2] ^ (x[0] << 3);
				x[1] = Integer.rotateLeft(x[1], 1);
				x[3] = Integer.rotateLeft(x[3], 7);
				x[0] ^= x[1] ^ x[3];
				x[2] ^= x[3] ^ (x[1] << 7);
				x[0] = Integer.rotateLeft(x[0], 5);
				x[2] = Integer.rotateLeft(x[2], 22);
			}
		}
		i0[0] = x[0]; i1[0] = x[1]; i2[0] = x[2]; i3[0] = x[3];
	}

	public static final void decryptBlock(int[] i0, int[] i1, int[] i2, int[] i3, int[][] K)
	{
		int[] x = {i0[0], i1[0], i2[0], i3[0]};
		for (int r = 31; r >= 0; r--)
		{
			if (r == 31)
				for (int i = 0; i < 4; i++)
					x[i] ^= K[32][i];
			else
			{
				x[2] = Integer.rotateRight(x[2], 22);
				x[0] = Integer.rotateRight(x[0], 5);
				x[2] ^= x[3] ^ (x[1] << 7);
				x[0] ^= x[1] ^ x[3];
				x[3] = Integer.rotateRight(x[3], 7);
				x[1] = Integer.rotateRight(x[1], 1);
				x[3] ^= x[2] ^ (x[0] << 3);
				x[1] ^= x[0] ^ x[2];
				x[2] = Integer.rotateRight(x[2], 3);
				x[0] = Integer.rotateRight(x[0], 13);
			}
			sbox(SI[r & 7], x);
			for (int i = 0; i < 4; i++)
				x[i] ^= K[r][i];
		}
		i0[0] = x[0]; i1[0] = x[1]; i2[0] = x[2]; i3[0] = x[3];
	}
}
