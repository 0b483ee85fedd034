package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBCamellia
{
  static byte[] SBOX1, SBOX2, SBOX3, SBOX4;
  static int[] Sigma1, Sigma2, Sigma3, Sigma4, Sigma5, Sigma6;

  public static final void encryptBlock(int[] block0, int[] block1, int[] block2, int[] block3, TSBCamelliaExpandedKey key, boolean longKey)
  {
    int[] left = new int[2];
    int[] right = new int[2];
    int[] fOut = new int[2];
    /* load the block words with their byte order reversed */
    left[0] = ((block1[0] << 24) | (block1[0] << 8 & 0xFF0000) | (block1[0] >>> 24 | block1[0] >>> 8 & 0xFF00));
    left[1] = ((block0[0] << 24) | (block0[0] << 8 & 0xFF0000) | (block0[0] >>> 24 | block0[0] >>> 8 & 0xFF00));
    right[0] = ((block3[0] << 24) | (block3[0] << 8 & 0xFF0000) | (block3[0] >>> 24 | block3[0] >>> 8 & 0xFF00));
    right[1] = ((block2[0] << 24) | (block2[0] << 8 & 0xFF0000) | (block2[0] >>> 24 | block2[0] >>> 8 & 0xFF00));
    /* prewhitening */
    left[0] = left[0] ^ key.KW[0][0];
    left[1] = left[1] ^ key.KW[0][1];
    right[0] = right[0] ^ key.KW[1][0];
    right[1] = right[1] ^ key.KW[1][1];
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
    right[1] = right[1] ^ key.KW[2][1];
    left[0] = left[0] ^ key.KW[3][0];
    left[1] = left[1] ^ key.KW[3][1];
    block0[0] = (right[1] << 24) | (right[1] << 8 & 0xFF0000) | (right[1] >>> 24 | right[1] >>> 8 & 0xFF00);
    block1[0] = (right[0] << 24) | (right[0] << 8 & 0xFF0000) | (right[0] >>> 24 | right[0] >>> 8 & 0xFF00);
    block2[0] = (left[1] << 24) | (left[1] << 8 & 0xFF0000) | (left[1] >>> 24 | left[1] >>> 8 & 0xFF00);
    block3[0] = (left[0] << 24) | (left[0] << 8 & 0xFF0000) | (left[0] >>> 24 | left[0] >>> 8 & 0xFF00);
  }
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
    if(new long[] { (long)(rawKey != null? rawKey.length : 0) }[0] == 16 || new long[] { (long)(rawKey != null? rawKey.length : 0) }[0] == 24 || new long[] { (long)(rawKey != null? rawKey.length : 0) }[0] == 32)
    {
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
            kr[0] = ((((((rawKey[28] & 0xFF) << 24) | ((rawKey[29] & 0xFF) << 16)) | (((rawKey[30] & 0xFF) << 8) | (rawKey[31]  & 0xFF))) & 0xFFFFFFFF));
            kr[1] = ((((((rawKey[24] & 0xFF) << 24) | ((rawKey[25] & 0xFF) << 16)) | (((rawKey[26] & 0xFF) << 8) | (rawKey[27]  & 0xFF))) & 0xFFFFFFFF));
            kr[2] = ((((((rawKey[20] & 0xFF) << 24) | ((rawKey[21] & 0xFF) << 16)) | (((rawKey[22] & 0xFF) << 8) | (rawKey[23]  & 0xFF))) & 0xFFFFFFFF));
            kr[3] = ((((((rawKey[16] & 0xFF) << 24) | ((rawKey[17] & 0xFF) << 16)) | (((rawKey[18] & 0xFF) << 8) | (rawKey[19]  & 0xFF))) & 0xFFFFFFFF));
          }
        }
        else
        {
          kr[2] = ((((((rawKey[20] & 0xFF) << 24) | ((rawKey[21] & 0xFF) << 16)) | (((rawKey[22] & 0xFF) << 8) | (rawKey[23]  & 0xFF))) & 0xFFFFFFFF));
          kr[3] = ((((((rawKey[16] & 0xFF) << 24) | ((rawKey[17] & 0xFF) << 16)) | (((rawKey[18] & 0xFF) << 8) | (rawKey[19]  & 0xFF))) & 0xFFFFFFFF));
          kr[0] = (~kr[2]);
          kr[1] = (~kr[3]);
        }
      }
      else
      {
        kr[0] = 0;
        kr[1] = 0;
        kr[2] = 0;
        kr[3] = 0;
      }
