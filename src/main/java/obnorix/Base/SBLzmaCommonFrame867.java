/*
 * Holds a TElMatchFinderMt reference, a byte array bufBase and the ints cur and h2. Each of these
 * fields has an outer-prefixed twin, all null or 0 initially.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame867 extends FpcBaseRecordType {
    public int h2;
    public TElMatchFinderMt p;
    public byte[] bufBase;
    public int cur;
    public int outerH2;
    public int outerCur;
    public TElMatchFinderMt outerP;
    public byte[] outerBufBase;

    public SBLzmaCommonFrame867() {}
}
