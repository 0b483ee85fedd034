/*
 * Represents a PKCS#11 domain parameters object and reports its key type two ways: as the raw
 * PKCS#11 value and as the library's own key type code, converted by TElPKCS11Utils. Both getters
 * read attribute 256 from the token on each call unless FUseCachedProperties is set. In cached
 * mode they return fields that readProperties filled, so readProperties has to run first. The
 * static create overloads build instances through FpcBaseProcVarType wrappers, given the class, a
 * method name and the parameter types.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.TElCustomCryptoProvider;

public class TElPKCS11DomainParametersObject extends TElPKCS11Object
{
    /**
     * Cached converted key type and cached raw key type, both taken from attribute 256 in
     * readProperties.
     */
    protected int FPropKeyType;
    protected int FPropPKCS11KeyType;

    protected void init() /*override*/
    {
        // Tags this subclass with its object type and PKCS#11 object class for the base class.
        this.FObjectType = TSBPKCS11ObjectType.otDomainParameters;
        this.FObjectClass = 6L; // CKO_DOMAIN_PARAMETERS
    }

    protected void load() /*override*/
    {
        super.load();
    }

    protected Class getClassType() /*override*/
    {
        return TElPKCS11DomainParametersObject.class;
    }

    public final int getKeyType()
    {
        int Result = 0;

        // In live mode the unsigned long read from the token is narrowed to int before it is
        // converted.
        if (!(this.FUseCachedProperties))
        {
            // 256 = CKA_KEY_TYPE
            Result = TElPKCS11Utils.convertPKCS11KeyTypeToSBBKeyType(TElPKCS11Utils.class, (int)(TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 256L, 0L)));
        }
        else
        {
            Result = this.FPropKeyType;
        }
        return Result;
    }

    public final long getPKCS11KeyType()
    {
        long Result = 0;

        if (!(this.FUseCachedProperties))
        {
            // Returns the raw value as read, without narrowing; the cached branch widens the
            // stored int back to long.
            Result = TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 256L, 0L);
        }
        else
        {
            Result = this.FPropPKCS11KeyType;
        }
        return Result;
    }

    public void readProperties() /*override*/
    {
        super.readProperties();

        // Reads attribute 256 twice after the base class reads its own properties: once converted,
        // once raw and narrowed to int.
        this.FPropKeyType = TElPKCS11Utils.convertPKCS11KeyTypeToSBBKeyType(TElPKCS11Utils.class, (int)(TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 256L, 0L)));
        this.FPropPKCS11KeyType = (int)(TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 256L, 0L));
    }

    	public TElPKCS11DomainParametersObject()
    	{
               super();
    	}
    
    
	public TElPKCS11DomainParametersObject(TElPKCS11Module AModule, TElPKCS11SessionInfo ASession, TElPKCS11SlotInfo ASlot, long AHandle, boolean AWriteMode, TElCustomCryptoProvider AProvider)
	{
		super(AModule, ASession, ASlot, AHandle, AWriteMode, AProvider);
	}

    


    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Target of create(Class); it builds this class with the no-argument constructor whatever cls
     * is.
     */
    public static TElPKCS11DomainParametersObject create__fpcvirtualclassmethod__(Class cls)
    {
        return new TElPKCS11DomainParametersObject();
    }

    public static TElPKCS11DomainParametersObject create(Class cls)
    {
        final CreateNoArgs m = new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
        return m.invoke();
    }
    
    private static final class CreateNoArgs extends FpcBaseProcVarType
    {
        public CreateNoArgs(Object aObject, String aMethodName, Class[] argTypes)
        {
            super(aObject, aMethodName, argTypes);
        }

        public CreateNoArgs(TMethod method)
        {
            super(method);
        }

        public CreateNoArgs()
        {
            super();
        }

        public final TElPKCS11DomainParametersObject invoke()
        {
        	Object[] ph = new Object[0];
            final Object[] params = ph;
            
            return (TElPKCS11DomainParametersObject)invokeObjectFunc(params);
        }
    }
    

    public static TElPKCS11DomainParametersObject create__fpcvirtualclassmethod__(Class cls, TElPKCS11Module AModule, TElPKCS11SessionInfo ASession, TElPKCS11SlotInfo ASlot, long AHandle, boolean AWriteMode, TElCustomCryptoProvider AProvider)
    {
        return new TElPKCS11DomainParametersObject(AModule, ASession, ASlot, AHandle, AWriteMode, AProvider);
    }

    public static TElPKCS11DomainParametersObject create(Class cls, TElPKCS11Module AModule, TElPKCS11SessionInfo ASession, TElPKCS11SlotInfo ASlot, long AHandle, boolean AWriteMode, TElCustomCryptoProvider AProvider)
    {
        // The type list starts with Class and then the six constructor argument types, matching
        // CreateWithArgs.invoke, which supplies the six values.
        final CreateWithArgs m = new CreateWithArgs(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElPKCS11Module.class, TElPKCS11SessionInfo.class, TElPKCS11SlotInfo.class, long.class, boolean.class, TElCustomCryptoProvider.class });
        return m.invoke(AModule, ASession, ASlot, AHandle, AWriteMode, AProvider);
    }
    
    private static final class CreateWithArgs extends FpcBaseProcVarType
    {
        public CreateWithArgs(Object aObject, String aMethodName, Class[] argTypes)
        {
            super(aObject, aMethodName, argTypes);
        }

        public CreateWithArgs(TMethod method)
        {
            super(method);
        }

        public CreateWithArgs()
        {
            super();
        }

        /**
         * Packs the six arguments, boxing the long and boolean, and casts the invoked result to
         * this class.
         */
        public final TElPKCS11DomainParametersObject invoke(TElPKCS11Module p1, TElPKCS11SessionInfo p2, TElPKCS11SlotInfo p3, long p4, boolean p5, TElCustomCryptoProvider p6)
        {
        	Object[] ph = new Object[6];
            ph[0] = p1;ph[1] = p2;ph[2] = p3;ph[3] = p4;ph[4] = p5;ph[5] = p6;
            final Object[] params = ph;
            return (TElPKCS11DomainParametersObject)invokeObjectFunc(params);
        }
    }
    
}
