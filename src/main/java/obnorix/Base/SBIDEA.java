/*
 * Implements a 64-bit block cipher on 16-bit words, with eight rounds and an output transform
 * keyed by 52 sixteen-bit subkeys. expandKeyForEncryption builds that schedule from a 16-byte key,
 * expandKeyForDecryption derives a second schedule from it, and encrypt runs one block through a
 * given schedule. The arithmetic mixes XOR, addition mod 65536 and multiplication mod 65537, where
 * 0 stands for 65536; invert supplies the inverses the decryption schedule needs.
 */
package obnorix.Base;

public final class SBIDEA
{
  /**
   * 52 subkeys of two bytes each.
   */
  public static final /*unsigned*/ byte TIDEAExpandedKeySize = (byte)104;
  public static boolean IdeaEnabled = true;
  
  public static final void expandKeyForEncryption(/*unsigned*/ byte[] skey, /*unsigned*/ short[] key)
  {
    /*unsigned*/ int i = 0;
    // Reads skey[0..15] as eight big-endian words, so bytes 0x12, 0x34 become key[0] = 0x1234; key
    // needs room for 52 entries.
    i = 0 - 1;
    do
    {
      ++i;
      key[i] = ((short)(((skey[(i << 1) + 1] & 0xff) | ((skey[i << 1] & 0xff) << 8)) & 65535));
    } while (i < 7);
    // Word i+8 takes the low 7 bits of word i+1 of its eight-word block as its top bits and the
    // top 9 bits of word i+2 as its bottom bits, wrapping inside the block; this rotates the
    // 128-bit key left by 25 bits per block.
    i = 0 - 1;
    do
    {
      ++i;
      key[i + 8] = ((short)(((key[(i & ~7) + (i + 2 & 7)] & 0xffff) >>> 7 | (key[(i & ~7) + (i + 1 & 7)] & 0xffff) << 9) & 65535));
    } while (i < 39);
    // Subkeys 48 to 51 are formed the same way from consecutive words 41 to 45, with no wrap.
    i = 41 - 1;
    do
    {
      ++i;
      key[i + 7] = ((short)(((key[i + 1] & 0xffff) >>> 7 | (key[i] & 0xffff) << 9) & 65535));
    } while (i < 44);
  }
  
  public static final void expandKeyForDecryption(/*unsigned*/ short[] ek, /*unsigned*/ short[] dk)
  {
    /*unsigned*/ int q = 0;
    /*unsigned*/ int i = 0;
    /*unsigned*/ int j = 0;
    /*unsigned*/ int r1 = 0;
    /*unsigned*/ int r2 = 0;
    /*unsigned*/ int r3 = 0;
    /*unsigned*/ int t1 = 0;
    /*unsigned*/ int t2 = 0;
    /*unsigned*/ int t3 = 0;
    /*unsigned*/ int t4 = 0;
    // The last four decryption words come from ek[0..3]: inverses of ek[0] and ek[3] and negations
    // of ek[1] and ek[2], where (65536 - x) & 0xffff maps 0 to 0.
    t1 = invert((short)(ek[0] & 0xffff)) & 0xffff;
    t2 = (65536 - (ek[1] & 0xffff)) & 0xffff;
    t3 = (65536 - (ek[2] & 0xffff)) & 0xffff;
    t4 = invert((short)(ek[3] & 0xffff)) & 0xffff;
    r1 = t3;
    r2 = t2;
    r3 = t1;
    dk[48 + 3] = (short)t4;
    dk[48 + 2] = (short)r1;
    dk[48 + 1] = (short)r2;
    dk[48] = (short)r3;
    // i walks dk backwards in blocks of six (42, 36, ..., 0) while j walks ek forwards from 4,
    // eight times.
    i = 51 - 3;
    j = 4;
    q = 0 - 1;
    do
    {
      ++q;
      i -= 6;
      t1 = ek[j] & 0xffff;
      t2 = ek[j + 1] & 0xffff;
      r1 = t2;
      r2 = t1;
      dk[i + 5] = (short)r1;
      dk[i + 4] = (short)r2;
      t1 = invert((short)(ek[j + 2] & 0xffff)) & 0xffff;
      t2 = (65536 - (ek[j + 3] & 0xffff)) & 0xffff;
      t3 = (65536 - (ek[j + 4] & 0xffff)) & 0xffff;
      t4 = invert((short)(ek[j + 5] & 0xffff)) & 0xffff;
      // The additive pair is stored crosswise, dk[i+1] = -ek[j+4] and dk[i+2] = -ek[j+3], which
      // matches the exchange of the middle words that encrypt makes after each round.
      r1 = t2;
      r2 = t3;
      r3 = t1;
      dk[i + 3] = (short)t4;
      dk[i + 2] = (short)r1;
      dk[i + 1] = (short)r2;
      dk[i] = (short)r3;
      j += 6;
    } while (q < 7);
    // On exit i is 0, and that block's additive pair, built from ek[49] and ek[50], is swapped
    // back into plain order.
    r1 = dk[i + 1] & 0xffff;
    r2 = dk[i + 2] & 0xffff;
    dk[i + 2] = (short)r1;
    dk[i + 1] = (short)r2;
  }
  
