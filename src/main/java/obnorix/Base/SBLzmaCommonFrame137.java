/*
 * Holds a TElMatchFinder reference and four ints, lenLimit, cur, curMatch and hv, each with an
 * outer-prefixed twin that the record itself never updates.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame137 extends FpcBaseRecordType {
    public TElMatchFinder p;
    public int lenLimit;
    public int cur;
    public int curMatch;
    public int hv;
    public int outerCurMatch;
    public int outerHv;
    public int outerLenLimit;
    public int outerCur;

    public SBLzmaCommonFrame137() {}
}
