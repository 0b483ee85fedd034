/*
 * Wraps a PKCS#11 secret-key object and exposes its usage and protection attributes as getters and
 * setters. Each token access goes through TElPKCS11Utils with the module, the current session
 * handle and this object's handle. readProperties fills the FProp* cache fields. Getters return
 * those fields when FUseCachedProperties is set and otherwise query the token on every call.
 * Setters write straight to the token. When FCompatibleMode is on, the check value,
 * wrap-with-trusted and trusted attributes are never queried or written and read as empty or
 * false. The static create overloads build instances by invoking create__fpcvirtualclassmethod__
 * looked up on a given class.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;

public class TElPKCS11SecretKeyObject extends TElPKCS11KeyObject 
{
	/**
	 * Marks the object as a secret key, both as the library's object type and as the PKCS#11
	 * object class value.
	 */
	protected void init(){
		FObjectType = TSBPKCS11ObjectType.otSecretKey;
		FObjectClass = PKCS11Consts.CKO_SECRET_KEY;
	}

	public void Destroy(){
		// The checksum goes through a one-element holder because the helper takes an array
		// reference it may replace. Whatever the helper leaves in slot 0 is stored back into the
		// field before the base class is torn down.
		byte[][] checksumRef = new byte[][] {FPropChecksum};
		SBUtils.releaseArray(checksumRef);
		FPropChecksum = checksumRef[0];
		super.Destroy();
	}

	protected void load(){
		super.load();
	}

	/**
	 * Cache fields are meaningful only after readProperties has run; the getters use them only
	 * while FUseCachedProperties is true.
	 */
	protected boolean FPropSensitive;
	protected boolean FPropCanEncrypt;
	protected boolean FPropCanDecrypt;
	protected boolean FPropCanSign;
	protected boolean FPropCanVerify;
	protected boolean FPropCanWrap;
	protected boolean FPropCanUnwrap;
	protected boolean FPropExtractable;
	protected boolean FPropAlwaysSensitive;
	protected boolean FPropNeverExtractable;
	/**
	 * Holds the token's CKA_CHECK_VALUE bytes, or the empty array in compatible mode or when the
	 * read falls back to its default.
	 */
	protected byte[] FPropChecksum;
	protected boolean FPropWrapWithTrusted;
	protected boolean FPropTrusted;
	
	/**
	 *  Reads all attributes from the token into the cached property fields 
	 */
	public void readProperties(){
		// The base class caches its shared attributes first. Every boolean read below passes false
		// as the default it falls back to.
		super.readProperties();
		FPropSensitive = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_SENSITIVE, false);
		FPropCanEncrypt = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_ENCRYPT, false);
		FPropCanDecrypt = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_DECRYPT, false);
		FPropCanSign = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_SIGN, false);
		FPropCanVerify = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_VERIFY, false);
		FPropCanWrap = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_WRAP, false);
		FPropCanUnwrap = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_UNWRAP, false);
		FPropExtractable = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_EXTRACTABLE, false);
		FPropAlwaysSensitive = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_ALWAYS_SENSITIVE, false);
		FPropNeverExtractable = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_NEVER_EXTRACTABLE, false);
		// Outside compatible mode, the three attributes this class treats as optional are read
		// from the token.
		if (!FCompatibleMode){
			FPropChecksum = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_CHECK_VALUE, SBUtils.emptyArray());
			FPropWrapWithTrusted = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_WRAP_WITH_TRUSTED, false);
			FPropTrusted = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_TRUSTED, false);

		}
		else{
			// In compatible mode the three optional attributes are set to fixed values without
			// touching the token, so the cache holds no stale data from an earlier read.
			FPropChecksum = SBUtils.emptyArray();
			FPropWrapWithTrusted = false;
			FPropTrusted = false;
		}
	}

	protected void createKeyMaterial(){
	}
	
	/**
	 * Every boolean getter follows this pattern: the cached field when caching is on, otherwise a
	 * live token read with false as the fallback.
	 */
	public final boolean getSensitive(){
		return (FUseCachedProperties ? FPropSensitive : TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_SENSITIVE, false));
	}
	
	public final void setSensitive(boolean value){
		// Setters write only to the token and leave the cached field alone. With caching on,
		// getSensitive keeps returning the old value until readProperties runs again.
		TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_SENSITIVE, value);
	}
	
	public final boolean getCanEncrypt(){
		return (FUseCachedProperties ? FPropCanEncrypt : TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_ENCRYPT, false));
	}
	
	public final void setCanEncrypt(boolean value){
		TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_ENCRYPT, value);
	}
	
	public final boolean getCanDecrypt(){
		return (FUseCachedProperties ? FPropCanDecrypt : TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_DECRYPT, false));
	}
	
	public final void setCanDecrypt(boolean value){
		TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_DECRYPT, value);
	}
	
	public final boolean getCanSign(){
		return (FUseCachedProperties ? FPropCanSign : TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_SIGN, false));
	}
	
	public final void setCanSign(boolean value){
		TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_SIGN, value);
	}
	
	public final boolean getCanVerify(){
		return (FUseCachedProperties ? FPropCanVerify : TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_VERIFY, false));
	}
	
	public final void setCanVerify(boolean value){
		TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_VERIFY, value);
	}
	
	public final boolean getCanWrap(){
		return (FUseCachedProperties ? FPropCanWrap : TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_WRAP, false));
	}
	
	public final void setCanWrap(boolean value){
		TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_WRAP, value);
	}
	
	public final boolean getCanUnwrap(){
		return (FUseCachedProperties ? FPropCanUnwrap : TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_UNWRAP, false));
	}
	
	public final void setCanUnwrap(boolean value){
		TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_UNWRAP, value);
	}
	
	public final boolean getExtractable(){
		return (FUseCachedProperties ? FPropExtractable : TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_EXTRACTABLE, false));
	}
	
	public final void setExtractable(boolean value){
		TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_EXTRACTABLE, value);
	}
	
	public final boolean getAlwaysSensitive(){
		return (FUseCachedProperties ? FPropAlwaysSensitive : TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_ALWAYS_SENSITIVE, false));
	}
	
	/**
	 * Like getAlwaysSensitive, this attribute has no setter here and can only be read.
	 */
	public final boolean getNeverExtractable(){
		return (FUseCachedProperties ? FPropNeverExtractable : TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_NEVER_EXTRACTABLE, false));
	}
	
	public final byte[] getChecksum(){
		// The value is chosen three ways. With caching on it is the cached field. With caching off
		// and compatible mode on it is always a fresh empty array. Otherwise it is the token's
		// CKA_CHECK_VALUE, with the empty array as the fallback.
		return (FUseCachedProperties ? FPropChecksum : (!FCompatibleMode ? TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_CHECK_VALUE, SBUtils.emptyArray()) : SBUtils.emptyArray()));
	}
	
	public final boolean getWrapWithTrusted(){
		return (FUseCachedProperties ? FPropWrapWithTrusted : (!FCompatibleMode ? TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_WRAP_WITH_TRUSTED, false) : false));
	}
	
	public final void setWrapWithTrusted(boolean value){
		// In compatible mode this setter silently does nothing, which matches the getter reporting
		// false there.
		if (!FCompatibleMode)
			TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_WRAP_WITH_TRUSTED, value);
	}
	
	public final boolean getTrusted(){
		return (FUseCachedProperties ? FPropTrusted : (!FCompatibleMode ? TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_TRUSTED, false) : false));
	}
	
	public final void setTrusted(boolean value){
		// Same compatible-mode guard as setWrapWithTrusted: the write is skipped entirely.
		if (!FCompatibleMode)
			TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, PKCS11Consts.CKA_TRUSTED, value);
	}

	
	/**
	 *  Create instance of TElPKCS11SecretKeyObject 
	 */
