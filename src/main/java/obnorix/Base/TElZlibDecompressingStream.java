package obnorix.Base;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Read-only stream that decompresses the zlib-wrapped content of a PKCS#7 compressed-data message,
 * reading its parts in order as the output is taken. Progress counts compressed bytes.
 */
public class TElZlibDecompressingStream extends TElStream
{
	protected TElPKCS7CompressedData FSource;
	protected Inflater FInflater = new Inflater();
	protected byte[] FBuffer = new byte[65536];
	protected int FPart;
	protected long FPartPos;
	protected long FPosition;
	protected long FSourceRead;
	protected long FSourceSize;
	protected TSBProgressEvent FOnProgress = new TSBProgressEvent();

	public TElZlibDecompressingStream(TElPKCS7CompressedData source)
	{
		FSource = source;
		for (int i = 0; i < source.getCompressedContentPartCount(); i++)
		{
			FSourceSize += source.getCompressedContentPart(i).getSize();
		}
	}

	/**
	 * Returns 0 at the end of the compressed stream; input that ends early or is not valid deflate
	 * raises EObnoRixError.
	 */
	@Override
	public int read(byte[] Buffer, int Offset, int Count)
	{
		try
		{
			while (Count > 0 && !FInflater.finished())
			{
				int n = FInflater.inflate(Buffer, Offset, Count);
				if (n > 0)
				{
					FPosition += n;
					return n;
				}
				if (FInflater.finished())
				{
					break;
				}
				int r = 0;
				while (r <= 0 && FPart < FSource.getCompressedContentPartCount())
				{
					r = TSBInteger.assign(FSource.getCompressedContentPart(FPart).read(FBuffer, 0, FBuffer.length, FPartPos));
					if (r <= 0)
					{
						FPart++;
						FPartPos = 0;
					}
				}
				if (r <= 0 || FInflater.needsDictionary())
				{
					throw new EObnoRixError("Unexpected end of compressed data");
				}
				FPartPos += r;
				FSourceRead += r;
				FInflater.setInput(FBuffer, 0, r);
				TElZlibCompressingStream.progress(this, FOnProgress, FSourceRead, FSourceSize);
			}
			return 0;
		}
		catch (DataFormatException e)
		{
			throw new EObnoRixError("Invalid compressed data", e);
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
		FInflater.end();
	}

	public final void setOnProgress(TSBProgressEvent value)
	{
		value.fpcDeepCopy(FOnProgress);
	}
}
