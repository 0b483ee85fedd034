/*
 * Holds token information: four fixed-size byte arrays, a flags word, ten counters, two nested
 * version structs and a 16-byte time array. doSerialize writes them in declaration order and
 * doDeserialize reads them back in that exact order, so adding or moving a field means changing
 * both methods together. The constructor allocates the arrays and nested structs, and Destroy
 * frees each of them and then the base class.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElDynStruct;

public class TPKCS11TokenInfo extends TElDynStruct
{
    public byte[] _label;
    public byte[] manufacturerID;
    public byte[] model;
    public byte[] serialNumber;
    public int flags;
    public int ulMaxSessionCount;
    public int ulSessionCount;
    public int ulMaxRwSessionCount;
    public int ulRwSessionCount;
    public int ulMaxPinLen;
    public int ulMinPinLen;
    public int ulTotalPublicMemory;
    public int ulFreePublicMemory;
    public int ulTotalPrivateMemory;
    public int ulFreePrivateMemory;
    public TPKCS11Version hardwareVersion;
    public TPKCS11Version firmwareVersion;
    public byte[] utcTime;

    protected void doSerialize() {
        writeArray(_label);
        writeArray(manufacturerID);
        writeArray(model);
        writeArray(serialNumber);
        // Every 32-bit field is masked into a long so it is written unsigned; an
        // ulFreePublicMemory of -2 goes out as 4294967294.
        writeLongInt(flags & 0xFFFFFFFFL);
        writeLongInt(ulMaxSessionCount & 0xFFFFFFFFL);
        writeLongInt(ulSessionCount & 0xFFFFFFFFL);
        writeLongInt(ulMaxRwSessionCount & 0xFFFFFFFFL);
        writeLongInt(ulRwSessionCount & 0xFFFFFFFFL);
        writeLongInt(ulMaxPinLen & 0xFFFFFFFFL);
        writeLongInt(ulMinPinLen & 0xFFFFFFFFL);
        writeLongInt(ulTotalPublicMemory & 0xFFFFFFFFL);
        writeLongInt(ulFreePublicMemory & 0xFFFFFFFFL);
        writeLongInt(ulTotalPrivateMemory & 0xFFFFFFFFL);
        writeLongInt(ulFreePrivateMemory & 0xFFFFFFFFL);
        writeStruct(hardwareVersion);
        writeStruct(firmwareVersion);
        writeArray(utcTime);
    }

    protected void doDeserialize() {
        // The lengths 32, 32, 16 and 16 match the allocations in the constructor, so a change in
        // one place must be made in the other.
        _label = readArray(32);
        manufacturerID = readArray(32);
        model = readArray(16);
        serialNumber = readArray(16);
        flags = (int)( readLongInt() );
        // Casting back to int keeps the low 32 bits, so a written 4294967294 reads as -2 again.
        ulMaxSessionCount = (int)( readLongInt() );
        ulSessionCount = (int)( readLongInt() );
        ulMaxRwSessionCount = (int)( readLongInt() );
        ulRwSessionCount = (int)( readLongInt() );
        ulMaxPinLen = (int)( readLongInt() );
        ulMinPinLen = (int)( readLongInt() );
        ulTotalPublicMemory = (int)( readLongInt() );
        ulFreePublicMemory = (int)( readLongInt() );
        ulTotalPrivateMemory = (int)( readLongInt() );
        ulFreePrivateMemory = (int)( readLongInt() );
        // Nothing is assigned back from readStruct, so the version objects built in the
        // constructor are the ones passed in; the no-argument constructor does not create them.
        readStruct(hardwareVersion);
        readStruct(firmwareVersion);
        // utcTime comes last in the stream, after both version structs.
        utcTime = readArray(16);
    }

    public TPKCS11TokenInfo(int tag, int minFieldLength, int maxFieldLength) {
        super(tag, minFieldLength, maxFieldLength);
        // Both nested versions get the same tag and bounds as this struct.
        hardwareVersion = new TPKCS11Version( tag , minFieldLength , maxFieldLength );
        firmwareVersion = new TPKCS11Version( tag , minFieldLength , maxFieldLength );
        _label = (byte[]) system.fpc_setlength_dynarr_generic( _label , new byte[32], false , true );
        manufacturerID = (byte[]) system.fpc_setlength_dynarr_generic( manufacturerID , new byte[32], false , true );
        model = (byte[]) system.fpc_setlength_dynarr_generic( model , new byte[16], false , true );
        serialNumber = (byte[]) system.fpc_setlength_dynarr_generic( serialNumber , new byte[16], false , true );
        utcTime = (byte[]) system.fpc_setlength_dynarr_generic( utcTime , new byte[16], false , true );
        flags = 0;
        // flags is set to zero explicitly, while the other counters keep their Java default of
        // zero.
        FMaxFieldLength = maxFieldLength;
    }

    @Override public void Destroy() {
        Object[] hardwareVersionRef = new Object[1];
        hardwareVersionRef[0] = hardwareVersion;
        SBUtils.freeAndNil(hardwareVersionRef);
        hardwareVersion = (TPKCS11Version) hardwareVersionRef[0];
        Object[] firmwareVersionRef = new Object[1];
        firmwareVersionRef[0] = firmwareVersion;
        SBUtils.freeAndNil(firmwareVersionRef);
        firmwareVersion = (TPKCS11Version) firmwareVersionRef[0];
        byte[][] labelRef = new byte[1][];
        system.fpc_initialize_array_dynarr(labelRef, 0);
        labelRef[0] = _label;
        // Unlike the slot struct, each array goes through its own releaseArray call, and its field
        // then takes whatever value was left in the slot.
        SBUtils.releaseArray(labelRef);
        _label = labelRef[0];
        byte[][] manufacturerRef = new byte[1][];
        system.fpc_initialize_array_dynarr(manufacturerRef, 0);
        manufacturerRef[0] = manufacturerID;
        SBUtils.releaseArray(manufacturerRef);
        manufacturerID = manufacturerRef[0];
        byte[][] modelRef = new byte[1][];
        system.fpc_initialize_array_dynarr(modelRef, 0);
        modelRef[0] = model;
        SBUtils.releaseArray(modelRef);
        model = modelRef[0];
        byte[][] serialRef = new byte[1][];
        system.fpc_initialize_array_dynarr(serialRef, 0);
        serialRef[0] = serialNumber;
        SBUtils.releaseArray(serialRef);
        serialNumber = serialRef[0];
        byte[][] utcTimeRef = new byte[1][];
        system.fpc_initialize_array_dynarr(utcTimeRef, 0);
        utcTimeRef[0] = utcTime;
        SBUtils.releaseArray(utcTimeRef);
        utcTime = utcTimeRef[0];
        // The base class is destroyed only after all nested structs and arrays are released.
        super.Destroy();
    }

    public TPKCS11TokenInfo() {}

    public static void fpc_init_typed_consts_helper() {

    }

    static {
        fpc_init_typed_consts_helper();
    }


}
