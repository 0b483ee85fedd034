package obnorix.Base;

import java.util.Arrays;

/**
 * The bzip2 block coder behind SBBzlib. bz2_compressBlock turns one filled block into bits
 * (Burrows-Wheeler transform, move-to-front with zero runs, up to six Huffman tables chosen per
 * 50 symbols); bz2_decompress reads such bits back as a state machine that can stop wherever the
 * input runs out and resume on the next call from the fields saved in DState.
 */
public final class SBBzip2Common
{

    // ---- compression ----

    public static final void bz2_compressBlock(EState s, boolean is_last_block)
    {
        int n = s.nblock;
        // The block shares its words with zbits, so it is copied out before any bit is written.
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++)
        {
            b[i] = s.block.getData(i);
        }
        if (s.blockNo == 1)
        {
            s.bsBuff = 0;
            s.bsLive = 0;
            bsW(s, 24, 0x425a68);
            bsW(s, 8, '0' + s.blockSize100k);
        }
        if (n > 0)
        {
            s.blockCRC = ~s.blockCRC;
            s.combinedCRC = (s.combinedCRC << 1 | s.combinedCRC >>> 31) ^ s.blockCRC;
            bsW(s, 24, 0x314159);
            bsW(s, 24, 0x265359);
            bsW(s, 16, s.blockCRC >>> 16);
            bsW(s, 16, s.blockCRC & 0xffff);
            // never randomised
            bsW(s, 1, 0);
            int[] ptr = sortRotations(b);
            int origPtr = 0;
            while (ptr[origPtr] != 0)
            {
                origPtr++;
            }
            bsW(s, 24, origPtr);
            sendMTFValues(s, b, ptr);
        }
        if (is_last_block)
        {
            bsW(s, 24, 0x177245);
            bsW(s, 24, 0x385090);
            bsW(s, 16, s.combinedCRC >>> 16);
            bsW(s, 16, s.combinedCRC & 0xffff);
            flushBits(s, 1);
        }
    }

    static void flushBits(EState s, int atLeast)
    {
        while (s.bsLive >= atLeast)
        {
            s.zbits.setData((byte) (s.bsBuff >>> 24), s.numZ++);
            s.bsBuff <<= 8;
            s.bsLive -= 8;
        }
    }

    // Appends the low n bits of v (n at most 24), most significant first.
    static void bsW(EState s, int n, int v)
    {
        flushBits(s, 8);
        s.bsBuff |= v << (32 - s.bsLive - n);
        s.bsLive += n;
    }

    /**
     * Sorts the cyclic rotations of b by prefix doubling and returns their start positions in
     * order. Equal rotations of a periodic block may come in any order: their last bytes are equal
     * too, so the transform is the same.
     */
    static int[] sortRotations(byte[] b)
    {
        int n = b.length;
        int[] p = new int[n], c = new int[n], pn = new int[n], cn = new int[n];
        int[] cnt = new int[Math.max(256, n)];
        for (int i = 0; i < n; i++)
        {
            cnt[b[i] & 0xff]++;
        }
        for (int i = 1; i < 256; i++)
        {
            cnt[i] += cnt[i - 1];
        }
        for (int i = n - 1; i >= 0; i--)
        {
            p[--cnt[b[i] & 0xff]] = i;
        }
        int classes = 1;
        for (int i = 1; i < n; i++)
        {
            if (b[p[i]] != b[p[i - 1]])
            {
                classes++;
            }
            c[p[i]] = classes - 1;
        }
        for (int h = 1; h < n && classes < n; h <<= 1)
        {
            // p is ordered by the first h bytes, so p[i] - h is ordered by the second half
            for (int i = 0; i < n; i++)
            {
                pn[i] = p[i] - h < 0 ? p[i] - h + n : p[i] - h;
            }
            Arrays.fill(cnt, 0, classes, 0);
            for (int i = 0; i < n; i++)
            {
                cnt[c[pn[i]]]++;
            }
            for (int i = 1; i < classes; i++)
            {
                cnt[i] += cnt[i - 1];
            }
            for (int i = n - 1; i >= 0; i--)
            {
                p[--cnt[c[pn[i]]]] = pn[i];
            }
            cn[p[0]] = 0;
            classes = 1;
            for (int i = 1; i < n; i++)
            {
                if (c[p[i]] != c[p[i - 1]] || c[(p[i] + h) % n] != c[(p[i - 1] + h) % n])
                {
                    classes++;
                }
                cn[p[i]] = classes - 1;
            }
            int[] t = c;
            c = cn;
            cn = t;
        }
        return p;
    }

    /**
     * Move-to-front codes the last column, then writes the symbol map, the selectors, the code
     * tables and the coded symbols.
     */
    static void sendMTFValues(EState s, byte[] b, int[] ptr)
    {
        int n = b.length;
        int[] unseqToSeq = new int[256];
        int nInUse = 0;
        for (int i = 0; i < 256; i++)
        {
            if (s.inUse[i])
            {
                unseqToSeq[i] = nInUse++;
            }
        }
        int EOB = nInUse + 1;
        int alphaSize = nInUse + 2;
        int[] mtfv = new int[n + 1];
        int[] mtfFreq = new int[alphaSize];
        byte[] yy = new byte[256];
        for (int i = 0; i < nInUse; i++)
        {
            yy[i] = (byte) i;
        }
        int nMTF = 0;
        int zPend = 0;
        for (int i = 0; i <= n; i++)
        {
            int ll = 0;
            if (i < n)
            {
                int j = ptr[i] == 0 ? n - 1 : ptr[i] - 1;
                ll = unseqToSeq[b[j] & 0xff];
                if ((yy[0] & 0xff) == ll)
                {
                    zPend++;
                    continue;
                }
            }
            // a run of zPend front symbols is written in bijective base 2 with RUNA = 1, RUNB = 2
            if (zPend > 0)
            {
                zPend--;
                while (true)
                {
                    mtfv[nMTF++] = zPend & 1;
                    mtfFreq[zPend & 1]++;
                    if (zPend < 2)
                    {
                        break;
                    }
                    zPend = (zPend - 2) >> 1;
                }
                zPend = 0;
            }
            if (i == n)
            {
                break;
            }
            int j = 0;
            while ((yy[j] & 0xff) != ll)
            {
                j++;
            }
            System.arraycopy(yy, 0, yy, 1, j);
            yy[0] = (byte) ll;
            mtfv[nMTF++] = j + 1;
            mtfFreq[j + 1]++;
        }
        mtfv[nMTF++] = EOB;
        mtfFreq[EOB]++;

        int nGroups = nMTF < 200 ? 2 : nMTF < 600 ? 3 : nMTF < 1200 ? 4 : nMTF < 2400 ? 5 : 6;
        int[][] len = new int[nGroups][alphaSize];
        // Starting tables: each group is cheap on its own slice of symbols holding about an equal
        // share of the frequencies.
        int remF = nMTF;
        int gs = 0;
        for (int nPart = nGroups; nPart > 0; nPart--)
        {
            int tFreq = remF / nPart;
            int ge = gs - 1;
            int aFreq = 0;
            while (aFreq < tFreq && ge < alphaSize - 1)
            {
                aFreq += mtfFreq[++ge];
            }
            if (ge > gs && nPart != nGroups && nPart != 1 && (nGroups - nPart) % 2 == 1)
            {
                aFreq -= mtfFreq[ge--];
            }
            for (int v = 0; v < alphaSize; v++)
            {
                len[nPart - 1][v] = v >= gs && v <= ge ? 0 : 15;
            }
            gs = ge + 1;
            remF -= aFreq;
        }
        int nSelectors = (nMTF + 49) / 50;
        int[] selector = new int[nSelectors];
        for (int iter = 0; iter < 4; iter++)
        {
            int[][] freq = new int[nGroups][alphaSize];
            for (int g = 0; g < nSelectors; g++)
            {
                int from = g * 50;
                int to = Math.min(from + 50, nMTF);
                int bt = 0;
                int bc = Integer.MAX_VALUE;
                for (int t = 0; t < nGroups; t++)
                {
                    int cost = 0;
                    for (int i = from; i < to; i++)
                    {
                        cost += len[t][mtfv[i]];
                    }
                    if (cost < bc)
                    {
                        bc = cost;
                        bt = t;
                    }
                }
                selector[g] = bt;
                for (int i = from; i < to; i++)
                {
                    freq[bt][mtfv[i]]++;
                }
            }
            for (int t = 0; t < nGroups; t++)
            {
                makeCodeLengths(len[t], freq[t], alphaSize, 17);
            }
        }
        int[][] code = new int[nGroups][alphaSize];
        for (int t = 0; t < nGroups; t++)
        {
            // canonical codes: shorter first, then by symbol
            int vec = 0;
            for (int l = 1; l <= 17; l++)
            {
                for (int i = 0; i < alphaSize; i++)
                {
                    if (len[t][i] == l)
                    {
                        code[t][i] = vec++;
                    }
                }
                vec <<= 1;
            }
        }

        int in16 = 0;
        for (int i = 0; i < 256; i++)
        {
            if (s.inUse[i])
            {
                in16 |= 0x8000 >>> (i >> 4);
            }
        }
        bsW(s, 16, in16);
        for (int i = 0; i < 16; i++)
        {
            if ((in16 & 0x8000 >>> i) != 0)
            {
                int w = 0;
                for (int j = 0; j < 16; j++)
                {
                    if (s.inUse[i * 16 + j])
                    {
                        w |= 0x8000 >>> j;
                    }
                }
                bsW(s, 16, w);
            }
        }
        bsW(s, 3, nGroups);
        bsW(s, 15, nSelectors);
        int[] pos = { 0, 1, 2, 3, 4, 5 };
        for (int g = 0; g < nSelectors; g++)
        {
            int j = 0;
            while (pos[j] != selector[g])
            {
                j++;
            }
            System.arraycopy(pos, 0, pos, 1, j);
            pos[0] = selector[g];
            for (; j > 0; j--)
            {
                bsW(s, 1, 1);
            }
            bsW(s, 1, 0);
        }
        // each length as a delta from the one before: 10 adds one, 11 takes one away, 0 ends
        for (int t = 0; t < nGroups; t++)
        {
            int curr = len[t][0];
            bsW(s, 5, curr);
            for (int i = 0; i < alphaSize; i++)
            {
                for (; curr < len[t][i]; curr++)
                {
                    bsW(s, 2, 2);
                }
                for (; curr > len[t][i]; curr--)
                {
                    bsW(s, 2, 3);
                }
                bsW(s, 1, 0);
            }
        }
        for (int i = 0; i < nMTF; i++)
        {
            int t = selector[i / 50];
            bsW(s, len[t][mtfv[i]], code[t][mtfv[i]]);
        }
    }

    /**
     * Huffman code lengths for freq, none longer than maxLen: while a code is too long the weights
     * are flattened and the tree built again. The low byte of a weight is the subtree depth, so
     * equal weights favour the shallower tree.
     */
    static void makeCodeLengths(int[] len, int[] freq, int alphaSize, int maxLen)
    {
        int[] heap = new int[alphaSize + 2];
        int[] weight = new int[alphaSize * 2];
        int[] parent = new int[alphaSize * 2];
        for (int i = 0; i < alphaSize; i++)
        {
            weight[i + 1] = (freq[i] == 0 ? 1 : freq[i]) << 8;
        }
        while (true)
        {
            int nNodes = alphaSize;
            int nHeap = 0;
            // heap[0] with weight 0 stops upHeap at the root
            heap[0] = 0;
            weight[0] = 0;
            for (int i = 1; i <= alphaSize; i++)
            {
                parent[i] = -1;
                heap[++nHeap] = i;
                upHeap(heap, weight, nHeap);
            }
            while (nHeap > 1)
            {
                int n1 = heap[1];
                heap[1] = heap[nHeap--];
                downHeap(heap, weight, nHeap);
                int n2 = heap[1];
                heap[1] = heap[nHeap--];
                downHeap(heap, weight, nHeap);
                parent[n1] = parent[n2] = ++nNodes;
                weight[nNodes] = (weight[n1] & 0xffffff00) + (weight[n2] & 0xffffff00) | 1 + Math.max(weight[n1] & 0xff, weight[n2] & 0xff);
                parent[nNodes] = -1;
                heap[++nHeap] = nNodes;
                upHeap(heap, weight, nHeap);
            }
            boolean tooLong = false;
            for (int i = 1; i <= alphaSize; i++)
            {
                int j = 0;
                for (int k = i; parent[k] >= 0; k = parent[k])
                {
                    j++;
                }
                len[i - 1] = j;
                tooLong |= j > maxLen;
            }
            if (!tooLong)
            {
                return;
            }
            for (int i = 1; i <= alphaSize; i++)
            {
                weight[i] = (1 + (weight[i] >> 8) / 2) << 8;
            }
        }
    }

    static void upHeap(int[] heap, int[] weight, int z)
    {
        int tmp = heap[z];
        while (weight[tmp] < weight[heap[z >> 1]])
        {
            heap[z] = heap[z >> 1];
            z >>= 1;
        }
        heap[z] = tmp;
    }

    static void downHeap(int[] heap, int[] weight, int nHeap)
    {
        int z = 1;
        int tmp = heap[z];
        while (true)
        {
            int y = z << 1;
            if (y > nHeap)
            {
                break;
            }
            if (y < nHeap && weight[heap[y + 1]] < weight[heap[y]])
            {
                y++;
            }
            if (weight[tmp] < weight[heap[y]])
            {
                break;
            }
            heap[z] = heap[y];
            z = y;
        }
        heap[z] = tmp;
    }

    // ---- decompression ----

    /**
     * Returns 0 when the input runs out or a block is ready for output (state 2), 4 at the end of
     * the stream, -5 for a bad stream header and -4 for corrupt data. States 10 and up are the
     * reading points; every value that must survive a pause lives in s.
     */
    public static final int bz2_decompress(DState s)
    {
        int v;
        while (true)
        {
            switch (s.state)
            {
                case 10:
                case 11:
                case 12:
                    if ((v = getBits(s, 8)) < 0)
                    {
                        return 0;
                    }
                    if (v != "BZh".charAt(s.state - 10))
                    {
                        return -5;
                    }
                    s.state++;
                    break;
                case 13:
                    if ((v = getBits(s, 8)) < 0)
                    {
                        return 0;
                    }
                    if (v < '1' || v > '9')
                    {
                        return -5;
                    }
                    s.blockSize100k = v - '0';
                    if (s.smallDecompress)
                    {
                        s.ll16 = new TSBUInt16Array(s.blockSize100k * 100000);
                        s.ll4 = new TSBByteArray((s.blockSize100k * 100000 + 1) >> 1);
                    }
                    else
                    {
                        s.tt = new TSBUInt32Array(s.blockSize100k * 100000);
                    }
                    s.state = 14;
                    break;
                case 14:
                    // a block starts with 0x314159265359, the stream end with 0x177245385090
                    if ((v = getBits(s, 8)) < 0)
                    {
                        return 0;
                    }
                    if (v != 0x31 && v != 0x17)
                    {
                        return -4;
                    }
                    s.state = v == 0x31 ? 15 : 42;
                    break;
                case 15:
                case 42:
                    if ((v = getBits(s, 24)) < 0)
                    {
                        return 0;
                    }
                    if (v != (s.state == 15 ? 0x415926 : 0x724538))
                    {
                        return -4;
                    }
                    s.state++;
                    break;
                case 16:
                case 43:
                    if ((v = getBits(s, 16)) < 0)
                    {
                        return 0;
                    }
                    if (v != (s.state == 16 ? 0x5359 : 0x5090))
                    {
                        return -4;
                    }
                    s.state = s.state == 16 ? 20 : 47;
                    break;
                case 20:
                case 47:
                    if ((v = getBits(s, 16)) < 0)
                    {
                        return 0;
                    }
                    if (s.state == 20)
                    {
                        s.storedBlockCRC = v << 16;
                    }
                    else
                    {
                        s.storedCombinedCRC = v << 16;
                    }
                    s.state++;
                    break;
                case 48:
                    if ((v = getBits(s, 16)) < 0)
                    {
                        return 0;
                    }
                    s.storedCombinedCRC |= v;
                    s.state = 1;
                    return 4;
                case 21:
                    if ((v = getBits(s, 16)) < 0)
                    {
                        return 0;
                    }
                    s.storedBlockCRC |= v;
                    s.currBlockNo++;
                    s.state = 24;
                    break;
                case 24:
                    if ((v = getBits(s, 1)) < 0)
                    {
                        return 0;
                    }
                    s.blockRandomised.value = v == 1;
                    s.state = 25;
                    break;
                case 25:
                    if ((v = getBits(s, 24)) < 0)
                    {
                        return 0;
                    }
                    if (v > 10 + 100000 * s.blockSize100k)
                    {
                        return -4;
                    }
                    s.origPtr = v;
                    s.save_i = 0;
                    s.state = 28;
                    break;
                case 28:
                    // which of the 16 ranges of 16 byte values occur
                    for (; s.save_i < 16; s.save_i++)
                    {
                        if ((v = getBits(s, 1)) < 0)
                        {
                            return 0;
                        }
                        s.inUse16[s.save_i] = v == 1;
                    }
                    s.save_i = 0;
                    s.state = 29;
                    break;
                case 29:
                    for (; s.save_i < 256; s.save_i++)
                    {
                        s.inUse[s.save_i] = false;
                        if (s.inUse16[s.save_i >> 4])
                        {
                            if ((v = getBits(s, 1)) < 0)
                            {
                                return 0;
                            }
                            s.inUse[s.save_i] = v == 1;
                        }
                    }
                    s.nInUse = 0;
                    for (int i = 0; i < 256; i++)
                    {
                        if (s.inUse[i])
                        {
                            s.seqToUnseq[s.nInUse++] = (byte) i;
                        }
                    }
                    if (s.nInUse == 0)
                    {
                        return -4;
                    }
                    s.save_alphaSize = s.nInUse + 2;
                    s.state = 30;
                    break;
                case 30:
                    if ((v = getBits(s, 3)) < 0)
                    {
                        return 0;
                    }
                    if (v < 2 || v > 6)
                    {
                        return -4;
                    }
                    s.save_nGroups = v;
                    s.state = 31;
                    break;
                case 31:
                    if ((v = getBits(s, 15)) < 0)
                    {
                        return 0;
                    }
                    if (v < 1)
                    {
                        return -4;
                    }
                    s.save_nSelectors = v;
                    s.save_i = 0;
                    s.save_j = 0;
                    s.state = 32;
                    break;
                case 32:
                    // each selector is a unary move-to-front index; those past the table size are
                    // read and dropped
                    while (s.save_i < s.save_nSelectors)
                    {
                        if ((v = getBits(s, 1)) < 0)
                        {
                            return 0;
                        }
                        if (v == 1)
                        {
                            if (++s.save_j >= s.save_nGroups)
                            {
                                return -4;
                            }
                            continue;
                        }
                        if (s.save_i < 18002)
                        {
                            s.selectorMtf[s.save_i] = (byte) s.save_j;
                        }
                        s.save_i++;
                        s.save_j = 0;
                    }
                    s.save_nSelectors = Math.min(s.save_nSelectors, 18002);
                    byte[] pos = { 0, 1, 2, 3, 4, 5 };
                    for (int i = 0; i < s.save_nSelectors; i++)
                    {
                        int j = s.selectorMtf[i];
                        byte tmp = pos[j];
                        System.arraycopy(pos, 0, pos, 1, j);
                        pos[0] = tmp;
                        s.selector[i] = tmp;
                    }
                    s.save_t = 0;
                    s.state = 33;
                    break;
                case 33:
                    if ((v = getBits(s, 5)) < 0)
                    {
                        return 0;
                    }
                    s.save_curr = v;
                    s.save_i = 0;
                    s.state = 34;
                    break;
                case 34:
                    if (s.save_i == s.save_alphaSize)
                    {
                        if (++s.save_t < s.save_nGroups)
                        {
                            s.state = 33;
                            break;
                        }
                        startBlockData(s);
                        break;
                    }
                    if (s.save_curr < 1 || s.save_curr > 20)
                    {
                        return -4;
                    }
                    if ((v = getBits(s, 1)) < 0)
                    {
                        return 0;
                    }
                    if (v == 0)
                    {
                        s.len[s.save_t].setData((byte) s.save_curr, s.save_i++);
                    }
                    else
                    {
                        s.state = 35;
                    }
                    break;
                case 35:
                    if ((v = getBits(s, 1)) < 0)
                    {
                        return 0;
                    }
                    s.save_curr += v == 0 ? 1 : -1;
                    s.state = 34;
                    break;
                case 36:
                    // start of a symbol; every 50 symbols the next selector picks the table
                    if (s.save_groupPos == 0)
                    {
                        if (++s.save_groupNo >= s.save_nSelectors)
                        {
                            return -4;
                        }
                        s.save_groupPos = 50;
                        s.save_gSel = s.selector[s.save_groupNo];
                        s.save_gMinlen = s.minLens[s.save_gSel];
                        s.save_gLimit = s.limit[s.save_gSel];
                        s.save_gBase = s.base[s.save_gSel];
                        s.save_gPerm = s.perm[s.save_gSel];
                    }
                    if ((v = getBits(s, s.save_gMinlen)) < 0)
                    {
                        return 0;
                    }
                    s.save_groupPos--;
                    s.save_zn = s.save_gMinlen;
                    s.save_zvec = v;
                    s.state = 37;
                    break;
                case 37:
                    while (s.save_zvec > s.save_gLimit.getData(s.save_zn))
                    {
                        if ((v = getBits(s, 1)) < 0)
                        {
                            return 0;
                        }
                        s.save_zvec = s.save_zvec << 1 | v;
                        if (++s.save_zn > 20)
                        {
                            return -4;
                        }
                    }
                    v = s.save_zvec - s.save_gBase.getData(s.save_zn);
                    if (v < 0 || v >= 258)
                    {
                        return -4;
                    }
                    v = symbol(s, s.save_gPerm.getData(v));
                    if (v != 0 || s.state == 2)
                    {
                        return v;
                    }
                    break;
                default:
                    return -1;
            }
        }
    }

    // Takes n bits (at most 24) from the input, or returns -1 with nothing taken when short.
    static int getBits(DState s, int n)
    {
        while (s.bsLive < n)
        {
            if (s.strm.avail_in == 0)
            {
                return -1;
            }
            s.bsBuff = s.bsBuff << 8 | (s.strm.next_in.getAtPtr_2() & 0xff);
            s.bsLive += 8;
            s.strm.next_in.incOffset(1);
            s.strm.avail_in--;
            if (++s.strm.total_in_lo32 == 0)
            {
                s.strm.total_in_hi32++;
            }
        }
        s.bsLive -= n;
        return s.bsBuff >>> s.bsLive & (1 << n) - 1;
    }

    // Builds the canonical decoding tables of every group and resets the block counters.
    static void startBlockData(DState s)
    {
        for (int t = 0; t < s.save_nGroups; t++)
        {
            TSBByteArray len = s.len[t];
            int minLen = 32;
            int maxLen = 0;
            int[] cnt = new int[23];
            for (int i = 0; i < s.save_alphaSize; i++)
            {
                int l = len.getData(i);
                minLen = Math.min(minLen, l);
                maxLen = Math.max(maxLen, l);
                cnt[l + 1]++;
            }
            int pp = 0;
            for (int l = minLen; l <= maxLen; l++)
            {
                for (int j = 0; j < s.save_alphaSize; j++)
                {
                    if (len.getData(j) == l)
                    {
                        s.perm[t].setData(j, pp++);
                    }
                }
            }
            for (int i = 1; i < 23; i++)
            {
                cnt[i] += cnt[i - 1];
            }
            // limit[l] is the largest code of length l; base[l] maps a code of length l to perm
            int vec = 0;
            for (int i = 0; i < 23; i++)
            {
                s.limit[t].setData(0, i);
                s.base[t].setData(cnt[i], i);
            }
            for (int i = minLen; i <= maxLen; i++)
            {
                vec += cnt[i + 1] - cnt[i];
                s.limit[t].setData(vec - 1, i);
                vec <<= 1;
            }
            for (int i = minLen + 1; i <= maxLen; i++)
            {
                s.base[t].setData((s.limit[t].getData(i - 1) + 1 << 1) - cnt[i], i);
            }
            s.minLens[t] = minLen;
        }
        s.save_EOB = s.nInUse + 1;
        s.save_nblockMAX = 100000 * s.blockSize100k;
        s.save_groupNo = -1;
        s.save_groupPos = 0;
        s.save_nblock = 0;
        s.save_es = 0;
        s.save_N = 1;
        Arrays.fill(s.unzftab, 0);
        for (int i = 0; i < 256; i++)
        {
            s.mtfa[i] = (byte) i;
        }
        s.state = 36;
    }

    /**
     * Takes one decoded symbol: RUNA and RUNB add a digit to the pending run of the front byte,
     * any other symbol first writes that run and then moves its byte to the front, and EOB ends
     * the block.
     */
    static int symbol(DState s, int nextSym)
    {
        s.state = 36;
        if (nextSym <= 1)
        {
            if (s.save_N >= 2 * 1024 * 1024)
            {
                return -4;
            }
            s.save_es += (nextSym + 1) * s.save_N;
            s.save_N <<= 1;
            return 0;
        }
        if (s.save_es > 0)
        {
            int uc = s.seqToUnseq[s.mtfa[0] & 0xff] & 0xff;
            if (s.save_nblock + s.save_es > s.save_nblockMAX)
            {
                return -4;
            }
            s.unzftab[uc] += s.save_es;
            for (; s.save_es > 0; s.save_es--)
            {
                put(s, uc);
            }
            s.save_N = 1;
        }
        if (nextSym == s.save_EOB)
        {
            return endBlock(s);
        }
        if (s.save_nblock >= s.save_nblockMAX)
        {
            return -4;
        }
        int nn = nextSym - 1;
        byte uc = s.mtfa[nn];
        System.arraycopy(s.mtfa, 0, s.mtfa, 1, nn);
        s.mtfa[0] = uc;
        int b = s.seqToUnseq[uc & 0xff] & 0xff;
        s.unzftab[b]++;
        put(s, b);
        return 0;
    }

    static void put(DState s, int b)
    {
        if (s.smallDecompress)
        {
            s.ll16.setData((short) b, s.save_nblock);
        }
        else
        {
            s.tt.setData(b, s.save_nblock);
        }
        s.save_nblock++;
    }

    /**
     * Inverts the transform into a chain of positions starting at origPtr, reads the first byte
     * into k0 and hands the block to the output stage (state 2).
     */
    static int endBlock(DState s)
    {
        int nblock = s.save_nblock;
        if (s.origPtr >= nblock)
        {
            return -4;
        }
        s.cftab[0] = 0;
        for (int i = 1; i <= 256; i++)
        {
            s.cftab[i] = s.cftab[i - 1] + s.unzftab[i - 1];
        }
        s.state_out_len = 0;
        s.state_out_ch = 0;
        s.calculatedBlockCRC = -1;
        s.nblock_used = 1;
        s.rNToGo = 0;
        s.rTPos = 0;
        if (s.smallDecompress)
        {
            System.arraycopy(s.cftab, 0, s.cftabCopy, 0, 257);
            for (int i = 0; i < nblock; i++)
            {
                setLL(s, i, s.cftabCopy[s.ll16.getData(i) & 0xffff]++);
            }
            // reverse the links in place so the chain runs forwards from origPtr
            int i = s.origPtr;
            int j = getLL(s, i);
            do
            {
                int tmp = getLL(s, j);
                setLL(s, j, i);
                i = j;
                j = tmp;
            }
            while (i != s.origPtr);
            s.k0 = SBBzlib.bz2_indexIntoF(s.origPtr, s.cftab);
            s.tPos = getLL(s, s.origPtr);
        }
        else
        {
            // the low byte of tt[i] is the byte, the upper 24 bits become the next position
            for (int i = 0; i < nblock; i++)
            {
                int uc = s.tt.getData(i) & 0xff;
                s.tt.setData(s.tt.getData(s.cftab[uc]) | i << 8, s.cftab[uc]++);
            }
            s.tPos = s.tt.getData(s.tt.getData(s.origPtr) >>> 8);
            s.k0 = s.tPos & 0xff;
            s.tPos >>>= 8;
        }
        if (s.blockRandomised.value)
        {
            s.rNToGo = SBBzip2BaseTypes.BZ2_rNums[0] - 1;
            s.rTPos = 1;
            s.k0 ^= s.rNToGo == 1 ? 1 : 0;
        }
        s.state = 2;
        return 0;
    }

    // Small mode keeps each 20-bit link as 16 bits in ll16 and 4 bits in a nibble of ll4.
    static int getLL(DState s, int i)
    {
        return s.ll16.getData(i) & 0xffff | (s.ll4.getData(i >> 1) >> (i << 2 & 4) & 0xf) << 16;
    }

    static void setLL(DState s, int i, int n)
    {
        int sh = i << 2 & 4;
        s.ll16.setData((short) n, i);
        s.ll4.setData((byte) (s.ll4.getData(i >> 1) & ~(0xf << sh) | (n >>> 16) << sh), i >> 1);
    }

}
