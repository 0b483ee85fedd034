/*
 * Wraps raw bytes or a stream into a PKCS#7 compressed-data message, with the compression level,
 * fragment size, undefined-size flag and inner content type taken from the object's fields. The
 * buffer path first deflates the whole input into FCompressedContent through compressContent and
 * hands those bytes to the message's data source before saving. The stream path instead wraps the
 * input in a compressing stream that the message reads while saving. Progress from that stream is
 * reported through onCompressingStreamProgress to the inherited FOnProgress handler.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * This class provides methods to compress the content into a PKCS#7 compressed-data message, it contains methods which can be used to compress the content and compressor settings.
 */
public class TElMessageCompressor extends TElMessageProcessor 
{
	boolean FUseUndefSize;

	/**
	 * Copy of the last input given to compressContent, kept so a repeated call with identical
	 * bytes can reuse FCompressedContent.
	 */
	byte[] FContentToCompress;
	/**
	 * Compressed bytes for FContentToCompress; an empty array means nothing has been compressed
	 * yet.
	 */
	byte[] FCompressedContent;
	byte[] FContentType;
	int FCompressionLevel;
	int FFragmentSize;

	static
	{
		fpc_init_typed_consts_helper();
	}

	final protected void compressContent(byte[] content, int compressionLevel)
	{
		TZlibContext ZCtx;
		int Offset;
		byte[] CompressedTail;
		int TailSize;
		byte[][] BufRef;
		int[] SizeRef;

		    ZCtx = new TZlibContext();
		Offset = 0;
		TailSize = 0;
		CompressedTail = new byte[0];

		// the same content has already been compressed
		if ((SBUtils.Length(FCompressedContent) > 0) && (SBUtils.Length(FContentToCompress) == SBUtils.Length(content)) && SBUtils.compareMem(content, 0, FContentToCompress, 0, SBUtils.Length(content)))
			return;

		FContentToCompress = new byte[SBUtils.Length(content)];
		SBUtils.sbMove(content, 0, FContentToCompress, 0, SBUtils.Length(content));

		// Room for the first pass is the input length plus a fifth plus 128 bytes, e.g. 1000 input
		// bytes give a 1328-byte buffer.
		FCompressedContent = new byte[SBUtils.Length(content)  + (SBUtils.Length(content) / 5) + 128];
		TailSize = SBUtils.Length(FCompressedContent);
		SBZlib.initializeCompressionEx(ZCtx, compressionLevel, -13);
		// Single-element arrays act as in/out parameters: compressEx may replace the buffer and
		// reports the count of bytes written through SizeRef.
		BufRef = new byte[][] {FCompressedContent};
		SizeRef = new int[] {TailSize};
		SBZlib.compressEx(ZCtx, content, SBUtils.Length(content), BufRef, SizeRef, false);
		FCompressedContent = BufRef[0];
		Offset = SizeRef[0];
		// Whatever room is left after the first pass sizes the buffer for the bytes that
		// finalizeCompressionEx emits.
		TailSize = (SBUtils.Length(FCompressedContent) - Offset);
		CompressedTail = new byte[TailSize];
		TailSize = SBUtils.Length(CompressedTail);
		BufRef = new byte[][] {CompressedTail};
		SizeRef = new int[] {TailSize};
		SBZlib.finalizeCompressionEx(ZCtx, BufRef, SizeRef);
		CompressedTail = BufRef[0];
		TailSize = SizeRef[0];
		// The final bytes are appended right after the first pass, and the array is then cut to
		// Offset + TailSize so no unused room remains.
		SBUtils.sbMove(CompressedTail, 0, FCompressedContent, Offset, TailSize);
		FCompressedContent = (byte[]) system.fpc_setlength_dynarr_generic(FCompressedContent, new byte[Offset + TailSize], false, true);

		SBUtils.releaseArray(new byte[][] {CompressedTail});
	}

	/**
	 * Wraps the given stream in a compressing stream that uses FCompressionLevel, with its
	 * progress events routed to onCompressingStreamProgress.
	 */
	final protected TElStream createCompressingStream(TElStream stream)
	{
		TElStream result;
		  TElZlibCompressingStream Strm;

		Strm = new TElZlibCompressingStream(stream, FCompressionLevel, 0);
		Strm.setOnProgress(new TSBProgressEvent(this, "onCompressingStreamProgress", new Class[] {TObject.class, long.class, long.class, TSBBoolean.class}));
		result = Strm;

		return result;
	}

	/**
	 * Clears Aborted before forwarding, so the flag ends up set only if an assigned FOnProgress
	 * handler sets it.
	 */
	final protected void onCompressingStreamProgress(TObject Sender, long Total, long Current, TSBBoolean Aborted)
	{
		TSBBoolean.assign(false).fpcDeepCopy(Aborted);
		if ((FOnProgress.method.code != null))
			FOnProgress.invoke(this, Total, Current, Aborted);
	}

	public final void setContentType(byte[] value)
	{
		
		FContentType = SBUtils.cloneArray(value);
	}

	/**
	 * The owner argument is not used; the defaults match the parameterless constructor: level 6,
	 * 65536-byte fragments, undefined size on.
	 */
	public TElMessageCompressor(TObject owner) 
	{
		super();
		FContentType = SBUtils.emptyArray();
		FCompressionLevel = 6;
		FFragmentSize = 65536;
		FUseUndefSize = true;
		FContentToCompress = new byte[0];
		FCompressedContent = new byte[0];

	}

