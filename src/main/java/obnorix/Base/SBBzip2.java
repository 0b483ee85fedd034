/*
 * Streams data through the SBBzlib bzip2 routines in chunks and hands each produced chunk to a
 * caller-supplied output callback. A TBzip2Context carries the shared bz_stream. An initialize
 * method creates that stream, compress or decompress feed input blocks into it, and the matching
 * finalize method ends it and clears the field, so calls on one context must follow that order.
 * The feeding methods copy input into a TSBByteArray and point the stream at it through
 * TSBByteArrayPointer wrappers. They then loop, copying each filled output region into a fresh
 * byte array for the callback.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Bzip2 compression and decompression on top of SBBzlib.
 */
public final class SBBzip2 {

  static final String SBzip2InitializationFailed = "Bzip2 initialization failed";
  /**
   * Format patterns; %d receives the return code of the failing library call.
   */
  static final String SCompressionFailed = "Compression failed, error %d";
  static final String SDecompressionFailed = "Decompression failed, error %d";

  /**
   * Allocates a fresh stream in the context and starts a compressor with the given block size,
   * verbosity and work factor; a nonzero return becomes EElBzip2Error, which reaches the caller
   * unchanged through rethrow$.
   */
  public static final void initializeCompression(TBzip2Context context, int blockSize100k, int verbosity, int workFactor) {
    try {
      // Prepare data structure for compression
      context.strm = new bz_stream();
      // Initialize compression
      if (SBBzlib.bz2_bzCompressInit(context.strm, blockSize100k, verbosity, workFactor) != 0) {
        throw new EElBzip2Error(SBzip2InitializationFailed);
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Unlike compression setup, the return code of the decompressor start is discarded here.
   */
  public static final void initializeDecompression(TBzip2Context context, int verbosity, boolean small) {
    context.strm = new bz_stream();
    // Initialize decompression
    SBBzlib.bz2_bzDecompressInit(context.strm, verbosity, small);
  }

  public static final void compress(TBzip2Context context, byte[] input, int offset, int
    length, TSBBzip2OutputFunc outputFunc, TObject userData) {
    try {
      // The callback is deep-copied, and the copy is used for every invocation below.
      TSBBzip2OutputFunc outputFuncCopy = new TSBBzip2OutputFunc();
      outputFunc.fpcDeepCopy(outputFuncCopy);
      byte[] outBuf = new byte[0];
      int i;
      TSBByteArray source;
      TSBByteArray dest;
      TSBByteArrayPointer sourcePtr;
      TSBByteArrayPointer destPtr;
      int destSize;
      // The output buffer is as large as the input block, so 1000 input bytes give 1000-byte
      // output chunks.
      destSize = length;
      int remains;
      // Prepare buffers
      source = (new TSBByteArray(length));
      dest = (new TSBByteArray(destSize));
      // prepare pointers that are used to access buffers
      sourcePtr = (new TSBByteArrayPointer(source, "source"));
      destPtr = (new TSBByteArrayPointer(dest, "dest"));
      try {
        // Copy input stream to internal buffer
        for (i = 0; i <= length - 1; i++) {
          source.setData((byte) (input[i + offset] & 0xff), i);
        }
        // Prepare stream structure for use with Bzip2 library
        context.strm.next_in = sourcePtr;
        context.strm.avail_in = length;
        // Compress
        do {
          // The loop repeats only when a pass filled dest completely (avail_out 0), since more
          // output may then be waiting; a partly filled buffer ends the block.
          context.strm.next_out = destPtr;
          // Resetting the offset lets every pass write from the start of dest, because the
          // previous chunk was already handed to the callback.
          context.strm.next_out.Offset = 0;
          context.strm.avail_out = destSize;
          // Action 0 is the plain run step used for intermediate blocks; only code 1 counts as
          // success.
          remains = SBBzlib.bz2_bzCompress(context.strm, 0);
          if (remains != 1) {
            throw new Exception(SBStrUtils.format(SCompressionFailed, new Object[] { Integer.valueOf(remains).toString() }));
          }
          // The produced byte count is destSize minus avail_out; for example, destSize 1000 and
          // avail_out 700 give 300 bytes.
          if (destSize - context.strm.avail_out > 0) {
            outBuf = (byte[]) system.fpc_setlength_dynarr_generic(outBuf, new byte[destSize - context.strm.avail_out], false, true);
            for (i = 0; i <= destSize - context.strm.avail_out - 1; i++) {
              outBuf[i] = (byte) (dest.getData(i) & 0xff);
            }
            // A false return from the callback stops work on this block at once.
            if (!outputFuncCopy.invoke(outBuf, 0, destSize - context.strm.avail_out, userData)) {
              return;
            }
          }
        } while (!(context.strm.avail_out != 0));

      } finally {
        // Releases both pointer wrappers and both buffers even when the library call or the
        // callback throws.
        Object[] ref = new Object[] { sourcePtr };
        SBUtils.freeAndNil(ref);
        sourcePtr = (TSBByteArrayPointer) ref[0];
        ref = new Object[] { destPtr };
        SBUtils.freeAndNil(ref);
        destPtr = (TSBByteArrayPointer) ref[0];
        ref = new Object[] { source };
        SBUtils.freeAndNil(ref);
        source = (TSBByteArray) ref[0];
        ref = new Object[] { dest };
        SBUtils.freeAndNil(ref);
        dest = (TSBByteArray) ref[0];
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public static final void decompress(TBzip2Context context, byte[] input, int offset, int
    length, TSBBzip2OutputFunc outputFunc, TObject userData) {
    try {
      TSBBzip2OutputFunc outputFuncCopy = new TSBBzip2OutputFunc();
      outputFunc.fpcDeepCopy(outputFuncCopy);
      byte[] outBuf = new byte[0];
      int i;
      TSBByteArray source;
      TSBByteArray dest;
      TSBByteArrayPointer sourcePtr;
      TSBByteArrayPointer destPtr;
      int destSize;
      destSize = length;
      // Empty input returns before any buffer or library call, so nothing reaches the callback.
      if (length == 0) {
        return;
      }
      int remains;
      // Prepare buffers
      source = (new TSBByteArray(length));
      dest = (new TSBByteArray(destSize));
      // prepare pointers that are used to access buffers
      sourcePtr = (new TSBByteArrayPointer(source, "source"));
      destPtr = (new TSBByteArrayPointer(dest, "dest"));
      try {
        // Copy input stream to internal buffer
        for (i = 0; i <= length - 1; i++) {
          source.setData((byte) (input[i + offset] & 0xff), i);
        }
        // Prepare stream structure for use with Bzip2 library
        context.strm.next_in = sourcePtr;
        context.strm.avail_in = length;
        // Decompress
        do {
          // Output arrives in chunks the size of the compressed block, so 100 compressed bytes
          // expanding to 250 arrive as 100, 100 and 50. The loop repeats while a pass fills dest
          // and code 4 has not been seen.
          context.strm.next_out = destPtr;
          context.strm.next_out.Offset = 0;
          context.strm.avail_out = destSize;
          remains = SBBzlib.bz2_bzDecompress(context.strm);
          // Codes 0, 1 and 4 are accepted; 4 also ends the loop, as no further output follows it.
          if (!(remains == 1 || remains == 4 || remains == 0)) {
            throw new Exception(SBStrUtils.format(SDecompressionFailed, new Object[] { remains }));
          }
          if (destSize - context.strm.avail_out > 0) {
            outBuf = (byte[]) system.fpc_setlength_dynarr_generic(outBuf, new byte[destSize - context.strm.avail_out], false, true);
            for (i = 0; i <= destSize - context.strm.avail_out - 1; i++) {
              outBuf[i] = (byte) (dest.getData(i) & 0xff);
            }
            // The callback's boolean result is ignored here, so the callback cannot stop
            // decompression early.
            outputFuncCopy.invoke(outBuf, 0, destSize - context.strm.avail_out, userData);
          }
        } while (!((remains == 4) || context.strm.avail_out != 0));

      } finally {
        Object[] ref = new Object[] { sourcePtr };
        SBUtils.freeAndNil(ref);
        sourcePtr = (TSBByteArrayPointer) ref[0];
        ref = new Object[] { destPtr };
        SBUtils.freeAndNil(ref);
        destPtr = (TSBByteArrayPointer) ref[0];
        ref = new Object[] { source };
        SBUtils.freeAndNil(ref);
        source = (TSBByteArray) ref[0];
        ref = new Object[] { dest };
        SBUtils.freeAndNil(ref);
        dest = (TSBByteArray) ref[0];
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public static final void finalizeCompression(TBzip2Context context, TSBBzip2OutputFunc outputFunc, TObject userData) {
    try {
      TSBBzip2OutputFunc outputFuncCopy = new TSBBzip2OutputFunc();
      outputFunc.fpcDeepCopy(outputFuncCopy);
      byte[] outBuf = new byte[0];
      TSBByteArray dest;
      TSBByteArrayPointer destPtr;
      int destSize;
      // Fixed 64 KiB chunks are used for the final drain, independent of the earlier block sizes.
      destSize = 65536;
      int remains;
      int i;
      // Destination buffer should be of reasonable size to store
      // complete compressed data
      dest = (new TSBByteArray(destSize));
      // prepare pointers that are used to access buffers
      destPtr = (new TSBByteArrayPointer(dest, "dest"));
      try {
        // With no input left, the call with action 2 only drains what the stream still holds.
        context.strm.next_in = null;
        context.strm.avail_in = 0;
        // Complete compressing, get leftover data from buffers
        do {
          context.strm.next_out = destPtr;
          context.strm.next_out.Offset = 0;
          context.strm.avail_out = destSize;
          remains = SBBzlib.bz2_bzCompress(context.strm, 2);
          // Codes 3 and 4 are accepted; the loop ends when a pass leaves room in dest or the
          // callback returns false.
          if (!(remains == 4 || remains == 3)) {
            throw new Exception(SBStrUtils.format(SCompressionFailed, new Object[] { Integer.valueOf(remains).toString() }));
          }
          if (destSize - context.strm.avail_out > 0) {
            outBuf = (byte[]) system.fpc_setlength_dynarr_generic(outBuf, new byte[destSize - context.strm.avail_out], false, true);
            for (i = 0; i <= destSize - context.strm.avail_out - 1; i++) {
              outBuf[i] = (byte) (dest.getData(i) & 0xff);
            }
            if (!outputFuncCopy.invoke(outBuf, 0, destSize - context.strm.avail_out, userData)) {
              // Breaking rather than returning still ends the compressor and releases the stream
              // below.
              break;
            }
          }
        } while (!(context.strm.avail_out != 0));

        // Ends the compressor, passes the stream through freeAndNil and stores the result back
        // into the context; a new initializeCompression call supplies a fresh stream.
        SBBzlib.bz2_bzCompressEnd(context.strm);
        Object[] strmRef = new Object[] { context.strm };
        SBUtils.freeAndNil(strmRef);
        context.strm = (bz_stream) strmRef[0];
      } finally {
        Object[] ref = new Object[] { destPtr };
        SBUtils.freeAndNil(ref);
        destPtr = (TSBByteArrayPointer) ref[0];
        ref = new Object[] { dest };
        SBUtils.freeAndNil(ref);
        dest = (TSBByteArray) ref[0];
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Ends the decompressor, passes the context's stream through freeAndNil and stores the result
   * back; the callback is copied but receives no data.
   */
  public static final void finalizeDecompression(TBzip2Context context, TSBBzip2OutputFunc outputFunc, TObject userData) {
    {
      TSBBzip2OutputFunc outputFuncCopy = new TSBBzip2OutputFunc();
      outputFunc.fpcDeepCopy(outputFuncCopy);
    }
    SBBzlib.bz2_bzDecompressEnd(context.strm);
    Object[] strmRef = new Object[] { context.strm };
    SBUtils.freeAndNil(strmRef);
    context.strm = (bz_stream) strmRef[0];
  }

  // Rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The generic cast erases to Throwable, so checked exceptions such as the plain Exception
    // thrown above pass out without a throws clause; the RuntimeException return type lets callers
    // write throw rethrow$(...).
    throw (T) thrown;
  }

}
