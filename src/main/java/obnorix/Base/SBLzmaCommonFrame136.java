/*
 * Holds a TElMatchFinder reference plus lenLimit, cur and hv, each int paired with an
 * outer-prefixed twin.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame136 extends FpcBaseRecordType {
    public TElMatchFinder p;
    public int lenLimit;
    public int cur;
    public int hv;
    public int outerHv;
    public int outerLenLimit;
    public int outerCur;

    public SBLzmaCommonFrame136() {}
}
