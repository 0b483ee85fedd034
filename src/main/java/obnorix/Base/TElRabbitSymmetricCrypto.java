/*
 * Builds TElRabbitSymmetricCrypto objects on top of TElSymmetricCrypto. Every constructor passes
 * its arguments to the matching super constructor, and every static query passes them unchanged to
 * the same-named static method of the base. Creation goes through pairs of static methods. A
 * public create(Class, ...) looks up a method named create__fpcvirtualclassmethod__ on the class
 * it is given, using a parameter type list that repeats its own signature, and calls it through a
 * private wrapper type. The create__fpcvirtualclassmethod__ methods declared here are those
 * targets, and each one calls the constructor with the same arguments.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Adds no fields or instance behaviour of its own, so key handling, mode handling and provider
 * selection all come from TElSymmetricCrypto; the one value this class sets itself is FAlgID in
 * the mode-and-provider constructor.
 */
public class TElRabbitSymmetricCrypto extends TElSymmetricCrypto {
  static {
    // Runs once when the JVM initialises the class, so it happens before any constructor or static
    // method here first executes.
    fpc_init_typed_consts_helper();
  }
  
  /**
   * The key-length, key-bytes, manager and output-block-length constructors all pass their
   * arguments straight to the super constructor with the same shape; validation and any exceptions
   * come from TElSymmetricCrypto.
   */
  public TElRabbitSymmetricCrypto(int AKeyLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
    super(AKeyLength, ACipherMode, AProvider);
  }
  
  public TElRabbitSymmetricCrypto(byte[] AKey, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
    super(AKey, ACipherMode, AProvider);
  }
  
  /**
   * This is the only constructor in this class that assigns FAlgID; every other constructor leaves
   * it at whatever TElSymmetricCrypto sets.
   */
  public TElRabbitSymmetricCrypto(TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
    super(ACipherMode, AProvider);
    // The assignment comes after super(...), so it replaces any value the base constructor stored
    // in FAlgID during its own setup.
    FAlgID = 28705;
  }
  
  public TElRabbitSymmetricCrypto(int AKeyLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    super(AKeyLength, ACipherMode, AManager, AProvider);
  }
  
  public TElRabbitSymmetricCrypto(byte[] AKey, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    super(AKey, ACipherMode, AManager, AProvider);
  }
  
  public TElRabbitSymmetricCrypto(TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    super(ACipherMode, AManager, AProvider);
  }
  
  /**
   * These static helpers hide the base ones of the same name instead of overriding them. Each
   * passes AClass through unchanged, so the base receives the class the caller named, not this
   * one.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class AClass, int AKeyLength, TElCustomCryptoProvider AProvider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(AClass, AKeyLength, AProvider);
  }
  
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class AClass, byte[] AKey, TElCustomCryptoProvider AProvider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(AClass, AKey, AProvider);
  }
  
  /**
   * Returns nothing, so whatever the base works out can reach the caller only through the
   * AKeyAndBlockLengths object it is handed; passing null leaves that case to the base method.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class AClass, int AKeyLength, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProvider AProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(AClass, AKeyLength, AKeyAndBlockLengths, AProvider);
  }
  
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class AClass, byte[] AKey, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProvider AProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(AClass, AKey, AKeyAndBlockLengths, AProvider);
  }
  
  /**
   * Same pass-through as the provider-only overloads, with the extra AManager argument passed
   * along.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class AClass, int AKeyLength, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(AClass, AKeyLength, AManager, AProvider);
  }
  
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class AClass, byte[] AKey, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(AClass, AKey, AManager, AProvider);
  }
  
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class AClass, int AKeyLength, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(AClass, AKeyLength, AKeyAndBlockLengths, AManager, AProvider);
  }
  
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class AClass, byte[] AKey, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(AClass, AKey, AKeyAndBlockLengths, AManager, AProvider);
  }
  
  /**
   * Adds an output block length to the key-length constructors; both ints reach the base in the
   * same order, key length first.
   */
  public TElRabbitSymmetricCrypto(int AKeyLength, int AOutputBlockLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
    super(AKeyLength, AOutputBlockLength, ACipherMode, AProvider);
  }
  
  public TElRabbitSymmetricCrypto(int AKeyLength, int AOutputBlockLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    super(AKeyLength, AOutputBlockLength, ACipherMode, AManager, AProvider);
  }
  
