/*
 * Holds a TElMatchFinderMt reference, the int arrays hash, a byte array bufBase, and the ints cur,
 * num and h2. All but num have outer-prefixed twins, which the record never syncs itself.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame900 extends FpcBaseRecordType {
    public TElMatchFinderMt p;
    public int cur;
    public int[] hash;
    public int num;
    public int h2;
    public byte[] bufBase;
    public int outerCur;
    public int outerH2;
    public TElMatchFinderMt outerP;
    public int[] outerHash;
    public byte[] outerBufBase;

    public SBLzmaCommonFrame900() {}
}
