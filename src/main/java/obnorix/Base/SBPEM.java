/*
 * Converts data to and from PEM text: encoding base64-encodes the bytes, optionally encrypting
 * them first, and wraps them in begin and end lines around a label. Decoding finds the begin line,
 * takes the label from it and then takes one of two paths. A body that starts with Proc-Type is
 * read through its DEK-Info header, base64-decoded and decrypted; any other body is only
 * base64-decoded. Both directions get the cipher key from deriveKey, using the password and the
 * random IV written into DEK-Info, so decode can read back what encodeEx wrote with the same
 * password. Overloads copy arguments into one-element arrays, call the core method and copy the
 * results back, and raisePEMError turns decode's result codes into exceptions.
 */
package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

/**
 * Every member is static. The only shared state is the set of constants filled once in the static
 * block, and each method keeps its working buffers in locals, so calls do not depend on one
 * another's order.
 */
public final class SBPEM {
  /**
   * Result codes returned by decode: zero is success and each nonzero code is an error.
   * raisePEMError throws for the four error codes and does nothing for zero.
   */
  public static final int PEM_DECODE_RESULT_OK = 0;
  public static final int PEM_DECODE_RESULT_INVALID_FORMAT = 7425;
  public static final int PEM_DECODE_RESULT_INVALID_PASSPHRASE = 7426;
  public static final int PEM_DECODE_RESULT_NOT_ENOUGH_SPACE = 7427;
  public static final int PEM_DECODE_RESULT_UNKNOWN_CIPHER = 7428;
  
  /** 
   * -----BEGIN...------- tag prefix
   */
  static String pemBeginStr;
  
  /**
   * Byte form of PEM_BEGIN_CERTIFICATE_LINE_STR, filled by a deep copy in the static block; it is
   * empty until class initialization has run.
   */
  public static TByteArrayConst PEM_BEGIN_CERTIFICATE_LINE = new TByteArrayConst();
  
  /**
   * Byte form of PEM_END_CERTIFICATE_LINE_STR, filled in the static block in the same way as the
   * begin line.
   */
  public static TByteArrayConst PEM_END_CERTIFICATE_LINE = new TByteArrayConst();
  
  static final String PEM_BEGIN_CERTIFICATE_LINE_STR = "-----BEGIN CERTIFICATE-----";
  
  static final String PEM_END_CERTIFICATE_LINE_STR = "-----END CERTIFICATE-----";
  
  /**
   * The four messages below are the texts raisePEMError puts into EElPEMError, one for each of the
   * codes 7425 to 7428.
   */
  static final String sInvalidPEMFormat = "Invalid file format (possibly not a PEM?)";
  
  static final String sIncorrectPassphrase = "Incorrect password";
  
  static final String sNotEnoughBufferSpace = "Not enough buffer space";
  
  static final String sUnknownCipher = "Unsupported data encryption method";
  
  /**
   * Bytes of "DEK-Info:", filled in the static block; decode looks for them to find the header
   * line that names the cipher and carries the IV.
   */
  static TByteArrayConst PEM_BUFFER_DEK_INFO = new TByteArrayConst();
  /**
   * Maps the flag to an algorithm value and hands off to encodeEx, which uses CBC mode. false
   * selects 28682, which encodeEx treats as plain base64. true selects 28675, which encodeEx
   * labels DES-EDE3-CBC. On entry outputLength[0] is the capacity of output[0], or -1 to have the
   * array allocated. On return it holds the size needed or written.
   */
  public static final boolean encode(byte[] data, byte[][] output, int[] outputLength, String label, boolean encrypted, String password) {
    boolean result1;
    int algorithm;
    result1 = false;
    if (!encrypted) {
      algorithm = 28682;
    }
    else {
      algorithm = 28675;
    }
    // Values are copied into fresh one-element holders, so the callee's changes reach the caller
    // only through the copy-back lines after the call.
    byte[][] _outputRef = new byte[1][];
    system.fpc_initialize_array_dynarr(_outputRef, 0);
    _outputRef[0] = output[0];
    int[] _outputLengthRef = new int[1];
    _outputLengthRef[0] = outputLength[0];
    result1 = encodeEx(data, _outputRef, _outputLengthRef, label, algorithm, password);
    output[0] = _outputRef[0];
    outputLength[0] = _outputLengthRef[0];
    return result1;
  }
  
  /**
   * Fixes the mode to cmCBC and otherwise passes every argument through, including the -1
   * convention for outputLength.
   */
  public static final boolean encodeEx(byte[] data, byte[][] output, int[] outputLength, String label, int encryptionAlgorithm, String password) {
    boolean result1;
    result1 = false;
    byte[][] _outputRef = new byte[1][];
    system.fpc_initialize_array_dynarr(_outputRef, 0);
    _outputRef[0] = output[0];
    int[] _outputLengthRef = new int[1];
    _outputLengthRef[0] = outputLength[0];
    result1 = encodeEx(data, _outputRef, _outputLengthRef, label, encryptionAlgorithm, TSBSymmetricCryptoMode.cmCBC, password);
    output[0] = _outputRef[0];
    outputLength[0] = _outputLengthRef[0];
    return result1;
  }
  
