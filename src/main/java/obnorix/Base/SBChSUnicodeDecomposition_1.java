package obnorix.Base;

/**
 * Pages of Unicode decomposition data for SBChSUnicodeDecomposition, read off the JDK's
 * Normalizer: C combining classes, T compatibility flags, V decompositions, I composition rows.
 */
public final class SBChSUnicodeDecomposition_1
{
	public static final short[] DecompositionC1000_10FF = SBChSUnicode.classPage(0x1000);
	public static final short[] DecompositionC1300_13FF = SBChSUnicode.classPage(0x1300);
	public static final short[] DecompositionC1700_17FF = SBChSUnicode.classPage(0x1700);
	public static final short[] DecompositionC1800_18FF = SBChSUnicode.classPage(0x1800);
	public static final short[] DecompositionC1900_19FF = SBChSUnicode.classPage(0x1900);
	public static final short[] DecompositionC1A00_1AFF = SBChSUnicode.classPage(0x1A00);
	public static final short[] DecompositionC1B00_1BFF = SBChSUnicode.classPage(0x1B00);
	public static final short[] DecompositionC1C00_1CFF = SBChSUnicode.classPage(0x1C00);
	public static final short[] DecompositionC1D00_1DFF = SBChSUnicode.classPage(0x1D00);
	public static final short[] DecompositionC11000_110FF = SBChSUnicode.classPage(0x11000);
	public static final short[] DecompositionC11100_111FF = SBChSUnicode.classPage(0x11100);
	public static final short[] DecompositionC11200_112FF = SBChSUnicode.classPage(0x11200);
	public static final short[] DecompositionC11300_113FF = SBChSUnicode.classPage(0x11300);
	public static final short[] DecompositionC11400_114FF = SBChSUnicode.classPage(0x11400);
	public static final short[] DecompositionC11500_115FF = SBChSUnicode.classPage(0x11500);
	public static final short[] DecompositionC11600_116FF = SBChSUnicode.classPage(0x11600);
	public static final short[] DecompositionC11700_117FF = SBChSUnicode.classPage(0x11700);
	public static final short[] DecompositionT1000_10FF = SBChSUnicode.typePage(0x1000);
	public static final short[] DecompositionT1D00_1DFF = SBChSUnicode.typePage(0x1D00);
	public static final short[] DecompositionT1E00_1EFF = SBChSUnicode.typePage(0x1E00);
	public static final short[] DecompositionT1F00_1FFF = SBChSUnicode.typePage(0x1F00);
	public static final String[] DecompositionV1000_10FF = SBChSUnicode.valuePage(0x1000);
	public static final String[] DecompositionV1B00_1BFF = SBChSUnicode.valuePage(0x1B00);
	public static final String[] DecompositionV1D00_1DFF = SBChSUnicode.valuePage(0x1D00);
	public static final String[] DecompositionV1E00_1EFF = SBChSUnicode.valuePage(0x1E00);
	public static final String[] DecompositionV1F00_1FFF = SBChSUnicode.valuePage(0x1F00);
	public static final String[] DecompositionV11000_110FF = SBChSUnicode.valuePage(0x11000);
	public static final String[] DecompositionV11100_111FF = SBChSUnicode.valuePage(0x11100);
	public static final String[] DecompositionV11300_113FF = SBChSUnicode.valuePage(0x11300);
	public static final String[] DecompositionV11400_114FF = SBChSUnicode.valuePage(0x11400);
	public static final String[] DecompositionV11500_115FF = SBChSUnicode.valuePage(0x11500);
	public static final short[] DecompositionI1000_10FF = SBChSUnicode.indexPage(0x1000);
	public static final short[] DecompositionI1B00_1BFF = SBChSUnicode.indexPage(0x1B00);
	public static final short[] DecompositionI1E00_1EFF = SBChSUnicode.indexPage(0x1E00);
	public static final short[] DecompositionI1F00_1FFF = SBChSUnicode.indexPage(0x1F00);
	public static final short[] DecompositionI11000_110FF = SBChSUnicode.indexPage(0x11000);
	public static final short[] DecompositionI11100_111FF = SBChSUnicode.indexPage(0x11100);
	public static final short[] DecompositionI11300_113FF = SBChSUnicode.indexPage(0x11300);
	public static final short[] DecompositionI11400_114FF = SBChSUnicode.indexPage(0x11400);
	public static final short[] DecompositionI11500_115FF = SBChSUnicode.indexPage(0x11500);
}
