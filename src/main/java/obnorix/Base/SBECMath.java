package obnorix.Base;

import java.math.BigInteger;

/**
 * Elliptic curve point arithmetic on TLInt coordinates: y^2 = x^3 + ax + b over a prime field
 * (Jacobian coordinates inside) and y^2 + xy = x^3 + ax^2 + b over GF(2^m) with the reduction
 * polynomial given as the modulus. The point at infinity has coordinates of Length 0. The field
 * argument names a known field; the generic reduction here serves every field.
 */
public final class SBECMath
{
	/* ---------- prime field ---------- */

	static int[] fmul(int[] a, int[] b, int[] p)
	{
		return SBMath.mod(SBMath.mul(a, a.length, b, b.length), a.length + b.length + 1, p, p.length);
	}

	static int[] fadd(int[] a, int[] b, int[] p)
	{
		int[] s = SBMath.add(a, a.length, b, b.length);
		return SBMath.mod(s, s.length, p, p.length);
	}

	static int[] fsub(int[] a, int[] b, int[] p)
	{
		if (SBMath.cmp(a, a.length, b, b.length) < 0)
			a = SBMath.add(a, a.length, p, p.length);
		return SBMath.sub(a, a.length, b, b.length);
	}

	static int[] fsmall(int[] a, int k, int[] p)
	{
		return fmul(a, new int[] { k }, p);
	}

	static boolean isZero(int[] a)
	{
		return SBMath.len(a, a.length) == 0;
	}

	static int[] finv(int[] a, int[] p)
	{
		int[] e = SBMath.sub(p, p.length, new int[] { 2 }, 1);
		return SBMath.modPow(a, a.length, e, e.length, p, p.length, null, null, false);
	}

	/** Jacobian doubling, {X, Y, Z}; Z = 0 is infinity. */
	static int[][] jdbl(int[][] q, int[] a, int[] p)
	{
		if (isZero(q[2]) || isZero(q[1]))
			return new int[][] { { 1 }, { 1 }, { 0 } };
		int[] xx = fmul(q[0], q[0], p), yy = fmul(q[1], q[1], p), zz = fmul(q[2], q[2], p);
		int[] s = fsmall(fmul(q[0], yy, p), 4, p);
		int[] m = fadd(fsmall(xx, 3, p), fmul(a, fmul(zz, zz, p), p), p);
		int[] x3 = fsub(fmul(m, m, p), fsmall(s, 2, p), p);
		int[] y3 = fsub(fmul(m, fsub(s, x3, p), p), fsmall(fmul(yy, yy, p), 8, p), p);
		return new int[][] { x3, y3, fsmall(fmul(q[1], q[2], p), 2, p) };
	}

	static int[][] jadd(int[][] q, int[][] r, int[] a, int[] p)
	{
		if (isZero(q[2]))
			return r;
		if (isZero(r[2]))
			return q;
		int[] z1z1 = fmul(q[2], q[2], p), z2z2 = fmul(r[2], r[2], p);
		int[] u1 = fmul(q[0], z2z2, p), u2 = fmul(r[0], z1z1, p);
		int[] s1 = fmul(q[1], fmul(r[2], z2z2, p), p), s2 = fmul(r[1], fmul(q[2], z1z1, p), p);
		int[] h = fsub(u2, u1, p), rr = fsub(s2, s1, p);
		if (isZero(h))
			return isZero(rr) ? jdbl(q, a, p) : new int[][] { { 1 }, { 1 }, { 0 } };
		int[] hh = fmul(h, h, p), hhh = fmul(hh, h, p), v = fmul(u1, hh, p);
		int[] x3 = fsub(fsub(fmul(rr, rr, p), hhh, p), fsmall(v, 2, p), p);
		int[] y3 = fsub(fmul(rr, fsub(v, x3, p), p), fmul(s1, hhh, p), p);
		return new int[][] { x3, y3, fmul(h, fmul(q[2], r[2], p), p) };
	}

	static int[][] jac(TLInt x, TLInt y, int[] p)
	{
		if (x.Length == 0)
			return new int[][] { { 1 }, { 1 }, { 0 } };
		int[] xw = SBMath.words(x), yw = SBMath.words(y);
		return new int[][] { SBMath.mod(xw, xw.length, p, p.length), SBMath.mod(yw, yw.length, p, p.length), { 1 } };
	}

	static void affine(int[][] q, int[] p, TLInt[] rx, TLInt[] ry)
	{
		if (isZero(q[2]))
		{
			infinity(rx, ry);
			return;
		}
		int[] zi = finv(q[2], p), zi2 = fmul(zi, zi, p);
		SBMath.out(rx, fmul(q[0], zi2, p));
		SBMath.out(ry, fmul(q[1], fmul(zi2, zi, p), p));
	}

	static void infinity(TLInt[] rx, TLInt[] ry)
	{
		SBMath.out(rx, new int[1]).Length = 0;
		SBMath.out(ry, new int[1]).Length = 0;
	}

	/** (rx, ry) = k (x, y) on a curve over the prime field p. */
	public static void ecpFpExpJA(TLInt x, TLInt y, TLInt p, TLInt a, TLInt k, TLInt[] rx, TLInt[] ry, int field)
	{
		int[] pw = SBMath.words(p), aw = SBMath.words(a);
		int[][] base = jac(x, y, pw), r = { { 1 }, { 1 }, { 0 } };
		for (int i = SBMath.lBitCount(k) - 1; i >= 0; i--)
		{
			r = jdbl(r, aw, pw);
			if (((k.Digits[i >>> 5] >>> (i & 31)) & 1) != 0)
				r = jadd(r, base, aw, pw);
		}
		affine(r, pw, rx, ry);
	}

