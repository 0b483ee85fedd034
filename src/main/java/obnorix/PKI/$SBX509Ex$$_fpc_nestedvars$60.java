package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record holding a single $self reference.
 */
final class $SBX509Ex$$_fpc_nestedvars$60 extends FpcBaseRecordType {
  public TElX509CertificateEx $self;

  public $SBX509Ex$$_fpc_nestedvars$60() {
  }
}
