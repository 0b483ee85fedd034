/*
 * A Twofish subclass of TElSymmetricCrypto whose constructors pass the key length or key bytes,
 * optional block length, mode, optional provider manager and provider straight to the superclass.
 * For each constructor shape there is a static create__fpcvirtualclassmethod__ that builds an
 * instance with new. A public create overload reaches that method on a caller-chosen Class through
 * a private FpcBaseProcVarType subclass, which is bound by method name and parameter types, fed
 * boxed arguments, and has its result cast back. The isAlgorithmSupported and
 * getDefaultKeyAndBlockLengths overloads, in both name forms, forward to TElSymmetricCrypto with
 * the caller's class unchanged. The only instance state touched here is FAlgID, in one
 * constructor.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * <summary> (<code>TElTwofishSymmetricCrypto</code>) The Twofish symmetric crypto.
 *  </summary>
 */


public class TElTwofishSymmetricCrypto extends TElSymmetricCrypto {

    /**
     * Key length, mode and provider go to the superclass untouched, so any range check on the key
     * length happens there.
     */
    public TElTwofishSymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
        super(keyLength, mode, provider);
    }

    /**
     * The key bytes are passed through unchanged; whether the array is copied is up to the
     * superclass.
     */
    public TElTwofishSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
        super(key, mode, provider);
    }

    /**
     * This is the only constructor that writes FAlgID after super returns, so only instances built
     * through it carry this value. Every other constructor leaves FAlgID as the superclass set it.
     */
    public TElTwofishSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
        super(mode, provider);
        // The assignment runs after super(mode, provider), so it overrides anything the superclass
        // constructor stored in FAlgID.
        FAlgID = 28689;
    }

    /**
     * Same as the key-length constructor above, but a provider manager is also passed for the
     * superclass to use.
     */
    public TElTwofishSymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
        super(keyLength, mode, manager, provider);
    }

    public TElTwofishSymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
        super(key, mode, manager, provider);
    }

    public TElTwofishSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
        super(mode, manager, provider);
    }

    /**
     * The caller's class goes to the superclass check as given, so this class adds no key-length
     * restriction of its own and returns whatever TElSymmetricCrypto decides.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class _class, int keyLength, TElCustomCryptoProvider provider) {
    	int dummy = 0;

        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(_class, keyLength, provider);
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class _class, byte[] key, TElCustomCryptoProvider provider) {
    	int dummy = 0;

        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(_class, key, provider);
    }

    /**
     * Returns nothing, so the defaults the superclass works out can only reach the caller through
     * the keyAndBlockLengths holder object.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class _class, int blockLength, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProvider provider) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(_class, blockLength, keyAndBlockLengths, provider);
    }

    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class _class, byte[] key, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProvider provider) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(_class, key, keyAndBlockLengths, provider);
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class _class, int keyLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    	int dummy = 0;

        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(_class, keyLength, manager, provider);
    }

    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class _class, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    	int dummy = 0;

        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(_class, key, manager, provider);
    }

    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class _class, int blockLength, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(_class, blockLength, keyAndBlockLengths, manager, provider);
    }

    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class _class, byte[] key, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(_class, key, keyAndBlockLengths, manager, provider);
    }

    /**
     * The block length is passed as a separate value, so a caller can ask for a block size instead
     * of relying on the superclass default.
     */
    public TElTwofishSymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
        super(keyLength, blockLength, mode, provider);
    }

    public TElTwofishSymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
        super(keyLength, blockLength, mode, manager, provider);
    }

    /**
     * This no-argument form also skips the FAlgID assignment.
     */
    public TElTwofishSymmetricCrypto() {
        super();
    }

    /**
     * A callable wrapper whose invoke signature matches the (int, mode, provider) create overload,
     * so the reflective call in create gets typed arguments and a typed result.
     */
    private static final class ProcVarIntModeProvider extends FpcBaseProcVarType {
		public ProcVarIntModeProvider(Object aobj, String aprocptr, Class[] atypes) {
			super(aobj, aprocptr, atypes);
		}
		public ProcVarIntModeProvider(TMethod method) {
			super(method);
		}
		public ProcVarIntModeProvider() {
			super();
		}

		/**
		 * Packs the three arguments into an Object array in declaration order, which must match
		 * the order of the bound method's parameters after the leading Class.
		 */
		public final TElTwofishSymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
			Object result = null;
			Object[] parameters = new Object[3];
			// An int stored in an Object array is autoboxed to Integer, for example 16 becomes
			// Integer.valueOf(16).
			parameters[0] = keyLength;
			parameters[1] = mode;
			parameters[2] = provider;
			// The bound method runs here, and any exception it throws leaves this method at this
			// line.
			result = invokeObjectFunc(parameters);

			// The cast succeeds because the create__fpcvirtualclassmethod__ overloads in this
			// class return a new TElTwofishSymmetricCrypto. A class that returns another type
			// would make it throw ClassCastException.
			return (TElTwofishSymmetricCrypto)result;
		}
	}

    /**
     * _class is ignored here, so a call through this class always yields a
     * TElTwofishSymmetricCrypto built by the matching constructor.
     */
    public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class _class, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
        return new TElTwofishSymmetricCrypto(keyLength, mode, provider);
    }

	// Dispatches by reflection to create__fpcvirtualclassmethod__ of the given class
	public static TElTwofishSymmetricCrypto create(Class _class, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		// Starts out empty; it only becomes callable once the binding built on the next line is
		// deep-copied into it.
		ProcVarIntModeProvider result = new ProcVarIntModeProvider();
		// The type array starts with Class.class to match the leading parameter of
		// create__fpcvirtualclassmethod__, so the lookup picks the overload with exactly (Class,
		// int, mode, provider). Trace: create(TElTwofishSymmetricCrypto.class, 16, mode, p) binds
		// that overload, and invoke then runs new TElTwofishSymmetricCrypto(16, mode, p).
		new ProcVarIntModeProvider(_class, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		// Only the three trailing arguments are passed; _class is handed over through the binding,
		// not through invoke.
		return result.invoke(keyLength, mode, provider);
	}
    
    /**
     * The byte-array counterpart of the wrapper above; its invoke takes the key instead of a key
     * length.
     */
    private static final class ProcVarBytesModeProvider extends FpcBaseProcVarType {
		public ProcVarBytesModeProvider(Object aobj, String aprocptr, Class[] atypes) {
			super(aobj, aprocptr, atypes);
		}
		public ProcVarBytesModeProvider(TMethod method) {
			super(method);
		}
		public ProcVarBytesModeProvider() {
			super();
		}

		public final TElTwofishSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
			Object result = null;
			Object[] parameters = new Object[3];
			// The array reference itself is stored, so the bound method sees the caller's key
			// array.
			parameters[0] = key;
			parameters[1] = mode;
			parameters[2] = provider;
			result = invokeObjectFunc(parameters);

			return (TElTwofishSymmetricCrypto)result;
		}
	}

    public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class _class, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
        return new TElTwofishSymmetricCrypto(key, mode, provider);
    }

	/**
	 * Declares ClassNotFoundException only because the parameter types are built with
	 * Class.forName.
	 */
	public static TElTwofishSymmetricCrypto create(Class _class, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException {
		ProcVarBytesModeProvider result = new ProcVarBytesModeProvider();
		// Class.forName("[B") resolves to the byte[] class, which has to match the key parameter
		// type for the lookup to find this overload.
		new ProcVarBytesModeProvider(_class, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(key, mode, provider);
	}
    
    /**
     * Wrapper for the two-argument (mode, provider) shape; calls made through it reach the
     * constructor that sets FAlgID.
     */
    private static final class ProcVarModeProvider extends FpcBaseProcVarType {
		public ProcVarModeProvider(Object aobj, String aprocptr, Class[] atypes) {
			super(aobj, aprocptr, atypes);
		}
		public ProcVarModeProvider(TMethod method) {
			super(method);
		}
		public ProcVarModeProvider() {
			super();
		}

		public final TElTwofishSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
			Object result = null;
			Object[] parameters = new Object[2];
			parameters[0] = mode;
			parameters[1] = provider;
			result = invokeObjectFunc(parameters);

			return (TElTwofishSymmetricCrypto)result;
		}
	}

    public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class _class, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
        return new TElTwofishSymmetricCrypto(mode, provider);
    }

	/**
	 * The type array has three entries, one more than invoke passes, because the leading Class
	 * parameter is included.
	 */
	public static TElTwofishSymmetricCrypto create(Class _class, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		ProcVarModeProvider result = new ProcVarModeProvider();
		new ProcVarModeProvider(_class, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(mode, provider);
	}
    
    /**
     * Wrapper for the shape that adds a provider manager; the manager sits between mode and
     * provider in both the type array and the argument array.
     */
    private static final class ProcVarIntModeManagerProvider extends FpcBaseProcVarType {
		public ProcVarIntModeManagerProvider(Object aobj, String aprocptr, Class[] atypes) {
			super(aobj, aprocptr, atypes);
		}
		public ProcVarIntModeManagerProvider(TMethod method) {
			super(method);
		}
		public ProcVarIntModeManagerProvider() {
			super();
		}

		public final TElTwofishSymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
			Object result = null;
			Object[] parameters = new Object[4];
			parameters[0] = keyLength;
			parameters[1] = mode;
			parameters[2] = manager;
			parameters[3] = provider;
			result = invokeObjectFunc(parameters);

			return (TElTwofishSymmetricCrypto)result;
		}
	}

    /**
     * Builds with the keyLength, mode, manager, provider constructor, which defers entirely to the
     * superclass.
     */
    public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class _class, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
        return new TElTwofishSymmetricCrypto(keyLength, mode, manager, provider);
    }

	/**
	 * The manager is third in the lookup types (after Class, int and mode) and second-to-last in
	 * the arguments, and both orders must agree with the target's signature.
	 */
	public static TElTwofishSymmetricCrypto create(Class _class, int keyLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		ProcVarIntModeManagerProvider result = new ProcVarIntModeManagerProvider();
		new ProcVarIntModeManagerProvider(_class, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(keyLength, mode, manager, provider);
	}
    
    /**
     * Byte-key form with a manager; its create must also resolve the byte[] class by name.
     */
    private static final class ProcVarBytesModeManagerProvider extends FpcBaseProcVarType {
		public ProcVarBytesModeManagerProvider(Object aobj, String aprocptr, Class[] atypes) {
			super(aobj, aprocptr, atypes);
		}
		public ProcVarBytesModeManagerProvider(TMethod method) {
			super(method);
		}
		public ProcVarBytesModeManagerProvider() {
			super();
		}

		public final TElTwofishSymmetricCrypto invoke(byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
			Object result = null;
			Object[] parameters = new Object[4];
			parameters[0] = key;
			parameters[1] = mode;
			parameters[2] = manager;
			parameters[3] = provider;
			result = invokeObjectFunc(parameters);

			return (TElTwofishSymmetricCrypto)result;
		}
	}

    /**
     * Keeps the caller's key array reference and passes it to the four-argument key constructor.
     */
    public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class _class, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
        return new TElTwofishSymmetricCrypto(key, mode, manager, provider);
    }

	public static TElTwofishSymmetricCrypto create(Class _class, byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
		ProcVarBytesModeManagerProvider result = new ProcVarBytesModeManagerProvider();
		new ProcVarBytesModeManagerProvider(_class, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(key, mode, manager, provider);
	}
    
    /**
     * Wrapper for (mode, manager, provider); instances it creates do not get the FAlgID
     * assignment, because that constructor does not write it.
     */
    private static final class ProcVarModeManagerProvider extends FpcBaseProcVarType {
		public ProcVarModeManagerProvider(Object aobj, String aprocptr, Class[] atypes) {
			super(aobj, aprocptr, atypes);
		}
		public ProcVarModeManagerProvider(TMethod method) {
			super(method);
		}
		public ProcVarModeManagerProvider() {
			super();
		}

		public final TElTwofishSymmetricCrypto invoke(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
			Object result = null;
			Object[] parameters = new Object[3];
			parameters[0] = mode;
			parameters[1] = manager;
			parameters[2] = provider;
			result = invokeObjectFunc(parameters);

			return (TElTwofishSymmetricCrypto)result;
		}
	}

    /**
     * Delegates to the mode, manager, provider constructor without touching FAlgID.
     */
    public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class _class, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
        return new TElTwofishSymmetricCrypto(mode, manager, provider);
    }

	/**
	 * Binds the three-argument overload with a leading Class, then forwards mode, manager and
	 * provider in that order.
	 */
	public static TElTwofishSymmetricCrypto create(Class _class, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		ProcVarModeManagerProvider result = new ProcVarModeManagerProvider();
		new ProcVarModeManagerProvider(_class, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(mode, manager, provider);
	}
    
    /**
     * The non-suffixed names forward to the superclass's non-suffixed methods and do not call the
     * suffixed forms in this class.
     */
    protected static boolean isAlgorithmSupported(Class _class, int keyLength, TElCustomCryptoProvider provider) {
		int dummy = 0;

		return TElSymmetricCrypto.isAlgorithmSupported(_class, keyLength, provider);
	}

    /**
     * Declares ClassNotFoundException to match the superclass method it calls, which this method
     * passes on unchanged.
     */
    protected static boolean isAlgorithmSupported(Class _class, byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException {
		int dummy = 0;

		return TElSymmetricCrypto.isAlgorithmSupported(_class, key, provider);
	}

    /**
     * Results go into keyAndBlockLengths; the caller must pass a holder object to read them back.
     */
    protected static void getDefaultKeyAndBlockLengths(Class _class, int blockLength, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProvider provider) {
    	TElSymmetricCrypto.getDefaultKeyAndBlockLengths(_class, blockLength, keyAndBlockLengths, provider);
    }

    protected static void getDefaultKeyAndBlockLengths(Class _class, byte[] key, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProvider provider) throws ClassNotFoundException {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(_class, key, keyAndBlockLengths, provider);
    }

    /**
     * The manager is passed through, so the superclass decides how it is used in the support
     * check.
     */
    protected static boolean isAlgorithmSupported(Class _class, int keyLength, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    	int dummy = 0;

        return TElSymmetricCrypto.isAlgorithmSupported(_class, keyLength, manager, provider);
    }

    protected static boolean isAlgorithmSupported(Class _class, byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
    	int dummy = 0;

        return TElSymmetricCrypto.isAlgorithmSupported(_class, key, manager, provider);
    }

    protected static void getDefaultKeyAndBlockLengths(Class _class, int blockLength, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    	TElSymmetricCrypto.getDefaultKeyAndBlockLengths(_class, blockLength, keyAndBlockLengths, manager, provider);
    }

    protected static void getDefaultKeyAndBlockLengths(Class _class, byte[] key, TElSymmetricKeyAndBlockLengths keyAndBlockLengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(_class, key, keyAndBlockLengths, manager, provider);
    }
    
    /**
     * Wrapper for the key-length plus block-length shape; the two ints are told apart only by
     * position.
     */
    private static final class ProcVarIntIntModeProvider extends FpcBaseProcVarType {
		public ProcVarIntIntModeProvider(Object aobj, String aprocptr, Class[] atypes) {
			super(aobj, aprocptr, atypes);
		}
		public ProcVarIntIntModeProvider(TMethod method) {
			super(method);
		}
		public ProcVarIntIntModeProvider() {
			super();
		}

		public final TElTwofishSymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
			Object result = null;
			Object[] parameters = new Object[4];
			// keyLength must come before blockLength, matching the int.class, int.class pair in
			// the lookup types; swapping them would swap the values in the constructor.
			parameters[0] = keyLength;
			parameters[1] = blockLength;
			parameters[2] = mode;
			parameters[3] = provider;
			result = invokeObjectFunc(parameters);

			return (TElTwofishSymmetricCrypto)result;
		}
	}

    /**
     * Uses the four-argument constructor that passes the block length to the superclass.
     */
    public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class _class, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
        return new TElTwofishSymmetricCrypto(keyLength, blockLength, mode, provider);
    }

	/**
	 * Example: create(TElTwofishSymmetricCrypto.class, 16, 16, mode, p) packs Integer 16 twice,
	 * then mode and p, and calls the bound overload.
	 */
	public static TElTwofishSymmetricCrypto create(Class _class, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) {
		ProcVarIntIntModeProvider result = new ProcVarIntIntModeProvider();
		new ProcVarIntIntModeProvider(_class, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(keyLength, blockLength, mode, provider);
	}
    
    /**
     * The widest wrapper shape: key length, block length, mode, manager and provider, in five
     * slots.
     */
    private static final class ProcVarIntIntModeManagerProvider extends FpcBaseProcVarType {
		public ProcVarIntIntModeManagerProvider(Object aobj, String aprocptr, Class[] atypes) {
			super(aobj, aprocptr, atypes);
		}
		public ProcVarIntIntModeManagerProvider(TMethod method) {
			super(method);
		}
		public ProcVarIntIntModeManagerProvider() {
			super();
		}

		public final TElTwofishSymmetricCrypto invoke(int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
			Object result = null;
			Object[] parameters = new Object[5];
			parameters[0] = keyLength;
			parameters[1] = blockLength;
			parameters[2] = mode;
			parameters[3] = manager;
			parameters[4] = provider;
			result = invokeObjectFunc(parameters);

			return (TElTwofishSymmetricCrypto)result;
		}
	}

    /**
     * Forwards all five values to the matching constructor.
     */
    public static TElTwofishSymmetricCrypto create__fpcvirtualclassmethod__(Class _class, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
        return new TElTwofishSymmetricCrypto(keyLength, blockLength, mode, manager, provider);
    }

	/**
	 * The lookup types list six entries, the leading Class plus the five values invoke passes.
	 */
	public static TElTwofishSymmetricCrypto create(Class _class, int keyLength, int blockLength, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
		ProcVarIntIntModeManagerProvider result = new ProcVarIntIntModeManagerProvider();
		new ProcVarIntIntModeManagerProvider(_class, "create__fpcvirtualclassmethod__",
                new Class[]{Class.class, int.class, int.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(result);
		return result.invoke(keyLength, blockLength, mode, manager, provider);
	}
    
    /**
     * Has an empty body, so calling it changes no state.
     */
    public static void fpc_init_typed_consts_helper() {
	}
	static {
		// Runs once, when the JVM initializes this class, before any static method here is first
		// used.
		fpc_init_typed_consts_helper();
	}
}
