package obnorix.Base;

/**
 * AES (FIPS 197). Block words come in little-endian (bytes 0..3 form w0); round keys are the
 * big-endian words of the standard.
 */
public final class SBAES
{
	static final int[] S = new int[256], SI = new int[256];
	static final int[] TE = new int[256], TD = new int[256];

	static
	{
		// S-box: multiplicative inverse in GF(2^8) followed by the affine map
		int[] exp = new int[256], log = new int[256];
		for (int i = 0, x = 1; i < 255; i++)
		{
			exp[i] = x;
			log[x] = i;
			x ^= (x << 1) ^ ((x & 0x80) != 0 ? 0x11B : 0);
		}
		for (int i = 0; i < 256; i++)
		{
			int inv = i == 0 ? 0 : exp[(255 - log[i]) % 255];
			int s = (inv ^ rotl8(inv, 1) ^ rotl8(inv, 2) ^ rotl8(inv, 3) ^ rotl8(inv, 4) ^ 0x63) & 255;
			S[i] = s;
			SI[s] = i;
		}
		for (int i = 0; i < 256; i++)
		{
			int s = S[i], t = SI[i];
			TE[i] = mul(s, 2) << 24 | s << 16 | s << 8 | mul(s, 3);
			TD[i] = mul(t, 14) << 24 | mul(t, 9) << 16 | mul(t, 13) << 8 | mul(t, 11);
		}
	}

	static final int rotl8(int x, int n)
	{
		return (x << n | x >>> (8 - n)) & 255;
	}

	static final int mul(int a, int b)
	{
		int p = 0;
		for (; b != 0; b >>= 1)
		{
			if ((b & 1) != 0)
				p ^= a;
			a = (a << 1) ^ ((a & 0x80) != 0 ? 0x11B : 0);
		}
		return p;
	}

	static final int subWord(int w)
	{
		return S[w >>> 24] << 24 | S[w >>> 16 & 255] << 16 | S[w >>> 8 & 255] << 8 | S[w & 255];
	}

	static final void expand(byte[] key, int[] rk, int nk)
	{
		int total = 4 * (nk + 7), rcon = 1;
		for (int i = 0; i < nk; i++)
			rk[i] = (key[4 * i] & 255) << 24 | (key[4 * i + 1] & 255) << 16 | (key[4 * i + 2] & 255) << 8 | (key[4 * i + 3] & 255);
		for (int i = nk; i < total; i++)
		{
			int t = rk[i - 1];
			if (i % nk == 0)
			{
				t = subWord(Integer.rotateLeft(t, 8)) ^ rcon << 24;
				rcon = mul(rcon, 2);
			}
			else if (nk > 6 && i % nk == 4)
				t = subWord(t);
			rk[i] = rk[i - nk] ^ t;
		}
	}

	/**
	 * Turns an encryption schedule into the one of the equivalent inverse cipher: rounds in reverse
	 * order, InvMixColumns applied to the inner round keys.
	 */
	static final void invert(int[] rk, int nr)
	{
		int[] e = java.util.Arrays.copyOf(rk, 4 * (nr + 1));
		for (int r = 0; r <= nr; r++)
			for (int c = 0; c < 4; c++)
			{
				int w = e[4 * (nr - r) + c];
				if (r > 0 && r < nr)
					w = TD[S[w >>> 24]] ^ Integer.rotateRight(TD[S[w >>> 16 & 255]], 8) ^ Integer.rotateRight(TD[S[w >>> 8 & 255]], 16) ^ Integer.rotateRight(TD[S[w & 255]], 24);
				rk[4 * r + c] = w;
			}
	}

	static final void crypt(int[] w0, int[] w1, int[] w2, int[] w3, int[] rk, int nr, boolean dec)
	{
		int[] T = dec ? TD : TE, SB = dec ? SI : S;
		// decryption takes the columns in the order of InvShiftRows
		int o1 = dec ? 3 : 1, o3 = dec ? 1 : 3;
		int[] s = {Integer.reverseBytes(w0[0]) ^ rk[0], Integer.reverseBytes(w1[0]) ^ rk[1], Integer.reverseBytes(w2[0]) ^ rk[2], Integer.reverseBytes(w3[0]) ^ rk[3]};
		int[] t = new int[4];
		for (int r = 1; r < nr; r++)
		{
			for (int c = 0; c < 4; c++)
				t[c] = T[s[c] >>> 24] ^ Integer.rotateRight(T[s[(c + o1) & 3] >>> 16 & 255], 8) ^ Integer.rotateRight(T[s[(c + 2) & 3] >>> 8 & 255], 16) ^ Integer.rotateRight(T[s[(c + o3) & 3] & 255], 24) ^ rk[4 * r + c];
			int[] x = s;
			s = t;
			t = x;
		}
		for (int c = 0; c < 4; c++)
			t[c] = (SB[s[c] >>> 24] << 24 | SB[s[(c + o1) & 3] >>> 16 & 255] << 16 | SB[s[(c + 2) & 3] >>> 8 & 255] << 8 | SB[s[(c + o3) & 3] & 255]) ^ rk[4 * nr + c];
		w0[0] = Integer.reverseBytes(t[0]);
		w1[0] = Integer.reverseBytes(t[1]);
		w2[0] = Integer.reverseBytes(t[2]);
		w3[0] = Integer.reverseBytes(t[3]);
	}

	public static final void expandKeyForEncryption128(byte[] key, int[] rk)
	{
		expand(key, rk, 4);
	}

	public static final void expandKeyForEncryption192(byte[] key, int[] rk)
	{
		expand(key, rk, 6);
	}

	public static final void expandKeyForEncryption256(byte[] key, int[] rk)
	{
		expand(key, rk, 8);
	}

	public static final void expandKeyForDecryption128(int[] rk)
	{
		invert(rk, 10);
	}

	public static final void expandKeyForDecryption192(int[] rk)
	{
		invert(rk, 12);
	}

	public static final void expandKeyForDecryption256(int[] rk)
	{
		invert(rk, 14);
	}

	public static final void encrypt128(int[] w0, int[] w1, int[] w2, int[] w3, int[] rk)
	{
		crypt(w0, w1, w2, w3, rk, 10, false);
	}

	public static final void encrypt192(int[] w0, int[] w1, int[] w2, int[] w3, int[] rk)
	{
		crypt(w0, w1, w2, w3, rk, 12, false);
	}

	public static final void encrypt256(int[] w0, int[] w1, int[] w2, int[] w3, int[] rk)
	{
		crypt(w0, w1, w2, w3, rk, 14, false);
	}

	public static final void decrypt128(int[] w0, int[] w1, int[] w2, int[] w3, int[] rk)
	{
		crypt(w0, w1, w2, w3, rk, 10, true);
	}

	public static final void decrypt192(int[] w0, int[] w1, int[] w2, int[] w3, int[] rk)
	{
		crypt(w0, w1, w2, w3, rk, 12, true);
	}

	public static final void decrypt256(int[] w0, int[] w1, int[] w2, int[] w3, int[] rk)
	{
		crypt(w0, w1, w2, w3, rk, 14, true);
	}
}
