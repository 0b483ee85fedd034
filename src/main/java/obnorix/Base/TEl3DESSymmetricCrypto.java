/*
 * A TElSymmetricCrypto subclass whose constructors and static support and length queries all
 * forward to the base class, with one constructor also setting FAlgID. Each public create overload
 * is an indirect call: it builds a procedure-variable wrapper from the class passed as Self, the
 * name create__fpcvirtualclassmethod__ and a parameter type list, copies that wrapper into a blank
 * one, and invokes the copy with the remaining arguments. The matching
 * create__fpcvirtualclassmethod__ overload then calls the constructor with the same argument list.
 * Each create call builds its own wrappers, so no state is shared between calls.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TEl3DESSymmetricCrypto extends TElSymmetricCrypto
{
  /**
   * Runs once when the JVM initializes this class, before any constructor or static method here
   * can run.
   */
  static
  {
    // The helper's body is empty, so class initialization has no side effects of its own.
    fpc_init_typed_consts_helper();
  }

  /**
   * The three-argument create__fpcvirtualclassmethod__ overloads pass their provider argument as
   * the third parameter.
   */
  public TEl3DESSymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    super(keyLength, mode, cryptoProvider);
  }
  /**
   * Same as the key-length form, but the base class receives the key bytes themselves.
   */
  public TEl3DESSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    super(key, mode, cryptoProvider);
  }
  /**
   * The only constructor here that touches FAlgID, and the target of create(Self, mode, provider).
   */
  public TEl3DESSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)
  {
    super(mode, cryptoProvider);
    // Assigned after super returns, so this value replaces whatever the base constructor left in
    // FAlgID. The other constructors keep the base class's value.
    this.FAlgID = 28675;
  }
  /**
   * The manager forms take a provider manager as well as a provider; both go to the base
   * constructor in the same order.
   */
  public TEl3DESSymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider provider)
  {
    super(keyLength, mode, cryptoProviderManager, provider);
  }
  public TEl3DESSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider provider)
  {
    super(key, mode, cryptoProviderManager, provider);
  }
  /**
   * Unlike the two-argument mode-only constructor, this one leaves FAlgID as the base constructor
   * set it.
   */
  public TEl3DESSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider provider)
  {
    super(mode, cryptoProviderManager, provider);
  }

  /**
   * Static methods are hidden, not overridden, so this only answers for callers that name this
   * class. Self is passed through so the base routine sees which class is asking.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, int keylLength, TElCustomCryptoProvider provider)
  {
    int blockLength = 0;
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(Self, keylLength, provider);
  }

  /**
   * Key-bytes form of the support check; the key array goes to the base routine as given.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, byte[] key, TElCustomCryptoProvider provider)
  {
    int blockLength = 0;
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(Self, key, provider);
  }

  /**
   * Returns nothing: the lengths are worked on through rec, which the base routine receives
   * unchanged.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class Self, int keyLength, TElSymmetricKeyAndBlockLengths rec, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Self, keyLength, rec, provider);
  }

  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class Self, byte[] key, TElSymmetricKeyAndBlockLengths rec, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Self, key, rec, provider);
  }

  /**
   * Manager form of the key-length support check; manager and provider are forwarded in that
   * order.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, int keylLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    int blockLength = 0;
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(Self, keylLength, manager, provider);
  }

  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class Self, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    int blockLength = 0;
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(Self, key, manager, provider);
  }

  /**
   * Manager form of the default-length lookup for a key length; rec is handed to the base routine
   * as is.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class Self, int keyLength, TElSymmetricKeyAndBlockLengths rec, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Self, keyLength, rec, manager, provider);
  }

  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class Self, byte[] key, TElSymmetricKeyAndBlockLengths rec, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Self, key, rec, manager, provider);
  }

  /**
   * Plain-named twin of the __fpcvirtualclassmethod__ support check; it forwards to the base
   * routine of the same plain name.
   */
  protected static boolean isAlgorithmSupported(Class Self, int keylLength, TElCustomCryptoProvider provider)
  {
    int blockLength = 0;
    return TElSymmetricCrypto.isAlgorithmSupported(Self, keylLength, provider);
  }

  /**
   * Declares ClassNotFoundException, so every caller must catch or rethrow it, while the
   * key-length form does not.
   */
  protected static boolean isAlgorithmSupported(Class Self, byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    int blockLength = 0;
    return TElSymmetricCrypto.isAlgorithmSupported(Self, key, provider);
  }

  /**
   * Plain-named default-length lookup for a key length, with no checked exception in its
   * signature.
   */
  protected static void getDefaultKeyAndBlockLengths(Class Self, int keyLength, TElSymmetricKeyAndBlockLengths rec, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(Self, keyLength, rec, provider);
  }

  /**
   * The key-bytes form carries the same checked ClassNotFoundException as its support-check
   * counterpart.
   */
  protected static void getDefaultKeyAndBlockLengths(Class Self, byte[] key, TElSymmetricKeyAndBlockLengths rec, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(Self, key, rec, provider);
  }

  /**
   * Manager variant of the plain key-length support check.
   */
  protected static boolean isAlgorithmSupported(Class Self, int keylLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    int blockLength = 0;
    return TElSymmetricCrypto.isAlgorithmSupported(Self, keylLength, manager, provider);
  }

  /**
   * Manager variant of the plain key-bytes support check; it also declares ClassNotFoundException.
   */
  protected static boolean isAlgorithmSupported(Class Self, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    int blockLength = 0;
    return TElSymmetricCrypto.isAlgorithmSupported(Self, key, manager, provider);
  }

  /**
   * Manager variant of the plain default-length lookup for a key length.
   */
  protected static void getDefaultKeyAndBlockLengths(Class Self, int keyLength, TElSymmetricKeyAndBlockLengths rec, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(Self, keyLength, rec, manager, provider);
  }

  /**
   * Manager variant of the plain default-length lookup for key bytes; it also declares
   * ClassNotFoundException.
   */
  protected static void getDefaultKeyAndBlockLengths(Class Self, byte[] key, TElSymmetricKeyAndBlockLengths rec, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(Self, key, rec, manager, provider);
  }
  /**
   * Takes an explicit block length next to the key length, ahead of mode and provider.
   */
  public TEl3DESSymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    super(keyLength, blockLength, mode, provider);
  }

  public TEl3DESSymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    super(keyLength, blockLength, mode, manager, provider);
  }
  /**
   * No-argument constructor, which relies on the base class's own no-argument constructor.
   */
  public TEl3DESSymmetricCrypto()
  {
  }

  /**
   * Target of the matching create overload below: the reflective path ends here and reaches the
   * constructor with keylLength, mode and provider unchanged.
   */
  public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, int keylLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    return new TEl3DESSymmetricCrypto(keylLength, mode, provider);
  }

  // Dispatches to the create__fpcvirtualclassmethod__ of the given class
  public static TEl3DESSymmetricCrypto create(Class Self, int keylLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    // Starts empty; it receives the configured wrapper through fpcDeepCopy and is the object
    // actually invoked.
    CreateKeyLength createProc = new CreateKeyLength();
    Class[] paramsCls = new Class[4];
    // The first entry matches the leading Class Self parameter of the target overload, while
    // invoke below passes only the remaining three arguments.
    paramsCls[0] = Class.class;
    // Uses the primitive int.class, not Integer.class, to match the int parameter of the target.
    paramsCls[1] = int.class;
    paramsCls[2] = TSBSymmetricCryptoMode.class;
    paramsCls[3] = TElCustomCryptoProvider.class;
    // Self, the name and the type array together identify the target, so the array must list the
    // target's parameter types in declaration order.
    new CreateKeyLength(Self, "create__fpcvirtualclassmethod__", paramsCls).fpcDeepCopy(createProc);
    // keylLength is boxed into an Integer inside invoke; the returned object is cast back to this
    // class.
    return createProc.invoke(keylLength, mode, provider);
  }

  /**
   * Target of the key-bytes create overload; it forwards key, mode and provider to the matching
   * constructor.
   */
  public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    return new TEl3DESSymmetricCrypto(key, mode, provider);
  }

  /**
   * Declares ClassNotFoundException because building the parameter list calls Class.forName.
   */
  public static TEl3DESSymmetricCrypto create(Class Self, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    CreateKeyBytes createProc = new CreateKeyBytes();
    Class[] paramsCls = new Class[4];
    paramsCls[0] = Class.class;
    // "[B" is the JVM binary name for byte[], so this entry matches the byte[] key parameter;
    // Class.forName is checked and forces the throws clause.
    paramsCls[1] = Class.forName("[B");
    paramsCls[2] = TSBSymmetricCryptoMode.class;
    paramsCls[3] = TElCustomCryptoProvider.class;
    new CreateKeyBytes(Self, "create__fpcvirtualclassmethod__", paramsCls).fpcDeepCopy(createProc);
    // One array argument fills the single byte[] parameter, so args holds three entries for a
    // four-entry type list whose first entry is the Class slot.
    return createProc.invoke(key, mode, provider);
  }

  /**
   * Target of the mode-only create overload. Reaching it runs the constructor that sets FAlgID.
   */
  public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    return new TEl3DESSymmetricCrypto(mode, provider);
  }

  public static TEl3DESSymmetricCrypto create(Class Self, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    // The mode-only path uses a three-entry type list: Class, mode and provider.
    CreateMode createProc = new CreateMode();
    Class[] paramsCls = new Class[3];
    paramsCls[0] = Class.class;
    paramsCls[1] = TSBSymmetricCryptoMode.class;
    paramsCls[2] = TElCustomCryptoProvider.class;
    new CreateMode(Self, "create__fpcvirtualclassmethod__", paramsCls).fpcDeepCopy(createProc);
    return createProc.invoke(mode, provider);
  }

  /**
   * Target of the key-length manager create overload.
   */
  public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, int keylLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TEl3DESSymmetricCrypto(keylLength, mode, manager, provider);
  }

  public static TEl3DESSymmetricCrypto create(Class Self, int keylLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    CreateKeyLengthManager createProc = new CreateKeyLengthManager();
    // Five entries: the Class slot followed by the four arguments that invoke passes.
    Class[] paramsCls = new Class[5];
    paramsCls[0] = Class.class;
    paramsCls[1] = int.class;
    paramsCls[2] = TSBSymmetricCryptoMode.class;
    paramsCls[3] = TElCustomCryptoProviderManager.class;
    paramsCls[4] = TElCustomCryptoProvider.class;
    new CreateKeyLengthManager(Self, "create__fpcvirtualclassmethod__", paramsCls).fpcDeepCopy(createProc);
    return createProc.invoke(keylLength, mode, manager, provider);
  }

  /**
   * Target of the key-bytes manager create overload.
   */
  public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TEl3DESSymmetricCrypto(key, mode, manager, provider);
  }

  public static TEl3DESSymmetricCrypto create(Class Self, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
  {
    CreateKeyBytesManager createProc = new CreateKeyBytesManager();
    Class[] paramsCls = new Class[5];
    paramsCls[0] = Class.class;
    // Same "[B" lookup as the other key-bytes path, which is why this create also declares
    // ClassNotFoundException.
    paramsCls[1] = Class.forName("[B");
    paramsCls[2] = TSBSymmetricCryptoMode.class;
    paramsCls[3] = TElCustomCryptoProviderManager.class;
    paramsCls[4] = TElCustomCryptoProvider.class;
    new CreateKeyBytesManager(Self, "create__fpcvirtualclassmethod__", paramsCls).fpcDeepCopy(createProc);
    return createProc.invoke(key, mode, manager, provider);
  }

  /**
   * Target of the mode-only manager create overload; it uses the manager constructor, which does
   * not set FAlgID.
   */
  public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TEl3DESSymmetricCrypto(mode, manager, provider);
  }

  public static TEl3DESSymmetricCrypto create(Class Self, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    // Three call arguments plus the Class slot give the four-entry list below.
    CreateModeManager createProc = new CreateModeManager();
    Class[] paramsCls = new Class[4];
    paramsCls[0] = Class.class;
    paramsCls[1] = TSBSymmetricCryptoMode.class;
    paramsCls[2] = TElCustomCryptoProviderManager.class;
    paramsCls[3] = TElCustomCryptoProvider.class;
    new CreateModeManager(Self, "create__fpcvirtualclassmethod__", paramsCls).fpcDeepCopy(createProc);
    return createProc.invoke(mode, manager, provider);
  }

  /**
   * Target of the key-and-block-length create overload.
   */
  public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    return new TEl3DESSymmetricCrypto(keyLength, blockLength, mode, provider);
  }

  public static TEl3DESSymmetricCrypto create(Class Self, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
  {
    CreateKeyBlockLength createProc = new CreateKeyBlockLength();
    // Two int.class entries in a row: key length, then block length, matching the order of the
    // target.
    Class[] paramsCls = new Class[5];
    paramsCls[0] = Class.class;
    paramsCls[1] = int.class;
    paramsCls[2] = int.class;
    paramsCls[3] = TSBSymmetricCryptoMode.class;
    paramsCls[4] = TElCustomCryptoProvider.class;
    new CreateKeyBlockLength(Self, "create__fpcvirtualclassmethod__", paramsCls).fpcDeepCopy(createProc);
    return createProc.invoke(keyLength, blockLength, mode, provider);
  }

  /**
   * Target of the key-and-block-length manager create overload, the widest signature here.
   */
  public static TEl3DESSymmetricCrypto create__fpcvirtualclassmethod__(Class Self, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    return new TEl3DESSymmetricCrypto(keyLength, blockLength, mode, manager, provider);
  }

  public static TEl3DESSymmetricCrypto create(Class Self, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
  {
    CreateKeyBlockLengthManager createProc = new CreateKeyBlockLengthManager();
    // Six entries, for the Class slot plus five call arguments. For example, keyLength and
    // blockLength become boxed Integers at args[0] and args[1].
    Class[] paramsCls = new Class[6];
    paramsCls[0] = Class.class;
    paramsCls[1] = int.class;
    paramsCls[2] = int.class;
    paramsCls[3] = TSBSymmetricCryptoMode.class;
    paramsCls[4] = TElCustomCryptoProviderManager.class;
    paramsCls[5] = TElCustomCryptoProvider.class;
    new CreateKeyBlockLengthManager(Self, "create__fpcvirtualclassmethod__", paramsCls).fpcDeepCopy(createProc);
    return createProc.invoke(keyLength, blockLength, mode, manager, provider);
  }

  /**
   * Called only from the static initializer above.
   */
  public static void fpc_init_typed_consts_helper()
  {
  }

  /**
   * Typed wrapper for the keylLength, mode, provider overload; its invoke fixes the argument count
   * and order for that signature.
   */
  private static final class CreateKeyLength extends FpcBaseProcVarType
  {
    /**
     * Binds the wrapper to a receiver (here the Self class), a method name and parameter types.
     */
    public CreateKeyLength(Object data, String methodName, Class[] paramsCls)
    {
      super(data, methodName, paramsCls);
    }
    /**
     * Builds the wrapper from an existing TMethod instead of a name and type list.
     */
    public CreateKeyLength(TMethod m)
    {
      super(m);
    }
    /**
     * Blank wrapper used as the destination of fpcDeepCopy.
     */
    public CreateKeyLength()
    {
    }
    /**
     * Packs the arguments in the order of paramsCls without the leading Class entry, then casts
     * the untyped result.
     */
    public final TEl3DESSymmetricCrypto invoke(int keylLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
      Object[] args = new Object[3];
      args[0] = keylLength;
      args[1] = mode;
      args[2] = provider;
      // If the resolved method returned some other type, this cast would throw ClassCastException.
      return (TEl3DESSymmetricCrypto)this.invokeObjectFunc(args);
    }
  }
  /**
   * Wrapper for the key-bytes overload; the same three constructors are used the same way.
   */
  private static final class CreateKeyBytes extends FpcBaseProcVarType
  {
    public CreateKeyBytes(Object data, String methodName, Class[] paramsCls)
    {
      super(data, methodName, paramsCls);
    }
    public CreateKeyBytes(TMethod m)
    {
      super(m);
    }
    public CreateKeyBytes()
    {
    }
    /**
     * The byte array goes into args[0] by reference, with no copy made here.
     */
    public final TEl3DESSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
      Object[] args = new Object[3];
      args[0] = key;
      args[1] = mode;
      args[2] = provider;
      return (TEl3DESSymmetricCrypto)this.invokeObjectFunc(args);
    }
  }
  /**
   * Wrapper for the mode-only overload, the only two-argument invoke in the file.
   */
  private static final class CreateMode extends FpcBaseProcVarType
  {
    public CreateMode(Object data, String methodName, Class[] paramsCls)
    {
      super(data, methodName, paramsCls);
    }
    public CreateMode(TMethod m)
    {
      super(m);
    }
    public CreateMode()
    {
    }
    /**
     * Argument order follows the type list built in the mode-only create: mode, then provider.
     */
    public final TEl3DESSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
      Object[] args = new Object[2];
      args[0] = mode;
      args[1] = provider;
      return (TEl3DESSymmetricCrypto)this.invokeObjectFunc(args);
    }
  }
  /**
   * Wrapper for the key-length manager overload.
   */
  private static final class CreateKeyLengthManager extends FpcBaseProcVarType
  {
    public CreateKeyLengthManager(Object data, String methodName, Class[] paramsCls)
    {
      super(data, methodName, paramsCls);
    }
    public CreateKeyLengthManager(TMethod m)
    {
      super(m);
    }
    public CreateKeyLengthManager()
    {
    }
    /**
     * Four arguments, with manager placed before provider, as in paramsCls.
     */
    public final TEl3DESSymmetricCrypto invoke(int keylLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      Object[] args = new Object[4];
      args[0] = keylLength;
      args[1] = mode;
      args[2] = manager;
      args[3] = provider;
      return (TEl3DESSymmetricCrypto)this.invokeObjectFunc(args);
    }
  }
  /**
   * Wrapper for the key-bytes manager overload.
   */
  private static final class CreateKeyBytesManager extends FpcBaseProcVarType
  {
    public CreateKeyBytesManager(Object data, String methodName, Class[] paramsCls)
    {
      super(data, methodName, paramsCls);
    }
    public CreateKeyBytesManager(TMethod m)
    {
      super(m);
    }
    public CreateKeyBytesManager()
    {
    }
    /**
     * args mirrors the target's parameters after Self: key, mode, manager, provider.
     */
    public final TEl3DESSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      Object[] args = new Object[4];
      args[0] = key;
      args[1] = mode;
      args[2] = manager;
      args[3] = provider;
      return (TEl3DESSymmetricCrypto)this.invokeObjectFunc(args);
    }
  }
  /**
   * Wrapper for the mode-only manager overload.
   */
  private static final class CreateModeManager extends FpcBaseProcVarType
  {
    public CreateModeManager(Object data, String methodName, Class[] paramsCls)
    {
      super(data, methodName, paramsCls);
    }
    public CreateModeManager(TMethod m)
    {
      super(m);
    }
    public CreateModeManager()
    {
    }
    /**
     * Three arguments in the order mode, manager, provider.
     */
    public final TEl3DESSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      Object[] args = new Object[3];
      args[0] = mode;
      args[1] = manager;
      args[2] = provider;
      return (TEl3DESSymmetricCrypto)this.invokeObjectFunc(args);
    }
  }
  /**
   * Wrapper for the key-and-block-length overload.
   */
  private static final class CreateKeyBlockLength extends FpcBaseProcVarType
  {
    public CreateKeyBlockLength(Object data, String methodName, Class[] paramsCls)
    {
      super(data, methodName, paramsCls);
    }
    public CreateKeyBlockLength(TMethod m)
    {
      super(m);
    }
    public CreateKeyBlockLength()
    {
    }
    /**
     * The two ints are boxed separately, so their order in args must match the two int.class
     * entries.
     */
    public final TEl3DESSymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
      Object[] args = new Object[4];
      args[0] = keyLength;
      args[1] = blockLength;
      args[2] = mode;
      args[3] = provider;
      return (TEl3DESSymmetricCrypto)this.invokeObjectFunc(args);
    }
  }
  /**
   * Wrapper for the key-and-block-length manager overload, the longest argument list.
   */
  private static final class CreateKeyBlockLengthManager extends FpcBaseProcVarType
  {
    public CreateKeyBlockLengthManager(Object data, String methodName, Class[] paramsCls)
    {
      super(data, methodName, paramsCls);
    }
    public CreateKeyBlockLengthManager(TMethod m)
    {
      super(m);
    }
    public CreateKeyBlockLengthManager()
    {
    }
    /**
     * Five arguments, matching the five entries that follow Class in the six-entry type list.
     */
    public final TEl3DESSymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
      Object[] args = new Object[5];
      args[0] = keyLength;
      args[1] = blockLength;
      args[2] = mode;
      args[3] = manager;
      args[4] = provider;
      return (TEl3DESSymmetricCrypto)this.invokeObjectFunc(args);
    }
  }
}
