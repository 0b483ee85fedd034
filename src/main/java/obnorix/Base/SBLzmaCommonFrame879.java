/*
 * Holds one TElMatchFinderMt reference plus an outer-prefixed twin, both null until assigned.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBLzmaCommonFrame879 extends FpcBaseRecordType {
    public TElMatchFinderMt p;
    public TElMatchFinderMt outerP;

    public SBLzmaCommonFrame879() {}
}
