/*
 * Asymmetric key-info data type with no state or behaviour of its own: it has constructors that
 * forward to TElXMLKeyInfoData and class-level factory methods. Each create overload builds a
 * holder that names the static create__fpcvirtualclassmethod__ method and its parameter types for
 * the class passed as Self. It then invokes that method with the caller's arguments and casts the
 * result to this type.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;

public class TElXMLKeyInfoAsymmetricData extends TElXMLKeyInfoData 
{
	
	public TElXMLKeyInfoAsymmetricData(boolean inbound)
	{
		super(inbound);
	}

	public TElXMLKeyInfoAsymmetricData(boolean  inbound, 
		TElCustomCryptoProviderManager  manager, 
		TElCustomCryptoProvider selfCryptoProvider)
	{
		super(inbound,manager,selfCryptoProvider);
	}

	/**
	 * Default factory target; Self is ignored and the result is always of this exact class.
	 */
	public static TElXMLKeyInfoAsymmetricData create__fpcvirtualclassmethod__(Class Self,
		boolean inbound)
	{
		return new TElXMLKeyInfoAsymmetricData(inbound);
	}

	// resolves the virtual class constructor of the given class by name
	public static TElXMLKeyInfoAsymmetricData create(Class Self,
		boolean  inbound)
	{ 
	    CreateBoolHolder create;

		create = new CreateBoolHolder(Self,"create__fpcvirtualclassmethod__");
		return( ((   create.invoke( (( 
			inbound )) )   )) );
	}

	/**
	 * Like the one-argument form, but also passes the crypto provider manager and this data's own
	 * provider to the base constructor.
	 */
	public static TElXMLKeyInfoAsymmetricData create__fpcvirtualclassmethod__(Class Self,
		boolean  inbound, 
		TElCustomCryptoProviderManager  manager, 
		TElCustomCryptoProvider  selfCryptoProvider)
	{
		return new TElXMLKeyInfoAsymmetricData(inbound, manager, selfCryptoProvider);
	}

	public static TElXMLKeyInfoAsymmetricData create(Class Self,
		boolean  inbound, 
		TElCustomCryptoProviderManager  manager, 
		TElCustomCryptoProvider  selfCryptoProvider)
	{ 
	    CreateProviderHolder create;
		// Uses the same method name as the one-argument factory; the four-type parameter list in
		// CreateProviderHolder is what selects this overload.
		create = new CreateProviderHolder(Self,"create__fpcvirtualclassmethod__");
		return( ((   create.invoke( (( 
			inbound )), (   manager   ), (   selfCryptoProvider   )   ))   )) ;
	}
	
	public TElXMLKeyInfoAsymmetricData()
	{
	}

	private static final class CreateBoolHolder extends FpcBaseProcVarType
	{
		public CreateBoolHolder(Object owner, String methodName)
		{
			// Class.class comes first to mirror the Self argument of the target static method,
			// followed by Boolean.TYPE, the primitive boolean, for inbound.
			super(owner, methodName, new Class[] { java.lang.Class.class, Boolean.TYPE});
		}
		
		public CreateBoolHolder(TMethod providedMethod)
		{
			super(providedMethod);
		}
	
		public CreateBoolHolder()
		{
		}
	
		public final TElXMLKeyInfoAsymmetricData invoke(boolean inbound)
		{
			// inbound is boxed into the argument array, and the returned object is cast, so a
			// target returning another type fails here with a ClassCastException.
			return (TElXMLKeyInfoAsymmetricData)invokeObjectFunc(new Object[] {   inbound   });
		}
	}	
    
	private static final class CreateProviderHolder extends FpcBaseProcVarType
	{
		public CreateProviderHolder(Object owner, String methodName)
		{
			super(
				owner, 
				methodName, 
				new Class[] { java.lang.Class.class, Boolean.TYPE, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class});
		}
		
		public CreateProviderHolder(TMethod providedMethod)
		{
			super(providedMethod);
		}
	
		public CreateProviderHolder()
		{
		}
	
		public final TElXMLKeyInfoAsymmetricData invoke(
			boolean inbound, 
			TElCustomCryptoProviderManager manager, 
			TElCustomCryptoProvider selfCryptoProvider)
		{
			return (TElXMLKeyInfoAsymmetricData)invokeObjectFunc(
				new Object[] {    
				inbound, 
				manager, 
				selfCryptoProvider });
		}
	}
	
	static
	{
		// The helper called here is empty, so loading the class does nothing further.
		fpc_init_typed_consts_helper();
	}
	
    public static void fpc_init_typed_consts_helper()
    {
    }

}
