package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * ASN1 parser for TElASN1StreamProcessor reading the processor's memory buffer: FBufferLength
 * bytes from FInputOffset, with FCurrOffset counting the bytes taken.
 */
public class TElASN1ParserSPArray extends TElASN1ParserSPBase
{
	public TElASN1ParserSPArray()
	{
		super();
	}

	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class cls)
	{
		return new TElASN1ParserSPArray();
	}

	@Override
	public void onRead(TObject sender, byte[][] buffer, int[] count)
	{
		if (FParent.FSingleLoad && FParent.FDataProcessed)
			count[0] = 0;
		else
			count[0] = (int) SBUtils.min(FParent.FBufferLength - FParent.FCurrOffset, count[0]);
		System.arraycopy(FParent.FBuffer, (int) (FParent.FInputOffset + FParent.FCurrOffset), buffer[0], 0, count[0]);
		FParent.FCurrOffset += count[0];
	}

	@Override
	public void onSkip(TObject sender, long[] count)
	{
		count[0] = SBUtils.min(FParent.FBufferLength - FParent.FCurrOffset, count[0]);
		FParent.FCurrOffset += count[0];
	}
}
