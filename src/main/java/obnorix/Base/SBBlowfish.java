package obnorix.Base;

import java.math.BigInteger;

/**
 * Blowfish and the expensive key schedule of bcrypt. Halves are big-endian words.
 */
public final class SBBlowfish
{
	// initial P-array and S-boxes: the hexadecimal digits of pi after the point
	static final int[] PI = new int[18 + 1024];

	static
	{
		int bits = 32 * PI.length + 64;
		BigInteger one = BigInteger.ONE.shiftLeft(bits);
		BigInteger pi = atanInv(5, one).shiftLeft(4).subtract(atanInv(239, one).shiftLeft(2));
		// drop the integer part 3, keep the fraction
		BigInteger frac = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits)).shiftRight(64);
		for (int i = PI.length - 1; i >= 0; i--, frac = frac.shiftRight(32))
			PI[i] = frac.intValue();
	}

	static final BigInteger atanInv(int x, BigInteger one)
	{
		BigInteger term = one.divide(BigInteger.valueOf(x)), sum = term, x2 = BigInteger.valueOf((long) x * x);
		for (int k = 1; term.signum() != 0; k++)
		{
			term = term.divide(x2);
			BigInteger t = term.divide(BigInteger.valueOf(2 * k + 1));
			sum = (k & 1) != 0 ? sum.subtract(t) : sum.add(t);
		}
		return sum;
	}

	static final int f(TSBBlowfishContext c, int x)
	{
		return ((c.S0[x >>> 24] + c.S1[x >>> 16 & 255]) ^ c.S2[x >>> 8 & 255]) + c.S3[x & 255];
	}

	static final int[] getP(TSBBlowfishContext c)
	{
		return new int[] {c.P0, c.P1, c.P2, c.P3, c.P4, c.P5, c.P6, c.P7, c.P8, c.P9, c.P10, c.P11, c.P12, c.P13, c.P14, c.P15, c.P16, c.P17};
	}

	static final void setP(TSBBlowfishContext c, int[] p)
	{
		c.P0 = p[0]; c.P1 = p[1]; c.P2 = p[2]; c.P3 = p[3]; c.P4 = p[4]; c.P5 = p[5];
		c.P6 = p[6]; c.P7 = p[7]; c.P8 = p[8]; c.P9 = p[9]; c.P10 = p[10]; c.P11 = p[11];
		c.P12 = p[12]; c.P13 = p[13]; c.P14 = p[14]; c.P15 = p[15]; c.P16 = p[16]; c.P17 = p[17];
	}

	static final void crypt(TSBBlowfishContext c, int[] p, int[] l, int[] r, boolean dec)
	{
		int xl = l[0], xr = r[0];
		for (int i = 0; i < 16; i++)
		{
			xl ^= p[dec ? 17 - i : i];
			xr ^= f(c, xl);
			int t = xl;
			xl = xr;
			xr = t;
		}
		l[0] = xr ^ p[dec ? 0 : 17];
		r[0] = xl ^ p[dec ? 1 : 16];
	}

	public static final void encryptBlock(TSBBlowfishContext c, int[] l, int[] r)
	{
		crypt(c, getP(c), l, r, false);
	}

	public static final void decryptBlock(TSBBlowfishContext c, int[] l, int[] r)
	{
		crypt(c, getP(c), l, r, true);
	}

	static final void initState(TSBBlowfishContext c)
	{
		setP(c, PI);
		System.arraycopy(PI, 18, c.S0, 0, 256);
		System.arraycopy(PI, 274, c.S1, 0, 256);
		System.arraycopy(PI, 530, c.S2, 0, 256);
		System.arraycopy(PI, 786, c.S3, 0, 256);
	}

	/** Next big-endian word of data taken cyclically from pos[0]. */
	static final int stream(byte[] data, int[] pos)
	{
		int w = 0;
		for (int i = 0; i < 4; i++)
		{
			w = w << 8 | (data[pos[0]] & 255);
			pos[0] = (pos[0] + 1) % data.length;
		}
		return w;
	}

	/**
	 * Mixes key into P, then re-encrypts the whole state, XORing the salt stream in when a salt
	 * is given.
	 */
	static final void expandState(TSBBlowfishContext c, byte[] salt, byte[] key)
	{
		int[] p = getP(c), pos = {0}, spos = {0}, l = {0}, r = {0};
		if (key != null && key.length > 0)
			for (int i = 0; i < 18; i++)
				p[i] ^= stream(key, pos);
		boolean useSalt = salt != null && salt.length > 0;
		int[][] boxes = {p, c.S0, c.S1, c.S2, c.S3};
		for (int[] box : boxes)
			for (int i = 0; i < box.length; i += 2)
			{
				if (useSalt)
				{
					l[0] ^= stream(salt, spos);
					r[0] ^= stream(salt, spos);
				}
				crypt(c, p, l, r, false);
				box[i] = l[0];
				box[i + 1] = r[0];
			}
		setP(c, p);
	}

	/** Plain Blowfish key setup. */
	public static final void initialize(TSBBlowfishContext c, byte[] key)
	{
		initState(c);
		expandState(c, null, key);
	}

	/** EksBlowfishSetup of bcrypt with 2^cost rounds. */
	public static final void eksInitialize(TSBBlowfishContext c, int cost, byte[] salt, byte[] key)
	{
		initState(c);
		expandState(c, salt, key);
		for (long i = 1L << cost; i > 0; i--)
		{
			expandState(c, null, key);
			expandState(c, null, salt);
		}
	}

	/** Initial state with one salted expansion, as the bcrypt_pbkdf hash starts. */
	public static final void eksInitializeEx(TSBBlowfishContext c, byte[] salt, byte[] key)
	{
		initState(c);
		expandState(c, salt, key);
	}

	/** One unsalted expansion with key. */
	public static final void eksInitializeEx0(TSBBlowfishContext c, byte[] key)
	{
		expandState(c, null, key);
	}
}
