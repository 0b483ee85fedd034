/*
 * Defines a symmetric cipher type that adds only constructors, factory methods and one algorithm
 * identifier to TElSymmetricCrypto. Each static support query and default-length query passes its
 * arguments unchanged to the TElSymmetricCrypto method of the same name. Each public create
 * overload fills a Class array that describes a create__fpcvirtualclassmethod__ signature, wraps
 * aClass, that method name and the array in a private FpcBaseProcVarType subclass, copies that
 * wrapper into a fresh instance with fpcDeepCopy, and then calls its invoke. The matching
 * create__fpcvirtualclassmethod__ overloads call the constructor with the same arguments minus the
 * leading Class. The eight private wrapper classes differ only in the parameter list that their
 * invoke accepts.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Holds no fields of its own. Every piece of state that a constructor touches, including FAlgID,
 * lives in TElSymmetricCrypto.
 */
public class TElCAST128SymmetricCrypto extends TElSymmetricCrypto
{

/**
 * These static helpers hide the TElSymmetricCrypto methods of the same signature rather than
 * override them, because Java does not dispatch statics. A call through this class name reaches
 * this body, which forwards aClass, the length and the provider as they are.
 */
protected static boolean isAlgorithmSupported(Class aClass, int keyLength, TElCustomCryptoProvider cryptoProvider)  {
    return TElSymmetricCrypto.isAlgorithmSupported(aClass, keyLength, cryptoProvider);
  }

/**
 * This is the key-bytes form of the support query. It declares ClassNotFoundException only because
 * the TElSymmetricCrypto overload it forwards to is called here. It adds no handling of its own.
 */
protected static boolean isAlgorithmSupported(Class aClass, byte[] key, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException  {
    return TElSymmetricCrypto.isAlgorithmSupported(aClass, key, cryptoProvider);
  }

/**
 * Fills the caller's parameters object in place and returns nothing. Whatever TElSymmetricCrypto
 * writes into it for this keyLength is what the caller sees.
 */
protected static void getDefaultKeyAndBlockLengths(Class aClass, int keyLength, TElSymmetricKeyAndBlockLengths parameters, TElCustomCryptoProvider cryptoProvider)  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(aClass, keyLength, parameters, cryptoProvider);
  }

/**
 * Behaves like the keyLength form, but the lengths are derived from the key bytes by
 * TElSymmetricCrypto, not here.
 */
protected static void getDefaultKeyAndBlockLengths(Class aClass, byte[] key, TElSymmetricKeyAndBlockLengths parameters, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(aClass, key, parameters, cryptoProvider);
  }

/**
 * This overload adds a provider manager and forwards both the manager and the provider in the same
 * order the caller gave them.
 */
protected static boolean isAlgorithmSupported(Class aClass, int keyLength, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
    return TElSymmetricCrypto.isAlgorithmSupported(aClass, keyLength, cryptoProviderManager, cryptoProvider);
  }

/**
 * This overload adds a manager to the key-bytes support query. The result is exactly the boolean
 * returned by TElSymmetricCrypto.
 */
protected static boolean isAlgorithmSupported(Class aClass, byte[] key, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException  {
    return TElSymmetricCrypto.isAlgorithmSupported(aClass, key, cryptoProviderManager, cryptoProvider);
  }

/**
 * This is the manager-aware default-length query. The parameters object is written by the
 * forwarded call, so callers must pass a non-shared instance if they read it afterwards.
 */
protected static void getDefaultKeyAndBlockLengths(Class aClass, int keyLength, TElSymmetricKeyAndBlockLengths parameters, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(aClass, keyLength, parameters, cryptoProviderManager, cryptoProvider);
  }

/**
 * This is the manager-aware key-bytes form. Like the other byte[] forwards it declares
 * ClassNotFoundException.
 */
protected static void getDefaultKeyAndBlockLengths(Class aClass, byte[] key, TElSymmetricKeyAndBlockLengths parameters, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException  {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(aClass, key, parameters, cryptoProviderManager, cryptoProvider);
  }

  /**
   * This constructor and the next take the key bytes at construction. They defer all key handling
   * to TElSymmetricCrypto.
   */
  public TElCAST128SymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
      super(key, mode, cryptoProviderManager, cryptoProvider);
  }

  public TElCAST128SymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)  {
      super(key, mode, cryptoProvider);
  }

