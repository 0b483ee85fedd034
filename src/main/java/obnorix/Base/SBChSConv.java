package obnorix.Base;

import org.freepascal.rtl.FpcBitSet;
import org.freepascal.rtl.system;

/**
 * Charset creation by name, and the constants of the UTF charsets.
 */
public final class SBChSConv
{
	public static final byte[] UTF7Base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
	// RFC 3501 modified base64: ',' in place of '/'
	public static final byte[] IMAPBase64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+,".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
	// RFC 2152 set D and the white space: written as themselves, all else goes base64
	public static final FpcBitSet UTF7DirectSet = setOf("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789'(),-./:? \t\r\n");
	// RFC 3501: printable ASCII other than '&'
	public static final FpcBitSet IMAPDirectSet = setOf(" !\"#$%'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~");
	// smallest code point of each UTF-8 sequence length, lead byte marks and lead payload masks
	public static final int[] UTF8Ranges = {0, 0, 0x80, 0x800, 0x10000, 0x200000, 0x4000000};
	public static final byte[] UT8LeadBytes = {0, 0, (byte) 0xC0, (byte) 0xE0, (byte) 0xF0, (byte) 0xF8, (byte) 0xFC};
	public static final byte[] UT8LeadMasks = {0, 0x7F, 0x1F, 0x0F, 0x07, 0x03, 0x01};

	// the charsets built in, found by their aliases
	static final Class<?>[] cBuiltIn = {
		TPlUTF8.class, TPlUTF16.class, TPlUTF16BE.class, TPlUTF32.class, TPlUTF32BE.class, TPlUTF7.class,
		TPlUTF7_IMAP.class, TPlASCII.class, TPlISO_8859_1.class, TPlISO_8859_2.class, TPlISO_8859_3.class,
		TPlISO_8859_4.class, TPlISO_8859_5.class, TPlISO_8859_6.class, TPlISO_8859_7.class, TPlISO_8859_8.class,
		TPlISO_8859_8i.class, TPlISO_8859_9.class, TPlISO_8859_10.class, TPlISO_8859_11.class,
		TPlISO_8859_13.class, TPlISO_8859_14.class, TPlISO_8859_15.class, TPlISO_8859_16.class, TPlCP037.class,
		TPlCP424.class, TPlCP437.class, TPlCP500.class, TPlCP737.class, TPlCP775.class, TPlCP850.class,
		TPlCP852.class, TPlCP853.class, TPlCP855.class, TPlCP856.class, TPlCP857.class, TPlCP860.class,
		TPlCP861.class, TPlCP862.class, TPlCP863.class, TPlCP864.class, TPlCP865.class, TPlCP866.class,
		TPlCP869.class, TPlCP874.class, TPlCP875.class, TPlCP1006.class, TPlCP1131.class, TPlCP1133.class,
		TPlCP1250.class, TPlCP1251.class, TPlCP1252.class, TPlCP1253.class, TPlCP1254.class, TPlCP1255.class,
		TPlCP1256.class, TPlCP1257.class, TPlCP1258.class, TPlKOI8R.class, TPlKOI8RU.class, TPlKOI8T.class,
		TPlKOI8U.class, TPlMacCeltic.class, TPlMacCentralEuropean.class, TPlMacCroatian.class,
		TPlMacCyrillic.class, TPlMacGaelic.class, TPlMacGreek.class, TPlMacHebrew.class, TPlMacIcelandic.class,
		TPlMacRoman.class, TPlMacRomanian.class, TPlMacThai.class, TPlMacTurkish.class, TPlAtariST.class,
		TPlARMSCII_8.class, TPlGEOSTD8.class, TPlGeorgianAcademy.class, TPlGeorgianPS.class, TPlHPRoman8.class,
		TPlNextStep.class, TPlVISCII.class, TPlShiftJIS.class, TPlBigFive.class, TPlBigFiveHKSCS.class,
		TPlCP949.class, TPlCP950.class, TPlJohab.class, TPlGB_18030.class, TPlISO_2022_CN.class
	};

	static
	{
		for (Class<?> c : cBuiltIn)
		{
			SBChSConvBase.registerCharset(c.asSubclass(TPlCharset.class));
		}
	}

	static FpcBitSet setOf(String aMembers)
	{
		// fpc_bitset_from_string reads member i from bit (0x80 >> i % 8) of byte i / 8, two bytes
		// per char with the high byte first
		char[] text = new char[16];
		for (char c : aMembers.toCharArray())
		{
			text[c >> 4] |= (char) ((0x80 >> (c & 7)) << ((c & 8) == 0 ? 8 : 0));
		}
		return system.fpc_bitset_from_string(new String(text));
	}

	/**
	 * A new, ready charset of the registered ones with aName among its aliases.
	 */
	public static IPlCharset createCharset(String aName)
	{
		TPlCharsetInfo info = SBChSConvBase.findCharset(aName);
		if (info == null)
		{
			throw new EElUnicodeError("Unknown charset: \"" + aName + "\"");
		}
		TPlCharset cs = TPlCharset.create(info.getHandle());
		cs.initOnCreate(0);
		return cs;
	}

	public static String getSystemDefaultCharsetName()
	{
		return java.nio.charset.Charset.defaultCharset().name();
	}

	public static int swapLong(int aValue)
	{
		return Integer.reverseBytes(aValue);
	}

	public static short swapWord(short aValue)
	{
		return Short.reverseBytes(aValue);
	}
}
