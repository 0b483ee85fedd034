package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Fieldless record; only the inherited base type behaviour applies.
 */
final class SBLoggerFrame80 extends FpcBaseRecordType {
    public SBLoggerFrame80() {}
}
