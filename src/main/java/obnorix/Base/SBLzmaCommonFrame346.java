/*
 * Holds a TElMatchFinder reference and the ints lenLimit, cur, curMatch and hv; every one of these
 * fields has an outer-prefixed twin.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame346 extends FpcBaseRecordType {
    public TElMatchFinder p;
    public int lenLimit;
    public int cur;
    public int curMatch;
    public int hv;
    public int outerCurMatch;
    public int outerHv;
    public int outerLenLimit;
    public int outerCur;
    public TElMatchFinder outerP;

    public SBLzmaCommonFrame346() {}
}
