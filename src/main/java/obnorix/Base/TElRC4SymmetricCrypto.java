/*
 * Declares a subclass of TElSymmetricCrypto that adds one setting, a keystream skip count, and
 * passes construction, setup and capability queries to the superclass. Objects are built either by
 * the public constructors or by the static create methods. Each create method wraps a private proc
 * object around a given Class, the name create__fpcvirtualclassmethod__ and a parameter type list,
 * then invokes it. That factory calls a constructor with the same argument shape. The static
 * isAlgorithmSupported and getDefaultKeyAndBlockLengths methods, both plain and
 * __fpcvirtualclassmethod__ forms, pass their arguments unchanged to the same-named statics of
 * TElSymmetricCrypto.
 */
package obnorix.Base;

/**
 * The RC4 symmetric algorithm class.
 */
public class TElRC4SymmetricCrypto extends obnorix.Base.TElSymmetricCrypto 
{



    /**
     * Runs the superclass setup first and then zeroes the skip count, so each call to init drops
     * any value set earlier. An override of init in a subclass should call this version to keep
     * that reset.
     */
    protected void init()
    {
	super.init();
	FSkipKeystreamBytes = 0;
    }


    /**
     * The number of keystream bytes to skip.
     */
    public final int getSkipKeystreamBytes()
    {
	// Returns the stored count exactly as it was written, with no clamping. A value written
	// straight into the package-access field is returned the same way.
	return this.FSkipKeystreamBytes;
    }

    /**
     * Stores Value with no range check, so zero, negative and very large counts are all kept as
     * given. A later call to init puts the count back to 0.
     */
    public final void setSkipKeystreamBytes(int Value)
    {
	this.FSkipKeystreamBytes = Value;
    }


    /**
     * Instantiates the RC4 instance and sets the specified parameters.
     *
     * @param keyLength Key length in bytes.
     * @param mode Symmetric encryption algorithm working mode.
     * @param provider Provider base.
     */
    public TElRC4SymmetricCrypto(int keyLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)
    {
	// Passes all three arguments through unchanged. Whatever setup follows, including whether init
	// runs and the skip count is reset, is decided in TElSymmetricCrypto.
	super(keyLength, mode, provider);
    }

    /**
     * Instantiates the RC4 instance and sets the specified parameters.
     *
     * @param key Encryption key.
     * @param mode Symmetric encryption algorithm working mode.
     * @param provider Provider base.
     */
    public TElRC4SymmetricCrypto(byte[] key, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)
    {
	// The key array goes to the superclass as is. Whether it is copied or kept by reference is
	// decided there, so changing the array after construction should not be relied on either way.
	super(key, mode, provider);
    }

    /**
     * This is the only constructor that writes fields itself. After the superclass has handled the
     * mode argument, FAlgID is given a fixed identifier and FMode is set to cmDefault, so this
     * instance ends in cmDefault whatever mode was passed.
     */
    public TElRC4SymmetricCrypto(obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)
    {
	super(mode, provider);
	// Both assignments come after super returns, so they overwrite whatever the superclass
	// constructor stored in these fields.
	this.FAlgID = 0x7001;
	this.FMode = obnorix.Base.TSBSymmetricCryptoMode.cmDefault;
    }

    /**
     * Instantiates the RC4 instance and sets the specified parameters.
     *
     * @param keyLength Key length in bytes.
     * @param mode Symmetric encryption algorithm working mode.
     * @param providerManager Crypto provider manager.
     * @param provider Provider base.
     */
    public TElRC4SymmetricCrypto(int keyLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	// Same as the key-length form, but also hands the provider manager to the superclass.
	super(keyLength, mode, providerManager, provider);
    }

    /**
     * Instantiates the RC4 instance and sets the specified parameters.
     *
     * @param key Encryption key.
     * @param mode Symmetric encryption algorithm working mode.
     * @param providerManager Crypto provider manager.
     * @param provider Provider base.
     */
    public TElRC4SymmetricCrypto(byte[] key, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	// Key-based form with a provider manager. The key array and both provider arguments are passed
	// through untouched.
	super(key, mode, providerManager, provider);
    }

    /**
     * Unlike the two-argument provider form, this one leaves FAlgID and FMode as the superclass
     * sets them, so the mode passed in is not replaced by cmDefault.
     */
    public TElRC4SymmetricCrypto(obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	super(mode, providerManager, provider);
    }

