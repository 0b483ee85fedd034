package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Unsigned long-integer arithmetic on TLInt (32-bit words, least significant first). Results go
 * into the TLInt held in the one-element out array, changed in place, because callers keep
 * references to those objects.
 */
public final class SBMath
{
	static final long M = 0xFFFFFFFFL;
	static final int[] SMALL_PRIMES;

	static
	{
		// odd primes below 2048 for trial division
		boolean[] c = new boolean[2048];
		int n = 0;
		int[] p = new int[400];
		for (int i = 3; i < 2048; i += 2)
			if (!c[i])
			{
				p[n++] = i;
				for (int j = i * i; j < 2048; j += 2 * i)
					c[j] = true;
			}
		SMALL_PRIMES = java.util.Arrays.copyOf(p, n);
	}

	/* ---------- word-array primitives ---------- */

	static int len(int[] a, int n)
	{
		while (n > 0 && a[n - 1] == 0)
			n--;
		return n;
	}

	static int len(TLInt a)
	{
		return len(a.Digits, Math.min(a.Length, a.Digits.length));
	}

	static int cmp(int[] a, int an, int[] b, int bn)
	{
		an = len(a, an);
		bn = len(b, bn);
		if (an != bn)
			return an > bn ? 1 : -1;
		for (int i = an - 1; i >= 0; i--)
			if (a[i] != b[i])
				return Integer.compareUnsigned(a[i], b[i]);
		return 0;
	}

	static int[] add(int[] a, int an, int[] b, int bn)
	{
		if (an < bn)
			return add(b, bn, a, an);
		int[] r = new int[an + 1];
		long c = 0;
		for (int i = 0; i < an; i++)
		{
			c += (a[i] & M) + (i < bn ? b[i] & M : 0);
			r[i] = (int) c;
			c >>>= 32;
		}
		r[an] = (int) c;
		return r;
	}

	/** a - b for a >= b. */
	static int[] sub(int[] a, int an, int[] b, int bn)
	{
		int[] r = new int[Math.max(an, 1)];
		long c = 0;
		for (int i = 0; i < an; i++)
		{
			c += (a[i] & M) - (i < bn ? b[i] & M : 0);
			r[i] = (int) c;
			c >>= 32;
		}
		return r;
	}

	static int[] mul(int[] a, int an, int[] b, int bn)
	{
		int[] r = new int[an + bn + 1];
		for (int i = 0; i < an; i++)
		{
			long ai = a[i] & M, c = 0;
			if (ai == 0)
				continue;
			for (int j = 0; j < bn; j++)
			{
				c += ai * (b[j] & M) + (r[i + j] & M);
				r[i + j] = (int) c;
				c >>>= 32;
			}
			r[i + bn] = (int) c;
		}
		return r;
	}

	/** Knuth's algorithm D: returns u mod v and, when q is given, stores the quotient in it. */
	static int[] divmod(int[] u, int m, int[] v, int n, int[] q)
	{
		m = len(u, m);
		n = len(v, n);
		if (n == 0)
			throw new EElMathException("Division by zero");
		if (m < n)
			return java.util.Arrays.copyOf(u, Math.max(m, 1));
		if (n == 1)
		{
			long d = v[0] & M, r = 0;
			for (int i = m - 1; i >= 0; i--)
			{
				long x = (r << 32) | (u[i] & M);
				if (q != null)
					q[i] = (int) Long.divideUnsigned(x, d);
				r = Long.remainderUnsigned(x, d);
			}
			return new int[] { (int) r };
		}
		int s = Integer.numberOfLeadingZeros(v[n - 1]);
		int[] vn = shl(v, n, s);
		int[] un = shl(u, m, s);
		long vt = vn[n - 1] & M, vs = vn[n - 2] & M;
		for (int j = m - n; j >= 0; j--)
		{
			long num = ((un[j + n] & M) << 32) | (un[j + n - 1] & M);
			long qhat = Long.divideUnsigned(num, vt), rhat = Long.remainderUnsigned(num, vt);
			while (qhat > M || Long.compareUnsigned(qhat * vs, (rhat << 32) | (un[j + n - 2] & M)) > 0)
			{
				qhat--;
				rhat += vt;
				if (rhat > M)
					break;
			}
			long k = 0, t;
			for (int i = 0; i < n; i++)
			{
				long p = qhat * (vn[i] & M);
				t = (un[i + j] & M) - k - (p & M);
				un[i + j] = (int) t;
				k = (p >>> 32) - (t >> 32);
			}
			t = (un[j + n] & M) - k;
			un[j + n] = (int) t;
			if (t < 0)
			{
				// qhat was one too large: add the divisor back
				qhat--;
				k = 0;
				for (int i = 0; i < n; i++)
				{
					t = (un[i + j] & M) + (vn[i] & M) + k;
					un[i + j] = (int) t;
					k = t >>> 32;
				}
				un[j + n] += (int) k;
			}
			if (q != null)
				q[j] = (int) qhat;
		}
		return shr(un, n + 1, s);
	}