  /**
   * This constructor and the next receive no key and no length, only the mode and provider(s).
   */
  public TElCAST128SymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
      super(mode, cryptoProviderManager, cryptoProvider);
  }

  /**
   * This is the only constructor that assigns FAlgID itself.
   */
  public TElCAST128SymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)  {
      super(mode, cryptoProvider);
// The assignment runs after super returns, so it replaces any FAlgID value that the superclass
// constructor stored.
FAlgID = 28691;
  }

  /**
   * This is the length-based constructor pair. KeyLength goes to TElSymmetricCrypto with no range
   * check here.
   */
  public TElCAST128SymmetricCrypto(int KeyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
      super(KeyLength, mode, cryptoProviderManager, cryptoProvider);
  }

  public TElCAST128SymmetricCrypto(int KeyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)  {
      super(KeyLength, mode, cryptoProvider);
  }

public static TElCAST128SymmetricCrypto create(Class aClass, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException  {
    // dispatch to the create__fpcvirtualclassmethod__ of the given class
    CreateBytesManagerProcVar procVar = new CreateBytesManagerProcVar();
    // The array must list the full create__fpcvirtualclassmethod__ signature, including the
    // leading Class parameter. That is five entries here, while invoke below receives only the
    // remaining four values.
    Class[] argTypes = new Class[5];
    argTypes[0] = Class.class;
    argTypes[1] = byte[].class;
    argTypes[2] = TSBSymmetricCryptoMode.class;
    argTypes[3] = TElCustomCryptoProviderManager.class;
    argTypes[4] = TElCustomCryptoProvider.class;
    // The method name is given as a string, so renaming or reshaping a
    // create__fpcvirtualclassmethod__ overload without updating this name and argTypes is not
    // caught at compile time.
    new CreateBytesManagerProcVar(aClass, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
    // invoke casts the returned object to TElCAST128SymmetricCrypto. If the method it reaches
    // returns any other type, a ClassCastException is raised here.
    return procVar.invoke(key, mode, cryptoProviderManager, cryptoProvider);
  }

/**
 * This is the key-bytes factory without a manager. It uses a four-entry signature (Class, byte[],
 * mode, provider) and passes three values to invoke.
 */
public static TElCAST128SymmetricCrypto create(Class aClass, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException  {
    // dispatch to the create__fpcvirtualclassmethod__ of the given class
    CreateBytesProcVar procVar = new CreateBytesProcVar();
    Class[] argTypes = new Class[4];
    argTypes[0] = Class.class;
    argTypes[1] = byte[].class;
    argTypes[2] = TSBSymmetricCryptoMode.class;
    argTypes[3] = TElCustomCryptoProvider.class;
    new CreateBytesProcVar(aClass, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
    return procVar.invoke(key, mode, cryptoProvider);
  }

  /**
   * This is the reflective target for the key-and-manager factory. aClass is accepted to fit the
   * looked-up signature but is not used, so the object built is always this class.
   */
  public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class aClass, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
    return new TElCAST128SymmetricCrypto(key, mode, cryptoProviderManager, cryptoProvider);
  }

  /**
   * This is the target for the key-only factory. Like the other targets it ignores aClass.
   */
  public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class aClass, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)  {
    return new TElCAST128SymmetricCrypto(key, mode, cryptoProvider);
  }

/**
 * This is the mode-only factory with a manager. Its four-entry argTypes must line up with the
 * overload at the create__fpcvirtualclassmethod__ that takes (Class, mode, manager, provider).
 */
public static TElCAST128SymmetricCrypto create(Class aClass, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
    // dispatch to the create__fpcvirtualclassmethod__ of the given class
    CreateModeManagerProcVar procVar = new CreateModeManagerProcVar();
    Class[] argTypes = new Class[4];
    argTypes[0] = Class.class;
    argTypes[1] = TSBSymmetricCryptoMode.class;
    argTypes[2] = TElCustomCryptoProviderManager.class;
    argTypes[3] = TElCustomCryptoProvider.class;
    new CreateModeManagerProcVar(aClass, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
    return procVar.invoke(mode, cryptoProviderManager, cryptoProvider);
  }

/**
 * This is the smallest factory. Three argTypes entries are mirrored by a two-value invoke.
 */
public static TElCAST128SymmetricCrypto create(Class aClass, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)  {
    // dispatch to the create__fpcvirtualclassmethod__ of the given class
    CreateModeProcVar procVar = new CreateModeProcVar();
    Class[] argTypes = new Class[3];
    argTypes[0] = Class.class;
    argTypes[1] = TSBSymmetricCryptoMode.class;
    argTypes[2] = TElCustomCryptoProvider.class;
    new CreateModeProcVar(aClass, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
    return procVar.invoke(mode, cryptoProvider);
  }

  /**
   * This target builds through the mode-and-manager constructor, which leaves FAlgID to the
   * superclass.
   */
  public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class aClass, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
    return new TElCAST128SymmetricCrypto(mode, cryptoProviderManager, cryptoProvider);
  }

  /**
   * This target goes through the two-argument mode constructor, so it is the only factory path
   * that sets FAlgID to 28691 in this class.
   */
  public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class aClass, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)  {
    return new TElCAST128SymmetricCrypto(mode, cryptoProvider);
  }

/**
 * This is the length-based factory. int.class is used rather than Integer.class, so the lookup
 * must match the primitive int parameter of the target.
 */
public static TElCAST128SymmetricCrypto create(Class aClass, int KeyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
    // dispatch to the create__fpcvirtualclassmethod__ of the given class
    CreateIntManagerProcVar procVar = new CreateIntManagerProcVar();
    Class[] argTypes = new Class[5];
    argTypes[0] = Class.class;
    argTypes[1] = int.class;
    argTypes[2] = TSBSymmetricCryptoMode.class;
    argTypes[3] = TElCustomCryptoProviderManager.class;
    argTypes[4] = TElCustomCryptoProvider.class;
    new CreateIntManagerProcVar(aClass, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
    // KeyLength is boxed to Integer once it reaches the wrapper's Object array inside invoke.
    return procVar.invoke(KeyLength, mode, cryptoProviderManager, cryptoProvider);
  }

/**
 * This is the length-based factory without a manager. Its argTypes are Class, int, mode and
 * provider.
 */
public static TElCAST128SymmetricCrypto create(Class aClass, int KeyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)  {
    // dispatch to the create__fpcvirtualclassmethod__ of the given class
    CreateIntProcVar procVar = new CreateIntProcVar();
    Class[] argTypes = new Class[4];
    argTypes[0] = Class.class;
    argTypes[1] = int.class;
    argTypes[2] = TSBSymmetricCryptoMode.class;
    argTypes[3] = TElCustomCryptoProvider.class;
    new CreateIntProcVar(aClass, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
    return procVar.invoke(KeyLength, mode, cryptoProvider);
  }

  /**
   * This target forwards KeyLength unchanged to the matching constructor. Any validation of the
   * length happens in TElSymmetricCrypto.
   */
  public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class aClass, int KeyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
    return new TElCAST128SymmetricCrypto(KeyLength, mode, cryptoProviderManager, cryptoProvider);
  }

  public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class aClass, int KeyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)  {
    return new TElCAST128SymmetricCrypto(KeyLength, mode, cryptoProvider);
  }

/**
 * This constructor and the next accept an explicit block length alongside the key length. The
 * _BlockLenth parameter is passed to super in second position.
 */
public TElCAST128SymmetricCrypto(int KeyLength, int _BlockLenth, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
      super(KeyLength, _BlockLenth, mode, cryptoProviderManager, cryptoProvider);
  }

public TElCAST128SymmetricCrypto(int KeyLength, int _BlockLenth, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)  {
      super(KeyLength, _BlockLenth, mode, cryptoProvider);
  }

/**
 * This factory takes two int parameters, so argTypes holds int.class twice, in the same order as
 * KeyLength and _BlockLenth.
 */
public static TElCAST128SymmetricCrypto create(Class aClass, int KeyLength, int _BlockLenth, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
    // dispatch to the create__fpcvirtualclassmethod__ of the given class
    CreateIntIntManagerProcVar procVar = new CreateIntIntManagerProcVar();
    Class[] argTypes = new Class[6];
    argTypes[0] = Class.class;
    argTypes[1] = int.class;
    argTypes[2] = int.class;
    argTypes[3] = TSBSymmetricCryptoMode.class;
    argTypes[4] = TElCustomCryptoProviderManager.class;
    argTypes[5] = TElCustomCryptoProvider.class;
    new CreateIntIntManagerProcVar(aClass, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
    // The argument order given to invoke must match argTypes entries 1 to 5. Swapping KeyLength
    // and _BlockLenth would still type-check but would build the wrong lengths.
    return procVar.invoke(KeyLength, _BlockLenth, mode, cryptoProviderManager, cryptoProvider);
  }

public static TElCAST128SymmetricCrypto create(Class aClass, int KeyLength, int _BlockLenth, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)  {
    // dispatch to the create__fpcvirtualclassmethod__ of the given class
    CreateIntIntProcVar procVar = new CreateIntIntProcVar();
    Class[] argTypes = new Class[5];
    argTypes[0] = Class.class;
    argTypes[1] = int.class;
    argTypes[2] = int.class;
    argTypes[3] = TSBSymmetricCryptoMode.class;
    argTypes[4] = TElCustomCryptoProvider.class;
    new CreateIntIntProcVar(aClass, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
    return procVar.invoke(KeyLength, _BlockLenth, mode, cryptoProvider);
  }

  /**
   * This is the target for the two-length factory with a manager. It is one of the two overloads
   * that has six parameters in total.
   */
  public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class aClass, int KeyLength, int _BlockLenth, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)  {
    return new TElCAST128SymmetricCrypto(KeyLength, _BlockLenth, mode, cryptoProviderManager, cryptoProvider);
  }

  public static TElCAST128SymmetricCrypto create__fpcvirtualclassmethod__(Class aClass, int KeyLength, int _BlockLenth, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider)  {
    return new TElCAST128SymmetricCrypto(KeyLength, _BlockLenth, mode, cryptoProvider);
  }

  /**
   * The body is empty, so Java inserts an implicit call to the no-argument TElSymmetricCrypto
   * constructor. That constructor must therefore stay accessible.
   */
  public TElCAST128SymmetricCrypto()  {
  }

/**
 * Binds a helper object and a method name plus signature through FpcBaseProcVarType. It exposes a
 * typed invoke for the (key, mode, manager, provider) shape.
 */
private static final class CreateBytesManagerProcVar extends FpcBaseProcVarType
{
  /**
   * The helper passed by create is the Class object aClass, together with the name and signature
   * used for the lookup.
   */
  public  CreateBytesManagerProcVar(Object helper, String methodName, Class[] argTypes)    {
    super(helper, methodName, argTypes);
  }

    /**
     * This constructor builds the wrapper from an existing TMethod instead of a name and
     * signature.
     */
    public CreateBytesManagerProcVar(TMethod m) {
        super(m);
    }

    /**
     * This no-argument form is what create allocates as the destination for fpcDeepCopy.
     */
    public CreateBytesManagerProcVar() {
    }

  /**
   * Packs the four arguments into an Object array in parameter order. It hands the array to
   * invokeObjectFunc and casts the returned Object back to this cipher type.
   */
  public final TElCAST128SymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
    TElCAST128SymmetricCrypto result = null;
    // The array length must equal the parameter count of the target minus its leading Class. Here
    // that is 5 minus 1, which gives 4.
    Object[] args_impl = new Object[4];
args_impl[0] = key;
args_impl[1] = mode;
args_impl[2] = cryptoProviderManager;
args_impl[3] = cryptoProvider;
result = (TElCAST128SymmetricCrypto) invokeObjectFunc(args_impl);
    return result;
  }
}

/**
 * This wrapper serves the (key, mode, provider) factory. Its invoke builds a three-slot array.
 */
private static final class CreateBytesProcVar extends FpcBaseProcVarType
{
  public  CreateBytesProcVar(Object helper, String methodName, Class[] argTypes)    {
    super(helper, methodName, argTypes);
  }

    public CreateBytesProcVar(TMethod m) {
        super(m);
    }

    public CreateBytesProcVar() {
    }

  public final TElCAST128SymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider) {
    TElCAST128SymmetricCrypto result = null;
    Object[] args_impl = new Object[3];
args_impl[0] = key;
args_impl[1] = mode;
args_impl[2] = cryptoProvider;
result = (TElCAST128SymmetricCrypto) invokeObjectFunc(args_impl);
    return result;
  }
}

/**
 * This wrapper serves the (mode, manager, provider) factory. Its invoke has no key argument.
 */
private static final class CreateModeManagerProcVar extends FpcBaseProcVarType
{
  public  CreateModeManagerProcVar(Object helper, String methodName, Class[] argTypes)    {
    super(helper, methodName, argTypes);
  }

    public CreateModeManagerProcVar(TMethod m) {
        super(m);
    }

    public CreateModeManagerProcVar() {
    }

  public final TElCAST128SymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
    TElCAST128SymmetricCrypto result = null;
    Object[] args_impl = new Object[3];
args_impl[0] = mode;
args_impl[1] = cryptoProviderManager;
args_impl[2] = cryptoProvider;
result = (TElCAST128SymmetricCrypto) invokeObjectFunc(args_impl);
    return result;
  }
}

