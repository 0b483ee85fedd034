/*
 * Decodes LZMA-compressed data with an adaptive binary range decoder. Output goes into a
 * dictionary array held by a decoder object, which also keeps the probability tables, the range
 * coder registers, the state machine and the four most recent match distances between calls.
 * Callers decode the 5-byte properties and allocate probabilities (and, if needed, the
 * dictionary), call lzmaDec_Init, then feed input through lzmaDec_DecodeToDic or
 * lzmaDec_DecodeToBuf; lzmaDecode and lzmaUncompress do all of this in one call into a caller
 * buffer. When the input at hand may not hold a whole symbol, lzmaDec_TryDummy test-decodes it,
 * and bytes that fall short wait in a temporary buffer for more input. Match bytes that do not fit
 * below the output limit are kept in remainLen and written later by lzmaDec_WriteRem.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

/**
 * <p>Implementation of LZMA Decompression Routines</p>
 */

public final class SBLzmaDec {

    /**
     * Size of the encoded properties: one byte packing lc, lp and pb, then four bytes of
     * dictionary size that lzmaProps_Decode reads least significant byte first.
     */
    public static final byte LZMA_PROPS_SIZE = 5;

    /**
     * Most input bytes assumed for one decoded symbol; when fewer remain, lzmaDec_TryDummy checks
     * the input before real decoding, and otherwise the main loop stops this many bytes short of
     * the input end.
     */
    public static final byte LZMA_REQUIRED_INPUT_MAX = 20;

    /**
     * Whenever the range drops below kTopValue (1 << 24), it is renormalized by shifting in one
     * input byte.
     */
    static final byte kNumTopBits = 24;
    static final int kTopValue = 1 << kNumTopBits;

    /**
     * Probabilities are 11-bit values out of kBitModelTotal (2048); each update moves a
     * probability 1/32 of the way toward the bound, since kNumMoveBits is 5.
     */
    static final byte kNumBitModelTotalBits = 11;
    static final short kBitModelTotal = 1 << kNumBitModelTotalBits;
    static final byte kNumMoveBits = 5;

    /**
     * The range coder starts from five input bytes: a byte that must be zero, then the 32-bit
     * initial code, big-endian.
     */
    static final byte RC_INIT_SIZE = 5;

    /**
     * At most 16 position states, so per-position-state tables use a stride of 16, as in state <<
     * kNumPosBitsMax.
     */
    static final byte kNumPosBitsMax = 4;
    static final byte kNumPosStatesMax = (1 << kNumPosBitsMax);

    /**
     * A length is coded by one or two choice bits and then one of three bit trees: 8 low symbols,
     * 8 mid symbols or 256 high symbols.
     */
    static final byte kLenNumLowBits = 3;
    static final byte kLenNumLowSymbols = (1 << kLenNumLowBits);
    static final byte kLenNumMidBits = 3;
    static final byte kLenNumMidSymbols = (1 << kLenNumMidBits);
    static final byte kLenNumHighBits = 8;
    static final short kLenNumHighSymbols = (1 << kLenNumHighBits);

    /**
     * Offsets within one length coder block. The low trees start at 2 with eight entries per
     * position state, so 16 states fill entries 2 to 129, and the decoding code reads the mid
     * trees from 130.
     */
    static final byte LenChoice = 0;
    static final byte LenChoice2 = (LenChoice + 1);
    static final byte LenLow = (LenChoice2 + 1);
    static final byte LenMid = -126;
    /**
     * The high-length tree starts at 258; with its 256 symbols, one length block holds
     * kNumLenProbs, 514 entries.
     */
    static final short LenHigh = 258;
    static final short kNumLenProbs = (LenHigh + kLenNumHighSymbols);

    /**
     * The coder's state machine has twelve states. States below kNumLitStates (7) follow a
     * literal; the decoder uses this to choose between plain and match-guided literal coding and
     * to pick the next state.
     */
    static final byte kNumStates = 12;
    static final byte kNumLitStates = 7;

    /**
     * Position slots 4 to 13 take their low distance bits from the SpecPos trees. Slots 14 and
     * above read raw direct bits and then four align bits.
     */
    static final byte kStartPosModelIndex = 4;
    static final byte kEndPosModelIndex = 14;
    static final byte kNumFullDistances = -128;

    /**
     * Position slots are 6-bit tree symbols, read from one of four trees chosen by the match
     * length.
     */
    static final byte kNumPosSlotBits = 6;
    static final byte kNumLenToPosStates = 4;

    static final byte kNumAlignBits = 4;
    static final byte kAlignTableSize = (1 << kNumAlignBits);

    /**
     * kMatchSpecLenStart is 2 + 8 + 8 + 256 = 274, one past the longest length, 273. A remainLen
     * at or above it marks a decoded end marker.
     */
    static final byte kMatchMinLen = 2;
    static final short kMatchSpecLenStart = (kMatchMinLen + kLenNumLowSymbols + kLenNumMidSymbols + kLenNumHighSymbols);

    /**
     * Offsets into the flat probability array. The decoding code places IsRep at 192, IsRepG0 at
     * 204, IsRepG1 at 216 and IsRepG2 at 228, each kNumStates apart, and IsRep0Long at 240 with 16
     * entries per state, which ends at PosSlot, 432.
     */
    static final byte IsMatch = 0;
    static final byte IsRep = -64;
    static final byte IsRepG0 = (IsRep + kNumStates);
    static final byte IsRepG1 = (IsRepG0 + kNumStates);
    static final byte IsRepG2 = (IsRepG1 + kNumStates);
    static final byte IsRep0Long = (IsRepG2 + kNumStates);
    static final short PosSlot = 432;
    /**
     * SpecPos follows 4 * 64 = 256 position slot entries, so it starts at 688.
     */
    static final short SpecPos = (PosSlot + (kNumLenToPosStates << kNumPosSlotBits));
    static final short Align = 802;
    /**
     * LenCoder = 802 + 16 = 818, RepLenCoder = 818 + 514 = 1332 and Literal = 1332 + 514 = 1846.
     */
    static final short LenCoder = (Align + kAlignTableSize);
    static final short RepLenCoder = (LenCoder + kNumLenProbs);
    static final short Literal = (RepLenCoder + kNumLenProbs);

    /**
     * The fixed part of the probability array ends where the literal tables start, so its size
     * equals the Literal offset, 1846.
     */
    static final short LZMA_BASE_SIZE = Literal;

    /**
     * Each literal context holds 0x300 (768) probabilities, because match-guided literal coding
     * indexes up to offs + bit + symbol = 0x100 + 0x100 + 0xFF.
     */
    static final short LZMA_LIT_SIZE = 0x300;

    /**
     * Dictionary sizes below 4096 bytes are raised to this value.
     */
    static final short LZMA_DIC_MIN = (1 << 12);

    /**
     * <p>Decodes LzmaProps properties.</p>
     *
     * @param propss LzmaProps to decode properties to.
     * @param properties Properties array.
     * @param size Properties array size.
     * @return 0 on success, a corresponding error code otherwise.
     */

    public static final int lzmaProps_Decode(TElLzmaProps[] propss, byte[] properties, int size) {
        int number = 0;
        int d = 0;
        // Fewer than five bytes return 4 before anything is read or stored. The size is compared
        // as unsigned, so a negative int counts as huge.
        if ((size & 0xFFFFFFFFL) < LZMA_PROPS_SIZE)
            return 4;
        else {
            // Bytes 1 to 4 form the dictionary size, least significant first. The masks with 0xff
            // keep sign extension out of the higher bits.
            d = (0xff & properties[1]);
            d |= (0xff & properties[2]) << 8;
            d |= (0xff & properties[3]) << 16;
            d |= (0xff & properties[4]) << 24;
            // Compared as unsigned, so sizes of 2^31 or more are not mistaken for small ones.
            if ((d & 0xFFFFFFFFL) < LZMA_DIC_MIN)
                d = LZMA_DIC_MIN;
            propss[0].dicSize = d;
            // Byte 0 packs (pb * 5 + lp) * 9 + lc. A value of 225 or more would give pb 5 and
            // returns 4, although dicSize has already been stored by then.
            number = (0xff & properties[0]);
            if (number >= 225)
                return 4;
            else {
                // Example: 93 gives lc = 93 % 9 = 3, then 93 / 9 = 10, pb = 10 / 5 = 2 and lp = 10
                // % 5 = 0. lc can reach 8 and lp 4.
                propss[0].lc = number % 9;
                number /= 9;
                propss[0].pb = number / 5;
                propss[0].lp = number % 5;
            }
        }
        return 0;
    }

    /**
     * <p>Constructs LZMA decoder object.</p>
     *
     * @param p LZMA decoder to construct.
     */

    public static final void lzmaDec_Construct(TElLzmaDec p) {
        // Empty arrays rather than null, so the length checks in the allocation code treat both
        // tables as not yet allocated.
        p.dic = new byte[0];
        p.probs = new int[0];
    }

    /**
     * <p>Initializes LZMA decoder object.</p>
     *
     * @param p LZMA decoder object to initialize.
     */

    public static final void lzmaDec_Init(TElLzmaDec p) {
        // Only flags are reset here. The probability tables, reps and state are filled lazily by
        // lzmaDec_InitStateReal on the next decode call, which reads p.prop, so properties must
        // already be set.
        p.dicPos = 0;
        TElLzmaDec[] p_ = new TElLzmaDec[1];
        p_[0] = p;
        lzmaDec_InitDicAndState(p_, true, true);
    }

    /**
     * <p>Allocates an array of probability values used internally.</p>
     *
     * @param p LzmaDecoder object for which the probabilities array is to be allocated.
     * @param properties Encoded properties.
     * @param propsSize Size of the encoded properties.
     * @param alloc Memory allocator.
     * @return 0 on success, a corresponding error code otherwise.
     */

