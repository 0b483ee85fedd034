package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Parser that builds a TElASN1ConstrainedTag tree from the parent's buffer (FBuffer, from
 * FCurrBufferIndex up to FMaxStreamPos); TElASN1ParserStream reads the parent's stream instead.
 */
public class TElASN1ParserBase extends TElASN1Parser
{
	protected TElASN1ConstrainedTag FParent;
	// open constructed nodes, the parent at the bottom
	protected java.util.ArrayList<TElASN1ConstrainedTag> FStack = new java.util.ArrayList<TElASN1ConstrainedTag>();
	protected long FStart;
	protected long FHeaderPos;
	protected int FHeaderLen;
	protected byte FHeaderTag;
	protected boolean FHeaderUndef;
	// some content was left in the input stream
	protected boolean FStreamed;

	public TElASN1ParserBase()
	{
		super();
	}

	public TElASN1ParserBase(TElASN1ConstrainedTag parent)
	{
		super();
		FParent = parent;
	}

	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class cls)
	{
		return new TElASN1ParserBase();
	}

	@Override
	public void onRead(TObject sender, byte[][] buffer, int[] count)
	{
		count[0] = (int) SBUtils.min(FParent.FMaxStreamPos - FParent.FCurrBufferIndex, count[0]);
		if (FParent.FSingleLoad && FParent.FDataProcessed)
			count[0] = 0;
		System.arraycopy(FParent.FBuffer, (int) FParent.FCurrBufferIndex, buffer[0], 0, count[0]);
		FParent.FCurrBufferIndex += count[0];
	}

	@Override
	public void onSkip(TObject sender, long[] count)
	{
		count[0] = SBUtils.min(FParent.FMaxStreamPos - FParent.FCurrBufferIndex, count[0]);
		FParent.FCurrBufferIndex += count[0];
	}

	@Override
	public void onTagHeader(TObject sender, byte tagType, long tagSize, int headerLen, boolean undefLen)
	{
		// a primitive BIT STRING has its unused-bits byte read already
		boolean bits = tagType == SBASN1Tree.SB_ASN1_BITSTRING;
		FHeaderTag = tagType;
		FHeaderLen = headerLen;
		FHeaderUndef = undefLen;
		FHeaderPos = FParent.FCurrBufferIndex - headerLen - (bits ? 1 : 0);
		boolean stays = FMaxSimpleTagLength != 0 && tagSize > FMaxSimpleTagLength && (tagType & 0x1F) != 2;
		if ((tagType & 0x20) == 0 && !stays && !FParent.FDisableLimits && tagSize > SBASN1Tree.G_MaxASN1BufferLength)
			throw new EElASN1RestrictionViolationError(SBASN1.ERROR_ASN1_BUFFER_LENGTH_OVER_LIMIT, SBASN1Tree.SMaxBufferLengthExceeded);
	}

	@Override
	public void onTag(TObject sender, short tagClass, boolean constructed, int tagNumber, long size, byte[] data, int writtenRaw,
		TSBBoolean fullSave)
	{
		int depth = getCurrDepth();
		if (tagClass == SBASN1.asn1tEOC)
		{
			// end of an indefinite-length node: close what lies deeper, then the node itself;
			// end-of-contents octets after the last element are padding
			if (depth < 1 && FStack.size() == 1)
				return;
			if (depth < 1 || FStack.size() <= depth)
				throw new EElASN1Error(SBASN1.ERROR_ASN1_INVALID_STRUCTURE, "Invalid ASN1 sequence");
			while (FStack.size() > depth + 1)
				FStack.remove(FStack.size() - 1);
			TElASN1ConstrainedTag t = FStack.remove(FStack.size() - 1);
			t.FTagSize = FParent.FCurrBufferIndex - FStart - t.FTagOffset;
			checkDone();
			return;
		}
		if (tagClass == 0 && !constructed && tagNumber == 0 && size == 0)
		{
			// end of a definite-length node's children
			while (FStack.size() > depth + 1)
				FStack.remove(FStack.size() - 1);
			if (depth == 0)
				checkDone();
			return;
		}
		if (depth < 0 || depth > SBASN1Tree.G_MaxASN1TreeDepth)
			throw new EElASN1RestrictionViolationError(SBASN1.ERROR_ASN1_TAG_DEPTH_OVER_LIMIT, SBASN1Tree.SMaxTreeDepthExceeded);
		while (FStack.size() > depth + 1)
			FStack.remove(FStack.size() - 1);
		if (FStack.size() != depth + 1)
			throw new EElASN1Error(SBASN1.ERROR_ASN1_INVALID_STRUCTURE, SBASN1Tree.SInvalidASN1InconsistentStructure);
		TElASN1ConstrainedTag owner = FStack.get(depth);
		TElASN1CustomTag tag = owner.getField(owner.addField(constructed));
		tag.FTagId = FHeaderTag;
		tag.FUndefSize = FHeaderUndef;
		tag.FTagOffset = FHeaderPos - FStart;
		tag.FTagHeaderSize = FHeaderLen;
		if (constructed)
		{
			tag.FTagSize = FHeaderLen + size;
			// an empty definite node gets no end report, so it is not opened
			if (size > 0 || FHeaderUndef)
				FStack.add((TElASN1ConstrainedTag) tag);
			else if (depth == 0)
				checkDone();
			return;
		}
		boolean bits = FHeaderTag == SBASN1Tree.SB_ASN1_BITSTRING;
		long len = size + (bits ? 1 : 0);
		long contentPos = FHeaderPos + FHeaderLen;
		tag.FTagSize = FHeaderLen + len;
		TElASN1DataSource ds = ((TElASN1SimpleTag) tag).FDataSource;
		if (FMaxSimpleTagLength != 0 && size > FMaxSimpleTagLength && tagNumber != 2)
		{
			// skipped by the parser: the content stays in the input stream
			ds.init(FParent.FInputStream, contentPos, len);
			tag.FReadOnly = true;
			FStreamed = true;
		}
		else if (FParent.FCopyContent)
		{
			byte[] c = new byte[(int) len];
			int n = data == null ? 0 : (int) Math.min(data.length, size);
			if (FHeaderTag == SBASN1Tree.SB_ASN1_INTEGER && SBASN1.asn1RevertReadInts)
				for (int i = 0; i < n; i++)
					c[i] = data[n - 1 - i];
			else if (n > 0)
				System.arraycopy(data, 0, c, bits ? 1 : 0, n);
			if (bits)
				c[0] = (byte) writtenRaw;
			ds.initNoCopy(c);
		}
		else
			ds.init(FParent, contentPos, len);
		if (depth == 0)
			checkDone();
	}

	/** In single-load mode the first top-level element being complete ends the input. */
	final void checkDone()
	{
		if (FStack.size() == 1 && FParent.FSingleLoad)
		{
			FParent.FDataProcessed = true;
			FParent.FSizeLeft = 0;
		}
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
