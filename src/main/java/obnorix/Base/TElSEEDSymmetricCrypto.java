/*
 * Provides a SEED-named subclass of TElSymmetricCrypto whose static checks and constructors pass
 * their arguments straight to the superclass, while two constructors also set FAlgID. Each public
 * create(Class, ...) builds a small FpcBaseProcVarType holder from cls_, the string
 * "create__fpcvirtualclassmethod__" and an array of that target's parameter types. It copies the
 * holder into ptr and calls ptr.invoke with the remaining arguments. The matching
 * create__fpcvirtualclassmethod__ overload then calls one constructor. The name string, the type
 * array, the invoke signature and the target overload must all stay in step for each variant.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Declares no fields of its own. Any state, including FAlgID, comes from TElSymmetricCrypto.
 */
public class TElSEEDSymmetricCrypto extends TElSymmetricCrypto
{

  /**
   * The suffixed static overloads hand cls through unchanged, so the superclass sees the caller's
   * class and not TElSEEDSymmetricCrypto.class. Being static, they hide rather than override the
   * base methods: which one runs depends on the class named at the call site.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int keyLength, TElCustomCryptoProvider provider)
  {
    int i = 0;
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, keyLength, provider);
  }

  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] key, TElCustomCryptoProvider provider)
  {
    int i = 0;
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, key, provider);
  }

  /**
   * Results come back by filling the caller-supplied result object, not through a return value, so
   * the caller must create and own that holder before the call.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int algID, TElSymmetricKeyAndBlockLengths result, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, algID, result, provider);
  }

  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths result, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, key, result, provider);
  }

  /**
   * The manager-taking overloads keep manager just before provider, in the same order the
   * superclass overloads use.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int keyLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    int i = 0;
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, keyLength, manager, provider);
  }

  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    int i = 0;
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, key, manager, provider);
  }

  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int algID, TElSymmetricKeyAndBlockLengths result, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, algID, result, manager, provider);
  }

  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths result, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, key, result, manager, provider);
  }

  /**
   * These unsuffixed names form a second, separate family with the same parameter lists as the
   * suffixed ones. Changing one family does not change the other.
   */
  protected static boolean isAlgorithmSupported(Class cls, int keyLength, TElCustomCryptoProvider provider)
  {
    int i = 0;
    return TElSymmetricCrypto.isAlgorithmSupported(cls, keyLength, provider);
  }

  /**
   * The byte-array overloads in this family declare ClassNotFoundException, so every caller must
   * catch or rethrow it.
   */
  protected static boolean isAlgorithmSupported(Class cls, byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    int i = 0;
    return TElSymmetricCrypto.isAlgorithmSupported(cls, key, provider);
  }

