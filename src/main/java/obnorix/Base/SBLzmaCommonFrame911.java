/*
 * Holds a TElMatchFinderMt reference, an int array hash, a byte array bufBase, and the ints cur,
 * num, h2 and h3. Every field except num has an outer-prefixed twin of the same type.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame911 extends FpcBaseRecordType {
    public TElMatchFinderMt p;
    public int cur;
    public int[] hash;
    public int num;
    public byte[] bufBase;
    public int h2;
    public int h3;
    public int outerCur;
    public int outerH2;
    public int outerH3;
    public TElMatchFinderMt outerP;
    public int[] outerHash;
    public byte[] outerBufBase;

    public SBLzmaCommonFrame911() {}
}
