/*
 * A built-in crypto provider that differs from its base in the symmetric factory it builds and in
 * keeping its own default instance. createSymmetricCryptoFactory passes the options'
 * hardware-usage policy to an extended symmetric factory. getDefaultInstance creates one instance
 * lazily, stores it in a shared static field and registers it as a global object. The create
 * overloads reach the matching constructors by looking up a class method by name, with one wrapper
 * type for each signature.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public class TElBuiltInExtendedCryptoProvider extends TElBuiltInCryptoProvider
{

	/**
	 * FOptions is cast to TElBuiltInCryptoProviderOptions, so the provider's options must be of
	 * that type when the factory is built.
	 */
	protected TObject createSymmetricCryptoFactory()
	{
		TObject result = null;
		
		result = null;
		result = new TElBuiltInExtendedSymmetricCryptoFactory(((TElBuiltInCryptoProviderOptions)FOptions).getHardwareCryptoUsePolicy());
		return result;
	}

	/**
	 * The instance is created on the first call and reused after that; registerGlobalObject runs
	 * only on creation.
	 */
	public TElCustomCryptoProvider getDefaultInstance()
	{
		TElCustomCryptoProvider result = null;
		
		result = null;
		if (SBCryptoProvBuiltInEx.BuiltInCryptoProvEx == null)
		{
			SBCryptoProvBuiltInEx.BuiltInCryptoProvEx = new TElBuiltInExtendedCryptoProvider();
			SBUtils.registerGlobalObject(SBCryptoProvBuiltInEx.BuiltInCryptoProvEx);
		}
		result = SBCryptoProvBuiltInEx.BuiltInCryptoProvEx;
		return result;
	}

/**
 * Passes both Self and this class to doSetAsDefault.
 */
public static void  setAsDefault__fpcvirtualclassmethod__(Class Self )
{
    TElCustomCryptoProvider.doSetAsDefault(Self, TElBuiltInExtendedCryptoProvider.class);
}

public TElBuiltInExtendedCryptoProvider()
{
}

public TElBuiltInExtendedCryptoProvider(TElCustomCryptoProviderOptions AOwnerOptions)
{
    super (AOwnerOptions);
}

/**
 * Delegates to the base provider's static setAsDefault with the same Self.
 */
public static void  setAsDefault(Class Self )
{
    TElBuiltInCryptoProvider.setAsDefault(Self);
}

public static TElBuiltInExtendedCryptoProvider create__fpcvirtualclassmethod__(Class Self )
{
    TElBuiltInExtendedCryptoProvider result;
    result = new TElBuiltInExtendedCryptoProvider ();
    return result;
}

/**
 * Looks up create__fpcvirtualclassmethod__ on Self with a single Class parameter, which must match
 * the no-options overload.
 */
public static TElBuiltInExtendedCryptoProvider create(Class Self)
{
    // dispatch to the create__fpcvirtualclassmethod__ of the actual class
    VirtualClassMethodPv12 createMethod = new VirtualClassMethodPv12();
    Class<?>[] paramTypes = new Class<?>[1];
    paramTypes[0] = Class.class;
    new VirtualClassMethodPv12(Self, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createMethod);
    return createMethod.invoke();
}

/**
 * invoke calls the looked-up method with an empty argument array and casts the result to this
 * provider class.
 */
private static final class VirtualClassMethodPv12 extends FpcBaseProcVarType
{
    public VirtualClassMethodPv12(Object aAddress, String aName, Class<?>[] aParams)
    {
        super(aAddress, aName, aParams);
    }
    public VirtualClassMethodPv12(TMethod m) { super(m); }
    public VirtualClassMethodPv12() { super(); }
    public final TElBuiltInExtendedCryptoProvider invoke()
    {
        Object resultValue;
        Object[] args;
        args = new Object[0];
        resultValue = invokeObjectFunc(args);
        return (TElBuiltInExtendedCryptoProvider) resultValue;
    }
}

public static TElBuiltInExtendedCryptoProvider create__fpcvirtualclassmethod__(Class Self , TElCustomCryptoProviderOptions AOwnerOptions)
{
    TElBuiltInExtendedCryptoProvider result;
    result = new TElBuiltInExtendedCryptoProvider (AOwnerOptions);
    return result;
}

/**
 * The parameter types Class and TElCustomCryptoProviderOptions select the options overload of
 * create__fpcvirtualclassmethod__.
 */
public static TElBuiltInExtendedCryptoProvider create(Class Self, TElCustomCryptoProviderOptions AOwnerOptions)
{
    // dispatch to the create__fpcvirtualclassmethod__ of the actual class
    VirtualClassMethodPv22 createMethod = new VirtualClassMethodPv22();
    Class<?>[] paramTypes = new Class<?>[2];
    paramTypes[0] = Class.class;
    paramTypes[1] = TElCustomCryptoProviderOptions.class;
    new VirtualClassMethodPv22(Self, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createMethod);
    return createMethod.invoke(AOwnerOptions);
}

/**
 * invoke passes the options as the single argument and casts the result to this provider class.
 */
private static final class VirtualClassMethodPv22 extends FpcBaseProcVarType
{
    public VirtualClassMethodPv22(Object aAddress, String aName, Class<?>[] aParams)
    {
        super(aAddress, aName, aParams);
    }
    public VirtualClassMethodPv22(TMethod m) { super(m); }
    public VirtualClassMethodPv22() { super(); }
    public final TElBuiltInExtendedCryptoProvider invoke(TElCustomCryptoProviderOptions AOwnerOptions)
    {
        Object resultValue;
        Object[] args = new Object[1];
        args[0] =  AOwnerOptions;
        resultValue = invokeObjectFunc(args);
        return (TElBuiltInExtendedCryptoProvider) resultValue;
    }
}
static
{
	fpc_init_typed_consts_helper();
}
public static void fpc_init_typed_consts_helper()
{
}
}
