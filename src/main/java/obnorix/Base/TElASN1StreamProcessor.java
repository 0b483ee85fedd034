/*
 * Reads ASN.1 data from a byte buffer or a stream by running a pooled parser whose FParent is set
 * to this processor, and reports tags through the OnTagBegin, OnTagEnd and OnTagData events.
 * openChildTag and closeCurrentTag keep FStack, a stack of pooled TElASN1TagInfo objects. Index 0
 * of FStack is a virtual root added by processBuffer or processStream, so it is the parent of
 * every top-level tag. FInputStream, FInputOffset, FBuffer and FCurrOffset hold the state of one
 * processing call. returnStreamData seeks in FInputStream, so it depends on the non-one-pass
 * stream mode. Tag infos and parsers are taken from shared factories and handed back in finally
 * blocks.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElASN1StreamProcessor extends TSBBaseObject
{
    /**
     * Set by processStream for the length of the call and set to null when it ends normally;
     * processBuffer sets it to null.
     */
    protected TElStream FInputStream;
    /**
     * A value of -1 means no limit, and the parser limit then becomes SB_ASN1_MAXINT64; any count
     * of zero or less is stored as -1.
     */
    protected long FInputStreamCount;
    /**
     * When true, returnStreamData refuses to seek back into the stream and raises error 519.
     */
    protected boolean FOnePassMode;

    protected byte[] FBuffer;
    /**
     * Base added to tag offsets: the buffer offset in processBuffer, or the stream position when
     * parsing starts in processStream when not in one-pass mode.
     */
    protected long FInputOffset;
    protected long FBufferLength;
    /**
     * Reset to 0 before each parse; after parse returns normally, its value is the result of
     * processBuffer or processStream.
     */
    protected long FCurrOffset;
    protected byte[] FTmpBuffer;
    /**
     * With this set, closing a tag that leaves only the virtual root on the stack marks the data
     * as done (FDataProcessed true, FSizeLeft 0).
     */
    protected boolean FSingleLoad;
    protected boolean FDataProcessed;
    protected long FSizeLeft;
    protected int FLastHeaderLen;
    protected boolean FLastHeaderUndefLen;
    protected long FMaxStreamPos;
    protected int FMaxSimpleTagLength;

    /**
     * Stack of open tags, with the virtual root at index 0; its count when a tag is pushed becomes
     * that tag's depth.
     */
    protected ArrayList FStack;

    /**
     * Handlers are called only when their method code is non-null.
     */
    protected TSBASN1StreamProcessorTagBeginEvent FOnTagBegin;
    protected TSBASN1StreamProcessorTagEndEvent FOnTagEnd;
    protected TSBASN1StreamProcessorTagDataEvent FOnTagData;

    // Allocates a temporary buffer, if needed.
    protected final void allocateTmpBufferIfNeeded()
    {
        // A null buffer counts as length 0, so it is allocated once and then reused by later
        // returnStreamData calls.
        if (((FTmpBuffer != null) ? FTmpBuffer.length : 0) == 0)
        {
            FTmpBuffer = (byte[])system.fpc_setlength_dynarr_generic(FTmpBuffer, new byte[SBASN1Tree.SB_ASN1SP_TMP_BUFFER_LENGTH], false, true);
        }
    }

    // Returns data of the current tag to the application.
    protected final void returnStreamData(TElASN1TagInfo tagInfo, long offset, long size)
    {
        // Checked before the one-pass test, so with no data handler or zero size this returns
        // quietly even in one-pass mode.
        if ((FOnTagData.method.code == null) || (size == 0))
        {
            return;
        }

        if (FOnePassMode)
        {
            // One-pass streams are read forward only, so the tag content cannot be read again from
            // its offset.
            throw new EElASN1Error(519, "Cannot return data asynchronously in one-pass mode");
        }

        // The read position is restored in the finally block, even if a handler throws, so parsing
        // resumes where it stopped.
        long pos = FInputStream.getPosition();
        try
        {
            // Tag offsets are relative to the start of parsing; adding FInputOffset gives the
            // absolute stream position.
            FInputStream.setPosition(offset + FInputOffset);
            allocateTmpBufferIfNeeded();

            while (size > 0)
            {
                // Reads in chunks no larger than the temp buffer: with buffer length L and size
                // 2L+5, the handler gets L, L, then 5 bytes.
                int bytesRead = FInputStream.read(FTmpBuffer, 0,
                    (int)SBUtils.min(size, ((FTmpBuffer != null) ? FTmpBuffer.length : 0)));

                boolean breakExit = false;
                // A new stop flag for each chunk; the handler sets it to end delivery before all
                // bytes are returned.
                TSBBoolean stop = TSBBoolean.assign(false);

                if (bytesRead > 0)
                {
                    FOnTagData.invoke(this, tagInfo, FTmpBuffer, 0, bytesRead, stop);
                }
                else
                {
                    breakExit = true;
                }

                if (TSBBoolean.assign(stop))
                {
                    breakExit = true;
                }

                if (breakExit)
                {
                    break;
                }

                // A zero-byte read ends the loop above, since the stream has no more data to give.
                size -= bytesRead;
            }
        }
        finally
        {
            FInputStream.setPosition(pos);
        }
    }

    /**
     * Takes a tag info from the pool, fills it in, links it to the tag on top of the stack and
     * pushes it, then fires OnTagBegin.
     */
    protected final void openChildTag(int tagID, boolean constrained, long offset, long size,
        boolean undefSize, int headerSize)
    {
        TElASN1TagInfo tagInfo = null;
        int nextChildIndex = 0;
        tagInfo = SBASN1Tree.asn1TagInfoFactory().getTagInfo();

        tagInfo.FTagID = tagID;
        tagInfo.FConstrained = constrained;
        tagInfo.FOffset = offset;
        tagInfo.FUndefSize = undefSize;
        tagInfo.FHeaderSize = headerSize;

        // For undefined length FSize stays 0, because the total size is not known until the
        // end-of-contents marker.
        if (!undefSize)
        {
            tagInfo.FSize = size;
            tagInfo.FContentSize = size - headerSize;
        }
        else
        {
            tagInfo.FSize = 0;
            tagInfo.FContentSize = 0;
        }

        tagInfo.FContentSize = size - headerSize;
        // The virtual root is already on the stack, so a top-level tag gets depth 1 and its child
        // gets depth 2.
        tagInfo.FDepth = FStack.getCount();
        TSBObject.assign((Object) null).fpcDeepCopy(tagInfo.FData);
        nextChildIndex = 0;
        TSBBoolean skipContent = TSBBoolean.assign(false);

        if (FStack.getCount() != 0)
        {
            tagInfo.FParent = (TElASN1TagInfo)FStack.getItem(FStack.getCount() - 1);
            // A child starts with its parent's skip flag, so skipping a tag also skips its whole
            // subtree.
            TSBBoolean.assign(tagInfo.FParent.FSkipContent).fpcDeepCopy(skipContent);
            // Advance parent's child index counter
            nextChildIndex = tagInfo.FParent.FNextChildIndex;
            tagInfo.FParent.FNextChildIndex++;
        }
        else
        {
            tagInfo.FParent = null;
        }

        tagInfo.FIndex = nextChildIndex;
        FStack.add_2(tagInfo);

        // Inside a skipped subtree no begin event fires; otherwise the handler may set skipContent
        // to skip this tag's descendants.
        if (TSBBoolean.not(skipContent) && (FOnTagBegin.method.code != null))
        {
            FOnTagBegin.invoke(this, tagInfo, skipContent);
        }

        // Stored here so that descendants copy it when they open and closeCurrentTag can check it
        // on the parent.
        tagInfo.FSkipContent = TSBBoolean.assign(skipContent);
    }

    protected final void closeCurrentTag()
    {
        TElASN1TagInfo currentTagInfo = null;
        currentTagInfo = null;

        // Closing with nothing open means the tag structure does not match, so error 513 is
        // raised.
        if (FStack.getCount() <= 0)
        {
            throw new EElASN1Error(513, "Inconsistent ASN.1 structure");
        }

        currentTagInfo = (TElASN1TagInfo)FStack.getItem(FStack.getCount() - 1);

        // The end event is suppressed only when the parent is skipped; a tag that itself asked to
        // skip still gets its end event.
        if (((currentTagInfo.FParent == null) || !currentTagInfo.FParent.FSkipContent) &&
            (FOnTagEnd.method.code != null))
        {
            FOnTagEnd.invoke(this, currentTagInfo);
        }

        // After popping, the tag info goes back to the pool, which resets it; it must not be used
        // after this.
        FStack.removeAt(FStack.getCount() - 1);
        TElASN1TagInfo[] releasedTagInfo = new TElASN1TagInfo[] { currentTagInfo };
        SBASN1Tree.asn1TagInfoFactory().releaseTagInfo(releasedTagInfo);
        currentTagInfo = releasedTagInfo[0];
        // A count of 1 or less leaves at most the virtual root, so in single-load mode the first
        // complete top-level element ends the processing.
        if ((FStack.getCount() <= 1) && FSingleLoad)
        {
            FDataProcessed = true;
            FSizeLeft = 0;
        }
    }

    /**
     * The temp buffer starts empty and is allocated only when data is first returned.
     */
    public TElASN1StreamProcessor()
    {
        FOnTagBegin = new TSBASN1StreamProcessorTagBeginEvent();
        FOnTagEnd = new TSBASN1StreamProcessorTagEndEvent();
        FOnTagData = new TSBASN1StreamProcessorTagDataEvent();
        FStack = new ArrayList();

        FTmpBuffer = new byte[0];
    }

    public void Destroy()
    {
        if (FStack != null)
        {
            FStack.clear();
        }

        reset();
        Object[] stackHolder = new Object[] { FStack };
        SBUtils.freeAndNil(stackHolder);
        FStack = (ArrayList)stackHolder[0];
        byte[][] tmpBufferHolder = new byte[][] { FTmpBuffer };
        SBUtils.releaseArray(tmpBufferHolder);
        FTmpBuffer = tmpBufferHolder[0];
        super.Destroy();
    }

    // Resets the parser for the next use
    public final void reset()
    {
        int I = 0;
        TElASN1TagInfo tagInfo = null;

        for (I = 0; I <= FStack.getCount() - 1; I++)
        {
            tagInfo = (TElASN1TagInfo)FStack.getItem(I);
            TElASN1TagInfo[] releasedTagInfo = new TElASN1TagInfo[] { tagInfo };
            SBASN1Tree.asn1TagInfoFactory().releaseTagInfo(releasedTagInfo);
            tagInfo = releasedTagInfo[0];
        }

        FStack.clear();
        FOnePassMode = false;
    }

    public final int processBuffer(byte[] buffer, int offset, int size)
    {
        return processBuffer(buffer, offset, size, false);
    }

    /**
     * Returns FCurrOffset after a successful parse, or -1 when the parser raised an exception that
     * the default handler absorbed.
     */
    public final int processBuffer(byte[] buffer, int offset, int size, boolean singleLoad)
    {
        int lastTagPosition = 0;
        TElASN1Parser parser = null;
        FSingleLoad = singleLoad;
        // The array-based parser reads from FBuffer through this processor; it is returned to the
        // factory in the outer finally.
        parser = SBASN1.asn1ParserFactory().getASN1Parser(TElASN1ParserSPArray.class);

        try
        {
            FInputStream = null;
            TElASN1TagInfo virtualTagInfo = SBASN1Tree.asn1TagInfoFactory().getTagInfo();

            try
            {
                virtualTagInfo.FVirtualRoot = true;
                FStack.add_2(virtualTagInfo);
                ((TElASN1ParserSPArray)parser).FParent = this;
                // End-of-contents markers raise an exception instead of being read quietly.
                parser.setRaiseOnEOC(true);
                parser.setMaxSimpleTagLength(0);
                FBuffer = buffer;
                FInputOffset = offset;
                FBufferLength = size;
                FOnePassMode = false;
                // The parser may not read past the given size.
                parser.setMaxDataLength(FBufferLength);
                parser.setAsyncDataMode(true);
                parser.setSingleLoad(FSingleLoad);

                FCurrOffset = 0;
                // Stays -1 if parse throws; the cleanup loop below is then skipped, so unclosed
                // tags get no end event.
                lastTagPosition = -1;

                try
                {
                    parser.parse();
                    lastTagPosition = (int)FCurrOffset;
                }
                catch (Exception __ex)
                {
                    // An exception is rethrown only if the default handler asks for it; otherwise
                    // it is absorbed and -1 is returned.
                    if (SBBaseClasses.defaultExceptionHandler(__ex))
                        throw __ex;
                }

                // for all remaining (unclosed) tags, simulate closing event
                if (lastTagPosition >= 0)
                {
                    // Closes every tag still open above the virtual root, so the end handler sees
                    // them all.
                    while (FStack.getCount() > 1)
                    {
                        closeCurrentTag();
                    }
                }

                // Drops the reference to the caller's array once parsing is over.
                FBuffer = new byte[0];
            }
            finally
            {
                // Runs even on failure, so the virtual root always goes back to the pool.
                FStack.clear();
                TElASN1TagInfo[] releasedTagInfo = new TElASN1TagInfo[] { virtualTagInfo };
                SBASN1Tree.asn1TagInfoFactory().releaseTagInfo(releasedTagInfo);
                virtualTagInfo = releasedTagInfo[0];
            }
        }
        finally
        {
            TElASN1Parser[] releasedParser = new TElASN1Parser[] { parser };
            SBASN1.asn1ParserFactory().releaseASN1Parser(releasedParser);
            parser = releasedParser[0];
        }

        return lastTagPosition;
    }

    public final long processStream(TElStream inputStream, long count, boolean onePassMode)
    {
        return processStream(inputStream, count, onePassMode, false);
    }

    /**
     * Same flow as processBuffer, but reads from inputStream through the stream-based parser;
     * count of zero or less means no limit.
     */
    public final long processStream(TElStream inputStream, long count, boolean onePassMode, boolean singleLoad)
    {
        long lastTagPosition = 0;
        TElASN1Parser parser = null;
        FSingleLoad = singleLoad;
        parser = SBASN1.asn1ParserFactory().getASN1Parser(TElASN1ParserSPStream.class);

        try
        {
            TElASN1TagInfo virtualTagInfo = SBASN1Tree.asn1TagInfoFactory().getTagInfo();

            try
            {
                virtualTagInfo.FVirtualRoot = true;
                FStack.add_2(virtualTagInfo);
                ((TElASN1ParserSPStream)parser).FParent = this;
                parser.setRaiseOnEOC(true);
                parser.setMaxSimpleTagLength(0);
                FInputStream = inputStream;

                if (count <= 0)
                {
                    FInputStreamCount = -1;
                }
                else
                {
                    FInputStreamCount = count;
                }

                FOnePassMode = onePassMode;
                FBuffer = new byte[0];

                if (FInputStreamCount == -1)
                {
                    parser.setMaxDataLength(SBASN1Tree.SB_ASN1_MAXINT64);
                }
                else
                {
                    parser.setMaxDataLength(FInputStreamCount);
                }

                parser.setAsyncDataMode(true);
                parser.setSingleLoad(FSingleLoad);

                // The start position is recorded only when later seeks are allowed;
                // returnStreamData uses it to convert tag offsets to stream positions.
                if (!onePassMode)
                {
                    FInputOffset = inputStream.getPosition();
                }

                FCurrOffset = 0;
                lastTagPosition = -1;

                try
                {
                    parser.parse();
                    lastTagPosition = FCurrOffset;
                }
                catch (Exception __ex)
                {
                    if (SBBaseClasses.defaultExceptionHandler(__ex))
                        throw __ex;
                }

                if (lastTagPosition >= 0)
                {
                    while (FStack.getCount() > 1)
                    {
                        closeCurrentTag();
                    }
                }

                FInputStream = null;
            }
            finally
            {
                FStack.clear();
                TElASN1TagInfo[] releasedTagInfo = new TElASN1TagInfo[] { virtualTagInfo };
                SBASN1Tree.asn1TagInfoFactory().releaseTagInfo(releasedTagInfo);
                virtualTagInfo = releasedTagInfo[0];
            }
        }
        finally
        {
            TElASN1Parser[] releasedParser = new TElASN1Parser[] { parser };
            SBASN1.asn1ParserFactory().releaseASN1Parser(releasedParser);
            parser = releasedParser[0];
        }

        return lastTagPosition;
    }

    /**
     * This event is fired when a new tag is about to be parsed
     */
    public TSBASN1StreamProcessorTagBeginEvent getOnTagBegin() {
        // Returns a copy, so changing the returned event does not change the handler this
        // processor calls.
        TSBASN1StreamProcessorTagBeginEvent temp = new TSBASN1StreamProcessorTagBeginEvent();
        FOnTagBegin.fpcDeepCopy(temp);
        return temp;
    }

    public void setOnTagBegin(TSBASN1StreamProcessorTagBeginEvent Value) {
        // Copies the handler into the event object held by this processor instead of storing the
        // passed object.
        Value.fpcDeepCopy(FOnTagBegin);
    }

    /**
     * This event is fired when process of tag parsing is complete
     */
    public TSBASN1StreamProcessorTagEndEvent getOnTagEnd() {
        TSBASN1StreamProcessorTagEndEvent temp = new TSBASN1StreamProcessorTagEndEvent();
        FOnTagEnd.fpcDeepCopy(temp);
        return temp;
    }

    public void setOnTagEnd(TSBASN1StreamProcessorTagEndEvent Value) {
        Value.fpcDeepCopy(FOnTagEnd);
    }

    /**
     * This event is fired when a data piece for a certain tag is read
     */
    public TSBASN1StreamProcessorTagDataEvent getOnTagData() {
        TSBASN1StreamProcessorTagDataEvent temp = new TSBASN1StreamProcessorTagDataEvent();
        FOnTagData.fpcDeepCopy(temp);
        return temp;
    }

    public void setOnTagData(TSBASN1StreamProcessorTagDataEvent Value) {
        Value.fpcDeepCopy(FOnTagData);
    }

    static
    {
	fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