    /**
     * Overrides only to delegate. It does not read FSkipKeystreamBytes, so encryption setup here
     * behaves exactly as in TElSymmetricCrypto.
     */
    public void initializeEncryption()
    {
	super.initializeEncryption();
    }

    /**
     * Mirrors initializeEncryption. Decryption setup is entirely the superclass's, and the skip
     * count is not touched.
     */
    public void initializeDecryption()
    {
	super.initializeDecryption();
    }

    /**
     * Static, so it hides the base method rather than overriding it. Which version runs depends on
     * the class named at the call site. The result is the base class's answer for these classType,
     * keyLength and provider values, with nothing added here.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, int keyLength, obnorix.Base.TElCustomCryptoProvider provider)
    {
	boolean result = false;

	result = obnorix.Base.TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(classType, keyLength, provider);

	return result;
    }

    /**
     * Key-array form of the check. The answer comes from the base class using the key as given, so
     * an empty or null key is handled however TElSymmetricCrypto handles it.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, byte[] key, obnorix.Base.TElCustomCryptoProvider provider)
    {
	boolean result = false;

	result = obnorix.Base.TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(classType, key, provider);

	return result;
    }

    /**
     * Fills the caller's lengths object through the base method; nothing is returned, so results
     * reach the caller only by changes to lengths.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classType, int flags, obnorix.Base.TElSymmetricKeyAndBlockLengths lengths, obnorix.Base.TElCustomCryptoProvider provider)
    {
	obnorix.Base.TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(classType, flags, lengths, provider);
    }

    /**
     * Key-driven version: lengths is filled by the base class from the supplied key rather than
     * from flags.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classType, byte[] key, obnorix.Base.TElSymmetricKeyAndBlockLengths lengths, obnorix.Base.TElCustomCryptoProvider provider)
    {
	obnorix.Base.TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(classType, key, lengths, provider);
    }

    /**
     * Provider-manager variant of the key-length check, forwarded with both provider arguments in
     * the same order.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, int keyLength, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	boolean result = false;

	result = obnorix.Base.TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(classType, keyLength, providerManager, provider);

	return result;
    }

    /**
     * Provider-manager variant of the key-array check; the boolean result is returned unchanged
     * from the base class.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, byte[] key, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	boolean result = false;

	result = obnorix.Base.TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(classType, key, providerManager, provider);

	return result;
    }

    /**
     * Provider-manager variant; like the other overloads, it writes into lengths rather than
     * returning a value.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classType, int flags, obnorix.Base.TElSymmetricKeyAndBlockLengths lengths, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	obnorix.Base.TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(classType, flags, lengths, providerManager, provider);
    }

    /**
     * Key-array and provider-manager variant; all four values after classType go to the base
     * method in their original order.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class classType, byte[] key, obnorix.Base.TElSymmetricKeyAndBlockLengths lengths, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	obnorix.Base.TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(classType, key, lengths, providerManager, provider);
    }

    /**
     * Accepts a block length as well as a key length and passes both to the superclass, which
     * decides what a block length means here.
     */
    public TElRC4SymmetricCrypto(int keyLength, int blockLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)
    {
	super(keyLength, blockLength, mode, provider);
    }

    /**
     * Block-length constructor with a provider manager, forwarded without change.
     */
    public TElRC4SymmetricCrypto(int keyLength, int blockLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	super(keyLength, blockLength, mode, providerManager, provider);
    }

