/*
 * Elliptic-curve key generation, signing, signature checking and shared-point derivation over a
 * prime field, with every curve parameter passed in as a byte buffer. Each method converts its
 * buffers into TLInt values, taking the field modulus from cvr and the group order from cvo, then
 * does its arithmetic through SBMath and SBECMath. Results go back through single-element array
 * slots, and each method destroys its TLInt locals in a finally block. The three methods that
 * write output share a size protocol: a length slot holds the caller's capacity on entry, and if
 * that capacity is too small the required byte count is written back and false is returned. No
 * state is kept between calls.
 */
package obnorix.Base;

/**
 * Holds no instance state: every method is static and works only on its arguments and locals, so
 * calls are independent of one another.
 */
public final class SBGOST341001 {
  /**
   * Same text as the message of the EElECError thrown by sign and deriveKey when an input buffer
   * is longer than the group order allows.
   */
  static final String SInvalidECParameter = "Invalid EC parameter";
  
  /**
   * Creates a random private scalar d and the point d·G, where G is (gx, gy). dst, dstx and dsty
   * are in/out slots whose length slots carry capacities on entry and written lengths on exit.
   * Returns false with the required sizes filled in when any capacity is short.
   */
  public static final boolean generate(byte[] cva, byte[] cvb, byte[] gx, byte[] gy, byte[] cvo, byte[] cvr, int aFlags, byte[][] dst, int[] dstLen, byte[][] dstx, int[] dstxLen, byte[][] dsty, int[] dstyLen) {
    boolean result = false;
    // Byte size is the bit count rounded up: an order counted at 255 bits gives (255+7)>>>3 = 32,
    // and 256 bits also gives 32. Null cvo or cvr is treated as zero length.
    int orderBytes = SBUtils.bufferBitCount(cvo, 0, (cvo != null) ? cvo.length : 0) + 7 >>> 3;
    int fieldBytes = SBUtils.bufferBitCount(cvr, 0, (cvr != null) ? cvr.length : 0) + 7 >>> 3;
    // The private scalar is sized by the order and the coordinates by the field modulus, so the
    // two groups of capacities are checked against different sizes.
    if (dstLen[0] >= orderBytes && fieldBytes <= dstxLen[0] && fieldBytes <= dstyLen[0]) {
      // Each TLInt starts in a one-element array because lCreate returns its object through that
      // slot; the same slot pattern is repeated for every value below.
      TLInt[] ref = new TLInt[1];
      SBMath.lCreate(ref);
      TLInt x = ref[0];
      ref = new TLInt[1];
      SBMath.lCreate(ref);
      TLInt y = ref[0];
      ref = new TLInt[1];
      SBMath.lCreate(ref);
      TLInt a = ref[0];
      ref = new TLInt[1];
      SBMath.lCreate(ref);
      TLInt b = ref[0];
      ref = new TLInt[1];
      SBMath.lCreate(ref);
      TLInt order = ref[0];
      ref = new TLInt[1];
      SBMath.lCreate(ref);
      TLInt p = ref[0];
      ref = new TLInt[1];
      SBMath.lCreate(ref);
      TLInt d = ref[0];
      ref = new TLInt[1];
      SBMath.lCreate(ref);
      TLInt qx = ref[0];
      ref = new TLInt[1];
      SBMath.lCreate(ref);
      TLInt qy = ref[0];
      ref = new TLInt[1];
      SBMath.lCreate(ref);
      TLInt rnd = ref[0];
      try {
        ref = new TLInt[] { p };
        // p must be loaded before the bufferToFieldElement calls, because each of them takes p as
        // its modulus argument.
        SBUtils.pointerToLInt(ref, cvr, (cvr != null) ? cvr.length : 0);
        p = ref[0];
        ref = new TLInt[] { order };
        SBUtils.pointerToLInt(ref, cvo, (cvo != null) ? cvo.length : 0);
        order = ref[0];
        // The variable is reassigned from the slot after each call, since the callee may have put
        // a different object there.
        ref = new TLInt[] { x };
        SBECCommon.bufferToFieldElement(gx, ref, p);
        x = ref[0];
        ref = new TLInt[] { y };
        SBECCommon.bufferToFieldElement(gy, ref, p);
        y = ref[0];
        ref = new TLInt[] { a };
        SBECCommon.bufferToFieldElement(cva, ref, p);
        a = ref[0];
        ref = new TLInt[] { b };
        SBECCommon.bufferToFieldElement(cvb, ref, p);
        b = ref[0];
        // private key: random value modulo the group order, non-zero
        do {
          ref = new TLInt[] { rnd };
          // Reducing the random value modulo the order keeps d below q, and the loop retries only
          // when the residue is zero, so d ends in the range 1 to q−1.
          SBMath.lGenerate(ref, order.Length);
          rnd = ref[0];
          ref = new TLInt[] { d };
          SBMath.lModEx(rnd, order, ref);
          d = ref[0];
        } while (SBMath.lNull(d));
        TLInt[] ref2;
        ref = new TLInt[] { qx };
        ref2 = new TLInt[] { qy };
        // Public point Q = d·G, computed from the base point, the modulus p and coefficient a;
        // aFlags is passed through unchanged.
        SBECMath.ecpFpExpJA(x, y, p, a, d, ref, ref2, aFlags);
        qx = ref[0];
        qy = ref2[0];
        byte[][] bytesRef = new byte[][] { dst[0] };
        int[] lenRef = new int[] { dstLen[0] };
        // Each value is written into the caller's buffer, and the slot then receives whatever
        // length lIntToPointerTrunc reports.
        SBUtils.lIntToPointerTrunc(d, bytesRef, lenRef);
        dst[0] = bytesRef[0];
        dstLen[0] = lenRef[0];
        bytesRef = new byte[][] { dstx[0] };
        lenRef = new int[] { dstxLen[0] };
        SBUtils.lIntToPointerTrunc(qx, bytesRef, lenRef);
        dstx[0] = bytesRef[0];
        dstxLen[0] = lenRef[0];
        bytesRef = new byte[][] { dsty[0] };
        lenRef = new int[] { dstyLen[0] };
        SBUtils.lIntToPointerTrunc(qy, bytesRef, lenRef);
        dsty[0] = bytesRef[0];
        dstyLen[0] = lenRef[0];
        result = true;
      } finally {
        // Runs on success and on any exception from the arithmetic, so every TLInt built in this
        // branch is released either way.
        SBMath.lDestroy(new TLInt[] { x });
        SBMath.lDestroy(new TLInt[] { y });
        SBMath.lDestroy(new TLInt[] { a });
        SBMath.lDestroy(new TLInt[] { b });
        SBMath.lDestroy(new TLInt[] { order });
        SBMath.lDestroy(new TLInt[] { p });
        SBMath.lDestroy(new TLInt[] { d });
        SBMath.lDestroy(new TLInt[] { qx });
        SBMath.lDestroy(new TLInt[] { qy });
        SBMath.lDestroy(new TLInt[] { rnd });
      } 
      return result;
    }
    // output buffers too small: report the required sizes
    dstLen[0] = orderBytes;
    dstxLen[0] = fieldBytes;
    dstyLen[0] = fieldBytes;
    // result is still false on this path, which lets callers tell a size report from a finished
    // key pair.
    return result;
  }
  
