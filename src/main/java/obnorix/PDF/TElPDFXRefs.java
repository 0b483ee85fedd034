/*
 * Keeps a file's cross-reference entries in a list sorted by the 64-bit key built in compare, so
 * addXRef and find locate objects with the same binary search. addXRef inserts a new
 * TElPDFXrefEntry at its sorted position. For an existing key it raises, updates the offset or
 * does nothing, as its flags say. The object-stream overload reuses it and then retypes the entry.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElPDFXRefs extends TObject {
    ArrayList FEntries;

    TElPDFFile FOwner;

    public TElPDFXRefs(TElPDFFile Owner) {
        super();
        this.FOwner = Owner;
        // Registers this collection in the owner's owned-object list, so Owner must not be null.
        this.FOwner.FOwnedObjects.add_2((TObject) (this));
        this.FEntries = new ArrayList();
    }

    @Override
    public void Destroy() {
        // Entries are removed before the list is released. The one-element array lets freeAndNil
        // replace the reference, which is then read back into the field.
        clear();
        Object[] entriesRef = new Object[] { FEntries };
        SBUtils.freeAndNil(entriesRef);
        FEntries = (ArrayList)entriesRef[0];
        FOwner = null;
        super.Destroy();
    }

    public final int addXRef(int ObjN, int GenN, long Ofs, boolean RaiseIfExists, boolean UpdateIfExists) {
        AddXRefVars var = null;
        int result = 0;
        int L = 0;
        int H = 0;
        int M = 0;
        int prev = 0;
        int CompResult = 0;
        var = new AddXRefVars();
        var.self = this;
        result = -1;
        // An empty list takes the new entry at index 0 without searching.
        if (getCount() == 0) {
            result = addXRefInsertEntry(var, ObjN, GenN, Ofs, 0);
        }
        else {
            // Binary search for the entry or its insertion position
            L = 0;
            H = getCount() - 1;
            prev = -1;
            CompResult = 0;
            for ( ; true; ) {
                // The midpoint rounds up, and the search ends when M repeats. Example, inserting
                // key 4 into keys 1, 3, 5: M=1 moves L to 2. M=2 finds the larger key 5 and leaves
                // H at 2. M=2 then repeats and ends the loop with CompResult -1, so the entry goes
                // in at index 2.
                M = L + ((H - L + 1) >>> 1);
                if (M == prev) {
                    break;
                }
                CompResult = compare(getXRefs(M), ObjN, GenN);
                if (CompResult != 0) {
                    // A non-positive result means the sought key sorts before the entry at M, so
                    // the upper bound moves down, clamped to L.
                    if (CompResult <= 0) {
                        H = (int)SBUtils.max((long)M - 1, (long)L);
                    }
                    else {
                        L = (int)SBUtils.min((long)M + 1, (long)H);
                    }
                    prev = M;
                }
                else {
                    // On a match it raises if asked. Otherwise, with UpdateIfExists it updates the
                    // offset and returns M. With neither flag it returns -1 and leaves the entry
                    // untouched.
                    if (!RaiseIfExists) {
                        if (UpdateIfExists) {
                            getXRefs(M).Ofs = Ofs;
                            result = M;
                        }
                    }
                    else {
                        throw new EElPDFError(720923, "Object [%d, %d] already exists", ObjN, GenN);
                    }
                    return result;
                }
            }
            // A key below the last probed entry goes before it, otherwise after it; inserting 6
            // into 1, 3, 5 ends on index 2 with CompResult 1 and inserts at 3.
            if (CompResult <= 0) {
                result = addXRefInsertEntry(var, ObjN, GenN, Ofs, M);
            }
            else {
                result = addXRefInsertEntry(var, ObjN, GenN, Ofs, M + 1);
            }
        }
        return result;
    }

    /**
     * Creates the entry for var.self's owner file, stores it at At and returns At unchanged.
     */
    public static final int addXRefInsertEntry(AddXRefVars var, int ObjN, int GenN, long Ofs, int At) {
        int result = 0;
        TElPDFXrefEntry Entry = null;
        Entry = new TElPDFXrefEntry(var.self.FOwner);
        Entry.ObjN = ObjN;
        Entry.GenN = GenN;
        Entry.Ofs = Ofs;
        result = At;
        var.self.FEntries.insert(result, (TObject) (Entry));
        return result;
    }

    public final int addXRef(int ObjN, int GenN, int StreamObj, int Index, boolean RaiseIfExists, boolean UpdateIfExists) {
        int result = 0;
        result = addXRef(ObjN, GenN, 0L, RaiseIfExists, UpdateIfExists);
        // A -1 means the key already existed and was not updated, so nothing is retyped. Otherwise
        // the entry records its object stream and index, with offset 0.
        if (result >= 0) {
            getXRefs(result).FEntryType = TPDFXrefEntryType.etObjStream;
            getXRefs(result).FStreamObj = StreamObj;
            getXRefs(result).FStreamIndex = Index;
        }
        return result;
    }

    public final void removeXRef(int Index) {
        FEntries.removeAt(Index);
    }

    public final void clear() {
        FEntries.clear();
    }

    public final int find(int ObjN, int GenN) {
        int result = 0;
        int L = 0;
        int H = 0;
        int M = 0;
        int prev = 0;
        int CompResult = 0;
        result = -1;
        L = 0;
        H = getCount() - 1;
        prev = -1;
        CompResult = 0;
        // An empty list skips the search and returns -1; a key that is not found also gives -1.
        if (H >= L) {
            for ( ; true; ) {
                M = L + ((H - L + 1) >>> 1);
                if (M == prev) {
                    break;
                }
                CompResult = compare(getXRefs(M), ObjN, GenN);
                if (CompResult != 0) {
                    if (CompResult <= 0) {
                        H = (int)SBUtils.max((long)M - 1, (long)L);
                    }
                    else {
                        L = (int)SBUtils.min((long)M + 1, (long)H);
                    }
                    prev = M;
                }
                else {
                    result = M;
                    return result;
                }
            }
        }
        return result;
    }

    final int compare(TElPDFXrefEntry XRef, TElPDFXrefEntry Other) {
        int result = 0;
        result = compare(XRef, Other.ObjN, Other.GenN);
        return result;
    }

    // Orders entries by generation number, then by object number
    final int compare(TElPDFXrefEntry XRef, int ObjN, int GenN) {
        int result = 0;
        long XRefKey = 0;
        long SeekKey = 0;
        XRefKey = XRef.ObjN | ((long)XRef.GenN << 32);
        SeekKey = ObjN | ((long)GenN << 32);
        if (SeekKey < XRefKey) {
            result = -1;
        }
        else if (SeekKey > XRefKey) {
            result = 1;
        }
        else
            result = 0;
        return result;
    }

    public final TElPDFXrefEntry getXRefs(int Index) {
        Object result = null;
        result = getXRef(Index);
        return (TElPDFXrefEntry)result;
    }

    final TElPDFXrefEntry getXRef(int Index) {
        Object result = null;
        result = FEntries.getItem(Index);
        return (TElPDFXrefEntry)result;
    }

    public final int getCount() {
        int result = 0;
        result = FEntries.getCount();
        return result;
    }

    public TElPDFXRefs() {
    }

}
