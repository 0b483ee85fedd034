package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * A charset's byte-to-code-point pages, shared by all its instances; bytes up to MaxDirectMapped
 * stand for themselves. ToSingleByte is the reverse map built on first use: one byte per code
 * point for one page, a (page, byte) pair per code point otherwise.
 */
public class TPlConversionTable extends TObject
{
	public int MaxDirectMapped;
	public int PagesCount;
	public TPlConversionPage[] Pages;
	public int BackItemsCount;
	public byte[] ToSingleByte;
}
