package obnorix.Base;

/**
 * Constructed ASN.1 node holding child nodes. A node that loads data becomes the root of what it
 * reads: every top-level element of the data is added as a child, so after loading one DER
 * structure getField(0) is that structure. Offsets of loaded nodes count from the first byte read.
 */
public class TElASN1ConstrainedTag extends TElASN1CustomTag
{
	protected ArrayList FList = new ArrayList();
	protected int FMaxSimpleTagLength;

	// load state, read by the parsers
	protected byte[] FBuffer = new byte[0];
	protected TElStream FInputStream;
	protected long FCurrBufferIndex;
	protected long FMaxStreamPos;
	protected boolean FSingleLoad;
	protected boolean FDataProcessed;
	protected long FSizeLeft;
	protected boolean FCopyContent;
	protected boolean FDisableLimits;

	public TElASN1ConstrainedTag()
	{
		super();
		FTagId = SBASN1Tree.SB_ASN1_SEQUENCE;
	}

	public static TElASN1ConstrainedTag createInstance()
	{
		return new TElASN1ConstrainedTag();
	}

	@Override
	public void Destroy()
	{
		clear();
		FList = null;
		super.Destroy();
	}

	@Override
	protected boolean getConstrained()
	{
		return true;
	}

	@Override
	protected boolean unknownSize()
	{
		for (int i = 0; i < getCount(); i++)
			if (getField(i).unknownSize())
				return true;
		return false;
	}

	protected long getContentLen()
	{
		long r = 0;
		for (int i = 0; i < getCount(); i++)
			r += getField(i).getEncodedLen();
		return r;
	}

	@Override
	protected long getEncodedLen()
	{
		long len = getContentLen();
		if (!FWriteHeader)
			return len;
		return FUndefSize ? len + 4 : len + headerLen(len);
	}

	public int getCount()
	{
		return FList.getCount();
	}

	public TElASN1CustomTag getField(int index)
	{
		return index >= 0 && index < FList.getCount() ? (TElASN1CustomTag) FList.getItem(index) : null;
	}

	/** Appends a new empty child and returns its index. */
	public int addField(boolean constrained)
	{
		checkNotReadOnly();
		return FList.add_2(constrained ? new TElASN1ConstrainedTag() : new TElASN1SimpleTag());
	}

	public void removeField(int index)
	{
		checkNotReadOnly();
		((TElASN1CustomTag) FList.getItem(index)).Free();
		FList.removeAt(index);
	}

	public void clear()
	{
		for (int i = 0; i < FList.getCount(); i++)
			((TElASN1CustomTag) FList.getItem(i)).Free();
		FList.clear();
		FReadOnly = false;
	}

	public int getMaxSimpleTagLength()
	{
		return FMaxSimpleTagLength;
	}

	/** Primitive contents longer than this stay in the input stream when loading from one (0: no limit). */
	public void setMaxSimpleTagLength(int value)
	{
		FMaxSimpleTagLength = value;
	}

	/* ---------- loading ---------- */

	/** Parses FBuffer or FInputStream from FCurrBufferIndex up to FMaxStreamPos into this node. */
	protected final void doLoad(boolean single, boolean copy)
	{
		clear();
		FSingleLoad = single;
		FDataProcessed = false;
		FSizeLeft = 0;
		FCopyContent = copy || SBASN1Tree.G_ASN1CopyBuffers;
		TElASN1Parser[] p = { SBASN1.asn1ParserFactory().getASN1Parser(FInputStream == null ? TElASN1ParserBase.class : TElASN1ParserStream.class) };
		try
		{
			TElASN1ParserBase parser = (TElASN1ParserBase) p[0];
			parser.FParent = this;
			parser.FStart = FCurrBufferIndex;
			parser.FStack.clear();
			parser.FStack.add(this);
			parser.FStreamed = false;
			parser.setRaiseOnEOC(true);
			parser.setSingleLoad(single);
			parser.setMaxDataLength(FMaxStreamPos - FCurrBufferIndex);
			parser.setMaxSimpleTagLength(FInputStream == null ? 0 : FMaxSimpleTagLength);
			parser.parse();
			// an element still open at the end of the data is cut short
			if (parser.FStack.size() > 1)
				throw new EElASN1Error(SBASN1.ERROR_ASN1_UNEXPECTED_STREAM_END, "Unexpected stream end");
			FReadOnly = parser.FStreamed;
		}
		finally
		{
			((TElASN1ParserBase) p[0]).FStack.clear();
			((TElASN1ParserBase) p[0]).FParent = null;
			SBASN1.asn1ParserFactory().releaseASN1Parser(p);
		}
	}

	/** Loads from a private copy of buffer[offset, offset + size); returns the bytes parsed, or -1. */
	protected final int loadBuffer(byte[] buffer, int offset, int size, boolean single, boolean copy)
	{
		FBuffer = SBUtils.cloneArray(buffer, offset, size);
		FInputStream = null;
		FCurrBufferIndex = 0;
		FMaxStreamPos = FBuffer == null ? 0 : FBuffer.length;
		try
		{
			doLoad(single, copy);
		}
		catch (EElASN1RestrictionViolationError e)
		{
			clear();
			throw e;
		}
		catch (EElASN1Error | EElASN1ReadError e)
		{
			clear();
			return -1;
		}
		return single && getCount() == 0 ? -1 : (int) FCurrBufferIndex;
	}

	public boolean loadFromBuffer(byte[] buffer)
	{
		return loadFromBuffer(buffer, 0, buffer == null ? 0 : buffer.length);
	}

	@Override
	public boolean loadFromBuffer(byte[] buffer, int offset, int size)
	{
		return loadBuffer(buffer, offset, size, false, false) >= 0;
	}

