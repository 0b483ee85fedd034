/*
 * Implements the Camellia block cipher on one 128-bit block held as four int words, with key
 * schedules for 16-, 24- and 32-byte keys. expandKeyForEncryption turns raw key bytes into the
 * whitening (KW), round (K) and FL-layer (KE) subkey pairs of a TSBCamelliaExpandedKey.
 * expandKeyForDecryption builds the same schedule and then reverses its order, so encryptBlock
 * serves both directions. encryptBlock runs the Feistel rounds through camelliaF and the FL layers
 * through camelliaFL and camelliaFLInv, while the key schedule relies on camelliaROL rotating its
 * four-word values in place. All helpers read the S-box and Sigma tables that the static
 * initializer fills when the class loads.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBCamellia
{
  /**
   * Four 256-entry substitution tables, indexed by one byte of a word; they are Java signed bytes,
   * so every read masks with 0xFF to get 0..255.
   */
  static byte[] SBOX1, SBOX2, SBOX3, SBOX4;
  /**
   * Two-word constants used only while deriving KA and KB; as with subkeys, index 1 meets the high
   * word of the half it is mixed into.
   */
  static int[] Sigma1, Sigma2, Sigma3, Sigma4, Sigma5, Sigma6;

  /**
   * Each block argument is a one-element array holding one 32-bit word, and the result overwrites
   * those same words. The longKey flag must match the key length used to expand key: true for 24
   * or 32 bytes (24 rounds), false for 16 bytes (18 rounds), since the two schedules place KW[2]
   * and KW[3] differently. A key built by expandKeyForDecryption makes this same routine decrypt.
   */
  public static final void encryptBlock(int[] block0, int[] block1, int[] block2, int[] block3, TSBCamelliaExpandedKey key, boolean longKey)
  {
    int[] left = new int[2];
    int[] right = new int[2];
    // Scratch output of camelliaF, reused by every round; each round XORs it into the opposite
    // half at once, before the next call overwrites it.
    int[] fOut = new int[2];
    /* load the block words with their byte order reversed */
    left[0] = ((block1[0] << 24) | (block1[0] << 8 & 0xFF0000) | (block1[0] >>> 24 | block1[0] >>> 8 & 0xFF00));
    // Within each two-word half, index 1 is the high word and index 0 the low word, so block0
    // becomes the high word of left. Swapping bytes, e.g. 0x11223344: 0x44000000 | 0x330000 | 0x11
    // | 0x2200 gives 0x44332211.
    left[1] = ((block0[0] << 24) | (block0[0] << 8 & 0xFF0000) | (block0[0] >>> 24 | block0[0] >>> 8 & 0xFF00));
    right[0] = ((block3[0] << 24) | (block3[0] << 8 & 0xFF0000) | (block3[0] >>> 24 | block3[0] >>> 8 & 0xFF00));
    right[1] = ((block2[0] << 24) | (block2[0] << 8 & 0xFF0000) | (block2[0] >>> 24 | block2[0] >>> 8 & 0xFF00));
    /* prewhitening */
    left[0] = left[0] ^ key.KW[0][0];
    // KW[0] whitens the left half and KW[1] the right; the same pairs are applied in reverse roles
    // by the decryption schedule.
    left[1] = left[1] ^ key.KW[0][1];
    right[0] = right[0] ^ key.KW[1][0];
    right[1] = right[1] ^ key.KW[1][1];
    // Each Feistel round feeds one half and subkey K[i] through camelliaF and XORs the result into
    // the other half; the halves alternate, so the halves never need physically swapping between
    // rounds.
    camelliaF(left, key.K[0], fOut);
    right[0] = fOut[0] ^ right[0];
    right[1] = fOut[1] ^ right[1];
    camelliaF(right, key.K[1], fOut);
    left[0] = fOut[0] ^ left[0];
    left[1] = fOut[1] ^ left[1];
    camelliaF(left, key.K[2], fOut);
    right[0] = fOut[0] ^ right[0];
    right[1] = fOut[1] ^ right[1];
    camelliaF(right, key.K[3], fOut);
    left[0] = fOut[0] ^ left[0];
    left[1] = fOut[1] ^ left[1];
    camelliaF(left, key.K[4], fOut);
    right[0] = fOut[0] ^ right[0];
    right[1] = fOut[1] ^ right[1];
    camelliaF(right, key.K[5], fOut);
    left[0] = fOut[0] ^ left[0];
    left[1] = fOut[1] ^ left[1];
    // FL layer after every six rounds: FL on the left half with KE[2n] and its inverse on the
    // right with KE[2n+1]. The output array is the input array, which these helpers allow.
    camelliaFL(left, key.KE[0], left);
    camelliaFLInv(right, key.KE[1], right);
    camelliaF(left, key.K[6], fOut);
    right[0] = fOut[0] ^ right[0];
    right[1] = fOut[1] ^ right[1];
    camelliaF(right, key.K[7], fOut);
    left[0] = fOut[0] ^ left[0];
    left[1] = fOut[1] ^ left[1];
    camelliaF(left, key.K[8], fOut);
    right[0] = fOut[0] ^ right[0];
    right[1] = fOut[1] ^ right[1];
    camelliaF(right, key.K[9], fOut);
    left[0] = fOut[0] ^ left[0];
    left[1] = fOut[1] ^ left[1];
    camelliaF(left, key.K[10], fOut);
    right[0] = fOut[0] ^ right[0];
    right[1] = fOut[1] ^ right[1];
    camelliaF(right, key.K[11], fOut);
    left[0] = fOut[0] ^ left[0];
    left[1] = fOut[1] ^ left[1];
    camelliaFL(left, key.KE[2], left);
    camelliaFLInv(right, key.KE[3], right);
    camelliaF(left, key.K[12], fOut);
    right[0] = fOut[0] ^ right[0];
    right[1] = fOut[1] ^ right[1];
    camelliaF(right, key.K[13], fOut);
    left[0] = fOut[0] ^ left[0];
    left[1] = fOut[1] ^ left[1];
    camelliaF(left, key.K[14], fOut);
    right[0] = fOut[0] ^ right[0];
    right[1] = fOut[1] ^ right[1];
    camelliaF(right, key.K[15], fOut);
    left[0] = fOut[0] ^ left[0];
    left[1] = fOut[1] ^ left[1];
    camelliaF(left, key.K[16], fOut);
    right[0] = fOut[0] ^ right[0];
    right[1] = fOut[1] ^ right[1];
    camelliaF(right, key.K[17], fOut);
    left[0] = fOut[0] ^ left[0];
    left[1] = fOut[1] ^ left[1];
    /* extra rounds for 192- and 256-bit keys */
    if (longKey == true)
    {
      // The fourth group of six rounds, with its own FL layer, uses K[18..23] and KE[4..5]; those
      // entries are only set when the key was 24 or 32 bytes.
      camelliaFL(left, key.KE[4], left);
      camelliaFLInv(right, key.KE[5], right);
      camelliaF(left, key.K[18], fOut);
      right[0] = fOut[0] ^ right[0];
      right[1] = fOut[1] ^ right[1];
      camelliaF(right, key.K[19], fOut);
      left[0] = fOut[0] ^ left[0];
      left[1] = fOut[1] ^ left[1];
      camelliaF(left, key.K[20], fOut);
      right[0] = fOut[0] ^ right[0];
      right[1] = fOut[1] ^ right[1];
      camelliaF(right, key.K[21], fOut);
      left[0] = fOut[0] ^ left[0];
      left[1] = fOut[1] ^ left[1];
      camelliaF(left, key.K[22], fOut);
      right[0] = fOut[0] ^ right[0];
      right[1] = fOut[1] ^ right[1];
      camelliaF(right, key.K[23], fOut);
      left[0] = fOut[0] ^ left[0];
      left[1] = fOut[1] ^ left[1];
    }
    /*postwhitening*/
    right[0] = right[0] ^ key.KW[2][0];
    // The right half is whitened with KW[2] and the left with KW[3], matching the half swap in the
    // store below.
    right[1] = right[1] ^ key.KW[2][1];
    left[0] = left[0] ^ key.KW[3][0];
    left[1] = left[1] ^ key.KW[3][1];
    // Stores the right half first: this is the final Feistel swap, and the byte order is reversed
    // back so the output words use the same layout as the input.
    block0[0] = (right[1] << 24) | (right[1] << 8 & 0xFF0000) | (right[1] >>> 24 | right[1] >>> 8 & 0xFF00);
    block1[0] = (right[0] << 24) | (right[0] << 8 & 0xFF0000) | (right[0] >>> 24 | right[0] >>> 8 & 0xFF00);
    block2[0] = (left[1] << 24) | (left[1] << 8 & 0xFF0000) | (left[1] >>> 24 | left[1] >>> 8 & 0xFF00);
    block3[0] = (left[0] << 24) | (left[0] << 8 & 0xFF0000) | (left[0] >>> 24 | left[0] >>> 8 & 0xFF00);
  }
  /**
   * Returns false and leaves key untouched unless rawKey holds exactly 16, 24 or 32 bytes; a null
   * rawKey counts as length 0. On success it writes pairs into key.KW, key.K and key.KE in place,
   * so those arrays must already exist with two-int entries: for long keys at least 4, 24 and 6 of
   * them.
   */
  public static final boolean expandKeyForEncryption(byte[] rawKey, TSBCamelliaExpandedKey key)
  {
    boolean result = false;
    int[] kl = new int[4];
    int[] kr = new int[4];
    int[] ka = new int[4];
    int[] kb = new int[4];
    int[] d1 = new int[2];
    int[] d2 = new int[2];
    int[] fOut = new int[2];
    // Each one-element long array just carries the key length for the comparison; null maps to 0
    // and fails all three tests.
    if(new long[] { (long)(rawKey != null? rawKey.length : 0) }[0] == 16 || new long[] { (long)(rawKey != null? rawKey.length : 0) }[0] == 24 || new long[] { (long)(rawKey != null? rawKey.length : 0) }[0] == 32)
    {
      // Builds KL from the first 16 bytes as big-endian words, with kl[3] the most significant
      // word (bytes 0..3) and kl[0] the least (bytes 12..15).
      kl[0] = ((((((rawKey[12] & 0xFF) << 24) | ((rawKey[13] & 0xFF) << 16)) | (((rawKey[14] & 0xFF) << 8) | (rawKey[15]  & 0xFF))) & 0xFFFFFFFF));
      kl[1] = ((((((rawKey[8] & 0xFF) << 24) | ((rawKey[9] & 0xFF) << 16)) | (((rawKey[10] & 0xFF) << 8) | (rawKey[11]  & 0xFF))) & 0xFFFFFFFF));
      kl[2] = ((((((rawKey[4] & 0xFF) << 24) | ((rawKey[5] & 0xFF) << 16)) | (((rawKey[6] & 0xFF) << 8) | (rawKey[7]  & 0xFF))) & 0xFFFFFFFF));
      kl[3] = ((((((rawKey[0] & 0xFF) << 24) | ((rawKey[1] & 0xFF) << 16)) | (((rawKey[2] & 0xFF) << 8) | (rawKey[3]  & 0xFF))) & 0xFFFFFFFF));
      if((rawKey != null? rawKey.length : 0) != 16)
      {
        if((rawKey != null? rawKey.length : 0) != 24)
        {
          if((rawKey != null? rawKey.length : 0) == 32)
          {
            // A 32-byte key supplies all of KR from bytes 16..31, in the same word order as KL.
            kr[0] = ((((((rawKey[28] & 0xFF) << 24) | ((rawKey[29] & 0xFF) << 16)) | (((rawKey[30] & 0xFF) << 8) | (rawKey[31]  & 0xFF))) & 0xFFFFFFFF));
            kr[1] = ((((((rawKey[24] & 0xFF) << 24) | ((rawKey[25] & 0xFF) << 16)) | (((rawKey[26] & 0xFF) << 8) | (rawKey[27]  & 0xFF))) & 0xFFFFFFFF));
            kr[2] = ((((((rawKey[20] & 0xFF) << 24) | ((rawKey[21] & 0xFF) << 16)) | (((rawKey[22] & 0xFF) << 8) | (rawKey[23]  & 0xFF))) & 0xFFFFFFFF));
            kr[3] = ((((((rawKey[16] & 0xFF) << 24) | ((rawKey[17] & 0xFF) << 16)) | (((rawKey[18] & 0xFF) << 8) | (rawKey[19]  & 0xFF))) & 0xFFFFFFFF));
          }
        }
        else
        {
          // A 24-byte key supplies only the high 64 bits of KR from bytes 16..23; the low 64 bits
          // are their bitwise complement, e.g. kr[2] = 0x0000FFFF gives kr[0] = 0xFFFF0000.
          kr[2] = ((((((rawKey[20] & 0xFF) << 24) | ((rawKey[21] & 0xFF) << 16)) | (((rawKey[22] & 0xFF) << 8) | (rawKey[23]  & 0xFF))) & 0xFFFFFFFF));
          kr[3] = ((((((rawKey[16] & 0xFF) << 24) | ((rawKey[17] & 0xFF) << 16)) | (((rawKey[18] & 0xFF) << 8) | (rawKey[19]  & 0xFF))) & 0xFFFFFFFF));
          kr[0] = (~kr[2]);
          kr[1] = (~kr[3]);
        }
      }
      else
      {
        // A 16-byte key has no KR, so zero makes the XORs below leave KL unchanged.
        kr[0] = 0;
        kr[1] = 0;
        kr[2] = 0;
        kr[3] = 0;
      }
/* generate KA */
      d1[0] = (kl[2] ^ kr[2]);
      // d1 is the high 64 bits and d2 the low 64 bits of KL XOR KR; two camelliaF rounds keyed by
      // Sigma1 and Sigma2 mix them.
      d1[1] = (kl[3] ^ kr[3]);
      d2[0] = (kl[0] ^ kr[0]);
      d2[1] = (kl[1] ^ kr[1]);
      camelliaF(d1, Sigma1, fOut);
      d2[0] = fOut[0] ^ d2[0];
      d2[1] = fOut[1] ^ d2[1];
      camelliaF(d2, Sigma2, fOut);
      d1[0] = fOut[0] ^ d1[0];
      d1[1] = fOut[1] ^ d1[1];
      // Re-mixing KL into both halves before the next two rounds keeps KA dependent on KL itself,
      // not only on KL XOR KR, which matters when KR is zero.
      d1[0] = d1[0] ^ kl[2];
      d1[1] = d1[1] ^ kl[3];
      d2[0] = d2[0] ^ kl[0];
      d2[1] = d2[1] ^ kl[1];
      camelliaF(d1, Sigma3, fOut);
      d2[0] = fOut[0] ^ d2[0];
      d2[1] = fOut[1] ^ d2[1];
      camelliaF(d2, Sigma4, fOut);
      d1[0] = fOut[0] ^ d1[0];
      d1[1] = fOut[1] ^ d1[1];
      // KA takes d1 as its high 64 bits (ka[3], ka[2]) and d2 as its low 64 bits.
      ka[0] = d2[0];
      ka[1] = d2[1];
      ka[2] = d1[0];
      ka[3] = d1[1];
/* generate KB */
      d1[0] = ka[2] ^ kr[2];
      // KB is computed for every length but only stored for 24- and 32-byte keys; it comes from KA
      // XOR KR and two more rounds keyed by Sigma5 and Sigma6.
      d1[1] = ka[3] ^ kr[3];
      d2[0] = ka[0] ^ kr[0];
      d2[1] = ka[1] ^ kr[1];
      camelliaF(d1 , Sigma5, fOut);
      d2[0] = fOut[0] ^ d2[0];
      d2[1] = fOut[1] ^ d2[1];
      camelliaF(d2, Sigma6, fOut);
      d1[0] = fOut[0] ^ d1[0];
      d1[1] = fOut[1] ^ d1[1];
      kb[0] = d2[0];
      kb[1] = d2[1];
      kb[2] = d1[0];
      kb[3] = d1[1];
      // Long and short keys need different subkey layouts, so the length picks one of two fixed
      // tables of rotations and targets.
      if(!(new long[] { (long)(rawKey != null? rawKey.length : 0) }[0] == 16))
      {
/* 192- and 256-bit keys */
        key.KW[0][0] = kl[2];
        // Each subkey pair takes one 64-bit half of a rotated 128-bit value: [2],[3] give the high
        // half and [0],[1] the low half.
        key.KW[0][1] = kl[3];
        key.KW[1][0] = kl[0];
        key.KW[1][1] = kl[1];
        key.K[0][0] = kb[2];
        key.K[0][1] = kb[3];
        key.K[1][0] = kb[0];
        key.K[1][1] = kb[1];
        // camelliaROL changes kr and ka in place, so rotation amounts add up: kr is later rotated
        // by 15, 30 and 34 more, reaching 30, 60 and 94 bits when KE[0..1], K[12..13] and
        // K[18..19] are taken.
        camelliaROL(kr,15);
        camelliaROL(ka,15);
        key.K[2][0] = kr[2];
        key.K[2][1] = kr[3];
        key.K[3][0] = kr[0];
        key.K[3][1] = kr[1];
        key.K[4][0] = ka[2];
        key.K[4][1] = ka[3];
        key.K[5][0] = ka[0];
        key.K[5][1] = ka[1];
        camelliaROL(kr,15);
        key.KE[0][0] = kr[2];
        key.KE[0][1] = kr[3];
        key.KE[1][0] = kr[0];
        key.KE[1][1] = kr[1];
        camelliaROL(kb,30);
        key.K[6][0] = kb[2];
        key.K[6][1] = kb[3];
        key.K[7][0] = kb[0];
        key.K[7][1] = kb[1];
        camelliaROL(kl,45);
        key.K[8][0] = kl[2];
        key.K[8][1] = kl[3];
        key.K[9][0] = kl[0];
        key.K[9][1] = kl[1];
        camelliaROL(ka,30);
        key.K[10][0] = ka[2];
        key.K[10][1] = ka[3];
        key.K[11][0] = ka[0];
        key.K[11][1] = ka[1];
        camelliaROL(kl,15);
        key.KE[2][0] = kl[2];
        key.KE[2][1] = kl[3];
        key.KE[3][0] = kl[0];
        key.KE[3][1] = kl[1];
        camelliaROL(kr,30);
        camelliaROL(kb,30);
        key.K[12][0] = kr[2];
        key.K[12][1] = kr[3];
        key.K[13][0] = kr[0];
        key.K[13][1] = kr[1];
        key.K[14][0] = kb[2];
        key.K[14][1] = kb[3];
        key.K[15][0] = kb[0];
        key.K[15][1] = kb[1];
        camelliaROL(kl,17);
        key.K[16][0] = kl[2];
        key.K[16][1] = kl[3];
        key.K[17][0] = kl[0];
        key.K[17][1] = kl[1];
        // ka has by now been rotated 15 + 30 = 45 bits; adding 32 gives the 77-bit rotation used
        // for KE[4..5].
        camelliaROL(ka,32);
        key.KE[4][0] = ka[2];
        key.KE[4][1] = ka[3];
        key.KE[5][0] = ka[0];
        key.KE[5][1] = ka[1];
        camelliaROL(kr,34);
        camelliaROL(ka,17);
        key.K[18][0] = kr[2];
        key.K[18][1] = kr[3];
        key.K[19][0] = kr[0];
        key.K[19][1] = kr[1];
        key.K[20][0] = ka[2];
        key.K[20][1] = ka[3];
        key.K[21][0] = ka[0];
        key.K[21][1] = ka[1];
        camelliaROL(kl,34);
        key.K[22][0] = kl[2];
        key.K[22][1] = kl[3];
        key.K[23][0] = kl[0];
        key.K[23][1] = kl[1];
        // kb reaches 30 + 30 + 51 = 111 bits here, the last value taken; all four temporaries are
        // only local copies, so their final state is discarded.
        camelliaROL(kb,51);
        key.KW[2][0] = kb[2];
        key.KW[2][1] = kb[3];
        key.KW[3][0] = kb[0];
        key.KW[3][1] = kb[1];
      }
      else
      {
/* 128-bit key */
        key.KW[0][0] = kl[2];
        // The 128-bit layout draws only on KL and KA; KR is zero here and KB is unused.
        key.KW[0][1] = kl[3];
        key.KW[1][0] = kl[0];
        key.KW[1][1] = kl[1];
        key.K[0][0] = ka[2];
        key.K[0][1] = ka[3];
        key.K[1][0] = ka[0];
        key.K[1][1] = ka[1];
        camelliaROL(kl,15);
        camelliaROL(ka, 15);
        key.K[2][0] = kl[2];
        key.K[2][1] = kl[3];
        key.K[3][0] = kl[0];
        key.K[3][1] = kl[1];
        key.K[4][0] = ka[2];
        key.K[4][1] = ka[3];
        key.K[5][0] = ka[0];
        key.K[5][1] = ka[1];
        camelliaROL(ka, 15);
        key.KE[0][0] = ka[2];
        key.KE[0][1] = ka[3];
        key.KE[1][0] = ka[0];
        key.KE[1][1] = ka[1];
        camelliaROL(kl, 30);
        key.K[6][0] = kl[2];
        key.K[6][1] = kl[3];
        key.K[7][0] = kl[0];
        key.K[7][1] = kl[1];
        // ka reaches 45 bits but only its high half becomes K[8]; kl must reach 60 bits before its
        // low half becomes K[9], so both are rotated again before K[9] is written.
        camelliaROL(ka, 15);
        key.K[8][0] = ka[2];
        key.K[8][1] = ka[3];
        camelliaROL(kl, 15);
        camelliaROL(ka, 15);
        key.K[9][0] = kl[0];
        key.K[9][1] = kl[1];
        key.K[10][0] = ka[2];
        key.K[10][1] = ka[3];
        key.K[11][0] = ka[0];
        key.K[11][1] = ka[1];
        camelliaROL(kl, 17);
        key.KE[2][0] = kl[2];
        key.KE[2][1] = kl[3];
        key.KE[3][0] = kl[0];
        key.KE[3][1] = kl[1];
        camelliaROL(kl, 17);
        camelliaROL(ka, 34);
        key.K[12][0] = kl[2];
        key.K[12][1] = kl[3];
        key.K[13][0] = kl[0];
        key.K[13][1] = kl[1];
        key.K[14][0] = ka[2];
        key.K[14][1] = ka[3];
        key.K[15][0] = ka[0];
        key.K[15][1] = ka[1];
        camelliaROL(kl, 17);
        camelliaROL(ka, 17);
        key.K[16][0] = kl[2];
        key.K[16][1] = kl[3];
        key.K[17][0] = kl[0];
        key.K[17][1] = kl[1];
        key.KW[2][0] = ka[2];
        key.KW[2][1] = ka[3];
        key.KW[3][0] = ka[0];
        key.KW[3][1] = ka[1];
      }
      // Only reached after every subkey slot for the chosen length is filled.
      result = true;
    }
    return result;
  }
  /**
   * Decryption reuses the encryption schedule with its order reversed: swapping KW[0..1] with
   * KW[2..3] and mirroring K and KE lets encryptBlock undo an encryption. On false, key is left as
   * expandKeyForEncryption left it, i.e. untouched.
   */
  public static final boolean expandKeyForDecryption(byte[] rawKey, TSBCamelliaExpandedKey key)
  {
    boolean result = expandKeyForEncryption(rawKey, key);
    if( result)
    {
      // A 24- or 32-byte key mirrors K[0..23] and KE[0..5]; a 16-byte key mirrors only K[0..17]
      // and KE[0..3], the entries its 18 rounds read.
      if(new long[] { (long)(rawKey != null? rawKey.length : 0) }[0] != 16)
      {
        camelliaSWAP(key.KW[0], key.KW[2]);
        camelliaSWAP(key.KW[1], key.KW[3]);
        camelliaSWAP(key.K[0], key.K[23]);
        camelliaSWAP(key.K[1], key.K[22]);
        camelliaSWAP(key.K[2], key.K[21]);
        camelliaSWAP(key.K[3], key.K[20]);
        camelliaSWAP(key.K[4], key.K[19]);
        camelliaSWAP(key.K[5], key.K[18]);
        camelliaSWAP(key.K[6], key.K[17]);
        camelliaSWAP(key.K[7], key.K[16]);
        camelliaSWAP(key.K[8], key.K[15]);
        camelliaSWAP(key.K[9], key.K[14]);
        camelliaSWAP(key.K[10], key.K[13]);
        camelliaSWAP(key.K[11], key.K[12]);
        camelliaSWAP(key.KE[0], key.KE[5]);
        camelliaSWAP(key.KE[1], key.KE[4]);
        camelliaSWAP(key.KE[2], key.KE[3]);
      }
      else
      {
        camelliaSWAP(key.KW[0], key.KW[2]);
        camelliaSWAP(key.KW[1], key.KW[3]);
        camelliaSWAP(key.K[0], key.K[17]);
        camelliaSWAP(key.K[1], key.K[16]);
        camelliaSWAP(key.K[2], key.K[15]);
        camelliaSWAP(key.K[3], key.K[14]);
        camelliaSWAP(key.K[4], key.K[13]);
        camelliaSWAP(key.K[5], key.K[12]);
        camelliaSWAP(key.K[6], key.K[11]);
        camelliaSWAP(key.K[7], key.K[10]);
        camelliaSWAP(key.K[8], key.K[9]);
        camelliaSWAP(key.KE[0], key.KE[3]);
        camelliaSWAP(key.KE[1], key.KE[2]);
      }
    }
    return result;
  }
  /**
   * Round function on a 64-bit half: XOR with the subkey pair, substitute each of the eight bytes
   * through the S-boxes, then mix them linearly into out. x and subKey are only read before out is
   * written, so out may be any two-int array.
   */
  static final void camelliaF(int[] x, int[] subKey, int[] out)
  {
    // inp is the low word and inp2 the high word, matching the pair layout used by encryptBlock.
    int inp = x[0] ^ subKey[0];
    int inp2 = x[1] ^ subKey[1];
    // t[0..3] are the high word's bytes, most significant first, through SBOX1..SBOX4; the low
    // word's bytes use the rotated order SBOX2, SBOX3, SBOX4, SBOX1.
    int[] t = new int[] {
        SBOX1[inp2 >>> 24 & 0xFF] & 0xFF,
        SBOX2[inp2 >>> 16 & 0xFF] & 0xFF,
        SBOX3[inp2 >>> 8 & 0xFF] & 0xFF,
        SBOX4[inp2 & 0xFF] & 0xFF,
        SBOX2[inp >>> 24 & 0xFF] & 0xFF,
        SBOX3[inp >>> 16 & 0xFF] & 0xFF,
        SBOX4[inp >>> 8 & 0xFF] & 0xFF,
        SBOX1[inp & 0xFF]  & 0xFF };
    /* P-function bytes of the second output word */
    int i1 = t[0] ^ t[2] ^ t[3] ^ t[5] ^ t[6] ^ t[7];
    int i2 = t[0] ^ t[1] ^ t[3] ^ t[4] ^ t[6] ^ t[7];
    int i3 = t[0] ^ t[1] ^ t[2] ^ t[4] ^ t[5] ^ t[7];
    int i4 = t[1] ^ t[2] ^ t[3] ^ t[4] ^ t[5] ^ t[6];
    // Each output byte XORs five or six of the eight substituted bytes; out[0], the low word, gets
    // the mix that becomes the lower four bytes.
    out[0] = ((t[0] ^ t[1] ^ t[5] ^ t[6] ^ t[7]) << 24) | ((t[1] ^ t[2] ^ t[4] ^ t[6] ^ t[7]) << 16)
        | ((t[2] ^ t[3] ^ t[4] ^ t[5] ^ t[7]) << 8) | (t[0] ^ t[3] ^ t[4] ^ t[5] ^ t[6]);
    out[1] = (i1 << 24) | (i2 << 16) | (i3 << 8) | i4;
  }
