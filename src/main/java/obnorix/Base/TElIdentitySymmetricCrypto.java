/*
 * Declares a symmetric-cipher class on top of TElSymmetricCrypto that adds no instance behaviour
 * of its own, only constructors plus class-level factory and query methods. Class-level operations
 * are written as static methods taking an explicit Class argument. Each isAlgorithmSupported and
 * getDefaultKeyAndBlockLengths variant forwards straight to the TElSymmetricCrypto static of the
 * same shape. Each create__fpcvirtualclassmethod__ variant builds an instance with the matching
 * constructor. Each public create wraps a call to create__fpcvirtualclassmethod__ on the supplied
 * class in one of eight private ProcVar types, given an exact parameter-type list, then invokes it
 * with the caller's remaining arguments.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Declares no fields, so all state lives in TElSymmetricCrypto and every constructor here only
 * picks which superclass constructor runs and with which arguments.
 */
public class TElIdentitySymmetricCrypto extends TElSymmetricCrypto {
  static {
    // Runs once when the class is initialized; the helper it calls has an empty body, so this
    // currently sets up nothing.
    fpc_init_typed_consts_helper();
  }
  
  /**
   * The keyLength and provider arguments are not read: the superclass receives the constant 28682
   * first and null third, and only mode is passed through from the caller.
   */
  public TElIdentitySymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    super(28682, mode, null);
  }
  
  /**
   * key and provider are not read here either; the superclass call is identical to the keyLength
   * overload above, so no key material reaches the object through this constructor.
   */
  public TElIdentitySymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    super(28682, mode, null);
  }
  
  /**
   * Same superclass call as the two overloads above, with the provider argument likewise unused.
   */
  public TElIdentitySymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    super(28682, mode, null);
  }
  
  /**
   * Unlike the three overloads above, every constructor that takes a manager forwards all of its
   * arguments unchanged to the matching TElSymmetricCrypto constructor.
   */
  public TElIdentitySymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)  {
    super(keyLength, mode, manager, provider);
  }
  
  public TElIdentitySymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)  {
    super(key, mode, manager, provider);
  }
  
  public TElIdentitySymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)  {
    super(mode, manager, provider);
  }
  
  /**
   * Passes cls through unchanged, so the answer is exactly what TElSymmetricCrypto computes for
   * that class; this class adds no rule of its own.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int keyLength, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, keyLength, provider);
  }
  
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] key, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, key, provider);
  }
  
  /**
   * Returns nothing; whatever the superclass decides reaches the caller only through the lengths
   * object it fills in.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, keyLength, lengths, provider);
  }
  
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, key, lengths, provider);
  }
  
  /**
   * Manager-taking forms follow the same pattern: a direct pass-through with cls, key data,
   * manager and provider in their original order.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int keyLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, keyLength, manager, provider);
  }
  
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, key, manager, provider);
  }
  
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, keyLength, lengths, manager, provider);
  }
  
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, key, lengths, manager, provider);
  }
  
  /**
   * Among this class's constructors, block length can be set only through this one and the manager
   * variant below; both forward every argument.
   */
  public TElIdentitySymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)  {
    super(keyLength, blockLength, mode, provider);
  }
  
  public TElIdentitySymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)  {
    super(keyLength, blockLength, mode, manager, provider);
  }
  
  /**
   * Runs only the implicit superclass no-argument constructor, so no mode, key, manager or
   * provider is set here.
   */
  public TElIdentitySymmetricCrypto() {
  }
  
  /**
   * Target that the matching create finds by name and parameter types; it ignores cls and always
   * builds this exact class through the keyLength constructor, which in turn drops keyLength and
   * provider.
   */
  public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    TElIdentitySymmetricCrypto result = (TElIdentitySymmetricCrypto)null;
    result = new TElIdentitySymmetricCrypto(keyLength, mode, provider);
    return result;
  }
  
  // Resolves create__fpcvirtualclassmethod__ on cls by reflection so that descendants' overrides are used
  public static TElIdentitySymmetricCrypto create(Class cls, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    // tempVar starts empty and tempRef is a second reference to the same object; that object,
    // after fpcDeepCopy, is the one whose invoke runs.
    ProcVar1 tempVar = new ProcVar1();
    ProcVar1 tempRef = tempVar;
    ProcVar1 tempVar_1;
    TElIdentitySymmetricCrypto tempVar_2;
    // The type list includes the leading Class parameter of create__fpcvirtualclassmethod__, even
    // though invoke later supplies only the three values after it.
    Class[] tempVar_3 = new Class[4];
    Class[] tempVar_4 = tempVar_3;
    tempVar_3[0] = Class.class;
    tempVar_3[1] = int.class;
    tempVar_3[2] = TSBSymmetricCryptoMode.class;
    tempVar_3[3] = TElCustomCryptoProvider.class;
    // cls is handed to the wrapper as its target object, together with the method name and the
    // type list built above.
    tempVar_1 = new ProcVar1(cls, "create__fpcvirtualclassmethod__", tempVar_4);
    // After this line only tempVar, reached through tempRef, is used; tempVar_1 serves no further
    // purpose.
    tempVar_1.fpcDeepCopy(tempVar);
    // Passes only keyLength, mode and provider; cls is not among the invoke arguments.
    tempVar_2 = tempRef.invoke(keyLength, mode, provider);
    return tempVar_2;
  }
  
  public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    TElIdentitySymmetricCrypto result = (TElIdentitySymmetricCrypto)null;
    result = new TElIdentitySymmetricCrypto(key, mode, provider);
    return result;
  }
  
  public static TElIdentitySymmetricCrypto create(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    ProcVar2 tempVar = new ProcVar2();
    ProcVar2 tempRef = tempVar;
    ProcVar2 tempVar_1;
    TElIdentitySymmetricCrypto tempVar_2;
    Class[] tempVar_3 = new Class[4];
    Class[] tempVar_4 = tempVar_3;
    tempVar_3[0] = Class.class;
    // "[B" is the JVM binary name of byte[], so this entry equals byte[].class; looking it up by
    // name is why the method declares ClassNotFoundException.
    tempVar_3[1] = Class.forName("[B");
    tempVar_3[2] = TSBSymmetricCryptoMode.class;
    tempVar_3[3] = TElCustomCryptoProvider.class;
    tempVar_1 = new ProcVar2(cls, "create__fpcvirtualclassmethod__", tempVar_4);
    tempVar_1.fpcDeepCopy(tempVar);
    tempVar_2 = tempRef.invoke(key, mode, provider);
    return tempVar_2;
  }
  
  /**
   * Target for the two-argument create; like the other manager-free constructors it ends up
   * passing the fixed constant and null to the superclass.
   */
  public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    TElIdentitySymmetricCrypto result = (TElIdentitySymmetricCrypto)null;
    result = new TElIdentitySymmetricCrypto(mode, provider);
    return result;
  }
  
  public static TElIdentitySymmetricCrypto create(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    ProcVar3 tempVar = new ProcVar3();
    ProcVar3 tempRef = tempVar;
    ProcVar3 tempVar_1;
    TElIdentitySymmetricCrypto tempVar_2;
    // Three entries, one fewer than the keyLength and key variants, matching the shorter signature
    // of the target.
    Class[] tempVar_3 = new Class[3];
    Class[] tempVar_4 = tempVar_3;
    tempVar_3[0] = Class.class;
    tempVar_3[1] = TSBSymmetricCryptoMode.class;
    tempVar_3[2] = TElCustomCryptoProvider.class;
    tempVar_1 = new ProcVar3(cls, "create__fpcvirtualclassmethod__", tempVar_4);
    tempVar_1.fpcDeepCopy(tempVar);
    tempVar_2 = tempRef.invoke(mode, provider);
    return tempVar_2;
  }
  
  /**
   * Manager variant: every argument, including keyLength, reaches the superclass constructor.
   */
  public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    TElIdentitySymmetricCrypto result = (TElIdentitySymmetricCrypto)null;
    result = new TElIdentitySymmetricCrypto(keyLength, mode, manager, provider);
    return result;
  }
  
  public static TElIdentitySymmetricCrypto create(Class cls, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    ProcVar4 tempVar = new ProcVar4();
    ProcVar4 tempRef = tempVar;
    ProcVar4 tempVar_1;
    TElIdentitySymmetricCrypto tempVar_2;
    // Five entries, with the manager type placed between mode and provider to mirror the target's
    // declared parameter order.
    Class[] tempVar_3 = new Class[5];
    Class[] tempVar_4 = tempVar_3;
    tempVar_3[0] = Class.class;
    tempVar_3[1] = int.class;
    tempVar_3[2] = TSBSymmetricCryptoMode.class;
    tempVar_3[3] = TElCustomCryptoProviderManager.class;
    tempVar_3[4] = TElCustomCryptoProvider.class;
    tempVar_1 = new ProcVar4(cls, "create__fpcvirtualclassmethod__", tempVar_4);
    tempVar_1.fpcDeepCopy(tempVar);
    tempVar_2 = tempRef.invoke(keyLength, mode, manager, provider);
    return tempVar_2;
  }
  
  /**
   * Builds through the key-and-manager constructor, which forwards key unchanged to the
   * superclass.
   */
  public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    TElIdentitySymmetricCrypto result = (TElIdentitySymmetricCrypto)null;
    result = new TElIdentitySymmetricCrypto(key, mode, manager, provider);
    return result;
  }
  
  public static TElIdentitySymmetricCrypto create(Class cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    ProcVar5 tempVar = new ProcVar5();
    ProcVar5 tempRef = tempVar;
    ProcVar5 tempVar_1;
    TElIdentitySymmetricCrypto tempVar_2;
    Class[] tempVar_3 = new Class[5];
    Class[] tempVar_4 = tempVar_3;
    tempVar_3[0] = Class.class;
    // Same byte-array lookup by binary name as in the provider-only key variant, hence the throws
    // clause.
    tempVar_3[1] = Class.forName("[B");
    tempVar_3[2] = TSBSymmetricCryptoMode.class;
    tempVar_3[3] = TElCustomCryptoProviderManager.class;
    tempVar_3[4] = TElCustomCryptoProvider.class;
    tempVar_1 = new ProcVar5(cls, "create__fpcvirtualclassmethod__", tempVar_4);
    tempVar_1.fpcDeepCopy(tempVar);
    tempVar_2 = tempRef.invoke(key, mode, manager, provider);
    return tempVar_2;
  }
  
  /**
   * Builds through the mode-and-manager constructor, which forwards all three values to the
   * superclass.
   */
  public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    TElIdentitySymmetricCrypto result = (TElIdentitySymmetricCrypto)null;
    result = new TElIdentitySymmetricCrypto(mode, manager, provider);
    return result;
  }
  
  public static TElIdentitySymmetricCrypto create(Class cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    ProcVar6 tempVar = new ProcVar6();
    ProcVar6 tempRef = tempVar;
    ProcVar6 tempVar_1;
    TElIdentitySymmetricCrypto tempVar_2;
    // Four entries: Class, mode, manager, provider, in the same order as the target's parameters.
    Class[] tempVar_3 = new Class[4];
    Class[] tempVar_4 = tempVar_3;
    tempVar_3[0] = Class.class;
    tempVar_3[1] = TSBSymmetricCryptoMode.class;
    tempVar_3[2] = TElCustomCryptoProviderManager.class;
    tempVar_3[3] = TElCustomCryptoProvider.class;
    tempVar_1 = new ProcVar6(cls, "create__fpcvirtualclassmethod__", tempVar_4);
    tempVar_1.fpcDeepCopy(tempVar);
    // Passes mode, manager and provider in that order; the ProcVar6 array puts them at positions 0
    // to 2.
    tempVar_2 = tempRef.invoke(mode, manager, provider);
    return tempVar_2;
  }
  
  /**
   * Same forwarding as the __fpcvirtualclassmethod__ forms above, but calling the
   * TElSymmetricCrypto statics with the plain names; cls goes through unchanged.
   */
  protected static boolean isAlgorithmSupported(Class cls, int keyLength, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported(cls, keyLength, provider);
  }
  
  /**
   * Nothing in this body throws directly; the checked exception is declared because the superclass
   * method it calls declares it.
   */
  protected static boolean isAlgorithmSupported(Class cls, byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    return TElSymmetricCrypto.isAlgorithmSupported(cls, key, provider);
  }
  
  /**
   * Fills lengths through the superclass and returns nothing, so the caller reads its results back
   * from that object.
   */
  protected static void getDefaultKeyAndBlockLengths(Class cls, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, keyLength, lengths, provider);
  }
  
  protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, key, lengths, provider);
  }
  
  /**
   * Manager variant of the support check, forwarded with arguments in the same order.
   */
  protected static boolean isAlgorithmSupported(Class cls, int keyLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    return TElSymmetricCrypto.isAlgorithmSupported(cls, keyLength, manager, provider);
  }
  
  protected static boolean isAlgorithmSupported(Class cls, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    return TElSymmetricCrypto.isAlgorithmSupported(cls, key, manager, provider);
  }
  
  /**
   * Fills lengths through the superclass using manager and provider as given.
   */
  protected static void getDefaultKeyAndBlockLengths(Class cls, int keyLength, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, keyLength, lengths, manager, provider);
  }
  
  protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, key, lengths, manager, provider);
  }
  
  /**
   * Keeps blockLength: of the create targets, only this one and the manager form below can set
   * block length.
   */
  public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    TElIdentitySymmetricCrypto result = (TElIdentitySymmetricCrypto)null;
    result = new TElIdentitySymmetricCrypto(keyLength, blockLength, mode, provider);
    return result;
  }
  
  public static TElIdentitySymmetricCrypto create(Class cls, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
    ProcVar7 tempVar = new ProcVar7();
    ProcVar7 tempRef = tempVar;
    ProcVar7 tempVar_1;
    TElIdentitySymmetricCrypto tempVar_2;
    // int appears twice, for keyLength then blockLength; since both share a type, the values are
    // matched by position alone, so swapping them in invoke would go unnoticed at compile time.
    Class[] tempVar_3 = new Class[5];
    Class[] tempVar_4 = tempVar_3;
    tempVar_3[0] = Class.class;
    tempVar_3[1] = int.class;
    tempVar_3[2] = int.class;
    tempVar_3[3] = TSBSymmetricCryptoMode.class;
    tempVar_3[4] = TElCustomCryptoProvider.class;
    tempVar_1 = new ProcVar7(cls, "create__fpcvirtualclassmethod__", tempVar_4);
    tempVar_1.fpcDeepCopy(tempVar);
    // keyLength comes before blockLength here, matching the type list and the ProcVar7 array.
    tempVar_2 = tempRef.invoke(keyLength, blockLength, mode, provider);
    return tempVar_2;
  }
  
  public static TElIdentitySymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    TElIdentitySymmetricCrypto result = (TElIdentitySymmetricCrypto)null;
    result = new TElIdentitySymmetricCrypto(keyLength, blockLength, mode, manager, provider);
    return result;
  }
  
  /**
   * Widest factory: six parameter types, with every argument forwarded through ProcVar8 to the
   * target.
   */
  public static TElIdentitySymmetricCrypto create(Class cls, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    ProcVar8 tempVar = new ProcVar8();
    ProcVar8 tempRef = tempVar;
    ProcVar8 tempVar_1;
    TElIdentitySymmetricCrypto tempVar_2;
    // Six entries covering Class, both lengths, mode, manager and provider, in the target's
    // declared order.
    Class[] tempVar_3 = new Class[6];
    Class[] tempVar_4 = tempVar_3;
    tempVar_3[0] = Class.class;
    tempVar_3[1] = int.class;
    tempVar_3[2] = int.class;
    tempVar_3[3] = TSBSymmetricCryptoMode.class;
    tempVar_3[4] = TElCustomCryptoProviderManager.class;
    tempVar_3[5] = TElCustomCryptoProvider.class;
    tempVar_1 = new ProcVar8(cls, "create__fpcvirtualclassmethod__", tempVar_4);
    tempVar_1.fpcDeepCopy(tempVar);
    tempVar_2 = tempRef.invoke(keyLength, blockLength, mode, manager, provider);
    return tempVar_2;
  }
  
  /**
   * Empty body, so the static initializer's call returns at once.
   */
  public static void fpc_init_typed_consts_helper() {
  }
  
  /**
   * Typed wrapper over FpcBaseProcVarType for the (int, mode, provider) factory; invoke packs the
   * arguments into an Object array and casts the untyped result back.
   */
  private static final class ProcVar1 extends FpcBaseProcVarType {
    public ProcVar1(Object obj, String funcName, Class[] argtypes) {
      super(obj, funcName, argtypes);
    }
    
    public ProcVar1(TMethod method) {
      super(method);
    }
    
    /**
     * create uses this no-argument form for tempVar and the three-argument form for the named
     * target.
     */
    public ProcVar1() {
    }
    
    public final TElIdentitySymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      Object result = null;
      Object[] args = new Object[3];
      // keyLength is boxed to Integer because the array holds Objects; positions follow the
      // target's parameters after the leading Class.
      args[0] = Integer.valueOf(keyLength);
      args[1] = mode;
      args[2] = provider;
      result = invokeObjectFunc(args);
      // A null result passes the cast; a result of any other type raises ClassCastException here.
      return (TElIdentitySymmetricCrypto)result;
    }
  }
  
  /**
   * Wrapper for the (byte[], mode, provider) factory, used by the key-based create without a
   * manager.
   */
  private static final class ProcVar2 extends FpcBaseProcVarType {
    public ProcVar2(Object obj, String funcName, Class[] argtypes) {
      super(obj, funcName, argtypes);
    }
    
    public ProcVar2(TMethod method) {
      super(method);
    }
    
    public ProcVar2() {
    }
    
    public final TElIdentitySymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      Object result = null;
      Object[] args = new Object[3];
      // The caller's array reference is stored as-is; this code makes no copy of key.
      args[0] = key;
      args[1] = mode;
      args[2] = provider;
      result = invokeObjectFunc(args);
      return (TElIdentitySymmetricCrypto)result;
    }
  }
  
  /**
   * Wrapper for the (mode, provider) factory; its invoke array has two slots.
   */
  private static final class ProcVar3 extends FpcBaseProcVarType {
    public ProcVar3(Object obj, String funcName, Class[] argtypes) {
      super(obj, funcName, argtypes);
    }
    
    public ProcVar3(TMethod method) {
      super(method);
    }
    
    public ProcVar3() {
    }
    
    public final TElIdentitySymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      Object result = null;
      Object[] args = new Object[2];
      args[0] = mode;
      args[1] = provider;
      result = invokeObjectFunc(args);
      return (TElIdentitySymmetricCrypto)result;
    }
  }
  
  /**
   * Wrapper for the (int, mode, manager, provider) factory.
   */
  private static final class ProcVar4 extends FpcBaseProcVarType {
    public ProcVar4(Object obj, String funcName, Class[] argtypes) {
      super(obj, funcName, argtypes);
    }
    
    public ProcVar4(TMethod method) {
      super(method);
    }
    
    public ProcVar4() {
    }
    
    public final TElIdentitySymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      Object result = null;
      Object[] args = new Object[4];
      // Same boxing as ProcVar1, with manager inserted at position 2 ahead of provider.
      args[0] = Integer.valueOf(keyLength);
      args[1] = mode;
      args[2] = manager;
      args[3] = provider;
      result = invokeObjectFunc(args);
      return (TElIdentitySymmetricCrypto)result;
    }
  }
  
  /**
   * Wrapper for the (byte[], mode, manager, provider) factory; key is stored without copying, as
   * in ProcVar2.
   */
  private static final class ProcVar5 extends FpcBaseProcVarType {
    public ProcVar5(Object obj, String funcName, Class[] argtypes) {
      super(obj, funcName, argtypes);
    }
    
    public ProcVar5(TMethod method) {
      super(method);
    }
    
    public ProcVar5() {
    }
    
    public final TElIdentitySymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      Object result = null;
      Object[] args = new Object[4];
      args[0] = key;
      args[1] = mode;
      args[2] = manager;
      args[3] = provider;
      result = invokeObjectFunc(args);
      return (TElIdentitySymmetricCrypto)result;
    }
  }
  
  /**
   * Wrapper for the (mode, manager, provider) factory; three slots, no key data.
   */
  private static final class ProcVar6 extends FpcBaseProcVarType {
    public ProcVar6(Object obj, String funcName, Class[] argtypes) {
      super(obj, funcName, argtypes);
    }
    
    public ProcVar6(TMethod method) {
      super(method);
    }
    
    public ProcVar6() {
    }
    
    public final TElIdentitySymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      Object result = null;
      Object[] args = new Object[3];
      args[0] = mode;
      args[1] = manager;
      args[2] = provider;
      result = invokeObjectFunc(args);
      return (TElIdentitySymmetricCrypto)result;
    }
  }
  
  /**
   * Wrapper for the (int, int, mode, provider) factory.
   */
  private static final class ProcVar7 extends FpcBaseProcVarType {
    public ProcVar7(Object obj, String funcName, Class[] argtypes) {
      super(obj, funcName, argtypes);
    }
    
    public ProcVar7(TMethod method) {
      super(method);
    }
    
    public ProcVar7() {
    }
    
    public final TElIdentitySymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      Object result = null;
      Object[] args = new Object[4];
      args[0] = Integer.valueOf(keyLength);
      // blockLength occupies slot 1, right after keyLength, matching the second int in the type
      // list built by create.
      args[1] = Integer.valueOf(blockLength);
      args[2] = mode;
      args[3] = provider;
      result = invokeObjectFunc(args);
      return (TElIdentitySymmetricCrypto)result;
    }
  }
  
  /**
   * Wrapper for the widest factory, with five slots ordered keyLength, blockLength, mode, manager,
   * provider.
   */
  private static final class ProcVar8 extends FpcBaseProcVarType {
    public ProcVar8(Object obj, String funcName, Class[] argtypes) {
      super(obj, funcName, argtypes);
    }
    
    public ProcVar8(TMethod method) {
      super(method);
    }
    
    public ProcVar8() {
    }
    
    public final TElIdentitySymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      Object result = null;
      Object[] args = new Object[5];
      args[0] = Integer.valueOf(keyLength);
      args[1] = Integer.valueOf(blockLength);
      args[2] = mode;
      args[3] = manager;
      args[4] = provider;
      result = invokeObjectFunc(args);
      // As in every wrapper here, a null result passes the cast and any other type raises
      // ClassCastException.
      return (TElIdentitySymmetricCrypto)result;
    }
  }
}
