package obnorix.Base;

/**
 * Edwards and Montgomery curve math for Ed25519/X25519 (RFC 8032, RFC 7748) and Ed448/X448.
 * Field elements keep the record layouts the callers use: TSBFieldElement25519 holds ten limbs
 * of 26/25 bits, a 448-bit field element sixteen 28-bit limbs, all non-negative and fully
 * reduced. Scalars modulo the 448 group order are fourteen 32-bit words. Points are extended
 * coordinates (X:Y:Z:T, T = XY/Z; the extensible records store T as the product T*U). The
 * "twisted" 448 forms use the Ed448 curve itself, so twisting is the identity map. Niels records
 * hold (x, y, d*x*y), projective ones (X, Y, d*T) with Z.
 */
public final class SBEdMath
{
	public static TElFixedBaseTable448 G_FixedBaseTable448;
	public static TElFixedBaseTable448 G_FixedBaseTable448_Goldilocks;
	public static TSBBarrettPrime G_Curve448_PrimeOrder = new TSBBarrettPrime();

	static final int[] ONE = { 1 };
	static final int[] P25 = words("7FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFED");
	static final int[] L25 = words("1000000000000000000000000000000014DEF9DEA2F79CD65812631A5CF5D3ED");
	static final int[] P448 = words("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
	static final int[] Q448 = words("3FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF7CCA23E9C44EDB49AED63690216CC2728DC58F552378C292AB5844F3");
	static final int[] D25 = SBECMath.fmul(SBECMath.fsub(P25, new int[] { 121665 }, P25), SBECMath.finv(new int[] { 121666 }, P25), P25);
	static final int[] SQRTM1 = pow(new int[] { 2 }, SBMath.shift(SBMath.sub(P25, 8, ONE, 1), 8, -2), P25);
	static final int[] D448 = SBECMath.fsub(P448, new int[] { 39081 }, P448);
	static final int[] DINV448 = SBECMath.finv(D448, P448);
	static final int[][] B25 = point(SBECMath.fmul(new int[] { 4 }, SBECMath.finv(new int[] { 5 }, P25), P25), 0, false);
	static final int[][] B448 = { words("4F1970C66BED0DED221D15A622BF36DA9E146570470F1767EA6DE324A3D3A46412AE1AF72AB66511433B80E18B00938E2626A82BC70CC05E"),
		words("693F46716EB6BC248876203756C9C7624BEA73736CA3984087789C1E05A0C2D73AD3FF1CE67C39C4FDBD132C4ED7C8AD9808795BF230FA14"), ONE };
	// the prime-order point 4 * (x, 19) with x even, the base of the Goldilocks signatures
	static final int[][] BGOLD = affine(mul(point(new int[] { 19 }, 0, true), new int[] { 4 }, 1, true), true);

	static int[] words(String hex)
	{
		int[] w = new int[(hex.length() + 7) / 8];
		for (int i = 0; i < hex.length(); i++)
			w[i >>> 3] |= Character.digit(hex.charAt(hex.length() - 1 - i), 16) << ((i & 7) << 2);
		return w;
	}

	static int[] pow(int[] a, int[] e, int[] p)
	{
		return SBMath.modPow(a, a.length, e, e.length, p, p.length, null, null, false);
	}

	static boolean eq(int[] a, int[] b)
	{
		return SBMath.cmp(a, a.length, b, b.length) == 0;
	}

	static int[] neg(int[] a, int[] p)
	{
		return SBECMath.fsub(new int[1], a, p);
	}

	/* ---------- byte and limb layouts ---------- */

	static int[] le(byte[] b, int off, int len)
	{
		int[] w = new int[(len + 3) / 4 + 1];
		for (int i = 0; i < len; i++)
			w[i >>> 2] |= (b[off + i] & 0xFF) << ((i & 3) << 3);
		return w;
	}

	static void toLE(int[] w, byte[] b, int off, int len)
	{
		for (int i = 0; i < len; i++)
			b[off + i] = (byte) ((i >>> 2) < w.length ? w[i >>> 2] >>> ((i & 3) << 3) : 0);
	}

	static int bits(int[] w, int off, int width)
	{
		int i = off >>> 5;
		long x = (i < w.length ? w[i] & SBMath.M : 0) | ((i + 1 < w.length ? w[i + 1] & SBMath.M : 0) << 32);
		return (int) ((x >>> (off & 31)) & ((1L << width) - 1));
	}

	static int[] limbsToWords(int[] l, int width, int[] p)
	{
		int[] w = new int[(l.length * width + 31) / 32 + 2];
		for (int i = 0; i < l.length; i++)
		{
			int off = i * width;
			long x = (l[i] & SBMath.M) << (off & 31);
			w[off >>> 5] |= (int) x;
			w[(off >>> 5) + 1] |= (int) (x >>> 32);
		}
		return SBMath.mod(w, w.length, p, p.length);
	}

	static void wordsToLimbs(int[] w, int[] l, int width)
	{
		for (int i = 0; i < l.length; i++)
			l[i] = bits(w, i * width, width);
	}

	static final int[] OFF25 = { 0, 26, 51, 77, 102, 128, 153, 179, 204, 230 };

	static int[] fe(TSBFieldElement25519 f)
	{
		int[] v = { f.V0, f.V1, f.V2, f.V3, f.V4, f.V5, f.V6, f.V7, f.V8, f.V9 };
		int[] w = new int[10];
		for (int i = 0; i < 10; i++)
		{
			long x = (v[i] & SBMath.M) << (OFF25[i] & 31);
			w[OFF25[i] >>> 5] |= (int) x;
			w[(OFF25[i] >>> 5) + 1] |= (int) (x >>> 32);
		}
		return SBMath.mod(w, w.length, P25, P25.length);
	}

	static void fe(int[] w, TSBFieldElement25519 f)
	{
		int[] v = new int[10];
		for (int i = 0; i < 10; i++)
			v[i] = bits(w, OFF25[i], (i & 1) == 0 ? 26 : 25);
		f.V0 = v[0];
		f.V1 = v[1];
		f.V2 = v[2];
		f.V3 = v[3];
		f.V4 = v[4];
		f.V5 = v[5];
		f.V6 = v[6];
		f.V7 = v[7];
		f.V8 = v[8];
		f.V9 = v[9];
	}

	static int[] fe(int[] limbs)
	{
		return limbsToWords(limbs, 28, P448);
	}

	static void fe(int[] w, int[] limbs)
	{
		wordsToLimbs(w, limbs, 28);
	}

	/* ---------- points, extended coordinates {X, Y, Z, T} ---------- */

	/** Sum on a*x^2 + y^2 = 1 + d*x^2*y^2 (a = -1 for 25519, 1 for 448); complete for both. */
	static int[][] add(int[][] q, int[][] r, boolean c448)
	{
		int[] p = c448 ? P448 : P25, d = c448 ? D448 : D25;
		int[] a = SBECMath.fmul(q[0], r[0], p), b = SBECMath.fmul(q[1], r[1], p);
		int[] c = SBECMath.fmul(SBECMath.fmul(q[3], r[3], p), d, p), dd = SBECMath.fmul(q[2], r[2], p);
		int[] e = SBECMath.fsub(SBECMath.fsub(SBECMath.fmul(SBECMath.fadd(q[0], q[1], p), SBECMath.fadd(r[0], r[1], p), p), a, p), b, p);
		int[] f = SBECMath.fsub(dd, c, p), g = SBECMath.fadd(dd, c, p);
		int[] h = c448 ? SBECMath.fsub(b, a, p) : SBECMath.fadd(b, a, p);
		return new int[][] { SBECMath.fmul(e, f, p), SBECMath.fmul(g, h, p), SBECMath.fmul(f, g, p), SBECMath.fmul(e, h, p) };
	}

	static int[][] negate(int[][] q, boolean c448)
	{
		int[] p = c448 ? P448 : P25;
		return new int[][] { neg(q[0], p), q[1], q[2], neg(q[3], p) };
	}

	static int[][] identity()
	{
		return new int[][] { new int[1], ONE, ONE, new int[1] };
	}

	/** k q for the little-endian words k, bit by bit from the top. */
	static int[][] mul(int[][] q, int[] k, int kn, boolean c448)
	{
		int[][] r = identity();
		for (int i = kn * 32 - 1; i >= 0; i--)
		{
			r = add(r, r, c448);
			if (((k[i >>> 5] >>> (i & 31)) & 1) != 0)
				r = add(r, q, c448);
		}
		return r;
	}

	static int[][] mul(int[][] q, int[] k, boolean c448)
	{
		return mul(q, k, k.length, c448);
	}

	static int[][] affine(int[][] q, boolean c448)
	{
		int[] p = c448 ? P448 : P25, zi = SBECMath.finv(q[2], p);
		int[] x = SBECMath.fmul(q[0], zi, p), y = SBECMath.fmul(q[1], zi, p);
		return new int[][] { x, y, ONE, SBECMath.fmul(x, y, p) };
	}

	static boolean same(int[][] q, int[][] r, boolean c448)
	{
		int[] p = c448 ? P448 : P25;
		return eq(SBECMath.fmul(q[0], r[2], p), SBECMath.fmul(r[0], q[2], p)) && eq(SBECMath.fmul(q[1], r[2], p), SBECMath.fmul(r[1], q[2], p));
	}

	/** The point with this y and x parity (x^2 = (y^2 - 1) / (d y^2 - a)), null when none. */
	static int[][] point(int[] y, int sign, boolean c448)
	{
		int[] p = c448 ? P448 : P25, d = c448 ? D448 : D25;
		if (SBMath.cmp(y, y.length, p, p.length) >= 0)
			return null;
		int[] yy = SBECMath.fmul(y, y, p), u = SBECMath.fsub(yy, ONE, p), dy = SBECMath.fmul(d, yy, p);
		int[] v = c448 ? SBECMath.fsub(dy, ONE, p) : SBECMath.fadd(dy, ONE, p);
		int[] x2 = SBECMath.fmul(u, SBECMath.finv(v, p), p), x = sqrt(x2, c448);
		if (x == null || (SBECMath.isZero(x) && sign != 0))
			return null;
		if ((x[0] & 1) != sign)
			x = neg(x, p);
		return new int[][] { x, SBMath.mod(y, y.length, p, p.length), ONE, SBECMath.fmul(x, y, p) };
	}

	static int[] sqrt(int[] a, boolean c448)
	{
		int[] p = c448 ? P448 : P25;
		int[] e = SBMath.shift(SBMath.add(p, p.length, new int[] { c448 ? 1 : 3 }, 1), p.length + 1, c448 ? -2 : -3);
		int[] r = pow(a, e, p);
		if (!c448 && !eq(SBECMath.fmul(r, r, p), SBMath.mod(a, a.length, p, p.length)))
			r = SBECMath.fmul(r, SQRTM1, p);
		return eq(SBECMath.fmul(r, r, p), SBMath.mod(a, a.length, p, p.length)) ? r : null;
	}

	/** RFC 8032 encoding: y little-endian, the top bit of the last byte the parity of x. */
	static void encode(int[][] q, byte[] out, boolean c448)
	{
		int[][] a = affine(q, c448);
		int n = c448 ? 57 : 32;
		toLE(a[1], out, 0, n);
		out[n - 1] |= (byte) ((a[0][0] & 1) << 7);
	}

	static int[][] decode(byte[] in, boolean c448)
	{
		int n = c448 ? 57 : 32;
		if (in == null || in.length < n || (c448 && (in[56] & 0x7F) != 0))
			return null;
		int[] y = le(in, 0, n);
		int sign = (in[n - 1] >>> 7) & 1;
		y[(n * 8 - 1) >>> 5] &= ~(1 << ((n * 8 - 1) & 31));
		return point(y, sign, c448);
	}

	/* ---------- Ed25519 ---------- */

	static int[][] p3(TSBGroupElement25519_P3 h)
	{
		return new int[][] { fe(h.X), fe(h.Y), fe(h.Z), fe(h.T) };
	}

	static void p3(int[][] q, TSBGroupElement25519_P3 h)
	{
		fe(q[0], h.X);
		fe(q[1], h.Y);
		fe(q[2], h.Z);
		fe(q[3], h.T);
	}

	/** s[0..63] reduced modulo the group order into s[0..31]; the rest is cleared. */
	public static void sc25519_Reduce(byte[] s)
	{
		int[] r = SBMath.mod(le(s, 0, 64), 17, L25, L25.length);
		java.util.Arrays.fill(s, (byte) 0);
		toLE(r, s, 0, 32);
	}

	/** out[off..off+31] = a * b + c modulo the group order. */
	public static void sc25519_MulAdd(byte[] out, int off, byte[] a, byte[] b, byte[] c)
	{
		int[] ab = SBMath.mul(le(a, 0, 32), 9, le(b, 0, 32), 9), s = SBMath.add(ab, ab.length, le(c, 0, 32), 9);
		toLE(SBMath.mod(s, s.length, L25, L25.length), out, off, 32);
	}

	public static void ge25519_ScalarMultFixedBase(TSBGroupElement25519_P3 h, byte[] a)
	{
		p3(mul(B25, le(a, 0, 32), false), h);
	}

	public static void ge25519_P3_ToBytes(byte[] s, TSBGroupElement25519_P3 h)
	{
		encode(p3(h), s, false);
	}

	public static void ge25519_ToBytes(byte[] s, TSBGroupElement25519_P2 h)
	{
		encode(new int[][] { fe(h.X), fe(h.Y), fe(h.Z) }, s, false);
	}

	/** Decodes s and stores its negation. */
	public static boolean ge25519_FromBytes_Negative_Vartime(TSBGroupElement25519_P3 h, byte[] s)
	{
		int[][] q = decode(s, false);
		if (q == null)
			return false;
		p3(negate(q, false), h);
		return true;
	}

	/** r = a A + b B. */
	public static void ge25519_Double_ScalarMult_Vartime(TSBGroupElement25519_P2 r, byte[] a, TSBGroupElement25519_P3 A, byte[] b)
	{
		int[][] q = add(mul(p3(A), le(a, 0, 32), false), mul(B25, le(b, 0, 32), false), false);
		fe(q[0], r.X);
		fe(q[1], r.Y);
		fe(q[2], r.Z);
	}

	/* ---------- X25519 and X448 (RFC 7748) ---------- */

	static void ladder(byte[] k, byte[] u, byte[] out, boolean c448)
	{
		int n = c448 ? 56 : 32, bitsN = c448 ? 448 : 255;
		int[] p = c448 ? P448 : P25, a24 = { c448 ? 39081 : 121665 };
		byte[] kk = java.util.Arrays.copyOf(k, n), uu = java.util.Arrays.copyOf(u, n);
		if (c448)
		{
			kk[0] &= (byte) 252;
			kk[55] |= (byte) 128;
		}
		else
		{
			kk[0] &= (byte) 248;
			kk[31] = (byte) ((kk[31] & 127) | 64);
			uu[31] &= 127;
		}
		int[] x1 = SBMath.mod(le(uu, 0, n), n / 4 + 1, p, p.length), x2 = ONE, z2 = new int[1], x3 = x1, z3 = ONE;
		int swap = 0;
		for (int t = bitsN - 1; t >= 0; t--)
		{
			int kt = (kk[t >>> 3] >>> (t & 7)) & 1;
			if ((swap ^ kt) != 0)
			{
				int[] s = x2;
				x2 = x3;
				x3 = s;
				s = z2;
				z2 = z3;
				z3 = s;
			}
			swap = kt;
			int[] a = SBECMath.fadd(x2, z2, p), aa = SBECMath.fmul(a, a, p), b = SBECMath.fsub(x2, z2, p), bb = SBECMath.fmul(b, b, p);
			int[] e = SBECMath.fsub(aa, bb, p), c = SBECMath.fadd(x3, z3, p), d = SBECMath.fsub(x3, z3, p);
			int[] da = SBECMath.fmul(d, a, p), cb = SBECMath.fmul(c, b, p), s = SBECMath.fadd(da, cb, p), m = SBECMath.fsub(da, cb, p);
			x3 = SBECMath.fmul(s, s, p);
			z3 = SBECMath.fmul(x1, SBECMath.fmul(m, m, p), p);
			x2 = SBECMath.fmul(aa, bb, p);
			z2 = SBECMath.fmul(e, SBECMath.fadd(aa, SBECMath.fmul(a24, e, p), p), p);
		}
		if (swap != 0)
		{
			x2 = x3;
			z2 = z3;
		}
		toLE(SBECMath.isZero(z2) ? new int[1] : SBECMath.fmul(x2, SBECMath.finv(z2, p), p), out, 0, n);
	}

	/** X25519: q = n * p, all 32 bytes little-endian. */
	public static void cryptoScalarMult25519(byte[] n, byte[] p, byte[] q)
	{
		ladder(n, p, q, false);
	}

	/** X448: q = n * p, all 56 bytes little-endian. */
	public static void cryptoScalarMult448(byte[] n, byte[] p, byte[] q)
	{
		ladder(n, p, q, true);
	}

	/* ---------- 448 field elements ---------- */

	public static void fe448_Copy(int[] dst, int[] src)
	{
		System.arraycopy(src, 0, dst, 0, 16);
	}

	public static void fe448_Mul(int[] out, int[] a, int[] b)
	{
		fe(SBECMath.fmul(fe(a), fe(b), P448), out);
	}

	public static void fe448_StrongReduce(int[] a)
	{
		fe(fe(a), a);
	}

	/** All ones when a is zero, else 0. */
	public static int fe448_IsZero(int[] a)
	{
		return SBECMath.isZero(fe(a)) ? -1 : 0;
	}

	public static int fe448_Equal(int[] a, int[] b)
	{
		return eq(fe(a), fe(b)) ? -1 : 0;
	}

	/** 56 little-endian bytes; false for a value not below the prime. */
	public static boolean fe448_FromBytes(int[] out, byte[] in)
	{
		int[] w = le(in, 0, 56);
		if (SBMath.cmp(w, w.length, P448, P448.length) >= 0)
			return false;
		fe(w, out);
		return true;
	}

	public static void fe448_ToBytes(byte[] out, int[] a)
	{
		toLE(fe(a), out, 0, 56);
	}

	/** out[0][i] = 1 / in[i] for i < n with one inversion (all zero when any input is zero). */
	public static void fe448_SimultaneousInvert(int[][][] out, int[][] in, int n)
	{
		int[][] pre = new int[n + 1][];
		pre[0] = ONE;
		for (int i = 0; i < n; i++)
			pre[i + 1] = SBECMath.fmul(pre[i], fe(in[i]), P448);
		int[] inv = SBECMath.isZero(pre[n]) ? new int[1] : SBECMath.finv(pre[n], P448);
		for (int i = n - 1; i >= 0; i--)
		{
			fe(SBECMath.fmul(inv, pre[i], P448), out[0][i]);
			inv = SBECMath.fmul(inv, fe(in[i]), P448);
		}
	}

	/* ---------- 448 group elements ---------- */

	static int[][] pt(int[] x, int[] y, int[] z, int[] t, int[] u)
	{
		return new int[][] { fe(x), fe(y), fe(z), SBECMath.fmul(fe(t), fe(u), P448) };
	}

	static int[][] pt(TSBGroupElement448_Extensible e)
	{
		return pt(e.X, e.Y, e.Z, e.T, e.U);
	}

	static int[][] pt(TSBGroupElement448_TwistedExtensible e)
	{
		return pt(e.X, e.Y, e.Z, e.T, e.U);
	}

	static void set(int[][] q, int[] x, int[] y, int[] z, int[] t, int[] u)
	{
		fe(q[0], x);
		fe(q[1], y);
		fe(q[2], z);
		fe(q[3], t);
		fe(ONE, u);
	}

	static void set(int[][] q, TSBGroupElement448_Extensible e)
	{
		set(q, e.X, e.Y, e.Z, e.T, e.U);
	}

	static void set(int[][] q, TSBGroupElement448_TwistedExtensible e)
	{
		set(q, e.X, e.Y, e.Z, e.T, e.U);
	}

	/** Projective Niels (X, Y, d T, Z) as a point. */
	static int[][] pt(TSBGroupElement448_TwistedProjectiveNiels n)
	{
		return new int[][] { fe(n.N.A), fe(n.N.B), fe(n.Z), SBECMath.fmul(fe(n.N.C), DINV448, P448) };
	}

	static int[][] pt(TSBGroupElement448_TwistedNiels n)
	{
		return new int[][] { fe(n.A), fe(n.B), ONE, SBECMath.fmul(fe(n.C), DINV448, P448) };
	}

	public static void ge448_BasePoint(TSBGroupElement448_Affine bp)
	{
		fe(B448[0], bp.X);
		fe(B448[1], bp.Y);
	}

	/** The prime-order point four times (x, 19), x even. */
	public static void ge448_BasePoint_Goldilocks(TSBGroupElement448_Affine bp)
	{
		fe(BGOLD[0], bp.X);
		fe(BGOLD[1], bp.Y);
	}

	public static void ge448_Affine_Copy(TSBGroupElement448_Affine dst, TSBGroupElement448_Affine src)
	{
		src.fpcDeepCopy(dst);
	}

	public static void ge448_AffineToExtensible(TSBGroupElement448_Extensible dst, TSBGroupElement448_Affine src)
	{
		int[] x = fe(src.X), y = fe(src.Y);
		set(new int[][] { x, y, ONE, SBECMath.fmul(x, y, P448) }, dst);
	}

	public static void ge448_Extensible_Copy(TSBGroupElement448_Extensible dst, TSBGroupElement448_Extensible src)
	{
		src.fpcDeepCopy(dst);
	}

	public static void ge448_TwistedExtensible_Copy(TSBGroupElement448_TwistedExtensible dst, TSBGroupElement448_TwistedExtensible src)
	{
		src.fpcDeepCopy(dst);
	}

	public static void ge448_TwistedNiels_Copy(TSBGroupElement448_TwistedNiels dst, TSBGroupElement448_TwistedNiels src)
	{
		src.fpcDeepCopy(dst);
	}

	/** The twisted form is the curve itself: a plain copy. */
	public static void ge448_TwistEven(TSBGroupElement448_TwistedExtensible dst, TSBGroupElement448_Extensible src)
	{
		set(pt(src), dst);
	}

	public static void ge448_TwistedExtensibleToTwistedPNiels(TSBGroupElement448_TwistedProjectiveNiels dst, TSBGroupElement448_TwistedExtensible src)
	{
		int[][] q = pt(src);
		fe(q[0], dst.N.A);
		fe(q[1], dst.N.B);
		fe(SBECMath.fmul(q[3], D448, P448), dst.N.C);
		fe(q[2], dst.Z);
	}

	public static void ge448_AddTwistedPNielsToTwistedExtensible(TSBGroupElement448_TwistedExtensible p, TSBGroupElement448_TwistedProjectiveNiels n)
	{
		set(add(pt(p), pt(n), true), p);
	}

	public static void ge448_SubTwistedPNielsFromTwistedExtensible(TSBGroupElement448_TwistedExtensible p, TSBGroupElement448_TwistedProjectiveNiels n)
	{
		set(add(pt(p), negate(pt(n), true), true), p);
	}

	public static void ge448_DoubleTwistedExtensible(TSBGroupElement448_TwistedExtensible p)
	{
		int[][] q = pt(p);
		set(add(q, q, true), p);
	}

	public static void ge448_DoubleExtensible(TSBGroupElement448_Extensible p)
	{
		int[][] q = pt(p);
		set(add(q, q, true), p);
	}

	public static boolean ge448_EqualTwistedExtensible(TSBGroupElement448_TwistedExtensible a, TSBGroupElement448_TwistedExtensible b)
	{
		return same(pt(a), pt(b), true);
	}

	/** RFC 8032 decoding of 57 bytes. */
	public static boolean ge448_Extensible_FromBytes(TSBGroupElement448_Extensible out, byte[] in)
	{
		int[][] q = decode(in, true);
		if (q == null)
			return false;
		set(q, out);
		return true;
	}

	public static void ge448_Extensible_ToBytes(byte[] out, TSBGroupElement448_Extensible p)
	{
		encode(pt(p), out, true);
	}

	/** scalar * base from the table of doublings of the base point. */
	public static void ge448_ScalarMultFixedBase(TSBGroupElement448_Extensible out, int[] scalar, TElFixedBaseTable448 table)
	{
		table.requireDoubleExtensibleTable();
		int[][] r = identity();
		for (int i = 0; i < 448; i++)
			if (((scalar[i >>> 5] >>> (i & 31)) & 1) != 0)
				r = add(r, pt(table.FDoubleExtensibleTable[i]), true);
		set(r, out);
	}

	/**
	 * scalar * base by the signed comb of the table: with s2 = (scalar + adjustment) / 2, where the
	 * adjustment is 2^(n t s) - 1 modulo the order in the parity of scalar, every bit of s2 stands
	 * for a digit +1 or -1 and each table entry for one signed sum of teeth.
	 */
	public static void ge448_ScalarMultTwistedFixedBase(TSBGroupElement448_TwistedExtensible out, int[] scalar, int nbits, TElFixedBaseTable448 table)
	{
		table.requireTwistedFixedBase();
		int n = table.FN, t = table.FT, s = table.FS;
		if (n * t * s < nbits)
			throw new EElEdError("Invalid scalar size");
		int[] adj = java.util.Arrays.copyOfRange(table.FScalarAdjustments, 14 * (scalar[0] & 1), 14 * (scalar[0] & 1) + 14);
		int[] s2 = SBMath.shr(SBMath.add(scalar, 14, adj, 14), 15, 1);
		int[][] r = identity();
		for (int i = 0; i < s; i++)
		{
			if (i > 0)
				r = add(r, r, true);
			for (int j = 0; j < n; j++)
			{
				int tab = 0;
				for (int k = 0; k < t; k++)
					tab |= bits(s2, (s - 1 - i) + k * s + j * s * t, 1) << k;
				int invert = (tab >>> (t - 1)) - 1;
				tab = (tab ^ invert) & ((1 << (t - 1)) - 1);
				int[][] e = pt(table.FTwistedNielsTable[(j << (t - 1)) + tab]);
				r = add(r, invert != 0 ? negate(e, true) : e, true);
			}
		}
		set(r, out);
	}

	public static void ge448_ScalarMultTwisted(TSBGroupElement448_TwistedExtensible p, int[] scalar)
	{
		set(mul(pt(p), scalar, 14, true), p);
	}

	/** r = s1 r + s2 base. */
	public static void ge448_LinearComboVarFixedVartime(TSBGroupElement448_TwistedExtensible r, int[] s1, int bits1, int[] s2, int bits2, TElFixedBaseTable448 table)
	{
		TSBGroupElement448_TwistedExtensible b = new TSBGroupElement448_TwistedExtensible();
		ge448_ScalarMultTwistedFixedBase(b, s2, bits2, table);
		set(add(mul(pt(r), s1, (bits1 + 31) >>> 5, true), pt(b), true), r);
	}

	/**
	 * Encodes 2p modulo the small torsion as one field element: g = 2 (q + 1) p is the prime-order
	 * part of 2p (4 divides q + 1), and s = x(g) / y(g) determines g among the prime-order points,
	 * since for a non-square d only g and g + (0, -1) share that ratio.
	 */
	public static void ge448_UntwistAndDoubleAndSerialize(int[] out, TSBGroupElement448_TwistedExtensible p)
	{
		int[] k = SBMath.add(Q448, Q448.length, ONE, 1);
		int[][] g = mul(pt(p), SBMath.add(k, k.length, k, k.length), true);
		fe(SBECMath.fmul(g[0], SBECMath.finv(g[1], P448), P448), out);
	}

	/** The prime-order point that s encodes; 0 when there is none. */
	public static int ge448_DeserializeAndTwistApprox(TSBGroupElement448_TwistedExtensible out, int[] s)
	{
		int[] sv = fe(s), p = P448;
		if (SBECMath.isZero(sv))
		{
			set(identity(), out);
			return -1;
		}
		// x = s y with d s^2 Y^2 - (1 + s^2) Y + 1 = 0 for Y = y^2
		int[] ss = SBECMath.fmul(sv, sv, p), b = SBECMath.fadd(ONE, ss, p), a = SBECMath.fmul(D448, ss, p);
		int[] disc = sqrt(SBECMath.fsub(SBECMath.fmul(b, b, p), SBECMath.fmul(new int[] { 4 }, a, p), p), true);
		if (disc == null)
			return 0;
		int[] inv2a = SBECMath.finv(SBECMath.fadd(a, a, p), p);
		for (int[] yy : new int[][] { SBECMath.fmul(SBECMath.fadd(b, disc, p), inv2a, p), SBECMath.fmul(SBECMath.fsub(b, disc, p), inv2a, p) })
		{
			int[] y = sqrt(yy, true);
			if (y == null)
				continue;
			for (int[] yc : new int[][] { y, neg(y, p) })
			{
				int[] x = SBECMath.fmul(sv, yc, p);
				int[][] q = { x, yc, ONE, SBECMath.fmul(x, yc, p) };
				int[][] z = mul(q, Q448, true);
				if (SBECMath.isZero(z[0]) && eq(z[1], z[2]))
				{
					set(q, out);
					return -1;
				}
			}
		}
		return 0;
	}

	/* ---------- scalars modulo the 448 group order ---------- */

	public static void initializeCurve448Order()
	{
		TSBBarrettPrime o = new TSBBarrettPrime();
		o.WordsCount = 14;
		o.PrimeShift = 30;
		o.LowWordsCount = 7;
		o.PrimeLow = SBMath.sub(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 << 30 }, 14, Q448, 14);
		o.PrimeLow = java.util.Arrays.copyOf(o.PrimeLow, 7);
		G_Curve448_PrimeOrder = o;
	}

