package obnorix.Base;

/**
 * Rabbit stream cipher (RFC 4503). The master instance keeps the state after key setup, so each
 * IV setup starts from it.
 */
public final class SBRabbit
{
	static final int[] A = {0x4D34D34D, 0xD34D34D3, 0x34D34D34, 0x4D34D34D, 0xD34D34D3, 0x34D34D34, 0x4D34D34D, 0xD34D34D3};

	static final int g(int u, int v)
	{
		long s = (u + v) & 0xFFFFFFFFL;
		s *= s;
		return (int) s ^ (int) (s >>> 32);
	}

	static final void nextState(Rabbit_Instance p)
	{
		long carry = p.Carry & 1;
		for (int j = 0; j < 8; j++)
		{
			long t = (p.C[j] & 0xFFFFFFFFL) + (A[j] & 0xFFFFFFFFL) + carry;
			carry = t >>> 32;
			p.C[j] = (int) t;
		}
		p.Carry = (byte) carry;
		int[] G = new int[8];
		for (int j = 0; j < 8; j++)
			G[j] = g(p.X[j], p.C[j]);
		for (int j = 0; j < 8; j += 2)
		{
			p.X[j] = G[j] + Integer.rotateLeft(G[(j + 7) & 7], 16) + Integer.rotateLeft(G[(j + 6) & 7], 16);
			p.X[j + 1] = G[j + 1] + Integer.rotateLeft(G[j], 8) + G[(j + 7) & 7];
		}
	}

	static final void copy(Rabbit_Instance from, Rabbit_Instance to)
	{
		System.arraycopy(from.X, 0, to.X, 0, 8);
		System.arraycopy(from.C, 0, to.C, 0, 8);
		to.Carry = from.Carry;
	}

	/** Key setup from a 16-byte key into the master and the working instance. */
	public static final void rabbit_Init(Rabbit_Context ctx, byte[] key)
	{
		Rabbit_Instance p = ctx.Rabbit_Master;
		int[] k = new int[8];
		for (int i = 0; i < 8; i++)
			k[i] = (key[2 * i] & 255) | (key[2 * i + 1] & 255) << 8;
		for (int j = 0; j < 8; j++)
			if ((j & 1) == 0)
			{
				p.X[j] = k[(j + 1) & 7] << 16 | k[j];
				p.C[j] = k[(j + 4) & 7] << 16 | k[(j + 5) & 7];
			}
			else
			{
				p.X[j] = k[(j + 5) & 7] << 16 | k[(j + 4) & 7];
				p.C[j] = k[j] << 16 | k[(j + 1) & 7];
			}
		p.Carry = 0;
		for (int i = 0; i < 4; i++)
			nextState(p);
		for (int j = 0; j < 8; j++)
			p.C[j] ^= p.X[(j + 4) & 7];
		copy(p, ctx.Rabbit);
	}

	/** IV setup from an 8-byte IV, starting again from the master state. */
	public static final void rabbit_IVInit(Rabbit_Context ctx, byte[] iv)
	{
		Rabbit_Instance p = ctx.Rabbit;
		copy(ctx.Rabbit_Master, p);
		int i0 = SBChaCha20.le32(iv, 0), i2 = SBChaCha20.le32(iv, 4);
		int i1 = (i0 >>> 16) | (i2 & 0xFFFF0000), i3 = (i2 << 16) | (i0 & 0xFFFF);
		int[] iw = {i0, i1, i2, i3};
		for (int j = 0; j < 8; j++)
			p.C[j] ^= iw[j & 3];
		for (int i = 0; i < 4; i++)
			nextState(p);
	}

	/** XORs the next 16 keystream bytes onto in, into out[0]. */
	public static final void rabbit_Cipher(Rabbit_Context ctx, byte[] in, byte[][] out)
	{
		Rabbit_Instance p = ctx.Rabbit;
		nextState(p);
		int[] X = p.X;
		int[] s = {X[0] ^ (X[5] >>> 16) ^ (X[3] << 16), X[2] ^ (X[7] >>> 16) ^ (X[5] << 16), X[4] ^ (X[1] >>> 16) ^ (X[7] << 16), X[6] ^ (X[3] >>> 16) ^ (X[1] << 16)};
		if (out[0] == null || out[0].length < 16)
			out[0] = new byte[16];
		for (int i = 0; i < 16; i++)
			out[0][i] = (byte) (in[i] ^ (s[i >> 2] >>> 8 * (i & 3)));
	}
}