    /**
     * Ignores classType and builds a TElRC4SymmetricCrypto with the key-length constructor. This
     * is the factory the matching create method names when it builds its proc.
     */
    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class classType, int keyLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)
    {
	TElRC4SymmetricCrypto result = null;
	result = new TElRC4SymmetricCrypto(keyLength, mode, provider);
	return result;
    }

    /**
     * Binds a proc to classType, the factory name and an exact parameter type list, then invokes
     * it with the remaining arguments. The type list starts with Class.class for classType, while
     * invoke passes only the later values. Keep the list in step with the factory's signature,
     * because the name and these types are all the proc is given to find its target.
     */
    public static TElRC4SymmetricCrypto create(Class classType, int keyLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)
    {
	CreateIntModeProc proc = null;
	TElRC4SymmetricCrypto result = null;
	proc = new CreateIntModeProc(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProvider.class});
	result = proc.invoke(keyLength, mode, provider);
	return result;
    }

    /**
     * Key-array factory; it uses the byte-array constructor regardless of classType.
     */
    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class classType, byte[] key, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)
    {
	TElRC4SymmetricCrypto result = null;
	result = new TElRC4SymmetricCrypto(key, mode, provider);
	return result;
    }

    /**
     * Declares ClassNotFoundException because Class.forName("[B"), the JVM name for the byte[]
     * class, is a checked call.
     */
    public static TElRC4SymmetricCrypto create(Class classType, byte[] key, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
	CreateBytesModeProc proc = null;
	TElRC4SymmetricCrypto result = null;
	proc = new CreateBytesModeProc(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProvider.class});
	result = proc.invoke(key, mode, provider);
	return result;
    }

    /**
     * Routes through the mode-only constructor, so the built object gets the fixed FAlgID and
     * cmDefault mode that constructor sets.
     */
    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class classType, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)
    {
	TElRC4SymmetricCrypto result = null;
	result = new TElRC4SymmetricCrypto(mode, provider);
	return result;
    }

    /**
     * Mode-only create: the type list has three entries and invoke receives two values, mode and
     * provider.
     */
    public static TElRC4SymmetricCrypto create(Class classType, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)
    {
	CreateModeProc proc = null;
	TElRC4SymmetricCrypto result = null;
	proc = new CreateModeProc(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProvider.class});
	result = proc.invoke(mode, provider);
	return result;
    }

    /**
     * Builds with the key-length and provider-manager constructor, ignoring classType.
     */
    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class classType, int keyLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	TElRC4SymmetricCrypto result = null;
	result = new TElRC4SymmetricCrypto(keyLength, mode, providerManager, provider);
	return result;
    }

    /**
     * The type list lists the manager before the provider, matching both the factory's parameter
     * order and the order of values given to invoke.
     */
    public static TElRC4SymmetricCrypto create(Class classType, int keyLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	CreateIntModeManagerProc proc = null;
	TElRC4SymmetricCrypto result = null;
	proc = new CreateIntModeManagerProc(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProviderManager.class, obnorix.Base.TElCustomCryptoProvider.class});
	result = proc.invoke(keyLength, mode, providerManager, provider);
	return result;
    }

    /**
     * Key-array factory with a provider manager; classType takes no part in building the object.
     */
    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class classType, byte[] key, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	TElRC4SymmetricCrypto result = null;
	result = new TElRC4SymmetricCrypto(key, mode, providerManager, provider);
	return result;
    }

    /**
     * As with the other key-array create, the checked exception from Class.forName is why the
     * throws clause is here.
     */
    public static TElRC4SymmetricCrypto create(Class classType, byte[] key, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
	CreateBytesModeManagerProc proc = null;
	TElRC4SymmetricCrypto result = null;
	proc = new CreateBytesModeManagerProc(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProviderManager.class, obnorix.Base.TElCustomCryptoProvider.class});
	result = proc.invoke(key, mode, providerManager, provider);
	return result;
    }

    /**
     * Calls the manager form of the mode-only constructor, which does not override FAlgID or
     * FMode.
     */
    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class classType, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	TElRC4SymmetricCrypto result = null;
	result = new TElRC4SymmetricCrypto(mode, providerManager, provider);
	return result;
    }

    /**
     * Passes mode, manager and provider to the proc in the same order as the factory's parameters
     * after classType.
     */
    public static TElRC4SymmetricCrypto create(Class classType, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	CreateModeManagerProc proc = null;
	TElRC4SymmetricCrypto result = null;
	proc = new CreateModeManagerProc(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProviderManager.class, obnorix.Base.TElCustomCryptoProvider.class});
	result = proc.invoke(mode, providerManager, provider);
	return result;
    }

    /**
     * Plain-named counterpart of the __fpcvirtualclassmethod__ check. It takes cls instead of
     * classType and forwards to the base class's plain method, so the two families are not tied to
     * each other here.
     */
    protected static boolean isAlgorithmSupported(Class cls, int keyLength, obnorix.Base.TElCustomCryptoProvider provider)
    {
	boolean result = false;

	result = obnorix.Base.TElSymmetricCrypto.isAlgorithmSupported(cls, keyLength, provider);

	return result;
    }

    /**
     * Declares ClassNotFoundException, so every caller must handle it even though this body only
     * forwards.
     */
    protected static boolean isAlgorithmSupported(Class cls, byte[] key, obnorix.Base.TElCustomCryptoProvider provider) throws java.lang.ClassNotFoundException
    {
	boolean result = false;

	result = obnorix.Base.TElSymmetricCrypto.isAlgorithmSupported(cls, key, provider);

	return result;
    }

    /**
     * Result goes into lengths. As with every static here, it hides the base method instead of
     * overriding it.
     */
    protected static void getDefaultKeyAndBlockLengths(Class cls, int flags, obnorix.Base.TElSymmetricKeyAndBlockLengths lengths, obnorix.Base.TElCustomCryptoProvider provider)
    {
	obnorix.Base.TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, flags, lengths, provider);
    }

    /**
     * Key-based plain variant; the checked exception in its signature reaches every caller.
     */
    protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] key, obnorix.Base.TElSymmetricKeyAndBlockLengths lengths, obnorix.Base.TElCustomCryptoProvider provider) throws java.lang.ClassNotFoundException
    {
	obnorix.Base.TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, key, lengths, provider);
    }

    /**
     * Provider-manager variant of the plain key-length check, forwarded unchanged.
     */
    protected static boolean isAlgorithmSupported(Class cls, int keyLength, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	boolean result = false;

	result = obnorix.Base.TElSymmetricCrypto.isAlgorithmSupported(cls, keyLength, providerManager, provider);

	return result;
    }

    /**
     * Provider-manager and key-array variant; the exception declaration matches the other
     * key-array forms in this family.
     */
    protected static boolean isAlgorithmSupported(Class cls, byte[] key, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider) throws java.lang.ClassNotFoundException
    {
	boolean result = false;

	result = obnorix.Base.TElSymmetricCrypto.isAlgorithmSupported(cls, key, providerManager, provider);

	return result;
    }

    /**
     * Plain provider-manager variant that fills lengths from flags.
     */
    protected static void getDefaultKeyAndBlockLengths(Class cls, int flags, obnorix.Base.TElSymmetricKeyAndBlockLengths lengths, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	obnorix.Base.TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, flags, lengths, providerManager, provider);
    }

    /**
     * Plain provider-manager variant that fills lengths from the key.
     */
    protected static void getDefaultKeyAndBlockLengths(Class cls, byte[] key, obnorix.Base.TElSymmetricKeyAndBlockLengths lengths, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider) throws java.lang.ClassNotFoundException
    {
	obnorix.Base.TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, key, lengths, providerManager, provider);
    }

    /**
     * Factory for the key-length plus block-length constructor; classType is ignored.
     */
    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class classType, int keyLength, int blockLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)
    {
	TElRC4SymmetricCrypto result = null;
	result = new TElRC4SymmetricCrypto(keyLength, blockLength, mode, provider);
	return result;
    }

    /**
     * Both int parameters appear as int.class in the type list, in the same order as keyLength and
     * blockLength.
     */
    public static TElRC4SymmetricCrypto create(Class classType, int keyLength, int blockLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)
    {
	CreateIntIntModeProc proc = null;
	TElRC4SymmetricCrypto result = null;
	proc = new CreateIntIntModeProc(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, int.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProvider.class});
	result = proc.invoke(keyLength, blockLength, mode, provider);
	return result;
    }

    /**
     * Factory for the block-length constructor with a provider manager.
     */
    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class classType, int keyLength, int blockLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	TElRC4SymmetricCrypto result = null;
	result = new TElRC4SymmetricCrypto(keyLength, blockLength, mode, providerManager, provider);
	return result;
    }

    /**
     * The largest argument shape: the type list has six entries and invoke receives five values.
     */
    public static TElRC4SymmetricCrypto create(Class classType, int keyLength, int blockLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)
    {
	CreateIntIntModeManagerProc proc = null;
	TElRC4SymmetricCrypto result = null;
	proc = new CreateIntIntModeManagerProc(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, int.class, obnorix.Base.TSBSymmetricCryptoMode.class, obnorix.Base.TElCustomCryptoProviderManager.class, obnorix.Base.TElCustomCryptoProvider.class});
	result = proc.invoke(keyLength, blockLength, mode, providerManager, provider);
	return result;
    }

    /**
     * The body is empty, so only the implicit superclass no-argument constructor runs. Nothing
     * here calls init or sets FAlgID, and the skip count keeps the int default of 0 unless
     * superclass code changes it.
     */
    public TElRC4SymmetricCrypto()
    {

    }

    /**
     * Runs once, when the class is first initialised, before any static method of this class is
     * used.
     */
    static
    {
        TElRC4SymmetricCrypto.fpc_init_typed_consts_helper();
    }
    /**
     * Has an empty body, so the static initialiser leaves all state as it is.
     */
    public static void fpc_init_typed_consts_helper()
    {

    }
    /**
     * Proc type for the create overload that takes a key length and a mode. Its constructors only
     * pass their arguments to FpcBaseProcVarType.
     */
    private static final class CreateIntModeProc extends org.freepascal.rtl.FpcBaseProcVarType
    {

	/**
	 * Receives the target object, the method name and the parameter types; the create methods pass
	 * a Class object as the target.
	 */
	public CreateIntModeProc(Object instance, String name, Class[] parameterTypes)
	{
	    super(instance, name, parameterTypes);
	}

	/**
	 * Builds the proc from a method pointer instead of a name and type list.
	 */
	public CreateIntModeProc(org.freepascal.rtl.TMethod methodPointer)
	{
	    super(methodPointer);
	}

	/**
	 * Builds an unbound proc, and it does not call the name-based constructor. The create methods
	 * here always use the name-based form.
	 */
	public CreateIntModeProc()  
	{
	    super();
	}

        
        /**
         * keyLength is boxed into an Integer inside the argument array. If invokeObjectFunc
         * returns null, the cast succeeds and null is returned. Any other object that is not a
         * TElRC4SymmetricCrypto raises ClassCastException.
         */
        public TElRC4SymmetricCrypto invoke(int keyLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)	
	{
	    TElRC4SymmetricCrypto result = null;
	    Object obj = (Object)result;
	    obj = this.invokeObjectFunc(new Object[] {keyLength, mode, provider});
	    result = (TElRC4SymmetricCrypto) obj;
	    return result;
	}
    }
    /**
     * Proc type for the key-array and mode shape, with the same three constructors as the others.
     */
    private static final class CreateBytesModeProc extends org.freepascal.rtl.FpcBaseProcVarType
    {

	public CreateBytesModeProc(Object instance, String name, Class[] parameterTypes)
	{
	    super(instance, name, parameterTypes);
	}

	public CreateBytesModeProc(org.freepascal.rtl.TMethod methodPointer)
	{
	    super(methodPointer);
	}

	public CreateBytesModeProc()  
	{
	    super();
	}

        
        /**
         * The key array becomes a single element of the Object array, so it travels as one
         * argument rather than being spread out.
         */
        public TElRC4SymmetricCrypto invoke(byte[] key, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)	
	{
	    TElRC4SymmetricCrypto result = null;
	    Object obj = (Object)result;
	    obj = this.invokeObjectFunc(new Object[] {key, mode, provider});
	    result = (TElRC4SymmetricCrypto) obj;
	    return result;
	}
    }
    /**
     * Proc type for the mode-and-provider shape.
     */
    private static final class CreateModeProc extends org.freepascal.rtl.FpcBaseProcVarType
    {

	public CreateModeProc(Object instance, String name, Class[] parameterTypes)
	{
	    super(instance, name, parameterTypes);
	}

	public CreateModeProc(org.freepascal.rtl.TMethod methodPointer)
	{
	    super(methodPointer);
	}

	public CreateModeProc()  
	{
	    super();
	}

        
        /**
         * Passes only mode and provider. The cast rules for the return value are the same as in
         * the other invoke methods.
         */
        public TElRC4SymmetricCrypto invoke(obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)	
	{
	    TElRC4SymmetricCrypto result = null;
	    Object obj = (Object)result;
	    obj = this.invokeObjectFunc(new Object[] {mode, provider});
	    result = (TElRC4SymmetricCrypto) obj;
	    return result;
	}
    }
    /**
     * Proc type for the key length, mode, manager and provider shape.
     */
    private static final class CreateIntModeManagerProc extends org.freepascal.rtl.FpcBaseProcVarType
    {

	public CreateIntModeManagerProc(Object instance, String name, Class[] parameterTypes)
	{
	    super(instance, name, parameterTypes);
	}

	public CreateIntModeManagerProc(org.freepascal.rtl.TMethod methodPointer)
	{
	    super(methodPointer);
	}

	public CreateIntModeManagerProc()  
	{
	    super();
	}

        
        /**
         * The argument order here must match the type list built in the matching create method:
         * key length, mode, manager, provider.
         */
        public TElRC4SymmetricCrypto invoke(int keyLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)	
	{
	    TElRC4SymmetricCrypto result = null;
	    Object obj = (Object)result;
	    obj = this.invokeObjectFunc(new Object[] {keyLength, mode, providerManager, provider});
	    result = (TElRC4SymmetricCrypto) obj;
	    return result;
	}
    }
    /**
     * Proc type for the key array, mode, manager and provider shape.
     */
    private static final class CreateBytesModeManagerProc extends org.freepascal.rtl.FpcBaseProcVarType
    {

	public CreateBytesModeManagerProc(Object instance, String name, Class[] parameterTypes)
	{
	    super(instance, name, parameterTypes);
	}

	public CreateBytesModeManagerProc(org.freepascal.rtl.TMethod methodPointer)
	{
	    super(methodPointer);
	}

	public CreateBytesModeManagerProc()  
	{
	    super();
	}

        
        /**
         * The key array is again a single element, followed by mode, manager and provider in
         * factory order.
         */
        public TElRC4SymmetricCrypto invoke(byte[] key, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)	
	{
	    TElRC4SymmetricCrypto result = null;
	    Object obj = (Object)result;
	    obj = this.invokeObjectFunc(new Object[] {key, mode, providerManager, provider});
	    result = (TElRC4SymmetricCrypto) obj;
	    return result;
	}
    }
    /**
     * Proc type for the mode, manager and provider shape.
     */
    private static final class CreateModeManagerProc extends org.freepascal.rtl.FpcBaseProcVarType
    {

	public CreateModeManagerProc(Object instance, String name, Class[] parameterTypes)
	{
	    super(instance, name, parameterTypes);
	}

	public CreateModeManagerProc(org.freepascal.rtl.TMethod methodPointer)
	{
	    super(methodPointer);
	}

	public CreateModeManagerProc()  
	{
	    super();
	}

        
        /**
         * Three values go to invokeObjectFunc; the returned object is cast back as in the other
         * procs.
         */
        public TElRC4SymmetricCrypto invoke(obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)	
	{
	    TElRC4SymmetricCrypto result = null;
	    Object obj = (Object)result;
	    obj = this.invokeObjectFunc(new Object[] {mode, providerManager, provider});
	    result = (TElRC4SymmetricCrypto) obj;
	    return result;
	}
    }
    /**
     * Proc type for the key length, block length, mode and provider shape.
     */
    private static final class CreateIntIntModeProc extends org.freepascal.rtl.FpcBaseProcVarType
    {

	public CreateIntIntModeProc(Object instance, String name, Class[] parameterTypes)
	{
	    super(instance, name, parameterTypes);
	}

	public CreateIntIntModeProc(org.freepascal.rtl.TMethod methodPointer)
	{
	    super(methodPointer);
	}

	public CreateIntIntModeProc()  
	{
	    super();
	}

        
        /**
         * Both ints are boxed in order, so swapping keyLength and blockLength here would silently
         * swap them in the constructed object.
         */
        public TElRC4SymmetricCrypto invoke(int keyLength, int blockLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProvider provider)	
	{
	    TElRC4SymmetricCrypto result = null;
	    Object obj = (Object)result;
	    obj = this.invokeObjectFunc(new Object[] {keyLength, blockLength, mode, provider});
	    result = (TElRC4SymmetricCrypto) obj;
	    return result;
	}
    }
    /**
     * Proc type for the widest shape, covering both lengths, the mode and both provider arguments.
     */
    private static final class CreateIntIntModeManagerProc extends org.freepascal.rtl.FpcBaseProcVarType
    {

	public CreateIntIntModeManagerProc(Object instance, String name, Class[] parameterTypes)
	{
	    super(instance, name, parameterTypes);
	}

	public CreateIntIntModeManagerProc(org.freepascal.rtl.TMethod methodPointer)
	{
	    super(methodPointer);
	}

	public CreateIntIntModeManagerProc()  
	{
	    super();
	}

        
        /**
         * Five values, two of them boxed ints, are passed in the order of the factory's parameters
         * after classType.
         */
        public TElRC4SymmetricCrypto invoke(int keyLength, int blockLength, obnorix.Base.TSBSymmetricCryptoMode mode, obnorix.Base.TElCustomCryptoProviderManager providerManager, obnorix.Base.TElCustomCryptoProvider provider)	
	{
	    TElRC4SymmetricCrypto result = null;
	    Object obj = (Object)result;
	    obj = this.invokeObjectFunc(new Object[] {keyLength, blockLength, mode, providerManager, provider});
	    result = (TElRC4SymmetricCrypto) obj;
	    return result;
	}
    }
    /**
     * This field has package access, so code in obnorix.Base can change it without going
     * through setSkipKeystreamBytes.
     */
    int FSkipKeystreamBytes;

}
