/*
 * Holds one TElPKCS8PrivateKey reference named owner, null until assigned.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPKCS8Frame63 extends FpcBaseRecordType {
    public TElPKCS8PrivateKey owner;

    public SBPKCS8Frame63() {}
}
