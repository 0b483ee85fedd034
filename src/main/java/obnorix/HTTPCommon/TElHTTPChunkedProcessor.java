/*
 * Decodes and encodes the HTTP chunked transfer coding. Decoding is a state machine that moves
 * from the chunk-size line to the chunk data, then to the CRLF or trailer lines after it. The
 * current chunk's length and bytes read are kept in fields, so input may arrive split across
 * calls. initialize must run first, encodeData frames each buffer as one chunk, and encodeLastData
 * also appends the zero-length terminating chunk.
 */
package obnorix.HTTPCommon;

import java.util.Arrays;

import obnorix.Base.SBConstants;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDumperDetailLevel;

/**
 * Chunked entity encoding/decoding support
 */
public class TElHTTPChunkedProcessor extends TElHTTPEncodingProcessor {
	/**
	 * Parsed size of the current chunk, or -1 while no size line has been read.
	 */
	protected int FChunkLength;
	/**
	 * Bytes of the current chunk already copied to output; the chunk is complete when this equals
	 * FChunkLength.
	 */
	protected int FChunkRead;
	protected byte[] FChunkBuffer;
	protected TSBHTTPChunkState FChunkState;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Must precede decodeData: FChunkState is null until set here, and the switch on it would
	 * throw NullPointerException.
	 */
	public void initialize(boolean isEncoder) {
		FChunkLength = -1;
		FChunkRead = 0;
		FChunkState = TSBHTTPChunkState.chSize;
		FChunkBuffer = new byte[0];
		FIsEncoder = isEncoder;
	}

	public void Destroy() {
		// The holder array lets releaseArray replace the reference, which is then written back to
		// the field.
		byte[][] bufferHolder = new byte[][] { FChunkBuffer };
		SBUtils.releaseArray(bufferHolder);
		FChunkBuffer = bufferHolder[0];
		super.Destroy();
	}

	/**
	 * Consumes only complete syntax units from buffer[start..start+count) and returns the decoded
	 * payload. processed[0] reports how many bytes were consumed, so the caller must pass the
	 * unconsumed remainder again, ahead of new input, on the next call. endReached is set in place
	 * when a zero-size chunk line is parsed.
	 */
	public byte[] decodeData(byte[] buffer, int start, int count, int[] processed, TSBBoolean endReached) {
		if (SBDumper.Dumper != null) {
			if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
				SBDumper.Dumper.writeString(
						TSBDumperDetailLevel.ddlTrace,
						"HTTPCommon",
						"SBHTTPSCommon",
						"TElHTTPChunkedProcessor",
						"DecodeData",
						"Buffer:"
				);
				SBDumper.Dumper.writeBinary(
						TSBDumperDetailLevel.ddlTrace,
						"HTTPCommon",
						"SBHTTPSCommon",
						"TElHTTPChunkedProcessor",
						"DecodeData",
						buffer,
						start,
						count
				);
			}

		}
		TSBBoolean.assign(false).fpcDeepCopy(endReached);
		processed[0] = 0;
		byte[] result = new byte[0];

