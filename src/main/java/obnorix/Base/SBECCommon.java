package obnorix.Base;

import java.math.BigInteger;

/**
 * Named elliptic curves (SEC 2 / FIPS 186 parameters) and the SEC 1 point encoding: 04 X Y
 * uncompressed, 02/03 X compressed, 06/07 X Y hybrid.
 */
public final class SBECCommon
{
	// curve id, field type (1 prime, 2 binary), p or reduction polynomial, a, b, Gx, Gy, n, h
	static final String[] CURVES = {
		"25097 1 FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFF FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFC 64210519E59C80E70FA7E9AB72243049FEB8DEECC146B9B1 188DA80EB03090F67CBF20EB43A18800F4FF0AFD82FF1012 7192B95FFC8DA78631011ED6B24CDD573F977A11E794811 FFFFFFFFFFFFFFFFFFFFFFFF99DEF836146BC9B1B4D22831 1",
		"25099 1 FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000000000000000000000001 FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFE B4050A850C04B3ABF54132565044B0B7D7BFD8BA270B39432355FFB4 B70E0CBD6BB4BF7F321390B94A03C1D356C21122343280D6115C1D21 BD376388B5F723FB4C22DFE6CD4375A05A07476444D5819985007E34 FFFFFFFFFFFFFFFFFFFFFFFFFFFF16A2E0B8F03E13DD29455C5C2A3D 1",
		"25101 1 FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC 5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B 6B17D1F2E12C4247F8BCE6E563A440F277037D812DEB33A0F4A13945D898C296 4FE342E2FE1A7F9B8EE7EB4A7C0F9E162BCE33576B315ECECBB6406837BF51F5 FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551 1",
		"25102 1 FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFF FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFFFF0000000000000000FFFFFFFC B3312FA7E23EE7E4988E056BE3F82D19181D9C6EFE8141120314088F5013875AC656398D8A2ED19D2A85C8EDD3EC2AEF AA87CA22BE8B05378EB1C71EF320AD746E1D3B628BA79B9859F741E082542A385502F25DBF55296C3A545E3872760AB7 3617DE4A96262C6F5D9E98BF9292DC29F8F41DBD289A147CE9DA3113B5F0B8C00A60B1CE1D7E819D7A431D7C90EA0E5F FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFC7634D81F4372DDF581A0DB248B0A77AECEC196ACCC52973 1",
		"25103 1 1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF 1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFC 51953EB9618E1C9A1F929A21A0B68540EEA2DA725B99B315F3B8B489918EF109E156193951EC7E937B1652C0BD3BB1BF073573DF883D2C34F1EF451FD46B503F00 C6858E06B70404E9CD9E3ECB662395B4429C648139053FB521F828AF606B4D3DBAA14B5E77EFE75928FE1DC127A2FFA8DE3348B3C1856A429BF97E7E31C2E5BD66 11839296A789A3BC0045C8A5FB42C7D1BD998F54449579B446817AFBD17273E662C97EE72995EF42640C550B9013FAD0761353C7086A272C24088BE94769FD16650 1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFA51868783BF2F966B7FCC0148F709A5D03BB5C9B8899C47AEBB6FB71E91386409 1",
		"25108 2 800000000000000000000000000000000000000C9 1 1 2FE13C0537BBC11ACAA07D793DE4E6D5E5C94EEE8 289070FB05D38FF58321F2E800536D538CCDAA3D9 4000000000000000000020108A2E0CC0D99F8A5EF 2",
		"25113 2 20000000000000000000000000000000000000004000000000000000001 0 1 17232BA853A7E731AF129F22FF4149563A419C26BF50A4C9D6EEFAD6126 1DB537DECE819B7F70F555A67C427A8CD9BF18AEB9B56E0C11056FAE6A3 8000000000000000000000000000069D5BB915BCD46EFB1AD5F173ABDF 4",
		"25114 2 20000000000000000000000000000000000000004000000000000000001 1 66647EDE6C332C7F8C0923BB58213B333B20E9CE4281FE115F7D8F90AD FAC9DFCBAC8313BB2139F1BB755FEF65BC391F8B36F8F8EB7371FD558B 1006A08A41903350678E58528BEBF8A0BEFF867A7CA36716F7E01F81052 1000000000000000000000000000013E974E72F8A6922031D2603CFE0D7 2",
		"25116 2 800000000000000000000000000000000000000000000000000000000000000000010A1 0 1 503213F78CA44883F1A3B8162F188E553CD265F23C1567A16876913B0C2AC2458492836 1CCDA380F1C9E318D90F95D07E5426FE87E45C0E8184698E45962364E34116177DD2259 1FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE9AE2ED07577265DFF7F94451E061E163C61 4",
		"25118 2 2000000000000000000000000000000000000000000000000000000000000000000000000000000008000000000000000000001 0 1 60F05F658F49C1AD3AB1890F7184210EFD0987E307C84C27ACCFB8F9F67CC2C460189EB5AAAA62EE222EB1B35540CFE9023746 1E369050B7C4E42ACBA1DACBF04299C3460782F918EA427E6325165E9EA10E3DA5F6C42E9C55215AA9CA27A5863EC48D8E0286B 7FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFE5F83B2D4EA20400EC4557D5ED3E3E7CA5B4B5C83B8E01E5FCF 4",
		"25119 2 2000000000000000000000000000000000000000000000000000000000000000000000000000000008000000000000000000001 1 21A5C2C8EE9FEB5C4B9A753B7B476B7FD6422EF1F3DD674761FA99D6AC27C8A9A197B272822F6CD57A55AA4F50AE317B13545F 15D4860D088DDB3496B0C6064756260441CDE4AF1771D4DB01FFE5B34E59703DC255A868A1180515603AEAB60794E54BB7996A7 61B1CFAB6BE5F32BBFA78324ED106A7636B9C5A7BD198D0158AA4F5488D08F38514F1FDF4B4F40D2181B3681C364BA0273C706 10000000000000000000000000000000000000000000000000001E2AAD6A612F33307BE5FA47C3C9E052F838164CD37D9A21173 2",
		"25120 2 80000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000425 0 1 26EB7A859923FBC82189631F8103FE4AC9CA2970012D5D46024804801841CA44370958493B205E647DA304DB4CEB08CBBD1BA39494776FB988B47174DCA88C7E2945283A01C8972 349DC807F4FBF374F4AEADE3BCA95314DD58CEC9F307A54FFC61EFC006D8A2C9D4979C0AC44AEA74FBEBBB9F772AEDCB620B01A7BA7AF1B320430C8591984F601CD4C143EF1C7A3 20000000000000000000000000000000000000000000000000000000000000000000000131850E1F19A63E4B391A8DB917F4138B630D84BE5D639381E91DEB45CFE778F637C1001 4" };

