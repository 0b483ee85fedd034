package obnorix.Base;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.freepascal.rtl.TObject;
import org.junit.Test;

public class SBZlibTest
{
	static ByteArrayOutputStream FOut;

	static boolean collect(byte[] buffer, int size, TObject data)
	{
		FOut.write(buffer, 0, size);
		return FOut.size() < 70000;
	}

	static byte[] data()
	{
		byte[] d = new byte[200000];
		for (int i = 0; i < d.length; i++)
			d[i] = (byte) (i % 251 ^ i / 997);
		return d;
	}

	static byte[] inflate(byte[] z, boolean raw) throws Exception
	{
		Inflater inf = new Inflater(raw);
		inf.setInput(z);
		byte[] out = new byte[300000];
		int n = inf.inflate(out);
		assertTrue(inf.finished());
		return Arrays.copyOf(out, n);
	}

	// Compresses in chunks into small buffers, which the calls grow
	static byte[] compress(TZlibContext c, byte[] d, boolean flush)
	{
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[][] buf = { new byte[16] };
		int[] size = new int[1];
		for (int p = 0; p < d.length; p += 30000)
		{
			byte[] part = Arrays.copyOfRange(d, p, Math.min(d.length, p + 30000));
			SBZlib.compressEx(c, part, part.length, buf, size, flush);
			z.write(buf[0], 0, size[0]);
		}
		SBZlib.finalizeCompressionEx(c, buf, size);
		z.write(buf[0], 0, size[0]);
		return z.toByteArray();
	}

	@Test
	public void zlibAndRawDeflateRoundTripWithJavaUtilZip() throws Exception
	{
		TZlibContext c = new TZlibContext();
		SBZlib.initializeCompressionEx(c, 6, -13);
		byte[] z = compress(c, data(), false);
		assertEquals(0x78, z[0] & 0xff);
		assertArrayEquals(data(), inflate(z, false));
		SBZlib.initializeCompressionEx(c, 9);
		assertArrayEquals(data(), inflate(compress(c, data(), true), true));

		Deflater d = new Deflater();
		d.setInput(data());
		d.finish();
		byte[] made = new byte[300000];
		int n = d.deflate(made);
		FOut = new ByteArrayOutputStream();
		SBZlib.initializeDecompressionEx(c, true);
		SBZlib.decompressEx(c, made, n, new TSBZLibOutputFunc(SBZlibTest.class, "collect", new Class[] { byte[].class, int.class, TObject.class }), null);
		SBZlib.finalizeDecompressionEx(c);
		// the output function asked to stop after 65536 + 65536 bytes
		assertArrayEquals(Arrays.copyOf(data(), 131072), FOut.toByteArray());
	}

	@Test
	public void decompressGrowsTheBufferAndRejectsBadData()
	{
		TZlibContext c = new TZlibContext();
		SBZlib.initializeCompressionEx(c, 9);
		byte[] raw = compress(c, data(), false);
		SBZlib.initializeDecompressionEx(c, false);
		byte[][] out = { new byte[10] };
		int[] size = { 10 };
		SBZlib.decompress(c, raw, raw.length, out, size);
		assertArrayEquals(data(), Arrays.copyOf(out[0], size[0]));
		SBZlib.initializeDecompressionEx(c, true);
		try
		{
			SBZlib.decompress(c, raw, raw.length, out, size);
			fail();
		}
		catch (EObnoRixError e)
		{
			assertEquals("Invalid compressed data", e.getMessage());
		}
	}

	static void abort(TObject sender, long current, long total, TSBBoolean cancel)
	{
		cancel.value = true;
	}

	@Test
	public void compressingStreamGivesZlibDataAndCanBeAborted() throws Exception
	{
		TElMemoryStream src = new TElMemoryStream();
		src.write(data(), 0, 200000);
		src.setPosition(0);
		TElZlibCompressingStream z = new TElZlibCompressingStream(src, 6, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1000];
		for (int n; (n = z.read(b, 0, b.length)) > 0;)
			out.write(b, 0, n);
		assertEquals(out.size(), z.getPosition());
		assertArrayEquals(data(), inflate(out.toByteArray(), false));
		src.setPosition(0);
		z = new TElZlibCompressingStream(src, 6, 0);
		z.setOnProgress(new TSBProgressEvent(SBZlibTest.class, "abort", new Class[] { TObject.class, long.class, long.class, TSBBoolean.class }));
		try
		{
			while (z.read(b, 0, b.length) > 0)
				;
			fail();
		}
		catch (EObnoRixError e)
		{
			assertEquals("Operation aborted", e.getMessage());
		}
	}
}
