/*
 * Holds one TElRDNConverter reference named owner, null until a caller sets it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBRDNFrame77 extends FpcBaseRecordType {
    public TElRDNConverter owner;

    public SBRDNFrame77() {}
}