  /**
   * Signs the value in buf with private scalar pkey. It writes r and s into rb and sb and returns
   * true once both are non-zero. It returns false with the required sizes set when either output
   * capacity is short.
   */
  public static final boolean sign(byte[] buf, byte[] pkey, byte[] cva, byte[] cvb, byte[] gx, byte[] gy, byte[] cvo, byte[] cvr, int aFlags, byte[][] rb, int[] rbLen, byte[][] sb, int[] sbLen) {
    boolean result = false;
    TLInt[] ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt e = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt x = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt y = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt a = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt b = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt order = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt p = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt d = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt r = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt s = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt px = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt py = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt k = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt tmp2 = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt tmp = ref[0];
    try {
      ref = new TLInt[] { p };
      SBUtils.pointerToLInt(ref, cvr, (cvr != null) ? cvr.length : 0);
      p = ref[0];
      ref = new TLInt[] { order };
      SBUtils.pointerToLInt(ref, cvo, (cvo != null) ? cvo.length : 0);
      order = ref[0];
      // n is the byte size of the order, for example 32 for a 256-bit q; it bounds both the
      // private key input and each signature half.
      int n = SBMath.lBitCount(order) + 7 >>> 3;
      // An oversized private key throws, unlike short output buffers, which only make the method
      // return false.
      if (((pkey != null) ? pkey.length : 0) > n)
        throw new EElECError("Invalid EC parameter"); 
      if (n <= sbLen[0] && n <= rbLen[0]) {
        ref = new TLInt[] { x };
        SBECCommon.bufferToFieldElement(gx, ref, p);
        x = ref[0];
        ref = new TLInt[] { y };
        SBECCommon.bufferToFieldElement(gy, ref, p);
        y = ref[0];
        ref = new TLInt[] { a };
        SBECCommon.bufferToFieldElement(cva, ref, p);
        a = ref[0];
        ref = new TLInt[] { b };
        SBECCommon.bufferToFieldElement(cvb, ref, p);
        b = ref[0];
        ref = new TLInt[] { d };
        SBUtils.pointerToLInt(ref, pkey, (pkey != null) ? pkey.length : 0);
        d = ref[0];
        ref = new TLInt[] { tmp };
        // The whole buf is read as one integer before reduction, so its length is not limited
        // here.
        SBUtils.pointerToLInt(ref, buf, (buf != null) ? buf.length : 0);
        tmp = ref[0];
        // e = hash mod q, replaced by 1 when zero
        ref = new TLInt[] { e };
        SBMath.lModEx(tmp, order, ref);
        e = ref[0];
        // If buf is a multiple of q (for example exactly q), e would be 0; it becomes 1 so that
        // later products with e stay non-zero.
        if (SBMath.lNull(e)) {
          ref = new TLInt[] { e };
          SBMath.lInc(ref);
          e = ref[0];
        } 
        // The loop leaves only through the return below or an exception, so the size report after
        // it runs only when the capacity check failed.
        while (true) {
          ref = new TLInt[] { k };
          // The size argument is derived from n: for n = 32 it is (32+3)>>>2 = 8.
          SBMath.lGenerate(ref, n + 3 >>> 2);
          k = ref[0];
          ref = new TLInt[] { tmp };
          SBMath.lModEx(k, order, ref);
          tmp = ref[0];
          // A residue of zero would give an invalid nonce, so k falls back to tmp + 1, which is 1.
          if (!SBMath.lNull(tmp)) {
            ref = new TLInt[] { k };
            SBMath.lCopy(ref, tmp);
            k = ref[0];
          } else {
            ref = new TLInt[] { k };
            SBMath.lAdd(tmp, 1, ref);
            k = ref[0];
          } 
          TLInt[] ref2;
          ref = new TLInt[] { px };
          ref2 = new TLInt[] { py };
          // Computes the point k·G; its x coordinate reduced mod q becomes r, and a zero r sends
          // the loop round for a new k.
          SBECMath.ecpFpExpJA(x, y, p, a, k, ref, ref2, aFlags);
          px = ref[0];
          py = ref2[0];
          ref = new TLInt[] { r };
          SBMath.lModEx(px, order, ref);
          r = ref[0];
          if (!SBMath.lNull(r)) {
            // s = (r * d + k * e) mod q
            ref = new TLInt[] { tmp };
            // px and py are reused as scratch for r·d, k·e and their sum; that is harmless because
            // ecpFpExpJA overwrites both on the next pass.
            SBMath.lMult(r, d, ref);
            tmp = ref[0];
            ref = new TLInt[] { py };
            SBMath.lMult(k, e, ref);
            py = ref[0];
            ref = new TLInt[] { px };
            SBMath.lAdd(tmp, py, ref);
            px = ref[0];
            ref = new TLInt[] { s };
            SBMath.lModEx(px, order, ref);
            s = ref[0];
            // A zero s is rejected like a zero r, so the loop retries with a fresh k.
            if (!SBMath.lNull(s)) {
              byte[][] bytesRef = new byte[][] { rb[0] };
              int[] lenRef = new int[] { rbLen[0] };
              // r and s are copied into the caller's buffers before returning, because the finally
              // block destroys the TLInts right after.
              SBUtils.lIntToPointerTrunc(r, bytesRef, lenRef);
              rb[0] = bytesRef[0];
              rbLen[0] = lenRef[0];
              bytesRef = new byte[][] { sb[0] };
              lenRef = new int[] { sbLen[0] };
              SBUtils.lIntToPointerTrunc(s, bytesRef, lenRef);
              sb[0] = bytesRef[0];
              sbLen[0] = lenRef[0];
              result = true;
              return result;
            }
          }
        } 
      }
      // Reached only when rbLen or sbLen was below n; both slots now report the n bytes needed.
      rbLen[0] = n;
      sbLen[0] = n;
    } finally {
      SBMath.lDestroy(new TLInt[] { e });
      SBMath.lDestroy(new TLInt[] { x });
      SBMath.lDestroy(new TLInt[] { y });
      SBMath.lDestroy(new TLInt[] { a });
      SBMath.lDestroy(new TLInt[] { b });
      SBMath.lDestroy(new TLInt[] { order });
      SBMath.lDestroy(new TLInt[] { p });
      SBMath.lDestroy(new TLInt[] { d });
      SBMath.lDestroy(new TLInt[] { r });
      SBMath.lDestroy(new TLInt[] { s });
      SBMath.lDestroy(new TLInt[] { px });
      SBMath.lDestroy(new TLInt[] { py });
      SBMath.lDestroy(new TLInt[] { k });
      SBMath.lDestroy(new TLInt[] { tmp2 });
      SBMath.lDestroy(new TLInt[] { tmp });
    } 
    return result;
  }
  