	static final TByteArrayConst[] OIDS = { SBConstants.SB_OID_EC_SECP192R1, SBConstants.SB_OID_EC_SECP224R1,
		SBConstants.SB_OID_EC_SECP256R1, SBConstants.SB_OID_EC_SECP384R1, SBConstants.SB_OID_EC_SECP521R1,
		SBConstants.SB_OID_EC_SECT163K1, SBConstants.SB_OID_EC_SECT233K1, SBConstants.SB_OID_EC_SECT233R1,
		SBConstants.SB_OID_EC_SECT283K1, SBConstants.SB_OID_EC_SECT409K1, SBConstants.SB_OID_EC_SECT409R1,
		SBConstants.SB_OID_EC_SECT571K1 };

	static byte[] hex(String s)
	{
		return SBMath.javaIntToSBBInt(new BigInteger(s, 16).toByteArray());
	}

	static int index(int curve)
	{
		for (int i = 0; i < CURVES.length; i++)
			if (CURVES[i].startsWith(curve + " "))
				return i;
		return -1;
	}

	static String[] curveRow(int curve)
	{
		int i = index(curve);
		return i < 0 ? null : CURVES[i].split(" ");
	}

	/** Curve id of a named-curve OID, 0 when unknown. */
	public static int getCurveByOID(byte[] oid)
	{
		for (int i = 0; i < OIDS.length; i++)
			if (SBUtils.compareContent(oid, TByteArrayConst.assign(OIDS[i])))
				return Integer.parseInt(CURVES[i].substring(0, 5));
		return 0;
	}

	public static byte[] getOIDByCurve(int curve)
	{
		int i = index(curve);
		return i < 0 ? new byte[0] : SBUtils.cloneArray(TByteArrayConst.assign(OIDS[i]));
	}

	public static int cofactorByCurve(int curve)
	{
		String[] r = curveRow(curve);
		return r == null ? 1 : Integer.parseInt(r[8]);
	}

	/** Loads the big-endian value into r, reduced below p. */
	public static void bufferToFieldElement(byte[] buf, TLInt[] r, TLInt p)
	{
		SBUtils.pointerToLInt(r, buf, buf == null ? 0 : buf.length);
		if (!SBMath.lGreater(p, r[0]))
		{
			TLInt v = new TLInt();
			SBMath.lCopy2(v, r[0]);
			SBMath.lMod(v, p, r);
		}
	}

