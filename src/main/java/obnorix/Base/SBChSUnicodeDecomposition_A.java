package obnorix.Base;

/**
 * Pages of Unicode decomposition data for SBChSUnicodeDecomposition, read off the JDK's
 * Normalizer: C combining classes, T compatibility flags, V decompositions, I composition rows.
 */
public final class SBChSUnicodeDecomposition_A
{
	public static final short[] DecompositionCA600_A6FF = SBChSUnicode.classPage(0xA600);
	public static final short[] DecompositionCA800_A8FF = SBChSUnicode.classPage(0xA800);
	public static final short[] DecompositionCA900_A9FF = SBChSUnicode.classPage(0xA900);
	public static final short[] DecompositionCAA00_AAFF = SBChSUnicode.classPage(0xAA00);
	public static final short[] DecompositionCAB00_ABFF = SBChSUnicode.classPage(0xAB00);
	public static final short[] DecompositionTA600_A6FF = SBChSUnicode.typePage(0xA600);
	public static final short[] DecompositionTA700_A7FF = SBChSUnicode.typePage(0xA700);
	public static final short[] DecompositionTAB00_ABFF = SBChSUnicode.typePage(0xAB00);
	public static final String[] DecompositionVA600_A6FF = SBChSUnicode.valuePage(0xA600);
	public static final String[] DecompositionVA700_A7FF = SBChSUnicode.valuePage(0xA700);
	public static final String[] DecompositionVAB00_ABFF = SBChSUnicode.valuePage(0xAB00);
}
