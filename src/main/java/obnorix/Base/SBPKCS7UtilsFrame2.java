package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record with no fields; it holds no state, only its type.
 */
final class SBPKCS7UtilsFrame2 extends FpcBaseRecordType {
    public SBPKCS7UtilsFrame2() {}
}
