/*
 * Holds one attribute record made of a type code, a pointer and a value length. It moves the
 * record to and from the TElDynStruct buffer by writing and reading the three fields in the same
 * fixed order.
 */
package obnorix.PKI;

import obnorix.Base.JNI;
import obnorix.Base.SBDynStruct;
import obnorix.Base.SBUtils;
import obnorix.Base.TElDynStruct;

public class TPKCS11Attribute extends TElDynStruct
{
    public long _type;
    public JNI.Pointer pValue;
    public long ulValueLen;

    protected void doSerialize() {
        writeLongInt(_type);
        writePtr(pValue);
        writeLongInt(ulValueLen);
    }

    protected void doDeserialize() {
        _type = readLongInt();
        pValue = readPtr(pValue);
        ulValueLen = readLongInt();
    }

    public TPKCS11Attribute(int tag, int minFieldLength, int maxFieldLength) {
        super(tag, minFieldLength, maxFieldLength);
        pValue = SBDynStruct.nullPtr();
        // Uses the larger of the two bounds, so a minimum of 8 with a maximum of 4 gives 8.
        FMaxFieldLength = (int)( SBUtils.max( (long) maxFieldLength , (long) minFieldLength ) );
    }

    public void Destroy() {
        super.Destroy();
    }

    public TPKCS11Attribute() {}

    public static void fpc_init_typed_consts_helper() {

    }

    static {
        fpc_init_typed_consts_helper();
    }


}
