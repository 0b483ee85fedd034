/*
 * Exposes a PKCS#11 data object's application label, object ID and value by reading and writing
 * token attributes through TElPKCS11Utils. Each call uses the module, session handle and object
 * handle held by the base class. Each getter either queries the token live or, when
 * FUseCachedProperties is set, returns a field that readProperties filled, so readProperties must
 * run before cached reads are meaningful. Setters always write straight to the token and leave the
 * cached fields untouched. The static create overloads build instances by handing the class, a
 * method name and parameter types to an FpcBaseProcVarType subclass and invoking it.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;

public class TElPKCS11DataObject extends TElPKCS11Object
{
    /**
     * Cached copies, filled only by readProperties and returned by the getters while
     * FUseCachedProperties is set.
     */
    protected String FPropApplication;
    protected byte[] FPropObjectID;
    protected byte[] FPropValue;

    /**
     * Sets the type tag and PKCS#11 object class that identify this subclass to the base class.
     */
    protected void init() /*override*/
    {
        this.FObjectType = TSBPKCS11ObjectType.otData;
        this.FObjectClass = 0L; // CKO_DATA
    }

    protected void load() /*override*/
    {
        super.load();
    }

    /**
     * Reports this subclass to the base class as its class type.
     */
    protected Class getClassType() /*override*/
    {
        return TElPKCS11DataObject.class;
    }

    public final String getApplication()
    {
        String Result = "";

        // Live mode fetches the attribute's UTF-8 bytes from the token on every call and decodes
        // them to a string.
        if (!(this.FUseCachedProperties))
        {
            // 16 = CKA_APPLICATION
            Result = SBStrUtils.utf8ToStr(TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 16L, SBUtils.emptyArray()));
        }
        else
        {
            Result = this.FPropApplication;
        }
        return Result;
    }

    public final void setApplication(String value)
    {
        // Encodes the string as UTF-8 and writes it to the token; FPropApplication is not updated,
        // so a cached getApplication keeps returning the value from the last readProperties.
        TElPKCS11Utils.setBufferTypeAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 16L, SBStrUtils.strToUTF8(value));
    }

    public final byte[] getObjectID()
    {
        byte[] Result = new byte[0];

        if (!(this.FUseCachedProperties))
        {
            // In compatible mode the live read is skipped and the empty array created at the start
            // of the method is returned.
            if (!(this.FCompatibleMode))
            {
                // 18 = CKA_OBJECT_ID
                Result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 18L, SBUtils.emptyArray());
            }
        }
        else
        {
            Result = this.FPropObjectID;
        }
        return Result;
    }

    public final void setObjectID(byte[] value)
    {
        // In compatible mode nothing is written and the call returns without any signal.
        if (!(this.FCompatibleMode))
        {
            TElPKCS11Utils.setBufferTypeAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 18L, value);
        }
    }

    protected final byte[] getDataObjectValue()
    {
        byte[] Result = new byte[0];

        if (!(this.FUseCachedProperties))
        {
            // 17 = CKA_VALUE
            Result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 17L, SBUtils.emptyArray());
        }
        else
        {
            Result = this.FPropValue;
        }
        return Result;
    }

    public final void setValue(byte[] value)
    {
        // Writes the raw bytes as the value attribute; like the other setters, it does not refresh
        // FPropValue.
        TElPKCS11Utils.setBufferTypeAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 17L, value);
    }

    public void Destroy() /*override*/
    {
        this.FPropApplication = "";
        {
            // Each array field goes into a one-element holder so SBUtils.releaseArrays can hand
            // back replacement references, which are then copied back into the fields.
            final byte[][] i = new byte[1][];
            system.fpc_initialize_array_dynarr(i, 0);
            i[0] = this.FPropObjectID;
            {
                final byte[][] j = new byte[1][];
                system.fpc_initialize_array_dynarr(j, 0);
                j[0] = this.FPropValue;
                SBUtils.releaseArrays(i, j);
                this.FPropObjectID = i[0];
                this.FPropValue = j[0];
            }
        }
        // The base teardown runs last, after this class's own fields are released.
        super.Destroy();
    }

    public void readProperties() /*override*/
    {
        // The base properties are read first; then all three attributes are fetched regardless of
        // FCompatibleMode, so a cached getObjectID can return an ID that the live path would skip.
        super.readProperties();
        this.FPropApplication = SBStrUtils.utf8ToStr(TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 16L, SBUtils.emptyArray()));
        this.FPropObjectID = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 18L, SBUtils.emptyArray());
        this.FPropValue = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, this.FModule, this.FSession.getHandle(), this.FHandle, 17L, SBUtils.emptyArray());
    }

    public final byte[] getValue()
    {
        byte[] Result = new byte[0];

        // Delegates to the protected getter, so the choice between the cached and live value is
        // made there.
        Result = this.getDataObjectValue();
        return Result;
    }

    	public TElPKCS11DataObject()
    	{
               super();
    	}
    
    
	public TElPKCS11DataObject(TElPKCS11Module AModule, TElPKCS11SessionInfo ASession, TElPKCS11SlotInfo ASlot, long AHandle, boolean AWriteMode, TElCustomCryptoProvider AProvider)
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
     * Reached by name from create(Class); it ignores cls and always builds this class with the
     * no-argument constructor.
     */
    public static TElPKCS11DataObject create__fpcvirtualclassmethod__(Class cls)
    {
        return new TElPKCS11DataObject();
    }

    public static TElPKCS11DataObject create(Class cls)
    {
        // The class, method name and parameter types go to CreateNoArgs, whose invoke passes an
        // empty argument array; the result is cast to this class.
        final CreateNoArgs m = new CreateNoArgs(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
        return m.invoke();
    }
    
    /**
     * Typed wrapper over FpcBaseProcVarType: invoke packs its arguments into an Object array and
     * casts whatever invokeObjectFunc returns.
     */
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

        public final TElPKCS11DataObject invoke()
        {
        	Object[] ph = new Object[0];
            final Object[] params = ph;
            
            return (TElPKCS11DataObject)invokeObjectFunc(params);
        }
    }
    

    public static TElPKCS11DataObject create__fpcvirtualclassmethod__(Class cls, TElPKCS11Module AModule, TElPKCS11SessionInfo ASession, TElPKCS11SlotInfo ASlot, long AHandle, boolean AWriteMode, TElCustomCryptoProvider AProvider)
    {
        return new TElPKCS11DataObject(AModule, ASession, ASlot, AHandle, AWriteMode, AProvider);
    }

    public static TElPKCS11DataObject create(Class cls, TElPKCS11Module AModule, TElPKCS11SessionInfo ASession, TElPKCS11SlotInfo ASlot, long AHandle, boolean AWriteMode, TElCustomCryptoProvider AProvider)
    {
        // The type list puts Class first, followed by the six constructor argument types in the
        // same order CreateWithArgs packs them.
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

        public final TElPKCS11DataObject invoke(TElPKCS11Module p1, TElPKCS11SessionInfo p2, TElPKCS11SlotInfo p3, long p4, boolean p5, TElCustomCryptoProvider p6)
        {
        	Object[] ph = new Object[6];
            // The long and boolean arguments are boxed as they enter the array.
            ph[0] = p1;ph[1] = p2;ph[2] = p3;ph[3] = p4;ph[4] = p5;ph[5] = p6;
            final Object[] params = ph;
            return (TElPKCS11DataObject)invokeObjectFunc(params);
        }
    }
    
}
