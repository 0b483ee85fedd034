/*
 * Holds three encoded byte values, a timestamp, a CRL and a combined value; each setter stores the
 * result of SBUtils.cloneArray, and each getter returns the field itself. FEncodedCRL is set at
 * its declaration and the other two in the constructor, and Destroy passes all three to
 * SBUtils.releaseArrays before calling the base destructor.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7TimestampAndCRL extends TObject {

    /**
     * The encoded timestamp.
     */
    public final void setEncodedTimestamp(byte[] Value) {
        FEncodedTimestamp = SBUtils.cloneArray(Value);
    }

    /**
     * The encoded CRL.
     */
    public final void setEncodedCRL(byte[] Value) {
        FEncodedCRL = SBUtils.cloneArray(Value);
    }

    /**
     * The encoded timestamp and CRL value.
     */
    public final void setEncodedValue(byte[] Value) {
        FEncodedValue = SBUtils.cloneArray(Value);
    }

    /**
     * Constructor.
     */
    public TElPKCS7TimestampAndCRL() {
        super();
        FEncodedTimestamp = SBUtils.emptyArray();
        FEncodedValue = SBUtils.emptyArray();
    }

    /**
     * Destructor.
     */
    @Override
    public void Destroy() {
        byte[][] encodedCRLRef = new byte[][] { FEncodedCRL };
        byte[][] encodedTimestampRef = new byte[][] { FEncodedTimestamp };
        byte[][] encodedValueRef = new byte[][] { FEncodedValue };
        // releaseArrays receives one-element holders, so each field is read back afterwards to
        // pick up what the call left in it.
        SBUtils.releaseArrays(encodedCRLRef, encodedTimestampRef, encodedValueRef);
        FEncodedCRL = encodedCRLRef[0];
        FEncodedTimestamp = encodedTimestampRef[0];
        FEncodedValue = encodedValueRef[0];
        super.Destroy();
    }

    /**
     * The encoded timestamp.
     */
    public byte[] getEncodedTimestamp() {
        byte[] result = new byte[0];
        result = FEncodedTimestamp;
        return result;
    }

    /**
     * The encoded CRL.
     */
    public byte[] getEncodedCRL() {
        byte[] result = new byte[0];
        result = FEncodedCRL;
        return result;
    }

    /**
     * The encoded timestamp and CRL value.
     */
    public byte[] getEncodedValue() {
        byte[] result = new byte[0];
        result = FEncodedValue;
        return result;
    }

    /**
     * These fields are public, so other code can assign them directly without going through the
     * cloning setters.
     */
    public byte[] FEncodedTimestamp;
    public byte[] FEncodedCRL = SBUtils.emptyArray();
    public byte[] FEncodedValue;

    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }
}