/**
 * This wrapper serves the two-value (mode, provider) factory.
 */
private static final class CreateModeProcVar extends FpcBaseProcVarType
{
  public  CreateModeProcVar(Object helper, String methodName, Class[] argTypes)    {
    super(helper, methodName, argTypes);
  }

    public CreateModeProcVar(TMethod m) {
        super(m);
    }

    public CreateModeProcVar() {
    }

  public final TElCAST128SymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider) {
    TElCAST128SymmetricCrypto result = null;
    Object[] args_impl = new Object[2];
args_impl[0] = mode;
args_impl[1] = cryptoProvider;
result = (TElCAST128SymmetricCrypto) invokeObjectFunc(args_impl);
    return result;
  }
}

/**
 * This wrapper serves the two-length factory with a manager. The two ints are autoboxed into the
 * array as separate Integer objects.
 */
private static final class CreateIntIntManagerProcVar extends FpcBaseProcVarType
{
  public  CreateIntIntManagerProcVar(Object helper, String methodName, Class[] argTypes)    {
    super(helper, methodName, argTypes);
  }

    public CreateIntIntManagerProcVar(TMethod m) {
        super(m);
    }

    public CreateIntIntManagerProcVar() {
    }

  public final TElCAST128SymmetricCrypto invoke(int KeyLength, int _BlockLenth, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
    TElCAST128SymmetricCrypto result = null;
    Object[] args_impl = new Object[5];
// slot 0 holds KeyLength and slot 1 holds _BlockLenth, matching argTypes positions 1 and 2 set in
// create.
args_impl[0] = KeyLength;
args_impl[1] = _BlockLenth;
args_impl[2] = mode;
args_impl[3] = cryptoProviderManager;
args_impl[4] = cryptoProvider;
result = (TElCAST128SymmetricCrypto) invokeObjectFunc(args_impl);
    return result;
  }
}

