/*
 * Wraps a symmetric cipher for one algorithm around a crypto provider, optionally with a provider
 * manager, and adds a layer of class-level factory and query methods. The constructors forward
 * their key length, raw key, block length, mode, manager and provider to TElSymmetricCrypto; only
 * the mode-and-provider constructor adds its own check and sets FAlgID. Each public create
 * overload builds an FpcBaseProcVarType wrapper bound to the passed class, the name
 * create__fpcvirtualclassmethod__ and an exact parameter-type array, then invokes it with the
 * remaining arguments boxed into an Object[] and casts the result back. The
 * create__fpcvirtualclassmethod__ overloads defined here construct this class directly, and the
 * isAlgorithmSupported and getDefaultKeyAndBlockLengths overloads pass their arguments unchanged
 * to the base class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElIDEASymmetricCrypto extends TElSymmetricCrypto
{
	/**
	 * Runs when the class is loaded, before any constructor or static method here; the helper it
	 * calls has an empty body in this class.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Typed call wrapper for the (Class, int, mode, provider) factory signature; the other seven
	 * nested classes follow the same shape and differ only in the arguments their invoke method
	 * packs.
	 */
	private static final class CreateByAlgId extends FpcBaseProcVarType
	{
	
		public CreateByAlgId(Object aInstance, String methodName, Class[] args)
		{
			super(aInstance, methodName, args);
		}
	
		public CreateByAlgId(TMethod pm)
		{
			super(pm);
		}
	
		public CreateByAlgId()
		{
			super();
		}
	
		/**
		 * Boxes keyLength to Integer inside the Object[]; the cast on the result throws
		 * ClassCastException if the bound method returns an object of another type, and a null
		 * result passes through as null.
		 */
		public final TElIDEASymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			Object result = null;
	
			Object[] parameters = new Object[]{
				keyLength, mode, provider
			};
			// The three values are passed without the leading Class argument that the matching
			// parameter-type array in create starts with.
			result = invokeObjectFunc(parameters);
			return ((TElIDEASymmetricCrypto)result);
		}
	}
	
	/**
	 * Wrapper for the raw-key signature; the byte[] is placed in the argument array as the same
	 * reference the caller passed.
	 */
	private static final class CreateByKey extends FpcBaseProcVarType
	{
	
		public CreateByKey(Object aInstance, String methodName, Class[] args)
		{
			super(aInstance, methodName, args);
		}
	
		public CreateByKey(TMethod pm)
		{
			super(pm);
		}
	
		public CreateByKey()
		{
			super();
		}
	
		public final TElIDEASymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			Object result = null;
	
			Object[] parameters = new Object[]{
				key, mode, provider
			};
			result = invokeObjectFunc(parameters);
			return ((TElIDEASymmetricCrypto)result);
		}
	}
	
	/**
	 * Wrapper for the signature that takes only mode and provider, so no key material or length
	 * reaches the invoked method.
	 */
	private static final class CreateByMode extends FpcBaseProcVarType
	{
	
		public CreateByMode(Object aInstance, String methodName, Class[] args)
		{
			super(aInstance, methodName, args);
		}
	
		public CreateByMode(TMethod pm)
		{
			super(pm);
		}
	
		public CreateByMode()
		{
			super();
		}
	
		public final TElIDEASymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			Object result = null;
	
			Object[] parameters = new Object[]{
				mode, provider
			};
			result = invokeObjectFunc(parameters);
			return ((TElIDEASymmetricCrypto)result);
		}
	}
	
	/**
	 * Same as the key-length wrapper with a provider manager inserted before the provider,
	 * matching the five-entry type array used by its create overload.
	 */
	private static final class CreateByAlgIdManaged extends FpcBaseProcVarType
	{
	
		public CreateByAlgIdManaged(Object aInstance, String methodName, Class[] args)
		{
			super(aInstance, methodName, args);
		}
	
		public CreateByAlgIdManaged(TMethod pm)
		{
			super(pm);
		}
	
		public CreateByAlgIdManaged()
		{
			super();
		}
	
		public final TElIDEASymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			Object result = null;
	
			Object[] parameters = new Object[]{
				keyLength, mode, manager, provider
			};
			result = invokeObjectFunc(parameters);
			return ((TElIDEASymmetricCrypto)result);
		}
	}
	
	/**
	 * Raw-key wrapper carrying a provider manager as well as the provider, in that order in the
	 * argument array.
	 */
	private static final class CreateByKeyManaged extends FpcBaseProcVarType
	{
	
		public CreateByKeyManaged(Object aInstance, String methodName, Class[] args)
		{
			super(aInstance, methodName, args);
		}
	
		public CreateByKeyManaged(TMethod pm)
		{
			super(pm);
		}
	
		public CreateByKeyManaged()
		{
			super();
		}
	
		public final TElIDEASymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			Object result = null;
	
			Object[] parameters = new Object[]{
				key, mode, manager, provider
			};
			result = invokeObjectFunc(parameters);
			return ((TElIDEASymmetricCrypto)result);
		}
	}
	
	/**
	 * Mode-only wrapper that also carries the provider manager; argument order is mode, manager,
	 * provider.
	 */
	private static final class CreateByModeManaged extends FpcBaseProcVarType
	{
	
		public CreateByModeManaged(Object aInstance, String methodName, Class[] args)
		{
			super(aInstance, methodName, args);
		}
	
		public CreateByModeManaged(TMethod pm)
		{
			super(pm);
		}
	
		public CreateByModeManaged()
		{
			super();
		}
	
		public final TElIDEASymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			Object result = null;
	
			Object[] parameters = new Object[]{
				mode, manager, provider
			};
			result = invokeObjectFunc(parameters);
			return ((TElIDEASymmetricCrypto)result);
		}
	}
	
	/**
	 * Wrapper that carries both keyLength and blockLength, boxed as two separate Integer entries
	 * ahead of mode and provider.
	 */
	private static final class CreateByLengths extends FpcBaseProcVarType
	{
	
		public CreateByLengths(Object aInstance, String methodName, Class[] args)
		{
			super(aInstance, methodName, args);
		}
	
		public CreateByLengths(TMethod pm)
		{
			super(pm);
		}
	
		public CreateByLengths()
		{
			super();
		}
	
		public final TElIDEASymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
		{
			Object result = null;
	
			Object[] parameters = new Object[]{
				keyLength, blockLength, mode, provider
			};
			result = invokeObjectFunc(parameters);
			return ((TElIDEASymmetricCrypto)result);
		}
	}
	
	/**
	 * Widest wrapper: key length, block length, mode, manager and provider, matching the six-entry
	 * type array built in the last create overload.
	 */
	private static final class CreateByLengthsManaged extends FpcBaseProcVarType
	{
	
		public CreateByLengthsManaged(Object aInstance, String methodName, Class[] args)
		{
			super(aInstance, methodName, args);
		}
	
		public CreateByLengthsManaged(TMethod pm)
		{
			super(pm);
		}
	
		public CreateByLengthsManaged()
		{
			super();
		}
	
		public final TElIDEASymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
		{
			Object result = null;
	
			Object[] parameters = new Object[]{
				keyLength, blockLength, mode, manager, provider
			};
			result = invokeObjectFunc(parameters);
			return ((TElIDEASymmetricCrypto)result);
		}
	}
	
	/**
	 * Forwards unchanged; unlike the mode-only constructor, this one neither checks provider
	 * support here nor assigns FAlgID itself.
	 */
	public TElIDEASymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(keyLength, mode, provider);
	}
	
	public TElIDEASymmetricCrypto(byte[] rawKey, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(rawKey, mode, provider);
	}
	
	/**
	 * The only constructor in this class that validates the algorithm against the provider before
	 * finishing.
	 */
	public TElIDEASymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(mode, provider);
		// Asks the provider chosen by getSuitableCryptoProvider whether the numeric identifier
		// 28692 is supported in the given mode, after SBSymmetricCrypto.convertSymmetricCryptoMode
		// translates the mode into the form the provider query takes.
		if (!getSuitableCryptoProvider().isAlgorithmSupported(28692, SBSymmetricCrypto.convertSymmetricCryptoMode(mode)))
		{
			// The message reports getAlgID() as it stands at this point, before the assignment
			// below has run.
			Object[] parameters = new Object[]{
				getAlgID()
			};
			throw new EElSymmetricCryptoError(SBStrUtils.format("Unsupported algorithm %d", parameters));
		}
		// Assigned only after the support check passes, so a constructor that throws leaves no
		// object carrying this identifier.
		FAlgID = 28692;
	}
	
	/**
	 * Manager-aware overloads from here down forward straight to the matching base constructor
	 * without the support check done above.
	 */
	public TElIDEASymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super(keyLength, mode, manager, provider);
	}
	
	public TElIDEASymmetricCrypto(byte[] rawKey, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super(rawKey, mode, manager, provider);
	}
	
	public TElIDEASymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super(mode, manager, provider);
	}
	
	/**
	 * Lets the caller fix the block length as well as the key length; both are handed to the base
	 * constructor unchanged.
	 */
	public TElIDEASymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		super(keyLength, blockLength, mode, provider);
	}
	
	public TElIDEASymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super(keyLength, blockLength, mode, manager, provider);
	}
	
	/**
	 * Each protected __fpcvirtualclassmethod__ query here returns or fills exactly what the
	 * TElSymmetricCrypto version with the same arguments gives, so overriding one in a subclass is
	 * the place to change the behaviour.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class algClass, int algID, TElCustomCryptoProvider provider)
	{
		boolean result = false;
	
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(algClass, algID, provider);
		return result;
	}
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class algClass, byte[] rawKey, TElCustomCryptoProvider provider)
	{
		boolean result = false;
	
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(algClass, rawKey, provider);
		return result;
	}
	
	/**
	 * Fills the caller-supplied info object through the base class; nothing is returned, so
	 * results reach the caller only through info.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class algClass, int algID, TElSymmetricKeyAndBlockLengths info, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(algClass, algID, info, provider);
	}
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class algClass, byte[] rawKey, TElSymmetricKeyAndBlockLengths info, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(algClass, rawKey, info, provider);
	}
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class algClass, int algID, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		boolean result = false;
	
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(algClass, algID, manager, provider);
		return result;
	}
	
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class algClass, byte[] rawKey, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		boolean result = false;
	
		result = TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(algClass, rawKey, manager, provider);
		return result;
	}
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class algClass, int algID, TElSymmetricKeyAndBlockLengths info, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(algClass, algID, info, manager, provider);
	}
	
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class algClass, byte[] rawKey, TElSymmetricKeyAndBlockLengths info, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(algClass, rawKey, info, manager, provider);
	}
	
	/**
	 * Each create__fpcvirtualclassmethod__ overload ignores algClass and always builds a
	 * TElIDEASymmetricCrypto; algClass is in the signature so the parameter-type arrays used by
	 * the create overloads match it.
	 */
	public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class algClass, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElIDEASymmetricCrypto(keyLength, mode, provider);
	}
	
	public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class algClass, byte[] rawKey, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElIDEASymmetricCrypto(rawKey, mode, provider);
	}
	
	/**
	 * Goes through the mode-and-provider constructor, so this path can throw
	 * EElSymmetricCryptoError when the provider reports no support.
	 */
	public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class algClass, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElIDEASymmetricCrypto(mode, provider);
	}
	
	public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class algClass, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElIDEASymmetricCrypto(keyLength, mode, manager, provider);
	}
	
	public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class algClass, byte[] rawKey, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElIDEASymmetricCrypto(rawKey, mode, manager, provider);
	}
	
	public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class algClass, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElIDEASymmetricCrypto(mode, manager, provider);
	}
	
	/**
	 * Plain-named versions of the class-level queries, also delegating straight to
	 * TElSymmetricCrypto with identical arguments.
	 */
	protected static boolean isAlgorithmSupported(Class algClass, int algID, TElCustomCryptoProvider provider)
	{
		boolean result = false;
	
		result = TElSymmetricCrypto.isAlgorithmSupported(algClass, algID, provider);
		return result;
	}
	
	/**
	 * Declares ClassNotFoundException only because the base method it calls does.
	 */
	protected static boolean isAlgorithmSupported(Class algClass, byte[] rawKey, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		boolean result = false;
	
		result = TElSymmetricCrypto.isAlgorithmSupported(algClass, rawKey, provider);
		return result;
	}
	
	protected static void getDefaultKeyAndBlockLengths(Class algClass, int algID, TElSymmetricKeyAndBlockLengths info, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(algClass, algID, info, provider);
	}
	
	protected static void getDefaultKeyAndBlockLengths(Class algClass, byte[] rawKey, TElSymmetricKeyAndBlockLengths info, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(algClass, rawKey, info, provider);
	}
	
	protected static boolean isAlgorithmSupported(Class algClass, int algID, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		boolean result = false;
	
		result = TElSymmetricCrypto.isAlgorithmSupported(algClass, algID, manager, provider);
		return result;
	}
	
	protected static boolean isAlgorithmSupported(Class algClass, byte[] rawKey, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		boolean result = false;
	
		result = TElSymmetricCrypto.isAlgorithmSupported(algClass, rawKey, manager, provider);
		return result;
	}
	
	protected static void getDefaultKeyAndBlockLengths(Class algClass, int algID, TElSymmetricKeyAndBlockLengths info, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(algClass, algID, info, manager, provider);
	}
	
	protected static void getDefaultKeyAndBlockLengths(Class algClass, byte[] rawKey, TElSymmetricKeyAndBlockLengths info, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(algClass, rawKey, info, manager, provider);
	}
	
	// Dispatches by reflection to the create__fpcvirtualclassmethod__ overload of the given class
	public static TElIDEASymmetricCrypto create(Class algClass, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		// Starts empty; it receives the configured state below and is the object that is actually
		// invoked.
		CreateByAlgId fake_virtual = new CreateByAlgId();
		// The array must list the parameter types of the target overload exactly, starting with
		// Class.class; changing a create__fpcvirtualclassmethod__ signature without changing this
		// array breaks the lookup.
		Class[] args = new Class[]{
			Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class
		};
		// The wrapper bound to algClass is a temporary: its state is deep-copied into fake_virtual
		// and the temporary itself is then dropped.
		new CreateByAlgId(algClass, "create__fpcvirtualclassmethod__", args).fpcDeepCopy(fake_virtual);
	
		// Any exception or ClassCastException from the bound call surfaces here to the caller of
		// create.
		return fake_virtual.invoke(keyLength, mode, provider);
	}
	
	public static TElIDEASymmetricCrypto create(Class algClass, byte[] rawKey, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		CreateByKey fake_virtual = new CreateByKey();
		// "[B" is the JVM descriptor of byte[]; loading it through Class.forName is what makes
		// this overload declare ClassNotFoundException, although that class always exists.
		Class[] args = new Class[]{
			Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class
		};
		new CreateByKey(algClass, "create__fpcvirtualclassmethod__", args).fpcDeepCopy(fake_virtual);
	
		return fake_virtual.invoke(rawKey, mode, provider);
	}
	
	/**
	 * Dispatch follows the same three steps as above; passing TElIDEASymmetricCrypto.class ends in
	 * the mode-and-provider constructor and its support check.
	 */
	public static TElIDEASymmetricCrypto create(Class algClass, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		CreateByMode fake_virtual = new CreateByMode();
		Class[] args = new Class[]{
			Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class
		};
		new CreateByMode(algClass, "create__fpcvirtualclassmethod__", args).fpcDeepCopy(fake_virtual);
	
		return fake_virtual.invoke(mode, provider);
	}
	
	/**
	 * Manager-aware counterpart of the key-length create; the manager sits between mode and
	 * provider in both the type array and the argument array, and the two must stay in the same
	 * order.
	 */
	public static TElIDEASymmetricCrypto create(Class algClass, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		CreateByAlgIdManaged fake_virtual = new CreateByAlgIdManaged();
		Class[] args = new Class[]{
			Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
		};
		new CreateByAlgIdManaged(algClass, "create__fpcvirtualclassmethod__", args).fpcDeepCopy(fake_virtual);
	
		return fake_virtual.invoke(keyLength, mode, manager, provider);
	}
	
	/**
	 * Raw-key dispatch with a manager; as in the provider-only raw-key create, the byte[] type is
	 * obtained via Class.forName.
	 */
	public static TElIDEASymmetricCrypto create(Class algClass, byte[] rawKey, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		CreateByKeyManaged fake_virtual = new CreateByKeyManaged();
		Class[] args = new Class[]{
			Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
		};
		new CreateByKeyManaged(algClass, "create__fpcvirtualclassmethod__", args).fpcDeepCopy(fake_virtual);
	
		return fake_virtual.invoke(rawKey, mode, manager, provider);
	}
	
	/**
	 * Mode-only dispatch with a manager; it resolves to the three-argument constructor, which has
	 * no support check of its own in this class.
	 */
	public static TElIDEASymmetricCrypto create(Class algClass, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		CreateByModeManaged fake_virtual = new CreateByModeManaged();
		Class[] args = new Class[]{
			Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
		};
		new CreateByModeManaged(algClass, "create__fpcvirtualclassmethod__", args).fpcDeepCopy(fake_virtual);
	
		return fake_virtual.invoke(mode, manager, provider);
	}
	
	/**
	 * Defined later in the class than the other factories but bound in the same way, by name and
	 * exact parameter types, from the two create overloads that follow.
	 */
	public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class algClass, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		return new TElIDEASymmetricCrypto(keyLength, blockLength, mode, provider);
	}
	
	public static TElIDEASymmetricCrypto create__fpcvirtualclassmethod__(Class algClass, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		return new TElIDEASymmetricCrypto(keyLength, blockLength, mode, manager, provider);
	}
	
	/**
	 * Dispatches with key length and block length as two int.class entries, so an overload taking
	 * Integer or long would not be matched.
	 */
	public static TElIDEASymmetricCrypto create(Class algClass, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
	{
		CreateByLengths fake_virtual = new CreateByLengths();
		Class[] args = new Class[]{
			Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class
		};
		new CreateByLengths(algClass, "create__fpcvirtualclassmethod__", args).fpcDeepCopy(fake_virtual);
	
		return fake_virtual.invoke(keyLength, blockLength, mode, provider);
	}
	
	/**
	 * Widest dispatch path; six parameter types with five invoke arguments, the leading Class
	 * entry not being among the values passed to invoke.
	 */
	public static TElIDEASymmetricCrypto create(Class algClass, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		CreateByLengthsManaged fake_virtual = new CreateByLengthsManaged();
		Class[] args = new Class[]{
			Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class
		};
		new CreateByLengthsManaged(algClass, "create__fpcvirtualclassmethod__", args).fpcDeepCopy(fake_virtual);
	
		return fake_virtual.invoke(keyLength, blockLength, mode, manager, provider);
	}
	
	/**
	 * Runs the base no-argument constructor implicitly and sets no fields of its own, so FAlgID
	 * keeps whatever the base class leaves there.
	 */
	public TElIDEASymmetricCrypto()
	{
	}
	
	/**
	 * Public and called from the static initializer; with an empty body, class loading does no
	 * extra work here.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
}
