/*
 * Presents an ordered list of streams as one read-only stream whose bytes are the parts joined end
 * to end. Each added stream is wrapped together with its ownership flag. The combined length is
 * cached until addStream marks it stale. Reads map FPosition onto the part that contains it and
 * continue into the parts after it. Seeks clamp to the combined length, and writing or resizing
 * throws UnsupportedOperationException.
 */
package obnorix.Base;

public class TElMultiStream extends TElStream
{
	/**
	 * Holds TElDataStream wrappers, kept in read order.
	 */
	protected ArrayList FStreams = new ArrayList();
	protected boolean FSizeValid = true;
	protected long FPosition;
	protected long FTotalSize = 0;

	protected final void cleanupStreams()
	{
		for (int i = 0, __end = FStreams.getCount() - 1; i <= __end; i++)
			((TElDataStream)(FStreams.getItem(i))).Free();
		FStreams.clear();	
	}
	
	protected final long getTotalSize()
	{
		long result = 0;
		if (!FSizeValid)
		{
			FTotalSize = 0;
			for (int i = 0, __end = FStreams.getCount() - 1; i <= __end; i++)
				FTotalSize += ((TElDataStream)(FStreams.getItem(i))).getStream().getLength();
			FSizeValid = true;
		}
		result = FTotalSize;
		return result;
	
	}
	
	/**
	 * Recomputes each part's length on every call instead of using the cached total.
	 */
	protected final int doRead(byte[] buffer, int offset, int count)
	{
		int result = 0; 
		long toRead, readSoFar, streamRead, lengthCurrent, lengthBefore;
		TElStream currentStream;
		int streamIndex;
		
		toRead = count;
		result = 0;
		streamIndex = 0;
		lengthBefore = 0;
		
		// find the stream that contains the current position
		for (; streamIndex < FStreams.getCount(); streamIndex++)
		{
			lengthCurrent = ((TElDataStream)(FStreams.getItem(streamIndex))).getStream().getLength();
			// With parts of 10 and 20 bytes and FPosition 15, the first part is skipped because 0
			// + 10 > 15 is false. lengthBefore then becomes 10, and the second part is chosen with
			// local offset 5.
			if ((lengthBefore + lengthCurrent) > FPosition)
			{
				break;
			}
			lengthBefore += lengthCurrent;
		}
		
		// A position at or past the combined length leaves streamIndex equal to the count, so
		// nothing is read and 0 is returned.
		if (FStreams.getCount() != streamIndex)
		{
			for (int i2 = streamIndex; i2 < FStreams.getCount(); i2++)
			{
				currentStream = ((TElDataStream)(FStreams.getItem(i2))).getStream();
				currentStream.setPosition(FPosition - lengthBefore);
				readSoFar = currentStream.getPosition();
				// Reads no more than what remains in this part. Once a part is read to its end,
				// lengthBefore catches up with FPosition, so the next part starts at local offset
				// 0.
				streamRead = currentStream.read(buffer, offset, (int)SBUtils.min(currentStream.getLength() - readSoFar, toRead));
				FPosition += streamRead;
				result += (int)streamRead;
				offset += (int)streamRead;
				toRead -= streamRead;
				if (toRead == 0)
					break;
				lengthBefore += currentStream.getLength();
			}
		}
		
		return result;
	}
	
	public TElMultiStream()
	{
		super();
		FTotalSize = 0;
	}
	
	public void Destroy()
	{
		cleanupStreams();
		super.Destroy();
	}
	
	/**
	 * A stream already present, compared by reference, is rejected with false. Otherwise it is
	 * appended and the cached size is marked stale.
	 */
	public final boolean addStream(TElStream stream, boolean owned)
	{
		boolean result = false;
		
		result = false;
		for (int i = 0; i < FStreams.getCount(); i++)
		{
			if (((TElDataStream)(FStreams.getItem(i))).getStream() == stream)
				return result;
		}
		TElDataStream dataStream = new TElDataStream(stream, owned);
		FStreams.add_2(dataStream);
		FSizeValid = false;
		result = true;
		return result;
	}
	
	public int read(byte[] buffer, int offset, int count)
	{
		int result = 0;
		result = doRead(buffer, offset, count);
		return result;
	}
	
	public void write(byte[] buffer, int offset, int count)
	{
		throw new UnsupportedOperationException();
	}
	
	public long seek(long offset, TSBSeekOrigin origin)
	{
		long result = 0;
		long total = 0;
		total = getTotalSize();
		switch (origin.fpcOrdinal())
		{
			case 0 : 
			{
				// From the beginning, negative offsets are ignored and larger ones clamp to the
				// total.
				if (offset >= 0)
					FPosition = SBUtils.min(total, offset);
				break;
			}
			
			case 1 : 
			{
				if (offset >= 0)
				{
					// The current-position origin is measured from FPosition. A
					// zero offset leaves the position unchanged.
					if (offset > 0)
						FPosition = SBUtils.min(total, FPosition + offset);
				}
				else
					FPosition = SBUtils.max(0L, FPosition + offset);
				break;
			}
			
			case 2 : 
			{
				// From the end, a non-negative offset below the total moves to total - offset
				// (total 100 and offset 30 give 70). An offset of at least the total moves to 0,
				// and a negative offset leaves the position unchanged.
				if (total > offset)
				{
					if (offset >= 0)
						FPosition = total - offset;
				}
				else
					FPosition = 0;
				break;
			}
		
		}
		result = FPosition;
		return result;
	
	}
	
	public long getLength()
	{
		long result = 0;
		result = getTotalSize();
		return result;
	}
	
	public void setLength(long value)
	{
		throw new UnsupportedOperationException();
	}
	
	public long getPosition()
	{
		long result = 0;
		result = FPosition;
		return result;
	}
	
	public void setPosition(long value)
	{
		// Goes through seek, so out-of-range values are clamped or ignored by the same rules.
		seek(value, TSBSeekOrigin.soFromBeginning);
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{		
	}
}