  public static final void encrypt(/*unsigned*/ int[] xl, /*unsigned*/ int[] xr, /*unsigned*/ short[] key)
  {
    /*unsigned*/ int low = 0;
    /*unsigned*/ int high = 0;
    /*unsigned*/ int diff = 0;
    /*unsigned*/ int i = 0;
    /*unsigned*/ int r1 = 0;
    /*unsigned*/ int r2 = 0;
    /*unsigned*/ int r3 = 0;
    /*unsigned*/ int a = 0;
    /*unsigned*/ int t1 = 0;
    /*unsigned*/ int t2 = 0;
    /*unsigned*/ int t3 = 0;
    /*unsigned*/ int t4 = 0;
    /*unsigned*/ int t5 = 0;
    /*unsigned*/ int t6 = 0;
    /*unsigned*/ int x1 = 0;
    /*unsigned*/ int x2 = 0;
    /*unsigned*/ int x3 = 0;
    /*unsigned*/ int x4 = 0;
    /*unsigned*/ int s2 = 0;
    /*unsigned*/ int s3 = 0;
    /*unsigned*/ int k = 0;
    // Each 32-bit half holds four block bytes, least significant first, and each word is read
    // big-endian, e.g. xl = 0x44332211 gives x1 = 0x1122 and x2 = 0x3344.
    r1 = xl[0] & 0xffff;
    r2 = xl[0] & 0xffffffff;
    x1 = ((r1 >>> 8) | ((r2 & 0xff) << 8)) & 0xffff;
    r1 = xl[0] & 0xffffffff;
    r2 = xl[0] & 0xffffffff;
    x2 = ((r1 >>> 24) | ((r2 >>> 8) & 0xff00)) & 0xffff;
    r1 = xr[0] & 0xffff;
    r2 = xr[0] & 0xffffffff;
    x3 = ((r1 >>> 8) | ((r2 & 0xff) << 8)) & 0xffff;
    r1 = xr[0] & 0xffffffff;
    r2 = xr[0] & 0xffffffff;
    x4 = ((r1 >>> 24) | ((r2 >>> 8) & 0xff00)) & 0xffff;
    k = 0;
    i = 0 - 1;
    do
    {
      ++i;
      s2 = x2 & 0xffff;
      s3 = x3 & 0xffff;
      // multiplication modulo 65537, a zero operand standing for 65536
      a = ((x1 & 0xffff) * (key[k] & 0xffff));
      if (a != 0)
      {
        low = a & 0xffff;
        high = a >>> 16;
        // For nonzero a the result is low - high, plus 65537 if that is negative. Adding 65537
        // first and dropping 1 when diff exceeds 65536 (an unsigned compare) gives exactly that
        // after masking. E.g. 0x8000 * 2 gives low 0 and high 1, so diff is 65536, and t1 = 0
        // stands for 65536.
        diff = low + 65537;
        diff -= high;
        if ((diff ^ 0x80000000) > (65536 ^ 0x80000000))
        {
          --diff;
        }
        t1 = diff & 0xffff;
      }
      else
      {
        // A zero product means an operand was 0, that is 65536 ≡ -1, so the result is minus the
        // other operand; if both are 0 this gives 65537 & 0xffff = 1.
        diff = 65537 - x1;
        diff -= (key[k] & 0xffff);
        t1 = diff & 0xffff;
      }
      ++k;
      t2 = (s2 + (key[k] & 0xffff)) & 0xffff;
      ++k;
      t3 = (s3 + (key[k] & 0xffff)) & 0xffff;
      ++k;
      a = ((x4 & 0xffff) * (key[k] & 0xffff));
      if (a != 0)
      {
        low = a & 0xffff;
        high = a >>> 16;
        diff = low + 65537;
        diff -= high;
        if ((diff ^ 0x80000000) > (65536 ^ 0x80000000))
        {
          --diff;
        }
        t4 = diff & 0xffff;
      }
      else
      {
        diff = 65537 - x4;
        diff -= (key[k] & 0xffff);
        t4 = diff & 0xffff;
      }
      ++k;
      // t5 and t6 mix the XORs of the word pairs with subkeys k+4 and k+5, and their sum r1
      // reaches every output word.
      a = ((t3 ^ t1) * (key[k] & 0xffff));
      if (a != 0)
      {
        low = a & 0xffff;
        high = a >>> 16;
        diff = low + 65537;
        diff -= high;
        if ((diff ^ 0x80000000) > (65536 ^ 0x80000000))
        {
          --diff;
        }
        t5 = diff & 0xffff;
      }
      else
      {
        diff = 65537 - (t3 ^ t1);
        diff -= (key[k] & 0xffff);
        t5 = diff & 0xffff;
      }
      ++k;
      a = (((t2 ^ t4) + t5) & 0xffff) * (key[k] & 0xffff);
      if (a != 0)
      {
        low = a & 0xffff;
        high = a >>> 16;
        diff = low + 65537;
        diff -= high;
        if ((diff ^ 0x80000000) > (65536 ^ 0x80000000))
        {
          --diff;
        }
        t6 = diff & 0xffff;
      }
      else
      {
        diff = 65537 - ((t2 ^ t4) + t5);
        diff -= (key[k] & 0xffff);
        t6 = diff & 0xffff;
      }
      ++k;
      r1 = (t5 + t6) & 0xffff;
      r2 = (t4 ^ r1) & 0xffff;
      r3 = (t3 ^ t6) & 0xffff;
      // x2 takes t3's path and x3 takes t2's, which exchanges the middle words each round; k
      // advances 6 per round and ends at 48.
      x1 = t1 ^ t6;
      x4 = r2;
      x2 = r3;
      x3 = (t2 ^ r1) & 0xffff;
    }
    while (i < 7);
    // Reading x3 and x2 in reverse order undoes the last round's exchange before subkeys 48 to 51
    // are applied.
    s2 = x3 & 0xffff;
    s3 = x2 & 0xffff;
    a = ((x1 & 0xffff) * (key[k] & 0xffff));
    if (a != 0)
    {
      low = a & 0xffff;
      high = a >>> 16;
      diff = low + 65537;
      diff -= high;
      if ((diff ^ 0x80000000) > (65536 ^ 0x80000000))
      {
        --diff;
      }
      t1 = diff & 0xffff;
    }
    else
    {
      diff = 65537 - (key[k] & 0xffff);
      diff -= x1;
      t1 = diff & 0xffff;
    }
    ++k;
    t2 = (s2 + (key[k] & 0xffff)) & 0xffff;
    ++k;
    t3 = (s3 + (key[k] & 0xffff)) & 0xffff;
    ++k;
    a = ((x4 & 0xffff) * (key[k] & 0xffff));
    if (a != 0)
    {
      low = a & 0xffff;
      high = a >>> 16;
      diff = low + 65537;
      diff -= high;
      if ((diff ^ 0x80000000) > (65536 ^ 0x80000000))
      {
        --diff;
      }
      t4 = diff & 0xffff;
    }
    else
    {
      diff = 65537 - (key[k] & 0xffff);
      diff -= x4;
      t4 = diff & 0xffff;
    }
    // Packs the words back into the input byte order, e.g. t1 = 0x1122 and t2 = 0x3344 give xl =
    // 0x44332211.
    r1 = t1;
    r2 = (r1 & 0xff) << 8;
    r3 = r1 & 0xffffffff;
    r1 = (r3 >>> 8) | r2;
    r2 = t2;
    r3 = r2 & 0xffffffff;
    r2 = (r3 << 24) | ((r3 & 0xff00) << 8);
    xl[0] = r1 | r2;
    r1 = t3;
    r2 = (r1 & 0xff) << 8;
    r3 = r1 & 0xffffffff;
    r1 = (r3 >>> 8) | r2;
    r2 = t4;
    r3 = r2 & 0xffffffff;
    r2 = (r3 << 24) | ((r3 & 0xff00) << 8);
    xr[0] = r1 | r2;
  }
  
