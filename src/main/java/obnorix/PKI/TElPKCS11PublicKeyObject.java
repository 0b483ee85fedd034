/*
 * Wraps one public-key object held by a module session, identified by FHandle, and exposes its
 * subject and usage flags as getters and setters that read or write attributes through
 * TElPKCS11Utils. Each getter either reads the attribute live or, when FUseCachedProperties is
 * set, returns the field that readProperties filled earlier, so readProperties must run before
 * cached reads mean anything. Setters always write to the object directly and never touch the
 * cached fields. createKeyMaterial builds a key-material instance bound to the same session and
 * object handle. The static create overloads choose the constructor through a method looked up by
 * name on a given class.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElKeyMaterial;
import obnorix.Base.TElPublicKeyCryptoFactory;
import obnorix.Base.TElPublicKeyMaterial;

public class TElPKCS11PublicKeyObject extends TElPKCS11KeyObject
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Cached copies of the attributes, filled only by readProperties and returned by the getters
     * while FUseCachedProperties is true.
     */
    protected byte[] FPropSubject;
    protected boolean FPropCanEncrypt;
    protected boolean FPropCanVerify;
    protected boolean FPropCanVerifyDetached;
    protected boolean FPropCanWrap;
    protected boolean FPropTrusted;

    /**
     * Sets the type and class fields that the base class uses to identify this object; the class
     * value 2 is fixed for every instance.
     */
    protected void init()
    {
        FObjectType = TSBPKCS11ObjectType.otPublicKey;
        FObjectClass = 2L;
    }

    protected void load()
    {
        super.load();

    }

    /**
     * Any previous key material is released first, so calling this again replaces rather than
     * leaks it.
     */
    protected void createKeyMaterial()
    {
        TElPublicKeyCryptoFactory Factory = null;
        if (FKeyMaterial != null)
        {
            // freeAndNil takes a one-slot array, and the field is read back from that slot so it
            // holds whatever the call left there.
            Object[] rvr = new Object[] { FKeyMaterial };
            SBUtils.freeAndNil(rvr);
            FKeyMaterial = (TElKeyMaterial) rvr[0];
        }

        // For a key type that is not a public-key algorithm nothing is built, and the field keeps
        // only what the release above left.
        if (SBConstants.isPublicKeyAlgorithm(FKeyType))
        {
            try
            {
            // The factory is freed in the finally block whether or not createKeyInstance succeeds.
            Factory = new TElPublicKeyCryptoFactory(getSuitableCryptoProvider());
            try
            {
            FKeyMaterial = ((TElKeyMaterial) Factory.createKeyInstance(FKeyType));
            } finally { Object[] rvr = new Object[] { Factory }; SBUtils.freeAndNil(rvr); Factory = (TElPublicKeyCryptoFactory) rvr[0]; }
            // The handles are attached only when the factory returned an instance, so the material
            // can operate on this object within the current session.
            if (FKeyMaterial != null)
            {
                ((TElPublicKeyMaterial) FKeyMaterial).setSessionHandle(FSession.getHandle());
                ((TElPublicKeyMaterial) FKeyMaterial).setKeyHandle(FHandle);
            }
            }
            catch (Exception e)
            {
                // The exception is rethrown only when the default handler returns true; otherwise
                // it is dropped and the material may be left null.
                if (SBBaseClasses.defaultExceptionHandler(e))
                {
                    throw e;
                }
            }
        }
    }

    protected Class getClassType()
    {
        Class result = null;
        result = TElPKCS11PublicKeyObject.class;
        return result;
    }

    public final byte[] getSubject()
    {
        byte[] result = new byte[0];
        // With caching off, every call reads attribute 257 from the object again, passing an empty
        // array as the default for the reader.
        if (!FUseCachedProperties)
            result = (TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 257L, SBUtils.emptyArray()));
        else
        	result = FPropSubject;
        return result;
    }

    /**
     * Writes straight to the object; FPropSubject is not updated, so with caching on getSubject
     * keeps returning the old value until readProperties runs again.
     */
    public final void setSubject(byte[] value)
    {
        TElPKCS11Utils.<byte[]>setBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 257L, value);
    }

    /**
     * Reads attribute 260, or the cached flag; false is the default handed to the reader.
     */
    public final boolean getCanEncrypt()
    {
        boolean result = false;
        if (!FUseCachedProperties)
            result = (TElPKCS11Utils.<Boolean>getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 260L, false));
        else
        	result = FPropCanEncrypt;
        return result;
    }

    /**
     * As with the other setters, the cached FPropCanEncrypt is left unchanged by this write.
     */
    public final void setCanEncrypt(boolean value)
    {
        TElPKCS11Utils.<Boolean>setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 260L, value);
    }

    /**
     * Uses attribute 267, while getCanVerifyDetached uses 266; each getter and setter pair must
     * keep using the same number.
     */
    public final boolean getCanVerify()
    {
        boolean result = false;
        if (!FUseCachedProperties)
            result = (TElPKCS11Utils.<Boolean>getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 267L, false));
        else
        	result = FPropCanVerify;
        return result;
    }

    public final void setCanVerify(boolean value)
    {
        TElPKCS11Utils.<Boolean>setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 267L, value);
    }

    public final boolean getCanVerifyDetached()
    {
        boolean result = false;
        if (!FUseCachedProperties)
            result = (TElPKCS11Utils.<Boolean>getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 266L, false));
        else
        	result = FPropCanVerifyDetached;
        return result;
    }

    public final void setCanVerifyDetached(boolean value)
    {
        TElPKCS11Utils.<Boolean>setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 266L, value);
    }

    /**
     * Reads attribute 262, or the cached flag when caching is on.
     */
    public final boolean getCanWrap()
    {
        boolean result = false;
        if (!FUseCachedProperties)
            result = (TElPKCS11Utils.<Boolean>getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 262L, false));
        else
        	result = FPropCanWrap;
        return result;
    }

    public final void setCanWrap(boolean value)
    {
        TElPKCS11Utils.<Boolean>setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 262L, value);
    }

    /**
     * In compatible mode with caching off, the attribute is never read and the result is false;
     * with caching on, FPropTrusted is returned, which readProperties also sets to false in that
     * mode.
     */
    public final boolean getTrusted()
    {
        boolean result = false;
        if (!FUseCachedProperties)
        {
            if (!FCompatibleMode)
                result = (TElPKCS11Utils.<Boolean>getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 134L, false));
            else
                result = false;
        }
        else
        	result = FPropTrusted;
        return result;
    }

    /**
     * In compatible mode the write is skipped without any error, so a caller cannot tell that
     * nothing was stored.
     */
    public final void setTrusted(boolean value)
    {
        if (!FCompatibleMode)
            TElPKCS11Utils.<Boolean>setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 134L, value);
    }

    /**
     * The subject buffer is handed to releaseArray through a one-slot array and read back before
     * the base class tears down the rest.
     */
    public void Destroy()
    {
        byte[][] rvr = new byte[1][];
        system.fpc_initialize_array_dynarr(rvr, 0);
		rvr[0]=FPropSubject;
        SBUtils.releaseArray(rvr);
		FPropSubject=rvr[0];
        super.Destroy();
    }
    /**
     * The base attributes are read first, then each flag here is captured once using the same
     * attribute numbers and defaults as the live getters, so cached and live reads agree at the
     * moment of the call.
     */
    public void readProperties()
    {
        super.readProperties();
        FPropSubject = (TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 257L, SBUtils.emptyArray()));
        FPropCanEncrypt = TElPKCS11Utils.<Boolean>getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 260L, false);
        FPropCanVerify = TElPKCS11Utils.<Boolean>getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 267L, false);
        FPropCanVerifyDetached = TElPKCS11Utils.<Boolean>getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 266L, false);
        FPropCanWrap = TElPKCS11Utils.<Boolean>getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 262L, false);
        // Attribute 134 is skipped in compatible mode, matching getTrusted and setTrusted.
        if (!FCompatibleMode)
            FPropTrusted = TElPKCS11Utils.<Boolean>getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 134L, false);
        else
            FPropTrusted = false;

    }
    public TElPKCS11PublicKeyObject()
    {
        super();
    }

    public TElPKCS11PublicKeyObject(TElPKCS11Module Module, TElPKCS11SessionInfo Session, TElPKCS11SlotInfo Slot, long Handle, boolean CopySlotReference, TElCustomCryptoProvider Provider)
    {
        super(Module, Session, Slot, Handle, CopySlotReference, Provider);

    }


    /**
     * A typed holder for a method taking no extra arguments; invoke passes an empty argument array
     * and casts the result to this class.
     */
    private static final class VirtualClassMethod678 extends FpcBaseProcVarType {
        public VirtualClassMethod678(Object data, String methodName, Class [] paramTypes)  {
            super (data, methodName, paramTypes);
        }

        public VirtualClassMethod678(TMethod method)  {
            super (method);
        }

        public VirtualClassMethod678()  {
        }

        public final TElPKCS11PublicKeyObject invoke() {
            Object[] invoke_params = new Object [0];
            return (TElPKCS11PublicKeyObject) invokeObjectFunc(invoke_params);
        }
    }

    /**
     * Target of the name lookup in create(Class); it ignores aClass and always builds this class
     * with the no-argument constructor.
     */
    public static TElPKCS11PublicKeyObject create__fpcvirtualclassmethod__(Class aClass) {
		return new TElPKCS11PublicKeyObject();
    }

    public static TElPKCS11PublicKeyObject create(Class aClass) {
        TElPKCS11PublicKeyObject result = null;
		VirtualClassMethod678 TElPKCS11PublicKeyObject_create_cm = new VirtualClassMethod678();
        // Builds a holder that names create__fpcvirtualclassmethod__ with a single Class parameter
        // on aClass, then deep-copies it into the empty holder that is later invoked.
        new VirtualClassMethod678(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class}).fpcDeepCopy(TElPKCS11PublicKeyObject_create_cm);
        result = TElPKCS11PublicKeyObject_create_cm.invoke();
		return result;
    }


    /**
     * Same pattern as VirtualClassMethod678, but invoke boxes the six constructor arguments in
     * declaration order.
     */
    private static final class VirtualClassMethod688 extends FpcBaseProcVarType {
        public VirtualClassMethod688(Object data, String methodName, Class [] paramTypes)  {
            super (data, methodName, paramTypes);
        }

        public VirtualClassMethod688(TMethod method)  {
            super (method);
        }

        public VirtualClassMethod688()  {
        }

        public final TElPKCS11PublicKeyObject invoke(TElPKCS11Module Module,TElPKCS11SessionInfo Session,TElPKCS11SlotInfo Slot,long Handle,boolean CopySlotReference,TElCustomCryptoProvider Provider) {
            Object[] invoke_params = new Object [] {Module,Session,Slot,Handle,CopySlotReference,Provider};
            return (TElPKCS11PublicKeyObject) invokeObjectFunc(invoke_params);
        }
    }

    public static TElPKCS11PublicKeyObject create__fpcvirtualclassmethod__(Class aClass,TElPKCS11Module Module,TElPKCS11SessionInfo Session,TElPKCS11SlotInfo Slot,long Handle,boolean CopySlotReference,TElCustomCryptoProvider Provider) {
		return new TElPKCS11PublicKeyObject(Module,Session,Slot,Handle,CopySlotReference,Provider);
    }

    /**
     * The parameter-type list given to the lookup must match the six-argument overload exactly,
     * with Long.TYPE and Boolean.TYPE for the primitives, or the name lookup will not match that
     * method.
     */
    public static TElPKCS11PublicKeyObject create(Class aClass,TElPKCS11Module Module,TElPKCS11SessionInfo Session,TElPKCS11SlotInfo Slot,long Handle,boolean CopySlotReference,TElCustomCryptoProvider Provider) {
        TElPKCS11PublicKeyObject result = null;
		VirtualClassMethod688 TElPKCS11PublicKeyObject_create_cm = new VirtualClassMethod688();
        new VirtualClassMethod688(aClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class,TElPKCS11Module.class,TElPKCS11SessionInfo.class,TElPKCS11SlotInfo.class,Long.TYPE,Boolean.TYPE,TElCustomCryptoProvider.class}).fpcDeepCopy(TElPKCS11PublicKeyObject_create_cm);
        result = TElPKCS11PublicKeyObject_create_cm.invoke(Module,Session,Slot,Handle,CopySlotReference,Provider);
		return result;
    }


    public static void fpc_init_typed_consts_helper()
    {
    }
}
