/*
 * Holds a TElMatchFinder reference, the ints lenLimit, cur, curMatch and hv, and a distances
 * array. Every field has an outer-prefixed twin except distances, and nothing here copies between
 * the two sets.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame287 extends FpcBaseRecordType {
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
    public TElMatchFinder outerP;

    public SBLzmaCommonFrame287() {}
}