/* key must be of length 2 */
  static final void camelliaFL(int[] x, int[] key, int[] out)
  {
    // x[1], the high word, is ANDed with key[1] and rotated left one bit into the low word; then
    // the new low word is ORed with key[0] and XORed into the high word. out[0] is written only
    // after x[0] is read, and out[1] reads x[1] while it is still unchanged, so out may be the
    // same array as x.
    int a = x[1];
    int b = a & key[1];
    out[0] = (b << 1 | b >>> 31) ^ x[0];
    out[1] = (out[0] | key[0]) ^ x[1];
  }
  /* key must be of length 2 */
  static final void camelliaFLInv(int[] y, int[] key, int[] out)
  {
    // Both input words are cached first so out may alias y. This undoes camelliaFL: the high word
    // is recovered first by XORing in (low | key[0]), then the low word by removing the one-bit
    // rotation of (high & key[1]).
    int y2 = y[1];
    int  y1 = y[0];
    int b = y2^ (y1 | key[0]);
    int c = b & key[1];
    out[0] = y1 ^ (c << 1 | c >>> 31);
    out[1] = b;
  }
  /* rotates the 128-bit value held in four words left by the given number of bits */
  static final void camelliaROL(int[] words, int bits)
  {
    // Words use little-endian order, words[0] least significant. The shift count splits into
    // whole-word moves (rot_bytes) and a 0..31 bit remainder.
    int[] t = new int[4];
    /* allow negative */
    while((bits & (1<<31)) != 0)
    {
      // A negative count has its sign bit set; adding 128 until it clears gives the same rotation,
      // e.g. -15 becomes 113.
      bits += 128;
    }
    bits %= 128;
    // For 45 bits: rot_bytes = 1 and rot_bits = 13, so t[3] = words[2] << 13 | words[1] >>> 19.
    int rot_bytes = (bits) >>> 5;
    int rot_bits = bits & 0x1F;
    // Needed because Java masks int shift counts to five bits: with rot_bits 0 the shift 32 - 0
    // would act as 0 and OR each word with its neighbour.
    if(rot_bits != 0)
    {
      for(int i = 0; i < 4; i++)
      {
        t[i] = (words[(i + 4 - rot_bytes) % 4] << rot_bits) | (words[(i + 3 - rot_bytes) % 4] >>> (32 - rot_bits));
      }
    }
    else
    {
      for(int i = 0; i < 4; i++)
      {
          t[i] = words[(i + 4 - rot_bytes) % 4];
      }
    }
    // Copies the result back into the caller's array, which the key schedule depends on to
    // accumulate rotations.
    system.fpc_copy_shallow_array(t, words, -1, -1);
  }
  /**
   * Exchanges the values of two subkey pairs through a two-int temporary, keeping each pair in its
   * own slot of the key tables.
   */
  static final void camelliaSWAP(int[] first, int[] second)
  {
    int[] t = new int[(1+1)];
    system.fpc_copy_shallow_array(first, t, -1, -1);
    system.fpc_copy_shallow_array(second, first, -1, -1);
    system.fpc_copy_shallow_array(t, second, -1, -1);
  }
  /**
   * Fills the four S-boxes and six Sigma pairs from packed string literals when the class loads,
   * before any method here can read them.
   */
  static
  {
    // Each table needs all 256 entries, since camelliaF indexes them with every possible byte
    // value.
    SBOX1 = new byte[256];
    system.fpc_tcon_byte_array_from_string("\u7082\u2cec\ub327\uc0e5\ue485\u5735\uea0c\uae41\u23ef\u6b93\u4519\ua521\ued0e\u4f4e\u1d65\u92bd\u86b8\uaf8f\u7ceb\u1fce\u3e30\udc5f\u5ec5\u0b1a\ua6e1\u39ca\ud547\u5d3d\ud901\u5ad6\u5156\u6c4d\u8b0d\u9a66\ufbcc\ub02d\u7412\u2b20\uf0b1\u8499\udf4c\ucbc2\u347e\u7605\u6db7\ua931\ud117\u04d7\u1458\u3a61\ude1b\u111c\u320f\u9c16\u5318\uf222\ufe44\ucfb2\uc3b5\u7a91\u2408\ue8a8\u60fc\u6950\uaad0\ua07d\ua189\u6297\u545b\u1e95\ue0ff\u64d2\u10c4\u0048\ua3f7\u75db\u8a03\ue6da\u093f\udd94\u875c\u8302\ucd4a\u9033\u7367\uf6f3\u9d7f\ubfe2\u529b\ud826\uc837\uc63b\u8196\u6f4b\u13be\u632e\ue979\ua78c\u9f6e\ubc8e\u29f5\uf9b6\u2ffd\ub459\u7898\u066a\ue746\u71ba\ud425\uab42\u88a2\u8dfa\u7207\ub955\uf8ee\uac0a\u3649\u2a68\u3c38\uf1a4\u4028\ud37b\ubbc9\u43c1\u15e3\uadf4\u77c7\u809e",
    SBOX1,(((0))),(((256))));
    SBOX2 = new byte[256];
    system.fpc_tcon_byte_array_from_string("\ue005\u58d9\u674e\u81cb\uc90b\uae6a\ud518\u5d82\u46df\ud627\u8a32\u4b42\udb1c\u9e9c\u3aca\u257b\u0d71\u5f1f\uf8d7\u3e9d\u7c60\ub9be\ubc8b\u1634\u4dc3\u7295\uab8e\uba7a\ub302\ub4ad\ua2ac\ud89a\u171a\u35cc\uf799\u615a\ue824\u5640\ue163\u0933\ubf98\u9785\u68fc\uec0a\uda6f\u5362\ua32e\u08af\u28b0\u74c2\ubd36\u2238\u641e\u392c\ua630\ue544\ufd88\u9f65\u876b\uf423\u4810\ud151\uc0f9\ud2a0\u55a1\u41fa\u4313\uc42f\ua8b6\u3c2b\uc1ff\uc8a5\u2089\u0090\u47ef\ueab7\u1506\ucdb5\u127e\ubb29\u0fb8\u0704\u9b94\u2166\ue6ce\uede7\u3bfe\u7fc5\ua437\ub14c\u916e\u8d76\u032d\ude96\u267d\uc65c\ud3f2\u4f19\u3fdc\u791d\u52eb\uf36d\u5efb\u69b2\uf031\u0cd4\ucf8c\ue275\ua94a\u5784\u1145\u1bf5\ue40e\u73aa\uf1dd\u5914\u6c92\u54d0\u7870\ue349\u8050\ua7f6\u7793\u8683\u2ac7\u5be9\uee8f\u013d",
    SBOX2,(((0))),(((256))));
    SBOX3 = new byte[256];
    system.fpc_tcon_byte_array_from_string("\u3841\u1676\ud993\u60f2\u72c2\uab9a\u7506\u57a0\u91f7\ub5c9\ua28c\ud290\uf607\ua727\u8eb2\u49de\u435c\ud7c7\u3ef5\u8f67\u1f18\u6eaf\u2fe2\u850d\u53f0\u9c65\ueaa3\uae9e\uec80\u2d6b\ua82b\u36a6\uc586\u4d33\ufd66\u5896\u3a09\u9510\u78d8\u42cc\uef26\ue561\u1a3f\u3b82\ub6db\ud498\ue88b\u02eb\u0a2c\u1db0\u6f8d\u880e\u1987\u4e0b\ua90c\u7911\u7f22\ue759\ue1da\u3dc8\u1204\u7454\u307e\ub428\u5568\u50be\ud0c4\u31cb\u2aad\u0fca\u70ff\u3269\u0862\u0024\ud1fb\ubaed\u4581\u736d\u849f\uee4a\uc32e\uc101\ue625\u4899\ub9b3\u7bf9\ucebf\udf71\u29cd\u6c13\u649b\u639d\uc04b\ub7a5\u895f\ub117\uf4bc\ud346\ucf37\u5e47\u94fa\ufc5b\u97fe\u5aac\u3c4c\u0335\uf323\ub85d\u6a92\ud521\u4451\uc67d\u3983\udcaa\u7c77\u5605\u1ba4\u1534\u1e1c\uf852\u2014\ue9bd\udde4\ua1e0\u8af1\ud67a\ubbe3\u404f",
    SBOX3,(((0))),(((256))));
    SBOX4 = new byte[256];
    system.fpc_tcon_byte_array_from_string("\u702c\ub3c0\ue457\ueaae\u236b\u45a5\ued4f\u1d92\u86af\u7c1f\u3edc\u5e0b\ua639\ud55d\ud95a\u516c\u8b9a\ufbb0\u742b\uf084\udfcb\u3476\u6da9\ud104\u143a\ude11\u329c\u53f2\ufecf\uc37a\u24e8\u6069\uaaa0\ua162\u541e\ue064\u1000\ua375\u8ae6\u09dd\u8783\ucd90\u73f6\u9dbf\u52d8\uc8c6\u816f\u1363\ue9a7\u9fbc\u29f9\u2fb4\u7806\ue771\ud4ab\u888d\u72b9\uf8ac\u362a\u3cf1\u40d3\ubb43\u15ad\u7780\u82ec\u27e5\u8535\u0c41\uef93\u1921\u0e4e\u65bd\ub88f\uebce\u305f\uc51a\ue1ca\u473d\u01d6\u564d\u0d66\ucc2d\u1220\ub199\u4cc2\u7e05\ub731\u17d7\u5861\u1b1c\u0f16\u1822\u44b2\ub591\u08a8\ufc50\ud07d\u8997\u5b95\uffd2\uc448\uf7db\u03da\u3f94\u5c02\u4a33\u67f3\u7fe2\u9b26\u373b\u964b\ube2e\u798c\u6e8e\uf5b6\ufd59\u986a\u46ba\u2542\ua2fa\u0755\uee0a\u4968\u38a4\u287b\uc9c1\ue3f4\uc79e",
    SBOX4,(((0))),(((256))));
    // Each Sigma is sized to two words, the pair form camelliaF expects for a subkey.
    Sigma1 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("\u3bcc\u908b\ua09e\u667f",
    Sigma1,(((0))),(((2))));
    Sigma2 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("\u4caa\u73b2\ub67a\ue858",
    Sigma2,(((0))),(((2))));
    Sigma3 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("\ue94f\u82be\uc6ef\u372f",
    Sigma3,(((0))),(((2))));
    Sigma4 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("\uf1d3\u6f1c\u54ff\u53a5",
    Sigma4,(((0))),(((2))));
    Sigma5 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("\ude68\u2d1d\u10e5\u27fa",
    Sigma5,(((0))),(((2))));
    Sigma6 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("\ub3e6\uc1fd\ub056\u88c2",
    Sigma6,(((0))),(((2))));
  }
}