    public static final int lzmaDec_AllocateProbs(TElLzmaDec p, byte[] properties, int propsSize, ISzAlloc alloc) {
        int res = 0;
        TElLzmaProps props = null;
        props = new TElLzmaProps();
        {
            TElLzmaProps[] props_ = new TElLzmaProps[1];
            props_[0] = props;
            // Properties are decoded into a fresh object first, so a bad header leaves the
            // decoder's current properties and tables untouched.
            res = lzmaProps_Decode(props_, properties, propsSize);
            props = props_[0];
        }
        if (res == 0) {
            TElLzmaDec[] p_ = new TElLzmaDec[1];
            p_[0] = p;
            TElLzmaProps[] props_ = new TElLzmaProps[1];
            props_[0] = props;
            ISzAlloc[] alloc_ = new ISzAlloc[1];
            alloc_[0] = alloc;
            {
                // The decoder and properties are passed through one-element arrays and read back
                // after the call; an allocation failure returns at once.
                res = lzmaDec_AllocateProbs2(p_, props_, alloc_);
                p = p_[0];
                props = props_[0];
                if (0 != res)
                    return res;
            }
            res = 0;
            // p.prop is replaced only after the table is ready, so lzmaDec_InitStateReal sizes its
            // fill from properties that match the allocated table.
            p.prop = props;
        }
        return res;
    }

    /**
     * <p>Frees the probabilities array used internally.</p>
     *
     * @param p LZMA decoder object.
     * @param alloc Memory allocator used to allocate/free array.
     */

    public static final void lzmaDec_FreeProbs(TElLzmaDec p, ISzAlloc alloc) {
        // The allocator releases the array, and an empty array replaces it so that
        // lzmaDec_AllocateProbs2 sees no table.
        alloc.Free.invoke(p.probs);
        p.probs = new int[0];
    }

    /**
     * <p>Allocates the dictionary and LZMA decompressor.</p>
     *
     * @param p LzmaDecoder object for which the probabilities array is to be allocated.
     * @param properties Encoded properties.
     * @param propsSize Size of the encoded properties.
     * @param alloc Memory allocator.
     * @return 0 on success, a corresponding error code otherwise.
     */

    public static final int lzmaDec_Allocate(TElLzmaDec p, byte[] properties, int propsSize, ISzAlloc alloc) {
        int res = 0;
        int dicBufSize = 0;
        TElLzmaProps props = null;
        props = new TElLzmaProps();
        {
            TElLzmaProps[] props_ = new TElLzmaProps[1];
            props_[0] = props;
            res = lzmaProps_Decode(props_, properties, propsSize);
            props = props_[0];
        }
        if (res == 0) {
            {
                TElLzmaDec[] p_ = new TElLzmaDec[1];
                p_[0] = p;
                TElLzmaProps[] props_ = new TElLzmaProps[1];
                props_[0] = props;
                ISzAlloc[] alloc_ = new ISzAlloc[1];
                alloc_[0] = alloc;
                res = lzmaDec_AllocateProbs2(p_, props_, alloc_);
                p = p_[0];
                props = props_[0];
                alloc = alloc_[0];
                if (0 != res)
                    return res;
            }
            // The buffer size is dicSize rounded up to a granularity that grows with the size; the
            // unrounded dicSize stays in props for distance checks.
            int dicSize = 0;
            dicSize = props.dicSize;
            {
                int mask = 0;
                // Unsigned comparisons choose the granularity: 4 MiB for sizes of at least 1 GiB,
                // 1 MiB for at least 4 MiB, and 4 KiB otherwise.
                if ((dicSize & 0xFFFFFFFFL) >= (1L << 30))
                    mask = (1 << 22) - 1;
                else {
                    if ((dicSize & 0xFFFFFFFFL) >= (1 << 22))
                        mask = (1 << 20) - 1;
                    else
                        mask = (1 << 12) - 1;
                }
                // Example: dicSize 5,000,000 uses mask 1,048,575; (5,000,000 + 1,048,575) & ~mask
                // = 5,242,880, five whole MiB.
                int newDicSize = ((dicSize + mask) & ~mask);
                // If adding the mask wrapped past 2^32, the result is smaller than dicSize, and
                // the exact size is used instead.
                if ((newDicSize & 0xFFFFFFFFL) < (dicSize & 0xFFFFFFFFL)) {
                    newDicSize = dicSize;
                }
                dicBufSize = newDicSize;
            }
            // An existing dictionary of the same size is kept as is; otherwise the old one goes
            // back to the allocator before a new one is requested.
            if (((p.dic != null) ? p.dic.length : 0) == 0 || p.dicBufSize != dicBufSize) {
                {
                    TElLzmaDec[] p_ = new TElLzmaDec[1];
                    p_[0] = p;
                    ISzAlloc[] alloc_ = new ISzAlloc[1];
                    alloc_[0] = alloc;
                    lzmaDec_FreeDict(p_, alloc_);
                    p = p_[0];
                    alloc = alloc_[0];
                }
                p.dic = (byte[]) alloc.Alloc.invoke(p.dic.getClass(), dicBufSize);
                // An empty result counts as failure: the probability table is freed too, and 2 is
                // returned with p.prop and p.dicBufSize unchanged.
                if (((p.dic != null) ? p.dic.length : 0) == 0) {
                    lzmaDec_FreeProbs(p, alloc);
                    return 2;
                }
            }
            p.dicBufSize = dicBufSize;
            p.prop = props;
            return 0;
        }
        return res;
    }

    /**
     * <p>Closes the LZMA decompressor, freeing the allocated resources.</p>
     *
     * @param p LzmaDecoder object.
     * @param alloc Memory allocator used to allocate/free objects.
     */

    public static final void lzmaDec_Free(TElLzmaDec p, ISzAlloc alloc) {
        // Probabilities are released first, then the dictionary; both end as empty arrays.
        lzmaDec_FreeProbs(p, alloc);
        {
            TElLzmaDec[] p_ = new TElLzmaDec[1];
            p_[0] = p;
            ISzAlloc[] alloc_ = new ISzAlloc[1];
            alloc_[0] = alloc;
            lzmaDec_FreeDict(p_, alloc_);
        }
    }

    /**
     * <p>Decodes data and writes the output to a dictionary.</p>
     *
     * @param p LzmaDecoder object.
     * @param dicLimit Dictionary's position beneath which the data are decoded.
     * @param src Source buffer.
     * @param srcPos Position within the source buffer indicating where the data to be decoded starts from.
     * @param srcLenCell Number of bytes available in the source buffer; returns number of bytes used by the decoder.
     * @param finishMode Finish mode.
     * @param status Status.
     * @return 0 on success, a corresponding error code otherwise.
     */

