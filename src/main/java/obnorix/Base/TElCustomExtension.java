/*
 * Holds one certificate extension as an OID, a critical flag and a raw value, and writes them out
 * as an ASN.1 sequence. Arrays passed to the setters are stored through SBUtils.cloneArray.
 * setValue keeps the current OID while resetting the rest, so OID and value can be set in either
 * order. Destroy releases both arrays before the base cleanup.
 */
package obnorix.Base;

public class TElCustomExtension  extends TSBBaseObject 
{


    protected byte[]  FOID = new byte[0];

    protected boolean FCritical;
    protected byte[]  FValue = new byte[0];

    /**
     * When true, saveToTag writes the critical flag even when it is false.
     */
    protected boolean FSaveDefaultASN1Tags = false;

    protected void clear() {


        FOID = new byte[0];
        FValue = new byte[0];
    }

    /**
     * A non-critical extension passes silently, so only critical ones stop processing.
     */
    protected final void raiseInvalidExtensionError()  {
        if (!(getCritical())) {

            return;

        }

        throw new EElCertificateError("Unrecognized critical certificate extension");

    }

    public byte[]  getOID() {

        return FOID;
    }

    public void setOID(final byte[]  newValue)
     {

        FOID = SBUtils.cloneArray(newValue);
    }

    public void setValue(final byte[]  newValue)
     {
        // clear() empties the OID too; an OID set before the value stays
        byte[] oid = FOID;

        clear();
        FOID = oid;
        FValue = SBUtils.cloneArray(newValue);
    }

    public byte[]  getValue() {

        return FValue;
    }

    @Override
    public void Destroy()
    {
        // Each array is wrapped in a one-element array so releaseArrays can replace the reference,
        // which is then copied back into the field.
        byte[][] oid = new byte[][] {FOID};
        byte[][] value = new byte[][] {FValue};
        SBUtils.releaseArrays(oid, value);
        FOID = oid[0];
        FValue = value[0];
        super.Destroy();

}

    public void saveToTag(final TElASN1ConstrainedTag tag)
     {
        // Layout is the OID, an optional BOOLEAN critical flag, then the value as an OCTET STRING.
        tag.setTagId(/*SB_ASN1_SEQUENCE*/(byte) 48);
        TElASN1SimpleTag field =  (TElASN1SimpleTag) (tag.getField(tag.addField(false)));

        field.setTagId(/*SB_ASN1_OBJECT*/(byte) 6);
        field.setContent(getOID());
        // False is the default, so the BOOLEAN is normally left out; e.g. critical false with the
        // flag unset yields just two fields, OID and octet string.
        if ((getCritical() || FSaveDefaultASN1Tags)) {


            field = (TElASN1SimpleTag) (tag.getField(tag.addField(false)));
            field.setTagId(/*SB_ASN1_BOOLEAN*/(byte) 1);
            if (!getCritical()) {
                field.setContent(SBUtils.getByteArrayFromByte((byte) 0));
            }
            else {
                // 255 (0xFF) is the DER encoding of TRUE.
                field.setContent(SBUtils.getByteArrayFromByte((byte) 255));
            }

        }
        field = (TElASN1SimpleTag) (tag.getField(tag.addField(false)));
        field.setTagId(/*SB_ASN1_OCTETSTRING*/(byte) 4);
        field.setContent(SBUtils.cloneArray(getValue()));


    }

    public final void setOID2(final byte[]  newval, final int from_, final int count)   {


        FOID = SBUtils.cloneArray(newval, from_, count);


    }

    public boolean getCritical() {
        return FCritical;
    }

    public void setCritical(final boolean newCritical) {
        FCritical = newCritical;
    }

    public boolean getSaveDefaultASN1Tags() {
        return FSaveDefaultASN1Tags;
    }

    public void setSaveDefaultASN1Tags(final boolean newSaveDefaultASN1Tags) {
        FSaveDefaultASN1Tags = newSaveDefaultASN1Tags;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
