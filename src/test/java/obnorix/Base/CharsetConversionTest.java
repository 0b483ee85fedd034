package obnorix.Base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.text.Normalizer;

import org.junit.Test;

public class CharsetConversionTest
{
	static final String JA = "\u65e5\u672c\u8a9e\u306e\u30c6\u30ad\u30b9\u30c8 abc";

	static void roundTrip(String aName, String aJdkName, String aText)
	{
		byte[] jdk = aText.getBytes(Charset.forName(aJdkName));
		assertArrayEquals(aName, jdk, SBStrUtils.encodeString(aText, aName));
		assertEquals(aName, aText, SBStrUtils.decodeString(jdk, aName));
	}

	// a charset without a name of its own, driven directly
	static byte[] encode(Class<? extends TPlCharset> aClass, String aText)
	{
		TPlCharset cs = TPlCharset.create(aClass);
		cs.initOnCreate(0);
		TPlConvBuffer buf = new TPlConvBuffer();
		cs.setBuffer(buf);
		cs.writeLineBegin();
		aText.codePoints().forEach(cs::convertFromUCS);
		cs.writeLineEnd();
		return buf.takeOutput();
	}

	static String decode(Class<? extends TPlCharset> aClass, byte[] aData)
	{
		TPlCharset cs = TPlCharset.create(aClass);
		cs.initOnCreate(0);
		char[][] out = {new char[aData.length]};
		int[] n = {aData.length};
		cs.convertBufferToUTF16(aData, 0, aData.length, true, out, 0, n);
		return new String(out[0], 0, n[0]);
	}

	@Test
	public void convertsLikeTheJdk()
	{
		roundTrip("windows-1252", "windows-1252", "Caf\u00e9 \u20ac \u201cok\u201d");
		roundTrip("koi8-r", "KOI8-R", "\u041f\u0440\u0438\u0432\u0435\u0442");
		roundTrip("ibm037", "IBM037", "EBCDIC 037");
		roundTrip("shift_jis", "Shift_JIS", JA + " \uff71");
		roundTrip("big5", "Big5", "\u4e2d\u6587\u7e41\u9ad4 abc");
		roundTrip("cp949", "x-windows-949", "\ud55c\uad6d\uc5b4 \ucc4f abc");
		roundTrip("utf-8", "UTF-8", "A\u00e9\u20ac\ud83d\ude00");
		roundTrip("utf-16LE", "UTF-16LE", "A\u00e9\ud83d\ude00");
		roundTrip("utf-32", "UTF-32LE", "A\u00e9\ud83d\ude00");
		String gb = "\u4e2d\u6587 abc \u20ac\u00e9\u0101\u3400\ud840\udc00";
		assertArrayEquals(gb.getBytes(Charset.forName("GB18030")), encode(TPlGB_18030.class, gb));
		assertEquals(gb, decode(TPlGB_18030.class, gb.getBytes(Charset.forName("GB18030"))));
		String jis = JA + "\n\u6f22";
		assertArrayEquals(jis.getBytes(Charset.forName("ISO-2022-JP")), encode(TPlISO_2022_JP.class, jis));
		assertEquals(jis + "\u00a5", decode(TPlISO_2022_JP.class, (jis + "\u00a5").getBytes(Charset.forName("ISO-2022-JP"))));
		String kr = "\ud55c\uad6d\uc5b4 abc";
		assertArrayEquals(kr.getBytes(Charset.forName("ISO-2022-KR")), encode(TPlISO_2022_KR.class, kr));
		assertEquals("\u4e2d\u6587 a", decode(TPlISO_2022_CN.class, "\u4e2d\u6587 a".getBytes(Charset.forName("x-ISO-2022-CN-CNS"))));
		// as iconv -t UTF-7 writes it (RFC 2152 examples)
		String u7 = "Hi Mom -+Jjo--+ACE A+ImIDkQ. +ZeVnLIqe +AH4AXA-";
		String text = "Hi Mom -\u263a-! A\u2262\u0391. \u65e5\u672c\u8a9e ~\\";
		assertEquals(u7, new String(SBStrUtils.encodeString(text, "utf-7"), Charset.forName("US-ASCII")));
		assertEquals(text + "+", SBStrUtils.decodeString((u7 + "+-").getBytes(Charset.forName("US-ASCII")), "utf-7"));
		assertEquals("&ZeU-x&-", new String(encode(TPlUTF7_IMAP.class, "\u65e5x&"), Charset.forName("US-ASCII")));
	}

	@Test
	public void mapsCharsetsTheJdkLacks()
	{
		// as iconv maps KOI8-RU: KOI8-U with the Belarusian short u at AE and BE
		String s = "\u041f\u0440\u0438\u0432\u0435\u0442 \u045e\u040e";
		byte[] b = {(byte) 0xF0, (byte) 0xD2, (byte) 0xC9, (byte) 0xD7, (byte) 0xC5, (byte) 0xD4, ' ', (byte) 0xAE, (byte) 0xBE};
		assertArrayEquals(b, SBStrUtils.encodeString(s, "koi8-ru"));
		assertEquals(s, SBStrUtils.decodeString(b, "koi8-ru"));
	}

