package obnorix.Base;

import java.math.BigInteger;

import org.freepascal.rtl.TObject;

/**
 * GOST R 34.10-94 signatures. The hash comes in as a big-endian number (callers reverse the
 * GOST R 34.11-94 digest first); the signature is s then r, each as long as q, big-endian.
 */
public class TElGOSTSigner extends TObject
{
	static final BigInteger big(TLInt v)
	{
		byte[] b = new byte[4 * v.Length];
		for (int i = 0; i < v.Length; i++)
			for (int k = 0; k < 4; k++)
				b[b.length - 1 - 4 * i - k] = (byte) (v.Digits[i] >>> 8 * k);
		return new BigInteger(1, b);
	}

	static final byte[] fixed(BigInteger v, int len)
	{
		byte[] b = v.toByteArray(), r = new byte[len];
		int n = Math.min(len, b.length);
		System.arraycopy(b, b.length - n, r, len - n, n);
		return r;
	}

	/** e = H mod q, with 0 replaced by 1 as the standard asks. */
	static final BigInteger e(byte[] hash, BigInteger q)
	{
		BigInteger e = new BigInteger(1, hash).mod(q);
		return e.signum() == 0 ? BigInteger.ONE : e;
	}

	public static byte[] sign(Class<? extends TElGOSTSigner> cls, byte[] hash, TLInt p, TLInt q, TLInt a, TLInt x)
	{
		BigInteger bp = big(p), bq = big(q), ba = big(a), bx = big(x), h = e(hash, bq), r, s;
		java.security.SecureRandom rnd = new java.security.SecureRandom();
		do
		{
			BigInteger k;
			do
				k = new BigInteger(bq.bitLength(), rnd);
			while (k.signum() == 0 || k.compareTo(bq) >= 0);
			r = ba.modPow(k, bp).mod(bq);
			s = bx.multiply(r).add(k.multiply(h)).mod(bq);
		}
		while (r.signum() == 0 || s.signum() == 0);
		int len = (bq.bitLength() + 7) / 8;
		byte[] out = new byte[2 * len];
		System.arraycopy(fixed(s, len), 0, out, 0, len);
		System.arraycopy(fixed(r, len), 0, out, len, len);
		return out;
	}

	public static boolean verify(Class<? extends TElGOSTSigner> cls, byte[] hash, byte[] signature, TLInt p, TLInt q, TLInt a, TLInt y)
	{
		BigInteger bp = big(p), bq = big(q);
		int len = (bq.bitLength() + 7) / 8;
		if (signature == null || signature.length != 2 * len)
			return false;
		BigInteger s = new BigInteger(1, java.util.Arrays.copyOf(signature, len)), r = new BigInteger(1, java.util.Arrays.copyOfRange(signature, len, 2 * len));
		if (r.signum() == 0 || s.signum() == 0 || r.compareTo(bq) >= 0 || s.compareTo(bq) >= 0)
			return false;
		// v = H^(q-2); u = (a^(s v) * y^(-r v) mod p) mod q must equal r
		BigInteger v = e(hash, bq).modPow(bq.subtract(BigInteger.TWO), bq);
		BigInteger z1 = s.multiply(v).mod(bq), z2 = bq.subtract(r).multiply(v).mod(bq);
		BigInteger u = big(a).modPow(z1, bp).multiply(big(y).modPow(z2, bp)).mod(bp).mod(bq);
		return u.equals(r);
	}
}
