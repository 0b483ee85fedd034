package obnorix.Base;

/**
 * SHA-3 and SHAKE (FIPS 202) on the Keccak-f[1600] permutation. The context's HashLength is the
 * digest size in bytes (for SHAKE: the security size, 16 or 32); the rate is 200 - 2 * HashLength.
 */
public final class SBSHA3
{
	static final long[] RC = new long[24];
	static final int[] ROT = new int[25];

	static
	{
		// round constants and rotation offsets generated as FIPS 202 describes (LFSR rc(t), rho steps)
		int r = 1;
		for (int i = 0; i < 24; i++)
		{
			long c = 0;
			for (int j = 0; j < 7; j++)
			{
				if ((r & 1) != 0)
					c |= 1L << ((1 << j) - 1);
				r = (r & 0x80) != 0 ? ((r << 1) ^ 0x71) & 0xFF : r << 1;
			}
			RC[i] = c;
		}
		for (int t = 0, x = 1, y = 0; t < 24; t++)
		{
			ROT[x + 5 * y] = ((t + 1) * (t + 2) / 2) % 64;
			int nx = y;
			y = (2 * x + 3 * y) % 5;
			x = nx;
		}
	}

	static final void keccakF(long[] A, long[] B, long[] C)
	{
		for (int round = 0; round < 24; round++)
		{
			for (int x = 0; x < 5; x++)
				C[x] = A[x] ^ A[x + 5] ^ A[x + 10] ^ A[x + 15] ^ A[x + 20];
			for (int x = 0; x < 5; x++)
			{
				long d = C[(x + 4) % 5] ^ Long.rotateLeft(C[(x + 1) % 5], 1);
				for (int y = 0; y < 25; y += 5)
					A[x + y] ^= d;
			}
			// rho and pi: B[y, 2x+3y] = rot(A[x, y])
			for (int x = 0; x < 5; x++)
				for (int y = 0; y < 5; y++)
					B[y + 5 * ((2 * x + 3 * y) % 5)] = Long.rotateLeft(A[x + 5 * y], ROT[x + 5 * y]);
			for (int y = 0; y < 25; y += 5)
				for (int x = 0; x < 5; x++)
					A[x + y] = B[x + y] ^ (~B[(x + 1) % 5 + y] & B[(x + 2) % 5 + y]);
			A[0] ^= RC[round];
		}
	}

	static final void absorb(TSHA3Context ctx, byte[] buf, int off)
	{
		for (int i = 0; i < ctx.BlockLen; i++)
			ctx.A[i >> 3] ^= (long) (buf[off + i] & 255) << (8 * (i & 7));
		keccakF(ctx.A, ctx.B, ctx.C);
	}

	public static final void initializeSHA3(TSHA3Context ctx, int hashLength)
	{
		ctx.initialize();
		// SHAKE128's 168-byte rate is longer than the context's default buffer
		if (ctx.Buffer.length < 200 - 2 * hashLength)
			ctx.Buffer = new byte[200 - 2 * hashLength];
		java.util.Arrays.fill(ctx.Buffer, (byte) 0);
		java.util.Arrays.fill(ctx.A, 0);
		ctx.HashLength = hashLength;
		ctx.BlockLen = 200 - 2 * hashLength;
		ctx.BufSize = 0;
		ctx.Size = 0;
	}

	public static final void hashSHA3(TSHA3Context ctx, byte[] buf, int off, int len)
	{
		if (len <= 0)
			return;
		ctx.Size += len;
		if (ctx.BufSize > 0)
		{
			int n = Math.min(ctx.BlockLen - ctx.BufSize, len);
			System.arraycopy(buf, off, ctx.Buffer, ctx.BufSize, n);
			ctx.BufSize += n;
			off += n;
			len -= n;
			if (ctx.BufSize < ctx.BlockLen)
				return;
			absorb(ctx, ctx.Buffer, 0);
			ctx.BufSize = 0;
		}
		for (; len >= ctx.BlockLen; off += ctx.BlockLen, len -= ctx.BlockLen)
			absorb(ctx, buf, off);
		System.arraycopy(buf, off, ctx.Buffer, 0, len);
		ctx.BufSize = len;
	}

	static final byte[] squeeze(TSHA3Context ctx, int suffix, int outLen)
	{
		java.util.Arrays.fill(ctx.Buffer, ctx.BufSize, ctx.BlockLen, (byte) 0);
		ctx.Buffer[ctx.BufSize] = (byte) suffix;
		ctx.Buffer[ctx.BlockLen - 1] |= (byte) 0x80;
		absorb(ctx, ctx.Buffer, 0);
		byte[] result = new byte[outLen];
		for (int i = 0; i < outLen; i++)
		{
			int j = i % ctx.BlockLen;
			if (j == 0 && i > 0)
				keccakF(ctx.A, ctx.B, ctx.C);
			result[i] = (byte) (ctx.A[j >> 3] >>> (8 * (j & 7)));
		}
		ctx.BufSize = 0;
		return result;
	}

	public static final byte[] finalizeSHA3(TSHA3Context ctx)
	{
		return squeeze(ctx, 0x06, ctx.HashLength);
	}

	public static final byte[] finalizeSHAKE(TSHA3Context ctx, int outLen)
	{
		return squeeze(ctx, 0x1F, outLen);
	}

	public static final byte[] hashSHA3(byte[] buf, int off, int len, int hashLength)
	{
		TSHA3Context ctx = new TSHA3Context();
		initializeSHA3(ctx, hashLength);
		hashSHA3(ctx, buf, off, len);
		return finalizeSHA3(ctx);
	}
}