/**
 * This is the two-length wrapper without a manager. It uses four slots.
 */
private static final class CreateIntIntProcVar extends FpcBaseProcVarType
{
  public  CreateIntIntProcVar(Object helper, String methodName, Class[] argTypes)    {
    super(helper, methodName, argTypes);
  }

    public CreateIntIntProcVar(TMethod m) {
        super(m);
    }

    public CreateIntIntProcVar() {
    }

  public final TElCAST128SymmetricCrypto invoke(int KeyLength, int _BlockLenth, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider) {
    TElCAST128SymmetricCrypto result = null;
    Object[] args_impl = new Object[4];
args_impl[0] = KeyLength;
args_impl[1] = _BlockLenth;
args_impl[2] = mode;
args_impl[3] = cryptoProvider;
result = (TElCAST128SymmetricCrypto) invokeObjectFunc(args_impl);
    return result;
  }
}

/**
 * This is the single-length wrapper with a manager. It uses four slots, the same count as
 * CreateIntIntProcVar but with a different type in slot 1.
 */
private static final class CreateIntManagerProcVar extends FpcBaseProcVarType
{
  public  CreateIntManagerProcVar(Object helper, String methodName, Class[] argTypes)    {
    super(helper, methodName, argTypes);
  }

    public CreateIntManagerProcVar(TMethod m) {
        super(m);
    }

