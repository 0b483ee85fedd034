/*
 * Holds slot information as a 64-byte description, a 32-byte manufacturer ID, a flags word and two
 * nested version structs, serialized and read back in that order. The constructor must run first
 * so the nested structs and arrays exist. Destroy frees them and then the base class.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElDynStruct;

public class TPKCS11SlotInfo extends TElDynStruct
{
    public byte[] slotDescription;
    public byte[] manufacturerID;
    public int flags;
    public TPKCS11Version hardwareVersion;
    public TPKCS11Version firmwareVersion;

    protected void doSerialize() {
        writeArray(slotDescription);
        writeArray(manufacturerID);
        // Zero-extends flags, so an int of -1 is written as 4294967295, and the (int) cast in
        // doDeserialize gives -1 again.
        writeLongInt(flags & 0xFFFFFFFFL);
        writeStruct(hardwareVersion);
        writeStruct(firmwareVersion);
    }

    protected void doDeserialize() {
        // The counts 64 and 32 match the array sizes set in the constructor.
        slotDescription = readArray(64);
        manufacturerID = readArray(32);
        flags = (int)( readLongInt() );
        // readStruct is passed the existing instance and nothing is assigned back, so the nested
        // objects made by the constructor are reused.
        readStruct(hardwareVersion);
        readStruct(firmwareVersion);
    }

    public TPKCS11SlotInfo(int tag, int minFieldLength, int maxFieldLength) {
        super(tag, minFieldLength, maxFieldLength);
        hardwareVersion = new TPKCS11Version( tag , minFieldLength , maxFieldLength );
        firmwareVersion = new TPKCS11Version( tag , minFieldLength , maxFieldLength );
        slotDescription = (byte[]) system.fpc_setlength_dynarr_generic( slotDescription , new byte[64], false , true );
        manufacturerID = (byte[]) system.fpc_setlength_dynarr_generic( manufacturerID , new byte[32], false , true );
        flags = 0;
        FMaxFieldLength = maxFieldLength;
    }

    @Override
    public void Destroy() {
        Object[] hardwareVersionRef = new Object[1];
        hardwareVersionRef[0] = hardwareVersion;
        SBUtils.freeAndNil(hardwareVersionRef);
        hardwareVersion = (TPKCS11Version) hardwareVersionRef[0];
        Object[] firmwareVersionRef = new Object[1];
        firmwareVersionRef[0] = firmwareVersion;
        SBUtils.freeAndNil(firmwareVersionRef);
        firmwareVersion = (TPKCS11Version) firmwareVersionRef[0];
        byte[][] descriptionRef = new byte[1][];
        system.fpc_initialize_array_dynarr(descriptionRef, 0);
        descriptionRef[0] = slotDescription;
        byte[][] manufacturerRef = new byte[1][];
        system.fpc_initialize_array_dynarr(manufacturerRef, 0);
        manufacturerRef[0] = manufacturerID;
        // Both arrays are released in one releaseArrays call, and each field then takes back the
        // value left in its slot.
        SBUtils.releaseArrays(descriptionRef, manufacturerRef);
        slotDescription = descriptionRef[0];
        manufacturerID = manufacturerRef[0];
        super.Destroy();
    }

    public TPKCS11SlotInfo() {}

    public static void fpc_init_typed_consts_helper() {

    }

    static {
        fpc_init_typed_consts_helper();
    }


}
