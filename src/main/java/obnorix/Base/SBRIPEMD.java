package obnorix.Base;

/**
 * RIPEMD-160 (ISO/IEC 10118-3). The context keeps the pending block as 16 little-endian words.
 */
public final class SBRIPEMD
{
	// word order and rotations of the left and right lines, one hex digit per step
	static final String RL = "0123456789abcdef74d1a6f3c0952eb83ae49f812706db5c19ba08c4d37fe56240597c2ae138b6fd";
	static final String RR = "5e7092b4d6f81a3c6b370d5aef8c4912f5137e69b8c2a04d86413bf05c2d97aecfa4158762de039b";
	static final String SL = "befc5879bdef6798768db97f7cf9b7dcbd67e9dfe8d65c75bcefef989e56865c9f5b68dc5cdeb856";
	static final String SR = "899bdff5778beec69df7c89b77c76fdb97fb866ecd5edd75f58bee6e69c9c5f885c9c5e68d65fdbb";
	static final int[] KL = {0, 0x5A827999, 0x6ED9EBA1, 0x8F1BBCDC, 0xA953FD4E};
	static final int[] KR = {0x50A28BE6, 0x5C4DD124, 0x6D703EF3, 0x7A6D76E9, 0};

	static final int f(int j, int x, int y, int z)
	{
		switch (j >> 4)
		{
			case 0: return x ^ y ^ z;
			case 1: return (x & y) | (~x & z);
			case 2: return (x | ~y) ^ z;
			case 3: return (x & z) | (y & ~z);
			default: return x ^ (y | ~z);
		}
	}

	static final int d(String s, int i)
	{
		return Character.digit(s.charAt(i), 16);
	}

	static final void compress(TRMD160Context ctx, int[] X)
	{
		int al = ctx.h1, bl = ctx.h2, cl = ctx.h3, dl = ctx.h4, el = ctx.h5;
		int ar = al, br = bl, cr = cl, dr = dl, er = el, t;
		for (int j = 0; j < 80; j++)
		{
			t = Integer.rotateLeft(al + f(j, bl, cl, dl) + X[d(RL, j)] + KL[j >> 4], d(SL, j)) + el;
			al = el; el = dl; dl = Integer.rotateLeft(cl, 10); cl = bl; bl = t;
			t = Integer.rotateLeft(ar + f(79 - j, br, cr, dr) + X[d(RR, j)] + KR[j >> 4], d(SR, j)) + er;
			ar = er; er = dr; dr = Integer.rotateLeft(cr, 10); cr = br; br = t;
		}
		t = ctx.h2 + cl + dr;
		ctx.h2 = ctx.h3 + dl + er;
		ctx.h3 = ctx.h4 + el + ar;
		ctx.h4 = ctx.h5 + al + br;
		ctx.h5 = ctx.h1 + bl + cr;
		ctx.h1 = t;
	}

	public static final void initializeRMD160(TRMD160Context ctx)
	{
		ctx.Buffer = new int[16];
		ctx.BufSize = 0;
		ctx.h1 = 0x67452301;
		ctx.h2 = 0xEFCDAB89;
		ctx.h3 = 0x98BADCFE;
		ctx.h4 = 0x10325476;
		ctx.h5 = 0xC3D2E1F0;
		ctx.MessageSizeLo = 0;
		ctx.MessageSizeHi = 0;
	}

	public static final void hashRMD160(TRMD160Context ctx, byte[] buf, int size)
	{
		long bits = ((long) ctx.MessageSizeHi << 32 | (ctx.MessageSizeLo & 0xFFFFFFFFL)) + ((long) size << 3);
		ctx.MessageSizeLo = (int) bits;
		ctx.MessageSizeHi = (int) (bits >>> 32);
		for (int i = 0; i < size; i++)
		{
			int p = ctx.BufSize++;
			ctx.Buffer[p >> 2] = (ctx.Buffer[p >> 2] & ~(255 << 8 * (p & 3))) | (buf[i] & 255) << 8 * (p & 3);
			if (ctx.BufSize == 64)
			{
				compress(ctx, ctx.Buffer);
				ctx.BufSize = 0;
			}
		}
	}

	public static final TMessageDigest160 finalizeRMD160(TRMD160Context ctx)
	{
		int lo = ctx.MessageSizeLo, hi = ctx.MessageSizeHi;
		byte[] pad = new byte[(ctx.BufSize < 56 ? 64 : 128) - ctx.BufSize];
		pad[0] = (byte) 0x80;
		for (int i = 0; i < 4; i++)
		{
			pad[pad.length - 8 + i] = (byte) (lo >>> 8 * i);
			pad[pad.length - 4 + i] = (byte) (hi >>> 8 * i);
		}
		hashRMD160(ctx, pad, pad.length);
		TMessageDigest160 result = new TMessageDigest160();
		result.A = ctx.h1;
		result.B = ctx.h2;
		result.C = ctx.h3;
		result.D = ctx.h4;
		result.E = ctx.h5;
		return result;
	}

	public static final TMessageDigest160 hashRMD160(byte[] buf, int size)
	{
		TRMD160Context ctx = new TRMD160Context();
		initializeRMD160(ctx);
		hashRMD160(ctx, buf, size);
		return finalizeRMD160(ctx);
	}
}
