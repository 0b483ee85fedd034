/*
 * Wraps one PKCS#11 token operation as a crypto context. Each constructor records the algorithm,
 * key, operation and provider and then calls init. init sorts the algorithm into a context type,
 * applies the supplied context properties, builds a mechanism struct laid out for the module's
 * platform, and acquires the provider's session. prepareOperation then picks the mechanism and key
 * handle for the operation. For signing unhashed data it uses a combined sign-with-hash mechanism
 * when the slot lists one, and otherwise opens a software hash context from another provider.
 * Destroy undoes what prepareOperation set up and releases the session in a finally block.
 */
package obnorix.PKI;

import obnorix.Base.JNI;
import obnorix.Base.SBConstants;
import obnorix.Base.SBCryptoProv;
import obnorix.Base.SBCryptoProvUtils;
import obnorix.Base.SBDynStruct;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCryptoContext;
import obnorix.Base.TElCustomCryptoKey;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TSBProgressFunc;

/**
 * Holds the settings and native resources for a single operation on one session. Fields filled by
 * prepareOperation are owned by this object and are freed in Destroy.
 */
public class TElPKCS11CryptoContext extends TElCustomCryptoContext
{
  
  /**
   * Algorithm constant. init classifies it into FContextType, and prepareOperation looks it up in
   * the PKCS#11 algorithm converter.
   */
  protected int FAlgorithm;
  /**
   * prepareOperation may replace this with the key's public part. When that happens
   * FReleaseKeyObject is set so that Destroy releases the substitute.
   */
  protected TElCustomCryptoKey FKey;
  /**
   * Token object handle used by the operation. It stays 0 until prepareOperation assigns it.
   */
  protected long FActualKeyHandle;
  /**
   * True only when prepareOperation created a symmetric key copy on the token. Destroy then
   * removes that object from the session.
   */
  protected boolean FReleaseKeyHandle;
  protected boolean FReleaseKeyObject;
  protected byte[] FSpool;
  protected byte[] FSignSource;
  protected TSBPKCS11CryptoContextType FContextType;
  protected int FHashAlgorithm;
  /**
   * When true, signature operations skip the mechanism lookup and the software hash context.
   */
  protected boolean FInputIsHash;
  /**
   * When non-empty, getUsedHashFunctionOID returns this instead of the OID derived from
   * FHashAlgorithm.
   */
  protected byte[] FHashFuncOID;
  /**
   * Software hash context, created only when no combined sign mechanism is chosen. Destroy
   * releases it through its own provider.
   */
  protected TElCustomCryptoContext FHashContext;
  protected TSBPKCS11CryptoContextOperation FOperation;
  protected boolean FUseAlgorithmPrefix;
  /**
   * setContextProp never leaves both this and FUsePSS true. Both false means the PKCS#1 scheme.
   */
  protected boolean FUseOAEP;
  protected boolean FUsePSS;
  protected int FMode;
 
  /**
   * Must equal the handle of a session open in the module, because getSession and
   * getSupportedSignatureAlgorithms find the session by this value and throw 88104 otherwise.
   */
  protected long FSessionHandle;
  /**
   * Created in init from the module's alignment, pointer size and long size, so the struct layout
   * matches what the native library expects.
   */
  protected SB_CK_MECHANISM FMechanism;
  /**
   * Byte copy of the mechanism parameter. FMechanismParameterPin is the native pointer made from
   * it and placed into FMechanism.pParameter.
   */
  protected byte[] FMechanismParameter;
  /**
   * -1 means no token mechanism that hashes and signs in one step was selected. prepareOperation
   * relies on this sentinel to decide on software hashing.
   */
  protected int FSpecSignMechanism;
  protected byte[] FSignature;
  protected boolean FOperationDone;
  protected int FOperationResult;
  protected JNI.Pointer FMechanismParameterPin;
  static
  {
    fpc_init_typed_consts_helper();
  }
  
