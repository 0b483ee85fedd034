/*
 * Computes HMAC tags over MD5, SHA-1, SHA-224, SHA-256, SHA-384 and SHA-512, either in one call or
 * step by step through a context object. For MD5 and SHA-1 the class drives the compression
 * functions itself. Initialize derives the inner and outer padded keys and compresses the
 * inner-key block into the context's chaining words. Update buffers input and compresses each full
 * 64-byte block, and finalize pads the tail, writes the inner digest after the outer pad in oKey
 * and hashes that. The SHA-2 variants keep the same initialize, update, finalize order but stream
 * through an SBSHA2 context in Ctx. Finalize then runs a fresh outer hash over oKey and the inner
 * digest.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

/** HMAC routines based on MD5, SHA-1 and the SHA-2 family. */
public final class SBHMAC {

    /**
    * Initializes MD5 MAC context with a new key.
    *
    * */
    public static final void initializeMACMD5(TMACMD5Context context, byte[] key)
    {
        // Leaves the context holding the MD5 state after the inner padded key block, so later
        // hashMACMD5 calls continue the inner hash and finalizeMACMD5 can finish both passes. oKey
        // is sized 80: 64 outer-pad bytes, then 16 bytes that finalize fills with the inner
        // digest.
        TMessageDigest128 digest = new TMessageDigest128();
        int[] block = new int[0];
        byte[] hashBlock = new byte[0];
        int i = 0;
        // Size counts message bytes only; the 64-byte inner key block compressed below is not
        // included here, and finalizeMACMD5 adds it back when forming the bit length.
        context.Size = 0;
        // iKey must be exactly 64 bytes, because finalizeMACMD5 adds its length to Size as the
        // byte count of the key block.
        if ((context.iKey!= null ? context.iKey.length: 0) != 64) {
            context.iKey= (byte[])system.fpc_setlength_dynarr_generic(context.iKey, new byte[64], false, true);
        }
        if ((context.oKey!= null ? context.oKey.length: 0) != 80) {
            context.oKey= (byte[])system.fpc_setlength_dynarr_generic(context.oKey, new byte[80], false, true);
        }
        // An existing 64-byte buffer is zeroed in place; any other length, null included, is
        // replaced by a new 64-byte array.
        if ((context.Buffer!= null ? context.Buffer.length: 0) == 64) {
            SBUtils.zeroMemory(context.Buffer);
        }
        else {
            context.Buffer= (byte[])system.fpc_setlength_dynarr_generic(context.Buffer, new byte[64], false, true);
        }
        context.BufSize = 0;
        if ((context.NKey!= null ? context.NKey.length: 0) == 64) {
            SBUtils.zeroMemory(context.NKey);
        }
        else {
            context.NKey= (byte[])system.fpc_setlength_dynarr_generic(context.NKey, new byte[64], false, true);
        }
        // Keys of up to 64 bytes are copied as they are, and the remaining NKey bytes stay zero. A
        // longer key is replaced by its 16-byte MD5 digest, so a 100-byte key becomes 16 digest
        // bytes followed by 48 zeros.
        if ((key!= null ? key.length: 0) <= 64) {
            SBUtils.sbMove(key, 0, context.NKey, 0, key!= null ? key.length: 0);
        }
        else {
            SBMD.hashMD5(key, key!= null ? key.length: 0).fpcDeepCopy(digest);
            hashBlock= SBUtils.digestToByteArray128(digest);
            SBUtils.sbMove(hashBlock, 0, context.NKey, 0, hashBlock!= null ? hashBlock.length: 0);
            // The temporary is handed to SBUtils.releaseArray through a one-element holder, and
            // the local is then set to whatever reference the holder contains afterwards.
            byte[][] hashBlockRef = new byte[1][];
            system.fpc_initialize_array_dynarr(hashBlockRef, 0);
            hashBlockRef[0]= hashBlock;
            SBUtils.releaseArray(hashBlockRef);
            hashBlock= hashBlockRef[0];
        }
        // NKey is exactly 64 bytes at this point, so last is 63 and the loop fills indices 0
        // through 63 of both pads.
        int last = (context.NKey!= null ? context.NKey.length: 0) - 1;
        // unsigned comparison of the upper bound
        if ((last ^ 0x80000000) >= (0 ^ 0x80000000)) {
            i= -1;
            do {
                i++;
                // Each key byte is XORed with 0x36 for the inner pad and with 0x5C for the outer
                // pad. A key byte 0x00 gives 0x36 and 0x5C, and a key byte 0x36 gives 0x00 and
                // 0x6A.
                int tmp = (((int)(context.NKey[i]))) & 255;
                tmp^= 54;
                tmp&= 255;
                context.iKey[i]= (byte)tmp;
                tmp= (((int)(context.NKey[i]))) & 255;
                tmp^= 92;
                tmp&= 255;
                context.oKey[i]= (byte)tmp;
            }
            while ((last ^ 0x80000000) > (i ^ 0x80000000));
        }
        // These are the standard MD5 initial chaining values; the inner hash starts from them, and
        // the key block is compressed into them next.
        context.A = 1732584193;
        context.B = -271733879;
        context.C = -1732584194;
        context.D = 271733878;
        block= (int[])system.fpc_setlength_dynarr_generic(block, new int[16], false, true);
        // The 64 iKey bytes fill all 16 words of block, which forms one compression input.
        SBUtils.sbMove(context.iKey, 0, block, 0, 64);
        // internalMD5 updates the four words through one-element arrays. Copying them back into
        // the context afterwards is what carries the state forward; without the copy-back the
        // context would keep the initial values.
        int[] arrRef = new int[1];
        arrRef[0]= context.A;
        int[] arrRef2 = new int[1];
        arrRef2[0]= context.B;
        int[] arrRef3 = new int[1];
        arrRef3[0]= context.C;
        int[] arrRef4 = new int[1];
        arrRef4[0]= context.D;
        SBMD.internalMD5(block,arrRef, arrRef2, arrRef3, arrRef4
        );
        context.A= arrRef[0];
        context.B= arrRef2[0];
        context.C= arrRef3[0];
        context.D= arrRef4[0];
        int[][] blockRef = new int[1][];
        system.fpc_initialize_array_dynarr(blockRef, 0);
        blockRef[0]= block;
        SBUtils.releaseArray(blockRef, 0);
        block= blockRef[0];
    }

