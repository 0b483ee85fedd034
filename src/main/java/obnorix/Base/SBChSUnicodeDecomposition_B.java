package obnorix.Base;

/**
 * Pages of Unicode decomposition data for SBChSUnicodeDecomposition, read off the JDK's
 * Normalizer: C combining classes, T compatibility flags, V decompositions, I composition rows.
 */
public final class SBChSUnicodeDecomposition_B
{
	public static final short[] DecompositionC1BC00_1BCFF = SBChSUnicode.classPage(0x1BC00);
}
