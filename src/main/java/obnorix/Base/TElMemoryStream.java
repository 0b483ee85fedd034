package obnorix.Base;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream kept in a growable byte buffer. The position may be moved past the end; a write there
 * fills the gap with zeros, as the Pascal memory stream does.
 */
public class TElMemoryStream extends TElStream
{
	protected byte[] FData = new byte[0];
	protected int FSize;
	protected long FPosition;

	public TElMemoryStream()
	{
		super();
	}

	/** Loads the whole of a Java stream (e.g. a class-path resource); the position stays at 0. */
	public TElMemoryStream(InputStream source)
	{
		super();
		if (source == null)
			throw new EObnoRixError("No source stream");
		try
		{
			FData = source.readAllBytes();
			source.close();
		}
		catch (IOException e)
		{
			throw new EObnoRixError(e.getMessage(), e);
		}
		FSize = FData.length;
	}

	@Override
	public int read(byte[] Buffer, int Offset, int Count)
	{
		if (Count <= 0 || FPosition >= FSize)
			return 0;
		int n = (int) Math.min(Count, FSize - FPosition);
		System.arraycopy(FData, (int) FPosition, Buffer, Offset, n);
		FPosition += n;
		return n;
	}

	@Override
	public void write(byte[] Buffer, int Offset, int Count)
	{
		if (Count <= 0)
			return;
		long end = FPosition + Count;
		if (end > Integer.MAX_VALUE)
			throw new EObnoRixError("Memory stream too large");
		if (end > FSize)
			setLength(end);
		System.arraycopy(Buffer, Offset, FData, (int) FPosition, Count);
		FPosition = end;
	}

	@Override
	public long seek(long Offset, TSBSeekOrigin Origin)
	{
		long p = Offset;
		if (Origin == TSBSeekOrigin.soFromCurrent)
			p += FPosition;
		else if (Origin == TSBSeekOrigin.soFromEnd)
			p += FSize;
		FPosition = Math.max(p, 0);
		return FPosition;
	}

	@Override
	public long getPosition()
	{
		return FPosition;
	}

	@Override
	public long getLength()
	{
		return FSize;
	}

	/** Grows with zeros or cuts off; the position is left where it was. */
	@Override
	public void setLength(long value)
	{
		if (value < 0 || value > Integer.MAX_VALUE)
			throw new EObnoRixError("Invalid stream size");
		int n = (int) value;
		if (n > FData.length)
		{
			byte[] d = new byte[Math.max(n, (int) Math.min(Integer.MAX_VALUE, FData.length * 2L))];
			System.arraycopy(FData, 0, d, 0, FSize);
			FData = d;
		}
		else if (n < FSize)
			java.util.Arrays.fill(FData, n, FSize, (byte) 0);
		FSize = n;
		// as with a Pascal memory stream, shrinking pulls the position back to the end
		if (FPosition > n)
			FPosition = n;
	}

	public void clear()
	{
		FData = new byte[0];
		FSize = 0;
		FPosition = 0;
	}
}
