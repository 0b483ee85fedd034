package obnorix.Base;

import java.math.BigInteger;

/**
 * Poly1305 one-time authenticator (RFC 8439, section 2.5).
 */
public final class SBPoly1305
{
	static final BigInteger P = BigInteger.ONE.shiftLeft(130).subtract(BigInteger.valueOf(5));

	static final BigInteger le(byte[] b, int off, int len)
	{
		byte[] r = new byte[len + 1];
		for (int i = 0; i < len; i++)
			r[len - i] = b[off + i];
		return new BigInteger(r);
	}

	/**
	 * Tag of msg under a 32-byte one-time key (r, then s).
	 */
	public static final byte[] generatePoly1305(byte[] key, byte[] msg)
	{
		byte[] rb = java.util.Arrays.copyOf(key, 16);
		// clamp r
		for (int i = 3; i < 16; i += 4)
			rb[i] &= 15;
		for (int i = 4; i < 16; i += 4)
			rb[i] &= (byte) 252;
		BigInteger r = le(rb, 0, 16), acc = BigInteger.ZERO;
		int len = msg != null ? msg.length : 0;
		for (int i = 0; i < len; i += 16)
		{
			int n = Math.min(16, len - i);
			acc = acc.add(le(msg, i, n).setBit(8 * n)).multiply(r).mod(P);
		}
		acc = acc.add(le(key, 16, 16));
		byte[] tag = new byte[16];
		for (int i = 0; i < 16; i++)
			tag[i] = acc.shiftRight(8 * i).byteValue();
		return tag;
	}
}
