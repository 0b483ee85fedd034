package obnorix.Base;

/**
 * Pages of Unicode decomposition data for SBChSUnicodeDecomposition, read off the JDK's
 * Normalizer: C combining classes, T compatibility flags, V decompositions, I composition rows.
 */
public final class SBChSUnicodeDecomposition_F
{
	public static final short[] DecompositionCFB00_FBFF = SBChSUnicode.classPage(0xFB00);
	public static final short[] DecompositionCFE00_FEFF = SBChSUnicode.classPage(0xFE00);
	public static final short[] DecompositionTFB00_FBFF = SBChSUnicode.typePage(0xFB00);
	public static final short[] DecompositionTFC00_FCFF = SBChSUnicode.typePage(0xFC00);
	public static final short[] DecompositionTFD00_FDFF = SBChSUnicode.typePage(0xFD00);
	public static final short[] DecompositionTFE00_FEFF = SBChSUnicode.typePage(0xFE00);
	public static final short[] DecompositionTFF00_FFFF = SBChSUnicode.typePage(0xFF00);
	public static final short[] DecompositionT1F100_1F1FF = SBChSUnicode.typePage(0x1F100);
	public static final short[] DecompositionT1F200_1F2FF = SBChSUnicode.typePage(0x1F200);
	public static final String[] DecompositionVF900_F9FF = SBChSUnicode.valuePage(0xF900);
	public static final String[] DecompositionVFA00_FAFF = SBChSUnicode.valuePage(0xFA00);
	public static final String[] DecompositionVFB00_FBFF = SBChSUnicode.valuePage(0xFB00);
	public static final String[] DecompositionVFC00_FCFF = SBChSUnicode.valuePage(0xFC00);
	public static final String[] DecompositionVFD00_FDFF = SBChSUnicode.valuePage(0xFD00);
	public static final String[] DecompositionVFE00_FEFF = SBChSUnicode.valuePage(0xFE00);
	public static final String[] DecompositionVFF00_FFFF = SBChSUnicode.valuePage(0xFF00);
	public static final String[] DecompositionV1F100_1F1FF = SBChSUnicode.valuePage(0x1F100);
	public static final String[] DecompositionV1F200_1F2FF = SBChSUnicode.valuePage(0x1F200);
	public static final String[] DecompositionV2F800_2F8FF = SBChSUnicode.valuePage(0x2F800);
	public static final String[] DecompositionV2F900_2F9FF = SBChSUnicode.valuePage(0x2F900);
	public static final String[] DecompositionV2FA00_2FAFF = SBChSUnicode.valuePage(0x2FA00);
	public static final short[] DecompositionIFB00_FBFF = SBChSUnicode.indexPage(0xFB00);
}
