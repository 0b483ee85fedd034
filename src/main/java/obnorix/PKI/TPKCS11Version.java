/*
 * Holds a major and a minor version byte, written and read back as two single bytes in that order.
 */
package obnorix.PKI;

import obnorix.Base.TElDynStruct;

public class TPKCS11Version extends TElDynStruct
{
    public byte Major;
    public byte Minor;

    protected void doSerialize() {
        writeByte((byte) (Major & 0xff));
        writeByte((byte) (Minor & 0xff));
    }

    protected void doDeserialize() {
        // Masking with 0xff and casting back to byte leaves the value unchanged, so 0x81 stays
        // 0x81.
        Major = (byte) (readByte() & 0xff);
        Minor = (byte) (readByte() & 0xff);
    }

    public TPKCS11Version(int tag, int minFieldLength, int maxFieldLength) {
        super(tag, minFieldLength, maxFieldLength);
        // Sets the bound to 1 whatever maxFieldLength was passed.
        FMaxFieldLength = 1;
    }

    public void Destroy() {
        super.Destroy();
    }

    public TPKCS11Version() {}

    public static void fpc_init_typed_consts_helper() {

    }

    static {
        fpc_init_typed_consts_helper();
    }


}
