/*
 * Holds a TElMatchFinderMt reference, a byte array bufBase and the ints cur, h2 and h3. Every
 * field has an outer-prefixed twin of the same type.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame873 extends FpcBaseRecordType {
    public TElMatchFinderMt p;
    public byte[] bufBase;
    public int cur;
    public int h2;
    public int h3;
    public int outerH2;
    public int outerH3;
    public int outerCur;
    public TElMatchFinderMt outerP;
    public byte[] outerBufBase;

    public SBLzmaCommonFrame873() {}
}
