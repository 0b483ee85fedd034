package obnorix.Base;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * Escape sequences of the ISO-2022 charsets (RFC 1468, 1554, 1557, 1922, 2237) and the
 * four-byte ranges of GB 18030.
 */
public final class SBChSCJK
{
	// byte k of a four-byte GB 18030 code runs over GB_18030_Ranges[k] values from GB_18030_Bases[k]
	public static final int[] GB_18030_Bases = {0x81, 0x30, 0x81, 0x30};
	public static final int[] GB_18030_Ranges = {126, 10, 126, 10};
	// (low, high) pairs: four-byte code indexes of BMP runs and the code points they stand for
	public static short[] GB_18030_Raw_Ranges;
	public static volatile short[] GB_18030_Uni_Ranges;

	static final TByteArrayConst ESC_ASCII = TByteArrayConst.assign("\u001b(B");
	static final TByteArrayConst ESC_JIS_ROMAN = TByteArrayConst.assign("\u001b(J");
	static final TByteArrayConst ESC_JIS_KANA = TByteArrayConst.assign("\u001b(I");
	static final TByteArrayConst ESC_JIS_0208 = TByteArrayConst.assign("\u001b$B");
	static final TByteArrayConst ESC_JIS_C6226 = TByteArrayConst.assign("\u001b$@");
	static final TByteArrayConst NONE = TByteArrayConst.assign("");
	static final TByteArrayConst SI = TByteArrayConst.assign("\u000f");
	static final TByteArrayConst SO = TByteArrayConst.assign("\u000e");

	// one per sub-charset; where two share a set, the first (used for output) is the current one
	public static final TByteArrayConst[] ISO_2022_JPEscapes = {ESC_ASCII, ESC_JIS_ROMAN, ESC_JIS_0208, ESC_JIS_C6226};
	public static final TByteArrayConst[] ISO_2022_JP_1Escapes = {ESC_ASCII, ESC_JIS_ROMAN, ESC_JIS_KANA, ESC_JIS_0208,
		ESC_JIS_C6226, TByteArrayConst.assign("\u001b$(D")};
	public static final TByteArrayConst[] ISO_2022_JP_2Escapes = {ESC_ASCII, ESC_JIS_ROMAN, ESC_JIS_KANA, ESC_JIS_0208,
		ESC_JIS_C6226, TByteArrayConst.assign("\u001b$(D"), TByteArrayConst.assign("\u001b$A"), TByteArrayConst.assign("\u001b$(C")};
	public static final TByteArrayConst[] ISO_2022_KRGroupDesignations = {NONE, TByteArrayConst.assign("\u001b$)C")};
	public static final TByteArrayConst[] ISO_2022_KRGroupShifts = {SI, SO};
	// ASCII, GB 2312, CNS 11643 planes 1 and 2 (and 3 to 7 in -EXT) in groups G0, G1, G1, G2 (G3)
	public static final TByteArrayConst[] ISO_2022_CNDesignations = {NONE, TByteArrayConst.assign("\u001b$)A"),
		TByteArrayConst.assign("\u001b$)G"), TByteArrayConst.assign("\u001b$*H")};
	public static final TByteArrayConst[] ISO_2022_CNShifts = {SI, SO, NONE};
	public static final TByteArrayConst[] ISO_2022_CNSingleShifts = {NONE, NONE, TByteArrayConst.assign("\u001bN")};
	public static final TByteArrayConst[] ISO_2022_CN_EXTDesignations = {NONE, TByteArrayConst.assign("\u001b$)A"),
		TByteArrayConst.assign("\u001b$)G"), TByteArrayConst.assign("\u001b$*H"), TByteArrayConst.assign("\u001b$+I"),
		TByteArrayConst.assign("\u001b$+J"), TByteArrayConst.assign("\u001b$+K"), TByteArrayConst.assign("\u001b$+L"),
		TByteArrayConst.assign("\u001b$+M")};
	public static final TByteArrayConst[] ISO_2022_CN_EXTShifts = {SI, SO, NONE, NONE};
	public static final TByteArrayConst[] ISO_2022_CN_EXTSingleShifts = {NONE, NONE, TByteArrayConst.assign("\u001bN"),
		TByteArrayConst.assign("\u001bO")};

	static
	{
		loadGB18030Ranges();
	}

	// the runs of BMP code points GB 18030 writes in four bytes, read from the JDK's GB18030
	static void loadGB18030Ranges()
	{
		CharsetDecoder dec = Charset.forName("GB18030").newDecoder();
		short[] raw = new short[512];
		short[] uni = new short[512];
		int n = 0;
		// index of the four-byte code 84 31 A4 39, the last in the BMP part
		for (int i = 0; i <= 39419; i++)
		{
			byte[] b = {(byte) (0x81 + i / 12600), (byte) (0x30 + i / 1260 % 10), (byte) (0x81 + i / 10 % 126), (byte) (0x30 + i % 10)};
			int u = SBChSConvBase.decodeOne(dec, b);
			if (u < 0 || u > 0xFFFF)
			{
				continue;
			}
			if (n > 0 && (raw[n - 1] & 0xFFFF) == i - 1 && (uni[n - 1] & 0xFFFF) == u - 1)
			{
				raw[n - 1] = (short) i;
				uni[n - 1] = (short) u;
				continue;
			}
			if (n + 2 > raw.length)
			{
				raw = java.util.Arrays.copyOf(raw, n * 2);
				uni = java.util.Arrays.copyOf(uni, n * 2);
			}
			raw[n] = raw[n + 1] = (short) i;
			uni[n] = uni[n + 1] = (short) u;
			n += 2;
		}
		GB_18030_Raw_Ranges = java.util.Arrays.copyOf(raw, n);
		GB_18030_Uni_Ranges = java.util.Arrays.copyOf(uni, n);
	}
}