    public CreateIntManagerProcVar() {
    }

  public final TElCAST128SymmetricCrypto invoke(int KeyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
    TElCAST128SymmetricCrypto result = null;
    Object[] args_impl = new Object[4];
args_impl[0] = KeyLength;
args_impl[1] = mode;
args_impl[2] = cryptoProviderManager;
args_impl[3] = cryptoProvider;
result = (TElCAST128SymmetricCrypto) invokeObjectFunc(args_impl);
    return result;
  }
}

/**
 * This is the single-length wrapper without a manager. It uses three slots.
 */
private static final class CreateIntProcVar extends FpcBaseProcVarType
{
  public  CreateIntProcVar(Object helper, String methodName, Class[] argTypes)    {
    super(helper, methodName, argTypes);
  }

    public CreateIntProcVar(TMethod m) {
        super(m);
    }

    public CreateIntProcVar() {
    }

  public final TElCAST128SymmetricCrypto invoke(int KeyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider cryptoProvider) {
    TElCAST128SymmetricCrypto result = null;
    Object[] args_impl = new Object[3];
args_impl[0] = KeyLength;
args_impl[1] = mode;
args_impl[2] = cryptoProvider;
result = (TElCAST128SymmetricCrypto) invokeObjectFunc(args_impl);
    return result;
  }
}

