package obnorix.Base;

/**
 * Pages of Unicode decomposition data for SBChSUnicodeDecomposition, read off the JDK's
 * Normalizer: C combining classes, T compatibility flags, V decompositions, I composition rows.
 */
public final class SBChSUnicodeDecomposition_D
{
	public static final short[] DecompositionC1D100_1D1FF = SBChSUnicode.classPage(0x1D100);
	public static final short[] DecompositionC1D200_1D2FF = SBChSUnicode.classPage(0x1D200);
	public static final short[] DecompositionT1D400_1D4FF = SBChSUnicode.typePage(0x1D400);
	public static final short[] DecompositionT1D500_1D5FF = SBChSUnicode.typePage(0x1D500);
	public static final short[] DecompositionT1D600_1D6FF = SBChSUnicode.typePage(0x1D600);
	public static final short[] DecompositionT1D700_1D7FF = SBChSUnicode.typePage(0x1D700);
	public static final String[] DecompositionV1D100_1D1FF = SBChSUnicode.valuePage(0x1D100);
	public static final String[] DecompositionV1D400_1D4FF = SBChSUnicode.valuePage(0x1D400);
	public static final String[] DecompositionV1D500_1D5FF = SBChSUnicode.valuePage(0x1D500);
	public static final String[] DecompositionV1D600_1D6FF = SBChSUnicode.valuePage(0x1D600);
	public static final String[] DecompositionV1D700_1D7FF = SBChSUnicode.valuePage(0x1D700);
	public static final short[] DecompositionI1D100_1D1FF = SBChSUnicode.indexPage(0x1D100);
}