  // multiplicative inverse modulo 65537 (extended Euclid)
  static final /*unsigned*/ short invert(/*unsigned*/ short x)
  {
    /*unsigned*/ int i = 0;
    /*unsigned*/ int t1 = 0;
    /*unsigned*/ int t2 = 0;
    /*unsigned*/ int r1 = 0;
    /*unsigned*/ int r2 = 0;
    // 0, which stands for 65536 and is its own inverse, and 1 are returned unchanged.
    if ((x & 0xffff) <= 1)
    {
      return x;
    }
    r1 = x & 0xffff;
    i = 1;
    t1 = (65537 / r1) & 0xffff;
    r2 = (65537 % r1) & 0xffff;
    while (true)
    {
      if (r2 == 1)
      {
        // E.g. x = 2 gives t1 = 32768 and r2 = 1, so the result is 32769, and 2 * 32769 = 65538 ≡
        // 1.
        return (short)((1 - t1) & 0xffff);
      }
      t2 = (r1 / r2) & 0xffff;
      r1 = (r1 % r2) & 0xffff;
      i = (i + (t1 * t2 & 0xffff)) & 0xffff;
      if (r1 == 1)
      {
        // E.g. x = 3: 65537 = 3 * 21845 + 2, then 3 = 2 + 1, so i = 21846, and 3 * 21846 = 65538 ≡
        // 1.
        return (short)i;
      }
      t2 = (r2 / r1) & 0xffff;
      r2 = (r2 % r1) & 0xffff;
      t1 = (t1 + (i * t2 & 0xffff)) & 0xffff;
    }
  }
}