  /**
   * Frees the previous pin first, so repeated calls keep at most one live native buffer per
   * context. The new pin is built from FMechanismParameter rather than from the argument.
   */
  protected final void setMechanismParameter(byte[] parameter)
  {
    if (FMechanismParameterPin != null)
      FMechanismParameterPin.free();
    
    FMechanismParameter = SBUtils.cloneArray(parameter, 0, parameter == null ? 0 : parameter.length);
    FMechanismParameterPin = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(FMechanismParameter));
  }

  
  @Override
  public int getAlgorithm()
  {
    int result = 0;
    result = FAlgorithm;
    
    return result;
  }
  
  @Override
  public int getAlgorithmClass()
  {
    int result = 0;
    // Asks the provider to classify FAlgorithm; nothing about the class is stored in this object.
    result = FProvider.getAlgorithmClass(FAlgorithm);
    
    return result;
  }
  
  @Override
  public int getKeySize()
  {
    int result = 0;
    // Returns the key's bit length, or 0 when no key is set, which makes estimateOutputSize return
    // 1.
    result = FKey == null ? 0 : FKey.getBits();
    
    return result;
  }
  
  @Override
  public void setKeySize(int Value)
  {
    // The size comes from the key, so this setter always throws.
    throw new EElPKCS11CryptoProviderError(88091, "Cannot modify read-only property");
  }
  
  @Override
  public int getBlockSize()
  {
    int result = 0;
    throw new EElPKCS11CryptoProviderError(88066, "Unsupported feature");
  } 
  
  @Override
  public void setBlockSize(int value)
  {
    throw new EElPKCS11CryptoProviderError(88066, "Unsupported feature");
  } 
  
  @Override
  public int getDigestSize()
  {
    int result = 0;
    throw new EElPKCS11CryptoProviderError(88066, "Unsupported feature");
  }     
  
  @Override
  public void setDigestSize(int value)
  {
    throw new EElPKCS11CryptoProviderError(88066, "Unsupported feature");
  }
  
  @Override
  public int getMode()
  {
    int result = 0;
    result = 0;
    return result;
  }
  
  @Override
  public void setMode(int value)
  {
    throw new EElPKCS11CryptoProviderError("Cannot modify read-only property");
  }
  
  @Override
  public int getPadding()
  {
    int result = 0;
    result = 0;
    return result;
  }
  
  @Override
  public void setPadding(int value)
  {

  }

  /**
   * Must run after the constructor fields are set, because both the classification and
   * prepareOperation read FAlgorithm, FKey, FOperation and FProvider.
   */
  protected final void init(TElCPParameters aDesc)
  {
    // The first matching predicate wins, so an algorithm that several tests accept gets the type
    // of the earliest test that matches.
    if (SBConstants.isPublicKeyAlgorithm(FAlgorithm))
      FContextType = TSBPKCS11CryptoContextType.cctPKICrypto;
    else
      if (SBConstants.isSymmetricKeyAlgorithm(FAlgorithm))
        FContextType = TSBPKCS11CryptoContextType.cctSymCrypto;
      else
        if (SBConstants.isHashAlgorithm(FAlgorithm))
          FContextType = TSBPKCS11CryptoContextType.cctHash;
        else
          if (SBConstants.isMACAlgorithm(FAlgorithm))
            FContextType = TSBPKCS11CryptoContextType.cctHMAC;
          else
            FContextType = TSBPKCS11CryptoContextType.cctUndefined;
    
    // Applying custom values
    
    if (aDesc != null)
      for (int i = 0, stop = aDesc.getCount() - 1; i <= stop; i++)
         setContextProp(aDesc.getOID(i), aDesc.getValue(i));
    
    // The casts assume the provider is a TElPKCS11CryptoProvider. Any other provider fails here
    // with a ClassCastException.
    FMechanism = new SB_CK_MECHANISM(((TElPKCS11CryptoProvider)(FProvider)).FModule.getPlatformAlignment(), 
                                     ((TElPKCS11CryptoProvider)(FProvider)).FModule.getPlatformPointerSize(),
                                     ((TElPKCS11CryptoProvider)(FProvider)).FModule.getPlatformLongIntSize()); 
    
    // Cleared before prepareOperation, which may assign a software hash context.
    FHashContext = null;
      
    ((TElPKCS11CryptoProvider)(FProvider)).acquireSession();
    // Takes the handle the provider holds after acquireSession and checks it via getSession. This
    // throws 88104 if that handle matches no open session.
    FSessionHandle = ((TElPKCS11CryptoProvider)(FProvider)).FSessionHandle;
    FSessionHandle = getSession().getHandle();
    
    // The properties applied above, such as the hash algorithm and input-is-hash, take effect only
    // because this call comes after them.
    prepareOperation();
  }
  
  /**
   * Chooses the mechanism and key handle from the operation ordinal and the context type. An
   * operation that matches no branch leaves FMechanism with no mechanism set.
   */
  protected final void prepareOperation()
  {
    // signature operations (ordinals 5 and 6) on data that is not yet hashed
    if ((FOperation.fpcOrdinal() == 5 || FOperation.fpcOrdinal() == 6) && !FInputIsHash)
    {
      TElPKCS11AlgorithmInfo Info = null;
      
      TElPKCS11AlgorithmInfo SigInfo = null;
      
      TElPKCS11AlgorithmInfo[] jbInfo = new TElPKCS11AlgorithmInfo[1];
      TElPKCS11AlgorithmInfo[] jbSigInfo = new TElPKCS11AlgorithmInfo[1];
      
      // Results come back through one-element arrays. Info is the plain signature mechanism and
      // SigInfo is the combined hash-and-sign mechanism, each non-null only if the slot supports
      // it.
      getSupportedSignatureAlgorithms(this, FAlgorithm, FHashAlgorithm, jbInfo, jbSigInfo);
      
      Info = jbInfo[0];
      SigInfo = jbSigInfo[0];
      
      // Because && binds tighter than ||, this reads (force option and SigInfo) or (no Info and
      // SigInfo). With Info and SigInfo both found and the option off, FSpecSignMechanism stays -1
      // and hashing is done in software.
      if ((((TElPKCS11CryptoProviderOptions)(FProvider.getOptions())).FForceUseForIndirectHashingOperations) && (SigInfo != null) || (Info == null) && (SigInfo != null))
      {
        FSpecSignMechanism = (int) SigInfo.getMechanism();
      }
      
      if (FSpecSignMechanism == -1)
      {
        // Fallback to pure software implementation 
        TElCustomCryptoProvider tmpCP = ((TElPKCS11CryptoProvider)(FProvider)).returnCryptoProviderManager().getSuitableProvider(7, FHashAlgorithm, 0, null, null);
        
        // Only the hash algorithm is passed. The context comes from the provider that the manager
        // returns for class 7 and FHashAlgorithm.
        FHashContext = tmpCP.hashInit(FHashAlgorithm, null, null, new TSBProgressFunc(), null);
      }
    }
    else
      // operations with ordinals 1 and 2 on public key algorithms
      if ((FOperation.fpcOrdinal() == 1 || FOperation.fpcOrdinal() == 2) && FContextType.fpcOrdinal() == 2)
      {
        if (FOperation.fpcOrdinal() == 1)
        {
          // Retrieve or create public part of key
          TElCustomCryptoKey pubKey = ((TElPKCS11CryptoKey)(FKey)).getPublic();
          if (pubKey == null)
            pubKey = FKey;
          
          if (FKey != pubKey)
          {
            FKey = pubKey;
            FReleaseKeyObject = true;
          }
          
          TElPKCS11CryptoKey pubKey1 = (TElPKCS11CryptoKey)(pubKey); 
          
          // This handle belongs to the key object, so FReleaseKeyHandle stays false and Destroy
          // does not delete it.
          FActualKeyHandle = pubKey1.FHandle;
          FReleaseKeyHandle = false;
        }
        
        // Retrieve mechanism identifier corresponding to configured algorithm
        int idx = SBPKCS11Base.pkcs11AlgorithmConverter().find(FAlgorithm, FMode, 1, false);
        
        if (idx >= 0)
        {
          FMechanism.mechanism = SBPKCS11Base.pkcs11AlgorithmConverter().getAlgorithmInfo(idx).getMechanism();
          FMechanism.pParameter = SBDynStruct.nullPtr();
          FMechanism.ulParameterLen = 0;
        }
        else
        {
          throw new EElPKCS11CryptoProviderError(88081, FAlgorithm, "Unsupported algorithm (%d)", FAlgorithm);
        } 
      }
      else
        // operations with ordinals 1 and 2 on symmetric algorithms
        if ((FOperation.fpcOrdinal() == 1 || FOperation.fpcOrdinal() == 2) && FContextType.fpcOrdinal() == 1)
        {
          boolean isSimple;
          
          // Modes 0 and 2 count as simple in the converter lookup. For example, a key in mode 2 is
          // searched with isSimple true.
          if ((FMode == 0) ||
                (FMode == 2))
          isSimple = true;
          else
            isSimple = false;
          
          int idx = SBPKCS11Base.pkcs11AlgorithmConverter().find(FAlgorithm, FMode, 1, isSimple);
          if (idx >= 0)
          {
            TElPKCS11AlgorithmInfo algInfo = SBPKCS11Base.pkcs11AlgorithmConverter().getAlgorithmInfo(idx);
            // A non-generic-secret key is used through its own handle. A generic secret is first
            // turned into a concrete key for this algorithm and mode.
            if (!((TElPKCS11CryptoKey)(FKey)).isGenericSecret())
            {
              TElPKCS11CryptoKey pKey = (TElPKCS11CryptoKey)(FKey); 
              FActualKeyHandle = pKey.FHandle;
              FReleaseKeyHandle = false;
            }
            else
            {
              // The copy exists only for this context, so FReleaseKeyHandle makes Destroy remove
              // it from the session.
              FActualKeyHandle =  ((TElPKCS11CryptoKey)(FKey)).createRealSymmetricKeyCopy(FAlgorithm, FMode);
              FReleaseKeyHandle = true;
            }
            
            FMechanism.mechanism = algInfo.getMechanism();
            
            // mode 2 takes the key IV as mechanism parameter
            if (algInfo.getMode() != 2)
            {
              FMechanism.pParameter = SBDynStruct.nullPtr();
              
              FMechanism.ulParameterLen = 0; 
            }
            else
            {
              setMechanismParameter(((TElPKCS11CryptoKey)(FKey)).getIV());
              FMechanism.pParameter = FMechanismParameterPin;
              FMechanism.ulParameterLen = FMechanismParameter == null ? 0 : FMechanismParameter.length;
            }      
          }
          else
            throw new EElPKCS11CryptoProviderError(88081, FAlgorithm, "Unsupported algorithm (%d)", FAlgorithm);
        }
        else
          if (FOperation.fpcOrdinal() == 7)
          {
            // Ordinal 7 is looked up with mode 0. Afterwards, only MAC algorithms assign a key
            // handle.
            int idx = SBPKCS11Base.pkcs11AlgorithmConverter().find(FAlgorithm, 0, 7, false);
            if (idx >= 0)
            {
              FMechanism.mechanism = SBPKCS11Base.pkcs11AlgorithmConverter().getAlgorithmInfo(idx).getMechanism();
              FMechanism.ulParameterLen = 0;
              
              FMechanism.pParameter = SBDynStruct.nullPtr();
              
              if (SBConstants.isMACAlgorithm(FAlgorithm))
              {
                if (!((TElPKCS11CryptoKey)(FKey)).isGenericSecret())
                {
                  FActualKeyHandle = 0;
                  FReleaseKeyHandle = false;
                }
                else
                {
                  TElPKCS11CryptoKey pKey = (TElPKCS11CryptoKey)(FKey); 
                  FActualKeyHandle = pKey.FHandle;
                  FReleaseKeyHandle = false;
                }
              }
            }
            else
              throw new EElPKCS11CryptoProviderError(88081, FAlgorithm, "Unsupported algorithm (%d)", FAlgorithm);
          }
    
  }

  /**
   * Static helper that fills aInfo and aSigInfo for the context's session. It throws 88104 before
   * touching either array if the session handle is unknown.
   */
  public static final void getSupportedSignatureAlgorithms(TElPKCS11CryptoContext context, int aAlgorithm, int aHashAlgorithm, TElPKCS11AlgorithmInfo[] aInfo, TElPKCS11AlgorithmInfo[] aSigInfo)
  {
        int idx = 0;
        
        TElPKCS11SessionInfo sess = ((TElPKCS11CryptoProvider)(context.FProvider)).FModule.getSessionByHandle(context.FSessionHandle);
        if (sess != null)
        {
          aInfo[0] = null;
          aSigInfo[0] = null;
         
          // Searches for a plain entry of class 4 for the algorithm, then confirms that the slot
          // lists its mechanism. For example, if the slot's list lacks it, aInfo[0] stays null.
          idx = SBPKCS11Base.pkcs11AlgorithmConverter().find(aAlgorithm, 0, 4, true);
          if (idx >= 0)
          {
            for (int j = 0, stop = sess.getSlot().getSupportedPKCS11MechanismCount() - 1; j <= stop; j++)
            {
              if (sess.getSlot().getSupportedPKCS11Mechanism(j) == SBPKCS11Base.pkcs11AlgorithmConverter().getAlgorithmInfo(idx).getMechanism())
              {
                aInfo[0] = SBPKCS11Base.pkcs11AlgorithmConverter().getAlgorithmInfo(idx);
                break;
              }
            } 
          }
          
          // Searches for the entry that combines aAlgorithm with aHashAlgorithm, with the same
          // slot check as above.
          idx = SBPKCS11Base.pkcs11AlgorithmConverter().findSignatureAlgorithmInfo(aAlgorithm, aHashAlgorithm);
          if (idx >= 0)
          {
            for (int j = 0, stop = sess.getSlot().getSupportedPKCS11MechanismCount() - 1; j <= stop; j++)
            {
              if (sess.getSlot().getSupportedPKCS11Mechanism(j) == SBPKCS11Base.pkcs11AlgorithmConverter().getAlgorithmInfo(idx).getMechanism())
              {
                aSigInfo[0] = SBPKCS11Base.pkcs11AlgorithmConverter().getAlgorithmInfo(idx);
                break;
              }
            } 
          }
        }
        else
          throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
  }
  
  protected final int getUsedHashFunction()
  {
    int result = 0;
    result = FHashAlgorithm;

    return result;
  }
  
  /**
   * A null or empty FHashFuncOID falls back to the OID of FHashAlgorithm. Otherwise the result is
   * a clone of the stored value.
   */
  protected final byte[] getUsedHashFunctionOID()
  {
    byte[] result =  new byte[0];
    if ((FHashFuncOID == null ? 0 : FHashFuncOID.length) <= 0)
      result = SBConstants.getOIDByHashAlgorithm(getUsedHashFunction());
    else
      result = SBUtils.cloneArray(FHashFuncOID);

    return result;
  }
  
  /**
   * Throws 88105 when the provider is not a PKCS#11 provider or has no module.
   */
  protected final TElPKCS11Module getModule()
  {
    TElPKCS11Module result = null;
    TElPKCS11Module cryptoProv = null;
    
    if ((FProvider instanceof TElPKCS11CryptoProvider) && (((TElPKCS11CryptoProvider)(FProvider)).FModule) != null)
      cryptoProv = ((TElPKCS11CryptoProvider)(FProvider)).FModule;
    
    if (cryptoProv != null)
      result = cryptoProv;
    else
      throw new EElPKCS11CryptoProviderError(88105, "PKCS#11 module not found");

    return result;
  }
  
  /**
   * Scans the module's sessions linearly for FSessionHandle and returns the first match.
   */
  protected final TElPKCS11SessionInfo getSession()
  {
    TElPKCS11SessionInfo res = null;
    TElPKCS11Module module = null;
    
    module = getModule();
    for (int i1 = 0, stop = module.getSessionCount() - 1; i1 <= stop; i1++)
    {
      if (module.getSession(i1).getHandle() == FSessionHandle)
      {
        res = module.getSession(i1);
        break;
      }
    }
    
    if (res != null)
      return res;
    else
      throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
  }
  
  /**
   * This constructor stores AMode in FMode. Every field that init and
   * prepareOperation read must be set before init is called.
   */
  public TElPKCS11CryptoContext(int aAlgorithm, int AMode, 
      TElCustomCryptoKey aKey, 
      TSBPKCS11CryptoContextOperation aOperation, 
      TElCustomCryptoProvider aProvider, 
      TElCPParameters aParameters)
  {
    super();
    FKey = aKey;
    FAlgorithm = aAlgorithm;
    FOperation = aOperation;
    FProvider = aProvider;
    // This value is provisional; init replaces it after acquireSession.
    FSessionHandle = ((TElPKCS11CryptoProvider)(aProvider)).FSessionHandle;
    FMode = AMode;
    FUseAlgorithmPrefix = true; 
    FActualKeyHandle = 0;
    FReleaseKeyHandle = false;
    FReleaseKeyObject = false;
    FOperationDone = false;
    FOperationResult = -1;
    // The -1 sentinel is required by prepareOperation, which tests it to choose software hashing.
    FSpecSignMechanism = -1;
    FMechanism = null;
    // Called last so that init sees every field set above.
    init(aParameters);
  }
  
  public TElPKCS11CryptoContext(byte[] aOID, 
      byte[] aEncodedParams, 
      int AMode, 
      TElCustomCryptoKey aKey, 
      TSBPKCS11CryptoContextOperation aOperation, 
      TElCustomCryptoProvider aProvider, 
      TElCPParameters aParameters)
  {
    super();
    int algo = 0;
    // The algorithm comes from the OID (with true as the second argument); otherwise this
    // constructor matches the one above.
    algo = SBConstants.getAlgorithmByOID(aOID, true);
    FKey = aKey;
    FAlgorithm = algo;
    FOperation = aOperation;
    FProvider = aProvider;
    FSessionHandle = ((TElPKCS11CryptoProvider)(aProvider)).FSessionHandle;
    FMode = AMode;
    FUseAlgorithmPrefix = true;
    FActualKeyHandle = 0;
    FReleaseKeyHandle = false;
    FReleaseKeyObject = false;
    FOperationDone = false;
    FOperationResult = -1;
    FSpecSignMechanism = -1;
    FMechanism = null;
    init(aParameters);
  }

  /**
   * Sets no fields and does not call init, so no session is acquired and FProvider stays unset.
   */
  public TElPKCS11CryptoContext()
  {
  }
  
  @Override
  public void Destroy()
  {
    // Frees resources in the reverse of the order prepareOperation created them. The finally block
    // releases the session taken in init even if a step here throws.
    try
    {
      // Clearing up the key
      
      if (FReleaseKeyHandle)
        getSession().removeObjectByHandle(FActualKeyHandle);

      if ((FReleaseKeyObject) && (FKey != null))
      {
        TElCustomCryptoProvider prov = FKey.getCryptoProvider();

        TElCustomCryptoKey[] keyRef = new TElCustomCryptoKey[1];
        keyRef[0] = FKey;
        // The key is released through the provider that owns it, and the reference array carries
        // back whatever that provider leaves there.
        prov.releaseKey(keyRef);
        FKey = keyRef[0];
      }

      if (FHashContext != null && FHashContext.getCryptoProvider() != null)
      {
          TElCustomCryptoProvider prov = FHashContext.getCryptoProvider();

          TElCustomCryptoContext[] contextRef = new TElCustomCryptoContext[1];
          contextRef[0] = FHashContext;
          prov.releaseCryptoContext(contextRef);
          FHashContext = contextRef[0];
        
      }
      
      // Frees the native buffer that FMechanism.pParameter may point to; this runs before the
      // mechanism itself is freed.
      if (FMechanismParameterPin != null)
        FMechanismParameterPin.free();
      
      if (FMechanism != null)
      {
        Object[] mechanismRef = new Object[1];
        mechanismRef[0] = FMechanism;
        SBUtils.freeAndNil(mechanismRef);
        FMechanism = (SB_CK_MECHANISM)mechanismRef[0];
      }
      
    }
    finally
    {
      ((TElPKCS11CryptoProvider)(FProvider)).releaseSession();
    }
    // Runs only after the session release, and it is skipped if an exception escapes the try
    // block.
    super.Destroy();
  }

  @Override
  public long estimateOutputSize(long aInputSize)
  {
    long result = 0;
    result = 0;
    // Depends only on the key size, not on aInputSize. For example, a 2048-bit key gives 2048 >>>
    // 3 = 256, plus 1, which is 257.
    result = (getKeySize() >>> 3) + 1;
    return result;
  }

  @Override
  public TElCustomCryptoContext clone(TElCPParameters aParameters)
  {
    // Contexts hold session and native resources, so cloning always throws 88093.
    throw new EElPKCS11CryptoProviderError(88093, "Cannot clone a context");
  } 
  
  @Override
  public byte[] getContextProp(byte[] aCode, byte[] aDefault)
  {
    byte[] result =  new byte[0];
    // Compares the code byte-for-byte against each known property; unknown codes return aDefault.
    // For the scheme, OAEP is checked before PSS, and PKCS#1 is returned when neither flag is set.
    if (SBUtils.compareContent(aCode, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX)))
      result = SBCryptoProvUtils.getBufferFromBool(FUseAlgorithmPrefix);
    else
      if (SBUtils.compareContent(aCode, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM)))
        result = SBConstants.getOIDByAlgorithm(FHashAlgorithm);
      else
        if (SBUtils.compareContent(aCode, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH)))
          result = SBCryptoProvUtils.getBufferFromBool(FInputIsHash);
        else
          if (SBUtils.compareContent(aCode, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID)))
            result = SBUtils.cloneArray(FHashFuncOID);
          else
            if (SBUtils.compareContent(aCode, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME)))
            {
              if (!FUseOAEP)
              {
                if (!FUsePSS) 
                  result = TByteArrayConst.assign(SBCryptoProvPKCS11.SB_ALGSCHEME_PKCS1);
                else
                  result = TByteArrayConst.assign(SBCryptoProvPKCS11.SB_ALGSCHEME_PSS);
              }
              else
                result = TByteArrayConst.assign(SBCryptoProvPKCS11.SB_ALGSCHEME_OAEP);
            }
            else
              result = aDefault;

              return result;
  }
  
  
  @Override
  public void setContextProp(byte[] aCode, byte[] aValue)
  {
    // Unknown codes are ignored without error. The hash algorithm is resolved from the OID with
    // false as the second argument.
    if (SBUtils.compareContent(aCode, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM)))
      FHashAlgorithm = SBConstants.getAlgorithmByOID(aValue, false);
    else
      if (SBUtils.compareContent(aCode, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH)))
        FInputIsHash = SBCryptoProvUtils.getBoolFromBuffer(aValue, false);
      else
        if (SBUtils.compareContent(aCode, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID)))
          FHashFuncOID = SBUtils.cloneArray(aValue);
        else
          if (SBUtils.compareContent(aCode, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX)))
            FUseAlgorithmPrefix = SBCryptoProvUtils.getBoolFromBuffer(aValue, false);
          else
            if (SBUtils.compareContent(aCode, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME)))
            {
              // Each known scheme sets both flags at once, so at most one of OAEP or PSS stays
              // true. Any other value throws 88083 with the value rendered as text.
              if (SBUtils.compareContent(aValue, TByteArrayConst.assign_2(SBCryptoProvPKCS11.SB_ALGSCHEME_PKCS1)))
              {
                FUseOAEP = false;
                FUsePSS = false;
              }
              else
                if (SBUtils.compareContent(aValue, TByteArrayConst.assign_2(SBCryptoProvPKCS11.SB_ALGSCHEME_OAEP)))
                {
                  FUseOAEP = true;
                  FUsePSS = false;
                }
                else
                  if (SBUtils.compareContent(aValue, TByteArrayConst.assign_2(SBCryptoProvPKCS11.SB_ALGSCHEME_PSS)))
                  {
                    FUseOAEP = false;
                    FUsePSS = true;
                  }
                  else
                    throw new EElPKCS11CryptoProviderError(88083, "Unsupported property value (%s)", 
                                                           SBUtils.binaryToString(aValue));

            }
  }

  public static void fpc_init_typed_consts_helper()
  {

  }
  
  
}
