/*
 * Computes MD5 and MD2 digests over byte arrays, either in one call or incrementally through a
 * context object. For MD5, initializeMD5 sets up the context, hashMD5(context, …) buffers input
 * and feeds each full 64-byte block to internalMD5, and finalizeMD5 pads the remainder, appends
 * the bit length and runs the last one or two blocks; the one-shot hashMD5 builds the same padded
 * tail itself. MD2 follows the same pattern with 16-byte blocks: hashMD2(context, …) buffers input
 * and calls md2ProcessBlock, which updates both the state and the running checksum, and
 * finalizeMD2 pads and then hashes the checksum as a final block. Both finalizers copy the
 * context's chaining words or state bytes into a TMessageDigest128, and the static padding and
 * substitution tables are built once when the class loads.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

/**
 * Methods for the MD2, MD5 hash primitives
 */
final public class SBMD  {
  
  /**
   * Resets an MD5 context so hashMD5(context, …) and finalizeMD5 can follow; it must run before
   * the first update, because those methods read Size, BufSize and the four chaining words as they
   * stand.
   */
  public final static void initializeMD5(TMD5Context context) {
    context.Size = 0;
    SBUtils.zeroMemory(context.Buffer, 0, 64);
    context.BufSize = 0;

    // The four starting chaining words are the same values the one-shot hashMD5 loads into its
    // result, so both paths give the same digest for the same input.
    context.A = 1732584193;

    context.B = -271733879;

    context.C = -1732584194;

    context.D = 271733878;

  }
  
  /**
   * Completes an incremental MD5. The buffered 0..63 bytes, the marker byte, zero fill and the
   * 64-bit little-endian bit count are laid out in the 128-byte scratch array m, which yields one
   * or two final blocks. The chaining words are written back into the context, so the context
   * holds the finished state afterwards and should be reinitialized before reuse.
   */
  public final static TMessageDigest128 finalizeMD5(TMD5Context context) {
    TMessageDigest128 result;
    result = new TMessageDigest128();

    byte[] m = new byte[128];
    int i = 0;
    int count = 0;
    long BitLength2 = 0;
    int[] X = new int[0];
    byte[] existing = new byte[0];
    try {
      SBUtils.zeroMemory(m, 0, 128);
      // Size counts bytes; shifting by 3 gives the message length in bits, which ends the padded
      // message.
      BitLength2 = context.Size << 3;
      // count is the distance from the end of the data to the start of the length field, chosen so
      // that data, padding and length end on a 64-byte boundary. Example: BufSize 10 gives count
      // 46 and one block (10+46+8=64); BufSize 60 makes 56-60 non-positive, so count is 120-60=60
      // and there are two blocks (60+60+8=128).
      count = ( (56 - context.BufSize) > 0) ? (56 - context.BufSize)
        : (120 - context.BufSize);
      if (context.BufSize > 0) {
        SBUtils.sbMove(context.Buffer, 0, m, 0, context.BufSize);        
      }
      // A single byte with only the top bit set follows the data; the rest up to the length field
      // stays zero from the zeroMemory call above. Since BufSize is at most 63, this index stays
      // within the first block.
      m[context.BufSize] = -128;
      i = context.BufSize + count;
      
      existing = SBUtils.getByteArrayFromInt64LE(BitLength2);
      SBUtils.sbMove(existing, 0, m, i, 8);
      i += 8;
      X = (int[]) system.fpc_setlength_dynarr_generic(X, new int[16], false, true);
      // Fills X[0..15] from the first 64 bytes of m; internalMD5 reads those sixteen ints as the
      // block.
      SBUtils.sbMove(m, 0, X, 0, 64);
      
      // One-element arrays let internalMD5 hand back its four updated words, since Java passes
      // ints by value. The values are copied into the context before the second block so that
      // block chains from the first.
      int[] a3 = new int[] {context.A}, b3 = new int[] {context.B}, c3 = new int[] {context.C}, d3 = new int[] {context.D};
      internalMD5(X, 
  		                    a3, b3 , c3,
  		                    d3);
      context.A = a3[0]; 
      context.B = b3[0]; 
      context.C = c3[0];  
      context.D = d3[0];

      // i now equals the total padded length, either 64 or 128, and only 128 needs the second half
      // of m.
      if (i > 64) {
        SBUtils.sbMove(m, 64, X, 0, 64);

        int[] a2 = new int[] {context.A}, b2 = new int[] {context.B}, c2 = new int[] {context.C}, d2 = new int[] {context.D};
        internalMD5(X, 
  		                    a2, b2 , c2,
  		                    d2);
        context.A = a2[0]; 
        context.B = b2[0]; 
        context.C = c2[0];  
        context.D = d2[0];
        
      }

      result.A = context.A;
      result.B = context.B;
      result.C = context.C;
      result.D = context.D;

      
    } finally {
    	  // The working arrays are passed to SBUtils.releaseArray inside finally, so this step
    	  // also runs when hashing throws.
    	  int[][] XRef = new int[][] {X};
    	  SBUtils.releaseArray(XRef, 0);
    	  X = XRef[0];
    	  byte[][] existingRef = new byte[][] {existing};
    	  SBUtils.releaseArray(existingRef);
    	  existing = existingRef[0];
            
    }
    return result;
  }
  