	static int[] into(int[][] ref, int[] v, int n)
	{
		if (ref[0] == null || ref[0].length < n)
			ref[0] = new int[n];
		java.util.Arrays.fill(ref[0], 0);
		System.arraycopy(v, 0, ref[0], 0, Math.min(n, Math.min(v.length, ref[0].length)));
		return ref[0];
	}

	/** 56 little-endian bytes into fourteen words; all ones when below the order, else 0. */
	public static int sc448_BarrettDeserialize(int[][] out, byte[] in)
	{
		int[] w = into(out, le(in, 0, 56), 14);
		return SBMath.cmp(w, 14, Q448, Q448.length) < 0 ? -1 : 0;
	}

	public static void sc448_BarrettDeserializeAndReduce(int[][] out, byte[] in, int len)
	{
		int[] w = le(in, 0, len);
		into(out, SBMath.mod(w, w.length, Q448, Q448.length), 14);
	}

	public static void sc448_BarrettSerialize(byte[][] out, int[] s, int len)
	{
		toLE(s, out[0], 0, len);
	}

	/** acc = (acc when mask is set) + a b, reduced modulo the order. */
	public static void sc448_BarrettMulOrMac(int[][] acc, int nAcc, int[] a, int na, int[] b, int nb, int mask)
	{
		int[] r = SBMath.mul(a, na, b, nb);
		if (mask != 0)
			r = SBMath.add(r, r.length, acc[0], nAcc);
		into(acc, SBMath.mod(r, r.length, Q448, Q448.length), nAcc);
	}

