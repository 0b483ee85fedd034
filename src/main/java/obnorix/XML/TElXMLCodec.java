/*
 * Decodes an XML byte stream into UTF-16 characters and encodes characters back into the stream
 * through a pluggable charset, and picks the codec variant from a byte-order mark or a charset
 * name. Reading works on a sliding window: nextChar looks up the decoded character stored at the
 * current byte position and calls nextBlock to decode the next 16384 bytes when that slot is
 * empty. Each slot also records the byte position after its character, so reading walks the stream
 * by jumping from slot to slot. Writing converts each character to a code point via a UTF-16
 * charset, encodes it with fCharset into fConvBuffer and flushes that buffer into fStream. fStream
 * is a TElXMLBufferingStream that wraps the caller's stream; fMyStream says whether the codec
 * frees that inner stream.
 */
package obnorix.XML;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.IPlCharset;
import obnorix.Base.IPlConvBuffer;
import obnorix.Base.SBChSConv;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;
import obnorix.Base.TPlConvBuffer;
import obnorix.Base.TPlUTF16;
import obnorix.Base.TPlWideStringStream;

/**
 * Encodes and decodes text in XML documents.
 */
public class TElXMLCodec extends TObject {
	/**
	 * Number of raw bytes read from the stream per decoded block.
	 */
	protected static final int cConvBufferSize = 16384;
	/**
	 * Window multiplier: the decoded window holds 16384 * 16 = 262144 slots.
	 */
	protected static final int cUCSBufferSize = 16;
	protected IPlCharset fCharset;
	protected IPlCharset fWideCharset;
	protected IPlConvBuffer fConvBuffer;
	protected IPlConvBuffer fWideConvBuffer;
	protected TPlWideStringStream fWideStream;
	/**
	 * Decoded characters indexed by byte offset from fBufferOffset, so a character sits at the
	 * slot of its first byte and the other slots of a multi-byte character stay unused.
	 */
	protected char[] fBuffer = new char[cConvBufferSize * cUCSBufferSize + 1];
	/**
	 * Byte position just after the character in the same fBuffer slot, or -1 when the slot holds
	 * no decoded character.
	 */
	protected long[] fBufferPositions = new long[cConvBufferSize * cUCSBufferSize + 1];
	/**
	 * Stream byte position that fBuffer index 0 stands for.
	 */
	protected long fBufferOffset;
	/**
	 * Current read position in the stream, in bytes; nextChar advances it.
	 */
	protected long fCachedPosition;
	/**
	 * Byte position up to which the last nextBlock call decoded.
	 */
	protected long fCachedSize;
	protected TElStream fStream;
	/**
	 * True when the codec owns the inner stream and frees it in Destroy.
	 */
	protected boolean fMyStream;
	protected boolean FWriteBOM;
	protected String FCustomName;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Moves the window if needed, then decodes one block of bytes starting at fCachedPosition into
	 * the window slots.
	 */
	protected final void nextBlock() {
		byte[] buffer;
		long prevCachedPosition = this.fCachedPosition;
		int processed = 0;
		int convRead = 0;
		int canRead = 0;
		int value = 0;
		int toCopy = 0;
		int i = 0;
		boolean endOfFile;
		// Slot of the current position; the window is moved when fewer than 16384 slots are left
		// after it.
		int pos = (int)(prevCachedPosition - this.fBufferOffset);
		// Example: pos 250000 falls in the else branch below, so the offset grows by 229376, the
		// last 32768 slots move to the front and the position becomes slot 20624.
		if ((pos < 0) || (((pos + cConvBufferSize) >= cConvBufferSize * cUCSBufferSize))) {
			if (((pos + cConvBufferSize) < cConvBufferSize * cUCSBufferSize) || (pos >= cConvBufferSize * cUCSBufferSize)) {
				// A position up to one block past the window end keeps only the last 16384 slots.
				if ((pos >= cConvBufferSize * cUCSBufferSize) && (pos < (cConvBufferSize * (cUCSBufferSize + 1)))) {
					this.fBufferOffset +=  cConvBufferSize * cUCSBufferSize - cConvBufferSize;
					toCopy = cConvBufferSize;
					// sbMove offsets and counts are in bytes
					SBUtils.sbMove(this.fBuffer, cConvBufferSize * (cUCSBufferSize - 1) * 2, this.fBuffer, 0, toCopy * 2);
					SBUtils.sbMove(this.fBufferPositions, cConvBufferSize * (cUCSBufferSize - 1) * 8, this.fBufferPositions, 0, toCopy * 8);
					processed = cConvBufferSize;
				}
				else {
					// A position before the window, or far past it, starts an empty window at the
					// current position.
					this.fBufferOffset = prevCachedPosition;
					processed = 0;
				}
			}
			else {
				// Near the window end, the last 32768 slots are kept as history.
				this.fBufferOffset +=  cConvBufferSize * cUCSBufferSize - cConvBufferSize * 2;
				toCopy = cConvBufferSize * 2;
				SBUtils.sbMove(this.fBuffer, cConvBufferSize * (cUCSBufferSize - 2) * 2, this.fBuffer, 0, toCopy * 2);
				SBUtils.sbMove(this.fBufferPositions, cConvBufferSize * (cUCSBufferSize - 2) * 8, this.fBufferPositions, 0, toCopy * 8);
				processed = cConvBufferSize * 2;
			}
			// Slots past the kept history are marked empty, so entries left from the old window
			// position can't be read as decoded.
			if (processed <= cConvBufferSize * cUCSBufferSize - 1) {
				i = processed - 1;
				do {
					i = i + 1;
					this.fBufferPositions[i] = -1;
				}
				while (!(i >= cConvBufferSize * cUCSBufferSize - 1));
			}
		}
		// The read always starts at fCachedPosition, the first byte with no decoded slot yet.
		this.fStream.setPosition(this.fCachedPosition);
		buffer = new byte[cConvBufferSize];
		try {
			convRead = this.fStream.read(buffer, 0, cConvBufferSize);
			if (convRead > 0) {
				endOfFile = ((TElXMLBufferingStream)(this.fStream)).getEndOfFile();
				processed = 0;
				while (true) {
					if (convRead > 0) {
						int[] valueOut = new int[1];
						// Returns the number of bytes consumed and sets value to the decoded code
						// point; processed now counts bytes of this block, not kept slots.
						canRead = this.fCharset.convertBufferToUCS(buffer, processed, convRead, endOfFile, valueOut);
						value = valueOut[0];
						// An undecodable sequence is an error only at the very start of this call
						// and only when the stream has ended or more than 16 bytes are available;
						// otherwise decoding stops and the next call starts from that byte.
						if ((canRead == 0) && (value == 65533) && (this.fCachedPosition == prevCachedPosition) && (endOfFile || (convRead > 16))) {
							throw new EElXMLEncodingError(725022, (int)((processed + this.fCachedPosition)), "Invalid character at position: %d", (int)((processed + this.fCachedPosition)));
						}
						if (canRead > 0) {
							int newpos = (int)(prevCachedPosition - this.fBufferOffset);
							prevCachedPosition +=  canRead;
							processed +=  canRead;
							convRead = convRead - canRead;
							// A code point of 65535 consumes its bytes but stores no character.
							if (value == 65535) {
								continue;
							}
							// Decoding stops one slot short of the window end, so a surrogate pair
							// always has room for its second slot.
							if (newpos <= cConvBufferSize * cUCSBufferSize - 2) {
								// Unsigned compare, so a negative value counts as above the BMP.
								if (Integer.compareUnsigned(value, 65535) <= 0) {
									this.fBuffer[newpos] = (char)(value);
									this.fBufferPositions[newpos] = prevCachedPosition;
									continue;
								}
								// code points above the BMP are stored as a surrogate pair
								value -= 65536;
								this.fBuffer[newpos] = (char)((0xD800 | (value >>> 10) & 0x3FF));
								this.fBuffer[newpos + 1] = (char)((0xDC00 | value & 0x3FF));
								// The high surrogate points to the next slot, so nextChar returns
								// the low surrogate next and only then moves past the bytes.
								this.fBufferPositions[newpos] = newpos + this.fBufferOffset + 1;
								this.fBufferPositions[newpos + 1] = prevCachedPosition;
								continue;
							}
						}
					}
					// Reached when the block is used up, when conversion makes no progress or when
					// the window is full.
					this.fCachedSize = prevCachedPosition;
					if ((convRead > 0) && endOfFile) {
						this.fStream.setPosition(prevCachedPosition);
					}
					break;
				}
			}
		} finally {
			byte[][] bufferRef = new byte[][] { buffer };
			SBUtils.releaseArray(bufferRef);
		}
	}