  /**
   * Hashes the first Length bytes of InBuf in one call without a context. Full 64-byte blocks are
   * read straight from InBuf, while the trailing partial data, padding and bit length are prebuilt
   * in the 128-byte newbuf, from which one or two blocks are taken at the end.
   */
  public final static TMessageDigest128 hashMD5(byte[] InBuf, int Length) {
    TMessageDigest128 result;
    result = new TMessageDigest128();


    byte[] lenbuf = new byte[0];;
    byte[] newbuf = new byte[0];;
    int[] X = new int[0];;
    long len = 0;
    int Start = 0;
    int bufsize = 0;
    int count = 0;
    int i = 0;
    
    try {
      result.A = 1732584193;
      result.B = -271733879;
      result.C = -1732584194;
      result.D = 271733878;
      // The bit length is computed in int arithmetic and then masked to an unsigned 32-bit value
      // before it is stored as a 64-bit little-endian field.
      len = Length << 3 & 0xffffffffL;
      newbuf = (byte[]) system.fpc_setlength_dynarr_generic(newbuf, new byte[128], false, true);
      SBUtils.zeroMemory(newbuf);
      // bufsize is the number of trailing bytes that do not fill a whole block, 0..63; these are
      // the only input bytes copied into newbuf.
      bufsize = Length & 63;
	  count = ( (56 - bufsize) > 0) ? (56 - bufsize)
	        : (120 - bufsize);
      newbuf[bufsize] = -128;
      // Copies the tail starting at offset Length - bufsize; when bufsize is 0 nothing is copied,
      // and newbuf starts with the marker byte.
      SBUtils.sbMove(InBuf, Length - bufsize, newbuf, 0, bufsize);

      lenbuf = SBUtils.getByteArrayFromInt64LE(len);
      SBUtils.sbMove(lenbuf, 0, newbuf, bufsize + count, 8);
      X = (int[]) system.fpc_setlength_dynarr_generic(X, new int[16], false, true);
      i = 0;
      while (true) {
        // Once a full block no longer fits in InBuf, blocks come from newbuf. Start is 0 for its
        // first half and 64 once i has passed Length, meaning the tail needed a second block.
        // Example: Length 60 gives count 60, so i=0 uses newbuf[0..63] and i=64 uses
        // newbuf[64..127].
        if (i + 64 > Length) {
          if (Length < i) {
            Start = 64;
          } else {
            Start = 0;
          }
          SBUtils.sbMove(newbuf, Start, X, 0, 64);
        } else {
          SBUtils.sbMove(InBuf, i, X, 0, 64);
        }
        
        int[] a = new int[]{result.A}, b = new int[]{result.B}, c = new int[]{result.C}, d = new int[]{result.D};

        internalMD5(X, 
    		                    a, b, c,
    		                    d);
        result.A = a[0]; 
        result.B = b[0]; 
        result.C = c[0];  
        result.D = d[0];
        
        i = i + 64;
        // The loop stops when i reaches the padded length Length+count+8, a multiple of 64.
        // Example: Length 64 gives bufsize 0 and count 56, so one block comes from InBuf and one
        // from newbuf, stopping at 128; Length 0 gives a single block from newbuf.
        if (Length + count + 8 == i) {
        	break;
        }
      }
      
    } finally {
    	  byte[][] lenbufRef = new byte[][] {lenbuf};
    	  SBUtils.releaseArray(lenbufRef);
    	  lenbuf = lenbufRef[0];
    	  byte[][] newbufRef = new byte[][] {newbuf};
    	  SBUtils.releaseArray(newbufRef);
    	  newbuf = newbufRef[0];
    	  int[][] XRef = new int[][] {X};
    	  SBUtils.releaseArray(XRef, 0);
    	  X = XRef[0];
    }
    return result;
  }

  /**
   * Hashes the whole array, and a null array is treated as length 0.
   */
  public final static TMessageDigest128 hashMD5(byte[] InBuf) {
    TMessageDigest128 result;
    result = new TMessageDigest128();

    byte[] sbsArray = InBuf;
    int sbsLength = (sbsArray != null) ? sbsArray.length : 0;
    result = hashMD5(InBuf, sbsLength);
    return result;
  }
  
