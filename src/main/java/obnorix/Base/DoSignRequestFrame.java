/*
 * Holds a TElOCSPClient named owner and two TElX509Certificate references, all public and null
 * until a caller assigns them.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class DoSignRequestFrame extends FpcBaseRecordType {
    public TElOCSPClient owner;
    public TElX509Certificate Cert;
    public TElX509Certificate outerCert;

    public DoSignRequestFrame() {}
}
