/*
 * Defines a symmetric-cipher class that delegates construction, algorithm-support checks and
 * key/block length queries to TElSymmetricCrypto, adding only an algorithm identifier in one
 * constructor. Each public create overload builds an FpcBaseProcVarType wrapper bound to the given
 * class object and the name create__fpcvirtualclassmethod__, deep-copies it into an empty wrapper,
 * and invokes that. The create__fpcvirtualclassmethod__ overload it reaches calls the matching
 * constructor. The wrapper's parameter-type array must line up exactly with one overload's
 * signature, with Class first, because every overload of that method shares the same name.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Declares no fields of its own; all state comes from the superclass constructors, and the only
 * field written here is the inherited FAlgID.
 */
public class TElDESSymmetricCrypto extends TElSymmetricCrypto {
   public TElDESSymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      super(keySize, mode, provider);
   }

   public TElDESSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      super(key, mode, provider);
   }

   /**
    * Only this constructor assigns FAlgID, and it does so after super returns so the superclass
    * constructor cannot overwrite it; the other constructors leave FAlgID as the superclass sets
    * it.
    */
   public TElDESSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      super(mode, provider);
      this.FAlgID = 28674;
   }

   /**
    * The manager-taking constructors mirror the provider-only ones one for one and forward the
    * manager unchanged alongside the provider.
    */
   public TElDESSymmetricCrypto(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      super(keySize, mode, manager, provider);
   }

   public TElDESSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      super(key, mode, manager, provider);
   }

   public TElDESSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      super(mode, manager, provider);
   }

   /**
    * Passes _cls straight to the superclass version, so the answer is whatever TElSymmetricCrypto
    * decides for that class object; this class adds no check of its own.
    */
   protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class _cls, int keySize, TElCustomCryptoProvider provider) {
      boolean result = false;
      result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(_cls, keySize, provider);
      return result;
   }

   protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class _cls, byte[] key, TElCustomCryptoProvider provider) {
      boolean result = false;
      result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(_cls, key, provider);
      return result;
   }

   /**
    * Nothing is returned, so whatever lengths the superclass works out can reach the caller only
    * through the params object passed in.
    */
   protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class _cls, int keySize, TElSymmetricKeyAndBlockLengths params, TElCustomCryptoProvider provider) {
      TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(_cls, keySize, params, provider);
   }

   protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class _cls, byte[] key, TElSymmetricKeyAndBlockLengths params, TElCustomCryptoProvider provider) {
      TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(_cls, key, params, provider);
   }

   /**
    * Same pass-through as the provider-only overloads, with the manager forwarded as well.
    */
   protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class _cls, int keySize, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      boolean result = false;
      result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(_cls, keySize, manager, provider);
      return result;
   }

   protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class _cls, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      boolean result = false;
      result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(_cls, key, manager, provider);
      return result;
   }

   protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class _cls, int keySize, TElSymmetricKeyAndBlockLengths params, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(_cls, keySize, params, manager, provider);
   }

   protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class _cls, byte[] key, TElSymmetricKeyAndBlockLengths params, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(_cls, key, params, manager, provider);
   }

   /**
    * These constructors also take an explicit block size and, like the others, leave FAlgID to the
    * superclass.
    */
   public TElDESSymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      super(keySize, blockSize, mode, provider);
   }

   public TElDESSymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      super(keySize, blockSize, mode, manager, provider);
   }

   public TElDESSymmetricCrypto() {
      super();
   }

   /**
    * Ignores _cls and always constructs a TElDESSymmetricCrypto with the (keySize, mode, provider)
    * constructor; the create overload below locates this method by name and parameter types.
    */
   public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class _cls, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      return new TElDESSymmetricCrypto(keySize, mode, provider);
   }

   // Dispatches to the create__fpcvirtualclassmethod__ overload of the given class
   public static TElDESSymmetricCrypto create(Class _cls, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      // procVar starts empty; the bound wrapper built a few lines down is deep-copied into it, and
      // only procVar is invoked afterwards.
      CreateIntProcVar procVar = new CreateIntProcVar();
      // The array begins with Class to match the _cls parameter, so together with int, mode and
      // provider it picks the four-parameter overload from among the others with the same name.
      Class[] argTypes = new Class[4];
      argTypes[0] = Class.class;
      argTypes[1] = int.class;
      argTypes[2] = TSBSymmetricCryptoMode.class;
      argTypes[3] = TElCustomCryptoProvider.class;
      new CreateIntProcVar(_cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
      // Only the three values after _cls are passed to invoke; the cast means a target that
      // returns an object of some other type fails with ClassCastException.
      return procVar.invoke(keySize, mode, provider);
   }

   /**
    * Typed wrapper for the (int, mode, provider) signature: invoke boxes keySize into the argument
    * array and casts the object returned by invokeObjectFunc.
    */
   private static final class CreateIntProcVar extends FpcBaseProcVarType {
      public CreateIntProcVar(Object target, String methodName, Class[] argTypes) {
         super(target, methodName, argTypes);
      }

      public CreateIntProcVar(TMethod method) {
         super(method);
      }

      /**
       * The no-argument constructor supplies the blank instance that create fills through
       * fpcDeepCopy.
       */
      public CreateIntProcVar() {
      }

      public final TElDESSymmetricCrypto invoke(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
         return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {keySize, mode, provider});
      }
   }

   public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class _cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      return new TElDESSymmetricCrypto(key, mode, provider);
   }

   /**
    * Same dispatch as the keySize overload, except the key parameter's type is obtained as a Class
    * at run time, which is why this method declares ClassNotFoundException.
    */
   public static TElDESSymmetricCrypto create(Class _cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException {
      CreateKeyProcVar procVar = new CreateKeyProcVar();
      Class[] argTypes = new Class[4];
      argTypes[0] = Class.class;
      // "[B" is the JVM binary name of byte[]; the lookup is repeated on every call to create.
      argTypes[1] = Class.forName("[B");
      argTypes[2] = TSBSymmetricCryptoMode.class;
      argTypes[3] = TElCustomCryptoProvider.class;
      new CreateKeyProcVar(_cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
      return procVar.invoke(key, mode, provider);
   }

   /**
    * invoke places the caller's key array itself in the argument array; no copy is made here.
    */
   private static final class CreateKeyProcVar extends FpcBaseProcVarType {
      public CreateKeyProcVar(Object target, String methodName, Class[] argTypes) {
         super(target, methodName, argTypes);
      }

      public CreateKeyProcVar(TMethod method) {
         super(method);
      }

      public CreateKeyProcVar() {
      }

      public final TElDESSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
         return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {key, mode, provider});
      }
   }

   /**
    * With no key or size supplied, the instance comes from the constructor that also sets FAlgID.
    */
   public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class _cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      return new TElDESSymmetricCrypto(mode, provider);
   }

   public static TElDESSymmetricCrypto create(Class _cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      CreateModeProcVar procVar = new CreateModeProcVar();
      // Three entries: Class, mode and provider, which separates this target from the four- and
      // five-parameter overloads.
      Class[] argTypes = new Class[3];
      argTypes[0] = Class.class;
      argTypes[1] = TSBSymmetricCryptoMode.class;
      argTypes[2] = TElCustomCryptoProvider.class;
      new CreateModeProcVar(_cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
      return procVar.invoke(mode, provider);
   }

   /**
    * Wrapper for the (mode, provider) signature, used the same way as the others: an empty
    * instance receives the deep copy and is then invoked.
    */
   private static final class CreateModeProcVar extends FpcBaseProcVarType {
      public CreateModeProcVar(Object target, String methodName, Class[] argTypes) {
         super(target, methodName, argTypes);
      }

      public CreateModeProcVar(TMethod method) {
         super(method);
      }

      public CreateModeProcVar() {
      }

      public final TElDESSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
         return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {mode, provider});
      }
   }

   /**
    * Always builds a TElDESSymmetricCrypto through the (keySize, mode, manager, provider)
    * constructor, whatever _cls is.
    */
   public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class _cls, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      return new TElDESSymmetricCrypto(keySize, mode, manager, provider);
   }

   public static TElDESSymmetricCrypto create(Class _cls, int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      // As with the other create overloads, procVar is the instance that gets invoked; the named
      // wrapper only exists to be copied into it.
      CreateIntManagerProcVar procVar = new CreateIntManagerProcVar();
      // Five entries; the manager type sits between mode and provider, matching the parameter
      // order of the target overload.
      Class[] argTypes = new Class[5];
      argTypes[0] = Class.class;
      argTypes[1] = int.class;
      argTypes[2] = TSBSymmetricCryptoMode.class;
      argTypes[3] = TElCustomCryptoProviderManager.class;
      argTypes[4] = TElCustomCryptoProvider.class;
      new CreateIntManagerProcVar(_cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
      return procVar.invoke(keySize, mode, manager, provider);
   }

   /**
    * Wrapper for the (int, mode, manager, provider) signature; keySize is boxed before the call.
    */
   private static final class CreateIntManagerProcVar extends FpcBaseProcVarType {
      public CreateIntManagerProcVar(Object target, String methodName, Class[] argTypes) {
         super(target, methodName, argTypes);
      }

      public CreateIntManagerProcVar(TMethod method) {
         super(method);
      }

      public CreateIntManagerProcVar() {
      }

      public final TElDESSymmetricCrypto invoke(int keySize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
         return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {keySize, mode, manager, provider});
      }
   }

   /**
    * Builds the instance from the caller's key array through the (key, mode, manager, provider)
    * constructor.
    */
   public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class _cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      return new TElDESSymmetricCrypto(key, mode, manager, provider);
   }

   /**
    * Needs the run-time byte[] lookup like the provider-only key overload, so it also declares
    * ClassNotFoundException.
    */
   public static TElDESSymmetricCrypto create(Class _cls, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
      CreateKeyManagerProcVar procVar = new CreateKeyManagerProcVar();
      Class[] argTypes = new Class[5];
      argTypes[0] = Class.class;
      argTypes[1] = Class.forName("[B");
      argTypes[2] = TSBSymmetricCryptoMode.class;
      argTypes[3] = TElCustomCryptoProviderManager.class;
      argTypes[4] = TElCustomCryptoProvider.class;
      new CreateKeyManagerProcVar(_cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
      return procVar.invoke(key, mode, manager, provider);
   }

   /**
    * Wrapper for the (key, mode, manager, provider) signature; its result is cast to
    * TElDESSymmetricCrypto.
    */
   private static final class CreateKeyManagerProcVar extends FpcBaseProcVarType {
      public CreateKeyManagerProcVar(Object target, String methodName, Class[] argTypes) {
         super(target, methodName, argTypes);
      }

      public CreateKeyManagerProcVar(TMethod method) {
         super(method);
      }

      public CreateKeyManagerProcVar() {
      }

      public final TElDESSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
         return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {key, mode, manager, provider});
      }
   }

   /**
    * No key or size is given here, and the constructor used does not set FAlgID, unlike the
    * provider-only mode constructor.
    */
   public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class _cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      return new TElDESSymmetricCrypto(mode, manager, provider);
   }

   public static TElDESSymmetricCrypto create(Class _cls, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      CreateModeManagerProcVar procVar = new CreateModeManagerProcVar();
      // Four entries: Class, mode, manager and provider.
      Class[] argTypes = new Class[4];
      argTypes[0] = Class.class;
      argTypes[1] = TSBSymmetricCryptoMode.class;
      argTypes[2] = TElCustomCryptoProviderManager.class;
      argTypes[3] = TElCustomCryptoProvider.class;
      new CreateModeManagerProcVar(_cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
      return procVar.invoke(mode, manager, provider);
   }

   /**
    * Wrapper for the (mode, manager, provider) signature.
    */
   private static final class CreateModeManagerProcVar extends FpcBaseProcVarType {
      public CreateModeManagerProcVar(Object target, String methodName, Class[] argTypes) {
         super(target, methodName, argTypes);
      }

      public CreateModeManagerProcVar(TMethod method) {
         super(method);
      }

      public CreateModeManagerProcVar() {
      }

      public final TElDESSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
         return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {mode, manager, provider});
      }
   }

   /**
    * Unlike the __fpcvirtualclassmethod__ overloads above, these call the non-suffixed
    * TElSymmetricCrypto methods, passing _cls along unchanged.
    */
   protected static boolean isAlgorithmSupported(Class _cls, int keySize, TElCustomCryptoProvider provider) {
      boolean result = false;
      result = TElSymmetricCrypto.isAlgorithmSupported(_cls, keySize, provider);
      return result;
   }

   /**
    * The byte[] variants declare ClassNotFoundException, so callers have to catch or declare it
    * even though this body only delegates.
    */
   protected static boolean isAlgorithmSupported(Class _cls, byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException {
      boolean result = false;
      result = TElSymmetricCrypto.isAlgorithmSupported(_cls, key, provider);
      return result;
   }

   /**
    * Like the suffixed version, this returns nothing, so any lengths reach the caller only through
    * params.
    */
   protected static void getDefaultKeyAndBlockLengths(Class _cls, int keySize, TElSymmetricKeyAndBlockLengths params, TElCustomCryptoProvider provider) {
      TElSymmetricCrypto.getDefaultKeyAndBlockLengths(_cls, keySize, params, provider);
   }

   protected static void getDefaultKeyAndBlockLengths(Class _cls, byte[] key, TElSymmetricKeyAndBlockLengths params, TElCustomCryptoProvider provider) throws ClassNotFoundException {
      TElSymmetricCrypto.getDefaultKeyAndBlockLengths(_cls, key, params, provider);
   }

   /**
    * Manager-aware pass-through; the result is exactly what the superclass returns.
    */
   protected static boolean isAlgorithmSupported(Class _cls, int keySize, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      boolean result = false;
      result = TElSymmetricCrypto.isAlgorithmSupported(_cls, keySize, manager, provider);
      return result;
   }

   protected static boolean isAlgorithmSupported(Class _cls, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
      boolean result = false;
      result = TElSymmetricCrypto.isAlgorithmSupported(_cls, key, manager, provider);
      return result;
   }

   /**
    * The manager and provider are forwarded in the same order the superclass method takes them.
    */
   protected static void getDefaultKeyAndBlockLengths(Class _cls, int keySize, TElSymmetricKeyAndBlockLengths params, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      TElSymmetricCrypto.getDefaultKeyAndBlockLengths(_cls, keySize, params, manager, provider);
   }

   protected static void getDefaultKeyAndBlockLengths(Class _cls, byte[] key, TElSymmetricKeyAndBlockLengths params, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
      TElSymmetricCrypto.getDefaultKeyAndBlockLengths(_cls, key, params, manager, provider);
   }

   /**
    * Ignores _cls and uses the constructor that takes both keySize and blockSize.
    */
   public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class _cls, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      return new TElDESSymmetricCrypto(keySize, blockSize, mode, provider);
   }

   public static TElDESSymmetricCrypto create(Class _cls, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
      CreateIntIntProcVar procVar = new CreateIntIntProcVar();
      // Two consecutive int.class entries stand for keySize and blockSize; dropping one would make
      // the array match no overload with this name.
      Class[] argTypes = new Class[5];
      argTypes[0] = Class.class;
      argTypes[1] = int.class;
      argTypes[2] = int.class;
      argTypes[3] = TSBSymmetricCryptoMode.class;
      argTypes[4] = TElCustomCryptoProvider.class;
      new CreateIntIntProcVar(_cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
      // The arguments are passed in declaration order (keySize, then blockSize) to match the type
      // array.
      return procVar.invoke(keySize, blockSize, mode, provider);
   }

   /**
    * Wrapper for the (int, int, mode, provider) signature; both ints are boxed into the argument
    * array.
    */
   private static final class CreateIntIntProcVar extends FpcBaseProcVarType {
      public CreateIntIntProcVar(Object target, String methodName, Class[] argTypes) {
         super(target, methodName, argTypes);
      }

      public CreateIntIntProcVar(TMethod method) {
         super(method);
      }

      public CreateIntIntProcVar() {
      }

      public final TElDESSymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
         return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {keySize, blockSize, mode, provider});
      }
   }

   /**
    * Builds the instance with explicit key and block sizes plus a manager.
    */
   public static TElDESSymmetricCrypto create__fpcvirtualclassmethod__(Class _cls, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      return new TElDESSymmetricCrypto(keySize, blockSize, mode, manager, provider);
   }

   public static TElDESSymmetricCrypto create(Class _cls, int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      CreateIntIntManagerProcVar procVar = new CreateIntIntManagerProcVar();
      // Six entries, the longest signature here: Class, two ints, mode, manager and provider.
      Class[] argTypes = new Class[6];
      argTypes[0] = Class.class;
      argTypes[1] = int.class;
      argTypes[2] = int.class;
      argTypes[3] = TSBSymmetricCryptoMode.class;
      argTypes[4] = TElCustomCryptoProviderManager.class;
      argTypes[5] = TElCustomCryptoProvider.class;
      new CreateIntIntManagerProcVar(_cls, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
      return procVar.invoke(keySize, blockSize, mode, manager, provider);
   }

   /**
    * Wrapper for the six-parameter target; invoke supplies the five values after _cls.
    */
   private static final class CreateIntIntManagerProcVar extends FpcBaseProcVarType {
      public CreateIntIntManagerProcVar(Object target, String methodName, Class[] argTypes) {
         super(target, methodName, argTypes);
      }

      public CreateIntIntManagerProcVar(TMethod method) {
         super(method);
      }

      public CreateIntIntManagerProcVar() {
      }

      public final TElDESSymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
         return (TElDESSymmetricCrypto)invokeObjectFunc(new Object[] {keySize, blockSize, mode, manager, provider});
      }
   }

   /**
    * The body is empty, so calling it sets up nothing.
    */
   public static void fpc_init_typed_consts_helper() {
   }

   static {
      // Runs once, when the JVM initializes this class.
      fpc_init_typed_consts_helper();
   }
}
