/*
 * Compresses outgoing and decompresses incoming HTTP body bytes one chunk at a time, with optional
 * gzip framing around a raw deflate stream. initialize(isEncoder) opens either an inflate stream
 * in FZLibStream or a compression context in FCtx, and reset or Destroy closes whichever one is
 * open. On the decoding side, decodeData holds back the first bytes until ten are available and
 * strips the gzip header step by step through skipHeader and the skipGZHeader state machine. It
 * then inflates the rest, keeping unconsumed input in FZLibBuffer between calls. On the encoding
 * side, encodeData compresses each chunk, puts a gzip header before the first output and, on an
 * empty call, flushes the compressor and appends the CRC32 and length trailer. Since reset clears
 * the gzip flag, set it again after any reset, including the one a repeated initialize performs;
 * the compression level is only read by initialize.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBCRC;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.SBZCommonUnit;
import obnorix.Base.SBZUncompressUnit;
import obnorix.Base.SBZlib;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TZStreamRec;
import obnorix.Base.TZlibContext;

/**
 *  Helper class for applying compression and decompression to data items sent or received by the client
 *  and/or the server.
 */

public class TElHTTPCompressedProcessor extends TElHTTPEncodingProcessor
{
    /**
     * Z structure for decompression.
     */
    protected TZStreamRec FZLibStream;
    /**
     * ZLib work buffer.
     */
    protected byte[] FZLibBuffer;
    /**
     * GZip flags value.
     */
    protected byte FGZipFlags;
    /**
     * Current step of gzip header parsing, advanced only by skipGZHeader; an ordinal of 9 means
     * the header is fully consumed and body bytes may be inflated.
     */
    protected TGZHeaderSkipped FGZHeaderSkipped;
    /**
     * Count of gzip extra-field bytes still to drop from incoming data; it can exceed one chunk
     * and is then carried into the next decodeData call.
     */
    protected int FGZSkipBytes;
    /**
     * GZip work buffer.
     */
    protected byte[] FGZBuffer;
    /**
     * Selects gzip framing: header skipping when decoding, and header, CRC32 and size trailer when
     * encoding.
     */
    protected boolean FGZipped;
    protected boolean FDeflated;
    /**
     * Read only by initialize in encoder mode, so a change takes effect at the next initialize.
     */
    protected int FCompLevel;
    /**
     * True from initialize until reset; only while it is true does reset consider closing the
     * inflate stream or compression context.
     */
    protected boolean FInitialized;
    /**
     * False while an opened engine still needs closing; set true after the encoder flush so reset
     * does not finalize the context a second time.
     */
    protected boolean FFinalized;
    /**
     * Set until the first data or the GZip header has been written.
     */
    protected boolean FFirstCall;
    /**
     * CRC32 result.
     */
    protected int FCRC32Res;
    /**
     * Size of processed data.
     */
    protected int FSize;
    /**
     * ZLib context.
     */
    protected TZlibContext FCtx = new TZlibContext();
    /**
     * internal data buffer for decompression.
     */
    protected byte[] FHeader;