  /**
   * Works like the suffixed version, filling result through the superclass with the same algID,
   * result and provider.
   */
  protected static void getDefaultKeyAndBlockLengths(Class cls, int algID, TElSymmetricKeyAndBlockLengths result, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algID, result, provider);
  }

  protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths result, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, key, result, provider);
  }

  protected static boolean isAlgorithmSupported(Class cls, int keyLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    int i = 0;
    return TElSymmetricCrypto.isAlgorithmSupported(cls, keyLength, manager, provider);
  }

  protected static boolean isAlgorithmSupported(Class cls, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    int i = 0;
    return TElSymmetricCrypto.isAlgorithmSupported(cls, key, manager, provider);
  }

  protected static void getDefaultKeyAndBlockLengths(Class cls, int algID, TElSymmetricKeyAndBlockLengths result, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algID, result, manager, provider);
  }

  protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths result, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, key, result, manager, provider);
  }

  /**
   * FAlgID is not touched here, so after construction it holds whatever the superclass constructor
   * left.
   */
  public TElSEEDSymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    super(keyLength, mode, provider);
  }

  /**
   * The key array goes to the superclass as is; this class keeps no reference of its own to it.
   */
  public TElSEEDSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    super(key, mode, provider);
  }

  public TElSEEDSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    super(mode, provider);
    // This constructor and its manager-aware counterpart set FAlgID. The other constructors leave it to whatever the
    // superclass sets. Keep this value in step with the other places that look the algorithm up by
    // FAlgID.
    FAlgID = 28704;
  }

  /**
   * Same as the keyLength constructor without a manager, with manager passed through in its
   * position.
   */
  public TElSEEDSymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super(keyLength, mode, manager, provider);
  }

  public TElSEEDSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super(key, mode, manager, provider);
  }

  public TElSEEDSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super(mode, manager, provider);
    // This runs after super(...) returns, so it replaces any value the superclass constructor
    // stored in FAlgID. Java requires the super call to come first, so this order is the only one
    // possible.
    FAlgID = 28704;
  }

  /**
   * The only constructor pair that passes an explicit blockLength. Like the other constructors
   * that take lengths, it leaves FAlgID to the superclass.
   */
  public TElSEEDSymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    super(keyLength, blockLength, mode, provider);
  }

  public TElSEEDSymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super(keyLength, blockLength, mode, manager, provider);
  }

  /**
   * Calls the superclass no-argument constructor implicitly and sets nothing itself, so every
   * field keeps the superclass defaults.
   */
  public TElSEEDSymmetricCrypto()
  {
  }

  /**
   * cls is not read here. Whatever class reached this target, the result is always a new
   * TElSEEDSymmetricCrypto built by the matching constructor.
   */
  public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    Object obj = null;
    return new TElSEEDSymmetricCrypto(keyLength, mode, provider);
  }

  /**
   * Example: create(C, 16, m, p) builds a holder from C, the target name and {Class, int, mode,
   * provider}. It then calls invoke(16, m, p), which packs {16, m, p} with 16 boxed as an Integer,
   * and casts the object returned to TElSEEDSymmetricCrypto.
   */
  public static TElSEEDSymmetricCrypto create(Class cls_, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    // ptr starts empty. fpcDeepCopy fills it from the holder built below, and ptr is the object
    // actually invoked.
    __fpc_virtualclassmethod_pv_t1867 ptr = new __fpc_virtualclassmethod_pv_t1867();
    Object obj = null;
    // The leading Class entry stands for the cls parameter of the target, so this array has one
    // more entry than the arguments invoke passes.
    final Class[] ctorArgs = new Class[] { java.lang.Class.class, int.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProvider.class };
    new __fpc_virtualclassmethod_pv_t1867(cls_, "create__fpcvirtualclassmethod__", ctorArgs).fpcDeepCopy(ptr);
    return ptr.invoke(keyLength, mode, provider);
  }

  public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    Object obj = null;
    return new TElSEEDSymmetricCrypto(key, mode, provider);
  }

  public static TElSEEDSymmetricCrypto create(Class cls_, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    __fpc_virtualclassmethod_pv_t1877 ptr = new __fpc_virtualclassmethod_pv_t1877();
    Object obj = null;
    // "[B" is the JVM class name for byte[]. This forName call is why the key-array create
    // overloads declare ClassNotFoundException.
    final Class[] ctorArgs = new Class[] { java.lang.Class.class, java.lang.Class.forName("[B"), obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProvider.class };
    new __fpc_virtualclassmethod_pv_t1877(cls_, "create__fpcvirtualclassmethod__", ctorArgs).fpcDeepCopy(ptr);
    return ptr.invoke(key, mode, provider);
  }

  public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    Object obj = null;
    return new TElSEEDSymmetricCrypto(mode, provider);
  }

  /**
   * The only create variants with neither a key nor a key length are this one and the
   * manager-taking one further down. Their targets call the constructors that set FAlgID.
   */
  public static TElSEEDSymmetricCrypto create(Class cls_, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    __fpc_virtualclassmethod_pv_t1887 ptr = new __fpc_virtualclassmethod_pv_t1887();
    Object obj = null;
    final Class[] ctorArgs = new Class[] { java.lang.Class.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProvider.class };
    new __fpc_virtualclassmethod_pv_t1887(cls_, "create__fpcvirtualclassmethod__", ctorArgs).fpcDeepCopy(ptr);
    return ptr.invoke(mode, provider);
  }

  public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    Object obj = null;
    return new TElSEEDSymmetricCrypto(keyLength, mode, manager, provider);
  }

  /**
   * Same steps as the keyLength create above, with the manager type added to the array and manager
   * passed to invoke before provider.
   */
  public static TElSEEDSymmetricCrypto create(Class cls_, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    __fpc_virtualclassmethod_pv_t1897 ptr = new __fpc_virtualclassmethod_pv_t1897();
    Object obj = null;
    final Class[] ctorArgs = new Class[] { java.lang.Class.class, int.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProviderManager.class, obnorix.Base.TElCustomCryptoProvider.class };
    new __fpc_virtualclassmethod_pv_t1897(cls_, "create__fpcvirtualclassmethod__", ctorArgs).fpcDeepCopy(ptr);
    return ptr.invoke(keyLength, mode, manager, provider);
  }

  public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    Object obj = null;
    return new TElSEEDSymmetricCrypto(key, mode, manager, provider);
  }

  /**
   * Combines both changes: byte[] obtained through forName, and the manager placed before provider
   * in the type array and in the invoke call.
   */
  public static TElSEEDSymmetricCrypto create(Class cls_, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    __fpc_virtualclassmethod_pv_t1907 ptr = new __fpc_virtualclassmethod_pv_t1907();
    Object obj = null;
    final Class[] ctorArgs = new Class[] { java.lang.Class.class, java.lang.Class.forName("[B"), obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProviderManager.class, obnorix.Base.TElCustomCryptoProvider.class };
    new __fpc_virtualclassmethod_pv_t1907(cls_, "create__fpcvirtualclassmethod__", ctorArgs).fpcDeepCopy(ptr);
    return ptr.invoke(key, mode, manager, provider);
  }

  /**
   * Dispatch target for the mode, manager and provider create. Like the constructor without a
   * manager, the constructor it calls sets FAlgID.
   */
  public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    Object obj = null;
    return new TElSEEDSymmetricCrypto(mode, manager, provider);
  }

  /**
   * The type array lists Class, mode, manager and provider. The target it names calls the
   * three-argument constructor that assigns FAlgID.
   */
  public static TElSEEDSymmetricCrypto create(Class cls_, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    __fpc_virtualclassmethod_pv_t1917 ptr = new __fpc_virtualclassmethod_pv_t1917();
    Object obj = null;
    final Class[] ctorArgs = new Class[] { java.lang.Class.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProviderManager.class, obnorix.Base.TElCustomCryptoProvider.class };
    new __fpc_virtualclassmethod_pv_t1917(cls_, "create__fpcvirtualclassmethod__", ctorArgs).fpcDeepCopy(ptr);
    return ptr.invoke(mode, manager, provider);
  }

  /**
   * Passes keyLength and blockLength in that order. Swapping the two would still compile, because
   * both are int.
   */
  public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    Object obj = null;
    return new TElSEEDSymmetricCrypto(keyLength, blockLength, mode, provider);
  }

  /**
   * The type array lists int twice, once for keyLength and once for blockLength. This keeps the
   * parameter list distinct from the keyLength-only variant, whose array has a single int.
   */
  public static TElSEEDSymmetricCrypto create(Class cls_, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    __fpc_virtualclassmethod_pv_t1943 ptr = new __fpc_virtualclassmethod_pv_t1943();
    Object obj = null;
    final Class[] ctorArgs = new Class[] { java.lang.Class.class, int.class, int.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProvider.class };
    new __fpc_virtualclassmethod_pv_t1943(cls_, "create__fpcvirtualclassmethod__", ctorArgs).fpcDeepCopy(ptr);
    return ptr.invoke(keyLength, blockLength, mode, provider);
  }

  /**
   * Unlike the manager-free target above, this one also passes manager before provider.
   */
  public static TElSEEDSymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    Object obj = null;
    return new TElSEEDSymmetricCrypto(keyLength, blockLength, mode, manager, provider);
  }

  /**
   * Mirrors the blockLength create above, with the manager type added to the type array and
   * manager passed to invoke.
   */
  public static TElSEEDSymmetricCrypto create(Class cls_, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    __fpc_virtualclassmethod_pv_t1953 ptr = new __fpc_virtualclassmethod_pv_t1953();
    Object obj = null;
    final Class[] ctorArgs = new Class[] { java.lang.Class.class, int.class, int.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProviderManager.class, obnorix.Base.TElCustomCryptoProvider.class };
    new __fpc_virtualclassmethod_pv_t1953(cls_, "create__fpcvirtualclassmethod__", ctorArgs).fpcDeepCopy(ptr);
    return ptr.invoke(keyLength, blockLength, mode, manager, provider);
  }

  /**
   * Runs once, when the JVM first initializes this class, so the helper runs before any static
   * method here can be called.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * Its body is empty, so class initialization does nothing beyond the call itself.
   */
  public static void fpc_init_typed_consts_helper()
  {
  }

  /**
   * A typed wrapper over FpcBaseProcVarType for the keyLength create. Each nested holder class
   * below follows the same pattern, with an invoke whose parameters match exactly one create
   * variant.
   */
  private static final class __fpc_virtualclassmethod_pv_t1867 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1867(Object data, String name, Class[] types)
    {
      super(data, name, types);
    }

    /**
     * Builds the holder from a TMethod through the superclass constructor, instead of from a
     * target object, a name and a type list.
     */
    public __fpc_virtualclassmethod_pv_t1867(TMethod tm)
    {
      super(tm);
    }

    public __fpc_virtualclassmethod_pv_t1867()
    {
    }

    /**
     * Packs the arguments into an Object array in the target's parameter order after cls, boxing
     * keyLength. If the call returns some other type, the cast throws ClassCastException.
     */
    public final TElSEEDSymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
      Object obj = null;
      return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] { keyLength, mode, provider });
    }
  }


  /**
   * The holder for the key-array create without a manager.
   */
  private static final class __fpc_virtualclassmethod_pv_t1877 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1877(Object data, String name, Class[] types)
    {
      super(data, name, types);
    }

    public __fpc_virtualclassmethod_pv_t1877(TMethod tm)
    {
      super(tm);
    }

    public __fpc_virtualclassmethod_pv_t1877()
    {
    }

    /**
     * The key array is stored as one element of the argument array, not spread out, so the target
     * receives the same array reference.
     */
    public final TElSEEDSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
      Object obj = null;
      return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] { key, mode, provider });
    }
  }


  /**
   * The holder for the create that takes only mode and provider.
   */
  private static final class __fpc_virtualclassmethod_pv_t1887 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1887(Object data, String name, Class[] types)
    {
      super(data, name, types);
    }

    public __fpc_virtualclassmethod_pv_t1887(TMethod tm)
    {
      super(tm);
    }

    public __fpc_virtualclassmethod_pv_t1887()
    {
    }

    public final TElSEEDSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
      Object obj = null;
      return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] { mode, provider });
    }
  }


  /**
   * The holder for the keyLength create with a manager.
   */
  private static final class __fpc_virtualclassmethod_pv_t1897 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1897(Object data, String name, Class[] types)
    {
      super(data, name, types);
    }

    public __fpc_virtualclassmethod_pv_t1897(TMethod tm)
    {
      super(tm);
    }

    public __fpc_virtualclassmethod_pv_t1897()
    {
    }

    /**
     * The order keyLength, mode, manager, provider must match the type array built in the matching
     * create.
     */
    public final TElSEEDSymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      Object obj = null;
      return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] { keyLength, mode, manager, provider });
    }
  }


  /**
   * The holder for the key-array create with a manager.
   */
  private static final class __fpc_virtualclassmethod_pv_t1907 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1907(Object data, String name, Class[] types)
    {
      super(data, name, types);
    }

    public __fpc_virtualclassmethod_pv_t1907(TMethod tm)
    {
      super(tm);
    }

    public __fpc_virtualclassmethod_pv_t1907()
    {
    }

    public final TElSEEDSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      Object obj = null;
      return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] { key, mode, manager, provider });
    }
  }


  /**
   * The holder for the create that takes mode, manager and provider.
   */
  private static final class __fpc_virtualclassmethod_pv_t1917 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1917(Object data, String name, Class[] types)
    {
      super(data, name, types);
    }

    public __fpc_virtualclassmethod_pv_t1917(TMethod tm)
    {
      super(tm);
    }

    public __fpc_virtualclassmethod_pv_t1917()
    {
    }

    public final TElSEEDSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      Object obj = null;
      return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] { mode, manager, provider });
    }
  }


  /**
   * The holder for the keyLength and blockLength create without a manager.
   */
  private static final class __fpc_virtualclassmethod_pv_t1943 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1943(Object data, String name, Class[] types)
    {
      super(data, name, types);
    }

    public __fpc_virtualclassmethod_pv_t1943(TMethod tm)
    {
      super(tm);
    }

    public __fpc_virtualclassmethod_pv_t1943()
    {
    }

    /**
     * Both int arguments are boxed separately, keyLength first. Reordering them here would
     * silently swap the lengths.
     */
    public final TElSEEDSymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
      Object obj = null;
      return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] { keyLength, blockLength, mode, provider });
    }
  }


  /**
   * The holder for the most complete create, which takes both lengths, mode, manager and provider.
   */
  private static final class __fpc_virtualclassmethod_pv_t1953 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t1953(Object data, String name, Class[] types)
    {
      super(data, name, types);
    }

    public __fpc_virtualclassmethod_pv_t1953(TMethod tm)
    {
      super(tm);
    }

    public __fpc_virtualclassmethod_pv_t1953()
    {
    }

    /**
     * Passes five arguments, one fewer than the six-entry type array in the matching create,
     * because the leading Class entry is not supplied here.
     */
    public final TElSEEDSymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      Object obj = null;
      return (TElSEEDSymmetricCrypto)invokeObjectFunc(new Object[] { keyLength, blockLength, mode, manager, provider });
    }
  }


}
