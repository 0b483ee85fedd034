package obnorix.Base;

/**
 * UTF-7 (RFC 2152) and its IMAP form (RFC 3501): direct characters stand for themselves, all
 * others go as base64 of their UTF-16 units between fShiftIn and fShiftOut. Subclasses give the
 * direct set, the base64 alphabet and the shift characters.
 */
public class TPlCustomUTF7 extends TPlCustomUTF
{
	protected int fShiftIn;
	protected int fShiftOut;
	// encoder: inside a base64 run, with FEncBitCount bits of FEncBits still to write
	boolean FEncBase64;
	int FEncBits;
	int FEncBitCount;
	// decoder: inside a run, whether no base64 char has come yet, and a high surrogate waiting
	boolean FDecBase64;
	boolean FDecFirst;
	int FDecBits;
	int FDecBitCount;
	int FDecHigh;

	protected boolean isInDirectSet(int aCode)
	{
		SBChSConvBase.abstractError(getClass().getName(), "IsInDirectSet");
		return false;
	}

	protected int getBase64(byte aChar)
	{
		SBChSConvBase.abstractError(getClass().getName(), "GetBase64");
		return -1;
	}

	protected byte getBase64Char(int aValue)
	{
		SBChSConvBase.abstractError(getClass().getName(), "GetBase64Char");
		return 0;
	}

	public void reset()
	{
		super.reset();
		FEncBase64 = false;
		FEncBitCount = 0;
		FDecBase64 = false;
		FDecBitCount = 0;
		FDecHigh = 0;
	}

	final void putByte(int aValue)
	{
		getBuffer().put(new byte[]{(byte) aValue}, 0, 1);
	}

	// ends a base64 run before aNext (-1: end of line); RFC 2152 lets the '-' go where aNext
	// cannot be taken for base64, RFC 3501 always wants it
	final int closeRun(int aNext)
	{
		int n = 0;
		if (FEncBitCount > 0)
		{
			putByte(getBase64Char((FEncBits << (6 - FEncBitCount)) & 63));
			FEncBitCount = 0;
			n++;
		}
		if (aNext < 0 || fShiftIn != '+' || aNext == fShiftOut || getBase64((byte) aNext) >= 0)
		{
			putByte(fShiftOut);
			n++;
		}
		FEncBase64 = false;
		return n;
	}

	public int convertFromUCS(int aCode)
	{
		if (aCode < 0 || aCode > 0x10FFFF)
		{
			return -1;
		}
		int n = 0;
		if (aCode < 128 && isInDirectSet(aCode))
		{
			if (FEncBase64)
			{
				n = closeRun(aCode);
			}
			putByte(aCode);
			return n + 1;
		}
		if (!FEncBase64)
		{
			putByte(fShiftIn);
			n++;
			// the shift char itself is written as shift-in, shift-out
			if (aCode == fShiftIn)
			{
				putByte(fShiftOut);
				return 2;
			}
			FEncBase64 = true;
		}
		int[] units = aCode > 0xFFFF ? new int[]{0xD7C0 + (aCode >> 10), 0xDC00 | (aCode & 0x3FF)} : new int[]{aCode};
		for (int u : units)
		{
			FEncBits = (FEncBits << 16) | u;
			FEncBitCount += 16;
			while (FEncBitCount >= 6)
			{
				FEncBitCount -= 6;
				putByte(getBase64Char((FEncBits >> FEncBitCount) & 63));
				n++;
			}
			FEncBits &= (1 << FEncBitCount) - 1;
		}
		return n;
	}

	public int writeLineEnd()
	{
		return (FEncBase64 ? closeRun(-1) : 0) + super.writeLineEnd();
	}

	// the code point aByte completes, 65535 when it completes none, -1 when it is not UTF-7
	final int decodeByte(int aByte)
	{
		if (!FDecBase64)
		{
			if (aByte == fShiftIn)
			{
				FDecBase64 = true;
				FDecFirst = true;
				FDecBitCount = 0;
				return 65535;
			}
			return aByte < 128 ? aByte : -1;
		}
		int v = getBase64((byte) aByte);
		if (v < 0)
		{
			FDecBase64 = false;
			FDecHigh = 0;
			if (aByte == fShiftOut)
			{
				return FDecFirst ? fShiftIn : 65535;
			}
			return aByte < 128 ? aByte : -1;
		}
		FDecFirst = false;
		FDecBits = (FDecBits << 6) | v;
		FDecBitCount += 6;
		if (FDecBitCount < 16)
		{
			return 65535;
		}
		FDecBitCount -= 16;
		int unit = (FDecBits >> FDecBitCount) & 0xFFFF;
		FDecBits &= (1 << FDecBitCount) - 1;
		if (unit >= 0xD800 && unit < 0xDC00)
		{
			FDecHigh = unit;
			return 65535;
		}
		if (FDecHigh != 0 && unit >= 0xDC00 && unit < 0xE000)
		{
			unit = 0x10000 + ((FDecHigh - 0xD800) << 10) + (unit - 0xDC00);
		}
		FDecHigh = 0;
		return unit;
	}

	public int convertBufferToUCS(byte[] aBuffer, int aIndex, int aCount, boolean aFinal, int[] aCode)
	{
		aCode[0] = aCount > 0 ? decodeByte(aBuffer[aIndex] & 255) : -1;
		if (aCode[0] < 0)
		{
			aCode[0] = 65533;
			return 0;
		}
		return 1;
	}

	public int convertToUCS(TElStream aData, int[] aCode)
	{
		TSBBoolean ok = new TSBBoolean();
		int b = getBuffer().getByte(aData, ok) & 255;
		aCode[0] = ok.value ? decodeByte(b) : -1;
		if (aCode[0] < 0)
		{
			if (ok.value)
			{
				getBuffer().returnByte();
			}
			aCode[0] = 65533;
			return 0;
		}
		return 1;
	}

	protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class aSelfClass)
	{
		return TPlCustomUTF.allowSerializationData__fpcvirtualclassmethod__(aSelfClass);
	}

	protected static boolean allowSerializationData(Class aSelfClass)
	{
		return TPlCustomUTF.allowSerializationData(aSelfClass);
	}
}