	static BigInteger big(byte[] b)
	{
		return new BigInteger(1, b == null ? new byte[0] : b);
	}

	/** x^3 + a x + b mod p, or in GF(2^m) x^3 + a x^2 + b. */
	static BigInteger rhs(TElECDomainParameters d, BigInteger x)
	{
		BigInteger p = big(d.getP()), a = big(d.getA()), b = big(d.getB());
		if (d.getFieldType() == 24577)
			return x.pow(3).add(a.multiply(x)).add(b).mod(p);
		BigInteger xx = SBECMath.gmul(x, x, p);
		return SBECMath.gmul(xx, x.xor(a), p).xor(b);
	}

	static boolean onCurve(TElECDomainParameters d, BigInteger x, BigInteger y)
	{
		BigInteger p = big(d.getP());
		if (d.getFieldType() == 24577)
			return x.compareTo(p) < 0 && y.compareTo(p) < 0 && y.multiply(y).mod(p).equals(rhs(d, x));
		int m = p.bitLength() - 1;
		return x.bitLength() <= m && y.bitLength() <= m
			&& SBECMath.gmul(y, y.xor(x), p).equals(rhs(d, x));
	}

	static int fieldLen(TElECDomainParameters d)
	{
		return (d.getFieldBits() + 7) >>> 3;
	}

	/** y from x and the low bit of y (prime field) or of y/x (binary field); null when none. */
	static BigInteger decompress(TElECDomainParameters d, BigInteger x, int bit)
	{
		BigInteger p = big(d.getP()), r = rhs(d, x), y;
		if (d.getFieldType() == 24577)
		{
			y = sqrt(r, p);
			if (y == null)
				return null;
			return y.testBit(0) == (bit != 0) ? y : p.subtract(y).mod(p);
		}
		int m = p.bitLength() - 1;
		if (x.signum() == 0)
		{
			y = r;
			for (int i = 1; i < m; i++)
				y = SBECMath.gmul(y, y, p);
			return y;
		}
		// z^2 + z = r / x^2, solved by the half-trace (m odd)
		BigInteger beta = SBECMath.gmul(r, SBECMath.ginv(SBECMath.gmul(x, x, p), p), p), z = beta, t = beta;
		for (int i = 1; i <= (m - 1) / 2; i++)
		{
			t = SBECMath.gmul(SBECMath.gmul(t, t, p), SBECMath.gmul(t, t, p), p);
			z = z.xor(t);
		}
		if (!SBECMath.gmul(z, z, p).xor(z).equals(beta))
			return null;
		if (z.testBit(0) != (bit != 0))
			z = z.xor(BigInteger.ONE);
		return SBECMath.gmul(x, z, p);
	}

	/** Square root mod a prime by Tonelli-Shanks; null for a non-residue. */
	static BigInteger sqrt(BigInteger a, BigInteger p)
	{
		if (a.signum() == 0)
			return a;
		BigInteger one = BigInteger.ONE, q = p.subtract(one);
		if (!a.modPow(q.shiftRight(1), p).equals(one))
			return null;
		int s = q.getLowestSetBit();
		q = q.shiftRight(s);
		BigInteger z = BigInteger.TWO;
		while (z.modPow(p.subtract(one).shiftRight(1), p).equals(one))
			z = z.add(one);
		BigInteger c = z.modPow(q, p), r = a.modPow(q.add(one).shiftRight(1), p), t = a.modPow(q, p);
		while (!t.equals(one))
		{
			int i = 0;
			for (BigInteger u = t; !u.equals(one); u = u.multiply(u).mod(p))
				i++;
			BigInteger b = c.modPow(one.shiftLeft(s - i - 1), p);
			r = r.multiply(b).mod(p);
			c = b.multiply(b).mod(p);
			t = t.multiply(c).mod(p);
			s = i;
		}
		return r;
	}

	static byte[] fixed(BigInteger v, int len)
	{
		byte[] b = SBMath.javaIntToSBBInt(v.toByteArray()), r = new byte[len];
		System.arraycopy(b, Math.max(0, b.length - len), r, Math.max(0, len - b.length), Math.min(len, b.length));
		return r;
	}