  /**
   * Checks the signature (rbytes, sbytes) over buf against public point (qx, qy). It returns true
   * only when the recomputed x coordinate mod q equals r. Malformed input gives false rather than
   * an exception.
   */
  public static final boolean verify(byte[] buf, byte[] qx, byte[] qy, byte[] rbytes, byte[] sbytes, byte[] cva, byte[] cvb, byte[] gx, byte[] gy, byte[] cvo, byte[] cvr, int aFlags) {
    boolean result = false;
    TLInt[] ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt e = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt x = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt y = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt a = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt b = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt order = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt p = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt pubX = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt pubY = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt r = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt s = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt v = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt x1 = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt y1 = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt x2 = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt y2 = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt z1 = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt z2 = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt tmp = ref[0];
    try {
      ref = new TLInt[] { p };
      SBUtils.pointerToLInt(ref, cvr, (cvr != null) ? cvr.length : 0);
      p = ref[0];
      ref = new TLInt[] { order };
      SBUtils.pointerToLInt(ref, cvo, (cvo != null) ? cvo.length : 0);
      order = ref[0];
      ref = new TLInt[] { x };
      SBECCommon.bufferToFieldElement(gx, ref, p);
      x = ref[0];
      ref = new TLInt[] { y };
      SBECCommon.bufferToFieldElement(gy, ref, p);
      y = ref[0];
      ref = new TLInt[] { a };
      SBECCommon.bufferToFieldElement(cva, ref, p);
      a = ref[0];
      ref = new TLInt[] { b };
      SBECCommon.bufferToFieldElement(cvb, ref, p);
      b = ref[0];
      // Unlike sign, n here comes from the field modulus, since it bounds the public point's
      // coordinates.
      int n = SBMath.lBitCount(p) + 7 >>> 3;
      // Oversized public coordinates cause a plain false; nothing is thrown.
      if (((qx != null) ? qx.length : 0) <= n && ((qy != null) ? qy.length : 0) <= n) {
        ref = new TLInt[] { pubX };
        SBECCommon.bufferToFieldElement(qx, ref, p);
        pubX = ref[0];
        ref = new TLInt[] { pubY };
        SBECCommon.bufferToFieldElement(qy, ref, p);
        pubY = ref[0];
        ref = new TLInt[] { r };
        SBUtils.pointerToLInt(ref, rbytes, (rbytes != null) ? rbytes.length : 0);
        r = ref[0];
        ref = new TLInt[] { s };
        SBUtils.pointerToLInt(ref, sbytes, (sbytes != null) ? sbytes.length : 0);
        s = ref[0];
        ref = new TLInt[] { tmp };
        SBUtils.pointerToLInt(ref, buf, (buf != null) ? buf.length : 0);
        tmp = ref[0];
        // e = hash mod q, replaced by 1 when zero
        ref = new TLInt[] { e };
        SBMath.lModEx(tmp, order, ref);
        e = ref[0];
        if (SBMath.lNull(e)) {
          ref = new TLInt[] { e };
          SBMath.lInc(ref);
          e = ref[0];
        } 
        // r and s must be non-zero and not greater than the order; any value outside that range
        // makes the result false without doing point arithmetic.
        if (!SBMath.lGreater(r, order) && !SBMath.lGreater(s, order) && !SBMath.lNull(r) && !SBMath.lNull(s)) {
          TLInt[] ref2;
          // v = e^-1 mod q
          ref = new TLInt[] { tmp };
          ref2 = new TLInt[] { v };
          // e is non-zero at this point, which the inverse in the existing comment depends on.
          SBMath.lgcd(e, order, ref, ref2);
          tmp = ref[0];
          v = ref2[0];
          // z1 = s * v mod q, z2 = q - (r * v mod q)
          ref = new TLInt[] { tmp };
          SBMath.lMult(s, v, ref);
          tmp = ref[0];
          ref = new TLInt[] { z1 };
          SBMath.lModEx(tmp, order, ref);
          z1 = ref[0];
          ref = new TLInt[] { z2 };
          SBMath.lMult(r, v, ref);
          z2 = ref[0];
          ref = new TLInt[] { tmp };
          SBMath.lModEx(z2, order, ref);
          tmp = ref[0];
          ref = new TLInt[] { z2 };
          // Subtracting from q negates the residue: with q = 7 and r·v mod q = 3, z2 = 4, which is
          // −3 mod 7. A residue of 0 leaves z2 = q.
          SBMath.lSub(order, tmp, ref);
          z2 = ref[0];
          ref = new TLInt[] { x1 };
          ref2 = new TLInt[] { y1 };
          // Computes z1·G here and z2·Q next; their sum, stored back into x and y, gives the point
          // whose x coordinate is compared with r.
          SBECMath.ecpFpExpJA(x, y, p, a, z1, ref, ref2, aFlags);
          x1 = ref[0];
          y1 = ref2[0];
          ref = new TLInt[] { x2 };
          ref2 = new TLInt[] { y2 };
          SBECMath.ecpFpExpJA(pubX, pubY, p, a, z2, ref, ref2, aFlags);
          x2 = ref[0];
          y2 = ref2[0];
          ref = new TLInt[] { x };
          ref2 = new TLInt[] { y };
          SBECMath.ecpFpAdd(x1, y1, x2, y2, p, a, ref, ref2, aFlags);
          x = ref[0];
          y = ref2[0];
          // A sum whose x has zero Length yields false without comparing against r.
          if (x.Length != 0) {
            ref = new TLInt[] { tmp };
            SBMath.lModEx(x, order, ref);
            tmp = ref[0];
            result = SBMath.lEqual(tmp, r);
          }
        }
      }
    } finally {
      SBMath.lDestroy(new TLInt[] { e });
      SBMath.lDestroy(new TLInt[] { v });
      SBMath.lDestroy(new TLInt[] { x });
      SBMath.lDestroy(new TLInt[] { y });
      SBMath.lDestroy(new TLInt[] { a });
      SBMath.lDestroy(new TLInt[] { b });
      SBMath.lDestroy(new TLInt[] { order });
      SBMath.lDestroy(new TLInt[] { p });
      SBMath.lDestroy(new TLInt[] { pubX });
      SBMath.lDestroy(new TLInt[] { pubY });
      SBMath.lDestroy(new TLInt[] { r });
      SBMath.lDestroy(new TLInt[] { s });
      SBMath.lDestroy(new TLInt[] { x1 });
      SBMath.lDestroy(new TLInt[] { y1 });
      SBMath.lDestroy(new TLInt[] { x2 });
      SBMath.lDestroy(new TLInt[] { y2 });
      SBMath.lDestroy(new TLInt[] { z1 });
      SBMath.lDestroy(new TLInt[] { z2 });
      SBMath.lDestroy(new TLInt[] { tmp });
    } 
    return result;
  }
  
