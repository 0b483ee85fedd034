package obnorix.Base;

/**
 * Pages of Unicode decomposition data for SBChSUnicodeDecomposition, read off the JDK's
 * Normalizer: C combining classes, T compatibility flags, V decompositions, I composition rows.
 */
public final class SBChSUnicodeDecomposition_0
{
	public static final short[] DecompositionC0300_03FF = SBChSUnicode.classPage(0x0300);
	public static final short[] DecompositionC0400_04FF = SBChSUnicode.classPage(0x0400);
	public static final short[] DecompositionC0500_05FF = SBChSUnicode.classPage(0x0500);
	public static final short[] DecompositionC0600_06FF = SBChSUnicode.classPage(0x0600);
	public static final short[] DecompositionC0700_07FF = SBChSUnicode.classPage(0x0700);
	public static final short[] DecompositionC0800_08FF = SBChSUnicode.classPage(0x0800);
	public static final short[] DecompositionC0900_09FF = SBChSUnicode.classPage(0x0900);
	public static final short[] DecompositionC0A00_0AFF = SBChSUnicode.classPage(0x0A00);
	public static final short[] DecompositionC0B00_0BFF = SBChSUnicode.classPage(0x0B00);
	public static final short[] DecompositionC0C00_0CFF = SBChSUnicode.classPage(0x0C00);
	public static final short[] DecompositionC0D00_0DFF = SBChSUnicode.classPage(0x0D00);
	public static final short[] DecompositionC0E00_0EFF = SBChSUnicode.classPage(0x0E00);
	public static final short[] DecompositionC0F00_0FFF = SBChSUnicode.classPage(0x0F00);
	public static final short[] DecompositionC10100_101FF = SBChSUnicode.classPage(0x10100);
	public static final short[] DecompositionC10200_102FF = SBChSUnicode.classPage(0x10200);
	public static final short[] DecompositionC10300_103FF = SBChSUnicode.classPage(0x10300);
	public static final short[] DecompositionC10A00_10AFF = SBChSUnicode.classPage(0x10A00);
	public static final short[] DecompositionT0000_00FF = SBChSUnicode.typePage(0x0000);
	public static final short[] DecompositionT0100_01FF = SBChSUnicode.typePage(0x0100);
	public static final short[] DecompositionT0200_02FF = SBChSUnicode.typePage(0x0200);
	public static final short[] DecompositionT0300_03FF = SBChSUnicode.typePage(0x0300);
	public static final short[] DecompositionT0500_05FF = SBChSUnicode.typePage(0x0500);
	public static final short[] DecompositionT0600_06FF = SBChSUnicode.typePage(0x0600);
	public static final short[] DecompositionT0E00_0EFF = SBChSUnicode.typePage(0x0E00);
	public static final short[] DecompositionT0F00_0FFF = SBChSUnicode.typePage(0x0F00);
	public static final String[] DecompositionV0000_00FF = SBChSUnicode.valuePage(0x0000);
	public static final String[] DecompositionV0100_01FF = SBChSUnicode.valuePage(0x0100);
	public static final String[] DecompositionV0200_02FF = SBChSUnicode.valuePage(0x0200);
	public static final String[] DecompositionV0300_03FF = SBChSUnicode.valuePage(0x0300);
	public static final String[] DecompositionV0400_04FF = SBChSUnicode.valuePage(0x0400);
	public static final String[] DecompositionV0500_05FF = SBChSUnicode.valuePage(0x0500);
	public static final String[] DecompositionV0600_06FF = SBChSUnicode.valuePage(0x0600);
	public static final String[] DecompositionV0900_09FF = SBChSUnicode.valuePage(0x0900);
	public static final String[] DecompositionV0A00_0AFF = SBChSUnicode.valuePage(0x0A00);
	public static final String[] DecompositionV0B00_0BFF = SBChSUnicode.valuePage(0x0B00);
	public static final String[] DecompositionV0C00_0CFF = SBChSUnicode.valuePage(0x0C00);
	public static final String[] DecompositionV0D00_0DFF = SBChSUnicode.valuePage(0x0D00);
	public static final String[] DecompositionV0E00_0EFF = SBChSUnicode.valuePage(0x0E00);
	public static final String[] DecompositionV0F00_0FFF = SBChSUnicode.valuePage(0x0F00);
	public static final short[] DecompositionI0000_00FF = SBChSUnicode.indexPage(0x0000);
	public static final short[] DecompositionI0100_01FF = SBChSUnicode.indexPage(0x0100);
	public static final short[] DecompositionI0200_02FF = SBChSUnicode.indexPage(0x0200);
	public static final short[] DecompositionI0300_03FF = SBChSUnicode.indexPage(0x0300);
	public static final short[] DecompositionI0400_04FF = SBChSUnicode.indexPage(0x0400);
	public static final short[] DecompositionI0500_05FF = SBChSUnicode.indexPage(0x0500);
	public static final short[] DecompositionI0600_06FF = SBChSUnicode.indexPage(0x0600);
	public static final short[] DecompositionI0900_09FF = SBChSUnicode.indexPage(0x0900);
	public static final short[] DecompositionI0A00_0AFF = SBChSUnicode.indexPage(0x0A00);
	public static final short[] DecompositionI0B00_0BFF = SBChSUnicode.indexPage(0x0B00);
	public static final short[] DecompositionI0C00_0CFF = SBChSUnicode.indexPage(0x0C00);
	public static final short[] DecompositionI0D00_0DFF = SBChSUnicode.indexPage(0x0D00);
	public static final short[] DecompositionI0F00_0FFF = SBChSUnicode.indexPage(0x0F00);
}
