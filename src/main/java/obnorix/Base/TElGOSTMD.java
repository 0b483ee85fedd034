package obnorix.Base;

/**
 * GOST R 34.11-94 hash (256-bit), on the GOST 28147-89 core. 256-bit values are kept as 32
 * bytes, least significant first; the digest comes out in that order.
 */
public class TElGOSTMD extends TElGOSTBase
{
	// C3 of the key generation, least significant byte first
	static final byte[] C3 = hex("00ff00ff00ff00ffff00ff00ff00ff0000ffff00ff0000ffff000000ffff00ff");

	protected byte[] fH = new byte[32];
	protected byte[] fSum = new byte[32];
	protected byte[] fBuffer = new byte[32];
	protected int fBufLen;
	protected long fLength;

	public TElGOSTMD()
	{
		super(makeSubstBlock(TElGOSTMD.class, SBGOSTCommon.SB_GOSTR3411_94_CryptoProParamSet));
	}

	static final byte[] hex(String s)
	{
		byte[] r = new byte[s.length() / 2];
		for (int i = 0; i < r.length; i++)
			r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return r;
	}

	static final byte[] a(byte[] y)
	{
		byte[] r = new byte[32];
		System.arraycopy(y, 8, r, 0, 24);
		for (int i = 0; i < 8; i++)
			r[24 + i] = (byte) (y[i] ^ y[8 + i]);
		return r;
	}

	static final byte[] p(byte[] y)
	{
		byte[] r = new byte[32];
		for (int i = 0; i < 4; i++)
			for (int k = 0; k < 8; k++)
				r[i + 4 * k] = y[8 * i + k];
		return r;
	}

	/** One step of the linear feedback shift over 16-bit words. */
	static final void psi(byte[] y)
	{
		int w0 = 0;
		for (int i : new int[] {0, 1, 2, 3, 12, 15})
			w0 ^= (y[2 * i] & 255) | (y[2 * i + 1] & 255) << 8;
		System.arraycopy(y, 2, y, 0, 30);
		y[30] = (byte) w0;
		y[31] = (byte) (w0 >>> 8);
	}

	static final byte[] xor(byte[] x, byte[] y)
	{
		byte[] r = new byte[32];
		for (int i = 0; i < 32; i++)
			r[i] = (byte) (x[i] ^ y[i]);
		return r;
	}

	/** The step function: four keys from H and M, H encrypted under them, then the mixing. */
	final void step(byte[] m)
	{
		byte[] u = fH.clone(), v = m.clone(), s = new byte[32];
		int[] keySave = fKey.clone();
		byte[][] sRef = {s};
		for (int j = 0; j < 4; j++)
		{
			if (j > 0)
			{
				u = a(u);
				if (j == 2)
					u = xor(u, C3);
				v = a(a(v));
			}
			setKey(p(xor(u, v)));
			int_Encrypt(fH, 8 * j, sRef, 8 * j);
		}
		fKey = keySave;
		for (int i = 0; i < 12; i++)
			psi(s);
		s = xor(s, m);
		psi(s);
		s = xor(s, fH);
		for (int i = 0; i < 61; i++)
			psi(s);
		fH = s;
	}

	final void block(byte[] m)
	{
		step(m);
		int carry = 0;
		for (int i = 0; i < 32; i++)
		{
			carry += (fSum[i] & 255) + (m[i] & 255);
			fSum[i] = (byte) carry;
			carry >>= 8;
		}
	}

	public void update(byte[] buffer, int offset, int length)
	{
		fLength += (long) length << 3;
		for (int i = 0; i < length; i++)
		{
			fBuffer[fBufLen++] = buffer[offset + i];
			if (fBufLen == 32)
			{
				block(fBuffer.clone());
				fBufLen = 0;
			}
		}
	}

	/** Writes the 32-byte digest into output[0] and starts over. */
	public void final__2(byte[][] output)
	{
		if (fBufLen > 0)
		{
			byte[] m = java.util.Arrays.copyOf(fBuffer, 32);
			java.util.Arrays.fill(m, fBufLen, 32, (byte) 0);
			block(m);
		}
		byte[] len = new byte[32];
		for (int i = 0; i < 8; i++)
			len[i] = (byte) (fLength >>> 8 * i);
		step(len);
		step(fSum);
		output[0] = fH;
		reset();
	}

	@Override
	public void reset()
	{
		super.reset();
		fH = new byte[32];
		fSum = new byte[32];
		fBufLen = 0;
		fLength = 0;
	}

	@Override
	public void clone(TElGOSTBase source)
	{
		super.clone(source);
		if (source instanceof TElGOSTMD)
		{
			TElGOSTMD md = (TElGOSTMD) source;
			fH = md.fH.clone();
			fSum = md.fSum.clone();
			fBuffer = md.fBuffer.clone();
			fBufLen = md.fBufLen;
			fLength = md.fLength;
		}
	}
}
