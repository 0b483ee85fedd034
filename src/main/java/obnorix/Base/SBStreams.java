/*
 * Static helpers over TElStream for copying, positioning, reading and writing, plus file-mode
 * flags and copy buffer sizes. The count-only copyStream forwards to the offset overload, which
 * copies in 64 KB chunks and can restore the source position; a third overload adds a progress
 * callback that can cancel. The read helpers demand full reads and surface a short read as
 * IOException through sneakyThrow. The position helpers all route through streamSetPosition.
 */
package obnorix.Base;

import java.io.IOException;

public final class SBStreams {

	/**
	 * File-mode flags, one bit each from 1 to 256; fmShareDenyRead is -128 because bit 0x80
	 * overflows a signed byte, and fmShareDenyNone needs a short.
	 */
	public static final byte fmCreate = (byte) 1;

	public static final byte fmOpenRead = (byte) 2;

	public static final byte fmOpenWrite = (byte) 4;

	public static final byte fmOpenReadWrite = (byte) 8;

	public static final byte fmExclusive = (byte) 16;

	public static final byte fmShareExclusive = (byte) 32;

	public static final byte fmShareDenyWrite = (byte) 64;

	public static final byte fmShareDenyRead = -128;

	public static final short fmShareDenyNone = 256;

	/**
	 * A negative count copies nothing and returns 0. A count of 0 means everything: it copies from
	 * offset 0 with count Long.MAX_VALUE. A positive count copies from the current source
	 * position.
	 */
	public static final long copyStream(TElStream src, final TElStream dest, long count) {
		long result = 0;
		result = 0;
		if (count >= 0) {
			long position = 0;
			result = 0;
			if (count != 0) {
				position = src.getPosition();
			} else {
				count = Long.MAX_VALUE;
				position = 0;
			}
			result = copyStream(src, dest, position, count, false);
		}
		return result;
	}

	/**
	 * Each pass reads at most min(count, 65536) bytes and stops at end of source or when count is
	 * spent; copying 100000 bytes takes a 65536-byte pass, then 34464. The finally block restores
	 * the saved source position only when asked, and always releases the buffer.
	 */
	public static final long copyStream(TElStream src, final TElStream dest, long srcOffset,
		long count, boolean backToSourcePosition) {
		byte[] buffer = new byte[0];
		long position = 0;
		long result = 0;
		long n = 0;
		long r = 0;
		result = 0;
		position = src.getPosition();
		try {
			buffer = new byte[copyBufferSize180];
			src.setPosition(srcOffset);
			while ((count > 0) && (src.getLength() > src.getPosition())) {
				n = SBUtils.min(count, buffer.length);
				r = src.read(buffer, 0, (int)n);
				dest.write(buffer, 0, (int)r);
				count -= r;
				result += r;
			}
		} finally {
			if (backToSourcePosition) {
				src.setPosition(position);
			}
			byte[][] holder = new byte[1][];
			holder[0] = buffer;
			try {
				SBUtils.releaseArray(holder);
			} finally {
				buffer = holder[0];
			}
		}
		return result;
	}

	/**
	 * A count of 0 returns at once without touching the source. There is no end-of-stream test:
	 * the loop ends when a read returns 0 or the callback sets canceled, which is reset to false
	 * before each call. The callback receives the original count as total and the bytes copied so
	 * far.
	 */
	public static final long copyStream(TElStream src, final TElStream dest, long srcOffset,
		long count, boolean backToSourcePosition, TSBProgressEvent progressEvent) {
		TSBProgressEvent onProgressEvent = null;
		byte[] buffer = new byte[0];
		long position = 0;
		long result = 0;
		long total = 0;
		long n = 0;
		long r = 0;
		TSBBoolean canceled = new TSBBoolean();
		result = 0;
		onProgressEvent = new TSBProgressEvent();
		progressEvent.fpcDeepCopy(onProgressEvent);
		if (count == 0) {
			return result;
		}
		position = src.getPosition();
		try {
			buffer = new byte[copyBufferSize181];
			src.setPosition(srcOffset);
			total = count;
			while (true) {
				n = SBUtils.min(count, buffer.length);
				r = src.read(buffer, 0, (int)n);
				if (r == 0) {
					break;
				}
				dest.write(buffer, 0, (int)r);
				count -= r;
				result += r;
				TSBBoolean.assign(false).fpcDeepCopy(canceled);
				if (onProgressEvent.method.code != null) {
					onProgressEvent.invoke(null, total, result, canceled);
				}
				if (TSBBoolean.assign(canceled)) {
					break;
				}
			}
		} finally {
			if (backToSourcePosition) {
				src.setPosition(position);
			}
			byte[][] holder = new byte[1][];
			holder[0] = buffer;
			try {
				SBUtils.releaseArray(holder);
			} finally {
				buffer = holder[0];
			}
		}
		return result;
	}

