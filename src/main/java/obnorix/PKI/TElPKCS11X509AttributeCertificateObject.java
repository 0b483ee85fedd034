/*
 * Wraps an X.509 attribute certificate object held on a PKCS#11 token and exposes its owner,
 * issuer, serial number, attribute types and value as byte arrays. Every getter either queries the
 * token live through TElPKCS11Utils or, when FUseCachedProperties is set, returns the copy that
 * readProperties last stored in the FProp fields. The setters for issuer, serial number and
 * attribute types write only to the token, so the cache must be refreshed with readProperties
 * before those changes show up in cached reads. Instances are built through procedure variables
 * that call create__fpcvirtualclassmethod__ on the class passed in, and Destroy frees the cached
 * buffers before handing off to the base.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;

public class TElPKCS11X509AttributeCertificateObject extends TElPKCS11CertificateObject
{
	// fields
	protected byte[] FPropOwner;
	/**
	 * FPropOwner and these fields are cached attribute copies. Only readProperties assigns them
	 * and only Destroy clears them.
	 */
	protected byte[] FPropACIssuer;
	protected byte[] FPropSerialNumber;
	protected byte[] FPropAttrTypes;
	protected byte[] FPropValue;
	
	// methods
	@Override
	protected void init()
	{
		// Marks this object as an attribute certificate, while the object class value stays the
		// one shared with other certificate kinds.
		FObjectType = TSBPKCS11ObjectType.otX509AttributeCertificate;
		// This attribute holds the object class: CKO_CERTIFICATE.
		FObjectClass = 1L;
	}
	
	@Override
	protected void load()
	{
		// Adds nothing to the base loading step.
		super.load();
	}
	
	@SuppressWarnings("unchecked")
	@Override
    protected Class getClassType() { return TElPKCS11X509AttributeCertificateObject.class; }

	public final byte[] getOwner()
	{
		byte[] result = new byte[0];
		// The live path asks for attribute 132 and passes an empty array as the default value.
		if (!FUseCachedProperties)
			result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 132L, SBUtils.emptyArray());
		else 
			result = FPropOwner;
		return result;
	}
	
	public final byte[] getACIssuer()
	{
		byte[] result = new byte[0];
		if (!FUseCachedProperties)
			result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 131L, SBUtils.emptyArray());
		else 
			result = FPropACIssuer;
		return result;
	}
	
	public final void setACIssuer(byte[] value)
	{
		// Writes attribute 131 to the token directly, so FPropACIssuer keeps its old value until
		// readProperties runs again.
		TElPKCS11Utils.setBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 131L, value);
	}
	
	public final byte[] getSerialNumber()
	{
		byte[] result = new byte[0];
		if (!FUseCachedProperties)
			result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 130L, SBUtils.emptyArray());
		else 
			result = FPropSerialNumber;
		return result;
	}
	
	public final void setSerialNumber(byte[] value)
	{
		// Same pattern with attribute 130: the token changes and the cache does not.
		TElPKCS11Utils.setBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 130L, value);
	}
	
	public final byte[] getAttrTypes()
	{
		byte[] result = new byte[0];
		if (!FUseCachedProperties)
			result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 133L, SBUtils.emptyArray());
		else 
			result = FPropAttrTypes;
		return result;
	}
	
	public final void setAttrTypes(byte[] value)
	{
		// Same pattern with attribute 133; getAttrTypes with caching on still shows the value from
		// the last readProperties call.
		TElPKCS11Utils.setBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 133L, value);
	}
	
	public final byte[] getValue()
	{
		byte[] result = new byte[0];
		// Attribute 17 is the same id the WTLS type uses for its value.
		if (!FUseCachedProperties)
			result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 17L, SBUtils.emptyArray());
		else 
			result = FPropValue;
		return result;
	}
	
	@Override
	public void Destroy()
	{
		// Default destructor.
		byte[][] arr1 = new byte[1][];
		system.fpc_initialize_array_dynarr(arr1, 0);
		arr1[0] = FPropOwner;
		byte[][] arr2 = new byte[1][];
		system.fpc_initialize_array_dynarr(arr2, 0);
		arr2[0] = FPropACIssuer;
		byte[][] arr3 = new byte[1][];
		system.fpc_initialize_array_dynarr(arr3, 0);
		arr3[0] = FPropSerialNumber;
		byte[][] arr4 = new byte[1][];
		system.fpc_initialize_array_dynarr(arr4, 0);
		arr4[0] = FPropAttrTypes;
		byte[][] arr5 = new byte[1][];
		system.fpc_initialize_array_dynarr(arr5, 0);
		arr5[0] = FPropValue;
		SBUtils.releaseArrays(arr1, arr2, arr3, arr4, arr5);
		FPropOwner = arr1[0];
		FPropACIssuer = arr2[0];
		FPropSerialNumber = arr3[0];
		FPropAttrTypes = arr4[0];
		FPropValue = arr5[0];
		// The base destructor runs after this class's five buffers are released.
		super.Destroy();
	}
	
	@Override
	public void readProperties()
	{
		// Reads all values of all object's attributes.
		super.readProperties();
		// Runs after the base read, with one token query per attribute, five in all. The ids match
		// the live getters one for one.
		FPropOwner = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 132L, SBUtils.emptyArray());
		FPropACIssuer = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 131L, SBUtils.emptyArray());
		FPropSerialNumber = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 130L, SBUtils.emptyArray());
		FPropAttrTypes = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 133L, SBUtils.emptyArray());
		FPropValue = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 17L, SBUtils.emptyArray());
	}
	

    
    public TElPKCS11X509AttributeCertificateObject() {}

    
    public TElPKCS11X509AttributeCertificateObject(TElPKCS11Module FModule, TElPKCS11SessionInfo FSession, TElPKCS11SlotInfo FSlotInfo, long FHandle, boolean CacheProperties, TElCustomCryptoProvider FCryptoProvider) {
                super(FModule, FSession, FSlotInfo, FHandle, CacheProperties, FCryptoProvider);
    }
    
    /**
     * This is the no-argument factory that create(Class) looks up by name.
     */
    public static TElPKCS11X509AttributeCertificateObject create__fpcvirtualclassmethod__(Class cls)
    {
        return new TElPKCS11X509AttributeCertificateObject();
    }
    

    public static TElPKCS11X509AttributeCertificateObject create(Class cls) {
		// Resolves create__fpcvirtualclassmethod__ on cls using a single Class parameter type, so
		// the class passed in chooses the factory that runs.
		CreateProcVar proc = new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
		CreateProcVar procVar = new CreateProcVar();
		// The call is made on the deep copy, not on the variable that did the lookup.
		proc.fpcDeepCopy(procVar);
		return procVar.invoke();
	} 
    
        
    public static TElPKCS11X509AttributeCertificateObject create__fpcvirtualclassmethod__(Class cls, TElPKCS11Module FModule, TElPKCS11SessionInfo FSession, TElPKCS11SlotInfo FSlotInfo, long FHandle, boolean CacheProperties, TElCustomCryptoProvider FCryptoProvider)
    {
        return new TElPKCS11X509AttributeCertificateObject(
															FModule, FSession, FSlotInfo, 
															FHandle, CacheProperties, FCryptoProvider);
    }    
    
    public static TElPKCS11X509AttributeCertificateObject create(Class cls, TElPKCS11Module FModule, TElPKCS11SessionInfo FSession, TElPKCS11SlotInfo FSlotInfo, long FHandle, boolean CacheProperties, TElCustomCryptoProvider FCryptoProvider) {
		// The type list mirrors the signature at 420 in the same order; any change to that
		// signature must be repeated here.
		CreateWithArgsProcVar proc = new CreateWithArgsProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, 
																														TElPKCS11Module.class, 
																														TElPKCS11SessionInfo.class, 
																														TElPKCS11SlotInfo.class, 
																														long.class, 
																														boolean.class,
																														TElCustomCryptoProvider.class });
		CreateWithArgsProcVar procVar = new CreateWithArgsProcVar();
		proc.fpcDeepCopy(procVar);
		return procVar.invoke(FModule, FSession, FSlotInfo, FHandle, CacheProperties, FCryptoProvider);
	} 
    
	/**
	 * Holds the zero-argument factory; invoke passes no arguments and casts the result to this
	 * class.
	 */
	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object target, String AMethodName, Class[] AParamTypes) {
			super(target, AMethodName, AParamTypes);
		}
		
		public CreateProcVar(TMethod tm) {
			super(tm);
		}
		
		public CreateProcVar() {
		}

		public final TElPKCS11X509AttributeCertificateObject invoke()
		{
			TElPKCS11X509AttributeCertificateObject result;
			Object[] tmpStack = new Object[0];
			result = (TElPKCS11X509AttributeCertificateObject)invokeObjectFunc(tmpStack);
			return result;
		}

	}

	private static final class CreateWithArgsProcVar extends FpcBaseProcVarType
	{
		public CreateWithArgsProcVar(Object target, String AMethodName, Class[] AParamTypes) {
			super(target, AMethodName, AParamTypes);
		}

		public CreateWithArgsProcVar(TMethod tm) {
			super(tm);
		}
		
		public CreateWithArgsProcVar() {
		}

		
		public final TElPKCS11X509AttributeCertificateObject invoke(TElPKCS11Module FModule, TElPKCS11SessionInfo FSession, TElPKCS11SlotInfo FSlotInfo, long FHandle, boolean CacheProperties, TElCustomCryptoProvider FCryptoProvider)
		{
			TElPKCS11X509AttributeCertificateObject result;
			// Six arguments are packed in declaration order, with the long handle and the flag
			// boxed. This order must match the types listed after Class at 428.
			Object[] tmpStack = new Object[6];
			tmpStack[0] = FModule;
			tmpStack[1] = FSession;
			tmpStack[2] = FSlotInfo;
			tmpStack[3] = FHandle;
			tmpStack[4] = CacheProperties;
			tmpStack[5] = FCryptoProvider;
			result = (TElPKCS11X509AttributeCertificateObject)invokeObjectFunc(tmpStack);
			return result;
		}
	}

	/**
	 * Runs at class load and calls a helper whose body is empty.
	 */
	static 
	{
		fpc_init_typed_consts_helper();
	}
	

	public static void fpc_init_typed_consts_helper()
	{
	}

}