		// Each branch either advances start and processed together or returns early when the
		// remaining bytes don't yet hold a complete unit, leaving the state so the next call
		// resumes there.
		while (processed[0] < count) {
			switch (FChunkState.fpcOrdinal()) {
				case 0 /* chSize - line ends with CRLF */:{
					if (count - processed[0] < 3) {
						return result;
					}
					FChunkLength = -1;
					FChunkRead = 0;
					int chunkLenEnd = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFByteArray), buffer, start);
					// The CRLF must lie within the unprocessed bytes; a match further on means the
					// size line is still incomplete.
					if ((chunkLenEnd != -1) && (chunkLenEnd >= start) && (chunkLenEnd - start + 2 <= count - processed[0])) {
						// For example, the line "1a;name=v" keeps "1a" and parses it as hex 26. An
						// unparsable or negative size gives -1 and raises IllegalStateException.
						byte[] lenToParse = SBStrUtils.sbCopy(buffer, start, chunkLenEnd - start);
						// the chunk size is hexadecimal, hence the '$' prefix
						FChunkLength = SBStrUtils.strToIntDef("$" + SBStrUtils.stringTrim(SBUtils.stringOfBytes(lenToParse).split(";")[0]), -1); // chunk extensions are ignored
						SBUtils.releaseArray(new byte[][] { lenToParse });
						if (FChunkLength < 0) {
							FChunkLength = -1;
							throw new IllegalStateException("Invalid chunk size");
						}
						processed[0] += chunkLenEnd - start + 2;
						start = chunkLenEnd + 2;
						TSBBoolean.assign(FChunkLength == 0).fpcDeepCopy(endReached);
						// A zero size marks the last chunk, so control goes to the trailer state;
						// otherwise the chunk data is read next.
						if (!TSBBoolean.not(endReached)) {
							FChunkState = TSBHTTPChunkState.chHeader;
						} else {
							FChunkState = TSBHTTPChunkState.chData;
						}
					} else {
						return result;
					}
					break;
				}
				case 3 /* chHeader - headers may follow the chunk */:{
					if (count - processed[0] < 2) {
						return result;
					}
					int deltatmp;
					// This state consumes either the bare CRLF ending a chunk's data or, after the
					// last chunk, trailer lines through the blank line (CRLFCRLF), then expects a
					// size line again.
					if (((buffer[start] & 0xFF) == 0xD) && ((buffer[start + 1] & 0xFF) == 0xA)) {
						// no headers, really...
						deltatmp = 2;
					} else {
						deltatmp = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFCRLFByteArray), buffer, start);
						if ((deltatmp == -1) || (deltatmp < start) || (deltatmp - start + 4 > count - processed[0])) {
							return result;
						} else {
							// Turns the match position into a byte count that includes the 4-byte
							// CRLFCRLF.
							deltatmp = deltatmp - start + 4;
						}
					}
					processed[0] += deltatmp;
					start += deltatmp;
					FChunkState = TSBHTTPChunkState.chSize;
					FChunkRead = 0;
					FChunkLength = -1;
					// skip headers and continue on...
					break;
				}
				case 2 /* chData */:{
					int totalSize = count - processed[0];
					// Takes the smaller of what the chunk still lacks and what input remains: with
					// length 10, 4 already read and 20 bytes left, 6 bytes are copied.
					int toRead = (FChunkLength - FChunkRead) < totalSize ? FChunkLength - FChunkRead : count - processed[0];
					int oldLength = result != null ? result.length : 0;
					result = Arrays.copyOf(result, oldLength + toRead);
					SBUtils.sbMove(buffer, start, result, oldLength, toRead);
					start += toRead;
					processed[0] += toRead;
					FChunkRead += toRead;
					// The chHeader state then consumes the CRLF that follows the data.
					if (FChunkLength == FChunkRead) {
						// we have data.
						FChunkState = TSBHTTPChunkState.chHeader;
						// request the headers now
						FChunkRead = 0;
						FChunkLength = -1;
					}
					break;
				}
			}

		}
		if (SBDumper.Dumper != null) {
			if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
				SBDumper.Dumper.writeString(
						TSBDumperDetailLevel.ddlDebug,
						"HTTPCommon",
						"SBHTTPSCommon",
						"TElHTTPChunkedProcessor",
						"DecodeData",
						"Processed: " + SBStrUtils.intToStr(processed[0])
				);
				SBDumper.Dumper.writeString(
						TSBDumperDetailLevel.ddlDebug,
						"HTTPCommon",
						"SBHTTPSCommon",
						"TElHTTPChunkedProcessor",
						"DecodeData",
						"EndReached: " + SBUtils.sbBoolToStr(TSBBoolean.assign(endReached))
				);
			}
			if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
				SBDumper.Dumper.writeString(
						TSBDumperDetailLevel.ddlTrace,
						"HTTPCommon",
						"SBHTTPSCommon",
						"TElHTTPChunkedProcessor",
						"DecodeData",
						"Result:"
				);
				SBDumper.Dumper.writeBinary(
						TSBDumperDetailLevel.ddlTrace,
						"HTTPCommon",
						"SBHTTPSCommon",
						"TElHTTPChunkedProcessor",
						"DecodeData",
						result,
						0,
						result != null ? result.length : 0
				);
			}

		}
		return result;
	}

	public byte[] encodeData(byte[] buffer, int start, int count) {
		if (SBDumper.Dumper != null) {
			if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
				SBDumper.Dumper.writeString(
						TSBDumperDetailLevel.ddlTrace,
						"HTTPCommon",
						"SBHTTPSCommon",
						"TElHTTPChunkedProcessor",
						"EncodeData",
						"Buffer:"
				);
				SBDumper.Dumper.writeBinary(
						TSBDumperDetailLevel.ddlTrace,
						"HTTPCommon",
						"SBHTTPSCommon",
						"TElHTTPChunkedProcessor",
						"EncodeData",
						buffer,
						start,
						count
				);
			}

		}
		// Frames the input as one chunk: hex length, CRLF, data, CRLF. With count 26 and a
		// two-character hex token, the result is 2+2+26+2 = 32 bytes.
		byte[] token = SBUtils.bytesOfString(SBUtils.intToHex(count, 0));
		int tokenLength = token != null ? token.length : 0;
		byte[] result = new byte[tokenLength + (count + 2 + 2)];
		// head: hexadecimal size followed by CRLF
		SBUtils.sbMove(token, 0, result, 0, tokenLength);
		result[tokenLength] = 13;
		result[tokenLength + 1] = 10;
		SBUtils.sbMove(buffer, start, result, tokenLength + 2, count);
		// tail: CRLF after the data
		result[tokenLength + count + 2] = 13;
		result[tokenLength + count + 3] = 10;
		// Counts payload bytes only, not the framing.
		FBytesEncoded += (count);
		SBUtils.releaseArray(new byte[][] { token });
		if (SBDumper.Dumper != null) {
			if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
				SBDumper.Dumper.writeString(
						TSBDumperDetailLevel.ddlTrace,
						"HTTPCommon",
						"SBHTTPSCommon",
						"TElHTTPChunkedProcessor",
						"EncodeData",
						"Result:"
				);
				SBDumper.Dumper.writeBinary(
						TSBDumperDetailLevel.ddlTrace,
						"HTTPCommon",
						"SBHTTPSCommon",
						"TElHTTPChunkedProcessor",
						"EncodeData",
						result,
						0,
						result != null ? result.length : 0
				);
			}

		}
		return result;
	}

	public final byte[] encodeLastData(byte[] buffer, int start, int count) {
		byte[] result = encodeData(buffer, start, count);
		// With count 0 the first call already produced the zero-length terminating chunk, so
		// nothing more is appended.
		if (count == 0) {
			return result;
		}
		// An empty encodeData call yields the zero-length chunk that ends the body.
		byte[] tail = encodeData(buffer, 0, 0);
		int tailLength = tail != null ? tail.length : 0;
		int oldLength = result != null ? result.length : 0;
		result = Arrays.copyOf(result, oldLength + tailLength);
		SBUtils.sbMove(tail, 0, result, result.length - tailLength, tailLength);
		return result;
	}

	public static void fpc_init_typed_consts_helper() {}
}
