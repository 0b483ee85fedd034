/*
 * Holds a TElMatchFinder reference, an int array named distances, and the ints lenLimit, cur,
 * curMatch and hv. Each of the four ints has an outer-prefixed twin, while the TElMatchFinder
 * field and distances have none.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame135 extends FpcBaseRecordType {
    public TElMatchFinder p;
    public int lenLimit;
    public int cur;
    public int curMatch;
    public int[] distances;
    public int hv;
    public int outerCurMatch;
    public int outerHv;
    public int outerLenLimit;
    public int outerCur;

    public SBLzmaCommonFrame135() {}
}