	public static void sc448_BarrettNegate(int[][] s, int n)
	{
		int[] v = SBMath.mod(s[0], n, Q448, Q448.length);
		into(s, SBECMath.isZero(v) ? v : SBMath.sub(Q448, Q448.length, v, v.length), n);
	}

	/** out = a + (c & mask) over na words; returns the carry out of the top word. */
	public static int sc448_AddNrExtPacked(int[][] out, int[] a, int na, int[] c, int cOff, int nc, int mask)
	{
		int[] r = new int[na];
		long carry = 0;
		for (int i = 0; i < na; i++)
		{
			carry += (a[i] & SBMath.M) + (i < nc ? c[cOff + i] & mask & SBMath.M : 0);
			r[i] = (int) carry;
			carry >>>= 32;
		}
		System.arraycopy(r, 0, out[0], 0, na);
		return (int) carry;
	}

	/** out[off..] = a - (c & mask) over na words; returns -1 on a borrow out of the top word. */
	public static int sc448_SubNrExtPacked(int[][] out, int off, int[] a, int na, int[] c, int nc, int mask)
	{
		long borrow = 0;
		for (int i = 0; i < na; i++)
		{
			borrow += (a[i] & SBMath.M) - (i < nc ? c[i] & mask & SBMath.M : 0);
			out[0][off + i] = (int) borrow;
			borrow >>= 32;
		}
		return (int) borrow;
	}

	/**
	 * x (nx words plus carry on top) reduced into its first words modulo the prime the record
	 * describes: 2^(32 (WordsCount - 1) + PrimeShift) - PrimeLow.
	 */
	public static void sc448_BarrettReduce(int[][] x, int nx, int carry, TSBBarrettPrime prime)
	{
		int[] q = new int[prime.WordsCount];
		q[prime.WordsCount - 1] = 1 << prime.PrimeShift;
		q = SBMath.sub(q, q.length, prime.PrimeLow, prime.LowWordsCount);
		int[] v = java.util.Arrays.copyOf(x[0], nx + 1);
		v[nx] = carry;
		int[] r = SBMath.mod(v, nx + 1, q, q.length);
		java.util.Arrays.fill(x[0], 0);
		System.arraycopy(r, 0, x[0], 0, Math.min(r.length, Math.min(prime.WordsCount, x[0].length)));
	}

	public static void sc448_BarrettReduce(int[][] x, int nx, int carry)
	{
		if (G_Curve448_PrimeOrder.PrimeLow == null || G_Curve448_PrimeOrder.PrimeLow.length == 0)
			initializeCurve448Order();
		sc448_BarrettReduce(x, nx, carry, G_Curve448_PrimeOrder);
	}
}
