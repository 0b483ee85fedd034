/*
 * Creates Camellia-named symmetric cipher objects. Each constructor except the no-argument one
 * hands its arguments to the matching TElSymmetricCrypto constructor: a key size, raw key bytes or
 * neither, an optional block size, a mode, and a provider with an optional provider manager. The
 * static isAlgorithmSupported and getDefaultKeyAndBlockLengths methods come in pairs, one with the
 * __fpcvirtualclassmethod__ suffix and one without, and each calls the base method of the same
 * name with the same Class argument, so this class adds no support or length rules of its own.
 * Each static create(Class c, ...) builds a nested FpcBaseProcVarType wrapper naming
 * create__fpcvirtualclassmethod__, invokes it with the remaining arguments and casts the result.
 * Each matching create__fpcvirtualclassmethod__ calls the constructor of the same shape.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Declares no fields of its own; the only field touched here is FAlgID, which is inherited.
 */
public class TElCamelliaSymmetricCrypto extends TElSymmetricCrypto
{

  /**
   * Runs once when the class is initialized, before any constructor or static method here can run.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * Key size given as a number; the superclass handles it, and FAlgID is not assigned here.
   */
  public TElCamelliaSymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    super(keySize, mode, cryptoProvider);
  }

  /**
   * Takes the key bytes themselves rather than a size; the array goes to the superclass unchanged.
   */
  public TElCamelliaSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    super(key, mode, cryptoProvider);
  }

  /**
   * The only constructor here with neither key nor key size, and the only one that assigns FAlgID.
   */
  public TElCamelliaSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    super(mode, cryptoProvider);
    // Assigned after super returns, so this value replaces whatever the superclass constructor
    // stored in FAlgID.
    FAlgID = 28690;
  }

  /**
   * Same as the key-size form but also passes a provider manager; FAlgID is left to the
   * superclass.
   */
  public TElCamelliaSymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    super(keySize, mode, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Key-bytes form with a provider manager; the arguments reach the superclass in the same order.
   */
  public TElCamelliaSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    super(key, mode, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Mode-only form with a provider manager; unlike the form without a manager, it does not assign
   * FAlgID.
   */
  public TElCamelliaSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    super(mode, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Lets the caller fix the block size as well as the key size; the pair goes to the superclass in
   * that order.
   */
  public TElCamelliaSymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    super(keySize, blockSize, mode, cryptoProvider);
  }

  /**
   * Fullest numeric form: key size, block size, mode, manager and provider are all passed through.
   */
  public TElCamelliaSymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    super(keySize, blockSize, mode, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Calls the superclass no-argument constructor implicitly and sets nothing, so key, mode and
   * provider stay as that constructor leaves them.
   */
  public TElCamelliaSymmetricCrypto()
  {
  }

  /**
   * Returns the base answer for a key size; c is passed on unchanged, so the base works with
   * whatever class the caller named.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class c, int KeySize, TElCustomCryptoProvider cryptoProvider)
  {
    boolean Result = false;
    Result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(
      c,
      KeySize, cryptoProvider);
    return Result;
  }

  /**
   * Unsuffixed twin of the method above, forwarding to the unsuffixed base method; Result starts
   * false but is always overwritten by the base result.
   */
  protected static boolean isAlgorithmSupported(Class c, int KeySize, TElCustomCryptoProvider cryptoProvider)
  {
    boolean Result = false;
    Result = TElSymmetricCrypto.isAlgorithmSupported(
      c,
      KeySize, cryptoProvider);
    return Result;
  }

  /**
   * Fills the caller's lengths object through the base method; the int selector is passed on with
   * no check here.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class c, int selector, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider cryptoProvider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
      c,
      selector, lengths, cryptoProvider);
  }

  /**
   * Unsuffixed twin; it returns nothing, so the only outcome is what the base writes into lengths.
   */
  protected static void getDefaultKeyAndBlockLengths(Class c, int selector, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider cryptoProvider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(
      c,
      selector, lengths, cryptoProvider);
  }

  /**
   * Key-bytes variant: the base decides support from the key array instead of from a size.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class c, byte[] Key, TElCustomCryptoProvider cryptoProvider)
  {
    boolean Result = false;
    Result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(
      c,
      Key, cryptoProvider);
    return Result;
  }

  /**
   * Declares ClassNotFoundException, so callers must catch or declare it even though this body
   * only forwards.
   */
  protected static boolean isAlgorithmSupported(Class c, byte[] Key, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
  {
    boolean Result = false;
    Result = TElSymmetricCrypto.isAlgorithmSupported(
      c,
      Key, cryptoProvider);
    return Result;
  }

  /**
   * Byte-array selector variant of the length lookup; the selector array goes to the base
   * untouched.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class c, byte[] selector, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider cryptoProvider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
      c,
      selector, lengths, cryptoProvider);
  }

  /**
   * Like the other unsuffixed byte-array forms, declares ClassNotFoundException for its callers.
   */
  protected static void getDefaultKeyAndBlockLengths(Class c, byte[] selector, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(
      c,
      selector, lengths, cryptoProvider);
  }

  /**
   * Key-size check that also takes a manager; both the manager and the provider reach the base, in
   * that order.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class c, int KeySize, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    boolean Result = false;
    Result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(
      c,
      KeySize, cryptoProviderManager, cryptoProvider);
    return Result;
  }

  protected static boolean isAlgorithmSupported(Class c, int KeySize, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    boolean Result = false;
    Result = TElSymmetricCrypto.isAlgorithmSupported(
      c,
      KeySize, cryptoProviderManager, cryptoProvider);
    return Result;
  }

  /**
   * Length lookup with a manager and an int selector; writes nothing itself.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class c, int selector, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
      c,
      selector, lengths, cryptoProviderManager, cryptoProvider);
  }

  protected static void getDefaultKeyAndBlockLengths(Class c, int selector, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(
      c,
      selector, lengths, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Key-bytes check with a manager, otherwise the same as the provider-only form.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class c, byte[] Key, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    boolean Result = false;
    Result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(
      c,
      Key, cryptoProviderManager, cryptoProvider);
    return Result;
  }

  protected static boolean isAlgorithmSupported(Class c, byte[] Key, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
  {
    boolean Result = false;
    Result = TElSymmetricCrypto.isAlgorithmSupported(
      c,
      Key, cryptoProviderManager, cryptoProvider);
    return Result;
  }

  /**
   * Length lookup with a manager and a byte-array selector.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class c, byte[] selector, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
      c,
      selector, lengths, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Declares ClassNotFoundException like the other unsuffixed byte-array forms.
   */
  protected static void getDefaultKeyAndBlockLengths(Class c, byte[] selector, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(
      c,
      selector, lengths, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Callable wrapper whose invoke takes key size, mode and provider and expects an instance of
   * this class back; its three constructors pass straight to FpcBaseProcVarType.
   */
  private static final class __fpc_virtualclassmethod_pv_t1619 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1619(Object _obj, String _methodName, Class[] _argsType)
    {
      super(_obj, _methodName, _argsType);
    }

    public __fpc_virtualclassmethod_pv_t1619(TMethod m)
    {
      super(m);
    }

    public __fpc_virtualclassmethod_pv_t1619()
    {
    }

    /**
     * Packs the arguments in declaration order, boxing KeySize to Integer; the Class argument that
     * starts the create__fpcvirtualclassmethod__ signature is not in the array.
     */
    public final TElCamelliaSymmetricCrypto invoke(int KeySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
    {
      Object __Result = null;
      Object[] __params = new Object[]{
        KeySize,
        mode,
        cryptoProvider};
      // Hands the array to the inherited invokeObjectFunc, which returns a plain Object.
      __Result = invokeObjectFunc(__params);
      // A null result passes the cast as null; any object that is not this class or a subclass
      // throws ClassCastException.
      return (TElCamelliaSymmetricCrypto) __Result;
    }

  }

  /**
   * Builds a wrapper from c, the method name and a parameter list matching
   * create__fpcvirtualclassmethod__, calls fpcDeepCopy on it with the empty wrapper as argument,
   * then invokes that empty wrapper with the rest of the arguments.
   */
  public static TElCamelliaSymmetricCrypto create(Class c, int KeySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    // This is the object whose invoke actually runs, after fpcDeepCopy has been called with it as
    // argument.
    __fpc_virtualclassmethod_pv_t1619 __fpcvirtualclassmethodvar1 = new __fpc_virtualclassmethod_pv_t1619();
    String __fpcvirtualclassmethodname1 = null;
    // The name is only a string here, so the compiler does not check it against the factory method
    // below; a rename must change both.
    __fpcvirtualclassmethodname1 = "create__fpcvirtualclassmethod__"; 

    (new __fpc_virtualclassmethod_pv_t1619(c, __fpcvirtualclassmethodname1, new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})).fpcDeepCopy(__fpcvirtualclassmethodvar1);
    // Passes every argument except c, which was used only to build the wrapper.
    return __fpcvirtualclassmethodvar1.invoke(KeySize, mode, cryptoProvider);
  }

  /**
   * Target of the named call: the body never reads c and always builds a
   * TElCamelliaSymmetricCrypto through the key-size constructor.
   */
  public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class c, int KeySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    TElCamelliaSymmetricCrypto Result = null;
    Result = new TElCamelliaSymmetricCrypto(KeySize, mode, cryptoProvider);
    return Result;
  }

  /**
   * Wrapper for the signature of key bytes, mode and provider.
   */
  private static final class __fpc_virtualclassmethod_pv_t1629 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1629(Object _obj, String _methodName, Class[] _argsType)
    {
      super(_obj, _methodName, _argsType);
    }

    public __fpc_virtualclassmethod_pv_t1629(TMethod m)
    {
      super(m);
    }

    public __fpc_virtualclassmethod_pv_t1629()
    {
    }

    /**
     * Puts the key array itself into the parameter array, so the target receives the same
     * reference.
     */
    public final TElCamelliaSymmetricCrypto invoke(byte[] Key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
    {
      Object __Result = null;
      Object[] __params = new Object[]{
        Key,
        mode,
        cryptoProvider};
      __Result = invokeObjectFunc(__params);
      return (TElCamelliaSymmetricCrypto) __Result;
    }

  }

  /**
   * Key-bytes factory; it declares ClassNotFoundException because the parameter list gets the
   * byte[] type through Class.forName("[B"), the JVM name for byte[].
   */
  public static TElCamelliaSymmetricCrypto create(Class c, byte[] Key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
  {
    __fpc_virtualclassmethod_pv_t1629 __fpcvirtualclassmethodvar1 = new __fpc_virtualclassmethod_pv_t1629();
    String __fpcvirtualclassmethodname1 = null;
    // Same method name as every other overload; only the parameter list tells them apart.
    __fpcvirtualclassmethodname1 = "create__fpcvirtualclassmethod__"; 

    (new __fpc_virtualclassmethod_pv_t1629(c, __fpcvirtualclassmethodname1, new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})).fpcDeepCopy(__fpcvirtualclassmethodvar1);
    return __fpcvirtualclassmethodvar1.invoke(Key, mode, cryptoProvider);
  }

  /**
   * Never reads c and builds through the key-bytes constructor.
   */
  public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class c, byte[] Key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    TElCamelliaSymmetricCrypto Result = null;
    Result = new TElCamelliaSymmetricCrypto(Key, mode, cryptoProvider);
    return Result;
  }

  /**
   * Wrapper for the mode and provider signature, which carries no key information.
   */
  private static final class __fpc_virtualclassmethod_pv_t1639 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1639(Object _obj, String _methodName, Class[] _argsType)
    {
      super(_obj, _methodName, _argsType);
    }

    public __fpc_virtualclassmethod_pv_t1639(TMethod m)
    {
      super(m);
    }

    public __fpc_virtualclassmethod_pv_t1639()
    {
    }

    /**
     * Two-element parameter array; no key or size is passed.
     */
    public final TElCamelliaSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
    {
      Object __Result = null;
      Object[] __params = new Object[]{
        mode,
        cryptoProvider};
      __Result = invokeObjectFunc(__params);
      return (TElCamelliaSymmetricCrypto) __Result;
    }

  }

  /**
   * Mode-only factory; when the call reaches the factory in this class, the instance comes from
   * the constructor that assigns FAlgID.
   */
  public static TElCamelliaSymmetricCrypto create(Class c, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    __fpc_virtualclassmethod_pv_t1639 __fpcvirtualclassmethodvar1 = new __fpc_virtualclassmethod_pv_t1639();
    String __fpcvirtualclassmethodname1 = null;
    __fpcvirtualclassmethodname1 = "create__fpcvirtualclassmethod__"; 

    (new __fpc_virtualclassmethod_pv_t1639(c, __fpcvirtualclassmethodname1, new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})).fpcDeepCopy(__fpcvirtualclassmethodvar1);
    return __fpcvirtualclassmethodvar1.invoke(mode, cryptoProvider);
  }

  /**
   * Never reads c; this is the route whose constructor assigns FAlgID.
   */
  public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class c, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    TElCamelliaSymmetricCrypto Result = null;
    Result = new TElCamelliaSymmetricCrypto(mode, cryptoProvider);
    return Result;
  }

  /**
   * Wrapper for key size, mode, manager and provider.
   */
  private static final class __fpc_virtualclassmethod_pv_t1649 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1649(Object _obj, String _methodName, Class[] _argsType)
    {
      super(_obj, _methodName, _argsType);
    }

    public __fpc_virtualclassmethod_pv_t1649(TMethod m)
    {
      super(m);
    }

    public __fpc_virtualclassmethod_pv_t1649()
    {
    }

    /**
     * Four arguments packed in order, with KeySize boxed to Integer.
     */
    public final TElCamelliaSymmetricCrypto invoke(int KeySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
      Object __Result = null;
      Object[] __params = new Object[]{
        KeySize,
        mode,
        cryptoProviderManager,
        cryptoProvider};
      __Result = invokeObjectFunc(__params);
      return (TElCamelliaSymmetricCrypto) __Result;
    }

  }

  /**
   * Factory with a manager that takes a key size; the parameter list gives int.class for KeySize,
   * matching the target's primitive parameter rather than Integer.
   */
  public static TElCamelliaSymmetricCrypto create(Class c, int KeySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    __fpc_virtualclassmethod_pv_t1649 __fpcvirtualclassmethodvar1 = new __fpc_virtualclassmethod_pv_t1649();
    String __fpcvirtualclassmethodname1 = null;
    __fpcvirtualclassmethodname1 = "create__fpcvirtualclassmethod__"; 

    (new __fpc_virtualclassmethod_pv_t1649(c, __fpcvirtualclassmethodname1, new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).fpcDeepCopy(__fpcvirtualclassmethodvar1);
    return __fpcvirtualclassmethodvar1.invoke(KeySize, mode, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Never reads c and calls the key-size constructor that also takes a manager.
   */
  public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class c, int KeySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    TElCamelliaSymmetricCrypto Result = null;
    Result = new TElCamelliaSymmetricCrypto(KeySize, mode, cryptoProviderManager, cryptoProvider);
    return Result;
  }

  /**
   * Wrapper for key bytes, mode, manager and provider.
   */
  private static final class __fpc_virtualclassmethod_pv_t1659 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1659(Object _obj, String _methodName, Class[] _argsType)
    {
      super(_obj, _methodName, _argsType);
    }

    public __fpc_virtualclassmethod_pv_t1659(TMethod m)
    {
      super(m);
    }

    public __fpc_virtualclassmethod_pv_t1659()
    {
    }

    /**
     * The key array and both provider arguments go into a four-element array in declaration order.
     */
    public final TElCamelliaSymmetricCrypto invoke(byte[] Key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
      Object __Result = null;
      Object[] __params = new Object[]{
        Key,
        mode,
        cryptoProviderManager,
        cryptoProvider};
      __Result = invokeObjectFunc(__params);
      return (TElCamelliaSymmetricCrypto) __Result;
    }

  }

  /**
   * Factory with a manager that takes key bytes; like the provider-only form, it can throw
   * ClassNotFoundException while resolving the byte-array type.
   */
  public static TElCamelliaSymmetricCrypto create(Class c, byte[] Key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException
  {
    __fpc_virtualclassmethod_pv_t1659 __fpcvirtualclassmethodvar1 = new __fpc_virtualclassmethod_pv_t1659();
    String __fpcvirtualclassmethodname1 = null;
    __fpcvirtualclassmethodname1 = "create__fpcvirtualclassmethod__"; 

    (new __fpc_virtualclassmethod_pv_t1659(c, __fpcvirtualclassmethodname1, new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).fpcDeepCopy(__fpcvirtualclassmethodvar1);
    return __fpcvirtualclassmethodvar1.invoke(Key, mode, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Never reads c; the key bytes go to the constructor that takes a manager.
   */
  public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class c, byte[] Key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    TElCamelliaSymmetricCrypto Result = null;
    Result = new TElCamelliaSymmetricCrypto(Key, mode, cryptoProviderManager, cryptoProvider);
    return Result;
  }

  /**
   * Wrapper for mode, manager and provider.
   */
  private static final class __fpc_virtualclassmethod_pv_t1669 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1669(Object _obj, String _methodName, Class[] _argsType)
    {
      super(_obj, _methodName, _argsType);
    }

    public __fpc_virtualclassmethod_pv_t1669(TMethod m)
    {
      super(m);
    }

    public __fpc_virtualclassmethod_pv_t1669()
    {
    }

    /**
     * Three arguments, none of them describing a key.
     */
    public final TElCamelliaSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
      Object __Result = null;
      Object[] __params = new Object[]{
        mode,
        cryptoProviderManager,
        cryptoProvider};
      __Result = invokeObjectFunc(__params);
      return (TElCamelliaSymmetricCrypto) __Result;
    }

  }

  /**
   * Mode-only factory with a manager; the constructor it reaches does not assign FAlgID, unlike
   * the provider-only mode form.
   */
  public static TElCamelliaSymmetricCrypto create(Class c, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    __fpc_virtualclassmethod_pv_t1669 __fpcvirtualclassmethodvar1 = new __fpc_virtualclassmethod_pv_t1669();
    String __fpcvirtualclassmethodname1 = null;
    __fpcvirtualclassmethodname1 = "create__fpcvirtualclassmethod__"; 

    (new __fpc_virtualclassmethod_pv_t1669(c, __fpcvirtualclassmethodname1, new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).fpcDeepCopy(__fpcvirtualclassmethodvar1);
    return __fpcvirtualclassmethodvar1.invoke(mode, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Never reads c and calls the constructor that takes mode, manager and provider.
   */
  public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class c, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    TElCamelliaSymmetricCrypto Result = null;
    Result = new TElCamelliaSymmetricCrypto(mode, cryptoProviderManager, cryptoProvider);
    return Result;
  }

  /**
   * Wrapper that adds a block size after the key size.
   */
  private static final class __fpc_virtualclassmethod_pv_t1695 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1695(Object _obj, String _methodName, Class[] _argsType)
    {
      super(_obj, _methodName, _argsType);
    }

    public __fpc_virtualclassmethod_pv_t1695(TMethod m)
    {
      super(m);
    }

    public __fpc_virtualclassmethod_pv_t1695()
    {
    }

    /**
     * Both sizes are boxed to Integer; KeySize must come before BlockSize to line up with the
     * target.
     */
    public final TElCamelliaSymmetricCrypto invoke(int KeySize, int BlockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
    {
      Object __Result = null;
      Object[] __params = new Object[]{
        KeySize,
        BlockSize,
        mode,
        cryptoProvider};
      __Result = invokeObjectFunc(__params);
      return (TElCamelliaSymmetricCrypto) __Result;
    }

  }

  /**
   * The parameter list has int.class twice, KeySize first; create(c, 256, 128, ...) passes 256 as
   * key size and 128 as block size, and swapped arguments compile without error since both are
   * int.
   */
  public static TElCamelliaSymmetricCrypto create(Class c, int KeySize, int BlockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    __fpc_virtualclassmethod_pv_t1695 __fpcvirtualclassmethodvar1 = new __fpc_virtualclassmethod_pv_t1695();
    String __fpcvirtualclassmethodname1 = null;
    __fpcvirtualclassmethodname1 = "create__fpcvirtualclassmethod__"; 

    (new __fpc_virtualclassmethod_pv_t1695(c, __fpcvirtualclassmethodname1, new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class})).fpcDeepCopy(__fpcvirtualclassmethodvar1);
    return __fpcvirtualclassmethodvar1.invoke(KeySize, BlockSize, mode, cryptoProvider);
  }

  /**
   * Never reads c and builds through the constructor that takes key size and block size.
   */
  public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class c, int KeySize, int BlockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    TElCamelliaSymmetricCrypto Result = null;
    Result = new TElCamelliaSymmetricCrypto(KeySize, BlockSize, mode, cryptoProvider);
    return Result;
  }

  /**
   * Wrapper for the full numeric signature with a manager.
   */
  private static final class __fpc_virtualclassmethod_pv_t1705 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1705(Object _obj, String _methodName, Class[] _argsType)
    {
      super(_obj, _methodName, _argsType);
    }

    public __fpc_virtualclassmethod_pv_t1705(TMethod m)
    {
      super(m);
    }

    public __fpc_virtualclassmethod_pv_t1705()
    {
    }

    /**
     * Five arguments in declaration order.
     */
    public final TElCamelliaSymmetricCrypto invoke(int KeySize, int BlockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
      Object __Result = null;
      Object[] __params = new Object[]{
        KeySize,
        BlockSize,
        mode,
        cryptoProviderManager,
        cryptoProvider};
      __Result = invokeObjectFunc(__params);
      return (TElCamelliaSymmetricCrypto) __Result;
    }

  }

  /**
   * Fullest factory; its parameter list has six entries, the leading Class.class plus the five
   * values passed to invoke.
   */
  public static TElCamelliaSymmetricCrypto create(Class c, int KeySize, int BlockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    __fpc_virtualclassmethod_pv_t1705 __fpcvirtualclassmethodvar1 = new __fpc_virtualclassmethod_pv_t1705();
    String __fpcvirtualclassmethodname1 = null;
    __fpcvirtualclassmethodname1 = "create__fpcvirtualclassmethod__"; 

    (new __fpc_virtualclassmethod_pv_t1705(c, __fpcvirtualclassmethodname1, new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).fpcDeepCopy(__fpcvirtualclassmethodvar1);
    return __fpcvirtualclassmethodvar1.invoke(KeySize, BlockSize, mode, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Never reads c; all five values reach the fullest constructor.
   */
  public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__(Class c, int KeySize, int BlockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    TElCamelliaSymmetricCrypto Result = null;
    Result = new TElCamelliaSymmetricCrypto(KeySize, BlockSize, mode, cryptoProviderManager, cryptoProvider);
    return Result;
  }

  /**
   * Called from the static initializer; its body is empty in this class.
   */
  public static void fpc_init_typed_consts_helper()
  {
  }

}
