/*
 * Holds eight boolean usage flags for a secret-key object and moves them between the object's
 * attributes and callers. loadProperties first runs the base class load, then fills each flag
 * through readBoolAttribute with a numeric attribute code and false as the second argument.
 * Getters build a new TSBBoolean and pass it to fpcDeepCopy on the field, and setters pass the
 * field to fpcDeepCopy on the argument. Both constructors must create all eight holders, because
 * loading and every accessor dereference them.
 */
package obnorix.PKI;

import obnorix.Base.TSBBoolean;

public class TElPKCS11ManagerSecretKeyObject extends TElPKCS11ManagerKeyObject
{
    /**
     * Each flag holder is created once in the constructor and then only written through
     * fpcDeepCopy or readBoolAttribute, never replaced.
     */
    protected TSBBoolean FDecrypt;
    protected TSBBoolean FEncrypt;
    protected TSBBoolean FExtractable;
    protected TSBBoolean FSensitive;
    protected TSBBoolean FSign;
    protected TSBBoolean FUnwrap;
    protected TSBBoolean FVerify;
    protected TSBBoolean FWrap;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * The base class loads its attributes first, so its state is in place before these eight reads
     * run.
     */
    protected void loadProperties()
    {
        super.loadProperties();
        // The field object itself is passed as the target, so it must be non-null here; both
        // constructors guarantee that.
        readBoolAttribute(261, false, FDecrypt);
        readBoolAttribute(260, false, FEncrypt);
        readBoolAttribute(354, false, FExtractable);
        readBoolAttribute(259, false, FSensitive);
        readBoolAttribute(264, false, FSign);
        readBoolAttribute(262, false, FWrap);
        readBoolAttribute(263, false, FUnwrap);
        readBoolAttribute(266, false, FVerify);
    }

    public TSBBoolean getDecrypt()
    {
        // The caller receives a new holder rather than the field, filled by fpcDeepCopy on the
        // field.
        TSBBoolean tsbb = new TSBBoolean();
        FDecrypt.fpcDeepCopy(tsbb);
        return tsbb;
    }

    public void setDecrypt(TSBBoolean value)
    {
        // value must be non-null because fpcDeepCopy is called on it; the field object stays the
        // same instance.
        value.fpcDeepCopy(FDecrypt);
    }

    public TSBBoolean getEncrypt()
    {
        TSBBoolean tsbb = new TSBBoolean();
        FEncrypt.fpcDeepCopy(tsbb);
        return tsbb;
    }

    public void setEncrypt(TSBBoolean value)
    {
        value.fpcDeepCopy(FEncrypt);
    }

    public TSBBoolean getExtractable()
    {
        TSBBoolean tsbb = new TSBBoolean();
        FExtractable.fpcDeepCopy(tsbb);
        return tsbb;
    }

    public void setExtractable(TSBBoolean value)
    {
        value.fpcDeepCopy(FExtractable);
    }

    public TSBBoolean getSensitive()
    {
        TSBBoolean tsbb = new TSBBoolean();
        FSensitive.fpcDeepCopy(tsbb);
        return tsbb;
    }

    public void setSensitive(TSBBoolean value)
    {
        value.fpcDeepCopy(FSensitive);
    }

    public TSBBoolean getSign()
    {
        TSBBoolean tsbb = new TSBBoolean();
        FSign.fpcDeepCopy(tsbb);
        return tsbb;
    }

    public void setSign(TSBBoolean value)
    {
        value.fpcDeepCopy(FSign);
    }

    public TSBBoolean getUnwrap()
    {
        TSBBoolean tsbb = new TSBBoolean();
        FUnwrap.fpcDeepCopy(tsbb);
        return tsbb;
    }

    public void setUnwrap(TSBBoolean value)
    {
        value.fpcDeepCopy(FUnwrap);
    }

    public TSBBoolean getVerify()
    {
        TSBBoolean tsbb = new TSBBoolean();
        FVerify.fpcDeepCopy(tsbb);
        return tsbb;
    }

    public void setVerify(TSBBoolean value)
    {
        value.fpcDeepCopy(FVerify);
    }

    public TSBBoolean getWrap()
    {
        TSBBoolean tsbb = new TSBBoolean();
        FWrap.fpcDeepCopy(tsbb);
        return tsbb;
    }

    public void setWrap(TSBBoolean value)
    {
        value.fpcDeepCopy(FWrap);
    }

    /**
     * Every holder is allocated here because loadProperties and each getter and setter dereference
     * them.
     */
    public TElPKCS11ManagerSecretKeyObject(TElPKCS11Manager Manager)
    {
        super(Manager);
        FDecrypt = new TSBBoolean();
        FEncrypt = new TSBBoolean();
        FExtractable = new TSBBoolean();
        FSensitive = new TSBBoolean();
        FSign = new TSBBoolean();
        FUnwrap = new TSBBoolean();
        FVerify = new TSBBoolean();
        FWrap = new TSBBoolean();
    }

    /**
     * Same holder setup as the Manager constructor, with the superclass built through its
     * no-argument constructor.
     */
    public TElPKCS11ManagerSecretKeyObject()
    {
        FDecrypt = new TSBBoolean();
        FEncrypt = new TSBBoolean();
        FExtractable = new TSBBoolean();
        FSensitive = new TSBBoolean();
        FSign = new TSBBoolean();
        FUnwrap = new TSBBoolean();
        FVerify = new TSBBoolean();
        FWrap = new TSBBoolean();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
