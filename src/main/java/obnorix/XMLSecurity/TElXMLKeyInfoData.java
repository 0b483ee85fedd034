/*
 * Builds key-info data items that carry a resource-ownership flag and, optionally, a crypto
 * provider manager. Each create method looks up a static create__fpcvirtualclassmethod__ by name
 * on the class it is given and calls it, so that class chooses which constructor runs. Destroy
 * drops the manager reference and then runs the base teardown.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;

public class TElXMLKeyInfoData extends TElXMLKeyInfoItem 
{
	static {
		fpc_init_typed_consts_helper();
	}

	public TElXMLKeyInfoData(boolean ownResources)
	{
		super();
		FOwnResources = ownResources;
		FCryptoProviderManager = null;
	}
   
   /**
    * Only the manager is kept. The cryptoProvider argument is accepted to match the factory
    * signature but is not stored by this class.
    */
   public TElXMLKeyInfoData(boolean ownResources, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) 
   {
	   super();
	   FOwnResources = ownResources;
	   FCryptoProviderManager = cryptoProviderManager;
   }

   @Override
   public void Destroy()
   {
	   // Only the reference is cleared; this method does not free the manager object.
	   FCryptoProviderManager = null;
	   super.Destroy();
   }
	
	public boolean getOwnResources()
	{
	
	  boolean result = false;
	  result = FOwnResources;
	  return result;
	}

	public void setOwnResources(boolean value)
	{  
	   FOwnResources = value;
	}
	
	/**
	 * Read only through getOwnResources. No code in this class acts on the flag.
	 */
	protected boolean FOwnResources;
  protected TElCustomCryptoProviderManager FCryptoProviderManager;

	/**
	 * Leaves FOwnResources false and FCryptoProviderManager null through Java field defaults.
	 */
	public TElXMLKeyInfoData()
	{
	
	}

  /**
   * The class argument exists only so create can look this method up by signature; the method body
   * ignores it.
   */
  public static TElXMLKeyInfoData create__fpcvirtualclassmethod__(Class  classType, boolean ownResources)
  {
	  TElXMLKeyInfoData result = null;
   result = new TElXMLKeyInfoData(ownResources);
 
 return result;
  }

  // Dispatches to create__fpcvirtualclassmethod__ of the given class, so subclasses get their own instances
  public static TElXMLKeyInfoData create(Class classType, boolean ownResources)
 {
	    CreateProc proc = new CreateProc();
	    // The argument types must match the two-parameter create__fpcvirtualclassmethod__ exactly
	    // (Class, boolean), or the lookup on classType finds nothing.
	    Class[] argTypes = new Class[2];
	    argTypes[0] = Class.class;
	    argTypes[1] = boolean.class;
	    // The binding is built on a temporary and copied into proc by fpcDeepCopy; proc then makes
	    // the call.
	    new CreateProc(classType, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(proc);
	    return proc.invoke(ownResources);
 }

  public static TElXMLKeyInfoData create__fpcvirtualclassmethod__(Class  classType, boolean ownResources, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
	  TElXMLKeyInfoData result = null;
		result = new TElXMLKeyInfoData(ownResources, cryptoProviderManager, cryptoProvider);
		return result;

  }

  public static TElXMLKeyInfoData create(Class  classType, boolean ownResources, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
 {
	    CreateWithProviderProc proc = new CreateWithProviderProc();
	    // Four types, in the same order as the provider-taking create__fpcvirtualclassmethod__
	    // signature.
	    Class[] argTypes = new Class[4];
	    argTypes[0] = Class.class;
	    argTypes[1] = boolean.class;
	    argTypes[2] = TElCustomCryptoProviderManager.class;
	    argTypes[3] = TElCustomCryptoProvider.class;
	    new CreateWithProviderProc(classType, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(proc);
	    return proc.invoke(ownResources, cryptoProviderManager, cryptoProvider);
 }

    /**
     * Empty. It runs once from the static initializer.
     */
    public static void fpc_init_typed_consts_helper() {
	}

    /**
     * Callable wrapper whose invoke boxes the boolean into an Object array and casts the returned
     * object to TElXMLKeyInfoData.
     */
    private static final class CreateProc extends FpcBaseProcVarType {
        public CreateProc(Object target, String methodName, Class[] argTypes) {
            super(target, methodName, argTypes);
        }

        public CreateProc(TMethod method) {
            super(method);
        }

        public CreateProc() {}

        public final TElXMLKeyInfoData invoke(boolean ownResources) {
            Object[] args = new Object[1];
            args[0] = ownResources;
            return (TElXMLKeyInfoData) invokeObjectFunc(args);
        }
    }

    /**
     * Same as CreateProc, but passes the ownership flag, the manager and the provider, in that
     * order.
     */
    private static final class CreateWithProviderProc extends FpcBaseProcVarType {
        public CreateWithProviderProc(Object target, String methodName, Class[] argTypes) {
            super(target, methodName, argTypes);
        }

        public CreateWithProviderProc(TMethod method) {
            super(method);
        }

        public CreateWithProviderProc() {}

        public final TElXMLKeyInfoData invoke(boolean ownResources, TElCustomCryptoProviderManager cryptoProviderManager,
                TElCustomCryptoProvider cryptoProvider) {
            Object[] args = new Object[3];
            args[0] = ownResources;
            args[1] = cryptoProviderManager;
            args[2] = cryptoProvider;
            return (TElXMLKeyInfoData) invokeObjectFunc(args);
        }
    }
}
