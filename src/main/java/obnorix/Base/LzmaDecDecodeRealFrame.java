/*
 * Keeps decoder working values as public ints. Each int, such as range, code, bound and ttt, has
 * an outer-prefixed twin of the same type; the TElLzmaDec array field has no twin. The record has
 * no logic, so any copying between the plain and outer sets is up to the code using it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class LzmaDecDecodeRealFrame extends FpcBaseRecordType {
    public int range;
    public int code;
    public TElLzmaDec[] p;
    public int buf;
    public int ttt;
    public int bound;
    public int offs;
    public int bit;
    public int distance;
    public int mask;
    public int distance2;
    public int prob;
    public int symbol;
    public int matchByte;
    public int probLit;
    public int outerBuf;
    public int outerSymbol;
    public int outerTtt;
    public int outerMatchByte;
    public int outerOffs;
    public int outerBit;
    public int outerRange;
    public int outerCode;
    public int outerBound;
    public int outerDistance;
    public int outerMask;
    public int outerDistance2;
    public int outerProbLit;
    public int outerProb;

    /**
     * Leaves every int at 0 and the array reference at null.
     */
    public LzmaDecDecodeRealFrame() {}
}
