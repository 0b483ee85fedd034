/*
 * Implements the Camellia block cipher inside the built-in symmetric crypto framework. The
 * constructors check an algorithm ID or OID and fix the 16-byte block size and the key size.
 * setKeyMaterial checks key and IV lengths before passing them to the base class. The expand
 * methods fill the shared FKey schedule that both 16-byte block routines read. Both directions run
 * SBCamellia.encryptBlock, so the direction a block takes depends on which expand method last
 * filled FKey. The static create methods resolve the matching create__fpcvirtualclassmethod__ on a
 * caller-given class reference by reflection.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInCamelliaSymmetricCrypto extends TElBuiltInSymmetricCrypto 
{
  /**
   * Expanded key schedule. Every constructor creates it empty, and expandKeyForEncryption or
   * expandKeyForDecryption overwrites it in place, so it holds only one direction at a time.
   */
  protected TSBCamelliaExpandedKey FKey;
  
  public void setKeyMaterial(TElCustomCryptoKey key)
  {
    // A null IV counts as length 0, so a key with no IV passes; any other IV must be exactly one
    // 16-byte block.
    byte[] iv = key.getIV();
    int ivLen = 0;
    if (iv != null)
      ivLen = iv.length;
    
    if ((ivLen != 0) && (ivLen != 16))
      throw new EElSymmetricCryptoError(88070, "Invalid key material");

    // A null value gives length 0 and fails the check below. For example, a 20-byte key throws
    // 88070, while 16, 24 or 32 bytes pass.
    byte[] value = key.getValue();
    int keyLen = 0;
    if (value != null)
      keyLen = value.length;

    if ((keyLen != 16) && (keyLen != 24) && (keyLen != 32))
      throw new EElSymmetricCryptoError(88070, "Invalid key material");

    // Reached only after both checks pass, so the base class never stores material with a bad
    // length.
    super.setKeyMaterial(key);
  }
  
  protected void encryptBlock16(int[] block0, int[] block1, int[] block2, int[] block3)
  {
    // The block is four 32-bit words held as one-element arrays. Each word is copied into a fresh
    // array, run through the cipher, and written back, so the caller's arrays change only after
    // encryptBlock returns.
    int[] in0 = new int[] { block0[0] };
    int[] in1 = new int[] { block1[0] };
    int[] in2 = new int[] { block2[0] };
    int[] in3 = new int[] { block3[0] };
    
    // The flag is true for key sizes 24 and 32 and false for 16. It is also false when FKeySize is
    // still 0, as set by the variable-size constructors.
    SBCamellia.encryptBlock(in0, in1, in2, in3, FKey, FKeySize > 16);

    block0[0] = in0[0];
    block1[0] = in1[0];
    block2[0] = in2[0];
    block3[0] = in3[0];
  }
  
  protected void decryptBlock16(int[] block0, int[] block1, int[] block2, int[] block3)
  {
    int[] in0 = new int[] { block0[0] };
    int[] in1 = new int[] { block1[0] };
    int[] in2 = new int[] { block2[0] };
    int[] in3 = new int[] { block3[0] };
    
    // FKey holds the decryption key schedule here, so the same block routine is used
    SBCamellia.encryptBlock(in0, in1, in2, in3, FKey, FKeySize > 16);

    block0[0] = in0[0];
    block1[0] = in1[0];
    block2[0] = in2[0];
    block3[0] = in3[0];
  }
  
  protected void expandKeyForEncryption()
  {
    // Writes into the same FKey object used for decryption, so it must run before encryptBlock16
    // and again after any decryption expansion.
    SBCamellia.expandKeyForEncryption(FKeyMaterial.getValue(), FKey);
  }
  
  protected void expandKeyForDecryption()
  {
    // Overwrites FKey with the schedule that decryptBlock16 expects when it reuses the encrypt
    // routine.
    SBCamellia.expandKeyForDecryption(FKeyMaterial.getValue(), FKey);
  }
  
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classref, int algorithmID)
  {
    // The same four IDs are accepted by both integer overloads and by the ID constructor. The
    // extra algorithmParam in the second overload is ignored.
    switch (algorithmID)
    {
      case 28690:
      case 28697:
      case 28698:
      case 28699:
        return true;
      default:
         return false;
    }
  }
  
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classref, int algorithmID, int algorithmParam)
  {
    switch (algorithmID)
    {
      case 28690:
      case 28697:
      case 28698:
      case 28699:
        return true;
      default:
         return false;
    }
  }
  
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classref,byte[] algorithmOID)
  {
    // Only the three CBC OIDs match; each candidate is compared by content against the constant
    // bytes.
    return (SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA128_CBC))
        || SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA192_CBC))
        || SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA256_CBC)));
  }
  
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classref,int algorithmID,int[] keySize,
      int[] blockSize)
  {
    // 28690 is supported elsewhere but falls to the default branch here and gets key size 0,
    // because its key length is not fixed.
    switch (algorithmID)
    {
      case 28697:
        keySize[0] = 16;
        break;
      case 28698:
        keySize[0] = 24;
        break;
      case 28699:
        keySize[0] = 32;
        break;
      default:
        keySize[0] = 0;
        break;
    }

    // The block size is set to 16 for every ID, including unknown ones.
    blockSize[0] = 16;
  }
  
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classref,byte[] algorithmOID,
      int[] keySize,int[] blockSize)
  {
    // An unknown OID gives key size 0, but the block size is still set to 16.
    if (SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA128_CBC)))
      keySize[0] = 16;
    else if (SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA192_CBC)))
      keySize[0] = 24;
    else if (SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA256_CBC)))
      keySize[0] = 32;
    else 
      keySize[0] = 0;

    blockSize[0] = 16;
  }
  
  public TElBuiltInCamelliaSymmetricCrypto(int algorithmID, TSBBuiltInSymmetricCryptoMode mode)
  {
    // The super call must come first, so an unsupported ID passes cmDefault instead of the
    // caller's mode. The constructor then throws 88081 further down.
    super(((algorithmID != 28690) && 
        (algorithmID != 28697) &&
        (algorithmID != 28698) && 
        (algorithmID != 28699)) ? TSBBuiltInSymmetricCryptoMode.cmDefault : mode);
    FKey = new TSBCamelliaExpandedKey();
    if (algorithmID == 28690)
    {
      // 28690 leaves FKeySize at 0, and 28697, 28698 and 28699 fix it at 16, 24 and 32.
      FKeySize = 0; // Key size could vary (128, 192, 256)
      FBlockSize = 16;
    }
    else if (algorithmID == 28697)
    {
      FBlockSize = 16;
      FKeySize = 16;
    }
    else if (algorithmID == 28698)
    {
      FBlockSize = 16;
      FKeySize = 24;
    }
    else if (algorithmID == 28699)
    {
      FBlockSize = 16;
      FKeySize = 32;
    }
    else
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithmID);
  }
  
  public TElBuiltInCamelliaSymmetricCrypto(byte[] algorithmOID, TSBBuiltInSymmetricCryptoMode mode)
  {
    // For any accepted OID the base receives cmCBC, whatever mode the caller passed. An unknown
    // OID gets cmDefault, and the constructor throws just below.
    super((!SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA128_CBC))
        && !SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA192_CBC))
        && !SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA256_CBC))) ?
        TSBBuiltInSymmetricCryptoMode.cmDefault : TSBBuiltInSymmetricCryptoMode.cmCBC);
    FKey = new TSBCamelliaExpandedKey();
    if (!SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA128_CBC))
        && !SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA192_CBC))
        && !SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA256_CBC))) 
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algorithmOID));

    // only the default mode and CBC are accepted
    int modeOrdinal = mode.fpcOrdinal();
    // The caller's mode is still checked even though cmCBC was already passed up. For example,
    // ordinal 1 throws 88076.
    if ((modeOrdinal != 0) && (modeOrdinal != 2))
      throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");

    FOID = algorithmOID;
    FBlockSize = 16;

    // The final else is reached only for the 256 OID, because the other two matched earlier and
    // unknown OIDs have already thrown.
    if (SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA128_CBC)))
      FKeySize = 16;
    else if (SBUtils.compareContent(algorithmOID, TByteArrayConst.assign_2(SBConstants.SB_OID_CAMELLIA192_CBC)))
      FKeySize = 24;
    else
      FKeySize = 32;
  }
  
  /**
   * Sets no algorithm, so the key size is left at 0 and depends on the key material.
   */
  public TElBuiltInCamelliaSymmetricCrypto(TSBBuiltInSymmetricCryptoMode mode)
  {
    super(mode);
    FKey = new TSBCamelliaExpandedKey();
    FKeySize = 0;     // Key size could vary (128, 192, 256)
    FBlockSize = 16;
  }
  
  protected static boolean streamCipher__fpcvirtualclassmethod__(Class classref)
  {
    return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(classref);
  }
  
  /**
   * Creates only the empty key schedule; the key and block sizes are left to the base class.
   */
  public TElBuiltInCamelliaSymmetricCrypto()
  {
    super();
    FKey = new TSBCamelliaExpandedKey();
  }
  
  protected static boolean isAlgorithmSupported(Class classref, int algorithmID)
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(classref, algorithmID);
  }
  
  protected static boolean isAlgorithmSupported(Class classref, int algorithmID, int algorithmParam)
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(classref, algorithmID, algorithmParam);
  }
  
  protected static boolean isAlgorithmSupported(Class classref, byte[] algorithmOID)
  {
    return TElBuiltInSymmetricCrypto.isAlgorithmSupported(classref, algorithmOID);
  }
  
  protected static void getDefaultKeyAndBlockLengths(Class classref, int algorithmID,
      int[] keySize, int[] blockSize)
  {
    // The base writes into temporary one-element arrays, and the results are copied back into the
    // caller's arrays.
    int[] keySizeRef = new int[] { keySize[0] };
    int[] blockSizeRef = new int[] { blockSize[0] };
    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(classref, algorithmID, keySizeRef, blockSizeRef);
    keySize[0] = keySizeRef[0];
    blockSize[0] = blockSizeRef[0];
  }
  
  protected static void getDefaultKeyAndBlockLengths(Class classref, byte[] algorithmOID,
      int[] keySize, int[] blockSize) throws ClassNotFoundException
  {
    int[] keySizeRef = new int[] { keySize[0] };
    int[] blockSizeRef = new int[] { blockSize[0] };
    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(classref, algorithmOID, keySizeRef, blockSizeRef);
    keySize[0] = keySizeRef[0];
    blockSize[0] = blockSizeRef[0];
  }
  
  public static TElBuiltInCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class classref, int algorithmID, TSBBuiltInSymmetricCryptoMode mode)
  {
    TElBuiltInCamelliaSymmetricCrypto result = null;
    result = new TElBuiltInCamelliaSymmetricCrypto(algorithmID,mode);
    return result;
  }
  
  public static TElBuiltInCamelliaSymmetricCrypto create(Class classref, int algorithmID, TSBBuiltInSymmetricCryptoMode mode)
  {
    // dispatch to the class method of the actual class reference
    CreateByIdProc proc = new CreateByIdProc();
    // Gives the exact signature (Class, int, mode), so only that create__fpcvirtualclassmethod__
    // overload on classref is bound.
    Class[] paramTypes = new Class[3];
    paramTypes[0] = Class.class;
    paramTypes[1] = int.class;
    paramTypes[2] = TSBBuiltInSymmetricCryptoMode.class;
    // The binding built here is handed into proc, which then calls the resolved method with the ID
    // and mode.
    new CreateByIdProc(classref, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(proc);
    return proc.invoke(algorithmID, mode);
  }
  
  public static TElBuiltInCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class classref,byte[] algorithmOID, TSBBuiltInSymmetricCryptoMode mode)
  {
    TElBuiltInCamelliaSymmetricCrypto result = null;
    result = new TElBuiltInCamelliaSymmetricCrypto(algorithmOID,mode);
    return result;
  }
  
  public static TElBuiltInCamelliaSymmetricCrypto create(Class classref,byte[] algorithmOID, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException
  {
    // dispatch to the class method of the actual class reference
    CreateByOidProc proc = new CreateByOidProc();
    Class[] paramTypes = new Class[3];
    paramTypes[0] = Class.class;
    // "[B" is the JVM name of byte[], so the OID overload is selected rather than the ID one. This
    // lookup is why the method declares ClassNotFoundException.
    paramTypes[1] = Class.forName("[B");
    paramTypes[2] = TSBBuiltInSymmetricCryptoMode.class;
    new CreateByOidProc(classref, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(proc);
    return proc.invoke(algorithmOID, mode);
  }
  
  public static TElBuiltInCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class classref,TSBBuiltInSymmetricCryptoMode mode)
  {
    TElBuiltInCamelliaSymmetricCrypto result = null;
    result = new TElBuiltInCamelliaSymmetricCrypto(mode);
    return result;
  }
  
  public static TElBuiltInCamelliaSymmetricCrypto create(Class classref,TSBBuiltInSymmetricCryptoMode mode)
  {
    // dispatch to the class method of the actual class reference
    CreateByModeProc proc = new CreateByModeProc();
    // There are two parameter types here because this overload takes only a mode after the class
    // reference.
    Class[] paramTypes = new Class[2];
    paramTypes[0] = Class.class;
    paramTypes[1] = TSBBuiltInSymmetricCryptoMode.class;
    new CreateByModeProc(classref, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(proc);
    return proc.invoke(mode);
  }
  
  protected static boolean streamCipher(Class classref)
  {
    return TElBuiltInSymmetricCrypto.streamCipher(classref);
  }
  
          
  static 
  {
    // Runs once when the class is loaded; the helper it calls has an empty body.
    fpc_init_typed_consts_helper();
  }
  
  public static void fpc_init_typed_consts_helper()
  {
      
  }

  /**
   * Typed invoker for the (Class, int, mode) factory. invoke boxes the ID and mode into an
   * argument array and casts the returned object to this class.
   */
  private static final class CreateByIdProc extends FpcBaseProcVarType
  {
    public CreateByIdProc(Object target, String methodName, Class[] paramTypes)
    {
      super(target, methodName, paramTypes);
    }

    public CreateByIdProc(TMethod method)
    {
      super(method);
    }

    public CreateByIdProc()
    {
    }

    public final TElBuiltInCamelliaSymmetricCrypto invoke(int algorithmID, TSBBuiltInSymmetricCryptoMode mode)
    {
      Object[] args = new Object[2];
      args[0] = algorithmID;
      args[1] = mode;
      // The cast throws ClassCastException if the bound method returns some other type.
      return (TElBuiltInCamelliaSymmetricCrypto) invokeObjectFunc(args);
    }
  }

  /**
   * Same as CreateByIdProc, but it passes the OID array as the first argument.
   */
  private static final class CreateByOidProc extends FpcBaseProcVarType
  {
    public CreateByOidProc(Object target, String methodName, Class[] paramTypes)
    {
      super(target, methodName, paramTypes);
    }

    public CreateByOidProc(TMethod method)
    {
      super(method);
    }

    public CreateByOidProc()
    {
    }

    public final TElBuiltInCamelliaSymmetricCrypto invoke(byte[] algorithmOID, TSBBuiltInSymmetricCryptoMode mode)
    {
      Object[] args = new Object[2];
      args[0] = algorithmOID;
      args[1] = mode;
      return (TElBuiltInCamelliaSymmetricCrypto) invokeObjectFunc(args);
    }
  }

  /**
   * Typed invoker for the mode-only factory; it passes a single argument.
   */
  private static final class CreateByModeProc extends FpcBaseProcVarType
  {
    public CreateByModeProc(Object target, String methodName, Class[] paramTypes)
    {
      super(target, methodName, paramTypes);
    }

    public CreateByModeProc(TMethod method)
    {
      super(method);
    }

    public CreateByModeProc()
    {
    }

    public final TElBuiltInCamelliaSymmetricCrypto invoke(TSBBuiltInSymmetricCryptoMode mode)
    {
      Object[] args = new Object[1];
      args[0] = mode;
      return (TElBuiltInCamelliaSymmetricCrypto) invokeObjectFunc(args);
    }
  }
}
