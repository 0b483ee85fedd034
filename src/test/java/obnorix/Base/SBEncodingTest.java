package obnorix.Base;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class SBEncodingTest
{
	private static byte[] b(String s)
	{
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	@Test
	public void base64Rfc4648Vectors()
	{
		String[] plain = { "", "f", "fo", "foo", "foob", "fooba", "foobar" };
		String[] enc = { "", "Zg==", "Zm8=", "Zm9v", "Zm9vYg==", "Zm9vYmE=", "Zm9vYmFy" };
		for (int i = 0; i < plain.length; i++)
		{
			assertEquals(enc[i], SBEncoding.base64EncodeArray(b(plain[i]), false));
			assertArrayEquals(b(plain[i]), SBEncoding.base64DecodeArray(enc[i]));
		}
		assertEquals("Zm9vYmFy", SBEncoding.base64EncodeString("foobar", false));
	}

	@Test
	public void wrappedLinesAre64CharsJoinedByCrlf()
	{
		String s = SBEncoding.base64EncodeArray(new byte[60], true);
		assertEquals(64 + 2 + 16, s.length());
		assertEquals("\r\n", s.substring(64, 66));
		assertArrayEquals(new byte[60], SBEncoding.base64DecodeArray(s));
	}

	@Test
	public void bufferDecodeReportsSizeThenDecodes()
	{
		byte[][] out = { null };
		int[] size = { 0 };
		assertEquals(3, SBEncoding.base64Decode(b("Zm9v\r\nYmE="), out, size));
		assertEquals(5, size[0]);
		assertEquals(0, SBEncoding.base64Decode(b("Zm9v\r\nYmE="), out, size));
		assertEquals("fooba", new String(out[0], 0, size[0], StandardCharsets.ISO_8859_1));
		// UTF-16LE text
		size[0] = 10;
		assertEquals(0, SBEncoding.base64UnicodeDecode(b("Z\0m\08\0=\0"), out, size));
		assertEquals("fo", new String(out[0], 0, size[0], StandardCharsets.ISO_8859_1));
	}

	@Test
	public void badBase64IsRejected()
	{
		byte[][] out = { new byte[10] };
		for (String bad : new String[] { "Zm9*", "Z===", "Zg==Zg==", "Zm9vY" })
			assertEquals(bad, 1, SBEncoding.base64Decode(b(bad), out, new int[] { 10 }));
		int[] size = { 10 };
		assertEquals(0, SBEncoding.base64Decode(b("Zm*9v"), out, size, true));
		assertEquals(3, size[0]);
		try
		{
			SBEncoding.base64DecodeArray("Zm9v!");
			fail();
		}
		catch (EObnoRixError e)
		{
		}
	}

	@Test
	public void streamingRoundTripInSmallPieces()
	{
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)(i * 37);
		// encode: size query, then the call, as TElPublicKeyCrypto does
		TSBBase64Context ctx = new TSBBase64Context();
		SBEncoding.b64InitializeEncoding(ctx, 0, TSBEOLMarker.emNone, false);
		assertEquals(136, SBEncoding.b64EstimateEncodedSize(ctx, 100));
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int p = 0; p <= data.length; p += 2)
		{
			boolean fin = p == data.length;
			byte[][] out = { new byte[0] };
			int[] size = { 0 };
			if (fin)
				SBEncoding.b64FinalizeEncoding(ctx, out, 0, size);
			else
				SBEncoding.b64Encode(ctx, data, p, 2, out, 0, size);
			out[0] = new byte[size[0]];
			assertTrue(fin ? SBEncoding.b64FinalizeEncoding(ctx, out, 0, size) : SBEncoding.b64Encode(ctx, data, p, 2, out, 0, size));
			text.write(out[0], 0, size[0]);
		}
		assertEquals(SBEncoding.base64EncodeArray(data, false), text.toString());
		// decode: second call only when the query asked for room, as TElSymmetricCrypto does
		byte[] enc = text.toByteArray();
		SBEncoding.b64InitializeDecoding(ctx);
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		for (int p = 0; p < enc.length; p += 3)
		{
			int n = Math.min(3, enc.length - p);
			byte[][] out = { new byte[0] };
			int[] size = { 0 };
			SBEncoding.b64Decode(ctx, enc, p, n, out, 0, size);
			if (size[0] > 0)
			{
				out[0] = new byte[size[0]];
				assertTrue(SBEncoding.b64Decode(ctx, enc, p, n, out, 0, size));
				plain.write(out[0], 0, size[0]);
			}
		}
		byte[][] out = { new byte[4] };
		int[] size = { 4 };
		assertTrue(SBEncoding.b64FinalizeDecoding(ctx, out, 0, size));
		plain.write(out[0], 0, size[0]);
		assertArrayEquals(data, plain.toByteArray());
	}

	@Test
	public void sameShortChunkTwiceWithoutRepeatIsDecodedTwice()
	{
		// "QQ" decodes to "A": each "Q" in its own array, no repeat after the query (TElSymmetricCrypto)
		TSBBase64Context ctx = new TSBBase64Context();
		SBEncoding.b64InitializeDecoding(ctx);
		int[] size = { 0 };
		SBEncoding.b64Decode(ctx, new byte[] { 'Q' }, 0, 1, new byte[1][], 0, size);
		SBEncoding.b64Decode(ctx, new byte[] { 'Q' }, 0, 1, new byte[1][], 0, size);
		byte[][] out = { new byte[4] };
		size[0] = 4;
		assertTrue(SBEncoding.b64FinalizeDecoding(ctx, out, 0, size));
		assertArrayEquals(new byte[] { 'A' }, SBUtils.cloneArray(out[0], 0, size[0]));
	}

	@Test
	public void base64UrlBase32HexAndUrl()
	{
		assertEquals("-_8", SBEncoding.base64ToBase64Url("+/8=\r\n"));
		assertEquals("+/8=", SBEncoding.base64UrlToBase64("-_8"));
		assertEquals("MZXW6YTBOI======", new String(SBEncoding.base32EncodeBuffer(b("foobar"), false)));
		assertEquals("CPNMUOJ1E8", new String(SBEncoding.base32EncodeBuffer(b("foobar"), true)));
		assertArrayEquals(new byte[] { 0x0A, (byte)0xFF, 0x10 }, SBEncoding.base16DecodeString("0aFf 10"));
		try
		{
			SBEncoding.base16DecodeString("abc");
			fail();
		}
		catch (EObnoRixError e)
		{
		}
		assertEquals("a%20b%2F%C3%BC~", SBEncoding.urlEncode("a b/\u00fc~"));
		assertEquals("a b/\u00fc%zz", SBEncoding.urlDecode("a+b%2F%C3%BC%zz", true));
		assertEquals("a+b", SBEncoding.urlDecode("a+b", false));
	}
}