  /**
   * Computes a shared point from private scalar pkey, the value in terbytes and point (qx, qy),
   * and writes its coordinates into keyx and keyy. It returns false with the required sizes set
   * when either capacity is short.
   */
  public static final boolean deriveKey(byte[] pkey, byte[] terbytes, byte[] qx, byte[] qy, byte[] cva, byte[] cvb, byte[] gx, byte[] gy, byte[] cvo, byte[] cvr, int aFlags, byte[][] keyx, int[] keyxLen, byte[][] keyy, int[] keyyLen) {
    boolean result = false;
    TLInt[] ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt x = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt y = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt a = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt b = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt order = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt p = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt d = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt ukm = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt pubX = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt pubY = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt kx = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt ky = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt factor = ref[0];
    ref = new TLInt[1];
    SBMath.lCreate(ref);
    TLInt tmp = ref[0];
    try {
      ref = new TLInt[] { p };
      SBUtils.pointerToLInt(ref, cvr, (cvr != null) ? cvr.length : 0);
      p = ref[0];
      ref = new TLInt[] { order };
      SBUtils.pointerToLInt(ref, cvo, (cvo != null) ? cvo.length : 0);
      order = ref[0];
      // As in sign, n is the byte size of the order; it limits terbytes and is also the size
      // demanded of both coordinate outputs.
      int n = SBMath.lBitCount(order) + 7 >>> 3;
      if (((terbytes != null) ? terbytes.length : 0) > n)
        throw new EElECError("Invalid EC parameter"); 
      // The y capacity is checked first, but both must hold n bytes before any parameter is
      // parsed.
      if (n <= keyyLen[0] && n <= keyxLen[0]) {
        ref = new TLInt[] { x };
        SBECCommon.bufferToFieldElement(gx, ref, p);
        x = ref[0];
        ref = new TLInt[] { y };
        SBECCommon.bufferToFieldElement(gy, ref, p);
        y = ref[0];
        ref = new TLInt[] { a };
        SBECCommon.bufferToFieldElement(cva, ref, p);
        a = ref[0];
        ref = new TLInt[] { b };
        SBECCommon.bufferToFieldElement(cvb, ref, p);
        b = ref[0];
        ref = new TLInt[] { ukm };
        // ukm is read as a plain integer with no field reduction, unlike the point coordinates,
        // which pass through bufferToFieldElement with p.
        SBUtils.pointerToLInt(ref, terbytes, (terbytes != null) ? terbytes.length : 0);
        ukm = ref[0];
        ref = new TLInt[] { d };
        SBUtils.pointerToLInt(ref, pkey, (pkey != null) ? pkey.length : 0);
        d = ref[0];
        ref = new TLInt[] { pubX };
        SBECCommon.bufferToFieldElement(qx, ref, p);
        pubX = ref[0];
        ref = new TLInt[] { pubY };
        SBECCommon.bufferToFieldElement(qy, ref, p);
        pubY = ref[0];
        // shared point = ((d * ukm) mod q) * Q
        ref = new TLInt[] { tmp };
        SBMath.lMult(d, ukm, ref);
        tmp = ref[0];
        ref = new TLInt[] { factor };
        // Reducing d·ukm mod q before the point multiplication keeps the scalar below q: for
        // example, with q = 7, d = 3 and ukm = 5, the product 15 becomes 1, which gives 1·Q.
        SBMath.lModEx(tmp, order, ref);
        factor = ref[0];
        TLInt[] ref2;
        ref = new TLInt[] { kx };
        ref2 = new TLInt[] { ky };
        SBECMath.ecpFpExpJA(pubX, pubY, p, a, factor, ref, ref2, aFlags);
        kx = ref[0];
        ky = ref2[0];
        byte[][] bytesRef = new byte[][] { keyx[0] };
        int[] lenRef = new int[] { keyxLen[0] };
        // Both coordinates are copied out before the finally block destroys kx and ky.
        SBUtils.lIntToPointerTrunc(kx, bytesRef, lenRef);
        keyx[0] = bytesRef[0];
        keyxLen[0] = lenRef[0];
        bytesRef = new byte[][] { keyy[0] };
        lenRef = new int[] { keyyLen[0] };
        SBUtils.lIntToPointerTrunc(ky, bytesRef, lenRef);
        keyy[0] = bytesRef[0];
        keyyLen[0] = lenRef[0];
        result = true;
      } else {
        // Reports the n bytes required for each coordinate; result stays false.
        keyxLen[0] = n;
        keyyLen[0] = n;
      }
    } finally {
      SBMath.lDestroy(new TLInt[] { x });
      SBMath.lDestroy(new TLInt[] { y });
      SBMath.lDestroy(new TLInt[] { a });
      SBMath.lDestroy(new TLInt[] { b });
      SBMath.lDestroy(new TLInt[] { order });
      SBMath.lDestroy(new TLInt[] { p });
      SBMath.lDestroy(new TLInt[] { ukm });
      SBMath.lDestroy(new TLInt[] { d });
      SBMath.lDestroy(new TLInt[] { pubX });
      SBMath.lDestroy(new TLInt[] { pubY });
      SBMath.lDestroy(new TLInt[] { kx });
      SBMath.lDestroy(new TLInt[] { ky });
      SBMath.lDestroy(new TLInt[] { factor });
      SBMath.lDestroy(new TLInt[] { tmp });
    } 
    return result;
  }
}
