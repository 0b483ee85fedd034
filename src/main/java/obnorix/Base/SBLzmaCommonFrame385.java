/*
 * Holds a TElMatchFinder reference and the ints lenLimit, cur, h2, h3 and hv, with no curMatch.
 * Every field has an outer-prefixed twin of the same type.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame385 extends FpcBaseRecordType {
    public TElMatchFinder p;
    public int lenLimit;
    public int cur;
    public int h2;
    public int h3;
    public int hv;
    public int outerH2;
    public int outerH3;
    public int outerHv;
    public int outerLenLimit;
    public int outerCur;
    public TElMatchFinder outerP;

    public SBLzmaCommonFrame385() {}
}