	@Test
	public void latin5IsTheTurkishCharset()
	{
		String tr = "\u0130stanbul \u011f\u015f\u0131";
		assertEquals(tr, SBStrUtils.decodeString(tr.getBytes(Charset.forName("ISO-8859-9")), "latin5"));
	}

	@Test
	public void normalizesLikeTheJdk()
	{
		String s = "\ufb01 \u2460\u00bd \u1e9b\u0323 A\u0323\u0302 e\u0301\u0327 \u2126\u212b \u0f73 \u1100\u1161\u11a8 "
			+ "\u3300\uff76\uff9e \ud834\udd5e \u0041\u034f\u0316\u0301";
		assertEquals(Normalizer.normalize(s, Normalizer.Form.NFKC), SBChSUnicode.normalize_NFKC(s));
		for (int c = 0xA0; c < 0x3400; c++)
		{
			String t = "a" + (char) c + "\u0316\u0301";
			assertEquals(Normalizer.normalize(t, Normalizer.Form.NFKC), SBChSUnicode.normalize_NFKC(t));
		}
	}

	@Test
	public void replacesWhatCannotBeConverted()
	{
		assertEquals("a?b", new String(SBStrUtils.encodeString("a\u4e2db", "iso-8859-1"), Charset.forName("ISO-8859-1")));
		assertEquals("a\ufffdb", SBStrUtils.decodeString(new byte[]{'a', (byte) 0x81, 'b'}, "us-ascii"));
		assertEquals("a\ufffd", SBStrUtils.decodeString(new byte[]{'a', (byte) 0xE6}, "utf-8"));
	}

	@Test
	public void mixedCharsetTriesEachPartFromTheSameStreamByte()
	{
		// 84 40 is in the Hangul part's range but no syllable, so ISO 8859-1 reads it, as from a buffer
		byte[] b = {(byte) 0x84, 0x40, 'A'};
		TPlCharset cs = TPlCharset.create(TPlJohab.class);
		cs.initOnCreate(0);
		cs.setBuffer(new TPlConvBuffer());
		TElMemoryStream s = new TElMemoryStream();
		s.write(b, 0, b.length);
		s.setPosition(0);
		int[] u = new int[1];
		assertEquals(1, cs.convertToUCS(s, u));
		assertEquals(0x84, u[0]);
		assertEquals("\u0084@A", decode(TPlJohab.class, b));
	}

	@Test
	public void gb18030HandsBackOnlyTheBytesOfABadSequence()
	{
		byte[] b = {'a', (byte) 0x81, 0x30, (byte) 0xFF, (byte) 0xFF};
		TPlCharset cs = TPlCharset.create(TPlGB_18030.class);
		cs.initOnCreate(0);
		TPlConvBuffer buf = new TPlConvBuffer();
		cs.setBuffer(buf);
		TElMemoryStream s = new TElMemoryStream();
		s.write(b, 0, b.length);
		s.setPosition(0);
		int[] u = new int[1];
		assertEquals(1, cs.convertToUCS(s, u));
		assertEquals(0, cs.convertToUCS(s, u));
		assertEquals((byte) 0x81, buf.getByte(s, new TSBBoolean()));
	}

	@Test
	public void hzWaitsForTheByteAfterATildeThatEndsAChunk()
	{
		TPlCharset cs = TPlCharset.create(TPlHZ_GB_2312.class);
		cs.initOnCreate(0);
		char[][] out = {new char[8]};
		int[] n = {8};
		// "~\r" may start a line continuation and "~" an escape, so neither is taken yet
		assertEquals(1, cs.convertBufferToUTF16(new byte[]{'a', '~', '\r'}, 0, 3, false, out, 0, n));
		n[0] = 8;
		assertEquals(1, cs.convertBufferToUTF16(new byte[]{'a', '~'}, 0, 2, false, out, 0, n));
		assertEquals("a", new String(out[0], 0, n[0]));
		assertEquals("ab\u4e2d", decode(TPlHZ_GB_2312.class, new byte[]{'a', '~', '\r', '\n', 'b', '~', '{', 0x56, 0x50, '~', '}'}));
	}

	@Test
	public void wideStringOfExTakesBytesStartToFinish()
	{
		byte[] b = "abcdef".getBytes(Charset.forName("UTF-16LE"));
		assertEquals("bc", SBStrUtils.wideStringOfEx(b, 2, 5));
		assertEquals("ef", SBStrUtils.wideStringOfEx(b, 8, 11));
	}

	@Test(expected = EElUnicodeError.class)
	public void rejectsUnknownCharsets()
	{
		SBStrUtils.encodeString("x", "no-such-charset");
	}

	@Test(expected = EElUnicodeError.class)
	public void prohibitsPrivateUse()
	{
		SBChSUnicode.checkProhibit("a\ue000");
	}
}
