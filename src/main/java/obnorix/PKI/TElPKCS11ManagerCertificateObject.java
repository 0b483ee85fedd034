/*
 * Loads a certificate object's attributes into plain fields using the parent's read helpers. Its
 * getters and setters touch only those fields, never the token. loadProperties first decodes the
 * certificate type, then resets the buffers and URL to empty, then reads only the attributes that
 * apply to that type. That order matters, because the type must be known before the buffer reads.
 * Destroy releases the seven byte-array fields before the parent is torn down.
 */
package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBoolean;

public class TElPKCS11ManagerCertificateObject extends TElPKCS11ManagerObject {
    static {
        fpc_init_typed_consts_helper();
    }

    protected void loadProperties() {
        long tmpCertType = 0;
        long tmpCertCat = 0;
        super.loadProperties();
        // Each read fills a one-element holder, which is then copied to the local. Codes 0, 1, 2
        // and 2147483648 map to X.509, attribute, WTLS and vendor-defined. Any other code, say 5,
        // matches no branch, and FCertificateType keeps whatever it held before.
        long[] __tmp_0 = new long[1]; readIntAttribute( (long)128, (long)0 ,__tmp_0); tmpCertType = __tmp_0[0];
        if (tmpCertType >= 0) {
            if (tmpCertType == 0) FCertificateType = TElPKCS11CertificateType.pctX509;
            else if (tmpCertType == 1) FCertificateType = TElPKCS11CertificateType.pctAttribute;
            else if (tmpCertType == 2 /*CKC_WTLS*/) FCertificateType = TElPKCS11CertificateType.pctWTLS;
            else if (tmpCertType == 2147483648L /*CKC_VENDOR_DEFINED*/) FCertificateType = TElPKCS11CertificateType.pctVendorDefined;
        }
        // Category is read from attribute 135 (CKA_CERTIFICATE_CATEGORY), then mapped by ordinal.
        long[] __tmp_1 = new long[1]; readIntAttribute( (long)135, (long)0 ,__tmp_1); tmpCertCat = __tmp_1[0];
        // The long is narrowed to int before the lookup.
        FCategory = TElPKCS11CertificateCategory.fpcValueOf((int)tmpCertCat);
        // FTrusted is passed as the object itself, not through a holder.
        readBoolAttribute( (long)134, false, FTrusted);
        Date[] __tmp_2 = new Date[1]; readDateAttribute( (long)272, __tmp_2); FValidFrom = __tmp_2[0];
        Date[] __tmp_3 = new Date[1]; readDateAttribute( (long)273, __tmp_3); FValidTo = __tmp_3[0];
        // Clearing these before the type-dependent reads makes fields that do not apply to the
        // type read as empty rather than as values from an earlier load. FACOwner, FACIssuer and
        // FACAttrTypes are not cleared here.
        FSubject = SBUtils.emptyArray();
        FIssuer = SBUtils.emptyArray();
        FSubject = SBUtils.emptyArray();
        FValue = SBUtils.emptyArray();
        FSerialNumber = SBUtils.emptyArray();
        FURL = "";
        // Ordinals 0 and 2 are X.509 and WTLS certificates, which carry subject, issuer, a value
        // and a URL.
        if ((FCertificateType.fpcOrdinal() == 0) || (FCertificateType.fpcOrdinal() == 2)) {
            // Example: a WTLS certificate (ordinal 2) runs this block but not the serial-number
            // block below, so its FSerialNumber stays empty.
            byte[][] __tmp_4 = new byte[1][]; system.fpc_initialize_array_dynarr(__tmp_4,0); readBinaryAttribute( (long)257,__tmp_4); FSubject = __tmp_4[0];
            byte[][] __tmp_5 = new byte[1][]; system.fpc_initialize_array_dynarr(__tmp_5,0); readBinaryAttribute( (long)129,__tmp_5); FIssuer = __tmp_5[0];
            byte[][] __tmp_6 = new byte[1][]; system.fpc_initialize_array_dynarr(__tmp_6,0); readBinaryAttribute( (long)17,__tmp_6); FValue = __tmp_6[0];
            String[] __tmp_7 = new String[1]; system.fpc_initialize_array_unicodestring(__tmp_7,0); readStringAttribute( (long)137, "", __tmp_7); FURL = __tmp_7[0];
        }
        // Ordinals 0 and 1 take their serial number from attribute 130 (CKA_SERIAL_NUMBER).
        if ((FCertificateType.fpcOrdinal() == 0) || (FCertificateType.fpcOrdinal() == 1)) {
            // An attribute certificate (ordinal 1) reaches this read but skipped the block above,
            // so its subject, issuer, value and URL stay empty.
            byte[][] __tmp_8 = new byte[1][]; system.fpc_initialize_array_dynarr(__tmp_8,0); readBinaryAttribute( (long)130,__tmp_8); FSerialNumber = __tmp_8[0];
        }
        // Only ordinal 1, the attribute certificate, reads the owner, issuer and attribute-type
        // buffers.
        if (FCertificateType.fpcOrdinal() == 1) {
            byte[][] __tmp_9 = new byte[1][]; system.fpc_initialize_array_dynarr(__tmp_9,0); readBinaryAttribute( (long)132,__tmp_9); FACOwner = __tmp_9[0];
            byte[][] __tmp_10 = new byte[1][]; system.fpc_initialize_array_dynarr(__tmp_10,0); readBinaryAttribute( (long)131,__tmp_10); FACIssuer = __tmp_10[0];
            byte[][] __tmp_11 = new byte[1][]; system.fpc_initialize_array_dynarr(__tmp_11,0); readBinaryAttribute( (long)133,__tmp_11); FACAttrTypes = __tmp_11[0];
        }
    }