  /**
   * Runs only the implicit no-argument super constructor, so no key, mode or provider is set, and
   * FAlgID is not assigned here.
   */
  public TElRabbitSymmetricCrypto() {
  }
  
  /**
   * Target that create(Class, int, mode, provider) looks up by name. The cast on the next line
   * cannot fail because the object was just built as this type.
   */
  public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, int AKeyLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
    Object result = null;
    result = new TElRabbitSymmetricCrypto(AKeyLength, ACipherMode, AProvider);
    return (TElRabbitSymmetricCrypto)result;
  }
  
  // Dispatches by name to the create__fpcvirtualclassmethod__ of the given class
  public static TElRabbitSymmetricCrypto create(Class AClass, int AKeyLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
    // Starts as an empty wrapper that only receives the copied state below, and is then the object
    // that gets invoked.
    __fpc_virtualclassmethod_pv_t1991 method = new __fpc_virtualclassmethod_pv_t1991();
    // The types must match the target's declared parameters exactly, with Class first; a different
    // list would find a different overload or none.
    Class[] params = new Class[] {Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class};
    // The wrapper bound to AClass, the method name and the type list is temporary; its state is
    // deep-copied into method and it is then dropped.
    new __fpc_virtualclassmethod_pv_t1991(AClass, "create__fpcvirtualclassmethod__", params).fpcDeepCopy(method);
    // Only the arguments after the class are passed, even though the type list begins with Class.
    // The cast inside invoke throws ClassCastException if the target returns something that is not
    // a TElRabbitSymmetricCrypto.
    return method.invoke(AKeyLength, ACipherMode, AProvider);
  }
  
  /**
   * Target for the key-bytes overload of create; the array goes to the constructor as given.
   */
  public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, byte[] AKey, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
    Object result = null;
    result = new TElRabbitSymmetricCrypto(AKey, ACipherMode, AProvider);
    return (TElRabbitSymmetricCrypto)result;
  }
  
  /**
   * Declares ClassNotFoundException because Class.forName below is a checked call, even though the
   * array class always exists.
   */
  public static TElRabbitSymmetricCrypto create(Class AClass, byte[] AKey, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) throws ClassNotFoundException {
    __fpc_virtualclassmethod_pv_t2001 method = new __fpc_virtualclassmethod_pv_t2001();
    // "[B" is the JVM name for byte[], so this entry stands for the AKey parameter of the target
    // method.
    Class[] params = new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class};
    new __fpc_virtualclassmethod_pv_t2001(AClass, "create__fpcvirtualclassmethod__", params).fpcDeepCopy(method);
    // The byte array is passed as one element of the argument list, not spread into several
    // arguments.
    return method.invoke(AKey, ACipherMode, AProvider);
  }
  
  /**
   * Target for the mode-and-provider overload; the constructor it calls is the one that sets
   * FAlgID.
   */
  public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
    Object result = null;
    result = new TElRabbitSymmetricCrypto(ACipherMode, AProvider);
    return (TElRabbitSymmetricCrypto)result;
  }
  
  /**
   * Same lookup as the others, with a three-entry type list and two call arguments.
   */
  public static TElRabbitSymmetricCrypto create(Class AClass, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
    __fpc_virtualclassmethod_pv_t2011 method = new __fpc_virtualclassmethod_pv_t2011();
    Class[] params = new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class};
    new __fpc_virtualclassmethod_pv_t2011(AClass, "create__fpcvirtualclassmethod__", params).fpcDeepCopy(method);
    return method.invoke(ACipherMode, AProvider);
  }
  
  /**
   * Target for the key-length overload that also takes a provider manager.
   */
  public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, int AKeyLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    Object result = null;
    result = new TElRabbitSymmetricCrypto(AKeyLength, ACipherMode, AManager, AProvider);
    return (TElRabbitSymmetricCrypto)result;
  }
  
  /**
   * The type list places TElCustomCryptoProviderManager before TElCustomCryptoProvider, matching
   * the declaration order of the target.
   */
  public static TElRabbitSymmetricCrypto create(Class AClass, int AKeyLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    __fpc_virtualclassmethod_pv_t2021 method = new __fpc_virtualclassmethod_pv_t2021();
    Class[] params = new Class[] {Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class};
    new __fpc_virtualclassmethod_pv_t2021(AClass, "create__fpcvirtualclassmethod__", params).fpcDeepCopy(method);
    return method.invoke(AKeyLength, ACipherMode, AManager, AProvider);
  }
  
  /**
   * Target for the key-bytes overload with a provider manager.
   */
  public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, byte[] AKey, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    Object result = null;
    result = new TElRabbitSymmetricCrypto(AKey, ACipherMode, AManager, AProvider);
    return (TElRabbitSymmetricCrypto)result;
  }
  
  /**
   * Checked ClassNotFoundException comes from the Class.forName call used for the byte[] type.
   */
  public static TElRabbitSymmetricCrypto create(Class AClass, byte[] AKey, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) throws ClassNotFoundException {
    __fpc_virtualclassmethod_pv_t2031 method = new __fpc_virtualclassmethod_pv_t2031();
    // As in the provider-only version, "[B" is the second entry, right after Class.
    Class[] params = new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class};
    new __fpc_virtualclassmethod_pv_t2031(AClass, "create__fpcvirtualclassmethod__", params).fpcDeepCopy(method);
    return method.invoke(AKey, ACipherMode, AManager, AProvider);
  }
  
  /**
   * Target for the mode, manager and provider overload. Unlike the version without a manager, the
   * constructor it reaches does not assign FAlgID in this class.
   */
  public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    Object result = null;
    result = new TElRabbitSymmetricCrypto(ACipherMode, AManager, AProvider);
    return (TElRabbitSymmetricCrypto)result;
  }
  
  /**
   * Uses the wrapper whose invoke takes mode, manager and provider in that order.
   */
  public static TElRabbitSymmetricCrypto create(Class AClass, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    __fpc_virtualclassmethod_pv_t2041 method = new __fpc_virtualclassmethod_pv_t2041();
    Class[] params = new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class};
    new __fpc_virtualclassmethod_pv_t2041(AClass, "create__fpcvirtualclassmethod__", params).fpcDeepCopy(method);
    return method.invoke(ACipherMode, AManager, AProvider);
  }
  
  /**
   * Target for the overload that takes both a key length and an output block length.
   */
  public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, int AKeyLength, int AOutputBlockLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
    Object result = null;
    result = new TElRabbitSymmetricCrypto(AKeyLength, AOutputBlockLength, ACipherMode, AProvider);
    return (TElRabbitSymmetricCrypto)result;
  }
  
  /**
   * int.class appears twice because both lengths are primitive ints; they box to Integer when
   * passed to invoke.
   */
  public static TElRabbitSymmetricCrypto create(Class AClass, int AKeyLength, int AOutputBlockLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
    __fpc_virtualclassmethod_pv_t2067 method = new __fpc_virtualclassmethod_pv_t2067();
    Class[] params = new Class[] {Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class};
    new __fpc_virtualclassmethod_pv_t2067(AClass, "create__fpcvirtualclassmethod__", params).fpcDeepCopy(method);
    return method.invoke(AKeyLength, AOutputBlockLength, ACipherMode, AProvider);
  }
  
  /**
   * Target for the two-length overload with a provider manager, which has the longest parameter
   * list here.
   */
  public static TElRabbitSymmetricCrypto create__fpcvirtualclassmethod__(Class AClass, int AKeyLength, int AOutputBlockLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    Object result = null;
    result = new TElRabbitSymmetricCrypto(AKeyLength, AOutputBlockLength, ACipherMode, AManager, AProvider);
    return (TElRabbitSymmetricCrypto)result;
  }
  
  /**
   * Six types in the list against five call arguments; the difference is the leading Class entry.
   */
  public static TElRabbitSymmetricCrypto create(Class AClass, int AKeyLength, int AOutputBlockLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    __fpc_virtualclassmethod_pv_t2077 method = new __fpc_virtualclassmethod_pv_t2077();
    Class[] params = new Class[] {Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class};
    new __fpc_virtualclassmethod_pv_t2077(AClass, "create__fpcvirtualclassmethod__", params).fpcDeepCopy(method);
    return method.invoke(AKeyLength, AOutputBlockLength, ACipherMode, AManager, AProvider);
  }
  
  /**
   * Plain-named versions forward to the plain-named base methods, not to the
   * __fpcvirtualclassmethod__ variants above. The result comes straight from the base; false is
   * only the starting value before the call.
   */
  protected static boolean isAlgorithmSupported(Class AClass, int AKeyLength, TElCustomCryptoProvider AProvider) {
    boolean result = false;
    result = TElSymmetricCrypto.isAlgorithmSupported(AClass, AKeyLength, AProvider);
    return result;
  }
  
  /**
   * Declares ClassNotFoundException, so callers of the key-bytes checks must handle it even where
   * the base call does not raise it.
   */
  protected static boolean isAlgorithmSupported(Class AClass, byte[] AKey, TElCustomCryptoProvider AProvider) throws ClassNotFoundException {
    boolean result = false;
    result = TElSymmetricCrypto.isAlgorithmSupported(AClass, AKey, AProvider);
    return result;
  }
  
  /**
   * Void pass-through, like the __fpcvirtualclassmethod__ version, with the same
   * AKeyAndBlockLengths argument handed to the base.
   */
  protected static void getDefaultKeyAndBlockLengths(Class AClass, int AKeyLength, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProvider AProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClass, AKeyLength, AKeyAndBlockLengths, AProvider);
  }
  
  protected static void getDefaultKeyAndBlockLengths(Class AClass, byte[] AKey, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProvider AProvider) throws ClassNotFoundException {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClass, AKey, AKeyAndBlockLengths, AProvider);
  }
  
  /**
   * Manager-aware support check; AManager and AProvider are forwarded in the order they are
   * declared.
   */
  protected static boolean isAlgorithmSupported(Class AClass, int AKeyLength, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    boolean result = false;
    result = TElSymmetricCrypto.isAlgorithmSupported(AClass, AKeyLength, AManager, AProvider);
    return result;
  }
  
  protected static boolean isAlgorithmSupported(Class AClass, byte[] AKey, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) throws ClassNotFoundException {
    boolean result = false;
    result = TElSymmetricCrypto.isAlgorithmSupported(AClass, AKey, AManager, AProvider);
    return result;
  }
  
  /**
   * Manager-aware length query, forwarded unchanged.
   */
  protected static void getDefaultKeyAndBlockLengths(Class AClass, int AKeyLength, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClass, AKeyLength, AKeyAndBlockLengths, AManager, AProvider);
  }
  
  protected static void getDefaultKeyAndBlockLengths(Class AClass, byte[] AKey, TElSymmetricKeyAndBlockLengths AKeyAndBlockLengths, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) throws ClassNotFoundException {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(AClass, AKey, AKeyAndBlockLengths, AManager, AProvider);
  }
  
  public static void fpc_init_typed_consts_helper() {
  }
  
  /**
   * Wrapper used only by the create(Class, int, mode, provider) overload. The constructor taking
   * an object, a name and parameter types is the one create uses to bind the target, and the empty
   * constructor provides the copy destination.
   */
  private static final class __fpc_virtualclassmethod_pv_t1991 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t1991(Object o, String s, Class[] params) {
      super(o, s, params);
    }
    
    /**
     * Builds the wrapper from an existing TMethod instead of a name lookup; nothing in this class
     * calls it.
     */
    public __fpc_virtualclassmethod_pv_t1991(TMethod aSelf) {
      super(aSelf);
    }
    
    public __fpc_virtualclassmethod_pv_t1991() {
    }
    
    /**
     * The arguments are packed into an Object array in declaration order, with the int boxed. The
     * array holds no class entry.
     */
    public final TElRabbitSymmetricCrypto invoke(int AKeyLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
      return (TElRabbitSymmetricCrypto)this.invokeObjectFunc(new Object[] {AKeyLength, ACipherMode, AProvider});
    }
  }
  
  /**
   * Wrapper for the key-bytes, provider-only overload; its invoke keeps the byte array as a single
   * argument.
   */
  private static final class __fpc_virtualclassmethod_pv_t2001 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t2001(Object o, String s, Class[] params) {
      super(o, s, params);
    }
    
    public __fpc_virtualclassmethod_pv_t2001(TMethod aSelf) {
      super(aSelf);
    }
    
    public __fpc_virtualclassmethod_pv_t2001() {
    }
    
    public final TElRabbitSymmetricCrypto invoke(byte[] AKey, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
      return (TElRabbitSymmetricCrypto)this.invokeObjectFunc(new Object[] {AKey, ACipherMode, AProvider});
    }
  }
  
  /**
   * Wrapper for the mode-and-provider overload; its invoke takes two arguments.
   */
  private static final class __fpc_virtualclassmethod_pv_t2011 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t2011(Object o, String s, Class[] params) {
      super(o, s, params);
    }
    
    public __fpc_virtualclassmethod_pv_t2011(TMethod aSelf) {
      super(aSelf);
    }
    
    public __fpc_virtualclassmethod_pv_t2011() {
    }
    
    public final TElRabbitSymmetricCrypto invoke(TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
      return (TElRabbitSymmetricCrypto)this.invokeObjectFunc(new Object[] {ACipherMode, AProvider});
    }
  }
  
  /**
   * Wrapper for the key-length overload with a provider manager.
   */
  private static final class __fpc_virtualclassmethod_pv_t2021 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t2021(Object o, String s, Class[] params) {
      super(o, s, params);
    }
    
    public __fpc_virtualclassmethod_pv_t2021(TMethod aSelf) {
      super(aSelf);
    }
    
    public __fpc_virtualclassmethod_pv_t2021() {
    }
    
    public final TElRabbitSymmetricCrypto invoke(int AKeyLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
      return (TElRabbitSymmetricCrypto)this.invokeObjectFunc(new Object[] {AKeyLength, ACipherMode, AManager, AProvider});
    }
  }
  
  /**
   * Wrapper for the key-bytes overload with a provider manager.
   */
  private static final class __fpc_virtualclassmethod_pv_t2031 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t2031(Object o, String s, Class[] params) {
      super(o, s, params);
    }
    
    public __fpc_virtualclassmethod_pv_t2031(TMethod aSelf) {
      super(aSelf);
    }
    
    public __fpc_virtualclassmethod_pv_t2031() {
    }
    
    public final TElRabbitSymmetricCrypto invoke(byte[] AKey, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
      return (TElRabbitSymmetricCrypto)this.invokeObjectFunc(new Object[] {AKey, ACipherMode, AManager, AProvider});
    }
  }
  
  /**
   * Wrapper for the mode, manager and provider overload.
   */
  private static final class __fpc_virtualclassmethod_pv_t2041 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t2041(Object o, String s, Class[] params) {
      super(o, s, params);
    }
    
    public __fpc_virtualclassmethod_pv_t2041(TMethod aSelf) {
      super(aSelf);
    }
    
    public __fpc_virtualclassmethod_pv_t2041() {
    }
    
    public final TElRabbitSymmetricCrypto invoke(TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
      return (TElRabbitSymmetricCrypto)this.invokeObjectFunc(new Object[] {ACipherMode, AManager, AProvider});
    }
  }
  
  /**
   * Wrapper for the two-length, provider-only overload; its invoke boxes both ints in order, key
   * length first.
   */
  private static final class __fpc_virtualclassmethod_pv_t2067 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t2067(Object o, String s, Class[] params) {
      super(o, s, params);
    }
    
    public __fpc_virtualclassmethod_pv_t2067(TMethod aSelf) {
      super(aSelf);
    }
    
    public __fpc_virtualclassmethod_pv_t2067() {
    }
    
    public final TElRabbitSymmetricCrypto invoke(int AKeyLength, int AOutputBlockLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProvider AProvider) {
      return (TElRabbitSymmetricCrypto)this.invokeObjectFunc(new Object[] {AKeyLength, AOutputBlockLength, ACipherMode, AProvider});
    }
  }
  
  /**
   * Wrapper for the widest create overload; its invoke passes five arguments and casts the result
   * like the others.
   */
  private static final class __fpc_virtualclassmethod_pv_t2077 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t2077(Object o, String s, Class[] params) {
      super(o, s, params);
    }
    
    public __fpc_virtualclassmethod_pv_t2077(TMethod aSelf) {
      super(aSelf);
    }
    
    public __fpc_virtualclassmethod_pv_t2077() {
    }
    
    public final TElRabbitSymmetricCrypto invoke(int AKeyLength, int AOutputBlockLength, TSBSymmetricCryptoMode ACipherMode, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider) {
      return (TElRabbitSymmetricCrypto)this.invokeObjectFunc(new Object[] {AKeyLength, AOutputBlockLength, ACipherMode, AManager, AProvider});
    }
  }
}
