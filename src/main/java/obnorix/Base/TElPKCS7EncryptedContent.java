/*
 * Holds the encrypted content of a PKCS#7 structure: content type, content-encryption algorithm
 * and parameters, an implicit-encoding flag, and the encrypted bytes as a list of ASN.1
 * data-source parts. Content comes in as one array through setEncryptedContent, which frees the
 * existing parts first, or part by part through the addContentPart overloads, one of which appends
 * an empty part for later filling. getEncryptedContent joins all parts in index order. The object
 * owns its parts and frees them in clearContentParts and Destroy. The three array fields stay null
 * until set.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7EncryptedContent extends TObject {


    byte[] FContentType;
    byte[] FContentEncryptionAlgorithm;
    byte[] FContentEncryptionAlgorithmParams;
    /**
     * False after construction; the code here only stores and returns it.
     */
    boolean FUseImplicitContentEncoding;
    ArrayList FEncryptedContentParts;


    /**
     * Adds a new part that source.clone fills, so the list holds its own object rather than
     * source; returns the new index.
     */
    final int addContentPart(TElASN1DataSource source) {
        int result;
        TElASN1DataSource part;

        part = new TElASN1DataSource();
        source.clone(part);
        result = FEncryptedContentParts.add_2(part);
        return result;
    }

    /**
     * Wraps content in a new data source through init and appends it, returning its index.
     */
    final int addContentPart(byte[] content) {
        int result;
        TElASN1DataSource str;

        str = new TElASN1DataSource();
        str.init(content);
        result = FEncryptedContentParts.add_2(str);
        return result;
    }

    public final int getEncryptedContentPartCount() {
        int result;

        result = FEncryptedContentParts.getCount();
        return result;
    }

    public final byte[] getEncryptedContent() {
        byte[] result;
        int k;
        byte[] tmp;

        // No parts give an empty array; otherwise parts are joined in index order, e.g. parts of
        // 16 and 32 bytes give a 48-byte result.
        result = SBUtils.emptyArray();
        int stop = getEncryptedContentPartCount() - 1;
        k = 0;
        if (stop >= k) {
            stop++;
            do {
                tmp = result;
                result = SBUtils.sbConcatArrays(
                        tmp,
                        ((TElASN1DataSource) (FEncryptedContentParts.getItem(k))).toBuffer());
                k++;
            }
            while (!(k == stop));
        }
        return result;
    }

    public final void clearContentParts() {
        int stop = getEncryptedContentPartCount() - 1;
        int k = 0;
        if (stop >= k) {
            stop++;
            do {
                ((TElASN1DataSource) (FEncryptedContentParts.getItem(k))).Free();
                k++;
            }
            while (!(k == stop));
        }

        // Each part is freed above while still reachable through the list, before the list drops
        // its references.
        FEncryptedContentParts.clear();
    }

    /**
     * Appends an empty part for the caller to fill and returns its index.
     */
    public final int addContentPart() {
        int result;

        result = FEncryptedContentParts.add_2(new TElASN1DataSource());
        return result;
    }

    public final void setEncryptedContent(byte[] value) {
        clearContentParts();
        addContentPart(value);
    }

    /**
     * Creates an empty first part when the list is empty, so index 0 always exists for the lookup
     * below.
     */
    public final TElASN1DataSource getDataSource() {
        TElASN1DataSource result;

        if (getEncryptedContentPartCount() == 0) {
            FEncryptedContentParts.add_2(new TElASN1DataSource());
        }
        result = getEncryptedContentPart(0);
        return result;
    }

    /**
     * Setters store SBUtils.cloneArray of the value, and the matching getters return the stored
     * field as it is.
     */
    public final void setContentType(byte[] value) {
        FContentType = SBUtils.cloneArray(value);
    }

    public final void setContentEncryptionAlgorithm(byte[] value) {
        FContentEncryptionAlgorithm = SBUtils.cloneArray(value);
    }

    public final void setContentEncryptionAlgorithmParams(byte[] value) {
        FContentEncryptionAlgorithmParams = SBUtils.cloneArray(value);
    }

    public final TElASN1DataSource getEncryptedContentPart(int index) {
        // The index goes to getItem without a range check, so out-of-range behaviour is whatever
        // getItem does.
        return (TElASN1DataSource) FEncryptedContentParts.getItem(index);
    }


    public TElPKCS7EncryptedContent() {
        FUseImplicitContentEncoding = false;
        FEncryptedContentParts = new ArrayList();
    }

    @Override
    public void Destroy() {
        // Parts are freed before the list, then the arrays are released through holders that are
        // read back, as releaseArrays may change them.
        this.clearContentParts();
        Object[] partsRef = new Object[] { FEncryptedContentParts };
        SBUtils.freeAndNil(partsRef);
        FEncryptedContentParts = (ArrayList) partsRef[0];
        // releaseArrays takes the arrays by reference
        byte[][] contentTypeRef = new byte[][] { FContentType };
        byte[][] algorithmRef = new byte[][] { FContentEncryptionAlgorithm };
        byte[][] algorithmParamsRef = new byte[][] { FContentEncryptionAlgorithmParams };
        SBUtils.releaseArrays(contentTypeRef, algorithmRef, algorithmParamsRef);
        FContentType = contentTypeRef[0];
        FContentEncryptionAlgorithm = algorithmRef[0];
        FContentEncryptionAlgorithmParams = algorithmParamsRef[0];
        super.Destroy();

    }


    public byte[] getContentType() {
        byte[] result;

        result = FContentType;
        return result;
    }

    public byte[] getContentEncryptionAlgorithm() {
        byte[] result;

        result = FContentEncryptionAlgorithm;
        return result;
    }

    public byte[] getContentEncryptionAlgorithmParams() {
        byte[] result;

        result = FContentEncryptionAlgorithmParams;
        return result;
    }

    public boolean getUseImplicitContentEncoding() {
        boolean result;

        result = FUseImplicitContentEncoding;
        return result;
    }

    public void setUseImplicitContentEncoding(boolean value) {
        FUseImplicitContentEncoding = value;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }


}
