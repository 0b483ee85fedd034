/*
 * Holds a ContentInfo-shaped pair, an OID content type and the raw encoded content, and maps it to
 * and from an ASN.1 tag. loadFromTag expects SEQUENCE { OID, [0] { one element } } and keeps the
 * whole encoding of that one element, header included. saveToTag rebuilds the same shape and
 * writes the stored bytes with no extra header, so loading then saving gives back the inner
 * element unchanged.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElContentInfo extends TObject {
    byte[] FContentType;
    byte[] FContent;

    protected final void loadFromTag(TElASN1ConstrainedTag tag) {

        TElASN1CustomTag ContentBody = null;
        TElASN1ConstrainedTag ConsContentBody = null;
        int BufSize = 0;

        // Tag 6 is OBJECT IDENTIFIER and 0xA0 the constructed context tag [0]; any other layout or
        // field count is rejected before a field is changed.
        if (!tag.getIsConstrained() || (tag.getCount() != 2) || !tag.getField(0).checkType((byte) 6, false) || !tag.getField(1).checkType((byte) 0xA0, true))
            throw new EElCertificateRequestError("Invalid full PKI request data");
        FContentType = ((TElASN1SimpleTag) tag.getField(0)).getContent();
        ConsContentBody = (TElASN1ConstrainedTag) tag.getField(1);
        if (ConsContentBody.getCount() != 1)
            throw new EElCertificateRequestError("Invalid full PKI request data");
        ContentBody = ConsContentBody.getField(0);
        // Starting from an empty buffer and size 0 lets the first saveToBuffer only report the
        // needed length.
        FContent = new byte[0];
        BufSize = 0;
        // first call reports the required size, second one writes the data
        byte[][] ArgArr0 = new byte[1][];
        ArgArr0[0] = FContent;
        int[] SizeArr0 = new int[]{BufSize};
        ContentBody.saveToBuffer(ArgArr0, 0, SizeArr0);
        FContent = ArgArr0[0];
        BufSize = SizeArr0[0];
        // Grows FContent to the reported length so the second call has room to write the full
        // encoding.
        FContent = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FContent, new byte[BufSize], false, true);
        byte[][] ArgArr1 = new byte[1][];
        ArgArr1[0] = FContent;
        int[] SizeArr1 = new int[]{BufSize};
        ContentBody.saveToBuffer(ArgArr1, 0, SizeArr1);
        FContent = ArgArr1[0];
        BufSize = SizeArr1[0];
        // Trims the array to the byte count the second call reports as written.
        FContent = (byte[])org.freepascal.rtl.system.fpc_setlength_dynarr_generic(FContent, new byte[BufSize], false, true);
    }

    protected final void saveToTag(TElASN1ConstrainedTag tag) {

        tag.setTagId((byte) 48);

        TElASN1SimpleTag TypeTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
        TypeTag.setTagId((byte) 6);
        TypeTag.setContent(FContentType);

        TElASN1ConstrainedTag ContentTag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
        ContentTag.setTagId((byte) 0xA0);

        TElASN1SimpleTag TempTag = (TElASN1SimpleTag) ContentTag.getField(ContentTag.addField(false));
        // FContent already holds a complete encoded element from loadFromTag, so writing it
        // without a header avoids wrapping it a second time.
        TempTag.setWriteHeader(false);
        TempTag.setContent(FContent);
    }

    final public void setContentType(byte[] value) {

        // Setters store a copy, while the getters below hand back the stored array itself, so
        // edits to a returned array change this object.
        FContentType = SBUtils.cloneArray(value);
    }

    final public void setContent(byte[] value) {

        FContent = SBUtils.cloneArray(value);
    }

    public void Destroy() {

        super.Destroy();
    }

    public byte[] getContentType() {

        byte[] result = new byte[0];

        result = FContentType;
        return result;
    }

    public byte[] getContent() {

        byte[] result = new byte[0];

        result = FContent;
        return result;
    }

    public static void fpc_init_typed_consts_helper() {
    }

    public TElContentInfo() {
        super();
        // Both fields start as empty arrays, so saveToTag on a fresh object writes an empty OID
        // and empty content.
        FContentType = SBUtils.emptyArray();
        FContent = SBUtils.emptyArray();
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
