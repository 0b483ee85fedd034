/*
 * Exposes the attributes of a PKCS#11 key object: its type, ID, start and end dates, and derive
 * and local flags. On each call a getter either reads live from the token through TElPKCS11Utils
 * or returns a field that readProperties filled, depending on FUseCachedProperties. Setters write
 * only to the token (dates only outside compatible mode) and never update the cached fields.
 * FCompatibleMode skips date access and substitutes dateTimeFromOADate(0). Instances come from the
 * constructors or from the static create methods, which call a named static factory found on a
 * given class.
 */
package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElKeyMaterial;

public class TElPKCS11KeyObject extends TElPKCS11Object {
    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * The live path reads attribute 256 with default 0, narrows the long to int and converts it to
     * the library key type. The cached path returns FPropKeyType, which stays 0 until
     * readProperties has run.
     */
    public final int getKeyType() {
        int result = 0;
        if (!(FUseCachedProperties)) result = TElPKCS11Utils.convertPKCS11KeyTypeToSBBKeyType(TElPKCS11Utils.class,(int)(TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)256, (long)0 )));
        else result = FPropKeyType;
        return result;
    }

    /**
     * Reads the same attribute as getKeyType but does not convert it. The cached value is the int
     * stored by readProperties, widened back to long.
     */
    public final long getPKCS11KeyType() {
        long result = 0;
        if (!(FUseCachedProperties)) result = TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)256, (long)0 );
        else result = FPropPKCS11KeyType;
        return result;}

    public final byte[] getKeyID(){
        byte[] result = new byte[0];
        if (!(FUseCachedProperties)) result = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)258, SBUtils.emptyArray() );
        else result = FPropKeyID;
        return result;}

    /**
     * Writes to the token even when cached properties are on. FPropKeyID is not refreshed, so a
     * cached getKeyID keeps returning the value from the last readProperties.
     */
    public final void setKeyID(byte[] value){
        TElPKCS11Utils.setBufferTypeAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)258, value);}

    /**
     * There are three outcomes: cached mode returns FPropStartDate, live compatible mode returns
     * dateTimeFromOADate(0) without touching the token, and live normal mode reads attribute 272
     * with that same value as the read's default.
     */
    public final Date getStartDate(){
        Date result = null;
        if (!(FUseCachedProperties)) {
            if(!FCompatibleMode) result = TElPKCS11Utils.getDateAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)272, SBUtils.dateTimeFromOADate(0));
            else result = SBUtils.dateTimeFromOADate(0);
        }
        else result = FPropStartDate;
        return result;
    }

    /**
     * In compatible mode the call is dropped, which matches the getters, since they never read
     * dates in that mode.
     */
    public final void setStartDate(Date value){
        if(!FCompatibleMode) TElPKCS11Utils.setDateAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)272, value);}

    public final Date getEndDate(){
        Date result = null;
        if (!(FUseCachedProperties)) {
            if(!FCompatibleMode) result = TElPKCS11Utils.getDateAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)273, SBUtils.dateTimeFromOADate(0));
            else result = SBUtils.dateTimeFromOADate(0);
        }
        else result = FPropEndDate;
        return result;}

    public final void setEndDate(Date value){
        if(!FCompatibleMode) TElPKCS11Utils.setDateAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)273, value);}

    public final boolean getDerive(){
        boolean result = false;
        if (!(FUseCachedProperties)) result = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)268, false );
        else result = FPropDerive;
        return result;}

    /**
     * Like the other setters, this writes to the token only, and FPropDerive keeps its old value.
     */
    public final void setDerive(boolean value){
        TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)268, value);}

    /**
     * Attribute 355 can only be read here, because the class has no setter for it.
     */
    public final boolean getLocal(){
        boolean result = false;
        if (!(FUseCachedProperties)) result = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)355, false );
        else result = FPropLocal;
        return result;}

    /**
     * Drops the key material reference, then passes FPropKeyID to releaseArray in a one-element
     * holder so the call can replace the reference. The field takes back whatever the holder then
     * holds, and the parent's Destroy runs last.
     */
    public void Destroy() {
        FKeyMaterial = null;
        byte[][] __tmp_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_0,0);
        __tmp_0[0] = FPropKeyID;
        SBUtils.releaseArray(__tmp_0);
        FPropKeyID = __tmp_0[0];
        super.Destroy();}

    /**
     * Fills every FProp field in one round of token reads, after the parent's properties. The
     * cached getters depend on this having run.
     */
    public void readProperties() {
        super.readProperties();
        // Attribute 256 is read twice: once converted for FPropKeyType and once raw for
        // FPropPKCS11KeyType. Both reads narrow the long to int.
        FPropKeyType = TElPKCS11Utils.convertPKCS11KeyTypeToSBBKeyType(TElPKCS11Utils.class,(int)(TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)256, (long)0 )));
        FPropPKCS11KeyType = (int)(TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)256, (long)0 ));
        FPropKeyID = TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)258, SBUtils.emptyArray() );
        // Compatible mode stores the fallback dates instead of reading them, so the cached and
        // live getters return the same values.
        if(!FCompatibleMode) {
            FPropStartDate = TElPKCS11Utils.getDateAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)272, SBUtils.dateTimeFromOADate(0));
            FPropEndDate = TElPKCS11Utils.getDateAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)273, SBUtils.dateTimeFromOADate(0));
        }
        else {
            FPropStartDate =  SBUtils.dateTimeFromOADate(0);
            FPropEndDate =  SBUtils.dateTimeFromOADate(0);
        }
        FPropDerive = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)268, false );
        FPropLocal = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class,FModule, FSession.getHandle(), FHandle, (long)355, false );
    }

    protected int FKeyType;

    protected TElKeyMaterial FKeyMaterial;

    protected int FPropKeyType;

    protected int FPropPKCS11KeyType;

    protected byte[] FPropKeyID;

    protected Date FPropStartDate;

    protected Date FPropEndDate;

    protected boolean FPropDerive;

    protected boolean FPropLocal;



    /**
     * Built lazily on first access. createKeyMaterial is empty in this class, so here FKeyMaterial
     * stays null and every call tries again.
     */
    public final TElKeyMaterial getKeyMaterial() {
        if (FKeyMaterial == null) createKeyMaterial();
        return FKeyMaterial;}

    protected void createKeyMaterial() { }

    /**
     * Marks the object as of unknown type and sets an all-ones 32-bit class value.
     */
    protected void init() {
        FObjectType = TSBPKCS11ObjectType.otUnknown;
        FObjectClass = 0xFFFFFFFFL; }

    protected void load() {
        super.load();
    }

    protected Class getClassType(){ return TElPKCS11KeyObject.class;}

    public TElPKCS11KeyObject(TElPKCS11Module aModule, TElPKCS11SessionInfo aSession, TElPKCS11SlotInfo aSlot, long aHandle, boolean aUseCachedProperties, TElCustomCryptoProvider aOwner) {
        super(aModule, aSession, aSlot, aHandle, aUseCachedProperties, aOwner);
    }

    public TElPKCS11KeyObject() {
    }

    /**
     * Wraps a static method identified by class, method name and parameter types. invoke passes an
     * empty argument array and casts the result.
     */
    private static final class CreateNoArgsProcVar extends FpcBaseProcVarType{
        public CreateNoArgsProcVar(Object _base,  String _methodname, Class[] _methodpars){super(_base,_methodname,_methodpars);}
        public CreateNoArgsProcVar(TMethod t){super(t);}
        public CreateNoArgsProcVar(){super();}
        public final TElPKCS11KeyObject invoke() {
            Object[] __fpcparams = new Object[0];
            return (TElPKCS11KeyObject) invokeObjectFunc(__fpcparams);}
    }

    private static final class CreateWithArgsProcVar extends FpcBaseProcVarType{
        public CreateWithArgsProcVar(Object _base,  String _methodname, Class[] _methodpars){super(_base,_methodname,_methodpars);}
        public CreateWithArgsProcVar(TMethod t){super(t);}
        public CreateWithArgsProcVar(){super();}
        /**
         * Packs the six arguments in declaration order, boxing aHandle and aUseCachedProperties.
         * The order must match the parameter types given when the method is looked up.
         */
        public final TElPKCS11KeyObject invoke(TElPKCS11Module aModule, TElPKCS11SessionInfo aSession, TElPKCS11SlotInfo aSlot, long aHandle, boolean aUseCachedProperties, TElCustomCryptoProvider aOwner) {
            Object[] __fpcparams = new Object[6];
            __fpcparams[0] = aModule;
            __fpcparams[1] = aSession;
            __fpcparams[2] = aSlot;
            __fpcparams[3] = aHandle;
            __fpcparams[4] = aUseCachedProperties;
            __fpcparams[5] = aOwner;
            return (TElPKCS11KeyObject) invokeObjectFunc(__fpcparams);}
    }

    /**
     * Binds a proc var to create__fpcvirtualclassmethod__ on the class passed in, not on this
     * class, then copies it into virtualCreate and invokes it. Which factory runs therefore
     * depends on that class.
     */
    public static  TElPKCS11KeyObject create(Class _virtualclassmethod_cls) {
        final CreateNoArgsProcVar virtualCreate = new CreateNoArgsProcVar();
        new CreateNoArgsProcVar(_virtualclassmethod_cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(virtualCreate);
        return virtualCreate.invoke();}

    public static  void fpc_init_typed_consts_helper() { }

    /**
     * Ignores its class argument and always builds a plain TElPKCS11KeyObject.
     */
    public static  TElPKCS11KeyObject create__fpcvirtualclassmethod__(Class _virtualclassmethod_cls) {
        TElPKCS11KeyObject _virtualclassmethod_result = null;
        _virtualclassmethod_result = new TElPKCS11KeyObject();
        return _virtualclassmethod_result;}

    /**
     * Takes the same route as the no-argument create. The type list names the class argument
     * first, then the six constructor arguments.
     */
    public static  TElPKCS11KeyObject create(Class _virtualclassmethod_cls, TElPKCS11Module aModule, TElPKCS11SessionInfo aSession, TElPKCS11SlotInfo aSlot, long aHandle, boolean aUseCachedProperties, TElCustomCryptoProvider aOwner) {
        final CreateWithArgsProcVar virtualCreate = new CreateWithArgsProcVar();
        new CreateWithArgsProcVar(_virtualclassmethod_cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElPKCS11Module.class, TElPKCS11SessionInfo.class, TElPKCS11SlotInfo.class, long.class, boolean.class, TElCustomCryptoProvider.class}).fpcDeepCopy(virtualCreate);
        return virtualCreate.invoke(aModule, aSession, aSlot, aHandle, aUseCachedProperties, aOwner);}

    /**
     * Ignores the class argument and passes the other six to the full constructor.
     */
    public static  TElPKCS11KeyObject create__fpcvirtualclassmethod__(Class _virtualclassmethod_cls, TElPKCS11Module aModule, TElPKCS11SessionInfo aSession, TElPKCS11SlotInfo aSlot, long aHandle, boolean aUseCachedProperties, TElCustomCryptoProvider aOwner) {
        TElPKCS11KeyObject _virtualclassmethod_result = null;
        _virtualclassmethod_result = new TElPKCS11KeyObject(aModule, aSession, aSlot, aHandle, aUseCachedProperties, aOwner);
        return _virtualclassmethod_result;}



}
