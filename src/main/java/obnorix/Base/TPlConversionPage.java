package obnorix.Base;

import java.util.BitSet;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * One page of a conversion table: the code points of bytes CharsLoIndex..CharsHiIndex (HiBytes
 * holds bits 16-23 where some exceed the BMP); a byte in Prefixes leads to the page whose index
 * Chars holds. PriorPageIndex/PriorPageChar name the page and byte that lead here.
 */
public final class TPlConversionPage extends FpcBaseRecordType
{
	public short[] Chars;
	public byte[] HiBytes;
	public BitSet Prefixes;
	public byte CharsLoIndex;
	public byte CharsHiIndex;
	public byte PriorPageIndex;
	public byte PriorPageChar;

	// arrays are shared, as Pascal dynamic arrays are, so the nil markers still compare by reference
	public void fpcDeepCopy(FpcBaseRecordType aDst)
	{
		TPlConversionPage d = (TPlConversionPage) aDst;
		d.Chars = Chars;
		d.HiBytes = HiBytes;
		d.Prefixes = Prefixes;
		d.CharsLoIndex = CharsLoIndex;
		d.CharsHiIndex = CharsHiIndex;
		d.PriorPageIndex = PriorPageIndex;
		d.PriorPageChar = PriorPageChar;
	}
}
