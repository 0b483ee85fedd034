package obnorix.Base;

/**
 * Whirlpool (ISO/IEC 10118-3, final version). The state rows are 64-bit words, first byte highest.
 */
public final class SBWhirlpool
{
	static final long[][] C = new long[8][256];
	static final long[] RC = new long[11];

	static
	{
		// S-box from the E, E^-1 and R mini-boxes of the specification
		int[] E = {1, 11, 9, 12, 13, 6, 15, 3, 14, 8, 7, 4, 10, 2, 5, 0};
		int[] R = {7, 12, 11, 13, 14, 4, 9, 15, 6, 3, 8, 10, 2, 5, 1, 0};
		int[] Ei = new int[16];
		for (int i = 0; i < 16; i++)
			Ei[E[i]] = i;
		int[] S = new int[256];
		int[] row = {1, 1, 4, 1, 8, 5, 2, 9};
		for (int u = 0; u < 256; u++)
		{
			int a = E[u >> 4], b = Ei[u & 15], r = R[a ^ b];
			S[u] = E[a ^ r] << 4 | Ei[b ^ r];
			long v = 0;
			for (int j = 0; j < 8; j++)
				v = v << 8 | mul(S[u], row[j]);
			for (int k = 0; k < 8; k++)
				C[k][u] = Long.rotateRight(v, 8 * k);
		}
		for (int r = 1; r <= 10; r++)
			for (int j = 0; j < 8; j++)
				RC[r] |= (long) S[8 * (r - 1) + j] << (56 - 8 * j);
	}

	static final int mul(int a, int b)
	{
		int p = 0;
		for (; b != 0; b >>= 1)
		{
			if ((b & 1) != 0)
				p ^= a;
			a = (a << 1) ^ ((a & 0x80) != 0 ? 0x11D : 0);
		}
		return p;
	}

	static final long[] rho(long[] K)
	{
		long[] L = new long[8];
		for (int i = 0; i < 8; i++)
			for (int k = 0; k < 8; k++)
				L[i] ^= C[k][(int) (K[(i - k) & 7] >>> (56 - 8 * k)) & 255];
		return L;
	}

	static final void block(TWhirlpoolContext ctx, byte[] buf, int off)
	{
		long[] m = new long[8], st = new long[8], K = ctx.State.clone();
		for (int i = 0; i < 8; i++)
		{
			for (int j = 0; j < 8; j++)
				m[i] = m[i] << 8 | (buf[off + 8 * i + j] & 255);
			st[i] = m[i] ^ K[i];
		}
		for (int r = 1; r <= 10; r++)
		{
			K = rho(K);
			K[0] ^= RC[r];
			st = rho(st);
			for (int i = 0; i < 8; i++)
				st[i] ^= K[i];
		}
		for (int i = 0; i < 8; i++)
			ctx.State[i] ^= st[i] ^ m[i];
	}

	public static final void initializeWhirlpool(TWhirlpoolContext ctx)
	{
		ctx.BitsHashed = new byte[32];
		ctx.Buffer = new byte[64];
		ctx.State = new long[8];
		ctx.BufferSize = 0;
	}

	public static final void hashWhirlpool(TWhirlpoolContext ctx, byte[] buf, int off, int len)
	{
		// 256-bit big-endian bit counter
		long carry = (long) len << 3;
		for (int i = 31; i >= 0 && carry != 0; i--)
		{
			carry += ctx.BitsHashed[i] & 255;
			ctx.BitsHashed[i] = (byte) carry;
			carry >>>= 8;
		}
		for (int i = 0; i < len; i++)
		{
			ctx.Buffer[ctx.BufferSize++] = buf[off + i];
			if (ctx.BufferSize == 64)
			{
				block(ctx, ctx.Buffer, 0);
				ctx.BufferSize = 0;
			}
		}
	}

	public static final TMessageDigest512 finalizeWhirlpool(TWhirlpoolContext ctx)
	{
		byte[] pad = new byte[(ctx.BufferSize < 32 ? 64 : 128) - ctx.BufferSize];
		pad[0] = (byte) 0x80;
		System.arraycopy(ctx.BitsHashed, 0, pad, pad.length - 32, 32);
		hashWhirlpool(ctx, pad, 0, pad.length);
		long[] H = ctx.State;
		TMessageDigest512 result = new TMessageDigest512();
		result.A1 = Long.reverseBytes(H[0]);
		result.B1 = Long.reverseBytes(H[1]);
		result.C1 = Long.reverseBytes(H[2]);
		result.D1 = Long.reverseBytes(H[3]);
		result.A2 = Long.reverseBytes(H[4]);
		result.B2 = Long.reverseBytes(H[5]);
		result.C2 = Long.reverseBytes(H[6]);
		result.D2 = Long.reverseBytes(H[7]);
		return result;
	}
}
