/*
 * Holds a slot ID, a state, flags and a device error code as four 64-bit fields, written and read
 * back through the TElDynStruct buffer in that same order.
 */
package obnorix.PKI;

import obnorix.Base.TElDynStruct;

public class TPKCS11SessionInfo extends TElDynStruct
{
    public long slotID;
    public long state;
    public long flags;
    public long ulDeviceError;

    protected void doSerialize() {
        writeLongInt(slotID);
        writeLongInt(state);
        writeLongInt(flags);
        writeLongInt(ulDeviceError);
    }

    protected void doDeserialize() {
        slotID = readLongInt();
        state = readLongInt();
        flags = readLongInt();
        ulDeviceError = readLongInt();
    }

    public TPKCS11SessionInfo(int tag, int minFieldLength, int maxFieldLength) {
        super(tag, minFieldLength, maxFieldLength);
        // Unlike the attribute and mechanism structs, the maximum is taken as given, without
        // comparing it to the minimum.
        FMaxFieldLength = maxFieldLength;
    }

    public void Destroy() {
        super.Destroy();
    }

    public TPKCS11SessionInfo() {}

    public static void fpc_init_typed_consts_helper() {

    }

    static {
        fpc_init_typed_consts_helper();
    }


}