  /**
   * Adds Length bytes of InBuf to an MD5 context. Bytes that do not complete a 64-byte block are
   * kept in context.Buffer with BufSize, so calls may split the input at any point; a Length of 0
   * leaves the context unchanged.
   */
  public final static void hashMD5(TMD5Context context, byte[] InBuf, int Length) {
    int p = 0;
    int bytestocopy = 0;
    int[] X = new int[0];;
    try {
      if (Length != 0) {
        context.Size += Length & 0xffffffffL;
        // A partly filled buffer is topped up first; if the new data still cannot fill it, the
        // bytes are appended and the method returns without hashing.
        if (context.BufSize> 0) {
          bytestocopy = 64 - context.BufSize;
          if (Length < bytestocopy) {
            SBUtils.sbMove(InBuf, 0, context.Buffer, context.BufSize, Length);
            context.BufSize += Length;
            return;
          } 
          SBUtils.sbMove(InBuf, 0, context.Buffer, context.BufSize, bytestocopy);
          // p is the read position in InBuf after the bytes used to complete the buffered block,
          // and Length now counts only the bytes remaining after it.
          p = bytestocopy;
          Length = Length - bytestocopy;
          X = (int[]) system.fpc_setlength_dynarr_generic(X, new int[16], false, true);
          SBUtils.sbMove(context.Buffer, 0, X, 0, 64);
          
          int[] a2 = new int[] {context.A}, b2 = new int[] {context.B}, c2 = new int[] {context.C}, d2 = new int[] {context.D};
          internalMD5(X, 
  		                    a2, b2 , c2,
  		                    d2);
          context.A = a2[0]; 
          context.B = b2[0]; 
          context.C = c2[0];  
          context.D = d2[0];

          context.BufSize = 0;
        }
        X = (int[]) system.fpc_setlength_dynarr_generic(X, new int[16], false, true);
        // Hashes whole blocks straight from InBuf. The final 0..63 bytes go to the start of
        // context.Buffer, which is empty at this point, for the next call or for finalizeMD5.
        while (true) {
          if (Length >= 64) {

            SBUtils.sbMove(InBuf, p, X, 0, 64);
            
            int[] a = new int[]{context.A}, b = new int[] {context.B}, c = new int[] {context.C}, d = new int[] {context.D};
            internalMD5(X, 
                        a, b, c,
                        d);
            context.A = a[0]; 
            context.B = b[0]; 
            context.C = c[0];  
            context.D = d[0];
            
            p = p + 64;
            Length = Length - 64;
          } else {
            if (Length > 0) {
        	  SBUtils.sbMove(InBuf, p, context.Buffer, 0, Length);
              context.BufSize = Length;
            }
            break;
          }
        }
      }
    } finally {
    	 int[][] XRef = new int[][] {X};
    	 SBUtils.releaseArray(XRef, 0);
    	 X = XRef[0];

    }
  }
  
