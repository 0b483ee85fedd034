/*
 * Record with no fields; it adds only a no-argument constructor to its base record type.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class GetSuitableCryptoProviderFrame extends FpcBaseRecordType {
    public GetSuitableCryptoProviderFrame() {}
}
