/*
 * Wraps a WTLS certificate object held on a PKCS#11 token and exposes its subject, issuer, value,
 * URL and two public-key hashes. Each getter takes one of two paths chosen by
 * FUseCachedProperties: it either queries the token live through TElPKCS11Utils, using the module,
 * the session handle and this object's handle, or it returns the copy that readProperties last
 * stored in the FProp fields. Cached reads are therefore only as fresh as the last readProperties
 * call. The static create methods build instances through a procedure variable bound by name to
 * create__fpcvirtualclassmethod__ on the class passed in. Destroy releases the cached buffers
 * before calling the base destructor.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;

public class TElPKCS11WTLSCertificateObject extends TElPKCS11CertificateObject
{
	// fields
	protected byte[] FPropSubject;
	/**
	 * FPropSubject and these fields are cached attribute copies. Only readProperties assigns them
	 * and only Destroy clears them; the getters return them when caching is on.
	 */
	protected byte[] FPropIssuer;
	protected byte[] FPropValue;
	protected String FPropURL;
	protected byte[] FPropSubjectPublicKeyHash;
	protected byte[] FPropIssuerPublicKeyHash;
	
	// methods
	@Override
	protected void init()
	{
		// The object type separates WTLS certificates from other certificate kinds, while the
		// object class value is the same one the attribute certificate type uses.
		FObjectType = TSBPKCS11ObjectType.otWTLSCertificate;
		// This attribute holds the object class: CKO_CERTIFICATE.
		FObjectClass = 1L;
	}
	
	/**
	 * Adds nothing to the base loading step.
	 */
	@Override
	protected void load()
	{
		super.load();
	}
	
	/**
	 * Returns the concrete WTLS class, not the parent's.
	 */
	@SuppressWarnings("unchecked")
	@Override
    protected Class getClassType() { return TElPKCS11WTLSCertificateObject.class; }

	public final byte[] getSubject()
	{
		byte[] result = new byte[0];
		// The live path asks for attribute 257 and passes an empty array as the default value.
		// Readings are cached only when the flag is set, so turning the flag on without calling
		// readProperties leaves this returning whatever FPropSubject holds.
		if (!FUseCachedProperties)
			result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 257L, SBUtils.emptyArray());
		else 
			result = FPropSubject;
		return result;
	}
	
	public final byte[] getIssuer()
	{
		byte[] result = new byte[0];
		if (!FUseCachedProperties)
			result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 129L, SBUtils.emptyArray());
		else 
			result = FPropIssuer;
		return result;
	}
	
	public final void setIssuer(byte[] value)
	{
		// Writes straight to the token and leaves FPropIssuer untouched. With caching on,
		// getIssuer keeps returning the previous value until readProperties runs again.
		TElPKCS11Utils.setBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 129L, value);
	}
	
	public final byte[] getValue()
	{
		byte[] result = new byte[0];
		if (!FUseCachedProperties)
			result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 17L, SBUtils.emptyArray());
		else 
			result = FPropValue;
		return result;
	}
	
	public final String getURL()
	{
		String result = "";
		// The token holds the URL as bytes, which are decoded as UTF-8 here; the cached FPropURL
		// is already the decoded string.
		if (!FUseCachedProperties)
			result = SBStrUtils.utf8ToStr(TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 137L, SBUtils.emptyArray()));
		else 
			result = FPropURL;
		return result;
	}
	
	public final byte[] getSubjectPublicKeyHash()
	{
		byte[] result = new byte[0];
		if (!FUseCachedProperties)
			result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 138L, SBUtils.emptyArray());
		else 
			result = FPropSubjectPublicKeyHash;
		return result;
	}
	
	public final byte[] getIssuerPublicKeyHash()
	{
		byte[] result = new byte[0];
		if (!FUseCachedProperties)
			result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 139L, SBUtils.emptyArray());
		else 
			result = FPropIssuerPublicKeyHash;
		return result;
	}
	
	@Override
	public void Destroy()
	{
		// Default destructor.
		byte[][] arr1 = new byte[1][];
		system.fpc_initialize_array_dynarr(arr1, 0);
		arr1[0] = FPropSubject;
		byte[][] arr2 = new byte[1][];
		system.fpc_initialize_array_dynarr(arr2, 0);
		arr2[0] = FPropIssuer;
		byte[][] arr3 = new byte[1][];
		system.fpc_initialize_array_dynarr(arr3, 0);
		arr3[0] = FPropValue;
		byte[][] arr4 = new byte[1][];
		system.fpc_initialize_array_dynarr(arr4, 0);
		arr4[0] = FPropSubjectPublicKeyHash;
		byte[][] arr5 = new byte[1][];
		system.fpc_initialize_array_dynarr(arr5, 0);
		arr5[0] = FPropIssuerPublicKeyHash;
		SBUtils.releaseArrays(arr1, arr2, arr3, arr4, arr5);
		FPropSubject = arr1[0];
		FPropIssuer = arr2[0];
		FPropValue = arr3[0];
		FPropSubjectPublicKeyHash = arr4[0];
		FPropIssuerPublicKeyHash = arr5[0];
		// FPropURL is a String, not a byte array, so it is not passed to releaseArrays and is only
		// reset to an empty string.
		FPropURL = "";
		// The base destructor runs last, after this class's own buffers are released.
		super.Destroy();
	}
	
	@Override
	public void readProperties()
	{
		// Reads all values of all object's attributes.
		super.readProperties();
		// The base attributes are read first. After that, each line is its own token query, which
		// makes six round trips. They use the same attribute ids as the matching live getters, so
		// cached and live reads agree.
		FPropSubject = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 257L, SBUtils.emptyArray());
		FPropIssuer = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 129L, SBUtils.emptyArray());
		FPropValue = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 17L, SBUtils.emptyArray());
		FPropURL = SBStrUtils.utf8ToStr(TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 137L, SBUtils.emptyArray()));
		FPropSubjectPublicKeyHash = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 138L, SBUtils.emptyArray());
		FPropIssuerPublicKeyHash = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 139L, SBUtils.emptyArray());
	}
	

    
    public TElPKCS11WTLSCertificateObject() {}

    
    public TElPKCS11WTLSCertificateObject(TElPKCS11Module FModule, TElPKCS11SessionInfo FSession, TElPKCS11SlotInfo FSlotInfo, long FHandle, boolean CacheProperties, TElCustomCryptoProvider FCryptoProvider) {
                super(FModule, FSession, FSlotInfo, FHandle, CacheProperties, FCryptoProvider);
    }
    
    /**
     * This is the no-argument factory that create(Class) finds by name.
     */
    public static TElPKCS11WTLSCertificateObject create__fpcvirtualclassmethod__(Class cls)
    {
        return new TElPKCS11WTLSCertificateObject();
    }
    

    public static TElPKCS11WTLSCertificateObject create(Class cls) {
		// Binds a procedure variable to the method named create__fpcvirtualclassmethod__ on cls,
		// with a single Class parameter type, so the factory is resolved from cls rather than
		// fixed to this class.
		CreateProcVar proc = new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
		CreateProcVar procVar = new CreateProcVar();
		// The bound variable is deep-copied into a fresh instance, and the call goes through that
		// copy.
		proc.fpcDeepCopy(procVar);
		return procVar.invoke();
	} 
    
        
    public static TElPKCS11WTLSCertificateObject create__fpcvirtualclassmethod__(Class cls, TElPKCS11Module FModule, TElPKCS11SessionInfo FSession, TElPKCS11SlotInfo FSlotInfo, long FHandle, boolean CacheProperties, TElCustomCryptoProvider FCryptoProvider)
    {
        return new TElPKCS11WTLSCertificateObject(
													FModule, FSession, FSlotInfo, 
													FHandle, CacheProperties, FCryptoProvider);
    }    
    
    public static TElPKCS11WTLSCertificateObject create(Class cls, TElPKCS11Module FModule, TElPKCS11SessionInfo FSession, TElPKCS11SlotInfo FSlotInfo, long FHandle, boolean CacheProperties, TElCustomCryptoProvider FCryptoProvider) {
		// The parameter type list must match the signature at 171 exactly, in the same order, or
		// the lookup by name and types will not find the factory.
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
	 * Wraps the zero-argument factory call. invoke passes an empty argument array and casts the
	 * returned object to this class.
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

		public final TElPKCS11WTLSCertificateObject invoke()
		{
			TElPKCS11WTLSCertificateObject result;
			Object[] tmpStack = new Object[0];
			result = (TElPKCS11WTLSCertificateObject)invokeObjectFunc(tmpStack);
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

		
		public final TElPKCS11WTLSCertificateObject invoke(TElPKCS11Module FModule, TElPKCS11SessionInfo FSession, TElPKCS11SlotInfo FSlotInfo, long FHandle, boolean CacheProperties, TElCustomCryptoProvider FCryptoProvider)
		{
			TElPKCS11WTLSCertificateObject result;
			// Arguments are packed in declaration order with FHandle and CacheProperties
			// auto-boxed. This order has to match the parameter types after Class in the list at
			// 179.
			Object[] tmpStack = new Object[6];
			tmpStack[0] = FModule;
			tmpStack[1] = FSession;
			tmpStack[2] = FSlotInfo;
			tmpStack[3] = FHandle;
			tmpStack[4] = CacheProperties;
			tmpStack[5] = FCryptoProvider;
			result = (TElPKCS11WTLSCertificateObject)invokeObjectFunc(tmpStack);
			return result;
		}
	}

	/**
	 * Runs once at class load; the helper it calls has an empty body.
	 */
	static 
	{
		fpc_init_typed_consts_helper();
	}
	

	public static void fpc_init_typed_consts_helper()
	{
	}

}