  /**
   * Core encoder; it returns true only when the whole PEM block has been written to output[0]. It
   * returns false with outputLength[0] set to 0 when the algorithm and mode pair is not supported
   * or the cipher cannot be created. It returns false with outputLength[0] set to the needed size
   * when the given capacity is too small, so the caller can retry. Encrypted output carries a
   * Proc-Type line and a DEK-Info line between the begin line and the base64 body.
   */
  public static final boolean encodeEx(byte[] data, byte[][] output, int[] outputLength, String label, int encryptionAlgorithm, TSBSymmetricCryptoMode encryptionMode, String password) {
    boolean result1;
    byte[] buffer;
    byte[] outValue;
    byte[] headers;
    byte[] iV;
    byte[] key;
    String dEKInfo;
    byte[] labelBuffer;
    byte[] beginPEM;
    byte[] endPEM;
    TElSymmetricCrypto crypt;
    TElSymmetricKeyMaterial cryptoMaterial;
    int outLen;
    int outLen2;
    int bufferSize;
    TElSymmetricCryptoFactory factory;
    boolean created;
    
    result1 = false;
    buffer = new byte[0];
    outValue = new byte[0];
    iV = new byte[0];
    key = SBUtils.emptyArray();
    dEKInfo = "";
    crypt = null;

    try {
      if (encryptionAlgorithm == 28682) {
        // no encryption: the data is encoded as is
        int dataLength = data != null ? data.length : 0;
        // buffer is sized to the input, so null or empty data gives an empty body and a PEM block
        // with no base64 lines.
        buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[dataLength], false, true);
        SBUtils.sbMove(data, 0, buffer, 0, buffer != null ? buffer.length : 0);
        headers = new byte[0];
      }
      else {
        // With mode ordinal 2, each supported algorithm gets a "-CBC" DEK-Info name. With ordinal
        // 4, only 28675 is allowed and the header names DES-EDE3-CFB. Every other pairing returns
        // early, before any key or IV is made.
        switch (encryptionMode.fpcOrdinal()) {
        case 2:
          switch (encryptionAlgorithm) {
          case 28674:
            dEKInfo = "DEK-Info: DES-CBC,";
            break;
          case 28675:
            dEKInfo = "DEK-Info: DES-EDE3-CBC,";
            break;
          case 28677:
            dEKInfo = "DEK-Info: AES-128-CBC,";
            break;
          case 28678:
            dEKInfo = "DEK-Info: AES-192-CBC,";
            break;
          case 28679:
            dEKInfo = "DEK-Info: AES-256-CBC,";
            break;
          // An algorithm value outside the five listed returns false with outputLength[0] set to
          // 0, and output[0] is left untouched.
          default:
            outputLength[0] = 0;
            return result1;
          }
          break;
        case 4:
          if (encryptionAlgorithm == 28675) {
            dEKInfo = "DEK-Info: DES-EDE3-CFB,";
          }
          else {
            outputLength[0] = 0;
            return result1;
          }
          break;
        // Any other mode ordinal is rejected in the same way, so the caller can tell an
        // unsupported mode from a short buffer because the length is 0.
        default:
          outputLength[0] = 0;
          return result1;
        }

        // The factory is freed in the finally block whether or not createInstance throws. An
        // exception is rethrown when defaultExceptionHandler returns true; otherwise it is
        // absorbed, and the method returns false with outputLength[0] set to 0.
        factory = new TElSymmetricCryptoFactory();
        try {
          crypt = factory.createInstance(encryptionAlgorithm, encryptionMode);
          created = true;
        } catch (Exception e) {
          if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
          outputLength[0] = 0;
          created = false;
        } finally {
          Object[] _factoryRef = new Object[1];
          _factoryRef[0] = factory;
          SBUtils.freeAndNil(_factoryRef);
        }

        if (!created) {
          return result1;
        }

        // The IV is as long as the cipher block and filled with random bytes. It is also the salt
        // for deriveKey and is written into DEK-Info, which is how decode recovers both the IV and
        // the key.
        iV = (byte[]) system.fpc_setlength_dynarr_generic(iV, new byte[crypt.getBlockSize()], false, true);
        SBRandom.sbRndGenerate(iV, 0, iV != null ? iV.length : 0);
        // The password is turned into bytes with bytesOfString and stretched to the cipher's key
        // size, for example 24 bytes when getKeySize returns 24.
        key = deriveKey(SBUtils.bytesOfString(password), iV, crypt.getKeySize());
        cryptoMaterial = new TElSymmetricKeyMaterial(null);
        cryptoMaterial.setKey(key);
        cryptoMaterial.setIV(iV);
        crypt.setKeyMaterial(cryptoMaterial);

        // The ordinal-2 (CBC) path pads with PKCS5, so the ciphertext is whole blocks. decode
        // removes that padding by reading the last plaintext byte. The CFB path uses no padding,
        // so the ciphertext is as long as the data.
        if (encryptionMode.fpcOrdinal() != 2) {
          crypt.setPadding(TSBSymmetricCipherPadding.cpNone);
        }
        else {
          crypt.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
        }

        try {
          int dataLength = data != null ? data.length : 0;
          // the first call only reports the needed size
          byte[][] _bufferRef = new byte[1][];
          system.fpc_initialize_array_dynarr(_bufferRef, 0);
          _bufferRef[0] = buffer;
          // Same sizing pattern as the base64 step: a call with zero capacity returns the length
          // needed, buffer is grown to it, and the second call writes. buffer is then trimmed to
          // outLen2, the count actually written.
          outLen = crypt.encrypt(data, 0, dataLength, _bufferRef, 0, 0);
          buffer = _bufferRef[0];
          buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[outLen], false, true);
          byte[][] _bufferRef2 = new byte[1][];
          system.fpc_initialize_array_dynarr(_bufferRef2, 0);
          _bufferRef2[0] = buffer;
          outLen2 = crypt.encrypt(data, 0, dataLength, _bufferRef2, 0, outLen);
          buffer = _bufferRef2[0];
          buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[outLen2], false, true);
        } finally {
          // The cipher and key material are freed even if encrypt throws; the key and IV arrays
          // themselves are released in the outer finally block.
          Object[] _cryptRef = new Object[1];
          _cryptRef[0] = crypt;
          SBUtils.freeAndNil(_cryptRef);
          Object[] _cryptoMaterialRef = new Object[1];
          _cryptoMaterialRef[0] = cryptoMaterial;
          SBUtils.freeAndNil(_cryptoMaterialRef);
        }

        // Header text is built as "Proc-Type: 4,ENCRYPTED", CRLF, then the DEK-Info prefix ending
        // in a comma. The IV hex and a double CRLF are appended below.
        byte[] procType = SBUtils.bytesOfString("Proc-Type: 4,ENCRYPTED\r\n");
        byte[] dekInfoBuffer = SBUtils.bytesOfString(dEKInfo);
        headers = SBUtils.sbConcatArrays(procType, dekInfoBuffer);
        byte[][] _procTypeRef = new byte[1][];
        system.fpc_initialize_array_dynarr(_procTypeRef, 0);
        _procTypeRef[0] = procType;
        // These temporaries have already been concatenated into headers, so releasing them does
        // not affect the header bytes.
        SBUtils.releaseArray(_procTypeRef);
        procType = _procTypeRef[0];
        byte[][] _dekInfoBufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(_dekInfoBufferRef, 0);
        _dekInfoBufferRef[0] = dekInfoBuffer;
        SBUtils.releaseArray(_dekInfoBufferRef);
        dekInfoBuffer = _dekInfoBufferRef[0];

        // Each IV byte becomes two hex characters. The & 0xff turns a signed byte into 0..255
        // first, so byte -1 is formatted from 255 and still gives two digits. An 8-byte IV adds 16
        // characters after the comma.
        for (int i1 = 0; i1 <= ((iV != null ? iV.length : 0) - 1); i1++) {
          // the IV follows the cipher name as hex digits
          byte[] oldHeaders = headers;
          byte[] hex = SBUtils.bytesOfString(SBUtils.intToHex(iV[i1] & 0xff, 2));
          headers = SBUtils.sbConcatArrays(oldHeaders, hex);
          byte[][] _oldHeadersRef = new byte[1][];
          system.fpc_initialize_array_dynarr(_oldHeadersRef, 0);
          _oldHeadersRef[0] = oldHeaders;
          SBUtils.releaseArray(_oldHeadersRef);
          oldHeaders = _oldHeadersRef[0];
          byte[][] _hexRef = new byte[1][];
          system.fpc_initialize_array_dynarr(_hexRef, 0);
          _hexRef[0] = hex;
          SBUtils.releaseArray(_hexRef);
          hex = _hexRef[0];
        }