    public static final int lzmaDec_DecodeToDic(TElLzmaDec[] p, int dicLimit, byte[] src, int srcPos, int[] srcLenCell, TSBLzmaFinishMode finishMode, TSBLzmaStatus[] status) {
        int srcLen = 0;
        int number = 0;
        int inSize = 0;
        int rem = 0;
        ELzmaDummy dummyRes = ELzmaDummy.DUMMY_ERROR;
        int i = 0;
        int dummyProcessed = 0;
        int bufLimit = 0;
        // srcLenCell comes in as the available byte count and goes out as the count consumed, so
        // it is zeroed and then increased as bytes are taken.
        srcLen = srcLenCell[0];
        srcLenCell[0] = 0;
        {
            TElLzmaDec[] p_ = new TElLzmaDec[1];
            p_[0] = p[0];
            // Match bytes left over from the previous call are written first, up to dicLimit.
            lzmaDec_WriteRem(p_, dicLimit);
            p[0] = p_[0];
        }
        status[0] = TSBLzmaStatus.LZMA_STATUS_NOT_SPECIFIED;
        while (true) {
            // remainLen equal to 274 means an end marker was decoded. The stream is well formed
            // only if the range coder code is exactly 0 there; otherwise 1 is returned.
            if (p[0].remainLen == kMatchSpecLenStart)
                if (p[0].code != 0)
                    return 1;
                else {
                    status[0] = TSBLzmaStatus.LZMA_STATUS_FINISHED_WITH_MARK;
                    return 0;
                }
            // After initialization the first five bytes are gathered into tempBuf, over several
            // calls if needed, before any symbol is decoded.
            if (p[0].needFlush != 0) {
                while ((srcLen != 0) && ((p[0].tempBufSize & 0xFFFFFFFFL) < RC_INIT_SIZE)) {
                    p[0].tempBuf[p[0].tempBufSize] = (byte) (src[srcPos] & 0xFF);
                    p[0].tempBufSize++;
                    srcPos++;
                    srcLen--;
                    srcLenCell[0]++;
                }
                if ((p[0].tempBufSize & 0xFFFFFFFFL) < RC_INIT_SIZE) {
                    status[0] = TSBLzmaStatus.LZMA_STATUS_NEEDS_MORE_INPUT;
                    return 0;
                }
                // A nonzero first byte is rejected with 1; bytes 1 to 4 become the code,
                // big-endian, and range starts at its full 32-bit value.
                if ((p[0].tempBuf[0] & 0xFF) != 0)
                    return 1;
                p[0].code =
                        ((p[0].tempBuf[1] & 0xFF) << 24)
                                | ((p[0].tempBuf[2] & 0xFF) << 16)
                                | ((p[0].tempBuf[3] & 0xFF) << 8)
                                | (p[0].tempBuf[4] & 0xFF);
                p[0].range = 0xFFFFFFFF;
                p[0].needFlush = 0;
                p[0].tempBufSize = 0;
            }
            // set when the dictionary limit is reached and only an end marker may follow
            dummyProcessed = 0;
            // At the output limit, code 0 with nothing pending may be a clean end without a
            // marker. LZMA_FINISH_ANY (ordinal 0) stops with NOT_FINISHED and no error. Otherwise
            // leftover match bytes are an error, and only an end marker may still be read.
            if ((p[0].dicPos & 0xFFFFFFFFL) >= (dicLimit & 0xFFFFFFFFL)) {
                if (p[0].remainLen == 0 && p[0].code == 0) {
                    status[0] = TSBLzmaStatus.LZMA_STATUS_MAYBE_FINISHED_WITHOUT_MARK;
                    return 0;
                }
                if (finishMode.fpcOrdinal() == 0) {
                    status[0] = TSBLzmaStatus.LZMA_STATUS_NOT_FINISHED;
                    return 0;
                }
                if (p[0].remainLen != 0) {
                    status[0] = TSBLzmaStatus.LZMA_STATUS_NOT_FINISHED;
                    return 1;
                }
                dummyProcessed = 1;
            }
            // The probability reset requested by lzmaDec_Init or lzmaDec_InitDicAndState happens
            // here, once the range coder has its initial code.
            if (p[0].needInitState != 0) {
                TElLzmaDec[] p_ = new TElLzmaDec[1];
                p_[0] = p[0];
                lzmaDec_InitStateReal(p_);
                p[0] = p_[0];
            }
            // tempBuf holds the start of a symbol that earlier input could not complete. It is
            // topped up to 20 bytes from src, and i counts the bytes copied.
            if (p[0].tempBufSize != 0) {
                rem = p[0].tempBufSize;
                i = 0;
                while (((rem & 0xFFFFFFFFL) < LZMA_REQUIRED_INPUT_MAX) && ((i & 0xFFFFFFFFL) < (srcLen & 0xFFFFFFFFL))) {
                    p[0].tempBuf[rem] = (byte) (src[(srcPos + i)] & 0xFF);
                    rem++;
                    i++;
                }
                p[0].tempBufSize = rem;
                // Still short, or at the limit: the trial decode decides. Ordinal 0 means the
                // bytes run out mid-symbol; the i copied bytes stay in tempBuf, count as consumed,
                // and more input is requested.
                if ((rem & 0xFFFFFFFFL) < LZMA_REQUIRED_INPUT_MAX || dummyProcessed != 0) {
                    {
                        TElLzmaDec[] p_ = new TElLzmaDec[1];
                        p_[0] = p[0];
                        dummyRes = lzmaDec_TryDummy(p_, p[0].tempBuf, 0, rem);
                        p[0] = p_[0];
                    }
                    if (dummyRes.fpcOrdinal() == 0) {
                        srcLenCell[0] = (srcLenCell[0] + i);
                        status[0] = TSBLzmaStatus.LZMA_STATUS_NEEDS_MORE_INPUT;
                        return 0;
                    }
                    // At the output limit, only a trial result of ordinal 2 may go on. Any other
                    // is reported as NOT_FINISHED with error 1; a match that is not the end marker
                    // then fails inside lzmaDec_DecodeReal for lack of room.
                    if (dummyProcessed != 0 && dummyRes.fpcOrdinal() != 2) {
                        status[0] = TSBLzmaStatus.LZMA_STATUS_NOT_FINISHED;
                        return 1;
                    }
                }
                // Decoding reads from tempBuf with bufLimit equal to the start position, so the
                // do-while loops in lzmaDec_DecodeReal and lzmaDec_DecodeReal2 decode exactly one
                // symbol.
                p[0].buf = 0;
                p[0].bufBase = p[0].tempBuf;
                {
                    TElLzmaDec[] p_ = new TElLzmaDec[1];
                    p_[0] = p[0];
                    number = lzmaDec_DecodeReal2(p_, dicLimit, p[0].buf);
                    p[0] = p_[0];
                }
                if (number != 0)
                    return 1;
                // bytes of the temporary buffer that were not consumed
                inSize = p[0].buf;
                if ((inSize & 0xFFFFFFFFL) > (rem & 0xFFFFFFFFL))
                    return 11;
                // Taking rem minus the bytes used gives the unused tail, and i minus that tail
                // gives the bytes taken from src. Example: 3 old bytes plus i = 17 gives rem 20;
                // if the symbol used 7, the tail is 13, and 17 - 13 = 4 new bytes were consumed.
                // Results that do not fit these bounds return 11.
                inSize = rem - inSize;
                if ((inSize & 0xFFFFFFFFL) > (i & 0xFFFFFFFFL))
                    return 11;
                inSize = i - inSize;
                srcLenCell[0] = srcLenCell[0] + inSize;
                srcPos = srcPos + inSize;
                srcLen = srcLen - inSize;
                p[0].tempBufSize = 0;
            } else {
                // Fewer than 20 bytes left, or at the limit: the trial decode runs over src
                // directly. If a whole symbol is not there, all remaining bytes move to tempBuf
                // and count as consumed.
                if ((srcLen & 0xFFFFFFFFL) < LZMA_REQUIRED_INPUT_MAX || dummyProcessed != 0) {
                    {
                        TElLzmaDec[] p_ = new TElLzmaDec[1];
                        p_[0] = p[0];
                        dummyRes = lzmaDec_TryDummy(p_, src, srcPos, srcLen);
                        p[0] = p_[0];
                    }
                    if (dummyRes.fpcOrdinal() == 0) {
                        SBUtils.sbMove(src, srcPos, p[0].tempBuf, 0, srcLen);
                        p[0].tempBufSize = srcLen;
                        srcLenCell[0] = srcLenCell[0] + srcLen;
                        status[0] = TSBLzmaStatus.LZMA_STATUS_NEEDS_MORE_INPUT;
                        return 0;
                    }
                    if (dummyProcessed != 0 && dummyRes.fpcOrdinal() != 2) {
                        status[0] = TSBLzmaStatus.LZMA_STATUS_NOT_FINISHED;
                        return 1;
                    }
                    // A trial that succeeds allows exactly one symbol, by setting bufLimit to the
                    // start position.
                    bufLimit = srcPos;
                } else {
                    // With enough input, symbols may start anywhere up to 20 bytes before the end
                    // of src, so none can read past it.
                    bufLimit = (srcPos + srcLen) - LZMA_REQUIRED_INPUT_MAX;
                }
                p[0].buf = srcPos;
                p[0].bufBase = src;
                {
                    TElLzmaDec[] p_ = new TElLzmaDec[1];
                    p_[0] = p[0];
                    number = lzmaDec_DecodeReal2(p_, dicLimit, bufLimit);
                    p[0] = p_[0];
                }
                if (number != 0)
                    return 1;
                // p.buf is an absolute index into src, so its advance over srcPos is the count
                // consumed; the loop goes on with the rest.
                inSize = p[0].buf - srcPos;
                srcLenCell[0] = srcLenCell[0] + inSize;
                srcPos = srcPos + inSize;
                srcLen = srcLen - inSize;
            }
        }
    }

    /**
     * <p>Decodes data and writes the output to a buffer.</p>
     *
     * @param p LzmaDecoder object.
     * @param dst Output buffer.
     * @param dstPos Position within the output buffer indicating where the decoded data are to be written.
     * @param dstLenCell Size of the output buffer; returns number of bytes written.
     * @param src Source buffer.
     * @param srcPos Position within the source buffer indicating where the data to be decoded starts from.
     * @param srcLenCell Size of the source data; returns number of bytes used by the decoder.
     * @param finishMode Finish mode.
     * @param status Returns status.
     * @return 0 on success, a corresponding error code otherwise.
     */

    public static final int lzmaDec_DecodeToBuf(TElLzmaDec p, byte[] dst, int dstPos, TSBLong dstLenCell, byte[] src, int srcPos, TSBLong srcLenCell, TSBLzmaFinishMode finishMode, TSBLzmaStatus[] status) {
        int outSize = 0;
        int prev = 0;
        int lookAhead = 0;
        int total = 0;
        int number = 0;
        int inSize = 0;
        TSBLzmaFinishMode finishModeNotFinal = TSBLzmaFinishMode.LZMA_FINISH_ANY;
        // Both cells carry capacities in and byte counts out; they are zeroed and then increased
        // on each pass.
        total = (int) (dstLenCell.value);
        lookAhead = (int) (srcLenCell.value);
        srcLenCell.value = 0;
        dstLenCell.value = 0;
        do {
            // The dictionary is circular: once full, writing restarts at 0, and the older bytes
            // stay there for back references.
            if (p.dicBufSize == p.dicPos)
                p.dicPos = 0;
            prev = p.dicPos;
            // If the rest of the request fits before the buffer end, the caller's finish mode
            // applies to this chunk. Otherwise decoding runs to the buffer end with
            // LZMA_FINISH_ANY, since more output will follow. Example: size 65536, dicPos 60000,
            // total 10000: 10000 > 5536, so the limit is 65536.
            if ((total & 0xFFFFFFFFL) <= (p.dicBufSize & 0xFFFFFFFFL) - (prev & 0xFFFFFFFFL)) {
                outSize = prev + total;
                finishModeNotFinal = finishMode;
            } else {
                outSize = p.dicBufSize;
                finishModeNotFinal = TSBLzmaFinishMode.LZMA_FINISH_ANY;
            }
            {
                TElLzmaDec[] p_ = new TElLzmaDec[1];
                p_[0] = p;
                int[] inSize_ = new int[1];
                inSize_[0] = lookAhead;
                TSBLzmaStatus[] status_ = new TSBLzmaStatus[1];
                system.fpc_initialize_array_object(status_, 0, TSBLzmaStatus.LZMA_STATUS_NOT_SPECIFIED);
                status_[0] = status[0];
                // The decoder and status travel through one-element arrays and are read back after
                // lzmaDec_DecodeToDic returns.
                number = lzmaDec_DecodeToDic(p_, outSize, src, srcPos, inSize_, finishModeNotFinal, status_);
                p = p_[0];
                inSize = inSize_[0];
                status[0] = status_[0];
            }
            srcPos += (inSize);
            lookAhead -= (inSize);
            srcLenCell.value = (srcLenCell.value + (inSize & 0xFFFFFFFFL));
            // outSize is reused as the number of bytes produced in this pass, and those bytes are
            // copied from dic[prev..dicPos) to dst.
            outSize = (p.dicPos - prev);
            SBUtils.sbMove(p.dic, prev, dst, dstPos, outSize);
            dstPos += (outSize);
            total -= (outSize);
            dstLenCell.value = (dstLenCell.value + (outSize & 0xFFFFFFFFL));
            // An error is returned only after this pass's output has been copied and counted, so
            // the cells still report partial progress.
            if (number != 0)
                return number;
        } while (outSize != 0 && total != 0);
        return 0;
    }

    /**
     * <p>Decodes data into a buffer in one call.</p>
     *
     * @param dest Output buffer.
     * @param destLen Output buffer size; returns number of bytes written.
     * @param src Source buffer.
     * @param srcLen Source buffer size; returns number of bytes used for decompression.
     * @param propData Properties buffer.
     * @param propSize Properties buffer size.
     * @param finishMode Finish mode.
     * @param status Returns status.
     * @param alloc Memory allocator.
     * @return 0 on success, a corresponding error code otherwise.
     */

