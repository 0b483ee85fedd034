/*
 * Holds a TElMatchFinder reference and the ints lenLimit, cur, curMatch, h2, h3 and hv. Every
 * field has an outer-prefixed twin of the same type, all starting at 0 or null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame375 extends FpcBaseRecordType {
    public TElMatchFinder p;
    public int lenLimit;
    public int cur;
    public int curMatch;
    public int h2;
    public int h3;
    public int hv;
    public int outerH2;
    public int outerCurMatch;
    public int outerLenLimit;
    public int outerHv;
    public int outerH3;
    public int outerCur;
    public TElMatchFinder outerP;

    public SBLzmaCommonFrame375() {}
}