	public static final long streamPosition(final TElStream src) {
		long result = 0;
		result = src.getPosition();
		return result;
	}

	public static final long streamSize(final TElStream src) {
		long result = 0;
		// A null stream reports size 0 instead of failing.
		result = ((src != null) ? src.getLength() : 0);
		return result;
	}

	public static final void setStreamPosition(final TElStream stream, long position) {
		streamSetPosition(stream, position);
	}

	public static final void streamSetPosition(final TElStream src, long position) {
		src.setPosition(position);
	}

	public static final void streamSkip(final TElStream src, long offset) {
		// Moves relative to the current position, so a negative offset moves backward.
		streamSetPosition(src, offset + streamPosition(src));
	}

	public static final void streamRewind(final TElStream src) {
		streamSetPosition(src, 0);
	}

	/**
	 * The array holder lets the callee see buffer[0]; any read shorter than count is thrown as an
	 * IOException that the signature does not declare.
	 */
	public static final void streamRead(final TElStream src, byte[][] buffer, int offset, int count) {
		int res = 0;
		res = src.read(buffer[0], offset, count);
		if (res != count) {
			throw sneakyThrow(new IOException());
		}
	}

	public static final byte[] streamReadAll(final TElStream src) {
		byte[] result = new byte[0];
		// Sizes the array from the whole stream length cast to int, then rewinds and reads
		// everything in one full read.
		result = new byte[(int)streamSize(src)];
		try {
			streamSetPosition(src, 0);
			byte[][] holder = new byte[1][];
			holder[0] = result;
			try {
				streamRead(src, holder, 0, (result != null ? result.length : 0));
			} finally {
				result = holder[0];
			}
		} catch (Throwable error) {
			// On failure the partly filled array is released before the original error is
			// rethrown.
			byte[][] holder = new byte[1][];
			holder[0] = result;
			try {
				SBUtils.releaseArray(holder);
			} finally {
				result = holder[0];
			}
			throw error;
		}
		return result;
	}

	public static final byte streamReadByte(final TElStream src) {
		byte result = 0;
		result = (byte)(src.readByte() & 0xFF);
		return result;
	}

	public static final void streamWrite(final TElStream src, final byte[] buffer) {
		src.write(buffer, 0, ((buffer != null) ? buffer.length : 0));
	}

	public static final void streamWrite(final TElStream src, final byte[] buffer, int offset,
		int count) {
		src.write(buffer, offset, count);
	}

	public static final void streamWriteLn(final TElStream src, final String str) {
		byte[] ok = new byte[0];
		ok = SBUtils.emptyArray();
		// An empty string writes no text, but the 2-byte CRLF is written in every case, so the
		// call always produces at least one line end.
		if (!SBStrUtils.stringIsEmpty(str)) {
			ok = SBUtils.bytesOfString(str);
			streamWrite(src, ok, 0, (ok != null ? ok.length : 0));
		}
		streamWrite(src, TByteArrayConst.assign(SBConstants.CRLFByteArray), 0, 2);
	}

	public static final void streamClear(final TElStream src) {
		src.setLength(0);
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Both copy buffers are 65536 bytes and are allocated anew on each copy call.
	 */
	static int copyBufferSize180 = 64 * 1024;

	static int copyBufferSize181 = 64 * 1024;

	static final String SStreamNotAssigned = "Stream is not assigned";

	static final int STREAM_CACHE_SIZE = 128 * 1024;



}
