/*
 * Holds decoder probe values: a byte array buf, int fields such as bufPos, bufLimit, range, code
 * and bound, and an ELzmaDummy result. Most scalars have outer-prefixed twins, but bufPos, buf and
 * the TElLzmaDec array do not.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class LzmaDecTryDummyFrame extends FpcBaseRecordType {
    public int range;
    public int bufPos;
    public int bufLimit;
    public ELzmaDummy res;
    public int code;
    public byte[] buf;
    public int ttt;
    public TElLzmaDec[] p;
    public int bound;
    public int offs;
    public int bit;
    public int outerBound;
    public int outerRange;
    public int outerCode;
    public int outerTtt;
    public int outerOffs;
    public int outerBit;
    public ELzmaDummy outerRes;
    public int outerBufLimit;

    /**
     * Sets res and outerRes to ELzmaDummy.DUMMY_ERROR, so a fresh frame reads as that value rather
     * than null until a caller stores another.
     */
    public LzmaDecTryDummyFrame() {
        LzmaDecTryDummyFrame frame = this;
        frame.res = ELzmaDummy.DUMMY_ERROR;
        frame.outerRes = ELzmaDummy.DUMMY_ERROR;
    }
}
