package obnorix.Base;

import java.math.BigInteger;

import org.freepascal.rtl.TObject;

/**
 * UMAC (RFC 4418) with AES-128, tags of 4, 8, 12 or 16 bytes. Data is fed in pieces; each full
 * 1024-byte chunk goes through NH as soon as more data follows it.
 */
public class TElUMAC extends TObject
{
	static final BigInteger P64 = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.valueOf(59));
	static final BigInteger P128 = BigInteger.ONE.shiftLeft(128).subtract(BigInteger.valueOf(159));

	protected byte[] FKey;
	protected int FTagLen;
	protected byte[] FL1Key, FL2Key, FL3Key1, FL3Key2;
	protected byte[] FChunk = new byte[1024];
	protected int FChunkLen;
	protected long FMsgLen;
	// L1 outputs so far: 8 bytes per chunk and iteration
	protected java.io.ByteArrayOutputStream[] FL1Out;

	public TElUMAC(byte[] key, int tagLen)
	{
		FKey = SBUtils.cloneArray(key);
		FTagLen = tagLen;
		int iters = tagLen / 4;
		FL1Key = kdf(1, 1024 + (iters - 1) * 16);
		FL2Key = kdf(2, iters * 24);
		FL3Key1 = kdf(3, iters * 64);
		FL3Key2 = kdf(4, iters * 4);
		FL1Out = new java.io.ByteArrayOutputStream[iters];
		for (int i = 0; i < iters; i++)
			FL1Out[i] = new java.io.ByteArrayOutputStream();
	}

	static final byte[] aes(byte[] key, byte[] block)
	{
		int[] rk = new int[44];
		SBAES.expandKeyForEncryption128(key, rk);
		int[][] w = new int[4][1];
		for (int i = 0; i < 16; i++)
			w[i >> 2][0] |= (block[i] & 255) << 8 * (i & 3);
		SBAES.encrypt128(w[0], w[1], w[2], w[3], rk);
		byte[] out = new byte[16];
		for (int i = 0; i < 16; i++)
			out[i] = (byte) (w[i >> 2][0] >>> 8 * (i & 3));
		return out;
	}

	final byte[] kdf(int index, int numBytes)
	{
		byte[] out = new byte[(numBytes + 15) / 16 * 16];
		for (int i = 1; i <= out.length / 16; i++)
		{
			byte[] t = new byte[16];
			t[7] = (byte) index;
			t[15] = (byte) i;
			t[14] = (byte) (i >> 8);
			System.arraycopy(aes(FKey, t), 0, out, 16 * (i - 1), 16);
		}
		return java.util.Arrays.copyOf(out, numBytes);
	}

	static final int le32(byte[] b, int off)
	{
		return (b[off] & 255) | (b[off + 1] & 255) << 8 | (b[off + 2] & 255) << 16 | (b[off + 3] & 255) << 24;
	}

	static final long be(byte[] b, int off, int n)
	{
		long v = 0;
		for (int i = 0; i < n; i++)
			v = v << 8 | (b[off + i] & 255);
		return v;
	}

	/** NH (message words little-endian, key words big-endian) over one zero-padded chunk plus its bit length, written big-endian into each iteration's output. */
	final void l1Chunk(byte[] m, int len)
	{
		int padded = Math.max((len + 31) / 32 * 32, 32);
		byte[] p = java.util.Arrays.copyOf(m, padded);
		java.util.Arrays.fill(p, len, padded, (byte) 0);
		for (int it = 0; it < FL1Out.length; it++)
		{
			long y = (long) len << 3;
			for (int i = 0; i < padded; i += 32)
				for (int j = 0; j < 16; j += 4)
				{
					long a = (le32(p, i + j) + (int) be(FL1Key, it * 16 + i + j, 4)) & 0xFFFFFFFFL;
					long b = (le32(p, i + j + 16) + (int) be(FL1Key, it * 16 + i + j + 16, 4)) & 0xFFFFFFFFL;
					y += a * b;
				}
			for (int k = 7; k >= 0; k--)
				FL1Out[it].write((int) (y >>> 8 * k));
		}
	}

	public final void update(byte[] buf, int off, int len)
	{
		for (int i = 0; i < len; i++)
		{
			if (FChunkLen == 1024)
			{
				l1Chunk(FChunk, 1024);
				FChunkLen = 0;
			}
			FChunk[FChunkLen++] = buf[off + i];
		}
		FMsgLen += len;
	}

	static final BigInteger poly(BigInteger p, int wordBytes, BigInteger max, BigInteger k, byte[] m)
	{
		BigInteger offset = BigInteger.ONE.shiftLeft(8 * wordBytes).subtract(p), marker = p.subtract(BigInteger.ONE), y = BigInteger.ONE;
		for (int i = 0; i + wordBytes <= m.length; i += wordBytes)
		{
			BigInteger w = new BigInteger(1, java.util.Arrays.copyOfRange(m, i, i + wordBytes));
			if (w.compareTo(max) >= 0)
			{
				y = k.multiply(y).add(marker).mod(p);
				w = w.subtract(offset);
			}
			y = k.multiply(y).add(w).mod(p);
		}
		return y;
	}

	final byte[] l2(int it, byte[] a)
	{
		long k64 = be(FL2Key, it * 24, 8) & 0x01FFFFFF01FFFFFFL;
		BigInteger k128 = new BigInteger(1, java.util.Arrays.copyOfRange(FL2Key, it * 24 + 8, it * 24 + 24)).and(new BigInteger("01FFFFFF01FFFFFF01FFFFFF01FFFFFF", 16));
		BigInteger max64 = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE.shiftLeft(32));
		BigInteger k = new BigInteger(Long.toUnsignedString(k64));
		BigInteger y;
		if (a.length <= 1 << 17)
			y = poly(P64, 8, max64, k, a);
		else
		{
			y = poly(P64, 8, max64, k, java.util.Arrays.copyOf(a, 1 << 17));
			int rest = a.length - (1 << 17);
			byte[] m2 = new byte[16 + (rest + 1 + 15) / 16 * 16];
			byte[] yb = y.toByteArray();
			System.arraycopy(yb, Math.max(0, yb.length - 16), m2, 16 - Math.min(16, yb.length), Math.min(16, yb.length));
			System.arraycopy(a, 1 << 17, m2, 16, rest);
			m2[16 + rest] = (byte) 0x80;
			y = poly(P128, 16, BigInteger.ONE.shiftLeft(128).subtract(BigInteger.ONE.shiftLeft(96)), k128, m2);
		}
		byte[] out = new byte[16], yb = y.toByteArray();
		int n = Math.min(16, yb.length);
		System.arraycopy(yb, yb.length - n, out, 16 - n, n);
		return out;
	}

	final long l3(int it, byte[] m)
	{
		long p36 = (1L << 36) - 5, y = 0;
		for (int i = 0; i < 8; i++)
			y = (y + be(m, 2 * i, 2) * Long.remainderUnsigned(be(FL3Key1, it * 64 + 8 * i, 8), p36)) % p36;
		return (y & 0xFFFFFFFFL) ^ be(FL3Key2, it * 4, 4);
	}

	/**
	 * Writes the tag for the data so far and the given nonce (1 to 16 bytes).
	 */
	public final void final_(byte[] nonce, byte[][] output)
	{
		l1Chunk(FChunk, FChunkLen);
		FChunkLen = 0;
		byte[] tag = new byte[FTagLen];
		for (int it = 0; it < FL1Out.length; it++)
		{
			byte[] a = FL1Out[it].toByteArray();
			byte[] b = FMsgLen <= 1024 ? java.util.Arrays.copyOf(new byte[8], 16) : l2(it, a);
			if (FMsgLen <= 1024)
				System.arraycopy(a, 0, b, 8, 8);
			long c = l3(it, b);
			for (int k = 0; k < 4; k++)
				tag[4 * it + k] = (byte) (c >>> 8 * (3 - k));
		}
		// PDF: the low nonce bits pick which part of the AES block pads a short tag
		int nlen = nonce != null ? nonce.length : 0;
		byte[] n = java.util.Arrays.copyOf(nonce != null ? nonce : new byte[0], 16);
		int index = 0;
		if (FTagLen == 4 || FTagLen == 8)
		{
			index = n[nlen - 1] & (16 / FTagLen - 1);
			n[nlen - 1] ^= (byte) index;
		}
		byte[] t = aes(kdf(0, 16), n);
		for (int i = 0; i < FTagLen; i++)
			tag[i] ^= t[index * FTagLen + i];
		output[0] = tag;
	}

	@Override
	public Object clone()
	{
		TElUMAC result = new TElUMAC(FKey, FTagLen);
		result.FChunk = FChunk.clone();
		result.FChunkLen = FChunkLen;
		result.FMsgLen = FMsgLen;
		for (int i = 0; i < FL1Out.length; i++)
			result.FL1Out[i].write(FL1Out[i].toByteArray(), 0, FL1Out[i].size());
		return result;
	}
}
