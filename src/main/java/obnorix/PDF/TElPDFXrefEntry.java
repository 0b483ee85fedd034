/*
 * Describes one cross-reference entry: object and generation numbers and a file offset. When the
 * type is etObjStream it also holds the containing stream object and index. Each entry starts
 * generic, with all numbers zero.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

public class TElPDFXrefEntry extends TObject {
    TElPDFFile FOwner;

    int ObjN;

    int GenN;

    long Ofs;

    TPDFXrefEntryType FEntryType;

    int FStreamObj;

    int FStreamIndex;

    public TElPDFXrefEntry(TElPDFFile Owner) {
        super();
        this.FOwner = Owner;
        // The entry adds itself to the owner's owned-object list, so Owner must not be null.
        this.FOwner.FOwnedObjects.add_2((TObject) (this));
        FEntryType = TPDFXrefEntryType.etGeneric;
        ObjN = 0;
        GenN = 0;
        Ofs = 0L;
        FStreamObj = 0;
        FStreamIndex = 0;
    }

    @Override
    public void Destroy() {
        FOwner = null;
        super.Destroy();
    }

    public TPDFXrefEntryType getEntryType() {
        TPDFXrefEntryType result = TPDFXrefEntryType.etGeneric;
        result = FEntryType;
        return result;
    }

    public TElPDFXrefEntry() {
    }

}