  /**
   * Runs the MD5 compression on one block. X holds the sixteen 32-bit words, and each one-element
   * array carries a chaining word in and the updated word out. Four rounds of sixteen steps each
   * add a word of X, a constant and a boolean function of the other three registers, rotate left
   * and add the next register; at the end the input values are added back.
   */
  public static final void internalMD5(int[] X, int[] iA, int[] iB, int[] iC, int[] iD) {
	    int A = iA[0], B = iB[0], C = iC[0], D = iD[0];  
	
	  
	    // Round one uses D ^ (B & (C ^ D)), which takes bits of C where B is 1 and bits of D where
	    // B is 0. It reads words in order 0..15 and rotates by 7, 12, 17 and 22.
	    int t1 = A + X[0] + 0xD76AA478 + (D ^ (B & (C ^ D)));
	    t1 = t1 << 7 | t1 >>> 25;
	    A = t1 + B;
	    
	    t1 = D + X[1] + 0xE8C7B756 + (C ^ (A & (B ^ C)));
	    t1 = t1 << 12 | t1 >>> 20;
	    D = t1 + A;
	    t1 = C + X[2] + 0x242070DB + (B ^ (D & (A ^ B)));
	    t1 = t1 << 17 | t1 >>> 15;
	    C = t1 + D;
	    t1 = B + X[3] + 0xC1BDCEEE + (A ^ (C & (D ^ A)));
	    t1 = t1 << 22 | t1 >>> 10;
	    B = t1 + C;
	    t1 = A + X[4] + 0xF57C0FAF + (D ^ (B & (C ^ D)));
	    t1 = t1 << 7 | t1 >>> 25;
	    A = t1 + B;
	    t1 = D + X[5] + 0x4787C62A + (C ^ (A & (B ^ C)));
	    t1 = t1 << 12 | t1 >>> 20;
	    D = t1 + A;
	    t1 = C + X[6] + 0xA8304613 + (B ^ (D & (A ^ B)));
	    t1 = t1 << 17 | t1 >>> 15;
	    C = t1 + D;
	    t1 = B + X[7] + 0xFD469501 + (A ^ (C & (D ^ A)));
	    t1 = t1 << 22 | t1 >>> 10;
	    B = t1 + C;
	    t1 = A + X[8] + 0x698098D8 + (D ^ (B & (C ^ D)));
	    t1 = t1 << 7 | t1 >>> 25;
	    A = t1 + B;
	    t1 = D + X[9] + 0x8B44F7AF + (C ^ (A & (B ^ C)));
	    t1 = t1 << 12 | t1 >>> 20;
	    D = t1 + A;
	    t1 = C + X[10] + 0xFFFF5BB1 + (B ^ (D & (A ^ B)));
	    t1 = t1 << 17 | t1 >>> 15;
	    C = t1 + D;
	    t1 = B + X[11] + 0x895CD7BE + (A ^ (C & (D ^ A)));
	    t1 = t1 << 22 | t1 >>> 10;
	    B = t1 + C;
	    t1 = A + X[12] + 0x6B901122 + (D ^ (B & (C ^ D)));
	    t1 = t1 << 7 | t1 >>> 25;
	    A = t1 + B;
	    t1 = D + X[13] + 0xFD987193 + (C ^ (A & (B ^ C)));
	    t1 = t1 << 12 | t1 >>> 20;
	    D = t1 + A;
	    t1 = C + X[14] + 0xA679438E + (B ^ (D & (A ^ B)));
	    t1 = t1 << 17 | t1 >>> 15;
	    C = t1 + D;
	    t1 = B + X[15] + 0x49B40821 + (A ^ (C & (D ^ A)));
	    t1 = t1 << 22 | t1 >>> 10;
	    B = t1 + C;
	    // Round two uses C ^ (D & (B ^ C)), which takes B where D is 1 and C elsewhere. It reads
	    // words with stride 5 starting at 1 and rotates by 5, 9, 14 and 20.
	    t1 = A + X[1] + 0xF61E2562 + (C ^ (D & (B ^ C)));
	    t1 = t1 << 5 | t1 >>> 27;
	    A = t1 + B;
	    t1 = D + X[6] + 0xC040B340 + (B ^ (C & (A ^ B)));
	    t1 = t1 << 9 | t1 >>> 23;
	    D = t1 + A;
	    t1 = C + X[11] + 0x265E5A51 + (A ^ (B & (D ^ A)));
	    t1 = t1 << 14 | t1 >>> 18;
	    C = t1 + D;
	    t1 = B + X[0] + 0xE9B6C7AA + (D ^ (A & (C ^ D)));
	    t1 = t1 << 20 | t1 >>> 12;
	    B = t1 + C;
	    t1 = A + X[5] + 0xD62F105D + (C ^ (D & (B ^ C)));
	    t1 = t1 << 5 | t1 >>> 27;
	    A = t1 + B;
	    t1 = D + X[10] + 0x02441453 + (B ^ (C & (A ^ B)));
	    t1 = t1 << 9 | t1 >>> 23;
	    D = t1 + A;
	    t1 = C + X[15] + 0xD8A1E681 + (A ^ (B & (D ^ A)));
	    t1 = t1 << 14 | t1 >>> 18;
	    C = t1 + D;
	    t1 = B + X[4] + 0xE7D3FBC8 + (D ^ (A & (C ^ D)));
	    t1 = t1 << 20 | t1 >>> 12;
	    B = t1 + C;
	    t1 = A + X[9] + 0x21E1CDE6 + (C ^ (D & (B ^ C)));
	    t1 = t1 << 5 | t1 >>> 27;
	    A = t1 + B;
	    t1 = D + X[14] + 0xC33707D6 + (B ^ (C & (A ^ B)));
	    t1 = t1 << 9 | t1 >>> 23;
	    D = t1 + A;
	    t1 = C + X[3] + 0xF4D50D87 + (A ^ (B & (D ^ A)));
	    t1 = t1 << 14 | t1 >>> 18;
	    C = t1 + D;
	    t1 = B + X[8] + 0x455A14ED + (D ^ (A & (C ^ D)));
	    t1 = t1 << 20 | t1 >>> 12;
	    B = t1 + C;
	    t1 = A + X[13] + 0xA9E3E905 + (C ^ (D & (B ^ C)));
	    t1 = t1 << 5 | t1 >>> 27;
	    A = t1 + B;
	    t1 = D + X[2] + 0xFCEFA3F8 + (B ^ (C & (A ^ B)));
	    t1 = t1 << 9 | t1 >>> 23;
	    D = t1 + A;
	    t1 = C + X[7] + 0x676F02D9 + (A ^ (B & (D ^ A)));
	    t1 = t1 << 14 | t1 >>> 18;
	    C = t1 + D;
	    t1 = B + X[12] + 0x8D2A4C8A + (D ^ (A & (C ^ D)));
	    t1 = t1 << 20 | t1 >>> 12;
	    B = t1 + C;
	    // Round three XORs all three other registers, reads words with stride 3 starting at 5, and
	    // rotates by 4, 11, 16 and 23.
	    t1 = A + X[5] + 0xFFFA3942 + ((C ^ (B ^ D)));
	    t1 = t1 << 4 | t1 >>> 28;
	    A = t1 + B;
	    t1 = D + X[8] + 0x8771F681 + ((B ^ (A ^ C)));
	    t1 = t1 << 11 | t1 >>> 21;
	    D = t1 + A;
	    t1 = C + X[11] + 0x6D9D6122 + ((A ^ (D ^ B)));
	    t1 = t1 << 16 | t1 >>> 16;
	    C = t1 + D;
	    t1 = B + X[14] + 0xFDE5380C + ((D ^ (C ^ A)));
	    t1 = t1 << 23 | t1 >>> 9;
	    B = t1 + C;
	    t1 = A + X[1] + 0xA4BEEA44 + ((C ^ (B ^ D)));
	    t1 = t1 << 4 | t1 >>> 28;
	    A = t1 + B;
	    t1 = D + X[4] + 0x4BDECFA9 + ((B ^ (A ^ C)));
	    t1 = t1 << 11 | t1 >>> 21;
	    D = t1 + A;
	    t1 = C + X[7] + 0xF6BB4B60 + ((A ^ (D ^ B)));
	    t1 = t1 << 16 | t1 >>> 16;
	    C = t1 + D;
	    t1 = B + X[10] + 0xBEBFBC70 + ((D ^ (C ^ A)));
	    t1 = t1 << 23 | t1 >>> 9;
	    B = t1 + C;
	    t1 = A + X[13] + 0x289B7EC6 + ((C ^ (B ^ D)));
	    t1 = t1 << 4 | t1 >>> 28;
	    A = t1 + B;
	    t1 = D + X[0] + 0xEAA127FA + ((B ^ (A ^ C)));
	    t1 = t1 << 11 | t1 >>> 21;
	    D = t1 + A;
	    t1 = C + X[3] + 0xD4EF3085 + ((A ^ (D ^ B)));
	    t1 = t1 << 16 | t1 >>> 16;
	    C = t1 + D;
	    t1 = B + X[6] + 0x04881D05 + ((D ^ (C ^ A)));
	    t1 = t1 << 23 | t1 >>> 9;
	    B = t1 + C;
	    t1 = A + X[9] + 0xD9D4D039 + ((C ^ (B ^ D)));
	    t1 = t1 << 4 | t1 >>> 28;
	    A = t1 + B;
	    t1 = D + X[12] + 0xE6DB99E5 + ((B ^ (A ^ C)));
	    t1 = t1 << 11 | t1 >>> 21;
	    D = t1 + A;
	    t1 = C + X[15] + 0x1FA27CF8 + ((A ^ (D ^ B)));
	    t1 = t1 << 16 | t1 >>> 16;
	    C = t1 + D;
	    t1 = B + X[2] + 0xC4AC5665 + ((D ^ (C ^ A)));
	    t1 = t1 << 23 | t1 >>> 9;
	    B = t1 + C;
	    // Round four uses C ^ (B | ~D), reads words with stride 7 starting at 0, and rotates by 6,
	    // 10, 15 and 21.
	    t1 = A + X[0] + 0xF4292244 + (C ^ (B | ~D));
	    t1 = t1 << 6 | t1 >>> 26;
	    A = t1 + B;
	    t1 = D + X[7] + 0x432AFF97 + (B ^ (A | ~C));
	    t1 = t1 << 10 | t1 >>> 22;
	    D = t1 + A;
	    t1 = C + X[14] + 0xAB9423A7 + (A ^ (D | ~B));
	    t1 = t1 << 15 | t1 >>> 17;
	    C = t1 + D;
	    t1 = B + X[5] + 0xFC93A039 + (D ^ (C | ~A));
	    t1 = t1 << 21 | t1 >>> 11;
	    B = t1 + C;
	    t1 = A + X[12] + 0x655B59C3 + (C ^ (B | ~D));
	    t1 = t1 << 6 | t1 >>> 26;
	    A = t1 + B;
	    t1 = D + X[3] + 0x8F0CCC92 + (B ^ (A | ~C));
	    t1 = t1 << 10 | t1 >>> 22;
	    D = t1 + A;
	    t1 = C + X[10] + 0xFFEFF47D + (A ^ (D | ~B));
	    t1 = t1 << 15 | t1 >>> 17;
	    C = t1 + D;
	    t1 = B + X[1] + 0x85845DD1 + (D ^ (C | ~A));
	    t1 = t1 << 21 | t1 >>> 11;
	    B = t1 + C;
	    t1 = A + X[8] + 0x6FA87E4F + (C ^ (B | ~D));
	    t1 = t1 << 6 | t1 >>> 26;
	    A = t1 + B;
	    t1 = D + X[15] + 0xFE2CE6E0 + (B ^ (A | ~C));
	    t1 = t1 << 10 | t1 >>> 22;
	    D = t1 + A;
	    t1 = C + X[6] + 0xA3014314 + (A ^ (D | ~B));
	    t1 = t1 << 15 | t1 >>> 17;
	    C = t1 + D;
	    t1 = B + X[13] + 0x4E0811A1 + (D ^ (C | ~A));
	    t1 = t1 << 21 | t1 >>> 11;
	    B = t1 + C;
	    t1 = A + X[4] + 0xF7537E82 + (C ^ (B | ~D));
	    t1 = t1 << 6 | t1 >>> 26;
	    A = t1 + B;
	    t1 = D + X[11] + 0xBD3AF235 + (B ^ (A | ~C));
	    t1 = t1 << 10 | t1 >>> 22;
	    D = t1 + A;
	    t1 = C + X[2] + 0x2AD7D2BB + (A ^ (D | ~B));
	    t1 = t1 << 15 | t1 >>> 17;
	    C = t1 + D;
	    t1 = B + X[9] + 0xEB86D391 + (D ^ (C | ~A));
	    t1 = t1 << 21 | t1 >>> 11;
	    B = t1 + C;
	    // Adding the block's starting values makes the result chain into the next block; the sums
	    // wrap at 32 bits, as Java int arithmetic does.
	    A += iA[0];
	    B += iB[0];
	    C += iC[0];
	    D += iD[0];
	    
	    iA[0] = A; iB[0] = B; iC[0] = C; iD[0]  = D;

	  }
	  