	public TElMessageCompressor() 
	{
		super();
		FContentType = SBUtils.emptyArray();
		FCompressionLevel = 6;
		FFragmentSize = 65536;
		FUseUndefSize = true;
		FContentToCompress = new byte[0];
		FCompressedContent = new byte[0];

	}

	public void Destroy()
	{
		super.Destroy();
	}

	/**
	 * Returns 0 when the message fits in Output, or 8196 when saveToBuffer fails; OutputSize is
	 * passed through to saveToBuffer, and the message is freed on every path.
	 */
	public final int compress(byte[] Input, byte[] Output, TSBInteger OutputSize)
	{
		int result;
		  TElPKCS7Message Msg;

		SBUtils.checkLicenseKey();

		Msg = new TElPKCS7Message();
		Msg.setContentType(TSBPKCS7ContentType.ctCompressedData);
		try
		{
			Msg.getCompressedData().setContentType(SBUtils.cloneArray(FContentType));
			Msg.getCompressedData().setFragmentSize(FFragmentSize);
			Msg.setUseUndefSize(FUseUndefSize);

			compressContent(Input, FCompressionLevel);
			Msg.getCompressedData().getDataSource().init(FCompressedContent);

			if (!Msg.saveToBuffer(Output, OutputSize))
				result = 8196;
			else 
				result = 0;
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] {Msg});
		}

		return result;
	}

	public final int compress(byte[] Input, int InputOffset, int InputSize, byte[] Output, int OutputOffset, TSBInteger OutputSize)
	{
		int result;
		byte[] TempInput;
		byte[] TempOutput;

		TempInput = new byte[0];
		TempOutput = new byte[0];
		result = 0;
		// When the whole array is requested it is cloned; otherwise the slice is copied, e.g.
		// offset 10 and size 50 take bytes 10 to 59.
		if ((InputOffset <= 0) && (SBUtils.Length(Input) == InputSize))
			TempInput = SBUtils.cloneArray(Input);
		else
		{
			TempInput = new byte[InputSize];
			SBUtils.sbMove(Input, InputOffset, TempInput, 0, InputSize);
		}

		try
		{
			// The scratch output has the caller's capacity, so OutputSize acts as the buffer limit
			// going into compress.
			TempOutput = new byte[TSBInteger.assign(OutputSize)];
			result = compress(TempInput, TempOutput, OutputSize);
			
			// Output is touched only on success and a positive size, and the bytes land at
			// OutputOffset.
			if ((result == 0) && TSBInteger.greater(OutputSize, 0))
				SBUtils.sbMove(TempOutput, 0, Output, OutputOffset, TSBInteger.assign(OutputSize));
		}
		finally
		{
			SBUtils.releaseArrays(new byte[][] {TempInput}, new byte[][] {TempOutput});
		}

		return result;
	}

	/**
	 * Always returns 0 once saveToStream returns; the message is freed before the compressing
	 * stream it reads from.
	 */
	public final int compress(TElStream Input, TElStream Output, long Count)
	{
		int result;
		  TElPKCS7Message CDMsg;
		
		TElStream CompressStream;

		SBUtils.checkLicenseKey();

		CDMsg = new TElPKCS7Message();
		CDMsg.setContentType(TSBPKCS7ContentType.ctCompressedData);
		CompressStream = createCompressingStream(Input);
		try
		{
			CDMsg.getCompressedData().setContentType(SBUtils.cloneArray(FContentType));
			CDMsg.getCompressedData().setFragmentSize(FFragmentSize);
			CDMsg.setUseUndefSize(FUseUndefSize);

			
			// Passing the stream rather than bytes lets saveToStream pull compressed data as it
			// writes instead of compressing everything up front.
			CDMsg.getCompressedData().getDataSource().init(CompressStream, true);

			CDMsg.saveToStream(Output);
			result = 0;
		}
		finally
		{
			SBUtils.freeAndNil(new Object[] {CDMsg});
			SBUtils.freeAndNil(new Object[] {CompressStream});
		}
		return result;
	}

	/**
	 * Returns the content type of the compressed data.
	 * <p>The content type can be specified before compressing.</p>
	 * @return Content type of the compressed data.
	 */
	public byte[] getContentType()
	{
		byte[] result = new byte[0];

		// Hands back the stored array itself, while setContentType stores a clone of its argument.
		result = FContentType;

		return result;
	}

	public int getCompressionLevel()
	{
		int result = 0;

		result = FCompressionLevel;

		return result;
	}

	public void setCompressionLevel(int value)
	{
		
		FCompressionLevel = value;
	}

	public int getFragmentSize()
	{
		int result = 0;

		result = FFragmentSize;

		return result;
	}

	public void setFragmentSize(int value)
	{
		
		FFragmentSize = value;
	}

	public boolean getUseUndefSize()
	{
		boolean result = false;

		result = FUseUndefSize;

		return result;
	}

	public void setUseUndefSize(boolean value)
	{
		
		FUseUndefSize = value;
	}


	public static void fpc_init_typed_consts_helper() {   

	}

}