	/**
	 * A non-empty custom name wins over the name of the charset in use.
	 */
	protected String getCharsetName() {
		String value = "";
		int length = 0;
		if (this.FCustomName == null) {
			length = 0;
		}
		else {
			length = this.FCustomName.length();
		}
		if (length <= 0) {
			value = this.fCharset.getName();
		}
		else {
			value = this.FCustomName;
		}
		return value;
	}

	/**
	 * The new charset writes into the shared fConvBuffer, which the write methods flush into
	 * fStream.
	 */
	protected final void setCharsetName(String value) {
		IPlCharset charset = null;
		charset = SBChSConv.createCharset(value);
		charset.setBuffer(this.fConvBuffer);
		this.fCharset = charset;
	}

	/**
	 * True once every decoded position has been read and the buffering stream has reached the end
	 * of its input.
	 */
	public boolean getSEOF() {
		return (this.fCachedSize <= this.fCachedPosition) && ((TElXMLBufferingStream)(this.fStream)).getEndOfFile();
	}

	public long getSPos() {
		return this.fCachedPosition;
	}

	public void setSPos(long value) {
		this.fCachedPosition = value;
	}

	public long getSSize() {
		return this.fStream.getLength();
	}

	/**
	 * Moves the position back first when it would lie past the new length.
	 */
	public void setSSize(long value) {
		if (this.fStream.getPosition() > value) {
			this.fStream.setPosition(value);
		}
		this.fStream.setLength(value);
	}