    /**
     * Zeroes an MD2 context's checksum, 16-byte buffer and state before incremental hashing with
     * hashMD2(context, …) and finalizeMD2.
     */
    public final static void initializeMD2(TMD2Context context) {
        context.Size = 0;
        system.fillchar(context.Checksum, 16, (byte) (0));
        system.fillchar(context.Buffer, 16, (byte) (0));
        system.fillchar(context.State, 16, (byte) (0));
        context.BufSize = 0;
    }
    
    /**
     * Completes an incremental MD2 by padding the buffer to 16 bytes and then hashing a copy of
     * the running checksum as one more block. The copy is taken before that call because
     * md2ProcessBlock keeps updating context.Checksum while it processes the block.
     */
    public final static TMessageDigest128 finalizeMD2(TMD2Context context) {
        TMessageDigest128 result;
        result = new TMessageDigest128();
        byte[] Padding = new byte[] {};;
        byte[] XBuf = new byte[] {};;
        int PaddingSize = 0;
        
        // BufSize is 0..15 here, so PaddingSize is 1..16 and Padding[PaddingSize] is always set;
        // an empty buffer gets a full block of sixteen bytes of value 16. Example: BufSize 13
        // appends three bytes of value 3.
        PaddingSize = 16 - context.BufSize;
        Padding = SBMD.Padding[PaddingSize];
        hashMD2(context, Padding, 0, Padding != null ? Padding.length : 0);
        XBuf = (byte[]) system.fpc_setlength_dynarr_generic(XBuf, new byte[16], false, true);
        SBUtils.sbMove(context.Checksum, 0, XBuf, 0, 16);
        hashMD2(context, XBuf, 0, 16);
        // Packs state bytes 0..15 into four ints, with the lower-indexed byte as the least
        // significant byte of each.
        result.A = ((context.State[3] & 0xFF) << 24) | ((context.State[2] & 0xFF) << 16) | ((context.State[1] & 0xFF) << 8) | (context.State[0] & 0xFF);
        result.B = ((context.State[7] & 0xFF) << 24) | ((context.State[6] & 0xFF) << 16) | ((context.State[5] & 0xFF) << 8) | (context.State[4] & 0xFF);
        result.C = ((context.State[11] & 0xFF) << 24) | ((context.State[10] & 0xFF) << 16) | ((context.State[9] & 0xFF) << 8) | (context.State[8] & 0xFF);
        result.D = ((context.State[15] & 0xFF) << 24) | ((context.State[14] & 0xFF) << 16) | ((context.State[13] & 0xFF) << 8) | (context.State[12] & 0xFF);
        
        return result;
    }
    
