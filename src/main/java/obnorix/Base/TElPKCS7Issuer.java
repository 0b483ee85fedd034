/*
 * Holds how a certificate is identified: an issuer name with a serial number, or a subject key
 * identifier, with FIssuerType saying which form applies (itIssuerAndSerialNumber by default). The
 * issuer name object is created once in the constructor and kept for the instance's life, so
 * assign and reset change its contents rather than replacing it. Getters return the stored arrays
 * themselves.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7Issuer extends TObject
{
    /**
     * Owned by this object: created in the constructor and released in Destroy.
     */
    protected TElRelativeDistinguishedName FIssuer;
    protected byte[] FSerialNumber;
    protected byte[] FSubjectKeyIdentifier;
    protected TSBPKCS7IssuerType FIssuerType;
    public final void setSerialNumber(byte[] Value) {
        FSerialNumber = SBUtils.cloneArray(Value);
    }
    public final void setSubjectKeyIdentifier(byte[] Value) {
        FSubjectKeyIdentifier = SBUtils.cloneArray(Value);
    }
    /**
     * The serial number and key identifier stay null until they are set, assigned or reset.
     */
    public TElPKCS7Issuer()
    {

        super();
        FIssuer = new TElRelativeDistinguishedName();
        FIssuerType = TSBPKCS7IssuerType.itIssuerAndSerialNumber;
    }

    public void Destroy()
    {


        // The one-element array lets freeAndNil replace the reference, and the field takes
        // whatever the helper leaves in the slot.
        Object[] copy_42 = new Object[1];
        copy_42[0] = FIssuer;
        SBUtils.freeAndNil(copy_42);
        FIssuer = (TElRelativeDistinguishedName)copy_42[0];

        byte[][] locserno_43 = new byte[1][];
        system.fpc_initialize_array_dynarr(locserno_43,0);
        locserno_43[0] = FSerialNumber;
        byte[][] locskid_44 = new byte[1][];
        system.fpc_initialize_array_dynarr(locskid_44,0);
        locskid_44[0] = FSubjectKeyIdentifier;
        SBUtils.releaseArrays(locserno_43,locskid_44);
        FSerialNumber = locserno_43[0];
        FSubjectKeyIdentifier = locskid_44[0];


        super.Destroy();
    }

    /**
     * The issuer name is filled in through FIssuer.assign, so this object keeps its own name
     * instance; ri must not be null.
     */
    public final void assign(TElPKCS7Issuer ri)
    {

        FSerialNumber = SBUtils.cloneArray(ri.FSerialNumber);
        FIssuer.assign(ri.FIssuer);
        FIssuerType = ri.getIssuerType();
        FSubjectKeyIdentifier = SBUtils.cloneArray(ri.getSubjectKeyIdentifier());
    }

    /**
     * Returns to the constructor's state, except that both arrays become empty instead of null.
     */
    public final void reset()
    {

        FSerialNumber = SBUtils.emptyArray();
        FIssuer.clear();
        FIssuerType = TSBPKCS7IssuerType.itIssuerAndSerialNumber;
        FSubjectKeyIdentifier = SBUtils.emptyArray();
    }

    public TElRelativeDistinguishedName getIssuer()
    {
        TElRelativeDistinguishedName result = null;

        result = FIssuer;
        return result;
    }

    public byte[] getSerialNumber()
    {
        byte[] result = new byte[0];

        result = FSerialNumber;
        return result;
    }

    public byte[] getSubjectKeyIdentifier()
    {
        byte[] result = new byte[0];

        result = FSubjectKeyIdentifier;
        return result;
    }

    public TSBPKCS7IssuerType getIssuerType()
    {
        TSBPKCS7IssuerType result = TSBPKCS7IssuerType.itIssuerAndSerialNumber;

        result = FIssuerType;
        return result;
    }

    public void setIssuerType(TSBPKCS7IssuerType Value)
    {

        FIssuerType = Value;
    }



    public static void fpc_init_typed_consts_helper()
    {

    }

    static
    {

        fpc_init_typed_consts_helper();
    }
}