	public final TElStream getStream() {
		return ((TElXMLBufferingStream)(this.fStream)).fStream;
	}

	/**
	 * Installs the caller's stream inside the buffering wrapper and restarts decoding at that
	 * stream's current position.
	 */
	public void setStream(TElStream value) {
		((TElXMLBufferingStream)(this.fStream)).fStream = value;
		if (value != null) {
			((TElXMLBufferingStream)(this.fStream)).fPosition = value.getPosition();
			this.fCachedPosition = value.getPosition();
			this.fCachedSize = 0;
		}
		// With no inner stream there is nothing to own, so ownership is cleared.
		if (((TElXMLBufferingStream)(this.fStream)).fStream == null) {
			this.fMyStream = false;
		}
	}

	/**
	 * Builds a codec with no inner stream; setStream(null) clears the ownership flag set just
	 * before it.
	 */
	public  TElXMLCodec() {
		super();
		this.fCharset = null;
		this.fConvBuffer = new TPlConvBuffer();
		this.fWideCharset = new TPlUTF16();
		this.fWideConvBuffer = new TPlConvBuffer();
		this.fWideStream = new TPlWideStringStream();
		this.fWideCharset.setBuffer(this.fWideConvBuffer);
		this.fStream = new TElXMLBufferingStream();
		this.fMyStream = true;
		this.FWriteBOM = true;
		this.FCustomName = "";
		this.setStream(null);
		// Marks every slot empty, so the first nextChar always calls nextBlock.
		int i = -1;
		do {
			i = i + 1;
			this.fBufferPositions[i] = -1;
		}
		while (!(i >= (cConvBufferSize * cUCSBufferSize) - 1));
	}

	public  TElXMLCodec(TElStream stream) {
		super();
		this.fCharset = null;
		this.fConvBuffer = new TPlConvBuffer();
		this.fWideCharset = new TPlUTF16();
		this.fWideConvBuffer = new TPlConvBuffer();
		this.fWideStream = new TPlWideStringStream();
		this.fWideCharset.setBuffer(this.fWideConvBuffer);
		this.fStream = new TElXMLBufferingStream();
		this.fMyStream = true;
		this.FWriteBOM = true;
		this.FCustomName = "";
		this.setStream(stream);
		int i = -1;
		do {
			i = i + 1;
			this.fBufferPositions[i] = -1;
		}
		while (!(i >= cConvBufferSize * cUCSBufferSize - 1));
	}

