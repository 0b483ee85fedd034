/*
 * Holds a TElMatchFinder reference, a distances array and the ints lenLimit, cur, curMatch,
 * maxLen, d2, h2, h3 and hv. Every field but distances is paired with an outer-prefixed field of
 * the same type, and both sets start at 0 or null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame317 extends FpcBaseRecordType {
    public TElMatchFinder p;
    public int lenLimit;
    public int cur;
    public int curMatch;
    public int[] distances;
    public int maxLen;
    public int d2;
    public int h2;
    public int h3;
    public int hv;
    public int outerH2;
    public int outerH3;
    public int outerD2;
    public int outerMaxLen;
    public int outerCurMatch;
    public int outerHv;
    public int outerLenLimit;
    public int outerCur;
    public TElMatchFinder outerP;

    public SBLzmaCommonFrame317() {}
}
