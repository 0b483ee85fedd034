/*
 * Holds one TElMatchFinder reference and the ints lenLimit, cur and hv, each mirrored by an
 * outer-prefixed field.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame138 extends FpcBaseRecordType {
    public TElMatchFinder p;
    public int lenLimit;
    public int cur;
    public int hv;
    public int outerLenLimit;
    public int outerHv;
    public int outerCur;

    public SBLzmaCommonFrame138() {}
}
