/*
 * A record holding only a TElX509CertificateEx reference in $self.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

final class EndGenerateVars extends FpcBaseRecordType {
  public TElX509CertificateEx $self;

  public EndGenerateVars() {
  }
}
