/*
 * Holds a TElMatchFinderMt reference with an outer-prefixed twin, and an int num that has no twin.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame891 extends FpcBaseRecordType {
    public TElMatchFinderMt p;
    public int num;
    public TElMatchFinderMt outerP;

    public SBLzmaCommonFrame891() {}
}
