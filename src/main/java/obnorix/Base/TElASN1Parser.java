/*
 * Decodes a BER-encoded ASN.1 byte stream and reports each element through overridable callback
 * methods. parse calls decodeField repeatedly, and decodeField recurses into definite-length
 * constructed elements. Bytes come only from onRead and are skipped only through onSkip. Header
 * and content results go out through onTagHeader, onTag and, in async mode, the
 * onDataAvailable/onData/onDataCompleted sequence. FReadSize and FCurrDepth are shared state
 * between nested decodeField calls and parse. The reusable byte buffers are owned by the instance
 * and freed in Destroy.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElASN1Parser extends TSBBaseObject
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Preallocates the scratch buffers: 4 bytes for a long-form tag number, 1 byte for single-byte
     * reads and 8 bytes for a long-form length, which caps lengths at 64 bits. FIntBufData stays
     * empty until async delivery first sizes it.
     */
    public TElASN1Parser()
    {
        FIntBufLongTag = (byte[]) system.fpc_setlength_dynarr_generic(FIntBufLongTag, new byte[4], false, true);
        FIntBufByte = (byte[]) system.fpc_setlength_dynarr_generic(FIntBufByte, new byte[1], false, true);
        FIntBufLen = (byte[]) system.fpc_setlength_dynarr_generic(FIntBufLen, new byte[8], false, true);
        FAsyncDataMode = false;
        FIntBufData = SBUtils.emptyArray();
        FDataBlockSize = SBASN1.SB_DEF_ASN1_DATA_BLOCK_SIZE;
        FBusy = false;
        FSingleLoad = false;
    }

    /**
     * Each buffer is wrapped in a one-element array so that releaseArray can replace the field's
     * reference, and the result is written back before the base class is destroyed.
     */
    @Override
    public void Destroy()
    {
        byte[][] _FIntBufLongTag = new byte[][] { FIntBufLongTag };
        SBUtils.releaseArray(_FIntBufLongTag);
        FIntBufLongTag = _FIntBufLongTag[0];
        byte[][] _FIntBufByte = new byte[][] { FIntBufByte };
        SBUtils.releaseArray(_FIntBufByte);
        FIntBufByte = _FIntBufByte[0];
        byte[][] _FIntBufLen = new byte[][] { FIntBufLen };
        SBUtils.releaseArray(_FIntBufLen);
        FIntBufLen = _FIntBufLen[0];
        byte[][] _FIntBufData = new byte[][] { FIntBufData };
        SBUtils.releaseArray(_FIntBufData);
        FIntBufData = _FIntBufData[0];
        super.Destroy();
    }

    /**
     * Bytes consumed by the field currently being decoded. decodeField sets it to 1 on entry, and
     * every successful asn1Read, asn1ReadByte and asn1Skip adds to it.
     */
    protected long FReadSize;
    protected boolean FRaiseOnEOC;
    /**
     * Upper bound on a declared content length. Zero disables the check.
     */
    protected long FMaxDataLength;
    /**
     * Primitive contents longer than this are skipped rather than buffered, except for tag number
     * 2. Zero disables the limit.
     */
    protected int FMaxSimpleTagLength;
    /**
     * Nesting depth. It rises around each recursive decodeField and for each open
     * indefinite-length element, and it falls on each end-of-contents marker.
     */
    protected int FCurrDepth;

    protected byte[] FIntBufLongTag;
    protected boolean FAsyncDataMode;
    protected boolean FBusy;
    protected byte[] FIntBufByte;
    protected byte[] FIntBufLen;
    /**
     * Chunk buffer for async content delivery, resized to FDataBlockSize by
     * adjustDataBufferIfNeeded.
     */
    protected byte[] FIntBufData;
    protected int FDataBlockSize;
    /**
     * When set, parse stops after one complete top-level element.
     */
    protected boolean FSingleLoad;

    /**
     * Reads exactly DataLen bytes into DataBuf[0]. A short read throws error 513, so callers never
     * see partial data. CallId is not used.
     */
    protected final void asn1Read(byte[][] DataBuf, int DataLen, int CallId)
    {
        byte[][] _DataBuf = new byte[][] { DataBuf[0] };
        int[] DataRead = new int[] { DataLen };
        doRead(_DataBuf, DataRead);
        DataBuf[0] = _DataBuf[0];

        // The callback reports how many bytes it delivered. Only an exact match counts toward
        // FReadSize.
        if (DataLen == DataRead[0])
        {
            FReadSize += DataRead[0];
        }
        else
        {
            throw new EElASN1ReadError(513, "Invalid ASN1 sequence");
        }
    }

    /**
     * Reads one byte that must be present, throwing 513 otherwise, unlike doReadByte, which
     * tolerates end of stream.
     */
    protected final byte asn1ReadByte()
    {
        byte result;
        byte[][] param1 = new byte[][] { FIntBufByte };
        int[] param2 = new int[] { 1 };
        doRead(param1, param2);
        FIntBufByte = param1[0];
        int DataRead = param2[0];

        if (DataRead == 1)
        {
            result = (byte)(FIntBufByte[0] & 0xff);
            FReadSize += DataRead;
            return result;
        }
        else
        {
            throw new EElASN1ReadError(513, "Invalid ASN1 sequence");
        }
    }

    /**
     * Reads len bytes and stores them from index len-1 down to 0, turning big-endian input into
     * little-endian order. For example, input 01 00 with len 2 gives buf[0]=00 and buf[1]=01.
     * buf[0] must hold at least len bytes.
     */
    protected final void readRevertBytes(byte[][] buf, int len)
    {
        int i0 = len - 1;
        while (len > 0)
        {
            buf[0][i0] = (byte)(asn1ReadByte() & 0xff);
            len--;
            i0--;
        }
    }

    /**
     * Reads base-128 tag-number bytes until one has its top bit clear and repacks their 7-bit
     * groups into little-endian bytes in result, with count set to the significant byte count.
     * Trace for input 81 00: after the read loop, buf[0]=02, buf[1]=00 and positionToWrite=2. The
     * repack gives src[0]=80, and trimming trailing zeros leaves count=1, which decodes as tag
     * number 128.
     */
    protected final void readRepackedBits(byte[] result, TSBInteger count, int byteCount, boolean inPlace)
    {
        byte[] byteSinglBuf = new byte[0];
        byte[] src = new byte[0];
        byte[] buf = new byte[0];

        int t;

        int i0;
        int j = 1;
        int currIdx = 0;
        int positionToWrite = 8;

        // buf collects the groups most-significant first. A group that straddles a byte boundary
        // puts its high bits in the current byte and its low bits in the next.
        buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[byteCount], false, true);

        // collect the 7-bit groups of the long tag number into buf
        do
        {
            byteSinglBuf = (byte[]) system.fpc_setlength_dynarr_generic(byteSinglBuf, new byte[1], false, true);
            byte[][] _byteSinglBuf = new byte[][] { byteSinglBuf };
            asn1Read(_byteSinglBuf, 1, 0);
            byteSinglBuf = _byteSinglBuf[0];
            t = (byteSinglBuf[0] & 0xff);
            // With fewer than 7 free bits, the top of the group completes the current byte and the
            // cursor moves on. More than byteCount bytes means the tag number is too large.
            if (positionToWrite < 7)
            {
                buf[currIdx] = (byte)((buf[currIdx] & 0xff) | ((t & 0x7f) >>> (7 - positionToWrite)));
                j = j + 1;
                currIdx = currIdx + 1;
                if (byteCount < j)
                {
                    throw new EElASN1Error(514, "Tag size too large");
                }
                positionToWrite = (positionToWrite + 1) & 0xff;
            }
            else
            {
                // Only the first group reaches this branch. It fits in the fresh byte with one bit
                // free, so positionToWrite drops from 8 to 1.
                positionToWrite = (positionToWrite - 7) & 0xff;
            }

            buf[currIdx] = (byte)((((t & 0x7f) << positionToWrite) & 0xff));
        } while (!((t & 0x80) == 0));

        // When inPlace is set, the repacked bytes go straight into result. Otherwise a scratch
        // copy is filled and moved afterward.
        if (!inPlace)
        {
            src = (byte[]) system.fpc_setlength_dynarr_generic(src, new byte[byteCount], false, true);
        }
        else
        {
            src = result;
        }

        // Walks buf backward from the last written byte, shifting right by positionToWrite and
        // merging the low bits of the previous byte. This emits the value least-significant byte
        // first.
        int i = 0;
        TSBInteger.assign(1).fpcDeepCopy(count);
        int a = 1;
        if (a <= j)
        {
            i0 = a - 1;
            do
            {
                i0 = i0 + 1;
                if (TSBInteger.greater(count, byteCount))
                {
                    throw new EElASN1Error(514, "Tag size too large");
                }

                src[i] = (byte)(((buf[currIdx] & 0xff) >>> positionToWrite) & 0xff);
                if (j > i0)
                {
                    currIdx = currIdx - 1;
                    src[i] = (byte)((src[i] & 0xff) | ((buf[currIdx] & 0xff) << (8 - positionToWrite)));
                }

                TSBInteger.plus(count, 1).fpcDeepCopy(count);
                i = i + 1;
            } while (!(j <= i0));

        }

        // Drops high-order zero bytes so that count reflects only significant bytes.
        while (!((src[i] & 0xff) != 0))
        {
            i = i - 1;
            TSBInteger.minus(count, 1).fpcDeepCopy(count);
        }

        if (!inPlace)
        {
            SBUtils.sbMove(src, 0, result, 0, TSBInteger.assign(count));
        }

        SBUtils.releaseArray(new byte[][] { buf });
        SBUtils.releaseArray(new byte[][] { byteSinglBuf });

    }

    /**
     * Single gateway to onRead, which may replace the buffer array and sets the count it actually
     * delivered.
     */
    protected final void doRead(byte[][] DataBuf, int[] DataLen)
    {
        byte[][] _DataBuf = new byte[][] { DataBuf[0] };
        int[] _DataLen = new int[] { DataLen[0] };
        onRead(this, _DataBuf, _DataLen);
        DataBuf[0] = _DataBuf[0];
        DataLen[0] = _DataLen[0];

    }

    /**
     * Reads one byte without counting it in FReadSize and without throwing. A return value other
     * than 1 is how decodeField detects the end of the stream.
     */
    protected final int doReadByte(byte[] DataBuf)
    {
        int DataRead;
        byte[][] param1 = new byte[][] { FIntBufByte };
        int[] param2 = new int[] { 1 };
        onRead(this, param1, param2);
        FIntBufByte = param1[0];
        DataRead = param2[0];

        if (DataRead > 0)
        {
            DataBuf[0] = (byte)(FIntBufByte[0] & 0xff);
        }

        return DataRead;
    }

    /**
     * Forwards the tag class into the onTag parameter named tagType. fullSave is the live flag
     * object, so the handler can clear it to have the element's children skipped.
     */
    protected final void doTag(short tagClass, boolean composite, int tagNumber, long dataLen, byte[] data, int writtenRaw,
            TSBBoolean fullSave)
    {
        onTag(this, tagClass, composite, tagNumber, dataLen, data, writtenRaw, fullSave);
    }

    /**
     * Asks onSkip to discard DataLen bytes. The handler must leave the value unchanged to confirm
     * the skip, and any change throws 513.
     */
    protected final void asn1Skip(long[] DataLen)
    {
        long _DataLen = DataLen[0];
        long[] _DataLen1 = new long[] { DataLen[0] };
        onSkip(this, _DataLen1);
        DataLen[0] = _DataLen1[0];
        if (DataLen[0] == _DataLen)
        {
            FReadSize += _DataLen;
        }
        else
        {
            throw new EElASN1ReadError(513, "Invalid ASN1 sequence");
        }

    }

    /**
     * Decodes one element, including its nested children when it is definite-length constructed.
     * It returns the element's total encoded length, 2 for an end-of-contents marker, or -1 when
     * no identifier byte could be read. For an indefinite-length constructed element, only the
     * header length is returned, and its children are left to the caller's loop.
     */
    protected final long decodeField(TSBBoolean fullSave)
    {
        TSBInteger expectedDataSize = new TSBInteger();
        TSBBoolean cont = new TSBBoolean();
        TSBBoolean dataAck = new TSBBoolean();
        TSBObject odaState = new TSBObject();
        TSBBoolean FullSaveLocal = new TSBBoolean();
        byte[] buffer = new byte[0];
        long totalLen, dataSize, restSize, oldReadSize, decodeCount, fieldLen;
        int b0, i0, bitsRead, tagType, headerLen, readCount, currDataSize;
        short tagClass;
        boolean isLong, isConstr;

        // cont starts as a copy of the caller's flag. Callbacks then mutate cont rather than the
        // caller's object.
        fullSave.fpcDeepCopy(FullSaveLocal);
        totalLen = -1;
        // Depth is checked before any byte is consumed, so exceeding the maximum leaves the stream
        // at the element start.
        if (FCurrDepth > SBASN1.SB_MAX_ASN1_DEPTH)
        {
            throw new EElASN1Error(515, "Maximal ASN.1 tag depth exceeded");
        }

        bitsRead = 0;
        FullSaveLocal.fpcDeepCopy(cont);
        TSBInteger.assign(0).fpcDeepCopy(expectedDataSize);
        dataSize = 0;
        buffer = new byte[0];

        try
        {
            // the identifier byte read below is counted here
            FReadSize = 1;

            byte[] firstByte = new byte[1];
            readCount = doReadByte(firstByte);
            b0 = firstByte[0] & 0xff;

            // Any other count means the source is exhausted, and totalLen stays -1.
            if (readCount == 1)
            {
                // A zero identifier byte is the first half of an end-of-contents marker and is
                // handled in the else branch.
                if (b0 != 0)
                {
                    tagType = b0;
                    isConstr = ((b0 & 0x20) != 0);
                    // Bits 7-6 give the class (0-3), bit 5 marks constructed, and the low 5 bits
                    // give the tag number. The value 0x1f in those bits means the number follows
                    // in long form.
                    tagClass = (short)(b0 >>> 6);
                    i0 = b0 & 0x1f;
                    headerLen = 1;
                    if (i0 == 0x1f)
                    {
                        readRepackedBits(FIntBufLongTag, expectedDataSize, 4, SBASN1.asn1RevertTagBytes);
                        i0 = SBUtils.getDWordLEFromByteArray(FIntBufLongTag, 0, TSBInteger.assign(expectedDataSize));
                    }
                    else
                    {
                        TSBInteger.assign(1).fpcDeepCopy(expectedDataSize);
                    }

                    isLong = false;
                    // Length byte: below 0x80 is the short-form length itself, 0x80 means
                    // indefinite length, and above 0x80 the low 7 bits give the count of following
                    // length bytes.
                    b0 = (asn1ReadByte() & 0xff);
                    if (b0 <= 0x80)
                    {
                        if (!(b0 == 0x80))
                        {
                            dataSize = b0;
                        }
                        else
                        {
                            // Indefinite length is accepted only for constructed elements.
                            // dataSize stays 0 and isLong marks the case.
                            if (isConstr)
                            {
                                dataSize = 0;
                                isLong = true;
                            }
                            else
                            {
                                throw new EElASN1Error(513, "Invalid ASN1 sequence");
                            }
                        }
                        headerLen = headerLen + 1;
                    }
                    else
                    {
                        // For example, 82 01 00 gives b0=2. The bytes are stored reversed as
                        // FIntBufLen[0]=00 and FIntBufLen[1]=01, so dataSize is 256 and headerLen
                        // is 1+3=4.
                        b0 = b0 & 0x7f;
                        if (b0 > 8)
                        {
                            throw new EElASN1Error(514, "Block size too large");
                        }

                        // The buffer is zeroed first because fewer than 8 length bytes fill only
                        // its low indexes, and the assembly below reads all 8.
                        system.fillchar(FIntBufLen, FIntBufLen != null ? FIntBufLen.length : 0, (byte)0);
                        byte[][] _FIntBufLen = new byte[][] { FIntBufLen };
                        readRevertBytes(_FIntBufLen, b0);
                        FIntBufLen = _FIntBufLen[0];
                        dataSize = (((long)(FIntBufLen[7] & 0xff)) << 56) | (((long)(FIntBufLen[6] & 0xff)) << 48) |
                            (((long)(FIntBufLen[5] & 0xff)) << 40) | (((long)(FIntBufLen[4] & 0xff)) << 32) |
                            (((long)(FIntBufLen[3] & 0xff)) << 24) | (((long)(FIntBufLen[2] & 0xff)) << 16) |
                            (((long)(FIntBufLen[1] & 0xff)) << 8) | ((long)(FIntBufLen[0] & 0xff));
                        headerLen = headerLen + (b0 + 1);
                    }

                    // primitive BIT STRING: the unused-bits byte is read separately
                    if (SBASN1.isUniType(tagClass, i0, (byte)3) && !isConstr)
                    {
                        if (dataSize <= 0)
                        {
                            throw new EElASN1Error(513, "Invalid ASN1 sequence");
                        }

                        dataSize--;
                        // b0 now carries the unused-bits count, which onTag receives as
                        // writtenRaw. The byte is also excluded from dataSize.
                        b0 = (asn1ReadByte() & 0xff);
                    }
                    else
                    {
                        b0 = 0;
                    }

                    // An 8-byte length with its top bit set assembles to a negative long and is
                    // rejected here.
                    if (dataSize < 0 || (FMaxDataLength != 0 && FMaxDataLength < dataSize))
                    {
                        throw new EElASN1ReadError(514, "Invalid size");
                    }

                    // Reports the raw identifier byte, the content length and the header size
                    // before any content is read.
                    onTagHeader(this, (byte)tagType, dataSize, headerLen, isLong);
                    // For INTEGER elements when asn1RevertReadInts is set, the content is later
                    // stored byte-reversed through readRevertBytes.
                    if (SBASN1.isUniType(tagClass, i0, (byte)2) && SBASN1.asn1RevertReadInts)
                    {
                        bitsRead = 1;
                    }

                    // Content is buffered only for non-empty primitive elements outside async
                    // mode. Constructed contents are decoded as child fields instead.
                    if (FAsyncDataMode || dataSize <= 0 || isConstr)
                    {
                        if (FAsyncDataMode)
                        {
                            buffer = new byte[0];
                        }
                    }
                    else
                    {
                        // An oversized primitive is discarded with asn1Skip, so onTag sees its
                        // length but an empty data array.
                        if (FMaxSimpleTagLength != 0 && FMaxSimpleTagLength < dataSize && i0 != 2)
                        {
                            buffer = new byte[0];
                            long[] _dataSize = new long[] { dataSize };
                            asn1Skip(_dataSize);
                            dataSize = _dataSize[0];
                        }
                        else
                        {
                            // Guards the int cast used for the array allocation.
                            if (dataSize > Integer.MAX_VALUE)
                            {
                                throw new EElASN1ReadError(514, "Invalid size");
                            }

                            buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[(int)(dataSize)], false, true);
                            if (bitsRead == 0)
                            {
                                byte[][] _buffer = new byte[][] { buffer };
                                asn1Read(_buffer, (int)(dataSize), 0);
                                buffer = _buffer[0];
                            }
                            else
                            {
                                byte[][] _buffer = new byte[][] { buffer };
                                readRevertBytes(_buffer, (int)(dataSize));
                                buffer = _buffer[0];
                            }

                        }

                    }

                    // onTag runs before async delivery and before the children, so it can clear
                    // cont and suppress the children.
                    if (TSBBoolean.assign(cont))
                    {
                        doTag(tagClass, isConstr, i0, dataSize, buffer, b0, cont);
                    }

                    // In async mode, onTag received an empty buffer. The content is instead
                    // offered through onDataAvailable, and the handler must set dataAck to accept
                    // it. Otherwise it is skipped.
                    if (FAsyncDataMode && dataSize > 0 && !isConstr)
                    {
                        TSBBoolean.assign(false).fpcDeepCopy(dataAck);
                        TSBObject.assign((Object) null).fpcDeepCopy(odaState);
                        onDataAvailable(this, (byte)tagType, dataSize, dataAck, odaState);

                        if (TSBBoolean.assign(dataAck))
                        {
                            adjustDataBufferIfNeeded();

                            restSize = dataSize;
                            while (restSize > 0)
                            {
                                // Chunks are at most FDataBlockSize bytes. restSize shrinks only
                                // by this amount, so the block size must be positive for the loop
                                // to finish.
                                currDataSize = (int) SBUtils.min(restSize, FIntBufData != null ? FIntBufData.length : 0);
                                byte[][] _FIntBufData = new byte[][] { FIntBufData };
                                asn1Read(_FIntBufData, currDataSize, 0);
                                FIntBufData = _FIntBufData[0];

                                TSBBoolean.assign(false).fpcDeepCopy(dataAck);
                                onData(this, odaState, FIntBufData, 0, currDataSize, dataAck);
                                restSize -= currDataSize;
                                // a set flag stops delivery, the rest is skipped
                                if (TSBBoolean.assign(dataAck))
                                {
                                    break;
                                }
                            }

                            // Whatever the handler declined after stopping is skipped, so the
                            // stream is left at the next element.
                            if (restSize > 0)
                            {
                                long[] _restSize = new long[] { restSize };
                                asn1Skip(_restSize);
                            }

                            onDataCompleted(this, odaState);
                        }
                        else
                        {
                            long[] _dataSize = new long[] { dataSize };
                            asn1Skip(_dataSize);
                            dataSize = _dataSize[0];
                        }

                    }

                    // At this point FReadSize holds the header bytes plus any primitive content
                    // already read or skipped. Child bytes are added separately through
                    // decodeCount, because each nested call restarts FReadSize.
                    oldReadSize = FReadSize;
                    decodeCount = 0;
                    // An indefinite-length constructed element only raises the depth here. Its
                    // children are read as following fields by the caller, and the end-of-contents
                    // marker lowers the depth again.
                    if (!isConstr || dataSize <= 0)
                    {
                        if (isConstr && isLong)
                        {
                            FCurrDepth++;
                        }
                    }
                    else
                    {
                        if (TSBBoolean.assign(cont))
                        {
                            do
                            {
                                if (dataSize > 0)
                                {
                                    // Children are decoded until their summed lengths equal the
                                    // declared length. Overshooting that length throws 516.
                                    if (dataSize == decodeCount)
                                    {
                                        break;
                                    }
                                    else if (dataSize < decodeCount)
                                    {
                                        throw new EElASN1Error(516, "Invalid stream data");
                                    }

                                }

                                // The finally block restores the depth even when a child throws,
                                // so FCurrDepth stays balanced.
                                FCurrDepth++;
                                try
                                {
                                    fieldLen = decodeField(cont);
                                }
                                finally
                                {
                                    FCurrDepth--;
                                }

                                // A child hitting end of stream before the declared content is
                                // consumed throws 517.
                                if (fieldLen < 0 && dataSize != decodeCount)
                                {
                                    throw new EElASN1Error(517, "Unexpected stream end");
                                }

                                if (fieldLen > 0)
                                {
                                    decodeCount += fieldLen;
                                }

                            } while (!(fieldLen == 0 && dataSize <= 0));

                            // Sends an all-zero onTag call as the end marker of a definite-length
                            // constructed element. The call is made only while cont is still set.
                            if (TSBBoolean.assign(cont))
                            {
                                doTag((short)0, false, 0, 0, null, 0, cont);
                            }

                        }
                        else
                        {
                            // When the handler cleared cont, all content is skipped in one step,
                            // and the skipped length stands in for the children's total.
                            long[] _dataSize = new long[] { dataSize };
                            asn1Skip(_dataSize);
                            decodeCount = _dataSize[0];
                        }

                    }

                    // For example, with header 30 06 and two 3-byte children: oldReadSize=2 and
                    // decodeCount=6, so totalLen is 8.
                    totalLen = oldReadSize + decodeCount;
                }
                else
                {
                    // The second marker byte must also be zero. A marker of 00 00 is two bytes,
                    // hence totalLen 2.
                    if ((asn1ReadByte() & 0xff) != 0)
                    {
                        throw new EElASN1Error(513, "Invalid ASN1 Sequence");
                    }

                    // Class 4 cannot come from an identifier byte, whose class is at most 3, so it
                    // marks the end-of-contents notification.
                    if (FRaiseOnEOC)
                    {
                        doTag((short)4, false, b0, 0, null, 0, cont);
                    }

                    // Closes the indefinite-length element whose header raised the depth.
                    FCurrDepth--;
                    totalLen = 2;
                }

            }

        }
        finally
        {
            SBUtils.releaseArray(new byte[][] { buffer });
        }

        return totalLen;
    }

    /**
     * The buffer is reallocated only when its length differs from FDataBlockSize, so a block size
     * change takes effect at the next async delivery.
     */
    protected final void adjustDataBufferIfNeeded()
    {
        if ((FIntBufData != null ? FIntBufData.length : 0) != FDataBlockSize)
        {
            FIntBufData = (byte[]) system.fpc_setlength_dynarr_generic(FIntBufData, new byte[FDataBlockSize], false, true);
        }

    }

    /**
     * Target of createInstance's by-name lookup. This version ignores cls and returns a plain
     * parser.
     */
    public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class cls)
    {
        return new TElASN1Parser();
    }

    /**
     * Clears the parsing state and options. FMaxDataLength and FDataBlockSize keep their values.
     */
    public final void reset()
    {
        FReadSize = 0;
        FRaiseOnEOC = false;
        FMaxSimpleTagLength = 0;
        FAsyncDataMode = false;
        FSingleLoad = false;
        FMaxSimpleTagLength = 0;
        FCurrDepth = 0;
    }

    /**
     * Decodes elements until decodeField reports end of stream with -1. Errors propagate as
     * exceptions.
     */
    public final void parse()
    {
        FCurrDepth = 0;
        if (!FSingleLoad)
        {
            while (true)
            {
                if (decodeField(TSBBoolean.assign(true)) < 0)
                {
                    break;
                }

            }

        }
        else
        {
            // Single-load mode ends once the depth is back at 0 after a field. That happens after
            // one definite-length element, or when an indefinite-length element's end-of-contents
            // marker closes it.
            while (true)
            {
                if (decodeField(TSBBoolean.assign(true)) < 0)
                {
                    break;
                }
                else if (FCurrDepth == 0)
                {
                    break;
                }

            }

        }

    }

    public boolean getRaiseOnEOC() { return FRaiseOnEOC; }

    public void setRaiseOnEOC(boolean value) { FRaiseOnEOC = value; }

    public long getMaxDataLength() { return FMaxDataLength; }

    public void setMaxDataLength(long value) { FMaxDataLength = value; }

    public int getMaxSimpleTagLength() { return FMaxSimpleTagLength; }

    public void setMaxSimpleTagLength(int value) { FMaxSimpleTagLength = value; }

    public boolean getAsyncDataMode() { return FAsyncDataMode; }

    public void setAsyncDataMode(boolean value) { FAsyncDataMode = value; }

    public int getCurrDepth() { return FCurrDepth; }

    /**
     * Called with class, constructed flag, tag number, content length, content bytes and the BIT
     * STRING unused-bits count (0 otherwise). Clearing fullSave skips the element's children. This
     * version does nothing.
     */
    public void onTag(final TObject Sender, short tagType, boolean tagAttrs, int tagNumber, long tagSize, byte[] data,
            int writtenRaw, final TSBBoolean fullSave)
    {
    }

    /**
     * Receives the raw identifier byte, content length, header size and the indefinite-length
     * flag.
     */
    public void onTagHeader(final TObject Sender, byte tagType, long tagSize, int tagOffset, boolean tagAttrs)
    {
    }

    /**
     * Must place up to count[0] bytes in buf[0] and set count[0] to the number supplied. The base
     * version supplies nothing, so a parser that does not override it reads no data.
     */
    public void onRead(final TObject Sender, final byte[][] buf, final int[] count)
    {
    }

    /**
     * Must discard dataLen[0] bytes from the source and leave the value unchanged, otherwise
     * asn1Skip throws.
     */
    public void onSkip(final TObject Sender, final long[] dataLen)
    {
    }

    /**
     * Setting dataAck accepts chunked delivery. odaState is a per-element object that is passed
     * back to onData and onDataCompleted.
     */
    public void onDataAvailable(final TObject Sender, byte tagType, long tagSize, final TSBBoolean dataAck, final TSBObject odaState)
    {
    }

    /**
     * Receives count bytes at offset in a buffer that is reused for the next chunk. Setting
     * dataAck stops delivery, and the rest is skipped.
     */
    public void onData(final TObject Sender, final TSBObject odaState, byte[] buf, int offset, int count, final TSBBoolean dataAck)
    {
    }

    public void onDataCompleted(final TObject Sender, final TSBObject odaState)
    {
    }

    public int getDataBlockSize() { return FDataBlockSize; }

    public void setDataBlockSize(int value) { FDataBlockSize = value; }

    public boolean getSingleLoad() { return FSingleLoad; }

    public void setSingleLoad(boolean value) { FSingleLoad = value; }

    /**
     * Resolves createInstance__fpcvirtualclassmethod__ by name on cls through a method-pointer
     * wrapper, so a subclass declaring that method can supply its own instance.
     */
    public static TElASN1Parser createInstance(Class cls)
    {
        __fpc_virtualclassmethod_pv_t192 VCLMethod = new __fpc_virtualclassmethod_pv_t192();
        new __fpc_virtualclassmethod_pv_t192(cls, "createInstance__fpcvirtualclassmethod__",
                new Class[] { Class.class }).fpcDeepCopy(VCLMethod);
        return VCLMethod.invoke();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Method-pointer wrapper whose invoke calls the resolved method with no arguments and casts
     * the result to TElASN1Parser.
     */
    private static final class __fpc_virtualclassmethod_pv_t192 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t192(Object aself, String amethodname, Class[] paramtypes)
        {
             super(aself, amethodname, paramtypes);
        }

        public __fpc_virtualclassmethod_pv_t192(TMethod m)
        {
             super(m);
        }

        public __fpc_virtualclassmethod_pv_t192()
        {
             super();
        }

        public final TElASN1Parser invoke()
        {
            Object[] args = new Object[0];
            return (TElASN1Parser)invokeObjectFunc(args);
        }
    }


}
