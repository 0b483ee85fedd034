package obnorix.HTTPCommon;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBBoolean;
import org.junit.Test;

/** The body codings and cookie rules the HTTP client rests on, fed in small pieces. */
public class HTTPCodingTest
{
	/**
	 * Feeds data n bytes at a time; what the chunked processor leaves unread comes again with the
	 * next piece (the compressed one keeps unread input itself).
	 */
	static byte[] decode(TElHTTPEncodingProcessor p, byte[] data, int n, TSBBoolean end)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] pending = new byte[0];
		int[] used = new int[1];
		for (int i = 0; i < data.length; i += n)
		{
			byte[] in = new byte[pending.length + Math.min(n, data.length - i)];
			System.arraycopy(pending, 0, in, 0, pending.length);
			System.arraycopy(data, i, in, pending.length, in.length - pending.length);
			out.writeBytes(p.decodeData(in, 0, in.length, used, end));
			if (p instanceof TElHTTPChunkedProcessor)
				pending = java.util.Arrays.copyOfRange(in, used[0], in.length);
		}
		return out.toByteArray();
	}

	@Test
	public void gzipWithANameFieldInThreeBytePieces()
	{
		byte[] text = "gzip member with a file name field, ".repeat(200).getBytes();
		Deflater d = new Deflater(9, true);
		d.setInput(text);
		d.finish();
		byte[] raw = new byte[8192];
		int n = d.deflate(raw);
		CRC32 crc = new CRC32();
		crc.update(text);
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		gz.writeBytes(new byte[] { 0x1f, (byte) 0x8b, 8, 8, 0, 0, 0, 0, 0, (byte) 255 });
		gz.writeBytes("name.txt\0".getBytes());
		gz.write(raw, 0, n);
		long c = crc.getValue();
		gz.writeBytes(new byte[] { (byte) c, (byte) (c >> 8), (byte) (c >> 16), (byte) (c >> 24), (byte) text.length, (byte) (text.length >> 8), 0, 0 });
		TElHTTPCompressedProcessor p = new TElHTTPCompressedProcessor();
		p.setGzipped(true);
		p.initialize(false);
		assertArrayEquals(text, decode(p, gz.toByteArray(), 3, new TSBBoolean()));

		TElHTTPCompressedProcessor bad = new TElHTTPCompressedProcessor();
		bad.setGzipped(true);
		bad.initialize(false);
		assertThrows(EElHTTPSCompressionError.class, () -> bad.decodeData(new byte[12], 0, 12, new int[1], new TSBBoolean()));
	}

	@Test
	public void gzipWithAnExtraField()
	{
		byte[] text = "gzip member with an extra field".getBytes();
		Deflater d = new Deflater(9, true);
		d.setInput(text);
		d.finish();
		byte[] raw = new byte[8192];
		int n = d.deflate(raw);
		CRC32 crc = new CRC32();
		crc.update(text);
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		gz.writeBytes(new byte[] { 0x1f, (byte) 0x8b, 8, 4, 0, 0, 0, 0, 0, (byte) 255, 4, 0, 'A', 'B', 0, 0 });
		gz.write(raw, 0, n);
		long c = crc.getValue();
		gz.writeBytes(new byte[] { (byte) c, (byte) (c >> 8), (byte) (c >> 16), (byte) (c >> 24), (byte) text.length, 0, 0, 0 });
		TElHTTPCompressedProcessor p = new TElHTTPCompressedProcessor();
		p.setGzipped(true);
		p.initialize(false);
		assertArrayEquals(text, decode(p, gz.toByteArray(), 1000, new TSBBoolean()));
	}

	@Test
	public void chunkedBodyInFourBytePieces()
	{
		TElHTTPChunkedProcessor p = new TElHTTPChunkedProcessor();
		p.initialize(false);
		TSBBoolean end = new TSBBoolean();
		byte[] body = "5\r\nhello\r\n6;ext=1\r\n world\r\n0\r\n\r\n".getBytes();
		assertEquals("hello world", new String(decode(p, body, 4, end)));
		p.initialize(false);
		assertThrows(IllegalStateException.class, () -> p.decodeData("zz\r\n".getBytes(), 0, 4, new int[1], new TSBBoolean()));
	}

	@Test
	public void cookieRulesAndPersistence()
	{
		TElCookieManager m = new TElCookieManager();
		TElStringList h = new TElStringList();
		h.add("a=1; Path=/a");
		h.add("b=2; Domain=.com; Path=/");
		h.add("c=3; Max-Age=0; Path=/");
		h.add("d=4; Expires=Wed, 01 Jan 2098 00:00:00 GMT; Path=/");
		m.setCookiesForURL("http://www.example.com/a/b", h, new Date(), 0);
		assertEquals("a=1; d=4", m.getCookiesForURL("http://www.example.com/a/x", false, new int[1]));
		assertEquals("d=4", m.getCookiesForURL("http://www.example.com/z", false, new int[1]));
		assertEquals("", m.getCookiesForURL("http://other.org/a", false, new int[1]));
		h.clear();
		h.add("d=5; Max-Age=-1; Path=/");
		TElMemoryStream s = new TElMemoryStream();
		m.saveToStream(s);
		m.setCookiesForURL("http://www.example.com/", h, new Date(), 0);
		assertEquals("", m.getCookiesForURL("http://www.example.com/z", false, new int[1]));
		// only the persistent cookie was saved
		TElCookieManager l = new TElCookieManager();
		s.setPosition(0);
		l.loadFromStream(s);
		assertEquals("d=4", l.getCookiesForURL("http://www.example.com/a/x", false, new int[1]));
	}

	@Test
	public void cookieWithoutADomainGoesOnlyToItsHost()
	{
		TElCookieManager m = new TElCookieManager();
		TElStringList h = new TElStringList();
		h.add("a=1; Path=/");
		m.setCookiesForURL("http://example.com/", h, new Date(), 0);
		assertEquals("a=1", m.getCookiesForURL("http://example.com/x", false, new int[1]));
		assertEquals("", m.getCookiesForURL("http://www.example.com/x", false, new int[1]));
	}
}
