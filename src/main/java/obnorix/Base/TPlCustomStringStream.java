/*
 * In-memory byte stream whose logical length fSize can be smaller than the backing array fData,
 * with fPosition as the read and write cursor. Writes and seeks past the end grow the stream,
 * while clear empties it.
 */
package obnorix.Base;

public class TPlCustomStringStream extends TElStream
{
	byte[] fData;
	int fSize;
	int fPosition;

	static
	{
		fpc_init_typed_consts_helper();
	}

	private static int lengthOf( byte[] b )
	{
		return b != null ? b.length : 0;
	}

	/**
	 * A negative size becomes 0; the array grows to exactly fSize while keeping its old bytes, is
	 * never shrunk, and the position is pulled back to the new end.
	 */
	protected void internalSetSize( long newSize )
	{
		if( newSize < 0L )
			newSize = 0L;
		fSize = (int)newSize;
		if( fSize > lengthOf(fData) )
		{
			byte[] grown = new byte[fSize];
			if( fData != null )
				System.arraycopy(fData, 0, grown, 0, fData.length);
			fData = grown;
		}
		if( fSize < fPosition )
		{
			fPosition = fSize;
		}
	}

	public void setLength( long newSize )
	{
		internalSetSize(newSize);
	}

	public TPlCustomStringStream( )
	{
		super();
		clear();
	}

	/**
	 * Copies min(count, fSize - fPosition) bytes and advances by that many; for example, size 10,
	 * position 7 and count 5 give 3 bytes. It returns 0 when count is not positive or either array
	 * is empty.
	 */
	public int read( byte[] buffer, int bufOffset, int count )
	{
		int result = 0;
		int len = 0;
		int p = 0;
		result = 0;
		p = 0;
		if( count > 0 && lengthOf(buffer) != 0 && lengthOf(fData) != 0 )
		{
			p = fPosition;
			len = fSize - p;
			if( len != 0 )
			{
				if( count < len )
				{
					len = count;
				}
				SBUtils.sbMove(fData, p, buffer, bufOffset, len);
				fPosition = fPosition + len;
			}
			result = len;
		}
		return result;
	}

	public void write( byte[] buffer, int bufOffset, int count )
	{
		int pos = 0;
		pos = 0;
		if( count > 0 )
		{
			pos = count + fPosition;
			// The stream grows before copying, so fData has room for the bytes.
			if( fSize < pos )
			{
				internalSetSize(pos);
			}
			SBUtils.sbMove(buffer, bufOffset, fData, fPosition, count);
			fPosition = pos;
		}
	}

	/**
	 * The new position may lie past the end, in which case the stream grows to it; for example,
	 * size 4 and an offset of 6 from the end give position 10 and size 10.
	 */
	public long seek( long Offset, TSBSeekOrigin origin )
	{
		long result = 0;
		result = 0;
		// ordinals: 0 = from beginning, 1 = from current position, 2 = from end
		switch( origin.fpcOrdinal() )
		{
			case 0 :
				fPosition = (int)Offset;
			break;
			case 1 :
				fPosition = fPosition + (int)Offset;
			break;
			case 2 :
				fPosition = (int)(fSize + Offset);
			break;
		}
		if( fSize < fPosition )
		{
			internalSetSize(fPosition);
		}
		result = fPosition;
		return result;
	}

	public final void clear( )
	{
		fData = SBUtils.emptyArray();
		fSize = 0;
		fPosition = 0;
	}

	public static void fpc_init_typed_consts_helper() { }
  
}
