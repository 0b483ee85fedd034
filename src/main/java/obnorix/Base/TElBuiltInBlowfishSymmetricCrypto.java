/*
 * Wraps the SBBlowfish routines as a built-in symmetric cipher with an 8-byte block. Each
 * constructor first checks the requested algorithm number, OID or mode. setKeyMaterial accepts
 * only a 4 to 56 byte key with an empty or 8-byte IV. The expandKey hooks load that key into the
 * FContext schedule, which encryptBlock8 and decryptBlock8 then use for each block, byte-reversing
 * each half before and after the core. The static create and query methods go through FPC-style
 * proc vars or base-class dispatchers, and the __fpcvirtualclassmethod__ variants hold the
 * Blowfish-specific answers.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class TElBuiltInBlowfishSymmetricCrypto extends TElBuiltInSymmetricCrypto
{
  /**
   * Key schedule filled by SBBlowfish.initialize in both expandKey methods and read by every block
   * call; each instance owns one, so its blocks use whatever key was last expanded into it.
   */
  protected TSBBlowfishContext FContext = new TSBBlowfishContext();
  /**
   * Checks the material before handing it to the base class, so invalid material never reaches
   * super.setKeyMaterial. Example: a 16-byte key with a null IV passes (ivs 0), a 16-byte key with
   * a 16-byte IV throws, and a 3-byte or 57-byte key throws.
   */
  public void setKeyMaterial(TElCustomCryptoKey Value )
  {
    int ivs = 0;
    byte[] iv = Value.getIV();
    ivs = (iv != null) ? iv.length : 0;
    if ((ivs != 0) && (ivs != 8))
      throw new EElSymmetricCryptoError(88070, "Invalid key material");
    byte[] keyValue = Value.getValue();
    // A null key value counts as length 0, so it fails the 4-byte minimum.
    int keyLen = (keyValue != null) ? keyValue.length : 0;
    if ((keyLen < 4)  || (keyLen > 56))
      throw new EElSymmetricCryptoError(88070, "Invalid key material");
    super.setKeyMaterial(Value);
  }
  
  /**
   * buf1 and buf2 are one-element holders for the left and right 32-bit halves; the result is
   * written back into them in place.
   */
  protected void encryptBlock8(int [] buf1, int [] buf2 )
  {
    int l = 0;
    int r = 0;
    l = buf1[0];
    r = buf2[0];
    // reverse the byte order of both halves around the Blowfish core
    l = l >>> 24 | l << 24 | (l << 8) & 0xFF0000 | (l >> 8) & 0xFF00;
    r = r >>> 24 | r << 24 | (r << 8) & 0xFF0000 | (r >> 8) & 0xFF00;
    // The core takes its halves through one-element arrays so it can write back both results; the
    // caller's holders stay untouched until the swap-back below.
    int[] tempVar = new int[1];
    tempVar[0] = l;
    int[] tempVar0 = new int[1];
    tempVar0[0] = r;
    SBBlowfish.encryptBlock(FContext, tempVar, tempVar0);
    l = tempVar[0];
    r = tempVar0[0];
    // Swapping again restores the caller's byte order, because the reversal is its own inverse.
    buf1[0] = l >>> 24 | l << 24 | (l << 8) & 0xFF0000 | (l >> 8) & 0xFF00;
    buf2[0] = r >>> 24 | r << 24 | (r << 8) & 0xFF0000 | (r >> 8) & 0xFF00;
  }

  /**
   * Mirrors encryptBlock8 step for step, differing only in calling the decryption core on the same
   * FContext, so both directions share one byte-order convention.
   */
  protected void decryptBlock8(int [] buf1, int [] buf2 )
  {
    int l = 0;
    int r = 0;
    l = buf1[0];
    r = buf2[0];
    // reverse the byte order of both halves around the Blowfish core
    l = l >>> 24 | l << 24 | (l << 8) & 0xFF0000 | (l >> 8) & 0xFF00;
    r = r >>> 24 | r << 24 | (r << 8) & 0xFF0000 | (r >> 8) & 0xFF00;
    int[] tempVar = new int[1];
    tempVar[0] = l;
    int[] tempVar0 = new int[1];
    tempVar0[0] = r;
    SBBlowfish.decryptBlock(FContext, tempVar, tempVar0);
    l = tempVar[0];
    r = tempVar0[0];
    buf1[0] = l >>> 24 | l << 24 | (l << 8) & 0xFF0000 | (l >> 8) & 0xFF00;
    buf2[0] = r >>> 24 | r << 24 | (r << 8) & 0xFF0000 | (r >> 8) & 0xFF00;
  }

  /**
   * Builds the key schedule from the current key bytes held in FKeyMaterial.
   */
  protected void expandKeyForEncryption() 
  {
    SBBlowfish.initialize(FContext, FKeyMaterial.getValue());
  }

  /**
   * Blowfish uses the same subkeys in both directions, so decryption expands the key exactly as
   * encryption does.
   */
  protected void expandKeyForDecryption() 
  {
    SBBlowfish.initialize(FContext, FKeyMaterial.getValue());
  }

  /**
   * Accepts one algorithm constant only, the same one checkAlgorithm demands.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls,int  algorithm )
  {
    boolean result = false;
    result = (algorithm == 28688);
    return result;
  }

  /**
   * cipherMode is not consulted; support depends on the algorithm number alone.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls,int  algorithm, int cipherMode )
  {
    boolean result = false;
    result = (algorithm == 28688);
    return result;
  }

  /**
   * Matches by byte content against the Blowfish-CBC OID, so a different array holding the same
   * bytes also matches.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls,byte[] OID  )
  {
    boolean result = false;
    result = SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLOWFISH_CBC));
    return result;
  }

  /**
   * Returns 16-byte keys and 8-byte blocks whatever the algorithm argument holds; the results go
   * out through the one-element arrays.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls,int  algorithm, int [] keyLength, int [] blockLength )
  {
    keyLength[0] = 16;
    blockLength[0] = 8;
  }

  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls,byte[] OID , int [] keyLength, int [] blockLength )
  {
    keyLength[0] = 16;
    blockLength[0] = 8;
  }

  /**
   * Adds no Blowfish-specific answer; the base class's same-named method decides.
   */
  protected static boolean streamCipher__fpcvirtualclassmethod__( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls )
  {
    return TElBuiltInSymmetricCrypto.streamCipher__fpcvirtualclassmethod__(cls);
  }

  public TElBuiltInBlowfishSymmetricCrypto()
  {
      super();
  }

  /**
   * checkAlgorithm runs while the super argument is evaluated, so an unsupported algorithm throws
   * before the base constructor does any work.
   */
  public TElBuiltInBlowfishSymmetricCrypto( int algorithm, 
          TSBBuiltInSymmetricCryptoMode cipherMode)  
  {
    super(checkAlgorithm(algorithm, cipherMode));
    FBlockSize = 8;
  }

  private static TSBBuiltInSymmetricCryptoMode checkAlgorithm(int algorithm, 
          TSBBuiltInSymmetricCryptoMode cipherMode)  
  {
    if (algorithm != 28688)
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%d)", algorithm);
    return cipherMode;
  }

  /**
   * Also fixes FKeySize at 16 and stores the caller's OID array reference. The mode passed to
   * super is the one checkOid returns, not cipherMode itself.
   */
  public TElBuiltInBlowfishSymmetricCrypto( byte[] OID, 
          TSBBuiltInSymmetricCryptoMode cipherMode)  
  {
    super(checkOid(OID, cipherMode));
    FOID = OID;
    FBlockSize = 8;
    FKeySize = 16;
  }

  /**
   * Checks the OID first, then the mode. For example, the Blowfish-CBC OID with a mode of ordinal
   * 2 yields cmCBC, while a mode of ordinal 1 throws the invalid-mode error.
   */
  private static TSBBuiltInSymmetricCryptoMode checkOid(byte[] OID, 
          TSBBuiltInSymmetricCryptoMode cipherMode)  
  {
    if (!SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_BLOWFISH_CBC)))
      throw new EElSymmetricCryptoError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(OID));
    // only modes with ordinals 0 and 2 are accepted; the OID always implies CBC
    int ordinal = cipherMode.fpcOrdinal();
    if (ordinal != 0 && ordinal != 2)
      throw new EElSymmetricCryptoError(88076, "Invalid cipher mode of operation");
    return TSBBuiltInSymmetricCryptoMode.cmCBC;
  }

  /**
   * Accepts any mode without a check and, unlike the OID constructor, sets neither FOID nor
   * FKeySize.
   */
  public TElBuiltInBlowfishSymmetricCrypto( TSBBuiltInSymmetricCryptoMode cipherMode)  
  {
    super(cipherMode);
    // This constructor sets the block size to 8, as do the other two constructors and
    // getDefaultKeyAndBlockLengths.
    FBlockSize = 8;
  }
  /**
   * Runs the typed-constant helper once when the class loads; the helper's body is empty.
   */
  static
  {
     fpc_init_typed_consts_helper();
  }        
  public static void fpc_init_typed_consts_helper() 
  {
  }
  /**
   * Delegates to the base-class static dispatcher, passing cls through unchanged.
   */
  protected static boolean isAlgorithmSupported( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls, int algorithm)
  {
	return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm);
  }
  protected static boolean isAlgorithmSupported( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls, int algorithm, int cipherMode)
  {
	return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm, cipherMode);
  }
  /**
   * Typed proc var whose invoke passes the algorithm and mode to the bound function through
   * invokeObjectFunc and casts the result to this class.
   */
  private static final class CreateIntModeProcVar extends FpcBaseProcVarType
  {
      public CreateIntModeProcVar(Object data, String mn, Class[] methodTypes) 
      {
          super(data, mn, methodTypes);
      }
      public CreateIntModeProcVar(TMethod tm) 
      {
          super(tm);
      }
      public CreateIntModeProcVar() 
      {
          super();
      }
      public final TElBuiltInBlowfishSymmetricCrypto invoke(   int algorithm, 
              TSBBuiltInSymmetricCryptoMode cipherMode) {
          return (TElBuiltInBlowfishSymmetricCrypto)invokeObjectFunc(new Object []{ algorithm, cipherMode});
      }
  }     
  /**
   * The proc var built in create binds to this method by name. It always constructs this class
   * itself, whatever subclass cls names.
   */
  public static TElBuiltInBlowfishSymmetricCrypto create__fpcvirtualclassmethod__ (  Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls, int algorithm, 
          TSBBuiltInSymmetricCryptoMode cipherMode) {
      return new TElBuiltInBlowfishSymmetricCrypto(algorithm, cipherMode);
      }
  /**
   * Builds a proc var from cls, the method name and its parameter types (Class, int, mode).
   * fpcDeepCopy copies that binding into func, which is then invoked with the two arguments.
   */
  public static TElBuiltInBlowfishSymmetricCrypto create (  Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls, int algorithm, 
          TSBBuiltInSymmetricCryptoMode cipherMode) {
      CreateIntModeProcVar func;
      func = new CreateIntModeProcVar();
      new CreateIntModeProcVar(cls, "create__fpcvirtualclassmethod__", new Class []{Class.class,java.lang.Integer.TYPE, TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(func);
      return func.invoke(  algorithm,   cipherMode);
      }
    protected static boolean isAlgorithmSupported( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls, byte[] OID)
    {
      return TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, OID);
    }
  /**
   * Same proc-var pattern as CreateIntModeProcVar, for the OID overload.
   */
  private static final class CreateBytesModeProcVar extends FpcBaseProcVarType
  {
      public CreateBytesModeProcVar(Object data, String mn, Class[] methodTypes) 
      {
          super(data, mn, methodTypes);
      }
      public CreateBytesModeProcVar(TMethod tm) 
      {
          super(tm);
      }
      public CreateBytesModeProcVar() 
      {
          super();
      }
      public final TElBuiltInBlowfishSymmetricCrypto invoke(   byte[] OID, 
              TSBBuiltInSymmetricCryptoMode cipherMode) {
          return (TElBuiltInBlowfishSymmetricCrypto)invokeObjectFunc(new Object []{ OID, cipherMode});
      }
  }     
  public static TElBuiltInBlowfishSymmetricCrypto create__fpcvirtualclassmethod__ (  Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls, byte[] OID, 
          TSBBuiltInSymmetricCryptoMode cipherMode) {
      return new TElBuiltInBlowfishSymmetricCrypto(OID, cipherMode);
      }
  public static TElBuiltInBlowfishSymmetricCrypto create (  Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls, byte[] OID, 
          TSBBuiltInSymmetricCryptoMode cipherMode) throws ClassNotFoundException {
      CreateBytesModeProcVar func;
      func = new CreateBytesModeProcVar();
      // Class.forName("[B") names the byte[] type for the method lookup; that call is why this
      // overload declares ClassNotFoundException.
      new CreateBytesModeProcVar(cls, "create__fpcvirtualclassmethod__", new Class []{Class.class,Class.forName("[B"), TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(func);
      return func.invoke(  OID,   cipherMode);
      }
    protected static void getDefaultKeyAndBlockLengths( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls, int algorithm, 
            int [] keyLength, 
            int [] blockLength)
    {
      // Copies into fresh one-element arrays, calls the base dispatcher, then copies both values
      // back. The caller's arrays therefore change only if the call returns normally.
      int[] tempVar = new int[1];
      tempVar[0] = keyLength[0];
      int[] tempVar0 = new int[1];
      tempVar0[0] = blockLength[0];
      TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, tempVar, tempVar0);
      keyLength[0] = tempVar[0];
      blockLength[0] = tempVar0[0];
    }
    protected static void getDefaultKeyAndBlockLengths( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls, byte[] OID, 
            int [] keyLength, 
            int [] blockLength) throws ClassNotFoundException
    {
      // Same copy-in, copy-out pattern as the algorithm overload, here keyed by OID.
      int[] tempVar = new int[1];
      tempVar[0] = keyLength[0];
      int[] tempVar0 = new int[1];
      tempVar0[0] = blockLength[0];
      TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, OID, tempVar, tempVar0);
      keyLength[0] = tempVar[0];
      blockLength[0] = tempVar0[0];
    }
  /**
   * Same proc-var pattern again, for the mode-only constructor.
   */
  private static final class CreateModeProcVar extends FpcBaseProcVarType
  {
      public CreateModeProcVar(Object data, String mn, Class[] methodTypes) 
      {
          super(data, mn, methodTypes);
      }
      public CreateModeProcVar(TMethod tm) 
      {
          super(tm);
      }
      public CreateModeProcVar() 
      {
          super();
      }
      public final TElBuiltInBlowfishSymmetricCrypto invoke(   TSBBuiltInSymmetricCryptoMode cipherMode) {
          return (TElBuiltInBlowfishSymmetricCrypto)invokeObjectFunc(new Object []{ cipherMode});
      }
  }     
  /**
   * Always constructs this class with the given mode, whatever cls names.
   */
  public static TElBuiltInBlowfishSymmetricCrypto create__fpcvirtualclassmethod__ (  Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls, TSBBuiltInSymmetricCryptoMode cipherMode) {
      return new TElBuiltInBlowfishSymmetricCrypto(cipherMode);
      }
  public static TElBuiltInBlowfishSymmetricCrypto create (  Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls, TSBBuiltInSymmetricCryptoMode cipherMode) {
      CreateModeProcVar func;
      func = new CreateModeProcVar();
      new CreateModeProcVar(cls, "create__fpcvirtualclassmethod__", new Class []{Class.class,TSBBuiltInSymmetricCryptoMode.class}).fpcDeepCopy(func);
      return func.invoke(  cipherMode);
      }
  /**
   * Delegates to the base class's static streamCipher with cls passed through.
   */
  protected static boolean streamCipher( Class<? extends TElBuiltInBlowfishSymmetricCrypto> cls )
  {
    return TElBuiltInSymmetricCrypto.streamCipher(cls);
  }

}