/* generate KA */
      d1[0] = (kl[2] ^ kr[2]);
      d1[1] = (kl[3] ^ kr[3]);
      d2[0] = (kl[0] ^ kr[0]);
      d2[1] = (kl[1] ^ kr[1]);
      camelliaF(d1, Sigma1, fOut);
      d2[0] = fOut[0] ^ d2[0];
      d2[1] = fOut[1] ^ d2[1];
      camelliaF(d2, Sigma2, fOut);
      d1[0] = fOut[0] ^ d1[0];
      d1[1] = fOut[1] ^ d1[1];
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
      ka[0] = d2[0];
      ka[1] = d2[1];
      ka[2] = d1[0];
      ka[3] = d1[1];
/* generate KB */
      d1[0] = ka[2] ^ kr[2];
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
      if(!(new long[] { (long)(rawKey != null? rawKey.length : 0) }[0] == 16))
      {
/* 192- and 256-bit keys */
        key.KW[0][0] = kl[2];
        key.KW[0][1] = kl[3];
        key.KW[1][0] = kl[0];
        key.KW[1][1] = kl[1];
        key.K[0][0] = kb[2];
        key.K[0][1] = kb[3];
        key.K[1][0] = kb[0];
        key.K[1][1] = kb[1];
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
      result = true;
    }
    return result;
  }
  public static final boolean expandKeyForDecryption(byte[] rawKey, TSBCamelliaExpandedKey key)
  {
    boolean result = expandKeyForEncryption(rawKey, key);
    if( result)
    {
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
  static final void camelliaF(int[] x, int[] subKey, int[] out)
  {
    int inp = x[0] ^ subKey[0];
    int inp2 = x[1] ^ subKey[1];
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
    out[0] = ((t[0] ^ t[1] ^ t[5] ^ t[6] ^ t[7]) << 24) | ((t[1] ^ t[2] ^ t[4] ^ t[6] ^ t[7]) << 16)
        | ((t[2] ^ t[3] ^ t[4] ^ t[5] ^ t[7]) << 8) | (t[0] ^ t[3] ^ t[4] ^ t[5] ^ t[6]);
    out[1] = (i1 << 24) | (i2 << 16) | (i3 << 8) | i4;
  }
/* key must be of length 2 */
  static final void camelliaFL(int[] x, int[] key, int[] out)
  {
    int a = x[1];
    int b = a & key[1];
    out[0] = (b << 1 | b >>> 31) ^ x[0];
    out[1] = (out[0] | key[0]) ^ x[1];
  }
  /* key must be of length 2 */
  static final void camelliaFLInv(int[] y, int[] key, int[] out)
  {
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
    int[] t = new int[4];
    /* allow negative */
    while((bits & (1<<31)) != 0)
    {
      bits += 128;
    }
    bits %= 128;
    int rot_bytes = (bits) >>> 5;
    int rot_bits = bits & 0x1F;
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
    system.fpc_copy_shallow_array(t, words, -1, -1);
  }
  static final void camelliaSWAP(int[] first, int[] second)
  {
    int[] t = new int[(1+1)];
    system.fpc_copy_shallow_array(first, t, -1, -1);
    system.fpc_copy_shallow_array(second, first, -1, -1);
    system.fpc_copy_shallow_array(t, second, -1, -1);
  }
  static
  {
    SBOX1 = new byte[256];
    system.fpc_tcon_byte_array_from_string("",
    SBOX1,(((0))),(((256))));
    SBOX2 = new byte[256];
    system.fpc_tcon_byte_array_from_string("",
    SBOX2,(((0))),(((256))));
    SBOX3 = new byte[256];
    system.fpc_tcon_byte_array_from_string("",
    SBOX3,(((0))),(((256))));
    SBOX4 = new byte[256];
    system.fpc_tcon_byte_array_from_string("",
    SBOX4,(((0))),(((256))));
    Sigma1 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("",
    Sigma1,(((0))),(((2))));
    Sigma2 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("",
    Sigma2,(((0))),(((2))));
    Sigma3 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("",
    Sigma3,(((0))),(((2))));
    Sigma4 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("",
    Sigma4,(((0))),(((2))));
    Sigma5 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("",
    Sigma5,(((0))),(((2))));
    Sigma6 = new int[((1))+1];
    system.fpc_tcon_cardinal_array_from_string("",
    Sigma6,(((0))),(((2))));
  }
}
