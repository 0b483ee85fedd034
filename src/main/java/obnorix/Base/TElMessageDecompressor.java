/*
 * Unpacks PKCS#7 compressed-data messages from byte buffers or streams and writes the inflated
 * content to the caller. Both paths load the message, reject anything whose content type ordinal
 * is not 7, and record the inner content type in FContentType for getContentType. The buffer path
 * inflates through SBZlib with zLibOutput as the output callback, spooling into FZLibSpool up to
 * the caller's capacity while counting the full size. The stream path reads a decompressing stream
 * in 32768-byte chunks. The spool fields are shared state, reset at the start of each
 * decompressContent call.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * This class provides methods to decompress a PKCS#7 compressed-data message, it contains methods which can be used to decompress the message and decompressor settings.
 */
public class TElMessageDecompressor extends TElMessageProcessor 
{
	/**
	 * Inflated bytes collected during one decompressContent call, never longer than FZLibLimit.
	 */
	byte[] FZLibSpool;
	int FZLibLimit;
	/**
	 * Count of all inflated bytes, including those dropped once the limit was reached.
	 */
	long FZLibTotal;

	byte[] FContentType;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Output callback for decompressEx: e.g. with limit 100, an 80-byte spool and a 50-byte chunk,
	 * 20 bytes are kept and the total grows by 50. It returns true for every chunk.
	 */
	final boolean zLibOutput(byte[] Data, int Size, TObject Parameter)
	{
		boolean result;
		int i;
		int j;

		i = SBUtils.Length(FZLibSpool);
		FZLibTotal += Size;
		j = Math.min(Size, FZLibLimit - i);

		if (j > 0)
		{
			FZLibSpool = (byte[]) system.fpc_setlength_dynarr_generic(FZLibSpool, new byte[i + j], false, true);
			SBUtils.sbMove(Data, 0, FZLibSpool, i, j);
		}

		result = true;

		return result;
	}

	final protected boolean decompressContent(byte[] Content, byte[] Output, TSBInteger OutputSize) throws ClassNotFoundException
	{
		boolean result;
		TZlibContext ZCtx;
		int TotalSize;

		    ZCtx = new TZlibContext();
		FZLibSpool = new byte[0];
		// A negative caller size is treated as zero capacity.
		FZLibLimit = Math.max(TSBInteger.assign(OutputSize), 0);
		FZLibTotal = 0;
		SBZlib.initializeDecompressionEx(ZCtx, true);

		SBZlib.decompressEx(ZCtx, Content, SBUtils.Length(Content), new TSBZLibOutputFunc(this, "zLibOutput", new Class[] {byte[].class, int.class, TObject.class}), null);
		SBZlib.finalizeDecompressionEx(ZCtx);

		// The 64-bit total is clamped to Integer.MAX_VALUE so it fits in OutputSize.
		TotalSize = (int) Math.min(FZLibTotal, (long) Integer.MAX_VALUE);

		// When the buffer is too small, OutputSize is set to the needed size and false is
		// returned, so the caller can retry with a larger buffer.
		if (TSBInteger.lower(OutputSize, TotalSize))
		{
			TSBInteger.assign(TotalSize).fpcDeepCopy(OutputSize);
			result = false;
		}
		else
		{
			TSBInteger.assign(TotalSize).fpcDeepCopy(OutputSize);
			SBUtils.sbMove(FZLibSpool, 0, Output, 0, TSBInteger.assign(OutputSize));
			result = true;
		}

		FZLibSpool = new byte[0];

		return result;
	}

	final protected TElStream createDecompressingStream(TElPKCS7CompressedData source)
	{
		TElStream result;
		  TElZlibDecompressingStream Strm;

		Strm = new TElZlibDecompressingStream(source);
		Strm.setOnProgress(new TSBProgressEvent(this, "onDecompressingStreamProgress", new Class[] {TObject.class, long.class, long.class, TSBBoolean.class}));
		result = Strm;

		return result;
	}

	final protected void onDecompressingStreamProgress(TObject Sender, long Total, long Current, TSBBoolean Aborted)
	{
		TSBBoolean.assign(false).fpcDeepCopy(Aborted);
		if ((FOnProgress.method.code != null))
			FOnProgress.invoke(this, Total, Current, Aborted);
	}

	public TElMessageDecompressor(TObject owner) 
	{
		super();

	}

	public TElMessageDecompressor() 
	{
		super();

	}

	public void Destroy()
	{
		super.Destroy();
	}

