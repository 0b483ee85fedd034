/*
 * Holds a symmetric key as a TElSymmetricKeyMaterial inside key info data, with no XML reading or
 * writing of its own. Each constructor creates the key material. The second constructor passes one
 * manager and provider to both the base class and the key. The object owns the key it holds, and
 * Destroy frees it before the base Destroy. The static create methods bind a named static factory
 * for a given class and invoke it through a proc var.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElSymmetricKeyMaterial;

public class TElXMLKeyInfoSymmetricData extends TElXMLKeyInfoData
{

	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	public TElXMLKeyInfoSymmetricData(boolean createInternalData) 
	{
		super(createInternalData);
		// Here the key material gets a null argument, whereas the three-argument constructor hands
		// it the given manager and provider.
		FKey = new TElSymmetricKeyMaterial(null);
	}

	public TElXMLKeyInfoSymmetricData(boolean createInternalData, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider) 
	{
		super(createInternalData, Manager, Provider);
		// Passing the same manager and provider keeps the key and the base data on one crypto
		// provider.
		FKey = new TElSymmetricKeyMaterial(Manager, Provider);
	}

	public void Destroy() 
	{	
		// freeAndNil frees the held key, and the field takes back whatever is left in the slot
		// before the base Destroy runs.
		Object[] tmp2 = new Object[1];
		tmp2[0] = FKey;
		SBUtils.freeAndNil(tmp2);
		FKey = (TElSymmetricKeyMaterial)tmp2[0];

		super.Destroy();
	}

	public TElSymmetricKeyMaterial getKey()  { TElSymmetricKeyMaterial Result = null; return FKey; }
	
	/**
	 * Only replaces the reference. Destroy later frees whichever key is held at that moment, so a
	 * key passed in here becomes owned by this object.
	 */
	public void setKey(TElSymmetricKeyMaterial newKey)  { FKey = newKey; }

	/**
	 * Never null after either argument-taking constructor, unless setKey stores null. The
	 * no-argument constructor leaves it unset.
	 */
	protected TElSymmetricKeyMaterial FKey;

	/* TElXMLKeyInfoSymmetricData.Create - Create constructors (#1) */
	public TElXMLKeyInfoSymmetricData()
	{
	}

	/* TElXMLKeyInfoSymmetricData.Create - Create static constructors (#1) */
	public static TElXMLKeyInfoSymmetricData create__fpcvirtualclassmethod__(Class cls, boolean createInternalData)
	{
		TElXMLKeyInfoSymmetricData tmpInstance = (TElXMLKeyInfoSymmetricData)null;

		tmpInstance = new TElXMLKeyInfoSymmetricData(createInternalData);

		return tmpInstance;
	}

	/* TElXMLKeyInfoSymmetricData.Create - Create optioned constructors (#1) */
	public static TElXMLKeyInfoSymmetricData create(Class cls, boolean createInternalData)
	{
		// Builds a proc var from cls, the factory name create__fpcvirtualclassmethod__ and the
		// parameter types (Class, boolean), copies it into result, then invokes it with
		// createInternalData.
		TElXMLKeyInfoSymmetricData.CreateProcOneArg result = new TElXMLKeyInfoSymmetricData.CreateProcOneArg();

		CreateProcOneArg tmpProc = (CreateProcOneArg)null;
     	Class[] tmpParamTypes = new Class[2];
		tmpParamTypes[0] = Class.class;
		tmpParamTypes[1] = boolean.class;

		tmpProc = new CreateProcOneArg(cls, "create__fpcvirtualclassmethod__", tmpParamTypes);
		tmpProc.fpcDeepCopy(result);
		tmpProc = (CreateProcOneArg)null;

		return result.invoke(createInternalData);
	}

	/* TElXMLKeyInfoSymmetricData.Create - Create static constructors (#2) */
	public static TElXMLKeyInfoSymmetricData create__fpcvirtualclassmethod__(Class cls, boolean createInternalData,
		TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
	{
		TElXMLKeyInfoSymmetricData tmpInstance = (TElXMLKeyInfoSymmetricData)null;

		tmpInstance = new TElXMLKeyInfoSymmetricData(createInternalData, Manager, Provider);

		return tmpInstance;
	}

	/* TElXMLKeyInfoSymmetricData.Create - Create optioned constructors (#2) */
	public static TElXMLKeyInfoSymmetricData create(Class cls, boolean createInternalData,
		TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
	{
		// Same pattern as the one-argument create, with the four-parameter factory overload and
		// the manager and provider passed through.
		TElXMLKeyInfoSymmetricData.CreateProcThreeArgs result = new TElXMLKeyInfoSymmetricData.CreateProcThreeArgs();

		CreateProcThreeArgs tmpProc = (CreateProcThreeArgs)null;
     	Class[] tmpParamTypes = new Class[4];
		tmpParamTypes[0] = Class.class;
		tmpParamTypes[1] = boolean.class;
		tmpParamTypes[2] = TElCustomCryptoProviderManager.class;
		tmpParamTypes[3] = TElCustomCryptoProvider.class;

		tmpProc = new CreateProcThreeArgs(cls, "create__fpcvirtualclassmethod__", tmpParamTypes);
		tmpProc.fpcDeepCopy(result);
		tmpProc = (CreateProcThreeArgs)null;

		return result.invoke(createInternalData, Manager, Provider);
	}
	
	////////////////////////////////////////////////////////////////////////////////
	//	ProcVar Classes
	////////////////////////////////////////////////////////////////////////////////
	private static final class CreateProcOneArg extends FpcBaseProcVarType
    {
        public CreateProcOneArg(Object aData, String aCode, Class[] types)
        {
            super(aData, aCode, types);
        }

        public CreateProcOneArg(TMethod aTMethod)
        {
            super(aTMethod);
        }

        public CreateProcOneArg()
        {
            super();
        }

		public final TElXMLKeyInfoSymmetricData invoke(boolean createInternalData)
			{
				try
				{
					// Packs createInternalData into an Object array for invokeObjectFunc and casts
					// the returned object to this class.
					return (TElXMLKeyInfoSymmetricData)this.invokeObjectFunc(new Object[] { createInternalData });
				}
				finally
				{
				}
			}

	}

	private static final class CreateProcThreeArgs extends FpcBaseProcVarType
    {
        public CreateProcThreeArgs(Object aData, String aCode, Class[] types)
        {
            super(aData, aCode, types);
        }

        public CreateProcThreeArgs(TMethod aTMethod)
        {
            super(aTMethod);
        }

        public CreateProcThreeArgs()
        {
            super();
        }

		public final TElXMLKeyInfoSymmetricData invoke(boolean createInternalData, TElCustomCryptoProviderManager Manager,
			TElCustomCryptoProvider Provider)
			{
				try
				{
					// Packs all three arguments in declaration order, which must match the
					// parameter types given when the proc var was built.
					return (TElXMLKeyInfoSymmetricData)this.invokeObjectFunc(new Object[] { createInternalData, Manager, Provider });
				}
				finally
				{
				}
			}

	}
	
	public static void fpc_init_typed_consts_helper() 
	{
			
	}
}
