/*
 * Holds a counter for a symmetric cipher object and offers constructors and static factories that
 * build it. The counter is kept in FCounter and, once a crypto context FContext exists, also
 * stored in that context as a property. getCounter prefers the context copy whenever FContext is
 * non-null. Each static create overload looks up create__fpcvirtualclassmethod__ on the Class it
 * is given by name and parameter types, binds it in a procvar helper and invokes it, so the class
 * passed in picks the factory that runs. The isAlgorithmSupported and getDefaultKeyAndBlockLengths
 * overloads hand their arguments, class argument included, straight to TElSymmetricCrypto.
 */
package obnorix.Base;

public class TElChaCha20SymmetricCrypto extends TElSymmetricCrypto
{
	/**
	 * Local copy of the counter: setCounter writes it on every call, init resets it to 0, and
	 * getCounter returns it only while FContext is null.
	 */
	int FCounter;
	
	public final int getCounter()
	{
		// Both branches below overwrite this 0, so it is never returned as such.
		int result = 0;
		// Without a context the field is the only place the counter lives.
		if (FContext == null)
			result = FCounter;
		else
		{
			// Reads the context property keyed by SB_CTXPROP_CHACHA20_COUNTER, the same key
			// setCounter writes, passing null as the second argument.
			byte[] value = FContext.getContextProp(obnorix.Base.TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_CTXPROP_CHACHA20_COUNTER), null);
			// Decodes the integer from the buffer starting at offset 0, so a value stored in the
			// context by other means is returned here rather than FCounter.
			result = obnorix.Base.SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0);
		}
		return result;
	}
	
	public final void setCounter(int Value)
	{
		// The field is written before the context check, so if FContext later becomes null,
		// getCounter falls back to the last value set here.
		FCounter = Value;
		// Only when a context exists is the value also encoded with getBufferFromInteger and
		// stored under the key getCounter reads back.
		if (FContext != null)
		{
			byte[] value = obnorix.Base.SBCryptoProvUtils.getBufferFromInteger(Value);
			FContext.setContextProp(obnorix.Base.TByteArrayConst.assign(obnorix.Base.SBCryptoProv.SB_CTXPROP_CHACHA20_COUNTER), value);
		}
	}
	
	protected void init()
	{
		// Base initialisation runs first, so the reset below is the last write and the counter
		// ends at 0 whatever the base does.
		super.init();
		FCounter = 0;
	}
	
	/**
	 * Passes the fixed identifier 28708 and the provider to the base class, whatever Algorithm
	 * holds. FMode is then assigned from Mode after the base constructor returns.
	 */
	public TElChaCha20SymmetricCrypto(int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider)
	{
		super(28708, Mode,  provider);
		FMode = Mode;
	}
	
	/**
	 * Same pattern as the Algorithm overload: the base gets 28708 and the provider, and Key is not
	 * forwarded.
	 */
	public TElChaCha20SymmetricCrypto(byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider)
	{
		super(28708, Mode,  provider);
		FMode = Mode;
	}
	
	/**
	 * Mode-only variant that passes the same fixed identifier 28708 and the provider to the base.
	 */
	public TElChaCha20SymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider)
	{
		super(28708, Mode,  provider);
		FMode = Mode;
	}
	
	/**
	 * Unlike the three overloads above, this one forwards Algorithm and the manager too.
	 */
	public TElChaCha20SymmetricCrypto(int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		super(Algorithm, Mode, CryptoProviderManager, provider);
		FMode = Mode;
	}
	
	/**
	 * Key, Mode, manager and provider all go to the base unchanged; FMode is then set from Mode
	 * once the base constructor returns.
	 */
	public TElChaCha20SymmetricCrypto(byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		super(Key, Mode, CryptoProviderManager, provider);
		FMode = Mode;
	}
	
	/**
	 * Forwards Mode, manager and provider as given and then assigns FMode from Mode, like the
	 * other manager overloads.
	 */
	public TElChaCha20SymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		super(Mode, CryptoProviderManager, provider);
		FMode = Mode;
	}
	
	/**
	 * Answers exactly as the base does for the same class argument, algorithm and provider; this
	 * class adds no check of its own.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, int Algorithm, TElCustomCryptoProvider provider)
	{
		int unused = 0;
                return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__fpcSelfClassArg__, Algorithm, provider);
	}
	
	
	/**
	 * Key-based query passed through to the base with the class argument unchanged.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, byte[] key, TElCustomCryptoProvider provider)
	{
		int unused = 0;
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__fpcSelfClassArg__, key, provider);
	}

	
	/**
	 * Lengths is filled, if at all, by the base method; nothing here changes it before or after.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, int Algorithm, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__fpcSelfClassArg__, Algorithm, Lengths, provider);
	}
	
	
	/**
	 * Key-based form of the lengths query, delegated as is to the base.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, byte[] key, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__fpcSelfClassArg__, key, Lengths, provider);
	}

	
	
	/**
	 * Same pass-through as the provider-only form, with the manager forwarded as well.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, int Algorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		int unused = 0;
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__fpcSelfClassArg__, Algorithm, CryptoProviderManager, provider);
	}
	
	
	/**
	 * Key and manager forwarded unchanged to the base query.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, byte[] key, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		int unused = 0;
		return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(__fpcSelfClassArg__, key, CryptoProviderManager, provider);
	}

	
	/**
	 * Lengths, manager and provider all go to the base; this class sets no lengths itself.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, int Algorithm, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__fpcSelfClassArg__, Algorithm, Lengths, CryptoProviderManager, provider);
	}
	
	
	/**
	 * Key-based lengths query with manager, delegated to the base.
	 */
	protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, byte[] key, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(__fpcSelfClassArg__, key, Lengths, CryptoProviderManager, provider);
	}

	
	/**
	 * Unlike the Mode-based constructors, this one does not assign FMode itself; CipherMode
	 * reaches the base only as an argument.
	 */
	public TElChaCha20SymmetricCrypto(int KeyLen, int BlockLen, TSBSymmetricCryptoMode CipherMode, TElCustomCryptoProvider provider)
	{
		super(KeyLen, BlockLen, CipherMode, provider);
	}
	
	/**
	 * Manager variant of the length-based constructor; again FMode is not assigned here.
	 */
	public TElChaCha20SymmetricCrypto(int KeyLen, int BlockLen, TSBSymmetricCryptoMode CipherMode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		super(KeyLen, BlockLen, CipherMode, CryptoProviderManager, provider);
	}
	
	/**
	 * No counter or mode is set here; FCounter keeps the Java default 0 until init or setCounter
	 * changes it.
	 */
	public TElChaCha20SymmetricCrypto()
	{
		super();
	}

	
	/**
	 * Ignores __fpcSelfClassArg__ and builds this class through the Algorithm constructor, which
	 * hands the base 28708, not Algorithm. Example: a call with Algorithm 5 constructs new
	 * TElChaCha20SymmetricCrypto(5, Mode, provider), and the base still receives 28708.
	 */
	public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider)
	{
                TElChaCha20SymmetricCrypto __fpcResult__ = null;
		TElChaCha20SymmetricCrypto result;
		result = new TElChaCha20SymmetricCrypto(Algorithm, Mode, provider);
		__fpcResult__ = result;
		return __fpcResult__;
	}
	
	/**
	 * Typed wrapper over FpcBaseProcVarType for the (Class, int, mode, provider) factory; the
	 * three-argument constructor binds a target by instance, method name and parameter types.
	 */
	private static final class CreateProcVar1 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateProcVar1(Object instance, String methodName, Class<?>[] params)
		{
			super(instance, methodName, params);
		}
		
		public CreateProcVar1(org.freepascal.rtl.TMethod m)
		{
			super(m);
		}
		
		public CreateProcVar1()
		{}
		
		/**
		 * Boxes the arguments into an Object array in declared order, runs the bound method
		 * through invokeObjectFunc and casts the result; a result of another type raises
		 * ClassCastException.
		 */
		public final TElChaCha20SymmetricCrypto invoke(int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider)
		{
			TElChaCha20SymmetricCrypto __fpcResult__ = null;
			Object __fpcResult__Object__ = null;
			Object[] __fpcPrivateArgs__ = new Object[3];
			// The int is autoboxed to Integer because the array holds Objects.
			__fpcPrivateArgs__[0] = Algorithm;
			__fpcPrivateArgs__[1] = Mode;
			__fpcPrivateArgs__[2] = provider;
			__fpcResult__Object__ = this.invokeObjectFunc(__fpcPrivateArgs__);
			__fpcResult__ = (TElChaCha20SymmetricCrypto) __fpcResult__Object__;
			return __fpcResult__;
		}
	}
	
	// Dispatches to create__fpcvirtualclassmethod__ of the given class by reflection
	public static TElChaCha20SymmetricCrypto create(Class __fpcSelfClassArg__, int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider)
	{
		CreateProcVar1 procVar = new CreateProcVar1();
		// The type list must follow the declared signature of create__fpcvirtualclassmethod__
		// exactly, with Class first because the class argument is that method's first parameter.
		Class<?>[] paramTypes = new Class<?>[4];
		paramTypes[0] = Class.class;
		paramTypes[1] = int.class;
		paramTypes[2] = TSBSymmetricCryptoMode.class;
		paramTypes[3] = TElCustomCryptoProvider.class;
		// A procvar bound to the given class and method name is built and fpcDeepCopy copies it
		// into procVar, which is then the one invoked.
		new CreateProcVar1(__fpcSelfClassArg__, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
		return procVar.invoke(Algorithm, Mode, provider);
	}
	
	
	/**
	 * Builds this class from the Key constructor, which does not forward Key; the class argument
	 * is not used.
	 */
	public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider)
	{
		TElChaCha20SymmetricCrypto __fpcResult__ = null;
		TElChaCha20SymmetricCrypto result;
		result = new TElChaCha20SymmetricCrypto(Key, Mode, provider);
		__fpcResult__ = result;
		return __fpcResult__;
	}
	
	/**
	 * Wrapper for the (Class, byte[], mode, provider) factory; its invoke packs Key, Mode and
	 * provider in that order.
	 */
	private static final class CreateProcVar2 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateProcVar2(Object instance, String methodName, Class<?>[] params)
		{
			super(instance, methodName, params);
		}
		
		public CreateProcVar2(org.freepascal.rtl.TMethod m)
		{
			super(m);
		}
		
		public CreateProcVar2()
		{}
		
		public final TElChaCha20SymmetricCrypto invoke(byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider)
		{
			TElChaCha20SymmetricCrypto __fpcResult__ = null;
			Object __fpcResult__Object__ = null;
			Object[] __fpcPrivateArgs__ = new Object[3];
			__fpcPrivateArgs__[0] = Key;
			__fpcPrivateArgs__[1] = Mode;
			__fpcPrivateArgs__[2] = provider;
			__fpcResult__Object__ = this.invokeObjectFunc(__fpcPrivateArgs__);
			__fpcResult__ = (TElChaCha20SymmetricCrypto) __fpcResult__Object__;
			return __fpcResult__;
		}
	}
	
	/**
	 * Declares ClassNotFoundException only because of the Class.forName lookup for the byte-array
	 * type below.
	 */
	public static TElChaCha20SymmetricCrypto create(Class __fpcSelfClassArg__, byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		CreateProcVar2 procVar = new CreateProcVar2();
		Class<?>[] paramTypes = new Class<?>[4];
		paramTypes[0] = Class.class;
		// "[B" is the JVM class name for byte[], so this yields the same Class object as
		// byte[].class.
		paramTypes[1] = Class.forName("[B");
		paramTypes[2] = TSBSymmetricCryptoMode.class;
		paramTypes[3] = TElCustomCryptoProvider.class;
		new CreateProcVar2(__fpcSelfClassArg__, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
		return procVar.invoke(Key, Mode, provider);
	}
	
	
	/**
	 * Mode-only factory; the result comes from the constructor that passes 28708 and the provider
	 * to the base.
	 */
	public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider)
	{
		TElChaCha20SymmetricCrypto __fpcResult__ = null;
		TElChaCha20SymmetricCrypto result;
		result = new TElChaCha20SymmetricCrypto(Mode, provider);
		__fpcResult__ = result;
		return __fpcResult__;
	}
	
	/**
	 * Wrapper for the two-argument Mode and provider factory.
	 */
	private static final class CreateProcVar3 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateProcVar3(Object instance, String methodName, Class<?>[] params)
		{
			super(instance, methodName, params);
		}
		
		public CreateProcVar3(org.freepascal.rtl.TMethod m)
		{
			super(m);
		}
		
		public CreateProcVar3()
		{}
		
		public final TElChaCha20SymmetricCrypto invoke(TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider)
		{
			TElChaCha20SymmetricCrypto __fpcResult__ = null;
			Object __fpcResult__Object__ = null;
			// Two slots only, matching invoke's two parameters in order.
			Object[] __fpcPrivateArgs__ = new Object[2];
			__fpcPrivateArgs__[0] = Mode;
			__fpcPrivateArgs__[1] = provider;
			__fpcResult__Object__ = this.invokeObjectFunc(__fpcPrivateArgs__);
			__fpcResult__ = (TElChaCha20SymmetricCrypto) __fpcResult__Object__;
			return __fpcResult__;
		}
	}
	
	/**
	 * Three parameter types are listed here, Class plus the two values, matching the mode-only
	 * factory signature.
	 */
	public static TElChaCha20SymmetricCrypto create(Class __fpcSelfClassArg__, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider provider)
	{
		CreateProcVar3 procVar = new CreateProcVar3();
		Class<?>[] paramTypes = new Class<?>[3];
		paramTypes[0] = Class.class;
		paramTypes[1] = TSBSymmetricCryptoMode.class;
		paramTypes[2] = TElCustomCryptoProvider.class;
		new CreateProcVar3(__fpcSelfClassArg__, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
		return procVar.invoke(Mode, provider);
	}

	

	
	/**
	 * Unlike the provider-only Algorithm factory, Algorithm survives: with Algorithm 5 the
	 * constructor passes 5, Mode, manager and provider straight to the base.
	 */
	public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		TElChaCha20SymmetricCrypto __fpcResult__ = null;
		TElChaCha20SymmetricCrypto result;
		result = new TElChaCha20SymmetricCrypto(Algorithm, Mode, CryptoProviderManager, provider);
		__fpcResult__ = result;
		return __fpcResult__;
	}
	
	
	
	/**
	 * Wrapper for the Algorithm factory that also takes a manager; invoke boxes four values in
	 * declared order.
	 */
	private static final class CreateProcVar4 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateProcVar4(Object instance, String methodName, Class<?>[] params)
		{
			super(instance, methodName, params);
		}
		
		public CreateProcVar4(org.freepascal.rtl.TMethod m)
		{
			super(m);
		}
		
		public CreateProcVar4()
		{}
		
		public final TElChaCha20SymmetricCrypto invoke(int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
		{
			TElChaCha20SymmetricCrypto __fpcResult__ = null;
			Object __fpcResult__Object__ = null;
			Object[] __fpcPrivateArgs__ = new Object[4];
			__fpcPrivateArgs__[0] = Algorithm;
			__fpcPrivateArgs__[1] = Mode;
			__fpcPrivateArgs__[2] = CryptoProviderManager;
			__fpcPrivateArgs__[3] = provider;
			__fpcResult__Object__ = this.invokeObjectFunc(__fpcPrivateArgs__);
			__fpcResult__ = (TElChaCha20SymmetricCrypto) __fpcResult__Object__;
			return __fpcResult__;
		}
	}
	
	/**
	 * Five types are listed because the target factory takes the class argument plus four values.
	 */
	public static TElChaCha20SymmetricCrypto create(Class __fpcSelfClassArg__, int Algorithm, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		CreateProcVar4 procVar = new CreateProcVar4();
		Class<?>[] paramTypes = new Class<?>[5];
		paramTypes[0] = Class.class;
		paramTypes[1] = int.class;
		paramTypes[2] = TSBSymmetricCryptoMode.class;
		paramTypes[3] = TElCustomCryptoProviderManager.class;
		paramTypes[4] = TElCustomCryptoProvider.class;
		new CreateProcVar4(__fpcSelfClassArg__, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
		return procVar.invoke(Algorithm, Mode, CryptoProviderManager, provider);
	}
	
	
	/**
	 * Key reaches the base here, since the manager constructor forwards it unchanged.
	 */
	public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		TElChaCha20SymmetricCrypto __fpcResult__ = null;
		TElChaCha20SymmetricCrypto result;
		result = new TElChaCha20SymmetricCrypto(Key, Mode, CryptoProviderManager, provider);
		__fpcResult__ = result;
		return __fpcResult__;
	}
	
	/**
	 * Wrapper for the Key and manager factory; invoke packs Key, Mode, manager and provider.
	 */
	private static final class CreateProcVar5 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateProcVar5(Object instance, String methodName, Class<?>[] params)
		{
			super(instance, methodName, params);
		}
		
		public CreateProcVar5(org.freepascal.rtl.TMethod m)
		{
			super(m);
		}
		
		public CreateProcVar5()
		{}
		
		public final TElChaCha20SymmetricCrypto invoke(byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
		{
			TElChaCha20SymmetricCrypto __fpcResult__ = null;
			Object __fpcResult__Object__ = null;
			Object[] __fpcPrivateArgs__ = new Object[4];
			__fpcPrivateArgs__[0] = Key;
			__fpcPrivateArgs__[1] = Mode;
			__fpcPrivateArgs__[2] = CryptoProviderManager;
			__fpcPrivateArgs__[3] = provider;
			__fpcResult__Object__ = this.invokeObjectFunc(__fpcPrivateArgs__);
			__fpcResult__ = (TElChaCha20SymmetricCrypto) __fpcResult__Object__;
			return __fpcResult__;
		}
	}
	
	/**
	 * Same byte-array lookup as the other Key overload, hence the same checked exception.
	 */
	public static TElChaCha20SymmetricCrypto create(Class __fpcSelfClassArg__, byte[] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		CreateProcVar5 procVar = new CreateProcVar5();
		Class<?>[] paramTypes = new Class<?>[5];
		paramTypes[0] = Class.class;
		paramTypes[1] = Class.forName("[B");
		paramTypes[2] = TSBSymmetricCryptoMode.class;
		paramTypes[3] = TElCustomCryptoProviderManager.class;
		paramTypes[4] = TElCustomCryptoProvider.class;
		new CreateProcVar5(__fpcSelfClassArg__, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
		return procVar.invoke(Key, Mode, CryptoProviderManager, provider);
	}
	
	
	/**
	 * Builds through the Mode and manager constructor, which forwards all three arguments and then
	 * sets FMode.
	 */
	public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		TElChaCha20SymmetricCrypto __fpcResult__ = null;
		TElChaCha20SymmetricCrypto result;
		result = new TElChaCha20SymmetricCrypto(Mode, CryptoProviderManager, provider);
		__fpcResult__ = result;
		return __fpcResult__;
	}
	
	/**
	 * Wrapper for the Mode, manager and provider factory.
	 */
	private static final class CreateProcVar6 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateProcVar6(Object instance, String methodName, Class<?>[] params)
		{
			super(instance, methodName, params);
		}
		
		public CreateProcVar6(org.freepascal.rtl.TMethod m)
		{
			super(m);
		}
		
		public CreateProcVar6()
		{}
		
		public final TElChaCha20SymmetricCrypto invoke(TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
		{
			TElChaCha20SymmetricCrypto __fpcResult__ = null;
			Object __fpcResult__Object__ = null;
			Object[] __fpcPrivateArgs__ = new Object[3];
			__fpcPrivateArgs__[0] = Mode;
			__fpcPrivateArgs__[1] = CryptoProviderManager;
			__fpcPrivateArgs__[2] = provider;
			__fpcResult__Object__ = this.invokeObjectFunc(__fpcPrivateArgs__);
			__fpcResult__ = (TElChaCha20SymmetricCrypto) __fpcResult__Object__;
			return __fpcResult__;
		}
	}
	
	/**
	 * Four types: the class argument first, then mode, manager and provider.
	 */
	public static TElChaCha20SymmetricCrypto create(Class __fpcSelfClassArg__, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		CreateProcVar6 procVar = new CreateProcVar6();
		Class<?>[] paramTypes = new Class<?>[4];
		paramTypes[0] = Class.class;
		paramTypes[1] = TSBSymmetricCryptoMode.class;
		paramTypes[2] = TElCustomCryptoProviderManager.class;
		paramTypes[3] = TElCustomCryptoProvider.class;
		new CreateProcVar6(__fpcSelfClassArg__, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
		return procVar.invoke(Mode, CryptoProviderManager, provider);
	}
	
	/**
	 * Delegates to the base method of the same name, not to the __fpcvirtualclassmethod__ form
	 * above.
	 */
	protected static boolean isAlgorithmSupported(Class __fpcSelfClassArg__, int Algorithm, TElCustomCryptoProvider provider)
	{
                int unused = 0;
		return TElSymmetricCrypto.isAlgorithmSupported(__fpcSelfClassArg__, Algorithm, provider);
	}
	
	
	/**
	 * The byte-array forms here declare ClassNotFoundException, so callers must handle it.
	 */
	protected static boolean isAlgorithmSupported(Class __fpcSelfClassArg__, byte[] key, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
                int unused = 0;
		return TElSymmetricCrypto.isAlgorithmSupported(__fpcSelfClassArg__, key, provider);
	}

	
	/**
	 * Lengths is filled, if at all, by the base call alone.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class __fpcSelfClassArg__, int Algorithm, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcSelfClassArg__, Algorithm, Lengths, provider);
	}
	
	
	/**
	 * Key-based lengths query, passed through and declaring the checked exception.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class __fpcSelfClassArg__, byte[] key, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcSelfClassArg__, key, Lengths, provider);
	}

	
	
	/**
	 * Manager variant passed straight to the base.
	 */
	protected static boolean isAlgorithmSupported(Class __fpcSelfClassArg__, int Algorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
                int unused = 0;
		return TElSymmetricCrypto.isAlgorithmSupported(__fpcSelfClassArg__, Algorithm, CryptoProviderManager, provider);
	}
	
	
	/**
	 * Key and manager forwarded unchanged; the checked exception propagates to the caller.
	 */
	protected static boolean isAlgorithmSupported(Class __fpcSelfClassArg__, byte[] key, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
                int unused = 0;
		return TElSymmetricCrypto.isAlgorithmSupported(__fpcSelfClassArg__, key, CryptoProviderManager, provider);
	}

	
	
	/**
	 * Lengths, manager and provider go to the base as given.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class __fpcSelfClassArg__, int Algorithm, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcSelfClassArg__, Algorithm, Lengths, CryptoProviderManager, provider);
	}
	
	
	/**
	 * Last of the pass-throughs; key, lengths, manager and provider are forwarded as is.
	 */
	protected static void getDefaultKeyAndBlockLengths(Class __fpcSelfClassArg__, byte[] key, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider) throws ClassNotFoundException
	{
		TElSymmetricCrypto.getDefaultKeyAndBlockLengths(__fpcSelfClassArg__, key, Lengths, CryptoProviderManager, provider);
	}

	
	/**
	 * Builds from explicit lengths; KeyLen and BlockLen reach the base unchanged and FMode is not
	 * assigned here.
	 */
	public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, int KeyLen, int BlockLen, TSBSymmetricCryptoMode CipherMode, TElCustomCryptoProvider provider)
	{
		TElChaCha20SymmetricCrypto __fpcResult__ = null;
		TElChaCha20SymmetricCrypto result;
		result = new TElChaCha20SymmetricCrypto(KeyLen, BlockLen, CipherMode, provider);
		__fpcResult__ = result;
		return __fpcResult__;
	}
	
	
	/**
	 * Wrapper for the lengths factory; invoke boxes KeyLen and BlockLen as Integers before mode
	 * and provider.
	 */
	private static final class CreateProcVar7 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateProcVar7(Object instance, String methodName, Class<?>[] params)
		{
			super(instance, methodName, params);
		}
		
		public CreateProcVar7(org.freepascal.rtl.TMethod m)
		{
			super(m);
		}
		
		public CreateProcVar7()
		{}
		
		public final TElChaCha20SymmetricCrypto invoke(int KeyLen, int BlockLen, TSBSymmetricCryptoMode CipherMode, TElCustomCryptoProvider provider)
		{
			TElChaCha20SymmetricCrypto __fpcResult__ = null;
			Object __fpcResult__Object__ = null;
			Object[] __fpcPrivateArgs__ = new Object[4];
			__fpcPrivateArgs__[0] = KeyLen;
			__fpcPrivateArgs__[1] = BlockLen;
			__fpcPrivateArgs__[2] = CipherMode;
			__fpcPrivateArgs__[3] = provider;
			__fpcResult__Object__ = this.invokeObjectFunc(__fpcPrivateArgs__);
			__fpcResult__ = (TElChaCha20SymmetricCrypto) __fpcResult__Object__;
			return __fpcResult__;
		}
	}
	
	/**
	 * Both int slots are listed in the order KeyLen, BlockLen, matching the factory signature.
	 */
	public static TElChaCha20SymmetricCrypto create(Class __fpcSelfClassArg__, int KeyLen, int BlockLen, TSBSymmetricCryptoMode CipherMode, TElCustomCryptoProvider provider)
	{
		CreateProcVar7 procVar = new CreateProcVar7();
		Class<?>[] paramTypes = new Class<?>[5];
		paramTypes[0] = Class.class;
		paramTypes[1] = int.class;
		paramTypes[2] = int.class;
		paramTypes[3] = TSBSymmetricCryptoMode.class;
		paramTypes[4] = TElCustomCryptoProvider.class;
		new CreateProcVar7(__fpcSelfClassArg__, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
		return procVar.invoke(KeyLen, BlockLen, CipherMode, provider);
	}

	
	/**
	 * Lengths factory with manager; the result comes from the five-argument constructor.
	 */
	public static TElChaCha20SymmetricCrypto create__fpcvirtualclassmethod__(Class __fpcSelfClassArg__, int KeyLen, int BlockLen, TSBSymmetricCryptoMode CipherMode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		TElChaCha20SymmetricCrypto __fpcResult__ = null;
		TElChaCha20SymmetricCrypto result;
		result = new TElChaCha20SymmetricCrypto(KeyLen, BlockLen, CipherMode, CryptoProviderManager, provider);
		__fpcResult__ = result;
		return __fpcResult__;
	}
	
	
	/**
	 * Wrapper for the five-value lengths factory; invoke fills a five-slot array in declared
	 * order.
	 */
	private static final class CreateProcVar8 extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public CreateProcVar8(Object instance, String methodName, Class<?>[] params)
		{
			super(instance, methodName, params);
		}
		
		public CreateProcVar8(org.freepascal.rtl.TMethod m)
		{
			super(m);
		}
		
		public CreateProcVar8()
		{}
		
		public final TElChaCha20SymmetricCrypto invoke(int KeyLen, int BlockLen, TSBSymmetricCryptoMode CipherMode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
		{
			TElChaCha20SymmetricCrypto __fpcResult__ = null;
			Object __fpcResult__Object__ = null;
			Object[] __fpcPrivateArgs__ = new Object[5];
			__fpcPrivateArgs__[0] = KeyLen;
			__fpcPrivateArgs__[1] = BlockLen;
			__fpcPrivateArgs__[2] = CipherMode;
			__fpcPrivateArgs__[3] = CryptoProviderManager;
			__fpcPrivateArgs__[4] = provider;
			__fpcResult__Object__ = this.invokeObjectFunc(__fpcPrivateArgs__);
			__fpcResult__ = (TElChaCha20SymmetricCrypto) __fpcResult__Object__;
			return __fpcResult__;
		}
	}
	
	/**
	 * Six types: the class argument plus the five values, in the order the factory declares them.
	 */
	public static TElChaCha20SymmetricCrypto create(Class __fpcSelfClassArg__, int KeyLen, int BlockLen, TSBSymmetricCryptoMode CipherMode, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider provider)
	{
		CreateProcVar8 procVar = new CreateProcVar8();
		Class<?>[] paramTypes = new Class<?>[6];
		paramTypes[0] = Class.class;
		paramTypes[1] = int.class;
		paramTypes[2] = int.class;
		paramTypes[3] = TSBSymmetricCryptoMode.class;
		paramTypes[4] = TElCustomCryptoProviderManager.class;
		paramTypes[5] = TElCustomCryptoProvider.class;
		new CreateProcVar8(__fpcSelfClassArg__, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
		return procVar.invoke(KeyLen, BlockLen, CipherMode, CryptoProviderManager, provider);
	}
	
	
	/**
	 * Runs once when the class is initialised, before any static member is used.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

    /**
     * The body is empty as shown, so the call from the static block changes no state.
     */
    public static void fpc_init_typed_consts_helper ()
    {
    }
}