	/** a shifted left by s bits (s < 32), one word longer. */
	static int[] shl(int[] a, int n, int s)
	{
		int[] r = new int[n + 1];
		for (int i = n - 1; i >= 0; i--)
		{
			r[i + 1] |= s == 0 ? 0 : a[i] >>> (32 - s);
			r[i] = a[i] << s;
		}
		return r;
	}

	static int[] shr(int[] a, int n, int s)
	{
		int[] r = new int[n];
		for (int i = 0; i < n; i++)
			r[i] = (a[i] >>> s) | (s == 0 || i + 1 >= n ? 0 : a[i + 1] << (32 - s));
		return r;
	}

	/** a shifted by bits (left when positive). */
	static int[] shift(int[] a, int n, int bits)
	{
		if (bits >= 0)
		{
			int w = bits >>> 5;
			int[] t = shl(a, n, bits & 31);
			int[] r = new int[n + 1 + w];
			System.arraycopy(t, 0, r, w, n + 1);
			return r;
		}
		int w = (-bits) >>> 5;
		if (w >= n)
			return new int[1];
		return shr(java.util.Arrays.copyOfRange(a, w, n), n - w, (-bits) & 31);
	}

	static int[] mod(int[] a, int an, int[] m, int mn)
	{
		return divmod(a, an, m, mn, null);
	}

	static int[] modPow(int[] b, int bn, int[] e, int en, int[] m, int mn, TSBMathProgressFunc progress, TObject data, boolean raise)
	{
		mn = len(m, mn);
		int[] base = mod(b, bn, m, mn);
		int[] r = mod(new int[] { 1 }, 1, m, mn);
		// 4-bit fixed window over a table of base^0..base^15
		int[][] tab = new int[16][];
		tab[0] = r;
		for (int i = 1; i < 16; i++)
			tab[i] = mod(mul(tab[i - 1], tab[i - 1].length, base, base.length), tab[i - 1].length + base.length + 1, m, mn);
		en = len(e, en);
		for (int i = en * 8 - 1; i >= 0; i--)
		{
			for (int k = 0; k < 4; k++)
				r = mod(mul(r, r.length, r, r.length), 2 * r.length + 1, m, mn);
			int nib = (e[i >>> 3] >>> ((i & 7) << 2)) & 15;
			if (nib != 0)
				r = mod(mul(r, r.length, tab[nib], tab[nib].length), r.length + tab[nib].length + 1, m, mn);
			if ((i & 7) == 0 && mathOperationCanceled(progress, data))
			{
				if (raise)
					throw new EElMathException("Operation canceled");
				return null;
			}
		}
		return r;
	}

	static int[] words(TLInt a)
	{
		return java.util.Arrays.copyOf(a.Digits, Math.max(len(a), 1));
	}

	static TLInt out(TLInt[] r, int[] w)
	{
		if (r[0] == null)
			r[0] = new TLInt();
		r[0].setWords(w, w.length);
		return r[0];
	}

	/* ---------- public operations ---------- */

	/** A new number, holding 1. */
	public static void lCreate(TLInt[] a)
	{
		a[0] = new TLInt();
		a[0].Digits[0] = 1;
	}

