/*
 * Presents ASN.1 content bytes through one interface, whatever their backing: a private byte
 * array, a region of a stream, a slice of a root tag's buffer, or virtual content that an event
 * handler supplies on demand. The init overloads choose the backing by setting FSourceType and
 * only the fields that backing uses. getSize, read, toBuffer, clone and cloneVirtual then switch
 * on FSourceType to reach those fields. An init call should therefore come before read or
 * toBuffer, because fields belonging to other backings are left stale.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElASN1DataSource extends TObject 
{
    protected TElStream FContentStream;
    /**
     * Start of the content within the stream or within the root tag's FBuffer; not used by the
     * buffer backing.
     */
    protected long FContentOffset;
    /**
     * Content length for the stream, reference and virtual backings; the buffer backing uses
     * FContent's length instead.
     */
    protected long FContentSize;
    protected byte[] FContent;
    protected TElASN1ConstrainedTag FContentRefRootTag;
    /**
     * Only read on the stream backing; when true, offset and size are zero and reads run from the
     * stream's current position.
     */
    protected boolean FUnknownSize;
    protected TSBASN1DataSourceType FSourceType;
    protected TSBASN1VirtualDataNeededEvent FOnVirtualDataNeeded = new TSBASN1VirtualDataNeededEvent();
    /**
     * When true, virtual reads return no data and the handler is not invoked.
     */
    protected boolean FSkipVirtualData;

    /**
     * For a stream of unknown size this returns 0, because that init stores 0 in FContentSize.
     */
    public final long getSize(){  
        long result = 0;
        switch (FSourceType) 
        {
            case dstBuffer:
                result = (FContent != null ? FContent.length : (long)(0));
                break;
            case dstStream:
                result = FContentSize;
                break;
            case dstReference:
                result = FContentSize;
                break;
            case dstVirtual:
                result = FContentSize;
                break;
        }
        return result;
    }



    public TElASN1DataSource() 
    {
        // Defaults to an empty buffer backing: FContent is null, so getSize reports 0.
        FSourceType = TSBASN1DataSourceType.dstBuffer;
        FSkipVirtualData = false;
    }

    @Override
    public void Destroy() 
    {
        // FContent is passed inside a one-element array so releaseArray can replace the reference;
        // the result is then written back into the field.
        byte[][] tempArray_FContent = new byte[1][];
        system.fpc_initialize_array_dynarr(tempArray_FContent,0);
        tempArray_FContent[0] = FContent;
        SBUtils.releaseArray(tempArray_FContent);
        FContent = tempArray_FContent[0];
        super.Destroy();
    }

    public final void init(byte[] _content) 
    {
        FUnknownSize = false;
        FSourceType = TSBASN1DataSourceType.dstBuffer;
        FContent = SBUtils.cloneArray(_content);
        FSkipVirtualData = false;
    }

    /**
     * Keeps the caller's array itself, so later changes the caller makes to it show through in
     * read and toBuffer.
     */
    public final void initNoCopy(byte[] _content) 
    {
        FUnknownSize = false;
        FSourceType = TSBASN1DataSourceType.dstBuffer;
        FContent = _content;
        FSkipVirtualData = false;
    }

    public final void init(TElStream contentStream, long contentOffset, long contentSize) 
    {
        FUnknownSize = false;
        FSourceType = TSBASN1DataSourceType.dstStream;
        FContentStream = contentStream;
        FContentOffset = contentOffset;
        // A size of 0 means "to the end of the stream": with a stream length of 100 and an offset
        // of 30, the size becomes 70.
        if (contentSize == 0) 
        {
            contentSize = contentStream.getLength() - contentOffset;
        }

        FContentSize = contentSize;
        FSkipVirtualData = false;
    }

    public final void init(TElStream stream, boolean unknownSize) 
    {
        FSourceType = TSBASN1DataSourceType.dstStream;
        FContentStream = stream;
        FUnknownSize = unknownSize;
        FSkipVirtualData = false;
        if (!unknownSize) 
        {
            // With a known size, the content spans from the current position to the end: at
            // position 10 of a 50-byte stream, the offset is 10 and the size is 40.
            FContentOffset = stream.getPosition();
            FContentSize = stream.getLength() - FContentOffset;
        }
         else 
        {
            FContentOffset = 0;
            FContentSize = 0;
        }

    }

    public final void init(byte[] content, int index, int length) 
    {
        FUnknownSize = false;
        FSourceType = TSBASN1DataSourceType.dstBuffer;
        // Allocates exactly length bytes, then fills them from content[index]; for example, index
        // 4 and length 3 take content[4], [5] and [6].
        FContent =  (byte[]) system.fpc_setlength_dynarr_generic(FContent, new byte[length],false, true);
        SBUtils.sbMove(content, index, FContent, 0,(FContent != null ? FContent.length : 0));
        FSkipVirtualData = false;
    }

    /**
     * No bytes are stored; read and toBuffer fetch them through FOnVirtualDataNeeded.
     */
    public final void initVirtual(long size) {
        FUnknownSize = false;
        FSourceType = TSBASN1DataSourceType.dstVirtual;
        FSkipVirtualData = false;
        FContentSize = size;
    }

    /**
     * The content is bytes [contentOffset, contentOffset + contentSize) of refRootTag.FBuffer; the
     * bounds are checked only when reading.
     */
    public final void init(TElASN1ConstrainedTag refRootTag, long contentOffset, long contentSize) 
    {
        FSourceType = TSBASN1DataSourceType.dstReference;
        FContentRefRootTag = refRootTag;
        FContentOffset = contentOffset;
        FContentSize = contentSize;
    }

    /**
     * Copies up to length bytes, starting at position relative to the start of the content, into
     * buffer at offset, and returns how many were produced.
     */
    public final TSBInteger read(byte[] buffer, int offset, int length, long position) 
    {
        TSBInteger temp1 = new TSBInteger();
        switch (FSourceType) {
            case dstBuffer:
            {
                // The count is clamped to what remains: with 10 stored bytes, position 7 and
                // length 5, 3 bytes are copied.
                TSBInteger tempParam1 = TSBInteger.assign((int) SBUtils.min(
                                              (long)((FContent != null ? FContent.length : 0)) - position, length));
                tempParam1.fpcDeepCopy(temp1);
                SBUtils.sbMove(FContent, (int) position, buffer, offset, TSBInteger.assign(temp1));
                break;
            }
            case dstStream:
            {
                if (!FUnknownSize) 
                {
                    // After clamping to the remaining size, the stream seeks to the content offset
                    // plus position; the stream's own return value becomes the final count, which
                    // may be smaller.
                    TSBInteger tempParam2 = TSBInteger.assign((int) SBUtils.min(
                                                  FContentSize - position, length));
                    tempParam2.fpcDeepCopy(temp1);
                    FContentStream.setPosition(
                                               position + FContentOffset);
                    TSBInteger tempParam3 = TSBInteger.assign(FContentStream.read(buffer, offset, TSBInteger.assign(temp1)));
                    tempParam3.fpcDeepCopy(temp1);
                }
                 else 
                {
                    // Size is unknown: read as much as requested from the current stream position
                    TSBInteger tempParam4 = TSBInteger.assign(length);
                    tempParam4.fpcDeepCopy(temp1);
                    TSBInteger tempParam5 = TSBInteger.assign(FContentStream.read(buffer, offset, TSBInteger.assign(temp1)));
                    tempParam5.fpcDeepCopy(temp1);
                }

                break;
            }
            case dstReference:
            {
                if (FContentRefRootTag == null) 
                {
                    throw new EElASN1Error(519,"Internal error"
                                           );
                }

                // The referenced region must fit inside the root tag's buffer, or the copy below
                // would run past its end.
                long refRootTagLen = (FContentRefRootTag.FBuffer != null ? FContentRefRootTag.FBuffer.length : (long)(0));
                if (FContentSize + FContentOffset > refRootTagLen) 
                {
                    throw new EElASN1Error(519,"Internal error"
                                           );
                }

                // For example, with size 20, offset 100, position 15 and length 10, this copies 5
                // bytes starting at FBuffer[115].
                TSBInteger tempParam6 = TSBInteger.assign((int) (
                                   SBUtils.min(FContentSize - position, length)));
                tempParam6.fpcDeepCopy(temp1);
                SBUtils.sbMove(FContentRefRootTag.FBuffer, (int) (
                                          position + FContentOffset), buffer, offset,
                               TSBInteger.assign(temp1));
                break;
            }
            case dstVirtual:
            {
                // The handler receives the count object preset to 0 and is expected to fill buffer
                // and set the count; if no handler is assigned, or skipping is on, the count stays
                // 0.
                if (!FSkipVirtualData && FOnVirtualDataNeeded.method.code != null) 
                {
                    TSBInteger tempParam7 = TSBInteger.assign(0);
                    tempParam7.fpcDeepCopy(temp1);
                    FOnVirtualDataNeeded.invoke(this, position, buffer, offset, length, temp1);
                }
                 else 
                {
                    TSBInteger tempParam8 = TSBInteger.assign(0);
                    tempParam8.fpcDeepCopy(temp1);
                }

                break;
            }
        }
        return temp1;
    }

    /**
     * Copies this object's state into the argument, which is the target despite its name. For the
     * stream and reference backings, the target shares the same stream or root tag object.
     */
    public final void clone(TElASN1DataSource source) 
    {
        source.FSourceType = FSourceType;
        source.FUnknownSize = FUnknownSize;
        source.FSkipVirtualData = FSkipVirtualData;
        switch (FSourceType) {
            case dstBuffer:
                source.FContent = SBUtils.cloneArray(FContent);
                break;
            case dstStream:
                source.FContentStream = FContentStream;
                source.FContentOffset = FContentOffset;
                source.FContentSize = FContentSize;
                break;
            case dstReference:
                source.FContentRefRootTag = FContentRefRootTag;
                source.FContentOffset = FContentOffset;
                source.FContentSize = FContentSize;
                break;
            case dstVirtual:
                source.FContentSize = FContentSize;
                // The event is copied into the target's existing event object rather than assigned
                // to it.
                FOnVirtualDataNeeded.fpcDeepCopy(source.FOnVirtualDataNeeded);
                break;
        }
    }

    /**
     * Turns the target into a virtual source of the same size, so its bytes must come from its own
     * handler.
     */
    public final void cloneVirtual(TElASN1DataSource source) 
    {
        source.FSourceType = TSBASN1DataSourceType.dstVirtual;
        source.FUnknownSize = FUnknownSize;
        source.FSkipVirtualData = FSkipVirtualData;
        switch (FSourceType) {
            case dstBuffer:
                source.FContentSize = (FContent != null ? FContent.length : (long)(0));
                break;
            case dstStream:
                source.FContentSize = FContentSize;
                break;
            case dstReference:
                source.FContentSize = FContentSize;
                break;
        }
    }

    /**
     * Returns the whole content as one array; it follows the same per-backing rules as read, but
     * starts at position 0.
     */
    public final byte[] toBuffer() 
    {
        byte[] result = new byte[0];
        byte[] memBlock = new byte[0] ;
        TSBInteger l = new TSBInteger();
        switch (FSourceType) {
            case dstBuffer:
                result = SBUtils.cloneArray(FContent);
                break;
            case dstStream:
                if (!FUnknownSize) 
                {
                    // With a known size: allocate FContentSize bytes, seek to the content start,
                    // read once, then trim the result to the count the stream returned.
                    memBlock =  (byte[]) system.fpc_setlength_dynarr_generic(memBlock, new byte[(int) FContentSize],false, true);
                    FContentStream.setPosition(FContentOffset);
                    TSBInteger tempParam1 = TSBInteger.assign(FContentStream.read(memBlock, 0,(memBlock != null ? memBlock.length : 0)));
                    tempParam1.fpcDeepCopy(l);
                    result =  (byte[]) system.fpc_setlength_dynarr_generic(memBlock, new byte[TSBInteger.assign(l)],false, true);
                }
                 else 
                {
                    // Size is unknown: read the stream in 32 KB chunks until it is exhausted
                    result = new byte[0];
                    memBlock =  (byte[]) system.fpc_setlength_dynarr_generic(memBlock, new byte[32768],false, true);
                    try 
                    {
                        while (true) 
                        {
                            int initResLen = (result != null ? result.length : 0);
                            // Each pass appends one chunk to the result, and a read of 0 ends the
                            // loop; a 40000-byte stream yields reads of 32768, then 7232, then 0.
                            TSBInteger tempParam2 = TSBInteger.assign(FContentStream.read(memBlock, 0, 32768));
                            tempParam2.fpcDeepCopy(l);
                            if (TSBInteger.greater(l, 0)) {
                                result =  (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(TSBInteger.plus(
                                                                                                                                         initResLen, l))],false, true);
                                SBUtils.sbMove(memBlock, 0, result, initResLen,
                                               TSBInteger.assign(l));
                            }
                            if (TSBInteger.equal(l, 0)) {
                                break;
                            }
                        }
                    } finally {
                        // Runs even when a read throws, so the 32 KB scratch block is always
                        // released.
                        byte[][] tempArray_memBlock = new byte[1][];
                        system.fpc_initialize_array_dynarr(tempArray_memBlock,0);
                        tempArray_memBlock[0] = memBlock;
                        SBUtils.releaseArray(tempArray_memBlock);
                        memBlock = tempArray_memBlock[0];
                    }
                }

                break;
            case dstReference:
                if (FContentRefRootTag == null) 
                {
                    throw new EElASN1Error(519,"Internal error"
                                           );
                }

                long refRootTagLen = (FContentRefRootTag.FBuffer != null ? FContentRefRootTag.FBuffer.length : (long)(0));
                if (FContentSize + FContentOffset > refRootTagLen) 
                {
                    throw new EElASN1Error(519,"Internal error"
                                           );
                }

                // Copies FContentSize bytes starting at FBuffer[FContentOffset], after the same
                // bounds checks that read performs.
                result =  (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(int) FContentSize],false, true);
                SBUtils.sbMove(FContentRefRootTag.FBuffer, (int) (
                                                            FContentOffset), result, 0,
                               (result != null ? result.length : 0));
                break;
            case dstVirtual:
                if (!FSkipVirtualData && FOnVirtualDataNeeded.method.code != null) 
                {
                    // The handler is asked to fill the whole content from position 0 in a single
                    // call.
                    memBlock =  (byte[]) system.fpc_setlength_dynarr_generic(memBlock, new byte[(int) FContentSize],false, true);
                    TSBInteger tempParam3 = TSBInteger.assign(0);
                    tempParam3.fpcDeepCopy(l);
                    FOnVirtualDataNeeded.invoke(this, 0L, memBlock, 0, (memBlock != null ? memBlock.length : 0
                                                                       ), l);
                    result =  (byte[]) system.fpc_setlength_dynarr_generic(memBlock, new byte[(int) FContentSize],false, true);
                }
                 else 
                {
                    // With skipping on or no handler assigned, the content is an empty array.
                    result = SBUtils.cloneArray(SBUtils.emptyArray());
                }

                break;
        }
        return result;
    }

    public boolean getUnknownSize() {
        int ___temp_exceptionvalue = 0;
        return FUnknownSize; 
    }

    public boolean getSkipVirtualData() {
        int ___temp_exceptionvalue = 0;
        return FSkipVirtualData; 
    }

    public void setSkipVirtualData(boolean value) {
        FSkipVirtualData = value; 
    }

    public TSBASN1DataSourceType getSourceType() {
        TSBASN1DataSourceType ___temp_exceptionvalue = TSBASN1DataSourceType.dstBuffer;
        return FSourceType; 
    }

    /**
     * Returns a separate event object filled by fpcDeepCopy, not the held one.
     */
    public TSBASN1VirtualDataNeededEvent getOnVirtualDataNeeded() {
        TSBASN1VirtualDataNeededEvent ___temp_exceptionvalue = new TSBASN1VirtualDataNeededEvent();
        FOnVirtualDataNeeded.fpcDeepCopy(___temp_exceptionvalue);
        return ___temp_exceptionvalue; 
    }

    public void setOnVirtualDataNeeded(TSBASN1VirtualDataNeededEvent value) {
        // The incoming event is copied into the held event object; the reference to value is not
        // kept.
        value.fpcDeepCopy(FOnVirtualDataNeeded); 
    }

    public static void fpc_init_typed_consts_helper() { ; }

    static {
        fpc_init_typed_consts_helper();
    }
}