    /**
     * Hashes Length bytes of InBuf in one call without a context. The first loop computes the
     * checksum over the full blocks plus the padded final block in Buffer. The second loop then
     * compresses those same blocks and finally the checksum, with XBuf[0..15] carrying the state
     * from block to block.
     */
    public final static TMessageDigest128 hashMD2(byte[] InBuf, int Length) {
        TMessageDigest128 result;
        result = new TMessageDigest128();
        
        byte[] Buffer = new byte[16];
        byte[] Checksum = new byte[16];
        byte[] XBuf = new byte[48];
        int unconsumedLength = 0;
        int i = 0;
        int k = 0;
        int t = 0;
        
        SBUtils.zeroMemory(XBuf, 0, 48);
        SBUtils.zeroMemory(Checksum, 0, 16);
        
        // unconsumedLength is 0..15. Buffer receives those tail bytes followed by 16 -
        // unconsumedLength padding bytes of that same value, so Buffer is always a full block.
        unconsumedLength = Length & 15;
        if (unconsumedLength > 0) {
            SBUtils.sbMove(InBuf, Length - unconsumedLength, Buffer, 0, unconsumedLength);
        }
        SBUtils.sbMove(Padding[16 - unconsumedLength], 0, Buffer, unconsumedLength, 16 - unconsumedLength);
        
        t = 0;                
        i = 0;
        do {
            
            // Blocks that still fit in InBuf are read from it, and the block after the last full
            // one comes from Buffer; t carries the last checksum byte into the next block.
            // Example: Length 20 reads InBuf[0..15], then Buffer, and stops at i = 20+16-4 = 32.
            if (i + 16 > Length) {
                k= -1;
                do {
                    k++;
                    Checksum[k] = (byte) (substitutionTable[(t ^ Buffer[k]) & 0xFF] ^ Checksum[k]);
                    t = Checksum[k] & 0xFF;
                } while(k < 15);
            } else {
                k= -1;
                do {
                    k++;
                    Checksum[k] = (byte) (substitutionTable[ (t ^ InBuf[i + k]) & 0xFF] ^ Checksum[k]);
                    
                    t = Checksum[k] & 0xFF;
                } while(k < 15);
                
            }
            
            i += 16;
        } while (i != (Length + 16 - unconsumedLength));

        i = 0;                
        do {
            // A third source appears here: after Buffer, the block whose start i lies beyond
            // Length is the finished checksum. Example: Length 20 uses InBuf at 0, Buffer at 16
            // (20 is not below 16) and Checksum at 32, stopping at 48; Length 0 uses Buffer and
            // then Checksum.
            if (i + 16 > Length) {
                if (Length < i) {
                    k= -1;
                    do {
                        k++;
                        XBuf[16 + k] = (byte) (Checksum[k] & 0xFF);
                        // XBuf[32..47] becomes the state XOR the block, reading the state from
                        // XBuf[0..15] as the previous block left it.
                        XBuf[32 + k] = (byte) (XBuf[k] ^ Checksum[k]);
                    } while (k < 15);
                } else {
                    k= -1;
                    do {
                        k++;
                        XBuf[16 + k] = (byte) (Buffer[k] & 0xFF);
                        XBuf[32 + k] = (byte) (XBuf[k] ^ Buffer[k]);
                    } while (k < 15);
                    
                }
            } else {
                k= -1;
                do {
                    k++;
                    XBuf[16 + k] = (byte)(InBuf[k + i] & 0xFF);
                    XBuf[32 + k] = (byte)(XBuf[k] ^ InBuf[i + k]);
                } while (k < 15);
                
            }

            t = 0;
            k= -1;
            // Eighteen passes run over the 48 bytes. Each byte is replaced by itself XOR the table
            // entry for the previous output, and after each pass t is increased by the pass number
            // modulo 256.
            do {
                k++;
                int j= -1;
                do {
                    j++;
                    t = (substitutionTable[t] ^ XBuf[j]) & 0xFF;
                    XBuf[j] = (byte)(t & 0xFF);
                } while(j < 47);
                t = (t + k) & 0xFF;
            } while(k < 17);

            i += 16;
        } while (i != (Length + 32 - unconsumedLength)) ;
        
        // Only the first 16 bytes of XBuf, the final state, form the digest, packed into A to D
        // with the lower-indexed byte least significant.
        result.A = ((XBuf[3] & 0xFF) << 24) | ((XBuf[2] & 0xFF) << 16) | ((XBuf[1] & 0xFF) << 8) | (XBuf[0] & 0xFF);
        result.B = ((XBuf[7] & 0xFF) << 24) | ((XBuf[6] & 0xFF) << 16) | ((XBuf[5] & 0xFF) << 8) | (XBuf[4] & 0xFF);
        result.C = ((XBuf[11] & 0xFF) << 24) | ((XBuf[10] & 0xFF) << 16) | ((XBuf[9] & 0xFF) << 8) | (XBuf[8] & 0xFF);
        result.D = ((XBuf[15] & 0xFF) << 24) | ((XBuf[14] & 0xFF) << 16) | ((XBuf[13] & 0xFF) << 8) | (XBuf[12] & 0xFF);
        
        return result;
    }
    