public TElPKCS11SecretKeyObject(TElPKCS11Module AModule, TElPKCS11SessionInfo ASession, TElPKCS11SlotInfo ASlot, long AHandle, boolean AOwnsHandle, TElCustomCryptoProvider ACrypto) {
		// Hands every argument to the key-object base, which stores the module, session, slot,
		// handle and ownership flag used by all the attribute calls above.
		super(AModule, ASession, ASlot, AHandle, AOwnsHandle, ACrypto);	}


	/**
	 * The no-argument form leaves module, session and handle unset. Attribute access on such an
	 * instance has nothing to pass to the token calls.
	 */
	public TElPKCS11SecretKeyObject() { }

	/**
	 *  Create instance of TElPKCS11SecretKeyObject through the class's virtual constructor, looked up by name 
	 */
public static TElPKCS11SecretKeyObject create(Class cls, TElPKCS11Module AModule, TElPKCS11SessionInfo ASession, TElPKCS11SlotInfo ASlot, long AHandle, boolean AOwnsHandle, TElCustomCryptoProvider ACrypto){
    // An empty proc that receives a deep copy of the bound proc built below.
    CreateProcType proc = new CreateProcType();
    Class[] tempVar1 = new Class[7];
    // These parameter types, with Class first, must match the signature of
    // create__fpcvirtualclassmethod__ exactly so the name lookup on cls finds it.
    tempVar1[0] = Class.class; tempVar1[1] = TElPKCS11Module.class; tempVar1[2] = TElPKCS11SessionInfo.class; tempVar1[3] = TElPKCS11SlotInfo.class; tempVar1[4] = long.class; tempVar1[5] = boolean.class; tempVar1[6] = TElCustomCryptoProvider.class;
    
    // Binds a proc to cls and the named static factory, then copies it into proc. A subclass
    // passed as cls can therefore supply its own factory of the same name.
    new CreateProcType(cls, "create__fpcvirtualclassmethod__", tempVar1).fpcDeepCopy(proc);
        // Invokes the resolved factory with the six object arguments and returns its result as
        // this type.
        return proc.invoke(AModule, ASession, ASlot, AHandle, AOwnsHandle, ACrypto);
}