	public static void lDestroy(TLInt[] a)
	{
		if (a[0] != null)
			java.util.Arrays.fill(a[0].Digits, 0);
		a[0] = null;
	}

	public static void lZero(TLInt[] a)
	{
		out(a, new int[1]);
	}

	public static void lCopy(TLInt[] dst, TLInt src)
	{
		out(dst, words(src));
	}

	/** Copies into an existing number. */
	public static void lCopy2(TLInt dst, TLInt src)
	{
		out(new TLInt[] { dst }, words(src));
	}

	public static void lSwap(TLInt[] a, TLInt[] b)
	{
		TLInt t = a[0];
		a[0] = b[0];
		b[0] = t;
	}

	public static void lTrim(TLInt[] a)
	{
		a[0].Length = Math.max(len(a[0]), 1);
	}

	public static boolean lNull(TLInt a)
	{
		return len(a) == 0;
	}

	public static boolean lEqual(TLInt a, TLInt b)
	{
		return cmp(a.Digits, a.Length, b.Digits, b.Length) == 0;
	}

	public static boolean lGreater(TLInt a, TLInt b)
	{
		return cmp(a.Digits, a.Length, b.Digits, b.Length) > 0;
	}

	public static int lBitCount(TLInt a)
	{
		int n = len(a);
		return n == 0 ? 0 : (n << 5) - Integer.numberOfLeadingZeros(a.Digits[n - 1]);
	}

	public static void lAdd(TLInt a, TLInt b, TLInt[] c)
	{
		out(c, add(a.Digits, len(a), b.Digits, len(b)));
	}

	public static void lAdd(TLInt a, int b, TLInt[] c)
	{
		out(c, add(a.Digits, len(a), new int[] { b }, 1));
	}

	/** c = a - b; when b is larger the result is b - a. */
	public static void lSub(TLInt a, TLInt b, TLInt[] c)
	{
		if (cmp(a.Digits, a.Length, b.Digits, b.Length) < 0)
			out(c, sub(b.Digits, len(b), a.Digits, len(a)));
		else
			out(c, sub(a.Digits, len(a), b.Digits, len(b)));
	}

	public static void lSub(TLInt a, int b, TLInt[] c)
	{
		TLInt t = new TLInt();
		t.Digits[0] = b;
		lSub(a, t, c);
	}

	public static void lInc(TLInt[] a)
	{
		lAdd(a[0], 1, a);
	}

	public static void lDec(TLInt[] a)
	{
		lSub(a[0], 1, a);
	}

	public static void lMult(TLInt a, TLInt b, TLInt[] c)
	{
		out(c, mul(a.Digits, len(a), b.Digits, len(b)));
	}

	public static void lMultSh(TLInt a, int b, TLInt[] c)
	{
		out(c, mul(a.Digits, len(a), new int[] { b }, 1));
	}

	public static void lDiv(TLInt a, TLInt b, TLInt[] q, TLInt[] r)
	{
		int[] qw = new int[Math.max(len(a), 1)];
		int[] rw = divmod(a.Digits, a.Length, b.Digits, b.Length, qw);
		out(q, qw);
		out(r, rw);
	}

	public static void lMod(TLInt a, TLInt b, TLInt[] c)
	{
		out(c, mod(a.Digits, a.Length, b.Digits, b.Length));
	}

	public static void lModEx(TLInt a, TLInt b, TLInt[] c)
	{
		lMod(a, b, c);
	}

	public static void lShl(TLInt[] a)
	{
		lShlNum(a[0], a, 1);
	}

	public static void lShr(TLInt[] a)
	{
		lShrEx(a, 1);
	}

	public static void lShrEx(TLInt[] a, int bits)
	{
		lShrNum(a[0], a, bits);
	}

	public static void lShlNum(TLInt a, TLInt b, int bits)
	{
		out(new TLInt[] { b }, shift(a.Digits, Math.max(len(a), 1), bits));
	}

	public static void lShlNum(TLInt a, TLInt[] b, int bits)
	{
		out(b, shift(a.Digits, Math.max(len(a), 1), bits));
	}

	public static void lShrNum(TLInt a, TLInt b, int bits)
	{
		lShlNum(a, b, -bits);
	}

