/*
 * Stores a list of ranges, each a start and an end value, in one flat long array in which range i
 * uses slots 2i and 2i+1. Setting the count rebuilds the array and fills every slot with -2;
 * starts and ends are then set one index at a time. assign and clone_2 copy the whole array.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;

public class TElHTTPRanges extends TObject {
    protected long[] FContainer;

    static {
        fpc_init_typed_consts_helper();
    }

    // Start and end values are stored pairwise; -2 marks an unset or missing value.
    final public int getRangeCount() { int result = 0; result = FContainer != null ? FContainer.length : 0; return result >>>1; }
    /**
     * Index 1 reads slot 3, and a container of 6 longs gives a count of 3. An index at or past the
     * count, or an empty container, yields -2 instead of throwing.
     */
    final public long getRangeEnd(int Index) { long result = 0; result = Index << 1 >= (FContainer != null ? FContainer.length : 0) ? -2 : FContainer[(Index << 1) + 1]; return result; }
    final public long getRangeStart(int Index) { long result = 0; result = Index << 1 >= (FContainer != null ? FContainer.length : 0) ? -2 : FContainer[Index << 1]; return result; }
    final public void setRangeCount(int value) { 
        if (value > 0) {
            // Only a positive count changes the container, so 0 or a negative value leaves it as
            // it was. Every slot is then reset to -2, including slots that held earlier values:
            // setRangeCount(2) leaves four slots of -2.
            FContainer = (long[])system.fpc_setlength_dynarr_generic(FContainer, new long[value << 1], false, true);
            for (int i = 0, stop = (value << 1) - 1; i <= stop; i++) {
                FContainer[i] = -2;
            }
        }
    }
    
    /**
     * A write to an index at or past the current count is dropped without error.
     */
    final public void setRangeEnd(int Index, long value) { if (Index << 1 < (FContainer != null ? FContainer.length : 0)) {
        FContainer[(Index << 1) + 1] = value;
    } }
    public final void setRangeStart(int Index, long value) {if (Index << 1 < (FContainer != null ? FContainer.length : 0)) {
        FContainer[Index << 1] = value;
    }
    } 
    
    public TElHTTPRanges() {
        super();
    }

    @Override
    public void Destroy() {
        long[][] Arr;
        Arr = new long[][]{ FContainer };
        SBUtils.releaseArray(Arr);
        FContainer = Arr[0];
        super.Destroy();
    }

    final public void assign(TObject Source) {
        int L = ((TElHTTPRanges)Source).FContainer != null ? ((TElHTTPRanges)Source).FContainer.length : 0;
        FContainer = (long[])system.fpc_setlength_dynarr_generic(FContainer, new long[L], false, true);
        if (L > 0) {
            // The length is given in bytes, L longs times 8, so a container of 4 longs moves 32
            // bytes.
            SBUtils.sbMove(((TElHTTPRanges)Source).FContainer, 0, FContainer, 0, L << 3);
        }
    }

    final public TObject clone_2() {
        TObject result = null;
        TObject Result = null;
        Result = (TObject) (new TElHTTPRanges());
        ((TElHTTPRanges)Result).assign(this);
        result = Result;
        return result;
    }

    public static void fpc_init_typed_consts_helper() {}
}
