/*
 * Holds a TElMatchFinder reference, a distances array and the ints lenLimit, cur, curMatch,
 * maxLen, d2, h2 and hv. Every field except distances has an outer-prefixed twin of the same type.
 * The record copies nothing between the plain and outer sets, so each one stays at 0 or null until
 * written.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame306 extends FpcBaseRecordType {
    public TElMatchFinder p;
    public int lenLimit;
    public int cur;
    public int curMatch;
    public int[] distances;
    public int maxLen;
    public int d2;
    public int h2;
    public int hv;
    public int outerCurMatch;
    public int outerHv;
    public int outerH2;
    public int outerD2;
    public int outerMaxLen;
    public int outerLenLimit;
    public int outerCur;
    public TElMatchFinder outerP;

    public SBLzmaCommonFrame306() {}
}
