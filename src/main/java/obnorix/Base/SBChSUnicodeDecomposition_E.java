package obnorix.Base;

/**
 * Pages of Unicode decomposition data for SBChSUnicodeDecomposition, read off the JDK's
 * Normalizer: C combining classes, T compatibility flags, V decompositions, I composition rows.
 */
public final class SBChSUnicodeDecomposition_E
{
	public static final short[] DecompositionC1E800_1E8FF = SBChSUnicode.classPage(0x1E800);
	public static final short[] DecompositionT1EE00_1EEFF = SBChSUnicode.typePage(0x1EE00);
	public static final String[] DecompositionV1EE00_1EEFF = SBChSUnicode.valuePage(0x1EE00);
}
