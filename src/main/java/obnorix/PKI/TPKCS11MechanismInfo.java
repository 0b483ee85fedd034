/*
 * Holds a minimum key size, a maximum key size and a flags value as 64-bit fields, written and
 * read back through the TElDynStruct buffer in that same order.
 */
package obnorix.PKI;

import obnorix.Base.SBUtils;
import obnorix.Base.TElDynStruct;

public class TPKCS11MechanismInfo extends TElDynStruct
{
    public long ulMinKeySize;
    public long ulMaxKeySize;
    public long flags;

    protected void doSerialize() {
        writeLongInt(ulMinKeySize);
        writeLongInt(ulMaxKeySize);
        writeLongInt(flags);
    }

    protected void doDeserialize() {
        ulMinKeySize = readLongInt();
        ulMaxKeySize = readLongInt();
        flags = readLongInt();
    }

    public TPKCS11MechanismInfo(int tag, int minFieldLength, int maxFieldLength) {
        super(tag, minFieldLength, maxFieldLength);
        // Uses the larger of the two bounds, so a minimum of 8 with a maximum of 4 gives 8.
        FMaxFieldLength = (int)( SBUtils.max( (long) maxFieldLength , (long) minFieldLength ) );
    }

    public void Destroy() {
        super.Destroy();
    }

    public TPKCS11MechanismInfo() {}

    public static void fpc_init_typed_consts_helper() {

    }

    static {
        fpc_init_typed_consts_helper();
    }


}
