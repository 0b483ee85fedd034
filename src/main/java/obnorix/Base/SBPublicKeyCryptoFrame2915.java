/*
 * Record with no fields, so its instances carry no state.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPublicKeyCryptoFrame2915 extends FpcBaseRecordType {
    public SBPublicKeyCryptoFrame2915() {}
}