	/**
	 * Flushes pending output before freeing, and frees the inner stream only when the codec owns
	 * it.
	 */
	@Override
	public void Destroy() {
		if (this.fStream != null) {
			((TElXMLBufferingStream)(this.fStream)).flush();
			if (this.fMyStream) {
				Object[] innerRef = new Object[] { ((TElXMLBufferingStream)(this.fStream)).fStream };
				SBUtils.freeAndNil(innerRef);
				((TElXMLBufferingStream)(this.fStream)).fStream = (TElStream)innerRef[0];
			}
			Object[] streamRef = new Object[] { this.fStream };
			SBUtils.freeAndNil(streamRef);
			this.fStream = (TElStream)streamRef[0];
		}
		Object[] wideStreamRef = new Object[] { this.fWideStream };
		SBUtils.freeAndNil(wideStreamRef);
		this.fWideStream = (TPlWideStringStream)wideStreamRef[0];
		super.Destroy();
	}

	/**
	 * Hands the inner stream, its position, its ownership and the decode state to target, leaving
	 * this codec without a stream; target frees its own owned stream first.
	 */
	public final void migrateTo(TElXMLCodec target) {
		if (target.fMyStream) {
			Object[] innerRef = new Object[] { ((TElXMLBufferingStream)(target.fStream)).fStream };
			SBUtils.freeAndNil(innerRef);
			((TElXMLBufferingStream)(target.fStream)).fStream = (TElStream)innerRef[0];
		}
		((TElXMLBufferingStream)(target.fStream)).fStream = ((TElXMLBufferingStream)(this.fStream)).fStream;
		((TElXMLBufferingStream)(target.fStream)).fPosition = ((TElXMLBufferingStream)(this.fStream)).fPosition;
		((TElXMLBufferingStream)(this.fStream)).fStream = null;
		target.fMyStream = this.fMyStream;
		this.fMyStream = false;
		// The target keeps a read position it already has and takes this codec's position only
		// when its own is zero.
		if (target.fCachedPosition == 0) {
			target.fCachedPosition = this.fCachedPosition;
		}
		target.fCachedSize = this.fCachedSize;
	}

	public final void flush() {
		if (this.fStream != null) {
			((TElXMLBufferingStream)(this.fStream)).flush();
		}
	}

	/**
	 * Returns the character at the current byte position, decoding a new block when the slot is
	 * outside the window or empty, and throws when there is still no character after that.
	 */
	public char nextChar() {
		char value = (char)0;
		int p = 0;
		p = (int)(this.fCachedPosition - this.fBufferOffset);
		if ((p < 0) || ((p >= (cConvBufferSize * cUCSBufferSize)) || (this.fBufferPositions[p] < 0))) {
			this.nextBlock();
			p = (int)(this.fCachedPosition - this.fBufferOffset);
			if ((p < 0) || ((p >= (cConvBufferSize * cUCSBufferSize)) || (this.fBufferPositions[p] < 0))) {
				throw new EElXMLEncodingError(725023, "TElXMLCodec: unexpected end of file or invalid stream position");
			}
		}
		value = this.fBuffer[p];
		// Jumps to the byte after the character, or for a high surrogate to the slot of its low
		// surrogate.
		this.fCachedPosition = this.fBufferPositions[p];
		return value;
	}

	/**
	 * Encodes one UTF-16 unit, writing the charset's default character when it can't be converted.
	 */
	public void writeChar(char value) {
		String s = "";
		int p = 0;
		int ucs = 0;
		s = Character.toString(value);
		try {
			this.fWideStream.setData(s);
			int[] ucsOut = new int[1];
			int converted = this.fWideCharset.convertToUCS(this.fWideStream, ucsOut);
			ucs = ucsOut[0];
			p = -1;
			// Conversion counts only when both bytes of the unit were consumed; a code point of
			// 65535 writes nothing.
			if (converted == 2) {
				if (ucs != 65535) {
					p = this.fCharset.convertFromUCS(ucs);
				}
				else {
					p = 0;
				}
			}
			if (p < 0) {
				this.fCharset.writeDefaultChar();
			}
			// Buffers are cleared and the encoded bytes flushed after each character, so no state
			// carries over to the next call.
			this.fWideConvBuffer.clear(false);
			this.fConvBuffer.flush(this.fStream);
			this.fWideStream.clear();
		} finally {
			String[] sRef = new String[] { s };
			SBUtils.releaseString(sRef);
		}
	}

