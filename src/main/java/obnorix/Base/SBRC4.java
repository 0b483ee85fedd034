/*
 * Implements RC4. initialize runs the key schedule through expandKey into a 256-byte table and
 * copies it into the context. encrypt and decrypt then generate keystream from that table and XOR
 * it into the data. Because XOR undoes itself, both run the same loop. Each call saves both
 * indexes back into ctx, so consecutive calls continue one stream, and initialize must run first.
 * The overloads taking limit check the caller's capacity first; the others size dest[0]
 * themselves.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBRC4 {


  public static final boolean decrypt(TRC4Context ctx, byte[] source, int count, byte[][] dest, int[] limit) {
    boolean result = false;int i;
    int dl;
    dl = limit[0];
    // limit and count are compared as unsigned values
    if (Integer.compareUnsigned(dl, count) < 0) {
      // When limit is too small, this reports the needed size and returns false before ctx or dest
      // is touched, so the caller can retry with room for count bytes.
      limit[0] = count;
      return result;
    }
    int KX;
    int LX;
    // Masking with 255 undoes Java's signed bytes, so a stored index of -1 resumes as 255.
    KX = ctx.K & 255;
    LX = ctx.L & 255;
    i = 0;
    while (i < count) {
      // Each output byte advances KX by one, wrapping 255 to 0. It then adds that table entry to
      // LX, swaps the two entries, and uses their sum mod 256 to pick the keystream byte.
      KX = (KX + 1) & 255;
      int d = ctx.TK[KX] & 255;
      LX = (LX + d) & 255;
      ctx.TK[KX] = (byte)(ctx.TK[LX] & 255);
      ctx.TK[LX] = (byte)d;
      d = (d + (ctx.TK[KX] & 255)) & 255;
      int e;
      e = ctx.TK[d] & 255;
      int o;
      o = source[i] & 255;
      dest[0][i] = (byte)(e ^ o);
      i = i + 1;
    }
    // The indexes are saved only after the loop, while TK has already been permuted in place, so
    // ctx is ready for the next call.
    ctx.L = (byte)LX;
    ctx.K = (byte)KX;
    limit[0] = count;
    result = true;
    return result;
  }


  public static final boolean decrypt(TRC4Context ctx, byte[] source, byte[][] dest, int count) {
    boolean result = false;int i;
    int KX;
    int LX;
    // Sizes dest[0] for count bytes before the loop fills every one of them; this overload has no
    // capacity check.
    dest[0] = (byte[])system.fpc_setlength_dynarr_generic(dest[0],new byte[count],false,true);
    KX = ctx.K & 255;
    LX = ctx.L & 255;
    i = 0;
    while (i < count) {
      KX = (KX + 1) & 255;
      int d = ctx.TK[KX] & 255;
      LX = (LX + d) & 255;
      ctx.TK[KX] = (byte)(ctx.TK[LX] & 255);
      ctx.TK[LX] = (byte)d;
      d = (d + (ctx.TK[KX] & 255)) & 255;
      int e;
      e = ctx.TK[d] & 255;
      int o;
      o = source[i] & 255;
      dest[0][i] = (byte)(e ^ o);
      i = i + 1;
    }
    ctx.L = (byte)LX;
    ctx.K = (byte)KX;
    result = true;
    return result;
  }


  /**
   * Matches the limit-checked decrypt, since XOR with the same keystream both encrypts and
   * decrypts.
   */
  public static final boolean encrypt(TRC4Context ctx, byte[] source, int count, byte[][] dest, int[] limit) {
    boolean result = false;int i;
    int dl;
    dl = limit[0];
    // limit and count are compared as unsigned values
    if (Integer.compareUnsigned(dl, count) < 0) {
      limit[0] = count;
      return result;
    }
    int KX;
    int LX;
    KX = ctx.K & 255;
    LX = ctx.L & 255;
    i = 0;
    while (i < count) {
      KX = (KX + 1) & 255;
      int d = ctx.TK[KX] & 255;
      LX = (LX + d) & 255;
      ctx.TK[KX] = (byte)(ctx.TK[LX] & 255);
      ctx.TK[LX] = (byte)d;
      d = (d + (ctx.TK[KX] & 255)) & 255;
      int e;
      e = ctx.TK[d] & 255;
      int o;
      o = source[i] & 255;
      dest[0][i] = (byte)(e ^ o);
      i = i + 1;
    }
    ctx.L = (byte)LX;
    ctx.K = (byte)KX;
    limit[0] = count;
    result = true;
    return result;
  }


  /**
   * Matches the self-sizing decrypt overload.
   */
  public static final boolean encrypt(TRC4Context ctx, byte[] source, byte[][] dest, int count) {
    boolean result = false;int i;
    int KX;
    int LX;
    dest[0] = (byte[])system.fpc_setlength_dynarr_generic(dest[0],new byte[count],false,true);
    KX = ctx.K & 255;
    LX = ctx.L & 255;
    i = 0;
    while (i < count) {
      KX = (KX + 1) & 255;
      int d = ctx.TK[KX] & 255;
      LX = (LX + d) & 255;
      ctx.TK[KX] = (byte)(ctx.TK[LX] & 255);
      ctx.TK[LX] = (byte)d;
      d = (d + (ctx.TK[KX] & 255)) & 255;
      int e;
      e = ctx.TK[d] & 255;
      int o;
      o = source[i] & 255;
      dest[0][i] = (byte)(e ^ o);
      i = i + 1;
    }
    ctx.L = (byte)LX;
    ctx.K = (byte)KX;
    result = true;
    return result;
  }


  static final void expandKey(byte[] key, byte[] sbox) {
    int c, i, klen;
    byte[] fk = new byte[256];
    // A null key counts as length 0, so it and any key outside 1 to 32 bytes throw before sbox is
    // written.
    klen = (key != null) ? key.length : 0;
    if (klen <= 0 || klen > 32)
      throw new EElEncryptionError("Invalid key size [%d bits]");
    // Fills sbox with 0..255 in order and fk with the key repeated; with a 3-byte key, fk[4] =
    // key[4 % 3] = key[1]. The loop is unrolled by 8, which divides 256 evenly.
    for (i = 0; i <= 255; i += 8) {
      sbox[i    ] = (byte)i; fk[i    ] = (byte)(key[(i    ) % klen] & 0xFF);
      sbox[i + 1] = (byte)(i + 1); fk[i + 1] = (byte)(key[(i + 1) % klen] & 0xFF);
      sbox[i + 2] = (byte)(i + 2); fk[i + 2] = (byte)(key[(i + 2) % klen] & 0xFF);
      sbox[i + 3] = (byte)(i + 3); fk[i + 3] = (byte)(key[(i + 3) % klen] & 0xFF);
      sbox[i + 4] = (byte)(i + 4); fk[i + 4] = (byte)(key[(i + 4) % klen] & 0xFF);
      sbox[i + 5] = (byte)(i + 5); fk[i + 5] = (byte)(key[(i + 5) % klen] & 0xFF);
      sbox[i + 6] = (byte)(i + 6); fk[i + 6] = (byte)(key[(i + 6) % klen] & 0xFF);
      sbox[i + 7] = (byte)(i + 7); fk[i + 7] = (byte)(key[(i + 7) % klen] & 0xFF);
    }
    // In this pass c accumulates sbox[i] + fk[i] mod 256, and sbox[i] swaps with sbox[c]; since
    // only swaps occur, sbox stays a permutation of 0..255.
    c = 0;
    for (i = 0; i <= 255; i += 8) {
      int t;
      // unrolled x8
      c = (c + (sbox[i    ] & 0xFF) + (fk[i    ] & 0xFF)) & 0xFF;
      t = sbox[i    ] & 0xFF; sbox[i    ] = (byte)(sbox[c] & 0xFF); sbox[c] = (byte)t;
      c = (c + (sbox[i + 1] & 0xFF) + (fk[i + 1] & 0xFF)) & 0xFF;
      t = sbox[i + 1] & 0xFF; sbox[i + 1] = (byte)(sbox[c] & 0xFF); sbox[c] = (byte)t;
      c = (c + (sbox[i + 2] & 0xFF) + (fk[i + 2] & 0xFF)) & 0xFF;
      t = sbox[i + 2] & 0xFF; sbox[i + 2] = (byte)(sbox[c] & 0xFF); sbox[c] = (byte)t;
      c = (c + (sbox[i + 3] & 0xFF) + (fk[i + 3] & 0xFF)) & 0xFF;
      t = sbox[i + 3] & 0xFF; sbox[i + 3] = (byte)(sbox[c] & 0xFF); sbox[c] = (byte)t;
      c = (c + (sbox[i + 4] & 0xFF) + (fk[i + 4] & 0xFF)) & 0xFF;
      t = sbox[i + 4] & 0xFF; sbox[i + 4] = (byte)(sbox[c] & 0xFF); sbox[c] = (byte)t;
      c = (c + (sbox[i + 5] & 0xFF) + (fk[i + 5] & 0xFF)) & 0xFF;
      t = sbox[i + 5] & 0xFF; sbox[i + 5] = (byte)(sbox[c] & 0xFF); sbox[c] = (byte)t;
      c = (c + (sbox[i + 6] & 0xFF) + (fk[i + 6] & 0xFF)) & 0xFF;
      t = sbox[i + 6] & 0xFF; sbox[i + 6] = (byte)(sbox[c] & 0xFF); sbox[c] = (byte)t;
      c = (c + (sbox[i + 7] & 0xFF) + (fk[i + 7] & 0xFF)) & 0xFF;
      t = sbox[i + 7] & 0xFF; sbox[i + 7] = (byte)(sbox[c] & 0xFF); sbox[c] = (byte)t;
    }
  }


  public static final void initialize(TRC4Context ctx, byte[] key) {
    // expandKey writes into a fresh local table, so a key-size exception leaves ctx untouched.
    byte[] ki = new byte[256];
    expandKey(key, ki);
    // Both indexes restart at 0 for a new stream, whatever earlier calls left in ctx.
    ctx.K = 0;
    ctx.L = 0;
    SBUtils.sbMove(ki, 0, ctx.TK, 0, 256);
  }


  /**
   * Returns true without changing ctx.
   */
  public static final boolean nFinalize(TRC4Context ctx) {
    boolean result = false;
    result = true;
    return result;
  }


}
