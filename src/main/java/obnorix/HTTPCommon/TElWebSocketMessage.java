/*
 * Represents one WebSocket frame: flag bits, opcode, an optional masking key and the payload.
 * saveToBuffer builds the wire bytes from these fields, and loadFromBuffer fills the fields from
 * wire bytes. Both pass the payload through performMasking, which applies the key when FMask is
 * set and does nothing otherwise. loadFromBuffer also records in FFullSize how many input bytes
 * the frame used, so a caller can move on to the next frame. The constructor calls clear, so both
 * arrays start empty rather than null.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElWebSocketMessage extends TObject {
    protected boolean FFinal;
    protected boolean FRSV1;
    protected boolean FRSV2;
    protected boolean FRSV3;
    protected byte FOpCode;
    protected boolean FMask;
    /**
     * Masking key. performMasking reads it as four bytes. clear empties it, and saveToBuffer fills
     * it with random bytes when masking is on and it is still empty.
     */
    protected byte[] FMaskKey;
    protected byte[] FPayloadData;
    /**
     * Total bytes (header, key and payload) taken by the last successful loadFromBuffer. Nothing
     * else sets it except clear and clone_2.
     */
    protected int FFullSize;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * XORs count bytes of buf[0], starting at startFrom, with the key repeated every four bytes.
     * The key index counts from startFrom, not from the start of the array. XOR undoes itself, so
     * the same call masks on save and unmasks on load. Example: key 01 02 03 04 and five bytes of
     * 10 give 11 12 13 14 11.
     */
    protected final void performMasking(byte[][] buf, int startFrom, int count) {
        int idx1;
        int idx2;
        int idx3;
        int idx4;

        idx1 = 0;
        if (FMask) {
            // idx3 counts down to run the body count times, while idx1 supplies offsets
            // 0..count-1. When count is zero or less the body does not run.
            for (idx4 = idx1, idx3 = count - 1; idx3 >= idx4; ) {
                {
                    idx2 = idx1++;
                    buf[0][startFrom + idx2] = (byte)((byte)((buf[0][startFrom + idx2] & (byte)0xFF) ^ (byte)(FMaskKey[idx2 % 4] & (byte)0xFF)) & (byte)0xFF);
                }
                ;
                idx3--;
            }
        }

    }

    public final long getPayloadLen() {
        long result;
        int idx1;

        idx1 = 0;
        // A null payload counts as length 0.
        if (FPayloadData != null)
            idx1 = FPayloadData.length;
        result = idx1;
        return result;
    }

    public final boolean getFragmented() {
        boolean result;

        // Non-short-circuit AND. The result is false only for a final frame with a nonzero opcode
        // and at most 125 payload bytes. A final 10-byte text frame gives false; a final 200-byte
        // frame or an opcode-0 frame gives true.
        if (((FFinal & (((FPayloadData != null ? FPayloadData.length : 0)  <= 125) && ((FOpCode & (byte)0xFF) != (byte)0))) == false)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public TElWebSocketMessage() {
        clear();
    }

    @Override
    public void Destroy() {
        {
            // Each array is put into a one-slot holder so that releaseArrays can replace it. The
            // holders are then written back into the fields.
            byte[][] gcref = new byte[1][];
            system.fpc_initialize_array_dynarr(gcref, 0);
            gcref[0] = FMaskKey;
            byte[][] gcref2 = new byte[1][];
            system.fpc_initialize_array_dynarr(gcref2, 0);
            gcref2[0] = FPayloadData;
            SBUtils.releaseArrays(gcref, gcref2);
            FMaskKey = gcref[0];
            FPayloadData = gcref2[0];
        }

        super.Destroy();

    }

    public TElWebSocketMessage clone_2() {
        TElWebSocketMessage result;

        result = null;
        result = new TElWebSocketMessage();
        result.FFinal = FFinal;
        result.FRSV1 = FRSV1;
        result.FRSV2 = FRSV2;
        result.FRSV3 = FRSV3;
        result.FOpCode = (byte)(FOpCode & (byte)0xFF);
        result.FMask = FMask;
        // Both arrays go through sbCopy over their full length, with null treated as length 0.
        result.FMaskKey = SBStrUtils.sbCopy(FMaskKey, 0, (FMaskKey != null ? FMaskKey.length : 0));
        result.FPayloadData = SBStrUtils.sbCopy(FPayloadData, 0, (FPayloadData != null ? FPayloadData.length : 0));
        result.FFullSize = FFullSize;
        return result;
    }

    public final void clear() {
        FFinal = false;
        FRSV1 = false;
        FRSV2 = false;
        FRSV3 = false;
        FOpCode = (byte)0;
        FMask = false;
        FFullSize = 0;
        // Empty arrays, not null, so later length checks and copies see zero bytes.
        FMaskKey = new byte[(0)];
        FPayloadData = new byte[(0)];
    }

    /**
     * outSize[0] is the capacity of outBuf[0] on entry. On return it holds the bytes the frame
     * needs, whether the call succeeds or not. If the frame does not fit, the method returns false
     * and writes nothing. A caller can size a buffer from the first call and then call again.
     */
    public boolean saveToBuffer(byte[][] outBuf, int[] outSize) {
        boolean result;
        byte oct1;
        byte oct2;
        int idx1;
        int len;
        byte[] bytes;
        int additionalLen;
        long i64;
        int ui16;

        result = false;
        oct1 = 0;
        oct2 = 0;
        ui16 = 0;
        i64 = 0;
        additionalLen = 0;
        bytes = new byte[0];
        // len starts as payload plus the two header bytes. It grows by 4 for the key and by 2 or 8
        // for an extended length. Example: a masked 300-byte payload needs 300+2+4+2 = 308.
        len = (FPayloadData != null ? FPayloadData.length : 0) + 2;
        if (FFinal)
            oct1 |= (byte)0x80;
        if (FRSV1)
            oct1 = (byte)((oct1 | (byte)0x40) & (byte)0xFF);
        if (FRSV2)
            oct1 = (byte)((oct1 | (byte)0x20) & (byte)0xFF);
        if (FRSV3)
            oct1 = (byte)((oct1 | (byte)0x10) & (byte)0xFF);
        // The opcode is ORed in as stored and fills the low four bits only when it is below 16.
        oct1 = (byte)((oct1 | (byte)(FOpCode & (byte)0xFF)) & (byte)0xFF);
        if (FMask) {
            oct2 |= (byte)0x80;
            len += 4;
        }
        ;
        // payload length: 7-bit value, or 126 / 127 followed by a 16-bit / 64-bit length
        if ((FPayloadData != null ? FPayloadData.length : 0) <= 125) {
            oct2 |= (byte)((byte)((FPayloadData != null ? FPayloadData.length : 0) & (byte)0xFF) & (byte)0xFF);
        } else if (((FPayloadData != null ? FPayloadData.length : 0) > 125) && ((FPayloadData != null ? FPayloadData.length : 0) <= 65535)) {
            // 126 marks a 16-bit length in the next two bytes. Example: 300 bytes gives oct2 =
            // 126, plus 0x80 when masked.
            oct2 |= (byte)126;
            ui16 = (FPayloadData != null ? FPayloadData.length : 0) & 0xFFFF;
            len += 2;
        } else {
            oct2 |= (byte)127;
            i64 = (FPayloadData != null ? FPayloadData.length : 0);
            len += 8;
        }
        // check if buf fits & build message
        if (outSize[0] >= len) {
            if (FMask) {
                // generate mask key, if necessary
                if ((FMaskKey != null ? FMaskKey.length : 0) == 0) {
                    // The generated key is stored in FMaskKey, so later saves reuse it. A key
                    // already set by setMaskKey is never replaced.
                    FMaskKey = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FMaskKey, new byte[4], false, true);
                    SBRandom.sbRndGenerate(FMaskKey, (FMaskKey != null ? FMaskKey.length : 0));
                }
            }
            outBuf[0][0] = oct1;
            outBuf[0][1] = oct2;
            idx1 = 2;
            if ((oct2 & (byte)0x7F) == (byte)127) {
                // swapInt64 and then little-endian conversion. loadFromBuffer reverses this pair
                // with getInt64 and swapInt64.
                bytes = SBUtils.getByteArrayFromInt64LE(SBUtils.swapInt64(i64));
                SBUtils.sbMove(bytes, 0, outBuf[0], idx1, (bytes != null ? bytes.length : 0));
                idx1 += 8;
            } else if ((oct2 & (byte)0x7F) == (byte)126) {
                {
                    // swapUInt16 writes ui16 into the buffer at idx1. The holder lets it replace
                    // the buffer reference, which is copied back into outBuf[0].
                    byte[][] gcref = new byte[1][];
                    system.fpc_initialize_array_dynarr(gcref, 0);
                    gcref[0] = outBuf[0];
                    int[] gcref2 = new int[1];
                    gcref2[0] = idx1;
                    SBUtils.swapUInt16((short)ui16, gcref, gcref2);
                    outBuf[0] = gcref[0];
                }
                ;
                idx1 += 2;
            }
            ;
            if (FMask) {
                SBUtils.sbMove(FMaskKey, 0, outBuf[0], idx1, (FMaskKey != null ? FMaskKey.length : 0));
                idx1 += FMaskKey != null ? FMaskKey.length : 0;
            }
            ;
            // The payload is copied into the output and masked there, so FPayloadData itself stays
            // unmasked after saving.
            SBUtils.sbMove(FPayloadData, 0, outBuf[0], idx1, (FPayloadData != null ? FPayloadData.length : 0));
            additionalLen = (FPayloadData != null ? FPayloadData.length : 0);

            {
                byte[][] gcref = new byte[1][];
                system.fpc_initialize_array_dynarr(gcref, 0);
                gcref[0] = outBuf[0];
                performMasking(gcref, idx1, additionalLen);
                outBuf[0] = gcref[0];
            }
            ;
            result = true;
            outSize[0] = len;
        } else {
            outSize[0] = len;
        }
        ;
        return result;
    }

    /**
     * Parses one frame from inBuf, starting at startIndex, with size bytes available. Returns
     * false when there are fewer than two bytes, when the extended length or key is cut off, or
     * when the whole payload is not present. Flag, opcode and key fields may already have been
     * overwritten when it fails. Bytes past the frame are left alone, and FFullSize gives the
     * offset of the next frame.
     */
    public boolean loadFromBuffer(byte[] inBuf, int startIndex, int size) {
        boolean result;
        int idx;
        byte oct1;
        byte oct2;
        int ui16;
        long additionalLen;
        long i64;
        byte[] bytes;

        result = false;
        oct1 = 0;
        oct2 = 0;
        ui16 = 0;
        i64 = 0;
        idx = 0;
        bytes = new byte[0];
        if (size < 2)
            return result;
        oct1 = (byte)((byte)(inBuf[startIndex + idx] & (byte)0xFF) & (byte)0xFF);
        if (((oct1 & (byte)0x80) == 0))
            FFinal = false;
        else
            FFinal = true;
        if (((oct1 & (byte)0x40) == 0))
            FRSV1 = false;
        else
            FRSV1 = true;
        if (((oct1 & (byte)0x20) == 0))
            FRSV2 = false;
        else
            FRSV2 = true;
        if (((oct1 & (byte)0x10) == 0))
            FRSV3 = false;
        else
            FRSV3 = true;
        FOpCode = (byte)((byte)(oct1 & (byte)0x0F) & (byte)0xFF);
        oct1 = (byte)((byte)(inBuf[startIndex + idx + 1] & (byte)0xFF) & (byte)0xFF);
        if (((oct1 & (byte)0x80) == 0))
            FMask = false;
        else
            FMask = true;
        // oct2 is in 0..127 after the 0x7F mask, so the signed byte comparisons below act as
        // unsigned ones.
        oct2 = (byte)((byte)((byte)(oct1 & (byte)0x7F) & (byte)0xFF) & (byte)0xFF);
        idx += 2;
        if (oct2 <= (byte)125)
            additionalLen = oct2;
        else if ((oct2 == (byte)126) && ((idx + 2) < size)) {
            ui16 = SBUtils.swapUInt16(inBuf, startIndex + idx);
            idx += 2;
            additionalLen = ui16 & 0xFFFF;
        } else if ((oct2 == (byte)127) && ((idx + 8) < size)) {
            bytes = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(bytes, new byte[8], false, true);
            SBUtils.sbMove(inBuf, startIndex + idx, bytes, 0, 8);
            i64 = SBUtils.swapInt64(SBUtils.getInt64(bytes, 0));
            idx += 8;
            // i64 is negative when the top bit is set. The check before the payload copy rejects
            // negative values and values beyond the remaining bytes, so the int casts there cannot
            // overflow.
            additionalLen = i64;
        } else
            return result;
        if (FMask) {
            // mask key is present; copy it
            if ((idx + 3) >= size)
                return result;
            FMaskKey = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FMaskKey, new byte[4], false, true);
            SBUtils.sbMove(inBuf, startIndex + idx, FMaskKey, 0, (FMaskKey != null ? FMaskKey.length : 0));
            idx += FMaskKey != null ? FMaskKey.length : 0;
        }
        ;
        // Example: an unmasked 5-byte payload behind a 2-byte header, with size 10, is accepted.
        // FFullSize becomes 7, and the last 3 bytes are left for the caller.
        if ((additionalLen >= 0) && (additionalLen <= (long)(size - idx))) {
            FPayloadData = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FPayloadData, new byte[(int)additionalLen], false, true);
            SBUtils.sbMove(inBuf, startIndex + idx, FPayloadData, 0, (int)additionalLen);

            {
                byte[][] gcref = new byte[1][];
                system.fpc_initialize_array_dynarr(gcref, 0);
                gcref[0] = FPayloadData;
                performMasking(gcref, 0, (int)additionalLen);
                FPayloadData = gcref[0];
            }
            ;
            result = true;
            FFullSize = (int)(idx + additionalLen);
        }
        ;
        return result;
    }

    /**
     * Accessors below read and write the fields directly, with no range checks.
     */
    public boolean getIsFinal() {
        boolean result;

        result = FFinal;
        return result;
    }

    public void setIsFinal(boolean value) {
        FFinal = value;
    }

    public boolean getRSV1() {
        boolean result;

        result = FRSV1;
        return result;
    }

    public void setRSV1(boolean value) {
        FRSV1 = value;
    }

    public boolean getRSV2() {
        boolean result;

        result = FRSV2;
        return result;
    }

    public void setRSV2(boolean value) {
        FRSV2 = value;
    }

    public boolean getRSV3() {
        boolean result;

        result = FRSV3;
        return result;
    }

    public void setRSV3(boolean value) {
        FRSV3 = value;
    }

    public byte getOpCode() {
        byte result;

        result = (byte)(FOpCode & (byte)0xFF);
        return result;
    }

    public void setOpCode(byte value) {
        FOpCode = (byte)(value & (byte)0xFF);
    }

    public boolean getMask() {
        boolean result;

        result = FMask;
        return result;
    }

    public void setMask(boolean value) {
        FMask = value;
    }

    /**
     * Returns the field itself, so changes the caller makes to the array change this message. The
     * empty array made first is discarded.
     */
    public byte[] getMaskKey() {
        byte[] result;

        result = new byte[(0)];
        result = FMaskKey;
        return result;
    }

    public void setMaskKey(byte[] value) {
        FMaskKey = value;
    }

    public byte[] getPayloadData() {
        byte[] result;

        result = new byte[(0)];
        result = FPayloadData;
        return result;
    }

    /**
     * Stores the reference as given. A null payload is read as empty by every length check in this
     * class.
     */
    public void setPayloadData(byte[] value) {
        FPayloadData = value;
    }

    public int getFullSize() {
        int result;

        result = 0;
        result = FFullSize;
        return result;
    }

    /**
     * Empty body. The static initializer calls it when the class loads.
     */
    public static void fpc_init_typed_consts_helper() {
    }

}