    /**
    * Computes MD5 MAC (Message Authentication Code).
    *
    * */
    public static final TMessageDigest128 finalizeMACMD5(TMACMD5Context context)
    {
        // Completes the inner hash from the buffered tail and stores its 16-byte digest in
        // oKey[64..79] after the outer pad. It returns the MD5 of those 80 bytes. A..D are
        // overwritten with the finished inner state, so a new MAC needs initializeMACMD5 again.
        long Size;
        int PadSize;
        int total;
        // Buffer has room for two blocks: the pending tail, the 0x80 marker, zero padding and the
        // 8-byte length.
        byte[] Buffer = new byte[128];
        int[] block = new int[0];
        SBUtils.zeroMemory(Buffer, 0, 128);
        // The bit length is (message bytes + 64 inner-pad bytes) * 8, masked to 32 bits. For 10
        // message bytes this is (10 + 64) * 8 = 592.
        Size = (((context.Size) + (((long)(context.iKey!= null ? context.iKey.length: 0)))) << 3) & 0xffffffffL;
        // PadSize puts the length field at offset 56 of the last block. With BufSize 10, PadSize
        // is 46, the length fills bytes 56..63 and total is 64, one block. With BufSize 60,
        // PadSize is 60, the length sits at 120..127 and total is 128, two blocks.
        if (56 - context.BufSize > 0) {
            PadSize = ((56 - context.BufSize));
        }
        else {
            PadSize = ((120 - context.BufSize));
        }
        if ((context.BufSize ^ 0x80000000) > (0 ^ 0x80000000)) {
            SBUtils.sbMove(context.Buffer, 0, Buffer, 0, ((context.BufSize)));
        }
        // The 0x80 marker goes right after the tail; the bytes between it and the length stay zero
        // from the earlier zeroMemory.
        Buffer[context.BufSize] = (byte)-128;
        // The length is written little-endian, the byte order MD5 uses for its length field.
        SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(Size), 0, Buffer, ((PadSize + context.BufSize)), 8);
        total = PadSize + context.BufSize + 8;
        block= (int[])system.fpc_setlength_dynarr_generic(block, new int[16], false, true);
        SBUtils.sbMove(Buffer, 0, block, 0, 64);
        int[] arrRef = new int[1];
        arrRef[0]= context.A;
        int[] arrRef2 = new int[1];
        arrRef2[0]= context.B;
        int[] arrRef3 = new int[1];
        arrRef3[0]= context.C;
        int[] arrRef4 = new int[1];
        arrRef4[0]= context.D;
        SBMD.internalMD5(block,arrRef, arrRef2, arrRef3, arrRef4
        );
        context.A= arrRef[0];
        context.B= arrRef2[0];
        context.C= arrRef3[0];
        context.D= arrRef4[0];
        // A second compression runs only when the tail left no room for the length in the first
        // block, that is when total is 128.
        if ((total ^ 0x80000000) > (64 ^ 0x80000000)) {
            SBUtils.sbMove(Buffer, 64, block, 0, 64);
            int[] arrRef5 = new int[1];
            arrRef5[0]= context.A;
            int[] arrRef6 = new int[1];
            arrRef6[0]= context.B;
            int[] arrRef7 = new int[1];
            arrRef7[0]= context.C;
            int[] arrRef8 = new int[1];
            arrRef8[0]= context.D;
            SBMD.internalMD5(block,arrRef5, arrRef6, arrRef7, arrRef8
            );
            context.A= arrRef5[0];
            context.B= arrRef6[0];
            context.C= arrRef7[0];
            context.D= arrRef8[0];
        }
        // The inner digest is serialized little-endian, A first, then B, C and D, into
        // oKey[64..79], right after the 64 outer-pad bytes set up by initializeMACMD5. For A =
        // 0x67452301 the bytes are 01 23 45 67.
        int tmp2 = ((context.A)) & 255;
        tmp2&= 255;
        context.oKey[128 - 64]= (byte)tmp2;
        tmp2= ((((context.A) & 65280) >>> 8)) & 255;
        tmp2&= 255;
        context.oKey[128 - 63]= (byte)tmp2;
        tmp2= ((((context.A) & 16711680) >>> 16)) & 255;
        tmp2&= 255;
        context.oKey[128 - 62]= (byte)tmp2;
        tmp2= (((int)((context.A) & 4278190080L) >>> 24)) & 255;
        tmp2&= 255;
        context.oKey[128 - 61]= (byte)tmp2;
        tmp2= ((context.B)) & 255;
        tmp2&= 255;
        context.oKey[128 - 60]= (byte)tmp2;
        tmp2= ((((context.B) & 65280) >>> 8)) & 255;
        tmp2&= 255;
        context.oKey[128 - 59]= (byte)tmp2;
        tmp2= ((((context.B) & 16711680) >>> 16)) & 255;
        tmp2&= 255;
        context.oKey[128 - 58]= (byte)tmp2;
        tmp2= (((int)((context.B) & 4278190080L) >>> 24)) & 255;
        tmp2&= 255;
        context.oKey[128 - 57]= (byte)tmp2;
        tmp2= ((context.C)) & 255;
        tmp2&= 255;
        context.oKey[128 - 56]= (byte)tmp2;
        tmp2= ((((context.C) & 65280) >>> 8)) & 255;
        tmp2&= 255;
        context.oKey[128 - 55]= (byte)tmp2;
        tmp2= ((((context.C) & 16711680) >>> 16)) & 255;
        tmp2&= 255;
        context.oKey[128 - 54]= (byte)tmp2;
        tmp2= (((int)((context.C) & 4278190080L) >>> 24)) & 255;
        tmp2&= 255;
        context.oKey[128 - 53]= (byte)tmp2;
        tmp2= ((context.D)) & 255;
        tmp2&= 255;
        context.oKey[128 - 52]= (byte)tmp2;
        tmp2= ((((context.D) & 65280) >>> 8)) & 255;
        tmp2&= 255;
        context.oKey[128 - 51]= (byte)tmp2;
        tmp2= ((((context.D) & 16711680) >>> 16)) & 255;
        tmp2&= 255;
        context.oKey[128 - 50]= (byte)tmp2;
        tmp2= (((int)((context.D) & 4278190080L) >>> 24)) & 255;
        tmp2&= 255;
        context.oKey[128 - 49]= (byte)tmp2;
        // The outer hash, MD5 over all 80 bytes of oKey, is the HMAC tag.
        return SBMD.hashMD5(context.oKey, context.oKey!= null ? context.oKey.length: 0);
    }

    /**
    * Updates MAC.
    *
    * */
    public static final void hashMACMD5(TMACMD5Context context, byte[] data)
    {
        // Streams data into the inner hash. It first tops up a partly filled buffer, then
        // compresses whole 64-byte blocks straight from data, and keeps any remainder in
        // context.Buffer for the next call or for finalize.
        int[] block = new int[0];
        int PtrOffset = 0;
        int bStart = 0;
        int bufCopied = 0;
        int dataSize = (data!= null ? data.length: 0);
        // Empty or null data returns before Size or the buffer is touched.
        if ((dataSize ^ 0x80000000) == (0 ^ 0x80000000)) {
            return;
        }
        // Size grows by the full input length up front, whether the bytes are compressed now or
        // buffered.
        context.Size+= dataSize;
        block= (int[])system.fpc_setlength_dynarr_generic(block, new int[16], false, true);
        // A nonzero BufSize means earlier bytes are waiting in Buffer. With BufSize 20 and 30 new
        // bytes (44 free), the bytes are appended and the call ends. With 50 new bytes, 44
        // complete the block, it is compressed, and the remaining 6 continue below.
        if ((context.BufSize ^ 0x80000000) > (0 ^ 0x80000000)) {
            bufCopied= 64 - context.BufSize;
            if ((dataSize ^ 0x80000000) < (bufCopied ^ 0x80000000)) {
                SBUtils.sbMove(data, PtrOffset, context.Buffer, context.BufSize, (((dataSize))) - PtrOffset);
                context.BufSize+= dataSize;
                return ;
            }
            else {
                SBUtils.sbMove(data, PtrOffset, context.Buffer, context.BufSize, bufCopied);
                PtrOffset+= bufCopied;
                dataSize-= bufCopied;
                SBUtils.sbMove(context.Buffer, 0, block, 0, 64);
                int[] arrRef = new int[1];
                arrRef[0]= context.A;
                int[] arrRef2 = new int[1];
                arrRef2[0]= context.B;
                int[] arrRef3 = new int[1];
                arrRef3[0]= context.C;
                int[] arrRef4 = new int[1];
                arrRef4[0]= context.D;
                SBMD.internalMD5(block,arrRef, arrRef2, arrRef3, arrRef4
                );
                context.A= arrRef[0];
                context.B= arrRef2[0];
                context.C= arrRef3[0];
                context.D= arrRef4[0];
                context.BufSize= 0;
            }
        }
        // bStart indexes into data while dataSize counts the bytes not yet consumed; each pass
        // compresses one block and advances both by 64.
        bStart= PtrOffset;
        while ((dataSize ^ 0x80000000) >= (64 ^ 0x80000000)) {
            SBUtils.sbMove(data, bStart, block, 0, 64);
            int[] arrRef5 = new int[1];
            arrRef5[0]= context.A;
            int[] arrRef6 = new int[1];
            arrRef6[0]= context.B;
            int[] arrRef7 = new int[1];
            arrRef7[0]= context.C;
            int[] arrRef8 = new int[1];
            arrRef8[0]= context.D;
            SBMD.internalMD5(block,arrRef5, arrRef6, arrRef7, arrRef8
            );
            context.A= arrRef5[0];
            context.B= arrRef6[0];
            context.C= arrRef7[0];
            context.D= arrRef8[0];
            bStart+= 64;
            dataSize-= 64;
        }
        // Fewer than 64 leftover bytes are saved at the start of Buffer. For 150 bytes with an
        // empty buffer, two blocks are compressed and 22 bytes are buffered.
        if ((dataSize ^ 0x80000000) <= (0 ^ 0x80000000)) {
            return ;
        }
        SBUtils.sbMove(data, bStart, context.Buffer, 0, dataSize);
        context.BufSize= dataSize;
    }

    public static final void hashMACMD5(TMACMD5Context context, byte[] data, int idx, int size)
    {
        // Copies the size bytes starting at idx into a new array and feeds it to the whole-array
        // overload, which does all buffering and compression. A size of 0 yields an empty copy,
        // and that overload returns at once.
        byte[] dataTmp = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[size], false, true);
        SBUtils.sbMove(data, idx, dataTmp, 0, size);
        hashMACMD5(context, dataTmp);
        byte[][] dataTmpRef = new byte[1][];
        system.fpc_initialize_array_dynarr(dataTmpRef, 0);
        dataTmpRef[0]= dataTmp;
        SBUtils.releaseArray(dataTmpRef);
        dataTmp= dataTmpRef[0];
    }

    /**
    * Computes a MAC (Message Authentication Code).
    *
    * */
    public static final TMessageDigest128 hashMACMD5(byte[] data, int size, byte[] key)
    {
        // Computes HMAC-MD5 in one pass without a context, reading only the first size bytes of
        // data. The inner hash runs block by block over the inner pad, the full data blocks and a
        // prebuilt padded tail. The outer hash is MD5 of the outer pad followed by the inner
        // digest.
        TMessageDigest128 result = new TMessageDigest128();
        byte[] K0 = new byte[64];
        byte[] iKey = new byte[64];
        byte[] Buffer;
        byte[] oKey;
        int A;
        int B;
        int C;
        int D;
        long Size;
        int TailSize;
        int PadSize;
        int cnt;
        int[] block = new int[0];
        byte[] digest = new byte[0];
        int i = 0;
        // Buffer holds the final one or two blocks: data tail, 0x80, zeros and length. oKey holds
        // 64 pad bytes plus 16 digest bytes.
        Buffer = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[128], false, true);
        oKey = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[80], false, true);
        SBUtils.zeroMemory(K0, 0, 64);
        // As in initializeMACMD5, a key over 64 bytes is replaced by its MD5 digest and K0 stays
        // zero-filled to 64 bytes. result serves as scratch for that digest and is overwritten at
        // the end.
        if ((key!= null ? key.length: 0) <= 64) {
            SBUtils.sbMove(key, 0, K0, 0, key!= null ? key.length: 0);
        }
        else {
            SBMD.hashMD5(key, key!= null ? key.length: 0).fpcDeepCopy(result);
            digest= SBUtils.digestToByteArray128(result);
            SBUtils.sbMove(digest, 0, K0, 0, digest!= null ? digest.length: 0);
        }
        i= -1;
        do {
            i++;
            int tmp2 = (((int)(K0[i]))) & 255;
            tmp2^= 54;
            tmp2&= 255;
            iKey[i]= (byte)tmp2;
            tmp2= (((int)(K0[i]))) & 255;
            tmp2^= 92;
            tmp2&= 255;
            oKey[i]= (byte)tmp2;
        }
        while (i < 63);
        A = 1732584193;
        B = -271733879;
        C = -1732584194;
        D = 271733878;
        // The bit length counts the key block too: size 10 gives (10 + 64) * 8 = 592, masked to 32
        // bits.
        Size = ((long)((size + 64) << 3)) & 0xffffffffL;
        SBUtils.zeroMemory(Buffer);
        cnt= 0;
        // TailSize is the part of data after its last full block, size mod 64. PadSize then places
        // the length at offset 56 of the final block, as finalizeMACMD5 does.
        TailSize = size & 63;
        if (56 - TailSize > 0) {
            PadSize= 56 - TailSize;
        }
        else {
            PadSize= 120 - TailSize;
        }
        // The marker is set before the tail is copied in. The copy fills only
        // Buffer[0..TailSize-1] and never reaches the marker index, so both orders give the same
        // bytes.
        Buffer[TailSize]= (byte)-128;
        SBUtils.sbMove(data, size - TailSize, Buffer, 0, TailSize);
        SBUtils.sbMove(SBUtils.getByteArrayFromInt64LE(Size), 0, Buffer, PadSize + TailSize, 8);
        block= (int[])system.fpc_setlength_dynarr_generic(block, new int[16], false, true);
        // inner hash: padded key block, full data blocks, then the padded tail
        do {
            // The loop stops once cnt reaches size + PadSize + 72, which is 64 key bytes plus the
            // padded message. Block 0 is iKey, and while cnt <= size the block is
            // data[cnt-64..cnt-1]. After that come Buffer's first half and, once cnt exceeds size
            // + 64, its second half. For size 60 the blocks are key, Buffer[0..63] and
            // Buffer[64..127], ending at cnt 192.
            if (cnt != 0) {
                if ((size ^ 0x80000000) < (cnt ^ 0x80000000)) {
                    if (((size + 64) ^ 0x80000000) < (cnt ^ 0x80000000)) {
                        SBUtils.sbMove(Buffer, 64, block, 0, 64);
                    }
                    else {
                        SBUtils.sbMove(Buffer, 0, block, 0, 64);
                    }
                }
                else {
                    SBUtils.sbMove(data, cnt - 64, block, 0, 64);
                }
            }
            else {
                SBUtils.sbMove(iKey, 0, block, 0, 64);
            }
            int[] arrRef = new int[1];
            arrRef[0]= A;
            int[] arrRef2 = new int[1];
            arrRef2[0]= B;
            int[] arrRef3 = new int[1];
            arrRef3[0]= C;
            int[] arrRef4 = new int[1];
            arrRef4[0]= D;
            SBMD.internalMD5(block,arrRef, arrRef2, arrRef3, arrRef4
            );
            A= arrRef[0];
            B= arrRef2[0];
            C= arrRef3[0];
            D= arrRef4[0];
            cnt+= 64;
        }
        while (size + PadSize + 72 != cnt);
        // The inner digest words are written little-endian after the outer pad, and MD5 over the
        // 80 bytes then gives the tag.
        oKey[64]= (byte)(A & 255);
        oKey[65]= (byte)(((A & 0xff00) >>> 8) & 255);
        oKey[66]= (byte)(((A & 0xff0000) >>> 16) & 255);
        oKey[67]= (byte)(((A & 0xff000000) >>> 24) & 255);
        oKey[68]= (byte)(B & 255);
        oKey[69]= (byte)(((B & 0xff00) >>> 8) & 255);
        oKey[70]= (byte)(((B & 0xff0000) >>> 16) & 255);
        oKey[71]= (byte)(((B & 0xff000000) >>> 24) & 255);
        oKey[72]= (byte)(C & 255);
        oKey[73]= (byte)(((C & 0xff00) >>> 8) & 255);
        oKey[74]= (byte)(((C & 0xff0000) >>> 16) & 255);
        oKey[75]= (byte)(((C & 0xff000000) >>> 24) & 255);
        oKey[76]= (byte)(D & 255);
        oKey[77]= (byte)(((D & 0xff00) >>> 8) & 255);
        oKey[78]= (byte)(((D & 0xff0000) >>> 16) & 255);
        oKey[79]= (byte)(((D & 0xff000000) >>> 24) & 255);
        SBMD.hashMD5(oKey, oKey!= null ? oKey.length: 0).fpcDeepCopy(result);
        return result;
    }

    /**
    * Initializes SHA1 MAC context with a new key.
    *
    * */
    public static final void initializeMACSHA1(TMACSHA1Context context, byte[] key)
    {
        // Prepares a context for incremental HMAC-SHA-1 the same way initializeMACMD5 does, with
        // three differences. Long keys shrink to their 20-byte SHA-1 digest, oKey is sized for a
        // 20-byte inner digest, and the inner key block is compressed through blockMACSHA1.
        TMessageDigest160 digest = new TMessageDigest160();
        byte[] hash = new byte[0];
        int i = 0;
        context.Size = 0;
        if ((context.Buffer!= null ? context.Buffer.length: 0) == 64) {
            SBUtils.zeroMemory(context.Buffer);
        }
        else {
            context.Buffer= (byte[])system.fpc_setlength_dynarr_generic(context.Buffer, new byte[64], false, true);
        }
        if ((context.NKey!= null ? context.NKey.length: 0) == 64) {
            SBUtils.zeroMemory(context.NKey);
        }
        else {
            context.NKey= (byte[])system.fpc_setlength_dynarr_generic(context.NKey, new byte[64], false, true);
        }
        // iKey must be exactly 64 bytes, because finalizeMACSHA1 adds its length to Size as the
        // byte count of the key block.
        if ((context.iKey!= null ? context.iKey.length: 0) != 64) {
            context.iKey= (byte[])system.fpc_setlength_dynarr_generic(context.iKey, new byte[64], false, true);
        }
        // 84 bytes are 64 outer-pad bytes plus 20 bytes for the inner digest that finalizeMACSHA1
        // writes.
        if ((context.oKey!= null ? context.oKey.length: 0) != 84) {
            context.oKey= (byte[])system.fpc_setlength_dynarr_generic(context.oKey, new byte[84], false, true);
        }
        context.BufSize = 0;
        if ((key!= null ? key.length: 0) <= 64) {
            SBUtils.sbMove(key, 0, context.NKey, 0, key!= null ? key.length: 0);
        }
        else {
            SBSHA.hashSHA1(key, key!= null ? key.length: 0).fpcDeepCopy(digest);
            hash= SBUtils.digestToByteArray160(digest);
            SBUtils.sbMove(hash, 0, context.NKey, 0, hash!= null ? hash.length: 0);
            byte[][] hashRef = new byte[1][];
            system.fpc_initialize_array_dynarr(hashRef, 0);
            hashRef[0]= hash;
            SBUtils.releaseArray(hashRef);
            hash= hashRef[0];
        }
        int last = (context.NKey!= null ? context.NKey.length: 0) - 1;
        // unsigned comparison of the upper bound
        if ((last ^ 0x80000000) >= (0 ^ 0x80000000)) {
            i= -1;
            do {
                i++;
                int tmp = (((int)(context.NKey[i]))) & 255;
                tmp^= 54;
                tmp&= 255;
                context.iKey[i]= (byte)tmp;
                tmp= (((int)(context.NKey[i]))) & 255;
                tmp^= 92;
                tmp&= 255;
                context.oKey[i]= (byte)tmp;
            }
            while ((last ^ 0x80000000) > (i ^ 0x80000000));
        }
        // These are the SHA-1 initial chaining values, four of them shared with MD5 plus E;
        // blockMACSHA1 then compresses iKey into them.
        context.A = 1732584193;
        context.B = -271733879;
        context.C = -1732584194;
        context.D = 271733878;
        context.E = -1009589776;
        blockMACSHA1(context.iKey, context);
    }

    /**
    * Computes SHA1 MAC (Message Authentication Code).
    *
    * */
    public static final TMessageDigest160 finalizeMACSHA1(TMACSHA1Context context)
    {
        // Uses the same padding layout as finalizeMACMD5, but the bit length is written
        // big-endian. The inner digest words go big-endian into oKey[64..83], and SHA-1 of those
        // 84 bytes is returned. A..E hold the finished inner state afterwards, so a new MAC needs
        // initializeMACSHA1 again.
        long Size;
        int PadSize;
        int total;
        int i;
        byte[] Buffer = new byte[128];
        byte[] hash = new byte[0];
        byte[] digest = new byte[0];
        byte[] block;
        SBUtils.zeroMemory(Buffer, 0, 128);
        // Adds the 64 inner-pad bytes before converting to bits. For 10 message bytes, (10 + 64) *
        // 8 = 592, kept to 32 bits.
        Size = ((context.Size) + (((long)(context.iKey!= null ? context.iKey.length: 0))));
        Size= (Size << 3) & 0xffffffffL;
        if (56 - context.BufSize > 0) {
            PadSize = ((56 - context.BufSize));
        }
        else {
            PadSize = ((120 - context.BufSize));
        }
        if ((context.BufSize ^ 0x80000000) > (0 ^ 0x80000000)) {
            SBUtils.sbMove(context.Buffer, 0, Buffer, 0, ((context.BufSize)));
        }
        // bit length is stored big-endian
        digest= SBUtils.getByteArrayFromDWordLE((int)((Size) >>> 32));
        // Writing digest[3-i] for i = 0..3 reverses the little-endian bytes. Since Size was masked
        // to 32 bits, this high word is zero; the next loop writes the low word at offset +4, so
        // 592 ends up as 00 00 00 00 00 00 02 50.
        i= -1;
        do {
            i++;
            int tmp2 = (((int)(digest[((3) - ((i)))]))) & 255;
            tmp2&= 255;
            Buffer[((i)) + (PadSize + context.BufSize)]= (byte)tmp2;
        }
        while (!(i == 3));
        digest= SBUtils.getByteArrayFromDWordLE((int)(Size));
        i= -1;
        do {
            i++;
            int tmp2 = (((int)(digest[((3) - ((i)))]))) & 255;
            tmp2&= 255;
            Buffer[((i)) + (PadSize + context.BufSize + 4)]= (byte)tmp2;
        }
        while (!(i == 3));
        // The marker is written after the length, but the two never overlap: the marker sits at
        // BufSize and the length starts at BufSize + PadSize, which is 56 or more.
        Buffer[context.BufSize]= (byte)-128;
        // total is either 64 or 128. blockMACSHA1 reads 64 bytes of block per call, so the 128
        // case needs a second call with Buffer's upper half.
        total = PadSize + context.BufSize + 8;
        block= (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[64], false, true);
        SBUtils.sbMove(Buffer, 0, block, 0, 64);
        blockMACSHA1(block, context);
        if ((total ^ 0x80000000) > (64 ^ 0x80000000)) {
            SBUtils.sbMove(Buffer, 64, block, 0, 64);
            blockMACSHA1(block, context);
        }
        byte[][] blockRef = new byte[1][];
        system.fpc_initialize_array_dynarr(blockRef, 0);
        blockRef[0]= block;
        SBUtils.releaseArray(blockRef);
        block= blockRef[0];
        // getByteArrayFromDWordLE returns the low byte first, so copying indices 3, 2, 1, 0 stores
        // each word big-endian. The five words A..E fill oKey[64..83].
        hash= SBUtils.getByteArrayFromDWordLE(context.A);
        int tmp3 = (((int)hash[3])) & 255;
        tmp3&= 255;
        context.oKey[64]= (byte)tmp3;
        int tmp4 = (((int)hash[2])) & 255;
        tmp4&= 255;
        context.oKey[65]= (byte)tmp4;
        int tmp5 = (((int)hash[1])) & 255;
        tmp5&= 255;
        context.oKey[66]= (byte)tmp5;
        int tmp6 = (((int)hash[0])) & 255;
        tmp6&= 255;
        context.oKey[67]= (byte)tmp6;
        hash= SBUtils.getByteArrayFromDWordLE(context.B);
        int tmp7 = (((int)hash[3])) & 255;
        tmp7&= 255;
        context.oKey[68]= (byte)tmp7;
        int tmp8 = (((int)hash[2])) & 255;
        tmp8&= 255;
        context.oKey[69]= (byte)tmp8;
        int tmp9 = (((int)hash[1])) & 255;
        tmp9&= 255;
        context.oKey[70]= (byte)tmp9;
        int tmp10 = (((int)hash[0])) & 255;
        tmp10&= 255;
        context.oKey[71]= (byte)tmp10;
        hash= SBUtils.getByteArrayFromDWordLE(context.C);
        int tmp11 = (((int)hash[3])) & 255;
        tmp11&= 255;
        context.oKey[72]= (byte)tmp11;
        int tmp12 = (((int)hash[2])) & 255;
        tmp12&= 255;
        context.oKey[73]= (byte)tmp12;
        int tmp13 = (((int)hash[1])) & 255;
        tmp13&= 255;
        context.oKey[74]= (byte)tmp13;
        int tmp14 = (((int)hash[0])) & 255;
        tmp14&= 255;
        context.oKey[75]= (byte)tmp14;
        hash= SBUtils.getByteArrayFromDWordLE(context.D);
        int tmp15 = (((int)hash[3])) & 255;
        tmp15&= 255;
        context.oKey[76]= (byte)tmp15;
        int tmp16 = (((int)hash[2])) & 255;
        tmp16&= 255;
        context.oKey[77]= (byte)tmp16;
        int tmp17 = (((int)hash[1])) & 255;
        tmp17&= 255;
        context.oKey[78]= (byte)tmp17;
        int tmp18 = (((int)hash[0])) & 255;
        tmp18&= 255;
        context.oKey[79]= (byte)tmp18;
        hash= SBUtils.getByteArrayFromDWordLE(context.E);
        int tmp19 = (((int)hash[3])) & 255;
        tmp19&= 255;
        context.oKey[80]= (byte)tmp19;
        int tmp20 = (((int)hash[2])) & 255;
        tmp20&= 255;
        context.oKey[81]= (byte)tmp20;
        int tmp21 = (((int)hash[1])) & 255;
        tmp21&= 255;
        context.oKey[82]= (byte)tmp21;
        int tmp22 = (((int)hash[0])) & 255;
        tmp22&= 255;
        context.oKey[83]= (byte)tmp22;
        // The outer hash, SHA-1 over the 84 bytes of oKey, is the HMAC tag.
        return SBSHA.hashSHA1(context.oKey, context.oKey!= null ? context.oKey.length: 0);
    }

    /**
    * Updates MAC.
    *
    * */
    public static final void hashMACSHA1(TMACSHA1Context context, byte[] data, int dataSize)
    {
        // Incremental update over the first dataSize bytes of data. Unlike the MD5 variant,
        // dataSize stays the total and PtrOffset counts the consumed bytes, so dataSize -
        // PtrOffset is what remains.
        byte[] block = new byte[0];
        int PtrOffset = 0;
        int bStart = 0;
        int bufCopied = 0;
        if ((dataSize ^ 0x80000000) == (0 ^ 0x80000000)) {
            return;
        }
        context.Size+= dataSize;
        // With a partial buffer, input too short to fill it is appended; PtrOffset is still 0
        // here, so dataSize - PtrOffset equals dataSize. Otherwise the buffer is completed and
        // compressed straight from context.Buffer.
        if ((context.BufSize ^ 0x80000000) > (0 ^ 0x80000000)) {
            bufCopied= 64 - context.BufSize;
            if ((dataSize - PtrOffset ^ 0x80000000) < (bufCopied ^ 0x80000000)) {
                SBUtils.sbMove(data, PtrOffset, context.Buffer, context.BufSize, dataSize - PtrOffset);
                context.BufSize+= dataSize;
                return ;
            }
            else {
                SBUtils.sbMove(data, PtrOffset, context.Buffer, context.BufSize, bufCopied);
                PtrOffset+= bufCopied;
                blockMACSHA1(context.Buffer, context);
                context.BufSize= 0;
            }
        }
        bStart= PtrOffset;
        block= (byte[])system.fpc_setlength_dynarr_generic(block, new byte[64], false, true);
        // Full blocks are copied into block and compressed. With BufSize 0 and 150 bytes, two
        // blocks are compressed and 22 bytes remain.
        while ((dataSize - PtrOffset ^ 0x80000000) >= (64 ^ 0x80000000)) {
            SBUtils.sbMove(data, bStart, block, 0, 64);
            blockMACSHA1(block, context);
            bStart+= 64;
            PtrOffset+= 64;
        }
        byte[][] blockRef = new byte[1][];
        system.fpc_initialize_array_dynarr(blockRef, 0);
        blockRef[0]= block;
        SBUtils.releaseArray(blockRef);
        block= blockRef[0];
        // A remainder of 1 to 63 bytes moves to the start of the buffer. With no remainder the
        // call returns, and BufSize is already 0 on both paths that reach this point.
        if ((dataSize - PtrOffset ^ 0x80000000) <= (0 ^ 0x80000000)) {
            return ;
        }
        SBUtils.sbMove(data, bStart, context.Buffer, 0, dataSize - PtrOffset);
        context.BufSize= dataSize - PtrOffset;
    }

    public static final void hashMACSHA1(TMACSHA1Context context, byte[] data, int idx, int size)
    {
        byte[] tmp = new byte[0];
        // cloneArray copies the slice, and its length is passed on, so the streaming overload sees
        // exactly size bytes.
        tmp= SBUtils.cloneArray(data, idx, size);
        hashMACSHA1(context, tmp, (tmp!= null ? tmp.length: 0));
        byte[][] tmpRef = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpRef, 0);
        tmpRef[0]= tmp;
        SBUtils.releaseArray(tmpRef);
        tmp= tmpRef[0];
    }

    /**
    * Computes a MAC (Message Authentication Code).
    *
    * */
    public static final TMessageDigest160 hashMACSHA1(byte[] data, byte[] key)
    {
        // Computes HMAC-SHA-1 in one pass over all of data. It follows the block sequence of the
        // one-shot MD5 routine: iKey, then full data blocks, then the padded tail. The SHA-1
        // message schedule is built inline in w rather than through blockMACSHA1.
        TMessageDigest160 result = new TMessageDigest160();
        byte[] Buffer = new byte[128];
        byte[] K0 = new byte[64];
        byte[] iKey = new byte[64];
        byte[] oKey;
        int A;
        int B;
        int C;
        int D;
        int E;
        long Size;
        int TailSize;
        int PadSize;
        int cnt;
        int dSize;
        int[] w = new int[0];
        byte[] hash = new byte[0];
        byte[] digest;
        int i = 0;
        // w holds the 80 schedule words; only the first 16 come from each block, and the rest are
        // derived from them.
        w= (int[])system.fpc_setlength_dynarr_generic(w, new int[80], false, true);
        oKey = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[84], false, true);
        dSize = (data!= null ? data.length: 0);
        SBUtils.zeroMemory(Buffer, 0, 128);
        SBUtils.zeroMemory(K0, 0, 64);
        if ((key!= null ? key.length: 0) <= 64) {
            SBUtils.sbMove(key, 0, K0, 0, key!= null ? key.length: 0);
        }
        else {
            // result serves as scratch for the digest of an over-long key and is overwritten by
            // the final tag.
            SBSHA.hashSHA1(key, key!= null ? key.length: 0).fpcDeepCopy(result);
            hash= SBUtils.digestToByteArray160(result);
            SBUtils.sbMove(hash, 0, K0, 0, hash!= null ? hash.length: 0);
            byte[][] hashRef = new byte[1][];
            system.fpc_initialize_array_dynarr(hashRef, 0);
            hashRef[0]= hash;
            SBUtils.releaseArray(hashRef);
            hash= hashRef[0];
        }
        i= -1;
        do {
            i++;
            int tmp2 = (((int)(K0[i]))) & 255;
            tmp2^= 54;
            tmp2&= 255;
            iKey[i]= (byte)tmp2;
            tmp2= (((int)(K0[i]))) & 255;
            tmp2^= 92;
            tmp2&= 255;
            oKey[i]= (byte)tmp2;
        }
        while (i < 63);
        A = 1732584193;
        B = -271733879;
        C = -1732584194;
        D = 271733878;
        E = -1009589776;
        // The bit length includes the 64 inner-pad bytes, masked to 32 bits, so the high word
        // written below is zero.
        Size = ((long)((dSize + 64) << 3)) & 0xffffffffL;
        TailSize = dSize & 63;
        if (56 - TailSize > 0) {
            PadSize= 56 - TailSize;
        }
        else {
            PadSize= 120 - TailSize;
        }
        Buffer[TailSize]= (byte)-128;
        SBUtils.sbMove(data, dSize - TailSize, Buffer, 0, TailSize);
        // bit length is stored big-endian
        digest= SBUtils.getByteArrayFromDWordLE((int)((Size) >>> 32));
        i= -1;
        do {
            i++;
            Buffer[i + PadSize + TailSize]= (byte)(digest[3 - i] & 255);
        }
        while (i < 3);
        digest= SBUtils.getByteArrayFromDWordLE((int)(Size));
        i= -1;
        do {
            i++;
            Buffer[i + PadSize + TailSize + 4]= (byte)(digest[3 - i] & 255);
        }
        while (i < 3);
        cnt= 0;
        // inner hash: padded key block, full data blocks, then the padded tail
        do {
            // Block choice and loop end match the one-shot MD5 routine. For dSize 64 the blocks
            // are iKey, data[0..63] and Buffer[0..63], ending at cnt 64 + 56 + 72 = 192.
            if (cnt != 0) {
                if ((dSize ^ 0x80000000) < (cnt ^ 0x80000000)) {
                    if (((dSize + 64) ^ 0x80000000) < (cnt ^ 0x80000000)) {
                        SBUtils.sbMove(Buffer, 64, w, 0, 64);
                    }
                    else {
                        SBUtils.sbMove(Buffer, 0, w, 0, 64);
                    }
                }
                else {
                    SBUtils.sbMove(data, cnt - 64, w, 0, 64);
                }
            }
            else {
                SBUtils.sbMove(iKey, 0, w, 0, 64);
            }
            // words are read little-endian; swap them to big-endian
            i= -1;
            do {
                i++;
                digest= SBUtils.getByteArrayFromDWordLE(w[i]);
                int tmp0 = (((int)(digest[1])) & 255) << 16;
                tmp0|= (((int)(digest[0])) & 255) << 24;
                tmp0|= (((int)(digest[2])) & 255) << 8;
                tmp0|= ((int)(digest[3])) & 255;
                w[i]= tmp0;
            }
            while (i < 15);
            // message schedule expansion
            i= 15;
            do {
                i++;
                // Each new word is the XOR of the words 3, 8, 14 and 16 places back, rotated left
                // by one bit.
                int tmp1 = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
                w[i]= (tmp1 << 1) | (tmp1 >>> 31);
            }
            while (i < 79);
            // The five chaining words pass through one-element arrays and are read back, so each
            // block continues from the previous state.
            int[] arrRef = new int[1];
            arrRef[0]= A;
            int[] arrRef2 = new int[1];
            arrRef2[0]= B;
            int[] arrRef3 = new int[1];
            arrRef3[0]= C;
            int[] arrRef4 = new int[1];
            arrRef4[0]= D;
            int[] arrRef5 = new int[1];
            arrRef5[0]= E;
            SBSHA.internalSHA1(w, arrRef, arrRef2, arrRef3, arrRef4, arrRef5);
            A= arrRef[0];
            B= arrRef2[0];
            C= arrRef3[0];
            D= arrRef4[0];
            E= arrRef5[0];
            cnt+= 64;
        }
        while (dSize + PadSize + 72 != cnt);
        // A..E are serialized big-endian into oKey[64..83], and SHA-1 over the 84 bytes gives the
        // tag.
        digest= SBUtils.getByteArrayFromDWordLE(A);
        oKey[64]= (byte)(digest[3] & 255);
        oKey[65]= (byte)(digest[2] & 255);
        oKey[66]= (byte)(digest[1] & 255);
        oKey[67]= (byte)(digest[0] & 255);
        digest= SBUtils.getByteArrayFromDWordLE(B);
        oKey[68]= (byte)(digest[3] & 255);
        oKey[69]= (byte)(digest[2] & 255);
        oKey[70]= (byte)(digest[1] & 255);
        oKey[71]= (byte)(digest[0] & 255);
        digest= SBUtils.getByteArrayFromDWordLE(C);
        oKey[72]= (byte)(digest[3] & 255);
        oKey[73]= (byte)(digest[2] & 255);
        oKey[74]= (byte)(digest[1] & 255);
        oKey[75]= (byte)(digest[0] & 255);
        digest= SBUtils.getByteArrayFromDWordLE(D);
        oKey[76]= (byte)(digest[3] & 255);
        oKey[77]= (byte)(digest[2] & 255);
        oKey[78]= (byte)(digest[1] & 255);
        oKey[79]= (byte)(digest[0] & 255);
        digest= SBUtils.getByteArrayFromDWordLE(E);
        oKey[80]= (byte)(digest[3] & 255);
        oKey[81]= (byte)(digest[2] & 255);
        oKey[82]= (byte)(digest[1] & 255);
        oKey[83]= (byte)(digest[0] & 255);
        SBSHA.hashSHA1(oKey, oKey!= null ? oKey.length: 0).fpcDeepCopy(result);
        return result;
    }

    /**
    * Initializes SHA256 MAC context with a new key.
    *
    * */
    public static final void initializeMACSHA256(TMACSHA256Context context, byte[] key)
    {
        // Builds 64-byte inner and outer pads and keeps the outer pad in context.oKey. The inner
        // pad is fed into context.Ctx, so later hashMACSHA256 calls extend the inner SHA-256
        // stream. A key longer than 64 bytes is first replaced by its 32-byte digest, and the
        // remaining 32 K0 bytes stay zero.
        TMessageDigest256 digest = new TMessageDigest256();
        byte[] K0 = new byte[64];
        byte[] iKey = new byte[0];
        byte[] digest0 = new byte[0];
        int i = 0;
        // iKey stays local because it is only needed once, for hashing into Ctx; oKey lives in the
        // context because finalize still needs it.
        iKey= (byte[])system.fpc_setlength_dynarr_generic(iKey, new byte[64], false, true);
        context.Ctx.initialize();
        if ((context.oKey!= null ? context.oKey.length: 0) != 64) {
            context.oKey= (byte[])system.fpc_setlength_dynarr_generic(context.oKey, new byte[64], false, true);
        }
        SBUtils.zeroMemory(K0, 0, 64);
        if ((key!= null ? key.length: 0) <= 64) {
            SBUtils.sbMove(key, 0, K0, 0, key!= null ? key.length: 0);
        }
        else {
            SBSHA2.hashSHA256(key, 0, key!= null ? key.length: 0).fpcDeepCopy(digest);
            digest0= SBUtils.digestToByteArray256(digest);
            SBUtils.sbMove(digest0, 0, K0, 0, digest0!= null ? digest0.length: 0);
            byte[][] digestRef = new byte[1][];
            system.fpc_initialize_array_dynarr(digestRef, 0);
            digestRef[0]= digest0;
            SBUtils.releaseArray(digestRef);
            digest0= digestRef[0];
        }
        i= -1;
        do {
            i++;
            int tmp = (((int)(K0[i]))) & 255;
            tmp^= 54;
            tmp&= 255;
            iKey[((i)) - (0)]= (byte)tmp;
            tmp= (((int)(K0[i]))) & 255;
            tmp^= 92;
            tmp&= 255;
            context.oKey[((i)) - (0)]= (byte)tmp;
        }
        while (i < 63);
        // Ctx is started fresh and the 64 inner-pad bytes go in first, ahead of any message data
        // passed to hashMACSHA256.
        SBSHA2.initializeSHA256(context.Ctx);
        SBSHA2.hashSHA256(context.Ctx, iKey, 0, iKey!= null ? iKey.length: 0);
    }

    /**
    * Computes SHA256 MAC (Message Authentication Code).
    *
    * */
    public static final TMessageDigest256 finalizeMACSHA256(TMACSHA256Context context)
    {
        // Finishes the inner hash from Ctx, then hashes oKey followed by the 32-byte inner digest
        // in a separate context. Ctx is left finalized, so a new MAC needs initializeMACSHA256
        // again.
        TMessageDigest256 digest = new TMessageDigest256();
        TSHA256Context sContext = new TSHA256Context();
        SBSHA2.finalizeSHA256(context.Ctx).fpcDeepCopy(digest);
        SBSHA2.initializeSHA256(sContext);
        SBSHA2.hashSHA256(sContext, context.oKey, 0, context.oKey!= null ? context.oKey.length: 0);
        SBSHA2.hashSHA256(sContext, SBUtils.digestToByteArray256(digest), 0, 32);
        return SBSHA2.finalizeSHA256(sContext);
    }

    /**
    * Updates MAC.
    *
    * */
    public static final void hashMACSHA256(TMACSHA256Context context, byte[] data, int idx, int size)
    {
        // Passes the bytes straight to the inner SHA-256 context; SBSHA2 does any buffering, so
        // this class keeps no Size or Buffer fields for SHA-2.
        SBSHA2.hashSHA256(context.Ctx, data, idx, size);
    }

    /**
    * Initializes SHA512 MAC context.
    *
    * */
    public static final void initializeMACSHA512(TMACSHA512Context context, byte[] key)
    {
        // Uses the same scheme as initializeMACSHA256 with the 128-byte SHA-512 block. K0, both
        // pads and oKey are 128 bytes, and an over-long key becomes its 64-byte digest followed by
        // 64 zeros.
        TMessageDigest512 digest = new TMessageDigest512();
        byte[] K0 = new byte[128];
        byte[] iKey = new byte[0];
        byte[] b = new byte[0];
        int i = 0;
        iKey= (byte[])system.fpc_setlength_dynarr_generic(iKey, new byte[128], false, true);
        context.Ctx.initialize();
        if ((context.oKey!= null ? context.oKey.length: 0) != 128) {
            context.oKey= (byte[])system.fpc_setlength_dynarr_generic(context.oKey, new byte[128], false, true);
        }
        SBUtils.zeroMemory(K0, 0, 128);
        if ((key!= null ? key.length: 0) <= 128) {
            SBUtils.sbMove(key, 0, K0, 0, key!= null ? key.length: 0);
        }
        else {
            SBSHA2.hashSHA512(key, 0, key!= null ? key.length: 0).fpcDeepCopy(digest);
            b= SBUtils.digestToByteArray512(digest);
            SBUtils.sbMove(b, 0, K0, 0, b!= null ? b.length: 0);
            byte[][] bRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bRef, 0);
            bRef[0]= b;
            SBUtils.releaseArray(bRef);
            b= bRef[0];
        }
        i= -1;
        do {
            i++;
            int tmp = (((int)(K0[i]))) & 255;
            tmp^= 54;
            tmp&= 255;
            iKey[((i)) - (0)]= (byte)tmp;
            tmp= (((int)(K0[i]))) & 255;
            tmp^= 92;
            tmp&= 255;
            context.oKey[((i)) - (0)]= (byte)tmp;
        }
        while (i < 127);
        SBSHA2.initializeSHA512(context.Ctx);
        SBSHA2.hashSHA512(context.Ctx, iKey, 0, iKey!= null ? iKey.length: 0);
    }

    /**
    * Computes SHA512 MAC (Message Authentication Code).
    *
    * */
    public static final TMessageDigest512 finalizeMACSHA512(TMACSHA512Context context)
    {
        // The inner SHA-512 digest is 64 bytes, which is why 64 bytes are hashed after the
        // 128-byte outer pad.
        TMessageDigest512 digest = new TMessageDigest512();
        TSHA512Context sContext = new TSHA512Context();
        SBSHA2.finalizeSHA512(context.Ctx).fpcDeepCopy(digest);
        SBSHA2.initializeSHA512(sContext);
        SBSHA2.hashSHA512(sContext, context.oKey, 0, context.oKey!= null ? context.oKey.length: 0);
        SBSHA2.hashSHA512(sContext, SBUtils.digestToByteArray512(digest), 0, 64);
        return SBSHA2.finalizeSHA512(sContext);
    }

    /**
    * Updates MAC.
    *
    * */
    public static final void hashMACSHA512(TMACSHA512Context context, byte[] data, int idx, int size)
    {
        // Extends the inner SHA-512 stream begun by initializeMACSHA512.
        SBSHA2.hashSHA512(context.Ctx, data, idx, size);
    }

    /**
    * Initializes SHA224 MAC context with a new key.
    *
    * */
    public static final void initializeMACSHA224(TMACSHA256Context context, byte[] key)
    {
        // Uses the 256-bit context type and 64-byte block of SHA-256 with the SHA-224 routines. An
        // over-long key shrinks to its 28-byte digest, and the remaining 36 K0 bytes stay zero.
        TMessageDigest224 digest = new TMessageDigest224();
        byte[] K0 = new byte[64];
        byte[] iKey = new byte[0];
        byte[] digest0 = new byte[0];
        int i = 0;
        iKey= (byte[])system.fpc_setlength_dynarr_generic(iKey, new byte[64], false, true);
        context.Ctx.initialize();
        if ((context.oKey!= null ? context.oKey.length: 0) != 64) {
            context.oKey= (byte[])system.fpc_setlength_dynarr_generic(context.oKey, new byte[64], false, true);
        }
        SBUtils.zeroMemory(K0, 0, 64);
        if ((key!= null ? key.length: 0) <= 64) {
            SBUtils.sbMove(key, 0, K0, 0, key!= null ? key.length: 0);
        }
        else {
            SBSHA2.hashSHA224(key, 0, key!= null ? key.length: 0).fpcDeepCopy(digest);
            digest0= SBUtils.digestToByteArray224(digest);
            SBUtils.sbMove(digest0, 0, K0, 0, digest0!= null ? digest0.length: 0);
            byte[][] digestRef = new byte[1][];
            system.fpc_initialize_array_dynarr(digestRef, 0);
            digestRef[0]= digest0;
            SBUtils.releaseArray(digestRef);
            digest0= digestRef[0];
        }
        i= -1;
        do {
            i++;
            int tmp = (((int)(K0[i]))) & 255;
            tmp^= 54;
            tmp&= 255;
            iKey[((i)) - (0)]= (byte)tmp;
            tmp= (((int)(K0[i]))) & 255;
            tmp^= 92;
            tmp&= 255;
            context.oKey[((i)) - (0)]= (byte)tmp;
        }
        while (i < 63);
        SBSHA2.initializeSHA224(context.Ctx);
        SBSHA2.hashSHA224(context.Ctx, iKey, 0, iKey!= null ? iKey.length: 0);
    }

    /**
    * Computes SHA224 MAC (Message Authentication Code).
    *
    * */
    public static final TMessageDigest224 finalizeMACSHA224(TMACSHA256Context context)
    {
        // The outer hash covers the 64-byte outer pad followed by the 28-byte inner SHA-224
        // digest.
        TMessageDigest224 digest = new TMessageDigest224();
        TSHA256Context sContext = new TSHA256Context();
        SBSHA2.finalizeSHA224(context.Ctx).fpcDeepCopy(digest);
        SBSHA2.initializeSHA224(sContext);
        SBSHA2.hashSHA224(sContext, context.oKey, 0, context.oKey!= null ? context.oKey.length: 0);
        SBSHA2.hashSHA224(sContext, SBUtils.digestToByteArray224(digest), 0, 28);
        return SBSHA2.finalizeSHA224(sContext);
    }

    /**
    * Updates MAC.
    *
    * */
    public static final void hashMACSHA224(TMACSHA256Context context, byte[] data, int idx, int size)
    {
        // Extends the inner SHA-224 stream; the context must come from initializeMACSHA224, which
        // starts Ctx with the SHA-224 routines.
        SBSHA2.hashSHA224(context.Ctx, data, idx, size);
    }

    /**
    * Initializes SHA384 MAC context with a new key.
    *
    * */
    public static final void initializeMACSHA384(TMACSHA512Context context, byte[] key)
    {
        // Uses the 512-bit context type and 128-byte block with the SHA-384 routines. An over-long
        // key shrinks to its 48-byte digest, and the remaining 80 K0 bytes stay zero.
        TMessageDigest384 digest = new TMessageDigest384();
        byte[] K0 = new byte[128];
        byte[] iKey = new byte[0];
        byte[] b = new byte[0];
        int i = 0;
        iKey= (byte[])system.fpc_setlength_dynarr_generic(iKey, new byte[128], false, true);
        context.Ctx.initialize();
        if ((context.oKey!= null ? context.oKey.length: 0) != 128) {
            context.oKey= (byte[])system.fpc_setlength_dynarr_generic(context.oKey, new byte[128], false, true);
        }
        SBUtils.zeroMemory(K0, 0, 128);
        if ((key!= null ? key.length: 0) <= 128) {
            SBUtils.sbMove(key, 0, K0, 0, key!= null ? key.length: 0);
        }
        else {
            SBSHA2.hashSHA384(key, 0, key!= null ? key.length: 0).fpcDeepCopy(digest);
            b= SBUtils.digestToByteArray384(digest);
            SBUtils.sbMove(b, 0, K0, 0, b!= null ? b.length: 0);
            byte[][] bRef = new byte[1][];
            system.fpc_initialize_array_dynarr(bRef, 0);
            bRef[0]= b;
            SBUtils.releaseArray(bRef);
            b= bRef[0];
        }
        i= -1;
        do {
            i++;
            int tmp = (((int)(K0[i]))) & 255;
            tmp^= 54;
            tmp&= 255;
            iKey[((i)) - (0)]= (byte)tmp;
            tmp= (((int)(K0[i]))) & 255;
            tmp^= 92;
            tmp&= 255;
            context.oKey[((i)) - (0)]= (byte)tmp;
        }
        while (i < 127);
        SBSHA2.initializeSHA384(context.Ctx);
        SBSHA2.hashSHA384(context.Ctx, iKey, 0, iKey!= null ? iKey.length: 0);
    }

    /**
    * Computes SHA384 MAC (Message Authentication Code).
    *
    * */
    public static final TMessageDigest384 finalizeMACSHA384(TMACSHA512Context context)
    {
        // The outer hash covers the 128-byte outer pad followed by the 48-byte inner SHA-384
        // digest.
        TMessageDigest384 digest = new TMessageDigest384();
        TSHA512Context sContext = new TSHA512Context();
        SBSHA2.finalizeSHA384(context.Ctx).fpcDeepCopy(digest);
        SBSHA2.initializeSHA384(sContext);
        SBSHA2.hashSHA384(sContext, context.oKey, 0, context.oKey!= null ? context.oKey.length: 0);
        SBSHA2.hashSHA384(sContext, SBUtils.digestToByteArray384(digest), 0, 48);
        return SBSHA2.finalizeSHA384(sContext);
    }

    /**
    * Updates MAC.
    *
    * */
    public static final void hashMACSHA384(TMACSHA512Context context, byte[] data, int idx, int size)
    {
        // Extends the inner SHA-384 stream; the context must come from initializeMACSHA384.
        SBSHA2.hashSHA384(context.Ctx, data, idx, size);
    }

    /**
     * Compresses one 64-byte block from data into the context's A..E. The bytes are loaded into w,
     * turned into big-endian words, expanded to 80 words and passed to SBSHA.internalSHA1, and the
     * updated words are copied back. It is called for iKey at initialize, for buffered and direct
     * blocks during update, and for the padded tail at finalize.
     */
    static final void blockMACSHA1(byte[] data, TMACSHA1Context context)
    {
        byte[] digest;
        int[] w = new int[0];
        int i0;
        w= (int[])system.fpc_setlength_dynarr_generic(w, new int[80], false, true);
        SBUtils.sbMove(data, 0, w, 0, 64);
        // words are read little-endian; swap them to big-endian
        i0= -1;
        do {
            i0++;
            digest= SBUtils.getByteArrayFromDWordLE(w[i0]);
            // Rebuilds each word as b0<<24 | b1<<16 | b2<<8 | b3 from its little-endian bytes.
            // Bytes 61 62 63 64, first read as 0x64636261, come out as 0x61626364.
            int tmp0 = (((int)(digest[1])) & 255) << 16;
            int tmp1 = (((int)(digest[0])) & 255) << 24;
            tmp0|= tmp1;
            int tmp2 = (((int)(digest[2])) & 255) << 8;
            tmp0|= tmp2;
            int tmp3 = (((int)(digest[3])) & 255);
            tmp0|= tmp3;
            w[i0]= tmp0;
        }
        while (i0 < 15);
        // message schedule expansion
        i0= 15;
        do {
            i0++;
            int tmp1 = w[i0 - 3] ^ w[i0 - 8] ^ w[i0 - 14] ^ w[i0 - 16];
            w[i0]= (tmp1 << 1) | (tmp1 >>> 31);
        }
        while (i0 < 79);
        // The chaining words go through one-element arrays, and copying them back into the context
        // is what makes the next block continue from this one.
        int[] arrRef = new int[1];
        arrRef[0]= context.A;
        int[] arrRef2 = new int[1];
        arrRef2[0]= context.B;
        int[] arrRef3 = new int[1];
        arrRef3[0]= context.C;
        int[] arrRef4 = new int[1];
        arrRef4[0]= context.D;
        int[] arrRef5 = new int[1];
        arrRef5[0]= context.E;
        SBSHA.internalSHA1(w, arrRef, arrRef2, arrRef3, arrRef4, arrRef5);
        context.A= arrRef[0];
        context.B= arrRef2[0];
        context.C= arrRef3[0];
        context.D= arrRef4[0];
        context.E= arrRef5[0];
    }

}