	public static void lShrNum(TLInt a, TLInt[] b, int bits)
	{
		lShlNum(a, b, -bits);
	}

	/** r = a^e mod n. On cancel through progress nothing is stored, or EElMathException is raised. */
	public static void lmModPower(TLInt a, TLInt e, TLInt n, TLInt[] r, TSBMathProgressFunc progress, Object data, boolean raise)
	{
		int[] w = modPow(a.Digits, len(a), e.Digits, len(e), n.Digits, n.Length, progress, (TObject) data, raise);
		if (w != null)
			out(r, w);
	}

	/** c = gcd(a, b) and d = a^-1 mod b (meaningful when c is 1). */
	public static void lgcd(TLInt a, TLInt b, TLInt[] c, TLInt[] d)
	{
		int[] m = words(b);
		int mn = len(m, m.length);
		int[] r0 = m, r1 = mod(a.Digits, a.Length, m, mn);
		int[] t0 = new int[1], t1 = { 1 };
		while (len(r1, r1.length) != 0)
		{
			int[] q = new int[r0.length];
			int[] r = divmod(r0, r0.length, r1, r1.length, q);
			r0 = r1;
			r1 = r;
			// t = (t0 - q * t1) mod b, kept non-negative
			int[] qt = mod(mul(q, q.length, t1, t1.length), q.length + t1.length + 1, m, mn);
			int[] t = cmp(t0, t0.length, qt, qt.length) >= 0 ? t0 : add(t0, t0.length, m, mn);
			t = sub(t, t.length, qt, qt.length);
			t0 = t1;
			t1 = t;
		}
		out(c, r0);
		out(d, t0);
	}

	/** Random number of the given count of words. */
	public static void lGenerate(TLInt[] a, int words)
	{
		words = Math.max(words, 1);
		byte[] b = new byte[words << 2];
		SBRandom.sbRndGenerate(b, 0, b.length);
		int[] w = new int[words];
		for (int i = 0; i < b.length; i++)
			w[i >>> 2] |= (b[i] & 0xFF) << ((i & 3) << 3);
		out(a, w);
	}

	/** Trial division, then Miller-Rabin with random bases. */
	public static boolean lIsPrime(TLInt p, TSBMathProgressFunc progress, Object data, boolean raise)
	{
		int[] n = words(p);
		int nn = len(n, n.length);
		if (nn == 0 || (nn == 1 && (n[0] & M) < 2))
			return false;
		if ((n[0] & 1) == 0)
			return nn == 1 && n[0] == 2;
		for (int sp : SMALL_PRIMES)
		{
			if (nn == 1 && (n[0] & M) == sp)
				return true;
			if (mod(n, nn, new int[] { sp }, 1)[0] == 0)
				return false;
		}
		int[] n1 = sub(n, nn, new int[] { 1 }, 1);
		int s = 0;
		while (((n1[s >>> 5] >>> (s & 31)) & 1) == 0)
			s++;
		int[] d = shift(n1, nn, -s);
		int bits = lBitCount(p);
		int rounds = bits >= 1024 ? 6 : bits >= 512 ? 10 : 24;
		TLInt[] rnd = new TLInt[1];
		for (int k = 0; k < rounds; k++)
		{
			lGenerate(rnd, nn);
			int[] a = mod(rnd[0].Digits, nn, n1, nn);
			if (len(a, a.length) == 0 || (len(a, a.length) == 1 && a[0] == 1))
				a = new int[] { 2 };
			int[] x = modPow(a, a.length, d, d.length, n, nn, progress, (TObject) data, raise);
			if (x == null)
				return false;
			if ((len(x, x.length) == 1 && x[0] == 1) || cmp(x, x.length, n1, nn) == 0)
				continue;
			boolean ok = false;
			for (int i = 1; i < s && !ok; i++)
			{
				x = mod(mul(x, x.length, x, x.length), 2 * x.length + 1, n, nn);
				ok = cmp(x, x.length, n1, nn) == 0;
			}
			if (!ok)
				return false;
		}
		return true;
	}

