package obnorix.Base;

import org.freepascal.rtl.ShortstringClass;
import org.freepascal.rtl.system;

  public final class SBMSKeyBlob
  {
    /**
     * Result codes of parseMSKeyBlob and the header and struct helpers; 0 means success, and the
     * methods that return boolean use these values only internally.
     */
    public final static int SB_MSKEYBLOB_ERROR_UNSUPPORTED_BLOB_TYPE = 0x2101;
    public final static int SB_MSKEYBLOB_ERROR_INVALID_FORMAT = 0x2102;
    public final static int SB_MSKEYBLOB_ERROR_UNSUPPORTED_VERSION = 0x2103;
    public final static int SB_MSKEYBLOB_ERROR_BUFFER_TOO_SMALL = 0x2104;
    public final static int SB_MSKEYBLOB_ERROR_NO_PRIVATE_KEY = 0x2105;
    public final static int SB_MSKEYBLOB_ERROR_UNSUPPORTED_ALGORITHM = 0x2106;
    /**
     * AlgID values taken by the writers: writeMSKeyBlob turns 1 into the RSA dwType and 2 into the
     * DSS dwType, while writeMSPublicKeyBlob accepts only 1 and writeMSKeyBlobEx passes 1 or 2 on
     * from the identifier's class.
     */
    public final static byte SB_KEY_BLOB_RSA = (byte)1;
    public final static byte SB_KEY_BLOB_DSS = (byte)2;
    /**
     * Shared 32-byte key-encryption key for the GOST branch of parseMSKeyBlob; the static block
     * fills it once, and each parse copies it into a local kek before unwrapping, so the static
     * array itself is never handed to the unwrap call.
     */
    static byte[] parseMSKeyBlob$$3$KEK_PASSWORD = new byte[32];
    /**
     * Header type bytes that parsePublicKeyStruc accepts; only the public and private types get a
     * structured decode in parseMSKeyBlob, and the simple and plaintext types have their body
     * copied through unchanged.
     */
    final static byte MS_SIMPLEKEYBLOB = (byte)1;
    final static byte MS_PUBLICKEYBLOB = (byte)6;
    final static byte MS_PRIVATEKEYBLOB = (byte)7;
    final static byte MS_PLAINTEXTKEYBLOB = (byte)8;
    /**
     * Required value of header byte 1; MS_CP_VERSION is instead checked at blob offset 12 in the
     * GOST branch, and writeMSKeyBlobEx writes the same 32 at that offset.
     */
    final static byte MS_VERSION = (byte)2;
    final static byte MS_CP_VERSION = (byte)32;
    /**
     * Key-encryption key shared by every writeCPGOSTPrivateKey call; it is filled in the static
     * block and copied into a local KEK for each wrap.
     */
    static byte[] writeCPGOSTPrivateKey$$205$KEK_PASSWORD = new byte[32];

    static
    {
      // Both key arrays are filled when the class loads, so every method that reads them sees
      // their final contents.
      system.fpc_tcon_byte_array_from_string("", writeCPGOSTPrivateKey$$205$KEK_PASSWORD, 0, 32);
      system.fpc_tcon_byte_array_from_string("", parseMSKeyBlob$$3$KEK_PASSWORD, 0, 32);
    }

    /**
     * Builds a public RSA blob from an encoded public key (KeyBlob, read from KeyBlobOffset for
     * KeyBlobSize bytes) at Blob[0][BlobOffset]. It returns true and sets BlobSize to the bytes
     * written; if the capacity is too small it sets BlobSize to the required size and returns
     * false, and for any AlgID other than 1 it sets BlobSize to 0, so a false result with a zero
     * size means unsupported rather than too small.
     */
    public final static boolean writeMSPublicKeyBlob(byte[] KeyBlob, int KeyBlobOffset, int KeyBlobSize, byte[][] Blob, int BlobOffset, int[] BlobSize, byte AlgID)
    {
      // Masks the signed byte so that values above 127 compare as unsigned.
      int AlgIDLocal = AlgID & 255;
      byte[] modulus = new byte[0];
      byte[] exponentBinary = new byte[0];
      byte[] algorithmId = SBUtils.emptyArray();

      if (AlgIDLocal != 1)
      {
        BlobSize[0] = 0;
        return false;
      }
      // The capacity bound is a fixed over-estimate, not an exact size: for a 270-byte encoded key
      // it asks for 270*2+1024 = 1564 bytes, while the blob actually written for a 1024-bit
      // modulus is 148 bytes.
      if (BlobSize[0] < (KeyBlobSize << 1) + 1024)
      {
        BlobSize[0] = (KeyBlobSize << 1) + 1024;
        return false;
      }

      int offs = BlobOffset;
      Blob[0][offs] = MS_PUBLICKEYBLOB;
      Blob[0][offs + 1] = MS_VERSION;
      Blob[0][offs + 2] = (byte) 0;
      Blob[0][offs + 3] = (byte) 0;
      // dwType is written big-endian into header bytes 4..7, and parsePublicKeyStruc reads them
      // little-endian: 0xA40000 becomes the bytes 00 A4 00 00, which read back as 0xA400, the
      // value parseMSKeyBlob routes to its RSA branch.
      int dwType = (AlgIDLocal == 2) ? 0x220000 : ((AlgIDLocal == 1) ? 0xA40000 : (0x0));
      Blob[0][offs + 4] = (byte) ((dwType >>> 24) & 255);
      Blob[0][offs + 5] = (byte) ((dwType >>> 16) & 255);
      Blob[0][offs + 6] = (byte) ((dwType >>> 8) & 255);
      Blob[0][offs + 7] = (byte) (dwType & 255);
      offs += 8;
      if (dwType != 0xA40000)
      {
        return false;
      }

      // the first call only reports the sizes of the key components
      byte[][] modulusHolder = new byte[1][];
      modulusHolder[0] = modulus;
      int[] modulusLengthHolder = new int[1];
      modulusLengthHolder[0] = 0;
      byte[][] exponentBinaryHolder = new byte[1][];
      exponentBinaryHolder[0] = exponentBinary;
      int[] exponentBinaryLengthHolder = new int[1];
      exponentBinaryLengthHolder[0] = 0;
      byte[][] algorithmIdHolder = new byte[1][];
      algorithmIdHolder[0] = algorithmId;
      // Both length holders start at 0, so this pass only gets the component lengths back; its
      // boolean result is ignored because the real decode comes next.
      SBRSA.decodePublicKey(SBUtils.cloneArray(KeyBlob, KeyBlobOffset, KeyBlobSize), modulusHolder, modulusLengthHolder, exponentBinaryHolder, exponentBinaryLengthHolder, algorithmIdHolder, true);
      int modulusLength = modulusLengthHolder[0];
      int exponentBinaryLength = exponentBinaryLengthHolder[0];
      // The arrays are sized to the reported lengths so the second decode has room for the modulus
      // and the exponent.
      modulus = (byte[]) system.fpc_setlength_dynarr_generic(modulusHolder[0], new byte[modulusLength], false, true);
      exponentBinary = (byte[]) system.fpc_setlength_dynarr_generic(exponentBinaryHolder[0], new byte[exponentBinaryLength], false, true);

      modulusHolder[0] = modulus;
      modulusLengthHolder[0] = modulusLength;
      exponentBinaryHolder[0] = exponentBinary;
      exponentBinaryLengthHolder[0] = exponentBinaryLength;
      // The second pass fills the arrays, and a failure here returns false after the 8 header
      // bytes have already been written into Blob.
      if (!SBRSA.decodePublicKey(SBUtils.cloneArray(KeyBlob, KeyBlobOffset, KeyBlobSize), modulusHolder, modulusLengthHolder, exponentBinaryHolder, exponentBinaryLengthHolder, algorithmIdHolder, true))
      {
        return false;
      }

      // The modulus is cut to the length the decoder returned and passed through trimZeros; the
      // resulting byte count sets both the bit length in the RSAPUBKEY and the number of modulus
      // bytes copied below.
      modulus = SBUtils.trimZeros((byte[]) system.fpc_setlength_dynarr_generic(modulusHolder[0], new byte[modulusLengthHolder[0]], false, true));
      int modulusLenTrimmed = (modulus != null) ? modulus.length : (0);
      exponentBinary = exponentBinaryHolder[0];

      // big-endian exponent bytes to integer
      int exponent = 0;
      int shift = 0;
      // Folds the big-endian exponent bytes into an int, last byte first: for the bytes 01 00 01,
      // the loop adds 0x01 at shift 0, 0x00 at shift 8 and 0x01 at shift 16, giving 0x010001 =
      // 65537.
      for (int i = exponentBinaryLengthHolder[0] - 1; i >= 0; --i)
      {
        exponent |= (exponentBinary[i] & 255) << shift;
        shift += 8;
      }

      byte[][] blobHolder = new byte[1][];
      blobHolder[0] = Blob[0];
      int[] rsaPubKeySizeHolder = new int[1];
      // The capacity passed is exactly the 12-byte RSAPUBKEY size, so writeRSAPUBKEY takes its
      // writing path; its return code is not checked here.
      rsaPubKeySizeHolder[0] = 12;
      writeRSAPUBKEY(MS_PUBLICKEYBLOB, modulusLenTrimmed << 3, exponent, blobHolder, offs, rsaPubKeySizeHolder);
      Blob[0] = blobHolder[0];
      // Advances past the RSA1 magic, the bit length and the exponent by the size that
      // writeRSAPUBKEY reports back, which is 12.
      offs += rsaPubKeySizeHolder[0];

      // modulus is stored little-endian
      for (int i = 0; i <= modulusLenTrimmed - 1; ++i)
      {
        Blob[0][offs + i] = (byte) (modulus[modulusLenTrimmed - i - 1] & 255);
      }
      // Total size is the 8-byte header, the 12-byte RSAPUBKEY and the modulus: for a 128-byte
      // modulus, 8+12+128 = 148.
      BlobSize[0] = offs + modulusLenTrimmed - BlobOffset;
      return true;
    }

    /**
     * Builds a public DSS blob from big-endian P, Q, G and Y: header, DSS1 magic, bit length, then
     * P, a 20-byte Q, G and Y little-endian, followed by a four-byte 0xFF counter and 20 zero seed
     * bytes. For a 128-byte P that totals 8+8+128+20+128+128+24 = 444 bytes.
     */
    public final static boolean writeMSDSSPublicKeyBlob(byte[] P, byte[] Q, byte[] G, byte[] Y, byte[][] Blob, int BlobOffset, int[] BlobSize)
    {
      // The capacity check uses a fixed 1024 bytes whatever the key sizes are; a caller below that
      // gets 1024 back as the required size.
      int expectedSize = 1024;
      if (BlobSize[0] < expectedSize)
      {
        BlobSize[0] = expectedSize;
        return false;
      }

      // A null component counts as length 0; a null P then gives keyLen 0 and a bit length of 0.
      int P_len = (P != null) ? P.length : (0);
      int Q_len = (Q != null) ? Q.length : (0);
      int G_len = (G != null) ? G.length : (0);
      int Y_len = (Y != null) ? Y.length : (0);

      int offs = BlobOffset;
      Blob[0][offs] = MS_PUBLICKEYBLOB;
      Blob[0][offs + 1] = MS_VERSION;
      Blob[0][offs + 2] = (byte) 0;
      Blob[0][offs + 3] = (byte) 0;
      int dwType = 0x220000;
      Blob[0][offs + 4] = (byte) ((dwType >>> 24) & 255);
      Blob[0][offs + 5] = (byte) ((dwType >>> 16) & 255);
      Blob[0][offs + 6] = (byte) ((dwType >>> 8) & 255);
      Blob[0][offs + 7] = (byte) (dwType & 255);
      offs += 8;

      // "DSS1"
      Blob[0][offs] = (byte) 0x44;
      Blob[0][offs + 1] = (byte) 0x53;
      Blob[0][offs + 2] = (byte) 0x53;
      Blob[0][offs + 3] = (byte) 0x31;

      // Leading zero bytes of P are skipped so the bit length counts only significant bytes: a
      // 129-byte P starting with 0x00 gives keyLen 128 and bitLen 1024.
      int leadingZeros = 0;
      while ((leadingZeros < P_len) && ((P[leadingZeros] & 255) == 0))
      {
        ++leadingZeros;
      }
      int keyLen = P_len - leadingZeros;
      int bitLen = keyLen << 3;
      // The bit length is stored little-endian, so 1024 becomes the bytes 00 04 00 00.
      Blob[0][offs + 4] = (byte) (bitLen & 255);
      Blob[0][offs + 5] = (byte) ((bitLen >>> 8) & 255);
      Blob[0][offs + 6] = (byte) ((bitLen >>> 16) & 255);
      Blob[0][offs + 7] = (byte) ((bitLen >>> 24) & 255);
      offs += 8;

      // Zeroes the whole P, Q, G and Y area (3*keyLen+20 bytes) first, so a Q, G or Y shorter than
      // its slot leaves zero high-order bytes instead of stale buffer contents.
      SBUtils.fillChar(Blob[0], keyLen * 3 + 20, (byte) 0, offs);
      // Reading P from its end reverses it into little-endian and stops before the skipped leading
      // zeros.
      for (int i = 0; i <= keyLen - 1; ++i)
      {
        Blob[0][offs + i] = (byte) (P[P_len - i - 1] & 255);
      }
      offs += keyLen;

      // At most the 20 low-order bytes of Q are copied, and the offset always advances by 20, so Q
      // always fills a fixed 20-byte slot; an empty Q gives count -1 and nothing is copied.
      int count = (int) SBUtils.min(19L, Q_len - 1);
      for (int i = 0; i <= count; ++i)
      {
        Blob[0][offs + i] = (byte) (Q[Q_len - i - 1] & 255);
      }
      offs += 20;

      // G and then Y are each clipped to keyLen bytes (keyLen widened to an unsigned long for the
      // min) and always take a full keyLen slot.
      count = (int) (SBUtils.min(keyLen & 0xffffffffL, G_len) - 1L);
      for (int i = 0; i <= count; ++i)
      {
        Blob[0][offs + i] = (byte) (G[G_len - i - 1] & 255);
      }
      offs += keyLen;

      count = (int) (SBUtils.min(keyLen & 0xffffffffL, Y_len) - 1L);
      for (int i = 0; i <= count; ++i)
      {
        Blob[0][offs + i] = (byte) (Y[Y_len - i - 1] & 255);
      }
      offs += keyLen;

      // DSSSEED part: a counter of 0xFFFFFFFF followed by 20 zero seed bytes.
      Blob[0][offs] = (byte) 0xFF;
      Blob[0][offs + 1] = (byte) 0xFF;
      Blob[0][offs + 2] = (byte) 0xFF;
      Blob[0][offs + 3] = (byte) 0xFF;
      offs += 4;

      SBUtils.fillChar(Blob[0], 20, (byte) 0, offs);
      // Reports the bytes written, counted from BlobOffset through the end of the 20 seed bytes.
      BlobSize[0] = offs + 20 - BlobOffset;
      return true;
    }

    /**
     * Decodes the blob in KeyBlob into Blob[0], where KeyBlobLen is the capacity on entry and the
     * written or required length on exit. It stores the header type in KeyBlobType and returns 0
     * or one of the error codes. Public and private RSA blobs become a DER key, private DSS blobs
     * a DER key with a recomputed Y, GOST blobs the raw 32-byte key, and every other accepted type
     * its body copied as is.
     */
    public final static int parseMSKeyBlob(byte[] KeyBlob, byte[][] Blob, int[] KeyBlobLen, int[] KeyBlobType)
    {
      int parseMSKeyBlobRv;
      byte[] exponentBinary = new byte[0];
      byte[] modulus = new byte[0];
      byte[] privateExponent = new byte[0];
      byte[] prime1 = new byte[0];
      byte[] prime2 = new byte[0];
      byte[] exponent1 = new byte[0];
      byte[] exponent2 = new byte[0];
      byte[] coefficient = new byte[0];
      byte[] iv = new byte[0];
      byte[] kek = new byte[0];
      byte[] encryptedKey = new byte[0];
      byte[] key = new byte[0];
      byte[] mac = new byte[0];
      byte[] header = new byte[0];

      // The type is reset first so that a too-short blob or a rejected type byte leaves 0.
      KeyBlobType[0] = 0;
      try
      {
        // Four bytes to hold the RSA exponent in big-endian order, the form SBRSA.encodePrivateKey
        // and encodeRSAPublicKey receive.
        exponentBinary = (byte[]) system.fpc_setlength_dynarr_generic(exponentBinary, new byte[4], false, true);
        int sz = (KeyBlob != null) ? KeyBlob.length : (0);
        // Eight bytes are needed for the header; a null blob counts as length 0 and fails here.
        if (sz < 8)
        {
          return SB_MSKEYBLOB_ERROR_INVALID_FORMAT;
        }

        int[] blobTypeHolder = new int[1];
        int[] algIdHolder = new int[1];
        // parsePublicKeyStruc sets the type before checking the version, so KeyBlobType may be set
        // even when an error code comes back.
        parseMSKeyBlobRv = parsePublicKeyStruc(KeyBlob, 0, blobTypeHolder, algIdHolder);
        KeyBlobType[0] = blobTypeHolder[0];
        int algId = algIdHolder[0];
        if (parseMSKeyBlobRv != 0)
        {
          return parseMSKeyBlobRv;
        }

        // From here sz counts the bytes left after the current read position.
        sz -= 8;
        int keyBlobLocalOffs = 8;
        if ((KeyBlobType[0] == MS_PUBLICKEYBLOB) || (KeyBlobType[0] == MS_PRIVATEKEYBLOB))
        {
          // At least 12 bytes must follow the header, enough for an RSAPUBKEY or for a DSSPUBKEY
          // and part of its key.
          if (sz < 12)
          {
            return SB_MSKEYBLOB_ERROR_INVALID_FORMAT;
          }

          // algId is the header's little-endian value, so the bytes 00 A4 00 00 written by
          // writeMSKeyBlob for RSA reach this branch as 0xA400.
          if ((algId == 0xA400) || (algId == 0x2400))
          {
            int[] bitLenHolder = new int[1];
            int[] expHolder = new int[1];
            parseMSKeyBlobRv = parseRSAPUBKEY(KeyBlob, keyBlobLocalOffs, KeyBlobType[0], bitLenHolder, expHolder);
            int bitLen = bitLenHolder[0];
            int exp = expHolder[0];
            if (parseMSKeyBlobRv != 0)
            {
              return parseMSKeyBlobRv;
            }
            // The little-endian exponent becomes four big-endian bytes: 65537 becomes 00 01 00 01.
            exponentBinary[0] = (byte) ((exp >>> 24) & 255);
            exponentBinary[1] = (byte) ((exp >>> 16) & 255);
            exponentBinary[2] = (byte) ((exp >>> 8) & 255);
            exponentBinary[3] = (byte) (exp & 255);
            sz -= 12;
            keyBlobLocalOffs += 12;
            // The modulus takes bitLen/8 bytes, so a 1024-bit key needs at least 128 bytes after
            // the RSAPUBKEY.
            if ((bitLen >>> 3) > sz)
            {
              return SB_MSKEYBLOB_ERROR_INVALID_FORMAT;
            }

            // For 1024 bits, byteLen is 128 and halfLen, the width of each prime, CRT exponent and
            // coefficient, is 64.
            int byteLen = bitLen >>> 3;
            int halfLen = bitLen >>> 4;
            if (KeyBlobType[0] != MS_PUBLICKEYBLOB)
            {
              // The private body is 2*byteLen+5*halfLen bytes, which equals bitLen/2+bitLen/16:
              // for 1024 bits, 512+64 = 576.
              if ((bitLen >>> 1) + (bitLen >>> 4) > sz)
              {
                return SB_MSKEYBLOB_ERROR_INVALID_FORMAT;
              }
              modulus = (byte[]) system.fpc_setlength_dynarr_generic(modulus, new byte[byteLen], false, true);
              privateExponent = (byte[]) system.fpc_setlength_dynarr_generic(privateExponent, new byte[byteLen], false, true);
              prime1 = (byte[]) system.fpc_setlength_dynarr_generic(prime1, new byte[halfLen], false, true);
              prime2 = (byte[]) system.fpc_setlength_dynarr_generic(prime2, new byte[halfLen], false, true);
              exponent1 = (byte[]) system.fpc_setlength_dynarr_generic(exponent1, new byte[halfLen], false, true);
              exponent2 = (byte[]) system.fpc_setlength_dynarr_generic(exponent2, new byte[halfLen], false, true);
              coefficient = (byte[]) system.fpc_setlength_dynarr_generic(coefficient, new byte[halfLen], false, true);

              // components are stored little-endian in the order
              // modulus, prime1, prime2, exponent1, exponent2, coefficient, privateExponent
              for (int i = 0; i <= byteLen - 1; ++i)
              {
                modulus[i] = (byte) (KeyBlob[keyBlobLocalOffs + byteLen - i - 1] & 255);
                // Each component is read backwards from its end offset to turn it big-endian; the
                // private exponent ends after the modulus and the five half-size parts, at
                // 2*byteLen+5*halfLen, which is 576 for 1024 bits, so it occupies bytes 448..575.
                privateExponent[i] = (byte) (KeyBlob[keyBlobLocalOffs + ((byteLen << 1) + halfLen * 5) - i - 1] & 255);
              }
              for (int i = 0; i <= halfLen - 1; ++i)
              {
                prime1[i] = (byte) (KeyBlob[keyBlobLocalOffs + (byteLen + halfLen) - i - 1] & 255);
                prime2[i] = (byte) (KeyBlob[keyBlobLocalOffs + (byteLen + (halfLen << 1)) - i - 1] & 255);
                // (bitLen*3)>>>4 equals 3*halfLen, and (bitLen*5)>>>4 on the coefficient line
                // equals 5*halfLen, so for 1024 bits the end offsets are 192, 256, 320, 384 and
                // 448 for prime1, prime2, exponent1, exponent2 and the coefficient.
                exponent1[i] = (byte) (KeyBlob[keyBlobLocalOffs + (byteLen + ((bitLen * 3) >>> 4)) - i - 1] & 255);
                exponent2[i] = (byte) (KeyBlob[keyBlobLocalOffs + (byteLen + (halfLen << 2)) - i - 1] & 255);
                coefficient[i] = (byte) (KeyBlob[keyBlobLocalOffs + (byteLen + ((bitLen * 5) >>> 4)) - i - 1] & 255);
              }

              byte[][] mdLocalHolder1 = new byte[1][];
              mdLocalHolder1[0] = Blob[0];
              int[] sizeHolder = new int[1];
              sizeHolder[0] = KeyBlobLen[0];
              // The DER private key is written into Blob[0] with KeyBlobLen as the capacity; the
              // length holder is copied back whatever the result, and false is reported as
              // BUFFER_TOO_SMALL.
              boolean encoded = SBRSA.encodePrivateKey(modulus, exponentBinary, privateExponent, prime1, prime2, exponent1, exponent2, coefficient, mdLocalHolder1, sizeHolder);
              Blob[0] = mdLocalHolder1[0];
              KeyBlobLen[0] = sizeHolder[0];
              parseMSKeyBlobRv = encoded ? 0 : SB_MSKEYBLOB_ERROR_BUFFER_TOO_SMALL;
            }
            else
            {
              // A public blob carries only the modulus after the RSAPUBKEY, so only that component
              // is reversed.
              modulus = (byte[]) system.fpc_setlength_dynarr_generic(modulus, new byte[byteLen], false, true);
              for (int i = 0; i <= byteLen - 1; ++i)
              {
                modulus[i] = (byte) (KeyBlob[keyBlobLocalOffs + byteLen - i - 1] & 255);
              }

              byte[][] mdLocalHolder1 = new byte[1][];
              mdLocalHolder1[0] = Blob[0];
              int[] sizeHolder = new int[1];
              sizeHolder[0] = KeyBlobLen[0];
              // The modulus and exponent go to encodeRSAPublicKey, and a false result is reported
              // as BUFFER_TOO_SMALL.
              boolean encoded = encodeRSAPublicKey(modulus, exponentBinary, mdLocalHolder1, sizeHolder);
              Blob[0] = mdLocalHolder1[0];
              KeyBlobLen[0] = sizeHolder[0];
              parseMSKeyBlobRv = encoded ? 0 : SB_MSKEYBLOB_ERROR_BUFFER_TOO_SMALL;
            }
          }
          else if (algId == 0x2200)
          {
            // only a private blob has the X that dss2PrivateKey reads after G
            if (KeyBlobType[0] == MS_PUBLICKEYBLOB)
            {
              return SB_MSKEYBLOB_ERROR_NO_PRIVATE_KEY;
            }
            int[] bitLenHolder = new int[1];
            // Reads the DSSPUBKEY magic and bit length and moves past its 8 bytes; a bit length
            // that is not a multiple of 8 loses its remainder in pLen.
            parseDSSPUBKEY(KeyBlob, keyBlobLocalOffs, bitLenHolder);
            sz -= 8;
            keyBlobLocalOffs += 8;
            int pLen = bitLenHolder[0] >>> 3;
            // P, Q, G and X need pLen*2+40 bytes: for a 1024-bit key, 128*2+40 = 296.
            if ((pLen << 1) + 40 > sz)
            {
              return SB_MSKEYBLOB_ERROR_INVALID_FORMAT;
            }
            byte[][] mdLocalHolder1 = new byte[1][];
            mdLocalHolder1[0] = Blob[0];
            int[] sizeHolder = new int[1];
            sizeHolder[0] = KeyBlobLen[0];
            // dss2PrivateKey builds the DER key and returns 0 or BUFFER_TOO_SMALL, which becomes
            // this method's result.
            parseMSKeyBlobRv = dss2PrivateKey(KeyBlob, keyBlobLocalOffs, pLen, mdLocalHolder1, sizeHolder);
            Blob[0] = mdLocalHolder1[0];
            KeyBlobLen[0] = sizeHolder[0];
          }
          else if ((algId == 0x2E1E) || (algId == 0x2E23))
          {
            // GOST output is the unwrapped 32-byte key, so a smaller capacity only gets 32 back as
            // the required length.
            if (KeyBlobLen[0] < 32)
            {
              KeyBlobLen[0] = 32;
              return SB_MSKEYBLOB_ERROR_BUFFER_TOO_SMALL;
            }
            // INVALID_FORMAT stays the result unless every check below passes and the unwrap
            // succeeds.
            parseMSKeyBlobRv = SB_MSKEYBLOB_ERROR_INVALID_FORMAT;
            // The body after the 8-byte header must be exactly 106 bytes, which makes the whole
            // blob 114 bytes, the size writeMSKeyBlobEx produces.
            if (sz == 106)
            {
              header = (byte[]) system.fpc_setlength_dynarr_generic(header, new byte[4], false, true);
              SBUtils.sbMove(KeyBlob, keyBlobLocalOffs, header, 0, 4);
              keyBlobLocalOffs += 4;
              if (SBUtils.compareMem(header, 0, SBUtils.bytesOfString(""), 0, 4))
              {
                SBUtils.sbMove(KeyBlob, keyBlobLocalOffs, header, 0, 4);
                keyBlobLocalOffs += 4;
                // The first byte of the second four-byte word, at blob offset 12, must be
                // MS_CP_VERSION.
                if ((header[0] & 255) == MS_CP_VERSION)
                {
                  iv = (byte[]) system.fpc_setlength_dynarr_generic(iv, new byte[8], false, true);
                  mac = (byte[]) system.fpc_setlength_dynarr_generic(mac, new byte[4], false, true);
                  kek = (byte[]) system.fpc_setlength_dynarr_generic(kek, new byte[32], false, true);
                  encryptedKey = (byte[]) system.fpc_setlength_dynarr_generic(encryptedKey, new byte[32], false, true);
                  key = (byte[]) system.fpc_setlength_dynarr_generic(key, new byte[32], false, true);
                  // With keyBlobLocalOffs now at 16, the IV is read from blob offset 22, the
                  // wrapped key from 34 and the four-byte MAC from 68.
                  SBUtils.sbMove(KeyBlob, keyBlobLocalOffs + 6, iv, 0, 8);
                  SBUtils.sbMove(KeyBlob, keyBlobLocalOffs + 18, encryptedKey, 0, 32);
                  SBUtils.sbMove(KeyBlob, keyBlobLocalOffs + 52, mac, 0, 4);
                  SBUtils.sbMove(parseMSKeyBlob$$3$KEK_PASSWORD, 0, kek, 0, 32);

                  byte[][] keyHolder = new byte[1][];
                  keyHolder[0] = key;
                  int[] keyLenHolder = new int[1];
                  // The output capacity passed to the unwrap is the body size, 106.
                  keyLenHolder[0] = sz;
                  boolean unwrapped = SBGOST2814789.keyUnwrapCryptoPro(iv, encryptedKey, kek, mac, keyHolder, keyLenHolder);
                  key = keyHolder[0];
                  if (unwrapped)
                  {
                    // Only the first 32 bytes of the unwrapped key are copied to the start of
                    // Blob[0].
                    SBUtils.sbMove(key, 0, Blob[0], 0, 32);
                    KeyBlobLen[0] = 32;
                    parseMSKeyBlobRv = 0;
                  }
                }
              }
            }
          }
          else
          {
            // Any other algorithm id in a public or private blob is rejected here.
            parseMSKeyBlobRv = SB_MSKEYBLOB_ERROR_UNSUPPORTED_ALGORITHM;
          }
          return parseMSKeyBlobRv;
        }

        // other blob types pass the data after their header through unchanged
        if (KeyBlobLen[0] >= sz)
        {
          SBUtils.sbMove(KeyBlob, keyBlobLocalOffs, Blob[0], 0, sz);
          parseMSKeyBlobRv = 0;
        }
        else
        {
          parseMSKeyBlobRv = SB_MSKEYBLOB_ERROR_BUFFER_TOO_SMALL;
        }
        // The length becomes the body size in both cases, so a caller that gets BUFFER_TOO_SMALL
        // learns how much room to allocate.
        KeyBlobLen[0] = sz;
        return parseMSKeyBlobRv;
      }
      finally
      {
        // The finally block releases every work buffer on each exit, including the early returns.
        SBUtils.releaseArray(new byte[][]{modulus});
        SBUtils.releaseArray(new byte[][]{privateExponent});
        SBUtils.releaseArray(new byte[][]{prime1});
        SBUtils.releaseArray(new byte[][]{prime2});
        SBUtils.releaseArray(new byte[][]{exponent1});
        SBUtils.releaseArray(new byte[][]{exponent2});
        SBUtils.releaseArray(new byte[][]{coefficient});
        SBUtils.releaseArray(new byte[][]{iv});
        SBUtils.releaseArray(new byte[][]{kek});
        SBUtils.releaseArray(new byte[][]{encryptedKey});
        SBUtils.releaseArray(new byte[][]{key});
        SBUtils.releaseArray(new byte[][]{mac});
        SBUtils.releaseArray(new byte[][]{header});
      }
    }

    /**
     * Builds a private blob from a DER private key: header first, then an RSA2 or DSS2 body from
     * the writer helper. KeyBlobSize is the capacity on entry and the blob size or required size
     * on exit; AlgID 1 means RSA and 2 means DSS.
     */
    public final static boolean writeMSKeyBlob(byte[] ASN1, byte[][] KeyBlob, int[] KeyBlobSize, byte AlgID)
    {
      boolean writeMSKeyBlobRv;
      int AlgIDLocal = AlgID & 255;
      int keyBlobSize;

      try
      {
        // estimateBlobSize throws on malformed DER, which the catch below turns into a false
        // result or a rethrow.
        keyBlobSize = estimateBlobSize(ASN1, (byte) AlgIDLocal);
      }
      catch (Exception e)
      {
        // If the default handler returns false, failure is reported with a size of 0; if it
        // returns true, the exception is rethrown.
        if (!SBBaseClasses.defaultExceptionHandler(e))
        {
          KeyBlobSize[0] = 0;
          return false;
        }
        throw e;
      }

      // Capacity is compared with the estimate, not the exact size; for AlgIDs other than 1 and 2
      // the estimate is 0, so this check passes and the zero dwType then leads to a false result.
      if (KeyBlobSize[0] >= keyBlobSize)
      {
        int offs = 0;
        KeyBlob[0][offs] = MS_PRIVATEKEYBLOB;
        KeyBlob[0][offs + 1] = MS_VERSION;
        KeyBlob[0][offs + 2] = (byte) 0;
        KeyBlob[0][offs + 3] = (byte) 0;
        // dwType is written big-endian, as in writeMSPublicKeyBlob: the DSS value 0x220000 gives
        // the bytes 00 22 00 00, which parsePublicKeyStruc reads as 0x2200.
        int dwType = (AlgIDLocal == 2) ? 0x220000 : ((AlgIDLocal == 1) ? 0xA40000 : (0x0));
        KeyBlob[0][offs + 4] = (byte) ((dwType >>> 24) & 255);
        KeyBlob[0][offs + 5] = (byte) ((dwType >>> 16) & 255);
        KeyBlob[0][offs + 6] = (byte) ((dwType >>> 8) & 255);
        KeyBlob[0][offs + 7] = (byte) (dwType & 255);
        offs += 8;

        int retval;
        if (dwType == 0x220000)
        {
          byte[][] mdLocalHolder1 = new byte[1][];
          mdLocalHolder1[0] = KeyBlob[0];
          retval = writeDSSPrivateKey(ASN1, mdLocalHolder1, offs);
          KeyBlob[0] = mdLocalHolder1[0];
        }
        else if (dwType == 0xA40000)
        {
          byte[][] mdLocalHolder1 = new byte[1][];
          mdLocalHolder1[0] = KeyBlob[0];
          retval = writeRSAPrivateKey(ASN1, mdLocalHolder1, offs);
          KeyBlob[0] = mdLocalHolder1[0];
        }
        else
        {
          retval = -1;
        }

        // -1 from a writer means the DER could not be turned into a blob; KeyBlobSize then keeps
        // the caller's capacity.
        if (retval == -1)
        {
          writeMSKeyBlobRv = false;
        }
        else
        {
          // The writers return the body length counted from their offset, so the 8 header bytes
          // are added here.
          KeyBlobSize[0] = retval + 8;
          writeMSKeyBlobRv = true;
        }
      }
      else
      {
        // Too small a buffer gets the estimate back as the size to allocate.
        KeyBlobSize[0] = keyBlobSize;
        writeMSKeyBlobRv = false;
      }
      return writeMSKeyBlobRv;
    }

    /**
     * Chooses the blob format from the identifier's class: RSA and DSA go to writeMSKeyBlob with
     * AlgID 1 or 2. GOST builds a 114-byte blob in the temporary outKey and copies it out only on
     * success. Any other class gives false with size 0.
     */
    public final static boolean writeMSKeyBlobEx(byte[] ASN1, byte[][] KeyBlob, int[] KeyBlobSize, TElAlgorithmIdentifier Alg)
    {
      boolean writeMSKeyBlobExRv;
      byte[] outKey = new byte[0];

      try
      {
        outKey = new byte[0];
        if (Alg instanceof TElRSAAlgorithmIdentifier)
        {
          byte[][] mdLocalHolder1 = new byte[1][];
          mdLocalHolder1[0] = KeyBlob[0];
          int[] sizeHolder = new int[1];
          sizeHolder[0] = KeyBlobSize[0];
          writeMSKeyBlobExRv = writeMSKeyBlob(ASN1, mdLocalHolder1, sizeHolder, (byte) 1);
          KeyBlob[0] = mdLocalHolder1[0];
          KeyBlobSize[0] = sizeHolder[0];
        }
        else if (Alg instanceof TElDSAAlgorithmIdentifier)
        {
          byte[][] mdLocalHolder1 = new byte[1][];
          mdLocalHolder1[0] = KeyBlob[0];
          int[] sizeHolder = new int[1];
          sizeHolder[0] = KeyBlobSize[0];
          writeMSKeyBlobExRv = writeMSKeyBlob(ASN1, mdLocalHolder1, sizeHolder, (byte) 2);
          KeyBlob[0] = mdLocalHolder1[0];
          KeyBlobSize[0] = sizeHolder[0];
        }
        else if (!(Alg instanceof TElGOST3410AlgorithmIdentifier))
        {
          writeMSKeyBlobExRv = false;
          KeyBlobSize[0] = 0;
        }
        else if (KeyBlobSize[0] >= 114)
        {
          outKey = (byte[]) system.fpc_setlength_dynarr_generic(outKey, new byte[114], false, true);
          outKey[0] = MS_PRIVATEKEYBLOB;
          outKey[1] = MS_VERSION;
          outKey[2] = (byte) 0;
          outKey[3] = (byte) 0;
          int dwType;
          // The dwType is chosen by the identifier's OID; written big-endian, 0x1E2E0000 gives the
          // bytes 1E 2E 00 00, which parsePublicKeyStruc reads as 0x2E1E, and 0x232E0000 reads as
          // 0x2E23, the two ids the GOST branch of parseMSKeyBlob accepts.
          if (SBUtils.compareContent(Alg.getAlgorithmOID(), TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_1994)))
          {
            dwType = 0x1E2E0000;
          }
          else if (SBUtils.compareContent(Alg.getAlgorithmOID(), TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3410_2001)))
          {
            dwType = 0x232E0000;
          }
          else
          {
            // An OID that matches neither leaves dwType 0, and the blob is still written.
            dwType = 0;
          }
          outKey[4] = (byte) ((dwType >>> 24) & 255);
          outKey[5] = (byte) ((dwType >>> 16) & 255);
          outKey[6] = (byte) ((dwType >>> 8) & 255);
          outKey[7] = (byte) (dwType & 255);
          // Bytes 8..11 come from a string constant; byte 12 is 32, the MS_CP_VERSION that
          // parseMSKeyBlob checks at that offset, and bytes 13..15 are zero.
          outKey[8] = (byte) (ShortstringClass.CreateFromLiteralStringBytes("").charAt(0) & 0xff);
          outKey[9] = (byte) (ShortstringClass.CreateFromLiteralStringBytes("").charAt(1) & 0xff);
          outKey[10] = (byte) (ShortstringClass.CreateFromLiteralStringBytes("").charAt(2) & 0xff);
          outKey[11] = (byte) (ShortstringClass.CreateFromLiteralStringBytes("").charAt(3) & 0xff);
          outKey[12] = 32;
          outKey[13] = 0;
          outKey[14] = 0;
          outKey[15] = 0;

          byte[][] mdLocalHolder1 = new byte[1][];
          mdLocalHolder1[0] = outKey;
          // writeCPGOSTPrivateKey writes from offset 16 and returns 98 on success or 0 on failure.
          int keySize = writeCPGOSTPrivateKey(ASN1, mdLocalHolder1, 16, Alg);
          outKey = mdLocalHolder1[0];
          if (keySize <= 0)
          {
            writeMSKeyBlobExRv = false;
            KeyBlobSize[0] = 0;
          }
          else
          {
            // 98 wrapped bytes plus the 16-byte header make 114, and only that many bytes are
            // copied into KeyBlob[0].
            KeyBlobSize[0] = keySize + 16;
            SBUtils.sbMove(outKey, 0, KeyBlob[0], 0, KeyBlobSize[0]);
            writeMSKeyBlobExRv = true;
          }
        }
        else
        {
          // The GOST path always needs 114 bytes, which is reported back when the capacity is
          // smaller.
          KeyBlobSize[0] = 114;
          writeMSKeyBlobExRv = false;
        }
      }
      finally
      {
        SBUtils.releaseArray(new byte[][]{outKey});
      }
      return writeMSKeyBlobExRv;
    }

    /**
     * Checks the 8-byte header at KeyBlobOffset: a known type byte, version 2 and two zero bytes,
     * then builds the algorithm id little-endian from bytes 4..7. The caller must supply at least
     * 8 readable bytes, and each check returns its own error code as soon as it fails.
     */
    final static int parsePublicKeyStruc(byte[] KeyBlob, int KeyBlobOffset, int[] BlobType, int[] AlgID)
    {
      BlobType[0] = 0;
      AlgID[0] = 0;

      int blobTypeLocal = KeyBlob[KeyBlobOffset] & 255;
      if (!((blobTypeLocal == MS_SIMPLEKEYBLOB) || (blobTypeLocal == MS_PUBLICKEYBLOB) || (blobTypeLocal == MS_PRIVATEKEYBLOB) || (blobTypeLocal == MS_PLAINTEXTKEYBLOB)))
      {
        return SB_MSKEYBLOB_ERROR_UNSUPPORTED_BLOB_TYPE;
      }
      // The type is stored before the version check, so callers see it even when the version or
      // the zero bytes are rejected.
      BlobType[0] = blobTypeLocal;
      if ((KeyBlob[KeyBlobOffset + 1] & 255) != MS_VERSION)
      {
        return SB_MSKEYBLOB_ERROR_UNSUPPORTED_VERSION;
      }
      if (((KeyBlob[KeyBlobOffset + 2] & 255) != 0) || ((KeyBlob[KeyBlobOffset + 3] & 255) != 0))
      {
        return SB_MSKEYBLOB_ERROR_INVALID_FORMAT;
      }
      // Byte 4+i goes to bits 8*i, so the bytes 00 A4 00 00 give 0xA400.
      for (int i = 3; i >= 0; --i)
      {
        AlgID[0] = AlgID[0] | (KeyBlob[KeyBlobOffset + 4 + i] & 255) << (i * 8);
      }
      return 0;
    }

    /**
     * Reads the 12-byte RSAPUBKEY at KeyBlobOffset: the magic must match the blob type (type 6
     * with RSA1, type 7 with RSA2), followed by the bit length and public exponent, both
     * little-endian. A mismatch returns INVALID_FORMAT with both outputs left at 0.
     */
    final static int parseRSAPUBKEY(byte[] KeyBlob, int KeyBlobOffset, int BlobType, int[] BitLen, int[] Exponent)
    {
      int parseRSAPUBKEYRv;
      BitLen[0] = 0;
      Exponent[0] = 0;
      parseRSAPUBKEYRv = 0;
      int i;

      {
        int dwMagic;

        {
          dwMagic = 0;

          for (i = 3; i >= 0; --i)
          {
            dwMagic = dwMagic | ((KeyBlob[KeyBlobOffset + i]) & 255) << (i * 8);
          }
        }

        // "RSA1" for public, "RSA2" for private blobs
        if (!((dwMagic == 0x31415352) && (BlobType == 6) || (dwMagic == 0x32415352) && (BlobType == 7)))
        {
          parseRSAPUBKEYRv = SB_MSKEYBLOB_ERROR_INVALID_FORMAT;
          return parseRSAPUBKEYRv;
        }
        // Both values are little-endian: the bytes 00 04 00 00 give a bit length of 1024, and 01
        // 00 01 00 give the exponent 65537.
        for (i = 3; i >= 0; --i)
        {
          BitLen[0] = BitLen[0] | ((KeyBlob[KeyBlobOffset + 4 + i]) & 255) << (i * 8);
        }
        for (i = 3; i >= 0; --i)
        {
          Exponent[0] = Exponent[0] | ((KeyBlob[KeyBlobOffset + 8 + i]) & 255) << (i * 8);
        }
      };
      return parseRSAPUBKEYRv;
    }

    /**
     * Writes the 12-byte RSAPUBKEY at KeyBlobOffset, the inverse of parseRSAPUBKEY. Capacity is
     * checked first, so too small a size returns BUFFER_TOO_SMALL with 12 as the required size; a
     * type other than 6 or 7 returns INVALID_FORMAT and writes nothing.
     */
    final static int writeRSAPUBKEY(int BlobType, int bitLen, int exponent, byte[][] KeyBlob, int KeyBlobOffset, int[] KeyBlobSize)
    {
      int writeRSAPUBKEYRv;

      {
        int dwType;

        {
          if (!(KeyBlobSize[0] >= 12))
          {
            KeyBlobSize[0] = 12;
            writeRSAPUBKEYRv = SB_MSKEYBLOB_ERROR_BUFFER_TOO_SMALL;
            return writeRSAPUBKEYRv;
          }
          switch (BlobType)
          {
            case 6:
              dwType = 0x31415352;
              break;

            case 7:
              dwType = 0x32415352;
              break;

            default:
            {
              writeRSAPUBKEYRv = SB_MSKEYBLOB_ERROR_INVALID_FORMAT;
              return writeRSAPUBKEYRv;
            }

          }
        }

        // Magic, bit length and exponent are each written low byte first.
        KeyBlob[0][KeyBlobOffset] = (byte) ((dwType) & 255);
        KeyBlob[0][KeyBlobOffset + 1] = (byte) ((dwType >>> 8) & 255);
        KeyBlob[0][KeyBlobOffset + 2] = (byte) ((dwType >>> 16) & 255);
        KeyBlob[0][KeyBlobOffset + 3] = (byte) ((dwType >>> 24) & 255);
        KeyBlob[0][KeyBlobOffset + 4] = (byte) ((bitLen) & 255);
        KeyBlob[0][KeyBlobOffset + 5] = (byte) ((bitLen >>> 8) & 255);
        KeyBlob[0][KeyBlobOffset + 6] = (byte) ((bitLen >>> 16) & 255);
        KeyBlob[0][KeyBlobOffset + 7] = (byte) ((bitLen >>> 24) & 255);
        KeyBlob[0][KeyBlobOffset + 8] = (byte) ((exponent) & 255);
        KeyBlob[0][KeyBlobOffset + 9] = (byte) ((exponent >>> 8) & 255);
        KeyBlob[0][KeyBlobOffset + 10] = (byte) ((exponent >>> 16) & 255);
        KeyBlob[0][KeyBlobOffset + 11] = (byte) ((exponent >>> 24) & 255);
        KeyBlobSize[0] = 12;
        writeRSAPUBKEYRv = 0;
      };
      return writeRSAPUBKEYRv;
    }

    /**
     * Reads the 8-byte DSSPUBKEY at KeyBlobOffset: the magic must be DSS1 or DSS2, and the bit
     * length follows little-endian; a wrong magic returns INVALID_FORMAT with BitLen left at 0.
     */
    final static int parseDSSPUBKEY(byte[] KeyBlob, int KeyBlobOffset, int[] BitLen)
    {
      int parseDSSPUBKEYRv;
      BitLen[0] = 0;
      parseDSSPUBKEYRv = 0;
      int i;

      {
        int dwMagic;

        {
          dwMagic = 0;

          for (i = 3; i >= 0; --i)
          {
            dwMagic = dwMagic | ((KeyBlob[KeyBlobOffset + i]) & 255) << (i * 8);
          }
        }

        // "DSS1" or "DSS2"
        if (!((dwMagic == 0x31535344) || (dwMagic == 0x32535344)))
        {
          parseDSSPUBKEYRv = SB_MSKEYBLOB_ERROR_INVALID_FORMAT;
          return parseDSSPUBKEYRv;
        }
        for (i = 3; i >= 0; --i)
        {
          BitLen[0] = BitLen[0] | ((KeyBlob[KeyBlobOffset + 4 + i]) & 255) << (i * 8);
        }
      };
      return parseDSSPUBKEYRv;
    }

    /**
     * DER-encodes SEQUENCE { INTEGER modulus, INTEGER exponent } from big-endian byte arrays into
     * asn1Pub, with asn1PubLen as the capacity on entry and the length on exit; the result is
     * whatever saveToBuffer returns. modulus[0] and exponent[0] are read directly, so both arrays
     * must be non-empty.
     */
    final static boolean encodeRSAPublicKey(byte[] modulus, byte[] exponent, byte[][] asn1Pub, int[] asn1PubLen)
    {
      boolean encodeRSAPublicKeyRv;
      byte[] modulusExpanded = new byte[0];
      try
      {
        int modLen = (modulus != null) ? modulus.length : (0);
        int expLen = (exponent != null) ? exponent.length : (0);
        int offset;

        TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
        tag.setTagId((byte)0x30);
        TElASN1SimpleTag SubTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
        SubTag.setTagId((byte)0x2);

        // a leading zero keeps the INTEGER positive
        if (((modulus[0]) & 255) >= 128)
        {
          // For example, a 128-byte modulus starting with 0xC3 gets a 129-byte content with 0x00
          // first, since a set top bit would otherwise read as a negative INTEGER.
          modulusExpanded = (byte[]) system.fpc_setlength_dynarr_generic(modulusExpanded, new byte[modLen + 1], false, true);
          modulusExpanded[0] = 0;
          offset = 1;
        }
        else
        {
          modulusExpanded = (byte[]) system.fpc_setlength_dynarr_generic(modulusExpanded, new byte[modLen], false, true);
          offset = 0;
        }
        try
        {
          SBUtils.sbMove(modulus, 0, modulusExpanded, offset, ((modulusExpanded != null) ? modulusExpanded.length : (0)) - offset);
          SubTag.setContent(SBUtils.cloneArray(modulusExpanded));
          SubTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
          SubTag.setTagId((byte)0x2);
          if (((exponent[0]) & 255) >= 128)
          {
            modulusExpanded = (byte[]) system.fpc_setlength_dynarr_generic(modulusExpanded, new byte[expLen + 1], false, true);
            modulusExpanded[0] = 0;
            offset = 1;
          }
          else
          {
            modulusExpanded = (byte[]) system.fpc_setlength_dynarr_generic(modulusExpanded, new byte[expLen], false, true);
            offset = 0;
          }
          modulusExpanded = (byte[]) system.fpc_setlength_dynarr_generic(modulusExpanded, new byte[expLen], false, true);
          SBUtils.sbMove(exponent, 0, modulusExpanded, offset, ((modulusExpanded != null) ? modulusExpanded.length : (0)) - offset);
          SubTag.setContent(SBUtils.cloneArray(modulusExpanded));
          byte[][] mdLocalHolder1 = new byte[1][];
          mdLocalHolder1[0] = asn1Pub[0];
          int[] lenHolder = new int[1];
          lenHolder[0] = asn1PubLen[0];
          // The encoded SEQUENCE goes into the caller's buffer, and the length holder is copied
          // back whether or not the save succeeded.
          encodeRSAPublicKeyRv = tag.saveToBuffer(mdLocalHolder1, lenHolder);
          asn1Pub[0] = mdLocalHolder1[0];
          asn1PubLen[0] = lenHolder[0];
        }
        finally
        {
          // The tag tree is freed even if building or saving throws.
          SBUtils.freeAndNil(new Object[]{tag});
        }
      }
      finally
      {
        SBUtils.releaseArray(new byte[][]{modulusExpanded});
      }
      return encodeRSAPublicKeyRv;
    }

    /**
     * Reads P, Q, G and X from a DSS2 body at pKeyOffset (pLen, 20, pLen and 20 bytes, all
     * little-endian), computes Y = G^X mod P, and DER-encodes the key into KeyBlob. The first
     * encode runs with a zero Y placeholder, so a buffer that is too small returns
     * BUFFER_TOO_SMALL before the modular exponentiation runs.
     */
    final static int dss2PrivateKey(byte[] pKey, int pKeyOffset, int pLen, byte[][] KeyBlob, int[] KeyBlobSize)
    {
      int dss2PrivateKeyRv;
      byte[] p = new byte[0];
      byte[] q = new byte[0];
      byte[] g = new byte[0];
      byte[] x = new byte[0];
      byte[] y = new byte[0];
      boolean status;

      try
      {
        // components are stored little-endian
        int offsLocal = pKeyOffset;
        p = (byte[]) system.fpc_setlength_dynarr_generic(p, new byte[pLen], false, true);
        // Filling from the last index reverses the little-endian bytes into big-endian; the offset
        // carries on into Q, G and X in blob order.
        for (int i = pLen - 1; i >= 0; --i)
        {
          p[i] = (byte) ((pKey[offsLocal]) & 255);
          offsLocal += 1;
        }
        q = (byte[]) system.fpc_setlength_dynarr_generic(q, new byte[20], false, true);
        for (int i = 19; i >= 0; --i)
        {
          q[i] = (byte) ((pKey[offsLocal]) & 255);
          offsLocal += 1;
        }
        g = (byte[]) system.fpc_setlength_dynarr_generic(g, new byte[pLen], false, true);
        for (int i = pLen - 1; i >= 0; --i)
        {
          g[i] = (byte) ((pKey[offsLocal]) & 255);
          offsLocal += 1;
        }
        x = (byte[]) system.fpc_setlength_dynarr_generic(x, new byte[20], false, true);
        for (int i = 19; i >= 0; --i)
        {
          x[i] = (byte) ((pKey[offsLocal]) & 255);
          offsLocal += 1;
        }
        // The placeholder Y is zero-filled and four bytes longer than G, sizing the first encode
        // for a Y at least as long as G.
        y = (byte[]) system.fpc_setlength_dynarr_generic(y, new byte[((g != null) ? g.length : 0) + 4], false, true);

        {
          byte[][] mdLocalHolder1 = new byte[1][];
          mdLocalHolder1[0] = KeyBlob[0];
          int[] sizeHolder = new int[1];
          sizeHolder[0] = KeyBlobSize[0];
          status = SBDSA.encodePrivateKey(p, q, g, y, x, mdLocalHolder1, sizeHolder);
          KeyBlob[0] = mdLocalHolder1[0];
          KeyBlobSize[0] = sizeHolder[0];
        }
        if (!status)
        {
          return SB_MSKEYBLOB_ERROR_BUFFER_TOO_SMALL;
        }

        // Y = G^X mod P
        TLInt[] X = new TLInt[1];
        SBMath.lCreate(X);
        TLInt[] G = new TLInt[1];
        SBMath.lCreate(G);
        TLInt[] P = new TLInt[1];
        SBMath.lCreate(P);
        TLInt[] Y = new TLInt[1];
        SBMath.lCreate(Y);
        // The big-endian byte arrays become large integers of the given byte counts: 20 for X and
        // pLen for G and P.
        SBUtils.pointerToLInt(X, x, 20);
        SBUtils.pointerToLInt(G, g, pLen);
        SBUtils.pointerToLInt(P, p, pLen);
        SBMath.lmModPower(G[0], X[0], P[0], Y, new TSBMathProgressFunc(), null, false);
        // y is sized at four bytes per unit of Y's Length before lIntToPointer fills it; a Length
        // of 32 gives 128 bytes.
        y = (byte[]) system.fpc_setlength_dynarr_generic(y, new byte[Y[0].Length << 2], false, true);
        {
          byte[][] mdLocalHolder1 = new byte[1][];
          mdLocalHolder1[0] = y;
          SBUtils.lIntToPointer(Y[0], mdLocalHolder1);
          y = mdLocalHolder1[0];
        }
        SBMath.lDestroy(X);
        SBMath.lDestroy(G);
        SBMath.lDestroy(P);
        SBMath.lDestroy(Y);

        {
          byte[][] mdLocalHolder1 = new byte[1][];
          mdLocalHolder1[0] = KeyBlob[0];
          int[] sizeHolder = new int[1];
          sizeHolder[0] = KeyBlobSize[0];
          // The second encode overwrites the first output with the computed Y, and its result
          // decides between 0 and BUFFER_TOO_SMALL.
          status = SBDSA.encodePrivateKey(p, q, g, y, x, mdLocalHolder1, sizeHolder);
          KeyBlob[0] = mdLocalHolder1[0];
          KeyBlobSize[0] = sizeHolder[0];
        }
        dss2PrivateKeyRv = status ? 0 : SB_MSKEYBLOB_ERROR_BUFFER_TOO_SMALL;
      }
      finally
      {
        SBUtils.releaseArray(new byte[][]{p});
        SBUtils.releaseArray(new byte[][]{q});
        SBUtils.releaseArray(new byte[][]{g});
        SBUtils.releaseArray(new byte[][]{x});
        SBUtils.releaseArray(new byte[][]{y});
      }
      return dss2PrivateKeyRv;
    }

    /**
     * Gives writeMSKeyBlob an upper bound on the blob size. For type 1, the DER must be one
     * constructed element with 9 fields; for type 2, one with 6 fields. Either way it throws
     * EElMSKeyBlobError on any mismatch, and other types give 0.
     */
    final static int estimateBlobSize(byte[] asnBlob, byte blobType)
    {
      int estimateBlobSizeRv;
      int blobTypeLocal = blobType & 255;
      if (blobTypeLocal == 1)
      {
        TElASN1ConstrainedTag asn = TElASN1ConstrainedTag.createInstance();
        try
        {
          if (!asn.loadFromBuffer(asnBlob))
          {
            throw new EElMSKeyBlobError("");
          }
          if (!((asn.getCount() == 1) && asn.getField(0).getIsConstrained()))
          {
            throw new EElMSKeyBlobError("");
          }
          if (((TElASN1ConstrainedTag) asn.getField(0)).getCount() != 9)
          {
            throw new EElMSKeyBlobError("");
          }
          byte[] content = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) asn.getField(0)).getField(1)).getContent();
          // RSA estimate is five times the second field's length plus 16: a 129-byte modulus gives
          // 661, above the 596 bytes actually written for a 1024-bit key.
          estimateBlobSizeRv = ((content != null) ? content.length : 0) * 5 + 16;
        }
        finally
        {
          SBUtils.freeAndNil(new Object[]{asn});
        }
      }
      else if (blobTypeLocal == 2)
      {
        TElASN1ConstrainedTag asn = TElASN1ConstrainedTag.createInstance();
        try
        {
          if (!asn.loadFromBuffer(asnBlob))
          {
            throw new EElMSKeyBlobError("");
          }
          if (!((asn.getCount() == 1) && asn.getField(0).getIsConstrained()))
          {
            throw new EElMSKeyBlobError("");
          }
          if (((TElASN1ConstrainedTag) asn.getField(0)).getCount() != 6)
          {
            throw new EElMSKeyBlobError("");
          }
          byte[] content = ((TElASN1SimpleTag) ((TElASN1ConstrainedTag) asn.getField(0)).getField(1)).getContent();
          // DSS estimate is twice the second field's length plus 96: 129 bytes give 354, above the
          // 336 written for a 128-byte P.
          estimateBlobSizeRv = (((content != null) ? content.length : 0) << 1) + 96;
        }
        finally
        {
          SBUtils.freeAndNil(new Object[]{asn});
        }
      }
      else
      {
        estimateBlobSizeRv = 0;
      }
      return estimateBlobSizeRv;
    }

    /**
     * Writes a DSS2 body from a DER DSA private key at blob[0][blobOffset] and returns its length,
     * or -1 when the key cannot be decoded. SBDSA.decodePrivateKey runs twice: first to learn the
     * component lengths, then to fill arrays of those sizes. Y is decoded but not written, since
     * the body holds P, Q, G and X followed by a DSSSEED with random seed bytes.
     */
    final static int writeDSSPrivateKey(byte[] der, byte[][] blob, int blobOffset)
    {
      int result = -1;
      byte[] p = new byte[0];
      byte[] q = new byte[0];
      byte[] g = new byte[0];
      byte[] y = new byte[0];
      byte[] x = new byte[0];

      try
      {
        // the first call only reports the sizes of the key components
        byte[][] mdLocalHolder1 = new byte[1][];
        mdLocalHolder1[0] = p;
        int[] intHolder2 = new int[1];
        intHolder2[0] = 0;
        byte[][] mdLocalHolder3 = new byte[1][];
        mdLocalHolder3[0] = q;
        int[] intHolder4 = new int[1];
        intHolder4[0] = 0;
        byte[][] mdLocalHolder5 = new byte[1][];
        mdLocalHolder5[0] = g;
        int[] intHolder6 = new int[1];
        intHolder6[0] = 0;
        byte[][] mdLocalHolder7 = new byte[1][];
        mdLocalHolder7[0] = y;
        int[] intHolder8 = new int[1];
        intHolder8[0] = 0;
        byte[][] mdLocalHolder9 = new byte[1][];
        mdLocalHolder9[0] = x;
        int[] intHolder10 = new int[1];
        intHolder10[0] = 0;
        // With every length holder at 0, this call only reports the component lengths.
        SBDSA.decodePrivateKey(der, mdLocalHolder1, intHolder2, mdLocalHolder3, intHolder4, mdLocalHolder5, intHolder6, mdLocalHolder7, intHolder8, mdLocalHolder9, intHolder10);
        p = mdLocalHolder1[0];
        int pl = intHolder2[0];
        q = mdLocalHolder3[0];
        int ql = intHolder4[0];
        g = mdLocalHolder5[0];
        int gl = intHolder6[0];
        y = mdLocalHolder7[0];
        int yl = intHolder8[0];
        x = mdLocalHolder9[0];
        int xl = intHolder10[0];
        // A component length of zero ends the method with -1 and writes nothing.
        if ((pl > 0) && (ql > 0) && (gl > 0) && (xl > 0) && (yl > 0))
        {
          p = (byte[]) system.fpc_setlength_dynarr_generic(p, new byte[pl], false, true);
          q = (byte[]) system.fpc_setlength_dynarr_generic(q, new byte[ql], false, true);
          g = (byte[]) system.fpc_setlength_dynarr_generic(g, new byte[gl], false, true);
          y = (byte[]) system.fpc_setlength_dynarr_generic(y, new byte[yl], false, true);
          x = (byte[]) system.fpc_setlength_dynarr_generic(x, new byte[xl], false, true);
          byte[][] mdLocalHolder11 = new byte[1][];
          mdLocalHolder11[0] = p;
          int[] intHolder12 = new int[1];
          intHolder12[0] = pl;
          byte[][] mdLocalHolder13 = new byte[1][];
          mdLocalHolder13[0] = q;
          int[] intHolder14 = new int[1];
          intHolder14[0] = ql;
          byte[][] mdLocalHolder15 = new byte[1][];
          mdLocalHolder15[0] = g;
          int[] intHolder16 = new int[1];
          intHolder16[0] = gl;
          byte[][] mdLocalHolder17 = new byte[1][];
          mdLocalHolder17[0] = y;
          int[] intHolder18 = new int[1];
          intHolder18[0] = yl;
          byte[][] mdLocalHolder19 = new byte[1][];
          mdLocalHolder19[0] = x;
          int[] intHolder20 = new int[1];
          intHolder20[0] = xl;
          boolean decoded = SBDSA.decodePrivateKey(der, mdLocalHolder11, intHolder12, mdLocalHolder13, intHolder14, mdLocalHolder15, intHolder16, mdLocalHolder17, intHolder18, mdLocalHolder19, intHolder20);
          p = mdLocalHolder11[0];
          pl = intHolder12[0];
          q = mdLocalHolder13[0];
          ql = intHolder14[0];
          g = mdLocalHolder15[0];
          gl = intHolder16[0];
          y = mdLocalHolder17[0];
          yl = intHolder18[0];
          x = mdLocalHolder19[0];
          xl = intHolder20[0];
          if (decoded)
          {
            // The filled arrays are cut to the lengths returned by the second decode.
            p = (byte[]) system.fpc_setlength_dynarr_generic(p, new byte[pl], false, true);
            q = (byte[]) system.fpc_setlength_dynarr_generic(q, new byte[ql], false, true);
            g = (byte[]) system.fpc_setlength_dynarr_generic(g, new byte[gl], false, true);
            x = (byte[]) system.fpc_setlength_dynarr_generic(x, new byte[xl], false, true);

            // strip leading zero bytes
            while ((p[0] & 0xff) == 0)
            {
              p = SBStrUtils.copy(p, 1, (p != null) ? p.length : (0));
            }
            // Q and X are stripped only while longer than 20 bytes, and G only while longer than
            // P, so each keeps at least its slot width; P has no such floor.
            while (((q[0] & 0xff) == 0) && (((q != null) ? q.length : (0)) > 20))
            {
              q = SBStrUtils.copy(q, 1, (q != null) ? q.length : (0));
            }
            while (((g[0] & 0xff) == 0) && (((g != null) ? g.length : (0)) > ((p != null) ? p.length : (0))))
            {
              g = SBStrUtils.copy(g, 1, (g != null) ? g.length : (0));
            }
            while (((x[0] & 0xff) == 0) && (((x != null) ? x.length : (0)) > 20))
            {
              x = SBStrUtils.copy(x, 1, (x != null) ? x.length : (0));
            }

            pl = (p != null) ? p.length : (0);
            ql = (q != null) ? q.length : (0);
            gl = (g != null) ? g.length : (0);
            xl = (x != null) ? x.length : (0);
            // The bit length comes from the stripped P: 128 bytes give 1024.
            int bitLen = pl << 3;
            int offs = blobOffset;
            // "DSS2"
            blob[0][offs] = (byte) 0x44;
            blob[0][offs + 1] = (byte) 0x53;
            blob[0][offs + 2] = (byte) 0x53;
            blob[0][offs + 3] = (byte) 0x32;
            blob[0][offs + 4] = (byte) (bitLen & 255);
            blob[0][offs + 5] = (byte) ((bitLen >>> 8) & 255);
            blob[0][offs + 6] = (byte) ((bitLen >>> 16) & 255);
            blob[0][offs + 7] = (byte) ((bitLen >>> 24) & 255);
            offs += 8;

            // P, Q, G and X are stored little-endian
            for (int i = 0; i <= pl - 1; ++i)
            {
              blob[0][offs + i] = (byte) (p[pl - i - 1] & 255);
            }
            offs += pl;
            for (int i = 0; i <= ql - 1; ++i)
            {
              blob[0][offs + i] = (byte) (q[ql - i - 1] & 255);
            }
            offs += ql;
            for (int i = 0; i <= gl - 1; ++i)
            {
              blob[0][offs + i] = (byte) (g[gl - i - 1] & 255);
            }
            offs += gl;
            for (int i = 0; i <= xl - 1; ++i)
            {
              blob[0][offs + i] = (byte) (x[xl - i - 1] & 255);
            }
            offs += xl;
            // X is padded to 20 bytes
            for (int i = 0; i <= 19 - xl; ++i)
            {
              blob[0][offs + i] = 0;
            }
            offs += 20 - xl;

            // DSSSEED: counter 0xFFFFFFFF followed by a random seed
            for (int i = 0; i <= 3; ++i)
            {
              blob[0][offs + i] = (byte) 0xFF;
            }
            offs += 4;
            for (int i = 0; i <= 19; ++i)
            {
              // Each seed byte is a random value below 256, so two calls on the same key produce
              // different blobs.
              blob[0][offs + i] = (byte) (SBRandom.sbRndGenerate(256) & 0xff);
            }
            // Body length is 8+pl+ql+gl+20+24: with 128, 20 and 128 that is 328, and
            // writeMSKeyBlob adds 8 for the header to give 336.
            result = offs + 20 - blobOffset;
          }
        }
      }
      finally
      {
        SBUtils.releaseArray(new byte[][]{p});
        SBUtils.releaseArray(new byte[][]{q});
        SBUtils.releaseArray(new byte[][]{g});
        SBUtils.releaseArray(new byte[][]{y});
        SBUtils.releaseArray(new byte[][]{x});
      }
      return result;
    }

    /**
     * Writes an RSA2 body from a DER RSA private key at blob[0][blobOffset] and returns its
     * length, or -1. The DER must be one constructed element whose first nine fields are all
     * simple; field 1 is the modulus, 2 the public exponent, 3 the private exponent and 4..8 the
     * remaining parts. Any failed check breaks out of the labelled block with written still false,
     * so the result stays -1.
     */
    final static int writeRSAPrivateKey(byte[] der, byte[][] blob, int blobOffset)
    {
      int result = -1;
      byte[] m = SBUtils.emptyArray();
      byte[] component = SBUtils.emptyArray();
      byte[] padded = SBUtils.emptyArray();

      try
      {
        TElASN1ConstrainedTag privKey = TElASN1ConstrainedTag.createInstance();
        int offs = 0;
        boolean written = false;
        try
        {
          parse:
          {
            if (!(privKey.loadFromBuffer(der) && (privKey.getCount() == 1) && privKey.getField(0).getIsConstrained() && (((TElASN1ConstrainedTag) privKey.getField(0)).getCount() >= 9)))
            {
              // Leaving the block here writes nothing, and the method returns -1.
              break parse;
            }
            TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) privKey.getField(0);
            for (int i = 0; i <= 8; ++i)
            {
              if (seq.getField(i).getIsConstrained())
              {
                break parse;
              }
            }

            m = ((TElASN1SimpleTag) seq.getField(1)).getContent();
            int leadingZero = 0;
            // Leading zero bytes are stripped: a 129-byte modulus starting with 0x00 becomes 128
            // bytes, giving a bit length of 1024.
            while ((((m != null) ? m.length : (0)) - 1 >= leadingZero) && ((m[leadingZero] & 255) == 0))
            {
              ++leadingZero;
            }
            m = SBUtils.cloneArray(m, leadingZero, ((m != null) ? m.length : (0)) - leadingZero);
            int mLen = (m != null) ? m.length : (0);
            int bitLen = mLen << 3;
            offs = blobOffset;
            // "RSA2"
            blob[0][offs] = (byte) 0x52;
            blob[0][offs + 1] = (byte) 0x53;
            blob[0][offs + 2] = (byte) 0x41;
            blob[0][offs + 3] = (byte) 0x32;
            blob[0][offs + 4] = (byte) ((bitLen) & 255);
            blob[0][offs + 5] = (byte) ((bitLen >>> 8) & 255);
            blob[0][offs + 6] = (byte) ((bitLen >>> 16) & 255);
            blob[0][offs + 7] = (byte) ((bitLen >>> 24) & 255);

            // public exponent, at most 4 bytes
            component = ((TElASN1SimpleTag) seq.getField(2)).getContent();
            int len = (component != null) ? component.length : (0);
            // An exponent wider than 4 bytes cannot fit the RSAPUBKEY field, so the method stops
            // with -1 after the magic and bit length have been written.
            if (len > 4)
            {
              break parse;
            }
            if (len < 4)
            {
              // The exponent is left-padded to four big-endian bytes and then written reversed: 01
              // 00 01 becomes 00 01 00 01 and is stored as 01 00 01 00.
              padded = (byte[]) system.fpc_setlength_dynarr_generic(padded, new byte[4], false, true);
              system.fillchar(padded, 4, (byte) 0);
              SBUtils.sbMove(component, 0, padded, 4 - len, len);
              component = (byte[]) system.fpc_setlength_dynarr_generic(component, new byte[4], false, true);
              SBUtils.sbMove(padded, 0, component, 0, 4);
            }
            blob[0][offs + 8] = (byte) (component[3] & 255);
            blob[0][offs + 9] = (byte) (component[2] & 255);
            blob[0][offs + 10] = (byte) (component[1] & 255);
            blob[0][offs + 11] = (byte) (component[0] & 255);
            offs += 12;

            for (int i = 0; i <= mLen - 1; ++i)
            {
              blob[0][offs + i] = (byte) (m[mLen - i - 1] & 255);
            }
            offs += mLen;

            int needed;

            // prime1
            component = ((TElASN1SimpleTag) seq.getField(4)).getContent();
            leadingZero = 0;
            while ((((component != null) ? component.length : (0)) > leadingZero) && ((component[leadingZero] & 255) == 0))
            {
              ++leadingZero;
            }
            component = SBStrUtils.copy(component, leadingZero, (component != null) ? component.length : (0));
            // Each half-size part must take bitLen/16 bytes, 64 for a 1024-bit key; a shorter one
            // is left-padded with zeros, and a longer one is written at its full length.
            needed = bitLen >>> 4;
            len = (component != null) ? component.length : (0);
            if (len < needed)
            {
              padded = (byte[]) system.fpc_setlength_dynarr_generic(padded, new byte[needed], false, true);
              system.fillchar(padded, needed, (byte) 0);
              SBUtils.sbMove(component, 0, padded, needed - len, len);
              component = (byte[]) system.fpc_setlength_dynarr_generic(component, new byte[needed], false, true);
              SBUtils.sbMove(padded, 0, component, 0, needed);
            }
            len = (component != null) ? component.length : (0);
            for (int i = 0; i <= len - 1; ++i)
            {
              blob[0][offs + i] = (byte) (component[len - i - 1] & 255);
            }
            offs += len;

            // prime2
            component = ((TElASN1SimpleTag) seq.getField(5)).getContent();
            leadingZero = 0;
            while ((((component != null) ? component.length : (0)) > leadingZero) && ((component[leadingZero] & 255) == 0))
            {
              ++leadingZero;
            }
            component = SBStrUtils.copy(component, leadingZero, (component != null) ? component.length : (0));
            needed = bitLen >>> 4;
            len = (component != null) ? component.length : (0);
            if (len < needed)
            {
              padded = (byte[]) system.fpc_setlength_dynarr_generic(padded, new byte[needed], false, true);
              system.fillchar(padded, needed, (byte) 0);
              SBUtils.sbMove(component, 0, padded, needed - len, len);
              component = (byte[]) system.fpc_setlength_dynarr_generic(component, new byte[needed], false, true);
              SBUtils.sbMove(padded, 0, component, 0, needed);
            }
            len = (component != null) ? component.length : (0);
            for (int i = 0; i <= len - 1; ++i)
            {
              blob[0][offs + i] = (byte) (component[len - i - 1] & 255);
            }
            offs += len;

            // exponent1
            component = ((TElASN1SimpleTag) seq.getField(6)).getContent();
            leadingZero = 0;
            while ((((component != null) ? component.length : (0)) > leadingZero) && ((component[leadingZero] & 255) == 0))
            {
              ++leadingZero;
            }
            component = SBStrUtils.copy(component, leadingZero, (component != null) ? component.length : (0));
            needed = bitLen >>> 4;
            len = (component != null) ? component.length : (0);
            if (len < needed)
            {
              padded = (byte[]) system.fpc_setlength_dynarr_generic(padded, new byte[needed], false, true);
              system.fillchar(padded, needed, (byte) 0);
              SBUtils.sbMove(component, 0, padded, needed - len, len);
              component = (byte[]) system.fpc_setlength_dynarr_generic(component, new byte[needed], false, true);
              SBUtils.sbMove(padded, 0, component, 0, needed);
            }
            len = (component != null) ? component.length : (0);
            for (int i = 0; i <= len - 1; ++i)
            {
              blob[0][offs + i] = (byte) (component[len - i - 1] & 255);
            }
            offs += len;

            // exponent2
            component = ((TElASN1SimpleTag) seq.getField(7)).getContent();
            leadingZero = 0;
            while ((((component != null) ? component.length : (0)) > leadingZero) && ((component[leadingZero] & 255) == 0))
            {
              ++leadingZero;
            }
            component = SBStrUtils.copy(component, leadingZero, (component != null) ? component.length : (0));
            needed = bitLen >>> 4;
            len = (component != null) ? component.length : (0);
            if (len < needed)
            {
              padded = (byte[]) system.fpc_setlength_dynarr_generic(padded, new byte[needed], false, true);
              system.fillchar(padded, needed, (byte) 0);
              SBUtils.sbMove(component, 0, padded, needed - len, len);
              component = (byte[]) system.fpc_setlength_dynarr_generic(component, new byte[needed], false, true);
              SBUtils.sbMove(padded, 0, component, 0, needed);
            }
            len = (component != null) ? component.length : (0);
            for (int i = 0; i <= len - 1; ++i)
            {
              blob[0][offs + i] = (byte) (component[len - i - 1] & 255);
            }
            offs += len;

            // coefficient
            component = ((TElASN1SimpleTag) seq.getField(8)).getContent();
            leadingZero = 0;
            while ((((component != null) ? component.length : (0)) > leadingZero) && ((component[leadingZero] & 255) == 0))
            {
              ++leadingZero;
            }
            component = SBStrUtils.copy(component, leadingZero, (component != null) ? component.length : (0));
            needed = bitLen >>> 4;
            len = (component != null) ? component.length : (0);
            if (len < needed)
            {
              padded = (byte[]) system.fpc_setlength_dynarr_generic(padded, new byte[needed], false, true);
              system.fillchar(padded, needed, (byte) 0);
              SBUtils.sbMove(component, 0, padded, needed - len, len);
              component = (byte[]) system.fpc_setlength_dynarr_generic(component, new byte[needed], false, true);
              SBUtils.sbMove(padded, 0, component, 0, needed);
            }
            len = (component != null) ? component.length : (0);
            for (int i = 0; i <= len - 1; ++i)
            {
              blob[0][offs + i] = (byte) (component[len - i - 1] & 255);
            }
            offs += len;

            // private exponent, padded to the modulus size
            component = ((TElASN1SimpleTag) seq.getField(3)).getContent();
            leadingZero = 0;
            while ((((component != null) ? component.length : (0)) > leadingZero) && ((component[leadingZero] & 255) == 0))
            {
              ++leadingZero;
            }
            component = SBStrUtils.copy(component, leadingZero, (component != null) ? component.length : (0));
            // The private exponent is padded to the full modulus width, bitLen/8 bytes, which is
            // 128 for 1024 bits.
            needed = bitLen >>> 3;
            len = (component != null) ? component.length : (0);
            if (len < needed)
            {
              padded = (byte[]) system.fpc_setlength_dynarr_generic(padded, new byte[needed], false, true);
              system.fillchar(padded, needed, (byte) 0);
              SBUtils.sbMove(component, 0, padded, needed - len, len);
              component = (byte[]) system.fpc_setlength_dynarr_generic(component, new byte[needed], false, true);
              SBUtils.sbMove(padded, 0, component, 0, needed);
            }
            len = (component != null) ? component.length : (0);
            for (int i = 0; i <= len - 1; ++i)
            {
              blob[0][offs + i] = (byte) (component[len - i - 1] & 255);
            }
            offs += len;
            // Set only after all eight parts are written, so any earlier exit keeps the -1 result.
            written = true;
          }
        }
        finally
        {
          SBUtils.freeAndNil(new Object[]{privKey});
        }
        if (written)
        {
          // For 1024 bits the body is 12+128+5*64+128 = 588 bytes, and writeMSKeyBlob adds the
          // 8-byte header to give 596.
          result = offs - blobOffset;
        }
      }
      finally
      {
        SBUtils.releaseArray(new byte[][]{m});
        SBUtils.releaseArray(new byte[][]{component});
        SBUtils.releaseArray(new byte[][]{padded});
      }
      return result;
    }

    /**
     * Wraps a 32-byte GOST private key under the static KEK with a fresh random IV, DER-encodes
     * SEQUENCE { SEQUENCE { OCTET STRING iv, SEQUENCE { OCTET STRING wrapped key, OCTET STRING mac
     * }, [0] { BIT STRING, [0] algorithm parameters } }, OCTET STRING ukm }, and copies it to
     * EncPrivKey[0] at EncPrivKeyOffset. It returns 98 only when the encoding is exactly 98 bytes,
     * and 0 in every other case.
     */
    final static int writeCPGOSTPrivateKey(byte[] PrivKey, byte[][] EncPrivKey, int EncPrivKeyOffset, TElAlgorithmIdentifier PrivKeyParams)
    {
      int writeCPGOSTPrivateKeyRv;

      // Only a 32-byte key is accepted; any other length returns 0 before anything is allocated or
      // written.
      if (((PrivKey != null) ? PrivKey.length : (0)) != 32)
      {
        return 0;
      }

      byte[] IV = new byte[0];
      byte[] MAC = new byte[0];
      byte[] UKM = new byte[0];
      byte[] Unencrypted = new byte[0];
      byte[] EncodedCEK = new byte[0];
      byte[] KEK = new byte[0];
      byte[] CEK = new byte[0];
      byte[] EncodedSecAlgorithmIdentifier = new byte[0];
      int CEKLen = 32;
      int KEKLen = 32;

      try
      {
        IV = (byte[]) system.fpc_setlength_dynarr_generic(IV, new byte[8], false, true);
        MAC = (byte[]) system.fpc_setlength_dynarr_generic(MAC, new byte[4], false, true);
        UKM = (byte[]) system.fpc_setlength_dynarr_generic(UKM, new byte[4], false, true);
        Unencrypted = (byte[]) system.fpc_setlength_dynarr_generic(Unencrypted, new byte[CEKLen], false, true);
        KEK = (byte[]) system.fpc_setlength_dynarr_generic(KEK, new byte[KEKLen], false, true);
        CEK = (byte[]) system.fpc_setlength_dynarr_generic(CEK, new byte[CEKLen], false, true);
        EncodedCEK = (byte[]) system.fpc_setlength_dynarr_generic(EncodedCEK, new byte[CEKLen], false, true);

        // A new random IV on each call means the same key wraps to a different result every time.
        SBRandom.sbRndGenerate(IV, 8);
        SBUtils.sbMove(PrivKey, 0, Unencrypted, 0, CEKLen);
        SBUtils.sbMove(writeCPGOSTPrivateKey$$205$KEK_PASSWORD, 0, KEK, 0, KEKLen);

        final byte[][] mdLocalHolder2 = new byte[1][];
        mdLocalHolder2[0] = EncodedCEK;
        final int[] intHolder3 = new int[1];
        intHolder3[0] = CEKLen;
        final byte[][] mdLocalHolder4 = new byte[1][];
        mdLocalHolder4[0] = MAC;
        final int[] intHolder5 = new int[1];
        intHolder5[0] = 4;
        // The wrap fills the 32-byte EncodedCEK and the four-byte MAC; a false result gives 0
        // without building the ASN.1 tree.
        boolean wrapped = SBGOST2814789.keyWrapCryptoPro(IV, Unencrypted, KEK, mdLocalHolder2, intHolder3, mdLocalHolder4, intHolder5);
        EncodedCEK = mdLocalHolder2[0];
        MAC = mdLocalHolder4[0];

        if (!wrapped)
        {
          writeCPGOSTPrivateKeyRv = 0;
        }
        else
        {
          // The UKM octet string is four zero bytes.
          UKM[0] = 0;
          UKM[1] = 0;
          UKM[2] = 0;
          UKM[3] = 0;
          TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
          Tag.setTagId((byte)0x30);
          int finalLen;

          try
          {
            Tag.addField(true);
            Tag.addField(false);
            TElASN1ConstrainedTag subTag = (TElASN1ConstrainedTag) Tag.getField(0);
            subTag.setTagId((byte)0x30);
            subTag.addField(false);
            subTag.addField(true);
            subTag.addField(true);
            ((TElASN1SimpleTag) subTag.getField(0)).setTagId((byte)0x4);
            ((TElASN1SimpleTag) subTag.getField(0)).setContent(IV);

            TElASN1ConstrainedTag keyTag = (TElASN1ConstrainedTag) subTag.getField(1);
            keyTag.setTagId((byte)0x30);
            keyTag.addField(false);
            keyTag.getField(0).setTagId((byte)0x4);
            ((TElASN1SimpleTag) keyTag.getField(0)).setContent(EncodedCEK);
            keyTag.addField(false);
            keyTag.getField(1).setTagId((byte)0x4);
            ((TElASN1SimpleTag) keyTag.getField(1)).setContent(MAC);

            TElASN1ConstrainedTag paramsTag = (TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) Tag.getField(0)).getField(2);
            paramsTag.setTagId((byte)0xA0);
            paramsTag.addField(false);
            paramsTag.getField(0).setTagId((byte)0x3);
            ((TElASN1SimpleTag) paramsTag.getField(0)).setContent(SBUtils.bytesOfString(""));
            paramsTag.addField(true);
            // The identifier writes its parameters into the nested tag, whose tag id is then set
            // to 0xA0; when the parameters' second element has three fields, the third is removed.
            PrivKeyParams.saveToTag((TElASN1ConstrainedTag) paramsTag.getField(1));
            paramsTag.getField(1).setTagId((byte)0xA0);
            if ((((TElASN1ConstrainedTag) paramsTag.getField(1)).getCount() >= 2)
                && (((TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) paramsTag.getField(1)).getField(1)).getCount() == 3))
            {
              ((TElASN1ConstrainedTag) ((TElASN1ConstrainedTag) paramsTag.getField(1)).getField(1)).removeField(2);
            }
            ((TElASN1SimpleTag) Tag.getField(1)).setTagId((byte)0x4);
            ((TElASN1SimpleTag) Tag.getField(1)).setContent(UKM);

            // the first call only reports the encoded size
            final byte[][] mdLocalHolder6 = new byte[1][];
            mdLocalHolder6[0] = EncodedSecAlgorithmIdentifier;
            final int[] intHolder7 = new int[1];
            intHolder7[0] = 0;
            Tag.saveToBuffer(mdLocalHolder6, intHolder7);
            EncodedSecAlgorithmIdentifier = mdLocalHolder6[0];
            int finalLen_2 = intHolder7[0];
            // The buffer is sized to the length from the first save, then filled by the second
            // save and cut to its final length.
            EncodedSecAlgorithmIdentifier = (byte[]) system.fpc_setlength_dynarr_generic(EncodedSecAlgorithmIdentifier, new byte[finalLen_2], false, true);

            final byte[][] mdLocalHolder10 = new byte[1][];
            mdLocalHolder10[0] = EncodedSecAlgorithmIdentifier;
            final int[] intHolder11 = new int[1];
            intHolder11[0] = finalLen_2;
            Tag.saveToBuffer(mdLocalHolder10, intHolder11);
            EncodedSecAlgorithmIdentifier = mdLocalHolder10[0];
            finalLen = intHolder11[0];
            EncodedSecAlgorithmIdentifier = (byte[]) system.fpc_setlength_dynarr_generic(EncodedSecAlgorithmIdentifier, new byte[finalLen], false, true);
          }
          finally
          {
            SBUtils.freeAndNil(new Object[]{Tag});
          }

          // Exactly 98 bytes are required because writeMSKeyBlobEx reserves 114-16 = 98 and
          // parseMSKeyBlob expects a 106-byte body; any other length returns 0 and copies nothing.
          if (finalLen == 98)
          {
            SBUtils.sbMove(EncodedSecAlgorithmIdentifier, 0, EncPrivKey[0], EncPrivKeyOffset, finalLen);
            writeCPGOSTPrivateKeyRv = 98;
          }
          else
          {
            writeCPGOSTPrivateKeyRv = 0;
          }
        }
      }
      finally
      {
        // All work buffers, including the unwrapped copy of the private key, are released on every
        // exit.
        SBUtils.releaseArray(new byte[][]{IV});
        SBUtils.releaseArray(new byte[][]{MAC});
        SBUtils.releaseArray(new byte[][]{UKM});
        SBUtils.releaseArray(new byte[][]{Unencrypted});
        SBUtils.releaseArray(new byte[][]{EncodedCEK});
        SBUtils.releaseArray(new byte[][]{KEK});
        SBUtils.releaseArray(new byte[][]{CEK});
        SBUtils.releaseArray(new byte[][]{EncodedSecAlgorithmIdentifier});
      }

      return writeCPGOSTPrivateKeyRv;
    }
  }
