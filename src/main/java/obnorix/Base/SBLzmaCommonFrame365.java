/*
 * Holds a TElMatchFinder reference and the ints lenLimit, cur, curMatch, h2 and hv. Each field has
 * an outer-prefixed twin, and the record never copies between them.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame365 extends FpcBaseRecordType {
    public TElMatchFinder p;
    public int lenLimit;
    public int cur;
    public int curMatch;
    public int h2;
    public int hv;
    public int outerH2;
    public int outerHv;
    public int outerCurMatch;
    public int outerLenLimit;
    public int outerCur;
    public TElMatchFinder outerP;

    public SBLzmaCommonFrame365() {}
}