	/** Random prime of exactly words * 32 bits. */
	public static void lGenPrime(TLInt p, int words, boolean strong, TSBMathProgressFunc progress, Object data, boolean raise)
	{
		lGenPrimeEx(p, words << 5, strong, progress, data, raise);
	}

	/**
	 * Random prime of exactly bits bits: an odd random start with its top bit set, stepped by two
	 * until a prime turns up. strong asks for a safe prime ((p - 1) / 2 prime too).
	 */
	public static void lGenPrimeEx(TLInt p, int bits, boolean strong, TSBMathProgressFunc progress, Object data, boolean raise)
	{
		TLInt[] r = { p };
		TLInt half = new TLInt();
		while (true)
		{
			lGenerate(r, (bits + 31) >>> 5);
			lShrNum(p, r, ((bits + 31) & ~31) - bits);
			p.Digits[(bits - 1) >>> 5] |= 1 << ((bits - 1) & 31);
			p.Digits[0] |= strong ? 3 : 1;
			while (lBitCount(p) == bits)
			{
				if (mathOperationCanceled(progress, data))
				{
					if (raise)
						throw new EElMathException("Operation canceled");
					return;
				}
				if (strong)
					lShrNum(p, half, 1);
				if (lIsPrime(p, progress, data, raise) && (!strong || lIsPrime(half, progress, data, raise)))
					return;
				lAdd(p, strong ? 4 : 2, r);
			}
		}
	}

	/** Parses a hexadecimal text; an empty text gives zero. */
	public static void lInit(TLInt[] a, String hex)
	{
		int n = hex == null ? 0 : hex.length();
		int[] w = new int[(n + 7) / 8 + 1];
		for (int i = 0; i < n; i++)
		{
			int pos = n - 1 - i;
			int d = hexToDecDigit(hex.charAt(pos));
			if (d < 0)
				throw new EElMathException("Invalid hexadecimal digit");
			w[i >>> 3] |= d << ((i & 7) << 2);
		}
		out(a, w);
	}

	/** Hexadecimal text, eight digits for each word. */
	public static String lToStr(TLInt a)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(len(a), 1) - 1; i >= 0; i--)
			sb.append(String.format("%08X", a.Digits[i]));
		return sb.toString();
	}

	/** The digit's value, or -1 for a char that is no hexadecimal digit (the DN parsers test for that). */
	public static int hexToDecDigit(char c)
	{
		return Character.digit(c, 16);
	}

	/** True when a progress handler is set and asks to stop. */
	public static boolean mathOperationCanceled(TSBMathProgressFunc progress, Object data)
	{
		return progress != null && progress.method.code != null && !progress.invoke((TObject) data);
	}

	/** A two's-complement BigInteger encoding made unsigned: leading zero bytes go. */
	public static byte[] javaIntToSBBInt(byte[] v)
	{
		int i = 0;
		while (v != null && i < v.length - 1 && v[i] == 0)
			i++;
		return v == null ? new byte[0] : java.util.Arrays.copyOfRange(v, i, v.length);
	}

	/** An unsigned value made a positive two's-complement encoding. */
	public static byte[] sbbIntToJavaInt(byte[] v)
	{
		if (v != null && v.length > 0 && (v[0] & 0x80) != 0)
		{
			byte[] r = new byte[v.length + 1];
			System.arraycopy(v, 0, r, 1, v.length);
			return r;
		}
		return v == null ? new byte[1] : v.clone();
	}

	/** Keys the RC4 generator that DSA parameter generation draws from, from strong random. */
	public static void lrc4Init(TRC4RandomContext ctx)
	{
		byte[] key = new byte[32];
		SBRandom.sbRndGenerate(key, 0, key.length);
		for (int i = 0; i < 256; i++)
			ctx.S[i] = (byte) i;
		for (int i = 0, j = 0; i < 256; i++)
		{
			j = (j + (ctx.S[i] & 0xFF) + (key[i & 31] & 0xFF)) & 0xFF;
			byte t = ctx.S[i];
			ctx.S[i] = ctx.S[j];
			ctx.S[j] = t;
		}
		ctx.I = 0;
		ctx.J = 0;
		ctx.RandomInit = true;
	}
}
