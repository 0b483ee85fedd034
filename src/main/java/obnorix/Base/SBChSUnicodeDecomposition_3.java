package obnorix.Base;

/**
 * Pages of Unicode decomposition data for SBChSUnicodeDecomposition, read off the JDK's
 * Normalizer: C combining classes, T compatibility flags, V decompositions, I composition rows.
 */
public final class SBChSUnicodeDecomposition_3
{
	public static final short[] DecompositionC3000_30FF = SBChSUnicode.classPage(0x3000);
	public static final short[] DecompositionT3000_30FF = SBChSUnicode.typePage(0x3000);
	public static final short[] DecompositionT3100_31FF = SBChSUnicode.typePage(0x3100);
	public static final short[] DecompositionT3200_32FF = SBChSUnicode.typePage(0x3200);
	public static final short[] DecompositionT3300_33FF = SBChSUnicode.typePage(0x3300);
	public static final String[] DecompositionV3000_30FF = SBChSUnicode.valuePage(0x3000);
	public static final String[] DecompositionV3100_31FF = SBChSUnicode.valuePage(0x3100);
	public static final String[] DecompositionV3200_32FF = SBChSUnicode.valuePage(0x3200);
	public static final String[] DecompositionV3300_33FF = SBChSUnicode.valuePage(0x3300);
	public static final short[] DecompositionI3000_30FF = SBChSUnicode.indexPage(0x3000);
}
