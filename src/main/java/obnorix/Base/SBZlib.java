package obnorix.Base;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.freepascal.rtl.TObject;

/**
 * Deflate compression and decompression (RFC 1951) over java.util.zip, with or without the zlib
 * wrapper of RFC 1950. The coder lives in the context's stream record between calls.
 */
public final class SBZlib
{

	// Holds the java.util.zip coder in TZStreamRec.internal.
	static final class TZCoder extends TObject
	{
		Deflater FDeflater;
		Inflater FInflater;
	}

	/**
	 * Raw deflate, as JWE's "DEF" compression uses.
	 */
	public static final void initializeCompressionEx(TZlibContext context, int level)
	{
		initializeCompressionEx(context, level, 15);
	}

	/**
	 * A negative windowBits asks for the zlib wrapper (header and Adler-32 trailer), a positive one
	 * for raw deflate as the body of a gzip member. java.util.zip always uses a 32 KB window.
	 */
	public static final void initializeCompressionEx(TZlibContext context, int level, int windowBits)
	{
		TZCoder coder = new TZCoder();
		coder.FDeflater = new Deflater(level, windowBits >= 0);
		context.strm = new TZStreamRec();
		context.strm.internal = coder;
	}

	/**
	 * Compresses input into output[0] from index 0, growing the array when it is too small;
	 * outSize[0] receives the byte count. With flush, everything given so far is written out
	 * (a sync flush); otherwise the coder may keep some of it for later calls.
	 */
	public static final void compressEx(TZlibContext context, byte[] input, int inSize, byte[][] output, int[] outSize, boolean flush)
	{
		Deflater d = ((TZCoder) context.strm.internal).FDeflater;
		if (inSize > 0)
		{
			d.setInput(input, 0, inSize);
		}
		outSize[0] = deflateTo(d, output, flush ? Deflater.SYNC_FLUSH : Deflater.NO_FLUSH, false);
	}

	public static final void compress(TZlibContext context, byte[] input, int inSize, byte[][] output, int[] outSize)
	{
		compressEx(context, input, inSize, output, outSize, true);
	}

	/**
	 * Writes what the coder still holds and the stream end into output[0] (grown when needed) and
	 * releases the coder.
	 */
	public static final void finalizeCompressionEx(TZlibContext context, byte[][] output, int[] outSize)
	{
		Deflater d = ((TZCoder) context.strm.internal).FDeflater;
		d.finish();
		outSize[0] = deflateTo(d, output, Deflater.NO_FLUSH, true);
		d.end();
		context.strm.internal = null;
	}

	static int deflateTo(Deflater d, byte[][] output, int flushMode, boolean finishing)
	{
		int pos = 0;
		while (true)
		{
			if (pos == output[0].length)
			{
				output[0] = Arrays.copyOf(output[0], pos * 2 + 64);
			}
			int space = output[0].length - pos;
			int n = d.deflate(output[0], pos, space, flushMode);
			pos += n;
			// finishing runs to the stream end; otherwise a call that leaves room over wrote all it could
			if (finishing ? d.finished() : n < space && d.needsInput())
			{
				return pos;
			}
		}
	}

	/**
	 * zlibHeader selects the zlib wrapper (PDF Flate streams, PKCS#7 compressed data); without it
	 * the input is raw deflate.
	 */
	public static final void initializeDecompressionEx(TZlibContext context, boolean zlibHeader)
	{
		TZCoder coder = new TZCoder();
		coder.FInflater = new Inflater(!zlibHeader);
		context.strm = new TZStreamRec();
		context.strm.internal = coder;
	}

	/**
	 * Hands the output to outputFunc in pieces of up to 64 KB; a false return stops. Data that is
	 * not valid deflate raises EObnoRixError.
	 */
	public static final void decompressEx(TZlibContext context, byte[] input, int inSize, TSBZLibOutputFunc outputFunc, TObject param)
	{
		Inflater inf = ((TZCoder) context.strm.internal).FInflater;
		if (inSize > 0)
		{
			inf.setInput(input, 0, inSize);
		}
		byte[][] buf = { new byte[65536] };
		int n;
		while ((n = inflateTo(inf, buf, false)) > 0)
		{
			if (!outputFunc.invoke(buf[0], n, param))
			{
				return;
			}
		}
	}

	/**
	 * Decompresses into output[0] from index 0, growing it as needed; outSize[0] receives the
	 * byte count.
	 */
	public static final void decompress(TZlibContext context, byte[] input, int inSize, byte[][] output, int[] outSize)
	{
		Inflater inf = ((TZCoder) context.strm.internal).FInflater;
		if (inSize > 0)
		{
			inf.setInput(input, 0, inSize);
		}
		outSize[0] = inflateTo(inf, output, true);
	}

	public static final void finalizeDecompressionEx(TZlibContext context)
	{
		((TZCoder) context.strm.internal).FInflater.end();
		context.strm.internal = null;
	}

	/**
	 * Fills output[0] from index 0 until the stream ends or the input runs out; when the array is
	 * full it is grown if grow is set, otherwise the count so far is returned.
	 */
	static int inflateTo(Inflater inf, byte[][] output, boolean grow)
	{
		int pos = 0;
		try
		{
			while (!inf.finished())
			{
				if (pos == output[0].length)
				{
					if (!grow)
					{
						break;
					}
					output[0] = Arrays.copyOf(output[0], pos * 2 + 64);
				}
				int n = inf.inflate(output[0], pos, output[0].length - pos);
				if (n == 0 && (inf.needsInput() || inf.needsDictionary()))
				{
					break;
				}
				pos += n;
			}
		}
		catch (DataFormatException e)
		{
			throw new EObnoRixError("Invalid compressed data", e);
		}
		return pos;
	}
}