	/**
	 * Resets the charset and writes the optional byte-order mark and the line start, in that
	 * order, before any text is written.
	 */
	public void writeStartup() {
		this.fCharset.reset();
		if (this.FWriteBOM) {
			this.fCharset.writeFileHeader();
		}
		this.fCharset.writeLineBegin();
	}

	/**
	 * Encodes text as one code point: text is encoded only when a single conversion consumes all
	 * its bytes (2 for one character, 4 for a surrogate pair), otherwise the default character is
	 * written.
	 */
	public void writeTextElement(String text) {
		int ucs = 0;
		this.fWideStream.setData(text);
		int byteLength = 0;
		if (text == null) {
			byteLength = 0;
		}
		else {
			byteLength = text.length();
		}
		byteLength = byteLength << 1;
		int[] ucsOut = new int[1];
		int converted = this.fWideCharset.convertToUCS(this.fWideStream, ucsOut);
		ucs = ucsOut[0];
		int p = -1;
		if (byteLength == converted) {
			if (ucs != 65535) {
				p = this.fCharset.convertFromUCS(ucs);
			}
			else {
				p = 0;
			}
		}
		if (p < 0) {
			this.fCharset.writeDefaultChar();
		}
		this.fWideConvBuffer.clear(false);
		this.fConvBuffer.flush(this.fStream);
		this.fWideStream.clear();
	}

	public final TElXMLCodec detect(String charsetName) {
		TElXMLCodec value = null;
		value = TElXMLCodec.detect(this.fStream, charsetName);
		return value;
	}

	/**
	 * Picks a codec from a byte-order mark or a leading '<' byte pattern, falling back to
	 * charsetName, and leaves the stream and the codec's read position just after any mark found.
	 */
	public static TElXMLCodec detect(TElStream stream, String charsetName) {
		TElXMLCodec value = null;
		byte[] header;
		int startPos = 0;
		String cs = "";
		TElXMLCodec codec = null;
		int nameLength = 0;
		int read = 0;
		header = new byte[4];
		try {
			// Peeks at up to four bytes and rewinds, so bytes not taken as a mark are decoded
			// later.
			startPos = (int)stream.getPosition();
			read = stream.read(header, 0, header.length);
			stream.setPosition(startPos);
			// The check that bytes 3 and 4 are not both zero keeps a four-byte mark from being
			// taken as UTF-16.
			if ((read == 4) && ((header[0] & 0xFF) == 0xFE) && ((header[1] & 0xFF) == 0xFF) && (((header[2] & 0xFF) != 0) || ((header[3] & 0xFF) != 0))) {
				codec = new TElXMLUnicodeCodec(stream);
				
				((TElXMLUnicodeCodec)codec).setBigEndian(true);
				stream.setPosition(startPos + 2);
			}
			else {
				// Little-endian mark; the 2 mark bytes are skipped.
				if ((read == 4) && ((header[0] & 0xFF) == 0xFF) && ((header[1] & 0xFF) == 0xFE) && (((header[2] & 0xFF) != 0) || ((header[3] & 0xFF) != 0))) {
					codec = new TElXMLUnicodeCodec(stream);
					stream.setPosition(startPos + 2);
				}
				else {
					if ((read >= 3) && ((header[0] & 0xFF) == 0xEF) && ((header[1] & 0xFF) == 0xBB) && ((header[2] & 0xFF) == 0xBF)) {
						codec = new TElXMLUTF8Codec(stream);
						stream.setPosition(startPos + 3);
					}
					else {
						// With no mark, a zero byte next to '<' tells the UTF-16 byte order, and
						// nothing is skipped.
						if ((read >= 2) && ((header[0] & 0xFF) == 0) && ((header[1] & 0xFF) == 60)) {
							codec = new TElXMLUnicodeCodec(stream);
							
							((TElXMLUnicodeCodec)codec).setBigEndian(true);
						}
						else {
							if ((read >= 2) && ((header[0] & 0xFF) == 60) && ((header[1] & 0xFF) == 0)) {
								codec = new TElXMLUnicodeCodec(stream);
							}
							else {
								// These four bytes are taken as UTF-7 text; nothing is skipped,
								// and the stream is installed after construction.
								if ((read == 4) && ((header[0] & 0xFF) == 43) && ((header[1] & 0xFF) == 65) && ((header[2] & 0xFF) == 68) && ((header[3] & 0xFF) == 119)) {
									codec = new TElXML8BitCodec("utf-7");
									
									codec.fMyStream = true;
									codec.setStream(stream);
								}
								else {
									// An empty or null name falls back to the 8-bit codec's
									// default.
									if (charsetName == null) {
										nameLength = 0;
									}
									else {
										nameLength = charsetName.length();
									}
									if (nameLength <= 0) {
										codec = new TElXML8BitCodec(stream);
									}
									else {
										cs = SBStrUtils.stringToLowerInvariant(charsetName);
										if ("utf-8".equals(cs) || "utf8".equals(cs)) {
											codec = new TElXMLUTF8Codec((TElStream)(null));
										}
										else {
											codec = new TElXML8BitCodec(cs);
										}
										// Codecs built without a stream take ownership here, so
										// Destroy frees the caller's stream.
										codec.fMyStream = true;
										codec.setStream(stream);
									}
								}
							}
						}
					}
				}
			}
			// Decoding starts after the skipped mark, not at the position the stream had on entry.
			codec.fCachedPosition = stream.getPosition();
		} finally {
			byte[][] headerRef = new byte[][] { header };
			SBUtils.releaseArray(headerRef);
		}
		value = codec;
		return value;
	}

