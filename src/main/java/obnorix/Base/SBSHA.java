package obnorix.Base;

/**
 * SHA-1 (FIPS 180-4).
 */
public final class SBSHA
{
	public static final void initializeSHA1(TSHA1Context context)
	{
		context.Size = 0;
		if (context.Buffer == null || context.Buffer.length != 64)
			context.Buffer = new byte[64];
		if (context.LChunk == null || context.LChunk.length != 80)
			context.LChunk = new int[80];
		context.BufSize = 0;
		context.A = 0x67452301;
		context.B = 0xEFCDAB89;
		context.C = 0x98BADCFE;
		context.D = 0x10325476;
		context.E = 0xC3D2E1F0;
	}

	/**
	 * Runs the 80 rounds over an already expanded schedule W and adds the result to the state words.
	 */
	public static final void internalSHA1(int[] W, int[] iA, int[] iB, int[] iC, int[] iD, int[] iE)
	{
		int a = iA[0], b = iB[0], c = iC[0], d = iD[0], e = iE[0], t;
		for (int i = 0; i < 80; i++)
		{
			if (i < 20)
				t = ((b & c) | (~b & d)) + 0x5A827999;
			else if (i < 40)
				t = (b ^ c ^ d) + 0x6ED9EBA1;
			else if (i < 60)
				t = ((b & c) | (b & d) | (c & d)) + 0x8F1BBCDC;
			else
				t = (b ^ c ^ d) + 0xCA62C1D6;
			t += ((a << 5) | (a >>> 27)) + e + W[i];
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = t;
		}
		iA[0] += a;
		iB[0] += b;
		iC[0] += c;
		iD[0] += d;
		iE[0] += e;
	}

	static final void block(TSHA1Context context, byte[] buf, int off)
	{
		int[] w = context.LChunk;
		for (int i = 0; i < 16; i++)
			w[i] = ((buf[off + 4 * i] & 255) << 24) | ((buf[off + 4 * i + 1] & 255) << 16) | ((buf[off + 4 * i + 2] & 255) << 8) | (buf[off + 4 * i + 3] & 255);
		for (int i = 16; i < 80; i++)
		{
			int t = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
			w[i] = (t << 1) | (t >>> 31);
		}
		int[] a = {context.A}, b = {context.B}, c = {context.C}, d = {context.D}, e = {context.E};
		internalSHA1(w, a, b, c, d, e);
		context.A = a[0];
		context.B = b[0];
		context.C = c[0];
		context.D = d[0];
		context.E = e[0];
	}

	public static final void hashSHA1(TSHA1Context context, byte[] buffer, int offset, int size)
	{
		if (size <= 0)
			return;
		context.Size += size;
		if (context.BufSize > 0)
		{
			int n = Math.min(64 - context.BufSize, size);
			System.arraycopy(buffer, offset, context.Buffer, context.BufSize, n);
			context.BufSize += n;
			offset += n;
			size -= n;
			if (context.BufSize < 64)
				return;
			block(context, context.Buffer, 0);
			context.BufSize = 0;
		}
		for (; size >= 64; offset += 64, size -= 64)
			block(context, buffer, offset);
		System.arraycopy(buffer, offset, context.Buffer, 0, size);
		context.BufSize = size;
	}

	public static final void hashSHA1(TSHA1Context context, byte[] buffer, int size)
	{
		hashSHA1(context, buffer, 0, size);
	}

	public static final TMessageDigest160 finalizeSHA1(TSHA1Context context)
	{
		long bits = context.Size << 3;
		byte[] pad = new byte[(context.BufSize < 56 ? 64 : 128) - context.BufSize];
		pad[0] = (byte) 0x80;
		for (int i = 0; i < 8; i++)
			pad[pad.length - 1 - i] = (byte) (bits >>> (8 * i));
		hashSHA1(context, pad, 0, pad.length);
		// words are byte-swapped so that writing them little-endian gives the big-endian digest
		TMessageDigest160 result = new TMessageDigest160();
		result.A = Integer.reverseBytes(context.A);
		result.B = Integer.reverseBytes(context.B);
		result.C = Integer.reverseBytes(context.C);
		result.D = Integer.reverseBytes(context.D);
		result.E = Integer.reverseBytes(context.E);
		return result;
	}

	public static final TMessageDigest160 hashSHA1(byte[] buffer, int size)
	{
		TSHA1Context context = new TSHA1Context();
		initializeSHA1(context);
		hashSHA1(context, buffer, 0, size);
		return finalizeSHA1(context);
	}

	public static final TMessageDigest160 hashSHA1(byte[] buffer)
	{
		return hashSHA1(buffer, buffer != null ? buffer.length : 0);
	}
}
