/*
 * Runs Diffie-Hellman modular exponentiation on the parameters held in the key material, through
 * the provider's init, update and final sequence for encryption and decryption. Each init empties
 * the FSpool buffer, each update appends input bytes to it, and final computes base^exponent mod P
 * with SBMath, then hands the result bytes to writeToOutput. Encryption raises the key's G and
 * needs a public key; decryption raises the peer's Y and needs a secret key. In both, a non-empty
 * spool replaces the key's X as the exponent. The static create methods build instances by
 * reflectively invoking create__fpcvirtualclassmethod__ on a given class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Every operation reads its numbers through getKeyMaterial, so setKeyMaterial must have accepted a
 * key of algorithm 29703 before any init or final runs.
 */
public class TElBuiltInDHPublicKeyCrypto extends TElBuiltInPublicKeyCrypto
{
  /**
   * Bytes appended by encryptUpdate or decryptUpdate since the last init or reset; when it is
   * non-empty at final time it becomes the exponent. It is null on a fresh instance until init or
   * reset assigns an empty array.
   */
  byte[] FSpool;

  /**
   * Returns true so that the exponentiation can be driven through the encrypt and decrypt
   * sequences.
   */
  public boolean getSupportsEncryption()
  {
    boolean result = false;
    result = true;
    return result;
  }

  /**
   * Matches estimateOutputSize, which throws for the signing operation ordinals 2 and 4.
   */
  public boolean getSupportsSigning()
  {
    boolean result = false;
    result = false;
    return result;
  }

  /**
   * Accepts only keys whose getAlgorithm is 29703; any other key throws with code 88070 and leaves
   * FKeyMaterial unchanged. A null value fails at the getAlgorithm call with a
   * NullPointerException.
   */
  public void setKeyMaterial(TElCustomCryptoKey value)
  {
    if ( value.getAlgorithm() == 29703)
      FKeyMaterial = value;
    else
      throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
  }

  /**
   * True only for 29703, the same code that setKeyMaterial and estimateOutputSize demand of the
   * key.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class context, int algorithm)
  {
    boolean result = false;
    if (algorithm == 29703)
      result = true;
    else
      result = false;
    return result;
  }

  /**
   * No OID is accepted, so OID-based lookups for this class always report false.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class context, byte[] oid)
  {
    boolean result = false;
    result = false;
    return result;
  }

  protected static String getName__fpcvirtualclassmethod__(Class context)
  {
    String result = "";
    result = "DH";
    return result;
  }

  protected static String getDescription__fpcvirtualclassmethod__(Class context)
  {
    String result = "";
    result = "Implements Diffie-Hellman key exchange algorithm";
    return result;
  }

  protected void writeToOutput(byte[] buffer, int offset, int count)
  {
    super.writeToOutput(buffer, offset, count);
  }

  /**
   * Empties the spool after the base reset, so the next final falls back to the key's X unless
   * fresh bytes are fed in.
   */
  protected void reset()
  {
    super.reset();
    FSpool = new byte[0];
  }

  public TElBuiltInDHPublicKeyCrypto()
  {

  }

  public TElBuiltInDHPublicKeyCrypto(int algorithm)
  {

  }

  public TElBuiltInDHPublicKeyCrypto(byte[] oid)
  {

  }

  public void Destroy()
  {
    super.Destroy();
  }

  /**
   * A null key and a key that is not public both throw the same error; only a public key clears
   * the spool and lets the sequence begin.
   */
  public void encryptInit()
  {
    if (FKeyMaterial != null)
    {
      if (FKeyMaterial.getIsPublic())
      {
        FSpool = new byte[0];
      }
      else
        throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
    }
    else
      throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
  }