	/** AllocateHere copies every content out instead of referring to this node's copy of the data. */
	@Override
	public boolean loadFromBuffer(byte[] buffer, boolean AllocateHere)
	{
		return loadBuffer(buffer, 0, buffer == null ? 0 : buffer.length, false, AllocateHere) >= 0;
	}

	/** Loads the first element only; returns its length, or -1 when none can be read. */
	public int loadFromBufferSingle(byte[] buffer)
	{
		return loadFromBufferSingle(buffer, 0, buffer == null ? 0 : buffer.length);
	}

	public int loadFromBufferSingle(byte[] buffer, int offset, int size)
	{
		return loadBuffer(buffer, offset, size, true, false);
	}

	public int loadFromBufferSingle(byte[] buffer, int offset, int size, boolean AllocateHere)
	{
		return loadBuffer(buffer, offset, size, true, AllocateHere);
	}

	/** Loads size bytes (0: the rest) from the stream's position; the stream is left after them. */
	protected final boolean loadStream(TElStream stream, long size, boolean single, boolean disableLimits)
	{
		FBuffer = new byte[0];
		FInputStream = stream;
		FCurrBufferIndex = stream.getPosition();
		FMaxStreamPos = size > 0 ? FCurrBufferIndex + size : stream.getLength();
		FDisableLimits = disableLimits;
		try
		{
			doLoad(single, true);
			stream.setPosition(FCurrBufferIndex);
			return !single || getCount() > 0;
		}
		catch (EElASN1RestrictionViolationError e)
		{
			clear();
			throw e;
		}
		catch (EElASN1Error | EElASN1ReadError e)
		{
			clear();
			return false;
		}
		finally
		{
			FDisableLimits = false;
		}
	}

	public boolean loadFromStream(TElStream aStream, long size)
	{
		return loadStream(aStream, size, false, false);
	}

	/** SeekShift: bytes to pass over before the data; TwoPass loads just the first element. */
	@Override
	public boolean loadFromStream(TElStream aStream, boolean TwoPass, long SeekShift)
	{
		aStream.setPosition(aStream.getPosition() + SeekShift);
		return loadStream(aStream, 0, TwoPass, false);
	}

	public boolean loadFromStreamSingle(TElStream aStream, long size)
	{
		return loadStream(aStream, size, true, false);
	}

	public boolean loadFromStreamSingle(TElStream aStream, boolean disableLengthLimits, long size)
	{
		return loadStream(aStream, size, true, disableLengthLimits);
	}

	/* ---------- saving ---------- */

	@Override
	public boolean saveToBuffer(byte[][] buffer, int position, int[] dataLen)
	{
		long need = getEncodedLen();
		if (need > dataLen[0])
		{
			dataLen[0] = (int) need;
			return false;
		}
		int p = position;
		if (FWriteHeader)
		{
			byte[] h = FUndefSize ? new byte[] { FTagId, (byte) 0x80 } : composeHeader(getContentLen());
			System.arraycopy(h, 0, buffer[0], p, h.length);
			p += h.length;
		}
		for (int i = 0; i < getCount(); i++)
		{
			int[] l = { dataLen[0] - (p - position) };
			if (!getField(i).saveToBuffer(buffer, p, l))
			{
				dataLen[0] = (int) need;
				return false;
			}
			p += l[0];
		}
		if (FWriteHeader && FUndefSize)
		{
			buffer[0][p++] = 0;
			buffer[0][p++] = 0;
		}
		dataLen[0] = p - position;
		return true;
	}

	@Override
	public boolean saveToBuffer(byte[] buffer, int position, TSBInteger dataLen)
	{
		int[] len = { dataLen.value };
		boolean r = saveToBuffer(new byte[][] { buffer }, position, len);
		dataLen.value = len[0];
		return r;
	}

	/**
	 * Writes to the stream; a definite length that cannot be known beforehand (content of unknown
	 * size) is written as four bytes and filled in afterwards.
	 */
	@Override
	public void saveToStream(TElStream aStream)
	{
		boolean patch = FWriteHeader && !FUndefSize && unknownSize();
		long start = aStream.getPosition();
		if (FWriteHeader)
		{
			byte[] h = FUndefSize ? new byte[] { FTagId, (byte) 0x80 } : patch ? new byte[] { FTagId, (byte) 0x84, 0, 0, 0, 0 }
				: composeHeader(getContentLen());
			aStream.write(h, 0, h.length);
		}
		for (int i = 0; i < getCount(); i++)
			getField(i).saveToStream(aStream);
		if (FWriteHeader && FUndefSize)
			aStream.write(new byte[2], 0, 2);
		if (patch)
		{
			long end = aStream.getPosition(), len = end - start - 6;
			aStream.setPosition(start + 2);
			aStream.write(new byte[] { (byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len }, 0, 4);
			aStream.setPosition(end);
		}
	}

	/** The contents of all primitive descendants joined, as a constructed string's value. */
	public boolean saveContentToBuffer(byte[][] buffer, int[] size)
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		collectContent(out);
		byte[] c = out.toByteArray();
		if (c.length > size[0])
		{
			size[0] = c.length;
			return false;
		}
		System.arraycopy(c, 0, buffer[0], 0, c.length);
		size[0] = c.length;
		return true;
	}

	final void collectContent(java.io.ByteArrayOutputStream out)
	{
		for (int i = 0; i < getCount(); i++)
		{
			TElASN1CustomTag t = getField(i);
			if (t instanceof TElASN1ConstrainedTag)
				((TElASN1ConstrainedTag) t).collectContent(out);
			else
				out.writeBytes(((TElASN1SimpleTag) t).getContent());
		}
	}
}
