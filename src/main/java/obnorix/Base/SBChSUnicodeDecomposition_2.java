package obnorix.Base;

/**
 * Pages of Unicode decomposition data for SBChSUnicodeDecomposition, read off the JDK's
 * Normalizer: C combining classes, T compatibility flags, V decompositions, I composition rows.
 */
public final class SBChSUnicodeDecomposition_2
{
	public static final short[] DecompositionC2000_20FF = SBChSUnicode.classPage(0x2000);
	public static final short[] DecompositionC2C00_2CFF = SBChSUnicode.classPage(0x2C00);
	public static final short[] DecompositionC2D00_2DFF = SBChSUnicode.classPage(0x2D00);
	public static final short[] DecompositionT2000_20FF = SBChSUnicode.typePage(0x2000);
	public static final short[] DecompositionT2100_21FF = SBChSUnicode.typePage(0x2100);
	public static final short[] DecompositionT2200_22FF = SBChSUnicode.typePage(0x2200);
	public static final short[] DecompositionT2400_24FF = SBChSUnicode.typePage(0x2400);
	public static final short[] DecompositionT2A00_2AFF = SBChSUnicode.typePage(0x2A00);
	public static final short[] DecompositionT2C00_2CFF = SBChSUnicode.typePage(0x2C00);
	public static final short[] DecompositionT2D00_2DFF = SBChSUnicode.typePage(0x2D00);
	public static final short[] DecompositionT2E00_2EFF = SBChSUnicode.typePage(0x2E00);
	public static final short[] DecompositionT2F00_2FFF = SBChSUnicode.typePage(0x2F00);
	public static final String[] DecompositionV2000_20FF = SBChSUnicode.valuePage(0x2000);
	public static final String[] DecompositionV2100_21FF = SBChSUnicode.valuePage(0x2100);
	public static final String[] DecompositionV2200_22FF = SBChSUnicode.valuePage(0x2200);
	public static final String[] DecompositionV2300_23FF = SBChSUnicode.valuePage(0x2300);
	public static final String[] DecompositionV2400_24FF = SBChSUnicode.valuePage(0x2400);
	public static final String[] DecompositionV2A00_2AFF = SBChSUnicode.valuePage(0x2A00);
	public static final String[] DecompositionV2C00_2CFF = SBChSUnicode.valuePage(0x2C00);
	public static final String[] DecompositionV2D00_2DFF = SBChSUnicode.valuePage(0x2D00);
	public static final String[] DecompositionV2E00_2EFF = SBChSUnicode.valuePage(0x2E00);
	public static final String[] DecompositionV2F00_2FFF = SBChSUnicode.valuePage(0x2F00);
	public static final short[] DecompositionI2100_21FF = SBChSUnicode.indexPage(0x2100);
	public static final short[] DecompositionI2200_22FF = SBChSUnicode.indexPage(0x2200);
	public static final short[] DecompositionI2A00_2AFF = SBChSUnicode.indexPage(0x2A00);
}
