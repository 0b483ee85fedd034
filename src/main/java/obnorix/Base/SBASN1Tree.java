/*
 * Static helpers for building and reading ASN.1 tag-length encodings on top of the
 * TElASN1SimpleTag and TElASN1ConstrainedTag tree classes. The integer, boolean and string helpers
 * convert between Java values and a simple tag's content bytes, and the write helpers also set the
 * tag id. The attribute-value helpers either wrap raw content into a full encoded tag or strip the
 * header from the first parsed tag. Both size their output with a first saveToBuffer call and fill
 * it with a second. Tag ids also map to and from display names, and a tag-info factory is created
 * on first use and shared through a static field guarded by the global lock.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBASN1Tree {
    public static final byte SB_ASN1_BOOLEAN = 0x01;
    public static final byte SB_ASN1_INTEGER = 0x02;
    public static final byte SB_ASN1_BITSTRING = 0x03;
    public static final byte SB_ASN1_OCTETSTRING = 0x04;
    public static final byte SB_ASN1_NULL = 0x05;
    public static final byte SB_ASN1_OBJECT = 0x06;
    public static final byte SB_ASN1_REAL = 0x09;
    public static final byte SB_ASN1_ENUMERATED = 0x0A;
    public static final byte SB_ASN1_UTF8STRING = 0x0C;
    public static final byte SB_ASN1_NUMERICSTR = 0x12;
    public static final byte SB_ASN1_PRINTABLESTRING = 0x13;
    public static final byte SB_ASN1_T61STRING = 0x14;
    /**
     * Shares 0x14 with SB_ASN1_T61STRING, so the two names are interchangeable as ids and
     * getTagDisplayName reports both as T61STRING.
     */
    public static final byte SB_ASN1_TELETEXSTRING = 0x14;
    public static final byte SB_ASN1_VIDEOTEXSTRING = 0x15;
    public static final byte SB_ASN1_IA5STRING = 0x16;
    public static final byte SB_ASN1_UTCTIME = 0x17;
    public static final byte SB_ASN1_GENERALIZEDTIME = 0x18;
    public static final byte SB_ASN1_GRAPHICSTRING = 0x19;
    public static final byte SB_ASN1_VISIBLESTRING = 0x1A;
    public static final byte SB_ASN1_GENERALSTRING = 0x1B;
    public static final byte SB_ASN1_UNIVERSALSTRING = 0x1C;
    public static final byte SB_ASN1_BMPSTRING = 0x1E;
    /**
     * Sequence and set already include the 0x20 constructed bit (0x10 | 0x20 and 0x11 | 0x20), so
     * they are not the bare universal numbers.
     */
    public static final byte SB_ASN1_SEQUENCE = 0x30;
    public static final byte SB_ASN1_SET = 0x31;
    /**
     * Each context-specific number n has a primitive id 0x80 + n and a constructed id 0xA0 + n.
     * The casts are needed because these exceed Byte.MAX_VALUE and are stored as negative bytes,
     * so compare them masked with 0xFF.
     */
    public static final byte SB_ASN1_A0_PRIMITIVE = (byte)0x80;
    public static final byte SB_ASN1_A0 = (byte)0xA0;
    public static final byte SB_ASN1_A1_PRIMITIVE = (byte)0x81;
    public static final byte SB_ASN1_A1 = (byte)0xA1;
    public static final byte SB_ASN1_A2_PRIMITIVE = (byte)0x82;
    public static final byte SB_ASN1_A2 = (byte)0xA2;
    public static final byte SB_ASN1_A3_PRIMITIVE = (byte)0x83;
    public static final byte SB_ASN1_A3 = (byte)0xA3;
    public static final byte SB_ASN1_A4_PRIMITIVE = (byte)0x84;
    public static final byte SB_ASN1_A4 = (byte)0xA4;
    public static final byte SB_ASN1_A5_PRIMITIVE = (byte)0x85;
    public static final byte SB_ASN1_A5 = (byte)0xA5;
    public static final byte SB_ASN1_A6_PRIMITIVE = (byte)0x86;
    public static final byte SB_ASN1_A6 = (byte)0xA6;
    public static final byte SB_ASN1_A7_PRIMITIVE = (byte)0x87;
    public static final byte SB_ASN1_A7 = (byte)0xA7;
    public static final byte SB_ASN1_A8_PRIMITIVE = (byte)0x88;
    public static final byte SB_ASN1_A8 = (byte)0xA8;
    public static final byte SB_ASN1_A9_PRIMITIVE = (byte)0x89;
    public static final byte SB_ASN1_A9 = (byte)0xA9;
    /**
     * Bit that separates each primitive/constructed pair above, e.g. 0x80 | 0x20 = 0xA0.
     */
    public static final byte SB_ASN1_CONSTRAINED_FLAG = 0x20;
    /**
     * Process-wide limits that are public and mutable, so a change applies to everything that
     * reads them afterwards; the buffer limit is 32 * 1024 * 1024 bytes.
     */
    public static int G_MaxASN1TreeDepth = 256;
    public static int G_MaxASN1BufferLength = 33554432;
    public static boolean G_ASN1CopyBuffers = false;
    final static String SEndOfStream = "End of stream reached";
    final static String SMaxTreeDepthExceeded = "Max ASN.1 tree depth exceeded";
    final static String SMaxBufferLengthExceeded = "Max ASN.1 buffer length exceeded";
    final static String SUnsupportedOperationRead = "Unsupported operation: read";
    final static String SInvalidASN1SimpleTagExpected = "Invalid ASN.1 record: simple tag expected, constrained found";
    final static String SInvalidASN1ConstrainedTagExpected = "Invalid ASN.1 record: constrained tag expected, simple found";
    final static String SStackIsEmpty = "Undefined length tag stack is empty";
    final static String SInvalidASN1InconsistentStructure = "Inconsistent ASN.1 structure";
    final static String SUnknownPath = "Unknown/disallowed ASN.1 path";
    final static String SProcessingTerminated = "Processing terminated";
    final static String SUnsupportedPathFormat = "Unsupported path format";
    final static String SCantReturnAsyncDataInOnePassMode = "Cannot return data asynchronously in one-pass mode";
    final static String SCantModifyReadOnlyTag = "Cannot modify a read-only tag";
    /**
     * Temporary buffer size, 0x4000 = 16384 bytes.
     */
    static int SB_ASN1SP_TMP_BUFFER_LENGTH = 0x4000;
    static long SB_ASN1_MAXINT64 = Long.MAX_VALUE;
    /**
     * Starts null and is filled on the first call to asn1TagInfoFactory, so read it through that
     * method to get the lazy creation.
     */
    static TElASN1TagInfoFactory G_ASN1TagInfoFactory = null;

    /**
     * Stores content as an unsigned number in an INTEGER tag. A first byte with its top bit set
     * would read back as negative, so a zero byte is prepended: {0x80, 0x01} becomes {0x00, 0x80,
     * 0x01}, while {0x7F} is stored unchanged. content must be non-null and hold at least one
     * byte, as content[0] is read first.
     */
    public final static void asymWriteInteger(TElASN1SimpleTag tag, byte[] content) {
        byte[] result = new byte[0];
        try {
            if((content[0] & 0xFF) < 0x80) {
                result = new byte[(content != null ? content.length : 0)];
                SBUtils.sbMove(content, 0, result, 0, (content != null ? content.length : 0));
            }
            else {
                result = new byte[(content != null ? content.length : 0) + 1];
                result[0] = (byte)(0);
                SBUtils.sbMove(content, 0, result, 1, (content != null ? content.length : 0));
            }
            // The INTEGER id is set whatever id the tag had before.
            tag.setTagId(SBASN1Tree.SB_ASN1_INTEGER);
            tag.setContent(result);
        }
        finally {
            SBUtils.releaseArray(new byte[][] {result});
        }
    }

    /**
     * Folds the content bytes into an int with the last byte least significant, e.g. {0x01, 0x2C}
     * gives 0x012C = 300. No sign extension is done, so {0xFF} reads as 255, and a leading zero
     * pad byte adds nothing. Null or empty content yields 0.
     */
    public final static int asn1ReadInteger(TElASN1SimpleTag tag) {

        byte[] content = tag.getContent();

        try {

            int len = (content != null ? content.length : 0);
            int i = 0;
            int result = 0;

            while ((len > 0) && (i < 5)) {
                // i << 3 turns the byte's position from the end into a bit shift of 0, 8, 16 and
                // so on.
                result |= ((int)(content[len - 1]) & 0xFF) << (i << 3);
                len--;
                i++;
            }
            return result;
        }
        finally {
            SBUtils.releaseArray(new byte[][] {content});
        }

    }

    /**
     * 64-bit counterpart of asn1ReadInteger that takes at most the last eight bytes, least
     * significant last. A nine-byte value such as {0x00, 0x80, ...} therefore drops its leading
     * pad byte, and any earlier bytes are ignored. Empty or null content gives 0.
     */
    public final static long asn1ReadInteger64(TElASN1SimpleTag tag) {

        byte[] content = tag.getContent();
        try {
            int len = (content != null ? content.length : 0);
            int i = 0;
            long result = 0L;
            while ((len > 0) && (i < 8)) {
                // Masking before widening to long keeps a byte such as 0x80 from sign-extending
                // into the upper bits.
                result |= ((long)(content[len - 1] & 0xFF)) << (i << 3);
                len--;
                i++;
            }
            return result;
        }
        finally {
            SBUtils.releaseArray(new byte[][] {content});
        }
    }

    /**
     * Sets the INTEGER id, then encodes value in the fewest bytes that still read back as
     * non-negative. A negative int gets an extra zero byte in front of its 32-bit pattern, so it
     * is not stored in two's complement form. Zero becomes the single byte 0x00.
     */
    public final static void asn1WriteInteger(TElASN1SimpleTag tag, int value) {

        byte[] bytes = new byte[0];
        byte[] content = new byte[0];

        try {
            tag.setTagId(SBASN1Tree.SB_ASN1_INTEGER);

            if(value != 0) {
                // values with the top bit set get a leading zero byte
                boolean negative = value < 0;
                // c is the buffer size: four value bytes, plus one reserved zero byte at index 0
                // when negative; getBytes32 is told to write after that reserved byte.
                int c = 4 + (negative ? 1 : 0);
                content = new byte[c];
                if(negative) content[0] = (byte)(0);
                // getBytes32 takes the array through a one-element holder, so content is read back
                // from contentRef afterwards in case the call replaced it.
                byte[][] contentRef = new byte[1][];
                contentRef[0] = content;
                SBUtils.getBytes32(value, contentRef, (negative ? 1 : 0));
                content = contentRef[0];

                // The loop skips zero bytes that follow the reserved prefix; c > offset bounds the
                // scan, though a non-zero value always leaves a non-zero byte to stop on.
                int offset = (negative ? 1 : 0);
                while ((c > offset) && ((int)(content[offset]) & 0xFF) == 0) offset++;

                // Offset steps back one when the first kept byte has its top bit set, so a zero
                // byte stays in front and the value still reads as non-negative.
                if(((int)(content[offset]) & 0xFF) >= 128) offset--;

                // Trimming happens only when offset has moved past the reserved prefix; otherwise
                // the whole buffer is stored as it is.
                if(offset > (negative ? 1 : 0)) {
                    bytes = content;
                    // The trimmed cloneArray result replaces content, and the untrimmed buffer is
                    // handed to releaseArray.
                    content = SBUtils.cloneArray(content, offset, c - offset);
                    SBUtils.releaseArray(new byte[][] {bytes});
                }
            }
            else {
                // Zero skips the stripping path, which would find no non-zero byte to keep.
                content = new byte[1];
                content[0] = (byte)(0);
            }

            tag.setContent(content);
        }
        finally {
            SBUtils.releaseArray(new byte[][] {content});
        }

    }

    /**
     * Uses the same trimming scheme as asn1WriteInteger over eight value bytes from getBytes64,
     * with a ninth reserved zero byte in front when the value is negative.
     */
    public final static void asn1WriteInteger64(TElASN1SimpleTag tag, long value) {

        byte[] bytes = new byte[0];
        byte[] content = new byte[0];

        try {
            tag.setTagId(SBASN1Tree.SB_ASN1_INTEGER);
            if(value != 0L) {
                // values with the top bit set get a leading zero byte
                boolean negative = (((value >>> (56))) & 0x00000000000000FFL) >= 128L;
                int c = 8 + (negative ? 1 : 0);
                content = new byte[c];
                if(negative) content[0] = (byte)(0);

                byte[][] contentRef = new byte[1][];
                contentRef[0] = content;
                SBUtils.getBytes64(value, contentRef, (negative ? 1 : 0));
                content = contentRef[0];
                int offset = (negative ? 1 : 0);
                while ((c > offset) && ((int)(content[offset]) & 0xFF) == 0) offset++;

                if(((int)(content[offset]) & 0xFF) >= 0x00000080) offset--;

                if(offset > (negative ? 1 : 0)) {
                    bytes = content;
                    content = SBUtils.cloneArray(content, offset, c - offset);
                    SBUtils.releaseArray(new byte[][] {bytes});
                }
            }
            else {
                content = new byte[1];
                content[0] = (byte)(0);
            }
            tag.setContent(content);
        }
        finally {
            SBUtils.releaseArray(new byte[][] {content});
        }
    }

    /**
     * Returns the content of buf's top-level tag and sets tagId[0] to its unsigned id. It does so
     * only when buf parses, holds exactly one top-level tag, and that tag is primitive. In every
     * other case the result is SBUtils.emptyArray() and tagId[0] stays 0. The parsing tag is freed
     * in finally whatever happens.
     */
    public static final byte[] asn1ReadSimpleValue(byte[] buf, int[] tagId) {
        byte[] result = new byte[0];


        tagId[0] = 0;
        result = SBUtils.emptyArray();
        TElASN1ConstrainedTag ct = TElASN1ConstrainedTag.createInstance();
        try {
            if(ct.loadFromBuffer(buf, false) && (ct.getCount() == 1) && !ct.getField(0).getIsConstrained()) {
                result = ((TElASN1SimpleTag)(ct.getField(0))).getContent();
                // Masking with 0xFF turns a context id such as SB_ASN1_A0 into 160 instead of -96.
                tagId[0] = ((int)(ct.getField(0).getTagId()) & 0xFF);
            }
        }
        finally {
            SBUtils.freeAndNil(new Object[] {ct});
        }

        return result;
    }

    /**
     * Builds the identifier byte plus a definite length field. cpos starts at 1 and gains one for
     * each byte that length needs, so for 300 it ends at 3 and the output is {tagid, 0x82, 0x01,
     * 0x2C}: 0x80 plus two length bytes, then those bytes most significant first. Length 5 gives
     * {tagid, 0x05}, and length 0 gives {tagid, 0x00}. Only the low byte of tagid is written.
     */
    public static final byte[] asn1WriteTagAndLength(int tagid, long length) {

        byte[] bytes = new byte[0];

        // short form for lengths up to 127, long form otherwise
        int cpos = 1;
        long plen = length;
        while(plen > 0) {
            plen >>>= (8);
            cpos++;
        }

        // Lengths up to 127 fit in the second byte itself, so the computed byte count is dropped.
        if(length <= 127) cpos = 1;

        bytes = new byte[cpos + 1];

        bytes[0] = (byte)(((long)(tagid) & 0xFF));
        if(cpos != 1) {
            bytes[1] = (byte)(((long)(0x80 + cpos - 1) & 0xFF));
            // pos runs from 2 to cpos and shifts by (cpos - pos) * 8 bits, so the highest length
            // byte is written first.
            for (int pos = 2; pos <= cpos; pos++) bytes[pos] = (byte)((((length >>> ((cpos - pos) << 3)) & 0xFF) & 0xFF));
        }
        else bytes[1] = (byte)((length & 0xFF));

        return bytes;
    }

    /**
     * Reads true only for exactly one content byte equal to 0xFF. Any other single byte, and empty
     * or longer content, reads false.
     */
    public static final boolean asn1ReadBoolean(TElASN1SimpleTag tag)
    {
        byte[] content = tag.getContent();
        try
        {
            return (((content != null ? content.length : 0) == 1) && (((content[0]) & 0xFF) == 0xFF));
        }
        finally {
            SBUtils.releaseArray(new byte[][] {content});

        }
    }

    /**
     * Sets the BOOLEAN id and stores 0xFF for true and 0x00 for false, the single byte
     * asn1ReadBoolean checks for.
     */
    public static final void asn1WriteBoolean(TElASN1SimpleTag tag, boolean value)
    {
        byte[] content = new byte[0];

        tag.setTagId(SBASN1Tree.SB_ASN1_BOOLEAN);
        if (!value)
            content = SBUtils.getByteArrayFromByte ((byte) 0x00);
        else
            content =  SBUtils.getByteArrayFromByte ((byte) 0xFF);
        try
        {
            tag.setContent (content);
        }
        finally {
            SBUtils.releaseArray(new byte[][] {content});
        }
    }

    /**
     * Decodes a string tag's content by its tag id: UTF8STRING as UTF-8, BMPSTRING as UTF-16,
     * UNIVERSALSTRING as UTF-32, and any other id through SBUtils.stringOfBytes. tagId is compared
     * with signed byte constants, which matches here because these universal ids are all below
     * 0x80.
     */
    public final static  String asn1ReadString(byte[] data, int tagId)
    {
        String result = "";
        byte[] tmp = new byte[0];
        switch (tagId)
        {
            case SBASN1Tree.SB_ASN1_UTF8STRING:
                result = SBUtils.getStringUTF8(data, 0, data != null ? data.length : 0);
                break;
            case SBASN1Tree.SB_ASN1_BMPSTRING:
                // The two mark bytes are skipped and are not part of the result, and content
                // shorter than two bytes goes straight to the big-endian read.
                tmp = data;
                // byte order mark decides the byte order, big endian by default
                if(((tmp != null ? tmp.length : 0) >= 2) && (((int)(tmp[0]) & 0xFF) == 0xFE) && (((int)(tmp[1]) & 0xFF) == 0xFF))
                    result = SBUtils.getStringUTF16BE(tmp, 2, (tmp != null ? tmp.length : 0) - 2);
                else if(((tmp != null ? tmp.length : 0) >= 2) && (((int)(tmp[0]) & 0xFF) == 0xFF) && (((int)(tmp[1]) & 0xFF) == 0xFE))
                    result = SBUtils.getStringUTF16LE(tmp, 2, (tmp != null ? tmp.length : 0) - 2);
                else
                    result = SBUtils.getStringUTF16BE(tmp, 0, (tmp != null ? tmp.length : 0));
                break;
            case SBASN1Tree.SB_ASN1_UNIVERSALSTRING:
                // FF FE 00 00 at the start marks little-endian UTF-32, which is decoded as it is.
                // Anything else is treated as big endian: the cloneArray result is passed through
                // swapBigEndianDWords before the UTF-32LE read, so data itself is not handed to
                // the swap.
                if(((data != null ? data.length : 0) >= 4) && (((int)(data[0]) & 0xFF) == 0xFF) && (((int)(data[1]) & 0xFF) == 0xFE) && (((int)(data[2]) & 0xFF) == 0)
                        && (((int)(data[3]) & 0xFF) == 0))
                    tmp = data;
                else
                    {
                    byte[][] tmpRef = new byte[1][];
                    tmpRef[0] = SBUtils.cloneArray(data);
                    SBUtils.swapBigEndianDWords (tmpRef);
                    tmp = tmpRef[0];
                }
                result = SBUtils.getStringUTF32LE(tmp, 0, tmp != null ? tmp.length : 0);
                // A byte order mark decoded as U+FEFF is removed from the front of the string,
                // whichever branch produced it.
                if(((result == null ? 0 : result.length()) > 0) && (result.charAt(0) == (char)(0xFEFF)))
                    result = SBStrUtils.stringRemove(result, 1, 1);
                break;
            default:
                result = SBUtils.stringOfBytes(data);
        }
        return result;
    }

    /**
     * Wraps content into a full encoded tag with id tagId (low byte only) and returns those bytes,
     * header included.
     */
    public final static byte[] formatAttributeValue(int tagId, byte[] content) {

        byte[] result;
        byte[] content1 = new byte[0];
        byte[] content2 = new byte[0];

        TElASN1SimpleTag stag = null;

        stag = TElASN1SimpleTag.createInstance();

        try {
            stag.setTagId((byte)(((long)(tagId) & 0xFF)));
            stag.setContent(content);

            // first pass only asks for the needed size
            content1 = new byte[0];
            int[] tempLen = new int[1];
            tempLen[0] = 0;
            byte[][] tempBuf = new byte[1][];
            tempBuf[0] = content1;
            stag.saveToBuffer(tempBuf, tempLen);
            int len1 = tempLen[0];
            // A buffer of the size the first pass reported is allocated and the call is repeated;
            // tempLen[0] passes that capacity in and the written count out.
            content2 = new byte[len1];
            tempLen[0] = len1;
            tempBuf[0] = content2;
            stag.saveToBuffer(tempBuf, tempLen);
            int len2 = tempLen[0];
            // The result is resized to len2, the count the second pass reports, keeping the bytes
            // written into tempBuf[0].
            result = (byte[]) system.fpc_setlength_dynarr_generic(tempBuf[0], new byte[len2], false, true);
            return result;

        }
        finally {
            // stag is freed even when saving throws.
            SBUtils.freeAndNil(new Object[] {stag});
        }

    }

    /**
     * Works the opposite way to formatAttributeValue: it parses buf and returns the content bytes
     * of the first top-level tag, without identifier or length, with that tag's unsigned id in
     * tagId[0]. Any tags after the first are ignored.
     */
    public final static byte[] unformatAttributeValue(byte[] buf, int[] tagId) {

        byte[] result;
        byte[] content = new byte[0];
        TElASN1ConstrainedTag ctag = null;

        tagId[0] = 0;
        ctag = TElASN1ConstrainedTag.createInstance();
        try {

            // When buf does not parse, or parses to no tags, buf is returned through cloneArray
            // with tagId[0] at 0, so the id is what tells raw input apart from unwrapped content.
            if (!ctag.loadFromBuffer(buf, false)) {
                result = SBUtils.cloneArray(buf);
                tagId[0] = 0;
                return result;
            }

            if (ctag.getCount() <= 0) {
                result = SBUtils.cloneArray(buf);
                tagId[0] = 0;
                return result;
            }
            // With the header turned off, the saves below emit only the first tag's content, and
            // that content is what gets returned.
            ctag.getField(0).setWriteHeader(false);

            // first pass only asks for the needed size
            content = new byte[0];
            int[] tempLen = new int[1];
            tempLen[0] = 0;
            byte[][] tempBuf = new byte[1][];
            tempBuf[0] = content;
            // Same two-pass sizing as formatAttributeValue, run on the first field: an empty
            // buffer to learn the size, then a buffer of that size.
            ctag.getField(0).saveToBuffer(tempBuf, tempLen);
            int len = tempLen[0];
            content = new byte[len];
            tempLen[0] = len;
            tempBuf[0] = content;
            ctag.getField(0).saveToBuffer(tempBuf, tempLen);
            int countlen = tempLen[0];
            result = (byte[]) system.fpc_setlength_dynarr_generic(tempBuf[0], new byte[countlen], false, true);
            // The id is masked, so context ids come out as 128..169 rather than negative.
            tagId[0] = ((int)(ctag.getField(0).getTagId()) & 0xFF);

            return result;
        }
        finally {
            SBUtils.freeAndNil(new Object[] {ctag});
        }
    }

    /**
     * Maps a tag id to a display name, with -1 shown as the wildcard "*". Primitive and
     * constructed context ids share names, e.g. both 128 and 160 give "cont [ 0 ]". Ids with no
     * case come back as their SBUtils.intToHex form in square brackets. Callers must pass the
     * masked unsigned id, since a raw negative byte such as -96 falls to that default.
     */
    public final static String getTagDisplayName(int tagID) {
        String result;
        switch (tagID) {
            case -1:
                result = "*";
                break;
            case 1:
                result = "BOOLEAN";
                break;
            case 2:
                result = "INTEGER";
                break;
            case 3:
                result = "BIT STRING";
                break;
            case 4:
                result = "OCTET STRING";
                break;
            case 5:
                result = "NULL";
                break;
            case 6:
                result = "OBJECT";
                break;
            case 9:
                result = "REAL";
                break;
            case 10:
                result = "ENUMERATED";
                break;
            case 12:
                result = "UTF8STRING";
                break;
            case 18:
                result = "NUMERICSTRING";
                break;
            case 19:
                result = "PRINTABLESTRING";
                break;
            case 20:
                result = "T61STRING";
                break;
            case 21:
                result = "VIDEOTEXSTRING";
                break;
            case 22:
                result = "IA5STRING";
                break;
            case 23:
                result = "UTCTIME";
                break;
            case 24:
                result = "GENERALIZEDTIME";
                break;
            case 25:
                result = "GRAPHICSTRING";
                break;
            case 26:
                result = "VISIBLESTRING";
                break;
            case 27:
                result = "GENERALSTRING";
                break;
            case 28:
                result = "UNIVERSALSTRING";
                break;
            case 30:
                result = "BMPSTRING";
                break;
            case 48:
                result = "SEQUENCE";
                break;
            case 49:
                result = "SET";
                break;
            case 160:
                result = "cont [ 0 ]";
                break;
            case 161:
                result = "cont [ 1 ]";
                break;
            case 162:
                result = "cont [ 2 ]";
                break;
            case 163:
                result = "cont [ 3 ]";
                break;
            case 164:
                result = "cont [ 4 ]";
                break;
            case 165:
                result = "cont [ 5 ]";
                break;
            case 166:
                result = "cont [ 6 ]";
                break;
            case 167:
                result = "cont [ 7 ]";
                break;
            case 168:
                result = "cont [ 8 ]";
                break;
            case 169:
                result = "cont [ 9 ]";
                break;
            case 128:
                result = "cont [ 0 ]";
                break;
            case 129:
                result = "cont [ 1 ]";
                break;
            case 130:
                result = "cont [ 2 ]";
                break;
            case 131:
                result = "cont [ 3 ]";
                break;
            case 132:
                result = "cont [ 4 ]";
                break;
            case 133:
                result = "cont [ 5 ]";
                break;
            case 134:
                result = "cont [ 6 ]";
                break;
            case 135:
                result = "cont [ 7 ]";
                break;
            case 136:
                result = "cont [ 8 ]";
                break;
            case 137:
                result = "cont [ 9 ]";
                break;
            default:
                result = "[" + SBUtils.intToHex(tagID, 2) + "]";
        }
        return result;
    }

    /**
     * Turns the names getTagDisplayName produces back into ids, compared through
     * SBStrUtils.stringEquals. "cont [ n ]" always returns the constructed id 0xA0 + n, masked to
     * 160..169, so a primitive context tag does not survive a round trip. "*", bracketed hex names
     * and any unknown text all give -1.
     */
    public final static int getTagByDisplayName(String displayName) {
        int result;
        if (SBStrUtils.stringEquals(displayName, "BOOLEAN"))
            result = SBASN1Tree.SB_ASN1_BOOLEAN;
        else if (SBStrUtils.stringEquals(displayName, "INTEGER"))
            result = SBASN1Tree.SB_ASN1_INTEGER;
        else if (SBStrUtils.stringEquals(displayName, "BIT STRING"))
            result = SBASN1Tree.SB_ASN1_BITSTRING;
        else if (SBStrUtils.stringEquals(displayName, "OCTET STRING"))
            result = SBASN1Tree.SB_ASN1_OCTETSTRING;
        else if (SBStrUtils.stringEquals(displayName, "NULL"))
            result = SBASN1Tree.SB_ASN1_NULL;
        else if (SBStrUtils.stringEquals(displayName, "OBJECT"))
            result = SBASN1Tree.SB_ASN1_OBJECT;
        else if (SBStrUtils.stringEquals(displayName, "REAL"))
            result = SBASN1Tree.SB_ASN1_REAL;
        else if (SBStrUtils.stringEquals(displayName, "ENUMERATED"))
            result = SBASN1Tree.SB_ASN1_ENUMERATED;
        else if (SBStrUtils.stringEquals(displayName, "UTF8STRING"))
            result = SBASN1Tree.SB_ASN1_UTF8STRING;
        else if (SBStrUtils.stringEquals(displayName, "NUMERICSTRING"))
            result = SBASN1Tree.SB_ASN1_NUMERICSTR;
        else if (SBStrUtils.stringEquals(displayName, "PRINTABLESTRING"))
            result = SBASN1Tree.SB_ASN1_PRINTABLESTRING;
        else if (SBStrUtils.stringEquals(displayName, "T61STRING"))
            result = SBASN1Tree.SB_ASN1_T61STRING;
        else if (SBStrUtils.stringEquals(displayName, "VIDEOTEXSTRING"))
            result = SBASN1Tree.SB_ASN1_VIDEOTEXSTRING;
        else if (SBStrUtils.stringEquals(displayName, "IA5STRING"))
            result = SBASN1Tree.SB_ASN1_IA5STRING;
        else if (SBStrUtils.stringEquals(displayName, "UTCTIME"))
            result = SBASN1Tree.SB_ASN1_UTCTIME;
        else if (SBStrUtils.stringEquals(displayName, "GENERALIZEDTIME"))
            result = SBASN1Tree.SB_ASN1_GENERALIZEDTIME;
        else if (SBStrUtils.stringEquals(displayName, "GRAPHICSTRING"))
            result = SBASN1Tree.SB_ASN1_GRAPHICSTRING;
        else if (SBStrUtils.stringEquals(displayName, "VISIBLESTRING"))
            result = SBASN1Tree.SB_ASN1_VISIBLESTRING;
        else if (SBStrUtils.stringEquals(displayName, "GENERALSTRING"))
            result = SBASN1Tree.SB_ASN1_GENERALSTRING;
        else if (SBStrUtils.stringEquals(displayName, "UNIVERSALSTRING"))
            result = SBASN1Tree.SB_ASN1_UNIVERSALSTRING;
        else if (SBStrUtils.stringEquals(displayName, "BMPSTRING"))
            result = SBASN1Tree.SB_ASN1_BMPSTRING;
        else if (SBStrUtils.stringEquals(displayName, "SEQUENCE"))
            result = SBASN1Tree.SB_ASN1_SEQUENCE;
        else if (SBStrUtils.stringEquals(displayName, "SET"))
            result = SBASN1Tree.SB_ASN1_SET;
        else if (SBStrUtils.stringEquals(displayName, "cont [ 0 ]"))
            result = SBASN1Tree.SB_ASN1_A0 & 0xFF;
        else if (SBStrUtils.stringEquals(displayName, "cont [ 1 ]"))
            result = SBASN1Tree.SB_ASN1_A1 & 0xFF;
        else if (SBStrUtils.stringEquals(displayName, "cont [ 2 ]"))
            result = SBASN1Tree.SB_ASN1_A2 & 0xFF;
        else if (SBStrUtils.stringEquals(displayName, "cont [ 3 ]"))
            result = SBASN1Tree.SB_ASN1_A3 & 0xFF;
        else if (SBStrUtils.stringEquals(displayName, "cont [ 4 ]"))
            result = SBASN1Tree.SB_ASN1_A4 & 0xFF;
        else if (SBStrUtils.stringEquals(displayName, "cont [ 5 ]"))
            result = SBASN1Tree.SB_ASN1_A5 & 0xFF;
        else if (SBStrUtils.stringEquals(displayName, "cont [ 6 ]"))
            result = SBASN1Tree.SB_ASN1_A6 & 0xFF;
        else if (SBStrUtils.stringEquals(displayName, "cont [ 7 ]"))
            result = SBASN1Tree.SB_ASN1_A7 & 0xFF;
        else if (SBStrUtils.stringEquals(displayName, "cont [ 8 ]"))
            result = SBASN1Tree.SB_ASN1_A8 & 0xFF;
        else if (SBStrUtils.stringEquals(displayName, "cont [ 9 ]"))
            result = SBASN1Tree.SB_ASN1_A9 & 0xFF;
        else
            result = -1;
        return result;
    }

    /**
     * Returns the shared factory, creating and registering it only once. The outer null test
     * avoids taking the global lock once the factory exists. The second test inside the lock stops
     * two threads that both saw null from each creating a factory.
     */
    public static final TElASN1TagInfoFactory asn1TagInfoFactory() {
        if (SBASN1Tree.G_ASN1TagInfoFactory == null) {
            SBUtils.acquireGlobalLock();
            try {
                if (SBASN1Tree.G_ASN1TagInfoFactory == null) {
                    SBASN1Tree.G_ASN1TagInfoFactory = new TElASN1TagInfoFactory();
                    SBUtils.registerGlobalObject(SBASN1Tree.G_ASN1TagInfoFactory);
                }
            }
            finally {
                // Released in finally so that a failing constructor or registration does not leave
                // the global lock held.
                SBUtils.releaseGlobalLock();
            }
        }
        return SBASN1Tree.G_ASN1TagInfoFactory;
    }
}
