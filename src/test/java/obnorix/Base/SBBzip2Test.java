package obnorix.Base;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Random;

import org.freepascal.rtl.TObject;
import org.junit.Test;

public class SBBzip2Test
{
	// "bzip2 -9" of fixture()
	static final String BZIP2_MADE = "QlpoOTFBWSZTWRQGCqEAA7FZgAAQQAB/4Atn3kAwASDAaSGH+qqmahkNDCmjQBoAAClVAHqAA0aOZKqVJ9SVJXN7WxnT26decmwDA3AuHAOAXDcDA2AZLAGkAD4kqSvcA6aAGpUNgGZUG4GJUDgF5UBcOJUAwN5UAZNpUANLSpawxjGMb1SyIuZF3ItJF7ItZF9IvZF9Iu5F6ItoiyItxFkRaSL4RZkWZFgizItxF+IuZFvIv4u5IpwoSAoDBVCA";

	static ByteArrayOutputStream FOut;

	static boolean collect(byte[] buffer, int offset, int size, TObject data)
	{
		FOut.write(buffer, offset, size);
		return true;
	}

	static byte[] fixture()
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 100; i++)
			b.append("line ").append(i).append(" of the compression fixture\n");
		return b.toString().getBytes();
	}

	// Feeds the input in chunks and collects the output.
	static byte[] run(boolean compress, byte[] input, int chunk, int blockSize, boolean small)
	{
		FOut = new ByteArrayOutputStream();
		TSBBzip2OutputFunc out = new TSBBzip2OutputFunc(SBBzip2Test.class, "collect", new Class[] { byte[].class, int.class, int.class, TObject.class });
		TBzip2Context c = new TBzip2Context();
		if (compress)
			SBBzip2.initializeCompression(c, blockSize, 0, 0);
		else
			SBBzip2.initializeDecompression(c, 0, small);
		for (int p = 0; p < input.length; p += chunk)
		{
			int n = Math.min(chunk, input.length - p);
			if (compress)
				SBBzip2.compress(c, input, p, n, out, null);
			else
				SBBzip2.decompress(c, input, p, n, out, null);
		}
		if (compress)
			SBBzip2.finalizeCompression(c, out, null);
		else
			SBBzip2.finalizeDecompression(c, out, null);
		return FOut.toByteArray();
	}

	@Test
	public void writesWhatTheBzip2ToolWritesAndReadsIt()
	{
		byte[] made = Base64.getDecoder().decode(BZIP2_MADE);
		assertArrayEquals(made, run(true, fixture(), 1000, 9, false));
		assertArrayEquals(fixture(), run(false, made, 50, 0, false));
	}

	@Test
	public void roundTripsManyBlocksWithRunsAndSmallMode()
	{
		byte[] data = new byte[250000];
		Random r = new Random(7);
		for (int i = 0; i < data.length;)
		{
			byte v = (byte) r.nextInt(40);
			for (int n = 1 + r.nextInt(r.nextBoolean() ? 3 : 300); n > 0 && i < data.length; n--)
				data[i++] = v;
		}
		byte[] packed = run(true, data, 65536, 1, false);
		assertArrayEquals(data, run(false, packed, 4096, 0, false));
		assertArrayEquals(data, run(false, packed, 777, 0, true));
	}

	@Test
	public void emptyInputGivesHeaderAndTrailerOnly()
	{
		byte[] packed = run(true, new byte[0], 1, 9, false);
		assertEquals(14, packed.length);
		assertEquals(0, run(false, packed, 14, 0, false).length);
	}

	@Test
	public void badBlockChecksumFails()
	{
		byte[] made = Base64.getDecoder().decode(BZIP2_MADE);
		made[11] ^= 1;
		try
		{
			run(false, made, made.length, 0, false);
			fail();
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage().contains("-4"));
		}
	}
}