        // The double CRLF ends the DEK-Info line and leaves an empty line. decode looks for that
        // empty line to find where the headers stop.
        byte[] oldHeaders = headers;
        headers = SBUtils.sbConcatArrays(headers,
            TByteArrayConst.assign(SBConstants.CRLFCRLFByteArray)
        );
        byte[][] _oldHeadersRef = new byte[1][];
        system.fpc_initialize_array_dynarr(_oldHeadersRef, 0);
        _oldHeadersRef[0] = oldHeaders;
        SBUtils.releaseArray(_oldHeadersRef);
        oldHeaders = _oldHeadersRef[0];
      }

      // the first call only reports the needed size
      byte[][] _outValueRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_outValueRef, 0);
      _outValueRef[0] = outValue;
      int[] _outLenRef = new int[1];
      _outLenRef[0] = 0;
      SBEncoding.base64Encode(buffer, _outValueRef, _outLenRef, true);
      outValue = _outValueRef[0];
      outLen = _outLenRef[0];
      // After sizing, the second base64Encode writes into outValue, and outLen then holds the
      // count written, which is trimmed to at 263.
      outValue = (byte[]) system.fpc_setlength_dynarr_generic(outValue, new byte[outLen], false, true);
      byte[][] _outValueRef5 = new byte[1][];
      system.fpc_initialize_array_dynarr(_outValueRef5, 0);
      _outValueRef5[0] = outValue;
      int[] _outLenRef2 = new int[1];
      _outLenRef2[0] = outLen;
      boolean encoded = SBEncoding.base64Encode(buffer, _outValueRef5, _outLenRef2, true);
      outValue = _outValueRef5[0];
      outLen = _outLenRef2[0];

      // If base64 encoding fails, nothing is written, outputLength[0] keeps its input value and
      // the method returns false.
      if (encoded) {
        outValue = (byte[]) system.fpc_setlength_dynarr_generic(outValue, new byte[outLen], false, true);
        labelBuffer = SBUtils.bytesOfString(label);
        // The begin block is the begin-line constant, the label, five dashes and a CRLF, followed
        // by headers. headers is empty on the unencrypted path, so there the base64 body comes
        // straight after the CRLF.
        byte[][] _bEGINStrRef = new byte[5][];
        system.fpc_initialize_array_dynarr(_bEGINStrRef, 0);
        _bEGINStrRef[0] = TByteArrayConst.assign(SBConstants.BeginLineByteArray);
        _bEGINStrRef[1] = labelBuffer;
        _bEGINStrRef[2] = TByteArrayConst.assign(SBConstants.FiveDashesByteArray);
        _bEGINStrRef[3] = TByteArrayConst.assign(SBConstants.CRLFByteArray);
        _bEGINStrRef[4] = headers;
        beginPEM = SBUtils.sbConcatMultipleArrays(_bEGINStrRef);
        byte[][] _labelBufferRef = new byte[1][];
        system.fpc_initialize_array_dynarr(_labelBufferRef, 0);
        _labelBufferRef[0] = labelBuffer;
        SBUtils.releaseArray(_labelBufferRef);
        labelBuffer = _labelBufferRef[0];
        // The label bytes are rebuilt because the array used for the begin line was just released.
        labelBuffer = SBUtils.bytesOfString(label);
        // The end block starts with a CR and then the LF-end-line constant, so the body is
        // followed by a line break before the end marker. It then adds the label, five dashes and
        // a closing CRLF.
        byte[][] _eNDStrRef = new byte[5][];
        system.fpc_initialize_array_dynarr(_eNDStrRef, 0);
        _eNDStrRef[0] = TByteArrayConst.assign(SBConstants.CRByteArray);
        _eNDStrRef[1] = TByteArrayConst.assign(SBConstants.LFEndLineByteArray);
        _eNDStrRef[2] = labelBuffer;
        _eNDStrRef[3] = TByteArrayConst.assign(SBConstants.FiveDashesByteArray);
        _eNDStrRef[4] = TByteArrayConst.assign(SBConstants.CRLFByteArray);
        endPEM = SBUtils.sbConcatMultipleArrays(_eNDStrRef);
        byte[][] _labelBufferRef2 = new byte[1][];
        system.fpc_initialize_array_dynarr(_labelBufferRef2, 0);
        _labelBufferRef2[0] = labelBuffer;
        SBUtils.releaseArray(_labelBufferRef2);
        labelBuffer = _labelBufferRef2[0];
        // Total size is body plus begin and end blocks. For example, a 64-byte body, a 40-byte
        // begin block and a 30-byte end block need 134 bytes.
        bufferSize = outLen + ((beginPEM != null ? beginPEM.length : 0) + (endPEM != null ? endPEM.length : 0));

        // A capacity of -1 makes this method allocate output[0] at the exact size. A capacity of
        // at least bufferSize writes into the caller's array from offset 0. Anything smaller falls
        // through to report the size.
        if ((outputLength[0] >= bufferSize) || (outputLength[0] == -1)) {
          if (outputLength[0] == -1) {
            output[0] = (byte[]) system.fpc_setlength_dynarr_generic(output[0], new byte[bufferSize], false, true);
          }
          // Layout in output[0]: begin block at 0, base64 body right after it, and the end block
          // after the body.
          SBUtils.sbMove(beginPEM, 0, output[0], 0, (beginPEM != null ? beginPEM.length : 0));
          SBUtils.sbMove(outValue, 0, output[0], (beginPEM != null ? beginPEM.length : 0), (outValue != null ? outValue.length : 0));
          SBUtils.sbMove(endPEM, 0, output[0], (beginPEM != null ? beginPEM.length : 0) + (outValue != null ? outValue.length : 0), (endPEM != null ? endPEM.length : 0));
          outputLength[0] = bufferSize;
          result1 = true;
          return result1;
        }
        // The needed size is reported with result still false, so a second call with an array of
        // this size succeeds.
        outputLength[0] = bufferSize;
      }

      return result1;
    } finally {
      // Runs on every exit, including the early returns for unsupported algorithms, and releases
      // the data copy, the base64 text, the derived key and the IV.
      byte[][] _bufferRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_bufferRef, 0);
      _bufferRef[0] = buffer;
      SBUtils.releaseArray(_bufferRef);
      buffer = _bufferRef[0];
      byte[][] _outValueRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_outValueRef, 0);
      _outValueRef[0] = outValue;
      SBUtils.releaseArray(_outValueRef);
      outValue = _outValueRef[0];
      byte[][] _keyRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_keyRef, 0);
      _keyRef[0] = key;
      SBUtils.releaseArray(_keyRef);
      key = _keyRef[0];
      byte[][] _iVRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_iVRef, 0);
      _iVRef[0] = iV;
      SBUtils.releaseArray(_iVRef);
      iV = _iVRef[0];
    }
  }
  
  /**
   * Core decoder; it returns a PEM_DECODE_RESULT code rather than throwing for bad input. label[0]
   * is set as soon as both the begin constant and its closing dashes are found. On entry
   * outputLength[0] sizes the buffers handed to base64Decode. On success it holds the number of
   * bytes in output[0], and output[0] is resized to that length.
   */
  public static final int decode(byte[] data, byte[][] output, String password, int[] outputLength, String[] label) {
    int result1;
    
    byte[] iV = new byte[0];
    byte[] keyMat = new byte[0];
    byte[] pEMbuf = new byte[0];
    byte[] headers = new byte[0];
    byte[] tmp = new byte[0];
    byte[] pEMDatabuf = new byte[0];
    byte[] outBuf = new byte[0];
    int encAlgo;
    int offset;
    int headersEnd;
    int pemLength;
    int offset2;
    TSBSymmetricCryptoMode cryptMode;
    TElSymmetricCrypto crypt = null;
    TElSymmetricKeyMaterial cryptoMaterial;
    TElSymmetricCryptoFactory factory;
    
    result1 = PEM_DECODE_RESULT_OK;
    
    try {
      int estLength = (data != null ? data.length : 0);
      // Working copy of the input, so the slicing below never changes the caller's array.
      pEMbuf = (byte[]) system.fpc_setlength_dynarr_generic(pEMbuf, new byte[estLength], false, true);
      SBUtils.sbMove(data, 0, pEMbuf, 0, estLength);
      // A negative position means there is no begin constant anywhere in the input, and the result
      // is INVALID_FORMAT.
      pemLength = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.BeginLineByteArray), pEMbuf, 0);
      
      if (pemLength < 0) {
        result1 = PEM_DECODE_RESULT_INVALID_FORMAT;
      }
      else {
        // Searches for the five dashes that close the begin line, starting just past the length of
        // the begin constant.
        pemLength = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.FiveDashesByteArray), pEMbuf,
            pemLength + SBUtils.constLength(SBConstants.BeginLineByteArray));
        
        if (pemLength < 0) {
          result1 = PEM_DECODE_RESULT_INVALID_FORMAT;
        }
        else {
          // offset2 counts the tabs, LFs, CRs and spaces (codes 9, 10, 13 and 32) right after the
          // closing dashes, so the body starts at its first visible character.
          offset2 = 0;
          
          // counts the whitespace that follows the begin line
          for (int i = pemLength + SBUtils.constLength(SBConstants.FiveDashesByteArray); i < (pEMbuf != null ? pEMbuf.length : 0); i++) {
            int ch = pEMbuf[i] & 0xFF;
            if ((ch != 9) && (ch != 10) && (ch != 13) && (ch != 32)) {
              break;
            }
            else {
              offset2 = (offset2 + 1);
            }
          }
          
          // The label is copied from the begin constant's length up to the dashes. For example,
          // with an 11-byte constant and dashes at 26, the label is the 15 bytes from offset 11.
          label[0] = SBUtils.stringOfBytes(SBStrUtils.sbCopy(pEMbuf, SBUtils.constLength(SBConstants.BeginLineByteArray),
              pemLength - SBUtils.constLength(SBConstants.BeginLineByteArray)));
          // From here on, pEMbuf starts at the body. headersEnd and the end-line offsets below are
          // positions in this trimmed buffer, not in data.
          pEMbuf = SBStrUtils.sbCopy(pEMbuf,
              offset2 + (pemLength + SBUtils.constLength(SBConstants.FiveDashesByteArray)), pEMbuf != null ? pEMbuf.length : 0);
          
          // Proc-Type counts only at position 0 of the trimmed body; found anywhere else, the body
          // is treated as plain base64.
          if (SBStrUtils.sbPos(SBUtils.bytesOfString("Proc-Type"), pEMbuf, 0) == 0) {
            //found Proc-Type so we need to fill Headers
            
            headersEnd = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRCRLFCRCRLFByteArray), pEMbuf, 0);
            // The separators are tried in a set order: CR CR LF twice, then LF LF, then CR LF
            // twice. The first one found sets headersEnd.
            if (headersEnd < 0) { //fix for different platforms
              headersEnd = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFLFByteArray), pEMbuf, 0);
              if (headersEnd < 0) {
                headersEnd = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFCRLFByteArray), pEMbuf, 0);
              }
            }
            
            // headers holds everything before the blank line, Proc-Type line included, and is
            // trimmed down to the DEK-Info line below.
            headers = SBStrUtils.copy(pEMbuf, 0, headersEnd);
            
            // The loop works as a block that exits through break. Only the branch that drops a
            // header line loops again, and every other path ends in break with result1 set.
            while (true) {
              if (SBStrUtils.sbPos(TByteArrayConst.assign_2(PEM_BUFFER_DEK_INFO), headers, 0) > 0) {
                // DEK-Info is on a later line: drop the first one
                offset = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFByteArray), headers, 0);
                // Drops everything up to and including the first LF, removing the line in front of
                // DEK-Info.
                tmp = headers;
                headers = SBStrUtils.copy(headers, offset + 1, (headers != null ? headers.length : 0));
                byte[][] _tmpRef3 = new byte[1][];
                system.fpc_initialize_array_dynarr(_tmpRef3, 0);
                _tmpRef3[0] = tmp;
                SBUtils.releaseArray(_tmpRef3);
                tmp = _tmpRef3[0];
                continue;
              }
              
              // After the leading lines are dropped, DEK-Info must start at offset 0; if it is not
              // found at all, the result is INVALID_FORMAT.
              if (SBStrUtils.sbPos(TByteArrayConst.assign_2(PEM_BUFFER_DEK_INFO), headers, 0) != 0) {
                result1 = PEM_DECODE_RESULT_INVALID_FORMAT;
                break;
              }
              
              //is it the last line?
              offset = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFByteArray), headers, 0);
              // Keeps only the DEK-Info line by cutting at its LF. If there is no LF, the line is
              // already the last one and stays whole.
              if (offset >= 0) {
                tmp = headers;
                headers = SBStrUtils.copy(headers, 0, offset);
                byte[][] _tmpRef8 = new byte[1][];
                system.fpc_initialize_array_dynarr(_tmpRef8, 0);
                _tmpRef8[0] = tmp;
                SBUtils.releaseArray(_tmpRef8);
                tmp = _tmpRef8[0];
              }
              // Drops everything up to the first space, so "DEK-Info: AES-128-CBC,0A1B..." becomes
              // "AES-128-CBC,0A1B...".
              offset = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.SpaceByteArray), headers, 0);
              tmp = headers;
              headers = SBStrUtils.copy(headers, offset + 1, (headers != null ? headers.length : 0));
              byte[][] _tmpRef7 = new byte[1][];
              system.fpc_initialize_array_dynarr(_tmpRef7, 0);
              _tmpRef7[0] = tmp;
              SBUtils.releaseArray(_tmpRef7);
              tmp = _tmpRef7[0];
              //Encryption algo
              offset = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CommaByteArray), headers, 0);
              // The cipher name is the text before the comma.
              tmp = SBStrUtils.copy(headers, 0, offset); //start at 0 take to offset
              // CBC is the default, and only DES-EDE3-CFB switches the mode to cmCFB8. The names
              // map to the same algorithm values encodeEx writes, and both DES-EDE3 names share
              // 28675.
              cryptMode = TSBSymmetricCryptoMode.cmCBC;
              
              if (SBUtils.compareContent(SBUtils.bytesOfString("DES-CBC"), tmp)) {
                encAlgo = 28674;
              }
              else if (SBUtils.compareContent(SBUtils.bytesOfString("DES-EDE3-CBC"), tmp)) {
                encAlgo = 28675;
              }
              else if (SBUtils.compareContent(SBUtils.bytesOfString("DES-EDE3-CFB"), tmp)) {
                encAlgo = 28675;
                cryptMode = TSBSymmetricCryptoMode.cmCFB8;
              }
              else if (SBUtils.compareContent(SBUtils.bytesOfString("AES-128-CBC"), tmp)) {
                encAlgo = 28677;
              }
              else if (SBUtils.compareContent(SBUtils.bytesOfString("AES-192-CBC"), tmp)) {
                encAlgo = 28678;
              }
              else if (SBUtils.compareContent(SBUtils.bytesOfString("AES-256-CBC"), tmp)) {
                encAlgo = 28679;
              }
              else {
                // A name not in the list stops decoding with UNKNOWN_CIPHER before any base64 work
                // is done.
                result1 = PEM_DECODE_RESULT_UNKNOWN_CIPHER;
                break;
              }
              
              // the IV follows the comma as hex digits
              tmp = SBStrUtils.sbCopy(headers, offset + 1, (headers != null ? headers.length : 0));
              // The text after the comma is read as hex pairs, for example "0A1B" gives bytes 0x0A
              // and 0x1B. An odd count gives an empty IV, which fails the block-size check later.
              iV = hexBufferToBuffer(tmp);
              byte[][] _tmpRef13 = new byte[1][];
              system.fpc_initialize_array_dynarr(_tmpRef13, 0);
              _tmpRef13[0] = tmp;
              SBUtils.releaseArray(_tmpRef13);
              tmp = _tmpRef13[0];
              // outBuf is sized from the caller's outputLength[0], and the same value is passed to
              // base64Decode with it.
              outBuf = (byte[]) system.fpc_setlength_dynarr_generic(outBuf, new byte[outputLength[0]], false, true);
              //need to run the base64 on the stream
              offset = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFEndLineByteArray), pEMbuf, 0);
              
              // Falls back to the CR form of the end marker when the LF form is absent.
              if (offset < 0) {
                offset = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CREndLineByteArray), pEMbuf, 0);
              }
              
              // The base64 text runs from two bytes past headersEnd up to the end marker. For
              // example, headersEnd 60 and an end marker at 200 copy 138 bytes from offset 62.
              // With no end marker, pEMDatabuf stays empty.
              if (offset >= 0) {
                pEMDatabuf = (byte[]) system.fpc_setlength_dynarr_generic(pEMDatabuf, new byte[offset - headersEnd - 2], false, true);
                SBUtils.sbMove(pEMbuf, headersEnd + 2, pEMDatabuf, 0, offset - headersEnd - 2);
              }
              
              byte[][] _outBufRef = new byte[1][];
              system.fpc_initialize_array_dynarr(_outBufRef, 0);
              _outBufRef[0] = outBuf;
              int[] _outputLengthRef3 = new int[1];
              _outputLengthRef3[0] = outputLength[0];
              int decodeStatus = SBEncoding.base64Decode(pEMDatabuf, _outBufRef, _outputLengthRef3);
              outBuf = _outBufRef[0];
              outputLength[0] = _outputLengthRef3[0];
              
              // base64Decode status 3 becomes NOT_ENOUGH_SPACE and status 1 becomes
              // INVALID_FORMAT. Any nonzero status stops before decryption.
              if (decodeStatus != 0) {
                if (decodeStatus == 3) {
                  result1 = PEM_DECODE_RESULT_NOT_ENOUGH_SPACE;
                }
                else if (decodeStatus == 1) {
                  result1 = PEM_DECODE_RESULT_INVALID_FORMAT;
                }
                break;
              }
              
              // output[0] is sized to the decoded ciphertext length, and that length is passed to
              // decrypt as its capacity.
              output[0] = (byte[]) system.fpc_setlength_dynarr_generic(output[0], new byte[outputLength[0]], false, true);
              int outLen = outputLength[0];
              // Same factory pattern as encodeEx; when creation fails and the exception is not
              // rethrown, the result is UNKNOWN_CIPHER.
              factory = new TElSymmetricCryptoFactory();
              boolean created;
              try {
                crypt = factory.createInstance(encAlgo, cryptMode);
                created = true;
              } catch (Exception e) {
                if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
                result1 = PEM_DECODE_RESULT_UNKNOWN_CIPHER;
                created = false;
              } finally {
                Object[] _factoryRef = new Object[1];
                _factoryRef[0] = factory;
                SBUtils.freeAndNil(_factoryRef);
              }
              
              if (!created) {
                break;
              }
              
              cryptoMaterial = new TElSymmetricKeyMaterial(null);
              int blockSize;
              boolean decrypted;
              try {
                // The key is derived exactly as in encodeEx, with the IV from DEK-Info as salt. So
                // only the password that was used for encoding gives the same key.
                keyMat = deriveKey(SBUtils.bytesOfString(password), iV, crypt.getKeySize());
                blockSize = crypt.getBlockSize();
                // The IV must be exactly one block long, for example 16 bytes (32 hex digits) for
                // a 16-byte block; any other length is INVALID_FORMAT.
                if ((iV != null ? iV.length : 0) == blockSize) {
                  cryptoMaterial.setKey(keyMat);
                  cryptoMaterial.setIV(iV);
                  crypt.setKeyMaterial(cryptoMaterial);
                  // Padding is turned off here; for CBC, the PKCS5 padding is removed by hand
                  // below, using the count decrypt returns.
                  crypt.setPadding(TSBSymmetricCipherPadding.cpNone);
                  byte[][] _outputRef = new byte[1][];
                  system.fpc_initialize_array_dynarr(_outputRef, 0);
                  _outputRef[0] = output[0];
                  outLen = crypt.decrypt(outBuf, 0, outputLength[0], _outputRef, 0, outLen);
                  output[0] = _outputRef[0];
                  decrypted = true;
                }
                else {
                  result1 = PEM_DECODE_RESULT_INVALID_FORMAT;
                  decrypted = false;
                }
              } finally {
                // The cipher and key material are freed on both branches, whether decryption ran
                // or the IV was rejected.
                Object[] _cryptRef = new Object[1];
                _cryptRef[0] = crypt;
                SBUtils.freeAndNil(_cryptRef);
                Object[] _cryptoMaterialRef = new Object[1];
                _cryptoMaterialRef[0] = cryptoMaterial;
                SBUtils.freeAndNil(_cryptoMaterialRef);
              }
              
              if (!decrypted) {
                break;
              }
              
              // In CFB8 mode there is no padding, so the decrypted count is the plaintext length.
              if (cryptMode.fpcOrdinal() != 2) {
                outputLength[0] = outLen;
              }
              else {
                // the last byte tells the padding length
                if ((output[0][outLen - 1] & 0xff) > blockSize) {
                  // PKCS5 padding never exceeds the block size, so a larger value in the last byte
                  // is reported as a wrong password. With an 8-byte block, a last byte of 156
                  // gives INVALID_PASSPHRASE.
                  result1 = PEM_DECODE_RESULT_INVALID_PASSPHRASE;
                  break;
                }
                // Strips as many bytes as the last byte says: 32 decrypted bytes ending in 0x04
                // leave 28 bytes of plaintext.
                outputLength[0] = outLen - (output[0][outLen - 1] & 0xff);
                output[0] = (byte[]) system.fpc_setlength_dynarr_generic(output[0], new byte[outputLength[0]], false, true);
              }
              
              // A negative length after stripping also counts as a wrong password.
              if (outputLength[0] >= 0) {
                result1 = PEM_DECODE_RESULT_OK;
              }
              else {
                result1 = PEM_DECODE_RESULT_INVALID_PASSPHRASE;
              }
              break;
            }
          }
          else {
            // Unencrypted path: the base64 text runs from the start of the trimmed body up to the
            // end marker, found by the same LF-then-CR search as the encrypted path.
            offset = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFEndLineByteArray), pEMbuf, 0);
            if (offset < 0) {
              offset = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CREndLineByteArray), pEMbuf, 0);
            }
            
            if (offset >= 0) {
              pEMDatabuf = (byte[]) system.fpc_setlength_dynarr_generic(pEMDatabuf, new byte[offset], false, true);
              SBUtils.sbMove(pEMbuf, 0, pEMDatabuf, 0, offset);
            }
            
            byte[][] _outputRef = new byte[1][];
            system.fpc_initialize_array_dynarr(_outputRef, 0);
            _outputRef[0] = output[0];
            int[] _outputLengthRef = new int[1];
            _outputLengthRef[0] = outputLength[0];
            // output[0] is resized to the returned length whatever the status, so on failure its
            // contents follow whatever base64Decode left there.
            int decodeStatus = SBEncoding.base64Decode(pEMDatabuf, _outputRef, _outputLengthRef, true);
            output[0] = _outputRef[0];
            outputLength[0] = _outputLengthRef[0];
            output[0] = (byte[]) system.fpc_setlength_dynarr_generic(output[0], new byte[outputLength[0]], false, true);
            
            // Status 0 is OK, 3 is NOT_ENOUGH_SPACE, and every other value is INVALID_FORMAT.
            if (decodeStatus == 0) {
              result1 = PEM_DECODE_RESULT_OK;
            }
            else if (decodeStatus == 3) {
              result1 = PEM_DECODE_RESULT_NOT_ENOUGH_SPACE;
            }
            else {
              result1 = PEM_DECODE_RESULT_INVALID_FORMAT;
            }
          }
          
        } //ends if
        
      } //ends else
      
      return result1;
    } finally {
      // Runs on every exit and releases the IV, the derived key and all the intermediate buffers;
      // output[0] and label[0] are left to the caller.
      byte[][] _iVRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_iVRef, 0);
      _iVRef[0] = iV;
      SBUtils.releaseArray(_iVRef);
      iV = _iVRef[0];
      byte[][] _keyMatRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_keyMatRef, 0);
      _keyMatRef[0] = keyMat;
      SBUtils.releaseArray(_keyMatRef);
      keyMat = _keyMatRef[0];
      byte[][] _pEMbufRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_pEMbufRef, 0);
      _pEMbufRef[0] = pEMbuf;
      SBUtils.releaseArray(_pEMbufRef);
      pEMbuf = _pEMbufRef[0];
      byte[][] _headersRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_headersRef, 0);
      _headersRef[0] = headers;
      SBUtils.releaseArray(_headersRef);
      headers = _headersRef[0];
      byte[][] _tmpRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_tmpRef, 0);
      _tmpRef[0] = tmp;
      SBUtils.releaseArray(_tmpRef);
      tmp = _tmpRef[0];
      byte[][] _outBufRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_outBufRef, 0);
      _outBufRef[0] = outBuf;
      SBUtils.releaseArray(_outBufRef);
      outBuf = _outBufRef[0];
      byte[][] _pEMDatabufRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_pEMDatabufRef, 0);
      _pEMDatabufRef[0] = pEMDatabuf;
      SBUtils.releaseArray(_pEMDatabufRef);
      pEMDatabuf = _pEMDatabufRef[0];
    }
  }
  
  /**
   * Stretches a password into keyLength bytes by chained hashing. Round 1 hashes the password and
   * the first 8 salt bytes, and each later round first hashes the previous digest. Digests are
   * laid end to end and cut to keyLength. For example, with a 16-byte digest and keyLength 24,
   * round 1 fills bytes 0 to 15 and the first 8 bytes of round 2 fill 16 to 23. A non-empty salt
   * is always read for exactly 8 bytes. keyLength 0 returns an empty array.
   */
  static final byte[] deriveKey(byte[] password, byte[] salt, int keyLength) {
    byte[] result;
    byte[] tmp;
    TElHashFunction hash;
    int i;
    int a;

    hash = new TElHashFunction(28930, (TElCustomCryptoProvider) null);
    result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], new byte[keyLength], false, true);
    tmp = new byte[0];
    i = 0;

    try {
      // each round hashes the previous digest, the password and the first 8 bytes of the salt
      while (i < keyLength){
        if ((tmp != null ? tmp.length : 0) > 0) {
          hash.update(tmp, 0, (tmp != null ? tmp.length : 0));
        }

        hash.update(password, 0, (password != null ? password.length : 0));
        
        if ((salt != null ? salt.length : 0) > 0) {
          hash.update(salt, 0, 8);
        }

        tmp = hash.finish();
        // reset starts every round from a clean state; the chaining comes only from feeding tmp
        // back in.
        hash.reset();
        a = 0;

        while ((i < keyLength) && ((tmp != null ? tmp.length : 0) > a)){
          result[i] = tmp[a];
          i += 1;
          a += 1;
        }
      }

      byte[] result1 = result;
      Object[] _hashRef = new Object[1];
      _hashRef[0] = hash;
      SBUtils.freeAndNil(_hashRef);
      return result1;
    } finally {
      byte[][] _tmpRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_tmpRef, 0);
      _tmpRef[0] = tmp;
      SBUtils.releaseArray(_tmpRef);
      tmp = _tmpRef[0];
    }
  } // end of DeriveKey
  
  /**
   * Turns a string of hex digits into bytes, two characters per byte. For example, "1F80" gives
   * 0x1F and 0x80. An odd length gives an empty array. The loop counts from 1, so character
   * indexes are 2(i-1) and 2(i-1)+1.
   */
  static final byte[] hexStringToBuffer(String binStr) {
    HexStringToBufferFrame locals = new HexStringToBufferFrame();
    byte[] result = new byte[0];
    int localLen = (binStr == null ? 0 : binStr.length());

    if ((localLen % 2) == 0) {
      result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(binStr == null ? 0 : binStr.length()) >>> 1], false, true);

      for (int i = 1; i <= (result != null ? result.length : 0); i++) {
        result[i - 1] = $hexStringToBuffer$355$hexBytesToSym(locals, binStr.charAt((((i - 1) << 1) + 1) - 1),
              binStr.charAt(((((i - 1) << 1) + 1) + 1) - 1));
      }
    }
    else {
      result = new byte[0];
    }

    return result;
  }
  
  /**
   * Only '0' to '9' and uppercase 'A' to 'F' are read as digits, and any other character counts as
   * 0. For example, "C7" gives hi = 67-65+10 = 12 and lo = 7, which is 0xC7, while "c7" gives
   * 0x07.
   */
  public static final byte $hexStringToBuffer$355$hexBytesToSym(HexStringToBufferFrame locals, char digit1, char digit2) {
    int hi;
    int lo;

    if ((digit1 >= (char) 65) && (digit1 <= (char) 70)) {
      hi = ((digit1 - 65 + 10) & 0xFF);
    }
    else if ((digit1 >= (char) 48) && (digit1 <= (char) 57)) {
      hi = ((digit1 - 48) & 0xFF);
    }
    else {
      hi = 0;
    }

    if ((digit2 >= (char) 65) && (digit2 <= (char) 70)) {
      lo = ((digit2 - 65 + 10) & 0xFF);
    }
    else if ((digit2 >= (char) 48) && (digit2 <= (char) 57)) {
      lo = ((digit2 - 48) & 0xFF);
    }
    else {
      lo = 0;
    }

    return (byte) ((lo | (hi << 4)) & 0xFF);
  }
  
  /**
   * Same conversion as hexStringToBuffer, but over ASCII bytes. decode uses it to turn the
   * DEK-Info hex into the IV. An odd byte count returns emptyArray().
   */
  static final byte[] hexBufferToBuffer(byte[] buf) {
    HexBufferToBufferFrame loc = new HexBufferToBufferFrame();
    byte[] result = new byte[0];
    
    int tmp = (buf != null ? buf.length : 0);
    
    if ((tmp % 2) == 0) {
      result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(buf != null ? buf.length : 0) >>> 1], false, true);
      
      for (int i = 0; i <= ((result != null ? result.length : 0) - 1); i++) {
        result[i] = $hexBufferToBuffer$374$hexBytesToSym(loc, buf[i << 1], buf[(i << 1) + 1]);
      }
    }
    else {
      result = SBUtils.emptyArray();
    }
    return result;
  }
  
  /**
   * Each byte is masked to 0..255 before the range checks. 'A' to 'F' give 10 to 15, '0' to '9'
   * give 0 to 9, and anything else, lowercase included, gives 0.
   */
  public static final byte $hexBufferToBuffer$374$hexBytesToSym(HexBufferToBufferFrame locnl, byte digit1, byte digit2) {
    byte result;
    int tmp;
    int hi;
    int lo;
    
    tmp = (digit1 & 0xFF);
    if (((tmp < 65) || (tmp > 70))) {
      if (((tmp < 48) || (tmp > 57))) {
        hi = 0;
      }
      else {
        hi = ((tmp - 48) & 0xFF);
      }
    }
    else {
      hi = ((tmp - 65 + 10) & 0xFF);
    }
    
    tmp = (digit2 & 0xFF);
    
    if (((tmp < 65) || (tmp > 70))) {
      if (((tmp < 48) || (tmp > 57))) {
        lo = 0;
      }
      else {
        lo = (tmp - 48) & 0xFF;
      }
    }
    else {
      lo = ((tmp - 65 + 10) & 0xFF);
    }
    result = (byte) ((lo | (hi << 4)) & 0xFF);
    return result;
  }
  
  /**
   * Checks whether size bytes from offset are base64 text stored as two-byte units: a character
   * byte followed by a zero byte. The rules are the same as isBase64Sequence, applied to every
   * other byte. size counts bytes and i steps by 2, so size 0 returns true.
   */
  public static final boolean isBase64UnicodeSequence(byte[] data, int offset, int size) {
    boolean result;
    char ch;
    int i;
    int pad;
    result = true;
    i = 0;
    pad = 0;
    
    while (i < size) {
      // A nonzero second byte means the unit is not a one-byte character, so the check fails at
      // once.
      if ((data[offset + i + 1] & 0xFF) != 0) {
        result = false;
        break;
      }
      ch = (char) (data[offset + i] & 0xFF);
      // A NUL character is accepted only after an '=' has been seen, so zero fill after the
      // padding passes but zero fill before it fails.
      if (ch == '\0') {
        if (pad <= 0) {
          result = false;
          break;
        }
      }
      else if ((ch == '\r') || (ch == '\n')) {
        // line breaks are skipped
      }
      else if (ch == '=') {
        // At most two '=' are allowed: "QQ==" passes, while "Q===" fails at its third '='.
        if (pad >= 2) {
          return false;
        }
        pad = pad + 1;
      }
      else if (((ch >= 'A') && (ch <= 'Z')) ||
          ((ch >= 'a') && (ch <= 'z')) ||
          ((ch >= '0') && (ch <= '9')) ||
          (ch == '+') ||
          (ch == '/')) {
        // no data may follow the padding
        if (pad != 0) {
          return false;
        }
      }
      else {
        return false;
      }
      i += 2;
    }
    
    return result;
  }
  
  /**
   * Returns true when every byte in the range is a base64 letter, digit, '+', '/', CR, LF, up to
   * two '=' at the end, or NUL after padding. For example, "QUI=\r\n" passes, "QU=I" fails because
   * a letter follows the padding, and "QU I=" fails on the space.
   */
  public static final boolean isBase64Sequence(byte[] data, int offset, int size) {
    boolean result;
    char ch;
    int pad;
    result = true;
    pad = 0;
    
    for (int i = 0; i < size; i++) {
      ch = (char) (data[offset + i] & 0xFF);
      if (ch == '\0') {
        if (pad <= 0) {
          return false;
        }
      }
      else if ((ch == '\r') || (ch == '\n')) {
        // line breaks are skipped
      }
      else if (ch == '=') {
        if (pad >= 2) {
          return false;
        }
        pad = pad + 1;
      }
      else if (((ch >= 'A') && (ch <= 'Z')) ||
          ((ch >= 'a') && (ch <= 'z')) ||
          ((ch >= '0') && (ch <= '9')) ||
          (ch == '+') ||
          (ch == '/')) {
        // no data may follow the padding
        if (pad != 0) {
          return false;
        }
      }
      else {
        return false;
      }
    }
    
    return result;
  }
  
  /**
   * Returns true when data is at least 11 bytes long and starts with pemBeginStr. "-----BEGIN " is
   * exactly 11 characters: five dashes, five letters and a space. Leading whitespace makes the
   * check fail.
   */
  public static final boolean isPEMSequence(byte[] data) {
    boolean result;
    byte[] tmp = SBUtils.emptyArray();
    result = false;
    
    try {
      if ((data != null ? data.length : 0) >= 11) {
        tmp = SBUtils.bytesOfString(pemBeginStr);
        result = SBUtils.compareMem(tmp, 0, data, 0, 11);
      }
      return result;
    } finally {
      byte[][] _tmpRef = new byte[1][];
      system.fpc_initialize_array_dynarr(_tmpRef, 0);
      _tmpRef[0] = tmp;
      SBUtils.releaseArray(_tmpRef);
      tmp = _tmpRef[0];
    }
  }
  
  /**
   * Holder-based overload. outputLength.value is copied in and back out, but output is a plain
   * parameter, so the reassignment after the call stays local. The caller sees encoded bytes only
   * when they were written into the array it passed, which needs outputLength.value to be at least
   * the needed size.
   */
  public static final boolean encode(byte[] data, byte[] output, TSBInteger outputLength, String label, boolean encrypted,
                                     String password) {
    boolean result1;
    result1 = false;
    
    byte[][] _outputRef = new byte[1][];
    system.fpc_initialize_array_dynarr(_outputRef, 0);
    _outputRef[0] = output;
    int[] _outputLengthRef2 = new int[1];
    _outputLengthRef2[0] = outputLength.value;
    result1 = encode(data, _outputRef, _outputLengthRef2, label, encrypted, password);
    output = _outputRef[0];
    outputLength.value = _outputLengthRef2[0];
    return result1;
  }
  
  /**
   * Holder-based overload of decode. The length and label are copied in and back out through their
   * holders. Decoded bytes reach the caller's array through the copy on the next lines.
   */
  public static final int decode(byte[] data, byte[] output, String password, TSBInteger outputLength, TSBString label) {
    int result1;
    result1 = PEM_DECODE_RESULT_OK;
    
    byte[][] _outputRef = new byte[1][];
    system.fpc_initialize_array_dynarr(_outputRef, 0);
    _outputRef[0] = output;
    int[] _outputLengthRef4 = new int[1];
    _outputLengthRef4[0] = outputLength.value;
    String[] _labelRef3 = new String[1];
    system.fpc_initialize_array_unicodestring(_labelRef3, 0);
    _labelRef3[0] = label.value;
    result1 = decode(data, _outputRef, password, _outputLengthRef4, _labelRef3);
    
    // decode resizes output[0], so the decoded bytes usually end up in a new array. On success
    // they are copied into the caller's array, which must hold outputLength bytes.
    if ((result1 == PEM_DECODE_RESULT_OK) && (output != null) && (output != _outputRef[0])) {
      SBUtils.sbMove(_outputRef[0], 0, output, 0, _outputLengthRef4[0]);
    }
    output = _outputRef[0];
    outputLength.value = _outputLengthRef4[0];
    label.value = _labelRef3[0];
    return result1;
  }
  
  /**
   * Zero and negative statuses return quietly. Each of the four known error codes throws
   * EElPEMError with its code and message. Any other positive value also returns without throwing.
   */
  public static final void raisePEMError(int status) {
    if (status > PEM_DECODE_RESULT_OK) {
      switch (status) {
      case PEM_DECODE_RESULT_INVALID_FORMAT:
        throw new EElPEMError(status, sInvalidPEMFormat);
      case PEM_DECODE_RESULT_INVALID_PASSPHRASE:
        throw new EElPEMError(status, sIncorrectPassphrase);
      case PEM_DECODE_RESULT_NOT_ENOUGH_SPACE:
        throw new EElPEMError(status, sNotEnoughBufferSpace);
      case PEM_DECODE_RESULT_UNKNOWN_CIPHER:
        throw new EElPEMError(status, sUnknownCipher);
      default:
      }
    }
  }
  
  static {
    // Sets the begin prefix that isPEMSequence compares against, and fills the three byte-array
    // constants by deep copy from their string forms. Static methods of the class can therefore
    // rely on all three being set.
    pemBeginStr = "-----BEGIN ";
    
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("DEK-Info:",
                ((short)0))
    )).fpcDeepCopy(PEM_BUFFER_DEK_INFO);
    
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(PEM_BEGIN_CERTIFICATE_LINE_STR,
        ((short)0))
    )).fpcDeepCopy(PEM_BEGIN_CERTIFICATE_LINE);
    
    TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(PEM_END_CERTIFICATE_LINE_STR,
        ((short)0))
    )).fpcDeepCopy(PEM_END_CERTIFICATE_LINE);
  }
  
  private static final void finalizeImplicit() {
  }
}