	public static void ecpFpAdd(TLInt x1, TLInt y1, TLInt x2, TLInt y2, TLInt p, TLInt a, TLInt[] rx, TLInt[] ry, int field)
	{
		int[] pw = SBMath.words(p);
		affine(jadd(jac(x1, y1, pw), jac(x2, y2, pw), SBMath.words(a), pw), pw, rx, ry);
	}

	/* ---------- binary field, elements as bit vectors ---------- */

	static BigInteger big(TLInt a)
	{
		return a.Length == 0 ? null : new BigInteger(1, bytes(a));
	}

	static byte[] bytes(TLInt a)
	{
		int n = Math.max(SBMath.len(a), 1);
		byte[] b = new byte[n * 4];
		for (int i = 0; i < n * 4; i++)
			b[b.length - 1 - i] = (byte) (a.Digits[i >>> 2] >>> ((i & 3) << 3));
		return b;
	}

	static void set(TLInt[] r, BigInteger v)
	{
		byte[] b = v.toByteArray();
		int[] w = new int[b.length / 4 + 1];
		for (int i = 0; i < b.length; i++)
			w[i >>> 2] |= (b[b.length - 1 - i] & 0xFF) << ((i & 3) << 3);
		SBMath.out(r, w);
	}

	static BigInteger gmod(BigInteger a, BigInteger f)
	{
		int m = f.bitLength() - 1;
		for (int i = a.bitLength() - 1; i >= m; i--)
			if (a.testBit(i))
				a = a.xor(f.shiftLeft(i - m));
		return a;
	}

	static BigInteger gmul(BigInteger a, BigInteger b, BigInteger f)
	{
		BigInteger r = BigInteger.ZERO;
		for (int i = a.bitLength() - 1; i >= 0; i--)
		{
			r = r.shiftLeft(1);
			if (a.testBit(i))
				r = r.xor(b);
		}
		return gmod(r, f);
	}

	/** Inverse by the extended Euclidean algorithm on polynomials. */
	static BigInteger ginv(BigInteger a, BigInteger f)
	{
		BigInteger u = gmod(a, f), v = f, g1 = BigInteger.ONE, g2 = BigInteger.ZERO;
		if (u.signum() == 0)
			throw new EElECMathError("Division by zero");
		while (u.bitLength() > 1)
		{
			int j = u.bitLength() - v.bitLength();
			if (j < 0)
			{
				BigInteger t = u;
				u = v;
				v = t;
				t = g1;
				g1 = g2;
				g2 = t;
				j = -j;
			}
			u = u.xor(v.shiftLeft(j));
			g1 = g1.xor(g2.shiftLeft(j));
		}
		return gmod(g1, f);
	}

	/** Affine point sum; null stands for infinity. */
	static BigInteger[] gadd(BigInteger[] q, BigInteger[] r, BigInteger a, BigInteger f)
	{
		if (q == null)
			return r;
		if (r == null)
			return q;
		BigInteger l;
		if (q[0].equals(r[0]))
		{
			if (!q[1].equals(r[1]) || q[0].signum() == 0)
				return null;
			l = q[0].xor(gmul(q[1], ginv(q[0], f), f));
		}
		else
			l = gmul(q[1].xor(r[1]), ginv(q[0].xor(r[0]), f), f);
		BigInteger x3 = gmul(l, l, f).xor(l).xor(q[0]).xor(r[0]).xor(a);
		return new BigInteger[] { x3, gmul(l, q[0].xor(x3), f).xor(x3).xor(q[1]) };
	}

	static void gout(BigInteger[] q, TLInt[] rx, TLInt[] ry)
	{
		if (q == null)
			infinity(rx, ry);
		else
		{
			set(rx, q[0]);
			set(ry, q[1]);
		}
	}

	static BigInteger[] gpt(TLInt x, TLInt y, BigInteger f)
	{
		return x.Length == 0 ? null : new BigInteger[] { gmod(big(x), f), gmod(big(y), f) };
	}

	/** (rx, ry) = k (x, y) on a curve over GF(2^m) with reduction polynomial p. */
	public static void ecpf2mPExpLDA(TLInt x, TLInt y, TLInt a, TLInt b, TLInt p, TLInt k, TLInt[] rx, TLInt[] ry, int field)
	{
		BigInteger f = big(p), ab = gmod(big(a), f);
		BigInteger[] base = gpt(x, y, f), r = null;
		for (int i = SBMath.lBitCount(k) - 1; i >= 0; i--)
		{
			r = gadd(r, r, ab, f);
			if (((k.Digits[i >>> 5] >>> (i & 31)) & 1) != 0)
				r = gadd(r, base, ab, f);
		}
		gout(r, rx, ry);
	}

	public static void ecpf2mPAdd(TLInt x1, TLInt y1, TLInt x2, TLInt y2, TLInt a, TLInt b, TLInt p, TLInt[] rx, TLInt[] ry, int field)
	{
		BigInteger f = big(p);
		gout(gadd(gpt(x1, y1, f), gpt(x2, y2, f), gmod(big(a), f), f), rx, ry);
	}

	/** Degree m and the middle exponents (descending; 0 when absent) of a reduction polynomial. */
	public static void getBinaryFieldK(TLInt p, int[] m, int[] k1, int[] k2, int[] k3)
	{
		BigInteger f = big(p);
		int[] k = new int[3];
		int n = 0;
		m[0] = f.bitLength() - 1;
		for (int i = m[0] - 1; i > 0 && n < 3; i--)
			if (f.testBit(i))
				k[n++] = i;
		k1[0] = k[0];
		k2[0] = k[1];
		k3[0] = k[2];
	}
}
