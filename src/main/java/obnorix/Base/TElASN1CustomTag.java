package obnorix.Base;

/**
 * Node of an ASN.1 tree: the identifier byte, how the header is written, and where the node lay
 * in the data it was loaded from (offsets count from the start of that data).
 */
public abstract class TElASN1CustomTag extends TSBBaseObject
{
	protected byte FTagId;
	protected boolean FUndefSize;
	protected boolean FWriteHeader = true;
	protected boolean FReadOnly;
	protected long FTagOffset;
	protected long FTagSize;
	protected int FTagHeaderSize;

	protected abstract boolean getConstrained();

	protected abstract boolean unknownSize();

	/** Bytes that saving this node gives, header included when it is written. */
	protected abstract long getEncodedLen();

	public abstract boolean loadFromBuffer(byte[] buffer, boolean AllocateHere);

	public boolean loadFromBuffer(byte[] buffer, int offset, int size)
	{
		return loadFromBuffer(SBUtils.cloneArray(buffer, offset, size), false);
	}

	/**
	 * Writes the node at position. dataLen holds the room on entry and the bytes written on exit;
	 * when the room is too small it receives the size needed and false comes back.
	 */
	public abstract boolean saveToBuffer(byte[][] buffer, int position, int[] dataLen);

	public abstract boolean saveToBuffer(byte[] buffer, int position, TSBInteger dataLen);

	public abstract boolean loadFromStream(TElStream aStream, boolean TwoPass, long SeekShift);

	public abstract void saveToStream(TElStream aStream);

	public boolean saveToBuffer(byte[][] buffer, int[] dataLen)
	{
		return saveToBuffer(buffer, 0, dataLen);
	}

	protected final void checkNotReadOnly()
	{
		if (FReadOnly)
			throw new EElASN1Error(SBASN1.ERROR_ASN1_TAG_READONLY, SBASN1Tree.SCantModifyReadOnlyTag);
	}

	/** Tag byte and definite length of size bytes of content. */
	protected byte[] composeHeader(long size)
	{
		return SBASN1Tree.asn1WriteTagAndLength(FTagId & 0xFF, size);
	}

	/** Length-of-header for size bytes of content in definite form. */
	static int headerLen(long size)
	{
		int n = 2;
		if (size > 127)
			for (; size != 0; size >>>= 8)
				n++;
		return n;
	}

	public boolean checkType(byte tagId, boolean constrained)
	{
		return FTagId == tagId && getConstrained() == constrained;
	}

	public byte getTagId()
	{
		return FTagId;
	}

	public void setTagId(byte value)
	{
		checkNotReadOnly();
		FTagId = value;
	}

	/** Tag number: the identifier without class and constructed bits. */
	public byte getTagNum()
	{
		return (byte) (FTagId & 0x1F);
	}

	public boolean getIsConstrained()
	{
		return getConstrained();
	}

	public boolean getUndefSize()
	{
		return FUndefSize;
	}

	public void setUndefSize(boolean value)
	{
		FUndefSize = value;
	}

	public boolean getWriteHeader()
	{
		return FWriteHeader;
	}

	public void setWriteHeader(boolean value)
	{
		FWriteHeader = value;
	}

	/** Set on loaded nodes whose content stays in the input stream, and on the node that loaded them. */
	public boolean getReadOnly()
	{
		return FReadOnly;
	}

	public long getTagOffset()
	{
		return FTagOffset;
	}

	public long getTagSize()
	{
		return FTagSize;
	}

	public long getTagContentSize()
	{
		return FUndefSize ? FTagSize - FTagHeaderSize - 2 : FTagSize - FTagHeaderSize;
	}
}
