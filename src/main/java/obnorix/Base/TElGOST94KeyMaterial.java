/*
 * Holds a GOST R 34.10-1994 key (public P, Q, A, Y and secret X) by keeping every value inside a
 * provider key object, FCryptoKey, and reading or writing them as key properties. Constructors
 * pick the provider and create or adopt that key, and the load, save, XML and parameter methods
 * all convert between outside formats and those properties. Generation, validity, size, comparison
 * and clearing are handed straight to the key. The static create methods look up a factory on a
 * given class by reflection and call it through small typed method-reference wrappers.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElGOST94KeyMaterial extends TElPublicKeyMaterial {
  static
  {
    fpc_init_typed_consts_helper();
  }
  
  /**
   * Every constructor calls this before the key is set, so each instance starts in the raw store
   * format.
   */
  protected final void reset()
  {
    FStoreFormat = TSBKeyStoreFormat.ksfRaw;
  }
  
  @Override
  protected void internalGenerate(final int bitsOrCurve)
  {
    // Starts as an empty callback, so generation without a working thread gets no progress
    // reports.
    TSBProgressFunc progressCB = new TSBProgressFunc();
    if (FWorkingThread == null)
      new TSBProgressFunc().fpcDeepCopy(progressCB);
    else
    {
      // route generation progress to the working thread's handler
      TElPublicKeyMaterialWorkingThread thread = (TElPublicKeyMaterialWorkingThread)FWorkingThread;
      // The parameter types must match the handler's declared signature exactly, or the reflective
      // lookup by name cannot find it; fpcDeepCopy fills progressCB in place rather than replacing
      // the local.
      new TSBProgressFunc(thread, "progressHandler", new Class[] {long.class, long.class, TObject.class, TSBBoolean.class}).fpcDeepCopy(progressCB);
    }
    // The single int is handed to the key as is, so its meaning (bit size or curve) is whatever
    // the provider key gives it.
    FCryptoKey.generate(bitsOrCurve, null, progressCB, null);
  }
  
  @Override
  public boolean getValid()
  {
    return FCryptoKey.getIsValid();
  }
  
  @Override
  public int getBits()
  {
    return FCryptoKey.getBits();
  }
  
  public final byte[] getP()
  {
    // P, Q, A, X and Y are all read through getProp, so each comes back as the key's stored
    // property bytes.
    return getProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P));
  }
  
  public final byte[] getQ()
  {
    return getProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q));
  }
  
  public final byte[] getA()
  {
    return getProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A));
  }
  
  public final byte[] getX()
  {
    return getProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X));
  }
  
  public final void setX(final byte[] value)
  {
    // Writes X straight into the key without copying, so later changes to the caller's array are
    // not isolated here, unlike the range-based load methods below.
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X), value);
  }
  
  public final byte[] getY()
  {
    return getProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y));
  }
  
  public final void setY(final byte[] value)
  {
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y), value);
  }
  
  protected final byte[] getProp(final byte[] propID)
  {
    // The second argument is passed as null for every property read in this class.
    return FCryptoKey.getKeyProp(propID, null);
  }
  
  public final byte[] getParamSet()
  {
    // The three parameter sets are stored as key properties, so they travel with the key through
    // assign and clone.
    return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET), null);
  }
  
  public final void setParamSet(final byte[] value)
  {
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_PARAMSET), value);
  }
  
  public final byte[] getDigestParamSet()
  {
    return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), null);
  }
  
  public final void setDigestParamSet(final byte[] value)
  {
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_DIGEST_PARAMSET), value);
  }
  
  public final byte[] getEncryptionParamSet()
  {
    return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET), null);
  }
  
  public final void setEncryptionParamSet(final byte[] value)
  {
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_ENCRYPTION_PARAMSET), value);
  }
  
  public TElGOST94KeyMaterial(final TElCustomCryptoProvider cryptoProvider)
  {
    super(cryptoProvider);
    reset();
    // The provider creates the key from a fixed numeric algorithm identifier with no extra
    // parameters; all three creating constructors use the same value.
    FCryptoKey = FProvider.createKey(29700, 0, null);
  }
  
  public TElGOST94KeyMaterial(final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider provider)
  {
    super(manager, provider);
    reset();
    FCryptoKey = FProvider.createKey(29700, 0, null);
  }
  
  /**
   * Adopts an existing key instead of creating one; with a null provider it takes the key's own
   * provider, so key must not be null.
   */
  public TElGOST94KeyMaterial(final TElCustomCryptoKey key, TElCustomCryptoProvider provider)
  {
    reset();
    if (provider == null)
      provider = key.getCryptoProvider();
    FCryptoKey = key;
    FProvider = provider;
  }
  
  public TElGOST94KeyMaterial()
  {
    // The superclass receives a null provider and is relied on to set FProvider, since the next
    // line dereferences it.
    super((TElCustomCryptoProvider)null);
    reset();
    FCryptoKey = FProvider.createKey(29700, 0, null);
  }
  
  @Override
  public void Destroy()
  {
    super.Destroy();
  }
  
  @Override
  public void assign(final TElKeyMaterial src)
  {
    // Only material of this exact family is accepted, so the key's property layout is known to
    // match.
    if (! (src instanceof TElGOST94KeyMaterial))
      throw new EElPublicKeyCryptoError("Invalid key material type");
    TElCustomCryptoKey[] keyRef = new TElCustomCryptoKey[] { FCryptoKey };
    // The current key goes back to this provider through a one-element holder, which may replace
    // or clear the reference; the result is stored, then overwritten by the clone on the next
    // line.
    FProvider.releaseKey(keyRef);
    FCryptoKey = keyRef[0];
    // The copy is made by the source key's own provider, not this object's, and the provider
    // fields are then taken from the source too.
    FCryptoKey = ((TElGOST94KeyMaterial)src).FCryptoKey.getCryptoProvider().cloneKey(((TElGOST94KeyMaterial)src).FCryptoKey);
    FProvider = ((TElGOST94KeyMaterial)src).FProvider;
    FProviderManager = ((TElGOST94KeyMaterial)src).FProviderManager;
  }
  
  @Override
  public Object clone()
  {
    TElKeyMaterial result = null;
    // The new instance creates a fresh key from FProvider, which assign immediately releases and
    // replaces with a clone of this key.
    result = new TElGOST94KeyMaterial(FProvider);
    result.assign(this);
    return result;
  }
  
  @Override
  public void loadSecret(final byte[] src, final int srcOffset, final int len)
  {
    // The bytes from srcOffset for len bytes are parsed by the key itself, so their format is the
    // provider key's import format.
    FCryptoKey.importSecret(src, srcOffset, len, null);
  }
  
  @Override
  public void loadPublic(final byte[] src, final int srcOffset, final int len)
  {
    FCryptoKey.importPublic(src, srcOffset, len, null);
  }
  
  @Override
  public void savePublic(final byte[] dest, final int destOffset, final TSBInteger len)
  {
    // the key exports through by-reference wrappers; the length is copied back
    byte[][] destRef = new byte[1][];
    system.fpc_initialize_array_dynarr(destRef, 0);
    destRef[0] = dest;
    // len goes in as the caller's value and comes back as whatever the key stored in lenRef, so
    // the caller sees the key's reported length.
    int[] lenRef = new int[] { len.value };
    FCryptoKey.exportPublic(destRef, destOffset, lenRef, null);
    len.value = lenRef[0];
  }
  
  @Override
  public void saveSecret(final byte[] dest, final int destOffset, final TSBInteger len)
  {
    // Same wrapping as savePublic, but for the secret export.
    byte[][] destRef = new byte[1][];
    system.fpc_initialize_array_dynarr(destRef, 0);
    destRef[0] = dest;
    int[] lenRef = new int[] { len.value };
    FCryptoKey.exportSecret(destRef, destOffset, lenRef, null);
    len.value = lenRef[0];
  }
  
  public final void loadPublic(final byte[] P, final int P_Offset, final int P_len, final byte[] Q, final int Q_Offset, final int Q_len, final byte[] A, final int A_Offset, final int A_len, final byte[] Y, final int Y_Offset, final int Y_len)
  {
    // Each component is copied from its offset and length range, so the key does not share the
    // caller's arrays.
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P), SBUtils.cloneArray(P, P_Offset, P_len));
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q), SBUtils.cloneArray(Q, Q_Offset, Q_len));
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A), SBUtils.cloneArray(A, A_Offset, A_len));
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y), SBUtils.cloneArray(Y, Y_Offset, Y_len));
    // X is set to an empty array so that a secret left from an earlier load does not stay paired
    // with the new public values.
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X), SBUtils.emptyArray());
  }
  
  public final void loadSecret(final byte[] P, final int P_Offset, final int P_len, final byte[] Q, final int Q_Offset, final int Q_len, final byte[] A, final int A_Offset, final int A_len, final byte[] Y, final int Y_Offset, final int Y_len, final byte[] X, final int X_Offset, final int X_len)
  {
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_P), SBUtils.cloneArray(P, P_Offset, P_len));
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Q), SBUtils.cloneArray(Q, Q_Offset, Q_len));
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_A), SBUtils.cloneArray(A, A_Offset, A_len));
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_Y), SBUtils.cloneArray(Y, Y_Offset, Y_len));
    // Unlike the public overload, X is filled from its range, giving a full key pair.
    FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_GOST_R3410_1994_X), SBUtils.cloneArray(X, X_Offset, X_len));
  }
  
  @Override
  public void loadFromXML(final String value)
  {
    byte[][] elements;
    String[] names;
    elements = new byte[0][];
    system.fpc_initialize_array_dynarr(elements, 0);
    // Existing key content is cleared before parsing, so a string that fails validation still
    // leaves the material emptied.
    clear();
    names = new String[5];
    system.fpc_initialize_array_unicodestring(names, 0);
    names[0] = "P";
    names[1] = "Q";
    names[2] = "A";
    names[3] = "Y";
    names[4] = "X";
    // The parser is asked for the five named child elements of GOSTKeyValue, in the order P, Q, A,
    // Y, X.
    elements = SBPublicKeyCrypto.parseXmlString(value, "GOSTKeyValue", names);
    // Exactly five results are required and the first four must be non-empty; X may be empty,
    // since its absence selects a public key.
    if (((elements != null ? elements.length : 0) != 5)
        || ((elements[0] != null ? elements[0].length : 0) == 0)
        || ((elements[1] != null ? elements[1].length : 0) == 0)
        || ((elements[2] != null ? elements[2].length : 0) == 0)
        || ((elements[3] != null ? elements[3].length : 0) == 0))
      throw new EElPublicKeyCryptoError("Invalid XML string");
    int pLen = elements[0] != null ? elements[0].length : 0;
    int qLen = elements[1] != null ? elements[1].length : 0;
    int aLen = elements[2] != null ? elements[2].length : 0;
    int yLen = elements[3] != null ? elements[3].length : 0;
    int xLen = elements[4] != null ? elements[4].length : 0;
    // a present X element means the string holds a secret key
    if (xLen > 0)
      loadSecret(elements[0], 0, pLen, elements[1], 0, qLen, elements[2], 0, aLen, elements[3], 0, yLen, elements[4], 0, xLen);
    else
      loadPublic(elements[0], 0, pLen, elements[1], 0, qLen, elements[2], 0, aLen, elements[3], 0, yLen);
  }
  
  @Override
  public String saveToXML(final boolean isPrivate)
  {
    String v = "";
    // Only when isPrivate is true and a secret key exists is X written; otherwise output falls
    // back to the public form, or stays an empty string if no public key is present.
    if (! isPrivate || ! getSecretKey())
    {
      // Each component is Base64 encoded inside its own tag, matching the names loadFromXML looks
      // for.
      if (getPublicKey())
        v = SBStrUtils.format("<GOSTKeyValue><P>%s</P><Q>%s</Q><A>%s</A><Y>%s</Y></GOSTKeyValue>", new Object[] { SBPublicKeyCrypto.convertToBase64String(getP()), SBPublicKeyCrypto.convertToBase64String(getQ()), SBPublicKeyCrypto.convertToBase64String(getA()), SBPublicKeyCrypto.convertToBase64String(getY()) });
    }
    else
      v = SBStrUtils.format("<GOSTKeyValue><P>%s</P><Q>%s</Q><A>%s</A><Y>%s</Y><X>%s</X></GOSTKeyValue>", new Object[] { SBPublicKeyCrypto.convertToBase64String(getP()), SBPublicKeyCrypto.convertToBase64String(getQ()), SBPublicKeyCrypto.convertToBase64String(getA()), SBPublicKeyCrypto.convertToBase64String(getY()), SBPublicKeyCrypto.convertToBase64String(getX()) });
    return v;
  }
  
  @Override
  public boolean equals(final TElKeyMaterial src, final boolean privateKey)
  {
    // src must not be null, because its key is read before the comparison; privateKey chooses
    // whether secret parts take part.
    return FCryptoKey.equals(src.getCryptoKey(), privateKey, null);
  }
  
  @Override
  public boolean matches(final TElKeyMaterial key)
  {
    boolean result;
    // A null argument also lands here, since instanceof is false for null, so the result is false
    // without touching key.
    if (! (key instanceof TElGOST94KeyMaterial))
      result = false;
    else
      result = getCryptoKey().matches(key.getCryptoKey(), null);
    return result;
  }
  
  @Override
  public void clearSecret()
  {
    FCryptoKey.clearSecret();
  }
  
  @Override
  public void clearPublic()
  {
    FCryptoKey.clearPublic();
  }
  
  @Override
  public void loadParameters(final TElAlgorithmIdentifier algorithm)
  {
    // For the combined GOST 34.11 with 34.10 identifier nothing is loaded and the current
    // parameter sets stay as they are.
    if (! (algorithm instanceof TElGOST3411WithGOST3410AlgorithmIdentifier))
    {
      if (! (algorithm instanceof TElGOST3410AlgorithmIdentifier))
        throw new EElPublicKeyCryptoError("Invalid key parameters");
      // The public key, digest and encryption parameter sets are copied in that order from the
      // identifier into key properties.
      setParamSet(((TElGOST3410AlgorithmIdentifier)algorithm).getPublicKeyParamSet());
      setDigestParamSet(((TElGOST3410AlgorithmIdentifier)algorithm).getDigestParamSet());
      setEncryptionParamSet(((TElGOST3410AlgorithmIdentifier)algorithm).getEncryptionParamSet());
    }
  }
  
  @Override
  public void saveParameters(final TElAlgorithmIdentifier algorithm)
  {
    // Only a GOST 34.10 identifier is accepted here, so the combined identifier that
    // loadParameters allows will throw.
    if (! (algorithm instanceof TElGOST3410AlgorithmIdentifier))
      throw new EElPublicKeyCryptoError("Invalid key parameters");
    ((TElGOST3410AlgorithmIdentifier)algorithm).setPublicKeyParamSet(getParamSet());
    ((TElGOST3410AlgorithmIdentifier)algorithm).setDigestParamSet(getDigestParamSet());
    ((TElGOST3410AlgorithmIdentifier)algorithm).setEncryptionParamSet(getEncryptionParamSet());
  }
  
  /**
   * Reflective target of the matching create overload; it ignores __self and always builds this
   * class.
   */
  public static TElGOST94KeyMaterial create__fpcvirtualclassmethod__(Class __self, final TElCustomCryptoProvider cryptoProvider)
  {
    return new TElGOST94KeyMaterial(cryptoProvider);
  }
  
  // dispatches to the create__fpcvirtualclassmethod__ of the given class by reflection
  public static TElGOST94KeyMaterial create(Class __self, final TElCustomCryptoProvider cryptoProvider)
  {
    ProcVarCreateProvider result = new ProcVarCreateProvider();
    // The lookup uses these exact parameter types, so the target must declare a Class first
    // parameter followed by the provider.
    Class[] fpcVarBrackets = new Class[] {Class.class, TElCustomCryptoProvider.class};
    // The wrapper is built by name on __self and then deep-copied into result, which is what gets
    // invoked.
    new ProcVarCreateProvider(__self, "create__fpcvirtualclassmethod__", fpcVarBrackets).fpcDeepCopy(result);
    return result.invoke(cryptoProvider);
  }
  
  public static TElGOST94KeyMaterial create__fpcvirtualclassmethod__(Class __self, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider cryptoProvider)
  {
    return new TElGOST94KeyMaterial(manager, cryptoProvider);
  }
  
  public static TElGOST94KeyMaterial create(Class __self, final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider cryptoProvider)
  {
    ProcVarCreateManager result = new ProcVarCreateManager();
    // Three parameter types select the manager overload among the same-named factory methods.
    Class[] fpcVarBrackets = new Class[] {Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class};
    new ProcVarCreateManager(__self, "create__fpcvirtualclassmethod__", fpcVarBrackets).fpcDeepCopy(result);
    return result.invoke(manager, cryptoProvider);
  }
  
  public static TElGOST94KeyMaterial create__fpcvirtualclassmethod__(Class __self)
  {
    return new TElGOST94KeyMaterial();
  }
  
  public static TElGOST94KeyMaterial create(Class __self)
  {
    ProcVarCreateDefault result = new ProcVarCreateDefault();
    // With only the Class parameter the lookup finds the no-argument factory.
    Class[] fpcVarBrackets = new Class[] {Class.class};
    new ProcVarCreateDefault(__self, "create__fpcvirtualclassmethod__", fpcVarBrackets).fpcDeepCopy(result);
    return result.invoke();
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  /**
   * Typed wrapper whose invoke passes the provider to the referenced method and casts the returned
   * object to this class.
   */
  private static final class ProcVarCreateProvider extends FpcBaseProcVarType
  {
    public ProcVarCreateProvider(final Object __self, final String ptr, final Class[] fpcVarBrackets)
    {
      super(__self, ptr, fpcVarBrackets);
    }
    
    /**
     * Builds the wrapper from an existing method reference instead of a lookup by name.
     */
    public ProcVarCreateProvider(final TMethod ptr)
    {
      super(ptr);
    }
    
    /**
     * An empty wrapper, used as the target that fpcDeepCopy fills.
     */
    public ProcVarCreateProvider()
    {
      super();
    }
    
    public final TElGOST94KeyMaterial invoke(final TElCustomCryptoProvider cryptoProvider)
    {
      // The cast fails with ClassCastException if the referenced factory returns some other type.
      return (TElGOST94KeyMaterial)invokeObjectFunc(new Object[] {cryptoProvider});
    }
  }
  
  /**
   * Same wrapper shape as above, passing manager and provider in that order.
   */
  private static final class ProcVarCreateManager extends FpcBaseProcVarType
  {
    public ProcVarCreateManager(final Object __self, final String ptr, final Class[] fpcVarBrackets)
    {
      super(__self, ptr, fpcVarBrackets);
    }
    
    public ProcVarCreateManager(final TMethod ptr)
    {
      super(ptr);
    }
    
    public ProcVarCreateManager()
    {
      super();
    }
    
    public final TElGOST94KeyMaterial invoke(final TElCustomCryptoProviderManager manager, final TElCustomCryptoProvider cryptoProvider)
    {
      return (TElGOST94KeyMaterial)invokeObjectFunc(new Object[] {manager, cryptoProvider});
    }
  }
  
  /**
   * Wrapper for the no-argument factory; invoke passes an empty argument array.
   */
  private static final class ProcVarCreateDefault extends FpcBaseProcVarType
  {
    public ProcVarCreateDefault(final Object __self, final String ptr, final Class[] fpcVarBrackets)
    {
      super(__self, ptr, fpcVarBrackets);
    }
    
    public ProcVarCreateDefault(final TMethod ptr)
    {
      super(ptr);
    }
    
    public ProcVarCreateDefault()
    {
      super();
    }
    
    public final TElGOST94KeyMaterial invoke()
    {
      // The result is cast to this class, so the referenced factory must return an instance of it.
      return (TElGOST94KeyMaterial)invokeObjectFunc(new Object[] { });
    }
  }
}
