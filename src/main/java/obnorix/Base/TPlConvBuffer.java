package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;

/**
 * Growing output buffer plus a short history of input bytes, so decoders can hand back what they
 * read (returnByte/returnBytes) and read it again.
 */
public class TPlConvBuffer extends TObject implements IPlConvBuffer
{
	// decoders hand back at most a few bytes, so this much history is kept when FIn is compacted
	static final int cKeep = 32;

	byte[] FOut = new byte[64];
	int FOutCount;
	byte[] FIn = new byte[4 * cKeep];
	int FInCount;
	int FInPos;

	public void clear(boolean aKeepOutput)
	{
		FInCount = 0;
		FInPos = 0;
		if (!aKeepOutput)
		{
			FOutCount = 0;
		}
	}

	public void put(byte[] aData, int aIndex, int aCount)
	{
		if (FOutCount + aCount > FOut.length)
		{
			FOut = java.util.Arrays.copyOf(FOut, Math.max(FOut.length * 2, FOutCount + aCount));
		}
		System.arraycopy(aData, aIndex, FOut, FOutCount, aCount);
		FOutCount += aCount;
	}

	public void putWordLE(short aValue)
	{
		put(new byte[]{(byte) aValue, (byte) (aValue >> 8)}, 0, 2);
	}

	public byte getByte(TElStream aStream, TSBBoolean aOk)
	{
		aOk.value = true;
		if (FInPos < FInCount)
		{
			return FIn[FInPos++];
		}
		byte[] b = new byte[1];
		if (aStream == null || aStream.read(b, 0, 1) < 1)
		{
			aOk.value = false;
			return 0;
		}
		if (FInCount == FIn.length)
		{
			System.arraycopy(FIn, FInCount - cKeep, FIn, 0, cKeep);
			FInCount = cKeep;
			FInPos = cKeep;
		}
		FIn[FInCount++] = b[0];
		FInPos++;
		return b[0];
	}

	// reads aCount bytes little-endian; on a short read the bytes taken are handed back
	final long getLE(TElStream aStream, TSBBoolean aOk, int aCount)
	{
		long r = 0;
		for (int i = 0; i < aCount; i++)
		{
			r |= (long) (getByte(aStream, aOk) & 255) << (8 * i);
			if (!aOk.value)
			{
				returnBytes(i);
				return 0;
			}
		}
		return r;
	}

	public short getWide(TElStream aStream, TSBBoolean aOk)
	{
		return (short) getLE(aStream, aOk, 2);
	}

	public int getLong(TElStream aStream, TSBBoolean aOk)
	{
		return (int) getLE(aStream, aOk, 4);
	}

	public void returnByte()
	{
		returnBytes(1);
	}

	public void returnBytes(int aCount)
	{
		FInPos = Math.max(0, FInPos - aCount);
	}

	public boolean checkString(TElStream aStream, AnsistringClass aStr, int aIndex)
	{
		byte[] s = aStr == null ? null : aStr.getData();
		int n = s == null ? 0 : s.length - aIndex;
		if (n <= 0)
		{
			return false;
		}
		TSBBoolean ok = new TSBBoolean();
		for (int i = 0; i < n; i++)
		{
			if (getByte(aStream, ok) != s[aIndex + i] || !ok.value)
			{
				returnBytes(ok.value ? i + 1 : i);
				return false;
			}
		}
		return true;
	}

	public void flush(TElStream aStream)
	{
		if (FOutCount > 0)
		{
			aStream.write(FOut, 0, FOutCount);
		}
		FOutCount = 0;
	}

	// the output collected so far, taken out of the buffer
	final byte[] takeOutput()
	{
		byte[] r = java.util.Arrays.copyOf(FOut, FOutCount);
		FOutCount = 0;
		return r;
	}
}
