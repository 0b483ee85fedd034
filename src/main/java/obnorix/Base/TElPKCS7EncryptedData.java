/*
 * Holds a PKCS#7 encrypted-data structure: a version and a TElPKCS7EncryptedContent that the
 * constructor creates and Destroy frees. saveToBuffer serialises through the owning
 * TElPKCS7Message, so FOwner, which the constructor leaves null, must be set before the call.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7EncryptedData extends TObject {


    int FVersion;
    TElPKCS7EncryptedContent FEncryptedContent;
    TElPKCS7Message FOwner;



    public int getVersion() {
        int result;

        result = FVersion;
        return result;
    }

    public void setVersion(int value) {
        FVersion = value;
    }

    public TElPKCS7EncryptedContent getEncryptedContent() {
        TElPKCS7EncryptedContent result;

        result = FEncryptedContent;
        return result;
    }


    public TElPKCS7EncryptedData() {
        super();
        FEncryptedContent = new TElPKCS7EncryptedContent();
    }

    @Override
    public void Destroy() {
        Object[] contentRef = new Object[] { FEncryptedContent };
        SBUtils.freeAndNil(contentRef);
        FEncryptedContent = (TElPKCS7EncryptedContent) contentRef[0];
        super.Destroy();
    }

    /**
     * size[0] is the room in buffer on input and the written length on output; the result is false
     * with size unchanged when the owner adds no field.
     */
    public final boolean saveToBuffer(byte[][] buffer, int offset, int[] size) {
        boolean result;
        TElASN1CustomTag theField;
        TElASN1ConstrainedTag tmpTag;

        result = false;
        tmpTag = TElASN1ConstrainedTag.createInstance();
        try {
            FOwner.saveEncryptedData(tmpTag);
            if (tmpTag.getCount() > 0) {
                // the tag is written to a temporary buffer and then copied to the given offset
                byte[][] tmpBuf = new byte[][] { new byte[size[0]] };
                int[] sizeRef = new int[] { size[0] };
                theField = tmpTag.getField(0);
                // Only the first field of the temporary tag is written.
                result = theField.saveToBuffer(tmpBuf, sizeRef);
                size[0] = sizeRef[0];
                // Nothing is copied to buffer on failure, though size[0] has already been updated.
                if (result) {
                    SBUtils.sbMove(tmpBuf[0], 0, buffer[0], offset, size[0]);
                }
                SBUtils.releaseArray(tmpBuf);
            }
        } finally {
            // The temporary tag is freed even if saving throws.
            Object[] tagRef = new Object[] { tmpTag };
            SBUtils.freeAndNil(tagRef);
            tmpTag = (TElASN1ConstrainedTag) tagRef[0];
        }
        return result;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }


}
