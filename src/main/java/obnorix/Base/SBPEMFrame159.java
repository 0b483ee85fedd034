package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record with no fields; it holds no state, only its type.
 */
final class SBPEMFrame159 extends FpcBaseRecordType {
    public SBPEMFrame159() {}
}
