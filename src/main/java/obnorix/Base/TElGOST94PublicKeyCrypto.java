/*
 * Wraps a crypto provider to produce and check GOST R 34.10-1994 signatures; it never encrypts. A
 * caller runs signInit or verifyInit, then any number of update calls, then the matching final
 * call. Init opens a provider context, with the hash algorithm passed as a context property, and
 * stores it in FContext. Each update and final call asks the provider for its output size, then
 * appends that output to the shared FSpool buffer. signFinal writes the spool out and verifyFinal
 * turns the provider's code into a result; both then release the context. The static create
 * overloads build instances through the per-class create__fpcvirtualclassmethod__ methods.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElGOST94PublicKeyCrypto extends TElPublicKeyCrypto
{
  /**
   * Collects provider output for the current operation. Each init resets it to empty, and each
   * update or final call appends to its end.
   */
  protected byte[] FSpool;

  /**
   * Adds the hash algorithm to the context properties, as the OID for FHashAlg, after whatever the
   * base class adds. Both init methods call this before opening a context.
   */
  protected void adjustContextProps(TElCPParameters parameters)
  {
    super.adjustContextProps(parameters);
    parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(FHashAlg), (byte)0);
  }

  /**
   * Calls the helper at class load, and its body is empty.
   */
  static 
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * Opens a signing context for algorithm code 29700 with the current key. Detached mode picks the
   * pkoSignDetached operation and passes the flag on to the provider. Otherwise pkoSign is used.
   */
  protected void signInit(boolean detached)
  {
    TElCPParameters parameters = null;
    TSBPublicKeyOperation pkoEncrypt = TSBPublicKeyOperation.pkoEncrypt;
    // Only a null check happens here, so a key that holds only a public part is left for the
    // provider to reject.
    if (FKeyMaterial == null)
      throw new EElPublicKeyCryptoError("Bad key material");
    // Resets the spool so output from an earlier operation is not mixed into this one.
    FSpool = new byte[0];
    parameters = new TElCPParameters();
    try
    {
      adjustContextProps(parameters);
      if (!detached)
      {
        pkoEncrypt = TSBPublicKeyOperation.pkoSign;
      }
      else
        pkoEncrypt = TSBPublicKeyOperation.pkoSignDetached;
      // The same operation and properties are used both to choose the provider and to open the
      // context on it. The context stays in FContext until signFinal releases it.
      FContext = getSuitableCryptoProvider(pkoEncrypt, 
        29700, 
        parameters
        ).signInit(
        29700, 
        FKeyMaterial.FCryptoKey, 
        detached, 
        parameters, 
         
        new TSBProgressFunc(), 
         
        null);
    }
    finally
    {
      // The parameters are freed even when provider lookup or signInit throws. The provider is
      // done with them once the context has been opened.
      SBUtils.freeAndNil(new Object[] { parameters });
    }
  }

  /**
   * Passes one chunk of data to the signing context and appends any output the provider returns to
   * FSpool. It needs an open FContext from signInit, and if FContext is null the first line
   * throws.
   */
  protected void signUpdate(byte[] data, int offset, int length)
  {
    byte[] emptyBuf = new byte[0];
    int i = 0;
    int len = 0;
    TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
    // the first call only asks for the output size, the second one writes into the spool
    byte[][] bufRef = new byte[][] { emptyBuf };
    int[] lenRef = new int[] { 0 };
    cryptoProvider.signUpdate(FContext, data, offset, length, bufRef, 0, lenRef, null, new TSBProgressFunc(), null);
    len = lenRef[0];
    // The old spool length becomes the write offset, so the new output lands after the bytes
    // already gathered.
    if (FSpool != null) 
      i = FSpool.length;
    else i = 0;
    // Makes room for the size the provider reported. Example: a spool of 10 bytes and a reported
    // size of 4 grows the spool to 14 bytes, and the write starts at offset 10.
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i+len], false, true);
    bufRef = new byte[][] { FSpool };
    lenRef = new int[] { len };
    // The provider may swap the buffer through bufRef and reports the bytes it actually wrote
    // through lenRef, so both are read back afterwards.
    cryptoProvider.signUpdate(FContext, data, offset, length, bufRef, i, lenRef, null, new TSBProgressFunc(), null);
    FSpool = bufRef[0];
    len = lenRef[0];
    // Trims the spool to what was really written. In the example above, if the provider wrote 0 of
    // the 4 bytes reserved, the spool goes back to 10 bytes.
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i+len], false, true);
  }

  /**
   * Gets the signature from the provider with the same size-then-write steps as signUpdate and
   * writes the whole spool to the output. It then releases the context, so a new signInit is
   * needed before signing again.
   */
  protected void signFinal()
  {
    byte[] emptyBuf = new byte[0];
    int i = 0;
    int len = 0;
    TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
    // the first call only asks for the output size, the second one writes into the spool
    byte[][] bufRef = new byte[][] { emptyBuf };
    int[] lenRef = new int[] { 0 };
    cryptoProvider.signFinal(FContext, bufRef, 0, lenRef, null, new TSBProgressFunc(), null);
    len = lenRef[0];
    if (FSpool != null) 
      i = FSpool.length;
    else i = 0;
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i+len], false, true);
    bufRef = new byte[][] { FSpool };
    lenRef = new int[] { len };
    cryptoProvider.signFinal(FContext, bufRef, i, lenRef, null, new TSBProgressFunc(), null);
    FSpool = bufRef[0];
    len = lenRef[0];
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i+len], false, true);
    // Everything gathered during the updates and by this final call is written in one go. An empty
    // spool writes zero bytes.
    writeToOutput(FSpool, 0, FSpool != null ? FSpool.length : 0);
    // The provider is read from the context again just before release. FContext then takes
    // whatever the provider leaves in the slot.
    TElCustomCryptoProvider releasingProvider = FContext.getCryptoProvider();
    TElCustomCryptoContext[] contextRef = new TElCustomCryptoContext[] { FContext };
    releasingProvider.releaseCryptoContext(contextRef);
    FContext = contextRef[0];
  }

  /**
   * Opens a verification context for algorithm code 29700 and hands the signature to the provider
   * as a byte range (offset, length) at init time. Unlike signInit, it needs key material that
   * reports a public key.
   */
  protected void verifyInit(boolean detached, byte[] signature, int offset, int length)
  {
    TElCPParameters parameters = null;
    TSBPublicKeyOperation pkoEncrypt = TSBPublicKeyOperation.pkoEncrypt;
    if (FKeyMaterial == null)
      throw new EElPublicKeyCryptoError("Bad key material");
    if (!FKeyMaterial.getPublicKey())
      throw new EElPublicKeyCryptoError("Bad key material");
    // Resets the spool so output from an earlier operation is not mixed into this one.
    FSpool = new byte[0];
    parameters = new TElCPParameters();
    try
    {
      adjustContextProps(parameters);
      if (!detached)
      {
        pkoEncrypt = TSBPublicKeyOperation.pkoVerify;
      }
      else
        pkoEncrypt = TSBPublicKeyOperation.pkoVerifyDetached;
      // Detached mode selects pkoVerifyDetached, and normal mode selects pkoVerify. The choice
      // only decides which provider is picked, since the detached flag itself is not passed to
      // verifyInit.
      FContext = getSuitableCryptoProvider(pkoEncrypt, 
        29700, 
        parameters
        ).verifyInit(
        29700, 
        FKeyMaterial.FCryptoKey, 
        signature, 
        offset, 
        length, 
        parameters, 
         
        new TSBProgressFunc(), 
         
        null);
    }
    finally
    {
      SBUtils.freeAndNil(new Object[] { parameters });
    }
  }

  /**
   * Passes one chunk of data to the verification context and appends the provider's output to
   * FSpool in the same way as signUpdate. It needs an open FContext from verifyInit.
   */
  protected void verifyUpdate(byte[] data, int offset, int length)
  {
    byte[] emptyBuf = new byte[0];
    int i = 0;
    int len = 0;
    TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
    // the first call only asks for the output size, the second one writes into the spool
    byte[][] bufRef = new byte[][] { emptyBuf };
    int[] lenRef = new int[] { 0 };
    cryptoProvider.verifyUpdate(FContext, data, offset, length, bufRef, 0, lenRef, null, new TSBProgressFunc(), null);
    len = lenRef[0];
    if (FSpool != null) 
      i = FSpool.length;
    else i = 0;
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i+len], false, true);
    bufRef = new byte[][] { FSpool };
    lenRef = new int[] { len };
    cryptoProvider.verifyUpdate(FContext, data, offset, length, bufRef, i, lenRef, null, new TSBProgressFunc(), null);
    FSpool = bufRef[0];
    len = lenRef[0];
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i+len], false, true);
  }

  /**
   * Completes the verification, gathers any last output in the spool, maps the provider's code to
   * a result and then releases the context. Only the code from the second, writing call counts,
   * because the sizing call's return value is ignored.
   */
  protected TSBPublicKeyVerificationResult verifyFinal()
  {
    TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess;
    byte[] emptyBuf = new byte[0];
    int i = 0;
    int len = 0;
    int res = 0;
    TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
    // the first call only asks for the output size, the second one writes into the spool
    byte[][] bufRef = new byte[][] { emptyBuf };
    int[] lenRef = new int[] { 0 };
    cryptoProvider.verifyFinal(FContext, bufRef, 0, lenRef, null, new TSBProgressFunc(), null);
    len = lenRef[0];
    if (FSpool != null) 
      i = FSpool.length;
    else i = 0;
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i+len], false, true);
    bufRef = new byte[][] { FSpool };
    lenRef = new int[] { len };
    // This code is what the switch below maps: 0 is success, 1 an invalid signature, 2 a missing
    // key, and any other value, negative ones included, counts as failure.
    res = cryptoProvider.verifyFinal(FContext, bufRef, i, lenRef, null, new TSBProgressFunc(), null);
    FSpool = bufRef[0];
    len = lenRef[0];
    FSpool = (byte[])system.fpc_setlength_dynarr_generic(FSpool, new byte[i+len], false, true);
    // map the provider's result code to a verification result
    switch (res)
    {
      case 0 : Result = TSBPublicKeyVerificationResult.pkvrSuccess; break; 
      case 1 : Result = TSBPublicKeyVerificationResult.pkvrInvalidSignature; break; 
      case 2 : Result = TSBPublicKeyVerificationResult.pkvrKeyNotFound; break; 
      default: Result = TSBPublicKeyVerificationResult.pkvrFailure; break;
    } 
    // The context is released after the result is worked out, so the caller gets a result even
    // though FContext can no longer be used for this operation.
    TElCustomCryptoProvider releasingProvider = FContext.getCryptoProvider();
    TElCustomCryptoContext[] contextRef = new TElCustomCryptoContext[] { FContext };
    releasingProvider.releaseCryptoContext(contextRef);
    FContext = contextRef[0];
    return Result;
  }

  /**
   * Estimates the output size for an operation from the byte length of the key's P value, and a
   * null P counts as length 0.
   */
  protected int estimateOutputSize(byte[] input, int offset, int length, TSBPublicKeyOperation operation)
  {
    int Result = 0;
    int Len = 0;
    // The key must be GOST94 key material. Any other type, or no key at all, is rejected before
    // the size is worked out.
    if (!(getKeyMaterial() instanceof TElGOST94KeyMaterial))
      throw new EElPublicKeyCryptoError("Bad key material");
    // For operation ordinal 0, input longer than P is rejected. Example: if P is 128 bytes, a
    // length of 129 throws "Input is too long".
    if (operation.fpcOrdinal() == 0)
    {
      if ((((TElGOST94KeyMaterial)getKeyMaterial()).getP()) != null) 
        Len = ((TElGOST94KeyMaterial)getKeyMaterial()).getP().length;
      else Len = 0;
      if (Len < length)
        throw new EElPublicKeyCryptoError("Input is too long");
    }
    // Ordinal 3 gives twice the length of P plus 16. Example: a P of 128 bytes gives 2*128+16 =
    // 272.
    if (operation.fpcOrdinal() == 3)
    {
      if ((((TElGOST94KeyMaterial)getKeyMaterial()).getP()) != null) 
        Len = ((TElGOST94KeyMaterial)getKeyMaterial()).getP().length;
      else Len = 0;
      Result = (2 * Len)+ 16;
    }
    else
    if (operation.fpcOrdinal() == 4)
    {
      // Ordinal 4 needs no output buffer, so 0 is returned.
      Result = 0;
    }
    else
      throw new EElPublicKeyCryptoError("Unsupported operation");
    return Result;
  }

  /**
   * Accepts only the algorithm codes 25, 29700 and 23 and rejects every other code.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class cls, int algorithm)
  {
    boolean Result = false;
      {
      int __sw0 = algorithm;
        
        if (__sw0 == 25 || __sw0 == 29700 || __sw0 == 23) 
          Result = true;
      
      }
    return Result;
  }

  /**
   * Turns the OID into an algorithm code and checks that code with the integer overload.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(java.lang.Class cls, byte[] oid)
  {
    return isAlgorithmSupported(cls, SBConstants.getAlgorithmByOID(oid, false));
  }

  protected static String getName__fpcvirtualclassmethod__(java.lang.Class cls)
  {
    return "GOST R 34.10-1994";
  }

  protected static String getDescription__fpcvirtualclassmethod__(java.lang.Class cls)
  {
    return "Implements GOST 34.10-94 digital signature operations.";
  }

  /**
   * Puts the instance back to its defaults: binary input and output encoding, input treated as a
   * hash already, and hash algorithm 28940.
   */
  protected void reset()
  {
    FInputIsHash = true;
    FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
    FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
    FHashAlg = 28940;
  }

  /**
   * Sets up the base with the provider and then checks the OID for this class. An unknown OID
   * throws before FHashAlg is set.
   */
  protected void initialize(byte[] oid, TElCustomCryptoProvider provider)
  {
    super.initialize(provider);
    if (!isAlgorithmSupported(getClass(), oid))
      throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
    FHashAlg = 28940;
  }

  protected void initialize(int algorithm, TElCustomCryptoProvider provider)
  {
    super.initialize(provider);
    if (!isAlgorithmSupported(getClass(), algorithm))
      throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
    FHashAlg = 28940;
  }

  /**
   * Uses algorithm code 29700 as the default.
   */
  protected void initialize(TElCustomCryptoProvider provider)
  {
    initialize(29700, provider);
  }

  /**
   * The manager argument is not used, and setup is otherwise the same as the overload without a
   * manager.
   */
  protected void initialize(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super.initialize(provider);
    if (!isAlgorithmSupported(getClass(), oid))
      throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
    FHashAlg = 28940;
  }

  protected void initialize(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super.initialize(provider);
    if (!isAlgorithmSupported(getClass(), algorithm))
      throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
    FHashAlg = 28940;
  }

  /**
   * Ignores the manager and falls back to the provider-only setup, that is, algorithm code 29700.
   */
  protected void initialize(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(provider);
  }

  public boolean getSupportsEncryption()
  {
    return false;
  }

  public boolean getSupportsSigning()
  {
    return true;
  }

  /**
   * Only GOST94 key material is accepted. While FBusy is set the call is ignored without an error,
   * so the key in use cannot change during an operation.
   */
  public void setKeyMaterial(TElPublicKeyMaterial material)
  {
    if (!FBusy)
    {
      if (!(material instanceof TElGOST94KeyMaterial))
        throw new EElPublicKeyCryptoError("Invalid key material type");
      FKeyMaterial = material;
    }
  }

  /**
   * Throws EElPublicKeyCryptoError if the OID does not map to one of the supported codes.
   */
  public  TElGOST94PublicKeyCrypto(byte[] oid, TElCustomCryptoProvider provider)
  {
    initialize(oid, provider);
  }

  public  TElGOST94PublicKeyCrypto(int algorithm, TElCustomCryptoProvider provider)
  {
    initialize(algorithm, provider);
  }

  /**
   * Starts up with algorithm code 23, whereas initialize(provider) uses 29700.
   */
  public  TElGOST94PublicKeyCrypto(TElCustomCryptoProvider provider)
  {
    initialize(23, provider);
  }

  public  TElGOST94PublicKeyCrypto(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(oid, manager, provider);
  }

  public  TElGOST94PublicKeyCrypto(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(algorithm, manager, provider);
  }

  public  TElGOST94PublicKeyCrypto(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    initialize(provider);
  }

  /**
   * Passes a null provider, so provider choice is left to the base class and later
   * getSuitableCryptoProvider calls.
   */
  public  TElGOST94PublicKeyCrypto()
  {
    TElCustomCryptoProvider ecp = null;
    initialize(ecp);
  }

  @Override
  public void Destroy() 
  {
    super.Destroy();
  }

  /**
   * Goes through the base class's isAlgorithmSupported, passing the class on.
   */
  protected static boolean isAlgorithmSupported(java.lang.Class cls, int algorithm)
  {
    return TElPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
  }

  protected static boolean isAlgorithmSupported(java.lang.Class cls, byte[] oid)
  {
    return TElPublicKeyCrypto.isAlgorithmSupported(cls, oid);
  }

  protected static String getName(java.lang.Class cls)
  {
    return TElPublicKeyCrypto.getName(cls);
  }

  protected static String getDescription(java.lang.Class cls)
  {
    return TElPublicKeyCrypto.getDescription(cls);
  }

  /**
   * Builds an instance for the given OID. The create overload below reaches this method by name
   * and parameter types.
   */
  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(java.lang.Class cls, byte[] oid, TElCustomCryptoProvider provider) 
  {
    return new TElGOST94PublicKeyCrypto(oid, provider);
  }

  // dispatches by reflection to the create__fpcvirtualclassmethod__ overload of the given class
  public static TElGOST94PublicKeyCrypto create(java.lang.Class cls, byte[] oid, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    // The procvar bound to cls and the method name is deep-copied into proc, and proc is then
    // invoked. A cls that lacks a matching create__fpcvirtualclassmethod__ cannot be bound.
    CreateBytesProc proc = new CreateBytesProc();
    new CreateBytesProc(cls, 
      "create__fpcvirtualclassmethod__", 
      new java.lang.Class[] {java.lang.Class.class, 
      byte[].class, 
      TElCustomCryptoProvider.class
      }
      )
      .fpcDeepCopy(proc);
    // The created instance is returned as a TElGOST94PublicKeyCrypto, so the target method has to
    // return that type.
    return proc.invoke(oid, provider);
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(java.lang.Class cls, int algorithm, TElCustomCryptoProvider provider) 
  {
    return new TElGOST94PublicKeyCrypto(algorithm, provider);
  }

  /**
   * Works the same way as the OID overload, but the bound signature is int.class instead of
   * byte[].class.
   */
  public static TElGOST94PublicKeyCrypto create(java.lang.Class cls, int algorithm, TElCustomCryptoProvider provider) 
  {
    CreateIntProc proc = new CreateIntProc();
    new CreateIntProc(cls, 
      "create__fpcvirtualclassmethod__", 
      new java.lang.Class[] {java.lang.Class.class, 
      int.class, 
      TElCustomCryptoProvider.class
      }
      )
      .fpcDeepCopy(proc);
    return proc.invoke(algorithm, provider);
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(java.lang.Class cls, TElCustomCryptoProvider provider) 
  {
    return new TElGOST94PublicKeyCrypto(provider);
  }

  public static TElGOST94PublicKeyCrypto create(java.lang.Class cls, TElCustomCryptoProvider provider) 
  {
    CreateProviderProc proc = new CreateProviderProc();
    new CreateProviderProc(cls, 
      "create__fpcvirtualclassmethod__", 
      new java.lang.Class[] {java.lang.Class.class, 
      TElCustomCryptoProvider.class
      }
      )
      .fpcDeepCopy(proc);
    return proc.invoke(provider);
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(java.lang.Class cls, byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) 
  {
    return new TElGOST94PublicKeyCrypto(oid, manager, provider);
  }

  public static TElGOST94PublicKeyCrypto create(java.lang.Class cls, byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    CreateBytesManagerProc proc = new CreateBytesManagerProc();
    new CreateBytesManagerProc(cls, 
      "create__fpcvirtualclassmethod__", 
      new java.lang.Class[] {java.lang.Class.class, 
      byte[].class, 
      TElCustomCryptoProviderManager.class, 
      TElCustomCryptoProvider.class
      }
      )
      .fpcDeepCopy(proc);
    return proc.invoke(oid, manager, provider);
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(java.lang.Class cls, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) 
  {
    return new TElGOST94PublicKeyCrypto(algorithm, manager, provider);
  }

  public static TElGOST94PublicKeyCrypto create(java.lang.Class cls, int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) 
  {
    CreateIntManagerProc proc = new CreateIntManagerProc();
    new CreateIntManagerProc(cls, 
      "create__fpcvirtualclassmethod__", 
      new java.lang.Class[] {java.lang.Class.class, 
      int.class, 
      TElCustomCryptoProviderManager.class, 
      TElCustomCryptoProvider.class
      }
      )
      .fpcDeepCopy(proc);
    return proc.invoke(algorithm, manager, provider);
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(java.lang.Class cls, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) 
  {
    return new TElGOST94PublicKeyCrypto(manager, provider);
  }

  public static TElGOST94PublicKeyCrypto create(java.lang.Class cls, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) 
  {
    CreateManagerProc proc = new CreateManagerProc();
    new CreateManagerProc(cls, 
      "create__fpcvirtualclassmethod__", 
      new java.lang.Class[] {java.lang.Class.class, 
      TElCustomCryptoProviderManager.class, 
      TElCustomCryptoProvider.class
      }
      )
      .fpcDeepCopy(proc);
    return proc.invoke(manager, provider);
  }

  public static TElGOST94PublicKeyCrypto create__fpcvirtualclassmethod__(java.lang.Class cls) 
  {
    return new TElGOST94PublicKeyCrypto();
  }

  public static TElGOST94PublicKeyCrypto create(java.lang.Class cls) 
  {
    CreateDefaultProc proc = new CreateDefaultProc();
    new CreateDefaultProc(cls, 
      "create__fpcvirtualclassmethod__", 
      new java.lang.Class[] {java.lang.Class.class
      }
      )
      .fpcDeepCopy(proc);
    return proc.invoke();
  }

  /**
   * Each private Proc class fixes one create__fpcvirtualclassmethod__ signature, so the create
   * overloads can call it with typed arguments and a typed result.
   */
  private static final class  CreateBytesProc extends FpcBaseProcVarType
  {
    public  CreateBytesProc(Object obj, String methodName, java.lang.Class<?>[] args)
    {
      super(obj, methodName, args);
    }
    public  CreateBytesProc(TMethod _method)
    {
      super(_method);
    }
    public  CreateBytesProc()
    {
    }
    /**
     * Packs the arguments into an Object array in declared order, and that order must match the
     * parameter list after the leading Class.
     */
    public final TElGOST94PublicKeyCrypto invoke(byte[] oid, TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)invokeObjectFunc(new Object[] {
        oid,
        provider
      });
    }
  }

  private static final class  CreateIntProc extends FpcBaseProcVarType
  {
    public  CreateIntProc(Object obj, String methodName, java.lang.Class<?>[] args)
    {
      super(obj, methodName, args);
    }
    public  CreateIntProc(TMethod _method)
    {
      super(_method);
    }
    public  CreateIntProc()
    {
    }
    public final TElGOST94PublicKeyCrypto invoke(int algorithm, TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)invokeObjectFunc(new Object[] {
        algorithm,
        provider
      });
    }
  }

  private static final class  CreateProviderProc extends FpcBaseProcVarType
  {
    public  CreateProviderProc(Object obj, String methodName, java.lang.Class<?>[] args)
    {
      super(obj, methodName, args);
    }
    public  CreateProviderProc(TMethod _method)
    {
      super(_method);
    }
    public  CreateProviderProc()
    {
    }
    public final TElGOST94PublicKeyCrypto invoke(TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)invokeObjectFunc(new Object[] {
        provider
      });
    }
  }

  private static final class  CreateBytesManagerProc extends FpcBaseProcVarType
  {
    public  CreateBytesManagerProc(Object obj, String methodName, java.lang.Class<?>[] args)
    {
      super(obj, methodName, args);
    }
    public  CreateBytesManagerProc(TMethod _method)
    {
      super(_method);
    }
    public  CreateBytesManagerProc()
    {
    }
    public final TElGOST94PublicKeyCrypto invoke(byte[] oid, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)invokeObjectFunc(new Object[] {
        oid,
        manager,
        provider
      });
    }
  }

  private static final class  CreateIntManagerProc extends FpcBaseProcVarType
  {
    public  CreateIntManagerProc(Object obj, String methodName, java.lang.Class<?>[] args)
    {
      super(obj, methodName, args);
    }
    public  CreateIntManagerProc(TMethod _method)
    {
      super(_method);
    }
    public  CreateIntManagerProc()
    {
    }
    public final TElGOST94PublicKeyCrypto invoke(int algorithm, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)invokeObjectFunc(new Object[] {
        algorithm,
        manager,
        provider
      });
    }
  }

  private static final class  CreateManagerProc extends FpcBaseProcVarType
  {
    public  CreateManagerProc(Object obj, String methodName, java.lang.Class<?>[] args)
    {
      super(obj, methodName, args);
    }
    public  CreateManagerProc(TMethod _method)
    {
      super(_method);
    }
    public  CreateManagerProc()
    {
    }
    public final TElGOST94PublicKeyCrypto invoke(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      return (TElGOST94PublicKeyCrypto)invokeObjectFunc(new Object[] {
        manager,
        provider
      });
    }
  }

  private static final class  CreateDefaultProc extends FpcBaseProcVarType
  {
    public  CreateDefaultProc(Object obj, String methodName, java.lang.Class<?>[] args)
    {
      super(obj, methodName, args);
    }
    public  CreateDefaultProc(TMethod _method)
    {
      super(_method);
    }
    public  CreateDefaultProc()
    {
    }
    public final TElGOST94PublicKeyCrypto invoke()
    {
      return (TElGOST94PublicKeyCrypto)invokeObjectFunc(new Object[] {
      });
    }
  }

  /**
   * Its body is empty, so the call from the static block does nothing.
   */
  public static void fpc_init_typed_consts_helper()
  {
  }

}