    protected TElPKCS11CertificateCategory FCategory;

    // Starts as the first type, as a Pascal field does, so an unrecognised type reads as X.509.
    protected TElPKCS11CertificateType FCertificateType = TElPKCS11CertificateType.pctX509;

    protected byte[] FValue;

    protected byte[] FIssuer;

    protected byte[] FSerialNumber;

    protected byte[] FSubject;

    protected TSBBoolean FTrusted = new TSBBoolean();

    protected Date FValidFrom;

    protected Date FValidTo;

    protected String FURL;

    protected byte[] FACOwner;

    protected byte[] FACIssuer;

    protected byte[] FACAttrTypes;



    /**
     * The setters pass the input through SBUtils.cloneArray before storing it, while the matching
     * getters return the stored array itself.
     */
    public final void setACAttrTypes(byte[] value) {FACAttrTypes = SBUtils.cloneArray(value);}

    public final void setACIssuer(byte[] value) {FACIssuer = SBUtils.cloneArray(value);}

    public final void setACOwner(byte[] value) {FACOwner = SBUtils.cloneArray(value);}

    public final void setIssuer(byte[] value) {FIssuer = SBUtils.cloneArray(value);}

    public final void setSerialNumber(byte[] value) {FSerialNumber = SBUtils.cloneArray(value);}

    public final void setSubject(byte[] value) {FSubject = SBUtils.cloneArray(value);}

    public final void setValue(byte[] value) {FValue = SBUtils.cloneArray(value);}

    /**
     * Each array goes into a one-element holder so releaseArrays can replace its reference. The
     * fields then take back whatever the holders contain, and only after that does the parent's
     * Destroy run.
     */
    public void Destroy() {
        byte[][] __tmp_0 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_0,0);
        byte[][] __tmp_1 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_1,0);
        byte[][] __tmp_2 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_2,0);
        byte[][] __tmp_3 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_3,0);
        byte[][] __tmp_4 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_4,0);
        byte[][] __tmp_5 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_5,0);
        byte[][] __tmp_6 = new byte[1][];
        system.fpc_initialize_array_dynarr(__tmp_6,0);
        __tmp_0[0] = FACAttrTypes;
        __tmp_1[0] = FACIssuer;
        __tmp_2[0] = FACOwner;
        __tmp_3[0] = FIssuer;
        __tmp_4[0] = FSerialNumber;
        __tmp_5[0] = FSubject;
        __tmp_6[0] = FValue;
        SBUtils.releaseArrays(__tmp_0,__tmp_1,__tmp_2,__tmp_3,__tmp_4,__tmp_5,__tmp_6);
        FACAttrTypes = __tmp_0[0];
        FACIssuer = __tmp_1[0];
        FACOwner = __tmp_2[0];
        FIssuer = __tmp_3[0];
        FSerialNumber = __tmp_4[0];
        FSubject = __tmp_5[0];
        FValue = __tmp_6[0];
        super.Destroy();}

    /**
     * Returns the stored reference directly, so any change the caller makes to the array reaches
     * this object.
     */
    public byte[] getACAttrTypes(){ return FACAttrTypes;}

    public byte[] getACIssuer(){ return FACIssuer;}

    public byte[] getACOwner(){ return FACOwner;}

    public TElPKCS11CertificateCategory getCategory(){ return FCategory;}

    public void setCategory( TElPKCS11CertificateCategory value) {FCategory = value;}

    public TElPKCS11CertificateType getCertificateType(){ return FCertificateType;}

    public void setCertificateType( TElPKCS11CertificateType value) {FCertificateType = value;}

    public byte[] getIssuer(){ return FIssuer;}

    public byte[] getSerialNumber(){ return FSerialNumber;}

    public byte[] getSubject(){ return FSubject;}

    /**
     * Returns a new TSBBoolean filled from FTrusted by fpcDeepCopy, so the caller never holds the
     * field's own instance.
     */
    public TSBBoolean getTrusted(){ TSBBoolean __fpcresult = new TSBBoolean(); FTrusted.fpcDeepCopy(__fpcresult); return __fpcresult;}

    /**
     * Copies into the existing FTrusted instead of replacing it, so the instance that
     * loadProperties hands to readBoolAttribute stays the one in use.
     */
    public void setTrusted(TSBBoolean value) {value.fpcDeepCopy(FTrusted);}

    public Date getValidFrom(){ return FValidFrom;}

    public void setValidFrom(Date value) {FValidFrom = value;}

    public Date getValidTo(){ return FValidTo;}

    public void setValidTo(Date value) {FValidTo = value;}

    public String getURL(){ return FURL;}

    public void setURL( String value) {FURL = value;}

    public byte[] getValue(){ return FValue;}

    /**
     * Passes the owning manager to the parent. The fields hold token data only once loadProperties
     * has run.
     */
    public TElPKCS11ManagerCertificateObject(TElPKCS11Manager aOwner) {
        super(aOwner);
    }

    /**
     * Leaves every field at its declared default: FCertificateType is pctX509, FTrusted is a new
     * TSBBoolean, and the rest are null.
     */
    public TElPKCS11ManagerCertificateObject() {
    }

    public static  void fpc_init_typed_consts_helper() { }



}