  /**
   * Appends rather than replaces: with 4 bytes already spooled, an update of size 3 grows FSpool
   * to 7 bytes and copies the new bytes into indexes 4 to 6.
   */
  public void encryptUpdate(byte[] buffer, int offset, int size)
  {
    int spoolOffset = 0;
    // A null spool, as on an instance that was never initialised or reset, counts as length 0, so
    // the first update still works.
    spoolOffset = FSpool ==null? 0: (FSpool != null ? FSpool.length : 0);
    // Sizes the array to spoolOffset + size; sbMove then fills the tail that starts at
    // spoolOffset.
    FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolOffset  + size], false, true);
    SBUtils.sbMove(buffer, offset, FSpool, spoolOffset, size);
  }

  /**
   * Computes G^exponent mod P, where the exponent is the spool if it is non-empty, else the key's
   * X. The result goes to writeToOutput in a single call, and nothing is written if any step
   * throws.
   */
  public void encryptFinal()
  {
    // Every local starts as an empty array or null, so the outer finally can release them even
    // when an early step throws.
    byte[] g = new byte[0];
    byte[] x = new byte[0];
    byte[] p = new byte[0];
    byte[] res = new byte[0];
    byte[] pg = new byte[0];
    int resSize = 0;
    TLInt gInt = null;
    TLInt xInt = null;
    TLInt pInt = null;
    TLInt resInt = null;
    g = new byte[0] ;
    try
    {
      pg = new byte[0] ;
      {
        TLInt[] tempVar = new TLInt[1];
        // lCreate returns the new number through a one-element array; the same holder pattern is
        // used for every TLInt call below.
        SBMath.lCreate(tempVar);
        gInt = tempVar[0];
      }
      {
        TLInt[] tempVar0 = new TLInt[1];
        SBMath.lCreate(tempVar0);
        xInt = tempVar0[0];
      }
      {
        TLInt[] tempVar1 = new TLInt[1];
        SBMath.lCreate(tempVar1);
        pInt = tempVar1[0];
      }
      {
        TLInt[] tempVar2 = new TLInt[1];
        SBMath.lCreate(tempVar2);
        resInt = tempVar2[0];
      }
      // The inner try guarantees that all four TLInts are destroyed; the outer try guarantees that
      // the byte arrays are released.
      try
      {
        // Each property defaults to an empty array, which pointerToLInt then reads with length 0.
        g = this.getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), (SBUtils.emptyArray()));
        x = this.getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_X), (SBUtils.emptyArray()));
        p = this.getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), (SBUtils.emptyArray()));
        {
          TLInt[] tempVar3 = new TLInt[1];
          tempVar3[0] = gInt;
          SBUtils.pointerToLInt(tempVar3, g, g != null ? g.length : 0);
          gInt = tempVar3[0];
        }
        // spooled input, if any, is used as the exponent instead of the key's X
        int localVar = (FSpool== null? 0:((FSpool != null ? FSpool.length : 0)));
        if (localVar == 0)
        {
          {
            TLInt[] tempVar4 = new TLInt[1];
            tempVar4[0] = xInt;
            SBUtils.pointerToLInt(tempVar4, x, x != null ? x.length : 0);
            xInt = tempVar4[0];
          }
        }
        else
        {
          TLInt[] tempVar5 = new TLInt[1];
          tempVar5[0] = xInt;
          byte[] tempVar6 = FSpool;
          byte[] tempVar7 = FSpool;
          // The whole spool, from index 0, becomes the exponent; the X bytes read above are then
          // left unused.
          SBUtils.pointerToLInt(tempVar5, tempVar6, tempVar7 != null ? tempVar7.length : 0);
          xInt = tempVar5[0];
        }
        {
          TLInt[] tempVar8 = new TLInt[1];
          tempVar8[0] = pInt;
          SBUtils.pointerToLInt(tempVar8, p, p != null ? p.length : 0);
          pInt = tempVar8[0];
        }
        {
          TLInt[] tempVar9 = new TLInt[1];
          tempVar9[0] = resInt;
          // Stores gInt raised to xInt modulo pInt in resInt, which comes back through tempVar9.
          SBMath.lmModPower(gInt, xInt, pInt, tempVar9, new TSBMathProgressFunc(), null, false);
          resInt = tempVar9[0];
        }
        // Allocates four bytes per element of resInt; for example, a Length of 64 gives a 256-byte
        // buffer.
        resSize = resInt.Length << 2;
        res = (byte[]) system.fpc_setlength_dynarr_generic(res, new byte[resSize], false, true);
        {
          byte[][] tempVar10 = new byte[1][];
          system.fpc_initialize_array_dynarr(tempVar10, 0);
          byte[][] tempVar11 = tempVar10;
          tempVar11[0] = res;
          int[] tempVar12 = new int[1];
          tempVar12[0] = resSize;
          // lIntToPointer can replace both the array and the size through their holders, so
          // writeToOutput below uses the size it reports, not the estimate.
          SBUtils.lIntToPointer(resInt, tempVar11, tempVar12);
          res = tempVar11[0];
          resSize = tempVar12[0];
        }
        writeToOutput(res, 0, resSize);
        resSize = 0;
      }
      finally
      {
        {
          // Runs even if lmModPower or the conversion throws, and stores back whatever lDestroy
          // leaves in each holder.
          TLInt[] tempVar13 = new TLInt[1];
          tempVar13[0] = gInt;
          SBMath.lDestroy(tempVar13);
          gInt = tempVar13[0];
        }
        {
          TLInt[] tempVar14 = new TLInt[1];
          tempVar14[0] = xInt;
          SBMath.lDestroy(tempVar14);
          xInt = tempVar14[0];
        }
        {
          TLInt[] tempVar15 = new TLInt[1];
          tempVar15[0] = pInt;
          SBMath.lDestroy(tempVar15);
          pInt = tempVar15[0];
        }
        {
          TLInt[] tempVar16 = new TLInt[1];
          tempVar16[0] = resInt;
          SBMath.lDestroy(tempVar16);
          resInt = tempVar16[0];
        }
      }
    }
    finally
    {
      {
        // Releases every byte array, including pg, which is never filled, and x, even when the
        // spool served as the exponent.
        byte[][] tempVar17 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar17, 0);
        byte[][] tempVar18 = tempVar17;
        tempVar18[0] = res;
        SBUtils.releaseArray(tempVar18);
        res = tempVar18[0];
      }
      {
        byte[][] tempVar19 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar19, 0);
        byte[][] tempVar20 = tempVar19;
        tempVar20[0] = pg;
        SBUtils.releaseArray(tempVar20);
        pg = tempVar20[0];
      }
      {
        byte[][] tempVar21 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar21, 0);
        byte[][] tempVar22 = tempVar21;
        tempVar22[0] = g;
        SBUtils.releaseArray(tempVar22);
        g = tempVar22[0];
      }
      {
        byte[][] tempVar23 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar23, 0);
        byte[][] tempVar24 = tempVar23;
        tempVar24[0] = x;
        SBUtils.releaseArray(tempVar24);
        x = tempVar24[0];
      }
      {
        byte[][] tempVar25 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar25, 0);
        byte[][] tempVar26 = tempVar25;
        tempVar26[0] = p;
        SBUtils.releaseArray(tempVar26);
        p = tempVar26[0];
      }
    }
  }

  /**
   * Decryption needs a secret key; a null key or a non-secret key throws with code 88070.
   */
  public void decryptInit()
  {
    if (FKeyMaterial != null)
    {
      if (FKeyMaterial.getIsSecret())
      {
        FSpool = new byte[0];
      }
      else
        throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
    }
    else
      throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
  }

  /**
   * Same append logic as encryptUpdate and the same FSpool, so the bytes collected since the last
   * init become the exponent at decryptFinal.
   */
  public void decryptUpdate(byte[] buffer, int offset, int size)
  {
    int spoolOffset = 0;
    spoolOffset = FSpool ==null? 0: (FSpool != null ? FSpool.length : 0);
    FSpool = (byte[]) system.fpc_setlength_dynarr_generic(FSpool, new byte[spoolOffset  + size], false, true);
    SBUtils.sbMove(buffer, offset, FSpool, spoolOffset, size);
  }

  /**
   * Computes the Diffie-Hellman shared value Y^exponent mod P, taking Y from the key's peer
   * property. The exponent is the spool if it is non-empty, else the key's X.
   */
  public void decryptFinal()
  {
    byte[] yBytes = new byte[0];
    byte[] xBytes = new byte[0];
    byte[] pBytes = new byte[0];
    byte[] res = new byte[0];
    byte[] pg = new byte[0];
    int resSize = 0;
    TLInt yInt = null;
    TLInt xInt = null;
    TLInt pInt = null;
    TLInt resInt = null;
    pg = new byte[0] ;
    try
    {
      yBytes = new byte[0] ;
      {
        TLInt[] tempVar0 = new TLInt[1];
        SBMath.lCreate(tempVar0);
        yInt = tempVar0[0];
      }
      {
        TLInt[] tempVar1 = new TLInt[1];
        SBMath.lCreate(tempVar1);
        xInt = tempVar1[0];
      }
      {
        TLInt[] tempVar2 = new TLInt[1];
        SBMath.lCreate(tempVar2);
        pInt = tempVar2[0];
      }
      {
        TLInt[] tempVar3 = new TLInt[1];
        SBMath.lCreate(tempVar3);
        resInt = tempVar3[0];
      }
      try
      {
        // P and the peer Y are always read; unlike encryptFinal, X is fetched only in the branch
        // below where the spool is empty.
        pBytes = this.getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), (SBUtils.emptyArray()));
        yBytes = this.getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_PEER_Y), (SBUtils.emptyArray()));
        {
          TLInt[] tempVar4 = new TLInt[1];
          tempVar4[0] = yInt;
          SBUtils.pointerToLInt(tempVar4, yBytes, yBytes != null ? yBytes.length : 0);
          yInt = tempVar4[0];
        }
        {
          // spooled input, if any, is used as the exponent instead of the key's X
          int localVar = (FSpool== null? 0:((FSpool != null ? FSpool.length : 0)));
          if (localVar == 0)
          {
            xBytes = this.getKeyMaterial().getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_X), (SBUtils.emptyArray()));
            {
              TLInt[] tempVar5 = new TLInt[1];
              tempVar5[0] = xInt;
              SBUtils.pointerToLInt(tempVar5, xBytes, xBytes != null ? xBytes.length : 0);
              xInt = tempVar5[0];
            }
          }
          else
          {
            {
              TLInt[] tempVar6 = new TLInt[1];
              tempVar6[0] = xInt;
              byte[] tempVar7 = FSpool;
              byte[] tempVar8 = FSpool;
              SBUtils.pointerToLInt(tempVar6, tempVar7, tempVar8 != null ? tempVar8.length : 0);
              xInt = tempVar6[0];
            }
          }
        }
        {
          TLInt[] tempVar9 = new TLInt[1];
          tempVar9[0] = pInt;
          SBUtils.pointerToLInt(tempVar9, pBytes, pBytes != null ? pBytes.length : 0);
          pInt = tempVar9[0];
        }
        {
          TLInt[] tempVar10 = new TLInt[1];
          tempVar10[0] = resInt;
          // Raises the peer's yInt to xInt modulo pInt.
          SBMath.lmModPower(yInt, xInt, pInt, tempVar10, new TSBMathProgressFunc(), null, false);
          resInt = tempVar10[0];
        }
        // Same sizing as in encryptFinal: four bytes per element of resInt, later trimmed to the
        // size that lIntToPointer reports.
        resSize = resInt.Length << 2;
        res = (byte[]) system.fpc_setlength_dynarr_generic(res, new byte[resSize], false, true);
        {
          byte[][] tempVar11 = new byte[1][];
          system.fpc_initialize_array_dynarr(tempVar11, 0);
          byte[][] tempVar12 = tempVar11;
          tempVar12[0] = res;
          int[] tempVar13 = new int[1];
          tempVar13[0] = resSize;
          SBUtils.lIntToPointer(resInt, tempVar12, tempVar13);
          res = tempVar12[0];
          resSize = tempVar13[0];
        }
        writeToOutput(res, 0, resSize);
        resSize = 0;
      }
      finally
      {
        {
          TLInt[] tempVar14 = new TLInt[1];
          tempVar14[0] = yInt;
          SBMath.lDestroy(tempVar14);
          yInt = tempVar14[0];
        }
        {
          TLInt[] tempVar15 = new TLInt[1];
          tempVar15[0] = xInt;
          SBMath.lDestroy(tempVar15);
          xInt = tempVar15[0];
        }
        {
          TLInt[] tempVar16 = new TLInt[1];
          tempVar16[0] = pInt;
          SBMath.lDestroy(tempVar16);
          pInt = tempVar16[0];
        }
        {
          TLInt[] tempVar17 = new TLInt[1];
          tempVar17[0] = resInt;
          SBMath.lDestroy(tempVar17);
          resInt = tempVar17[0];
        }
      }
    }
    finally
    {
      {
        // xBytes may still be the initial empty array when the spool supplied the exponent, and
        // releasing it is still done.
        byte[][] tempVar18 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar18, 0);
        byte[][] tempVar19 = tempVar18;
        tempVar19[0] = res;
        SBUtils.releaseArray(tempVar19);
        res = tempVar19[0];
      }
      {
        byte[][] tempVar20 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar20, 0);
        byte[][] tempVar21 = tempVar20;
        tempVar21[0] = pg;
        SBUtils.releaseArray(tempVar21);
        pg = tempVar21[0];
      }
      {
        byte[][] tempVar22 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar22, 0);
        byte[][] tempVar23 = tempVar22;
        tempVar23[0] = pBytes;
        SBUtils.releaseArray(tempVar23);
        pBytes = tempVar23[0];
      }
      {
        byte[][] tempVar24 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar24, 0);
        byte[][] tempVar25 = tempVar24;
        tempVar25[0] = yBytes;
        SBUtils.releaseArray(tempVar25);
        yBytes = tempVar25[0];
      }
      {
        byte[][] tempVar26 = new byte[1][];
        system.fpc_initialize_array_dynarr(tempVar26, 0);
        byte[][] tempVar27 = tempVar26;
        tempVar27[0] = xBytes;
        SBUtils.releaseArray(tempVar27);
        xBytes = tempVar27[0];
      }
    }
  }

  /**
   * Returns the key size in bytes, whatever the input length. Ordinals 2 and 4 throw as signing
   * operations, a key of another algorithm throws with code 88070, and for ordinals 0 and 1 an
   * input longer than the key throws.
   */
  public long estimateOutputSize(byte[] input, long inputOffset, long inputSize, TSBBuiltInPublicKeyOperation operation)
  {
    int keyLen = 0;
    // The bit count is truncated to whole bytes: 2048 bits gives 256 and 1023 bits gives 127.
    keyLen = getKeyMaterial().getBits() >>> 3;
    switch (operation.fpcOrdinal())
    {
      case 2:
      case 4:
      {
        throw new EElBuiltInCryptoProviderError("Not a signing algorithm");
      }
      default:
      {
        if (getKeyMaterial().getAlgorithm() == 29703)
        {
          // unsigned compare: the input length is only checked for ordinals 0 and 1
          if ((operation.fpcOrdinal() ^ 0x80000000) < (-2147483646))
          {
            // With keyLen 256, an inputSize of 300 throws while an inputSize of 256 passes; keyLen
            // is widened to long for the compare.
            if (keyLen < inputSize)
              throw new EElBuiltInCryptoProviderError("Input too long");
          }
        }
        else
        {
          throw new EElBuiltInCryptoProviderError(88070, "Bad key material");
        }
        // Other ordinals reach this return with no input-length check.
        return keyLen;
      }
    }
  }

  /**
   * These static wrappers pass cls unchanged to the base class; the __fpcvirtualclassmethod__
   * variants above hold this class's own answers.
   */
  static protected boolean isAlgorithmSupported(Class cls, int algorithm)
  {
    boolean result = false;
    result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, algorithm);
    return result;
  }

  static protected boolean isAlgorithmSupported(Class cls, byte[] oid)
  {
    boolean result = false;
    result = TElBuiltInPublicKeyCrypto.isAlgorithmSupported(cls, oid);
    return result;
  }

  static protected String getName(Class cls)
  {
    String result = "";
    result = TElBuiltInPublicKeyCrypto.getName(cls);
    return result;
  }

  static protected String getDescription(Class cls)
  {
    String result = "";
    result = TElBuiltInPublicKeyCrypto.getDescription(cls);
    return result;
  }

  /**
   * Factory target for the OID path; create(Class, byte[]) finds it by name through reflection.
   */
  public static TElBuiltInDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class context, byte[] oid)
  {
    TElBuiltInDHPublicKeyCrypto result = null;
    result = new TElBuiltInDHPublicKeyCrypto(oid);
    return result;
  }

  /**
   * Binds a procedure variable to cls and the method name with parameter types (Class, byte[]);
   * "[B" is the JVM name for byte[]. The binding is deep-copied into method, which is then invoked
   * with oid.
   */
  public static TElBuiltInDHPublicKeyCrypto create(Class cls, byte[] oid) throws ClassNotFoundException
  {
    ProcVarCreateBytes method = new ProcVarCreateBytes();
    ProcVarCreateBytes.class.cast(new ProcVarCreateBytes(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Class.forName("[B")	})).fpcDeepCopy(method);
    return ProcVarCreateBytes.class.cast(method).invoke(oid);
  }

  public static TElBuiltInDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class context, int algorithm)
  {
    TElBuiltInDHPublicKeyCrypto result = null;
    result = new TElBuiltInDHPublicKeyCrypto(algorithm);
    return result;
  }

  /**
   * Same reflective dispatch as the OID path, matching the parameter types (Class, int).
   */
  public static TElBuiltInDHPublicKeyCrypto create(Class cls, int algorithm)
  {
    ProcVarCreateInt method = new ProcVarCreateInt();
    ProcVarCreateInt.class.cast(new ProcVarCreateInt(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class})).fpcDeepCopy(method);
    return ProcVarCreateInt.class.cast(method).invoke(algorithm);
  }

  public static TElBuiltInDHPublicKeyCrypto create__fpcvirtualclassmethod__(Class context)
  {
    TElBuiltInDHPublicKeyCrypto result = null;
    result = new TElBuiltInDHPublicKeyCrypto();
    return result;
  }

  /**
   * Same reflective dispatch with only the Class parameter, which ends in the no-argument
   * constructor.
   */
  public static TElBuiltInDHPublicKeyCrypto create(Class cls)
  {
    ProcVarCreateNoArgs method = new ProcVarCreateNoArgs();
    ProcVarCreateNoArgs.class.cast(new ProcVarCreateNoArgs(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class	})).fpcDeepCopy(method);
    return ProcVarCreateNoArgs.class.cast(method).invoke();
  }

  /**
   * Typed holder that invokes its bound method with no arguments and casts the returned object.
   */
  private static final class ProcVarCreateNoArgs extends FpcBaseProcVarType
  {
    public ProcVarCreateNoArgs(Object instance, String methodName, Class[] params)
    {
      super(instance, methodName, params);
    }

    public ProcVarCreateNoArgs(TMethod method)
    {
      super(method);
    }

    public ProcVarCreateNoArgs()
    {
      super();
    }


    public final TElBuiltInDHPublicKeyCrypto invoke()
    {
      java.lang.Object result = null;
      java.lang.Object [] params = new java.lang.Object[0];
      result = invokeObjectFunc(params);
      // A returned object of another type raises a ClassCastException here.
      return (TElBuiltInDHPublicKeyCrypto) result;
    }

  }

  private static final class ProcVarCreateInt extends FpcBaseProcVarType
  {
    public ProcVarCreateInt(Object instance, String methodName, Class[] params)
    {
      super(instance, methodName, params);
    }

    public ProcVarCreateInt(TMethod method)
    {
      super(method);
    }

    public ProcVarCreateInt()
    {
      super();
    }


    public final TElBuiltInDHPublicKeyCrypto invoke(int algorithm)
    {
      java.lang.Object result = null;
      java.lang.Object [] params = new java.lang.Object[1];
      // The int is autoboxed to an Integer before the reflective call.
      params[0] = algorithm;
      result = invokeObjectFunc(params);
      return (TElBuiltInDHPublicKeyCrypto) result;
    }

  }

  private static final class ProcVarCreateBytes extends FpcBaseProcVarType
  {
    public ProcVarCreateBytes(Object instance, String methodName, Class[] params)
    {
      super(instance, methodName, params);
    }

    public ProcVarCreateBytes(TMethod method)
    {
      super(method);
    }

    public ProcVarCreateBytes()
    {
      super();
    }


    public final TElBuiltInDHPublicKeyCrypto invoke(byte[] oid)
    {
      java.lang.Object result = null;
      java.lang.Object [] params = new java.lang.Object[1];
      // The array goes in as one element, so the bound method receives oid as a single byte[]
      // argument.
      params[0] = oid;
      result = invokeObjectFunc(params);
      return (TElBuiltInDHPublicKeyCrypto) result;
    }

  }

  public static void fpc_init_typed_consts_helper()
  {

  }

  /**
   * Runs the typed-constant helper once, when the class is loaded.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }
}
