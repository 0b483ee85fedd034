/*
 * Holds a TElMatchFinder reference and the ints lenLimit, cur, maxLen, d2, h2, h3 and hv. It has
 * neither curMatch nor distances, and every field has an outer-prefixed twin that starts at 0 or
 * null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame328 extends FpcBaseRecordType {
    public TElMatchFinder p;
    public int lenLimit;
    public int cur;
    public int maxLen;
    public int d2;
    public int h2;
    public int h3;
    public int hv;
    public int outerHv;
    public int outerH2;
    public int outerH3;
    public int outerD2;
    public int outerMaxLen;
    public int outerLenLimit;
    public int outerCur;
    public TElMatchFinder outerP;

    public SBLzmaCommonFrame328() {}
}