    /**
     * Adds Length bytes of InBuf, starting at offset, to an MD2 context. The buffer is filled
     * first; once it holds 16 bytes it is processed, whole blocks are then processed straight from
     * InBuf, and the remaining 0..15 bytes become the new buffer. If the buffer does not fill, all
     * the input was appended and nothing is hashed.
     */
    public final static void hashMD2(TMD2Context context, byte[] InBuf, int offset, int Length) {
        int PartLen = 0;
        int i = 0;
        
        context.Size += Length;
        PartLen = (int) SBUtils.min((long) (16 - context.BufSize), (long) Length);                      
        SBUtils.sbMove(InBuf, offset, context.Buffer, context.BufSize, PartLen);
        context.BufSize += PartLen;
        
        if (context.BufSize >= 16) {
            md2ProcessBlock(context, context.Buffer, 0);
            context.BufSize = 0;
            i = offset + PartLen;  
            // PartLen is reused here as the count of input bytes left after those that completed
            // the buffer.
            PartLen = Length - PartLen;
            while (PartLen >= 16) {
                md2ProcessBlock(context, InBuf, i);
                i += 16;
                PartLen -= 16;
            }
            SBUtils.sbMove(InBuf, i, context.Buffer, 0, PartLen);
            context.BufSize = PartLen;
        } 
    }