	/**
	 * Decodes a point into field-length X and Y. When x or y has less room than that, the lengths
	 * needed come back with false; false too for an encoding that gives no point of the curve.
	 */
	public static boolean bufferToPoint(byte[] buf, TElECDomainParameters d, byte[][] x, int[] xl, byte[][] y, int[] yl)
	{
		int len = fieldLen(d);
		if (xl[0] < len || yl[0] < len || x[0] == null || y[0] == null || x[0].length < len || y[0].length < len)
		{
			xl[0] = len;
			yl[0] = len;
			return false;
		}
		int n = buf == null ? 0 : buf.length, t = n > 0 ? buf[0] : 0;
		BigInteger bx, by;
		if ((t == 4 || t == 6 || t == 7) && n == 1 + 2 * len)
		{
			bx = big(SBUtils.cloneArray(buf, 1, len));
			by = big(SBUtils.cloneArray(buf, 1 + len, len));
		}
		else if ((t == 2 || t == 3) && n == 1 + len)
		{
			bx = big(SBUtils.cloneArray(buf, 1, len));
			by = decompress(d, bx, t & 1);
			if (by == null)
				return false;
		}
		else
			return false;
		if (!onCurve(d, bx, by))
			return false;
		System.arraycopy(fixed(bx, len), 0, x[0], 0, len);
		System.arraycopy(fixed(by, len), 0, y[0], 0, len);
		xl[0] = len;
		yl[0] = len;
		return true;
	}

	/** Encodes (x, y); with too little room the size needed comes back with false. */
	public static boolean pointToBuffer(byte[] x, byte[] y, TElECDomainParameters d, byte[][] buf, int[] size, boolean compress, boolean hybrid)
	{
		int len = fieldLen(d), need = compress && !hybrid ? 1 + len : 1 + 2 * len;
		if (size[0] < need || buf[0] == null || buf[0].length < need)
		{
			size[0] = need;
			return false;
		}
		BigInteger bx = big(x), by = big(y);
		int bit;
		if (d.getFieldType() == 24577)
			bit = by.testBit(0) ? 1 : 0;
		else
		{
			BigInteger p = big(d.getP());
			bit = bx.signum() != 0 && SBECMath.gmul(by, SBECMath.ginv(bx, p), p).testBit(0) ? 1 : 0;
		}
		buf[0][0] = (byte) (compress && !hybrid ? 2 + bit : hybrid ? 6 + bit : 4);
		System.arraycopy(fixed(bx, len), 0, buf[0], 1, len);
		if (need > 1 + len)
			System.arraycopy(fixed(by, len), 0, buf[0], 1 + len, len);
		size[0] = need;
		return true;
	}

	/**
	 * Public point Q = (qx, qy) on the curve and of order n; secret 0 < d < n; with both, d G = Q.
	 * Empty parts are not checked.
	 */
	public static boolean validateKey(TElECDomainParameters dp, byte[] d, byte[] qx, byte[] qy)
	{
		BigInteger n = big(dp.getN());
		boolean hasQ = qx != null && qx.length > 0 && qy != null && qy.length > 0, hasD = d != null && d.length > 0;
		if (hasD && (big(d).signum() == 0 || big(d).compareTo(n) >= 0))
			return false;
		if (hasQ && !onCurve(dp, big(qx), big(qy)))
			return false;
		TLInt[] rx = { null }, ry = { null };
		if (hasQ)
		{
			mult(dp, qx, qy, dp.getN(), rx, ry);
			if (rx[0].Length != 0)
				return false;
		}
		if (hasQ && hasD)
		{
			mult(dp, dp.getX(), dp.getY(), d, rx, ry);
			return big(SBECMath.bytes(rx[0])).equals(big(qx)) && big(SBECMath.bytes(ry[0])).equals(big(qy));
		}
		return true;
	}

	static void mult(TElECDomainParameters d, byte[] x, byte[] y, byte[] k, TLInt[] rx, TLInt[] ry)
	{
		TLInt[] lx = { null }, ly = { null }, lk = { null }, p = { null }, a = { null }, b = { null };
		SBUtils.pointerToLInt(p, d.getP());
		SBUtils.pointerToLInt(a, d.getA());
		SBUtils.pointerToLInt(b, d.getB());
		SBUtils.pointerToLInt(lx, x);
		SBUtils.pointerToLInt(ly, y);
		SBUtils.pointerToLInt(lk, k);
		if (d.getFieldType() == 24577)
			SBECMath.ecpFpExpJA(lx[0], ly[0], p[0], a[0], lk[0], rx, ry, d.getField());
		else
			SBECMath.ecpf2mPExpLDA(lx[0], ly[0], a[0], b[0], p[0], lk[0], rx, ry, d.getField());
	}
}