/**
 *  Create instance of TElPKCS11SecretKeyObject 
 */
public static TElPKCS11SecretKeyObject create__fpcvirtualclassmethod__(Class cls, TElPKCS11Module AModule, TElPKCS11SessionInfo ASession, TElPKCS11SlotInfo ASlot, long AHandle, boolean AOwnsHandle, TElCustomCryptoProvider ACrypto){
    // The base-class factory that the reflective create resolves to when cls is this class.
    return new TElPKCS11SecretKeyObject( AModule, ASession, ASlot, AHandle, AOwnsHandle, ACrypto);}


/**
 *  Create instance of TElPKCS11SecretKeyObject through the class's virtual constructor, looked up by name 
 */
public static TElPKCS11SecretKeyObject create(Class cls){
    // Same lookup-and-copy scheme as the seven-argument create, but the factory takes only the
    // Class parameter.
    CreateDefaultProcType proc = new CreateDefaultProcType();
    Class[] tempVar2 = new Class[1];
    tempVar2[0] = Class.class;
    
    new CreateDefaultProcType(cls, "create__fpcvirtualclassmethod__", tempVar2).fpcDeepCopy(proc);
        return proc.invoke();
}

/**
 *  Create instance of TElPKCS11SecretKeyObject 
 */
public static TElPKCS11SecretKeyObject create__fpcvirtualclassmethod__(Class cls){
    // Builds an instance without module, session or handle.
    return new TElPKCS11SecretKeyObject();}


    /**
     * Reports this class as the runtime class type for code in the base hierarchy that asks for
     * it.
     */
    protected Class getClassType(){ return TElPKCS11SecretKeyObject.class;}
    /**
     * Empty helper run from the static initializer, because this class has no typed constants to
     * set up.
     */
    public static void fpc_init_typed_consts_helper(){}
    
    static{ fpc_init_typed_consts_helper(); }
    /**
     * A proc wrapper typed for the seven-argument factory. It turns a strongly typed invoke into
     * the base class's Object-array call.
     */
    private static final class CreateProcType extends FpcBaseProcVarType    {
      public CreateProcType(Object aInstance, String aMethodName, Class[] aParamTypes)
      {
          super(aInstance, aMethodName, aParamTypes);
      }
      public CreateProcType(TMethod method)
      {
          super(method);
      }
      public CreateProcType() {}
      public final TElPKCS11SecretKeyObject invoke(TElPKCS11Module AModule, TElPKCS11SessionInfo ASession, TElPKCS11SlotInfo ASlot, long AHandle, boolean AOwnsHandle, TElCustomCryptoProvider ACrypto ){
        // AHandle and AOwnsHandle are autoboxed to Long and Boolean when stored in the Object
        // array.
        Object args[] = new Object[6];
      args[0] = AModule;
      args[1] = ASession;
      args[2] = ASlot;
      args[3] = AHandle;
      args[4] = AOwnsHandle;
      args[5] = ACrypto;
      // The cast throws ClassCastException if the bound method returns an object that is not this
      // type.
      return (TElPKCS11SecretKeyObject) invokeObjectFunc(args);
      }
      
    }
    
    
    
    /**
     * A proc wrapper typed for the Class-only factory. Its invoke passes no object arguments.
     */
    private static final class CreateDefaultProcType extends FpcBaseProcVarType    {
      public CreateDefaultProcType(Object aInstance, String aMethodName, Class[] aParamTypes)
      {
          super(aInstance, aMethodName, aParamTypes);
      }
      public CreateDefaultProcType(TMethod method)
      {
          super(method);
      }
      public CreateDefaultProcType() {}
      public final TElPKCS11SecretKeyObject invoke(){
            // An empty argument array, since this factory takes nothing beyond the bound class.
            Object args[] = new Object[0];
      return (TElPKCS11SecretKeyObject) invokeObjectFunc(args);
      }
      
    }
    
		
}
