/*
 * A record holding only a TElCertificateRequest reference in $self.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBPKCS10$$_fpc_nestedvars$28 extends FpcBaseRecordType {
  public TElCertificateRequest $self;

  public $SBPKCS10$$_fpc_nestedvars$28() {
  }
}