	/**
	 * Delegates to the offset form, using the whole input array and output offset 0.
	 */
	public final int decompress(byte[] Input, byte[] Output, TSBInteger OutputSize) throws ClassNotFoundException 
	{
		int result;

		result = decompress(Input, 0, SBUtils.Length(Input), Output, 0, OutputSize);

		return result;
	}

	public final int decompress(byte[] Input, int InputOffset, int InputSize, byte[] Output, int OutputOffset, TSBInteger OutputSize) throws ClassNotFoundException 
	{
		int result;
		byte[] TempInput;
		byte[] TempOutput;
		  TElPKCS7Message Msg;
		Object[] MsgRef;

		SBUtils.checkLicenseKey();

		Msg = new TElPKCS7Message();
		TempInput = new byte[0];
		TempOutput = new byte[0];

		result = 0;
		try
		{
			TempInput = new byte[InputSize];
			SBUtils.sbMove(Input, InputOffset, TempInput, 0, InputSize);

			// Load failures are mapped: 7715 becomes 8231, any other nonzero code becomes 8198.
			result = Msg.loadFromBuffer(TempInput);
			if (result != 0)
			{
				MsgRef = new Object[] {Msg};
				SBUtils.freeAndNil(MsgRef);
				Msg = (TElPKCS7Message) MsgRef[0];
				if (result == 7715)
					result = 8231;
				else
					result = 8198;
			}
			else
			{
				// Only content type ordinal 7 is accepted; anything else returns 8222.
				if (Msg.getContentType().fpcOrdinal() != 7)
				{
					result = 8222;

					MsgRef = new Object[] {Msg};
					SBUtils.freeAndNil(MsgRef);
					Msg = (TElPKCS7Message) MsgRef[0];
				}
				else
				{
					FContentType = SBUtils.cloneArray(Msg.getCompressedData().getContentType());

					TempOutput = new byte[TSBInteger.assign(OutputSize)];
					// A false result leaves OutputSize holding the required size and yields 8196.
					if (!decompressContent(Msg.getCompressedData().getCompressedContent(), TempOutput, OutputSize))
						result = 8196;
					else 
					{
						result = 0;

					SBUtils.sbMove(TempOutput, 0, Output, OutputOffset, TSBInteger.assign(OutputSize));
					}
				}
			}
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] {Msg});

			SBUtils.releaseArrays(new byte[][] {TempInput}, new byte[][] {TempOutput});

		}

		return result;
	}

	/**
	 * Returns 8198 when loading fails, 8222 for the wrong content type, and otherwise 0 after the
	 * whole decompressed content has been written.
	 */
	public final int decompress(TElStream Input, TElStream Output, long Count)
	{
		int result;
		  TElPKCS7Message Msg;
		int Res;
		TElStream DeompressStream;
		byte[] TailArray;
		int Bytes;
		Object[] MsgRef;

		SBUtils.checkLicenseKey();

		Msg = new TElPKCS7Message();
		DeompressStream = null;
		try
		{
			TailArray = new byte[0];
			result = 0;

			// Count is narrowed to int before it is passed as the load limit.
			Res = Msg.loadFromStream(Input, (int)Count);

			if (Res != 0)
			{
				MsgRef = new Object[] {Msg};
				SBUtils.freeAndNil(MsgRef);
				Msg = (TElPKCS7Message) MsgRef[0];
				return 8198;
			}

			if (Msg.getContentType().fpcOrdinal() != 7)
			{
				MsgRef = new Object[] {Msg};
				SBUtils.freeAndNil(MsgRef);
				Msg = (TElPKCS7Message) MsgRef[0];
				return 8222;
			}

			FContentType = SBUtils.cloneArray(Msg.getCompressedData().getContentType());
			try
			{
				DeompressStream = createDecompressingStream(Msg.getCompressedData());

				TailArray = new byte[32768];
				// Reading stops when read returns 0; only positive counts are written to Output.
				while (true)
				{
					Bytes = DeompressStream.read(TailArray, 0, 32768);
					if (Bytes > 0)
						Output.write(TailArray, 0, Bytes);

					if (Bytes == 0)
						break;
				}
			}
			finally
			{
				SBUtils.freeAndNil(new Object[] {DeompressStream});
				SBUtils.releaseArray(new byte[][] {TailArray});

			}
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] {Msg});

		}

		return result;
	}

	public byte[] getContentType()
	{
		byte[] result = new byte[0];

		result = FContentType;

		return result;
	}

	public static void fpc_init_typed_consts_helper() {   

	}

}