    public static final int lzmaDecode(byte[] dest, int[] destLen, byte[] src, int[] srcLen, byte[] propData, int propSize, TSBLzmaFinishMode finishMode, TSBLzmaStatus[] status, ISzAlloc[] alloc) {
        int number = 0;
        int inSize = 0;
        TElLzmaDec p = null;
        int outSize = destLen[0];
        inSize = srcLen[0];
        destLen[0] = 0;
        srcLen[0] = 0;
        status[0] = TSBLzmaStatus.LZMA_STATUS_NOT_SPECIFIED;
        // Fewer than five input bytes cannot hold the range coder start, so 6 is returned before
        // any allocation.
        if ((inSize & 0xFFFFFFFFL) < RC_INIT_SIZE)
            return 6;
        else {
            p = new TElLzmaDec();
            lzmaDec_Construct(p);
            {
                number = lzmaDec_AllocateProbs(p, propData, propSize, alloc[0]);
                if (0 != number)
                    return number;
            }
            // The caller's dest array serves as the dictionary, and its length is the output
            // limit, so no wrap or copy happens.
            p.dic = dest;
            p.dicBufSize = outSize;
            lzmaDec_Init(p);
            srcLen[0] = inSize;
            {
                TElLzmaDec[] p_ = new TElLzmaDec[1];
                p_[0] = p;
                int[] srcLen_ = new int[1];
                srcLen_[0] = srcLen[0];
                TSBLzmaStatus[] status_ = new TSBLzmaStatus[1];
                system.fpc_initialize_array_object(status_, 0, TSBLzmaStatus.LZMA_STATUS_NOT_SPECIFIED);
                status_[0] = status[0];
                number = lzmaDec_DecodeToDic(p_, outSize, src, 0, srcLen_, finishMode, status_);
                p = p_[0];
                srcLen[0] = srcLen_[0];
                status[0] = status_[0];
            }
            // Bytes written equal the final dictionary position, even when decoding failed.
            destLen[0] = p.dicPos;
            // A successful call whose status has ordinal 3 is turned into error 6.
            if (number == 0 && status[0].fpcOrdinal() == 3)
                number = 6;
            // Only the probabilities are freed; the dictionary is the caller's dest and stays with
            // the caller.
            lzmaDec_FreeProbs(p, alloc[0]);
            return number;
        }
    }

    /**
     * <p>Simple LZMA decompression function.</p>
     *
     * @param dest Unpacked buffer.
     * @param destLen Size of the buffer; returns number of bytes actually written to the buffer.
     * @param src Buffer containing packed data.
     * @param srcLen Buffer size; returns number of bytes used for decompression.
     * @param p Encoded properties.
     * @param pSize Properties array size.
     * @return 0 on success, a corresponding error code otherwise.
     */

    public static final int lzmaUncompress(byte[] dest, int[] destLen, byte[] src, int[] srcLen, byte[] p, int pSize) {
        int number = 0;
        TSBLzmaStatus status = TSBLzmaStatus.LZMA_STATUS_NOT_SPECIFIED;
        int[] dstSize_ = new int[1];
        dstSize_[0] = destLen[0];
        int[] srcLen_ = new int[1];
        srcLen_[0] = srcLen[0];
        TSBLzmaStatus[] status_ = new TSBLzmaStatus[1];
        system.fpc_initialize_array_object(status_, 0, TSBLzmaStatus.LZMA_STATUS_NOT_SPECIFIED);
        status_[0] = status;
        ISzAlloc[] g_Alloc_ = new ISzAlloc[1];
        g_Alloc_[0] = SBLzmaCommon.g_Alloc;
        // Decodes with LZMA_FINISH_ANY, so filling dest without seeing an end marker is not an
        // error. The shared allocator in SBLzmaCommon is used and then written back.
        number = lzmaDecode(dest, dstSize_, src, srcLen_, p, pSize, TSBLzmaFinishMode.LZMA_FINISH_ANY, status_, g_Alloc_);
        destLen[0] = dstSize_[0];
        srcLen[0] = srcLen_[0];
        SBLzmaCommon.g_Alloc = g_Alloc_[0];
        return number;
    }

    static final int lzmaProps_GetNumProbs(TElLzmaProps[] p) {
        int num = 0;
        // Example: lc 3 and lp 0 give 1846 + (768 << 3) = 1846 + 6144 = 7990 probabilities.
        num = LZMA_BASE_SIZE + (LZMA_LIT_SIZE << (p[0].lc + p[0].lp));
        return num;
    }

