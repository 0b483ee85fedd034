package obnorix.Base;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stream over a disk file. Mode numbers are the SBStreams.fm* flags: fmCreate makes or empties
 * the file, fmOpenWrite/fmOpenReadWrite open an existing one for writing, else it is read-only.
 */
public class TElFileStream extends TElStream
{
	protected RandomAccessFile FFile;

	protected TElFileStream()
	{
		super();
	}

	public TElFileStream(String FileName, int Mode) throws IOException
	{
		super();
		if ((Mode & SBStreams.fmCreate) != 0)
		{
			FFile = new RandomAccessFile(FileName, "rw");
			FFile.setLength(0);
		}
		else
		{
			if (!new java.io.File(FileName).isFile())
				throw new java.io.FileNotFoundException(FileName);
			FFile = new RandomAccessFile(FileName, (Mode & (SBStreams.fmOpenWrite | SBStreams.fmOpenReadWrite)) != 0 ? "rw" : "r");
		}
	}

	/** AccessMode is "r" or "rw" (RandomAccessFile modes); Append starts at the end of the file. */
	public TElFileStream(String FileName, String AccessMode, boolean Append)
	{
		super();
		try
		{
			FFile = new RandomAccessFile(FileName, AccessMode);
			if (Append)
				FFile.seek(FFile.length());
		}
		catch (IOException e)
		{
			throw new EObnoRixError(e.getMessage(), e);
		}
	}

	@Override
	protected void doClose()
	{
		try
		{
			if (FFile != null)
				FFile.close();
		}
		catch (IOException e)
		{
			throw new EObnoRixError(e.getMessage(), e);
		}
		FFile = null;
	}

	@Override
	public int read(byte[] Buffer, int Offset, int Count)
	{
		checkClosed();
		try
		{
			if (Count <= 0)
				return 0;
			int n = FFile.read(Buffer, Offset, Count);
			return n < 0 ? 0 : n;
		}
		catch (IOException e)
		{
			throw new EObnoRixError(e.getMessage(), e);
		}
	}

	@Override
	public void write(byte[] Buffer, int Offset, int Count)
	{
		checkClosed();
		try
		{
			if (Count > 0)
				FFile.write(Buffer, Offset, Count);
		}
		catch (IOException e)
		{
			throw new EObnoRixError(e.getMessage(), e);
		}
	}

	@Override
	public long seek(long Offset, TSBSeekOrigin Origin)
	{
		checkClosed();
		try
		{
			long p = Offset;
			if (Origin == TSBSeekOrigin.soFromCurrent)
				p += FFile.getFilePointer();
			else if (Origin == TSBSeekOrigin.soFromEnd)
				p += FFile.length();
			FFile.seek(Math.max(p, 0));
			return FFile.getFilePointer();
		}
		catch (IOException e)
		{
			throw new EObnoRixError(e.getMessage(), e);
		}
	}

	@Override
	public void setLength(long value)
	{
		checkClosed();
		try
		{
			FFile.setLength(value);
		}
		catch (IOException e)
		{
			throw new EObnoRixError(e.getMessage(), e);
		}
	}
}
