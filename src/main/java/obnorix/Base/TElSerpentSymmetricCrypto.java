/*
 * Defines a subclass of TElSymmetricCrypto whose instances are built by the base constructors,
 * with one constructor also setting FAlgID. The static support and key/block-length queries pass
 * classType and every other argument straight to the base class's static methods of the same name.
 * Each create(Class, ...) overload finds a static method named create__fpcvirtualclassmethod__ on
 * the class it is given, wraps it in one of the private FpcBaseProcVarType holders, and invokes it
 * with the remaining arguments. The matching create__fpcvirtualclassmethod__ here calls the
 * constructor with the same parameters, which hands off to super.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Static methods below hide rather than override the base versions, so the explicit
 * TElSymmetricCrypto qualifier in each body is what routes the call to the base implementation
 * instead of back into this class.
 */
public class TElSerpentSymmetricCrypto extends TElSymmetricCrypto {
	/**
	 * Returns the base class's answer for this key size and provider; classType is forwarded
	 * unchanged so the base can act for whichever class the caller named.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, int keySize, TElCustomCryptoProvider providerInstance) 
	{
		boolean result = false;
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(classType, keySize,providerInstance);
		return result;
	} 
	/**
	 * Same forwarding as the key-size overload, but the decision input is the raw key bytes rather
	 * than a size.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, byte[] key, TElCustomCryptoProvider providerInstance) 
	{
		boolean result = false;
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(classType, key,providerInstance);
		return result;
	} 
	/**
	 * Fills outInfo through the base method; nothing is returned, so callers read the lengths from
	 * outInfo afterwards.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classType, int defaultKeyLength, TElSymmetricKeyAndBlockLengths outInfo, TElCustomCryptoProvider providerInstance) 
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(classType, defaultKeyLength, outInfo,providerInstance);
	} 
	/**
	 * Key-bytes variant of the length query; outInfo is filled by the base method exactly as for
	 * the size variant.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classType, byte[] key, TElSymmetricKeyAndBlockLengths outInfo, TElCustomCryptoProvider providerInstance) 
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(classType, key, outInfo,providerInstance);
	} 
	/**
	 * Overloads taking providerManager pass it along beside providerInstance, leaving the choice
	 * between them to the base class.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, int keySize, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider providerInstance) 
	{
		boolean result = false;
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(classType, keySize, providerManager, providerInstance);
		return result;
	} 
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, byte[] key, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider providerInstance) 
	{
		boolean result = false;
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(classType, key, providerManager, providerInstance);
		return result;
	} 
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classType, int keySize, TElSymmetricKeyAndBlockLengths outInfo, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider providerInstance) 
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(classType, keySize, outInfo, providerManager, providerInstance);
	} 
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classType, byte[] key, TElSymmetricKeyAndBlockLengths outInfo, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider providerInstance) 
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(classType, key, outInfo, providerManager, providerInstance);
	} 
	/**
	 * The plain-named family mirrors the __fpcvirtualclassmethod__ family above one for one, each
	 * delegating to the base method with the same plain name.
	 */
	protected static boolean isAlgorithmSupported(Class classType, int keySize, TElCustomCryptoProvider providerInstance) 
	{
		boolean result = false;
		result = TElSymmetricCrypto.isAlgorithmSupported(classType, keySize,providerInstance);
		return result;
	} 
	/**
	 * Declares ClassNotFoundException because the base method it calls declares it; the checked
	 * exception has to propagate through here.
	 */
	protected static boolean isAlgorithmSupported(Class classType, byte[] key, TElCustomCryptoProvider providerInstance) throws ClassNotFoundException 
	{
		boolean result = false;
		result = TElSymmetricCrypto.isAlgorithmSupported(classType, key,providerInstance);
		return result;
	} 
	/**
	 * Writes the default lengths into outInfo via the base method; defaultKeyLength is passed
	 * through as given.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class classType, int defaultKeyLength, TElSymmetricKeyAndBlockLengths outInfo, TElCustomCryptoProvider providerInstance) 
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(classType, defaultKeyLength, outInfo,providerInstance);
	} 
	/**
	 * Byte-array overloads of this family declare ClassNotFoundException, while the int overloads
	 * do not.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class classType, byte[] key, TElSymmetricKeyAndBlockLengths outInfo, TElCustomCryptoProvider providerInstance) throws ClassNotFoundException 
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(classType, key, outInfo,providerInstance);
	} 
	protected static boolean isAlgorithmSupported(Class classType, int keySize, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider providerInstance) 
	{
		boolean result = false;
		result = TElSymmetricCrypto.isAlgorithmSupported(classType, keySize, providerManager, providerInstance);
		return result;
	} 
	/**
	 * Forwards both the manager and the explicit provider; the result is whatever the base method
	 * returns.
	 */
	protected static boolean isAlgorithmSupported(Class classType, byte[] key, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider providerInstance) throws ClassNotFoundException 
	{
		boolean result = false;
		result = TElSymmetricCrypto.isAlgorithmSupported(classType, key, providerManager, providerInstance);
		return result;
	} 
	/**
	 * Keeps the same argument order as the base signature: outInfo sits between the size and the
	 * manager.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class classType, int keySize, TElSymmetricKeyAndBlockLengths outInfo, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider providerInstance) 
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(classType, keySize, outInfo, providerManager, providerInstance);
	} 
	protected static void getDefaultKeyAndBlockLengths(Class classType, byte[] key, TElSymmetricKeyAndBlockLengths outInfo, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider providerInstance) throws ClassNotFoundException 
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(classType, key, outInfo, providerManager, providerInstance);
	} 
	/**
	 * All initialisation, including taking the key size and mode, happens in the base constructor.
	 */
	public TElSerpentSymmetricCrypto(int keySize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {
		super(keySize, cryptoMode, provider);
	}

	/**
	 * Hands the key bytes to the base constructor, which decides how they are stored.
	 */
	public TElSerpentSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {
		super(key, cryptoMode, provider);
	}

	/**
	 * The only constructor in this class that touches FAlgID; the assignment comes after
	 * super(...) so it replaces anything the base constructor stored there.
	 */
	public TElSerpentSymmetricCrypto(TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {
		super(cryptoMode, provider);
		// Numeric algorithm identifier kept on the instance for the base class to use.
		this.FAlgID = 28693;
	}

	/**
	 * Like the size-and-mode constructor, but also passes a provider manager to the base.
	 */
	public TElSerpentSymmetricCrypto(int keySize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {
		super(keySize, cryptoMode, providerManager, provider);
	}

	public TElSerpentSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {
		super(key, cryptoMode, providerManager, provider);
	}

	public TElSerpentSymmetricCrypto(TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {
		super(cryptoMode, providerManager, provider);
	}

	/**
	 * Passes an explicit block size as well as the key size; the base constructor owns any checks
	 * on either value.
	 */
	public TElSerpentSymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {
		super(keySize, blockSize, cryptoMode, provider);
	}

	public TElSerpentSymmetricCrypto(int keySize, int blockSize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {
		super(keySize, blockSize, cryptoMode, providerManager, provider);
	}

	/**
	 * Resolved at run time: the method name string and the Class[] signature must match a static
	 * method on classType exactly, or the lookup fails when called rather than at compile time.
	 */
	public static TElSerpentSymmetricCrypto create(Class classType, int keySize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {
		// dispatch to the virtual class method of the given class
		__fpc_virtualclassmethod_pv_t1743 virtualMethod = new __fpc_virtualclassmethod_pv_t1743();
		// The signature lists Class.class first while invoke packs only the values after it, so
		// classType itself goes in as the target object; the newly built holder is then copied
		// into virtualMethod with fpcDeepCopy, and virtualMethod is the one invoked.
		new __fpc_virtualclassmethod_pv_t1743(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(virtualMethod);
		// Example: create(TElSerpentSymmetricCrypto.class, 256, mode, p) boxes 256 as Integer into
		// slot 0 and returns the object built by the looked-up method, cast to this class.
		return virtualMethod.invoke(keySize, cryptoMode, provider);
	}

	/**
	 * Target of the reflective lookup in create above; the classType parameter is required so the
	 * signature matches, but the body ignores it and always builds this class.
	 */
	public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class classType, int keySize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {


		TElSerpentSymmetricCrypto result = null;
		result = new TElSerpentSymmetricCrypto(keySize, cryptoMode, provider);
		return result;
	} 
	/**
	 * Throws ClassNotFoundException because the signature below resolves the byte-array type by
	 * name.
	 */
	public static TElSerpentSymmetricCrypto create(Class classType, byte[] key, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) throws ClassNotFoundException {
		// dispatch to the virtual class method of the given class
		__fpc_virtualclassmethod_pv_t1753 virtualMethod = new __fpc_virtualclassmethod_pv_t1753();
		// Class.forName("[B") yields the Class object for byte[], needed so the lookup matches the
		// byte[] key parameter.
		new __fpc_virtualclassmethod_pv_t1753(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(virtualMethod);
		return virtualMethod.invoke(key, cryptoMode, provider);
	}

	/**
	 * Reflective target for the key-bytes create; builds a new instance from key, mode and
	 * provider.
	 */
	public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class classType, byte[] key, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {


		TElSerpentSymmetricCrypto result = null;
		result = new TElSerpentSymmetricCrypto(key, cryptoMode, provider);
		return result;
	} 
	/**
	 * The mode-and-provider create has the shortest signature, so its holder's invoke takes just
	 * two values.
	 */
	public static TElSerpentSymmetricCrypto create(Class classType, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {
		// dispatch to the virtual class method of the given class
		__fpc_virtualclassmethod_pv_t1763 virtualMethod = new __fpc_virtualclassmethod_pv_t1763();
		new __fpc_virtualclassmethod_pv_t1763(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(virtualMethod);
		return virtualMethod.invoke(cryptoMode, provider);
	}

	/**
	 * Reached through the lookup in create; builds the instance with the constructor that sets
	 * FAlgID.
	 */
	public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class classType, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {


		TElSerpentSymmetricCrypto result = null;
		result = new TElSerpentSymmetricCrypto(cryptoMode, provider);
		return result;
	} 
	/**
	 * Same dispatch pattern with a provider manager added between mode and provider in the
	 * signature.
	 */
	public static TElSerpentSymmetricCrypto create(Class classType, int keySize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {
		// dispatch to the virtual class method of the given class
		__fpc_virtualclassmethod_pv_t1773 virtualMethod = new __fpc_virtualclassmethod_pv_t1773();
		new __fpc_virtualclassmethod_pv_t1773(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(virtualMethod);
		return virtualMethod.invoke(keySize, cryptoMode, providerManager, provider);
	}

	/**
	 * Returns a fresh instance built with key size, mode, manager and provider.
	 */
	public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class classType, int keySize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {


		TElSerpentSymmetricCrypto result = null;
		result = new TElSerpentSymmetricCrypto(keySize, cryptoMode, providerManager, provider);
		return result;
	} 
	/**
	 * Combines the byte[] resolution by name with the provider-manager signature; both reasons for
	 * the throws clause apply here.
	 */
	public static TElSerpentSymmetricCrypto create(Class classType, byte[] key, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
		// dispatch to the virtual class method of the given class
		__fpc_virtualclassmethod_pv_t1783 virtualMethod = new __fpc_virtualclassmethod_pv_t1783();
		new __fpc_virtualclassmethod_pv_t1783(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(virtualMethod);
		return virtualMethod.invoke(key, cryptoMode, providerManager, provider);
	}

	/**
	 * Builds the instance from key bytes, mode, manager and provider.
	 */
	public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class classType, byte[] key, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {


		TElSerpentSymmetricCrypto result = null;
		result = new TElSerpentSymmetricCrypto(key, cryptoMode, providerManager, provider);
		return result;
	} 
	/**
	 * Signature is Class, mode, manager, provider; invoke receives the last three.
	 */
	public static TElSerpentSymmetricCrypto create(Class classType, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {
		// dispatch to the virtual class method of the given class
		__fpc_virtualclassmethod_pv_t1793 virtualMethod = new __fpc_virtualclassmethod_pv_t1793();
		new __fpc_virtualclassmethod_pv_t1793(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(virtualMethod);
		return virtualMethod.invoke(cryptoMode, providerManager, provider);
	}

	/**
	 * Calls the mode-manager-provider constructor, which does not assign FAlgID itself.
	 */
	public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class classType, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {


		TElSerpentSymmetricCrypto result = null;
		result = new TElSerpentSymmetricCrypto(cryptoMode, providerManager, provider);
		return result;
	} 
	/**
	 * Two int parameters appear in a row in the signature, so keySize and blockSize must be passed
	 * in that order to land in the right slots.
	 */
	public static TElSerpentSymmetricCrypto create(Class classType, int keySize, int blockSize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {
		// dispatch to the virtual class method of the given class
		__fpc_virtualclassmethod_pv_t1819 virtualMethod = new __fpc_virtualclassmethod_pv_t1819();
		new __fpc_virtualclassmethod_pv_t1819(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(virtualMethod);
		return virtualMethod.invoke(keySize, blockSize, cryptoMode, provider);
	}

	/**
	 * Builds an instance with both key size and block size from the base constructor.
	 */
	public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class classType, int keySize, int blockSize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {


		TElSerpentSymmetricCrypto result = null;
		result = new TElSerpentSymmetricCrypto(keySize, blockSize, cryptoMode, provider);
		return result;
	} 
	/**
	 * Largest create overload; its holder packs five values after classType.
	 */
	public static TElSerpentSymmetricCrypto create(Class classType, int keySize, int blockSize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {
		// dispatch to the virtual class method of the given class
		__fpc_virtualclassmethod_pv_t1829 virtualMethod = new __fpc_virtualclassmethod_pv_t1829();
		new __fpc_virtualclassmethod_pv_t1829(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(virtualMethod);
		return virtualMethod.invoke(keySize, blockSize, cryptoMode, providerManager, provider);
	}

	/**
	 * Builds an instance with key size, block size, mode, manager and provider.
	 */
	public static TElSerpentSymmetricCrypto create__fpcvirtualclassmethod__(Class classType, int keySize, int blockSize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {


		TElSerpentSymmetricCrypto result = null;
		result = new TElSerpentSymmetricCrypto(keySize, blockSize, cryptoMode, providerManager, provider);
		return result;
	} 
	/**
	 * No-argument constructor runs only the implicit super(), so every field keeps the value the
	 * base class gives it.
	 */
	public TElSerpentSymmetricCrypto() {
	}

	/**
	 * Holder type used only by the key-size create overload; each holder below pairs with exactly
	 * one create signature and only differs in its invoke parameters.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1743 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1743() {
			super();
		}

		public __fpc_virtualclassmethod_pv_t1743(Object obj, String methodName, Class[] arguments) {
			super(obj, methodName, arguments);
		}

		public __fpc_virtualclassmethod_pv_t1743(TMethod method) {
			super(method);
		}

		/**
		 * Packs the values into an Object array in the same order as the signature minus the
		 * leading Class, and casts the result of invokeObjectFunc; a target returning another type
		 * would throw ClassCastException here.
		 */
		public final TElSerpentSymmetricCrypto invoke(int keySize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {
			final Object[] arguments = new Object[3];
			arguments[0] = keySize;
			arguments[1] = cryptoMode;
			arguments[2] = provider;
			return (TElSerpentSymmetricCrypto)invokeObjectFunc(arguments);
		}

	}
	/**
	 * Holder for the key-bytes create overload.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1753 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1753() {
			super();
		}

		public __fpc_virtualclassmethod_pv_t1753(Object obj, String methodName, Class[] arguments) {
			super(obj, methodName, arguments);
		}

		public __fpc_virtualclassmethod_pv_t1753(TMethod method) {
			super(method);
		}

		/**
		 * The key array is stored in the argument slot as is, without copying it.
		 */
		public final TElSerpentSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {
			final Object[] arguments = new Object[3];
			arguments[0] = key;
			arguments[1] = cryptoMode;
			arguments[2] = provider;
			return (TElSerpentSymmetricCrypto)invokeObjectFunc(arguments);
		}

	}
	/**
	 * Holder for the two-argument create overload taking mode and provider.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1763 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1763() {
			super();
		}

		public __fpc_virtualclassmethod_pv_t1763(Object obj, String methodName, Class[] arguments) {
			super(obj, methodName, arguments);
		}

		public __fpc_virtualclassmethod_pv_t1763(TMethod method) {
			super(method);
		}

		/**
		 * Two-slot argument array: mode at index 0, provider at index 1.
		 */
		public final TElSerpentSymmetricCrypto invoke(TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {
			final Object[] arguments = new Object[2];
			arguments[0] = cryptoMode;
			arguments[1] = provider;
			return (TElSerpentSymmetricCrypto)invokeObjectFunc(arguments);
		}

	}
	/**
	 * Holder for the key-size create overload that also takes a provider manager.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1773 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1773() {
			super();
		}

		public __fpc_virtualclassmethod_pv_t1773(Object obj, String methodName, Class[] arguments) {
			super(obj, methodName, arguments);
		}

		public __fpc_virtualclassmethod_pv_t1773(TMethod method) {
			super(method);
		}

		/**
		 * Slot order keySize, cryptoMode, providerManager, provider has to follow the Class[]
		 * given at lookup.
		 */
		public final TElSerpentSymmetricCrypto invoke(int keySize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {
			final Object[] arguments = new Object[4];
			arguments[0] = keySize;
			arguments[1] = cryptoMode;
			arguments[2] = providerManager;
			arguments[3] = provider;
			return (TElSerpentSymmetricCrypto)invokeObjectFunc(arguments);
		}

	}
	/**
	 * Holder for the key-bytes create overload with a provider manager.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1783 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1783() {
			super();
		}

		public __fpc_virtualclassmethod_pv_t1783(Object obj, String methodName, Class[] arguments) {
			super(obj, methodName, arguments);
		}

		public __fpc_virtualclassmethod_pv_t1783(TMethod method) {
			super(method);
		}

		public final TElSerpentSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {
			final Object[] arguments = new Object[4];
			arguments[0] = key;
			arguments[1] = cryptoMode;
			arguments[2] = providerManager;
			arguments[3] = provider;
			return (TElSerpentSymmetricCrypto)invokeObjectFunc(arguments);
		}

	}
	/**
	 * Holder for the mode, manager and provider create overload.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1793 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1793() {
			super();
		}

		public __fpc_virtualclassmethod_pv_t1793(Object obj, String methodName, Class[] arguments) {
			super(obj, methodName, arguments);
		}

		public __fpc_virtualclassmethod_pv_t1793(TMethod method) {
			super(method);
		}

		public final TElSerpentSymmetricCrypto invoke(TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {
			final Object[] arguments = new Object[3];
			arguments[0] = cryptoMode;
			arguments[1] = providerManager;
			arguments[2] = provider;
			return (TElSerpentSymmetricCrypto)invokeObjectFunc(arguments);
		}

	}
	/**
	 * Holder for the key-size plus block-size create overload.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1819 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1819() {
			super();
		}

		public __fpc_virtualclassmethod_pv_t1819(Object obj, String methodName, Class[] arguments) {
			super(obj, methodName, arguments);
		}

		public __fpc_virtualclassmethod_pv_t1819(TMethod method) {
			super(method);
		}

		/**
		 * keySize and blockSize are both boxed ints; swapping slots 0 and 1 would still match the
		 * lookup, so their order is kept only by this code.
		 */
		public final TElSerpentSymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProvider provider) {
			final Object[] arguments = new Object[4];
			arguments[0] = keySize;
			arguments[1] = blockSize;
			arguments[2] = cryptoMode;
			arguments[3] = provider;
			return (TElSerpentSymmetricCrypto)invokeObjectFunc(arguments);
		}

	}
	/**
	 * Holder for the five-argument create overload with block size and provider manager.
	 */
	private static final class __fpc_virtualclassmethod_pv_t1829 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t1829() {
			super();
		}

		public __fpc_virtualclassmethod_pv_t1829(Object obj, String methodName, Class[] arguments) {
			super(obj, methodName, arguments);
		}

		public __fpc_virtualclassmethod_pv_t1829(TMethod method) {
			super(method);
		}

		/**
		 * Five slots, in the same order as the Class[] built in the matching create after its
		 * leading Class.class.
		 */
		public final TElSerpentSymmetricCrypto invoke(int keySize, int blockSize, TSBSymmetricCryptoMode cryptoMode, TElCustomCryptoProviderManager providerManager, TElCustomCryptoProvider provider) {
			final Object[] arguments = new Object[5];
			arguments[0] = keySize;
			arguments[1] = blockSize;
			arguments[2] = cryptoMode;
			arguments[3] = providerManager;
			arguments[4] = provider;
			return (TElSerpentSymmetricCrypto)invokeObjectFunc(arguments);
		}

	}
	/**
	 * Empty here; it is still run from the static initialiser below.
	 */
	public static void fpc_init_typed_consts_helper() {
	}

	static {
		// Runs once, when the JVM initialises this class.
		fpc_init_typed_consts_helper();
	}
}