    /**
     * Main decoding loop. It decodes symbols while dicPos is below limit and the input position is
     * below bufLimit, keeping decoder fields in locals and range coder values in the frame shared
     * with the helpers, and writes them all back at the end. It returns 1 on corrupt data. A match
     * cut off at limit leaves its remaining length in remainLen.
     */
    static final int lzmaDec_DecodeReal(TElLzmaDec[] p, int limit, int bufLimit) {
        LzmaDecDecodeRealFrame stack = new LzmaDecDecodeRealFrame();
        stack.outerBuf = 0;
        stack.outerSymbol = 0;
        stack.outerTtt = 0;
        stack.outerMatchByte = 0;
        stack.outerOffs = 0;
        stack.outerBit = 0;
        stack.outerRange = 0;
        stack.outerCode = 0;
        stack.outerBound = 0;
        stack.outerDistance = 0;
        stack.outerMask = 0;
        stack.outerDistance2 = 0;
        stack.outerProbLit = 0;
        stack.outerProb = 0;

        // The frame holds the range, code, input position and scratch values that the helper
        // methods below read and change.
        stack.p = p;
        stack.buf = p[0].buf;

        // probs and dic are base offsets of 0 into p.probs and p.dic, so every table access is an
        // index into the decoder's arrays.
        int probs = 0;
        int state = p[0].state;
        int rep0 = p[0].reps[0];
        int rep1 = p[0].reps[1];
        int rep2 = p[0].reps[2];
        int rep3 = p[0].reps[3];
        // Example: pb 2 gives pbMask 3, so the position state is the low two bits of the output
        // byte count.
        int pbMask = ((1 << p[0].prop.pb) - 1);
        int lpMask = ((1 << p[0].prop.lp) - 1);
        int lc = p[0].prop.lc;
        int dic = 0;
        int dicBufSize = p[0].dicBufSize;
        int dicPos = p[0].dicPos;
        int processedPos = p[0].processedPos;
        // checkDicSize stays 0 until total output reaches the dictionary size; until then,
        // distances are checked against processedPos.
        int checkDicSize = p[0].checkDicSize;
        int len = 0;
        stack.range = p[0].range;
        stack.code = p[0].code;
        do {
            // The IsMatch bit is read from a table indexed by state and position state; bit 0
            // means a literal follows.
            int index = processedPos & pbMask;
            stack.prob = probs;
            stack.prob += IsMatch + index + (state << kNumPosBitsMax);
            if ($lzmaDec_DecodeReal$386$if_BIT_0(stack, stack.prob)) {
                // literal
                $lzmaDec_DecodeReal$386$update_0(stack, stack.prob);
                stack.prob = probs;
                stack.prob += Literal;
                // For the first byte of the stream there is no previous byte, and the context
                // stays 0.
                if (checkDicSize != 0 || processedPos != 0) {
                    // The previous byte is the one before dicPos, or the last byte of the buffer
                    // when dicPos has just wrapped to 0.
                    int prevByte = (dicPos != 0) ? (p[0].dic[dic + dicPos - 1] & 0xFF) : (p[0].dic[dic + dicBufSize - 1] & 0xFF);
                    // The context combines the low lp bits of the position with the top lc bits of
                    // the previous byte. Example: lc 3, lp 0, previous byte 0xE0: 0xE0 >>> 5 = 7,
                    // so the tree starts 768 * 7 = 5376 past Literal.
                    stack.prob += LZMA_LIT_SIZE * (((processedPos & lpMask) << lc) + (prevByte >>> (8 - lc)));
                }
                processedPos++;
                // After a literal, a plain 8-bit tree is used; symbol grows from 1 to between 256
                // and 511, and its low byte is the literal.
                if (state < kNumLitStates) {
                    // Literal state change: states 0 to 3 go to 0, 4 to 9 drop by 3, and 10 and 11
                    // drop by 6.
                    state = (state < 4) ? 0 : state - 3;
                    stack.symbol = 1;
                    $lzmaDec_DecodeReal$386$normal_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$normal_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$normal_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$normal_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$normal_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$normal_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$normal_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$normal_LITER_DEC(stack);
                } else {
                    // After a match, the byte at distance rep0, read circularly, guides the
                    // literal until a decoded bit differs from it.
                    if ((rep0 & 0xFFFFFFFFL) <= (dicPos & 0xFFFFFFFFL)) {
                        stack.matchByte = p[0].dic[dic + dicPos - rep0] & 0xFF;
                    } else {
                        stack.matchByte = p[0].dic[dicBufSize + (dic + dicPos - rep0)] & 0xFF;
                    }
                    stack.offs = 0x100;
                    state = (state < 10) ? state - 3 : state - 6;
                    stack.symbol = 1;
                    $lzmaDec_DecodeReal$386$matched_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$matched_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$matched_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$matched_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$matched_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$matched_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$matched_LITER_DEC(stack);
                    $lzmaDec_DecodeReal$386$matched_LITER_DEC(stack);
                }
                // Only the low byte of symbol is stored; the bit above it is the tree marker.
                p[0].dic[dic + dicPos] = (byte) (stack.symbol & 0xFF);
                dicPos++;
                continue;
            }
            $lzmaDec_DecodeReal$386$update_1(stack, stack.prob);
            stack.prob = probs;
            // IsRep table
            stack.prob += 192 + state;
            if ($lzmaDec_DecodeReal$386$if_BIT_0(stack, stack.prob)) {
                $lzmaDec_DecodeReal$386$update_0(stack, stack.prob);
                state += kNumStates;
                stack.prob = probs;
                stack.prob += LenCoder;
            } else {
                $lzmaDec_DecodeReal$386$update_1(stack, stack.prob);
                // A repeated match needs earlier output, so one at the very start of the stream is
                // corrupt data.
                if (checkDicSize == 0 && processedPos == 0)
                    return 1;
                stack.prob = probs;
                // IsRepG0 table
                stack.prob += 204 + state;
                if ($lzmaDec_DecodeReal$386$if_BIT_0(stack, stack.prob)) {
                    $lzmaDec_DecodeReal$386$update_0(stack, stack.prob);
                    stack.prob = probs;
                    // IsRep0Long table
                    stack.prob += 240 + (state << kNumPosBitsMax) + index;
                    // IsRep0Long bit 0 is a one-byte match at rep0: that byte is copied, and no
                    // length is decoded.
                    if ($lzmaDec_DecodeReal$386$if_BIT_0(stack, stack.prob)) {
                        $lzmaDec_DecodeReal$386$update_0(stack, stack.prob);
                        if ((rep0 & 0xFFFFFFFFL) <= (dicPos & 0xFFFFFFFFL)) {
                            p[0].dic[dic + dicPos] = p[0].dic[dic + dicPos - rep0];
                        } else {
                            p[0].dic[dic + dicPos] = p[0].dic[dicBufSize + (dic + dicPos - rep0)];
                        }
                        dicPos++;
                        processedPos++;
                        state = (state < kNumLitStates) ? 9 : 11;
                        continue;
                    }
                    $lzmaDec_DecodeReal$386$update_1(stack, stack.prob);
                } else {
                    $lzmaDec_DecodeReal$386$update_1(stack, stack.prob);
                    stack.prob = probs;
                    // IsRepG1 table
                    stack.prob += 216 + state;
                    // The G1 and G2 bits choose rep1, rep2 or rep3. The chosen distance moves to
                    // the front and the ones before it shift down one place, so the four stay in
                    // most-recently-used order.
                    if ($lzmaDec_DecodeReal$386$if_BIT_0(stack, stack.prob)) {
                        $lzmaDec_DecodeReal$386$update_0(stack, stack.prob);
                        stack.distance = rep1;
                    } else {
                        $lzmaDec_DecodeReal$386$update_1(stack, stack.prob);
                        stack.prob = probs;
                        // IsRepG2 table
                        stack.prob += 228 + state;
                        if ($lzmaDec_DecodeReal$386$if_BIT_0(stack, stack.prob)) {
                            $lzmaDec_DecodeReal$386$update_0(stack, stack.prob);
                            stack.distance = rep2;
                        } else {
                            $lzmaDec_DecodeReal$386$update_1(stack, stack.prob);
                            stack.distance = rep3;
                            rep3 = rep2;
                        }
                        rep2 = rep1;
                    }
                    rep1 = rep0;
                    rep0 = stack.distance;
                }
                state = (state < kNumLitStates) ? 8 : 11;
                stack.prob = probs;
                stack.prob += RepLenCoder;
            }
            // First choice bit 0 means a low length from the position state's 3-bit tree: the tree
            // value runs 8 to 15, and subtracting 8 gives 0 to 7.
            int probLen = stack.prob + LenChoice;
            if ($lzmaDec_DecodeReal$386$if_BIT_0(stack, probLen)) {
                $lzmaDec_DecodeReal$386$update_0(stack, probLen);
                probLen = stack.prob + LenLow + (index << kLenNumLowBits);
                int[] local0 = new int[1];
                local0[0] = 1;
                $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probLen, local0);
                $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probLen, local0);
                $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probLen, local0);
                len = local0[0] - kLenNumLowSymbols;
            } else {
                $lzmaDec_DecodeReal$386$update_1(stack, probLen);
                probLen = stack.prob + LenChoice2;
                if ($lzmaDec_DecodeReal$386$if_BIT_0(stack, probLen)) {
                    $lzmaDec_DecodeReal$386$update_0(stack, probLen);
                    // mid-length table starts at 130
                    probLen = stack.prob + 130 + (index << kLenNumMidBits);
                    int[] local0 = new int[1];
                    local0[0] = 1;
                    $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probLen, local0);
                    $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probLen, local0);
                    $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probLen, local0);
                    len = local0[0];
                } else {
                    $lzmaDec_DecodeReal$386$update_1(stack, probLen);
                    probLen = stack.prob + LenHigh;
                    int[] local0 = new int[1];
                    local0[0] = len;
                    // The high tree gives 0 to 255, and adding 16 gives 16 to 271. kMatchMinLen is
                    // added later, so lengths run 2 to 273.
                    $lzmaDec_DecodeReal$386$tree_DECODE(stack, probLen, kLenNumHighSymbols, local0);
                    len = local0[0] + (kLenNumLowSymbols + kLenNumMidSymbols);
                }
            }
            // Only new matches reach this point with state 12 or more. Their 6-bit position slot
            // tree is chosen by length, with lengths 0, 1 and 2 kept apart and the rest sharing
            // table 3.
            if (state >= kNumStates) {
                stack.prob = probs;
                stack.prob += PosSlot + ((len < kNumLenToPosStates ? len : kNumLenToPosStates - 1) << kNumPosSlotBits);
                {
                    int[] local0 = new int[1];
                    local0[0] = stack.distance;
                    $lzmaDec_DecodeReal$386$tree_6_DECODE(stack, stack.prob, local0);
                    stack.distance = local0[0];
                }
                if (stack.distance >= kStartPosModelIndex) {
                    int posSlot = stack.distance;
                    // Slots of 4 or more give a distance of (2 or 3) << numDirectBits plus low
                    // bits. Example: slot 6 gives numDirectBits 2 and base 2 << 2 = 8, so
                    // distances 8 to 11.
                    int numDirectBits = (stack.distance >>> 1) - 1;
                    stack.distance = (2 | (stack.distance & 1));
                    if (posSlot < kEndPosModelIndex) {
                        stack.distance <<= numDirectBits;
                        stack.prob = probs;
                        stack.prob += SpecPos + stack.distance;
                        stack.prob -= posSlot + 1;
                        stack.mask = 1;
                        int[] local1 = new int[1];
                        local1[0] = 1;
                        // Low bits of middle slots come from a reverse tree: each decoded 1 sets
                        // the bit at mask, starting from bit 0.
                        do {
                            $lzmaDec_DecodeReal$386$get_BIT2(stack, stack.prob + local1[0], local1, TSBLocalProc.noproc, TSBLocalProc.proc12);
                            stack.mask <<= 1;
                        } while ((--numDirectBits) != 0);
                    } else {
                        // Large slots read numDirectBits - 4 raw bits at a fixed one-half
                        // probability by halving the range.
                        numDirectBits -= kNumAlignBits;
                        do {
                            $lzmaDec_DecodeReal$386$normalize(stack);
                            stack.range >>>= 1;
                            stack.code -= stack.range;
                            // If subtracting the range made the code negative, t is -1: the bit is
                            // 0, and the range is added back; otherwise the bit is 1.
                            int t = -(stack.code >>> 31);
                            stack.distance = (stack.distance << 1) + (t + 1);
                            stack.code += stack.range & t;
                        } while ((--numDirectBits) != 0);
                        stack.prob = probs;
                        stack.prob += Align;
                        // The last four bits come from the align reverse tree, where each decoded
                        // 1 sets the bit value held in distance2: 1, 2, 4, 8.
                        stack.distance <<= kNumAlignBits;
                        int[] local1 = new int[1];
                        local1[0] = 1;
                        stack.distance2 = 1;
                        $lzmaDec_DecodeReal$386$get_BIT2(stack, stack.prob + local1[0], local1, TSBLocalProc.noproc, TSBLocalProc.proc13);
                        stack.distance2 = 2;
                        $lzmaDec_DecodeReal$386$get_BIT2(stack, stack.prob + local1[0], local1, TSBLocalProc.noproc, TSBLocalProc.proc13);
                        stack.distance2 = 4;
                        $lzmaDec_DecodeReal$386$get_BIT2(stack, stack.prob + local1[0], local1, TSBLocalProc.noproc, TSBLocalProc.proc13);
                        stack.distance2 = 8;
                        $lzmaDec_DecodeReal$386$get_BIT2(stack, stack.prob + local1[0], local1, TSBLocalProc.noproc, TSBLocalProc.proc13);
                        // A distance of all ones is the end marker. len is pushed to 274 or more,
                        // the state is restored, and the loop stops before any copy.
                        if (stack.distance == -1) {
                            // end marker
                            len += kMatchSpecLenStart;
                            state -= kNumStates;
                            break;
                        }
                    }
                }
                rep3 = rep2;
                rep2 = rep1;
                rep1 = rep0;
                // Distances are stored as distance + 1, so rep0 is the actual back offset.
                rep0 = stack.distance + 1;
                // A match may not reach back past the bytes produced so far, or, once the
                // dictionary has filled, past its size; either case stores dicPos and returns 1.
                if (checkDicSize == 0) {
                    if ((stack.distance & 0xFFFFFFFFL) >= (processedPos & 0xFFFFFFFFL)) {
                        p[0].dicPos = dicPos;
                        return 1;
                    }
                } else if ((stack.distance & 0xFFFFFFFFL) >= (checkDicSize & 0xFFFFFFFFL)) {
                    p[0].dicPos = dicPos;
                    return 1;
                }
                // A new match leaves state 7 if it came after a literal, and 10 otherwise.
                state = (state < kNumStates + kNumLitStates) ? kNumLitStates : kNumLitStates + 3;
            }
            len += kMatchMinLen;
            // With no room left below limit, a match cannot be placed, and this is treated as
            // corrupt data.
            int rem = limit - dicPos;
            if (rem == 0) {
                p[0].dicPos = dicPos;
                return 1;
            }
            // Only as much as fits below limit is copied now; the rest stays in len and becomes
            // remainLen for lzmaDec_WriteRem.
            int curLen = ((len & 0xFFFFFFFFL) <= (rem & 0xFFFFFFFFL)) ? len : rem;
            int pos;
            // The source index wraps to the end of the circular buffer when rep0 reaches back past
            // position 0.
            if ((rep0 & 0xFFFFFFFFL) <= (dicPos & 0xFFFFFFFFL)) {
                pos = dicPos - rep0;
            } else {
                pos = dicBufSize + (dicPos - rep0);
            }
            processedPos += curLen;
            len -= curLen;
            // A source run crossing the buffer end is copied one byte at a time with wraparound.
            if ((curLen & 0xFFFFFFFFL) > (dicBufSize & 0xFFFFFFFFL) - (pos & 0xFFFFFFFFL)) {
                do {
                    p[0].dic[dic + dicPos] = p[0].dic[dic + pos];
                    dicPos++;
                    if ((++pos) == dicBufSize)
                        pos = 0;
                } while ((--curLen) != 0);
            } else {
                // The forward byte-by-byte copy also covers overlapping runs: with rep0 = 1 and
                // length 5, the last byte is repeated five times.
                int dest = dic + dicPos;
                int srcOffset = pos - dicPos;
                int destEnd = dest + curLen;
                dicPos += curLen;
                do {
                    p[0].dic[dest] = p[0].dic[dest + srcOffset];
                    dest++;
                } while (dest != destEnd);
            }
        } while ((limit & 0xFFFFFFFFL) > (dicPos & 0xFFFFFFFFL) && (bufLimit & 0xFFFFFFFFL) > (stack.buf & 0xFFFFFFFFL));
        // One final normalize, so the stored range is always at least 2^24 between calls.
        $lzmaDec_DecodeReal$386$normalize(stack);
        p[0].buf = stack.buf;
        p[0].range = stack.range;
        p[0].code = stack.code;
        p[0].remainLen = len;
        p[0].dicPos = dicPos;
        p[0].processedPos = processedPos;
        p[0].reps[0] = rep0;
        p[0].reps[1] = rep1;
        p[0].reps[2] = rep2;
        p[0].reps[3] = rep3;
        p[0].state = state;
        return 0;
    }

    /**
     * Shifts one input byte into code when range has fallen below 2^24. It reads bufBase with no
     * bounds check, which is why callers keep bufLimit 20 bytes short of the input end.
     */
    public static final void $lzmaDec_DecodeReal$386$normalize(LzmaDecDecodeRealFrame stack) {
        if ((stack.range & 0xFFFFFFFFL) < (kTopValue & 0xFFFFFFFFL)) {
            stack.range <<= 8;
            stack.code = (stack.code << 8) | (stack.p[0].bufBase[stack.buf] & 0xFF);
            stack.buf++;
        }
    }

    /**
     * Computes bound = (range >>> 11) * probability; the bit is 0 when code is below bound,
     * compared as unsigned. bound and ttt stay in the frame for the update calls that follow.
     */
    public static final boolean $lzmaDec_DecodeReal$386$if_BIT_0(LzmaDecDecodeRealFrame stack, int p) {
        stack.ttt = stack.p[0].probs[p];
        $lzmaDec_DecodeReal$386$normalize(stack);
        stack.bound = (stack.range >>> kNumBitModelTotalBits) * stack.ttt;
        return ((stack.code & 0xFFFFFFFFL) < (stack.bound & 0xFFFFFFFFL));
    }

    /**
     * Bit 0 keeps the lower part of the range and moves the probability toward 2048. Example: 1024
     * becomes 1024 + (1024 >>> 5) = 1056.
     */
    public static final void $lzmaDec_DecodeReal$386$update_0(LzmaDecDecodeRealFrame stack, int p) {
        stack.range = stack.bound;
        long ttt = stack.ttt & 0xFFFFFFFFL;
        stack.p[0].probs[p] = (int) (ttt + ((kBitModelTotal - ttt) >>> kNumMoveBits));
    }

    /**
     * Bit 1 keeps the upper part of the range and lowers the probability. Example: 1024 becomes
     * 1024 - 32 = 992.
     */
    public static final void $lzmaDec_DecodeReal$386$update_1(LzmaDecDecodeRealFrame stack, int p) {
        stack.range -= stack.bound;
        stack.code -= stack.bound;
        stack.p[0].probs[p] = stack.ttt - (stack.ttt >>> kNumMoveBits);
    }

    /**
     * Used after a decoded 0 in a matched literal: if the match bit was 1, offs becomes 0, and the
     * remaining bits use plain literal entries.
     */
    public static final void $lzmaDec_DecodeReal$386$a10(LzmaDecDecodeRealFrame stack) {
        stack.offs &= ~stack.bit;
    }

    /**
     * Used after a decoded 1: offs stays 0x100 only when the match bit was also 1, and otherwise
     * becomes 0.
     */
    public static final void $lzmaDec_DecodeReal$386$a11(LzmaDecDecodeRealFrame stack) {
        stack.offs = stack.offs & stack.bit;
    }

    /**
     * Sets the current bit of a reverse-coded SpecPos distance.
     */
    public static final void $lzmaDec_DecodeReal$386$a12(LzmaDecDecodeRealFrame stack) {
        stack.distance = stack.distance | stack.mask;
    }

    /**
     * Sets the current align bit of a large distance.
     */
    public static final void $lzmaDec_DecodeReal$386$a13(LzmaDecDecodeRealFrame stack) {
        stack.distance = stack.distance | stack.distance2;
    }

    /**
     * Decodes one bit into value as value * 2 + bit, then runs the extra step chosen by the
     * ordinal of bit0Proc or bit1Proc: 1 to 4 select a10 to a13, and others do nothing.
     */
    public static final void $lzmaDec_DecodeReal$386$get_BIT2(LzmaDecDecodeRealFrame stack, int p, int[] value, TSBLocalProc bit0Proc, TSBLocalProc bit1Proc) {
        if (!$lzmaDec_DecodeReal$386$if_BIT_0(stack, p)) {
            $lzmaDec_DecodeReal$386$update_1(stack, p);
            value[0] += (value[0] + 1);
            switch (bit1Proc.fpcOrdinal()) {
                case 1:
                    $lzmaDec_DecodeReal$386$a10(stack);
                    break;
                case 2:
                    $lzmaDec_DecodeReal$386$a11(stack);
                    break;
                case 3:
                    $lzmaDec_DecodeReal$386$a12(stack);
                    break;
                case 4:
                    $lzmaDec_DecodeReal$386$a13(stack);
                    break;
                default:
                    break;
            }
        } else {
            $lzmaDec_DecodeReal$386$update_0(stack, p);
            value[0] += (value[0]);
            switch (bit0Proc.fpcOrdinal()) {
                case 1:
                    $lzmaDec_DecodeReal$386$a10(stack);
                    break;
                case 2:
                    $lzmaDec_DecodeReal$386$a11(stack);
                    break;
                case 3:
                    $lzmaDec_DecodeReal$386$a12(stack);
                    break;
                case 4:
                    $lzmaDec_DecodeReal$386$a13(stack);
                    break;
                default:
                    break;
            }
        }
    }

    public static final void $lzmaDec_DecodeReal$386$get_BIT(LzmaDecDecodeRealFrame stack, int p, int[] value) {
        $lzmaDec_DecodeReal$386$get_BIT2(stack, p, value, TSBLocalProc.noproc, TSBLocalProc.noproc);
    }

    /**
     * One step down a bit tree: the probability used is at probs + m, and m gains the decoded bit
     * as its new low bit.
     */
    public static final void $lzmaDec_DecodeReal$386$tree_GET_BIT(LzmaDecDecodeRealFrame stack, int probs, int[] m) {
        {
            int[] local0 = new int[1];
            local0[0] = m[0];
            $lzmaDec_DecodeReal$386$get_BIT(stack, probs + m[0], local0);
            m[0] = local0[0];
        }
    }

    /**
     * Decodes a tree of num leaves: m rises from 1 until it reaches num or more, and num is then
     * removed. Example: num 256 ends with m between 256 and 511 and yields 0 to 255.
     */
    public static final void $lzmaDec_DecodeReal$386$tree_DECODE(LzmaDecDecodeRealFrame stack, int probs, int num, int[] m) {
        {
            {
                m[0] = 1;
                do {
                    int[] local0 = new int[1];
                    local0[0] = m[0];
                    $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probs, local0);
                    m[0] = local0[0];
                } while (m[0] < num);
            }
            m[0] -= num;
        }
    }

    /**
     * Six unrolled tree steps give m between 64 and 127, and subtracting 0x40 leaves a position
     * slot of 0 to 63.
     */
    public static final void $lzmaDec_DecodeReal$386$tree_6_DECODE(LzmaDecDecodeRealFrame stack, int probs, int[] m) {
        {
            {
                m[0] = 1;
                {
                    int[] local0 = new int[1];
                    local0[0] = m[0];
                    $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probs, local0);
                    m[0] = local0[0];
                }
                {
                    int[] local1 = new int[1];
                    local1[0] = m[0];
                    $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probs, local1);
                    m[0] = local1[0];
                }
                {
                    int[] local2 = new int[1];
                    local2[0] = m[0];
                    $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probs, local2);
                    m[0] = local2[0];
                }
                {
                    int[] local3 = new int[1];
                    local3[0] = m[0];
                    $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probs, local3);
                    m[0] = local3[0];
                }
                {
                    int[] local4 = new int[1];
                    local4[0] = m[0];
                    $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probs, local4);
                    m[0] = local4[0];
                }
                {
                    int[] local5 = new int[1];
                    local5[0] = m[0];
                    $lzmaDec_DecodeReal$386$tree_GET_BIT(stack, probs, local5);
                    m[0] = local5[0];
                }
            }
            m[0] -= 0x40;
        }
    }

    /**
     * One plain literal bit; the probability used is at the literal table plus the current partial
     * symbol.
     */
    public static final void $lzmaDec_DecodeReal$386$normal_LITER_DEC(LzmaDecDecodeRealFrame stack) {
        int probLit = stack.prob + stack.symbol;
        {
            int[] local0 = new int[1];
            local0[0] = stack.symbol;
            $lzmaDec_DecodeReal$386$get_BIT(stack, probLit, local0);
            stack.symbol = local0[0];
        }
    }

    /**
     * One match-guided literal bit. The next bit of matchByte, masked by offs, selects among three
     * groups of entries; once offs is 0, the index reduces to the plain literal one.
     */
    public static final void $lzmaDec_DecodeReal$386$matched_LITER_DEC(LzmaDecDecodeRealFrame stack) {
        {
            stack.matchByte <<= 1;
            stack.bit = stack.matchByte & stack.offs;
            stack.probLit = stack.prob + ((stack.offs + stack.bit) + stack.symbol);
        }
        {
            int[] local0 = new int[1];
            local0[0] = stack.symbol;
            $lzmaDec_DecodeReal$386$get_BIT2(stack, stack.probLit, local0, TSBLocalProc.proc10, TSBLocalProc.proc11);
            stack.symbol = local0[0];
        }
    }

    /**
     * Writes bytes of a match that an earlier call could not finish, copying from rep0 back and
     * stopping at limit. Values of 0 or 274 and above (end marker) write nothing.
     */
    static final void lzmaDec_WriteRem(TElLzmaDec[] p, int limit) {
        int len = 0;
        int dic = 0;
        byte[] dic_ = null;
        int dicPos = 0;
        int dicBufSize = 0;
        int rep0 = 0;
        len = p[0].remainLen;
        if (len == 0 || (len & 0xFFFFFFFFL) >= kMatchSpecLenStart)
            return;
        {
            dic_ = p[0].dic;
            dic = 0;
            dicPos = p[0].dicPos;
            dicBufSize = p[0].dicBufSize;
            len = p[0].remainLen;
            rep0 = p[0].reps[0];
            // The count is cut to the space left below limit; the unwritten rest stays in
            // remainLen.
            if (((limit - dicPos) & 0xFFFFFFFFL) < (len & 0xFFFFFFFFL))
                len = (limit - dicPos);
            // If these bytes bring processedPos up to the dictionary size or past it, checkDicSize
            // is set, so later distance checks use the full dictionary.
            if (p[0].checkDicSize == 0 && (p[0].prop.dicSize & 0xFFFFFFFFL) - (p[0].processedPos & 0xFFFFFFFFL) <= (len & 0xFFFFFFFFL))
                p[0].checkDicSize = p[0].prop.dicSize;
            p[0].processedPos += len;
            p[0].remainLen -= len;
            while (len != 0) {
                len--;
                if ((rep0 & 0xFFFFFFFFL) <= (dicPos & 0xFFFFFFFFL)) {
                    dic_[dic + dicPos] = dic_[dic + dicPos - rep0];
                } else {
                    dic_[dic + dicPos] = dic_[dic + dicBufSize + (dicPos - rep0)];
                }
                dicPos++;
            }
            p[0].dicPos = dicPos;
        }
    }

    /**
     * Runs lzmaDec_DecodeReal in pieces so that checkDicSize is set exactly when output first
     * reaches the dictionary size, and flushes leftover match bytes after each piece. It stops at
     * limit, at bufLimit, on an end marker or on an error.
     */
    static final int lzmaDec_DecodeReal2(TElLzmaDec[] p, int limit, int bufLimit) {
        int limit2 = 0;
        int res = 0;
        do {
            limit2 = limit;
            if (p[0].checkDicSize == 0) {
                // Until the dictionary has filled, the limit for this piece stops where
                // processedPos would equal dicSize. Example: dicSize 4096, processedPos 4000, room
                // 500: limit2 is dicPos + 96.
                int rem = p[0].prop.dicSize - p[0].processedPos;
                if ((rem & 0xFFFFFFFFL) < (limit & 0xFFFFFFFFL) - (p[0].dicPos & 0xFFFFFFFFL))
                    limit2 = p[0].dicPos + rem;
            }
            {
                TElLzmaDec[] p_ = new TElLzmaDec[1];
                p_[0] = p[0];
                res = lzmaDec_DecodeReal(p_, limit2, bufLimit);
                p[0] = p_[0];
            }
            if (res != 0)
                return res;
            if (p[0].checkDicSize == 0 && (p[0].prop.dicSize & 0xFFFFFFFFL) <= (p[0].processedPos & 0xFFFFFFFFL))
                p[0].checkDicSize = p[0].prop.dicSize;
            {
                TElLzmaDec[] p_ = new TElLzmaDec[1];
                p_[0] = p[0];
                // Bytes cut off at the smaller limit2 are written here against the full limit.
                lzmaDec_WriteRem(p_, limit);
                p[0] = p_[0];
            }
        } while ((limit & 0xFFFFFFFFL) > (p[0].dicPos & 0xFFFFFFFFL)
                && (p[0].buf & 0xFFFFFFFFL) < (bufLimit & 0xFFFFFFFFL)
                && (p[0].remainLen & 0xFFFFFFFFL) < kMatchSpecLenStart);
        // An end marker leaves remainLen at 274 or more; it is set to exactly 274, which
        // lzmaDec_DecodeToDic tests for equality.
        if ((p[0].remainLen & 0xFFFFFFFFL) > kMatchSpecLenStart) {
            p[0].remainLen = kMatchSpecLenStart;
        }
        return res;
    }

    /**
     * Test-decodes one symbol from buf[bufPos..bufPos+inSize) with copies of range and code,
     * without changing probabilities, dictionary or the decoder object. The result tells whether
     * the bytes hold a whole literal, match or repeated match; if input runs out, normalize_CHECK
     * records DUMMY_ERROR and throws, and the throw ends the trial here.
     */
    static final ELzmaDummy lzmaDec_TryDummy(TElLzmaDec[] p, byte[] buf, int bufPos, int inSize) {
        LzmaDecTryDummyFrame stack = new LzmaDecTryDummyFrame();
        stack.outerBound = 0;
        stack.outerRange = 0;
        stack.outerCode = 0;
        stack.outerTtt = 0;
        stack.outerOffs = 0;
        stack.outerBit = 0;
        stack.outerRes = ELzmaDummy.DUMMY_ERROR;
        stack.outerBufLimit = 0;

        stack.p = p;
        stack.buf = buf;
        stack.bufPos = bufPos;
        stack.bufLimit = stack.bufPos;
        stack.bufLimit += inSize;
        int probs = 0;
        stack.range = stack.p[0].range;
        stack.code = stack.p[0].code;
        int state = stack.p[0].state;
        int index = ((1 << p[0].prop.pb) - 1) & p[0].processedPos;
        // Same IsMatch index as in lzmaDec_DecodeReal: state times 16 plus the position state.
        int prob = probs + IsMatch + (state << kNumPosBitsMax) + index;
        try {
            if ($lzmaDec_TryDummy$608$if_BIT_0_CHECK(stack, prob)) {
                $lzmaDec_TryDummy$608$update_0_CHECK(stack);
                prob = probs + Literal;
                if (p[0].checkDicSize != 0 || p[0].processedPos != 0) {
                    int prevByte = (p[0].dicPos != 0) ? (p[0].dic[p[0].dicPos - 1] & 0xFF) : (p[0].dic[p[0].dicBufSize - 1] & 0xFF);
                    int lc = p[0].prop.lc;
                    prob += LZMA_LIT_SIZE * (((((1 << p[0].prop.lp) - 1) & p[0].processedPos) << lc) + (prevByte >>> (8 - lc)));
                }
                // Literal bits are decoded only so that the input is consumed; the symbol is
                // discarded.
                if (state < kNumLitStates) {
                    int symbol = 1;
                    do {
                        int[] local0 = new int[1];
                        local0[0] = symbol;
                        $lzmaDec_TryDummy$608$get_BIT_CHECK(stack, prob + symbol, local0);
                        symbol = local0[0];
                    } while (symbol < 0x100);
                } else {
                    int matchByte = ((p[0].reps[0] & 0xFFFFFFFFL) <= (p[0].dicPos & 0xFFFFFFFFL)) ? (p[0].dic[p[0].dicPos - p[0].reps[0]] & 0xFF) : (p[0].dic[p[0].dicBufSize + (p[0].dicPos - p[0].reps[0])] & 0xFF);
                    stack.offs = 0x100;
                    int symbol = 1;
                    do {
                        matchByte <<= 1;
                        stack.bit = matchByte & stack.offs;
                        int[] local0 = new int[1];
                        local0[0] = symbol;
                        $lzmaDec_TryDummy$608$get_BIT2_CHECK(stack, prob + (symbol + (stack.offs + stack.bit)), local0, TSBLocalProc.proc10, TSBLocalProc.proc11);
                        symbol = local0[0];
                    } while (symbol < 0x100);
                }
                stack.res = ELzmaDummy.DUMMY_LIT;
            } else {
                $lzmaDec_TryDummy$608$update_1_CHECK(stack);
                // IsRep table
                if ($lzmaDec_TryDummy$608$if_BIT_0_CHECK(stack, probs + 192 + state)) {
                    $lzmaDec_TryDummy$608$update_0_CHECK(stack);
                    // State 0 here marks a new match, so the distance part below runs; repeated
                    // matches set kNumStates and skip it.
                    state = 0;
                    prob = probs + LenCoder;
                    stack.res = ELzmaDummy.DUMMY_MATCH;
                } else {
                    $lzmaDec_TryDummy$608$update_1_CHECK(stack);
                    stack.res = ELzmaDummy.DUMMY_REP;
                    // IsRepG0 table
                    if ($lzmaDec_TryDummy$608$if_BIT_0_CHECK(stack, probs + 204 + state)) {
                        $lzmaDec_TryDummy$608$update_0_CHECK(stack);
                        // IsRep0Long table
                        if ($lzmaDec_TryDummy$608$if_BIT_0_CHECK(stack, probs + 240 + (state << kNumPosBitsMax) + index)) {
                            $lzmaDec_TryDummy$608$update_0_CHECK(stack);
                            $lzmaDec_TryDummy$608$normalize_CHECK(stack);
                            // A one-byte repeated match needs no length, so the trial stops here
                            // after a final normalize.
                            return ELzmaDummy.DUMMY_REP;
                        }
                        $lzmaDec_TryDummy$608$update_1_CHECK(stack);
                    } else {
                        $lzmaDec_TryDummy$608$update_1_CHECK(stack);
                        // IsRepG1 table
                        if ($lzmaDec_TryDummy$608$if_BIT_0_CHECK(stack, probs + 216 + state)) {
                            $lzmaDec_TryDummy$608$update_0_CHECK(stack);
                        } else {
                            $lzmaDec_TryDummy$608$update_1_CHECK(stack);
                            // IsRepG2 table
                            if ($lzmaDec_TryDummy$608$if_BIT_0_CHECK(stack, probs + 228 + state)) {
                                $lzmaDec_TryDummy$608$update_0_CHECK(stack);
                            } else {
                                $lzmaDec_TryDummy$608$update_1_CHECK(stack);
                            }
                        }
                    }
                    state = kNumStates;
                    prob = probs + RepLenCoder;
                }
                int probLen = 0;
                int limit = 0;
                int offset = 0;
                // The length is decoded as one tree of limit leaves from the chosen table, giving
                // the same values as the separate branches in lzmaDec_DecodeReal.
                if ($lzmaDec_TryDummy$608$if_BIT_0_CHECK(stack, prob + LenChoice)) {
                    $lzmaDec_TryDummy$608$update_0_CHECK(stack);
                    probLen = prob + LenLow + (index << kLenNumLowBits);
                    offset = 0;
                    limit = 1 << kLenNumLowBits;
                } else {
                    $lzmaDec_TryDummy$608$update_1_CHECK(stack);
                    if ($lzmaDec_TryDummy$608$if_BIT_0_CHECK(stack, prob + LenChoice2)) {
                        $lzmaDec_TryDummy$608$update_0_CHECK(stack);
                        // mid-length table starts at 130
                        probLen = prob + 130 + (index << kLenNumMidBits);
                        offset = kLenNumLowSymbols;
                        limit = 1 << kLenNumMidBits;
                    } else {
                        $lzmaDec_TryDummy$608$update_1_CHECK(stack);
                        probLen = prob + LenHigh;
                        offset = kLenNumLowSymbols + kLenNumMidSymbols;
                        limit = 1 << kLenNumHighBits;
                    }
                }
                int[] local0 = new int[1];
                $lzmaDec_TryDummy$608$tree_DECODE_CHECK(stack, probLen, limit, local0);
                int len = local0[0] + offset;
                if (state < 4) {
                    int posSlotProb = probs + PosSlot + ((len < kNumLenToPosStates ? len : kNumLenToPosStates - 1) << kNumPosSlotBits);
                    int[] local1 = new int[1];
                    $lzmaDec_TryDummy$608$tree_DECODE_CHECK(stack, posSlotProb, 1 << kNumPosSlotBits, local1);
                    int posSlot = local1[0];
                    if (posSlot >= kStartPosModelIndex) {
                        int numDirectBits = (posSlot >>> 1) - 1;
                        if (posSlot < kEndPosModelIndex) {
                            prob = probs + (((2 | (posSlot & 1)) << numDirectBits) + SpecPos) - (posSlot + 1);
                        } else {
                            numDirectBits -= kNumAlignBits;
                            do {
                                $lzmaDec_TryDummy$608$normalize_CHECK(stack);
                                stack.range >>>= 1;
                                // Subtracts range only when code - range has a clear sign bit,
                                // which matches the direct-bit step of lzmaDec_DecodeReal without
                                // building the distance.
                                stack.code -= stack.range & (((stack.code - stack.range) >>> 31) - 1);
                            } while ((--numDirectBits) != 0);
                            prob = probs + Align;
                            numDirectBits = kNumAlignBits;
                        }
                        // Reverse-tree bits for SpecPos, or the four align bits, are read only to
                        // consume input; their value is not used.
                        int i = 1;
                        do {
                            int[] local2 = new int[1];
                            local2[0] = i;
                            $lzmaDec_TryDummy$608$get_BIT_CHECK(stack, prob + i, local2);
                            i = local2[0];
                        } while ((--numDirectBits) != 0);
                    }
                }
            }
            // The closing normalize mirrors the one at the end of lzmaDec_DecodeReal, so a symbol
            // counts as complete only if that byte is also present.
            $lzmaDec_TryDummy$608$normalize_CHECK(stack);
        } catch (Throwable e) {
            // running out of input ends the trial decode with the result set so far
        }
        return stack.res;
    }

    public static final void $lzmaDec_TryDummy$608$normalize_CHECK(LzmaDecTryDummyFrame stack) {
        try {
            if ((stack.range & 0xFFFFFFFFL) < (kTopValue & 0xFFFFFFFFL)) {
                // Running out of input marks the trial as DUMMY_ERROR and stops it by throwing,
                // which lzmaDec_TryDummy catches.
                if (stack.bufLimit <= stack.bufPos) {
                    stack.res = ELzmaDummy.DUMMY_ERROR;
                    throw new Exception("DUMMY_ERROR");
                }
                stack.range <<= 8;
                stack.code = (stack.code << 8) | (stack.buf[stack.bufPos] & 0xFF);
                stack.bufPos++;
            }
        } catch (Throwable e) {
            // sneakyThrow rethrows the checked exception without a throws clause on this method.
            throw sneakyThrow(e);
        }
    }

    /**
     * Same bit test as if_BIT_0, but the renormalizing byte comes from the bounded trial buffer.
     */
    public static final boolean $lzmaDec_TryDummy$608$if_BIT_0_CHECK(LzmaDecTryDummyFrame stack, int p) {
        stack.ttt = stack.p[0].probs[p];
        $lzmaDec_TryDummy$608$normalize_CHECK(stack);
        stack.bound = (stack.range >>> kNumBitModelTotalBits) * stack.ttt;
        return ((stack.code & 0xFFFFFFFFL) < (stack.bound & 0xFFFFFFFFL));
    }

    /**
     * Trial updates change only range and code; probabilities stay as they are.
     */
    public static final void $lzmaDec_TryDummy$608$update_0_CHECK(LzmaDecTryDummyFrame stack) {
        stack.range = stack.bound;
    }

    public static final void $lzmaDec_TryDummy$608$update_1_CHECK(LzmaDecTryDummyFrame stack) {
        stack.range -= stack.bound;
        stack.code -= stack.bound;
    }

    public static final void $lzmaDec_TryDummy$608$a10(LzmaDecTryDummyFrame stack) {
        stack.offs &= ~stack.bit;
    }

    public static final void $lzmaDec_TryDummy$608$a11(LzmaDecTryDummyFrame stack) {
        stack.offs = stack.offs & stack.bit;
    }

    /**
     * Decodes one trial bit into value as value * 2 + bit, running a10 or a11 when the passed
     * ordinal is 1 or 2.
     */
    public static final void $lzmaDec_TryDummy$608$get_BIT2_CHECK(LzmaDecTryDummyFrame stack, int p, int[] value, TSBLocalProc bit0Proc, TSBLocalProc bit1Proc) {
        if (!$lzmaDec_TryDummy$608$if_BIT_0_CHECK(stack, p)) {
            $lzmaDec_TryDummy$608$update_1_CHECK(stack);
            value[0] += (value[0] + 1);
            switch (bit1Proc.fpcOrdinal()) {
                case 1:
                    $lzmaDec_TryDummy$608$a10(stack);
                    break;
                case 2:
                    $lzmaDec_TryDummy$608$a11(stack);
                    break;
                default:
                    break;
            }
        } else {
            $lzmaDec_TryDummy$608$update_0_CHECK(stack);
            value[0] += (value[0]);
            switch (bit0Proc.fpcOrdinal()) {
                case 1:
                    $lzmaDec_TryDummy$608$a10(stack);
                    break;
                case 2:
                    $lzmaDec_TryDummy$608$a11(stack);
                    break;
                default:
                    break;
            }
        }
    }

    public static final void $lzmaDec_TryDummy$608$get_BIT_CHECK(LzmaDecTryDummyFrame stack, int p, int[] value) {
        $lzmaDec_TryDummy$608$get_BIT2_CHECK(stack, p, value, TSBLocalProc.noproc, TSBLocalProc.noproc);
    }

    /**
     * Trial version of tree_DECODE; the leaf count is passed in, and the probability tables are
     * read but not written.
     */
    public static final void $lzmaDec_TryDummy$608$tree_DECODE_CHECK(LzmaDecTryDummyFrame stack, int probs, int num, int[] m) {
        {
            {
                m[0] = 1;
                do {
                    int[] local0 = new int[1];
                    local0[0] = m[0];
                    $lzmaDec_TryDummy$608$get_BIT_CHECK(stack, probs + m[0], local0);
                    m[0] = local0[0];
                } while (m[0] < num);
            }
            m[0] -= num;
        }
    }

    /**
     * Requests a restart: the five-byte range coder start is read again, pending match bytes are
     * dropped, and if initDic is set, the stream position and dictionary fill tracking restart
     * too. The probability reset itself happens later in lzmaDec_DecodeToDic.
     */
    static final void lzmaDec_InitDicAndState(TElLzmaDec[] p, boolean initDic, boolean initState) {
        p[0].needFlush = 1;
        p[0].remainLen = 0;
        p[0].tempBufSize = 0;
        if (initDic) {
            p[0].processedPos = 0;
            p[0].checkDicSize = 0;
            p[0].needInitState = 1;
        }
        if (initState)
            p[0].needInitState = 1;
    }

    static final void lzmaDec_InitStateReal(TElLzmaDec[] p) {
        int prob = 0;
        int[] probs = new int[0];
        int numProbs = 0;
        // The fill covers exactly the count for the current properties, so p.probs must have been
        // allocated for p.prop.
        numProbs = lzmaProps_GetNumProbs(new TElLzmaProps[]{p[0].prop});
        probs = p[0].probs;
        for (prob = 0; prob != numProbs; prob++)
            probs[prob] = kBitModelTotal >>> 1;
        // All probabilities start at one half (1024), all four distances at 1, and the state at 0.
        p[0].reps[0] = p[0].reps[1] = p[0].reps[2] = p[0].reps[3] = 1;
        p[0].state = 0;
        p[0].needInitState = 0;
    }

    /**
     * Returns the dictionary to the allocator and leaves an empty array, which lzmaDec_Allocate
     * treats as no dictionary.
     */
    static final void lzmaDec_FreeDict(TElLzmaDec[] p, ISzAlloc[] alloc) {
        alloc[0].Free.invoke(p[0].dic);
        p[0].dic = new byte[0];
    }

    static final int lzmaDec_AllocateProbs2(TElLzmaDec[] p, TElLzmaProps[] propNew, ISzAlloc[] alloc) {
        int numProbs = 0;
        numProbs = lzmaProps_GetNumProbs(propNew);
        // The table is reallocated only when none exists or the size needed for the new properties
        // differs; a same-size table is reused, with its values reset later by
        // lzmaDec_InitStateReal.
        if (((p[0].probs != null) ? p[0].probs.length : 0) == 0 || p[0].numProbs != numProbs) {
            lzmaDec_FreeProbs(p[0], alloc[0]);
            p[0].probs = (int[]) alloc[0].Alloc.invoke(p[0].probs.getClass(), numProbs);
            p[0].numProbs = numProbs;
            // An empty result from the allocator returns 2, while numProbs has already been
            // updated.
            if (((p[0].probs != null) ? p[0].probs.length : 0) == 0)
                return 2;
        }
        return 0;
    }

    /**
     * Throws any Throwable without declaring it, because the cast to T is erased at run time; the
     * RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