    /**
     * Padding[n] holds n bytes of value n (n = 1..16)
     */
    static byte[][] Padding = new byte[17][];

    /**
     * MD2 substitution table
     */
    static byte[] substitutionTable = new byte[256];

    static {
    	// The substitution table must be filled before any MD2 call. initializePadding builds
    	// Padding[1..16]; it does not set Padding[0], and no caller here asks for that entry.
    	system.fpc_initialize_array_dynarr(Padding, 0);
    	system.fpc_tcon_byte_array_from_string("\u292e\u43c9\ua2d8\u7c01\u3d36\u54a1\uecf0\u0613\u62a7\u05f3\uc0c7\u738c\u9893\u2bd9\ubc4c\u82ca\u1e9b\u573c\ufdd4\ue016\u6742\u6f18\u8a17\ue512\ube4e\uc4d6\uda9e\ude49\ua0fb\uf58e\ubb2f\uee7a\ua968\u7991\u15b2\u073f\u94c2\u1089\u0b22\u5f21\u807f\u5d9a\u5a90\u3227\u353e\ucce7\ubff7\u9703\uff19\u30b3\u48a5\ub5d1\ud75e\u922a\uac56\uaac6\u4fb8\u38d2\u96a4\u7db6\u76fc\u6be2\u9c74\u04f1\u459d\u7059\u6471\u8720\u865b\ucf65\ue62d\ua802\u1b60\u25ad\uaeb0\ub9f6\u1c46\u6169\u3440\u7e0f\u5547\ua323\udd51\uaf3a\uc35c\uf9ce\ubac5\uea26\u2c53\u0d6e\u8528\u8409\ud3df\ucdf4\u4181\u4d52\u6adc\u37c8\u6cc1\uabfa\u24e1\u7b08\u0cbd\ub14a\u7888\u958b\ue363\ue86d\ue9cb\ud5fe\u3b00\u1d39\uf2ef\ub70e\u6658\ud0e4\ua677\u72f8\ueb75\u4b0a\u3144\u50b4\u8fed\u1f1a\udb99\u8d33\u9f11\u8314", substitutionTable, 0, 256);
    	initializePadding();
    } 

    /**
     * Creates Padding[i] as i bytes, each equal to i, for i from 1 to 16.
     */
    final static void initializePadding() {
             
  
      int i=0;
      do {
          i++;
          Padding[i] = new byte[i];
          SBUtils.fillChar(Padding[i], i, (byte) (i & 0xFF), 0);
      } while (i < 16);
  }    
    
    /**
     * Processes one 16-byte block at InBuf[offset] into the context. A 48-byte work buffer holds
     * the state, the block and their XOR; it is mixed in eighteen passes, and its first 16 bytes
     * become the new state. The checksum is then updated from the same block.
     */
    final static void md2ProcessBlock(TMD2Context context, byte[] InBuf, int offset) {
    byte[] XBuf = new byte[48];
        int i = 0;
        int k = 0;
        int t = 0;
        
        SBUtils.sbMove(context.State, 0, XBuf, 0, 16);       
        SBUtils.sbMove(InBuf, offset, XBuf, 16, 16);

        i = -1;
        do {
            i++;
            XBuf[32 + i] = (byte) (InBuf[i + offset] & 0xFF ^ context.State[i] & 0xFF);
        } while (i < 15);

        t = 0; 
        k= -1;
        do {
            k++;
            i = -1;
            do {
                i++;
                XBuf[i] = (byte) (substitutionTable[t] & 0xFF ^ XBuf[i] & 0xFF);
                t = XBuf[i] & 0xFF;
            } while(i < 47);
          t = (t + k) & 0xFF;
        } while(k < 17);

        SBUtils.sbMove(XBuf, 0, context.State, 0, 16);        
        
        // The checksum chain continues from the last checksum byte of the previous block. For the
        // first block this byte is 0 after initializeMD2, which matches the one-shot hashMD2,
        // where t starts at 0.
        t = context.Checksum[15] & 0xFF;
        i = -1;
        do {
          i++;
            context.Checksum[i] = (byte) (context.Checksum[i] & 0xFF ^ substitutionTable[t ^ (InBuf[offset + i] & 0xFF)] & 0xFF);
            t = context.Checksum[i] & 0xFF;
        } while(i < 15);
        

    }



}
