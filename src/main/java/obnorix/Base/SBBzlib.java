/*
 * Streaming block compressor and decompressor with a C-style API of init, repeated process calls
 * and end, driven through a bz_stream that carries input and output cursors, 64-bit byte counters
 * split into lo32/hi32 halves, and the per-stream state object in state_e or state_d. On the
 * compress side, bz2_bzCompress moves input through a run-length stage (add_CHAR_TO_BLOCK,
 * add_pair_to_block) into a block, passes full or flushed blocks to
 * SBBzip2Common.bz2_compressBlock and drains the produced bytes, with handle_compress alternating
 * between input and output states. On the decompress side, bz2_bzDecompress alternates between
 * SBBzip2Common.bz2_decompress, which parses blocks, and the unRLE routines, which expand runs
 * into the caller's buffer while checking per-block and combined CRCs. Negative returns are error
 * codes named in bzerrorstrings, and the End routines release the state built by the matching
 * Init.
 */
package obnorix.Base;

final public class SBBzlib
{
// indexed by the negated return code
static String[] bzerrorstrings = new String[16];

public static final void assertH(boolean cond, int code)
{
}

public static final void assertD(boolean cond, String msg)
{
}

/**
 * Binary search over a cumulative count table that keeps cftab[lo] <= indx < cftab[hi], with hi
 * starting at 256, and returns the largest lo in 0..255 whose entry does not exceed indx, assuming
 * cftab is nondecreasing. Example: with cftab[0]=0, cftab[1]=3 and cftab[2..256]=5, indx 4 narrows
 * to lo=1, hi=2 and returns 1. Each round halves hi-lo, so it always takes eight rounds.
 */
public static final int bz2_indexIntoF(int indx, int[] cftab)
{
  int mid = 0;
  int lo = 0;
  int hi = 256;
  while (true)
  {
    mid = ((lo+hi) >>> 1);
    if (cftab[mid]>indx)
    {
      hi = mid;
    }
    else
    {
      lo = mid;
    }
    if ((hi-lo)==1)
    {
      break;
    }
  }
  return lo;
}

/**
 * Validates the parameters (block size 1..9 hundred-thousand bytes, workFactor 0..250 with 0
 * meaning 30) and allocates the block buffers and seven sets of per-table coding arrays. Returns 0
 * with the stream counters zeroed and an empty block ready, -2 for bad parameters, or -3 when an
 * allocation check fails.
 */
public static final int bz2_bzCompressInit(bz_stream strm, int blockSize100k, int verbosity, int workFactor)
{
  int n = 0;
  EState s = null;
  if (!bz_config_ok())
  {
    return -9;
  }
  if ((strm==null || blockSize100k<1 || blockSize100k>9 || workFactor<0) || workFactor>250)
  {
    return -2;
  }
  if (workFactor==0)
  {
    workFactor = 30;
  }
  s = new EState();
  if (s==null)
  {
    return -3;
  }
  s.strm = strm;
  s.arr1 = null;
  s.arr2 = null;
  s.ftab = null;
  s.zbits = null;
  // Block capacity in bytes; blockSize100k 9 gives 900000.
  n = blockSize100k*100000;
  s.arr2 = new TSBUInt32Array(n+34);
  s.arr1 = new TSBUInt32Array(n);
  s.ftab = new TSBUInt32Array(65537);
  // zbits is a byte view over arr2, the same storage that block views below, so the input block
  // and the compressed output share one buffer.
  s.zbits = new TSBByteonUInt32Array(s.arr2, "s.arr2");
  if (s.arr1==null || s.arr2==null || s.ftab==null || s.zbits==null)
  {
    if (s.arr1!=null)
    {
      s.arr1.Free();
    }
    if (s.arr2!=null)
    {
      s.arr2.Free();
    }
    if (s.ftab!=null)
    {
      s.ftab.Free();
    }
    if (s.zbits!=null)
    {
      s.zbits.Free();
    }
    if (s!=null)
    {
      Object[] os = new Object[1];
      os[0] = s;
      SBUtils.freeAndNil(os);
      s = (EState)os[0];
    }
    return -3;
  }
  for (n = 0; n<=6; n++)
  {
    s.len[n] = null;
    s.code[n] = null;
    s.rfreq[n] = null;
  }
  // Seven tables of 258 entries each, holding lengths, codes and frequencies per table.
  for (n = 0; n<=6; n++)
  {
    TSBByteArray tmpvar = new TSBByteArray(258);
    s.len[n] = tmpvar;
    TSBInt32Array tmpvar2 = new TSBInt32Array(258);
    s.code[n] = tmpvar2;
    TSBInt32Array tmpvar3 = new TSBInt32Array(258);
    s.rfreq[n] = tmpvar3;
    if (s.len[n]==null || s.code[n]==null || s.rfreq[n]==null)
    {
      if (s.arr1!=null)
      {
        s.arr1.Free();
      }
      if (s.arr2!=null)
      {
        s.arr2.Free();
      }
      if (s.ftab!=null)
      {
        s.ftab.Free();
      }
      if (s!=null)
      {
        Object[] os = new Object[1];
        os[0] = s;
        SBUtils.freeAndNil(os);
        s = (EState)os[0];
      }
      return -3;
    }
  }
  s.blockNo = 0;
  // State 2 is the input-collecting state in handle_compress, and mode 2 is the running mode that
  // accepts action 0 in bz2_bzCompress.
  s.state = 2;
  s.mode = 2;
  s.combinedCRC = 0;
  s.blockSize100k = blockSize100k;
  // Fill limit checked by copy_input_until_stop. It sits 19 bytes below capacity because
  // add_CHAR_TO_BLOCK and flush_RL can still write up to five bytes per run after the limit check
  // passes.
  s.nblockMAX = 100000*blockSize100k-19;
  s.verbosity = verbosity;
  s.workFactor = workFactor;
  // block, mtfv and ptr are typed views: block (like zbits) is over arr2, and mtfv and ptr are
  // over arr1.
  s.block = new TSBByteonUInt32Array(s.arr2, "s.arr2");
  s.mtfv = new TSBUInt16onUInt32Array(s.arr1, "s.arr1");
  s.ptr = new TSBUInt32ArrayPointer(s.arr1, "s.arr1");
  strm.state_e = s;
  strm.total_in_lo32 = 0;
  strm.total_in_hi32 = 0;
  strm.total_out_lo32 = 0;
  strm.total_out_hi32 = 0;
  // The run-length stage must start empty and a block must be prepared before the first
  // bz2_bzCompress call; prepare_new_block also moves blockNo to 1.
  init_RL(s);
  prepare_new_block(s);
  return 0;
}

/**
 * Performs one compress step for action 0 (run), 1 (flush) or 2 (finish). In running mode, action
 * 0 compresses what it can and returns 1 if any byte moved, else -2. Actions 1 and 2 record
 * avail_in in avail_in_expect, switch to mode 3 or 4 and loop again, which then breaks out to the
 * matching branch below. Later calls in mode 3 or 4 go straight to those branches. Mode 1 is
 * reached when a finish completes, and it rejects further calls with -1.
 */
public static final int bz2_bzCompress(bz_stream strm, int action)
{
  boolean progress = false;
  EState s = null;
  if (strm==null)
  {
    return -2;
  }
  s = strm.state_e;
  if (s==null)
  {
    return -2;
  }
  if (s.strm!=strm)
  {
    return -2;
  }
  while (true)
  {
    if (s.mode<1)
    {
      return 0;
    }
    if (s.mode==1)
    {
      return -1;
    }
    if (s.mode!=2)
    {
      break;
    }
    if (action==0)
    {
      progress = handle_compress(strm);
      return SBBzip2Utils.ifThenInt(progress, 1, -2);
    }
    else
    if (action==1)
    {
      s.avail_in_expect = strm.avail_in;
      s.mode = 3;
    }
    else
    if (action==2)
    {
      s.avail_in_expect = strm.avail_in;
      s.mode = 4;
    }
    else
    {
      return -2;
    }
  }
  if (s.mode==3)
  {
    // During a flush or finish the caller must repeat the same action without adding input.
    // avail_in_expect is decremented alongside strm.avail_in, so any other change makes them
    // differ and yields -1.
    if (action!=1 || s.avail_in_expect!=strm.avail_in)
    {
      return -1;
    }
    handle_compress(strm);
    // Returns 2 until all expected input is consumed, the pending run is written and every
    // compressed byte has been copied out. The stream then goes back to running mode and returns
    // 1.
    if (s.avail_in_expect!=0 || !isempty_RL(s) || s.numZ>s.state_out_pos)
    {
      return 2;
    }
    s.mode = 2;
    return 1;
  }
  if (s.mode==4)
  {
    if (action!=2 || s.avail_in_expect!=strm.avail_in)
    {
      return -1;
    }
    progress = handle_compress(strm);
    if (progress)
    {
      // Same completion test as the flush branch. 3 means call again with more output space; 4
      // means the stream is finished, and mode 1 now rejects further compress calls.
      if (s.avail_in_expect!=0 || !isempty_RL(s) || s.numZ>s.state_out_pos)
      {
        return 3;
      }
      s.mode = 1;
      return 4;
    }
    else
    {
      return -1;
    }
  }
  return 0;
}

/**
 * Checks that the stream owns this state, frees every buffer and view created by
 * bz2_bzCompressInit, then frees the state and clears state_e. Returns -2 if the stream or state
 * is missing or belongs to another stream.
 */
public static final int bz2_bzCompressEnd(bz_stream strm)
{
  EState s = null;
  if (strm==null)
  {
    return -2;
  }
  s = strm.state_e;
  if (s==null)
  {
    return -2;
  }
  if (s.strm!=strm)
  {
    return -2;
  }
  if (s.arr1!=null)
  {
    s.arr1.Free();
  }
  if (s.arr2!=null)
  {
    s.arr2.Free();
  }
  if (s.ftab!=null)
  {
    s.ftab.Free();
  }
  if (s.zbits!=null)
  {
    s.zbits.Free();
  }
  for (int n = 0; n<=6; n++)
  {
    if (s.len[n]!=null)
    {
      s.len[n].Free();
    }
    if (s.code[n]!=null)
    {
      s.code[n].Free();
    }
    if (s.rfreq[n]!=null)
    {
      s.rfreq[n].Free();
    }
  }
  if (s.block!=null)
  {
    s.block.Free();
  }
  if (s.mtfv!=null)
  {
    s.mtfv.Free();
  }
  if (s.ptr!=null)
  {
    s.ptr.Free();
  }
  strm.state_e.Free();
  strm.state_e = null;
  return 0;
}

/**
 * Validates verbosity 0..4, creates the decoder state in parse state 10 with an empty bit buffer
 * and zeroed counters, and allocates seven sets of 258-entry tables. ll4, ll16 and tt stay null
 * here, and bz2_bzDecompressEnd frees whichever of them are set. small selects
 * unRLE_obuf_to_output_SMALL over the FAST routine in bz2_bzDecompress.
 */
public static final int bz2_bzDecompressInit(bz_stream strm, int verbosity, boolean small)
{
  DState s = null;
  if (!bz_config_ok())
  {
    return -9;
  }
  if (strm==null || verbosity<0 || verbosity>4)
  {
    return -2;
  }
  s = new DState();
  if (s==null)
  {
    return -3;
  }
  s.strm = strm;
  strm.state_d = s;
  s.state = 10;
  s.bsLive = 0;
  s.bsBuff = 0;
  s.calculatedCombinedCRC = 0;
  strm.total_in_lo32 = 0;
  strm.total_in_hi32 = 0;
  strm.total_out_lo32 = 0;
  strm.total_out_hi32 = 0;
  s.smallDecompress = small;
  s.ll4 = null;
  s.ll16 = null;
  s.tt = null;
  s.currBlockNo = 0;
  s.verbosity = verbosity;
  for (int n = 0; n<=6; n++)
  {
    s.len[n] = null;
    s.limit[n] = null;
    s.base[n] = null;
    s.perm[n] = null;
  }
  for (int n = 0; n<=6; n++)
  {
    TSBByteArray tmpvar = new TSBByteArray(258);
    s.len[n] = tmpvar;
    TSBInt32Array tmpvar2 = new TSBInt32Array(258);
    s.limit[n] = tmpvar2;
    TSBInt32Array tmpvar3 = new TSBInt32Array(258);
    s.base[n] = tmpvar3;
    TSBInt32Array tmpvar4 = new TSBInt32Array(258);
    s.perm[n] = tmpvar4;
    if (s.len[n]==null || s.limit[n]==null || s.base[n]==null || s.perm[n]==null)
    {
      if (s.len[n]!=null)
      {
        s.len[n].Free();
      }
      if (s.limit[n]!=null)
      {
        s.limit[n].Free();
      }
      if (s.base[n]!=null)
      {
        s.base[n].Free();
      }
      if (s.perm[n]!=null)
      {
        s.perm[n].Free();
      }
      Object[] os = new Object[1];
      os[0] = s;
      SBUtils.freeAndNil(os);
      s = (DState)os[0];
      return -3;
    }
  }
  return 0;
}

/**
 * Alternates between emitting a decoded block (state 2) and parsing more input with
 * SBBzip2Common.bz2_decompress (states 10 and up) until input or output space runs out. Returns 0
 * when more input or output room is needed, 4 at stream end once the combined CRC matches, -4 on
 * corrupt data or a CRC mismatch, and -1 in state 1.
 */
public static final int bz2_bzDecompress(bz_stream strm)
{
  boolean corrupt = false;
  int r = 0;
  DState s = null;
  if (strm==null)
  {
    return -2;
  }
  s = strm.state_d;
  if (s==null)
  {
    return -2;
  }
  if (s.strm!=strm)
  {
    return -2;
  }
  while (true)
  {
    if (s.state==1)
    {
      return -1;
    }
    if (s.state==2)
    {
      if (!s.smallDecompress)
      {
        corrupt = unRLE_obuf_to_output_FAST(s);
      }
      else
      {
        corrupt = unRLE_obuf_to_output_SMALL(s);
      }
      if (corrupt)
      {
        return -4;
      }
      // The block is finished only when nblock_used has reached save_nblock+1 and no run is
      // pending; otherwise output space ran out and the caller must call again.
      if ((s.save_nblock+1)!=s.nblock_used || s.state_out_len!=0)
      {
        return 0;
      }
      // The running block CRC is kept inverted; xoring with 0xffffffff gives the value to compare
      // with the CRC stored for the block.
      s.calculatedBlockCRC = s.calculatedBlockCRC ^ 0xffffffff;
      if (s.storedBlockCRC!=s.calculatedBlockCRC)
      {
        return -4;
      }
      // The combined CRC is rotated left by one bit and then xored with the block CRC, so the
      // order of blocks matters. Example: 0x80000001 rotates to 0x00000003 before the xor.
      s.calculatedCombinedCRC = s.calculatedCombinedCRC << 1|(s.calculatedCombinedCRC >>> 31);
      s.calculatedCombinedCRC = s.calculatedCombinedCRC ^ s.calculatedBlockCRC;
      // State 14 hands control back to bz2_decompress, which reads the next block header or the
      // stream end.
      s.state = 14;
    }
    if (s.state>=10)
    {
      r = SBBzip2Common.bz2_decompress(s);
      // 4 means the end of the stream was reached, and the combined CRC over all blocks must then
      // equal the stored one.
      if (r==4)
      {
        if (s.storedCombinedCRC!=s.calculatedCombinedCRC)
        {
          return -4;
        }
        return r;
      }
      // If bz2_decompress has put the state back to 2, a new block is ready and the loop emits it;
      // any other state returns r to the caller.
      if (s.state!=2)
      {
        return r;
      }
    }
  }
}

/**
 * Frees the block arrays, the seven table sets and the state after the same ownership checks as
 * bz2_bzCompressEnd, then clears state_d.
 */
public static final int bz2_bzDecompressEnd(bz_stream strm)
{
  DState s = null;
  if (strm==null)
  {
    return -2;
  }
  s = strm.state_d;
  if (s==null)
  {
    return -2;
  }
  if (s.strm!=strm)
  {
    return -2;
  }
  if (s.tt!=null)
  {
    s.tt.Free();
  }
  if (s.ll16!=null)
  {
    s.ll16.Free();
  }
  if (s.ll4!=null)
  {
    s.ll4.Free();
  }
  for (int n = 0; n<=6; n++)
  {
    if (s.len[n]!=null)
    {
      s.len[n].Free();
    }
    if (s.base[n]!=null)
    {
      s.base[n].Free();
    }
    if (s.limit[n]!=null)
    {
      s.limit[n].Free();
    }
    if (s.perm[n]!=null)
    {
      s.perm[n].Free();
    }
  }
  strm.state_d.Free();
  strm.state_d = null;
  return 0;
}

/**
 * Compresses source into dest with a single finish call. destLen[0] is read as the capacity of
 * dest and, on success, overwritten with the number of bytes written. Example: capacity 1000 with
 * 400 left in avail_out gives 600. A result of 3 means the finish could not complete in the given
 * space and is reported as -8 (OUTBUFF_FULL). Every path after a successful init ends the stream.
 */
public static final int bz2_bzBuffToBuffCompress(TSBByteArray dest, int[] destLen, TSBByteArray source, int sourceLen, int blockSize100k, int verbosity, int workFactor)
{
  bz_stream strm = null;
  int ret = 0;
  if (dest==null || source==null || blockSize100k<1 || blockSize100k>9 || verbosity<0 || verbosity>4 || workFactor<0 || workFactor>250)
  {
    return -2;
  }
  if (workFactor==0)
  {
    workFactor = 30;
  }
  strm = new bz_stream();
  ret = bz2_bzCompressInit(strm, blockSize100k, verbosity, workFactor);
  // bz2_bzCompressInit attaches state to the stream only on success, so nothing needs ending here.
  if (ret!=0)
  {
    return ret;
  }
  strm.next_in = new TSBByteArrayPointer(source, "source");
  strm.next_out = new TSBByteArrayPointer(dest, "dest");
  strm.avail_in = sourceLen;
  strm.avail_out = destLen[0];
  ret = bz2_bzCompress(strm, 2);
  if (ret==3)
  {
    bz2_bzCompressEnd(strm);
    return -8;
  }
  if (ret!=4)
  {
    bz2_bzCompressEnd(strm);
    return ret;
  }
  destLen[0] = destLen[0]-strm.avail_out;
  bz2_bzCompressEnd(strm);
  return 0;
}

/**
 * Decompresses source into dest with a single bz2_bzDecompress call; destLen[0] is the capacity on
 * entry and the number of bytes written on success, as in bz2_bzBuffToBuffCompress.
 */
public static final int bz2_bzBuffToBuffDecompress(TSBByteArray dest, int[] destLen, TSBByteArray source, int sourceLen, boolean small, int verbosity)
{
  bz_stream strm = null;
  int ret = 0;
  if (dest==null || source==null || verbosity<0 || verbosity>4)
  {
    return -2;
  }
  strm = new bz_stream();
  ret = bz2_bzDecompressInit(strm, verbosity, small);
  if (ret!=0)
  {
    return ret;
  }
  strm.next_in = new TSBByteArrayPointer(source, "source");
  strm.next_out = new TSBByteArrayPointer(dest, "dest");
  strm.avail_in = sourceLen;
  strm.avail_out = destLen[0];
  ret = bz2_bzDecompress(strm);
  // 0 means the stream did not end. If output space is left, the input ran out first (-7,
  // UNEXPECTED_EOF); if the output is full, dest was too small (-8, OUTBUFF_FULL). strm.avail_out
  // can still be read after ending because bz2_bzDecompressEnd only frees and clears the state.
  if (ret==0)
  {
    bz2_bzDecompressEnd(strm);
    if (strm.avail_out>0)
    {
      return -7;
    }
    else
    {
      return -8;
    }
  }
  if (ret==4)
  {
    destLen[0] = destLen[0]-strm.avail_out;
    bz2_bzDecompressEnd(strm);
    return 0;
  }
  bz2_bzDecompressEnd(strm);
  return ret;
}

static final boolean bz_config_ok()
{
  return true;
}

/**
 * Table-driven CRC-32 step that processes the byte most significant bit first: the top byte of the
 * current value xored with the input byte selects a table entry, which is xored into the value
 * shifted left by eight. The value is passed in a one-element array so the caller sees the update.
 */
static final void bz_UPDATE_CRC(int[] crc_32, byte cha)
{
  int bz_UPDATE_CRC_temp = 0;
  bz_UPDATE_CRC_temp = cha & 0xff;
  crc_32[0] = crc_32[0] << 8 ^ SBBzip2BaseTypes.BZ2_crc32Table[(crc_32[0] >>> 24 ^ bz_UPDATE_CRC_temp)];
}

/**
 * Resets the block to empty: no symbols, no compressed bytes, CRC preset to 0xffffffff and no byte
 * values marked in use. blockNo counts blocks from 1.
 */
static final void prepare_new_block(EState s)
{
  int i = 0;
  s.nblock = 0;
  s.numZ = 0;
  s.state_out_pos = 0;
  s.blockCRC = 0xffffffff;
  for (i = 0; i<=255; i++)
  {
    s.inUse[i] = false;
  }
  s.blockNo++;
}

/**
 * 256 lies outside the byte range and marks that no run is pending.
 */
static final void init_RL(EState s)
{
  s.state_in_ch = 256;
  s.state_in_len = 0;
}

/**
 * True when no run is pending, either because no character is held (256) or because its length is
 * 0.
 */
static final boolean isempty_RL(EState s)
{
  boolean res = false;
  if (s.state_in_ch<256 && s.state_in_len>0)
  {
    res = false;
  }
  else
  {
    res = true;
  }
  return res;
}

/**
 * Writes the pending run into the block. Runs of 1 to 3 are stored literally; longer runs are
 * stored as four copies followed by a count byte equal to the length minus 4, and that count value
 * is also marked in inUse. Example: seven 'A's become AAAA then byte 3, and a maximal run of 255
 * becomes AAAA then 251.
 */
static final void add_pair_to_block(EState s)
{
  int i = 0;
  int ch = s.state_in_ch & 0xff;
  // The CRC is updated state_in_len times so that it covers the uncompressed bytes, not their
  // encoded form.
  for (i = 0; i<s.state_in_len; i++)
  {
    int[] crc = new int[1];
    crc[0] = s.blockCRC;
    bz_UPDATE_CRC(crc, (byte)(ch));
    s.blockCRC = crc[0];
  }
  s.inUse[s.state_in_ch] = true;
  switch (s.state_in_len)
  {
    case 1:
      s.block.setData((byte)(ch), s.nblock);
      s.nblock++;
    break;
    case 2:
      s.block.setData((byte)(ch), s.nblock);
      s.nblock++;
      s.block.setData((byte)(ch), s.nblock);
      s.nblock++;
    break;
    case 3:
      s.block.setData((byte)(ch), s.nblock);
      s.nblock++;
      s.block.setData((byte)(ch), s.nblock);
      s.nblock++;
      s.block.setData((byte)(ch), s.nblock);
      s.nblock++;
    break;
    default:
      s.inUse[s.state_in_len-4] = true;
      s.block.setData((byte)(ch), s.nblock);
      s.nblock++;
      s.block.setData((byte)(ch), s.nblock);
      s.nblock++;
      s.block.setData((byte)(ch), s.nblock);
      s.nblock++;
      s.block.setData((byte)(ch), s.nblock);
      s.nblock++;
      s.block.setData((byte)(s.state_in_len-4 & 0xff), s.nblock);
      s.nblock++;
    break;
  }
}

/**
 * Writes any pending run and clears the run state. This is needed before a block is compressed on
 * flush or finish so that the last run is included.
 */
static final void flush_RL(EState s)
{
  if (s.state_in_ch<256)
  {
    add_pair_to_block(s);
  }
  init_RL(s);
}

/**
 * Run-length stage for one input byte. A different byte after a single pending byte writes that
 * byte straight to the block and keeps length 1. A repeat extends the run up to 255. Anything else
 * writes the old run through add_pair_to_block and starts a new run of 1; this covers reaching 255
 * and the first byte after init, when state_in_ch is 256.
 */
static final void add_CHAR_TO_BLOCK(EState zs, byte zchh0)
{
  int zchh = zchh0 & 0xff;
  // Common case with no run to encode: the held byte and its CRC go out directly, and state_in_len
  // stays 1 for the new byte.
  if (zchh!=zs.state_in_ch && zs.state_in_len==1)
  {
    int ch_2_temp = 0;
    ch_2_temp = zs.state_in_ch & 0xff;
    int[] crc = new int[1];
    crc[0] = zs.blockCRC;
    bz_UPDATE_CRC(crc, (byte)(ch_2_temp));
    zs.blockCRC = crc[0];
    zs.inUse[zs.state_in_ch] = true;
    zs.block.setData((byte)(ch_2_temp), zs.nblock);
    zs.nblock++;
    zs.state_in_ch = zchh;
  }
  else
  if (zchh==zs.state_in_ch && zs.state_in_len!=255)
  {
    zs.state_in_len++;
  }
  else
  {
    if (zs.state_in_ch<256)
    {
      add_pair_to_block(zs);
    }
    zs.state_in_ch = zchh;
    zs.state_in_len = 1;
  }
}

/**
 * Feeds input bytes through add_CHAR_TO_BLOCK until the block reaches nblockMAX or the input ends.
 * In flush and finish modes it also stops once avail_in_expect reaches 0, so only the input
 * present at the flush or finish request is taken. Returns whether any byte was consumed.
 */
static final boolean copy_input_until_stop(EState s)
{
  boolean progress_in = false;
  progress_in = false;
  if (s.mode!=2)
  {
    while (true)
    {
      if (s.nblockMAX<=s.nblock || s.strm.avail_in==0 || s.avail_in_expect==0)
      {
        break;
      }
      progress_in = true;
      add_CHAR_TO_BLOCK(s, (byte)(s.strm.next_in.getAtPtr_2() & 0xff));
      s.strm.next_in.incOffset(1);
      s.strm.avail_in--;
      s.strm.total_in_lo32++;
      // Total input is a 64-bit count split into two 32-bit halves; when the low half wraps from
      // 0xffffffff to 0, the high half takes the carry.
      if (s.strm.total_in_lo32==0)
      {
        s.strm.total_in_hi32++;
      }
      s.avail_in_expect--;
    }
  }
  else
  {
    while (true)
    {
      if (s.nblockMAX<=s.nblock || s.strm.avail_in==0)
      {
        break;
      }
      progress_in = true;
      add_CHAR_TO_BLOCK(s, (byte)(s.strm.next_in.getAtPtr_2() & 0xff));
      s.strm.next_in.incOffset(1);
      s.strm.avail_in--;
      s.strm.total_in_lo32++;
      if (s.strm.total_in_lo32==0)
      {
        s.strm.total_in_hi32++;
      }
    }
  }
  return progress_in;
}

/**
 * Copies compressed bytes zbits[state_out_pos..numZ) into the caller's buffer until that buffer is
 * full; state_out_pos records where to resume on the next call. Returns whether any byte was
 * written.
 */
static final boolean copy_output_until_stop(EState s)
{
  boolean progress_out = false;
  progress_out = false;
  while (true)
  {
    if (s.strm.avail_out==0 || s.numZ<=s.state_out_pos)
    {
      break;
    }
    progress_out = true;
    s.strm.next_out.setAtPtr(s.zbits.getData(s.state_out_pos) & 0xff);
    s.state_out_pos++;
    s.strm.avail_out--;
    s.strm.next_out.incOffset(1);
    s.strm.total_out_lo32++;
    if (s.strm.total_out_lo32==0)
    {
      s.strm.total_out_hi32++;
    }
  }
  return progress_out;
}

/**
 * Alternates between state 1 (draining compressed output) and state 2 (collecting input) until it
 * cannot proceed. It stops when output space runs out with bytes still pending, when a finish has
 * drained its last block, when a flush has drained its block, or when running mode has no more
 * input. Returns true if any byte was consumed or produced.
 */
static final boolean handle_compress(bz_stream strm)
{
  boolean progress_in = false;
  boolean progress_out = false;
  EState s = strm.state_e;
  while (true)
  {
    if (s.state==1)
    {
      progress_out = (copy_output_until_stop(s)|progress_out);
      // Compressed bytes remain but the output is full, so it stops without starting a new block.
      if (s.numZ>s.state_out_pos)
      {
        break;
      }
      // The finish is complete: the final block was compressed and fully drained.
      if (s.mode==4 && s.avail_in_expect==0 && isempty_RL(s))
      {
        break;
      }
      prepare_new_block(s);
      s.state = 2;
      // The flush is complete once the flushed block is drained; breaking after the fresh block is
      // prepared returns with state 2 ready for new input.
      if (s.mode==3 && s.avail_in_expect==0 && isempty_RL(s))
      {
        break;
      }
    }
    if (s.state==2)
    {
      progress_in = copy_input_until_stop(s)|progress_in;
      // When flushing or finishing and all requested input is taken, the pending run is written
      // and the block is compressed, with the final-block flag set only when finishing.
      if (s.mode!=2 && s.avail_in_expect==0)
      {
        flush_RL(s);
        SBBzip2Common.bz2_compressBlock(s, s.mode==4);
        s.state = 1;
      }
      else
      if (s.nblockMAX<=s.nblock)
      {
        SBBzip2Common.bz2_compressBlock(s, false);
        s.state = 1;
      }
      else
      if (s.strm.avail_in==0)
      {
        break;
      }
    }
  }
  return progress_in | progress_out;
}

/**
 * Expands the run-length form of the current decoded block into the caller's buffer, updates the
 * block CRC, and returns true when the data proves corrupt: a position outside the block, or more
 * symbols used than the block holds. Symbols come from tt, whose entries hold a byte in the low 8
 * bits and the next position above them. Four equal bytes are followed by a count of further
 * copies. State stays in s between calls, so a later call resumes mid-run after output space ran
 * out.
 */
static final boolean unRLE_obuf_to_output_FAST(DState s)
{
  UnRLEObufToOutputFASTVars o = new UnRLEObufToOutputFASTVars();
  o.s = s;
  // Non-randomised blocks take this path, which works on local copies of the state and writes them
  // back at the end. Randomised blocks use the loop further down, which works on s directly and
  // also unmasks each byte.
  if (!TSBBoolean.assign(o.s.blockRandomised))
  {
    int c_calculatedBlockCRC = o.s.calculatedBlockCRC;
    int c_state_out_ch = o.s.state_out_ch & 0xff;
    int c_state_out_len = o.s.state_out_len;
    int c_nblock_used = o.s.nblock_used;
    int c_k0 = o.s.k0;
    o.c_tt = new TSBUInt32ArrayPointer(o.s.tt, "s.tt");
    o.c_tPos = o.s.tPos;
    TSBByteArrayPointer cs_next_out = new TSBByteArrayPointer(o.s.strm.next_out.Base_Array, "s.strm.next_out.Base_Array");
    cs_next_out.setOffset(o.s.strm.next_out.Offset);
    int cs_avail_out = o.s.strm.avail_out;
    int avail_out_INIT = cs_avail_out;
    // nblock_used reaching save_nblock+1 marks the end of the block; going past it means the input
    // is corrupt.
    int s_save_nblockPP = o.s.save_nblock+1;
    int k1 = 0;
    boolean cont = true;
    while (cont)
    {
      // finish the pending run
      if (c_state_out_len>0)
      {
        // Writes copies until one is left or the output is full; a full buffer ends the routine
        // with the remaining length saved for the next call.
        while (true)
        {
          if (cs_avail_out==0)
          {
            cont = false;
            break;
          }
          if (c_state_out_len==1)
          {
            break;
          }
          cs_next_out.setAtPtr(c_state_out_ch);
          int[] crc = new int[1];
          crc[0] = c_calculatedBlockCRC;
          bz_UPDATE_CRC(crc, (byte)c_state_out_ch);
          c_calculatedBlockCRC = crc[0];
          c_state_out_len--;
          cs_next_out.incOffset(1);
          cs_avail_out--;
        }
        if (!cont)
        {
          break;
        }
        if (cs_avail_out==0)
        {
          c_state_out_len = 1;
          break;
        }
        cs_next_out.setAtPtr(c_state_out_ch);
        int[] crc = new int[1];
        crc[0] = c_calculatedBlockCRC;
        bz_UPDATE_CRC(crc, (byte)c_state_out_ch);
        c_calculatedBlockCRC = crc[0];
        cs_next_out.incOffset(1);
        cs_avail_out--;
      }
      if (s_save_nblockPP<c_nblock_used)
      {
        return true;
      }
      if (s_save_nblockPP==c_nblock_used)
      {
        c_state_out_len = 0;
        break;
      }
      // The byte held in k0 becomes the candidate output, and the next decoded byte decides
      // whether it stands alone or starts a run.
      c_state_out_ch = c_k0 & 0xff;
      byte[] k = new byte[1];
      if ($unRLE_obuf_to_output_FAST$196$bz_GET_FAST_C2(o, k))
      {
        return true;
      }
      k1 = k[0] & 0xff;
      c_nblock_used++;
      boolean done = false;
      // emit single bytes until a run of equal bytes starts
      while (k1!=c_k0 || s_save_nblockPP==c_nblock_used)
      {
        // At block end the loop condition stays true, so the held byte is written before the end
        // check below stops the loop.
        c_k0 = k1;
        if (cs_avail_out==0)
        {
          // Output is full with a byte held; saving length 1 makes the next call write it first.
          c_state_out_len = 1;
          done = true;
          break;
        }
        cs_next_out.setAtPtr(c_state_out_ch);
        int[] crc = new int[1];
        crc[0] = c_calculatedBlockCRC;
        bz_UPDATE_CRC(crc, (byte)c_state_out_ch);
        c_calculatedBlockCRC = crc[0];
        cs_next_out.incOffset(1);
        cs_avail_out--;
        if (s_save_nblockPP<c_nblock_used)
        {
          return true;
        }
        if (s_save_nblockPP==c_nblock_used)
        {
          c_state_out_len = 0;
          done = true;
          break;
        }
        c_state_out_ch = c_k0 & 0xff;
        k = new byte[1];
        if ($unRLE_obuf_to_output_FAST$196$bz_GET_FAST_C2(o, k))
        {
          return true;
        }
        k1 = k[0] & 0xff;
        c_nblock_used++;
      }
      if (done)
      {
        break;
      }
      // Two equal bytes have been seen; the third and fourth decide whether a count byte follows.
      c_state_out_len = 2;
      k = new byte[1];
      if ($unRLE_obuf_to_output_FAST$196$bz_GET_FAST_C2(o, k))
      {
        return true;
      }
      k1 = k[0] & 0xff;
      c_nblock_used++;
      if (s_save_nblockPP==c_nblock_used)
      {
        // The block ended after the pair, so the run is written at the top of the loop and the end
        // check there stops it.
        continue;
      }
      if (k1!=c_k0)
      {
        c_k0 = k1;
        continue;
      }
      c_state_out_len = 3;
      k = new byte[1];
      if ($unRLE_obuf_to_output_FAST$196$bz_GET_FAST_C2(o, k))
      {
        return true;
      }
      k1 = k[0] & 0xff;
      c_nblock_used++;
      if (s_save_nblockPP==c_nblock_used)
      {
        continue;
      }
      if (k1!=c_k0)
      {
        c_k0 = k1;
        continue;
      }
      k = new byte[1];
      if ($unRLE_obuf_to_output_FAST$196$bz_GET_FAST_C2(o, k))
      {
        return true;
      }
      k1 = k[0] & 0xff;
      c_nblock_used++;
      // Example: decoded A A A A then 3 gives length 7, so seven As are written at the top of the
      // next pass; the byte after the count is read into c_k0.
      c_state_out_len = k1+4;
      int[] next = new int[1];
      boolean failed = $unRLE_obuf_to_output_FAST$196$bz_GET_FAST_C(o, next);
      c_k0 = next[0];
      if (failed)
      {
        return true;
      }
      c_nblock_used++;
    }
    // Adds the bytes written in this call to the 64-bit total. An unsigned decrease of the low
    // half means it wrapped, so the high half takes the carry.
    int total_out_lo32_before = o.s.strm.total_out_lo32;
    o.s.strm.total_out_lo32 += avail_out_INIT-cs_avail_out;
    if (Integer.compareUnsigned(total_out_lo32_before, o.s.strm.total_out_lo32)>0)
    {
      o.s.strm.total_out_hi32++;
    }
    // Writes the local copies back so the next call resumes exactly where this one stopped.
    o.s.calculatedBlockCRC = c_calculatedBlockCRC;
    o.s.state_out_ch = (byte)c_state_out_ch;
    o.s.state_out_len = c_state_out_len;
    o.s.nblock_used = c_nblock_used;
    o.s.k0 = c_k0;
    o.s.tPos = o.c_tPos;
    o.s.strm.next_out.setOffset(cs_next_out.Offset);
    o.s.strm.avail_out = cs_avail_out;
    if (o.c_tt!=null)
    {
      Object[] os = new Object[1];
      os[0] = o.c_tt;
      SBUtils.freeAndNil(os);
      o.c_tt = (TSBUInt32ArrayPointer)os[0];
    }
    if (cs_next_out!=null)
    {
      Object[] os = new Object[1];
      os[0] = cs_next_out;
      SBUtils.freeAndNil(os);
      cs_next_out = (TSBByteArrayPointer)os[0];
    }
    return false;
  }
  // Randomised path with the same run decoding as above, except that each decoded byte is xored
  // with 1 where the countdown from bz_RAND_UPD_MASK equals 1, and all counters are updated on s
  // itself.
  while (true)
  {
    if (o.s.strm.avail_out==0)
    {
      return false;
    }
    if (o.s.state_out_len!=0)
    {
      o.s.strm.next_out.setAtPtr(o.s.state_out_ch & 0xff);
      int[] crc = new int[1];
      crc[0] = o.s.calculatedBlockCRC;
      bz_UPDATE_CRC(crc, (byte)(o.s.state_out_ch & 0xff));
      o.s.calculatedBlockCRC = crc[0];
      o.s.state_out_len--;
      o.s.strm.next_out.incOffset(1);
      o.s.strm.avail_out--;
      o.s.strm.total_out_lo32++;
      if (o.s.strm.total_out_lo32==0)
      {
        o.s.strm.total_out_hi32++;
      }
      continue;
    }
    if ((o.s.save_nblock+1)==o.s.nblock_used)
    {
      return false;
    }
    if ((o.s.save_nblock+1)<o.s.nblock_used)
    {
      return true;
    }
    o.s.state_out_len = 1;
    o.s.state_out_ch = (byte)(o.s.k0 & 0xff);
    byte[] k = new byte[1];
    if ($unRLE_obuf_to_output_FAST$196$bz_GET_FAST2(o, k))
    {
      return true;
    }
    $unRLE_obuf_to_output_FAST$196$bz_RAND_UPD_MASK(o);
    int k1 = ((k[0] & 0xff) ^ SBBzip2Utils.ifThenInt(o.s.rNToGo==1, 1, 0)) & 0xff;
    o.s.nblock_used++;
    if ((o.s.save_nblock+1)==o.s.nblock_used)
    {
      continue;
    }
    if (o.s.k0!=k1)
    {
      o.s.k0 = k1;
      continue;
    }
    o.s.state_out_len = 2;
    k = new byte[1];
    if ($unRLE_obuf_to_output_FAST$196$bz_GET_FAST2(o, k))
    {
      return true;
    }
    $unRLE_obuf_to_output_FAST$196$bz_RAND_UPD_MASK(o);
    k1 = ((k[0] & 0xff) ^ SBBzip2Utils.ifThenInt(o.s.rNToGo==1, 1, 0)) & 0xff;
    o.s.nblock_used++;
    if ((o.s.save_nblock+1)==o.s.nblock_used)
    {
      continue;
    }
    if (o.s.k0!=k1)
    {
      o.s.k0 = k1;
      continue;
    }
    o.s.state_out_len = 3;
    k = new byte[1];
    if ($unRLE_obuf_to_output_FAST$196$bz_GET_FAST2(o, k))
    {
      return true;
    }
    $unRLE_obuf_to_output_FAST$196$bz_RAND_UPD_MASK(o);
    k1 = ((k[0] & 0xff) ^ SBBzip2Utils.ifThenInt(o.s.rNToGo==1, 1, 0)) & 0xff;
    o.s.nblock_used++;
    if ((o.s.save_nblock+1)==o.s.nblock_used)
    {
      continue;
    }
    if (o.s.k0!=k1)
    {
      o.s.k0 = k1;
      continue;
    }
    k = new byte[1];
    if ($unRLE_obuf_to_output_FAST$196$bz_GET_FAST2(o, k))
    {
      return true;
    }
    $unRLE_obuf_to_output_FAST$196$bz_RAND_UPD_MASK(o);
    k1 = ((k[0] & 0xff) ^ SBBzip2Utils.ifThenInt(o.s.rNToGo==1, 1, 0)) & 0xff;
    o.s.nblock_used++;
    // The count byte adds 0 to 255 copies, so a decoded run is 4 to 259 bytes long.
    o.s.state_out_len = k1+4;
    int[] next = new int[1];
    boolean failed = $unRLE_obuf_to_output_FAST$196$bz_GET_FAST(o, next);
    o.s.k0 = next[0];
    if (failed)
    {
      return true;
    }
    $unRLE_obuf_to_output_FAST$196$bz_RAND_UPD_MASK(o);
    o.s.k0 = o.s.k0 ^ SBBzip2Utils.ifThenInt(o.s.rNToGo==1, 1, 0);
    o.s.nblock_used++;
  }
}

/**
 * Reads the next symbol from tt at s.tPos: the entry's low 8 bits are the byte, and the rest
 * becomes the next position. Example: entry 0x00012341 gives byte 0x41 and next tPos 0x123.
 * Returns true without reading when tPos, compared as unsigned, is not below the block capacity,
 * so negative values also fail.
 */
public static final boolean $unRLE_obuf_to_output_FAST$196$bz_GET_FAST(UnRLEObufToOutputFASTVars o, int[] value)
{
  value[0] = 0;
  boolean failed = false;
  if (Integer.compareUnsigned(o.s.tPos, o.s.blockSize100k*100000)<0)
  {
    o.s.tPos = o.s.tt.getData(o.s.tPos);
    value[0] = o.s.tPos & 0xff;
    o.s.tPos >>>= 8;
  }
  else
  {
    failed = true;
  }
  return failed;
}

/**
 * Same read as bz_GET_FAST, but the byte is returned in a byte array.
 */
public static final boolean $unRLE_obuf_to_output_FAST$196$bz_GET_FAST2(UnRLEObufToOutputFASTVars o, byte[] value)
{
  value[0] = (byte)(0);
  boolean failed = false;
  if (Integer.compareUnsigned(o.s.tPos, o.s.blockSize100k*100000)<0)
  {
    o.s.tPos = o.s.tt.getData(o.s.tPos);
    value[0] = (byte)(o.s.tPos & 0xff & 0xff);
    o.s.tPos >>>= 8;
  }
  else
  {
    failed = true;
  }
  return failed;
}

/**
 * Variant of bz_GET_FAST that uses the local cursor c_tPos and c_tt of the non-randomised fast
 * path instead of s.tPos.
 */
public static final boolean $unRLE_obuf_to_output_FAST$196$bz_GET_FAST_C(UnRLEObufToOutputFASTVars o, int[] value)
{
  value[0] = 0;
  boolean failed = false;
  if (Integer.compareUnsigned(o.c_tPos, o.s.blockSize100k*100000)<0)
  {
    o.c_tPos = o.c_tt.getData_2(o.c_tPos);
    value[0] = o.c_tPos & 0xff;
    o.c_tPos >>>= 8;
  }
  else
  {
    failed = true;
  }
  return failed;
}

/**
 * Byte-returning form of bz_GET_FAST_C.
 */
public static final boolean $unRLE_obuf_to_output_FAST$196$bz_GET_FAST_C2(UnRLEObufToOutputFASTVars o, byte[] value)
{
  value[0] = (byte)(0);
  boolean failed = false;
  if (Integer.compareUnsigned(o.c_tPos, o.s.blockSize100k*100000)<0)
  {
    o.c_tPos = o.c_tt.getData_2(o.c_tPos);
    value[0] = (byte)(o.c_tPos & 0xff & 0xff);
    o.c_tPos >>>= 8;
  }
  else
  {
    failed = true;
  }
  return failed;
}

/**
 * Advances the randomisation countdown. When it reaches 0 it is reloaded from the next BZ2_rNums
 * entry, cycling through 512 entries, and it is then decremented. Callers flip the low bit of a
 * decoded byte when the countdown equals 1 after this step.
 */
public static final void $unRLE_obuf_to_output_FAST$196$bz_RAND_UPD_MASK(UnRLEObufToOutputFASTVars o)
{
  if (o.s.rNToGo==0)
  {
    o.s.rNToGo = SBBzip2BaseTypes.BZ2_rNums[o.s.rTPos];
    o.s.rTPos++;
    if (o.s.rTPos==512)
    {
      o.s.rTPos = 0;
    }
  }
  o.s.rNToGo--;
}

/**
 * Same output contract as unRLE_obuf_to_output_FAST, but for the low-memory layout. Symbols come
 * from bz_GET_SMALL, so each step costs a binary search over cftab, but a position needs 16+4 bits
 * instead of a 32-bit tt entry. Non-randomised blocks use the first loop and randomised blocks the
 * second, and both work directly on s.
 */
static final boolean unRLE_obuf_to_output_SMALL(DState s)
{
  UnRLEObufToOutputSMALLVars o = new UnRLEObufToOutputSMALLVars();
  o.s = s;
  if (!TSBBoolean.assign(o.s.blockRandomised))
  {
    // Returns false whenever the output fills; the pending run kept in s lets the next call
    // continue.
    while (o.s.strm.avail_out!=0)
    {
      if (o.s.state_out_len!=0)
      {
        o.s.strm.next_out.setAtPtr(o.s.state_out_ch & 0xff);
        int[] crc = new int[1];
        crc[0] = o.s.calculatedBlockCRC;
        bz_UPDATE_CRC(crc, (byte)(o.s.state_out_ch & 0xff));
        o.s.calculatedBlockCRC = crc[0];
        o.s.state_out_len--;
        o.s.strm.next_out.incOffset(1);
        o.s.strm.avail_out--;
        o.s.strm.total_out_lo32++;
        if (o.s.strm.total_out_lo32==0)
        {
          o.s.strm.total_out_hi32++;
        }
        continue;
      }
      if ((o.s.save_nblock+1)==o.s.nblock_used)
      {
        return false;
      }
      if ((o.s.save_nblock+1)<o.s.nblock_used)
      {
        return true;
      }
      o.s.state_out_ch = (byte)(o.s.k0 & 0xff);
      o.s.state_out_len = 1;
      byte[] k = new byte[1];
      if ($unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL2(o, k))
      {
        return true;
      }
      int k1 = k[0] & 0xff;
      o.s.nblock_used++;
      if ((o.s.save_nblock+1)==o.s.nblock_used)
      {
        continue;
      }
      if (o.s.k0!=k1)
      {
        o.s.k0 = k1;
        continue;
      }
      o.s.state_out_len = 2;
      k = new byte[1];
      if ($unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL2(o, k))
      {
        return true;
      }
      k1 = k[0] & 0xff;
      o.s.nblock_used++;
      if ((o.s.save_nblock+1)==o.s.nblock_used)
      {
        continue;
      }
      if (o.s.k0!=k1)
      {
        o.s.k0 = k1;
        continue;
      }
      o.s.state_out_len = 3;
      k = new byte[1];
      if ($unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL2(o, k))
      {
        return true;
      }
      k1 = k[0] & 0xff;
      o.s.nblock_used++;
      if ((o.s.save_nblock+1)==o.s.nblock_used)
      {
        continue;
      }
      if (o.s.k0!=k1)
      {
        o.s.k0 = k1;
        continue;
      }
      k = new byte[1];
      if ($unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL2(o, k))
      {
        return true;
      }
      k1 = k[0] & 0xff;
      o.s.nblock_used++;
      o.s.state_out_len = k1+4;
      // GET_SMALL leaves the value untouched on failure
      int[] next = new int[1];
      next[0] = o.s.k0;
      boolean failed = $unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL(o, next);
      o.s.k0 = next[0];
      if (failed)
      {
        return true;
      }
      o.s.nblock_used++;
    }
    return false;
  }
  while (true)
  {
    if (o.s.strm.avail_out==0)
    {
      return false;
    }
    if (o.s.state_out_len!=0)
    {
      o.s.strm.next_out.setAtPtr(o.s.state_out_ch & 0xff);
      int[] crc = new int[1];
      crc[0] = o.s.calculatedBlockCRC;
      bz_UPDATE_CRC(crc, (byte)(o.s.state_out_ch & 0xff));
      o.s.calculatedBlockCRC = crc[0];
      o.s.state_out_len--;
      o.s.strm.next_out.incOffset(1);
      o.s.strm.avail_out--;
      o.s.strm.total_out_lo32++;
      if (o.s.strm.total_out_lo32==0)
      {
        o.s.strm.total_out_hi32++;
      }
      continue;
    }
    if ((o.s.save_nblock+1)==o.s.nblock_used)
    {
      return false;
    }
    if ((o.s.save_nblock+1)<o.s.nblock_used)
    {
      return true;
    }
    o.s.state_out_ch = (byte)(o.s.k0 & 0xff);
    o.s.state_out_len = 1;
    byte[] k = new byte[1];
    if ($unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL2(o, k))
    {
      return true;
    }
    $unRLE_obuf_to_output_SMALL$262$bz_RAND_UPD_MASK(o);
    int k1 = ((k[0] & 0xff) ^ SBBzip2Utils.ifThenInt(o.s.rNToGo==1, 1, 0)) & 0xff;
    o.s.nblock_used++;
    if ((o.s.save_nblock+1)==o.s.nblock_used)
    {
      continue;
    }
    if (o.s.k0!=k1)
    {
      o.s.k0 = k1;
      continue;
    }
    o.s.state_out_len = 2;
    k = new byte[1];
    if ($unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL2(o, k))
    {
      return true;
    }
    $unRLE_obuf_to_output_SMALL$262$bz_RAND_UPD_MASK(o);
    k1 = ((k[0] & 0xff) ^ SBBzip2Utils.ifThenInt(o.s.rNToGo==1, 1, 0)) & 0xff;
    o.s.nblock_used++;
    if ((o.s.save_nblock+1)==o.s.nblock_used)
    {
      continue;
    }
    if (o.s.k0!=k1)
    {
      o.s.k0 = k1;
      continue;
    }
    o.s.state_out_len = 3;
    k = new byte[1];
    if ($unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL2(o, k))
    {
      return true;
    }
    $unRLE_obuf_to_output_SMALL$262$bz_RAND_UPD_MASK(o);
    k1 = ((k[0] & 0xff) ^ SBBzip2Utils.ifThenInt(o.s.rNToGo==1, 1, 0)) & 0xff;
    o.s.nblock_used++;
    if ((o.s.save_nblock+1)==o.s.nblock_used)
    {
      continue;
    }
    if (o.s.k0!=k1)
    {
      o.s.k0 = k1;
      continue;
    }
    k = new byte[1];
    if ($unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL2(o, k))
    {
      return true;
    }
    $unRLE_obuf_to_output_SMALL$262$bz_RAND_UPD_MASK(o);
    k1 = ((k[0] & 0xff) ^ SBBzip2Utils.ifThenInt(o.s.rNToGo==1, 1, 0)) & 0xff;
    o.s.nblock_used++;
    o.s.state_out_len = k1+4;
    int[] next = new int[1];
    next[0] = o.s.k0;
    boolean failed = $unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL(o, next);
    o.s.k0 = next[0];
    if (failed)
    {
      return true;
    }
    $unRLE_obuf_to_output_SMALL$262$bz_RAND_UPD_MASK(o);
    o.s.k0 = o.s.k0 ^ SBBzip2Utils.ifThenInt(o.s.rNToGo==1, 1, 0);
    o.s.nblock_used++;
  }
}

/**
 * Decodes one position in the small layout. The symbol is the one whose cumulative count range
 * contains tPos (bz2_indexIntoF over cftab), and the next position joins a 4-bit high part from
 * ll4 with the 16-bit ll16 entry. Two positions share each ll4 byte: even tPos uses the low
 * nibble, odd tPos the high one. Example: tPos 5 reads ll4[2] shifted right by 4; with nibble 3
 * and ll16[5]=0x0010 the next tPos is 0x30010.
 */
public static final boolean $unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL(UnRLEObufToOutputSMALLVars o, int[] zj)
{
  boolean failed = false;
  if (Integer.compareUnsigned(o.s.tPos, o.s.blockSize100k*100000)<0)
  {
    zj[0] = bz2_indexIntoF(o.s.tPos, o.s.cftab);
    int temp_2_temp = 0;
    temp_2_temp = o.s.ll4.getData(o.s.tPos >>> 1) & 0xff;
    int pair = 0;
    pair = temp_2_temp >>> (o.s.tPos << 2 & 4) & 0xf;
    o.s.tPos = pair << 16|(o.s.ll16.getData(o.s.tPos) & 0xffff);
  }
  else
  {
    failed = true;
  }
  return failed;
}

/**
 * Same as bz_GET_SMALL, but the symbol is returned as a byte.
 */
public static final boolean $unRLE_obuf_to_output_SMALL$262$bz_GET_SMALL2(UnRLEObufToOutputSMALLVars o, byte[] value)
{
  boolean failed = false;
  if (Integer.compareUnsigned(o.s.tPos, o.s.blockSize100k*100000)<0)
  {
    value[0] = (byte)(bz2_indexIntoF(o.s.tPos, o.s.cftab) & 0xff);
    int temp_2_temp = 0;
    temp_2_temp = o.s.ll4.getData(o.s.tPos >>> 1) & 0xff;
    int pair = 0;
    pair = temp_2_temp >>> (o.s.tPos << 2 & 4) & 0xf;
    o.s.tPos = pair << 16|(o.s.ll16.getData(o.s.tPos) & 0xffff);
  }
  else
  {
    failed = true;
  }
  return failed;
}

/**
 * Same countdown as the fast path's bz_RAND_UPD_MASK; it is kept on s so that it carries across
 * calls.
 */
public static final void $unRLE_obuf_to_output_SMALL$262$bz_RAND_UPD_MASK(UnRLEObufToOutputSMALLVars o)
{
  if (o.s.rNToGo==0)
  {
    o.s.rNToGo = SBBzip2BaseTypes.BZ2_rNums[o.s.rTPos];
    o.s.rTPos++;
    if (o.s.rTPos==512)
    {
      o.s.rTPos = 0;
    }
  }
  o.s.rNToGo--;
}



private static final void finalizeImplicit()
{
}

/**
 * Fills the error name table; indices 10 to 15 have no named code.
 */
static
{
  bzerrorstrings[0] = "OK";
  bzerrorstrings[1] = "SEQUENCE_ERROR";
  bzerrorstrings[2] = "PARAM_ERROR";
  bzerrorstrings[3] = "MEM_ERROR";
  bzerrorstrings[4] = "DATA_ERROR";
  bzerrorstrings[5] = "DATA_ERROR_MAGIC";
  bzerrorstrings[6] = "IO_ERROR";
  bzerrorstrings[7] = "UNEXPECTED_EOF";
  bzerrorstrings[8] = "OUTBUFF_FULL";
  bzerrorstrings[9] = "CONFIG_ERROR";
  bzerrorstrings[10] = "???";
  bzerrorstrings[11] = "???";
  bzerrorstrings[12] = "???";
  bzerrorstrings[13] = "???";
  bzerrorstrings[14] = "???";
  bzerrorstrings[15] = "???";
}

} // class SBBzlib
