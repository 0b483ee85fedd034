/*
 * Holds library information as two nested version structs, two 32-byte arrays and a flags word,
 * serialized field by field in one fixed order that doDeserialize mirrors. The constructor
 * allocates the nested structs and arrays that deserialization fills, and Destroy frees them
 * before the base class.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElDynStruct;

public class TPKCS11Info extends TElDynStruct
{
    public TPKCS11Version cryptokiVersion;
    public byte[] manufacturerID;
    public int flags;
    public byte[] libraryDescription;
    public TPKCS11Version libraryVersion;

    protected void doSerialize() {
        writeStruct(cryptokiVersion);
        writeArray(manufacturerID);
        // Masking widens the int without sign extension, so flags of -1 is written as 4294967295,
        // and the (int) cast on read restores -1.
        writeLongInt(flags & 0xFFFFFFFFL);
        writeArray(libraryDescription);
        writeStruct(libraryVersion);
    }

    protected void doDeserialize() {
        // The result of readStruct is not assigned, so the instance made in the constructor is the
        // one reused; the no-argument constructor does not create it.
        readStruct(cryptokiVersion);
        // The length 32 matches the arrays the constructor allocates.
        manufacturerID = readArray(32);
        flags = (int)( readLongInt() );
        libraryDescription = readArray(32);
        readStruct(libraryVersion);
    }

    public TPKCS11Info(int tag, int minFieldLength, int maxFieldLength) {
        super(tag, minFieldLength, maxFieldLength);
        cryptokiVersion = new TPKCS11Version( tag , minFieldLength , maxFieldLength );
        libraryVersion = new TPKCS11Version( tag , minFieldLength , maxFieldLength );
        manufacturerID = (byte[]) system.fpc_setlength_dynarr_generic( manufacturerID , new byte[32], false , true );
        libraryDescription = (byte[]) system.fpc_setlength_dynarr_generic( libraryDescription , new byte[32], false , true );
        flags = 0;
        FMaxFieldLength = maxFieldLength;
    }

    public void Destroy() {
        Object[] cryptokiVersionRef = new Object[1];
        cryptokiVersionRef[0] = cryptokiVersion;
        SBUtils.freeAndNil(cryptokiVersionRef);
        // The slot is copied back so the field holds whatever freeAndNil left there.
        cryptokiVersion = (TPKCS11Version) cryptokiVersionRef[0];
        Object[] libraryVersionRef = new Object[1];
        libraryVersionRef[0] = libraryVersion;
        SBUtils.freeAndNil(libraryVersionRef);
        libraryVersion = (TPKCS11Version) libraryVersionRef[0];
        byte[][] manufacturerRef = new byte[1][];
        system.fpc_initialize_array_dynarr(manufacturerRef, 0);
        manufacturerRef[0] = manufacturerID;
        byte[][] descriptionRef = new byte[1][];
        system.fpc_initialize_array_dynarr(descriptionRef, 0);
        descriptionRef[0] = libraryDescription;
        SBUtils.releaseArrays(manufacturerRef, descriptionRef);
        manufacturerID = manufacturerRef[0];
        libraryDescription = descriptionRef[0];
        super.Destroy();
    }

    public TPKCS11Info() {}

    public static void fpc_init_typed_consts_helper() {

    }

    static {
        fpc_init_typed_consts_helper();
    }


}
