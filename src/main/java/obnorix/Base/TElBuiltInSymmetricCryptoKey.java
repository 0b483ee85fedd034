/*
 * Holds a symmetric key for the built-in provider as a raw value, an IV and an integer algorithm
 * code. It can fill value or IV with random bytes, and it moves keys to and from a flat blob. The
 * blob layout is two-byte big-endian fields followed by a SHA-256 checksum: importPublic checks it
 * and exportPublic writes it in the same layout. Keys are compared field by field. A class-level
 * create routes construction through a reflective holder.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInSymmetricCryptoKey extends TElBuiltInCryptoKey
{
  /**
   * Algorithm code, set from an OID in the constructor, from the blob on import, or via
   * changeAlgorithm; export writes only its low 16 bits as two big-endian bytes.
   */
  int FAlgorithm;
  
  /**
   * Key size in bits is the byte length shifted left by 3, so a 16-byte value gives 128 and a null
   * value gives 0.
   */
  public int getBits()
  {
    int Result = 0;
    Result = getValue() != null ? getValue().length : 0;
    return Result << 3;
  }
  
  public int getAlgorithm()
  {
    int Result = 0;
    Result = FAlgorithm;
    return Result;
  }
  
  /**
   * Fixed answer: the key reports itself as public, secret, exportable and valid, but not
   * persistent, whether or not a value has been set.
   */
  public boolean getIsPublic()
  {
    boolean Result = false;
    Result = true;
    return Result;
  }
  
  public boolean getIsSecret()
  {
    boolean Result = false;
    Result = true;
    return Result;
  }
  
  public boolean getIsExportable()
  {
    boolean Result = false;
    Result = true;
    return Result;
  }
  
  public boolean getIsPersistent()
  {
    boolean Result = false;
    Result = false;
    return Result;
  }
  
  public boolean getIsValid()
  {
    boolean Result = false;
    Result = true;
    return Result;
  }
  
  /**
   * A key of this class never belongs to a container, so this is always null.
   */
  public TElCustomCryptoKeyContainer getKeyContainer()
  {
    TElCustomCryptoKeyContainer Result = null;
    Result = null;
    return Result;
  }
  
  public TElBuiltInSymmetricCryptoKey(TElCustomCryptoProvider AProvider)
  {
    super(AProvider);
    // The algorithm stays 0 until changeAlgorithm or an import sets it.
    FAlgorithm = 0;
  }
  
  public TElBuiltInSymmetricCryptoKey(TElCustomCryptoProvider AProvider, byte[] AAlgorithmID, byte[] AAlgorithmParams)
  {
    super(AProvider);
    byte[] IV = new byte[0];
    int IVSize = 0;
    // The algorithm code comes from the OID alone; the parameters are only used for the IV below.
    FAlgorithm = SBConstants.getAlgorithmByOID(AAlgorithmID, false);
    IVSize = 0;
    IV = SBUtils.emptyArray();
    // Single-element arrays act as out-parameters for the helper; their contents are copied back
    // into the locals right after the call.
    int[] IVSizeRef = new int[]{ IVSize };
    byte[][] IVRef = new byte[][]{ IV };
    boolean extracted = SBCryptoProvUtils.extractSymmetricCipherParams(AAlgorithmID, AAlgorithmParams, IVSizeRef, IVRef);
    IVSize = IVSizeRef[0];
    IV = IVRef[0];
    // The IV is set only when extraction succeeds; otherwise the inherited IV is left as it was.
    if (extracted)
    {
      setIV(IV);
    }
  }
  
  /**
   * The bit length must be a multiple of 8: 128 yields 16 random bytes stored as the value, while
   * 100 raises an error and leaves the value unchanged.
   */
  public void generate(int ABitsLength, TElCPParameters ACryptoParams, TSBProgressFunc AProgressFunc, TObject AProgressTag)
  {
    AProgressFunc.fpcDeepCopy(new TSBProgressFunc());
    byte[] vКey = new byte[0];
    if ((ABitsLength % 8) == 0)
    {
      // Unsigned shift turns bits into bytes for the array size.
      vКey = (byte[])system.fpc_setlength_dynarr_generic(vКey, new byte[ABitsLength >>> 3], false, true);
      SBRandom.sbRndGenerate(vКey, 0, ABitsLength >>> 3);
      setValue(vКey);
    }
    else
    {
      throw new EElSymmetricCryptoError(88100, "Invalid input block size");
    }
  }
  
  /**
   * Same rule as generate, but the random bytes become the IV; 64 bits gives an 8-byte IV.
   */
  public void generateIV(int ABitsLength)
  {
    byte[] vIV = new byte[0];
    if ((ABitsLength % 8) == 0)
    {
      vIV = (byte[])system.fpc_setlength_dynarr_generic(vIV, new byte[ABitsLength >>> 3], false, true);
      SBRandom.sbRndGenerate(vIV, 0, ABitsLength >>> 3);
      setIV(vIV);
    }
    else
    {
      throw new EElSymmetricCryptoError(88100, "Invalid input block size");
    }
  }
  
  /**
   * Blob layout: algorithm (2 bytes), key length (2 bytes), key, IV length (2 bytes), IV,
   * SHA-256 over everything before it (32 bytes).
   */
  public void importPublic(byte[] ABuffer, int AOffset, int ALength, TElCPParameters ACryptoParams)
  {
    byte[] iKey = new byte[0];
    byte[] iIV = new byte[0];
    byte[] iMAC = new byte[0];
    byte[] hMAC = new byte[0];
    int iKeyLen = 0;
    int iIVLen = 0;
    int vAlgorithmID = 0;
    int iMACLen = 0;
    int reqKeyLengthMin = 0;
    int reqKeyLengthMax = 0;
    int reqIVLength = 0;
    try
    {
      // 38 is the fixed overhead of 2+2+2 length and code bytes plus the 32-byte checksum, so
      // shorter input cannot hold even an empty key.
      if (ALength < 38)
      {
        throw new EElSymmetricCryptoError(88070, "Invalid key material");
      }
      // Both bytes are read high first: bytes 0x01 then 0x02 give 258.
      vAlgorithmID = ((ABuffer[AOffset + 1] & 0xFF) + ((ABuffer[AOffset] & 0xFF) << 8))&0xFFFF;
      iKeyLen = ((ABuffer[AOffset + 2] & 0xFF) << 8) + (ABuffer[AOffset + 3] & 0xFF);
      // Checks that the key plus overhead fits before the IV length at offset 4+iKeyLen is read,
      // so that read stays within ALength.
      if (iKeyLen + 38 > ALength)
      {
        throw new EElSymmetricCryptoError(88070, "Invalid key material");
      }
      // Allowed key length range and required IV length per algorithm (IV length 0 means any)
      switch (vAlgorithmID)
      {
        case 28673:
          reqKeyLengthMin = 1;
          reqKeyLengthMax = 32;
          reqIVLength = 0;
          break;
        case 28674:
          reqKeyLengthMin = 8;
          reqKeyLengthMax = 8;
          reqIVLength = 8;
          break;
        case 28675:
          reqKeyLengthMin = 24;
          reqKeyLengthMax = 24;
          reqIVLength = 8;
          break;
        case 28676:
          reqKeyLengthMin = 1;
          reqKeyLengthMax = 16;
          reqIVLength = 8;
          break;
        case 28677:
          reqKeyLengthMin = 16;
          reqKeyLengthMax = 16;
          reqIVLength = 16;
          break;
        case 28678:
          reqKeyLengthMin = 24;
          reqKeyLengthMax = 24;
          reqIVLength = 16;
          break;
        case 28679:
          reqKeyLengthMin = 32;
          reqKeyLengthMax = 32;
          reqIVLength = 16;
          break;
        case 28688:
          reqKeyLengthMin = 4;
          reqKeyLengthMax = 56;
          reqIVLength = 8;
          break;
        case 28689:
          reqKeyLengthMin = 16;
          reqKeyLengthMax = 32;
          reqIVLength = 16;
          break;
        case 28690:
          reqKeyLengthMin = 16;
          reqKeyLengthMax = 32;
          reqIVLength = 16;
          break;
        case 28691:
          reqKeyLengthMin = 16;
          reqKeyLengthMax = 16;
          reqIVLength = 8;
          break;
        case 28692:
          reqKeyLengthMin = 16;
          reqKeyLengthMax = 16;
          reqIVLength = 8;
          break;
        case 28693:
          reqKeyLengthMin = 16;
          reqKeyLengthMax = 32;
          reqIVLength = 16;
          break;
        case 28706:
          reqKeyLengthMin = 1;
          reqKeyLengthMax = 256;
          reqIVLength = 0;
          break;
        // An unlisted code is still accepted, with 1 to 56 key bytes and any IV length.
        default:
          reqKeyLengthMin = 1;
          reqKeyLengthMax = 56;
          reqIVLength = 0;
          break;
      }
      // The key byte count must lie within the range chosen above; for example, 28675 accepts
      // exactly 24 bytes.
      if ((iKeyLen < reqKeyLengthMin) || (iKeyLen > reqKeyLengthMax))
      {
        throw new EElSymmetricCryptoError(88070, "Invalid key material");
      }
      iIVLen = ((ABuffer[AOffset + 4 + iKeyLen] & 0xFF) << 8) + (ABuffer[AOffset + 5 + iKeyLen] & 0xFF);
      // An IV length of 0 always passes; otherwise, when the algorithm has a required length, the
      // IV must match it exactly.
      if ((reqIVLength != 0) && (iIVLen != reqIVLength) && (iIVLen != 0))
      {
        throw new EElSymmetricCryptoError(88070, "Invalid key material");
      }
      // Second bounds check now includes the IV, so the 32-byte checksum at 6+key+IV lies inside
      // ALength.
      if (iIVLen + 38 + iKeyLen > ALength)
      {
        throw new EElSymmetricCryptoError(88070, "Invalid key material");
      }
      hMAC = new byte[32];
      // Copies the stored checksum that follows the IV.
      SBUtils.sbMove(ABuffer, AOffset + 6 + iKeyLen + iIVLen, hMAC, 0, 32);
      iMACLen = 32;
      // Recomputes SHA-256 over the two header fields, key, IV-length field and IV (6+key+IV bytes
      // from AOffset), and requires all 32 bytes to match.
      iMAC = SBUtils.digestToByteArray256(SBSHA2.hashSHA256(ABuffer, AOffset, iKeyLen + iIVLen + 6));
      if (!SBUtils.compareMem(hMAC, 0, iMAC, 0, iMACLen))
      {
        throw new EElSymmetricCryptoError(88070, "Invalid key material");
      }
      // Fields change only after every check passes, so a rejected blob leaves the algorithm,
      // value and IV as they were.
      FAlgorithm = vAlgorithmID;
      iKey = (byte[])system.fpc_setlength_dynarr_generic(iKey, new byte[iKeyLen], false, true);
      iIV = (byte[])system.fpc_setlength_dynarr_generic(iIV, new byte[iIVLen], false, true);
      SBUtils.sbMove(ABuffer, AOffset + 4, iKey, 0, iKeyLen);
      SBUtils.sbMove(ABuffer, AOffset + 6 + iKeyLen, iIV, 0, iIVLen);
      setValue(iKey);
      setIV(iIV);

    }
    finally
    {
      // Both digest arrays go to releaseArray on the success path and the exception path alike.
      byte[][] hMACRef = new byte[][]{ hMAC };
      SBUtils.releaseArray(hMACRef);
      hMAC = hMACRef[0];
      byte[][] iMACRef = new byte[][]{ iMAC };
      SBUtils.releaseArray(iMACRef);
      iMAC = iMACRef[0];
    }
  }
  
  public void importSecret(byte[] ABuffer, int AOffset, int ALength, TElCPParameters ACryptoParams)
  {
    // Secret import uses the same blob format and checks as public import.
    importPublic(ABuffer, AOffset, ALength, ACryptoParams);
  }
  
  /**
   * ALength is in/out: on entry it gives the room at AOffset, and on return the blob size.
   */
  public void exportPublic(byte[][] ABuffer, int AOffset, int[] ALength, TElCPParameters ACryptoParams)
  {
    byte[] MAC = new byte[0];
    int iMACLen = 0;
    int iKeyLen = 0;
    int iIVLen = 0;
    try
    {
      iMACLen = 32;
      iKeyLen = getValue() != null ? getValue().length : 0;
      iIVLen = getIV() != null ? getIV().length : 0;
      // Required size is 38 plus key plus IV; a 16-byte key with a 16-byte IV needs 70. A nonzero
      // but smaller length raises an error.
      if (ALength[0] < 38 + iKeyLen + iIVLen)
      {
        if (ALength[0] != 0)
        {
          throw new EElSymmetricCryptoError(88080, "Buffer too small");
        }
        // A zero length is a size query: report the required size only
        ALength[0] = 38 + iKeyLen + iIVLen;
        return;
      }
      // On success ALength reports the number of bytes written, not the buffer capacity.
      ALength[0] = 38 + iKeyLen + iIVLen;
      iKeyLen = getValue() != null ? getValue().length : 0;
      iIVLen = getIV() != null ? getIV().length : 0;
      // High byte first, matching the order importPublic reads.
      ABuffer[0][AOffset] = (byte)((FAlgorithm >>> 8) & 0xFF & 0xFF);
      ABuffer[0][AOffset + 1] = (byte)(FAlgorithm & 0xFF & 0xFF);
      ABuffer[0][AOffset + 2] = (byte)((iKeyLen >>> 8) & 0xFF & 0xFF);
      ABuffer[0][AOffset + 3] = (byte)(iKeyLen & 0xFF & 0xFF);
      SBUtils.sbMove(getValue(), 0, ABuffer[0], AOffset + 4, iKeyLen);
      ABuffer[0][AOffset + 4 + iKeyLen] = (byte)((iIVLen >>> 8) & 0xFF & 0xFF);
      ABuffer[0][AOffset + 5 + iKeyLen] = (byte)(iIVLen & 0xFF & 0xFF);
      SBUtils.sbMove(FIV, 0, ABuffer[0], AOffset + 6 + iKeyLen, iIVLen);
      // Checksum covers every written byte except the final 32, the same span importPublic
      // verifies.
      MAC = SBUtils.digestToByteArray256(SBSHA2.hashSHA256(ABuffer[0], AOffset, ALength[0] - 32));
      SBUtils.sbMove(MAC, 0, ABuffer[0], AOffset + 6 + iKeyLen + iIVLen, iMACLen);

    }
    finally
    {
      byte[][] MACRef = new byte[][]{ MAC };
      SBUtils.releaseArray(MACRef);
      MAC = MACRef[0];
    }
  }
  
  public void exportSecret(byte[][] ABuffer, int AOffset, int[] ALength, TElCPParameters ACryptoParams)
  {
    // Copies the buffer and length into fresh single-element arrays, delegates to exportPublic,
    // then copies both back to the caller's arrays.
    byte[][] bufferRef = new byte[][]{ ABuffer[0] };
    int[] lengthRef = new int[]{ ALength[0] };
    exportPublic(bufferRef, AOffset, lengthRef, ACryptoParams);
    ABuffer[0] = bufferRef[0];
    ALength[0] = lengthRef[0];
  }
  
  public void changeAlgorithm(int AAlgorithm)
  {
    // Only the code changes; value and IV are kept, so a later export writes the new code with the
    // old key bytes.
    FAlgorithm = AAlgorithm;
  }
  
  public void reset()
  {
    // After the base reset, mode, IV and value become empty arrays, so getBits then returns 0 and
    // export needs 38 bytes.
    super.reset();
    FMode = 0;
    FIV = new byte[0];
    FValue = new byte[0];
  }
  
  /**
   * Only a key from the built-in provider can be cloned. The copy keeps the algorithm, mode, IV
   * and value.
   */
  public TElCustomCryptoKey clone(TElCPParameters ACryptoParams)
  {
    TElBuiltInSymmetricCryptoKey Result = null;
    Result = null;
    if (!(FCryptoProvider instanceof TElBuiltInCryptoProvider))
    {
      throw new EElBuiltInCryptoProviderError(88084, "Unsupported crypto provider");
    }
    // The copy is built on the same provider and receives this key's algorithm, mode, IV and value
    // through its setters.
    Result = new TElBuiltInSymmetricCryptoKey(FCryptoProvider);
    Result.changeAlgorithm(FAlgorithm);
    Result.setMode(FMode);
    Result.setIV(FIV);
    Result.setValue(FValue);
    return Result;
  }
  
  public TElCustomCryptoKey clonePublic(TElCPParameters ACryptoParams)
  {
    TElCustomCryptoKey Result = null;
    Result = null;
    // A symmetric key has no separate public part, so the public clone is the full clone, value
    // included.
    Result = clone(ACryptoParams);
    return Result;
  }
  
  /**
   * Both clear methods are empty: value and IV remain, and only reset empties them.
   */
  public void clearPublic()
  {
  }
  
  public void clearSecret()
  {
  }
  
  /**
   * Key properties are handled entirely by the base class.
   */
  public byte[] getKeyProp(byte[] ACode, byte[] ADefault)
  {
    byte[] Result = new byte[0];
    Result = super.getKeyProp(ACode, ADefault);
    return Result;
  }
  
  public void setKeyProp(byte[] ACode, byte[] AValue)
  {
    super.setKeyProp(ACode, AValue);
  }
  
  /**
   * Compares the algorithm first, then value length and bytes, then IV length and bytes, each step
   * only if the previous one passed. AWith is cast to this class once the algorithms agree.
   */
  public boolean equals(TElCustomCryptoKey AWith, boolean ACompareSecret, TElCPParameters ACryptoParams)
  {
    boolean Result = false;
    byte[] oValue = new byte[0];
    byte[] oIV = new byte[0];
    boolean cResult = false;
    Result = false;
    oValue = new byte[0];
    if (AWith.getAlgorithm() != getAlgorithm())
    {
      return Result;
    }
    cResult = true;
    oValue = ((TElBuiltInSymmetricCryptoKey)AWith).getValue();
    if (cResult)
    {
      cResult = (FValue != null ? FValue.length : 0) == (oValue != null ? oValue.length : 0);
    }
    if (cResult)
    {
      cResult = SBUtils.compareMem(FValue, 0, oValue, 0, FValue != null ? FValue.length : 0);
    }
    oIV = ((TElBuiltInSymmetricCryptoKey)AWith).getIV();
    if (cResult)
    {
      cResult = (FIV != null ? FIV.length : 0) == (oIV != null ? oIV.length : 0);
    }
    if (cResult)
    {
      cResult = SBUtils.compareMem(FIV, 0, oIV, 0, FIV != null ? FIV.length : 0);
    }
    Result = cResult;
    byte[][] oIVRef = new byte[][]{ oIV };
    SBUtils.releaseArray(oIVRef);
    oIV = oIVRef[0];
    return Result;
  }
  
  /**
   * Runs the same steps as equals, so two keys match exactly when algorithm, value and IV all
   * agree.
   */
  public boolean matches(TElCustomCryptoKey AWith, TElCPParameters ACryptoParams)
  {
    boolean Result = false;
    byte[] oValue = new byte[0];
    byte[] oIV = new byte[0];
    boolean cResult = false;
    Result = false;
    oValue = new byte[0];
    if (AWith.getAlgorithm() != getAlgorithm())
    {
      return Result;
    }
    cResult = true;
    oValue = ((TElBuiltInSymmetricCryptoKey)AWith).getValue();
    if (cResult)
    {
      cResult = (FValue != null ? FValue.length : 0) == (oValue != null ? oValue.length : 0);
    }
    if (cResult)
    {
      cResult = SBUtils.compareMem(FValue, 0, oValue, 0, FValue != null ? FValue.length : 0);
    }
    oIV = ((TElBuiltInSymmetricCryptoKey)AWith).getIV();
    if (cResult)
    {
      cResult = (FIV != null ? FIV.length : 0) == (oIV != null ? oIV.length : 0);
    }
    if (cResult)
    {
      cResult = SBUtils.compareMem(FIV, 0, oIV, 0, FIV != null ? FIV.length : 0);
    }
    Result = cResult;
    byte[][] oIVRef = new byte[][]{ oIV };
    SBUtils.releaseArray(oIVRef);
    oIV = oIVRef[0];
    return Result;
  }

  /**
   * Leaves every field at its default, so the provider is unset and the algorithm is 0.
   */
  public TElBuiltInSymmetricCryptoKey()
  {
  }
  
  /**
   * Target of the reflective create below; it builds a key bound to the given provider.
   */
  public static TElBuiltInSymmetricCryptoKey create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider AProvider)
  {
    TElBuiltInSymmetricCryptoKey result = null;
    result = new TElBuiltInSymmetricCryptoKey(AProvider);
    return result;
  }
  
  /**
   * Builds a holder naming create__fpcvirtualclassmethod__ on the given class with (Class,
   * provider) parameter types, then invokes it with AProvider.
   */
  public static TElBuiltInSymmetricCryptoKey create(Class cls, TElCustomCryptoProvider AProvider)
  {
    return new VirtualClassMethodHolder(cls, "create__fpcvirtualclassmethod__", new Class[]{ Class.class, TElCustomCryptoProvider.class }).invoke(AProvider);
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  static
  {
    // Runs the typed-constant helper once when the class loads; its body is empty.
    fpc_init_typed_consts_helper();
  }
  
  /**
   * Wraps a named method reference so create can invoke it and get a typed key back.
   */
  private static final class VirtualClassMethodHolder extends FpcBaseProcVarType
  {
    public VirtualClassMethodHolder(Object data, String methodname, Class[] paramtypes)
    {
      super(data, methodname, paramtypes);
    }
    
    public VirtualClassMethodHolder(TMethod pm)
    {
      super(pm);
    }
    
    public VirtualClassMethodHolder()
    {
    }
    
    public final TElBuiltInSymmetricCryptoKey invoke(TElCustomCryptoProvider AProvider)
    {
      // Passes AProvider as the only argument and casts the returned object to this key class.
      return (TElBuiltInSymmetricCryptoKey)invokeObjectFunc(new Object[]{ AProvider });
    }
  }
  
}