static {
  // Runs once when the class is initialised. With the empty helper body below, it performs no
  // work.
  fpc_init_typed_consts_helper();
}

/**
 * The __fpcvirtualclassmethod__ support queries pass class_self straight to TElSymmetricCrypto.
 * The int argument, here named Bits, is forwarded unchanged.
 */
protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class_self, int Bits, TElCustomCryptoProvider cryptoProvider)   {
    boolean result = false;
    result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(class_self, Bits, cryptoProvider);
    return result;
  }

  /**
   * This is the key-bytes form. Unlike the unsuffixed key-bytes query above, it declares no
   * checked exception.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class_self, byte[] key, TElCustomCryptoProvider cryptoProvider)   {
    boolean result = false;
    result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(class_self, key, cryptoProvider);
    return result;
  }

  /**
   * Writes into parameters through the TElSymmetricCrypto counterpart. The int argument is named
   * BlockSize here and is forwarded in the same position.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class class_self, int BlockSize, TElSymmetricKeyAndBlockLengths parameters, TElCustomCryptoProvider cryptoProvider)   {
	TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(class_self, BlockSize, parameters, cryptoProvider);
  }

  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class class_self, byte[] key, TElSymmetricKeyAndBlockLengths parameters, TElCustomCryptoProvider cryptoProvider)   {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(class_self, key, parameters, cryptoProvider);
  }

  /**
   * This is the manager-aware variant of the Bits query. The result is the superclass answer with
   * no adjustment.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class_self, int Bits, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)   {
    boolean result = false;
    result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(class_self, Bits, cryptoProviderManager, cryptoProvider);
    return result;
  }

  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class class_self, byte[] key, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)   {
    boolean result = false;
    result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(class_self, key, cryptoProviderManager, cryptoProvider);
    return result;
  }

  /**
   * The manager-aware default-length forward fills parameters in place and returns nothing.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class class_self, int BlockSize, TElSymmetricKeyAndBlockLengths parameters, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)   {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(class_self, BlockSize, parameters, cryptoProviderManager, cryptoProvider);
  }

  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class class_self, byte[] key, TElSymmetricKeyAndBlockLengths parameters, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)   {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(class_self, key, parameters, cryptoProviderManager, cryptoProvider);
  }

  /**
   * Has an empty body, so the static block above changes no state.
   */
  public static void fpc_init_typed_consts_helper()    {
  }

}
