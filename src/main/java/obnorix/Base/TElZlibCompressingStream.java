package obnorix.Base;

import java.util.zip.Deflater;

import org.freepascal.rtl.TObject;

/**
 * Read-only stream that gives the zlib-wrapped (RFC 1950) compression of a source stream, read
 * from the source as the output is taken. Progress counts source bytes against its length.
 */
public class TElZlibCompressingStream extends TElStream
{
	protected TElStream FSource;
	protected Deflater FDeflater;
	protected byte[] FBuffer = new byte[65536];
	protected long FPosition;
	protected long FSourceRead;
	protected long FSourceSize;
	protected TSBProgressEvent FOnProgress = new TSBProgressEvent();

	/**
	 * strategy takes the zlib values: 0 default, 1 filtered, 2 Huffman only.
	 */
	public TElZlibCompressingStream(TElStream source, int level, int strategy)
	{
		FSource = source;
		FSourceSize = source.getLength();
		FDeflater = new Deflater(level);
		FDeflater.setStrategy(strategy);
	}

	@Override
	public int read(byte[] Buffer, int Offset, int Count)
	{
		while (Count > 0 && !FDeflater.finished())
		{
			int n = FDeflater.deflate(Buffer, Offset, Count);
			if (n > 0)
			{
				FPosition += n;
				return n;
			}
			if (FDeflater.needsInput())
			{
				int r = FSource.read(FBuffer, 0, FBuffer.length);
				if (r <= 0)
				{
					FDeflater.finish();
				}
				else
				{
					FDeflater.setInput(FBuffer, 0, r);
					FSourceRead += r;
					progress(this, FOnProgress, FSourceRead, FSourceSize);
				}
			}
		}
		return 0;
	}

	// Reports progress; a handler that sets the cancel flag aborts the operation.
	static void progress(TObject sender, TSBProgressEvent event, long current, long total)
	{
		TSBBoolean cancel = new TSBBoolean();
		if (event.method.code != null)
		{
			event.invoke(sender, current, total, cancel);
			if (cancel.value)
			{
				throw new EObnoRixError("Operation aborted");
			}
		}
	}

	@Override
	public void write(byte[] Buffer, int Offset, int Count)
	{
		throw new EObnoRixError("The stream is read-only");
	}

	/**
	 * Only reports the position: the output is made as it is read.
	 */
	@Override
	public long seek(long Offset, TSBSeekOrigin Origin)
	{
		if (Offset != 0 || Origin != TSBSeekOrigin.soFromCurrent)
		{
			throw new EObnoRixError("The stream cannot seek");
		}
		return FPosition;
	}

	@Override
	protected void doClose()
	{
		FDeflater.end();
	}

	public final void setOnProgress(TSBProgressEvent value)
	{
		value.fpcDeepCopy(FOnProgress);
	}
}
