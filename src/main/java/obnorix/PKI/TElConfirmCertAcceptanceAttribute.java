/*
 * Carries the CMC confirm-certificate-acceptance control value, which is an issuer general name
 * plus an integer serial number, and converts it to and from DER. saveToBuffer wraps both into a
 * SEQUENCE inside a temporary ASN.1 container. loadFromBuffer parses a buffer, checks that it is a
 * single SEQUENCE of exactly two fields with an INTEGER second, then fills both fields. The issuer
 * name object is owned by the attribute and freed in Destroy. The inherited loadFromTagged reaches
 * loadFromBuffer only when the attribute type equals the OID that getOID returns here.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElGeneralName;
import obnorix.Base.TSBInteger;

public class TElConfirmCertAcceptanceAttribute extends TElControlAttribute {
    TElGeneralName FIssuerName;
    int FSerialNumber;

    public byte[] getOID() {

        byte[] result = new byte[0];

        // Overrides the base empty OID, so loadFromTagged in TElControlAttribute decodes values
        // whose type equals this constant.
        result = TByteArrayConst.assign(SBConstants.SB_CMC_OID_CONFIRM_CERT_ACCEPTANCE);
        return result;
    }

    final public TElGeneralName getIssuerName() {

        TElGeneralName result = null;

        result = FIssuerName;
        return result;
    }

    /**
     * Stores the reference as given; Destroy later frees that same object, so the caller hands
     * ownership over with it.
     */
    final public void setIssuerName(TElGeneralName value) {

        FIssuerName = value;
    }

    final public int getSerialNumber() {

        int result = 0;

        result = FSerialNumber;
        return result;
    }

    final public void setSerialNumber(int value) {

        FSerialNumber = value;
    }

    public void Destroy() {

        if (FIssuerName != null) {
            {
                // freeAndNil works on a one-element array so it can clear the slot; the field is
                // read back from it and ends up null.
                Object[] __temp__obj = new Object[1];
                __temp__obj[0] = FIssuerName;
                SBUtils.freeAndNil(__temp__obj);
                FIssuerName = (TElGeneralName) __temp__obj[0];
            }
        }
        super.Destroy();
    }

    public boolean saveToBuffer(byte[] buffer, int offset, TSBInteger size) {

        boolean result = false;
        TElASN1ConstrainedTag cont = null;

        cont = TElASN1ConstrainedTag.createInstance();
        try {
            cont.setTagId((byte) 48);
            // Precondition: FIssuerName must be set before saving, since it is dereferenced here.
            // Tag 48 above is the universal SEQUENCE, so the output is SEQUENCE { name, INTEGER
            // serial }.
            FIssuerName.saveToTag(((TElASN1SimpleTag) cont.getField(cont.addField(false))));
            SBASN1Tree.asn1WriteInteger(((TElASN1SimpleTag) cont.getField(cont.addField(false))), FSerialNumber);
            // size is passed straight through to the container, which reports the written length;
            // the container is freed in finally whether or not encoding throws.
            result = cont.saveToBuffer(buffer, offset, size);
        } finally {
            {
                Object[] __temp__obj = new Object[1];
                __temp__obj[0] = cont;
                SBUtils.freeAndNil(__temp__obj);
                cont = (TElASN1ConstrainedTag) __temp__obj[0];
            }
        }
        return result;
    }

    public void loadFromBuffer(byte[] buffer, int offset, int size) {

        TElASN1ConstrainedTag cont = null;
        TElASN1ConstrainedTag subcont = null;

        cont = TElASN1ConstrainedTag.createInstance();
        try {
            if (!cont.loadFromBuffer(buffer, offset, size))
                throw new EElCertificateRequestError("Control attribute values is corrupted");
            // The parsed container wraps the top-level elements, so the buffer must hold exactly
            // one constructed element, the SEQUENCE itself.
            if ((cont.getCount() != 1) || !cont.getField(0).getIsConstrained())
                throw new EElCertificateRequestError("Control attribute values is corrupted");
            subcont = (TElASN1ConstrainedTag) cont.getField(0);
            // The SEQUENCE must be constructed with exactly two fields, the name first and an
            // INTEGER (tag 2) second; any other shape raises the same error.
            if (!subcont.checkType((byte) 48, true) || (subcont.getCount() != 2))
                throw new EElCertificateRequestError("Control attribute values is corrupted");
            if (!subcont.getField(1).checkType((byte) 2, false))
                throw new EElCertificateRequestError("Control attribute values is corrupted");
            // A new name object is assigned before it is parsed, so a failed parse still leaves
            // that new object in FIssuerName.
            FIssuerName = new TElGeneralName();
            if (!FIssuerName.loadFromTag(subcont.getField(0)))
                throw new EElCertificateRequestError("Control attribute values is corrupted");

            // Read only after every structural check has passed, so the serial keeps its old value
            // when the input is rejected.
            FSerialNumber = SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag) subcont.getField(1)));

        } finally {
            {
                Object[] __temp__obj = new Object[1];
                __temp__obj[0] = cont;
                SBUtils.freeAndNil(__temp__obj);
                cont = (TElASN1ConstrainedTag) __temp__obj[0];
            }
        }
    }

    /**
     * Static factory reached by name from create; the clazz argument is not used.
     */
    static public TElConfirmCertAcceptanceAttribute create__fpcvirtualclassmethod__(java.lang.Class clazz) {

        TElConfirmCertAcceptanceAttribute result = null;

        result = new TElConfirmCertAcceptanceAttribute();
        return result;
    }

    static public TElConfirmCertAcceptanceAttribute create(java.lang.Class clazz) {

        TElConfirmCertAcceptanceAttribute result = null;
        FpcBaseProcVarType res = null;

        // Looks up create__fpcvirtualclassmethod__ on the class passed in and calls it through
        // ClassMethodProc, so a subclass given as clazz is built by its own factory.
        res = (new ClassMethodProc(clazz, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class}));
        res.fpcDeepCopy(new ClassMethodProc());
        result = ((ClassMethodProc) res).invoke();
        return result;
    }

    /**
     * Typed wrapper over the runtime procedure variable; invoke casts the untyped result of the
     * bound static method to this class.
     */
    private static final class ClassMethodProc extends FpcBaseProcVarType {

        public TElConfirmCertAcceptanceAttribute invoke() {
            return (TElConfirmCertAcceptanceAttribute) invokeObjectFunc(new Object[]{});
        }

        public ClassMethodProc(Object p1, String p2, Class[] p3) {
            super(p1, p2, p3);
        }

        public ClassMethodProc(TMethod p) {
            super(p);
        }

        public ClassMethodProc() {
        }
    }

    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
