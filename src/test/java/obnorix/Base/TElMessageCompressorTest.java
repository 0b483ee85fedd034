package obnorix.Base;

import static org.junit.Assert.*;

import java.util.zip.Inflater;

import org.junit.Test;

/** CompressedData (RFC 3274), from the step after the licence check of compress and decompress. */
public class TElMessageCompressorTest
{
	static final byte[] DATA = "compress me, compress me, compress me, compress me, compress me".getBytes();

	/** compress() after its licence check. */
	static byte[] compress(byte[] data)
	{
		TElMessageCompressor c = new TElMessageCompressor();
		TElPKCS7Message m = new TElPKCS7Message();
		m.setContentType(TSBPKCS7ContentType.ctCompressedData);
		m.getCompressedData().setContentType(c.getContentType());
		c.compressContent(data, c.getCompressionLevel());
		m.getCompressedData().getDataSource().init(c.FCompressedContent);
		TSBInteger size = new TSBInteger();
		m.saveToBuffer(null, size);
		byte[] out = new byte[size.value];
		assertTrue(m.saveToBuffer(out, size));
		return SBUtils.cloneArray(out, 0, size.value);
	}

	@Test
	public void compressedDataRoundTripsAndIsZlib() throws Exception
	{
		byte[] msg = compress(DATA);
		TElPKCS7Message m = new TElPKCS7Message();
		assertEquals(0, m.loadFromBuffer(msg));
		assertEquals(TSBPKCS7ContentType.ctCompressedData, m.getContentType());
		byte[] z = m.getCompressedData().getCompressedContent();
		// the content is a zlib stream, as the zlib algorithm identifier says
		Inflater inf = new Inflater();
		inf.setInput(z);
		byte[] plain = new byte[DATA.length];
		assertEquals(DATA.length, inf.inflate(plain));
		assertArrayEquals(DATA, plain);
		// decompress() after its licence check
		TElMessageDecompressor d = new TElMessageDecompressor();
		TSBInteger size = TSBInteger.assign(1);
		assertFalse(d.decompressContent(z, new byte[1], size));
		assertEquals(DATA.length, size.value);
		byte[] out = new byte[size.value];
		assertTrue(d.decompressContent(z, out, size));
		assertArrayEquals(DATA, out);
	}
}
