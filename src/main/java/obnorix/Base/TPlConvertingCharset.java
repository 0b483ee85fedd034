package obnorix.Base;

/**
 * A double-byte charset whose codes are those of a base table charset rearranged: subclasses map
 * the base's byte pair to theirs (convertFrom) and back (convertTo), setting the first byte to -1
 * for a pair that has no counterpart.
 */
public class TPlConvertingCharset extends TPlCharset
{
	TPlCharset FBase;
	// the base charset writes here, so its bytes can be rearranged before they go out
	final TPlConvBuffer FBaseBuffer = new TPlConvBuffer();

	protected void convertFrom(int[] aByte1, int[] aByte2)
	{
		SBChSConvBase.abstractError(getClass().getName(), "ConvertFrom");
	}

	protected void convertTo(int[] aByte1, int[] aByte2)
	{
		SBChSConvBase.abstractError(getClass().getName(), "ConvertTo");
	}

	protected Class getBaseCharsetClass()
	{
		SBChSConvBase.abstractError(getClass().getName(), "GetBaseCharsetClass");
		return null;
	}

	public void initOnCreate(int aMode)
	{
		super.initOnCreate(aMode);
		FBase = TPlCharset.create(getBaseCharsetClass());
		FBase.setBuffer(FBaseBuffer);
		FBase.initOnCreate(aMode);
	}

	public void Destroy()
	{
		if (FBase != null)
		{
			FBase.Free();
		}
		super.Destroy();
	}

	// this charset's two bytes for aCode, or null where the base pair has no counterpart
	final byte[] pairOf(int aCode)
	{
		FBaseBuffer.clear(false);
		if (!FBase.canConvert(aCode) || FBase.convertFromUCS(aCode) != 2)
		{
			return null;
		}
		byte[] b = FBaseBuffer.takeOutput();
		int[] b1 = {b[0] & 255};
		int[] b2 = {b[1] & 255};
		convertFrom(b1, b2);
		return b1[0] < 0 ? null : new byte[]{(byte) b1[0], (byte) b2[0]};
	}

	public boolean canConvert(int aCode)
	{
		return pairOf(aCode) != null;
	}

	public int convertFromUCS(int aCode)
	{
		byte[] b = pairOf(aCode);
		if (b == null)
		{
			return -1;
		}
		getBuffer().put(b, 0, 2);
		return 2;
	}

	public int convertBufferToUCS(byte[] aBuffer, int aIndex, int aCount, boolean aFinal, int[] aCode)
	{
		aCode[0] = 65533;
		if (aCount < 2)
		{
			return 0;
		}
		int[] b1 = {aBuffer[aIndex] & 255};
		int[] b2 = {aBuffer[aIndex + 1] & 255};
		convertTo(b1, b2);
		if (b1[0] < 0 || FBase.convertBufferToUCS(new byte[]{(byte) b1[0], (byte) b2[0]}, 0, 2, true, aCode) != 2)
		{
			aCode[0] = 65533;
			return 0;
		}
		return 2;
	}

	public int convertToUCS(TElStream aData, int[] aCode)
	{
		TSBBoolean ok = new TSBBoolean();
		byte[] b = new byte[2];
		b[0] = getBuffer().getByte(aData, ok);
		if (ok.value)
		{
			b[1] = getBuffer().getByte(aData, ok);
			if (!ok.value)
			{
				getBuffer().returnByte();
			}
		}
		if (!ok.value || convertBufferToUCS(b, 0, 2, true, aCode) == 0)
		{
			if (ok.value)
			{
				getBuffer().returnBytes(2);
			}
			aCode[0] = 65533;
			return 0;
		}
		return 2;
	}

	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class aSelfClass)
	{
		return TPlCharset.allowSerializationData__fpcvirtualclassmethod__(aSelfClass);
	}

	protected static boolean allowSerializationData(Class aSelfClass)
	{
		return TPlCharset.allowSerializationData(aSelfClass);
	}
}