    /**
     * Runs once when the class loads; the helper it calls has an empty body, so class loading sets
     * no state.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }
	
    /**
     * Parses the next part of the GZip header and returns the new header state.
     */
    protected final TGZHeaderSkipped skipGZHeader(byte[] buffer, int[] offsetRef, int[] skipBytesRef, TGZHeaderSkipped headerSkipped)
    {
        TGZHeaderSkipped Result = TGZHeaderSkipped.gzNone;

        int offset = 0;
        int skipBytes = 0;

        byte[] _buffer = buffer;
        int len = ((_buffer != null) ? _buffer.length : 0);

        // Each call handles one header step, reading from the start of buffer. It returns the
        // bytes consumed in offsetRef and any extra-field length in skipBytesRef. When too few
        // bytes are present, the offset stays 0 and the state is returned unchanged, which tells
        // skipHeader to wait for more data.
        Result = headerSkipped;
        offsetRef[0] = 0;
        skipBytesRef[0] = 0;
        switch (headerSkipped.fpcOrdinal())
        {
            // Needs at least two bytes; the gzip magic 0x1f 0x8b must come first, and anything
            // else raises a compression error.
            case 0:
                {
                    if (len > 1)
                    {
                        if ((_buffer[0] & 0xff) == 0x1f && (_buffer[1] & 0xff) == 0x8b)
                            Result = TGZHeaderSkipped.gzMagic;
                        else
                            throw new EElHTTPSCompressionError(100357 , "Invalid GZIP header.");
                        offset = 2;
                    }
                }
                break;
            // The compression method byte must be 8, which gzip defines as deflate; no other
            // method is accepted.
            case 1:
                {
                    if ((((int)_buffer[0]) & 0xff) == 8)
                        Result = TGZHeaderSkipped.gzMethod;
                    else
                        throw new EElHTTPSCompressionError(100357 , "Invalid GZIP header.");
                    offset = 1;
                }
                break;
            // Flags are stored in FGZipFlags for the optional-field step, and the top three
            // reserved bits (mask 0xe0) must be zero.
            case 2:
                {
                    FGZipFlags = ((byte)(_buffer[0] & 0xff));
                    if ((((int)_buffer[0]) & 0xff & 0xe0) == 0)
                        Result = TGZHeaderSkipped.gzFlags;
                    else
                        throw new EElHTTPSCompressionError(100357 , "Invalid GZIP header.");
                    offset = 1;
                }
                break;
            // Skips the six bytes of modification time, extra flags and OS code; the test needs
            // more than six bytes to be present.
            case 3:
                {
                    if (len > 6)
                    {
                        Result = TGZHeaderSkipped.gzTimeXFlagsOSCode;
                        offset = 6;
                    }
                }
                break;
            // Optional fields are taken in gzip order: extra (bit 4), name (bit 8), comment (bit
            // 16), then header CRC (bit 2). Each one is cleared from FGZipFlags when it is
            // consumed while the state stays put, so the next loop pass moves on to the next
            // field. The state changes only once no flags remain.
            case 4:
                {
                    if ((FGZipFlags & 0xff & 4) != 0)
                    {
                        if (len >= 2)
                        {
                            // Little-endian two-byte extra length; for example bytes 0x10 0x00
                            // give 16. Those 16 bytes are not skipped here but returned so
                            // skipHeader drops them through FGZSkipBytes.
                            skipBytes = ((_buffer[1] & 0xff) << 8) + (_buffer[0] & 0xff);
                            offset = 2;
                            Result = TGZHeaderSkipped.gzTimeXFlagsOSCode;
                            FGZipFlags -= 4;
                        }
                    }
                    else  
                    {
                        if ((FGZipFlags & 0xff & 8) != 0)
                        {
                            // Name field: an offset equal to the buffer length is treated as no
                            // terminator yet, so all bytes seen are consumed and the flag is kept
                            // for the next chunk; otherwise the zero byte is consumed too and the
                            // flag is cleared.
                            offset = SBHTTPSCommon.findZero(buffer, 0);
                            if (len != offset)
                            {
                                offset++;
                                FGZipFlags -= 8;
                            }
                            Result = TGZHeaderSkipped.gzTimeXFlagsOSCode;
                        }
                        else  
                        {
                            if ((FGZipFlags & 0xff & 16) != 0)
                            {
                                // Comment field, handled exactly like the name field above.
                                offset = SBHTTPSCommon.findZero(buffer, 0);
                                if (len != offset)
                                {
                                    offset++;
                                    FGZipFlags -= 16;
                                }
                                Result = TGZHeaderSkipped.gzTimeXFlagsOSCode;
                            }
                            else  
                            {
                                // Header CRC: its two bytes are consumed without being checked,
                                // and parsing then ends with gzAll.
                                if ((FGZipFlags & 0xff & 2) != 0)
                                {
                                    if (len >= 2)
                                    {
                                        offset = 2;
                                        FGZipFlags -= 2;
                                        Result = TGZHeaderSkipped.gzAll;
                                    }
                                }
                                else
                                    Result = TGZHeaderSkipped.gzAll;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        offsetRef[0] = offset;
        skipBytesRef[0] = skipBytes;
        return Result;
    }
	
    /**
     * Skips the header of a GZipped message as appropriate.
     */
    protected final boolean skipHeader(byte[][] buffer)
    {
        boolean Result = false;

        int dataOffset = 0;
        int dataLengthRemaining = 0;
        int headerPartOffset = 0;
        int headerPartLength = 0;
        int dataConsumed = 0;
        // buffer[0] is both input and output: on return it holds only the bytes that follow the
        // header. dataOffset and dataLengthRemaining track the part of the new data not yet
        // claimed by the header.
        dataLengthRemaining = ((buffer[0] != null) ? buffer[0].length : 0);
        dataOffset = 0;
        // Keeps taking header steps while each step consumes bytes; it stops when the header is
        // complete or when a step needs more input.
        while (FGZHeaderSkipped.fpcOrdinal() != 9)
        {
            // A pending extra-field skip is taken from the new data first. When it is longer than
            // the data, all of the data is dropped and the rest of the skip is carried over.
            if (FGZSkipBytes > 0)
            {
                if (FGZSkipBytes > dataLengthRemaining)
                {
                    FGZSkipBytes -= dataLengthRemaining;
                    dataOffset = 0;
                    dataLengthRemaining = 0;
                }
                else  
                {
                    dataOffset += FGZSkipBytes;
                    dataLengthRemaining -= FGZSkipBytes;
                    FGZSkipBytes = 0;
                }
            }
            if (FGZSkipBytes == 0)
            {
                // the new data is appended to the header buffer on the first pass only
                if (headerPartOffset == 0)
                {
                    headerPartLength = ((FGZBuffer != null) ? FGZBuffer.length : 0);
                    FGZBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FGZBuffer, new byte[headerPartLength + dataLengthRemaining], false, true);
                    SBUtils.sbMove(buffer[0] , dataOffset, FGZBuffer, headerPartLength, dataLengthRemaining);
                }
                // An empty header buffer means there is nothing to parse, and the loop ends after
                // this pass.
                if (((FGZBuffer != null) ? FGZBuffer.length : 0) <= 0)
                    headerPartOffset = 0;
                else
                {
                    int[] placeholder_headerPartOffset = new int[1];
                    placeholder_headerPartOffset[0] = headerPartOffset;
                    int[] placeholder_FGZSkipBytes = new int[1];
                    placeholder_FGZSkipBytes[0] = FGZSkipBytes;
                    TGZHeaderSkipped placeholder_FGZHeaderSkipped = skipGZHeader(FGZBuffer, placeholder_headerPartOffset, placeholder_FGZSkipBytes, FGZHeaderSkipped);
                    headerPartOffset = placeholder_headerPartOffset[0];
                    FGZSkipBytes = placeholder_FGZSkipBytes[0];
                    FGZHeaderSkipped = placeholder_FGZHeaderSkipped;
                }
                if (headerPartOffset != 0 || FGZHeaderSkipped.fpcOrdinal() == 9)
                {
                    // number of consumed header bytes that belong to the new data
                    dataConsumed = headerPartOffset - (((FGZBuffer != null) ? FGZBuffer.length : 0) - dataLengthRemaining);
                    // Drops the consumed header bytes from the front of FGZBuffer so the next step
                    // again starts at index 0.
                    SBUtils.sbMove(FGZBuffer, headerPartOffset, FGZBuffer, 0, ((FGZBuffer != null) ? FGZBuffer.length : 0) - headerPartOffset);
                    FGZBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FGZBuffer, new byte[((FGZBuffer != null) ? FGZBuffer.length : 0) - headerPartOffset], false, true);
                    if (dataConsumed > 0)
                    {
                        dataLengthRemaining -= dataConsumed;
                        dataOffset += dataConsumed;
                    }
                }
                else  
                {
                    // Nothing was consumed and the header is not finished: all new data now sits
                    // in FGZBuffer waiting for more bytes, so none of it is passed on as body.
                    dataOffset = 0;
                    dataLengthRemaining = 0;
                }
            }
            // A step that consumed nothing needs more input, so parsing stops until the next
            // chunk.
            if (headerPartOffset == 0)
                break;
        }
        Result = FGZHeaderSkipped.fpcOrdinal() == 9;
        // Moves the last dataLengthRemaining bytes of buffer[0], the body bytes after the header,
        // to its front and trims the array to that length.
        SBUtils.sbMove(buffer[0] , ((buffer[0] != null) ? buffer[0].length : 0) - dataLengthRemaining, buffer[0] , 0, dataLengthRemaining);
        buffer[0] = (byte[]) system.fpc_setlength_dynarr_generic(buffer[0], new byte[dataLengthRemaining], false, true);
        return Result;
    }

    public TElHTTPCompressedProcessor()
    {
        super();
        FInitialized = false;
        // Marked finalized so that calling reset or Destroy before initialize does not try to
        // close an engine that was never opened.
        FFinalized = true;
    }

    @Override
    public void Destroy()
    {
        byte[] OutBuffer = new byte[0];

        int OutLength = 0;

        // Closes the inflate stream or flushes the compression context and clears all state before
        // the buffers are released.
        reset();
        try
        {
            if (FInitialized)
            {
                FInitialized = false;
                if (!FFinalized)
                {
                    if (!FIsEncoder)
                    {
                        {
                            TZStreamRec[] placeholder_FZLibStream = new TZStreamRec[1];
                            placeholder_FZLibStream[0] = FZLibStream;
                            SBZUncompressUnit.inflateEnd(placeholder_FZLibStream);
                            FZLibStream = placeholder_FZLibStream[0];
                        }
                    }
                    else
                    {
                        OutLength = 65535;
                        OutBuffer = (byte[]) system.fpc_setlength_dynarr_generic(OutBuffer, new byte[OutLength], false, true);
                        {
                            byte[][] placeholder_OutBuffer = new byte[1][];
                            system.fpc_initialize_array_dynarr(placeholder_OutBuffer, 0);
                            placeholder_OutBuffer[0] = OutBuffer;
                            int[] placeholder_OutLength = new int[1];
                            placeholder_OutLength[0] = OutLength;
                            SBZlib.finalizeCompressionEx(FCtx, placeholder_OutBuffer, placeholder_OutLength);
                            OutBuffer = placeholder_OutBuffer[0];
                            OutLength = placeholder_OutLength[0];
                        }
                    }
                }
            }
        }
        catch (java.lang.Exception e)
        {
            // The exception goes to the shared default handler and is rethrown only when that
            // handler returns true.
            if (SBBaseClasses.defaultExceptionHandler(e))
			throw e;
        }
        {
            // Releases the header and inflate input buffers through the shared release helper
            // before the base class is destroyed.
            byte[][] placeholder_FGZBuffer = new byte[1][];
            system.fpc_initialize_array_dynarr(placeholder_FGZBuffer, 0);
            placeholder_FGZBuffer[0] = FGZBuffer;
            SBUtils.releaseArray(placeholder_FGZBuffer);
            FGZBuffer = placeholder_FGZBuffer[0];
        }
        {
            byte[][] placeholder_FZLibBuffer = new byte[1][];
            system.fpc_initialize_array_dynarr(placeholder_FZLibBuffer, 0);
            placeholder_FZLibBuffer[0] = FZLibBuffer;
            SBUtils.releaseArray(placeholder_FZLibBuffer);
            FZLibBuffer = placeholder_FZLibBuffer[0];
        }
        super.Destroy();
    }

    /**
     * Prepares the class for decompression or compression.
     */
    @Override
    public void initialize(boolean isEncoder)
    {
        // Re-initializing closes the current engine first; because reset also clears FGZipped and
        // FDeflated, those must be set again after this call.
        if (FInitialized)
            reset();
        FIsEncoder = isEncoder;
        FGZHeaderSkipped = TGZHeaderSkipped.gzNone;
        FZLibBuffer = new byte[0];
        FGZBuffer = new byte[0];
        if (!FIsEncoder)
        {
            FZLibStream = new TZStreamRec();
            {
                TZStreamRec[] placeholder_FZLibStream = new TZStreamRec[1];
                placeholder_FZLibStream[0] = FZLibStream;
                // A negative window size of 15 asks for raw deflate data with no zlib wrapper,
                // which is why the gzip header is stripped by hand in skipHeader.
                SBZUncompressUnit.inflateInit2_(placeholder_FZLibStream, -15, SBZCommonUnit.zlibVersion(), 4);
                FZLibStream = placeholder_FZLibStream[0];
            }
        }
        else
        {
            // Opens the compression context with the level last set through setCompressionLevel.
            SBZlib.initializeCompressionEx(FCtx, FCompLevel, 15);
            FFirstCall = true;
            // The running CRC32 starts at all ones (-1); encodeData complements it when it writes
            // the trailer.
            FCRC32Res = -1;
            FSize = 0;
        }
        FInitialized = true;
        FFinalized = false;
    }
	
    /**
     * Resets the class's internal state.
     */
    public final void reset()
    {
        byte[] OutBuffer = new byte[0];

        int OutLength = 0;

        // Clears every piece of stream state, including the gzip and deflate flags, so the
        // processor returns to plain settings.
        FGZBuffer = new byte[0];
        FZLibBuffer = new byte[0];
        FHeader = new byte[0];
        FGZipped = false;
        FDeflated = false;
        FGZHeaderSkipped = TGZHeaderSkipped.gzNone;
        FGZSkipBytes = 0;
        FFirstCall = true;
        FCRC32Res = -1;
        FSize = 0;
        if (FInitialized)
        {
            FInitialized = false;
            // The engine is closed only if initialize opened it and it was not already finalized.
            if (!FFinalized)
            {
                if (!FIsEncoder)
                {
                    {
                        TZStreamRec[] placeholder_FZLibStream = new TZStreamRec[1];
                        placeholder_FZLibStream[0] = FZLibStream;
                        SBZUncompressUnit.inflateEnd(placeholder_FZLibStream);
                        FZLibStream = placeholder_FZLibStream[0];
                    }
                }
                else
                {
                    // The flushed output is not returned anywhere; the call serves only to close
                    // the compression context.
                    OutLength = 65535;
                    OutBuffer = (byte[]) system.fpc_setlength_dynarr_generic(OutBuffer, new byte[OutLength], false, true);
                    {
                        byte[][] placeholder_OutBuffer = new byte[1][];
                        system.fpc_initialize_array_dynarr(placeholder_OutBuffer, 0);
                        placeholder_OutBuffer[0] = OutBuffer;
                        int[] placeholder_OutLength = new int[1];
                        placeholder_OutLength[0] = OutLength;
                        SBZlib.finalizeCompressionEx(FCtx, placeholder_OutBuffer, placeholder_OutLength);
                        OutBuffer = placeholder_OutBuffer[0];
                        OutLength = placeholder_OutLength[0];
                    }
                }
                FFinalized = true;
            }
        }
    }

    /**
     * Decodes the incoming stream of octets. Handles compressed data if appropriate.
     * 
     * @param buffer Receives input octet stream.
     * @param offset The start position of the buffer that contains source octet stream.
     * @param length The length of the buffer that contains input octet stream.
     * @param processedRef The length of the processed part of input data. 
     * @return Decoded octet stream.
     */
    @Override
    public byte[] decodeData(byte[] buffer, int offset, int length, int[] processedRef, TSBBoolean streamEndRef)
    {
        byte[] DecompressedData = new byte[0];
        byte[] DecompBuffer = new byte[0];
        byte[] data = new byte[0];

        int total = 0;
        int astart = 0;
        int blen = 0;

        // Tracing is written only when a dumper is installed and its level is not the lowest one.
        if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
        {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace , "HTTPCommon", "SBHTTPSCommon", "TElHTTPCompressedProcessor", "DecodeData", "Buffer:");
            SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace , "HTTPCommon", "SBHTTPSCommon", "TElHTTPCompressedProcessor", "DecodeData", buffer, offset, length);
        }
        DecompBuffer = SBUtils.emptyArray();
        processedRef[0] = 0;
        if (TSBBoolean.not(streamEndRef))
            TSBBoolean.assign(false).fpcDeepCopy(streamEndRef);

        data = SBStrUtils.sbCopy(buffer, offset, length);

        //are we skipping GZip header?

        if ((!FGZipped || (length + ((FHeader != null) ? FHeader.length : 0) >= 10)) || (FGZHeaderSkipped.fpcOrdinal() != 0))
        {
            //process internal buffers now
            if (FGZipped && (((FHeader != null) ? FHeader.length : 0) > 0))
            {
                // Puts the held-back bytes in front of the new chunk so the header is parsed from
                // its first byte.
                data = SBUtils.sbConcatArrays(FHeader, data);
                FHeader = new byte[0];
            }
            if (FGZipped)
            {
                byte[][] placeholder_data = new byte[1][];
                system.fpc_initialize_array_dynarr(placeholder_data, 0);
                placeholder_data[0] = data;
                // While the header is still incomplete this returns an empty result with
                // processedRef left at 0.
                boolean returnValue__ = skipHeader(placeholder_data);
                data = placeholder_data[0];
                if (!returnValue__)
                    return DecompBuffer;
            }
            //process if there are data actually

            if (((data != null) ? data.length : 0) != 0)
            {
                DecompBuffer = new byte[0];
                // Unconsumed compressed input from earlier calls stays in FZLibBuffer, and the new
                // body bytes are appended after it.
                total = ((FZLibBuffer != null) ? FZLibBuffer.length : 0);

                FZLibBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FZLibBuffer, new byte[total + ((data != null) ? data.length : 0)], false, true);
                SBUtils.sbMove(data, 0, FZLibBuffer, total, data != null ? data.length : 0);
                // Output is produced in windows of 131072 bytes; larger results come from several
                // passes of the loop below, each one appended to DecompBuffer.
                total = 131072;
                DecompressedData = (byte[]) system.fpc_setlength_dynarr_generic(DecompressedData, new byte[total], false, true);
                //prepare Z structures
                FZLibStream.next_in = FZLibBuffer;
                FZLibStream.next_in_index = 0;

                FZLibStream.avail_in = ((FZLibBuffer != null) ? FZLibBuffer.length : 0);
                FZLibStream.next_out = DecompressedData;
                FZLibStream.next_out_index = 0;
                FZLibStream.avail_out = total;
                //try decompression
                do
                {
                    {
                        TZStreamRec[] placeholder_FZLibStream = new TZStreamRec[1];
                        placeholder_FZLibStream[0] = FZLibStream;
                        // Flush mode 2 is zlib's sync flush, which asks inflate to emit all output
                        // it can produce from the input given.
                        blen = SBZUncompressUnit.inflate(placeholder_FZLibStream, 2);
                        FZLibStream = placeholder_FZLibStream[0];
                    }

                    //handle STREAM_END and OK -- copy generated data
                    switch (blen)
                    {
                        // Codes 0 and 1 (zlib's OK and stream end) both mean output may have been
                        // produced.
                        case 0:
                        case 1:
                            {
                                // Bytes produced this pass are the window length minus avail_out;
                                // for example 131072 - 31072 = 100000 bytes are appended to
                                // DecompBuffer.
                                if (((DecompressedData != null) ? DecompressedData.length : 0) > (FZLibStream.avail_out))
                                {
                                    astart = ((DecompBuffer != null) ? DecompBuffer.length : 0);
                                    DecompBuffer = (byte[]) system.fpc_setlength_dynarr_generic(DecompBuffer, new byte[(DecompBuffer != null ? DecompBuffer.length : 0) + (DecompressedData != null ? DecompressedData.length : 0) - (FZLibStream.avail_out)], false, true);
                                    SBUtils.sbMove(DecompressedData, 0, DecompBuffer, astart, (DecompressedData != null ? DecompressedData.length : 0) - (FZLibStream.avail_out));
                                }
                            }
                            break;
                    }
                    //adjust buffers

                    if (FZLibStream.avail_in > 0)
                    {
                        SBUtils.sbMove(FZLibBuffer, ((FZLibBuffer != null) ? FZLibBuffer.length : 0) - FZLibStream.avail_in, FZLibBuffer, 0, FZLibStream.avail_in);
                        FZLibBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FZLibBuffer, new byte[FZLibStream.avail_in], false, true);
                    }
                    else
                        FZLibBuffer = new byte[0];
                    //need to reset the output buffer?

                    if (blen == 0)
                    {
                        //data is not present?

                        if (FZLibStream.avail_in <= 0)
                            FZLibBuffer = new byte[0];
                        else
                        {
                            FZLibStream.next_out = DecompressedData;
                            FZLibStream.avail_out = total;
                            FZLibStream.next_out_index = 0;
                            FZLibStream.next_in = FZLibBuffer;
                            FZLibStream.next_in_index = 0;
                        }
                    }
                }
                while (!((blen != 0) || (FZLibStream.avail_in == 0)));
                {
                    byte[][] placeholder_DecompressedData = new byte[1][];
                    system.fpc_initialize_array_dynarr(placeholder_DecompressedData, 0);
                    placeholder_DecompressedData[0] = DecompressedData;
                    SBUtils.releaseArray(placeholder_DecompressedData);
                    DecompressedData = placeholder_DecompressedData[0];
                }
                {
                    byte[][] placeholder_data = new byte[1][];
                    system.fpc_initialize_array_dynarr(placeholder_data, 0);
                    placeholder_data[0] = data;
                    SBUtils.releaseArray(placeholder_data);
                    data = placeholder_data[0];
                }
                //return message

                switch (blen)
                {
                    case 0:
                    case 1:
                        {
                            // The end flag is sticky: once set true it is never cleared here, and
                            // it becomes true when inflate reports stream end.
                            if (TSBBoolean.not(streamEndRef))
                                TSBBoolean.assign(blen == 1).fpcDeepCopy(streamEndRef);
                            // The whole chunk is reported as processed even when some of it is
                            // still waiting in FZLibBuffer for the next call.
                            processedRef[0] = length;
                            if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
                            {
                                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug , "HTTPCommon", "SBHTTPSCommon", "TElHTTPCompressedProcessor", "DecodeData", "" + "Processed: " + SBStrUtils.intToStr(processedRef[0]));
                                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug , "HTTPCommon", "SBHTTPSCommon", "TElHTTPCompressedProcessor", "DecodeData", "" + "EndReached: " + SBUtils.sbBoolToStr(TSBBoolean.assign(streamEndRef)));
                                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace , "HTTPCommon", "SBHTTPSCommon", "TElHTTPCompressedProcessor", "DecodeData", "Result:");
                                SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace , "HTTPCommon", "SBHTTPSCommon", "TElHTTPCompressedProcessor", "DecodeData", DecompBuffer, 0, (DecompBuffer != null) ? DecompBuffer.length : 0);
                            }
                            return DecompBuffer;
                        }
                    default:
                        // Any other inflate result is treated as corrupt input and raises a
                        // compression error.
                        throw new EElHTTPSCompressionError(100357 , "Cannot inflate compressed data.");
                }
            }
        }
        else
        {
            // Too few header bytes so far: the chunk is held in FHeader, an empty result is
            // returned and processedRef stays 0.
            FHeader = SBUtils.sbConcatArrays(FHeader, data);
        }
        return DecompBuffer;
    }

    /**
     * Encodes the outgoing octet stream. Compresses data if appropriate.
     * 
     * @param buffer Contains data to encode
     * @param offset The start position of the buffer that contains source octet stream.
     * @param length The length of the buffer that contains input octet stream
     * @return Encoded data
     */
    @Override
    public byte[] encodeData(byte[] buffer, int offset, int length)
    {
        byte[] result = new byte[0];
        EncodeDataVars func = new EncodeDataVars();

        byte[] CompData = new byte[0];
        byte[] dta = new byte[0];
        byte[] header = new byte[0];

        int size = 0;
        if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
        {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace , "HTTPCommon", "SBHTTPSCommon", "TElHTTPCompressedProcessor", "EncodeData", "Buffer:");
            SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace , "HTTPCommon", "SBHTTPSCommon", "TElHTTPCompressedProcessor", "EncodeData", buffer, offset, length);
        }

        dta = SBUtils.emptyArray();
        // A non-empty chunk is compressed; an empty chunk (length 0) signals the end of the stream
        // and triggers the flush below.
        if (length != 0)
        {
            dta = SBStrUtils.sbCopy(buffer, offset, length);
            if (((dta != null) ? dta.length : 0) == 0)
                return result;
            header = new byte[0];
            if (FGZipped)
            {
                // The CRC32 and size are taken over the uncompressed bytes, as the gzip trailer
                // requires; the int size wraps past 2^31 - 1.
                FCRC32Res = SBCRC.crc32(dta, 0, (dta != null) ? dta.length : 0, FCRC32Res);
                {
                    FSize += (dta != null) ? dta.length : 0;
                    if (FFirstCall)
                    {
                        // The gzip header is method 8 (deflate), no flags, zero time, zero extra
                        // flags, and OS code 255, which gzip defines as unknown.
                        header = (byte[]) system.fpc_setlength_dynarr_generic(header, new byte[10], false, true);
                        header[0] = ((byte)31);
                        header[1] = ((byte)139);
                        header[2] = ((byte)8);
                        header[3] = ((byte)0);
                        header[4] = ((byte)0);
                        header[5] = ((byte)0);
                        header[6] = ((byte)0);
                        header[7] = ((byte)0);
                        header[8] = ((byte)0);
                        header[9] = ((byte)255);
                        FFirstCall = false;
                    }
                }
            }
            // Sizes the output buffer with an upper-bound estimate; compress then writes the
            // actual compressed length back into size.
            size = $encodeData$1595$outputEstimation(func, (dta != null) ? dta.length : 0);
            CompData = (byte[]) system.fpc_setlength_dynarr_generic(CompData, new byte[size], false, true);
            {
                byte[][] placeholder_CompData = new byte[1][];
                system.fpc_initialize_array_dynarr(placeholder_CompData, 0);
                placeholder_CompData[0] = CompData;
                int[] placeholder_size = new int[1];
                placeholder_size[0] = size;
                SBZlib.compress(FCtx, dta, (dta != null) ? dta.length : 0, placeholder_CompData, placeholder_size);
                CompData = placeholder_CompData[0];
                size = placeholder_size[0];
            }
            // The header array is resized to the header length plus size and the compressed bytes
            // are moved in after it; without a header this is just the compressed bytes.
            result = (byte[]) system.fpc_setlength_dynarr_generic(header, new byte[(header != null ? header.length : 0) + size], false, true);
            SBUtils.sbMove(CompData, 0, result, header != null ? header.length : 0, size);
            FFirstCall = false;
        }
        else
        {
            // Flushing happens only if something was already emitted; with nothing sent and no
            // gzip mode, the result stays empty.
            if (!FFirstCall)
            {
                int DataOut = 0;
                size = 65535;
                result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[size], false, true);
                {
                    byte[][] placeholder_result = new byte[1][];
                    system.fpc_initialize_array_dynarr(placeholder_result, 0);
                    placeholder_result[0] = result;
                    int[] placeholder_DataOut = new int[1];
                    placeholder_DataOut[0] = size;
                    SBZlib.finalizeCompressionEx(FCtx, placeholder_result, placeholder_DataOut);
                    result = placeholder_result[0];
                    DataOut = placeholder_DataOut[0];
                }
                FFinalized = true;
                // Trims the 65535-byte flush buffer to the count finalizeCompressionEx reported.
                result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[DataOut], false, true);
                if (FGZipped)
                {
                    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[DataOut + 8], false, true);
                    // Complementing the running CRC gives the final CRC32; the trailer is that CRC
                    // and then the byte count, each written as 4 little-endian bytes.
                    FCRC32Res ^= -1;
                    SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(FCRC32Res), 0, result, DataOut, 4);
                    SBUtils.sbMove(SBUtils.getByteArrayFromDWordLE(FSize), 0, result, DataOut + 4, 4);
                }
            }
            else
                if (FGZipped)
                {
                    // With nothing sent yet, gzip mode emits only the 10-byte header and clears
                    // FFirstCall, so the next empty call flushes and writes the trailer.
                    result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[10], false, true);
                    result[0] = ((byte)31);
                    result[1] = ((byte)139);
                    result[2] = ((byte)8);
                    result[3] = ((byte)0);
                    result[4] = ((byte)0);
                    result[5] = ((byte)0);
                    result[6] = ((byte)0);
                    result[7] = ((byte)0);
                    result[8] = ((byte)0);
                    result[9] = ((byte)255);
                    FFirstCall = false;
                }
        }
        {
            // Temporary chunk and compression buffers are released through the shared helper
            // before the result is traced and returned.
            byte[][] placeholder_dta = new byte[1][];
            system.fpc_initialize_array_dynarr(placeholder_dta, 0);
            placeholder_dta[0] = dta;
            byte[][] placeholder_CompData = new byte[1][];
            system.fpc_initialize_array_dynarr(placeholder_CompData, 0);
            placeholder_CompData[0] = CompData;
            SBUtils.releaseArrays(placeholder_dta, placeholder_CompData);
            dta = placeholder_dta[0];
            CompData = placeholder_CompData[0];
        }
        if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
        {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace , "HTTPCommon", "SBHTTPSCommon", "TElHTTPCompressedProcessor", "EncodeData", "Result:");
            SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace , "HTTPCommon", "SBHTTPSCommon", "TElHTTPCompressedProcessor", "EncodeData", result, 0, (result != null) ? result.length : 0);
        }
        return result;
    }
    /**
     * Estimates the upper bound of the compressed size of the given amount of data.
     */
    public static final int $encodeData$1595$outputEstimation(EncodeDataVars func, int dataSize)
    {
        int Result = 0;

        int currentBound = 0;

        int temp = 0;
        temp = dataSize;
        // Adds roughly one byte per 4 KiB plus one per 16 KiB plus 11 bytes of slack; for example
        // 100000 gives 100000 + 24 + 6 + 11 = 100041.
        currentBound = temp + ((temp >>> 12)) + ((temp >>> 14)) + 11;
        Result = currentBound;
        return Result;
    }

    /**
     * Enables or disables compression. 
     */
    public boolean getDeflated()
    {
        boolean Result = false;

        Result = FDeflated;
        return Result;
    }

    public void setDeflated(boolean value)
    {
        FDeflated = value;
    }

    /**
     * The flag is cleared by reset, so setGzipped must come after any reset or repeated initialize
     * for gzip framing to apply.
     */
    public boolean getGzipped()
    {
        boolean Result = false;

        Result = FGZipped;
        return Result;
    }

    public void setGzipped(boolean value)
    {
        FGZipped = value;
    }

    /**
     * Specifies the compression level. 
     */
    public int getCompressionLevel()
    {
        int Result = 0;

        Result = FCompLevel;
        return Result;
    }

    /**
     * Only initialize reads this value, and only in encoder mode, so a change made after
     * initialize takes effect at the next initialize.
     */
    public void setCompressionLevel(int value)
    {
        FCompLevel = value;
    }

    /**
     * Empty body; the static block calls it once when the class is loaded.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

}
