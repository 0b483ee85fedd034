package obnorix.Base;

/**
 * Pages of Unicode decomposition data for SBChSUnicodeDecomposition, read off the JDK's
 * Normalizer: C combining classes, T compatibility flags, V decompositions, I composition rows.
 */
public final class SBChSUnicodeDecomposition_6
{
	public static final short[] DecompositionC16A00_16AFF = SBChSUnicode.classPage(0x16A00);
	public static final short[] DecompositionC16B00_16BFF = SBChSUnicode.classPage(0x16B00);
}
