/*
 * Holds the state for one cryptographic operation run through the SBWinCrypt wrappers: the
 * algorithm, the key, the requested operation and scheme options such as OAEP, PSS, salt size and
 * padding. Each parameterised constructor fills in defaults and then calls init. init sorts the
 * algorithm into a context type, applies every supplied parameter through setContextProp, and then
 * calls prepareOperation. prepareOperation may open a separate hash context, and for some context
 * types it duplicates the key handle into FKeyHandle. Destroy releases that hash context and any
 * native hash or key handles that are non-zero.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

class TElWin32CryptoContext extends TElCustomCryptoContext
{
  
  protected int FAlgorithm;
  
  /**
   * Key supplied by the caller. getKeySize and getBlockSize read it, and prepareOperation
   * duplicates its native handle rather than using it directly.
   */
  protected TElCustomCryptoKey FKey;
  
  protected byte/*unsigned*/[] FSpool;
  protected byte/*unsigned*/[] FOtherSpool;
  protected byte/*unsigned*/[] FSignSource;
  /**
   * Set only by init from the algorithm's class. Its ordinal gates padding changes (ordinal 1) and
   * the salt, trailer and MGF properties (ordinal 2).
   */
  protected TSBWin32CryptoContextType FContextType;
  
  protected int FHashAlgorithm;
  protected boolean FInputIsHash;
  protected byte/*unsigned*/[] FHashFuncOID;
  /**
   * Opened by prepareOperation for hashing operations and released through its own provider in
   * Destroy.
   */
  protected TElCustomCryptoContext FHashContext;
  
  /**
   * Its ordinal decides in prepareOperation whether input must be hashed first; only ordinals 5
   * and 6 open a hash context.
   */
  protected TSBWin32CryptoContextOperation FOperation;
  protected boolean FUseOAEP;
  protected boolean FUsePSS;
  protected int FSaltSize;
  protected int FTrailerField;
  protected int FMGFAlgorithm;
  
  protected long/*__PTRINT_TYPE__*/ FProvHandle;
  protected long/*__PTRINT_TYPE__*/ FHashHandle;
  protected long/*__PTRINT_TYPE__*/ FExtraHashHandle;
  /**
   * Duplicate of the key's handle, owned by this context and destroyed in Destroy, so the handle
   * held by FKey is left alone.
   */
  protected long/*__PTRINT_TYPE__*/ FKeyHandle;
  
  protected boolean FOperationDone;
  
  protected int FOperationResult;
  
  protected byte/*unsigned*/[] FSignature;

  
  /**
   * 1 means PKCS5 padding and 0 means none, as mapped from the padding-type property in
   * setContextProp.
   */
  protected int FPadding;

  
  protected boolean FUseAlgorithmPrefix;

  
  protected boolean FPlainECDSA;
  
  protected boolean FSecCriticalDisposed;

  static
  {
    fpc_init_typed_consts_helper();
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
    // Delegates classification to the provider passed to the constructor, so FProvider must be set
    // before this is called.
    result = FProvider.getAlgorithmClass(FAlgorithm);
    return result;
  }

  @Override
  public int getKeySize()
  {
    int result = 0;
    if (FKey  == null) result = 0;
    else result = FKey.getBits();
    return result;
  }

  @Override
  public void setKeySize(int newValue)
  {
    throw new EElWin32CryptoProviderError(88091, "Cannot modify read-only property");
  }

  @Override
  public int getBlockSize()
  {
    int result = 0;
    byte/*unsigned*/ [] b = new byte[0];
    int size = 0;
    int i_ = 0;
    JNI.Pointer ptr = null;

    // Without a native key handle there is nothing to query, so the block size is reported as 0
    // instead of raising an error.
    if (!(FKey instanceof TElWin32CryptoKey) || ((TElWin32CryptoKey)FKey).FHandle  == 0/*NIL*/)
    {
      result = 0;
    }
    else
    {
      // Four bytes hold the 32-bit value returned for key parameter 8; for example bytes 80 00 00
      // 00 give 128 bits, and 128 >>> 3 yields a 16-byte block.
      size = 4;
      b = (byte/*unsigned*/ [])system.fpc_setlength_dynarr_generic(b, new byte[size], false, true);
      ptr = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(b));
      try
      {
        i_ = size;

        if (
          SBWinCrypt.cryptGetKeyParam((long/*__PTRINT_TYPE__*/ )(((TElWin32CryptoKey)FKey).FHandle),
                                      8,
                                      ptr,
                                      new int[] { i_ },
                                      0)
        )
        {
          // little-endian block length in bits, converted to bytes
          result = ((b[0] & 0xff) |
                    (((int)b[1] & 0xff) << 8) |
                    (((int)b[2] & 0xff) << 16) |
                    (((int)b[3] & 0xff) << 24))
                 >>> 3;
        }
        else
        {
          // A failed query is reported as a zero block size; no error code is read.
          result = 0;
        }
      }
      finally
      {
        // Freed in finally so the native pointer is released even when cryptGetKeyParam throws.
        ptr.free();
      }
    }
    return result;
  }

  @Override
  public void setBlockSize(int newValue)
  {
    throw new EElWin32CryptoProviderError(88091, "Cannot modify read-only property");
  }

  @Override
  public int getDigestSize()
  {
    int result = 0;
    throw new EElWin32CryptoProviderError(88066, "Feature not available");
  }

  @Override
  public void setDigestSize(int newValue)
  {
    throw new EElWin32CryptoProviderError(88066, "Feature not available");
  }

  @Override
  public int getMode()
  {
    int result = 0;
    // Mode is fixed at 0, and setMode refuses any change.
    result = 0;
    return result;
  }

  @Override
  public void setMode(int newValue)
  {
    throw new EElWin32CryptoProviderError(88091, "Cannot modify read-only property");
  }

  @Override
  public int getPadding()
  {
    int result = 0;
    result = FPadding;
    return result;
  }

  @Override
  public void setPadding(int newValue)
  {
    // Padding may only change on a context whose type ordinal is 1; any other type throws before
    // FPadding is touched.
    if (FContextType.fpcOrdinal() != 1)
    {
      throw new EElWin32CryptoProviderError(88074, "Not a symmetric cipher context");
    }
    FPadding = newValue;
  }

  
  /**
   * Order of tests matters: public-key is checked first, then symmetric, then hash or MAC, so an
   * algorithm matching several classes takes the earliest. Anything else becomes cctUndefined.
   */
  protected final void init(TElCPParameters parameters)
  {
    int i_ = 0;
    
    if (!SBConstants.isPublicKeyAlgorithm(FAlgorithm))
    {
      if (!SBConstants.isSymmetricKeyAlgorithm(FAlgorithm))
      {
        if (SBConstants.isHashAlgorithm(FAlgorithm) ||
            SBConstants.isMACAlgorithm(FAlgorithm))
        {
          FContextType = TSBWin32CryptoContextType.cctHash;
        }
        else
        {
          FContextType = TSBWin32CryptoContextType.cctUndefined;
        }
      }
      else
      {
        FContextType = TSBWin32CryptoContextType.cctSymCrypto;
      }
    }
    else
    {
      FContextType = TSBWin32CryptoContextType.cctPKICrypto;
    }
    
    if (parameters  != null)
    {
      // With zero parameters i_ is -1 and the loop is skipped; otherwise every index from 0 to
      // count-1 is applied in order, so a later duplicate property overwrites an earlier one.
      i_ = parameters.getCount() - 1;
      if (i_ >= 0)
      {
        // Starts at -1 because the do-while increments before each use, making the first index 0.
        int I = 0 -1;
        do
        {
          I++;
          setContextProp(parameters.getOID(I), parameters.getValue(I));
        }
        while (!(I >= i_));
      }
    }
    
    // Cleared so that FHashContext holds only what prepareOperation opens, since that method
    // assigns it in just one branch.
    FHashContext = null;
    
    // Runs after all parameters are applied because it reads FHashAlgorithm and FInputIsHash.
    // Later setContextProp calls do not rerun it, so changing the hash algorithm afterwards does
    // not affect an already opened hash context.
    prepareOperation();
  }

  protected final void prepareOperation()
  {
    TElCustomCryptoContext hashContext = null;
    long/*__PTRINT_TYPE__*/ extraHash = 0;
    int i_ = 0;
    
    // operations with ordinal 5 or 6 hash their input unless it already is a hash
    if (
      (FOperation.fpcOrdinal() - 5 ^ 0x80000000) < -2147483646 && !FInputIsHash
    )
    {
      // Reached only for operation ordinals 5 or 6 when the input is not already a hash. The XOR
      // turns the signed compare into an unsigned one: ordinal 5 gives 0 ^ 0x80000000 =
      // -2147483648, below the bound, while ordinal 4 gives -1 ^ 0x80000000 = 2147483647 and
      // fails.
      hashContext = ((TElWin32CryptoProvider)FProvider).returnCryptoProviderManager()
                      .getSuitableProvider(7, FHashAlgorithm, 0, null, null)
                      .hashInit(FHashAlgorithm, null, null, new TSBProgressFunc(), null);
      FHashContext = hashContext;
    }
    
    // Context type ordinal, tested below to decide whether the key handle is duplicated.
    i_ = FContextType.fpcOrdinal();
    
    // contexts of type ordinal 1 or 3 work on a private copy of the key handle
    if ((i_ == 1 ||
         i_ == 3) &&
        FKey  != null &&
        (FKey instanceof TElWin32CryptoKey) && ((TElWin32CryptoKey)FKey).FHandle  != 0/*NIL*/
    )
    {
      extraHash = 0/*NIL*/;
      // One-element array serves as the out parameter; the duplicated handle is read from index 0
      // after the call.
      long/*__PTRINT_TYPE__*/[] dupHandle = new long/*__PTRINT_TYPE__*/[] { extraHash };
      if (
        !(SBWinCrypt.cryptDuplicateKey((long/*__PTRINT_TYPE__*/ )(((TElWin32CryptoKey)FKey).FHandle),
                                       0/*NIL*/,
                                       0,
                                       dupHandle
           ))
      )
      {
        // On failure the Windows last-error code is read at once and carried in the exception, and
        // FKeyHandle stays zero.
        int ERROR_CODE = SBWinCrypt.getLastError();
        throw new EElWin32CryptoProviderError(88265, ERROR_CODE, "Win32 error: %d", ERROR_CODE);
      }
      FKeyHandle = dupHandle[0];
    }
  }

  public TElWin32CryptoContext(int algorithm, int provHandle, TElCustomCryptoKey key,
                               TSBWin32CryptoContextOperation op, TElCustomCryptoProvider prov,
                               TElCPParameters parameters)
  {
    super();
    // Fields are filled before init because init reads FAlgorithm, parameters applied in init may
    // overwrite these defaults, and prepareOperation reads FOperation, FKey and FHashAlgorithm.
    FKey = key;
    FAlgorithm = algorithm;
    FOperation = op;
    FProvider = prov;
    FUseOAEP = false;
    FUsePSS = false;
    FProvHandle = 0/*NIL*/;
    FHashHandle = 0/*NIL*/;
    FExtraHashHandle = 0/*NIL*/;
    FKeyHandle = 0/*NIL*/;
    FHashAlgorithm = (28929);
    FSpool = new byte/*unsigned*/ [0];
    FOtherSpool = new byte/*unsigned*/ [0];
    FOperationDone = false;
    FOperationResult = 3;
    FPadding = 1;
    FUseAlgorithmPrefix = true;
    FSecCriticalDisposed = false;
    FPlainECDSA = false;
    FSaltSize = (20);
    FTrailerField = (1);
    FMGFAlgorithm = (513);
    init(parameters);
  }

  public TElWin32CryptoContext(byte/*unsigned*/[] oid, byte/*unsigned*/[] parameters, int provHandle,
                               TElCustomCryptoKey key, TSBWin32CryptoContextOperation op,
                               TElCustomCryptoProvider prov, TElCPParameters params)
  {
    super();
    int algid = 0;
    
    // The algorithm id is resolved from the OID; after this the setup matches the other
    // constructor field for field.
    algid = SBConstants.getAlgorithmByOID(oid, true);
    
    FKey = key;
    FAlgorithm = algid;
    FOperation = op;
    FProvider = prov;
    FUseOAEP = false;
    FUsePSS = false;
    FProvHandle = 0/*NIL*/;
    FHashHandle = 0/*NIL*/;
    FExtraHashHandle = 0/*NIL*/;
    FKeyHandle = 0/*NIL*/;
    FHashAlgorithm = (28929);
    FSpool = new byte/*unsigned*/ [0];
    FOtherSpool = new byte/*unsigned*/ [0];
    FOperationDone = false;
    FOperationResult = 3;
    FPadding = 1;
    FUseAlgorithmPrefix = true;
    FSecCriticalDisposed = false;
    FPlainECDSA = false;
    FSaltSize = (20);
    FTrailerField = (1);
    FMGFAlgorithm = (513);
    // init must run last, for the same reason as in the other constructor.
    init(params);
  }

  @Override
  public void Destroy()
  {
    if (FHashContext  != null && FHashContext.getCryptoProvider()  != null)
    {
      // releaseCryptoContext takes its arguments as one-element arrays, and the value it leaves in
      // arg1[0] is written back to FHashContext.
      TElCustomCryptoProvider[] arg0 = new TElCustomCryptoProvider[] { FHashContext.getCryptoProvider() };
      TElCustomCryptoContext[] arg1 = new TElCustomCryptoContext[] { FHashContext };
      arg0[0].releaseCryptoContext(arg1);
      FHashContext = arg1[0];
    }

    // Native handles are destroyed only when non-zero, so a context whose setup never created them
    // tears down without native calls.
    if (FHashHandle != 0/*NIL*/)
    {
      SBWinCrypt.cryptDestroyHash((long/*__PTRINT_TYPE__*/ )(FHashHandle));
    }

    if (FExtraHashHandle != 0/*NIL*/)
    {
      SBWinCrypt.cryptDestroyHash((long/*__PTRINT_TYPE__*/ )(FExtraHashHandle));
    }

    if (FKeyHandle != 0/*NIL*/)
    {
      SBWinCrypt.cryptDestroyKey((long/*__PTRINT_TYPE__*/ )(FKeyHandle));
    }

    // Base cleanup runs after all native resources held here are released.
    super.Destroy();
  }

  @Override
  public long estimateOutputSize(long inputSize)
  {
    long result = 0;
    // Returns a fixed upper bound (the maximum operation result size plus 256) whatever inputSize
    // is.
    result = ((long)SBCryptoProvWin32.SB_MAX_OPRESULT_SIZE) + 256;
    return result;
  }

  @Override
  public TElCustomCryptoContext clone(TElCPParameters parameters)
  {
    TElCustomCryptoContext result = null;
    // Cloning is not supported; every call throws.
    throw new EElWin32CryptoProviderError(88093, "Cannot clone a context");
  }

  @Override
  public byte/*unsigned*/[] getContextProp(byte/*unsigned*/[] oid, byte/*unsigned*/[] DefaultValue)
  {
    byte/*unsigned*/[] result = new byte[0];
    byte/*unsigned*/[] b = new byte[0];
    
    // Each branch compares the requested property OID by content; the first match wins and unknown
    // OIDs fall through to DefaultValue.
    if (
      (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX)))
    )
    {
      b = (byte/*unsigned*/[])SBCryptoProvUtils.getBufferFromBool(true);
      result = b;
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM)))
             )
    {
      b = (byte/*unsigned*/[])SBConstants.getOIDByAlgorithm(FHashAlgorithm);
      result = b;
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH)))
             )
    {
      b = (byte/*unsigned*/[])SBCryptoProvUtils.getBufferFromBool(FInputIsHash);
      result = b;
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID)))
             )
    {
      b = (byte/*unsigned*/[])SBUtils.cloneArray(FHashFuncOID);
      result = b;
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME)))
             )
    {
      // OAEP is checked before PSS, so the scheme reported is OAEP if FUseOAEP is set, PSS if only
      // FUsePSS is set, and PKCS1 otherwise.
      if (!FUseOAEP)
      {
        if (!FUsePSS)
        {
          b = (byte/*unsigned*/[])TByteArrayConst.assign(SBCryptoProvWin32.SB_ALGSCHEME_PKCS1);
        }
        else
        {
          b = (byte/*unsigned*/[])TByteArrayConst.assign(SBCryptoProvWin32.SB_ALGSCHEME_PSS);
        }
      }
      else
      {
        b = (byte/*unsigned*/[])TByteArrayConst.assign(SBCryptoProvWin32.SB_ALGSCHEME_OAEP);
      }
      result = b;
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SALT_SIZE)))
             )
    {
      // Salt size, trailer field and MGF algorithm are readable only on a context with type
      // ordinal 2; other types throw.
      if (FContextType.fpcOrdinal() != 2)
      {
        throw new EElWin32CryptoProviderError(88092, "Not a RSA context");
      }

      b = (byte/*unsigned*/[])SBCryptoProvUtils.getBufferFromInteger(FSaltSize);
      result = b;
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD)))
             )
    {
      if (FContextType.fpcOrdinal() != 2)
      {
        throw new EElWin32CryptoProviderError(88092, "Not a RSA context");
      }

      b = (byte/*unsigned*/[])SBCryptoProvUtils.getBufferFromInteger(FTrailerField);
      result = b;
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM)))
             )
    {
      if (FContextType.fpcOrdinal() != 2)
      {
        throw new EElWin32CryptoProviderError(88092, "Not a RSA context");
      }

      b = (byte/*unsigned*/[])SBConstants.getOIDByAlgorithm(FMGFAlgorithm);
      result = b;
    }
    else if (
               SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA))
    )
    {
      b = (byte/*unsigned*/[])SBCryptoProvUtils.getBufferFromBool(FPlainECDSA);
      result = b;
    }
    else
    {
      // Unrecognised properties return the caller's default unchanged, which may be null.
      result = DefaultValue;
    }
    return result;
  }

  @Override
  public void setContextProp(byte/*unsigned*/[] oid, byte/*unsigned*/[] Value)
  {
    int len = 0;
    
    if ((SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM))))
    {
      // A null or empty value is ignored, leaving the previous hash algorithm in place.
      len = (Value  != null ? Value.length : 0);
      if (len > 0)
      {
        FHashAlgorithm = SBConstants.getAlgorithmByOID(Value, false);
      }
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH)))
             )
    {
      FInputIsHash = SBCryptoProvUtils.getBoolFromBuffer(Value, false);
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_HASH_FUNC_OID)))
             )
    {
      FHashFuncOID = (byte/*unsigned*/[])SBUtils.cloneArray(Value);
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_USE_ALGORITHM_PREFIX)))
             )
    {
      FUseAlgorithmPrefix = SBCryptoProvUtils.getBoolFromBuffer(Value, false);
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_PADDING_TYPE)))
             )
    {
      // Checked here as well as in setPadding, so a wrong context type fails before the value is
      // parsed.
      if (FContextType.fpcOrdinal() != 1)
      {
        throw new EElWin32CryptoProviderError(88074, "Not a symmetric cipher context");
      }

      if ((SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBCryptoProvWin32.SB_ALGSCHEME_PKCS5))))
      {
        setPadding(1);
      }
      else
      {
        // A null or empty value selects no padding (0); any value other than PKCS5 or empty is
        // rejected with its text in the message.
        len = (Value  != null ? Value.length : 0);
        if (len == 0)
        {
          setPadding(0);
        }
        else
        {
          throw new EElWin32CryptoProviderError(88083, "Unsupported property value (%s)",
                                               SBUtils.binaryToString(Value));
        }
      }
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_ALGORITHM_SCHEME)))
             )
    {
      // Both flags are assigned in every accepted branch, so at most one of OAEP and PSS is ever
      // true; an unknown scheme throws and leaves both unchanged.
      if (
        SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBCryptoProvWin32.SB_ALGSCHEME_PKCS1))
      )
      {
        FUsePSS = false;
        FUseOAEP = false;
      }
      else 
      if ((SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBCryptoProvWin32.SB_ALGSCHEME_OAEP))))
      {
        FUseOAEP = true;
        FUsePSS = false;
      }
      else 
      if ((SBUtils.compareContent(Value, TByteArrayConst.assign_2(SBCryptoProvWin32.SB_ALGSCHEME_PSS))))
      {
        FUseOAEP = false;
        FUsePSS = true;
      }
      else
      {
        throw new EElWin32CryptoProviderError(88083, "Unsupported property value (%s)",
                                             SBUtils.binaryToString(Value));
      }
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SALT_SIZE)))
             )
    {
      if (FContextType.fpcOrdinal() != 2)
      {
        throw new EElWin32CryptoProviderError(88092, "Not a RSA context");
      }
      // Written only on a context with type ordinal 2; the integer is decoded from the buffer,
      // with 0 as the fallback.
      FSaltSize = SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0);
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_TRAILER_FIELD)))
             )
    {
      if (FContextType.fpcOrdinal() != 2)
      {
        throw new EElWin32CryptoProviderError(88092, "Not a RSA context");
      }
      FTrailerField = SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0);
    }
    else if (
               (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_MGF_ALGORITHM)))
             )
    {
      if (FContextType.fpcOrdinal() != 2)
      {
        throw new EElWin32CryptoProviderError(88092, "Not a RSA context");
      }
      // The MGF algorithm is resolved from its OID with the same ordinal-2 restriction as salt
      // size and trailer field.
      FMGFAlgorithm = SBConstants.getAlgorithmByOID(Value, false);
    }
    else if (
               SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA))
    )
    {
      // Property OIDs not matched above are ignored without an error.
      FPlainECDSA = SBCryptoProvUtils.getBoolFromBuffer(Value, false);
    }
  }

  /**
   * Leaves every field at its Java default and does not call init, so FContextType and FOperation
   * stay null.
   */
  public TElWin32CryptoContext()
  {
    super();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
