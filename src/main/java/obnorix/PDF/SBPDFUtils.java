package obnorix.PDF;

/** Small byte helpers of the PDF unit: trimming, PNG predictors, fixed-width integers. */
public final class SBPDFUtils
{
	/** Drops PDF whitespace from both ends, in place. */
	public static final void trimArray(byte[][] a)
	{
		byte[] b = a[0] == null ? new byte[0] : a[0];
		int s = 0, e = b.length;
		while (s < e && SBPDFCore.cndSps(b[s]))
			s++;
		while (e > s && SBPDFCore.cndSps(b[e - 1]))
			e--;
		if (s > 0 || e < b.length)
			a[0] = java.util.Arrays.copyOfRange(b, s, e);
	}

	/** Predictor values 10 to 15 select the PNG filters. */
	public static final boolean isPNGPredictor(int predictor)
	{
		return predictor >= 10 && predictor <= 15;
	}

	/**
	 * Undoes PNG row filters on one-byte samples: each row is a filter type byte (0 None, 1 Sub,
	 * 2 Up, 3 Average, 4 Paeth) followed by columns bytes.
	 */
	public static final byte[] decodePNG(byte[] data, int offset, int len, int columns)
	{
		int rows = len / (columns + 1);
		byte[] out = new byte[rows * columns];
		for (int r = 0; r < rows; r++)
		{
			int f = data[offset + r * (columns + 1)] & 0xff, src = offset + r * (columns + 1) + 1, dst = r * columns;
			for (int c = 0; c < columns; c++)
			{
				int x = data[src + c] & 0xff, a = c > 0 ? out[dst + c - 1] & 0xff : 0;
				int b = r > 0 ? out[dst - columns + c] & 0xff : 0, ul = r > 0 && c > 0 ? out[dst - columns + c - 1] & 0xff : 0;
				int p = a + b - ul, pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - ul);
				int pred = f == 1 ? a : f == 2 ? b : f == 3 ? (a + b) >> 1 : f == 4 ? (pa <= pb && pa <= pc ? a : pb <= pc ? b : ul) : 0;
				if (f > 4)
					throw new EElPDFError(720927, "Unsupported predictor algorithm: %d", f);
				out[dst + c] = (byte)(x + pred);
			}
		}
		return out;
	}

	public static final byte[] intToByteArray(int v, boolean bigEndian)
	{
		byte[] r = new byte[4];
		for (int i = 0; i < 4; i++)
			r[bigEndian ? 3 - i : i] = (byte)(v >>> (8 * i));
		return r;
	}

	public static final byte[] uIntToByteArray(long v, boolean bigEndian)
	{
		return intToByteArray((int)v, bigEndian);
	}
}