	/**
	 * Maps a case-insensitive charset name to a codec with no stream; UTF-16 without a suffix
	 * means little-endian.
	 */
	public static TElXMLCodec getCodec(String charsetName) {
		TElXMLCodec value = null;
		String s = "";
		s = SBStrUtils.stringToLowerInvariant(charsetName);
		if ("utf-8".equals(s) || "utf8".equals(s)) {
			value = new TElXMLUTF8Codec((TElStream)(null));
		}
		else {
			if ("utf-16".equals(s) || "utf-16le".equals(s) || "utf16".equals(s) || "utf16le".equals(s)) {
				value = new TElXMLUnicodeCodec((TElStream)(null));
			}
			else {
				if ("utf-16be".equals(s) || "utf16be".equals(s)) {
					value = new TElXMLUnicodeCodec((TElStream)(null));
					
					((TElXMLUnicodeCodec)value).setBigEndian(true);
				}
				else {
					// Any other name, even an unknown one, goes to the 8-bit codec with the
					// lowercased name.
					value = new TElXML8BitCodec(s);
				}
			}
		}
		return value;
	}

	public String getName() {
		String value = "";
		value = this.getCharsetName();
		return value;
	}

	public boolean getWriteBOM() {
		return this.FWriteBOM;
	}

	public void setWriteBOM(boolean value) {
		this.FWriteBOM = value;
	}

	public String getCustomName() {
		return this.FCustomName;
	}

	public void setCustomName(String value) {
		this.FCustomName = value;
	}

	/**
	 * Builds a codec through the static method named create__fpcvirtualclassmethod__ on clazz, so
	 * a subclass that declares that method gets its own type back.
	 */
	public static TElXMLCodec create(Class clazz, TElStream stream) {
		create__fpcvirtualclassmethod__proc70 m = new create__fpcvirtualclassmethod__proc70();
		Class[] argTypes = new Class[] { Class.class, TElStream.class };
		// resolves the class method on the actual class passed in
		new create__fpcvirtualclassmethod__proc70(clazz, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(m);
		return m.invoke(stream);
	}

	/**
	 * Class-method body used when clazz is this class.
	 */
	public static TElXMLCodec create__fpcvirtualclassmethod__(Class clazz, TElStream stream) {
		return new TElXMLCodec(stream);
	}

	public static void fpc_init_typed_consts_helper() {
		
	}

	/**
	 * Bound method wrapper whose invoke calls the resolved method with the stream and returns the
	 * new codec.
	 */
	private static final class create__fpcvirtualclassmethod__proc70 extends FpcBaseProcVarType {
		public create__fpcvirtualclassmethod__proc70(Object aSelf, String aMethodName, Class[] aArgTypes) {
			super(aSelf, aMethodName, aArgTypes);
		}

		public create__fpcvirtualclassmethod__proc70(TMethod value) {
			super(value);
		}

		public create__fpcvirtualclassmethod__proc70() {
			super();
		}

		public final TElXMLCodec invoke(TElStream stream) {
			return (TElXMLCodec)invokeObjectFunc(new Object[]{stream});
		}
	}
}
